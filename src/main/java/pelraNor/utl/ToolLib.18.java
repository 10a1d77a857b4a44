package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import xdr.XdrException;

public class ToolLib {

  public static Logger log = Logger.getLogger("virtual_log");


  /**
   * Failures of single SMP and SMS deletes are swallowed; any other exception stops the sequence
   * and makes the result false.
   */
  public static boolean delPoolProcess(MainFrame frame, SAS pool) {
    boolean success = true;
    try {
      ArrayList smpList = pool.getBelongSMP();
      for (Iterator it = smpList.iterator(); it.hasNext(); ) {
        SMP smp = (SMP) it.next();
        BAT sbat = null;
        BAT dbat = null;
        if (smp.sourceSMS != null)
          sbat = getBAT(frame, smp.sourceSMS.getAffLogicalMediaId());
        if (smp.destinationSMS != null)
          dbat = getBAT(frame, smp.destinationSMS.getAffLogicalMediaId());
        // An SMP is deleted when either side is missing, it has no virtual pair attribute, or
        // either side's BAT is neither a virtual snapshot, a virtual volume nor an async BAT.
        if ((smp.sourceSMS == null || smp.destinationSMS == null ||
            smp.getVirtualPairAttribute() == null || smp.getVirtualPairAttribute().length() == 0 ||
            sbat == null || dbat == null) ||
            ((sbat != null && !sbat.isVirtualSnapshot() && !sbat.isVirtualVolume() && !sbat.isBATForAsync()) ||
                (dbat != null && !dbat.isVirtualSnapshot() && !dbat.isVirtualVolume() && !dbat.isBATForAsync()))) {
          try {
            delSMPProcess(frame, smp);
          } catch (Exception ex) {}
        }
      }
      ArrayList smsList = pool.getBelongSMS();
      for (Iterator it = smsList.iterator(); it.hasNext(); ) {
        SMS sms = (SMS) it.next();
        // An SMS is deleted when it is unbound: no SAS uid, a failed mount, media id 0 or no SMP.
        if ((sms.getSASUid() == 0) || sms.isMountFailed() || sms.getAffLogicalMediaId() == 0 || sms.getSMP()==null) {
          try {
            sms.delMe();
          } catch (Exception ex) {}
        }
      }

      frame.showProgressMessage(IFTParameter.getProperty("message_deletingPool"), 0);

      // Copies are taken because the deletions below change the pool's own lists while they are
      // being walked.
      ArrayList batList = new ArrayList(pool.getBelongBAT());
      ArrayList sasList = new ArrayList(pool.getBelongSAS());

      ArrayList smpList2 = new ArrayList(pool.getBelongSMP());
      for (int i = 0; smpList2 != null && i < smpList2.size(); i++) {
        SMP smp = (SMP) smpList2.get(i);
        if (smp != null && !smp.isVirtualSMP()) {
          try {
            delSMPProcess(frame, smp);
          } catch (Exception ex) {}
          SMS sourceSMS = smp.sourceSMS;
          SMS destinationSMS = smp.destinationSMS;
          if (sourceSMS != null) {
            try {
              sourceSMS.delMe();
            } catch (Exception ex) {}
          }
          if (destinationSMS != null) {
            try {
              destinationSMS.delMe();
            } catch (Exception ex) {}
          }
        }
      }

      frame.showProgressMessage(IFTParameter.getProperty("message_deletingPool"), 10);

      for (int i = 0; sasList != null && i < sasList.size(); i++) {
        SAS sas = (SAS) sasList.get(i);
        BAT bat = null;
        BAS bas = null;
        BAT virtualVol = null;
        if ((bat = pool.getOwnBATBySASMe()) != null) {
          if (!bat.isVirtualVolume()) {
            bas = bat.getOwnBAS();
            virtualVol = bat.getOwnVirtualVol();
            // clear remote host info of media extents still bound to the BAT or its virtual volume
            ArrayList sMEList = (ArrayList) pool.device.dataManager.getEIObjects(42);
            for (int j = 0; j < sMEList.size(); j++) {
              MediaExtentId meId = (MediaExtentId) sMEList.get(j);
              // Remote host info is cleared from matching media extents before their BAT is
              // deleted.
              if(pool.device.isVVAssignedRemote(bat.getBATUid()) && meId.getMediaExtentVolumeId() == bat.getBATUid())
                pool.device.unSetMediaExtendedHostInfo(meId.source);

              if(virtualVol != null && pool.device.isVVAssignedRemote(virtualVol.getBATUid()) && meId.getMediaExtentVolumeId() == virtualVol.getBATUid())
                pool.device.unSetMediaExtendedHostInfo(meId.source);
            }

            delBATProcess(bat);
            // A BAS that backs a virtual volume is kept.
            if (bas != null && !bas.isBASForVirtualVolume())
              delBASProcess(bas);
          }
        }
        sas.delMe();
      }
      for (int i = 0; i < batList.size(); i++) {
        BAT bat = (BAT) batList.get(i);
        BAS ownbas = bat.getOwnBAS();
        ArrayList basList = bat.getBelongBASs();
        log.debug("belongbas " + basList);
        // Virtual snapshot, virtual volume and async BATs are left in place here.
        if (bat.isVirtualSnapshot() || bat.isVirtualVolume() || bat.isBATForAsync()) {}
        else if (ownbas == null || bat.isVirtualVolumeByBASMediaId()) {
          for (Iterator m = basList.iterator(); m.hasNext(); ) {
            BAS bas = (BAS) m.next();
            ArrayList batlist = new ArrayList(bas.getBelongBAT());
            for (Iterator j = batlist.iterator(); j.hasNext(); ) {
              BAT bat2 = (BAT) j.next();
              delBATProcess(bat2);
            }
            delBASProcess(bas);
          }
          if (bat.device.isVVAssignedRemote(bat.getBATUid())) {
            ExtendedHostInfo hInfo = bat.device.getMeHostInfo(bat.getBATUid());
            Device remoteDev = null;
            VSMDeviceMgr deviceMgr;
            if (hInfo != null) {
              deviceMgr = getDeviceMgrByUid(frame, hInfo.getHI_subsystemUid());
              if (deviceMgr != null)
                remoteDev = deviceMgr.getDevice();
            }
            // remoteDev stays null when there is no host info or no manager for its subsystem uid.
            unAssignVV(frame, remoteDev, bat.device, bat.getBATUid(), true, true);
          }
          log.debug("bat " + bat.getBATIdString());
          delBATProcess(bat);
        } else {
          if (bat.device.isVVAssignedRemote(bat.getBATUid())) {
            ExtendedHostInfo hInfo = bat.device.getMeHostInfo(bat.getBATUid());
            Device remoteDev = null;
            VSMDeviceMgr deviceMgr;
            if (hInfo != null) {
              deviceMgr = getDeviceMgrByUid(frame, hInfo.getHI_subsystemUid());
              if (deviceMgr != null)
                remoteDev = deviceMgr.getDevice();
            }
            unAssignVV(frame, remoteDev, bat.device, bat.getBATUid(), true, true);
          }
          delBATProcess(bat);
        }
      }

      ArrayList basList = new ArrayList(pool.getBelongBAS());
      for (int i = 0; basList != null && i < basList.size(); i++) {
        BAS bas = (BAS) basList.get(i);
        delBASProcess(bas);
      }
    }
    catch (Exception ex) {
      log.debug("Garbage collection fail", ex);
      ex.printStackTrace();
      success = false;
    }

    // The volume check decides the result even when every step above succeeded; only
    // STATUS_HAS_VOLUMES forces false, and any other non-OK status still returns the success flag.
    if (pool != null) {
      int status = SAS.STATUS_OK;
      if ((status = pool.canDoOp(SAS.OP_DELETE)) != SAS.STATUS_OK) {
        if (status == SAS.STATUS_HAS_VOLUMES) {
          log.debug("Del Pool belong BASs " + pool.getBelongBAS());
          log.debug("Del Pool belong VVs " + pool.getBelongBASforVirtualVol());
          log.debug("Del Pool belong SMSs " + pool.getBelongSMS());

          return false;
        }
      }
    }

    return success;

  }

