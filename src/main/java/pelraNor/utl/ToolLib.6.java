package pelraNor.utl;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Channel;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

public class ToolLib {
	
	public static ArrayList<SAS> getPoolsByLdId(MainFrame mf, int ldUid) {
		ArrayList<SAS> poolList = new ArrayList<SAS>();
		ArrayList deviceMgrs = new ArrayList(mf.deviceMgrList.values());
		for(int i=0;i<deviceMgrs.size();i++){
			Device device = ((VSMDeviceMgr)deviceMgrs.get(i)).getDevice();
			ArrayList poolList_device = device.getPoolsByLdId(ldUid);
			for(int j=0;j<poolList_device.size();j++){
				SAS sas = (SAS)poolList_device.get(j);
				// Pools reported by several devices are kept once, compared with equals.
				if(!poolList.contains(sas))
					poolList.add(sas);
			}
		}
		return poolList;
	}	
	
	
	public static SAS getPool(MainFrame mf, String[] key){
		SAS sas=null;
		Device device = getDeviceMgr(mf,key).getDevice();
		// The last key element is the uid. A non-numeric value throws NumberFormatException.
		long uid = Long.valueOf(key[key.length-1]).longValue();
		sas = device.getPoolObject(uid);
		return sas;
	}
	
	
	public static SAS getSAS(MainFrame mf, String[] key){
		SAS sas=null;
		Device device = getDeviceMgr(mf,key).getDevice();
		long sasUid = Long.valueOf(key[key.length-1]).longValue();
		sas = device.getSASObject(sasUid);
		return sas;
	}
	
	public static SAS getOfflineSAS(MainFrame mf, String[] key){
		SAS sas=null;		
		Device device = getDeviceMgr(mf,key).getDevice();
		long sasUid = Long.valueOf(key[key.length-1]).longValue();
		sas = device.getSASObject(sasUid);
		if(sas != null)
			sas = sas.isOnline()? null : sas;
		return sas;
	}	
	
	public static SASMediaExtent getSASMe(MainFrame mf,long sasMeUid){
		SASMediaExtent sasMe = null;
		ArrayList list = new ArrayList(mf.deviceMgrList.values());
		for(int i=0;i<list.size();i++){
			Device device = ((VSMDeviceMgr)list.get(i)).getDevice();
			// The first device that knows the uid wins. The result is null when none does.
			if((sasMe=device.getSASMeObject(sasMeUid))!=null)
				break;
		}
		return sasMe;
	}
	public static SASMediaExtent getSASMe(MainFrame mf, String[] key){
		SASMediaExtent sasMe=null;
		Device device = getDeviceMgr(mf,key).getDevice();
		long sasMeUid = Long.valueOf(key[key.length-1]).longValue();
		sasMe = device.getSASMeObject(sasMeUid);
		return sasMe;
	}
	public static ArrayList<SASMediaExtent> getPoolElementBySafteUnit(MainFrame mf, SAS sas, SAFTEUnit saftGui){
		ArrayList<SASMediaExtent> result = new ArrayList<SASMediaExtent>();
		SASMediaExtent sasMe;
		LogicalDrive ld;
		Device device;
		ArrayList<LogicalDrive> ldGuiList;
		for(VSMDeviceMgr vsm : (Collection<VSMDeviceMgr>) mf.deviceMgrList.values()){
			device = vsm.getDevice();
			// Only the device owning the SAFTE unit is scanned. Extents are looked up on the
			// pool's device and kept only if they belong to this pool.
			if(device.uid == saftGui.device.uid){
				ldGuiList = device.getLogicalDrivesBySafteUnit(saftGui);
				for(Iterator itr1 = ldGuiList.iterator();itr1.hasNext();){
					ld = (LogicalDrive)itr1.next();
					if(ld!=null){
						sasMe= sas.device.getSASMeObjectByLDID(ld.getLogicalDriveID());
						if((sasMe != null) && (sasMe.getSASUid() == sas.getSASUid())) result.add(sasMe);
					}
				}
			}
		}
		return result;
		
	}
	
