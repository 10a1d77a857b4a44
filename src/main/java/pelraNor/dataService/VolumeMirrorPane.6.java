package pelraNor.dataService;

import GalveFen.IftAreaPanel;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JOptionPane;
import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Panel listing volume mirror pairs, with handlers for async, auto mapping, pause/resume and role
 * switch.
 */
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {

    MainFrame parent;

    // Reacts to user actions on the volume mirror pane (async, auto-mapping, pause/resume and role switch).
    class Handler {

        public void async(ActionEvent evt) {
            // An empty selection does nothing.
            ArrayList smpS = getSelectedSMPs();
            if (smpS.size() <= 0) {
                return;
            }
            // All selected pairs must share one host before async runs.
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
         * Records this pair's source and target ids in a file on every agent of the source volume.
         * If the source is already listed under another pair, the user is asked before it is
         * overwritten.
         */
        public void enableTargetVolumeAutoMappingActionPerformed(ActionEvent evt) {
            SMS dstSMS = null;
            int dstSubsystemx = 0;
            boolean isHostConnected = true;
            // This text stays as the target field when the target SMS can't be resolved or is
            // online elsewhere without a host link back.
            String dstBAT = "target volume broken";
            String dstBATx = "";

            String detailString = new String("");
            SMP smp = getSelectedSMP();

            Device device = smp.device;
            // The local source SMS is preferred; the remote one is used only when there is no
            // local one.
            SMS srcSMS = smp.sourceSMS == null ? smp.remoteSrcSMS : smp.sourceSMS;
            BAT srcBAT = smp.device.getBATObject(srcSMS.getAffLogicalMediaId());
            String srcBAT_TV = srcBAT.getBATIdString();
            // Device id in upper-case hex, e.g. 4660 becomes "1234".
            String Slot1st = Integer.toHexString(device.deviceID).toUpperCase();
            detailString = "";

            // A local destination SMS is used directly. Otherwise it is looked up on the remote
            // subsystem's device manager, and it stays null if that manager is not found.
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
                BAT targetBAT = smp.device.getBATObject(dstSMS.getAffLogicalMediaId());
                if (targetBAT != null) {
                    // For the target id, a BAT on this device comes first, then any BAT found
                    // through the parent, and last the LD/LV id string of the SMS.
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
            if (!smp.getDstSMSSubsystemUidAttribute().equalsIgnoreCase("")) {
                // The subsystem uid attribute is parsed as a decimal string and written as
                // upper-case hex, so "255" becomes "FF". An empty attribute reuses the source
                // device id.
                Slot4th = Integer.toHexString(Integer.parseInt(smp.getDstSMSSubsystemUidAttribute())).toUpperCase();
            } else {
                Slot4th = Slot1st;
            }
            Slot5th = smp.getSMPIdString();
            // The detail line has five space-separated fields: source id, target id, SMP id,
            // source device hex, target subsystem hex. Example: "S T P 1234 FF" for deviceID 4660
            // and target attribute "255".
            detailString = new String(srcBAT_TV + " " + dstBAT + " "
                    + Slot5th + " " + Slot1st + " " + Slot4th);

            boolean needOverwrite = true;
            int pvIndex = 0;
            // Entries of the source pair map have the form "sourceBatId,smpId". Only the first
            // entry with a matching source id is handled. pvIndex must advance in step with the
            // loop so that set() replaces that same entry.
            for (Object o : getSrcPairMap()) {
                String[] pairs = o.toString().split(",");
                if (pairs[0].equalsIgnoreCase(srcBAT_TV)) {
                    int overwriteInt = JOptionPane.showConfirmDialog(parent,
                            IFTParameter.getProperty("message_volumemirror_overwritesrc"),
                            IFTParameter.getProperty("message_title_question"),
                            JOptionPane.YES_NO_OPTION);
                    // Declining keeps the existing pair file. needOverwrite stays false, so no new
                    // detail file is written below.
                    if (overwriteInt != JOptionPane.YES_OPTION) {
                        needOverwrite = false;
                        break;
                    } else {
                        //clear the old pair's file
                        try {
                            // Each agent of the source volume gets zero-length content for the old
                            // pair's file. The entry is then replaced in place. If an
                            // AgentException occurs, the entry is left as it was, the scan goes
                            // on, and srcTargetMap stays 0.
                            ArrayList agentListA = ToolLib.getAgentListByVV(parent, smp.sourceSMS.getSrcBAT());
                            Iterator itA = agentListA.iterator();
                            byte[] contentToWrite = new byte[0];
                            while (itA.hasNext()) {
                                Agent a = (Agent) itA.next();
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
            // Append only when no entry was replaced in place.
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
                        // Every agent of the source volume gets the detail line in the file named
                        // after this pair's SMP id.
                        a.writeFileExt("/recover/IFTHA" + smp.getSMPIdString(), detailString, 0, 1, 0);
                    }
                } catch (AgentException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Clears this pair's file on every agent of the source volume.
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
                    // Writing zero-length content to the pair's file on every agent of the source
                    // volume turns auto mapping off for this pair.
                    a.writeFileExt2("/recover/IFTHA" + smp.getSMPIdString(), contentToWrite, 0, 1, 0);
                }
            } catch (AgentException ex) {
                ex.printStackTrace();
            }
        }

        // <editor-fold defaultstate="collapsed" desc="Pause / Continue ">

        public void pauseResumeActionPerformed(ActionEvent evt) {
            // An empty table returns silently, before selection is checked.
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

            // Pausing or continuing depends on the current state. A pair that is neither syncing
            // nor paused is left as it is.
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
            // Each listed result code shows its warning and aborts. Any other value lets the
            // switch go on.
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
            // When a remote destination SMS exists, it replaces the local one; 0 is used if there
            // is neither.
            toTargetVv = smp.destinationSMS != null ? smp.destinationSMS.getAffLogicalMediaId() : 0;
            if (smp.remoteDstSMS != null) {
                toTargetVv = smp.remoteDstSMS.getAffLogicalMediaId();
            }
            toSourceVv = smp.sourceSMS != null ? smp.sourceSMS.getAffLogicalMediaId() : 0;
            final BAT targetVV = ToolLib.getBAT(parent, toTargetVv);
            final BAT srcVV = ToolLib.getBAT(parent, toSourceVv);
            ToolLib.log.debug("srcVV.getBelongBASForVirtualSnapshot() " + srcVV.getBelongBASForVirtualSnapshot());
            // A target volume that is still mapped blocks the switch.
            if (targetVV != null && targetVV.isMapped()) {
                JOptionPane.showMessageDialog(parent, IFTParameter.
                        getProperty("message_switchTargetMapped"),
                        IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // </editor-fold>
            parent.showProgressMessage(IFTParameter.
                    getProperty("message_VolumePairRoleSwitch"), 0);
            // The switch runs off the event thread. The checks above have already returned for
            // every blocking condition.
            new SwingWorker() {

                @Override
                public Object construct() {
                    SMP targetPair = null;
                    HashMap smpTimes = ToolLib.getSMPSchedule(parent, smp.getSMPUid());
                    try {
                        //resolve old target reference
                        final int dstDeviceUid = srcDevice.uid;
                        // The async attributes are read before the switch and written back to the
                        // switched pair afterwards.
                        final String OriginalTargetBAS_Async = smp.getTargetBASForAsyncAttribute();
                        final String OriginalTargetBAT_Async = smp.getTargetBATForAsyncAttribute();
                        final String OriginalSourceBAS_Async = smp.getSourceBASForAsyncAttribute();
                        final String OriginalSourceBAT_Async = smp.getSourceBATForAsyncAttribute();

                        String desID = "";

                        /*check host connection OK*/
                        final BAT targetBAT = targetVV;
                        Device dstDevice = targetBAT == null ? null : targetBAT.device;

                        // This is false when the target device is unknown, so a missing target BAT
                        // takes the cross-device path.
                        boolean masterAndSlaveTheSame =
                                dstDevice != null && srcDevice.uid == dstDevice.uid;
                        if (!masterAndSlaveTheSame) {
                            ArrayList mirrorEnclosureList = new ArrayList();
                            // The enclosure list is only filled when the target device comes from
                            // the device manager, so only then is the host channel check run.
                            if (dstDevice == null) {
                                VSMDeviceMgr dm = ToolLib.getDeviceMgrByUid(parent, smp.getDstSMSSubsytemUid());
                                dstDevice = dm.getDevice();
                                if (dstDevice != null) {
                                    mirrorEnclosureList.add(dstDevice);
                                }
                            }
                            if (mirrorEnclosureList.size() > 0 && dstDevice != null) {
                                // A non-empty result lists devices with a host channel problem.
                                // Only the first is reported, with its uid in hex, e.g. "ID 1A2B".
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
                                ToolLib.checkAndReassignBrokenPair(parent, smp);

                                long startTime = System.currentTimeMillis();
                                // Retry for up to five minutes, 30 s apart, until the refreshed
                                // pair has both a source and a target SMS uid. Exceptions here are
                                // swallowed and the loop tries again. The check below shows the
                                // failure message if the time runs out.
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

                            // After the source device drops the pair, it is reloaded from the
                            // target device under the same SMP uid. The pane values are then
                            // refreshed from the new state.
                            dstDevice.initAllSMSAndSMP();
                            targetPair = dstDevice.getSMPObject(id);
                            VolumeMirrorPane.this.initValue();
                        } else if (masterAndSlaveTheSame) {
                            targetPair = smp;
                        }
                        //Role switch
                        targetPair.switchSrcTarget();

                        ToolLib.log.debug("isMasterAndSlaveTheSame " + masterAndSlaveTheSame
                                + ", targetPair " + targetPair
                                + ", targetPair.device.uid " + targetPair.device.uid
                                + ", dstDeviceUid " + dstDeviceUid);
                        if (targetPair != null) {
                            if (!masterAndSlaveTheSame) {
                                targetPair.setAttribute(
                                        dataServiceCode.virtualObjAttribute[21],
                                        String.valueOf(dstDeviceUid));
                            }
                            try {
                                // A non-negative count clears the role switch sync times
                                // attribute, and a negative count sets it to "0".
                                if (targetPair.getRoleSwitchSyncTimes() >= 0) {
                                    targetPair.setAttribute(
                                            dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "");
                                } else {
                                    targetPair.setAttribute(
                                            dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                                            "0");
                                }
                                ToolLib.log.debug("srcVV.getBelongBASForVirtualSnapshot() " + srcVV.getBelongBASForVirtualSnapshot());
                                // An existing snapshot BAS for the source VV is reused; otherwise
                                // one is created.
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

                                // Attribute 16 is set only when the BAS id string is non-empty.
                                if (ss != null && ss.length() != 0) {
                                    targetPair.setAttribute(dataServiceCode.virtualObjAttribute[16], ss);
                                }
                            } catch (Exception e) {
                                ToolLib.log.debug("Reset SMP attribute ", e);
                            }
                        }
                        // This deletes the schedule entries read for the pair before the switch.
                        ToolLib.delSMPSchedule(parent, smpTimes);
                        initDetail();
                        parent.showProgressMessage(IFTParameter.
                                getProperty("message_VolumePairRoleSwitch"), 99);
                    } catch (Exception e) {
                        ToolLib.log.debug("Switch src and target ", e);
                        parent.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(parent, IFTParameter.
                                getProperty("message_switchSrcTargetFailed"), IFTParameter.getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return this;
                    } finally {
                        // This hides the progress dialog on every exit path, early returns
                        // included.
                        parent.getProgressMessage().setVisible(false);
                    }
                    return this;
                }
            }.start();
            // The dialog is shown after the worker starts. The worker's finally block hides it.
            parent.getProgressMessage().setVisible(true);
        }
        // </editor-fold>
    }
}
