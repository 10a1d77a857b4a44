/*
 * Shows the volume copy and mirror pairs of every managed device in a table whose model belongs to
 * the main frame, and fills three read-only detail tables (pair, source, target) for the selected
 * row. Each row holds one key of the form 'deviceUid/agentIp/smpUid', which ToolLib.getVirtualSMP
 * splits on '/' to reach the live SMP object, so every lookup goes through that key. Rows stay
 * current in three ways: initValue rebuilds the pair table and the frame's schedule table from the
 * devices' data managers, notifyCall edits them for each device notification, and the inner
 * polling thread refreshes pairs whose sync is not complete. After each selection change or
 * notification, reInitJJToolBarBarAndJPopupMenu1 recomputes which toolbar buttons and popup items
 * are enabled. The actions those controls trigger go to the inner Handler, which runs device work
 * on SwingWorker threads behind the frame's progress message.
 */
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
import GalveFen.IftTableCellRenderer;
import autoraidclass.Agent;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.dataServiceCode;
import autoraidclass.snapshot.DBFlushException;
import autoraidclass.snapshot.SnapshotCmd;
import autoraidclass.snapshot.SnapshotException;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import pelraNor.createVCVMProcess;
import pelraNor.dialog.HostLunMap.LunMapSetting;
import pelraNor.dialog.HostLunMap.MapInformation;
import tool.IftThread;
import tool.Tool;

/*
 * The inner Handler responds to the pane's create, set name, delete and sync
 * actions for mirror pairs.
 */
/**
 * Pane listing mirror pairs from the frame's SMP model, with read-only detail tables below. Raw
 * Vector and ArrayList types are used throughout, hence the suppressed warnings. Every lazy getter
 * reads parent, so parent must be set before the first one runs.
 *
 * Panel for the mirror-pair table: it builds the pair's context-menu items lazily and fills the
 * detail tables from the selected row.
 *
 * The pane lists mirror and copy pairs and fills the source and target detail tables for one
 * selected pair.
 *
 * Pane listing volume mirror pairs. It keeps the SMP and schedule tables in step with device
 * notifications and a polling thread.
 *
 * Panel listing volume mirror pairs, with handlers for async, auto mapping, pause/resume and role
 * switch.
 *
 * This panel shows volume mirror pairs and runs group actions on them. It reports text and GUI
 * updates through SetTextCall and NotifyGUIHandler.
 */
