/*
 * Builds and runs the main window of a manager for pools, virtual volumes, snapshots, volume
 * mirrors and schedules on storage devices. The constructor loads settings and colors, reads
 * device entries from the last command-line argument, starts a notification queue thread, creates
 * a device manager per entry and starts the GUI thread; that thread waits for every manager to
 * load, then builds the language menu, help and panes. Navigation is a JTree whose section nodes
 * come from the panes, and each pane adds its own selection listener to the tree, while menu items
 * just select pane roots. Most table models read only column 0 of each stored row as a
 * slash-separated key and compute every other cell on each getValueAt call by looking the object
 * up through ToolLib. Polling threads share the device manager maps and the pool and snapshot
 * tables with the Swing code.
 */
package pelraNor;

import GalveFen.IftAreaPanel;
import GalveFen.GalveFenInit;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;
import tool.UnicodeProperties;

import pelraNor.configuation.ConfigPoolPane;
import pelraNor.configuation.ConfigVirtualVolumePane;
import pelraNor.configuation.InstallWizardPane;
import pelraNor.dataService.SchedulerPane;
import pelraNor.dataService.SnapshotPane;
import pelraNor.dataService.VolumeMirrorPane;
import pelraNor.dialog.AboutBox;
import pelraNor.dialog.ChooseDeviceDialog;
import pelraNor.dialog.HostLunMap.EditIscsiInitiatorDialog;
import pelraNor.dialog.HostLunMap.EditWwnDialog;
import pelraNor.dialog.HostLunMap.HybridMapSetting;
import pelraNor.dialog.HostLunMap.LunFilterSetting;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.dialog.HostLunMap.NewLunFilterSetting;
import pelraNor.dialog.JDialogMessage;
import pelraNor.dialog.Pool.CreateLdDialog;
import pelraNor.dialog.Pool.PoolCreationDialog;
import pelraNor.dialog.Pool.PoolMaintenanceDialog;
import pelraNor.dialog.Pool.PoolManualCreationPane;
import pelraNor.dialog.Pool.PoolManualMaintainPane;
import pelraNor.dialog.Pool.PoolNamingDialog;
import pelraNor.dialog.Pool.PoolResourceDialog;
import pelraNor.dialog.Pool.PoolSetThresholdDlg;
import pelraNor.dialog.Pool.PoolSpaceConfigDlg;
import pelraNor.dialog.Pool.PoolSpareAssignmentDialog;
import pelraNor.dialog.Pool.PoolSummaryDialog;
import pelraNor.dialog.Pool.SpecifyResourceDialog;
import pelraNor.dialog.Pool.VVCreationDialog;
import pelraNor.dialog.PriorityDialog;
import pelraNor.dialog.Schedule.RuleDialog;
import pelraNor.dialog.Schedule.RuleDialogVC;
import pelraNor.dialog.Schedule.RuleDialogVM;
import pelraNor.dialog.Schedule.SelectMigrationPoolPane;
import pelraNor.dialog.Schedule.SelectVirtualVolPane;
import pelraNor.dialog.Schedule.SelectVolumePairPane;
import pelraNor.dialog.SetThresholdPurgeDialog;
import pelraNor.dialog.Snapshot.SnapshotNamingDialog;
import pelraNor.dialog.Snapshot.SnapshotSetThresholdDlg;
import pelraNor.dialog.Snapshot.SnapshotThresholdDialog;
import pelraNor.dialog.Tiering.PoolTieredMigrationConfigDialog;
import pelraNor.dialog.Tiering.PoolTieredMigrationDialog;
import pelraNor.dialog.Tiering.ReserveRatioDialog;
import pelraNor.dialog.Tiering.TieredCreationDialog;
import pelraNor.dialog.Tiering.TieredInformationDialog;
import pelraNor.dialog.Tiering.TieredMaintenanceDialog;
import pelraNor.dialog.Tiering.VVResidingRatioConfigDialog;
import pelraNor.dialog.Tiering.VVResidingRatioCreationDialog;
import pelraNor.dialog.Tiering.VVTieredMigrationConfigDialog;
import pelraNor.dialog.Tiering.VVTieredMigrationDialog;
import pelraNor.dialog.VCVM.VCVMEditorDialog;
import pelraNor.dialog.VirtualVol.ExpandDialog;
import pelraNor.dialog.VirtualVol.FlushEditionDialog;
import pelraNor.dialog.VirtualVol.FlushInformationDialog;
import pelraNor.dialog.VirtualVol.MinAllocPanel;
import pelraNor.dialog.VirtualVol.PartitionPanel;
import pelraNor.dialog.VirtualVol.VVCapacityDialog;
import pelraNor.dialog.VirtualVol.VVEditorDialog;
import pelraNor.dialog.VirtualVol.VVNamingDialog;
import pelraNor.dialog.VirtualVol.VVSetThresholdDlg;
import pelraNor.dialog.VirtualVol.VVSummaryDialog;
import pelraNor.dialog.VirtualVol.VVThresholdDialog;
import pelraNor.dialog.quick.QCreateLdDialog;
import pelraNor.dialog.quick.QCreateSummaryDialog;
import pelraNor.dialog.quick.QCreateVV;
import pelraNor.dialog.quick.QExpandPool;
import pelraNor.dialog.quick.QExpandSummaryDialog;
import pelraNor.dialog.quick.QHostMap;
import pelraNor.dialog.quick.QPoolCreateExpand;
import pelraNor.information.InformationPane;
import pelraNor.utl.DeviceListCellRenderer;
import pelraNor.utl.GrayVVRenderer;
import pelraNor.utl.IftHelp;
import pelraNor.utl.LdListCellRenderer;
import pelraNor.utl.ProgressMessage;
import pelraNor.utl.SMPColorRenderer;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.SplashWindow;
import pelraNor.utl.ToolLib;
import GalveFen.IftTableCellRenderer;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.DeviceEntry;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;
import pelraNor.dialog.Tiering.VVTieredCapacityDialog;
import pelraNor.dialog.Tiering.VVTieredCreationDialog;
import pelraNor.dialog.Tiering.VVTieredEditorDialog;
import pelraNor.dialog.shutdown.ShutdownDevDialog;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.OutputFileFilter;
import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

// Lazily built table models and column headers for the pools, devices, logical drives,
// SMPs, virtual volumes, snapshots, schedules and events, plus the SMP table column mapping.
/**
 * Top-level component of the manager. It lazily builds the main JFrame, menus and panes, keeps the
 * device manager maps, and starts the queue, GUI and polling threads.
 *
 * This Swing component holds the navigation tree, the menus and the device managers. Its menus and
 * panels are built lazily, once each, by their getters.
 *
 * This is the owner of the application's panes and dialogs. Each one is created lazily by its
 * getter with this component as its parent, then cached for the component's lifetime. A dialog
 * therefore keeps its fields between openings unless it resets them itself.
 *
 * Every getter here builds its object on the first call and hands back that same instance
 * afterwards. The getters do no locking, so they should all be called from one thread, normally
 * the Swing event dispatch thread.
 */
public class MainFrame extends javax.swing.JComponent implements SetTextCall
{
    static
    {
      // Runs when the class is loaded, before main or any instance code, so anything that reads
      // this system property later already sees the application name.
      System.setProperty("log4j.appName", "VirtulStrMgr");  
    }

    /**
     * Names the columns of the SMP and scheduled-mirror tables; initSMPTableMapping ties each
     * constant to a column index in declaration order, KEY being column 0 and DESCRIPTION column
     * 6, matching the seven headers built by getColSMP.
     */
    public enum SMPTableEntry {

        KEY,
        NAME,
        TYPE,
        PRIORITY,
        PROGRESS,
        STATUS,
        DESCRIPTION
    };

    /**
     * Feature switches. Being static final booleans initialized with constants, they are inlined
     * into any other class that reads them, so changing one means recompiling those readers as
     * well.
     */
    public static final boolean ENABLE_CUSTOMIZE_LD = true; // customizable Ld
    public static final boolean ENABLE_SPARE_ASSIGN = true; // Spare Assignment in Pool Maintenance
    public static final boolean ENABLE_PREALLOCATE = true; // preallocated vv
    public static final boolean ENABLE_RESTORE_ON_CLOSE = true;

    public static final boolean ENABLE_SHUTDOWN_POOL = true;
    public static final boolean ENABLE_CONFIG_MULTI_TIER_LEVEL = false;
    public static final boolean ENABLE_CREATE_MULTI_TIER_LEVEL = true;
    /**
     * Unlike the switches above this one is not final, so it can be changed while running and is
     * read as a field rather than inlined.
     */
    public static boolean ENABLE_MULTI_TIER_LEVEL_COMMAND = false;
    // status
    public static final int STATUS_NO_DEVICE = 0;
    /**
     * These codes are the cases setStatus switches on. Value 3 has no case there, so setStatus(3,
     * ...) only records the state and leaves the label text as it was.
     */
    public static final int STATUS_REFRESH = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_DEVICE_ERROR = 4;
    public static final int STATUS_SCHEDULER_ERROR = 5;

    // for pool creation etc
    public static final int CREATE_POLICY = 3;
    public static final int VIEW_POLICY = 2;

    /**
     * Starts with no device until a device is loaded.
     * Records the last state passed to setStatus, even a state that leaves the label unchanged.
     */
    private int myStatus = STATUS_NO_DEVICE;

    /**
     * Help topic properties filled by initHelp from VirtualHelp.ini; setHelpId maps a topic key
     * through defaultHelp to the help ID set on a component. If loading throws, customHelp is
     * pointed at the defaultHelp object.
     */
    private static UnicodeProperties customHelp = new UnicodeProperties();
    private static UnicodeProperties defaultHelp = new UnicodeProperties();
    /**
     * Shared help wrapper; setHelpId does nothing with it until its help set has loaded
     * successfully.
     */
    private static IftHelp helpObj = new IftHelp();
    /**
     * Every theme color below except progressMessageColor starts as this one white instance;
     * initProperty replaces them from the settings during construction, so any code reading them
     * before a MainFrame exists gets white.
     */
    private static Color defaultColor = new java.awt.Color(255,255,255);

    public static Color mainBackground = defaultColor;
    public static Color secondBackground = defaultColor;
    public static Color mainForeground = defaultColor;
    public static Color buttonColor = defaultColor;
    public static Color tableHeaderBackground = defaultColor;
    public static Color tableHeaderForeground = defaultColor;
    public static Color tableRowBackground = defaultColor;
    public static Color tableRowForeground = defaultColor;
    public static Color listSelectedForeground = defaultColor;
    public static Color selectedBackground = defaultColor;
    public static Color selectedForeground = defaultColor;
    public static Color titleBackground = defaultColor;
    public static Color titleForeground = defaultColor;
    /**
     * The only color taken from GalveFenInit instead of the white default.
     */
    public static Color progressMessageColor = GalveFenInit.progressBarPanelColor;
    public static Color tableViewColor = defaultColor;
    public static Color secondaryTableViewColor = defaultColor;

    /**
     * MainFrame extends JComponent, but the window the user sees is this JFrame, built on first
     * call to getJFrame1; the other panes and dialogs use this component as their parent.
     */
    private javax.swing.JFrame jFrame1 = null;
	// Lazily created dialogs, panels and renderers of the main window, and lazily
	// built table column header vectors filled with localized property strings.
	private MinAllocPanel minAllocPanelForCreation = null;
    /**
     * Three separate MinAllocPanel instances are kept because a Swing component can sit in only
     * one container at a time; the creation and quick-create panels are built with 1 and the
     * edition panel with 2.
     */
    private MinAllocPanel minAllocPanelForEdition = null ;
    private MinAllocPanel minAllocPanelForQCreateVV = null ;
    private IftAreaPanel panelStatus = null;
    /**
     * Created eagerly, unlike the other widgets, so setStatus can write to it even before
     * getPanelStatus has put it in the status bar.
     */
    private javax.swing.JLabel jLabelStatus = new javax.swing.JLabel();
    private javax.swing.JPanel jContentPane = null;
    private javax.swing.JSplitPane jSplitPane1 = null;

    private javax.swing.JMenuBar jJMenuBar = null;
    private javax.swing.JMenu jMenuSystem = null;
    private javax.swing.JMenuItem jMenuItemExit = null;
	private javax.swing.JMenu jMenuHelp = null;  //  @jve:decl-index=0:visual-constraint="367,26"

    /**
     * getActionViewPane creates it as an empty scroll pane on the right side of the split pane;
     * being public, it can be reached from outside this class.
     */
    public javax.swing.JScrollPane actionViewPane = null;  //  @jve:decl-index=0:visual-constraint="444,458"

    private javax.swing.JScrollPane jScrollPane1 = null;
    private javax.swing.JTree jTree1 = null;
    private JTree1Renderer jTree1Renderer = null;
    private ColorRenderer colorRenderer = null;
    /**
     * Built together in getJTree1; rootNode's children are the information pane's root, configNode
     * and dataServiceNode, in that order.
     */
    private javax.swing.tree.DefaultTreeModel treeModel;
    private javax.swing.tree.DefaultMutableTreeNode rootNode;
    private javax.swing.tree.DefaultMutableTreeNode monitorNode;
    private javax.swing.tree.DefaultMutableTreeNode configNode;
    private javax.swing.tree.DefaultMutableTreeNode dataServiceNode;

	//Tree panel element
	private IftAreaPanel treePanel;

    private InformationPane informationPane = null;
    private InstallWizardPane quickSetupPane = null;
    private ConfigPoolPane configPoolPane = null ;
    private ConfigVirtualVolumePane configVirtualVolumePane = null ;
    private SnapshotPane snapshotPane = null;
    private VolumeMirrorPane volMirrorPane = null;
    private SchedulerPane schedulerPane = null;

    private JMenu jMenuLanguage = null;

    /**
     * Filled by initCtlrs from the last command-line argument; initValue turns each entry into a
     * VSMDeviceMgr when the multi-host setting is not true.
     */
    private List devEntryList = Collections.synchronizedList(new ArrayList());

	//store all Device Management Objects
    //對裝置做同步處理
    /**
     * The device manager maps are keyed by device uid. Removing a failed device removes it from
     * both the full and the filtered map.
     * Keys are built as "uid/ip". A second entry with the same uid and ip replaces the first.
     */
    public Map deviceMgrList = Collections.synchronizedMap(new HashMap());
    /**
     * In multi-host mode only managers from the first list returned by ToolLib.initDeviceMgrList
     * are put here; setStatus counts this map for the connected-controller message, and the GUI
     * thread removes failed managers from it along with deviceMgrList.
     */
    public Map          filteredDeviceMgrList   = Collections.synchronizedMap( new HashMap() );
    /**
     * Values are read as ScheduleMgr in initGUI; when the OutbandFlush setting is true the GUI
     * thread calls ToolLib.initScheduleServer and then logs this map.
     */
    public Map scheduleServerList = Collections.synchronizedMap(new HashMap());

    // to translate number into image
    private Map imageMap = Collections.synchronizedMap(new HashMap());
    public Map agentListForFlush = Collections.synchronizedMap(new HashMap());

    int deviceCount = 0;

    private javax.swing.JMenuItem jMenuLicenseInfo = null;

    //gui setting for localization
    String langCode = "en";
    /**
     * Maps language keys to the JMenuItem the GUI thread builds for them; initLanguageCode looks
     * an item up here and clicks it to apply a language. langCode above is the folder name used in
     * the help set path by initHelp.
     */
    HashMap m_langMap = new HashMap();

    private VVCapacityDialog vvCapacityDialog = null;
    private FlushInformationDialog flushInformationDialog = null;
    private PoolResourceDialog poolResourceDialog = null;
    private SpecifyResourceDialog poolSpecRsrcDialog = null ;
    private PoolSummaryDialog summaryDialog = null;
    private CreateLdDialog createLdDialog = null;
    private ChooseDeviceDialog chooseDeviceDialog = null;
    private ChooseDeviceDialog chooseDeviceDialogForEdition = null;
    private SnapshotThresholdDialog thresholdDialog = null;
    private VVThresholdDialog vvThresholdDialog = null;
    /**
     * One shared progress dialog; showProgressMessage re-initializes its text and value, and
     * callers show and hide it with setVisible, from worker threads as well as the event thread.
     */
    private ProgressMessage progressMessage = null;
    private MapInformation mapInfo = null;
    private HybridMapSetting lunMapSetting = null;
    private LunFilterSetting lunFilterSetting = null;
    private NewLunFilterSetting newLunFilterSetting = null;
    private PartitionPanel partitionPanel = null;
    private VVNamingDialog vvNamingDialog = null;
    private VVEditorDialog vvEditorDialog = null;
    private SnapshotNamingDialog snapshotNamingDialog = null;
    private ExpandDialog expandDialog = null;
    private PoolNamingDialog poolNamingDialog = null;
    private VCVMEditorDialog vcvmEditorDialog = null;
    private PriorityDialog poolMigrationPriorityDialog = null;
    private SnapshotSetThresholdDlg setThresholdDialog = null;
    private VVSetThresholdDlg vvSetThresholdDialog = null;
    private PoolSetThresholdDlg poolSetThresholdDlg = null ;
    private SetThresholdPurgeDialog poolSetThresholdPurgeDialog = null;
    private VVSummaryDialog vvSummaryDialog = null;
    private PoolSpaceConfigDlg poolSpaceConfigFrame = null;

    private SelectVirtualVolPane selectVirtualVolPane = null ;
    private SelectVolumePairPane selectVolumePairPane = null ;
    private SelectMigrationPoolPane selectMigrationPoolPane = null ;

    private JDialogMessage dlgMsg = null;
    private EditWwnDialog editWwnDialog = null ;
    private EditIscsiInitiatorDialog editIqnDialog = null ;
    private RuleDialog ruleDialog = null;
    private RuleDialogVM ruleDialogVM = null ;
    private RuleDialogVC ruleDialogVC = null ;
    private AboutBox aboutBox = null ;
    private SplashWindow splashWindow = null ;

    //models
    private DefaultTableModel tableModelPool = null;
    /**
     * A second DefaultTableModelPool with the same columns and cell logic as tableModelPool, but
     * its own rows.
     */
    private DefaultTableModel tableModelPoolMigrating = null;
    private DefaultTableModel tableModelDev = null;
    private DefaultTableModel tableModelLd = null;
    private DefaultTableModel tableModelPurgePolicy = null;
    private DefaultTableModel tableModelSMP = null;
    //ScheduleManagement table models
    private DefaultTableModel tableModelScheduleVM = null ;
    private DefaultTableModel defaultTableModelVV = null;
    private DefaultTableModel defaultTableModelSnapshot = null;
    private DefaultTableModel defaultTableModelScheduleVV = null;
    private DefaultTableModel defaultTableModelScheduleEvent = null;

    private DefaultTableModel tableModelSchedule = null ;
    private DefaultTableModel defaultTableModelWwn = null;
    private DefaultTableModel defaultTableModelIqn = null;

    //renderers
    private GrayVVRenderer grayVVRenderer = null ;
    private SMPColorRenderer smpColorRenderer = null ;

    //columns
    private Vector colPool = null;
    private Vector colDev = null;

    private Vector colPurgePolicy = null;

    private Vector colRscLd = null;

    //SMP related
    private Vector colSMP = null;

    private Vector colVVCreation = null;
	private Vector colTierSetting = null;
    private Vector colTierInformation = null;
    private Vector colTierReserveRatio = null;
    private Vector colTierRatio = null;

    //Pool media extent
    private Vector colPoolMediaExtent = null;

    //Virtual volume
    private Vector colVirtualVol = null;
    private Vector colSnapsoht = null;
    private Vector colSnapsohtDetails = null;

    //ScheduleManager
    private Vector headerVirtualVol = null;

    private Vector colWwn=null;
    private Vector colIqn=null;
    private Vector colSchedule=null;
    private Vector colScheduleEvent = null;

    // Summary dialog
    private Vector colSummary = null;

    /**
     * Resource folder prefix for icons looked up on the classpath by getImageIcon; changing it
     * affects lookups made afterwards, not icons already cached.
     */
    public static String theme = "/pelraNor";

    //menu items
    private JMenuItem jMenuItemRefresh = null ;
    private JMenuItem jMenuItemAbout = null;
    private JMenuItem jMenuItemWhat = null;
    private JMenuItem jMenuItemTopic = null;

    //threads
    private GUIThread guiThread = null;
    /**
     * The polling threads are created, registered and started by their getters on first request;
     * two threads of each class exist, told apart by the type passed to the constructor.
     */
    private SnapshotPane_pollingThread virtualVolPollingThread = null;
    private SnapshotPane_pollingThread snapshotPollingThread = null;
    private ConfigPoolPane_pollingThread configPoolPollingThread = null ;
    private ConfigPoolPane_pollingThread informationPollingThread = null ;
  /**
   * 设备queue处理线程
   */
  private QueueHandlerThread queueThread = null;
    //events
    private List guiHandlerList = Collections.synchronizedList(new ArrayList());
    private LdListCellRenderer ldListCellRenderer = null;
    private DeviceListCellRenderer deviceListCellRenderer = null ;

    //thread register
  /**
   * 线程注册器
   */
  Map threadReg = Collections.synchronizedMap(new HashMap());

    private javax.swing.JMenu jMenuInformation = null;  //  @jve:decl-index=0:visual-constraint="389,501"
    private javax.swing.JMenuItem jMenuItemPoolInfo = null;
    private javax.swing.JMenuItem jMenuItemOutSysInfo = null;

    private javax.swing.JMenu jMenuService = null;
    private javax.swing.JMenuItem jMenuItemSnapshot = null;  //  @jve:decl-index=0:visual-constraint="439,501"
    private javax.swing.JMenuItem jMenuItemReplication = null;
    private javax.swing.JMenuItem jMenuItemSchedule = null;

    private javax.swing.JMenu jMenuConfiguration = null;  //  @jve:decl-index=0:visual-constraint="496,501"
    private javax.swing.JMenuItem jMenuItemPool = null;  //  @jve:decl-index=0:visual-constraint="540,501"
    private javax.swing.JMenuItem jMenuItemVirtualVolume = null;  //  @jve:decl-index=0:visual-constraint="582,501"

    private PoolMaintenanceDialog poolMaintenanceDialog;
    private PoolCreationDialog poolCreationDialog;
    private PoolSpareAssignmentDialog poolSpareAssignDialog;
    private VVResidingRatioCreationDialog volTierRatioCreationDialog;
    private VVResidingRatioConfigDialog volTierRatioConfigDialog;
    private ReserveRatioDialog poolTierRatioDialog;
 	private VVCreationDialog vvCreationDialog;
    private TieredCreationDialog tieredCreationDialog;
    private TieredMaintenanceDialog tieredMaintainDialog;
    private TieredInformationDialog tieredInformationDialog;
    private QPoolCreateExpand qpoolCreateExpandDialog;
    private QCreateVV qcreateVVDialog;
    private QCreateLdDialog qcreateLdDialog;
    private DefaultTableModel tableModelJbodDev;
    private Vector colJbodDev;
    private QHostMap qhostMapDialog;
    private QCreateSummaryDialog qsummaryDialog;

    private PoolManualMaintainPane poolManualMaintainPane;
    private PoolManualCreationPane poolManualCreationPane;

    private FlushEditionDialog flushEditionDialog;
    private javax.swing.JMenuItem jMenuItemDevShutdown;
    private PoolTieredMigrationDialog tieredMigrationDialog;
    private PoolTieredMigrationConfigDialog poolTieredMigrationConfigDialog;
    private VVTieredMigrationConfigDialog vvTieredMigrationConfigDialog;
    private VVTieredMigrationDialog vvTieredMigrationDialog;

    /**
     * Both maps are filled by initSMPTableMapping on first use and are inverses of each other:
     * index 3 maps to PRIORITY and PRIORITY maps back to 3.
     */
    public HashMap<SMPTableEntry, Integer> mapSMPTableIndex = null;
    public HashMap<Integer, SMPTableEntry> mapSMPTableEntry = null;

