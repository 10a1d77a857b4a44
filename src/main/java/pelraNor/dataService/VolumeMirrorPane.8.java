package pelraNor.dataService;

import GalveFen.IftAreaPanel;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import autoraidclass.snapshot.DBFlushException;
import autoraidclass.snapshot.SnapshotCmd;
import autoraidclass.snapshot.SnapshotException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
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
 * This panel shows volume mirror pairs and runs group actions on them. It reports text and GUI
 * updates through SetTextCall and NotifyGUIHandler.
 */
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {

    MainFrame parent;

    /**
     * Handler holds the action code of this panel. It reaches the main frame through parent for
     * dialogs, progress and device managers.
     */
    class Handler {

        /**
         * Starts an asynchronous re-sync of the selected mirror pairs after
         * checking their state and hosts; the lock, BAS/BAT and unlock steps
         * run in a background worker.
         */
        public void setGroupSyncActionPerformed(ActionEvent e) {
            // With no row selected, nothing happens and no message is shown. An empty pair list
            // after selection does show a message.
            if (parent.getVolumeMirrorPane().getJTableMirrorPair().getSelectedRow() == -1) {
                return;
            }
            // This is final because the background worker reads the same list after this method
            // returns.
            final ArrayList smpList = getSelectedSMPs();
            if (smpList.size() == 0) {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_setMirrorPairSelectFirst"),
                        IFTParameter.getProperty("message_title_information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // All selected pairs must belong to the same host, because the lock commands built
            // later are shared by every pair.
            if (!ToolLib.isSameHost(parent, smpList)) {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_NotTheSameHostCannotAsync"),
                        IFTParameter.getProperty("message_title_warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            ArrayList hostList = ToolLib
                    .getChosenHostFromList(parent, smpList, false);
            // A chosen-host list holding a single null entry ends the action. No worker is started
            // and the progress message is hidden.
            if (hostList.size() == 1
                    && hostList.get(0) == null) {
                parent.getProgressMessage().setVisible(false);
                return;
            }
            ToolLib.log.debug("inband host agent List " + hostList);
            // Every pair is checked before any work starts, and the first failing pair ends the
            // whole action. Nothing has been paused or locked yet at this point, so returning
            // needs no cleanup.
            for (Iterator i = smpList.iterator(); i.hasNext();) {
                SMP smp = (SMP) i.next();
                // Only pairs that are not volume copies and are either async or split qualify. A
                // single other pair in the selection rejects the whole group.
                if (!smp.isVolumeCopy()
                        && (smp.isAsyncVolPair() || smp
                        .isVolSplit())) {

                    // Only the codes listed below stop the pair, each with its own message. Any
                    // other code leaves msgStr empty and lets the pair go on to the remote checks.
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
                    // The remote target is checked only when the local check found nothing and the
                    // target lives on another subsystem. If that subsystem has no device manager,
                    // the check is skipped and the pair passes.
                    if (msgStr.equals("") && smp.device.uid != remoteGuid) {
                        VSMDeviceMgr dMgr = ToolLib.getDeviceMgrByUid(parent, remoteGuid);
                        if(dMgr!=null) {
                            SMS targetSMS = smp.getDestSMS();
                            BAT lm = null;
                            if (targetSMS != null
                                    && (lm = dMgr.getDevice().getBATObject(
                                    targetSMS.getAffLogicalMediaId())) != null) {
                                // A mapped target BAT blocks the sync before the target drive's
                                // shutdown state is looked at.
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
                    if (smp.isAsyncVolPair()) {
                        // The local destination SMS is preferred, and remoteDstSMS is used when it
                        // is null.
                        destSMS = (smp.destinationSMS == null) ? smp.remoteDstSMS
                                : smp.destinationSMS;
                        // The target device is consulted only when the destination reports 5 for
                        // operation 1. If no remote extent is found for its affinity id, the pair
                        // passes.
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
                                    // A mapped target logical drive or partition, or a mapped BAT,
                                    // blocks the sync before the drive's shutdown state is
                                    // checked.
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
                                // lockV holds one lock token per pair and per host, as
                                // lockV[pair][host]. By default each pair gets one slot. With
                                // supportMultiHost set to "true" it gets one slot per chosen host,
                                // so 3 pairs on 2 hosts give a 3 x 2 array. The lock and unlock
                                // loops index lockV[i][h] for every h below cmd.length, so the
                                // second dimension has to cover the number of commands.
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
                                    basLm[i] = -1;
                                    // This records whether the pair had no source BAS before this
                                    // run. It decides at line 508 whether the previous BAS/BAT set
                                    // is deleted after the re-sync.
                                    firstBasBat[i] = (smp.getSrcBASForAsync() == null);
                                    try {
                                        ToolLib.checkAndReassignBrokenPair(parent, smp);
                                        // After the reassign attempt, a destination SMS uid of 0
                                        // means the pair is still broken. Returning ends the
                                        // worker for all remaining pairs, but the finally block
                                        // still hides the progress message and refreshes the view.
                                        if(smp.getDstSMSUid() == 0) {
                                            JOptionPane.showMessageDialog(parent, IFTParameter
                                                    .getProperty("message_brokenPairNotRecovered"),
                                                    IFTParameter.getProperty("message_title_warning"),
                                                    JOptionPane.WARNING_MESSAGE);
                                            // This return sits inside the outer try, so the
                                            // finally block at line 608 still runs.
                                            return this;
                                        }
                                    } catch (Exception e) {
                                        ToolLib.log.debug("Check and reassign broken pair ", e);
                                    }
                                    if (hostList != null
                                            && IFTParameter
                                            .getSets("supportMultiHost")
                                            .equals("true")) {
                                        // One command per chosen host is built, and a slot stays
                                        // null when that host's agent is not inband. The same
                                        // array is rebuilt for every pair and set on each SMP, so
                                        // all pairs share the commands of the last build.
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
                                    // A target uid of 0 passes with no device manager, and the
                                    // local device is then used as target. A nonzero uid with no
                                    // connected manager aborts the whole worker.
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
                                        targetBAT[i] = smp
                                                .getTargetBATForAsync();
                                        Device dst = null;
                                        // With a connected remote manager, the target BAT is
                                        // replaced by the one that the remote device's BAT for the
                                        // destination SMS belongs to. Otherwise the pair's own
                                        // target BAT and the source device are kept.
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
                                        // When a target BAT is known, its owning BAS replaces the
                                        // pair's own target BAS, so BAS and BAT always come from
                                        // the same side.
                                        if (targetBAT[i] != null)
                                            targetBAS[i] = targetBAT[i]
                                                    .getOwnBAS();
                                        targetBASId[i] = null;
                                        targetBATId[i] = null;
                                        // The target side is rebuilt only once the previous sync
                                        // has completed. Otherwise the existing target BAS/BAT is
                                        // reused as found.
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
                                                    // Only BATs that are active or were ever activated
                                                    // (actual time above 0) are deleted. A failed delete
                                                    // is logged and the next BAT is tried.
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
                                                // A new target BAS is created only when none exists.
                                                // A new BAT is then created under whichever BAS is
                                                // present. Each non-empty id is stored on the pair
                                                // as an attribute.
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
                                                // A failure in creating the BAS or BAT is only
                                                // logged. The pair still goes on to pause, source
                                                // BAS/BAT creation and locking.
                                                ToolLib.log.debug("Create bas bat for async ", e);
                                            }
                                        }
                                        ToolLib.log.debug("Set sync pause ");
                                        // The pair is paused and its source BAS/BAT created before
                                        // the volume is locked, following steps 2 and 3 of the
                                        // listed order.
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
                                        // Locking happens only when the source device's agent is
                                        // inband. Otherwise no lock token is taken for this pair.
                                        if (smp.device.getAgent().inband) {
                                            for (int h = 0; h < cmd.length; h++) {
                                                // Every host gets its own try, so a failure on one
                                                // host is logged and reported without stopping the
                                                // lock for the other hosts or pairs.
                                                try {

                                                    ToolLib.log.debug("Lock volume ..." + h);

                                                    // The token returned by the lock is stored per pair
                                                    // and host, and the unlock loop hands it back
                                                    // unchanged. A null token only raises the
                                                    // filter-error dialog; the run still continues to
                                                    // activation and re-sync.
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
                                                        // Lock status codes select the dialog: 0xFFFE filter
                                                        // error, 0xFFFD flush failure, 0xFFFC file system
                                                        // locked, 0xFFFB flush timeout. Any other status is
                                                        // only logged.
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
                                // Progress moves to 30 after locking, 60 after re-sync, 80 per
                                // pair after cleanup and 90 at the end. The finally block hides it
                                // in every case.
                                parent
                                        .showProgressMessage(
                                                IFTParameter
                                                        .getProperty("message_AsyncIsInProgress"),
                                                30);
                                for (int i = 0; i < smpList.size(); i++) {
                                    SMP smp = (SMP) smpList.get(i);
                                    BAS baSAS = smp.getSrcBASForAsync();
                                    // Any exception here, outside the inner try, reaches the outer
                                    // catch. That stops the remaining pairs and shows the
                                    // start-sync-failed dialog.
                                    basLm[i] = baSAS.device.setBASActive(baSAS
                                            .getSASUid(), baSAS.getBASUid(),
                                            0, 0);
                                    // The id of the BAT just activated is stored on the pair
                                    // before initAttribute, so the reloaded attributes include it.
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
                                        // basLm starts at -1 for every pair, so reAsync is skipped
                                        // when setBASActive gives back -1.
                                        if (basLm[i] != -1)
                                            smp
                                                    .reAsync(smp
                                                            .getSrcBATForAsync(),
                                                            null, true);
                                        // The previous BAS/BAT set is removed only for pairs that
                                        // already had a source BAS before this run. For first-time
                                        // pairs there is nothing older to delete.
                                        if (!firstBasBat[i])
                                            ToolLib.deleteOldBasBatForAsync(
                                                    parent, smp);
                                    } catch (Exception e) {
                                        ToolLib.log.debug("Async command fail ",
                                                e);
                                    }
                                }
                                parent
                                        .showProgressMessage(
                                                IFTParameter
                                                        .getProperty("message_AsyncIsInProgress"),
                                                60);
                                // Unlocking runs only after every pair has been activated and
                                // re-synced, so each source volume stays locked from its lock call
                                // until the whole group has passed setBASActive and reAsync. This
                                // keeps steps 3 to 6 of the listed order across all pairs, not per
                                // pair.
                                for (int i = 0; i < smpList.size(); i++) {
                                    SMP smp = (SMP) smpList.get(i);
                                    // This uses the same inband test as the lock loop, so only
                                    // pairs that were locked are unlocked. Each lockV[i][h] is
                                    // paired with its own lock call.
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
                                                    // Unlock adds status 0xFFFF to the codes handled
                                                    // during locking. An IOException is only logged
                                                    // here.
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

                                    // clear old bas bat
                                    try {
                                        // Old source BAS/BAT cleanup runs after the pair is
                                        // unlocked. A failure is logged and does not stop the
                                        // remaining pairs.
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
                                        // The pair's name attribute is set only after unlock and
                                        // cleanup. A failure here is logged and skipped.
                                        smp.setAttribute(
                                                dataServiceCode.virtualObjAttribute[9],
                                                "VolMirror Async:" + smp.getSMPIdString());
                                    } catch (Exception e) {
                                        ToolLib.log.debug("SMP attribute ", e);
                                    }
                                }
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
                                // This runs on every exit from the worker, including early returns
                                // and failures. It hides the progress message, completes the SMS
                                // objects of all device managers and reloads the detail view.
                                parent.getProgressMessage().setVisible(false);
                                ToolLib.completeTheSMSObjects(parent.deviceMgrList);
                                initDetail();
                            }
                            return this;
                        }
                    }
                };
                worker.start();
                // The progress message is shown after the worker starts. The worker's finally
                // block hides it again.
                parent.getProgressMessage().setVisible(true);
            } catch (Exception e1) {
                // This catches failures only while the worker is being built and started. Failures
                // inside construct are handled by the worker's own catch.
                ToolLib.log.debug(e1);
                e1.printStackTrace();
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_StartSyncFailed"),
                        IFTParameter.getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
