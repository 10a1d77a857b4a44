package pelraNor.utl;

import autoraidclass.Device;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

/**
 * Static checks run before snapshot, mirror and copy operations. A pool can span local and remote
 * devices, so each check applies to every device backing the pool, not only the one the user
 * selected.
 */
public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");
	
	/**
	 * check if device support virtual snapshot function
	 */
	public static boolean isSupportSnapshotFunction(MainFrame frame, SAS sas){
		//collect the local and remote devices of the pool
		ArrayList<SASMediaExtent> mes = sas.getBelongMediaExtent();
		// Each manager is added once. The contains() test stops a device holding several extents
		// from being checked or min-reduced more than once.
		ArrayList<VSMDeviceMgr> checkList = new ArrayList<VSMDeviceMgr>();
		for(SASMediaExtent me : mes){
			//local device of the extent
			VSMDeviceMgr tmpMgr = ToolLib.getDeviceMgrByUid(frame, me.device.uid);
			// A device with no manager is only logged and then skipped, so it cannot make the
			// check fail.
			if(tmpMgr != null && !checkList.contains(tmpMgr))
				checkList.add(tmpMgr);
			else if(tmpMgr == null)
				log.debug("Check support take SI, cannot find device: "+me.device.uid);
			//remote device of the extent
			RemoteMediaExtent rme = getRemoteMeByAffId(frame, me.getLogicalMediaID());
			// The remote device is added too, because an operation on the pool touches both sides.
			if(rme != null){
				VSMDeviceMgr tmpMgr2 = ToolLib.getDeviceMgrByUid(frame, rme.getDeviceUid());
				if(tmpMgr2 != null && !checkList.contains(tmpMgr2))
					checkList.add(tmpMgr2);
				else if(tmpMgr2 == null)
					log.debug("Check support take SI, cannot find device: "+rme.getDeviceUid());
			}
		}
		
		// check is support snapshot license and dummy device
		for(VSMDeviceMgr dep : checkList){
			int[][] licenseValue = dep.getLicenseStatus();			
			// Row 2 of the license status holds the snapshot values used below: element 0 must be
			// positive, and element 1 must be neither 65535 nor 65534.
			int[] siValue = licenseValue[2];
			
			//If is dummy device (key type 1) and has a valid snapshot license
			if(dep.getDevice().dummyKeyType == 1 && 
			  siValue[0] > 0 && siValue[1] != 65535 && siValue[1] != 65534 ){
				continue;
			}else{
				
				log.debug("Device:"+dep.getDevice().uid+", support Snapshot "+siValue[0]+", expire "+ siValue[1]);
				// One failing device fails the whole pool, and the loop stops at the first one.
				return false;
			}
		}				
		// An empty device list passes, for example a pool with no extents or with no resolvable
		// managers.
		return true;
	}
	
	/**
	 * Returns false when the BAT is unknown. When the BAT has a pool, every device in that pool
	 * must pass. When it has no pool, only the BAT's own device is checked, against the license
	 * row instead of isVolMirrorSupport().
	 */
	public static boolean isSupportMirrorFunction(MainFrame frame, long batUid){
		//check if device support Mirror function 
		BAT bat = getBAT(frame, batUid);
		if(bat != null){
			SAS sas = bat.getOwnSAS();
			if(sas != null){
				ArrayList<SASMediaExtent> mes = sas.getBelongMediaExtent();
				ArrayList<VSMDeviceMgr> checkList = new ArrayList<VSMDeviceMgr>();
				for(SASMediaExtent me : mes){
					//local device of the extent
					VSMDeviceMgr tmpMgr = ToolLib.getDeviceMgrByUid(frame, me.device.uid);
					if(tmpMgr != null && !checkList.contains(tmpMgr))
						checkList.add(tmpMgr);
					else if(tmpMgr == null)
						log.debug("Check support take SI, cannot find device: "+me.device.uid);
					//remote device of the extent
					RemoteMediaExtent rme = getRemoteMeByAffId(frame, me.getLogicalMediaID());
					if(rme != null){
						VSMDeviceMgr tmpMgr2 = ToolLib.getDeviceMgrByUid(frame, rme.getDeviceUid());
						if(tmpMgr2 != null && !checkList.contains(tmpMgr2))
							checkList.add(tmpMgr2);
						else if(tmpMgr2 == null)
							log.debug("Check support take SI, cannot find device: "+rme.getDeviceUid());
					}
				}
				
				// check is support mirror license and dummy device
				for(VSMDeviceMgr dep : checkList){
					// Mirror and copy both read row 3 of the license status.
					int[] generalValue = dep.getLicenseStatus()[3];
										
					//If is dummy device (key type 1), supports mirror and the license has not expired
					if(dep.getDevice().dummyKeyType == 1 && 
					  dep.getDevice().isVolMirrorSupport() && generalValue[1] != 65535 && generalValue[1] != 65534 ){
						continue;
					}else{
						
						log.debug("Device:"+dep.getDevice().uid+", support Mirror "+dep.getDevice().isVolMirrorSupport()+", expire "+ generalValue[1] );
						return false;
					}
				}				
				// This return means the single-device fallback below runs only when the BAT has no
				// pool.
				return true;
			}
		}
		
		// This fallback is reached only when the BAT has no pool or is unknown. An unknown BAT
		// leaves mgr null and ends in false.
		VSMDeviceMgr mgr = null;
		if(bat != null){
			mgr = getDeviceMgrByUid(frame, bat.device.uid);
			if(mgr != null){
				int[][] licenseValue = mgr.getLicenseStatus();
				
				//If is dummy device (key type 1) and has a valid mirror license
				if(mgr.getDevice().dummyKeyType == 1 && licenseValue[3][0] > 0 && licenseValue[3][1] != 65535 && licenseValue[3][1] != 65534){
					return true;
				}else{
					log.debug("Device:"+mgr.getDevice().uid+", support Mirror "+licenseValue[3][0]+", expire "+ licenseValue[3][1] );
				}
			}
		}
		return false;
	}
	
	/**
	 * Same structure as isSupportMirrorFunction, but the pool path checks isVolCopySupport().
	 */
	public static boolean isSupportCopyFunction(MainFrame frame, long batUid){
		//check if device support Copy function 
		BAT bat = getBAT(frame, batUid);
		if(bat != null){
			SAS sas = bat.getOwnSAS();
			if(sas != null){
				ArrayList<SASMediaExtent> mes = sas.getBelongMediaExtent();
				ArrayList<VSMDeviceMgr> checkList = new ArrayList<VSMDeviceMgr>();
				for(SASMediaExtent me : mes){
					//local device of the extent
					VSMDeviceMgr tmpMgr = ToolLib.getDeviceMgrByUid(frame, me.device.uid);
					if(tmpMgr != null && !checkList.contains(tmpMgr))
						checkList.add(tmpMgr);
					else if(tmpMgr == null)
						log.debug("Check support take SI, cannot find device: "+me.device.uid);
					//remote device of the extent
					RemoteMediaExtent rme = getRemoteMeByAffId(frame, me.getLogicalMediaID());
					if(rme != null){
						VSMDeviceMgr tmpMgr2 = ToolLib.getDeviceMgrByUid(frame, rme.getDeviceUid());
						if(tmpMgr2 != null && !checkList.contains(tmpMgr2))
							checkList.add(tmpMgr2);
						else if(tmpMgr2 == null)
							log.debug("Check support take SI, cannot find device: "+rme.getDeviceUid());
					}
				}
				
				// check is support copy license and dummy device
				for(VSMDeviceMgr dep : checkList){
					int[] generalValue = dep.getLicenseStatus()[3];
										
					//If is dummy device (key type 1), supports copy and the license has not expired
					if(dep.getDevice().dummyKeyType == 1 && 
					  dep.getDevice().isVolCopySupport() && generalValue[1] != 65535 && generalValue[1] != 65534 ){
						continue;
					}else{
						
						log.debug("Device:"+dep.getDevice().uid+", support Copy "+dep.getDevice().isVolCopySupport()+", expire "+ generalValue[1] );
						return false;
					}
				}				
				return true;
			}
		}
		
		VSMDeviceMgr mgr = null;
		if(bat != null){
			mgr = getDeviceMgrByUid(frame, bat.device.uid);
			if(mgr != null){
				int[][] licenseValue = mgr.getLicenseStatus();
				
				//If is dummy device (key type 1) and has a valid copy license
				if(mgr.getDevice().dummyKeyType == 1 && licenseValue[3][0] > 0 && licenseValue[3][1] != 65535 && licenseValue[3][1] != 65534){
					return true;
				}else{
					log.debug("Device:"+mgr.getDevice().uid+", support Copy "+licenseValue[3][0]+", expire "+ licenseValue[3][1] );
				}
			}
		}
		return false;
	}
	

	/**
	 * Counts the snapshots that already exist for this source volume and for its pool, and checks
	 * them against the smallest limit among the pool's devices. On failure it shows an error
	 * dialog and returns false, so callers need no message of their own.
	 */
	public static boolean checkSICount(MainFrame frame, Device device, long batUid){
		int basActiveCount = 0;		
		int poolActiveCount = 0;
		int maxActiveCount = 0;
		int allSP = 0;
		//object type 23: BAT objects
		@SuppressWarnings("unchecked")
		ArrayList bats = new ArrayList(device.dataManager.getEIObjects(23));
		BAT bat = getBAT(frame, batUid);
		// bat is dereferenced here without a null test, so batUid must resolve to a BAT that has a
		// pool.
		SAS sas = bat.getOwnSAS();
		ArrayList<SASMediaExtent> mes = sas.getBelongMediaExtent();
		ArrayList<VSMDeviceMgr> checkList = new ArrayList<VSMDeviceMgr>();
		for(SASMediaExtent me : mes){
			//local device of the extent
			VSMDeviceMgr tmpMgr = ToolLib.getDeviceMgrByUid(frame, me.device.uid);
			if(tmpMgr != null && !checkList.contains(tmpMgr))
				checkList.add(tmpMgr);
			else if(tmpMgr == null)
				log.debug("Check support take SI, cannot find device: "+me.device.uid);
			//remote device of the extent
			RemoteMediaExtent rme = getRemoteMeByAffId(frame, me.getLogicalMediaID());
			if(rme != null){
				VSMDeviceMgr tmpMgr2 = ToolLib.getDeviceMgrByUid(frame, rme.getDeviceUid());
				if(tmpMgr2 != null && !checkList.contains(tmpMgr2))
					checkList.add(tmpMgr2);
				else if(tmpMgr2 == null)
					log.debug("Check support take SI, cannot find device: "+rme.getDeviceUid());
			}
		}
		//set snapshot limit for local and remote device
		int maxSIPerSrc = 1;
		// 1 marks "no limit found yet". It is replaced by the first device's value, and a final
		// value of 1 turns the matching check off.
		int maxSIPerPool = 1;
		for(VSMDeviceMgr vdm : checkList){			
			Device aDevice = vdm.getDevice();					
			if(maxSIPerSrc == 1){
				maxSIPerSrc = aDevice.maxSnapshotCountPerVolume();
			}else{
				// This keeps the smallest limit across devices. For example, limits of 32 and 16
				// give 16, so no device in the pool is over-committed.
				maxSIPerSrc = maxSIPerSrc > aDevice.maxSnapshotCountPerVolume() ? aDevice.maxSnapshotCountPerVolume() : maxSIPerSrc;					
			}			
			if(maxSIPerPool == 1){
				maxSIPerPool = aDevice.maxSnapshotCountPerPool();
			}else{
				maxSIPerPool = maxSIPerPool > aDevice.maxSnapshotCountPerPool() ? aDevice.maxSnapshotCountPerPool() :  maxSIPerPool;
			}					
		}
		log.debug("maxSIPerSrc "+maxSIPerSrc+", maxSIPerPool "+maxSIPerPool);
		
		for(BAT mybat : (ArrayList<BAT>) bats){
			BAT targetVolume = mybat.getOwnVirtualVol();	
			BAS bas;
			// A snapshot counts when it is active or has an activation time. It is counted for the
			// source only when its virtual volume is the BAT being checked.
			if(mybat.isVirtualSnapshot() && (mybat.isActive() || mybat.getActActualTime() > 0 ) && (bas = mybat.getOwnBAS())!=null && bas.isBASForVirtualSnapshot() && 
					targetVolume != null && targetVolume.getBATUid() == batUid ){
					basActiveCount++;
			}	
			// The same snapshot filter as above, counted for the pool when it shares this BAT's
			// pool uid.
			if(mybat.isVirtualSnapshot() && (mybat.isActive() || mybat.getActActualTime() > 0 ) && (bas=mybat.getOwnBAS())!=null && bas.isBASForVirtualSnapshot() && 
					bat != null && sas.getSASUid() == mybat.getSASUid() ){
					poolActiveCount++;
			}
			
			BAS tmpBas = null;
			if(maxActiveCount == 0 && targetVolume != null && (tmpBas=targetVolume.getOwnBAS()) != null )
				maxActiveCount = tmpBas.getGlobalMaxActBATCount();	 
			
			if(allSP == 0)
				allSP = device.getMaxSnapshotImagesInAPool();
		}
		
		// The counts cover existing snapshots only, so >= blocks the one that would go past the
		// limit. The pool limit is reported before the source limit.
		if(maxSIPerPool != 1 && poolActiveCount >= maxSIPerPool){
			JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_BATActiveCntReachThePoolLimit"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(maxSIPerSrc != 1 && basActiveCount >= maxSIPerSrc){
			JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_BATActiveCntReachTheBASLimit"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same limit lookup as the overload above, but the caller supplies the counts. Here > is used,
	 * so a count equal to the limit passes, and the source limit is reported before the pool
	 * limit. Returns false without a dialog when the BAT or its pool is missing.
	 */
	public static boolean checkSICount(MainFrame frame, Device device, long batUid, int srcSICount, int poolSICount){
		BAT bat = getBAT(frame, batUid);
		if(bat == null)
			return false;
		SAS sas = bat.getOwnSAS();
		if(sas == null)
			return false;
		ArrayList<SASMediaExtent> mes = sas.getBelongMediaExtent();
		ArrayList<VSMDeviceMgr> checkList = new ArrayList<VSMDeviceMgr>();
		for(SASMediaExtent me : mes){
			//local device of the extent
			VSMDeviceMgr tmpMgr = ToolLib.getDeviceMgrByUid(frame, me.device.uid);
			if(tmpMgr != null && !checkList.contains(tmpMgr))
				checkList.add(tmpMgr);
			else if(tmpMgr == null)
				log.debug("Check support take SI, cannot find device: "+me.device.uid);
			//remote device of the extent
			RemoteMediaExtent rme = getRemoteMeByAffId(frame, me.getLogicalMediaID());
			if(rme != null){
				VSMDeviceMgr tmpMgr2 = ToolLib.getDeviceMgrByUid(frame, rme.getDeviceUid());
				if(tmpMgr2 != null && !checkList.contains(tmpMgr2))
					checkList.add(tmpMgr2);
				else if(tmpMgr2 == null)
					log.debug("Check support take SI, cannot find device: "+rme.getDeviceUid());
			}
		}
		//set snapshot limit for local and remote device
		int maxSIPerSrc = 1;
		int maxSIPerPool = 1;
		for(VSMDeviceMgr vdm : checkList){			
			Device aDevice = vdm.getDevice();					
			if(maxSIPerSrc == 1){
				maxSIPerSrc = aDevice.maxSnapshotCountPerVolume();
			}else{
				maxSIPerSrc = maxSIPerSrc > aDevice.maxSnapshotCountPerVolume() ? aDevice.maxSnapshotCountPerVolume() : maxSIPerSrc;					
			}			
			if(maxSIPerPool == 1){
				maxSIPerPool = aDevice.maxSnapshotCountPerPool();
			}else{
				maxSIPerPool = maxSIPerPool > aDevice.maxSnapshotCountPerPool() ? aDevice.maxSnapshotCountPerPool() :  maxSIPerPool;
			}					
		}
		log.debug("maxSIPerSrc "+maxSIPerSrc+", maxSIPerPool "+maxSIPerPool);
		
		if(maxSIPerSrc != 1 && srcSICount > maxSIPerSrc){
			JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_BATActiveCntReachTheBASLimit"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(maxSIPerPool != 1 && poolSICount > maxSIPerPool){
			JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_BATActiveCntReachThePoolLimit"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
		
	/**
	 * Checks the volume copy pair limits for a source volume and its pool. When remotePair is
	 * true, only remote pairs are counted, against the remote limits of devMgr's device. Otherwise
	 * only local pairs are counted, against the smallest local limits across the pool's devices.
	 * On failure it shows a dialog and returns false.
	 */
	public static boolean checkVolCopyCount(MainFrame frame, VSMDeviceMgr devMgr, long batUid, boolean remotePair){
		// 0 marks "no limit found yet" in these values, and a 0 limit turns its check off.
		int maxVolCopyPerSrc = 0;		
		int maxVolCopyPerPool = 0;
		int remoteMaxAsyncPerSrc = devMgr.getDevice().maxRemoteAsyncPairCountPerVolume();
		int remoteMaxSyncPerSrc = devMgr.getDevice().maxRemoteSyncPairCountPerVolume();
		int remoteMaxAsyncPerPool = devMgr.getDevice().maxRemoteAsyncPairCountPerPool();
		int remoteMaxSyncPerPool = devMgr.getDevice().maxRemoteSyncPairCountPerPool();
		BAT bat = getBAT(frame, batUid);
		// bat and sas are dereferenced without a null test, so batUid must resolve to a BAT that
		// has a pool.
		SAS sas = bat.getOwnSAS();
		ArrayList<SASMediaExtent> mes = sas.getBelongMediaExtent();
		ArrayList<VSMDeviceMgr> checkList = new ArrayList<VSMDeviceMgr>();
		for(SASMediaExtent me : mes){
			//local device of the extent
			VSMDeviceMgr tmpMgr = ToolLib.getDeviceMgrByUid(frame, me.device.uid);
			if(tmpMgr != null && !checkList.contains(tmpMgr))
				checkList.add(tmpMgr);
			else if(tmpMgr == null)
				log.debug("Check support take SI, cannot find device: "+me.device.uid);
			//remote device of the extent
			RemoteMediaExtent rme = getRemoteMeByAffId(frame, me.getLogicalMediaID());
			if(rme != null){
				VSMDeviceMgr tmpMgr2 = ToolLib.getDeviceMgrByUid(frame, rme.getDeviceUid());
				if(tmpMgr2 != null && !checkList.contains(tmpMgr2))
					checkList.add(tmpMgr2);
				else if(tmpMgr2 == null)
					log.debug("Check support take SI, cannot find device: "+rme.getDeviceUid());
			}
		}
		//set volume copy limit for local and remote device
		for(VSMDeviceMgr vdm : checkList){			
			Device aDevice = vdm.getDevice();					
			if(maxVolCopyPerSrc == 0){
				maxVolCopyPerSrc = aDevice.maxVolCopyCountPerVolume();
			}else{
				maxVolCopyPerSrc = maxVolCopyPerSrc > aDevice.maxVolCopyCountPerVolume() ? aDevice.maxVolCopyCountPerVolume() : maxVolCopyPerSrc;					
			}			
			if(maxVolCopyPerPool == 0){
				maxVolCopyPerPool = aDevice.maxVolCopyCountPerPool();
			}else{
				maxVolCopyPerPool = maxVolCopyPerPool > aDevice.maxVolCopyCountPerPool() ? aDevice.maxVolCopyCountPerPool() :  maxVolCopyPerPool;
			}					
		}
		log.debug("maxVCPerSrc "+maxVolCopyPerSrc+", maxVCPerPool "+maxVolCopyPerPool);
		
		//object type 32: SMP objects
		@SuppressWarnings("unchecked")
		ArrayList smps = new ArrayList(devMgr.getDevice().dataManager.getEIObjects(32));
		int volCopyCountPerSrc = 0;		
		int volCopyCountPerPool = 0;
		int remoteVCCountPerSrc = 0;
		int remoteVCCountPerPool = 0;
		int totalCountPerSrc = 0;
		int totalCountPerPool = 0;
		for(SMP smp : (ArrayList<SMP>) smps){
			boolean isRemoteSMP = false;
			// A pair counts as remote when it has a target uid or a destination subsystem uid.
			if(smp.sourceSMS!=null && (getTargetUid(frame, smp) != 0 || smp.getDstSMSSubsytemUid()!=0 ))
				isRemoteSMP = true;
			if(smp.sourceSMS!=null && smp.sourceSMS.getAffLogicalMediaId() == batUid){
				if(remotePair){//check remote volume copy pair max limit 
					// A pair counts as a copy when it is a volume copy, its attribute starts with
					// "VolCopy", or it has a copy schedule.
					if(isRemoteSMP && (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy") || ToolLib.hasVolCopySchedule(frame, smp)))
						remoteVCCountPerSrc++;
				}else{//check local volume copy pair max limit			
					if(!isRemoteSMP && (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy") || ToolLib.hasVolCopySchedule(frame, smp)))
						volCopyCountPerSrc++;
				}
				totalCountPerSrc++;
			}			
			if(bat != null && smp.sourceSMS != null){
				// Pool membership is decided by comparing the pool uid of the pair's source BAT
				// with the pool uid of the checked BAT.
				BAT tmpBat = getBAT(frame, smp.sourceSMS.getAffLogicalMediaId());
				if(tmpBat != null && tmpBat.getSASUid() == bat.getSASUid() ){
					if(remotePair){//check remote volume copy pair max limit 
						if(isRemoteSMP && (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy") || ToolLib.hasVolCopySchedule(frame, smp)))
							remoteVCCountPerPool++;
					}else{//check local volume copy pair max limit			
						if(!isRemoteSMP && (smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy") || ToolLib.hasVolCopySchedule(frame, smp)))
							volCopyCountPerPool++;
					}
					totalCountPerPool++;
				}
			}
						
		}
		
		boolean isPerSrcErr = false;
		boolean isPerPoolErr = false;
		log.debug("remoteMaxAsyncPerSrc "+remoteMaxAsyncPerSrc+", remoteMaxSyncPerSrc "+remoteMaxSyncPerSrc+", remoteVCCountPerSrc "+remoteVCCountPerSrc);
		log.debug("remoteMaxAsyncPerPool "+remoteMaxAsyncPerPool+", remoteMaxSyncPerPool "+remoteMaxSyncPerPool+", remoteVCCountPerPool "+remoteVCCountPerPool);
		log.debug("maxVCPerSrc "+maxVolCopyPerSrc+", maxVCPerPool "+maxVolCopyPerPool+", vcCountPerSrc "+volCopyCountPerSrc+", vcCountPerPool "+volCopyCountPerPool);
		if(remotePair){
			//Check local and remote limit for Volume Copy
			if(remoteMaxAsyncPerSrc != 0 && remoteMaxSyncPerSrc !=0 ){//check remote volume copy limit per source volume
				// The larger of the async and sync limits applies. For example, async 8 and sync 4
				// gives a limit of 8. Both limits must be nonzero, or no remote check is done.
				if(remoteMaxAsyncPerSrc > remoteMaxSyncPerSrc){
					if(remoteVCCountPerSrc >= remoteMaxAsyncPerSrc)
						isPerSrcErr = true;
				}else{
					if(remoteVCCountPerSrc >= remoteMaxSyncPerSrc)
						isPerSrcErr = true;
				}
			}
					
			if( remoteMaxAsyncPerPool != 0 && remoteMaxSyncPerPool !=0){//check remote volume copy limit per pool
				if(remoteMaxAsyncPerPool > remoteMaxSyncPerPool){
					if(remoteVCCountPerPool >= remoteMaxAsyncPerPool)
						isPerPoolErr = true;
				}else{
					if(remoteVCCountPerPool >= remoteMaxSyncPerPool)
						isPerPoolErr = true;
				}
			}
		}else{
			//Check local limit for copy
			if(maxVolCopyPerSrc != 0 && volCopyCountPerSrc >= maxVolCopyPerSrc)//check local volume copy limit per source volume			
				isPerSrcErr = true;
				
			if(maxVolCopyPerPool != 0 && volCopyCountPerPool >= maxVolCopyPerPool)//check local volume copy limit per pool			
				isPerPoolErr = true;				
		}
		
		if(isPerSrcErr || isPerPoolErr){
			// When both limits are exceeded, only the per-source message is shown.
			JOptionPane.showMessageDialog(frame, isPerSrcErr ? IFTParameter.getProperty("message_exceedLimitOfVolCopy") : IFTParameter.getProperty("message_exceedLimitOfVolCopyPerPool"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);			
			return false;
		}						
		return true;
	}
	
}
