/*
 * Shows the virtual volumes of the devices the main frame manages in a table, with a detail table
 * and a usage pie chart for the selected volume. It offers create, delete, edit, expand, map,
 * unmap, tier ratio, tiered migration, reclaim, flush and unassign actions through a toolbar and a
 * popup menu. initValue fills the main frame's shared volume and schedule table models with hidden
 * keys of the form deviceUid/agentIp/batUid, and notifyCall keeps those models current from device
 * notifications. A selection becomes a BAT again by splitting its key and calling
 * ToolLib.getVirtualVol. That BAT drives initDetail, reInitPieChart and
 * reInitJJToolBarBarAndJPopupMenu1, which must build the popup before it is shown, and the inner
 * Handler runs the actions, handing long device work to SwingWorker threads that report through
 * the main frame's progress window.
 */
package pelraNor.configuation;

import GalveFen.IftAreaPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPieChart;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.filterObject;
import autoraidclass.data.wwnObject;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import ndmpd.ScheduleThread;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.CreateVVProcess;
import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.HostLunMap.LunMapSetting;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.dialog.VirtualVol.ExpandDialog;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.NotifyObserver;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

/**
 * Implementing SetTextCall and NotifyGUIHandler lets the main frame push language changes through
 * setText and device events through notifyCall. The volume and schedule table models come from the
 * parent MainFrame, so any other code holding those models sees the same rows this pane adds and
 * removes.
 */
public class ConfigVirtualVolumePane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {
    MainFrame parent;
    /**
     * One Handler instance serves both the toolbar buttons and the popup items, so either route to
     * an operation runs the same method against the row selected at click time.
     */
    Handler handler = new Handler();
    /**
     * Handed to the navigation tree by getTreeSelectionListener; it swaps this pane into the main
     * frame's action view when the pane's own node is chosen.
     */
    NaviTreeSelectionListener treeListener;
    /**
     * Tree node labelled with the localized virtual volume text. NaviTreeSelectionListener
     * recognizes this pane's node by comparing a node's user object with that same property, and
     * setText resets the label after a language change so the comparison keeps matching.
     */
    DefaultMutableTreeNode rootNode;
    /**
     * Category panels are created lazily by their getters; initialize calls those getters, and
     * setText later dereferences the fields directly.
     */
    private IftCategoryPanel jTopPanel = null;
    private IftCategoryPanel jBottomPanel = null;
    private IftCategoryPanel jBottomPanel2 = null;
    private JScrollPane jScrollPane1 = null;
    private JScrollPane jScrollPane2 = null;
    private IftTable jTableVirtualVol = null;
    private DefaultTableModel defaultTableModelVVDetail = null;
    Vector colVirtualVol = null;
    Vector colVirtualVolDetail = null;
    private IftTable jTableDetail = null;
    private JPopupMenu jPopupMenu1 = null;
    private JMenuItem jMenuItemCreate = null;
    private JMenuItem jMenuItemDelete = null;
    private JMenuItem jMenuItemEdit = null;
    private JMenuItem jMenuItemExpand = null;
    private JMenuItem jMenuItemFlushSetting = null;
    private JMenuItem jMenuItemUnassignTarget = null;
    private JMenuItem jMenuItemMapA = null;
    private JPanel jPanel1 = null;
    private JToolBar jJToolBarBar = null;
    private IftButton jButtonCreate = null;
    private IftButton jButtonDelete = null;
    private IftButton jButtonEdit = null;
    /**
     * Holds the create, delete and edit buttons in that order for the top category panel; the same
     * button instances are enabled and disabled by reInitJJToolBarBarAndJPopupMenu1.
     */
    private ArrayList<JButton> buttonList = null;
    private JMenu jMenuUnmap = null;
    private JMenu jmenuLunMap_mnu = null;
    private JMenuItem jMenuItemMapB = null;
    private JMenuItem jMenuItemTierRatio;
    private JMenuItem jMenuItemTieredMigrate;
    private JMenuItem jMenuItemReclaim;
    String[] piePioStr = {"Others"};
    /**
     * Usage chart of the selected volume; reInitPieChart clears it and feeds new series names and
     * percentages through pieChart.update.
     */
    IftPieChart pieChart = new IftPieChart("Not Used", piePioStr);
    JPanel piePanel = pieChart.createPanel("", 120, 120, 40, 40, 120, 120);
    /**
     * Key of the row last resolved by getSelectedVirtualVol or by a mouse click, in the form
     * deviceUid/agentIp/batUid. It is reset to null at the start of each of those lookups, so it
     * stays null when nothing is selected or reading the key fails.
     */
    private String selectedKey = null;
    private JMenuItem jMenuItemMap = null;
    /**
     * notifyUpdate is called on it after a full table refresh in notifyCall, so observers
     * registered on it can react to changed mappings.
     */
    NotifyObserver lunNotifyObserver = new NotifyObserver();
    private JMenuItem jMenuItemUnmap = null;

    /**
     * Registers with the main frame before the widgets are built, so from then on the frame can
     * route device notifications to notifyCall.
     */
    public ConfigVirtualVolumePane(MainFrame parent) {
        this.parent = parent;
        parent.setNotifyGUIHandler(this);
        initialize();
    }

    /**
     * Lays out the volume table with its buttons on top and, below it, the detail table beside the
     * usage pie; an ancestor listener ties the volume polling thread to whether the pane is in a
     * displayed hierarchy.
     */
    private void initialize() {
        treeListener = new NaviTreeSelectionListener();
        rootNode = new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_childNode_VirtualVol"));
        setPreferredSize(new Dimension(300, 400));
        setSize(new Dimension(407, 400));
        // The horizontal panel puts the detail table on the left and the pie on the right; the
        // vertical panel stacks the volume table above both.
        IftHorizontalPanel panel = new IftHorizontalPanel(new JComponent[] {getJBottomPanel(), getJBottomPanel2()});
        add(new IftVerticalPanel(new JComponent[] {getJTopPanel(), panel}), true);
        // Resumes the volume polling thread when the pane is added to a hierarchy and pauses it
        // when removed, so polling is paused while another pane occupies the action view.
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
                this_ancestorAdded(event);
            }

            public void ancestorMoved(AncestorEvent event) {
            }

