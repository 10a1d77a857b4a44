package pelraNor.utl;
import autoraidclass.Device;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

/**
 * Helper methods that check mirror and sync pair limits, and that build tier
 * information for volumes and media extents.
 */
public class ToolLib
{
  public static Logger log = Logger.getLogger("virtual_log");

  /**
   * Returns true when one more synchronous mirror may be created from the volume, and shows an
   * error dialog and returns false otherwise. The per-volume and per-pool local limits are the
   * smallest across every device backing the pool, local or remote.
   */
  public static boolean checkSyncCount(MainFrame parent, VSMDeviceMgr deviceMgr, long logicalMediaId, boolean isRemote) {
    int maxSyncPerSrc = 0;
    int maxSyncPerSrcPool = 0;
    int remoteMaxSyncPerSrc = deviceMgr.getDevice().maxRemoteSyncPairCountPerVolume();
    int remoteMaxSyncPerPool = deviceMgr.getDevice().maxRemoteSyncPairCountPerPool();
    int sri = 0;
    int operSri = 0;
    boolean isReturn = false;

    // The BAT for logicalMediaId must exist, because its SAS is read on the next line.
    BAT curBat = getBAT(parent, logicalMediaId);

    ArrayList groups = curBat.getOwnSAS().getBelongMediaExtent();
    ArrayList deviceOfGroups = new ArrayList();
    // Each device manager is added once, so a device shared by several media extents is counted
    // once.
    for (Iterator iterator = groups.iterator(); iterator.hasNext(); )
    {
      SASMediaExtent sEle = (SASMediaExtent) iterator.next();
      VSMDeviceMgr deviceMgr1 = getDeviceMgrByUid(parent, sEle.device.uid);
      if (deviceMgr1 != null && !deviceOfGroups.contains(deviceMgr1))
        deviceOfGroups.add(deviceMgr1);
      else if (deviceMgr1 == null)
        log.debug("Check support take SI, cannot find device: " +sEle.device.uid);
      RemoteMediaExtent rEle = getRemoteMeByAffId(parent, sEle.getLogicalMediaID());
      if (rEle == null)
        continue;
      VSMDeviceMgr deviceMgr2 = getDeviceMgrByUid(parent, rEle.getDeviceUid());
      if (deviceMgr2 != null && !deviceOfGroups.contains(deviceMgr2) )
        deviceOfGroups.add(deviceMgr2);
      else if (deviceMgr2 == null)
        log.debug("Check support take SI, cannot find device: " + rEle.getDeviceUid());
    }
    for (Iterator i = deviceOfGroups.iterator(); i.hasNext(); )
    {
      VSMDeviceMgr dm = (VSMDeviceMgr) i.next();
      Device dev = dm.getDevice();
      // Zero counts as "not yet set", so the next device's value replaces it. Otherwise the
      // smaller value wins: limits 8 and 4 give 4.
      if (maxSyncPerSrc == 0)
      {
        maxSyncPerSrc = dev.maxVolMirrorCountPerVolume();
      }
      else
      {
        maxSyncPerSrc = maxSyncPerSrc > dev.maxVolMirrorCountPerVolume() ? dev.maxVolMirrorCountPerVolume() : maxSyncPerSrc;
      }

      if (maxSyncPerSrcPool == 0)
        maxSyncPerSrcPool = dev.maxVolMirrorCountPerPool();
      else
        maxSyncPerSrcPool = maxSyncPerSrcPool > dev.maxVolMirrorCountPerPool() ? dev.maxVolMirrorCountPerPool() : maxSyncPerSrcPool;
    }
    log.debug("maxSyncPerSrc " + maxSyncPerSrc + ", maxSyncPerPool " + maxSyncPerSrcPool);
    // Every pair on deviceMgr's device is scanned, not just pairs of this pool.
    ArrayList smps = new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(32));
    Iterator iterator = smps.iterator();
    int sriOfSource = 0;
    int remoteOnSource = 0;
    int sriOfPool = 0;
    int remoteOnPool = 0;
    while (iterator.hasNext())
    {
      SMP smp = (SMP) iterator.next();
      BAS otherBas = null;

      // pair has a remote target
      boolean isCurGroup = false;
      if ((smp.sourceSMS != null) && ((getTargetUid(parent, smp) != 0) || (smp.getDstSMSSubsytemUid() != 0)))
      {
        isCurGroup = true;
      }
      // Pairs sourced from this volume. Local counts skip remote pairs and async pairs, and remote
      // counts skip local pairs.
      if ((smp.sourceSMS != null) && smp.sourceSMS.getAffLogicalMediaId() == logicalMediaId) {
        if (isRemote)
        {
          if ((isCurGroup) && (smp.isVolumeMirror()) && (!smp.isAsyncVolPair()))
          {
            remoteOnSource++;
          }
        }
        else if ((!isCurGroup) && (smp.isVolumeMirror()) && (!smp.isAsyncVolPair())) {
          sriOfSource++;
        }
        operSri++;
      }
      BAT otherBat;
      // Pairs whose source volume lives in the same pool (same SAS uid). This includes pairs
      // sourced from this volume itself.
      if ((curBat != null) && (smp.sourceSMS != null) &&
        ((otherBat = getBAT(parent, smp.sourceSMS.getAffLogicalMediaId())) != null) && 
        (otherBat.getSASUid() == curBat
        .getSASUid()))
      {
        if (isRemote)
        {
          if ((isCurGroup) && (smp.isVolumeMirror()) && (!smp.isAsyncVolPair()))
          {
            remoteOnPool++;
          }
        }
        else if ((!isCurGroup) && (smp.isVolumeMirror()) && (!smp.isAsyncVolPair())) {
          sriOfPool++;
        }
        sri++;
      }
    }
    log.debug("remoteMaxSyncPerSrc " + remoteMaxSyncPerSrc + ", remoteMaxSyncPerPool " + remoteMaxSyncPerPool + ", maxSyncPerSrc " + maxSyncPerSrc + ", maxSyncPerPool " + maxSyncPerSrcPool);

