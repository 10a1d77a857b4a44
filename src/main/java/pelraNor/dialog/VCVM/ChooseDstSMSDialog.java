/*
 * Implements one modal wizard step that picks the source or target volume for a volume copy or a
 * volume mirror, plus that operation's options. The volume can be a virtual volume from a table
 * built from the supplied devices, or a physical one from a device list or a typed address. The
 * constructor builds the table (filtering volumes by state, role, mapping and partner links) and
 * the option panel chosen by isVolumeCopy, and radio buttons switch which inputs are usable. The
 * Next button validates the choice, resolves pool and volume ids through BATArray in table-model
 * order, and writes them with the options into the static VCVMDatabase, using source setters or
 * target setters as isSrc says. Target-mode checks read source values an earlier source-mode step
 * stored there, and isForward and isClosed record how the modal dialog ended.
 */
package pelraNor.dialog.VCVM;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.dataServiceCode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.DateChooserDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * The SetTextCall interface is met by setText at the end, which reapplies every localized caption
 * to controls that already exist.
 */
public class ChooseDstSMSDialog extends IftPopUpWindow implements SetTextCall {

    /**
     * Owning frame wrapper: supplies the Swing parent window and is passed to every ToolLib lookup
     * and count check as the context for volume and device data.
     */
    private MainFrame parent = null;

    /**
     * Self reference for the anonymous listeners, where this names the listener; the schedule
     * button uses it as the date chooser's owner.
     */
    IftPopUpWindow Handle = this;
    private JPanel jPanel1 = null;
    private JPanel TopPanel = null;
    private JToolBar ButtonPanel = null;
    private IftButton buttonPre = null;
    private IftButton buttonNext = null;

    //虚拟Volume区
    private JRadioButton radioButtonVirtual = null;
    private IftCategoryPanel VirVolumeListPanel = null;
    private JScrollPane jScrollPane1 = null;
    private IftTable virtualVolumeList = null;
    // 物理Volume区
    private JRadioButton radioButtonPhysical = null;
    private JPanel PhyVolumeListPanel = null;
    private JRadioButton radioButtonDevice = null;
    private JRadioButton radioButtonManual = null;
    private JScrollPane jScrollPane2 = null;
    private JList DeviceList = null;
    DefaultListModel devListModel = null;
    private JLabel manualIP = null;
    private JTextField textManualIP = null;
    private JPanel jPanelIP = null;

    private JViewport jViewport = null;

    //Option Panel
    private JPanel OptionPanel = null;
    private JLabel priorityLabel = null;
    private JComboBox priorityCombobox = null;
    /**
     * Built only by getVMOptionPanel and never shown; it stays selected, so in mirror mode it
     * still takes part in the init-copy decision made by Next.
     */
    private JCheckBox initCopyCheck = null;//init copy暂时不启用
    /**
     * True when the dialog picks the source, false for the target; this changes the table filter,
     * the defaults in initialize and which VCVMDatabase setters Next uses.
     */
    boolean isSrc = true;
    /**
     * Chooses the volume-copy option panel (schedule, name, priority) over the mirror panel (sync
     * or async, split timeout, recovery, compress).
     */
    boolean isVolumeCopy = true;
    private JCheckBox scheduleCheck = null;
    private JTextField scheduleTextfield = null;
    private IftButton scheduleButton = null;
    /**
     * Device managers whose virtual volumes fill the table; a null or empty list leaves the table
     * with headers only.
     */
    ArrayList<VSMDeviceMgr> AllDevice = null;
    /**
     * Set true by Next just after the first validation passes and false by Back and Cancel.
     */
    boolean isForward = false;
    /**
     * Set by Cancel and by the window-closing listener; Back leaves it unchanged, which is what
     * tells a step back apart from an abort.
     */
    boolean isClosed = false;
    /**
     * True when the picked target forces incremental recovery, because section sizes differ or
     * both volumes sit on one device; the table selection listener recomputes it and the Async
     * action reads it.
     */
    private boolean bForcedIR = true;
    /**
     * Whether the current source and target devices support remote async compression, as reported
     * by ToolLib in the selection listener.
     */
    private boolean isCompressSupported = false;
    /**
     * Pool values resolved by Next from the selected row and copied into VCVMDatabase; the
     * physical branch and the exception handler reset the name, id and size fields to empty or 0.
     */
    String PoolName = "";
    String NameInPool = "";
    long PoolID = 0;
    long IDInPool = 0;
    /**
     * Uid of the volume that getBelongBATForCreateSAS reports for the chosen virtual volume; Next
     * changes it only when both lookups succeed.
     */
    long IDForCreateSAS = 0;
    int SizeInPool = 0;
    /**
     * Schedule moment for a volume copy: set to the current time when the copy panel is built and
     * replaced only when the date chooser is confirmed.
     */
    Date Schedule = null;
    /**
     * Volumes behind the table rows, in model order: entry i backs model row i, so Next can read
     * pool ids by model row.
     */
    private ArrayList<BAT> BATArray = new ArrayList<BAT>();

    /**
     * Shared preferred, minimum and maximum size for both scroll panes, which pins them to 300 by
     * 100.
     */
    Dimension ViewSize = new Dimension(300, 100);
    private JCheckBox jCheckBoxAsync = null;
    private JTextField jTextFieldScheName = null;
    private JLabel jLabelScheName = null;
    private JLabel jLabelPassword = null;
    private JPasswordField jPasswordField = null;
    private IftButton buttonCancel = null;
    private JLabel jLabelVMType = null;
    private JRadioButton jRadioButtonSync = null;
    private JRadioButton jRadioButtonAsync = null;
    private JLabel jLabelSplitTimeout = null;
    private JComboBox jComboBoxSplitTimeout = null;
    private JCheckBox jCheckBoxIncrementalRecovery = null;
    private JPanel jPanelSplitTimeout = null;
    private JCheckBox jCheckBoxRemoteAsyncCompress = null;

    /**
     * parent must not be null, since its frame is read first; the flags and device list are stored
     * before initialize because the panel and table getters read isVolumeCopy, isSrc and AllDevice
     * while building.
     */
    public ChooseDstSMSDialog(MainFrame parent, String title, boolean isSrc, boolean isVolumeCopy, ArrayList<VSMDeviceMgr> list) {
        super(parent.getJFrame1(), title, true);
        this.parent = parent;
        this.isSrc = isSrc;
        this.isVolumeCopy = isVolumeCopy;
        AllDevice = list;
        initialize();
        paintDialog();
    }

    /**
     * Meaningful only after the modal dialog has been hidden by one of its buttons.
     */
    public boolean isForward() {
        return isForward;
    }

    public boolean isClosed() {
        return isClosed;
    }
    // 对UI进行初始化