	public static boolean isPoolElementFatalFail(MainFrame mf,SAS sas){
		boolean bool = false;
		for(Iterator itr=sas.getBelongMediaExtent().iterator();itr.hasNext();){
			SASMediaExtent sasme = (SASMediaExtent) itr.next();
			Device device = sasme.device;
			LogicalDrive ld = device.getLDObject(sasme.getLdLvId());
			// The pool is fatal if any extent's drive has fatally failed, or if the drive is
			// missing locally but found offline.
			if(ld!=null){
				if(ld.isFatalFail()){
					bool = true; break;
				}
			}else{
				ld = ToolLib.getOfflineLDByMediaExtent(mf, sasme);
				if(ld != null) {
					bool = true; break;
				}
			}
		}
		return bool;
	}
	
	public static SAS getSAS(Device device,int devUid,int sasUid){
		return device.getSASObject(devUid,sasUid);
	}
	
	
	public static boolean canCreatePoolByCheckingMediaExtent(Device device){
		int canCreate = -1;
		int maxPoolsMaster = device.getMaxPoolsInAMasterSubsystem();
		int createdPoolCount = 0;
		ArrayList poolList = new ArrayList(device.dataManager.getEIObjects(33));
		for(Iterator itr=poolList.iterator();itr.hasNext();){
			SAS sas = (SAS)itr.next();
			// A pool is counted only when its first media extent's logical drive is present on its
			// device.
			if(sas.getBelongMediaExtent().size()>0){
				SASMediaExtent sasMe = (SASMediaExtent) sas.getBelongMediaExtent().get(0);
				if(sasMe != null){
					LogicalDrive ld = sas.device.getLDObject(sasMe.getLdLvId());
					if(ld != null){
						createdPoolCount ++;
					}
				}
			}
		}
		// With a maximum of 4 pools, 4 counted pools give 5 > 4, so false; 3 counted pools give
		// true.
		canCreate = ((createdPoolCount + 1) > maxPoolsMaster ? -1 : 1);
		return (canCreate==1);
	}

	public static boolean canAddRemoteMe(MainFrame mf,SAS sas, Device device) {
		if(device == null)
			return false;
		int maxArrayMaster = sas.device.getMaxDiskArrayInAPool();
		boolean canAdd = false;
		HashMap list = getRemoteMeListBySAS(mf,sas);
		boolean isSameDevice = false;
		for(Iterator itr=list.keySet().iterator();itr.hasNext();){
			VSMDeviceMgr vsmgr = (VSMDeviceMgr) itr.next();
			// A device counts as the same one only when both its uid and its agent IP match.
			if(vsmgr.getDevice().uid == device.uid && (vsmgr.getDevice().getAgent().ip.equals(device.getAgent().ip))){
				isSameDevice = true;
			}
		}
		// A device that already supplies remote extents to the pool adds no new map key, so it is
		// allowed past the limit.
		if(isSameDevice)
			canAdd = true;
		else
			canAdd = (list.size() + 1) > maxArrayMaster ? false : true;
		return canAdd;
	}
	
	public static HashMap getRemoteMeListBySAS(MainFrame mf,SAS sas){
		HashMap list = new HashMap();
		VSMDeviceMgr vsmgr = null;
		for(Iterator itr=sas.getBelongMediaExtent().iterator();itr.hasNext();){
			SASMediaExtent sme = (SASMediaExtent) itr.next();
			RemoteMediaExtent rme = sme.device.getRemoteMeByLd(sme.getLdLvId(), sme.getPartitionTag());
			if(rme != null){
				vsmgr = getDeviceMgrByUid(mf,rme.getDeviceUid());
				if(vsmgr != null){
					// The map is keyed by device manager and holds the list of that device's
					// remote extents. Remove and re-put keeps a single list per key.
					if(list.containsKey(vsmgr)){
						ArrayList tmp = (ArrayList) list.remove(vsmgr);
						tmp.add(rme);
						list.put(vsmgr, tmp);
					}
					else{
						ArrayList tmp = new ArrayList();
						tmp.add(rme);
						list.put(vsmgr, tmp);
					}
				}
			}
		}
		return list;
	}
	
	// Splits the drive into a reserved partition of the given size and a second partition holding the rest.
	public static void createReservedSpace(Device device, LogicalDrive ld, int reservedSize) throws AgentException, EIException {
		ArrayList partList = ld.getPartitionList();
		ArrayList newPartList = new ArrayList();
		Vector reserved = new Vector();
		// Each partition entry is a Vector of [offset, size]. The first entry's size is taken as
		// the whole drive: for ldSize 1000 and reservedSize 100, the new list is [0,100] and
		// [100,900].
		long ldSize = ((Long)((Vector)partList.get(0)).get(1)).longValue();
		reserved.add(new Long(0L));
		reserved.add(new Long(reservedSize));
		newPartList.add(reserved);
		Vector rest = new Vector();
		rest.add(new Long(reservedSize));
		rest.add(new Long(ldSize - reservedSize));
		newPartList.add(rest);
		// The drive's partition list is replaced by the two-entry list built above.
		device.setPartition(ld.getLogicalDriveID(), newPartList);
	}
	
