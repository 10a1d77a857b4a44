/*
 * Runs a multi-page Swing wizard that gathers a source and a target volume for a volume copy or
 * volume mirror pair, then builds that pair on the storage devices on a background SwingWorker.
 * Each constructor is its own wizard loop: the first lets the user choose both sides, and the
 * second starts from an already selected BAT and the snapshot pane's device. Both loops keep every
 * choice in the static VCVMDatabase and poll flags or fields that short-lived workers set while
 * they connect or load data. When a loop ends normally, its worker calls setCreateStart, which
 * prepares an SMS on each side, optional async BAS/BAT objects, and an SMP, then starts it between
 * lockVolume and UnLockVolume or schedules it through setSchedule. The instance fields are shared
 * between the wizard thread and those workers.
 */
package pelraNor;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import autoraidclass.snapshot.SnapshotCmd;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import tool.IftThread;
import tool.SwingWorker;

import pelraNor.dialog.VCVM.ChooseDstSMSDialog;
import pelraNor.dialog.VCVM.ChooseLDPartitionDialog;
import pelraNor.dialog.VCVM.ChooseSrcSMSDialog;
import pelraNor.dialog.VCVM.VCVMDatabase;
import pelraNor.dialog.VCVM.VCVMNameDialog;
import pelraNor.dialog.VCVM.VCVMSummary;
import pelraNor.utl.PasswordException;
import pelraNor.utl.Progress;
import pelraNor.utl.ToolLib;

/**
 * All work happens during construction: building an instance runs the whole wizard and, if it
 * completes, starts the creation worker. The other public methods are called from that worker or
 * from setCreateStart.
 */
public class createVCVMProcess {

	/**
	 * Reset to true at the start of each constructor; the first constructor clears it when async
	 * is chosen without incremental recovery. setCreateStart reads it to decide whether the target
	 * virtual volume gets its own container BAT and SAS assigned together with it, or whether only
	 * the BAT is assigned and the container is built on the source device.
	 */
	boolean supportIR = false; // Support of Incremental Recovery

	/**
	 * Read only by the remote partition scan in setCreateStart: 120 * 1000 = 120000 ms, reduced by
	 * 1500 after each scan that finds nothing, so at most 80 scans spaced 1.5 s apart.
	 */
	public static final int SCAN_TIME_OUT = 120; // timeout in seconds

	/**
	 * Parent of every dialog; also owns the progress message, the deviceMgrList map that
	 * registered controllers go into, and agentListForFlush, whose agents lockVolume uses and the
	 * cleanup code closes.
	 */
	MainFrame mainframe = null;
	/**
	 * Written inside SwingWorker.construct on a background thread and read by the polling loops on
	 * the wizard thread; those loops treat null as a connection that is not ready yet.
	 */
	private AddRemoteLun srcProcess = null, dstProcess = null;

	/**
	 * Starts empty; lockVolume stores the first non-empty message a flush returns for a mapped
	 * BAT, and the creation worker appends it to the success or failure text. Because it is only
	 * set while empty, the first message wins.
	 */
	private String flushRetStr = "";

