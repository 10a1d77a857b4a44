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

public class MainFrame extends javax.swing.JComponent implements SetTextCall
{
    static
    {
      // Runs once when the class loads and comes before the static fields below, so anything
      // created during class initialization that reads this property already sees it.
      System.setProperty("log4j.appName", "VirtulStrMgr");  
    }

    /**
     * Columns of the SMP table; mapSMPTableIndex and mapSMPTableEntry translate between these
     * entries and column positions.
     */
    public enum SMPTableEntry {
      KEY, NAME, TYPE, PRIORITY, PROGRESS, STATUS, DESCRIPTION;
    }

    public static final boolean ENABLE_CUSTOMIZE_LD = true; // customizable Ld
    public static final boolean ENABLE_SPARE_ASSIGN = true; // Spare Assignment in Pool Maintenance
    public static final boolean ENABLE_PREALLOCATE = true; // preallocated vv
    public static final boolean ENABLE_RESTORE_ON_CLOSE = true;

    public static final boolean ENABLE_SHUTDOWN_POOL = true;
    public static final boolean ENABLE_CONFIG_MULTI_TIER_LEVEL = false;
    public static final boolean ENABLE_CREATE_MULTI_TIER_LEVEL = true;
    /**
     * Unlike the other flags this one is not final, so it can be switched at runtime.
     */
    public static boolean ENABLE_MULTI_TIER_LEVEL_COMMAND = false;
    // status
    public static final int STATUS_NO_DEVICE = 0;
    /**
     * Status codes are compared by value and are not contiguous: 3 is not a status.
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
     */
    private int myStatus = STATUS_NO_DEVICE;

    private static UnicodeProperties customHelp = new UnicodeProperties();
    private static UnicodeProperties defaultHelp = new UnicodeProperties();
    private static IftHelp helpObj = new IftHelp();
    /**
     * White; every shared color below starts as this until it is set elsewhere.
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

    private javax.swing.JFrame jFrame1 = null;
    private MinAllocPanel minAllocPanelForCreation = null ;
    private MinAllocPanel minAllocPanelForEdition = null ;
    private MinAllocPanel minAllocPanelForQCreateVV = null ;
    private IftAreaPanel panelStatus = null;
    private javax.swing.JLabel jLabelStatus = new javax.swing.JLabel();
    private javax.swing.JPanel jContentPane = null;
    private javax.swing.JSplitPane jSplitPane1 = null;

    private javax.swing.JMenuBar jJMenuBar = null;
    private javax.swing.JMenu jMenuSystem = null;
    private javax.swing.JMenuItem jMenuItemExit = null;
    private javax.swing.JMenu jMenuHelp = null;

    public javax.swing.JScrollPane actionViewPane = null;

    private javax.swing.JScrollPane jScrollPane1 = null;
    private javax.swing.JTree jTree1 = null;
    private JTree1Renderer jTree1Renderer = null;
    private ColorRenderer colorRenderer = null;
    private javax.swing.tree.DefaultTreeModel treeModel;
    private javax.swing.tree.DefaultMutableTreeNode rootNode;
    private javax.swing.tree.DefaultMutableTreeNode monitorNode;
    private javax.swing.tree.DefaultMutableTreeNode configNode;
    private javax.swing.tree.DefaultMutableTreeNode dataServiceNode;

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
     * The synchronized wrappers guard single calls only; iterating any of these collections still
     * needs a synchronized block on the collection itself.
     */
    private List devEntryList = Collections.synchronizedList(new ArrayList());

    public Map deviceMgrList = Collections.synchronizedMap(new HashMap());
    public Map filteredDeviceMgrList = Collections.synchronizedMap(new HashMap());
    public Map scheduleServerList = Collections.synchronizedMap(new HashMap());

    // to translate number into image
    private Map imageMap = Collections.synchronizedMap(new HashMap());
    public Map agentListForFlush = Collections.synchronizedMap(new HashMap());

    int deviceCount = 0;

    private javax.swing.JMenuItem jMenuLicenseInfo = null;

    //gui setting for localization
    String langCode = "en";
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

    public static String theme = "/pelraNor";

    //menu items
    private JMenuItem jMenuItemRefresh = null ;
    private JMenuItem jMenuItemAbout = null;
    private JMenuItem jMenuItemWhat = null;
    private JMenuItem jMenuItemTopic = null;

    //threads
    private GUIThread guiThread = null;
    private SnapshotPane_pollingThread virtualVolPollingThread = null;
    private SnapshotPane_pollingThread snapshotPollingThread = null;
    private ConfigPoolPane_pollingThread configPoolPollingThread = null ;
    private ConfigPoolPane_pollingThread informationPollingThread = null ;
    private QueueHandlerThread queueThread = null ;
    //events
    private List guiHandlerList = Collections.synchronizedList(new ArrayList());
    private LdListCellRenderer ldListCellRenderer = null;
    private DeviceListCellRenderer deviceListCellRenderer = null ;

    //thread register
    Map threadReg = Collections.synchronizedMap(new HashMap());

    private javax.swing.JMenu jMenuInformation = null;
    private javax.swing.JMenuItem jMenuItemPoolInfo = null;
    private javax.swing.JMenuItem jMenuItemOutSysInfo = null;

    private javax.swing.JMenu jMenuService = null;
    private javax.swing.JMenuItem jMenuItemSnapshot = null;
    private javax.swing.JMenuItem jMenuItemReplication = null;
    private javax.swing.JMenuItem jMenuItemSchedule = null;