	public static ArrayList getAvailableLDs(MainFrame mf, Device device, Device ldDevice){
		ArrayList result = new ArrayList();
		ArrayList ldList = ldDevice.dataManager.getEIObjects(12);
		for(Iterator itr = ldList.iterator();itr.hasNext();){
			LogicalDrive ld = (LogicalDrive) itr.next();
			int assignedCtlrUid = ldDevice.getLDAssignedCtlrUid(ld.getLogicalDriveID(), 0);
			// Accepts single-partition, unmapped drives that are not used by BAS, SAS or SMS, not
			// assigned remote and not in a logical volume. The drive must also be either
			// unassigned to a controller or assigned to this device.
			if(ld.partitionData.length == 1 && !ld.isMapped() && !ld.isPartitionBAS()
					&& !ld.isPartitionSAS() && !ld.isPartitionSMS() && !ld.isAssignedRemote()
					&& ld.getLogicalVolumeID() == 0
					&& (assignedCtlrUid == 0 || assignedCtlrUid != 0 && assignedCtlrUid == device.uid)){
				result.add(ld);
			}
		}
		ArrayList remoteList = (ArrayList) device.getRemoteMeOnlyOnePart();
		for(Iterator itr = remoteList.iterator();itr.hasNext();){
			RemoteMediaExtent remoteMe = (RemoteMediaExtent) itr.next();
			VSMDeviceMgr vsmgr;
			// Accepts remote extents that come from ldDevice, not from this device. They must
			// share a host channel with this device and not already be SAS or SMS extents.
			if((vsmgr = getDeviceMgrByUid(mf, remoteMe.getDeviceUid())) != null
					&& vsmgr.getDevice().uid != device.uid
					&& checkLocalRemoteSameHostChannel(device, vsmgr.getDevice()) && !remoteMe.isSASMediaExtent()
					&& !remoteMe.isSMS() && remoteMe.getDeviceUid() == ldDevice.uid && remoteMe.getDeviceUid() != device.uid){
				result.add(remoteMe);
			}
		}
		return result;
	}
	
	public static ArrayList getAvailableLDs(Device device){
		ArrayList result = new ArrayList();
		ArrayList ldList = device.dataManager.getEIObjects(12);
		for(Iterator itr = ldList.iterator();itr.hasNext();){
			LogicalDrive ld = (LogicalDrive) itr.next();
			if(ld.partitionData.length == 1 && !ld.isMapped() && !ld.isPartitionBAS()
					&& !ld.isPartitionSAS() && !ld.isPartitionSMS() && !ld.isAssignedRemote()
					&& !ld.isInitOffline()){
				result.add(ld);
			}
		}
		return result;
	}
	
	public static ArrayList<Disk> getDisks(Device device){
		ArrayList<Disk> result = new ArrayList<Disk>();
		ArrayList diskList = device.dataManager.getEIObjects(11);
		for(Iterator itr = diskList.iterator();itr.hasNext();){
			Disk disk = (Disk) itr.next();
			// && binds tighter than ||, so a disk is skipped when its status is neither 0 nor 2,
			// when it is an SES device, or when it already carries a logical drive ID.
			if(disk.getDriveStatus() != 0 && disk.getDriveStatus() != 2 || disk.isSESDevice()
					|| disk.getLogicalDriveID() != 0)
				continue;
			result.add(disk);
		}
		return result;
	}
	
	public static int getDiskTypeBySafteUnit(SAFTEUnit unit){
		ArrayList<Disk> diskList = getDisksForCreateExpandBySafteUnit(unit);
		int diskType = 0;
		for(int i=0;i<diskList.size();i++){
			Disk disk = (Disk) diskList.get(i);
			// A mixed SAS/SATA disk returns -1 at once. Otherwise the result is the channel type
			// of the last eligible disk, or 0 when there is none.
			if(disk.isSASMixedSATA2())
				return -1;
			diskType = disk.getChannelType();
		}
		return diskType;
	}
	