    private void initialize() {
        // initIftPopWindow pulls every lazy getter through getTopPanel, so it must run before the
        // lines below that reach priorityCombobox, scheduleTextfield or the mirror controls
        // through their fields.
        this.setSize(new Dimension(437, 244));
        this.initIftPopWindow(getTopPanel(), new IftButton[]{getButtonPre(), getButtonNext(), getButtonCancel()});

        // Two separate groups make virtual versus physical, and device list versus manual address,
        // exclusive independently of each other.
        ButtonGroup virphybuttons = new ButtonGroup();
        ButtonGroup virphylist = new ButtonGroup();
        virphybuttons.add(getRadioButtonVirtual());
        virphybuttons.add(getRadioButtonPhysical());
        virphylist.add(getRadioButtonDevice());
        virphylist.add(getRadioButtonManual());

        //Target比Option默认值
        if (isSrc == false) {
            // Target-only defaults: priority index 1, which is Normal in both panels' Low, Normal,
            // High lists.
            if (priorityCombobox.getItemCount() > 1) {
                priorityCombobox.setSelectedIndex(1);
            }
            // For a copy target the schedule time, button, name label and field start disabled
            // until scheduleCheck is ticked.
            if (isVolumeCopy == true) {
                scheduleTextfield.setEnabled(false);
                scheduleButton.setEnabled(false);

                jLabelScheName.setEnabled(false);
                getJTextFieldScheName().setEnabled(false);
            } else {
                // Mirror branch: these controls exist only when the mirror panel was built, which
                // is why they sit in the else branch; sync is preselected and async options are
                // greyed out.
                jRadioButtonSync.setSelected(true);
                jRadioButtonAsync.setSelected(false);

                jLabelSplitTimeout.setEnabled(false);
                jComboBoxSplitTimeout.setEnabled(false);
                // Index 1 of the split-timeout list, which requires
                // dataServiceCode.adaptiveSplitTimeout to have at least two entries.
                jComboBoxSplitTimeout.setSelectedIndex(1);

                jCheckBoxIncrementalRecovery.setEnabled(false);
                // Incremental recovery starts checked and locked, matching the forced state until
                // a selection event recomputes it.
                jCheckBoxIncrementalRecovery.setSelected(true);

                jCheckBoxRemoteAsyncCompress.setEnabled(false);
                jCheckBoxRemoteAsyncCompress.setSelected(false);
            }
        }

        // Virtual is the default source of volumes; the device list stays disabled until Physical
        // is chosen.
        getRadioButtonVirtual().setSelected(true);
        // This getter call also creates devListModel, which the loop below fills; the model does
        // not exist before the list is built.
        this.getlistDevice().setEnabled(false);

        // The list shows parent.filteredDeviceMgrList values in that map's iteration order, copied
        // into a new list first; it does not use AllDevice.
        Iterator iter = (new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values())).iterator();
        while (iter.hasNext()) {
            VSMDeviceMgr tmp = (VSMDeviceMgr) iter.next();
            devListModel.addElement(tmp);
        }


        // Address and password stay read-only until the Manual radio is chosen while Physical is
        // active.
        gettextManualIP().setEditable(false);
        this.getJPasswordField().setEditable(false);
        this.getVirtualVolumeList().setEnabled(true);

        // Device list is the preselected physical mode, but both mode buttons stay disabled while
        // Virtual is selected.
        getRadioButtonDevice().setSelected(true);
        getRadioButtonDevice().setEnabled(false);
        getRadioButtonManual().setEnabled(false);