    log.debug("vmCountPerSrc " + sriOfSource + ", vmCountPerPool " + sriOfPool + ", remoteSyncCountPerSrc " + remoteOnSource + ", remoteSyncCountPerPool " + remoteOnPool);

    boolean isSR = false;
    boolean isPoolSR = false;
    if (isRemote) {
      // A limit of 0 disables that check. The test uses >= because it runs before the new pair is
      // added: with a limit of 4 and 4 pairs already present, the request is refused.
      if ((remoteMaxSyncPerSrc != 0) && (remoteOnSource >= remoteMaxSyncPerSrc)) {
        isSR = true;
      }

      if ((remoteMaxSyncPerPool != 0) && (remoteOnPool >= remoteMaxSyncPerPool))
        isPoolSR = true;
    }
    else {
      if ((maxSyncPerSrcPool != 0) && (sriOfPool >= maxSyncPerSrcPool)) {
        isPoolSR = true;
      }

      if ((maxSyncPerSrc != 0) && (sriOfSource >= maxSyncPerSrc)) {
        isSR = true;
      }
    }

    // When both limits are hit, the per-volume message is shown.
    if ((isSR) || (isPoolSR)) {
      // Message type 0 is JOptionPane.ERROR_MESSAGE.
      JOptionPane.showMessageDialog(parent, isSR ? IFTParameter.getProperty("message_exceedLimitOfVolMirror") : IFTParameter.getProperty("message_exceedLimitOfVolMirrorPerPool"), IFTParameter.getProperty("message_title_error"), 0);
    }
    else
    {
      isReturn = true;
    }

