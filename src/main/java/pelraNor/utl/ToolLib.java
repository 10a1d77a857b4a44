package pelraNor.utl;
import autoraidclass.Device;
import autoraidclass.data.Channel;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

/*
 * Shared fields and the license and function-support checks for virtual volumes,
 * mirror, copy, remote sync/async, thin provisioning and storage tiering.
 */
public class ToolLib{
	public static Logger log=Logger.getLogger("virtual_log");

	static{
		try{
			// Any failure while loading the logging properties is ignored, so loading this class
			// never fails because of the logger setup.
			PropertyConfigurator.configure("virtual_log.properties");
		}catch(Exception ex){
		}
	}

	static String agentLoginStr="";
	public static int STAGE_PREPARE_TO_REMOVE=-1;
	public static int STAGE_STOP=0;
	public static int STAGE_REMOVING=1;
	public static int STAGE_POLLING=2;
	public static int STAGE_DELETE_LD=2;
	/**
	 * The removal stage starts at 0, the same value as STAGE_STOP.
	 */
	static int stagegOfRemovingElements=0;
	private static boolean initCapacity=false;
	private static ArrayList<Channel> channels=null;
	private static HashMap<Channel,ArrayList<Integer>> hashSlotAChannelToSCSIIDList=null;
	private static HashMap<Channel,ArrayList<Integer>> hashSlotBChannelToSCSIIDList=null;
	private static HashMap<Channel,ArrayList<Integer>> hashChannelToLunList=null;
	public static ArrayList<Channel> failToMapLunChannel=new ArrayList<Channel>();
	public static final int MAX_ILUN_NUM=31;

	public static boolean vaildIp(String ip){
		return Tool.isIpFormat(ip);
	}

	public static boolean checkIfASCII(String text){
		return text.matches("[\0-\u007f]+");
	}

	public static boolean checkIfNum(String text){
		// Digits only: an empty string, a sign or a decimal point returns false.
		return text.matches("[0-9]+");
	}

	public static void setNeedStoreNVRam(VSMDeviceMgr mgr, boolean needStore){
		mgr.setNeedStoreNVRam(needStore);
	}

