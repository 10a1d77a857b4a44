/*
 * Builds a modal pop-up that shows a read-only summary table with back, OK and Cancel buttons,
 * leaving the table contents and the back and OK actions to subclasses through initValue,
 * btn_pre_actionPerformed and btn_ok_actionPerformed. Components are created lazily by their
 * getters, and initialize builds the top panel, table and buttons at construction. The table model
 * is an inner class that records which rows are title rows in the shared titles list, and the
 * table's renderer reads that list to tint those rows. Showing the dialog calls initValue and
 * resets the isClosed and isForward flags, which the window-close listener and the button handlers
 * then change so the caller can tell how the dialog ended.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

/**
 * <p>Description: Summary Dialog Abstract Class </p>
 */

public abstract class SummaryDialog extends IftPopUpWindow implements SetTextCall {

    /**
     * Title given to the category panel when it is first built, so it must be set before
     * initialize runs, as the constructor does.
     */
    String panelTitle = null;
    protected MainFrame parent = null;

    // JPanel
    private JPanel jPanel1 = null;
    private JPanel jTopPanel = null;
    private JToolBar jBottomPanel = null;

    // button
    protected JButton jButtonPre = null;
    protected JButton jButtonNext = null;

    private JPanel jPanel2 = null;

    // table
    private IftCategoryPanel jScrollPane = null;
    private JTable jTable = null;
    public SummaryDefaultTableModel tabmodSummary = null;

    /**
     * Reset to false each time the dialog is shown; set to true by the window-close listener and
     * by Cancel.
     */
    protected boolean isClosed = false;
    /**
     * Set to true each time the dialog is shown; the back, OK and Cancel handlers in this package
     * set it to false before anything else.
     */
    public boolean isForward = false;
    private JButton jButtonCancel = null;
    // row indexes of the title rows, drawn with the selection color
    ArrayList titles = new ArrayList();

    /**
     * @param dialogParent MainFrame
     * @param title String
     * @param _panelTitle String
     */

    public SummaryDialog(MainFrame dialogParent, String title, String _panelTitle) {
        // Modal child of the main frame's window; parent and panelTitle are assigned before
        // initialize because the lazy getters read both.
        super(((MainFrame) dialogParent).getJFrame1(), title, true);
        parent = (MainFrame) dialogParent;
        this.panelTitle = _panelTitle;
        initialize();
    }