  /**
   * The remote side is cleared first and keeps its BASs; the local source side then deletes its
   * BASs as well, and delOld lets the SMP's own named BAS go too.
   */
  public static void delAllBasBatForAsync(MainFrame frame, SMP smp) {
    long smsUid = smp.getSrcSMS().getAffLogicalMediaId();
    long dmsUid = smp.getDestSMS().getAffLogicalMediaId();
    int uid = getRemoteSubsystemUid(frame, smp);
    VSMDeviceMgr deviceMgr = getDeviceMgrByUid(frame, uid);
    if (deviceMgr != null)
      deleteBasBatForAsync(deviceMgr.getDevice(), smp, false, true, true);

    deleteBasBatForAsync(smp.device, smp, true, true, true);
  }

  /**
   * Like delAllBasBatForAsync, but delOld is false, so the BAS named by this SMP's async attribute
   * survives on both sides and the remote BASs are kept.
   */
  public static void deleteOldBasBatForAsync(MainFrame frame, SMP smp) {
    long smsUid = smp.getSrcSMS().getAffLogicalMediaId();
    long dmsUid = smp.getDestSMS().getAffLogicalMediaId();
    int uid = getRemoteSubsystemUid(frame, smp);
    VSMDeviceMgr deviceMgr = getDeviceMgrByUid(frame, uid);
    if (deviceMgr != null)
      deleteBasBatForAsync(deviceMgr.getDevice(), smp, false, false, false);

    deleteBasBatForAsync(smp.device, smp, true, true, false);
  }

