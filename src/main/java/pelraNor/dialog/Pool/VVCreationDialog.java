/*
 * Drives one step of a pool wizard that lets the user optionally define up to five virtual volumes
 * on a pool and read back their names, sizes and flags. initValue fills the pool name and size
 * labels and seeds the table. The volume-amount combo then rebuilds the rows, giving each an equal
 * share of half the pool size. The table model keeps wholeData as its row store. Size edits, unit
 * changes and row rebuilds all refresh the total-provisioning label. Back, Next, Cancel, Escape
 * and the window close button hide the dialog, leaving isForward and isClosed for the caller to
 * read.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftTableCheckBoxCellRenderer;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Implements TableModelListener to refresh the total when sizes change, FocusListener to commit
 * half-finished text edits, and SetTextCall through setText to reload localised strings.
 */
public class VVCreationDialog extends IftPopUpWindow implements SetTextCall, TableModelListener, FocusListener {

  protected MainFrame parent;
  /**
   * Holds the checkbox toggle logic; initValue calls it directly, because setSelected on a
   * checkbox does not fire an action event.
   */
  Handler handler = new Handler();
  private JPanel jPanel = null;
  private JPanel jPanelTop = null;
  private JToolBar jToolBar = null;
  private JButton jButtonPre = null;
  private JButton jButtonNext = null;
  private JButton jButtonCancel = null;
  private JPanel jScrollPane = null;
  protected JTable jTable = null;
  private DefaultTableModel tableModel = null;
  private JComboBox jComboBox = null;
  private JLabel jLabelName = null;
  private JLabel jLabelSize = null;
  private JLabel jLabelValue1 = null;
  protected JLabel jLabelValue2 = null;
  private JCheckBox jCheckBoxVirtualVol = null;
  private JLabel jLabelVolumeAmount = null;
  private JComboBox jComboBoxAmount = null;
  private JPanel jPanelContent = null;
  private JPanel jPanelTable = null;
  private JPanel jPanel1 = null;
  private JLabel jLabelTotalProv = null;
  private JLabel jLabelValue3 = null;
  private JPanel jPanelTotalProv = null;
  /**
   * Set true whenever the dialog is shown and by Next; set false by Back and Cancel.
   */
  protected boolean isForward;
  /**
   * Set true by Cancel, Escape or the window close button, and reset to false each time the dialog
   * is shown.
   */
  protected boolean isClosed = false;
  private JPanel jPanel2 = null;
  private JPanel jPanel3 = null;
  private JPanel jPanel4 = null;
  /**
   * The array position is the power of 1024 relative to MB, so the order MB, GB, TB is relied on
   * by every size conversion in this class.
   */
  protected String[] unit = {"MB", "GB", "TB"};
  /**
   * Passed to setDataVector, which keeps this vector as the model's row store, so initTableValue
   * rewrites rows here directly and then fires a data-change event.
   */
  protected Vector wholeData = new Vector();// create vector used to store volume information
  private JCheckBox jCheckBox = null;
  private boolean supportTiering = false;
  /**
   * When false, column 3 can never be edited and its checkbox is drawn disabled.
   */
  public boolean isSupportThinProvivsion = false;