    private javax.swing.JMenu jMenuConfiguration = null;
    private javax.swing.JMenuItem jMenuItemPool = null;
    private javax.swing.JMenuItem jMenuItemVirtualVolume = null;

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
     * Filled elsewhere; both stay null until then, so readers must not assume they exist.
     */
    public HashMap<SMPTableEntry, Integer> mapSMPTableIndex = null;
    public HashMap<Integer, SMPTableEntry> mapSMPTableEntry = null;

    public static final SimpleDateFormat FORMAT_TIME;
    public static final SimpleDateFormat FORMAT_TIME2;
    public static final SimpleDateFormat FORMAT_MONTH;
    public static final SimpleDateFormat FORMAT_DAY;
    public static final SimpleDateFormat FORMAT_WEEK;
    public static final SimpleDateFormat FORMAT_HOUR;
    static {
      FORMAT_TIME = new SimpleDateFormat("yyyy MMM dd", Locale.ENGLISH);
      FORMAT_TIME2 = new SimpleDateFormat("EEE, MMM dd HH:mm yyyy", Locale.ENGLISH);
      FORMAT_MONTH = new SimpleDateFormat("MMM", Locale.ENGLISH);
      FORMAT_DAY = new SimpleDateFormat("dd", Locale.ENGLISH);
      FORMAT_WEEK = new SimpleDateFormat("EEE", Locale.ENGLISH);
      FORMAT_HOUR = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    ArrayList safteThreads = new ArrayList();
    private QExpandPool qexpandPoolDialog;
       DefaultTableModel tbmQExpandPools = null;
    private QExpandSummaryDialog qexpandSummary;



        /**
	 * Creates the main frame.
	 *
	 * @param args
	 *                  calling arguments; a default set is used when empty
	 */
	public MainFrame(String[] args) {
	  // Parameters and the default language are set up before initProperty and the controllers are
	  // created.
	  IFTParameter.initParameters();
	  IFTParameter.setDefaultLanguage();
	  initProperty();  // set properties before creating handlers
	  // With no arguments, a built-in argument list is used instead, so the frame can still start.
	  // The list is split on single spaces into the same form as a real command line, and the
	  // order of its tokens is what initCtlrs and initValue read.
	  if (args.length == 0) {
		args = " -classpath virtualStrMgr.jar;propFiles.jar;jh.jar;log4j.jar;JnpcClient.jar pelraNor.MainFrame en,172.18.9.33//524593/524593/58632/false/Test".split("[ ]");
	  }
	  // The controllers are built from args first, then the splash window is shown, so it stays up
	  // while initValue loads the data.
	  initCtlrs(args);
	  (getSplashWindow()).showProgress();
	  initValue( args ) ;
    }

	/**
	 * Initializes the sub panes and schedulers, then shows the frame.
	 */
	private void initGUI() {
		// Texts are applied before the panes are initialized.
		setText();

		// Each pane loads its values first and is then set to its default disabled state.
		getConfigPoolPane().initValue() ;
		getConfigPoolPane().setDefaultDisabled();

		getConfigVirtualVolumePane().initValue() ;
		getConfigVirtualVolumePane().setDefaultDisabled();

		getSnapshotPane().initValue() ;
		getSnapshotPane().setDefaultDisabled();

		getVolumeMirrorPane().initValue();
		getVolumeMirrorPane().setDefaultDisabled();

        // Copies the values to an array. toArray on the synchronized view runs under the map's
        // lock, so the loop below does not need that lock and is not disturbed by concurrent
        // changes to the map. An empty map skips the loop.
        ScheduleMgr[] arySchedMgr = ( ScheduleMgr[] ) scheduleServerList.values().toArray( new ScheduleMgr[0] );
        for( int i = 0 ; i < arySchedMgr.length; i ++ ) {
          // Each scheduler has its own try block, so one that fails does not stop the others.
          // Failures are only logged at debug level.
          try {
            // Schedules are updated before the schedule events are initialized.
            arySchedMgr[i].updateSchedules() ;
            arySchedMgr[i].initScheduleEvent();
          } catch( Exception e ) { ToolLib.log.debug( "init Scheduler ", e );
          }
        }
		// Runs after every scheduler has been updated, so the pane reads their current schedules.
		getSchedulerPane().initValue();

		// The frame is shown, brought to the front and focused only after all panes and schedulers
		// are initialized.
		getJFrame1().setVisible(true);
		getJFrame1().toFront();
		getJFrame1().requestFocus();
		getJFrame1().repaint();
		// Toolbars and popup menus are rebuilt after the frame is visible.
		initMenuItemsAndButtons();
	}

	/**
	 * Rebuilds the toolbars and popup menus of the pool, virtual volume and mirror panes. One try
	 * block covers all three calls, so an exception skips the remaining ones. It is logged at
	 * debug level and not passed on to the caller.
	 */
	public void initMenuItemsAndButtons(){
      try {
        getConfigPoolPane().reInitJJToolBarBar1AndJPopupMenu1() ;
        getConfigVirtualVolumePane().reInitJJToolBarBarAndJPopupMenu1() ;
        getVolumeMirrorPane().reInitJJToolBarBarAndJPopupMenu1() ;
      }catch( Exception e ) { ToolLib.log.debug( "initGUI ", e );}
	}

    /**
     * Re-applies the current status with an empty message.
     */
    public void setStatus() { setStatus( myStatus, "" ) ; }


}