  /**
   * Removes the async BATs, and optionally their BAS, on one side of the SMP; BASs for virtual
   * snapshots are always skipped.
   */
  private static void deleteBasBatForAsync(Device dev, SMP smp, boolean isSrcSide, boolean delBasAsync,
                                           boolean delOld) {
    long mediaUid = isSrcSide ? smp.getSrcSMS().getAffLogicalMediaId() :
        smp.getDestSMS().getAffLogicalMediaId();
    ArrayList smpList = dev.getSMPsBySrcBATUid(mediaUid);
    String basAsyncName = isSrcSide ? smp.getSourceBASForAsyncAttribute() : smp.getTargetBASForAsyncAttribute();

    log.debug("srcSide " + isSrcSide);
    log.debug("BAS_Async " + basAsyncName);
    log.debug("smpList " + smpList);

    ArrayList basList = new ArrayList(dev.dataManager.getEIObjects(40));
    ArrayList batList = new ArrayList(dev.dataManager.getEIObjects(37));

    log.debug("basList " + basList);
    log.debug("batList " + batList);

    for (int i = 0; i < basList.size(); i++) {
      BAS bas = (BAS) basList.get(i);

      if (bas.isBASForVirtualSnapshot()) continue;

      // On the source side, when no SMP uses this media, no BAS is touched at all.
      if (isSrcSide && smpList.size() == 0) break;

      /* check correct BAS for ASync */
      boolean needFind = true;
      for (int k = 0; k < smpList.size(); k++) {
        SMP smptemp = (SMP) smpList.get(k);
        // The SMP being removed is skipped so that its own async BAS does not protect itself from
        // deletion.
        if (isSrcSide && smptemp.getSMPUid() == smp.getSMPUid()) continue; // skip;
        if (isSrcSide && bas.getBASIdString().equals(smptemp.getSourceBASForAsyncAttribute())) {
          needFind = false;
          break;
        }
      }
      if (!needFind) continue;
      // The BAS named by this SMP's async attribute is kept unless delOld is set, and a BAS on any
      // other media is never deleted.
      if ((!delOld && bas.getBASIdString().equals(basAsyncName))||bas.getAffLogicalMediaId() != mediaUid) continue;

      ArrayList batListByBasId = bas.getBelongBAT();
      for (Iterator j = batListByBasId.iterator(); j.hasNext(); ) {
        BAT bat = (BAT) j.next();
        log.debug("Delet bat For Async " + bat.getBATIdString());

        /* delete BAT */
        boolean batSuccess = false;
        boolean profilecmd = true;
        // EIException status 1 is retried every 250 ms with no limit; any other failure abandons
        // this BAT and leaves it in place.
        do {
          profilecmd = false;
          try {
            bat.delMe();
            batSuccess = true;
          }
          catch (Exception ex) {
            log.debug("Del bat fail ", ex);
            if (ex instanceof autoraidclass.EIException &&
                ( (EIException) ex).status == 1) {
              profilecmd = true;
              try {
                Thread.sleep(250);
              }
              catch (InterruptedException ex2) {
                ex2.printStackTrace();
              }
            }
            else {
              log.debug(ex);
              profilecmd = false;
              batSuccess = false;
            }
          }
        }
        while (profilecmd);

        /* Polling the BAT */
        if (batSuccess) {
          // Waits until the BAT is no longer creating or deleting; an exception, such as the BAT
          // already being gone, ends the wait.
          do {
            try {
              bat.device.updateBAT(bat, false);
              Thread.sleep(250);
            }
            catch (Exception ex4) {
              break;
            }
          }
          while ( (bat.isCreatingOrDeleting()));
        }
      } /* for BATs */
      log.debug("Delet bas For Async " + bas.getBASIdString());
      /* delete BAS */
      if (delBasAsync) {
        try {
          bas.delMe();
        }
        catch (Exception ex2) {
          log.debug("Del bas fail ", ex2);
        }
      }
    }
  }