	// Returns -1 when the usable disks of the unit are of different channel types.
	public static int getSafteUnitDiskSameType(SAFTEUnit unit){
		ArrayList diskList = unit.device.getDrivesBySafteUnit(unit);
		int diskType = -1;
		int firstType = -1;
		for(int i=0;i<diskList.size();i++){
			Disk disk = (Disk) diskList.get(i);
			// Only disks with status below 63 count. With none counted the result is -1, the same
			// value returned for mixed types.
			if(disk.getDriveStatus() < 63){
				// Mixed SAS/SATA disks are counted as SATA.
				if(disk.isSASMixedSATA2())
					diskType = Channel.SATA;
				else
					diskType = disk.getChannelType();
				if(firstType == -1)
					firstType = diskType;
				else if(firstType != diskType)
					return -1;
			}
		}
		return diskType;
	}
	
	public static boolean isSafteUnitHasLd(SAFTEUnit unit){
		ArrayList diskList = unit.device.getDrivesBySafteUnit(unit);
		ArrayList ldList = unit.device.dataManager.getEIObjects(12);
		ArrayList ldIds = new ArrayList();
		for(int i=0;i<ldList.size();i++){
			ldIds.add(Integer.valueOf(((LogicalDrive) ldList.get(i)).getLogicalDriveID()));
		}
		for(int i=0;i<diskList.size();i++){
			Disk disk = (Disk) diskList.get(i);
			if(disk.getDriveStatus() < 63 && ldIds.contains(disk.getLogicalDriveID()))
				return true;
		}
		return false;
	}
	
	public static ArrayList<Disk> getDisksForCreateExpandBySafteUnit(SAFTEUnit unit){
		ArrayList diskList = unit.device.getDrivesBySafteUnit(unit);
		ArrayList<Disk> result = new ArrayList<Disk>();
		for(int i=0;i<diskList.size();i++){
			Disk disk = (Disk) diskList.get(i);
			if(disk.canCreateLd())
				result.add(disk);
		}
		return result;
	}
	
	public static boolean isSAFTEUnitContainsLD(SAFTEUnit unit, int ldId){
		for(Iterator itr = unit.device.getLogicalDrivesBySafteUnit(unit).iterator();itr.hasNext();){
			LogicalDrive ld = (LogicalDrive) itr.next();
			if(ld.getLogicalDriveID() == ldId)
				return true;
		}
		return false;
	}
	
	// SMP times are kept as seconds counted from Device.BASETIME.
	public static String getSMPCreateTime(SMP smp){
		if(smp.getCreateTime() == 0L)
			return "";
		// Stored times are seconds after Device.BASETIME. A createTime of 100 formats as BASETIME
		// + 100 seconds, scaled to milliseconds for Date. Zero means unset and gives an empty
		// string.
		return smp.device.DATE_FMT.format(new Date((smp.getCreateTime() + Device.BASETIME) * 1000L));
	}
	
	public static String getSMPSyncCompleteTime(MainFrame mf, SMP smp){
		// A zero completion time means no sync has finished. The text depends on whether a sync is
		// running, then on whether both SMS ends are set.
		if(smp.getSyncCompleteTime() == 0L){
			if(smp.syncIsInProgress())
				return IFTParameter.getProperty("volMirrorPane_table_SyncInProgress") + " ("
						+ getSMPProgressString(mf, smp) + ")";
			if(smp.getSrcSMSUid() != 0L && smp.getDstSMSUid() != 0L)
				return IFTParameter.getProperty("volMirrorPane_table_NoSyncOpHasBeenInit");
			return "--";
		}
		// A paused pair shows the completion timestamp as its pause time.
		if(smp.syncIsPaused())
			return "Paused Time: "
					+ smp.device.DATE_FMT.format(new Date((smp.getSyncCompleteTime() + Device.BASETIME) * 1000L));
		return smp.device.DATE_FMT.format(new Date((smp.getSyncCompleteTime() + Device.BASETIME) * 1000L));
	}
	
