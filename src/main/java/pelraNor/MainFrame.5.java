package pelraNor;
import java.awt.Dimension;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JDialog;
import pelraNor.dialog.AboutBox;
import pelraNor.dialog.HostLunMap.EditIscsiInitiatorDialog;
import pelraNor.dialog.HostLunMap.EditWwnDialog;
import pelraNor.dialog.HostLunMap.HybridMapSetting;
import pelraNor.dialog.HostLunMap.LunFilterSetting;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.dialog.HostLunMap.NewLunFilterSetting;
import pelraNor.dialog.JDialogMessage;
import pelraNor.dialog.Pool.PoolSpaceConfigDlg;
import pelraNor.dialog.Schedule.RuleDialog;
import pelraNor.dialog.Schedule.RuleDialogVC;
import pelraNor.dialog.Schedule.RuleDialogVM;
import pelraNor.dialog.Schedule.SelectMigrationPoolPane;
import pelraNor.dialog.Schedule.SelectVirtualVolPane;
import pelraNor.dialog.Schedule.SelectVolumePairPane;
import pelraNor.dialog.VirtualVol.FlushEditionDialog;
import pelraNor.dialog.VirtualVol.FlushInformationDialog;
import pelraNor.dialog.VirtualVol.MinAllocPanel;
import pelraNor.dialog.VirtualVol.PartitionPanel;
import pelraNor.dialog.VirtualVol.VVSummaryDialog;
import pelraNor.utl.DeviceListCellRenderer;
import pelraNor.utl.LdListCellRenderer;
import pelraNor.utl.SetTextCall;

/**
 * Every getter here builds its object on the first call and hands back that same instance
 * afterwards. The getters do no locking, so they should all be called from one thread, normally
 * the Swing event dispatch thread.
 */
public class MainFrame extends JComponent implements SetTextCall {

	// Lazily created dialogs, panels and renderers of the main window, and lazily
	// built table column header vectors filled with localized property strings.
	private MinAllocPanel minAllocPanelForCreation = null;
	private MinAllocPanel minAllocPanelForEdition = null;
	private MinAllocPanel minAllocPanelForQCreateVV = null;
	private FlushInformationDialog flushInformationDialog = null;
	private MapInformation mapInfo = null;
	private HybridMapSetting lunMapSetting = null;
	private LunFilterSetting lunFilterSetting = null;
	private NewLunFilterSetting newLunFilterSetting = null;
	
	private PartitionPanel partitionPanel = null;
	private VVSummaryDialog vvSummaryDialog = null;

	private PoolSpaceConfigDlg poolSpaceConfigFrame = null;

	private SelectVirtualVolPane selectVirtualVolPane = null;

	private SelectVolumePairPane selectVolumePairPane = null;

	private SelectMigrationPoolPane selectMigrationPoolPane = null;

	private JDialogMessage dlgMsg = null; 

	private EditWwnDialog editWwnDialog = null;

	private EditIscsiInitiatorDialog editIqnDialog = null;

	private RuleDialog ruleDialog = null;

	private RuleDialogVM ruleDialogVM = null;

	private RuleDialogVC ruleDialogVC = null;

	private AboutBox aboutBox = null;

	private Vector colPool = null;
	private Vector colDev = null;
	private Vector colPurgePolicy = null;
	private Vector colRscLd = null;
	private Vector colSMP = null;
	private Vector colVVCreation = null;
	private Vector colTierSetting = null;
	private Vector colTierInformation = null;
	private Vector colTierReserveRatio = null;
	private Vector colTierRatio = null;
	private Vector colPoolMediaExtent = null;
	private Vector colVirtualVol = null;
	private Vector colSnapsoht = null;
	private Vector colSnapsohtDetails = null;

	private Vector headerVirtualVol = null;

	private Vector colWwn = null;
	private Vector colIqn = null;
	private Vector colScheduleEvent = null;

