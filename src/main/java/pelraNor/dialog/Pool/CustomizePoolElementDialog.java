/*
 * Builds a modal dialog for choosing which drives of one SAFTE unit go into a new pool element, at
 * what RAID level and with which spares. initValue fills a table with one DiskInfo row per drive
 * and decides whether enclosure spares can be offered. Every change to a check box, the RAID
 * level, the enclosure-spare switch or the spare count runs the same chain. That chain is
 * setDiskSpareType to mark spares, resetRaidLvItems to list the levels that fit, and getLdSize to
 * recompute the size and rebuild ldSetting. The Add button copies the chosen channels and IDs into
 * ldSetting, so callers read getLdSetting and isCanceled after the dialog closes.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftTableCellRenderer;
import GalveFen.IftTableCheckBoxCellRenderer;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;
import GalveFen.LinesBorder;

import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.LdBlueprint;
import pelraNor.utl.ToolLib;

public class CustomizePoolElementDialog extends IftPopUpWindow {
    /**
     * Each entry is built as text, raidLv, raidLvVar, raidN, dskNeed, spareCnt, so "RAID 5" needs
     * 3 data disks and no spare, and "RAID 6 + Spare" needs 4 plus 1. resetRaidLvItems filters
     * this table in this order, so the RAID level combo keeps it.
     */
    RaidLvItem raidLvItems[] = new RaidLvItem[]{
            new RaidLvItem("RAID 0", 2, 0, 0, 2, 0),
            new RaidLvItem("RAID 1", 3, 0, 0, 2, 0),
            new RaidLvItem("RAID 1 + Spare", 3, 0, 0, 2, 1),
            new RaidLvItem("RAID 3", 4, 0, 0, 3, 0),
            new RaidLvItem("RAID 3 + Spare", 4, 0, 0, 3,1),
            new RaidLvItem("RAID 5", 6, 0, 0, 3, 0),
            new RaidLvItem("RAID 5 + Spare", 6, 0, 0, 3, 1),
            new RaidLvItem("RAID 6", 7, 1, 2, 4, 0),
            new RaidLvItem("RAID 6 + Spare", 7, 1, 2, 4, 1)
    };
    /**
     * Caps enclosure spares per unit: the count combo offers at most this value minus
     * existEncSpareCnt.
     */
    protected static int MAX_SPARE_CNT = 2;
    /**
     * Set by closing the window or pressing Cancel; the Add path hides the dialog without touching
     * it.
     */
    private boolean isCanceled = false;
    private JPanel jPanel = null;
    private JPanel jPanelTop = null;
    private JPanel jPanelBottom = null;
    private JButton jButtonAdd = null;
    private JButton jButtonCancel = null;
    protected JLabel jLabel = null;
    private JScrollPane jScrollPane = null;
    protected JTable jTable = null;
    private JLabel jLabelSelAmount = null;
    private JTextField jTextFieldSelAmount = null;
    private JLabel jLabelRaidLv = null;
    private JLabel jLabelEleSize = null;
    private JComboBox jComboBoxRaidLv = null;
    private JTextField jTextFieldSize = null;
    protected javax.swing.table.DefaultTableModel tableModelDisks;
    private JPanel jPanel1 = null;
    private JCheckBox jCheckBoxEnc = null;
    private JComboBox jComboBoxEncCnt = null;
    protected MainFrame parent;
    protected LdBlueprint ldSetting = null;
    /**
     * Column headers of the disk table; the first header is blank because column 0 is hidden.
     */
    protected  Vector colFreeDsk;
    /**
     * RAID level code that the level combo is restricted to; -1 lets every level in raidLvItems
     * through.
     */
    protected int initRaidLv;
    /**
     * Count of enclosure spares the unit already has, shown in jLabel and subtracted from
     * MAX_SPARE_CNT.
     */
    protected int existEncSpareCnt;
    /**
     * slotCount and totalDiskCnt are compared in initValue: enclosure spares are offered only when
     * every slot holds a good disk.
     */
    protected  int slotCount;
    protected  int totalDiskCnt;

    /**
     * Builds the components, then centres and packs the dialog; the table stays empty until
     * initValue is called.
     */
    public CustomizePoolElementDialog(MainFrame parent) {
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_customizePool_title"), true);
        this.parent = parent;
        initialize();
        setLocationRelativeTo(null);
        pack();
    }

    /**
     * Closing the window counts as a cancel, so callers see the same result as pressing Cancel.
     */
    private void initialize() {
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                isCanceled = true;
            }
        });

        // The popup base class receives the top panel as content and the two buttons;
        // getJPanelBottom is not used on this path.
        initIftPopWindow(getJPanelTop(), new JButton[]{getJButtonAdd(), getJButtonCancel()});
        pack();
    }

    /**
     * Refills the RAID level combo with the raidLvItems entries that the current selection can
     * build. It returns at once when the combo is disabled.
     */
    protected void resetRaidLvItems() {
        int selectDiskCnt;
        int selectSpareDiskCnt;

        if (!getJComboBoxRaidLv().isEnabled()) {
            return;
        }
        getJComboBoxRaidLv().removeAllItems();

        // Local spares (entries with spareCnt above 0) are only listed while the enclosure-spare
        // switch is off; with it on, spares come from the count combo instead.
        boolean needSpare = !(getJCheckBoxEnc().isSelected());
        selectSpareDiskCnt = getSelectSpareDiskCnt();
        selectDiskCnt = getSelectDiskCnt();
        // Disks left for data once marked spares are taken out; e.g. 5 checked with 1 spare gives
        // 4.
        int dskCnt = selectDiskCnt - selectSpareDiskCnt;

        for (int i = 0; i < raidLvItems.length; i++) {
            // With a fixed initRaidLv only entries of that code survive, and these are still
            // filtered by disk count below.
            if (initRaidLv != -1 && raidLvItems[i].raidLv != initRaidLv) {
                continue;
            }

            // An entry needs dskNeed data disks plus spareCnt spares among the checked ones; 3
            // checked disks with 1 already spare fail "RAID 5" (dskCnt 2 < 3).
            if (selectDiskCnt < raidLvItems[i].dskNeed + raidLvItems[i].spareCnt ||
                    dskCnt < raidLvItems[i].dskNeed) {
                continue;
            }
            if (!needSpare && raidLvItems[i].spareCnt != 0) {
                continue;
            }
            // Entries with code 3 (the "RAID 1" rows) pair disks: without a spare the total must
            // be even, with one it must be odd. For example, 4 disks allow "RAID 1" and 5 allow
            // "RAID 1 + Spare".
            if (raidLvItems[i].raidLv == 3) {
                if (raidLvItems[i].spareCnt == 0 && selectDiskCnt % 2 != 0) {
                    continue;
                }
                if (raidLvItems[i].spareCnt != 0 && selectDiskCnt % 2 == 0) {
                    continue;
                }
            }
            getJComboBoxRaidLv().addItem(raidLvItems[i]);
        }
        // If nothing fits with local spares marked, the spare marks are cleared and the list is
        // rebuilt once. With at least 2 disks and no level restriction, the "RAID 0" entry (2
        // disks, no spare) then always qualifies, so the recursion stops after one level.
        if (initRaidLv == -1 && needSpare && getJComboBoxRaidLv().getItemCount() == 0 && selectDiskCnt >= 2) {
            setDiskSpareType(0);
            resetRaidLvItems();
        }
    }

    /**
     * Counts the drives the device reports for this unit whose isGood is true; initValue compares
     * the result with the slot count.
     */
    protected int getGoodDiskCnt(SAFTEUnit unit) {
        int goodDiskCnt = 0;
        for (Disk disk : unit.device.getDrivesBySafteUnit(unit)) {
            if (disk.isGood()) {
                goodDiskCnt++;
            }
        }

        return (goodDiskCnt);
    }

    /**
     * Loads one unit's drives into the table and prepares the spare controls before the dialog is
     * shown. raidLevel becomes initRaidLv, so -1 allows any level. The return value is always 0.
     */
    public int initValue(SAFTEUnit safteUnit, int raidLevel) {
        getJComboBoxEncCnt().removeAllItems();

        ArrayList dskDetectedAry = safteUnit.device.getDrivesForCreateLdBySafteUnit(safteUnit);
        ArrayList encSpareAry = safteUnit.device.getEncloseSpareDrivesBySafteUnit(safteUnit);
        // These counts decide whether enclosure spares can be offered at all in the branch below.
        slotCount = ToolLib.getSlotsBySafteUnit(safteUnit).size();
        totalDiskCnt = getGoodDiskCnt(safteUnit);
        existEncSpareCnt = encSpareAry.size();

        jLabel.setText(IFTParameter.getProperty("dialog_customizePool_currentEncSpareCnt") + existEncSpareCnt);

        for (int i = 0; i < dskDetectedAry.size(); i++) {
            DiskInfo diskInfo = new DiskInfo((Disk) dskDetectedAry.get(i));
            getDefaultTableModelDisks().addRow(new Object[]{diskInfo});

        }

        // With two or more enclosure spares already present, or with a slot lacking a good disk,
        // the option is locked off with a single 0 in the count combo. Otherwise the combo offers
        // 1 up to MAX_SPARE_CNT minus the existing spares, e.g. one existing gives [1] and none
        // gives [1, 2].
        if (existEncSpareCnt>=2 || slotCount != totalDiskCnt) {
            getJComboBoxEncCnt().addItem(0);
            getJComboBoxEncCnt().setEnabled(false);
            getJCheckBoxEnc().setSelected(false);
            getJCheckBoxEnc().setEnabled(false);

        } else {
            for (int i = 0; i < MAX_SPARE_CNT - existEncSpareCnt; i++) {
                getJComboBoxEncCnt().addItem(i + 1);
            }
        }
        // The level filter is set before resetRaidLvItems so the first listing already respects
        // it.
        initRaidLv = raidLevel;
        resetRaidLvItems();
        getJTextFieldSelAmount().setText(String.valueOf(getSelectDiskCnt()));
        // The first item added to the count combo became its selection, so this marks that many of
        // the largest checked disks as spares (0 in the locked case).
        setDiskSpareType((Integer) getJComboBoxEncCnt().getSelectedItem());
        getJTable().repaint();

        return 0;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            jPanel.add(getJPanelTop(), BorderLayout.NORTH);
            jPanel.add(getJPanelBottom(), BorderLayout.SOUTH);
            jPanel.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jPanel;
    }

    /**
     * Stacks three groups top to bottom: the spare panel, the titled disk table and a two-column
     * grid pairing each label with its read-only field or combo.
     */
    private JPanel getJPanelTop() {
        if (jPanelTop == null) {

            jLabelEleSize = new JLabel();
            jLabelEleSize.setText(IFTParameter.getProperty("dialog_customizePool_lab_elementSize"));

            jLabelRaidLv = new JLabel();
            jLabelRaidLv.setText(IFTParameter.getProperty("dialog_customizePool_lab_raidLv"));

            jLabelSelAmount = new JLabel();
            jLabelSelAmount.setText(IFTParameter.getProperty("dialog_customizePool_lab_SelAmount"));

            jLabel = new JLabel();
            jLabel.setText(IFTParameter.getProperty("dialog_customizePool_currentEncSpareCnt"));


            IftCategoryPanel avlDiskPanel = new IftCategoryPanel("Available Disks", getJTable());
            avlDiskPanel.setSize(400, 250);
            IftVerticalPanel groupPanel1 = new IftVerticalPanel(new JComponent[]{
                    avlDiskPanel
            }, true, IftHorizontalPanel.LayoutMode.InterComponent);
            IftUtil.addGroupTitleBorder(groupPanel1, IFTParameter.getProperty("dialog_customizePool_panelTitle"));

        // Create Vertical Panel for labels
            IftVerticalPanel labelVerticalPanel = new IftVerticalPanel(new JComponent[]{
                    jLabelSelAmount,
                    jLabelRaidLv,
                    jLabelEleSize
            }, true, IftHorizontalPanel.LayoutMode.InterComponent);

            // Create Vertical Panel for label fields
            IftVerticalPanel labelValueVerticalPanel = new IftVerticalPanel(new JComponent[]{
                    getJTextFieldSelAmount(),
                    getJComboBoxRaidLv(),
                    getJTextFieldSize()
            }, true, IftHorizontalPanel.LayoutMode.InterComponent);

            // Put the label and value vertical panels side by side
            IftHorizontalPanel groupPanel2 = new IftHorizontalPanel(new JComponent[]{
                    labelVerticalPanel,
                    labelValueVerticalPanel
            }, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

            // The labels are created above because getJPanel1 places jLabel and needs it to exist.
            jPanelTop = new IftVerticalPanel(new JComponent[]{
                    getJPanel1(),
                    groupPanel1,
                    groupPanel2
            }, true, IftHorizontalPanel.LayoutMode.InterGroup);

        }
        return jPanelTop;
    }

    /**
     * Holds the Add and Cancel buttons in a row with 10 pixels between them.
     */
    private JPanel getJPanelBottom() {
        if (jPanelBottom == null) {
            java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new java.awt.Insets(0, 0, 0, 10);
            jPanelBottom = new JPanel();
            jPanelBottom.setLayout(new GridBagLayout());
            jPanelBottom.setBorder(BorderFactory.createEmptyBorder(15, 0, 15, 0));
            jPanelBottom.add(getJButtonAdd(), gridBagConstraints3);
            jPanelBottom.add(getJButtonCancel(), new GridBagConstraints());
        }
        return jPanelBottom;
    }

    /**
     * Add keeps the result and closes; the work is in buttonAddActionPerformed so subclasses can
     * override it.
     */
    private JButton getJButtonAdd() {
        if (jButtonAdd == null) {
            jButtonAdd = new IftButton();

            jButtonAdd.setPreferredSize(new java.awt.Dimension(100, 22));
            jButtonAdd.setMnemonic(KeyEvent.VK_A);
            jButtonAdd.setText(IFTParameter.getProperty("button_Add2Pool"));
            jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    buttonAddActionPerformed(actionEvent);
                }
            });
        }
        return jButtonAdd;
    }

    /**
     * Accepts the selection only when getLdSize last built a blueprint with a non-zero size;
     * otherwise it warns and keeps the dialog open.
     */
    protected void buttonAddActionPerformed(java.awt.event.ActionEvent actionEvent) {
        if (ldSetting == null || ldSetting.ldSizeAfterCreating == 0) {
            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_custom_ld_setting_wrong"),
                    IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Checked disks not marked spare become members, recorded as parallel channel and SCSI ID
        // entries in the blueprint.
        ArrayList list = getSelectFreeDisks();
        for (int i = 0; i < list.size(); i++) {
            DiskInfo disk = (DiskInfo) list.get(i);
            ldSetting.dskChl.add((Integer) disk.chl);
            ldSetting.dskId.add(disk.scsiId);
        }
        // Checked disks marked spare are recorded the same way in the blueprint's spare lists.
        list = getSelectSpareDisks();
        for (int i = 0; i < list.size(); i++) {
            DiskInfo disk = (DiskInfo) list.get(i);
            ldSetting.spareChl.add((Integer) disk.chl);
            ldSetting.spareId.add(disk.scsiId);
        }
        // Hiding without setting isCanceled is how callers tell Add from Cancel.
        setVisible(false);
    }

    /**
     * Cancel flags the dialog as canceled and hides it without touching ldSetting.
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new IftButton();
            jButtonCancel.setPreferredSize(new java.awt.Dimension(100, 22));
            jButtonCancel.setMnemonic(KeyEvent.VK_C);
            jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    isCanceled = true;
                    setVisible(false);
                }
            });
        }
        return jButtonCancel;
    }

    /**
     * Creates the disk table: column 0 holds the DiskInfo itself at zero width, column 1 is its
     * check box, and the rest are read-only text.
     */
    protected JTable getJTable() {
        if (jTable == null) {
            jTable = new IftTable(getDefaultTableModelDisks(), new IftTableCellRenderer(), true) {
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    // Only the check box column can be edited, and only while its box is enabled;
                    // the renderer disables it for spare disks, so a spare cannot be unticked by
                    // hand.
                    if (columnIndex == 1) {
                        DiskInfo disk = (DiskInfo) getValueAt(rowIndex, 0);
                        if (disk == null || !disk.check.isEnabled()) {
                            return (false);
                        } else {
                            return (true);
                        }
                    } else {
                        return (false);
                    }
                }

                // Lets the table stretch to fill the viewport when it has fewer rows than the
                // visible height, and scroll normally otherwise.
                public boolean getScrollableTracksViewportHeight() {
                    Component parent = getParent();
                    if (parent instanceof JViewport) {
                        return parent.getHeight() > getPreferredSize().height;
                    }
                    return false;
                }
            };
            // Column 1 reports JCheckBox as its class, so this renderer and the editor below draw
            // and toggle each row's own DiskInfo check box.
            jTable.setDefaultRenderer(JCheckBox.class, new CustomizePoolElementDialog.DskTableRender());
            jTable.getTableHeader().setReorderingAllowed(false);
            jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Setting min, max, preferred and current width to 0 hides column 0 while keeping the
            // DiskInfo reachable through getValueAt(row, 0).
            jTable.getColumnModel().getColumn(0).setMinWidth(0);
            jTable.getColumnModel().getColumn(0).setMaxWidth(0);
            jTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTable.getColumnModel().getColumn(0).setWidth(0);
            jTable.getColumnModel().getColumn(1).setPreferredWidth(50);
            jTable.getColumnModel().getColumn(1).setWidth(50);
            jTable.getColumnModel().getColumn(1).setMinWidth(50);
            jTable.getColumnModel().getColumn(1).setCellEditor(new CustomizePoolElementDialog.DskTableEditor(new JCheckBox()));
            jTable.getColumnModel().getColumn(2).setPreferredWidth(40);
            jTable.getColumnModel().getColumn(2).setWidth(40);


        }
        return jTable;
    }

    /**
     * Creates the table model, whose rows each carry one DiskInfo in their first cell. Every
     * column value is derived from that object on read.
     */
    protected javax.swing.table.DefaultTableModel getDefaultTableModelDisks() {
        if (tableModelDisks == null) {
            tableModelDisks = new DefaultTableModel() {
                // Projects the row's DiskInfo onto the columns: 0 the object, 1 its check box, 2
                // the slot, 3 a size string, 4 "Yes" for spares. Missing rows or objects give
                // null.
                public Object getValueAt(int row, int column) {
                    Vector vector = null;
                    try {
                        vector = (Vector) dataVector.elementAt(row);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (vector == null || vector.size() < 1) {
                        return null;
                    }

                    DiskInfo disk = (DiskInfo) vector.elementAt(0);
                    if (disk == null) {
                        return null;
                    }
                    switch (column) {
                        case 0:
                            return disk;

                        case 1:
                            return disk.check;

                        case 2:
                            return disk.slot;

                        case 3:
                            return Tool.getSizeUnitString(disk.size);

                        case 4:
                            return disk.spare ? "Yes" : "";

                        default:
                            return disk;
                    }
                }

                // Edits are not stored, because the editor toggles the DiskInfo check box in
                // place. Instead, a change in column 1 recomputes the spares, the spare-count
                // choices, the RAID list and both read-only fields.
                public void setValueAt(Object aValue, int row, int column) {
                    fireTableCellUpdated(row, column);

                    Object objCurr = null;

                    try {
                        DiskInfo disk = (DiskInfo) getValueAt(row, 0);
                        if (column == 1) {
                            // Spare marks are cleared first so that resetEncSpareComboBox counts
                            // every checked disk as a candidate.
                            setDiskSpareType(0);
                            resetEncSpareComboBox();
                            // Enclosure spares are marked again only when the switch is on. Local
                            // spares are left for the RAID level combo listener to mark when
                            // resetRaidLvItems changes the selection.
                            if (getJCheckBoxEnc().isSelected()) {
                                setDiskSpareType(((Integer) getJComboBoxEncCnt().getSelectedItem()).intValue());
                            }
                            resetRaidLvItems();
                            getJTextFieldSelAmount().setText(String.valueOf(getSelectDiskCnt()));
                            long l = getLdSize();
                            getJTextFieldSize().setText(Tool.getSizeUnitString(l));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reporting JCheckBox for column 1 is what selects the custom renderer registered
                // in getJTable.
                public Class<?> getColumnClass(int columnIndex) {
                    if (columnIndex == 1) {
                        return JCheckBox.class;
                    } else {
                        return super.getColumnClass(columnIndex);
                    }
                }
            };
            // Passing null data with the header vector creates a model with these columns and no
            // rows.
            tableModelDisks.setDataVector(null, getColFreeDsk());
        }
        return tableModelDisks;
    }

    /**
     * Builds the header list once; the five entries must stay in the column order that getValueAt
     * uses.
     */
    protected Vector getColFreeDsk() {
        if (colFreeDsk == null) {
            colFreeDsk = new Vector();
            colFreeDsk.add(" ");
            colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Select"));
            colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Slot"));
            colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Size"));
            colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Spare"));
        }
        return colFreeDsk;
    }

    protected JTextField getJTextFieldSelAmount() {
        if (jTextFieldSelAmount == null) {
            jTextFieldSelAmount = new JTextField();
            jTextFieldSelAmount.setColumns(5);
            jTextFieldSelAmount.setEnabled(false);          // 不能修改
        }
        return jTextFieldSelAmount;
    }

    /**
     * Counts checked disks not marked spare, which is the member count given to LdBlueprint.
     */
    int getSelectFreeDiskCnt() {
        int cnt = 0;
        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            if (disk.isSelected() && !disk.spare) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Counts every checked disk, spares included; this is the figure shown in the selected-amount
     * field.
     */
    protected int getSelectDiskCnt() {
        int cnt = 0;

        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            if (disk.isSelected()) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * Counts checked disks that carry the spare mark, whether the mark came from the enclosure or
     * the local spare path.
     */
    int getSelectSpareDiskCnt() {
        int cnt = 0;
        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            if (disk.isSelected() && disk.spare) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Collects every checked DiskInfo in table order, spares included.
     */
    ArrayList<DiskInfo> getSelectDisks() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            if (disk.isSelected()) {
                list.add(disk);
            }
        }

        return list;
    }

    /**
     * Collects checked non-spare disks in table order; buttonAddActionPerformed turns them into
     * member channel and ID entries.
     */
    protected ArrayList<DiskInfo> getSelectFreeDisks() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            if (disk.isSelected() && !disk.spare) {
                list.add(disk);
            }
        }
        return list;
    }

    /**
     * Collects checked spare disks in table order for the blueprint's spare lists.
     */
    protected ArrayList<DiskInfo> getSelectSpareDisks() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            if (disk.isSelected() && disk.spare) {
                list.add(disk);
            }
        }
        return list;
    }

    /**
     * Works out the logical drive size for the current selection and rebuilds ldSetting as a side
     * effect. Any failure sets ldSetting to null and returns 0.
     */
    protected long getLdSize() {
        long size = -1;
        int type = -1;

        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = (DiskInfo) getJTable().getValueAt(i, 0);
            // The member size is the smallest checked disk. Enclosure spares are left out, but
            // local spares count while the switch is off. For example, 300, 200 and 500 give 200.
            if (!disk.isSelected() || (disk.spare && getJCheckBoxEnc().isSelected())) {
                continue;
            }
            if (size == -1 || disk.size < size) {
                size = disk.size;
            }
            // The drive type is taken from the first disk that counts, in table order.
            if (type == -1) {
                type = disk.getType();
            }
        }

        long retSize = 0;
        try {
            // With no RAID level selected the item is null, so the field access throws and the
            // catch leaves ldSetting null, which the Add button then rejects.
            RaidLvItem item = (RaidLvItem) jComboBoxRaidLv.getSelectedItem();
            retSize = Tool.caculateLdSize(item.raidLv, item.raidLvVar, item.raidN,
                    getSelectDiskCnt(), getSelectSpareDiskCnt(), size);

            // Every recalculation replaces the blueprint, so its disk lists are empty until Add
            // fills them.
            ldSetting = new LdBlueprint(getJCheckBoxEnc().isSelected(),
                    item.raidLv, item.raidLvVar, item.raidN,
                    getSelectFreeDiskCnt(), getSelectSpareDiskCnt(), size, retSize, type);
        } catch (Exception e) {
            ldSetting = null;
        }
        return retSize;
    }

    public LdBlueprint getLdSetting() {
        return ldSetting;
    }

    /**
     * Reacts to a new RAID level by marking its local spares and refreshing the size field.
     */
    private JComboBox getJComboBoxRaidLv() {
        if (jComboBoxRaidLv == null) {
            jComboBoxRaidLv = new JComboBox();
            jComboBoxRaidLv.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // removeAllItems in resetRaidLvItems fires with no selection; ignoring that
                    // event avoids a null item.
                    if (jComboBoxRaidLv.getSelectedIndex() == -1) {
                        return;
                    }
                    RaidLvItem item = (RaidLvItem) jComboBoxRaidLv.getSelectedItem();
                    // With enclosure spares off, the chosen level decides the spare count, e.g.
                    // "RAID 5 + Spare" marks the largest checked disk as spare.
                    if (!getJCheckBoxEnc().isSelected()) {
                        setDiskSpareType(item.spareCnt);
                        getJTable().repaint();
                    }
                    getJTextFieldSize().setText(Tool.getSizeUnitString(getLdSize()));
                }
            });
        }
        return jComboBoxRaidLv;
    }

    protected JTextField getJTextFieldSize() {
        if (jTextFieldSize == null) {
            jTextFieldSize = new JTextField();
            jTextFieldSize.setColumns(20);
            jTextFieldSize.setEnabled(false);
        }
        return jTextFieldSize;
    }

    /**
     * Lays out the spare panel: the switch at the top left, the count combo pushed to the right by
     * its weight, and the spare count label below them, indented by 20.
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {


            java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints2.insets = new java.awt.Insets(0, 0, 10, 0);
            gridBagConstraints2.gridx = 1;


            java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new java.awt.Insets(0, 0, 10, 0);
            gridBagConstraints4.gridy = 0;

            java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.insets = new java.awt.Insets(0, 20, 0, 0);
            gridBagConstraints1.gridwidth = 2;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.fill = GridBagConstraints.NONE;
            jPanel1 = new JPanel();
            jPanel1.setBackground(GalveFenInit.contentBackgroundColor);

            jPanel1.setLayout(new GridBagLayout());
            IftUtil.addGroupTitleBorder(jPanel1, IFTParameter.getProperty("dialog_customizePool_panelSpareTitle"));
            jPanel1.add(getJCheckBoxEnc(), gridBagConstraints4);
            jPanel1.add(jLabel, gridBagConstraints1);
            jPanel1.add(getJComboBoxEncCnt(), gridBagConstraints2);

        }
        return jPanel1;
    }

    /**
     * Clears the spare mark on every checked disk, then marks the largest sparedDiskCnt of them as
     * spares. Unchecked disks are not touched.
     */
    protected void setDiskSpareType(int sparedDiskCnt) {
        ArrayList list = new ArrayList();

        // 假设还没有热备盘
        for (int i = 0; i < getJTable().getRowCount(); i++) {
            DiskInfo disk = null;
            try {
                disk = (DiskInfo) getJTable().getValueAt(i, 0);
                if (disk.isSelected()) {
                    disk.spare = false;
                    list.add(disk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (sparedDiskCnt == 0) {	// 非热备
            return;
        }

        long sizeTmp = 0;
        int indexTmp = 0;
        int i = 0;

        // Mark the largest remaining selected disk as spare, once per spare
        for (int j = 0; j < sparedDiskCnt; j++) {
            // Each pass scans the remaining candidates for the strictly largest size, so ties go
            // to the earliest row. For example, sizes 100, 300, 300 and 200 with 2 spares mark
            // both 300 disks.
            Iterator it = list.iterator();
            while (it.hasNext()) {
                DiskInfo disk = (DiskInfo) it.next();
                if (disk.size > sizeTmp) {
                    sizeTmp = disk.size;
                    indexTmp = i;
                }
                i++;
            }
            // sizeTmp and the position counter are reset for the next pass, which runs on the list
            // shortened by the removal.
            sizeTmp = 0;
            i = 0;
            // When more spares are asked for than disks are checked, the list runs out and the
            // extra passes change nothing.
            if (list.size() > indexTmp) {
                DiskInfo remove = (DiskInfo) list.remove(indexTmp);
                remove.spare = true;
            }
        }

        return;
    }

    /**
     * Rebuilds the enclosure spare count choices to fit the number of checked disks, unless the
     * option was locked off in initValue.
     */
    protected void resetEncSpareComboBox() {
        if (!getJCheckBoxEnc().isEnabled()) {
            return;
        }

        int encCnt = getJComboBoxEncCnt().getItemCount();
        int dskCnt = getSelectDiskCnt();

        // A current choice of 0 forces a rebuild, because 0 appears only when nothing was checked
        // and must give way to real counts.
        int s = ((Integer) getJComboBoxEncCnt().getSelectedItem()).intValue();
        if (s == 0){
            encCnt = 0;
        }
        // The list is kept only when it already holds MAX_SPARE_CNT entries, a non-zero choice is
        // selected and at least that many disks are checked; any rebuild moves the selection back
        // to the first item.
        if (s == 0 || dskCnt < encCnt || encCnt < MAX_SPARE_CNT) {
            getJComboBoxEncCnt().removeAllItems();
            if (dskCnt == 0) {
                getJComboBoxEncCnt().addItem(0);
            } else {
                // Offers 1 up to the smaller of the selected count and the room left under
                // MAX_SPARE_CNT: with no existing spare, 1 selected disk gives [1], 5 give [1, 2],
                // and none gives a single 0.
                int room = MAX_SPARE_CNT - existEncSpareCnt;
                int maxCnt = (dskCnt > room) ? room : dskCnt;
                for (int i = 1; i <= maxCnt; i++) {
                    getJComboBoxEncCnt().addItem(i);
                }
            }
        }
        return;
    }

    /**
     * Toggles between enclosure spares (counted by the combo) and local spares (dictated by the
     * RAID level); it starts switched on.
     */
    protected JCheckBox getJCheckBoxEnc() {
        if (jCheckBoxEnc == null) {
            jCheckBoxEnc = new JCheckBox();
            jCheckBoxEnc.setBackground(GalveFenInit.contentBackgroundColor);
            jCheckBoxEnc.setText(IFTParameter.getProperty("dialog_customizePool_checkBoxEncCnt"));
            jCheckBoxEnc.setSelected(true);
            jCheckBoxEnc.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Switching off disables the count combo and clears spare marks, so
                    // resetRaidLvItems can then offer the "+ Spare" levels, whose selection marks
                    // local spares again.
                    getJComboBoxEncCnt().setEnabled(jCheckBoxEnc.isSelected());
                    if (jCheckBoxEnc.isSelected()) {
                        setDiskSpareType(((Integer) getJComboBoxEncCnt().getSelectedItem()).intValue());
                    } else {
                        setDiskSpareType(0);
                    }
                    resetRaidLvItems();
                    getJTextFieldSize().setText(Tool.getSizeUnitString(getLdSize()));
                    getJTable().repaint();
                }
            });
        }
        return jCheckBoxEnc;
    }

    /**
     * Changing the spare count re-marks spares and refreshes the RAID list, size and table in the
     * same order as the other controls.
     */
    protected JComboBox getJComboBoxEncCnt() {
        if (jComboBoxEncCnt == null) {
            jComboBoxEncCnt = new JComboBox();
            jComboBoxEncCnt.setBackground(GalveFenInit.contentBackgroundColor);
            jComboBoxEncCnt.setPreferredSize(new java.awt.Dimension(50, 27));
            jComboBoxEncCnt.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // Events while the switch is off, or while the combo is empty during a
                    // rebuild, are ignored so a missing item is never unboxed.
                    if (!getJCheckBoxEnc().isSelected() || getJComboBoxEncCnt().getItemCount() == 0) {
                        return;
                    }

                    setDiskSpareType(((Integer) getJComboBoxEncCnt().getSelectedItem()).intValue());
                    resetRaidLvItems();
                    getJTextFieldSize().setText(Tool.getSizeUnitString(getLdSize()));
                    getJTable().repaint();
                }
            });
        }
        return jComboBoxEncCnt;
    }

    /**
     * One choice in the RAID level combo; toString supplies the text the combo shows.
     */
    class RaidLvItem {

        /**
         * dskNeed counts data disks only; spareCnt is the number of local spares the level adds on
         * top.
         */
        String text;
        int raidLv;
        int dskNeed;
        int spareCnt;
        int raidLvVar;
        int raidN;

        RaidLvItem(String text, int raidLv, int raidLvVar, int raidN, int dskNeed, int spareCnt) {
            this.text = text;
            this.raidLv = raidLv;
            this.raidLvVar = raidLvVar;
            this.raidN = raidN;
            this.dskNeed = dskNeed;
            this.spareCnt = spareCnt;
        }

        public String toString() {
            return (text);
        }
    }

    /**
     * Draws a row's own check box centred in a reusable panel, coloured for row selection and
     * disabled when the disk is a spare.
     */
    class DskTableRender extends IftTableCheckBoxCellRenderer {

        private JPanel parentPanel = new JPanel();
        /**
         * The half-size box dimension is measured from the first rendered check box and reused for
         * every later cell.
         */
        private Dimension resize = null;

        DskTableRender() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            DiskInfo disk = null;
            try {
                disk = (DiskInfo) table.getValueAt(row, 0);
                // Enabling follows the spare mark at paint time, and isCellEditable reads this
                // flag to block edits on spares.
                disk.check.setEnabled(!disk.spare);
                JCheckBox checkBox = disk.check;
                checkBox.setHorizontalAlignment(JLabel.CENTER);
                if (!isSelected) {
                    checkBox.setBackground(GalveFenInit.areaBackgroundColor);
                    parentPanel.setBackground(GalveFenInit.areaBackgroundColor);
                } else {
                    checkBox.setBackground(GalveFenInit.selectionColor);
                    parentPanel.setBackground(GalveFenInit.selectionColor);
                }
                if (resize == null) {
                    Dimension d = checkBox.getPreferredSize();
                    resize = new Dimension(d.width / 2, d.height / 2);
                }
                checkBox.setMinimumSize(this.resize);
                checkBox.setPreferredSize(this.resize);
                checkBox.setMaximumSize(this.resize);
                // One panel serves every cell, so it is emptied and rebuilt on each call before
                // the current box is added.
                parentPanel.removeAll();
                parentPanel.setLayout(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();
                //Column 1

                c.gridx = 0;
                c.gridy = 0;
                c.weightx = 0.0;
                c.weighty = 0.0;

                c.anchor = GridBagConstraints.CENTER;
                c.fill = GridBagConstraints.NONE;
                parentPanel.add(checkBox, c);
                parentPanel.setBorder(new LinesBorder(GalveFenInit.tableBackgroundColor, new Insets(3, 0, 0, 2)));
                parentPanel.repaint();
                return parentPanel;
            } catch (Exception e) {
                ToolLib.log.debug(
                        "DskTableRender getTableCellRendererComponent exception on row - "
                                + row + " class " + table.getValueAt(row, 0).getClass(), e);
            }
            // On failure the renderer itself is returned, so the cell paints blank instead of
            // breaking the table.
            return this;
        }

        /**
         * These empty overrides skip layout and property-change work, which a component that is
         * only stamped for painting does not need.
         */
        public void validate() {
        }

        public void revalidate() {
        }

        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        }

        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }

    }

    /**
     * Holds one table row: its selection lives in the check box, and spare is set only by
     * setDiskSpareType.
     */
    public class DiskInfo {

        /**
         * The table shows this box directly, and the editor toggles it, so its state is the row's
         * selection.
         */
        public JCheckBox check = new JCheckBox();
        public int chl;
        public int scsiId;
        public int slot;
        public long size;
        public boolean spare;
        int type;

        public DiskInfo(Disk disk) {
            // Every detected disk starts checked, so the whole unit is the first proposal.
            check.setSelected(true);
            chl = disk.getPhysicalChannelNumber();
            scsiId = disk.getScsiID();
            slot = disk.getSlotNumber();
            size = disk.getDiskSize();
            spare = false;
            type = disk.getType();
        }

        public boolean isSelected() {
            return check.isSelected();
        }

        public int getType() {
            return type;
        }

        public void setSelected(boolean b) {
            check.setSelected(b);
        }
    }

    /**
     * Edits the check box column by handing out each row's own box instead of the one passed to
     * the constructor.
     */
    public class DskTableEditor extends DefaultCellEditor implements java.awt.event.ItemListener {

        private JCheckBox button;

        public DskTableEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected, int row, int column) {
            if (value == null) {
                return (null);
            }
            // The listener attached here ends the edit when the box toggles, so one click both
            // changes the state and commits it.
            button = (JCheckBox) value;
            button.addItemListener(this);
            return ((Component) value);
        }

        /**
         * Detaches the listener so it does not pile up on the box, then returns the box, which
         * JTable passes to the model's setValueAt.
         */
        public Object getCellEditorValue() {
            button.removeItemListener(this);
            return button;
        }

        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            // Stopping the edit here makes the table call setValueAt, which runs the recomputation
            // chain after each click.
            super.fireEditingStopped();
        }
    }
}