@SuppressWarnings("unchecked")
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {
	/**
	 * Main frame that owns the pair and schedule table models, the device manager maps and the
	 * progress message shown during long operations; nearly every method here reaches the devices
	 * through it.
	 */
	MainFrame parent;
	/**
	 * Single Handler shared by every button and menu item; each Action or listener only forwards
	 * its event to one of its methods.
	 */
	Handler handler = new Handler();
	/**
	 * Listener handed to the navigation tree by getTreeSelectionListener; it puts this pane into
	 * the frame's action view when the selected node's text matches.
	 */
	NaviTreeSelectionListener treeListener;
	/**
	 * Navigation node whose user object is the localized pane title; setText replaces it after a
	 * language change so the listener's equality test still matches.
	 */
	DefaultMutableTreeNode rootNode;

	//client area panel
	private IftCategoryPanel jTopPanel = null;
	/**
	 * Holds the pair detail table; jBottomPanel1 holds the source detail table and jBottomPanel2
	 * the target detail table, each built lazily by its getter.
	 */
	private IftCategoryPanel jMiddlePanel = null;
	private IftCategoryPanel jBottomPanel1 = null;
	private IftCategoryPanel jBottomPanel2 = null;
	/**
	 * Holds the source and target detail panels side by side; iftAllPanel stacks the pair table
	 * panel, the pair detail panel and this row from top to bottom.
	 */
	private IftHorizontalPanel iftBottomPanel = null;
	private IftVerticalPanel iftAllPanel= null;

	//jTopPanel & jTableMirrorPair
	private IftTable jTableMirrorPair = null;
	Vector colMirrorPair = null;

	//jBottomPanel1 & jTablePairsDetail
	Vector colPairsDetail = null;

	//jBottomPanel2
	Vector colSourceDetail = null;
	/**
	 * Column headers for the three detail models, each built once on first use and each holding
	 * the same two localized headings, item and description.
	 */
	Vector colTargetDetail = null;

	//assist variable
	Vector<String> srcPairMap = null;

	//jBottomPanel1 - jTablePairsDetail
	private IftTable jTablePairsDetail = null;
	/**
	 * Created with no rows by its getter; initDetail and initValue clear and refill it.
	 */
	private DefaultTableModel defaultTableModelPairsDetail = null;

	//-- jBottomPanel2 - Source
	//-- jBottomPanel2 - Target
	private IftTable jTableSourceDetail = null;
	private DefaultTableModel defaultTableModelSourceDetail = null;
	private IftTable jTableTargetDetail = null;
	private DefaultTableModel defaultTableModelTargetDetail = null;

	Device currentDevice;
	long currentSMPUid;

	/**
	 * Key of the row last resolved by getSelectedSMP, or null after refresh; getSelectedKey
	 * exposes it to other classes.
	 */
	private String selectedKey = null;

	//JToolBar
	private IftButton[] buts = null;
	/**
	 * Toolbar buttons are created on first request; getToolBarButtons places create copy, create
	 * mirror, delete, edit and pause/resume on the toolbar, in that order.
	 */
	private IftButton jButtonCreateVC= null;
	private IftButton jButtonCreateVM= null;
	private IftButton jButtonDelete= null;
	private IftButton jButtonEdit= null;
	private IftButton jButtonSync= null;
	private IftButton jButtonSplit= null;
	private IftButton jButtonPauseResume= null;

	/**
	 * Only item offered when more than one row is selected; it runs the Handler's async action on
	 * all selected pairs.
	 */
	private JMenuItem jMenuItemGroupLun= null;

	/**
	 * Created on the first call to reInitJJToolBarBarAndJPopupMenu1 and emptied and refilled on
	 * every later call, so it is null until that first call.
	 */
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
	/**
	 * Menus reused across calls: each getter clears and refills them instead of creating a new
	 * menu, so items from earlier builds do not pile up.
	 */
	private JMenu jMenuUnmapSource = null;
	private JMenu jMenuUnmapDst = null;
	private JMenu jmenuLunMap_mnu = null;
	/**
	 * Polling thread created with the pane, started by the constructor, paused when the pane
	 * leaves a displayed hierarchy and resumed when it returns.
	 */
	private VolumeMirrorPane_pollingThread pollingThread = new VolumeMirrorPane_pollingThread();
	private JMenuItem jMenuItemAsync = null;
	private JMenuItem jMenuItemSwitch = null;
	private JMenuItem jMenuItemUnassignTarget = null;

	private JMenu jMenuMap= null;
	private JMenuItem jMenuItemMapDst= null;
	private JMenuItem jMenuItemMapSource= null;

	/**
	 * Observers registered here are told to update when notifyCall handles the notification whose
	 * second value is 4, the one that only redraws the tables.
	 */
	NotifyObserver lunNotifyObserver 	= new NotifyObserver();

	/**
	 * Swaps the frame's action viewport to this pane when the tree selection lands on a node whose
	 * user object equals the current localized pane title; any other node is ignored.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			/** Returns the last path element of the selection. This method is useful only when the selection model allows a single selection. **/
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
					.getSource()).getLastSelectedPathComponent();
			// A null node means the selection was cleared, so nothing is shown.
			if (node == null)
				return;
			Object nodeInfo = node.getUserObject();
			// Matches by localized text rather than node identity; this keeps working as long as
			// setText renames rootNode with the same property.
			if (nodeInfo.equals(IFTParameter
					.getProperty("mainFrame_childNode_VolumeCopyMirror"))) {
				// construct does no work and returns at once; the worker only serves to run
				// finished, which swaps the viewport content.
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						return this;
					}

					// The viewport is changed on the event thread.
					public void finished() {
						try {
							// Clearing first leaves this pane as the viewport's only child.
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(
									VolumeMirrorPane.this);
						} catch (Exception ex) {
							// A failure is only logged; the viewport keeps whatever content it has
							// at that point.
							ToolLib.log.debug(ex);
						}
					}
				};
				worker.start();
				return;
			}
			return;
		}
	}

	/**
	 * Wiring order matters: parent is stored before anything reads it, this pane becomes the
	 * frame's notification handler, initialize builds the components, and only then is the polling
	 * thread registered, set running and started, so its first pass finds the table already built.
	 */
	public VolumeMirrorPane(MainFrame mainFrame) {
		super();
		parent = mainFrame;
		// From here on notifyCall receives the frame's device notifications.
		parent.setNotifyGUIHandler(this);
		initialize();
		parent.registerThread(pollingThread, "VCVMPollingThread");
		// run polls only while the thread's status is STATUS_RUN and waits while it is
		// STATUS_PAUSE, so the state is set before start.
		pollingThread.setContinue();
		pollingThread.start();
	}

	/**
	 * Builds the navigation node, lays out the four category panels and hooks ancestor events so
	 * polling follows the pane's visibility.
	 */
	private void initialize() {
		treeListener = new NaviTreeSelectionListener();
		rootNode = new DefaultMutableTreeNode(
				IFTParameter.getProperty("mainFrame_childNode_VolumeCopyMirror"));
		setPreferredSize(new Dimension(300, 400));
		setSize(new Dimension(407, 400));
		// The bottom row is built first because it is one of the components of the vertical panel
		// on the next line; the panel getters also create their tables and models on the way.
		iftBottomPanel = new IftHorizontalPanel(new JComponent[] {getJBottomPanel1(),getJBottomPanel2()});
		iftAllPanel = new IftVerticalPanel(new JComponent[] {getJTopPanel(),getJMiddleJPanel(),iftBottomPanel});
		add(iftAllPanel, true);
		// ancestorAdded resumes polling and ancestorRemoved pauses it, so pairs are refreshed only
		// while this pane is part of a shown hierarchy; moves are ignored.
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

	/**
	 * Resumes polling from a SwingWorker thread instead of the event thread; the method holds this
	 * pane's monitor only while it starts that worker.
	 */
	synchronized void this_ancestorAdded(AncestorEvent evt) {
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				pollingThread.setContinue();
				return this;
			}
		};
		worker.start();

	}

	/**
	 * Pausing happens directly on the calling thread; once its current sleep ends, the polling
	 * loop sees the paused state and waits.
	 */
	void this_ancestorRemoved(AncestorEvent evt) {
		pollingThread.setPause();
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * Rebuilds the frame's pair and schedule tables from scratch: every model is emptied, then
	 * each managed device's pair objects are examined. Rollback pairs are never listed, and a
	 * completed one is deleted on a background thread. A pair is listed when it is virtual and
	 * either has a local source or is marked remote lost; it also enters the schedule table when
	 * it is an async mirror whose schedule type is not VolCopy and whose source volume passes the
	 * inband or flush check.
	 */
	public void initValue() {
		parent.getDefaultTableModelSMP().setRowCount(0);
		parent.getDefaultTableModelScheduleVM().setRowCount(0);
		getDefaultTableModelPairsDetail().setRowCount(0);
		getDefaultTableModelSourceDetail().setRowCount(0);
		getDefaultTableModelTargetDetail().setRowCount(0);
		// Iterates a copy of the manager values, so the loop does not walk the frame's map
		// directly.
		ArrayList mgrList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator iter = mgrList.iterator(); iter.hasNext();) {
			VSMDeviceMgr mgr = (VSMDeviceMgr) iter.next();
			DataManager dataManager = mgr.getDevice().dataManager;
			// Every object returned for this query is treated as an SMP by the cast below; the
			// list copy lets the loop run over a snapshot.
			ArrayList SMPList = new ArrayList(dataManager.getEIObjects(32));
			ToolLib.log.debug("Device "+mgr.getDevice().uid+", initValue SMPList "+SMPList);
			for (Iterator iter2 = SMPList.iterator(); iter2.hasNext();) {
				SMP smp = (SMP) iter2.next();
				// Rollback pairs skip both tables; one whose sync is complete is removed by a
				// DelSmpThread, and an incomplete one is left for a later rebuild or notification.
				if(smp.isRollBack()){
					if (smp != null && smp.syncComplete() ){
						 Thread delThread = new ToolLib.DelSmpThread(parent, smp);
						 delThread.start();
					}
					continue;
				}
				// The test reduces to (source SMS present or remote lost) and virtual. For example
				// a remote-lost pair with no source is listed, while a pair that is not lost and
				// has no source is not.
				if (((!smp.isRemoteLost() && smp.sourceSMS != null) || smp.isRemoteLost()) && smp.isVirtualSMP()) {
					ToolLib.log.debug("add to Table SMP "+smp);
					// Row key format 'deviceUid/agentIp/smpUid': device 5 reached at agent address
					// A with pair uid 42 gives '5/A/42', which getVirtualSMP later splits on '/'.
					parent.getDefaultTableModelSMP().addRow(new Object[] {String.valueOf(smp.device.uid)+"/"+smp.device.getAgent().ip+"/"+String.valueOf(smp.getSMPUid())});
				}
				// The null test on the schedule type runs before equals, so a pair without that
				// attribute stays out of the schedule table instead of throwing.
				if (smp.isVirtualSMP() && smp.isAsyncVolPair() && !smp.isVolumeCopy() && smp.getScheduleTypeAttribute() != null && !smp.getScheduleTypeAttribute().equals("VolCopy")) {
					BAT bat = null;
					if (smp.sourceSMS != null) {
						// Inband agents qualify at once; for others the source volume's BAT is
						// fetched inside the condition and must exist with non-empty flush
						// information. A pair whose source SMS is null never reaches this test.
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
	 * Builds the toolbar array once; setDefaultDisabled leaves only the two create buttons enabled
	 * until a row is selected.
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

	/**
	 * Disables the three buttons that need a selected pair; the create buttons are handled
	 * separately by the menu rebuild.
	 */
	public void setDefaultDisabled() {
		getJButtonDelete().setEnabled(false);
		getJButtonEdit().setEnabled(false);
		getJButtonPauseResume().setEnabled(false);
	}

	/**
	 * Recomputes toolbar and popup state for the current table selection. Everything starts
	 * disabled; a multi-row selection then gets only the group item, while zero or one selected
	 * row gets the full single-pair list, with create items enabled by device support and the rest
	 * by the selected pair's type, sync state, schedule state, target mapping and remote peer.
	 */
	public void reInitJJToolBarBarAndJPopupMenu1() {
		SMP smp = getSelectedSMP();
		getJButtonCreateVC().setEnabled(false);
		getJButtonCreateVM().setEnabled(false);
		setDefaultDisabled();
		if (jPopupMenu1 == null) {
			jPopupMenu1 = new JPopupMenu();
		}
		// Emptied on every call so each rebuild starts from no items.
		jPopupMenu1.removeAll();
		JMenuItem mItem = null;
		// Group path: every selected pair's device must support volume mirror, and each pair whose
		// destination subsystem is managed must support remote async; the loop stops at the first
		// failure.
		if (getJTableMirrorPair().getSelectedRowCount() > 1) {
			boolean isVolMirrorSupport = true;
			boolean isRemoteAsyncSupport = true;
			for (Iterator iter = getSelectedSMPs().iterator(); iter.hasNext();) {
				SMP currentSmp = (SMP) iter.next();
				Device dev = currentSmp.device;
				// Null when the destination subsystem is not managed here; such a pair skips the
				// remote async test.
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
			// Returns before the single-pair items are added, so the popup holds at most the group
			// item.
			if (isVolMirrorSupport && isRemoteAsyncSupport)
				jPopupMenu1.add(getJMenuItemGroupLun());
			return;
		} else if (getJTableMirrorPair().getSelectedRow() != -1 && smp != null)
			getJButtonDelete().setEnabled(true);
		{
			// Items are added in this fixed order; the lines below disable all of them and then
			// re-enable the ones the pair allows.
			jPopupMenu1.add(getJMenuItemCreateVC());
			jPopupMenu1.add(getJMenuItemCreateVM());
			jPopupMenu1.add(getJMenuItemDelete());
			jPopupMenu1.add(getJMenuItemEdit());
			jPopupMenu1.add(getJMenuItemSync());
			jPopupMenu1.add(getJMenuItemAsync());
			jPopupMenu1.add(getJMenuItemSplit());
			jPopupMenu1.add(getJMenuItemSwitch());
			jPopupMenu1.add(getJMenuItemPauseResume());

			// Probe for sync mirror pairs only (not copy, not async) on inband agents whose source
			// is mapped and whose sync is complete and idle: the agent is asked to read a file
			// under /recover named after the pair id, and status 358 is handled as the file being
			// absent, which clears isSwitchEnable.
			if (smp != null && !smp.isVolumeCopy() && !smp.isAsyncVolPair()) {
				boolean isSwitchEnable = true;
				Device dev = smp.device;
				if (dev.getAgent().inband) {
					if (smp.isSrcMapped() && smp.syncComplete()
							&& !smp.syncIsInProgress()) {
						try {
							dev.getAgent().readFileExt3("/recover/IFTHA" + smp.getSMPIdString(), 0);
						} catch (AgentException ex) {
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

			// Reset point: the pair-dependent menu items start disabled here, whatever the
			// previous selection enabled.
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

			// Create items follow device capability, not the selection, so they are enabled even
			// with no row selected.
			if (ToolLib.isAtLeastOneDevSupportVolCopy(parent)) {
				getJMenuItemCreateVC().setEnabled(true);
				getJButtonCreateVC().setEnabled(true);
			}
			if (ToolLib.isAtLeastOneDevSupportVolMirror(parent)) {
				getJMenuItemCreateVM().setEnabled(true);
				getJButtonCreateVM().setEnabled(true);
			}
			// With no pair selected only the create items can be enabled.
			if(smp==null)
				return;
			// True when the pair has neither a local source uid nor a remote source object.
			boolean isSourceUnassigned = ((smp.getSrcSMSUid() == 0) && (smp.remoteSrcSMS == null));
			getJMenuItemDelete().setEnabled(true);
			// A pair whose schedule is not initialized stops here with only delete enabled, unless
			// its source is unassigned, in which case the map menu can still be added below.
			boolean scheduleNotInit = ToolLib.hasScheduleNotInit(parent, smp);
			if (scheduleNotInit && !isSourceUnassigned) //if schedule not Init, can't do any option.
				return;
			VSMDeviceMgr mgr = ToolLib.getVsmDeviceMgrByVolPair(parent, smp);
			VSMDeviceMgr slaveMgr = null;
			boolean isSlaveSMPPresent = false;
			Device dev = null;
			int remoteDevUid;
			// A non-zero remote subsystem uid is resolved to its manager; isSlaveSMPPresent
			// records whether that subsystem is managed by this frame.
			if ((remoteDevUid = ToolLib.getRemoteSubsystemUid(parent, smp)) != 0) {
				slaveMgr = ToolLib.getDeviceMgrByUid(parent, remoteDevUid);
				if (slaveMgr != null)
					isSlaveSMPPresent = true;
			}

			SMS smsDestination = smp.getDestSMS();
			// With any remote SMS set the second half fails, and with no remote SMS the first half
			// reduces to a missing local side, so this branch means no remote SMS and exactly one
			// of source or destination present. For example source set and destination null takes
			// it; both set, both null or any remote SMS goes to the else branch.
			if (((smp.sourceSMS == null || smp.destinationSMS == null) || smp.remoteSrcSMS != null || smp.remoteDstSMS != null) && ((smp.sourceSMS != null || smp.destinationSMS != null) && (smp.remoteSrcSMS == null && smp.remoteDstSMS == null))) {
				// Half-formed pairs get the map menu only when the source is unassigned.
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
				// When the source volume's BAT sits on another device than the pair's manager, mgr
				// becomes the manager of that device, so later capability checks ask the volume's
				// owner.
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
				// Unassign target requires an initialized schedule, a split mirror (not a copy),
				// both SMS uids set and a remote target subsystem.
				boolean isUnAssingEnabled = (!ToolLib.hasScheduleNotInit(parent, smp)) && (!smp.isVolumeCopy())
						&& (smp.isVolSplit()) && smp.getSrcSMSUid() != 0
						&& smp.getDstSMSUid() != 0
						&& ToolLib.getRemoteSubsystemUid(parent, smp) != 0;
				getJMenuItemUnassignTarget().setEnabled(isUnAssingEnabled);

				// Full pairs always get the map menu; its items decide their own visibility and
				// enable state.
				mItem = getJMenuMap(smp);
				jPopupMenu1.add(mItem);

				// Edit is allowed only once the schedule is initialized.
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
				// Collects the LUN filters that map the destination volume, read from the remote
				// peer's data manager when that peer is managed and from the pair's manager
				// otherwise; an empty result means the target is not mapped.
				Vector<filterObject> ctrl = new Vector();
				if (slaveMgr == null) {
					dataManager = mgr.getDevice().dataManager;
				} else {
					dataManager = slaveMgr.getDevice().dataManager;
				}
				ArrayList ctrlList = new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER));
				for (Iterator iter = ctrlList.iterator(); iter.hasNext();) {
					filterObject lunCurrent = (filterObject) iter.next();
					if ((smsDestination != null)&&(lunCurrent.getSnapshotLVolId() == smsDestination.getAffLogicalMediaId())) {
						ctrl.add(lunCurrent);
					}
				}
				// Sync, async and pause/resume below all require ctrlSize zero, so a mapped target
				// disables them.
				int ctrlSize = ctrl.size();
				// Mirror pairs only; a copy pair gets none of sync, async, split or switch.
				if (smp.isVolumeMirror()) {
					// Async mirror: sync needs a complete, idle pair with incremental recovery,
					// and async needs a split pair with an unmapped, known target.
					if (smp.isAsyncVolPair()) {
						if ((smp.syncComplete()) && !smp.syncIsInProgress()) {
							boolean canDoSync = ToolLib.canDoSyncFunction(mgr,parent, smp);
							getJMenuItemSync().setEnabled(canDoSync&& smp.isIncrementalRecoveryPair());
						}
						if (smp.isVolSplit()) {
							if (ctrlSize == 0 && smsDestination != null) {
								boolean canDoAsync = ToolLib.canDoAsyncFunction(mgr, parent, smp);
								getJMenuItemAsync().setEnabled(canDoAsync);
							}
						}
					} else {
						// Sync mirror: both sync and async need a split pair with an unmapped,
						// known target; sync also needs incremental recovery.
						if (smp.isVolSplit()) {
							if (ctrlSize == 0 && (smsDestination != null)) {
								boolean canDoSync = ToolLib.canDoSyncFunction(mgr,parent, smp);
								getJMenuItemSync().setEnabled(canDoSync&& smp.isIncrementalRecoveryPair());
								boolean canDoASync = ToolLib.canDoAsyncFunction(mgr, parent, smp);
								getJMenuItemAsync().setEnabled(canDoASync);
							}
						}
					}
					// canDoOp returning 0 is the only case in which split is offered, and then
					// only if the sync capability check passes.
					if (smp.canDoOp("splitOff") == 0) {
						getJMenuItemSplit().setEnabled(ToolLib.canDoSyncFunction(mgr, parent, smp));
					}

					// Switch with both SMS uids set needs a complete, idle incremental-recovery
					// pair; with a missing uid it only needs the pair not to be remote lost plus
					// the capability check for its type.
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

				// Pause/resume needs an incomplete sync, an initialized schedule and an unmapped,
				// known target; copy pairs use the copy capability, async and sync mirrors their
				// own. The button and the menu item receive the same state.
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
	
	/**
	 * Lazily creates the button; the Action is set before the text because setAction copies the
	 * Action's properties onto the button, and this nameless Action would blank a label set
	 * earlier.
	 */
	private IftButton getJButtonCreateVC() {
		if (jButtonCreateVC == null) {
			jButtonCreateVC = new IftButton();
			jButtonCreateVC.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.createVCActionPerformed(e);					
				}
			});
			
			jButtonCreateVC.setBackground(parent.buttonColor);
			jButtonCreateVC.setText(IFTParameter.getProperty("volMirrorPane_toolbar_CreateVC"));
			jButtonCreateVC.setPreferredSize(new Dimension(140,22));
		}		
		return jButtonCreateVC;
	}
	
	/**
	 * Same pattern as the copy button, routed to createVMActionPerformed.
	 */
	private IftButton getJButtonCreateVM() {
		if (jButtonCreateVM == null) {
			jButtonCreateVM = new IftButton();
			jButtonCreateVM.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.createVMActionPerformed(e);					
				}
			});
			
			jButtonCreateVM.setBackground(parent.buttonColor);
			jButtonCreateVM.setText(IFTParameter.getProperty("volMirrorPane_toolbar_CreateVM"));
			jButtonCreateVM.setPreferredSize(new Dimension(140,22));
		}		
		return jButtonCreateVM;
	}
	
	/**
	 * Group item forwards to Handler.async, which checks that all selected pairs share a host
	 * before handing them to ToolLib.
	 */
	private JMenuItem getJMenuItemGroupLun() {
		if (jMenuItemGroupLun == null) {
			jMenuItemGroupLun = new JMenuItem();
			jMenuItemGroupLun.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.async(e);					
				}
			});
			
			jMenuItemGroupLun.setText(IFTParameter.getProperty("volMirrorPane_toolbar_SetGroupSync"));
		}		
		return jMenuItemGroupLun;
	}
	
	/**
	 * Delete button; the menu rebuild enables it only when one row resolves to a pair.
	 */
	private IftButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new IftButton();
			jButtonDelete.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.deleteActionPerformed(e);					
				}
			});
			
			jButtonDelete.setBackground(parent.buttonColor);
			jButtonDelete.setText(IFTParameter.getProperty("volMirrorPane_toolbar_Delete"));
			jButtonDelete.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonDelete;
	}
	
	/**
	 * Edit button opens the name and description editor through setNameActionPerformed.
	 */
	private IftButton getJButtonEdit() {
		if (jButtonEdit == null) {
			jButtonEdit = new IftButton();
			jButtonEdit.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {					
					handler.setNameActionPerformed(e);					
				}
			});
			
			jButtonEdit.setBackground(parent.buttonColor);
			jButtonEdit.setText(IFTParameter.getProperty("volMirrorPane_menuItem_Edit"));
			jButtonEdit.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonEdit;
	}
	
	/**
	 * Sync button; its handler validates the pair and starts a resync on a worker thread.
	 */
	private IftButton getJButtonSync() {
		if (jButtonSync == null) {
			jButtonSync = new IftButton();
			jButtonSync.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.syncActionPerformed(e);					
				}
			});
			
			jButtonSync.setBackground(parent.buttonColor);
			jButtonSync.setText(IFTParameter.getProperty("volMirrorPane_toolbar_Sync"));
			jButtonSync.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonSync;
	}
	
	/**
	 * Split button; its handler accepts exactly one selected pair.
	 */
	private IftButton getJButtonSplit() {
		if (jButtonSplit == null) {
			jButtonSplit = new IftButton();
			jButtonSplit.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.splitActionPerformed(e);					
				}
			});
			
			jButtonSplit.setBackground(parent.buttonColor);
			jButtonSplit.setText(IFTParameter.getProperty("volMirrorPane_toolbar_Split"));
			jButtonSplit.setPreferredSize(new Dimension(80,22));
		}		
		return jButtonSplit;
	}
	
	/**
	 * Pause/resume button; one action toggles depending on whether the pair is syncing or paused.
	 */
	private IftButton getJButtonPauseResume() {
		if (jButtonPauseResume == null) {
			jButtonPauseResume = new IftButton();
			jButtonPauseResume.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.pauseResumeActionPerformed(e);					
				}
			});
			
			jButtonPauseResume.setBackground(parent.buttonColor);
			jButtonPauseResume.setText(IFTParameter.getProperty("volMirrorPane_toolbar_PauseResume"));
			jButtonPauseResume.setPreferredSize(new Dimension(120,22));
		}		
		return jButtonPauseResume;
	}
	
	/**
	 * Builds the top panel once; passing getToolBarButtons here is what creates the toolbar and
	 * applies setDefaultDisabled.
	 */
	private IftCategoryPanel getJTopPanel() {
		if (jTopPanel == null) {			
			jTopPanel = new IftCategoryPanel(
					IFTParameter.getProperty("volMirrorPane_table_volumeCopyMirrorPair"),
					getJTableMirrorPair(),getToolBarButtons());
			
		}		
		return jTopPanel;
	}
	
	/**
	 * Middle panel, built with the pair detail table.
	 */
	private IftCategoryPanel getJMiddleJPanel() {
		if (jMiddlePanel == null) {			
			jMiddlePanel = new IftCategoryPanel(						
					IFTParameter.getProperty("volMirrorPane_table_pairsDetail"),			
					getJTablePairsDetail());
		}		
		return jMiddlePanel;
	}
	
	/**
	 * Left bottom panel, built with the source detail table.
	 */
	private IftCategoryPanel getJBottomPanel1() {
		if (jBottomPanel1 == null) {			
			jBottomPanel1 = new IftCategoryPanel(						
					IFTParameter.getProperty("volMirrorPane_table_sourceDetail"),			
					getJTableSourceDetail());
		}		
		return jBottomPanel1;
	}
	
	/**
	 * Right bottom panel, built with the target detail table.
	 */
	private IftCategoryPanel getJBottomPanel2() {
		if (jBottomPanel2 == null) {			
			jBottomPanel2 = new IftCategoryPanel(						
					IFTParameter.getProperty("volMirrorPane_table_targetDetail"),			
					getJTableTargetDetail());
		}		
		return jBottomPanel2;
	}

	/**
	 * The table uses the frame's SMP model, so rows added by initValue or notifyCall appear
	 * without further calls. Cells are never editable, columns from index 1 use the frame's SMP
	 * renderer, the key column is shrunk to zero width, and releasing any key refreshes the detail
	 * tables.
	 */
	public IftTable getJTableMirrorPair() {
		if (jTableMirrorPair == null) {
			jTableMirrorPair = new IftTable(parent.getDefaultTableModelSMP(),true){							
				public boolean isCellEditable(int col, int row){
					return false;					
				}
				
				// Stretches the table to fill a taller viewport; when the rows need more height
				// than the viewport offers, it returns false and the scroll pane scrolls instead.
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
			};					
			
			// The adapter calls back into jTableMirrorPair_mouseClicked.
			jTableMirrorPair.addMouseListener(new VolumeMirrorPane_jTableMirrorPair_mouseAdapter(this));
			
			// Column 0 keeps the table's default renderer.
			for(int i=1; i < jTableMirrorPair.getColumnCount(); i++){
				jTableMirrorPair.getColumnModel().getColumn(i).setCellRenderer(parent.getSMPColorRenderer());
			}
			
			// hide the key column
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setMinWidth(0);
			// Minimum, maximum, preferred and current widths all go to zero; pinning both min and
			// max keeps the column hidden when the table redistributes width on resize.
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setMaxWidth(0);
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setPreferredWidth(0);
			jTableMirrorPair.getColumnModel().getColumn(parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).setWidth(0);
			
			jTableMirrorPair.addKeyListener(new KeyListener(){
				public void	keyTyped (KeyEvent e){}
				public void	keyPressed (KeyEvent e){}
				// Runs after the key has already moved the selection, so arrow-key navigation
				// refreshes the detail tables for the new row.
				public void	keyReleased (KeyEvent e){
					initDetail();
				}
			});
		}		
		return jTableMirrorPair;
	}
	
	/**
	 * Returns the largest number found as the last space-separated word of any pair name; names
	 * not ending in a number are skipped by the empty catch, and an empty table gives 0. For
	 * example 'Pair 3', 'Pair 12' and 'Backup' give 12.
	 */
	public int getMaxVolPairIndex(){
		int pair_max = 0;
		
		for(int i=0; i < getJTableMirrorPair().getRowCount(); i++){
			try{
				String temp[] = getJTableMirrorPair().getValueAt(i, parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.NAME)).toString().trim().split("[ ]");
				int index = Integer.valueOf(temp[temp.length-1]);
				pair_max = pair_max > index? pair_max:index;
			}						
			catch(Exception ex){}	
		}
		
		return pair_max;
	}
	
	/**
	 * Detail table: cells cannot be edited and changeSelection does nothing, so rows are never
	 * highlighted; hovering over the column whose model index is 2 shows the cell text as a
	 * tooltip, while other columns use the default tooltip.
	 */
	private IftTable getJTablePairsDetail() {
		if (jTablePairsDetail == null) {
			jTablePairsDetail = new IftTable(getDefaultTableModelPairsDetail(),false){						
				public boolean isCellEditable(int col, int row){
					return false;					
				}
				
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
				
			    public void changeSelection(int rowIndex, int columnIndex,
			            boolean toggle, boolean extend) {return;}
			    
				public String getToolTipText(MouseEvent event)
				{
				  Point p = event.getPoint();
				  int row = rowAtPoint(p);
				  int col = columnAtPoint(p);				  				  
				  
				  if(convertColumnIndexToModel(col) == 2){
					  // rowAtPoint returns -1 outside any row, which falls back to the default
					  // tooltip.
					  if(row >= 0){
						  return getValueAt(row, col).toString();
					  }
					  else
						  return  super.getToolTipText(event);
				  }
				  else{
					  return  super.getToolTipText(event);
				  }
				}
			};					
			
			// Each column from index 1 gets its own IftTableCellRenderer.
			for(int i=1; i < jTablePairsDetail.getColumnCount(); i++){
				jTablePairsDetail.getColumnModel().getColumn(i).setCellRenderer(new IftTableCellRenderer());
			}
									
		}		
		return jTablePairsDetail;
	}
	
	/**
	 * Same behaviour as the pair detail table; the item column starts at 120 pixels and is capped
	 * at 150.
	 */
	private IftTable getJTableSourceDetail() {
		if (jTableSourceDetail == null) {
			jTableSourceDetail = new IftTable(getDefaultTableModelSourceDetail(),false){						
				public boolean isCellEditable(int col, int row){
					return false;					
				}	
				
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
				
			    public void changeSelection(int rowIndex, int columnIndex,
			            boolean toggle, boolean extend) {
					return;
			    }
			    
				public String getToolTipText(MouseEvent event)
				{
				  Point p = event.getPoint();
				  int row = rowAtPoint(p);
				  int col = columnAtPoint(p);				  				  
				  
				  if(convertColumnIndexToModel(col) == 2){
					  if(row >= 0){
						  return getValueAt(row, col).toString();
					  }
					  else
						  return  super.getToolTipText(event);
				  }
				  else{
					  return  super.getToolTipText(event);
				  }
				}
			};	
			jTableSourceDetail.getColumnModel().getColumn(0).setWidth(120);
			jTableSourceDetail.getColumnModel().getColumn(0).setPreferredWidth(120);
			jTableSourceDetail.getColumnModel().getColumn(0).setMaxWidth(150);
		}		
		return jTableSourceDetail;
	}
	
	/**
	 * setDataVector with null data leaves the model with the given columns and zero rows.
	 */
	public DefaultTableModel getDefaultTableModelPairsDetail() {
		if (defaultTableModelPairsDetail == null) {
			defaultTableModelPairsDetail = new DefaultTableModel();
			defaultTableModelPairsDetail.setDataVector(null, colPairsDetail());
		}		
		return defaultTableModelPairsDetail;
	}
	
	/**
	 * Built like the pair detail model, from its own header vector.
	 */
	public DefaultTableModel getDefaultTableModelSourceDetail() {
		if (defaultTableModelSourceDetail == null) {
			defaultTableModelSourceDetail = new DefaultTableModel();
			defaultTableModelSourceDetail.setDataVector(null, colSourceDetail());
		}		
		return defaultTableModelSourceDetail;
	}
						
	/**
	 * Returns the cached vector after the first call.
	 */
	private Vector colPairsDetail() {
		if (colPairsDetail != null) {
			return colPairsDetail;
		}
		colPairsDetail = new Vector();
		colPairsDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
		colPairsDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
		
		return colPairsDetail;
	}
	
	private Vector colSourceDetail() {
		if (colSourceDetail != null) {
			return colSourceDetail;
		}
		colSourceDetail = new Vector();
		colSourceDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
		colSourceDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
		
		return colSourceDetail;
	}
	
	private IftTable getJTableTargetDetail() {
		if (jTableTargetDetail == null) {
			jTableTargetDetail = new IftTable(getDefaultTableModelTargetDetail(),false){						
				public boolean isCellEditable(int col, int row){
					return false;					
				}	
				
				public boolean getScrollableTracksViewportHeight() {
					  Component parent = getParent();
					  if (parent instanceof JViewport) {
					    return parent.getHeight() > getPreferredSize().height;
					  }
					  return false;
				}
				
			    public void changeSelection(int rowIndex, int columnIndex,
			            boolean toggle, boolean extend) {
					return;
			    }	

				public String getToolTipText(MouseEvent event)
				{
				  Point p = event.getPoint();
				  int row = rowAtPoint(p);
				  int col = columnAtPoint(p);				  				  
				  
				  if(convertColumnIndexToModel(col) == 2){
					  if(row >= 0){
						  return getValueAt(row, col).toString();
					  }
					  else
						  return  super.getToolTipText(event);
				  }
				  else{
					  return  super.getToolTipText(event);
				  }
				}
			};	
			jTableTargetDetail.getColumnModel().getColumn(0).setWidth(120);
			jTableTargetDetail.getColumnModel().getColumn(0).setPreferredWidth(120);
			jTableTargetDetail.getColumnModel().getColumn(0).setMaxWidth(150);
		}		
		return jTableTargetDetail;
	}
	
	public DefaultTableModel getDefaultTableModelTargetDetail() {
		if (defaultTableModelTargetDetail == null) {
			defaultTableModelTargetDetail = new DefaultTableModel();
			defaultTableModelTargetDetail.setDataVector(null, colTargetDetail());
		}		
		return defaultTableModelTargetDetail;
	}	
	
	private Vector colTargetDetail() {
		if (colTargetDetail != null) {
			return colTargetDetail;
		}
		colTargetDetail = new Vector();
		colTargetDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
		colTargetDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
		
		return colTargetDetail;
	}
	
	/**
	 * Entries have the form 'sourceBATId,smpId'; enableTargetVolumeAutoMappingActionPerformed
	 * reads and updates them to tell whether a source volume already has a pair file written.
	 */
	private Vector<String> getSrcPairMap() {
		if (srcPairMap == null) {
			srcPairMap = new Vector<String>();					
		}		
		return srcPairMap;
	}
	
	/**
	 * Returns null until reInitJJToolBarBarAndJPopupMenu1 first runs; the mouse handler calls that
	 * method before showing the menu.
	 */
	private JPopupMenu getJPopupMenu1() {
		return jPopupMenu1;
	}
	
	
	/**
	 * Resolves every selected row through the key in column 0, not through the KEY index used
	 * elsewhere. Rows that throw or resolve to null are skipped, so the list can be shorter than
	 * the selection, and it is empty when nothing is selected.
	 */
	public ArrayList getSelectedSMPs() {
		ArrayList smps = new ArrayList();
		
		if (getJTableMirrorPair().getSelectedRow() == -1){							
			return smps;
		}
		
		for (int i = 0; i < getJTableMirrorPair().getSelectedRowCount(); i++) {
			try {
				SMP smp;
				String currKey = (String) getJTableMirrorPair().getValueAt(getJTableMirrorPair().getSelectedRows()[i],0);				
				if ((smp = ToolLib.getVirtualSMP(parent,currKey.split("[/]"))) != null) {				
					smps.add(smp);					
				}
			} catch (Exception e) {
			}
		}
		
		return smps;
	}
	
	public String getSelectedKey(){
		return selectedKey;
	}
		
	/**
	 * Resolves the first selected row's KEY column to an SMP and records that key in selectedKey
	 * as a side effect. No selection or any failure yields null.
	 */
	public SMP getSelectedSMP() {
		SMP ret = null;
		
		int index = getJTableMirrorPair().getSelectedRow();
		if(index >= 0){
			try{
				String currKey = (String) getJTableMirrorPair().getValueAt(index,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));
				selectedKey = currKey;
				ret = ToolLib.getVirtualSMP(parent,currKey.split("[/]"));								
			} catch(Exception e){}
		}
		
	    return ret;
	}
	
	/**
	 * Device of the selected pair, or null when no pair resolves.
	 */
	public Device getSelectedDevice(){
		SMP smp = null;
		return (smp = getSelectedSMP()) == null ? null:smp.device;
	}
	
	/**
	 * Menu twin of the create copy button.
	 */
	private JMenuItem getJMenuItemCreateVC() {
		if (jMenuItemCreateVC == null) {
			jMenuItemCreateVC = new JMenuItem();
			jMenuItemCreateVC.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.createVCActionPerformed(e);					
				}
			});
			
			jMenuItemCreateVC.setText(IFTParameter.getProperty("volMirrorPane_menuItem_CreateVC"));
		}		
		return jMenuItemCreateVC;
	}
	
	private JMenuItem getJMenuItemCreateVM() {
		if (jMenuItemCreateVM == null) {
			jMenuItemCreateVM = new JMenuItem();
			jMenuItemCreateVM.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.createVMActionPerformed(e);					
				}
			});
			
			jMenuItemCreateVM.setText(IFTParameter.getProperty("volMirrorPane_menuItem_CreateVM"));
		}		
		return jMenuItemCreateVM;
	}
	
	/**
	 * Delete item; enabled for any selected pair once the multi-select check is passed.
	 */
	private JMenuItem getJMenuItemDelete() {
		if (jMenuItemDelete == null) {
			jMenuItemDelete = new JMenuItem();
			jMenuItemDelete.setAction(new AbstractAction() {				
				public void actionPerformed(ActionEvent e) {
					handler.deleteActionPerformed(e);					
				}
			});
			
			jMenuItemDelete.setText(IFTParameter.getProperty("volMirrorPane_menuItem_Del"));
		}		
		return jMenuItemDelete;
	}	
	
	
	/**
	 * Builds a new item on every call. Its command 'UNMAP_VV_ALL' makes unmapActionPerformed
	 * remove every mapping of the source volume on srcMgr's device.
	 */
	public JMenuItem getJMenuItemUnmapSource(final VSMDeviceMgr srcMgr, final SMP smp) {
		JMenuItem jMenuItemUnmapSource = new JMenuItem();
		jMenuItemUnmapSource.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapSource"));		
		jMenuItemUnmapSource.setActionCommand("UNMAP_VV_ALL");		
		jMenuItemUnmapSource.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				handler.unmapActionPerformed(e,srcMgr,true);								
			}					
		});			    		
       
		return jMenuItemUnmapSource;
	}
	
	/**
	 * Target counterpart: a new item per call, passing isLocal false so unmapActionPerformed works
	 * on the destination SMS.
	 */
	private JMenuItem getJMenuItemUnmapDst(final VSMDeviceMgr dstMgr, final SMS sms) {
		JMenuItem jMenuItemUnmapDst = new JMenuItem();
		jMenuItemUnmapDst.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapTarget"));		
		jMenuItemUnmapDst.setActionCommand("UNMAP_VV_ALL");		
		jMenuItemUnmapDst.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				handler.unmapActionPerformed(e,dstMgr,false);								
			}					
		});			    		
		
		return jMenuItemUnmapDst;
	}
	
	/**
	 * Refills the shared unmap-source menu with an unmap-all item, a separator and one item per
	 * LUN filter on the pair's device that maps the source volume, or the destination volume when
	 * the pair has no source uid. Each item's command is 'UNMAP_VV i', with i counting matching
	 * filters in list order; unmapActionPerformed repeats that count to find the filter, so both
	 * must walk the same list. With a null smp or device the menu comes back as last built.
	 */
	private JMenu getJMenuUnmapSource(final VSMDeviceMgr srcMgr,SMP smp) {
		if (jMenuUnmapSource == null) {
			jMenuUnmapSource = new JMenu();
		}
		Device device = null;
		Vector<filterObject> sameLun_objs = new Vector<filterObject>();
		ArrayList<filterObject> filterObjArr = null;

		if(smp == null) return jMenuUnmapSource;

		device = smp.device;
		if(device == null)return jMenuUnmapSource;

		 filterObjArr = device.dataManager.getEIObjects(DataManager.LUN_FILTER) ;
		
		if(smp.getSrcSMSUid() != 0){
			
			for(filterObject obj : filterObjArr){
				// Prefers the local source SMS and falls back to the remote one; with neither, no
				// filter matches.
				SMS sms = smp.sourceSMS != null ? smp.sourceSMS : smp.remoteSrcSMS;
				if(sms == null)continue;
				if(obj.getSnapshotLVolId() == sms.getAffLogicalMediaId()){ 
					sameLun_objs.add(obj);
				}
				
			}
		}else{
			for(filterObject obj : filterObjArr){
				SMS sms = smp.destinationSMS;
				if(sms == null)continue;
				if(obj.getSnapshotLVolId() == sms.getAffLogicalMediaId()){ 
					sameLun_objs.add(obj);
				}
			}
		}

		// The LUN map menu is cleared and hidden together with this one, and both become visible
		// only when at least one filter matches.
		JMenu lun = this.getJmenuLunMap_mnu();
		lun.removeAll();
		lun.setVisible(false);
		jMenuUnmapSource.removeAll();
		jMenuUnmapSource.setVisible(false);		
		jMenuUnmapSource.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapSource"));
		JMenuItem unmAllJMenuItem = new JMenuItem();
		unmAllJMenuItem.setText(IFTParameter
				.getProperty("virtualVolumePane_menuItem_UnmapAll"));
		unmAllJMenuItem.setActionCommand("UNMAP_VV_ALL");

		unmAllJMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(
					java.awt.event.ActionEvent e) {
				handler.unmapActionPerformed(e, srcMgr,true);
			}
		});
		//统计服务器source端影响相应的LUN对，并显示到菜单当中
		jMenuUnmapSource.add(unmAllJMenuItem);
		jMenuUnmapSource.addSeparator();
		if(sameLun_objs.size()>0){
			for (int i = 0; i < sameLun_objs.size(); i++) {
				filterObject filterObject = (filterObject) sameLun_objs
						.get(i);
				
	
				JMenuItem jMenuItemVDL = new JMenuItem();
	
	
				// Label shows channel, SCSI id and LUN; FILTER and its index are added for
				// non-wildcard entries, and PRIORITY when the 'supportIOPriority' setting is
				// 'true'. For example a non-wildcard filter gives 'CHL 0 / ID 1 / LUN 2 / FILTER
				// 3'.
				if(IFTParameter.getSets("supportIOPriority").equals("true")){
					jMenuItemVDL
						.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
								(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex())) + " / PRIORITY " + filterObject.getPriorityString() );
				}else{
					jMenuItemVDL
					.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
							(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex()))
							) ;
				}
				
				
	
				// i is the position among matching filters only, not in the device's full filter
				// list.
				jMenuItemVDL.setActionCommand("UNMAP_VV " + i);
	
				final VSMDeviceMgr referenceMgr = srcMgr;
				jMenuItemVDL.addActionListener(new ActionListener() {
	
					public void actionPerformed(ActionEvent e) {
						
						handler.unmapActionPerformed(e, referenceMgr,true);
					}
				});
	
				jMenuUnmapSource.add(jMenuItemVDL);
			}
			lun.setVisible(true);
			jMenuUnmapSource.setVisible(true);
		}
		

		return jMenuUnmapSource;
	}

	/**
	 * Same layout as the source menu, but filters come from referenceMgr's device and are matched
	 * against the given SMS, which is dereferenced for every filter. A null referenceMgr returns
	 * the menu unchanged.
	 */
	private JMenu getJMenuUnmapDst(final VSMDeviceMgr referenceMgr, SMS sms) {
		if (jMenuUnmapDst == null) {
			jMenuUnmapDst = new JMenu();
		}
		Vector<filterObject> sameLun_objs = new Vector<filterObject>();
		ArrayList<filterObject> filterObjArr = null;
		SMS destinationSMS = sms;

		Device dev = null;
		if(referenceMgr == null) return jMenuUnmapDst;
		dev = referenceMgr.getDevice();


		filterObjArr = dev.dataManager.getEIObjects(DataManager.LUN_FILTER) ;
		
			for(filterObject obj : filterObjArr){
				
				if(obj.getSnapshotLVolId() == destinationSMS.getAffLogicalMediaId())
					sameLun_objs.add(obj);
	
			}
			

		JMenu lun = this.getJmenuLunMap_mnu();
		lun.removeAll();
		lun.setVisible(false);
		jMenuUnmapDst.removeAll();
		jMenuUnmapDst.setVisible(false);		
		jMenuUnmapDst.setText(IFTParameter.getProperty("volMirrorPane_menuItem_UnmapTarget"));
		JMenuItem unmAllJMenuItem = new JMenuItem();
		unmAllJMenuItem.setText(IFTParameter
				.getProperty("virtualVolumePane_menuItem_UnmapAll"));
		unmAllJMenuItem.setActionCommand("UNMAP_VV_ALL");

		unmAllJMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handler.unmapActionPerformed(e, referenceMgr,false);
			}
		});
		jMenuUnmapDst.add(unmAllJMenuItem);
		jMenuUnmapDst.addSeparator();
		if(sameLun_objs.size()>0){
			for (int i = 0; i < sameLun_objs.size(); i++) {
				filterObject filterObject = (filterObject) sameLun_objs
						.get(i);
				
	
				JMenuItem jMenuItemVDL = new JMenuItem();
	
				if(IFTParameter.getSets("supportIOPriority").equals("true")){
					jMenuItemVDL
						.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
								(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex())) + " / PRIORITY " + filterObject.getPriorityString() );
				}else{
					jMenuItemVDL
					.setText("CHL "+filterObject.getChannelNum()+" / ID "+filterObject.getScsiID()+ " / LUN "+filterObject.getLunNum()+
							(filterObject.isWildCard() ? "" : (" / FILTER " + filterObject.getEntryIndex()))
							) ;
				}
				
	
				// Index among matching filters only; with isLocal false, unmapActionPerformed
				// counts the same way over the remote manager's filters.
				jMenuItemVDL.setActionCommand("UNMAP_VV " + i);
	
				final VSMDeviceMgr referenceMgrLocalCopy = referenceMgr;
	
				jMenuItemVDL.addActionListener(new ActionListener() {
	
					public void actionPerformed(ActionEvent e) {
						
						handler.unmapActionPerformed(e, referenceMgrLocalCopy,false);
					}
				});
	
				jMenuUnmapDst.add(jMenuItemVDL);
			}
			lun.setVisible(true);
			jMenuUnmapDst.setVisible(true);
		}
		

		return jMenuUnmapDst;
	}

	/**
	 * Shared LUN map menu that both unmap builders clear and then show or hide.
	 */
	private JMenu getJmenuLunMap_mnu() {
		if (jmenuLunMap_mnu == null) {
			jmenuLunMap_mnu = new JMenu();
		}
		return jmenuLunMap_mnu;
	}

	/**
	 * Edit item shares setNameActionPerformed with the edit button.
	 */
	private JMenuItem getJMenuItemEdit() {
		if (jMenuItemEdit == null) {
			jMenuItemEdit = new JMenuItem();
			jMenuItemEdit.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.setNameActionPerformed(e);
				}
			});
			jMenuItemEdit.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Edit"));
		}
		return jMenuItemEdit;
	}

	/**
	 * Sync item; the rebuild enables it only for mirror pairs that pass the sync checks.
	 */
	private JMenuItem getJMenuItemSync() {
		if (jMenuItemSync == null) {
			jMenuItemSync = new JMenuItem();
			jMenuItemSync.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.syncActionPerformed(e);
				}
			});
			jMenuItemSync.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Sync"));
		}
		return jMenuItemSync;
	}

	/**
	 * Async item forwards to the same Handler.async as the group item, acting on all selected
	 * pairs.
	 */
	private JMenuItem getJMenuItemAsync() {
		if (jMenuItemAsync == null) {
			jMenuItemAsync = new JMenuItem();
			jMenuItemAsync.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.async(e);
				}
			});
			jMenuItemAsync.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Async"));
		}
		return jMenuItemAsync;
	}

	/**
	 * Split item, enabled when the pair reports split-off as allowed.
	 */
	private JMenuItem getJMenuItemSplit() {
		if (jMenuItemSplit == null) {
			jMenuItemSplit = new JMenuItem();
			jMenuItemSplit.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.splitActionPerformed(e);
				}
			});
			jMenuItemSplit.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Split"));
		}
		return jMenuItemSplit;
	}

	/**
	 * Pause/resume item receives the same enable state as the toolbar button.
	 */
	private JMenuItem getJMenuItemPauseResume() {
		if (jMenuItemPauseResume == null) {
			jMenuItemPauseResume = new JMenuItem();
			jMenuItemPauseResume.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.pauseResumeActionPerformed(e);
				}
			});
			jMenuItemPauseResume.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_PauseResume"));
		}
		return jMenuItemPauseResume;
	}
	/**
	 * Role switch item; the handler reruns its own checks before switching.
	 */
	private JMenuItem getJMenuItemSwitch() {
		if(jMenuItemSwitch == null){
			jMenuItemSwitch = new JMenuItem();
			jMenuItemSwitch.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.roleSwitchActionPerformed(e);
				}
			});
			jMenuItemSwitch.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_Switch"));
		}
		return jMenuItemSwitch;
	}
	/**
	 * Unassign target item; the rebuild enables it only for split remote mirror pairs.
	 */
	private JMenuItem getJMenuItemUnassignTarget() {
		if(this.jMenuItemUnassignTarget == null){
			jMenuItemUnassignTarget = new JMenuItem();
			jMenuItemUnassignTarget.setAction(new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					handler.unassignTargetActionPerformed(e);
				}
			});
			jMenuItemUnassignTarget.setText(IFTParameter
					.getProperty("volMirrorPane_menuItem_UnassignTarget"));
		}
		return jMenuItemUnassignTarget;
	}

	
	/**
	 * Mouse entry point from the table adapter. Every non-null event rebuilds the toolbar and
	 * popup for the current selection; a popup trigger or right button then shows the popup at the
	 * click point, and a left click with a selected row fills the detail tables.
	 */
	public void jTableMirrorPair_mouseClicked(MouseEvent e) {
		SMP selectedSMP = null;


		int clickedColumnIndex = 0;

		if (e != null) {
			clickedColumnIndex = getJTableMirrorPair().columnAtPoint(
					new Point(e.getX(), e.getY()));
			if (getJTableMirrorPair().getSelectedRow() != -1) {
				try {

					String name = (String) getJTableMirrorPair()
							.getValueAt(
									getJTableMirrorPair().getSelectedRow(),
									parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));

					// Resolved before the rebuild; the rebuild resolves the pair again on its own.
					selectedSMP = this.getSelectedSMP();

				} catch (Exception exc) {
				}
			}
			this.reInitJJToolBarBarAndJPopupMenu1();
		}


		// BUTTON3 is tested as well, since whether isPopupTrigger is true depends on the platform
		// and on which mouse event is delivered.
		if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
			
			this.getJPopupMenu1().show(getJTableMirrorPair(), e.getX(),
					e.getY());
			
			// A popup shown with no selected row still offers the create items, which follow
			// device support.
			if (getJTableMirrorPair().getSelectedRow() == -1) {
				return;
			}
		}

		if (e != null && e.getButton() == MouseEvent.BUTTON1) {
			if (getJTableMirrorPair().getSelectedRow() != -1) {
				// initDetail returns at once when the pair did not resolve.
				this.initDetail(selectedSMP);
			}
		}
	}

	/**
	 * Refreshes the detail tables from the selected row, or empties all three when nothing is
	 * selected; a failure to resolve leaves them as they were.
	 */
	public void initDetail(){
		if (getJTableMirrorPair().getSelectedRow() != -1) {
			try {

				String name = (String) getJTableMirrorPair()
						.getValueAt(
								getJTableMirrorPair().getSelectedRow(),
								parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));

				SMP smp = ToolLib.getVirtualSMP(parent, name.split("[/]"));

				this.initDetail(smp);
			} catch (Exception exc) {
			}
		}else{
			this.getDefaultTableModelPairsDetail().setRowCount(0);
			this.getDefaultTableModelSourceDetail().setRowCount(0);
			this.getDefaultTableModelTargetDetail().setRowCount(0);
		}
	
	
	}

	/**
	 * Fills the three detail tables for one pair: five timing rows for the pair, then a source
	 * block and a target block. Each block describes a pool-based volume (partition index -1) by
	 * pool and BAT, otherwise by device, LD/LV id and partition; a missing side becomes a single
	 * broken status row. Both blocks end with the pair name, and with a mapped Yes/No when that
	 * side exists.
	 */
	public void initDetail(SMP smp) {
		if (smp == null)
			return;
		ToolLib.log.debug("Target " + smp.getTargetBASForAsyncAttribute());
		// Rows are removed from the last index down so earlier indices stay valid during deletion.
		for (int i = getJTablePairsDetail().getModel().getRowCount() - 1; i >= 0; i--)
			((DefaultTableModel) getJTablePairsDetail().getModel()).removeRow(i);
		for (int i = getJTableSourceDetail().getModel().getRowCount() - 1; i >= 0; i--)
			((DefaultTableModel) getJTableSourceDetail().getModel()).removeRow(i);
		for (int i = getJTableTargetDetail().getModel().getRowCount() - 1; i >= 0; i--)
			((DefaultTableModel) getJTableTargetDetail().getModel()).removeRow(i);
		getDefaultTableModelPairsDetail().addRow(
				new Object[] {
						IFTParameter.getProperty("volMirrorPane_table_SMPUid"),
						smp.getSMPIdString() });

		getDefaultTableModelPairsDetail().addRow(
				new Object[] {
						IFTParameter
								.getProperty("volMirrorPane_table_CreationTime"),
						ToolLib.getSMPCreateTime(smp) });

		getDefaultTableModelPairsDetail()
				.addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_CompleteTime"),
								ToolLib.getSMPSyncCompleteTime(parent, smp) });

		getDefaultTableModelPairsDetail().addRow(
				new Object[] {
						IFTParameter
								.getProperty("volMirrorPane_table_SplitTime"),
						ToolLib.getSMPSplitTime(smp) });

		getDefaultTableModelPairsDetail()
				.addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_SyncCommenceTime"),
								ToolLib.getSMPSyncCommenceTime(smp) });

		// Local source SMS first, remote source otherwise.
		SMS srcSMS = smp.sourceSMS == null ? smp.remoteSrcSMS : smp.sourceSMS;
		if (srcSMS != null) {
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_SMS_Id"),
							srcSMS.getSMSIdString() });
			if (srcSMS.getPartitionIndex() == -1) {
				// pool
				SAS srcPool = srcSMS.getOwnPoolByVVUid();
				// The pair's own device is asked first; srcPool from getOwnPoolByVVUid is used
				// only in this case.
				BAT bat = smp.device.getBATObject(srcSMS.getAffLogicalMediaId());
				if (bat != null) {
					getDefaultTableModelSourceDetail()
							.addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_PoolName"),
											srcPool.getName() + " ("
													+ srcPool.getSASIdString() + ")" });

					if (bat.isVirtualSnapshot())
						getDefaultTableModelSourceDetail()
								.addRow(new Object[] {
										IFTParameter
												.getProperty("volMirrorPane_table_Snapshot"),
										bat.getName() + " ("
												+ bat.getBATIdString() + ")" });
					else
						getDefaultTableModelSourceDetail()
								.addRow(new Object[] {
										IFTParameter
												.getProperty("volMirrorPane_table_VVName"),
										bat.getName() + " ("
												+ bat.getBATIdString() + ")" });
				} else {
					// Fallback across all managed devices; the pool then comes from the BAT's own
					// SAS. If this also fails, the source block has just its SMS id before the
					// common rows.
					bat = ToolLib.getBAT(parent, srcSMS.getAffLogicalMediaId());
					if (bat != null) {
						srcPool = bat.getOwnSAS();
						getDefaultTableModelSourceDetail()
								.addRow(
										new Object[] {
												IFTParameter
														.getProperty("volMirrorPane_table_PoolName"),
												srcPool.getName() + " ("
														+ srcPool.getSASIdString() + ")" });

						if (bat.isVirtualSnapshot())
							getDefaultTableModelSourceDetail()
									.addRow(new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_Snapshot"),
											bat.getName() + " ("
													+ bat.getBATIdString() + ")" });
						else
							getDefaultTableModelSourceDetail()
									.addRow(new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_VVName"),
											bat.getName() + " ("
													+ bat.getBATIdString() + ")" });
					}
				}
			} else {

				// Partition-based source: the device shown is the pair's device.
				getDefaultTableModelSourceDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_Device"),
								ToolLib.getDeviceInfo(smp.device) });
				getDefaultTableModelSourceDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_LDLV_Id"),
								srcSMS.getLdLvIdString() });
				getDefaultTableModelSourceDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_PartitionIdx"),
								srcSMS.getPartitionIndex() });
			}
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_VolPair"),
							smp.getName() + " (" + smp.getSMPIdString() + ")" });
			// Mapped flag comes from the SMS, unlike the target block, which asks the BAT.
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_MAP"),
							srcSMS.isSrcMapped() ? "Yes" : "No" });
		} else {
			// Without any source SMS the source table shows this single status row.
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_Status"),
							IFTParameter
									.getProperty("volMirrorPane_table_SourceVolumeBroken") });
		}

		// Local destination first; otherwise the destination SMS is looked up by uid on the remote
		// subsystem's manager, and stays null if that subsystem is not managed.
		SMS destSMS = null;
		if (smp.destinationSMS != null)
			destSMS = smp.destinationSMS;
		else {
			int remoteUid = ToolLib.getRemoteSubsystemUid(parent, smp);
			VSMDeviceMgr vsmDeviceMgr = ToolLib.getDeviceMgrByUid(parent,
					remoteUid);
			if (vsmDeviceMgr != null)
				destSMS = vsmDeviceMgr.getDevice()
						.getSMSObject(smp.getDstSMSUid());
		}
		// the target is unavailable when its online volume sits on another
		// subsystem that does not host it for this pair's subsystem
		boolean unvailableTarget = false;
		if (destSMS != null) {
			BAT destBAT = ToolLib.getOnlineBATByMediaExtent(parent,
					destSMS.getAffLogicalMediaId());
			BAT destBAT2 = null;
			// Worked case: pair on device 5, target BAT online on device 7. The target stays
			// available only if device 7's host info for that media extent exists and names
			// subsystem 5; otherwise the target block shows the broken status.
			if (destBAT != null && destBAT.device.uid != smp.device.uid) {
				ExtendedHostInfo ehi = destBAT.device
						.getMeHostInfo(destSMS.getAffLogicalMediaId());
				if (ehi == null || ehi.getHI_subsystemUid() != smp.device.uid) {
					unvailableTarget = true;
				}
			}
		}
		if (destSMS != null && unvailableTarget == false) {
			getDefaultTableModelTargetDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_SMS_Id"),
							destSMS.getSMSIdString() });
			// Pool-based target: the BAT is sought on the pair's device, then on any managed
			// device, and last as a remote media extent on the pair's device, shown by device uid,
			// LD/LV id and partition tag. If none is found, the target block holds just its SMS id
			// before the common rows.
			if (destSMS.getPartitionIndex() == -1) {
				// pool
				SAS dstPool = destSMS.getOwnPoolByVVUid();
				BAT bat = smp.device.getBATObject(destSMS.getAffLogicalMediaId());
				if (bat != null) {
					getDefaultTableModelTargetDetail()
							.addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_PoolName"),
											dstPool.getName() + " ("
													+ dstPool.getSASIdString() + ")" });
					getDefaultTableModelTargetDetail().addRow(
							new Object[] {
									IFTParameter
											.getProperty("volMirrorPane_table_VVName"),
									bat.getName() + " (" + bat.getBATIdString()
											+ ")" });
				} else {
					bat = null;
					bat = ToolLib.getBAT(parent, destSMS.getAffLogicalMediaId());

					if (bat != null) {
						dstPool = bat.getOwnSAS();
						getDefaultTableModelTargetDetail()
								.addRow(
										new Object[] {
												IFTParameter
														.getProperty("volMirrorPane_table_PoolName"),
												dstPool.getName() + " ("
														+ dstPool.getSASIdString() + ")" });
						getDefaultTableModelTargetDetail()
								.addRow(
										new Object[] {
												IFTParameter
														.getProperty("volMirrorPane_table_VVName"),
												bat.getName() + " ("
														+ bat.getBATIdString() + ")" });
					} else {
						RemoteMediaExtent rme = smp.device.getRemoteMe(
								destSMS.getLdLvId(), destSMS.getPartitionTag());
						if (rme != null) {
							getDefaultTableModelTargetDetail().addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_Device"),
											rme.getDeviceUid() });
							getDefaultTableModelTargetDetail().addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_LDLV_Id"),
											destSMS.getLdLvIdString() });
							getDefaultTableModelTargetDetail().addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_PartitionIdx"),
											destSMS.getPartitionTag() });
						}
					}
				}
			} else {
				// Partition-based target reports the pair's own device info.
				getDefaultTableModelTargetDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_Device"),
								ToolLib.getDeviceInfo(smp.device) });
				getDefaultTableModelTargetDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_LDLV_Id"),
								destSMS.getLdLvIdString() });
				getDefaultTableModelTargetDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_PartitionIdx"),
								destSMS.getPartitionIndex() });
			}
		} else
			getDefaultTableModelTargetDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_Status"),
							IFTParameter
									.getProperty("volMirrorPane_table_TargetVolumeBroken") });

		// Added whether or not the target is available.
		getDefaultTableModelTargetDetail().addRow(
				new Object[] {
						IFTParameter.getProperty("volMirrorPane_table_VolPair"),
						smp.getName() + " (" + smp.getSMPIdString() + ")" });
		if (destSMS != null) {
			// Mapped flag from the BAT found on any managed device; 'No' when no BAT is found.
			BAT destBAT = ToolLib.getBAT(parent, destSMS.getAffLogicalMediaId());
			getDefaultTableModelTargetDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_MAP"),
							destBAT != null && destBAT.isMapped() ? "Yes" : "No" });
		}
	}

	/**
	 * Clears selectedKey and asks the top and bottom panels to refresh with the pair table. The
	 * panel fields are read directly, so initialize must already have built them.
	 */
	public void refresh() {
		selectedKey = null;
		jTopPanel.refreshTable(getJTableMirrorPair());
		jBottomPanel1.refreshTable(getJTableMirrorPair());
		jBottomPanel2.refreshTable(getJTableMirrorPair());
		revalidate();
		repaint();
	}

	/**
	 * Reapplies localized text after a language change. rootNode is renamed first so the tree
	 * listener's comparison keeps matching; the method ends by relabelling the editor dialog and
	 * rebuilding the detail rows, whose item labels are localized too.
	 */
	@Override
	public void setText() {
		getRootNode()
				.setUserObject(IFTParameter
						.getProperty("mainFrame_childNode_VolumeCopyMirror"));

		getJTopPanel().setTitle(
				IFTParameter.getProperty("volMirrorPane_table_volumeCopyMirrorPair"));
		getJBottomPanel1().setTitle(
				IFTParameter.getProperty("volMirrorPane_table_sourceDetail"));
		getJBottomPanel2().setTitle(
				IFTParameter.getProperty("volMirrorPane_table_targetDetail"));

		getJMenuItemCreateVC().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_CreateVC"));
		getJMenuItemCreateVM().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_CreateVM"));
		getJMenuItemDelete().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Del"));
		getJMenuItemEdit().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Edit"));
		getJMenuItemSync().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Sync"));
		getJMenuItemAsync().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Async"));
		getJMenuItemSplit().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Split"));
		getJMenuItemPauseResume().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_PauseResume"));
		getJMenuItemSwitch().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Switch"));
		getJMenuItemUnassignTarget().setText(
				IFTParameter
						.getProperty("volMirrorPane_menuItem_UnassignTarget"));

		// Buttons are reached through their fields because getJTopPanel created them during
		// initialize.
		jButtonCreateVC.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_CreateVC"));
		jButtonCreateVM.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_CreateVM"));
		getJMenuItemGroupLun().setText(IFTParameter.getProperty("volMirrorPane_toolbar_SetGroupSync"));
		jButtonDelete.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_Delete"));
		jButtonEdit.setText(IFTParameter
				.getProperty("volMirrorPane_menuItem_Edit"));
		jButtonPauseResume.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_PauseResume"));

		parent.getVCVMEditorDialog().setText();
		initDetail();
	}


	/**
	 * Dispatches a device notification. aNotify[0] and aNotify[1] pick the branch, aNotify[2]
	 * becomes the device part of a row key, aNotify[3] and aNotify[4] select the change,
	 * aNotify[5] is the object id, and aNotify[6] supplies high bits in one branch. Whichever
	 * branch runs, the toolbar and popup are rebuilt at the end.
	 */
	@Override
	public void notifyCall(long aNotify[], String virtualIp)
	{

		ToolLib.log.debug("VolumeMirrorPane Notify Call" + " op: " + Long.toHexString(aNotify[3]) + ", type: " + Long.toHexString(aNotify[4]) + ", objId: " + Long.toHexString(aNotify[5]) +
				", IP "+virtualIp);
		// SMS links are completed before any pair is evaluated, so the source and destination
		// tests below see current objects.
		ToolLib.completeTheSMSObjects(parent.deviceMgrList);
		SMP smp = null;
		String tmpKey = null;
		int op = (int)aNotify[3];
		int type = (int)aNotify[4];
		long objId = aNotify[5];
		// Only the values 0x72 and 0x10000 change anything here; others just reach the final
		// rebuild.
		switch ((int)aNotify[0])
		{
		case 0x72:
			switch ((int)aNotify[1])
			{
			// No rows change: both models fire data-changed so cells redraw, and the LUN observers
			// are told.
			case 4:
				parent.getDefaultTableModelSMP().fireTableDataChanged();
				parent.getDefaultTableModelScheduleVM().fireTableDataChanged();
				lunNotifyObserver.notifyUpdate();
				break;
			// Ops 0x12 and 0x14 with type 0x12 or 0x22 add or refresh a pair; ops 0x21, 0x22, 0xA1
			// and 0xA2 with type 0x22 handle removals; any other combination does nothing.
			case 0x0A:
				switch (op)
				{
				case 0x12:
				case 0x14:
					switch (type)
					{
					case 0x12:
					case 0x22:
					{
						boolean exist = false;
						boolean found = false;
						SMP existSMP = null;
						// Look for the notified pair in the mirror table
						for (int j = getJTableMirrorPair().getRowCount()-1; j >= 0; j--)
						{
							try
							{
								// A row matches when the last '/' segment of its key equals objId;
								// the matching key stays in tmpKey and its pair in existSMP.
								tmpKey = getJTableMirrorPair().getValueAt(j, parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).toString();
								String[] data = tmpKey.split("[/]");
								if (Long.valueOf(data[data.length-1]).longValue() == objId)
								{
									exist = true;
									existSMP = ToolLib.getVirtualSMP(parent, data);
									break;
								}
							}catch(Exception e){}
						}
						ToolLib.log.debug("VP Exist " + exist);
						// For an unknown pair the key is built as 'aNotify[2]/virtualIp/objId',
						// the same format the table uses; 5, address A and 42 give '5/A/42'.
						if (!exist)
							tmpKey = new String(aNotify[2] + "/" + virtualIp + "/" + objId);
						SMP virtualSMP = ToolLib.getVirtualSMP(parent, tmpKey.split("[/]"));
						Tool.printDebugMsg("smp " + virtualSMP);
						if (virtualSMP != null && virtualSMP.sourceSMS != null)
						{
							Tool.printDebugMsg("smp.isRemoteLost() " + virtualSMP.isRemoteLost() + ", smp.sourceSMS " + virtualSMP.sourceSMS + ", smp.isVirtualSMP() " + virtualSMP.isVirtualSMP() + ", smp.isRollBack() " + virtualSMP.isRollBack());
						}
						if (!exist)
						{
							// New rows use initValue's listing rule, with rollback pairs excluded.
							if (virtualSMP != null && ((!virtualSMP.isRemoteLost() && virtualSMP.sourceSMS != null) || virtualSMP.isRemoteLost()) && virtualSMP.isVirtualSMP() && !virtualSMP.isRollBack())
							{
								ToolLib.log.debug("add SMP to table " + virtualSMP);
								parent.getDefaultTableModelSMP().addRow(new Object[]{virtualSMP.device.uid + "/" + virtualSMP.device.getAgent().ip + "/" + virtualSMP.getSMPUid()});
							}
						}
						else
						{
							boolean removed = false;
							// For a listed pair, only one whose destination SMS is missing has its
							// row removed and, when the removal found it, re-added under the same
							// rule; a listed pair with a destination keeps its row and is only
							// redrawn by the data-changed calls below.
							if (existSMP != null && virtualSMP != null)
							{
								// A pair without destination is removed and re-added below
								if (existSMP.destinationSMS == null)
								{
									for (int i = parent.getDefaultTableModelSMP().getRowCount()-1; i >= 0 ; i--)
									{
										try{
											String[] data = ((String)parent.getDefaultTableModelSMP().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
											Long key = Long.parseLong(data[data.length-1]);
											ToolLib.log.debug("Remove existing SMP " + Long.toHexString(key.longValue()).toUpperCase());
											if (key.longValue() == existSMP.getSMPUid())
											{
												ToolLib.log.debug("Notify Remove row " + i);
												parent.getDefaultTableModelSMP().removeRow(i);
												removed = true;
												// Detail tables are refreshed after the removal,
												// since the selected row may have been this one.
												initDetail();
												break;
											}
										}catch(Exception e){}
									}
								}
								Tool.printDebugMsg("smp " + virtualSMP);
								if (virtualSMP != null && virtualSMP.sourceSMS != null)
								{
									Tool.printDebugMsg("smp.isRemoteLost() " + virtualSMP.isRemoteLost() + ", smp.sourceSMS " + virtualSMP.sourceSMS + ", smp.isVirtualSMP() " + virtualSMP.isVirtualSMP() + ", smp.isRollBack() " + virtualSMP.isRollBack());
								}
								if (removed && virtualSMP != null && ((!virtualSMP.isRemoteLost() && virtualSMP.sourceSMS != null) || virtualSMP.isRemoteLost()) && virtualSMP.isVirtualSMP() && !virtualSMP.isRollBack())
								{
									ToolLib.log.debug("add SMP to table " + virtualSMP);
									parent.getDefaultTableModelSMP().addRow(new Object[]{virtualSMP.device.uid + "/" + virtualSMP.device.getAgent().ip + "/" + virtualSMP.getSMPUid()});
								}
							}
						}
						Tool.printDebugMsg("smp " + virtualSMP);
						if (virtualSMP != null && virtualSMP.sourceSMS != null)
						{
							Tool.printDebugMsg("smp.isCompletedRemoteSMS() " + virtualSMP.isCompletedRemoteSMS() + ", smp.sourceSMS " + virtualSMP.sourceSMS + ", smp.isVirtualSMP() " + virtualSMP.isVirtualSMP() + ", smp.isRollBack() " + virtualSMP.isRollBack());
						}
						// Second add path for an unlisted pair whose remote SMS is complete; it
						// also needs a local source, must be virtual and must not be a rollback
						// pair.
						if (virtualSMP != null && virtualSMP.isCompletedRemoteSMS() && virtualSMP.sourceSMS != null && !exist && virtualSMP.isVirtualSMP() && !virtualSMP.isRollBack())
						{
							ToolLib.log.debug("add SMP to table " + virtualSMP);
							parent.getDefaultTableModelSMP().addRow(new Object[]{virtualSMP.device.uid + "/" + virtualSMP.device.getAgent().ip + "/" + virtualSMP.getSMPUid()});
						}

						// Look for the notified pair in the virtual machine table
						for (int i = parent.getRuleDialogVM().getVMTable().getRowCount()-1; i >= 0; i--)
						{
							try
							{
								// Searches the rule dialog's VM table with the same key column
								// index and last-segment match used for the pair table.
								tmpKey = parent.getRuleDialogVM().getVMTable().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).toString();
								String[] data = tmpKey.split("[/]");
								if (Long.valueOf(data[data.length-1]).longValue() == objId)
								{
									found = true;
									break;
								}
							}
							catch(Exception e){}
						}
						if (!found)
							tmpKey = new String(aNotify[2] + "/" + virtualIp + "/" + objId);
						SMP scheduleSMP = ToolLib.getVirtualSMP(parent, tmpKey.split("[/]"));
						if (scheduleSMP != null)
						{
							BAT batObject = scheduleSMP.sourceSMS == null ? null : scheduleSMP.device.getBATObject(scheduleSMP.sourceSMS.getAffLogicalMediaId());
							// An unlisted pair joins the schedule table under initValue's schedule
							// rule: async, not a copy, schedule type not VolCopy, and an inband
							// agent or a source BAT with flush information.
							if (!found && scheduleSMP.isAsyncVolPair() && !scheduleSMP.isVolumeCopy() && !scheduleSMP.getScheduleTypeAttribute().equals("VolCopy")
									&& (scheduleSMP.device.getAgent().inband || !scheduleSMP.device.getAgent().inband && batObject != null && !batObject.getFlushInformationAttribute().equals("")))
							{
								parent.getDefaultTableModelScheduleVM().addRow(new Object[]{scheduleSMP.device.uid + "/" + scheduleSMP.device.getAgent().ip + "/" + scheduleSMP.getSMPUid()});
							}
							// A listed pair that is no longer async leaves the schedule table;
							// rows are matched by the uid of the pair found in the mirror table,
							// and any per-row failure is swallowed.
							if (found && !scheduleSMP.isAsyncVolPair())
							{
								for (int i = parent.getDefaultTableModelScheduleVM().getRowCount()-1; i >= 0; i--)
								{
									try
									{
										String[] data = ((String)parent.getDefaultTableModelScheduleVM().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
										Long key = Long.parseLong(data[data.length-1]);
										ToolLib.log.debug("Remove existing inband SMP " + Long.toHexString(key.longValue()).toUpperCase());
										if (key.longValue() == existSMP.getSMPUid())
										{
											ToolLib.log.debug("Notify Remove inband row " + i);
											parent.getDefaultTableModelScheduleVM().removeRow(i);
											break;
										}
									}catch(Exception e){}
								}
							}
						}
						else
						{
							// When the pair no longer resolves, its schedule row is removed the
							// same way.
							for (int i = parent.getDefaultTableModelScheduleVM().getRowCount()-1; i >= 0; i--)
							{
								try
								{
									String[] data = ((String)parent.getDefaultTableModelScheduleVM().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
									Long key = Long.parseLong(data[data.length-1]);
									ToolLib.log.debug("Remove existing inband SMP " + Long.toHexString(key.longValue()).toUpperCase());
									if (key.longValue() == existSMP.getSMPUid())
									{
										ToolLib.log.debug("Notify Remove inband row " + i);
										parent.getDefaultTableModelScheduleVM().removeRow(i);
										break;
									}
								}catch(Exception e){}
							}
						}
						// A completed rollback pair is deleted
						SMP smpObject = ToolLib.getSMPObject(parent, objId);
						if (smpObject != null && smpObject.syncComplete() && smpObject.isRollBack())
						{
							new ToolLib.DelSmpThread(parent, smpObject).start();
						}
						// Pair changes also affect virtual volumes and snapshots, so those frame
						// views are refreshed along with both pair tables.
						parent.getDefaultTableModelSMP().fireTableDataChanged();
						parent.getDefaultTableModelVV().fireTableDataChanged();
						parent.getConfigVirtualVolumePane().initDetail();
						parent.getSnapshotPane().initSnapshot();
						parent.getDefaultTableModelScheduleVM().fireTableDataChanged();
						break;
					}
					default:
						break;
					}
					break;
				case 0x21:
				case 0x22:
				case 0xA1:
				case 0xA2:
					switch (type)
					{
					case 0x22:
						// Reduces to op being 0x22 or 0xA2; ops 0x21 and 0xA1 reach this case but
						// change nothing.
						if (op != 0x21 && op != 0xA1 && (op == 0x22 || op == 0xA2))
						{
							String clusterIP = new String(aNotify[2] + "/" + virtualIp + "/" + objId);
							ToolLib.getDevice(parent, clusterIP.split("[/]"));
							SMP removedSMP = null;
							// Remove the rows whose pair no longer exists on the device
							for (int i = parent.getDefaultTableModelSMP().getRowCount()-1; i >= 0; i--)
							{
								try
								{
									// The first row, scanning from the bottom, whose pair its
									// device no longer knows is removed, and the scan stops there,
									// so one notification drops at most one row. removedSMP is
									// then looked up by uid through ToolLib.getSMPObject.
									String[] data = ((String)parent.getDefaultTableModelSMP().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
									Long key = Long.parseLong(data[data.length-1]);
									Device tmpdev = ToolLib.getDevice(parent, data);
									ToolLib.log.debug("tmpdev in table key value " + tmpdev.uid);
									smp = tmpdev.getSMPObject(key);
									ToolLib.log.debug("Notify Remove SMP " + Long.toHexString(key.longValue()).toUpperCase());
									if (smp == null)
									{
										ToolLib.log.debug("SMP is null " + Long.toHexString(key.longValue()).toUpperCase());
										ToolLib.log.debug("Notify Remove row " + i);
										parent.getDefaultTableModelSMP().removeRow(i);
										removedSMP = ToolLib.getSMPObject(parent, key);
										initDetail();
										break;
									}
									ToolLib.log.debug("SMP , smp.getSrcSMSUid() " + smp.getSrcSMSUid() + ", smp.isOpInProgress() " + smp.isOpInProgress() + ", smp.getIdentifierOfOP() " + smp.getIdentifierOfOP() + ", smp.getOpStatus() " + smp.getOpStatus() + ", smp.getCompletePercentage() " + smp.getCompletePercentage() + ", ");
								}catch(Exception e){}
							}
							// Schedule rows get the same scan, again removing at most one vanished
							// row.
							for (int i = parent.getDefaultTableModelScheduleVM().getRowCount()-1; i >= 0; i--)
							{
								try
								{
									String[] data = ((String)parent.getDefaultTableModelScheduleVM().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
									Long key = Long.parseLong(data[data.length-1]);
									smp = ToolLib.getDevice(parent, data).getSMPObject(key);
									if (smp == null)
									{
										parent.getDefaultTableModelScheduleVM().removeRow(i);
										break;
									}
								}catch(Exception e){}
							}
							// If a pair with that uid is still known, it is re-added under its
							// current device's key, subject to the listing and schedule rules used
							// by initValue.
							if (removedSMP != null && ((!removedSMP.isRemoteLost() && removedSMP.sourceSMS != null) || removedSMP.isRemoteLost()))
							{
								if (removedSMP.isVirtualSMP() && !removedSMP.isRollBack())
								{
									ToolLib.log.debug("add SMP to table " + smp);
									parent.getDefaultTableModelSMP().addRow(new Object[]{removedSMP.device.uid + "/" + removedSMP.device.getAgent().ip + "/" + removedSMP.getSMPUid()});
								}
								BAT batObject = removedSMP.sourceSMS == null ? null : removedSMP.device.getBATObject(removedSMP.sourceSMS.getAffLogicalMediaId());
								if (removedSMP.isAsyncVolPair() && !removedSMP.isVolumeCopy() && !removedSMP.getScheduleTypeAttribute().equals("VolCopy")
										&& (removedSMP.device.getAgent().inband || !removedSMP.device.getAgent().inband && batObject != null && !batObject.getFlushInformationAttribute().equals("")))
								{
									parent.getDefaultTableModelScheduleVM().addRow(new Object[]{removedSMP.device.uid + "/" + removedSMP.device.getAgent().ip + "/" + removedSMP.getSMPUid()});
								}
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
			case 0x0E:
			{
				long ldata1 = aNotify[5];
				// Joins the two words into one id with aNotify[6] as the high 32 bits; for example
				// 1 and 2 give 0x100000002. Only a BAT that backs some SMS triggers the full
				// rebuild.
				long ldata2 = aNotify[6] << 32 | ldata1;

				BAT bat = ToolLib.getBAT(parent, ldata2);
				if (bat != null && ToolLib.getSMSOfVV(parent, new String[]{String.valueOf(bat.device.uid), bat.device.getAgent().ip, String.valueOf(bat.getBATUid())}) != null)
				{
					ToolLib.log.debug("MEDIA_EXTENT notify initValue");
					initValue();
					initDetail();
					revalidate();
					repaint();
				}
				break;
			}
			default:
				break;
			}
			break;
		case 0x10000:
			{
				long slot = aNotify[3];
				long event = aNotify[4];
				// Only slot 1 with event 0 rebuilds the tables; other values are ignored.
				if (slot == 1 && event == 0)
				{
					int intFWE_TYPE = (int) aNotify[6];
					initValue();
				}
				break;
			}
		default:
			break;
		}
		// Runs after every dispatch, including unhandled ones, so enable states follow the
		// refreshed data.
		reInitJJToolBarBarAndJPopupMenu1();
  }

/**
 * Refills the shared map menu with the map-source and map-target items. The source item is hidden
 * when the pair has no source uid and no remote source, the target item is shown, and the whole
 * menu is hidden when no device is selected. smp must not be null, since it is dereferenced.
 */
private JMenu getJMenuMap(SMP smp)
{
	if(jMenuMap == null)
	{
		jMenuMap = new JMenu();
	}

	jMenuMap.removeAll();

	jMenuMap.add(getJMenuItemMapSource());
	jMenuMap.add(getJMenuItemMapDst());

  Device dev = null;
  boolean needHostMapSource = smp.getSrcSMSUid() == 0 && smp.remoteSrcSMS == null;
	if ((dev = getSelectedDevice()) != null)
	{	
	    getJMenuItemMapSource().setVisible(!needHostMapSource);
	    getJMenuItemMapDst().setVisible(true);
	}
	jMenuMap.setVisible(getSelectedDevice() != null);
	jMenuMap.setText(IFTParameter.getProperty("MapInfo_Menuitem"));

	return jMenuMap;
}

/**
 * The listener is attached once; the enable state is recomputed on each call. A pair that is not
 * remote lost enables the item only when split; a lost pair enables it with no source uid and
 * disables it with no target uid. With no selection, an uninitialized schedule, or a lost pair
 * with both uids, the previous state stays.
 */
private JMenuItem getJMenuItemMapDst()
{
	if(jMenuItemMapDst == null)
	{
		jMenuItemMapDst = new JMenuItem();
		jMenuItemMapDst.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
		        handler.mapSourceActionPerformed(e, LunMapSetting.BOTH, false);
			}
		});
	}
	
	SMP smp = getSelectedSMP();
	if (smp != null && !ToolLib.hasScheduleNotInit(parent, smp))
	{
		if (!smp.isRemoteLost())
		      jMenuItemMapDst.setEnabled(smp.isVolSplit());
		else
		{
			if (smp.getSrcSMSUid() == 0)
				jMenuItemMapDst.setEnabled(true);
			else if (smp.getDstSMSUid() == 0)
				jMenuItemMapDst.setEnabled(false);
		}
	}
	jMenuItemMapDst.setText(IFTParameter.getProperty("virtualVolPane_MapTrgVol"));

	return jMenuItemMapDst;
}

/**
 * Map-source item; passes true so mapSourceActionPerformed maps the source volume, while the
 * target item passes false. No method here changes its enable state; getJMenuMap only toggles its
 * visibility.
 */
private JMenuItem getJMenuItemMapSource()
{
	if(jMenuItemMapSource == null)
	{
		jMenuItemMapSource = new JMenuItem();
		jMenuItemMapSource.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
		        handler.mapSourceActionPerformed(e, LunMapSetting.BOTH, true);
			}
		});
	}
	
	jMenuItemMapSource.setText(IFTParameter.getProperty("virtualVolPane_MapSrcVol"));
	return jMenuItemMapSource;
}
/*-----------------------------------------------------------------*/
 class VolumeMirrorPane_pollingThread extends IftThread
 {
 	/**
 	 * Seconds between polls; getTableVector sets it to 10 while any pair is syncing and to 60
 	 * otherwise.
 	 */
 	int sleepTime = 60;
 	
	 /**
	 * Refreshes the mirror pairs every sleepTime seconds while running,
	 * waits while paused and ends when stopped.
	 */
	@Override
	public synchronized void run() 
	{
	   try{
		    do{
		    	// run is synchronized on the thread object because wait needs its monitor; sleep
		    	// keeps the monitor, while wait releases it until notified. The loop ends after a
		    	// pass that finds STATUS_STOP, or on interrupt.
		    	if (status == STATUS_RUN)
	            {	            
	  	    	    getTableVector();
	  	    	    // Read after getTableVector updated it, so a new interval applies at once: 10
	  	    	    // seconds gives a 10000 ms sleep.
	  	    	    sleep(1000*sleepTime);
	  	    	} 
	  	    	else if (status == STATUS_PAUSE)
	  	    		wait();
	    	} while (status != STATUS_STOP);
	  	}
	  	catch (InterruptedException e)
       	{
       	    ToolLib.log.debug(e);
        }
	}
		
	/**
	 * Runs on the polling thread. Every listed pair whose sync is not complete is refreshed from
	 * its device, first its destination counterpart when the device has one, then the pair. Any
	 * refresh sets found, a syncing pair sets busy, and an EIException with status 0xffff sets
	 * segFault, which triggers a full initValue rebuild.
	 */
	private void getTableVector()
	{
		SMP smp = null;
		String tmpKey = null;
		boolean segFault = false, found = false, busy = false;

  	    for (int i = 0; i < getJTableMirrorPair().getRowCount(); i++)
  	    {
  		   try
  		   {
  		       tmpKey = (String)getJTableMirrorPair().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));
  		       // Rows with no key are passed over.
  		       if (tmpKey == null)
  		          continue;
			   smp = ToolLib.getVirtualSMP(parent, tmpKey.split("[/]"));
  		       // Completed pairs are not refreshed, so a table of finished pairs causes no device
  		       // traffic.
  		       if (smp == null || smp.syncComplete())
				   continue;
			   try
			   {			     
  			     long smpUid = smp.getSMPUid();
  			     SMP dstSMP = null;
  			     if ((dstSMP = smp.device.getDestSMPObject(smpUid)) != null)
  			     {
  			    	 smp.device.updateDstSMP(dstSMP);
  			    	 ToolLib.log.debug("update dest SMP " + dstSMP.getSMPIdString() + ", already sync " + dstSMP.getNumberBlksAlreadySync() + ", total " + dstSMP.getTotalNumberBlksToSync());
				 }	
			     smp.device.updateSMP(smp);
  			     found = true;
  			     if (smp.syncIsInProgress())
  			     	busy = true;
			   }
			   catch(Exception e)
			   {
				ToolLib.log.debug("Device " + smp.device.uid + ",SMP update ", e);
				if (e instanceof EIException && ((EIException)e).status == 0xffff)
				{
				segFault = true;
				}				
			   }		    
  		    }
  		    catch(Exception e){}
		}
		if (segFault)
		{
		  ToolLib.log.debug("VolumeMirrorPane_pollingThread initValue ");
		  initValue();
		}  
		// Only when at least one pair was refreshed are both models redrawn and the details
		// rebuilt.
		if (found)
		{
			parent.getDefaultTableModelSMP().fireTableDataChanged();
			parent.getDefaultTableModelScheduleVM().fireTableDataChanged();
			initDetail();
		}
		// Poll faster while a pair is synchronizing
		sleepTime = busy ? 10 : 60;
	}
}


    // Reacts to user actions on the volume mirror pane (async, auto-mapping, pause/resume and role switch).
    class Handler {

        /**
         * Runs ToolLib.async on every selected pair; nothing happens without a selection, and
         * pairs that do not share one host are refused with a warning.
         */
        public void async(ActionEvent evt) {
            ArrayList smpS = getSelectedSMPs();
            if (smpS.size() <= 0) {
                return;
            }
            if (!ToolLib.isSameHost(parent, smpS)) {
                ToolLib.log.debug("Not the same host after check inband");
                JOptionPane.showMessageDialog(parent,
                        IFTParameter.getProperty("message_NotTheSameHostCannotAsync"),
                        IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            ToolLib.async(parent, smpS);
        }

        /**
         * Writes a pair description file under /recover named after the pair id on every agent
         * ToolLib returns for the source volume. The content is five space-separated fields:
         * source BAT id, target id, pair id, source device id in hex and target subsystem uid in
         * hex. srcPairMap remembers which source BAT already has a file, and a repeat asks whether
         * to overwrite. The selected pair, its source SMS and source BAT must all exist, since
         * each is dereferenced.
         */
        public void enableTargetVolumeAutoMappingActionPerformed(ActionEvent evt) {
            SMS dstSMS = null;
            int dstSubsystemx = 0;
            boolean isHostConnected = true;
            // Default target text, kept when the destination SMS is unknown or its host link is
            // missing.
            String dstBAT = "target volume broken";
            String dstBATx = "";

            String detailString = new String("");
            SMP smp = getSelectedSMP();

            Device device = smp.device;
            SMS srcSMS = smp.sourceSMS == null ? smp.remoteSrcSMS : smp.sourceSMS;
            BAT srcBAT = smp.device.getBATObject(srcSMS.getAffLogicalMediaId());
            String srcBAT_TV = srcBAT.getBATIdString();
            // Source device id as upper-case hex; also the fallback for the target subsystem
            // field.
            String Slot1st = Integer.toHexString(device.deviceID).toUpperCase();
            detailString = "";

            if (smp.destinationSMS != null) {
                dstSMS = smp.destinationSMS;
            } else {
                dstSubsystemx = ToolLib.getRemoteSubsystemUid(parent, smp);
                VSMDeviceMgr dm = ToolLib.getDeviceMgrByUid(parent, dstSubsystemx);
                if (dm != null) {
                    dstSMS = dm.getDevice().getSMSObject(smp.getDstSMSUid());
                }
            }

            // the target counts as reachable unless it is online on another subsystem without a host link back
            if (dstSMS != null) {
                BAT dbat = ToolLib.getOnlineBATByMediaExtent(parent, dstSMS.getAffLogicalMediaId());
                if (dbat != null && dbat.device.uid != smp.device.uid) {
                    ExtendedHostInfo ehi = dbat.device.getMeHostInfo(dstSMS.getAffLogicalMediaId());
                    if (ehi == null || ehi.getHI_subsystemUid() != smp.device.uid) {
                        isHostConnected = false;
                    }
                }
            }

            if ((dstSMS != null) && isHostConnected) {
                BAT r = null;
                dstSMS.getOwnPoolByVVUid();
                // Target id comes from the pair's device BAT, else from any managed device's BAT,
                // else from the SMS's LD/LV id string.
                BAT targetBAT = smp.device.getBATObject(dstSMS.getAffLogicalMediaId());
                if (targetBAT != null) {
                    dstBATx = targetBAT.getBATIdString();
                    dstBAT = dstBATx;
                } else {
                    r = ToolLib.getBAT(parent, dstSMS.getAffLogicalMediaId());
                    if (r != null) {
                        r.getOwnSAS();
                        dstBATx = r.getBATIdString();
                        dstBAT = dstBATx;
                    } else {
                        smp.device.getRemoteMe(dstSMS.getLdLvId(), dstSMS.getPartitionTag());
                        dstBATx = dstSMS.getLdLvIdString();
                        dstBAT = dstBATx;
                    }
                }
            }

            String Slot4th = "";
            String Slot5th = "";
            int srcTargetMap = 0;
            // The target subsystem attribute is parsed as decimal and printed in hex, so '255'
            // gives 'FF'; an empty attribute reuses the source device id.
            if (!smp.getDstSMSSubsystemUidAttribute().equalsIgnoreCase("")) {
                Slot4th = Integer.toHexString(Integer.parseInt(smp.getDstSMSSubsystemUidAttribute())).toUpperCase();
            } else {
                Slot4th = Slot1st;
            }
            Slot5th = smp.getSMPIdString();
            detailString = new String(srcBAT_TV + " " + dstBAT + " "
                    + Slot5th + " " + Slot1st + " " + Slot4th);

            boolean needOverwrite = true;
            int pvIndex = 0;
            // pvIndex tracks the position of the current entry so set replaces the matching one.
            // If clearing the old file throws, the loop goes on and srcTargetMap stays 0, so the
            // new entry is appended instead.
            for (Object o : getSrcPairMap()) {
                String[] pairs = o.toString().split(",");
                if (pairs[0].equalsIgnoreCase(srcBAT_TV)) {
                    int overwriteInt = JOptionPane.showConfirmDialog(parent,
                            IFTParameter.getProperty("message_volumemirror_overwritesrc"),
                            IFTParameter.getProperty("message_title_question"),
                            JOptionPane.YES_NO_OPTION);
                    // Declining keeps the old file and skips the write below.
                    if (overwriteInt != JOptionPane.YES_OPTION) {
                        needOverwrite = false;
                        break;
                    } else {
                        //clear the old pair's file
                        try {
                            ArrayList agentListA = ToolLib.getAgentListByVV(parent, smp.sourceSMS.getSrcBAT());
                            Iterator itA = agentListA.iterator();
                            byte[] contentToWrite = new byte[0];
                            while (itA.hasNext()) {
                                Agent a = (Agent) itA.next();
                                // Writes empty content to the file of the pair named in the old
                                // entry.
                                a.writeFileExt2("/recover/IFTHA" + pairs[1], contentToWrite, 0, 1, 0);
                            }
                            //replace old tv info
                            getSrcPairMap().set(pvIndex, srcBAT_TV + "," + smp.getSMPIdString());
                            srcTargetMap = 1;
                            break;
                        } catch (AgentException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                pvIndex++;
            }
            // No replacement happened, so the source and pair entry is appended.
            if (srcTargetMap == 0) {
                getSrcPairMap().add(srcBAT_TV + "," + smp.getSMPIdString());
            }
            if (needOverwrite) {
                try {
                    ArrayList agentListA = ToolLib.getAgentListByVV(parent, smp.sourceSMS.getSrcBAT());
                    System.out.println("/recover/IFTHA" + smp.getSMPIdString() + "\n" + detailString);
                    Iterator itA = agentListA.iterator();
                    while (itA.hasNext()) {
                        Agent a = (Agent) itA.next();
                        a.writeFileExt("/recover/IFTHA" + smp.getSMPIdString(), detailString, 0, 1, 0);
                    }
                } catch (AgentException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Clears the description file for the selected pair by writing empty content on every
         * agent of the source volume. The selected pair and its source SMS must exist.
         */
        public void disableTargetVolumeAutoMappingActionPerformed(ActionEvent evt) {
            SMP smp = getSelectedSMP();
            Device device = smp.device;
            byte[] contentToWrite = new byte[0];
            SMS dstSMS = null;
            int dstSubsystemx = 0;
            if (smp.destinationSMS != null) {
                dstSMS = smp.destinationSMS;
            } else {
                dstSubsystemx = ToolLib.getRemoteSubsystemUid(parent, smp);
                VSMDeviceMgr dm = ToolLib.getDeviceMgrByUid(parent, dstSubsystemx);
                if (dm != null) {
                    dstSMS = dm.getDevice().getSMSObject(smp.getDstSMSUid());
                }
            }

            try {
                ArrayList agentListA = ToolLib.getAgentListByVV(parent, smp.sourceSMS.getSrcBAT());
                Iterator itA = agentListA.iterator();
                System.out.println("/recover/IFTHA" + smp.getSMPIdString());
                while (itA.hasNext()) {
                    Agent a = (Agent) itA.next();
                    a.writeFileExt2("/recover/IFTHA" + smp.getSMPIdString(), contentToWrite, 0, 1, 0);
                }
            } catch (AgentException ex) {
                ex.printStackTrace();
            }
        }

        // <editor-fold defaultstate="collapsed" desc="Pause / Continue ">

        public void pauseResumeActionPerformed(ActionEvent evt) {
            if (parent.getVolumeMirrorPane().getJTableMirrorPair().getRowCount() == 0) {
                return;
            }

            SMP smp = getSelectedSMP();
            if (smp == null) {
                JOptionPane.showMessageDialog(parent, IFTParameter.
                        getProperty("message_setMirrorPairSelectFirst"),
                        IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (smp.syncIsInProgress()) {
                try {
                    smp.pauseSync();
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_mirrorPairPausedSyncFailed") + " !",
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                }
            } else if (smp.syncIsPaused()) {
                try {
                    smp.continueSync();
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_mirrorPairContiSyncFailed") + " !",
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Role Switch">

        public void roleSwitchActionPerformed(ActionEvent evt) {
            final SMP smp = getSelectedSMP();
            ToolLib.log.debug("smp.getDstSMSSubsytemUid() " + smp.getDstSMSSubsytemUid());
            //can't switch roles if the pair is one source to more than one target
            if (ToolLib.isSMPOneToMany(parent, smp)) {
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_CannotSwitchMultipleTarget"),
                        IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            final Device srcDevice = smp.device;
            int result = smp.canDoOp("switch");
            switch (result) {
                case 9:
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_SyncNotComplete"), IFTParameter.
                            getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                case 10:
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_switchSrcMapped"), IFTParameter.
                            getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                case 11:
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_switchNotSplit"), IFTParameter.
                            getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                case 14:
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_SrcDstSizeNotEqual"), IFTParameter.
                            getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                case 17:
                    JOptionPane.showMessageDialog(parent, IFTParameter.
                            getProperty("message_CannotSwitchNotIncrementalRecovery"), IFTParameter.
                            getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;

                default:
                    break;
            }
            // <editor-fold defaultstate="collapsed" desc="Check target lost">
            if (smp.isRemoteLost()) {
                JOptionPane.showMessageDialog(parent, IFTParameter.
                        getProperty("message_CannotSwitchNotConnectedTarget"),
                        IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Check target connection by host">

            long toTargetVv;
            final long toSourceVv;
            // Target media id comes from the local destination and is replaced by the remote
            // destination when one exists; the source id is taken from the local source only.
            toTargetVv = smp.destinationSMS != null ? smp.destinationSMS.getAffLogicalMediaId() : 0;
            if (smp.remoteDstSMS != null) {
                toTargetVv = smp.remoteDstSMS.getAffLogicalMediaId();
            }
            toSourceVv = smp.sourceSMS != null ? smp.sourceSMS.getAffLogicalMediaId() : 0;
            final BAT targetVV = ToolLib.getBAT(parent, toTargetVv);
            final BAT srcVV = ToolLib.getBAT(parent, toSourceVv);
            // srcVV is dereferenced here and in the worker, so the source BAT must be found.
            ToolLib.log.debug("srcVV.getBelongBASForVirtualSnapshot() " + srcVV.getBelongBASForVirtualSnapshot());
            if (targetVV != null && targetVV.isMapped()) {
                JOptionPane.showMessageDialog(parent, IFTParameter.
                        getProperty("message_switchTargetMapped"),
                        IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // </editor-fold>
            parent.showProgressMessage(IFTParameter.
                    getProperty("message_VolumePairRoleSwitch"), 0);
            new SwingWorker() {

                @Override
                public Object construct() {
                    SMP targetPair = null;
                    // The pair's schedule is read before the switch and deleted after it succeeds.
                    HashMap smpTimes = ToolLib.getSMPSchedule(parent, smp.getSMPUid());
                    try {
                        //resolve old target reference
                        final int dstDeviceUid = srcDevice.uid;
                        // Async BAS and BAT attribute values are captured before the switch and
                        // written back onto the switched pair afterwards.
                        final String OriginalTargetBAS_Async = smp.getTargetBASForAsyncAttribute();
                        final String OriginalTargetBAT_Async = smp.getTargetBATForAsyncAttribute();
                        final String OriginalSourceBAS_Async = smp.getSourceBASForAsyncAttribute();
                        final String OriginalSourceBAT_Async = smp.getSourceBATForAsyncAttribute();

                        String desID = "";

                        /*check host connection OK*/
                        final BAT targetBAT = targetVV;
                        Device dstDevice = targetBAT == null ? null : targetBAT.device;

                        // True only when the target BAT is known and lives on the source device.
                        boolean masterAndSlaveTheSame =
                                dstDevice != null && srcDevice.uid == dstDevice.uid;
                        if (!masterAndSlaveTheSame) {
                            ArrayList mirrorEnclosureList = new ArrayList();
                            // When the target BAT is unknown, the device comes from the
                            // destination subsystem's manager, and only in that case is the
                            // controller host connection checked; checkCtlrHostConnection returns
                            // the devices with a problem, and the first one is reported.
                            if (dstDevice == null) {
                                VSMDeviceMgr dm = ToolLib.getDeviceMgrByUid(parent, smp.getDstSMSSubsytemUid());
                                dstDevice = dm.getDevice();
                                if (dstDevice != null) {
                                    mirrorEnclosureList.add(dstDevice);
                                }
                            }
                            if (mirrorEnclosureList.size() > 0 && dstDevice != null) {
                                ArrayList list = ToolLib.checkCtlrHostConnection(srcDevice, mirrorEnclosureList);
                                if (list.size() > 0) {
                                    Device dd = (Device) list.get(0);
                                    String s = String.format("%s %s, ID %X",
                                            IFTParameter.getProperty("message_enclosureHostChlConnectionProblem"),
                                            dd.getModelName(), dd.getUID());
                                    parent.getProgressMessage().setVisible(false);
                                    JOptionPane.showMessageDialog(parent, s,
                                            IFTParameter.getProperty("message_title_error"),
                                            JOptionPane.ERROR_MESSAGE);
                                    return null;
                                }
                            }
                        }
                        //check target lost
                        if (smp.getDstSMSUid() == 0 && smp.remoteDstSMS != null) {
                            parent.showProgressMessage(IFTParameter.
                                    getProperty("message_VolumePairRoleSwitch"), 50);

                            targetPair = ToolLib.getSMPObjectByDeviceUid(parent,
                                    ToolLib.getRemoteSubsystemUid(parent, smp),
                                    smp.getSMPUid());
                            if (targetPair == null) {
                                return this;
                            }

                            if (!masterAndSlaveTheSame && dstDevice.supportMediaExtentAccess
                                    && srcDevice.supportMediaExtentAccess) {
                                // After reassigning the broken pair, the pair is refreshed every
                                // 30 seconds for up to 5 minutes until both SMS uids are set;
                                // 60000*5 ms allows about eleven refreshes. Exceptions during a
                                // refresh are ignored.
                                ToolLib.checkAndReassignBrokenPair(parent, smp);

                                long startTime = System.currentTimeMillis();
                                while ((System.currentTimeMillis() - startTime) <= (long) (60000 * 5)) {
                                    try {
                                        srcDevice.updateSMP(smp, true);
                                        if (smp.getSrcSMSUid() != 0 && smp.getDstSMSUid() != 0) {
                                            break;
                                        } else {
                                            Thread.currentThread().sleep(1000 * 30);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                if (smp.getSrcSMSUid() == 0 || smp.getDstSMSUid() == 0) {
                                    JOptionPane.showMessageDialog(parent, IFTParameter.
                                            getProperty("message_switchSrcTargetFailed"),
                                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    return this;
                                }

                                //pause before switch
                                if (smp.syncIsInProgress()) {
                                    // A syncing pair is paused before the switch, and a pair whose
                                    // sync is then not complete is refused.
                                    try {
                                        smp.pauseSync();
                                    } catch (Exception ex) {
                                        ToolLib.log.debug("pauseSync exception ", ex);
                                    }
                                }
                                //switch only after the sync is complete
                                if (!smp.syncComplete()) {
                                    JOptionPane.showMessageDialog(parent, IFTParameter.
                                            getProperty("message_CannotSwitchSyncNotComplete"),
                                            IFTParameter.getProperty("message_title_error"),
                                            JOptionPane.ERROR_MESSAGE);
                                    return this;
                                }
                            }
                            parent.showProgressMessage(IFTParameter.
                                    getProperty("message_VolumePairRoleSwitch"), 60);
                        }
                        // Across devices that both allow media extent access: unassign the target
                        // volume, then assign the source volume to the remote device; a non-zero
                        // result from either stops with the failure dialog.
                        if (!masterAndSlaveTheSame && dstDevice.supportMediaExtentAccess
                                && srcDevice.supportMediaExtentAccess) {
                            //unmap target
                            int unAssignResult = ToolLib.unAssignVV(parent, smp.device, dstDevice,
                                    targetBAT.getBATUid(), true, true);
                            if (unAssignResult != 0) {
                                JOptionPane.showMessageDialog(parent, IFTParameter.
                                        getProperty("message_switchSrcTargetFailed"),
                                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                return this;
                            }
                            int assignResult = ToolLib.assignVVAndSCToRemote(
                                    dstDevice, srcDevice, srcVV.getBATUid(), 0);
                            if (assignResult != 0) {
                                JOptionPane.showMessageDialog(parent, IFTParameter.
                                        getProperty("message_switchSrcTargetFailed"),
                                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                return this;
                            }
                            // wait until the pair is gone from the source device or the time runs out
                            long mid = 300000;
                            // Each pass reloads the source device, and mid drops by 20000 in
                            // finally whether or not the pass threw. Starting at 300000, the check
                            // runs at most 16 times with 20-second sleeps between, about 5
                            // minutes.
                            boolean pongExisting = true;
                            long id = smp.getSMPUid();
                            targetPair = smp;

                            do {
                                try {
                                    srcDevice.initAllSMSAndSMP();
                                    targetPair = srcDevice.getSMPObject(id);
                                    if (mid <= 0 || targetPair == null) {
                                        pongExisting = false;
                                    } else {
                                        Thread.currentThread().sleep(20000);
                                    }
                                } catch (Exception e) {
                                    ToolLib.log.debug("polling the SMP existing ", e);
                                } finally {
                                    mid -= 20000;
                                }
                            } while (pongExisting);

                            // The pair is then taken from the target device by the same uid and
                            // both tables are rebuilt.
                            dstDevice.initAllSMSAndSMP();
                            targetPair = dstDevice.getSMPObject(id);
                            VolumeMirrorPane.this.initValue();
                        } else if (masterAndSlaveTheSame || targetPair == null) {
                            targetPair = smp;
                        }
                        //Role switch
                        targetPair.switchSrcTarget();

                        ToolLib.log.debug("isMasterAndSlaveTheSame " + masterAndSlaveTheSame
                                + ", targetPair " + targetPair
                                + ", targetPair.device.uid " + targetPair.device.uid
                                + ", dstDeviceUid " + dstDeviceUid);
                        if (targetPair != null) {
                            // Only a cross-device switch records the former source device uid in
                            // the pair.
                            if (!masterAndSlaveTheSame) {
                                targetPair.setAttribute(
                                        dataServiceCode.virtualObjAttribute[21],
                                        String.valueOf(dstDeviceUid));
                            }
                            try {
                                // A role-switch sync count of zero or more is cleared to an empty
                                // string, and a negative one is set to '0'; syncActionPerformed
                                // asks for confirmation when the count reads 0.
                                if (targetPair.getRoleSwitchSyncTimes() >= 0) {
                                    targetPair.setAttribute(
                                            dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "");
                                } else {
                                    targetPair.setAttribute(
                                            dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                                            "0");
                                }
                                ToolLib.log.debug("srcVV.getBelongBASForVirtualSnapshot() " + srcVV.getBelongBASForVirtualSnapshot());
                                // The BAS used for the source volume's snapshot is reused if
                                // present and created otherwise; its id is stored in the pair only
                                // when non-empty.
                                BAS targetBAS_TakeSI = smp.device.
                                        getBASForSnapshotByVVUid(srcVV.getBATUid());
                                if (targetBAS_TakeSI == null) {
                                    targetBAS_TakeSI = smp.device.createAndGetBASForAsyncTakeSI(
                                            srcVV.getOwnSAS().getSASUid(),
                                            smp.getSrcSMS().getSMSUid(), srcVV.getBATUid(), 9,
                                            smp.device.getMaxBATPerBAS(), false);
                                }
                                String ss = targetBAS_TakeSI.getBASIdString();
                                ToolLib.log.debug("targetBAS_TakeSI " + ss);

                                //set all role switch needed attributes
                                targetPair.setAttribute(dataServiceCode.virtualObjAttribute[11], OriginalTargetBAS_Async);
                                targetPair.setAttribute(dataServiceCode.virtualObjAttribute[18], OriginalTargetBAT_Async);
                                targetPair.setAttribute(dataServiceCode.virtualObjAttribute[15], OriginalSourceBAS_Async);
                                targetPair.setAttribute(dataServiceCode.virtualObjAttribute[19], OriginalSourceBAT_Async);

                                if (ss != null && ss.length() != 0) {
                                    targetPair.setAttribute(dataServiceCode.virtualObjAttribute[16], ss);
                                }
                            } catch (Exception e) {
                                // An attribute failure is only logged; the switch itself has
                                // already run.
                                ToolLib.log.debug("Reset SMP attribute ", e);
                            }
                        }
                        ToolLib.delSMPSchedule(parent, smpTimes);
                        initDetail();
                        parent.showProgressMessage(IFTParameter.
                                getProperty("message_VolumePairRoleSwitch"), 99);
                    } catch (Exception e) {
                        // Any exception ends the worker with the failure dialog; finally hides the
                        // progress message on every exit path.
                        ToolLib.log.debug("Switch src and target ", e);
                        parent.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(parent, IFTParameter.
                                getProperty("message_switchSrcTargetFailed"), IFTParameter.getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return this;
                    } finally {
                        parent.getProgressMessage().setVisible(false);
                    }
                    return this;
                }
            }.start();
            // Shown on the event thread after the worker starts; the worker's finally hides it
            // again.
            parent.getProgressMessage().setVisible(true);
        }
        // </editor-fold>

        public void createVCActionPerformed(ActionEvent event) {
            // Opens the creation flow over the frame's filtered device managers; true selects
            // volume copy, and createVMActionPerformed passes false for mirror.
            new createVCVMProcess(parent, parent.filteredDeviceMgrList, true);
        }

        public void createVMActionPerformed(ActionEvent event) {
            new createVCVMProcess(parent, parent.filteredDeviceMgrList, false);
        }

        /**
         * Loads the selected pair into the frame's editor dialog in type 2 and shows it. An empty
         * table does nothing; no selection shows an information message.
         */
        public void setNameActionPerformed(ActionEvent event) {
            if (parent.getVolumeMirrorPane().getJTableMirrorPair()
                    .getRowCount() == 0) {
                return;
            }
            SMP selectedSMP = getSelectedSMP();
            if (selectedSMP == null) {
                JOptionPane.showMessageDialog(
                    parent, IFTParameter.getProperty("message_setMirrorPairSelectFirst"),
                    IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            parent.getVCVMEditorDialog().setType(2);

            if (selectedSMP != null) {
                parent.getVCVMEditorDialog().setInputName(selectedSMP.getName());
                parent.getVCVMEditorDialog().setInputDesc(
                    selectedSMP.getComment());

                // Priority maps to a dialog index by (priority - 1) / 2 in integer arithmetic: 1
                // and 2 give 0, 3 and 4 give 1, 5 gives 2.
                parent.getVCVMEditorDialog().setPriorityIdx(
                    (selectedSMP.getPriority() - 1) / 2);
                parent.getVCVMEditorDialog().setSMPType(
                    selectedSMP.isVolumeCopy(),
                    selectedSMP.isAsyncVolPair());
                parent.getVCVMEditorDialog().setIncrementalRecovery(
                    selectedSMP.isIncrementalRecoveryPair());
                parent.getVCVMEditorDialog().setAdaptiveSplitTimeout(selectedSMP.getAdaptiveSplitTimeout());
            }
            parent.getVCVMEditorDialog().initValue();
            parent.getVCVMEditorDialog().setVisible(true);
        }

        /**
         * Deletes the selected pair after checks and a confirmation. ToolLib.canDeleteSMP refusing
         * shows an information message, the confirmation text depends on whether the pair has a
         * schedule, and the deletion itself runs on a worker thread.
         */
        public void deleteActionPerformed(ActionEvent event) {
            if (parent.getVolumeMirrorPane().getJTableMirrorPair()
                    .getRowCount() == 0) {
                return;
            }
            SMP smp = getSelectedSMP();
            if (smp == null) {
                JOptionPane.showMessageDialog(
                        parent, IFTParameter.getProperty("message_setMirrorPairSelectFirst"),
                        IFTParameter.getProperty("message_title_information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The pool is read on the event thread before the worker starts; it is used for the
            // migration test after a failed delete.
            final SAS pool = smp.getOwnSAS();
            if (!ToolLib.canDeleteSMP(parent, smp)) {
                JOptionPane
                        .showMessageDialog(
                                parent,
                                IFTParameter.getProperty("message_deletePairUnassignRemoteInProgress"),
                                IFTParameter.getProperty("message_title_information"),
                                JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            ToolLib.log.debug("del smp " + smp);
            final SMP fsmp = smp;
            final HashMap scheduleMap = ToolLib.getSMPSchedule(parent,
                    smp.getSMPUid());
            String msg = ToolLib.isSMPHasSchedule(parent, smp.getSMPUid()) ?
                IFTParameter.getProperty("message_deleteVPWithSchedule") :
                IFTParameter.getProperty("message_deleteVP");

            int n = JOptionPane.showConfirmDialog(parent, msg,
                    IFTParameter.getProperty("message_title_question"),
                    JOptionPane.YES_NO_OPTION);
            // 0 is YES_OPTION.
            if (n == 0) {
                try {
                    SwingWorker swingWorker = new SwingWorker() {
                        public Object construct() {
                            String progressMsg = IFTParameter.getProperty(
                                                    "message_deletingSMPWithID").replace(
                                                    "#VPID#", fsmp.getName());
                            parent.showProgressMessage(progressMsg, 70);
                            try {
                                int ret = 0;
                                // 0 means deleted: the schedule is removed and success is shown.
                                // -100 ends with no message; any other code shows a failure, with
                                // a migration note when the pool is migrating.
                                if ((ret = ToolLib.delSMPAndSMSProcess(parent,
                                    fsmp, false)) == 0) {
                                    parent.showProgressMessage(progressMsg, 95);
                                    ToolLib.delSMPSchedule(parent, scheduleMap);
                                    parent.getProgressMessage().setVisible(
                                        false);
                                    JOptionPane.showMessageDialog(null,
                                        IFTParameter.getProperty(
                                            "message_delVolPairSuccess").replace(
                                            "#VP_ID#",
                                            fsmp.getName()), IFTParameter
                                            .getProperty("message_title_information"),
                                        JOptionPane.INFORMATION_MESSAGE);
                                } else {
                                    parent.getProgressMessage().setVisible(
                                        false);
                                    if (ret != -100) {
                                        if (pool.isPoolInMigration()) {
                                            JOptionPane
                                                    .showMessageDialog(
                                                        null,
                                                        IFTParameter
                                                            .getProperty("message_delVolPairFailed")
                                                            .replace("#VP_ID#",
                                                                fsmp.getName())
                                                            + "\n"
                                                            + IFTParameter
                                                                .getProperty("message_migrationJobInProgress"),
                                                    IFTParameter
                                                            .getProperty("message_title_error"),
                                                    JOptionPane.ERROR_MESSAGE);
                                        } else {
                                            JOptionPane
                                                    .showMessageDialog(
                                                        null,
                                                        IFTParameter
                                                            .getProperty("message_delVolPairFailed")
                                                            .replace("#VP_ID#",
                                                                fsmp.getName()),
                                                    IFTParameter
                                                            .getProperty("message_title_error"),
                                                    JOptionPane.ERROR_MESSAGE);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ToolLib.log.debug("Del SMP fail ", ex);
                                parent.getProgressMessage().setVisible(false);
                                JOptionPane.showMessageDialog(null,
                                    IFTParameter.getProperty(
                                        "message_delVolPairFailed").replace(
                                        "#VP_ID#",
                                        fsmp.getName()), IFTParameter
                                        .getProperty("message_title_error"),
                                    JOptionPane.ERROR_MESSAGE);
                                return this;
                            } finally {
                                parent.getProgressMessage().setVisible(false);
                            }
                            return this;
                        }
                    };
                    swingWorker.start();
                    parent.getProgressMessage().setVisible(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null,
                        IFTParameter.getProperty("message_delVolPairFailed").replace(
                            "#VP_ID#",
                            fsmp.getName()), IFTParameter
                            .getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        /**
         * Starts a resync of the selected mirror pair. Checks run on the event thread in order:
         * canDoOp('reSync') codes that have a message, role-switch confirmation, async schedule
         * confirmation, copy refusal, license checks and, for async pairs, the sync count. The
         * device commands run in a worker.
         */
        public void syncActionPerformed(ActionEvent event) {
            if (parent.getVolumeMirrorPane().getJTableMirrorPair()
                    .getRowCount() == 0) {
                return;
            }
            final SMP smp = getSelectedSMP();
            if (smp == null) {
                JOptionPane.showMessageDialog(
                        parent, IFTParameter.getProperty("message_setMirrorPairSelectFirst"),
                        IFTParameter.getProperty("message_title_information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            ToolLib.log.debug("smp " + smp);

            ToolLib.log.debug("smp.getDstSMSSubsytemUid() "+smp.getDstSMSSubsytemUid());
            int result = smp.canDoOp("reSync");
            String message = "";
            switch (result) {
                case 4:
                    message = IFTParameter
                            .getProperty("message_SrcShutdownCannotSync");
                    break;

                case 5:
                    message = IFTParameter
                            .getProperty("message_TargetShutdownCannotSync");
                    break;

                case 6:
                    message = IFTParameter
                            .getProperty("message_SrcSMSSizeTooLarge");
                    break;

                case 7:
                    message = IFTParameter
                            .getProperty("message_VCCannotSync");
                    break;

                case 8:
                    message = IFTParameter
                            .getProperty("message_DestSMSMapped");
                    break;
                case 18:
                    message = IFTParameter
                            .getProperty("message_SwitchedWantToSyncAgain");
                    break;
                default :
                    break;
            }

            // Only the listed codes stop the action; a non-zero code with no message, say 3,
            // proceeds.
            if (result != 0 && !message.equals("")) {
                JOptionPane.showMessageDialog(parent, message, IFTParameter
                        .getProperty("message_title_warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            // A role-switch sync count of 0 needs an explicit yes.
            if (smp.getRoleSwitchSyncTimes() == 0
                    && JOptionPane.YES_OPTION != JOptionPane
                            .showConfirmDialog(parent, IFTParameter
                                    .getProperty("message_ConfirmSwitchedSync"),
                                    IFTParameter
                                            .getProperty("message_title_warning"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE)) {
                return;
            }
            if (ToolLib.hasAsyncSchedule(parent, smp)) {
                String msg = IFTParameter
                        .getProperty("message_ScheduledAsync")
                        + "\n"
                        + IFTParameter.getProperty("message_ConfirmDelScheduledAsync");

                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
                        parent, msg, IFTParameter
                                .getProperty("message_title_warning"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE)) {
                    return;
                }
            }
            if (smp.isVolumeCopy()) {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_volumeCopySelectFirst"),
                        IFTParameter.getProperty("message_title_warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            boolean onSingle = false;

            Device srcDevice = smp.device;
            // The target device defaults to the source device; the target subsystem uid comes from
            // the remote uid, else from getTargetUid, and replaces it when a manager is found.
            Device dstDevice = srcDevice;
            long tarSubsystemUid = ToolLib.getRemoteSubsystemUid(parent,
                    smp);

            if (tarSubsystemUid == 0) {
                tarSubsystemUid = ToolLib.getTargetUid(parent, smp);
            }

            VSMDeviceMgr srcMgr = ToolLib.getDeviceMgrByUid(parent,
                    smp.device.uid);

            VSMDeviceMgr tarMgr = ToolLib.getDeviceMgrByUid(parent,
                    (int) tarSubsystemUid);

            if (tarMgr != null) {
                dstDevice = tarMgr.getDevice();
            }
            SMS smsObj = smp.getSrcSMS();
            // Holds the source SMS media id, or 0 without a source SMS.
            long supportMirrorType = 0;
            if (smsObj != null) {
                supportMirrorType = smsObj.getAffLogicalMediaId();
            }
            // Cross-device pairs need remote sync support on both managers; a same-device pair
            // needs mirror support for its source volume and is not checked when there is no
            // source SMS.
            if (srcDevice.uid != dstDevice.uid) {
                if (!ToolLib.isSupportRemoteSyncFunction(srcMgr)
                        || !ToolLib.isSupportRemoteSyncFunction(tarMgr)) {
                    onSingle = true;
                }
            } else {
                if (supportMirrorType != 0
                        && !ToolLib.isSupportMirrorFunction(parent,
                                supportMirrorType)) {
                    onSingle = true;
                }
            }
            // The refusal text is the single-device license message for cross-device pairs and the
            // expired license message otherwise.
            if (onSingle) {
                JOptionPane.showMessageDialog(parent,
                        (srcDevice.uid != dstDevice.uid) ? IFTParameter
                                .getProperty("message_addPoolFailed_License_Single")
                                : IFTParameter
                                        .getProperty("message_addPoolFailed_License_Expired"),
                        IFTParameter.getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (smp.isAsyncVolPair()) {
                // Async pairs must also pass ToolLib.checkSyncCount for the source manager; a
                // false result ends the action here.
                if (!ToolLib.checkSyncCount(parent, srcMgr, supportMirrorType,
                    srcDevice.uid != dstDevice.uid)) {
                    return;
                }
            }

            // Progress starts at 0 before the worker runs; the worker moves it to 30 and 50 and
            // its finally hides it.
            parent.showProgressMessage(IFTParameter
                    .getProperty("message_SyncIsInProgress"), 0);
            SwingWorker swingWorker = new SwingWorker() {
                public Object construct() {
                    HashMap oldSchedMap = ToolLib.getSMPSchedule(parent, smp
                            .getSMPUid());
                    try {
                        boolean isAsync = smp.isAsyncVolPair();
                        boolean isReSyncCommandSuccess = true;
                        // A broken pair is reassigned first; if it still has no destination uid,
                        // the worker stops with a warning.
                        ToolLib.checkAndReassignBrokenPair(parent, smp);

                        ToolLib.log.debug("Device "+smp.device.uid+", "+ new ArrayList(smp.device.dataManager.getEIObjects(32)));

                        if (smp.getDstSMSUid() == 0) {
                            JOptionPane
                                    .showMessageDialog(
                                            parent,
                                            IFTParameter
                                                    .getProperty("message_brokenPairNotRecovered"),
                                            IFTParameter
                                                    .getProperty("message_title_warning"),
                                            JOptionPane.WARNING_MESSAGE);
                            return this;
                        }
                        parent.showProgressMessage(IFTParameter
                                .getProperty("message_SyncIsInProgress"), 30);
                        parent.showProgressMessage(IFTParameter
                                .getProperty("message_SyncIsInProgress"), 50);
                        try {
                            // Sync mirror: resync only when split. Async mirror: pause, then
                            // resync with true, only when complete and idle. Other states send no
                            // command.
                            if (smp.isVolumeMirror()) {
                                if (!smp.isAsyncVolPair()) {
                                    if (smp.isVolSplit()) {
                                        smp.reSync();
                                    }
                                } else {
                                    if (smp.syncComplete()
                                            && !smp.syncIsInProgress()) {
                                        smp.pauseSync();
                                        smp.reSync(true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Tool
                                    .printDebugMsg("sync smp command failed ",
                                            e);
                            isReSyncCommandSuccess = false;
                        }
                        // Attribute index 9 is set after the command whether it succeeded or not.
                        smp.setAttribute(
                            dataServiceCode.virtualObjAttribute[9],
                            "VolMirror Sync:"
                                + smp.getSMPIdString());
                        // After a successful async resync the async BAS and BAT are deleted, and
                        // an adaptive split timeout of -1 is set to 1.
                        if (isAsync && isReSyncCommandSuccess) {
                            ToolLib.delAllBasBatForAsync(parent, smp);
                            if (smp.getAdaptiveSplitTimeout() == -1) {
                                ToolLib
                                        .log
                                        .debug("Set adaptive split timeout as 30 secs");
                                smp.setAdaptiveSplitTimeout(1);
                            }
                        }
                        // The old schedule is deleted even when the command failed.
                        ToolLib.delSMPSchedule(parent, oldSchedMap);
                        if (!isReSyncCommandSuccess) {
                            parent.getProgressMessage().setVisible(false);
                            JOptionPane.showMessageDialog(
                                    parent,
                                    IFTParameter
                                            .getProperty("message_StartSyncFailed")
                                            + " !",
                                    IFTParameter
                                            .getProperty("message_title_error"),
                                    JOptionPane.ERROR_MESSAGE);
                            return this;
                        }
                    } catch (Exception e) {
                        ToolLib.log.debug("Sync failed ", e);

                        parent.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(
                                parent,
                                IFTParameter
                                        .getProperty("message_StartSyncFailed")
                                        + " !",
                                IFTParameter
                                        .getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return this;
                    } finally {
                        // On every path SMS links are completed and the details rebuilt.
                        parent.getProgressMessage().setVisible(false);
                        ToolLib.completeTheSMSObjects(parent.deviceMgrList);
                        initDetail();
                    }
                    return this;
                }
            };
            swingWorker.start();
            parent.getProgressMessage().setVisible(true);

        }


        /**
         * Starts an asynchronous re-sync of the selected mirror pairs after
         * checking their state and hosts; the lock, BAS/BAT and unlock steps
         * run in a background worker.
         */
        public void setGroupSyncActionPerformed(ActionEvent e) {
            if (parent.getVolumeMirrorPane().getJTableMirrorPair().getSelectedRow() == -1) {
                return;
            }
            // Every selected pair is validated before the worker starts; the first failure shows
            // its message and ends the whole action, so no pair is touched unless all pass.
            final ArrayList smpList = getSelectedSMPs();
            if (smpList.size() == 0) {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_setMirrorPairSelectFirst"),
                        IFTParameter.getProperty("message_title_information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (!ToolLib.isSameHost(parent, smpList)) {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_NotTheSameHostCannotAsync"),
                        IFTParameter.getProperty("message_title_warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            // A list holding only null ends the action.
            ArrayList hostList = ToolLib
                    .getChosenHostFromList(parent, smpList, false);
            if (hostList.size() == 1
                    && hostList.get(0) == null) {
                parent.getProgressMessage().setVisible(false);
                return;
            }
            ToolLib.log.debug("inband host agent List " + hostList);
            for (Iterator i = smpList.iterator(); i.hasNext();) {
                SMP smp = (SMP) i.next();
                // Only non-copy pairs that are async or split pass; any other pair stops the
                // action with an information message.
                if (!smp.isVolumeCopy()
                        && (smp.isAsyncVolPair() || smp
                        .isVolSplit())) {

                    // Unlisted codes leave msgStr empty and count as a pass.
                    int code = smp.canDoOp("reAsync");
                    String msgStr = "";
                    switch (code) {
                        case 4: {
                            msgStr = IFTParameter
                                    .getProperty("message_SrcShutdownCannotSync");
                            break;
                        }
                        case 5: {
                            msgStr = IFTParameter
                                    .getProperty("message_TargetShutdownCannotSync");
                            break;
                        }
                        case 6: {
                            msgStr = IFTParameter
                                    .getProperty("message_SrcSMSSizeTooLarge");
                            break;
                        }
                        case 8: {
                            msgStr = IFTParameter
                                    .getProperty("message_DestSMSMapped");
                            break;
                        }
                        case 12: {
                            msgStr = IFTParameter
                                    .getProperty("message_ScheduledSync");
                            break;
                        }
                        case 15: {
                            msgStr = IFTParameter
                                    .getProperty("message_NotSplitYetCannotAsync");
                            break;
                        }
                        case 18: {
                            msgStr = IFTParameter
                                    .getProperty("message_SwitchedWantToSyncAgain");
                            break;
                        }
                    }
                    int remoteGuid = ToolLib.getRemoteSubsystemUid(parent, smp);
                    // Remote target checks when the remote uid differs from the pair's device: a
                    // mapped target BAT on that device, or a shut-down target LD, gives the
                    // matching warning.
                    if (msgStr.equals("") && smp.device.uid != remoteGuid) {
                        VSMDeviceMgr dMgr = ToolLib.getDeviceMgrByUid(parent, remoteGuid);
                        if(dMgr!=null) {
                            SMS targetSMS = smp.getDestSMS();
                            BAT lm = null;
                            if (targetSMS != null
                                    && (lm = dMgr.getDevice().getBATObject(
                                    targetSMS.getAffLogicalMediaId())) != null) {
                                if (lm.isMapped()) {
                                    msgStr = IFTParameter.getProperty("message_DestSMSMapped");
                                }else {
                                    LogicalDrive tldObject = null;
                                    if (targetSMS != null
                                            && (tldObject = targetSMS.device.getLDObject(targetSMS
                                            .getLdLvId())) != null
                                            && tldObject.isShutdown()) {
                                        msgStr = IFTParameter
                                                .getProperty("message_TargetShutdownCannotSync");
                                    }
                                }
                            }
                        }
                    }

                    if (!msgStr.equals("")) {
                        JOptionPane.showMessageDialog(parent, msgStr,
                                IFTParameter
                                        .getProperty("message_title_warning"),
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // pop up warning msg for target BV switch reSync
                    if (smp.getRoleSwitchSyncTimes() == 0) {
                        int result = JOptionPane
                                .showConfirmDialog(
                                        parent,
                                        IFTParameter
                                                .getProperty(
                                                        "message_ConfirmVPSwitchedSync")
                                                .replace("#VP_ID#",
                                                        smp.getName()),
                                        IFTParameter
                                                .getProperty("message_title_warning"),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE);
                        if (result != JOptionPane.YES_OPTION)
                            return;
                    }
                    // check the target state
                    SMS destSMS = null;
                    // For async pairs whose destination SMS reports 5 from canDoOp(1), the target
                    // is checked through its remote media extent: an unmanaged device, a mapped
                    // LD/LV or BAT, or a shut-down LD each stops with a warning. destSMS must not
                    // be null here.
                    if (smp.isAsyncVolPair()) {
                        destSMS = (smp.destinationSMS == null) ? smp.remoteDstSMS
                                : smp.destinationSMS;
                        if ((destSMS.canDoOp(1)) == 5) {
                            // check the remote device
                            RemoteMediaExtent remote = ToolLib
                                    .getRemoteMeByAffId(parent, destSMS
                                            .getAffLogicalMediaId());
                            LogicalDrive tldObject = null;
                            if (remote != null) {
                                VSMDeviceMgr dMgr = ToolLib.getDeviceMgrByUid(
                                        parent, remote.getDeviceUid());
                                if (dMgr == null ) {
                                    JOptionPane
                                            .showMessageDialog(
                                                    parent,
                                                    IFTParameter
                                                            .getProperty("message_DestDeviceNotConnect"),
                                                    IFTParameter
                                                            .getProperty("message_title_warning"),
                                                    JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                                // check the logical drive
                                else {
                                    if (dMgr.getDevice().IsLdLvMapped(
                                            destSMS.getLdLvId(),
                                            destSMS.getPartitionIndex())
                                            || dMgr.getDevice().isBATMapped(
                                            destSMS.getAffLogicalMediaId())) {
                                        JOptionPane
                                                .showMessageDialog(
                                                        parent,
                                                        IFTParameter
                                                                .getProperty("message_DestSMSMapped"),
                                                        IFTParameter
                                                                .getProperty("message_title_warning"),
                                                        JOptionPane.WARNING_MESSAGE);
                                        return;
                                    } else if ((tldObject = dMgr
                                            .getDevice()
                                            .getLDObject(destSMS.getLdLvId())) != null
                                            && tldObject.isShutdown()) {
                                        JOptionPane
                                                .showMessageDialog(
                                                        parent,
                                                        IFTParameter
                                                                .getProperty("message_TargetShutdownCannotSync"),
                                                        IFTParameter
                                                                .getProperty("message_title_warning"),
                                                        JOptionPane.WARNING_MESSAGE);
                                        return;
                                    }

                                }
                            }
                        }
                    }

                } else {
                    JOptionPane
                            .showMessageDialog(
                                    parent,
                                    IFTParameter
                                            .getProperty("message_SelectMultiLunAsyncOrSplitOffSync"),
                                    IFTParameter
                                            .getProperty("message_title_information"),
                                    JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            try {
                parent.showProgressMessage(IFTParameter
                        .getProperty("message_AsyncIsInProgress"), 0);
                SwingWorker worker = new SwingWorker() {
                    public Object construct() {
                        {
                            byte[][][] lockV = null;
                            try {
                                // Lock tokens per pair and host: one slot per pair, or one per
                                // chosen host when the 'supportMultiHost' setting is 'true'. cmd
                                // has one slot per chosen host.
                                lockV = new byte[smpList.size()][1][];
                                if (IFTParameter.getSets("supportMultiHost")
                                        .equals("true") && hostList != null) {
                                    lockV = new byte[smpList.size()][hostList
                                            .size()][];
                                }
                                long[] basLm = new long[smpList.size()];
                                boolean[] firstBasBat = new boolean[smpList
                                        .size()];
                                SnapshotCmd[] cmd = new SnapshotCmd[hostList
                                        .size()];

                                BAS[] targetBAS = new BAS[smpList.size()];
                                BAT[] targetBAT = new BAT[smpList.size()];

                                String[] targetBASId = new String[smpList.size()];
                                String[] targetBATId = new String[smpList.size()];
                                for (int i = 0; i < smpList.size(); i++) {
                                    SMP smp = (SMP) smpList.get(i);
                                    // -1 marks a pair whose BAS was not activated; reAsync is
                                    // skipped for it.
                                    basLm[i] = -1;
                                    // True when the pair has no source BAS for async yet;
                                    // deleteOldBasBatForAsync is then skipped for it after the
                                    // async command.
                                    firstBasBat[i] = (smp.getSrcBASForAsync() == null);
                                    try {
                                        ToolLib.checkAndReassignBrokenPair(parent, smp);
                                        if(smp.getDstSMSUid() == 0) {
                                            JOptionPane.showMessageDialog(parent, IFTParameter
                                                    .getProperty("message_brokenPairNotRecovered"),
                                                    IFTParameter.getProperty("message_title_warning"),
                                                    JOptionPane.WARNING_MESSAGE);
                                            return this;
                                        }
                                    } catch (Exception e) {
                                        ToolLib.log.debug("Check and reassign broken pair ", e);
                                    }
                                    // With multi-host support a SnapshotCmd is made for each
                                    // inband host, non-inband hosts get null, and every pair
                                    // receives the same array.
                                    if (hostList != null
                                            && IFTParameter
                                            .getSets("supportMultiHost")
                                            .equals("true")) {
                                        for (int h = 0; h < hostList.size(); h++) {
                                            Agent oneAgent = (Agent) hostList
                                                    .get(h);
                                            cmd[h] = null;
                                            if (oneAgent.inband) {
                                                cmd[h] = new SnapshotCmd(
                                                        oneAgent);
                                            }
                                        }
                                        smp.setSnapshotCmd(cmd);
                                    }
                                    /*
                                     * 1.get the target BAS BAT 2.create new bas bat for Async
                                     * 3.lock src volume 4.setBASActive() 5.Async command
                                     * 6.unlock src volume 7.clear the old bas bat
                                     */
                                    int targetGuid = ToolLib.getRemoteSubsystemUid(parent, smp);
                                    VSMDeviceMgr remoteDevMgr = ToolLib
                                            .getDeviceMgrByUid(parent,
                                                    targetGuid);
                                    // A remote target uid without a managed device stops the
                                    // worker with an error.
                                    if (targetGuid != 0
                                            && remoteDevMgr == null) {
                                        JOptionPane
                                                .showMessageDialog(
                                                        parent,
                                                        IFTParameter
                                                                .getProperty("message_CannotAsyncNotConnectedTarget"),
                                                        IFTParameter
                                                                .getProperty("message_title_error"),
                                                        JOptionPane.ERROR_MESSAGE);
                                        return this;
                                    } else {
                                        SMS destSMS = (smp.destinationSMS == null ? smp.remoteDstSMS
                                                : smp.destinationSMS);
                                        // Target BAT is the pair's own, replaced by the remote
                                        // device's async BAT for the destination volume when the
                                        // remote device is managed; the target BAS then follows
                                        // that BAT.
                                        targetBAT[i] = smp
                                                .getTargetBATForAsync();
                                        Device dst = null;
                                        if (remoteDevMgr != null) {
                                            dst = remoteDevMgr.getDevice();
                                            targetBAT[i] = dst.getBATObject(smp
                                                    .getDestSMS()
                                                    .getAffLogicalMediaId())
                                                    .getBelongBATForVolPairAsync();
                                        } else {
                                            dst = smp.device;
                                        }
                                        ToolLib.log.debug("Src device "
                                                + smp.device.uid);
                                        ToolLib.log.debug("Target device "
                                                + dst.uid);
                                        targetBAS[i] = smp.getTargetBASForAsync();
                                        if (targetBAT[i] != null)
                                            targetBAS[i] = targetBAT[i]
                                                    .getOwnBAS();
                                        targetBASId[i] = null;
                                        targetBATId[i] = null;
                                        // Only for complete pairs: active or once-activated BATs
                                        // under the target BAS are deleted, then a missing BAS and
                                        // a new BAT are created on the target device, their ids
                                        // stored in the pair. Failures are logged and the pair
                                        // continues.
                                        if (smp.syncComplete()) {
                                            if (targetBAS[i] != null) {
                                                // delete old async bas bat
                                                ArrayList beleBatList = targetBAS[i]
                                                        .getBelongBAT();
                                                ToolLib.log.debug("Target BATList "
                                                        + beleBatList);
                                                for (Iterator j = beleBatList
                                                        .iterator(); j
                                                        .hasNext();) {
                                                    BAT beleBAT = (BAT) j
                                                            .next();
                                                    if (beleBAT.isActive()
                                                            || beleBAT
                                                            .getActActualTime() > 0) {
                                                        try {
                                                            ToolLib.delBATProcess((BAT) beleBAT);
                                                        } catch (Exception e) {
                                                            ToolLib.log.debug("Del target side bat ", e);
                                                        }
                                                    }
                                                }
                                            }
                                            // create bas bat in the target side
                                            try {
                                                if (targetBAS[i] == null) {
                                                    targetBAS[i] = dst
                                                            .createAndGetBASForAsync(
                                                                    destSMS
                                                                            .getAffLogicalMediaId(),
                                                                    9,
                                                                    dst
                                                                            .getMaxBATPerBAS(),
                                                                    false, false);
                                                    targetBASId[i] = targetBAS[i]
                                                            .getBASIdString();
                                                    ToolLib.log
                                                            .debug("targetBAS_Async complete "
                                                                    + targetBASId[i]);
                                                    if (targetBASId[i] != null
                                                            && targetBASId[i]
                                                            .length() != 0)
                                                        smp
                                                                .setAttribute(
                                                                        dataServiceCode.virtualObjAttribute[15],
                                                                        targetBASId[i]);
                                                }
                                                if (targetBAS[i] != null) {
                                                    targetBAT[i] = dst
                                                            .createAndGetBATForAsync(
                                                                    destSMS
                                                                            .getAffLogicalMediaId(),
                                                                    targetBAS[i],
                                                                    true);
                                                    targetBATId[i] = targetBAT[i]
                                                            .getBATIdString();
                                                    ToolLib.log
                                                            .debug("targetBAT_Async complete "
                                                                    + targetBATId[i]);
                                                    if (targetBATId[i] != null
                                                            && targetBATId[i]
                                                            .length() != 0)
                                                        smp
                                                                .setAttribute(
                                                                        dataServiceCode.virtualObjAttribute[19],
                                                                        targetBATId[i]);
                                                }
                                            } catch (Exception e) {
                                                ToolLib.log.debug("Create bas bat for async ", e);
                                            }
                                        }
                                        ToolLib.log.debug("Set sync pause ");
                                        // Source side: sync is paused, then async BAS and BAT are
                                        // created; both branches pass the same flags.
                                        smp.pauseSync();
                                        if (firstBasBat[i])
                                            smp
                                                    .createBasBatForAsync(new boolean[]{
                                                            true, true, false,
                                                            false, false, false});
                                        else
                                            smp
                                                    .createBasBatForAsync(new boolean[]{true, true,
                                                            false, false, false,
                                                            false});
                                        // Inband pairs lock the source LUN through each host
                                        // command and keep the token for the unlock phase; a null
                                        // token shows the filter error, and each listed
                                        // SnapshotException status shows its own message. A null
                                        // command for a non-inband host throws here and is logged.
                                        if (smp.device.getAgent().inband) {
                                            for (int h = 0; h < cmd.length; h++) {
                                                try {

                                                    ToolLib.log.debug("Lock volume ..." + h);

                                                    lockV[i][h] = cmd[h].lockHostLunByBAS(smp.getSrcSMSUid(),
                                                            smp.sourceSMS.getLdLvId(),
                                                            smp.sourceSMS.getPartitionTag(),
                                                            3);
                                                    if (lockV[i][h] == null) {
                                                        JOptionPane.showMessageDialog(parent,
                                                                IFTParameter.getProperty("message_flush_filterError"),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                    }
                                                } catch (Exception e2) {
                                                    ToolLib.log.debug("Flush", e2);
                                                    if (e2 instanceof SnapshotException) {
                                                        if (((SnapshotException) e2).status == 0xFFFE)
                                                            JOptionPane.showMessageDialog(parent, IFTParameter
                                                                    .getProperty("message_flush_filterError"),
                                                                    IFTParameter.getProperty("message_title_error"),
                                                                    JOptionPane.ERROR_MESSAGE);
                                                        else if (((SnapshotException) e2).status == 0xFFFD)
                                                            JOptionPane.showMessageDialog(parent, IFTParameter
                                                                    .getProperty("message_flushFail")
                                                                    + ". ", IFTParameter.getProperty("message_title_error"),
                                                                    JOptionPane.ERROR_MESSAGE);
                                                        else if (((SnapshotException) e2).status == 0xFFFC)
                                                            JOptionPane.showMessageDialog(parent, IFTParameter
                                                                    .getProperty("message_flush_fsLocked"),
                                                                    IFTParameter.getProperty("message_title_error"),
                                                                    JOptionPane.ERROR_MESSAGE);
                                                        else if (((SnapshotException) e2).status == 0xFFFB)
                                                            JOptionPane.showMessageDialog(parent, IFTParameter
                                                                    .getProperty("message_flush_flushTimeout"),
                                                                    IFTParameter.getProperty("message_title_error"),
                                                                    JOptionPane.ERROR_MESSAGE);
                                                    } else if (e2 instanceof DBFlushException) {
                                                        JOptionPane.showMessageDialog(parent, "DB Flush Exception, "
                                                                        + ((DBFlushException) e2).getErrorStr(),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                    } else if(e2 instanceof IOException) {
                                                        //ignore
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                parent
                                        .showProgressMessage(
                                                IFTParameter
                                                        .getProperty("message_AsyncIsInProgress"),
                                                30);
                                // Activation is wrapped so a failure stops the remaining
                                // activations while the unlock loop still runs for every pair; the
                                // saved exception is rethrown afterwards to show the failure
                                // dialog.
                                Exception activateFailure = null;
                                try {
                                for (int i = 0; i < smpList.size(); i++) {
                                    SMP smp = (SMP) smpList.get(i);
                                    BAS baSAS = smp.getSrcBASForAsync();
                                    // Activating the source BAS returns a BAT id; its id string is
                                    // stored in the pair and attributes are reloaded before
                                    // reAsync.
                                    basLm[i] = baSAS.device.setBASActive(baSAS
                                            .getSASUid(), baSAS.getBASUid(),
                                            0, 0);
                                    BAT lm = baSAS.device.getBATObject(basLm[i]);
                                    if (lm != null)
                                        smp
                                                .setAttribute(
                                                        dataServiceCode.virtualObjAttribute[18],
                                                        lm.getBATIdString());
                                    smp.initAttribute();

                                    // Async to the target
                                    try {
                                        ToolLib.log
                                                .debug("Src BAT for Async "
                                                        + smp
                                                        .getSrcBATForAsync());
                                        ToolLib.log.debug("SAS "
                                                + smp.getSASIdString() + ","
                                                + "src "
                                                + smp.getSrcSMSIdString() + ","
                                                + "smp " + smp.getSMPIdString());
                                        if (basLm[i] != -1)
                                            smp
                                                    .reAsync(smp
                                                            .getSrcBATForAsync(),
                                                            null, true);
                                        // Old async BAS and BAT are removed only for pairs that
                                        // already had them.
                                        if (!firstBasBat[i])
                                            ToolLib.deleteOldBasBatForAsync(
                                                    parent, smp);
                                    } catch (Exception e) {
                                        ToolLib.log.debug("Async command fail ",
                                                e);
                                    }
                                }
                                } catch (Exception activateEx) {
                                    activateFailure = activateEx;
                                }
                                parent
                                        .showProgressMessage(
                                                IFTParameter
                                                        .getProperty("message_AsyncIsInProgress"),
                                                60);
                                // Unlock uses the tokens from the lock phase for every inband pair
                                // and host command, whether activation succeeded or not.
                                for (int i = 0; i < smpList.size(); i++) {
                                    SMP smp = (SMP) smpList.get(i);
                                    if (smp.device.getAgent().inband) {
                                        for (int h = 0; h < cmd.length; h++) {
                                            try {
                                                ToolLib.log.debug("Unlock volume ..." + h);
                                                cmd[h].unLockHostLunByBAS(smp.getSrcSMSUid(),
                                                        smp.sourceSMS.getLdLvId(),
                                                        smp.sourceSMS.getPartitionTag(),
                                                        lockV[i][h]);
                                            } catch (Exception e2) {
                                                ToolLib.log.debug("Unlock ", e2);
                                                if (e2 instanceof SnapshotException) {
                                                    if (((SnapshotException) e2).status == 0xFFFF)
                                                        JOptionPane.showMessageDialog(parent, IFTParameter
                                                                .getProperty("configSnapshot_flushFailDetail"),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                    else if (((SnapshotException) e2).status == 0xFFFE)
                                                        JOptionPane.showMessageDialog(parent, IFTParameter
                                                                .getProperty("message_flush_filterError"),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                    else if (((SnapshotException) e2).status == 0xFFFD)
                                                        JOptionPane.showMessageDialog(parent, IFTParameter
                                                                .getProperty("configSnapshot_flushFailDetail")
                                                                + ". "
                                                                + IFTParameter.getProperty("configSnapshot_flushFailDetail"),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                    else if (((SnapshotException) e2).status == 0xFFFC)
                                                        JOptionPane.showMessageDialog(parent, IFTParameter
                                                                .getProperty("message_flush_fsLocked"),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                    else if (((SnapshotException) e2).status == 0xFFFB)
                                                        JOptionPane.showMessageDialog(parent, IFTParameter
                                                                .getProperty("message_flush_flushTimeout"),
                                                                IFTParameter.getProperty("message_title_error"),
                                                                JOptionPane.ERROR_MESSAGE);
                                                } else if (e2 instanceof DBFlushException)
                                                    JOptionPane.showMessageDialog(parent, "DB Flush Exception, "
                                                                    + ((DBFlushException) e2).getErrorStr(),
                                                            IFTParameter.getProperty("message_title_error"),
                                                            JOptionPane.ERROR_MESSAGE);
                                                else if(e2 instanceof IOException) {
                                                    //ignore
                                                }

                                            }
                                        }
                                    }

                                    // After an activation failure the pair is unlocked but its old
                                    // BAS/BAT and attribute are left as they are.
                                    if (activateFailure != null)
                                        continue;
                                    // clear old bas bat
                                    try {
                                        smp.delOldBasBatForAsync();
                                    } catch (Exception e) {
                                        ToolLib.log.debug(
                                                "Del old bas bat for async ", e);
                                    }
                                    parent
                                            .showProgressMessage(
                                                    IFTParameter
                                                            .getProperty("message_AsyncIsInProgress"),
                                                    80);
                                    try {
                                        smp.setAttribute(
                                                dataServiceCode.virtualObjAttribute[9],
                                                "VolMirror Async:" + smp.getSMPIdString());
                                    } catch (Exception e) {
                                        ToolLib.log.debug("SMP attribute ", e);
                                    }
                                }
                                // Rethrown after all unlocks so the catch shows the failure
                                // dialog.
                                if (activateFailure != null)
                                    throw activateFailure;
                                parent
                                        .showProgressMessage(
                                                IFTParameter
                                                        .getProperty("message_AsyncIsInProgress"),
                                                90);
                            } catch (Exception e) {
                                ToolLib.log.debug("Re-async failed ", e);
                                JOptionPane.showMessageDialog(parent,
                                        IFTParameter
                                                .getProperty("message_StartSyncFailed"),
                                        IFTParameter
                                                .getProperty("message_title_error"),
                                        JOptionPane.ERROR_MESSAGE);
                            } finally {
                                // Always runs: hides progress, completes SMS links and rebuilds
                                // the details.
                                parent.getProgressMessage().setVisible(false);
                                ToolLib.completeTheSMSObjects(parent.deviceMgrList);
                                initDetail();
                            }
                            return this;
                        }
                    }
                };
                worker.start();
                parent.getProgressMessage().setVisible(true);
            } catch (Exception e1) {
                ToolLib.log.debug(e1);
                e1.printStackTrace();
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_StartSyncFailed"),
                        IFTParameter.getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Splits off exactly one selected pair; any other count returns silently. Volume copy
         * pairs are refused. Lock, split and unlock run on a worker thread, and a single message
         * reports the result.
         */
        public void splitActionPerformed(ActionEvent evt) {

            if(parent.getVolumeMirrorPane().getJTableMirrorPair().getSelectedRow()==-1){
                return;
            }

            final ArrayList smpList = getSelectedSMPs();

            if (smpList.size() != 1) {
                return;
            }

            boolean active = false;
            for (int i = 0; i < smpList.size(); i++) {
                Object o = smpList.get(i);
                if (o instanceof SMP) {
                    SMP smp = (SMP) o;
                    // The source SMS is dereferenced, so it must exist.
                    BAT bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
                    // An out-of-band pair whose source BAT has empty flush information needs
                    // confirmation first.
                    if (!smp.device.getAgent().inband && bat != null && bat.getFlushInformationAttribute().equals("")) {
                        active = true;
                    }
                    
                    if (smp.isVolumeCopy()) {
                        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_volumeCopySelectFirst"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                        return;      
                    }
                }
            }

            if (active) {
                if (0 != JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_confirmOutbandFlushVolume"), IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                    return;
                }
            }

            parent.showProgressMessage(IFTParameter.getProperty("message_SplitOffInProgress"), 10);

            final SwingWorker worker1 = new SwingWorker() {
                public Object construct() {
                    parent.showProgressMessage(IFTParameter.getProperty("message_SplitOffInProgress"), 10);
                    
                    // The host list is gathered on the worker; a list holding only null ends it.
                    ArrayList hostList = ToolLib.getChosenHostFromList(parent, smpList, true); 
                    ToolLib.log.debug("inband host agent List " + hostList);
                    if ((hostList.size()==1) && (hostList.get(0)==null)){
                        parent.getProgressMessage().setVisible(false);
                        return this;
                    }

                    ToolLib.log.debug("inband host agent List " + hostList);
                    
                    // Pairs are separated by their agent: inband pairs are locked through the
                    // chosen hosts, out-of-band pairs through the flush agents.
                    ArrayList inbandSmpList = new ArrayList();
                    ArrayList outbandSmpList = new ArrayList();

                    for (int i = 0; i < smpList.size(); i++) {
                        Object o = smpList.get(i);
                        if (o instanceof SMP) {
                            SMP smp = (SMP) o;
                            if (smp != null && smp.device.getAgent().inband) {
                                inbandSmpList.add(smp);
                            } else {
                                outbandSmpList.add(smp);
                            }
                        }
                    }

                    boolean allOpComplete = true;

                    byte[][][] inbandVVToken = new byte[inbandSmpList.size()][1][];
                    long[] inbandOpStatus = new long[inbandSmpList.size()];
                    
                    byte[][][] hostVVToken = null;
                    if (hostList != null){
                        hostVVToken = new byte[inbandSmpList.size()][hostList.size()][];
                    } else {
                        hostVVToken = new byte[inbandSmpList.size()][1][];
                    }

                    String sourceVolName = "";
                    boolean bIsBATExist = false;
                    
                    //set: inband: lock source volume for one source and multiple remote hosts
                    for (int i = 0; i < inbandSmpList.size(); i++) {
                        SMP smp = (SMP) inbandSmpList.get(i);
                        inbandOpStatus[i] = 0;

                        if (smp.sourceSMS == null){
                            hostVVToken[i][0] = null;
                        } else {
                           Device device = smp.device;                     

                           Agent agent = device.getAgent();
                            
                           if (hostList != null){                                
                               for(int j = 0; j< hostList.size(); j++){
                                  Agent agt = (Agent) hostList.get(j);  
                                            
                                  BAT bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
                                
                                  // lockVolume returns status, token and volume name in that
                                  // order; status -1 marks the operation incomplete, the token is
                                  // kept for unlock, and the first non-empty name is kept for the
                                  // message.
                                  Vector lockResult = ToolLib.lockVolume(parent, agt, smp.getSrcSMSUid(), smp.sourceSMS.getLdLvId(), smp.sourceSMS.getPartitionTag());
                                  inbandOpStatus[i] = Long.parseLong(lockResult.get(0).toString());
                                  if (inbandOpStatus[i] == -1) {
                                      allOpComplete = false;
                                  }
                                  
                                  hostVVToken[i][j] = (byte[]) lockResult.get(1);                              
                                  if (sourceVolName.length() == 0) {
                                      sourceVolName = lockResult.get(2).toString();
                                  }

                                  // bIsBATExist makes the final message include the volume name.
                                  if ((sourceVolName.length() != 0) && (bat.isMapped()))  {
                                      bIsBATExist = true;
                                  }
                               }
                           } else {
                              hostVVToken[i][0] = null;
                           }
                          
                                   
                        }
                    }
                    
                    ArrayList flushVolToken = new ArrayList();
                    long[] outbandOpStatus = new long[outbandSmpList.size()];
                    //set: outband: lock remote volume
                    for (int i = 0; i < outbandSmpList.size(); i++) {
                        SMP smp = (SMP) outbandSmpList.get(i);
                        BAT bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
                        // Each flush entry splits on ',' into agent key, platform and disk; only
                        // three-part entries are used, and each entry's token is kept at the same
                        // position for unlock.
                        String[] flushInfo = bat.getFlushInformation();
                        byte[][] token = new byte[flushInfo.length][];
                        for (int j = 0; j < flushInfo.length; j++) {
                            String[] info = flushInfo[j].split("[,]");
                            token[j] = null;
                            if (info.length == 3) {
                                String diskLogStr = info[2];
                                // platform 0 addresses the disk by its physical drive path
                                if (BAT.parsePlatform(info[1]) == 0) {
                                    diskLogStr = "\\\\.\\PhysicalDrive" + info[2];
                                }
                    
                                // Agents come from the frame's flush agent map by the first field;
                                // without one the volume name falls back to the outband login
                                // string and no lock is made.
                                Agent agent = (Agent) parent.agentListForFlush.get(info[0]);
                                if (agent != null) {
                                    Vector v = ToolLib.lockVolume(parent, agent, bat, diskLogStr);
                                    
                                    outbandOpStatus[i] = Long.parseLong(v.get(0).toString());
                                    token[j] = (byte[]) v.get(1);
                                    
                                    if (outbandOpStatus[i] == -1){
                                        allOpComplete = false;
                                    }
                                    
                                    if (sourceVolName.length() == 0) {
                                         sourceVolName = v.get(2).toString();
                                    }

                                    if ((sourceVolName.length() != 0) && bat.isMapped()) {
                                         bIsBATExist = true;
                                    }
                                    
                                } else {
                                    if (sourceVolName.length() == 0) {
                                        String tmpOutBandOsInfo = ToolLib.getOutbandAgentLoginStr();
                                        if (!tmpOutBandOsInfo.equals("")) {
                                            sourceVolName = tmpOutBandOsInfo;
                                        }
                                    }

                                    if ((sourceVolName.length() != 0) && bat.isMapped()) {
                                        bIsBATExist = true;
                                    }
                                }
                            }
                        }
                        // Tokens are stored at the same index as outbandSmpList, which the unlock
                        // loop relies on.
                        flushVolToken.add(i, token);
                    }
                    
                    for (int i = 0; i < smpList.size(); i++) {
                        Object o = smpList.get(i);
                        if (o instanceof SMP) {
                            SMP smp = (SMP) o;
                            try {
                                // A split failure marks the result failed, but the remaining pairs
                                // are still split and every lock is released.
                                smp.splitOff();
                            } catch (Exception ex) {
                                allOpComplete = false;
                                ToolLib.log.debug("split-off smp failed ", ex);                                
                            }
                        }
                    }
                    
                    //get: inband: unlock source volume on the chosen hosts
                    for (int i = 0; i < inbandSmpList.size(); i++) {
                        SMP smp = (SMP) inbandSmpList.get(i);
                        if (hostList != null) {
                            for (int j = 0; j < hostList.size(); j++){
                                Agent agt = (Agent) hostList.get(j);                            
                                try {
                                    ToolLib.unlockVolume(parent, agt, smp.getSrcSMSUid(), smp.sourceSMS.getLdLvId(), smp.sourceSMS.getPartitionTag(), hostVVToken[i][j]);
                                } catch (Exception e) {
                                    //no need to do anything here
                                }
                            }                                
                        }
                    }                  
                    
                    //get: outband: unlock remote volume
                    for (int i = 0; i < outbandSmpList.size(); i++) {
                        SMP smp = (SMP) outbandSmpList.get(i);
                        BAT bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());                        
                        String[] flushInfo = bat.getFlushInformation();
                        byte[][] token =(byte[][]) flushVolToken.get(i);                        
                        for (int j = 0; j < flushInfo.length; j++) {
                            String[] info = flushInfo[j].split("[,]");                
                            Agent agent = (Agent) parent.agentListForFlush.get(info[0]);     
                            // Only entries with an agent and a lock token are unlocked, using the
                            // disk number from the third field.
                            if ((agent != null) && (token[j] != null)){
                                try {
                                    ToolLib.unlockVolume(parent, agent, bat, Integer.parseInt(info[2]), token[j]);
                                } catch (Exception ex) {
                                    //no need to do anything here
                                }
                            }
                        }
                    }
                    
                  
                    // Closes every flush agent over a copy of the values, then clears the map, so
                    // later operations start with no open agents.
                    for (Agent agent: new ArrayList<Agent>(parent.agentListForFlush.values())){
                        try{
                            agent.close();
                        } catch (Exception e) {
                             ToolLib.log.debug("Close agent failed ", e);
                        }
                    }                  
                    parent.agentListForFlush.clear();
                    
                    parent.getProgressMessage().setVisible(false);
                    //display successful/failure message
                   if (allOpComplete) {
                       // Success or failure text, with the volume name appended when a mapped
                       // source volume name was found.
                       JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_volumePairSplitComplete") + (bIsBATExist ? " " + sourceVolName : ""), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                   } else {
                       JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_volumePairSplitFailed") + (bIsBATExist ? " " + sourceVolName : ""), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                   }
                   for (int i = 0; i < smpList.size(); i++) {
                       Object o = smpList.get(i);
                       if (o instanceof SMP) {
                           SMP smp = (SMP) o;                          
                           if (smp != null && (smp.isVolumeMirror())
                                   && !smp.isAsyncVolPair()) {
                               if (smp.device.getAgent().inband) {
                               }
                           }
                       }
                   }
                   
                   return this;
               }
            };
            worker1.start();
            parent.getProgressMessage().setVisible(true);

        }

        /**
         * Removes the target volume's assignment, optionally deleting the pair and splitting it
         * off. Dialogs run on the event thread: a missing host or source prompts, a critical
         * confirmation sets unAssignSrc, and a pair without incremental recovery must agree to
         * deletion. When the target was not assigned, the worker does nothing beyond the progress
         * message.
         */
        public void unassignTargetActionPerformed(ActionEvent evt) {
            
            SMP tmpSMP = getSelectedSMP();
            if (tmpSMP == null) {
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setMirrorPairSelectFirst"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            boolean unAssignSrc;
            unAssignSrc = false;

            final BAT destBat;
            BAT bat = null;
            // Destination BAT from the local destination, else from getDestSMS; it must be found.
            if (tmpSMP.destinationSMS != null){
                bat = ToolLib.getBAT(parent, tmpSMP.destinationSMS.getAffLogicalMediaId());
            }

            if (bat == null)  {
                bat = ToolLib.getBAT(parent, tmpSMP.getDestSMS().getAffLogicalMediaId());
            }
            destBat = bat;
            // Host info exists only when the target volume is assigned.
            ExtendedHostInfo hostInfo = destBat.device.getMeHostInfo(destBat.getBATUid());

            //destination volume assigned?
            final boolean bIsAssigned = (hostInfo != null);
            final VSMDeviceMgr dm;
            final Device remoteDevice = destBat.device;

            // SMS of the destination BAT; isDestSMS decides whether the deletion prompt applies.
            // It is dereferenced, so it must be found.
            SMS sms = ToolLib.getSMS(parent, destBat.getBATUid());
            boolean fDelSMP = false;
            boolean bDestSMS = sms.isDestSMS();

            final boolean needToSplitOff;

            //source volume of the pair unknown?
            needToSplitOff = tmpSMP.getSrcSMSUid()==0;
            boolean fHostInfoExist=false;

            // fHostInfoExist requires both host info and a managed manager for its subsystem.
            if ((hostInfo != null) && ((dm = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid())) != null)) {
                fHostInfoExist = true;
            }

            //should delete the mirror pair?
            final boolean needToDelPair;

            parent.setIftCursor(false);
            // Assigned target: continue only after the missing-host or missing-source prompt, when
            // one applies, and the critical confirmation.
            if (bIsAssigned) {

                //if remote host can not be found, we ask user whether to continue
                if (!fHostInfoExist) {
                    if (JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_SpecifiedVVAssignedButRemoteNotFound"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != 0) {
                        return;
                    }
                } else if (needToSplitOff) {
                    if (JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_SpecifiedVVAssignedButSourceVolumeNotFound"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != 0) {
                        return;
                    }
                }

               //confirm with user
                if (0 != JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_unassignTargetCritical"),
                       IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION,
                       JOptionPane.WARNING_MESSAGE)) {
                   return;
               } else {
                   unAssignSrc = true;
               }
            }

            // A pair without incremental recovery must accept deletion of the pair when its target
            // is unassigned.
            if ((tmpSMP != null) && (bDestSMS)) {
                //confirm with user if delete smp/sms
                if (!tmpSMP.isIncrementalRecoveryPair()) {
                    if (JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_NotIncrementalRecoveryAskIfUnassignTargetDelPair"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != 0) {
                        return;
                    }
                    fDelSMP = true;
                }
            }

            needToDelPair = fDelSMP;

            final SMP tmpSMP1 = tmpSMP;
            final boolean unAssignSrc1 = unAssignSrc;

            //progress message
            final SwingWorker workAssignVV = new SwingWorker() {
                public Object construct() {
                    parent.showProgressMessage(IFTParameter.getProperty("message_UnassignTargetInProgress"), 0);
                    try {
                      if (bIsAssigned) {
       
                          // Pair deletion comes first when requested; -100 stops the worker.
                          if (needToDelPair && unAssignSrc1) {
                              if (ToolLib.delSMPAndSMSProcess(parent, tmpSMP1, true) == -100) {
                                  return this;
                              }
                          }

                        // used to detect when the remote subsystem has finished
                        // the unassign request
 
                        ArrayList smps = new ArrayList(remoteDevice.dataManager.getEIObjects(32));
                        final int iRemoteSMPSize = smps.size();

                        //do unassign operation
                        if (unAssignSrc1) {
                       
                           //unassign VV first
                           Device dvc = null;
                           VSMDeviceMgr dm = null;
                           // dvc stays null when the host subsystem is not managed here.
                           if (hostInfo != null && ((dm = ToolLib.getDeviceMgrByUid(parent,
                                   hostInfo.getHI_subsystemUid())) != null)) {
                               dvc = dm.getDevice();
                           }
                           if (ToolLib.unAssignVV(parent, dvc, remoteDevice, destBat
                                   .getBATUid(), true, false) != 0){
                               JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_unasignVolFailed"),
                                       IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                               return this;
                           } else {
                               // Polls every 10 seconds until the remote device lists more pairs
                               // than before or the wait runs out; 180000 ms allows up to 19
                               // polls, about 190 seconds. Poll failures do not stop the loop.
                               int totalWaitTime = 180000;
                               // poll until the remote SMP count grows or the wait time runs out
                               while (true) {
                                   try {
                                      try {
                                          Thread.sleep(10000);
                                      } catch (Exception ex) {
                                          // do nothing here
                                      }
                                      remoteDevice.initAllSMSAndSMP();

                                      smps = new ArrayList(remoteDevice.dataManager.getEIObjects(32));
                                      ToolLib.log.debug("Polling remote SMP " + smps);
                                      if (smps.size() > iRemoteSMPSize || totalWaitTime <= 0) {
                                          break;
                                      }
                                   } catch (Exception ex) {
                                       // poll again
                                   }
                                   totalWaitTime -= 10000;
                               }
                            }
                        }
                      }

                       parent.showProgressMessage(IFTParameter.getProperty("message_UnassignTargetInProgress"), 30);
                       // After the unassign, a pair that is not split is split off, passing true
                       // when it has no source uid.
                       if (!bIsAssigned || sms == null) {
                           return this;
                       } else if ((tmpSMP != null) && !tmpSMP.isVolSplit()) {
                           try {
                               tmpSMP.splitOff(tmpSMP.getSrcSMSUid()==0);
                           } catch (Exception ex) {
                               ToolLib.log.debug("Split-off VV ", ex);
                               JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_SplitOffFailed"),
                                       IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                               return this;
                           }
                           return this;
                       } else {
                           return this;
                       }
                   } catch (Exception ex) {
                       ToolLib.log.debug("Map VV fail ", ex);
                       JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_unAssignTargetFailed"),
                               IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                       return this;
                   } finally {
                       parent.getProgressMessage().setVisible(false);
                   }
                }
            };
            workAssignVV.start();
            parent.getProgressMessage().setVisible(true);

        }

        /**
         * Opens the map dialog for one volume of the selected pair: the target volume when
         * bSMPSelected is false, the source volume otherwise. The BAT is sought on the selected
         * device or through the pair's SMS first and then across managed devices; it must be
         * found, since its device and type feed the dialog.
         */
        public void mapSourceActionPerformed(ActionEvent evt, int rowCount, boolean bSMPSelected) {
              
            BAT bat;
            SMS sms;

            if (parent.getVolumeMirrorPane().getJTableMirrorPair().getRowCount() == 0) {
                return;
            }

            final Device device = getSelectedDevice();
            final SMP smp = getSelectedSMP();

            if (smp == null) {
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setMirrorPairSelectFirst"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            Vector filterList = new Vector();
            // Collects filters mapping the source volume, or the destination when there is no
            // source uid; the matching SMS is dereferenced.
            ArrayList allfilterList = new ArrayList(device.dataManager.getEIObjects(DataManager.LUN_FILTER));
            for (int i = 0; i < allfilterList.size(); i++) {
                filterObject filter = (filterObject) allfilterList.get(i);
                if (smp.getSrcSMSUid() != 0 && (filter.getSnapshotLVolId() == smp.sourceSMS.getAffLogicalMediaId())) {
                    filterList.add(filter);
                }
                if (smp.getSrcSMSUid() == 0 && (filter.getSnapshotLVolId() == smp.destinationSMS.getAffLogicalMediaId())) {
                    filterList.add(filter);
                }
            }

            boolean isFromUnassignedSVOLList = false;
            boolean isFromAssignedSVOLList = false;
            boolean isFromMapVVList = false;
            boolean isFromNotVVList = false;
            Vector unavaliableVVList = null;
            Vector avaliableVVList = null;
            Vector mappedVVList = null;
            Vector notVVList = null;

            if (!bSMPSelected) {
                bat = null;
                if (smp.destinationSMS != null) {
                    bat = ToolLib.getBAT(parent, smp.destinationSMS.getAffLogicalMediaId());
                    sms = smp.destinationSMS;
                }
                
                if (null == bat) {
                    bat = ToolLib.getBAT(parent, smp.getDestSMS().getAffLogicalMediaId());
                    sms = smp.getDestSMS();
                }

                VSMDeviceMgr deviceMgr = ToolLib.getDeviceMgrByUid(parent, bat.device.uid);
                if (deviceMgr != null) {
                    deviceMgr.getDevice();
                }

            } else {
                sms = smp.sourceSMS;
                bat = device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
                if (null == bat) {
                    bat = ToolLib.getBAT(parent, smp.sourceSMS.getAffLogicalMediaId());
                }
            }

            boolean needAskMap = (bat == null);

            MapInformation mapInformation = parent.getMapInformation();

            // Virtual volumes open the dialog in VV mode, others in SI mode.
            MapInformation.MapInfoTargetType selectType =
                    bat.isVirtualVolume()
                            ? MapInformation.MapInfoTargetType.VV
                            : MapInformation.MapInfoTargetType.SI;
            
            mapInformation.showIt(bat.device, selectType, bat);
            
        }  
        /**
         * Removes LUN mappings after a confirmation whose text depends on the pair's device filter
         * support. 'UNMAP_VV i' deletes the i-th matching filter, and 'UNMAP_VV_ALL' unmaps the
         * volume completely on a worker thread. isLocal picks the source SMS; otherwise the
         * destination or remote destination is used, with its remote manager.
         */
        public void unmapActionPerformed(ActionEvent e, VSMDeviceMgr
                                         deviceMgr, boolean isLocal) {
            if (parent.getVolumeMirrorPane().getJTableMirrorPair().getRowCount() == 0) {
                return;
            }

            VSMDeviceMgr   remoteDeviceMgr = null;
            SMP            smp = getSelectedSMP();
            String s = "message_vv_UnmapFilter";
            if ((smp != null) && (smp.device != null) && smp.device.isSupportNewFilter) {
                s = "message_vv_UnmapNewFilter";
            }
            int n = JOptionPane.showConfirmDialog(
                            parent.getJFrame1(), IFTParameter.getProperty(s),
                            IFTParameter.getProperty("message_title_question"),
                            JOptionPane.YES_NO_OPTION);

            // Any answer but yes cancels.
            if (n != 0) return;

            SMS svv = smp.sourceSMS;

            if (!isLocal) { // if is remote unmap, need remote svv id not local svv id.
                // get remote DeviceMgr
                svv = smp.destinationSMS;
                if (svv == null) {
                    svv = smp.remoteDstSMS;
                }

                int canDoOpFromMirror = svv.canDoOp(1);

                // 5: reached through a remote media extent, 0: managed by the given device manager
                if (canDoOpFromMirror == 5) {
                    RemoteMediaExtent rme = ToolLib.getRemoteMeByAffId(parent, svv.getAffLogicalMediaId());
                    if (rme != null) {
                        remoteDeviceMgr = ToolLib.getDeviceMgrByUid(parent, rme.getDeviceUid());
                    }
                } else if (canDoOpFromMirror == 0) {
                    remoteDeviceMgr = deviceMgr;
                }
            }

            // The space in 'UNMAP_VV ' keeps 'UNMAP_VV_ALL' out of this branch. The index after
            // the space counts matching filters in list order, so 'UNMAP_VV 2' removes the third
            // filter mapping svv, matching the menu builders' numbering; remote unmaps read the
            // remote manager's filters.
            if (e.getActionCommand().startsWith("UNMAP_VV ")) {
                Device des = deviceMgr.getDevice();
                int idx = Integer.parseInt(e.getActionCommand().substring(e.getActionCommand().indexOf(" ") + 1,
                                           e.getActionCommand().
                                           length()));
                int tempIdx = 0;
                ArrayList<filterObject> fl = des.dataManager.getEIObjects(DataManager.
                        LUN_FILTER);
                if (!isLocal)
                    fl = remoteDeviceMgr.getDevice().dataManager.getEIObjects(DataManager.LUN_FILTER);
                for (filterObject f : fl) {
                    if (f.getSnapshotLVolId() != svv.getAffLogicalMediaId()) {
                        continue;
                    }
                    if (tempIdx++ == idx) {
                        try {
                            f.delMe();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                }
            } else if (e.getActionCommand().startsWith("UNMAP_VV_ALL")) {
                // Unmap-all uses deviceMgr's device for both local and remote calls, then reloads
                // its host LUNs; failures are only printed.
                final Device device = deviceMgr.getDevice();
                final SMS tmpSMS = svv;
                final SMP s1 = smp;
                final boolean isLocalCopy = isLocal;
                new SwingWorker() {
                    public Object construct() {
                        parent.showProgressMessage(IFTParameter.getProperty("message_unmapAllVV"), 0);
                        try {
                            device.unMapAll(ToolLib.getBAT(parent,tmpSMS.getAffLogicalMediaId()));
                            device.initAllHostLuns();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        parent.getProgressMessage().setVisible(false);
                        return this;
                    }
                }.start();
                parent.getProgressMessage().setVisible(true);

            }

        }

    } // end of class Handler



} // end of class VolumeMirrorPane
