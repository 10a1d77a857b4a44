package pelraNor.dataService;

import GalveFen.IftAreaPanel;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JOptionPane;
import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {
   
    MainFrame parent;      
       
    class Handler {

        /**
         * Splits exactly one selected mirror pair. Volume-copy pairs are refused. The source
         * volume is locked on every chosen in-band host and on every out-of-band flush agent
         * before the split, and unlocked afterwards.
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
                    BAT bat = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
                    // An out-of-band pair whose BAT has an empty flush-information attribute needs
                    // a warning confirmation first. Any answer other than Yes (0) cancels the
                    // split.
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
                    
                    ArrayList hostList = ToolLib.getChosenHostFromList(parent, smpList, true); 
                    ToolLib.log.debug("inband host agent List " + hostList);
                    // A host list holding a single null entry is taken as no choice. The progress
                    // message is hidden and nothing is locked or split.
                    if ((hostList.size()==1) && (hostList.get(0)==null)){
                        parent.getProgressMessage().setVisible(false);
                        return this;
                    }

                    ToolLib.log.debug("inband host agent List " + hostList);
                    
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
                    
                    // One row per in-band pair and one token slot per chosen host, so 2 pairs and
                    // 3 hosts give 2 x 3 slots. With no host list each pair keeps one null slot.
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
                        // Each host's lock overwrites this status. A -1 from any host clears
                        // allOpComplete at once, so a later success cannot hide it.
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
                                
                                  // The lock result holds the status at index 0, the unlock token
                                  // at 1 and the volume name at 2.
                                  Vector lockResult = ToolLib.lockVolume(parent, agt, smp.getSrcSMSUid(), smp.sourceSMS.getLdLvId(), smp.sourceSMS.getPartitionTag());
                                  inbandOpStatus[i] = Long.parseLong(lockResult.get(0).toString());
                                  if (inbandOpStatus[i] == -1) {
                                      allOpComplete = false;
                                  }
                                  
                                  hostVVToken[i][j] = (byte[]) lockResult.get(1);                              
                                  // Only the first non-empty volume name is kept; later lock
                                  // results never replace it.
                                  if (sourceVolName.length() == 0) {
                                      sourceVolName = lockResult.get(2).toString();
                                  }

                                  // bIsBATExist decides whether the volume name is appended to the
                                  // final message. It needs both a known name and a mapped BAT.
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
                        String[] flushInfo = bat.getFlushInformation();
                        byte[][] token = new byte[flushInfo.length][];
                        for (int j = 0; j < flushInfo.length; j++) {
                            // Each flush entry is "agent,platform,disk". Entries without exactly
                            // three fields are not locked and keep a null token.
                            String[] info = flushInfo[j].split("[,]");
                            token[j] = null;
                            if (info.length == 3) {
                                String diskLogStr = info[2];
                                // platform 0 addresses the disk by its physical drive path
                                if (BAT.parsePlatform(info[1]) == 0) {
                                    diskLogStr = "\\\\.\\PhysicalDrive" + info[2];
                                }
                    
                                // Flush agents are looked up by the first field. With no agent the
                                // volume is not locked, and only the login string may supply the
                                // name.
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
                        // The token array is stored at the pair's index so the unlock step can
                        // read it back with the same index.
                        flushVolToken.add(i, token);
                    }
                    
                    // Every pair is split even if a lock failed; lock failures only change the
                    // final message. A failed split is logged, and the remaining pairs are still
                    // split.
                    for (int i = 0; i < smpList.size(); i++) {
                        Object o = smpList.get(i);
                        if (o instanceof SMP) {
                            SMP smp = (SMP) o;
                            try {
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
                            // The null-token check skips entries that were never locked, including
                            // malformed ones, before info[2] is parsed.
                            if ((agent != null) && (token[j] != null)){
                                try {
                                    // Unlock passes the disk number from the third field, not the
                                    // drive path used for the lock.
                                    ToolLib.unlockVolume(parent, agent, bat, Integer.parseInt(info[2]), token[j]);
                                } catch (Exception ex) {
                                    //no need to do anything here
                                }
                            }
                        }
                    }
                    
                  
                    // Iterates over a copy of the agents. A failed close is logged and the rest
                    // are still closed. The map is then emptied so a later flush does not reuse a
                    // closed agent.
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
            // The worker hides the progress message on every path where it finishes its work.
            worker1.start();
            parent.getProgressMessage().setVisible(true);

        }

        /**
         * Unassigns the destination volume of the selected pair. Optionally deletes the pair, then
         * splits it off if it is not split yet.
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
            // The destination BAT comes from destinationSMS when possible, otherwise from
            // getDestSMS().
            if (tmpSMP.destinationSMS != null){
                bat = ToolLib.getBAT(parent, tmpSMP.destinationSMS.getAffLogicalMediaId());
            }

            if (bat == null)  {
                bat = ToolLib.getBAT(parent, tmpSMP.getDestSMS().getAffLogicalMediaId());
            }
            destBat = bat;
            ExtendedHostInfo hostInfo = destBat.device.getMeHostInfo(destBat.getBATUid());

            //destination volume assigned?
            final boolean bIsAssigned = (hostInfo != null);
            final VSMDeviceMgr dm;
            final Device remoteDevice = destBat.device;

            SMS sms = ToolLib.getSMS(parent, destBat.getBATUid());
            boolean fDelSMP = false;
            boolean bDestSMS = sms.isDestSMS();

            final boolean needToSplitOff;

            //source volume of the pair unknown?
            needToSplitOff = tmpSMP.getSrcSMSUid()==0;
            boolean fHostInfoExist=false;

            // The remote host counts as found only when a device manager exists for the host
            // info's subsystem uid.
            if ((hostInfo != null) && ((dm = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid())) != null)) {
                fHostInfoExist = true;
            }

            //should delete the mirror pair?
            final boolean needToDelPair;

            parent.setIftCursor(false);
            // Every confirmation below cancels the whole operation unless the answer is Yes (0).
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

            // Deleting the pair is offered only for a destination SMS of a pair that is not an
            // incremental recovery pair. Declining cancels the unassign as well.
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
       
                          // The pair is deleted only when deletion was chosen and the unassign was
                          // confirmed. A result of -100 stops the operation.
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
                           if (hostInfo != null && ((dm = ToolLib.getDeviceMgrByUid(parent,
                                   hostInfo.getHI_subsystemUid())) != null)) {
                               dvc = dm.getDevice();
                           }
                           // dvc stays null when the host's device manager cannot be found. A
                           // non-zero result shows an error and stops.
                           if (ToolLib.unAssignVV(parent, dvc, remoteDevice, destBat
                                   .getBATUid(), true, false) != 0){
                               JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_unasignVolFailed"),
                                       IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                               return this;
                           } else {
                               // Polls every 10 s. The limit is checked before each decrement, so
                               // it runs at most 19 polls, about 190 s. A failed poll still uses
                               // up its 10 s of the budget.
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
                       // Nothing is split when the target was not assigned or no SMS was found for
                       // the destination BAT.
                       if (!bIsAssigned || sms == null) {
                           return this;
                       } else if ((tmpSMP != null) && !tmpSMP.isVolSplit()) {
                           try {
                               // Passes true when the source volume is unknown (uid 0).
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
         * Opens the map dialog for the source volume when bSMPSelected is true, and for the
         * destination volume otherwise.
         */
        public void mapSourceActionPerformed(ActionEvent evt, int rowCount, boolean bSMPSelected) {
              
            BAT bat;
            SMS sms;

            // An empty pair table does nothing.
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
                // The destination BAT is looked up as in unassignTargetActionPerformed:
                // destinationSMS first, then getDestSMS().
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
                // The source BAT is taken from the selected device first and looked up through the
                // parent only if missing.
                bat = device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
                if (null == bat) {
                    bat = ToolLib.getBAT(parent, smp.sourceSMS.getAffLogicalMediaId());
                }
            }

            boolean needAskMap = (bat == null);

            MapInformation mapInformation = parent.getMapInformation();

            // Virtual volumes open the map dialog as VV, all others as SI.
            MapInformation.MapInfoTargetType selectType =
                    bat.isVirtualVolume()
                            ? MapInformation.MapInfoTargetType.VV
                            : MapInformation.MapInfoTargetType.SI;
            
            mapInformation.showIt(bat.device, selectType, bat);
            
        }  
    }
}
