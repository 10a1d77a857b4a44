/*
 * Lists a device's space thresholds in a table and lets the user add, edit, remove or purge them.
 * showIt reloads the thresholds from the SAS object, keeps the result of copy() in space, fills
 * the policy combo by the device's snapshot product level and rebuilds the table. The table's
 * selection listener pushes the chosen entry into the value field and combo. Add and edit hand off
 * to the parent's pool threshold dialog, while remove deletes an entry from space inside a
 * SwingWorker and assigns space back to the device object. The table model must exist before
 * initThresTable runs, which the constructor ensures through getThresListCategory.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SpaceThresholdDes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class PoolSpaceConfigDlg extends IftPopUpWindow implements SetTextCall {
    MainFrame parent;
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel levTypeLabel = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField txt_levValue = new JTextField();
    JLabel jLabel3 = new JLabel();
    JComboBox cbx_policyCode = new JComboBox<>();
    JLabel jLabel4 = new JLabel();
    /**
     * Working threshold set shown in the table; built by jbInit, then replaced or cleared by
     * showIt.
     */
    SpaceThresholdDes space;
    /**
     * Entry position that txt_levValue_focusLost writes to; showIt resets it to -1.
     */
    int spaceIndex = -1;
    // core buttons
    JButton but_cancel = new IftButton();
    JButton but_remove = new IftButton();
    JButton buttonPurge = null;

    /**
     * Holds the BAS or SAS object being configured; remove checks its type before writing
     * thresholds back.
     */
    Object basOrsas;

    private JButton jButton_add = null;
    private JButton jButton_edit = null;

    public PoolSpaceConfigDlg(MainFrame parent) {
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_PoolThresholdList"), true);
        this.parent = parent;
        // A failure in jbInit is only logged and printed, so the dialog is still built without the
        // escape binding or button listeners.
        try {
            jbInit();

        } catch (Exception ex) {
            ToolLib.log.debug(ex);
            ex.printStackTrace();
        }
       
        // The five buttons are handed to initIftPopWindow in this order together with the category
        // panel.
        JButton[] jButons = {getJButton_add(), getJButton_edit(),getButtonSetPurge(), but_remove, but_cancel};
        // Calling getThresListCategory here also creates the table and modelPolicy, which
        // initThresTable needs later.
        initIftPopWindow(getThresListCategory(), jButons);
    }

    private IftCategoryPanel categoryThresList = null;

    public IftCategoryPanel getThresListCategory() {
        // Built lazily, once, around the policy table with a fixed 500x200 preferred and minimum
        // size.
        if (categoryThresList == null) {
            categoryThresList = new IftCategoryPanel(IFTParameter.getProperty("configSnapshotPanel_TitlePurgePolicy"),
                    getJTablePolicy());
            categoryThresList.setPreferredSize(new Dimension(500, 200));
            categoryThresList.setMinimumSize(new Dimension(500, 200));
        }
        return categoryThresList;
    }

    public void showIt(SAS basOrsas) {
        this.basOrsas = basOrsas;
        // Reloads thresholds from the device object so the dialog starts from its current state,
        // not from an earlier edit.
        basOrsas.spaceThres = basOrsas.getThreshold();
        // An absent or empty threshold set leaves space null, and initThresTable then shows an
        // empty table.
        if (basOrsas.spaceThres == null || basOrsas.spaceThres.levType.length == 0) {
            this.spaceIndex = -1;
            this.space = null;
        } else {
            this.spaceIndex = -1;
            // Edits go to the value returned by copy(); spaceThres only takes space again when
            // remove assigns it.
            this.space = basOrsas.spaceThres.copy();
        }

        cbx_policyCode.removeAllItems();

        // Level 1 offers policy codes 1 to 3 and level 2 offers codes 1 to 5; any other level
        // leaves the combo empty.
        int plevel = basOrsas.device.getSnapshotProductLevel();
        if (plevel == 1) {
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_NotifyEventOnly"));// 1
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_WarningEventOnly"));// 2
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_CriticalEventOnly"));// 3
        } else if (plevel == 2) {
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_NotifyEventOnly"));// 1
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_WarningEventOnly"));// 2
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_CriticalEventOnly"));// 3

            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));// 4
            cbx_policyCode.addItem(IFTParameter.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));// 5
        }

        // Rebuilding the table selects row 0 when there is one, which fires the selection listener
        // and fills the field and combo.
        this.initThresTable();

        pack();
        this.setLocationRelativeTo(null);
        setVisible(true);
    }

    SpaceThresholdDes getSpaceThreshold() {
        return space;
    }

    /**
     * Returns true when any entry has policy code 4 or higher; space must be non-null and
     * policyCode at least as long as levType.
     */
    public boolean chkShowBASPrune() {
        for (int i = 0; i < space.levType.length; i++) {
            if (space.policyCode[i] >= 4) {
                return true;
            }
        }
        return false;
    }

    public void SetSelectedThresholdIndex(int i) {
        System.out.println("Debug!! " + i);
        try {
            // Column 0 holds the policy code as text, so for a row showing code 4 index becomes 4.
            int index = Integer.valueOf((String) getJTablePolicy().getValueAt(i, 0));
            // Reads the value and policy arrays at position i, the row number passed in.
            txt_levValue.setText(String.valueOf(space.levValue[i]));
            
            // Combo items start at code 1, so code 3 selects item 2; with an empty combo the call
            // throws and the catch only prints it.
            cbx_policyCode.setSelectedIndex(space.policyCode[i] - 1);

            but_remove.setEnabled(true);

            // Both branches only repack the dialog.
            if (index == 4) {
                pack();
            } else {
                pack();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public JButton getButtonSetPurge() {
        if (buttonPurge == null) {
            buttonPurge = new IftButton();
            buttonPurge.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the parent's purge dialog with the current object cast to SAS.
                    parent.getSetThresholdPurgeDialog().showIt((SAS) basOrsas);
                }
            });
            buttonPurge.setText(IFTParameter.getProperty("configSnapShotAgent_button_purge"));
        }
        return buttonPurge;
    }

    // table model
    private IftTable jTablePolicy = null;
    private DefaultTableModel modelPolicy = null;

    void initThresTable() {
        // Clears all rows first so repeated calls do not pile up entries.
        modelPolicy.setRowCount(0);
        if (space != null) {
            for (int i = 0; i < space.levType.length; i++) {
                ToolLib.log.debug("this.space.levType " + i + " " + space.levType[i]);

                // Type 0 values are divided by 2048 and type 1 values get a percent sign; for
                // example type 0 with 4096 shows 2, and type 1 with 80 shows 80%.
                String s_levValue = getLevTypeString(space.levType[i]) + ": "
                        + (space.levType[i] == 0 ? space.levValue[i] / 2048 : space.levValue[i])
                        + (space.levType[i] == 1 ? "%" : "");

                String s_policy = getPolicyString(space.policyCode[i]);
                // only the even entries are listed
                if (i % 2 == 0) {
                    modelPolicy.addRow(
                            new Object[]{Integer.toString(space.policyCode[i]), s_levValue, s_policy});
                }
            }
        }
        if (getJTablePolicy().getRowCount() > 0) {
            getJTablePolicy().setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Maps policy codes 1 to 6 to their property text; any other code yields an empty string.
     */
    private String getPolicyString(int policyCode) {
        String s_policy = "";
        switch (policyCode) {

            case 1:
                s_policy = IFTParameter.getProperty("spaceThreshold_NotifyEventOnly");
                break;
            case 2:
                s_policy = IFTParameter.getProperty("spaceThreshold_WarningEventOnly");
                break;
            case 3:
                s_policy = IFTParameter.getProperty("spaceThreshold_CriticalEventOnly");
                break;

            case 4:
                s_policy = IFTParameter.getProperty("spaceThreshold_CriticalEventAndExecBASPurge");
                break;
            case 5:
                s_policy = IFTParameter.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup");
                break;
            case 6:
                s_policy = IFTParameter.getProperty("spaceThreshold_CriticalEventOnlyFailIO");
                break;

            default:
                break;

        }
        return s_policy;
    }

    /**
     * Type 0 and type 1 map to their label text; any other type gives an empty string.
     */
    public String getLevTypeString(int type) {
        String typeString = "";
        if (type == 0) {
            typeString = IFTParameter.getProperty("spaceThreshold_ButMaxMB");
        } else if (type == 1) {
            typeString = IFTParameter.getProperty("spaceThreshold_ButPercentOfTotalSpace");
        }
        return typeString;
    }

    /**
     * Reapplies every label and button text from IFTParameter, then asks the parent's pool
     * threshold dialog to refresh its own.
     */
    public void setText() {
        this.setTitle(IFTParameter.getProperty("dialog_title_PoolThresholdList"));
        jLabel1.setText(IFTParameter.getProperty("spaceThreshold_ButThresholdLevType") + " :");
        // The level type label always shows the percent-of-total text, whatever the entries hold.
        levTypeLabel.setText(IFTParameter.getProperty("spaceThreshold_ButPercentOfTotalSpace"));
        jLabel2.setText(IFTParameter.getProperty("spaceThreshold_ButThresholdLevValue") + " :");
        jLabel3.setText(IFTParameter.getProperty("spaceThreshold_ButPolicyCode") + " :");
        but_cancel.setText(IFTParameter.getProperty("spaceThreshold_ButCancel"));
        but_remove.setText(IFTParameter.getProperty("configSnapShotAgent_button_Remove"));
        getButtonSetPurge().setText(IFTParameter.getProperty("configSnapShotAgent_button_purge"));
        this.getJButton_add().setText(IFTParameter.getProperty("button_add"));
        this.getJButton_edit().setText(IFTParameter.getProperty("button_edit"));

        parent.getPoolSetThresholdDlg().setText();
    }

    // initialize component

    private void jbInit() throws Exception {
        // create a default threshold if there is none
        if (this.space == null) {
            // A single entry with policy code 1 and zero level type and value; it stands until
            // showIt replaces space.
            int[] levType = new int[1];
            int[] policyCode = new int[1];
            int[] levValue = new int[1];
            policyCode[0] = 1;
            new FlowLayout().setAlignment(FlowLayout.RIGHT);
            new FlowLayout().setAlignment(FlowLayout.RIGHT);
            this.space = new SpaceThresholdDes(9, levType, policyCode, levType, levValue);
        }
        // Escape anywhere in the focused window runs the cancel handler, which only hides the
        // dialog.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        AbstractAction escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ev) {
                but_cancel_actionPerformed(null);
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        but_cancel.addActionListener(new PoolSpaceConfigDlg_but_cancel_actionAdapter(this));

        but_remove.addActionListener(new PoolSpaceConfigDlg_but_removeSetting_actionAdapter(this));
    }

    /**
     * Listener Listen to Button event
     *
     */
    public void but_removeSetting_actionPerformed(ActionEvent e) {
        // Nothing is removed without a selected row.
        if (this.getJTablePolicy().getSelectedRow() == -1) {
            return;
        }
        // Removing the last row gets its own warning text; either way only a YES answer continues.
        if (this.getJTablePolicy().getRowCount() == 1) {
            if (JOptionPane.showConfirmDialog(this, IFTParameter.getProperty("spaceThreshold_Warnning_DelLastOneThresHold"),
                    IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                return;
            }
        }

        if (this.getJTablePolicy().getRowCount() > 1) {
            if (JOptionPane.showConfirmDialog(this, IFTParameter.getProperty("spaceThreshold_Warnning_DelThresHold"),
                    IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                return;
            }

        }
        // The progress message is shown after the worker is started and is hidden again at the end
        // of construct().
        parent.showProgressMessage(IFTParameter.getProperty("message_setThreshold"), 50);
        new SwingWorker() {
            public Object construct() {
                // The dialog is hidden before the delete, so the user sees only the progress and
                // result messages.
                setVisible(false);
                // The selected row number is passed to del as it stands.
                space.del(getJTablePolicy().getSelectedRow());
                try {
                    // BAS and SAS each carry spaceThres and device, so both branches store space
                    // and push it to the device the same way.
                    if (basOrsas instanceof BAS) {
                        BAS basObj = (BAS) basOrsas;
                        basObj.spaceThres = space;
                        basObj.device.setSpaceThreadHold(basObj);
                    } else {
                        SAS basObj = (SAS) basOrsas;
                        basObj.spaceThres = space;
                        basObj.device.setSpaceThreadHold(basObj);
                    }
                    parent.getProgressMessage().setVisible(false);
                    JOptionPane.showMessageDialog(parent,
                            IFTParameter.getProperty("spaceThreshold_RemoveThresholdSuccessful") + "!",
                            IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    ToolLib.log.debug(ex);
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(parent,
                            IFTParameter.getProperty("spaceThreshold_SetThresholdFailed") + "!",
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Hides the progress message on both success and failure.
                    parent.getProgressMessage().setVisible(false);
                }

                return this;
            }
        }.start();
        parent.getProgressMessage().setVisible(true);

    }

    void but_cancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    /**
     * listen to textBox Event
     *
     */
 
    void txt_levValue_focusLost(FocusEvent e) {
        // With no threshold set there is nothing to store into.
        if (space == null) {
            return;
        }
        // Any failure, including non-numeric text, lands in the catch; the text is restored only
        // when spaceIndex names an entry.
        try {
            space.levValue[this.spaceIndex] = Integer.parseInt(this.txt_levValue.getText());
        } catch (Exception ex) {
            if (spaceIndex != -1) {
                this.txt_levValue.setText(space.levValue[spaceIndex] + "");
            }
        }
    }

    public void dispose() {
        super.dispose();
    }

    

    private JButton getJButton_add() {
        if (jButton_add == null) {
            jButton_add = new IftButton();
            jButton_add.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    cbx_policyCode.setSelectedIndex(0);
                    // Opens the pool threshold dialog with the fixed arguments 1, 0 and 1 plus the
                    // current device object.
                    parent.getPoolSetThresholdDlg().initialize(1, 0, 1, basOrsas);
                    parent.getPoolSetThresholdDlg().setVisible(true);

                }
            });

            jButton_add.setText(IFTParameter.getProperty("button_add"));
        }
        return jButton_add;
    }

    private JButton getJButton_edit() {
        if (jButton_edit == null) {
            jButton_edit = new IftButton();
            jButton_edit.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    int index = getJTablePolicy().getSelectedRow();
                    // Edit does nothing without a selected row.
                    if (index == -1) {
                        return;
                    }
                    cbx_policyCode.setSelectedIndex(0);
                    // Row indexes are doubled to reach the listed even entries; row 1 reads entry
                    // 2.
                    parent.getPoolSetThresholdDlg().initialize(0, space.getUsedSpacePercentage(index * 2), space.getPolicyCode(index * 2), basOrsas);
                    parent.getPoolSetThresholdDlg().setVisible(true);

                }
            });

            jButton_edit.setText(IFTParameter.getProperty("button_edit"));
        }
        return jButton_edit;
    }

    public IftTable getJTablePolicy() {
        if (jTablePolicy == null) {
            modelPolicy = new DefaultTableModel();

            // Starts with no rows and the column names supplied by the parent.
            modelPolicy.setDataVector(null, parent.getColPurgePolicy());
            jTablePolicy = new IftTable(modelPolicy, false) {

                // Cells are read-only; changes go through the add, edit and remove buttons.
                public boolean isCellEditable(int rowIndex, int vColIndex) {

                    return false;
                }
                // Fill the viewport when the table is shorter than it

                public boolean getScrollableTracksViewportHeight() {
                    // Returns true when the viewport is taller than the table's preferred height,
                    // so a short table is stretched to fill it.
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        return parent.getHeight() > getPreferredSize().height;
                    }
                    return false;
                }
            };

            jTablePolicy.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // hide the policy code column
            jTablePolicy.getColumnModel().getColumn(0).setMinWidth(0);
            // Minimum width is set to zero first so the zero maximum and preferred widths take
            // effect and column 0 stays hidden.
            jTablePolicy.getColumnModel().getColumn(0).setMaxWidth(0);
            jTablePolicy.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTablePolicy.getColumnModel().getColumn(0).setWidth(0);

            // Fixed column order keeps the hidden code column at position 0, where
            // SetSelectedThresholdIndex reads it.
            jTablePolicy.getTableHeader().setReorderingAllowed(false);

            jTablePolicy.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent evt) {
                    // Clearing the selection, as when rows are reset, sends -1 and is ignored.
                    if (jTablePolicy.getSelectedRow() != -1) {
                        SetSelectedThresholdIndex(jTablePolicy.getSelectedRow());
                    }

                }

            });
            // Without a sorter, view rows equal model rows, so a row index maps straight to its
            // entry.
            jTablePolicy.setRowSorter(null);// no sorting
        }
        return jTablePolicy;
    }

}