    return isReturn;
  }

  /**
   * Same as checkSyncCount but counts async pairs, whether or not they are volume mirrors. The
   * remote limits come from the async pair limits, while the local limits still come from the
   * volume mirror limits.
   */
  public static boolean checkAsyncCount(MainFrame parent, VSMDeviceMgr deviceMgr, long logicalMediaId, boolean isRemote) {
    int maxSyncPerSrc = 0;
    int maxSyncPerSrcPool = 0;
    int remoteMaxSyncPerSrc = deviceMgr.getDevice().maxRemoteAsyncPairCountPerVolume();
    int remoteMaxSyncPerPool = deviceMgr.getDevice().maxRemoteAsyncPairCountPerPool();
    int sri = 0;
    int operSri = 0;
    boolean isReturn = false;

    BAT curBat = getBAT(parent, logicalMediaId);
    ArrayList groups = curBat.getOwnSAS().getBelongMediaExtent();
    ArrayList deviceOfGroups = new ArrayList();
    for (Iterator iterator = groups.iterator(); iterator.hasNext(); )
    {
      SASMediaExtent sEle = (SASMediaExtent) iterator.next();
      VSMDeviceMgr deviceMgr1 = getDeviceMgrByUid(parent, sEle.device.uid);
      if (deviceMgr1 != null && !deviceOfGroups.contains(deviceMgr1))
        deviceOfGroups.add(deviceMgr1);
      else if (deviceMgr1 == null)
        log.debug("Check support take SI, cannot find device: " +sEle.device.uid);
      RemoteMediaExtent rEle = getRemoteMeByAffId(parent, sEle.getLogicalMediaID());
      if (rEle == null)
        continue;
      VSMDeviceMgr deviceMgr2 = getDeviceMgrByUid(parent, rEle.getDeviceUid());
      if (deviceMgr2 != null && !deviceOfGroups.contains(deviceMgr2) )
        deviceOfGroups.add(deviceMgr2);
      else if (deviceMgr2 == null)
        log.debug("Check support take SI, cannot find device: " + rEle.getDeviceUid());
    }
    for (Iterator i = deviceOfGroups.iterator(); i.hasNext(); )
    {
      VSMDeviceMgr dm = (VSMDeviceMgr) i.next();
      Device dev = dm.getDevice();
      if (maxSyncPerSrc == 0)
      {
        maxSyncPerSrc = dev.maxVolMirrorCountPerVolume();
      }
      else
      {
        maxSyncPerSrc = maxSyncPerSrc > dev.maxVolMirrorCountPerVolume() ? dev.maxVolMirrorCountPerVolume() : maxSyncPerSrc;
      }

      if (maxSyncPerSrcPool == 0)
        maxSyncPerSrcPool = dev.maxVolMirrorCountPerPool();
      else
        maxSyncPerSrcPool = maxSyncPerSrcPool > dev.maxVolMirrorCountPerPool() ? dev.maxVolMirrorCountPerPool() : maxSyncPerSrcPool;
    }
    log.debug("maxSyncPerSrc " + maxSyncPerSrc + ", maxSyncPerPool " + maxSyncPerSrcPool);
    ArrayList smps = new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(32));
    Iterator iterator = smps.iterator();
    int sriOfSource = 0;
    int remoteOnSource = 0;
    int sriOfPool = 0;
    int remoteOnPool = 0;
    while (iterator.hasNext())
    {
      SMP smp = (SMP) iterator.next();
      BAS otherBas = null;

      // pair has a remote target
      boolean isCurGroup = false;
      if ((smp.sourceSMS != null) && ((getTargetUid(parent, smp) != 0) || (smp.getDstSMSSubsytemUid() != 0)))
      {
        isCurGroup = true;
      }
      if ((smp.sourceSMS != null) && smp.sourceSMS.getAffLogicalMediaId() == logicalMediaId) {
        if (isRemote)
        {
          if ((isCurGroup) && (smp.isAsyncVolPair()))
          {
            remoteOnSource++;
          }
        } else if ((!isCurGroup) && (smp.isAsyncVolPair())) {
          sriOfSource++;
        }
        operSri++;
      }
      BAT otherBat;
      if ((curBat != null) && (smp.sourceSMS != null) &&
        ((otherBat = getBAT(parent, smp.sourceSMS.getAffLogicalMediaId())) != null) && 
        (otherBat.getSASUid() == curBat
        .getSASUid()))
      {
        if (isRemote)
        {
          if ((isCurGroup) && (smp.isAsyncVolPair()))
          {
            remoteOnPool++;
          }
        } else if ((!isCurGroup) && (smp.isAsyncVolPair())) {
          sriOfPool++;
        }
        sri++;
      }
    }

    boolean isSR = false;
    boolean isPoolSR = false;
    if (isRemote) {
      if ((remoteMaxSyncPerSrc != 0) && (remoteOnSource >= remoteMaxSyncPerSrc)) {
        isSR = true;
      }

      if ((remoteMaxSyncPerPool != 0) && (remoteOnPool >= remoteMaxSyncPerPool))
        isPoolSR = true;
    }
    else {
      if ((maxSyncPerSrc != 0) && (sriOfSource >= maxSyncPerSrc)) {
        isSR = true;
      }

      if ((maxSyncPerSrcPool != 0) && (sriOfPool >= maxSyncPerSrcPool)) {
        isPoolSR = true;
      }
    }

    if ((isSR) || (isPoolSR)) {
      JOptionPane.showMessageDialog(parent, isSR ? IFTParameter.getProperty("message_exceedLimitOfAsyncVolMirror") : IFTParameter.getProperty("message_exceedLimitOfAsyncVolMirrorPerPool"), IFTParameter.getProperty("message_title_error"), 0);
    }
    else
    {
      isReturn = true;
    }

    return isReturn;
  }

  /**
   * Builds one 8-element row for the media extent: model, controller name, device uid in
   * upper-case hex, JBOD index, extent size, RAID string, disk type, tier. Only the first tier
   * group listing the extent's uid is used. If no group lists it, the returned vector is empty.
   */
  public static Vector getTierOfSASMediaExtent(MainFrame parent, SAS _sas, SASMediaExtent sme, ArrayList<dataServiceCode.TierMEListEntry> tierGroups)
  {
    Vector lLastList = new Vector();
    for (int i = 0; i < tierGroups.size(); i++) {
      dataServiceCode.TierMEListEntry tier = tierGroups.get(i);
      ArrayList uidList = tier.getUidList();
      if (uidList == null) continue;
      for (int j = 0; j < uidList.size(); j++) {
        // Entries are parsed through toString, so any element whose text is a decimal long is
        // accepted.
        Long uid = Long.valueOf(uidList.get(j).toString());
        if (sme.getMediaExtentUid() != uid.longValue()) {
          continue;
        }
        Disk disk = null;
        Device device = _sas.device;
        String raidString = "";
        // The lines below read _sld and its first disk, so a matched extent needs a logical drive
        // with at least one disk.
        LogicalDrive _sld = getLDByMediaExtent(parent, sme);
        if (_sld != null) {
          raidString = getRaidLevelString(_sld.getRaidLevel());
          disk = _sld.getDiskList().size() > 0 ? (Disk)_sld.getDiskList().get(0) : null;
        }

        RemoteMediaExtent _rme = getRemoteMe(parent, new String[] { String.valueOf(sme.device.uid), sme.device.getAgent().ip, String.valueOf(sme.getLogicalMediaID()) });
        // An extent mapped to a remote media extent is reported with the remote device's details,
        // so that device manager must be found.
        if (_rme != null)
        {
          VSMDeviceMgr deviceMgr = getDeviceMgrByUid(parent, _rme.getDeviceUid());
          device = deviceMgr.getDevice();
        }

        int tr = tier.getTier();
        lLastList.add(getModelForTierInfor(device,_sld.getLogicalDriveID()));
        lLastList.add(device.getControllerName());
        // A uid of 255 is shown as "FF".
        lLastList.add(Long.toHexString(device.uid).toUpperCase());
        lLastList.add(getJbodIdxForTierInfor(device, _sld.getLogicalDriveID()));
        lLastList.add(Long.valueOf(sme.getMediaExtentSize()));
        lLastList.add(raidString);
        lLastList.add(Disk.getTypeString(disk.getType()));
        lLastList.add(Integer.valueOf(tr));
        return lLastList;
      }
    }
    return lLastList;
  }

  /**
   * Returns one summary row per tier 0..3 that has extents. Columns are: [0] whether the
   * distribution has an entry, [1] tier, [2] total extent size, [3] total minus space already
   * allocated to the VV, [4] percent, [5] percent of the VV size. On any exception, the partial,
   * possibly empty, result is returned.
   */
  public static Vector getTierOfVVConfig(MainFrame parent, BAT bat, int tierCount) {
    Vector tempResult = new Vector();
    BAS bas = bat.getOwnBAS();
    try {
      Vector _customVector = new Vector();
      SAS curSas = bat.getOwnSAS();
      ArrayList mList = curSas.getBelongMediaExtent();
      ArrayList tierGroups = curSas.getTierMediaExtentGroup();
      ArrayList tierDis = bas.getTierOptimalDistribution();
      for (int i = 0; i < mList.size(); i++) {
        SASMediaExtent sme = (SASMediaExtent)mList.get(i);
        Vector tInfor = getTierOfSASMediaExtent(parent, curSas, sme, tierGroups);
        if ((tInfor == null) || (tInfor.size() == 0))
          continue;
        _customVector.add(tInfor);
      }

      Vector summaries = new Vector();
      for (int i = 0; i < 4; i++) {
        Vector tmpV = new Vector();
        tmpV.add(Boolean.valueOf(false));
        tmpV.add(Integer.valueOf(i + 0));
        tmpV.add(Integer.valueOf(0));
        tmpV.add(Integer.valueOf(0));
        tmpV.add(Integer.valueOf(0));
        tmpV.add(Integer.valueOf(0));
        summaries.add(tmpV);
      }

      for (int i = 0; i < _customVector.size(); i++) {
        Object tObj = _customVector.get(i);
        Vector tVector = (Vector)tObj;
        if ((tVector == null) || (tVector.size() == 0))
          continue;
        // Indexes 7 and 4 are the tier and size columns of rows from getTierOfSASMediaExtent.
        int tier = Integer.parseInt(tVector.get(7).toString());
        // Only four summary rows exist, so other tier values are dropped.
        if ((tier >= 4) || (tier < 0))
          continue;
        Vector ttVector = (Vector)summaries.get(tier);
        long tmpSize = Long.valueOf(tVector.get(4).toString()).longValue() + 
          Long.valueOf(ttVector.get(2).toString()).longValue();

        // This is recomputed for each extent against the running total, so after the last extent
        // column 3 equals the total minus the allocated size.
        long notChanged = curSas.getAllocSizeForVVByTier(0 + tier);

        dataServiceCode.TierValueEntry entry = getTierValueEntryByTier(tierDis, tier);

        ttVector.set(0, Boolean.valueOf(entry != null));
        ttVector.set(2, Long.valueOf(tmpSize));
        ttVector.set(3, Long.valueOf(tmpSize - notChanged));
        int tmpInt = entry == null ? 0 : Integer.parseInt(entry.percentValue());
        ttVector.set(4, Integer.valueOf(tmpInt));
        summaries.set(tier, ttVector);
      }

      int step = _customVector.size() < tierCount ? _customVector.size() : tierCount;

      tempResult.clear();

      for (int i = 0; i < 4; i++) {
        Vector ttVector = (Vector)summaries.get(i);
        long tmpS = Long.parseLong(ttVector.get(2).toString());
        long tmpA = Long.parseLong(ttVector.get(3).toString());
        int percent = Integer.parseInt(ttVector.get(4).toString());
        // Tiers with no extent size are omitted, so the result can have fewer than four rows.
        if (tmpS == 0L) {
          continue;
        }
        ttVector.set(2, Long.valueOf(tmpS));
        ttVector.set(3, Long.valueOf(tmpA));

        // For example, 25 percent of a 1000 VV size gives 250.0.
        double t1 = percent / 100.0D;

        ttVector.set(5, Double.valueOf(t1 * bat.getVVSize()));

        tempResult.add(ttVector);

        if ((step > 0)) {
          step--;
        }
      }
    } catch (Exception e) {
      log.debug("getTierMediaExtentGroup failed ", e);
    }
    return tempResult;
  }

  /**
   * Returns the first entry for the tier, or null if none matches.
   */
  public static dataServiceCode.TierValueEntry getTierValueEntryByTier(ArrayList<dataServiceCode.TierValueEntry> tierDis, int tier) {
    dataServiceCode.TierValueEntry rltEntry = null;
    for (int i = 0; i < tierDis.size(); i++) {
      dataServiceCode.TierValueEntry entry = tierDis.get(i);
      if (entry.getTier() != tier)
        continue;
      rltEntry = entry;
      break;
    }
    return rltEntry;
  }

  /**
   * Returns 0 when no entry matches. percentValue must be a decimal integer or parsing throws
   * NumberFormatException.
   */
  public static int getRatioByTierValueEntry(int tier, ArrayList<dataServiceCode.TierValueEntry> tierDis) {
    int ratio = 0;
    for (int i = 0; i < tierDis.size(); i++) {
      dataServiceCode.TierValueEntry entry = tierDis.get(i);
      if (tier != entry.getTier()) continue;
      ratio = Integer.parseInt(entry.percentValue());
      break;
    }

    return ratio;
  }

  /**
   * A tier of -1 means the extent has no tier. Otherwise, true only if the owning SAS lists that
   * tier in its priorities.
   */
  private static boolean hasTierPriorityAttribute(SASMediaExtent sas) {
    SAS sss = sas.getOwnSAS();
    boolean hasAttributes = false;
    int tier = sas.getTier();
    if (tier != -1)
    {
      for (Iterator iterator = sss.getTierPriority().iterator(); iterator
        .hasNext(); ) {
        dataServiceCode.TierValueEntry eEntry = (dataServiceCode.TierValueEntry)iterator.next();
        if (tier != eEntry.getTier())
        {
          continue;
        }
        hasAttributes = true;
        break;
      }
    }

    return hasAttributes;
  }

  private static boolean hasTierGroupAttribute(SASMediaExtent sas) {
    return sas.getTier() != -1;
  }

  /**
   * Any positive allocation counts. Zero or negative counts as none.
   */
  private static boolean hasVVCapacityDistribute(SASMediaExtent sas) {
    return sas.getAllocSizeForVV() > 0L;
  }

}
