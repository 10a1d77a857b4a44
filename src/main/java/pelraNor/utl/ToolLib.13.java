package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.SAFTE.Slot;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.MaintainPoolDatabase;
import pelraNor.dialog.Pool.PoolMaintenance;

/**
 * Static helpers over MainFrame's device managers. Several of them show modal warnings as a side
 * effect.
 */
public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");
	
	/**
	 * Tries plain first, then SSL. The counter of 2 allows exactly two attempts, and SSL is
	 * flipped after each exception or IO_DOWN result. The returned agent may be one whose
	 * connection failed, so callers must check it. It is null only if no Agent was ever
	 * constructed.
	 */
	public static Agent connectDevice(String ip, int port) {
		int minRetryCount = 2;
		boolean isSsl = false;
		boolean connectResult = false;
		Agent agent = null;
		
		// Alternate between plain and SSL connections until one succeeds or retries run out.
		while(!connectResult && minRetryCount > 0) {
			try{
				log.debug("job start connect agent on ip:" + ip + " ssl:" + isSsl);
				log.debug("new Agent object " + ip);
				agent = new Agent(ip, port, (byte) 4, isSsl);

				agent.login();
				agent.getAllComm();
				log.debug("job connect getAllComm on ip:" + ip + " devices:" + agent.devices.size());
				if(!agent.IO_DOWN) {
					connectResult = true;
					log.debug("job connect device: "+ ip + ", ssl:" + isSsl);
				}
				else {
					isSsl = !isSsl; 
					minRetryCount--;
				}
			}catch(Exception ex) {
				isSsl = !isSsl;
				minRetryCount--;
			}
			
		}//while
		return agent;
	}
	
	public static String getAssignedControllerString(int assignedControllerNumber) {
		String assignedController = "";
		// Any nonzero number maps to Slot B.
		if (assignedControllerNumber == 0 ){
			assignedController = "Slot A";
		} else {
			assignedController = "Slot B";
		}
		return assignedController;
	}
	
	public static LogicalDrive getLDByMediaExtent(MainFrame frame, SASMediaExtent me) {
		// Searches every manager, not only the filtered ones, and returns the first drive found
		// with that id.
		for(VSMDeviceMgr mgr : (Collection<VSMDeviceMgr>) frame.deviceMgrList.values()) {
			LogicalDrive logicalDrive = mgr.getDevice().getLDObject(me.getLdLvId());
			if(logicalDrive != null) {
				return logicalDrive;
			}
		}
		return null;
	}

	public static String getIpString(byte[][] ipAddresses) {
		String ipString = "";
		for(int i=0; i < ipAddresses.length; i++) {
			try {
				// Every address is followed by ", ", including the last, so two addresses give "a,
				// b, ". An address that fails conversion is logged and skipped. An empty array
				// gives "".
				ipString += Tool.getIPStringV6Compatible(ipAddresses[i]) + ", ";
			}catch(Exception ex) {
				log.debug("getIpString exception ", ex);
			}
		}

		return ipString;
	}
	public static boolean checkSameAssignIp( MainFrame frame, int deviceUid, long medaiExtentUid, byte[][] masterByteArray ){
		VSMDeviceMgr mgr = getDeviceMgrByUid(frame, deviceUid);
		int sameIpCount = 0;
		MediaExtentId meId = mgr.getDevice().getMeId(medaiExtentUid);
		if ( meId != null ) {
			for(ExtendedHostInfo info : new ArrayList<ExtendedHostInfo>(meId.getMeHostInfo())) {
				byte[] ipAddress = info.getIP_ipAddress();
				boolean existSame = false;
				for( int i = 0; i < masterByteArray.length; i++ ){
					existSame = Arrays.equals(masterByteArray[i], ipAddress);
					if ( existSame )  {
						sameIpCount++;
						break;
					}
				}
				if ( !existSame ) {
					log.debug( "checkAssignIp, masterByteArray " + getIpString(masterByteArray) + ", MeId " + new ArrayList(mgr.getDevice().dataManager.getEIObjects(42)) + ", HostInfo " + new ArrayList(mgr.getDevice().dataManager.getEIObjects(43)) );
					return false;
				}
				// Only the first host info is checked.
				break;
			}

			log.debug( "checkAssignIp, masterByteArray " + getIpString(masterByteArray) + ", MeId " + new ArrayList(mgr.getDevice().dataManager.getEIObjects(42)) + ", HostInfo " + new ArrayList(mgr.getDevice().dataManager.getEIObjects(43)) );
			// At most one match is counted, because only the first host info is examined. So this
			// is true only when masterByteArray holds exactly one address and it equals that
			// host's IP. With two master addresses, a matching host gives 1 != 2, which is false.
			// An extent with no host info passes only when masterByteArray is empty.
			return sameIpCount == masterByteArray.length;
		}
		// A media extent id that is not found on the device counts as a match.
		return true;
	}
	
	public static LogicalDrive getOnlineLDByMediaExtent(MainFrame frame, SASMediaExtent me) {
		for(VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(frame.deviceMgrList.values())) {
			LogicalDrive logicalDrive = mgr.getDevice().getLDObject(me.getLdLvId());
			// Fatally failed drives are skipped, and the search moves on to the other devices.
			if( logicalDrive != null && !logicalDrive.isFatalFail()) {
				return logicalDrive;
			}
		}
		return null;
	}

	public static LogicalDrive getOfflineLDByMediaExtent(MainFrame frame, SASMediaExtent me) {
		for(VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(frame.deviceMgrList.values())) {
			LogicalDrive logicalDrive = mgr.getDevice().getLDObject(me.getLdLvId());
			if(logicalDrive != null && logicalDrive.isFatalFail()) {
				return logicalDrive;
			}
		}
		return null;
	}
	
	public static BAT getOnlineBATByMediaExtent(MainFrame frame, long batUid) {
		for(VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(frame.deviceMgrList.values())) {
			BAT bat = mgr.getDevice().getBATObject(batUid);
			SAS sas = null;
			// A BAT with no owning SAS is treated as neither online nor offline.
			if(bat != null && (sas = bat.getOwnSAS()) != null && !isPoolElementFatalFail(frame, sas)) {
				return bat;
			}
		}
		return null;
	}	
	
	public static BAT getOfflineBATByMediaExtent(MainFrame frame, long batUid) {
		for(VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(frame.deviceMgrList.values())) {
			BAT bat = mgr.getDevice().getBATObject(batUid);
			SAS sas = null;
			if(bat != null && (sas = bat.getOwnSAS()) != null && isPoolElementFatalFail(frame, sas)) {
				return bat;
			}
		}
		return null;
	}
	
	//type 0, configuration index.  type 1 , virtualization manager index.
	public static ArrayList<Device> getAvailableDevices(MainFrame frame, int type){
		HashMap<String, ArrayList<SAFTEUnit>> deviceSafteUnits = new HashMap<String, ArrayList<SAFTEUnit>>();
		ArrayList<VSMDeviceMgr> filteredDevices = new ArrayList<VSMDeviceMgr>(frame.filteredDeviceMgrList.values());
		ArrayList<Device> availableDevice = new ArrayList<Device>();
		VSMDeviceMgr mgr = null;
		Device device = null;
		for(int i = 0; i < filteredDevices.size();i++) {
			mgr = filteredDevices.get(i);
			device = mgr.getDevice();
			// Units are computed once per "uid/ip" key, and a repeated key reuses them.
			String key = String.valueOf(device.uid) + "/" + device.getAgent().ip;
			ArrayList<SAFTEUnit> safteUnits = null;
			if(deviceSafteUnits.containsKey(key) == false) {
				safteUnits = getSafteUnitsForCreateExpandPool(frame, device, 2);
				deviceSafteUnits.put(key, safteUnits);
			}
			else {
				safteUnits = deviceSafteUnits.get(key);
			}
			if(type == 0) {
				for(int j =0; j < safteUnits.size(); j++) {
					SAFTEUnit unit = safteUnits.get(j);
					if(device.isRaidSafteUnit(unit)) {
						availableDevice.add(device);
						break;
					}
				}
			}
			else if(type == 1 && safteUnits.size() > 0) {
				availableDevice.add(device);
			}
		}
		return availableDevice;
	}	
	
	public static ArrayList<SAFTEUnit> getAvailableSafteUnits(MainFrame frame, int type){
		ArrayList<SAFTEUnit> availableSafteUnits = new ArrayList<SAFTEUnit>();
		HashMap<String, ArrayList<SAFTEUnit>> deviceSafteUnits = getAvailableSafteDevs(frame, type);
		// Units come out in HashMap order, not in device order.
		Iterator<ArrayList<SAFTEUnit>> it =  deviceSafteUnits.values().iterator();
		while(it.hasNext()) {
			ArrayList<SAFTEUnit> unitlst = it.next();
			for(SAFTEUnit unit : unitlst) {
				availableSafteUnits.add(unit);
			}
		}
		return availableSafteUnits;
	}
	
	/**
	 * True when any logical drive on the RAID SAFTE unit's slots backs a SAS media extent or is
	 * assigned remotely.
	 */
	public static boolean isRaidInPoolUsed(Device device){
		boolean result = false;
		SAFTEUnit raidSaftDev = device.getRaidSafteUnit();
		ArrayList slots = ToolLib.getSlotsBySafteUnit(raidSaftDev);
		HashMap<Integer, Integer> checkDuplicate = new HashMap<Integer, Integer>();
		for(int j =0; j < slots.size(); j++) {
			Slot slot = (Slot) slots.get(j);
			device.getDriveBySlotInfo(slot);
			LogicalDrive ld = device.getLogicalDriveBySlotInfo(slot);
			// Several slots can belong to the same logical drive, so the map makes sure each drive
			// is checked once.
			if(ld != null && !checkDuplicate.containsKey(new Integer(ld.getLogicalDriveID()))) {
				if(device.getSASMeObjectByLDID(ld.getLogicalDriveID()) != null) {
					return true;
				}
				if ( device.isLDAssignedRemote(ld.getLogicalDriveID()) ) {
					return true;
				}
				checkDuplicate.put(new Integer(ld.getLogicalDriveID()), new Integer(ld.getLogicalDriveID()));
			}
		}
		return result;
	}
	
	//type 0, configuration index.  type 1 , virtualization manager index.
	public static HashMap<String, ArrayList<SAFTEUnit>> getAvailableSafteDevs(MainFrame frame, int type){
		HashMap<String, ArrayList<SAFTEUnit>> deviceSafteUnits = new HashMap<String, ArrayList<SAFTEUnit>>();
		ArrayList<VSMDeviceMgr> filteredDevices = new ArrayList<VSMDeviceMgr>(frame.filteredDeviceMgrList.values());
		ArrayList<Device> availableDevice = new ArrayList<Device>();
		VSMDeviceMgr mgr = null;
		Device device = null;
		for(int i = 0; i < filteredDevices.size();i++) {
			mgr = filteredDevices.get(i);
			device = mgr.getDevice();
			String key = String.valueOf(device.uid) + "/" + device.getAgent().ip;
			ArrayList<SAFTEUnit> safteUnits = null;
			if(deviceSafteUnits.containsKey(key) == false) {
				safteUnits = getSafteUnitsForCreateExpandPool(frame, device, 2);
				deviceSafteUnits.put(key, safteUnits);
			}
			else {
				safteUnits = deviceSafteUnits.get(key);
			}
			if(type == 0) {
				for(int j =0; j < safteUnits.size(); j++) {
					SAFTEUnit unit = safteUnits.get(j);
					if(device.isRaidSafteUnit(unit)) {
						availableDevice.add(device);
						break;
					}
				}
			}
			else if(type == 1 && safteUnits.size() > 0) {
				availableDevice.add(device);
			}
		}
		return deviceSafteUnits;
	}		
	
	public static String getSASRaidLevel(MainFrame frame, SAS sas) {
		String raidLevelStr = "";
		int raidLevel = -1;
		int spareDiskCount = -1;
		ArrayList<VSMDeviceMgr> filteredDevices = new ArrayList<VSMDeviceMgr>(frame.filteredDeviceMgrList.values());
		ArrayList<SASMediaExtent> mediaExtent = new ArrayList<SASMediaExtent>(sas.getBelongMediaExtent());
		for(SASMediaExtent me : mediaExtent) {
			LogicalDrive logicalDrive = null;
			Device device = null;
			for(VSMDeviceMgr mgr : filteredDevices) {
				device = mgr.getDevice();
				logicalDrive = device.getLDObject(me.getLdLvId());
				if(logicalDrive != null) {
					spareDiskCount = logicalDrive.getSpareDriveCount();
					raidLevel = logicalDrive.getRaidLevel();
					break;
				}
			}
		}
		
		// Only the last media extent that has a logical drive decides the level, because each
		// match overwrites the earlier values. Codes other than 2, 3, 4, 6 and 7 give an empty
		// string, including -1 when no drive is found.
		switch(raidLevel) {
		case 2: raidLevelStr = PoolMaintenance.RAID0;
				break;
		// Zero spare drives selects RAID1NS; any other count selects RAID1.
		case 3: if(spareDiskCount == 0)
					raidLevelStr = PoolMaintenance.RAID1NS;
				else
					raidLevelStr = PoolMaintenance.RAID1;
				break;
		case 4: raidLevelStr = PoolMaintenance.RAID3;
				break;
		case 6: raidLevelStr = PoolMaintenance.RAID5;
				break;
		case 7: raidLevelStr = PoolMaintenance.RAID6;
				break;
		}
		return raidLevelStr;
	}
	
	public static ArrayList<SAFTEUnit> getPoolElementSafteDevices(MainFrame frame, long poolMeUid){
		ArrayList<SAFTEUnit> safteDevs = new ArrayList<SAFTEUnit>();
		SAS pool = getSASObject(frame, poolMeUid);
		if(pool != null) {
			ArrayList<SASMediaExtent> me = new ArrayList<SASMediaExtent>(pool.getBelongMediaExtent());
			ArrayList<VSMDeviceMgr> filteredDevices = new ArrayList<VSMDeviceMgr>(frame.filteredDeviceMgrList.values());
			VSMDeviceMgr mgr = null;
			Device device = null;
			LogicalDrive logicalDrive = null;
			SAFTEUnit safteDev = null;
			
			for(SASMediaExtent md : me) {
				for(int i =0; i < filteredDevices.size(); i++) {
					mgr = filteredDevices.get(i);
					device = mgr.getDevice();
					logicalDrive = device.getLDObject(md.getLdLvId());
					if(logicalDrive != null) {
						safteDev = device.getSAFTEUnitByLogicalDrive(logicalDrive);
						if(safteDev != null) {
							// The inner loop stops only after a new unit is added. A unit that is
							// already listed lets the search continue on further devices.
							if(!safteDevs.contains(safteDev)) {
								safteDevs.add(safteDev);
								break;
							}
						}
					}
				}
			}
		}
		return safteDevs;
	}	

	/**
	 * Returns 0 when the SMP has no source SMS. Otherwise the remote subsystem uid is used. If
	 * that is 0, the device uid comes from the first filtered device holding an SMP with the same
	 * uid and a source SMS uid of 0.
	 */
	public static long getTargetUid(MainFrame frame, SMP smp){
		long remoteId = 0;
		int mainSubUid = getRemoteSubsystemUid(frame, smp);
		if (smp.getSrcSMS() != null && remoteId == 0 ) {
			remoteId = mainSubUid;
			if ( remoteId == 0 ) {
				ArrayList<VSMDeviceMgr> filteredDevices = new ArrayList<VSMDeviceMgr>(frame.filteredDeviceMgrList.values());

				VSMDeviceMgr mgr = null;
				Device device = null;
				for(int i =0; i < filteredDevices.size(); i++) {
					mgr = filteredDevices.get(i);
					device = mgr.getDevice();
					SMP smpObj = null;
					for(SMP tmpSmp : new ArrayList<SMP>(device.dataManager.getEIObjects(32))) {
						if ( tmpSmp.getSrcSMSUid() == 0 ) {
							if ( tmpSmp.getSMPUid() == smp.getSMPUid() ) {
								smpObj = tmpSmp;
								break;
							}
						}
					}
					if(smpObj != null){
						remoteId = smpObj.device.uid;
						break;
					}
				}
			}
		}
		return remoteId;
	}

	public static boolean isPoolBroken( MainFrame frame, SAS pool ){
		// The first offline media extent shows a modal warning and then returns true.
		for ( SASMediaExtent me :  pool.getBelongMediaExtent() ) {
			if ( !me.isOnline() ) {			
				JOptionPane.showMessageDialog(frame, 
						IFTParameter.getProperty("message_BrokenPoolCannotUse"), 
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
				return true;
			}
		}
		return false;
	}
	
	public static boolean isDeviceIRCmdInProgress(MainFrame frame){
		for(VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(frame.deviceMgrList.values())) {
			// Checks every device without showing messages and stops at the first busy one.
			if(isDeviceIRCmdInProgress(frame, mgr.getDevice(), false))
				return true;
		}
		return false;
	}
	
	/**
	 * This overload always shows the warning when the device is busy.
	 */
	public static boolean isDeviceIRCmdInProgress(MainFrame frame, Device selectedDevice) {
		return isDeviceIRCmdInProgress(frame, selectedDevice, true);
	}
	
	public static boolean isDeviceIRCmdInProgress(MainFrame frame, Device selectedDevice, boolean isShowMesage){
		// A pending IR command does not count as in progress when the device supports tiering and
		// the batchConfigurePool setting is "true".
		if(selectedDevice.getIRCmdInProgress() == true && !(selectedDevice.supportTiering() && IFTParameter.getSets("batchConfigurePool").equals("true"))) {
			if(isShowMesage == true) {
				frame.getProgressMessage().setVisible(false);
				JOptionPane.showMessageDialog(frame, 
						IFTParameter.getProperty("message_migrationJobInProgress"), 
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
			}			
			return true;
		}
		return false;
	}	
	
	public static boolean isPoolTierMigrateInProgress(MainFrame frame){
		boolean isMi = false;
		for(VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(frame.deviceMgrList.values())) {
			ArrayList<SAS> sasList = new ArrayList<SAS>(mgr.getDevice().dataManager.getEIObjects(20));
			for(SAS sas : sasList) {
				// Only SAS objects that are pools are checked, without messages. The first one in
				// migration ends both loops.
				if(sas.isPool() == true) {
					isMi = isPoolTierMigrateInProgress(frame, sas, false);
					if(isMi)
						break;
				}
			}
			if(isMi)
				break;
		}		
		return isMi;
	}	
	
	public static boolean isPoolTierMigrateInProgress(MainFrame frame, long poolMeUid, boolean isShowMesage){
		SAS pool = getSASObject(frame, poolMeUid);
		return isPoolTierMigrateInProgress(frame, pool, isShowMesage);
	}
	
	public static boolean isPoolTierMigrateInProgress(MainFrame frame, SAS pool, boolean isShowMesage){
		ArrayList<SAS> poolInTierMigrating = MaintainPoolDatabase.getPoolInTierMigrating();
		// A null pool returns false without showing a message.
		if(pool == null)
			return false;
		
		log.debug("isPoolTierMigrateInProgress " + poolInTierMigrating + ", pool " + pool.getSASIdString());
		// Migration is reported only when batchConfigurePool is "true" and the pool has storage
		// tiering EI support. Then either the pool's own flag or membership in the
		// MaintainPoolDatabase list is enough.
		if(IFTParameter.getSets("batchConfigurePool").equals("true") && pool != null && (poolInTierMigrating.contains(pool) || pool.isPoolInMigration()) && isStorageTieringEISupport(frame, pool)) {
			if(isShowMesage == true) {
				frame.getProgressMessage().setVisible(false);
				JOptionPane.showMessageDialog(frame, 
						IFTParameter.getProperty("message_migrationJobInProgress"), 
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
			}
			return true;
		}
		return false;
	}
	
	public static boolean isPoolInMigration(MainFrame frame, SAS pool){
		return isPoolInMigration(frame, pool, false);
	}
	
	public static boolean isPoolInMigration(MainFrame frame, SAS pool, boolean isShowMesage){
		boolean isInMigration = false;
		if (pool == null) {
			return false;
		}
		// The pool's own migration flag is checked first. Pending tier migration is checked only
		// when that flag is clear, and it is checked without showing a second dialog.
		if( !(isInMigration = pool.isPoolInMigration()) ) {
			isInMigration = isAtLeastOneMediaExtentToBeMigrated(frame, pool, false);
		}
		
		if(isInMigration) {
			if(isShowMesage == true) {
				JOptionPane.showMessageDialog(frame, 
						IFTParameter.getProperty("message_migrationJobInProgress"), 
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
			}
			return true;
		}
		return false;
	}
	
	public static boolean isAtLeastOneMediaExtentToBeMigrated(MainFrame frame, SAS pool, boolean isShowMesage){
		if (pool == null) {
			return false;
		}

		VSMDeviceMgr mgr = getDeviceMgrByUid(frame, pool.device.uid);
		if(mgr == null)		
			return false;
		
		// Only pending tier work for this pool's SAS uid counts. A pool whose device has no
		// manager is never reported.
		if(mgr.getTierToBeMigratedBySAS(pool.getSASUid()) == null)
			return false;

		if(isShowMesage == true) {
			frame.getProgressMessage().setVisible(false);
			JOptionPane.showMessageDialog(frame, 
					IFTParameter.getProperty("message_migrationJobInProgress"), 
					IFTParameter.getProperty("message_title_warning"),
					JOptionPane.WARNING_MESSAGE);
		}
		return true;
	}	
	
	public static boolean isPoolAllTierMigrateInProgress(MainFrame frame, SAS pool, boolean isShowMesage){
		if(pool == null)
			return false;
		
		// Unlike the single-pool check, this one needs the whole-pool migration flag and
		// isStorageTieringSupport.
		if(IFTParameter.getSets("batchConfigurePool").equals("true") && pool != null && pool.isWholePoolInMigration() && isStorageTieringSupport(frame, pool)) {
			if(isShowMesage == true) {
				frame.getProgressMessage().setVisible(false);
				JOptionPane.showMessageDialog(frame, 
						IFTParameter.getProperty("message_migrationJobInProgress"), 
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
			}
			return true;
		}
		return false;
	}	
}