        // Closing the window marks the dialog closed and leaves isForward as it was, false unless
        // Next had already set it.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                isClosed = true;
            }
        });
    }

    private void paintDialog() {
        // pack resizes the window to its components' preferred sizes, replacing the fixed size set
        // in initialize; null centres it on the screen.
        this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * Stacks the volume table above one option panel. Both option getters share the OptionPanel
     * field, so whichever runs first builds it and the other would only return it.
     */
    private JPanel getTopPanel() {
        if (TopPanel == null) {
            if (isVolumeCopy) {
                TopPanel = new IftVerticalPanel(new JComponent[]{
                        getVirVolumeListPanel(), getVCOptionPanel()
                }, true, IftHorizontalPanel.LayoutMode.InterComponent);
            } else {
                TopPanel = new IftVerticalPanel(new JComponent[]{
                        getVirVolumeListPanel(), getVMOptionPanel()
                }, true, IftHorizontalPanel.LayoutMode.InterComponent);
            }
        }
        return TopPanel;
    }

    /**
     * Builds the mirror options: priority in row 0, the type label in row 1, and beside it a
     * nested grid with Sync, the split-timeout row, Async, incremental recovery and, when enabled
     * by settings, compression.
     */
    private JPanel getVMOptionPanel() {
        if (OptionPanel == null) {
            java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(0, 22, 0, 0);
            gridBagConstraints.gridy = 1;
            java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(0, 22, 8, 5);
            gridBagConstraints1.gridy = 3;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.insets = new Insets(0, 22, 8, 5);
            gridBagConstraints11.gridy = 4;
            gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.insets = new Insets(5, 3, 6, 2);
            gridBagConstraints10.gridy = 2;
            gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints10.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.insets = new Insets(5, 5, 6, 2);
            gridBagConstraints9.gridy = 0;
            gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints9.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 1;
            gridBagConstraints7.insets = new Insets(15, 15, 15, 15);
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.insets = new Insets(12, 15, 10, 15);
            gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints5.gridx = 0;
            // Created here, not in getJPanelSplitTimeout, because that getter adds this label and
            // is called further down; reordering would add a null component.
            jLabelSplitTimeout = new JLabel();
            jLabelSplitTimeout.setText(IFTParameter.getProperty("createVCVM_option_SplitTimeout"));
            java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            jLabelVMType = new JLabel();
            jLabelVMType.setText(IFTParameter.getProperty("createVCVM_option_VolMirror_Type"));
            java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints6.weighty = 1.0;
            gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints6.weightx = 1.0;
            java.awt.GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.ipadx = 0;
            gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints8.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints8.gridy = 2;
            java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTH;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.insets = new Insets(5, 10, 15, 10);
            gridBagConstraints3.gridy = 1;
            OptionPanel = new JPanel();
            OptionPanel.setLayout(new java.awt.GridBagLayout());
            OptionPanel.setBackground(GalveFenInit.contentBackgroundColor);
            priorityLabel = new JLabel();
            // Items are Low, Normal, High; Next stores the selected index, 0 to 2, as the
            // priority.
            priorityCombobox = new JComboBox();
            initCopyCheck = new JCheckBox();
            initCopyCheck.setBackground(GalveFenInit.contentBackgroundColor);
            priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority_level") + " :");
            priorityCombobox.addItem("Low");
            priorityCombobox.addItem("Normal");
            priorityCombobox.addItem("High");
            initCopyCheck.setText(IFTParameter.getProperty("createVCVM_option_initCopy"));
            initCopyCheck.setSelected(true);
            // Hidden yet selected, so init copy for a mirror depends only on the source volume's
            // state unless this default changes.
            initCopyCheck.setVisible(false);

            JPanel jPanelVMOptions = new JPanel();
            ButtonGroup groupVMOptions = new ButtonGroup();
            jPanelVMOptions.setLayout(new java.awt.GridBagLayout());
            jLabelScheName = new JLabel();
            jLabelScheName.setText(IFTParameter.getProperty("dialog_Lab_Name"));
            jPanelVMOptions.setBackground(GalveFenInit.contentBackgroundColor);
            jPanelVMOptions.add(getJRadioButtonSync(), gridBagConstraints9);
            jPanelVMOptions.add(getJPanelSplitTimeout(), gridBagConstraints);
            jPanelVMOptions.add(getJRadioButtonAsync(), gridBagConstraints10);
            jPanelVMOptions.add(getJCheckBoxIncrementalRecovery(), gridBagConstraints1);
            // The compress box is always created so listeners and setText can reach it, but it is
            // added only when the setting equals the exact text "true".
            getJCheckBoxRemoteAsyncCompress();
            if (IFTParameter.getSets("supportRemoteAsyncCompress").equals("true")) {
                jPanelVMOptions.add(jCheckBoxRemoteAsyncCompress, gridBagConstraints11);
            }

            // Grouping makes Sync and Async exclusive; their actions then set which dependent
            // options are usable.
            groupVMOptions.add(getJRadioButtonSync());
            groupVMOptions.add(getJRadioButtonAsync());

            OptionPanel.add(jPanelVMOptions, gridBagConstraints3);
            OptionPanel.add(priorityLabel, gridBagConstraints5);
            OptionPanel.add(jLabelVMType, gridBagConstraints7);
            OptionPanel.add(priorityCombobox, gridBagConstraints2);

            // Adds the titled border that setText later reapplies after a language change.
            IftUtil.addGroupTitleBorder(OptionPanel, IFTParameter.getProperty("createVCVM_dialog_label_VMOptions"));

        }
        return OptionPanel;
    }

    /**
     * Builds the copy options as two columns whose rows line up by gridy: left holds the schedule
     * checkbox, name label and priority label, right holds the time field with its button, the
     * name field and the priority list.
     */
    private JPanel getVCOptionPanel() {
        if (OptionPanel == null) {
            java.awt.GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints12.weightx = 1.0;
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 1;
            gridBagConstraints12.gridwidth = 2;
            gridBagConstraints12.insets = new Insets(0, 0, 18, 0);
            java.awt.GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.weightx = 1.0;
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 2;
            gridBagConstraints11.gridwidth = 2;
            gridBagConstraints11.insets = new Insets(0, 0, 0, 0);
            java.awt.GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridwidth = 1;
            gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints10.gridy = 1;
            gridBagConstraints10.insets = new Insets(0, 0, 18, 0);
            java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridwidth = 1;
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridy = 2;
            gridBagConstraints7.insets = new Insets(0, 0, 0, 0);
            java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.insets = new Insets(0, 0, 18, 0);
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.gridx = 1;
            gridBagConstraints5.fill = java.awt.GridBagConstraints.NONE;
            java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.insets = new Insets(0, 0, 18, 16);
            java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.insets = new Insets(0, 0, 18, 0);
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridx = 0;

            scheduleCheck = new JCheckBox();
            scheduleCheck.setBackground(GalveFenInit.contentBackgroundColor);
            scheduleTextfield = new JTextField();
            scheduleButton = new IftButton();
            // Ticking or clearing the schedule box enables or disables the time field, chooser
            // button, name label and name field together.
            scheduleCheck.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (scheduleCheck.isSelected()) {
                        scheduleTextfield.setEnabled(true);
                        scheduleButton.setEnabled(true);
                        jLabelScheName.setEnabled(true);
                        getJTextFieldScheName().setEnabled(true);
                    } else {
                        scheduleTextfield.setEnabled(false);
                        scheduleButton.setEnabled(false);
                        jLabelScheName.setEnabled(false);
                        getJTextFieldScheName().setEnabled(false);
                    }

                }
            });
            scheduleButton.setText(IFTParameter.getProperty("createVCVM_button_schedule"));
            scheduleButton.setPreferredSize(new java.awt.Dimension(98, 22));
            scheduleTextfield.setEditable(false);
            // The field is read-only and shows the current time padded by a space on each side;
            // Schedule is taken by a second clock read, so the two can differ by a few
            // milliseconds.
            scheduleTextfield.setText(new SimpleDateFormat(" yyyy MM dd HH:mm ").format(Calendar.getInstance().getTime()));
            Schedule = Calendar.getInstance().getTime();
            scheduleButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The chooser's isCanceled is read after setVisible returns; on cancel the
                    // previous text and Schedule stay unchanged.
                    DateChooserDialog chooser = new DateChooserDialog(Handle, null);

                    chooser.setVisible(true);
                    if (chooser.isCanceled) {
                        return;
                    }
                    scheduleTextfield.setText(new SimpleDateFormat(" yyyy MM dd HH:mm ").format(chooser.getTime()));
                    Schedule = chooser.getTime();
                }
            });
            //name and priority
            jLabelScheName = new JLabel(IFTParameter.getProperty("dialog_Lab_Name"));
            priorityLabel = new JLabel();
            priorityCombobox = new JComboBox();

            priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority") + " :");
            priorityCombobox.addItem("Low");
            priorityCombobox.addItem("Normal");
            priorityCombobox.addItem("High");

            //SChedule Checker
            JPanel scheCheckPanel = new JPanel();

            scheCheckPanel.setLayout(new java.awt.GridBagLayout());
            scheCheckPanel.setBackground(GalveFenInit.contentBackgroundColor);


            scheCheckPanel.add(scheduleCheck, gridBagConstraints2);
            scheCheckPanel.add(jLabelScheName, gridBagConstraints10);
            scheCheckPanel.add(priorityLabel, gridBagConstraints7);

            //SChedule settings Panel
            JPanel scheSettingsPanel = new JPanel();

            scheSettingsPanel.setLayout(new java.awt.GridBagLayout());
            scheSettingsPanel.setBackground(GalveFenInit.contentBackgroundColor);

            scheSettingsPanel.add(scheduleTextfield, gridBagConstraints3);
            scheSettingsPanel.add(scheduleButton, gridBagConstraints5);
            scheSettingsPanel.add(getJTextFieldScheName(), gridBagConstraints12);
            scheSettingsPanel.add(priorityCombobox, gridBagConstraints11);


            // The right column gets the spare width, so the text fields stretch while the labels
            // keep their size.
            OptionPanel = new IftHorizontalPanel(new JComponent[]{
                        scheCheckPanel, scheSettingsPanel
                    }, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

            IftUtil.addGroupTitleBorder(OptionPanel, IFTParameter.getProperty("createVCVM_dialog_label_VCOptions"));

        }
        return OptionPanel;
    }

    /**
     * Back hides the dialog with isForward false and leaves isClosed untouched.
     */
    private IftButton getButtonPre() {
        if (buttonPre == null) {
            buttonPre = new IftButton();
            buttonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
            buttonPre.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    isForward = false;
                    setVisible(false);
                }
            });
        }
        return buttonPre;
    }

    /**
     * Next checks the choice, resolves ids, writes the source or target record into VCVMDatabase
     * and hides the dialog; every failure returns early with the dialog still shown.
     */
    private IftButton getButtonNext() {
        if (buttonNext == null) {
            buttonNext = new IftButton();
            buttonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
            buttonNext.setName("");
            buttonNext.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // First checks follow the active mode: virtual needs a selected row, manual
                    // needs a non-empty address that ToolLib accepts after trimming, and the
                    // device-list mode needs a selected device.
                    if (radioButtonVirtual.isSelected()) {
                        if (virtualVolumeList.getSelectedRow() == -1) {
                            JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_no_deviceOrVolume"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } else if (radioButtonManual.isSelected()) {
                        if (textManualIP.getText().length() == 0) {
                            JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_inputIPFirst"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        if (!ToolLib.vaildIp(textManualIP.getText().trim())) {
                            JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_invalidIPAddr"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    } else if (DeviceList.getSelectedIndex() < 0) {
                        JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_no_deviceOrVolume"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Set before the remaining checks, so any later early return keeps isForward
                    // true while the dialog stays open.
                    isForward = true;

                    int selected = 0;
                    Device manualDev = null;
                    VSMDeviceMgr devmgr = null;
                    if (radioButtonVirtual.isSelected()) {
                        try {
                            // Column 2 of the table holds the pool name, column 1 the volume name
                            // and hidden column 0 the uid.
                            if (virtualVolumeList.getModel().getRowCount() > 0) {
                                PoolName = (String) virtualVolumeList.getValueAt(virtualVolumeList.getSelectedRow(), 2);
                                NameInPool = (String) virtualVolumeList.getValueAt(virtualVolumeList.getSelectedRow(), 1);
                                // The view row is mapped to a model row by finding the model row
                                // whose column-0 value is the same object; BATArray follows model
                                // order. If view row 0 shows model row 3, selected becomes 3.
                                selected = virtualVolumeList.getSelectedRow();
                                for (int i = 0; i < virtualVolumeList.getModel().getRowCount(); i++) {
                                    if (virtualVolumeList.getModel().getValueAt(i, 0) == virtualVolumeList.getValueAt(virtualVolumeList.getSelectedRow(), 0)) {
                                        selected = i;
                                    }
                                }
                                PoolID = BATArray.get(selected).getSASUid();
                                IDInPool = BATArray.get(selected).getBATUid();
                                // Takes the text of the volume size, splits it at spaces and
                                // parses only the first token, so a value printed as 512 followed
                                // by a unit gives 512; non-numeric text throws and lands in the
                                // catch below.
                                String tmp = String.valueOf(ToolLib.getBAT(parent, IDInPool).getSize());
                                String[] arryTemp = tmp.split("[ ]");

                                SizeInPool = Integer.parseInt(arryTemp[0]);

                                long poolDevID = BATArray.get(selected).getDeviceID();
                                manualDev = BATArray.get(selected).device;
                                // Fetches the virtual volume by device id, agent address and uid;
                                // IDForCreateSAS changes only if that volume and its belong-BAT
                                // for SAS are both found.
                                BAT VVSource = ToolLib.getVirtualVol(parent, new String[]{String.valueOf(poolDevID), manualDev.getAgent().ip, String.valueOf(IDInPool)});
                                BAT VVSource4SAS = null;
                                if (VVSource != null) {
                                    VVSource4SAS = VVSource.getBelongBATForCreateSAS();
                                    if (VVSource4SAS != null) {
                                        IDForCreateSAS = VVSource4SAS.getBATUid();
                                    }
                                }
                                ToolLib.log.debug("IDForCreateSAS: " + IDForCreateSAS + ", PoolID: " + PoolID);
                            }
                        } catch (Exception E) {
                            E.printStackTrace();
                            PoolName = "";
                            NameInPool = "";
                            PoolID = 0;
                            IDInPool = 0;
                            SizeInPool = 0;
                            JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_no_deviceOrVolume"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } else {
                        // A physical target is refused when the stored source choice was also
                        // physical; this reads the flag written by the source-mode step.
                        if (isSrc == false && VCVMDatabase.getSrcPhysical() == true) {
                            JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_cannot_phyToPhy"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        if (radioButtonDevice.isSelected()) {
                            if (DeviceList.getModel().getSize() > 0 && DeviceList.getSelectedIndex() >= 0) {
                                devmgr = getSelectedDeviceMgr();
                                // A device picked from the list is refused when its object list
                                // for this kind is empty.
                                if (devmgr.getDevice().dataManager.getEIObjects(12).size() == 0) {
                                    JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_no_LD_exists"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                        }
                        // Physical choices carry no pool, so pool name, id and size are reset to
                        // empty and 0.
                        PoolName = "";
                        NameInPool = "";
                        PoolID = 0;
                        IDInPool = 0;
                        SizeInPool = 0;
                    }


                    // Async defaults to false for every path; only the mirror branch below can set
                    // it.
                    VCVMDatabase.setAsync(false);
                    if (isSrc == true) {
                        VCVMDatabase.setSrc(true);
                        VCVMDatabase.setSrcPoolID(PoolID);
                        VCVMDatabase.setSrcIDInPool(IDInPool);
                        VCVMDatabase.setSrcIDForCreateSAS(IDForCreateSAS);
                        VCVMDatabase.setSrcPoolName(PoolName);
                        VCVMDatabase.setSrcNameInPool(NameInPool);
                        VCVMDatabase.setSrcPoolSize(SizeInPool);
                        // The manual address and password are stored in every mode, including
                        // empty values when virtual or device list was used.
                        VCVMDatabase.setSrcIP(textManualIP.getText());
                        VCVMDatabase.setSrcPassword(new String(jPasswordField.getPassword()));
                        VCVMDatabase.setSrcVirtual(radioButtonVirtual.isSelected() ? true : false);
                        VCVMDatabase.setSrcPhysical(radioButtonPhysical.isSelected() ? true : false);
                        VCVMDatabase.setSrcManual(radioButtonManual.isSelected() ? true : false);
                        VCVMDatabase.setSrcDeviceList(radioButtonDevice.isSelected() ? true : false);
                        // A physical list choice stores the selected device; otherwise manualDev
                        // is stored, which is the chosen virtual volume's device or null for a
                        // typed address.
                        if (VCVMDatabase.getSrcPhysical() == true && VCVMDatabase.getSrcDeviceList() == true) {
                            VCVMDatabase.setSrcDevice(getSelectedDeviceMgr().getDevice());
                        } else {
                            VCVMDatabase.setSrcDevice(manualDev);
                        }
                        // The source object is looked up by the stored id, which is 0 after a
                        // physical choice.
                        VCVMDatabase.setSrcObject(VCVMDatabase.getSrcDevice().getBATObject(VCVMDatabase.getSrcIDInPool()));
                        // Virtual sources query SMS data by volume id; physical list sources use
                        // the LD id and partition index already held in VCVMDatabase, which this
                        // dialog never sets; manual sources skip the query.
                        if (VCVMDatabase.getSrcVirtual() == true) {
                            ToolLib.getSMS(VCVMDatabase.getSrcDevice(), VCVMDatabase.getSrcIDInPool());
                        } else if (VCVMDatabase.getSrcManual() == false) {
                            ToolLib.getSMS(VCVMDatabase.getSrcDevice(), VCVMDatabase.getSrcLDID(), VCVMDatabase.getSrcPartitionIdx());
                        }
                    } else {
                        VCVMDatabase.setSrc(false);
                        VCVMDatabase.setTargetPoolID(PoolID);
                        VCVMDatabase.setTargetIDInPool(IDInPool);
                        VCVMDatabase.setTargetIDForCreateSAS(IDForCreateSAS);
                        VCVMDatabase.setTargetPoolName(PoolName);
                        VCVMDatabase.setTargetNameInPool(NameInPool);
                        VCVMDatabase.setTargetPoolSize(SizeInPool);
                        VCVMDatabase.setTargetIP(textManualIP.getText());
                        VCVMDatabase.setTargetPassword(new String(jPasswordField.getPassword()));
                        VCVMDatabase.setTargetVirtual(radioButtonVirtual.isSelected() ? true : false);
                        VCVMDatabase.setTargetPhysical(radioButtonPhysical.isSelected() ? true : false);
                        VCVMDatabase.setTargetManual(radioButtonManual.isSelected() ? true : false);
                        VCVMDatabase.setTargetDeviceList(radioButtonDevice.isSelected() ? true : false);
                        if (VCVMDatabase.getTargetPhysical() == true && VCVMDatabase.getTargetDeviceList() == true) {
                            VCVMDatabase.setTargetDevice(getSelectedDeviceMgr().getDevice());
                        } else {
                            VCVMDatabase.setTargetDevice(manualDev);
                        }
                        // Target-only values: the priority index and whether this is a copy or a
                        // mirror.
                        VCVMDatabase.setPriority(priorityCombobox.getSelectedIndex());
                        VCVMDatabase.setVolumeCopy(isVolumeCopy);
                        // Source device manager used by the count checks below, found by the uid
                        // of the source device stored earlier.
                        VSMDeviceMgr srcDevMgr = ToolLib.getDeviceMgrByUid(parent, VCVMDatabase.getSrcDevice().uid);
                        // Defaults of recovery on and compression off hold for copies and sync
                        // mirrors; only an async mirror overrides them from its checkboxes.
                        VCVMDatabase.setIncrementalRecovery(true);
                        VCVMDatabase.setRemoteAsyncCompress(false);
                        BAT srcVol = null;
                        if (isVolumeCopy) {
                            // A scheduled copy is refused when the source sits on an out-of-band
                            // agent with empty flush information, or when the trimmed name is
                            // longer than 16 characters or empty; a 17-character name or all
                            // spaces both stop here.
                            if (scheduleCheck.isSelected()) {
                                BAT tempDev = (BAT) VCVMDatabase.getSrcObject();
                                if (tempDev != null) {
                                    if (!tempDev.device.getAgent().inband) {
                                        if (tempDev.getFlushInformationAttribute().equals("")) {
                                            JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_CannotCreateVCScheduleWithoutFlushSetting"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                            return;
                                        }
                                    }
                                }
                                if (jTextFieldScheName.getText().trim().length() > 16) {
                                    JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_setNameExceed16chars"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                                if (jTextFieldScheName.getText().trim().length() == 0 || jTextFieldScheName.getText().trim().equals("")) {
                                    JOptionPane.showMessageDialog(null, IFTParameter.getProperty("message_InputRuleName"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                            }
                            // Schedule flag, time and untrimmed name are stored even with the box
                            // unticked, so the time is then the one set when the panel was built.
                            VCVMDatabase.setScheduleEnabled(scheduleCheck.isSelected());
                            VCVMDatabase.setscheduletime(Schedule);
                            VCVMDatabase.setScheduleName(jTextFieldScheName.getText());

                            // The last argument is true when source and target are on different
                            // devices; a false result stops without hiding the dialog.
                            if (!ToolLib.checkVolCopyCount(parent, srcDevMgr, VCVMDatabase.getSrcIDInPool(), VCVMDatabase.getSrcDevice().uid != VCVMDatabase.getTargetDevice().uid)) {
                                return;
                            }
                            srcVol = (BAT) VCVMDatabase.getSrcObject();
                            // Init copy is needed when the source volume is mapped or has non-zero
                            // used size; with no source object it is false.
                            VCVMDatabase.setInitCopy(srcVol != null && (srcVol.isMapped() || srcVol.getVVUsedSize() != 0));
                        } else {
                            // Mirror branch: the Async radio chooses which counts are checked and
                            // which options are stored.
                            VCVMDatabase.setAsync(getJRadioButtonAsync().isSelected());
                            if (VCVMDatabase.isAsync()) {
                                if (Math.abs(VCVMDatabase.getSrcPartitionSize() - VCVMDatabase.getSrcPartitionSize()) >= 2) {
                                    if (0
                                            != JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_AsyncShouldHalfPartition"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION)) {
                                        return;
                                    }
                                }
                                // Async mirrors take recovery and compression from their
                                // checkboxes, as last set by the Async action or the selection
                                // listener.
                                VCVMDatabase.setIncrementalRecovery(jCheckBoxIncrementalRecovery.isSelected());
                                VCVMDatabase.setRemoteAsyncCompress(jCheckBoxRemoteAsyncCompress.isSelected());
                                if (!ToolLib.checkAsyncCount(parent, srcDevMgr, VCVMDatabase.getSrcIDInPool(), VCVMDatabase.getSrcDevice().uid != VCVMDatabase.getTargetDevice().uid)) {
                                    return;
                                }
                            } else {
                                // Sync mirrors store the split-timeout index, which must keep the
                                // order of dataServiceCode.adaptiveSplitTimeout.
                                VCVMDatabase.setSplitTimeout(getJComboBoxSplitTimeout().getSelectedIndex());
                                if (!ToolLib.checkSyncCount(parent, srcDevMgr, VCVMDatabase.getSrcIDInPool(), VCVMDatabase.getSrcDevice().uid != VCVMDatabase.getTargetDevice().uid)) {
                                    return;
                                }
                            }
                            srcVol = (BAT) VCVMDatabase.getSrcObject();
                            // Same used-or-mapped rule as for copies, further gated by the hidden
                            // init-copy checkbox, which is selected by default.
                            VCVMDatabase.setInitCopy(initCopyCheck.isSelected() && srcVol != null && (srcVol.isMapped() || srcVol.getVVUsedSize() != 0));
                        }
                        ToolLib.log.debug("init copy " + VCVMDatabase.getInitCopy() + ", srcVV " + (srcVol != null ? srcVol.getBATIdString() : null));

                    }
                    // Reached only when every check passed; hiding the modal dialog returns
                    // control to whoever showed it.
                    setVisible(false);
                }
            });
        }

        return buttonNext;
    }

    /**
     * Switching to virtual disables the physical inputs and enables the table.
     */
    private JRadioButton getRadioButtonVirtual() {
        if (radioButtonVirtual == null) {
            radioButtonVirtual = new JRadioButton();
            radioButtonVirtual.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Acts only while this button owns focus, as after a click or key press;
                    // programmatic clicks on an unfocused button change nothing.
                    if (e == null || !radioButtonVirtual.isFocusOwner()) {
                        return;
                    }
                    DeviceList.setEnabled(false);
                    textManualIP.setEditable(false);
                    jPasswordField.setEditable(false);
                    virtualVolumeList.setEnabled(true);
                    radioButtonDevice.setEnabled(false);
                    radioButtonManual.setEnabled(false);
                }
            });
            radioButtonVirtual.setBackground(GalveFenInit.contentBackgroundColor);
            radioButtonVirtual.setText(IFTParameter.getProperty("dialog_Lab_Virtual"));
        }
        return radioButtonVirtual;
    }

    /**
     * Wraps the volume table in a titled category panel with a fixed size of 250.
     */
    private IftCategoryPanel getVirVolumeListPanel() {
        if (VirVolumeListPanel == null) {
            VirVolumeListPanel = new IftCategoryPanel(IFTParameter.getProperty("createVCVM_dialog_chooseTargetVV"),
                    getVirtualVolumeList());
            VirVolumeListPanel.setSize(250, false);

        }
        return VirVolumeListPanel;
    }

    /**
     * Fixed-size scroll pane using the shared ViewSize.
     */
    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            jScrollPane1.setPreferredSize(ViewSize);
            jScrollPane1.setMaximumSize(ViewSize);
            jScrollPane1.setMinimumSize(ViewSize);

        }
        return jScrollPane1;
    }

    /**
     * Builds the virtual-volume table once: columns, filtered rows, selection listener, and a
     * hidden uid column.
     */
    private IftTable getVirtualVolumeList() {
        if (virtualVolumeList == null) {
            DefaultTableModel model = new DefaultTableModel();
            // Cells are never editable, text greys out when disabled, and the table stretches to
            // the viewport when it has fewer rows than fit.
            virtualVolumeList = new IftTable(model, false) {

                public void setEnabled(boolean enable) {
                    super.setEnabled(enable);
                    if (enable) {
                        this.setForeground(Color.black);
                    } else {
                        this.setForeground(Color.gray);
                    }
                }

                public boolean isCellEditable(int row, int col) {
                    return false;
                }
                // 显示空白区域

                public boolean getScrollableTracksViewportHeight() {
                    // Tracking viewport height only while the viewport is taller than the rows
                    // makes the table fill the blank area below the last row.
                    Component p = getParent();
                    if (p instanceof JViewport) {
                        return ((JViewport) p).getHeight() > getPreferredSize().height;
                    }
                    return false;
                }
            };
            virtualVolumeList.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {

                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    // Each selection starts unforced and unsupported, then rechecks: different
                    // section sizes or a shared device force recovery, compression depends on
                    // ToolLib support and Async, and a shared device disables split timeout.
                    // Example: source and target on one device gives forced recovery, its box
                    // locked and checked only if Async is on.
                    bForcedIR = false;
                    isCompressSupported = false;
                    // The lazy getters let this listener run in copy mode too, where the mirror
                    // controls exist but are never shown.
                    getJCheckBoxIncrementalRecovery().setEnabled(bForcedIR == true ? false : getJRadioButtonAsync().isSelected());
                    long targetId = 0;
                    if (getVirtualVolumeList().getSelectedRow() != -1) {
                        try {
                            // The hidden column 0 holds the uid; it is parsed back through its
                            // text form to look up the target volume.
                            targetId = Long.parseLong(getVirtualVolumeList().getValueAt(getVirtualVolumeList().getSelectedRow(), 0).toString());
                            BAT targetVol = ToolLib.getBAT(parent, targetId);
                            BAT srcVol = ToolLib.getBAT(parent, VCVMDatabase.getSrcIDInPool());
                            if (targetVol != null && srcVol != null) {
                                if (ToolLib.isSrcTagetSameSectionSize(parent, VCVMDatabase.getSrcIDInPool(), targetVol.getBATUid()) == false || targetVol.device.uid == srcVol.device.uid) {
                                    bForcedIR = true;
                                    getJCheckBoxIncrementalRecovery().setEnabled(bForcedIR == true ? false : getJRadioButtonAsync().isSelected());
                                    getJCheckBoxIncrementalRecovery().setSelected(bForcedIR == true ? getJRadioButtonAsync().isSelected() : false);
                                }
                                isCompressSupported = ToolLib.isSupportRemoteAsyncCompress(parent, srcVol.device, targetVol.device);
                                getJCheckBoxRemoteAsyncCompress().setEnabled(isCompressSupported == true ? jRadioButtonAsync.isSelected() : false);
                                getJCheckBoxRemoteAsyncCompress().setSelected(false);
                                getJComboBoxSplitTimeout().setEnabled(targetVol.device.uid == srcVol.device.uid ? false : true);
                                // The label exists only when the mirror panel was built, so it is
                                // null-checked unlike the lazily created controls.
                                if (jLabelSplitTimeout != null) {
                                    jLabelSplitTimeout.setEnabled(targetVol.device.uid == srcVol.device.uid ? false : true);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // Column order: hidden uid, name, pool name, size; Next reads columns 0 to 2 by these
            // positions.
            Vector collum = new Vector();
            collum.add("");
            collum.add(IFTParameter.getProperty("createVCVM_tableHeader_Name"));
            collum.add(IFTParameter.getProperty("createVCVM_tableHeader_poolName"));
            collum.add(IFTParameter.getProperty("createVCVM_tableHeader_Size"));
            model.setColumnIdentifiers(collum);


            // With no devices the table keeps only its headers and returns before the selection
            // mode and column hiding below are applied.
            if (AllDevice == null || AllDevice.size() == 0) {
                return virtualVolumeList;
            }
            // Cleared before filling so entry i always matches model row i.
            BATArray.clear();
            for (int i = 0; i < AllDevice.size(); i++) {
                Device dev = AllDevice.get(i).getDevice();
                ToolLib.log.debug("Device " + dev.uid + ", IP: " + dev.getAgent().ip);
                // Each entry of the device's list of kind 35 is cast to BAT, so that list must
                // hold only BAT objects.
                ArrayList arry = new ArrayList(dev.dataManager.getEIObjects(35));
                for (int l = 0; l < arry.size(); l++) {
                    BAT vol = (BAT) arry.get(l);
                    // Skips volumes that are not valid and active, volumes that are not virtual,
                    // and in target mode the stored source volume itself.
                    if ((!vol.isValidActive())
                            || (!isSrc && vol.isVirtualVolume() && VCVMDatabase.getSrcIDInPool() == vol.getBATUid())
                            || !vol.isVirtualVolume()) {
                        continue;
                    }

                    /*  Virtual Volume  */
                    if (ToolLib.isSMS(dev, vol.getBATUid())) {
                        BAT srcSMS = null;
                        BAT targetSMS = null;
                        if ((isSrc && ToolLib.isTargetSMS(parent, vol.getBATUid()))
                                || ((!isSrc)
                                && (ToolLib.isSrcSMS(parent, vol.getBATUid()) || ToolLib.isTargetSMS(parent, vol.getBATUid())))
                                || vol.device.isVVAssignedRemote(vol.getBATUid())) { //for remote SAS
                            continue;
                        }
                        // Non-virtual volumes were skipped above, so in target mode this always
                        // reaches the partner check.
                        if (isSrc || (!vol.isMapped())) {
                            if (isSrc || (!vol.isVirtualVolume())) {
                                BATArray.add(vol);
                            } else {
                                // When the source volume cannot be found the candidate is kept,
                                // since no partner can be compared.
                                BAT srcVol = ToolLib.getBAT(parent, VCVMDatabase.getSrcIDInPool());
                                if (srcVol != null) {
                                    BAT cpSAS=srcVol.getOwnVirtualVol();
                                    if (cpSAS == null || cpSAS.getBATUid() != vol.getBATUid()) {
                                        BATArray.add(vol);
                                    } else {
                                        continue;//source is SMS VV and the target is its partner
                                    }
                                } else {
                                    BATArray.add(vol);
                                }
                            }
                        } else {
                            continue;
                        }

                        continue;
                    }
                    /* both source and target are VV in remote site */
                    if (ToolLib.getRemoteMeByAffId(parent, vol.getBATUid()) != null) {
                        if ((isSrc && ToolLib.isTargetSMS(parent, vol.getBATUid()))
                                || ((!isSrc)
                                && (ToolLib.isSrcSMS(parent, vol.getBATUid()) || ToolLib.isTargetSMS(parent, vol.getBATUid())))) {
                            continue;
                        }
                        if (isSrc || (!vol.isMapped())) {
                            BATArray.add(vol);
                        }
                        continue;
                    }

                    // Remaining virtual volumes: skip remote-assigned ones, keep any in source
                    // mode, and in target mode keep unmapped ones that are not the source's own
                    // partner. Example: an unmapped partner of the source is dropped, and a mapped
                    // one is dropped too.
                    if (vol.device.isVVAssignedRemote(vol.getBATUid())) { //for remote SAS
                        continue;
                    }
                    if (isSrc || (!vol.isMapped())) {
                        if (isSrc || (!vol.isVirtualVolume())) {
                            BATArray.add(vol);
                            continue;
                        }

                        //check if the virtual vol is its own partner
                        BAT srcVol = ToolLib.getBAT(parent, VCVMDatabase.getSrcIDInPool());
                        if (srcVol != null) {
                            BAT cpSAS=srcVol.getOwnVirtualVol();
                            if (cpSAS == null || cpSAS.getBATUid() != vol.getBATUid()) {
                                BATArray.add(vol);
                            }
                        } else {
                            BATArray.add(vol);
                        }
                    }
                }

            }

            Object[] raw = null;
            // Row values are uid, name, the name of the volume's own SAS, and the size with its
            // unit; getOwnSAS must return a volume for every kept entry.
            for (int i = 0; i < BATArray.size(); i++) {
                Vector line = new Vector();
                line.add(BATArray.get(i).getBATUid());
                line.add(BATArray.get(i).getName());
                line.add(BATArray.get(i).getOwnSAS().getName());
                line.add(Tool.getSizeUnitString(BATArray.get(i).getSize()));

                model.addRow(line);
            }
            // Selecting the first row fires the selection listener, so the options already reflect
            // that volume when the dialog opens.
            if (virtualVolumeList.getModel().getRowCount() > 0) {
                virtualVolumeList.changeSelection(0, 0, false, false);
            }

            //set single row selection can be selected
            virtualVolumeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //设置jTable 第一列自动闪藏
            virtualVolumeList.getColumnModel().getColumn(0).setMinWidth(0);
            // Minimum, maximum, preferred and current width all go to zero so the uid column
            // cannot be dragged open, while its values stay readable for Next and the listener.
            virtualVolumeList.getColumnModel().getColumn(0).setMaxWidth(0);
            virtualVolumeList.getColumnModel().getColumn(0).setPreferredWidth(0);
            virtualVolumeList.getColumnModel().getColumn(0).setWidth(0);

        }
        return virtualVolumeList;
    }


    /**
     * Switching to physical disables the table, enables both mode buttons, then makes the address
     * fields and device list usable according to which mode button is selected.
     */
    private JRadioButton getRadioButtonPhysical() {
        if (radioButtonPhysical == null) {
            radioButtonPhysical = new JRadioButton();

            radioButtonPhysical.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (e == null || !radioButtonPhysical.isFocusOwner()) {
                        return;
                    }
                    virtualVolumeList.setEnabled(false);
                    radioButtonDevice.setEnabled(true);
                    radioButtonManual.setEnabled(true);
                    DeviceList.setEnabled(true);
                    // The mode button kept from before decides the inputs: Manual unlocks the
                    // address and password, the device list mode unlocks the list.
                    if (radioButtonManual.isSelected()) {
                        textManualIP.setEditable(true);
                        jPasswordField.setEditable(true);
                    } else {
                        textManualIP.setEditable(false);
                        jPasswordField.setEditable(false);
                    }
                    if (radioButtonDevice.isSelected()) {
                        DeviceList.setEnabled(true);
                    } else {
                        DeviceList.setEnabled(false);
                    }
                }
            });
            radioButtonPhysical.setBackground(GalveFenInit.contentBackgroundColor);
            radioButtonPhysical.setText(IFTParameter.getProperty("dialog_Lab_Physical"));
        }
        return radioButtonPhysical;
    }

    /**
     * Manual mode disables the list and the table and unlocks the address and password.
     */
    private JRadioButton getRadioButtonManual() {
        if (radioButtonManual == null) {
            radioButtonManual = new JRadioButton();
            radioButtonManual.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (e == null || !radioButtonManual.isFocusOwner()) {
                        return;
                    }
                    DeviceList.setEnabled(false);
                    textManualIP.setEditable(true);
                    jPasswordField.setEditable(true);
                    DeviceList.setEnabled(false);
                    virtualVolumeList.setEnabled(false);
                }
            });
            radioButtonManual.setText(IFTParameter.getProperty("dialog_radioButton_Manual"));
            radioButtonManual.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return radioButtonManual;
    }

    /**
     * Titled panel stacking the device-list button, the scrolled list, the manual button and the
     * address panel in rows 0 to 3.
     */
    private JPanel getPhyVolumeListPanel() {
        if (PhyVolumeListPanel == null) {
            java.awt.GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 3;
            gridBagConstraints13.insets = new Insets(0, 15, 15, 3);
            java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.weighty = 0.5;
            gridBagConstraints5.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.weightx = 1.0;
            gridBagConstraints4.weighty = 0.5;
            gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.gridy = 0;
            manualIP = new JLabel();
            manualIP.setText(IFTParameter.getProperty("dialog_Lab_IP"));
            java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints3.weighty = 0.5;
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.insets = new Insets(0, 15, 3, 3);
            gridBagConstraints3.weightx = 1.0;
            PhyVolumeListPanel = new JPanel();
            PhyVolumeListPanel.setBorder(BorderFactory.createTitledBorder(null, IFTParameter.getProperty("createVCVM_title_phyVolList"), TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), SystemColor.textHighlight));
            PhyVolumeListPanel.setLayout(new java.awt.GridBagLayout());
            PhyVolumeListPanel.add(getRadioButtonDevice(), gridBagConstraints4);
            PhyVolumeListPanel.setBackground(GalveFenInit.contentBackgroundColor);
            PhyVolumeListPanel.add(getJScrollPane2(), gridBagConstraints3);
            PhyVolumeListPanel.add(getRadioButtonManual(), gridBagConstraints5);
            PhyVolumeListPanel.add(getJPanelIP(), gridBagConstraints13);
        }
        return PhyVolumeListPanel;
    }

    /**
     * Device-list mode unlocks the list and locks the address and password.
     */
    private JRadioButton getRadioButtonDevice() {
        if (radioButtonDevice == null) {
            radioButtonDevice = new JRadioButton();
            radioButtonDevice.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (e == null || !radioButtonDevice.isFocusOwner()) {
                        return;
                    }
                    DeviceList.setEnabled(true);
                    textManualIP.setEditable(false);
                    jPasswordField.setEditable(false);
                }
            });
            radioButtonDevice.setText(IFTParameter.getProperty("dialog_radioButton_DeviceList"));
            radioButtonDevice.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return radioButtonDevice;
    }

    /**
     * Fixed-size scroll pane around the device list.
     */
    private JScrollPane getJScrollPane2() {
        if (jScrollPane2 == null) {
            jScrollPane2 = new JScrollPane();
            jScrollPane2.setPreferredSize(ViewSize);
            jScrollPane2.setMaximumSize(ViewSize);
            jScrollPane2.setMinimumSize(ViewSize);

            jScrollPane2.setViewportView(getlistDevice());

        }
        return jScrollPane2;
    }

    /**
     * Single-selection device list whose model is created here; initialize relies on this getter
     * running before it adds entries.
     */
    private JList getlistDevice() {
        if (DeviceList == null) {
            DeviceList = new JList();
            DeviceList.setBackground(GalveFenInit.contentBackgroundColor);
            DeviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            DeviceList.setBorder(BorderFactory.createTitledBorder(""));
            devListModel = new DefaultListModel();
            DeviceList.setModel(devListModel);
            DeviceList.setCellRenderer(new DefaultListCellRenderer() {

                // Values must be VSMDeviceMgr; each shows ToolLib device info in main colours, and
                // a selected entry is opaque, bold and in selection colours.
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value == null) {
                        return this;
                    }
                    setText(ToolLib.getDeviceInfo(((VSMDeviceMgr) value).getDevice()));
                    setBackground(MainFrame.mainBackground);
                    setForeground(MainFrame.mainForeground);
                    setFont(getFont().deriveFont(Font.PLAIN));
                    if (isSelected) {
                        setOpaque(true);
                        setBackground(MainFrame.selectedBackground);
                        setForeground(MainFrame.selectedForeground);
                        setFont(getFont().deriveFont(Font.BOLD));
                    }
                    return this;
                }
            });
        }
        return DeviceList;
    }

    /**
     * Manual address field; Next checks it and stores its untrimmed text.
     */
    private JTextField gettextManualIP() {
        if (textManualIP == null) {
            textManualIP = new JTextField();
        }
        return textManualIP;
    }

    /**
     * Two-by-two grid: address label and field in row 0, password label and field in row 1, with
     * the fields taking the extra width.
     */
    private JPanel getJPanelIP() {
        if (jPanelIP == null) {
            java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(7, 5, 7, 2);
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.gridy = 1;
            java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.insets = new Insets(3, 10, 3, 3);
            gridBagConstraints1.weightx = 1.0;
            jLabelPassword = new JLabel();
            // This caption is fixed text and is not reapplied by setText.
            jLabelPassword.setText("Password:");
            java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(3, 10, 3, 3);
            java.awt.GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.insets = new Insets(7, 5, 7, 2);
            gridBagConstraints16.gridy = 0;
            gridBagConstraints16.weightx = 0.0;
            gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints16.gridx = 0;
            jPanelIP = new JPanel();
            jPanelIP.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), SystemColor.textHighlight));
            jPanelIP.setLayout(new java.awt.GridBagLayout());
            jPanelIP.setBackground(GalveFenInit.contentBackgroundColor);
            jPanelIP.add(manualIP, gridBagConstraints16);
            jPanelIP.add(gettextManualIP(), gridBagConstraints);
            jPanelIP.add(jLabelPassword, gridBagConstraints2);
            jPanelIP.add(getJPasswordField(), gridBagConstraints1);

        }
        return jPanelIP;
    }

    /**
     * Schedule name field; Next limits its trimmed text to 1 to 16 characters when a schedule is
     * set.
     */
    private JTextField getJTextFieldScheName() {
        if (jTextFieldScheName == null) {
            jTextFieldScheName = new JTextField();
            jTextFieldScheName.setPreferredSize(new Dimension(200, 22));
        }
        return jTextFieldScheName;
    }

    /**
     * Returns null when no device is selected.
     */
    public VSMDeviceMgr getSelectedDeviceMgr() {
        return (VSMDeviceMgr) DeviceList.getSelectedValue();
    }

    private JPasswordField getJPasswordField() {
        if (jPasswordField == null) {
            jPasswordField = new JPasswordField();
            // Input methods are turned on so text can be typed into the password field through an
            // input method.
            jPasswordField.enableInputMethods(true);
        }
        return jPasswordField;
    }

    /**
     * Cancel sets both flags, which marks an abort rather than a step back.
     */
    private IftButton getButtonCancel() {
        if (buttonCancel == null) {
            buttonCancel = new IftButton();
            buttonCancel.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    isForward = false;
                    isClosed = true;
                    setVisible(false);
                }
            });
            buttonCancel.setText(IFTParameter.getProperty("button_cancel"));
        }
        return buttonCancel;
    }

    /**
     * setAction takes the button text from the action, which has no name here, so setText must
     * come after it.
     */
    private JRadioButton getJRadioButtonSync() {
        if (jRadioButtonSync == null) {
            jRadioButtonSync = new JRadioButton();
            jRadioButtonSync.setAction(new AbstractAction() {

                // Sync disables the split timeout, locks recovery and clears and locks
                // compression.
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jLabelSplitTimeout.setEnabled(false);
                    jComboBoxSplitTimeout.setEnabled(false);

                    jCheckBoxIncrementalRecovery.setEnabled(false);

                    jCheckBoxRemoteAsyncCompress.setSelected(false);
                    jCheckBoxRemoteAsyncCompress.setEnabled(false);
                }
            });
            jRadioButtonSync.setText(IFTParameter.getProperty("dialog_radioButton_Sync"));
            jRadioButtonSync.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jRadioButtonSync;
    }

    private JRadioButton getJRadioButtonAsync() {
        if (jRadioButtonAsync == null) {
            jRadioButtonAsync = new JRadioButton();

            jRadioButtonAsync.setAction(new AbstractAction() {

                // Async disables the split timeout, checks recovery and locks it when forced, and
                // clears compression, enabling it only when the current pair supports it.
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jLabelSplitTimeout.setEnabled(false);
                    jComboBoxSplitTimeout.setEnabled(false);

                    jCheckBoxIncrementalRecovery.setSelected(true);
                    jCheckBoxIncrementalRecovery.setEnabled(bForcedIR == true ? false : true);

                    jCheckBoxRemoteAsyncCompress.setSelected(false);
                    jCheckBoxRemoteAsyncCompress.setEnabled(isCompressSupported == true ? true : false);
                }
            });
            jRadioButtonAsync.setText(IFTParameter.getProperty("dialog_radioButton_Async"));
            jRadioButtonAsync.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jRadioButtonAsync;
    }

    /**
     * One item per adaptiveSplitTimeout entry in the same order, so the stored index maps back to
     * the array; the last entry shows as Maximum, others have every s replaced by " Secs", so 30s
     * becomes "30 Secs".
     */
    private JComboBox getJComboBoxSplitTimeout() {
        if (jComboBoxSplitTimeout == null) {
            jComboBoxSplitTimeout = new JComboBox();
            for (int i = 0; i < dataServiceCode.adaptiveSplitTimeout.length; i++) {
                if (i == dataServiceCode.adaptiveSplitTimeout.length - 1) {
                    jComboBoxSplitTimeout.addItem("Maximum");
                } else {
                    jComboBoxSplitTimeout.addItem(dataServiceCode.adaptiveSplitTimeout[i].replaceAll("s", " Secs"));
                }
            }
        }
        return jComboBoxSplitTimeout;
    }

    private JCheckBox getJCheckBoxIncrementalRecovery() {
        if (jCheckBoxIncrementalRecovery == null) {
            jCheckBoxIncrementalRecovery = new JCheckBox();
            jCheckBoxIncrementalRecovery.setText(IFTParameter.getProperty("createVCVM_option_SupportIncrementalRecovery"));
            jCheckBoxIncrementalRecovery.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jCheckBoxIncrementalRecovery;
    }

    private JCheckBox getJCheckBoxRemoteAsyncCompress() {
        if (jCheckBoxRemoteAsyncCompress == null) {
            jCheckBoxRemoteAsyncCompress = new JCheckBox();
            jCheckBoxRemoteAsyncCompress.setText(IFTParameter.getProperty("createVCVM_option_RemoteAsyncCompress"));
            jCheckBoxRemoteAsyncCompress.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jCheckBoxRemoteAsyncCompress;
    }

    /**
     * Negative grid coordinates are GridBagConstraints.RELATIVE, placing the label and the list
     * left to right; jLabelSplitTimeout must already exist.
     */
    private JPanel getJPanelSplitTimeout() {
        if (jPanelSplitTimeout == null) {
            java.awt.GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.fill = java.awt.GridBagConstraints.VERTICAL;
            gridBagConstraints19.gridx = -1;
            gridBagConstraints19.gridy = -1;
            gridBagConstraints19.weightx = 1.0;
            gridBagConstraints19.insets = new Insets(5, 3, 5, 2);
            java.awt.GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.insets = new Insets(9, 3, 10, 2);
            gridBagConstraints18.gridy = -1;
            gridBagConstraints18.gridx = -1;
            jPanelSplitTimeout = new JPanel();
            jPanelSplitTimeout.setLayout(new java.awt.GridBagLayout());
            jPanelSplitTimeout.add(jLabelSplitTimeout, gridBagConstraints18);
            jPanelSplitTimeout.add(getJComboBoxSplitTimeout(), gridBagConstraints19);
            jPanelSplitTimeout.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jPanelSplitTimeout;
    }

    public static void main(String args[]) {
    }

    /**
     * Reapplies localized captions after a language change; the option getter returns the existing
     * panel, and its border title is set again.
     */
    public void setText() {
        if (isVolumeCopy) {
            IftUtil.addGroupTitleBorder(getVCOptionPanel(), IFTParameter.getProperty("createVCVM_dialog_label_VCOptions"));
        } else {
            IftUtil.addGroupTitleBorder(getVMOptionPanel(), IFTParameter.getProperty("createVCVM_dialog_label_VMOptions"));
        }
        jLabelSplitTimeout.setText(IFTParameter.getProperty("createVCVM_option_SplitTimeout"));
        jLabelVMType.setText(IFTParameter.getProperty("createVCVM_option_VolMirror_Type"));
        priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority_level") + " :");
        jLabelScheName.setText(IFTParameter.getProperty("dialog_Lab_Name"));
        priorityLabel.setText(IFTParameter.getProperty("createVCVM_option_priority") + " :");
        initCopyCheck.setText(IFTParameter.getProperty("createVCVM_option_initCopy"));
        scheduleButton.setText(IFTParameter.getProperty("createVCVM_button_schedule"));

        buttonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
        buttonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
        radioButtonDevice.setText(IFTParameter.getProperty("dialog_radioButton_DeviceList"));
        radioButtonManual.setText(IFTParameter.getProperty("dialog_radioButton_Manual"));
        radioButtonPhysical.setText(IFTParameter.getProperty("dialog_Lab_Physical"));
        radioButtonVirtual.setText(IFTParameter.getProperty("dialog_Lab_Virtual"));

        //cancel
        this.buttonCancel.setText(IFTParameter.getProperty("button_cancel"));

        //sync or async
        jRadioButtonSync.setText(IFTParameter.getProperty("dialog_radioButton_Sync"));
        jRadioButtonAsync.setText(IFTParameter.getProperty("dialog_radioButton_Async"));
        jCheckBoxIncrementalRecovery.setText(IFTParameter.getProperty("createVCVM_option_SupportIncrementalRecovery"));
        // The compress box may be absent when the mirror panel was never built, so it is checked
        // before use.
        if (jCheckBoxRemoteAsyncCompress != null) {
            jCheckBoxRemoteAsyncCompress.setText(IFTParameter.getProperty("createVCVM_option_RemoteAsyncCompress"));
        }
    }
}
