package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

public class ToolLib{
	public static Logger log = Logger.getLogger("virtual_log");

	/**
	 * Perform Re-async action on the selected volume pairs.
	 *
	 * @param parent main frame
	 * @param smpList selected volume pairs
	 */
	public static void async(final MainFrame parent, final ArrayList smpList) {
		// Set when any selected pair's source pool reports zero available size. It does not stop
		// the operation; it only changes the text of the failure message at the end.
		boolean fAvailableSizeNotEnough = false;
		boolean needConfirmRemoteSpecialFunction = false;
		// Validation pass. Any pair that fails a check, or any declined confirmation, cancels the
		// whole batch before the worker starts, so no pair is touched.
		for (int i = 0; i < smpList.size(); i++) {
			SMP smp = (SMP) smpList.get(i);

			// Check it's split or not.
			if (smp.isVolumeCopy()
				|| (!smp.isAsyncVolPair()
				&& !smp.isVolSplit())) {
				JOptionPane.showMessageDialog(
						parent,
						IFTParameter
								.getProperty("message_SelectMultiLunAsyncOrSplitOffSync"),
						IFTParameter.getProperty("message_title_information"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// Check VP pair license enough or not.
			Device srcDevice	= null;
			Device dstDevice	= null;
			boolean isNeedPrompt = false;
			long remoteDeviceID2 = 0;
			long vpID = 0;
			
			srcDevice = smp.device;
			dstDevice = srcDevice;
			// A remote subsystem uid of 0 means there is none, so the target uid is tried next.
			remoteDeviceID2 = ToolLib.getRemoteSubsystemUid(parent, smp);
			if (remoteDeviceID2 == 0) {
				remoteDeviceID2 = ToolLib.getTargetUid(parent, smp);
			}
			
			VSMDeviceMgr srcDeviceMgr = ToolLib.getDeviceMgrByUid(parent, (int) smp.device.uid);
			VSMDeviceMgr dstDeviceMgr = ToolLib.getDeviceMgrByUid(parent, (int) remoteDeviceID2);
			if (dstDeviceMgr != null) {
				dstDevice = dstDeviceMgr.getDevice();
			}
			
			SMS sourceSLU = smp.getSrcSMS();
			if (sourceSLU != null) {
				vpID = sourceSLU.getAffLogicalMediaId();
			}
			
			// Across two subsystems, both managers must support remote async. On one subsystem,
			// only the mirror license of the source virtual pool is checked, and only when a pool
			// id was found.
			if (srcDevice.uid != dstDevice.uid) {
				if (!isSupportRemoteAsyncFunction(srcDeviceMgr)
					|| !isSupportRemoteAsyncFunction(dstDeviceMgr)) {
					isNeedPrompt = true;
				}
			}
			else {
				if ((vpID != 0) && !isSupportMirrorFunction(parent, vpID)) {
					isNeedPrompt = true;
				}
			}
			
			// Prompt user if any virtual pool license is not enough.
			if (isNeedPrompt) {
				String promptInfo = IFTParameter.getProperty("message_addPoolFailed_License_Expired");
				if (srcDevice.uid != dstDevice.uid) {
					promptInfo = IFTParameter.getProperty("message_addPoolFailed_License_Single");
				}
				JOptionPane.showMessageDialog(
						parent, 
						promptInfo, 
						IFTParameter.getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Check pool license or capacity enough or not.
			if (smp.isVolumeMirror() && !smp.isAsyncVolPair()) {
				// Only mirror pairs that are not yet async need the async count check.
				// checkAsyncCount shows its own message, so a failure just returns.
				boolean isSuccess = ToolLib.checkAsyncCount(
						parent, 
						srcDeviceMgr, 
						smp.getSrcSMS().getAffLogicalMediaId(),
						srcDevice.uid != dstDevice.uid);
				if (!isSuccess) {
					return;
				}
			}
			
			BAT	basicAS = null;
			basicAS = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
			SAS sourceSAS = basicAS.getOwnSAS();
			if(sourceSAS!=null && sourceSAS.getPoolAvailableSize()==0){
				fAvailableSizeNotEnough = true;
			}

			// if inband agent, does not need select flush information.
			if (!smp.device.getAgent().inband) {
				if ((basicAS != null) && basicAS.getFlushInformationAttribute().equals("")) {
					needConfirmRemoteSpecialFunction = true;
				}
			}
			
			// Check ReAsync is OK or not.
			String message = "";
			// Each known reason code maps to a warning text. Any other code, including success,
			// leaves the message empty and lets the pair pass.
			int reasonCode = smp.canDoOp("reAsync");
			switch (reasonCode) {
				case 15:
					message = IFTParameter.getProperty("message_NotSplitYetCannotAsync");
					break;
				case 4:
					message = IFTParameter.getProperty("message_SrcShutdownCannotSync");
					break;
				case 5:
					message = IFTParameter.getProperty("message_TargetShutdownCannotSync");
					break;
				case 12:
					message = IFTParameter.getProperty("message_ScheduledSync");
					break;
				case 18:
					message = IFTParameter.getProperty("message_SwitchedWantToSyncAgain");
					break;
				case 6:
					message = IFTParameter.getProperty("message_SrcSMSSizeTooLarge");
					break;
				case 8:
					message = IFTParameter.getProperty("message_DestSMSMapped");
					break;
				default:
					break;
			}

			long destSubsystemUid = getRemoteSubsystemUid(parent, smp);
			// The remote destination is only inspected when no warning is pending yet. A
			// destination manager that is not connected aborts at once.
			if (message.equals("") && destSubsystemUid != 0 && smp.device.uid != destSubsystemUid) {
				VSMDeviceMgr deviceMgr = getDeviceMgrByUid(parent, (int) destSubsystemUid);
				if (deviceMgr == null) {
					JOptionPane.showMessageDialog(
							parent,
							IFTParameter.getProperty("message_DestDeviceNotConnect"),
							IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				SMS destinationSMS = smp.getDestSMS();
				BAT basicDST = null;

				if ((destinationSMS != null)
					&& ((basicDST = deviceMgr.getDevice().getBATObject(destinationSMS.getAffLogicalMediaId())) != null))
				{
					if (basicDST.isMapped()) {
						message = IFTParameter.getProperty("message_DestSMSMapped");
					}
					else if (basicDST.getOwnSAS().isLDLVShutdown()) {
						message = IFTParameter.getProperty("message_TargetShutdownCannotSync");
					}
				}
			}
			
			if (!message.equals("")) {
				JOptionPane.showMessageDialog(
						parent,
						message,
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Confirm before syncing a pair whose role has not been switched back by sync yet.
			if (smp.getRoleSwitchSyncTimes() == 0) {
				if (0 != JOptionPane.showConfirmDialog(
						parent,
						IFTParameter.getProperty("message_ConfirmVPSwitchedSync").replace("#VP_ID#", smp.getName()),
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE))
				{
					return;
				}
			}
		}

		// if any selected pair need confirm that.
		if (needConfirmRemoteSpecialFunction) {
			if (0 != JOptionPane.showConfirmDialog(
					parent,
					IFTParameter.getProperty("message_confirmOutbandFlushVolume"),
					IFTParameter.getProperty("message_title_warning"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE))
			{
				return;
			}
		}
		// A final copy, so the anonymous worker can read the flag.
		final boolean flag=fAvailableSizeNotEnough;
		
		parent.showProgressMessage(IFTParameter
				.getProperty("message_AsyncIsInProgress"), 10);
		
		// The lock, flush and re-async steps run in the worker's construct. The progress dialog is
		// made visible only after start().
		new tool.SwingWorker() {
			public Object construct() {
				log.debug ("smpList " +smpList);
				// Find the host agents that lock the source volumes.
				ArrayList ftAgentList = getChosenHostFromList(parent, smpList, true);
				Agent inbandAgent = null;
				// A single chosen host that is null means no host was picked. The worker then
				// hides the progress bar and ends without doing anything.
				if (ftAgentList.size() == 1) {
					inbandAgent = (Agent) ftAgentList.get(0);
					if (inbandAgent == null) {
						// Hide windows progress bar.
						parent.getProgressMessage().setVisible(false);
						
						return this;
					}
				}
				log.debug ("inband host agent List " +ftAgentList);
					
				// Split selected volume pairs by outband or inband.
				SMP smp;
				ArrayList inbandList	= new ArrayList();
				ArrayList outbandList	= new ArrayList();
				// Pairs on an inband agent are locked through the chosen host agents. All others
				// are flushed through outband agents. Entries that are not SMP are skipped.
				for (int i = 0; i < smpList.size(); i ++ ) {
					Object obj = smpList.get(i);
					
					if (obj instanceof SMP) {
						if ((smp = (SMP) obj) != null && smp.device.getAgent().inband) {
							inbandList.add(smp);
						}
						else {
							outbandList.add(smp);
						}
					}
				}
				try {
					// Lock result for inband source volume.
					long[] lockResults	= new long[inbandList.size()];
					byte[][][] lockKeysByHost	= null;
					if (ftAgentList != null) {
						lockKeysByHost = new byte[inbandList.size()][ftAgentList.size()][];
					}
					else {
						lockKeysByHost = new byte[inbandList.size()][1][];
					}
					long[] setBASActive = new long[smpList.size()];
					boolean[] noSrcBasicAS = new boolean[smpList.size()];
					BAS[] targetBASs = new BAS[smpList.size()];
					BAT[] targetBATs = new BAT[smpList.size()];
					BAS[] takeSIBASs = new BAS[smpList.size()];
					String[] targetBASIds = new String[smpList.size()];
					String[] targetBATIds = new String[smpList.size()];

					// Prepare target BAS/BAT and pause sync for every selected pair.
					for (int i = 0; i < smpList.size(); i ++) {
						SMP	smpTemp = (SMP) smpList.get(i);
						try {
							checkAndReassignBrokenPair(parent, smpTemp);
							if (smpTemp.getDstSMSUid() == 0) {
								JOptionPane.showMessageDialog(
										parent,
										IFTParameter.getProperty("message_brokenPairNotRecovered"),
										IFTParameter.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);
								return this;
							}
						}
						catch (Exception e) {
							log.debug("Check and reassign broken pair ", e);
						}
						// -1 means "no active BAT". Re-async below runs only when setBASActive
						// replaces it.
						setBASActive[i] = -1;
						noSrcBasicAS[i] = smpTemp.getSrcBASForAsync() == null;
						int remoteSubsystemUid = getRemoteSubsystemUid(parent, smpTemp);
						VSMDeviceMgr remoteDeviceMgr = getDeviceMgrByUid(parent, remoteSubsystemUid);
						if (remoteSubsystemUid != 0 && remoteDeviceMgr == null) {
							JOptionPane.showMessageDialog(
									parent,
									IFTParameter.getProperty("message_CannotAsyncNotConnectedTarget"),
									IFTParameter.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);
							return this;
						}
						// A remote pair keeps its destination in remoteDstSMS when destinationSMS
						// is null.
						SMS destinationSMS = smpTemp.destinationSMS == null ? smpTemp.remoteDstSMS : smpTemp.destinationSMS;
						targetBATs[i] = smpTemp.getTargetBATForAsync();
						takeSIBASs[i] = smpTemp.getTargetBASForTakeSI();
						Device dstDevice;
						BAT dstBAT;
						if (remoteDeviceMgr != null) {
							dstDevice = remoteDeviceMgr.getDevice();
							log.debug("target vv id "
									+ Long.toHexString(smpTemp.getDestSMS().getAffLogicalMediaId()).toUpperCase());
							log.debug("BATs " + new ArrayList(dstDevice.dataManager.getEIObjects(23)));
							dstBAT = dstDevice.getBATObject(smpTemp.getDestSMS().getAffLogicalMediaId());
							// For a remote target, the async target BAT comes from the destination
							// volume's BAT on the remote device.
							targetBATs[i] = dstBAT.getBelongBATForVolPairAsync();
						}
						else {
							dstDevice = smpTemp.device;
							dstBAT = dstDevice.getBATObject(smpTemp.getDestSMS().getAffLogicalMediaId());
						}
						ArrayList snapshotBASList = dstBAT.getBelongBASForVirtualSnapshot();
						// If the destination belongs to a virtual snapshot BAS, the first such BAS
						// overrides the take-SI BAS.
						if (snapshotBASList.size() != 0) {
							takeSIBASs[i] = (BAS) snapshotBASList.get(0);
						}
						log.debug("Src device " + smpTemp.device.uid);
						log.debug("Target device " + dstDevice.uid);
						targetBASs[i] = smpTemp.getTargetBASForAsync();
						if (targetBATs[i] != null) {
							targetBASs[i] = targetBATs[i].getOwnBAS();
						}
						targetBASIds[i] = null;
						targetBATIds[i] = null;
						// Delete active target side BATs.
						if (targetBASs[i] != null) {
							ArrayList targetBATList = targetBASs[i].getBelongBAT();
							log.debug("Target BATList " + targetBATList);
							for (BAT bat : (ArrayList<BAT>) targetBATList) {
								// BATs that are inactive and were never activated (actual time <=
								// 0) are kept. All others are deleted, and a failed delete is only
								// logged.
								if (!bat.isActive() && bat.getActActualTime() <= 0) {
									continue;
								}
								try {
									delBATProcess(bat);
								}
								catch (Exception e) {
									log.debug("Del target side bat ", e);
								}
							}
						}
						try {
							// A target BAS is created only when none exists. The new BAS and BAT
							// ids, and the take-SI BAS id, are stored as pair attributes.
							if (targetBASs[i] == null) {
								targetBASs[i] = dstDevice.createAndGetBASForAsync(destinationSMS.getAffLogicalMediaId(), 9,
										dstDevice.getMaxBATPerBAS(), false, false);
								targetBASIds[i] = targetBASs[i].getBASIdString();
								log.debug("targetBAS_Async complete " + targetBASIds[i]);
								if (targetBASIds[i] != null && targetBASIds[i].length() != 0) {
									smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[15], targetBASIds[i]);
								}
							}
							if (targetBASs[i] != null) {
								targetBATs[i] = dstDevice.createAndGetBATForAsync(destinationSMS.getAffLogicalMediaId(), targetBASs[i], true);
								targetBATIds[i] = targetBATs[i].getBATIdString();
								log.debug("targetBAT_Async complete " + targetBATIds[i]);
								if (targetBATIds[i] != null && targetBATIds[i].length() != 0) {
									smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[19], targetBATIds[i]);
								}
							}
							if (takeSIBASs[i] != null) {
								smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[16], takeSIBASs[i].getBASIdString());
							}
						}
						catch (Exception e) {
							log.debug("Create bas bat for async ", e);
						}
						log.debug("Set sync pause ");
						// Sync is paused before the source volumes are locked or flushed.
						smpTemp.pauseSync();
						if (noSrcBasicAS[i]) {
							smpTemp.createBasBatForAsync(new boolean[]{true, true, false, false, false, false});
						}
						else {
							smpTemp.createBasBatForAsync(new boolean[]{true, true, false, false, false, false});
						}
					}

					// Becomes 0 if any lock, inband or outband, returns -1. The pairs are still
					// re-async'd, and only the final message differs.
					int ok = 1;
					// Set when a lock failed while the source volume is still mapped.
					int lockFailedOnMappedVolume = 0;
					String  msgLockFailed			= "";
					parent.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 20);
					// Deduplicates lock requests. The key covers agent, source SMS uid, LD/LV id
					// and partition tag, so a partition shared by several pairs is locked once per
					// agent.
					ArrayList uniqueKeyList = new ArrayList();
					BAT basicAS = null;
					// Lock every inband source volume.
					for (int i = 0; i < inbandList.size(); i ++) {
						SMP	smpTemp = (SMP) inbandList.get(i);
						lockResults[i]	= 0;

						if (smpTemp.sourceSMS == null) {
							lockKeysByHost[i][0] = null;
							continue;
						}
						
						smpTemp.device.getAgent();
						if (ftAgentList != null) {
							for (int j = 0; j < ftAgentList.size(); j ++) {
								Agent ftAgent = (Agent) ftAgentList.get(j);
								
								// Lock each partition only once per agent.
								String uniqueKey = ftAgent + "//" + smpTemp.getSrcSMSUid() + "/" + smpTemp.sourceSMS.getLdLvId() + "/" + smpTemp.sourceSMS.getPartitionTag();
								basicAS	= smpTemp.device.getBATObject(smpTemp.sourceSMS.getAffLogicalMediaId());
								Vector lockResultForHost;
								if (uniqueKeyList.contains(uniqueKey) == false) {
									uniqueKeyList.add(uniqueKey);
									System.err.println("Push unique key " + uniqueKey + " to list to lockVolume, and prevent multi-lock.");
									lockResultForHost = lockVolume(
										parent, 
										ftAgent, 
										smpTemp.getSrcSMSUid(), 
										smpTemp.sourceSMS.getLdLvId(),
										smpTemp.sourceSMS.getPartitionTag());
								}
								else {
									//If already locked this partition, can jump lock volume.
									lockResultForHost = new Vector();
									// A repeated key gets a synthetic result of status 0, no lock
									// key and an empty message. Only the first request holds the
									// real key.
									lockResultForHost.add(0);
									lockResultForHost.add(null);
									lockResultForHost.add("");
								}
								// Result layout: [0] is the status (-1 means failure), [1] is the
								// lock key bytes, [2] is the message text.
								lockResults[i]	= Long.parseLong(lockResultForHost.get(0).toString());
								if (lockResults[i] == -1) {
									ok = 0;
								}
								lockKeysByHost[i][j] = (byte[]) lockResultForHost.get(1);								
								// Only the first non-empty lock message is kept and reported.
								if(msgLockFailed.length() == 0){
									msgLockFailed = lockResultForHost.get(2).toString();
								}
								if((msgLockFailed.length() != 0) && basicAS.isMapped()) {
									lockFailedOnMappedVolume = 1;
								}
							}
						}
						else {
							lockKeysByHost[i][0] = null;
						}
					}
					// Cleared so the outband flush keys start from an empty set.
					uniqueKeyList.clear();

					ArrayList outbandFlush = new ArrayList();
					long[] outbandLockResults = new long[outbandList.size()];
					// Flush source volume before sync pair action.
					for (int i = 0; i < outbandList.size(); i ++) {
						SMP	smpTemp = (SMP) outbandList.get(i);
						
						BAT basicBAT = smpTemp.device.getBATObject(smpTemp.sourceSMS.getAffLogicalMediaId());
						
						String[] basicBATFlushInformation = basicBAT.getFlushInformation();
						byte[][] lockKeysOfFlush = new byte[basicBATFlushInformation.length][];
						for (int m = 0; m < basicBATFlushInformation.length; m ++) {
							// Each flush entry is "host,platform,port". Entries without exactly
							// three fields are skipped and keep a null lock key.
							String[] flushInformationArray = basicBATFlushInformation[m].split("[,]");
							lockKeysOfFlush[m] = null;
							if (flushInformationArray.length == 3) {
								String locateHostTmp = flushInformationArray[0];
								// EX: Return PhysicalDrive2.
								String portName = flushInformationArray[2];
								// Platform windows.
								if (BAT.parsePlatform(flushInformationArray[1]) == 0) {
									// Platform 0 means Windows. For example, port "2" becomes
									// \\.\PhysicalDrive2.
									portName = "\\\\.\\PhysicalDrive" + flushInformationArray[2];
								}
							
								Agent agentForFlush = (Agent) parent.agentListForFlush.get(locateHostTmp);
								if (agentForFlush != null) {
									// The third slash-separated field of the flush data is parsed
									// as hexadecimal. For example, "1f" gives 31.
									int flushParam = Integer.parseInt(getFlushData(locateHostTmp, flushInformationArray[1], flushInformationArray[2])
											.split("[/]")[2], 16);
									
									/*Agent Flush*/
									String lockKeyMapKey = agentForFlush + "//" + basicBAT + "//" + flushParam;
									Vector lockResultForHost;
									if (uniqueKeyList.contains(lockKeyMapKey) == false) {
										uniqueKeyList.add(lockKeyMapKey);
										System.err.println("Push unique key " + lockKeyMapKey + " to list to lockVolume, and prevent multi-lock.");
										lockResultForHost = lockVolume(
											parent, 
											agentForFlush, 
											basicBAT,
											portName);
									}
									else {
										//If already locked this agent flush, can jump lock volume.
										lockResultForHost = new Vector();
										lockResultForHost.add(0);
										lockResultForHost.add(null);
										lockResultForHost.add("");
									}
									
									outbandLockResults[i] = Long.parseLong(lockResultForHost.get(0).toString());
									lockKeysOfFlush[m] = (byte[]) lockResultForHost.get(1);
									
									if (outbandLockResults[i] == -1) {
										ok = 0;
									}
									
									if(msgLockFailed.length() == 0){
										msgLockFailed = lockResultForHost.get(2).toString();
									}		
									if ((msgLockFailed.length() != 0) && basicBAT.isMapped()) {
										lockFailedOnMappedVolume = 1;
									}
								}
								else {
									// With no flush agent for that host, the outband login text,
									// if any, becomes the reported message.
									if(msgLockFailed.length() == 0 && !ToolLib.getOutbandAgentLoginStr().equals("")){
										msgLockFailed = ToolLib.getOutbandAgentLoginStr();
									}	
									
									if ((msgLockFailed.length() != 0) && basicBAT.isMapped()) {
										lockFailedOnMappedVolume = 1;
									}
								}
							}
						}
						outbandFlush.add(lockKeysOfFlush);
					}
					parent.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 50);
					
					/*
					 * Set source BAS active and re-async.
					 */
					for(int i=0; i<smpList.size(); i++){
						SMP selectedSMP = (SMP)smpList.get(i);
						log.debug("BASs " + new ArrayList(selectedSMP.device.dataManager.getEIObjects(22)));
						BAS srcBAS = selectedSMP.getSrcBASForAsync();
						// The returned value is used as a BAT id. The BAT it names records the
						// source volume id and becomes the pair's source BAT.
						setBASActive[i] = srcBAS.device.setBASActive(
							srcBAS.getSASUid(),
							srcBAS.getBASUid(), 
							0,
							0);
						BAT activeBAT = srcBAS.device.getBATObject(setBASActive[i]);
						if(activeBAT!=null){
							activeBAT.setAttribute(
									dataServiceCode.virtualObjAttribute[17], 
									Long.toHexString(selectedSMP.sourceSMS.getAffLogicalMediaId()));
							//Replace BAT ID of source.
							selectedSMP.setAttribute(
									dataServiceCode.virtualObjAttribute[18], 
									activeBAT.getBATIdString());
						}
						selectedSMP.initAttribute();
						try {
							log.debug("Src BAT for Async " + selectedSMP.getSrcBATForAsync());
							log.debug("SAS " + selectedSMP.getSASIdString() + ",src " + selectedSMP.getSrcSMSIdString()
									+ ",smp " + selectedSMP.getSMPIdString());
							// Re-async runs only when a BAS was activated. A failure is only
							// logged, and the remaining pairs still run.
							if (setBASActive[i] != -1) {
								selectedSMP.reAsync(selectedSMP.getSrcBATForAsync(), null, true);
							}
						}
						catch (Exception e) {
							log.debug("Async command fail ", e);
						}
					}
					parent.showProgressMessage(IFTParameter.getProperty("message_AsyncIsInProgress"), 60);

					// Unlock inband source volumes.
					for (int i = 0; i < inbandList.size(); i ++) {
						SMP	smpTemp = (SMP) inbandList.get(i);
						if (ftAgentList != null) {
							for (int j = 0; j < ftAgentList.size(); j ++) {
								Agent ftAgent = (Agent) ftAgentList.get(j);
								try {
									unlockVolume(
										parent, 
										ftAgent, 
										smpTemp.getSrcSMSUid(),
										smpTemp.sourceSMS.getLdLvId(),
										smpTemp.sourceSMS.getPartitionTag(),
										lockKeysByHost[i][j]);
								}
								catch(Exception e){
									// Unlock failure is ignored.
								}
							}
						}
					}
					
					// Unlock flushed outband source volumes.
					for (int i = 0; i < outbandList.size(); i ++) {
						BAT basicBAT = null;
						String[] basicBATFlushInformation = null;
						SMP	smpTemp = (SMP) outbandList.get(i);
						basicBAT = smpTemp.device.getBATObject(smpTemp.sourceSMS.getAffLogicalMediaId());
						basicBATFlushInformation = basicBAT.getFlushInformation();
						byte[][] lockKeysOfFlush = (byte[][]) outbandFlush.get(i);
						for (int m = 0; m < basicBATFlushInformation.length; m ++) {
							String[] flushInformationArray = basicBATFlushInformation[m].split("[,]");
							Agent agentForFlush = (Agent) parent.agentListForFlush.get(flushInformationArray[0]);
							try {
								// Duplicate or failed flush locks have a null key and are not
								// unlocked. Here the port is parsed as a decimal int, not as the
								// device path used for locking.
								if (agentForFlush != null && lockKeysOfFlush[m] != null) {
									unlockVolume(
										parent, 
										agentForFlush,
										basicBAT,
										Integer.parseInt(flushInformationArray[2]),
										lockKeysOfFlush[m]);
								}
							}
							catch(Exception e){
								// Unlock failure is ignored.
							}
						}
					}
					parent.showProgressMessage(IFTParameter.getProperty("message_AsyncIsInProgress"), 80);
					
					// Test if need delete old BAS/BAT for async.
					for (int i = 0; i < smpList.size(); i ++) {
						SMP	smpTemp = (SMP) smpList.get(i);
						try {
							// Old async BAS/BAT are deleted only for pairs that already had a
							// source BAS before this run.
							if(!noSrcBasicAS[i]){
								deleteOldBasBatForAsync(parent, smpTemp);
							}
						}
						catch (Exception e) {
							log.debug("Del old bas bat for async ", e);
						}
						try {
							smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[9],
									"VolMirror Async:" + smpTemp.getSMPIdString());
						}
						catch (Exception e) {
							log.debug("SMP attribute ", e);
						}
					}
					// Close all outband login host agent.
					ArrayList fAgents = new ArrayList(parent.agentListForFlush.values());
					for(int i=0;i<fAgents.size();i++){
						Agent fAgent = (Agent)fAgents.get(i);
						try{
							fAgent.close();
						}
						catch(Exception e){
							log.debug("Close agent failed ",e);					
						}
					}
					parent.agentListForFlush.clear();
					parent.showProgressMessage(IFTParameter.getProperty("message_AsyncIsInProgress"), 99);
					// Hide windows progress bar.
					parent.getProgressMessage().setVisible(false);
					
					// On success, the lock message is appended only when a lock failed on a mapped
					// source volume.
					if(ok!=0){
						JOptionPane.showMessageDialog(
								parent,
								IFTParameter.getProperty("message_asyncSuccess") + (lockFailedOnMappedVolume != 0 ? " " + msgLockFailed : ""),
								IFTParameter.getProperty("message_title_information"),
								JOptionPane.INFORMATION_MESSAGE);
						return this;
					}
					
					// The pool-size notice takes precedence over the lock-failure message.
					String message = IFTParameter.getProperty("message_StartSyncFailed")
							+ (flag ? " " + IFTParameter.getProperty("message_checkPoolAvailableSize")
							: lockFailedOnMappedVolume != 0 ? " " + msgLockFailed : "");
					JOptionPane.showMessageDialog(
							parent,
							message,
							IFTParameter.getProperty("message_title_error"),
			                JOptionPane.ERROR_MESSAGE);
					return this;
				}
				catch (Exception e) {
					log.debug("Re-async failed ", e);
					parent.getProgressMessage().setVisible(false);
					JOptionPane.showMessageDialog(
							parent,
							IFTParameter.getProperty("message_StartSyncFailed"),
							IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return this;
				}
				finally {
					// Runs on every return, including the early ones, so the pane is always
					// refreshed.
					parent.getProgressMessage().setVisible(false);
					
					// Refresh/complete current device.
					completeTheSMSObjects(parent.deviceMgrList);
					parent.getVolumeMirrorPane().initDetail();
				}
			}
		}.start();

		parent.getProgressMessage().setVisible(true);
	}

}
