/*
 * A dialog that is one step of a volume-creation flow: the user picks a pool from a table, types a
 * size with a unit from the unit combo, and sets the initialize, thin-provisioning and map
 * options. Typing in the size field, changing the unit or toggling thin provisioning converts the
 * size to the first unit's scale (MB) and pushes it into the parent's shared minimum-allocation
 * panel, which this dialog embeds. Every call to setVisible(true) first runs initValue to reset
 * the options from the selected pool. Back, Next (after nextButtonAction's checks) and Cancel hide
 * the dialog and leave isForward and isClosed for the caller to read.
 */
package pelraNor.dialog.VirtualVol;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;

import autoraidclass.Device;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SpaceThresholdDes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Registers itself as the DocumentListener of the size field, so insertUpdate and removeUpdate
 * below run on every edit of that field.
 */
public class VVCapacityDialog extends IftPopUpWindow implements SetTextCall, DocumentListener {
  protected MainFrame parent;

  private JPanel jPanel1 = null;

  private JPanel jTopPanel = null;

  private JToolBar jBottomPanel = null;

  private IftButton jButtonPre = null;

  protected IftButton jButtonNext = null;

  private IftCategoryPanel jPanel2 = null;

  protected JLabel jLabelVolSize = null;

  private JTextField jTextFieldVolSize = null;

  private JScrollPane jScrollPane1 = null;

  protected IftTable jTablePool = null;

  protected JLabel jLabelMin = null;

  protected JTextField jTextFieldMin = null;

  private JPanel jPanel4 = null;

  /**
   * Set by Cancel and by the title-bar close, and cleared by initValue on each show, so after the
   * dialog hides it tells the caller whether the user abandoned the flow.
   */
  protected boolean isClosed = false;

  /**
   * False only after Back; initValue and a successful Next set it to true, so the caller can tell
   * a step back from a step forward.
   */
  protected boolean isForward = true;

  private JLabel jLabelMB = null;

  protected JCheckBox jCheckBoxInitialize = null;

  protected JCheckBox jCheckBoxThinProvisioning = null;

  private JPanel jPanelMin = null;

  private IftButton jButtonCancel = null;

  /**
   * Holds the same three button instances that getJBottomPanel adds, because the lazy getters hand
   * back one instance each; it is passed to initIftPopWindow.
   */
  private ArrayList<JButton> buttonList = null;

  protected JComboBox jComboBoxUnit = null;

  /**
   * The index order here matches every unit switch in this class: 0 (MB) is used as is, 1 (GB) is
   * multiplied by 1024 and 2 (TB) by 1024 * 1024.
   */
  public static String[] unit = { "MB", "GB", "TB" };

  /**
   * Refreshed from ToolLib.isThinProvisionSupport whenever a pool is selected or the dialog is
   * shown; the initialize checkbox listener reads it to decide whether to touch the thin checkbox.
   */
  protected boolean supportThin = false;

  /**
   * Within this class it is only written and read through setVVInitValue and getVVInitValue.
   */
  long vvInitValue = 0;

  /**
   * Passes the localized title and true to the popup base, then builds the whole component tree
   * once through initialize; parent must be non-null because getJFrame1 is called on it right
   * away.
   */
  public VVCapacityDialog(MainFrame parent) {
    super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_SpecifyPoolCapacity"), true);
    this.parent = parent;
    this.initialize();
  }