    /**
     * Shared formatters fixed to English so month and weekday names don't follow the system
     * locale. SimpleDateFormat keeps internal state, so one instance should not format on two
     * threads at the same moment.
     */
    public static final SimpleDateFormat FORMAT_TIME;
    public static final SimpleDateFormat FORMAT_TIME2;
    public static final SimpleDateFormat FORMAT_MONTH;
    public static final SimpleDateFormat FORMAT_DAY;
    public static final SimpleDateFormat FORMAT_WEEK;
    public static final SimpleDateFormat FORMAT_HOUR;
    static {
      // FORMAT_TIME gives year, month name and day; FORMAT_TIME2 weekday, month, day, 24-hour time
      // and year; the last four give a single field each, FORMAT_HOUR being HH:mm.
      FORMAT_TIME = new SimpleDateFormat("yyyy MMM dd", Locale.ENGLISH);
      FORMAT_TIME2 = new SimpleDateFormat("EEE, MMM dd HH:mm yyyy", Locale.ENGLISH);
      FORMAT_MONTH = new SimpleDateFormat("MMM", Locale.ENGLISH);
      FORMAT_DAY = new SimpleDateFormat("dd", Locale.ENGLISH);
      FORMAT_WEEK = new SimpleDateFormat("EEE", Locale.ENGLISH);
      FORMAT_HOUR = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

  /**
   * saft线程注册表
   */
  ArrayList safteThreads = new ArrayList();
    /**
     * 扩展Pool窗口
     */
    private QExpandPool qexpandPoolDialog;
    /**
     * Pool列表
     */
    DefaultTableModel tbmQExpandPools=null;
    /**
     * Expand pool 尺寸概述
     */
    private QExpandSummaryDialog qexpandSummary;



        /**
	 * Creates the main frame.
	 *
	 * @param args
	 *                  calling arguments; a default set is used when empty
	 */
	public MainFrame(String[] args) {
	  // Parameters must be loaded first: initProperty below reads color settings from them, and
	  // every label text in this class comes from IFTParameter.
	  IFTParameter.initParameters();
	  IFTParameter.setDefaultLanguage();
	  // initProperty throws NumberFormatException if any color setting is missing or not an
	  // integer, which stops construction here.
	  initProperty();  // set properties before creating handlers
	  // With no arguments a built-in argument string is split on spaces; only its last element
	  // matters, since initCtlrs and initLanguageCode read the language code and device entries
	  // from it.
	  if (args.length == 0) {
		args = " -classpath virtualStrMgr.jar;propFiles.jar;jh.jar;log4j.jar;JnpcClient.jar pelraNor.MainFrame en,172.18.9.33//524593/524593/58632/false/Test".split("[ ]");
	  }
	  // Device entries must exist before initValue creates managers from them; the splash window
	  // is then created and shown so it covers the time spent loading devices.
	  initCtlrs(args);
	  (getSplashWindow()).showProgress();
	  // Starts the queue and GUI threads and returns; the frame, tree and panes are finished later
	  // by the GUI thread, not by this constructor.
	  initValue( args ) ;
    }

	/**
	 * Initializes the sub panes and schedulers, then shows the frame.
	 */
	private void initGUI() {
		// setText runs first so the menus, tree nodes, panes and several dialogs carry the text of
		// the language just selected.
		setText();

		// Each pane gets its initial data and is then put in its default disabled state; the GUI
		// thread calls this method only after it has waited for every device manager to load or
		// fail.
		getConfigPoolPane().initValue() ;
		getConfigPoolPane().setDefaultDisabled();

		getConfigVirtualVolumePane().initValue() ;
		getConfigVirtualVolumePane().setDefaultDisabled();

		getSnapshotPane().initValue() ;
		getSnapshotPane().setDefaultDisabled();

		getVolumeMirrorPane().initValue();
		getVolumeMirrorPane().setDefaultDisabled();

        // The schedule managers are copied into an array so the loop works on a snapshot of the
        // synchronized map's values; a failure in one manager is logged and the others still load.
        ScheduleMgr[] arySchedMgr = ( ScheduleMgr[] ) scheduleServerList.values().toArray( new ScheduleMgr[0] );
        for( int i = 0 ; i < arySchedMgr.length; i ++ ) {
          try {
            arySchedMgr[i].updateSchedules() ;
            arySchedMgr[i].initScheduleEvent();
          } catch( Exception e ) { ToolLib.log.debug( "init Scheduler ", e );
          }
        }
		// The scheduler pane is filled after every schedule manager has loaded its schedules and
		// events above.
		getSchedulerPane().initValue();

		// The frame is shown, raised and focused only after all panes hold data.
		getJFrame1().setVisible(true);
		getJFrame1().toFront();
		getJFrame1().requestFocus();
		getJFrame1().repaint();
		// Toolbars and popup menus are rebuilt last, once the panes have their data.
		initMenuItemsAndButtons();
	}

	/**
	 * Rebuilds the toolbar and popup menu of the pool, virtual volume and mirror panes in that
	 * order; an exception in one skips the rebuilds after it and is only logged.
	 */
	public void initMenuItemsAndButtons(){
      try {
        getConfigPoolPane().reInitJJToolBarBar1AndJPopupMenu1() ;
        getConfigVirtualVolumePane().reInitJJToolBarBarAndJPopupMenu1() ;
        getVolumeMirrorPane().reInitJJToolBarBarAndJPopupMenu1() ;
      }catch( Exception e ) { ToolLib.log.debug( "initGUI ", e );}
	}

    /**
     * Re-applies the last recorded state with empty data, which relabels the status bar after a
     * language switch; for states 4 and 5 the #IP# placeholder then becomes empty text.
     */
    public void setStatus() { setStatus( myStatus, "" ) ; }



    
    /**
     * Records the state and writes the matching localized text to the status label. For state 2
     * every #CTLR_COUNT# in the text becomes the size of filteredDeviceMgrList, so three filtered
     * managers give 3; states 4 and 5 put data in place of #IP#. replaceAll treats data as a regex
     * replacement, where a dollar sign or backslash has special meaning.
     */
    public  void  setStatus(int state, String data )
    {
        myStatus = state;
        switch ( state)
        {
            case 0:
                jLabelStatus.setText( IFTParameter.getProperty("status_noDevice"));
                break;
            case 1:
                jLabelStatus.setText( IFTParameter.getProperty("status_refreshCtlr"));
                break;
            case 2:
                jLabelStatus.setText( IFTParameter.getProperty("status_ctlrConnected").replaceAll( "#CTLR_COUNT#", String.valueOf( filteredDeviceMgrList.values().size() )));
                break;
            case 4:
                jLabelStatus.setText( IFTParameter.getProperty("status_ctlrError").replaceAll( "#IP#", data));
                break;
            case 5:
                jLabelStatus.setText( IFTParameter.getProperty("status_schedulerError").replaceAll( "#IP#", data));
            default:
                break;
        }
            
    }

    //Must be called after the HelpSet is instantiated.
    public static  void setHelpId(Component comp, String topicID) 
    {
        if (helpObj!=null  &&  helpObj.isLoadSucceeded()) 
        {
            // Runs only when the help set loaded; the topic key is translated through defaultHelp
            // before it is attached to the component.
            helpObj.setHelpIDString(comp, defaultHelp.getProperty(topicID) );    
        }
    }

    
    /**
     * Created on first call with this component as owner; the constructor shows it before any
     * device manager exists, and the GUI thread sets it to 100 when startup ends.
     */
    public SplashWindow getSplashWindow()
    {
        if ( splashWindow == null )
        {
            splashWindow = new SplashWindow(this, "SplashPanel");    
        }
        return splashWindow;
    }
    
    /**
     * Looks the icon name up in the settings by key; see the two-argument form.
     */
    public ImageIcon getImageIcon( String key ) 
    {
        return getImageIcon( key, null);
    }
    
    /**
     * Resolves an icon, taking the name from the settings entry for key when name is null, and
     * returns null when no name is found. It tries the name as a file on disk, then as an
     * ImageIcon source, then as a classpath resource under theme; if those fail, a last try builds
     * the resource path from theme and the settings value for key. A missing classpath resource
     * makes getResource return null, the ImageIcon constructor then throws, and the catch blocks
     * turn that into a log line.
     */
    public ImageIcon getImageIcon( String key, String name )
    { 
        ImageIcon icon = null;

        if (name == null) name = IFTParameter.getSets(key);

        if ( name != null )
        {
            if( imageMap.containsKey(name) )
            {
                icon = ( ImageIcon )imageMap.get( key );
            }
            else
            {   
                // 1st: see it if it's a file which is outside jar file
                try
                {
                    // A name that is an existing file is loaded straight from disk.
                    if ( ( new File( name ) ).isFile() )
                    {
                        icon = new ImageIcon( name );
                    }
                    else
                    {
                        // new ImageIcon(String) with a name it can't load gives an icon object
                        // whose width is -1 rather than null, so the width test below is what
                        // detects the failure.
                        icon = new ImageIcon( name );
                        // 2nd: see if it's a resource in jar file
                        // no directory or file
                        if ( ( icon == null ) || ( icon.getIconWidth() <= 0 ) ) 
                        {
                            icon = new ImageIcon( getClass().getResource( theme + "/" + name ) );
                        }                         
                    }
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                    if ( key != null )
                    {
                        ToolLib.log.debug( "icon (" + key + ") not found: " + name);
                    }
                    else
                    {
                        ToolLib.log.debug( "icon not found: " + name);
                    }
                }
                // 3rd: see if it's a resource in default sets file
                // no directory or file
                if ( ( icon == null ) || ( icon.getIconWidth() <= 0 ) ) 
                {
                    // For a key, the settings value is fetched again, which equals name unless
                    // name was passed in explicitly.
                    String rs = null;
                    if ( key != null )
                    {
                        rs = theme + "/" + IFTParameter.getSets(key);
                    }
                    else
                    {
                        rs = theme + "/" + name;                        
                    }
                    try
                    {
                        icon = new ImageIcon( getClass().getResource( rs) );
                    }
                    catch( Exception ex)
                    {
                        if (key != null) 
                        {
                            ToolLib.log.debug( "icon (" + key + ") not found in default sets: " + rs);
                        }
                        else
                        {
                            ToolLib.log.debug( "icon not found in default sets: " + rs);
                        }
                    }
                }
                if ( icon != null ) 
                {
                    imageMap.put( key, icon );
                }
            }
        }

        return icon;
    }

        
    /**
     * Created lazily but not started here; initValue gives it the arguments and starts it, and a
     * refresh only calls setContinue on this same thread.
     */
    public GUIThread              getGUIThread()    
    {
        if ( guiThread == null )
        {
            guiThread = new GUIThread();
        }
        return guiThread;
    }

    /**
     * registerThread must run before start, because it calls setDaemon, which throws
     * IllegalThreadStateException on a thread that has started. Later calls return the thread
     * already running.
     */
    public ConfigPoolPane_pollingThread getConfigPoolPollingThread()
    {
        if ( configPoolPollingThread == null )
        {
            configPoolPollingThread = new ConfigPoolPane_pollingThread( 1 );
            this.registerThread( configPoolPollingThread, "ConfigPane_pollingThread");
            configPoolPollingThread.setContinue();
            configPoolPollingThread.start();
        }
        return configPoolPollingThread;
    }

    /**
     * Same pool polling as the config thread, built with type 0 instead of 1; both run the same
     * refresh of the main pool table.
     */
    public ConfigPoolPane_pollingThread getInformationPollingThread()
    {
        if ( informationPollingThread == null )
        {
            informationPollingThread = new ConfigPoolPane_pollingThread( 0 );
            this.registerThread( informationPollingThread, "InformationPane_pollingThread");
            informationPollingThread.setContinue();
            informationPollingThread.start();
        }
        return informationPollingThread;
    }
    
    /**
     * Type 0 makes this thread, after the snapshot pass, also refresh reclaim state and the
     * selected virtual volume; see SnapshotPane_pollingThread.getTableVector.
     */
    public SnapshotPane_pollingThread getVirtualVolPollingThread()
    {
        if ( virtualVolPollingThread == null )
        {
            virtualVolPollingThread = new SnapshotPane_pollingThread( 0 );
            this.registerThread( virtualVolPollingThread, "VirtualVolPollingThread");
            virtualVolPollingThread.setContinue();
            virtualVolPollingThread.start();
        }
        return virtualVolPollingThread;
    }

    /**
     * Type 1 runs only the snapshot part of getTableVector and the sleep-time choice.
     */
    public SnapshotPane_pollingThread getSnapshotPollingThread()
    {
        if ( snapshotPollingThread == null )
        {
            snapshotPollingThread = new SnapshotPane_pollingThread( 1 );
            this.registerThread( snapshotPollingThread, "SnapshotPollingThread");
            snapshotPollingThread.setContinue();
            snapshotPollingThread.start();
        }
        return snapshotPollingThread;
    }
 
    //get list of registered ctlrs
    public List getDeviceEntryList()
    {
        // Returns the live synchronized list itself, not a copy.
        return  devEntryList;
    }

    /**
     * Starts the notification queue thread, creates one VSMDeviceMgr per device entry and puts it
     * in the maps, then starts the GUI thread that waits for those managers to load.
     */
    private void initValue( String[] args )
    {
        queueThread = new QueueHandlerThread( this);
        registerThread( queueThread, "NotifyQueue");
        queueThread.setStart();
        queueThread.start();
        // In multi-host mode ToolLib.initDeviceMgrList returns two lists: managers from the first
        // go into both maps, those from the second only into deviceMgrList and are built with the
        // longer constructor, false flags and -1. Otherwise the entries come from the command line
        // and only deviceMgrList is filled. The supportMultiHost setting must exist, since equals
        // is called on its value.
        if ( IFTParameter.getSets("supportMultiHost").equals("true") )
        {
            ArrayList[] retLists     =  ToolLib.initDeviceMgrList( this );
            Iterator it = retLists[0].iterator();
            while ( it.hasNext() )
            {
                DeviceEntry entry = (DeviceEntry)it.next();
                VSMDeviceMgr tmpDevMgr = new VSMDeviceMgr( this, entry,true,true,true);
                deviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
                filteredDeviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
            }
            it = retLists[1].iterator();
            while ( it.hasNext() )
            {
                DeviceEntry entry = (DeviceEntry)it.next();
                VSMDeviceMgr tmpDevMgr = new VSMDeviceMgr( this, entry, false, false, false, false, false, -1);
                deviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
            }
        }
        else
        {
            List tmpList = this.getDeviceEntryList();
            Iterator it = tmpList.iterator();
            while ( it.hasNext() )
            {
                DeviceEntry entry = (DeviceEntry)it.next();
                VSMDeviceMgr tmpDevMgr = new VSMDeviceMgr( this, entry, true, true, true);
                deviceMgrList.put( new String( entry.uid+"/"+entry.ip), tmpDevMgr);
                
            }
        }
        // The GUI thread keeps args for initLanguageCode, which it calls near the end of its first
        // pass.
        getGUIThread().setArgs( args );
        getGUIThread().setContinue();
        getGUIThread().start();
    }

    public QueueHandlerThread getQueueThread()
    {
        return queueThread;
    }

    /**
     * Picks the startup language and applies it by clicking the matching item in m_langMap, so the
     * item's listener does the actual switch. With no args the key comes from defaultLang with
     * each lowercase l turned into L, so lang2 would give virtualMgrLang2. Otherwise the code
     * before the first comma of the last space-separated word of the last argument is compared
     * with the text before the first comma of each language setting. A null item means nothing is
     * clicked.
     */
    private void initLanguageCode( String[] args )
    {
        String sCmd         = null;
        String key  = null;
        JMenuItem menu = null;
        
        if ( args.length == 0 )
        {
            menu = (JMenuItem)m_langMap.get( new String("virtualMgr"+IFTParameter.langSetting.getProperty("defaultLang").replaceAll("l", "L")));
        }
        else
        {
            sCmd = args[args.length-1];
            String[]  argStrs = sCmd.split("[ ]");
            Iterator it = IFTParameter.langSetting.keySet().iterator();
            while ( it.hasNext() )
            {
                key = (String)it.next();
                // On a match the loop stops with key holding the matching setting's name; without
                // a match key is the last name the iterator returned.
                if ( IFTParameter.langSetting.getProperty(key).split("[,]")[0].equals( argStrs[(argStrs.length-1)].split("[,]")[0]) )
                {
                    break;
                }
            }
            menu = (JMenuItem)m_langMap.get(new String("virtualMgr"+key.replaceAll("l", "L")));
        }
        if ( menu != null )
        {
            menu.doClick();
        }
    }
    
    
    // the last argument holds the language code followed by the controller entries, comma separated
    private void initCtlrs( String[] args )
    {
        String controllerArg = args[args.length-1];
        String[]  argStrs = controllerArg.split("[,]");

        // Index 0 is the language code, so device entries start at index 1; an argument of the
        // form code,a/b/c,d/e/f yields two DeviceEntry objects, built from the parts a, b, c and
        // d, e, f. An argument with no comma adds no devices.
        for ( int i = 1; i < argStrs.length; i++  )
        {
            String[] comps = argStrs[i].split("[/]");
            
            DeviceEntry deviceEntry = new DeviceEntry(comps);
            devEntryList.add(deviceEntry);
        }
    }

    public int getControllerCnt()
    {
        return deviceCount;
    }    
    
 
    /**
     * Reads each theme color from three settings ending in _R, _G and _B; each value must parse as
     * an integer from 0 to 255, since the Color constructor throws IllegalArgumentException
     * outside that range.
     */
    private void initProperty()
    {
        mainBackground = new Color( Integer.parseInt(IFTParameter.getSets( "mainBackgroundColor_R" )),
                        Integer.parseInt(IFTParameter.getSets( "mainBackgroundColor_G" )),
                        Integer.parseInt(IFTParameter.getSets( "mainBackgroundColor_B" )));
 
        secondBackground = new Color( Integer.parseInt(IFTParameter.getSets( "secondBackgroundColor_R" )),
                        Integer.parseInt(IFTParameter.getSets( "secondBackgroundColor_G" )),
                        Integer.parseInt(IFTParameter.getSets( "secondBackgroundColor_B" )));
        
        mainForeground = new Color( Integer.parseInt( IFTParameter.getSets( "mainForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "mainForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "mainForegroundColor_B" ) ) );
        
        buttonColor = new Color( Integer.parseInt( IFTParameter.getSets( "buttonColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "buttonColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "buttonColor_B" ) ) );

        selectedBackground = new Color( Integer.parseInt( IFTParameter.getSets( "SelectedBackgroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedBackgroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedBackgroundColor_B" ) ) );

        selectedForeground = new Color( Integer.parseInt( IFTParameter.getSets( "SelectedForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "SelectedForegroundColor_B" ) ) );

        listSelectedForeground = new Color( Integer.parseInt( IFTParameter.getSets( "listSelectedForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "listSelectedForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "listSelectedForegroundColor_B" ) ) );
        
        tableHeaderBackground = new Color( Integer.parseInt( IFTParameter.getSets( "tableHeaderBackgroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderBackgroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderBackgroundColor_B" ) ) );
        
        tableHeaderForeground = new Color( Integer.parseInt( IFTParameter.getSets( "tableHeaderForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableHeaderForegroundColor_B" ) ) );
 
        tableRowBackground = new Color( Integer.parseInt( IFTParameter.getSets( "tableRowBackgroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowBackgroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowBackgroundColor_B" ) ) );
 
        tableRowForeground = new Color( Integer.parseInt( IFTParameter.getSets( "tableRowForegroundColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowForegroundColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableRowForegroundColor_B" ) ) );
 
        progressMessageColor = new Color( Integer.parseInt( IFTParameter.getSets( "progressMessageColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "progressMessageColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "progressMessageColor_B" ) ) );
        
        tableViewColor = new Color( Integer.parseInt( IFTParameter.getSets( "tableViewColor_R" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableViewColor_G" ) ),
                        Integer.parseInt( IFTParameter.getSets( "tableViewColor_B" ) ) );
        // Built from the same tableViewColor settings as tableViewColor, so the two start equal
        // but are separate Color objects.
        secondaryTableViewColor = new Color( Integer.parseInt( IFTParameter.getSets( "tableViewColor_R" ) ),
                Integer.parseInt( IFTParameter.getSets( "tableViewColor_G" ) ),
                Integer.parseInt( IFTParameter.getSets( "tableViewColor_B" ) ) );
    }

    
    /**
     * Rebinds help for the current language: strips old listeners from the Topic and What's This
     * items, reloads the help properties, opens the help set for langCode and attaches help
     * actions and component help IDs again. Failures inside the try blocks are printed or logged,
     * and the method returns true whenever it finishes.
     */
    private boolean initHelp()
    {
        try
        {
            // clear all help button's listener, since the localed language helpset is differernt
            // to prevent multiple helpset help page for one button
            // put in this place to prevent null helpset when language changed
            while ( getJMenuItemTopic().getActionListeners().length > 0 )
            {
                getJMenuItemTopic().removeActionListener( getJMenuItemTopic().getActionListeners()[0] );
            }
            while ( getJMenuItemWhat().getActionListeners().length > 0 )
            {
                getJMenuItemWhat().removeActionListener( getJMenuItemWhat().getActionListeners()[0] );
            }
            
            // If loading throws, customHelp becomes the same object as defaultHelp, so both names
            // then refer to one set of properties.
            IFTParameter.loadCustomIni( customHelp, defaultHelp, "VirtualHelp.ini", "help", null );
            ToolLib.log.debug( "defaultHelp " + defaultHelp );
        }
        catch (Exception ex)
        {          
            ex.printStackTrace();
            customHelp = defaultHelp;
            ToolLib.log.debug( "VirtualHelp.ini not found" );
        }

        
        // With helpsetHeader set to help and langCode en, the path is help, en and contents joined
        // by the platform's file separator.
        String s = IFTParameter.getSets( "helpsetHeader" ) + File.separator + langCode + File.separator + "contents";
        
        // A negative result from setWorkingHS means the help set failed to load; the What's This
        // and Topic items then get no help actions.
        if (helpObj.setWorkingHS(s , "Virtualization Online Help", langCode, "") < 0) 
        {
            ToolLib.log.debug("Initial Help failed: file Script_help");
        } 
        else 
        {
            try
            {
                helpObj.getHelpSet().setTitle(IFTParameter.getSets("helpTitle"));
                getJMenuItemWhat().addActionListener(helpObj.DisplayHelpAfterTracking(IftHelp.SECONDARY_WINDOW,null));
            }   
            catch (Exception ex)
            {
                ex.printStackTrace();
            } 
            // The help key in the frame and a click on the Topic item both open the page named by
            // helpIndexHTMLpage.
            helpObj.getHelpBroker().enableHelpKey(getJFrame1().getRootPane(), defaultHelp.getProperty("helpIndexHTMLpage") , null);
            helpObj.getHelpBroker().enableHelpOnButton(getJMenuItemTopic(), defaultHelp.getProperty("helpIndexHTMLpage") , null);                    
        }
        // Help IDs are requested whether or not the help set loaded; setHelpId itself skips the
        // work when it did not.
        setHelpId( getConfigPoolPane(), "ConfigPoolPane.Create");
        setHelpId( getConfigVirtualVolumePane(), "ConfigVVPane.Create");
        setHelpId( getJFrame1(), "MainFrame.this");
        setHelpId( getSchedulerPane(), "SchedulerPane.View");
        setHelpId( getSnapshotPane(), "SnapshotPane.Create");

        setHelpId( getVolumeMirrorPane(), "ConfigVCVMPane.Create");

        return true;
    }    
    
    /**
     * Reads into buf from offset 0, asking for as many bytes as available() reported at the start,
     * with a 100 ms pause between reads; buf must hold at least that many. If available() is 10
     * and the first read returns 6, the next asks for 4 at offset 6, and once len is 0 a read
     * returns 0 and the loop ends. An IOException ends the whole process with status -1.
     */
    public static void read2Buffer( InputStream in, byte[] buf) 
    {
        int count;
        int offset = 0; 
        
        try 
        {
            int len = in.available();
            while(true)
            {
                count = in.read(buf, offset, len);
                if (count == 0) break;
                else if (count == -1) break;
                
                offset += count;
                len -= count;

                try
                {
                    java.lang.Thread.sleep(100);
                }
                catch (Exception ex)
                {
                    ToolLib.log.debug("", ex);
                }
            }
        }
        catch (IOException ex)
        {
            ToolLib.log.debug("Reading InputStream error!");
            System.exit(-1);
        }
    }
    
    /**
     * Builds the window on first call: close listener, input-blocking glass pane, title, size,
     * menu bar, maximized state, content, icon, then shows it and sets status 0. With
     * DO_NOTHING_ON_CLOSE the close button acts only through Frame1WindowListener, which calls
     * closeApp.
     */
    public JFrame getJFrame1()
    {
        if ( jFrame1 == null )
        {
            jFrame1 = new JFrame();
            jFrame1.addWindowListener ( new Frame1WindowListener() );
            // The empty mouse listener makes the glass pane consume clicks; setIftCursor shows the
            // glass pane to block input while busy.
            jFrame1.getGlassPane().addMouseListener( new MouseAdapter() {} );
            jFrame1.getGlassPane().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR) );
            jFrame1.setTitle( IFTParameter.getSets("productName_VirtualStrMgr") );
            jFrame1.setSize( new Dimension( 1024, 768 ) );
            jFrame1.setJMenuBar( getJJMenuBar() );
            // The size set above becomes the window size when it is restored from the maximized
            // state.
            jFrame1.setExtendedState( JFrame.MAXIMIZED_BOTH );
            jFrame1.setContentPane(getJContentPane() );
            jFrame1.setLocationRelativeTo( null );
            // productIcon must resolve to an icon: getImageIcon returns null when the key has no
            // settings value, and getImage would then throw.
            jFrame1.setIconImage( getImageIcon( "productIcon").getImage() );
            jFrame1.setVisible( true );
            setStatus( 0, "" );
            jFrame1.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
        return jFrame1;
    }
    
    
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJSplitPane1(), BorderLayout.CENTER);
            jContentPane.add( getPanelStatus(), BorderLayout.SOUTH );
        }
        return jContentPane;
    }
    /**
     * This method initializes jSplitPane1	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getJSplitPane1() {
        if (jSplitPane1 == null) {
            jSplitPane1 = new JSplitPane();
            
            // The divider starts 254 pixels from the left, which is the initial width of the tree
            // side.
            jSplitPane1.setDividerLocation(254);
            jSplitPane1.setLeftComponent(getTreePanel());
            jSplitPane1.setRightComponent(getActionViewPane());
        }
        return jSplitPane1;
    }
 
    
    /**
     * Menus appear left to right in the order added: system, configuration, service, information,
     * language and help. The language menu starts empty and is filled by the GUI thread.
     */
    private JMenuBar getJJMenuBar() {
        if (jJMenuBar == null) {
            jJMenuBar = new JMenuBar();
            jJMenuBar.add( getJMenuSystem() );
            jJMenuBar.add( getJMenuConfiguration() );
            jJMenuBar.add( getJMenuService() );
            jJMenuBar.add( getJMenuInformation() );
            jJMenuBar.add( getJMenuLanguage() );
            jJMenuBar.add( getJMenuHelp() );
            
        }
        return jJMenuBar;
    }
 
    private JMenu getJMenuSystem() {
        if (jMenuSystem == null) {
            jMenuSystem = new JMenu();
            jMenuSystem.add( getJMenuItemRefresh() );
            jMenuSystem.add( getJMenuItemExit() );
            jMenuSystem.setText( IFTParameter.getProperty("mainFrame_menuItem_system") );
        }
        return jMenuSystem;
    }
      /**
     * This method initializes jMenuItemExit	
     * 	
     * @return javax.swing.JMenuItem	
     */
    private JMenuItem getJMenuItemExit() {
        // Exit goes through closeApp, the same path as the window's close button.
        if (jMenuItemExit == null) {
            jMenuItemExit = new JMenuItem();
            jMenuItemExit.setAction( new AbstractAction() {
                public void actionPerformed(ActionEvent e)
                {        
                    closeApp();
                }
            });            
            jMenuItemExit.setText( IFTParameter.getProperty("mainFrame_menuItem_Exit") );
        }
        return jMenuItemExit;
    }
    
	
	/**
	 * Exits unless a device has an IR command in progress or a pool tier migration is running, in
	 * which case it only shows a warning. Otherwise it asks once whether to save changes to NVRAM
	 * if any manager needs it, and on yes starts a worker that saves NVRAM for each such manager
	 * while the progress dialog shows.
	 */
	public void closeApp(){			
		
		//prevent application close when device has IR performing or Pool tier migration in progress.
		if(ToolLib.isDeviceIRCmdInProgress(this) || ToolLib.isPoolTierMigrateInProgress(this)){
			JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_confirmExitBackgroundJobExec"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		}else{
			boolean selectedYes=false;
			boolean needConfirm=false;
			// The managers are copied into a list so both the question loop and the worker iterate
			// a fixed set, even if deviceMgrList changes meanwhile.
			final ArrayList cloneMgrList=new ArrayList(deviceMgrList.values());
			
			for(Iterator i=cloneMgrList.iterator(); i.hasNext();){
				VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();
				// needConfirm turns true at the first manager that needs storing, so the question
				// appears at most once however many managers need it.
				if((!needConfirm) && myDM.needStoreNVRam()){
						needConfirm=true;
						// showConfirmDialog returns 0, JOptionPane.YES_OPTION, when the user
						// answers yes.
						if(0==JOptionPane.showConfirmDialog(this, IFTParameter.getProperty("message_saveChangesToNVRAM")
						, IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)){
							selectedYes=true;	
						}
				}
				
			}
			
			if(selectedYes){
				showProgressMessage(IFTParameter.getProperty("message_ExitSaving"),0);			
				SwingWorker sw=new SwingWorker() {
					public Object construct() {						
						// The worker polls every 100 ms until the progress dialog is visible
						// before it starts saving.
						while(!getProgressMessage().isVisible()){	
							try {
								Thread.sleep(100);
							} catch (InterruptedException e2) {								
								e2.printStackTrace();
							}
						}
						try{
							// step spreads 100 percent over the managers, with 1 used for an empty
							// list to avoid dividing by zero: 3 managers give 33, 66 and 99, one
							// manager gives 100, and more than 100 managers give a step of 0. The
							// cap keeps the value at 100 or below.
							int step=100/(cloneMgrList.size()==0?1:cloneMgrList.size());								
							int cnt=1;
							for(Iterator i=cloneMgrList.iterator(); i.hasNext();){
								showProgressMessage(IFTParameter.getProperty("message_ExitSaving"), step*cnt>=100?100:step*cnt);								
								cnt++;
								VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();								
								Device storeDev=(Device)myDM.getDevice();
								
								
								if(myDM.needStoreNVRam()){
									try {
										ToolLib.log.debug("Device "+storeDev.getUID()+" has changed, storing nvram.");
										// Controller page data is loaded first, then
										// miscSaveRestoreCfgData is called with the result of the
										// If_Restore_NVRAM_and_Password firmware check for this
										// device's firmware version; an exception for one device
										// is printed and the loop goes on with the next.
										int[][] p1={{1, 9, 0x10}};
										storeDev.initControllerPagesData(p1);
										storeDev.miscSaveRestoreCfgData(0x11, storeDev.isFwSupport("If_Restore_NVRAM_and_Password", storeDev.getFWVersion()), -1);
									} catch (AgentException e) {
										e.printStackTrace();
									}catch (EIException e) {	
										e.printStackTrace();
									}catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									System.out.println("Device "+storeDev.getUID()+" has not changed.");
								}									
							}						
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// The dialog is hidden from the worker thread after every manager has been
						// handled.
						getProgressMessage().setVisible(false);
						return this;
						}
				};
				sw.start();		
				getProgressMessage().setVisible(true);			
			}
			System.exit(0);
		}
		
	}
	private javax.swing.JMenu getJMenuHelp() {
		if (jMenuHelp == null) {
			jMenuHelp = new javax.swing.JMenu();
			jMenuHelp.setText(IFTParameter.getProperty("mainFrame_mainitem_Help"));
			jMenuHelp.add(getJMenuItemTopic());
			jMenuHelp.add(getJMenuItemWhat());
			jMenuHelp.add(getJMenuItemAbout());
		}
		return jMenuHelp;
	}
	
	private javax.swing.JMenu getJMenuInformation() {
		if (jMenuInformation == null) {
			jMenuInformation = new javax.swing.JMenu();
			jMenuInformation.setText(IFTParameter.getProperty("mainFrame_menuItem_Information"));
			jMenuInformation.add(getJMenuItemPoolInfo());
			jMenuInformation.add(getJMenuItemOutSysInfo());
		}
		return jMenuInformation;
	}
	
	private javax.swing.JMenu getJMenuService() {
		if (jMenuService == null) {
			jMenuService = new javax.swing.JMenu();
            jMenuService.setText(IFTParameter.getProperty("mainFrame_menu_Service"));
            jMenuService.add(getJMenuItemSnapshot());
			jMenuService.add(getJMenuItemReplicatoin());
			jMenuService.add(getJMenuItemSchedule());
		}
		return jMenuService;
	}	
		
	/**
	 * Like the other navigation items it selects a pane's root node; the tree selection listeners
	 * each pane added in getJTree1 then react to the new selection.
	 */
	private JMenuItem getJMenuItemSnapshot() {
		if (jMenuItemSnapshot == null) {
			jMenuItemSnapshot = new JMenuItem();			
			jMenuItemSnapshot.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getSnapshotPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);												
				}
			});			
			jMenuItemSnapshot.setText(IFTParameter.getProperty("mainFrame_menuItem_Snapshot"));
		}
		return jMenuItemSnapshot;
	}
	/**
	 * Selects the volume mirror pane's root node in the tree.
	 */
	private JMenuItem getJMenuItemReplicatoin() {
		if (jMenuItemReplication == null) {
			jMenuItemReplication = new JMenuItem();
			jMenuItemReplication.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getVolumeMirrorPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);										
				}
			});
			jMenuItemReplication.setText(IFTParameter.getProperty("mainFrame_menuItem_Replication"));
		}
		return jMenuItemReplication;
	}
	/**
	 * Selects the scheduler pane's root node in the tree.
	 */
	private JMenuItem getJMenuItemSchedule() {
		if (jMenuItemSchedule == null) {
			jMenuItemSchedule = new JMenuItem();
			jMenuItemSchedule.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getSchedulerPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);																
				}
			});
			jMenuItemSchedule.setText(IFTParameter.getProperty("mainFrame_menuItem_Schedules"));
		}
		return jMenuItemSchedule;
	}
	
	/**
	 * Pool and virtual volume navigation items, a separator, then the device shutdown item.
	 */
	private javax.swing.JMenu getJMenuConfiguration() {
		if (jMenuConfiguration == null) {
			jMenuConfiguration = new javax.swing.JMenu();
            jMenuConfiguration.setText(IFTParameter.getProperty("mainFrame_menu_Configuration"));            
			jMenuConfiguration.add(getJMenuItemPool());
			jMenuConfiguration.add(getJMenuItemVirtualVolume());
			jMenuConfiguration.addSeparator();
			jMenuConfiguration.add(getJMenuItemDevShutdown());
		}
		return jMenuConfiguration;
	}

	/**
	 * Asks for pools in a ShutdownDevDialog and, unless it was closed, asks for confirmation with
	 * #CNT# replaced by the number of enclosures the chosen pools involve. If
	 * ToolLib.canShutdownPool accepts the pool keys, a worker shuts down each pool and lights its
	 * service LED, then calls miscResetShutdownController(3) on each involved device except JBODs.
	 */
	private JMenuItem getJMenuItemDevShutdown() {
		if (jMenuItemDevShutdown == null) {
			jMenuItemDevShutdown = new JMenuItem();
			jMenuItemDevShutdown.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// A new dialog is built on every click, so nothing carries over between uses,
					// unlike the cached dialogs elsewhere in this class.
					ShutdownDevDialog dlg=new ShutdownDevDialog(getMainFrame());
					dlg.initValue();
					dlg.setVisible(true);
					if(dlg.isClosed()){
						return;
					}
					if(JOptionPane.showConfirmDialog(getMainFrame(), IFTParameter.getProperty("message_customizeDevShutdown_confirm").replaceAll("#CNT#", String.valueOf(dlg.getPoolInvolvedEnclosureCnt()))
						, IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)==0){
						// The pool keys and devices are captured in final locals before the worker
						// starts, so the worker needs nothing more from the dialog.
						final ArrayList poolKeys=dlg.getPoolKeyList();
						if(!ToolLib.canShutdownPool(getMainFrame(), poolKeys)){
							return;
						}
						final ArrayList devs=dlg.getInvolvedDeviceExceptJBod();
						getMainFrame().showProgressMessage(IFTParameter.getProperty("message_customizeDevShutdown_device_progressing"),20);
						SwingWorker sw=new SwingWorker() {
							public Object construct() {
								boolean poolsShutdown=true;
								for(Iterator i=poolKeys.iterator(); i.hasNext();){
									String poolKey=(String)i.next();
									try{
										// Each pool key is split on slashes into the parts that
										// identify the pool; a failure shows an error and marks
										// the run as failed, and the remaining pools are still
										// processed.
										ToolLib.shutdownPoolAndLightSrvLed(getMainFrame(), poolKey.split("[/]"));
									}catch(Exception ex){
										poolsShutdown=false;
										ex.printStackTrace();
										ToolLib.log.debug("shutdownPoolAndLightSrvLed failed in "+poolKey, ex);
										JOptionPane.showMessageDialog(getMainFrame(), IFTParameter.getProperty("message_customizeDevShutdown_device_failed"), IFTParameter.getProperty("message_title_error"), JOptionPane.WARNING_MESSAGE);
									}
								}
								//controllers are shut down only when every pool was shut down
								if(poolsShutdown){
									for(Iterator i=devs.iterator(); i.hasNext();){
										Device dev=(Device)i.next();
										try{
											dev.miscResetShutdownController(3);
										}catch(Exception ex){
											ToolLib.log.debug("Device shutdown failed in "+dev.uid);
											ex.printStackTrace();
										}
									}
								}
								getMainFrame().getProgressMessage().setVisible(false);
								// The completion message is shown whether or not every pool
								// succeeded.
								JOptionPane.showMessageDialog(getMainFrame(), IFTParameter.getProperty("message_customizeDevShutdown_device_completed"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
								return this;
							}
						};
						sw.start();
						getMainFrame().getProgressMessage().setVisible(true);
					}
				}
			});
			jMenuItemDevShutdown.setText(IFTParameter.getProperty("mainFrame_menuItem_DeviceShutdown"));
		}
		return jMenuItemDevShutdown;
	}
		
	/**
	 * Selects the pool configuration pane's root node in the tree.
	 */
	private JMenuItem getJMenuItemPool() {
		if (jMenuItemPool == null) {
			jMenuItemPool = new JMenuItem();
			jMenuItemPool.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getConfigPoolPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);					
					
				}
			});
			jMenuItemPool.setText(IFTParameter.getProperty("mainFrame_menuItem_Pool"));
		}
		return jMenuItemPool;
	}
	/**
	 * Selects the virtual volume configuration pane's root node in the tree.
	 */
	private JMenuItem getJMenuItemVirtualVolume() {
		if (jMenuItemVirtualVolume == null) {
			jMenuItemVirtualVolume = new JMenuItem();
			jMenuItemVirtualVolume.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {	
					TreePath myPath=new TreePath(getConfigVirtualVolumePane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);						
				}
			});
			jMenuItemVirtualVolume.setText(IFTParameter.getProperty("mainFrame_menuItem_VV"));
		}
		return jMenuItemVirtualVolume;
	}
	
	/**
	 * Selects the information pane's root node in the tree.
	 */
	private JMenuItem getJMenuItemPoolInfo() {
		if (jMenuItemPoolInfo == null) {
			jMenuItemPoolInfo = new JMenuItem();
			jMenuItemPoolInfo.setAction(new javax.swing.AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					TreePath myPath=new TreePath(getInformationPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);				
				}
			});
			jMenuItemPoolInfo.setText(IFTParameter.getProperty("mainFrame_menuItem_PoolInfo"));
		}
		return jMenuItemPoolInfo;
	}
	/**
	 * Delegates to outSysInfoActionPerformed, which asks for the output file.
	 */
	private JMenuItem getJMenuItemOutSysInfo() {
		if (jMenuItemOutSysInfo == null) {
			jMenuItemOutSysInfo = new JMenuItem();
			jMenuItemOutSysInfo.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					outSysInfoActionPerformed(e);					
				}				
			});
			jMenuItemOutSysInfo.setText(IFTParameter.getProperty("mainFrame_menuItem_OutSysInfo"));
		}
		return jMenuItemOutSysInfo;
	}
	
	/**
	 * Exports system information into one zip chosen by the user. A worker has each device manager
	 * export its own zip under a common prefix, writes a text summary through
	 * ToolLib.outputVirtualToTxt, then packs that text file and the device zips into an outer zip
	 * and deletes each packed file. Choosing report.zip gives the prefix report_, device files
	 * report_ plus the device ID plus .zip, and the outer file report.zip.
	 */
	public void outSysInfoActionPerformed(java.awt.event.ActionEvent e){  
		final JFileChooser fc = new JFileChooser(".");
		fc.setFileFilter(new OutputFileFilter("zip", "Zip Files"));
		fc.setDialogTitle(IFTParameter.getProperty("mainFrame_menuItem_OutSysInfo"));
		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) { 
			showProgressMessage(IFTParameter.getProperty("message_outputSystemInformation"),0);
			SwingWorker sw=new SwingWorker() {
				public Object construct() {
					String tmpFileName=fc.getSelectedFile().toString();
					
					// A name ending in .zip in any letter case loses that ending before the
					// underscore is added, so report.zip and report both give the prefix report_.
					String fileNamePrefix=tmpFileName.toLowerCase().endsWith(".zip")?tmpFileName.substring(0, tmpFileName.length()-4)+"_":tmpFileName+"_";
					setStatus(1,"");				
					showProgressMessage(IFTParameter.getProperty("message_outputSystemInformation"),0);
					
					//Export every device manager to its own zip file
					int cntMgr=deviceMgrList.size();
					// Progress below is cnt*100/cntMgr in integer arithmetic, so three managers
					// show 33, 66 and 100; with no managers the loop body never runs, which keeps
					// cntMgr from being used as a zero divisor.
					int cnt=0;
					for(Iterator i=deviceMgrList.values().iterator(); i.hasNext();){
						cnt++;											
						VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();
						try{
							myDM.exportToZip(fileNamePrefix);							
						}catch(Exception ex){
							ex.printStackTrace();
						}	
						showProgressMessage(IFTParameter.getProperty("message_outputSystemInformation"),cnt*100/cntMgr);					
					}
									
					File vvtxtFile=null;
					
					try {
						// An IOException leaves vvtxtFile null, and the outer zip is then built
						// from the device zips alone.
						vvtxtFile=ToolLib.outputVirtualToTxt(getMainFrame(), deviceMgrList);
					} catch (IOException e1) {						
					}
					// The outer zip is written only when at least one device manager exists.
					if(cntMgr>=1){
						try{							
							// Dropping the trailing underscore from the prefix gives the outer
							// name, so report_ becomes report.zip, which can be the very file the
							// user picked.
							String zipFileName=fileNamePrefix.substring(0, fileNamePrefix.length()-1)+".zip";
							BufferedInputStream origin = null;
							FileOutputStream dest = new FileOutputStream(zipFileName);
							// The Adler32 checksum of everything written is printed after the
							// stream is closed.
							CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
							ZipOutputStream outInfo = new ZipOutputStream(new BufferedOutputStream(checksum));
							
							// Files are copied through a 2048-byte buffer, one zip entry per file,
							// each entry named by the file's name without its directories.
							int BUFFER = 2048;							
							byte data[] = new byte[BUFFER];
							if(vvtxtFile!=null&&vvtxtFile.isFile()){
								System.out.println("Adding: "+vvtxtFile);
								FileInputStream fi = new FileInputStream(vvtxtFile.getPath());
								origin = new BufferedInputStream(fi, BUFFER);

								ZipEntry entry = new ZipEntry(vvtxtFile.getName());								
								outInfo.putNextEntry(entry);
								int count;
								while((count = origin.read(data, 0, BUFFER)) != -1) {										
									outInfo.write(data, 0, count);								
								}
								origin.close();
								vvtxtFile.delete();
							}
							for( Iterator i=deviceMgrList.values().iterator();i.hasNext();){
								VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();
								// Each device's file is expected as prefix, device ID and .zip;
								// when no such file exists the device is skipped.
								File zipFile=new File(fileNamePrefix+myDM.getDevice().deviceID+".zip");
								if(zipFile!=null&&zipFile.isFile()){
									try{
										System.out.println("Adding: "+zipFile);
										FileInputStream fi = new FileInputStream(zipFile.getPath());
										origin = new BufferedInputStream(fi, BUFFER);

										ZipEntry entry = new ZipEntry(zipFile.getName());								
										outInfo.putNextEntry(entry);
										int count;
										while((count = origin.read(data, 0, BUFFER)) != -1) {										
											outInfo.write(data, 0, count);								
										}
										origin.close();
										zipFile.delete();
									}catch(Exception ex){
										ex.printStackTrace();
									}
								}
							}							
							// Closing the zip stream writes the central directory, so the outer
							// file is not a readable zip until this runs.
							outInfo.close();
							System.out.println("checksum: " + checksum.getChecksum().getValue());
						}catch(Exception ex){
							ToolLib.log.debug(ex);	
							ex.printStackTrace();
						}
					}
					getProgressMessage().setVisible(false);
					return this;
				}
			};
			sw.start();
			
			getProgressMessage().setVisible(true);
		}
	}	
	
	private JScrollPane getActionViewPane() {
		if (actionViewPane == null) {
			actionViewPane = new JScrollPane();
		}
		return actionViewPane;
	}

	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();			
			jScrollPane1.setViewportView(getJTree1());
			// The tree's scroll pane takes its background and one-pixel border color from
			// GalveFenInit.
			jScrollPane1.setBackground(GalveFenInit.contentBackgroundColor);			
			
			jScrollPane1.setBorder(BorderFactory.createLineBorder(GalveFenInit.categoryBorderColor,1));
		}
		return jScrollPane1;
	}
	
	private IftAreaPanel getTreePanel(){
		if(treePanel==null){
			treePanel=new IftAreaPanel();
			
			treePanel.addMargin1(getJScrollPane1(),3);
		}
		return treePanel;
	}

	private DefaultMutableTreeNode getMonitorNode() {
		if (monitorNode==null){
            monitorNode=new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_information"));
		}
		return monitorNode;
	}
	
	/**
	 * The section nodes are created on first call with localized labels; setText later replaces
	 * their user objects when the language changes.
	 */
	private DefaultMutableTreeNode getConfigNode() {
		if (configNode==null){
            configNode=new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_configuration"));
            
		}
		return configNode;
	}
	
	private DefaultMutableTreeNode getDataServiceNode() {
		if (dataServiceNode==null){
            dataServiceNode=new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_dataService"));
		}
		return dataServiceNode;
	}
	/**
	 * This method initializes jTree1	
	 * 	
	 * @return javax.swing.JTree	
	 */
	JTree getJTree1() {
		// Builds the navigation tree once: a root labeled with the product name holding the
		// information pane's root, the configuration node and the data-service node. Every pane's
		// selection listener is added to the one tree, so each listener is called for every
		// selection, whichever pane's node was chosen.
		if (jTree1 == null) {
			rootNode = new DefaultMutableTreeNode(IFTParameter.getSets("productName_VirtualStrMgr"));
			rootNode.add(getInformationPane().getRootNode());
			rootNode.add(getConfigNode());
			rootNode.add(getDataServiceNode());
			treeModel=new DefaultTreeModel(rootNode);
			jTree1 = new JTree(treeModel);
			
			jTree1.addTreeSelectionListener(getInformationPane().getTreeSelectionListener());
			getInformationPane().repaint();
			
			addItemToConfigurationNode();
			addItemToDataServiceNode();
			
			// A JTree must be registered with ToolTipManager before tooltips set by its renderer
			// are shown.
			ToolTipManager.sharedInstance().registerComponent(jTree1);				
			jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTree1.setBackground(GalveFenInit.contentBackgroundColor);
			jTree1.setAutoscrolls(false);			
			// One click expands or collapses a node instead of the default two.
			jTree1.setToggleClickCount(1);
			jTree1.setCellRenderer(getJTreeRenderer());
			// In large-model mode the tree's UI does not cache row sizes.
			jTree1.setLargeModel(true);
			// The tree starts fully expanded; getTreeNode's row counting relies on that.
			expandTree(jTree1);

		}
		return jTree1;
	}
	public static void expandTree(JTree tree){
		TreeNode root = (TreeNode)tree.getModel().getRoot();
        expandAll(tree,new TreePath(root), true);
	}

	/**
	 * Lets anonymous inner classes reach the outer instance, where this would refer to the inner
	 * object.
	 */
	public MainFrame getMainFrame(){
		return this;
	}
    
	
	/**
	 * Walks the subtree depth-first and expands or collapses each path after its children. For
	 * root, A and A1 under A, the calls handle A1, then A, then the root. A leaf has no children,
	 * so its loop is empty.
	 */
	private static void expandAll(JTree tree, TreePath path, boolean expand) {
        TreeNode node = (TreeNode)path.getLastPathComponent();
        if (node.getChildCount() >= 0)
            for (Enumeration enumeration = node.children();
                enumeration.hasMoreElements(); ) {
                TreeNode n = (TreeNode)enumeration.nextElement();
                TreePath p = path.pathByAddingChild(n);
                expandAll(tree, p, expand);
            }	
        if(expand)
        	tree.expandPath(path);
        else
        	tree.collapsePath(path);
    }	
	
	private JTree1Renderer getJTreeRenderer() {
		if (jTree1Renderer == null) {
			jTree1Renderer = new JTree1Renderer();
		}
		return jTree1Renderer;
	}
	
	public ColorRenderer getColorRenderer() {
		if (colorRenderer == null) {
			colorRenderer = new ColorRenderer(); 
		}
		return colorRenderer;
	}	
	

	/**
	 * Adds the pool and virtual volume panes' listeners, then their root nodes under configNode.
	 * It reads the jTree1 and configNode fields directly, so it can run only from getJTree1 after
	 * both exist.
	 */
	private void addItemToConfigurationNode() {
		jTree1.addTreeSelectionListener(getConfigPoolPane()
				.getTreeSelectionListener());
		jTree1.scrollPathToVisible(new TreePath(getConfigPoolPane()
				.getRootNode().getPath()));
		
		jTree1.addTreeSelectionListener(getConfigVirtualVolumePane()
				.getTreeSelectionListener());
		jTree1.scrollPathToVisible(new TreePath(getConfigVirtualVolumePane()
				.getRootNode().getPath()));		

		configNode.add(getConfigPoolPane().getRootNode());
		configNode.add(getConfigVirtualVolumePane().getRootNode());
	}	
	
	public InformationPane getInformationPane() {
		if (informationPane == null) {
			informationPane = new InformationPane(this);
		}
		return informationPane;
	}

	public InstallWizardPane getQuickSetupPane() {
		if (quickSetupPane == null) {
			quickSetupPane = new InstallWizardPane(this);
		}
		return quickSetupPane;
	}

	public PoolMaintenanceDialog getManualPoolMaintenanceDialog() {
		if (poolMaintenanceDialog == null) {
			poolMaintenanceDialog = new PoolMaintenanceDialog(this);
		}
		return poolMaintenanceDialog;
	}
	public PoolSpareAssignmentDialog getSpareAssignDialog() {
		if (poolSpareAssignDialog == null) {
			poolSpareAssignDialog = new PoolSpareAssignmentDialog(this);
		}
		return poolSpareAssignDialog;
	}	
	/**
	 * @return pool creation dialog
	 */
	public PoolCreationDialog getManualPoolCreationDialog() {
		if (poolCreationDialog == null) {
			poolCreationDialog = new PoolCreationDialog(this);
		}
		return poolCreationDialog;
	}
	
	/**
	 * @return pool manual maintain pane
	 */
	public PoolManualMaintainPane getPoolManualMaintainPane() {
		if (poolManualMaintainPane == null) {
			poolManualMaintainPane = new PoolManualMaintainPane(this);
		}
		return poolManualMaintainPane;
	}
	
	/**
	 * @return pool manual creation pane
	 */
	public PoolManualCreationPane getPoolManualCreationPane() {
		if (poolManualCreationPane == null) {
			poolManualCreationPane = new PoolManualCreationPane(this);
		}
		return poolManualCreationPane;
	}
	
	/**
	 * Which class is built depends on the supportTiering setting at the first call; a later change
	 * of the setting doesn't replace the cached dialog. The setting must exist, since equals is
	 * called on its value.
	 */
	public VVCreationDialog getVVCreationDialog() {
		if (vvCreationDialog == null) {
			if (IFTParameter.getSets("supportTiering").equals("true")) {
				vvCreationDialog = new VVTieredCreationDialog(this);
			} else {
				vvCreationDialog = new VVCreationDialog(this);
			}
		}
		return vvCreationDialog;
	}
	
	public VVResidingRatioCreationDialog getVolTierRatioCreationDialog() {
		if (volTierRatioCreationDialog == null) {
			volTierRatioCreationDialog = new VVResidingRatioCreationDialog(this);
		}
		return volTierRatioCreationDialog;
	}
	
	public VVResidingRatioConfigDialog getVolTierRatioConfigDialog() {
		if (volTierRatioConfigDialog == null) {
			volTierRatioConfigDialog = new VVResidingRatioConfigDialog(this);
		}
		return volTierRatioConfigDialog;
	}
	
	public ReserveRatioDialog getPoolTierRatioDialog() {
		if (poolTierRatioDialog == null) {
			poolTierRatioDialog = new ReserveRatioDialog(this);
		}
		return poolTierRatioDialog;
	}	

	public TieredCreationDialog getTieredCreationDialog() {
		if (tieredCreationDialog == null) {
			tieredCreationDialog = new TieredCreationDialog(this);
		}
		return tieredCreationDialog;
	}	
	
	public TieredMaintenanceDialog getTieredMaintainDialog() {
		if (tieredMaintainDialog == null) {
			tieredMaintainDialog = new TieredMaintenanceDialog(this);
		}
		return tieredMaintainDialog;
	}	
	
	public TieredInformationDialog getTieringInformationDialog() {
		if (tieredInformationDialog == null) {
			tieredInformationDialog = new TieredInformationDialog(this);
		}
		return tieredInformationDialog;
	}
	
	public PoolTieredMigrationDialog getPoolTieredMigrationDialog() {
		if (tieredMigrationDialog == null) {
			tieredMigrationDialog = new PoolTieredMigrationDialog(this);
		}
		return tieredMigrationDialog;
	}	
	public VVTieredMigrationDialog getVVTieredMigrationDialog() {
		if (vvTieredMigrationDialog == null) {
			vvTieredMigrationDialog = new VVTieredMigrationDialog(this);
		}
		return vvTieredMigrationDialog;
	}
	public PoolTieredMigrationConfigDialog getPoolTieredMigrationConfigDialog() {
		if (poolTieredMigrationConfigDialog == null) {
			poolTieredMigrationConfigDialog = new PoolTieredMigrationConfigDialog(this);
		}
		return poolTieredMigrationConfigDialog;
	}
	public VVTieredMigrationConfigDialog getVVTieredMigrationConfigDialog() {
		if (vvTieredMigrationConfigDialog == null) {
			vvTieredMigrationConfigDialog = new VVTieredMigrationConfigDialog(this);
		}
		return vvTieredMigrationConfigDialog;
	}	
	
	public ConfigPoolPane getConfigPoolPane() {
		if (configPoolPane == null) {
			configPoolPane = new ConfigPoolPane(this);
		}
		return configPoolPane;
	}
	
	public ConfigVirtualVolumePane getConfigVirtualVolumePane() {
		if (configVirtualVolumePane == null) {
			configVirtualVolumePane = new ConfigVirtualVolumePane(this);
		}
		return configVirtualVolumePane;
	}	
	
	private void addItemToDataServiceNode() {
		jTree1.addTreeSelectionListener(getSnapshotPane()
				.getTreeSelectionListener());
		jTree1.scrollPathToVisible(new TreePath(getSnapshotPane()
				.getRootNode().getPath()));
		jTree1.addTreeSelectionListener(getVolumeMirrorPane()
				.getTreeSelectionListener());
		jTree1.scrollPathToVisible(new TreePath(getVolumeMirrorPane()
				.getRootNode().getPath()));
		jTree1.addTreeSelectionListener(getSchedulerPane()
				.getTreeSelectionListener());
		jTree1.scrollPathToVisible(new TreePath(getSchedulerPane()
				.getRootNode().getPath()));

		dataServiceNode.add(getSnapshotPane().getRootNode());
		dataServiceNode.add(getVolumeMirrorPane().getRootNode());
		dataServiceNode.add(getSchedulerPane().getRootNode());
	}
	
	public SnapshotPane getSnapshotPane() {
		if (snapshotPane == null) {
			snapshotPane = new SnapshotPane(this);
		}
		return snapshotPane;
	}

	public VolumeMirrorPane getVolumeMirrorPane() {
		if (volMirrorPane == null) {
			volMirrorPane = new VolumeMirrorPane(this);
		}
		return volMirrorPane;
	}

	public SchedulerPane getSchedulerPane() {
		if (schedulerPane == null) {
			schedulerPane = new SchedulerPane(this);
		}
		return schedulerPane;
	}
	
	private JMenu getJMenuLanguage() {
		if (jMenuLanguage == null) {
			jMenuLanguage = new JMenu();
			jMenuLanguage.setText(IFTParameter
					.getProperty("mainFrame_menuItem_language"));
		}
		return jMenuLanguage;
	}

	/**
	 * Passes property keys for the labels, whereas getVCVMEditorDialog passes texts already
	 * translated.
	 */
	public VVNamingDialog getVVNamingDialog() {
		if (vvNamingDialog == null) {
			vvNamingDialog = new VVNamingDialog(this, new String[] {
					"dialog_lab_VirtualVolumeName", "dialog_lab_Description" });
		}
		return vvNamingDialog;
	}	
	
	public SnapshotNamingDialog getSnapshotNamingDialog() {
		if (snapshotNamingDialog == null) {
			snapshotNamingDialog = new SnapshotNamingDialog(this, new String[] {
					"dialog_lab_SnapshotName", "dialog_lab_Description" });
		}
		return snapshotNamingDialog;
	}	
	
	public VCVMEditorDialog getVCVMEditorDialog() {
		if (vcvmEditorDialog == null) {
			vcvmEditorDialog = new VCVMEditorDialog(
					this,
					new String[] {
							IFTParameter
									.getProperty("dialog_lab_VirtualVolumeName"),
							IFTParameter.getProperty("dialog_lab_Description") });
		}
		return vcvmEditorDialog;
	}		

	public PriorityDialog getPoolMigrationPriorityDlg() {
		if (poolMigrationPriorityDialog == null) {
			poolMigrationPriorityDialog = new PriorityDialog(this,
					IFTParameter
							.getProperty("poolPane_toolbar_MigrationPriority"));
		}
		return poolMigrationPriorityDialog;
	}
	
	public QPoolCreateExpand getQPoolCreateExpandDialog() {
		if (qpoolCreateExpandDialog == null) {
			qpoolCreateExpandDialog = new QPoolCreateExpand(this);
		}
		return qpoolCreateExpandDialog;
	}
	
	public QCreateVV getQCreateVVDialog() {
		if (qcreateVVDialog == null) {
			qcreateVVDialog = new QCreateVV(this);
		}
		return qcreateVVDialog;
	}
	
	public QHostMap getQHostMapDialog() {
		if (qhostMapDialog == null) {
			qhostMapDialog = new QHostMap(this);
		}
		return qhostMapDialog;
	}
	
	public QCreateLdDialog getQCreateLdDialog() {
		if (qcreateLdDialog == null) {
			qcreateLdDialog = new QCreateLdDialog(this);
		}
		return qcreateLdDialog;
	}
	
	public QCreateSummaryDialog getQCreateSummaryDialog() {
		if (qsummaryDialog == null) {
			qsummaryDialog = new QCreateSummaryDialog(this);
		}
		return qsummaryDialog;
	}	
	
	public PoolNamingDialog getPoolNamingDialog() {
		if (poolNamingDialog == null) {
			poolNamingDialog = new PoolNamingDialog(this, new String[] {
					"dialog_lab_PoolName", "dialog_lab_Description" });
		}
		return poolNamingDialog;
	}

	public PoolResourceDialog getPoolResourceDialog() {
		if (poolResourceDialog == null) {
			poolResourceDialog = new PoolResourceDialog(this);
		}
		return poolResourceDialog;
	}

	public SpecifyResourceDialog getPoolSpecResourceDialog() {
		if (poolSpecRsrcDialog == null) {
			poolSpecRsrcDialog = new SpecifyResourceDialog(this);
		}
		return poolSpecRsrcDialog;
	}

	public PoolSummaryDialog getPoolSummaryDialog() {
		if (summaryDialog == null) {
			summaryDialog = new PoolSummaryDialog(this);
		}
		return summaryDialog;
	}

	public CreateLdDialog getPoolCreateLdDialog() {
		if (createLdDialog == null) {
			createLdDialog = new CreateLdDialog(this);
		}
		return createLdDialog;
	}

	public ChooseDeviceDialog getChooseDeviceDialog() {
		if (chooseDeviceDialog == null) {
			chooseDeviceDialog = new ChooseDeviceDialog(this);
		}
		return chooseDeviceDialog;
	}

	/**
	 * A second ChooseDeviceDialog, built with the extra argument 2, so the creation and edition
	 * flows keep separate instances and state.
	 */
	public ChooseDeviceDialog getChooseDeviceDialogForEdition() {
		if (chooseDeviceDialogForEdition == null) {
			chooseDeviceDialogForEdition = new ChooseDeviceDialog(this,
					2);
		}
		return chooseDeviceDialogForEdition;
	}

	public SnapshotThresholdDialog getSnapshotThresholdDialog() {
		if (thresholdDialog == null) {
			thresholdDialog = new SnapshotThresholdDialog(this);
		}
		return thresholdDialog;
	}	
	
	public SnapshotSetThresholdDlg getSnapshotSetThresholdDialog() {
		if (setThresholdDialog == null) {
			setThresholdDialog = new SnapshotSetThresholdDlg(this);
		}
		return setThresholdDialog;
	}	
	
	public VVThresholdDialog getVVThresholdDialog() {
		if (vvThresholdDialog == null) {
			vvThresholdDialog = new VVThresholdDialog(this);
		}
		return vvThresholdDialog;
	}	
	public VVSetThresholdDlg getVVSetThresholdDialog() {
		if (vvSetThresholdDialog == null) {
			vvSetThresholdDialog = new VVSetThresholdDlg(this);
		}
		return vvSetThresholdDialog;
	}	
	
	public PoolSetThresholdDlg getPoolSetThresholdDlg() {
		if (poolSetThresholdDlg == null) {
			// This dialog and the purge dialog are both given the same PoolSpaceConfigDlg from
			// getPoolThresholdDlg, which is created first if needed.
			poolSetThresholdDlg = new PoolSetThresholdDlg(this,
					getPoolThresholdDlg());
		}
		return poolSetThresholdDlg;
	}

	public SetThresholdPurgeDialog getSetThresholdPurgeDialog() {
		if (poolSetThresholdPurgeDialog == null) {
			poolSetThresholdPurgeDialog = new SetThresholdPurgeDialog(this,
					getPoolThresholdDlg());
		}
		return poolSetThresholdPurgeDialog;
	}	
	
	public ExpandDialog getExpandDialog() {
		if (expandDialog == null) {
			expandDialog = new ExpandDialog(this);
		}
		return expandDialog;
	}
	
	/**
	 * Only re-initializes the shared dialog's text and value; it doesn't show the dialog, so
	 * callers call setVisible(true) afterwards.
	 */
	public void showProgressMessage(String msg, int messageType) {
		getProgressMessage().initValue(msg, messageType);
	}	
	
	public ProgressMessage getProgressMessage() {
		if (progressMessage == null) {
			progressMessage = new ProgressMessage(this);
		}
		return progressMessage;
	}	

	/**
	 * As with the creation dialog, the supportTiering setting at the first call picks the class
	 * that stays cached.
	 */
	public VVCapacityDialog getVVCapacityDialog() {
		if (vvCapacityDialog == null) {
			if (IFTParameter.getSets("supportTiering").equals("true")) {
				vvCapacityDialog = new VVTieredCapacityDialog(this);
			} else {
				vvCapacityDialog = new VVCapacityDialog(this);
			}
		}
		return vvCapacityDialog;
	}

	public VVEditorDialog getVVEditorDialog() {
		if (vvEditorDialog == null) {
			 if (IFTParameter.getSets("supportTiering").equals("true")) {
				vvEditorDialog = new VVTieredEditorDialog(this, new String[] {
						"dialog_lab_VirtualVolumeName", "dialog_lab_Description" });
			} else {
				vvEditorDialog = new VVEditorDialog(this, new String[] {
						"dialog_lab_VirtualVolumeName", "dialog_lab_Description" });
			}
		}
		return vvEditorDialog; 
	}
	
	public FlushInformationDialog getFlushInformationDialog() {
		if (flushInformationDialog == null) {
			flushInformationDialog = new FlushInformationDialog(this);
		}
		return flushInformationDialog;
	}
    
	public FlushEditionDialog getFlushEditionDialog() {
		if (flushEditionDialog == null) {
			flushEditionDialog = new FlushEditionDialog(this);
		}
		return flushEditionDialog;
	}
    
	/**
	 * The creation and quick-create panels are both built with 1 and get a 46 by 22 unit label;
	 * the edition panel is built with 2 and keeps its default label size.
	 */
	public MinAllocPanel getMinAllocPanelForCreation() {
		if (minAllocPanelForCreation == null) {
			minAllocPanelForCreation = new MinAllocPanel(this, 1);
			minAllocPanelForCreation.getJLabelUnit().setPreferredSize(new Dimension(46,22));
		}
		return minAllocPanelForCreation;
	}
    
	public MinAllocPanel getMinAllocPanelForEdition() {
		if (minAllocPanelForEdition == null) {
			minAllocPanelForEdition = new MinAllocPanel(this, 2);
		}
		return minAllocPanelForEdition;
	}

	public MinAllocPanel getMinAllocPanelForQCreateVV() {
		if (minAllocPanelForQCreateVV == null) {
			minAllocPanelForQCreateVV = new MinAllocPanel(this, 1);
			minAllocPanelForQCreateVV.getJLabelUnit().setPreferredSize(new Dimension(46,22));
		}
		return minAllocPanelForQCreateVV;
	}

	private AboutBox getAboutBox() {
		if (aboutBox == null) {
			aboutBox = new AboutBox(this);
		}
		return aboutBox;
	}

	public VVSummaryDialog getVVSummaryDialog() {
		if (vvSummaryDialog == null) {
			vvSummaryDialog = new VVSummaryDialog(this);
		}
		return vvSummaryDialog;
	}

	public PoolSpaceConfigDlg getPoolThresholdDlg() {
		if (this.poolSpaceConfigFrame == null) {
			poolSpaceConfigFrame = new PoolSpaceConfigDlg(this);
		}
		return poolSpaceConfigFrame;
	}

	/**
	 * The message dialog is owned by the real frame, so calling this before the frame exists
	 * builds and shows the frame.
	 */
	public JDialogMessage getJDialogMessage() {
		if (dlgMsg == null) {
			dlgMsg = new JDialogMessage(getJFrame1(), "", "", false);
		}

		return dlgMsg;
	}

	public JDialog getEditWwnDialog(JDialog parent) {
		// Recreate the dialog when it is requested for a different owner
		if (editWwnDialog != null) {
			// A null parent keeps the cached dialog whatever its owner; a different non-null
			// parent discards it and builds a new one, since a Swing dialog's owner is fixed when
			// it is constructed.
			if (parent != null) {
				if (editWwnDialog.getOwner() != parent) {
					editWwnDialog = null;
				}
			}
		}

		if (editWwnDialog == null) {
			editWwnDialog = new EditWwnDialog(this, parent);
		}

		return editWwnDialog;
	}

	/**
	 * Same owner check as getEditWwnDialog, for the iSCSI initiator dialog.
	 */
	public JDialog getEditIqnDialog(JDialog parent) {
		// Recreate the dialog when it is requested for a different owner
		if (editIqnDialog != null) {
			if (parent != null) {
				if (editIqnDialog.getOwner() != parent) {
					editIqnDialog = null;
				}
			}
		}

		if (editIqnDialog == null) {
			editIqnDialog = new EditIscsiInitiatorDialog(this, parent);
		}

		return editIqnDialog;
	}

	/**
	 * The return type is JDialog, so callers cast the result to use SelectVirtualVolPane's own
	 * methods.
	 */
	public JDialog getSelectVirtualVolPane() {
		if(selectVirtualVolPane == null){
    		selectVirtualVolPane = new SelectVirtualVolPane(this);
    	}
		return selectVirtualVolPane;
	}

	public JDialog getSelectVolumePairPane() {
		if(this.selectVolumePairPane == null){
			selectVolumePairPane = new SelectVolumePairPane(this);
    	}
		return selectVolumePairPane;
	}

	
	public JDialog getSelectMigrationPoolPane() {
		if(this.selectMigrationPoolPane == null){
			selectMigrationPoolPane = new SelectMigrationPoolPane(this);
    	}
		return selectMigrationPoolPane;
	}

	public RuleDialog getRuleDialog() {
		if (ruleDialog == null) {
			ruleDialog = new RuleDialog(this);
		}

		return ruleDialog;
	}

	public RuleDialogVM getRuleDialogVM() {
		if (ruleDialogVM == null) {
			ruleDialogVM = new RuleDialogVM(this);
		}

		return ruleDialogVM;
	}

	public RuleDialogVC getRuleDialogVC() {
		if (ruleDialogVC == null) {
			ruleDialogVC = new RuleDialogVC(this);
		}

		return ruleDialogVC;
	}
    
	public HybridMapSetting getLunMapSetting() {
		if(this.lunMapSetting == null){
			// The title comes from the language active when the dialog is first created; the same
			// key titles MapInformation.
			lunMapSetting = new HybridMapSetting(this, IFTParameter.getProperty("dialog_title_Lun"));
    	}
		return lunMapSetting;
	}
	
    
	public MapInformation getMapInformation() {
		if(this.mapInfo == null){
			mapInfo = new MapInformation(this, IFTParameter.getProperty("dialog_title_Lun"));
    	}
		return mapInfo;
	}
	public LunFilterSetting getLunFilterSetting() {
		if(this.lunFilterSetting == null){
			lunFilterSetting = new LunFilterSetting(this);
    	}
		return lunFilterSetting;
	}
	 
	/**
	 * The declared return type is LunFilterSetting, so NewLunFilterSetting must be a subtype of
	 * it; the object returned is a NewLunFilterSetting.
	 */
	public LunFilterSetting getNewLunFilterSetting() {
		if(this.newLunFilterSetting == null){
			newLunFilterSetting = new NewLunFilterSetting(this);
    	}
		return newLunFilterSetting;
	}

	public PartitionPanel getPartitionPanel() {
		if(this.partitionPanel == null){
			partitionPanel = new PartitionPanel(this);
			partitionPanel.setPreferredSize(new Dimension(580,150));
    	}
		return this.partitionPanel;
	}

	public LdListCellRenderer getLdListCellRenderer() {
		if (this.ldListCellRenderer == null) {
			this.ldListCellRenderer  = new LdListCellRenderer(this);
		}
		return ldListCellRenderer;
	}

	public DeviceListCellRenderer getDeviceListCellRenderer() {
		if (this.deviceListCellRenderer  == null) {
			this.deviceListCellRenderer  = new DeviceListCellRenderer(this);
		}
		return this.deviceListCellRenderer ;
	}

	/**
	 * The leading blank column holds the row key; the order must stay in step with
	 * DefaultTableModelPool.getValueAt, where name is column 1 and description column 8.
	 */
	private Vector getColPool() {
		if (colPool == null) {
			colPool = new Vector();
			colPool.add(" ");
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_Name"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolID"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolSize"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolAvailable"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolMaximum"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolProgress"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolStatus"));
			colPool.add(IFTParameter.getProperty("poolPane_tableCol_PoolDescription"));
		}

		return colPool;
	}
    
	
	/**
	 * Five columns matching getDefaultTableModelDev: key, model, name, ID and IP.
	 */
	private Vector getColDev() {
		if (colDev == null) {
			colDev = new Vector();
			colDev.add(" ");
			colDev.add(IFTParameter.getProperty("poolRscDiag_tableCol_Model"));
			colDev.add(IFTParameter.getProperty("poolRscDia_tableCol_Name"));
			colDev.add(IFTParameter.getProperty("poolRscDia_tableCol_ID"));
			colDev.add(IFTParameter.getProperty("poolRscDia_tableCol_IP"));
		}

		return colDev;
	}

	
	/**
	 * Same headers as getColDev in a separate Vector, so the JBOD table and the device table don't
	 * share a header list.
	 */
	private Vector getColJbodDev() {
		if (colJbodDev == null) {
			colJbodDev = new Vector();
			colJbodDev.add(" ");
			colJbodDev.add(IFTParameter.getProperty("poolRscDiag_tableCol_Model"));
			colJbodDev.add(IFTParameter.getProperty("poolRscDia_tableCol_Name"));
			colJbodDev.add(IFTParameter.getProperty("poolRscDia_tableCol_ID"));
			colJbodDev.add(IFTParameter.getProperty("poolRscDia_tableCol_IP"));
		}

		return colJbodDev;
	}

	/**
	 * These headers are fixed English text, not taken from the properties.
	 */
	public Vector getColPurgePolicy() {
		if (colPurgePolicy == null) {
			colPurgePolicy = new Vector();
			colPurgePolicy.add(" ");
			colPurgePolicy.add("Threshold Percentage");
			colPurgePolicy.add("Policy");
		}

		return colPurgePolicy;
	}

	/**
	 * Seven columns, key, icon, name, ID, RAID level, size and subsystem, matching cases 0 to 6 of
	 * getDefaultTableModelRscLd.
	 */
	private Vector getColRscLd() {
		if (colRscLd == null) {
			colRscLd = new Vector();
			colRscLd.add(" ");
			colRscLd.add(" ");
			colRscLd.add(IFTParameter.getProperty("specRscDiag_tableCol_Name"));			
			colRscLd.add(IFTParameter.getProperty("specRscDiag_tableCol_ID"));
			colRscLd.add(IFTParameter.getProperty("specRscDiag_tableCol_RaidLv"));
			colRscLd.add(IFTParameter.getProperty("specRscDiag_tableCol_Size"));
			colRscLd.add(IFTParameter.getProperty("poolPane_tableCol_DetailSubsystemUID"));
		}

		return colRscLd;
	}

	/**
	 * The order must stay in step with the indexes in initSMPTableMapping, which both SMP-style
	 * models use to choose a cell.
	 */
	private Vector getColSMP() {
		if (colSMP == null) {
			colSMP = new Vector();
			colSMP.add(" ");
			colSMP.add(IFTParameter.getProperty("volMirrorPane_table_Name"));
			colSMP.add(IFTParameter.getProperty("volMirrorPane_table_Type"));
			colSMP.add(IFTParameter.getProperty("volMirrorPane_table_Priority"));
			colSMP.add(IFTParameter.getProperty("volMirrorPane_table_Progress"));
			colSMP.add(IFTParameter.getProperty("volMirrorPane_table_Status"));
			colSMP.add(IFTParameter.getProperty("volMirrorPane_table_Description"));
		}

		return colSMP;
	}

	/**
	 * Six columns, read in the same order by cases 0 to 5 of MediaExtentDefaultTableModel.
	 */
	public Vector getColPoolMediaExtent() {
		if (colPoolMediaExtent == null) {
			colPoolMediaExtent = new Vector();
			colPoolMediaExtent.add(" ");
			colPoolMediaExtent.add(IFTParameter.getProperty("informationPane_tableCol_PoolElement_ID"));
			colPoolMediaExtent.add(IFTParameter.getProperty("informationPane_tableCol_PoolElement_LD"));
			colPoolMediaExtent.add(IFTParameter.getProperty("informationPane_tableCol_PoolElement_Size"));			
			colPoolMediaExtent.add(IFTParameter.getProperty("informationPane_tableCol_PoolElement_Device"));
			colPoolMediaExtent.add(IFTParameter.getProperty("informationPane_tableCol_PoolElement_Progress"));
		}

		return colPoolMediaExtent;
	}

	/**
	 * No blank key column here; the six headers start with the name.
	 */
	public Vector getColVVCreation() {
		if (colVVCreation == null) {
			colVVCreation = new Vector();
			colVVCreation.add(IFTParameter.getProperty("dialogVVCreation_ColName"));
			colVVCreation.add(IFTParameter.getProperty("dialogVVCreation_ColSize"));
			colVVCreation.add(IFTParameter.getProperty("dialogVVCreation_ColUnit"));
			colVVCreation.add(IFTParameter.getProperty("dialogVVCreation_ColThinProvisioning"));
			colVVCreation.add(IFTParameter.getProperty("dialogVVCreation_Preallocate"));
			colVVCreation.add(IFTParameter.getProperty("dialogVVCreation_ColMap"));
		}

		return colVVCreation;
	}

	public Vector getColTieringSetting() {
		if (colTierSetting == null) {
			colTierSetting = new Vector();			
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColModel"));
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColName"));
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColID"));
			// JBOD
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColJBOD"));
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColElementSize"));
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColRAID"));
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColType"));						
			colTierSetting.add(IFTParameter.getProperty("dialogTiering_ColTier"));
		}

		return colTierSetting;
	}
	
	public Vector getColReserveRatio() {
		if (colTierReserveRatio == null) {
			colTierReserveRatio = new Vector();			
			colTierReserveRatio.add(IFTParameter.getProperty("dialogTiering_ColTierIndex"));
			colTierReserveRatio.add(IFTParameter.getProperty("dialogTiering_ColSize"));
			colTierReserveRatio.add(IFTParameter.getProperty("dialogTiering_ColAvailable"));
			colTierReserveRatio.add(IFTParameter.getProperty("dialogTiering_ColReserveRatio"));			
		}

		return colTierReserveRatio;
	}

	public Vector getColTieringRatio() {
		if (colTierRatio == null) {
			colTierRatio = new Vector();			
			colTierRatio.add(IFTParameter.getProperty("dialogTiering_ColReside"));
			colTierRatio.add(IFTParameter.getProperty("dialogTiering_ColTier"));
			colTierRatio.add(IFTParameter.getProperty("dialogTiering_ColSize"));
			colTierRatio.add(IFTParameter.getProperty("dialogTiering_ColAvailable"));			
			colTierRatio.add(IFTParameter.getProperty("dialogTiering_ColRatio"));			
			colTierRatio.add(IFTParameter.getProperty("dialogTiering_ColResideSize"));			
		}

		return colTierRatio;
	}

	public Vector getColTieringInformation() {
		if (colTierInformation == null) {
			colTierInformation = new Vector();			
			colTierInformation.add(IFTParameter.getProperty("dialogTiering_ColTierIndex"));
			colTierInformation.add(IFTParameter.getProperty("dialogTiering_ColElement"));
			colTierInformation.add(IFTParameter.getProperty("dialogTiering_ColTierSize"));
			colTierInformation.add(IFTParameter.getProperty("dialogTiering_ColAvailableCapacity"));			
			colTierInformation.add(IFTParameter.getProperty("dialogTiering_ColReserveRatio"));			
		}

		return colTierInformation;
	}

	/**
	 * Nine headers, 0 to 8, read in this order by getDefaultTableModelVV.
	 */
	public Vector getColVirtualVol() {
		if (colVirtualVol == null) {
			colVirtualVol = new Vector();
			colVirtualVol.add(" ");
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Name"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_ID"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Pool"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Size"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_CapacityMin"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Mapped"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_SnapshotStatus"));
			colVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Description"));
		}

		return colVirtualVol;
	}

	public Vector getHeaderOfVV(){
		if(headerVirtualVol==null){
			headerVirtualVol = new Vector();
			headerVirtualVol.add(" ");
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Name"));
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Pool"));
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Size"));
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Used"));
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Mapped"));
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_Images"));
			headerVirtualVol.add(IFTParameter.getProperty("virtualVolPane_tableCol_SnapshotStatus"));
		}
		return headerVirtualVol;
	}

	/**
	 * Four columns matching getSheetModelSnapshot: key, index, name and creation time.
	 */
	public Vector getHeaderOfSnapshot(){
		if(colSnapsoht ==null){
			colSnapsoht = new Vector();
			colSnapsoht.add(" ");
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_Index"));
			colSnapsoht.add(IFTParameter.getProperty("virtualVolPane_tableCol_Name"));
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_CreatedTime"));
		}
		return colSnapsoht;
	}

	public Vector getHeaderOfDetails(){
		if(colSnapsohtDetails==null){
			colSnapsohtDetails = new Vector();
			colSnapsohtDetails.add(IFTParameter.getProperty("snapshotPane_tableCol_Attribute"));
			colSnapsohtDetails.add(IFTParameter.getProperty("snapshotPane_tableCol_Value"));
		}
		return colSnapsohtDetails;
	}

	public Vector getColWwn() {
		if (colWwn == null) {
			colWwn = new Vector();
			colWwn.add(" ");
			colWwn.add(IFTParameter.getProperty("hostLunMapWWNname"));
			colWwn.add(IFTParameter.getProperty("hostLunMapGroup_IqnGroup"));
			colWwn.add(IFTParameter.getProperty("hostLunMapWWNhostID"));
		}
		return colWwn;
	}

	public Vector getColIqn() {
		if (colIqn == null) {
			colIqn = new Vector();
			colIqn.add(" ");
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnAliasName"));
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnGroup"));
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnHostIQN"));
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnUserName"));
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnTargetName"));
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnIP"));
			colIqn.add(IFTParameter.getProperty("hostLunMapGroup_IqnNetmask"));
		}
		return colIqn;
	}

	/**
	 * Five columns matching MyDefaultTableModelScheduleEvent: key, server, type, time and
	 * description.
	 */
	public Vector getColScheduleEvent() {
		if (colScheduleEvent == null) {
			colScheduleEvent = new Vector();
			colScheduleEvent.add(" ");
			colScheduleEvent.add(IFTParameter.getProperty("schedulesPane_tableCol_Server"));
			colScheduleEvent.add(IFTParameter.getProperty("schedulesPane_tableCol_Type"));
			colScheduleEvent.add(IFTParameter.getProperty("schedulesPane_tableCol_Time"));			
			colScheduleEvent.add(IFTParameter.getProperty("schedulesPane_tableCol_Description"));
		}
		return colScheduleEvent;
	}

	/**
	 * Ten columns, 0 to 9, read by MyDefaultTableModelSchedule.getValueAt.
	 */
	public Vector getColSchedule() {
		if (colSchedule == null) {
			colSchedule = new Vector();
			colSchedule.add(" ");
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ScheduleName"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ID"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ScheduleType"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ScheduleStatus"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_LastStartTime"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_NextStartTime"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_Interval"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_Period"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_StartTime"));
		}
		return colSchedule;
	}

	/**
	 * Fixed English headers, not taken from the properties.
	 */
	public Vector getColSummary() {
		if (colSummary == null) {
			colSummary = new Vector();
			colSummary.add("Item");
			colSummary.add("Description");
		}
		return colSummary;
	}

	/**
	 * Rows hold only a device key of slash-separated parts in column 0; every getValueAt looks the
	 * device up again through ToolLib.getDevice, so cells show current values, and a device that
	 * can't be found shows only its key.
	 */
	public DefaultTableModel getDefaultTableModelDev() {
		if (tableModelDev == null) {
			tableModelDev = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					try {
						// An out-of-range row is caught and treated as missing, so the cell is
						// null instead of an exception.
						aRow = (Vector) dataVector.elementAt(row);
					} catch (Exception err) {
					}
					;
					if (aRow == null || aRow.size() < 1) {
						return null;
					}
					String devName = (String) aRow.elementAt(0);
					Device device = ToolLib.getDevice(MainFrame.this, devName.split("[/]"));
					if (device == null) {
						// err
						if (column == 0) {
							return devName;
						}
						return null;
					}
					switch (column) {
					case 0:
						return devName;
					case 1:
						return device.getModelName();
					case 2:
						return device.getControllerName();
					case 3:
						// The uid shows in uppercase hex, so uid 255 reads FF.
						return Integer.toHexString(device.uid).toUpperCase();
					case 4:
						return ToolLib.getOutbandIP(device);
					default:
						return devName;
					}
				}
			};
			// A null data vector gives an empty model with these columns; callers add rows with
			// the key as the first value.
			tableModelDev.setDataVector(null, getColDev());
		}
		return tableModelDev;
	}

	/**
	 * Same cell logic as the device model but a separate instance with its own rows and header
	 * vector.
	 */
	public DefaultTableModel getDefaultTableModelJbodDev() {
		if (tableModelJbodDev == null) {
			tableModelJbodDev = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					try {
						aRow = (Vector) dataVector.elementAt(row);
					} catch (Exception err) {
					}
					;
					if (aRow == null || aRow.size() < 1) {
						return null;
					}
					String devName = (String) aRow.elementAt(0);
					Device device = ToolLib.getDevice(MainFrame.this, devName.split("[/]"));
					if (device == null) {
						// err
						if (column == 0) {
							return devName;
						}
						return null;
					}
					switch (column) {
					case 0:
						return devName;
					case 1:
						return device.getModelName();
					case 2:
						return device.getControllerName();
					case 3:
						return Integer.toHexString(device.uid).toUpperCase();
					case 4:
						return ToolLib.getOutbandIP(device);
					default:
						return devName;
					}
				}
			};
			tableModelJbodDev.setDataVector(null, getColJbodDev());
		}
		return tableModelJbodDev;
	}

	/**
	 * Rows hold a logical drive key. If no local drive matches, the key is tried as a remote media
	 * extent, which gets the remote icon and leaves name and RAID level blank. IDs and device uid
	 * show in uppercase hex, and capacity as the number followed directly by the localized MB
	 * label, so a size of 2048 reads 2048 then the label.
	 */
	public DefaultTableModel getDefaultTableModelRscLd() {

		if (tableModelLd == null) {
			tableModelLd = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					try {
						aRow = (Vector) dataVector.elementAt(row);
					} catch (Exception err) {
					}
					;
					if (aRow == null || aRow.size() < 1) {
						return null;
					}
					String ldName = (String) aRow.elementAt(0);
					LogicalDrive logicalDrive = ToolLib.getLD(MainFrame.this, ldName.split("[/]"));
					RemoteMediaExtent remoteMediaExtent = null;
					ImageIcon logicalDriveIcon = null;
					String rlt_lvname = "";
					String rlt_lvid = "";
					String rlt_lvtype = "";
					String rlt_cap = "";
					String rlt_dev = "";

					if (logicalDrive == null) {
						// maybe it is for external RAID
						remoteMediaExtent = ToolLib.getRemoteMe(MainFrame.this, ldName.split("[/]"));
						// The remote icon is chosen before knowing whether a remote extent exists;
						// if neither lookup finds anything, the check below returns only the key
						// or null.
						logicalDriveIcon = getImageIcon("listRemoteLogicalDriveIcon");
						if (remoteMediaExtent != null) {
							rlt_lvid = Long.toHexString(remoteMediaExtent.getLogicalVolumeID()).toUpperCase();
							rlt_cap = Long.toString(remoteMediaExtent.getCapacity())
									+ IFTParameter.getProperty("dialog_lab_MB");
							rlt_dev = Integer.toHexString(remoteMediaExtent.getDeviceUid()).toUpperCase();
						}
					} else {
						logicalDriveIcon = getImageIcon("listLogicalDriveIcon");
						rlt_lvname = logicalDrive.getLogicalDriveName();
						rlt_lvtype = ToolLib.getRaidLevelString(logicalDrive.getRaidLevel());
						rlt_lvid = Long.toHexString(logicalDrive.getLogicalDriveID()).toUpperCase();
						rlt_cap = Long.toString(logicalDrive.getSize()) + IFTParameter.getProperty("dialog_lab_MB");
						rlt_dev = Integer.toHexString(logicalDrive.device.uid).toUpperCase();
					}
					if (logicalDrive == null && remoteMediaExtent == null) {
						// err
						if (column == 0) {
							return ldName;
						}
						return null;
					}
					switch (column) {
					case 0:
						return ldName;
					case 1:
						return logicalDriveIcon;
					case 2:
						return rlt_lvname;
					case 3:
						return rlt_lvid;
					case 4:
						return rlt_lvtype;
					case 5:
						return rlt_cap;
					case 6:
						return rlt_dev;
					default:
						return ldName;
					}
				}
			};
			tableModelLd.setDataVector(null, getColRscLd());
		}
		return tableModelLd;
	}

	public SMPColorRenderer getSMPColorRenderer() {
		if (smpColorRenderer == null) {
			smpColorRenderer = new SMPColorRenderer(this);
		}
		return smpColorRenderer;
	}

	public GrayVVRenderer getGrayVVRenderer() {
		if (grayVVRenderer == null) {
			grayVVRenderer = new GrayVVRenderer(this);
		}
		return grayVVRenderer;
	}

	/**
	 * Fills each map once, on first use; both lookup methods call it, so callers need not. Code
	 * reading the public maps directly must make sure it has run.
	 */
	public void initSMPTableMapping() {
		if (mapSMPTableIndex == null) {
			mapSMPTableIndex = new HashMap<SMPTableEntry, Integer>();
			mapSMPTableIndex.put(SMPTableEntry.KEY, 0);
			mapSMPTableIndex.put(SMPTableEntry.NAME, 1);
			mapSMPTableIndex.put(SMPTableEntry.TYPE, 2);
			mapSMPTableIndex.put(SMPTableEntry.PRIORITY, 3);
			mapSMPTableIndex.put(SMPTableEntry.PROGRESS, 4);
			mapSMPTableIndex.put(SMPTableEntry.STATUS, 5);
			mapSMPTableIndex.put(SMPTableEntry.DESCRIPTION, 6);
		}
		if (mapSMPTableEntry == null) {
			mapSMPTableEntry = new HashMap<Integer, SMPTableEntry>();
			mapSMPTableEntry.put(0, SMPTableEntry.KEY);
			mapSMPTableEntry.put(1, SMPTableEntry.NAME);
			mapSMPTableEntry.put(2, SMPTableEntry.TYPE);
			mapSMPTableEntry.put(3, SMPTableEntry.PRIORITY);
			mapSMPTableEntry.put(4, SMPTableEntry.PROGRESS);
			mapSMPTableEntry.put(5, SMPTableEntry.STATUS);
			mapSMPTableEntry.put(6, SMPTableEntry.DESCRIPTION);
		}
	}

	public int getSMPTableIndexByEntry(SMPTableEntry entry) {
		initSMPTableMapping();
		// Every enum constant is mapped, so the unboxing here doesn't meet null for any non-null
		// entry.
		return mapSMPTableIndex.get(entry).intValue();
	}

	public SMPTableEntry getSMPTableEntryByIndex(int index) {
		initSMPTableMapping();
		// Indexes outside 0 to 6 return null.
		return mapSMPTableEntry.get(index);
	}

	/**
	 * Rows hold an SMP key, and cells come from ToolLib.getVirtualSMP and the ToolLib formatters,
	 * picked through the SMPTableEntry mapping, so reordering columns means changing getColSMP and
	 * that mapping together. Any exception is logged and the cell shows the key.
	 */
	public DefaultTableModel getDefaultTableModelSMP() {

		if (tableModelSMP == null) {
			tableModelSMP = new DefaultTableModel() {
				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					String ldName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							// An empty row is turned into an exception so the catch returns the
							// still-empty key.
							throw new NullPointerException();
						}
						ldName = (String) aRow.elementAt(0);
						SMP virtualMachine = ToolLib.getVirtualSMP(MainFrame.this, ldName.split("[/]"));
						if (virtualMachine == null) {
							if (column == 0) {
								return ldName;
							}
							return "";
						}

						// A column outside 0 to 6 gives a null entry; switching on null throws
						// NullPointerException, which the catch turns into the key.
						SMPTableEntry se = getSMPTableEntryByIndex(column);
						switch (se) {
						case KEY:
							return ldName;
						case NAME:
							return virtualMachine.getName();
						case TYPE:
							return ToolLib.getSMPType(MainFrame.this, virtualMachine);
						case PRIORITY:
							return ToolLib.getPriorityString(virtualMachine);
						case PROGRESS:
							return ToolLib.getSMPProgressString(MainFrame.this, virtualMachine);
						case STATUS:
							return ToolLib.getSMPStatusString(virtualMachine);
						case DESCRIPTION:
							return virtualMachine.getComment();
						default:
							return ldName;
						}
					} catch (Exception err) {
						ToolLib.log.debug("getDefaultTableModelSMP Exception ", err);
						return ldName;
					}
				}
			};
			tableModelSMP.setDataVector(null, getColSMP());
		}
		return tableModelSMP;
	}

	/**
	 * Same layout and headers as the SMP model but rows are resolved with ToolLib.getVirtualVM,
	 * and exceptions are not logged.
	 */
	public DefaultTableModel getDefaultTableModelScheduleVM() {

		if (tableModelScheduleVM == null) {
			tableModelScheduleVM = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					String ldName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							throw new NullPointerException();
						}
						ldName = (String) aRow.elementAt(0);
						SMP scheduleVM = ToolLib.getVirtualVM(MainFrame.this, ldName.split("[/]"));
						if (scheduleVM == null) {
							if (column == 0) {
								return ldName;
							}
							return "";
						}

						SMPTableEntry se = getSMPTableEntryByIndex(column);
						switch (se) {
						case KEY:
							return ldName;
						case NAME:
							return scheduleVM.getName();
						case TYPE:
							return ToolLib.getSMPType(MainFrame.this, scheduleVM);
						case PRIORITY:
							return ToolLib.getPriorityString(scheduleVM);
						case PROGRESS:
							return ToolLib.getSMPProgressString(MainFrame.this, scheduleVM);
						case STATUS:
							return ToolLib.getSMPStatusString(scheduleVM);
						case DESCRIPTION:
							return scheduleVM.getComment();
						default:
							return ldName;
						}
					} catch (Exception err) {
						return ldName;
					}
				}
			};
			tableModelScheduleVM.setDataVector(null, getColSMP());
		}
		return tableModelScheduleVM;
	}

	/**
	 * Rows hold a virtual volume key. Column 3 is the owning pool's name, 5 the owning BAS's
	 * minimum size, 6 Yes or No for mapping, and 7 either Rollback ( n%) while a rollback runs, so
	 * 40 gives Rollback ( 40%), or Yes or No from hasSI. Exceptions are logged and show the key.
	 */
	public DefaultTableModel getDefaultTableModelVV() {

		if (defaultTableModelVV == null) {
			defaultTableModelVV = new DefaultTableModel() {
				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {
					Vector aRow = null;

					String vvName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							// An empty row returns empty text directly rather than through the
							// catch.
							return "";
						}
						vvName = (String) aRow.elementAt(0);
						BAT virtualVolume = ToolLib.getVirtualVol(MainFrame.this, vvName.split("[/]"));
						if (virtualVolume == null) {
							if (column == 0) {
								return vvName;
							}
							return "";
						}
						String blankStr = "";
						switch (column) {
						case 0:
							return vvName;
						case 1:
							return virtualVolume.getName();
						case 2:
							return virtualVolume.getBATIdString();
						case 3:
							SAS ownerSAS = virtualVolume.getOwnSAS();
							return ownerSAS == null ? "" : ownerSAS.getName();
						case 4:
							return Tool.getSizeUnitString(virtualVolume.getSize());
						case 5:
							BAS bas = virtualVolume.getOwnBAS();
							if (bas == null) {
								return "";
							} else {
								return Tool.getSizeUnitString(bas.getMinVirtualVolSize());
							}
						case 6:
							return virtualVolume.isMapped() ? "Yes" : "No";
						case 7:
							if (virtualVolume.vvRollbackInProgress()) {
								blankStr = "Rollback ( " + virtualVolume.getSyncPercentage() + "%)";
								return blankStr;
							} else {
								blankStr = virtualVolume.hasSI() ? "Yes" : "No";
								return blankStr;
							}
						case 8:
							return virtualVolume.getComment();
						default:
							return vvName;
						}
					} catch (Exception err) {
						ToolLib.log.debug("getDefaultTableModelVV ", err);
						return vvName;
					}
				}
			};
			defaultTableModelVV.setDataVector(null, getColVirtualVol());
		}
		return defaultTableModelVV;

	}

	/**
	 * Rows hold a snapshot key; columns are key, index, name and actual time text. Any exception,
	 * including one from a key that no longer resolves, ends in the catch and the cell shows the
	 * key.
	 */
	public DefaultTableModel getSheetModelSnapshot() {

		if (defaultTableModelSnapshot == null) {
			defaultTableModelSnapshot = new DefaultTableModel() {

				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {

					Vector aRow = null;

					String name = "";
					try {
						try {
							aRow = (Vector) dataVector.elementAt(row);
						} catch (Exception err) {
						}
						;
						if (aRow == null || aRow.size() < 1) {
							throw new NullPointerException();
						}
						name = (String) aRow.elementAt(0);

						BAT virtualVolume = ToolLib.getVirtualSnapshot(MainFrame.this, name.split("[/]"));
						virtualVolume.getOwnSAS();
						if (virtualVolume == null) {
							if (column == 0) {
								return name;
							}
							if (virtualVolume == null) {
								throw new NullPointerException();
							}
						}
						switch (column) {
						case 0:
							return name;
						case 1:
							return virtualVolume.getIndexOfBAT();
						case 2:
							return virtualVolume.getName();
						case 3:
							return virtualVolume.getActActualTimeString();
						default:
							return name;
						}
					} catch (Exception err) {
					}
					return name;
				}
			};
			defaultTableModelSnapshot.setDataVector(null, getHeaderOfSnapshot());
		}
		return defaultTableModelSnapshot;

	}

	/**
	 * Like getDefaultTableModelVV but with no logging: column 3 falls back to the key when there
	 * is no owning pool, a missing BAS makes column 5 show the key, and column 7 holds the
	 * comment.
	 */
	public DefaultTableModel getDefaultTableModelScheduleVV() {

		if (defaultTableModelScheduleVV == null) {
			defaultTableModelScheduleVV = new DefaultTableModel() {

				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {
					Vector aRow = null;

					String vvName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							throw new NullPointerException();
						}
						vvName = (String) aRow.elementAt(0);
						BAT virtualVolume = ToolLib.getVirtualVol(MainFrame.this, vvName.split("[/]"));
						if (virtualVolume == null) {
							if (column == 0) {
								return vvName;
							}
							return "";
						}
						BAS bas = virtualVolume.getOwnBAS();
						SAS ownerSAS = virtualVolume.getOwnSAS();
						switch (column) {
						case 0:
							return vvName;
						case 1:
							return virtualVolume.getName();
						case 2:
							return virtualVolume.getBATIdString();
						case 3:
							return ownerSAS == null ? vvName : ownerSAS.getName();
						case 4:
							return Tool.getSizeUnitString(virtualVolume.getSize());
						case 5:
							if (bas == null) {
								throw new NullPointerException();
							}
							return Tool.getSizeUnitString(bas.getMinVirtualVolSize());
						case 6:
							return virtualVolume.isMapped() ? "Yes" : "No";
						case 7:
							return virtualVolume.getComment();
						default:
							return vvName;
						}
					} catch (Exception err) {
					}
					return vvName;
				}
			};
			defaultTableModelScheduleVV.setDataVector(null, getColVirtualVol());
		}
		return defaultTableModelScheduleVV;
	}

	/**
	 * Plain models with no lookup; their rows store the cell values themselves.
	 */
	public DefaultTableModel getDefaultTableModelWwn() {
		if (defaultTableModelWwn == null) {
			defaultTableModelWwn = new DefaultTableModel();
			defaultTableModelWwn.setDataVector(null, getColWwn());
		}
		return defaultTableModelWwn;
	}

	public DefaultTableModel getDefaultTableModelIqn() {
		if (defaultTableModelIqn == null) {
			defaultTableModelIqn = new DefaultTableModel();
			defaultTableModelIqn.setDataVector(null, getColIqn());
		}
		return defaultTableModelIqn;
	}

	public DefaultTableModel getDefaultTableModelSchedule() {
		if (tableModelSchedule == null) {
			tableModelSchedule = new MyDefaultTableModelSchedule();
			tableModelSchedule.setDataVector(null, getColSchedule());
		}
		return tableModelSchedule;
	}

	/**
	 * tableModelPool is the model the pool polling thread scans and refreshes.
	 */
	public DefaultTableModel getDefaultTableModelPool() {
		if (tableModelPool == null) {
			tableModelPool = new DefaultTableModelPool();
			tableModelPool.setDataVector(null, getColPool());
		}
		return tableModelPool;
	}

	public DefaultTableModel getDefaultTableModelPoolMigrating() {
		if (tableModelPoolMigrating == null) {
			tableModelPoolMigrating = new DefaultTableModelPool();
			tableModelPoolMigrating.setDataVector(null, getColPool());
		}
		return tableModelPoolMigrating;
	}

	public DefaultTableModel getDefaultTableModelScheduleEvent() {
		if (defaultTableModelScheduleEvent == null) {
			defaultTableModelScheduleEvent = new MyDefaultTableModelScheduleEvent();
			defaultTableModelScheduleEvent.setDataVector(null, getColScheduleEvent());
		}
		return defaultTableModelScheduleEvent;
	}

	/**
	 * Create the GUI.
	 */
	private static void createAndShowGUI(String[] args) {

		int delece = 12;

		/* init I18n */
		try {
			// An exception during GalveFen initialization is printed and startup goes on.
			GalveFenInit.initGalveFen();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* create main frame */
		new MainFrame(args);
	}

	private JMenuItem getJMenuItemRefresh() {
		if (jMenuItemRefresh == null) {
			jMenuItemRefresh = new JMenuItem();
			jMenuItemRefresh.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					refreshActionPerformed(e);
				}
			});
			jMenuItemRefresh.setText(IFTParameter.getProperty("mainFrame_menuItem_Refresh"));
		}
		return jMenuItemRefresh;
	}

    //refresh去更新节点的值
  public void refreshActionPerformed(java.awt.event.ActionEvent e) {
      // Clears the pool, virtual volume, snapshot and SMP tables and their detail tables, flags
      // every device manager for refresh and resumes the paused GUI thread, which runs its startup
      // pass again and reloads the panes. Setting status 1 makes that pass skip initLanguageCode,
      // so the language the user chose is kept.
      showProgressMessage(IFTParameter.getProperty("message_refreshController"), 10);

    new SwingWorker()
    {
      public Object construct()
      {
          MainFrame.this.setStatus(1, "");
          showProgressMessage(IFTParameter.getProperty("message_refreshController"), 10);
          getDefaultTableModelPool().setRowCount(0);
          getConfigPoolPane().getDefaultTableModelElement().setRowCount(0);
          getConfigPoolPane().getDefaultTableModelPoolDetail().setRowCount(0);

          getDefaultTableModelVV().setRowCount(0);
          getConfigVirtualVolumePane().getDefaultTableModelVVDetail().setRowCount(0);

          getSnapshotPane().getDefaultTableModelSnapshot().setRowCount(0);

          getDefaultTableModelSMP().setRowCount(0);
          getVolumeMirrorPane().getDefaultTableModelPairsDetail().setRowCount(0);
          getVolumeMirrorPane().getDefaultTableModelSourceDetail().setRowCount(0);
          getVolumeMirrorPane().getDefaultTableModelTargetDetail().setRowCount(0);

            //设置所有设备的refresh
          for (Iterator it = deviceMgrList.values().iterator(); it.hasNext();) {
              VSMDeviceMgr mgr = (VSMDeviceMgr) it.next();
            // Every manager is flagged before the GUI thread is resumed.
            mgr.setRefresh(true);
          }
          // Resumes the GUI thread, which paused itself at the end of its previous pass.
          getGUIThread().setContinue();
        return this;
      }
    }.start();
      // The progress dialog is shown here; the GUI thread hides it when its pass ends.
      getProgressMessage().setVisible(true);

  }

  /**
   * Selects the tree row whose node text equals the action command. getTreeNode returns a found
   * row as a negative number, so a match at row 3 comes back as -3 and 0 - (-3) selects row 3; a
   * match at the root gives 0 and selects nothing. Rows are counted over all nodes, which equals
   * the visible row only while the tree is fully expanded.
   */
  public void actionPerformed_MnuAction(ActionEvent e)
  {
    DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)
        ( ( (DefaultTreeModel) getJTree1().getModel()).getRoot());
    int treerow = getTreeNode(treeRoot, 0, e.getActionCommand());
    if (treerow < 0)
        getJTree1().setSelectionRow(0 - treerow);
  }

  /**
   * Preorder search where row counts the nodes visited so far, the root being row 0. On a match it
   * returns minus that count; otherwise it returns the count after the subtree so the caller keeps
   * numbering from there. For a root with children A, holding A1, and B, searching B visits A as
   * 1, A1 as 2, B as 3 and returns -3.
   */
  private int getTreeNode(DefaultMutableTreeNode root, int row, String menu)
  {
    if (root.toString().equals(menu))
      return 0 - row;
    else
    {
      for (int i = 0, n = root.getChildCount(); i < n; i++)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(
            i);
        row++;
        row = getTreeNode(node, row, menu);
        if (row < 0)
          return row;
      }
      return row;
    }
  }

    /**
     * Reapplies localized text to menus, section nodes, panes and several dialogs, then refreshes
     * the status label; calling it creates any listed pane or dialog that doesn't exist yet.
     */
    public void setText() {
        getJMenuSystem().setText(IFTParameter.getProperty("mainFrame_menuItem_system"));
        getJMenuItemRefresh().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Refresh"));
        getJMenuItemExit().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Exit"));
        getJMenuLanguage().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_language"));
        getJMenuHelp().setText(IFTParameter.getProperty(
            "mainFrame_mainitem_Help"));
        getJMenuConfiguration().setText(IFTParameter.getProperty(
            "mainFrame_menu_Configuration"));
        getJMenuItemPool().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Pool"));
        getJMenuItemVirtualVolume().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_VV"));
        getJMenuService().setText(IFTParameter.getProperty(
            "mainFrame_menu_Service"));
        getJMenuItemSnapshot().setText(IFTParameter.getProperty(
          "mainFrame_menuItem_Snapshot"));
        getJMenuItemReplicatoin().setText(IFTParameter.getProperty(
          "mainFrame_menuItem_Replication"));
          getJMenuItemSchedule().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_Schedules"));
        getJMenuInformation().setText(IFTParameter.getProperty(
          "mainFrame_menuItem_Information"));
        getJMenuItemPoolInfo().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_PoolInfo"));
        getJMenuItemOutSysInfo().setText(IFTParameter.getProperty(
            "mainFrame_menuItem_OutSysInfo"));

        // Only the user objects change here; the tree shows the new labels when it next repaints
        // those nodes.
        getMonitorNode().setUserObject(IFTParameter.getProperty(
            "mainFrame_treeNode_information"));
        getConfigNode().setUserObject(IFTParameter.getProperty(
            "mainFrame_treeNode_configuration"));
        getDataServiceNode().setUserObject(IFTParameter.getProperty(
            "mainFrame_treeNode_dataService"));

        getInformationPane().setText();
        getConfigPoolPane().setText();
        getConfigVirtualVolumePane().setText();
        getSnapshotPane().setText();
        getVolumeMirrorPane().setText();
        getSchedulerPane().setText();
      getPoolResourceDialog().setText();
      getPoolSpecResourceDialog().setText();
      getVVCapacityDialog().setText();
      getExpandDialog().setText();
      getVVSummaryDialog().setText();
      getLunMapSetting().setText();
      getLunFilterSetting().setText();
      getNewLunFilterSetting().setText();
      setStatus();

    }

  private JMenuItem getJMenuItemAbout()
  {
    if (jMenuItemAbout == null)
    {
      jMenuItemAbout = new JMenuItem();
      jMenuItemAbout.setAction(new AbstractAction()
      {
        public void actionPerformed(ActionEvent ev)
        {
          getAboutBox().setVisible(true);
        }
      });
      jMenuItemAbout.setText(IFTParameter.getProperty(
          "mainFrame_mainitem_about"));
    }
    return jMenuItemAbout;
  }

  /**
   * No action is set here; initHelp attaches the What's This listener once the help set has
   * loaded.
   */
  private JMenuItem getJMenuItemWhat()
  {
    if (jMenuItemWhat == null)
    {
      jMenuItemWhat = new JMenuItem();
      jMenuItemWhat.setText(IFTParameter.getProperty(
          "mainFrame_mainitem_What"));
    }
    return jMenuItemWhat;
  }

  /**
   * initHelp attaches the help action to this item when the help set loads.
   */
  private JMenuItem getJMenuItemTopic()
  {
    if (jMenuItemTopic == null)
    {
      jMenuItemTopic = new JMenuItem();
      jMenuItemTopic.setText(IFTParameter.getProperty(
          "mainFrame_mainitem_Topic"));
    }
    return jMenuItemTopic;
  }

  /**
   * The label stretches across the bar, left-aligned with a five-pixel left inset, and the bar
   * asks for a height of 22 pixels.
   */
  private IftAreaPanel getPanelStatus()
  {
    if (panelStatus == null)
    {
      GridBagConstraints gridBagConstraints;
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 0, 0);
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      jLabelStatus.setText("");
      panelStatus = new IftAreaPanel();
      panelStatus.setDebugGraphicsOptions(0);
      panelStatus.setDoubleBuffered(true);
      panelStatus.setLayout(new GridBagLayout());
      panelStatus.setPreferredSize(new Dimension(38, 22));
      panelStatus.add(jLabelStatus, gridBagConstraints);
    }
    return panelStatus;
  }

    /**
     * 启动主程序
     *
     * @param args 命令行参数
     */
    public static void main(final String[] args)
    {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The whole startup, constructor included, runs on the event dispatch thread; the
                // long wait for devices happens afterwards on the GUI thread.
                createAndShowGUI(args);
            }
        });
    }

    /**
     * 注册线程
     *
     * @param th 线程对象
     * @param threadName 线程名
     */
    public void registerThread(Thread th,String threadName){
          // Must be called before the thread starts, since setDaemon throws
          // IllegalThreadStateException on a started thread; as daemons these threads don't keep
          // the JVM running. The registry key is the thread's hashCode boxed as an Integer, the
          // same key unregisterThread removes.
          th.setName(threadName);
          th.setDaemon(true);
          threadReg.put(new Integer(th.hashCode()), th);
    }

    /**
     * 销毁线程
     *
     * @param th 线程对象
     */
    public void unregisterThread(IftThread th){
        // A null argument does nothing. Otherwise the thread leaves the registry, is told to stop
        // and is interrupted, so one that is sleeping or waiting wakes up and sees the stop state.
        if (th!=null){
            threadReg.remove(new Integer(th.hashCode()));
            th.setStop();
            th.interrupt();
            th=null;
        }
    }

  /**
   * 关闭所有注册了的线程
   */
  private void closeAllThreads(){
    // Stops every registered thread, then the queue thread, then requests garbage collection and
    // finalization. Registered threads are cast to QueueHandlerThread or IftThread, so any other
    // kind of thread would fail the cast, and the exception is printed.
    try{
        //移除所有线程信息
      synchronized(threadReg){
          // The key set of a synchronized map must be iterated while holding the map's lock, which
          // the block above takes.
          Iterator itr=threadReg.keySet().iterator();
          while(itr.hasNext()){
              Thread th=(Thread)threadReg.get(itr.next());
              if (th instanceof QueueHandlerThread){
                  QueueHandlerThread _th=( (QueueHandlerThread) th);
                  _th.setStop();
              }else{
                  IftThread _th=(IftThread)th;
                  _th.setStop();
              }
              th.interrupt();
              th=null;
          }//while
      }
      threadReg.clear();

        //destory queue handler thread
      if (queueThread!=null){
          queueThread.setStop();
          queueThread.interrupt();
          queueThread=null;
      }

        //清理垃圾回收
      System.gc();
      System.runFinalization();

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * notifyFunction from device notify
   *
   * @param device Device
   * @param arg0 long
   * @param arg1 long
   * @param arg2 long
   * @param arg3 long
   * @param arg4 long
   * @param arg5 long
   * @param arg6 long
   * @param arg7 long
   */
  public void notifyOperation(final autoraidclass.Device device,
                             final long arg0,
                             final long arg1,
                             final long arg2,
                             final long arg3,
                             final long arg4,
                             final long arg5,
                             final long arg6,
                             final long arg7)
  {
      // Logs the eight notification values, the fourth to sixth in hex, packs them into one array
      // and hands it, with the device agent's IP, to every registered NotifyGUIHandler in
      // registration order. The list lock is held meanwhile, so setNotifyGUIHandler waits until
      // all handlers return.
      ToolLib.log.debug("notifyOperation Device: "+device.uid+
                        "notifyCall 0:"+arg0+" 1:"+arg1+
                        " 2:"+arg2+" 3:"+Long.toHexString(arg3)+
                        " 4:"+Long.toHexString(arg4)+" 5:"+Long.toHexString(arg5)+
                        " 6:"+arg6+" 7:"+arg7);
      final long[]args=new long[8];
      args[0]=arg0;args[1]=arg1;args[2]=arg2;args[3]=arg3;
      args[4]=arg4;args[5]=arg5;args[6]=arg6;args[7]=arg7;

      synchronized(guiHandlerList){
          NotifyGUIHandler handler=null;
          for (Iterator it=guiHandlerList.iterator();it.hasNext();)
          {
              handler=(NotifyGUIHandler)it.next();
              handler.notifyCall(args, device.getAgent().ip);
          }
      }
  }

    /**
     * 向设备事件管理器加载事件句柄
     *
     * @param handler NotifyGUIHandler 事件句柄
     */
  public void setNotifyGUIHandler(NotifyGUIHandler handler){
      // A handler already in the list, compared by equals, is not added a second time.
      synchronized (guiHandlerList)
      {
          if (!guiHandlerList.contains(handler))
          {
              guiHandlerList.add(handler);
          }
      }
  }

  public ArrayList getSafteThreads(){
      return safteThreads;
  }
    public QExpandPool getQExpandPoolDialog(){
      if (this.qexpandPoolDialog==null)
          qexpandPoolDialog=new QExpandPool(this);
      return qexpandPoolDialog;
    }
    /**
     * Rows hold a pool key; columns are key, name, ID, size and available size, looked up through
     * ToolLib.getPool on each call. A key that doesn't resolve shows in column 0, and the catch
     * makes every other column show the key as well.
     */
    public DefaultTableModel getDefaultTableModel_Pools() {
      if (tbmQExpandPools == null) {
          tbmQExpandPools = new DefaultTableModel() {
              public Object getValueAt(int row, int col)
              {
                  String ip = "";
                  try
                  {
                      Vector columns = null;
                      try
                      {
                          columns = (Vector) dataVector.elementAt(row);
                      }
                      catch (Exception e) {
                      }
                      if (columns == null || columns.size() < 1)
                          throw new NullPointerException();
                      ip = (String) columns.elementAt(0);
                      SAS oS = (SAS) ToolLib.getPool(MainFrame.this, ip.split("[/]"));
                      if (oS == null) {
                          if (col == 0)
                              return ip;
                          throw new NullPointerException();
                      }
                      else {
                          switch (col) {
                              case 0: //IP
                                  return ip;
                              case 1: //POOL Name
                                  return oS.getName();
                              case 2: //Pool ID
                                  return oS.getSASIdString();
                              case 3: //SIZE
                                  return Tool.getSizeUnitString(oS.getPoolSize());
                              case 4: //Available
                                  return Tool.getSizeUnitString(oS.getPoolAvailableSize());
                              default:
                                  return ip;
                          }
                      }
                  }
                  catch (Exception e) {
                      return ip;
                  }
              }
          };
          Vector columnNames = new Vector();
          columnNames.clear();
          columnNames.add("");
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlName")); //PoolName Column
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlId")); //PoolID Column
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlSize")); //PoolSize Column
          columnNames.add(IFTParameter.getProperty(
                  "dialog_QExpandPool_PlAvailable")); //PoolAvailableSize Column
          // setDataVector with a null data vector replaces the rows with an empty set and keeps
          // these five headers.
          tbmQExpandPools.setColumnIdentifiers(columnNames);
          tbmQExpandPools.setDataVector(null, columnNames);
      }
      return tbmQExpandPools;
    }

    public QExpandSummaryDialog getQExpandPoolSummary()
    {
       if (this.qexpandSummary == null) {
             qexpandSummary = new QExpandSummaryDialog(this);
       }
       return qexpandSummary;
    }

    /**
     * Switches the frame between wait and default cursors and shows the glass pane while busy;
     * with the empty mouse listener from getJFrame1, a visible glass pane blocks mouse input to
     * the window.
     */
    public void setIftCursor(boolean busy) {
        if (busy)
            getJFrame1().setCursor(Cursor.getPredefinedCursor(
                Cursor.
                WAIT_CURSOR));
        else
            getJFrame1().setCursor(Cursor.getPredefinedCursor(
                Cursor.
                DEFAULT_CURSOR));
        getJFrame1().getGlassPane().setVisible(busy);
        // This sets the visibility of the MainFrame component itself to the busy flag.
        super.setVisible(busy);
    }

  /**
   * Media extent列表
   */
  public class MediaExtentDefaultTableModel
      extends DefaultTableModel
  {
    /**
     * Rows hold a pool media extent key. The logical drive is looked for on the extent's own
     * device first, and if missing on every other managed device, the last match found winning.
     * Any exception, including an unknown key outside column 0, makes the cell show the key.
     */
    public Object getValueAt(int row, int col)
    {
      String meInfo = "";
      try
      {
        Vector columns = null;
        try
        {
          columns = (Vector) dataVector.elementAt(row);
        }
        catch (Exception e) {
        }
        if (columns == null || columns.size() < 1)
          throw new NullPointerException();
        meInfo = (String) columns.elementAt(0);
        SASMediaExtent sasMe = ToolLib.getSASMe(MainFrame.this, meInfo.split("[/]"));
        if (sasMe == null) {
          if (col == 0)
            return meInfo;
          throw new NullPointerException();
        }
        // A remote extent whose subsystem has a manager here is treated like a local one in column
        // 4.
        RemoteMediaExtent remoteMe = ToolLib.getRemoteMe(MainFrame.this,
            new String[]{String.valueOf(sasMe.device.uid), sasMe.device.getAgent().ip,
            String.valueOf(sasMe.getLogicalMediaID())});
        boolean isRemote = remoteMe != null;
        //the remote subsystem is managed here as well
        boolean remoteManaged = remoteMe != null
            && ToolLib.getDeviceMgrByUid(MainFrame.this, remoteMe.getDeviceUid()) != null;
        LogicalDrive ld = sasMe.device.getLDObject(sasMe.getLdLvId());
        if (ld == null) {
          remoteMe = ToolLib.getRemoteMe(MainFrame.this,
              new String[]{String.valueOf(sasMe.device.uid), sasMe.device.getAgent().ip,
              String.valueOf(sasMe.getLogicalMediaID())});
          //look for the logical drive on the other devices
          for (Iterator it = new ArrayList(deviceMgrList.values()).iterator(); it.hasNext();) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) it.next();
            Device device = mgr.getDevice();
            if (device.uid != sasMe.device.uid) {
              LogicalDrive otherLd = device.getLDObject(sasMe.getLdLvId());
              if (otherLd != null)
                ld = otherLd;
            }
          }
        }
        switch (col) {
          case 0:
            return meInfo;
          case 1: //Media extent ID
            return sasMe.getMediaExtendIdString();
          case 2: //LD ID
            if (ld != null)
              return ld.getIdString();
            if (remoteMe != null)
              return Long.toHexString(remoteMe.getLogicalVolumeID()).toUpperCase();
            return Long.toHexString(sasMe.getLdLvId()).toUpperCase();
          case 3: //SIZE
            return Tool.getSizeUnitString(sasMe.getMediaExtentSize());
          case 4: //Subsystem
            if (isRemote && !remoteManaged)
              return IFTParameter.getProperty("poolPane_tableCol_DetailSubsystemUID") + ": "
                  + Integer.toHexString(remoteMe.getDeviceUid()).toUpperCase();
            if (ld != null)
              return ToolLib.getDeviceInfo(ld.device);
            return "N/A";
          case 5: //Status
          {
            // A failed operation, op status 1, rewrites the operation text as a failure, so
            // Migrating at 40 reads Migration failed40%; otherwise Deleting reads as Migrating,
            // and the text shows only while the extent is migrating. A percentage of 0 adds
            // nothing, and empty text shows as --.
            int completePercentage = sasMe.getCompletePercentage();
            //operation failed
            if (sasMe.getOpStatus() == 1) {
              String opText = sasMe.getOpString().replace("Deleting", "Migration failed")
                  .replace("Migrating", "Migration failed").replace("Creating", "Creation failed")
                  + (completePercentage == 0 ? "" : String.valueOf(completePercentage) + "%");
              return opText.equals("") ? "--" : opText;
            }
            String opText = sasMe.getOpString().replace("Deleting", "Migrating")
                + (completePercentage == 0 ? "" : String.valueOf(completePercentage) + "%");
            return sasMe.isMigrating() ? (opText.equals("") ? "--" : opText) : "--";
          }
          default:
            return meInfo;
        }
      }
      catch (Exception e) {
        return meInfo;
      }
    }
  }

  /**
   * 初始化SAFTE设备的线程
   * Runs initAllSAFTEDevices for one device on its own thread. getInitStatus is true only while
   * run is executing.
   */
  public class InitSafteThread
      extends Thread
  {
    Device device;
    private boolean initSafte = false;

    public InitSafteThread(Device device)
    {
      super("InitSafteThread:" + device.uid);
      this.device = device;
    }

    public boolean getInitStatus()
    {
      return initSafte;
    }

    public void run()
    {
      initSafte = true;
      // The thread adds itself to safteThreads when run starts, not when constructed, and nothing
      // in this class removes it.
      safteThreads.add(this);
      try
      {
        device.initAllSAFTEDevices();
      }
      catch (Exception e)
      {
        ToolLib.log.debug("init SAFTE deivce failed ", e);
      }
      finally
      {
        // finally clears the flag even if initialization throws, so getInitStatus can't stay true
        // after run ends.
        initSafte = false;
      }
    }
  }

  /**
   * 监控后台线程
   */
  public class ConfigPoolPane_pollingThread
      extends IftThread
  {
    int type = 0;
    public final static int type_infor = 0;
    public final static int type_config = 1;
      /**
       * Seconds between passes; sleep is given milliseconds, so the next pass begins about 30
       * seconds after the previous one finishes.
       */
      int sleepTime = 30;
    ConfigPoolPane_pollingThread(int type){
        super();
        this.type=type;
    }

    /**
     * Loops while running: refresh, then sleep; when paused it waits on its own monitor, which the
     * synchronized run supplies and releases only while waiting, not while sleeping. A stop state
     * ends the loop, and an interrupt during sleep or wait ends the thread.
     */
    public synchronized void run()
    {
        try
        {
            while (true)
            {
                if(status==STATUS_RUN){
                      getTableVector();
                      sleep(sleepTime * 1000);
                }else if(status==STATUS_PAUSE){
                    wait();
                }
                //quit thread
                if(status==STATUS_STOP) break;
            }
          ToolLib.log.debug("ConfigPoolPane_pollingThread Stop ");
      }
      catch (InterruptedException ex)
      {
          ToolLib.log.debug(ex);
      }
    }
    /**
     * Walks the rows of the main pool table. A pool in migration first has its pool data and media
     * extents refreshed; then each of its virtual volumes is refreshed, its available size reset
     * from the current value, the table redrawn and both panes' element views reinitialized. If a
     * refresh fails with EIException status 0xFFFF, the pool pane is reinitialized once after the
     * loop.
     */
    private void getTableVector()
    {
      int row = 0;
        String errPool = null;
        Collection deviceMgrs = new ArrayList(deviceMgrList.values());
        for (row = 0; row < getDefaultTableModelPool().
         getRowCount(); row++)
        {
         try
         {
           // Column 0 gives back the stored key, since DefaultTableModelPool returns the key for
           // that column.
           String poolInfo = (String) getDefaultTableModelPool().getValueAt(row, 0);
           if (poolInfo==null) continue;
           SAS pool = (SAS) ToolLib.getPool(MainFrame.this,
               poolInfo.split("[/]"));
            if (pool==null) continue;
            //Check if pool is in migration,
           if (ToolLib.isPoolInMigration(MainFrame.this, pool,false)) {
             //update Pool
             pool.device.updateSAS(pool, false);
             pool.device.refreshMediaExtents(pool.getSASUid());
           }
           try{
               //update BAT only
               Collection bats=pool.getBelongBAT();
               BAT bat=null;
               for (Iterator bit=bats.iterator();bit.hasNext();){
                   bat=(BAT)bit.next();
                   try{
                         // A failure updating one volume is ignored so the others are still
                         // updated.
                         bat.device.updateBAT(bat,false);
                   }catch(Exception e){
                   }
               }

                 //update pool size
                 pool.setPoolAvailableSize(pool.getPoolAvailableCurrentSize());
                 getDefaultTableModelPool().fireTableDataChanged();
                 //update the information about Pool
                 getInformationPane().initElement();
                 getConfigPoolPane().initElement();
           }catch(Exception e){
                  //act on pool
                 e.printStackTrace();
                 if (e instanceof EIException) {
                     if ( ( (EIException) e).status == 0xFFFF) {
                         //Find The pool to be destroyed
                         errPool = poolInfo;
                     }
                 }
           }
         }
         catch (Exception e)
         {}
        }//for


        // errPool keeps the last failing pool's key, but only its presence matters: one
        // reinitialization covers every failure in the pass.
        if (errPool != null) {
            getConfigPoolPane().initValue();
        }

    }
  }

    
    /**
     * 更新 SnapshotPane, 因為快照需要定時做更新
     */
    public class SnapshotPane_pollingThread extends IftThread
    {
        int type = 0;
        public static final int type_vv = 0, type_si = 1;
        int sleepTime = 1 * 60;// 預設跑1分鐘
        SnapshotPane_pollingThread(int type)
        {
            super();
            this.type = type;
        }
        
        /**
         * Same run, pause and stop cycle as the pool polling thread, written as a do-while that
         * checks for stop after each step; each pass picks the next sleep time.
         */
        public synchronized void run()
        {
            try
            {
                do
                {
                    if (status == STATUS_RUN)
                    {
                        getTableVector();
                        sleep(sleepTime * 1000);
                    }
                    else if (status == STATUS_PAUSE)
                    {
                        wait();
                    }
                }
                while (status != STATUS_STOP);
                
                ToolLib.log.debug("SnapshotPane_pollingThread Stop ");
            }
            catch (InterruptedException e)
            {
                ToolLib.log.debug(e);
            }
        }
        
        /**
         * For every row of the snapshot table it updates each SMP tied to that snapshot's volume
         * and, when that volume is rolling back and has at least one SMP, asks for a faster and
         * fuller refresh. Type 0 threads then update reclaim state when supported and refresh the
         * selected volume's data. Finally the sleep becomes 20 seconds if a rollback or tiered
         * migration was seen, otherwise 60.
         */
        private void getTableVector()
        {
            String selectedSnapshotItem = null;
            boolean refreshVVConfig = false;
            int fastPollFlag = 0;// 0:正常, 1:加快 polling
            
            int detectMigration = 0;// 0:沒事, 1:有狀況
            
            new ArrayList(MainFrame.this.deviceMgrList.values());
            for (int j = 0; j < MainFrame.this.getSnapshotPane().getJTableSnapshot().getRowCount(); j++)
            {
                try
                {
                    String selectedSnapshotStr = (String) MainFrame.this.getSnapshotPane()
                        .getJTableSnapshot().getValueAt(j, 0);
                    if (selectedSnapshotStr == null)
                    {
                        continue;
                    }
                    BAT selectSnapshot = ToolLib.getVirtualSnapshot(MainFrame.this, selectedSnapshotStr
                        .split("[/]"));
                    if (selectSnapshot != null)
                    {
                        try
                        {
                            ArrayList list = (ArrayList) ToolLib.getSMPList(MainFrame.this, selectSnapshot
                                .getBATUid());
                            
                            for (int i = 0; i < list.size(); i++)
                            {
                                SMP aSMP = (SMP) list.get(i);
                                if (aSMP != null)
                                {
                                    aSMP.device.updateSMP(aSMP);
                                }
                                //VV 在 rollback 中, 要重刷並加快 polling
                                if (selectSnapshot.vvRollbackInProgress())
                                {
                                    refreshVVConfig = true;
                                    fastPollFlag = 1;
                                }
                                
                            }
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                            if (e1 instanceof EIException
                                && ((EIException) e1).status == 0x0000ffff)
                            {
                                String invalidSnapshotStr = selectedSnapshotStr;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                
                }
                
            }
            //如果有甚麼更新, 一律來解決
            if (selectedSnapshotItem != null)
            {
                MainFrame.this.getSnapshotPane().initValue();
            }
            
            if (refreshVVConfig)
            {
                MainFrame.this.getSnapshotPane().getDefaultTableModelSnapshot().fireTableDataChanged();
                MainFrame.this.getDefaultTableModelVV().fireTableDataChanged();
                MainFrame.this.getConfigVirtualVolumePane().initDetail();
                MainFrame.this.getSnapshotPane().initSnapshot();
            }
            
            if (type == type_vv)
            {
                // Reclaim polling runs only when the supportReclaim setting is true, and for each
                // volume only when its device supports reclaim and is reached in-band.
                if (IFTParameter.getSets("supportReclaim").equals("true"))
                {
                    for (int j = 0; j < MainFrame.this.getConfigVirtualVolumePane().getJTableVirtualVol()
                        .getRowCount(); j++)
                    {
                        try
                        {
                            String vvID = (String) MainFrame.this.getConfigVirtualVolumePane().getJTableVirtualVol()
                                .getValueAt(j, 0);
                            BAT vv = null;
                            
                            if ((vv = ToolLib.getVirtualVol(MainFrame.this, vvID.split("[/]"))) != null)
                            {
                                //先拿到壓縮中的資訊. 
                                if (vv.device.supportReclaim() && vv.device.getAgent().inband)
                                {
                                    Vector vtemp = ToolLib.getReclaimVolStatus(MainFrame.this, vv);
                                    // The first three status values decide the state: values 5, 10
                                    // and 20 mark the volume reclaiming and store the whole vector
                                    // as its info, while -1 in any of them, or an empty vector,
                                    // marks it not reclaiming.
                                    if (vtemp.size() > 0)
                                    {
                                        long vv3 = Long.parseLong(vtemp.elementAt(0).toString());
                                        long vv4 = Long.parseLong(vtemp.elementAt(1).toString());
                                        long vv5 = Long.parseLong(vtemp.elementAt(2).toString());
                                        if (vv3 != -1 && vv4 != -1 && vv5 != -1)
                                        {
                                            vv.setReclaiming(true);// 設定為正在壓縮當中
                                            vv.setReclaimInfo(vtemp);
                                        }
                                        else
                                        {//沒有在壓縮
                                            vv.setReclaiming(false);
                                        }
                                    }
                                    else
                                    {
                                        vv.setReclaiming(false);
                                    }
                                }
                                
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // The volume details are reinitialized once after all rows, not per volume.
                    MainFrame.this.getConfigVirtualVolumePane().initDetail();
                }
                ToolLib.log.debug("Refresh pie chart... ");
                // The selected volume's pool, BAS and the volume itself are refreshed in that
                // order before its detail view is rebuilt; a tiered migration on a pool that
                // supports tiering makes the next pass come sooner.
                BAT selectedVV = MainFrame.this.getConfigVirtualVolumePane().getSelectedVirtualVol();
                
                if (selectedVV != null)
                {
                    Device udev = selectedVV.device;
                    
                    BAS sbms = selectedVV.getOwnBAS();
                    SAS ownSaid = selectedVV.getOwnSAS();
                    
                    try
                    {
                        if (ownSaid != null)
                        {
                            udev.refreshEIObjectData(ownSaid);
                        }
                        if (sbms != null)
                        {
                            udev.refreshEIObjectData(sbms);
                        }
                        if (selectedVV != null)
                        {
                            udev.refreshEIObjectData(selectedVV);
                            //是否需要設定 migration
                            if ( ToolLib.isStorageTieringSupport(MainFrame.this,ownSaid) && selectedVV.isDataTieredMigrationInProgress())
                            {
                                detectMigration = 1;
                            }
                            MainFrame.this.getConfigVirtualVolumePane().initDetail(selectedVV);
                        }
                    }
                    catch (Exception e)
                    {
                        ToolLib.log.debug("init BAS, SAS fail ", e);
                    }
                }
                
            }
            
            //睡眠時間快慢的設定. 放在最後
            if (fastPollFlag != 0 || detectMigration != 0)
            {
                //如果需要做 polling 快一點的, 這邊動作作快一點, 以免使用者等太久.
                sleepTime = 20;
            }
            else
            {
                sleepTime = 1 * 60;
            }
            
        }
        
    }
    
    //處理關閉視窗的事件
    class Frame1WindowListener
    extends WindowAdapter
    {
        /**
         * Routes the window's close button to closeApp, which may refuse to exit while background
         * jobs run or ask about saving first.
         */
        public void windowClosing(WindowEvent e)
        {
            if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                closeApp();
            }
        }
    } //class Frame1WindowListener
    
    /**
     * Chooses node icons by comparing each node's label with localized text, so after a language
     * switch nodes are matched against the new texts. A first chain picks leaf icons for pool,
     * volume, snapshot, mirror and schedule nodes; a second chain may then set the root, section
     * or wizard icon, and nodes matching neither keep the default icon.
     */
    class JTree1Renderer
    extends DefaultTreeCellRenderer
    {
        
        public String leafString = "";
        public JTree1Renderer()
        {
        }
        
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;// 當前處理的節點
            if (leaf && node != null)
            {
                
                // leafString keeps the label of the last leaf rendered, so its value depends on
                // the order cells are painted.
                leafString = node.getUserObject().toString();
            }
            
            /////////////// Configuration Icon
            if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Pool")))
            {// 如果是葉節點的Pool
                setIcon(getImageIcon("treeConfigurationPool"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_VirtualVol")))
            {// 如果是葉節點的Virtual Volume
                setIcon(getImageIcon("treeConfigurationVV"));
            }
            /////////////// DataService Icon
            else if (leaf && node.getUserObject().equals("SnapshotSheets"))
            {// 如果是葉節點的Snapshot
                // The literal SnapshotSheets label gets the snapshot icon as well as the localized
                // snapshot label.
                setIcon(getImageIcon("treeDataServiceSnapshot"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Snapshot")))
            {// 如果是葉節點的Snapshot
                setIcon(getImageIcon("treeDataServiceSnapshot"));
            }
            else if (leaf
                && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_VolumeCopyMirror")))
            {// 如果是葉節點的Mirror
                setIcon(getImageIcon("treeDataServiceVM"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Schedules")))
            {// 如果是葉節點的Schedules
                setIcon(getImageIcon("treeDataServiceSchedule"));
            }
            if (node.getUserObject().equals(IFTParameter.getSets("productName_VirtualStrMgr")))
            {// 如果是根節點
                setIcon(getImageIcon("treeRootVirtualStorageMgr"));
            }
            else if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_information")))
            {// 如果是 Information 節點
                setIcon(getImageIcon("treeInformation"));
            }
            else if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_configuration")))
            {// 如果是 Configuration 節點
                setIcon(getImageIcon("treeConfiguration"));
            }
            else if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_dataService")))
            {// 如果是 DataService 節點
                setIcon(getImageIcon("treeDataService"));
            }
            else if (leaf && node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_QuickSetup")))
            {// 如果是葉節點的QuickSetup
                setIcon(getImageIcon("treeWizard"));
            }
            
            return this;
            
        } // public Component getTreeCellRendererComponent
    } //class JTree1Renderer
    
    /**
     * Colors a cell red with a failure tooltip when the row key resolves to a pool whose element
     * has a fatal failure, to a volume in such a pool, or to a snapshot whose showBADonGUI is
     * true; a healthy match sets black with an empty tooltip. The checks run in that order, so a
     * later match overrides an earlier one.
     */
    public class ColorRenderer
    extends IftTableCellRenderer
    {
        ColorRenderer()
        {
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            //如果 LD error, 需要擲為 紅色, 並且有 tool tip 提示.
            String poolUid = null;
            try
            {
                // Column 0 must hold the key; an exception reading it is printed and the cell
                // keeps what the base renderer set.
                poolUid = (String) table.getValueAt(row, 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return this;
            }
            SAS said = null;
            BAT vv = null, vs = null;
            // Only keys with exactly three slash-separated parts are checked, so a/b/c is looked
            // up and a/b is not.
            if (poolUid != null && !poolUid.equals("") && poolUid.split("[/]").length == 3)
            {
                said = ToolLib.getPool(MainFrame.this, poolUid.split("[/]"));
                if (said != null)
                {
                    if (ToolLib.isPoolElementFatalFail(MainFrame.this, said))
                    {
                        setForeground(Color.red);//改為紅色
                        setToolTipText(IFTParameter.getProperty("poolPane_tableCol_LDFail"));
                    }
                    else
                    {
                        setForeground(Color.BLACK);
                        setToolTipText("");
                    }
                }
            }
            vv = null;
            if (poolUid != null && !poolUid.equals("") && poolUid.split("[/]").length == 3)
            {
                vv = ToolLib.getVirtualVol(MainFrame.this, poolUid.split("[/]"));
                SAS pool = null;
                if (vv != null)
                {
                    if ((pool = vv.getOwnSAS()) != null
                        && ToolLib.isPoolElementFatalFail(MainFrame.this, pool))
                    {
                        setForeground(Color.red);//改為紅色
                        setToolTipText(IFTParameter.getProperty("poolPane_tableCol_LDFail"));
                    }
                    else
                    {
                        setForeground(Color.BLACK);
                        setToolTipText("");
                    }
                }
            }
            vs = null;
            if (poolUid != null && !poolUid.equals("") && poolUid.split("[/]").length == 3)
            {
                vs = ToolLib.getVirtualSnapshot(MainFrame.this, poolUid.split("[/]"));
                //虛擬快照資料, 判斷有沒有 bad SI
                if (vs != null )
                {
                    if (vs.showBADonGUI())
                    {
                        setForeground(Color.RED); //紅色字體. 裡面有 badSI
                        setToolTipText(IFTParameter.getProperty("snapshotPane_tableCol_InvalidSI"));
                    }
                    else
                    {
                        setForeground(Color.BLACK);
                        setToolTipText("");
                    }
                }
            }
            
            return this;
        }
    }
    
    public class MyDefaultTableModelScheduleEvent
    extends DefaultTableModel
    {
        /**
         * Rows hold an event key whose first slash part names the schedule server. Columns are
         * key, the server's agent IP, the event type as localized text, the time through
         * FORMAT_TIME2 and the message. A missing event blanks every column, the key included, and
         * any exception is logged and shows the key.
         */
        public Object getValueAt(int row, int column)
        {
            String schedule_eventUID = "";
            try
            {
                // Rows past the end give empty text instead of an exception.
                if (row > dataVector.size() - 1)
                    return "";
                Vector v = (Vector) dataVector.elementAt(row);
                if (v.size() < 1)
                    return "";
                schedule_eventUID = (String) v.elementAt(0);
                
                ScheduleMgr ndmpMgr = ToolLib.getScheduleMgr(MainFrame.this, schedule_eventUID.split("[/]")[0]);
                nEvent eve = ToolLib.getScheduleEvent(MainFrame.this, schedule_eventUID.split("[/]"));
                if (eve == null)
                {// 如果沒有event, 就空白
                    switch (column)
                    {
                        case 0:
                            return "";
                        default:
                            return "";
                    }
                }
                switch (column)
                {
                    case 0:
                        return schedule_eventUID;
                    case 1:
                        return ndmpMgr.getAgentIp();
                    case 2:
                        // Types 3 and 7 both read as error, and type numbers not listed give empty
                        // text.
                        switch (eve.type)
                        {
                            case 1:
                                return IFTParameter.getProperty("schedulesPane_tableValue_TakeSnapshot");
                            case 2:
                                return IFTParameter.getProperty("schedulesPane_tableValue_PruneSnapshot");
                            case 3:
                            case 7:
                                return IFTParameter.getProperty("schedulesPane_tableValue_Error");
                            case 4:
                                return IFTParameter.getProperty("schedulesPane_tableValue_SyncVol");
                            case 5:
                                return IFTParameter.getProperty("schedulesPane_tableValue_SplitVolume");
                            case 6:
                                return IFTParameter.getProperty("schedulesPane_tableValue_SyncSplit");
                            case 8:
                                return IFTParameter.getProperty("schedulesPane_tableValue_CopyVol");
                            case 9:
                                return IFTParameter.getProperty("schedulesPane_tableValue_Async");
                            case 10://做第二層的 storage tiering.
                                return IFTParameter.getProperty("schedulesPane_tableValue_migration");
                            default:
                                return "";
                        }
                    case 3:
                        return FORMAT_TIME2.format(new Date(eve.time));
                    case 4:
                        return eve.msg;
                    default:
                        return schedule_eventUID;
                }
                
            }
            catch (Exception e)
            {
                ToolLib.log.debug("MyDefaultTableModelScheduleEvent ", e);
                return schedule_eventUID;
            }
            
        }
    }

    /**
     * One startup pass per resume: wait for each device manager to load or fail, drop failed
     * managers, complete the data objects, rebuild the language menu, apply language and help,
     * fill the panes, set status 2, finish the splash, hide the progress dialog, then pause and
     * start an OutputInforThread.
     */
    public class GUIThread extends IftThread {

        String args[] = null;

        void setArgs(String s[]) {
            this.args = s;
        }

        public synchronized void run() {
            try {
                while (true) {
                    if (status == STATUS_RUN) {
                        // Ensures the frame exists before anything else; on the first pass this
                        // builds and shows it.
                        MainFrame.this.getJFrame1();
                        Map failed = Collections.synchronizedMap(new HashMap());
                        // When the os.version property starts with SUNOS and the splash is below
                        // 90, the splash is raised and focused after a 200 ms pause.
                        if (System.getProperty("os.version").toUpperCase().startsWith("SUNOS")&&
                                (MainFrame.this.getSplashWindow()!=null)){
                            if (MainFrame.this.getSplashWindow().getProgress()<90){
                                try{Thread.sleep(200);}catch (InterruptedException e){}
                                MainFrame.this.getSplashWindow().toFront();
                                MainFrame.this.getSplashWindow().requestFocus();
                            }
                        }
                        for (Iterator iter = deviceMgrList.keySet().iterator(); iter.hasNext();) {
                            String uid = (String) iter.next();
                            VSMDeviceMgr deviceMgr = (VSMDeviceMgr) deviceMgrList.get(uid);
                            // wait until the device is loaded or its initialization failed
                            while (true) {
                                if (deviceMgr.getInitStatus() == VSMDeviceMgr.STATUS_INIT_FAIL) {
                                    failed.put(uid, deviceMgr);
                                    break;
                                }
                                if ((deviceMgr.getDevice() != null) && (deviceMgr.getDevice().isRefresh()==false)) {
                                    // Every pass starts one InitSafteThread per loaded device, so
                                    // each refresh starts new ones.
                                    new InitSafteThread(deviceMgr.getDevice()).start();
                                    break;
                                }
                                // Each device is polled every two seconds with no time limit, one
                                // device after another, so a slow device delays checking the rest.
                                Thread.sleep(2000);
                            }
                        }
                         // Pool and tier checks run before failed managers are removed, so at this
                         // point deviceMgrList still holds the failed managers.
                         ToolLib.checkPoolAndAssignLD( MainFrame.this);
                         ToolLib.checkPoolAndAssignTier(MainFrame.this);
                         // Failed managers are removed only after the key-set loop, since removing
                         // from a HashMap while iterating its keys throws
                         // ConcurrentModificationException.
                         for (Iterator iter = failed.keySet().iterator(); iter.hasNext();) {
                            String uid = (String) iter.next();
                            deviceMgrList.remove(uid);
                            filteredDeviceMgrList.remove(uid);
                        }
                        ToolLib.completeTheSMSObjects(deviceMgrList);
                        
                        for (Iterator iter = deviceMgrList.values().iterator(); iter.hasNext();) {
                            VSMDeviceMgr deviceMgr = (VSMDeviceMgr) iter.next();
                            ToolLib.log.debug("SMPList completed "+ new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(32)));
                            // Objects of type 22 are cast to BAS below; each BAS has its tier
                            // attributes completed, and a nonzero result is only logged.
                            ArrayList bases =  new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(22));
                            for (Iterator iterator = bases.iterator(); iterator.hasNext();) {
                                BAS base = (BAS) iterator.next();
                                int res_ =   ToolLib.completeBASTierAttribute(MainFrame.this, base);
                                if (res_ !=0) {
                                    ToolLib.log.debug("BAS " + base.getBASIdString()+", completeBASTierAttribute fail ");
                                }
                            }
                            ToolLib.checkDataServiceAndGarbageCollection( MainFrame.this, deviceMgr.getDevice());
                            deviceMgr.setInitStatus(2);
                        }
              
                        if (IFTParameter.getSets("OutbandFlush").equals("true")) {
                            ToolLib.initScheduleServer(MainFrame.this);
                            ToolLib.log.debug("refresh scheMgrList " + scheduleServerList);
                        }
                        // The language menu is rebuilt from scratch on every pass, and m_langMap
                        // entries are replaced by new items under the same keys.
                        MainFrame.this.getJMenuLanguage().removeAll();
                        int i = 1;
                        // one menu item per numbered language entry of the language settings
                        while (true) {
                            // The numbered keys share the defaultLang-based key minus its last
                            // character: defaultLang lang2 gives virtualMgrLang2, prefix
                            // virtualMgrLang, and the loop reads virtualMgrLang1, virtualMgrLang2
                            // and on until one is missing. Each value needs at least three comma
                            // parts: language code, action command and menu text.
                            final String key = "virtualMgr" + IFTParameter.langSetting.getProperty("defaultLang").replaceAll("l", "L");
                            final String preKey = key.substring(0, key.length() - 1);
                            final String value = preKey + (i);

                            String itemInfo = IFTParameter.langSetting.getProperty(value);
                            if (itemInfo == null) {
                                break;
                            }

                            final String[] strArray = itemInfo.split("[,]");
                            final JMenuItem mi = new JMenuItem();
                            mi.setActionCommand(strArray[1]);
                            mi.setText(strArray[2]);

                            mi.addActionListener(new java.awt.event.ActionListener() {

                                public void actionPerformed(java.awt.event.ActionEvent e) {

                                    // The listener switches the language setting, then relabels
                                    // everything through setText.
                                    IFTParameter.setLanguage(value, strArray[0], strArray[1]);
                                    MainFrame.this.setText();
                                    MainFrame.this.revalidate();
                                }
                            });

                            m_langMap.put(value, mi);
                            MainFrame.this.getJMenuLanguage().add(mi);
                            i++;
                        }
                        // Status 1 means a refresh started this pass, so the language the user
                        // picked is kept instead of being reset from the startup arguments.
                        if (MainFrame.this.myStatus != 1) {
                            MainFrame.this.initLanguageCode(args);
                        }
                        MainFrame.this.initHelp();
                        MainFrame.this.initGUI();
                        MainFrame.this.setStatus(2, "");
                        MainFrame.this.getSplashWindow().setProgress(100);
                        MainFrame.this.getProgressMessage().setVisible(false);
                        // After setPause the loop sees the paused state and waits until a refresh
                        // resumes it.
                        this.setPause();                    
                        ToolLib.OutputInforThread oit = new ToolLib.OutputInforThread(MainFrame.this);
                        oit.start();
                    } else if (this.status == STATUS_PAUSE) {
                        this.wait();
                    }

                    if (this.status == STATUS_STOP) {
                        break;
                    }
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public class MyDefaultTableModelSchedule extends DefaultTableModel {

        /**
         * Rows hold a schedule key whose first slash part names the schedule manager. The first
         * rule is treated as the primary one; columns give its name, the target objects, the type
         * and rule kind, the status, last and next start, interval, period and start time. This
         * method has no catch, so an exception goes to the caller.
         */
        public Object getValueAt(int r, int c) {
            if (r > dataVector.size() - 1) {
                return null;
            }

            Vector row = (Vector) dataVector.elementAt(r);
            if (row.size() < 1) {
                return "";
            }

            String key = (String) row.elementAt(0);
            Schedule s = ToolLib.getSchedule(MainFrame.this, key.split("[/]"));
            ScheduleMgr mgr = ToolLib.getScheduleMgr(MainFrame.this, key.split("[/]")[0]);
            if (s == null) {
                return c == 0 ? key : "";
            }
            
            // s.rules must hold at least one rule, since get(0) on an empty list throws.
            Rule rule = (Rule) s.rules.get(0);
            switch (c) {
                case 0: {
                    return key;
                }
                case 1: {
                    return ((Rule) s.rules.get(0)).name;
                }
                case 2: {
                    String selected[] = key.split("[/]");
                    List schedules = new ArrayList(mgr.getSchedules());                  
                    // For async schedules the targets come from all schedules of the same group
                    // with a matching async type: when this one's type starts with STARTASYNCSNAP
                    // only STARTASYNCSNAP and STARTASYNCSNAPS qualify, otherwise any type starting
                    // with STARTASYNC.
                    if (ToolLib.isAsyncSche(s)){
                        boolean bTake = s.bu_type.startsWith("STARTASYNCSNAP");
                        ArrayList xs = new ArrayList();
                        for (Iterator iter = schedules.iterator(); iter.hasNext();) {
                            Schedule ass = (Schedule) iter.next();
                            if ((bTake &&(ass.bu_type.equals("STARTASYNCSNAP")||ass.bu_type.equals("STARTASYNCSNAPS"))
                                    ||(!bTake && (ass.bu_type.startsWith("STARTASYNC")||ass.bu_type.startsWith("STARTASYNCS")))

                                    )
                                &&(ass.group ==s.group)
                                ){
                                xs.add(ass.targetAuth.pwd.toUpperCase());
                            }
                        }
                        if (xs.size()>0){
                            StringBuffer sbtmp= new StringBuffer();
                            for (int i=0; i<xs.size(); i++){
                                // The part after the first plus sign of targetAuth.pwd is parsed
                                // as a decimal SMP id, so X+12 gives id 12.
                                long smpId = Long.valueOf(xs.get(i).toString().split("[+]")[1]);
                                SMP smp = (SMP)ToolLib.getSMPObject(MainFrame.this, smpId);
                                if (smp!=null) {
                                    sbtmp.append(" "+smp.getName()+" ("+smp.getSMPIdString()+")");
                                    if (i!=xs.size()-1){
                                        sbtmp.append(",");
                                    }
                                }
                            }
                            if (sbtmp.length()>0){
                                return     IFTParameter.getProperty("schedulesPane_tableValue_SMP")+":" +sbtmp.toString();
                            }else{
                                return     "N/A";
                            }                          
                        } else {
                            return     "N/A";
                        }
                    } else  if (ToolLib.isVMMainSche(s) || s.bu_type.equals("VOLUMECOPY")){
                        try{
                            long smpId = Long.valueOf(s.targetAuth.pwd.split("[+]")[1]);
                            SMP smp = (SMP)ToolLib.getSMPObject( MainFrame.this,  smpId);
                            if (smp!=null) {
                                return     IFTParameter.getProperty("schedulesPane_tableValue_SMP")+": "+ smp.getName()+" ("+smp.getSMPIdString()+")" ;
                            } else {
                                return     "N/A";
                            }
                        }catch (Exception ex){ex.printStackTrace();}
                    } else if (ToolLib.isPoolSche(s)){
                        // Pool schedules hold the pool id as the whole pwd text; a missing pool
                        // falls through to the type text.
                        SAS sas =(SAS)ToolLib.getSASObject(MainFrame.this, Long.valueOf(s.targetAuth.pwd));
                        if(sas !=null){
                            return  IFTParameter.getProperty("schedulesPane_tableValue_Pool") + ": "+ sas.getName()+" ("+sas.getSASIdString()+")" ;
                        }                           
                    }else{
                        // Other schedules list the volumes owning the BAS ids found in CREATEBAT
                        // and CREATEBATS schedules of the same group.
                        List bas = new ArrayList();
                        for (Iterator iter = schedules.iterator(); iter.hasNext();) {
                            Schedule ass = (Schedule) iter.next();
                            if ((ass.bu_type.equals("CREATEBAT")||ass.bu_type.equals("CREATEBATS"))
                                &&(ass.group ==s.group)){
                                // add(0, ...) puts each later schedule's id first, so names appear
                                // in reverse of the manager's schedule order.
                                bas.add(0, ass.targetAuth.pwd.toUpperCase());
                            }
                        }
                        if (bas.size()>0){
                            StringBuffer sbtmp= new StringBuffer();
                            for (int i=0; i<bas.size(); i++){
                                long basid = Long.valueOf((String)bas.get(i));
                                BAS basObject = ToolLib.getBASObject(MainFrame.this, basid);
                                BAT bat = null;
                                if (basObject!=null) {
                                    bat =basObject.getOwnVirtualVolume();
                                    if (bat!=null){
                                        sbtmp.append(" "+bat.getName()+" ("+bat.getBATIdString() +")");
                                        if (i!=bas.size()-1){
                                            sbtmp.append(",");
                                        }
                                    }    
                                }
                            }
                            if (sbtmp.length()>0){
                                return     IFTParameter.getProperty("schedulesPane_tableValue_VV")+":" +sbtmp.toString();
                            }else{
                                return     "N/A";
                            }                              
                        }else {
                            return     "N/A";
                        }
                        
                    }
                }
                // column 2 falls back to the schedule type description when no target is found
                case 3: {
                    String ret = "";
                    String type;
                    if (s.bu_type.equals("CREATEBAT")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_takeSI");
                    } else if (s.bu_type.equals("VOLUMECOPY")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_VC");
                    } else if (s.bu_type.equals("STARTSYNC")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_sync");
                    } else if (s.bu_type.equals("STARTSPLIT")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_splitThenSync");
                    } else if (s.bu_type.equals("STARTASYNC")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_async");
                    } else if (s.bu_type.equals("STARTASYNCSNAP")) {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_asyncTakeSI");
                    } else if (s.bu_type.equals("SASMIGRATE")) {
                        // SASMIGRATE reads the priority from the second rule's every_time, so the
                        // schedule needs at least two rules; the priority 5 branch is used when
                        // that element is null.
                        Rule other = (Rule) s.rules.get(1);
                        if (other != null) {
                            type = IFTParameter.getProperty("schedulesPane_tableValue_migration") + ", Priority: "
                                    + ToolLib.getSASMigrationPriorityString(other.every_time);
                        } else {
                            type = IFTParameter.getProperty("schedulesPane_tableValue_migration") + ", Priority: "
                                    + ToolLib.getSASMigrationPriorityString(5);
                        }
                    } else {
                        type = IFTParameter.getProperty("schedulesPane_tableValue_prune");
                    }
                    // Type 3 with every_time 5 gives the type text plus More than 5; type 4
                    // divides seconds by 86400, so 1209600 reads Expire before 14 days. Other rule
                    // types show Unknown.
                    switch (rule.type) {
                        case 0:
                            ret = type + ", Once";
                            break;
                        case 1:
                            ret = type + ", Interval";
                            break;
                        case 2:
                            ret = type + ", Repeatedly";
                            break;
                        case 3:
                            ret = type + ", More than " + rule.every_time;
                            break;
                        case 4:
                            ret = type + ", Expire before " + String.valueOf(rule.every_time/86400)+" days";
                            break;
                        default:
                            ret = "Unknown";
                            break;
                    }                        
                    return ret;
                }
                case 4: {
                    String ret= "";
                        int PATHid=0;
                        // The path id is the third slash part of targetAuth.id, or the whole id
                        // when it has no slash; a non-numeric value throws NumberFormatException
                        // out of getValueAt.
                        if (s.targetAuth.id.indexOf("/") != -1) {
                            String array[] = s.targetAuth.id.split("[/]");
                            PATHid = Integer.valueOf(array[2]).intValue();
                        }else{
                            PATHid =Integer.valueOf(s.targetAuth.id).intValue(); 
                        }

                        // Status 2 text depends on the type: CREATEBAT, DELBAT, VOLUMECOPY, pool
                        // migration or sync; 0, 1, 3 and 4 map to the finish, on-schedule, error
                        // and disabled texts, and other values give an empty cell.
                        switch (s.status){
                            case 2:
                                if (s.bu_type.startsWith("CREATEBAT")){
                                    ret= IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_CreateBAT");                                   
                                }else if (s.bu_type.startsWith("DELBAT")){
                                    ret= IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_DelBAT");                                   
                                }else if(s.bu_type.equals("VOLUMECOPY")) {                          
                                    ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Copying");                                 
                                } else{
                                    if( ToolLib.isPoolSche(s))  {
                                        ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Migrating");                                 
                                    }else {
                                        ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Syncing");                                 
                                    }
                                }
                                break;
                            case 0:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Finish");                                
                                break;
                            case 3:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Error");                                
                                break;
                            case 1:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_OnSche");                                
                                break;
                            case 4:
                                ret = IFTParameter.getProperty("schedulesPane_tableValue_PruneRuletable_Disable");                                
                                break;
                        }

                    return ret;
                }
                case 5: {
                    // Times at or below zero show blank; others are taken as milliseconds since
                    // the epoch by new Date.
                    if (s.last_time <= 0){
                        return "";
                    }else  {
                        return FORMAT_TIME2.format(new Date(s.last_time));
                    }
                }
                case 6: {
                    if (s.next_time <= 0){
                        return "";
                    } else {
                        return FORMAT_TIME2.format(new Date(s.next_time));
                    }
                }
                case 7: {
                    String ret = "";
                        // Only rules of type 1, the interval kind, show a from and to range,
                        // formatted by FORMAT_TIME.
                        if (rule.type == 1) {
                                ret =  FORMAT_TIME.format(new Date(rule.interval_from_time)) + " ~ " + FORMAT_TIME.format(new Date(rule.interval_to_time));    
                        }                      
                    return ret;
                }
                case 8: {
                    String ret = "";

                        // Once-only rules show no period. Period 0 parses every_time back from
                        // ntool.Tool.num2str and shows whole hours from 60 up, so 90 gives 1 Hour;
                        // period 1 shows every n hours; 2 the HH:mm of on_time; 3 weekdays; 4 days
                        // of the month.
                        if (rule.type == 0 ){
                            return "";
                        }                           
                        Calendar cal = Calendar.getInstance();
                        switch (rule.period) {
                            case 0: {
                                int minute = Integer.valueOf(ntool.Tool.num2str(rule.every_time, 2, 10, ' ').trim());
                                if (minute >= 60) {
                                    ret = minute / 60 + " Hour ";
                                } else {
                                    ret = minute + " Minute ";
                                }
                                break;
                            }
                            case 1: {
                                ret = "Every "+ ntool.Tool.num2str(rule.every_time, 2, 10, ' ') + " Hour";
                                break;
                            }
                            case 2: {
                                int hour = rule.every_time / 60;
                                int minute = rule.every_time % 60;
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minute);
                                ret = "Daily"+
                                                        " on "+ FORMAT_HOUR.format(new Date(rule.on_time));
                                break;
                            }
                            case 3: {
                                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
                                // so every_time 2 formats as Mon; further rules of type 1 or 2 add
                                // their weekdays after a comma.
                                cal.set(Calendar.DAY_OF_WEEK, rule.every_time);
                                String result = FORMAT_WEEK.format(cal.getTime());
                                for (int i = 1; i < s.rules.size(); i++) {
                                    Rule other = (Rule) s.rules.get(i);
                                    if (other.type == 1 || other.type == 2) {
                                        cal.set(Calendar.DAY_OF_WEEK, other.every_time);
                                        result += ", " + FORMAT_WEEK.format(cal.getTime());
                                    }
                                }
                                ret= "Weekly on "+result;
                                break;
                            }
                            case 4: {
                                // The first rule's on_time gives the first day of the month, and
                                // every other rule adds its own day, whatever its type.
                                Calendar cc = Calendar.getInstance();
                                cc.setTime(new Date(rule.on_time));
                                String result = String.valueOf(cc.get(Calendar.DATE));
                                for (int i = 1; i < s.rules.size(); i++) {
                                    Rule other = (Rule) s.rules.get(i);
                                    cc.setTime(new Date(other.on_time));
                                    result += ", " + String.valueOf(cc.get(Calendar.DATE));
                                }
                                ret= "Monthly on "+result;    
                                break;
                            }
                        }
                    return ret;
                }
                case 9: {
                        // The start time is the primary rule's on_time through FORMAT_TIME2.
                        return FORMAT_TIME2.format(new Date(rule.on_time));
                }
            }

            // Columns outside 0 to 9 show the key.
            return key;
        }
    }
   

    public class DefaultTableModelPool extends DefaultTableModel {

        /**
         * Rows hold a pool key, resolved first as an online pool, then as an offline SAS, then as
         * any SAS; an unknown key shows in column 0, and any exception gives an empty cell.
         */
        @Override
        public Object getValueAt(int row, int column) {
            String value = "";
            try {
                Vector rowVector = (Vector) dataVector.elementAt(row);
                if (rowVector.size() < 1) {
                    throw new NullPointerException();
                }

                String key = (String) rowVector.elementAt(0);

                SAS sas = ToolLib.getPool(MainFrame.this, key.split("[/]"));
                if (sas==null){
                    sas= ToolLib.getOfflineSAS( MainFrame.this, key.split("[/]"));
                }
                if (sas == null) {
                    sas = ToolLib.getSAS( MainFrame.this, key.split("[/]"));
                }
                if (sas == null) {

                    if (column == 0) {
                        return key;
                    } else {
                        throw new NullPointerException();
                    }
                }

                switch (column) {
                    case 0: {
                        return key;
                    }
                    case 1: {
                        return sas.getName();
                    }
                    case 2: {
                        return sas.getSASIdString();
                    }
                    case 3: {   
                        return Tool.getSizeUnitString(sas.getPoolSize());
                    }
                    case 4: {
                        return Tool.getSizeUnitString(sas.getPoolAvailableSize());
                    }
                    case 5: {
                        // The maximum size shows only on devices that support it; others show the
                        // localized Unknown text.
                        return sas.device.supportESVAMaxSize() ? 
                            Tool.getSizeUnitString(sas.getMaxSize()) : IFTParameter.getProperty("Unknown");
                    }
                    // Scans the pool's media extents: one that is part done, between 1 and 99, or
                    // migrating marks the pool as migrating and supplies the percentage, the last
                    // such extent winning. Creation and deletion flags come only from those
                    // extents whose create-delete state is 0.
                    case 6: {
                        VSMDeviceMgr mgr=ToolLib.getDeviceMgrByUid(MainFrame.this, sas.device.uid);
                        int percentage=0;
                        boolean migrating = false;
                        boolean create = false;
                        boolean delete = false;
                        
                        List mes =sas.getBelongMediaExtent();
                        for (Iterator iterator = mes.iterator(); iterator.hasNext();) {
                            SASMediaExtent me = (SASMediaExtent) iterator.next();
                            ToolLib.log.debug("me " + me.getMediaExtendIdString() +", me.getCreateDeleteState() "+ me.getCreateDeleteState() +", me.getCompletePercentage() "+ me.getCompletePercentage());
                                if ((me.getCompletePercentage()<100 && me.getCompletePercentage()>0)||me.isMigrating()){                                    
                                    if (me.getCreateDeleteState()==0 && me.isCreating() ){
                                        create = true;
                                    }                                    
                                    if (me.getCreateDeleteState()==0 && me.isDeleting() ){
                                        delete = true;
                                    }
                                    migrating =true;
                                    percentage =me.getCompletePercentage();
                                }
                        }
                        
                            java.util.Vector tiersMigrated = mgr.getTierToBeMigratedBySAS(sas.getSASUid());
                            ToolLib.log.debug("migrating "+migrating+", tierVecToBeMigrated " +tiersMigrated);
                            // Progress shows when ToolLib reports the pool in migration, or when
                            // an extent is migrating and either tiers wait to migrate or the pool
                            // reports migration itself. On pools with tiering support the word is
                            // Adding when only creation was seen and the percent is left out at 0;
                            // otherwise it is Migrating with a percent. Above 99 shows 99%, so 100
                            // reads 99% and 40 reads 40%.
                            if (
                                                        ToolLib.isPoolInMigration( MainFrame.this, sas, false)||
                                             ((tiersMigrated!=null|| sas.isPoolInMigration()) && migrating)
                                ) {               
                                    ToolLib.log.debug("getConfigPoolPane().getMigrationPercentage() "+percentage); 
                                if (ToolLib.isStorageTieringEISupport( MainFrame.this, sas)){
                                                value ="Migrating"; 
                                                if (create && !delete){
                                                        value ="Adding";
                                                }
                                                 value += (percentage>0)?" ("+ (percentage >99?"99%":String.valueOf(percentage)+"%")+")":"";
                                }else{
                                                value = "Migrating"  + " (" + (percentage >99?"99%":String.valueOf(percentage)+"%") + ")";  
                                }                                

                            } else{
                                value ="--";
                            }
                        return value;
                    }

                    case 7: {
                        return sas.getStatusString();
                    }
                    case 8: {
                        return sas.getComment();
                    }
                }

                // Columns above 8 show the key.
                return key;
            } catch (Exception e) {
                return "";
            }
        }
    }
}  //@jve:decl-index=0:visual-constraint="58,3"
