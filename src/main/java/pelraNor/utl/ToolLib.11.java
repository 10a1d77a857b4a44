package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.snapshot.SnapshotCmd;
import autoraidclass.snapshot.SnapshotException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.SwingWorker;
import ndmp.data.Schedule;

import ndmpc.data.DataServer;

import org.apache.log4j.Logger;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.PoolMaintenance;

public class ToolLib {
    public static Logger log=Logger.getLogger("virtual_log");

    static  class InitSafteSwingWorker extends SwingWorker {
        MainFrame parent;
        Device device;
        final static String inProgress = "process";

        public InitSafteSwingWorker(MainFrame p, Device device) {
            parent = p;
            this.device = device;
        }

        public Object doInBackground() {
            boolean isSuccess = true;
            try {
                device.initAllSAFTEDevices();
            }
            catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }

            // Any failure is printed and reported as false. done() does nothing, so nothing here
            // reads the result.
            return isSuccess;
        }

        protected void done() {
        }
    }

    public static HashMap getDeviceMgrListByMediad(MainFrame parent, long mediad) {
        HashMap destList = new HashMap();

        // The loop walks a copy of the manager map's values, not the map itself.
        ArrayList srcList = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = srcList.iterator(); iterator.hasNext(); ) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) iterator.next();
            if (mgr.getDevice().getAgent().inband) {
                if (mgr.getDevice().getBATObject(mediad) == null) {
                    continue;
                }

                // Keyed by agent IP, so a later manager with the same IP replaces an earlier one.
                // Out-of-band managers and devices without this BAT are left out.
                destList.put(mgr.getDevice().getAgent().ip, mgr);
            }
        }
        return destList;
    }

    public static ArrayList getDeviceMgrListByUid(MainFrame parent, int devUid) {
        ArrayList destList = new ArrayList();

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) iterator.next();
            if (mgr.getDevice().getAgent().inband) {
                if (mgr.getDevice().uid != devUid)
                    continue;

                destList.add(mgr);
            }
        }
        return destList;
    }

    public static ArrayList getAgentListByUid(MainFrame parent, int devUid) {
        ArrayList destList = new ArrayList();

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) iterator.next();
            if (mgr.getDevice().getAgent().inband) {
                if (mgr.getDevice().uid != devUid)
                    continue;

                destList.add(mgr.getDevice().getAgent());
            }
        }
        return destList;
    }

    public static ArrayList getAgentListByVV(MainFrame parent, BAT bv) {
        ArrayList destList = new ArrayList();

        // For an inband volume, the agents come from every inband manager whose device knows the
        // same BAT uid.
        if (bv.device.getAgent().inband) {
            ArrayList list = new ArrayList(parent.deviceMgrList.values());
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                VSMDeviceMgr mgr = (VSMDeviceMgr) iterator.next();
                if (mgr.getDevice().getAgent().inband) {
                    if (mgr.getDevice().getBATObject(bv.getBATUid()) != null) {
                        destList.add(mgr.getDevice().getAgent());
                    }
                }
            }
        }
        else if (!bv.device.getAgent().inband && !bv.getFlushInformationAttribute().equals("")) {
            String[] list = bv.getFlushInformation();

            for (int i=0; i<list.length; i++) {
                String[] flushInfoList = list[i].split("[,]");
                Agent agent = (Agent)parent.agentListForFlush.get(flushInfoList[0]);
                if (agent != null) {
                    destList.add(agent);
                }
            }
        }

        return destList;
    }


    public static ArrayList getDisconnectDeviceMgrListByUid(MainFrame parent, int devUid) {
        ArrayList destList = new ArrayList();

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) iterator.next();
            // Unlike getDeviceMgrListByUid, this keeps out-of-band managers too.
            if (mgr.getDevice().uid != devUid)
                continue;

            destList.add(mgr);
        }
        return destList;
    }


    public static ArrayList<Agent> getDeviceMgrBySnapshotCmd(MainFrame parent, ArrayList<Agent> list, long massDiskUid) {
        ArrayList<Agent> destList = new ArrayList<Agent>();
        for (int i=0; i<list.size(); i++) {
            Agent agent = (Agent)list.get(i);
            if (agent.inband) {
                SnapshotCmd cmd = new SnapshotCmd(agent);

                try {
                    // Each inband agent is asked separately. An exception is printed and drops
                    // only that agent from the result, and out-of-band agents are never asked.
                    if (!cmd.isBATMapOnHost(massDiskUid)) {
                        continue;
                    }

                    destList.add(agent);
                }
                catch (AgentException ex) {
                    ex.printStackTrace();
                }
                catch (SnapshotException ex) {
                    ex.printStackTrace();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return destList;
    }

    public static VSMDeviceMgr getDeviceMgr(MainFrame parent, String[] mgrAgentInfo) {
        VSMDeviceMgr mgr = null;
        HashMap map = new HashMap(parent.deviceMgrList);

        // Managers are keyed "<first>/<second>" from the first two elements. A shorter array gives
        // null.
        if (mgrAgentInfo.length >= 2) {
            mgr = (VSMDeviceMgr)map.get(new String(mgrAgentInfo[0]+"/"+mgrAgentInfo[1]));
        }

        return mgr;
    }


    public static HashMap getScheduleMgrList(MainFrame parent, long batUid) {
        HashMap newList = new HashMap();

        BAT bat = getBAT(parent, batUid);
        VSMDeviceMgr mgr = null;
        ScheduleMgr scheduleMgr = null;
        BAS bas = null;
        SMP smp = null;

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            mgr = (VSMDeviceMgr) i.next();

            // With no BAT for `batUid`, every device manager is skipped and the method returns an
            // empty map.
            if (bat == null) {
                continue;
            }
            else {
                // This reassigns only the local `list`; the outer iterator `i` was already taken
                // from the device-manager copy, so the outer loop still walks every device manager
                // while this inner loop walks the schedule servers.
                list = new ArrayList(parent.scheduleServerList.values());
                for (Iterator s = list.iterator(); s.hasNext(); ) {
                    scheduleMgr = (ScheduleMgr) s.next();
                    List<Schedule> schedules = (List<Schedule>) scheduleMgr.getSchedules();
                    for (Iterator j = schedules.iterator(); j.hasNext(); ) {
                        Schedule schedule = (Schedule) j.next();

                        // the target password holds either a BAS uid or "<prefix>+<SMP uid>"
                        long basUid = 0;
                        long smpUid = 0;
                        if (schedule.targetAuth.pwd.indexOf("+") != -1) {
                            smpUid = Long.valueOf(schedule.targetAuth.pwd.split("[+]")[1]);
                        }
                        else {
                            basUid = Long.valueOf(schedule.targetAuth.pwd);
                        }

                        // A uid of 0 means that form was absent, so only one of the two branches
                        // below runs for a schedule. Long.valueOf throws NumberFormatException out
                        // of this method when the password or the part after "+" is not a number.
                        if (basUid != 0) {
                            // The BAS is looked up by the volume uid, not by the schedule; the
                            // schedule only matches when that BAS carries the uid taken from the
                            // password.
                            bas = mgr.getDevice().getBASForSnapshotByVVUid(batUid);
                            if (bas == null) {
                                continue;
                            }


                            if (bas.getBASUid() == basUid) {
                                // Only the first matching schedule manager per agent IP is kept;
                                // `continue` here skips just the current schedule.
                                if (newList.containsKey(scheduleMgr.getAgentIp())) {
                                    continue;
                                }
                                else {
                                    newList.put(scheduleMgr.getAgentIp(), scheduleMgr);
                                }
                            }
                        }

                        if (smpUid != 0) {
                            smp = mgr.getDevice().getSMPObject(smpUid);
                            if (smp == null) {
                                continue;
                            }

                            if (smp.getSMPUid() == smpUid) {
                                if (newList.containsKey(scheduleMgr.getAgentIp())) {
                                    continue;
                                }
                                else {
                                    newList.put(scheduleMgr.getAgentIp(), scheduleMgr);
                                }
                            }
                        }
                    }
                }
            }
        }

        return newList;
    }

    public static ScheduleMgr getScheduleMgr(MainFrame parent, String agentIp) {
        ScheduleMgr scheduleMgr = null;
        HashMap list = new HashMap(parent.scheduleServerList);
        scheduleMgr = (ScheduleMgr)list.get(agentIp);
        return scheduleMgr;
    }

    public static VSMDeviceMgr getVsmDeviceMgrByVolPair(MainFrame parent, SMP pair) {
        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            VSMDeviceMgr mgr = (VSMDeviceMgr) iterator.next();

            ArrayList pairList = new ArrayList(mgr.getDevice().dataManager.getEIObjects(32));
            for (Iterator deviceSmp = pairList.iterator(); deviceSmp.hasNext(); ) {
                SMP smp = (SMP) deviceSmp.next();
                if (smp.getSMPUid() == pair.getSMPUid()) {
                    return mgr;
                }
            }
        }

        return null;
    }



    public static VSMDeviceMgr getVsmDeviceMgrByVirtualSnapshot(MainFrame parent, BAT bat) {
        VSMDeviceMgr mgr = null;
        ArrayList mgrList = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = mgrList.iterator(); iterator.hasNext(); ) {
            mgr = (VSMDeviceMgr) iterator.next();

            ArrayList virtualBatList = new ArrayList(mgr.getDevice().dataManager.getEIObjects(36));
            for (Iterator batIter = virtualBatList.iterator(); batIter.hasNext(); ) {
                BAT vBat = (BAT) batIter.next();
                if (vBat.isVirtualSnapshot() && vBat.getBATUid() == bat.getBATUid()) {
                    return mgr;
                }
            }
        }

        return null;
    }

    public static VSMDeviceMgr getVsmDeviceMgrByPool(MainFrame parent, SAS pool) {
        VSMDeviceMgr mgr = null;

        // A missing manager map or pool gives null, and managers without a device are skipped.
        if (parent.deviceMgrList == null || pool == null)
            return mgr;

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            mgr = (VSMDeviceMgr) iterator.next();
            if (mgr.getDevice() == null)
                continue;

            if (mgr.getDevice().getPoolObject(pool.getSASUid())!=null)
                return mgr;
        }

        return null;
    }

    public static boolean checkScaleOfDevAddToExistPool(SAFTEUnit candidate, ArrayList<SAFTEUnit> collected) {
        boolean result = true;
        // Devices are keyed by their uid as a string, so several units on one device count once,
        // and the candidate adds nothing when its device is already collected.
        HashMap devList = new HashMap();
        for (Iterator iterator = collected.iterator(); iterator.hasNext(); ) {
            SAFTEUnit unit = (SAFTEUnit) iterator.next();
            if (!devList.containsKey(String.valueOf(unit.device.uid)))
                devList.put(String.valueOf(unit.device.uid), unit.device);
        }

        if (!devList.containsKey(String.valueOf(candidate.device.uid)))
            devList.put(String.valueOf(candidate.device.uid), candidate.device);

        int minCnt = getScaleOfDevList(devList);
        log.debug("checkScaleOfDevAddToExistPool devList.size() "+devList.size()+", minCnt "+ minCnt);

        // The pool may span no more distinct devices than the smallest limit among them. Limits of
        // 2 and 4 across 3 devices give false.
        if (devList.size() > minCnt) {
            result = false;
        }

        return result;
    }

    public static int getScaleOfDevAddToExistPool(SAFTEUnit candidate, ArrayList<SAFTEUnit> collected) {
        HashMap devList = new HashMap();
        for (Iterator iterator = collected.iterator(); iterator.hasNext(); ) {
            SAFTEUnit unit = (SAFTEUnit) iterator.next();
            if (!devList.containsKey(String.valueOf(unit.device.uid)))
                devList.put(String.valueOf(unit.device.uid), unit.device);
        }

        if (!devList.containsKey(String.valueOf(candidate.device.uid)))
            devList.put(String.valueOf(candidate.device.uid), candidate.device);

        log.debug("getScaleOfDevAddToExistPool devList.size() "+devList.size());
        return getScaleOfDevList(devList);
    }

    public static boolean checkScaleOfDevAddToExistPool(MainFrame parent, SAS toBePool, Device device) {
        boolean result = true;
        ArrayList arrayList = toBePool.getBelongMediaExtent();

        HashMap devList = new HashMap();
        for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); ) {
            SASMediaExtent me = (SASMediaExtent) iterator.next();
            LogicalDrive ld = ToolLib.getOnlineLDByMediaExtent(parent, me);
            // Media extents with no online logical drive do not count toward the pool's device
            // total.
            if (ld == null)
                continue;
            if (!devList.containsKey(String.valueOf(ld.device.uid)))
                devList.put(String.valueOf(ld.device.uid), ld.device);
        }

        if (!devList.containsKey(String.valueOf(device.uid)))
            devList.put(String.valueOf(device.uid), device);
        else
            return true;

        int minCnt = getScaleOfDevList(devList);
        log.debug("checkScaleOfDevAddToExistPool devList.size() "+devList.size()+", minCnt "+ minCnt);

        if (devList.size() > minCnt)
            result = false;

        return result;
    }

    public static int getScaleOfDevAddToExistPool(MainFrame parent, SAS toBePool, Device device) {
        ArrayList arrayList = toBePool.getBelongMediaExtent();

        HashMap devList = new HashMap();
        for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); ) {
            SASMediaExtent me = (SASMediaExtent) iterator.next();
            LogicalDrive ld = ToolLib.getOnlineLDByMediaExtent(parent, me);
            if (ld == null)
                continue;
            if (!devList.containsKey(String.valueOf(ld.device.uid)))
                devList.put(String.valueOf(ld.device.uid), ld.device);
        }

        // Unlike the check above, this always computes the limit, even when the device is already
        // in the pool.
        if (!devList.containsKey(String.valueOf(device.uid)))
            devList.put(String.valueOf(device.uid), device);

        log.debug("getScaleOfDevAddToExistPool devList.size() "+devList.size());
        return getScaleOfDevList(devList);
    }

    // smallest scale-out limit among the devices; -1 means unlimited
    private static int getScaleOfDevList(HashMap devList) {
        // Starts at Integer.MAX_VALUE (2147483647). If every device reports -1, that value is
        // returned, and the callers' size > limit test can never fail.
        int minCnt = (int)(Math.pow(2, 31)-1);
        for (Iterator iterator = devList.values().iterator(); iterator.hasNext(); ) {
            Device entry = (Device) iterator.next();
            if (entry.maxScaleOutCount()==-1)
                continue;
            if (entry.maxScaleOutCount() < minCnt)
                minCnt = entry.maxScaleOutCount();
        }

        return minCnt;
    }

    public static boolean canDevListAddToExistPool(MainFrame parent, Device device, ArrayList devAddedList) {
        // Stops at the first drive whose device cannot join. An empty list passes.
        for (Iterator i = devAddedList.iterator(); i.hasNext();) {
            LogicalDrive ld = (LogicalDrive)i.next();

            if(!canDevAddToExistPool(parent, device, ld.device)) {
                log.debug("canDevListAddToExistPool, Device "+device+", can not add element in "+ld.device);
                return false;
            }
        }

        return true;
    }


    public static VSMDeviceMgr getVsmDeviceMgrByVol(MainFrame parent, BAT ldvv) {
        VSMDeviceMgr mgr = null;
        ArrayList mgrList = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = mgrList.iterator(); iterator.hasNext(); ) {
            mgr = (VSMDeviceMgr) iterator.next();

            ArrayList virtualBatList = new ArrayList(mgr.getDevice().dataManager.getEIObjects(35));
            for (Iterator batIter = virtualBatList.iterator(); batIter.hasNext(); ) {
                BAT vBat = (BAT) batIter.next();
                if (vBat.isVirtualVolume() && vBat.getBATUid() == ldvv.getBATUid()) {
                    return mgr;
                }
            }
        }

        return null;
    }

    public static ArrayList getDataServerListByVV(MainFrame parent, BAT b) {
        String[] flushInfoList = b.getFlushInformation();
        ArrayList dataServerList = new ArrayList();

        // When the flush attribute is empty on an out-of-band volume, the list comes back empty.
        if (!b.device.getAgent().inband && !b.getFlushInformationAttribute().equals("")) {
            for (int i=0; i<flushInfoList.length; i++) {
                String[] infoList = flushInfoList[i].split("[,]");
                DataServer ds = getDataServer(parent, infoList[0]);
                if (ds != null)
                    dataServerList.add(ds);
            }
        }
        else if (b.device.getAgent().inband) {
            // Inband volumes add the lookup result unchecked, so the list holds null when no
            // schedule server is registered for the agent IP. The out-of-band branch above drops
            // such entries.
            dataServerList.add(getDataServer(parent, b.device.getAgent().ip));
        }

        return dataServerList;

    }

    private static DataServer getDataServer(MainFrame parent, String agentIp) {
        DataServer dataServer = null;
        ScheduleMgr scheduleMgr = null;


        scheduleMgr = getScheduleMgr(parent, agentIp);
        if (scheduleMgr != null) {
            dataServer = scheduleMgr.getDataServer();
            return dataServer;
        }

        return null;
    }


    public static RemoteMediaExtent getRemoteMeByAffId(MainFrame parent, long meAffId) {
        VSMDeviceMgr mgr = null;
        RemoteMediaExtent rme = null;
        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            mgr = (VSMDeviceMgr) iterator.next();

            rme = mgr.getDevice().getRemoteMeByAffId(meAffId);
            if (rme != null) {
                return rme;
            }
        }
        return null;
    }

    public static VSMDeviceMgr getDeviceMgrByUid(MainFrame parent, int devUid) {
        VSMDeviceMgr mgr = null;

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            mgr = (VSMDeviceMgr) iterator.next();
            if ((mgr.getDevice() != null) && (mgr.getDevice().uid == devUid)) {
                // Multiple-host managers are passed over, so the first single-host manager of the
                // device is returned, or null.
                if (!mgr.isMultipleHost())
                    return mgr;
            }
        }

        return null;
    }

    public static boolean isSrcTagetSameSectionSize(MainFrame parent, long srcVol, long tagetVol) {
        SAS sasSrc = getBAT(parent, srcVol).getOwnSAS();
        SAS sasTarget = getBAT(parent, tagetVol).getOwnSAS();

        // Both volumes must resolve to a BAT with an owning pool, because the section-size
        // exponents of the two pools are compared directly.
        if (sasSrc.getDataAreaSectionSize() == sasTarget.getDataAreaSectionSize()) {
            return true;
        }
        else {
            return false;
        }

    }

    public static String getSectionSizeByVolUid(MainFrame parent, long volUid) {
        // The section size is a power-of-two exponent of 512-byte units. For example, an exponent
        // of 11 gives (1 << 11) * 512 = 1048576 bytes, shown as "1 MB".
        return getSizeUnitString((1L << getBAT(parent, volUid).getOwnSAS().getDataAreaSectionSize())*512);
    }


    public static String getSizeUnitString(double size) {
        long convertedSize = (long) (size);
        int  k = 0;
        String[] unitList = {" B", " KB", " MB", " GB", " TB", " PB"};
        // Division stops at k == 4, so the largest unit produced is TB and " PB" is never used.
        // The test is strict, so exactly 1024 stays "1024 B". For example, 3145728 becomes size
        // 3.0 with k 2.
        while((size>1024L) && (k<4)) {
            size = size/1024L;
            convertedSize = convertedSize >> 10;
            k++;
        }

        // `convertedSize` is shifted in step with `size`, so the two are equal only when no
        // fraction was dropped. 3145728 prints "3 MB", while 1536 gives 1.5 against 1 and goes to
        // the rounded form "1.5 KB".
        if (size == convertedSize) {
            return convertedSize+unitList[k];
        }

        return Tool.roundDecimalAfter(2,size) + unitList[k];
    }

    private static Agent getAgentFromFlushList(MainFrame parent, String agentIp) {
        Agent agent = null;
        HashMap list = new HashMap(parent.agentListForFlush);
        agent = (Agent)list.get(agentIp);
        return agent;
    }

    public static Agent getAgent(MainFrame parent, String agentIp) {
        VSMDeviceMgr mgr = null;

        ArrayList list = new ArrayList(parent.deviceMgrList.values());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            mgr = (VSMDeviceMgr) iterator.next();

            if (mgr.getDevice().getAgent().ip.equals(agentIp)) {
                return mgr.getDevice().getAgent();
            }
        }

        // Device managers are searched first. The flush agent list is only a fallback, and null
        // comes back when neither knows the IP.
        return getAgentFromFlushList(parent, agentIp);
    }

    public static Device getDevice(MainFrame parent, String[] mgrAgentInfo) {
        VSMDeviceMgr mgr = null;
        Device device = null;

        mgr = getDeviceMgr(parent, mgrAgentInfo);
        // `mgrAgentInfo` must name a registered manager, because the lookup result is dereferenced
        // without a null check.
        device = mgr.getDevice();

        return device;

    }

    /**
     * The codes returned here match the cases in getRaidLevelString: 1, 2, 3, 4, 6 and 7.
     */
    public static int getEIRaidLevel(String raidType) {
        if (raidType.equals("NON-RAID")) {
            return 1;
        }
        if (raidType.equals("RAID0")) {
            return 2;
        }
        if (raidType.equals("RAID1") || raidType.equals(PoolMaintenance.RAID1) || raidType.equals(PoolMaintenance.RAID1NS)) {
            return 3;
        }
        if (raidType.equals("RAID3")) {
            return 4;
        }
        // The spare variants share the plain level code, so getRaidLevelString turns 6 back into
        // "RAID5" without the spare.
        if (raidType.equals("RAID5") || raidType.equals("RAID5 + Spare") || raidType.equals(PoolMaintenance.RAID5)) {
            return 6;
        }

        if (raidType.equals("RAID6") || raidType.equals("RAID6 + Spare") || raidType.equals(PoolMaintenance.RAID6)) {
            return 7;
        }

        // Any unrecognised string maps to the same code as NON-RAID.
        return 1;
    }

    public static String getRaidLevelString(int level) {
        String levelString = "";

        switch (level) {
            case 0:
                levelString="Single Drive";
                break;
            case 1:
                levelString="NRAID";
                break;
            case 2:
                levelString="RAID0";
                break;
            case 3:
                levelString="RAID1";
                break;
            case 4:
                levelString="RAID3";
                break;
            case 5:
                levelString="RAID4";
                break;
            case 6:
                levelString="RAID5";
                break;
            case 7:
                levelString="RAID6";
                break;
            case 15:
                levelString="NOT DEFINED";
                break;
            default:
                levelString="Unknown";
                break;
        }

        return levelString;
    }

    public static SAFTEUnit getSafteUnit(Device device, int enclosureId) {
        if (device == null)
            return null;

        for (Iterator i = (new ArrayList(device.SAFTEDevices.keySet())).iterator(); i.hasNext();) {
            SAFTEUnit unit = (SAFTEUnit) i.next();
            // Only units with type code 3 or 4 are considered, and the first match in key-set
            // order is returned.
            if (unit.typeCode != 3 &&
                    unit.typeCode != 4) {
                continue;
            }

            // an enclosure id of -1 asks for the RAID's own unit
            if (device.isRaidSafteUnit(unit) && enclosureId == -1) {
                return unit;
            }
            if (unit.enclosureID == enclosureId)
                return unit;
        }
        return null;
    }

    public static ArrayList<SAFTEUnit> getSafteUnitsForCreateExpandPool(MainFrame parent, final Device device, int devType) {
        ArrayList<SAFTEUnit> safteUnits = new ArrayList<SAFTEUnit>();

        if (device == null)
            return safteUnits;

        // SAFTE data is initialised in the background only when the device has none yet.
        if (device.SAFTEDevices.size() == 0) {
            final InitSafteSwingWorker task = new InitSafteSwingWorker(parent, device);
            task.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (log.isDebugEnabled()) log.debug("propertyChange evt.getPropertyName() "+evt.getPropertyName());
                    if (InitSafteSwingWorker.inProgress.equals(evt.getPropertyName())) {
                        parent.showProgressMessage(IFTParameter.getProperty("message_initializing"), task.getProgress());
                    }

                    if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE == evt.getNewValue()) {
                        if (log.isDebugEnabled()) log.debug("InitAgentSwingWorker Done");

                        // wait until the progress dialog has been shown before hiding it
                        while (!parent.getProgressMessage().isVisible()) {
                            try {
                                Thread.sleep(5);
                            }
                            catch (Exception ex) {
                            }
                        }
                        parent.getProgressMessage().setVisible(false);
                    }
                }
            });
            task.execute();
            // The dialog is shown after execute(), and the DONE handler waits for it to become
            // visible before hiding it. This keeps a worker that finishes early from leaving the
            // dialog open.
            parent.getProgressMessage().setVisible(true);
        }

        // execute() returns at once, so this lookup can run while initialisation is still in
        // progress.
        return getSafteUnitsForCreateExpandPool(device, devType);
    }

    public static String getJbodIdxForTierInfor(Device device, int phyChan, int scsiID) {
        // "N/A" means no matching drive was found outside the RAID's own unit. A null device gives
        // an empty string instead.
        String retStr = "N/A";

        if (device == null)
            return "";

        ArrayList list = new ArrayList(device.SAFTEDevices.keySet());
        for (int i=0; i<list.size(); i++) {
            SAFTEUnit unit = (SAFTEUnit)list.get(i);
            if (unit.typeCode == 3 ||
                    unit.typeCode == 4) {
                boolean isRaidSafteUnit = unit.device.isRaidSafteUnit(unit);
                ArrayList safteDrives = unit.device.getDrivesBySafteUnit(unit);
                for (int j=0; j<safteDrives.size(); j++) {
                    Disk dd = (Disk) safteDrives.get(j);
                    if (dd.getPhysicalChannelNumber() == phyChan && dd.getScsiID() == scsiID) {
                        // Drives in the RAID's own unit never set an enclosure id. With several
                        // matches, the last one wins because the loop does not break.
                        if (!isRaidSafteUnit) {
                            retStr = String.valueOf(unit.enclosureID);
                        }
                    }
                }
            }
        }

        return retStr;
    }

    public static String getJbodIdxForTierInfor(Device device,  int driveId) {
        String retStr = "N/A";

        if (device == null)
            return "";

        ArrayList list = new ArrayList(device.SAFTEDevices.keySet());
        for (int i=0; i<list.size(); i++) {
            SAFTEUnit unit = (SAFTEUnit)list.get(i);
            if (unit.typeCode == 3 ||
                    unit.typeCode == 4) {
                boolean isRaidSafteUnit = unit.device.isRaidSafteUnit(unit);
                ArrayList safteDrives = unit.device.getDrivesBySafteUnit(unit);
                for (int j=0; j<safteDrives.size(); j++) {
                    Disk dd = (Disk) safteDrives.get(j);
                    if (dd.getLogicalDriveID() == driveId) {
                        if (!isRaidSafteUnit) {
                            retStr = String.valueOf(unit.enclosureID);
                        }
                    }
                }
            }
        }

        return retStr;
    }



}
