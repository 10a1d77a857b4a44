/*
 * Lists the virtual volumes that belong to a given SAS in a single-selection table and lets the
 * user edit the purge policy of the clicked one. Each table row stores only a key of the form
 * device uid / agent ip / BAT uid in its first column. The table model turns that key back into a
 * BAS on every cell read and derives the other columns from it, so the cells show current values
 * without reloading. showIt stores the SAS, fills the rows and shows the dialog. A mouse click
 * resolves the clicked row's key into selectedBAS. The Edit button opens the purge policy pane for
 * that BAS and then refills the rows from the same SAS.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftVerticalPanel;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.SAS;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.Pool.PurgePolicyPane;
import pelraNor.utl.ToolLib;

public class SetThresholdPurgeDialog extends IftPopUpWindow {

    MainFrame parent = null;

    private JButton jButtonCancel = null;

    private JButton setBASPruneButton = null;

    private IftTable BASTable = null;

    private javax.swing.table.DefaultTableModel BASTableModel = null;

    /**
     * Column headers, shared with the table model; init must fill all five before the table is
     * first created, because getBASTable sizes columns 0, 2 and 3 by index.
     */
    Vector colBAS = new Vector();

    BAS selectedBAS;

    /**
     * The SAS given to showIt, kept so the Edit button can reload the rows after a change.
     */
    Object basOrsas;

    /**
     * Key of the row last resolved by a click or by the fallback lookup.
     */
    String key = null;

    PurgePolicyPane basPrunePane;

    public SetThresholdPurgeDialog(MainFrame parent, JDialog jDlg) {
        super(jDlg, IFTParameter.getProperty("dialog_title_SetThresholdPurge"), true); //$NON-NLS-1$
        this.parent = parent;
        init();
    }

    private IftTable getBASTable() {
        if (BASTable == null) {
            // Its cells cannot be edited; all values are read-only and come from the model's
            // lookup.
            BASTable = new IftTable(getDefaultTableModelBAS(), false) {

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                @Override
                public boolean getScrollableTracksViewportHeight() {
                    Component parent = this.getParent();
                    if (parent instanceof javax.swing.JViewport) {
                        // Stretches the table to fill the viewport when its rows are shorter than
                        // the visible area, and lets it scroll when they are taller.
                        return parent.getHeight() > getPreferredSize().height;
                    } else {
                        return false;
                    }
                }
            };
            // column 0 holds the hidden lookup key
            BASTable.getColumnModel().getColumn(0).setMinWidth(0);
            BASTable.getColumnModel().getColumn(0).setMaxWidth(0);
            BASTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            BASTable.getColumnModel().getColumn(0).setWidth(0);

            // Allows the count and active columns to shrink fully when the window is narrow.
            BASTable.getColumnModel().getColumn(2).setMinWidth(0);
            BASTable.getColumnModel().getColumn(3).setMinWidth(0);

            BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            BASTable.getTableHeader().setReorderingAllowed(false);
            BASTable.setRequestFocusEnabled(true);

            BASTable.setAutoResizeMode(BASTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            BASTable.setCellSelectionEnabled(false);
            BASTable.setRowSelectionAllowed(true);
            BASTable.addMouseListener(new SetThresholdPurgeDialog_BASTable_mouseAdapter(this));
        }
        return BASTable;
    }

    /**
     * Ignores clicks while no row is selected. Otherwise it selects the row under the pointer,
     * defaulting to row 0 when no event is given.
     */
    void BASTable_mouseClicked(MouseEvent e) {
        int selRow = getBASTable().getSelectedRow();
        if (selRow == -1 || selRow >= getBASTable().getRowCount()) {
            return;
        }
        int row = 0;
        int column = 0;
        if (e != null) {
            row = getBASTable().rowAtPoint(new Point(e.getX(), e.getY()));
            column = getBASTable().columnAtPoint(new Point(e.getX(), e.getY()));
        }
        getBASTable().changeSelection(row, column, false, false);

        if (row >= 0 && row < getBASTable().getRowCount()) {
            key = (String) getBASTable().getValueAt(row, 0);
            selectedBAS = ToolLib.getBASForVirtualSnapshot(parent, key.split("[/]"));
        } else {
            selectedBAS = null;
        }

        // fall back to the previously selected row
        if (selectedBAS == null && selRow >= 0 && selRow < getBASTable().getRowCount()) {
            key = (String) getBASTable().getValueAt(selRow, 0);
            selectedBAS = ToolLib.getBASForVirtualSnapshot(parent, key.split("[/]"));
        }
        if (selectedBAS == null) {
            return;
        }

    }

    /**
     * Clears the rows and selectedBAS, then adds one row per BAS of the SAS that is not being
     * deleted.
     */
    public void initRelatedBASInfo(SAS sas) {

        ArrayList bases = sas.getBelongBASforVirtualSnapshot();
        getDefaultTableModelBAS().setRowCount(0);
        selectedBAS = null;

        for (Iterator it = bases.iterator(); it.hasNext();) {
            BAS bas = (BAS) it.next();

            BAT bat = bas.getOwnVV();
            if (bas.deleting == true) {
                continue;
            }

            // load the backup schedule if it has not been fetched yet
            if (bas.backups.size() == 0 && bas.isBATOpInProgress() == false) {
                // A failed fetch is only logged at debug level; the row is still added and its
                // purge column then shows "Not Defined".
                try {
                    bas.backups.addAll(bas.device.getBackupSchedule(bas));
                } catch (Exception e) {
                    ToolLib.log.debug(e);
                }
            }

            // The other four cells are left empty in the stored row, because the model computes
            // them from this key.
            getDefaultTableModelBAS().addRow(new Object[] { new String(bas.device.uid + "/" + bas.device.getAgent().ip +
                                                                       "/" + bat.getBATUid()) });
        }
        getDefaultTableModelBAS().fireTableDataChanged();
        // This only moves the highlight to row 0; selectedBAS stays null until the user clicks a
        // row, so Edit does nothing before that.
        if (getBASTable().getRowCount() > 0) {
            getBASTable().changeSelection(0, 0, false, false);
        }
    }

    public javax.swing.table.DefaultTableModel getDefaultTableModelBAS() {
        if (BASTableModel == null) {
            // Column 0 is the stored key. Column 1 is the volume name. Column 2 is the active BAT
            // count over the device limit. Column 3 is Yes or No. Column 4 is the purge rule of
            // the first backup schedule.
            BASTableModel = new javax.swing.table.DefaultTableModel() {

                @Override
                public Object getValueAt(int row, int column) {

                    if (row == -1) {
                        return null;
                    }
                    Vector v = null;
                    try {
                        // A row index outside the data leaves v null, and the method then returns
                        // null.
                        v = (Vector) dataVector.elementAt(row);
                    } catch (Exception e) {

                    }

                    // values are resolved from the stored key on every call
                    if (v != null && v.size() >= 1) {
                        String UID = (String) v.elementAt(0);

                        BAS selectedBas = ToolLib.getBASForVirtualSnapshot(parent, UID.split("[/]"));
                        // If the key no longer resolves, only column 0 keeps its value, so a later
                        // click can still read the key while the other cells stay blank.
                        if (selectedBas == null) {
                            if (column == 0) {
                                return UID;
                            }
                            return null;
                        } else {
                            switch (column) {
                                case 0:
                                    return UID;
                                case 1:

                                    return selectedBas.getOwnVV().getName();
                                case 2:
                                    // The limit comes from the device currently selected in the
                                    // pool pane, for example "3 / 32".
                                    return selectedBas.getCurrentActivatedAndValidBATCnt() + " / " +
                                           getGlobalMaxActBATCount();

                                case 3:

                                    return selectedBas.isActive() ? "Yes" : "No";
                                case 4: {

                                    Object jpp = null;

                                    BackupSchedule bs;
                                    int threVal;
                                    // Shows "Not Defined" when there is no schedule or it has no
                                    // threshold. When the purge type is not 0, the threshold is
                                    // shown as a count minus one, so a value of 5 replaces
                                    // #SICOUNT# with 4.
                                    if (selectedBas.backups.size() > 0 &&
                                        (bs = (BackupSchedule) selectedBas.backups.get(0)).purgeThres.length > 0) {
                                        threVal = bs.purgeThres[0];
                                    } else {
                                        return "Not Defined";
                                    }

                                    int tmpval = 0;

                                    String timeType = null;

                                    // Type 0 stores seconds, reduced to the largest whole unit:
                                    // 1209600 gives 336 hours, then 14 days, then 2 Week(s), while
                                    // 90000 gives 25 hours and stays as Hour(s). Integer division
                                    // drops remainders, so 5400 shows 1 hour.
                                    if (bs.purgeType[0] == 0) {
                                        tmpval = threVal / 3600;
                                        if (tmpval % 24 == 0) {
                                            tmpval = tmpval / 24;
                                            timeType = "Day(s)";
                                            if (tmpval % 7 == 0) {
                                                tmpval = tmpval / 7;
                                                timeType = "Week(s)";
                                            }
                                        } else {
                                            timeType = "Hour(s)";
                                        }

                                        return IFTParameter.getProperty("configDS_Snapshot_KeepInTime") + " " + tmpval +
                                               " " + timeType;
                                    } else {

                                        // Otherwise show the pruning schedule by snapshot count
                                        return IFTParameter.getProperty("configDS_Snapshot_KeepInSICount").replaceAll("#SICOUNT#",
                                                                                                                      Integer.toString(threVal -
                                                                                                                                       1));

                                    }
                                }
                                default:
                                    return UID;

                            }
                        }

                    }
                    return null;
                }
            };

            // The model starts with no rows and uses the five headers from colBAS.
            BASTableModel.setDataVector(null, colBAS);
        }
        return BASTableModel;
    }

    public void init() {

        // Headers must be filled before getBASTable is called below, since creating the table
        // builds the model from colBAS.
        colBAS.clear();

        colBAS.add(" ");

        colBAS.add(IFTParameter.getProperty("dialog_tableHeader_VVName"));

        colBAS.add(IFTParameter.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"));
        colBAS.add(IFTParameter.getProperty("configDS_SnapShot_TableHeader_BAS_Active"));
        colBAS.add(IFTParameter.getProperty("configDS_SnapShot_TableHeader_BAS_PurgePolicy"));

        basPrunePane = new PurgePolicyPane(IFTParameter.getProperty("configDS_SnapShot_MenuItem_PurgePolicy"), parent,
                                           this);

        IftCategoryPanel basCategoryPanel = new IftCategoryPanel("Virtual Volume", getBASTable());
        basCategoryPanel.setSize(400, 200);

        this.initIftPopWindow(new IftVerticalPanel(new JComponent[] { basCategoryPanel }, true,
                                                   IftHorizontalPanel.LayoutMode.InterComponent),
                              new JButton[] { getSetBASPruneButton(), getJButtonCancel() });
    }

    public JButton getSetBASPruneButton() {
        if (setBASPruneButton == null) {
            setBASPruneButton = new IftButton();
            setBASPruneButton.setAction(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Opens the purge pane for the clicked BAS, then rereads the rows so the purge
                    // column reflects the change; rereading also resets selectedBAS to null.
                    if (selectedBAS == null) {
                        return;
                    }
                    basPrunePane.show(selectedBAS);
                    initRelatedBASInfo((SAS) basOrsas);

                }

            });

            setBASPruneButton.setText(IFTParameter.getProperty("button_edit"));
        }
        return setBASPruneButton;
    }

    public int getGlobalMaxActBATCount() {
        // Called on every read of column 2, so the shown limit follows whichever device the pool
        // pane has selected at that moment.
        return parent.getConfigPoolPane().getSelectedDevice().maxSnapshotCountPerVolume();
    }

    protected JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new IftButton();
            jButtonCancel.setAction(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Hides the dialog so showIt can reuse the instance with another SAS.
                    SetThresholdPurgeDialog.this.setVisible(false);

                }

            });
            jButtonCancel.setText(IFTParameter.getProperty("spaceThreshold_ButCancel"));
        }
        return jButtonCancel;
    }

    /**
     * Rows are filled before pack, so the dialog is sized to the loaded table.
     */
    public void showIt(SAS basOrsas) {
        this.basOrsas = basOrsas;
        initRelatedBASInfo(basOrsas);

        this.pack();
        this.setLocationRelativeTo(null);
        this.setVisible(true);

    }

    @Override
    public void dispose() {
        super.dispose();

    }

    /**
     * Forwards table clicks to BASTable_mouseClicked on the owning dialog.
     */
    class SetThresholdPurgeDialog_BASTable_mouseAdapter extends java.awt.event.MouseAdapter {

        SetThresholdPurgeDialog adaptee;

        SetThresholdPurgeDialog_BASTable_mouseAdapter(SetThresholdPurgeDialog adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            adaptee.BASTable_mouseClicked(e);
        }

    }

}
