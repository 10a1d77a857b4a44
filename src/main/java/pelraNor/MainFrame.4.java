package pelraNor;
import java.util.Enumeration;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import pelraNor.configuation.ConfigPoolPane;
import pelraNor.configuation.ConfigVirtualVolumePane;
import pelraNor.configuation.InstallWizardPane;
import pelraNor.dataService.SchedulerPane;
import pelraNor.dataService.SnapshotPane;
import pelraNor.dataService.VolumeMirrorPane;
import pelraNor.dialog.ChooseDeviceDialog;
import pelraNor.dialog.Pool.CreateLdDialog;
import pelraNor.dialog.Pool.PoolCreationDialog;
import pelraNor.dialog.Pool.PoolMaintenanceDialog;
import pelraNor.dialog.Pool.PoolManualCreationPane;
import pelraNor.dialog.Pool.PoolManualMaintainPane;
import pelraNor.dialog.Pool.PoolNamingDialog;
import pelraNor.dialog.Pool.PoolResourceDialog;
import pelraNor.dialog.Pool.PoolSetThresholdDlg;
import pelraNor.dialog.Pool.PoolSpareAssignmentDialog;
import pelraNor.dialog.Pool.PoolSummaryDialog;
import pelraNor.dialog.Pool.SpecifyResourceDialog;
import pelraNor.dialog.Pool.VVCreationDialog;
import pelraNor.dialog.PriorityDialog;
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
import pelraNor.dialog.Tiering.VVTieredCapacityDialog;
import pelraNor.dialog.Tiering.VVTieredCreationDialog;
import pelraNor.dialog.Tiering.VVTieredEditorDialog;
import pelraNor.dialog.Tiering.VVTieredMigrationConfigDialog;
import pelraNor.dialog.Tiering.VVTieredMigrationDialog;
import pelraNor.dialog.VCVM.VCVMEditorDialog;
import pelraNor.dialog.VirtualVol.ExpandDialog;
import pelraNor.dialog.VirtualVol.VVCapacityDialog;
import pelraNor.dialog.VirtualVol.VVEditorDialog;
import pelraNor.dialog.VirtualVol.VVNamingDialog;
import pelraNor.dialog.VirtualVol.VVSetThresholdDlg;
import pelraNor.dialog.VirtualVol.VVThresholdDialog;
import pelraNor.dialog.quick.QCreateLdDialog;
import pelraNor.dialog.quick.QCreateSummaryDialog;
import pelraNor.dialog.quick.QCreateVV;
import pelraNor.dialog.quick.QHostMap;
import pelraNor.dialog.quick.QPoolCreateExpand;
import pelraNor.information.InformationPane;
import pelraNor.utl.ProgressMessage;
import pelraNor.utl.SetTextCall;

/**
 * This is the owner of the application's panes and dialogs. Each one is created lazily by its
 * getter with this component as its parent, then cached for the component's lifetime. A dialog
 * therefore keeps its fields between openings unless it resets them itself.
 */
public class MainFrame extends JComponent implements SetTextCall {

	private JTree jTree1 = null;

	private JTree1Renderer jTree1Renderer = null;
	
	private ColorRenderer colorRenderer = null;

	private DefaultMutableTreeNode configNode;

	private DefaultMutableTreeNode dataServiceNode;

	private InformationPane informationPane = null;

	private InstallWizardPane quickSetupPane = null;

	private ConfigPoolPane configPoolPane = null;
	
	private ConfigVirtualVolumePane configVirtualVolumePane = null;

	private SnapshotPane snapshotPane = null;

	private VolumeMirrorPane volMirrorPane = null;

	private SchedulerPane schedulerPane = null;
	
	private JMenu jMenuLanguage = null;

	private VVCapacityDialog vvCapacityDialog = null;

	private PoolResourceDialog poolResourceDialog = null;

	private SpecifyResourceDialog poolSpecRsrcDialog = null;

	private PoolSummaryDialog summaryDialog = null;

	private CreateLdDialog createLdDialog = null;

	private ChooseDeviceDialog chooseDeviceDialog = null;

	private ChooseDeviceDialog chooseDeviceDialogForEdition = null;

	private SnapshotThresholdDialog thresholdDialog = null;

	private VVThresholdDialog vvThresholdDialog = null;
	
	private ProgressMessage progressMessage = null;

	private VVNamingDialog vvNamingDialog = null;

	private VVEditorDialog vvEditorDialog = null;

	private SnapshotNamingDialog snapshotNamingDialog = null;

	private ExpandDialog expandDialog = null;

	private PoolNamingDialog poolNamingDialog = null;

	private VCVMEditorDialog vcvmEditorDialog = null;

	private PriorityDialog poolMigrationPriorityDialog = null;

	private SnapshotSetThresholdDlg setThresholdDialog = null;

	private VVSetThresholdDlg vvSetThresholdDialog = null;

	private PoolSetThresholdDlg poolSetThresholdDlg = null;

	private SetThresholdPurgeDialog poolSetThresholdPurgeDialog = null;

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

	private QHostMap qhostMapDialog;

	private QCreateSummaryDialog qsummaryDialog;

	private PoolManualMaintainPane poolManualMaintainPane;

