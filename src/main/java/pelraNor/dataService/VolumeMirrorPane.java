package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftTable;
import GalveFen.IftVerticalPanel;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.NotifyObserver;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {
	MainFrame parent;
	Handler handler = new Handler();
	NaviTreeSelectionListener treeListener;
	DefaultMutableTreeNode rootNode;

	//client area panel
	private IftCategoryPanel jTopPanel = null;
	private IftCategoryPanel jMiddlePanel = null;
	private IftCategoryPanel jBottomPanel1 = null;
	private IftCategoryPanel jBottomPanel2 = null;
	private IftHorizontalPanel iftBottomPanel = null;
	private IftVerticalPanel iftAllPanel= null;

	//jTopPanel & jTableMirrorPair
	private IftTable jTableMirrorPair = null;
	Vector colMirrorPair = null;

	//jBottomPanel1 & jTablePairsDetail
	Vector colPairsDetail = null;

	//jBottomPanel2
	Vector colSourceDetail = null;
	Vector colTargetDetail = null;

	//assist variable
	Vector<String> srcPairMap = null;

	//jBottomPanel1 - jTablePairsDetail
	private IftTable jTablePairsDetail = null;
	private DefaultTableModel defaultTableModelPairsDetail = null;

	//-- jBottomPanel2 - Source
	//-- jBottomPanel2 - Target
	private IftTable jTableSourceDetail = null;
	private DefaultTableModel defaultTableModelSourceDetail = null;
	private IftTable jTableTargetDetail = null;
	private DefaultTableModel defaultTableModelTargetDetail = null;

	Device currentDevice;
	long currentSMPUid;

	private String selectedKey = null;

	//JToolBar
	private IftButton[] buts = null;
	private IftButton jButtonCreateVC= null;
	private IftButton jButtonCreateVM= null;
	private IftButton jButtonDelete= null;
	private IftButton jButtonEdit= null;
	private IftButton jButtonSync= null;
	private IftButton jButtonSplit= null;
	private IftButton jButtonPauseResume= null;

	private JMenuItem jMenuItemGroupLun= null;

	private JPopupMenu jPopupMenu1 = null;
	private JMenuItem jMenuItemCreateVC = null;
	private JMenuItem jMenuItemCreateVM = null;
	private JMenuItem jMenuItemDelete = null;
	private JMenuItem jMenuItemEdit = null;
	private JMenuItem jMenuItemSync = null;
	private JMenuItem jMenuItemSplit = null;
	private JMenuItem jMenuItemPauseResume = null;

	private JMenuItem jMenuItemEnableTargetVolumeAutoMapping= null;
	private JMenuItem jMenuItemDisableTargetVolumeAutoMapping= null;
	private JMenu jMenuUnmapSource = null;
	private JMenu jMenuUnmapDst = null;
	private JMenu jmenuLunMap_mnu = null;
	private VolumeMirrorPane_pollingThread pollingThread = new VolumeMirrorPane_pollingThread();
	private JMenuItem jMenuItemAsync = null;
	private JMenuItem jMenuItemSwitch = null;
	private JMenuItem jMenuItemUnassignTarget = null;

	private JMenu jMenuMap= null;
	private JMenuItem jMenuItemMapDst= null;
	private JMenuItem jMenuItemMapSource= null;

	NotifyObserver lunNotifyObserver = new NotifyObserver();

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
					.getSource()).getLastSelectedPathComponent();
			// The last selected component is null when the tree selection is cleared, so there is
			// nothing to switch to.
			if (node == null)
				return;
			Object nodeInfo = node.getUserObject();
			if (nodeInfo.equals(IFTParameter
					.getProperty("mainFrame_childNode_VolumeCopyMirror"))) {
				// Only the volume copy/mirror node swaps this pane into the viewport; failures are
				// logged and the old content stays removed.
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						try {
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(
									VolumeMirrorPane.this);
						} catch (Exception ex) {
							ToolLib.log.debug(ex);
						}
						return this;
					}
				};
				worker.start();
				return;
			}
			return;
		}
	}

	public VolumeMirrorPane(MainFrame mainFrame) {
		super();
		parent = mainFrame;
		// Registers as the notify handler and builds the UI before the polling thread starts, so
		// the first poll already finds the tables in place.
		parent.setNotifyGUIHandler(this);
		initialize();
		parent.registerThread(pollingThread, "VCVMPollingThread");
		pollingThread.setContinue();
		pollingThread.start();
	}

	private void initialize() {
		treeListener = new NaviTreeSelectionListener();
		rootNode = new DefaultMutableTreeNode(
				IFTParameter.getProperty("mainFrame_childNode_VolumeCopyMirror"));
		setPreferredSize(new Dimension(300, 400));
		setSize(new Dimension(407, 400));
		iftBottomPanel = new IftHorizontalPanel(new JComponent[] {getJBottomPanel1(),getJBottomPanel2()});
		iftAllPanel = new IftVerticalPanel(new JComponent[] {getJTopPanel(),getJMiddleJPanel(),iftBottomPanel});
		add(iftAllPanel, true);
		// Polling follows visibility: it pauses when the pane leaves the hierarchy and resumes
		// when it is added back.
		this.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent evt) {
				this_ancestorAdded(evt);
			}

			public void ancestorMoved(AncestorEvent evt) {
			}

			public void ancestorRemoved(AncestorEvent evt) {
				this_ancestorRemoved(evt);
			}
		});
		revalidate();
		repaint();
	}

	synchronized void this_ancestorAdded(AncestorEvent evt) {
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				pollingThread.setContinue();
				return this;
			}
		};
		worker.start();

	}

	void this_ancestorRemoved(AncestorEvent evt) {
		pollingThread.setPause();
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	public void initValue() {
		// All five tables are cleared first, so initValue rebuilds them from scratch and can be
		// called again without duplicating rows.
		parent.getDefaultTableModelSMP().setRowCount(0);
		parent.getDefaultTableModelScheduleVM().setRowCount(0);
		getDefaultTableModelPairsDetail().setRowCount(0);
		getDefaultTableModelSourceDetail().setRowCount(0);
		getDefaultTableModelTargetDetail().setRowCount(0);
		ArrayList mgrList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator iter = mgrList.iterator(); iter.hasNext();) {
			VSMDeviceMgr mgr = (VSMDeviceMgr) iter.next();
			DataManager dataManager = mgr.getDevice().dataManager;
			ArrayList SMPList = new ArrayList(dataManager.getEIObjects(32));
			ToolLib.log.debug("Device "+mgr.getDevice().uid+", initValue SMPList "+SMPList);
			for (Iterator iter2 = SMPList.iterator(); iter2.hasNext();) {
				SMP smp = (SMP) iter2.next();
				// Rolled-back pairs are never listed; once their sync is complete they are also
				// deleted on a separate thread.
				if(smp.isRollBack()){
					if (smp != null && smp.syncComplete() ){
						 Thread delThread = new ToolLib.DelSmpThread(parent, smp);
						 delThread.start();
					}
					continue;
				}
				// Equivalent to a virtual SMP that either has a local source SMS or has lost its
				// remote side.
				if (((!smp.isRemoteLost() && smp.sourceSMS != null) || smp.isRemoteLost()) && smp.isVirtualSMP()) {
					ToolLib.log.debug("add to Table SMP "+smp);
					// The row key has the form device uid/agent ip/SMP uid, and the same format is
					// used for the schedule table.
					parent.getDefaultTableModelSMP().addRow(new Object[] {String.valueOf(smp.device.uid)+"/"+smp.device.getAgent().ip+"/"+String.valueOf(smp.getSMPUid())});
				}
				// Only virtual async mirror pairs that are not volume copies and have a schedule
				// type other than "VolCopy" may be scheduled.
				if (smp.isVirtualSMP() && smp.isAsyncVolPair() && !smp.isVolumeCopy() && smp.getScheduleTypeAttribute() != null && !smp.getScheduleTypeAttribute().equals("VolCopy")) {
					BAT bat = null;
					if (smp.sourceSMS != null) {
						// Inband agents always qualify; others need a BAT for the source volume
						// with a non-empty flush information attribute.
						if (smp.device.getAgent().inband
								|| (!smp.device.getAgent().inband
										&& (((bat = smp.device
												.getBATObject(smp.sourceSMS
														.getAffLogicalMediaId())) != null) && !bat
												.getFlushInformationAttribute()
												.equals("")))) {
							parent.getDefaultTableModelScheduleVM()
									.addRow(
											new Object[] { String
													.valueOf(smp.device.uid)
													+ "/"
													+ smp.device.getAgent().ip
													+ "/"
													+ String.valueOf(smp
															.getSMPUid()) });
						}
					}
				}
			}
		}
	}

	/**
	 * Built lazily once; Sync and Split have no toolbar button. Delete, Edit and Pause/Resume
	 * start disabled.
	 */
	private IftButton[] getToolBarButtons() {
		if (buts == null) {
			buts = new IftButton[5];
			buts[0]=getJButtonCreateVC();
			buts[1]=getJButtonCreateVM();
			buts[2]=getJButtonDelete();
			buts[3]=getJButtonEdit();
			buts[4]=getJButtonPauseResume();
			setDefaultDisabled();
		}
		return buts;
	}

	public void setDefaultDisabled() {
		getJButtonDelete().setEnabled(false);
		getJButtonEdit().setEnabled(false);
		getJButtonPauseResume().setEnabled(false);
	}

	public void reInitJJToolBarBarAndJPopupMenu1() {
		SMP smp = getSelectedSMP();
		// Every control is reset to disabled first, and each later check only enables, so the
		// result depends only on the current selection.
		getJButtonCreateVC().setEnabled(false);
		getJButtonCreateVM().setEnabled(false);
		setDefaultDisabled();
		if (jPopupMenu1 == null) {
			jPopupMenu1 = new JPopupMenu();
		}
		// The popup is rebuilt on each call; without removeAll the items would pile up.
		jPopupMenu1.removeAll();
		JMenuItem mItem = null;
		// With several rows selected, only the group LUN item is offered, and only if every pair's
		// device supports volume mirror and every remote device supports remote async. The loop
		// stops at the first pair that fails. All toolbar buttons stay disabled here.
		if (getJTableMirrorPair().getSelectedRowCount() > 1) {
			boolean isVolMirrorSupport = true;
			boolean isRemoteAsyncSupport = true;
			for (Iterator iter = getSelectedSMPs().iterator(); iter.hasNext();) {
				SMP currentSmp = (SMP) iter.next();
				Device dev = currentSmp.device;
				VSMDeviceMgr slaveMgr = ToolLib.getDeviceMgrByUid(parent, currentSmp.getDstSMSSubsytemUid());
				if (dev != null && !dev.isVolMirrorSupport()) {
					ToolLib.log.debug("dev " + dev + ", isVolMirrorSupport "+ dev.isVolMirrorSupport());
					isVolMirrorSupport = false;
					break;
				} else if (slaveMgr != null && !slaveMgr.getDevice().isRemoteAsyncSupport()) {
					ToolLib.log.debug("slaveMgr " + slaveMgr+ ", isRemoteAsyncSupport "+ slaveMgr.getDevice().isRemoteAsyncSupport());
					isRemoteAsyncSupport = false;
					break;
				}
			}
			if (isVolMirrorSupport && isRemoteAsyncSupport)
				jPopupMenu1.add(getJMenuItemGroupLun());
			return;
		} else if (getJTableMirrorPair().getSelectedRow() != -1 && smp != null)
			getJButtonDelete().setEnabled(true);
		{
			jPopupMenu1.add(getJMenuItemCreateVC());
			jPopupMenu1.add(getJMenuItemCreateVM());
			jPopupMenu1.add(getJMenuItemDelete());
			jPopupMenu1.add(getJMenuItemEdit());
			jPopupMenu1.add(getJMenuItemSync());
			jPopupMenu1.add(getJMenuItemAsync());
			jPopupMenu1.add(getJMenuItemSplit());
			jPopupMenu1.add(getJMenuItemSwitch());
			jPopupMenu1.add(getJMenuItemPauseResume());

			if (smp != null && !smp.isVolumeCopy() && !smp.isAsyncVolPair()) {
				boolean isSwitchEnable = true;
				Device dev = smp.device;
				if (dev.getAgent().inband) {
					if (smp.isSrcMapped() && smp.syncComplete()
							&& !smp.syncIsInProgress()) {
						try {
							dev.getAgent().readFileExt3("/recover/IFTHA" + smp.getSMPIdString(), 0);
						} catch (AgentException ex) {
							// Any other agent status is only printed; this status is reported as
							// the recovery file not existing.
							if (ex.status != 358)
								ex.printStackTrace();
							else {
								System.out.println("File Not Exist! " + smp.getSMPIdString());
								isSwitchEnable = false;
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			}

			getJMenuItemCreateVC().setEnabled(false);
			getJMenuItemCreateVM().setEnabled(false);
			getJMenuItemDelete().setEnabled(false);
			getJMenuItemEdit().setEnabled(false);
			getJMenuItemSync().setEnabled(false);
			getJMenuItemAsync().setEnabled(false);
			getJMenuItemSplit().setEnabled(false);
			getJMenuItemSwitch().setEnabled(false);
			getJMenuItemPauseResume().setEnabled(false);
			getJMenuItemUnassignTarget().setEnabled(false);

			if (ToolLib.isAtLeastOneDevSupportVolCopy(parent)) {
				getJMenuItemCreateVC().setEnabled(true);
				getJButtonCreateVC().setEnabled(true);
			}
			if (ToolLib.isAtLeastOneDevSupportVolMirror(parent)) {
				getJMenuItemCreateVM().setEnabled(true);
				getJButtonCreateVM().setEnabled(true);
			}
			// With no pair selected, at most the create items are enabled.
			if(smp==null)
				return;
			// The source counts as unassigned only when the local source UID is 0 and there is no
			// remote source SMS.
			boolean isSourceUnassigned = ((smp.getSrcSMSUid() == 0) && (smp.remoteSrcSMS == null));
			getJMenuItemDelete().setEnabled(true);
			boolean scheduleNotInit = ToolLib.hasScheduleNotInit(parent, smp);
			// While the schedule is not initialised, only Delete stays usable, unless the source
			// is unassigned, in which case the map menu is still offered.
			if (scheduleNotInit && !isSourceUnassigned) //if schedule not Init, can't do any option.
				return;
			VSMDeviceMgr mgr = ToolLib.getVsmDeviceMgrByVolPair(parent, smp);
			VSMDeviceMgr slaveMgr = null;
			boolean isSlaveSMPPresent = false;
			Device dev = null;
			int remoteDevUid;
			if ((remoteDevUid = ToolLib.getRemoteSubsystemUid(parent, smp)) != 0) {
				slaveMgr = ToolLib.getDeviceMgrByUid(parent, remoteDevUid);
				if (slaveMgr != null)
					isSlaveSMPPresent = true;
			}

			SMS smsDestination = smp.getDestSMS();
			// Because the second half requires no remote SMS, this reduces to a local pair missing
			// its source or its destination SMS, with no remote SMS at all. For example, source
			// set, destination null and both remotes null takes this branch. Two local SMS, or any
			// remote SMS, takes the else branch.
			if (((smp.sourceSMS == null || smp.destinationSMS == null) || smp.remoteSrcSMS != null || smp.remoteDstSMS != null) && ((smp.sourceSMS != null || smp.destinationSMS != null) && (smp.remoteSrcSMS == null && smp.remoteDstSMS == null))) {
				if (isSourceUnassigned) {
					mItem = getJMenuMap(smp);
					jPopupMenu1.add(mItem);
				}

				if (ToolLib.hasScheduleNotInit(parent, smp)) {
					return;
				}

				BAT bat = null;
				long logicalMediaId = 0;
				if (smp.sourceSMS != null) {
					logicalMediaId = smp.sourceSMS.getAffLogicalMediaId();
				}
				bat = ToolLib.getBAT(parent, logicalMediaId);
				// When the source volume's BAT belongs to another device, the later capability
				// checks use that device's manager.
				if ((bat != null) && (mgr != null)
						&& (bat.device.uid != mgr.getDevice().uid)) {
					mgr = ToolLib.getDeviceMgrByUid(parent, bat.device.uid);
				}
				int slaveUid = ToolLib.getRemoteSubsystemUid(parent, smp);
				if ((slaveUid != 0) && isSlaveSMPPresent && (smsDestination != null)) {
					BAT slavebat = ToolLib.getBAT(parent, smsDestination.getAffLogicalMediaId());
				} else if (slaveUid == 0 && (smsDestination != null)) {
					BAT slavebat1 = ToolLib.getBAT(parent, smsDestination.getAffLogicalMediaId());
				}

			} else {
				// Unassign target requires an initialised schedule, a split non-copy pair, both
				// SMS UIDs set and a remote subsystem.
				boolean isUnAssingEnabled = (!ToolLib.hasScheduleNotInit(parent, smp)) && (!smp.isVolumeCopy())
						&& (smp.isVolSplit()) && smp.getSrcSMSUid() != 0
						&& smp.getDstSMSUid() != 0
						&& ToolLib.getRemoteSubsystemUid(parent, smp) != 0;
				getJMenuItemUnassignTarget().setEnabled(isUnAssingEnabled);

				mItem = getJMenuMap(smp);
				jPopupMenu1.add(mItem);

				getJButtonEdit().setEnabled(!ToolLib.hasScheduleNotInit(parent, smp));
				getJMenuItemEdit().setEnabled(!ToolLib.hasScheduleNotInit(parent, smp));

				if ((!ToolLib.hasScheduleNotInit(parent, smp))) {
					BAT bat = null;
					long logicalMediaId = 0;
					if (smp.sourceSMS != null) {
						logicalMediaId = smp.sourceSMS.getAffLogicalMediaId();
					}
					bat = ToolLib.getBAT(parent, logicalMediaId);
					if ((bat != null) && (mgr != null)&& (bat.device.uid != mgr.getDevice().uid)) {
						mgr = ToolLib.getDeviceMgrByUid(parent, bat.device.uid);
					}
					int slaveUid = ToolLib.getRemoteSubsystemUid(parent, smp);
					if ((slaveUid != 0) && isSlaveSMPPresent && (smsDestination != null)) {
						BAT slavebat = ToolLib.getBAT(parent, smsDestination.getAffLogicalMediaId());
					} else if (slaveUid == 0 && (smsDestination != null)) {
						BAT slavebat = ToolLib.getBAT(parent, smsDestination.getAffLogicalMediaId());
					}
				}

				boolean isAsyncVolMirror = false;
				boolean isSyncVolMirror = false;
				boolean vs = false;
				isAsyncVolMirror = smp.isVolumeMirror() && smp.isAsyncVolPair();
				isSyncVolMirror = smp.isVolumeMirror() && !smp.isAsyncVolPair();
				vs = smp.isVolumeCopy();
				DataManager dataManager = null;
				Vector<filterObject> ctrl = new Vector();
				// LUN filters are read from the remote device when one is managed, otherwise from
				// the pair's own device.
				if (slaveMgr == null) {
					dataManager = mgr.getDevice().dataManager;
				} else {
					dataManager = slaveMgr.getDevice().dataManager;
				}
				ArrayList ctrlList = new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER));
				for (Iterator iter = ctrlList.iterator(); iter.hasNext();) {
					filterObject lunCurrent = (filterObject) iter.next();
					// Counts LUN filters whose snapshot volume is the destination volume. A
					// non-zero count blocks Async, Sync on a split pair, and Pause/Resume.
					if ((smsDestination != null)&&(lunCurrent.getSnapshotLVolId() == smsDestination.getAffLogicalMediaId())) {
						ctrl.add(lunCurrent);
					}
				}
				int ctrlSize = ctrl.size();
				if (smp.isVolumeMirror()) {
					if (smp.isAsyncVolPair()) {
						if ((smp.syncComplete()) && !smp.syncIsInProgress()) {
							boolean canDoSync = ToolLib.canDoSyncFunction(mgr,parent, smp);
							// Sync on an async pair needs a finished, idle sync and an incremental
							// recovery pair.
							getJMenuItemSync().setEnabled(canDoSync&& smp.isIncrementalRecoveryPair());
						}
						if (smp.isVolSplit()) {
							if (ctrlSize == 0 && smsDestination != null) {
								boolean canDoAsync = ToolLib.canDoAsyncFunction(mgr, parent, smp);
								getJMenuItemAsync().setEnabled(canDoAsync);
							}
						}
					} else {
						if (smp.isVolSplit()) {
							if (ctrlSize == 0 && (smsDestination != null)) {
								boolean canDoSync = ToolLib.canDoSyncFunction(mgr,parent, smp);
								getJMenuItemSync().setEnabled(canDoSync&& smp.isIncrementalRecoveryPair());
								boolean canDoASync = ToolLib.canDoAsyncFunction(mgr, parent, smp);
								getJMenuItemAsync().setEnabled(canDoASync);
							}
						}
					}
					// Split is considered only when canDoOp returns 0 for "splitOff".
					if (smp.canDoOp("splitOff") == 0) {
						getJMenuItemSplit().setEnabled(ToolLib.canDoSyncFunction(mgr, parent, smp));
					}

					// With both SMS UIDs set, Switch needs a finished, idle sync and an
					// incremental recovery pair. With one UID missing, it only needs the remote
					// side not lost.
					if ((smp.getSrcSMSUid() != 0) && (smp.getDstSMSUid() != 0)) {
						if ((smp.syncComplete()) && !smp.syncIsInProgress()) {
							if (isAsyncVolMirror && ToolLib.canDoAsyncFunction(mgr, parent, smp)&& smp.isIncrementalRecoveryPair()) {
								getJMenuItemSwitch().setEnabled(true);
							} else if (isSyncVolMirror && ToolLib.canDoSyncFunction(mgr, parent, smp)&& smp.isIncrementalRecoveryPair()) {
								getJMenuItemSwitch().setEnabled(true);
							}
						}
					} else if (!smp.isRemoteLost()) {
						if (isAsyncVolMirror && ToolLib.canDoAsyncFunction(mgr, parent, smp)) {
							getJMenuItemSwitch().setEnabled(true);
						} else if (isSyncVolMirror&& ToolLib.canDoSyncFunction(mgr, parent, smp)) {
							getJMenuItemSwitch().setEnabled(true);
						}
					}
				}

				// Pause/Resume applies only while sync is incomplete. Copy pairs are checked with
				// the copy function, and mirrors with the async or sync function.
				if (!smp.syncComplete()&& !ToolLib.hasScheduleNotInit(parent, smp) && ctrlSize == 0&& smsDestination != null) {
					boolean enable = false;
					if (vs && ToolLib.canDoCopyFunction(mgr, parent, smp)) {
						enable = true;
					} else if (isAsyncVolMirror&& ToolLib.canDoAsyncFunction(mgr, parent, smp)) {
						enable = true;
					} else if (isSyncVolMirror&& ToolLib.canDoSyncFunction(mgr, parent, smp)) {
						enable = true;
					}
					getJMenuItemPauseResume().setEnabled(enable);
					getJButtonPauseResume().setEnabled(enable);
				}

			}
		}
	}
}