  /**
   * Returns the pool when the extent is removed, or null otherwise; step is -1 if the command
   * failed, -2 if the pool stayed offline and -3 if the extent reports op status 1.
   */
  public static SAS delSASMeProcess(MainFrame frame, SAS pool, SASMediaExtent me) {
    String ret = "";
    int step = 0;

    getDeviceMgrByUid(frame, pool.device.uid);

    /* delete SAS Media Extent */
    boolean needRetry;
    do {
      needRetry = false;
      try {
        log.debug("SAS ME " + me + ", deleting...");
        me.delMe();
      }
      catch (Exception ex1) {
        log.debug("SAS ME delete failed ", ex1);
        // Status 1 is retried once a second with no limit.
        if (ex1 instanceof autoraidclass.EIException &&
            ( (EIException) ex1).status == 1) {
          needRetry = true;
          try {
            Thread.sleep(1000);
          }
          catch (InterruptedException ex2) {
            ex2.printStackTrace();
          }
        }
        else {
          needRetry = false;
          step = -1;
          ret += "Remove SAS MediaExtent Command fail";
        }
      }
    }
    while (needRetry);
    log.debug("del ME command, ret " + step);
    if (step == 0) {
      // The 180000 ms budget for waiting on the pool to come back online is shared by all polling
      // rounds and never reset, so there are at most six 30-second waits in total.
      int timeOutMs = 180000;
      boolean disjointDelete = true;
      int meIndex = 0;
      do {
        try {
          pool.device.refreshEIObjectData(me);

          int percentage = me.getCompletePercentage();
          meIndex = (meIndex > 99 ? 0 : meIndex);
          log.debug("SAS ME: " + me + ", deleting and polling...(Opstatus: " + me.getOpStatus() +
                    ", getCreateDeleteState() " + me.getCreateDeleteState() +
                    ", deleting " + me.isDeleting() + ", percent: " + percentage + ")");
          // Polling goes on only while the delete state is 0 and the extent is below 100 percent;
          // any other state ends the loop.
          disjointDelete = me.getCreateDeleteState() == 0 && percentage < 100;

          frame.getDefaultTableModelPool().fireTableDataChanged();
          frame.getConfigPoolPane().initElement();
          frame.getInformationPane().initElement();
          do {
            log.debug("Polling SAS if online, timeout" + timeOutMs);
            pool.refreshData();
            log.debug("pool.isOnline() " + pool.isOnline());
            if (!pool.isOnline()) {
              try {
                Thread.sleep(30000);
                timeOutMs = timeOutMs - 30000;
              }
              catch (Exception ex3) {
              }
              if (timeOutMs > 0) continue;
            }
            // The budget has run out here; step -2 marks failure, but the outer polling still
            // continues while disjointDelete holds.
            if (!pool.isOnline()) {
              step = -2;
              ret += ", Polling SAS online timeout";
            }
            break;
          }
          while (true);
        }
        catch (Exception ex) {
          log.debug("Polling SASMe ", ex);
        }
        // Op status 1 ends polling as a failure.
        if (me.getOpStatus() == 1) {
          log.debug("Delete SAS Media Extent");
          step = -3;
          ret += ", Remove SAS MediaExtent fail";
          break;
        }
        try {
          Thread.sleep(10000);
        }
        catch (Exception ex3) {
        }
      }
      while (disjointDelete);
    }
    log.debug("Remove SAS MediaExtent return value " + ret);
    return (step == 0 ? pool : null);
  }