    private void initialize() {
        initIftPopWindow(getJTopPanel(), new JButton[] {getJButtonPre(), getJButtonNext(), getJButtonCancel()});
        this.pack();
        // Closing from the window frame marks the dialog closed without touching isForward.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                SummaryDialog.this.isClosed = true;
            }
        });

        this.setLocationRelativeTo(null);
    }

    public boolean isClosed() {
        return this.isClosed;
    }

    //check the operation mode, forward or backward
    public boolean isForward() {
        return this.isForward;
    }

    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
            jPanel1.setLayout(new BorderLayout());
            jPanel1.add(getJTopPanel(), BorderLayout.CENTER);
            jPanel1.add(getJBottomPanel(),  BorderLayout.SOUTH);
        }
        return jPanel1;
    }


    private JPanel getJTopPanel() {
        if (jTopPanel == null) {
            // One grid cell that fills both ways with weight 1, so the table's category panel
            // takes all free space inside a 15 pixel margin.
            GridBagConstraints c1 = new GridBagConstraints();
            c1.gridx = 0;
            c1.insets = new Insets(15, 15, 15, 15);
            c1.fill = GridBagConstraints.BOTH;
            c1.weightx = 1;
            c1.weighty = 1;
            c1.gridy = 0;
            jTopPanel = new JPanel();
            jTopPanel.setLayout(new GridBagLayout());
            jTopPanel.setBackground(GalveFenInit.contentBackgroundColor);
            jTopPanel.add(new IftVerticalPanel(new JComponent[]{getJScrollPane()}, true, IftHorizontalPanel.LayoutMode.InterComponent), c1);
        }
        return jTopPanel;
    }

    private JToolBar getJBottomPanel() {
        if (jBottomPanel == null) {
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setHgap(15);
            flowLayout1.setAlignment(FlowLayout.RIGHT);
            flowLayout1.setVgap(6);
            jBottomPanel = new JToolBar();
            jBottomPanel.setFloatable(false);
            jBottomPanel.setLayout(flowLayout1);
            jBottomPanel.add(getJButtonPre(), null);
            jBottomPanel.add(getJButtonNext(), null);
            jBottomPanel.add(getJButtonCancel(), null);
        }
        return jBottomPanel;
    }

    private JButton getJButtonPre() {
        if (jButtonPre == null) {
            jButtonPre = new IftButton();
            // The adapter clears isForward and then calls btn_pre_actionPerformed.
            jButtonPre.addActionListener(new pelraNor.dialog.SummaryDialog_btn_pre_actionAdapter(this));
            jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
            jButtonPre.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonPre;
    }

    private JButton getJButtonNext() {
        if (jButtonNext == null) {
            jButtonNext = new IftButton();
            jButtonNext.addActionListener(new pelraNor.dialog.SummaryDialog_btn_ok_actionAdapter(this));
            jButtonNext.setText(IFTParameter.getProperty("button_OK"));
            jButtonNext.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonNext;
    }

     /**
      * Replaces the title passed to the constructor on the table's category panel.
      */
     public void setPanelTitle(String panelTitle) {
         getJScrollPane().setTitle(panelTitle);
     };

    private IftCategoryPanel getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new IftCategoryPanel(this.panelTitle, getJTable());
        }
        return jScrollPane;
    }

    /**
     * Built once with no rows and the column names from parent.getColSummary(); parent must
     * already be set, which the constructor ensures before initialize.
     */
    protected SummaryDefaultTableModel getDefaultTableModelSummary() {
        if (tabmodSummary == null) {
            tabmodSummary = new SummaryDefaultTableModel();
            tabmodSummary.setDataVector(null, parent.getColSummary());
        }
        return tabmodSummary;
    }

    private JTable getJTable() {
        if (jTable == null) {
            jTable = new IftTable(this.getDefaultTableModelSummary(), false) {
                // Every cell is read-only.
                public boolean isCellEditable(int row, int col) {
                    return false;
                }

                // Returns true when the viewport is taller than the table needs, so the table
                // stretches to fill it instead of leaving an empty area below the rows; outside a
                // viewport it never stretches.
                public boolean getScrollableTracksViewportHeight() {
                    if (getParent() instanceof JViewport) {
                        JViewport vport = ((JViewport) getParent());
                        return vport.getHeight() > getPreferredSize().height;
                    }
                    return false;
                }

                // Left empty so mouse and keyboard selection never change, leaving title-row
                // tinting as the only highlight.
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                }

                // Tints every row whose index is in titles; entries are boxed Integers compared
                // through their string form. Example: after two plain rows and one title row,
                // titles holds 2 and only the third row gets the selection color.
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component comp = super.prepareRenderer(renderer, row, column);

                    for (int i = 0; i < titles.size(); i++) {
                        if (Integer.parseInt(titles.get(i).toString()) == row) {
                          comp.setBackground(GalveFenInit.selectionColor);
                        }
                    }

                    return comp;
                }
            };
            // Column order stays fixed.
            jTable.getTableHeader().setReorderingAllowed(false);
        }
        return jTable;
    }

    public abstract void btn_pre_actionPerformed(ActionEvent e);

    public abstract void btn_ok_actionPerformed(ActionEvent e);

    /**
     * Relabels the three buttons from the current properties; the buttons exist from construction
     * on, so this can run any time after the constructor.
     */
    public void setText() {
        jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
        jButtonNext.setText(IFTParameter.getProperty("button_OK"));
        jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
    }

    /**
     * initValue fills the dialog and the flags are reset before super.setVisible, because on a
     * modal dialog that call blocks until the dialog is hidden again.
     */
    public void setVisible(boolean b) {
        if (b) {
            initValue();
            this.isClosed = false;
            this.isForward = true;
        }
        super.setVisible(b);
    }

    protected abstract void initValue();

    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new IftButton();
            // Cancel ends the dialog as closed and not forward, then hides it, which releases the
            // blocked setVisible(true) call.
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    isForward = false;
                    isClosed = true;
                    setVisible(false);
                }
            });
            jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
            jButtonCancel.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonCancel;
    }

    /**
     * Inner rather than static, so it shares the enclosing dialog's titles list with the renderer.
     */
    public class SummaryDefaultTableModel extends DefaultTableModel {
        public SummaryDefaultTableModel() {
            super();
        }

        /**
         * Any new row count, even one that keeps existing rows, clears all recorded title rows, so
         * callers refill the table from the top afterwards.
         */
        public void setRowCount(int rowCount) {
            super.setNumRows(rowCount);
            titles.clear();
        }

        /**
         * After the append the data vector's last index is the new row: with two rows present,
         * adding a title row gives size 3 and records index 2. The inherited one-argument addRow
         * records nothing.
         */
        public void addRow(Object[] columnValues, boolean isTitle) {
            super.addRow(columnValues);
            if (isTitle) {
                titles.add(getDefaultTableModelSummary().getDataVector().size() - 1);
            }
        }
    }
}