	private PoolManualCreationPane poolManualCreationPane;

	private PoolTieredMigrationDialog tieredMigrationDialog;

	private PoolTieredMigrationConfigDialog poolTieredMigrationConfigDialog;

	private VVTieredMigrationConfigDialog vvTieredMigrationConfigDialog;

	private VVTieredMigrationDialog vvTieredMigrationDialog;
	
	/**
	 * Recursively expands or collapses every node under path, including path itself. Recursion
	 * goes one level per tree depth. Children are handled before their parent, so on collapse the
	 * deeper nodes are already closed when the parent closes.
	 */
	private static void expandAll(JTree tree, TreePath path, boolean expand) {
        TreeNode node = (TreeNode)path.getLastPathComponent();
        if (node.getChildCount() >= 0)
            for (Enumeration enumeration = node.children();
                enumeration.hasMoreElements(); ) {
                TreeNode n = (TreeNode)enumeration.nextElement();
                TreePath p = path.pathByAddingChild(n);
                // Each child path is built from the parent path, so every recursive call gets a
                // full path from the original root.
                expandAll(tree, p, expand);
            }	
        // This runs after the children loop. On expand, the parent path is opened last; on
        // collapse, the subtree is already closed below it.
        if(expand)
        	tree.expandPath(path);
        else
        	tree.collapsePath(path);
    }	
	
	private JTree1Renderer getJTreeRenderer() {
		// Lazy creation here, as in every getter below, uses no locking. A first call is expected
		// on one thread only, because two concurrent first calls could each build an instance.
		if (jTree1Renderer == null) {
			jTree1Renderer = new JTree1Renderer();
		}
		return jTree1Renderer;
	}
	
	/**
	 * This is public, unlike the tree renderer, and returns one shared renderer to every caller.
	 */
	public ColorRenderer getColorRenderer() {
		if (colorRenderer == null) {
			colorRenderer = new ColorRenderer(); 
		}
		return colorRenderer;
	}	
	

	/**
	 * jTree1 and configNode must already exist before this runs. Each call registers the two
	 * selection listeners again. Calling it more than once makes each pane get every selection
	 * event several times.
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

		// The order of these adds sets the display order under the configuration node: pools
		// first, then virtual volumes.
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
	
	public VVCreationDialog getVVCreationDialog() {
		if (vvCreationDialog == null) {
			// The tiering flag is read only on the first call. The instance chosen then, tiered
			// subclass or plain dialog, is cached and returned from then on, so a later change to
			// "supportTiering" does not change which dialog is used. The comparison is
			// case-sensitive and matches only the exact string "true".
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
	
	/**
	 * The pool pane is shared. addItemToConfigurationNode takes both its listener and its root
	 * node from this same instance.
	 */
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
	
	/**
	 * The same preconditions as addItemToConfigurationNode: jTree1 and dataServiceNode must be
	 * set, and repeated calls add duplicate selection listeners.
	 */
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

		// The child order under the data service node is snapshot, then volume mirror, then
		// scheduler.
		dataServiceNode.add(getSnapshotPane().getRootNode());
		dataServiceNode.add(getVolumeMirrorPane().getRootNode());
		dataServiceNode.add(getSchedulerPane().getRootNode());
	}
	
	/**
	 * This single instance supplies both the tree listener and the root node used in
	 * addItemToDataServiceNode.
	 */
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
			// The menu label is looked up only when the menu is first created. This method does
			// not reread it afterwards.
			jMenuLanguage.setText(IFTParameter
					.getProperty("mainFrame_menuItem_language"));
		}
		return jMenuLanguage;
	}

	public VVNamingDialog getVVNamingDialog() {
		if (vvNamingDialog == null) {
			// These are property keys, not display text. The VCVM editor is the exception, since
			// it receives resolved strings.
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
			// Unlike the naming dialogs, this passes label text already resolved through
			// IFTParameter.getProperty, not the property keys themselves.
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

	public ChooseDeviceDialog getChooseDeviceDialogForEdition() {
		if (chooseDeviceDialogForEdition == null) {
			// This is kept as a separate cached instance from getChooseDeviceDialog, built with
			// the extra argument 2. The two uses therefore never share one dialog's state.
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
			// The argument is whatever getPoolThresholdDlg() returns at the time of this first
			// call. Later calls reuse the dialog built then.
			poolSetThresholdDlg = new PoolSetThresholdDlg(this,
					getPoolThresholdDlg());
		}
		return poolSetThresholdDlg;
	}

	public SetThresholdPurgeDialog getSetThresholdPurgeDialog() {
		if (poolSetThresholdPurgeDialog == null) {
			// This is built from getPoolThresholdDlg() on first use, like getPoolSetThresholdDlg.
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
	 * This creates the progress message component on first use, then reinitialises it with the
	 * given text and type. Every call reuses the same instance.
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

	public VVCapacityDialog getVVCapacityDialog() {
		if (vvCapacityDialog == null) {
			// The same one-time check on the tiering flag as in getVVCreationDialog: the capacity
			// dialog's type is fixed when it is first created.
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
			 // The tiering choice is made once, on first use, as for the creation and capacity
			 // dialogs. Both branches pass the same label keys, so only the class differs.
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
}