	public static String getSMPStatusString(SMP smp){
		String status = "";
		// With none of complete, in progress, paused or split set, the pair is treated as not
		// initialised.
		if(!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit()){
			status = IFTParameter.getProperty("volMirrorPane_table_StatusNotInit");
		}else if(smp.destinationSMS != null && smp.disableUpdateTracking()){
			if(smp.syncIsInProgress())
				status = IFTParameter.getProperty("volMirrorPane_table_Copying");
			else if(smp.syncIsPaused())
				status = IFTParameter.getProperty("volMirrorPane_table_Pause");
			// Checked after the progress and pause branches, so a completed copy overrides
			// whichever status they set.
			if(smp.syncComplete())
				status = IFTParameter.getProperty("volMirrorPane_table_CopyCompleted");
		}else if(smp.isAsyncVolPair()){
			if(smp.syncIsPaused())
				status = IFTParameter.getProperty("volMirrorPane_table_Pause");
			else
				status = IFTParameter.getProperty("volMirrorPane_table_Async");
		}else if(smp.isVolSplit()){
			status = IFTParameter.getProperty("volMirrorPane_table_Split");
		}else if(smp.syncComplete()){
			status = IFTParameter.getProperty("volMirrorPane_table_Mirror");
		}else if(smp.syncIsInProgress()){
			status = IFTParameter.getProperty("volMirrorPane_table_Syncing");
		}else if(smp.syncIsPaused()){
			status = IFTParameter.getProperty("volMirrorPane_table_Pause");
		}
		return status;
	}
	
	// The progress is taken from whichever subsystem reports the pair as syncing or paused.
	public static String getSMPProgressString(MainFrame mf, SMP smp){
		String progress = "--";
		long smpUid = smp.getSMPUid();
		ArrayList mgrs = new ArrayList(mf.deviceMgrList.values());
		for(int i=0;i<mgrs.size();i++){
			ArrayList smps = new ArrayList(((VSMDeviceMgr)mgrs.get(i)).getDevice().dataManager.getEIObjects(44));
			for(int j=0;j<smps.size();j++){
				SMP tmp = (SMP) smps.get(j);
				// If several subsystems report this pair as syncing or paused, the last one
				// iterated wins. "--" means none did.
				if(tmp.getSMPUid() == smpUid && (tmp.syncIsInProgress() || tmp.syncIsPaused()))
					progress = tmp.getSyncCompletePercentage() + " %";
			}
		}
		return progress;
	}
	
	public static int getSyncCompleteProgress(MainFrame mf, SMP smp){
		// The pair's own percentage is kept unless some subsystem reports the pair as syncing or
		// paused.
		int percentage = smp.getSyncCompletePercentage();
		long smpUid = smp.getSMPUid();
		ArrayList mgrs = new ArrayList(mf.deviceMgrList.values());
		for(int i=0;i<mgrs.size();i++){
			ArrayList smps = new ArrayList(((VSMDeviceMgr)mgrs.get(i)).getDevice().dataManager.getEIObjects(44));
			for(int j=0;j<smps.size();j++){
				SMP tmp = (SMP) smps.get(j);
				if(tmp.getSMPUid() == smpUid && (tmp.syncIsInProgress() || tmp.syncIsPaused()))
					percentage = tmp.getSyncCompletePercentage();
			}
		}
		return percentage;
	}
	
	public static String getSMPSplitTime(SMP smp){
		if(!smp.isVolSplit())
			return IFTParameter.getProperty("volMirrorPane_table_NotSplit");
		return smp.device.DATE_FMT.format(new Date((smp.getSplitTime() + Device.BASETIME) * 1000L));
	}
	
	public static String getSMPSyncCommenceTime(SMP smp){
		long commenceTime = smp.getSyncCommenceTime();
		if(!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit())
			return IFTParameter.getProperty("volMirrorPane_table_HasNotBeenInit");
		// A zero commence time is reported the same way as a pair that was never started.
		if(commenceTime == 0L)
			return IFTParameter.getProperty("volMirrorPane_table_HasNotBeenInit");
		return smp.device.DATE_FMT.format(new Date((commenceTime + Device.BASETIME) * 1000L));
	}
	
	public static String getSMPType(MainFrame mf, SMP smp){
		// The schedule check runs before the type flags, so an uninitialised schedule always gives
		// N/A.
		if(hasScheduleNotInit(mf, smp))
			return IFTParameter.getProperty("N/A");
		if(smp.isRollBack())
			return IFTParameter.getProperty("volMirrorPane_table_Volume_RollBack");
		if(smp.isVolumeCopy())
			return IFTParameter.getProperty("volMirrorPane_table_Volume_Copy");
		return IFTParameter.getProperty("volMirrorPane_table_Volume_Mirror");
	}
	
	public static String getPriorityString(SMP smp){
		return getVCVMPriority(smp.getPriority());
	}
	