	public static boolean isAtLeastOneDevSupportVirVolFunction(MainFrame mf){
		// The values are copied into a new list, so the loop does not iterate the map's live view.
		ArrayList mgrList=new ArrayList<>(mf.deviceMgrList.values());
		if(mgrList!=null){
			for(VSMDeviceMgr mgr:(ArrayList<VSMDeviceMgr>)mgrList){
				// The first device whose virtual volume count is positive and whose expire value
				// is neither 65535 nor 65534 returns true. No managers means false.
				int[] virVolStatus=mgr.getLicenseStatus()[0];
				if(mgr.getDevice().dummyKeyType==1 && virVolStatus!=null && virVolStatus[0]>0
						&& virVolStatus[1]!=65535 && virVolStatus[1]!=65534){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAtLeastOneDevSupportVolMirror(MainFrame mf){
		ArrayList mgrList=new ArrayList<>(mf.deviceMgrList.values());
		if(mgrList!=null){
			for(VSMDeviceMgr mgr:(ArrayList<VSMDeviceMgr>)mgrList){
				int[][] licenseStatus=mgr.getLicenseStatus();
				// Either slot 1 or slot 3 of the license status can enable mirror.
				if(mgr.getDevice().dummyKeyType==1 && licenseStatus!=null && (licenseStatus[1][0]>0
						&& licenseStatus[1][1]!=65535 && licenseStatus[1][1]!=65534
						|| licenseStatus[3][0]>0 && licenseStatus[3][1]!=65535 && licenseStatus[3][1]!=65534)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAtLeastOneDevSupportVolCopy(MainFrame mf){
		ArrayList mgrList=new ArrayList<>(mf.deviceMgrList.values());
		if(mgrList!=null){
			for(VSMDeviceMgr mgr:(ArrayList<VSMDeviceMgr>)mgrList){
				int[][] licenseStatus=mgr.getLicenseStatus();
				Device device=mgr.getDevice();
				if(device.dummyKeyType==1 && licenseStatus!=null && (device.isVolCopySupport()
						&& licenseStatus[3][1]!=65535 && licenseStatus[3][1]!=65534 || (device.isRemoteSyncSupport()
						|| device.isRemoteAsyncSupport()) && licenseStatus[3][1]!=65535
						&& licenseStatus[3][1]!=65534)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean canDoSyncFunction(VSMDeviceMgr mgr, MainFrame mf, SMP smp){
		// A pair is remote only when it has a source SMS, the target uid is non-zero and the
		// destination subsystem uid is non-zero; any other pair is judged by mirror support on the
		// source's affinity logical media.
		boolean isRemotePair=smp.sourceSMS!=null && getTargetUid(mf,smp)!=0L && smp.getDstSMSSubsytemUid()!=0;
		boolean remoteSupported=mgr!=null && isSupportRemoteSyncFunction(mgr);
		boolean localSupported=mgr!=null && smp.sourceSMS!=null
				&& isSupportMirrorFunction(mf,smp.sourceSMS.getAffLogicalMediaId());
		// Pairs marked as copies (by flag, by a "VolCopy" attribute prefix or by a copy schedule)
		// never pass the sync check; checkLicenseBySMP sends them to canDoCopyFunction instead.
		if(!smp.isVolumeCopy() && !smp.getVirtualPairAttribute().startsWith("VolCopy")
				&& !hasVolCopySchedule(mf,smp)){
			if(isRemotePair){
				if(remoteSupported){
					return true;
				}
			}else if(localSupported){
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean canDoAsyncFunction(VSMDeviceMgr mgr, MainFrame mf, SMP smp){
		boolean isRemotePair=smp.sourceSMS!=null && getTargetUid(mf,smp)!=0L && smp.getDstSMSSubsytemUid()!=0;
		boolean remoteSupported=mgr!=null && isSupportRemoteAsyncFunction(mgr);
		boolean localSupported=mgr!=null && smp.sourceSMS!=null
				&& isSupportMirrorFunction(mf,smp.sourceSMS.getAffLogicalMediaId());
		if(!smp.isVolumeCopy() && !smp.getVirtualPairAttribute().startsWith("VolCopy")
				&& !hasVolCopySchedule(mf,smp)){
			if(isRemotePair){
				if(remoteSupported){
					return true;
				}
			}else if(localSupported){
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Mirror pairs never qualify for copy. A remote pair needs either remote sync or remote async
	 * support on the given manager.
	 */
	public static boolean canDoCopyFunction(VSMDeviceMgr mgr, MainFrame mf, SMP smp){
		boolean isRemotePair=smp.sourceSMS!=null && getTargetUid(mf,smp)!=0L && smp.getDstSMSSubsytemUid()!=0;
		boolean localSupported=mgr!=null && smp.sourceSMS!=null
				&& isSupportCopyFunction(mf,smp.sourceSMS.getAffLogicalMediaId());
		boolean remoteSupported=mgr!=null && (isSupportRemoteSyncFunction(mgr) || isSupportRemoteAsyncFunction(mgr));
		if(smp.isVolumeMirror()){
			return false;
		}
		if(isRemotePair){
			if(remoteSupported){
				return true;
			}
		}else if(localSupported){
			return true;
		}
		return false;
	}

	// result[0]: pair function licensed on both sides, result[1]: snapshot supported on the destination
	public static boolean[] checkLicenseBySMP(MainFrame mf, SMP smp){
		boolean[] result=new boolean[2];
		result[0]=false;
		result[1]=false;
		VSMDeviceMgr dstMgr=getDeviceMgrByUid(mf,smp.getDstSMSSubsytemUid());
		VSMDeviceMgr srcMgr=getDeviceMgrByUid(mf,smp.device.uid);
		// A destination subsystem uid of 0 means a local pair, so the source manager also stands
		// in for the destination and both sides are checked against the same device.
		if(dstMgr==null && smp.getDstSMSSubsytemUid()==0){
			dstMgr=srcMgr;
		}
		// The copy test here must match the one in canDoSyncFunction and canDoAsyncFunction;
		// otherwise a pair could be checked by a rule that always returns false for it.
		if(!smp.isVolumeCopy() && !smp.getVirtualPairAttribute().startsWith("VolCopy")
				&& !hasVolCopySchedule(mf,smp)){
			if(smp.isAsyncVolPair()){
				if(canDoAsyncFunction(srcMgr,mf,smp) && canDoAsyncFunction(dstMgr,mf,smp)){
					result[0]=true;
				}
				BAT bat;
				SAS ownSAS;
				// Only async pairs can set result[1]. The assignments inside the condition rely on
				// short-circuit order, so each value is tested for null before it is used.
				if(smp.getDestSMS()!=null && (bat=getBAT(mf,smp.getDestSMS().getAffLogicalMediaId()))!=null
						&& (ownSAS=bat.getOwnSAS())!=null && isSupportSnapshotFunction(mf,ownSAS)){
					result[1]=true;
				}
			}else if(canDoSyncFunction(srcMgr,mf,smp) && canDoSyncFunction(dstMgr,mf,smp)){
				result[0]=true;
			}
		}else if(canDoCopyFunction(srcMgr,mf,smp) && canDoCopyFunction(dstMgr,mf,smp)){
			result[0]=true;
		}
		return result;
	}

	public static boolean canDevAddToExistPool(MainFrame mf, Device device, Device otherDevice){
		int[] unusedStatus=new int[2];
		int[] unusedOtherStatus=new int[2];
		if(device!=null && (device==null || device.isSupportNewLicenseType()) && otherDevice!=null
				&& (otherDevice==null || otherDevice.isSupportNewLicenseType())){
			int[] virVolInfo;
			int[] otherVirVolInfo;
			// Unless the "supportVVLicense" parameter is exactly "true", the counts come from the
			// managers' license status, so both uids need a registered manager.
			if(!IFTParameter.getSets("supportVVLicense").equals("true")){
				virVolInfo=getDeviceMgrByUid(mf,device.uid).getLicenseStatus()[0];
				otherVirVolInfo=getDeviceMgrByUid(mf,otherDevice.uid).getLicenseStatus()[0];
			}else{
				virVolInfo=device.getVirtualVolumeInfo();
				otherVirVolInfo=otherDevice.getVirtualVolumeInfo();
			}
			// On a single device a count above 0 is enough. Pooling two different devices needs a
			// count above 1 on each, the same limit that isSupportMultipleCtlrFunction applies.
			if(device.uid==otherDevice.uid){
				if(device.dummyKeyType==1 && virVolInfo[0]>0 && virVolInfo[1]!=65535 && virVolInfo[1]!=65534){
					return true;
				}
			}else if(device.dummyKeyType==1 && otherDevice.dummyKeyType==1 && virVolInfo[0]>1 && virVolInfo[1]!=65535
					&& virVolInfo[1]!=65534 && otherVirVolInfo[0]>1 && otherVirVolInfo[1]!=65535 && otherVirVolInfo[1]!=65534){
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * A count above 0 is enough here, while isSupportMultipleCtlrFunction needs more than 1.
	 */
	public static boolean canDoVirtualVolumeFunction(VSMDeviceMgr mgr){
		int[] virVolStatus=mgr.getLicenseStatus()[0];
		if(mgr.getDevice().dummyKeyType==1 && virVolStatus[0]>0 && virVolStatus[1]!=65535 && virVolStatus[1]!=65534){
			return true;
		}
		// This logs only when the check fails, with the count and the expire value.
		ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support VirtualVolume "+virVolStatus[0]+", expire "+virVolStatus[1]);
		return false;
	}

	public static boolean isSupportMultipleCtlrFunction(VSMDeviceMgr mgr){
		int[] virVolStatus=mgr.getLicenseStatus()[0];
		if(mgr.getDevice().dummyKeyType==1 && virVolStatus[0]>1 && virVolStatus[1]!=65535 && virVolStatus[1]!=65534){
			return true;
		}
		ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support MultipleCtlr "+virVolStatus[0]+", expire "+virVolStatus[1]);
		return false;
	}

	public static boolean isSupportRemoteSyncFunction(VSMDeviceMgr mgr){
		int[] remoteStatus=mgr.getLicenseStatus()[1];
		if(mgr.getDevice().dummyKeyType==1 && mgr.getDevice().isRemoteSyncSupport()
				&& mgr.getDevice().supportMediaExtentAccess && remoteStatus[1]!=65535 && remoteStatus[1]!=65534){
			return true;
		}
		ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support RemoteSync "+mgr.getDevice().isRemoteSyncSupport()
				+", expire "+remoteStatus[1]);
		return false;
	}

	public static boolean isSupportRemoteAsyncFunction(VSMDeviceMgr mgr){
		int[] remoteStatus=mgr.getLicenseStatus()[1];
		if(mgr.getDevice().dummyKeyType==1 && mgr.getDevice().isRemoteAsyncSupport()
				&& mgr.getDevice().supportMediaExtentAccess && remoteStatus[1]!=65535 && remoteStatus[1]!=65534){
			return true;
		}
		ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support RemoteAsync "+mgr.getDevice().isRemoteAsyncSupport()
				+", expire "+remoteStatus[1]);
		return false;
	}

	/**
	 * Compression applies only between two different devices, so a device paired with itself
	 * returns false before any manager is looked up.
	 */
	public static boolean isSupportRemoteAsyncCompress(MainFrame mf, Device device, Device otherDevice){
		if(device.uid==otherDevice.uid){
			return false;
		}
		return isSupportRemoteAsyncCompress(getDeviceMgrByUid(mf,device.uid))
				&& isSupportRemoteAsyncCompress(getDeviceMgrByUid(mf,otherDevice.uid));
	}

	public static boolean isSupportRemoteAsyncCompress(VSMDeviceMgr mgr){
		int[] remoteAsyncCompressInfo=mgr.getDevice().getRemoteAsyncCompressInfo();
		if(mgr.getDevice().dummyKeyType==1 && mgr.getDevice().isAsyncCompressionSupport()
				&& mgr.getDevice().supportMediaExtentAccess && remoteAsyncCompressInfo[1]!=65535
				&& remoteAsyncCompressInfo[1]!=65534){
			return true;
		}
		ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support RemoteAsyncCompress "
				+mgr.getDevice().isAsyncCompressionSupport()+", expire "+remoteAsyncCompressInfo[1]);
		return false;
	}

	public static boolean isThinProvisionSupport(MainFrame mf, SAS sas){
		// Managers are gathered without duplicates for every extent of the pool: the extent's own
		// device and, when one exists, the device behind its remote media extent. Devices with no
		// manager are logged and skipped.
		ArrayList belongMediaExtent=sas.getBelongMediaExtent();
		ArrayList mgrList=new ArrayList<>();
		for(SASMediaExtent extent:(ArrayList<SASMediaExtent>)belongMediaExtent){
			VSMDeviceMgr localMgr=getDeviceMgrByUid(mf,extent.device.uid);
			if(localMgr!=null && !mgrList.contains(localMgr)){
				mgrList.add(localMgr);
			}else if(localMgr==null){
				ToolLib.log.debug("Check thinprovision, cannot find device: "+extent.device.uid);
			}
			RemoteMediaExtent remoteMe=getRemoteMeByAffId(mf,extent.getLogicalMediaID());
			if(remoteMe!=null){
				VSMDeviceMgr remoteMgr=getDeviceMgrByUid(mf,remoteMe.getDeviceUid());
				if(remoteMgr!=null && !mgrList.contains(remoteMgr)){
					mgrList.add(remoteMgr);
					continue;
				}
				if(remoteMgr==null){
					ToolLib.log.debug("Check thinprovision, cannot find device: "+remoteMe.getDeviceUid());
				}
			}
		}
		// Every gathered manager must pass, and the first one that fails is logged and ends the
		// check. If no manager was found, the result is true.
		for(VSMDeviceMgr mgr:(ArrayList<VSMDeviceMgr>)mgrList){
			// This method reads slot 4 of the license status for thin provisioning; the tiering
			// checks read slot 5, virtual volume slot 0, and the remote functions slot 1.
			int[] thinStatus=mgr.getLicenseStatus()[4];
			if(mgr.getDevice().dummyKeyType==1 && mgr.getDevice().isThinProvisionSupport()
					&& (!mgr.getDevice().isThinProvisionSupport() || thinStatus[1]!=65535 && thinStatus[1]!=65534)){
				continue;
			}
			ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support ThinProvision "
					+mgr.getDevice().isThinProvisionSupport()+", expire "+thinStatus[1]);
			return false;
		}
		return true;
	}

	public static boolean isStorageTieringEISupport(VSMDeviceMgr mgr){
		return isStorageTieringEISupport(mgr.getDevice());
	}

	public static boolean isStorageTieringLicenseSupport(VSMDeviceMgr mgr){
		return isStorageTieringLicenseSupport(mgr.getDevice());
	}

	public static boolean isStorageTieringSupport(VSMDeviceMgr mgr){
		return isStorageTieringEISupport(mgr) && isStorageTieringLicenseSupport(mgr);
	}

	public static boolean isStorageTieringEISupport(Device device){
		if(device==null){
			return false;
		}
		return device.supportTiering();
	}

	public static boolean isStorageTieringLicenseSupport(Device device){
		if(device==null){
			return false;
		}
		int[] storageTieringInfo=device.getStorageTieringInfo();
		// A single device is judged by its own tiering info, but the list and pool variants read
		// slot 5 of the manager's license status.
		if(device.dummyKeyType==1 && device.isStorageTieringSupport() && (!device.isStorageTieringSupport()
				|| storageTieringInfo[1]!=65535 && storageTieringInfo[1]!=65534)){
			return true;
		}
		ToolLib.log.debug("Device:"+device.uid+", support Tiering "+device.isStorageTieringSupport()+", expire "
				+storageTieringInfo[1]);
		return false;
	}

	public static boolean isStorageTieringSupport(Device device){
		return isStorageTieringLicenseSupport(device) && isStorageTieringEISupport(device);
	}

	/**
	 * A null or empty list gives false. Null entries are skipped, so a list holding only nulls
	 * gives true.
	 */
	public static boolean isStorageTieringEISupport(MainFrame mf, ArrayList<VSMDeviceMgr> mgrList){
		if(mgrList!=null && mgrList.size()!=0){
			for(VSMDeviceMgr mgr:mgrList){
				if(mgr!=null && !mgr.getDevice().supportTiering()){
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean isStorageTieringLicenseSupport(MainFrame mf, ArrayList<VSMDeviceMgr> mgrList){
		if(mgrList!=null && mgrList.size()!=0){
			for(VSMDeviceMgr mgr:mgrList){
				if(mgr!=null){
					int[] tieringStatus=mgr.getLicenseStatus()[5];
					if(mgr.getDevice().dummyKeyType==1 && mgr.getDevice().isStorageTieringSupport()
							&& (!mgr.getDevice().isStorageTieringSupport() || tieringStatus[1]!=65535 && tieringStatus[1]!=65534)){
						continue;
					}
					ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support Tiering "
							+mgr.getDevice().isStorageTieringSupport()+", expire "+tieringStatus[1]);
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean isStorageTieringSupport(MainFrame mf, ArrayList<VSMDeviceMgr> mgrList){
		return isStorageTieringLicenseSupport(mf,mgrList) && isStorageTieringEISupport(mf,mgrList);
	}

	/**
	 * An unknown sas id gives false, not an exception.
	 */
	public static boolean isStorageTieringEISupport(MainFrame mf, long sasId){
		SAS sasObject=getSASObject(mf,sasId);
		if(sasObject!=null){
			return isStorageTieringEISupport(mf,sasObject);
		}
		return false;
	}

	public static boolean isStorageTieringLicenseSupport(MainFrame mf, long sasId){
		SAS sasObject=getSASObject(mf,sasId);
		if(sasObject!=null){
			return isStorageTieringLicenseSupport(mf,sasObject);
		}
		return false;
	}

	public static boolean isStorageTieringSupport(MainFrame mf, long sasId){
		return isStorageTieringEISupport(mf,sasId) && isStorageTieringLicenseSupport(mf,sasId);
	}

	public static boolean isStorageTieringEISupport(MainFrame mf, SAS sas){
		ArrayList belongMediaExtent=sas.getBelongMediaExtent();
		ArrayList mgrList=new ArrayList<>();
		// This is the same manager gathering as in isThinProvisionSupport; without it, a remote
		// device backing the pool would escape the check.
		for(SASMediaExtent extent:(ArrayList<SASMediaExtent>)belongMediaExtent){
			VSMDeviceMgr localMgr=getDeviceMgrByUid(mf,extent.device.uid);
			if(localMgr!=null && !mgrList.contains(localMgr)){
				mgrList.add(localMgr);
			}else if(localMgr==null){
				ToolLib.log.debug("Check StorageTiering, cannot find device: "+extent.device.uid);
			}
			RemoteMediaExtent remoteMe=getRemoteMeByAffId(mf,extent.getLogicalMediaID());
			if(remoteMe!=null){
				VSMDeviceMgr remoteMgr=getDeviceMgrByUid(mf,remoteMe.getDeviceUid());
				if(remoteMgr!=null && !mgrList.contains(remoteMgr)){
					mgrList.add(remoteMgr);
					continue;
				}
				if(remoteMgr==null){
					ToolLib.log.debug("Check StorageTiering, cannot find device: "+remoteMe.getDeviceUid());
				}
			}
		}
		// With no managers found, the EI check returns true.
		for(VSMDeviceMgr mgr:(ArrayList<VSMDeviceMgr>)mgrList){
			if(mgr!=null && !mgr.getDevice().supportTiering()){
				return false;
			}
		}
		return true;
	}

	public static boolean isStorageTieringLicenseSupport(MainFrame mf, SAS sas){
		ArrayList belongMediaExtent=sas.getBelongMediaExtent();
		ArrayList mgrList=new ArrayList<>();
		for(SASMediaExtent extent:(ArrayList<SASMediaExtent>)belongMediaExtent){
			VSMDeviceMgr localMgr=getDeviceMgrByUid(mf,extent.device.uid);
			if(localMgr!=null && !mgrList.contains(localMgr)){
				mgrList.add(localMgr);
			}else if(localMgr==null){
				ToolLib.log.debug("Check StorageTiering, cannot find device: "+extent.device.uid);
			}
			RemoteMediaExtent remoteMe=getRemoteMeByAffId(mf,extent.getLogicalMediaID());
			if(remoteMe!=null){
				VSMDeviceMgr remoteMgr=getDeviceMgrByUid(mf,remoteMe.getDeviceUid());
				if(remoteMgr!=null && !mgrList.contains(remoteMgr)){
					mgrList.add(remoteMgr);
					continue;
				}
				if(remoteMgr==null){
					ToolLib.log.debug("Check StorageTiering, cannot find device: "+remoteMe.getDeviceUid());
				}
			}
		}
		for(VSMDeviceMgr mgr:(ArrayList<VSMDeviceMgr>)mgrList){
			int[] tieringStatus=mgr.getLicenseStatus()[5];
			if(mgr.getDevice().dummyKeyType==1 && mgr.getDevice().isStorageTieringSupport()
					&& (!mgr.getDevice().isStorageTieringSupport() || tieringStatus[1]!=65535 && tieringStatus[1]!=65534)){
				continue;
			}
			ToolLib.log.debug("Device:"+mgr.getDevice().uid+", support StorageTiering "
					+mgr.getDevice().isStorageTieringSupport()+", expire "+tieringStatus[1]);
			return false;
		}
		return true;
	}

	public static boolean isStorageTieringSupport(MainFrame mf, SAS sas){
		return isStorageTieringEISupport(mf,sas) && isStorageTieringLicenseSupport(mf,sas);
	}
}
