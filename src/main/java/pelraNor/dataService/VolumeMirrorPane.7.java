package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import autoraidclass.Device;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import tool.SwingWorker;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.createVCVMProcess;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/*
 * The inner Handler responds to the pane's create, set name, delete and sync
 * actions for mirror pairs.
 */
public class VolumeMirrorPane extends
        IftAreaPanel implements SetTextCall, NotifyGUIHandler {

    MainFrame parent;

    class Handler {

        public void createVCActionPerformed(ActionEvent event) {
            new createVCVMProcess(parent, parent.filteredDeviceMgrList, true);
        }

        public void createVMActionPerformed(ActionEvent event) {
            new createVCVMProcess(parent, parent.filteredDeviceMgrList, false);
        }

        /**
         * Fills the editor dialog with the selected pair's name, comment, priority, type, recovery
         * mode and split timeout, then shows it.
         */
        public void setNameActionPerformed(ActionEvent event) {
            // An empty mirror pair table makes the action do nothing, with no message.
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

                // Integer division folds the priority into an index, so priorities 1 and 2 give 0,
                // 3 and 4 give 1, and 5 gives 2.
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
         * Asks for confirmation, then deletes the selected pair and its schedule on a background
         * worker, reporting success or failure.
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
            final SAS pool = smp.getOwnSAS();
            // A pair that cannot be deleted yet is refused before any confirmation is shown.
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
            // A final copy is kept so the anonymous worker can read the pair.
            final SMP fsmp = smp;
            // The schedule is read before the pair is deleted and is removed only after the delete
            // returns 0. A failed delete leaves the schedule in place.
            final HashMap scheduleMap = ToolLib.getSMPSchedule(parent,
                    smp.getSMPUid());
            // The warning text depends on whether the pair has a schedule.
            String msg = ToolLib.isSMPHasSchedule(parent, smp.getSMPUid()) ?
                IFTParameter.getProperty("message_deleteVPWithSchedule") :
                IFTParameter.getProperty("message_deleteVP");

            int n = JOptionPane.showConfirmDialog(parent, msg,
                    IFTParameter.getProperty("message_title_question"),
                    JOptionPane.YES_NO_OPTION);
            // 0 is the Yes answer of the confirm dialog. No, or closing the dialog, does nothing.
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
                                    // A return of -100 only hides the progress dialog and shows no
                                    // error. Every other nonzero return gets a failure message,
                                    // which also mentions migration when the pool is migrating.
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
                                // The finally block below still hides the progress dialog after
                                // this return.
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
         * Checks the selected pair's state, licences and schedules, then resyncs it on a
         * background worker. Each refusal ends the action with a dialog or a silent return.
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
            // The reSync check result picks the warning. Codes 4 to 8 and 18 each have their own
            // message.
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

            // Only the result codes handled in the switch stop the sync here. Any other nonzero
            // code has an empty message and lets the sync go ahead.
            if (result != 0 && !message.equals("")) {
                JOptionPane.showMessageDialog(parent, message, IFTParameter
                        .getProperty("message_title_warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            // When the role-switch sync count is 0, an extra confirmation is required. Any answer
            // but Yes, including closing the dialog, cancels.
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
            // Volume copies are rejected only after the confirmations above have already been
            // shown.
            if (smp.isVolumeCopy()) {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_volumeCopySelectFirst"),
                        IFTParameter.getProperty("message_title_warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            boolean onSingle = false;

            Device srcDevice = smp.device;
            // The destination defaults to the source device, so the pair counts as local unless a
            // target manager is found.
            Device dstDevice = srcDevice;
            long tarSubsystemUid = ToolLib.getRemoteSubsystemUid(parent,
                    smp);

            // A remote subsystem uid of 0 falls back to the pair's target uid.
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
            // This stays 0 when there is no source SMS, which skips the local mirror check below.
            long supportMirrorType = 0;
            if (smsObj != null) {
                supportMirrorType = smsObj.getAffLogicalMediaId();
            }
            // A remote pair needs remote sync support on both managers. A local pair is checked
            // for the mirror function only when the source SMS gave a nonzero media id.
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

            // Only async pairs pass the sync count check, and a failed check ends the action here
            // without a message from this method.
            if (smp.isAsyncVolPair()) {
                if (!ToolLib.checkSyncCount(parent, srcMgr, supportMirrorType,
                    srcDevice.uid != dstDevice.uid)) {
                    return;
                }
            }

            // The progress dialog starts at 0 before the worker runs, and the worker moves it to
            // 30 and then 50.
            parent.showProgressMessage(IFTParameter
                    .getProperty("message_SyncIsInProgress"), 0);
            SwingWorker swingWorker = new SwingWorker() {
                public Object construct() {
                    // The old schedule is captured before any command, so it can be deleted after
                    // the resync.
                    HashMap oldSchedMap = ToolLib.getSMPSchedule(parent, smp
                            .getSMPUid());
                    try {
                        boolean isAsync = smp.isAsyncVolPair();
                        boolean isReSyncCommandSuccess = true;
                        ToolLib.checkAndReassignBrokenPair(parent, smp);

                        ToolLib.log.debug("Device "+smp.device.uid+", "+ new ArrayList(smp.device.dataManager.getEIObjects(32)));

                        // A destination SMS uid of 0 after the reassign attempt means the pair is
                        // still broken, so the sync stops with a warning.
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
                            // Only volume mirrors get a command. A synchronous pair is resynced
                            // only when it is split. An async pair is paused and then resynced
                            // only when its sync is complete and not running. In any other state
                            // no command is sent, but the steps below still run.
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
                        // The attribute is written even when the resync command failed.
                        smp.setAttribute(
                            dataServiceCode.virtualObjAttribute[9],
                            "VolMirror Sync:"
                                + smp.getSMPIdString());
                        // Async cleanup and the split timeout default apply only after a
                        // successful command, and the timeout only when it is unset (-1).
                        if (isAsync && isReSyncCommandSuccess) {
                            ToolLib.delAllBasBatForAsync(parent, smp);
                            if (smp.getAdaptiveSplitTimeout() == -1) {
                                ToolLib
                                        .log
                                        .debug("Set adaptive split timeout as 30 secs");
                                smp.setAdaptiveSplitTimeout(1);
                            }
                        }
                        // The schedule captured before the resync is deleted whether or not the
                        // command succeeded.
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

    } // end of class Handler

} // end of class VolumeMirrorPane