	public static String getVCVMPriority(int priority){
		String result = "Normal";
		// 1 is Low, 3 is Normal, 5 and 6 are High, and any other value is Normal.
		switch(priority){
			case 1:
				result = "Low";
				break;
			case 3:
				result = "Normal";
				break;
			case 5:
			case 6:
				result = "High";
				break;
			default:
				break;
		}
		return result;
	}
	
	public static String getSMPMapped(SMP smp){
		BAT vol = smp.sourceSMS.getVirtualVolumeOfSMS();
		// Falls back to the snapshot when the SMS has no virtual volume. If there is neither, or
		// it is unmapped, the answer is No.
		if(vol == null)
			vol = smp.sourceSMS.getVirtualSnapshotOfSMS();
		if(vol != null && vol.isMapped())
			return IFTParameter.getProperty("volMirrorPane_table_Yes");
		return IFTParameter.getProperty("volMirrorPane_table_No");
	}
	
	public static boolean isSMPOneToMany(MainFrame mf, SMP smp){
		int count = 0;
		SMS sourceSMS = smp.sourceSMS;
		if(sourceSMS != null){
			long affLogicalMediaId = sourceSMS.getAffLogicalMediaId();
			ArrayList mgrs = new ArrayList(mf.deviceMgrList.values());
			for(int i=0;i<mgrs.size();i++){
				ArrayList smps = new ArrayList(((VSMDeviceMgr)mgrs.get(i)).getDevice().dataManager.getEIObjects(32));
				for(int j=0;j<smps.size();j++){
					SMP tmp = (SMP) smps.get(j);
					if(tmp.sourceSMS != null && tmp.sourceSMS.getAffLogicalMediaId() == affLogicalMediaId)
						count++;
				}
			}
		}
		// True when more than one pair across all subsystems shares the source's
		// affLogicalMediaId. A null source gives false.
		return count > 1;
	}
	
	public static SMS getSMS(Device device,int devUid,int smsUid){
		return device.getSMSObject(devUid,smsUid);
	}
	
	public static LogicalDrive getLD(MainFrame mf, String[] key){
		LogicalDrive ld = null;
		VSMDeviceMgr vsmgr = getDeviceMgr(mf, key);
		if(vsmgr != null)
			ld = vsmgr.getDevice().getLDObject(Integer.valueOf(key[2]));
		return ld;
	}
	
	public static LogicalDrive getLD(MainFrame mf, int ldId){
		LogicalDrive result = null;
		ArrayList mgrs = new ArrayList(mf.deviceMgrList.values());
		// Stops at the first device holding a matching drive ID, in deviceMgrList iteration order.
		for(int i=0;i<mgrs.size() && result == null;i++){
			ArrayList ldList = new ArrayList(((VSMDeviceMgr)mgrs.get(i)).getDevice().dataManager.getEIObjects(12));
			for(Iterator itr = ldList.iterator();itr.hasNext();){
				LogicalDrive ld = (LogicalDrive) itr.next();
				if(ld.getLogicalDriveID() == ldId){
					result = ld;
					break;
				}
			}
		}
		return result;
	}
	
	public static RemoteMediaExtent getRemoteMe(MainFrame mf, String[] key){
		RemoteMediaExtent remoteMe = null;
		VSMDeviceMgr vsmgr = getDeviceMgr(mf, key);
		// The fallback matches key[0] as a device uid. The extent itself is found by the last key
		// element.
		if(vsmgr == null){
			// fall back to looking the device up by its uid
			ArrayList mgrs = new ArrayList(mf.deviceMgrList.values());
			for(int i=0;i<mgrs.size();i++){
				VSMDeviceMgr tmp = (VSMDeviceMgr) mgrs.get(i);
				if(tmp.getDevice().uid == Integer.valueOf(key[0]).intValue()){
					vsmgr = tmp;
					break;
				}
			}
		}
		if(vsmgr != null)
			remoteMe = vsmgr.getDevice().getRemoteMeByAffId(Long.valueOf(key[key.length-1]));
		return remoteMe;
	}
	
	public static String getSASMigrationPriorityString(int priority){
		String result = "Normal";
		// This uses a different scale from getVCVMPriority: 3 is Low, 5 is Normal, 6 is High, and
		// anything else is Normal.
		switch(priority){
			case 3:
				result = "Low";
				break;
			case 5:
				result = "Normal";
				break;
			case 6:
				result = "High";
				break;
			default:
				break;
		}
		return result;
	}
}