            public void ancestorRemoved(AncestorEvent event) {
                this_ancestorRemoved(event);
            }
        });
        revalidate();
        repaint();
    }

    /**
     * setContinue runs on a SwingWorker thread instead of the event thread. The synchronized
     * modifier covers only creating and starting the worker, not the setContinue call that the
     * worker makes later.
     */
    synchronized void this_ancestorAdded(AncestorEvent event) {
        new SwingWorker() {
            @Override
            public Object construct() {
                parent.getVirtualVolPollingThread().setContinue();
                return this;
            }
        }.start();
    }

    /**
     * Pausing is done directly on the calling thread, without a worker.
     */
    void this_ancestorRemoved(AncestorEvent event) {
        parent.getVirtualVolPollingThread().setPause();
    }

    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /**
     * Building the top panel also builds the three buttons, in the order create, delete, edit.
     * setText reads jTopPanel and the button fields without null checks, so it relies on
     * initialize having called this getter.
     */
    private IftCategoryPanel getJTopPanel() {
        if (jTopPanel == null) {
            buttonList = new ArrayList<JButton>();
            buttonList.add(getJButtonCreate());
            buttonList.add(getJButtonDelete());
            buttonList.add(getJButtonEdit());
            jTopPanel = new IftCategoryPanel(IFTParameter.getProperty("virtualVolumePane_table"), getJTableVirtualVol(), buttonList);
        }
        return jTopPanel;
    }

    /**
     * Category panel around the detail table filled by initDetail.
     */
    private IftCategoryPanel getJBottomPanel() {
        if (jBottomPanel == null) {
            jBottomPanel = new IftCategoryPanel(IFTParameter.getProperty("virtualVolumePane_tableDetail"), getJTableDetail());
        }
        return jBottomPanel;
    }

    /**
     * Category panel around the pie chart panel created with the field initializers.
     */
    private IftCategoryPanel getJBottomPanel2() {
        if (jBottomPanel2 == null) {
            jBottomPanel2 = new IftCategoryPanel(IFTParameter.getProperty("virtualVolumePane_volumeUsage"), piePanel);
        }
        return jBottomPanel2;
    }

    /**
     * Wraps the volume table in a scroll pane for getJPanel1; the category panels built in
     * initialize receive the tables themselves.
     */
    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            jScrollPane1.setViewportView(getJTableVirtualVol());
        }
        return jScrollPane1;
    }

    /**
     * Wraps the detail table in a scroll pane in the same way.
     */
    private JScrollPane getJScrollPane2() {
        if (jScrollPane2 == null) {
            jScrollPane2 = new JScrollPane();
            jScrollPane2.setViewportView(getJTableDetail());
        }
        return jScrollPane2;
    }

    /**
     * Builds the volume table lazily on the parent's shared model. Cells are read-only, hidden
     * column 0 carries the key that the lookups in this pane split on '/', and column 1 is drawn
     * with the frame's color renderer.
     */
    public IftTable getJTableVirtualVol() {
        if (jTableVirtualVol == null) {
            // The second constructor argument differs from the detail table's, which passes false;
            // its effect lies in IftTable.
            jTableVirtualVol = new IftTable(parent.getDefaultTableModelVV(), true) {
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                // Stretches the table to the viewport's height when the viewport is taller than
                // the rows need, so the empty area below the last row still belongs to the table;
                // otherwise it returns false and the scroll pane scrolls over the full preferred
                // height.
                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        return parent.getHeight() > getPreferredSize().height;
                    }
                    return false;
                }
            };
            // Mouse clicks go through the adapter class to jTableVirtualVol_mouseClicked, which
            // refreshes the detail view and the menus.
            jTableVirtualVol.addMouseListener(new ConfigVirtualVolumePane_jTableVirtualVol_mouseAdapter(this));
            // column 0 holds the hidden row key
            jTableVirtualVol.getColumnModel().getColumn(0).setMinWidth(0);
            jTableVirtualVol.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableVirtualVol.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableVirtualVol.getColumnModel().getColumn(0).setWidth(0);
            // Column 1 shows the volume label, which getMaxVVIndex parses for its trailing number.
            jTableVirtualVol.getColumnModel().getColumn(1).setCellRenderer(parent.getColorRenderer());
            // Single selection keeps the selected row to one volume, which the Handler methods
            // assume by reading getSelectedRow.
            jTableVirtualVol.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Arrow keys change the selection without a mouse click, so keyReleased refreshes the
            // detail view from the newly selected row; toolbar and popup states are not rebuilt
            // here.
            jTableVirtualVol.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent event) {
                }

                public void keyPressed(KeyEvent event) {
                }

                public void keyReleased(KeyEvent event) {
                    initDetail();
                }
            });
            ((JLabel) jTableVirtualVol.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
        }
        return jTableVirtualVol;
    }

    /**
     * Scans column 1 of every row, takes the last space-separated word and parses it as an
     * integer, keeping the largest. For rows 'VV 7' and 'VV 12' it returns 12; rows whose last
     * word is not a number are skipped by the empty catch, and an empty table yields 0.
     */
    public int getMaxVVIndex() {
        int result = 0;
        for (int i = 0; i < getJTableVirtualVol().getRowCount(); i++) {
            try {
                // trim before split keeps trailing spaces from producing an empty last word.
                String[] lunID = getJTableVirtualVol().getValueAt(i, 1).toString().trim().split("[ ]");
                int lun = Integer.valueOf(lunID[lunID.length - 1]).intValue();
                result = result > lun ? result : lun;
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Two-column item and description table that initDetail rebuilds; it is not editable and its
     * rows cannot be selected.
     */
    private IftTable getJTableDetail() {
        if (jTableDetail == null) {
            jTableDetail = new IftTable(getDefaultTableModelVVDetail(), false) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component c = super.prepareRenderer(renderer, row, column);
                    if (c instanceof JComponent) {
                        JComponent jc = (JComponent) c;
                        // getValueAt is checked with instanceof first, so numeric cells such as
                        // the Long block counts are skipped.
                        if ((getValueAt(row, column) instanceof String) && ((String) getValueAt(row, column)).startsWith("Channel")) {
                            jc.setToolTipText((String) getValueAt(row, column));
                        }
                    }

                    return c;
                }

                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        return parent.getHeight() > getPreferredSize().height;
                    }
                    return false;
                }

                // Empty override: JTable routes mouse and key selection through changeSelection,
                // so detail rows are never selected.
                @Override
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                }
            };
            // Selection colors follow the main frame's shared constants.
            jTableDetail.setSelectionBackground(MainFrame.selectedBackground);
            jTableDetail.setSelectionForeground(MainFrame.selectedForeground);
            jTableDetail.setShowVerticalLines(true);
            jTableDetail.setShowHorizontalLines(false);
            // Header columns are fixed in place.
            jTableDetail.getTableHeader().setReorderingAllowed(false);
            ((JLabel) jTableDetail.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
        }
        return jTableDetail;
    }

    /**
     * Column headers for the detail model, built once from localized properties; the Vector is
     * reused on later calls.
     */
    private Vector colVirtualVolDetail() {
        if (colVirtualVolDetail == null) {
            colVirtualVolDetail = new Vector();
            colVirtualVolDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
            colVirtualVolDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
        }
        return colVirtualVolDetail;
    }

    /**
     * setDataVector with null data yields an empty model with the two header columns; initDetail
     * appends rows to it and clears it with setRowCount(0).
     */
    public DefaultTableModel getDefaultTableModelVVDetail() {
        if (defaultTableModelVVDetail == null) {
            defaultTableModelVVDetail = new DefaultTableModel();
            defaultTableModelVVDetail.setDataVector(null, colVirtualVolDetail());
        }
        return defaultTableModelVVDetail;
    }

    /**
     * Returns null until reInitJJToolBarBarAndJPopupMenu1 has run once, because that method
     * creates the menu; callers rebuild it right before showing it.
     */
    private JPopupMenu getJPopupMenu1() {
        return jPopupMenu1;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * Reads the hidden key of the selected row, splits it into device uid, agent ip and volume
     * uid, and resolves it with ToolLib.getVirtualVol. Returns null when no row is selected or the
     * lookup throws; as a side effect selectedKey is first cleared and then set to the key that
     * was read.
     */
    public BAT getSelectedVirtualVol() {
        selectedKey = null;
        BAT bat = null;
        if (getJTableVirtualVol().getSelectedRow() != -1)
            try {
                selectedKey = (String) getJTableVirtualVol().getValueAt(getJTableVirtualVol().
                        getSelectedRow(), 0);
                bat = ToolLib.getVirtualVol(parent, selectedKey.split("[/]"));
            } catch (Exception ex) {
            }
        return bat;
    }

    /**
     * Goes through getSelectedVirtualVol, so it also refreshes selectedKey; returns the selected
     * volume's device, or null when no volume resolves.
     */
    public Device getSelectedDevice() {
        BAT bat = getSelectedVirtualVol();
        if (bat == null)
            return null;
        return bat.device;
    }

    /**
     * setText comes after setAction because setAction takes the button text from the action, which
     * has no name here, and would overwrite a label set earlier. The item runs the same create
     * handler as the toolbar button.
     */
    private JMenuItem getJMenuItemCreate() {
        if (jMenuItemCreate == null) {
            jMenuItemCreate = new JMenuItem();
            jMenuItemCreate.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.createActionPerformed(event);
                }
            });
            jMenuItemCreate.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Create"));
        }
        return jMenuItemCreate;
    }

    /**
     * Shares deleteVirtualVolActionPerformed with the toolbar delete button; same setAction then
     * setText order.
     */
    private JMenuItem getJMenuItemDelete() {
        if (jMenuItemDelete == null) {
            jMenuItemDelete = new JMenuItem();
            jMenuItemDelete.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.deleteVirtualVolActionPerformed(event);
                }
            });
            jMenuItemDelete.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Del"));
        }
        return jMenuItemDelete;
    }

    /**
     * Shares setNameActionPerformed with the toolbar edit button, which opens the volume editor
     * dialog.
     */
    private JMenuItem getJMenuItemEdit() {
        if (jMenuItemEdit == null) {
            jMenuItemEdit = new JMenuItem();
            jMenuItemEdit.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.setNameActionPerformed(event);
                }
            });
            jMenuItemEdit.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Edit"));
        }
        return jMenuItemEdit;
    }

    /**
     * Added to the popup with the supportTiering setting; enabled when the volume's SAS has more
     * than one tier group and no tiered migration is running.
     */
    private JMenuItem getJMenuItemTierRatio() {
        if (jMenuItemTierRatio == null) {
            jMenuItemTierRatio = new JMenuItem();
            jMenuItemTierRatio.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.tierRatioActionPerformed(event);
                }
            });
            jMenuItemTierRatio.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_RatioSetting"));
        }
        return jMenuItemTierRatio;
    }

    /**
     * Stays enabled while a tiered migration runs, because tieredMigrationActionPerformed then
     * offers to abort it; tierRatioActionPerformed also checks its enabled state before offering a
     * migration.
     */
    private JMenuItem getJMenuItemTieredMigration() {
        if (jMenuItemTieredMigrate == null) {
            jMenuItemTieredMigrate = new JMenuItem();
            jMenuItemTieredMigrate.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.tieredMigrationActionPerformed(event);
                }
            });
            jMenuItemTieredMigrate.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_DataTieredMigration"));
        }
        return jMenuItemTieredMigrate;
    }

    /**
     * Enabled for volumes that are not assigned to a remote subsystem and whose device manager
     * passes canDoVirtualVolumeFunction.
     */
    private JMenuItem getJMenuItemExpand() {
        if (jMenuItemExpand == null) {
            jMenuItemExpand = new JMenuItem();
            jMenuItemExpand.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.expandActionPerformed(event);
                }
            });
            jMenuItemExpand.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Expand"));
        }
        return jMenuItemExpand;
    }

    /**
     * Added with the supportReclaim setting; enabled for inband agents when device and volume
     * support reclaim and no reclaim is running.
     */
    private JMenuItem getJMenuItemReclaim() {
        if (jMenuItemReclaim == null) {
            jMenuItemReclaim = new JMenuItem();
            jMenuItemReclaim.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.reclaimActionPerformed(event);
                }
            });
            jMenuItemReclaim.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Reclaim"));
        }
        return jMenuItemReclaim;
    }

    /**
     * Added with the OutbandFlush setting and enabled for agents that are not inband.
     */
    private JMenuItem getJMenuItemFlushSetting() {
        if (jMenuItemFlushSetting == null) {
            jMenuItemFlushSetting = new JMenuItem();
            jMenuItemFlushSetting.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.flushSettingPerformed(event);
                }
            });
            jMenuItemFlushSetting.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_OutbandFlushSetting"));
        }
        return jMenuItemFlushSetting;
    }

    /**
     * Added to the popup when the volume is assigned to a remote subsystem;
     * reInitJJToolBarBarAndJPopupMenu1 does not change its enabled state.
     */
    private JMenuItem getJMenuItemUnassignTarget() {
        if (jMenuItemUnassignTarget == null) {
            jMenuItemUnassignTarget = new JMenuItem();
            jMenuItemUnassignTarget.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.unassignTargetActionPerformed(event);
                }
            });
            jMenuItemUnassignTarget.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnassignVV"));
        }
        return jMenuItemUnassignTarget;
    }

    /**
     * Two do-while(false) blocks act as sections that can be left with break. The first resolves
     * the selected row's volume and refreshes toolbar and popup; the second shows the popup on a
     * right click or fills the detail view on a left click. A null event clears selectedKey and
     * does nothing else.
     */
    public void jTableVirtualVol_mouseClicked(MouseEvent e) {
        selectedKey = null;
        BAT selectedVV = null;
        // With no selected row this block breaks before the lookup, so selectedVV stays null and
        // the popup later shows the disabled item set.
        do {
            if (e == null)
                break;
            int column = getJTableVirtualVol().columnAtPoint(new Point(e.getX(), e.getY()));
            if (getJTableVirtualVol().getSelectedRow() == -1)
                break;
            try {
                selectedKey = (String) getJTableVirtualVol().getValueAt(getJTableVirtualVol().
                        getSelectedRow(), 0);
                selectedVV = ToolLib.getVirtualVol(parent, selectedKey.split("[/]"));
                ToolLib.log.debug("Click getJTableVirtualVol " + selectedVV);
                reInitJJToolBarBarAndJPopupMenu1(selectedVV);
            } catch (Exception ex) {
                ToolLib.log.debug("jTableVirtualVol_mouseClicked ", ex);
            }
        } while (false);

        do {
            // The popup is rebuilt right before showing. When no row was selected the first block
            // skipped its rebuild, so this call is what creates the menu before getJPopupMenu1 is
            // used.
            if ((e != null) && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
                reInitJJToolBarBarAndJPopupMenu1(selectedVV);
                getJPopupMenu1().show(getJTableVirtualVol(), e.getX(), e.getY());
            }

            // A left click on a selected row fills the detail table and pie from the volume
            // resolved above, which may be null if the lookup failed.
            if ((e != null) && (e.getButton() == MouseEvent.BUTTON1) &&
                    (getJTableVirtualVol().getSelectedRow() != -1)) {
                if (getJTableVirtualVol().getSelectedRow() == -1) {
                    return;
                }
                initDetail(selectedVV);
            }
        } while (false);
    }

    /**
     * Resolves the selected row like getSelectedVirtualVol but without touching selectedKey. With
     * no selection it clears the detail view through initDetail(null); a failed lookup is
     * swallowed and leaves the previous detail rows in place.
     */
    public void initDetail() {
        if (getJTableVirtualVol().getSelectedRow() != -1)
            try {
                String selectedKey = (String) getJTableVirtualVol().getValueAt(getJTableVirtualVol().
                        getSelectedRow(), 0);
                BAT bat = ToolLib.getVirtualVol(parent, selectedKey.split("[/]"));
                initDetail(bat);
            } catch (Exception ex) {
            }
        else
            initDetail(null);
    }

    /**
     * Clears the detail rows and the pie, then appends rows in a fixed order: name, ID, activation
     * time, size, used size, the two block counts and comment, then the optional mount state,
     * progress, full initialization, tier residency and mapping rows, and finally redraws the pie.
     * A null volume leaves both empty.
     */
    public void initDetail(BAT bat) {
        ((DefaultTableModel) this.getJTableDetail().getModel()).setRowCount(0);
        pieChart.clear();
        if (bat == null) {
            return;
        }
        // Each row is an item label from the localized properties and its value; sizes go through
        // Tool.getSizeUnitString for display.
        getDefaultTableModelVVDetail().
                addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_VVName"),
                                     bat.getName()});
        getDefaultTableModelVVDetail().
                addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVID"),
                                     bat.getBATIdString()});
        // A nonzero activation schedule time marks the activation time with a trailing '+'.
        getDefaultTableModelVVDetail().
                addRow(new Object[] {IFTParameter.getProperty("snapshotPane_tableCol_ActivationTime"),
                                     bat.getActScheduleTime() != 0 ? bat.getActActualTimeString() +
                                                                     "+" :
                                                                     bat.getActActualTimeString()});
        getDefaultTableModelVVDetail().
                addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVSize"),
                                     Tool.getSizeUnitString(bat.getSize())});
        getDefaultTableModelVVDetail().
                addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVUsed"),
                                     Tool.getSizeUnitString(bat.getVVUsedSize())});
        getDefaultTableModelVVDetail().addRow(new Object[] {
                                                            IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVValidDataBlock"),
                                                            new Long(bat.getNumOfDataBlockFilled())});
        getDefaultTableModelVVDetail().addRow(new Object[] {
                                                            IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVTotalDataBlockFilled"),
                                                            new Long(bat.getNumOfBATFilled())});
        getDefaultTableModelVVDetail().
                addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailComment"),
                                     bat.getComment()});
        // The mount state comes from the first BAS in getBelongBASForVirtualSnapshot; the row is
        // left out when that list is empty.
        if (bat.getBelongBASForVirtualSnapshot().size() != 0) {
            BAS bas = (BAS) bat.getBelongBASForVirtualSnapshot().get(0);
            getDefaultTableModelVVDetail().
                    addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVMountStatus"),
                                         bas.getMountStateString()});
        }
        // The progress text starts at '--' and collects up to two parts. With a tier migration at
        // 40 and a reclaim at 10 it becomes 'Tier migrating (40 %), Space reclaiming (10 %)'; the
        // tier part also needs the supportTiering setting.
        if (IFTParameter.getSets("supportReclaim").equals("true")) {
            String progress = "--";
            if (IFTParameter.getSets("supportTiering").equals("true") &&
                    bat.isDataTieredMigrationInProgress())
                progress = "Tier migrating (" + bat.getTieredMigrationPercentage() + " %)";
            if (bat.isReclaiming()) {
                String reclaimProgress =
                    "Space reclaiming (" + bat.getReclaimPercentage() + " %)";
                progress = progress.equals("--") ? reclaimProgress :
                           (progress + ", " + reclaimProgress);
            }

            getDefaultTableModelVVDetail().
                    addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVProgress"),
                                         progress});
        }
        // Reports isPreallocate of the volume's own BAS as Yes or No; the row is omitted when the
        // volume has no own BAS.
        BAS bas = bat.getOwnBAS();
        if (bas != null)
            getDefaultTableModelVVDetail().
                    addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVFullyInitialized"),
                                         (bas.isPreallocate()) ? "Yes" : "No"});
        // printing tiering information
        if (IFTParameter.getSets("supportTiering").equals("true")) {
            // Each entry of getTierOfVVConfig is a Vector read by position: 0 is the availability
            // flag, 1 the tier index, 4 the percentage and 5 the resident size as a number string.
            // Only available tiers get a row, and the first such row alone carries the tiering
            // header in front of its tier label.
            Vector temp = ToolLib.getTierOfVVConfig(parent, bat, 2);
            boolean hasShowHeader = false;
            for (int i = 0; i < temp.size(); i++) {
                Vector tierInfo = (Vector) temp.elementAt(i);
                if (Boolean.parseBoolean(tierInfo.get(0).toString())) { // which means it's a available tier, show it
                    getDefaultTableModelVVDetail().
                            addRow(new Object[] {
                                                 ((hasShowHeader == false) ?
                                                  (IFTParameter.getProperty("virtualVolPane_tableCol_DetailTiering") +
                                                   " ") : "") +
                                                 IFTParameter.getProperty("virtualVolPane_tableCol_DetailTieringIndex").
                                                 replace("#INDEX#",
                                                         tierInfo.get(1).toString()),
                                                 tierInfo.get(4).toString() +
                                                 " %, resided " +
                                                 Tool.getSizeUnitString(Double.
                                    parseDouble(tierInfo.get(5).toString()))});
                    hasShowHeader = true;
                }
            }
        }
        // Mapping rows: every LUN filter on the device whose getSnapshotLVolId equals this
        // volume's uid becomes a row, numbered from 1 into the '#NO#' placeholder of the label.
        boolean hasIQN = false;
        String groupName = "";
        IscsiIQN iNIQNFilter = null;
        wwnObject wwnFilter = null;
        long currentVVUid = bat.getBATUid();
        ArrayList<filterObject> filterList;
        // The filter list comes from the whole device, so the uid comparison below is what
        // restricts it to this volume.
        filterList = bat.device.dataManager.getEIObjects(DataManager.LUN_FILTER);
        int filterIndex = 0;
        for (filterObject filter : filterList) {
            long lvID = filter.getSnapshotLVolId();
            if (lvID != currentVVUid)
                continue;
            String filterHostID = filter.getHostId();
            // groupName and hasIQN are reset for each filter, so a group name or IQN match from an
            // earlier filter does not carry into the next row.
            groupName = "";
            hasIQN = false;
            if (filter.getName() != null) {
                groupName = filter.getName();
            }

            // The filter's host ID is looked up as an iSCSI IQN first when the device supports
            // IQNs; otherwise, or when no IQN matches, it is looked up as a WWN.
            if (bat.device.supportIscsiIQN()) {
                if (ToolLib.getIQNByID(bat.device, filterHostID) != null) {
                    hasIQN = true;
                    iNIQNFilter = ToolLib.getIQNByID(bat.device, filterHostID);
                }
            }
            if (hasIQN == false)
                wwnFilter = ToolLib.getWWNByID(bat.device, filterHostID);
            filterIndex++;
            // Both formats start with 'Channel', which the detail renderer turns into a tooltip.
            // Wildcard filters drop the host part, and the priority suffix is added with the
            // supportIOPriority setting.
            if (hasIQN) {
                getDefaultTableModelVVDetail().addRow(new Object[] {
                                                                    IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVMapText").
                                                                    replaceAll("#NO#",
                                                                               String.valueOf(filterIndex)),
                                                                    "Channel " +
                                                                    filter.getChannelNum() + ", SCSI ID " +
                                                                    filter.getScsiID() + ", LUN " +
                                                                    filter.getLunNum() + ", " +
                                                                    IFTParameter.
                                                                    getProperty("dialog_summaryItem_Lun") +
                                                                    " " +
                                                                    filter.getActualLun() +
                                                                    (filter.isWildCard() ? "" :
                                                                     (iNIQNFilter == null) ? "" :
                                                                     ", Host-IQN:" +
                                                                     iNIQNFilter.getHostIQN() +
                                                 "(Name: " + iNIQNFilter.getAliasName() +
                                                 (groupName.length() <= 0 ? ")" : ", Group:" +
                                                  groupName + ")")) +
                ((IFTParameter.getSets("supportIOPriority").equals("true")) ?
                 (", priority " + filter.getPriorityString()) : "")});
            } else {
                // WWN form: the raw host ID is always printed for non-wildcard filters, and the
                // alias and group are added when a WWN entry was found.
                getDefaultTableModelVVDetail().
                        addRow(new Object[] {IFTParameter.getProperty("virtualVolPane_tableCol_DetailVVMapText").
                                             replaceAll("#NO#", String.valueOf(filterIndex)),
                                             "Channel " + filter.getChannelNum() + ", SCSI ID " +
                                             filter.getScsiID() + ", LUN " + filter.getLunNum() +
                                             ", " + IFTParameter.getProperty("dialog_summaryItem_Lun") +
                                             " " +
                                             filter.getActualLun() +
                                             (filter.isWildCard() ? "" :
                                              ", Host-ID:" + filterHostID +
                                              (wwnFilter == null ? "" :
                                               "(Name: " + wwnFilter.
                                               getAliasName() + (groupName.length() <= 0 ? ")" :
                                    ", Group:" + groupName + ")"))) +
                                             ((IFTParameter.getSets("supportIOPriority").equals("true")) ?
                                              (", priority " + filter.getPriorityString()) : "")});
            }
        }
        // Refreshes the volume's capacity distribution over the SAS media extents before
        // reInitPieChart, whose tiered branch reads it through getCapaDistriOverMes. Skipped while
        // the volume is being created or deleted; a failure is only printed, and the pie then uses
        // whatever distribution the BAT already holds.
        SAS sas = bat.getOwnSAS();
        if ((sas != null) &&
                IFTParameter.getSets("supportTiering").equals("true") &&
                ToolLib.isStorageTieringSupport(parent, sas) &&
                !bat.isCreatingOrDeleting()) {
            try {
                sas.device.updateCatacityDistriOverMe(bat,
                                                      sas.getBelongMediaExtent().size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        reInitPieChart(bat);
    }

    /**
     * Draws the volume's space as percentages of its size. Without an own BAS or SAS the chart
     * stays cleared. With tiering, used space is split by tier; otherwise a volume whose size
     * equals the BAS minimum size gets used and reserved-free slices, and any other volume gets a
     * third slice for the remaining free space.
     */
    private void reInitPieChart(BAT bat) {
        pieChart.clear();
        if (bat == null)
            return;
        BAS bas = bat.getOwnBAS();
        if (bas == null)
            return;
        SAS sas = bat.getOwnSAS();
        if (sas == null)
            return;
        // The tiered layout needs both the supportTiering setting and tiering support on the
        // volume's SAS; other volumes use one of the two plain layouts below.
        if (IFTParameter.getSets("supportTiering").equals("true") &&
                ToolLib.isStorageTieringSupport(parent, sas)) {
            // True when the BAS minimum virtual volume size differs from the volume size; that
            // case adds the 'SizeFree' slice at index 2.
            boolean tmpIsUnused = (bas.getMinVirtualVolSize() != bat.getSize());
            ArrayList<dataServiceCode.TierMEListEntry> tierGrp = sas.getTierMediaExtentGroup();
            // Maps media extent uid to the volume's capacity on that extent, as filled by
            // updateCatacityDistriOverMe in initDetail.
            HashMap<Long, Long> overMeCapaDist = bat.getCapaDistriOverMes();
            ArrayList<Integer> tierGot = new ArrayList<Integer>();
            // Adds the volume's capacity on each media extent to the slot of that extent's tier.
            // The array has four slots indexed directly by getTier(), and extents without an entry
            // in the distribution map add nothing.
            long[] sizePerTier = new long[4];
            for (int i = 0; i < tierGrp.size(); i++)
                for (int j = 0; j < tierGrp.get(i).getUidList().size(); j++) { // geting size belong the me tier
                    Long sizeOverThisMe =
                        overMeCapaDist.get(tierGrp.get(i).getUidList().get(j)); // finding size over each me
                    if (sizeOverThisMe != null)
                        sizePerTier[tierGrp.get(i).getTier()] += sizeOverThisMe;
                }

            // Tiers with a positive sum go into tierGot in ascending order; totalUsedSize is the
            // sum over all four slots.
            long totalUsedSize = 0;
            for (int t = 0; t < sizePerTier.length; t++) {
                totalUsedSize += sizePerTier[t];
                if (sizePerTier[t] > 0) {
                    tierGot.add(t);
                }
            }

            // Slot layout: 0 holds the first used tier, or plain 'Used' when no tier has data; 1
            // the reserved free part; 2 the remaining free part when tmpIsUnused; then the other
            // used tiers. Example: tmpIsUnused with tiers 0 and 2 used gives 2 + 2 = 4 slots: tier
            // 0, reserved free, remaining free, tier 2.
            int elemCount =
                (tierGot.size() == 0) ? (1) : tierGot.size(); // 0 usage for all tier
            elemCount += tmpIsUnused ? 2 : 1; // used + tmpfree (+free)
            String[] serieName = new String[elemCount];
            if (tierGot.size() > 0) {
                serieName[0] =
                        IFTParameter.getProperty("virtualVolPane_pieChart_Used") + " (" +
                        IFTParameter.getProperty("dialogTiering_ColTierIndex") +
                        " " +
                        tierGot.get(0) + ")";
                // The loop starts past the free slots, so slot i maps to tierGot entry i - 2, or i
                // - 1 without the extra free slice; in the example above slot 3 maps to tierGot
                // entry 1, which is tier 2.
                for (int i = tmpIsUnused ? 3 : 2; i < serieName.length; i++) {
                    serieName[i] =
                            IFTParameter.getProperty("virtualVolPane_pieChart_Used") + " (" +
                            IFTParameter.getProperty("dialogTiering_ColTierIndex") +
                            " " +
                            tierGot.get(i - (tmpIsUnused ? 2 : 1)) + ")";
                }
            } else // 0 for all tier
                serieName[0] = IFTParameter.getProperty("virtualVolPane_pieChart_Used");
            // The reserved-free name is always in slot 1 and the size-free name in slot 2,
            // matching the free percentages computed next.
            serieName[1] = IFTParameter.getProperty("virtualVolPane_pieChart_ReserveFree");
            if (tmpIsUnused)
                serieName[2] = IFTParameter.getProperty("virtualVolPane_pieChart_SizeFree");
            double[] data = new double[serieName.length];
            // Free slices in percent of volume size. If the minimum size exceeds the tiered total,
            // reserved free is minimum minus used and remaining free is size minus minimum;
            // otherwise reserved free is 0 and remaining free is size minus the tiered total.
            // Example: size 200, minimum 50, used 20 gives 15 and 75.
            if (tmpIsUnused == false) {
                data[1] = ((double)(bas.getMinVirtualVolSize() - bat.getVVUsedSize())) / bat.getSize() *
                          100;
            } else {
                if (bas.getMinVirtualVolSize() > totalUsedSize) {
                    data[2] = ((double)(bat.getSize() - bas.getMinVirtualVolSize())) / bat.getSize() *
                              100;
                    data[1] = ((double)(bas.getMinVirtualVolSize() - bat.getVVUsedSize())) / bat.getSize() *
                              100;
                } else {
                    data[2] = ((double)(bat.getSize() - totalUsedSize)) / bat.getSize() * 100;
                    data[1] = 0;
                }
            }
            // Used slices use the same slot mapping as the names: slot 0 for the first used tier
            // and slots from 2 or 3 onward for the rest, each as that tier's size over volume size
            // times 100.
            if (tierGot.size() > 0) {
                double lastUsed = 0;
                data[0] =
                        ((double)(sizePerTier[tierGot.get(0)])) / bat.getSize() * 100;
                lastUsed += data[0];
                for (int i = tmpIsUnused ? 3 : 2; i < data.length; i++) {
                    data[i] =
                            ((double)(sizePerTier[tierGot.get(i - (tmpIsUnused ? 2 : 1))])) /
                            bat.getSize() * 100;
                    lastUsed += data[i];
                }
                // If the used slices add up to more than 100, the excess comes off the last
                // used-tier slot when there is more than one used tier, else off slot 0. Example
                // without tmpIsUnused and one tier at 102: elemCount is 2, so slot 0 drops to 100.
                if (lastUsed > 100) { // tweak the max usage over 100%
                    if (elemCount > (tmpIsUnused ? 3 : 2))
                        data[data.length - 1] -= lastUsed - 100;
                    else
                        data[0] -= lastUsed - 100;
                }
            } else // for all tier 0
                data[0] = 0;
            // Rounds each value to two decimals, so 33.333 becomes 33.33; the total can then miss
            // 100 by a small amount, which the next step absorbs.
            for (int i = 0; i < data.length; i++)
                data[i] =
                        ((double)Math.round(data[i] * 100)) / 100; // only use 2 decimal places for display
            double sum = 0;
            for (int i = 0; i < data.length; i++)
                sum += data[i];
            // Brings the total to 100 through the free slot. An excess is taken from it; if it
            // turns negative the shortfall moves to slot 0 and then to slot 1. A deficit is added
            // to it, or to slot 0 when the free slot is 0. Example: three slices of 33.33 sum to
            // about 99.99, so slot 2 becomes about 33.34.
            int freeSlot = tmpIsUnused ? 2 : 1;
            if (sum > 100) {
                data[freeSlot] -= (double)(sum - 100);
                if (data[freeSlot] < 0) { // reSet to 0 and mv minus value to prior item
                    data[0] += data[freeSlot];
                    data[freeSlot] = 0;
                    if (data[0] < 0) {
                        data[1] += data[0];
                        data[0] = 0;
                    }
                }
            } else if (sum < 100) {
                if (data[freeSlot] != 0)
                    data[freeSlot] += 100 - sum;
                else
                    data[0] += 100 - sum;
            }
            // The chart is sized from the main frame's action view, half its width and 9/20 of its
            // height; update failures are only logged.
            try {
                pieChart.update(serieName, data, true,
                                parent.actionViewPane.getWidth() / 2,
                                parent.actionViewPane.getHeight() * 9 / 20);
            } catch (Exception ex) {
                ToolLib.log.debug("update pieChart ", ex);
            }
        } else if (bas.getMinVirtualVolSize() == bat.getSize()) {
            String[] serieName =
            {IFTParameter.getProperty("virtualVolPane_pieChart_Used"), IFTParameter.getProperty("virtualVolPane_pieChart_ReserveFree")};
            double[] data = new double[2];
            data[1] = (double)(bas.getMinVirtualVolSize() - bat.getVVUsedSize()) / bat.getSize() * 100;
            data[0] =
                    (double)(bat.getVVUsedSize()) / bat.getSize() * 100;
            try {
                pieChart.update(serieName, data, true,
                                parent.actionViewPane.getWidth() / 2,
                                parent.actionViewPane.getHeight() * 9 / 20);
            } catch (Exception ex) {
                ToolLib.log.debug("update pieChart ", ex);
            }
        } else {
            // Plain layout for a volume larger or smaller than its BAS minimum, with a third slice
            // for the remaining free space.
            String[] serieName =
            {IFTParameter.getProperty("virtualVolPane_pieChart_Used"), IFTParameter.getProperty("virtualVolPane_pieChart_ReserveFree"),
             IFTParameter.getProperty("virtualVolPane_pieChart_SizeFree")};
            double[] data = new double[3];
            // Example: size 200, minimum 50, used 20 gives 10, 15 and 75. When used reaches the
            // minimum, for instance used 80, reserved free is 0 and the rest, 60, is remaining
            // free beside 40 used.
            if (bas.getMinVirtualVolSize() > bat.getVVUsedSize()) {
                data[2] =
                        (double)(bat.getSize() - bas.getMinVirtualVolSize()) / bat.getSize() * 100;
                data[1] =
                        (double)(bas.getMinVirtualVolSize() - bat.getVVUsedSize()) / bat.getSize() * 100;
            } else {
                data[2] =
                        (double)(bat.getSize() - bat.getVVUsedSize()) / bat.getSize() * 100;
                data[1] = 0;
            }
            data[0] = (double)bat.getVVUsedSize() / bat.getSize() * 100;
            try {
                pieChart.update(serieName, data, true,
                                parent.actionViewPane.getWidth() / 2,
                                parent.actionViewPane.getHeight() * 9 / 20);
            } catch (Exception ex) {
                ToolLib.log.debug("update pieChart ", ex);
            }
        }
    }

    /**
     * Rebuilds the shared volume and schedule models and clears the detail model by walking each
     * device manager's objects of kind 35. Copies of the manager map's values and of each object
     * list are iterated, so the loop runs over a snapshot instead of the live collections.
     */
    public void initValue() {
        parent.getDefaultTableModelVV().setRowCount(0);
        parent.getDefaultTableModelScheduleVV().setRowCount(0);
        getDefaultTableModelVVDetail().setRowCount(0);
        // row key: deviceUid/agentIp/batUid
        for (VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values())) {
            // Each object that reports isVirtualVolume gets a key row deviceUid/agentIp/batUid in
            // the volume model, for example '7/X/42' where X is the agent ip.
            for (BAT bat : new ArrayList<BAT>(mgr.getDevice().dataManager.getEIObjects(35))) {
                if (bat.isVirtualVolume())
                    parent.getDefaultTableModelVV().
                            addRow(new Object[] {new String(String.valueOf(bat.device.
                            uid) + "/" + bat.device.getAgent().ip + "/" +
                                                            String.valueOf(bat.getBATUid()))});
                // The schedule model gets the same key when the agent is inband, or when it is not
                // inband and the volume's flush information attribute is non-empty; the condition
                // reduces to inband or non-empty flush information.
                if (bat.isVirtualVolume() &&
                        ((!bat.device.getAgent().inband && !bat.getFlushInformationAttribute().equals("")) ||
                         bat.device.getAgent().inband))
                    parent.getDefaultTableModelScheduleVV().
                            addRow(new Object[] {new String(String.valueOf(bat.device.
                            uid) + "/" + bat.device.getAgent().ip + "/" +
                                                            String.valueOf(bat.getBATUid()))});
            }
        }
        ToolLib.log.debug("VV count " + parent.getDefaultTableModelVV().getRowCount());
    }

    /**
     * Places the scrolled volume table in the center of a BorderLayout panel.
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
            jPanel1.setLayout(new BorderLayout());
            jPanel1.add(getJScrollPane1(), BorderLayout.CENTER);
        }
        return jPanel1;
    }

    /**
     * Right-aligned, non-floating toolbar holding the create, delete and edit buttons; building it
     * also disables delete and edit through setDefaultDisabled.
     */
    private JToolBar getJJToolBarBar() {
        if (jJToolBarBar == null) {
            jJToolBarBar = new JToolBar();
            jJToolBarBar.setBackground(GalveFenInit.contentBackgroundColor);
            jJToolBarBar.setFloatable(false);
            jJToolBarBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
            jJToolBarBar.add(getJButtonCreate());
            jJToolBarBar.add(getJButtonDelete());
            jJToolBarBar.add(getJButtonEdit());
            setDefaultDisabled();
        }
        return jJToolBarBar;
    }

    /**
     * Puts delete and edit into their disabled state; create is left as it is.
     */
    public void setDefaultDisabled() {
        getJButtonDelete().setEnabled(false);
        getJButtonEdit().setEnabled(false);
    }

    /**
     * Public entry that rebuilds toolbar and popup for the current selection; it goes through
     * getSelectedVirtualVol and so also refreshes selectedKey.
     */
    public void reInitJJToolBarBarAndJPopupMenu1() {
        reInitJJToolBarBarAndJPopupMenu1(getSelectedVirtualVol());
    }

    /**
     * Disables the create, delete, edit, tier, expand, reclaim and flush controls and empties the
     * popup, then adds and enables items from the selected volume's state, so no enabled state
     * survives from an earlier selection. Without a volume or its device manager the popup holds
     * create, delete, edit, optional tier items, expand and optional reclaim, with only create
     * possibly enabled.
     */
    private void reInitJJToolBarBarAndJPopupMenu1(BAT selectedVV) {
        getJButtonCreate().setEnabled(false);
        getJButtonDelete().setEnabled(false);
        getJButtonEdit().setEnabled(false);
        boolean mapRemote = false;
        VSMDeviceMgr selectedMgr = null;
        if (selectedVV != null)
            selectedMgr = ToolLib.getDeviceMgrByUid(parent, selectedVV.device.uid);
        // The popup is created here on first use, which is why getJPopupMenu1 can return null
        // before this method has run.
        if (jPopupMenu1 == null) {
            jPopupMenu1 = new JPopupMenu();
        }
        jPopupMenu1.removeAll();
        getJMenuItemCreate().setEnabled(false);
        getJMenuItemDelete().setEnabled(false);
        getJMenuItemEdit().setEnabled(false);
        getJMenuItemTierRatio().setEnabled(false);
        getJMenuItemTieredMigration().setEnabled(false);
        getJMenuItemExpand().setEnabled(false);
        getJMenuItemReclaim().setEnabled(false);
        getJMenuItemFlushSetting().setEnabled(false);
        // Create is enabled when at least one device supports the virtual volume function, and
        // disabled again when the pool table model has no rows.
        if(ToolLib.isAtLeastOneDevSupportVirVolFunction(parent)){
            jPopupMenu1.add(getJMenuItemCreate());
            getJMenuItemCreate().setEnabled(true);
            getJButtonCreate().setEnabled(true);
            if (parent.getDefaultTableModelPool().getRowCount() <= 0)
            {
                getJMenuItemCreate().setEnabled(false);
                getJButtonCreate().setEnabled(false);
            }
        }
        // Delete and edit are added in every case, but enabled only by the checks for a selected
        // volume below.
        jPopupMenu1.add(getJMenuItemDelete());
        jPopupMenu1.add(getJMenuItemEdit());
        if (IFTParameter.getSets("supportTiering").equals("true")) {
            jPopupMenu1.add(getJMenuItemTierRatio());
            jPopupMenu1.add(getJMenuItemTieredMigration());
        }
        jPopupMenu1.add(getJMenuItemExpand());
        if (IFTParameter.getSets("supportReclaim").equals("true")) {
            jPopupMenu1.add(getJMenuItemReclaim());
        }
        // Delete is enabled for a volume not assigned to a remote subsystem. For an assigned one
        // it depends on the remote side: with the remote subsystem's manager known, delete is
        // enabled when that device holds no SMS for this volume uid; without a known manager it
        // stays disabled.
        if (selectedVV != null && selectedMgr != null) {
            boolean hasAssignedRemote = selectedMgr.getDevice().isVVAssignedRemote(selectedVV.getBATUid());
            ExtendedHostInfo hostInfo = selectedMgr.getDevice().getMeHostInfo(selectedVV.getBATUid());
            VSMDeviceMgr remoteMgr = null;
            if (hostInfo != null) {
                if ((remoteMgr = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid())) != null) {
                    Device remoteDev = remoteMgr.getDevice();
                    mapRemote = remoteDev.getSMSObject(selectedVV.getBATUid()) != null;
                }
            }
            if (hasAssignedRemote == false) {
                getJMenuItemDelete().setEnabled(true);
                getJButtonDelete().setEnabled(true);
            } else {
                if (remoteMgr != null) {
                    getJMenuItemDelete().setEnabled(!mapRemote);
                    getJButtonDelete().setEnabled(!mapRemote);
                } else {
                    getJMenuItemDelete().setEnabled(false);
                    getJButtonDelete().setEnabled(false);
                }
            }

            // getJMenuItemMap also decides the map item's visibility from remote assignment and
            // pair state.
            jPopupMenu1.add(getJMenuItemMap(selectedVV));
            // Edit and expand need canDoVirtualVolumeFunction on the volume's device manager and
            // no remote assignment; the toolbar edit button follows the edit item.
            if (selectedMgr != null && ToolLib.canDoVirtualVolumeFunction(selectedMgr)) {
                if (hasAssignedRemote == false) {
                    getJMenuItemEdit().setEnabled(true);
                    getJButtonEdit().setEnabled(true);
                    getJMenuItemExpand().setEnabled(true);
                }
                // Tier items need the tiering setting, tiering support on the volume's SAS and
                // more than one tier group. Ratio setting is held back while a tiered migration
                // runs, while migration stays enabled so a running one can be aborted.
                if (IFTParameter.getSets("supportTiering").equals("true") &&
                        ToolLib.isStorageTieringSupport(parent, selectedVV.getOwnSAS())) {
                    SAS belongSAS = selectedVV.getOwnSAS();
                    if ((belongSAS != null) &&
                            (belongSAS.getTierGroupCount() > 1)) { // tier configured
                        if (!selectedVV.isDataTieredMigrationInProgress())
                            getJMenuItemTierRatio().setEnabled(true);
                        getJMenuItemTieredMigration().setEnabled(true);
                    }
                }
                // Reclaim needs device and volume support and an inband agent, and stays disabled
                // while a reclaim is running.
                if (IFTParameter.getSets("supportReclaim").equals("true")) {
                    if (selectedVV.device.supportReclaim() &&
                            selectedVV.supportReclaim()) {
                        if (selectedVV.device.getAgent().inband) {
                            if (selectedVV.isReclaiming() == false)
                                getJMenuItemReclaim().setEnabled(true);
                        } else
                            getJMenuItemReclaim().setEnabled(false);
                    }
                }
            }
            // The flush setting item is added with the OutbandFlush setting; its enabled state is
            // set at the end of this block.
            if (IFTParameter.getSets("OutbandFlush").equals("true")) {
                jPopupMenu1.add(getJMenuItemFlushSetting());
            }
            // The unassign item appears for remotely assigned volumes only.
            if (hasAssignedRemote)
                jPopupMenu1.add(getJMenuItemUnassignTarget());
            // In single-selection mode this count is at most one; if several rows were selected,
            // the popup delete item would be disabled, while the toolbar delete button is not
            // touched here.
            if (getJTableVirtualVol().getSelectedRowCount() > 1)
                getJMenuItemDelete().setEnabled(false);
            // Flush setting is enabled for agents that are not inband, the opposite condition from
            // reclaim.
            getJMenuItemFlushSetting().setEnabled(!selectedVV.device.getAgent().
                                                  inband);
        }
    }

    /**
     * Toolbar create button running the same handler method as the popup create item;
     * reInitJJToolBarBarAndJPopupMenu1 controls whether it is enabled.
     */
    private IftButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new IftButton();
            jButtonCreate.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.createActionPerformed(event);
                }
            });
            jButtonCreate.setBackground(MainFrame.buttonColor);
            jButtonCreate.setText(IFTParameter.getProperty("virtualVolPane_toolbar_Create"));
            jButtonCreate.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonCreate;
    }

    /**
     * Toolbar delete button running the same handler method as the popup delete item; it starts
     * disabled when the toolbar is built.
     */
    private IftButton getJButtonDelete() {
        if (jButtonDelete == null) {
            jButtonDelete = new IftButton();
            jButtonDelete.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.deleteVirtualVolActionPerformed(event);
                }
            });
            jButtonDelete.setBackground(MainFrame.buttonColor);
            jButtonDelete.setText(IFTParameter.getProperty("virtualVolPane_toolbar_Delete"));
            jButtonDelete.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonDelete;
    }

    /**
     * Toolbar edit button; its label uses the same property as the popup edit item.
     */
    private IftButton getJButtonEdit() {
        if (jButtonEdit == null) {
            jButtonEdit = new IftButton();
            jButtonEdit.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    handler.setNameActionPerformed(event);
                }
            });
            jButtonEdit.setBackground(MainFrame.buttonColor);
            jButtonEdit.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Edit"));
            jButtonEdit.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonEdit;
    }

    /**
     * Reapplies localized texts after a language change, including the tree node label that
     * NaviTreeSelectionListener compares against, and then forwards setText to the volume-related
     * dialogs held by the main frame. Panels and buttons are dereferenced directly, so this runs
     * only after initialize.
     */
    public void setText() {
        rootNode.setUserObject(IFTParameter.getProperty("mainFrame_childNode_VirtualVol"));
        jTopPanel.setTitle(IFTParameter.getProperty("virtualVolumePane_table"));
        jBottomPanel.setTitle(IFTParameter.getProperty("virtualVolumePane_tableDetail"));
        jButtonCreate.setText(IFTParameter.getProperty("virtualVolPane_toolbar_Create"));
        jButtonDelete.setText(IFTParameter.getProperty("virtualVolPane_toolbar_Delete"));
        jButtonEdit.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Edit"));
        getJMenuItemCreate().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Create"));
        getJMenuItemDelete().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Del"));
        getJMenuItemEdit().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Edit"));
        getJMenuItemExpand().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Expand"));
        // The unmap submenu, unmap item and map item are created lazily, so they are renamed only
        // if they exist already.
        if (jMenuUnmap != null)
            jMenuUnmap.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Unmap"));
        if (jMenuItemUnmap != null)
            jMenuItemUnmap.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Unmap"));
        if (jMenuItemMap != null)
            jMenuItemMap.setText(IFTParameter.getProperty("virtualVolPane_Map"));
        getJMenuItemTieredMigration().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_DataTieredMigration"));
        getJMenuItemTierRatio().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_RatioSetting"));
        getJMenuItemUnassignTarget().setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnassignVV"));
        // The dialogs are reached through the main frame getters, so each dialog is renamed even
        // if it has not been shown yet, as far as those getters create it.
        parent.getVVNamingDialog().setText();
        parent.getVVCapacityDialog().setText();
        parent.getLunMapSetting().setText();
        parent.getVVSummaryDialog().setText();
        parent.getExpandDialog().setText();
        parent.getVVEditorDialog().setText();
        parent.getFlushEditionDialog().setText();
        parent.getFlushInformationDialog().setText();
        parent.getVolTierRatioConfigDialog().setText();
        parent.getVolTierRatioCreationDialog().setText();
        parent.getVVTieredMigrationDialog().setText();
        parent.getVVTieredMigrationConfigDialog().setText();
    }

    /**
     * Dispatches device notifications. msg[0] and msg[1] select the kind; for kind 114/10, msg[2]
     * is the device uid, msg[3] the operation, msg[4] the object type and msg[5] the object uid,
     * which with IP form the deviceUid/ip/uid row key. The debug line reads msg[3] to msg[5], so
     * callers pass at least six values, and the 114/65536 branch reads msg[6].
     */
    public void notifyCall(long[] msg, String IP) {
        int opCmd = 0;
        int objType = 0;
        long uid = 0;
        String key = null;
        ToolLib.log.
                debug("ConfigVirtualVolPane Notify Call op: " + Long.toHexString(msg[3]) +
                      ", type: " + Long.toHexString(msg[4]) + ", objId: " +
                      Long.toHexString(msg[5]) + ", IP " + IP);
        // Whatever branch runs, toolbar and popup are rebuilt for the current selection after the
        // switch.
        switch ((int)msg[0]) {
        case 114:
            switch ((int)msg[1]) {
            // Full refresh: tells listeners that the volume and schedule models changed, rebuilds
            // the detail view and the snapshot pane, and notifies the LUN observer. Failures in
            // the detail or snapshot refresh are printed so the remaining refreshes still run.
            case 4:
                ToolLib.log.debug("Update the VV Table Model");
                parent.getDefaultTableModelVV().fireTableDataChanged();
                try {
                    initDetail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    parent.getSnapshotPane().initSnapshot();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                parent.getDefaultTableModelScheduleVV().fireTableDataChanged();
                lunNotifyObserver.notifyUpdate();
                break;
            case 10:
                // opCmd and objType are narrowed to int for the switches; uid keeps the full long
                // for comparisons with the row keys.
                opCmd = (int)msg[3];
                objType = (int)msg[4];
                uid = msg[5];
                // Operations 18, 20, 33 and 161 share one handling that depends on the object
                // type.
                switch (opCmd) {
                case 18:
                case 20:
                case 33:
                case 161:
                    switch (objType) {
                    // Refreshes the same views as the full refresh, but without catching failures
                    // and without notifying the LUN observer.
                    case 17:
                        ToolLib.log.debug("Update the VV Table Model");
                        parent.getDefaultTableModelVV().fireTableDataChanged();
                        initDetail();
                        parent.getSnapshotPane().initSnapshot();
                        parent.getDefaultTableModelScheduleVV().fireTableDataChanged();
                        break;
                    // Adds the volume named by msg[5] to the volume table and to the schedule
                    // model unless a row already carries that uid. The flags named notInserted and
                    // notInserted2 are true when a matching row was found, that is, when nothing
                    // needs inserting.
                    case 18:
                        boolean notInserted = false;
                        boolean notInserted2 = false;
                        // Scans bottom-up, comparing the last key part with uid; keys that do not
                        // parse are logged and skipped.
                        for (int i = getJTableVirtualVol().getRowCount() - 1; i >= 0; i--) {
                            try {
                                key = (String) getJTableVirtualVol().getValueAt(i, 0);
                                String[] keys = key.split("[/]");
                                ToolLib.log.debug("Check " +
                                                  Long.toHexString(Long.valueOf(keys[keys.length - 1]).
                                                                   longValue()).toUpperCase() + ", with" +
                                                  Long.toHexString(uid).toUpperCase());
                                if (Long.valueOf(keys[keys.length - 1]).longValue() == uid) {
                                    notInserted = true;
                                    break;
                                }
                            } catch (Exception ex) {
                                ToolLib.log.debug("Parse Long error, key: " + key, ex);
                            }
                        }
                        // When no row matched, the key is built from the notification as
                        // deviceUid/IP/uid; when one did, key still holds that row's key and the
                        // lookup that follows does not add anything.
                        if (!notInserted)
                            key = new String(msg[2] + "/" + IP + "/" + String.valueOf(uid));
                        BAT selectedVV = null;
                        selectedVV = ToolLib.getVirtualVol(parent, key.split("[/]"));
                        if (selectedVV != null && !notInserted) {
                            if (selectedVV.isVirtualVolume()) {
                                ToolLib.log.
                                        debug("ConfigVVPane notifyCall Insert to VV Table: " +
                                              selectedVV.getName() + ", ID: " +
                                              selectedVV.getBATIdString());
                                parent.getDefaultTableModelVV().
                                        addRow(new Object[] {new String(selectedVV.device.
                                        uid + "/" + selectedVV.device.getAgent().ip + "/" +
                                                                        selectedVV.getBATUid())});
                            }
                        }
                        // The duplicate check for the schedule model scans the rule dialog's VV
                        // table, not the schedule model itself.
                        for (int i = parent.getRuleDialog().getVVTable().getRowCount() - 1; i >= 0; i--) {
                            try {
                                key = (String) parent.getRuleDialog().getVVTable().getValueAt(i, 0);
                                String[] keys = key.split("[/]");
                                if (Long.valueOf(keys[keys.length - 1]).longValue() == uid) {
                                    notInserted2 = true;
                                    break;
                                }
                            } catch (Exception ex) {
                                ToolLib.log.debug("Parse Long error, key: " + key, ex);
                            }
                        }
                        // Same key rule as above; the row is added with the inband or non-empty
                        // flush information condition used by initValue.
                        if (!notInserted2)
                            key = new String(msg[2] + "/" + IP + "/" + String.valueOf(uid));
                        selectedVV = null;
                        selectedVV = ToolLib.getVirtualVol(parent, key.split("[/]"));
                        if (selectedVV != null && !notInserted2) {
                            if (selectedVV.isVirtualVolume() &&
                                    ((!selectedVV.device.getAgent().inband && !selectedVV.getFlushInformationAttribute().equals("")) ||
                                    selectedVV.device.getAgent().inband)) {
                                parent.getDefaultTableModelScheduleVV().
                                        addRow(new Object[] {new String(selectedVV.device.
                                        uid + "/" + selectedVV.device.getAgent().ip + "/" +
                                                                        selectedVV.getBATUid())});
                            }
                        }
                        // After the inserts the detail view and the snapshot pane are refreshed
                        // for the current selection.
                        initDetail();
                        parent.getSnapshotPane().initSnapshot();
                        break;
                    // For object type 34 the volume model is announced as changed and the
                    // dependent views are refreshed, without adding or removing rows.
                    case 34:
                        parent.getDefaultTableModelVV().fireTableDataChanged();
                        initDetail();
                        parent.getSnapshotPane().initSnapshot();
                        break;
                    default:
                        break;
                    }
                    break;
                // Operations 34 and 162 on object type 18 drop table rows whose volume no longer
                // exists. A row is chosen by asking its device for its BAT, not by comparing with
                // msg[5], and at most one row per model is removed per call, the first found
                // scanning from the bottom.
                case 34:
                case 162:
                    switch (objType) {
                    case 18:
                        // The deleting worker feeds this removal as well as the controller: the lists
                        // change under one lock, so a stale row goes once and its neighbour stays.
                        if (opCmd == 34 || opCmd == 162) synchronized (parent.getDefaultTableModelVV()) {
                            // objKey only seeds deviceTemp, which the loops overwrite with the
                            // device of each row they inspect.
                            String objKey = new String(msg[2] + "/" + IP + "/" + String.valueOf(uid));
                            Device deviceTemp = ToolLib.getDevice(parent, objKey.split("[/]"));
                            String[] keys = null;
                            // A null getBATObject result means the row's device no longer holds
                            // that volume; the row is removed and the scan stops.
                            for (int i = parent.getDefaultTableModelVV().getRowCount() - 1; i >= 0; i--) {
                                BAT bat = null;
                                Long tableUid = null;
                                try {
                                    keys =
                                            ((String) parent.getDefaultTableModelVV().getValueAt(i, 0)).split("[/]");
                                    tableUid = Long.parseLong(keys[keys.length - 1]);
                                    deviceTemp = ToolLib.getDevice(parent, keys);
                                    ToolLib.log.debug("Notify Remove BAT " +
                                                      Long.toHexString(tableUid.longValue()).toUpperCase());
                                    bat = deviceTemp.getBATObject(tableUid);
                                    if (bat != null) {
                                        ToolLib.log.debug("getOperationCodeCurrentPerformed() " +
                                                          bat.getOperationCodeCurrentPerformed() +
                                                          ", getOperationIdentifier() " +
                                                          bat.getOperationIdentifier() +
                                                          ", getOperationStatus() " +
                                                          bat.getOperationStatus());
                                    } else {
                                        ToolLib.log.debug("bat==null");
                                    }
                                    // Rows whose BAT still exists are left alone, so a notice that
                                    // arrives before the device forgot the volume removes nothing.
                                    if (bat == null) {
                                        ToolLib.log.debug("Notify Remove row " + i);
                                        parent.getDefaultTableModelVV().removeRow(i);
                                        break;
                                    }
                                } catch (Exception ex) {
                                    ToolLib.log.debug("Debug ", ex);
                                }
                            }
                            // Same removal rule for the schedule model, again stopping after the
                            // first missing volume.
                            for (int i =
                                         parent.getDefaultTableModelScheduleVV().getRowCount() - 1;
                                     i >= 0; i--) {
                                Long tableUid = null;
                                try {
                                    keys =
                                            ((String) parent.getDefaultTableModelScheduleVV().getValueAt(i,
                                                                                                         0)).
                                            split("[/]");
                                    tableUid = Long.parseLong(keys[keys.length - 1]);
                                    deviceTemp = ToolLib.getDevice(parent, keys);
                                    if (deviceTemp.getBATObject(tableUid) == null) {
                                        ToolLib.log.debug("Notify Remove row " + i);
                                        parent.getDefaultTableModelScheduleVV().removeRow(i);
                                        break;
                                    }
                                } catch (Exception ex) {
                                    ToolLib.log.debug("Debug ", ex);
                                }
                            }
                            // Refreshes the scheduler pane's volume choices after the schedule
                            // model may have changed.
                            parent.getSchedulerPane().initJCbxVolSelect();
                        }
                        break;

                    default:
                        break;
                    }
                    break;
                // For operation 37 on object type 18, re-reads the BATs of the volume's SAS and
                // BAS from the device and then updates the volume itself; agent or EI errors of
                // one step are printed and do not stop the next.
                case 37:
                    switch (objType) {
                    case 18:
                        String objKey = new String(msg[2] + "/" + IP + "/" + String.valueOf(uid));
                        Device deviceTemp = ToolLib.getDevice(parent, objKey.split("[/]"));
                        BAT bat = (BAT) deviceTemp.getBATObject(uid);
                        if (bat != null) {
                            try {
                                BAS basT = bat.getOwnBAS();
                                if (basT != null) {
                                    deviceTemp.refreshBATs(bat.getOwnSAS().getSASUid(),
                                                           basT.getBASUid());
                                }
                            } catch (AgentException ex) {
                                ex.printStackTrace();
                            } catch (EIException ex) {
                                ex.printStackTrace();
                            }
                            // The BAT itself is reloaded after its siblings, so the table can show
                            // its fresh state on the next model event.
                            try {
                                deviceTemp.updateBAT(bat,
                                                 false);
                            } catch (AgentException ex) {
                                ex.printStackTrace();
                            } catch (EIException ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
                break;
            // With msg[3] equal to 1 and msg[4] equal to 0, the whole table content is rebuilt
            // through initValue.
            case 65536:
                if (msg[3] == 1 && msg[4] == 0) {
                    int approach = (int)msg[6];
                    initValue();
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // Rebuilding at the end keeps delete, edit and other controls consistent with rows that
        // may have been added or removed above.
        reInitJJToolBarBarAndJPopupMenu1(getSelectedVirtualVol());
    }

    /**
     * Single unmap item whose action command 'UNMAP_VV_ALL' sends jPopupMenuUnmap down the
     * unmap-all path.
     */
    private JMenuItem getJMenuItemUnmap() {
        if (jMenuItemUnmap == null) {
            jMenuItemUnmap = new JMenuItem();
            jMenuItemUnmap.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Unmap"));
            jMenuItemUnmap.setActionCommand("UNMAP_VV_ALL");
            jMenuItemUnmap.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jPopupMenuUnmap(e);
                }
            });
        }

        return jMenuItemUnmap;
    }

    /**
     * Builds a submenu with an unmap-all entry and one entry per LUN filter of the volume, in the
     * order getEIObjects returns them. Entry idx carries the action command 'UNMAP_VV idx', which
     * jPopupMenuUnmap resolves by rebuilding the same filtered list, so that order must be the
     * same between building and clicking.
     */
    private JMenu getJMenuUnmap(BAT bat) {
        if (jMenuUnmap == null) {
            jMenuUnmap = new JMenu();
        }
        Device dev = null;
        // Without a volume or device the submenu is returned as it was left by its last build.
        if (bat == null || (dev = bat.device) == null) {
            return jMenuUnmap;
        }
        ArrayList<filterObject> filterList;
        Vector filterVector = new Vector();
        long selectedVV = bat.getBATUid();
        filterList = dev.dataManager.getEIObjects(DataManager.LUN_FILTER);
        for (filterObject filter : filterList) {
            long id = filter.getSnapshotLVolId();
            if (id == selectedVV) {
                filterVector.add(filter);
            }
        }
        // The LUN map submenu is emptied and hidden, and made visible again only when the volume
        // has filters.
        JMenu menu = getJmenuLunMap_mnu();
        menu.removeAll();
        menu.setVisible(false);

        jMenuUnmap.removeAll();
        jMenuUnmap.setVisible(false);
        jMenuUnmap.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_Unmap"));
        // The unmap-all entry is added first, followed by a separator, so the per-filter entries
        // follow it in the menu.
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_UnmapAll"));
        menuItem.setActionCommand("UNMAP_VV_ALL");
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jPopupMenuUnmap(e);
            }
        });
        jMenuUnmap.add(menuItem);
        jMenuUnmap.addSeparator();
        // With no filters the submenu keeps only the unmap-all entry and stays hidden.
        if (filterVector.size() > 0) {
            // getFailedMappingIndex returns positions in filterVector, which is what idx counts
            // here, not the filters' own entry indexes.
            ArrayList failedMappingIndex = ToolLib.getFailedMappingIndex(dev, filterVector);
            for (int idx = 0; idx < filterVector.size(); idx++) {
                filterObject filter = (filterObject) filterVector.get(idx);
                String length1;
                menuItem = new JMenuItem();
                // Labels read like 'CHL 0 / ID 1 / LUN 2 / FILTER 3'; the FILTER part is omitted
                // for wildcard filters, and ' / PRIORITY' plus the priority text is appended with
                // the supportIOPriority setting.
                if (IFTParameter.getSets("supportIOPriority").equals("true"))
                    length1 =
                            "CHL " + filter.getChannelNum() + " / ID " + filter.getScsiID() + " / LUN " +
                            filter.getLunNum() + (filter.isWildCard() ? "" : " / FILTER " + filter.getEntryIndex()) +
                            " / PRIORITY " + filter.getPriorityString();
                else
                    length1 =
                            "CHL " + filter.getChannelNum() + " / ID " + filter.getScsiID() + " / LUN " +
                            filter.getLunNum() + (filter.isWildCard() ? "" : " / FILTER " + filter.getEntryIndex());
                // Failed mappings are wrapped in HTML so the menu draws their label in red.
                if (failedMappingIndex.contains(idx))
                    length1 =
                            "<html><font color=\"#FF0000\">" + length1 + "</font></html>";
                menuItem.setText(length1);
                menuItem.setActionCommand("UNMAP_VV " + idx);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        jPopupMenuUnmap(e);
                    }
                });
                jMenuUnmap.add(menuItem);
            }
            menu.setVisible(true);
            jMenuUnmap.setVisible(true);
        }
        return jMenuUnmap;
    }

    /**
     * Asks for confirmation and then removes either one mapping or all mappings of the selected
     * volume. For 'UNMAP_VV 2' the number after the first space is 2, so the third filter of this
     * volume in device order is deleted with delMe; a delete failure is only printed.
     */
    void jPopupMenuUnmap(ActionEvent e) {
        if (getJTableVirtualVol().getSelectedRow() == -1)
            return;
        Device dev = getSelectedDevice();
        String property = "message_vv_UnmapFilter";
        // The confirmation wording depends on whether the device supports the new filter format.
        if (dev.isSupportNewFilter)
            property = "message_vv_UnmapNewFilter";
        if (JOptionPane.
                showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty(property),
                                  IFTParameter.getProperty("message_title_question"),
                                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        BAT selectedVV = getSelectedVirtualVol();
        // 'UNMAP_VV_ALL' has an underscore where the single-entry command has a space, so it fails
        // this test and reaches the unmap-all branch.
        if (e.getActionCommand().startsWith("UNMAP_VV ")) {
            int index = Integer.parseInt(e.getActionCommand().substring(e.getActionCommand().indexOf(" ") + 1, e.getActionCommand().length()));

            // Rebuilds the filter list exactly as getJMenuUnmap did, so the parsed index points at
            // the same filter as the clicked entry.
            Vector filterVector = new Vector();
            ArrayList<filterObject> filterList;
            long selectedVVUid = selectedVV.getBATUid();
            filterList = dev.dataManager.getEIObjects(DataManager.LUN_FILTER);
            for (filterObject filter : filterList) {
                long id = filter.getSnapshotLVolId();
                if (id == selectedVVUid) {
                    filterVector.add(filter);
                }
            }
            int mapCount = 0;
            Iterator mapIt = filterVector.iterator();
            while (mapIt.hasNext()) {
                filterObject filter = (filterObject) mapIt.next();
                if (mapCount == index) {
                    try {
                        filter.delMe();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                mapCount++;
            }
        } else if (e.getActionCommand().startsWith("UNMAP_VV_ALL")) {
            // Unmap all runs on a worker: progress at 0, then 60 before unMapAll, 90 before
            // reloading the host LUNs, then the schedule model, snapshot pane and detail are
            // refreshed. The worker hides the progress window when done, also after an error.
            new SwingWorker() {
                public Object construct() {
                    parent.showProgressMessage(IFTParameter.getProperty("message_unmapAllVV"), 0);
                    try {
                        parent.showProgressMessage(IFTParameter.getProperty("message_unmapAllVV"), 60);
                        dev.unMapAll(selectedVV);
                        parent.showProgressMessage(IFTParameter.getProperty("message_unmapAllVV"), 90);
                        dev.initAllHostLuns();
                        parent.getDefaultTableModelScheduleVV().fireTableDataChanged();
                        parent.getSnapshotPane().initSnapshot();
                        initDetail();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    parent.getProgressMessage().setVisible(false);
                    return this;
                }
            }.start();
            // The progress window is shown on the calling thread after the worker has been
            // started.
            parent.getProgressMessage().setVisible(true);
        }
    }

    /**
     * Shared LUN map submenu; getJMenuUnmap empties and hides it, and shows it again when filters
     * exist.
     */
    private JMenu getJmenuLunMap_mnu() {
        if (jmenuLunMap_mnu == null) {
            jmenuLunMap_mnu = new JMenu();
        }
        return jmenuLunMap_mnu;
    }

    /**
     * Creates the map-information item once and recomputes its visibility on each call. A volume
     * without remote host info shows it, as does one whose remote subsystem has no known manager;
     * with a known remote manager it shows only when the volume's SMS is a destination whose pair
     * SMP has source SMS uid 0.
     */
    private JMenuItem getJMenuItemMap(BAT vv) {
        if (jMenuItemMap == null) {
            jMenuItemMap = new JMenuItem();
            jMenuItemMap.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handler.mapActionPerformed(e, LunMapSetting.BOTH);
                }
            });
        }

        BAT selectedVV = vv;
        // Dereferences vv, so callers pass a resolved volume; reInitJJToolBarBarAndJPopupMenu1
        // calls it only inside its non-null branch.
        Device dev = selectedVV.device;

        ExtendedHostInfo hostInfo = dev.getMeHostInfo(selectedVV.getBATUid());
        boolean hasRemoteMapping = hostInfo != null;
        boolean mapRemote = false;
        VSMDeviceMgr remoteMgr = null;
        if (hostInfo != null) {
            if ((remoteMgr = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid())) !=
                    null) {
                mapRemote = true;
            }
        }
        // mapSrc needs the SMS to be a destination; for a source SMS smp stays null and mapSrc is
        // false.
        SMS sms = ToolLib.getSMS(parent, selectedVV.getBATUid());
        SMP smp = null;
        if (sms != null && sms.isDestSMS()) {
            smp = sms.getSMP();
        }
        boolean mapSrc = (smp != null) && (smp.getSrcSMSUid() == 0);

        jMenuItemMap.setText(IFTParameter.getProperty("MapInfo_Menuitem"));
        jMenuItemMap.setVisible(false);
        // Simplifies to: no remote host info, or no known remote manager, or mapSrc.
        if (hasRemoteMapping == true) {
            jMenuItemMap.setVisible(!mapRemote || (mapRemote && mapSrc));
        } else {
            jMenuItemMap.setVisible(true);
        }
        return jMenuItemMap;
    }

    /**
     * Exceptions thrown by the superclass paint are swallowed here, so they do not propagate out
     * of the repaint call.
     */
    public void paint(Graphics arg0) {
        try {
            super.paint(arg0);
        } catch (Exception e) {
        }

    }

    /**
     * Action handlers for the toolbar and popup. The handlers that act on a volume start from
     * getSelectedVirtualVol, so they use the row selected at the moment of the click, and several
     * hand long device work to SwingWorker threads reporting through the main frame's progress
     * window.
     */
    class Handler {
        /**
         * Loads the selected volume into the flush information dialog before showing it; with no
         * selection the dialog receives null.
         */
        public void flushSettingPerformed(ActionEvent e) {
            parent.getFlushInformationDialog().
                    initValue(getSelectedVirtualVol());
            parent.getFlushInformationDialog().setVisible(true);
        }

        /**
         * Reclaims space of the selected volume; a missing selection shows a warning and stops.
         */
        public void reclaimActionPerformed(ActionEvent e) {
            final BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // On systems whose os.name does not start with 'WIN', a critical confirmation must be
            // accepted first.
            if (!System.getProperty("os.name").toUpperCase().startsWith("WIN")) {
                if (JOptionPane.YES_OPTION !=
                        JOptionPane.showConfirmDialog(parent,
                                                      IFTParameter.
                                                      getProperty("message_CriticalConfirmReclaim"),
                                                      IFTParameter.
                                                      getProperty("message_title_warning"),
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE)) {
                    return;
                }
            }
            // Reclaim runs on a worker with the progress window at 10, refreshes the detail
            // afterwards and hides the progress in finally; a failure ends the worker without a
            // message.
            new SwingWorker() {
                public Object construct() {
                    try {
                        parent.showProgressMessage(IFTParameter.
                                                   getProperty("message_reclaiming"), 10);
                        // The worker waits in 5 ms steps until the progress window is visible,
                        // because setVisible(true) is called on the calling thread after start;
                        // hiding it before it appeared would leave it open afterwards.
                        while (!(parent.getProgressMessage().isVisible()))
                            try {
                                Thread.sleep(5);
                            } catch (Exception e) {
                            }
                        ToolLib.reclaimVol(parent, vv, true);
                        initDetail();
                    } catch (Exception ex) {
                        return this;
                    } finally {
                        parent.getProgressMessage().setVisible(false);
                    }
                    return this;
                }
            }.start();
            parent.getProgressMessage().setVisible(true);
        }

        /**
         * Two paths: while a tiered migration runs, offers to abort it; otherwise opens the
         * migration dialog and either starts the migration now or stores a schedule for it.
         */
        public void tieredMigrationActionPerformed(ActionEvent e) {
            final BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The volume's own BAS is read once and used by both paths.
            final BAS bas = vv.getOwnBAS();
            // Called with a null event from tierRatioActionPerformed as well as from the menu
            // item.
            if (vv.isDataTieredMigrationInProgress()) {
                int ans = JOptionPane.showConfirmDialog(parent,
                                                        IFTParameter.
                                                        getProperty("message_dataTieredMigrationInProgress"),
                                                        IFTParameter.
                                                        getProperty("message_migrateIsInProgress"),
                                                        JOptionPane.YES_NO_OPTION,
                                                        JOptionPane.QUESTION_MESSAGE);
                if (ans == JOptionPane.YES_OPTION) {
                    BAT batOfVV = ToolLib.getBATForContainer(parent, vv);
                    BAT remoteBATForVV =
                        ToolLib.getRemoteBATForContainer(vv);
                    BAS basForVV = null;
                    ArrayList<BAS> bases = vv.getBelongBASs();
                    if (bases.size() > 0)
                        basForVV = bases.get(0);
                    // Aborting clears the BAS's optimal tier distribution for migration; with no
                    // BAS nothing is cleared, result stays true and no wait is started.
                    boolean result = true;
                    if (bas != null)
                        result &= bas.clearTierOptimalDistributionForMigrate();
                    if (result == false) {
                        ToolLib.log.debug("clearTierOptimalDistribution failed ");
                        JOptionPane.showMessageDialog(parent,
                                                      IFTParameter.
                                                      getProperty("message_abortDataTierMigrateFailed"),
                                                      IFTParameter.
                                                      getProperty("message_title_error"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (bas != null && vv != null) {
                        final BAS finBas = bas;
                        parent.showProgressMessage(IFTParameter.
                                                   getProperty("message_abortVVMigrate"),
                                                   10);
                        // Polls isVVDataTieredMigrating every 3 s, counting down from 180, so it
                        // gives up with an error message after 60 polls. The progress starts at 10
                        // and grows by 2 per poll up to 90, which it reaches after 40 polls.
                        new SwingWorker() {
                            @Override
                            public Object construct() {
                                try {
                                    int jobBeginTimeout = 180;
                                    int percentage = 10;
                                    // An interrupted sleep or a failing check lands in the catch,
                                    // which reports the abort failure and hides the progress
                                    // window.
                                    while (finBas.isVVDataTieredMigrating()) {
                                        Thread.sleep(3000);
                                        jobBeginTimeout -= 3;
                                        if (jobBeginTimeout <= 0) {
                                            JOptionPane.
                                                    showMessageDialog(parent,
                                                                      IFTParameter.
                                                                      getProperty("message_abortDataTierMigrateFailed"),
                                                                      IFTParameter.
                                                                      getProperty("message_title_error"),
                                                                      JOptionPane.ERROR_MESSAGE);
                                            break;
                                        }
                                        percentage += 2;
                                        if (percentage > 90)
                                            percentage = 90;
                                        parent.showProgressMessage(IFTParameter.
                                                                   getProperty("message_abortVVMigrate"),
                                                                   percentage);
                                    }
                                    parent.getProgressMessage().setVisible(false);
                                } catch (Exception ex) {
                                    JOptionPane.showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_abortDataTierMigrateFailed"),
                                                                  IFTParameter.
                                                                  getProperty("message_title_error"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                    parent.getProgressMessage().setVisible(false);
                                }
                                return this;
                            }
                        }.start();
                        parent.getProgressMessage().setVisible(true);
                    }
                }
            } else {
                // An existing tier schedule for the volume's BAS is passed to the dialog; entry 0
                // is the one replaced or deleted below.
                final Schedule[] targetVolSch = ToolLib.getTierSchedule(parent, vv.getOwnBAS());
                parent.getVVTieredMigrationDialog().initValue(targetVolSch, vv.device.getAgent().inband);
                parent.getVVTieredMigrationDialog().setVisible(true);
                // Closing the dialog cancels without changes.
                if (parent.getVVTieredMigrationDialog().isClosed())
                    return;
                // Starting immediately stops silently when a tier migration of the SAS is already
                // running. A zero return from setTierOptimalRatioForMigrate counts as success and
                // refreshes the detail; any other value shows the failure message.
                if (parent.getVVTieredMigrationDialog().isApplyImmediately()) {
                    boolean result = true;
                    try {
                        if (bas != null) {
                            if (ToolLib.isPoolTierMigrateInProgress(parent,
                                                                    bas.getOwnSAS(),
                                                                    true)) {
                                return;
                            }
                            // The third argument is null here; the returned action code decides
                            // success.
                            int action = ToolLib.setTierOptimalRatioForMigrate(parent,
                                                                               bas,
                                                                               null);
                            if (action != 0) {
                                result = false;
                                ToolLib.log.
                                        debug("setTierOptimalDistributionForMigrate failed, ret = " +
                                              action);
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_dataTierMigrateFailed"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.ERROR_MESSAGE);
                            } else {
                                initDetail();
                            }
                        } else
                            result = false;
                        // The stored schedule entry is deleted only after a successful start.
                        if (result && targetVolSch != null &&
                                targetVolSch.length > 0 && targetVolSch[0] != null) {
                            ToolLib.delSchedule(parent, targetVolSch[0]);
                        }
                        return;
                    } catch (Exception ex) {
                        ToolLib.log.debug("Data Tier migrate failed ", ex);
                        return;
                    }
                } else {
                    // With an existing schedule, its rule list is replaced by one rule named and
                    // timed from the dialog, and the schedule is sent again through
                    // IFT_SCHEDULE_ADD on the schedule manager for the volume's agent ip, which
                    // then reloads its schedules.
                    if (targetVolSch != null &&
                            targetVolSch.length > 0 && targetVolSch[0] != null) {
                        try {
                            ScheduleMgr mgr = ToolLib.getScheduleMgr(parent, vv.device.getAgent().
                                                                     ip);
                            if (mgr != null) {
                                ToolLib.log.debug("Scheduler " + mgr.getAgentIp() + " set VV Schedule");
                                ArrayList<Schedule> scheduleList = new ArrayList<Schedule>();
                                String name = parent.getVVTieredMigrationDialog().getScheduleName();
                                Rule rule = new Rule(name, 0, 0, 0, 0L,
                                    0L, parent.getVVTieredMigrationDialog().getScheduleTime().getTime());
                                Schedule schedule = targetVolSch[0];
                                schedule.rules = new ArrayList<Rule>();
                                schedule.rules.add(rule);
                                scheduleList.add(schedule);
                                mgr.getDataServer().IFT_SCHEDULE_ADD(scheduleList, 0);
                                mgr.updateSchedules();
                                ToolLib.
                                        log.debug("Scheduler " + mgr.getAgentIp() +
                                                  " set VV data tier migration schedule complete");
                            }
                        } catch (Exception ex) {
                            ToolLib.log.debug("Set schedule failed ", ex);
                            // An XdrException with errCode 1245184 gets the invalid-rule message;
                            // other failures get the generic schedule failure message.
                            if (ex instanceof XdrException &&
                                    ((XdrException)ex).errCode == 1245184) {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_InvalidRule"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.ERROR_MESSAGE);
                            } else {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_AddScheduleDataTieredMigrateFail"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    } else {
                        // Without a stored schedule a new one is built; nothing is added when the
                        // schedule manager or the first snapshot BAS is missing.
                        try {
                            ScheduleMgr mgr = ToolLib.getScheduleMgr(parent, vv.device.getAgent().
                                                                     ip);
                            BAS basForVV = null;
                            ArrayList<BAS> bases = vv.getBelongBASForVirtualSnapshot();
                            if (bases.size() > 0)
                                basForVV = bases.get(0);
                            if (mgr != null && basForVV != null) {
                                ToolLib.
                                        log.debug("Scheduler " + mgr.getAgentIp() + " Add VV Schedule");
                                // The AuthData target is the device uid for inband agents, for
                                // example '7', or ip/password/uid otherwise.
                                String ip = vv.device.getAgent().inband ? String.valueOf(vv.device.uid) :
                                            vv.device.getAgent().ip + "/" +
                                            vv.device.getAgent().getPassword() + "/" + vv.device.uid;
                                String name = parent.getVVTieredMigrationDialog().getScheduleName();
                                Rule rule = new Rule(name, 0, 0, 0, 0L,
                                    0L, parent.getVVTieredMigrationDialog().getScheduleTime().getTime());
                                // The AuthData key joins getSASUid, getBASUid and the snapshot BAS
                                // uid with '+', for example '5+9+12'.
                                AuthData auth = new AuthData(ip, String.valueOf(vv.getSASUid()) +
                                                             '+' + String.valueOf(vv.getBASUid()) +
                                                             '+' + String.valueOf(basForVV.getBASUid()));
                                ArrayList<Rule> rules = new ArrayList<Rule>();
                                rules.add(rule);
                                ArrayList<Schedule> schList = new ArrayList<Schedule>();
                                Schedule schedule = new Schedule(rules, "", "", "", ScheduleThread.TYPE_BATTIERMIGRATE, null, null, auth, false);
                                // The group field is set to the current time in milliseconds.
                                schedule.group = new Date().getTime();
                                schList.add(schedule);
                                mgr.getDataServer().IFT_SCHEDULE_ADD(schList, 0);
                                mgr.updateSchedules();
                                ToolLib.
                                        log.debug("Scheduler " + mgr.getAgentIp() +
                                                  " Add VV data tier migration schedule complete");
                            }
                        } catch (Exception ex) {
                            ToolLib.log.debug("Set schedule failed ", ex);
                            if (ex instanceof XdrException &&
                                    ((XdrException)ex).errCode == 1245184) {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_InvalidRule"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.ERROR_MESSAGE);
                            } else {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_AddScheduleDataTieredMigrateFail"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Lets the user set the volume's tier residing ratios. It stops when a tier migration of
         * the SAS is running, loads the capacity allocation over the media extents, fills the
         * ratio dialog, and returns if the dialog was closed.
         */
        public void tierRatioActionPerformed(ActionEvent e) {
            BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            BAS bas = vv.getOwnBAS();
            if (bas != null) {
                if (ToolLib.isPoolTierMigrateInProgress(parent, bas.getOwnSAS(), true)) {
                    return;
                }
            }
            // Loading the allocation first gives the dialog current per-extent data when it reads
            // the volume's SAS.
            ToolLib.getCapacityAllocOverMes(parent, vv.getOwnSAS());
            parent.getVolTierRatioConfigDialog().initValue(vv, 2);
            parent.getVolTierRatioConfigDialog().setVisible(true);
            if (parent.getVolTierRatioConfigDialog().isClosed())
                return;
            ArrayList<dataServiceCode.TierValueEntry> ratio;
            try {
                ratio = parent.getVolTierRatioConfigDialog().getRatio();
                int action = 0;
                int tierCount;
                // Entry limits: a preallocated volume whose size equals its BAS minimum accepts
                // one tier entry, and a volume that is not preallocated and differs from the
                // minimum accepts up to two; other combinations pass. Zero entries get their own
                // warning.
                if ((tierCount = ratio.size()) > 0) {
                    if (tierCount > 1 && vv.isPreallocate() &&
                            (vv.getSize() == vv.getOwnBAS().getMinVirtualVolSize())) {
                        JOptionPane.
                                showMessageDialog(parent,
                                                  IFTParameter.
                                                  getProperty("message_ResidingRatioCannotExceed_1"),
                                                  IFTParameter.
                                                  getProperty("message_title_warning"),
                                                  JOptionPane.WARNING_MESSAGE);
                        return;
                    } else if (tierCount > 2 && vv.isPreallocate() == false &&
                               (vv.getSize() != vv.getOwnBAS().getMinVirtualVolSize())) {
                        JOptionPane.
                                showMessageDialog(parent,
                                                  IFTParameter.
                                                  getProperty("message_ResidingRatioCannotExceed_n"),
                                                  IFTParameter.
                                                  getProperty("message_title_warning"),
                                                  JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // action becomes -1 when setTierOptimalDistribution returns false, which makes
                    // the finally block show the failure message.
                    try {
                        if ((ratio.size() > 0) && (bas != null)) {
                            action = (bas.setTierOptimalDistribution(ratio) == true) ? 0 :
                                     -1;
                        }

                        // On success, if the tiered migration item is enabled for this selection,
                        // the user can start the migration at once through
                        // tieredMigrationActionPerformed(null).
                        if (action == 0 &&
                                getJMenuItemTieredMigration().isEnabled() == true) {
                            if (JOptionPane.showConfirmDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_engageDataTieredMigrationOperation"),
                                                              IFTParameter.
                                                              getProperty("message_vvConfigTierRatio"),
                                                              JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.QUESTION_MESSAGE) ==
                                    JOptionPane.YES_OPTION) {
                                tieredMigrationActionPerformed(null);
                            }
                        }
                    } catch (Exception ex) {
                        ToolLib.
                                log.debug("setTierMaximumOccupiedSpace/setTierOptimalDistribution ",
                                          ex);
                    } finally {
                        if (action != 0) {
                            JOptionPane.
                                    showMessageDialog(parent,
                                                      IFTParameter.
                                                      getProperty("message_setVolResidingFailed"),
                                                      IFTParameter.
                                                      getProperty("message_title_error"),
                                                      JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } else if (tierCount == 0) {
                    // An empty ratio list is refused with a warning instead of being sent to the
                    // BAS.
                    JOptionPane.showMessageDialog(parent,
                                                  IFTParameter.
                                                  getProperty("message_Residing_0Tier"),
                                                  IFTParameter.
                                                  getProperty("message_title_warning"),
                                                  JOptionPane.WARNING_MESSAGE);
                    return;
                }

            } catch (Exception ex) {
                ToolLib.log.debug("set Tier failed ", ex);
            }
        }

        /**
         * Hands creation to a new CreateVVProcess built with the main frame.
         */
        public void createActionPerformed(ActionEvent e) {
            new CreateVVProcess(parent);
        }

        /**
         * Expands the selected volume by an amount from the expand dialog. On the calling thread:
         * every pair SMP of the volume must be split, no rollback may be running, no IR command
         * may be in progress on the device, and a remotely assigned volume must be confirmed for
         * unassignment; the dialog then opens and closing it cancels.
         */
        public void expandActionPerformed(ActionEvent e) {
            BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The SAS size limit is read on the calling thread and captured for the worker.
            final long maxSize = vv.getOwnSAS().getMaxSize();
            ArrayList<SMP> smpList = ToolLib.getSMPList(parent, vv.getBATUid());
            Iterator it = smpList.iterator();
            while (it.hasNext()) {
                SMP smp = (SMP) it.next();
                if (smp.isVolSplit() == false) {
                    JOptionPane.
                            showMessageDialog(parent,
                                              IFTParameter.
                                              getProperty("message_expandSplitFirst"),
                                              IFTParameter.
                                              getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            // A rollback in progress blocks the expansion with an information message.
            if (vv != null && vv.vvRollbackInProgress()) {
                JOptionPane.
                        showMessageDialog(parent,
                                          IFTParameter.
                                          getProperty("message_rollBackInProgress"),
                                          IFTParameter.
                                          getProperty("message_title_information"),
                                          JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The IR command check returns without a message of its own here.
            if (ToolLib.isDeviceIRCmdInProgress(parent,
                                                vv.device)) {
                return;
            }

            boolean unAssignConfirm = false;
            // With remote host info, declining the unassign question cancels the expansion.
            final ExtendedHostInfo hostInfo = vv.device.getMeHostInfo(vv.getBATUid());
            if (hostInfo != null) {
                if (0 ==
                        JOptionPane.showConfirmDialog(parent,
                                                      IFTParameter.
                                                      getProperty("message_unasignSpecifiedVol").
                                                      replaceAll("#SUBSYSTEM_UID#",
                                                                 Long.toHexString(hostInfo.getHI_subsystemUid()).
                                                                 toUpperCase()),
                                                      IFTParameter.
                                                      getProperty("message_title_question"),
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE)) {
                    unAssignConfirm = true;
                }
            }
            if (hostInfo != null && unAssignConfirm == false) {
                return;
            }

            // The dialog fields are read later by the worker, after the dialog has closed.
            parent.getExpandDialog().setVisible(true);
            if (parent.getExpandDialog().isClosed() == true) {
                return;
            }
            final SAS pool = vv.getOwnSAS();
            final BAS bas = vv.getOwnBAS();
            final boolean forceUnassignVolFinal = unAssignConfirm;
            try {
                // The expansion runs with the supportNewVVStructure setting; without it the method
                // returns after the dialog without changing anything.
                if (IFTParameter.getSets("supportNewVVStructure").equals("true")) {
                    parent.showProgressMessage(IFTParameter.getProperty("message_expandVV"),
                                               10);
                    new SwingWorker() {
                        public Object construct() {
                            // remoteDev is the remote subsystem's device when the volume has host
                            // info, null if that subsystem has no manager here, or the volume's
                            // own device otherwise; it goes to unAssignVV and answers the ESVA
                            // size limit check.
                            Device remoteDev = null;
                            if (hostInfo != null) {
                                VSMDeviceMgr mgr = null;
                                if ((mgr = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid())) !=
                                null)
                                    remoteDev = mgr.getDevice();
                            } else
                                remoteDev = vv.device;
                            // When unassignment was confirmed the volume is released first; a
                            // nonzero result hides the progress, reports failure and stops before
                            // any size change.
                            if (forceUnassignVolFinal) {
                                if (ToolLib.unAssignVV(parent,
                                                       remoteDev,
                                                       vv.device,
                                                       vv.getBATUid(),
                                                       true,
                                                       (remoteDev != null)) !=
                                        0) {
                                    parent.getProgressMessage().setVisible(false);
                                    JOptionPane.
                                            showMessageDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_unasignVolFailed"),
                                                              IFTParameter.
                                                              getProperty("message_title_error"),
                                                              JOptionPane.ERROR_MESSAGE);
                                    return this;
                                }
                            }

                            try {
                                long newVVSize = 0;
                                try {
                                    // Parses the amount and scales it by the unit's position in
                                    // ExpandDialog.unit: position 1 multiplies by 1024, position 2
                                    // by 1024*1024, position 0 keeps it, and a unit not found
                                    // keeps position 0. Example: '5' at position 1 becomes 5120.
                                    newVVSize =
                                            Long.valueOf(parent.getExpandDialog().getJTextFieldExpandSize().getText()).longValue();
                                    int unitIndex = 0;
                                    for (int i = 0; i < ExpandDialog.unit.length; i++) {
                                        if (parent.getExpandDialog().getJSpinnerUnit().getValue().
                                                equals(ExpandDialog.unit[i])) {
                                            unitIndex = i;
                                            break;
                                        }
                                    }
                                    switch (unitIndex) {
                                    case 2:
                                        newVVSize *= 1024*1024;
                                        break;

                                    case 1:
                                        newVVSize *= 1024;
                                        break;
                                    }
                                    // Non-numbers and amounts of 0 or less are refused with the
                                    // same warning.
                                    if (newVVSize <= 0) {
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_createVVPoolSizeInvalid"),
                                                                  IFTParameter.
                                                                  getProperty("message_title_warning"),
                                                                  JOptionPane.WARNING_MESSAGE);
                                        return this;
                                    }
                                } catch (NumberFormatException ex) {
                                    parent.getProgressMessage().setVisible(false);
                                    JOptionPane.
                                            showMessageDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_createVVPoolSizeInvalid"),
                                                              IFTParameter.
                                                              getProperty("message_title_warning"),
                                                              JOptionPane.WARNING_MESSAGE);
                                    return this;
                                }

                                // New total size: with a current size of 1000 and 5120 added,
                                // curTotalSize is 6120.
                                long curTotalSize = vv.getSize() + newVVSize;
                                // With ESVA maximum size support and a nonzero SAS maximum, the
                                // new total may not exceed getMaxSize of the volume's SAS.
                                if (remoteDev.supportESVAMaxSize() && maxSize != 0) {
                                    if (curTotalSize > maxSize) {
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_VVSizeCannotExceedPoolLimit").
                                                                  replaceAll("#POOL_LIMIT#",
                                                                             Tool.getSizeUnitString(maxSize)),
                                                                  IFTParameter.
                                                                  getProperty("message_title_warning"),
                                                                  JOptionPane.WARNING_MESSAGE);
                                        return this;
                                    }
                                }
                                // A result of 0 skips this check, -1 reports that the remote side
                                // is not connected, and any other value is an absolute maximum:
                                // the growth may be at most that maximum minus the current size,
                                // for example 500 - 300 = 200.
                                long absoluteMaxVVSize = ToolLib.getVVMaxExpandSize(parent,
                                    vv.getBATUid());
                                if (absoluteMaxVVSize != 0) {
                                    if (absoluteMaxVVSize == -1) {
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_expandAssignRemoteAndNotConnected"),
                                                                  IFTParameter.
                                                                  getProperty("message_title_warning"),
                                                                  JOptionPane.WARNING_MESSAGE);
                                        return this;
                                    } else if (newVVSize >
                                               (absoluteMaxVVSize - vv.getSize())) {
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_expandAndNeedCheckSize").
                                                                  replaceAll("#MAX#",
                                                                             Tool.getSizeUnitString(absoluteMaxVVSize -
                                            vv.getSize())),
                                                                  IFTParameter.
                                                                  getProperty("message_title_warning"),
                                                                  JOptionPane.WARNING_MESSAGE);
                                        return this;
                                    }
                                }

                                // A volume whose size equals its BAS minimum grows that minimum
                                // along with it, so the growth must fit in the SAS available size
                                // minus 1024.
                                boolean isFullyLoaded =
                                    ((bas != null) &&
                                     (vv.getSize() == bas.getMinVirtualVolSize()));
                                if (isFullyLoaded &&
                                        (newVVSize > (pool.getPoolAvailableSize() - 1024))) {
                                    parent.getProgressMessage().setVisible(false);
                                    JOptionPane.
                                            showMessageDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_canNotExceedPoolSize"),
                                                              IFTParameter.
                                                              getProperty("message_title_warning"),
                                                              JOptionPane.WARNING_MESSAGE);
                                    return this;
                                }

                                // The device's getBATMaxSize also bounds the new total; if that
                                // query throws, the error is printed and the expansion continues
                                // without this check.
                                try {
                                    long available =
                                        vv.device.getBATMaxSize(vv.getBASUid(),
                                                                vv.getBATUid());
                                    ToolLib.log.debug("Available " + available);
                                    ToolLib.log.debug("curTotalSize" + curTotalSize);
                                    if (available < curTotalSize) {
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_VVSizeTooLarge").
                                                                  replaceAll("#AVAILABLE#",
                                                                             Tool.getSizeUnitString(available)),
                                                                  IFTParameter.
                                                                  getProperty("message_title_error"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                        return this;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // For a fully loaded volume the BAS minimum size is raised to the
                                // new total before the volume itself is resized; a total below the
                                // used size is refused first.
                                if (isFullyLoaded) {
                                    if (curTotalSize <
                                            vv.getVVUsedSize()) {
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_FullProvisioningTooSmall"),
                                                                  IFTParameter.
                                                                  getProperty("message_title_error"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                        return this;
                                    }
                                    try {
                                        ToolLib.log.debug("setMinVirtualVolumeSize " +
                                                          curTotalSize);
                                        bas.setMinVirtualVolumeSize(curTotalSize,
                                            vv);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        parent.getProgressMessage().setVisible(false);
                                        JOptionPane.
                                                showMessageDialog(parent,
                                                                  IFTParameter.
                                                                  getProperty("message_FullProvisioningAdjustFailed"),
                                                                  IFTParameter.
                                                                  getProperty("message_title_error"),
                                                                  JOptionPane.ERROR_MESSAGE);
                                        return this;
                                    }
                                }
                                // setVirtualVolumeSize is retried every 250 ms while it fails with
                                // status 1; any other EIException ends the expansion through the
                                // outer catch.
                                do {
                                    boolean needToSleep = false;
                                    try {
                                        parent.showProgressMessage(IFTParameter.
                                                                   getProperty("message_expandVV"),
                                                                   10);
                                        vv.setVirtualVolumeSize(curTotalSize);
                                    } catch (EIException ex) {
                                        ex.printStackTrace();
                                        // status 1: retry after a short wait
                                        if (ex.status == 1) {
                                            needToSleep = true;
                                            Thread.sleep(250);
                                        } else {
                                            needToSleep = false;
                                            throw ex;
                                        }
                                    }
                                    if (!needToSleep)
                                        break;
                                } while (true);
                                // Polls the volume every 250 ms, showing its completion
                                // percentage, until isExpandComplete, until a volume with the new
                                // data structure reports operation identifier 3 with status 1, or
                                // until updateBAT or the sleep throws.
                                do {
                                    try {
                                        vv.device.updateBAT(vv, false);
                                        ToolLib.log.debug("VV expanding " +
                                                          vv.getCompletePercentage());
                                        ToolLib.log.debug("Operation status " +
                                                          vv.getOperationStatusMap());
                                        parent.showProgressMessage(IFTParameter.
                                            getProperty("message_expandVV"),
                                            vv.getCompletePercentage());
                                        if (vv.isSupportNewDataStructure() &&
                                                vv.getOperationIdentifier() == 3 &&
                                                vv.getOperationStatus() == 1) {
                                            break;
                                        }
                                        Thread.sleep(250);
                                    } catch (Exception ex) {
                                        break;
                                    }
                                } while (!vv.isExpandComplete());
                                // Groups the SAS media extents by tier into four local lists and
                                // sums their sizes per tier; the arrays are indexed by getTier()
                                // directly and extents that ToolLib.getSASMe cannot find are left
                                // out.
                                if (IFTParameter.getSets("supportTiering").equals("true")) {
                                    if (ToolLib.
                                            isStorageTieringSupport(parent,
                                                                    vv.getOwnSAS())) {
                                        ArrayList<dataServiceCode.TierMEListEntry> tierGrp =
                                            pool.getTierMediaExtentGroup();
                                        ArrayList[] dedicatedDistri =
                                            new ArrayList[4];
                                        long[] amountPerTier = new long[4];
                                        for (int t = 0;
                                             t < dedicatedDistri.length; t++) {
                                            dedicatedDistri[t] = new ArrayList();
                                            amountPerTier[t] = 0;
                                        }
                                        for (dataServiceCode.TierMEListEntry tierMap : tierGrp) {
                                            ArrayList meList = tierMap.getUidList();
                                            int tier = tierMap.getTier();
                                            Iterator it = meList.iterator();
                                            while (it.hasNext()) {
                                                long uid = Long.parseLong(String.valueOf(it.next()));
                                                SASMediaExtent me =
                                                    ToolLib.getSASMe(parent,
                                                                     uid);
                                                if (me != null) {
                                                    dedicatedDistri[tier].
                                                            add(me);
                                                    amountPerTier[tier] +=
                                                            me.getMediaExtentSize();
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Any failure in the size steps hides the progress window and
                                // reports the set-size failure.
                                parent.getProgressMessage().setVisible(false);
                                ToolLib.log.debug("Set vv size fail ", ex);
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_setVirtualVolSizeFail"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.ERROR_MESSAGE);
                                return this;
                            } finally {
                                // finally hides the progress window again on every exit from the
                                // worker, including the early returns after warnings.
                                parent.getProgressMessage().setVisible(false);
                            }
                            return this;
                        }
                    }.start();
                    // The progress window is shown on the calling thread after the worker has
                    // started.
                    parent.getProgressMessage().setVisible(true);
                }
                // Reached directly when supportNewVVStructure is not set, without starting a
                // worker.
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                parent.getProgressMessage().setVisible(false);
                JOptionPane.
                        showMessageDialog(parent,
                                          IFTParameter.
                                          getProperty("message_setVirtualVolSizeFail"),
                                          IFTParameter.
                                          getProperty("message_title_error"),
                                          JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        /**
         * Removes the selected volume's assignment as a remote target. On the calling thread it
         * gathers the volume's SMP, SMS and remote host info and collects confirmations; the
         * device work then runs on a worker.
         */
        public void unassignTargetActionPerformed(ActionEvent e) {
            final BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean fUnassignVV = false;
            boolean fDelSMP = false;
            // The pair SMP is looked up by this volume as its target; it may be null for a volume
            // in no pair.
            final SMP tmpSMP =
                    ToolLib.getSMPObjectByTargetVolUid(parent,
                                                       vv.getBATUid());
            final ExtendedHostInfo hostInfo =
                    vv.device.getMeHostInfo(vv.getBATUid());
            final boolean hostInfoExisted = (hostInfo != null);
            final Device device = vv.device;
            final SMS sms =
                    ToolLib.getSMS(parent, vv.getBATUid());
            // A destination SMS marks the volume as the target side of a pair, which can lead to
            // deleting that pair below.
            boolean isDestroyPair =
                    ((sms != null) && sms.isDestSMS());
            boolean isSrcSmp = (tmpSMP != null) &&
                               tmpSMP.getSrcSMSUid() == 0;
            VSMDeviceMgr remoteMgr = null;
            // True when host info exists and its subsystem has a known device manager; the
            // assignment inside the condition also fills remoteMgr.
            boolean isRemoveSrc =
                (hostInfo != null) && ((remoteMgr = ToolLib.getDeviceMgrByUid(parent,
                                    hostInfo.getHI_subsystemUid())) != null);
            parent.setIftCursor(false);
            // With host info, the user first accepts a warning that depends on whether the remote
            // subsystem or the source volume is known, then a critical warning; declining either
            // stops here.
            if (hostInfoExisted) {
                if (isRemoveSrc == false) {
                    if (0 !=
                            JOptionPane.showConfirmDialog(parent.getJFrame1(),
                                                          IFTParameter.
                                                          getProperty("message_SpecifiedVVAssignedButRemoteNotFound"),
                                                          IFTParameter.
                                                          getProperty("message_title_question"),
                                                          JOptionPane.YES_NO_OPTION))
                        return;
                } else if (isSrcSmp &&
                        0 !=
                        JOptionPane.showConfirmDialog(parent.getJFrame1(),
                                                      IFTParameter.
                                                      getProperty("message_SpecifiedVVAssignedButSourceVolumeNotFound"),
                                                      IFTParameter.
                                                      getProperty("message_title_question"),
                                                      JOptionPane.YES_NO_OPTION))
                    return;
                fUnassignVV = JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.
                        getProperty("message_unassignTargetCritical"),
                        IFTParameter.getProperty("message_title_warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0 ? true : false;
                if (fUnassignVV == false)
                    return;
            }
            // A destination pair that is not an incremental recovery pair must also be accepted
            // for deletion; declining stops the whole unassign.
            if (tmpSMP != null && isDestroyPair &&
                    tmpSMP.isIncrementalRecoveryPair() == false) {
                if (0 !=
                        JOptionPane.
                        showConfirmDialog(parent,
                                          IFTParameter.
                                          getProperty("message_NotIncrementalRecoveryAskIfUnassignTargetDelPair"),
                                          IFTParameter.
                                          getProperty("message_title_question"),
                                          JOptionPane.YES_NO_OPTION)) {
                    return;
                } else {
                    fDelSMP = true;
                }
            } else {
                fDelSMP = false;
            }
            final boolean fDelSMP1 = fDelSMP;
            final boolean fUnassignVV1 = fUnassignVV;
            // Worker steps: delete the pair when both flags are set, unassign, wait for the SMP
            // list to grow, then split off the pair if it is not split yet.
            new SwingWorker() {
                @Override
                public Object construct() {
                    parent.showProgressMessage(IFTParameter.
                                               getProperty("message_UnassignTargetInProgress"),
                                               0);
                    try {
// 1. Unassign target
                        if (hostInfoExisted) {
// 1-1. Delete the pair first when requested
                            if (fDelSMP1 && fUnassignVV1) {
                                // A result of -100 from delSMPAndSMSProcess ends the worker
                                // without a message.
                                if (ToolLib.delSMPAndSMSProcess(parent,
                                                                tmpSMP,
                                                                true) ==
                                        -100) {
                                    return this;
                                }
                            }
                            ArrayList<SMP> smpList = null;
                            smpList =
                                    new ArrayList(device.dataManager.getEIObjects(32));
                            // SMP count before unassigning; the wait below watches for the device
                            // to report more SMPs than this.
                            int size = smpList.size();
// 1-2. Unassign target
                            if (fUnassignVV1) {
                                Device remoteDev = null;
                                VSMDeviceMgr remoteMgr = null;
                                if (hostInfo != null) {
                                    if ((remoteMgr = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid())) !=
                                            null)
                                        remoteDev = remoteMgr.getDevice();
                                }
                                // remoteDev may be null when the remote subsystem has no manager;
                                // a nonzero result reports failure and ends the worker.
                                if (ToolLib.unAssignVV(parent,
                                                       remoteDev,
                                                       device,
                                                       vv.getBATUid(),
                                                       true,
                                                       false) != 0) {
                                    JOptionPane.
                                            showMessageDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_unasignVolFailed"),
                                                              IFTParameter.
                                                              getProperty("message_title_error"),
                                                              JOptionPane.ERROR_MESSAGE);
                                    return this;
                                }
                                smpList = null;
                                // Sleeps 10 s before each check and re-reads SMS and SMP objects.
                                // Checks happen at 180000, 170000 and so on down to 0 ms
                                // remaining, up to 19 checks or about 190 s, ending early when the
                                // SMP count grows; errors in a check are ignored.
                                int retryTime = 180000; // ms
                                // poll until the remote SMP shows up or the time runs out
                                while (retryTime >= 0) {
                                    try {
                                        Thread.sleep(10000);
                                    } // 10s
                                    catch (Exception ex) {
                                    }
                                    try {
                                        device.initAllSMSAndSMP();
                                        smpList =
                                                new ArrayList(device.dataManager.getEIObjects(32));
                                        ToolLib.log.debug("Polling remote SMP " +
                                                          smpList);
                                        if ((smpList.size() > size) || (retryTime <=
                                                                        0))
                                            break;
                                    } catch (Exception ex) {
                                    }
                                    retryTime -= 10000;
                                }
                            }
                        }
                        parent.showProgressMessage(IFTParameter.
                                                   getProperty("message_UnassignTargetInProgress"),
                                                   30);
// 2. Split-off volume
                        if (hostInfoExisted && sms != null && tmpSMP != null) {
                            // The split-off step needs host info, an SMS and the pair SMP, and is
                            // skipped when the pair is already split.
                            if (tmpSMP.isVolSplit() == false) {
                                try {
                                    // splitOff receives whether the pair SMP has source SMS uid 0;
                                    // a failure reports the split-off error and ends the worker.
                                    tmpSMP.splitOff(tmpSMP.getSrcSMSUid() == 0);
                                } catch (Exception ex) {
                                    ToolLib.log.debug("Split-off VV ", ex);
                                    JOptionPane.
                                            showMessageDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_SplitOffFailed"),
                                                              IFTParameter.
                                                              getProperty("message_title_error"),
                                                              JOptionPane.
                                                              ERROR_MESSAGE);
                                    return this;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any other failure reports the unassign-target error; the progress window
                        // is hidden in finally.
                        ToolLib.log.debug("Map VV fail ", ex);
                        JOptionPane.showMessageDialog(parent,
                                                      IFTParameter.
                                                      getProperty("message_unAssignTargetFailed"),
                                                      IFTParameter.
                                                      getProperty("message_title_error"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return this;
                    } finally {
                        parent.getProgressMessage().setVisible(false);
                    }
                    return this;
                }
            }.start();
            parent.getProgressMessage().setVisible(true);
        }

        /**
         * Shows the map information dialog for the selected volume and its device, with the busy
         * cursor set while it opens.
         */
        public void mapActionPerformed(ActionEvent e, int mapType) {
            BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            parent.setIftCursor(true);
            parent.getMapInformation().showIt(vv.device, MapInformation.MapInfoTargetType.VV, vv);
            parent.setIftCursor(false);
        }

        /**
         * Deletes the selected volume with its dependent objects. Checks on the calling thread:
         * canObjectDelete, no IR command in progress and getCodeOfCanDoOp(1). Values used later,
         * such as device uid and ip, a BAS uid, SMS and SMP lists, schedules and whether this is
         * the SAS's last volume, are read before the worker starts.
         */
        public void deleteVirtualVolActionPerformed(ActionEvent e) {
            BAT vv = getSelectedVirtualVol();
            if (vv == null) {
                JOptionPane.showMessageDialog(parent,
                                              IFTParameter.getProperty("message_SelectOneVVFirst"),
                                              IFTParameter.getProperty("message_title_warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            SAS tmpSas = vv.getOwnSAS();
            tmpSas.getBelongMediaExtent();
            // True when the volume's SAS holds exactly one virtual volume, this one; the user is
            // then offered deletion of the pool after the volume is gone.
            boolean delPool = (tmpSas != null) &&
                              (tmpSas.getBelongVirtualVol().size() ==
                               1);
            vv.getBelongBATForCreateSAS();
            ArrayList<SMS> vvSmsList = vv.getSMSList();
            ArrayList<SMP> smpList =
                ToolLib.getSMPList(parent, vv.getBATUid());
            String ip = vv.device.getAgent().ip;
            int uid = vv.device.uid;
            long batUid = vv.getBASUid();
            HashMap<ScheduleMgr, ArrayList<Schedule>> mapTmp =
                ToolLib.getVVSchedule(parent, vv.getBATUid());

            // canObjectDelete and the IR command check return without a message of their own here.
            if (!ToolLib.canObjectDelete(parent, vv, true))
                return;
            if (ToolLib.isDeviceIRCmdInProgress(parent,
                                                vv.device)) {
                return;
            }
            String errorMessage = null;
            // Code 17 picks message_srcVolumeOfPair, 2 picks message_delVVHasMapped, 6 the
            // rollback text with ' .' appended, and 5 the try-again text; any of them stops the
            // delete, and other codes let it proceed.
            switch (vv.getCodeOfCanDoOp(1)) {
            case 17:
                errorMessage =
                        IFTParameter.getProperty("message_srcVolumeOfPair");
                break;

            case 2:
                errorMessage =
                        IFTParameter.getProperty("message_delVVHasMapped");
                break;

            case 6:
                errorMessage =
                        IFTParameter.getProperty("message_rollbackCannotDelVV") +
                        " .";
                break;

            case 5:
                errorMessage =
                        IFTParameter.getProperty("message_delBATTryAgain");
                break;
            default:
                break;
            }
            if (errorMessage != null) {
                JOptionPane.showMessageDialog(parent, errorMessage,
                                              IFTParameter.getProperty("message_title_error"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            // destBas is the volume's own BAS, deleted after the volume. sas is the SAS the volume
            // belongs to, and vvForSC with basForSC are that SAS's own BAT found through its media
            // extent and its BAS, both added to the deletion lists.
            final BAS destBas = vv.getOwnBAS();
            final SAS sas = vv.getBelongSAS();
            final BAT vvForSC =
                sas != null ? sas.getOwnBATBySASMe() : null;
            final BAS basForSC =
                vvForSC != null ? vvForSC.getOwnBAS() : null;

            // The progress text names the volume in quotes, or fills the placeholder with nothing
            // for a nameless volume.
            String messageProperty =
                IFTParameter.getProperty("message_deletingVVWithID").replace("#VVID#",
                                                                             (vv.getName().length() ==
                                                                              0) ?
                                                                             "" :
                                                                             ("\"" +
                                                                              vv.getName() +
                                                                              "\""));
            String confirmQuestion;
            // The confirmation wording mentions schedules when ToolLib.isVVHasSchedule finds one
            // for the volume.
            confirmQuestion =
                    ToolLib.isVVHasSchedule(parent, vv.getBATUid()) ?
                    IFTParameter.getProperty("message_deleteVVWithSchedule") :
                    IFTParameter.getProperty("message_deleteVV");
            if (0 ==
                    JOptionPane.showConfirmDialog(parent,
                                                  confirmQuestion,
                                                  IFTParameter.
                                                  getProperty("message_title_question"),
                                                  JOptionPane.YES_NO_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE)) {
                parent.showProgressMessage(messageProperty, 0);
                // Order in the worker: release a remote assignment, remove the contents of the
                // belonging SAS, unassign, remove the volume's own SMPs and SMSs, delete the
                // collected SAS, BAT, BAS and SMS lists, delete the volume and wait for it, then
                // clean up schedules and optionally the pool.
                new SwingWorker() {
                    public Object construct() {
                        boolean forceUnassignVol = false;
                        ExtendedHostInfo remoteHostInfo = null;
                        boolean poolDeleted = false;
                        ArrayList<BAT> batList = null;
                        try {
                            Iterator<SMP> smpIt;
// 0. Release Assigned VV when delete
                            if (vv.device.isVVAssignedRemote(vv.getBATUid())) {
                                if ((remoteHostInfo =
                                     vv.device.getMeHostInfo(vv.getBATUid())) != null) {
                                    if (0 ==
                                            JOptionPane.
                                            showConfirmDialog(parent,
                                                              IFTParameter.
                                                              getProperty("message_unasignSpecifiedVol").
                                                              replaceAll("#SUBSYSTEM_UID#",
                                                                         Long.toHexString(remoteHostInfo.getHI_subsystemUid()).
                                                                         toUpperCase()),
                                                              IFTParameter.
                                                              getProperty("message_title_question"),
                                                              JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.
                                                              QUESTION_MESSAGE)) {
                                        forceUnassignVol = true;
                                    }
                                }
                                if (remoteHostInfo != null &&
                                        !forceUnassignVol) {
                                    return this;
                                }
                            }
// 1. get Ownership of the pool that create this vv
                            if (sas != null)
                                ToolLib.
                                        log.debug("SMP belong the SAS created by BAT " +
                                                  sas.getBelongSMP());
// 2. if this pool does create by this vv, delete the SMP
                            if (sas != null &&
                                    sas.getBelongSMP().size() != 0) {
                                smpIt = sas.getBelongSMP().iterator();
                                while (smpIt.hasNext()) {
                                    SMP smp = smpIt.next();
                                    SMS srcSMS = smp.sourceSMS;
                                    SMS destSMS = smp.destinationSMS;
                                    // Non-virtual SMPs are deleted, followed by their destination
                                    // and source SMS; errors deleting those SMSs are ignored.
                                    if (smp.isVirtualSMP() == false) {
                                        ToolLib.delSMPProcess(parent,
                                                              smp);
                                        try {
                                            if (destSMS != null) {
                                                destSMS.delMe();
                                            }
                                            if (srcSMS != null)
                                                srcSMS.delMe();
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                            }
// 3. delete the SMSs of the pool
                            if (sas != null &&
                                    sas.getBelongSMS().size() != 0) {
                                Iterator<SMS> smsIt =
                                    sas.getBelongSMS().iterator();
                                while (smsIt.hasNext()) {
                                    SMS tmpSMS = smsIt.next();
                                    tmpSMS.delMe();
                                }
                            }
                            // The belonging SAS's BATs and BASs go next, through the same ToolLib
                            // helpers used for the volume's lists later.
                            if (sas != null &&
                                    sas.getBelongBAT().size() != 0) {
                                Iterator<BAT> batIt =
                                    sas.getBelongBAT().iterator();
                                while (batIt.hasNext()) {
                                    BAT tmp = batIt.next();
                                    ToolLib.delBATProcess(tmp);
                                }
                            }
                            if (sas != null &&
                                    sas.getBelongBAS().size() != 0) {
                                Iterator<BAS> basIt =
                                    sas.getBelongBAS().iterator();
                                while (basIt.hasNext()) {
                                    BAS bas = basIt.next();
                                    ToolLib.delBASProcess(bas);
                                }
                            }
// if has remote host info, it's unassigned before delete pool
                            if (forceUnassignVol) {
                                VSMDeviceMgr mgr = null;
                                Device dev = null;
                                if (remoteHostInfo != null) {
                                    if ((mgr =
                                         ToolLib.getDeviceMgrByUid(parent,
                                                                   remoteHostInfo.getHI_subsystemUid())) !=
                                            null)
                                        dev =
                                                mgr.getDevice();
                                }
                                ToolLib.unAssignVV(parent, dev,
                                                   vv.device,
                                                   vv.getBATUid(), true,
                                                   dev != null);
                                VSMDeviceMgr srcMgr = null;
                                if (dev != null && (srcMgr =
                                     ToolLib.getDeviceMgrByUid(parent,
                                                               dev.uid)) !=
                                    null)
                                    srcMgr.
                                            setNeedStoreNVRam(true);
                                VSMDeviceMgr destMgr = null;
                                if((destMgr = ToolLib.getDeviceMgrByUid(parent, vv.device.uid)) != null)
                                    destMgr.setNeedStoreNVRam(true);
                            }

                            // The SAS list starts with the belonging SAS and may gain the SAS of a
                            // remote container below.
                            ArrayList<SAS> sasList = new ArrayList<SAS>();
                            if (sas != null)
                                sasList.add(sas);
                            // The volume's own SMPs and SMSs, captured before the worker, are
                            // deleted next; failures are printed and do not stop the delete.
                            Iterator it = smpList.iterator();
                            while (it.hasNext()) {
                                SMP smp = (SMP) it.next();
                                if (smp.isVirtualSMP() == false) {
                                    try {
                                        ToolLib.delSMPProcess(parent,
                                                              smp);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            it = vvSmsList.iterator();
                            while (it.hasNext()) {
                                try {
                                    ((SMS) it.next()).delMe();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // The BAS, SMS and BAT lists belonging to the volume are collected
                            // now, after the deletions above.
                            ArrayList<BAS> basList =
                                vv.getBelongBASsForVV();
                            final ArrayList<SMS> smsList =
                                vv.getBelongSMSsForVV();
                            batList = vv.getBelongBATs();
                            parent.showProgressMessage(messageProperty, 0);
                            if (vvForSC != null) batList.add(vvForSC);
                            if (basForSC != null) basList.add(basForSC);
                            // A remote BAT on the same device joins the lists when its BAS
                            // create-SAS attribute, parsed as hexadecimal, names a BAT that no
                            // longer exists; its BAS and belonging SAS join too.
                            BAT rVV =
                                ToolLib.getRemoteBATForContainer(vv);
                            if (rVV != null &&
                                    rVV.device.uid == vv.device.uid) {
                                BAS rVVBas =
                                    rVV.getOwnBAS();
                                if (rVVBas != null) {
                                    long forCreateSASAttr =
                                        Long.parseLong(rVVBas.getVVForCreateSASAttribute(),
                                                       16);
                                    if (ToolLib.getBAT(parent,
                                                       forCreateSASAttr) ==
                                            null) {
                                        batList.add(rVV);
                                        basList.add(rVVBas);
                                        SAS sasForDestVSS =
                                            rVV.getBelongSAS();
                                        if (sasForDestVSS != null) {
                                            sasList.add(sasForDestVSS);
                                        }
                                    }
                                }
                            }
                            ToolLib.log.debug("Del SASs belong VV " + sasList);
                            ToolLib.log.debug("Del BASs belong VV " + basList);
                            ToolLib.log.debug("Del BATs belong VV " + batList);
                            ToolLib.log.debug("Del SMSs belong VV " + smsList);

                            // SASs are deleted first, then BATs, BASs and SMSs.
                            Iterator sasIt = sasList.iterator();
                            while (sasIt.hasNext()) {
                                SAS current = (SAS) sasIt.next();
                                current.delMe();
                            }

                            it = batList.iterator();
                            while (it.hasNext()) {
                                BAT bat = (BAT) it.next();
                                ToolLib.delBATProcess(bat);
                            }

                            it = basList.iterator();
                            while (it.hasNext()) {
                                BAS bas = (BAS) it.next();
                                ToolLib.delBASProcess(bas);
                            }

                            // Unlike the earlier SMS deletions, an agent or EI error here is
                            // rethrown and ends the delete with the failure message.
                            it = smsList.iterator();
                            while (it.hasNext()) {
                                try {
                                    ((SMS) it.next()).delMe();
                                } catch (AgentException ex) {
                                    throw ex;
                                } catch (EIException ex) {
                                    throw ex;
                                }
                            }

                            VSMDeviceMgr mgr;
                            // vv.delMe is retried every 250 ms while it fails with status 1; other
                            // statuses abort the delete.
                            while (true) {
                                try {
                                    vv.delMe();
                                } catch (EIException ex) {
                                    ex.printStackTrace();
                                    switch (ex.status) {
                                    case 1:
                                        Thread.sleep(250);
                                        continue;
                                    default:
                                        throw ex;
                                    }
                                }
                                break;
                            }
                            // Polls every 250 ms while the volume reports creating-or-deleting,
                            // showing its percentage; updateBAT or the sleep throwing also ends
                            // the wait.
                            do {
                                try {
                                    vv.device.updateBAT(vv, false);
                                    ToolLib.log.debug("bat del status " + vv);
                                    parent.showProgressMessage(messageProperty,
                                        vv.getCompletePercentage());
                                    Thread.sleep(250);
                                    continue;
                                } catch (Exception ex) {
                                }
                                break;
                            } while (vv.isCreatingOrDeleting());
                            // The device manager found by the captured device uid is marked to
                            // store NVRAM.
                            if ((mgr = ToolLib.getDeviceMgrByUid(parent, uid)) !=
                                    null) {
                                mgr.setNeedStoreNVRam(true);
                            }
                            parent.showProgressMessage(messageProperty,
                                100);
                            // Refreshes the BATs of the captured SAS uid and BAS uid on the
                            // device; errors are ignored.
                            try {
                                vv.device.refreshBATs(tmpSas.getSASUid(), batUid);
                            } catch (Exception ex) {
                            }
                            // Feeds a removal notice, operation 162 on object type 18, to this
                            // pane's notifyCall so stale rows leave the volume and schedule
                            // tables; that branch picks rows by missing BATs, so the object uid
                            // given here does not decide which row goes.
                            ConfigVirtualVolumePane.this.notifyCall(new long[] {
                                              114, 10, uid,
                                              162, 18, batUid,
                                              0, 0 }, ip);
                            // The volume's own BAS is deleted after the volume; errors are
                            // printed.
                            if (destBas != null) {
                                try {
                                    destBas.delMe();
                                } catch (AgentException ex) {
                                    ex.printStackTrace();
                                } catch (EIException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Schedules found for the volume before deletion are removed per
                            // schedule manager, each manager reloads its schedules, and the
                            // scheduler pane is rebuilt.
                            if (mapTmp.size() != 0) {
                                for (ScheduleMgr tmpMgr : mapTmp.keySet()) {
                                    ArrayList<Schedule> tmpList =
                                        mapTmp.get(tmpMgr);
                                    ToolLib.
                                    delSchedules(parent, tmpMgr, tmpList);
                                    try {
                                        tmpMgr.updateSchedules();
                                    } catch (XdrException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                parent.
                                        getSchedulerPane().initValue();
                            }

                            boolean successDelPool = false;
                            final long sasUid =
                                tmpSas.getSASUid();
                            // The progress window is finished before the pool question appears.
                            parent.getProgressMessage().finishPercentage();
                            // If this was the SAS's last volume and the user agrees, the pool is
                            // deleted unless a migration is running.
                            if (delPool) {
                                boolean confirmDelPool =
                                    0 ==
                                    JOptionPane.
                                    showConfirmDialog(parent,
                                                      IFTParameter.
                                                      getProperty("message_deletePoolAfterLasterVVDeleted"),
                                                      IFTParameter.
                                                      getProperty("message_title_warning"),
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.
                                                      QUESTION_MESSAGE);
                                if (confirmDelPool) {
                                    if (ToolLib.isPoolInMigration(parent, tmpSas, true)) {
                                        return this;
                                    }
                                    try {
                                        int timeout = 20;
                                        // Up to 20 attempts, 500 ms apart, until delPoolProcess
                                        // reports success.
                                        for (int tries = 0; tries < timeout;
                                                tries++) {
                                            ToolLib.log.debug("Del Pool retry count " +
                                                              tries);
                                            successDelPool =
                                                    ToolLib.delPoolProcess(parent,
                                                                           tmpSas);
                                            if (successDelPool)
                                                break;
                                            // At the second attempt the device's data service
                                            // objects are re-read, and a SAS that is gone by then
                                            // counts as success.
                                            if (tries == 1) {
                                                Device dev =
                                                    tmpSas.device;
                                                ToolLib.
                                                        log.debug("Re-init data service");
                                                try {
                                                    dev.
                                                            initAllSASAndBASAndBAT();
                                                    dev.
                                                            initAllSMSAndSMP();
                                                    if (dev.getSASObject(sasUid) ==
                                                            null) {
                                                        successDelPool =
                                                                true;
                                                        break;
                                                    }
                                                } catch (Exception ex) {
                                                    ToolLib.
                                                            log.debug("init data service failed ",
                                                                      ex);
                                                }
                                            }
                                            try {
                                                Thread.sleep(500);
                                            } catch (Exception ex) {
                                            }
                                        }
                                        ToolLib.
                                                log.debug("delOK " +
                                                          successDelPool);
                                        // After a successful delete the pool's media extents and
                                        // their logical drives are passed to the four-argument
                                        // delPoolProcess.
                                        if (successDelPool) {
                                            ArrayList<SASMediaExtent>
                                                allMEList =
                                                tmpSas.getBelongMediaExtent();
                                            ArrayList<LogicalDrive>
                                                ldList =
                                                new ArrayList<LogicalDrive>();
                                            ToolLib.log.debug("me list " +
                                                              allMEList);
                                            Iterator meIter =
                                                allMEList.iterator();
                                            while (meIter.hasNext()) {
                                                Object me = meIter.next();
                                                LogicalDrive ldTmp =
                                                    ToolLib.getLDByMediaExtent(parent,
                                                        (SASMediaExtent)me);
                                                if (ldTmp != null)
                                                    ldList.add(ldTmp);
                                            }
                                            ToolLib.log.debug("lds " + ldList);
                                            // When that returns true, the pool pane receives a
                                            // removal notice for the SAS uid in the same message
                                            // layout as the one sent to this pane.
                                            poolDeleted = ToolLib.delPoolProcess(parent,
                                                                       tmpSas,
                                                                       allMEList,
                                                                       ldList);
                                            if (poolDeleted) {
                                                parent.getConfigPoolPane().
                                                        notifyCall(new long[] {
                                                                              114,
                                                                              10,
                                                                              uid,
                                                                              162,
                                                                              1,
                                                                              sasUid,
                                                                              0,
                                                                              0
                                }, ip);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ToolLib.
                                                log.debug("Del pool Fail Exception ",
                                                          ex);
                                    }
                                }
                            }
                            // The detail view is refreshed for whatever row is selected now, and
                            // the progress window is hidden.
                            initDetail();
                            parent.getProgressMessage().
                                    setVisible(false);
                            // The success message appears only when the pool was deleted as well.
                            if (poolDeleted) {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_deleteVVSuccessed"),
                                                          IFTParameter.
                                                          getProperty("message_title_information"),
                                                          JOptionPane.
                                                          INFORMATION_MESSAGE);
                            }
                        } catch (Exception ex) {
                            // Failures are logged and reported; the message adds the migration
                            // note when the pool is in migration.
                            ToolLib.
                                    log.debug("Delete Virtual Volume exception ", ex);
                            parent.getProgressMessage().setVisible(false);
                            if (tmpSas.isPoolInMigration()) {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_deleteVVFailed") +
                                                          "\n" +
                                                          IFTParameter.
                                                          getProperty("message_migrationJobInProgress"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.
                                                          ERROR_MESSAGE);
                            } else {
                                JOptionPane.
                                        showMessageDialog(parent,
                                                          IFTParameter.
                                                          getProperty("message_deleteVVFailed"),
                                                          IFTParameter.
                                                          getProperty("message_title_error"),
                                                          JOptionPane.
                                                          ERROR_MESSAGE);
                            }
                            return this;
                        } finally {
                            parent.getProgressMessage().setVisible(false);
                        }
                        return this;
                    }
                }.start();
                parent.getProgressMessage().setVisible(true);
            }
        }

        /**
         * Opens the volume editor for the selected volume. An empty table returns silently, while
         * a missing selection and a running rollback each show an information message.
         */
        public void setNameActionPerformed(ActionEvent e) {
            if (parent.getConfigVirtualVolumePane().getJTableVirtualVol().
                    getRowCount() == 0)
                return;
            BAT selectedVV = getSelectedVirtualVol();
            if (selectedVV == null) {
                JOptionPane.
                        showMessageDialog(parent,
                                          IFTParameter.
                                          getProperty("message_setVirtualVolSelectFirst"),
                                          IFTParameter.
                                          getProperty("message_title_information"),
                                          JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (selectedVV.vvRollbackInProgress()) {
                JOptionPane.
                        showMessageDialog(parent,
                                          IFTParameter.
                                          getProperty("message_rollBackInProgress"),
                                          IFTParameter.
                                          getProperty("message_title_information"),
                                          JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The naming dialog's type is set to 2 before the editor is filled with name, comment
            // and the volume itself.
            parent.getVVNamingDialog().setType(2);
            if (selectedVV != null) {
                parent.getVVEditorDialog().setInputName(selectedVV.getName());
                parent.getVVEditorDialog().setInputDesc(selectedVV.getComment());
                parent.getVVEditorDialog().setValue(selectedVV);
            }
            parent.getVVEditorDialog().setVisible(true);
        }

        /**
         * Opens the threshold dialog after the same selection and rollback checks;
         * getSelectedVirtualVol is called twice and re-resolves the key each time.
         */
        public void thresholdActionPerformed(ActionEvent e) {
            if (parent.getConfigVirtualVolumePane().getJTableVirtualVol().
                    getSelectedRow() == -1)
                return;
            if (getSelectedVirtualVol() == null) {
                JOptionPane.
                        showMessageDialog(parent,
                                          IFTParameter.
                                          getProperty("message_setVirtualVolSelectFirst"),
                                          IFTParameter.
                                          getProperty("message_title_information"),
                                          JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (getSelectedVirtualVol().vvRollbackInProgress()) {
                JOptionPane.
                        showMessageDialog(parent,
                                          IFTParameter.
                                          getProperty("message_rollBackInProgress"),
                                          IFTParameter.
                                          getProperty("message_title_information"),
                                          JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            parent.getVVThresholdDialog().initialize();
            parent.getVVThresholdDialog().setVisible(true);
            return;
        }
    }

    /**
     * Shows this pane when the tree node labelled with the localized virtual volume text is
     * selected; other nodes and an empty selection are ignored.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            JTree tmp = (JTree) e.getSource();
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) tmp.getLastSelectedPathComponent();
            if (node == null)
                return;
            // The label comparison works because rootNode's user object is set from the same
            // property, and setText keeps it updated.
            if (node.getUserObject().
                    equals(IFTParameter.getProperty("mainFrame_childNode_VirtualVol"))) {
                new SwingWorker() {
                    public Object construct() {
                        return this;
                    }

                    // The viewport is changed on the event thread.
                    public void finished() {
                        try {
                            // The viewport content is replaced after the worker. Failures are only
                            // logged.
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(ConfigVirtualVolumePane.this);
                        } catch (Exception ex) {
                            ToolLib.log.debug(ex);
                        }
                    }
                }.start();
            }
        }
    }
}