  /**
   * Creates the virtual volume creation dialog.
   */
  public VVCreationDialog(MainFrame parent) {
    // The parent frame's window becomes the owner, and the title comes from the localised property
    // table.
    super(parent.getJFrame1(), IFTParameter.getProperty("dialog_vvCreattion_title"), true);
    this.parent = parent;
    initialize();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize() {
    // Closing by the window button leaves isForward as it was set on show (true), so callers must
    // check isClosed to tell a dismissal from Next.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        isClosed = true;
      }
    });

    // Escape is bound at the root pane for the whole focused window and runs the same path as the
    // Cancel button.
    KeyStroke myKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    AbstractAction myAction = new AbstractAction() {
      public void actionPerformed(java.awt.event.ActionEvent ae) {
        cancelButton_actionPerformed(null);
      }
    };
    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(myKeyStroke, "ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE", myAction);

    // Building the content panel here also creates every label and button, which setText later
    // needs to be non-null.
    initIftPopWindow(getJPanelContent(), new JButton[]{getJButtonPre(), getJButtonNext(), getJButtonCancel()});
    // pack runs first so the size is known before setLocationRelativeTo(null) centres the window
    // on screen.
    pack();
    this.setLocationRelativeTo(null);
  }

  /**
   * 
   * @return vvlist
   */
  public ArrayList getVVList() {
    // Returns an empty list when the checkbox is cleared. Otherwise each entry holds name, size in
    // MB, then column 3, column 5 and column 4 flags, in that order, which differs from the column
    // order. For example, "2" with unit GB becomes 2 * 1024^1 = 2048.0, and a unit that matches
    // nothing is treated as MB.
    ArrayList vvlist = new ArrayList();

    if (!getJCheckBoxVirtualVol().isSelected()) {
      return vvlist;
    }
    for (int index = 0; index < getVVTable().getRowCount(); index++) {
      Vector value = new Vector();
      String name = (String) getVVTable().getValueAt(index, 0);
      double size = Double.parseDouble(getVVTable().getValueAt(index, 1).toString());
      int unitViliatable = 0;
      for (int i = 0; i < unit.length; i++) {
        if (((String) getVVTable().getValueAt(index, 2)).equals(unit[i])) {
          unitViliatable = i;
          break;
        }
      }
      size = size * Math.pow(1024, unitViliatable);
      // Boolean.valueOf on the cell text gives true only for "true", ignoring case.
      boolean enabled = Boolean.valueOf(getVVTable().getValueAt(index, 3).toString()).booleanValue();
      boolean ras = Boolean.valueOf(getVVTable().getValueAt(index, 4).toString()).booleanValue();
      boolean strictMode = Boolean.valueOf(getVVTable().getValueAt(index, 5).toString()).booleanValue();

      value.add(name);
      value.add(new Double(size));
      value.add(new Boolean(enabled));
      value.add(new Boolean(strictMode));
      value.add(new Boolean(ras));

      vvlist.add(value);
    }
    return vvlist;
  }

  /**
   * Checks that every VV name is non-blank, at most 32 characters long and ASCII only.
   * 
   * @return
   */
  public boolean checkVVName() {
    // Checks the rows in order and, for the first row that fails, shows a single warning and
    // returns false. The checks run in this order: blank or whitespace-only, longer than 32
    // characters, then non-ASCII.
    for (int index = 0; index < getVVTable().getRowCount(); index++) {
      String name = (String) getVVTable().getValueAt(index, 0);

      if (name.trim().length() == 0) {
        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setBlankName"),
            IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
        return false;
      }

      if (name.length() > 32) {
        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setNameExceed32"),
            IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
        return false;
      }

      if (ToolLib.checkIfASCII(name) == false) {
        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setAsciiChar"),
            IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    return true;
  }

  /**
   * check VV minsize for candidate pool
   * 
   * 
   */
  public boolean checkVVMinSize() {
    // Goes through getVVList, so sizes are already in MB and the list is empty when the checkbox
    // is cleared, giving a total of 0.
    ArrayList vvlist = getVVList();
    double vvSizeTotal = 0;
    int validVVNum = 0;
    for (int index = 0; index < vvlist.size(); index++) {
      Vector value = (Vector) vvlist.get(index);
      double size = Double.parseDouble(value.get(1).toString());
      boolean ras = Boolean.parseBoolean(value.get(4).toString());
      // Only rows whose column-4 flag is false count toward both the size total and the per-volume
      // reserve.
      if (ras == false) {
        vvSizeTotal += size;
        validVVNum++;
      }
    }

    // The pool size label is read as "number unit", split on a single space; GB multiplies the
    // number by 1024 and TB by 1024 * 1024 to reach MB.
    String[] temp = jLabelValue2.getText().toString().split("[ ]");
    String unit = temp[1];
    double poolSize = 0;
    for (int i = 0; i < this.unit.length; i++) {
      if (unit.equals(this.unit[i])) {
        if (i == 1) {
          poolSize = Double.parseDouble(temp[0]) * 1024;
        } else if (i == 2) {
          poolSize = Double.parseDouble(temp[0]) * 1024 * 1024;
        }
      }
    }
    // The shift is done on an int and then widened: two counted volumes give (5 + 2) << 10 = 7168.
    // A "100 GB" pool (102400) then allows the sizes to total at most 95232.
    double minVVSize = (5 + validVVNum) << 10;
    double poolSizeWithoutMetaData = poolSize - minVVSize;
    // A total exactly equal to the remaining space still passes.
    if (vvSizeTotal <= poolSizeWithoutMetaData) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Parses the pool size label the same way as checkVVMinSize; for example "1.5 TB" gives 1.5 *
   * 1024 * 1024 = 1572864.
   */
  public double getPoolSize() {
    double poolSize = 0;
    String[] temp = jLabelValue2.getText().toString().split("[ ]");
    String unit = temp[1];
    for (int i = 0; i < this.unit.length; i++) {
      if (unit.equals(this.unit[i])) {
        if (i == 1) {
          poolSize = Double.parseDouble(temp[0]) * 1024;
        } else if (i == 2) {
          poolSize = Double.parseDouble(temp[0]) * 1024 * 1024;
        }
      }
    }
    return poolSize;
  }

  public void setThinProvisionEnabled(boolean enabled) {
    isSupportThinProvivsion = enabled;
  }

  /**
   * temp[0] is the pool name and temp[1] the pool size text in "number unit" form. The amount is
   * reset to the first entry (one volume) before the checkbox is selected, so any amount-listener
   * call made here returns early unless the checkbox was already selected.
   */
  public void initValue(String[] temp) {
    getJComboBoxAmount().setSelectedIndex(0);
    jLabelValue1.setText(temp[0]);
    jLabelValue2.setText(temp[1]);
    this.getJCheckBoxVirtualVol().setSelected(true);
    handler.vvJcheckBoxActionPerformed(null);
    initTableValue(1);
    initProvisioningLabel();
  }

  /**
   * Each of volAmount rows gets half the pool size divided evenly, for example "100 GB" with 2
   * volumes gives 25 GB each.
   */
  protected void initTableValue(int volAmount) {
    String[] temp = this.jLabelValue2.getText().toString().split("[ ]");
    // When the checkbox is cleared the existing rows are left untouched.
    if (!this.getJCheckBoxVirtualVol().isSelected()) {
      return;
    }
    double dblSize = Double.parseDouble(temp[0]) / 2 / volAmount;
    String unit = temp[1];
    // A zero share drops the unit one step, such as GB to MB, and recomputes from the label's
    // whole number times 1024; MB has no lower step and stays as it is.
    if (dblSize == 0) {
      for (int i = 0; i < this.unit.length; i++) {
        if (unit.equals(this.unit[i]) && i > 0) {
          unit = this.unit[i - 1];
          dblSize = (Long.parseLong(temp[0]) << 10) / 2L / volAmount;
          break;
        }
      }
    }
    // Clearing the shared vector removes the model's rows, so the rows rebuilt below replace the
    // old set completely.
    wholeData.clear();
    for (int i = 0; i < volAmount; i++) {
      // Names continue from the parent's highest existing index, so a maximum of 3 with 2 volumes
      // yields "Virtual Volume 4" and "Virtual Volume 5". New rows start with columns 3 and 4
      // false and column 5 true.
      Vector v = new Vector(Arrays.asList(new Object[]{"Virtual Volume " + (parent.getConfigVirtualVolumePane().getMaxVVIndex() + i + 1),
          Tool.roundDecimalAfter(2, dblSize), unit, new Boolean(false), new Boolean(false), new Boolean(true)}));
      wholeData.add(v);
    }
    // fireTableDataChanged reports all columns (column -1), which tableChanged ignores, so the
    // total is refreshed explicitly on the next line.
    getDefaultTableModel().fireTableDataChanged();
    initProvisioningLabel();
  }

  /**
   * Sums size * 1024^unitIndex over all rows in MB, for example 512 MB plus 1 GB gives 512 + 1024
   * = 1536, then formats the result with Tool.getSizeUnitString.
   */
  protected void initProvisioningLabel() {
    double provisioning = 0;
    double dblSize = 0;
    int temp = 0;
    for (int i = 0; i < getVVTable().getRowCount(); i++) {
      try {
        dblSize = Double.parseDouble(getVVTable().getValueAt(i, 1).toString());
      } catch (Exception ex) {
        ToolLib.log.debug("VV size ", ex);
        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_qcreateVVSizeInvalid"),
            IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
        getVVTable().setValueAt(0, i, 1);
        return;
      }
      for (int j = 0; j < unit.length; j++) { // 1024 ^ j
        if (((String) getVVTable().getValueAt(i, 2)).equals(unit[j])) {
          temp = j;
          break;
        }
      }
      provisioning += dblSize * Math.pow(1024, temp);
    }
    getJLabelTotalProv().setText(Tool.getSizeUnitString(provisioning) + " ");
  }

  public boolean isClosed() {
    return isClosed;
  }

  /**
   * Showing the dialog repacks it and resets both flags, so results from an earlier showing do not
   * carry over.
   */
  public void setVisible(boolean isVisible) {
    if (isVisible) {
      pack();
      isClosed = false;
      isForward = true;

    }
    super.setVisible(isVisible);
  }

  /**
   * This method initializes jComboBox
   *
   * @return javax.swing.JComboBox
   */
  protected JComboBox getJComboBox() {
    // This single combo is the shared editor for the unit column. Since tableChanged reacts only
    // to column 1, a unit change reaches the total through this listener.
    if (jComboBox == null) {
      jComboBox = new JComboBox();
      for (int i = 0; i < unit.length; i++) {
        jComboBox.addItem(unit[i]);
      }
      jComboBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          initProvisioningLabel();
        }
      });
    }
    return jComboBox;
  }

  /**
   * This method initializes jPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      jPanel = new JPanel();
      jPanel.setBackground(GalveFenInit.contentBackgroundColor);
      jPanel.setLayout(new BorderLayout());
      jPanel.add(getJPanelContent(), java.awt.BorderLayout.CENTER);
      jPanel.add(getJToolBar(), java.awt.BorderLayout.SOUTH);
    }
    return jPanel;
  }

  /**
   * This method initializes jPanelTop
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelTop() {
    if (jPanelTop == null) {
      // Row 0 holds the pool name, row 1 the pool size and row 2 the checkbox and amount selector.
      java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.ipadx = 104;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
      gridBagConstraints.gridy = 2;
      java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.ipady = 8;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints2.insets = new java.awt.Insets(10, 0, 0, 0);
      gridBagConstraints2.gridy = 1;
      java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridwidth = 1;
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.ipadx = 397;
      gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints3.insets = new java.awt.Insets(0, 0, 0, 0);
      gridBagConstraints3.gridx = 0;
      // These labels must exist before getJPanel2, getJPanel3 and getJPanel4 below place them into
      // their panels.
      jLabelVolumeAmount = new JLabel();
      jLabelVolumeAmount.setText(IFTParameter.getProperty("dialog_Lab_VolAmount"));
      jLabelValue2 = new JLabel();
      jLabelValue2.setText("JLabel");
      jLabelValue1 = new JLabel();
      jLabelValue1.setText("JLabel");
      jLabelSize = new JLabel();
      jLabelSize.setText(IFTParameter.getProperty("dialog_Lab_PoolSize"));
      jLabelName = new JLabel();
      jLabelName.setText(IFTParameter.getProperty("dialog_Lab_PoolName"));
      jPanelTop = new JPanel();
      jPanelTop.setLayout(new GridBagLayout());
      jPanelTop.setBackground(GalveFenInit.contentBackgroundColor);
      jPanelTop.add(getJPanel2(), gridBagConstraints3);
      jPanelTop.add(getJPanel4(), gridBagConstraints2);
      jPanelTop.add(getJPanel3(), gridBagConstraints);
    }
    return jPanelTop;
  }

  /**
   * This method initializes jToolBar
   *
   * @return javax.swing.JToolBar
   */
  private JToolBar getJToolBar() {
    if (jToolBar == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setHgap(15);
      flowLayout.setAlignment(FlowLayout.RIGHT);
      flowLayout.setVgap(6);
      jToolBar = new JToolBar();
      jToolBar.setLayout(flowLayout);
      jToolBar.setFloatable(false);
      jToolBar.add(getJButtonPre());
      jToolBar.add(getJButtonNext());
      jToolBar.add(getJButtonCancel());
    }
    return jToolBar;
  }

  /**
   * This method initializes jButtonPre
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonPre() {
    // Back clears isForward but leaves isClosed alone, so the caller sees a backward step rather
    // than a cancel.
    if (jButtonPre == null) {
      jButtonPre = new IftButton();
      jButtonPre.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent actionEvent) {
          isForward = false;
          setVisible(false);
        }
      });
      jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
    }
    return jButtonPre;
  }

  /**
   * This method initializes jButtonNext
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonNext() {
    // Next also clears isClosed in case the window was closed earlier in the same showing.
    if (jButtonNext == null) {
      jButtonNext = new IftButton();
      jButtonNext.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent actionEvent) {
          isForward = true;
          isClosed = false;
          setVisible(false);
        }
      });
      jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
    }
    return jButtonNext;
  }

  /**
   * This method initializes jButtonCancel
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonCancel() {
    if (jButtonCancel == null) {
      jButtonCancel = new IftButton();
      jButtonCancel.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent actionEvent) {
          cancelButton_actionPerformed(actionEvent);
        }
      });
      jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
    }
    return jButtonCancel;
  }

  /**
   * Sets both flags to mark the step as aborted; Escape calls it with null, and the argument is
   * never read.
   */
  public void cancelButton_actionPerformed(ActionEvent actionEvent) {
    isForward = false;
    isClosed = true;
    setVisible(false);

  }

  /**
   * 
   * 
   * @return forward boolean value.
   */
  public boolean isForward() {
    return isForward;
  }

  /**
   * Despite the field name, this is an IftCategoryPanel wrapping the table under a localised
   * title.
   */
  private JPanel getVVTablePane() {
    if (jScrollPane == null) {
      jScrollPane = new IftCategoryPanel(IFTParameter.getProperty("dialog_vv_title"), getVVTable());
      jScrollPane.setSize(560, 116);
    }

    return jScrollPane;
  }

  /**
   * This method initializes jTable
   * 
   * @return javax.swing.JTable
   */
  protected JTable getVVTable() {
    if (jTable == null) {
      jTable = new IftTable(getDefaultTableModel(), false) {
        // Lets the table stretch to fill a viewport taller than its rows, and otherwise keeps its
        // preferred height.
        public boolean getScrollableTracksViewportHeight() {
          Component p = getParent();
          if (p instanceof JViewport) {
            return p.getHeight() > getPreferredSize().height;
          }
          return false;
        }

        // Every cell is locked while the checkbox is cleared. Column 3 needs thin provisioning and
        // column 4 false, while column 4 needs column 3 false, so the two flags can never both be
        // switched on by editing. Any exception is printed and the cell is reported editable.
        public boolean isCellEditable(int row, int column) {

          try {
            if (!getJCheckBoxVirtualVol().isSelected()) {// virtual volume
              return false;
            }
            else
            {
              switch (column) {
                case 3:
                  boolean status = Boolean.valueOf(getVVTable().getValueAt(row, 4).toString()).booleanValue();
                  return isSupportThinProvivsion ? !status : false;
                case 4:
                  return !(Boolean.valueOf(getVVTable().getValueAt(row, 3).toString()).booleanValue());
                default:
                  return super.isCellEditable(row, column);
              }
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          return true;
        }
      };
      jTable.getTableHeader().setReorderingAllowed(false);
      jTable.setRowHeight(18);

      // The name and size columns edit through text fields that report focus loss to this dialog,
      // so a typed value is committed even when the user clicks elsewhere.
      TableColumn columnOne = jTable.getColumnModel().getColumn(0);
      MyJTextField textField = new MyJTextField();
      textField.addFocusListener(this);
      MyCellEditor editor = new MyCellEditor(textField);
      columnOne.setCellEditor(editor);

      TableColumn column = jTable.getColumnModel().getColumn(1);
      textField = new MyJTextField();
      textField.addFocusListener(this);
      editor = new MyCellEditor(textField);
      column.setCellEditor(editor);

      column = jTable.getColumnModel().getColumn(2);
      // The unit column edits with the shared unit combo and draws each cell as a combo showing
      // the current unit.
      column.setCellEditor(new DefaultCellEditor(getJComboBox()));
      column.setCellRenderer(new MyComboBoxRenderer(unit));

      // Columns 3 to 5 use renderers that grey out the checkboxes the editing rules lock.
      column = jTable.getColumnModel().getColumn(3);
      column.setCellRenderer(new MyCheckBoxRenderer());

      column = jTable.getColumnModel().getColumn(4);
      column.setCellRenderer(new MyCheckBoxRenderer());

      column = jTable.getColumnModel().getColumn(5);
      column.setCellRenderer(new MyCheckBoxRenderer());

      ((JLabel) (jTable.getTableHeader().getDefaultRenderer())).setHorizontalAlignment(SwingConstants.CENTER);
    }

    return jTable;
  }

  /**
   * Declaring columns 3 to 5 as Boolean makes JTable use its checkbox renderer and editor for them
   * by default.
   */
  protected DefaultTableModel getDefaultTableModel() {
    if (tableModel == null) {
      tableModel = new DefaultTableModel() {
        public Class getColumnClass(int column) {
          switch (column) {
            case 0:
            case 1:
            case 2:
              return String.class;
            case 3:
            case 4:
            case 5:
              return Boolean.class;
            default:
              return Object.class;
          }
        }
        // Model-level editability follows only the checkbox; the table's own isCellEditable adds
        // the per-column rules on top.
        public boolean isCellEditable(int row, int column) {
          switch (column) {
            default:
              return getJCheckBoxVirtualVol().isSelected();
          }
        }
      };
      // The listener is attached before setDataVector, so the structure event from that call also
      // arrives, with column -1, and is ignored.
      tableModel.addTableModelListener(this);
      // Table code addresses columns 0 to 5 by index, so the parent must supply at least six
      // column names.
      tableModel.setDataVector(wholeData, parent.getColVVCreation());
    }
    return tableModel;
  }

  /**
   * Only size edits, which are column 1, trigger a recompute; unit changes are handled by the unit
   * combo's own listener.
   */
  public void tableChanged(TableModelEvent e) {
    if (e.getColumn() == 1) {
      initProvisioningLabel();
    }
  }

  /**
   * This method initializes jCheckBoxVirtualVol
   *
   * @return javax.swing.JCheckBox
   */
  public JCheckBox getJCheckBoxVirtualVol() {
    if (jCheckBoxVirtualVol == null) {
      jCheckBoxVirtualVol = new JCheckBox();
      jCheckBoxVirtualVol.addActionListener(new AbstractAction() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          handler.vvJcheckBoxActionPerformed(e);

        }
      });
      jCheckBoxVirtualVol.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
      jCheckBoxVirtualVol.setBackground(GalveFenInit.contentBackgroundColor);

      jCheckBoxVirtualVol.setText(IFTParameter.getProperty("dialog_chkBox_CreateVV"));
    }
    return jCheckBoxVirtualVol;
  }

  /**
   * This method initializes jComboBoxAmount
   *
   * @return javax.swing.JComboBox
   */
  private JComboBox getJComboBoxAmount() {
    // Entries are the counts 1 to 5, so the selected index plus one is the number of rows to
    // build.
    if (jComboBoxAmount == null) {
      jComboBoxAmount = new JComboBox();
      jComboBoxAmount.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          if (!getJCheckBoxVirtualVol().isSelected()) {
            return;
          }
          initTableValue(jComboBoxAmount.getSelectedIndex() + 1);
        }
      });
      jComboBoxAmount.setPreferredSize(new java.awt.Dimension(80, 22));
      for (int i = 1; i < 6; i++) {
        jComboBoxAmount.addItem(i);
      }
    }
    return jComboBoxAmount;
  }

  /**
   * This method initializes jPanelContent
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelContent() {
    if (jPanelContent == null) {
      jPanelContent = new IftVerticalPanel(new JComponent[]{getJPanelTop(), getJPanelTable()}, true, IftHorizontalPanel.LayoutMode.InterGroup);
    }
    return jPanelContent;
  }

  /**
   * This method initializes jLabelTotalProv
   *
   * @return javax.swing.JLabel
   */
  private JLabel getJLabelTotalProv() {
    if (jLabelTotalProv == null) {
      jLabelTotalProv = new JLabel();
      jLabelTotalProv.setText("JLabel");
    }
    return jLabelTotalProv;
  }

  /**
   * This method initializes the table panel (jPanel1)
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelTable() {
    if (jPanel1 == null) {

      // jLabelValue3 must be created before getJPanelTotalProv places it.
      jLabelValue3 = new JLabel();
      jLabelValue3.setText(IFTParameter.getProperty("dialog_Lab_TotalProvisioning"));
      jPanel1 = new IftVerticalPanel(new JComponent[]{getVVTablePane(), getJPanelTotalProv()}, true, IftHorizontalPanel.LayoutMode.InterComponent);
      IftUtil.addGroupTitleBorder(jPanel1, IFTParameter.getProperty("dialog_vvsetting_title"));

    }
    return jPanel1;
  }

  /**
   * This method initializes jPanelTotalProv
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelTotalProv() {
    if (jPanelTotalProv == null) {
      jPanelTotalProv = new IftHorizontalPanel(new JComponent[]{jLabelValue3, getJLabelTotalProv()}, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
    }
    return jPanelTotalProv;
  }

  /**
   * Relies on initialize having already built every label and button, otherwise these fields would
   * still be null.
   */
  public void setText() {
    setTitle(IFTParameter.getProperty("dialog_vvCreattion_title"));
    jLabelVolumeAmount.setText(IFTParameter.getProperty("dialog_Lab_VolAmount"));
    jLabelSize.setText(IFTParameter.getProperty("dialog_Lab_PoolSize"));
    jLabelName.setText(IFTParameter.getProperty("dialog_Lab_PoolName"));
    jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
    jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
    jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
    getJCheckBoxVirtualVol().setText(IFTParameter.getProperty("dialog_chkBox_CreateVV"));
    jLabelValue3.setText(IFTParameter.getProperty("dialog_Lab_TotalProvisioning"));
  }

  /**
   * This method initializes jPanel2
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel2() {
    if (jPanel2 == null) {
      jPanel2 = new IftHorizontalPanel(new JComponent[]{jLabelName, jLabelValue1}, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
    }
    return jPanel2;
  }

  /**
   * This method initializes jPanel3
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel3() {
    if (jPanel3 == null) {
      JPanel temp = new IftHorizontalPanel(new JComponent[]{jLabelVolumeAmount, getJComboBoxAmount()}, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
      jPanel3 = new IftHorizontalPanel(new JComponent[]{getJCheckBoxVirtualVol(), temp}, true, IftHorizontalPanel.LayoutMode.InterComponent);
    }
    return jPanel3;
  }

  /**
   * This method initializes jPanel4
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel4() {
    if (jPanel4 == null) {
      jPanel4 = new IftHorizontalPanel(new JComponent[]{jLabelSize, jLabelValue2}, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
    }
    return jPanel4;
  }

  class Handler {
    public void vvJcheckBoxActionPerformed(ActionEvent e) {
      // Rebuilds the rows for the current amount; initTableValue does nothing when the checkbox
      // has just been cleared.
      int index = jComboBoxAmount.getSelectedIndex();
      initTableValue(index + 1);
      MyTableRender render = new MyTableRender();
      // With six columns this loop covers columns 0 and 1 (6 - 4 = 2). They are greyed when the
      // checkbox is cleared; a null renderer restores the table's default for the column class.
      for (int i = 0; i < jTable.getColumnCount() - 4; i++) {
        jTable.getColumnModel().getColumn(i).setCellRenderer(getJCheckBoxVirtualVol().isSelected() ? null : render);
      }
      getVVTablePane().setEnabled(getJCheckBoxVirtualVol().isSelected());
      jComboBoxAmount.setEnabled(getJCheckBoxVirtualVol().isSelected());
    }
  }

  /**
   * Mirrors the column 3 and 4 rules from isCellEditable, so a locked checkbox also looks
   * disabled; column 5 is drawn as the superclass leaves it.
   */
  public class MyCheckBoxRenderer extends IftTableCheckBoxCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
      Component cp = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
      // innerCheckBox is inherited; when it is absent the component is returned as the superclass
      // built it.
      if (innerCheckBox != null) {
        if (column == 3) {
          boolean status = Boolean.valueOf(table.getValueAt(row, 4).toString()).booleanValue();
          if (isSupportThinProvivsion) {
            innerCheckBox.setEnabled(!status);
          } else {
            innerCheckBox.setEnabled(false);
          }
        } else if (column == 4) {
          boolean status = Boolean.valueOf(table.getValueAt(row, 3).toString()).booleanValue();
          innerCheckBox.setEnabled(!status);
        }
      }
      return cp;
    }
  }

  /**
   * Draws every cell it renders disabled; Handler installs it on the text columns while the
   * checkbox is cleared.
   */
  class MyTableRender extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      comp.setEnabled(false);
      return comp;
    }
  }

  /**
   * One instance draws every unit cell, so colours, selection and enabled state are reset on each
   * call.
   */
  public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {
    public MyComboBoxRenderer(String[] items) {
      super(items);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      if (isSelected) {
        setForeground(table.getSelectionForeground());
        super.setBackground(table.getSelectionBackground());
      } else {
        setForeground(table.getForeground());
        setBackground(table.getBackground());
      }
      setSelectedItem(value);
      this.setEnabled(getJCheckBoxVirtualVol().isSelected());
      return this;
    }
  }

  public class MyJTextField extends JTextField {
    public MyJTextField() {
      super();
    }
  }

  public class MyCellEditor extends DefaultCellEditor {

    MyJTextField textfield;

    public MyCellEditor(MyJTextField tf) {
      super(tf);
      textfield = tf;
    }

    /**
     * Disables the editing component while the checkbox is cleared, in step with the model's
     * editability rule.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      Component cp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
      cp.setEnabled(getJCheckBoxVirtualVol().isSelected());
      return cp;
    }
  }

  public void focusGained(FocusEvent e) {
  }

  /**
   * Stops any edit still open when a name or size field loses focus, so the typed value reaches
   * the model and a size change updates the total.
   */
  public void focusLost(FocusEvent e) {
    TableCellEditor cellEditor = getVVTable().getCellEditor();
    // editing may already have stopped before focus is lost
    if (cellEditor != null) {
      cellEditor.stopCellEditing();
    }

  }

  /**
   * This method initializes jCheckBox
   *
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getJCheckBox() {
    if (jCheckBox == null) {
      jCheckBox = new JCheckBox();
    }
    return jCheckBox;
  }

  public void setSupportTiering(boolean supportTiering) {
    this.supportTiering = supportTiering;
  }

  public boolean isSupportTiering() {
    return supportTiering;
  }
}