	private LdListCellRenderer ldListCellRenderer = null;
	private DeviceListCellRenderer deviceListCellRenderer = null;
	private Vector colJbodDev;
	
	
	private FlushEditionDialog flushEditionDialog;
	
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
	 * This panel and the one from getMinAllocPanelForQCreateVV use the same mode 1 but are
	 * separate instances, because a Swing component can sit in only one container at a time.
	 */
	public MinAllocPanel getMinAllocPanelForCreation() {
		if (minAllocPanelForCreation == null) {
			// The unit label gets a fixed 46x22 preferred size only in the mode 1 panels; the
			// edition panel keeps its default size.
			minAllocPanelForCreation = new MinAllocPanel(this, 1);
			minAllocPanelForCreation.getJLabelUnit().setPreferredSize(new Dimension(46,22));
		}
		return minAllocPanelForCreation;
	}
    
	/**
	 * This is the only panel built with mode 2, and its unit label is left at its default size.
	 */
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
	 * Built once with getJFrame1() as owner and empty text in both string arguments, so each
	 * caller must fill the content in before showing it.
	 */
	public JDialogMessage getJDialogMessage() {
		if (dlgMsg == null) {
			dlgMsg = new JDialogMessage(getJFrame1(), "", "", false);
		}

		return dlgMsg;
	}

	/**
	 * A null parent never forces recreation, so the cached dialog is returned with whatever owner
	 * it was first built for; only a non-null parent that differs from the current owner replaces
	 * it.
	 */
	public JDialog getEditWwnDialog(JDialog parent) {
		// Recreate the dialog when it is requested for a different owner
		if (editWwnDialog != null) {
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
	 * A null parent never forces recreation, so the cached dialog keeps its earlier owner; only a
	 * non-null parent that differs from the current owner makes a new EditIscsiInitiatorDialog.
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
    
	/**
	 * Uses the same title key as getMapInformation, so both dialogs show the same title.
	 */
	public HybridMapSetting getLunMapSetting() {
		if(this.lunMapSetting == null){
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
	 * The cached instance is a NewLunFilterSetting, kept apart from the one in
	 * getLunFilterSetting, but callers only see it through the LunFilterSetting type.
	 */
	public LunFilterSetting getNewLunFilterSetting() {
		if(this.newLunFilterSetting == null){
			newLunFilterSetting = new NewLunFilterSetting(this);
    	}
		return newLunFilterSetting;
	}

	/**
	 * The 580x150 preferred size is set only when the panel is created, so later size changes made
	 * by callers stick.
	 */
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
	 * Header vectors are cached and shared, so every table built from one sees any change a caller
	 * makes to it. The localized text is read once on the first call, and later property changes
	 * are not picked up. The first column has a single-space header.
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
	 * Same columns as getColJbodDev but a separate Vector, so changes to one table's header do not
	 * reach the other.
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
	 * These headers are fixed text rather than IFTParameter lookups, so they do not follow the
	 * localized properties.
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
	 * Two single-space header columns come first, so data rows need two leading cells before the
	 * name to stay aligned.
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
	 * No blank leading column here; the name is column 0 and the map column is the last of six.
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

	/**
	 * Eight columns with no blank leading one, so the JBOD column sits at index 3 and the tier
	 * column at index 7.
	 */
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
	 * Nine columns including the leading blank one. This list is not the same as getHeaderOfVV: it
	 * has ID, minimum capacity and description, while getHeaderOfVV has used and images instead.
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

	/**
	 * Eight columns, separate from getColVirtualVol, so row data built for one of these headers
	 * will not line up under the other.
	 */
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
	 * The name column reuses the virtual volume pane's name key instead of a key of its own.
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

	/**
	 * A two-column attribute and value layout with no blank leading column.
	 */
	public Vector getHeaderOfDetails(){
		if(colSnapsohtDetails==null){
			colSnapsohtDetails = new Vector();
			colSnapsohtDetails.add(IFTParameter.getProperty("snapshotPane_tableCol_Attribute"));
			colSnapsohtDetails.add(IFTParameter.getProperty("snapshotPane_tableCol_Value"));
		}
		return colSnapsohtDetails;
	}

	/**
	 * The group column reuses the iSCSI group key, so the WWN and IQN tables show the same text
	 * for that header.
	 */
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
}