  /**
   * Returns -1 and changes nothing while an IR command runs on the device, otherwise returns 0;
   * remoteDev must not be null, and a failed SMS delete propagates.
   */
  public static int delSMSProcess(MainFrame frame, SMS sms, Device remoteDev) throws AgentException, EIException {
    long mediaId = sms.getAffLogicalMediaId();
    int ret = -1;
    VSMDeviceMgr deviceMgr = null;

    if (isDeviceIRCmdInProgress(frame, sms.device)) {
      return ret;
    }
    /* remove SMS before clearing unused BATs */
    sms.delMe();

    ArrayList basList = null;
    ArrayList batList = new ArrayList();
    ArrayList listBAS = new ArrayList();

    BAS basAsync = remoteDev.getBASForAsyncByBATUid(mediaId);
    log.debug("delSMS, basForAsync " + basAsync);
    if (basAsync != null) {
      basList = basAsync.getBelongBAT();
      batList.addAll(basList);
      listBAS.add(basAsync);
    }
    for (int k = 0; k < batList.size(); k++) {
      BAT bat = (BAT) batList.get(k);
      boolean needRetry;
      boolean batSuccess = false;
      do {
        needRetry = false;
        try {
          bat.delMe();
          batSuccess = true;
        }
        catch (autoraidclass.EIException ex) {
          ex.printStackTrace();
          if (ex.status == 1) {
            needRetry = true;
            try {
              Thread.sleep(250);
            }
            catch (InterruptedException ex2) {
              ex2.printStackTrace();
            }
          }
          else {
            log.debug(ex);
            needRetry = false;
            batSuccess = false;
          }
        }
      }
      while (needRetry);

      /* Polling the BAT */
      if (batSuccess) {
        do {
          try {
            bat.device.updateBAT(bat, false);
            Thread.sleep(250);
          }
          catch (Exception ex4) {
            break;
          }
        }
        while ( (bat.isCreatingOrDeleting()));
      }
    }
    for (int n = 0; n < listBAS.size(); n++) {
      BAS bas = (BAS) listBAS.get(n);
      ArrayList l = bas.getBelongBAT();
      log.debug("Del sms check belong bat befor delBAS " + l);
      // The async BAS is removed only once all its BATs are gone.
      if (l.size() == 0) {
        try {
          bas.delMe();
        }
        catch (Exception ex) {
          log.debug("del SMS, bat ", ex);
        }
      }
    }
    remoteDev.delAllBasBatForAsyncByMediaId(sms.getAffLogicalMediaId());
    ret = 0;

    return ret;
  }

  /**
   * Polls every 300 ms until 100 percent, op status 1 or 2, the op ends or the update fails; the
   * uid is read before deletion for the NVRAM flag.
   */
  public static void delSMPProcess(MainFrame frame, SMP smp) throws AgentException, EIException {
    int uid = smp.device.uid;
    log.debug("Device " + uid + ", Del SMP " + smp);
    smp.delMe();
    do {
      try {
        try {
          Thread.sleep(300);
        }
        catch (InterruptedException ex2) {
          ex2.printStackTrace();
        }
        log.debug("Device " + smp.device.uid + ", Del SMP " + smp);
        smp.device.updateSMP(smp, false);
        log.debug("SMP percentage " + smp.getCompletePercentage() + ", opStatus " + smp.getOpStatus());
        if (smp.getCompletePercentage() == 100)
          break;
        if (smp.getOpStatus() == 1 ||
            smp.getOpStatus() == 2)
          break;
      }
      catch (Exception ex) {
        // stop polling once the SMP can no longer be updated
        break;
      }
    }
    while (smp.isOpInProgress());

    VSMDeviceMgr deviceMgr = getDeviceMgrByUid(frame, uid);
    if (deviceMgr != null)
      deviceMgr.setNeedStoreNVRam(true);
  }
  /**
   * Keys are ScheduleMgr and values are ArrayLists of schedules; a failed update is logged and the
   * next manager still runs, and an empty map skips the pane refresh.
   */
  public static void delSMPSchedule(MainFrame frame, HashMap schdMgrs) {
    if (schdMgrs.size() == 0)
      return;
    Iterator iter = schdMgrs.keySet().iterator();
    while (iter.hasNext()) {
      ScheduleMgr m = (ScheduleMgr) iter.next();
      ArrayList schds = (ArrayList) schdMgrs.get(m);
      delSchedules(frame, m, schds);
      try {
        m.updateSchedules();
      }
      catch (XdrException ex) {
        ex.printStackTrace();
      }
    }
    frame.getSchedulerPane().initValue();
  }

}