	/**
	 * Page map for this wizard: 0 start, 1 source choice, 2 device choice for an inband
	 * multi-device source, 3 source LD partition, 4 target choice, 5 device choice for a
	 * multi-device target, 6 checks and target LD, 7 host choice, 8 summary, 9 done. Back moves
	 * jump over pages that would only pass straight through again.
	 */
	public createVCVMProcess(MainFrame mainframe, Map allBATMap,
			boolean isNeedShowVolpicker) {
		this.mainframe = mainframe;

		// The same controller list feeds both the source and target chooser dialogs; the map's
		// values are taken to be VSMDeviceMgr objects.
		ArrayList<VSMDeviceMgr> allBATList = new ArrayList<VSMDeviceMgr>(allBATMap.values());

		ChooseSrcSMSDialog srcDlg = null;
		ChooseLDPartitionDialog srcLdDlg = null;
		ChooseDstSMSDialog dstDlg = null;
		ChooseLDPartitionDialog dstLDDlg = null;
		VCVMSummary summaryDlg = null;

		// Only page 9 clears checkPage, so after any return inside the loop checkPage is still
		// true; the finally block uses this to tell a cancelled wizard from a finished one.
		int dialogPage = 0;
		boolean checkPage = true;
		supportIR = true;

		try {

			while (checkPage) {
				switch (dialogPage) {
				// Page 0 does nothing but advance, so stepping back from page 1 to page 0 reopens
				// the source dialog on the next pass.
				case 0:
					dialogPage = dialogPage + 1;
					break;
				case 1:
					// After setVisible returns, the code reads isClosed and isForward, and it
					// reads the name, description, IP and manual flag from VCVMDatabase.
					srcDlg = new ChooseSrcSMSDialog(mainframe, IFTParameter
							.getProperty("createVCVM_dialog_chooseSrc"), true,
							isNeedShowVolpicker, allBATList);
					srcDlg.setVisible(true);
					if (srcDlg.isClosed()) {
						return;
					} else if (srcDlg.isForward()) {

						// Validation failures end the whole wizard rather than reopening the page.
						// For example, a name of three spaces trims to length 0 and shows
						// message_setBlankName; a 33-character name, or a description longer than
						// 128 characters, shows the matching "exceed" warning.
						if (VCVMDatabase.getName().trim().length() == 0) {
							JOptionPane.showMessageDialog(mainframe,
									IFTParameter
											.getProperty("message_setBlankName"),
									IFTParameter
											.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							return;
						} else if (VCVMDatabase.getName().length() > 32) {
							JOptionPane.showMessageDialog(mainframe,
									IFTParameter
											.getProperty("message_setNameExceed32"),
									IFTParameter
											.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							return;
						}
						if (VCVMDatabase.getDescription().length() > 128) {
							JOptionPane.showMessageDialog(
									mainframe,
									IFTParameter
											.getProperty("message_setDescriptionExceed128"),
									IFTParameter
											.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							return;
						}

						// do a basic check input name
						if (ToolLib.checkIfASCII(VCVMDatabase.getName())
								&& (VCVMDatabase.getDescription().length() == 0 || ToolLib
										.checkIfASCII(VCVMDatabase
												.getDescription()))) {
							VSMDeviceMgr deviceMgr = null;
							// A controller that is already connected must be picked from the list,
							// not typed in, so a manual entry for a connected IP ends the wizard.
							if (ToolLib.isConnected(mainframe, VCVMDatabase
									.getSrcIP())) {
								JOptionPane
										.showMessageDialog(
												mainframe,
												IFTParameter
														.getProperty("message_connectedChooseVolumeFromList"),
												IFTParameter
														.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
								return;
							}
							if (VCVMDatabase.getSrcManual()) {
								if (deviceMgr == null) {
									// The progress is shown at 0 before the worker starts; the
									// worker's finally block hides it whether the connection
									// succeeds or fails.
									mainframe
											.showProgressMessage(
													IFTParameter
															.getProperty("message_connectionToCtlr"),
													0);
									// AddRemoteLun connects to the typed IP with the typed
									// password. On success, srcRefresh is cleared, so page 3 skips
									// its own initialization worker for this freshly loaded
									// device.
									new SwingWorker() {
										@Override
										public Object construct() {
											try {
												try {
													srcProcess = new AddRemoteLun(
															mainframe,
															VCVMDatabase
																	.getSrcIP(),
															0,
															VCVMDatabase
																	.getSrcPassword());
													VCVMDatabase
															.setSrcRefresh(false);
												} catch (Exception e) {
													e.printStackTrace();
													ToolLib.log.debug(e);
													// Network errors show a dialog and set
													// srcConnectFail; a PasswordException hides the
													// progress and sets srcNullPassword; any other error
													// sets srcConnectFail without a dialog. Setting any
													// of these flags is what ends the polling loop
													// below.
													if (e instanceof NoRouteToHostException
															|| e instanceof ConnectException) {
														JOptionPane
																.showMessageDialog(
																		mainframe,
																		IFTParameter
																				.getProperty("message_connectDeviceFailed"),
																		IFTParameter
																				.getProperty("message_title_error"),
																		JOptionPane.ERROR_MESSAGE);
														VCVMDatabase.setSrcConnectFail(true);
													} else if (e instanceof PasswordException) {
														mainframe
																.getProgressMessage()
																.setVisible(
																		false);
														VCVMDatabase
																.setSrcNullPassword(true);
													} else {
														VCVMDatabase.setSrcConnectFail(true);
													}

												}
											} finally {
												mainframe
														.getProgressMessage()
														.setVisible(false);
											}
											return this;
										}
									}.start();
									mainframe.getProgressMessage().setVisible(
											true);

									// Checks every 250 ms until the worker assigns srcProcess or
									// sets a failure flag. There is no time limit of its own, so
									// it depends on the worker reaching one of those outcomes.
									do {
										try {
											if (VCVMDatabase
													.isSrcConnectFail()
													|| VCVMDatabase
															.isSrcNullPassword()) {
												// Connect fail or Password
												// Error then no need to polling
												// the DeviceMgr
												break;
											}
											Thread.sleep(250);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} while (srcProcess == null);

									if (srcProcess == null) {
										// connect fail or wrong password then
										// exception is trigger
										return; // no thread to stop
									}

									// A paused monitor thread is resumed; otherwise it is marked
									// to continue and started, so in both cases the new
									// controller's monitor is running afterwards.
									if(srcProcess.getMonitorThread().getStatus() == IftThread.STATUS_PAUSE){
										srcProcess.getMonitorThread().setContinue();
									}else{
										srcProcess.getMonitorThread().setContinue();
										srcProcess.getMonitorThread().start();
									}
									
									 // Only managers whose agent IP equals the typed source IP are
									 // used. For an inband multi-device agent, only the agent is
									 // stored and page 2 asks which device; otherwise the device
									 // becomes the source directly.
									 Iterator<VSMDeviceMgr> it = srcProcess.getDeviceMgrList().values().iterator();
									 while (it.hasNext()) {
										 VSMDeviceMgr mgr = it.next();
										 if(mgr.getDevice().getAgent().ip.equals(VCVMDatabase.getSrcIP()))
											{
												if (ToolLib.isInbandMultiDevice(mgr.getDevice().getAgent())) {
													VCVMDatabase.setSrcMultiDeviceAgent(mgr.getDevice().getAgent());
												} else {
													VCVMDatabase.setSrcDevice(mgr.getDevice());
												}
											 // Key format is uid + "/" + agent ip, for example
											 // "6699/" followed by the IP. It is put into
											 // mainframe.deviceMgrList and recorded as a master
											 // key so that the finally block can remove it again
											 // if the wizard is cancelled.
											 String key = new String(mgr.getDevice().uid + "/"+ mgr.getDevice().getAgent().ip);
											 mainframe.deviceMgrList.put(key,mgr);
											 VCVMDatabase.setMasterKey(key);
											}
										}
								} else {
									VCVMDatabase.setSrcDevice(deviceMgr
											.getDevice());
								}
							}
							// Reached only when the name is ASCII and the description is empty or
							// ASCII; a non-ASCII name or description ends the wizard with the
							// warning below.
							dialogPage += 1;
						} else {
							// allow ASCII character only
							JOptionPane.showMessageDialog(mainframe, IFTParameter
									.getProperty("message_setAsciiChar"), IFTParameter
									.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							return;
						}
					} else {
						// Back from page 1 goes to page 0, which advances straight back to page 1.
						dialogPage -= 1;
					}
					break;

				case 2:

					// The device chooser runs only for a physical, manually entered source whose
					// agent is an inband multi-device agent. The first selected device is used,
					// and if it is already connected, the wizard ends.
					Agent srcAgent = null;
					if ((srcAgent = VCVMDatabase.getSrcMultiDeviceAgent()) != null
							&& VCVMDatabase.getSrcPhysical()
							&& VCVMDatabase.getSrcManual()) {

						mainframe.getChooseDeviceDialog()
								.initialize(srcAgent);
						mainframe.getChooseDeviceDialog().setVisible(true);
						if (ToolLib.isConnected(mainframe,
								mainframe.getChooseDeviceDialog()
										.getSelectedDevices().get(0).uid)) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_connectedChooseDeviceFromList"),
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						VCVMDatabase.setSrcDevice(mainframe
								.getChooseDeviceDialog().getSelectedDevices()
								.get(0));
						if (mainframe.getChooseDeviceDialog().isClosed()) {
							return;
						} else if (mainframe.getChooseDeviceDialog()
								.isForward()) {
							dialogPage += 1;
						} else {
							dialogPage -= 1;
						}
					} else {
						dialogPage += 1;
					}
					break;

				case 3:
					// The source device can still be null here, for example when a multi-device
					// agent was stored but no device was chosen; that case ends the wizard with an
					// error.
					if (VCVMDatabase.getSrcDevice() == null) {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_addPoolFailed_License_Expired"),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Only a physical source has an LD partition page; a virtual source skips to
					// page 4.
					if (VCVMDatabase.getSrcPhysical()) {

						if (VCVMDatabase.isSrcRefresh()) {
							mainframe
									.showProgressMessage(
											IFTParameter
													.getProperty("message_initializing"),
											10);
							// Loads the device's logical drives and then its remote media extents,
							// showing 10, 60 and 95 percent. Failures are only logged, and the
							// finally block clears srcRefresh in every case.
							new SwingWorker() {

								@Override
								public Object construct() {
									try {
										try {
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															10);
											VCVMDatabase.getSrcDevice()
													.initAllLogicalDrives();
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															60);
											VCVMDatabase.getSrcDevice()
													.initRemoteMediaExtents();
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															95);
										} catch (Exception e) {
											e.printStackTrace();
											ToolLib.log
													.debug("Initialize fail !");
										}
									} finally {
										VCVMDatabase.setSrcRefresh(false);
										mainframe.getProgressMessage()
												.setVisible(false);
									}
									return this;
								}
							}.start();
							mainframe.getProgressMessage().setVisible(true);
						}

						// Waits for the initialization worker to clear srcRefresh, so the LD
						// dialog never opens before the drive data has been loaded or the load has
						// failed.
						while (VCVMDatabase.isSrcRefresh()) {
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						srcLdDlg = new ChooseLDPartitionDialog(mainframe,
								VCVMDatabase.getSrcDevice(),
								IFTParameter.getProperty("createVCVM_dialog_chooseSrcLD"),
								true, isNeedShowVolpicker);
						srcLdDlg.setVisible(true);
						if (srcLdDlg.isClosed()) {
							return;
						} else if (srcLdDlg.isForward()) {
							dialogPage += 1;
						} else {
							// Back from page 3 goes to page 2 (3 - 1) when the source came through
							// the multi-device chooser, and otherwise to page 1 (3 - 2), skipping
							// page 2, which would only pass through.
							if ((srcAgent = VCVMDatabase
									.getSrcMultiDeviceAgent()) != null
									&& VCVMDatabase.getSrcPhysical()
									&& VCVMDatabase.getSrcManual()) {

								dialogPage -= 1;
							} else {
								dialogPage -= 2;
							}
						}
					} else {
						dialogPage += 1;
					}
					break;

				case 4:
					// Target choice mirrors page 1: the same connected check, background
					// connection, and polling, but with the target fields and target failure
					// flags.
					dstDlg = new ChooseDstSMSDialog(mainframe,
							IFTParameter.getProperty("createVCVM_dialog_chooseTarget"), false,
							isNeedShowVolpicker, allBATList);
					dstDlg.setVisible(true);
					if (dstDlg.isClosed()) {
						return;
					} else if (dstDlg.isForward()) {
						VSMDeviceMgr deviceMgr = null;

						if (ToolLib.isConnected(mainframe, VCVMDatabase
								.getTargetIP())) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_connectedChooseVolumeFromList"),
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// For a manual target, a background worker connects and the polling loop
						// waits exactly as it does for the source; the matching keys are recorded
						// as slave keys.
						if (VCVMDatabase.getTargetManual()) {
							if (deviceMgr == null) {
								mainframe.showProgressMessage(IFTParameter
										.getProperty("message_connectionToCtlr"),
										0);
								new SwingWorker() {

									@Override
									public Object construct() {
										try {
											try {
												dstProcess = new AddRemoteLun(
														mainframe,
														VCVMDatabase
																.getTargetIP(),
														0,
														VCVMDatabase
																.getTargetPassword());
												VCVMDatabase
														.setTargetRefresh(false);
											} catch (Exception e) {
												e.printStackTrace();
												ToolLib.log.debug(e);
												if (e instanceof NoRouteToHostException 
														|| e instanceof ConnectException) {
													JOptionPane
															.showMessageDialog(
																	mainframe,
																	IFTParameter
																			.getProperty("message_connectDeviceFailed"),
																	IFTParameter
																			.getProperty("message_title_error"),
																	JOptionPane.ERROR_MESSAGE);
													VCVMDatabase.setTargetConnectFail(true);
												} else if (e instanceof PasswordException) {
													mainframe
															.getProgressMessage()
															.setVisible(false);
													VCVMDatabase.setTargetNullPassword(true);
												} else {
													VCVMDatabase.setTargetConnectFail(true);
												}

											}
										} finally {
											mainframe.getProgressMessage()
													.setVisible(false);
										}
										return this;
									}
								}.start();
								mainframe.getProgressMessage().setVisible(true);

									do {
										try {
											if (VCVMDatabase
													.isTargerConnectFail()
													|| VCVMDatabase
															.isTargerNullPassword()) {
												// Connect fail or Password
												// Error then no need to polling
												// the DeviceMgr
												break;
											}
											Thread.sleep(250);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} while (dstProcess == null);

								if (dstProcess == null) {
									// connect fail or wrong password then
									// exception is trigger
									return; // no thread to stop
								}

								if(dstProcess.getMonitorThread().getStatus() == IftThread.STATUS_PAUSE){
									dstProcess.getMonitorThread().setContinue();
								}else{
									dstProcess.getMonitorThread().setContinue();
									dstProcess.getMonitorThread().start();
								}
								// Matching managers are registered in deviceMgrList under "uid/ip"
								// and recorded with setSlaveKey, so that cancellation or the
								// second constructor's worker can remove them.
								Iterator<VSMDeviceMgr> it = dstProcess.getDeviceMgrList().values().iterator();
								while (it.hasNext()) {
									VSMDeviceMgr mgr = it.next();
									if(mgr.getDevice().getAgent().ip.equals(VCVMDatabase.getTargetIP()))
										{
										if (ToolLib.isInbandMultiDevice(mgr.getDevice().getAgent())) {
									VCVMDatabase.setTargetMultiDeviceAgent(mgr.getDevice().getAgent());
										} else {
									VCVMDatabase.setTargetDevice(mgr.getDevice());
									}
										String key = new String(mgr.getDevice().uid + "/"
											+ mgr.getDevice().getAgent().ip);
										 mainframe.deviceMgrList.put(key,mgr);
										 VCVMDatabase.setSlaveKey(key);
									}
								}
							} else {
								VCVMDatabase.setTargetDevice(deviceMgr
										.getDevice());
							}

						}

						// Async without incremental recovery clears supportIR. Nothing in this
						// loop sets it back to true, so it stays false for the rest of this run.
						if (VCVMDatabase.isAsync()) {
							if (!VCVMDatabase.getIncrementalRecovery())
								supportIR = false;
						}

						dialogPage += 1;
					} else {
						// Back from page 4: 4 - 1 = 3, then down to 2 if the source went through
						// the multi-device chooser, otherwise down to 1.
						dialogPage -= 1;
						
						if ((srcAgent = VCVMDatabase.getSrcMultiDeviceAgent()) != null
								&& VCVMDatabase.getSrcPhysical()
								&& VCVMDatabase.getSrcManual()) {

							dialogPage -= 1;
						} else {
							dialogPage -= 2;
						}
					}
					break;
					
				case 5:

					// Mirrors page 2 for the target; the local srcAgent variable is reused here to
					// hold the target's multi-device agent.
					if ((srcAgent = VCVMDatabase.getTargetMultiDeviceAgent()) != null
							&& VCVMDatabase.getTargetPhysical()
							&& VCVMDatabase.getTargetManual()) {

						mainframe.getChooseDeviceDialog()
								.initialize(srcAgent);
						mainframe.getChooseDeviceDialog().setVisible(true);
						if (ToolLib.isConnected(mainframe,
								mainframe.getChooseDeviceDialog()
										.getSelectedDevices().get(0).uid)) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_connectedChooseDeviceFromList"),
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						VCVMDatabase.setTargetDevice(mainframe
								.getChooseDeviceDialog().getSelectedDevices()
								.get(0));
						if (mainframe.getChooseDeviceDialog().isClosed()) {
							return;
						} else if (mainframe.getChooseDeviceDialog()
								.isForward()) {
							dialogPage += 1;
						} else {
							dialogPage -= 1;
						}
					} else {
						dialogPage += 1;
					}
					break;
				
				case 6:
					// For a cross-device pair, a target volume that already has extended host info
					// needs the user's consent to unassign it. Any answer other than Yes ends the
					// wizard. The subsystem uid is shown in uppercase hex.
					if (VCVMDatabase.getSrcDevice().uid != VCVMDatabase
							.getTargetDevice().uid) {
						ExtendedHostInfo meHostInfo = VCVMDatabase
								.getTargetDevice().getMeHostInfo(
										VCVMDatabase.getTargetIDInPool());
						if (meHostInfo != null
								&& JOptionPane
										.showConfirmDialog(
												mainframe,
												IFTParameter
														.getProperty(
																"message_unasignSpecifiedVol")
														.replaceAll(
																"#SUBSYSTEM_UID#",
																Long
																		.toHexString(
																				meHostInfo
																						.getHI_subsystemUid())
																		.toUpperCase()),
												IFTParameter
														.getProperty("message_title_question"),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
							return;
						}
					}
					// The source volume gets the same consent check, whether or not the pair
					// crosses devices.
					ExtendedHostInfo meHostInfo1 = VCVMDatabase.getSrcDevice()
							.getMeHostInfo(VCVMDatabase.getSrcIDInPool());
					if (meHostInfo1 != null
							&& JOptionPane.showConfirmDialog(mainframe,
									IFTParameter.getProperty(
											"message_unasignSpecifiedVol")
											.replaceAll("#SUBSYSTEM_UID#",
													Long
															.toHexString(
																	meHostInfo1
																			.getHI_subsystemUid())
															.toUpperCase()),
									IFTParameter
											.getProperty("message_title_question"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
						return;
					}

					// Runs only when both devices support media extent access; otherwise the
					// mapping check is skipped.
					if (VCVMDatabase.getTargetDevice().supportMediaExtentAccess
							&& VCVMDatabase.getSrcDevice().supportMediaExtentAccess) {

						// the chosen target must not be mapped to another device
						ArrayList<MediaExtentId> list = (ArrayList<MediaExtentId>) VCVMDatabase
								.getTargetDevice().dataManager
								.getEIObjects(42);
						// The cast assumes this list from the target's data manager holds
						// MediaExtentId entries.
						for (Iterator<MediaExtentId> iter = list.iterator(); iter
								.hasNext();) {
							MediaExtentId mediaId = iter.next();
							int isAssigned = mediaId
									.canDoOp(1);
							// An extent counts when canDoOp(1) is nonzero and its volume id equals
							// either the target's container media id or the target's media id.
							if ((mediaId.getMediaExtentVolumeId() == VCVMDatabase
									.getTargetContainerMediaId() && isAssigned != 0)
									|| (mediaId.getMediaExtentVolumeId() == VCVMDatabase
											.getTargetMediaId() && isAssigned != 0)) {
								boolean mappedToOther = false;
								ArrayList<ExtendedHostInfo> mehostInfoList = mediaId
										.getMeHostInfo();
								for (Iterator<ExtendedHostInfo> iter2 = mehostInfoList
										.iterator(); iter2.hasNext();) {
									ExtendedHostInfo info = iter2.next();
									if (info.getHI_subsystemUid() != VCVMDatabase
											.getSrcDevice().uid) {
										mappedToOther = true;
										break;
									}
								}
								if (mappedToOther) {
									// means that the required LD has been
									// used by another device (others).
									JOptionPane
											.showMessageDialog(
													mainframe,
													IFTParameter
															.getProperty("message_specifiedLdMapped"),
													IFTParameter
															.getProperty("message_title_warning"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
							}
						}
					}

					// check src and dest meet requirement
					VSMDeviceMgr srcDeviceMgr;
					VSMDeviceMgr destDeviceMgr;

					// The section size check applies only when at least one side lacks
					// support383Q1FW. The message substitutes both sizes, from
					// getSectionSizeByVolUid, into #SRC_SIZE# and #DEST_SIZE#.
					if (!VCVMDatabase.getSrcDevice().support383Q1FW
							|| !VCVMDatabase.getTargetDevice().support383Q1FW) {
						if (!ToolLib.isSrcTagetSameSectionSize(mainframe,
								VCVMDatabase.getSrcIDInPool(),
								VCVMDatabase.getTargetIDInPool())) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_cannotCreatePairDiffSectionSize")
													.replaceAll(
															"#SRC_SIZE#",
															ToolLib
																	.getSectionSizeByVolUid(
																			mainframe,
																			VCVMDatabase
																					.getSrcIDInPool()))
													.replaceAll(
															"#DEST_SIZE#",
															ToolLib
																	.getSectionSizeByVolUid(
																			mainframe,
																			VCVMDatabase
																					.getTargetIDInPool())),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					
					// The picker flag takes priority: with the volume picker shown, the volume
					// copy checks apply even if VCVMDatabase says async.
					boolean isAsync = !isNeedShowVolpicker
							&& VCVMDatabase.isAsync();
					Device srcDevice = VCVMDatabase.getSrcDevice();
					Device destDevice = VCVMDatabase.getTargetDevice();

					if (srcDevice != null && destDevice != null) {
						srcDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
								srcDevice.uid);
						destDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
								destDevice.uid);

						if (srcDevice != null && destDevice != null) {

							boolean isError = false;
							// Each branch checks license support and then a count limit. A failed
							// count check ends the wizard before any license error is shown.
							if (isNeedShowVolpicker) {
								if (srcDevice.uid != destDevice.uid) {
									// && binds tighter than ||, so this is an error when the
									// source supports neither remote sync nor remote async, or
									// when the destination supports neither. One capability on
									// each side is enough.
									if (!ToolLib
											.isSupportRemoteSyncFunction(srcDeviceMgr)
											&& !ToolLib
													.isSupportRemoteAsyncFunction(srcDeviceMgr)
											|| !ToolLib
													.isSupportRemoteSyncFunction(destDeviceMgr)
											&& !ToolLib
													.isSupportRemoteAsyncFunction(destDeviceMgr)) {
										isError = true;
									}
								} else {
									if (!ToolLib.isSupportCopyFunction(
											mainframe, VCVMDatabase
													.getSrcIDInPool())) {
										isError = true;
									}
								}

								// The last argument tells checkVolCopyCount whether the pair is
								// remote (different uids).
								if (!ToolLib.checkVolCopyCount(mainframe,
										srcDeviceMgr, VCVMDatabase
												.getSrcIDInPool(),
										srcDevice.uid != destDevice.uid)) {
									return;
								}

							} else if (isAsync) {
								// Async across devices needs remote async on both sides; on one
								// device it needs mirror support for the source volume.
								if (srcDevice.uid != destDevice.uid) {
									if (!ToolLib
											.isSupportRemoteAsyncFunction(srcDeviceMgr)
											|| !ToolLib
													.isSupportRemoteAsyncFunction(destDeviceMgr)) {
										isError = true;
									}
								} else {
									if (!ToolLib.isSupportMirrorFunction(
											mainframe, VCVMDatabase
													.getSrcIDInPool())) {
										isError = true;
									}
								}

								if (!ToolLib.checkAsyncCount(mainframe,
										srcDeviceMgr, VCVMDatabase
												.getSrcIDInPool(),
										srcDevice.uid != destDevice.uid)) {
									return;
								}
							} else {
								// Sync across devices needs remote sync on both sides; on one
								// device it needs mirror support for the source volume.
								if (srcDevice.uid != destDevice.uid) {
									if (!ToolLib
											.isSupportRemoteSyncFunction(srcDeviceMgr)
											|| !ToolLib
													.isSupportRemoteSyncFunction(destDeviceMgr)) {
										isError = true;
									}
								} else {
									if (!ToolLib.isSupportMirrorFunction(
											mainframe, VCVMDatabase
													.getSrcIDInPool())) {
										isError = true;
									}
								}

								if (!ToolLib.checkSyncCount(mainframe,
										srcDeviceMgr, VCVMDatabase
												.getSrcIDInPool(),
										srcDevice.uid != destDevice.uid)) {
									return;
								}
							}

							// The error text depends on the pair type:
							// message_addPoolFailed_License_Single for two devices,
							// message_addPoolFailed_License_Expired for one device.
							if (isError) {
								JOptionPane
										.showMessageDialog(
												mainframe,
												(srcDevice.uid != destDevice.uid) ? IFTParameter
														.getProperty("message_addPoolFailed_License_Single")
														: IFTParameter
																.getProperty("message_addPoolFailed_License_Expired"),
												IFTParameter
														.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
								return;
							}
						}

						// Devices whose host channel strings differ cannot be paired; both strings
						// are substituted into the warning.
						if (!ToolLib.checkLocalRemoteSameHostChannel(srcDevice,
								destDevice)) {
							String srcModel = ToolLib
									.getHostChannelStr(srcDevice);
							String dstModel = ToolLib
									.getHostChannelStr(destDevice);
							String warningMsg = IFTParameter
									.getProperty(
											"message_DifferentModelCreateVolPair")
									.replaceAll("#SRC_MODEL#", srcModel)
									.replaceAll("#DST_MODEL#", dstModel);
							JOptionPane.showMessageDialog(mainframe,
									warningMsg,
									IFTParameter
											.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							return;
						}
						// An IR command already in progress on the target device ends the wizard;
						// any message comes from isDeviceIRCmdInProgress.
						if (ToolLib.isDeviceIRCmdInProgress(mainframe,
								destDevice))
							return;
					} else {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_addPoolFailed_License_Expired"),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
						return;
					}
					

					// The target LD page mirrors page 3: it loads data in the background when
					// targetRefresh is set, then waits for the flag to clear before opening the
					// dialog.
					if (VCVMDatabase.getTargetPhysical()) {

						if (VCVMDatabase.isTargetRefresh()) {
							mainframe
									.showProgressMessage(
											IFTParameter
													.getProperty("message_initializing"),
											10);
							new SwingWorker() {
								@Override
								public Object construct() {
									try {
										try {
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															10);
											VCVMDatabase.getTargetDevice()
													.initAllLogicalDrives();
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															60);
											VCVMDatabase.getTargetDevice()
													.initRemoteMediaExtents();
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															95);
										} catch (Exception e) {
											ToolLib.log
													.debug("Initialize fail !",
															e);
										}
									} finally {
										VCVMDatabase.setTargetRefresh(false);
										mainframe.getProgressMessage()
												.setVisible(false);
									}
									return this;
								}
							}.start();
							mainframe.getProgressMessage().setVisible(true);
						}

						// Same wait as on the source side; without it, the target LD dialog could
						// open before initAllLogicalDrives had finished.
						while (VCVMDatabase.isTargetRefresh()) {
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						dstLDDlg = new ChooseLDPartitionDialog(mainframe,
								VCVMDatabase.getTargetDevice(),
								IFTParameter.getProperty("createVCVM_dialog_chooseTargetLD"),
								false, isNeedShowVolpicker);

						dstLDDlg.setVisible(true);
						if (dstLDDlg.isClosed()) {
							return;
						} else {
							// if the selected partition is already assigned
							// remotely, the user confirms the re-assign
							if (VCVMDatabase.getSrcDevice().uid != VCVMDatabase
									.getTargetDevice().uid) {
								if (VCVMDatabase
										.getTargetDevice()
										.isLDAssignedRemote(
												VCVMDatabase.getTargetLDID(),
												VCVMDatabase
														.getTargetPartitionIdx())) {
									// The question names the source device uid in uppercase hex,
									// the device the partition will be assigned to. Any answer
									// other than Yes ends the wizard.
									if (JOptionPane
											.showConfirmDialog(
													mainframe,
													IFTParameter
															.getProperty(
																	"message_unasignSpecifiedLD")
															.replaceAll(
																	"#SUBSYSTEM_UID#",
																	Long
																			.toHexString(
																					VCVMDatabase
																							.getSrcDevice().uid)
																			.toUpperCase()),
													IFTParameter
															.getProperty("message_title_question"),
													JOptionPane.YES_NO_OPTION,
													JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
										return;
									}
								}
							}
						}

						// Back from the target LD step goes to page 5 (6 - 1) for a multi-device
						// target, and otherwise to page 4 (6 - 2).
						if (dstLDDlg.isForward()) {
							dialogPage += 1;
						} else {
							if ((srcAgent = VCVMDatabase
									.getTargetMultiDeviceAgent()) != null
									&& VCVMDatabase.getTargetPhysical()
									&& VCVMDatabase.getTargetManual()) {

								dialogPage -= 1;
							} else {
								dialogPage -= 2;
							}
						}
					} else {
						dialogPage += 1;
					}
					break;
				case 7:

					ArrayList agentList = null;

					/*
					 * sync mirror needs no host selection
					 */
					if (!VCVMDatabase.getVolumeCopy()
							&& !VCVMDatabase.isAsync()) {
						dialogPage += 1;
						break;
					}
					// Host choice happens only when the supportMultiHost set equals "true".
					// Otherwise agentList stays null and a null chosen host list is stored.
					if (IFTParameter.getSets("supportMultiHost").equals("true")) {
						ArrayList agents = new ArrayList();
						agents.add(VCVMDatabase.getSrcObject());
						agentList = ToolLib.getChosenHostFromList(mainframe,
								agents, false);
						ToolLib.log.debug("inband host agent List "
								+ agentList);
						// A list holding one null entry means the host chooser was abandoned, and
						// the wizard ends.
						if (agentList.size() == 1) {
							if (agentList.get(0) == null) {
								mainframe.getProgressMessage().setVisible(
										false);
								return;
							}
						}
						// With one host or none there is nothing to choose.
						// A single null entry ends the wizard.
						if (agentList.size() <= 1) {
							mainframe.getProgressMessage().setVisible(false);
							// no need to pop up select dialog
						}
					}
					// lockVolume and UnLockVolume later read this list through getChosenDevice;
					// with null, inband pairs get no flush lock.
					VCVMDatabase.setChosenHost(agentList);
					dialogPage += 1;

					break;
				case 8:
					// The LD dialogs are passed so that the summary can show them; either one is
					// null if its page was skipped.
					summaryDlg = new VCVMSummary(mainframe, IFTParameter
							.getProperty("createVCVM_dialog_summary"), srcLdDlg,
							dstLDDlg);
					summaryDlg.setVisible(true);
					if (summaryDlg.isClosed()) {
						return;
					} else if (summaryDlg.isCreate()) {
						dialogPage += 1;
					} else {
						// Back from the summary: 8 - 1 = 7, then down to 6 (target LD) for a
						// multi-device target, otherwise down to 4 (target chooser).
						dialogPage -= 1;
						
						if ((srcAgent = VCVMDatabase.getTargetMultiDeviceAgent()) != null
								&& VCVMDatabase.getTargetPhysical()
								&& VCVMDatabase.getTargetManual()) {

							dialogPage -= 1;
						} else {
							dialogPage -= 3;
						}
					}
					break;
				case 9:
					// Only this page ends the loop normally, which lets execution reach the
					// creation worker after the finally block.
					checkPage = false;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// An exception anywhere in the wizard is printed and ends the constructor; the finally
			// block still runs cleanup, because checkPage is still true.
			e.printStackTrace();
			return;
		} finally {
			// Closing the summary leaves dialogPage at 8, so in that case the controllers
			// registered during the wizard stay in deviceMgrList; for any other cancellation, both
			// master and slave keys are removed.
			if (dialogPage != 8 && checkPage) // wizard cancelled
			{
				Iterator<String> it = VCVMDatabase.getSlaveKey().iterator();
				while(it.hasNext()){
					 mainframe.deviceMgrList.remove(it.next());
				}
				Iterator<String> it1 = VCVMDatabase.getMasterKey().iterator();
				while(it1.hasNext()){
					 mainframe.deviceMgrList.remove(it1.next());
				}
			}
			// On cancellation, the flush agents are closed and forgotten here. On completion they
			// stay open, because lockVolume looks them up in agentListForFlush, and the worker
			// closes them afterwards.
			if (checkPage) {
				ArrayList<Agent> agent_list= new ArrayList<Agent>(
						mainframe.agentListForFlush.values());
				for (Agent agent : agent_list){
					try {
						agent.close();
					} catch (Exception e2) {
						ToolLib.log.debug("Close agent failed ", e2);
					}
				}
				mainframe.agentListForFlush.clear();
			}
		}

		// Reached only when the loop ends. A return inside the try, or an exception caught above,
		// still runs the finally but skips this worker.
		new SwingWorker() {
			@Override
			public Object construct() {
				// The source object is cast to BAT. A pool with 0 available size makes the failure
				// text point to pool size instead of the flush message.
				boolean isSrcVVFull = false;
				SAS srcSas = ((BAT) VCVMDatabase.getSrcObject()).getOwnSAS();

				// Try to check quota size
				if (srcSas != null && srcSas.getPoolAvailableSize() == 0)
					isSrcVVFull = true;

				SMP smp = null;
				try {
					// A null result means creation was refused or stopped with its own message
					// already shown; an exception lands in the catch with the generic failure
					// text.
					smp = setCreateStart();
					mainframe.getProgressMessage().setVisible(false);
					if (smp != null) {
						JOptionPane.showMessageDialog(mainframe,
								IFTParameter
										.getProperty("message_createVCVMSuccess")
										+ " " + getFlushRetStr(), IFTParameter
										.getProperty("message_title_information"),
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_createVMVCfailed")
												+ ((isSrcVVFull) ? " "
														+ IFTParameter
																.getProperty("message_checkPoolAvailableSize")
														: " "
																+ getFlushRetStr()),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					// In this path, the failure text has no flush message appended, only the pool
					// size hint when the pool is full.
					ToolLib.log.debug("smp creation exception ", e);
					mainframe.getProgressMessage().setVisible(false);
					JOptionPane
							.showMessageDialog(
									mainframe,
									IFTParameter
											.getProperty("message_createVMVCfailed")
											+ ((isSrcVVFull) ? " "
													+ IFTParameter
															.getProperty("message_checkPoolAvailableSize")
													: ""),
									IFTParameter
											.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);
				} finally {

					// Runs after success, failure, or exception, so the agents opened for flushing
					// are always closed and the map is cleared before the progress is hidden.
					ArrayList<Agent> agent_list = new ArrayList<Agent>(
							mainframe.agentListForFlush.values());

					for (Agent agent : agent_list)
						try {
							agent.close();
						} catch (Exception e2) {
							ToolLib.log.debug("Close agent failed ", e2);
						}

					mainframe.agentListForFlush.clear();
					mainframe.getProgressMessage().setVisible(false);
				}
				return this;
			}
		}.start();

		// Shown after the worker starts; the worker hides it in its finally block.
		mainframe.getProgressMessage().setVisible(true);

	}

	/**
	 * Page map: 0 name, 1 source filled in from selectedBAT, 2 source LD (only for a physical
	 * source), 3 target choice, 4 device choice for a multi-device target, 5 checks and target LD,
	 * 6 host choice, 7 summary, 8 size check and done.
	 */
	public createVCVMProcess(MainFrame mainframe, Map allSASMap,
			boolean isNeedShowVolpicker, BAT selectedBAT) {
		this.mainframe = mainframe;
		Device sourceDevice = mainframe.getSnapshotPane().getSelectedDevice();
		VCVMNameDialog vcNameDlg = null;

		ArrayList<VSMDeviceMgr> allBATList = new ArrayList<VSMDeviceMgr>(allSASMap.values());

		ChooseDstSMSDialog dstDlg = null;
		ChooseLDPartitionDialog dstLDDlg = null;
		VCVMSummary summaryDlg = null;

		int dialogPage = 0;
		boolean checkPage = true;
		supportIR = true;

		try {
			while (checkPage) {
				switch (dialogPage) {
				case 0:
					// The name dialog is created once and reused when the user returns to page 0.
					if (vcNameDlg == null)
						vcNameDlg = new VCVMNameDialog(
								mainframe,
								IFTParameter
										.getProperty("dialog_title_SpecifyVCName"));
					// Proposes the next pair number: if the mirror pane's highest pair index is 4,
					// the default name is "Volume Copy 5". The description is reset to empty on
					// every visit.
					vcNameDlg.setInputName("Volume Copy "
							+ (mainframe.getVolumeMirrorPane()
									.getMaxVolPairIndex() + 1));
					vcNameDlg.setInputDesc("");
					vcNameDlg.setVisible(true);
					if (vcNameDlg.isClosed())
						return;
					dialogPage += 1;
					break;

				case 1:
					// The source is always the given BAT: pool id is its SAS uid, id in pool is
					// its BAT uid, and pool size is the size of its own virtual volume; the device
					// comes from the snapshot pane.
					BAT bat = selectedBAT;
					VCVMDatabase.setSrc(true);
					VCVMDatabase.setSrcObject(bat);
					VCVMDatabase.setSrcPoolID(bat.getSASUid());
					VCVMDatabase.setSrcIDInPool(bat.getBATUid());
					VCVMDatabase.setSrcPoolName(bat.getOwnSAS().getName());
					VCVMDatabase.setSrcNameInPool(bat.getName());
					VCVMDatabase.setSrcPoolSize(bat.getOwnVirtualVol()
							.getSize());

					VCVMDatabase.setSrcDevice(sourceDevice);

					// An IR command in progress on the source device ends the wizard before any
					// dialog beyond the name.
					if (ToolLib.isDeviceIRCmdInProgress(mainframe,
							sourceDevice))
						return;

					// These flags mark the source as virtual, not physical and not manual, so page
					// 2 always passes through and setCreateStart takes the virtual source branch.
					VCVMDatabase.setSrcIP("");
					VCVMDatabase.setSrcVirtual(true);
					VCVMDatabase.setSrcPhysical(false);
					VCVMDatabase.setSrcManual(false);
					VCVMDatabase.setSrcDeviceList(true);

					dialogPage += 1;
					break;

				case 2:
					// Page 1 has just set srcPhysical to false, so in this flow the LD dialog is
					// not shown.
					if (VCVMDatabase.getSrcPhysical()) {
						ChooseLDPartitionDialog srcLdDlg = new ChooseLDPartitionDialog(
								mainframe, VCVMDatabase.getSrcDevice(), true,
								isNeedShowVolpicker);
						srcLdDlg.setVisible(true);
						if (srcLdDlg.isClosed()) {
							return;
						}
						if (srcLdDlg.isForward())
							dialogPage += 1;
						else {
							dialogPage -= 1;
						}
					} else {
						dialogPage += 1;
					}

					break;

				case 3:
					// The target choice matches page 4 of the other constructor, except that it
					// has no async or incremental recovery check, so supportIR stays true here.
					dstDlg = new ChooseDstSMSDialog(mainframe, IFTParameter
							.getProperty("createVCVM_dialog_chooseTarget"), false, isNeedShowVolpicker,
							allBATList);
					dstDlg.setVisible(true);
					if (dstDlg.isClosed()) {
						return;
					} else if (dstDlg.isForward()) {
						VSMDeviceMgr deviceMgr = null;

						if (ToolLib.isConnected(mainframe, VCVMDatabase
								.getTargetIP())) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_connectedChooseVolumeFromList"),
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// A manual target connects in the background, the loop polls the target
						// flags, and the matching keys become slave keys, as in the first
						// constructor.
						if (VCVMDatabase.getTargetManual()) {
							if (deviceMgr == null) {
								mainframe.showProgressMessage(IFTParameter
										.getProperty("message_connectionToCtlr"),
										0);
								new SwingWorker() {

									@Override
									public Object construct() {
										try {
											try {
												dstProcess = new AddRemoteLun(
														mainframe,
														VCVMDatabase
																.getTargetIP(),
														0,
														VCVMDatabase
																.getTargetPassword());
												VCVMDatabase
														.setTargetRefresh(false);
											} catch (Exception e) {
												e.printStackTrace();
												ToolLib.log.debug(e);
												if (e instanceof NoRouteToHostException 
														|| e instanceof ConnectException) {
													JOptionPane
															.showMessageDialog(
																	mainframe,
																	IFTParameter
																			.getProperty("message_connectDeviceFailed"),
																	IFTParameter
																			.getProperty("message_title_error"),
																	JOptionPane.ERROR_MESSAGE);
													VCVMDatabase.setTargetConnectFail(true);
												} else if (e instanceof PasswordException) {
													mainframe
															.getProgressMessage()
															.setVisible(false);
													VCVMDatabase.setTargetNullPassword(true);
												} else {
													VCVMDatabase.setTargetConnectFail(true);
												}

											}
										} finally {
											mainframe.getProgressMessage()
													.setVisible(false);
										}
										return this;
									}
								}.start();
								mainframe.getProgressMessage().setVisible(true);

								
									do {
										try {
											if (VCVMDatabase
													.isTargerConnectFail()
													|| VCVMDatabase
															.isTargerNullPassword()) {
												// Connect fail or Password
												// Error then no need to polling
												// the DeviceMgr
												break;
											}
											Thread.sleep(250);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} while (dstProcess == null);

									if (dstProcess == null) {
										// connect fail or wrong password then
										// exception is trigger
										return; // no thread to stop
									}

									if(dstProcess.getMonitorThread().getStatus() == IftThread.STATUS_PAUSE){
										dstProcess.getMonitorThread().setContinue();
									}else{
										dstProcess.getMonitorThread().setContinue();
										dstProcess.getMonitorThread().start();
									}
									Iterator<VSMDeviceMgr> it = dstProcess.getDeviceMgrList().values().iterator();
									while (it.hasNext()) {
										VSMDeviceMgr mgr = it.next();
										if(mgr.getDevice().getAgent().ip.equals(VCVMDatabase.getTargetIP()))
											{
											if (ToolLib.isInbandMultiDevice(mgr.getDevice().getAgent())) {
										VCVMDatabase.setTargetMultiDeviceAgent(mgr.getDevice().getAgent());
											} else {
										VCVMDatabase.setTargetDevice(mgr.getDevice());
										}
											String key = new String(mgr.getDevice().uid + "/"
												+ mgr.getDevice().getAgent().ip);
											 mainframe.deviceMgrList.put(key,mgr);
											 VCVMDatabase.setSlaveKey(key);
										}
									}
							} else {
								VCVMDatabase.setTargetDevice(deviceMgr
										.getDevice());
							}

						}
						dialogPage += 1;
					} else {
						// Back: 3 - 1 = 2; since the source is never physical here, it drops a
						// further 2 to page 0, the name dialog.
						dialogPage -= 1;

						if (VCVMDatabase.getSrcPhysical()
								&& VCVMDatabase.getSrcManual()) {
							dialogPage -= 1;
						} else {
							dialogPage -= 2;
						}
						
					}
					break;
				case 4:

					Agent srcAgent = null;
					// Mirrors the first constructor's page 5 for a multi-device target; srcAgent
					// holds the target agent.
					if ((srcAgent = VCVMDatabase.getTargetMultiDeviceAgent()) != null
							&& VCVMDatabase.getTargetPhysical()
							&& VCVMDatabase.getTargetManual()) {

						mainframe.getChooseDeviceDialog()
								.initialize(srcAgent);
						mainframe.getChooseDeviceDialog().setVisible(true);
						if (ToolLib.isConnected(mainframe,
								mainframe.getChooseDeviceDialog()
										.getSelectedDevices().get(0).uid)) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_connectedChooseDeviceFromList"),
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						VCVMDatabase.setTargetDevice(mainframe
								.getChooseDeviceDialog().getSelectedDevices()
								.get(0));
						if (mainframe.getChooseDeviceDialog().isClosed()) {
							return;
						} else if (mainframe.getChooseDeviceDialog()
								.isForward()) {
							dialogPage += 1;
						} else {
							dialogPage -= 1;
						}
					} else {
						dialogPage += 1;
					}
					break;
				case 5:
					// Unlike page 6 of the first constructor, only the target volume gets the
					// unassign question; the source volume is not checked here.
					if (VCVMDatabase.getSrcDevice().uid != VCVMDatabase
							.getTargetDevice().uid) {
						ExtendedHostInfo meHostInfo = VCVMDatabase
								.getTargetDevice().getMeHostInfo(
										VCVMDatabase.getTargetIDInPool());
						if (meHostInfo != null
								&& JOptionPane
										.showConfirmDialog(
												mainframe,
												IFTParameter
														.getProperty(
																"message_unasignSpecifiedVol")
														.replaceAll(
																"#SUBSYSTEM_UID#",
																Long
																		.toHexString(
																				meHostInfo
																						.getHI_subsystemUid())
																		.toUpperCase()),
												IFTParameter
														.getProperty("message_title_question"),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
							return;
						}
					}
					// Same mapping check as in the first constructor: a matching target extent
					// with host info for any device other than the source ends the wizard.
					if (VCVMDatabase.getTargetDevice().supportMediaExtentAccess
							&& VCVMDatabase.getSrcDevice().supportMediaExtentAccess) {

						// the chosen target must not be mapped to another device
						ArrayList<MediaExtentId> list = (ArrayList<MediaExtentId>) VCVMDatabase
								.getTargetDevice().dataManager
								.getEIObjects(42);
						for (Iterator<MediaExtentId> iter = list.iterator(); iter
								.hasNext();) {
							MediaExtentId mediaId = iter.next();
							int isAssigned = mediaId
									.canDoOp(1);
							if ((mediaId.getMediaExtentVolumeId() == VCVMDatabase
									.getTargetContainerMediaId() && isAssigned != 0)
									|| (mediaId.getMediaExtentVolumeId() == VCVMDatabase
											.getTargetMediaId() && isAssigned != 0)) {
								boolean mappedToOther = false;
								ArrayList<ExtendedHostInfo> mehostInfoList = mediaId
										.getMeHostInfo();
								for (Iterator<ExtendedHostInfo> iter2 = mehostInfoList
										.iterator(); iter2.hasNext();) {
									ExtendedHostInfo info = iter2.next();
									if (info.getHI_subsystemUid() != VCVMDatabase
											.getSrcDevice().uid) {
										mappedToOther = true;
										break;
									}
								}
								if (mappedToOther) {
									// means that the required LD has been
									// used by another device (others).
									JOptionPane
											.showMessageDialog(
													mainframe,
													IFTParameter
															.getProperty("message_specifiedLdMapped"),
													IFTParameter
															.getProperty("message_title_warning"),
													JOptionPane.WARNING_MESSAGE);
									return;
								}
							}
						}
					}

					// check src and dest meet requirement
					VSMDeviceMgr srcDeviceMgr;
					VSMDeviceMgr destDeviceMgr;

					if (!VCVMDatabase.getSrcDevice().support383Q1FW
							|| !VCVMDatabase.getTargetDevice().support383Q1FW) {
						if (!ToolLib.isSrcTagetSameSectionSize(mainframe,
								VCVMDatabase.getSrcIDInPool(),
								VCVMDatabase.getTargetIDInPool())) {
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_cannotCreatePairDiffSectionSize")
													.replaceAll(
															"#SRC_SIZE#",
															ToolLib
																	.getSectionSizeByVolUid(
																			mainframe,
																			VCVMDatabase
																					.getSrcIDInPool()))
													.replaceAll(
															"#DEST_SIZE#",
															ToolLib
																	.getSectionSizeByVolUid(
																			mainframe,
																			VCVMDatabase
																					.getTargetIDInPool())),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					Device srcDevice = VCVMDatabase.getSrcDevice();
					Device destDevice = VCVMDatabase.getTargetDevice();

					if (srcDevice != null && destDevice != null) {
						srcDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
								srcDevice.uid);
						destDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
								destDevice.uid);

						if (srcDevice != null && destDevice != null) {

							// Only the volume copy capability checks apply in this flow: remote
							// sync or async on each side for two devices, or copy support on one
							// device.
							boolean isError = false;
							if (srcDevice.uid != destDevice.uid) {
								if (!ToolLib
										.isSupportRemoteSyncFunction(srcDeviceMgr)
										&& !ToolLib
												.isSupportRemoteAsyncFunction(srcDeviceMgr)
										|| !ToolLib
												.isSupportRemoteSyncFunction(destDeviceMgr)
										&& !ToolLib
												.isSupportRemoteAsyncFunction(destDeviceMgr)) {
									isError = true;
								}
							} else {
								if (!ToolLib.isSupportCopyFunction(mainframe,
										VCVMDatabase.getSrcIDInPool())) {
									isError = true;
								}
							}

							// A failed count check ends the wizard before any license error is
							// shown.
							if (!ToolLib.checkVolCopyCount(mainframe,
									srcDeviceMgr, VCVMDatabase
											.getSrcIDInPool(),
									srcDevice.uid != destDevice.uid)) {
								return;
							}

							if (isError) {
								JOptionPane
										.showMessageDialog(
												mainframe,
												(srcDevice.uid != destDevice.uid) ? IFTParameter
														.getProperty("message_addPoolFailed_License_Single")
														: IFTParameter
																.getProperty("message_addPoolFailed_License_Expired"),
												IFTParameter
														.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
								return;
							}
						}

						// This flow has no host channel comparison; it only requires that no IR
						// command is in progress on the target.
						if (ToolLib.isDeviceIRCmdInProgress(mainframe,
								destDevice))
							return;
					} else {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_addPoolFailed_License_Expired"),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
						return;
					}

					// The target LD step matches the first constructor, including the background
					// load, the wait on targetRefresh, and the remote assignment question.
					if (VCVMDatabase.getTargetPhysical()) {

						if (VCVMDatabase.isTargetRefresh()) {
							mainframe
									.showProgressMessage(
											IFTParameter
													.getProperty("message_initializing"),
											10);
							new SwingWorker() {
								@Override
								public Object construct() {
									try {
										try {
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															10);
											VCVMDatabase.getTargetDevice()
													.initAllLogicalDrives();
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															60);
											VCVMDatabase.getTargetDevice()
													.initRemoteMediaExtents();
											mainframe
													.showProgressMessage(
															IFTParameter
																	.getProperty("message_initializing"),
															95);
										} catch (Exception e) {
											e.printStackTrace();
											ToolLib.log
													.debug("Initialize fail !");
										}
									} finally {
										VCVMDatabase.setTargetRefresh(false);
										mainframe.getProgressMessage()
												.setVisible(false);
									}
									return this;
								}
							}.start();
							mainframe.getProgressMessage().setVisible(true);
						}

						while (VCVMDatabase.isTargetRefresh()) {
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						dstLDDlg = new ChooseLDPartitionDialog(mainframe,
								VCVMDatabase.getTargetDevice(),
								IFTParameter.getProperty("createVCVM_dialog_chooseTargetLD"),
								false, isNeedShowVolpicker);

						dstLDDlg.setVisible(true);
						if (dstLDDlg.isClosed()) {
							return;
						} else {
							// if the selected partition is already assigned
							// remotely, the user confirms the re-assign
							if (VCVMDatabase.getSrcDevice().uid != VCVMDatabase
									.getTargetDevice().uid) {
								if (VCVMDatabase
										.getTargetDevice()
										.isLDAssignedRemote(
												VCVMDatabase.getTargetLDID(),
												VCVMDatabase
														.getTargetPartitionIdx())) {
									if (JOptionPane
											.showConfirmDialog(
													mainframe,
													IFTParameter
															.getProperty(
																	"message_unasignSpecifiedLD")
															.replaceAll(
																	"#SUBSYSTEM_UID#",
																	Long
																			.toHexString(
																					VCVMDatabase
																							.getSrcDevice().uid)
																			.toUpperCase()),
													IFTParameter
															.getProperty("message_title_question"),
													JOptionPane.YES_NO_OPTION,
													JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
										return;
									}
								}
							}
						}

						// Back goes to page 4 (5 - 1) for a multi-device target, and otherwise to
						// page 3 (5 - 2).
						if (dstLDDlg.isForward()) {
							dialogPage += 1;
						} else {
							if ((srcAgent = VCVMDatabase
									.getTargetMultiDeviceAgent()) != null
									&& VCVMDatabase.getTargetPhysical()
									&& VCVMDatabase.getTargetManual()) {

								dialogPage -= 1;
							} else {
								dialogPage -= 2;
							}
						}
					} else {
						dialogPage += 1;
					}
					break;
				case 6:

					ArrayList agentList1 = null;

					/*
					 * sync mirror needs no host selection
					 */
					if (!VCVMDatabase.getVolumeCopy()
							&& !VCVMDatabase.isAsync()) {
						dialogPage += 1;
						break;
					}
					// Same host choice as in the first constructor; a single null entry ends the
					// wizard, and without the multi-host setting a null list is stored.
					if (IFTParameter.getSets("supportMultiHost").equals("true")) {
						ArrayList agents = new ArrayList();
						agents.add(VCVMDatabase.getSrcObject());
						agentList1 = ToolLib.getChosenHostFromList(mainframe,
								agents, false);
						ToolLib.log.debug("inband host agent List "
								+ agentList1);
						if (agentList1.size() == 1) {
							if (agentList1.get(0) == null) {
								mainframe.getProgressMessage().setVisible(
										false);
								return;
							}
						}
						if (agentList1.size() <= 1) {
							mainframe.getProgressMessage().setVisible(false);
							// no need to pop up select dialog
						}
					}
					VCVMDatabase.setChosenHost(agentList1);
					dialogPage += 1;

					break;
				case 7:
					// This summary is built without LD dialogs.
					summaryDlg = new VCVMSummary(mainframe, IFTParameter
							.getProperty("createVCVM_dialog_summary"));
					summaryDlg.setVisible(true);
					if (summaryDlg.isClosed()) {
						return;
					} else if (summaryDlg.isCreate()) {
						dialogPage += 1;
					} else {
						// Back: 7 - 1 = 6, then down to 5 for a multi-device target, otherwise
						// down to 3, the target chooser.
						dialogPage -= 1;
						
						if ((srcAgent = VCVMDatabase.getTargetMultiDeviceAgent()) != null
								&& VCVMDatabase.getTargetPhysical()
								&& VCVMDatabase.getTargetManual()) {

							dialogPage -= 1;
						} else {
							dialogPage -= 3;
						}
					}
					break;
				case 8:
					// Check src and dest size
					long srcSize = 0;
					long targetSize = 0;

					// Compares the source pool size with the target partition size (physical
					// target) or the target pool size. For example, a source of 200 and a target
					// of 100 ends the wizard; equal sizes pass.
					srcSize = VCVMDatabase.getSrcPoolSize();
					if (VCVMDatabase.getTargetPhysical()) {
						targetSize = VCVMDatabase.getTargetPartitionSize();
					}else {
						targetSize = VCVMDatabase.getTargetPoolSize();
					}
					if (srcSize > targetSize) {
						JOptionPane
								.showMessageDialog(
										null,
										IFTParameter
												.getProperty("message_srcSizeSmallThanTargeSize"),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Only this page ends the loop normally in this constructor.
					checkPage = false;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// Only slave keys are removed, because this flow never registers a master key. Closing
			// the summary leaves dialogPage at 7, which keeps them registered.
			if (dialogPage != 7 && checkPage) // wizard cancelled
			{
				Iterator<String> it = VCVMDatabase.getSlaveKey().iterator();
				while(it.hasNext()){
					 mainframe.deviceMgrList.remove(it.next());
				}
			}
			// On cancellation, flush agents are closed here; on completion, the worker closes
			// them.
			if (checkPage) {
				ArrayList<Agent> agent_list = new ArrayList<Agent>(
						mainframe.agentListForFlush.values());
				for (Agent agent : agent_list)
					try {
						agent.close();
					} catch (Exception e2) {
						ToolLib.log.debug("Close agent failed ", e2);
					}
				mainframe.agentListForFlush.clear();
			}
		}

		new SwingWorker() {

			@Override
			public Object construct() {

				// Same pool size hint as in the first constructor's worker; the source object is
				// always a BAT in this flow.
				boolean isSrcVVFull = false;
				SAS srcSas = ((BAT) VCVMDatabase.getSrcObject()).getOwnSAS();

				// Try to check quota size
				if (srcSas != null && srcSas.getPoolAvailableSize() == 0)
					isSrcVVFull = true;

				SMP smp = null;
				try {
					smp = setCreateStart();
					mainframe.getProgressMessage().setVisible(false);
					if (smp != null) {
						JOptionPane.showMessageDialog(mainframe,
								IFTParameter
										.getProperty("message_createVCVMSuccess")
										+ " " + getFlushRetStr(), IFTParameter
										.getProperty("message_title_information"),
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane
								.showMessageDialog(
										mainframe,
										IFTParameter
												.getProperty("message_createVMVCfailed")
												+ ((isSrcVVFull) ? " "
														+ IFTParameter
																.getProperty("message_checkPoolAvailableSize")
														: " "
																+ getFlushRetStr()),
										IFTParameter
												.getProperty("message_title_error"),
										JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					ToolLib.log.debug("Create VC/VM fail ", e);
					mainframe.getProgressMessage().setVisible(false);
					JOptionPane
							.showMessageDialog(
									mainframe,
									IFTParameter
											.getProperty("message_createVMVCfailed")
											+ ((isSrcVVFull) ? " "
													+ IFTParameter
															.getProperty("message_checkPoolAvailableSize")
													: ""),
									IFTParameter
											.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);
				} finally {

					// Unlike the first constructor's worker, this one also removes every master
					// and slave device manager key once creation has finished, whatever the
					// outcome.
					ArrayList<Agent> agent_list = new ArrayList<Agent>();
					ArrayList<String> key_list = new ArrayList<String>();
					key_list.addAll(VCVMDatabase.getMasterKey());
					key_list.addAll(VCVMDatabase.getSlaveKey());
					Iterator<String> it = key_list.iterator();
					while(it.hasNext()){
						 mainframe.deviceMgrList.remove(it.next());
					}
					agent_list = new ArrayList<Agent>(
							mainframe.agentListForFlush.values());

					for (Agent agent : agent_list)
						try {
							agent.close();
						} catch (Exception e) {
							ToolLib.log.debug("Close agent failed ", e);
						}

					mainframe.agentListForFlush.clear();
					mainframe.getProgressMessage().setVisible(false);
				}
				return this;
			}
		}.start();

		// Shown after the worker starts; hidden by the worker's finally block.
		mainframe.getProgressMessage().setVisible(true);

	}


	/**
	 * Runs on a worker thread in three progress steps: source preparation, target preparation, and
	 * SMP creation, each reported at 0, 25, 50 and 75. It returns null after a refused flush, a
	 * host channel error, a missing container, an unknown master device, or a scan timeout; other
	 * exceptions propagate to the caller's catch.
	 */
	public SMP setCreateStart() throws Exception {
		
		// initTotalStep(3) matches the two intoNextStep calls below, which split the run into
		// three steps.
		Progress progress = new Progress(10, 100, 1, true);
		progress.initTotalStep(3);
		progress.setProgress(mainframe, 
				IFTParameter.getProperty("createVCVM_msg_prepareSrcCreat"), 0, true);
		
		Device srcDevice = VCVMDatabase.getSrcDevice();
		Device targetDevice = VCVMDatabase.getTargetDevice();
		SAS newSC = null;
		
		long srcVirtualMediaId = 0;
		long srcContainerMediaId = 0;
		int srcLDId = 0;
		int srcLvId = 0;
		int srcContainerLvId = 0;
		int srcContainerLDId = 0;
		long srcSC_UID = 0;

		long dstVirtualMediaId = 0;
		long dstContainerMediaId = 0;
		int dstLDId = 0;
		int dstLvId = 0;
		int dstContainerLvId = 0;
		int dstContainerLDId = 0;
		long targetSC_UID = 0;

		boolean isVolCopy = VCVMDatabase.getVolumeCopy();
		boolean isAsync = VCVMDatabase.isAsync();
		boolean isSrcVirtualSnapshot = false;


		SMS srcSMS = null;
		SMS targetSMS = null;

        BAT src_BAT = null;
        // A virtual snapshot source skips both the outband flush question and the flush lock
        // before startCopy.
        if((VCVMDatabase.getSrcObject() instanceof BAT) && ((src_BAT = (BAT) VCVMDatabase.getSrcObject()) != null) && src_BAT.isVirtualSnapshot())
			isSrcVirtualSnapshot = true;
		
		BAT srcBAT = srcDevice.getBATObject(VCVMDatabase.getSrcIDInPool());

		// An outband source BAT with empty flush information cannot be flushed, so for a
		// non-snapshot copy or an async pair the user must confirm. Anything but Yes (0) returns
		// null before any object is created.
		if (!srcDevice.getAgent().inband && srcBAT != null	&& srcBAT.getFlushInformationAttribute().equals("")
				&& ((isVolCopy && !isSrcVirtualSnapshot) || isAsync)) {

			if (JOptionPane.showConfirmDialog(mainframe
					.getProgressMessage(), IFTParameter
					.getProperty("message_confirmOutbandFlushVolume"),
					IFTParameter
							.getProperty("message_title_warning"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE) != 0) {
				return null;

			}
		}

		int selectedHierarchy = 0; // 0 for remote -> local, 1 for local -> local

        // Equal uids mean the source and target are on one device, which selects the local path
        // everywhere below.
        if(targetDevice.uid == srcDevice.uid)
			selectedHierarchy = 1;

		if(selectedHierarchy == 0)
		{
			ArrayList<Device> deviceCtlrList = new ArrayList<Device>();
			deviceCtlrList.add(targetDevice);
			if(deviceCtlrList.size() > 0)
			{
			// A remote pair needs a working host channel connection from the source to the target;
			// the first device with a problem is reported.
			ArrayList<Device> hostErrDeviceList = ToolLib.checkCtlrHostConnection(srcDevice, deviceCtlrList);
			if(hostErrDeviceList.size() > 0)
			{
				// Has host error controller, 
				Device hostErrDevice = hostErrDeviceList.get(0);
				
				// The uid is formatted as uppercase hex, so a uid of 6699 shows as "ID 1A2B".
				String errMsg = String.format("%s %s, ID %X",IFTParameter.getProperty("message_enclosureHostChlConnectionProblem"),hostErrDevice.getModelName(),hostErrDevice.getUID());
				mainframe.getProgressMessage().setVisible(false);
				JOptionPane.showMessageDialog(
						mainframe,
						errMsg,
						IFTParameter.getProperty("message_title_error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			}
		}

		SMS temp = null;
		BAS srcBAS_Async = null;
		BAS targetBAS_Async = null;
		BAS targetBAS_TakeSI = null;
		BAT srcBAT_Async = null;
		BAT targetBAT_Async = null;
		
		String srcBASID_Async = null;
		String targetBASID_Async = null;
		String targetBASID_TakeSI = null;
		String srcBATID_Async = null;
		String targetBATID_Async = null;
		
		boolean srcSupportTiering = false;
		boolean targetSupportTiering = false;
        
	       // Tiering is used only when the supportTiering set is "true". For a local pair the
	       // target follows the source; for a remote pair, both pools must support it.
	       if(IFTParameter.getSets("supportTiering").equals("true")){ // enable by property
				srcSupportTiering = ToolLib.isStorageTieringSupport(this.mainframe, VCVMDatabase.getSrcPoolID());
				if(selectedHierarchy == 1){
					targetSupportTiering = srcSupportTiering;
				} else {
					targetSupportTiering = srcSupportTiering && ToolLib.isStorageTieringSupport(this.mainframe, VCVMDatabase.getTargetPoolID()) ;
				}
		    }
	       
				long srcIDForCreateSAS = 0;
				long targetIDForCreateSAS = 0;
				
		/*
		 * Creating phase
		 */
		if (VCVMDatabase.getSrcVirtual()) {

			// For a virtual source, the pool id is the container media id and the id in pool is
			// the virtual media id.
			srcContainerMediaId = VCVMDatabase.getSrcPoolID();
			srcVirtualMediaId = VCVMDatabase.getSrcIDInPool();
			
			BAT belongToBAT = srcDevice.getBATObject(srcVirtualMediaId);
			BAT bats = null;
			SAS srcSC = null;
			
			// An existing container BAT for the volume is reused; otherwise one is created. Tier
			// attribute completion failures are only logged.
			bats = belongToBAT.getBelongBATForCreateSAS();
			if(bats ==  null){
				bats = ToolLib.createBATForSC(mainframe, srcDevice, belongToBAT, srcIDForCreateSAS, srcSupportTiering, null);
				ToolLib.log.debug("Create Src belongBAT " + bats);
			}
			if(bats != null){
				if(ToolLib.completeBASTierAttribute(this.mainframe, bats.getOwnBAS()) != 0
						&& bats.getOwnBAS() != null){
						ToolLib.log.debug("basForSC " + bats.getOwnBAS().getBASIdString() + ", completeBASTierAttribute fail ");
					}
			}

			progress.setProgress(mainframe, 
					IFTParameter.getProperty("createVCVM_msg_prepareSrcCreat"), 25, true);
			// A source virtual volume assigned to another device is unassigned first; the master
			// device is found through the host info subsystem uid and may be null if that
			// controller is not registered.
			if (srcDevice.isVVAssignedRemote(srcVirtualMediaId)) {
				// unassign other agent if any
				Device masterDeviceP = null;
				VSMDeviceMgr masterDeviceMgr;
				ExtendedHostInfo meHostInfo = srcDevice
						.getMeHostInfo(srcVirtualMediaId);
				if (meHostInfo != null) {
					if ((masterDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
							meHostInfo.getHI_subsystemUid())) != null) {
						masterDeviceP = masterDeviceMgr.getDevice();
					}
				}
				ToolLib.unAssignVV(mainframe, masterDeviceP, srcDevice,
						srcVirtualMediaId, true, true);// unassign it
			}
			progress.setProgress(mainframe, 
					IFTParameter.getProperty("createVCVM_msg_prepareSrcCreat"), 50, true);
			
			if (bats != null) {
				ToolLib.log.debug("belongBAT.getSASUid() " + Long.toHexString(bats.getSASUid()) + ",belongBAT.getBASUid() " + Long.toHexString(bats.getBASUid()));
				
				ToolLib.log.debug("src side belong SAS " + bats.getBelongSAS());
				ToolLib.log.debug("belongBAT " + bats.isBATForVVCreateSAS() 
						+ ", src side belong SAS " +  bats.getBelongSASOfBATForCreateSAS());
				// The container SAS is the container BAT's own SAS if one exists, otherwise it is
				// created from it; with no container BAT, the SAS is looked up by the volume BAT's
				// SAS uid.
				if((srcSC = bats.getBelongSAS()) == null){
					srcSC =  ToolLib.createSCByVV(srcDevice, srcIDForCreateSAS, belongToBAT, bats.getSASUid(), bats.getBASUid(), srcIDForCreateSAS, bats.getSize(),"");
					ToolLib.log.debug("Create Src VVContainer " + srcSC);
				}
			}else {
				srcSC = ToolLib.getSASObject(mainframe, belongToBAT.getSASUid());
			}
			progress.setProgress(mainframe, 
					IFTParameter.getProperty("createVCVM_msg_prepareSrcCreat"), 75, true);
			// new SC for VVSRC created, next step: create SMS
			
			if (!ToolLib.isSMS(srcDevice, srcVirtualMediaId)) {
				// An SMS for the source volume is created only when none exists; an existing one
				// is reused.
				srcSMS = srcDevice.createAndGetSMS(srcSC
						.getSASUid(), srcVirtualMediaId, 0, 0,
						0);

				// Polls once a second, refreshing the object's data from the device, until
				// getCreateDeletState reads nonzero.
				while (srcSMS.getCreateDeletState() == 0) {
				try { Thread.sleep(1000); } catch (InterruptedException e) {e.printStackTrace();}
				srcDevice.refreshEIObjectData(srcSMS);
				ToolLib.log.debug("Polling SMS getCreateDeletState " + srcSMS.getCreateDeletState());
			}
			} else {
				srcSMS = ToolLib.getSMS(srcDevice, srcVirtualMediaId);
			}
		} else {
			srcLDId = VCVMDatabase.getSrcLDID();
			srcLvId = VCVMDatabase.getSrcPartitionIdx();
			srcContainerLDId = VCVMDatabase.getSrcContainerLDID();
			srcContainerLvId = VCVMDatabase.getSrcContainerPartIdx();

			// A partition source must sit in a container partition that is a SAS; otherwise
			// creation stops with null.
			if (ToolLib.isPartitionSAS(srcDevice, srcContainerLDId,
					srcContainerLvId)) {
				srcSC_UID = ToolLib.getSAS(srcDevice,
						srcContainerLDId, srcContainerLvId).getSASUid();
			} else {
				ToolLib.log.debug("The source volume has no container");
				return null;
			}

			// Reuses the partition's SMS or creates one in the container SAS, then polls every 250
			// ms until its create state is nonzero.
			if (!ToolLib.isSMS(srcDevice, srcLDId,
					srcLvId)) {
				srcSMS = srcDevice.createAndGetSMS(srcSC_UID, srcLDId,
						srcLvId,0, 0,0);
				while (srcSMS.getCreateDeletState() == 0) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					srcSMS.device.refreshEIObjectData(srcSMS);
					ToolLib.log.debug("Polling srcSMS.getCreateDeletState() " + srcSMS.getCreateDeletState());
				}
			} else {
				srcSMS = ToolLib.getSMS(srcDevice, srcLDId,
						srcLvId);
			}
		}

		if (isAsync) {
			ToolLib.log.debug("srcDevice " + srcDevice.uid + ", " + srcDevice.getAgent().ip);
			
			ToolLib.log.debug("srcSMS SC " + srcSMS.getSASIdString() + ", " + srcDevice.dataManager.getEIObjects(20));
			
				// Async pairs need a BAS and a BAT on the source SMS; their ID strings become SMP
				// attributes later.
				srcBAS_Async = srcDevice
						.createAndGetBASForAsync(srcSMS, 9,
								srcDevice.getMaxBATPerBAS(), false, false);
				
				srcBAT_Async = srcDevice
						.createAndGetBATForAsync(srcSMS, srcBAS_Async, false);
				
				ToolLib.log.debug("srcBAS_Async complete " + srcBAS_Async.getBASIdString());
				ToolLib.log.debug("srcBAT_Async complete " + srcBAT_Async.getBATIdString());
				
				// This second pair of log calls is where the ID strings are actually stored in
				// srcBASID_Async and srcBATID_Async.
				ToolLib.log.debug("srcBAS_Async complete " + (srcBASID_Async = srcBAS_Async.getBASIdString()));
				ToolLib.log.debug("srcBAT_Async complete " + (srcBATID_Async = srcBAT_Async.getBATIdString()));
		}
			

		// Moves to the second step, target preparation, and restarts its percentage at 0.
		progress.intoNextStep(mainframe);
		progress.setProgress(mainframe, 
				IFTParameter.getProperty("createVCVM_msg_prepareDstCreat"), 0, true);

		/*
		 * Creating phase
		 */
		if (VCVMDatabase.getTargetVirtual()) {
			
			// For a virtual target, the pool id and id in pool name the container media and the
			// virtual volume.
			dstContainerMediaId = VCVMDatabase.getTargetPoolID();
			dstVirtualMediaId = VCVMDatabase.getTargetIDInPool();
			VCVMDatabase.getTargetIDForCreateSAS();
			
			BAT dstVirtualMediaBAT = targetDevice.getBATObject(dstVirtualMediaId);
			BAT belongBAT = null; // BAT for create container
			
			// Whether the target volume is already assigned to some device decides whether a
			// remote pair must unassign it first.
			boolean isVvTobeAssign = targetDevice.isVVAssignedRemote(dstVirtualMediaBAT
					.getBATUid());
			
			ToolLib.log.debug("VV assign remote " + isVvTobeAssign);
			VSMDeviceMgr targetDeviceMgr = null;
			progress.setProgress(mainframe, 
					IFTParameter.getProperty("createVCVM_msg_prepareDstCreat"), 25, true);
			
			// For a remote pair, an unassign is only possible when the current master is a
			// registered controller; otherwise creation stops with null. The SAS list is reloaded
			// afterwards, and a failure there is only logged.
			if (isVvTobeAssign && selectedHierarchy == 0) {
				// unassign other agent if any
				Device masterDeviceP = null;
				ExtendedHostInfo meHostInfo = targetDevice
						.getMeHostInfo(VCVMDatabase
								.getTargetIDInPool());
				if (meHostInfo != null)
					ToolLib.log.debug("Target assign to " + meHostInfo.getHI_subsystemUid());
				if (meHostInfo != null) {
					if ((targetDeviceMgr = ToolLib.getDeviceMgrByUid(
							mainframe, meHostInfo
									.getHI_subsystemUid())) != null) {
						masterDeviceP = targetDeviceMgr.getDevice();
					}
				}
				ToolLib.log.debug("Master Device " + masterDeviceP);
				if (masterDeviceP == null) {
					return null;
				}
				ToolLib.unAssignVV(mainframe, masterDeviceP,
						targetDevice, VCVMDatabase
								.getTargetIDInPool(), true, true);// unassign
																	// it
				try {
					targetDevice.initAllSASs();
				} catch (Exception e) {
					ToolLib.log.debug("init All SASs failed ", e);
				}
			}
			// With incremental recovery, the target gets its own container BAT and SAS on the
			// target device, built the same way as the source container.
			if(supportIR == true)
			{
			
			belongBAT = dstVirtualMediaBAT.getBelongBATForCreateSAS();
			
			if(belongBAT ==  null){
				belongBAT = ToolLib.createBATForSC(mainframe, targetDevice, dstVirtualMediaBAT, targetIDForCreateSAS, targetSupportTiering, null);
				ToolLib.log.debug("belongBAT.getSASUid() " + Long.toHexString(belongBAT.getSASUid()) + ",belongBAT.getBASUid() " + Long.toHexString(belongBAT.getBASUid()));
			}
			
			if(belongBAT != null){
				if(ToolLib.completeBASTierAttribute(this.mainframe, belongBAT.getOwnBAS()) != 0
						&& belongBAT.getOwnBAS() != null){
					ToolLib.log.debug("basForSC " + belongBAT.getOwnBAS().getBASIdString() + ", completeBASTierAttribute fail ");
				}

				ToolLib.log.debug("target side belong SAS " + dstVirtualMediaBAT.getBelongSAS());
				// newSC becomes the volume's existing SAS or a new one created from the container
				// BAT; the SMS code below depends on it.
				if((newSC = dstVirtualMediaBAT.getBelongSAS()) == null){
					newSC =  ToolLib.createSCByVV(targetDevice, 0, dstVirtualMediaBAT, belongBAT.getSASUid(), belongBAT.getBASUid(), 0, belongBAT.getSize(),"");
					ToolLib.log.debug("Create target SAS OK " + newSC);
				}
			}
			}
			
			
			progress.setProgress(mainframe, 
					IFTParameter.getProperty("createVCVM_msg_prepareDstCreat"), 50, true);
            ToolLib.log.debug("Target Side SAS created by BAT " + newSC);
            
			// An SMS that already exists for the target volume is reused directly on a local pair;
			// on a remote pair it is kept in temp so that its copy on the source side can be
			// found.
			if ((temp = ToolLib.getSMS(targetDevice, VCVMDatabase.getTargetIDInPool())) != null) {
				if (selectedHierarchy == 1) {
					targetSMS = temp;
				}
			}

			if (selectedHierarchy == 0) { // remote -> local
				
				if(supportIR == true)
				{
				ToolLib.log.debug("vvContainer " + belongBAT);
				ToolLib.log.debug("bas of vvContainer " + belongBAT.getOwnBAS());
				ToolLib.log.debug("bat of vvContainer " + belongBAT);

				// With incremental recovery, the volume, its container BAT, and its SAS are
				// assigned to the source device together; a nonzero result shows the scan timeout
				// error and returns null.
				if (ToolLib.assignVVAndSCToRemote(
						srcDevice,
						targetDevice,
						VCVMDatabase.getTargetIDInPool(),
						belongBAT.getBATUid(),
								newSC.getSASUid())!=0){
					JOptionPane.showMessageDialog(
							mainframe,
							IFTParameter.getProperty("message_ScanRemoteTimeOut"),
							IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return null;
				}
				}else
				{
					// Without incremental recovery, only the volume BAT is assigned; its container
					// BAT and SAS are then found or built on the source device, and newSC points
					// to that source side SAS.
					if (ToolLib.assignBATToRemote(
							srcDevice,
							targetDevice,
							VCVMDatabase.getTargetIDInPool(),0)!=0){
						JOptionPane.showMessageDialog(
								mainframe,
								IFTParameter.getProperty("message_ScanRemoteTimeOut"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return null;
					}
					BAT src_BAT_ForCt = null;
						if((src_BAT_ForCt = ToolLib.getBATForContainer(srcDevice, dstVirtualMediaBAT)) == null)
						{
							ToolLib.log.debug("Create target BAT for container on source side");
							src_BAT_ForCt = ToolLib.createBATForSC(mainframe, srcDevice, dstVirtualMediaBAT, VCVMDatabase.getSrcPoolID(), targetSupportTiering, srcDevice.getBATObject(VCVMDatabase.getSrcIDInPool()));
						}
						ToolLib.log.debug("belongBAT: " + src_BAT_ForCt);
						if(src_BAT_ForCt != null){
							if(ToolLib.completeBASTierAttribute(this.mainframe, src_BAT_ForCt.getOwnBAS() ) != 0
									&& src_BAT_ForCt.getOwnBAS() != null){
								ToolLib.log.debug("remoteBasForSC " + src_BAT_ForCt.getOwnBAS().getBASIdString() + ", completeBASTierAttribute fail ");
							}
							newSC = src_BAT_ForCt.getBelongSAS();
							if(newSC == null){
								ToolLib.log.debug("Create target container on source side");
								newSC =  ToolLib.createSCByVV(srcDevice, 0, dstVirtualMediaBAT, src_BAT_ForCt.getSASUid(), src_BAT_ForCt.getBASUid(), 0, src_BAT_ForCt.getSize(),"");
							}
							ToolLib.log.debug("sas belong target vv " + newSC);
						}
				}

				// wait for the remote SMS to show up on the source side
				if (temp != null) {
					// count is checked before the finally block subtracts 10000, so the loop
					// continues while a value above 0 was seen: up to 19 polls spaced 10 s apart
					// before it gives up.
					int count = 180000; // count to 3 mins and stop retry
					while (true) {
						try {
							try {
								Thread.sleep(10000);
							} catch (Exception ex) {
							}
							srcDevice.initAllSMS();
							targetSMS = (SMS) srcDevice.getSMSObject(temp.getSMSUid()
									);
							ToolLib.log.debug("Polling remote SMS " + targetSMS);
							if (targetSMS == null && count > 0) {
								continue;
							} else {
								break;
							}
						} catch (Exception e) {
						} finally {
								count = count - 10000;
						}
					}
				}
				progress.setProgress(mainframe, 
						IFTParameter.getProperty("createVCVM_msg_prepareDstCreat"), 75, true);
				// If no source side SMS was found, one is created on the source device from the
				// remote extent in newSC, then polled every 250 ms.
				if (targetSMS == null) {
					targetSMS = srcDevice.createAndGetSMSfromRemoteMe(newSC
							.getSASUid(), VCVMDatabase.getTargetIDInPool(),
							0, 0, 0);
					ToolLib.log.debug("targetSMS " + targetSMS);
					while (targetSMS.getCreateDeletState() == 0) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						targetSMS.device.refreshEIObjectData(targetSMS);
						ToolLib.log.debug("Polling targetSMS.getCreateDeletState() " + targetSMS.getCreateDeletState());
					}
				}
			} else {
				// Local pair: when no SMS exists yet, it is created on the device that holds both
				// volumes.
				progress.setProgress(mainframe, 
						IFTParameter.getProperty("createVCVM_msg_prepareDstCreat"), 75, true);
				if (targetSMS == null) {
						// Without incremental recovery, no container was built on the target side
						// above, so one is found or built on the source device first to supply
						// newSC.
						if(supportIR == false)
						{
							BAT src_BAT_ForCt = null;
							if((src_BAT_ForCt = ToolLib.getBATForContainer(srcDevice, dstVirtualMediaBAT)) == null)
							{
								ToolLib.log.debug("Create target BAT for container on source side");
								src_BAT_ForCt = ToolLib.createBATForSC(mainframe, srcDevice, dstVirtualMediaBAT, VCVMDatabase.getSrcPoolID(), targetSupportTiering, null);
							}
							ToolLib.log.debug("belongBAT: " + src_BAT_ForCt);
							if(src_BAT_ForCt != null){
								if(ToolLib.completeBASTierAttribute(this.mainframe, src_BAT_ForCt.getOwnBAS() ) != 0
										&& src_BAT_ForCt.getOwnBAS() != null){
									ToolLib.log.debug("basForSC " + src_BAT_ForCt.getOwnBAS().getBASIdString() + ", completeBASTierAttribute fail ");
								}
								newSC = src_BAT_ForCt.getBelongSAS();
								if(newSC == null){
									ToolLib.log.debug("Create target container on source side");
									newSC =  ToolLib.createSCByVV(srcDevice, 0, dstVirtualMediaBAT, src_BAT_ForCt.getSASUid(), src_BAT_ForCt.getBASUid(), 0, src_BAT_ForCt.getSize(),"");
								}
								ToolLib.log.debug("sas belong target vv " + newSC);
							}
						}
					
					targetSMS = srcDevice.createAndGetSMS(newSC
							.getSASUid(), dstVirtualMediaId, 0, 0, 0);
					ToolLib.log.debug("targetSMS " + targetSMS);
					while (targetSMS.getCreateDeletState() == 0) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						targetSMS.device.refreshEIObjectData(targetSMS);
						ToolLib.log.debug("Polling targetSMS.getCreateDeletState() " + targetSMS.getCreateDeletState());
					}
				} 
			}
			
			
		} else {
			// partition logical target
			RemoteMediaExtent targetLDRemoteME = null;
			RemoteMediaExtent targetSasRemoteME = null;
			SAS targetSAS = null;
			
			// A partition target is identified by its LD and partition plus the container LD and
			// partition that must be a SAS.
			dstLDId = VCVMDatabase.getTargetLDID();
			dstLvId = VCVMDatabase.getTargetPartitionIdx();
			dstContainerLDId = VCVMDatabase.getTargetContainerLDID();
			dstContainerLvId = VCVMDatabase.getTargetContainerPartIdx();
			
			// A target partition outside a SAS container stops creation with null, before any
			// assignment is made.
			if (ToolLib.isPartitionSAS(targetDevice, dstContainerLDId,
					dstContainerLvId)) {
				targetSC_UID = ToolLib.getSAS(targetDevice,
						dstContainerLDId, dstContainerLvId).getSASUid();
			} else {
				ToolLib.log.debug("The target volume has no container");
				return null;

			}

			if (selectedHierarchy == 0) { // assign the target LD and container to the source device
				// Only devices that support media extent access have their target and container
				// extents reassigned to the source; the scan below runs for every remote pair
				// regardless.
				if (targetDevice.supportMediaExtentAccess
						&& srcDevice.supportMediaExtentAccess) {
				targetDevice.initAllMediaExtentId();
				ArrayList<MediaExtentId> list = (ArrayList<MediaExtentId>) targetDevice.dataManager
						.getEIObjects(42);
				for (Iterator<MediaExtentId> iter2 = list.iterator(); iter2
						.hasNext();) {
					MediaExtentId id = iter2.next();
					// The LD partition and the container partition are each unassigned from any
					// remote host and then assigned to the source device uid, with the source host
					// channel IP when checkAssignForIscsi accepts the pair.
					if (id.getLdLvId() == VCVMDatabase.getTargetLDID()
							&& id.getPartitionTag() == VCVMDatabase
									.getTargetPartitionIdx()) {
						if (targetDevice.isLDAssignedRemote(dstLDId,
								dstLvId)) {
							ToolLib.log.debug("Un-assign " + id);
							targetDevice.unSetMediaExtendedHostInfo(id.source);
						}
						// assign current one to target device
						targetDevice
								.setMediaExtendedHostInfo(id.source,
										srcDevice.uid, (ToolLib
												.checkAssignForIscsi(
														srcDevice,
														targetDevice) ? srcDevice
												.getHostChlIpAddress()
												: null), null);
					}
					if (id.getLdLvId() == VCVMDatabase
							.getTargetContainerLDID()
							&& id.getPartitionTag() == VCVMDatabase
									.getTargetContainerPartIdx()) {
						if (targetDevice
								.isLDAssignedRemote(
										VCVMDatabase
												.getTargetContainerLDID(),
										VCVMDatabase
												.getTargetContainerPartIdx())) {
							ToolLib.log.debug("Un-assign " + id);
							targetDevice.unSetMediaExtendedHostInfo(id.source);
						}
						// assign current one to target device
						targetDevice
								.setMediaExtendedHostInfo(id.source,
										srcDevice.uid, (ToolLib
												.checkAssignForIscsi(
														srcDevice,
														targetDevice) ? srcDevice
												.getHostChlIpAddress()
												: null), null);
					}
				}
				}

			// The source device must see both assigned extents before an SMS can be built, so the
			// code rescans its remote extents and SASs until they appear or the SCAN_TIME_OUT
			// budget runs out.
			int timeLeft = SCAN_TIME_OUT * 1000;
			while (true) {
				Thread.sleep(1500); // delay 1.5 sec between scans
				try {
					srcDevice.initRemoteMediaExtents();
					srcDevice.initAllSASs();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reload failures are only printed, so a scan may work from stale lists and simply
				// try again.
				ArrayList<RemoteMediaExtent> me_targetLD = (ArrayList<RemoteMediaExtent>) srcDevice.dataManager
						.getEIObjects(41);

				ArrayList<SAS> sas_targetSc = (ArrayList<SAS>) srcDevice.dataManager
						.getEIObjects(20);
				boolean found = false;
				if (sas_targetSc != null && sas_targetSc.size() != 0
						&& me_targetLD != null && me_targetLD.size() != 0) {

				for (Iterator<RemoteMediaExtent> iter3 = me_targetLD
						.iterator(); iter3.hasNext();) {
					RemoteMediaExtent me = iter3.next();
					// The remote extent must come from the target device and match the target LD
					// id and partition index.
					if (me.getDeviceUid() == targetDevice.uid
							&& me.getLogicalVolumeID() == VCVMDatabase
									.getTargetLDID()
							&& me.getPartIdx() == VCVMDatabase
									.getTargetPartitionIdx()) {
						targetLDRemoteME = me;
					}

					/*
					 * Try to find the SC on source side that is correspondent
					 * to the specified LD (of another agent)
					 */
					for (Iterator<SAS> iter4 = sas_targetSc.iterator(); iter4
							.hasNext();) {
						SAS sas = iter4.next();
						// Any online SAS that contains the extent's LD and partition is taken as
						// the container seen from the source side.
						if (sas.isOnline()
								&& sas.containsPartition(
										(int) me.getLogicalVolumeID(),
										me.getPartIdx())) {
							targetSasRemoteME = me;
							targetSAS = sas;
						}
					}
					// The search stops as soon as the extent, the matching extent, and the SAS
					// have all been found.
					if (targetLDRemoteME != null && targetSasRemoteME != null
							&& targetSAS != null) {
						found = true;
						break;
					}
				}
				}
				// A miss costs 1500 ms of budget; once timeLeft reaches 0, the loop exits with the
				// objects it has so far.
				if (!found) {
					timeLeft = timeLeft - 1500;
					if (timeLeft > 0) {
						continue;
					}
				}
				break;
			} // while true

			// On timeout, the assignments made above are undone for extents still assigned
			// remotely, then the scan timeout message is shown and null is returned.
			if (targetLDRemoteME == null || targetSasRemoteME == null
					|| targetSAS == null) {

				// undo the assignments
				for (Iterator<MediaExtentId> iter2 = ((ArrayList<MediaExtentId>) targetDevice.dataManager
						.getEIObjects(42))
						.iterator(); iter2.hasNext();) {
					MediaExtentId id = iter2.next();
					if (id.getLdLvId() == VCVMDatabase.getTargetLDID()
							&& id.getPartitionTag() == VCVMDatabase
									.getTargetPartitionIdx()
							&& targetDevice.isLDAssignedRemote(dstLDId,
									dstLvId)) {
						ToolLib.log.debug("Un-assign " + id);
						targetDevice.unSetMediaExtendedHostInfo(id.source);
					}
					if (id.getLdLvId() == VCVMDatabase
							.getTargetContainerLDID()
							&& id.getPartitionTag() == VCVMDatabase
									.getTargetContainerPartIdx()
							&& targetDevice
									.isLDAssignedRemote(
											VCVMDatabase
													.getTargetContainerLDID(),
											VCVMDatabase
													.getTargetContainerPartIdx())) {
						ToolLib.log.debug("Un-assign " + id);
						targetDevice.unSetMediaExtendedHostInfo(id.source);
					}
				}
				JOptionPane.showMessageDialog(mainframe, IFTParameter
						.getProperty("message_ScanRemoteTimeOut"), IFTParameter
						.getProperty("message_title_error"),
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
			}

			// An existing SMS on the target partition is reused for both local and remote pairs.
			if (ToolLib.isSMS(targetDevice, dstLDId,
					dstLvId)) {
				targetSMS = ToolLib.getSMS(targetDevice, dstLDId,
						dstLvId);
			} else {
				if (selectedHierarchy == 0) { // remote -> local
					// Remote: the SMS is created on the source device from the remote extent in
					// the SAS found by the scan, then polled every 250 ms.
					targetSMS = srcDevice.createAndGetSMSfromRemoteMe(
							targetSAS.getSASUid(), (int)targetLDRemoteME.getLogicalVolumeID(),
							targetLDRemoteME.getPartIdx(), 0,0,0);
					
					ToolLib.log.debug("targetSMS " + targetSMS);
					while (targetSMS.getCreateDeletState() == 0) {
						ToolLib.log.debug("targetSMS.getCreateDeletState() " +  targetSMS.getCreateDeletState());						
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} // 250msec to check is required
						targetSMS.device.refreshEIObjectData(targetSMS);
					}
				} else {
					// Local: the SMS is created on the target device in its container SAS, then
					// polled every 250 ms.
					targetSMS = targetDevice.createAndGetSMS(targetSC_UID,
							dstLDId,
							dstLvId, 0, 0, 0);
					
					ToolLib.log.debug("targetSMS " + targetSMS);
					while (targetSMS.getCreateDeletState() == 0) {
						ToolLib.log.debug("targetSMS.getCreateDeletState() " +  targetSMS.getCreateDeletState());
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} // 250msec to check is required
						targetSMS.device.refreshEIObjectData(targetSMS);
					}
				}
			}
		}

		if (isAsync) {
			if(selectedHierarchy == 1){
					// Local async: the target BAS and BAT are built on the source device from the
					// target SMS.
					targetBAS_Async = srcDevice
								.createAndGetBASForAsync(targetSMS,
										9, srcDevice
												.getMaxBATPerBAS(), false, false);
						ToolLib.log.debug("targetBAS_Async complete " + targetBAS_Async.getBASIdString());
						
						targetBAT_Async = srcDevice
								.createAndGetBATForAsync(targetSMS, targetBAS_Async,
										true);
						ToolLib.log.debug("targetBAT_Async complete " + targetBAT_Async.getBATIdString());
						
						ToolLib.log.debug("dstBAS_Async complete " + (targetBASID_Async = targetBAS_Async.getBASIdString()));
						ToolLib.log.debug("dstBAT_Async complete " + (targetBATID_Async = targetBAT_Async.getBATIdString()));
			} else {
					// Remote async: the target BAS and BAT are built on the target device by the
					// target id in pool.
					targetBAS_Async = targetDevice.createAndGetBASForAsync(VCVMDatabase.getTargetIDInPool(), 9,
							targetDevice.getMaxBATPerBAS(), false, false);
					ToolLib.log.debug("targetBAS_Async complete " + targetBAS_Async.getBASIdString());
					
					targetBAT_Async = targetDevice.createAndGetBATForAsync(VCVMDatabase.getTargetIDInPool(),targetBAS_Async, true);
					ToolLib.log.debug("targetBAT_Async complete " + targetBAT_Async.getBATIdString());
					
					ToolLib.log.debug("dstBAS_Async complete " + (targetBASID_Async = targetBAS_Async.getBASIdString()));
					ToolLib.log.debug("dstBAT_Async complete " + (targetBATID_Async = targetBAT_Async.getBATIdString()));
			}
			
			// The snapshot BAS for the target volume is reused when one exists; otherwise it is
			// created on the device that owns the target.
			if(selectedHierarchy == 1){
				targetBAS_TakeSI = srcDevice.getBASForSnapshotByVVUid(targetSMS.getAffLogicalMediaId());
				if (targetBAS_TakeSI == null) {
						targetBAS_TakeSI = srcDevice.createAndGetBASForAsyncTakeSI(targetSMS, 
								9, srcDevice.getMaxBATPerBAS(), false);
				}
				ToolLib.log.debug("targetBAS_TakeSI complete " + targetBAS_TakeSI.getBASIdString());
			} else {
				targetBAS_TakeSI = targetDevice.getBASForSnapshotByVVUid(targetSMS.getAffLogicalMediaId());

				if (targetBAS_TakeSI == null) {
							targetBAS_TakeSI = targetDevice.createAndGetBASForAsyncTakeSI(VCVMDatabase
									.getTargetPoolID(),
									targetSMS.getSMSUid(), targetSMS
											.getAffLogicalMediaId(), 9, targetDevice
											.getMaxBATPerBAS(), false);
				}
				
				// With tiering on a remote pair, the target pool BAT's tier ratios are loaded into
				// DataServiceDatabase first, then the reverse tier priority read back from it is
				// set on the snapshot BAS.
				if (targetSupportTiering) {
					BAT targetPoolBAT = targetDevice.getBATObject(VCVMDatabase.getTargetIDInPool());
					if(targetPoolBAT != null) {
						DataServiceDatabase.setOptTierRatioList(
								targetPoolBAT.getOwnBAS().getTierOptimalDistribution(), targetPoolBAT.getOwnBAS().getTierMaximumOccupiedSpace());
						targetBAS_TakeSI.setTierPriority(DataServiceDatabase.getReverseTierLocalPriority());
						ToolLib.log.debug("targetBAS_TakeSI setTierPriority " + DataServiceDatabase.getReverseTierLocalPriority());
					}
				}
				ToolLib.log.debug("targetBAS_TakeSI complete " + targetBAS_TakeSI.getBASIdString());
			}
			ToolLib.log.debug("dstBAS_TakeSI complete " + (targetBASID_TakeSI = targetBAS_TakeSI.getBASIdString()));
		}

		/*
		 * Smp option set
		 */
		progress.intoNextStep(mainframe);
		progress.setProgress(mainframe, 
				IFTParameter.getProperty("createVCVM_msg_creatInProgress"), 0, true);

		int splitTimeout = 3; // default value
		int priority;
		// Maps the chosen priority to the SMP value: 2 becomes 6, 1 becomes 3, and any other value
		// becomes 1.
		if (VCVMDatabase.getPriority() == 2) {
			priority = 6;
		} else if (VCVMDatabase.getPriority() == 1) {
			priority = 3;
		} else {
			priority = 1;
		}
		String name = VCVMDatabase.getName();
		String desc = VCVMDatabase.getDescription();

		boolean isInitCopy = VCVMDatabase.getInitCopy();
		boolean isScheduled = VCVMDatabase.getScheduleEnabled();
		Date runDate = VCVMDatabase.getscheduletime();
		
		SMP smp = null;

		progress.setProgress(mainframe, 
				IFTParameter.getProperty("createVCVM_msg_creatInProgress"), 25, true);
	
		/*
		 * SMP create phase
		 */
		if (!isAsync) {
			ToolLib.log.debug("srcSMS " + srcSMS);
			ToolLib.log.debug("targetSMS " + targetSMS);
			
			// Sync mirror and volume copy use a plain SMP between the two SMS uids, named with the
			// wizard name.
			smp = srcDevice.createAndGetSMP(srcSMS
					.getSMSUid(), targetSMS.getSMSUid(), name);
			// Polls every 500 ms, updating the SMP from the device, until it stops being in
			// progress, reaches 100 percent, or reports opStatus 1 or 2.
			while (smp.isOpInProgress()){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				smp.device.updateSMP(smp, false);
				ToolLib.log.debug("SMP percentage " + smp.getCompletePercentage() + ", opStatus " + smp.getOpStatus());
				if(smp.getCompletePercentage() == 100 || smp.getOpStatus() == 1 || smp.getOpStatus() == 2){
					break;
				}
			}
		} else {
			// Async pairs pass five ID strings in a fixed order: source BAS, source BAT, target
			// BAS, target BAT, snapshot BAS.
			smp = srcDevice
					.createAndGetSMPForAsync(srcSMS
							.getSMSUid(), targetSMS
							.getSMSUid(), new String[] {
									srcBAS_Async.getBASIdString(), srcBAT_Async.getBATIdString(),
									targetBAS_Async.getBASIdString(), targetBAT_Async.getBATIdString(),
									targetBAS_TakeSI.getBASIdString()
							}, name);
		}
		progress.setProgress(mainframe, 
				IFTParameter.getProperty("createVCVM_msg_creatInProgress"), 50, true);
		
		if (selectedHierarchy == 1) {
			// do nothing
		} else { // remote pair: remember the target device
			// A remote pair stores the target device uid as a decimal string attribute; a failure
			// is only printed and logged.
			try {
				smp.setAttribute(dataServiceCode.virtualObjAttribute[21], String
						.valueOf(targetDevice.uid));
			} catch (Exception e) {
				e.printStackTrace();
				ToolLib.log.debug(e);
			}
		}
		smp.setPriority(priority);
		smp.setComment(desc);
		
		// The snapshot BAS ID is set only for async pairs, because only they assign it.
		if (targetBASID_TakeSI != null && targetBASID_TakeSI.length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[16],
					targetBASID_TakeSI);

		if (isAsync) {
		// Each async ID attribute is written only when its string is non-empty.
		if (srcBASID_Async != null && srcBASID_Async.length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[11],
					srcBASID_Async);
			if (srcBATID_Async != null && srcBATID_Async.length() != 0)
				smp.setAttribute(
						dataServiceCode.virtualObjAttribute[18],
						srcBATID_Async);
				if (targetBASID_Async != null && targetBASID_Async.length() != 0)
					smp.setAttribute(
							dataServiceCode.virtualObjAttribute[15],
							targetBASID_Async);
				if (targetBATID_Async != null && targetBATID_Async.length() != 0)
					smp.setAttribute(
							dataServiceCode.virtualObjAttribute[19],
							targetBATID_Async);
		}
		
		ArrayList<Agent> chosenAgent = null;
		SnapshotCmd LUNs[] = null;
		// Each chosen agent gets one slot; only inband agents get a SnapshotCmd, the rest stay
		// null, so the slots line up with the chosen host list.
		if (IFTParameter.getSets("supportMultiHost").equals("true")) {
			chosenAgent = VCVMDatabase.getChosenDevice();
			if (chosenAgent != null) {
				LUNs = new SnapshotCmd[chosenAgent.size()];
				for (int i = 0; i < chosenAgent.size(); i++) {
					Agent agent = chosenAgent.get(i);
					LUNs[i] = null;
					if (agent.inband) {
						LUNs[i] = new SnapshotCmd(agent
								);
					}
				}
				smp.setSnapshotCmd(LUNs);
			}
		}

		// The attribute holds the tag plus the SMP id, for example "VolMirror Async:" followed by
		// the id string for an async mirror.
		String logTag = "VolCopy:";
		if (!isVolCopy) {
			if (isAsync)
				logTag = "VolMirror Async:";
			else
				logTag = "VolMirror Sync:";
		}
		if (smp != null) {
			try {
				smp.setAttribute(
						dataServiceCode.virtualObjAttribute[9], logTag
								+ smp.getSMPIdString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// A compression setting failure is only logged; creation continues.
		if (VCVMDatabase.getRemoteAsyncCompress()) {
			try {
				ToolLib.log.debug("Set RemoteAsyncCompress...");
				smp.setDataCompType(1);
			} catch (Exception e) {
				ToolLib.log.debug("Set RemoteAsyncCompress failed ", e);
			}
		}

		ToolLib.log.debug("Set SMP op");
		ArrayList<SMP> smpList = new ArrayList<SMP>();
		smpList.add(smp);
		
		progress.setProgress(mainframe, 
				IFTParameter.getProperty("createVCVM_msg_creatInProgress"), 75, true);
		/*
		 * SMP OP Call
		 */
		if (isVolCopy) {
			// An unscheduled copy starts now; a scheduled copy only gets schedule entries here.
			if (!isScheduled) {

				// A virtual snapshot source is already consistent, so it is copied without a flush
				// lock.
				if (isSrcVirtualSnapshot) {
					smp.startCopy();
				} else {
					mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"),
							90);
					// The source volume is flushed and locked before startCopy, and the finally
					// block unlocks it even when startCopy throws.
					Vector lockFlushIDs = lockVolume(mainframe, smpList);
					try {
						smp.startCopy(isInitCopy);
					} finally {
						UnLockVolume(mainframe, smpList, lockFlushIDs);
					}
				}
			} else {
				// set the schedule
			BAT bat = (BAT) VCVMDatabase.getSrcObject();
				if (bat != null
						&& (bat.device.getAgent().inband == false && !bat
								.getFlushInformationAttribute().equals(""))) {

					// Each flush information entry gets its own schedule; the first
					// comma-separated field selects the ScheduleMgr.
					String[] flushInformation = bat.getFlushInformation();
					for (int i = 0; i < flushInformation.length; i++) {

						String[] conexonInfo = flushInformation[i].split(",");
						ScheduleMgr scheduleMgr = ToolLib.getScheduleMgr(
								mainframe, conexonInfo[0]);
						setSchedule(scheduleMgr, smp, VCVMDatabase
								.getScheduleName(), runDate);
					}
				} else {
					// inband
					if (bat != null && bat.device.getAgent().inband) {
						ScheduleMgr scheduleMgr = ToolLib.getScheduleMgr(
								mainframe, bat.device.getAgent().ip);
						setSchedule(scheduleMgr, smp, VCVMDatabase
								.getScheduleName(), runDate);
					}
				}
			}
			// Label format is srcSMSUid:splitTime:ldLvId:partitionIndex, for example "5:0:2:1".
			targetSMS.setLabel(
					dataServiceCode.preDefinedObjAttribute[0], srcSMS
							.getSMSUid()
							+ ":" + smp.getSplitTime() + ":"
							+ srcSMS.getLdLvId() + ":"
							+ srcSMS.getPartitionIndex());
		} else {
			/*
			 * Mirror
			 */
			if (isAsync) {
				ToolLib.log.debug("srcBAS:" + srcBAS_Async.getBASIdString()
						+ ", srcBAT:" + srcBAT_Async.getBATIdString()
						+ ", targetBAS:" + targetBAS_Async.getBASIdString()
						+ ", targetBAT:" + targetBAT_Async.getBATIdString()
						+ ", targetBAS for SI:" + targetBAS_TakeSI.getBASIdString());
				
				mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"),
						90);
				BAT eligibleBAT = null;
				// setBASActive on the source async BAS returns the id used to look up the BAT that
				// is now active.
				BAT activeBAT = srcDevice.getBATObject(srcDevice
						.setBASActive(srcBAS_Async.getSASUid(), srcBAS_Async
								.getBASUid(), 0, 0));
				
				if(activeBAT != null){
					// The active BAT records the source id in pool as a hex string.
					activeBAT.setAttribute(
							dataServiceCode.virtualObjAttribute[17],
							Long.toHexString(VCVMDatabase.getSrcIDInPool())
								);
				
					// This replaces the source BAT ID attribute written earlier with the ID of the
					// BAT that is now active.
					smp.setAttribute(
							dataServiceCode.virtualObjAttribute[18],
							activeBAT.getBATIdString());
				}
				
				// Lock and unlock wrap the async start in the same way as a copy, so the source is
				// flushed before replication begins.
				Vector lockFlushIDs = lockVolume(mainframe, smpList);
				try {
					// With an initial copy, async replication starts from the active BAT; without
					// one, the pair syncs and then splits.
					if (isInitCopy) {
						smp.startAsync(activeBAT, eligibleBAT);
					} else {
						smp.startSyncThenSplit(false);
					}
				} finally {
					UnLockVolume(mainframe, smpList, lockFlushIDs);
				}
			} else {
				if (selectedHierarchy == 0) // remote -> local
				{
					// Only remote sync mirrors take the split timeout from the wizard.
					smp.setAdaptiveSplitTimeout(VCVMDatabase.getSplitTimeout());
				};
				smp.startSync(isInitCopy); // Mirror
			}

			// Reloads the pair's attributes after the start, before the target label is written.
			smp.initAttribute(); // get the corresponding Src and Target volume

			targetSMS.setLabel(
					dataServiceCode.preDefinedObjAttribute[0], srcSMS
							.getSMSUid()
							+ ":" + smp.getSplitTime() + ":"
							+ srcSMS.getLdLvId() + ":"
							+ srcSMS.getPartitionIndex());
		}
		
		// The source controller is told that its NVRAM content needs storing after the new pair.
		VSMDeviceMgr srcDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
				srcDevice.uid);
		if (srcDeviceMgr != null)
			srcDeviceMgr.setNeedStoreNVRam(true);
		
		// A remote pair also flags the target controller, so that its NVRAM matches the new pair.
		if (selectedHierarchy == 0) { // remote -> local 
			VSMDeviceMgr targetDeviceMgr = ToolLib.getDeviceMgrByUid(mainframe,
					targetDevice.uid);
			if (targetDeviceMgr != null)
				targetDeviceMgr.setNeedStoreNVRam(true); // for nvram content
															// sync to target
		}
		return smp;
	}
	
	/**
	 * Only lockVolume calls this, and only while flushRetStr is still empty.
	 */
	public void setFlushRetStr(String str) {
		flushRetStr = str;
	}
	
	public String getFlushRetStr() {
		return flushRetStr;
	}

	/**
	 * Flushes and locks the source volume of each SMP through its host agents. It returns a Vector
	 * whose element 0 is a byte[][][] of inband flush IDs (SMP, then chosen host) and whose
	 * element 1 is a list of byte[][] outband IDs per SMP. UnLockVolume must get the same list and
	 * chosen hosts so the indices line up.
	 */
	public Vector lockVolume(MainFrame mainframe, ArrayList selectedList) {
		Vector flushVector = new Vector();

		ArrayList<SMP> inband_SMP = new ArrayList<SMP>();
		ArrayList<SMP> outband_SMP = new ArrayList<SMP>();
		ArrayList outbandFlushList = new ArrayList();
		byte[][][] principleFlushID;
		SMP smp;

		// SMPs are split by whether their device's agent is inband; other list entries are
		// ignored. UnLockVolume repeats this split to recover the same order.
		for (int i = 0; i < selectedList.size(); i++) {
			Object o = selectedList.get(i);
			if (o instanceof SMP) {
				smp = (SMP) o;
				if (smp != null && smp.device.getAgent().inband) {
					inband_SMP.add(smp);
				} else {
					outband_SMP.add(smp);
				}
			}
		}

		// Read again in UnLockVolume, so the chosen hosts must not change between lock and unlock.
		ArrayList<Agent> chosenHost = VCVMDatabase.getChosenDevice();
		// One result slot per inband SMP; the array is replaced before the outband loop.
		long flushErrorResult[] = new long[inband_SMP.size()];
		if (chosenHost != null)
			principleFlushID = new byte[inband_SMP.size()][chosenHost.size()][];
		else
			principleFlushID = new byte[inband_SMP.size()][1][];

		// Without chosen hosts, or without a source SMS, the SMP's first ID slot stays null and
		// nothing is locked for it.
		for (int i = 0; i < inband_SMP.size(); i++) {
			smp = inband_SMP.get(i);
			flushErrorResult[i] = 0;
			if (smp.sourceSMS == null)
				principleFlushID[i][0] = null;
			else {
				smp.device.getAgent();
				if (chosenHost != null) {
					for (int j = 0; j < chosenHost.size(); j++) {
						Agent chooseAgent = chosenHost.get(j);
						BAT bat = ToolLib.getBAT(mainframe,
								smp.sourceSMS.getAffLogicalMediaId());
						// Each host locks by SMS uid, LD/LV id and partition tag; the returned
						// Vector holds an error code, the flush ID bytes, and a message.
						Vector flushVector0 = ToolLib.lockVolume(mainframe, chooseAgent,
								smp.getSrcSMSUid(), smp.sourceSMS.getLdLvId(),
								smp.sourceSMS.getPartitionTag());
						// A result of -1 is logged; the ID is still stored and used when
						// unlocking.
						flushErrorResult[i] = Long.parseLong(flushVector0.get(0)
								.toString());
						if (flushErrorResult[i] == -1)
							ToolLib.log.debug("Flush volume failed ");
						principleFlushID[i][j] = (byte[]) flushVector0.get(1);
						String retStr = flushVector0.get(2).toString();
						// Keeps the first non-empty message from a mapped BAT, which the worker
						// then shows after creation.
						if (this.flushRetStr.length() == 0
								&& bat.isMapped()
								&& retStr.length() != 0) {
							setFlushRetStr(flushVector0.get(2).toString());
						}
					}
				} else
					principleFlushID[i][0] = null;
			}
		}

		SMP oneOfSMP = null;
		BAT bat;
		flushErrorResult = new long[outband_SMP.size()];

		for (int i = 0; i < outband_SMP.size(); i++) {
			oneOfSMP = outband_SMP.get(i);
			bat = oneOfSMP.device.getBATObject(oneOfSMP.sourceSMS
					.getAffLogicalMediaId());
			// Outband locking goes through every host listed in the BAT's flush information.
			String[] flushInformation = bat.getFlushInformation();
			byte[][] flushIDs = new byte[flushInformation.length][];

			for (int j = 0; j < flushInformation.length; j++) {
				// Entries have the form host,platform,device; only entries with exactly three
				// fields are locked, and the others keep a null ID.
				String[] conexonInfo = flushInformation[j].split("[,]");
				flushIDs[j] = null;

				if (conexonInfo.length == 3) {
					String deviceName = conexonInfo[2];
					// When parsePlatform returns 0, the device becomes a physical drive path:
					// device "3" gives "\\.\PhysicalDrive3".
					if (BAT.parsePlatform(conexonInfo[1]) == 0)
						deviceName = "\\\\.\\PhysicalDrive" + conexonInfo[2];
					// Only hosts whose agent is open in agentListForFlush are locked; missing
					// agents leave a null ID, which UnLockVolume skips.
					Agent mappingAgent = (Agent) mainframe.agentListForFlush
							.get(conexonInfo[0]);
					if (mappingAgent != null) {
						Vector flushVector0 = ToolLib.lockVolume(mainframe, mappingAgent,
								bat, deviceName);
						flushErrorResult[i] = Long.parseLong(flushVector0.get(0)
								.toString());
						flushIDs[j] = (byte[]) flushVector0.get(1);

						if (flushErrorResult[i] == -1)
							ToolLib.log.debug("Flush volume failed ");

						String retStr = flushVector0.get(2).toString();
						if (this.flushRetStr.length() == 0
								&& bat.isMapped()
								&& retStr.length() != 0) {
							setFlushRetStr(flushVector0.get(2).toString());
						}
					}
				}
			}
			// Stored at the index of the outband SMP, which is also the order UnLockVolume reads
			// in.
			outbandFlushList.add(i, flushIDs);
		}
		// Index 0 and 1 are the positions UnLockVolume reads back.
		flushVector.add(0, principleFlushID);
		flushVector.add(1, outbandFlushList);
		return flushVector;
	}

	/**
	 * Releases what lockVolume locked, using the flush IDs it returned. Unlock errors are ignored
	 * so that every host still gets its unlock attempt.
	 */
	public void UnLockVolume(MainFrame mainframe,
			ArrayList selectedList, Vector flushIDs) {
		SMP smp;
		// The casts rely on the Vector layout built by lockVolume.
		byte[][][] principleFlushID = (byte[][][])flushIDs.get(0);
		ArrayList outbandFlushList = (ArrayList)flushIDs.get(1);

		ArrayList<SMP> inband_SMP = new ArrayList<SMP>();
		ArrayList<SMP> outband_SMP = new ArrayList<SMP>();
		ArrayList<Agent> chosenHost = VCVMDatabase.getChosenDevice();

		for (int i = 0; i < selectedList.size(); i++) {
			Object o = selectedList.get(i);
			if (o instanceof SMP) {
				smp = (SMP) o;
				if (smp != null && smp.device.getAgent().inband) {
					inband_SMP.add(smp);
				} else {
					outband_SMP.add(smp);
				}
			}
		}

		// Every SMP and chosen host pair is unlocked with its stored ID, including slots whose
		// lock returned -1.
		for (int i = 0; i < inband_SMP.size(); i++) {
			smp = inband_SMP.get(i);

			if (chosenHost != null) {
				for (int j = 0; j < chosenHost.size(); j++) {
					Agent chooseAgent = chosenHost.get(j);
					// Errors from one host are swallowed so the remaining hosts are still
					// unlocked.
					try {
						ToolLib.unlockVolume(mainframe, chooseAgent, smp
								.getSrcSMSUid(), smp.sourceSMS.getLdLvId(),
								smp.sourceSMS.getPartitionTag(),
								principleFlushID[i][j]);
					} catch (Exception e) {
					}
				}
			}
		}

		byte[][] unFlushIDs;
		// Outband entries are matched by index to the ID arrays built while locking.
		for (int i = 0; i < outband_SMP.size(); i++) {
			smp = outband_SMP.get(i);
			BAT bat = smp.device.getBATObject(smp.sourceSMS
					.getAffLogicalMediaId());
			String[] flushInformation = bat.getFlushInformation();
			unFlushIDs = (byte[][]) outbandFlushList.get(i);

			for (int j = 0; j < flushInformation.length; j++) {
				String[] conexonInfo = flushInformation[j].split("[,]");

				Agent mappingAgent = (Agent) mainframe.agentListForFlush
						.get(conexonInfo[0]);
				// Entries skipped while locking have a null ID, so the && stops before the third
				// field is parsed. Unlock passes that field as an integer, not the drive path used
				// for the lock.
				if (mappingAgent != null && unFlushIDs[j] != null) {
					try {
						ToolLib.unlockVolume(mainframe, mappingAgent, bat, Integer
								.parseInt(conexonInfo[2]), unFlushIDs[j]);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Adds one volume copy schedule for the pair to the given manager. If the server rejects it,
	 * the pair is deleted again on a background worker, its SMS objects are removed, and its table
	 * rows are cleared. A null manager does nothing.
	 */
	public void setSchedule(ScheduleMgr aScheduleMgr, SMP smp, String sScheduleName, Date scheduleTime) {

		if (aScheduleMgr == null)
			return;

		// Inband devices are referred to by uid alone, for example "4660"; outband ones by agent
		// ip, password and uid joined by "/".
		String reference = (smp.device.getAgent().inband) ? String
				.valueOf(smp.device.uid) : smp.device.getAgent().ip + "/"
				+ smp.device.getAgent().getPassword() + "/" + smp.device.uid;

		byte volID = 0;

		try {

			// The rule carries only the schedule name and the run time in milliseconds; its other
			// values are 0.
			Rule rule = new Rule(sScheduleName, volID, volID, volID, (long) 0,
					(long) 0, scheduleTime.getTime());

			// The schedule is tied to the pair through "srcSMSUid+smpUid", for example "5+9".
			AuthData authData = new AuthData(reference, String.valueOf(smp
					.getSrcSMSUid()) + "+" + String.valueOf(smp.getSMPUid()));
			ArrayList<Rule> ruleList = new ArrayList<Rule>();
			ruleList.add(rule);
			ArrayList<Schedule> newScheduleList = new ArrayList<Schedule>();
			
			Schedule newSchedule = new Schedule(ruleList, "", "", "",
					"VOLUMECOPY", null, null, authData, false);
			// The group is the current time in milliseconds.
			newSchedule.group = new Date().getTime(); // get group
			newScheduleList.add(newSchedule);
			// The schedule is added before validation; an invalid one is recognised afterwards by
			// uid.
			aScheduleMgr.getDataServer().IFT_SCHEDULE_ADD(newScheduleList);

			if (smp != null) {
				try {
					// Marks the SMP as a scheduled volume copy; a failure is only logged.
					smp.setAttribute(dataServiceCode.virtualObjAttribute[20],
							"VolCopy");
				} catch (Exception ex) {
					ToolLib.log.debug("SMP set attribute ", ex);
				}
			}

			ArrayList<Schedule> invalidSchedules = ToolLib
					.checkIfValidSche(mainframe, aScheduleMgr, newScheduleList);
			if (invalidSchedules.size() != 0) {
				for (int i = 0; i < invalidSchedules.size(); i++) {
					Schedule invalidSchedule = ((Schedule) invalidSchedules
							.get(i));
					for (int j = 0; j < newScheduleList.size(); j++) {
						// A rejected schedule whose uid matches the one just added triggers the
						// error and removal of the pair.
						if (invalidSchedule.uid == ((Schedule) newScheduleList
								.get(j)).uid) {
							// the schedule was rejected: remove the pair again
							JOptionPane
									.showMessageDialog(
											mainframe,
											IFTParameter
													.getProperty("message_InvalidRule")
													+ ".",
											IFTParameter
													.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
							// Schedules are reloaded before the deletion progress is shown.
							aScheduleMgr.updateSchedules();
							this.mainframe
							.showProgressMessage(
									IFTParameter
											.getProperty("message_deletingSMPWithID")
											.replace(
													"#VPID#",
													smp.getName()),
									smp
											.getCompletePercentage());

							new SwingWorker() {
								@Override
								public Object construct() {
									try {
										final SMS srcSMS = smp.sourceSMS, dstSMS = smp.destinationSMS;
										// Deletes the SMP first; its source and destination SMS
										// are kept in finals so they can be removed after it is
										// gone.
										smp.delMe(); // delete smp

										// Polls every 500 ms until 100 percent, opStatus 1 or 2,
										// the operation is no longer in progress, or an exception
										// occurs, updating the progress each time.
										while (true) {
											try {
												try {
													Thread.sleep(500); // every
																		// 0.5 sec
																		// to check
												} catch (InterruptedException ex1) {
													ex1.printStackTrace();
												}
												((SMP)smp).device.updateSMP(smp, false);
												ToolLib.log.debug("smp.getCompletePercentage() " + smp.getCompletePercentage());
												createVCVMProcess.this.mainframe.showProgressMessage(
														IFTParameter.getProperty("message_deletingSMPWithID")
																.replace("#VPID#", smp.getName()),
														smp.getCompletePercentage());
												ToolLib.log.debug("SMP percentage " + smp.getCompletePercentage() + ", opStatus " + smp.getOpStatus());
												if(smp.getCompletePercentage() == 100 || smp.getOpStatus() == 1 || smp.getOpStatus() == 2){
													break;
												}
												if(!smp.isOpInProgress()){
													break;
												}
												
											} catch (final Exception ex2) {
												break;
											}
										}
										System.out
												.println("SrcSMS is still Src ? "
														+ smp.device
																.isSrcSMSObject(srcSMS
																		.getSMSUid()));
										// The source SMS is deleted only when the device no longer
										// reports it as a source SMS.
										if (!smp.device
												.isSrcSMSObject(srcSMS
														.getSMSUid())) {
											ToolLib.log.debug("Del Src SMS " + srcSMS.getSMSIdString());
											srcSMS.delMe();
										}

										// destination SMS delete
										VSMDeviceMgr master;
										// A destination reached through a remote extent needs its
										// owning controller; if that controller is not registered,
										// a warning is shown and the worker returns before the
										// table cleanup.
										RemoteMediaExtent masterME = ToolLib
												.getRemoteMeByAffId(
														mainframe,
														dstSMS.getAffLogicalMediaId());
										if (masterME != null) {
											if ((master = ToolLib
													.getDeviceMgrByUid(
															mainframe,
															masterME
																	.getDeviceUid())) == null) {
												JOptionPane
														.showMessageDialog(
																mainframe,
																IFTParameter
																		.getProperty("message_DestDeviceNotConnect"),
																IFTParameter
																		.getProperty("message_title_warning"),
																JOptionPane.WARNING_MESSAGE);
												return null;
											} else {

												Device device = master.getDevice();
												BAT dstBAT = device
														.getBATObject(dstSMS
																.getAffLogicalMediaId());
												BAT dstSCBAT = dstBAT
														.getBelongBATForCreateSAS();
												// The cast assumes this list holds MediaExtentId
												// entries.
												ArrayList<MediaExtentId> assignedList = (ArrayList<MediaExtentId>) device.dataManager
														.getEIObjects(42);

												// unassign only if the user agrees for any mapping
												boolean  isConfirmUnAssign = false;
												// The user is asked once for each extent of the
												// destination volume; one Yes is enough to unassign.
												for (Iterator<MediaExtentId> iter2 = assignedList.iterator(); iter2.hasNext();) {
													MediaExtentId assignedID = (MediaExtentId) iter2.next();
													if (assignedID
															.getMediaExtentVolumeId() == dstSMS
															.getAffLogicalMediaId()
															&& JOptionPane
																.showConfirmDialog(
																		mainframe,
																		IFTParameter
																				.getProperty(
																						"message_unasignSpecifiedVol")
																				.replaceAll(
																						"#SUBSYSTEM_UID#",
																						Long
																								.toHexString(
																										assignedID
																												.getSubsystemUid())
																								.toUpperCase()),
																		IFTParameter
																				.getProperty("message_title_question"),
																		JOptionPane.YES_NO_OPTION,
																		JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
														isConfirmUnAssign = true;
													}
												}

												// Unassigns extents of the destination volume and of
												// its container BAT; each failure shows an error and
												// the loop continues.
												if (isConfirmUnAssign) {
													for (Iterator<MediaExtentId> iter2 = assignedList.iterator(); iter2.hasNext();) {
														MediaExtentId assignedID = (MediaExtentId) iter2.next();
														if (assignedID
																.getMediaExtentVolumeId() != dstSMS
																.getAffLogicalMediaId() && assignedID
																.getMediaExtentVolumeId() != dstSCBAT
																.getBATUid()) {
															continue;
														}
														try {
															ToolLib.log
																	.debug("Un-assign "
																			+ assignedID);
															device
																	.unSetMediaExtendedHostInfo(assignedID.source);
														} catch (Exception e) {
															ToolLib.log
																	.debug("unassign VV ",
																			e);
															JOptionPane
																	.showMessageDialog(
																			mainframe,
																			IFTParameter
																					.getProperty("message_unasignVolFailed"),
																			IFTParameter
																					.getProperty("message_title_error"),
																			JOptionPane.ERROR_MESSAGE);
														}
													}
												}
											}
										}

										// The target SMS is deleted only if the main frame still
										// knows it.
										if (ToolLib
												.getSMSObject(
														mainframe,
														dstSMS.getSMSUid()) != null) {
											ToolLib.log.debug("Del Target SMS " + dstSMS.getSMSIdString());
											dstSMS.delMe();
										}

										// Rows are walked from last to first so that removing one
										// does not shift the rows still to be checked.
										for (int i = createVCVMProcess.this.mainframe.getDefaultTableModelSMP()
												.getRowCount() - 1; i >= 0; i--) {
											try {
												String key[] = ((String) createVCVMProcess.this.mainframe.getDefaultTableModelSMP()
														.getValueAt(
																i,
																createVCVMProcess.this.mainframe
																		.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)))
														.split("[/]");
												// The KEY column is split on "/" and its last part
												// compared with the SMP uid; "a/b/42" matches SMP
												// 42. Unparsable rows are skipped.
												if (smp.getSMPUid() == Long
														.valueOf(key[key.length - 1]))
													createVCVMProcess.this.mainframe.getDefaultTableModelSMP()
															.removeRow(i);
											} catch (Exception ex) {
											}
										}
										// The schedule table is cleaned in the same way, from last
										// row to first.
										for (int i = createVCVMProcess.this.mainframe.getDefaultTableModelScheduleVM()
												.getRowCount() - 1; i >= 0; i--) {
											try {
												String key[] = ((String) createVCVMProcess.this.mainframe.getDefaultTableModelScheduleVM()
														.getValueAt(
																i,
																createVCVMProcess.this.mainframe
																		.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)))
														.split("[/]");
												if (smp.getSMPUid() == Long
														.valueOf(key[key.length - 1]))
													createVCVMProcess.this.mainframe.getDefaultTableModelScheduleVM()
															.removeRow(i);
											} catch (Exception ex) {
											}
										}
									} catch (Exception ex) {
										// Any failure during deletion hides the progress and shows
										// the deletion error.
										ToolLib.log.debug("Del smp ", ex);
										mainframe.getProgressMessage()
												.setVisible(false);
										JOptionPane
												.showMessageDialog(
														mainframe,
														IFTParameter
																.getProperty("message_delSMPFailed"),
														IFTParameter
																.getProperty("message_title_error"),
														JOptionPane.ERROR_MESSAGE);
									} finally {

										createVCVMProcess.this.mainframe.getProgressMessage()
												.setVisible(false);
									}
									return this;
								}
							}.start();

							mainframe.getProgressMessage().setVisible(
									true);
							// Refreshes the scheduler pane; the return skips the normal update
							// below.
							mainframe.getSchedulerPane().initValue();
							return;
						}
					}
				}
			}
			// Reached when every new schedule is valid: schedules are reloaded and the pane is
			// refreshed.
			aScheduleMgr.updateSchedules();
			mainframe.getSchedulerPane().initValue();
		} catch (Exception ex) {
			// Any exception while adding or checking the schedule is only logged; the pair already
			// created stays.
			ToolLib.log.debug("Create volume copy schedule fail!!", ex);
		}
	}

	public static void main(String args[]){

	}
}