  /**
	 * This method initializes this
	 * 
	 * @return void
	 */
  private void initialize() {
    // The title-bar close counts as cancel; without this, closing the window would leave isClosed
    // as set by the last initValue.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        isClosed = true;
      }
    });
    // The getters create the buttons here on first call, and getJPanel1 later gets the same
    // instances for the bottom toolbar.
    this.buttonList = new ArrayList<JButton>();
    buttonList.add(this.getJButtonPre());
    buttonList.add(this.getJButtonNext());
    buttonList.add(this.getJButtonCancel());
    this.initIftPopWindow(this.getJPanel1(), buttonList);
    // pack sizes the dialog to its preferred layout before setLocationRelativeTo(null), which
    // centers it on the screen.
    this.pack();
    this.setLocationRelativeTo(null);
  }

  /**
   * Runs from setVisible(true) on every show. The size text, pool selection and unit are left
   * alone or reset as shown below, so a size set with setVolumeSize before showing survives, while
   * the checkboxes and the minimum field are reset.
   */
  public void initValue() {
    long size = 0;
    try {
      size = Long.parseLong(this.getJTextFieldVolSize().getText());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    this.getJCheckBoxInitialize().setSelected(false);
    SAS pool = getSelectedPool();
    // Reset before the pool check, so the navigation flags start clean even when no pool is
    // selected.
    this.isForward = true;
    this.isClosed = false;
    // With no pool selected this returns before the min field, unit and map box are reset, so
    // those keep their previous values.
    if (pool == null) {
      return;
    }
    
    // When the pool supports thin provisioning, the thin box starts checked and initialize is
    // disabled, keeping the two options exclusive; thinProvisioningAction(null) then brings the
    // shared slider in line with the current size and checkbox state.
    supportThin = ToolLib.isThinProvisionSupport(parent, pool);
    getJCheckBoxThinProvisioning().setEnabled(supportThin);
    getJCheckBoxThinProvisioning().setSelected(supportThin);
    thinProvisioningAction(null);
    getJCheckBoxInitialize().setEnabled(!supportThin);
    
    // Replaces the "20" that getJTextFieldMin starts with.
    this.getJTextFieldMin().setText("0");
    this.getJTextFieldMin().setEditable(true);

    // Index 1 is "GB" in the unit array, so each show starts with GB selected.
    this.getJComboBoxUnit().setSelectedIndex(1);

    this.getJCheckBoxMap().setSelected(false);
  }

  public boolean isClosed() {
    return this.isClosed;
  }

  public boolean isForward() {
    return this.isForward;
  }

  /**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
  private JPanel getJPanel1() {
    // Content pane for initIftPopWindow: the option area fills the center and the button toolbar
    // sits at the bottom.
    if (jPanel1 == null) {
      jPanel1 = new JPanel();
      jPanel1.setLayout(new BorderLayout());
      jPanel1.add(this.getJTopPanel(), BorderLayout.CENTER);
      jPanel1.add(this.getJBottomPanel(), BorderLayout.SOUTH);
      jPanel1.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return jPanel1;
  }

  /**
	 * This method initializes jTopPanel
	 * 
	 * @return javax.swing.JPanel
	 */
  private JPanel getJTopPanel() {
    // Stacks six rows in one GridBag column: pool list (row 0, grows both ways), size row,
    // initialize box, thin box, the parent's minimum-allocation panel and the map-box panel (row
    // 5). Rows 0, 2, 3 and 4 share the vertical weight 0.5.
    if (jTopPanel == null) {
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.insets = new Insets(15, 15, 15, 15);
      gridBagConstraints2.gridy = 0;
      gridBagConstraints2.weightx = 1.0D;
      gridBagConstraints2.weighty = 0.5D;
      gridBagConstraints2.fill = GridBagConstraints.BOTH;
      gridBagConstraints2.gridx = 0;
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints8.insets = new Insets(15, 15, 15, 15);
      gridBagConstraints8.gridy = 1;
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.insets = new Insets(0, 15, 0, 15);
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.weightx = 1.0D;
      gridBagConstraints1.weighty = 0.5D;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.insets = new Insets(0, 15, 0, 15);
      gridBagConstraints10.gridx = 0;
      gridBagConstraints10.gridy = 3;
      gridBagConstraints10.weightx = 1.0D;
      gridBagConstraints10.weighty = 0.5D;
      gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;

      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.insets = new Insets(0, 15, 15, 15);
      gridBagConstraints5.gridx = 0;
      gridBagConstraints5.gridy = 4;
      gridBagConstraints5.weightx = 1.0D;
      gridBagConstraints5.weighty = 0.5D;
      gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;

      GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
      gridBagConstraints0.gridx = 0;
      gridBagConstraints0.insets = new Insets(0, 15, 15, 15);
      gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints0.gridy = 5;
      jTopPanel = new JPanel();
      jTopPanel.setLayout(new GridBagLayout());
      jTopPanel.add(this.getJPanel2(), gridBagConstraints2);
      jTopPanel.add(this.getJPanel4(), gridBagConstraints8);
      jTopPanel.add(this.getJCheckBoxInitialize(), gridBagConstraints1);
      jTopPanel.add(this.getJCheckBoxThinProvisioning(), gridBagConstraints10);
      // The panel comes from parent and is driven by this dialog's sliders calls; a Swing
      // component can sit in only one container, so adding it here takes it out of any container
      // it was in.
      jTopPanel.add(parent.getMinAllocPanelForCreation(), gridBagConstraints5);
      jTopPanel.add(this.getJPanel5(), gridBagConstraints0);
      jTopPanel.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return jTopPanel;
  }

  /**
	 * This method initializes jLabelVolSize
	 * 
	 * @return javax.swing.JLabel
	 */
  private JLabel getJLabelVolSize() {
    if (jLabelVolSize == null) {
      jLabelVolSize = new JLabel();
      jLabelVolSize.setText(IFTParameter.getProperty("dialog_lab_VolSize"));
      jLabelVolSize.setPreferredSize(new java.awt.Dimension(190, 18));
    }
    return jLabelVolSize;
  }

  /**
	 * This method initializes jBottomPanel
	 * 
	 * @return javax.swing.JToolBar
	 */
  private JToolBar getJBottomPanel() {
    if (jBottomPanel == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setHgap(15);
      flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
      flowLayout.setVgap(6);
      jBottomPanel = new JToolBar();
      jBottomPanel.setFloatable(false);
      jBottomPanel.setLayout(flowLayout);
      jBottomPanel.add(this.getJButtonPre(), null);
      jBottomPanel.add(this.getJButtonNext(), null);
      jBottomPanel.add(this.getJButtonCancel(), null);
      jBottomPanel.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return jBottomPanel;
  }

  /**
	 * This method initializes jButtonPre
	 * 
	 * @return javax.swing.JButton
	 */
  protected IftButton getJButtonPre() {
    if (jButtonPre == null) {
      jButtonPre = new IftButton();
      // setText is called after setAction because setAction reconfigures the button text from the
      // action, whose name is not set here.
      jButtonPre.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          // Back: records the backward direction and hides without any validation.
          isForward = false;
          setVisible(false);
        }
      });
      jButtonPre.setBackground(MainFrame.buttonColor);
      jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
      jButtonPre.setPreferredSize(new java.awt.Dimension(80, 22));
    }
    return jButtonPre;
  }

  /**
	 * This method initializes jButtonNext
	 * 
	 * @return javax.swing.JButton
	 */
  protected IftButton getJButtonNext() {
    if (jButtonNext == null) {
      jButtonNext = new IftButton();
      jButtonNext.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          // All checks live in nextButtonAction so the dialog hides only when they pass.
          nextButtonAction(e);
        }
      });
      jButtonNext.setBackground(MainFrame.buttonColor);
      jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
      jButtonNext.setPreferredSize(new java.awt.Dimension(80, 22));
    }
    return jButtonNext;
  }

  /**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
  protected IftButton getJButtonCancel() {
    if (jButtonCancel == null) {
      jButtonCancel = new IftButton();
      jButtonCancel.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          // Hides first, then marks the dialog closed; isForward keeps whatever it had.
          setVisible(false);
          isClosed = true;
        }
      });
      jButtonCancel.setBackground(MainFrame.buttonColor);
      jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
      jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 22));
    }
    return jButtonCancel;
  }

  /**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
  private IftCategoryPanel getJPanel2() {
    if (jPanel2 == null) {
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.fill = GridBagConstraints.BOTH;
      gridBagConstraints4.weighty = 1D;
      gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
      gridBagConstraints4.weightx = 1D;
      jPanel2 = new IftCategoryPanel();
      // The width of 9 is a token value left to the GridBag fill; the height of 260 gives the pool
      // table its room.
      jPanel2.setPreferredSize(new java.awt.Dimension(9, 260));
      jPanel2.setBackground(GalveFenInit.contentBackgroundColor);

      jPanel2.initIftCategory(IFTParameter.getProperty("dialog_groupLabel_PoolList"), this
          .getJTablePool(), null);
    }
    return jPanel2;
  }

  /**
	 * This method initializes jTextFieldVolSize
	 * 
	 * @return javax.swing.JTextField
	 */
  public JTextField getJTextFieldVolSize() {
    if (jTextFieldVolSize == null) {
      jTextFieldVolSize = new JTextField();
      jTextFieldVolSize.setPreferredSize(new java.awt.Dimension(180, 22));
      // Each insert or removal in this field calls insertUpdate or removeUpdate on this dialog,
      // which keeps the shared slider in step with what is typed.
      jTextFieldVolSize.getDocument().addDocumentListener(this);
    }
    return jTextFieldVolSize;
  }

  /**
   * Writing the text fires the document listener, so a positive size also updates the shared
   * slider right away.
   */
  void setVolumeSize(long size) {
    getJTextFieldVolSize().setText(String.valueOf(size));
  }

  /**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
  private JScrollPane getJScrollPane1() {
    if (jScrollPane1 == null) {
      jScrollPane1 = new JScrollPane();
    }
    return jScrollPane1;
  }

  /**
	 * This method initializes jTablePool
	 * 
	 * @return javax.swing.JTable
	 */
  public IftTable getJTablePool() {
    if (jTablePool == null) {
      // Uses the parent's pool table model; no cell is editable, so the table is for selection
      // only.
      jTablePool = new IftTable(parent.getDefaultTableModelPool(), false) {
        public boolean isCellEditable(int row, int col) {
          return false;
        }

        // Returns true when the viewport is taller than the rows, so the table stretches to fill
        // it instead of leaving an empty gap below the last row.
        public boolean getScrollableTracksViewportHeight() {
          Component parent = getParent();
          if (parent instanceof javax.swing.JViewport) {
            return (parent.getHeight() > getPreferredSize().height);
          }
          return false;
        }
      };
      // On a new pool selection, clears the size field and re-derives thin-provisioning support
      // and the slider for that pool.
      jTablePool.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          String selectedDevName = "";
          // The guard skips events where the selection was cleared; getSelectedRow is then -1.
          if (getJTablePool().getSelectedRow() != -1) {
            try {
              selectedDevName = (String) getJTablePool().getValueAt(getJTablePool().getSelectedRow(),
                  0);
              // Column 0, hidden below, holds a slash-separated path; splitting on "/" turns "a/b"
              // into {"a", "b"} for ToolLib.getPool. Any exception in this block is swallowed.
              SAS pool = ToolLib.getPool(parent, selectedDevName.split("[/]"));
              // Emptying the field triggers removeUpdate, which does nothing for blank text, so
              // thinProvisioningAction below sees size 0 and resets the slider to zero.
              getJTextFieldVolSize().setText("");
              supportThin = ToolLib.isThinProvisionSupport(parent, pool);
              getJCheckBoxThinProvisioning().setEnabled(supportThin);
              getJCheckBoxThinProvisioning().setSelected(supportThin);            
              thinProvisioningAction(null);
            } catch (Exception ex) {
            }
          }
        }
      });
      jTablePool.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

      // Hides a column by forcing all four widths to 0: column 0 and every column above 4 except
      // 7. With ten columns, 0, 5, 6, 8 and 9 are hidden and 1 to 4 and 7 stay visible; hidden
      // columns keep their data, so column 0 can still be read by the selection code.
      for (int i = 0; i < jTablePool.getColumnCount(); i++) {
        if (i == 0 || (i > 4 && i != 7)) {
          jTablePool.getColumnModel().getColumn(i).setMinWidth(0);
          jTablePool.getColumnModel().getColumn(i).setMaxWidth(0);
          jTablePool.getColumnModel().getColumn(i).setPreferredWidth(0);
          jTablePool.getColumnModel().getColumn(i).setWidth(0);
        }

      }

      // custom renderer for the second column
      jTablePool.getColumnModel().getColumn(1).setCellRenderer(parent.getColorRenderer());
    }
    return jTablePool;
  }

  /**
   * Same lookup as getSelectedPool but through ToolLib.getDeviceMgr; returns null when no row is
   * selected or when the lookup or the cast throws.
   */
  public Device getSelectedDevice() {
    Device device = null;
    if (getJTablePool().getSelectedRow() != -1) {
      try {
        String selectedDevName = "";

        selectedDevName = (String) getJTablePool().getValueAt(getJTablePool().getSelectedRow(),
            0);

        device = ToolLib.getDeviceMgr(parent, selectedDevName.split("[/]")).getDevice();

      } catch (Exception e) {
      }

    }
    return device;
  }

  /**
   * Resolves the selected row's column-0 path to a pool; null when nothing is selected or any step
   * throws, which nextButtonAction and initValue treat as no pool.
   */
  public SAS getSelectedPool() {
    SAS pool = null;
    if (getJTablePool().getSelectedRow() != -1) {
      try {
        String selectedDevName = "";

        selectedDevName = (String) getJTablePool().getValueAt(getJTablePool().getSelectedRow(),
            0);

        pool = ToolLib.getPool(parent, selectedDevName.split("[/]"));

      } catch (Exception e) {
      }

    }
    return pool;
  }

  private JPanel jPanel3 = null;

  /**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
  private JPanel getJPanel3() {
    // Builds the panel that holds getJPanelMin. It also creates jLabel2, the "%" label that
    // getJPanelMin adds, so this method must run before getJPanelMin.
    if (jPanel3 == null) {
      GridBagConstraints gridBagConstraints01 = new GridBagConstraints();
      gridBagConstraints01.gridx = 0;
      gridBagConstraints01.insets = new Insets(0, 0, 0, 0);
      gridBagConstraints01.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints01.weighty = 1.0;
      gridBagConstraints01.gridy = 0;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 2;
      gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints6.insets = new Insets(0, 5, 0, 0);
      gridBagConstraints6.gridy = 2;
      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.gridx = 2;
      gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints18.insets = new Insets(0, 5, 5, 0);
      gridBagConstraints18.gridy = 1;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.weighty = 1.0;
      gridBagConstraints10.gridy = 1;
      gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints10.weightx = 0.5D;
      gridBagConstraints10.insets = new Insets(0, 5, 5, 0);
      gridBagConstraints10.gridx = 0;
      jLabel2 = new JLabel();
      jLabel2.setText("%");
      GridBagConstraints gridBagConstraints01a = new GridBagConstraints();
      gridBagConstraints01a.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints01a.gridx = 1;
      gridBagConstraints01a.gridy = 2;
      gridBagConstraints01a.weightx = 1.0;
      GridBagConstraints gridBagConstraints00 = new GridBagConstraints();
      gridBagConstraints00.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints00.gridx = 1;
      gridBagConstraints00.gridy = 1;
      gridBagConstraints00.insets = new Insets(0, 0, 5, 0);

      gridBagConstraints00.weightx = 1.0;
      GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
      gridBagConstraints0.gridx = 0;
      gridBagConstraints0.weightx = 0.5D;
      gridBagConstraints0.weighty = 1.0;
      gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints0.insets = new Insets(0, 5, 0, 0);
      gridBagConstraints0.gridy = 2;
      jPanel3 = new JPanel();
      jPanel3.setLayout(new GridBagLayout());
      jPanel3.setBackground(GalveFenInit.contentBackgroundColor);
      // getJPanelMin is reached here after jLabel2 has been assigned; calling it before would add
      // a null component.
      jPanel3.add(this.getJPanelMin(), gridBagConstraints01);

    }
    return jPanel3;
  }

  /**
	 * This method initializes jLabelMin
	 * 
	 * @return javax.swing.JLabel
	 */
  private JLabel getJLabelMin() {
    if (jLabelMin == null) {
      jLabelMin = new JLabel();
      jLabelMin.setText(IFTParameter.getProperty("dialog_lab_Min"));
      jLabelMin.setPreferredSize(new java.awt.Dimension(190, 18));
      jLabelMin.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return jLabelMin;
  }

  /**
	 * This method initializes jTextFieldMin
	 * 
	 * @return javax.swing.JTextField
	 */
  protected JTextField getJTextFieldMin() {
    if (jTextFieldMin == null) {
      jTextFieldMin = new JTextField();
      // Start value; initValue replaces it with "0" the first time the dialog is shown.
      jTextFieldMin.setText("20");
      jTextFieldMin.setPreferredSize(new java.awt.Dimension(180, 22));
      jTextFieldMin.setHorizontalAlignment(javax.swing.JTextField.LEADING);
      jTextFieldMin.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return jTextFieldMin;
  }

  /**
	 * This method initializes jPanel4
	 * 
	 * @return javax.swing.JPanel
	 */
  private JPanel getJPanel4() {
    if (jPanel4 == null) {
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints9.weightx = 0.1D;
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.insets = new Insets(0, 0, 0, 5);
      jLabelMB = new JLabel();
      jLabelMB.setText("MB");
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.weightx = 0.4D;
      gridBagConstraints1.weighty = 1.0;
      gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
      gridBagConstraints1.gridx = 1;
      GridBagConstraints gridBagConstraints00 = new GridBagConstraints();
      gridBagConstraints00.anchor = GridBagConstraints.WEST;
      gridBagConstraints00.insets = new Insets(0, 5, 0, 20);
      gridBagConstraints00.gridx = 0;
      gridBagConstraints00.gridy = 0;
      gridBagConstraints00.weightx = 0.5D;
      gridBagConstraints00.weighty = 1.0;
      gridBagConstraints00.fill = GridBagConstraints.HORIZONTAL;
      jPanel4 = new JPanel();
      jPanel4.setLayout(new GridBagLayout());
      jPanel4.setBackground(GalveFenInit.contentBackgroundColor);
      // One row: size label, size field (weight 0.4) and unit combo (weight 0.1), so extra width
      // goes mostly to the label and field.
      jPanel4.add(this.getJLabelVolSize(), gridBagConstraints00);
      jPanel4.add(this.getJTextFieldVolSize(), gridBagConstraints1);
      jPanel4.add(this.getJComboBoxUnit(), gridBagConstraints9);
    }
    return jPanel4;
  }

  private JPanel jPanel5 = null;

  /**
	 * This method initializes jPanel5
	 * 
	 * @return javax.swing.JPanel
	 */
  private JPanel getJPanel5() {
    if (jPanel5 == null) {
      GridBagConstraints gridBagConstraints00 = new GridBagConstraints();
      gridBagConstraints00.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints00.gridy = 0;
      gridBagConstraints00.gridwidth = 2;
      gridBagConstraints00.anchor = GridBagConstraints.CENTER;
      gridBagConstraints00.weightx = 1.0D;
      gridBagConstraints00.insets = new Insets(0, 0, 0, 0);
      gridBagConstraints00.gridx = 0;
      jPanel5 = new JPanel();
      jPanel5.setLayout(new GridBagLayout());
      jPanel5.setBackground(GalveFenInit.contentBackgroundColor);
      jPanel5.add(this.getJCheckBoxMap(), gridBagConstraints00);
    }
    return jPanel5;
  }

  private JCheckBox jCheckBoxMap = null;
  private JLabel jLabel2;

  /**
	 * This method initializes jCheckBoxMap
	 * 
	 * @return javax.swing.JCheckBox
	 */
  public JCheckBox getJCheckBoxMap() {
    // Only its selected state is reset here (in initValue); its value is read elsewhere through
    // this public getter.
    if (jCheckBoxMap == null) {
      jCheckBoxMap = new JCheckBox();
      jCheckBoxMap.setText(IFTParameter.getProperty("dialog_chkBox_MapLun"));
      jCheckBoxMap.setBackground(GalveFenInit.contentBackgroundColor);
    }
    return jCheckBoxMap;
  }

  /**
	 * This method initializes jCheckBoxInitialize
	 * 
	 * @return javax.swing.JCheckBox
	 */
  public JCheckBox getJCheckBoxInitialize() {
    if (jCheckBoxInitialize == null) {
      jCheckBoxInitialize = new JCheckBox();
      // Keeps initialize and thin provisioning exclusive when the pool supports thin: checking
      // initialize disables and clears the thin box, and unchecking re-enables it without
      // selecting it again. Without thin support the thin box is left as initValue set it.
      jCheckBoxInitialize.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent arg0) {
          boolean isChecked = jCheckBoxInitialize.isSelected();
          
          if (supportThin) {
            getJCheckBoxThinProvisioning().setEnabled(!isChecked);
            if (isChecked) {
              getJCheckBoxThinProvisioning().setSelected(false); 
            }            
          }         
          
        }
      });
      jCheckBoxInitialize.setBackground(GalveFenInit.contentBackgroundColor);
      jCheckBoxInitialize.setText(IFTParameter.getProperty("dialog_summaryItem_InitializeVV"));
    }
    return jCheckBoxInitialize;
  }

  /**
	 * This method initializes jCheckBoxThinProvisioning
	 * 
	 * @return javax.swing.JCheckBox
	 */
  public JCheckBox getJCheckBoxThinProvisioning() {
    if (jCheckBoxThinProvisioning == null) {
      jCheckBoxThinProvisioning = new JCheckBox();
      // The mirror of the initialize listener: checking thin disables and clears initialize, and
      // unchecking enables it again.
      jCheckBoxThinProvisioning.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          boolean isChecked = jCheckBoxThinProvisioning.isSelected();
          getJCheckBoxInitialize().setEnabled(!isChecked);
          if (isChecked) {
        	  getJCheckBoxInitialize().setSelected(false);
          }          
        }
      });
      // setAction adds the action as a further listener and keeps the one added above, so a click
      // both updates initialize and runs thinProvisioningAction; setText comes after because
      // setAction resets the text from the unnamed action.
      jCheckBoxThinProvisioning.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          thinProvisioningAction(e);
        }
      });
      jCheckBoxThinProvisioning.setBackground(GalveFenInit.contentBackgroundColor);
      jCheckBoxThinProvisioning.setText(IFTParameter.getProperty("dialog_summaryItem_EnableThinProvisioning"));
    }
    return jCheckBoxThinProvisioning;
  }

  /**
	 * This method initializes jPanelMin
	 * 
	 * @return javax.swing.JPanel
	 */
  private JPanel getJPanelMin() {
    // Lays out the minimum-percent row: label at (0,1), text field at (1,1) and jLabel2 at (2,1);
    // jLabel2 comes from getJPanel3 and must already exist.
    if (jPanelMin == null) {
      GridBagConstraints gridBagConstraints001 = new GridBagConstraints();
      gridBagConstraints001.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints001.gridx = 2;
      gridBagConstraints001.gridy = 1;
      gridBagConstraints001.weightx = 0.0;
      gridBagConstraints001.weighty = 1.0;
      gridBagConstraints001.insets = new Insets(0, 5, 5, 0);
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.anchor = GridBagConstraints.CENTER;
      gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.weightx = 0.0D;
      gridBagConstraints9.weighty = 1.0D;
      gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
      GridBagConstraints gridBagConstraints001a = new GridBagConstraints();
      gridBagConstraints001a.gridx = 0;
      gridBagConstraints001a.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints001a.weighty = 1.0;
      gridBagConstraints001a.gridy = 0;

      GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
      gridBagConstraints0.fill = GridBagConstraints.BOTH;
      gridBagConstraints0.gridx = 0;
      gridBagConstraints0.gridy = 1;
      gridBagConstraints0.ipadx = 0;
      gridBagConstraints0.weightx = 0.0;
      gridBagConstraints0.weighty = 1.0;
      gridBagConstraints0.insets = new Insets(0, 5, 0, 50);
      jPanelMin = new JPanel();
      jPanelMin.setLayout(new GridBagLayout());
      jPanelMin.setBackground(GalveFenInit.contentBackgroundColor);
      jPanelMin.add(this.getJLabelMin(), gridBagConstraints0);
      jPanelMin.add(this.getJTextFieldMin(), gridBagConstraints9);
      jPanelMin.add(jLabel2, gridBagConstraints001);
    }
    return jPanelMin;
  }

  /**
	 * This method initializes jComboBoxUnit
	 * 
	 * @return javax.swing.JComboBox
	 */
  public JComboBox getJComboBoxUnit() {
    if (jComboBoxUnit == null) {
      jComboBoxUnit = new JComboBox();
      // Items are added in the unit array order, so getSelectedIndex maps straight to the
      // multipliers in the unit switches.
      for (int i = 0; i < unit.length; i++) {
        jComboBoxUnit.addItem(unit[i]);
      }

      // On a unit change, re-converts the typed size and re-initializes the shared slider, like
      // setSliderValue; a blank field is ignored and an unparsable one gets a warning.
      jComboBoxUnit.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          long size = 0;

          if (getJTextFieldVolSize().getText().trim().equals("")) {
            return;
          }

          try {
            size = Long.parseLong(getJTextFieldVolSize().getText());
          } catch (Exception e1) {

            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolMinSizeInvalid"),
                IFTParameter.getProperty("message_title_warning"),
                JOptionPane.WARNING_MESSAGE);
            return;
          }

          // Converts to the first unit's scale: "2" with GB gives 2048, "2" with TB gives 2097152.
          switch (parent.getVVCapacityDialog().getJComboBoxUnit().getSelectedIndex()) {
            case 0:
              break;
            case 1:
              size = size * 1024;
              break;
            case 2:
              size = size * 1024 * 1024;
              break;
          }
          
          // 2147483648 is 2048 * 1024 * 1024, so the largest accepted entry is 2048 in TB; "3000"
          // TB gives 3145728000 and is rejected without touching the slider.
          if (size > 2147483648L) {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
                IFTParameter.getProperty("message_title_warning"),
                JOptionPane.WARNING_MESSAGE);
              return;            
          }
          

                    
          // Thick: slider range 0 to size with the value fixed at size. Thin: range 0 to 99% of
          // size with the value at 0.
          if (!getJCheckBoxThinProvisioning().isSelected()) {

            parent.getMinAllocPanelForCreation().initSliderValue(size, 0L, size, size);

          } else {
            parent.getMinAllocPanelForCreation().initSliderValue(size, 0L, (long) (size * 0.99),
                0L);
          }
        }
      });

    }
    return jComboBoxUnit;
  }

  /**
   * Converts the size text with the selected unit, e.g. "10" in GB gives 10240. Long.parseLong
   * throws on blank or non-numeric text, so callers check the text first; an index outside 0 to 2
   * returns 0.
   */
  public long getVVSize() {
    long size = 0;

    switch (getJComboBoxUnit().getSelectedIndex()) {
      case 0:
        size = Long.parseLong(getJTextFieldVolSize().getText());
        break;
      case 1:
        size = Long.parseLong(getJTextFieldVolSize().getText()) * 1024;
        break;
      case 2:
        size = Long.parseLong(getJTextFieldVolSize().getText()) * 1024 * 1024;
        break;
    }

    return size;
  }

  /**
   * Reads the minimum allocation from the parent's shared panel; text that fails to parse prints a
   * stack trace and yields 0.
   */
  public long getMinSize() {
    long minSize = 0;
    try {
      minSize = Long.parseLong(parent.getMinAllocPanelForCreation().getJTextFieldMinSize()
          .getText());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return minSize;
  }

  public boolean getInitializeOption() {
    return getJCheckBoxInitialize().isSelected();
  }

  /**
   * The SetTextCall callback: re-reads every caption from IFTParameter, including those of the
   * shared minimum-allocation panel, so the dialog follows a new property set without being
   * rebuilt.
   */
  public void setText() {    
    setTitle(IFTParameter.getProperty("dialog_title_SpecifyPoolCapacity"));
    parent.getMinAllocPanelForCreation().setText();
    getJLabelVolSize().setText(IFTParameter.getProperty("dialog_lab_VolSize"));
    getJButtonPre().setText(IFTParameter.getProperty("dialog_button_backward"));
    getJButtonNext().setText(IFTParameter.getProperty("dialog_button_forward"));
    getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
    getJLabelMin().setText(IFTParameter.getProperty("dialog_lab_Min"));
    getJCheckBoxMap().setText(IFTParameter.getProperty("dialog_chkBox_MapLun"));
    getJCheckBoxInitialize().setText(IFTParameter.getProperty("dialog_summaryItem_InitializeVV"));
    getJCheckBoxThinProvisioning().setText(IFTParameter.getProperty("dialog_summaryItem_EnableThinProvisioning"));
  }

  /**
   * Updates the slider only for trimmed text that parses to a number above 0; any exception here
   * is swallowed, so partial input such as "-" or "12a" does nothing while typing.
   */
  public void insertUpdate(DocumentEvent e) {
    try {
      if (!getJTextFieldVolSize().getText().trim().equals("")
          && Long.parseLong(getJTextFieldVolSize().getText().trim()) > 0) {
        setSliderValue();
      }
    } catch (Exception ex) {
    }
  }

  public void removeUpdate(DocumentEvent e) {
    try {
      if (!getJTextFieldVolSize().getText().trim().equals("")
          && Long.parseLong(getJTextFieldVolSize().getText().trim()) > 0) {
        setSliderValue();
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Left empty: plain text fields do not use attribute-change events for content edits.
   */
  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Converts the size field to the first unit's scale and re-initializes the shared slider from
   * it; called by the document listener after the text was found positive.
   */
  public void setSliderValue() {
    long size = 0;
    try {
      size = Long.parseLong(getJTextFieldVolSize().getText());
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }
    switch (this.getJComboBoxUnit().getSelectedIndex()) {
      case 0:
        break;
      case 1:
        size = size * 1024;
        break;
      case 2:
        size = size * 1024 * 1024;
        break;
    }
    // Same 2147483648 ceiling as the unit combo listener; over it, a warning is shown and the
    // slider keeps its old range.
    if (size > 2147483648L) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // With thin off, the volume is fully allocated: e.g. 10240 gives range 0 to 10240 and value
    // 10240.
    if (!getJCheckBoxThinProvisioning().isSelected()) {
      // set as fixed
      parent.getMinAllocPanelForCreation().initSliderValue(size, 0L, size, size);
    } else {
      // With thin on, 10240 gives a maximum of (long) 10137.6 = 10137 and a start value of 0.
      parent.getMinAllocPanelForCreation().initSliderValue(size, 0L, (long) (size * 0.99), 0L);

    }
  }

  /**
   * Runs the checks in order and returns at the first failure: a pool is selected and online, the
   * size is non-empty and numeric, the minimum is numeric, the size is at least 10240, within the
   * pool limit, the minimum leaves 1024 of available space and does not exceed the size; then up
   * to one space confirmation. Only when every step passes does it set isForward and hide.
   */
  protected void nextButtonAction(ActionEvent e) {
    SAS pool = getSelectedPool();
    if (this.getJTablePool().getSelectedRow() == -1 || pool == null) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    } else {
      if (!pool.isOnline()) {
        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectOfflinePool"),
            IFTParameter.getProperty("message_title_warning"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    // A maximum of 0 is treated as no limit by the check further down.
    long poolAllowedSize = pool.getMaxSize();
    if (this.getJTextFieldVolSize().getText().length() == 0) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVInputPoolSize"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    int threshold = 100;
    SpaceThresholdDes des = pool.getThreshold();
    if (des != null) {
      threshold = des.getMinUsedSpacePercentage();
    } 

    // Validated here so that getVVSize below, which does not catch the parse error, cannot throw.
    try {
      Long.parseLong(getJTextFieldVolSize().getText());
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    try {
      Long.parseLong(parent.getMinAllocPanelForCreation().getJTextFieldMinSize().getText());
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolMinSizeInvalid"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    long size = getVVSize();
    long min = getMinSize();

    // 10 * 1024 in the first unit's scale is 10 in GB; e.g. "9" GB = 9216 is rejected and "10" GB
    // = 10240 passes.
    if (size < 10L * 1024) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_VVSizeShouldLarger10GB"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The pool limit applies only when the device supports it and the limit is non-zero; the
    // message's #POOL_LIMIT# placeholder is replaced with the formatted limit.
    if (pool.device.supportESVAMaxSize() && poolAllowedSize != 0 && size > poolAllowedSize) {  
   	  String prompt = IFTParameter.getProperty("message_VVSizeCannotExceedPoolLimit");
      prompt = prompt.replaceAll("#POOL_LIMIT#", Tool.getSizeUnitString(poolAllowedSize));      
      JOptionPane.showMessageDialog(parent, prompt,
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Keeps 1024 of the pool's available space unallocated: with 20480 available, a minimum of
    // 19500 is over 19456 and is rejected.
    if (min > pool.getPoolAvailableSize() - 1024) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_canNotExceedPoolSize"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Thin requires the minimum to be strictly below the size; thick allows them to be equal,
    // since thick pins the slider at the full size.
    if ((jCheckBoxThinProvisioning.isSelected() && min >= size)
        || (!jCheckBoxThinProvisioning.isSelected() && min > size)) {
      JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_canNotExceedVVSize"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // warn when more than 70% of the pool would be allocated to volumes
    if ((pool.getPoolAllCreatedVVSize() + min) > pool.getPoolSize() * 0.70) {
      // e.g. pool size 100000, already created 60000 and min 15000 give 75000 > 70000, so the user
      // is asked to confirm.
      int result = JOptionPane.showConfirmDialog(parent,
          IFTParameter.getProperty("message_warningSpaceAllocatedForDataService"),
          IFTParameter.getProperty("message_title_warning"),
          JOptionPane.YES_NO_OPTION);
      // Only an explicit No stops here; closing the confirm box returns CLOSED_OPTION and the flow
      // goes on.
      if (result == JOptionPane.NO_OPTION) {
        return;
      }
    } else {
      // Checked only when the 70% test passes: data-service use above 30% of the pool asks for
      // confirmation, and the values are logged at debug level.
      if (pool.getDataServiceUsedSize() > pool.getPoolSize() * 0.30) {
        ToolLib.log.debug("pool.getDataServiceUsedSize() " + pool.getDataServiceUsedSize()
            + ", pool.getPoolSize() " + pool.getPoolSize());
        int result = JOptionPane.showConfirmDialog(parent,
            IFTParameter.getProperty("message_warningSpaceUsedForDataService"),
            IFTParameter.getProperty("message_title_warning"),
            JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.NO_OPTION) {
          return;
        }
      } else {
        // Last check: if less than 10% of the pool would be left available after taking the
        // minimum, e.g. 15000 available - 6000 min = 9000 < 10000 for a 100000 pool, confirmation
        // is asked.
        if (pool.getPoolAvailableSize() - min < pool.getPoolSize() * 0.10) {
          int result = JOptionPane.showConfirmDialog(parent,
              IFTParameter.getProperty("message_warningSpaceAllocatedForDataService"),
              IFTParameter.getProperty("message_title_warning"),
              JOptionPane.YES_NO_OPTION);
          if (result == JOptionPane.NO_OPTION) {
            return;
          }
        }
      }
    }

    // Reached only after every check passed or every warning was confirmed.
    this.isForward = true;
    this.setVisible(false);
  }

  /**
   * Re-initializes the shared slider from the size field, which counts as 0 when empty or
   * unparsable, and enables or disables the slider and the minimum inputs by the thin box state.
   * It reads the thin box field directly, so it relies on the box having been built, which
   * initialize does through the top panel.
   */
  protected void thinProvisioningAction(ActionEvent e) {
    long size = 0;
    try {
      if (!this.getJTextFieldVolSize().getText().equals("")) {
        size = Long.parseLong(getJTextFieldVolSize().getText());
      } else {
        size = 0;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    switch (this.getJComboBoxUnit().getSelectedIndex()) {
      case 0:
        break;
      case 1:
        size = size * 1024;
        break;
      case 2:
        size = size * 1024 * 1024;
        break;
    }

    // Thick: the minimum is pinned at the full size and both slider and text are disabled. Thin:
    // range 0 to 99% of size, starting at 0, with both inputs enabled.
    if (!jCheckBoxThinProvisioning.isSelected()) {
      parent.getMinAllocPanelForCreation().initSliderValue(size, 0L, size, size);
      parent.getMinAllocPanelForCreation().getJSliderMinSize().setEnabled(false);
      parent.getMinAllocPanelForCreation().getJTextFieldMinSize().setEnabled(false);

    } else {
      parent.getMinAllocPanelForCreation().initSliderValue(size, 0L, (long) (size * 0.99), 0L);
      parent.getMinAllocPanelForCreation().getJSliderMinSize().setEnabled(true);
      parent.getMinAllocPanelForCreation().getJTextFieldMinSize().setEnabled(true);
    }
    
    // The percent field can be edited only while thin provisioning is on.
    this.getJTextFieldMin().setEditable(jCheckBoxThinProvisioning.isSelected());
  }

  /**
   * Every show runs initValue before the window appears, so the options always reflect the
   * selected pool; hiding does not reset anything.
   */
  public void setVisible(boolean visible) {
    if (visible == true) {
      this.initValue();
    }
    super.setVisible(visible);
  }

  /**
   * Stored for callers; nothing in this class uses it in a calculation.
   */
  public void setVVInitValue(long value) {
    this.vvInitValue = value;
  }

  public long getVVInitValue() {
    return this.vvInitValue;
  }

}
