package pelraNor.utl;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.Channel;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.PAGE18;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class ToolLib {
    public static Logger log = Logger.getLogger("virtual_log");

    /** @return -1 fail  -2 timeout */
    public static int unAssignVV(MainFrame mf, Device devMaster, Device devSlave, long batId,
        boolean needToPoll, boolean needToPollMaster) {

        // Returns 0 when the slave reports the BAT as not assigned remotely or lacks media extent
        // access, -4 when master polling is asked for without a master, -7 when master and slave
        // are the same device, -1 when an unset fails, -2 or -3 when the slave poll ends with the
        // pool offline or the SMP still bound to both SMS, and -5 or -6 when the master still
        // shows the pool or a remote extent.
        if (false == devSlave.isVVAssignedRemote(batId)) {
            return 0;
        }

        if (true == needToPollMaster && null == devMaster) {
            log.debug("Master Device not specified ");
            return -4;
        }

        if (null != devMaster && devMaster.uid == devSlave.uid) {
            log.debug("Master device uid == Slave device uid");
            return -7;
        }

        SMS sms = null;
        SMP smp = null;
        long smpUid = 0;
        // smpUid stays 0 without a master or without an SMS or SMP for this BAT, and 0 then means
        // no SMP is waited on below.
        if (null != devMaster && null != (sms = devMaster.getSMSByBATUid(batId))) {
            if (null != (smp = sms.getSMP())) {
                smpUid = smp.getSMPUid();
            }
        }

        log.debug("SMP ID: " + Long.toHexString(smpUid).toUpperCase());

        // retValue keeps only the last failure code set below, while retDes collects a note for
        // each failure.
        int retValue = 0;
        String retDes = "";

        BAT batSrc = devSlave.getBATObject(batId);

        // oriBat's id is matched against media extents as well as batSrc's, and on the master both
        // its pool extent and its remote extent are tracked.
        BAT oriBat = batSrc.getBelongBATForCreateSAS();
        long oriBatId = 0;

        log.debug("un-assign vv " + batSrc);

        if (null != oriBat) {
            log.debug("un-assign bat for sc " + oriBat);
            oriBatId = oriBat.getBATUid();
        }

        if (null == batSrc) {
            return -1;
        }

        SASMediaExtent sasMe = null;
        long sasUid = 0;
        // sasUid is looked up only when master polling is asked for; 0 means the slave poll does
        // not wait for a pool to come online.
        if (true == needToPollMaster) {
            if (null != devMaster && null != oriBat) {
                sasMe = devMaster.getSASMeObjectByMedaID(oriBat.getBATUid());
                log.debug("Device: " + devMaster.uid + ", me " + sasMe);
                if (null != sasMe) {
                    sasUid = sasMe.getSASUid();
                }
            }
        }

        log.debug("sasCreatedByVV " + Long.toHexString(sasUid).toUpperCase());

        // un-assign by virtualization
        if (true == devSlave.supportMediaExtentAccess) {
            if (true == devSlave.isVVAssignedRemote(batSrc.getBATUid())) {
                try {
                    // Refresh failures are only logged, and the steps below then work on whatever
                    // extent list is cached.
                    devSlave.initAllMediaExtentId();
                    log.debug(
                        "Device: " + devSlave.uid + ", MEDIA_EXTENT_IDENTIFIER "
                            + new ArrayList(devSlave.dataManager.getEIObjects(42)));
                    log.debug(
                        "Device: " + devSlave.uid + ", MEDIA_EXTENT_HOST_INFO "
                            + new ArrayList(devSlave.dataManager.getEIObjects(43)));

                } catch (Exception e) {
                    log.debug("Init All MediaExtentId fail ", e);
                }

                try {
                    devMaster.initRemoteMediaExtents();
                    log.debug(new StringBuilder().append("Device: ").append(devMaster.uid)
                        .append(", Remote Media Extent ")
                        .append(new ArrayList(devMaster.dataManager.getEIObjects(41)))
                        .toString());
                } catch (Exception e) {
                    log.debug("Init All RemoteDisk fail ", e);
                }

                ArrayList meIds = devSlave.dataManager.getEIObjects(42);

                MediaExtentId meId = null;

                if (true == devSlave.isVVAssignedRemote(batSrc.getBATUid())) {
                    for (int i = 0; i < meIds.size(); i++) {
                        meId = ((MediaExtentId) meIds.get(i));

                        log.debug("meId.getSubsystemUid() " + meId.getSubsystemUid());
                        log.debug("meId.getMediaExtentVolumeId() " + meId.getMediaExtentVolumeId());
                        // Every extent whose volume id is batSrc's or oriBat's is unset, not only
                        // the first. A failed unset marks -1 and the loop goes on.
                        if (meId.getMediaExtentVolumeId() != batSrc.getBATUid()
                            && (null == oriBat || meId.getMediaExtentVolumeId() != oriBat.getBATUid())) {
                            continue;
                        }

                        log.debug("Un-assign VV " + meId);
                        try {
                            devSlave.unSetMediaExtendedHostInfo(meId.source);
                        } catch (Exception e) {
                            log.debug("Un Assign fail ", e);
                            retValue = -1;
                            retDes += ",Un-assign fail ";
                        }
                    }
                }

                // Slave poll runs every 5 s on a 300000 ms budget and leaves once timeout < 0,
                // that is after at most 61 rounds (about 305 s). It also leaves when the pool is
                // online, or no pool is tracked (sasUid 0), and either no SMP is tracked or the
                // tracked SMP has cleared its source or destination SMS. A tracked SMP that is no
                // longer found does not end the wait; only the timeout does.
                if (true == needToPoll) {
                    long timeout = 5 * 60 * 1000;
                    SMP curSmp = null;
                    SAS curSas = null;

                    // poll until the SAS is back online and the SMP is released, or the time is up
                    while (false == (

                    ((0 != sasUid && null != curSas && true == curSas.isOnline())
                        && ((0 == smpUid && null == curSmp)
                            || 0 != smpUid && null != curSmp
                            && (0 == curSmp.getDstSMSUid() || 0 == curSmp.getSrcSMSUid())))
                        || timeout < 0
                        || (0 == sasUid && ((0 == smpUid && null == curSmp)
                            || 0 != smpUid && null != curSmp && (0 == curSmp.getDstSMSUid() || 0 == curSmp.getSrcSMSUid())))
                        || timeout < 0)) {
                        try {
                            try {
                                Thread.sleep(5 * 1000);
                            } catch (Exception e) {

                            }
                            devSlave.initAllSASs();
                            curSas = batSrc.getBelongSAS();

                            if (0 != smpUid) {
                                devSlave.initAllSMSAndSMP();
                                curSmp = devSlave.getSMPObject(smpUid);
                            }

                            log.debug("Polling SAS " + curSas + ", SMP " + curSmp + ", time " + timeout);

                            timeout -= 5 * 1000;
                        } catch (Exception e3) {
                            log.debug("Polling SAS ", e3);
                            timeout -= 5 * 1000;
                        } finally {
                        }

                    }

                    if (0 != sasUid && (null == curSas || false == curSas.isOnline())) {
                        retValue = -2;
                        retDes += ",Un-assign and polling SAS fail ";
                    }

                    // -3 when the tracked SMP still has both its source and destination SMS; it
                    // overrides -2.
                    if (null != curSmp && (0 != curSmp.getDstSMSUid() && 0 != curSmp.getSrcSMSUid())) {
                        retValue = -3;
                        retDes += ",Un-assign and polling origin SMP fail ";
                    }

                }

                // Master poll waits up to 5 minutes for the pool and the remote extents to
                // disappear. The budget is charged in finally, so a round that throws still costs
                // 5 s even though it skips the sleep.
                if (true == needToPollMaster && null != devMaster) {
                    SAS curOnMasterSas = null;
                    RemoteMediaExtent rme = null;
                    RemoteMediaExtent prevRme = null;
                    long timeout = 5 * 60 * 1000;

                    while (true) {
                        try {
                            if (0 != sasUid) {
                                devMaster.initAllSASs();
                            }
                            devMaster.initAllSMSAndSMP();
                            devMaster.initRemoteMediaExtents();
                            curOnMasterSas = devMaster.getSASObject(sasUid);
                            log.debug("Polling Master SAS " + curOnMasterSas + ", time " + timeout);
                            log.debug("Remote Media Extent "
                                + new ArrayList(devMaster.dataManager.getEIObjects(41)));
                            // Precedence is (sasUid set && pool gone && no extent for batId && no
                            // extent for oriBatId) || timeout < 0. Because && short-circuits,
                            // prevRme is only refreshed once rme is null.
                            if (0 != sasUid && null == curOnMasterSas
                                && null == (rme = devMaster.getRemoteMeByAffId(batId))
                                && null == (prevRme = devMaster.getRemoteMeByAffId(oriBatId)) || timeout < 0) {
                                break;
                            }
                            // Without a pool to wait on, only the extent for batId matters.
                            if (0 == sasUid && null == (rme = devMaster.getRemoteMeByAffId(batId)) || timeout < 0) {
                                break;
                            }

                            try {
                                Thread.sleep(5 * 1000);
                            } catch (Exception e) {

                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } finally {
                            timeout -= 5 * 1000;
                        }

                    }

                    if (null != curOnMasterSas) {
                        retValue = -5;
                        retDes += ",Un-assign and polling SAS fail ";
                    }

                    // rme and prevRme hold the last polled values, so a leftover extent for either
                    // BAT gives -6, overriding -5.
                    if (null != rme || null != prevRme) {
                        retValue = -6;
                        retDes += ",Un-assign and polling remote disk fail ";
                    }
                    log.debug("SASs " + new ArrayList(devMaster.dataManager.getEIObjects(20)));
                    log.debug("SMPs " + new ArrayList(devMaster.dataManager.getEIObjects(32)));
                    log.debug("RDisks " + new ArrayList(devMaster.dataManager.getEIObjects(41)));
                }

                log.debug("unassign fail " + retValue + ", retStr " + retDes);

                return retValue;
            }
        }

        return 0;
    }

    public static void unAssignLd(MainFrame mf, LogicalDrive ld) throws AgentException, EIException {

        // Unsets host info on the first extent of this LD whose unset succeeds; a failed unset
        // moves on to the next matching extent. Refresh errors propagate to the caller.
        Device devSlave = ld.device;

        devSlave.initAllMediaExtentId();
        MediaExtentId meId = null;
        ArrayList ids = new ArrayList(devSlave.dataManager.getEIObjects(42));

        for (int i = 0; null != ids && i < ids.size(); i++) {
            meId = ((MediaExtentId) ids.get(i));

            if (meId.getLdLvId() != ld.getLogicalDriveID()) {
                continue;
            }

            try {
                devSlave.unSetMediaExtendedHostInfo(meId.source);
            } catch (Exception e) {
                log.debug("Unassign LD ", e);
                continue;
            }

            break;
        }
    }

    public static Object assignLdToRemote(MainFrame mf, Device devMaster, Device devSlave, LogicalDrive ld,
        boolean showError) throws AgentException, EIException {

        // Returns null on missing arguments, missing media extent access, an LD already mapped to
        // another subsystem, a failed assignment or a scan timeout. Returns ld when no polling is
        // needed, otherwise the remote extent found on the master.
        if (null == devMaster || null == devSlave || null == ld) {
            return null;
        }

        if (false == devMaster.supportMediaExtentAccess || false == devSlave.supportMediaExtentAccess) {
            return null;
        }

        RemoteMediaExtent newRMe = null;

        try {
            devSlave.initPeripheralDevice();
        } catch (Exception e) {
            log.debug("initControllerPagesData failed ", e);
        }

        long ldId = ld.getLogicalDriveID();
        int partIdx = 0;
        // Only partition 0 is assigned, and its tag picks the extent to set.
        int partTag = devSlave.getPartitionTag(ldId, partIdx);

        boolean isSlavePrimary = 1 == devSlave.getControllerSlot();
        log.debug("devSlave.getControllerSlot() " + devSlave.getControllerSlot() + ", 0 indicates Primary in slot A");
        log.debug("ld.getAssignController() " + ld.getAssignController() + ", 0 indicates LD assign slot A");
        log.debug("primaryInSlotB " + isSlavePrimary);
        // True when the LD is assigned to the slot that is not the primary: slot A (0) with the
        // primary in slot B, or another slot with the primary in slot A.
        boolean needResetDevSlave = 0 == ld.getAssignController() ? isSlavePrimary : !isSlavePrimary;
        log.debug("pollingSlave " + needResetDevSlave);
        try {
            devSlave.initPeripheralDevice();
        } catch (Exception e1) {
            log.debug("initPeripheralDevice failed ", e1);
        }

        boolean needResetMasterDev = (devMaster.uid != devSlave.uid) ? true : false;

        boolean slaveFailBackComplete = 0x12 == devSlave.getRedundantStatus();

        devSlave.initAllMediaExtentId();
        ArrayList ids = new ArrayList(devSlave.dataManager.getEIObjects(42));

        MediaExtentId oldMeId = null;
        for (int i = 0; null != ids && i < ids.size(); i++) {
            oldMeId = ((MediaExtentId) ids.get(i));
            int canDoOp = oldMeId.canDoOp(1);

            // For an extent of this LD that passes canDoOp(1), any host info naming a subsystem
            // other than the master counts as a mapping elsewhere and stops everything. Extents
            // handled earlier in the loop keep their changes.
            if (oldMeId.getLdLvId() == ldId && 0 != canDoOp) {
                ArrayList hiList = new ArrayList(oldMeId.getMeHostInfo());
                for (Iterator iteHi = hiList.iterator(); iteHi.hasNext();) {

                    ExtendedHostInfo hi = (ExtendedHostInfo) iteHi.next();
                    if (hi.getHI_subsystemUid() != devMaster.uid) {
                        if (true == showError) {
                            JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_specifiedLdMapped"),
                                IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                        }

                        return null;
                    }
                }

                // target ld already assign
                try {
                    // The existing assignment is cleared first so the set below starts fresh; a
                    // failed unset is ignored.
                    devSlave.unSetMediaExtendedHostInfo(oldMeId.source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (ldId != oldMeId.getLdLvId() || partTag != oldMeId.getPartitionTag()) {
                    continue;
                }
                // The master's host channel IPs are passed only when checkAssignForIscsi holds. A
                // failed set returns null at once, so later extents are not processed.
                devSlave.setMediaExtendedHostInfo(oldMeId.source, devMaster.uid,
                    (byte[][]) (checkAssignForIscsi(devMaster, devSlave) ? devMaster.getHostChlIpAddress() : null),
                    null);
            } catch (Exception e) {
                e.printStackTrace();
                if (true == showError) {
                    JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_AssignToMasterFailed"),
                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }
        }

        boolean needToPollNewRemoteMedia = needResetMasterDev;

        boolean pollingLocal = false;

        if (slaveFailBackComplete) {
            log.debug("Slave FailBackComplete");
        }

        // For a same-device assignment, page 18's append file id decides local polling. Example:
        // text "X,3.150" becomes "3.150", and its last field, 150, is below 0x9E, so polling stays
        // on. A zero length or offset, or an unparsable field, also leaves it on.
        pollingLocal = true;
        if (false == needToPollNewRemoteMedia) {
            String fileId = "";

            int appendFileIdLength = 0;
            int appendFileIdStartOffset = 0;
            PAGE18 page18 = devMaster.getPage18();
            appendFileIdLength = page18.getIntValue("BinaryAppendFileIDLength");
            appendFileIdStartOffset = page18.getIntValue("BinaryAppendFileIDStartingOffset");

            if (0 < appendFileIdLength && 0 < appendFileIdStartOffset) {
                fileId = new String(page18.getByteValue(appendFileIdStartOffset, appendFileIdLength));
                int startIndex = fileId.indexOf(",");
                if (0 <= startIndex) {
                    fileId = fileId.substring(startIndex + 1);
                }
            }
            int appendFileId = 0;
            try {
                String[] tmpAry = fileId.trim().split("\\.");
                appendFileId = Integer.parseInt(tmpAry[tmpAry.length - 1]);

                if (appendFileId < 0x9E) {
                    pollingLocal = true;
                } else {
                    pollingLocal = false;
                }

                log.debug("fileId " + fileId + ", appendFileId " + appendFileId);
            } catch (Exception e1) {
            }
        }

        log.debug("isAssignToRemote " + needToPollNewRemoteMedia + ", " + "pollingSlave " + needResetDevSlave
            + ", slaveFailBackComplete " + slaveFailBackComplete + ", pollingLocalByAppendFile " + pollingLocal);

        // Across devices the master is always polled. On the same device it is polled only when
        // the LD sits on the non-primary slot, fail-back is complete and pollingLocal holds.
        if (false == needToPollNewRemoteMedia
            && (false == (needResetDevSlave && slaveFailBackComplete) || false == pollingLocal)) {
            return ld;
        }

        if (needResetDevSlave) {
            log.debug("Scan local secondary controller");
        }

        // Polls every 500 ms on a 5 minute budget. An empty list is charged twice, once below and
        // once in finally, so such rounds cost 1 s.
        long timeout = 5 * 60 * 1000;
        long timeInterval = 500;
        do {

            try {

                Thread.sleep(timeInterval);

                devMaster.initRemoteMediaExtents();
                ArrayList remoteMes = new ArrayList(devMaster.dataManager.getEIObjects(41));

                log.debug("Polling Src " + devMaster.uid + ", MEDIA_EXTENT=" + remoteMes);

                if (null == remoteMes || 0 == remoteMes.size()) {
                    timeout -= timeInterval;
                    continue;
                }

                RemoteMediaExtent rMe = null;
                for (Iterator iteRMe = remoteMes.iterator(); iteRMe.hasNext();) {

                    rMe = (RemoteMediaExtent) iteRMe.next();
                    // Only the extent of this slave device, this LD and partition 0 counts.
                    if (rMe.getDeviceUid() != devSlave.uid
                        || rMe.getLogicalVolumeID() != ld.getLogicalDriveID()
                        || 0 != rMe.getPartIdx()) {
                        continue;
                    }

                    log.debug("Scan success ! RemoteMe: " + rMe);
                    newRMe = rMe;
                    break;
                }

                if (null != newRMe) {
                    break;
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                timeout -= timeInterval;
            }

        } while (0 < timeout);
        log.debug("Scan Remote Me Finished, Remote Mes: " + devMaster.dataManager.getEIObjects(41));

        if (null == newRMe) {
            log.debug("Scan time-out ! RemoteMe id: " + ld.getLogicalDriveID());
            if (true == showError) {
                JOptionPane.showMessageDialog(mf,
                    needResetDevSlave && slaveFailBackComplete ? IFTParameter
                        .getProperty("message_ScanMediaTimeOut")
                        : IFTParameter.getProperty("message_ScanRemoteTimeOut"),
                    IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        return newRMe;
    }

    public static SAS expandPoolByLdOrRemoteMediaExtent(MainFrame mf, SAS poolSrc, LogicalDrive ld2Assign,
        RemoteMediaExtent remoteMe2Assign, Progress progress, boolean show) {
        // A remote extent takes precedence over ld2Assign. With neither, nothing is extended and
        // poolSrc comes back unchanged. Any exception outside the polling shows an error and
        // returns null.
        RemoteMediaExtent remoteMe = remoteMe2Assign;

        Progress addPoolProgress = progress;
        // Progress is only created and used when show is set.
        if (null == addPoolProgress && true == show) {
            addPoolProgress = new Progress(10, 100, 1);
        }

        try {

            Device device = poolSrc.device;
            SASMediaExtent realSASMediaExtent = null;
            getDeviceMgrByUid(mf, device.uid);

            // The 3 minute budget spans all outer rounds and is never reset; once it is spent,
            // each round checks the pool only once.
            int timeout = 3 * 60 * 1000;
            if (null != remoteMe) {
                // Add new pool element to old one
                realSASMediaExtent = device.setSASExtendFromRemoteMe(poolSrc.getSASUid(),
                    remoteMe.getLogicalVolumeID(), remoteMe.getPartIdx(), 0, remoteMe.getCapacity());
            } else if (null != ld2Assign) {
                realSASMediaExtent = device.setSASExtend(poolSrc.getSASUid(), 0,
                    ld2Assign.getLogicalDriveID(), ld2Assign.partIdx2partTag(0), 0, 0, 0L, ld2Assign.getSize());
            }

            if (true == show) {
                addPoolProgress.setProgress(mf, IFTParameter.getProperty("message_setPoolMediaExtent"), 0, true);
            }

            log.debug("realSASMediaExtent " + realSASMediaExtent);

            if (null != realSASMediaExtent && true == realSASMediaExtent.isOnline()) {
                while (true) {
                    if (true == show) {
                        addPoolProgress.setProgress(mf, IFTParameter.getProperty("message_setPoolMediaExtent"),
                            realSASMediaExtent.getCompletePercentage(), true);
                    }

                    try {

                        realSASMediaExtent.refreshData();
                        log.debug("polling sasMe status " + realSASMediaExtent.getMediaExtendIdString() + ", "
                                + realSASMediaExtent.getCreateDeleteState()
                                + ", percent " + realSASMediaExtent.getCompletePercentage());

                        do {
                            log.debug("Polling SAS if online, timeout" + timeout);
                            try {
                                poolSrc.refreshData();
                                poolSrc.device.refreshMediaExtents(poolSrc.getSASUid());
                                log.debug("state " + realSASMediaExtent.getCreateDeleteState() + " percentage "
                                    + realSASMediaExtent.getCompletePercentage());
                                mf.getDefaultTableModelPool().fireTableDataChanged();
                                mf.getInformationPane().initElement();
                                mf.getConfigPoolPane().initElement();
                            } catch (Exception ce) {
                                log.debug("init me list fail ", ce);
                            }

                            if (true == poolSrc.isOnline()) {
                                break;
                            }
                            try {
                                // An interrupted sleep is not charged to the budget.
                                Thread.sleep(30 * 1000);
                                timeout -= 30 * 1000;
                            } catch (Exception e1) {
                            }

                        } while (0 < timeout);

                        if (false == poolSrc.isOnline()) {
                            // This exception is caught by this round's handler, so it only ends
                            // the round; the outer loop continues until the check below passes.
                            throw new Exception("Add element fail");
                        } else {
                            try {
                                log.debug("Sleep");
                                Thread.sleep(10 * 1000);
                            } catch (Exception e1) {
                            }
                        }

                    } catch (Exception e2) {
                        log.debug("polling exception ", e2);
                    } finally {
                    }

                    // The loop ends only when the create/delete state leaves 0 or the percentage
                    // reaches 100.
                    if (0 != realSASMediaExtent.getCreateDeleteState()
                        || 100 <= realSASMediaExtent.getCompletePercentage()) {
                        break;
                    }

                }
            }
        } catch (Exception e) {
            log.debug("Add Pool element fail ", e);
            JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_setPoolCreatePoolElementFailed"),
                IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            poolSrc = null;
        }

        if (true == show) {
            addPoolProgress.intoNextStep(mf);
        }

        return poolSrc;
    }

    // find a host ID on the channel where the target LUN is neither simple, wildcard nor filter mapped
    private static ArrayList getLunAvailable(Device devVM, Channel hostchannel, boolean isPrimary, int targetLun) {
        // Returns [PCN, host ID, LUN] for the first host ID in the chosen list whose LUN is free,
        // with the LUN repeated when the device supports the new filter; null if none is free.
        int PCN = hostchannel.getLogicalChannelNumber();
        hostchannel.getMaxSupportSCSIID();
        hostchannel.getMaxSupportLun();
        int[] hostIds = hostchannel.getHostIdList(isPrimary);

        for (int i = 0; i < hostIds.length; i++) {
            if (1 == devVM.isSimpleMapped(PCN, hostIds[i], targetLun)
                || 1 == devVM.isWildCardMapped(PCN, hostIds[i], targetLun)
                || 1 == devVM.isFilterMapped(PCN, hostIds[i], targetLun)) {
                continue;
            }

            ArrayList paraToSend = new ArrayList();
            paraToSend.add(Integer.valueOf(PCN));
            paraToSend.add(Integer.valueOf(hostIds[i]));
            paraToSend.add(Integer.valueOf(targetLun));
            if (devVM.isSupportNewFilter) {
                paraToSend.add(Integer.valueOf(targetLun));
            }

            return paraToSend;
        }

        return null;

    }

    public static ArrayList<Vector<ArrayList>> getAvaiWildCardPairMaps(Device devVM, int requestLUNs) {
        // Builds up to requestLUNs groups, each holding one free mapping per host channel at the
        // same LUN: channel 0 plus every other channel, or on iSCSI only the MCS group master
        // channels. Returns null when there are no host channels or no group is found, including
        // when requestLUNs is 0 or less.
        boolean s = false;
        ArrayList<Vector<ArrayList>> retWcWS = new ArrayList<Vector<ArrayList>>();

        Channel[] hctls = devVM.getHostChannel();
        if (0 == hctls.length) {
            return null;
        }
        // Limits from channel 0 bound the LUN search for every channel.
        int maxSCSIID = hctls[0].getMaxSupportSCSIID();
        int maxLun = hctls[0].getMaxSupportLun();
        int targetLun = 0;

        // find subgroup pair
        for (int counter = 0; counter < 2 && retWcWS.size() < requestLUNs; counter++) {
            // Pass 0 walks channel 0's primary host IDs, pass 1 its secondary ones.
            s = 0 == counter ? true : false;
            int[] hostIds = hctls[0].getHostIdList(s);
            boolean fail = false;

            for (int i = 0; i < hostIds.length && retWcWS.size() < requestLUNs; i++) {
                for (targetLun = 0; targetLun < maxLun && retWcWS.size() < requestLUNs; targetLun++) {
                    if (1 == devVM.isSimpleMapped(hctls[0].getLogicalChannelNumber(), hostIds[i],
                        targetLun)
                        || 1 == devVM.isWildCardMapped(hctls[0].getLogicalChannelNumber(),
                            hostIds[i], targetLun)
                        || 1 == devVM.isFilterMapped(hctls[0].getLogicalChannelNumber(), hostIds[i],
                            targetLun)) {
                        continue;
                    }

                    Vector wsMaps = new Vector();
                    ArrayList paraToSend = new ArrayList();
                    paraToSend.add(Integer.valueOf(hctls[0].getLogicalChannelNumber()));
                    paraToSend.add(Integer.valueOf(hostIds[i]));
                    paraToSend.add(Integer.valueOf(targetLun));

                    if (devVM.isSupportNewFilter) {
                        paraToSend.add(Integer.valueOf(targetLun));
                    }

                    wsMaps.add(paraToSend);

                    // s flips after each channel used, so sides alternate along the group; it is
                    // not reset between candidates.
                    s = !s;

                    for (int j = 1; j < hctls.length; j++) {
                        if (devVM.isISCSI()
                            && !isChlMcsGrpMaster(devVM, hctls[j].getPhysicalChannelNumber())) {
                            continue;
                        }

                        // the same LUN must be unmapped on this channel too
                        ArrayList lunAv = getLunAvailable(devVM, hctls[j], s, targetLun);

                        if (null != lunAv) {
                            wsMaps.add(lunAv);
                            s = !s;
                        } else {
                            fail = true;
                            break;
                        }

                    }
                    // A channel without the LUN free drops only this candidate, and the search
                    // goes on with the next LUN.
                    if (fail) {
                        fail = false;
                        continue;
                    }

                    retWcWS.add(wsMaps);
                }
            }

        }

        if (0 < retWcWS.size()) {
            return retWcWS;
        } else {
            return null;
        }
    }

}
