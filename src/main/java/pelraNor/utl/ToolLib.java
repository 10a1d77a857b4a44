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
import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.DeviceEntry;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEDevice;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.SAFTE.Slot;
import autoraidclass.concurrent.CopyOnWriteArrayList;
import autoraidclass.data.DataManager;
import autoraidclass.data.Disk;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.LogicalVolume;
import autoraidclass.data.PAGE18;
import autoraidclass.data.SCSIID;
import autoraidclass.data.ValidValueList;
import autoraidclass.data.filterObject;
import autoraidclass.data.lunObject;
import autoraidclass.data.wwnObject;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.SpaceThresholdDes;
import autoraidclass.dataService.dataServiceCode;
import autoraidclass.dataService.dataServiceCode.TierMEListEntry;
import autoraidclass.dataService.dataServiceCode.TierValueEntry;
import autoraidclass.snapshot.DBFlushException;
import autoraidclass.snapshot.SnapshotCmd;
import autoraidclass.snapshot.SnapshotException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;
import ndmpc.data.DataServer;
import ndmpd.ScheduleThread;
import pelraNor.ScheduleMgr;
import pelraNor.dialog.HostLunMap.HybridMapSetting;
import pelraNor.dialog.HostLunMap.MapEntry;
import pelraNor.dialog.Pool.MaintainPoolDatabase;
import pelraNor.dialog.Pool.PoolDatabase;
import pelraNor.dialog.Pool.PoolMaintenance;
import tool.IftThread;
import xdr.Data;
import xdr.XdrException;

/*
 * Shared fields and the license and function-support checks for virtual volumes,
 * mirror, copy, remote sync/async, thin provisioning and storage tiering.
 */
// Lookup and helper methods for virtual volumes, snapshots, SMP objects and schedules
// across the managed devices.
/**
 * Static checks run before snapshot, mirror and copy operations. A pool can span local and remote
 * devices, so each check applies to every device backing the pool, not only the one the user
 * selected.
 *
 * Helper methods that check mirror and sync pair limits, and that build tier
 * information for volumes and media extents.
 *
 * Static helpers for pool tiering and garbage collection. Every method reports failure by return
 * code or log and does not rethrow its own caught exceptions.
 *
 * 此為VSM各種運算的Library.
 *
 * Static helpers over MainFrame's device managers. Several of them show modal warnings as a side
 * effect.
 */
@SuppressWarnings("rawtypes")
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
	 * A single static value shared by all callers of the two accessors below.
	 */
	static int stagegOfRemovingElements=0;
	private static boolean initCapacity=false;
	/**
	 * Static caches shared by all devices and rebuilt by reInitChannelLunID on every getMapSet
	 * call.
	 */
	private static ArrayList<Channel> channels;
	private static HashMap<Channel,ArrayList<Integer>> hashSlotAChannelToSCSIIDList=null;
	private static HashMap<Channel,ArrayList<Integer>> hashSlotBChannelToSCSIIDList=null;
	private static HashMap<Channel,ArrayList<Integer>> hashChannelToLunList=null;
	/**
	 * Filled by getMapSet with the channels that could not take every requested mapping.
	 */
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

      
    /**
     * Check alone ME in Pool mini-raid, then SAS of pool, deleting the corresponding ME/LD.
     * A SAS in migration state, or a mini-LD type SAS, is not checked.
     * @return 0 on success, negative error code otherwise
     */
    public static int checkDataServiceAndGarbageCollection(MainFrame manager, Device dev)
    {
        // Each failure overwrites rtn, so when several steps fail only the code of the last one is
        // returned.
        int rtn = 0;
        // The loop walks a copy of the SAS collection, so deletions made inside it do not disturb
        // the iteration.
        ArrayList<SAS> sasList = new ArrayList<SAS>(dev.dataManager.getEIObjects(20));
        ArrayList<LogicalDrive> aloneLDList = new ArrayList<LogicalDrive>();
        // This starts with every LD from getEIObjects(12). LDs that back an ME of a checked pool
        // are taken out in the ME loop, and only what is left is considered for deletion after all
        // SAS are done.
        aloneLDList.addAll(dev.dataManager.getEIObjects(12));

        sasLoop:
        for (SAS currSAS : sasList) {
            // Indexed by getTier(), so an ME tier outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            ArrayList<SASMediaExtent>[] tierList = new ArrayList[4];
            ArrayList<LogicalDrive> ldList = new ArrayList<LogicalDrive>();

            // This stays null until an ME qualifies for removal. It is only read when setTierList
            // is non-empty, which needs a first-branch ME that also assigns it.
            ArrayList<SASMediaExtent> pollingList = null;
            ArrayList<SASMediaExtent> removeList = new ArrayList<SASMediaExtent>();
            // A null or non-pool SAS skips the block but still reaches the tier step and
            // deleteMeAndLd, both with empty lists.
            if (currSAS != null && currSAS.isPool()) {
                // pool is 'mini-LD', no polling or resource check for this pool.
                if (currSAS.getBelongMediaExtent().size() <= 1) {
                    continue;
                }
                if (!IFTParameter.getSets("supportTiering").equals("true") ||
                        !isStorageTieringSupport(manager, currSAS) || currSAS.isPoolInMigration()) {
                    continue;
                }

                ArrayList<BAT> bats = currSAS.getBelongVirtualVol();
                ArrayList<SASMediaExtent> meList = currSAS.getBelongMediaExtent();
                // Capacity distribution is refreshed for every VV before the ME loop below reads
                // hasVVCapacityDistribute. A failure is only logged.
                for (BAT bat : bats) {
                    try {
                        log.debug("VV " + bat.getBATIdString() + ", updateCatacityDistriOverMe ");
                        currSAS.device.updateCatacityDistriOverMe(bat, meList.size());
                    }
                    catch (Exception ex1) {
                        log.debug("updateCatacityDistriOverMe Exception ", ex1);
                    }
                }

                for (SASMediaExtent currSASME : meList) {
                    LogicalDrive removeLD = getLD(manager, currSASME.getLdLvId());
                    if (removeLD != null) {
                        aloneLDList.remove(removeLD);
                    }

                    // This branch takes an ME that is in a tier group but has neither tier
                    // priority nor VV capacity distribution. Such an ME is taken out of its tier
                    // group and queued for deletion.
                    if (hasTierGroupAttribute(currSASME) && !hasTierPriorityAttribute(currSASME) &&
                            !hasVVCapacityDistribute(currSASME)) {
                        // SAS is in migration state: skip the rest of this SAS.
                        if (currSAS.isPoolInMigration()) {
                            // Migration is checked again for each ME. When it is true, the tier
                            // update and deleteMeAndLd for this SAS are both skipped, and MEs and
                            // LDs gathered so far are dropped.
                            continue sasLoop;
                        }

                        if (tierList[currSASME.getTier()] == null) {
                            tierList[currSASME.getTier()] = new ArrayList<SASMediaExtent>();
                        }
                        // The tier's list is filled from the current group only once. Each
                        // qualifying ME is then removed from it. Example: group {A,B,C} where A
                        // and C qualify gives {B}.
                        if (tierList[currSASME.getTier()].size() == 0) {
                            tierList[currSASME.getTier()].addAll(
                                    new ArrayList<SASMediaExtent>(currSAS.getTierMediaExtentGroupByTier(currSASME.getTier()).values()));
                        }
                        if (tierList[currSASME.getTier()].contains(currSASME)) {
                            tierList[currSASME.getTier()].remove(currSASME);
                        }

                        // This holds the ME group of the last qualifying ME's tier, read before
                        // setTierMediaExtentGroup changes it.
                        pollingList = new ArrayList<SASMediaExtent>(currSAS.getTierMediaExtentGroupByTier(currSASME.getTier()).values());
                        if (!removeList.contains(currSASME)) {
                            removeList.add(currSASME);
                        }
                        if (removeLD != null) {
                            if (!ldList.contains(removeLD)) {
                                ldList.add(removeLD);
                            }
                        }
                    } else if (!hasTierGroupAttribute(currSASME) && !hasVVCapacityDistribute(currSASME)) {
                        pollingList = new ArrayList<SASMediaExtent>(currSAS.getTierMediaExtentGroupByTier(currSASME.getTier()).values());
                        if (!removeList.contains(currSASME)) {
                            removeList.add(currSASME);
                        }
                        if (removeLD != null) {
                            if (!ldList.contains(removeLD)) {
                                ldList.add(removeLD);
                            }
                        }
                    }
                } // for currSASME

            } // if pool

            // A tier keeps its remaining list when that list is non-empty. An emptied list is kept
            // only while the SAS still has a group for that tier, so the empty list is still
            // passed to setTierMediaExtentGroup.
            HashMap<Integer, ArrayList> setTierList = new HashMap<Integer, ArrayList>();
            for (int i = 0; i < tierList.length; i++) {
                if (tierList[i] == null) {
                    continue;
                }
                ArrayList<SASMediaExtent> myList = (ArrayList<SASMediaExtent>) tierList[i];
                log.debug("tier " + i + ", remove" + myList);
                if (myList.size() != 0) {
                    setTierList.put(i, myList);
                } else {
                    if (currSAS.getTierMediaExtentGroupByTier(i).size() != 0) {
                        setTierList.put(i, myList);
                    }
                }
            }
            log.debug("garbage collection, setTierGroup " + setTierList);
            for (int tier : setTierList.keySet()) {
                ArrayList myList = (ArrayList) setTierList.get(tier);

                // One entry per tier, so the size check below always passes.
                ArrayList<dataServiceCode.TierMEListEntry> tierGroup = new ArrayList<dataServiceCode.TierMEListEntry>();
                tierGroup.add(new dataServiceCode.TierMEListEntry(tier, myList));
                log.debug("MEs For polling " + pollingList +
                        "MEs For deleted " + removeList + ", LDs to be deleted " + ldList);
                try {
                    if (tierGroup.size() > 0) {
                        currSAS.setTierMediaExtentGroup(tierGroup, false);
                        ArrayList<Long> pollDoneMEList = new ArrayList<Long>();
                        ArrayList<PollingSASMeTierdMigrateThread> pollingThreads = new ArrayList<PollingSASMeTierdMigrateThread>();

                        // The same pollingList is walked for every tier in setTierList. UIDs
                        // already started are skipped, so each ME gets at most one polling thread
                        // per tier.
                        for (SASMediaExtent pollingME : pollingList) {
                            if (pollDoneMEList.contains(pollingME.getMediaExtentUid())) {
                                continue;
                            }

                            pollDoneMEList.add(pollingME.getMediaExtentUid());
                            try {
                                PollingSASMeTierdMigrateThread pollingThread = new PollingSASMeTierdMigrateThread(
                                        manager,
                                        pollingME, 30);
                                pollingThread.start();
                                pollingThreads.add(pollingThread);
                            }
                            catch (Exception ex) {
                                log.debug("PollingSASMeThread exception ", ex);
                                rtn = -7;
                            }
                        }

                        log.debug("pollingThreads.size " + pollingThreads.size());
                        if (pollingThreads.size() == 0) {
                            try {
                                Thread.sleep(5);
                            }
                            catch (Exception e) {
                            }
                        }
                        try {
                            // Threads are waited on in start order, with isInProgress checked once
                            // per second. Interrupts are ignored.
                            for (PollingSASMeTierdMigrateThread pollingThread : pollingThreads) {
                                do {
                                    try {
                                        Thread.sleep(1000);
                                    }
                                    catch (Exception e) {
                                    }
                                }
                                while (pollingThread.isInProgress());
                            } // for

                            log.debug("End of polling SASMediaExtent ");
                        }
                        catch (Exception ex) {
                            log.debug("polling exception ", ex);
                            rtn = -6;
                        }
                    } // if
                }
                catch (Exception ex1) {
                    log.debug("GarbageCollection, setTierMediaExtentGroup exception ", ex1);
                    rtn = -1;
                }
            } // tier in setTierList

            // MEs and LDs are deleted only after the tier groups are rewritten and polling has
            // ended.
            if (deleteMeAndLd(manager, removeList, ldList) != 0) {
                log.debug("checkDataServiceAndGarbageCollection, deleteMeAndLd failed");
                rtn = -8;
            }
        } // for sas

        // Candidates are filtered: remotely assigned LDs are skipped, and only LDs that allow
        // "delete" and are not shut down are kept.
        ArrayList<LogicalDrive> aloneLDList2 = new ArrayList<LogicalDrive>();
        log.debug("aloneLDList: " + aloneLDList);
        for (int i = 0; i < aloneLDList.size(); i++) {
            if (dev.isLDAssignedRemote(aloneLDList.get(i).getLogicalDriveID())) {
                continue;
            }
            if (aloneLDList.get(i).canDoOp("delete") && !aloneLDList.get(i).isShutdown()) {
                aloneLDList2.add((LogicalDrive) aloneLDList.get(i));
            }
        }

        log.debug("To delete aloneLDList2: " + aloneLDList2);
        if (deleteAloneLds(manager, aloneLDList2) != 0) {
            log.debug("checkDataServiceAndGarbageCollection, deleteAloneLds failed");
            rtn = -9;
        }

        return rtn;
    }

    /**
     * Unassigns and then deletes each LD. Returns -3 if unassign threw, -4 if delete threw, -5 if
     * power-saving cleanup threw. The last failure wins, and a failure does not stop the remaining
     * LDs.
     */
    private static int deleteAloneLds(MainFrame manager, ArrayList<LogicalDrive> aloneLDList2) {
        int rtn = 0;
        for (LogicalDrive aloneLDId : aloneLDList2) {
            LogicalDrive aloneLD = aloneLDId;
            // Unassign comes first. If it throws, the LD is left in place and not deleted.
            try {
                unAssignLd(manager, aloneLD);
            }
            catch (Exception ex) {
                rtn = -3;
                continue;
            }

            try {
                log.debug("Device:" + aloneLD.device.uid + ", Del LD " + aloneLD.getIdString());
                aloneLD.device.deleteLogicalDrive(aloneLD);
                try {
                    boolean execSuccess = true;
                    // clearInvalidPowerSavingScheduledTask is repeated until it returns true, and
                    // each false result is logged as one setting cleared. There is no retry limit;
                    // only true or an exception ends the loop.
                    do {
                        execSuccess = aloneLD.device.clearInvalidPowerSavingScheduledTask();
                        if (!execSuccess) {
                            log.debug("Clear one power saving setting...");
                        }
                    }
                    while (!execSuccess);
                }
                catch (Exception e) {
                    log.debug("Auto delete Power Saving Failed!", e);
                    rtn = -5;
                }
            }
            catch (Exception e) {
                log.debug("Delete LD fail ", e);
                rtn = -4;
            }
        }

        return rtn;
    }

    /**
     * MEs are deleted before their LDs. A null from delSASMeProcess sets -2 and moves on to the
     * next ME. The LD part follows the same rules and codes as deleteAloneLds.
     */
    private static int deleteMeAndLd(MainFrame manager, ArrayList<SASMediaExtent> removeList, ArrayList<LogicalDrive> ldList) {
        int rtn = 0;
        for (SASMediaExtent removeSASME : removeList) {
            if (delSASMeProcess(manager, removeSASME.getOwnSAS(), removeSASME) == null) {
                log.debug("delSASMeProcess failed ");
                rtn = -2;
            }
        }
        for (LogicalDrive aloneLD : ldList) {
            try {
                unAssignLd(manager, aloneLD);
            }
            catch (Exception ex) {
                rtn = -3;
                continue;
            }

            try {
                log.debug("Device:" + aloneLD.device.uid + ", Del LD " + aloneLD.getIdString());
                aloneLD.device.deleteLogicalDrive(aloneLD);
                try {
                    boolean execSuccess = true;
                    do {
                        execSuccess = aloneLD.device.clearInvalidPowerSavingScheduledTask();
                        if (!execSuccess) {
                            log.debug("Clear one power saving setting...");
                        }
                    }
                    while (!execSuccess);
                }
                catch (Exception e) {
                    log.debug("Auto delete Power Saving Failed!", e);
                    rtn = -5;
                }
            }
            catch (Exception e) {
                log.debug("Delete LD fail ", e);
                rtn = -4;
            }
        }

        return rtn;
    }

    /**
     * Gives a tier layout only to online pools that have tiering support and no tier group yet.
     * Pools that already have a group are left as they are.
     */
    public static void checkPoolAndAssignTier(MainFrame manager) {
        ArrayList<VSMDeviceMgr> deviceList = new ArrayList<VSMDeviceMgr>(manager.deviceMgrList.values());
        for (VSMDeviceMgr devMgr : deviceList) {
            ArrayList<SAS> sasList = new ArrayList<SAS>(devMgr.getDevice().dataManager.getEIObjects(20));
            for (SAS currSAS : sasList) {
                if (!IFTParameter.getSets("supportTiering").equals("true") ||
                        !isStorageTieringSupport(manager, currSAS) ||
                        !currSAS.isPool() || !currSAS.isOnline()) {
                    continue;
                }

                try {
                    ArrayList tierList = currSAS.getTierMediaExtentGroup();
                    log.debug("checkPoolAndAssignTier, tierMeList " + tierList);
                    if (tierList.size() == 0) {
                        // need to assign
                        ArrayList<SASMediaExtent> meList = (ArrayList<SASMediaExtent>) currSAS.getBelongMediaExtent();
                        log.debug("checkPoolAndAssignTier, meList " + meList);

                        // All four tier slots are created up front, so tierMeList[tier] below is
                        // never null.
                        ArrayList<SASMediaExtent>[] tierMeList = new ArrayList[4];
                        for (int i = 0; i < tierMeList.length; i++) {
                            tierMeList[i] = new ArrayList<SASMediaExtent>();
                        }

                        // every media extent is put into tier 1
                        int tier = 1;
                        for (int i = 0; i < meList.size(); i++) {
                            SASMediaExtent currME = meList.get(i);
                            if (currME == null) {
                                continue;
                            }
                            String raidLevelStr = "";
                            LogicalDrive currDiskLD = ToolLib.getLDByMediaExtent(manager, currME);
                            Disk disk = null;
                            if (currDiskLD != null) {
                                raidLevelStr = ToolLib.getRaidLevelString(currDiskLD.getRaidLevel());
                                disk = currDiskLD.getDiskList().size() > 0 ? (Disk) currDiskLD.getDiskList().get(0) : null;
                            }

                            tierMeList[tier].add(currME);
                        }
                        ArrayList<TierMEListEntry> meGroup = new ArrayList<TierMEListEntry>();
                        ArrayList<TierValueEntry> priorityList = new ArrayList<TierValueEntry>();
                        ArrayList<TierValueEntry> maxCatacityList = new ArrayList<TierValueEntry>();
                        // The loop stops at the first non-empty tier. Since every ME is in tier 1,
                        // the result is group (1, all MEs), priority (1, 2) from i + 1, and
                        // maximum capacity (1, 100).
                        for (int i = 0; i < tierMeList.length; i++) {
                            ArrayList<SASMediaExtent> currMeList = tierMeList[i];
                            if (currMeList != null && currMeList.size() > 0) {
                                meGroup.add(new TierMEListEntry(i, tierMeList[i]));
                                priorityList.add(new TierValueEntry(i, i + 1));
                                maxCatacityList.add(new TierValueEntry(i, 100));
                                break;
                            }
                        }

                        currSAS.setTierMediaExtentGroup(meGroup);
                        currSAS.setTierPriority(priorityList);
                        // A single try wraps the whole BAT loop, so an exception on one BAT skips
                        // every BAT after it.
                        try {
                            ArrayList<BAT> belongBAT = (ArrayList<BAT>) currSAS.getBelongVirtualVol();
                            for (BAT currBAT : belongBAT) {
                                BAS bas = (BAS) currBAT.getOwnBAS();
                                // The ratio lists are set before the local priority and max ratio
                                // are read back from DataServiceDatabase. The reads depend on this
                                // call, so the order must stay.
                                DataServiceDatabase.setOptTierRatioList(maxCatacityList, new ArrayList<TierValueEntry>());
                                ArrayList<TierValueEntry> newPriority = DataServiceDatabase.getTierLocalPriority();
                                ArrayList<TierValueEntry> maxRatio = DataServiceDatabase.getMaxTierRatioList();
                                bas.setTierPriority(newPriority);
                                bas.setTierMaximumOccupiedSpace(maxRatio);
                                bas.setTierOptimalDistribution(DataServiceDatabase.getOptTierRatioList());

                                ArrayList<BAS> basForSI = (ArrayList<BAS>) currBAT.getBelongBASForVirtualSnapshot();
                                BAS basForSISet = null;
                                // Only the first snapshot BAS gets the settings, using the
                                // reversed local priority. Failures are only logged.
                                if (basForSI.size() > 0) {
                                    basForSISet = basForSI.get(0);
                                    if (!basForSISet.setTierPriority(DataServiceDatabase.getReverseTierLocalPriority())) {
                                        log.debug("basForSI " + basForSISet.getBASIdString() + ", setTierPriority failed");
                                    }
                                    if (!basForSISet.setTierMaximumOccupiedSpace(maxRatio)) {
                                        log.debug("basForSI " + basForSISet.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
                                    }
                                }
                                bas.setMinVirtualVolumeSize(0L, currBAT);

                                BAS basForContainer = null;
                                BAT containerBAT = null;
                                BAS rbasForContainer = null;
                                BAT rcontainerBAT = null;
                                // The local and remote container BAS get the same priority and max
                                // ratio as the VV's BAS. A null BAT or BAS is skipped, and set
                                // failures are only logged.
                                containerBAT = getBATForContainer(manager, currBAT);
                                if (containerBAT != null) {
                                    basForContainer = (BAS) containerBAT.getOwnBAS();
                                    if (basForContainer != null) {
                                        if (!basForContainer.setTierPriority(newPriority)) {
                                            log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierPriority failed");
                                        }
                                        if (!basForContainer.setTierMaximumOccupiedSpace(maxRatio)) {
                                            log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
                                        }
                                    }
                                }

                                rcontainerBAT = getRemoteBATForContainer(currBAT);
                                if (rcontainerBAT != null) {
                                    rbasForContainer = (BAS) rcontainerBAT.getOwnBAS();
                                    if (rbasForContainer != null) {
                                        if (!rbasForContainer.setTierPriority(newPriority)) {
                                            log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierPriority failed");
                                        }
                                        if (!rbasForContainer.setTierMaximumOccupiedSpace(maxRatio)) {
                                            log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ex1) {
                            log.debug("setTier failed ", ex1);
                        }
                    }
                }
                catch (Exception ex) {
                    log.debug("checkPoolAndAssignTier failed ", ex);
                }
            }
        }
    }
    
    /**
     * Returns each tier that has a priority in the SAS but not in the BAS, listed once.
     */
    private static ArrayList<Integer> getTierPriorityNeedToAdd(SAS sas, BAS bas)
    {
        ArrayList<Integer> priorityNeedToAdd = new ArrayList<Integer>();
        ArrayList<TierValueEntry> notInNewEntry = DataServiceDatabase.getOriEntryNotInNewList(
                (ArrayList<TierValueEntry>) sas.getTierPriority(), bas.getTierPriority());
        for (TierValueEntry ent: notInNewEntry) {
            if (! priorityNeedToAdd.contains(ent.getTier())) {
                priorityNeedToAdd.add(ent.getTier());
            }
        }

        return priorityNeedToAdd;
    }
    
    /**
     * The SAS tier priority list serves as the reference here too. The result is the set of tiers
     * missing from the BAS maximum occupied space, listed once.
     */
    private static ArrayList<Integer> getTierMaxRatioNeedToAdd(SAS sas, BAS bas)
    {
        ArrayList<Integer> maxRatioNeedToAdd = new ArrayList<Integer>();
        ArrayList<TierValueEntry> notInNewEntry = DataServiceDatabase.getOriEntryNotInNewList(
                (ArrayList<TierValueEntry>) sas.getTierPriority(), bas.getTierMaximumOccupiedSpace());
        for (TierValueEntry ent: notInNewEntry) {
            if (! maxRatioNeedToAdd.contains(ent.getTier())) {
                maxRatioNeedToAdd.add(ent.getTier());
            }
        }

        return maxRatioNeedToAdd;
    }
     
    /**
     * Complete BAS tiering attributes, by add new local priority or maxCatacity attributes, when pool joins a new tier.
     * @param selectedBAS the BAS to complete
     * @return 0 on success or when nothing is to be done, negative error code otherwise
     */
    public static int completeBASTierAttribute(MainFrame deviceMgr, BAS selectedBAS) {
        // owner is the BAS whose optimal distribution is used as the base. It starts as the
        // selected BAS and is replaced below depending on the BAS kind.
        BAS owner = null;
        SAS basSAS = null;
        int rtn = 0;
        String basTag = "BasForVV";
        // A null SAS, missing tiering support, or a BAS of none of the four kinds returns 0. Only
        // a null selectedBAS returns -1.
        if (selectedBAS != null) {
            owner = selectedBAS;
            basSAS = owner.getOwnSAS();
            if (basSAS == null)
                return rtn;

            if ( !ToolLib.isStorageTieringSupport(deviceMgr, basSAS) ||
                !(selectedBAS.isBASForVirtualVolume() || 
                selectedBAS.isBASForVirtualSnapshot() || 
                owner.isBASForVVCreateSAS() || 
                selectedBAS.isRemoveBASForVVCreaateSAS())) {
                return rtn;
            }

            // For a snapshot BAS the base is the BAS of its VV. When the snapshot has no VV, the
            // base stays the snapshot BAS.
            if (selectedBAS.isBASForVirtualSnapshot()) {
                basTag = "BasForSI";
                BAT selectedBATObj = selectedBAS.getOwnVV();
                if (selectedBATObj != null)
                    owner = selectedBATObj.getOwnBAS();
            } else {
                basTag = "BasForVV";
            }

            // These later checks override basTag and owner if they also match. The VV or source
            // BAS id is read as hex, and it is only used when it lives on the same device as the
            // selected BAS.
            if (selectedBAS.isBASForVVCreateSAS()) {
                basTag = "BasForCreateSC";
                if(selectedBAS.getVVForCreateSASAttribute() != null && selectedBAS.getVVForCreateSASAttribute().length() > 0) {
                    BAT selectedBATObj = ToolLib.getBAT(deviceMgr, Long.parseLong(selectedBAS.getVVForCreateSASAttribute(), 16));
                    if(selectedBATObj != null && selectedBATObj.device.uid == selectedBAS.device.uid) {
                        owner = selectedBATObj.getOwnBAS();
                    }
                }
            }

            if (selectedBAS.isRemoveBASForVVCreaateSAS()) {
                basTag = "RemoteBasForCreateSC";
                if(selectedBAS.getBelongBAT().size() != 0) {
                    BAT ownerBAT = (BAT)selectedBAS.getBelongBAT().get(0);
                    if ((ownerBAT.getSrcBASForVVAttribute() != null) && ownerBAT.getSrcBASForVVAttribute().length() > 0) {
                        BAS selectedBASObj = getBASObject(deviceMgr, Long.parseLong(ownerBAT.getSrcBASForVVAttribute(), 16));
                        if(selectedBASObj != null && selectedBASObj.device.uid == selectedBAS.device.uid) {
                            owner = selectedBASObj;
                        }
                    }
                }
            }

            if (owner == null) {
                return rtn;
            }
            

            ArrayList<TierValueEntry> maxRatioList = owner.getTierOptimalDistribution();
            try {
                ArrayList<Integer> priorityNeedToAdd = getTierPriorityNeedToAdd(basSAS, selectedBAS);
                ArrayList<Integer> maxRatioNeedToAdd = getTierMaxRatioNeedToAdd(basSAS, selectedBAS);
                log.debug(basTag+" " + selectedBAS.getBASIdString()+" completeBASTierAttribute, priorityNeedToAdd " + priorityNeedToAdd + ", maxRatioNeedToAdd " + maxRatioNeedToAdd);

                // The optimal ratio list is set from the owner and the selected BAS before
                // getTierLocalPriority reads the result.
                DataServiceDatabase.setOptTierRatioList(owner.getTierOptimalDistribution(), selectedBAS.getTierMaximumOccupiedSpace());
                ArrayList<TierValueEntry> localPriorities = DataServiceDatabase.getTierLocalPriority();

                for (int currTierNeedToAdd : priorityNeedToAdd) {
                    boolean foundTier = false;
                    for (int tier = 0; tier < localPriorities.size(); tier++) {
                        if (localPriorities.get(tier).getTier() == currTierNeedToAdd) {
                            foundTier = true;
                            break;
                        }
                    }

                    if (!foundTier) {
                        // A missing tier gets priority 255 minus its tier. Example: tier 2 gets
                        // 253.
                        localPriorities.add(new TierValueEntry(currTierNeedToAdd, 255 - currTierNeedToAdd));
                    }
                }
                
                if (selectedBAS.isBASForVirtualSnapshot()) {
                    ArrayList<TierValueEntry> localPriorityReverse = new ArrayList<TierValueEntry>();
                    for (int i = 0; i < localPriorities.size(); i++) {
                        // Tiers keep their order while the values are mirrored. Example:
                        // [(0,a),(1,b),(2,c)] becomes [(0,c),(1,b),(2,a)].
                        int count = localPriorities.size() - 1 - i;
                        localPriorityReverse.add(new TierValueEntry(localPriorities.get(i).getTier(),
                                localPriorities.get(count).getValue()));
                    }
                    // The priority is written only when at least one tier was missing, so a
                    // complete BAS is not rewritten.
                    if (localPriorityReverse.size() > 0 && priorityNeedToAdd.size() > 0) {
                        log.debug(basTag+selectedBAS.getBASIdString()+" completeBASTierAttribute, reserveLocalPriority " + localPriorityReverse);
                        if (!selectedBAS.setTierPriority(localPriorityReverse)) {
                            log.debug(basTag+" "+selectedBAS.getBASIdString() + ", setTierPriority fail " );
                            rtn = -3;
                        }
                    } 
                } else {
                    if (localPriorities.size() > 0 && priorityNeedToAdd.size() > 0) {
                        log.debug(basTag+selectedBAS.getBASIdString()+" completeBASTierAttribute, localPriority " + localPriorities);
                        if (!selectedBAS.setTierPriority(localPriorities)) {
                            log.debug(basTag+" "+selectedBAS.getBASIdString() + ", setTierPriority fail " );
                            rtn = -3;
                        }
                    }
                }
                
                ArrayList<TierValueEntry> tierMaximumOccupiedSpace = DataServiceDatabase.getMaxTierRatioList();
                
                for (int ratio: maxRatioNeedToAdd) {
                    // Duplicates are found through TierValueEntry.equals. A missing tier gets a
                    // maximum of 100.
                    if (!tierMaximumOccupiedSpace.contains(new TierValueEntry(ratio, 100))) {
                        tierMaximumOccupiedSpace.add(new TierValueEntry(ratio, 100));
                    }
                }
                // As with the priority, the maximum is written only when some tier was missing.
                if (tierMaximumOccupiedSpace.size() > 0 && maxRatioNeedToAdd.size() > 0) {
                    log.debug(basTag+selectedBAS.getBASIdString()+" completeBASTierAttribute, maxRatio " + tierMaximumOccupiedSpace);
                    if (!selectedBAS.setTierMaximumOccupiedSpace(tierMaximumOccupiedSpace)) {
                        log.debug(basTag+" "+selectedBAS.getBASIdString() + ", setTierMaximumOccupiedSpace fail " );
                        rtn = -4;
                    }
                }
            }
            catch (Exception ex) {
                log.debug(basTag+" "+selectedBAS.getBASIdString()+", setTierPriority/setTierMaximumOccupiedSpace exception ", ex);
                rtn = -2;
            }
        }
        if (selectedBAS == null)
            rtn = -1;
        
        return rtn;
    }

    /**
     * Shifts the capacity by (20 - countUnit - 9) bits and returns the result as a hex string.
     */
    public static String getBlockCount(long capacity, int countUnit) {
        // Zero returns "0" with no shift.
        if (capacity != 0L) {
            // The shift is 11 - countUnit. Example: capacity 1 with countUnit 0 gives 1 << 11 =
            // "800". countUnit 12 shifts right by 1. A large left shift can overflow the long.
            if (20 - countUnit - 9 >= 0) {
                capacity <<= 20 - countUnit - 9;
            } else {
                // The right shift keeps the sign, and Long.toHexString prints a negative result as
                // two's complement.
                capacity >>= Math.abs(20 - countUnit - 9);
            }
        }
        return Long.toHexString(capacity);
    }

    /**
     * Maps a type and a RAID level name to a tier index; 0 when nothing matches.
     */
    public static int getTierIndex(int type, String raidLevel) {
        // raidLevel must not be null, since equals is called on it. An unrecognised name leaves
        // raid at 0, which gives tier 0.
        int tierIndex = 0;
        int raid = 0;
        if (raidLevel.equals(PoolMaintenance.RAID0)) {
            raid = 2;
        } else if (raidLevel.equals(PoolMaintenance.RAID1NS)) {
            raid = 3;
        } else if (raidLevel.equals(PoolMaintenance.RAID1)) {
            raid = 3;
        } else if (raidLevel.equals(PoolMaintenance.RAID3)) {
            raid = 4;
        } else if (raidLevel.equals(PoolMaintenance.RAID5)) {
            raid = 6;
        } else if (raidLevel.equals(PoolMaintenance.RAID6)) {
            raid = 7;
        }
        // Type 0 or 1 maps RAID1 and RAID1NS to 1, and RAID0, RAID3, RAID5 and RAID6 to 2. Type 2
        // maps those four to 3 and RAID1 to 0. Any other type gives 0.
        switch (type) {
            case 0:
            case 1:
                if (raid == 3) {
                    tierIndex = 1;
                    break;
                }
                if (raid != 2 && raid != 4 && raid != 6 && raid != 7) {
                    break;
                }
                tierIndex = 2;
                break;
            case 2:
                if (raid != 2 && raid != 4 && raid != 6 && raid != 7) {
                    break;
                }
                tierIndex = 3;
                break;
            default:
                break;
        }
        return tierIndex;
    }


	/**
	 * Returns 0 on success or a negative code naming the first step that failed: -1 to -3 for the
	 * source BAS, -4 and -5 for the SI BAS, -7 and -8 for the local container BAS, -10 and -11 for
	 * the remote one. Every set call is guarded by ret == 0, so nothing further is written after
	 * the first failure.
	 */
	public static int setTierOptimalRatioForMigrate(MainFrame mainFrame, BAS bas, ArrayList<dataServiceCode.TierValueEntry> ratio)
	{
		try
		{
			/*
			 * Update the tier data before setting the ratio
			 */
			bas.updateTierMaximumOccupiedSpace();
			bas.updateTierOptimalDistribution();
		}
		catch(Exception e)
		{
			// A failed refresh is only logged; the ratios below are then built from whatever tier
			// data the BAS already holds.
			log.debug("updateTierMaximumOccupiedSpace/updateTierOptimalDistribution fail ", e);
		}
		// A null ratio means the BAS's own optimal distribution is used as the target.
		if(ratio == null)
		{
			DataServiceDatabase.setOptTierRatioList(bas.getTierOptimalDistribution(), bas.getTierMaximumOccupiedSpace());
		}
		else
		{
			DataServiceDatabase.setOptTierRatioList(ratio, bas.getTierMaximumOccupiedSpace());
		}
		// These lists are read back after the store above, so the optimal list already reflects
		// the chosen ratio.
		ArrayList localTierPriority = DataServiceDatabase.getTierLocalPriority();
		ArrayList maxTierRatio = DataServiceDatabase.getMaxTierRatioList();
		ArrayList optTierRatio = DataServiceDatabase.getOptTierRatioList();
		ArrayList reverseLocalTierPriority = DataServiceDatabase.getReverseTierLocalPriority();

		log.debug("Set migrate, DataServiceDatabase.getTierLocalPriority() " + localTierPriority);
		log.debug("Set migrate, DataServiceDatabase.getMaxTierRatioList() " + maxTierRatio);
		log.debug("Set migrate, DataServiceDatabase.getOptTierRatioList() " + optTierRatio);
		log.debug("Set migrate, bas.getTierOptimalDistributionForMigrate() " +
				bas.getTierOptimalDistributionForMigrate());
		
		// set on source BAS
		int ret = 0;
		log.debug("BAS " + bas.getBASIdString());
		if(bas.setTierPriority(localTierPriority) == false)
		{
			ret = -1;
			log.debug("BAS " + bas.getBASIdString() + ", setTierPriority failed");
		}
		
		if(ret == 0 && bas.setTierMaximumOccupiedSpace(maxTierRatio) == false)
		{
			ret = -2;
			log.debug("BAS " + bas.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
		}
		

		if(ret == 0 && bas.setTierOptimalDistributionForMigrate(optTierRatio) == false)
		{
			ret = -3;
			log.debug("BAS " + bas.getBASIdString() + ", setTierOptimalDistributionForMigrate failed");
		}
		
		// Only the first BAT is used; an empty list skips every SI and container step, and ret
		// then reflects only the source BAS.
		ArrayList aryList = bas.getBelongVV();
		BAT bat = null;
		if(aryList.size() > 0)
		{
			bat = (BAT)aryList.get(0);
		}
		if(bat != null)
		{
			// set Reserve Tier Priority on SI backup mode BAS
			aryList = bat.getBelongBASs();
			BAS basForSI = null;
			if(aryList.size() > 0)
			{
				basForSI = (BAS)aryList.get(0);
			}
			// The SI backup BAS receives the reversed priority order, while the container BASs
			// below receive the local order.
			if(ret == 0 && basForSI != null && basForSI.setTierPriority(reverseLocalTierPriority) == false)
			{
				ret = -4;
				log.debug("basForSI " + basForSI.getBASIdString() + ", set Reserve TierPriority failed");
			}
			
			if(ret == 0 && basForSI != null && basForSI.setTierMaximumOccupiedSpace(maxTierRatio) == false)
			{
				ret = -5;
				log.debug("basForSI " + basForSI.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
			}

			// set Tier Priority on the own BAS of the local and the remote container
			BAT batForContainer = getBATForContainer(mainFrame,bat);
			BAS basForContainer = null;
			BAT remoteBATForContainer = getRemoteBATForContainer(bat);
			BAS rbasForContainer = null;
			if(batForContainer != null)
			{
				log.debug("batForSC " + batForContainer.getBASIdString());
			}
			if(batForContainer != null)
			{
				basForContainer = batForContainer.getOwnBAS();
				if(basForContainer != null)
				{
					if(ret == 0 && basForContainer.setTierPriority(localTierPriority) == false)
					{
						ret = -7;
						log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierPriority failed");
					}
					
					if(ret == 0 && basForContainer.setTierMaximumOccupiedSpace(maxTierRatio) == false)
					{
						ret = -8;
						log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
					}
				}
			}
			if(remoteBATForContainer != null)
			{
				log.debug("rbatForSC " + remoteBATForContainer.getBASIdString());
			}
			if(remoteBATForContainer != null)
			{
				rbasForContainer = remoteBATForContainer.getOwnBAS();
				if(rbasForContainer != null)
				{
					if(ret == 0 && rbasForContainer.setTierPriority(localTierPriority) == false)
					{
						ret = -10;
						log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierPriority failed");
					}
					
					if(ret == 0 && rbasForContainer.setTierMaximumOccupiedSpace(maxTierRatio) == false)
					{
						ret = -11;
						log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
					}
				}
			}
		}
		// The device copy of the BAS is updated only when every set call succeeded; a failure
		// there is swallowed and does not change ret.
		if(ret == 0)
		{
			try
			{
				bas.device.updateBAS(bas, false);
			}
			catch(Exception e)
			{
				// ignored
			}
		}
		return ret;
	}
	
	/**
	 * Collects distinct devices by uid from the drives plus the SAS's own device, keeping the
	 * first Device seen per uid. With an empty drive list only the SAS device is counted, so the
	 * set is never empty.
	 */
	public static boolean checkScaleOfDevRecoverBrokenPool(SAS sas, ArrayList<LogicalDrive> opalLDArrayList)
	{
		HashMap<String, Device> devList = new HashMap<String, Device>();
		for(LogicalDrive ld : opalLDArrayList)
		{
			if(devList.containsKey(String.valueOf(ld.device.uid)) == false)
			{
				devList.put(String.valueOf(ld.device.uid), ld.device);
			}
		}
		if(devList.containsKey(String.valueOf(sas.device.uid)) == false)
		{
			devList.put(String.valueOf(sas.device.uid), sas.device);
		}
		int minCnt = getScaleOfDevList(devList);
		log.debug("checkScaleOfDevRecoverBrokenPool devList.size() " + devList.size() + ", minCnt " + minCnt);
		return devList.size() <= minCnt;
	} 
	
	/**
	 * Same distinct-device set as checkScaleOfDevRecoverBrokenPool, but returns the scale value
	 * instead of comparing it.
	 */
	public static int getScaleOfDevRecoverBrokenPool(SAS sas, ArrayList<LogicalDrive> opalLDArrayList)
	{
		HashMap<String, Device> devList = new HashMap<String, Device>();
		for(LogicalDrive ld : opalLDArrayList)
		{
			if(devList.containsKey(String.valueOf(ld.device.uid)) == false)
			{
				devList.put(String.valueOf(ld.device.uid), ld.device);
			}
		}
		if(devList.containsKey(String.valueOf(sas.device.uid)) == false)
		{
			devList.put(String.valueOf(sas.device.uid), sas.device);
		}
		log.debug("getScaleOfDevRecoverBrokenPool devList.size() " + devList.size());
		return getScaleOfDevList(devList);
	}
	
	
	
	/*
	 * Builds "id/systype/" followed by a hex form of the os value,
	 * encoded according to the platform parsed from systypeString.
	 */
	public static String getFlushData(String id, String systypeString, String os)
	{
		String strRet = id + "/" + systypeString + "/";
		String hex = "";
		if(BAT.parsePlatform(systypeString) == 0)
		{
			// os must parse as a decimal int or NumberFormatException is thrown; the hex is not
			// padded, so "26" gives "1a".
			hex = Integer.toHexString(Integer.parseInt(os));
			strRet += hex;
		}
		else if(BAT.parsePlatform(systypeString) == 1)
		{
			for(int i = 0; i < os.length(); i++)
			{
				char a = os.charAt(i);
				int next = i + 1;
				if(checkIfNum(String.valueOf(a)))
				{
					String total = String.valueOf(a);
					if(next < os.length())
					{
						for(int n = next; n < os.length(); n++)
						{
							char b = os.charAt(n);
							if(checkIfNum(String.valueOf(b)))
							{
								total += String.valueOf(b);
								// Advancing i here makes the outer loop resume after the run just
								// consumed, so one number is not converted twice.
								i = n;
							}
							else
							{
								// Translate to Hex
								long l = Long.parseLong(total) & 0xffL;
								String lhex = Long.toHexString(l);
								if(lhex.length() == 1)
								{
									lhex = "0" + lhex;
								}
								
								System.err.println("hex " + lhex);
								hex += lhex;
								break;
							}
						}
					}
					else
					{
						// Translate to Hex
						long l = Long.parseLong(total) & 0xffL;
						String lhex = Long.toHexString(l);
						if(lhex.length() == 1)
						{
							lhex = "0" + lhex;
						}						
						System.err.println("hex " + lhex);
						hex += lhex;
					}
					
				}
			}
			strRet += hex;
		}
		else if(BAT.parsePlatform(systypeString) == 2)
		{
			// Keeps the text after the first "/dev/sd"; if that marker is absent, indexOf gives -1
			// and the text is taken from index 6.
			os = os.substring(os.indexOf("/dev/sd") + 7);
			log.debug("val 2 " + Tool.getHexBytesString(Tool.reverse(os.getBytes()), 0, os.length()));
			strRet += Tool.getHexBytesString(Tool.reverse(os.getBytes()), 0, os.length());
		}
		// For any other platform value the result is just "id/systype/".
		log.debug("getFlushData ret " + strRet);

		
		
		return strRet;
	}
	
	/**
	 * True when a flush entry's first three comma-separated fields equal strArray[0..2]. strArray
	 * needs at least three elements, and an entry with fewer than three fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean checkIfFlushDaataExist(BAT bat, String[] strArray)
	{
		boolean ret = false;
		String[] cfInfo = bat.getFlushInformation();
		for(int i = 0; i < cfInfo.length; i++)
		{
			String[] socket2 = cfInfo[i].split("[,]");
			if(socket2[0].equals(strArray[0]) && 
					socket2[1].equals(strArray[1]) &&
					socket2[2].equals(strArray[2]))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Reads all schedules from the schedule server and returns the ones
	 * selected by the checks below.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList checkIfValidSche(MainFrame mainFrame, ScheduleMgr scheduleMgr, ArrayList schedules)
	{
		ArrayList ve = new ArrayList();
		
		List<?> ls = scheduleMgr.getSchedules();
		// The list returned by getSchedules is emptied before the server is queried.
		ls.clear();
		// Get All schedule from server
		
		ArrayList<Schedule> each_array_schedule = new ArrayList<Schedule>();
		ArrayList<Schedule> array_schedule = new ArrayList<Schedule>();
		Data.IFT_SCHEDULE_GETALL_REPLY reply;
		int offset = 0;
		
		Iterator<?> arrayScheduleIt;

		try
		{
			do
			{
				// Pages through the server: each reply fills the reused buffer and reports
				// return_count, and paging stops once offset reaches total_count. An exception
				// ends paging, but the schedules already fetched are still filtered below.
				reply = (Data.IFT_SCHEDULE_GETALL_REPLY) scheduleMgr.getDataServer().IFT_SCHEDULE_GETALL(offset, each_array_schedule);
				
				offset += reply.return_count;
				array_schedule.addAll(each_array_schedule);
				each_array_schedule.clear();  // notify this is temp variable.
			}while (offset < reply.total_count);
		}
		catch (Exception e)
		{
			log.debug(e);
			e.printStackTrace();
		}
		
		
	
		for(arrayScheduleIt = array_schedule.iterator(); arrayScheduleIt.hasNext();)
		{
			Schedule schedule = (Schedule)arrayScheduleIt.next();
			if(isVolumeMirrorSche(schedule) || isVolumeCopySche(schedule))
			{
				
				String targetPwd;
				targetPwd = schedule.targetAuth.pwd;
				String[] sArray = null;
				// The second '+' field of the password is the source volume uid; fewer than two
				// fields throws.
				sArray = targetPwd.split("[+]");
				long sVol = Long.valueOf(sArray[1]).longValue();
				
				SMP smp = getSMPObject(mainFrame, sVol);
				
				// With no matching SMP the schedule is kept whatever its status; with one, it is
				// kept only for status 0 or 4.
				if(smp != null)
				{
					boolean invalid = schedule.status != 0 && schedule.status != 4;
					if(invalid == false)
					{
						ve.add(schedule);
					}
				}
				else
				{
					ve.add(schedule);
				}
			}
			else
			{
				int srcLun = -1, srcTid = -1;
				String id, pwd;
				id = schedule.targetAuth.id;
				
				// The id is either slash-separated, with the tid as its third field, or a plain
				// integer.
				if(id.indexOf("/") != -1)
				{
					srcTid = Integer.valueOf(id.split("/")[2]).intValue();
				}
				else
				{
					srcTid = Integer.valueOf(id).intValue();
				}
				long snapshotLVolId = 0;
				pwd = schedule.targetAuth.pwd;
				if(pwd.indexOf("+") == -1)
				{
					// Kept only for status 0 or 4; rules must hold at least one Rule for the log
					// line.
					if(schedule.status == 0 || schedule.status == 4)
					{
						String rule = "";
						rule = ((Rule) schedule.rules.get(0)).name;
						log.debug("Check Take SI Sche invalid " + rule);
						ve.add(schedule);
					}
					
				}
				else
				{
					String[] sArray = null;
					sArray = pwd.split("[+]");
					// Passwords with fewer than three '+' fields, or whose volume has no SMP, are
					// dropped.
					if(sArray.length >= 3)
					{
						long sVol = Long.valueOf(sArray[1]).longValue();
						
						SMP smp = getSMPObject(mainFrame, sVol);
						if(smp != null)
						{
							// Kept when the SMP has no async source BAS, or when the status is 0
							// or 4.
							boolean invalid = smp.getSrcBASForAsync() != null && 
							(schedule.status != 0 && schedule.status != 4);
							if(invalid == false)
							{
								String rule = "";
								rule = ((Rule) schedule.rules.get(0)).name;
								log.debug("Check Vol Pair Sche invalid " + rule);
								ve.add(schedule);
							}
						}
					}
				}
			}
		}
		
		return ve;
	}
	
	public static boolean isPoolSche(Schedule sche)
	{
		if (sche.bu_type.equals("SASMIGRATE"))
			return true;
		else
			return false;
	}
	
	public static boolean isVolumeCopySche(Schedule sche)
	{
		if (sche.bu_type.equals("VOLUMECOPY"))
			return true;
		else
			return false;
	}
	
	public static boolean isVolumeMirrorSche(Schedule sche)
	{
		if (sche.bu_type.equals("STARTSYNC") ||
				sche.bu_type.equals("STARTSPLIT") ||
				sche.bu_type.equals("THENSYNC") ||
				sche.bu_type.equals("THENSPLIT") ||
				sche.bu_type.equals("STARTASYNC") ||
				sche.bu_type.equals("STARTASYNCSNAP")
				)
			return true;
		else
			return false;
	}
	
	/**
	 * Same as isVolumeMirrorSche minus THENSYNC and THENSPLIT.
	 */
	public static boolean isVMMainSche(Schedule sche)
	{
		if (sche.bu_type.equals("STARTSYNC") ||
				sche.bu_type.equals("STARTSPLIT") ||
				sche.bu_type.equals("STARTASYNC") ||
				sche.bu_type.equals("STARTASYNCSNAP")
				)
			return true;
		else
			return false;
	}
	
	public static boolean isAsyncSche(Schedule sche)
	{
		// Substring match, so both STARTASYNC and STARTASYNCSNAP count.
		return (sche.bu_type.indexOf("ASYNC")) != -1;
	}
	
	public static boolean hasScheduleNotInit(MainFrame mainFrame, SMP smp)
	{
		boolean ret = false;
		
		// Schedules are checked only while the SMP is not initialised; otherwise false.
		if(smp.notInit())
		{
			ret = hasAsyncSchedule(mainFrame, smp) || hasVolCopySchedule(mainFrame, smp);
		}
		return ret;
	}
	
	/**
	 * Scans the cached schedule list of every schedule server and returns at the first async
	 * schedule whose second '+' password field equals the SMP uid.
	 */
	public static boolean hasAsyncSchedule(MainFrame mainFrame, SMP smp)
	{
		ArrayList allSchedules = new ArrayList(mainFrame.scheduleServerList.values());
		Iterator it = allSchedules.iterator();
		while(it.hasNext())
		{
			ScheduleMgr scheduleMgr = (ScheduleMgr)it.next();
			List ls = scheduleMgr.getSchedules();
			for(Iterator<?> iterator = ls.iterator(); iterator.hasNext();)
			{
				Schedule schedule = (Schedule)iterator.next();
				long sVol = 0;
				if(isAsyncSche(schedule))
				{
					sVol = Long.valueOf(((String) schedule.targetAuth.pwd).split("[+]")[1]).longValue();
					if(sVol == smp.getSMPUid())
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean hasVolCopySchedule(MainFrame mainFrame, SMP smp)
	{
		ArrayList allSchedules = new ArrayList(mainFrame.scheduleServerList.values());
		Iterator it = allSchedules.iterator();
		while(it.hasNext())
		{
			ScheduleMgr scheduleMgr = (ScheduleMgr)it.next();
			List ls = scheduleMgr.getSchedules();
			for(Iterator<?> iterator = ls.iterator(); iterator.hasNext();)
			{
				Schedule schedule = (Schedule)iterator.next();
				long sVol = 0;
				if(isVolumeCopySche(schedule))
				{
					sVol = Long.valueOf(((String) schedule.targetAuth.pwd).split("[+]")[1]).longValue();
					if(sVol == smp.getSMPUid())
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static SMS getSMS(Device device, long batUid)
	{
		SMS sms = null;
		sms = device.getSMSByBATUid(batUid);
		return sms;
	}
	
	/**
	 * Returns the SMS from the first connected device that has one for lvId, or null.
	 */
	public static SMS getSMS(MainFrame mainFrame, long lvId)
	{
		SMS sms = null;
		ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> it = mgrList.iterator();
		while(it.hasNext())
		{
			VSMDeviceMgr dvMgr = (VSMDeviceMgr)it.next();
			sms = dvMgr.getDevice().getSMSByBATUid(lvId);
			if(sms != null)
			{
				return sms;
			}
		}
		return sms;
	}

	public static boolean isInbandMultiDevice(Agent agent)
	{
		boolean ret = false;
		if(agent.inband == false)
		{
			ret = false;
		}
		else
		{
			// True only for an inband agent with more than one device.
			ret = agent.devices.size() > 1 ? true : false;
		}
		return ret;
	}
	
	public static boolean isConnected(MainFrame mainFrame, int devUid)
	{
		boolean ret = false;
		ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> it = mgrList.iterator();
		while(it.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)it.next();
			if(vsmDeviceMgr.getDevice().uid == devUid)
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	public static boolean isConnected(MainFrame mainFrame, String devIp)
	{
		boolean ret = false;
		ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> it = mgrList.iterator();
		while(it.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)it.next();
			if(vsmDeviceMgr.getDevice().getAgent().ip.equals(devIp))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	public static boolean isBAS(Device device, long logicalMediaId)
	{
		ArrayList list = null;
		// BAS objects
		list = new ArrayList(device.dataManager.getEIObjects(22));

		for(int i =0; i < list.size(); i++)
		{
			BAS bas = (BAS)list.get(i);
			if(bas.getAffLogicalMediaId() == logicalMediaId)
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	
	

	
	public static boolean isSMS(Device device, long batUid)
	{
		SMS sms = null;
				
		sms = device.getSMSByBATUid(batUid);
		
		return (sms != null) ? true : false;
	}
	
	public static boolean isSrcSMS(MainFrame mainFrame, long logicalMediaId)
	{
		ArrayList<VSMDeviceMgr> vsmList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> vsmIt = vsmList.iterator();
		while(vsmIt.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)vsmIt.next();
			// SMP objects
			ArrayList list = new ArrayList(vsmDeviceMgr.getDevice().dataManager.getEIObjects(32));

			for(int i =0; i < list.size(); i++)
			{
				SMP smp = (SMP)list.get(i);
				if(smp.sourceSMS != null && 
				smp.sourceSMS.getAffLogicalMediaId() == logicalMediaId)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isTargetSMS(MainFrame mainFrame, long logicalMediaId)
	{
		ArrayList<VSMDeviceMgr> vsmList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> vsmIt = vsmList.iterator();
		while(vsmIt.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)vsmIt.next();
			// SMP objects
			ArrayList list = new ArrayList(vsmDeviceMgr.getDevice().dataManager.getEIObjects(32));

			for(int i =0; i < list.size(); i++)
			{
				SMP smp = (SMP)list.get(i);
				if(smp.destinationSMS != null && 
				smp.destinationSMS.getAffLogicalMediaId() == logicalMediaId)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isSMS(Device device, long lvLvId, int partition)
	{
		// SMS objects
		ArrayList list = new ArrayList(device.dataManager.getEIObjects(31));
		for(int i = 0; i < list.size(); i++)
		{
			SMS sms = (SMS)list.get(i);
			if(sms.getLdLvId() == lvLvId
			&& sms.getPartitionIndex() == partition)
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSrcSMS(Device device, long lvLvId, int partition)
	{
		// SMS objects
		ArrayList list = new ArrayList(device.dataManager.getEIObjects(31));
		for(int i = 0; i < list.size(); i++)
		{
			SMS sms = (SMS)list.get(i);
			if(sms.getLdLvId() == lvLvId
			&& sms.getPartitionIndex() == partition)
			{
				// The first SMS matching lv and partition decides: with no SMP the result is false
				// without checking later entries.
				if(sms.getSMP() == null)
				{
					return false;
				}
				if(sms.getSMP().getSrcSMSUid() == sms.getSMSUid())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isTargetSMS(Device device, long lvLvId, int partition)
	{
		// SMS objects
		ArrayList list = new ArrayList(device.dataManager.getEIObjects(31));
		for(int i = 0; i < list.size(); i++)
		{
			SMS sms = (SMS)list.get(i);
			if(sms.getLdLvId() == lvLvId
			&& sms.getPartitionIndex() == partition)
			{
				if(sms.getSMP() == null)
				{
					return false;
				}
				if(sms.getSMP().getDstSMSUid() == sms.getSMSUid())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static int getSnapshotFilterCount(Device device)
	{
		int cnt = 0;
		ArrayList<filterObject> list = (ArrayList<filterObject>)device.dataManager.getEIObjects(DataManager.LUN_FILTER);
		Iterator<filterObject> it = list.iterator();
		while(it.hasNext())
		{
			filterObject f = (filterObject)it.next();
			long snapshotLVolId = f.getSnapshotLVolId();
			
			// -1 marks a filter with no snapshot volume.
			if (snapshotLVolId != -1)
				cnt++;		
		}
		return cnt;
	}
	
	/**
	 * Returns the partition number on a channel/SCSI ID/LUN match, otherwise -1.
	 */
	public static int checkMapInput(Device device, int channel, int lun, int partition)
	{
		int ret = -1;
		ArrayList<lunObject> lunList = (ArrayList<lunObject>)device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		for(Iterator<lunObject> it = lunList.iterator(); it.hasNext();)
		{
			lunObject l = (lunObject)it.next();
			if(l.getChannelNum() == channel
			&& l.getScsiID() == lun
			&& l.getLunNum() == partition)
			{
				return l.getLunNum();
			}
		}
		return ret;
	}
	
	public static boolean checkMapInputFilter(Device device, int serial, int channel, int partition)
	{
		
		boolean ret = false;
		ArrayList<filterObject> filterList = (ArrayList<filterObject>)device.dataManager.getEIObjects(DataManager.LUN_FILTER);
		for(Iterator<filterObject> it = filterList.iterator(); it.hasNext();)
		{
			filterObject f = (filterObject)it.next();
			// serial is compared with the channel number and channel with the SCSI ID.
			if(f.getChannelNum() == serial
			&& f.getScsiID() == channel
			&& f.getLunNum() == partition)
			{
				return true;
			}
		}
		return ret;
		
	}
	
	public static boolean isMapped(Device device, long lvLvId, int partition)
	{
		boolean ret = false;
		ret = device.IsLdLvMapped(lvLvId, partition);
		return ret;
	}
	
	public static boolean isPartitionSAS(Device device, int lvLvId, int partition)
	{
		if(device.isSASPartition(lvLvId, partition))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isPartitionBAS(Device device, int lvLvId, int partition)
	{
		if(device.isBASSourcePartition(lvLvId, partition))
		{
			return true;
		}
		return false;
	}
	
	
	public static ArrayList getPartitionInfo(Device device, Object dataObject, int partition)
	{
		ArrayList attr = new ArrayList();
		
		Vector partitionInfo = null;
		
		String partitionName = "";
		long startLba, endLba, size;
		boolean isMapped, isSAS, isBAS;
		int lvLvId;
		
		// Any object that is not a LogicalDrive is cast to LogicalVolume and throws
		// ClassCastException otherwise; partition must be a valid index into both the partition
		// list and partitionName.
		if(dataObject instanceof LogicalDrive)
		{
			partitionInfo = (Vector)((LogicalDrive)dataObject).getPartitionList().get(partition);
			partitionName = ((LogicalDrive)dataObject).partitionName[partition];
			lvLvId = ((LogicalDrive)dataObject).getId();
		}
		else
		{
			partitionInfo = (Vector)((LogicalVolume)dataObject).getPartitionList().get(partition);
			partitionName = ((LogicalVolume)dataObject).partitionName[partition];
			lvLvId = ((LogicalVolume)dataObject).getId();
		}
		// The partition vector stores end at index 0, size at 1 and start at 2.
		startLba = ((Long) partitionInfo.get(2)).longValue();
		endLba = ((Long) partitionInfo.get(0)).longValue();
		size = ((Long) partitionInfo.get(1)).longValue();
		isMapped = isMapped(device, lvLvId, partition);
		isSAS = isPartitionSAS(device, lvLvId, partition);
		isBAS = isPartitionBAS(device, lvLvId, partition);
		
		// Result order is start, end and size as Strings, then the name, then the mapped, SAS and
		// BAS flags as Booleans.
		attr.add(String.valueOf(startLba));
		attr.add(String.valueOf(endLba));
		attr.add(String.valueOf(size));
		attr.add(partitionName);
		attr.add(Boolean.valueOf(isMapped));
		attr.add(Boolean.valueOf(isSAS));
		attr.add(Boolean.valueOf(isBAS));

		return attr;
	}
	
	public static ArrayList<ArrayList> getAllPartitionInfoOfLDLV(Device device, Object dataObject)
	{
		ArrayList<ArrayList> allAttr = new ArrayList<ArrayList>();

		int partitionCount = 0;
		if(dataObject instanceof LogicalDrive)
		{
			partitionCount = ((LogicalDrive)dataObject).getPartitionCount();
		}
		else
		{
			partitionCount = ((LogicalVolume)dataObject).getPartitionCount();
		}
		for(int i = 0; i < partitionCount; i++)
		{
			// One entry per partition index, built by getPartitionInfo.
			allAttr.add(getPartitionInfo(device, dataObject, i));
		}
		
		return allAttr;
	}
	
	public static long getLDLVSize(Object dataObject)
	{
		long size = 0;
		// Same rule as getPartitionInfo: anything not a LogicalDrive must be a LogicalVolume.
		if(dataObject instanceof LogicalDrive)
		{
			size = ((LogicalDrive)dataObject).getSize();
		}
		else
		{
			size = ((LogicalVolume)dataObject).getSize();
		}
		return size;
	}
	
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

	public static SASMediaExtent getSASMeByLdId(MainFrame parent, int ldId) {
		ArrayList devices = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = devices.iterator(); i.hasNext();) {
			VSMDeviceMgr devMgr = (VSMDeviceMgr) i.next();
			SASMediaExtent sasMe = devMgr.getDevice().getSASMeObjectByLDID(ldId);
			if (sasMe != null)
				return sasMe;
		}

		return null;
	}

	public static BAS getBAS(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		// The last path element must be a decimal uid; Long.valueOf throws NumberFormatException
		// otherwise.
		return device.getBASObject(Long.valueOf(path[path.length - 1]));
	}

	@SuppressWarnings("unchecked")
	public static BAT getVirtualVolFromAllDevice(MainFrame parent, long BATUid) {
		BAT vv = null;
		ArrayList list = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = list.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			ArrayList<BAT> bats = (ArrayList<BAT>) device.getDevice().dataManager.getEIObjects(23);
			// No break: when several devices hold the same uid, the last one visited wins.
			for (BAT eachBAT : bats) {
				if (eachBAT.getBATUid() == BATUid) {
					vv = eachBAT;
				}
			}
		}
		return vv;
	}

	public static BAT getVirtualVol(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getVirtualVolObject(Long.valueOf(path[path.length - 1]));
	}

	public static BAT getBAT(MainFrame parent, long BATUid) {
		BAT vv = null;
		ArrayList list = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = list.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			vv = device.getDevice().getBATObject(BATUid);
			if (vv != null)
				return vv;
		}
		return vv;
	}

	/**
	 * Copies tier priority and maximum occupied space from the container BAT's own BAS. Returns 0
	 * on success, -1 when no target BAS, -2 when the priority is rejected, -3 when the space limit
	 * is rejected. batForVVContainer must be non-null whenever basForVVContainer is.
	 */
	public static int setTierAttriToBASForVVContainer(BAS basForVVContainer, BAT batForVVContainer) {
		int rc = 0;

		if (basForVVContainer != null) {
			BAS ownBAS = batForVVContainer.getOwnBAS();
			if (ownBAS != null) {
				try {
					// Runs before the two getters so they read the lists after this update.
					ownBAS.updateTierPriority();
					ArrayList tierPriority = ownBAS.getTierPriority();
					ArrayList tierMaxWatermark = ownBAS.getTierMaximumOccupiedSpace();
					log.debug("ownBAS setTierPriority " + tierPriority);
					log.debug("ownBAS setTierMaximumOccupiedSpace " + tierMaxWatermark);
					if (basForVVContainer.setTierPriority(tierPriority) == false) {
						rc = -2;
						log.debug("basForVVContainer " + basForVVContainer.getBASIdString() + ", setTierPriority failed");
					}

					// The space limit is written only after the priority was accepted, so -2 and
					// -3 never combine.
					if (rc == 0) {
						if (basForVVContainer.setTierMaximumOccupiedSpace(tierMaxWatermark) == false) {
							rc = -3;
							log.debug("basForVVContainer " + basForVVContainer.getBASIdString()
									+ ", setTierMaximumOccupiedSpace failed");
						}
					}
				} catch (Exception e) {
					// An exception keeps the rc already set, so it can still return 0.
					log.debug("setTierAttriToBASForVVContainer exception ", e);
				}
			}
		} else {
			rc = -1;
			log.debug("Can not find the bas for vv container");
		}
		return rc;
	}

	/**
	 * Returns the first BAT on the same device whose source-BAS attribute equals the container's
	 * own BAS id string, or null when the container has no own BAS.
	 */
	public static BAT getRemoteBATForContainer(BAT containerBAT) {
		BAT remoteBATForContainer = null;
		BAS ownBAS = containerBAT.getOwnBAS();
		ArrayList batList = new ArrayList(containerBAT.device.dataManager.getEIObjects(23));
		String srcBASForVVAttri;
		String srcBASForVVAttri2;
		if (ownBAS != null) {
			for (Iterator i = batList.iterator(); i.hasNext();) {
				BAT bat = (BAT) i.next();
				srcBASForVVAttri = bat.getSrcBASForVVAttribute();
				srcBASForVVAttri2 = ownBAS.getBASIdString();
				if (srcBASForVVAttri.equals(srcBASForVVAttri2)) {
					remoteBATForContainer = bat;
					break;
				}
			}
		}
		return remoteBATForContainer;
	}

	public static BAT getBATForContainerByVVAttri(MainFrame parentObject, BAT bat) {
		BAS ownBAS = bat.getOwnBAS();
		if (ownBAS != null) {
			if (!ownBAS.getVVCreateContainerAttribute().equals("")) {
				// The attribute is parsed as hexadecimal, e.g. "1A" looks up BAT uid 26. An empty
				// attribute returns null without parsing.
				BAT batContainer = getBAT(parentObject,
						Long.parseLong(ownBAS.getVVCreateContainerAttribute(), 16));
				if (batContainer != null)
					return batContainer;
			}
		}
		return null;
	}

	public static BAT getBATForContainer(MainFrame parentObject, BAT bat) {
		ArrayList devices = new ArrayList(parentObject.deviceMgrList.values());
		for (Iterator i = devices.iterator(); i.hasNext();) {
			VSMDeviceMgr devMgr = (VSMDeviceMgr) i.next();
			BAT batForContainer = getBATForContainer(devMgr.getDevice(), bat);
			if (batForContainer != null)
				return batForContainer;
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public static BAT getBATForContainer(Device device, BAT bat) {
		BAT batForContainer = null;

		// 1. get the BAS object list of the device
		List<BAS> basList = new ArrayList<BAS>(device.dataManager.getEIObjects(22));
		for (Iterator i = basList.iterator(); i.hasNext();) {
			BAS bas = (BAS) i.next();
			// 2. get belonged BAT, and check create sas attribute
			String creatSASAttriString = bas.getVVForCreateSASAttribute();
			// A BAS matches only if it also has at least one belonging BAT; the first of those is
			// returned and the search stops.
			if (creatSASAttriString.equals(bat.getBATIdString())) {
				// 3. if vvContainer logic media exists, return it
				ArrayList container = bas.getBelongBAT();
				if (container.size() != 0) {
					BAT vvContainer = (BAT) container.get(0);
					batForContainer = vvContainer;
					break;
				}
			}
		}
		return batForContainer;
	}

	public static BAT getVirtualSnapshot(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getVirtualSnapshotObject(Long.valueOf(path[path.length - 1]));
	}

	public static BAS getBASForVirtualSnapshot(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getBASForSnapshotByVVUid(Long.valueOf(path[path.length - 1]));
	}

	public static BAS getBASForVirtualVolume(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getBASObjectForVirtualVolume(Long.valueOf(path[path.length - 1]));
	}

	public static SMS getSMSOfVV(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getSMSByBATUid(Long.valueOf(path[path.length - 1]));
	}

	public static SMS getSMS(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		return device.getSMSObject(Long.valueOf(path[path.length - 1]));
	}
	/**
	 * Counts matches across all schedule managers; an unknown SMP uid returns false without
	 * scanning.
	 */
	public static boolean isSMPHasSchedule(MainFrame parent, long smpUid) {
		SMP smp = getSMPObject(parent, smpUid);
		if (smp == null)
			return false;
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = getSMPSchedule(parent, smpUid);
		int count = 0;
		for (Iterator<ScheduleMgr> i = scheduleList.keySet().iterator(); i.hasNext();) {
			ScheduleMgr mgr = i.next();
			count += scheduleList.get(mgr).size();
		}
		return count > 0;
	}

	public static HashMap<ScheduleMgr, ArrayList<Schedule>> getSMPSchedule(MainFrame parent, long smpUid) {
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = new HashMap<ScheduleMgr, ArrayList<Schedule>>();
		SMP smp = getSMPObject(parent, smpUid);
		if (smp == null)
			return scheduleList;
		ArrayList serverList = new ArrayList(parent.scheduleServerList.values());
		for (Iterator i = serverList.iterator(); i.hasNext();) {
			ScheduleMgr scheduleMgr = (ScheduleMgr) i.next();
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			for (Iterator j = scheduleMgr.getSchedules().iterator(); j.hasNext();) {
				Schedule schedule = (Schedule) j.next();
				long BASUid = 0;
				// The pwd field holds "first+smpUid" for SMP schedules, e.g. "7+42" splits into
				// ["7","42"] and matches SMP uid 42. Plain values without '+' are skipped here.
				if (schedule.targetAuth.pwd.indexOf("+") != -1) {
					String[] strs = schedule.targetAuth.pwd.split("[+]");
					if (Long.valueOf(strs[1]) == smpUid)
						schedules.add(schedule);
				}
			}
			// Every schedule manager gets an entry, with an empty list when nothing matches, so
			// callers must count list sizes rather than map keys.
			scheduleList.put(scheduleMgr, schedules);
		}
		return scheduleList;
	}

	public static HashMap<ScheduleMgr, ArrayList<Schedule>> getVVSchedule(MainFrame parent, long BATUid) {
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = new HashMap<ScheduleMgr, ArrayList<Schedule>>();
		BAT bat = getBAT(parent, BATUid);
		if (bat == null)
			return scheduleList;
		BAS bas = null;
		if (bat != null) {
			// Only the first BAS the volume belongs to is compared, so schedules on any other BAS
			// are not returned.
			if (bat.getBelongBASs().size() != 0) {
				bas = (BAS) bat.getBelongBASs().get(0);
			} else
				return scheduleList;
		} else
			return scheduleList;
		ArrayList serverList = new ArrayList(parent.scheduleServerList.values());
		for (Iterator i = serverList.iterator(); i.hasNext();) {
			ScheduleMgr scheduleMgr = (ScheduleMgr) i.next();
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			for (Iterator j = scheduleMgr.getSchedules().iterator(); j.hasNext();) {
				Schedule schedule = (Schedule) j.next();
				// For volume schedules the pwd field is a bare decimal BAS uid with no '+'; it
				// must parse, or Long.valueOf throws NumberFormatException.
				if (schedule.targetAuth.pwd.indexOf("+") == -1) {
					if (Long.valueOf(schedule.targetAuth.pwd) == bas.getBASUid())
						schedules.add(schedule);
				}
			}
			scheduleList.put(scheduleMgr, schedules);
		}
		return scheduleList;
	}

	/**
	 * An unknown volume uid returns false without scanning schedules.
	 */
	public static boolean isVVHasSchedule(MainFrame parent, long BATUid) {
		BAT bat = getBAT(parent, BATUid);
		if (bat == null)
			return false;
		HashMap<ScheduleMgr, ArrayList<Schedule>> scheduleList = getVVSchedule(parent, BATUid);
		int count = 0;
		for (Iterator<ScheduleMgr> i = scheduleList.keySet().iterator(); i.hasNext();) {
			ScheduleMgr mgr = i.next();
			count += scheduleList.get(mgr).size();
		}
		return count > 0;
	}

	public static SMP getVirtualSMP(MainFrame parent, String[] path) {
		Device device = getDeviceMgr(parent, path).getDevice();
		SMP smp = device.getSMPObject(Long.valueOf(path[path.length - 1]));
		if (smp != null) {
			// Only virtual SMPs are returned; a non-virtual SMP with this uid gives null.
			if (smp.isVirtualSMP()) {
				return smp;
			} else
				return null;
		} else
			return null;
	}

	public static SMP getSMPObjectByTargetVolUid(MainFrame parent, long volUid) {
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			ArrayList smpList = new ArrayList(device.getDevice().dataManager.getEIObjects(32));
			for (Iterator j = smpList.iterator(); j.hasNext();) {
				SMP smp = (SMP) j.next();
				SMS dstSMS = null;
				SMS srcSMS = null;
				// The destination side is checked before the source side; the first SMP matching
				// either is returned.
				if ((dstSMS = smp.getDestSMS()) != null) {
					if (dstSMS.getAffLogicalMediaId() == volUid) {
						return smp;
					}
				}
				if ((srcSMS = smp.getSrcSMS()) != null) {
					if (srcSMS.getAffLogicalMediaId() == volUid) {
						return smp;
					}
				}
			}
		}
		return null;
	}

	public static SMP getSMPObjectByTargetVolUid(MainFrame parent, final int uid, long volUid) {
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			ArrayList smpList = new ArrayList(device.getDevice().dataManager.getEIObjects(32));
			for (Iterator j = smpList.iterator(); j.hasNext();) {
				SMP smp = (SMP) j.next();
				SMS dstSMS = null;
				SMS srcSMS = null;
				if ((dstSMS = smp.getDestSMS()) != null) {
					// Same as the two-argument version, but skips SMPs on the device with the
					// given uid.
					if (dstSMS.getAffLogicalMediaId() == volUid && smp.device.uid != uid) {
						return smp;
					}
				}
				if ((srcSMS = smp.getSrcSMS()) != null) {
					if (srcSMS.getAffLogicalMediaId() == volUid && smp.device.uid != uid) {
						return smp;
					}
				}
			}
		}
		return null;
	}

	public static SMP getSMPObjectByIP(MainFrame parent, String ip, long smpUid) {
		VSMDeviceMgr mgr = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			// Managers without a device are skipped before the agent IP is read.
			if (device.getDevice() != null) {
				String ipTmp = device.getDevice().getAgent().ip;
				if (ipTmp.equals(ip)) {
					mgr = device;
					SMP smp = device.getDevice().getSMPObject(smpUid);
					if (smp != null)
						return smp;
				}
			}
		}
		return null;
	}

	public static int getRemoteSubsystemUid(MainFrame parent, SMP smp) {
		return smp.getDstSMSSubsytemUid();
	}

	public static SMP getSMPObjectByDeviceUid(MainFrame parent, int uid, long smpUid) {
		VSMDeviceMgr mgr = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			if (device.getDevice().uid == uid) {
				mgr = device;
				SMP smp = device.getDevice().getSMPObject(smpUid);
				if (smp != null)
					return smp;
			}
		}
		return null;
	}

	public static SMP getSMPObject(MainFrame parent, long smpUid) {
		SMP smp = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr dMgr = (VSMDeviceMgr) i.next();
			smp = dMgr.getDevice().getSMPObject(smpUid);
			// An SMP whose source SMS uid is 0 is skipped and the search moves on to the next
			// device.
			if (smp != null && smp.getSrcSMSUid() != 0) {
				return smp;
			}
		}
		return null;
	}

	/**
	 * Returns false only when the remote destination volume is assigned remotely and the source
	 * SMS uid is set but cannot be resolved; every other case, including an unknown remote
	 * subsystem, returns true.
	 */
	public static boolean canDeleteSMP(MainFrame parent, SMP smp) {
		if (smp == null) {
			return false;
		}
		int uid = getRemoteSubsystemUid(parent, smp);

		if (uid != 0) {
			VSMDeviceMgr remote = getDeviceMgrByUid(parent, uid);
			SMS dstSMS = smp.getDestSMS();
			if (dstSMS != null && remote != null) {
				BAT bat = remote.getDevice().getBATObject(dstSMS.getAffLogicalMediaId());
				if (smp.getDstSMSUid() != 0 && bat != null && remote.getDevice().isVVAssignedRemote(bat.getBATUid())) {
					if (smp.getSrcSMSUid() != 0 && smp.getSrcSMS() == null) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public static ArrayList getSMPList(MainFrame parent, long volUid) {
		ArrayList list = new ArrayList();
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr dMgr = (VSMDeviceMgr) i.next();
			ArrayList smpList = new ArrayList(dMgr.getDevice().dataManager.getEIObjects(32));
			for (Iterator j = smpList.iterator(); j.hasNext();) {
				SMP smp = (SMP) j.next();
				if ((smp.sourceSMS != null && smp.sourceSMS.getAffLogicalMediaId() == volUid)
						|| (smp.destinationSMS != null && smp.destinationSMS.getAffLogicalMediaId() == volUid)
						|| (smp.remoteSrcSMS != null && smp.remoteSrcSMS.getAffLogicalMediaId() == volUid)
						|| (smp.remoteDstSMS != null && smp.remoteDstSMS.getAffLogicalMediaId() == volUid)) {
					// The same SMP can match on more than one side; this keeps it once.
					if (!list.contains(smp))
						list.add(smp);
				}
			}
		}
		return list;
	}

	/**
	 * Returns 0 when no mirror pair touches the volume, or when it is the destination side of any
	 * pair; otherwise returns the largest size among its destination volumes, e.g. destinations of
	 * 100 and 250 give 250. Returns -1 when it is only a source and no destination volume can be
	 * resolved.
	 */
	public static long getVVMaxExpandSize(MainFrame parent, long volUid) {
		ArrayList smpList = getSMPList(parent, volUid);
		long size = 0;
		if (smpList.size() == 0) {
			return size;
		}

		for (Iterator i = smpList.iterator(); i.hasNext();) {
			SMP smp = (SMP) i.next();
			if ((smp.destinationSMS != null && smp.destinationSMS.getAffLogicalMediaId() == volUid)
					|| (smp.remoteDstSMS != null && smp.remoteDstSMS.getAffLogicalMediaId() == volUid)) {
				// This return sits inside the loop, so one destination match gives 0 whatever the
				// order of the list.
				return 0;// volume is a destination, can't expand
			} else {
				BAT bat = null;
				if ((smp.sourceSMS != null && smp.sourceSMS.getAffLogicalMediaId() == volUid)
						|| (smp.remoteSrcSMS != null && smp.remoteSrcSMS.getAffLogicalMediaId() == volUid)) {
					// A local destination is used first; the remote destination counts only when
					// no local destination is set.
					if (smp.destinationSMS == null) {
						if (smp.remoteDstSMS != null) {
							bat = getBAT(parent, smp.remoteDstSMS.getAffLogicalMediaId());
							if (bat != null) {
								if (bat.getVVSize() > size) {
									size = bat.getVVSize();
								}
							}
						}
					} else {
						bat = getBAT(parent, smp.destinationSMS.getAffLogicalMediaId());
						if (bat != null) {
							if (bat.getVVSize() > size) {
								size = bat.getVVSize();
							}
						}
					}
				}
			}
		}
		if (size > 0) {
			return size;
		} else {
			return -1;
		}
	}

	public static BAS getBASObjectByIP(MainFrame parent, String ip, long BASUid) {
		BAS bas = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			String ipTmp = device.getDevice().getAgent().ip;
			if (ipTmp.equals(ip)) {
				bas = device.getDevice().getBASObject(BASUid);
				if (bas != null)
					return bas;
			}
		}
		return bas;
	}

	public static SAS getSASObject(MainFrame parent, long SASUid) {
		SAS sas = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			sas = device.getDevice().getSASObject(SASUid);
			if (sas != null)
				return sas;
		}
		return sas;
	}

	public static BAS getBASObject(MainFrame parent, long BASUid) {
		BAS bas = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			bas = device.getDevice().getBASObject(BASUid);
			if (bas != null)
				return bas;
		}
		return bas;
	}

	public static SMS getSMSObject(MainFrame parent, long SMSUid) {
		SMS sms = null;
		ArrayList deviceList = new ArrayList(parent.deviceMgrList.values());
		for (Iterator i = deviceList.iterator(); i.hasNext();) {
			VSMDeviceMgr device = (VSMDeviceMgr) i.next();
			sms = device.getDevice().getSMSObject(SMSUid);
			if (sms != null)
				return sms;
		}
		return sms;
	}
	public static SMP getVirtualVM(MainFrame parent, String[] path) {
		SMP vm = null;
		VSMDeviceMgr devMgr = getDeviceMgr(parent, path);
		if (devMgr != null) {
			// An empty path leaves vm null, so the method returns null.
			if (path.length > 0)
				vm = devMgr.getDevice().getSMPObject(Long.valueOf(path[path.length-1]));
		}
		if (vm != null) {
			// Only volume-mirror SMPs are returned; any other SMP with this uid gives null.
			if (vm.isVolumeMirror()) {
				return vm;
			}
			else {
				return null;
			}
		}
		else
			return null;
	}

	/**
	 * Returns a one-element array holding the first tier-migration schedule found, or null. A SAS
	 * matches a bare pwd uid; a BAS matches the field after '+'.
	 */
	public static Schedule[] getTierSchedule(MainFrame parent, Object scenario) {
		Schedule[] resultNodes = new Schedule[1];
		resultNodes[0] = null;
		SAS sas = null;
		BAS bas = null;
		ScheduleMgr sManager = null;
		if (scenario == null) {
			return null;
		}
		if (scenario instanceof SAS) {
			sas = (SAS) scenario;
			sManager = getScheduleMgr(parent, sas.device.getAgent().ip);
			if (sManager == null)
				return null;
			for (Iterator i = sManager.getSchedules().iterator(); i.hasNext();) {
				Schedule schedule = (Schedule) i.next();
				if (schedule.targetAuth.pwd.indexOf("+") != -1)
					continue;
				if (Long.parseLong(schedule.targetAuth.pwd) != sas.getSASUid())
					continue;
				if (schedule.bu_type.equals(ScheduleThread.TYPE_SASTIERMIGRATE)) {
					resultNodes[0] = schedule;
					break;
				}
			}
		} else if (scenario instanceof BAS) {
			bas = (BAS) scenario;
			sManager = getScheduleMgr(parent, bas.device.getAgent().ip);
			if (sManager == null)
				return null;
			for (Iterator i = sManager.getSchedules().iterator(); i.hasNext();) {
				Schedule schedule = (Schedule) i.next();
				if (schedule.targetAuth.pwd.indexOf("+") == -1)
					continue;
				String[] strs = schedule.targetAuth.pwd.split("[+]");
				if (Long.parseLong(strs[1]) != bas.getBASUid())
					continue;
				if (schedule.bu_type.equals(ScheduleThread.TYPE_BATTIERMIGRATE)) {
					resultNodes[0] = schedule;
					break;
				}
			}
		} else {
			return null;
		}
		return resultNodes[0] == null ? null : resultNodes;
	}

	@SuppressWarnings("unchecked")
	public static Schedule getSchedule(MainFrame parent, String[] path) {
		// The first path element selects the schedule manager and the last holds the schedule uid.
		ScheduleMgr scheduleManager = getScheduleMgr(parent, path[0]);
		List<Schedule> schedules = (List<Schedule>) scheduleManager.getSchedules();
		for (Schedule schedule : schedules) {
			if (schedule.uid == Long.valueOf(path[path.length - 1]))
				return schedule;
		}
		return null;
	}

	public static void delSchedules(MainFrame frame, ScheduleMgr scheduleMgr, ArrayList nodes) {
		try {
			ArrayList<Schedule> delete = new ArrayList<Schedule>();
			ArrayList<SMP> smpList = new ArrayList<SMP>();
			for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
				Schedule schedules = (Schedule) iterator.next();
				delete.add(schedules);
				for (Iterator iterator2 = scheduleMgr.getSchedules().iterator(); iterator2.hasNext();) {
					Schedule schedules2 = (Schedule) iterator2.next();
					// Every schedule sharing the chosen schedule's group is deleted with it; group
					// -1 means no group.
					if ((schedules2.group != -1) && (schedules2.group == schedules.group)) {
						delete.add(schedules2);
					}
					if (isAsyncSche(schedules2)) {
						SMP smp = getSMPObject(frame, Long.valueOf(schedules2.targetAuth.pwd.split("[+]")[1]));
						if (smp != null) {
							if (!smpList.contains(smp)){
								smpList.add(smp);
							}
						}
					}
				}
			}
			try {
				// A failed delete is only logged, so the refresh and attribute reset below still
				// run.
				scheduleMgr.getDataServer().IFT_SCHEDULE_DEL(delete);
			} catch (Exception e) {
				log.debug("del schedules ", e);
			}
			// The schedule list is refreshed before the SMP attribute is reset.
			scheduleMgr.updateSchedules();
			for (SMP smp : smpList) {
				try {
					smp.setAttribute(dataServiceCode.virtualObjAttribute[20], "");
				} catch (Exception e) {
					log.debug("Set SMP attribute ",e);
				}
			}
		} catch (XdrException e1) {
			log.debug("Delete Schedule Fail ", e1);
		}

	}

	@SuppressWarnings("unchecked")
	public static void delSchedule(MainFrame frame, Schedule schedule) {
		long uid = schedule.uid;
		ArrayList serverList = new ArrayList(frame.scheduleServerList.values());
		for (Iterator i = serverList.iterator(); i.hasNext();) {
			ScheduleMgr sMgr = (ScheduleMgr) i.next();
			// Iterates a copy, so removals from the manager's list during deletion do not disturb
			// this loop. Matches in every manager are deleted.
			ArrayList scheduleList = new ArrayList(sMgr.getSchedules());
			for (Iterator j = scheduleList.iterator(); j.hasNext();) {
				Schedule schedule1 = (Schedule) j.next();
				if (schedule1.uid == uid)
					delSchedule(frame, sMgr, schedule1);
			}
		}
	}


	private static void delSchedule(MainFrame mainFrame, ScheduleMgr sMgr,
			Schedule sdel) {
		try {
			ArrayList delList = new ArrayList();
			ArrayList smpList = new ArrayList();
			delList.add(sdel);
			Iterator iter = sMgr.getSchedules().iterator();
			while (iter.hasNext()) {
				Schedule setSche = (Schedule) iter.next();
				// Group -1 means the schedule is ungrouped. Otherwise, every schedule in the same
				// group is deleted with it.
				if ((setSche.group == sdel.group) && (sdel.group != -1))
					delList.add(setSche);

				// For an async schedule, the text after '+' in targetAuth.pwd is parsed as the SMP
				// id. Each SMP is collected once.
				if (isAsyncSche(setSche)) {
					SMP smp = getSMPObject(mainFrame,
							new Long(setSche.targetAuth.pwd.split("[+]")[1])
									.longValue());
					if ((smp != null) && (!smpList.contains(smp)))
						smpList.add(smp);
				}
			}
			// The deletion is sent before the schedules are reloaded and before the SMP attributes
			// are cleared. An XdrException here skips both later steps.
			sMgr.getDataServer().IFT_SCHEDULE_DEL(delList);
			sMgr.updateSchedules();

			Iterator smpIter = smpList.iterator();
			while (smpIter.hasNext()) {
				SMP bur = (SMP) smpIter.next();
				// A failure on one SMP is logged, and the remaining SMPs are still cleared.
				try {
					bur.setAttribute(
							dataServiceCode.virtualObjAttribute[20], "");
				} catch (Exception e) {
					log.debug("Set SMP attribute ", e);
				}

			}
		} catch (XdrException e) {
			log.debug("Delete Schedule Fail ", e);
		}
	}

	public static nEvent getScheduleEvent(MainFrame mainFrame, String[] args) {
		ScheduleMgr scheMgr = getScheduleMgr(mainFrame, args[0]);
		if (scheMgr == null)
			return null;
		Iterable scheEventList = scheMgr.getScheduleEventList();
		Iterator iter = scheEventList.iterator();
		while (iter.hasNext()) {

			nEvent ne = (nEvent) iter.next();

			// The last argument is parsed as the event index, and args[0] selects the schedule
			// manager. A non-numeric index throws NumberFormatException.
			if (ne.index == new Long(args[args.length - 1]).longValue())

				return ne;
		}
		return null;
	}

	public static String getOutbandIP(Device deviceToBeListed) {
		// The result has the form "model, ip, UID". Splitting on ',' keeps the leading space: "M,
		// a.b.c.d, 1F" gives " a.b.c.d".
		return getDeviceInfo(deviceToBeListed).split("[,]")[1];
	}

	public static String getDeviceInfo(Device deviceToBeListed) {
		return getDeviceInfo(deviceToBeListed, true);
	}

	public static String getDeviceInfo(Device deviceToBeListed,
			boolean useInband) {
		String nc = "";

		final int IP_REDUNDANT =  2;

		Channel[] chl = deviceToBeListed.getNetworkChannel();
		// Every slot starts as "", so fields never filled stay empty rather than null. Slot 0
		// holds the enabled mode, 5 the static flag, 11 the primary IP and 17 the redundant IP.
		String[][] ipp = new String[chl.length][23];
		for (int i = 0; i < ipp.length; i++)
			for (int j = 0; j < ipp[i].length; j++)
				ipp[i][j] = "";
		for (int i = 0; i < chl.length; i++) {
			ArrayList sub = new ArrayList();
			byte[] ipHex = null;
			byte[] ip6Hex = null;
			int ip_enabled = 0;
			int ip_static = 0;
            
			if(deviceToBeListed.supportNewIPStruc())
			{
				ip_enabled = chl[i].getV6ChannelType()[0];
				ip_static = chl[i].getV6ChannelType()[1];
				ipHex = chl[i].getV6IPEntry(sub)[0];
				ip6Hex = chl[i].getV6IPEntry(sub)[1];
			}
			else
			{
				ipHex = chl[i].getIPEntry(sub);
				// In the old structure, the mode comes from a single entry with value 1, 2 or 3.
				// No entry, several entries or any other value leaves it 0.
				if (sub.size() > 1)
					ip_enabled = 0;
				else if (sub.size() == 1) {
					if (((Integer) sub.get(0)).intValue() == 1)
						ip_enabled = 1;
					else if (((Integer) sub.get(0)).intValue() == 2)
						ip_enabled = 2;
					else if (((Integer) sub.get(0)).intValue() == 3) {
						ip_enabled = 3;
					}
				}
			}
			ipp[i][0] = Integer.toString(ip_enabled);

			ipp[i][5] = Integer.toString(ip_static);

			if (deviceToBeListed.supportNewIPStruc()) {
				try {
					String[] ipAry = new String[(deviceToBeListed.supportRedundantIP() ? 4
							: 2)];
					int b = deviceToBeListed.supportRedundantIP() ? 4 : 2;
					String[] ip6Ary = new String[b];
					// Use the IPv4 bytes when IP is enabled and they exist; otherwise use the IPv6
					// bytes.
					byte[] ipHeX = (ip_enabled > 0) && (ipHex != null) ? ipHex : ip6Hex;
					String[] ips = chl[i].getIPStringArray(ipHeX);
					ip6Ary = chl[i].getIPStringArray((ip_static > 0) && (ipHex != null) ? ipHex : ip6Hex);
					ipAry = ips;
					ipp[i][11] = ipAry[0];
					if (deviceToBeListed.supportRedundantIP()) {
						ipp[i][17] = ipAry[2];
					}
				} catch (Exception ex) {
				}
			} else {
				try {

					ipp[i][11] = chl[i].getIPString(ipHex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		String ipAddress = "";

		if (useInband) {
			// iSCSI devices report their last channel and other devices their first, so at least
			// one network channel is required. The uid is shown in upper-case hex, e.g. 6699
			// becomes "1A2B".
			nc = nc + deviceToBeListed.getModelName() + ", "
					+ (deviceToBeListed.isISCSI() ? ipp[(ipp.length - 1)][11] : ipp[0][11])
					+ ", "
					+ Integer.toHexString(deviceToBeListed.uid).toUpperCase();
		} else {

			if (deviceToBeListed.isISCSI())
				ipAddress = !deviceToBeListed.getAgent().inband ? ipp[(ipp.length - 1)][11]
						: deviceToBeListed.getAgent().ip;
			else {
				ipAddress = !deviceToBeListed.getAgent().inband ? ipp[0][11]
						: deviceToBeListed.getAgent().ip;
			}

			nc = nc + deviceToBeListed.getModelName() + ", " + ipAddress + ", "
			+ Integer.toHexString(deviceToBeListed.uid).toUpperCase();
		}

		return nc;
	}

	/**
	 * Index 0 holds the first entry seen for each uid, in HashMap order. Index 1 holds every later
	 * entry with an already-seen uid.
	 */
	public static ArrayList[] initDeviceMgrList(MainFrame frame) {
		HashMap uidListHT = new HashMap();
		ArrayList[] dl = { new ArrayList(), new ArrayList() };
		Iterator hostIter = frame.getDeviceEntryList().iterator();
		while (hostIter.hasNext()) {
			DeviceEntry dge = (DeviceEntry) hostIter.next();
			if (!uidListHT.containsKey(new Integer(dge.uid))) {
				uidListHT.put(new Integer(dge.uid), dge);
			} else {
				dl[1].add(dge);
			}
		}

		Iterator uidIter = uidListHT.values().iterator();
		while (uidIter.hasNext()) {
			DeviceEntry dge = (DeviceEntry) uidIter.next();

			dl[0].add(dge);
		}
		return dl;
	}

	/**
	 * Keeps one ScheduleMgr per host IP. An existing one is flagged for refresh instead of being
	 * replaced.
	 */
	public static void initScheduleServer(MainFrame mf) {
		ScheduleMgr v = null;

		Iterator deviceMgrIter = mf.filteredDeviceMgrList.values().iterator();
		while (deviceMgrIter.hasNext()) {
			VSMDeviceMgr dMgr = (VSMDeviceMgr) deviceMgrIter.next();
			if (dMgr.getDevice().getAgent().inband) {
				v = (ScheduleMgr) mf.scheduleServerList
						.get(dMgr.getDevice().getAgent().ip);
				if (v == null) {
					mf.scheduleServerList.put(dMgr.getDevice().getAgent().ip,
							new ScheduleMgr(mf, dMgr.getDevice().getAgent().ip));
				} else {
					v.setRefresh(true);
				}
			}
			// For each BAT (EI type 35) with flush information, the first comma field of each
			// entry is a host IP.
			ArrayList bl = new ArrayList(dMgr.getDevice().dataManager
					.getEIObjects(35));
			Iterator iter = bl.iterator();
			while (iter.hasNext()) {
				BAT bat = (BAT) iter.next();
				if (bat.getFlushInformationAttribute().equals(""))
					continue;
				String[] bArgs = bat.getFlushInformation();
				for (int i = 0; i < bArgs.length; i++) {
					String[] iArgs = bArgs[i].split("[,]");
					v = (ScheduleMgr) mf.scheduleServerList.get(iArgs[0]);
					if (v == null) {
						mf.scheduleServerList.put(iArgs[0], new ScheduleMgr(
								mf, iArgs[0]));
					} else {
						v.setRefresh(true);
					}
				}
			}
		}
	}

		/**
		 * Returns an empty list unless supportMultiHost is "true".
		 */
		public static ArrayList<Agent>  getChosenHostFromList(MainFrame frame,ArrayList list,boolean bShowProgress){
			
			ArrayList<Agent> chosenagentList = new ArrayList<Agent>(); 
			
			if(IFTParameter.getSets("supportMultiHost").equals("true")){
			
				// 1. Change chosenList into different lists.  
				ArrayList batList_inband = new ArrayList();
				ArrayList batList_outband = new ArrayList();
				for(int i = 0 ; i < list.size(); i++){
					
					Object virtualObj = list.get(i);
					if(virtualObj instanceof BAT){
						BAT devicebat = (BAT)virtualObj;
						if(devicebat.device.getAgent().inband){
							batList_inband.add(devicebat);
						}else{
							batList_outband.add(devicebat);
						}						
					}else if (virtualObj instanceof SMP){
						SMP devicesmp = (SMP)virtualObj;						
						BAT devicebat = null;
						// An SMP stands for its source BAT. It goes inband only when that BAT is
						// found.
						if(devicesmp.sourceSMS != null){
							devicebat = ToolLib.getBAT(frame, devicesmp.sourceSMS.getAffLogicalMediaId());
						}
						if(devicesmp.device.getAgent().inband && devicebat != null){
							batList_inband.add(devicebat);
						}else{
							batList_outband.add(devicebat);
						}
					}
				}

				// 2. deal with inband list
				ArrayList deviceMgrList = null;
				if(batList_inband.size() > 0){
					Object virtualObj = batList_inband.get(0);
					int topuid = 0;
					if(virtualObj instanceof BAT){
						BAT devicebat = (BAT)virtualObj;
						topuid = devicebat.device.uid;
					}
					// arraybat[volume][host] is true when the volume is mapped on that host. A
					// host whose agent is not inband, or whose query throws, counts as not mapped.
					boolean[][] arraybat = new boolean[batList_inband.size()][];
					deviceMgrList=ToolLib.getDeviceMgrListByUid(frame,topuid);
					// With at most one device manager for this uid there is no choice to make. Its
					// agent is returned at once, and the out-of-band volumes are not examined.
					if(deviceMgrList.size() <= 1 ){
						chosenagentList.add(ToolLib.getDeviceMgrByUid(frame, topuid).getDevice().getAgent());
						return chosenagentList;
					}else{
						for(int i = 0;i<batList_inband.size();i++){
							Object inbandObj = batList_inband.get(i);
							long volbatUid = 0;
							if(inbandObj instanceof BAT){
								BAT devicebat = (BAT)inbandObj;
								volbatUid = devicebat.getBATUid();
							}else if (inbandObj instanceof SMP){
								SMP devicesmp = (SMP)inbandObj;
								volbatUid = devicesmp.sourceSMS.getAffLogicalMediaId();
							}
							arraybat[i] = new boolean[deviceMgrList.size()];
							for(int j = 0;j<deviceMgrList.size();j++){
								VSMDeviceMgr vsmdm = (VSMDeviceMgr)deviceMgrList.get(j);
								arraybat[i][j] = false;
								Object snapshot = null;
								Agent agent = vsmdm.getDevice().getAgent();
								if(agent.inband){
									SnapshotCmd snapshotCmd = new SnapshotCmd(agent);
									try {
										arraybat[i][j] = snapshotCmd.isBATMapOnHost(volbatUid);	
										log.debug("Vol " + Long.toHexString(volbatUid).toUpperCase() + ", in " + vsmdm.getDevice().getAgent().ip + ", Mapped " + arraybat[i][j] );									
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (SnapshotException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						boolean iMapHost = false;
						boolean takeallhost = true;

						HashMap hostList = new HashMap();
						// Each cell is compared with the first cell. The scan stops at the first
						// cell that differs. If that cell is mapped, its host becomes the only
						// inband choice; otherwise no inband host is chosen. When every cell
						// matches (mapped everywhere or nowhere), the user picks the hosts in a
						// dialog.
						rowLp1:
							for(int row = 0;row<arraybat.length;row++){
									for(int colm = 0;colm<arraybat[row].length;colm++){
										if(row == 0 && colm == 0){
											iMapHost = arraybat[row][colm];
										}else if (arraybat[row][colm] != iMapHost){
											takeallhost = false;
											if(arraybat[row][colm]){
												VSMDeviceMgr virtualManager = (VSMDeviceMgr)deviceMgrList.get(colm);
												hostList.put(virtualManager.getDevice().getAgent().ip, virtualManager.getDevice().getAgent());
											}
											break rowLp1;
										}
									}
							}
						if(!takeallhost){
							if(hostList.size() > 0 ){
								chosenagentList.addAll(hostList.values());
							}
						}else{
							frame.getChooseDeviceDialogForEdition().initialize(deviceMgrList);
							frame.getChooseDeviceDialogForEdition().setVisible(true);
							if(frame.getChooseDeviceDialogForEdition().isClosed()){
								ArrayList a = new ArrayList();
								a.add(null);
								// A list holding a single null tells the caller the dialog was
								// closed. An empty list means no host was chosen.
								return a;
							}else{
								chosenagentList.addAll(frame.getChooseDeviceDialogForEdition().getSelectedAgents());
							}
						}
					}
				}
				// 3. deal with outband list				
				if(batList_outband.size() != 0){
					
					ArrayList inbandHostList = null;
					if(deviceMgrList == null) {
						inbandHostList = new ArrayList();
					}
					for(int i = 0; i < batList_outband.size();i++){
						BAT bat = (BAT)batList_outband.get(i);
						if(!bat.getFlushInformationAttribute().equals("")){
							String[] bArgs = bat.getFlushInformation();
							for (int j = 0; j < bArgs.length; j++) {
								
								log.debug("flush agent args: " + bArgs[j]);
								
								String[] iArgs = bArgs[j].split("[,]");
								
								InitAgentSwingWorker task = new InitAgentSwingWorker(frame, iArgs[0]);
								task.addPropertyChangeListener(new PropertyChangeListener() {
									public void propertyChange(PropertyChangeEvent evt) {
										
										log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
										
										if ("process".equals(evt.getPropertyName())) {
										}else if ("state".equals(evt.getPropertyName())
												&& SwingWorker.StateValue.DONE == evt.getNewValue()){
											log.debug("InitAgentSwingWorker Done");											
											if(!bShowProgress){
												// The login worker can finish before the progress
												// message is made visible a few lines below. This
												// waits, polling every 5 ms, until the message is
												// showing and only then hides it, so it is not left
												// on screen. This happens only when bShowProgress is
												// false.
												while(!frame.getProgressMessage().isVisible()){
													try {
														Thread.sleep(5);
													} catch (Exception e) {
													}
												}
												frame.getProgressMessage().setVisible(false);												
											}
										}
									}
								});
								task.execute();
								
								frame.getProgressMessage().setVisible(true);																
								
								try {
									// get() blocks the calling thread until the login worker ends.
									// A failure there is only logged, and that host is skipped.
									Agent agent = (Agent) task.get();									

									log.debug("agent " + agent);
									
									if(agent != null && !chosenagentList.contains(agent)){

										log.debug("Connected to Agent " + agent.ip);
										
										chosenagentList.add(agent);
										
										// On each login, success clears the shared message and
										// failure sets it with #HOST# replaced, so only the last
										// host's outcome is kept.
										ToolLib.setOutbandAgentLoginStr("");										
									}  
									if(agent == null){
										String tmpErrorStr = IFTParameter.getProperty("message_cannotLoginDataHostAgent");								
										tmpErrorStr = tmpErrorStr.replaceAll("#HOST#", iArgs[0]);							
										ToolLib.setOutbandAgentLoginStr(tmpErrorStr);										
									}
								} catch (Exception e) {
									log.debug("init device list ", e);
								}								
							}							
						}
					}
				}
			}				
			return chosenagentList;
		}
		/**
		 * This single static message is shared by all callers.
		 */
		public static void setOutbandAgentLoginStr(String str){
			agentLoginStr = str;
		}
		public static String getOutbandAgentLoginStr(){
			return agentLoginStr;
		}
		
		/**
		 * Only inband BATs count, including the source BAT of an SMP. The result is true when all
		 * of them share one agent IP, which includes an empty list.
		 */
		public static boolean isSameHost(MainFrame frame,ArrayList list){
			String checkAgentIP = null;
			ArrayList checkList = new ArrayList();
			for(int i = 0 ; i < list.size(); i++){
				
				Object virtualObj = list.get(i);
				if(virtualObj instanceof BAT){
					BAT devicebat = (BAT)virtualObj;
					if(devicebat.device.getAgent().inband){
						checkList.add(devicebat);
					}
				}else if (virtualObj instanceof SMP){
					SMP devicesmp = (SMP)virtualObj;						
					BAT devicebat = null;
					if(devicesmp.sourceSMS != null){
						devicebat = ToolLib.getBAT(frame, devicesmp.sourceSMS.getAffLogicalMediaId());
					}
					if(devicesmp.device.getAgent().inband && devicebat != null){
						checkList.add(devicebat);
					}
				}
			}

			Iterator checkListIter = checkList.iterator();
			while(checkListIter.hasNext()){				
				int topuid = 0;
				String ip = "";
				Object virtualCheckObj = checkListIter.next();				
				if(virtualCheckObj instanceof BAT){
					BAT devicebat = (BAT)virtualCheckObj;
					topuid = devicebat.device.uid;
					ip = devicebat.device.getAgent().ip; 
				}
				if(checkAgentIP == null){
					checkAgentIP = ip;
				}else if(!checkAgentIP.equals(ip)){
					return false;
				}
			}return true;
		}
		/**
		 * Returns the agents, keyed by host IP, of the hosts shared by the
		 * given volumes, or null when the volumes have no common host.
		 */
		public static HashMap getIntersectionHost(MainFrame frame,ArrayList list){
			
			HashMap chosenagentList = new HashMap(); 
			// 1. Change chosenList into different lists.  
			ArrayList batList_inband = new ArrayList();
			ArrayList batList_outband = new ArrayList();
			for(int i = 0 ; i < list.size(); i++){
				
				Object virtualObj = list.get(i);
				if(virtualObj instanceof BAT){
					BAT devicebat = (BAT)virtualObj;
					if(devicebat.device.getAgent().inband){
						batList_inband.add(devicebat);
					}else{
						batList_outband.add(devicebat);
					}						
				}else if (virtualObj instanceof SMP){
					SMP devicesmp = (SMP)virtualObj;						
					BAT devicebat = null;
					if(devicesmp.sourceSMS != null){
						devicebat = ToolLib.getBAT(frame, devicesmp.sourceSMS.getAffLogicalMediaId());
					}
					if(devicesmp.device.getAgent().inband && devicebat != null){
						batList_inband.add(devicebat);
					}else if(!devicesmp.device.getAgent().inband && devicebat != null){
						batList_outband.add(devicebat);
					}
				}
			}

			// 2. deal with inband list
			HashMap interHostList = new HashMap();
			ArrayList deviceMgrList = null;
			if(batList_inband.size() > 0){
				String checkAgentIP = null;
				Iterator checkListIter = batList_inband.iterator();
				while(checkListIter.hasNext()){				
					int topuid = 0;
					String ip = "";
					Object virtualObj = checkListIter.next();				
					if(virtualObj instanceof BAT){
						BAT devicebat = (BAT)virtualObj;
						topuid = devicebat.device.uid;
						ip = devicebat.device.getAgent().ip; 
					}
					// Inband volumes reached through different agent IPs have no common host.
					if(checkAgentIP == null){
						checkAgentIP = ip;
					}else if(!checkAgentIP.equals(ip)){
						return null;
					}
				}
				deviceMgrList=ToolLib.getDeviceMgrListByUid(frame,((BAT)batList_inband.get(0)).device.uid);
				boolean[][] arraybat = new boolean[batList_inband.size()][];
				for(int i = 0;i<batList_inband.size();i++){
					long volbatUid = ((BAT)batList_inband.get(i)).getBATUid();
					arraybat[i] = new boolean[deviceMgrList.size()];
					for(int j = 0;j<deviceMgrList.size();j++){
						VSMDeviceMgr vsmdm = (VSMDeviceMgr)deviceMgrList.get(j);
						arraybat[i][j] = false;
						Object snapshot = null;
						Agent agent = vsmdm.getDevice().getAgent();
						if(agent.inband){
							SnapshotCmd snapshotCmd = new SnapshotCmd(agent);
							try {
								arraybat[i][j] = snapshotCmd.isBATMapOnHost(volbatUid);	
								log.debug("Vol " + Long.toHexString(volbatUid).toUpperCase() + ", in " + vsmdm.getDevice().getAgent().ip + ", Mapped " + arraybat[i][j] );									
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (SnapshotException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				boolean iMapHost = false;
				boolean takeallhost = true;

				HashMap hostList = new HashMap();
				// Every mapped cell seen before the first mismatch records its host. After a
				// mismatch, only those hosts are kept; when all cells agree, every device manager
				// for the uid is kept.
				rowLp1:
				for(int row = 0;row<arraybat.length;row++){
					for(int colm = 0;colm<arraybat[row].length;colm++){
						if(arraybat[row][colm]){
							VSMDeviceMgr virtualManager = (VSMDeviceMgr)deviceMgrList.get(colm);
							hostList.put(virtualManager.getDevice().getAgent().ip, virtualManager);
						}
						if(row == 0 && colm == 0){
							iMapHost = arraybat[row][colm];
						}else if (arraybat[row][colm] != iMapHost){
							takeallhost = false;
							break rowLp1;
						}
					}
				}
				if(!takeallhost){
					for(Iterator vdmiter = hostList.values().iterator();vdmiter.hasNext();){
						VSMDeviceMgr vdm = (VSMDeviceMgr)vdmiter.next();
						interHostList.put(vdm.getDevice().getAgent().ip, vdm);
						chosenagentList.put(vdm.getDevice().getAgent().ip, vdm.getDevice().getAgent());						
					}
				}else{
					for(Iterator vdmiter = deviceMgrList.iterator();vdmiter.hasNext();){
						VSMDeviceMgr vdm = (VSMDeviceMgr)vdmiter.next();
						interHostList.put(vdm.getDevice().getAgent().ip, vdm);
						chosenagentList.put(vdm.getDevice().getAgent().ip, vdm.getDevice().getAgent());						
					}
				}
			}
			
			// 3. deal with outband list				
			if(batList_outband.size() != 0){
				
				HashMap outbandMgrList = new HashMap();
				for(int i = 0; i < batList_outband.size();i++){
					BAT bat = (BAT)batList_outband.get(i);
					if(!bat.getFlushInformationAttribute().equals("")){
						String[] bArgs = bat.getFlushInformation();
						int countNumber = 0;
						// Grouping by flush host happens only when there are no inband hosts.
						// Otherwise outbandMgrList stays empty and no outband agent is added.
						if(interHostList.values().size() == 0 ){
							for (int j = 0; j < bArgs.length; j++) {									
								String[] iArgs = bArgs[j].split("[,]");
								ArrayList batList = (ArrayList) outbandMgrList.get(iArgs[0]);
								if (batList == null) {
									batList = new ArrayList();
									batList.add(bat);
								}else{
									if(!batList.contains(bat)){
										batList.add(bat);
									}
								}
								outbandMgrList.put(iArgs[0], batList);
							}
						}else{
							for (int j = 0; j < bArgs.length; j++) {									
								String[] iArgs = bArgs[j].split("[,]");
								if(interHostList.containsKey(iArgs[0])){
									countNumber++;
								}
							}
						}
						// A flush list that names some, but not all, of the inband hosts means the
						// volumes share no host.
						if(interHostList.values().size() > 0 && countNumber!= 0 && countNumber != interHostList.values().size()){
							log.debug("Outband subset should be equal to the inband list ");
							return null;
						}
					}else{
						log.debug("Outband does not have a attribute of flush agent ");
						return null;
					}			
				}

				// 4.compare the outband list to get real outband possibly
				ArrayList checkedHostList = new ArrayList();
				Iterator iterOne = outbandMgrList.keySet().iterator();
				for (;iterOne.hasNext();) {
					String tmphost = (String) iterOne.next();
					ArrayList tmplist = (ArrayList)outbandMgrList.get(tmphost);
					// A host qualifies only if it is listed in the flush information of every
					// out-of-band volume. For example, with 3 volumes a host must hold all 3.
					if(tmplist.size() >= batList_outband.size()){
						checkedHostList.add(tmphost);
					}					
				}
				// Flush hosts exist but none is common to all volumes, so there is no
				// intersection.
				if(outbandMgrList.size() > 0 && checkedHostList.size() == 0){
					return null;
				}else{
					if(checkedHostList.size() > 0){
						for(int i = 0 ; i < checkedHostList.size(); i++){
							String host = (String)checkedHostList.get(i);

							frame.showProgressMessage(IFTParameter.getProperty("message_connectionToAgent"),10);
					        
							ToolLib.InitAgentSwingWorker task = new ToolLib.InitAgentSwingWorker(frame, host);
					        task.addPropertyChangeListener(new PropertyChangeListener() {
					            public  void propertyChange(PropertyChangeEvent evt){
					            	log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
					            	
					            	if ("process".equals(evt.getPropertyName())) {
					                }else if ("state".equals(evt.getPropertyName())){
					                	if (SwingWorker.StateValue.DONE == evt.getNewValue()){
					                		log.debug("InitAgentSwingWorker Done");
					                		// The message is made visible after execute(), so the
					                		// worker may already be done. Hide the message only
					                		// once it is actually showing.
					                		while(!frame.getProgressMessage().isVisible()){
					                			try {
					                				Thread.sleep(5);
					                			} catch (Exception e) {
					                			}
					                		}
					                		frame.getProgressMessage().setVisible(false);												
					                	}						                	
									}
					            }
					        });
					        task.execute();
					        
					        frame.getProgressMessage().setVisible(true);												
				
							try {
								Agent agent = (Agent) task.get();
								
								log.debug("InitAgentSwingWorker agent " + agent);
								
								// An IP already present, for example from the inband step, keeps
								// its existing agent.
								if(agent != null && !chosenagentList.containsKey(host)){
	
									chosenagentList.put(host, agent);
								}  
							} catch (Exception e) {
								log.debug("init device list ", e);
							}
						}
					}	
				}
			}
		
			return chosenagentList;
		}

    /**
     * 透過指定的host agent對raw disk做flush並鎖定, 只有在bat為mapped時才會回傳錯誤
     * <tr>
     * <td>Output Value</td>
     * <td>1</td>
     * <td>lock 的結果, 失敗時為 -1</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>2</td>
     * <td>lock 成功後回傳的資訊, 用來給unlock使用</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>3</td>
     * <td>flush 失敗, 回傳錯誤訊息</td>
     * </tr>
     *
     * @param agent 執行flush的host agent
     * @param BAT 指定要處理的 bat
     * @param rawDisk 要鎖定的raw disk路徑
     */
    public static Vector lockVolume(MainFrame mainframe, Agent agent, BAT BAT, String rawDisk) {
        // This always returns [Long result, byte[] id, String message]. Exceptions thrown by the
        // lock call never reach the caller.
        byte[] id = null;
        long result = 0;
        String failMessage = "";
        SnapshotCmd host_cmd = new SnapshotCmd(agent);
        // mapped is read before the lock. When the BAT is not mapped, every exception is
        // swallowed: result stays 0 and no message is set. A null id still sets the flush-failed
        // message either way.
        boolean mapped = BAT.isMapped();

        try {
            log.debug("Flush source volume....");
            id = host_cmd.lockVol(rawDisk, -1, -1, 1);
            if(id==null) {
                failMessage = IFTParameter.getProperty("message_flushFailSpecifyVolRawDisk");
            }
        }
        catch(SnapshotException e1) {
            log.debug("Flush failed ", e1);
            if(mapped) {
                // Only these four statuses pick a message. Any other status still sets result to
                // -1 but leaves failMessage empty.
                if(e1.status == 0xFFFE){
                    failMessage = "IP: "+agent.ip+" "+IFTParameter.getProperty("message_filterError");
                }
                else if (e1.status == 0xFFFD) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushFail");
                }
                else if (e1.status == 0xFFFC) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_fsLocked");
                }
                else if (e1.status == 0xFFFB) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushTimeout");
                }

                result = -1;
            }
        }
        catch(DBFlushException e2) {
            log.debug("Flush failed ", e2);
            if(mapped) {
                failMessage = e2.getErrorStr();
                result = -1;
            }
        }
        catch(Exception e3) {
            log.debug("lockVolume ", e3);
            if (e3 instanceof AgentException) {
                if(mapped) {
                    failMessage = IFTParameter.getProperty("message_flushFail");
                    result = -1;
                }
            } else {
                // For a non-agent exception the result stays 0, so callers see no -1 even when
                // mapped; only the message reports the problem.
                id = null;
                if(mapped) {
                    failMessage = IFTParameter.getProperty("message_sourceVolNotMounted");
                }
            }
        }
        Vector infoVector = new Vector();
        infoVector.add(Long.valueOf(result));
        infoVector.add(id);
        infoVector.add(failMessage);
        return infoVector;
    }


    /**
     * 透過指定的host agent, 依bas對指定的bat做flush並鎖定, 只有在bat為mapped時才會回傳錯誤
     * <tr>
     * <td>Output Value</td>
     * <td>1</td>
     * <td>lock 的結果, 失敗時為 -1</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>2</td>
     * <td>lock 成功後回傳的資訊, 用來給unlock使用</td>
     * </tr>
     * <tr>
     * <td>Output Value</td>
     * <td>3</td>
     * <td>flush 失敗, 回傳錯誤訊息</td>
     * </tr>
     */
    public static Vector lockVolume(MainFrame mainframe, Agent agent, long srcBasID, int batUidLow, int batUidHigh) {
        byte[] id = null;
        long retVale = 0;
        String failMessage = "";
        SnapshotCmd host_cmd = new SnapshotCmd(agent);
        long batUid = 0;
        boolean mapped = false;

        // This rebuilds the 64-bit uid from its two 32-bit halves. For example, high 1 and low 2
        // give 4294967298.
        batUid = (((long) batUidHigh) << 32) | (batUidLow & 0xFFFFFFFFL);
        // The BAT lookup and isMapped run outside the try, so any exception here goes straight to
        // the caller.
        BAT bat = getBAT(mainframe, batUid);
        mapped = bat.isMapped();

        try {
            log.debug("Flush source volume....");
            BAS base = null;
            SMS sms = null;
            // The lock is sent only when srcBasID resolves to a BAS or, failing that, to an SMS.
            // The SMS lookup runs only if no BAS is found. If neither is found, id stays null and
            // only the message reports it.
            if((base = getBASObject(mainframe, srcBasID)) != null || (sms = getSMSObject(mainframe, srcBasID)) != null) {
                id = host_cmd.lockHostLunByBAS(srcBasID, batUidLow, batUidHigh, 1);
            }

            if(id == null) {
                failMessage = IFTParameter.getProperty("message_flushFailSpecifyVolRawDisk");
            }
        }
        catch(SnapshotException e1) {
            log.debug("Flush failed ", e1);

            if (mapped) {
                if(e1.status == 0xFFFE){
                    failMessage = "IP: "+agent.ip+" "+IFTParameter.getProperty("message_filterError");
                }
                else if (e1.status == 0xFFFD) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushFail");
                }
                else if (e1.status == 0xFFFC) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_fsLocked");
                }
                else if (e1.status == 0xFFFB) {
                    failMessage = "IP: " + agent.ip + " " +
                            IFTParameter.getProperty("message_flushTimeout");
                }



                retVale = -1;
            }
        }
        catch(DBFlushException e2) {
            log.debug("Flush failed ", e2);

            if (mapped) {
                failMessage = e2.getErrorStr();
                retVale = -1;
            }
        }
        catch(Exception e3) {
            log.debug("lockVolume ", e3);

            if (e3 instanceof AgentException) {
                if (mapped) {
                    failMessage = IFTParameter.getProperty("message_flushFail");
                    retVale = -1;
                }
            } else {
                id = null;
                if (mapped) {
                    failMessage = IFTParameter.getProperty("message_sourceVolNotMounted");
                }
            }
        }

        Vector infoVector = new Vector();
        infoVector.add(Long.valueOf(retVale));
        infoVector.add(id);
        infoVector.add(failMessage);
        return infoVector;
    }


    /**
     * 解除以raw disk鎖定的volume, 只有agent, snapshot或flush的錯誤會往外丟
     *
     * @param agent 執行unlock的host agent
     * @param bat 指定要處理的 bat
     * @param id raw disk的編號
     * @param unlock_id lock 成功後回傳的資訊
     */
    public static void unlockVolume(MainFrame mainframe, Agent agent, BAT bat, int id, byte[] unlock_id) throws Exception {
        try {
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug("Unlock volume ...");
            // Casting to int keeps the low 32 bits, and the 32-bit shift gives the high half. For
            // example, uid 4294967298 splits into low 2 and high 1.
            host_cmd.unLockHostLunByDisk((int) (bat.getBATUid() & 0xFFFFFFFF), (int) (bat.getBATUid() >> 32), id, unlock_id);
        } catch(Exception e) {
            log.debug("Unlock volume ", e);
            // Only these three exception types are rethrown; any other exception is logged and
            // dropped.
            if( (e instanceof AgentException) || (e instanceof SnapshotException) ||
                    (e instanceof DBFlushException) ){
                throw e;
            }
        }
    }


    /**
     * 依bas解除指定bat的鎖定, 只有agent, snapshot或flush的錯誤會往外丟
     *
     * @param agent 執行unlock的host agent
     * @param basID 指定的bas uid
     * @param unlock_id lock 成功後回傳的資訊
     */
    public static void unlockVolume(MainFrame mainframe, Agent agent, long basID, int batUidLow, int batUidHigh, byte[] unlock_id) throws Exception {
        try {
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug("Unlock volume ...");
            BAS base = null;
            SMS sms = null;

            // When basID resolves to neither a BAS nor an SMS, no unlock is sent and no error is
            // reported.
            if((base = getBASObject(mainframe, basID)) != null || (sms = getSMSObject(mainframe, basID)) != null) {
                host_cmd.unLockHostLunByBAS(basID, batUidLow, batUidHigh, unlock_id);
            }
        } catch(Exception e) {
            log.debug("Unlock volume ", e);
            if((e instanceof AgentException) || (e instanceof SnapshotException) ||
                (e instanceof DBFlushException)){
                throw e;
            }
        }
    }


    /**
     * 用來手動回收該pool element
     *
     * @param bat 指定要回收的 bat
     * @param displayError 失敗時是否顯示錯誤訊息
     */
    public static void reclaimVol(MainFrame mainframe, BAT bat, boolean displayError) {
        ArrayList agentList = getAgentListByVV(mainframe, bat);
        // The section size is read once from the owning SAS and reused for every agent.
        int sectionSize = bat.getOwnSAS().getDataAreaSectionSize();
        String failMessage = null;

        // Reclaim is sent through every agent. A failure on one agent does not stop the rest, and
        // each success marks the BAT as reclaiming.
        for(Iterator iterator=agentList.iterator();iterator.hasNext();) {
            Agent agent = (Agent)iterator.next();
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug("Reclaim volume ...");

            try {
                host_cmd.reclaim(null,  bat.getSASUid(), bat.getBASUid(), bat.getBATUid(),
                           sectionSize);
                log.debug("Reclaim volume OK");
                bat.setReclaiming(true);
            } catch(Exception e) {
                 log.debug("Reclaim volume failed ", e);
                 if (displayError) {
                     if(e instanceof SnapshotException) {
                         if(((SnapshotException) e).status == 0xFFFF)
                             failMessage = "IP: " + agent.ip + " " +
                                           IFTParameter.getProperty(
                                           "message_reclaimError");
                         else if(((SnapshotException) e).status == 0xFFFE)
                             failMessage = "IP: " + agent.ip + " " +
                                           IFTParameter.getProperty(
                                           "message_reclaimErrorVolNotFound");
                         else if(((SnapshotException) e).status == 0xFFFD) {
                             //此狀態不顯示訊息
                         }
                     }
                     else
                         failMessage = "IP: " + agent.ip + " " +
                                       IFTParameter.getProperty(
                                       "message_reclaimError");

                     // The 0xFFFD status sets no message of its own, so a dialog appears only when
                     // some message text is present.
                     if(failMessage!=null && !failMessage.equals(""))
                         JOptionPane.showMessageDialog(mainframe,
                                                   failMessage,
                                                   IFTParameter.getProperty(
                                                           "message_title_warning"),
                                                           JOptionPane.WARNING_MESSAGE);
                 }
            }
        }
    }


    /**
     * Asks each agent in turn for reclaim info and returns the first reply whose first three
     * values are all not -1. Agents that throw, or report -1, are skipped. Returns an empty Vector
     * when no agent gives a usable reply.
     */
    public static Vector getReclaimVolStatus(MainFrame mainframe, BAT bat) {
        ArrayList agentList = getAgentListByVV(mainframe, bat);
        Vector reclaim_info = null;

        for(Iterator iterator=agentList.iterator();iterator.hasNext();) {
            Agent agent = (Agent)iterator.next();
            SnapshotCmd host_cmd = new SnapshotCmd(agent);
            log.debug(bat+", get reclaim_info ...");
            try {
                reclaim_info = host_cmd.reclaim_info(null, bat.getBATUid());
                // Values are parsed through toString, so numbers or strings both work. A reply
                // with fewer than three entries throws and moves on to the next agent.
                long val1 =  Long.parseLong(reclaim_info.elementAt(0).toString());
                long val2 = Long.parseLong(reclaim_info.elementAt(1).toString());
                long val3 = Long.parseLong(reclaim_info.elementAt(2).toString());
                log.debug(bat+", val1 "+val1+", val2 "+val2+", val3 "+val3);
                if(val1==-1 || val2==-1 || val3==-1)
                    continue;

                return reclaim_info;
            } catch(Exception e) {
                log.debug("get reclaim_info volume failed/completed ", e);
            }
        }
        return new Vector();
    }


    /**
     * 對指定的bat做snapshot: 先flush並鎖定來源volume, 再activate對應的bas, 最後解除鎖定.
     * inband的bat透過使用者選擇的host做flush,
     * outband的bat則依bat上記錄的flush資訊找到對應的agent做flush.
     *
     * @param batList 要做snapshot的bat
     */
    public static void takeSnapshot(final MainFrame mainframe, final ArrayList batList) {
        // These checks run before the worker starts. A blocking condition on any one BAT aborts
        // the whole batch before anything is created or locked.
        boolean fAvaliableSizeNotEnough=false;

        // This becomes false when any outband BAT has no flush information. The user must then
        // confirm before continuing.
        boolean inband = true;

		for (Iterator it = batList.iterator(); it.hasNext(); ) {
            BAT bat = (BAT)it.next();
            if (!bat.device.getAgent().inband) {
                if (bat.getFlushInformationAttribute().equals("")) {
                    inband = false;
                }
            }

			//如果此bat正在rollback, 則不能執行
			SAS sas = bat.getOwnSAS();
			if (bat.getCodeOfCanDoOp(6) == 6) {
                JOptionPane.showMessageDialog(mainframe,
                        IFTParameter.getProperty("message_rollBackInProgress"),
                        IFTParameter.getProperty("message_title_information"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

			//如果此device正在進行IR的動作, 則不能執行
			//sas activate的動作
			if(ToolLib.isDeviceIRCmdInProgress(mainframe, bat.device))
			    return;

            if (!ToolLib.checkSICount(mainframe, bat.device, bat.getBATUid())) {
                return;
            }

            if (sas != null) {
                boolean isFatalFail = ToolLib.isPoolElementFatalFail(mainframe, sas);

                if (isFatalFail) {
                    JOptionPane.showMessageDialog(mainframe,
    								IFTParameter.getProperty("message_TakeSnapshotMEFail"),
    								IFTParameter.getProperty("message_title_warning"),
    								JOptionPane.WARNING_MESSAGE);

                    return;
                }

                // A pool with no space left does not stop the run. It only replaces the lock
                // message in the final failure dialog with the pool-size hint.
                if (sas.getPoolAvailableSize() == 0) {

                    fAvaliableSizeNotEnough = true;
                }
            }
        }

        //如果有沒有flush資訊的outband bat, 提示使用者是否繼續
        if(!inband)
            if(JOptionPane.showConfirmDialog(mainframe,
                    IFTParameter.getProperty("message_confirmOutbandFlushVolume"),
                    IFTParameter.getProperty("message_title_warning"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
               return;

        // This copy is needed because the anonymous worker can only read final locals.
        final boolean fAvaliableSizeNotEnoughFlag = fAvaliableSizeNotEnough;
        mainframe.showProgressMessage(IFTParameter.getProperty("message_takeSnapshot"), 10);
        tool.SwingWorker thread = new tool.SwingWorker() {
			public Object construct() {
                log.debug("vvList "+batList);
                // A one-element list holding only null means the user cancelled the host choice.
                ArrayList<Agent> chooseHostList = getChosenHostFromList(mainframe, batList, true);

                //如果使用者取消選擇host, 結束flush動作
                if(chooseHostList.size() == 1 && chooseHostList.get(0) == null) {
                    mainframe.getProgressMessage().setVisible(false);
                    return this;
                }
                log.debug("inband host agent List "+chooseHostList);

                ArrayList<BAT> inbandBATArr = new ArrayList<BAT>();
                ArrayList<BAT> outbandBATArr = new ArrayList<BAT>();

                //將此輪的vl定義為inband與outband兩種
                for(int zi=0;zi<batList.size();zi++) {
                    Object obj = batList.get(zi);
                    if(obj instanceof BAT) {
                        BAT bat = (BAT)obj;
                        if(bat.device.getAgent().inband)
                            inbandBATArr.add(bat);
                        else
                            outbandBATArr.add(bat);
                    }
                }

                // These three arrays and purgeList are indexed by position in batList. The lock
                // loops walk the inband or outband sub-list; the inband one finds each BAT's base
                // by its position in batList.
                int purgeList[] = new int[batList.size()];
                BAS baseForList[] = new BAS[batList.size()];
                boolean[] baseRecreateFlag = new boolean[batList.size()];

                //對於每一個vv, 先拿到對應到snapshot volume的base
                for(int zi=0;zi<batList.size();zi++) {
                    BAT bat = (BAT)batList.get(zi);
                    BAS basForSI = null;

                    int record = -1;
                    // The first BAS this BAT belongs to is reused. A new one is created only when
                    // there is none.
                    ArrayList belongBas = bat.getBelongBASForVirtualSnapshot();

                    if(belongBas.size() != 0)
                        basForSI = (BAS) belongBas.get(0);

                    log.debug("bas "+basForSI);

                    long batUid = bat.getBATUid();
                    int batUidLow = (int) (batUid & 0xFFFFFFFF);
                    int batUidHigh = (int) (batUid >> 32);

                    //如果baseForSV[i]為null, 則表示沒有任何虛擬base可對應到此bat, 我們需要動態產生1個.
                    if(basForSI == null) {
                        try {
                            basForSI = bat.device.createAndGetBAS(bat.getSASUid(),
                                                                  batUidLow,
                                                                  batUidHigh,
                                                                  9,
                                                                  bat.device.getMaxBATPerBAS());
                            // Creation finishes asynchronously. This polls every 250 ms,
                            // refreshing the BAS, until its create/delete state is no longer 0.
                            while(basForSI.getCreateDeletState() == 0) {
                                Thread.sleep(250);
                                basForSI.device.updateBAS(basForSI, false);
                            }
                        } catch(Exception e) {
                            log.debug("create bas ", e);
                            mainframe.getProgressMessage().setVisible(false);

                            if( (e instanceof EIException) && ((EIException)e).status == 1) {
                                JOptionPane.showMessageDialog(mainframe,
                                                              IFTParameter.getProperty("message_operationIsInProgress"),
                                                              IFTParameter.getProperty("message_title_error"),
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                            else
                                JOptionPane.showMessageDialog(mainframe,
                                                              IFTParameter.getProperty("message_takeSnapshotFailed"),
                                                              IFTParameter.getProperty("message_title_error"),
                                                              JOptionPane.ERROR_MESSAGE);
                            // Nothing has been locked yet, so aborting here needs no unlock.
                            return this;
                        }
                    }

                    //確認basForSI已經為最新的資訊
                    if(ToolLib.completeBASTierAttribute(mainframe, basForSI) != 0)
                        log.debug("basForSI "+basForSI.getBASIdString()+", completeBASTierAttribute fail ");

                    int allow = basForSI.getCodeOfCanDoOp(2);
                    if(allow == 5) {
                        mainframe.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(mainframe,
                                IFTParameter.getProperty("message_createBATMEFail"),
                                IFTParameter.getProperty("message_title_warning"),
                                JOptionPane.WARNING_MESSAGE);
                        return this;
                    }
                    //sas offline時無法新增bat
                    else if(allow == 9) {
                        mainframe.getProgressMessage().setVisible(false);
                        JOptionPane.showMessageDialog(mainframe,
                                IFTParameter.getProperty("message_createBATSASOffline"),
                                IFTParameter.getProperty("message_title_warning"),
                                JOptionPane.WARNING_MESSAGE);
                        return this;
                    }

                    int base_size = basForSI.getBelongBAT().size();
                    baseForList[zi] = basForSI;
                    baseRecreateFlag[zi] = false;

                    //檢查base裡面是否存在flag=false的bat, 如果沒有且/或base數量允許時, 則需要重新產生一個bat
                    //給bas
                    if(basForSI.getNonActBAT().size()==0 && base_size < basForSI.getMaximumNumOfBAT()){
                        try{
                            ToolLib.createSI(basForSI);
                            // This branch only runs when base_size is below the maximum, so the
                            // flag is always true here. For example, base_size 3 with a maximum of
                            // 4 gives 3+1 <= 4.
                            baseRecreateFlag[zi] = (base_size+1 <= basForSI.getMaximumNumOfBAT() ? true : false);
                        } catch(Exception e){
                            Tool.printDebugMsg("create SI failed ", e);
                        }
                    }
                    else if(basForSI.getNonActBAT().size()>0){
                        // A spare non-active BAT already exists, so the flag only records whether
                        // one more BAT still fits. For example, 4 BATs with a maximum of 4 gives
                        // false, and no BAT is recreated after activation.
                        baseRecreateFlag[zi] = (base_size+1 <= basForSI.getMaximumNumOfBAT() ? true : false);
                    }

                    try{
                        // A purge id is fetched only at product level 2 and when no BAT operation
                        // is in progress. Otherwise purgeList keeps its default of 0.
                        if(bat.device.getSnapshotProductLevel() == 2)
                            if(!basForSI.isBATOpInProgress()) {

                                //取得purge id
                                if(bat.device.getBackupSchedule(basForSI).size() == 0) {
                                   BackupSchedule backupSchedule = BackupSchedule.createEmpty();
                                   // 4233600 is 49 × 86400, the number of seconds in 49 days,
                                   // which matches the 49-day purge trigger set below.
                                   backupSchedule.setPruneOnly(4233600, 0);

                                   //修改該bas purge trigger為每49天
                                   basForSI.backups.clear();
                                   basForSI.backups.add(backupSchedule);
                                   log.debug("Set purge policy ...");
                                   bat.device.setBackupSchedule(basForSI);
                                }
                                // The uid of the first backup schedule is what activation receives
                                // as the purge id.
                                purgeList[zi] = ((BackupSchedule)(bat.device.getBackupSchedule(basForSI).get(0))).uid;
                            }
                    }catch(Exception e){
                        log.debug("can't get purgeId!!!",e);
                        purgeList[zi] = 0;
                    }
                }

                boolean overAllStatus = true;
                String failMsg = "";
                boolean isFailMessage = false;
                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 30);

                //取得對應inband bat的lock資訊, lockList為lock的結果(-1表示失敗), id則是用在後續unlock的時候, 必須給予的api參數
                byte[][][] id = new byte[inbandBATArr.size()][1][];
                long[] lockList = new long[inbandBATArr.size()];

                if(chooseHostList!=null)
                    id = new byte[inbandBATArr.size()][chooseHostList.size()][];
                else
                    id = new byte[inbandBATArr.size()][1][];

                for(int i=0;i<inbandBATArr.size();i++){
                    BAT bat = (BAT)inbandBATArr.get(i);
                    int k = batList.indexOf(bat);
                    lockList[i] = 0;

                    if(baseForList[k] ==  null)
                        id[i][0] = null;
                    else {
                        Agent bas_agent = baseForList[k].device.getAgent();
                        if(chooseHostList != null) {
                            for(int j =0; j<chooseHostList.size(); j++) {
                                Agent chooseAgent = (Agent)chooseHostList.get(j);
                                Vector flushInfoVector = lockVolume(mainframe, chooseAgent,
                                        baseForList[k].getBASUid(),
                                        (int) (bat.getBATUid() & 0xFFFFFFFF),
                                        (int) (bat.getBATUid() >> 32));
                                // Each host overwrites lockList[i], so only the last host's result
                                // is kept. overAllStatus still records a -1 from any host.
                                lockList[i] = Long.parseLong(flushInfoVector.get(0).toString());
                                //bat flush失敗
                                if(lockList[i] == -1)
                                    overAllStatus = false;
                                id[i][j] = (byte[])flushInfoVector.get(1);
                                // Only the first non-empty message of the whole run is kept. It is
                                // shown only if some BAT with a message is mapped.
                                if(failMsg.length() == 0)
                                    failMsg = flushInfoVector.get(2).toString();

                                //有錯誤訊息且此bat為mapped的狀態時才顯示
                                if(failMsg.length()!=0) {
                                    if(bat.isMapped())
                                        isFailMessage = true;
                                }
                            }
                        }
                        else {
                            id[i][0] = null;
                        }
                    }
                }

                ArrayList tmplist = new ArrayList();
                long[] tmpval = new long[outbandBATArr.size()];

                //對於outband的bat, 直接從vvflush log裡面取得flush存於disk上面的資訊
                for(int i=0;i<outbandBATArr.size();i++){
                    BAT bat = (BAT)outbandBATArr.get(i);
                    String batFlushInfo[] = bat.getFlushInformation();
                    // There is one slot per flush-info entry. A slot stays null when the entry
                    // does not have exactly three fields, the agent is not found, or the lock
                    // returned no id. The unlock loop skips null slots.
                    byte[][] flushInfo = new byte[batFlushInfo.length][];

                    for(int j=0;j<batFlushInfo.length;j++){
                        // An entry has the form agent,platform,disk. On a Windows platform, disk 2
                        // becomes the path \\.\PhysicalDrive2; other platforms use the disk field
                        // as it is.
                        String[] flush_info = batFlushInfo[j].split("[,]");
                        flushInfo[j] = null;

                        //flush資訊格式為 agent, platform, disk
                        if(flush_info.length == 3) {
                            String bas_disk_name = flush_info[2];

                            //只有windows client才改用PhysicalDrive的路徑
                            if(BAT.parsePlatform(flush_info[1]) == 0)
                                bas_disk_name = "\\\\.\\PhysicalDrive"+flush_info[2];

                            Agent bas_agent = (Agent)mainframe.agentListForFlush.get(flush_info[0]);

                            if(bas_agent != null){
                                log.debug(" bas_disk_name "+ bas_disk_name);

                                //呼叫lockVolume中, 直接丟入agent與檔路徑
                                Vector flushInfoVector = lockVolume(mainframe, bas_agent, bat, bas_disk_name);
                                tmpval[i] = Long.parseLong(flushInfoVector.get(0).toString());
                                byte[] tmpid = (byte[])flushInfoVector.get(1);
                                flushInfo[j] = tmpid;

                                //bat flush失敗
                                if(tmpval[i] == -1)
                                    overAllStatus = false;
                                if(failMsg.length() == 0)
                                    failMsg = flushInfoVector.get(2).toString();
                                if(failMsg.length()!=0) {
                                    if(bat.isMapped())
                                        isFailMessage = true;
                                }
                            }
                            //如果vvflush log不爲null, 但是透過sys，host，等資訊找不到對應到的agent ip, 可能為此client已經沒登入, 則建議使用者重新login
                            else {
                                // The login hint is used only when no earlier message exists and
                                // the hint itself is non-empty.
                                if (failMsg.length()==0&&!ToolLib.getOutbandAgentLoginStr().equals(""))
                                    failMsg = ToolLib.getOutbandAgentLoginStr();
                                if(failMsg.length()!=0) {
                                    if(bat.isMapped())
                                        isFailMessage = true;
                                }
                            }
                        }
                    }

                    //用來紀錄此outband bat的flush info
                    tmplist.add(i, flushInfo);
                }

                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 60);
                //對basList幫底下bat做立即的quick activate
                for(int i=0;i<baseForList.length;i++)
                {
                    if(baseForList[i] != null) {
                        try {
                            log.debug("Take a snapshot of source volume...");

                            // Activation runs after every source has been flushed and locked and
                            // before any unlock, so the snapshot captures flushed data. An
                            // activation failure marks the whole run failed, but the unlock loops
                            // below still run.
                            baseForList[i].device.setBASActive(baseForList[i].getSASUid(),
                                    baseForList[i].getBASUid(), 0, purgeList[i]);
                        } catch(Exception e) {
                            overAllStatus = false;
                            log.debug("Activate failed ", e);
                        }
                    }
                }

                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 80);
                //unlock所有的supervolume
                for(int i=0;i<inbandBATArr.size();i++){
                    BAT bat = (BAT)inbandBATArr.get(i);
                    BAS tmpBAS = bat.getOwnBAS();
                    if(chooseHostList !=null) {
                        for(int j=0; j<chooseHostList.size(); j++){
                            Agent chooseAgent = (Agent)chooseHostList.get(j);
                            try{
                                // Unlock errors are ignored so that every chosen host still gets
                                // its unlock attempt.
                                unlockVolume(mainframe, chooseAgent,
                                        tmpBAS.getBASUid(),
                                        (int) (bat.getBATUid() & 0xFFFFFFFF),
                                        (int) (bat.getBATUid() >> 32),
                                        id[i][j]);
                            }catch(Exception e1){}
                        }
                    }
                }

                //對每個outband的bat, 依flush資訊解除鎖定
                for(int i=0;i<outbandBATArr.size();i++) {
                    BAT bat = (BAT) outbandBATArr.get(i);
                    String batFlushInfo[] = bat.getFlushInformation();
                    byte[][] flushInfo = (byte[][])tmplist.get(i);

                    //針對每一組flush資訊, 呼叫unlock的api
                    for(int j=0;j<batFlushInfo.length;j++) {
                        String[] flush_info = batFlushInfo[j].split("[,]");
                        // This lookup uses the same agent map as the lock. Entries whose lock gave
                        // no id, or whose agent is gone, are not unlocked.
                        Agent bas_agent = (Agent)mainframe.agentListForFlush.get(flush_info[0]);

                        if(bas_agent != null && flushInfo[j]!=null) {
                            try{
                                unlockVolume(mainframe, bas_agent, bat, Integer.parseInt(flush_info[2]), flushInfo[j]);
                            }catch(Exception e1){}
                        }
                    }
                }

                //rebuild virtual bas and bat

                for(int i=0;i<baseForList.length;i++) {
                    if(baseForList[i] != null){
                        BAS tmpBAS = (BAS) baseForList[i];
                        if(baseRecreateFlag[i]){
                            try{
                                // After activation, a new BAT is created for the next snapshot
                                // when the BAS had room.
                                createSI(tmpBAS);
                            } catch(Exception e){
                                log.debug("create SI failed ", e);
                            }
                        }

                        VSMDeviceMgr deviceMgr = ToolLib.getDeviceMgrByUid(mainframe, tmpBAS.device.uid);
                        // The device is flagged so its NVRAM is stored after the BAS and BAT
                        // changes.
                        if(deviceMgr!=null)
                            deviceMgr.setNeedStoreNVRam(true);
                    }
                }

                //關閉並清除所有flush用的agent
                Collection mgrList = new ArrayList(mainframe.agentListForFlush.values());
                for(Iterator ir = mgrList.iterator(); ir.hasNext(); ){
                    Agent agent = (Agent)ir.next();
                    try{
                        agent.close();
                    }catch(Exception e){
                        log.debug("Close agent failed ", e);
                    }
                }
                mainframe.agentListForFlush.clear();

                mainframe.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 95);
                mainframe.getProgressMessage().setVisible(false);

                // A success dialog can still carry the lock message of a mapped BAT, for example
                // when no id came back but the result was not -1.
                if(overAllStatus) {
                    JOptionPane.showMessageDialog(mainframe,
                                            IFTParameter.getProperty("message_takeSnapshotSuccess")+
                                            (isFailMessage ? " "+failMsg : ""),
                                            IFTParameter.getProperty("message_title_information"),
                                            JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    JOptionPane.showMessageDialog(mainframe,
                                                 IFTParameter.getProperty("message_takeSnapshotFailed")+
                                                 (fAvaliableSizeNotEnoughFlag?" "+IFTParameter.getProperty("message_checkPoolAvailableSize"):
                                                     (isFailMessage ? " "+failMsg : "")),
                                                 IFTParameter.getProperty("message_title_error"),
                                                 JOptionPane.ERROR_MESSAGE);
                }
                return this;
			}
	    };
        thread.start();
        mainframe.getProgressMessage().setVisible(true);
	}



	/**
	 * Perform Re-async action on the selected volume pairs.
	 *
	 * @param parent main frame
	 * @param smpList selected volume pairs
	 */
	public static void async(final MainFrame parent, final ArrayList smpList) {
		// Set when any selected pair's source pool reports zero available size. It does not stop
		// the operation; it only changes the text of the failure message at the end.
		boolean fAvailableSizeNotEnough = false;
		boolean needConfirmRemoteSpecialFunction = false;
		// Validation pass. Any pair that fails a check, or any declined confirmation, cancels the
		// whole batch before the worker starts, so no pair is touched.
		for (int i = 0; i < smpList.size(); i++) {
			SMP smp = (SMP) smpList.get(i);

			// Check it's split or not.
			if (smp.isVolumeCopy()
				|| (!smp.isAsyncVolPair()
				&& !smp.isVolSplit())) {
				JOptionPane.showMessageDialog(
						parent,
						IFTParameter
								.getProperty("message_SelectMultiLunAsyncOrSplitOffSync"),
						IFTParameter.getProperty("message_title_information"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// Check VP pair license enough or not.
			Device srcDevice	= null;
			Device dstDevice	= null;
			boolean isNeedPrompt = false;
			long remoteDeviceID2 = 0;
			long vpID = 0;
			
			srcDevice = smp.device;
			dstDevice = srcDevice;
			// A remote subsystem uid of 0 means there is none, so the target uid is tried next.
			remoteDeviceID2 = ToolLib.getRemoteSubsystemUid(parent, smp);
			if (remoteDeviceID2 == 0) {
				remoteDeviceID2 = ToolLib.getTargetUid(parent, smp);
			}
			
			VSMDeviceMgr srcDeviceMgr = ToolLib.getDeviceMgrByUid(parent, (int) smp.device.uid);
			VSMDeviceMgr dstDeviceMgr = ToolLib.getDeviceMgrByUid(parent, (int) remoteDeviceID2);
			if (dstDeviceMgr != null) {
				dstDevice = dstDeviceMgr.getDevice();
			}
			
			SMS sourceSLU = smp.getSrcSMS();
			if (sourceSLU != null) {
				vpID = sourceSLU.getAffLogicalMediaId();
			}
			
			// Across two subsystems, both managers must support remote async. On one subsystem,
			// only the mirror license of the source virtual pool is checked, and only when a pool
			// id was found.
			if (srcDevice.uid != dstDevice.uid) {
				if (!isSupportRemoteAsyncFunction(srcDeviceMgr)
					|| !isSupportRemoteAsyncFunction(dstDeviceMgr)) {
					isNeedPrompt = true;
				}
			}
			else {
				if ((vpID != 0) && !isSupportMirrorFunction(parent, vpID)) {
					isNeedPrompt = true;
				}
			}
			
			// Prompt user if any virtual pool license is not enough.
			if (isNeedPrompt) {
				String promptInfo = IFTParameter.getProperty("message_addPoolFailed_License_Expired");
				if (srcDevice.uid != dstDevice.uid) {
					promptInfo = IFTParameter.getProperty("message_addPoolFailed_License_Single");
				}
				JOptionPane.showMessageDialog(
						parent, 
						promptInfo, 
						IFTParameter.getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Check pool license or capacity enough or not.
			if (smp.isVolumeMirror() && !smp.isAsyncVolPair()) {
				// Only mirror pairs that are not yet async need the async count check.
				// checkAsyncCount shows its own message, so a failure just returns.
				boolean isSuccess = ToolLib.checkAsyncCount(
						parent, 
						srcDeviceMgr, 
						smp.getSrcSMS().getAffLogicalMediaId(),
						srcDevice.uid != dstDevice.uid);
				if (!isSuccess) {
					return;
				}
			}
			
			BAT	basicAS = null;
			basicAS = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
			SAS sourceSAS = basicAS.getOwnSAS();
			if(sourceSAS!=null && sourceSAS.getPoolAvailableSize()==0){
				fAvailableSizeNotEnough = true;
			}

			// if inband agent, does not need select flush information.
			if (!smp.device.getAgent().inband) {
				if ((basicAS != null) && basicAS.getFlushInformationAttribute().equals("")) {
					needConfirmRemoteSpecialFunction = true;
				}
			}
			
			// Check ReAsync is OK or not.
			String message = "";
			// Each known reason code maps to a warning text. Any other code, including success,
			// leaves the message empty and lets the pair pass.
			int reasonCode = smp.canDoOp("reAsync");
			switch (reasonCode) {
				case 15:
					message = IFTParameter.getProperty("message_NotSplitYetCannotAsync");
					break;
				case 4:
					message = IFTParameter.getProperty("message_SrcShutdownCannotSync");
					break;
				case 5:
					message = IFTParameter.getProperty("message_TargetShutdownCannotSync");
					break;
				case 12:
					message = IFTParameter.getProperty("message_ScheduledSync");
					break;
				case 18:
					message = IFTParameter.getProperty("message_SwitchedWantToSyncAgain");
					break;
				case 6:
					message = IFTParameter.getProperty("message_SrcSMSSizeTooLarge");
					break;
				case 8:
					message = IFTParameter.getProperty("message_DestSMSMapped");
					break;
				default:
					break;
			}

			long destSubsystemUid = getRemoteSubsystemUid(parent, smp);
			// The remote destination is only inspected when no warning is pending yet. A
			// destination manager that is not connected aborts at once.
			if (message.equals("") && destSubsystemUid != 0 && smp.device.uid != destSubsystemUid) {
				VSMDeviceMgr deviceMgr = getDeviceMgrByUid(parent, (int) destSubsystemUid);
				if (deviceMgr == null) {
					JOptionPane.showMessageDialog(
							parent,
							IFTParameter.getProperty("message_DestDeviceNotConnect"),
							IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				SMS destinationSMS = smp.getDestSMS();
				BAT basicDST = null;

				if ((destinationSMS != null)
					&& ((basicDST = deviceMgr.getDevice().getBATObject(destinationSMS.getAffLogicalMediaId())) != null))
				{
					if (basicDST.isMapped()) {
						message = IFTParameter.getProperty("message_DestSMSMapped");
					}
					else if (basicDST.getOwnSAS().isLDLVShutdown()) {
						message = IFTParameter.getProperty("message_TargetShutdownCannotSync");
					}
				}
			}
			
			if (!message.equals("")) {
				JOptionPane.showMessageDialog(
						parent,
						message,
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Confirm before syncing a pair whose role has not been switched back by sync yet.
			if (smp.getRoleSwitchSyncTimes() == 0) {
				if (0 != JOptionPane.showConfirmDialog(
						parent,
						IFTParameter.getProperty("message_ConfirmVPSwitchedSync").replace("#VP_ID#", smp.getName()),
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE))
				{
					return;
				}
			}
		}

		// if any selected pair need confirm that.
		if (needConfirmRemoteSpecialFunction) {
			if (0 != JOptionPane.showConfirmDialog(
					parent,
					IFTParameter.getProperty("message_confirmOutbandFlushVolume"),
					IFTParameter.getProperty("message_title_warning"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE))
			{
				return;
			}
		}
		// A final copy, so the anonymous worker can read the flag.
		final boolean flag=fAvailableSizeNotEnough;
		
		parent.showProgressMessage(IFTParameter
				.getProperty("message_AsyncIsInProgress"), 10);
		
		// The lock, flush and re-async steps run in the worker's construct. The progress dialog is
		// made visible only after start().
		new tool.SwingWorker() {
			public Object construct() {
				log.debug ("smpList " +smpList);
				// Find the host agents that lock the source volumes.
				ArrayList ftAgentList = getChosenHostFromList(parent, smpList, true);
				Agent inbandAgent = null;
				// A single chosen host that is null means no host was picked. The worker then
				// hides the progress bar and ends without doing anything.
				if (ftAgentList.size() == 1) {
					inbandAgent = (Agent) ftAgentList.get(0);
					if (inbandAgent == null) {
						// Hide windows progress bar.
						parent.getProgressMessage().setVisible(false);
						
						return this;
					}
				}
				log.debug ("inband host agent List " +ftAgentList);
					
				// Split selected volume pairs by outband or inband.
				SMP smp;
				ArrayList inbandList	= new ArrayList();
				ArrayList outbandList	= new ArrayList();
				// Pairs on an inband agent are locked through the chosen host agents. All others
				// are flushed through outband agents. Entries that are not SMP are skipped.
				for (int i = 0; i < smpList.size(); i ++ ) {
					Object obj = smpList.get(i);
					
					if (obj instanceof SMP) {
						if ((smp = (SMP) obj) != null && smp.device.getAgent().inband) {
							inbandList.add(smp);
						}
						else {
							outbandList.add(smp);
						}
					}
				}
				try {
					// Lock result for inband source volume.
					long[] lockResults	= new long[inbandList.size()];
					byte[][][] lockKeysByHost	= null;
					if (ftAgentList != null) {
						lockKeysByHost = new byte[inbandList.size()][ftAgentList.size()][];
					}
					else {
						lockKeysByHost = new byte[inbandList.size()][1][];
					}
					long[] setBASActive = new long[smpList.size()];
					boolean[] noSrcBasicAS = new boolean[smpList.size()];
					BAS[] targetBASs = new BAS[smpList.size()];
					BAT[] targetBATs = new BAT[smpList.size()];
					BAS[] takeSIBASs = new BAS[smpList.size()];
					String[] targetBASIds = new String[smpList.size()];
					String[] targetBATIds = new String[smpList.size()];

					// Prepare target BAS/BAT and pause sync for every selected pair.
					for (int i = 0; i < smpList.size(); i ++) {
						SMP	smpTemp = (SMP) smpList.get(i);
						try {
							checkAndReassignBrokenPair(parent, smpTemp);
							if (smpTemp.getDstSMSUid() == 0) {
								JOptionPane.showMessageDialog(
										parent,
										IFTParameter.getProperty("message_brokenPairNotRecovered"),
										IFTParameter.getProperty("message_title_warning"),
										JOptionPane.WARNING_MESSAGE);
								return this;
							}
						}
						catch (Exception e) {
							log.debug("Check and reassign broken pair ", e);
						}
						// -1 means "no active BAT". Re-async below runs only when setBASActive
						// replaces it.
						setBASActive[i] = -1;
						noSrcBasicAS[i] = smpTemp.getSrcBASForAsync() == null;
						int remoteSubsystemUid = getRemoteSubsystemUid(parent, smpTemp);
						VSMDeviceMgr remoteDeviceMgr = getDeviceMgrByUid(parent, remoteSubsystemUid);
						if (remoteSubsystemUid != 0 && remoteDeviceMgr == null) {
							JOptionPane.showMessageDialog(
									parent,
									IFTParameter.getProperty("message_CannotAsyncNotConnectedTarget"),
									IFTParameter.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);
							return this;
						}
						// A remote pair keeps its destination in remoteDstSMS when destinationSMS
						// is null.
						SMS destinationSMS = smpTemp.destinationSMS == null ? smpTemp.remoteDstSMS : smpTemp.destinationSMS;
						targetBATs[i] = smpTemp.getTargetBATForAsync();
						takeSIBASs[i] = smpTemp.getTargetBASForTakeSI();
						Device dstDevice;
						BAT dstBAT;
						if (remoteDeviceMgr != null) {
							dstDevice = remoteDeviceMgr.getDevice();
							log.debug("target vv id "
									+ Long.toHexString(smpTemp.getDestSMS().getAffLogicalMediaId()).toUpperCase());
							log.debug("BATs " + new ArrayList(dstDevice.dataManager.getEIObjects(23)));
							dstBAT = dstDevice.getBATObject(smpTemp.getDestSMS().getAffLogicalMediaId());
							// For a remote target, the async target BAT comes from the destination
							// volume's BAT on the remote device.
							targetBATs[i] = dstBAT.getBelongBATForVolPairAsync();
						}
						else {
							dstDevice = smpTemp.device;
							dstBAT = dstDevice.getBATObject(smpTemp.getDestSMS().getAffLogicalMediaId());
						}
						ArrayList snapshotBASList = dstBAT.getBelongBASForVirtualSnapshot();
						// If the destination belongs to a virtual snapshot BAS, the first such BAS
						// overrides the take-SI BAS.
						if (snapshotBASList.size() != 0) {
							takeSIBASs[i] = (BAS) snapshotBASList.get(0);
						}
						log.debug("Src device " + smpTemp.device.uid);
						log.debug("Target device " + dstDevice.uid);
						targetBASs[i] = smpTemp.getTargetBASForAsync();
						if (targetBATs[i] != null) {
							targetBASs[i] = targetBATs[i].getOwnBAS();
						}
						targetBASIds[i] = null;
						targetBATIds[i] = null;
						// Delete active target side BATs.
						if (targetBASs[i] != null) {
							ArrayList targetBATList = targetBASs[i].getBelongBAT();
							log.debug("Target BATList " + targetBATList);
							for (BAT bat : (ArrayList<BAT>) targetBATList) {
								// BATs that are inactive and were never activated (actual time <=
								// 0) are kept. All others are deleted, and a failed delete is only
								// logged.
								if (!bat.isActive() && bat.getActActualTime() <= 0) {
									continue;
								}
								try {
									delBATProcess(bat);
								}
								catch (Exception e) {
									log.debug("Del target side bat ", e);
								}
							}
						}
						try {
							// A target BAS is created only when none exists. The new BAS and BAT
							// ids, and the take-SI BAS id, are stored as pair attributes.
							if (targetBASs[i] == null) {
								targetBASs[i] = dstDevice.createAndGetBASForAsync(destinationSMS.getAffLogicalMediaId(), 9,
										dstDevice.getMaxBATPerBAS(), false, false);
								targetBASIds[i] = targetBASs[i].getBASIdString();
								log.debug("targetBAS_Async complete " + targetBASIds[i]);
								if (targetBASIds[i] != null && targetBASIds[i].length() != 0) {
									smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[15], targetBASIds[i]);
								}
							}
							if (targetBASs[i] != null) {
								targetBATs[i] = dstDevice.createAndGetBATForAsync(destinationSMS.getAffLogicalMediaId(), targetBASs[i], true);
								targetBATIds[i] = targetBATs[i].getBATIdString();
								log.debug("targetBAT_Async complete " + targetBATIds[i]);
								if (targetBATIds[i] != null && targetBATIds[i].length() != 0) {
									smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[19], targetBATIds[i]);
								}
							}
							if (takeSIBASs[i] != null) {
								smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[16], takeSIBASs[i].getBASIdString());
							}
						}
						catch (Exception e) {
							log.debug("Create bas bat for async ", e);
						}
						log.debug("Set sync pause ");
						// Sync is paused before the source volumes are locked or flushed.
						smpTemp.pauseSync();
						if (noSrcBasicAS[i]) {
							smpTemp.createBasBatForAsync(new boolean[]{true, true, false, false, false, false});
						}
						else {
							smpTemp.createBasBatForAsync(new boolean[]{true, true, false, false, false, false});
						}
					}

					// Becomes 0 if any lock, inband or outband, returns -1, or a pair cannot be
					// activated. The other pairs are still re-async'd, and only the final message differs.
					int ok = 1;
					// Set when a lock failed while the source volume is still mapped.
					int lockFailedOnMappedVolume = 0;
					String  msgLockFailed			= "";
					parent.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 20);
					// Deduplicates lock requests. The key covers agent, source SMS uid, LD/LV id
					// and partition tag, so a partition shared by several pairs is locked once per
					// agent.
					ArrayList uniqueKeyList = new ArrayList();
					BAT basicAS = null;
					// Lock every inband source volume.
					for (int i = 0; i < inbandList.size(); i ++) {
						SMP	smpTemp = (SMP) inbandList.get(i);
						lockResults[i]	= 0;

						if (smpTemp.sourceSMS == null) {
							lockKeysByHost[i][0] = null;
							continue;
						}
						
						smpTemp.device.getAgent();
						if (ftAgentList != null) {
							for (int j = 0; j < ftAgentList.size(); j ++) {
								Agent ftAgent = (Agent) ftAgentList.get(j);
								
								// Lock each partition only once per agent.
								String uniqueKey = ftAgent + "//" + smpTemp.getSrcSMSUid() + "/" + smpTemp.sourceSMS.getLdLvId() + "/" + smpTemp.sourceSMS.getPartitionTag();
								basicAS	= smpTemp.device.getBATObject(smpTemp.sourceSMS.getAffLogicalMediaId());
								Vector lockResultForHost;
								if (uniqueKeyList.contains(uniqueKey) == false) {
									uniqueKeyList.add(uniqueKey);
									System.err.println("Push unique key " + uniqueKey + " to list to lockVolume, and prevent multi-lock.");
									lockResultForHost = lockVolume(
										parent, 
										ftAgent, 
										smpTemp.getSrcSMSUid(), 
										smpTemp.sourceSMS.getLdLvId(),
										smpTemp.sourceSMS.getPartitionTag());
								}
								else {
									//If already locked this partition, can jump lock volume.
									lockResultForHost = new Vector();
									// A repeated key gets a synthetic result of status 0, no lock
									// key and an empty message. Only the first request holds the
									// real key.
									lockResultForHost.add(0);
									lockResultForHost.add(null);
									lockResultForHost.add("");
								}
								// Result layout: [0] is the status (-1 means failure), [1] is the
								// lock key bytes, [2] is the message text.
								lockResults[i]	= Long.parseLong(lockResultForHost.get(0).toString());
								if (lockResults[i] == -1) {
									ok = 0;
								}
								lockKeysByHost[i][j] = (byte[]) lockResultForHost.get(1);								
								// Only the first non-empty lock message is kept and reported.
								if(msgLockFailed.length() == 0){
									msgLockFailed = lockResultForHost.get(2).toString();
								}
								if((msgLockFailed.length() != 0) && basicAS.isMapped()) {
									lockFailedOnMappedVolume = 1;
								}
							}
						}
						else {
							lockKeysByHost[i][0] = null;
						}
					}
					// Cleared so the outband flush keys start from an empty set.
					uniqueKeyList.clear();

					ArrayList outbandFlush = new ArrayList();
					long[] outbandLockResults = new long[outbandList.size()];
					// Flush source volume before sync pair action.
					for (int i = 0; i < outbandList.size(); i ++) {
						SMP	smpTemp = (SMP) outbandList.get(i);
						
						BAT basicBAT = smpTemp.device.getBATObject(smpTemp.sourceSMS.getAffLogicalMediaId());
						
						String[] basicBATFlushInformation = basicBAT.getFlushInformation();
						byte[][] lockKeysOfFlush = new byte[basicBATFlushInformation.length][];
						for (int m = 0; m < basicBATFlushInformation.length; m ++) {
							// Each flush entry is "host,platform,port". Entries without exactly
							// three fields are skipped and keep a null lock key.
							String[] flushInformationArray = basicBATFlushInformation[m].split("[,]");
							lockKeysOfFlush[m] = null;
							if (flushInformationArray.length == 3) {
								String locateHostTmp = flushInformationArray[0];
								// EX: Return PhysicalDrive2.
								String portName = flushInformationArray[2];
								// Platform windows.
								if (BAT.parsePlatform(flushInformationArray[1]) == 0) {
									// Platform 0 means Windows. For example, port "2" becomes
									// \\.\PhysicalDrive2.
									portName = "\\\\.\\PhysicalDrive" + flushInformationArray[2];
								}
							
								Agent agentForFlush = (Agent) parent.agentListForFlush.get(locateHostTmp);
								if (agentForFlush != null) {
									// The third slash-separated field of the flush data is parsed
									// as hexadecimal. For example, "1f" gives 31.
									int flushParam = Integer.parseInt(getFlushData(locateHostTmp, flushInformationArray[1], flushInformationArray[2])
											.split("[/]")[2], 16);
									
									/*Agent Flush*/
									String lockKeyMapKey = agentForFlush + "//" + basicBAT + "//" + flushParam;
									Vector lockResultForHost;
									if (uniqueKeyList.contains(lockKeyMapKey) == false) {
										uniqueKeyList.add(lockKeyMapKey);
										System.err.println("Push unique key " + lockKeyMapKey + " to list to lockVolume, and prevent multi-lock.");
										lockResultForHost = lockVolume(
											parent, 
											agentForFlush, 
											basicBAT,
											portName);
									}
									else {
										//If already locked this agent flush, can jump lock volume.
										lockResultForHost = new Vector();
										lockResultForHost.add(0);
										lockResultForHost.add(null);
										lockResultForHost.add("");
									}
									
									outbandLockResults[i] = Long.parseLong(lockResultForHost.get(0).toString());
									lockKeysOfFlush[m] = (byte[]) lockResultForHost.get(1);
									
									if (outbandLockResults[i] == -1) {
										ok = 0;
									}
									
									if(msgLockFailed.length() == 0){
										msgLockFailed = lockResultForHost.get(2).toString();
									}		
									if ((msgLockFailed.length() != 0) && basicBAT.isMapped()) {
										lockFailedOnMappedVolume = 1;
									}
								}
								else {
									// With no flush agent for that host, the outband login text,
									// if any, becomes the reported message.
									if(msgLockFailed.length() == 0 && !ToolLib.getOutbandAgentLoginStr().equals("")){
										msgLockFailed = ToolLib.getOutbandAgentLoginStr();
									}	
									
									if ((msgLockFailed.length() != 0) && basicBAT.isMapped()) {
										lockFailedOnMappedVolume = 1;
									}
								}
							}
						}
						outbandFlush.add(lockKeysOfFlush);
					}
					parent.showProgressMessage(IFTParameter.getProperty("message_flushSourceVol"), 50);
					
					/*
					 * Set source BAS active and re-async.
					 */
					for(int i=0; i<smpList.size(); i++){
						SMP selectedSMP = (SMP)smpList.get(i);
						log.debug("BASs " + new ArrayList(selectedSMP.device.dataManager.getEIObjects(22)));
						BAS srcBAS = selectedSMP.getSrcBASForAsync();
						// The returned value is used as a BAT id. The BAT it names records the
						// source volume id and becomes the pair's source BAT. A pair that cannot be
						// activated fails the run and is not re-async'd; the unlocks below still run.
						try {
							setBASActive[i] = srcBAS.device.setBASActive(
								srcBAS.getSASUid(),
								srcBAS.getBASUid(), 
								0,
								0);
						} catch (Exception e) {
							log.debug("Activate failed ", e);
							ok = 0;
							continue;
						}
						BAT activeBAT = srcBAS.device.getBATObject(setBASActive[i]);
						if(activeBAT!=null){
							activeBAT.setAttribute(
									dataServiceCode.virtualObjAttribute[17], 
									Long.toHexString(selectedSMP.sourceSMS.getAffLogicalMediaId()));
							//Replace BAT ID of source.
							selectedSMP.setAttribute(
									dataServiceCode.virtualObjAttribute[18], 
									activeBAT.getBATIdString());
						}
						selectedSMP.initAttribute();
						try {
							log.debug("Src BAT for Async " + selectedSMP.getSrcBATForAsync());
							log.debug("SAS " + selectedSMP.getSASIdString() + ",src " + selectedSMP.getSrcSMSIdString()
									+ ",smp " + selectedSMP.getSMPIdString());
							// Re-async runs only when a BAS was activated. A failure is only
							// logged, and the remaining pairs still run.
							if (setBASActive[i] != -1) {
								selectedSMP.reAsync(selectedSMP.getSrcBATForAsync(), null, true);
							}
						}
						catch (Exception e) {
							log.debug("Async command fail ", e);
						}
					}
					parent.showProgressMessage(IFTParameter.getProperty("message_AsyncIsInProgress"), 60);

					// Unlock inband source volumes.
					for (int i = 0; i < inbandList.size(); i ++) {
						SMP	smpTemp = (SMP) inbandList.get(i);
						if (ftAgentList != null) {
							for (int j = 0; j < ftAgentList.size(); j ++) {
								Agent ftAgent = (Agent) ftAgentList.get(j);
								try {
									unlockVolume(
										parent, 
										ftAgent, 
										smpTemp.getSrcSMSUid(),
										smpTemp.sourceSMS.getLdLvId(),
										smpTemp.sourceSMS.getPartitionTag(),
										lockKeysByHost[i][j]);
								}
								catch(Exception e){
									// Unlock failure is ignored.
								}
							}
						}
					}
					
					// Unlock flushed outband source volumes.
					for (int i = 0; i < outbandList.size(); i ++) {
						BAT basicBAT = null;
						String[] basicBATFlushInformation = null;
						SMP	smpTemp = (SMP) outbandList.get(i);
						basicBAT = smpTemp.device.getBATObject(smpTemp.sourceSMS.getAffLogicalMediaId());
						basicBATFlushInformation = basicBAT.getFlushInformation();
						byte[][] lockKeysOfFlush = (byte[][]) outbandFlush.get(i);
						for (int m = 0; m < basicBATFlushInformation.length; m ++) {
							String[] flushInformationArray = basicBATFlushInformation[m].split("[,]");
							Agent agentForFlush = (Agent) parent.agentListForFlush.get(flushInformationArray[0]);
							try {
								// Duplicate or failed flush locks have a null key and are not
								// unlocked. Here the port is parsed as a decimal int, not as the
								// device path used for locking.
								if (agentForFlush != null && lockKeysOfFlush[m] != null) {
									unlockVolume(
										parent, 
										agentForFlush,
										basicBAT,
										Integer.parseInt(flushInformationArray[2]),
										lockKeysOfFlush[m]);
								}
							}
							catch(Exception e){
								// Unlock failure is ignored.
							}
						}
					}
					parent.showProgressMessage(IFTParameter.getProperty("message_AsyncIsInProgress"), 80);
					
					// Test if need delete old BAS/BAT for async.
					for (int i = 0; i < smpList.size(); i ++) {
						SMP	smpTemp = (SMP) smpList.get(i);
						try {
							// Old async BAS/BAT are deleted only for pairs that already had a
							// source BAS before this run.
							if(!noSrcBasicAS[i]){
								deleteOldBasBatForAsync(parent, smpTemp);
							}
						}
						catch (Exception e) {
							log.debug("Del old bas bat for async ", e);
						}
						try {
							smpTemp.setAttribute(dataServiceCode.virtualObjAttribute[9],
									"VolMirror Async:" + smpTemp.getSMPIdString());
						}
						catch (Exception e) {
							log.debug("SMP attribute ", e);
						}
					}
					// Close all outband login host agent.
					ArrayList fAgents = new ArrayList(parent.agentListForFlush.values());
					for(int i=0;i<fAgents.size();i++){
						Agent fAgent = (Agent)fAgents.get(i);
						try{
							fAgent.close();
						}
						catch(Exception e){
							log.debug("Close agent failed ",e);					
						}
					}
					parent.agentListForFlush.clear();
					parent.showProgressMessage(IFTParameter.getProperty("message_AsyncIsInProgress"), 99);
					// Hide windows progress bar.
					parent.getProgressMessage().setVisible(false);
					
					// On success, the lock message is appended only when a lock failed on a mapped
					// source volume.
					if(ok!=0){
						JOptionPane.showMessageDialog(
								parent,
								IFTParameter.getProperty("message_asyncSuccess") + (lockFailedOnMappedVolume != 0 ? " " + msgLockFailed : ""),
								IFTParameter.getProperty("message_title_information"),
								JOptionPane.INFORMATION_MESSAGE);
						return this;
					}
					
					// The pool-size notice takes precedence over the lock-failure message.
					String message = IFTParameter.getProperty("message_StartSyncFailed")
							+ (flag ? " " + IFTParameter.getProperty("message_checkPoolAvailableSize")
							: lockFailedOnMappedVolume != 0 ? " " + msgLockFailed : "");
					JOptionPane.showMessageDialog(
							parent,
							message,
							IFTParameter.getProperty("message_title_error"),
			                JOptionPane.ERROR_MESSAGE);
					return this;
				}
				catch (Exception e) {
					log.debug("Re-async failed ", e);
					parent.getProgressMessage().setVisible(false);
					JOptionPane.showMessageDialog(
							parent,
							IFTParameter.getProperty("message_StartSyncFailed"),
							IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return this;
				}
				finally {
					// Runs on every return, including the early ones, so the pane is always
					// refreshed.
					parent.getProgressMessage().setVisible(false);
					
					// Refresh/complete current device.
					completeTheSMSObjects(parent.deviceMgrList);
					parent.getVolumeMirrorPane().initDetail();
				}
			}
		}.start();

		parent.getProgressMessage().setVisible(true);
	}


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



	
	/**
	 * Returns the device model name unless a disk of a non-RAID type-3/4 unit belongs to logical
	 * drive slot; then that unit's trimmed logicalUnitIDString is returned. If several match, the
	 * last one wins.
	 */
	public static String getModelForTierInfor(Device device, int slot){
        if (device==null) {
            return "";
        }
		String tierInformation = device.getModelName();
        ArrayList<SAFTEUnit> safteUnits=new ArrayList<SAFTEUnit>(device.SAFTEDevices.keySet());
        //To remove the vitual enc in RAID module.
        for(int i=0;i<safteUnits.size();i++){
            SAFTEUnit safteUnit=safteUnits.get(i);
            if(safteUnit.typeCode==3 || safteUnit.typeCode==4){
                boolean isRaidSafteUnit=safteUnit.device.isRaidSafteUnit(safteUnit);
                ArrayList<Disk> disks=safteUnit.device.getDrivesBySafteUnit(safteUnit);
                for(int j=0;j<disks.size();j++){
                    if(disks.get(j).getLogicalDriveID()==slot && isRaidSafteUnit==false){
                    	tierInformation = safteUnit.logicalUnitIDString.trim();
                    }
                }
            }
        }
        return tierInformation;
	}
	
	/**check the device info to make user can create or expand pool.
	 * @return list of {SAFTEUnit, status}; status 0 means usable, otherwise a negative reason*/
	public static ArrayList<Object[]> getSafteUnitsForCreateExpandPoolWithStatus(Device device, int action)
    {
        ArrayList<Object[]> SAFTEUnitStatus = new ArrayList<Object[]>();
        SAFTEUnit tierLun=null;
        boolean status_status_result = false;
        int reason =0;
        if (device==null) {
            return SAFTEUnitStatus;
        }
        int[] dsStatus=device.getDataServiceStatusByLicenseType("VirtualVolumeSupportLevel");
        ArrayList<SAFTEUnit> safteUnits=new ArrayList<SAFTEUnit>(device.SAFTEDevices.keySet());
        for(int i=0;i<safteUnits.size();i++){
            SAFTEUnit safteUnit=safteUnits.get(i);
            // Only type 3 and 4 units are reported.
            if(safteUnit.typeCode==3 || safteUnit.typeCode==4){
                ArrayList<Disk> disks=safteUnit.device.getDrivesBySafteUnit(safteUnit);
                boolean hasLd=false;
                Disk spare=null;
                for(int j=0;j<disks.size();j++){
                    Disk disk=disks.get(j);
                    if(disk.getSparePoolId()==1){
                    	if(spare==null){
                    		spare = disk;
                    	}else{
                    		if(disk.getDiskSize()>spare.getDiskSize()){
                        		spare = disk;
                        	}
                    	}
                    }else{
                        if(disk.getLogicalDriveID()!=0){
                            hasLd=true;
                        }
                    }
                }
                status_status_result = true;
                // Requires a license level above 0 and a status other than -1 or -2; otherwise
                // every unit is reported with reason -1.
                if(dsStatus!=null && dsStatus[0]>0 && dsStatus[1]!=-1 &&dsStatus[1]!=-2)
                {
                	ArrayList<SAFTEDevice> diskArray =  ToolLib.getSlotsBySafteUnit(safteUnit);
                	ArrayList<Disk> disks_phy = device.getDrivesBySafteUnit(safteUnit);
                	switch(action)
                	{
	                	case 0:
	                		// action 0 requires every slot to be populated and every disk to be
	                		// free or an enclosure spare.
	                		if(diskArray.size() != disks_phy.size())
	                		{
	                			status_status_result = false;
	                			break;
	                		}
	                		status_status_result = true;
	                	    for(int n = 0;n < disks_phy.size();n++)
	                		{
	                	    	Disk tempDisk = disks_phy.get(n);
	                	    	if(!(tempDisk.canCreateLd() || tempDisk.getSparePoolId()==1))
	                	    	{
	                	    		status_status_result = false;
	                	    		reason = -2;
	                	    		break;
	                	    	}
	                		}
	                	    break;
	                	case 1:
	                		status_status_result = true;	                		
	                	    for(int m = 0;m < disks_phy.size();m++)
	                		{
	                	    	Disk tempDisk = disks_phy.get(m);
	                			if(!(tempDisk.canCreateLd() || tempDisk.getSparePoolId()==1 ))
	                			{
	                				status_status_result = false;
	                				reason = -3;
	                				break;
	                			}
	                		}
	                		break;
	                	case 2:
	                		status_status_result = false;
	                		for(int k = 0;k < disks_phy.size();k++)
	                		{
	                			if(disks_phy.get(k).canCreateLd())
	                			{
	                				status_status_result = true;
	                				break;
	                			}
	                		}
	                		if(!status_status_result)
	                		{
	                			reason = -4;
	                		}
	                		break;
	                	case 3:
	                	    int diskSlotNums = diskArray.size();
	                		int freeSpaceNums = 0;
	                	    for(int n = 0;n < disks_phy.size();n++)
	                		{
	                	    	Disk tempDisk = disks_phy.get(n);
	                	    	if(tempDisk.canCreateLd())
	                	    	{
	                	    		freeSpaceNums++;
	                	    	}
	                		}
	                	    status_status_result = true;
	                	    // Fewer free disks than half the slots sets reason -5 but keeps the
	                	    // unit usable.
	                	    if(freeSpaceNums < (diskSlotNums/2))
	                	    {
	                		    reason = -5;
	                	    }
	                		break;
	                	case 4:
	                		status_status_result = true;
	              	}	                	
                }
                else{
                    status_status_result=false;
                    reason=-1;
                }
                Object [] oneUnit = new Object[2];
                oneUnit[0] = safteUnit;
                if(status_status_result){
                	oneUnit[1] = new Integer(0);
                }else{
                	oneUnit[1] = new Integer(reason);
                }
                SAFTEUnitStatus.add(oneUnit);
            }
        }
        log.debug("getSafteUnitsForCreateExpandPoolWithStatus " + SAFTEUnitStatus);
        return SAFTEUnitStatus;
    }
	
	public static ArrayList<SAFTEUnit> getSafteUnitsForCreateExpandPool(Device device, int action){
		ArrayList<SAFTEUnit> SAFTEUnits =new ArrayList<SAFTEUnit>();
		// Keeps only units whose status is 0.
		ArrayList<Object[]> SAFTEUnitStatus = getSafteUnitsForCreateExpandPoolWithStatus(device, action);
		if(SAFTEUnitStatus == null)
		{
			return SAFTEUnits;	
		}
		for(int k = 0;k < SAFTEUnitStatus.size();k++){
			Object [] oneUnit = SAFTEUnitStatus.get(k);
			int status = ((Integer)oneUnit[1]).intValue();
			if(status == 0){
				SAFTEUnits.add((SAFTEUnit)oneUnit[0]);
			}
		}
		return SAFTEUnits;
	}
	/**get a array list which has all slots of one SAFTEUnit.
	 * @param safteUnit SAFTEUnit
	 * @return slot Array List*/
	public static ArrayList<SAFTEDevice> getSlotsBySafteUnit(SAFTEUnit safteUnit)
	{
		ArrayList<SAFTEDevice> diskSlots = new ArrayList<SAFTEDevice>();
        if(safteUnit == null || safteUnit.device == null)
        {
        	return diskSlots;
        }
        Device device = safteUnit.device;
        // The unit's slot list is looked up in a snapshot copy of the device map.
        HashMap<SAFTEUnit,CopyOnWriteArrayList<SAFTEDevice>> safteDevices = new HashMap<SAFTEUnit,CopyOnWriteArrayList<SAFTEDevice>>(device.SAFTEDevices);
        CopyOnWriteArrayList<SAFTEDevice> slots = safteDevices.get(safteUnit);
        if(slots != null)
        {
        	 for(int i = 0;i < slots.size();i++)
             {
             	SAFTEDevice s = slots.get(i);
             	// Only entries with typeCode 17 are returned as disk slots.
             	if(s.typeCode == 17)
             	{
             		diskSlots.add(s);
             	}
             }
        }
        return diskSlots;
	}

	/**put a SAFTEUnit array list into a HashMap by device.
	 * @param units SAFTEUnit array list
	 * @return device<->SAFTEUnit array list object list*/
	public static HashMap<Device,ArrayList<SAFTEUnit>> splitSafteUnitsByDevice(ArrayList<SAFTEUnit> units)
	{
		HashMap<Device,ArrayList<SAFTEUnit>> disks = new HashMap<Device,ArrayList<SAFTEUnit>>();
		for(SAFTEUnit s:units)
        {
             Device d = s.device;
             ArrayList<SAFTEUnit> devDisks = disks.get(d);
             if(devDisks == null)
             {
            	 devDisks = new ArrayList<SAFTEUnit>();
             }
             devDisks.add(s);
             // Units keep their input order within each device's list.
             disks.put(d, devDisks);
        }
		return disks;
	}
	
	/**get a maximum size disk from an Array list.
	 * @param disks disk list
	 * @return biggest good disk in Array list*/
	public static Disk getMaxSizeDisk(ArrayList<Disk> disks)
	{
		Disk biggestDisk = null;
		long max = 0;
		// Only good disks count. Ties keep the earlier disk, and the result is null when no good
		// disk has a size above 0.
		for(int j= 0;j<disks.size();j++)
		{
			Disk d = disks.get(j);
			if(d.isGood())
			{
				if(d.getDiskSize()>max)
				{
					biggestDisk = d;
					max = biggestDisk.getDiskSize();
				}
			}
		}
		return biggestDisk;	   		
	}
	
	/**get enclousre spare num which in a SAFTEUnit*/
	public static int getEncSpareCountBySafteUnit(SAFTEUnit safteUnit)
	{
    	int encSpareCount = 0;
    	ArrayList<Disk> disks = safteUnit.device.getDrivesBySafteUnit(safteUnit);
    	for(int j = 0;j< disks.size();j++)
    	{
  		   // Spare pool id 1 marks an enclosure spare, matching the checks elsewhere in this
  		   // class.
  		   if(disks.get(j).getSparePoolId() == 1)//encloure Spare disk
  		   {
  			   encSpareCount++;
  		   }
    	}
    	return encSpareCount;
	}
	/**according to a list, you will get a disk group which has disks you want.
	 * @param channels channels arraylist
	 * @param scsiID scsiID arraylist
	 * @SAFTEUnit SAFTEUnit object. In this SAFTEUnit,it has the disks you want.
	 * @return disk list*/
  	public static ArrayList<Disk> getLdSettingDisks(ArrayList<Integer> channels,ArrayList<Integer> scsiID,SAFTEUnit safteUnit)
  	{
  		ArrayList<Disk> disks = new ArrayList<Disk>();
  		ArrayList <Disk> devDisks = safteUnit.device.getDrivesBySafteUnit(safteUnit);
  		// channels and scsiID are read as parallel lists, and scsiID must be at least as long. The
  		// first matching disk is taken per pair, and pairs with no match are skipped, so the
  		// result can be shorter.
  		for(int a = 0;a< channels.size();a++)
  		{
  			int channel = channels.get(a).intValue();
  			int id = scsiID.get(a).intValue();
  			for(int i= 0;i < devDisks.size();i++)
  			{
  				Disk disk = devDisks.get(i);
  				if (disk.getPhysicalChannelNumber() == channel && disk.getScsiID() == id)//the disk you want
  				{
  					disks.add(disk);
  					break;
  				}
  			}
  		}
  		return disks;
  	}
  	
	/**Get a disk group to create or expand pool.
	 * @param layout 
	 * @param safteUnits selection encldsures
	 * @param lun_Type lun type
	 * @param useSpare whether use spare
	 * @param policy
	 * @return a disk group; the first element holds the spare disks*/
  	@SuppressWarnings("unchecked")
	public static Vector<ArrayList<Disk>> getDiskGroupBySafteUnits(int layout,ArrayList<SAFTEUnit> safteUnits,int lun_Type,boolean useSpare,int policy)
	{
		// Index 0 always holds the enclosure spare list, even when empty; disk groups follow from
		// index 1.
		Vector <ArrayList<Disk>> diskGroups = new Vector <ArrayList<Disk>>();
		ArrayList<Disk> spareDisks = new ArrayList<Disk>();		
		// A lun_Type of zero or below returns an empty vector, with no spare list at index 0.
		if(safteUnits == null || safteUnits.size() == 0 || (!(lun_Type >0)))
		{
			return diskGroups;
		}
		Device controler = safteUnits.get(0).device; 
		
		diskGroups.add(spareDisks);
		
		int reservedSpare = 0;
		if(useSpare)
		{
			reservedSpare = 1;
		}
		
		int restLunType = lun_Type;
		// HashMap iteration order of devices is not the order of the caller's list, which is why
		// the groups are reordered at the end.
		HashMap<Device,ArrayList<SAFTEUnit>> safteUnitMap = splitSafteUnitsByDevice(safteUnits);
		for(Iterator<Device> iter = safteUnitMap.keySet().iterator();iter.hasNext();)//for each device of the selected enclosures.
		{
			int encSpareCount = 0;
			// Layouts 1 and 2 never reserve an enclosure spare. Other layouts reserve one per
			// device only when useSpare is set, though policy 3 may override this per enclosure.
			if(layout == 1 || layout == 2)//layout 1 and 2 no spare.
			{
				encSpareCount = 0;
			}
			else
			{
				if(useSpare)
				{
					encSpareCount = 1;
				}
			}
			int n_lun_type = lun_Type;
			Device device = iter.next();
			ArrayList<SAFTEUnit> safteUnitsByDevice = safteUnitMap.get(device);
			SAFTEUnit raidSaftUnit = null;
			ArrayList<SAFTEUnit> normalSaftUnits = new ArrayList<SAFTEUnit>();
			for(int k = 0;k < safteUnitsByDevice.size();k++)
			{
				SAFTEUnit s = safteUnitsByDevice.get(k);
				boolean isRaidSafteUnit = device.isRaidSafteUnit(s);
				if(isRaidSafteUnit)
				{
					raidSaftUnit = s;
				}
				else
				{
					normalSaftUnits.add(s);
				}
			}
			// A RAID enclosure selected alone is split into n_lun_type groups. If it is selected
			// together with expansion enclosures, every unit of that device goes through the
			// per-enclosure path below instead.
			if(raidSaftUnit!=null && normalSaftUnits.size()==0)
			{
				ArrayList<Disk> disks = raidSaftUnit.device.getDrivesForCreateLdBySafteUnit(raidSaftUnit);
				
				ArrayList<SAFTEDevice> diskArray =  ToolLib.getSlotsBySafteUnit(raidSaftUnit);
				
				int slotNum = 0;
				int n_slotNum = 0;
				switch(policy)
				{
					case 3:
						// Policy 3 applies only when fewer free disks than slots exist. Example:
						// 16 slots, 10 free disks, no enclosure spare yet and an existing logical
						// drive gives encSpareCount 1, so slotNum = 16/2 - 1 = 7 in a single
						// group.
						if(disks.size() < diskArray.size())
						{
							if(getEncSpareCountBySafteUnit(raidSaftUnit) > 0)
							{
								encSpareCount = 0;
							}
							else if(device.getLogicalDrivesBySafteUnit(raidSaftUnit).size() > 0)
							{
								encSpareCount = 1;
							}
							else
							{
								encSpareCount = 0;
							}
							slotNum = diskArray.size() / 2 - encSpareCount;
							n_lun_type = 1;
							n_slotNum = slotNum/n_lun_type;
						}
						break;
					default:
						break;			
				}
				
				// Without policy 3, all free disks except the reserved spares are shared out.
				// Example: 11 free disks, 1 spare, lun_Type 3 gives slotNum 10 and n_slotNum 3.
				if(slotNum == 0)
				{
					slotNum = disks.size()-encSpareCount ;
					n_slotNum = slotNum/n_lun_type;
				}

				// Example: n_slotNum 3 becomes 2. everyLun_mod is then computed from the reduced
				// count, 10 - 2*3 = 4.
				if(layout == 3 && n_slotNum % 2!= 0)//layout 3 needs an even member count.
				{
					n_slotNum = 2*(n_slotNum/2);
				}
				
				int minDiskNum = LogicalDrive.getMinMemberCntByRaidLv(layout);
				// Too few members for the layout means this device contributes no group.
				if(n_slotNum < minDiskNum)
				{
					continue;
				}
				int everyLun_mod = 0;
				// Disks left over after an even split. They are handed out one per group in order,
				// or in pairs for layout 3, so earlier groups may be larger. With the numbers
				// above, the first two groups get 4 disks and the third gets 2.
				everyLun_mod = slotNum - n_slotNum*n_lun_type;
				
				// Spares are taken before the members, and they are always the largest good disks.
				for(int j = 0;j < encSpareCount;j++) //create enclosure spares
				{
					Disk d = getMaxSizeDisk(disks);
					disks.remove(d);
					spareDisks.add(d);
				}
				
				device = raidSaftUnit.device;
				for(int i = 0;i< n_lun_type;i++)
				{
					ArrayList<Disk> raidDisks = new ArrayList<Disk>();
					for(int j = 0;j< n_slotNum;)
					{
						Disk d = getMaxSizeDisk(disks);
						disks.remove(d);
						raidDisks.add(d);
						j++;
					}
					
					if(everyLun_mod>0)
					{
						if(layout != 3)
						{
							if(disks.size()>=1)
							{
								Disk d = getMaxSizeDisk(disks);
								disks.remove(d);
								raidDisks.add(d);
								everyLun_mod--;
							}
						}
						else
						{
							if(everyLun_mod>=2 && disks.size()>=2)
							{
								Disk d = getMaxSizeDisk(disks);
								disks.remove(d);
								raidDisks.add(d);
								
								Disk d1 = getMaxSizeDisk(disks);
								disks.remove(d1);
								raidDisks.add(d1);
								everyLun_mod= everyLun_mod-2;
							}
						}
					}
					
					// Groups whose computed logical-drive size is 0 are dropped rather than
					// returned.
					if(LogicalDrive.getLdMaxSizeByMemberDisks(layout, raidDisks,0)!=0)
					{
						diskGroups.add(raidDisks);
					}
				}
			}
			else if(raidSaftUnit!=null)
			{
				// The RAID unit is treated like any expansion enclosure here.
				normalSaftUnits = safteUnitsByDevice;
			}
			
			for(int i = 0;i < normalSaftUnits.size();i++)
			{
				SAFTEUnit s = normalSaftUnits.get(i);
				ArrayList<Disk> disks = s.device.getDrivesForCreateLdBySafteUnit(s);
				ArrayList<SAFTEDevice> diskArray =  ToolLib.getSlotsBySafteUnit(s);
				int slotNum = 0;
				switch(policy)
				{
				case 3:
					// encSpareCount set here is declared per device, so it carries over to the
					// next enclosure of the same device.
					if(disks.size() < diskArray.size())
					{
						if(getEncSpareCountBySafteUnit(s) > 0)
						{
							encSpareCount = 0;
						}
						else if(device.getLogicalDrivesBySafteUnit(s).size() > 0)
						{
							encSpareCount = 1;
						}
						else
						{
							encSpareCount = 0;
						}
						slotNum = diskArray.size() / 2 - encSpareCount;
						n_lun_type = 1;
					}
					break;
				default:
					break;			
				}
				
				if(slotNum == 0)
				{
					slotNum = disks.size()-encSpareCount ;
				}
				
				if(layout == 3 && slotNum % 2!= 0)//layout 3 needs an even member count.
				{
					slotNum = 2*(slotNum/2);
				}
				
				int minDiskNum = LogicalDrive.getMinMemberCntByRaidLv(layout);
				
				if(slotNum < minDiskNum)
				{
					continue;
				}
				ArrayList<Disk> raidDisks = new ArrayList<Disk>();
				for(int j = 0;j < encSpareCount;j++) //create enclosure spares
				{
					
					Disk d = getMaxSizeDisk(disks);
					disks.remove(d);
					spareDisks.add(d);
				}
				
				// Members are taken largest first from the disks left after the spares.
				for(int u = 0;u < slotNum;u++)
				{
					Disk d = getMaxSizeDisk(disks);
					disks.remove(d);
					raidDisks.add(d);
				}
				
				if(LogicalDrive.getLdMaxSizeByMemberDisks(layout, raidDisks,0)!=0)
				{
					diskGroups.add(raidDisks);
				}
			}
			
		}
		// Rebuilds the vector with the spare list first, then all groups of the first enclosure's
		// device, then the groups of each remaining device, taken in order of the first group
		// still left.
		Vector<ArrayList<Disk>> diskGroup_ARRAY = new Vector<ArrayList<Disk>>();
		
		ArrayList<Disk> spare = diskGroups.get(0);
		diskGroup_ARRAY.add(spare);
		diskGroups.remove(spare);
		Disk fd = null;
		Device device = controler;
		// keep the groups of one device together, starting with the device of the first enclosure
		while(true)
		{
			for(int i = 0;i < diskGroups.size();i++)
			{
				ArrayList<Disk> group = diskGroups.get(i);
				fd = group.get(0);
				Device d = fd.device;
				if(d.equals(device))
				{
					diskGroup_ARRAY.add(group);
					diskGroups.remove(group);
					i = 0;
				}
			}
			// The outer loop repeats until every group has been moved, picking the next device
			// from the first remaining group.
			if(diskGroups.size()>0)
			{
				device = diskGroups.get(0).get(0).device;
			}
			if(diskGroups.size()==0)
			{
				break;
			}
		}
		return diskGroup_ARRAY;
	}
	
	/**according to the enclosures and lun type selected by user,get the capacity of all the disks will be.
	 * @param layout 
	 * @param EncSelections selected enclosures
	 * @param lun_Type lunType
	 * @param useSpare whether use spare
	 * @return capacity*/
	@SuppressWarnings("unchecked")
	public static long getPoolEvaluateSizeBySafteUnits(int layout,ArrayList<SAFTEUnit> EncSelections,int lun_Type,boolean useSpare)
	{
		if(EncSelections == null || EncSelections.size() == 0 || (!(lun_Type >0)))
		{
			return 0;
		}
		
		long totalcap = 0;
		// The loop runs over a copy because units are removed from the caller's list inside it;
		// this removal changes the list the caller passed in.
		ArrayList<SAFTEUnit> EncSelections_deep_copy = new ArrayList<SAFTEUnit>(EncSelections);
		for(int i = 0;i < EncSelections_deep_copy.size();i++)
		{
			SAFTEUnit s = EncSelections_deep_copy.get(i);
			// Enclosures that already hold logical drives count with their existing size and are
			// left out of the new grouping. Repeated removal of the same unit has no further
			// effect.
			ArrayList<LogicalDrive> lds = s.device.getLogicalDrivesBySafteUnit(s);
			for(int l = 0;l < lds.size();l++)
			{
				LogicalDrive ld = lds.get(l);
				totalcap = totalcap + ld.getSize();
				EncSelections.remove(s);
			}
		}
		
		// The estimate always uses policy 3.
		Vector <ArrayList<Disk>> diskGroups = getDiskGroupBySafteUnits(layout,EncSelections,lun_Type,useSpare,3);
		if(diskGroups!=null)
		{
			// Starts at 1 to skip the spare list.
			for(int i = 1;i < diskGroups.size();i++)
			{
				ArrayList<Disk> disks = diskGroups.get(i);
				if(disks!=null)
				{
					if(LogicalDrive.getLdMaxSizeByMemberDisks(layout,disks,0)==0)
					{
						continue;
					}
					
					totalcap = totalcap + LogicalDrive.getLdMaxSizeByMemberDisks(layout,disks,0);				
				}
			}	
		}
		return totalcap;
	}
	
	/**according to the enclosures and lun type selected by user,get the capacity of each disk group will be.
	 * @param layout 
	 * @param EncSelections selected enclosures
	 * @param lun_Type lunType
	 * @param useSpare whether use spare
	 * @return info of each disk group*/
	@SuppressWarnings("unchecked")
	public static Vector getPoolElementEvaluateSizeBySafteUnits(int layout,ArrayList<SAFTEUnit> EncSelections,int lun_Type,boolean useSpare)
	{
		Vector<Vector> diskGroupsInfo = new Vector<Vector>();
		if(EncSelections == null || EncSelections.size() == 0 || (!(lun_Type >0)))
		{
			return diskGroupsInfo;
		}
		
		long totalcap = 0;
		// The same removal from the caller's list as in getPoolEvaluateSizeBySafteUnits applies
		// here.
		ArrayList<SAFTEUnit> EncSelections_deep_copy = new ArrayList<SAFTEUnit>(EncSelections);
		for(int i = 0;i < EncSelections_deep_copy.size();i++)
		{
			SAFTEUnit s = EncSelections_deep_copy.get(i);
			ArrayList<LogicalDrive> lds = s.device.getLogicalDrivesBySafteUnit(s);
			for(int l = 0;l < lds.size();l++)
			{
				LogicalDrive ld = lds.get(l);
				totalcap = totalcap + ld.getSize();
				EncSelections.remove(s);
			}
		}
		
		Vector <ArrayList<Disk>> diskGroups = getDiskGroupBySafteUnits(layout,EncSelections,lun_Type,useSpare,3);
		
		if(diskGroups!=null && diskGroups.size()>0)
		{
			for(int i = 1;i < diskGroups.size();i++)
			{
				ArrayList<Disk> disks = diskGroups.get(i);
				if(disks!=null)
				{
					if(LogicalDrive.getLdMaxSizeByMemberDisks(layout,disks,0)==0)
					{
						continue;
					}				
					totalcap = totalcap + LogicalDrive.getLdMaxSizeByMemberDisks(layout,disks,0);
					Disk disk = disks.get(0);
					Device device=disk.device;
					// size holds the running total at this group, including existing logical-drive
					// capacity, not this group's size alone.
					long size = totalcap;
					int span = 1;
					String enc = getJbodStrByDisk(disk);
					String poolname = device.getModelName();
					String ctrlName = device.getControllerName();
					String wwn = Long.toHexString(device.uid);
					wwn = wwn.toUpperCase();
					// Row order: pool name, controller, WWN (uppercase hex of uid), enclosure,
					// size, RAID level, disk type, span.
					Vector groupInfo = new Vector(Arrays.asList(poolname,ctrlName,wwn,enc,size,getRaidLevelString(layout),Disk.getTypeString(disk.getType()),String.valueOf(span)));
					diskGroupsInfo.add(groupInfo);
				}
			}	
		}
		
		return diskGroupsInfo;
	}
	/**Get a group string about RAID enclosures
	 *@param disk (one of raid disk in diskgroup )
	 *@return jbod string*/
	public static String getJbodStrByDisk(Disk disk)
	{
		String temp = "N/A";
		SAFTEUnit safteUnit = disk.device.getSAFTEUnitByDisk(disk);
		if(safteUnit!=null)
		{
			boolean raidSafteUnit = safteUnit.device.isRaidSafteUnit(safteUnit);
			if(!raidSafteUnit)
			{
				// Disks in the RAID enclosure itself, or without a unit, report "N/A".
				temp = String.valueOf(safteUnit.enclosureID);
			}
		}
		return temp;
	}
	
	public static int getDeviceNextLdAssignment(Device device){
		if(device == null){
			return 0;
		}
		
		int master = 0;
		int slave = 0;
		ArrayList<LogicalDrive> lds = new ArrayList<LogicalDrive>(device.dataManager.getEIObjects(12));
		for(int i = 0;i < lds.size();i++){
			LogicalDrive ld = lds.get(i);
			if(ld.getAssignController() == 0){
				master ++ ;
			}else{
				slave ++ ;
			}
		}
		
		// A tie goes to controller 0.
		if(master<=slave){
			return 0;
		}else{
			return 1;
		}
	}
	
	public static Vector getLicenseInfo(Device dev,boolean hasLabel)
	{
		Vector ret = new Vector();
		String status = ""; 
		String label1 = "";
		String label2 = "";
		if(hasLabel)
		{
			label1 = IFTParameter.getProperty("dialog_Lab_Status");
			label2 = IFTParameter.getProperty("dialog_Lab_RemainingDay");
		}
		

		if(dev.supportSnapshot && dev.isSupportNewLicenseType())
		{
			// Throws if the license map has no VirtualVolumeSupportLevel entry.
			int tp = (Integer)dev.dataManager.getEIObjectsInMap(24).get("VirtualVolumeSupportLevel");
			int ds = 0;
			try
			{
				// On failure ds stays 0 and the remaining-days label reads "Never".
				ds = dev.getDataServiceStatusByLicenseType("DataServicesSupportLevel")[1];
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			status       = status + "Snapshot";
			// Keys are appended to the localized labels when hasLabel is set; otherwise they are
			// used as they stand.
			label1       = label1 + (tp == 0? "LicenseStatus_NotInstalled" : "LicenseStatus_Installed");
			if(tp == 0)
				label2       = label2 + "NotAvailable";
			else if(ds == 0)
				label2       = label2 + "Never";	
			else if(ds == 65534)
				label2       = label2 + "Expired";
			else if(ds == 65535)
				label2       = label2 + "NotAvailable";
			else
				label2       = label2 + ds + "Days"; 
		}
		ret.add(label1);
		ret.add(label2);

		return ret;
	}
	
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
		
	

	public static void checkPoolAndAssignLD(MainFrame frame)
	{
		ArrayList poolBrokenFillDevList = null;
		SAS pool = null;
		VSMDeviceMgr vsmdm = null;
		// Copying the values means the loop runs over a snapshot of the device managers.
		ArrayList devMgrList = new ArrayList(frame.deviceMgrList.values());
		ArrayList list = null;
		
		for(Iterator devmgritr=devMgrList.iterator();devmgritr.hasNext();)
		{
			vsmdm = (VSMDeviceMgr)devmgritr.next();
			// object type 20: pools (SAS)
			list = new ArrayList(vsmdm.getDevice().dataManager.getEIObjects(20));
			for(Iterator sasitr=list.iterator();sasitr.hasNext();)
			{
				pool = (SAS)sasitr.next();				
				// Pools in tiered or pool migration are skipped, so their media extents are not
				// touched here.
				if(pool.isDataTieredMigrationInProgress() || pool.isPoolInMigration()){ continue;}
				ArrayList brokenMediaList = pool.getBelongMediaExtent();
				poolBrokenFillDevList = new ArrayList();
				SASMediaExtent me = null;
				for(Iterator meItr=brokenMediaList.iterator();meItr.hasNext();)
				{
					me = (SASMediaExtent)meItr.next();
					// Only offline media extents count toward rebuilding the pool.
					if(me.isOnline()){continue;}
					LogicalDrive ld = me.device.getLDObject(me.getLdLvId());
					// If the LD is not on the media extent's device, an online LD for the same
					// extent is looked up across all devices instead. Fatally failed LDs are never
					// added.
					if(ld==null)
					{
						LogicalDrive tempLD = ToolLib.getOnlineLDByMediaExtent(frame, me);
						if(tempLD != null && !tempLD.isFatalFail())
						{
							poolBrokenFillDevList.add(tempLD);
						}
						continue;
					}					
					if(!ld.isFatalFail())
					{
						poolBrokenFillDevList.add(ld);	
					}					
				}		
				
				log.debug("checkPoolAndAssignLD, remoteLds "+poolBrokenFillDevList);
				
				// The scale check runs only when the list can be added to the pool. When either
				// check fails, no LD is assigned.
				if(ToolLib.canDevListAddToExistPool(frame, pool.device, poolBrokenFillDevList) && ToolLib.checkScaleOfDevRecoverBrokenPool(pool, poolBrokenFillDevList))
				{
					for(Iterator uaitr=poolBrokenFillDevList.iterator();uaitr.hasNext();)
					{
						LogicalDrive lDorig = (LogicalDrive)uaitr.next();
						int assignedCtlrUID_local =0;
						int assignedCtlrUID = 0;
						
						// The controller uid is assigned inside this log call's string, so the
						// query always runs. Removing or moving the log line would leave
						// assignedCtlrUID at 0 and send every LD down the "not assigned" branch.
						log.debug("LD "+lDorig.getIdString()+" assignment " 
								+(assignedCtlrUID = lDorig.device.getLDAssignedCtlrUid(lDorig.getLogicalDriveID(), assignedCtlrUID_local)));
						
						if(assignedCtlrUID!=0) 
						{								
							// An LD already assigned to the pool's own device is left alone. Only
							// LDs assigned elsewhere are un-assigned and then re-assigned.
							if(assignedCtlrUID!=pool.device.uid)
							{
								try
								{
									log.debug("LD "+lDorig.getIdString()+" un-assign ");
									ToolLib.unAssignLd(frame, lDorig);
									
									// wait until the pool shows up again on the LD's device
									int timeout = 300*1000;
									while(timeout>0)
									{	
										try
										{	
											lDorig.device.refreshAllSASs();	
											
											log.debug("polling sas comes back, timeout "+timeout);
											
											if(lDorig.device.getSASObject(pool.getSASUid())!=null)
											{
												break;
											}
											try{Thread.sleep(20000);}catch(Exception e){}
									   }
									   catch(Exception e)
									   {
										   log.debug("polling sas fail ", e);
									   }
									   finally
									   {
										   // The budget is reduced in finally, so a failed refresh
										   // also uses up 20 s. 300000 / 20000 gives at most 15
										   // polls.
										   timeout-=(20*1000);
									   }
									}
									
									log.debug("LD  "+lDorig.getIdString()+" assigned, re-assign remote "+pool.device.uid);
									
									// Reassignment runs even if the 300 s wait ran out without the
									// pool reappearing.
									ToolLib.assignLdToRemote(frame, pool.device, lDorig.device, lDorig,true);		
								}
								catch(Exception e)
								{
									log.debug("Un-assign/re-assign LD "+lDorig.getIdString()+" failed ", e);
								}
							}
						}
						else
						{
							try
							{
								log.debug("Device ID:"+lDorig.device.uid+",LD "+lDorig.getIdString()+" not assigned, assign remote "+pool.device.uid);
								ToolLib.assignLdToRemote(frame, pool.device, lDorig.device, lDorig,true);
							}
							catch(Exception e)
							{
								log.debug("assign LD "+lDorig.getIdString()+" not assigned, assign remote "+pool.device.uid);
							}
						}				
					}
				}				
				else
				{
					log.debug("can not recover the broken pool! minimum scale-out "+getScaleOfDevRecoverBrokenPool(pool, poolBrokenFillDevList));
				}
			}
		}
	}

	public static void checkAndReassignBrokenPair(MainFrame frame, SMP reassignSMP) throws AgentException, EIException
	{
		boolean needReassignPair = false;
		if(reassignSMP.destinationSMS!=null)
		{
			long affLogicalMediaId = reassignSMP.destinationSMS.getAffLogicalMediaId();
			BAT bat = ToolLib.getOnlineBATByMediaExtent(frame, affLogicalMediaId);
			ExtendedHostInfo extendedHostInfo = null;
			if(bat!=null && bat.device.uid!=reassignSMP.device.uid)
			{
				extendedHostInfo = bat.device.getMeHostInfo(reassignSMP.destinationSMS.getAffLogicalMediaId());				
				// The pair needs reassigning when the destination's BAT is on another device and
				// its host info is missing or points at a subsystem other than the SMP's device.
				if(extendedHostInfo==null || extendedHostInfo.getHI_subsystemUid()!=reassignSMP.device.uid)
				{
					needReassignPair = true;
				}
			}			
		}
		if(reassignSMP.destinationSMS==null||needReassignPair)
		{
			long crossDevSubsystemUid = ToolLib.getRemoteSubsystemUid(frame, reassignSMP);
			// A remote subsystem uid of 0 means none was found, so the target uid is used instead.
			if(crossDevSubsystemUid==0)
			{
				crossDevSubsystemUid = ToolLib.getTargetUid(frame, reassignSMP);
			}	
			VSMDeviceMgr remoteVsmdm = ToolLib.getDeviceMgrByUid(frame, (int)crossDevSubsystemUid);
			if(remoteVsmdm!=null)
			{
				Device targetDevice = null;		
				targetDevice = remoteVsmdm.getDevice();
				SMP owner3 = targetDevice.getSMPObject(reassignSMP.getSMPUid());
				if(owner3==null)
				{
					// If the target device does not know this SMP, nothing is changed.
					return;
				}
				if(owner3.device.uid!=reassignSMP.device.uid)
				{
					SMS destinationSMS3 = owner3.getDestSMS();
					BAT domainBAT26 = null;
					if(destinationSMS3!=null)
					{
						domainBAT26 = ToolLib.getBAT(frame, destinationSMS3.getAffLogicalMediaId());
					}
					if(domainBAT26!=null)
						domainBAT26.getOwnSAS();
					
					ToolLib.checkPoolAndAssignLD(frame);
				}
				Device srcDevice = null;
				srcDevice = reassignSMP.device;		
				
				boolean supportMEIR = targetDevice.supportMediaExtentAccess;
				boolean supportMEIL = srcDevice.supportMediaExtentAccess;
				
				// Both devices must support media extent access. Otherwise the method ends without
				// changes.
				if(supportMEIR && supportMEIL)
				{			
					targetDevice.initAllMediaExtentId();
					// object type 42: media extent identifiers
					ArrayList eiObjects = targetDevice.dataManager.getEIObjects(42);
					// The remote destination SMS takes precedence over the local destination SMS
					// for choosing the domain BAT.
					BAT domainBAT = ToolLib.getBAT(frame, reassignSMP.remoteDstSMS!=null?reassignSMP.remoteDstSMS.getAffLogicalMediaId():reassignSMP.destinationSMS.getAffLogicalMediaId());
					BAT bForSCUid5 = domainBAT.getBelongBATForCreateSAS();
					for(Iterator meitre = eiObjects.iterator();meitre.hasNext();)
					{
						MediaExtentId meid = (MediaExtentId)meitre.next();
						log.debug("meId.getSubsystemUid() "+meid.getSubsystemUid());
						log.debug("meId.getMediaExtentVolumeId() "+meid.getMediaExtentVolumeId());
						if(meid.getMediaExtentVolumeId()==domainBAT.getBATUid())
						{
							// An identifier that is already assigned remotely is un-assigned
							// first, so the host info can then be pointed at the source device.
							if(targetDevice.isVVAssignedRemote(domainBAT.getBATUid()))
							{
								log.debug("Un-assign "+meid);
								try
								{
									targetDevice.unSetMediaExtendedHostInfo(meid.source);
								}
								catch(Exception e)
								{
									log.debug("unSetMediaExtendedHostInfo ", e);
								}
							}
							try
							{	
								// The host channel IP is passed only when the iSCSI check holds;
								// otherwise null is sent.
								targetDevice.setMediaExtendedHostInfo(meid.source, srcDevice.uid, 
										checkAssignForIscsi(srcDevice, targetDevice)?srcDevice.getHostChlIpAddress():null, null);
							}
							catch(Exception e)
							{
								log.debug("setMediaExtendedHostInfo ", e);
							}
						}
						if(meid.getMediaExtentVolumeId()==bForSCUid5.getBATUid())
						{
							if(targetDevice.isVVAssignedRemote(bForSCUid5.getBATUid()))
							{
								log.debug("Un-assign "+meid);
								try
								{
									targetDevice.unSetMediaExtendedHostInfo(meid.source);
								}
								catch(Exception e)
								{
									log.debug("unSetMediaExtendedHostInfo ", e);
								}
							}
							try
							{	
								targetDevice.setMediaExtendedHostInfo(meid.source, srcDevice.uid, 
										checkAssignForIscsi(srcDevice, targetDevice)?srcDevice.getHostChlIpAddress():null, null);
							}
							catch(Exception e)
							{
								log.debug("setMediaExtendedHostInfo ", e);
							}
						}
					}
						
					// poll until the source SMP has a destination SMS
					int timeout = 300*1000;
					while(timeout>0)
					{
						try
						{
							srcDevice.updateSMP(reassignSMP);	
							srcDevice.initAllSMSAndSMP();	
							// object types 32: SMP, 31: SMS
							log.debug("srcDevice: "+srcDevice.uid+",SMP: "+(new ArrayList(srcDevice.dataManager.getEIObjects(32))));
							log.debug("srcDevice: "+srcDevice.uid+",SMS: "+(new ArrayList(srcDevice.dataManager.getEIObjects(31))));
							log.debug("smp targetSMS "+reassignSMP.getDstSMSIdString());	
							Thread.sleep(10000);
					   }
					   catch(Exception e)
					   {
						   log.debug("update SMP ", e);
					   }
						finally
						{
							// The budget is reduced before the uid check. The loop stops as soon
							// as a destination SMS uid is non-zero, or after 30 polls of 10 s,
							// with no failure reported.
							timeout-=(10*1000);
						}
						if(reassignSMP.getDstSMSUid()==0)
						{
							continue;
						}
						break;
					}
					
					log.debug("Polling SMP "+reassignSMP);
					// The cross-subsystem attribute is set only when source and target are
					// different devices.
					if(srcDevice.uid!=targetDevice.uid)
					{	
						// attribute 21: cross-subsystem SMP
						reassignSMP.setAttribute(dataServiceCode.virtualObjAttribute[21], 
								String.valueOf(targetDevice.uid));
					}		
					return;
				}
				
			}
		}		
	}
	
	public static int reverseAssignBrokenPair(MainFrame frame, SMP reassignSMP)
	{
		int retcode = 0;
		// Runs only for a pair with no destination SMS. A missing remote manager or SMP returns 0.
		if(reassignSMP.destinationSMS==null)
		{
			VSMDeviceMgr remoteVsmdm = ToolLib.getDeviceMgrByUid(frame, (int)ToolLib.getRemoteSubsystemUid(frame, reassignSMP));
			if(remoteVsmdm!=null)
			{
				Device targetDevice = null;		
				targetDevice = remoteVsmdm.getDevice();
				SMP smp = targetDevice.getSMPObject(reassignSMP.getSMPUid());
				if(smp==null)
				{
					return retcode;
				}
				Device srcDevice = null;
				srcDevice = reassignSMP.device;
				long affectedLogMediaId4 = reassignSMP.sourceSMS.getAffLogicalMediaId();
				ToolLib.getBAT(frame, affectedLogMediaId4);
				
				// Assignment happens only when un-assigning returned 0. Its result becomes the
				// return code unless the polling below fails.
				if(unAssignVV(frame, targetDevice, srcDevice, reassignSMP.sourceSMS.getAffLogicalMediaId(),true, true)==0)
				{
					retcode = assignVVAndSCToRemote(targetDevice, srcDevice, reassignSMP.sourceSMS.getAffLogicalMediaId(), 0);
				}
						
				int timeout = 300*1000;
				while(timeout>0)
				{			
					if(smp!=null&&smp.getSrcSMSUid()!=0&&smp.getDstSMSUid()!=0)
					{
						break;
					}
					try
					{	
						try{Thread.sleep(10000);}catch(Exception e){}
						
						targetDevice.updateSMP(smp);		
						
						log.debug("Polling SMP "+smp+", time "+timeout);
				   }
				   catch(Exception e)
				   {
					   log.debug("Polling SMP ", e);
				   }
					finally
					{
						timeout-=(10*1000);
					}
				}
				
				// -1 means the target-side SMP still lacked a source or destination SMS after 300
				// s.
				if(smp==null||smp.getSrcSMSUid()==0||smp.getDstSMSUid()==0)
				{
					log.debug("Target side SMP polling fail "+smp);
					return -1;
				}
				return retcode;
			}
		}
		return retcode;
	}

	public static int assignBATToRemote(Device remoteDevice, Device srcDevice, long sourceLDId, long batUid5) 
	{
		int retcode = 0;
		// A return of 0 does not mean an assignment was done. It is also returned for null or
		// identical devices, a missing BAT, no media extent access, or a BAT already assigned
		// remotely.
		if(remoteDevice==null || srcDevice==null)
		{
			return retcode;
		}
		log.debug("Device " +srcDevice.uid +" assign to "+remoteDevice.uid);
		Object oret1 = srcDevice.getBATObject(sourceLDId);
		BAT bat = null;
		if(oret1!=null){ bat = (BAT)oret1;}
		if(bat!=null && remoteDevice.uid!=srcDevice.uid)
		{
			if(remoteDevice.supportMediaExtentAccess && srcDevice.supportMediaExtentAccess)
			{
				if(!srcDevice.isVVAssignedRemote(bat.getBATUid()))					
				{
					try
					{
						srcDevice.initAllMediaExtentId();					
					}
					catch(Exception e)
					{
						log.debug("Init All MediaExtentId fail ", e);
					}
				}					
				else
				{
					return retcode;
				}					
				
				// object types 42: media extent identifiers, 20: SAS
				ArrayList eiObjects = srcDevice.dataManager.getEIObjects(42);
				log.debug("SASs "+(new ArrayList(bat.device.dataManager.getEIObjects(20))));
				long createSASFromBS = batUid5;
				// The uid is logged in upper-case hex, so 255 prints as FF.
				log.debug("SAS created by BAT "+Long.toHexString(createSASFromBS).toUpperCase());
				for(Iterator meitre = eiObjects.iterator();meitre.hasNext();)
				{
					MediaExtentId meid = (MediaExtentId)meitre.next();
					log.debug("meId.getSubsystemUid() "+meid.getSubsystemUid());
					log.debug("meId.getMediaExtentVolumeId() "+meid.getMediaExtentVolumeId());
					if(meid.getMediaExtentVolumeId()==bat.getBATUid())
					{
						try
						{					
							srcDevice.setMediaExtendedHostInfo(meid.source, remoteDevice.uid, 
									checkAssignForIscsi(remoteDevice, srcDevice)?remoteDevice.getHostChlIpAddress():null, null);
							log.debug("Set Media Extent host info command successfully .");
						}
						catch(Exception e)
						{
							log.debug("Assign VV failed ", e);
						}
					}
				}
				
				int timeout = 300*1000;
				SAS sas = null;
				RemoteMediaExtent remoteMedia = null;
				while(timeout>0)
				{
					// && binds tighter than ||. With a SAS uid, the loop waits for that SAS to be
					// online and the remote media extent. With uid 0, it waits only for the remote
					// media extent.
					if((createSASFromBS!=0 && sas!=null&&sas.isOnline()&& 
							(remoteMedia=remoteDevice.getRemoteMeByAffId(sourceLDId))!=null)||
							createSASFromBS==0&&(remoteMedia=remoteDevice.getRemoteMeByAffId(sourceLDId))!=null)
					{
						break;
					}
					try
					{	
						try{Thread.sleep(10000);}catch(Exception e){}
						remoteDevice.initRemoteMediaExtents();
						
						log.debug("SAS created by BAT "+Long.toHexString(createSASFromBS).toUpperCase());
						if(createSASFromBS!=0)
						{
							remoteDevice.initAllSASs();	
							sas = (SAS)remoteDevice.getSASObject(createSASFromBS);	
						}						
						log.debug("Device "+remoteDevice.uid+", Polling SAS "+sas+", time "+timeout);
				   }
				   catch(Exception e)
				   {					   
					   log.debug("Device "+remoteDevice.uid+", Polling SAS ", e);
				   }
					finally
					{
						timeout-=(10*1000);
					}
				}
				
				// object types 42: media extent identifiers, 43: media extent host info, 41: media extents
				log.debug("Device: "+srcDevice.uid+", MEDIA_EXTENT_IDENTIFIER "+new ArrayList(srcDevice.dataManager.getEIObjects(42)));
				log.debug("Device: "+srcDevice.uid+", MEDIA_EXTENT_HOST_INFO "+new ArrayList(srcDevice.dataManager.getEIObjects(43)));
				log.debug("Device: "+remoteDevice.uid+", MEDIA_EXTENT "+new ArrayList(remoteDevice.dataManager.getEIObjects(41)));
				if(createSASFromBS!=0 && (sas==null||sas!=null&&!sas.isOnline()))
				{
					retcode = -1;
					log.debug("Polling sas failed, ret "+retcode);
				}
				// If both checks fail, -2 is returned because it is assigned last.
				if(remoteMedia==null)
				{
					retcode = -2;
					log.debug("Polling rVV failed, ret "+retcode);
				}					
				return retcode;
			}
		}
		return retcode;
	}
	
	public static int assignVVAndSCToRemote(Device remoteDevice, Device srcDevice, long sourceLDId, long batUid5) 
	{
		// Passing 0L for scBATUid makes the overload derive it from the BAT the SAS is created
		// from.
		return ToolLib.assignVVAndSCToRemote(remoteDevice, srcDevice, sourceLDId, 0l, batUid5);
	}
	
	public static int assignVVAndSCToRemote(Device remoteDevice, Device srcDevice, long sourceLDId, long scBATUid, long batUid5) 
	{
		int retcode = 0;
		if(remoteDevice==null || srcDevice==null)
		{
			return retcode;
		}
		log.debug("Device " +srcDevice.uid +" assign to "+remoteDevice.uid);
		Object oret1 = srcDevice.getBATObject(sourceLDId);
		BAT bat = null;
		if(oret1!=null){ bat = (BAT)oret1;}
		if(bat!=null && remoteDevice.uid!=srcDevice.uid)
		{
			if(remoteDevice.supportMediaExtentAccess && srcDevice.supportMediaExtentAccess)
			{
				if(!srcDevice.isVVAssignedRemote(bat.getBATUid()))					
				{
					try
					{
						srcDevice.initAllMediaExtentId();					
					}
					catch(Exception e)
					{
						log.debug("Init All MediaExtentId fail ", e);
					}
				}					
				else
				{
					return retcode;
				}										
				
				// object type 42: media extent identifiers
				ArrayList eiObjects = srcDevice.dataManager.getEIObjects(42);	
				long batForScUid = scBATUid;
				log.debug("batForScUid "+Long.toHexString(batForScUid).toUpperCase());
				// When neither the argument nor the BAT gives a uid, batForScUid stays 0.
				if(batForScUid==0)
				{
					// fall back to the BAT the SAS is created from
					BAT bForSCUid = bat.getBelongBATForCreateSAS();
					if(bForSCUid!=null)
					{
						batForScUid = bForSCUid.getBATUid();
					}
				}
				
				SAS bSAS = bat.getBelongSAS();
				
				// object type 20: SAS
				log.debug("SASs "+(new ArrayList(bat.device.dataManager.getEIObjects(20))));
				log.debug("belongSAS "+(bSAS));
				// A non-zero batUid5 overrides the uid of the SAS the BAT belongs to. With
				// neither, 0 is polled.
				long createSASFromBS = batUid5!=0?batUid5:(bSAS==null?0:bSAS.getSASUid());
				log.debug("SAS created by BAT "+createSASFromBS);
				for(Iterator meitre = eiObjects.iterator();meitre.hasNext();)
				{
					MediaExtentId meid = (MediaExtentId)meitre.next();
					log.debug("meId.getSubsystemUid() "+meid.getSubsystemUid());
					log.debug("meId.getMediaExtentVolumeId() "+meid.getMediaExtentVolumeId());
					// Host info is set for identifiers of the BAT itself and of the BAT used for
					// SAS creation.
					if(meid.getMediaExtentVolumeId()==bat.getBATUid() || meid.getMediaExtentVolumeId()==batForScUid)
					{
						try
						{					
							srcDevice.setMediaExtendedHostInfo(meid.source, remoteDevice.uid, 
									checkAssignForIscsi(remoteDevice, srcDevice)?remoteDevice.getHostChlIpAddress():null, null);
							log.debug("Set Media Extent host info command successfully .");
						}
						catch(Exception e)
						{
							log.debug("Assign VV failed ", e);
						}
					}
				}
				
				int timeout = 300*1000;
				SAS sas = null;
				RemoteMediaExtent remoteMedia = null;
				RemoteMediaExtent remoteMediaForSC = null;
				while(timeout>0)
				{
					// Short-circuiting means the remote media extents are only looked up once the
					// SAS is online.
					if(sas!=null&&sas.isOnline()&& (remoteMedia=remoteDevice.getRemoteMeByAffId(sourceLDId))!=null 
							&&(remoteMediaForSC=remoteDevice.getRemoteMeByAffId(batForScUid))!=null)
					{
						break;
					}
					try
					{	
						try{Thread.sleep(10000);}catch(Exception e){}
						remoteDevice.initAllSASs();	
						remoteDevice.initRemoteMediaExtents();					
						log.debug("SAS created by BAT "+createSASFromBS);
						sas = (SAS)remoteDevice.getSASObject(createSASFromBS);										
						log.debug("Device "+remoteDevice.uid+", Polling SAS "+sas+", time "+timeout);
				   }
				   catch(Exception e)
				   {					   
					   log.debug("Device "+remoteDevice.uid+", Polling SAS ", e);
				   }
					finally
					{
						timeout-=(10*1000);
					}
				}
				
				// object types 42: media extent identifiers, 43: media extent host info, 41: media extents
				log.debug("Device: "+srcDevice.uid+", MEDIA_EXTENT_IDENTIFIER "+new ArrayList(srcDevice.dataManager.getEIObjects(42)));
				log.debug("Device: "+srcDevice.uid+", MEDIA_EXTENT_HOST_INFO "+new ArrayList(srcDevice.dataManager.getEIObjects(43)));
				log.debug("Device: "+remoteDevice.uid+", MEDIA_EXTENT "+new ArrayList(remoteDevice.dataManager.getEIObjects(41)));
				// Later checks overwrite earlier codes, so the result is -3 over -2 over -1 when
				// several fail.
				if(sas==null||sas!=null&&!sas.isOnline())
				{
					retcode = -1;
					log.debug("Polling sas failed, ret "+retcode);
				}
				if(remoteMedia==null)
				{
					retcode = -2;
					log.debug("Polling rVV failed, ret "+retcode);
				}		
				if(remoteMediaForSC==null)
				{
					retcode = -3;
					log.debug("Polling rBAT failed, ret "+retcode);
				}		
				return retcode;
			}
		}
		return retcode;
	}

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

	
	/**
	 * Collects up to nLun unmapped (channel, host ID, LUN) slots. Each entry holds channel, ID,
	 * LUN, and the LUN a second time when the device supports the new filter. Returns null, not an
	 * empty vector, when no slot is free. The device must have at least one host channel.
	 */
	public static Vector<ArrayList> getAvaiWildCardMaps(Device dev, int channelno, boolean host_media_mix, int nLun)
	{	   	
        Vector<ArrayList> FreeLuns = new Vector<ArrayList>();
        
        Channel[] cha = dev.getHostChannel();

        int scsiID = cha[0].getMaxSupportSCSIID();
        // The LUN range of the first host channel is used for every channel scanned.
        int lun = cha[0].getMaxSupportLun();
        
        int total = 0;
        for(int i = 0; i < cha.length; i++)
        {        	            	
        	// A negative channelno scans all host channels. Otherwise only the channel with that
        	// logical number is scanned.
        	if(channelno >= 0) 
        	{
        		if(cha[i].getLogicalChannelNumber()!= channelno)
        			continue;
        	}

    		int[] allid = cha[i].getHostIdList(host_media_mix);

        	for(int j = 0; j < allid.length; j++)
        	{	        		
        		for(int k = 0; k < lun; k++)
        		{
            		// A slot counts as free only if it has no simple, wildcard or filter mapping.
            		if(dev.isSimpleMapped(cha[i].getLogicalChannelNumber(), allid[j], k)==1)
            			continue;

            		if(dev.isWildCardMapped(cha[i].getLogicalChannelNumber(), allid[j], k)==1)
            			continue;      			

            		if(dev.isFilterMapped(cha[i].getLogicalChannelNumber(), allid[j], k)==1)
            			continue;      	
            		
            		ArrayList<Integer> singles = new ArrayList<Integer>();
            		singles.add(new Integer(cha[i].getLogicalChannelNumber()));        			
      			    singles.add(new Integer(allid[j]));
      			    singles.add(new Integer(k));

            		if(dev.isSupportNewFilter)
            		{
            			singles.add(new Integer(k));     
            		}
            		
            		FreeLuns.add(singles);
            		
            		// Stops as soon as nLun slots are collected. A value of zero or less returns
            		// after the first slot.
            		if(FreeLuns.size() >= nLun)
            			return FreeLuns;            		
        		}
        	}        	
        }

        if (FreeLuns.size() > 0)
             return FreeLuns;
         else
            return null;
	}
	
	/**
	 * Returns the first free slot, or an empty list (never null) when none is free.
	 */
	public static ArrayList<Integer> getAvaiWildCardMap(Device dev, int channelno, boolean host_media_mix)
	{	   	
        Vector<ArrayList> FreeLuns = getAvaiWildCardMaps(dev, channelno, host_media_mix, 1);
        if(FreeLuns != null && FreeLuns.size() > 0)
        {
        	return FreeLuns.get(0);
        }
        else
        {
        	return new ArrayList<Integer>();
        }
	}
	
	/**
	 * Pairs SMPs that share one SMP uid across all device managers. Each one gets the remote
	 * source or destination SMS that only its partner holds.
	 */
	public static void completeTheSMSObjects(Map deviceMgrs)
	{
		HashMap<Long, ArrayList> smpHash = new HashMap<Long, ArrayList>();
		// find same smp
		Iterator it = deviceMgrs.values().iterator();
    	while (it.hasNext()) {
		    VSMDeviceMgr dm = (VSMDeviceMgr)it.next();
    	    ArrayList<SMP> smps = (ArrayList<SMP>) dm.getDevice().dataManager.getEIObjects(32);
    	    for (SMP smp : smps)
    	    {
    	    	// Keeps any SMP with at least one of source or destination set. SMPs with neither
    	    	// side set are left out of the grouping.
    	    	if (smp.destinationSMS == null && smp.sourceSMS != null 
    	    		|| smp.sourceSMS == null && smp.destinationSMS != null
    	    		|| smp.sourceSMS != null && smp.destinationSMS != null)
    	    	{
    	    		ArrayList<SMP> foundSMPs = smpHash.get(new Long(smp.getSMPUid()));
    	    		if (foundSMPs == null) {
    	    			foundSMPs = new ArrayList<SMP>();
    	    			smpHash.put(new Long(smp.getSMPUid()), foundSMPs);
    	    		}
    	    		foundSMPs.add(smp);
    	    	}
    	    }
    	}
    	
		for (ArrayList<SMP> sameSMPList : smpHash.values())
        {
        	// A uid seen on only one device has no partner. Only the first two SMPs of a group are
        	// paired, and any further ones are left untouched.
        	if (sameSMPList.size() < 2) continue;
        	
        	SMP smp1 = sameSMPList.get(0);
        	SMP smp2 = sameSMPList.get(1);
        	if ( smp1.sourceSMS == null )
        		smp1.remoteSrcSMS = smp2.sourceSMS;
        	if ( smp2.sourceSMS == null )
        		smp2.remoteSrcSMS = smp1.sourceSMS;
        	if ( smp1.destinationSMS == null )
        		smp1.remoteDstSMS = smp2.destinationSMS;
        	if ( smp2.destinationSMS == null )
        		smp2.remoteDstSMS = smp1.destinationSMS;
        }
		
		return;
	}
	
	/**
	 *<pre>
	 * Check object can be deleted
	 * - can not delete Pool if it has VV, SI or data service
	 * - can not delete VV if it is mapped, has SI or a volume pair
	 * - can not delete a BAT which is not a VV
	 * - can delete other
	 *</pre>
	 */
	public static boolean canObjectDelete(MainFrame mainFrame, Object object, boolean showMsgDlg)
	{
		// Objects that are neither SAS nor BAT fall through and are reported deletable.
		if (object instanceof SAS)
		{
			int vvCount        = 0;
			int hasViMapped    = 0;
			int viCount        = 0;
			int dataSvcCount   = 0;
			
			SAS sas = (SAS)object;
			ArrayList<BAT> bats = (ArrayList<BAT>) sas.getBelongVirtualVol();
			for (BAT bat : bats)
			{
				SMS tmpSms = null;
				if (bat.isVirtualVolume())
				{
					vvCount++;
					
					ArrayList<BAT> vis = (ArrayList<BAT>) bat.getBelongVirtualSnapshot();
					for (BAT vi : vis)
					{
						if (vi.isVirtualSnapshot()) viCount++;

						tmpSms = bat.device.getSMSByBATUid(vi.getBATUid());
						if (tmpSms != null) 
						{										
							if (tmpSms.getSMP() != null)  dataSvcCount++;
						}
					}
					if (bat.isMapped()) hasViMapped++;
				}
				
				// Every BAT in the pool is checked for its own data service, not only virtual
				// volumes.
				tmpSms = bat.device.getSMSByBATUid(bat.getBATUid());
				if(tmpSms != null)
				{
					if (tmpSms.getSMP() != null)  dataSvcCount++;	
				}				
			}

			// Snapshots or data services give an error. Virtual volumes alone give a warning. An
			// empty pool is deletable with no dialog.
			if (viCount + dataSvcCount == 0)
			{
				if (vvCount == 0) return true;
				String str = IFTParameter.getProperty("message_CannotdeletePool");
				str += "\n\n" + IFTParameter.getProperty("message_CannotdeletePoolHasVV");
				str += "\n";
				if(showMsgDlg)
					JOptionPane.showMessageDialog(mainFrame, str, IFTParameter.getProperty("message_title_warning"),  JOptionPane.WARNING_MESSAGE);
				return false;
			}
			else
			{
				String str = IFTParameter.getProperty("message_CannotdeletePool");
				// The mapped count only changes the error text, not the result.
				if (hasViMapped != 0) str += "\n\n" + IFTParameter.getProperty("message_CannotdeletePoolHasMapped");
				if (vvCount != 0 || viCount != 0 || dataSvcCount != 0) 
					str += "\n\n" + IFTParameter.getProperty("message_CannotdeletePoolHasDataService");
				str += "\n";								
				if(showMsgDlg)
					JOptionPane.showMessageDialog(mainFrame, str, IFTParameter.getProperty("message_title_error"),  JOptionPane.ERROR_MESSAGE);
				return false;
			}			
		} 		
		//vv
		else if(object instanceof BAT)
		{			
			BAT bat = (BAT)object;			
			int vvCount		= 0;					
			int hasViMapped = 0;
			int viCount		= 0;
			int dataSvcCount= 0;
			// A BAT that is not a virtual volume is refused silently, even when showMsgDlg is
			// true.
			if(!bat.isVirtualVolume())
			{
				return false;
			}
			else if(bat.isMapped())
			{
				hasViMapped ++;
			}
			
		
			ArrayList<BAT> vis = (ArrayList<BAT>) bat.getBelongVirtualSnapshot();
			for(BAT vi : vis)
			{
				SMS tmpSms = null;
				if(vi.isVirtualSnapshot())
				{
					viCount ++;
					if(vi.isMapped())
					{
						vvCount ++;
					}
				}
							 				
				// Any SMP on a snapshot blocks deletion. The volume's own SMP blocks only if it is
				// virtual and has a source or destination set.
				if((tmpSms = getSMS(mainFrame, vi.getBATUid())) != null)
				{
					if(tmpSms.getSMP() != null)
					{
						dataSvcCount ++;	
					}
				}				
			}

			SMS tmpSms = null;
			SMP smp = null;
			if((tmpSms = getSMS(mainFrame, bat.getBATUid())) != null)
			{
				if((smp = tmpSms.getSMP()) != null 
					&& smp.isVirtualSMP() 
					&& (smp.sourceSMS != null || smp.destinationSMS != null))
				{
					dataSvcCount ++;
				} 
			}
				
			// A volume pair takes priority over the mapped and snapshot reasons and is shown as an
			// error rather than a warning.
			if(dataSvcCount == 0)
			{
				if (viCount + hasViMapped == 0) return true;

				String str = IFTParameter.getProperty("message_CannotdeleteVV");

				if(hasViMapped != 0)
				{
					str += "\n\n" + IFTParameter.getProperty("message_CannotdeleteVVHasMapped");
				}				
				if(viCount != 0)
				{
					str += "\n\n" + IFTParameter.getProperty("message_CannotdeleteVVHasSI");
				}
				str += "\n";
				if(showMsgDlg)
				{
					JOptionPane.showMessageDialog(mainFrame, str, IFTParameter.getProperty("message_title_warning"),  JOptionPane.WARNING_MESSAGE);					
				}
					
				return false;
			}
			else
			{
				String str = IFTParameter.getProperty("message_CannotdeleteVV");
				str += "\n\n" + IFTParameter.getProperty("message_CannotdeleteVVHasVolPair");
				str += "\n";
				if(showMsgDlg)
				{
					JOptionPane.showMessageDialog(mainFrame, str, IFTParameter.getProperty("message_title_error"),  JOptionPane.ERROR_MESSAGE);					
				}
					
				return false;
			}						
		}	
		return true;
	}
	
    /**
     * Creates an LD from the disks, assigns it to the pool's device (directly or as a remote media
     * extent) and expands the pool with it. Returns null if the LD or the assignment fails.
     */
    public static SAS createLdThenExpandPool(MainFrame mainFrame, Device dev, int scsiID, ArrayList<Disk> entities, int rsa, boolean keepDisk, int RAIDSegment, SAS sas, Progress progress, PoolDatabase poolDatabase, boolean showProgressMsgDialog)
    {
    	log.debug("createLdThenExpandPool Disks " + entities);
    	Progress poolProgress = progress;
    	// poolProgress can stay null only when showProgressMsgDialog is false. Every dialog call
    	// below is guarded by that flag.
    	if (poolProgress == null && showProgressMsgDialog)
    	{
    		poolProgress = new Progress(0, 100, 1);
    	}
    	if (poolProgress != null)
    		poolProgress.setNewStep(3);
    	if (showProgressMsgDialog)
    	{
    		poolProgress.setProgress(mainFrame, IFTParameter.getProperty("message_preparePoolMediaExtent"), 0, true);
    		poolProgress.setNextMileStone(mainFrame, IFTParameter.getProperty("message_preparePoolMediaExtent"), true);
    	}

    	LogicalDrive ld = createLd(mainFrame, dev, scsiID, 0, entities, rsa, keepDisk, RAIDSegment);
    	if (ld == null)
    		return null;

    	// The LD id is recorded before assignment, so the database knows of the LD even when a
    	// later step fails.
    	poolDatabase.setLds(ld.getLogicalDriveID());
    	if (showProgressMsgDialog)
    		poolProgress.setNextMileStone(mainFrame, IFTParameter.getProperty("message_preparePoolMediaExtent"), true);

    	RemoteMediaExtent remoteMediaExtent = null;
    	Object assigned = null;
    	try
    	{
    		// Exceptions from assignment are logged and treated the same as a null result.
    		assigned = assignLdToRemote(mainFrame, sas.device, dev, ld, showProgressMsgDialog);
    	}
    	catch (Exception e)
    	{
    		log.debug("assignLdToRemote() exception", e);
    	}
    	if (assigned == null)
    	{
    		poolDatabase.setLds(ld.getLogicalDriveID());
    		return null;
    	}
    	// the LD is used through a remote media extent instead of directly
    	if (assigned instanceof RemoteMediaExtent)
    	{
    		remoteMediaExtent = (RemoteMediaExtent) assigned;
    		// Clearing ld makes the expansion use only the remote extent.
    		ld = null;
    	}
    	if (showProgressMsgDialog)
    		poolProgress.setFinish(mainFrame, IFTParameter.getProperty("message_preparePoolMediaExtent"), true);

    	SAS expandedSAS = expandPoolByLdOrRemoteMediaExtent(mainFrame, sas, ld, remoteMediaExtent, poolProgress, showProgressMsgDialog);
    	VSMDeviceMgr poolDeviceMgr;
    	// The pool's device and the LD's device can differ, so both managers are flagged to store
    	// NVRAM.
    	if (expandedSAS != null && (poolDeviceMgr = getDeviceMgrByUid(mainFrame, expandedSAS.device.uid)) != null)
    	{
    		poolDeviceMgr.setNeedStoreNVRam(true);
    	}
    	VSMDeviceMgr ldDeviceMgr;
    	if ((ldDeviceMgr = getDeviceMgrByUid(mainFrame, dev.uid)) != null)
    	{
    		ldDeviceMgr.setNeedStoreNVRam(true);
    	}
    	return expandedSAS;
    }
	
    /**
     * Returns null after showing an error dialog when no disks are given, creation fails, the LD
     * fails or stays offline too long, or the spare cannot be added.
     */
    public static LogicalDrive createLd(MainFrame mainFrame, Device dev, int scsiID, int lun, ArrayList<Disk> entities, int rsa, boolean keepDisk, int RAIDSegment )
	{
    	LogicalDrive ld = null;
    	if(entities == null || entities.size() == 0)
    		return null;

		ArrayList<Disk> diskEntities = null;
		// the last disk is kept aside as spare
		if(keepDisk)
		{
			// With keepDisk, a single disk leaves an empty member list.
			diskEntities = new ArrayList<Disk>(entities.subList(0, entities.size()-1));
		}
		else
			diskEntities = new ArrayList<Disk>(entities.subList(0, entities.size()));
		
    	try
    	{           
			ld = dev.createAndGetLogicalDrive347( 
					scsiID,
					scsiID >6 ? 1:0,
					scsiID >6 ? 2:0,
					lun,
					false,
					false,
					false,
					true,
					0,
					rsa,
					0L,
					diskEntities,
					RAIDSegment,
                	0,
                	0);
    	}
    	catch(Exception e)
    	{
    		log.debug("device.createAndGetLogicalDrive347() exception", e);
    		JOptionPane.showMessageDialog(mainFrame, IFTParameter.getProperty("message_setPoolCreateLdFailed"),
                       IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            return null;
    	}
		
    	// The countdown drops by 1000 only while the LD is init-offline, and each pass sleeps one
    	// second. 180000 therefore allows about 181 offline polls, roughly three minutes, before
    	// giving up.
    	int iCount = 180000;
    	try
    	{
	    	// Loops until the LD is good, init-online, degraded or missing and also reports a
	    	// non-zero size. A settled LD with size zero keeps polling with no timeout.
	    	while (!ld.isGood() && !ld.isInitOnline() && !ld.isDrvDegraded() && !ld.isDrvMissing() || ld.getSize() == 0)
	    	{
	    		if(ld != null && ld.isInitOffline() )
	    	    {
	    	    	if(iCount < 0)
	    	    	{   
	    	    		log.debug("LD offLine time-out " + ld);
	    	    		JOptionPane.showMessageDialog(mainFrame, IFTParameter.getProperty("message_setPoolCreateLdFailed"),
	    	    				IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
	    	    		return null;
	    	    	}
	    	    	iCount -= 1000;
	    	    }	    	
	    		else if (ld.isGood() || ld.isInitOnline() || ld.isDrvDegraded() || ld.isDrvMissing())
	    	    {
	    	    	//ld is really finished.
	    	    	
	    	    }
	    		else
	    		{
	    			log.debug("LD Failed" + ld);
	                JOptionPane.showMessageDialog(mainFrame, IFTParameter.getProperty("message_setPoolCreateLdFailed"),
	                                IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
	        		return null;		    			
	    		}
	    	    	
	    	    log.debug("LD " + ld + ", Scanning new logical drive status..., timeout " + iCount);
				try {Thread.sleep(1000);} catch (Exception e) {}
				
				ld = dev.updateLogicalDriveData(ld);
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	    
        if(keepDisk)
        {
	    	try
	    	{
	    		// The spare is the last disk of the caller's list, the same one left out of the
	    		// LD.
	    		dev.addSpareDisk(
	    			        3,
	    			        1,
	    			        (Disk)entities.get(entities.size()-1));
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	
	            JOptionPane.showMessageDialog(
	                mainFrame,
	                IFTParameter.getProperty("message_qsetPoolEncSpareFailed"),
	                IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
	    		return null;
	    	}	        					
        }

        return ld;
	}

    /**
     * Polls every second until the create/delete state leaves zero, with no timeout. Failures
     * reach the caller.
     */
    public static SAS createSC(Device dev, long lsvUid , int rsaIndex, int retrySeconds, long maxPhysCapacity, long mediaExtentID, String scName )throws Exception
    { 
    	SAS sas = null;
    	
    	try
    	{

	    	sas = dev.createAndGetSAS(lsvUid
    				, 0L
    				, rsaIndex
					, retrySeconds
					, maxPhysCapacity
					, mediaExtentID
					, 0
					, 0l
					, scName
					);
	    	
	    	log.debug("SAS created by LD " + sas);
			while (sas.getCreateDeleteState() == 0)
			{
				Thread.sleep(1000);
				dev.updateSAS(sas,false);
				log.debug("Polling SAS created by LD " + sas.getSASIdString() + ", status " + sas.getStatus());
			}
    	}
    	catch (Exception e)
    	{
    		throw e;
    	}
    	
    	return sas;
    }    
    
    public static SAS createSCByVV(Device dev, long lsvUid , BAT bat, long extentSize, long rsaIndex, long maxPhysCapacity, long mediaExtentID, String scName )throws Exception
    {
    	SAS sas = null;
    	
    	try
    	{
	    	// Arguments are positional. Here extentSize and rsaIndex take the slots that createSC
	    	// fills with rsaIndex and retrySeconds.
	    	sas = dev.createAndGetSAS(lsvUid
					, 0L
	    			, extentSize
					, rsaIndex
					, maxPhysCapacity
					, mediaExtentID
					, 0
					, 0L
					, scName	
					);   
	    	
	    	log.debug("SAS created by VV " + sas);
			while (sas.getCreateDeleteState() == 0)
			{
				Thread.sleep(1000);
				dev.updateSAS(sas,false);
				log.debug("Polling SAS created by VV " + sas.getSASIdString() + ", status " + sas.getStatus());
			}			
    	}
    	catch (Exception e)
    	{
    		throw e;
    	}
    	return sas;
    }
    
	/**
	 * Reuses the first BAS already holding snapshots of the volume. Otherwise it creates one, adds
	 * a prune-only schedule and takes a first snapshot.
	 */
	public static BAS createSSOfSI(MainFrame mainFrame, BAT selectedBAT) throws AgentException, EIException
	{
		BAS basForSS = null;
		ArrayList<BAS> belongBASList = selectedBAT.getBelongBASForVirtualSnapshot();
		
		log.debug("BAS belong selected VV " + belongBASList);

		if(belongBASList.size() != 0)
		{
			basForSS = (BAS)belongBASList.get(0);
			return basForSS;
		}
		else
		{
			Device device = selectedBAT.device;
			long batDataUid = selectedBAT.getBATUid();
    	    try
			{	    	    	
    	    	log.debug("Create BAS for snapshot " );
				basForSS = device.createAndGetBAS(selectedBAT.getSASUid(), 
						(int)(batDataUid & ~0L), 
						(int)(batDataUid >> Integer.SIZE), 
						9, 
						device.getMaxBATPerBAS());

				while ( basForSS.getCreateDeletState() == 0)
				{
    				Thread.sleep(1000);
					device.updateBAS(basForSS, false);	
					log.debug("Polling create BAS for snapshot " );
				}			
			}
			catch(Exception e)
			{
				log.debug("Create bas for SI failed ", e);
				mainFrame.getProgressMessage().setVisible(false);
				if(e instanceof EIException && ((EIException)e).status == 1)
				{							     
					  JOptionPane.showMessageDialog(mainFrame, 
						IFTParameter.getProperty("message_operationIsInProgress"),
				        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
					  // With an in-progress error, work continues only if the BAS object was
					  // already returned.
					  if (basForSS == null)
						  return null;
				}
				else
				{
					mainFrame.getProgressMessage().setVisible(false);
					return null; 
				}
			}
			
			int rc = 0;
			// A tier attribute failure is only logged and does not stop snapshot creation.
			if ((rc = ToolLib.completeBASTierAttribute(mainFrame, basForSS))!= 0)
			{
				log.debug("basForSI " + basForSS.getBASIdString() + ", completeBASTierAttribute fail " );
			}

			// Create purge-only rule
			int purgeRule = 4233600;	
			if (basForSS.device.isSnapshotSchedulingSupported())
			{
				BackupSchedule eachBkSche = BackupSchedule.createEmpty( );  
				eachBkSche.setPruneOnly((int)purgeRule, 0);	
				
				ArrayList<BackupSchedule> list = new ArrayList<BackupSchedule>();
	      	    list.add(eachBkSche);
	      	    // The BAS ends up with exactly one schedule, the prune-only rule. The rule is sent
	      	    // to the device only when no BAT operation is running.
	      	    basForSS.backups.clear();
	      	    basForSS.backups.addAll(list);
				if ( !basForSS.isBATOpInProgress() )
				{
					try 
					{
						basForSS.device.setBackupSchedule( basForSS );
					} 
					catch (Exception excp )
					{
						log.debug("create purge rule failed ",excp);		
						excp.printStackTrace();
					} 
				}
			}

			log.debug("Polling create Snapshot " );
			BAT si = null;
			try
			{	
				si = device.createAndGetBAT(basForSS.getBASUid(), 0, 0);
				log.debug("Snapshot operation status " + si.getOperationStatusMap());
				log.debug("Snapshot create percentage " + si.getOperationCompletionPercentage());
				while (si.isCreatingOrDeleting())
				{							
					try 
					{
						Thread.sleep(250);
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					device.updateBAT(si, false);
					log.debug("Snapshot operation status " + si.getOperationStatusMap());
					log.debug("Snapshot create percentage " + si.getOperationCompletionPercentage());
				}			            	    
			}
			catch (Exception e)
			{ 
	        	// A failed snapshot is only logged or reported, and the BAS is still returned.
	        	log.debug("Create reserved SI failed ", e);			    
			    if(e instanceof EIException && ((EIException)e).status  == 1)
			    {							     
			    	JOptionPane.showMessageDialog(mainFrame, 
							IFTParameter.getProperty("message_operationIsInProgress"),
					        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);	
			    }
			}
		}
		return basForSS;
	}
	
	/**
	 * Polls every 250 ms until creation ends. Failures propagate to the caller.
	 */
	public static BAT createSI(BAS basForSS) throws Exception
	{		
		Device device = basForSS.device;
		BAT si = null;
		
		try
		{
			si = device.createAndGetBAT(basForSS.getBASUid(), 0);
			
			while (si.isCreatingOrDeleting())
			{							
				try 
				{
					Thread.sleep(250);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				si.device.updateBAT(si, false);
				log.debug("bat create percentage " + si.getOperationStatus());
			}
		
		}
		catch (Exception e)
		{ 
			throw e;
		}
		return si;
	}
	
	public static BAT createBATForSC(MainFrame mainFrame, Device device, BAT selectedBAT, long SASUid)
	{
		return createBATForSC(mainFrame, device, selectedBAT, SASUid, false, null);
	}	
		
	/**
	 * Creates a BAS container and a virtual volume in it sized for the selected BAT. Returns null
	 * when the volume is not created.
	 */
	public static BAT createBATForSC(MainFrame mainFrame, Device device, BAT selectedBAT, long SASUid, boolean forCopy, BAT srcVV)
	{
	    BAS basForVVContainer = null;
	    BAT vvForSC = null;
	    boolean useSelectedBAT = false;
	    
	    try
		{	    	    	
	    	log.debug("Create BAS for VV " );
	    	// A zero SASUid means the selected BAT's own pool.
	    	if(SASUid == 0)
	    	{
	    		SASUid = selectedBAT.getSASUid();
	    	}
			basForVVContainer = device.createAndGetBAS(SASUid, 
					0, 
					0, 
					9, 
					device.getMaxBATPerBAS());

			log.debug("Polling create BAS for VV , bas " + basForVVContainer );
			while ( basForVVContainer.getCreateDeletState() == 0)
			{
				Thread.sleep(500);
				device.updateBAS(basForVVContainer, false);	
				log.debug("Polling create BAS for VV , bas " + basForVVContainer );
			}
			// The container records which BAT it serves.
			basForVVContainer.setAttribute(dataServiceCode.virtualObjAttribute[23], selectedBAT.getBATIdString());
			
			log.debug("createBATForSC, setTier " + forCopy);
			if( forCopy == true )
			{
				// The tier attribute is copied from srcVV when given, otherwise from the selected
				// BAT.
				if (srcVV == null)
					useSelectedBAT = true;

				BAT referenceBAT = null;
				if (useSelectedBAT)
					referenceBAT = selectedBAT;
				else
					referenceBAT = srcVV;
				
				int rc = setTierAttriToBASForVVContainer(basForVVContainer, referenceBAT);
				if ( rc != 0 )
				{
					log.debug("basForVVContainer " + basForVVContainer.getBASIdString() + " setTierAttriToBASForVVContainer, retCode " + rc);
				}   
			}
		}
		catch(Exception e)
		{       		
			log.debug("Create BAS fail ", e);
			mainFrame.getProgressMessage().setVisible(false);
			if(e instanceof EIException && ((EIException)e).status == 1)
			{							     
				JOptionPane.showMessageDialog(mainFrame, 
						IFTParameter.getProperty("message_operationIsInProgress"),
						IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);	
			}
			else
			{    					   
				  JOptionPane.showMessageDialog(mainFrame, 
				    		IFTParameter.getProperty("message_createVVFailed"), 
				            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				  if(basForVVContainer == null)
					  return null;
			}
		}

		try
		{	    		    
			vvForSC = device.createAndGetBAT(basForVVContainer.getBASUid(), 0, device.getVVContainerReqSize(selectedBAT), "");
			log.debug("VV operation status " + vvForSC);
			while (vvForSC.isCreatingOrDeleting())
			{							
				try 
				{
					Thread.sleep(500);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				device.updateBAT(vvForSC, false);
				log.debug("VV operation status " + vvForSC);
			}			    
			// The BAS is activated only after the volume has finished creating.
			device.setBASActive(basForVVContainer.getSASUid(), basForVVContainer.getBASUid(), 0, 0);
			selectedBAT.getOwnBAS().setAttribute(dataServiceCode.EonstorDSAttribute.VVForSC.getAttributeKey(), 
					vvForSC.getBATIdString());
			// source VV on another device: remember its BAS
			if (!useSelectedBAT && srcVV != null && selectedBAT != null && srcVV.device.uid != selectedBAT.device.uid)
			{
				vvForSC.setAttribute(dataServiceCode.EonstorDSAttribute.SrcBASForVV.getAttributeKey(), srcVV.getOwnBAS().getBASIdString());
			}				
		}
		catch (Exception e)
		{ 
			log.debug("Create VV/BAT fail ", e);

			 if(e instanceof EIException && ((EIException)e).status == 1)
			 {							     
			    	 JOptionPane.showMessageDialog(mainFrame, 
								IFTParameter.getProperty("message_operationIsInProgress"),
						        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);	
			 }
			 else
			 {
				 JOptionPane.showMessageDialog(mainFrame, 
				    		IFTParameter.getProperty("message_createVVFailed"), 
				            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			 }
		}
		return vvForSC;
	}	
	
	/**
	 * Creates a virtual volume: a BAS in the given SAS, the volume BAT inside it, a snapshot
	 * container BAS bound to that BAT, and a snapshot BAT in the container. It then sets the
	 * minimal reserve and the description. Returns null when the first BAS or the snapshot
	 * container cannot be created, or when the pool cannot hold the requested size. Failures in
	 * later steps are only shown as dialogs, and bat[0] is still returned. When progress is null,
	 * a default Progress(10, 100, 1) is used.
	 */
	public static BAT createVV(MainFrame frame, Device device, SAS sas, long virtualVolumeSize, long minVSize, boolean isPreAlloc, String vvSNLed, String vvDesc, Progress progress, boolean tier) throws AgentException, EIException{
		BAS bas[] = new BAS[1];
		BAT bat[] = new BAT[1];
		long snUid = -1;
		int dAttr = 0;
		
		Progress localProgress = progress;
		if(localProgress == null){
			localProgress = new Progress(10, 100, 1);
		}
		
		localProgress.setProgress(frame, IFTParameter.getProperty("message_createVV"), 0, true);
		
		for(int i=0; i<bas.length; i++){
			try {
				log.debug("Create BAS for VV ");
				bas[i] = device.createAndGetBAS(sas.getSASUid(), 0, 0x00000000, 0x00000009, device.getMaxBATPerBAS());
				log.debug("Polling create BAS for VV i "+i+", bas[i] "+bas[i]);
				// A create/delete state of 0 means the BAS is still being built. It is refreshed
				// once a second until that changes.
				while(bas[i].getCreateDeletState() == 0){
					Thread.sleep(1000);
					device.updateBAS(bas[i], false);
					log.debug("Polling create BAS for VV i "+i+", bas[i] "+bas[i]);
				}
				
				if(i == 0){
					if(tier){
						ArrayList maxArr = DataServiceDatabase.getMaxTierRatioList();
						if(maxArr.size() > 0){
							ArrayList prioArr = DataServiceDatabase.getTierLocalPriority();
							ArrayList optArr = DataServiceDatabase.getOptTierRatioList();
							log.debug("setTierPriority "+bas[i].getBASIdString()+", "+prioArr);
							bas[i].setTierPriority(prioArr);
							log.debug("setTierMaximumOccupiedSpace "+bas[i].getBASIdString()+", "+maxArr);
							bas[i].setTierMaximumOccupiedSpace(maxArr);
							log.debug("setTierOptimalDistribution "+bas[i].getBASIdString()+", "+optArr);
							bas[i].setTierOptimalDistribution(optArr);
						}
					}					
					bas[i].setPreallocate(isPreAlloc);
					bas[i].setAttribute(dataServiceCode.virtualObjAttribute[4], sas.getSASIdString());
				}else if(i == 1){
					bas[i].setAttribute(dataServiceCode.virtualObjAttribute[23], bat[0].getBATIdString());
				}
			} catch (Exception e) {
				log.debug("Create BAS fail ", e);
				frame.getProgressMessage().setVisible(false);
				if(e instanceof EIException && ((EIException) e).status == 1){
					JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_createVVFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
					// On any failure other than status 1, the method only gives up when the BAS
					// was never returned. A BAS that exists is carried on with.
					if(bas[i] == null){
						return null;
					}
				}
			}
			
			if(i == 0){
				try {
					long maxSize = device.getBATMaxSize(bas[i].getBASUid(), 0);
					// The pool cannot hold the requested size, so the BAS just created is removed
					// before returning null. It is removed only when no BAT belongs to it yet.
					// Status 1 from delMe is retried every 250 ms until it clears.
					if(maxSize < virtualVolumeSize){
						JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_VVSizeTooLarge").replaceAll("#AVAILABLE#", Tool.getSizeUnitString(maxSize)), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						if(bas[i].getBelongBAT().size() == 0){
							boolean retry = false;
							int retryCount = 0;
							do{
								retry = false;
								try {
									bas[i].delMe();
								} catch (EIException e) {
									e.printStackTrace();
									if(e.status == 1){
										retry = true;
										Thread.sleep(250);
									}else{
										retry = false;
										throw e;
									}
								}
							}while(retry);
						}
						return null;
					}
				} catch (Exception e) {
					log.debug("Get VV max size ", e);
				}
			}
			
			//Create virtual volume
			log.debug("Create VV/BAT ");
			log.debug("Create BAT, i "+i+", bas[i] "+bas[i].getBASIdString());
			try {
				if(i == 0){
					bat[i] = device.createAndGetBAT(bas[i].getBASUid(), 0, virtualVolumeSize, vvSNLed);
				}else if(i == 1){
					bat[i] = device.createAndGetBAT(bas[i].getBASUid(), 0, device.getVVContainerReqSize(bat[0]), "");
				}
				log.debug("VV operation status "+bat[i]);
				
				while(bat[i].isCreatingOrDeleting()){
					// The volume's completion is scaled to a third of the step, so 90% is shown as
					// 30. The snapshot further down uses half instead.
					localProgress.setProgress(frame, IFTParameter.getProperty("message_createVV"), bat[i].getCompletePercentage()/3, true);
					
					try {
						Thread.sleep(250);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					device.updateBAT(bat[i], false);
					
					log.debug("VV operation status "+bat[i]);
				}
				
				// The BAS is activated only after its BAT has left the creating state.
				device.setBASActive(bas[i].getSASUid(), bas[i].getBASUid(), 0L, dAttr);
				
				if(i == 0){				
					bat[i].setAttribute(dataServiceCode.virtualObjAttribute[6], sas.getSASIdString());
				}
			} catch (Exception e) {
				log.debug("Create VV/BAT fail ", e);
				if(e instanceof EIException && ((EIException) e).status == 1){
					JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_createVVFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		//Create snapshot container
		BAS C_bas = null;
		long virObjID = bat[0].getBATUid();
		try {
			log.debug("Create BAS for snapshot ");
			// The snapshot container is tied to the virtual volume by passing its 64-bit BAT uid
			// as two ints, low 32 bits first, then high 32 bits. For example, uid
			// 0x0000000500000007 is sent as 7 and 5.
			C_bas = device.createAndGetBAS(sas.getSASUid(), (int)(virObjID & 0x00000000ffffffffL), (int)(virObjID >> 32), 0x00000009, device.getMaxBATPerBAS());
			while(C_bas.getCreateDeletState() == 0){
				Thread.sleep(1000);
				device.updateBAS(C_bas, false);
				log.debug("Polling create BAS for snapshot ");
			}
			
			if(tier){
				ArrayList maxArr = DataServiceDatabase.getMaxTierRatioList();
				log.debug("setTierPriority "+C_bas.getBASIdString()+", "+DataServiceDatabase.getReverseTierLocalPriority());
				C_bas.setTierPriority(DataServiceDatabase.getReverseTierLocalPriority());
				log.debug("setTierMaximumOccupiedSpace "+C_bas.getBASIdString()+", "+maxArr);
				C_bas.setTierMaximumOccupiedSpace(maxArr);
			}						
		} catch (Exception e) {
			log.debug("Create VV", e);
			frame.getProgressMessage().setVisible(false);
			if(e instanceof EIException && ((EIException) e).status == 1){
				JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}else{
				JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_createVVFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				frame.getProgressMessage().setVisible(false);
				return null;
			}
		}
		
		// 49 days in seconds
		int recurCycle = 4233600;
		
		if(C_bas.device.isSnapshotSchedulingSupported()){
			BackupSchedule sche = BackupSchedule.createEmpty();
			// The container gets a prune-only schedule using the 49-day cycle above.
			sche.setPruneOnly(recurCycle, 0);
			ArrayList<BackupSchedule> arr = new ArrayList<BackupSchedule>();
			arr.add(sche);
			
			// This replaces every existing schedule on the container. It is sent to the device
			// only while no BAT operation is running; otherwise it stays only on the local object.
			C_bas.backups.clear();
			C_bas.backups.addAll(arr);
			if(!C_bas.isBATOpInProgress()){
				try {
					C_bas.device.setBackupSchedule(C_bas);
				} catch (Exception e) {
					log.debug(e);
					e.printStackTrace();
					JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_purgePolicyFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		log.debug("Polling create Snapshot ");
		BAT snapshotBat = null;
		try {
			// The snapshot BAT is requested with size 0.
			snapshotBat = device.createAndGetBAT(C_bas.getBASUid(), 0, 0);
			log.debug("Snapshot operation status "+snapshotBat.getOperationStatusMap());
			log.debug("Snapshot create percentage "+snapshotBat.getOperationCompletionPercentage());
			while(snapshotBat.isCreatingOrDeleting()){
				localProgress.setProgress(frame, IFTParameter.getProperty("message_createVV"), snapshotBat.getCompletePercentage()/2, true);
				
				try {
					Thread.sleep(250);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				device.updateBAT(snapshotBat, false);
				
				log.debug("Snapshot operation status "+snapshotBat.getOperationStatusMap());
				log.debug("Snapshot create percentage "+snapshotBat.getOperationCompletionPercentage());
			}
		} catch (Exception e) {
			log.debug("Create SI ", e);
			if(e instanceof EIException && ((EIException) e).status == 1){
				JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_operationIsInProgress"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_createVVFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		
		localProgress.intoNextStep(frame);
		localProgress.setNewStep(3);
		
		localProgress.setProgress(frame, IFTParameter.getProperty("message_setMinimalReserve"), 0, true);
		
		localProgress.setNextMileStone(frame, IFTParameter.getProperty("message_setMinimalReserve"), true);
		try {
			log.debug("setMinVirtualVolumeSize "+minVSize);
			bas[0].setMinVirtualVolumeSize(minVSize, bat[0]);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_setMinVirtualVolSizeFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
		}
		
		localProgress.setNextMileStone(frame, IFTParameter.getProperty("message_setVVDescription"), true);
		try {
			log.debug("set VV Description ");
			bat[0].setComment(vvDesc);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_setVirtualVolDescFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
		}
		try {
			Thread.sleep(2000);
		} catch (Exception e) {}
		
		// The NVRAM store flag is raised only when a manager is found for this device uid.
		VSMDeviceMgr deviceMgr = getDeviceMgrByUid(frame, device.uid);
		if(deviceMgr != null){
			deviceMgr.setNeedStoreNVRam(true);
		}
		
		localProgress.setFinish(frame, IFTParameter.getProperty("message_setVVDescription"), true);
		return bat[0];
	}

	/**
	 * Adds a LUN filter for the volume. filterList must hold channel, target and LUN, plus the
	 * actual mapped LUN on devices with the new filter. That means 4 entries with the new filter
	 * and 3 without. Any other size returns false without touching the device.
	 */
	public static boolean mapVV(BAT vv, ArrayList<Integer> filterList){
		int iChlNum = -1;
		int iTgtNum = -1;
		int iLunNum = -1;
		int actMappedLun = -1;
		int isAccessibleFromCU = 0;
		
		Device sugarDevice;
		try{
			sugarDevice = vv.device;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		String cuNumStr = "";
		String nodeNameStr = "";
		
		if(sugarDevice.isSupportNewFilter && filterList.size() == 4){
			iChlNum = filterList.get(0);
			iTgtNum = filterList.get(1);
			iLunNum = filterList.get(2);
			actMappedLun = filterList.get(3);
		}else if(!sugarDevice.isSupportNewFilter && filterList.size() == 3){
			iChlNum = filterList.get(0);
			iTgtNum = filterList.get(1);
			iLunNum = filterList.get(2);
		}else{
			return false;
		}
		
		// iSCSI and FC use different forms for the all-CU value. Only the iSCSI path clears the
		// node name here.
		if(sugarDevice.isLogicalChannelNumISCSI(iChlNum)){
			cuNumStr = "0"; //all cu 
			nodeNameStr = "";
		}else{
			//FC
			cuNumStr = "0000000000000000"; //all cu
		}
		
		try{
			if(sugarDevice.isSupportNewFilter){
				sugarDevice.addSnapshotLunFilterNew(iChlNum, iTgtNum, iLunNum, actMappedLun, isAccessibleFromCU, 0, vv.getBATUid(), 
							"0000000000000000", cuNumStr, nodeNameStr, 0);
			}else{
				sugarDevice.addSnapshotLunFilter(iChlNum, iTgtNum, iLunNum, isAccessibleFromCU, 0, vv.getBATUid(), 
						"0000000000000000", cuNumStr, nodeNameStr, 0);
			}
			return true;
		}catch(Exception e){
			if(sugarDevice.isSupportNewFilter){
				log.debug("device.addSnapshotLunFilterNew() exception, CHL:"+iChlNum+" ID:"+iTgtNum+" LUN:"+iLunNum+" actLun:"+actMappedLun+" BAT:"+vv.getBATUid(), e);
			}else{
				log.debug("device.addSnapshotLunFilterNew() exception, CHL:"+iChlNum+" ID:"+iTgtNum+" LUN:"+iLunNum+" BAT:"+vv.getBATUid(), e);
			}
			return false;
		}
	}
	
	/**
	 * Deletes a BAT and blocks until it is no longer creating or deleting. Status 1 from delMe is
	 * retried every 250 ms with no limit, and any other EIException is rethrown. The state is
	 * refreshed at least once. An exception while refreshing ends the wait without an error.
	 */
	public static void delBATProcess(BAT bat) throws AgentException, EIException{
		boolean retry = false;
		int retryCount = 0;
		log.debug("bat del "+bat);
		do{
			retry = false;
			try {
				bat.delMe();
				log.debug("bat del status "+bat);
			} catch (EIException e) {
				log.debug("bat deletion ", e);
				if(e.status == 1){
					retry = true;
					try {
						Thread.sleep(250);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}else{
					retry = false;
					throw e;
				}
			}
		}while(retry);
		
		do{
			try {
				bat.device.updateBAT(bat, false);
				log.debug("bat del status "+bat);
				Thread.sleep(250);
			} catch (Exception e) {
				break;
			}
		}while(bat.isCreatingOrDeleting());
	}
	
	/**
	 * Same retry rule as delBATProcess, but it returns as soon as delMe is accepted, without
	 * waiting for the deletion to finish.
	 */
	public static void delBASProcess(BAS bas) throws EIException, AgentException{
		boolean retry = false;
		int retryCount = 0;
		do{
			retry = false;
			try {
				bas.delMe();
			} catch (EIException e) {
				log.debug("bas deletion ", e);
				if(e.status == 1){
					retry = true;
					try {
						Thread.sleep(250);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}else{
					retry = false;
					throw e;
				}
			}
		}while(retry);
	}

	/**
	 * Tries to delete the pool up to 20 times, 500 ms apart. After the second failure it reloads
	 * all data-service objects once. If the SAS uid can no longer be found, the pool counts as
	 * deleted. Only then are the media extents and their logical drives removed. Any exception
	 * returns the status reached so far.
	 */
	public static boolean delPoolAndMeProcess(MainFrame frame, SAS sas) {
		boolean delOK = false;
		boolean delOperationStatus = false;
		try{
			int repeatTime = 20;
			for(int i=0; i<repeatTime; i++){
				log.debug("Del Pool retry count "+i);
				delOK = delPoolProcess(frame, sas);
				if(delOK){
					break;
				}else if(i == 1){
					Device sugarDevice = sas.device;
					long sasUid = sas.getSASUid();
					log.debug("Re-init data service");
					try {
						sugarDevice.initAllSASAndBASAndBAT();
						sugarDevice.initAllSMSAndSMP();
						
						if(sugarDevice.getSASObject(sasUid) == null){
							delOK = true;
							break;
						}								
					} catch (Exception e) {
						log.debug("init data service failed ", e);
					}
				}
				try{Thread.sleep(500);}catch(Exception e){}
			}
			log.debug("delOK "+delOK);
			if(delOK){
				// The extents come from the SAS object held before deletion, not from the device.
				ArrayList<SASMediaExtent> meArr = sas.getBelongMediaExtent();
				ArrayList<LogicalDrive> ldArr = new ArrayList<LogicalDrive>();
				log.debug("me list "+meArr);
				for(SASMediaExtent me : meArr){
					LogicalDrive ld = ToolLib.getLDByMediaExtent(frame, me);
					// Extents with no matching logical drive are left out of the drive list.
					if(ld != null){
						ldArr.add(ld);
					}
				}
				log.debug("lds "+ldArr);
				delOperationStatus = delPoolProcess(frame, sas, meArr, ldArr);
			}
			// The pool pane is notified only when the extent and drive removal reported success.
			if(delOperationStatus){
				frame.getConfigPoolPane().notifyCall(new long[]{
						114L, 10L, sas.device.uid,
						162L, 1L, sas.getSASUid(), 0, 0}, sas.device.getAgent().ip);
			}
		}catch(Exception e){
			log.debug("Del pool Fail Exception ", e);
			return delOperationStatus;
		}
		
		return delOperationStatus;
	}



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


    /**
     * Returns -100 while an IR command runs on the source or destination device, -1 or -2 when
     * deleting the source or destination SMP fails, and -3 when deleting the source SMS fails. A
     * non-zero status from unAssignVV is passed through; otherwise the result is 0.
     */
    public static int delSMPAndSMSProcess(MainFrame mainframe, SMP smp, boolean isUnassignVol){
        boolean canUnassignVV = false;
        SMS tempSrcSMS = null , tempDstSMS = null;
        SMP dstSMP = null;
        String srcip = smp.device.getAgent().ip;
        int srcUid = smp.device.uid;
        
       
        //find source SMP/SMS
        long SMSUid = smp.getSrcSMSUid();
        //find dest SMP/SMS
        int destUid = getRemoteSubsystemUid(mainframe, smp);
        VSMDeviceMgr destDevice = getDeviceMgrByUid(mainframe, destUid);
        // A destination SMP is looked up only when this SMP has no destination SMS uid and a
        // remote subsystem uid was found.
        if(smp.getDstSMSUid()==0 && destUid!=0 )
            dstSMP = getSMPObjectByDeviceUid(mainframe, destUid, smp.getSMPUid());
        if(isDeviceIRCmdInProgress(mainframe, smp.device,true))
            return -100;
		if(dstSMP!=null && isDeviceIRCmdInProgress(mainframe, dstSMP.device,true))
			return -100;
		log.debug("dest VSMDeviceMgr " + destDevice);
        // Both SMS references are taken before any SMP is deleted, so the SMS steps below keep
        // them whatever the deletion does to the SMP objects.
        tempSrcSMS = (smp.sourceSMS == null) ? smp.remoteSrcSMS : smp.sourceSMS;
        tempDstSMS = (smp.destinationSMS == null) ? (dstSMP == null ? null : dstSMP.remoteDstSMS) : smp.destinationSMS;
        try {
            delSMPProcess(mainframe, smp);//delete src SMP
            // Sent only after the source SMP deletion succeeded.
            mainframe.getVolumeMirrorPane().notifyCall(new long[]{0x72,0xA,srcUid,0xA2,0x22,SMSUid,0,0}, srcip);
        } catch (Exception ex) {
            log.debug("Del SMP fail ", ex);
            return -1;
        }
        if (dstSMP!=null) {
	        try {
                    delSMPProcess(mainframe, dstSMP);//delete dest SMP
                } catch (Exception ex) {
                    log.debug("Del dst SMP fail ", ex);
                    return -2;
                }
        }
        if (tempSrcSMS!=null)
            log.debug("tempSrcSMS "+tempSrcSMS.getSMSIdString());
        log.debug("smps 2 "+smp.device.dataManager.getEIObjects(32) + ", code " + smp.device.dataManager.getEIObjects(32).hashCode()); 
		 
        if (tempSrcSMS!=null)
            log.debug("SrcSMS is still Src ? " + smp.device.isSrcSMSObject(tempSrcSMS.getSMSUid()));
        // The source SMS is deleted only once the device no longer reports it as a source SMS.
        if (tempSrcSMS != null && !smp.device.isSrcSMSObject(tempSrcSMS.getSMSUid())) {
            log.debug("Del Src SMS "+tempSrcSMS.getSMSIdString());
            try{
                if (delSMSProcess(mainframe, tempSrcSMS, getDeviceMgrByUid(mainframe, smp.device.uid).getDevice()) != 0)//delete src SMS
                    return -3;
            }catch(Exception ex){
                log.debug("Del SMS fail ", ex);
                return -3;
            }
        }

		//Check if dest MediaExtent is assigned
		RemoteMediaExtent remoteDestMe = null;

		if (tempDstSMS != null) {
			remoteDestMe = getRemoteMeByAffId(mainframe, tempDstSMS.getAffLogicalMediaId());
		}

		if(remoteDestMe!=null){
			if(destDevice==null)
			{    
				JOptionPane.showMessageDialog(mainframe,IFTParameter.getProperty("message_DestDeviceNotConnect"),IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
				// Returns 0 after the warning, so the destination SMS is not deleted and nothing
				// is unassigned when the destination device has no manager.
				return 0;
			}       
			// The confirm dialog is shown only when the volume is assigned remotely and
			// isUnassignVol is false, because of short-circuit evaluation; a result of 0 is
			// JOptionPane.YES_OPTION.
			if ((destDevice.getDevice().isVVAssignedRemote(tempDstSMS.getAffLogicalMediaId())) && (isUnassignVol == false) &&
				(JOptionPane.showConfirmDialog(mainframe, IFTParameter.getProperty("message_unasignSpecifiedVol").replaceAll("#SUBSYSTEM_UID#",Long.toHexString(smp.device.uid).toUpperCase()), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0)) {
						canUnassignVV = true;
			}
			if ((destDevice.getDevice().isVVAssignedRemote(tempDstSMS.getAffLogicalMediaId())) && (isUnassignVol == true))
				canUnassignVV = true;
		}//end of if(remoteDestMe!=null)

        if (tempDstSMS!=null) {
            log.debug("Del Dst SMS "+tempDstSMS.getSMSIdString());
            try {
                // A failure here is only logged; the unassign below still runs.
                delSMSProcess(mainframe, tempDstSMS, 
                        (destUid != 0 ? getDeviceMgrByUid(mainframe, destUid).getDevice(): smp.device));//delete dest SMS
            } catch (Exception ex) {
                log.debug("Del dest SMS fail ", ex);
            }

            if (canUnassignVV && (destUid != 0)) {
                int status = 0;
                Device vsmDevice = null;
                VSMDeviceMgr unassignVSM = null;
                ExtendedHostInfo ehi = destDevice.getDevice().getMeHostInfo(tempDstSMS.getAffLogicalMediaId());
                // vsmDevice stays null when there is no host info or no manager for its subsystem
                // uid.
                if (ehi != null &&  (unassignVSM = getDeviceMgrByUid(mainframe, ehi.getHI_subsystemUid())) != null) {
                    vsmDevice =  unassignVSM.getDevice();             
                }
                if ((status = unAssignVV(mainframe, vsmDevice, destDevice.getDevice(), tempDstSMS.getAffLogicalMediaId(), true, true)) != 0)
                    return status;                                    
            }
        }
        
        return 0;
    }
    /**
     * Returns true only if every unit's device has a manager, so an empty list gives true.
     */
    public static boolean deviceMgrConnectedByUnits(MainFrame mainframe,ArrayList<SAFTEUnit> units) {   
        Map<Integer,VSMDeviceMgr> mgrs = mainframe.deviceMgrList;
        VSMDeviceMgr mgr = null ;
        
        for (SAFTEUnit unit : units) {
            if(((mgr = getDeviceMgrByUid(mainframe, unit.device.uid)) == null )  ){
                return false ;
            }
        }
        
        return true;
    }
    public static int getLdCountByUnits(MainFrame mainframe,ArrayList<SAFTEUnit> units) {
        int count = 0 ;
        Device device = null;
        ArrayList<LogicalDrive> logicalDrives = null ;
        Map<Integer,VSMDeviceMgr> mgrs = mainframe.deviceMgrList;
       
        for (SAFTEUnit unit : units) {
            
            for (VSMDeviceMgr mgr : mgrs.values()) {
                device = mgr.getDevice();
                if(device.uid == unit.device.uid ){
                    logicalDrives = device.getLogicalDrivesBySafteUnit(unit);
                }
            }            
            count += logicalDrives.size();
                      
        }
        return count;
    }
    public static void setStageOfRemovingElements (int state) {
       stagegOfRemovingElements =state;
    }
    public static int getStageOfRemovingElements (){
        return stagegOfRemovingElements;
    }
     /**
      * Keys are media extent uids, so an extent reached through several LDs appears once. Only
      * extents owned by the given SAS are included.
      */
     public static HashMap getPoolElementBySafteUnit(MainFrame mainframe,SAS sas,ArrayList<SAFTEUnit> units){
         HashMap mes = new HashMap();
         
        ArrayList<VSMDeviceMgr> mgrs = new ArrayList<VSMDeviceMgr>(mainframe.deviceMgrList.values()); 
         Device device = null;
         ArrayList<LogicalDrive> logicalDrives = null ;
         for (SAFTEUnit unit : units) {
             
            for (VSMDeviceMgr mgr : mgrs) {
                device = mgr.getDevice();
                if(device.uid == unit.device.uid ){
                    logicalDrives = device.getLogicalDrivesBySafteUnit(unit);
                    for (LogicalDrive ld : logicalDrives) {//ld to me
                        SASMediaExtent me = null;
                        if(ld==null)
                            continue;
                        if((me = sas.device.getSASMeObjectByLDID(ld.getLogicalDriveID()))!=null && me.getSASUid()==sas.getSASUid()){
                            mes.put(me.getMediaExtentUid(), me);
                        }
                    }
                }
            }

        }
         return mes;
     }
    /**
     * Return codes are -1 when an extent deletion fails, -2 when unassigning fails, -3 when
     * deleting an LD fails, -4 when power-saving cleanup fails and -5 when extents remain. A later
     * failure overwrites an earlier code.
     */
    public static int removePoolElement (MainFrame mainframe,SAS sas,ArrayList<SAFTEUnit> units, boolean revertCapacity, boolean showDeletring) {
        ProgressThread    pt    = new ProgressThread(mainframe);
        // The progress thread runs only when showDeletring is set; setDrawing(false) below ends
        // its loop either way.
        if (showDeletring) pt.start();//deleting
        int ret = 0;
        Device device =null;
        Map<Integer,VSMDeviceMgr> mgrs = mainframe.deviceMgrList;
        ArrayList<LogicalDrive> logicalDrives = null ;
        ArrayList<LogicalDrive> delLds = new ArrayList<LogicalDrive>();
        ArrayList<SASMediaExtent> failDes = new ArrayList<SASMediaExtent>(); 
        unitLoop:
        for (SAFTEUnit unit : units) {
            
            for (VSMDeviceMgr mgr : mgrs.values()) {
                device = mgr.getDevice();
                if(device.uid == unit.device.uid ){
                    logicalDrives = device.getLogicalDrivesBySafteUnit(unit);
                    for (LogicalDrive ld : logicalDrives) {//ld to me
                        SASMediaExtent me = null;
                        if(ld==null)
                            continue;
                        if((me = sas.device.getSASMeObjectByLDID(ld.getLogicalDriveID()))!=null && me.getSASUid()==sas.getSASUid()){
                            if (showDeletring) pt.setInfor(IFTParameter.getProperty("message_deletingPoolElementWithID").replaceAll("#MeID#", "\""+me.getMediaExtendIdString()+"\""));
                            if(delSASMeProcess(mainframe, sas, me)==null){
                                log.debug("Del SAS MediaExtent fail ");
                                JOptionPane.showMessageDialog(mainframe,IFTParameter.getProperty("message_deletePoolCreatePoolElementFailed"),IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                ret = -1;
                                // Leaving every loop here does not skip the unassign step: LDs
                                // whose extents were already deleted before the failure are still
                                // unassigned and deleted below, and ret may later be overwritten
                                // by -2 to -5.
                                break unitLoop;
                            }else {

                                // Skips an LD already listed, for example when the same unit is
                                // passed twice.
                                if(!delLds.contains(ld)) {
                                    delLds.add(ld);
                                    
                                }
                            }
                        }
                    }
                }
            } //end of vsm mgr
             
        }//SAFTEUnits end 
        //now unassign LDs
        try{
            //init sas
            sas.device.refreshMediaExtents(sas.getSASUid());
            log.debug("delLds "+delLds);
            for (LogicalDrive delLd : delLds) {
                SASMediaExtent me = null;
                me = sas.device.getSASMeObjectByLDID(delLd.getLogicalDriveID());
                log.debug("Get me by ld " + me);
                // After the refresh, an LD that still maps to an extent means that extent was not
                // removed; it is reported through the -5 path and the LD is left alone.
                if (me != null) {
                    failDes.add(me);
                } else {
                    try {
                        unAssignLd(mainframe, delLd);//unassign LD;
                        try {
                            log.debug("Device:" + delLd.device.uid + ", Del LD "+delLd.getIdString());
                            delLd.device.deleteLogicalDrive(delLd);                          
                            try {
                                // Repeats until the call returns true, cleaning one invalid task
                                // per false result.
                                while (!delLd.device.clearInvalidPowerSavingScheduledTask()) {
                                    log.debug("Clean one power saving setting...");
                                }
                            }
                            catch (Exception e) {
                                log.debug("Auto delete Power Saving Failed!", e);
                                ret = -4;
                            }
                         } catch (Exception del) {
                                log.debug("delete ld ", del);
                                JOptionPane.showMessageDialog(mainframe,IFTParameter.getProperty("message_deletePoolWithLDFailed").replaceAll("#Uid#",delLd.getIdString()),IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                log.debug("Del Remote ld fail ", del);
                                ret = -3;
                         }                        
                    }catch (Exception unassna) {
                        log.debug("unAssignLd ", unassna);
                        ret = -2;
                    }
                }
            }
        }catch(Exception ex){
            log.debug("init SAS/ Unassign LD/ delete LD fail ", ex);
            

        }
            
        if(failDes.size()!=0){
            String mesIDs="";
             for (SASMediaExtent de : failDes) {
                 if(!mesIDs.equals(""))
                    mesIDs+=", ";
                 // Joins the ids with ", ", for example "A, B".
                 mesIDs+=de.getMediaExtendIdString();
             }
             
            if(!mesIDs.equals("")){
                JOptionPane.showMessageDialog(mainframe,IFTParameter.getProperty("message_deletePoolCreatePoolElementIDsFailed").replaceAll("#ME_ID#",mesIDs),IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                pt.setDrawing(false);
                return -5;
            }
        
        }
        
        pt.setDrawing(false);
        return ret;

    }

    /**
     * Returns -1 when setting an enclosure spare fails and -2 when creating an LD or expanding the
     * pool fails. Without a given progress, a default Progress(10,100,1) is used.
     */
    public static int executeQExpandPool(MainFrame mainframe,SAS sas, int raidlevel,Vector<ArrayList<Disk>> addedDisks,int spare,boolean EncSpare,HashMap<EncUnit,SAFTEUnit> EncLunits, Progress progress,boolean SingleMore, PoolDatabase pool, boolean MUISpecify){
        Progress tempprogress = progress;
        if(tempprogress ==null)
            tempprogress = new Progress(10,100,1);    
        int ret = 0;
        // With EncSpare, the first disk group is turned into enclosure spares instead of an LD; a
        // failure is remembered but the other disks are still tried.
        if(EncSpare && addedDisks!=null && addedDisks.size()>0){
            ArrayList<Disk> encLdDisks = addedDisks.get(0);
            for (int j = 0; j < encLdDisks.size(); j++) {
                try {
                    encLdDisks.get(j).setEnclosureSpare();
                } catch (Exception sEncException) {
                    log.debug("Disk setEnclosureSpare() exception" ,sEncException);                   
                    if(MUISpecify)
                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_expQSetEncSpareFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);

                    ret = -1;
                }
            }
            // The first group is removed even when setting a spare failed, so those disks never
            // become LD members; this changes the caller's vector.
            addedDisks.remove(0);
        }
        if(ret == 0){
            for (int i = 0; addedDisks!=null && i < addedDisks.size(); i++) {
                ArrayList<Disk> disks  = addedDisks.get(i);
                if (disks.size() > 0) {
                     Device device = disks.get(0).device;       
                     SAS add1 = createLdThenExpandPool(mainframe, device,raidlevel,disks,ToolLib.getDeviceNextLdAssignment(device),false,0,
                        sas,tempprogress,pool,MUISpecify);
                     if(add1==null){                        
                         ret = -2;
                            if(MUISpecify)
                                JOptionPane.showMessageDialog(mainframe,IFTParameter.getProperty("message_setPoolCreatePoolElementFailed"),IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                         // Stops the remaining disk groups only; the enclosure-unit loop below
                         // still runs with ret already set to -2.
                         break;
                     }
                }
            }
            if(EncLunits!=null){
                Set<EncUnit> units =   EncLunits.keySet();
                Iterator<EncUnit> encUnits = units.iterator();
                while (encUnits.hasNext()) {
                    EncUnit unit = encUnits.next();
                    SAFTEUnit saftUnit = EncLunits.get(unit);
                    LdBlueprint ldSetting = unit.ldSetting;                    
                    if(ldSetting!=null){
                        ArrayList<Disk> mems = getLdSettingDisks(ldSetting.dskChl, ldSetting.dskId, saftUnit);                     
                        ArrayList<Disk> spares = getLdSettingDisks(ldSetting.spareChl, ldSetting.spareId, saftUnit);
                        //encSpare
                        if (ldSetting.encSpare) {
                            for (int j = 0; j < spares.size(); j++) {
                                try {
                                    spares.get(j).setEnclosureSpare();
                                } catch (Exception sEncException) {
                                    log.debug("Disk setEnclosureSpare() exception" ,sEncException);                                    
                                    if(MUISpecify)
                                        JOptionPane.showMessageDialog(mainframe, IFTParameter.getProperty("message_expQSetEncSpareFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                    ret = -1;
                                    // Here, unlike the first group, a spare failure returns at
                                    // once.
                                    return ret;
                                }
                            }
                        } else { 
                                            
                            // Without enclosure spares, the spares join the member list and their
                            // count is passed on as the spare count.
                            if (ldSetting.spareDiskCnt != 0){
                                mems.addAll(spares);
                            }
                        }
                        
                        if(mems.size()>0){
                             Device device = mems.get(0).device;       
                             SAS add1 = createLdThenExpandPool(mainframe, device,ldSetting.raidLv,mems,ToolLib.getDeviceNextLdAssignment(device),false,
                                ldSetting.encSpare? 0 : ldSetting.spareDiskCnt,
                                sas, tempprogress,pool,MUISpecify);
                             if(add1==null){                        
                                 ret = -2;
                                    if(MUISpecify)
                                        JOptionPane.showMessageDialog(mainframe,IFTParameter.getProperty("message_setPoolCreatePoolElementFailed"),IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                 // Ends only the enclosure-unit loop.
                                 break;
                             }
                        }else
                            log.debug(saftUnit + " getLdSettingDisks() check & get member disk is 0!");

                    }
                }
            }
        }
        return ret;
    }

    /**
     * Each vvParam is a Vector whose index 3 holds the auto-map flag as text; Boolean.parseBoolean
     * treats anything other than "true", in any case, as false.
     */
    public static boolean executeQCreateVVThenMap(MainFrame mainframe, Device device, SAS sas,ArrayList vvParams,
            Progress progress, boolean SingleMore , PoolDatabase pool) throws AgentException, EIException, VMHostMapException {
        Progress tempprogress = progress;
        if (tempprogress == null) {
            tempprogress = new Progress(10, 100, 1);
        }

        int channelNumber  = 0;
        boolean useAutoMapping = false;
        int mapSet         = 0;
        int host_channels = device.getHostChannel().length;
        // count the volumes that request automatic mapping
        for (int i = 0; i < vvParams.size(); i++) {
		Vector vvParam = (Vector) vvParams.get(i);
		useAutoMapping = Boolean.parseBoolean(vvParam.get(3).toString());
		if (useAutoMapping)
			channelNumber ++;
        }
        int chmask = 0;
		ArrayList host_linkconneciton = device.dataManager.getEIObjects(10);
		if(host_linkconneciton!=null && host_linkconneciton.size()>0){
		    ArrayList<Boolean> prioritys = device.getChlPrority(host_linkconneciton);
		    // Only the first entry that is true among the first four sets a bit: 1, 2, 4 or 8.
		    // With no host link entries, or none true, the mask stays 0.
		    if (prioritys.get(0)!=null && prioritys.get(0).booleanValue())
		        chmask = 1;
		    else if (prioritys.get(1)!=null && prioritys.get(1).booleanValue())
		        chmask = 2;
		    else if (prioritys.get(2)!=null && prioritys.get(2).booleanValue())
		        chmask = 4;
		    else if (prioritys.get(3)!=null && prioritys.get(3).booleanValue())
		        chmask = 8;
		}
   
        ArrayList<Vector<MapEntry>> results = getMapSet(mainframe, device, channelNumber, chmask);
        VMHostMapException mapException = new VMHostMapException();
        for (int i =0; i < vvParams.size(); i++) {
            Vector vvParam = (Vector) vvParams.get(i);
            BAT vv = ToolLib.executeQCreateVV(mainframe, sas, device, vvParam, tempprogress,SingleMore);          
            useAutoMapping = Boolean.parseBoolean(vvParam.get(3).toString());

            if (vv!=null && useAutoMapping) {
		            // Map sets are used in order, one per auto-mapped volume that was created.
		            // Once they run out, the 1-based volume number is recorded and the volume is
		            // kept in the pool unmapped.
		            if (results.size() <= mapSet) {
		            	mapException.putException(i+1);
		                pool.setVVs(vv.getBATUid());
		                continue;
		            }
	                Vector<MapEntry> result = results.get(mapSet);
                    mapSet ++;                  
                    tempprogress.setNewStep(result.size());
                    tempprogress.setProgress(mainframe, IFTParameter.getProperty("message_mappingVV"), 0, true);
	                for (int point = 0; point < result.size(); point++) {
		                ArrayList params = new ArrayList();
		                MapEntry point_r = result.get(point);
		                params.add(Integer.valueOf(point_r.channel));
		                params.add(Integer.valueOf(point_r.scsiID));
		                params.add(Integer.valueOf(point_r.lun));
                        // actualLun is sent as a fourth parameter only on devices with the new
                        // filter.
                        if (device.isSupportNewFilter)
                            params.add(Integer.valueOf(point_r.actualLun));
				
		                // A failed mapping records the volume number, the channel and the LUN, and
		                // mapping continues with the next entry.
		                if (!mapVV(vv, params)) {
                           mapException.putException(i + 1, 
		                                    point_r.channel, 
		                                    ((Integer)params.get( 2)).intValue());
		                }
                        tempprogress.setNextMileStone(mainframe, IFTParameter.getProperty("message_mappingVV"), true);
	                }	
                    tempprogress.setFinish(mainframe, IFTParameter.getProperty("message_mappingVV"), true);
			}	
        // A failed volume creation returns false at once, after any earlier volumes were created
        // and mapped, and without throwing the mapping errors collected so far.
        if ( vv==null ){
            return false;
            }
		}
		
        // The collected errors are thrown only after every volume was handled.
        if (mapException.getMessage().length() > 0) {
            throw mapException;
        }else
            return true;
    }

    /**
     * Returns -1 when either list is empty, 1 when the link check reaches status 2, and 0 when
     * polling stopped otherwise. Agent errors are rethrown, and useDual selects mode 0, otherwise
     * 1.
     */
    private static int checkNetworkLinkStatus(Device device, Vector<String> controllerIPs, Vector<String> controllerMasks ,boolean useDual) throws AgentException {
	    int ret = -1;
	    int isTrue = 0;
        if(controllerIPs.size()>0 && controllerMasks.size()>0){ 
			log.debug("checkNetworkLinkStatus from primary:" + useDual + " - " + controllerIPs + " - " + controllerMasks);
            int handle;
            try {
				handle = device.getAgent().checkLinkStatus_new_abort(device.deviceID, (short)5,controllerIPs,controllerMasks,useDual?0:1);
            } catch (AgentException ae) {
				ae.printStackTrace();
				throw ae;
            }
            // poll the link check until it reports status 2
	    	while (isTrue < 2) {
				try {
			    	isTrue = device.getAgent().checkLinkStatus_query(device.deviceID, handle, useDual?0:1);
					Thread.sleep(30L);
		    	} catch (AgentException ae) {
					ae.printStackTrace();
					throw ae;
		    	} catch (Exception e) {
					// A non-agent error, including an interrupted sleep, ends polling and yields
					// 0.
					e.printStackTrace();
					break;
		    	}
	    	}
	   	    if(isTrue ==2){
			    ret = 1;
		    }else
                ret = 0;
	    	log.debug("checkNetworkLinkStatus return status " + isTrue);
        }
        return ret;
    }


    /**
     * @param masterDev
     *            master device
     * @param ctlrList
     *            controllers to be checked
     * @return devices which failed ip check or redundancy not FO
     * 
     */
    public static ArrayList<Device> checkCtlrHostConnection(Device masterDev, ArrayList<Device> ctlrList)
    {
        String[] data;
        HashMap<Integer, HashMap<Integer, ArrayList<String>>> lunMap = new HashMap<Integer, HashMap<Integer, ArrayList<String>>>();

        String wwpn;
        boolean masterPass;
        ArrayList<Device> checkFail = new ArrayList<Device>();
        ArrayList<Device> checkPass = new ArrayList<Device>();
        boolean netConnection = false;
        boolean fibreSCSIConnection = false;

        // The whole check runs unless the "connectionCheck" setting is exactly "false". When it is
        // "false", the empty list is returned and every controller counts as passing.
        if (!IFTParameter.getSets("connectionCheck").equals("false"))
        {
            // master is hybrid (iSCSI and fibre)
            if (masterDev.isISCSI() && masterDev.isFibreSCSISAS())
            {
                netConnection = true;
                fibreSCSIConnection = true;
            }
            // check for network based connection for iSCSI ctlr
            if (masterDev.isISCSI())
            {
                boolean masterRedun = true;

                // original master IP address set
                Vector<String> masterAdd1 = new Vector<String>();
                Vector<String> masterAdd2 = new Vector<String>();
                Vector<String> masterAdd3 = new Vector<String>();
                Vector<String> masterAdd4 = new Vector<String>();

                // device ip address set
                Vector<String> deviceAdd1 = new Vector<String>();
                Vector<String> deviceAdd2 = new Vector<String>();
                Vector<String> deviceAdd3 = new Vector<String>();
                Vector<String> deviceAdd4 = new Vector<String>();

                ArrayList<Integer> chlArray = new ArrayList<Integer>();

                if (masterDev.isRedundantEnabled())
                {
                    // Any redundancy status other than 1 or 63 is treated as not FO. The alternate
                    // address columns are then collected and checked as well.
                    if (masterDev.getRedundantStatus() != 1
                            && masterDev.getRedundantStatus() != 63)
                    {
                        masterRedun = false; // redundancy not FO
                    }
                }

                boolean masterSlotA = false;
                if (masterDev.isRedundantEnabled() && masterDev.getControllerSlot() == 1)
                {
                    masterSlotA = true;
                }

                // get network ip address
                Vector<String[]> masterTCP = masterDev.getNetworkParameter();
                for (int i = 0; i < masterTCP.size(); i++)
                {
                    data = masterTCP.get(i);
                    // Column 2 of each network parameter row is the channel number. Only rows on
                    // net-host channels contribute addresses, and empty address columns are
                    // skipped.
                    int chl = Integer.valueOf(data[2]).intValue();
                    Channel chlC = masterDev.getChannelObject(chl);
                    if (chlC.isNetHost())
                    {
                        if (data[11].length() > 0)
                        {
                            masterAdd1.add(data[11]);
                        }
                        if (data[14].length() > 0)
                        {
                            masterAdd2.add(data[14]);
                        }

                        // redundancy not FO: also collect the alternate addresses
                        if (!masterRedun)
                        {
                            if (data[17].length() > 0)
                            {
                                masterAdd3.add(data[17]);
                            }
                            if (data[20].length() > 0)
                            {
                                masterAdd4.add(data[20]);
                            }
                        }
                    }
                }
                for (int j = 0; j < ctlrList.size(); j++)
                {
                    // The address vectors are reused for every device. They are cleared so one
                    // device's addresses never count for the next.
                    deviceAdd1.clear();
                    deviceAdd2.clear();
                    deviceAdd3.clear();
                    deviceAdd4.clear();

                    Device dev = ctlrList.get(j);
                    // A non-iSCSI device fails here. With a hybrid master, it can still be cleared
                    // by the fibre check below.
                    if (dev.isISCSI() == false)
                    {
                        log.debug(String.format("Device: %X is a pure fibre, iSCSI check failed", dev.uid));
                        checkFail.add(dev);
                        continue;
                    }

                    boolean devRedun = true;
                    if (dev.isRedundantEnabled())
                    {
                        if (dev.getRedundantStatus() != 1
                                && dev.getRedundantStatus() != 63)
                        {
                            devRedun = false;// redundancy not FO
                        }
                    }
                    boolean devSlotB = true;
                    if (dev.isRedundantEnabled() && dev.getControllerSlot() == 1)
                    {
                        devSlotB = false;
                    }

                    // get ctlr network ip address
                    Vector<String[]> devTCP = dev.getNetworkParameter();
                    for (int i = 0; i < devTCP.size(); i++)
                    {
                        data = devTCP.get(i);
                        int chl = Integer.valueOf(data[2]).intValue();
                        Channel chlC = dev.getChannelObject(chl);
                        if (chlC.isNetHost())
                        {
                            if (data[11].length() > 0)
                            {
                                deviceAdd1.add(data[11]);
                            }
                            if (data[14].length() > 0)
                            {
                                deviceAdd2.add(data[14]);
                            }

                            // redundancy not FO: also collect the alternate addresses
                            if (!devRedun)
                            {
                                if (data[17].length() > 0)
                                {
                                    deviceAdd3.add(data[17]);
                                }
                                if (data[20].length() > 0)
                                {
                                    deviceAdd4.add(data[20]);
                                }
                            }
                        }
                    }

                    try
                    {
                        boolean devPass = false;
                        // A device passes when at least one master/device address pair in the same
                        // column reports a link count above zero.
                        if (checkNetworkLinkStatus(masterDev, masterAdd1, deviceAdd1, true) > 0
                                || checkNetworkLinkStatus(masterDev, masterAdd2, deviceAdd2, true) > 0)
                        {
                            devPass = true;
                        }
                        // redundancy not FO
                        if (!devRedun)
                        {
                            devPass = false;
                            if (checkNetworkLinkStatus(masterDev, masterAdd1, deviceAdd3, true) > 0
                                    || checkNetworkLinkStatus(masterDev, masterAdd2, deviceAdd4, true) > 0)
                            {
                                devPass = true;
                            }
                        }

                        masterPass = false;
                        // A master in FO passes by default. Otherwise one of its alternate
                        // addresses must reach the device, using the device's alternate addresses
                        // when the device is also not in FO.
                        if (!masterRedun)
                        {
                            if (checkNetworkLinkStatus(masterDev, masterAdd3, deviceAdd1, false) > 0
                                    || checkNetworkLinkStatus(masterDev, masterAdd4, deviceAdd2, false) > 0)
                            {
                                masterPass = true;
                            }

                            // redundancy not FO
                            if (!devRedun)
                            {
                                masterPass = false;
                                if (checkNetworkLinkStatus(masterDev, masterAdd3, deviceAdd3, false) > 0
                                        || checkNetworkLinkStatus(masterDev, masterAdd4, deviceAdd4, false) > 0)
                                {
                                    masterPass = true;
                                }
                            }
                        }
                        else
                        {
                            masterPass = true;
                        }

                        if (!masterPass || !devPass)
                        {
                            log.debug(String.format("Device: %X iSCSI checkNetworkLinkStatus() has failed", dev.uid));
                            checkFail.add(dev);
                        }
                        else
                        {
                            checkPass.add(dev);
                        }
                    }
                    catch (AgentException e)
                    {
                        // link status command not implemented, abort the iSCSI check
                        if (e.status == 348)
                        {
                            log.debug(String
                                    .format("Device: %X iSCSI check link status command is not implemented!  Abort iSCSI check!",
                                            masterDev.uid));
                            break;
                        }

                        log.debug(String.format("Device: %X iSCSI checkNetworkLinkStatus() exception and has failed",
                                dev.uid));
                        checkFail.add(dev);
                    }
                }
            }
            // non iSCSI
            else if (masterDev.isFibreSCSISAS())
            {
                fibreSCSIConnection = true;
            }

            // check for fibre based connection
            if (fibreSCSIConnection)
            {
                boolean masterSlotA = false;
                boolean masterRedun = true;

                if (masterDev.isRedundantEnabled())
                {
                    if (masterDev.getRedundantStatus() != 1
                            && masterDev.getRedundantStatus() != 63)
                    {
                        masterRedun = false;
                    }
                }
                if (masterDev.isRedundantEnabled() && masterDev.getControllerSlot() == 1)
                {
                    masterSlotA = true;
                }
                Channel[] chl = masterDev.getHostChannel();
                for (int k = 0; k < chl.length; k++)
                {
                    Channel c = chl[k];
                    if (!c.isNetwork())
                    {
                        // Each non-network master host channel maps to {0: slot A WWPNs, 1: slot B
                        // WWPNs}, keyed by physical channel number. A later channel with the same
                        // number overwrites the earlier entry.
                        HashMap<Integer, ArrayList<String>> slotWwn = new HashMap<Integer, ArrayList<String>>();
                        ArrayList<String> slotA = new ArrayList<String>();
                        ArrayList<String> slotB = new ArrayList<String>();
                        for (int i = 0; i < c.getHostWwpnCount(); i++)
                        {
                            if ((boolean) c.isHostIdentifierSlotA(i))
                            {
                                slotA.add(c.getHostWwpn(i));
                            }
                            else
                            {
                                slotB.add(c.getHostWwpn(i));
                            }
                            String slot = (boolean) c.isHostIdentifierSlotA(i) ? "A:" : "B:";
                            log.debug("CHL:" + c.getPhysicalChannelNumber() + " Slot " + slot + c.getHostWwpn(i));
                        }
                        slotWwn.put(0, slotA);
                        slotWwn.put(1, slotB);
                        lunMap.put(c.getPhysicalChannelNumber(), slotWwn);
                    }
                }

                for (int j = 0; j < ctlrList.size(); j++)
                {
                    Device dev = ctlrList.get(j);
                    if (dev.isFibreSCSISAS() == false)
                    {
                        // pass hybrid
                        if (netConnection)
                        {
                            continue;
                        }
                        log.debug(String.format("Device: %X is a pure iSCSI and master is not hybrid, fibre check failed",
                                dev.uid));
                        checkFail.add(dev);
                        continue;
                    }
                    masterPass = false;
                    boolean succ = false;
                    boolean devRedun = true;
                    if (dev.isRedundantEnabled())
                    {
                        if (dev.getRedundantStatus() != 1
                                && dev.getRedundantStatus() != 63)
                        {
                            devRedun = false; // redundancy not FO
                        }
                    }
                    boolean devSlotB = true;
                    if (dev.isRedundantEnabled() && dev.getControllerSlot() == 1)
                    {
                        devSlotB = false;
                    }

                    Channel[] devChl = dev.getHostChannel();
                    for (int k = 0; k < devChl.length; k++)
                    {
                        // Stop at the first device channel that matches any master channel.
                        if (succ)
                        {
                            break;
                        }
                        succ = false;
                        Channel c = devChl[k];
                        if (c.isNetwork())
                        {
                            continue;
                        }

                        ArrayList<String> devWwn = new ArrayList<String>();
                        for (int i = 0; i < c.getWwpnCount(); i++)
                        {
                            // A device not in FO offers all its WWPNs. A device in FO offers only
                            // those whose slot-A flag equals devSlotB, so a device not in slot 1
                            // offers its slot-A WWPNs.
                            if (!devRedun || devSlotB == c.isWwpnSlotA(i))
                            {
                                devWwn.add(c.getWwpn(i));
                                log.debug(String.format("Device: %X CHL:%d Slot %s, ctlr WWPN:%s", dev.uid,
                                        c.getPhysicalChannelNumber(), c.isWwpnSlotA(i) ? "A" : "B", c.getWwpn(i)));
                            }
                        }

                        Iterator<Integer> itr = lunMap.keySet().iterator();
                        while (itr.hasNext())
                        {
                            if (succ)
                            {
                                break;
                            }

                            int lun = itr.next();
                            HashMap<Integer, ArrayList<String>> slotWwn = lunMap.get(lun);
                            ArrayList<String> slotA = slotWwn.get(0);
                            ArrayList<String> slotB = slotWwn.get(1);

                            // count the ctlr WWPNs found among the master's host WWPNs, stop at the first miss
                            int ctr = 0;
                            for (int i = 0; i < devWwn.size(); i++)
                            {
                                wwpn = (String) devWwn.get(i);
                                // When the master checks itself, an FO master passes on its first
                                // WWPN. Otherwise each WWPN only has to be in either slot list.
                                if (dev.uid == masterDev.uid)
                                {
                                    if (masterRedun)
                                    {
                                        succ = true;
                                        break;
                                    }
                                    if (!slotA.contains(wwpn) && !slotB.contains(wwpn))
                                    {
                                        break;
                                    }
                                }
                                else if (masterRedun ? !slotWwn.get(masterSlotA ? 1 : 0).contains(wwpn)
                                        : !slotA.contains(wwpn) || !slotB.contains(wwpn))
                                {
                                    break;
                                }
                                ctr += 1;
                            }
                            // An empty devWwn leaves ctr equal to its size. So a channel with no
                            // qualifying WWPNs matches as soon as the master has at least one
                            // non-network host channel.
                            if (ctr == devWwn.size())
                            {
                                succ = true;
                            }
                        }
                    }

                    if (!succ)
                    {
                        // A fibre failure never overrides an earlier iSCSI pass, so a hybrid
                        // device that passed iSCSI stays passed. A device already failed by iSCSI
                        // is not added twice.
                        if (!checkFail.contains(dev) && !checkPass.contains(dev))
                        {
                            log.debug(String.format("Device: %X fibre check failed", dev.uid));
                            checkFail.add(dev);
                        }
                    }
                    else
                    {
                        // A fibre pass clears an earlier iSCSI failure, so a hybrid device needs
                        // only one kind of connection to pass.
                        if (checkFail.contains(dev))
                        {
                            log.debug(String.format(
                                    "Device: %X(hybrid) fibre check passed & remove from check failed list", dev.uid));
                            checkFail.remove(dev);
                        }
                    }
                }
            }
        }

        // Only the failed list is returned. Devices that passed are never reported.
        return checkFail;
    }

    /**
     * Creates a pool on a new logical drive, expands it with the remaining disk groups and, unless tiered,
     * creates and maps the requested virtual volumes.
     */
    public static int executeQCreatePool(MainFrame mf, int dLevel, SAFTEUnit sLevelSU, EncUnit newEncUnit,
            HashMap<EncUnit, SAFTEUnit> lesuListMap, String name, String description, boolean useDefault,
            ArrayList diskId, int autoSpare, boolean allowShare, int error, Progress progress, boolean tier,
            PoolDatabase pd, boolean showDialog) throws VMHostMapException
    {
        // return codes:
        // -1: stripe index, enc spare, LD or pool creation failed
        // -2: LD assign failed or EIException
        // -3: AgentException
        // -4: VV create/map failed

        int ret = 0;

        // With no progress from the caller, a default Progress is used so the step calls below
        // still work.
        if (progress == null)
        {
            progress = new Progress(10, 100, 1);
        }

        ArrayList<VSMDeviceMgr> devList = new ArrayList<VSMDeviceMgr>();
        VSMDeviceMgr device = null;
        for (SAFTEUnit su : lesuListMap.values())
        {
            device = null;
            if (su != null)
            {
                device = ToolLib.getDeviceMgrByUid(mf, su.device.uid);
                if (device != null && !devList.contains(device))
                {
                    devList.add(device);
                }
            }
        }

        device = ToolLib.getDeviceMgrByUid(mf, sLevelSU.device.uid);
        if (device != null && !devList.contains(device))
        {
            devList.add(device);
        }

        try
        {
            Device dev = sLevelSU.device;
            int stripIndex = 0;
            if (dLevel > 1)
            {
                ValidValueList valueList;
                try
                {
                    // Stripe lists start at level 2, so dLevel 2 reads index 0. Any failure here,
                    // including an index out of range, returns -1.
                    valueList = dev.getLogicalDriveStripeValueList()[dLevel - 2];
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if(showDialog)
                        JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_setPoolGetSripeIdxFailed"),
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
                stripIndex = valueList.getDefaultIndex();
            }

            LogicalDrive ld;
            // units whose disks are grouped automatically
            ArrayList disk = new ArrayList();
            LdBlueprint ldSetting = newEncUnit.ldSetting;

            if (ldSetting == null)
            {
                disk.add(sLevelSU);
            }
            // Units without their own LD setting are grouped automatically here and removed from
            // the caller's lesuListMap. Only units with an LD setting are left for
            // executeQExpandPool.
            ArrayList removeList = new ArrayList();
            for (EncUnit ee : lesuListMap.keySet())
            {
                if (ee.ldSetting == null)
                {
                    disk.add(lesuListMap.get(ee));
                    removeList.add(ee);
                }
            }
            for (int i = 0; i < removeList.size(); i++)
            {
                lesuListMap.remove(removeList.get(i));
            }

            Vector<ArrayList<Disk>> diskGroupVector = getDiskGroupBySafteUnits(dLevel, disk, 2, allowShare, 3);
            if (diskGroupVector.size() > 1)
            { // means vector.get(0) has spare disks
                ArrayList<Disk> spareDiskList = diskGroupVector.get(0);
                for (int i = 0; i < spareDiskList.size(); i++)
                {
                    try
                    {
                        spareDiskList.get(i).setEnclosureSpare();
                    }
                    catch (Exception e)
                    {
                        log.debug("Disk setEnclosureSpare() exception", e);
                        if(showDialog)
                            JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQSetEncSpareFailed"),
                                IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        return -1;
                    }
                }
                diskGroupVector.remove(0);
            }

            // Worked example: the disk groups still include the one that becomes the new LD. With
            // 3 groups, 1 remaining unit, no LD setting and 2 VV rows, one of them enabled, the
            // total is 2*(3+1)=8, minus 1 gives 7, plus 2*2 gives 11, plus 1 gives 12 steps.
            int vvSteps = 2 * (diskGroupVector.size() + lesuListMap.size());

            if (ldSetting == null)
            {
                vvSteps--;
            }
            else
            {
                vvSteps++;
            }

            if (diskId != null && diskId.size() > 0)
            {
                vvSteps += 2 * diskId.size();
                for (int i = 0; i < diskId.size(); i++)
                {
                    // Column 3 of each VV row holds the enabled flag. Every enabled row adds one
                    // more step.
                    boolean vvEnabled = Boolean.parseBoolean(((Vector) diskId.get(i)).get(3).toString());
                    if (vvEnabled)
                    {
                        vvSteps++;
                    }
                }
            }

            progress.initTotalStep(vvSteps);
            progress.setProgress(mf, IFTParameter.getProperty("message_creatingPool"), 0, true);

            if (ldSetting == null)
            {// now create ld
                // The first remaining disk group becomes the pool's LD and is removed. The groups
                // that are left expand the pool later.
                ld = ToolLib.createLd(mf, dev, dLevel, stripIndex, (ArrayList<Disk>) diskGroupVector.get(0), 0, false, 0);
                diskGroupVector.remove(0);
            }
            else
            { // use user ld setting
                ArrayList<Disk> dsk1 = getLdSettingDisks(ldSetting.dskChl, ldSetting.dskId, sLevelSU);
                ArrayList<Disk> dsk2 = getLdSettingDisks(ldSetting.spareChl, ldSetting.spareId, sLevelSU);

                // Enclosure spares are not counted as LD spares. Otherwise the spare disks are
                // appended to the LD disks only when spareDiskCnt is non-zero.
                int sNum = (ldSetting.encSpare) ? 0 : dsk2.size();
                if (ldSetting.encSpare)
                { // set enc spare
                    for (int i = 0; i < dsk2.size(); i++)
                    {
                        try
                        {
                            dsk2.get(i).setEnclosureSpare();
                        }
                        catch (Exception e)
                        {
                            log.debug("Disk setEnclosureSpare() exception", e);
                            if(showDialog)
                            JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQSetEncSpareFailed"),
                                    IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            return -1;
                        }
                    }
                }
                else
                {
                    if (ldSetting.spareDiskCnt != 0)
                    {
                        dsk1.addAll(dsk2);
                    }
                }

                ld = ToolLib.createLd(mf, dev, ldSetting.raidLv, stripIndex, dsk1, 0, false, sNum);
            }

            if (ld == null)
            {
                if(showDialog)
                    JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQCreateLdFailed"),
                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return -1;
            }

            pd.setVVs(0L);
            pd.setPool(null);
            pd.setLds(0);
            // The new LD id is recorded in pd before any later step can fail, so the failure paths
            // below leave it recorded.
            pd.setLds(ld.getLogicalDriveID());

            // done creating ld, now assign ld to another ctlr
            Object assignedLd = null;
            try
            {
                assignedLd = ToolLib.assignLdToRemote(mf, dev, ld.device, ld, false);
                if (assignedLd == null)
                {// failed to assign to other
                    if(showDialog)
                        JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQAssignLdFailed"),
                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                    pd.setLds(ld.getLogicalDriveID());
                    return -2;
                }
            }
            catch (Exception e)
            { // failed to assign to other
                log.debug("assignLdToRemote() exception", e);
                if(showDialog)
                    JOptionPane.showMessageDialog(mf, IFTParameter.getProperty("message_expQAssignLdFailed"),
                        IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return -2;
            }

            // now create pool
            SAS pool = createPool(mf, dev, ld, error, name, description, useDefault, progress);
            if (pool == null)
            {
                ret = -1;
                pd.setLds(ld.getLogicalDriveID());
                return ret;
            }

            try
            {
                // A failed refresh is ignored, so the extent list read below may be stale. The
                // tier branch refreshes all extents if that list is empty.
                pool.device.refreshMediaExtents(pool.getSASUid());
            }
            catch (Exception e)
            {
            }

            log.debug("POOL " + pool.getSASIdString() + ",pool.getBelongMediaExtent() " + pool.getBelongMediaExtent());

            pd.setPool(pool);

            if (tier)
            {
                ArrayList arrayME = pool.getBelongMediaExtent();
                if (arrayME.size() == 0)
                {
                    try
                    {
                        pool.device.refreahAllMediaExtents();
                    }
                    catch (Exception e1)
                    {
                        log.debug(pool + " refreahAllMediaExtents exception ");
                    }

                    arrayME = pool.getBelongMediaExtent();
                }

                int tierTmp = 0;
                ArrayList<SASMediaExtent> tierMembers = new ArrayList<SASMediaExtent>();
                SASMediaExtent extent = null;
                // Only the first non-null extent becomes a tier member. Its tier comes from column
                // 7 of the same row index in the tiered creation dialog's data.
                for (int j = 0; j < arrayME.size(); j++)
                {
                    extent = (SASMediaExtent) arrayME.get(j);
                    if (extent != null)
                    {
                        tierTmp = Integer.valueOf(((Vector) mf.getTieredCreationDialog().getWholeDataSetting().get(j))
                                .get(7).toString());
                        tierMembers.add(extent);

                        break;
                    }
                }

                log.debug("tierMembers " + tierMembers);

                ArrayList<dataServiceCode.TierMEListEntry> tierLists = new ArrayList<dataServiceCode.TierMEListEntry>();
                tierLists.add(new dataServiceCode.TierMEListEntry(tierTmp, tierMembers));

                if (tierLists.size() > 0)
                {
                    log.debug("Enabled of tier function, tierLists: " + tierLists);
                    pool.setTierMediaExtentGroup(tierLists);

                    ArrayList<PollingSASMeTierdMigrateThread> threadList = new ArrayList<PollingSASMeTierdMigrateThread>();

                    extent = (SASMediaExtent) tierMembers.get(0);
                    try
                    {
                        PollingSASMeTierdMigrateThread thread = new PollingSASMeTierdMigrateThread(mf, extent, 5);
                        thread.start();
                        threadList.add(thread);
                    }
                    catch (Exception e)
                    {
                        log.debug("PollingSASMeThread exception ", e);
                    }

                    log.debug("pollingThreads.size " + threadList.size());

                    while (threadList.size() == 0)
                    {
                        try
                        {
                            Thread.sleep(5);
                        }
                        catch (Exception eI)
                        {
                        }
                    }

                    try
                    {
                        // This blocks, checking once a second, until the migrate polling thread
                        // reports it is no longer in progress. Only then is the tier priority set.
                        for (PollingSASMeTierdMigrateThread thread : threadList)
                        {
                            do
                            {
                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (Exception eI)
                                {
                                }

                            } while (thread.isInProgress());
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                    finally
                    {
                        log.debug("End of polling SASMediaExtent ");
                    }

                    ArrayList<dataServiceCode.TierValueEntry> tierPri = new ArrayList<dataServiceCode.TierValueEntry>();
                    for (dataServiceCode.TierMEListEntry eM : tierLists)
                    {
                        // Each tier's priority is its tier number plus one; for example, tier 0
                        // gets priority 1.
                        tierPri.add(new dataServiceCode.TierValueEntry(eM.getTier(), eM.getTier() + 1));
                    }
                    pool.setTierPriority(tierPri);
                }
            }

            progress.intoNextStep(mf);
            ret = executeQExpandPool(mf, pool, dLevel, diskGroupVector, autoSpare, false, lesuListMap, progress, tier, pd,
                    showDialog);
            // Only -1 and -2 from the expansion abort the call. Any other value is kept as the
            // result and may still be overwritten by -4.
            if (ret == -1 || ret == -2)
            {
                return ret;
            }

            // A tiered pool skips VV creation and returns without finishing or advancing the
            // progress.
            if (tier)
            {
                return ret;
            }

            // if pool created OK. Create VV now
            if (diskId != null && diskId.size() > 0)
            {
                if (!executeQCreateVVThenMap(mf, dev, pool, diskId, progress, tier, pd))
                {
                    ret = -4;
                }
            }
        }
        catch (EIException e)
        {
            e.printStackTrace();
            ret = -2;
        }
        catch (AgentException e)
        {
            e.printStackTrace();
            ret = -3;
        }
        catch (VMHostMapException e)
        {
            // The exception is rethrown, after finishing the progress, only when it carries a
            // message. With an empty message it is swallowed and the current ret is returned.
            if (e.getMessage().length() > 0)
            {
                progress.setFinish(mf, null);
                throw e;
            }
        }
        // This tier branch runs only after a caught exception, since a successful tiered run
        // returns earlier.
        if (tier)
        {
            progress.intoNextStep(mf);
        }
        else
        {
            progress.setFinish(mf, null);
        }
        return ret;
    }

	/**
	 * Creates a pool on the given logical drive and waits until the device reports it created and
	 * mounted. diskRAIDLevel must be a valid first index into Device.maxSectionCount. Returns null
	 * only when creation or its progress polling throws; the progress dialog is then hidden and an
	 * error dialog shown. Any later failure is printed and the pool is still returned, so a
	 * non-null result does not mean every setting was applied.
	 */
	public static SAS createPool(MainFrame mainFrame, Device devObj, LogicalDrive ld, int diskRAIDLevel, String poolName, 
			String comment, boolean distribute, Progress progressMessage) {
		
		SAS sas = null;
		// A caller without a progress dialog gets a local one, so the loop below can always
		// report.
		Progress progress = progressMessage;
		if(progress==null)
			progress = new Progress(10, 100, 1);
		try {
			try {
				sas = devObj.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 
						0, 0L, ld.getSize(), 0, Device.maxSectionCount[diskRAIDLevel][0], poolName);
				log.debug("sas "+sas+", sas.getCreateDeleteState() "+sas.getCreateDeleteState()+", sas.getCompletePercentage() "+sas.getCompletePercentage());
				// state 0: creation still running
				while (sas.getCreateDeleteState() == 0) {
					progress.setProgress(mainFrame, IFTParameter.getProperty("message_creatingPool"), sas.getCompletePercentage(),
							true);
					
					// Polls every 250 ms. An interrupt is printed and polling goes on.
					try {Thread.sleep(250L);} catch (InterruptedException e){e.printStackTrace();}
		
					devObj.updateSAS(sas, false);
					log.debug("sas "+sas+", sas.getCreateDeleteState() "+sas.getCreateDeleteState()+", sas.getCompletePercentage() "+sas.getCompletePercentage());
				}
				log.debug("SASs "+new ArrayList(devObj.dataManager.getEIObjects(20)));
				for(SASMediaExtent existMe : sas.getBelongMediaExtent()){
					try{ 
						// A failed extent refresh is ignored so one bad extent does not fail pool
						// creation.
						existMe.refreshData();
					}catch(Exception refreshExtentFail){
						
					}
				}
				sas.setVirtualAttribute(sas.getSASIdString());
			}catch(Exception e){
				log.debug("", e);
				mainFrame.getProgressMessage().setVisible(false);
				JOptionPane.showMessageDialog(mainFrame, IFTParameter.getProperty("message_createPoolFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.OK_OPTION);
				return null;
			}
			
			//polling for mount state (1: mounted)
			do{
				// Repeats every 250 ms until mount state reads 1. Refresh errors are printed and
				// polling continues.
				try {Thread.sleep(250L);} catch (InterruptedException e){e.printStackTrace();}
				try {
					devObj.refreshEIObjectData(sas);
				} catch (AgentException e) {
					e.printStackTrace();
				} catch (EIException e) {
					e.printStackTrace();
				}
			}while(sas.getMountState() != 1);
			
			sas.spaceThres = new SpaceThresholdDes(9);
			int tmpVal = 70;
			// Worked values: indexes 0 and 1 use 70 with third argument 1, then the value jumps to
			// 95 and rises by one after each odd index, giving pairs at 95, 96, 97, 98 and 99 with
			// third argument 2. The last argument alternates 0 and 1 within each pair.
			for(int actionIdx=0; actionIdx<12; actionIdx++){
				sas.spaceThres.createNew(tmpVal, 1, (actionIdx<2)?1:2, actionIdx%2);
				if(actionIdx==1) tmpVal = 95;
				else if(actionIdx>1 && actionIdx%2 == 1) tmpVal++;
			}
			// A failed threshold write is printed and the remaining settings are still applied.
			try{ devObj.setSpaceThreadHold(sas); }catch(Exception setSpaceThreadHoldFail){ setSpaceThreadHoldFail.printStackTrace(); }
			
			
			// comment must not be null; a null reaches the outer catch and skips the distribute
			// and priority settings. A failed description write shows a dialog and creation
			// continues.
			if(comment.length()!=0){
				try {sas.setComment(comment);} catch (Exception e) {
					e.printStackTrace();
                    JOptionPane.showMessageDialog(mainFrame, IFTParameter.getProperty("message_setPoolDescFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.OK_OPTION);
				}
			}
			
			sas.setDistributeDataSection(distribute?1:0);
			sas.setAttribute(dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority.getAttributeKey(), "Default");
		}catch (Exception e1){
			
			// Errors after creation only print, and the pool is still returned.
			e1.printStackTrace();
		}
		
		return sas;
	}
	
	/**
	 * Applies the wanted tier layout to the pool and returns 0, or -1 if a VV tier removal or
	 * addition reports failure or the steps throw. sas must not be null because it is read in the
	 * first log line. Index i of tierMelistArray is tier i, and an empty list there means the tier
	 * should be removed.
	 */
	public static int setDataTieringNew(MainFrame mainFrame, boolean hasSetAdminState, SAS sas, Vector mediaSettings, ArrayList[] tierMelistArray, 
			long[] lengthArray, Progress progressMessage, boolean isBatchMode){
		if(progressMessage==null)
			new Progress(10, 100, 1);
		
		log.debug("pool "+sas.getSASIdString()+", Device "+sas.device.uid+", setDataTiering mediaSetting "+mediaSettings);
		getDeviceMgrByUid(mainFrame, sas.device.uid);
		
		int retVal = 0;
		if(sas != null){
			// Fixed at four entries, so tierMelistArray must not hold more than four tiers.
			boolean[] tierilngChanged = new boolean[4];
			ArrayList oriGroup = sas.getTierMediaExtentGroup();
			ArrayList<SASMediaExtent> []oriTierMelistArray = new ArrayList[tierMelistArray.length];
			if(oriGroup==null) 
				oriGroup = new ArrayList<dataServiceCode.TierMEListEntry>();
			log.debug("oriGroup "+oriGroup);
			ArrayList tierToDoList = new ArrayList(), tierToAddList = new ArrayList(), tierToModList = new ArrayList(), 
						tierToRemList = new ArrayList();
			
			ArrayList meListToPoll = new ArrayList();
			for(int tierIdx=0; tierIdx<tierMelistArray.length; tierIdx++){
				tierilngChanged[tierIdx] = false;
				oriTierMelistArray[tierIdx] = new ArrayList<SASMediaExtent>();
			}
			for(int tierIdx=0; tierIdx<tierMelistArray.length; tierIdx++){
				ArrayList tierMelist = tierMelistArray[tierIdx];
				log.debug("tier "+tierIdx+", melist "+tierMelist);	
				boolean isInOriGroup = false;
				for(int oriTMELEIdx=0; oriTMELEIdx<oriGroup.size(); oriTMELEIdx++){
					dataServiceCode.TierMEListEntry tmele = (dataServiceCode.TierMEListEntry)oriGroup.get(oriTMELEIdx);
					if(tmele.getTier()==tierIdx){
						isInOriGroup = true;
						ArrayList oriGroupMelist = tmele.getUidList();							
						for(int oriMEIdx=0; oriMEIdx<oriGroupMelist.size(); oriMEIdx++)
							oriTierMelistArray[tierIdx].add(getSASMe(mainFrame, (Long)oriGroupMelist.get(oriMEIdx)));
									
						log.debug("tier "+tierIdx+", oriTierMembers "+oriTierMelistArray[tierIdx]);
						
						if(tierMelist.size()==0) // to delete
							tierilngChanged[tierIdx] = true;
						else{// to modify or no modification
							// Counts uid matches instead of comparing sets, so each list is
							// assumed to hold distinct extents. Example: old {A,B} and new {A,B}
							// give 2, equal to both sizes, so nothing changes. New {A,C} gives 1,
							// so the tier is modified.
							int sameCount = 0;
							for(int gmeIdx=0; gmeIdx<oriGroupMelist.size(); gmeIdx++){
								long oriMELUid = (Long)oriGroupMelist.get(gmeIdx);
								boolean isHit = false;
								for(int tmeIdx=0; tmeIdx<tierMelist.size(); tmeIdx++){
									SASMediaExtent tmelistSASMe = (SASMediaExtent)tierMelist.get(tmeIdx);
									if(tmelistSASMe.getMediaExtentUid()==oriMELUid){
										sameCount++;
										isHit = true;
									}
								}
								// An old extent missing from the new list leaves this tier and is
								// polled after the changes.
								if(isHit==false) {
									meListToPoll.add(getSASMe(mainFrame, oriMELUid));
								}
							}
							if(sameCount!=tierMelist.size() || sameCount!=oriGroupMelist.size()){// need to modify
								tierilngChanged[tierIdx] = true;
								tierToDoList.add(tierIdx);
								tierToModList.add(tierIdx);								
							}
						}
						break;
					}
				}// end of for loop
				// A tier missing from the old group with an empty new list needs no action.
				if(isInOriGroup==false && tierMelist.size()!=0){// to add
					tierilngChanged[tierIdx] = true;
					tierToDoList.add(tierIdx);
					tierToAddList.add(tierIdx);
				}
			}
			//get tier that no longer in tierMelistArray 
			for(int oriTMEIdx=0; oriTMEIdx<tierMelistArray.length;oriTMEIdx++){	
				// A tier marked changed but never queued is one that existed in the old group and
				// now has an empty list, which means a removal. Its old extents are polled while
				// they migrate away.
				if(tierilngChanged[oriTMEIdx]==true && !tierToDoList.contains(oriTMEIdx)){
					tierToDoList.add(oriTMEIdx);
					tierToRemList.add(oriTMEIdx);
					meListToPoll.addAll(oriTierMelistArray[oriTMEIdx]);
				}
			}
			// Adds and modifies are appended to tierToDoList in tier order before any removals, so
			// index itemToChangeCounter-1 is the last add or modify. Example: tier 0 modified, 1
			// added, 2 removed gives [0,1,2], a counter of 2, and priority set after index 1.
			int itemToChangeCounter = tierToAddList.size()+tierToModList.size();
			
			log.debug("tierToDoList "+tierToDoList);
			log.debug("tierToModList "+tierToModList);
			log.debug("tierToAddList "+tierToAddList);
			log.debug("tierToRemList "+tierToRemList);
			
			HashMap tierValueMap = new HashMap();
			// Column 7 of each settings row is the tier value, stored as the entry (v, v+1), so
			// "2" gives (2,3). Rows with the same value collapse into one entry. This runs outside
			// the try, so a non-numeric value throws out of the method instead of giving -1.
			for(int vectorIdx = 0; vectorIdx<mediaSettings.size(); vectorIdx++){
				Vector vector = (Vector)mediaSettings.get(vectorIdx);
				int tierValue = Integer.valueOf(vector.get(7).toString());
				tierValueMap.put(tierValue, new dataServiceCode.TierValueEntry(tierValue, tierValue+1));
			}
			
			try{
				
				// VV tiers of removed tiers are dropped before groups change. New VV tiers are
				// added only after migration polling ends. A failure sets -1 but the remaining
				// steps still run.
				if(removeVVTierbySAS(sas, tierToRemList, mainFrame)<0)
					retVal = -1;
				
				// Only removals are pending, so no later step would set the priority; it is set
				// here once.
				if(itemToChangeCounter==0 && tierToDoList.size()>0 && tierValueMap.size()!=0) {
					log.debug("setTierPriority "+tierValueMap.values());
					sas.setTierPriority(new ArrayList(tierValueMap.values()));
				}
				
				for(int tierToDoIdx =0; tierToDoIdx<tierToDoList.size(); tierToDoIdx++){
					int tier = (Integer)tierToDoList.get(tierToDoIdx);
					ArrayList tierMelist = tierMelistArray[tier];
					
					if(tierMelist!=null){
						//set tier
						ArrayList tmeList = new ArrayList();
						tmeList.add(new dataServiceCode.TierMEListEntry(tier, tierMelist));
						log.debug("setTierMediaExtentGroup "+tmeList);
						// Removed tiers also reach this point, with an empty list, so their group
						// is written as empty.
						sas.setTierMediaExtentGroup(tmeList, hasSetAdminState);
						
						if(tierToDoIdx == itemToChangeCounter-1 && tierValueMap.size()!=0) {
							log.debug("setTierPriority "+tierValueMap.values());
							sas.setTierPriority(new ArrayList(tierValueMap.values()));
						}
					}
				}
				
				//wait
				if(meListToPoll.size()!=0){
					log.debug("meListToPoll "+meListToPoll);
					ArrayList processedMEUids = new ArrayList();
					ArrayList pollingThreadsList = new ArrayList();
					// The same extent can be queued more than once, for example as dropped from
					// one tier and also in a removed tier, so it is polled only once by uid.
					for(int sasMeIdx=0; sasMeIdx< meListToPoll.size();){
						SASMediaExtent meToPoll = (SASMediaExtent)meListToPoll.get(sasMeIdx);
						if(processedMEUids.contains(meToPoll.getMediaExtentUid())){
							sasMeIdx++;
							continue;
						}
						else
							processedMEUids.add(Long.valueOf(meToPoll.getMediaExtentUid()));
							
						try{
							PollingSASMeTierdMigrateThread pollingSASMeThread = new PollingSASMeTierdMigrateThread(mainFrame, meToPoll, 60);
							pollingSASMeThread.start();
							pollingThreadsList.add(pollingSASMeThread);
						}catch(Exception e2){ 
							log.debug("PollingSASMeThread exception ",e2);
						}
						sasMeIdx++;
					}	
					log.debug("pollingThreads.size "+pollingThreadsList.size());
					
					while(pollingThreadsList.size()==0){
						try {Thread.sleep(5);} catch(Exception e2){}
					}
					
					try{
						PollingSASMeTierdMigrateThread checkingPollingThread;
						// Checks each thread in turn every second, so this returns only after
						// every started thread has stopped reporting progress.
						for(int pollingThreadListIdx=0; pollingThreadListIdx<pollingThreadsList.size(); pollingThreadListIdx++){
							checkingPollingThread = (PollingSASMeTierdMigrateThread)pollingThreadsList.get(pollingThreadListIdx);
							do{
								try{Thread.sleep(1000);}catch(Exception e2){}
							}while(checkingPollingThread.isInProgress());
						}
					}catch(Exception e2){
					}finally{
						log.debug("End of polling SASMediaExtent ");
					}
				}
				
				if(addVVTierbySAS(sas, tierToAddList, mainFrame)<0)
					retVal = -1;
			}catch (Exception e){
				retVal = -1;
				log.debug("set data tier failed ",e);
			}
		}
		return retVal;
	}

    /**
     * Same classification as setDataTieringNew, but it polls per tier the union of the tier's new
     * and old extents, including unchanged ones. In batch mode the attribute writes are gathered
     * and sent with one multi-key call per tier. The same sas and tier-count preconditions apply.
     */
    public static int setDataTiering(MainFrame mainFrame, boolean hasSetAdminState, SAS sas, Vector mediaSettings, ArrayList[] tierMelistArray, 
            long[] lengthArray, Progress progressMessage, boolean doPoll, boolean isBatchMode){
        if(progressMessage==null)
            new Progress(10, 100, 1);
        
        log.debug("pool "+sas.getSASIdString()+", Device "+sas.device.uid+", setDataTiering mediaSetting "+mediaSettings);
        
        int retVal = 0;
        if(sas != null){
            boolean[] tierilngChanged = new boolean[4];
            ArrayList oriGroup = sas.getTierMediaExtentGroup();
            ArrayList<SASMediaExtent> []oriTierMelistArray = new ArrayList[tierMelistArray.length];
            if(oriGroup==null) 
                oriGroup = new ArrayList<dataServiceCode.TierMEListEntry>();
            log.debug("oriGroup "+oriGroup);
            ArrayList tierToDoList = new ArrayList(), tierToAddList = new ArrayList(), tierToModList = new ArrayList(), 
                        tierToRemList = new ArrayList();
            
            for(int tierIdx=0; tierIdx<tierMelistArray.length; tierIdx++){
                tierilngChanged[tierIdx] = false;
                oriTierMelistArray[tierIdx] = new ArrayList<SASMediaExtent>();
            }
            for(int tierIdx=0; tierIdx<tierMelistArray.length; tierIdx++){
                ArrayList tierMelist = tierMelistArray[tierIdx];
                log.debug("tier "+tierIdx+", melist "+tierMelist); 
                boolean isInOriGroup = false;
                for(int oriTMELEIdx=0; oriTMELEIdx<oriGroup.size(); oriTMELEIdx++){
                    dataServiceCode.TierMEListEntry tmele = (dataServiceCode.TierMEListEntry)oriGroup.get(oriTMELEIdx);
                    if(tmele.getTier()==tierIdx){
                        isInOriGroup = true;
                        ArrayList oriGroupMelist = tmele.getUidList();                          
                        for(int oriMEIdx=0; oriMEIdx<oriGroupMelist.size(); oriMEIdx++)
                            oriTierMelistArray[tierIdx].add(getSASMe(mainFrame, (Long)oriGroupMelist.get(oriMEIdx)));
                                    
                        
                        if(tierMelist.size()==0) // to delete
                            tierilngChanged[tierIdx] = true;
                        else{// to modify or no modification
                            int sameCount = 0;
                            for(int gmeIdx=0; gmeIdx<oriGroupMelist.size(); gmeIdx++){
                                long oriMELUid = (Long)oriGroupMelist.get(gmeIdx);
                                for(int tmeIdx=0; tmeIdx<tierMelist.size(); tmeIdx++){
                                    SASMediaExtent tmelistSASMe = (SASMediaExtent)tierMelist.get(tmeIdx);
                                    if(tmelistSASMe.getMediaExtentUid()==oriMELUid){
                                        sameCount++;
                                    }
                                }

                            }
                            if(sameCount!=tierMelist.size() || sameCount!=oriGroupMelist.size()){// need to modify
                                tierilngChanged[tierIdx] = true;
                                tierToDoList.add(tierIdx);
                                tierToModList.add(tierIdx);                             
                            }
                        }
                        break;
                    }
                }// end of for loop
                if(isInOriGroup==false && tierMelist.size()!=0){// to add
                    tierilngChanged[tierIdx] = true;
                    tierToDoList.add(tierIdx);
                    tierToAddList.add(tierIdx);
                }
            }
            //get tier that no longer in tierMelistArray
            for(int oriTMEIdx=0; oriTMEIdx<tierMelistArray.length;oriTMEIdx++){ 
                if(tierilngChanged[oriTMEIdx]==true && !tierToDoList.contains(oriTMEIdx)){
                    tierToDoList.add(oriTMEIdx);
                    tierToRemList.add(oriTMEIdx);
                }
            }
            int itemToChangeCounter = tierToAddList.size()+tierToModList.size();
                        
            HashMap tierValueMap = new HashMap();
            for(int vectorIdx = 0; vectorIdx<mediaSettings.size(); vectorIdx++){
                Vector vector = (Vector)mediaSettings.get(vectorIdx);
                int tierValue = Integer.valueOf(vector.get(7).toString());
                tierValueMap.put(tierValue, new dataServiceCode.TierValueEntry(tierValue, tierValue+1));
            }
            
            try{
                
                // Parallel lists: entry i of each holds key, value and generation number of one
                // attribute write for batch mode.
                ArrayList attrKeyList = new ArrayList();
                ArrayList attrValList = new ArrayList();
                ArrayList attrGenNumList = new ArrayList();
                
                if(removeVVTierbySAS(sas, tierToRemList, mainFrame)<0)
                    retVal = -1;
                
                if(itemToChangeCounter==0 && tierToDoList.size()>0 && tierValueMap.size()!=0) {
                    if (isBatchMode) {
                        Vector[] mediaTierPrioritySetValuesVector = sas.getSetTierPriorityVectors(new ArrayList(tierValueMap.values()));
                        if (mediaTierPrioritySetValuesVector != null) {
                            attrKeyList.addAll(mediaTierPrioritySetValuesVector[0]);
                            attrValList.addAll(mediaTierPrioritySetValuesVector[1]);
                            attrGenNumList.addAll(mediaTierPrioritySetValuesVector[2]);
                        }
                    } else
                        sas.setTierPriority(new ArrayList(tierValueMap.values()));
                }
                
                for(int tierToDoIdx =0; tierToDoIdx<tierToDoList.size(); tierToDoIdx++){
                    int tier = (Integer)tierToDoList.get(tierToDoIdx);
                    ArrayList tierMelist = tierMelistArray[tier];
                    
                    // Built from both the new and the old extents, so extents entering and leaving
                    // the tier are both polled.
                    ArrayList currentTierMeList = new ArrayList();
                    currentTierMeList.addAll(tierMelist);
                    currentTierMeList.addAll(oriTierMelistArray[tier]);
                    if(tierMelist!=null){
                        //set tier
                        ArrayList tmeList = new ArrayList();
                        tmeList.add(new dataServiceCode.TierMEListEntry(tier, tierMelist));
                        log.debug("setTierMediaExtentGroup "+tmeList);
                        if (isBatchMode) {
                            Vector[] mediaExtentTierGroupSetValuesVector = sas.getSetTierMediaExtentGroupVectors(tmeList, hasSetAdminState);
                            if (mediaExtentTierGroupSetValuesVector != null) {
                                attrKeyList.addAll(mediaExtentTierGroupSetValuesVector[0]);
                                attrValList.addAll(mediaExtentTierGroupSetValuesVector[1]);
                                attrGenNumList.addAll(mediaExtentTierGroupSetValuesVector[2]);
                            }
                        } else
                            sas.setTierMediaExtentGroup(tmeList, hasSetAdminState);
                        
                        if(tierToDoIdx == itemToChangeCounter-1 && tierValueMap.size()!=0) {
                            if (isBatchMode) {
                                Vector[] mediaTierPrioritySetValuesVector = sas.getSetTierPriorityVectors(new ArrayList(tierValueMap.values()));
                                if (mediaTierPrioritySetValuesVector != null) {
                                attrKeyList.addAll(mediaTierPrioritySetValuesVector[0]);
                                attrValList.addAll(mediaTierPrioritySetValuesVector[1]);
                                attrGenNumList.addAll(mediaTierPrioritySetValuesVector[2]);
                                }
                            } else
                                sas.setTierPriority(new ArrayList(tierValueMap.values()));
                        }
                        
                        // In batch mode the gathered writes are sent before polling so migration
                        // can start. Without this the loop below would wait on extents whose
                        // settings were never applied.
                        if (isBatchMode && attrKeyList.size()>0)
                            sas.device.setDataServiceAttrMultiKeyValue(sas, 
                                (String[]) attrKeyList.toArray(new String[attrKeyList.size()]),  
                                (String[]) attrValList.toArray(new String[attrValList.size()]),
                                sas.device.DSAttrGenNum,
                                (Integer[]) attrGenNumList.toArray(new Integer[attrGenNumList.size()]));
                        
                        //wait
                        log.debug("melist2 (ME to poll)"+currentTierMeList);
                        // Polling happens after each tier instead of once at the end, so tiers are
                        // applied one at a time.
                        if(currentTierMeList.size()!=0){
                            ArrayList processedMEUids = new ArrayList();
                            ArrayList pollingThreadsList = new ArrayList();
                            for(int sasMeIdx=0; sasMeIdx< currentTierMeList.size();){
                                SASMediaExtent meToPoll = (SASMediaExtent)currentTierMeList.get(sasMeIdx);
                                if(processedMEUids.contains(meToPoll.getMediaExtentUid())){
                                    sasMeIdx++;
                                    continue;
                                }
                                else
                                    processedMEUids.add(Long.valueOf(meToPoll.getMediaExtentUid()));
                                    
                                try{
                                    PollingSASMeTierdMigrateThread pollingSASMeThread = new PollingSASMeTierdMigrateThread(mainFrame, meToPoll, 60);
                                    pollingSASMeThread.start();
                                    pollingThreadsList.add(pollingSASMeThread);
                                }catch(Exception e2){ 
                                    log.debug("PollingSASMeThread exception ",e2);
                                }
                                sasMeIdx++;
                            }   
                            log.debug("pollingThreads.size "+pollingThreadsList.size());
                            
                            while(pollingThreadsList.size()==0){
                                try {Thread.sleep(5);} catch(Exception e2){}
                            }
                            
                            try{
                                PollingSASMeTierdMigrateThread checkingPollingThread;
                                for(int pollingThreadListIdx=0; pollingThreadListIdx<pollingThreadsList.size(); pollingThreadListIdx++){
                                    checkingPollingThread = (PollingSASMeTierdMigrateThread)pollingThreadsList.get(pollingThreadListIdx);
                                    do{
                                        try{Thread.sleep(1000);}catch(Exception e2){}
                                    }while(checkingPollingThread.isInProgress());
                                }
                            }catch(Exception e2){
                            }finally{
                                log.debug("End of polling SASMediaExtent ");
                            }
                        }
                    }
                }
            
                // Runs after every tier has been written and polled.
                if(addVVTierbySAS(sas, tierToAddList, mainFrame)<0)
                    retVal = -1;
            }catch (Exception e){
                retVal = -1;
                log.debug("set data tier failed ",e);
            }
        }
        return retVal;
    }


	static class DeleteMultipleBATThread extends Thread {
		MainFrame parent;
		Device device;

		DeleteMultipleBATThread(MainFrame parent, Device device) {
			super("DeleteMultipleBATThread");
			this.parent = parent;
			this.device = device;
			// Resets the shared counter before polling starts, so a 100 left over from an earlier
			// delete does not end the loop on its first read.
			this.device.setDelMultiplePercentComplete(0);
		}

		public void run() {
			int percent = 0;
			// Loops until the device reports exactly 100, so the thread keeps polling for as long
			// as that value stays below 100.
			while (percent != 100) {
				try {
					Thread.sleep(1500);
				} catch (Exception e) {
				}

				percent = device.getDelMultiplePercentComplete();
				// The progress bar is given a third of the reported value, so a reported 60 shows
				// as 20 and a finished 100 shows as 33.
				parent.showProgressMessage(
						IFTParameter.getProperty("message_deletingSnapshot"), percent / 3);
			}
		}
	}

	
	
	public static int removeVVTierbySAS(SAS sas,ArrayList<Integer> delTierlist,MainFrame parent) {
		int ret=0;
		// An empty removal list returns 0 without refreshing or touching any volume.
		if(delTierlist.size()==0)return ret;
		
		ArrayList  belongVirtualVol = sas.getBelongVirtualVol();
		for (Iterator i = belongVirtualVol.iterator(); i.hasNext();) {

			BAT bat=(BAT)i.next();
			BAS bas= bat.getOwnBAS();
			
			// A failure on one volume sets the result to -1 but the loop still goes on to the
			// rest.
			try{
				bas.updateAllTieringAttribute();

			ArrayList tierOptDistList	= bas.getTierOptimalDistribution();
			ArrayList priority		= bas.getTierPriority();	
			ArrayList capacity		= bas.getTierMaximumOccupiedSpace();
			
			
			ArrayList newTierOptDistList=new ArrayList();
			ArrayList newPriority=new ArrayList();
			ArrayList newCapacity=new ArrayList();
			
//			 SET TIER priority
			for (int i2 = 0; i2 < priority.size(); i2++) {
				// Keeps only the entries whose tier is not being removed; the same filter is
				// applied to capacity and optimal distribution below.
				if (!delTierlist.contains(((dataServiceCode.TierValueEntry)priority.get(i2)).getTier())) {
					newPriority.add(priority.get(i2));
				}
			}
			log.debug("vv setTierPriority "+newPriority);
			if(!bas.setTierPriority(newPriority)){
				log.debug("BAS " + bas.getBASIdString()+ ", setTierPriority failed");
			}

//			 SET TIER capacity
			for (int i3 = 0; i3 < capacity.size(); i3++) {
				if (!delTierlist.contains(((dataServiceCode.TierValueEntry)capacity.get(i3)).getTier())) {
					newCapacity.add(capacity.get(i3));
				}
			}
			log.debug("setTierMaximumOccupiedSpace "+bat.getBATIdString()+", "+newCapacity);
			if(!bas.setTierMaximumOccupiedSpace(newCapacity)){
				log.debug("BAS " + bas.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
			}
			// set vv optiaml data distr. dont need init vol
	
			for (int i1 = 0; i1 < tierOptDistList.size(); i1++) {
				if (!delTierlist.contains(((dataServiceCode.TierValueEntry)tierOptDistList.get(i1)).getTier())) {
					newTierOptDistList.add(tierOptDistList.get(i1));
				}	
			}		
			DataServiceDatabase.setOptTierRatioList(newTierOptDistList,newCapacity);
		
			// set vv snapshot optiaml data distr. dont need init vol
			ArrayList belongBASs = bat.getBelongBASs();
			BAS basForVSnapshot = null;
			if (belongBASs.size() > 0) {
				basForVSnapshot = (BAS) belongBASs.get(0);
				if (basForVSnapshot != null) {
					// get reversed opt data distr
					ArrayList reversePriority = DataServiceDatabase.getReverseTierLocalPriority();
					log.debug("vv set reverse TierPriority " + reversePriority);
					// The snapshot BAS gets the reversed priority, but its ceiling copies the
					// nominal volume's filtered capacity.
					if (!basForVSnapshot.setTierPriority(reversePriority)) {
						log.debug("basForVSnapshot " + basForVSnapshot.getBASIdString()+ ", setTierPriority failed");
					}
					// set the same ceiling sapce as nominal
					if (!basForVSnapshot.setTierMaximumOccupiedSpace(newCapacity)) {
						log.debug("basForVSnapshot "+ basForVSnapshot.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
					}
				}
			}
			// set vv container
			BAS basForContainer = null;
			BAT batForContainer = null;
			BAS basForRemoteContainer = null;
			BAT batForRemoteContainer = null;
			if ((batForContainer = getBATForContainer(parent, bat)) != null) {
				if ((basForContainer = batForContainer.getOwnBAS()) != null) {
					
					// Local and remote container BAS get the same filtered priority and ceiling as
					// the volume itself.
					if (!basForContainer.setTierPriority(newPriority)) {
						log.debug("basForContainer " + basForContainer.getBASIdString()+ ", setTierPriority failed");
					}
					if (!basForContainer.setTierMaximumOccupiedSpace(newCapacity)) {
						log.debug("basForContainer " + basForContainer.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
					}
				}
			}
			if ((batForRemoteContainer = getRemoteBATForContainer(bat)) != null) {
				if ((basForRemoteContainer = batForRemoteContainer.getOwnBAS()) != null) {
					if (!basForRemoteContainer.setTierPriority(newPriority)) {
						log.debug("rbasForContainer " + basForRemoteContainer.getBASIdString()+ ", setTierPriority failed");
					}
					if (!basForRemoteContainer.setTierMaximumOccupiedSpace(newCapacity)) {
						log.debug("rbasForContainer " + basForRemoteContainer.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
					}
				}
			}

			
			// The new optimal distribution is pushed only when a migration was running; otherwise
			// the migrate distribution is just cleared.
			if (bas.isVVDataTieredMigrating()) {

				// migrating cancel
				if (!bas.clearTierOptimalDistributionForMigrate()) {
					log.debug("BAS " + bas.getBASIdString()+ ", clearTierOptimalDistributionForMigrate failed");
				}

				// wait until previous migration is off
				int retry = 120;
				do {
					if (bas.isVVDataTieredMigrating()) {
						if (retry % 5 == 0)
							log.debug("bas polling timeout :" + retry);
					} else {
						break;
					}
					// An interrupt here lands in the catch below, so this volume counts as failed.
					Thread.sleep(1000);
				}while (--retry > 0);

				// set the new opt data distr
				log.debug("bas setTierOptimalDistribution "+ bas.getBASIdString() + " " + newTierOptDistList);
				bas.setTierOptimalDistributionForMigrate(newTierOptDistList);

			} else {
				if (!bas.clearTierOptimalDistributionForMigrate()) {
					log.debug("BAS " + bas.getBASIdString()+ ", clearTierOptimalDistributionForMigrate failed");
				}
			}
			}
			catch(Exception ex){
				ret=-1;
				log.debug("removeVVTierbySAS ",ex);
			}
		}
		return ret;
	}
	

	public static int addVVTierbySAS(SAS sas,ArrayList<Integer> addTierlist,MainFrame parent) {
		int ret=0;
		if(addTierlist.size()==0)return ret;	
		ArrayList  belongVirtualVol = sas.getBelongVirtualVol();
		for (Iterator i = belongVirtualVol.iterator(); i.hasNext();) {

			BAT bat=(BAT)i.next();
			BAS bas= bat.getOwnBAS();
		
			try{
				bas.updateAllTieringAttribute();
				ArrayList newPriority=new ArrayList();
				ArrayList newCapacity=new ArrayList();
				newPriority.addAll(bas.getTierPriority());
				newCapacity.addAll(bas.getTierMaximumOccupiedSpace());
				

				// SET TIER priority
				for (int i2 = 0; i2 < addTierlist.size(); i2++) {
					int newTier=addTierlist.get(i2);
					
					boolean  isOK=false;
					// Tiers the BAS already lists are left as they are, so adding an existing tier
					// changes nothing.
					for(int j=0;j<newPriority.size();j++){
						
						if(((dataServiceCode.TierValueEntry)newPriority.get(j)).getTier()==newTier){
							isOK=true;
						}	
					}
					if(!isOK){
						// A newly added tier gets priority 255 minus its tier number, so tier 2
						// gets 253.
						newPriority.add(new dataServiceCode.TierValueEntry(newTier,255-newTier));
					}
				}
				log.debug("vv setTierPriority " + newPriority);
				if (!bas.setTierPriority(newPriority)) {
					log.debug("BAS " + bas.getBASIdString()+ ", setTierPriority failed");
				}

				// SET TIER capacity
				for (int i3 = 0; i3 < addTierlist.size(); i3++) {
					int newTier=addTierlist.get(i3);
					
					boolean  isOK=false;
					for(int j=0;j<newCapacity.size();j++){
						if(((dataServiceCode.TierValueEntry)newCapacity.get(j)).getTier()==newTier){
							isOK=true;
						}
					}
					if(!isOK){
						// A newly added tier gets a ceiling of 100.
						newCapacity.add(new dataServiceCode.TierValueEntry(newTier, 100));
					}
				}
				log.debug("setTierMaximumOccupiedSpace " + bat.getBATIdString()+ ", "+ newCapacity);
				if (!bas.setTierMaximumOccupiedSpace(newCapacity)) {
					log.debug("BAS " + bas.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
				}

				// Unlike removal, the optimal distribution is left as the BAS reports it and no
				// migration is cancelled.
				DataServiceDatabase.setOptTierRatioList(bas.getTierOptimalDistribution(),newCapacity);

				// set vv snapshot optiaml data distr. dont need init vol
				ArrayList belongBASs = bat.getBelongBASs();
				BAS basForVSnapshot = null;
				if (belongBASs.size() > 0) {
					basForVSnapshot = (BAS) belongBASs.get(0);
					if (basForVSnapshot != null) {
						// get reversed opt data distr
						ArrayList reversePriority = DataServiceDatabase.getReverseTierLocalPriority();
						log.debug("vv set reverse TierPriority "+ reversePriority);
						if (!basForVSnapshot.setTierPriority(reversePriority)) {
							log.debug("basForVSnapshot "+ basForVSnapshot.getBASIdString()+ ", setTierPriority failed");
						}
						// set the same ceiling sapce as nominal
						if (!basForVSnapshot.setTierMaximumOccupiedSpace(newCapacity)) {
							log.debug("basForVSnapshot "+ basForVSnapshot.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
						}
					}
				}
				// set vv container
				BAS basForContainer = null;
				BAT batForContainer = null;
				BAS basForRemoteContainer = null;
				BAT batForRemoteContainer = null;
				if ((batForContainer = getBATForContainer(parent, bat)) != null) {
					if ((basForContainer = batForContainer.getOwnBAS()) != null) {

						if (!basForContainer.setTierPriority(newPriority)) {
							log.debug("basForContainer "+ basForContainer.getBASIdString()+ ", setTierPriority failed");
						}
						if (!basForContainer.setTierMaximumOccupiedSpace(newCapacity)) {
							log.debug("basForContainer "+ basForContainer.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
						}
					}
				}

				if ((batForRemoteContainer = getRemoteBATForContainer(bat)) != null) {
					if ((basForRemoteContainer = batForRemoteContainer.getOwnBAS()) != null) {

						if (!basForRemoteContainer.setTierPriority(newPriority)) {
							log.debug("rbasForContainer "+ basForRemoteContainer.getBASIdString()+ ", setTierPriority failed");
						}
						if (!basForRemoteContainer.setTierMaximumOccupiedSpace(newCapacity)) {
							log.debug("rbasForContainer "+ basForRemoteContainer.getBASIdString()+ ", setTierMaximumOccupiedSpace failed");
						}
					}
				}

			} catch (Exception ex) {
				ret = -1;
				log.debug("addVVTierbySAS ", ex);
			}
		}
		return ret;
	}
	
	// return false if the selected units span more than one tier, or a tier to remove still has attributes or allocated space
	public static boolean canRemoveElements(MainFrame parent,SAS sas, ArrayList<SAFTEUnit> selectedUnits, boolean showMessage) {
		boolean success = true;

		Map deviceMgrList = parent.deviceMgrList;
		
		ArrayList  belongVirtualVol = sas.getBelongVirtualVol();
		
		HashMap tierList0= new HashMap();
		HashMap tierList1= new HashMap();
		HashMap tierList2= new HashMap();
		HashMap tierList3= new HashMap();
		
		// Indexed by tier number, so only tiers 0 to 3 fit here; tier -1 means no tier and is
		// skipped.
		HashMap tierList[]={tierList0,tierList1,tierList2,tierList3};

		for (Iterator it2 = selectedUnits.iterator(); it2.hasNext();) {
			SAFTEUnit seu = (SAFTEUnit) it2.next();

			for (Iterator it = deviceMgrList.values().iterator(); it.hasNext();) {
				VSMDeviceMgr vsmdm = (VSMDeviceMgr) it.next();
				Device dv = vsmdm.getDevice();
				if (dv.uid == seu.device.uid) {
					ArrayList ldList = dv.getLogicalDrivesBySafteUnit(seu);
					
					
					SASMediaExtent sasME=null;
					for (Iterator a= ldList.iterator(); a.hasNext();) {
						LogicalDrive ld=(LogicalDrive)a.next();
						if(ld!=null){
							sasME=sas.device.getSASMeObjectByLDID(ld.getLogicalDriveID());
							if(sasME!=null){
								int tier=sasME.getTier();
								if(tier!=-1)
								  tierList[tier].put(sasME.getMediaExtentUid(), sasME);
							}
							
						}
					}
				}
			}
		}// end for from all units list
		
		int tierCount=0;
		
		for(int i=0;i<tierList.length;i++){
			HashMap tierMdMap=tierList[i];
			// Counts tiers that have at least one selected extent; with nothing selected the count
			// is 0 and every later check is skipped, so the result is true.
			if(tierMdMap.size()>0){
				tierCount++;
			}
		}
		if(tierCount>1){
			success=false;

			if(showMessage){
				JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_RemoteOnceATier"),
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
			}			
			return success;
		}		

		for(int i=0;i<tierList.length;i++){
			HashMap tierMdMap=tierList[i];
			sas.getTierMediaExtentGroupByTier(i);
			// is there any media extent on this tier need remove ?
			
			if(tierMdMap.size()==0){continue;}
			
			// is  all media extents from same SAS, if not, skip this tier
			if(!sas.allElementsOfOneTier(tierMdMap)){continue;}
			
			// 1 check if there is any bas has tier attribute setting
			for (Iterator j = belongVirtualVol.iterator(); j.hasNext();) {
				BAT bat=(BAT)j.next();
				BAS bas=bat.getOwnBAS();
						
				// tier has attributre priority/resercved roaming /ceiling
				if(bas!=null&&bas.HasAttriByTier(i)){
					success=false;
					
					log.debug("Tier "+i+" has attribute");
					
					if(showMessage){
						JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_CheckRemoveTierElement"),
								IFTParameter.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
					}			
					return success;
				}
			}

			// 2 check if any media extent has extent assign
			for(Iterator h=tierMdMap.values().iterator();h.hasNext();){
				SASMediaExtent sasMe=(SASMediaExtent)h.next();
				long allocSize=sasMe.getAllocSizeForVV();
				// Any space already allocated to a volume on this extent blocks removal.
				if(allocSize!=0){
					success=false;
					log.debug("Tier "+i+" alloc Size "+allocSize);
					
					if(showMessage){
						JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_CheckRemoveTierElement"),
								IFTParameter.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
					}			
					return success;
				}
			}
		}//end for

		return success;
	}


	private static void setInitCapacity(boolean isIni) {
		initCapacity = isIni;

	}

	private static boolean isInitCapacity() {
		return initCapacity;

	}
	
	public static void getCapacityAllocOverMes(final MainFrame parent,SAS sas){
		if(sas!=null){			
			ArrayList  belongVirtualVol = sas.getBelongVirtualVol();
			ArrayList  belongMediaExtent = sas.getBelongMediaExtent();
			// The flag is true only while the volumes are being walked and the finally block
			// clears it, so the worker loop below ends once it sees false or after its timeout.
			setInitCapacity(belongVirtualVol.size() > 0);
			
			try{
				for (Iterator j = belongVirtualVol.iterator(); j.hasNext();) {
					BAT bat=(BAT)j.next();
					try{
						log.debug("updateCatacityDistriOverMe ");
						sas.device.updateCatacityDistriOverMe(bat,belongMediaExtent.size());
					}catch(Exception ex){
						log.debug("updateCatacityDistriOverMe Exception ",ex);
					}			
				}
			}catch(Exception ex){				
			}
			finally{
				setInitCapacity(false);
			}
			
			parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),10);		
			new tool.SwingWorker() {
		
				public Object construct() {
				
					// Waits until the progress dialog is shown, which happens on the line after
					// start.
					while (!(parent.getProgressMessage().isVisible())) {
						try {
							Thread.sleep(5);
						} catch (Exception e) {
						}
					}
		
					try {
						parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),10);
		
						// Caps the wait at 120 one-second steps, raising the shown percent by one
						// each step from 10.
						int timeout = 120000;
						int percent=10;
						
						
						do {						
							try {
								Thread.sleep(1000);

								timeout -= 1000;
							} catch (Exception e) {
							}
							parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),percent++);

						} while (ToolLib.isInitCapacity() && timeout > 0);
		
						
		
					} catch (Exception e2) {
					} finally {
		
						parent.getProgressMessage().setVisible(false);
					}
					return this;
				}
			}.start();
		
			parent.getProgressMessage().setVisible(true);
		
		}
	
	}

	
	public static BAT executeQCreateVV(MainFrame parent,SAS sas,Device device,Vector props,Progress progress, 
    		boolean fromRemoteCall) throws AgentException, EIException {
	      	  BAT newbat = null;

		      // Props hold the name at index 0, size at 1, thin flag at 2 and garbage-collection
		      // flag at 4.
		      String name = (String)props.get(0);
		      double actualSize = Double.parseDouble(props.get(1).toString());
		      boolean isThinPro = Boolean.parseBoolean(props.get(2).toString());
		      Boolean.parseBoolean(props.get(3).toString());
		      boolean isRunGc= Boolean.parseBoolean(props.get(4).toString());
		          
		          // A thin volume passes 0 in place of the size as the fifth argument; the double
		          // size is truncated, so 10.9 becomes 10.
		          newbat = createVV(parent,sas.device,sas,(long)actualSize, isThinPro ? 0 : (long)actualSize, isRunGc,name, ""/*description*/,
					      progress, fromRemoteCall);

	      return newbat;
	}
	
    /**
     * Returns 0 on success, -1 when a virtual volume cannot be deleted, -2 when deleting a
     * non-virtual BAT fails, -3 on an unassign failure and -4 on an LD delete failure; a later
     * code overwrites an earlier one.
     */
    static public int createPoolFailGarbageCollection(MainFrame parent,PoolDatabase ret) {
        int fg = 0;
        
        ArrayList vvs= ret.getVVs();
        SAS newSas=ret.getPool();
        ArrayList lds= ret.getLds();
        BAT bat = null;
        LogicalDrive ld = null;
        
        for(int k = 0; k < vvs.size(); k++){
        	bat = ToolLib.getBAT(parent,Long.parseLong(vvs.get(k).toString()));
        	if (bat != null && bat.isVirtualVolume()) {
                // Stops at the first virtual volume that cannot be deleted.
                if (!ToolLib.canObjectDelete(parent,bat, false)) {
    	            fg = -1;
    	            break;
                }
            } 
        	else if (bat != null && !bat.isVirtualVolume()) {					
        		try {
					ToolLib.delBATProcess(bat);		//Del Fth type BAT without check if it's attached
				} catch (Exception e3) {
					fg = -2;
				}			
			}
        }
        
        // Any failure in the volume phase returns before logical drives are touched.
        if (fg != 0)
        	return fg; // Cancel
        
        // A pool that was created with no logical drives leaves nothing to undo.
        if (newSas != null && lds.size() == 0) {
            fg = 0;
        }else{
        	for(int k = 0; k < lds.size(); k++){
            	ld = ToolLib.getLD(parent,Integer.parseInt(lds.get(k).toString()));
            	if (ld != null) {
                    boolean result = true;
                    try {
                        ToolLib.unAssignLd(parent,ld);
                    } catch (Exception e2) {            
                    	log.debug("Garbage collection, unassign fail ", e2);
                        result = false;
                        fg = -3;
                    }

                    // An LD is deleted only after it was unassigned; if unassigning failed it is
                    // left in place.
                    if (result) {
                        // Delete LD

                        try {
                        	log.debug( ld.device.uid + " Del LD " + ld.getIdString() );                        	
                            ld.device.deleteLogicalDrive(ld);
                            //auto delete Power Saving 
                            try{
                            	boolean result_VD = false;
                            	// Repeats until the call returns true; each false return is logged
                            	// as one cleared setting.
                            	while(!result_VD)
                            	{
                            		if(ld.device.clearInvalidPowerSavingScheduledTask())
                            			result_VD = true;
                            		else
                            			log.debug("Clean one power saving setting..."); 
                            	}   
                        	}catch(Exception e){
                        		log.debug("Auto delete Power Saving Failed!", e);
                        	}
                        } catch (Exception e2) {
                        	log.debug("Garbage collection, del Remote ld fail ", e2);
                            fg = -4;
                        }                  
                    }                          	
            		
            	}	
        	}
        	
        	
        }
        log.debug("createPoolFailGarbageCollection ret " + fg);
        
        return fg;
  }
	/**
	 *   Returns false if one host is iSCSI only and the other one is Fibre only.
	 * 
	 */
	public static boolean checkLocalRemoteSameHostChannel(Device local,Device remote){
		boolean ret=false;
		
		// A device compared with itself always matches.
		if(local.uid==remote.uid)return true;
		
		boolean isLocalHybrid=local.isFibreSCSISAS()&&local.isISCSI()?true:false;
		boolean isRemoteHybrid=remote.isFibreSCSISAS()&&remote.isISCSI()?true:false;
		
		// If either side has both iSCSI and Fibre channels the pair matches; false comes only when
		// exactly one side has iSCSI.
		if(isLocalHybrid&&isRemoteHybrid){
			return true;
		}

		if((isLocalHybrid&&!isRemoteHybrid)||(!isLocalHybrid&&isRemoteHybrid)){			
			return true;
		}

		if(local.isISCSI()&&!remote.isISCSI()){			
			return false;
		}
		
		if(!local.isISCSI()&&remote.isISCSI()){			
			return false;
		}
		
		ret=true;
		return ret;
		
	}
	
	public static String getHostChannelStr(Device d1){
		// Both channel types are checked first, so a device with both is reported as hybrid; a
		// device with neither gives an empty string.
		if(d1.isISCSI()&&d1.isFibreSCSISAS())
			return "Hybird";
		else if(d1.isISCSI())
			return "ISCSI";
		else if(d1.isFibreSCSISAS())
			return "Fibre";
		else
		  return "";
	}
	
	/**
	 * Returns true only if both devices (or the one device, when they are the same) have iSCSI host channels.
	 */
	public static boolean checkAssignForIscsi(Device d1,Device d2){
		
		boolean isChannelMatch=false;
		if(d1.uid==d2.uid)return d1.isISCSI();
		
		if(d1.isISCSI()){
			isChannelMatch=d2.isISCSI();
		}
				
		return isChannelMatch;		
	}
	
	
	public static void delMultipleBAT(final MainFrame parent, BAT originalBAT,
			ArrayList vvUids, ArrayList pvUids, boolean userChoice)
			throws AgentException, EIException {

		// With no pv uids nothing is deleted and no monitor thread is started.
		if (pvUids.size() == 0)
			return;

		// The monitor thread starts before the blocking delete call so it can report progress
		// while that call runs.
		Thread thread = new DeleteMultipleBATThread(parent, originalBAT.device);
		thread.start();

		try {
			originalBAT.device.deleteMultipleObjects(originalBAT.getSASUid(),
					originalBAT.getBASUid(), 18, vvUids, pvUids, userChoice);
		} catch (Exception e) {
			// A failed delete never reports 100 itself; this ends the monitor thread.
			originalBAT.device.setDelMultiplePercentComplete(100);
			throw e;
		}

	}
	
	


    public static boolean delPoolProcess(MainFrame mainFrame, SAS sas, ArrayList remoteMirrorList, ArrayList lds){
    	// Failures deleting a BAT or BAS are only printed and do not stop the pool deletion.
    	for (BAT bat : (ArrayList<BAT>) sas.getBelongBAT())
        	try {
                delBATProcess(bat);
            } catch (AgentException agentException) {
                agentException.printStackTrace();
            } catch (EIException eiException) {
                eiException.printStackTrace();
            }
        for (BAS bas : (ArrayList<BAS>) sas.getBelongBAS())
        	try {
                delBASProcess(bas);
            } catch (AgentException agentException) {
                agentException.printStackTrace();
            } catch (EIException eiException) {
                eiException.printStackTrace();
            }
        log.debug("me list " + remoteMirrorList);
        log.debug("lds " + lds);
        try {
        	log.debug("bas list " + sas.getBelongBAS());
            log.debug("bat list " + sas.getBelongBAT());
            log.debug("sms list " + sas.getBelongSMS());
            log.debug("smp list " + sas.getBelongSMP());
            sas.delMe();
            {
				int retryCount = 5;
				// Up to five passes, each handling every entry of lds again, with drives removed
				// in an earlier pass included; the method returns true after a clean pass and also
				// after the last one.
				while (retryCount-- > 0) {
					boolean unassignLDSuccess = true;
					boolean delLDSuccess = true;
					boolean cleanPowerSchedSuccess = true;

					boolean unassignMESuccess = true;
					int i, j;
					for (i = 0, j = 0; i < lds.size(); i++) {
						LogicalDrive ld = (LogicalDrive) lds.get(i);
						if (ld == null) continue;
						log.debug("" + ld.device.uid + " Un-assign LD " + ld.getIdString());
						unAssignLd(mainFrame, ld);
						try {
							log.debug("" + ld.device.uid + " Del LD " + ld.getIdString());
							ld.device.deleteLogicalDrive(ld);
							VSMDeviceMgr dvMgr = getDeviceMgrByUid(mainFrame,
									ld.device.uid);
							if (dvMgr != null) dvMgr.setNeedStoreNVRam(true);
						} catch (Exception e) {
							delLDSuccess = false;
							log.debug("Del Remote ld fail ", e);
						}

						try {
							// Repeats until the call returns true; each false return is logged as
							// one setting cleaned.
							while (!ld.device.clearInvalidPowerSavingScheduledTask()) {
								log.debug("Clean one power saving setting...");
							}
						} catch (Exception e) {
							cleanPowerSchedSuccess = false;
							log.debug("Auto delete Power Saving Failed!", e);
						}
					}

					try {
						Thread.sleep(1500);
					} catch (Exception e) {
					}

					if (!unassignMESuccess
							|| !delLDSuccess
							|| !cleanPowerSchedSuccess) {
						continue;
					} else {
						return true;
					}
				}
				return true;
			}
        }catch (Exception e) {
			log.debug("Del Pool fail or Pool already deleted", e);
			// False comes only from an exception that escapes the loop, such as one thrown by
			// delMe or unAssignLd.
			return false;
		}
    }

    public static boolean isPoolNameDuplicate(MainFrame mainFrame, String name){
    	ArrayList<VSMDeviceMgr> deviceMgrLst = new ArrayList<VSMDeviceMgr>(
				mainFrame.deviceMgrList.values());			
        ArrayList<SAS> pools;
		for (int i = 0; i < deviceMgrLst.size(); i++) {
			VSMDeviceMgr deviceMgr = deviceMgrLst.get(i);
			Device dv = deviceMgr.getDevice();
            int objectType = 33;
			pools = (ArrayList<SAS>)dv.dataManager.getEIObjects(objectType);	
			for (SAS sas : pools) {
				// The match trims both names and is case-sensitive, across every device manager.
				String s = sas.getName().trim();
				if (s.equals(name.trim())) {
					return true;
				}
			}	
		}	
    	return false;
    }
    
    public static ArrayList<MapEntry> tryGetMap(Device device, int pysChannel, int scsiID, int actualLun, boolean bMapFilter, String hostID, String volumeName, String portName, int slot, boolean isSingleHost, int nWwnPrefix, int nWwnPrefixType) {
        boolean bAnyHost = false;
        boolean bReAssign = false;
        ArrayList list = new ArrayList();
        try {
            boolean bSupportFilter = device.supportFilter();
            if (device.isPhysicalChannelNumISCSI(pysChannel)) {
                // With a filter, an iSCSI channel accepts any host, and other channels are
                // re-assigned to the given host ID.
                if (bMapFilter) {
                    bAnyHost = true;
                }
            } else if (bMapFilter) {
                bReAssign = true;
            }
            // A LUN already mapped simply or by wildcard yields no entry.
            if (device.isSimpleMapped(pysChannel, scsiID, actualLun) == 1) {
                return null;
            } else if (device.isWildCardMapped(pysChannel, scsiID, actualLun) == 1) {
                return null;
            } else {
                if (bAnyHost == false) {
                    // The filter-mapped check is skipped only when the device supports filters and
                    // the filter was requested.
                    if (!bSupportFilter || false == bReAssign) {
                        if (device.isFilterMapped(pysChannel, scsiID, actualLun) == 1) {
                            return null;
                        }
                    }
                }
                if (device.isPhysicalChannelNumISCSI(pysChannel)) {
                    if (bSupportFilter && bMapFilter) {
                        // An iSCSI device with no objects of type 30 gets no filtered map.
                        if (device.isISCSI() && device.dataManager.getEIObjects(30).size() == 0) {
                            return null;
                        }
                        if (device.isSupportNewFilter) {
                            ArrayList hlunList = device.getAvailableHLunNumVec(pysChannel, scsiID, actualLun, isSingleHost == true ? 1 : 0, hostID);
                            // An empty list or a negative first value means no host LUN is free.
                            if (hlunList.size() <= 0 || ((Integer) ((Integer) hlunList.get(0)).intValue()).intValue() < 0) {
                                return null;
                            }
                            int MAX_BLUN = 32;
                            // Sorts every host LUN of 32 or above ahead of those below 32, each
                            // group ascending; e.g. [3, 40, 1, 33] becomes [33, 40, 1, 3], which
                            // is the order the entries are added in.
                            Collections.sort(hlunList, new Comparator() {
                                public int compare(final Object lid1, final Object lid2) {
                                    if (((Integer) lid1).intValue() < MAX_BLUN && ((Integer) lid2).intValue() >= MAX_BLUN) {
                                        return ((Integer) lid2).intValue() - ((Integer) lid1).intValue();
                                    }
                                    if (((Integer) lid2).intValue() < MAX_BLUN && ((Integer) lid1).intValue() >= MAX_BLUN) {
                                        return ((Integer) lid2).intValue() - ((Integer) lid1).intValue();
                                    }
                                    return ((Integer) lid1).intValue() - ((Integer) lid2).intValue();
                                }
                            });
                            Iterator hlunIter = hlunList.iterator();
                            while (hlunIter.hasNext()) {
                                int hlun = ((Integer) hlunIter.next()).intValue();
                                list.add(new MapEntry(pysChannel, scsiID, actualLun, hlun, "", hostID, "FFFFFFFFFFFFFFFF", slot));
                            }
                            return list;
                        } else {
                            list.add(new MapEntry(pysChannel, scsiID, actualLun, "", hostID, "FFFFFFFFFFFFFFFF", nWwnPrefix, nWwnPrefixType, slot));
                            return list;
                        }
                    } else if (device.isSupportNewFilter) {
                        int hlun = device.getAvailableHLunNum(pysChannel, scsiID, actualLun, 2, "0000000000000000");
                        if (hlun < 0) {
                            return null;
                        }
                        list.add(new MapEntry(pysChannel, scsiID, actualLun, hlun, "0", "0000000000000000", nWwnPrefixType, 0));
                        return list;
                    } else {
                        list.add(new MapEntry(pysChannel, scsiID, actualLun, "0", "0000000000000000", nWwnPrefix, nWwnPrefixType, 0));
                        return list;
                    }
                } else {
                    // NewHostID keeps portName as given, while newHostID carries the trimmed,
                    // padded, upper-cased host ID.
                    String NewHostID = portName;
                    String newVolumeName = volumeName;
                    String newHostID = hostID;
                    if (bSupportFilter && bReAssign) {
                        int k = newHostID.indexOf('(');
                        if (k >= 0) {
                            // Cuts the text from the character before '(' onward, so "2100ABCD
                            // (host)" becomes "2100ABCD"; a '(' at index 0 makes substring throw,
                            // and the catch returns null.
                            newHostID = newHostID.substring(0, k - 1);
                        }
                        if (newHostID.length() < 16) {
                            // Left-pads to 16 characters: "ABC" becomes "0000000000000ABC"; IDs of
                            // 16 or more characters are kept whole.
                            newHostID = ("0000000000000000" + newHostID).substring(newHostID.length(), newHostID.length() + 16);
                        }
                        newHostID = newHostID.toUpperCase();
                        // The volume name is padded the same way but, unlike the host ID, keeps
                        // its case.
                        if (newVolumeName.length() < 16) {
                            newVolumeName = ("0000000000000000" + newVolumeName).substring(newVolumeName.length(), newVolumeName.length() + 16);
                        }
                    }
                    if (device.isSupportNewFilter) {
                        if (bSupportFilter && bReAssign) {
                            ArrayList hlunList = device.getAvailableHLunNumVec(pysChannel, scsiID, actualLun, isSingleHost == true ? 1 : 0, newHostID);
                            if (hlunList.size() <= 0 || ((Integer) ((Integer) hlunList.get(0)).intValue()).intValue() < 0) {
                                return null;
                            }
                            int MAX_BLUN = 32;
                            // Same ordering as the iSCSI branch: host LUNs of 32 and above come
                            // first, then the lower ones, each group ascending.
                            Collections.sort(hlunList, new Comparator() {
                                public int compare(final Object lid1, final Object lid2) {
                                    if (((Integer) lid1).intValue() < MAX_BLUN && ((Integer) lid2).intValue() >= MAX_BLUN) {
                                        return ((Integer) lid2).intValue() - ((Integer) lid1).intValue();
                                    }
                                    if (((Integer) lid2).intValue() < MAX_BLUN && ((Integer) lid1).intValue() >= MAX_BLUN) {
                                        return ((Integer) lid2).intValue() - ((Integer) lid1).intValue();
                                    }
                                    return ((Integer) lid1).intValue() - ((Integer) lid2).intValue();
                                }
                            });
                            Iterator hlunIter = hlunList.iterator();
                            while (hlunIter.hasNext()) {
                                int hlun = ((Integer) hlunIter.next()).intValue();
                                list.add(new MapEntry(pysChannel, scsiID, actualLun, hlun, NewHostID, newHostID, newVolumeName, slot));
                            }
                            return list;
                        } else {
                            int hlun = device.getAvailableHLunNum(pysChannel, scsiID, actualLun, 2, "0000000000000000");
                            if (hlun < 0) {
                                return null;
                            }
                            list.add(new MapEntry(pysChannel, scsiID, actualLun, hlun, "0000000000000000", "0000000000000000", nWwnPrefixType, 0));
                            return list;
                        }
                    } else if (bSupportFilter && bReAssign) {
                        list.add(new MapEntry(pysChannel, scsiID, actualLun, NewHostID, newHostID, newVolumeName, nWwnPrefix, nWwnPrefixType, slot));
                        return list;
                    } else {
                        list.add(new MapEntry(pysChannel, scsiID, actualLun, "0000000000000000", "0000000000000000", nWwnPrefix, nWwnPrefixType, 0));
                        return list;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Without new-filter support a map is free unless the LUN is already mapped simply or by
     * wildcard.
     */
    public static boolean isMapAvailable(Device device, MapEntry me) {
        if (device.isSupportNewFilter) {
            return device.isMapAvailable(me.channel, me.scsiID, me.lun, me.actualLun, me.hostID);
        }
        if (0 != device.isSimpleMapped(me.channel, me.scsiID, me.lun)) {
            return false;
        }
        if (0 != device.isWildCardMapped(me.channel, me.scsiID, me.lun)) {
            return false;
        }
        return true;
    }
    
    //a channel of an iSCSI group is the master when no other channel
	//of the same group has a smaller physical channel number
    public static boolean isChlMcsGrpMaster(Device device,int physicalChl){
    	
    	Channel[] channelArr = device.getHostChannel();
		Channel selfChl = null;
		
		for(int ch = 0 ; ch < channelArr.length ; ch++){
			
			// A group index below 0 means the channel is in no group; such a channel, or one not
			// found, is never master.
			if(channelArr[ch].getPhysicalChannelNumber() == physicalChl
					&& channelArr[ch].getIscsiGroupIdx() >= 0){
				selfChl = channelArr[ch];
				break;
			}
		}
		if(selfChl != null){
			
			//only the channel with the smallest physical number in a group is the master
			for(int ch = 0 ; ch < channelArr.length ; ch++){
				if(channelArr[ch].getIscsiGroupIdx() == selfChl.getIscsiGroupIdx()){//for same group
					
					if(channelArr[ch].getPhysicalChannelNumber() < physicalChl){
						//this physical channel is not the Master
						return false;
					}
				}
			}
			
			return true;//this is Master
		}
		
		return false;
    }
		
	private static ArrayList<Channel> getMapChannels() {		
		if (channels == null){
			channels = new ArrayList<Channel>();
		}
		return channels;
	}
		
	private static HashMap<Channel, ArrayList<Integer>> getHashSlotAChannelToSCSIIDList() {		
		if (hashSlotAChannelToSCSIIDList == null) {
			hashSlotAChannelToSCSIIDList = new HashMap<Channel, ArrayList<Integer>>();
		}			
		return hashSlotAChannelToSCSIIDList;
	}	
	
	private static HashMap<Channel, ArrayList<Integer>> getHashSlotBChannelToSCSIIDList() {		
		if (hashSlotBChannelToSCSIIDList == null) {
			hashSlotBChannelToSCSIIDList = new HashMap<Channel, ArrayList<Integer>>();
		}
		return hashSlotBChannelToSCSIIDList;
	}
	
	private static HashMap<Channel, ArrayList<Integer>> getHashChannelToLunList() {
		if (hashChannelToLunList == null) {
			hashChannelToLunList = new HashMap<Channel, ArrayList<Integer>>();
		}
		return hashChannelToLunList;
	}		

	/**
	 * SCSI IDs of slot A (pscsiid), sorted ascending so lower IDs are tried first.
	 */
	public static ArrayList<Integer> getScsiIdListForSlotA(Channel channel) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		int i;
			
		SCSIID[] slotA_Id = new SCSIID[channel.pscsiid.size()];
		SCSIID[] slotB_Id = new SCSIID[channel.sscsiid.size()];
			
		channel.pscsiid.values().toArray(slotA_Id);
		channel.sscsiid.values().toArray(slotB_Id);
			
		int[] s = new int[slotA_Id.length];
			
		for (i = 0; i < slotA_Id.length; i++) {
			s[i] = slotA_Id[i].scsiid;
		}
			
		Arrays.sort(s);
			
		for (i = 0; i < s.length; i++) {
			l.add(s[i]);
		}
			
		return l;
	}
	
	/**
	 * SCSI IDs of slot B (sscsiid), sorted ascending.
	 */
	public static ArrayList<Integer> getScsiIdListForSlotB(Channel channel) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		int i;
			
		SCSIID[] slotA_Id = new SCSIID[channel.pscsiid.size()];
		SCSIID[] slotB_Id = new SCSIID[channel.sscsiid.size()];
			
		channel.pscsiid.values().toArray(slotA_Id);
		channel.sscsiid.values().toArray(slotB_Id);
			
		int[] s = new int[slotB_Id.length];
			
		for (i = 0; i < slotB_Id.length; i++) {
			s[i] = slotB_Id[i].scsiid;
		}
			
		Arrays.sort(s);
			
		for (i = 0; i < s.length; i++) {
			l.add(s[i]);
		}
			
		return l;			
	}
		
	/**
	 * LUNs 0 to max-1; e.g. a maximum of 32 gives 0 to 31, and a maximum of 0 gives an empty list.
	 */
	public static ArrayList<Integer> getLunListForChannel(Channel channel) {
		int lunFrom = 0;		
		int lunTo = channel.getMaxSupportLun() - 1;
			
		ArrayList<Integer> l = new ArrayList<Integer>();
			
		for (int i = lunFrom; i <= lunTo; i++) {
			l.add(new Integer(i));
		}
			
		return l;
	}
			
	// Rebuilds the cached map channels and their SCSI ID and LUN lists.
	// mapChannelMode 0 keeps every host type; otherwise it selects host types as a bit mask
	// (1 fibre, 2 SAS, 4 network, 8 SCSI) for the values 1 to 15.
	private static void reInitChannelLunID(Device device, int mapChannelMode) {
		int pysCh;				
		int channelAmount;
			
		Channel[] channelArray = device.getHostChannel();
			
		HashMap<Integer, Channel> map = new HashMap<Integer, Channel>();
			
		for (int i = 0; i < channelArray.length; i++) {
			map.put(channelArray[i].getPhysicalChannelNumber(), channelArray[i]);
		}
			
		getMapChannels().clear();
			
		getHashSlotAChannelToSCSIIDList().clear();
		getHashSlotBChannelToSCSIIDList().clear();
			
		getHashChannelToLunList().clear();
																
		channelAmount = map.size();
		pysCh = 0;
		// Walks physical channel numbers upward from 0 until every channel in the map is counted,
		// so channels are cached in ascending physical order. Numbers must be non-negative for the
		// walk to end, and channels that share a number keep only the last one.
		while (channelAmount > 0) {
			Channel channel = map.get(new Integer(pysCh));
			if (channel == null) {
				pysCh++;
				continue;
			} else if (channel.pscsiid.isEmpty() && channel.sscsiid.isEmpty()) {
				pysCh++;
				channelAmount--;
			} else if (channel.getIscsiGroupIdx() >= 0 && false == isChlMcsGrpMaster(device, channel.getPhysicalChannelNumber())) {//only the master of a multi-core iSCSI group is used
				pysCh++;
				channelAmount--;
			} else {
				if (mapChannelMode != 0) {
					// && binds tighter than ||, so each host type is tested against its own bit;
					// e.g. mode 5 keeps fibre and network channels and drops SAS and SCSI. A
					// channel of none of these types is always kept.
					if (channel.isFibreHost() && mapChannelMode % 2 == 0 || channel.isSASHost() && mapChannelMode != 2 && mapChannelMode != 3 && mapChannelMode != 6 && mapChannelMode != 7 && mapChannelMode != 10 && mapChannelMode != 11 && mapChannelMode != 14 && mapChannelMode != 15 || channel.isNetHost() && mapChannelMode != 4 && mapChannelMode != 5 && mapChannelMode != 6 && mapChannelMode != 7 && mapChannelMode != 12 && mapChannelMode != 13 && mapChannelMode != 14 && mapChannelMode != 15 || channel.isSCSIHost() && mapChannelMode != 8 && mapChannelMode != 9 && mapChannelMode != 10 && mapChannelMode != 11 && mapChannelMode != 12 && mapChannelMode != 13 && mapChannelMode != 14 && mapChannelMode != 15) {
						pysCh++;
						channelAmount--;
						continue;
					}

				}
				channelAmount--;
				pysCh++;
				getMapChannels().add(channel);
				getHashSlotAChannelToSCSIIDList().put(channel, getScsiIdListForSlotA(channel));
				getHashSlotBChannelToSCSIIDList().put(channel, getScsiIdListForSlotB(channel));
				getHashChannelToLunList().put(channel, getLunListForChannel(channel));
			}
		}						
	}
			
	public static ArrayList<Vector<MapEntry>> getMapSet(MainFrame vsmComp, Device device, int mapAmount) {
		return getMapSet(vsmComp, device, mapAmount, false, "0000000000000000", "0000000000000000", "", 0, true, 0, 0);
	}
	
	public static ArrayList<Vector<MapEntry>> getMapSet(MainFrame vsmComp, Device device, int mapAmount, int slot) {
		return getMapSet(vsmComp, device, mapAmount, false, "0000000000000000", "0000000000000000", "", 0, true, 0, 0, slot);
	}

	public static ArrayList<Vector<MapEntry>> getMapSet(MainFrame vsmComp, Device device, int mapAmount, boolean bMapFilter, String hostID, String newHostID, String newVolumeName, int slot, boolean isSingleHost, int nWwnPrefix, int nWwnPrefixType) {
		return getMapSet(vsmComp, device, mapAmount, bMapFilter, hostID, newHostID, newVolumeName, slot, isSingleHost, nWwnPrefix, nWwnPrefixType, 0);
	}
	
	public static ArrayList<Vector<MapEntry>> getMapSet(MainFrame vsmComp, Device device, int mapAmount, boolean bMapFilter, String hostID, String newHostID, String newVolumeName, int slot, boolean isSingleHost, int nWwnPrefix, int nWwnPrefixType, int mapChannelMode) {
		// Returns before failToMapLunChannel is cleared, so that list keeps the channels from the
		// previous call.
		if (mapAmount <= 0) return new ArrayList<Vector<MapEntry>>();
		
		failToMapLunChannel.clear();
		
		reInitChannelLunID(device, mapChannelMode);
		ArrayList<Vector<MapEntry>> meVecVec = new ArrayList<Vector<MapEntry>>();
		ArrayList<Channel> channelList = getMapChannels();		
		// One vector per requested mapping; vector k collects the k-th mapping found on every
		// channel or pair.
		for (int i = 0; i < mapAmount; i++) {
			meVecVec.add(new Vector<MapEntry>());
		}
				
		// Channels are taken in pairs, the first as primary and the next as its mirror; with an
		// odd count the last channel is mapped alone.
		for (Iterator<Channel> iter = channelList.iterator(); iter.hasNext(); ) {
			int mapCounter = 0;
				
			Channel channel = iter.next();
			Channel mirrorChannel = null;				
			if (iter.hasNext()) mirrorChannel = iter.next();
	 			
			// tryGetMap and the mirror entry receive the logical channel number, not the physical
			// one.
			int pysCh = channel.getLogicalChannelNumber();
			int pysChMirror = mirrorChannel == null ? -1 : mirrorChannel.getLogicalChannelNumber();
						
			// The second turn runs only on a redundant device and swaps the slots: A IDs on the
			// mirror, B IDs on the primary. mapCounter is not reset, so it fills only what the
			// first turn left.
			for (int turnCntr = 0; turnCntr < 2 && (turnCntr != 1 || device.isRedundantEnabled()); turnCntr++) {
				HashMap<Channel, ArrayList<Integer>> targetSlotA;					
				HashMap<Channel, ArrayList<Integer>> targetSlotB;					
					
				if (turnCntr == 0) {
					targetSlotA = getHashSlotAChannelToSCSIIDList();
					if (device.isRedundantEnabled()) {
						targetSlotB = getHashSlotBChannelToSCSIIDList();
					} else {							
						targetSlotB = getHashSlotAChannelToSCSIIDList();
					}						
				} else { //turnCntr == 1, turn B slot						
					targetSlotA = getHashSlotBChannelToSCSIIDList();
					targetSlotB = getHashSlotAChannelToSCSIIDList();
				}					
					
				for (Iterator<Integer> lunIter = getHashChannelToLunList().get(channel).iterator(); lunIter.hasNext(); ) {
					int actualLun = lunIter.next();					
	 					
					if (mapCounter >= mapAmount) {
						break;
					}
					
					for (Iterator<Integer> ascsi = targetSlotA.get(channel).iterator(); ascsi.hasNext(); ) {						
						int scsiID = ascsi.next();
						ArrayList<MapEntry> meAList = tryGetMap(device, pysCh, scsiID, actualLun, bMapFilter, hostID, newHostID, newVolumeName, slot, isSingleHost, nWwnPrefix, nWwnPrefixType);
						if (meAList == null) {
							continue;
						}
						entryLoop:
						for (MapEntry meA : meAList) {
							if (meA == null) {
								continue;
							}						
							// Without a mirror only the first non-null entry is used for each SCSI
							// ID; with one, the first entry whose mirror copy is free.
							if (mirrorChannel == null) {																			
								meVecVec.get(mapCounter).add(meA);
								mapCounter++;
								break;
							} else {
								// pair the entry with the first free SCSI ID of the mirror channel
								Iterator<Integer> mcsi = targetSlotB.get(mirrorChannel).iterator();
								while (mcsi.hasNext()) {									
									int mScsiID = mcsi.next();
									// The mirror entry copies the primary one and changes only
									// channel and SCSI ID; only this copy is checked with
									// isMapAvailable, since tryGetMap already vetted the primary.
									MapEntry meB = meA.clone();
									meB.channel = pysChMirror;
									meB.scsiID = mScsiID;
									if (isMapAvailable(device, meB)) {
										meVecVec.get(mapCounter).add(meA);
										meVecVec.get(mapCounter).add(meB);
										mapCounter++;
										break entryLoop;
									}
								}
							}
						}
						if (mapCounter >= mapAmount) {
							break;
						}
					}						
				}					
			}
			
			// A channel or pair that got fewer than mapAmount mappings is recorded, mirror
			// included.
			if (mapCounter < mapAmount) {
				failToMapLunChannel.add(channel);
				if (mirrorChannel != null) {
					failToMapLunChannel.add(mirrorChannel);
				}
			}			
		}
		return meVecVec;
	}

	public static ArrayList<Vector<MapEntry>> getMapSet(MainFrame vsmComp, Device device, int mapAmount, ArrayList<Channel> mapChannelList, int slot, boolean bMapFilter, String hostID, String newHostID, String newVolumeName, int slot2, boolean isSingleHost, int nWwnPrefix, int nWwnPrefixType) {
		if (mapAmount <= 0) return new ArrayList<Vector<MapEntry>>();
		
		failToMapLunChannel.clear();
		
		reInitChannelLunID(device, 0);
		ArrayList<Vector<MapEntry>> meVecVec = new ArrayList<Vector<MapEntry>>();
		ArrayList<Channel> channelList = mapChannelList;		
		for (int i = 0; i < mapAmount; i++) {
			meVecVec.add(new Vector<MapEntry>());
		}
				
		for (Iterator<Channel> iter = channelList.iterator(); iter.hasNext(); ) { //each channel
			int mapCounter = 0;
				
			Channel channel = iter.next();
	 			
			int pysCh = channel.getLogicalChannelNumber();
			
			HashMap<Channel, ArrayList<Integer>> targetSlot;
			
			// Slot 1 is accepted only on a redundant device; any other slot marks the channel as
			// failed and skips it.
			if (slot == 0) {
				targetSlot = getHashSlotAChannelToSCSIIDList();					
			} else if (slot == 1 && device.isRedundantEnabled()) {
				targetSlot = getHashSlotBChannelToSCSIIDList();
			} else { //invalid slot
				failToMapLunChannel.add(channel);
				continue;
			}
			
			// Every channel in mapChannelList must be one that reInitChannelLunID cached, because
			// its LUN and SCSI ID lists are looked up in those maps.
			for (Iterator<Integer> lunIter = getHashChannelToLunList().get(channel).iterator(); lunIter.hasNext(); ) {//each lun
				int actualLun = lunIter.next();					
	 					
				// Only LUNs 0 to 31 are tried here.
				if(actualLun > 31) break;//do not consider lun > 31
				
				if (mapCounter >= mapAmount) {
					break;
				}
					
				for (Iterator<Integer> ascsi = targetSlot.get(channel).iterator(); ascsi.hasNext(); ) {	//each scsi id					
					int scsiID = ascsi.next();
					ArrayList<MapEntry> meAList = tryGetMap(device, pysCh, scsiID, actualLun, bMapFilter, hostID, newHostID, newVolumeName, slot2, isSingleHost, nWwnPrefix, nWwnPrefixType);
					if (meAList == null) {
						continue;
					}
					for (MapEntry meA : meAList) {
						if (meA == null) {
							continue;
						}						
						// The unlabeled break exits the enclosing for, not just this block, so
						// only the first non-null entry per SCSI ID is kept.
						merge:{																		
							meVecVec.get(mapCounter).add(meA);
							mapCounter++;
							break;
						}
					}
					if (mapCounter >= mapAmount) {
						break;
					}
				}						
			}					
			
			
			if (mapCounter < mapAmount) {
				failToMapLunChannel.add(channel);
			}			
		}
		return meVecVec;
	}
	


	/**
	 * Groups the valid map entries into sets. An entry not yet grouped starts a set. A later entry
	 * joins it when it has the same LUN, sits on a channel not yet in the set, and has the AID
	 * flag the pattern expects for that channel. Every member of a set smaller than the number of
	 * counted channels is reported as failed.
	 */
	public static ArrayList<Integer> getFailedMappingIndex(Device dev, Vector validMap) {
		ArrayList<Integer> failedIndex = new ArrayList<Integer>();
		ArrayList<Integer> mapSetIndex = new ArrayList<Integer>();
		ArrayList<Integer> mapSetIndexSet = new ArrayList<Integer>();
		ArrayList<Integer> mapSetChannelSet = new ArrayList<Integer>();
		HashMap<Integer, Boolean> baseIsAID = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> reverseIsAID = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> currentIsAID = baseIsAID;
		boolean isAID = true;
		if (dev.isISCSI())
			isAID = true;
		Channel[] hostCl = dev.getHostChannel();
		// expected AID flag alternates per counted host channel; the reverse map holds the opposite pattern
		for (int i = 0; i < hostCl.length; i++) {
			// iSCSI channels count only when they are master of their MCS group.
			if (!(dev.isPhysicalChannelNumISCSI(hostCl[i].getPhysicalChannelNumber()))
					|| isChlMcsGrpMaster(dev, hostCl[i].getPhysicalChannelNumber())) {
				baseIsAID.put(hostCl[i].getLogicalChannelNumber(), isAID);
				isAID = !isAID;
				reverseIsAID.put(hostCl[i].getLogicalChannelNumber(), isAID);
			}
		}
		int i = 0;
		while (i < validMap.size()) {
			filterObject base = (filterObject) validMap.get(i);
			// mapSetIndexSet is never cleared, so an entry belongs to at most one set and is never
			// reported twice.
			if (!mapSetIndexSet.contains(i)) {
				mapSetIndexSet.add(i);
				mapSetIndex.add(i);
				mapSetChannelSet.add(base.getChannelNum());
				// Every entry's channel number must be a key of the pattern maps, otherwise get
				// returns null and booleanValue throws NullPointerException.
				if ((dev.getChannelObject(base.getChannelNum(), 1).isAID(base.getScsiID())) != currentIsAID
						.get(base.getChannelNum()).booleanValue()) {
					currentIsAID = reverseIsAID; // base entry does not match the base pattern,
												// so compare against the reversed one.
				}
				for (int j = i + 1; j < validMap.size(); j++) {
					if (!mapSetIndexSet.contains(j)) {
						filterObject other = (filterObject) validMap.get(j);
						if ((!(mapSetChannelSet.contains(other.getChannelNum())))
								&& base.getChannelNum() != other.getChannelNum() && base.getLunNum() == other.getLunNum()) {
							if (currentIsAID.get(other.getChannelNum()).booleanValue() ==
									(dev.getChannelObject(other.getChannelNum(), 1).isAID(other.getScsiID()))) {
								mapSetIndexSet.add(j);
								mapSetIndex.add(j);
								mapSetChannelSet.add(other.getChannelNum());
							}
						}
					}
				}
				// Example: with two counted channels, an entry on channel 0 with no same-LUN
				// partner on channel 1 forms a set of one. Since 1 < 2, its index is returned.
				if (mapSetIndex.size() < baseIsAID.size()) {
					failedIndex.addAll(mapSetIndex);
				}
			}
			i++;
			// Each new set starts again from the base pattern.
			currentIsAID = baseIsAID;
			mapSetIndex.clear();
			mapSetChannelSet.clear();
		}
		return failedIndex;
	}

	/**
	 * Each SMID is split on "/" into the pair getPool takes. Stops at the first pool that cannot
	 * shut down; an empty list returns true.
	 */
	public static boolean canShutdownPool(MainFrame parent,ArrayList<String> smidList){
		for(String smid:smidList){
			if(!canShutdownPool(parent,getPool(parent, smid.split("[/]")))){
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns false and shows a warning at the first blocker. The migration and pair checks run
	 * only inside the volume/manager loops, so a pool with no virtual volumes gets only the media
	 * extent check.
	 */
	public static boolean canShutdownPool(MainFrame parent,SAS realSAS){
		ArrayList<BAT> belongVirVolList=realSAS.getBelongVirtualVol();
		ArrayList<VSMDeviceMgr> managers = new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values());
		VSMDeviceMgr deviceMgr=null;
		//check if this pool has pair relation/pair setting
		for(BAT virVol:belongVirVolList){
			for(Iterator<VSMDeviceMgr> iterator1=managers.iterator();iterator1.hasNext();){
				deviceMgr=(VSMDeviceMgr)iterator1.next();
				
				boolean shouldCancel=ToolLib.isPoolInMigration(parent, realSAS);
				if(shouldCancel){
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("dialog_customizeDevShutdown_poolMigrating")
					, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
				ArrayList<SMP> smpList=new ArrayList<SMP>(deviceMgr.getDevice().dataManager.getEIObjects(32));
				shouldCancel=false;
				
				for(SMP smp:smpList){
					// Pairs with a zero UID on either side are ignored.
					if(smp.getSrcSMSUid()==0 || smp.getDstSMSUid()==0){continue;}
					// A source volume must be fully synced and not syncing; a destination only
					// must not be syncing.
					if(smp.getSrcSMS()!=null&&smp.getSrcSMS().getAffLogicalMediaId()==virVol.getBATUid()){
						if(!smp.syncComplete() || smp.syncIsInProgress()){
							shouldCancel=true;
							break;
						}
					}
					if(smp.getDestSMS()!=null&&smp.getDestSMS().getAffLogicalMediaId()==virVol.getBATUid()){
						if(smp.syncIsInProgress()){
							shouldCancel=true;
							break;
						}
					}
				}
				if(shouldCancel){
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("dialog_customizeDevShutdown_pairNotSyncComplete")
							, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return false;
						
				}
			}
		
		}
		for(SASMediaExtent realSASMediaExtent:realSAS.getBelongMediaExtent()){
			log.debug("realSASMediaExtent.isOnline() "+realSASMediaExtent.isOnline());
			if(realSASMediaExtent!=null&&realSASMediaExtent.isOnline()){
				log.debug("realSASMediaExtent.getCreateDeleteState() "+realSASMediaExtent.getCreateDeleteState()
					+", "+realSASMediaExtent.getCompletePercentage()+"%");
				// An online extent in create/delete state 0 below 100% counts as still migrating.
				if((realSASMediaExtent.getCreateDeleteState()==0)
					&&realSASMediaExtent.getCompletePercentage()<100){
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("dialog_customizeDevShutdown_poolMigrating")
							, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		
		return true;
	}
	/**
	 * Shuts down every logical drive behind the pool's media extents, then lights the service LED
	 * of each enclosure whose drives are all shut down.
	 */
	public static void shutdownPoolAndLightSrvLed(MainFrame parent,String[] smidPair)throws IOException, AgentException, EIException{

		SAS realSAS=ToolLib.getPool(parent, smidPair);
		if(realSAS==null){
			throw new IOException("Can't find SAS object");
		}

		VSMDeviceMgr deviceMgr=ToolLib.getDeviceMgr(parent, smidPair);
		Set<VSMDeviceMgr> lightSet=new HashSet<VSMDeviceMgr>();
		lightSet.add(deviceMgr);
		
		ArrayList<SASMediaExtent> mediaList = realSAS.getBelongMediaExtent();
		
		ArrayList<Integer> logicalIdList  = new ArrayList<Integer>();
		for(Iterator<SASMediaExtent> it = mediaList.iterator();it.hasNext();){
                        SASMediaExtent media  =(SASMediaExtent)it.next();
			logicalIdList.add(Integer.valueOf(media.getLdLvId()));
		}
		
		// The owning device goes first, with up to 180 s per drive. Matched IDs are removed, so
		// the later pass over all managers handles only drives not found here.
		ArrayList<LogicalDrive> logicalDriveAssignedToSAS = new ArrayList<LogicalDrive>(deviceMgr
                                .getDevice().dataManager.getEIObjects(12));
		for(Iterator<LogicalDrive> it = logicalDriveAssignedToSAS.iterator();it.hasNext();){
			LogicalDrive logical = (LogicalDrive)it.next();
			for(Iterator<Integer> it1 = logicalIdList.iterator();it1.hasNext();){
				int logicalId = ((Integer)it1.next()).intValue();
				if(logical.getLogicalDriveID()!=logicalId){
					continue;
				}
				it1.remove();
				logical.shutdownLogicalDrive();
				long millis=System.currentTimeMillis();
				// Polls every 100 ms and swallows exceptions, so only the final isShutdown
				// decides. A timeout throws IOException, leaving the remaining drives running and
				// no LED lit.
				while ((System.currentTimeMillis() - millis) <= 180000L) {
					try {
						Thread.currentThread().sleep(100);
						logical.refreshData();
						if(logical.isShutdown()){
							break;
						}
					}catch(Exception e){}
				}
				if(!logical.isShutdown()){
					throw new IOException("LD:"+logical.getId()+" shutdown failed");
				}
				break;
			}
		}
		
		// This pass includes the owning manager again, but its drives are already gone from
		// logicalIdList. Each drive found here gets 30 s.
		List<VSMDeviceMgr> mgrList=new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values());
		for(VSMDeviceMgr mgr:mgrList){
			logicalDriveAssignedToSAS = new ArrayList<LogicalDrive>(mgr
	                                .getDevice().dataManager.getEIObjects(12));
			for(Iterator<LogicalDrive> it = logicalDriveAssignedToSAS.iterator();it.hasNext();){
				LogicalDrive logical = (LogicalDrive)it.next();
				for(Iterator<Integer> it1 = logicalIdList.iterator();it1.hasNext();){
					int logicalId = ((Integer)it1.next()).intValue();
					if(logical.getLogicalDriveID()!=logicalId){
						continue;
					}
					it1.remove();
					logical.shutdownLogicalDrive();
					long millis=System.currentTimeMillis();
					while ((System.currentTimeMillis() - millis) <= 30000) {
						try {
							Thread.currentThread().sleep(100);
							logical.refreshData();
							if(logical.isShutdown()){
								break;
							}
						}catch(Exception e){}
					}
					if(!logical.isShutdown()){
						throw new IOException("LD:"+logical.getId()+" shutdown failed");
					}
					// Besides the owner, only managers where a drive was actually shut down get
					// LED processing.
					lightSet.add(mgr);
					break;
				}
			}
		}
		
		//light service light.
		for(VSMDeviceMgr mgr:lightSet){
			Map<SAFTEUnit, ArrayList> ldMap=seperateLdByEnclosure(mgr.getDevice());
			for(Map.Entry<SAFTEUnit,ArrayList> e:ldMap.entrySet()){
				// An enclosure with no logical drives keeps allShutdown true, so its LED is lit
				// too.
				boolean allShutdown=true;
				for(LogicalDrive ld:(ArrayList<LogicalDrive>)e.getValue()){
					ld.refreshData();
					if(!ld.isShutdown()){
						allShutdown=false;
						break;
					}
				}
				if(allShutdown){
					lightServiceLed(mgr.getDevice(),e.getKey());
				}
			}
		}

	}
	private static void lightServiceLed(Device dev,SAFTEUnit safteUnit)throws AgentException, EIException{
		for(SAFTEDevice d:(List<SAFTEDevice>)dev.SAFTEDevices.get(safteUnit)){
			// Only the first matching service LED is written, and one whose status has bit 0x80
			// set is skipped.
			if(d.typeCode==12&&d.toString().equalsIgnoreCase("service led")&&(d.status&0x80)!=0x80){
				dev.setDeviceConfigurationModeValue(1, d.descriptor, 1, 0x40, 0L);
				break;
			}
		}
	}
	/**
	 * Maps each qualifying unit to the logical drives whose first member disk lies on one of its
	 * slot channels. Type 3 units always qualify; type 4 units qualify only with a non-empty
	 * logicalUnitIDString. Drives matching no unit are left out.
	 */
	private static HashMap<SAFTEUnit, ArrayList> seperateLdByEnclosure(Device dev) throws AgentException, EIException{
		HashMap<SAFTEUnit, ArrayList> map=new HashMap<SAFTEUnit, ArrayList>();
		ArrayList<LogicalDrive> ldList=new ArrayList<LogicalDrive>(dev.dataManager.getEIObjects(12));
		int unitTypeCode4=0;
		int unitTypeCode3=0;
		Set<SAFTEUnit> set=dev.SAFTEDevices.keySet();
		for(SAFTEUnit unit:set){
			if(unit.typeCode==3)
				unitTypeCode3++;
			else if(unit.typeCode==4&&unit.logicalUnitIDString!=null&&unit.logicalUnitIDString.length()>0)
				unitTypeCode4++;
		}
		for(SAFTEUnit unit:set){
			//check I2C ld first.
			if((unit.typeCode==3&&unit.I2CIndex==0)||(unitTypeCode3==0&&unit.typeCode==4&&unit.logicalUnitIDString!=null&&unit.logicalUnitIDString.length()>0&&unit.SESIndex==0)){
				ArrayList<LogicalDrive> lds=new ArrayList<LogicalDrive>();
				map.put(unit, lds);
				findLDBySafteUnit(dev, ldList, unit, lds);
			}else if(unit.typeCode==4&&unit.logicalUnitIDString!=null&&unit.logicalUnitIDString.length()>0||(unit.typeCode==3&&unit.I2CIndex>0)){
				ArrayList<LogicalDrive> lds=new ArrayList<LogicalDrive>();
				map.put(unit, lds);
				findLDBySafteUnit(dev, ldList, unit, lds);
			}
			
			
		}
		
		
		return map;
	}
	private static void findLDBySafteUnit(Device dev,ArrayList<LogicalDrive> ldList,SAFTEUnit unit,ArrayList<LogicalDrive> lds){
		ArrayList<SAFTEDevice> devices=new ArrayList<SAFTEDevice>((List)dev.SAFTEDevices.get(unit));
		HashSet<Integer> slotChannels=new HashSet<Integer>();
		for(SAFTEDevice d:devices){
			if(d instanceof Slot){
				slotChannels.add(((Slot)d).channelNum);
			}
		}
		
		for(Iterator<LogicalDrive> it=ldList.iterator();it.hasNext();){
			LogicalDrive ld=it.next();
			// A drive with no member disks makes get(0) throw IndexOutOfBoundsException.
			if(slotChannels.contains(((Disk)ld.getMemberDisk().get(0)).getPhysicalChannelNumber())){
				// Removing from the shared list means a drive is claimed only by the first unit to
				// reach it in key-set order.
				it.remove();
				lds.add(ld);
			}
		}
	}

        /**
         * IDs compare as hex numbers, so case and leading zeros don't matter: "0A1" and "a1" both
         * parse to 161. If either side fails to parse, such as non-hex text or a value above
         * Long.MAX_VALUE, the holder's trimmed ID is compared case-insensitively with id as given.
         * Returns the first match, or null.
         */
        public static IscsiIQN getIQNByID(Device device,String id){
		ArrayList<IscsiIQN> iqnObjects = (ArrayList<IscsiIQN>)device.dataManager
				.getEIObjects(30);
		for(IscsiIQN holder:iqnObjects){
		        try{
		                if(Long.parseLong(holder.getHexIdString(),16)==Long.parseLong(id,16)){
		                        return holder;
		                }
                        }catch(Exception e){
                                if(holder.getHexIdString().trim().equalsIgnoreCase(id)){
                                        return holder;
                                }
                        }
		}
		return null;
	}


        public static IscsiIQN getIQNByID(Device device,int id){
                ArrayList<IscsiIQN> iqnObjects = (ArrayList<IscsiIQN>)device.dataManager
                                .getEIObjects(30);
                for(IscsiIQN holder:iqnObjects){
                        try{
                                if(id==holder.getId()){
                                        return holder;
                                }
                        }catch(Exception e){
                                e.printStackTrace();
                        }
                }
                return null;
        }

	/**
	 * Same hex-then-text matching as getIQNByID, applied to the WWN host ID.
	 */
	public static wwnObject getWWNByID(Device device,String id){
		ArrayList<wwnObject> wwnObjects = new ArrayList<wwnObject>(device.dataManager
				.getEIObjects(DataManager.WWN));
		for(wwnObject holder:wwnObjects){
		        try{
		                if(Long.parseLong(holder.getHostId(),16)==Long.parseLong(id,16)){
		                        return holder;
		                }
                        }catch(Exception e){
                                if(holder.getHostId().trim().equalsIgnoreCase(id)){
                                        return holder;
                                }
                        }
		}
		return null;
	}



	/**
	 * Pushes every entry to the device, refreshes host LUNs, then asks uiSetting for the next set,
	 * repeating until that set is empty. A failing entry is printed and skipped so the rest still
	 * go out.
	 */
	public static void mapSetProcess(MainFrame parent,Device dev,long BATUid,ArrayList<MapEntry> mapSet,HybridMapSetting uiSetting){
		do{
			for(Iterator<MapEntry> iterator = mapSet.iterator(); iterator.hasNext();){
				System.out.println("mapSet size "+mapSet.size());
				try{
					MapEntry map = (MapEntry) iterator.next();
					System.out.println(map.toString());
					// With new filter support, actualLun is also sent. Wildcard entries use the
					// plain call; the rest use the mask variant.
					if(dev.isSupportNewFilter){
						if(map.isWildCard){
							System.out.println("1 map.channel="+map.channel+" map.scsiID="+map.scsiID+" map.lun="+map.lun
									+" map.actualLun="+map.actualLun+" map.filterType"+map.filterType+" map.accessMode="
									+map.accessMode+" BATUid="+ BATUid+" map.IDMask="+map.IDMask+" map.hostID="+map.hostID
									+" map.strName="+map.strName+" map.priority="+map.priority);
							dev.addSnapshotLunFilterNew(map.channel, map.scsiID, map.lun, map.actualLun, map.filterType,
									map.accessMode, BATUid, map.IDMask, map.hostID, map.strName, map.priority);
						}else{
							System.out.println("2 map.channel="+map.channel+" map.scsiID="+map.scsiID+" map.lun="+map.lun
									+" map.actualLun="+map.actualLun+" map.filterType"+map.filterType+" map.accessMode="+map.accessMode
									+" BATUid="+ BATUid+" map.IDMask="+map.IDMask+" map.hostID="+map.hostID
									+" map.strName="+map.strName+" map.priority="+map.priority);
							dev.addSnapshotLunFilter_maskNew(map.channel, map.scsiID, map.lun, map.actualLun, map.filterType,
									map.accessMode, BATUid, map.IDMask, map.hostID, map.strName, map.priority);
						}
					}else{
						if(map.isWildCard){
							System.out.println("3 map.channel="+map.channel+" map.scsiID="+map.scsiID+" map.lun="+map.lun
									+" map.filterType"+map.filterType+" map.accessMode="+map.accessMode+" BATUid="+ BATUid
									+" map.IDMask="+map.IDMask+" map.hostID="+map.hostID+" map.strName="+map.strName
									+" map.priority="+map.priority);
							dev.addSnapshotLunFilter(map.channel, map.scsiID, map.lun, map.filterType, map.accessMode, BATUid,
									map.IDMask, map.hostID, map.strName, map.priority);
						}else{
							System.out.println("4 map.channel="+map.channel+" map.scsiID="+map.scsiID+" map.lun="+map.lun
									+" map.filterType"+map.filterType+" map.accessMode="+map.accessMode+" BATUid="+ BATUid
									+" map.IDMask="+map.IDMask+" map.hostID="+map.hostID+" map.strName="+map.strName
									+" map.priority="+map.priority);
							dev.addSnapshotLunFilter_mask(map.channel, map.scsiID, map.lun, map.filterType, map.accessMode,BATUid,
									map.IDMask, map.hostID, map.strName, map.priority);
						}
					}

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try{
				dev.initAllHostLuns();
			}catch (Exception e) {
				log.debug("init host lun fail",e);
			}
			mapSet = uiSetting.getMapSet(parent,dev);
		}while(mapSet.size()>0);
	}

	
	/**
	 * Writes the virtual configuration of all managed devices (pools, volumes,
	 * snapshots, mappings and volume pairs) to virtual_config.txt.
	 */
	public static File outputVirtualToTxt(MainFrame ift, Map deviceManagerTable) throws IOException {
		// The file is created relative to the working directory and overwritten on each call.
		File file = new File("virtual_config.txt");
		FileOutputStream sf = new FileOutputStream(file);
		BufferedOutputStream sbf = new BufferedOutputStream(sf);
		PrintWriter pw = new PrintWriter(sbf);
		String empty_str = "";
		String lineSeparator = "" ;
		// PrintWriter.write adds no line ends, so every line carries this separator. Windows hosts
		// get CRLF and all others LF.
		if (System.getProperty("os.name").toUpperCase().startsWith("WIN")) {
			lineSeparator = "\r\n";
		}	else {
			lineSeparator = "\n";
		}
		// The same formatter serves the output time, which is in this machine's zone, and the
		// device time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
		pw.write("+--" + "Ouput Time = " + sdf.format(new java.util.Date()) + lineSeparator);
		Collection values = deviceManagerTable.values();
		
		// Devices are written in the iteration order of the map's values.
		for (Iterator ite = values.iterator(); ite.hasNext();) {
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr) ite.next();
			Device device = vsmDeviceMgr.getDevice();				

			pw.write("+--" + "Agent IP = " + device.getAgent().ip + lineSeparator);
			pw.write("+--" + "Is Agent In-band = " + device.getAgent().inband + lineSeparator);
			// The uid is printed in decimal and in upper-case hex; uid 255 gives "255 (0xFF)".
			pw.write("+--" + "Device UID = " + device.uid + " (0x" + Integer.toHexString(device.uid).toUpperCase() + ")" + lineSeparator);
			pw.write("+--" + "Device Model Name = " + device.getModelName() + lineSeparator);
			// Any failure here is swallowed, including a short vector or an unexpected element
			// type. Only the Device Time line is left out, and the rest of the device is still
			// written.
			try {
				Vector deviceTime = device.getTime();
				// Element 0 holds the device time in seconds, so it is scaled to milliseconds:
				// 1,700,000,000 s becomes 1,700,000,000,000 ms. Element 1 is a zone index that
				// getTimeZoneString turns into the suffix after "GMT".
				long targetTime = ((Long)deviceTime.get(0)).longValue() * 1000;
				String targetTimeZone = device.getTimeZoneString(((Integer)deviceTime.get(1)).intValue());
				// TimeZone.getTimeZone falls back to GMT when the built ID is not recognised. A
				// malformed suffix therefore prints GMT-based time, with the raw suffix still in
				// the label.
				TimeZone tz1 = TimeZone.getTimeZone("GMT" + targetTimeZone);
				TimeZone tz2 = TimeZone.getDefault();
				// The formatter prints in this machine's default zone. Adding the device zone's
				// offset minus the local offset makes the printed clock read as device time.
				// Example: device GMT+8 (28,800,000 ms) and local GMT+1 (3,600,000 ms) add
				// 25,200,000 ms, seven hours. The device offset is taken at the device's own time,
				// the local offset at the current moment.
				long changeTxtOfTmZone = tz1.getOffset(targetTime) - tz2.getOffset(new java.util.Date().getTime());
				pw.write("+--" + "Device Time = " + sdf.format(new Date(targetTime + changeTxtOfTmZone)) + " [GMT" + targetTimeZone + "]" + lineSeparator);
			}catch (Exception ex) {}
			
			// Each list is copied once per device and reused by every pool and volume below.
			ArrayList sas_Vector = new ArrayList(device.dataManager.getEIObjects(20));
			ArrayList sme_Vector = new ArrayList(device.dataManager.getEIObjects(21));
			ArrayList bat_Vector = new ArrayList(device.dataManager.getEIObjects(35));
			ArrayList lunFilter_Vector = new ArrayList(device.dataManager.getEIObjects(DataManager.LUN_FILTER));

			if (sas_Vector.size() > 0) pw.write("+-+--" + "Pool :" + lineSeparator);
			for (int i = 0; i < sas_Vector.size(); i++) {
				SAS sas = (SAS)sas_Vector.get(i);
				// Non-pool SAS objects are skipped, so the Pool header above can appear with no
				// pool under it.
				if (sas.isPool()) {
					pw.write("| +--" + "Pool Name = " + sas.getName() + lineSeparator);
					pw.write("| +--" + "Pool ID = " + sas.getSASIdString() + lineSeparator);
					pw.write("| +--" + "Pool Size = " + Tool.getSizeUnitString(sas.getPoolSize()) + lineSeparator);
					pw.write("| +--" + "Pool Available Size = " + Tool.getSizeUnitString(sas.getPoolAvailableSize()) + lineSeparator);
					// The maximum size is shown only when the device reports support for it.
					// Otherwise the localized "Unknown" text is written.
					pw.write("| +--" + "Pool Max Size = " + (sas.device.supportESVAMaxSize()?Tool.getSizeUnitString(sas.getMaxSize())+empty_str:IFTParameter.getProperty("Unknown"))+ lineSeparator);
					pw.write("| +--" + "Pool Status = " + sas.getStatusString() + lineSeparator);
					pw.write("| +--" + "Pool Description = " + sas.getComment() + lineSeparator);
					
					pw.write("| +-+--" + "Pool Element: " + lineSeparator);																// Write element message
					for (int j = 0; j < sme_Vector.size(); j++) {
						SASMediaExtent sme = (SASMediaExtent)sme_Vector.get(j);
						// Elements are matched to the pool by SAS uid, so the whole element list
						// is scanned once per pool.
						if (sme.getSASUid() == sas.getSASUid()) {
							pw.write("| | +--" + "Element ID = " + sme.getMediaExtendIdString() + lineSeparator);
							pw.write("| | +--" + "LD ID = " + Integer.toHexString(sme.getLdLvId()).toUpperCase() + lineSeparator);
							pw.write("| | +--" + "Partition = " + sme.getPartitionTag() + lineSeparator);
							
							LogicalDrive ld = getLDByMediaExtent(ift, sme);
							
							RemoteMediaExtent rsme = getRemoteMe(ift, new String[]{String.valueOf(sme.device.uid), sme.device.getAgent().ip, String.valueOf(sme.getLogicalMediaID())});
							// With a local LD, the size and placement come from the LD. Without
							// one, the size falls back to the media extent's own size, and a
							// subsystem uid is added only when a remote extent exists.
							if (ld != null) {																											// Check LD nul
								pw.write("| | +--" + "Raid Level = " + getRaidLevelString(ld.getRaidLevel()) + lineSeparator);
								pw.write("| | +--" + "Controller = " + getAssignedControllerString(ld.getAssignController()) + lineSeparator);
								pw.write("| | +--" + "Element Size = " + Tool.getSizeUnitString(ld.getSize()) + lineSeparator);
								pw.write("| | +--" + "Device = " + ld.device.getModelName() + ", " + Integer.toHexString(ld.device.uid).toUpperCase() + lineSeparator);
								pw.write("| | +--" + "Device IP = " + getOutbandIP(ld.device) + lineSeparator);
							} else {																													// Else of LD nul
								pw.write("| | +--" + "Element Size = " + Tool.getSizeUnitString(sme.getMediaExtentSize()) + lineSeparator);				// Write element size
								if (rsme != null) {																										// Remote media extent
									pw.write("| | +--" + "Subsystem UID = " + Integer.toHexString(rsme.getDeviceUid()).toUpperCase() + lineSeparator);	// Write subytem uid
								}
							}
							
							pw.write("| | +--" + "Status = " + sme.getStatusString() + lineSeparator);								// Write status
							// Master depends only on whether a remote media extent was found for
							// the element, not on whether the local LD lookup succeeded.
							pw.write("| | +--" + "Master = " + (rsme==null?"yes":"no") + lineSeparator);												// Check master
							//Write element tiering tier
							if (sas != null) {
								if (isStorageTieringSupport(ift, sas)) {																			// Storage tiering supported
									ArrayList tier = sas.getTierMediaExtentGroup();
									int tierNo = 0;
									// The label lets one break leave both loops at the first tier
									// whose uid list contains this element. tierNo stays 0 when no
									// tier lists it, so 0 also means not found. Uid entries are
									// parsed from their string form, and a non-numeric entry
									// throws NumberFormatException out of this method.
									find:
									for (int p = 0; p < tier.size(); p++) {
										dataServiceCode.TierMEListEntry tmle = (dataServiceCode.TierMEListEntry)tier.get(p);
										ArrayList uidList = tmle.getUidList();
										if (uidList != null) {
											for (int q = 0; q < uidList.size(); q++) {
												long uid = (Long.valueOf(uidList.get(q).toString())).longValue();
												if (sme.getMediaExtentUid() == uid) {
													tierNo = tmle.getTier();																		// Found Media extent
													break find;
												}
											}
										}
									}

									pw.write("| | +--" + "Tier = " + tierNo + lineSeparator);
								}
							}
							pw.write("| | \\------------------------------------" + lineSeparator);
						}
					}// end of write element message

					
					/****************************** Write virtual volume message ******************************/
					pw.write("| +-+--" + "Virtual Volume: " + lineSeparator);
					
					for (int j = 0; j < bat_Vector.size(); j++) {															// Write BAT object message
						BAT bat = (BAT)bat_Vector.get(j);																// Get bat object
						if (bat.getOwnSAS().getSASUid() != sas.getSASUid()) continue;									// Check own pool uid of bat object
						
						BAS bas = bat.getOwnBAS();																		// Get ownest bas object
						BAS allocBas = null;
						ArrayList batVsVec = bat.getBelongBASForVirtualSnapshot();										// Get all bas of virtual object
						// Only the first BAS of the virtual snapshot list is used. The Status line
						// appears only when that list is not empty.
						if (batVsVec.size() > 0) {
							allocBas = (BAS)batVsVec.get(0);															// Get first bas object
						}
						
						if (bat.isVirtualVolume()) {																	// Virtual volume
							/*************Virtual volume top information*************/
							pw.write("| | +--" + "VV Name = " + bat.getName() + lineSeparator);						// Write virtual volume name
							pw.write("| | +--" + "VV Description = " + bat.getComment() + lineSeparator);				// Write virtual volume description
							pw.write("| | +--" + "VV ID = " + bat.getBATIdString() + lineSeparator);					// Write virtual volume id
							pw.write("| | +--" + "Size = " + Tool.getSizeUnitString(bat.getSize()) + lineSeparator);	// Write virtual volume size
							pw.write("| | +--" + "Used Size = " + Tool.getSizeUnitString(bat.getVVUsedSize()) + lineSeparator);	// Write virtual volume used size
							if (bas != null) {																			// Check allocated by own pool
								pw.write("| | +--" + "Min Reserved Size = " + Tool.getSizeUnitString(bas.getMinVirtualVolSize()) + lineSeparator);	// Write min reserved size
							}
							pw.write("| | +--" + "Valid Data Block Entries Filled = " + bat.getNumOfDataBlockFilled() + lineSeparator);			// Write valid data block number
							pw.write("| | +--" + "Total Data Block Entries Filled = " + bat.getNumOfBATFilled() + lineSeparator);					// Write total data block number
							// A "+" is appended when an activation schedule time is set.
							pw.write("| | +--" + "Activate Tme = " + (bat.getActScheduleTime()!=0?bat.getActActualTimeString()+"+":bat.getActActualTimeString()) + lineSeparator);	// Activate Tme
							if (allocBas != null) {																	// bas object of virtual snapshot
								pw.write("| | +--" + "Status = " + allocBas.getMountStateString() + lineSeparator);// Write status
							}
							if (bas != null) {
								pw.write("| | +--" + "Full Initialized = " + (bas.isPreallocate()?"Yes":"No") + lineSeparator);	// Write full initialized status (the property of preallocate)
							}
							/*************Storage tier ratio of all*************/
							if (IFTParameter.getSets("supportTiering").equals("true")) {
								// Each row is read by position: 0 is the enabled flag, 1 the tier
								// number, 4 the percentage and 5 the resident size in bytes,
								// parsed as a double. Rows whose flag is not "true" are skipped.
								Vector tiersRatio = getTierOfVVConfig(ift, bat, 2);
								for (int p = 0; p < tiersRatio.size(); p++) {
									Vector row = (Vector)tiersRatio.elementAt(p);
									if (Boolean.parseBoolean(row.get(0).toString())) {
										pw.write("| | +--" + "Tier " + row.get(1).toString() + " = " + row.get(4).toString() + " %" + ", resided " + Tool.getSizeUnitString(Double.parseDouble(row.get(5).toString())) + lineSeparator);
									}
								}
							}
							/*************Mapping (BAT) *********************/
							pw.write("| | +--" + "Is Mapped = " + (bat.isMapped()?"Yes":"No") + lineSeparator);	// Is mapped
							if (bat.isMapped()) {																	// Count how many mapped
								pw.write("| | +-+--" + "Map: " + lineSeparator);										// Output "+-Map"
								int countLunFilter = 0;																// lun filter counter
								for (int lFC=0; lFC<lunFilter_Vector.size(); lFC++) {								// lun filter iterator
									filterObject lunFilter = (filterObject)lunFilter_Vector.get(lFC);
									// A mapping belongs to this volume when its snapshot volume id
									// equals the BAT uid. Map Count is a 1-based running index
									// written before each mapping's fields, not a total.
									if (lunFilter.getSnapshotLVolId() == bat.getBATUid()) {
										countLunFilter++;																// Increase counter
										pw.write("| | | +--" + "Map Count = " + countLunFilter + lineSeparator);// Write number of mapping
										
										String batIdString = lunFilter.getHostId();										// Get host id of current bat object
										String groupName = "";															// Group name to empty string
										boolean checkIqnByHostId = false;												// Boolean of iqn by host id
										IscsiIQN iqnByHostId = null;													// IscsiIQN object by host id
										if (lunFilter.getName() != null) {												// Get nick name
											groupName = lunFilter.getName();
										}
										// The IQN branch is taken only when the device supports
										// iSCSI IQN and the host id resolves to an IQN. Otherwise
										// the host id is looked up as a WWN. In both branches,
										// wildcard filters print no host identity lines, and the
										// name and group lines appear only when the lookup
										// succeeds.
										if (device.supportIscsiIQN()) {													// Device supports iSCSI IQN
											if ((iqnByHostId = getIQNByID(device, batIdString)) != null) {				// IqnByHostId object
												checkIqnByHostId = true;
											}
										}
										pw.write("| | | +--" + "Channel = " + lunFilter.getChannelNum() + lineSeparator);// Write host channel number
										pw.write("| | | +--" + "SCSI ID = " + lunFilter.getScsiID() + lineSeparator);	// Write scsi id
										pw.write("| | | +--" + "LUN = " + lunFilter.getLunNum() + lineSeparator);		// Write lun
										pw.write("| | | +--" + "LUN Number = " + lunFilter.getActualLun() + lineSeparator);// Write real lun
										
										if (checkIqnByHostId) {
											if(!lunFilter.isWildCard() && iqnByHostId!=null){
												pw.write("| | | +--" + "Host-IQN = " + iqnByHostId.getHostIQN() + lineSeparator);// Write host IQN
												pw.write("| | | +--" + "Name = " + iqnByHostId.getAliasName() + lineSeparator);	// Write host name
												pw.write("| | | +--" + "Group Name = " + groupName + lineSeparator);			// Write host group name
											}
										} else {
											wwnObject wwnByHostId = getWWNByID(device, batIdString);					// Get wwn object by host WWN id
											if(!lunFilter.isWildCard()){
												pw.write("| | | +--" + "Host-ID = " + batIdString + lineSeparator);	// Write host id
											    if(wwnByHostId!=null){
													pw.write("| | | +--" + "Name = " + wwnByHostId.getAliasName() + lineSeparator);	// Write host name
													pw.write("| | | +--" + "Group Name = " + groupName + lineSeparator);			// Write host group name
											    }
										    }
										}
										
										if (IFTParameter.getSets("supportIOPriority").equals("true")) {
											pw.write("| | | +--" + "Priority = " + lunFilter.getPriorityString() + lineSeparator);// Write mapping priority
										}
									} 
								}
								// The closing line is written even when no filter matched this
								// volume.
								pw.write("| | | \\----------------------------------" + lineSeparator);	// After write mapping layout
							}
							
							/*************Snapshot *********************/
							if (bat.hasSI()) {																			// Support snapshot
								pw.write("| | +-+--" + "Snapshot: " + lineSeparator);
								ArrayList bservec = new ArrayList(bat.device.getActVirtualSnapshotsByVVUid(bat.getBATUid()));	// Get all bat of virtual snapshot by bat uid
								for (int k = 0; k < bservec.size(); k++) {
									BAT bs = (BAT)bservec.get(k);
									pw.write("| | | +--" + "Snapshot Index = " + bs.getIndexOfBAT() + lineSeparator);	// Snapshot Index
									pw.write("| | | +--" + "Name = " + bs.getName() + lineSeparator);			// Snapshot Name
									pw.write("| | | +--" + "ID  = " + bs.getBATIdString() + lineSeparator);			// Snapshot ID
									pw.write("| | | +--" + "Description = " + bs.getComment() + lineSeparator);	// Description
									pw.write("| | | +--" + "Activate Time = " + bs.getActActualTimeString() + lineSeparator);	// Activate Time
									pw.write("| | | +--" + "Is Mapped = " + (bs.isMapped()?"Yes":"No") + lineSeparator);		// Is Mapped
									// This block mirrors the volume mapping block above, with one
									// more level of indent. A change to either should be made to
									// both so the two trees stay alike.
									if (bs.isMapped()) {																											// Count how many mapped
										pw.write("| | | +-+--" + "Map: " + lineSeparator);										// Output "+-Map"
										int countLunFilter = 0;																// lun filter counter
										for (int lFC=0; lFC<lunFilter_Vector.size(); lFC++) {								// lun filter iterator
											filterObject lunFilter = (filterObject)lunFilter_Vector.get(lFC);
											if (lunFilter.getSnapshotLVolId() == bs.getBATUid()) {
												countLunFilter++;																// Increase counter
												pw.write("| | | | +--" + "Map Count = " + countLunFilter + lineSeparator);// Write number of mapping
												
												String batIdString = lunFilter.getHostId();										// Get host id of current bat object
												String groupName = "";															// Group name to empty string
												boolean checkIqnByHostId = false;												// Boolean of iqn by host id
												IscsiIQN iqnByHostId = null;													// IscsiIQN object by host id
												if (lunFilter.getName() != null) {												// Get nick name
													groupName = lunFilter.getName();
												}
												if (device.supportIscsiIQN()) {													// Device supports iSCSI IQN
													if ((iqnByHostId = getIQNByID(device, batIdString)) != null) {				// IqnByHostId object
														checkIqnByHostId = true;
													}
												}
												pw.write("| | | | +--" + "Channel = " + lunFilter.getChannelNum() + lineSeparator);// Write host channel number
												pw.write("| | | | +--" + "SCSI ID = " + lunFilter.getScsiID() + lineSeparator);	// Write scsi id
												pw.write("| | | | +--" + "LUN = " + lunFilter.getLunNum() + lineSeparator);		// Write lun
												pw.write("| | | | +--" + "LUN Number = " + lunFilter.getActualLun() + lineSeparator);// Write real lun
												
												if (checkIqnByHostId) {
													if(!lunFilter.isWildCard() && iqnByHostId!=null){
														pw.write("| | | | +--" + "Host-IQN = " + iqnByHostId.getHostIQN() + lineSeparator);// Write host IQN
														pw.write("| | | | +--" + "Name = " + iqnByHostId.getAliasName() + lineSeparator);	// Write host name
														pw.write("| | | | +--" + "Group Name = " + groupName + lineSeparator);			// Write host group name
													}
												} else {
													wwnObject wwnByHostId = getWWNByID(device, batIdString);					// Get wwn object by host WWN id
													if(!lunFilter.isWildCard()){
														pw.write("| | | | +--" + "Host-ID = " + batIdString + lineSeparator);	// Write host id
													    if(wwnByHostId!=null){
															pw.write("| | | | +--" + "Name = " + wwnByHostId.getAliasName() + lineSeparator);	// Write host name
															pw.write("| | | | +--" + "Group Name = " + groupName + lineSeparator);			// Write host group name
													    }
												    }
												}
												
												if (IFTParameter.getSets("supportIOPriority").equals("true")) {
													pw.write("| | | | +--" + "Priority = " + lunFilter.getPriorityString() + lineSeparator);// Write mapping priority
												}
											} 
										}
										pw.write("| | | | \\--------------------------------" + lineSeparator);	// After write mapping layout
									}
								}
								pw.write("| | | \\----------------------------------" + lineSeparator);
							}
						}
						// Written for every BAT in the pool, so a BAT that is not a virtual volume
						// still leaves a bare closing line.
						pw.write("| | \\------------------------------------" + lineSeparator);
					} 																											// End of write BAT object message
					pw.write("| \\--------------------------------------" + lineSeparator);
				}
			}
			
			/****************************** Write SMP object message ******************************/
			ArrayList smp_Vector = new ArrayList(device.dataManager.getEIObjects(32));
			if (smp_Vector.size() > 0) pw.write("+-+--" + "Volume Pairs in Device :" + lineSeparator);
			for (int l=0; l<smp_Vector.size(); l++) {
				SMP smp = (SMP)smp_Vector.get(l);
				if (smp.isRollBack()) continue;
				// Skipped pairs still get the closing line
				if (!((!smp.isRemoteLost() && smp.sourceSMS != null) || smp.isRemoteLost())) {
					pw.write("| \\--------------------------------------" + lineSeparator);
					continue;
				}
				
				if (!smp.isVirtualSMP()) {																					// Not virtual volume pair
					pw.write("| \\--------------------------------------" + lineSeparator);
					continue;
				}
				
				pw.write("| +--" + "Volume Pair Name = " + smp.getName() + lineSeparator);									// Pair name
				pw.write("| +--" + "Volume Pair ID = " + smp.getSMPUid() + lineSeparator);									// Pair ID
				pw.write("| +--" + "Description = " + smp.getComment() + lineSeparator);										// Description
				pw.write("| +--" + "Type = " + getSMPType(ift, smp) + lineSeparator);										// Type
				pw.write("| +--" + "Priority = " + getPriorityString(smp) + lineSeparator);									// Priority
				pw.write("| +--" + "Progress = " + getSMPProgressString(ift, smp) + lineSeparator);							// Progress
				pw.write("| +--" + "Status = " + getSMPStatusString(smp) + lineSeparator);									// Status
				pw.write("| +--" + "Creation Time = " + getSMPCreateTime(smp) + lineSeparator);								// Creation Time
				pw.write("| +--" + "Complete Time = " + getSMPSyncCompleteTime(ift, smp) + lineSeparator);						// Complete Time
				pw.write("| +--" + "Split Time = " + getSMPSplitTime(smp) + lineSeparator);									// Split Time
				pw.write("| +--" + "Sync Commence Time = " + getSMPSyncCommenceTime(smp) + lineSeparator);					// Sync Commence Time
				
				/************Source volume**************/
				SMS sourceSMS = smp.sourceSMS == null?smp.remoteSrcSMS:smp.sourceSMS;
				// When the local source is missing, the remote source is used instead. If both are
				// missing, the source is written as Broken.
				if (sourceSMS != null) {
					pw.write("| +-+--" + "Source Volume:" + lineSeparator);
					pw.write("| | +--" + "Source Volume Set ID = " + sourceSMS.getSMSIdString() + lineSeparator);
					// A partition index of -1 means the source is described by pool and volume.
					// Any other value is described by device, LD/LV id and partition.
					if (sourceSMS.getPartitionIndex() == -1) {																// Not include partition info
						SAS sas = sourceSMS.getOwnPoolByVVUid();															// Own pool of source volume
						// The volume is looked up on the pair's own device first, then across all
						// managed devices through getBAT.
						BAT batObject = smp.device.getBATObject(sourceSMS.getAffLogicalMediaId());							// Own volume of source volume
						if (sas != null) {
							pw.write("| | +--" + "Source Pool = " + sas.getName() + " (" + sas.getSASIdString() + ")" + lineSeparator);
						}
						if (batObject != null) {
							if(batObject.isVirtualSnapshot()){
								pw.write("| | +--" + "Source Snapshot = " + batObject.getName() + " (" + batObject.getBATIdString() + ")" + lineSeparator);
							}else{
								pw.write("| | +--" + "Source Volume = " + batObject.getName() + " (" + batObject.getBATIdString() + ")" + lineSeparator);
							}
						}else{
							BAT bat;
							if((bat=getBAT(ift, sourceSMS.getAffLogicalMediaId()))!=null){
								sas = bat.getOwnSAS();
								if (sas != null) {
									pw.write("| | +--" + "Source Pool = " + sas.getName() + " (" + sas.getSASIdString() + ")" + lineSeparator);
								}
								if(bat!=null){
									if(bat.isVirtualSnapshot()){
										pw.write("| | +--" + "Source Snapshot = " + bat.getName() + " (" + bat.getBATIdString() + ")" + lineSeparator);
									}else{
										pw.write("| | +--" + "Source Volume = " + bat.getName() + " (" + bat.getBATIdString() + ")" + lineSeparator);
									}
								}
							}
						}
					} else {
						pw.write("| | +--" + "Source Device = " + getDeviceInfo(smp.device) + lineSeparator);
						pw.write("| | +--" + "Source LD/LV ID = " + sourceSMS.getLdLvIdString() + lineSeparator);
						pw.write("| | +--" + "Source Partition = " + sourceSMS.getPartitionIndex() + lineSeparator);
					}
					pw.write("| | +--" + "Source Volume mapped = " + (sourceSMS.isSrcMapped()?"Yes":"No") + lineSeparator);
				} else {
					pw.write("| +-+--" + "Source Volume Broken" + lineSeparator);
				}
				pw.write("| | \\------------------------------------" + lineSeparator);
				
				/************Target volume**************/
				SMS targetSMS = null;
				if (smp.destinationSMS != null) {
					targetSMS = smp.destinationSMS;
				}else{
					// With no local destination, the target is fetched from the remote subsystem's
					// device manager. If that manager is not found, the target stays null and is
					// written as Broken.
					VSMDeviceMgr subVSMDM = getDeviceMgrByUid(ift, getRemoteSubsystemUid(ift, smp));
					if (subVSMDM != null) {
						targetSMS = subVSMDM.getDevice().getSMSObject(smp.getDstSMSUid());
					}
				}
				
				// Check whether the target volume is held by another subsystem
				boolean isReverseAndMirror = false;
				// A target counts as held elsewhere when its online volume lives on a different
				// device, and that device either has no host info for the media or names a
				// subsystem other than the pair's device. Such a target is written as Broken.
				if (targetSMS != null) {
					BAT sBat = getOnlineBATByMediaExtent(ift, targetSMS.getAffLogicalMediaId());
					if (sBat != null) {
						if (sBat.device.uid != smp.device.uid) {
							ExtendedHostInfo ehi = sBat.device.getMeHostInfo(targetSMS.getAffLogicalMediaId());
							if (ehi == null || (ehi != null && ehi.getHI_subsystemUid() != smp.device.uid)) {
								isReverseAndMirror = true;
							}
						}
					}
				}
				if (targetSMS != null && !isReverseAndMirror) {
					pw.write("| +-+--" + "Target Volume:" + lineSeparator);
					pw.write("| | +--" + "Target Volume Set ID = " + targetSMS.getSMSIdString() + lineSeparator);
					if (targetSMS.getPartitionIndex() == -1) {																// Not include partition info
						SAS sas = targetSMS.getOwnPoolByVVUid();															// Own pool of target volume
						BAT batObject = smp.device.getBATObject(targetSMS.getAffLogicalMediaId());							// Own volume of target volume
						if (sas != null) {
							pw.write("| | +--" + "Target Pool = " + sas.getName() + " (" + sas.getSASIdString() + ")" + lineSeparator);
						}
						if (batObject != null) {
							pw.write("| | +--" + "Target Volume = " + batObject.getName() + " (" + batObject.getBATIdString() + ")" + lineSeparator);
						} else {
							BAT bat = null;
							if ((bat=getBAT(ift, targetSMS.getAffLogicalMediaId())) != null) {
								sas = bat.getOwnSAS();
								if (sas != null) {
									pw.write("| | +--" + "Target Pool = " + sas.getName() + " (" + sas.getSASIdString() + ")" + lineSeparator);
								}
								if (bat != null) {
									pw.write("| | +--" + "Target Volume = " + bat.getName() + " (" + bat.getBATIdString() + ")" + lineSeparator);
								}
							}else{	
								RemoteMediaExtent rme = smp.device.getRemoteMe(targetSMS.getLdLvId(), targetSMS.getPartitionTag()); // Get remote media extent of target
								pw.write("| | +--" + "Target Device = " + rme.getDeviceUid() + lineSeparator);
								pw.write("| | +--" + "Target LD/LV ID = " + targetSMS.getLdLvIdString() + lineSeparator);
								pw.write("| | +--" + "Target Partition = " + targetSMS.getPartitionTag() + lineSeparator);
							}
						}
					} else {
						pw.write("| | +--" + "Target Device = " + getDeviceInfo(smp.device) + lineSeparator);
						pw.write("| | +--" + "Target LD/LV ID = " + targetSMS.getLdLvIdString() + lineSeparator);
						pw.write("| | +--" + "Target Partition = " + targetSMS.getPartitionIndex() + lineSeparator);
					}
				} else {
					pw.write("| +-+--" + "Target Volume Broken" + lineSeparator);
				}
					
				// Get whether the target volume is mapped
				if (targetSMS != null) {
					// This check is separate from the one above, so the mapped line can follow a
					// Broken target line when a BAT is still found.
					BAT bat = getBAT(ift, targetSMS.getAffLogicalMediaId());											// Get bat object
					if (bat != null) {
						pw.write("| | +--" + "Target Volume mapped = " + (bat.isMapped()?"Yes":"No") + lineSeparator);			// Is mapped or not
					}
				}
				pw.write("| | \\------------------------------------" + lineSeparator);
				
				pw.write("| \\--------------------------------------" + lineSeparator);
			}
			// Closes the tree of one device. It is written once per device, even when the device
			// has no pools or pairs.
			pw.write("\\----------------------------------------" + lineSeparator);
		}

		// Closing the PrintWriter also closes the buffered and file streams beneath it. The File
		// is returned for the caller to use.
		pw.flush();
		pw.close();
		return file;
	}
	
   
    
    public static class PollingSASMeTierdMigrateThread extends Thread{
        SASMediaExtent realSASMediaExtent;
        int pollingPeriod = 5;
        MainFrame mainframe;
 
        private boolean inProgress = false;
       public PollingSASMeTierdMigrateThread(MainFrame mainframe,SASMediaExtent realSASMediaExtent,int pollingPeriod){
                super("PollingSASMeThread:"+realSASMediaExtent.getMediaExtendIdString());
                this.realSASMediaExtent=realSASMediaExtent;
                 this.pollingPeriod = pollingPeriod;
                this.mainframe = mainframe;
        }
        public boolean isInProgress(){
            return inProgress;
        }
        public void run(){
                // This is set for the whole run and cleared in the finally block, even when the
                // SAS never comes back online.
                inProgress = true;
                try{
                     SAS realSas = realSASMediaExtent.getOwnSAS();
                     if(realSASMediaExtent != null){
                            // 180000 ms, which is six 30-second waits for the SAS to come online.
                            // The budget is shared by every pass of the outer loop and is never
                            // reset.
                            int timeout = 100 * 60 *  30;
                            do{
                                    try{
                                            realSASMediaExtent.refreshData();
                                    }catch (Exception e) {
                                            log.debug("update sas me exception ",e);
                                    }
                                    log.debug("PollingSASMeThread sasMe status "+realSASMediaExtent.getMediaExtendIdString()+", "+realSASMediaExtent.getCreateDeleteState()+", percent "
                                            +realSASMediaExtent.getCompletePercentage()+", status "+realSASMediaExtent.isInProgress());
                                    do{
                                            log.debug("PollingSASMeThread SAS if online, timeout"+timeout);

                                            try{
                                                    realSas.refreshData();   
                                                    realSas.device.refreshMediaExtents(realSas.getSASUid());
                                                    log.debug("state "+realSASMediaExtent.getCreateDeleteState()+ " percentage "+realSASMediaExtent.getCompletePercentage());
                                                    log.debug("PollingSASMeThread sasMe status "+realSASMediaExtent.getMediaExtendIdString()+", "+realSASMediaExtent.getCreateDeleteState()+", percent "
                                                            +realSASMediaExtent.getCompletePercentage()+", status "+realSASMediaExtent.isInProgress());
                                            }catch (Exception e) {
                                                    log.debug("init me list fail ",e);
                                            }      

                                            // The inner loop waits only while the SAS is offline.
                                            // An online SAS goes straight on to the table refresh.
                                            if(realSas.isOnline()){
                                                    break;
                                            }else{
                                                    try{
                                                            Thread.sleep(30000);
                                                            timeout = timeout -30000;
                                                    }catch(Exception e){
                                                    }
                                            }               
                                    }while(timeout > 0);

                                    // A SAS that is still offline when the budget runs out ends
                                    // the polling through the outer catch.
                                    if(!realSas.isOnline()){
                                            throw new Exception("Add element fail");
                                    }               


                                    log.debug("Sleep");
                                    try{
                                            mainframe.getDefaultTableModelPool().fireTableDataChanged();
                                            mainframe.getInformationPane().initElement();
                                            mainframe.getConfigPoolPane().initElement();

                                            // The polling period is slept only while the
                                            // create/delete state is 0 and the extent is in
                                            // progress. Otherwise the next pass starts at once.
                                            if((realSASMediaExtent.getCreateDeleteState() == 0)&&realSASMediaExtent.isInProgress()){
                                                    Thread.sleep(1000 * pollingPeriod);
                                            }
                                    }catch(InterruptedException e){
                                    	log.debug("", e);
                                    }
                                    log.debug("ME "+realSASMediaExtent.getMediaExtendIdString()+" isMETieredMigrationInProgress() "+realSASMediaExtent.isMETieredMigrationInProgress()+" isOnline() "+realSASMediaExtent.isOnline());
                           }while(realSASMediaExtent.isMETieredMigrationInProgress() ||!realSASMediaExtent.isOnline());
                   }
                }catch (Exception e) {
                    log.debug("PollingSASMeThread sas status exception ",e);
                }
                finally{
                       inProgress = false;
                }         
        }
    }
    
    public static class DelSmpThread extends Thread{
		SMP smp;
		MainFrame mainframe;
		
		public DelSmpThread(MainFrame mainframe, SMP smp){
			super("DelSmpThread");
			this.smp=smp;
			this.mainframe=mainframe;
		}
		
		public void run(){
			try{			
				SMS srcSMS=smp.getSrcSMS();
				SMS desSMS=smp.getDestSMS();
				
				Device dev = smp.device;
				BAS bas=null;
				// The BAT is found through the destination SMS's logical media id.
				BAT srcBAT=dev.getBATObject(desSMS.getAffLogicalMediaId());
				if(srcBAT.getBelongBASForVirtualSnapshot().size()!=0)
					bas=(BAS)srcBAT.getBelongBASForVirtualSnapshot().get(0);
				
				log.debug("Rollback del "+smp+" "+smp.getCompletePercentage()+" "+smp.getOpStatus());
				// The SMP is refreshed first, unless it is already deleting or has reached 100
				// percent.
				if(!smp.isDeleting() && smp.getCompletePercentage()<100)
					smp.device.updateSMP(smp,false);				
				log.debug("Rollback "+smp+" "+smp.getCompletePercentage()+" "+smp.getOpStatus());
				log.debug("isOpInProgress "+smp.isOpInProgress()+", complete time "+smp.getSyncCommenceTimeString());
				
				// An SMP with an operation still in progress is left alone. Nothing is deleted.
				if(smp.isOpInProgress())
					return;
					
				smp.delMe();
				do{
					try{
						try{
							Thread.sleep(500);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
						smp.device.updateSMP(smp,false);
						log.debug("Del rollback "+smp+",percentage "+smp.getCompletePercentage()+", opStatus "+smp.getOpStatus());
						// Polling stops at 100 percent, at op status 1 or 2, or on the first
						// exception, even if the operation still shows in progress.
						if(smp.getCompletePercentage()==100 || smp.getOpStatus()==1 
								|| smp.getOpStatus()==2){
							break;
						}
					}catch(Exception e){
						log.debug("Del rollback ",e);
						break;
					}
				}while(smp.isOpInProgress());							
				// The destination SMS is removed before the source SMS.
				if(desSMS!=null)
					desSMS.delMe();				
				if(srcSMS!=null)
					srcSMS.delMe();
				
				// The NVRAM store is flagged only when a manager is registered for the device uid.
				VSMDeviceMgr devMgr= ToolLib.getDeviceMgrByUid(mainframe, dev.uid);
				if(devMgr!=null)
					devMgr.setNeedStoreNVRam(true);
			}catch(Exception e){
				log.debug("DelSmpThread failed ",e);
			}	
		}
	}//DelSmpThread
    
    public static class OutputInforThread extends Thread{
		MainFrame mainframe;
		
		public OutputInforThread(MainFrame mainframe){
			super("OutputInforThread");
			this.mainframe=mainframe;
		}
		
		public void run(){
			 Map<String, VSMDeviceMgr> deviceMgrList = mainframe.deviceMgrList;
			 
				// Iterating over a copy of the values keeps the walk independent of later changes
				// to the map.
				ArrayList<VSMDeviceMgr> deviceMgrVector = new ArrayList<VSMDeviceMgr>(deviceMgrList.values());
				Iterator<VSMDeviceMgr> iter = deviceMgrVector.iterator();
				while(iter.hasNext()){				
					VSMDeviceMgr devMgr = iter.next();
					Device dev = devMgr.getDevice(); 
					// Each device is caught on its own, so one failure does not stop output for
					// the rest.
					try{
						dev.outputAllInformation(); 
					}catch(Exception e){
						log.debug("Device: "+dev.uid+", outputAllInformation, exception ",e);
					}
				}
		}
	}
    
    
    
    static class ProgressThread extends Thread{
		MainFrame mainframe;
		boolean drawing=true;
		String infor=IFTParameter.getProperty("message_deletingPoolElement");
		int val=0;
		
		public ProgressThread(MainFrame mainframe){
			super("ProgressThread");
			this.mainframe=mainframe;
		}
		
		public void setDrawing(boolean drawing){
			this.drawing=drawing;
		}
		
		public void setInfor(String infor){
			this.infor=infor;
		}
		public void run(){
			while(drawing){
				try{  
					// The value is shown and then advanced. It wraps after 99, so the bar cycles
					// through 0 to 99 once a second.
					mainframe.showProgressMessage(infor, val++);
					val=val>99?0:val;
					Thread.sleep(1000);
				}catch(Exception e){
					// An interrupted sleep also ends the loop, like setDrawing(false).
					break;
				}
			}
		}
	}
    
    public static class InitSchedulerSwingWorker extends SwingWorker{
		MainFrame parent;
		String ip;
		static final String inProgress="process";
		ScheduleMgr scheduleMgr;
		
		public InitSchedulerSwingWorker(MainFrame parent,String ip){
			this.parent=parent;
			this.ip=ip;
		}
		
		public Object doInBackground(){
			// Three minutes at 10-second polls gives about 18 status checks.
			long timeout=3*60*1000;
			try{		
				if(!parent.scheduleServerList.containsKey(ip)){
					log.debug("init Data Server "+ip);
					scheduleMgr=new ScheduleMgr(parent, ip);
					// The manager is registered before the wait, so it stays in the list even if
					// it never reaches pause.
					parent.scheduleServerList.put(ip, scheduleMgr); 
					boolean in=true;
					// wait until the scheduler pauses or the timeout runs out
					do{
						try{					
							Thread.sleep(10000);
						}catch(Exception e){
						}
						try{
							log.debug("Polling scheduler status "+scheduleMgr.getStatus()+", timeout "+timeout);
							if(scheduleMgr.getStatus()==IftThread.STATUS_PAUSE  || timeout<=0){
								in=false;
							}
						}catch(Exception e){
						}
						timeout=timeout-10*1000;	
					}while(in);	
				}						
				// When the ip is already present, no manager is built and null is returned.
				return scheduleMgr==null?null:scheduleMgr;
			}catch(Exception e){
				log.debug("init ScheduleMgr failed ",e);			
			}
			return null;
		}
		
		protected void done(){			
		}			
	}
    public static class InitAgentSwingWorker extends SwingWorker{
		MainFrame parent;
		String ip;
		Agent agent;
		static final String inProgress="process";
		
		public InitAgentSwingWorker(MainFrame parent,String ip){
			this.parent=parent;
			this.ip=ip;
		}
		
		public Object doInBackground(){
			agent=null;
			try{			
				if(!parent.agentListForFlush.containsKey(ip)){
					log.debug("init Agent "+ip);
					
					ArrayList<VSMDeviceMgr> deviceMgrVector = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values()) ;
					Iterator<VSMDeviceMgr> iter = deviceMgrVector.iterator();
					while(iter.hasNext()){
						// Resetting the agent on each pass keeps a device that does not match from
						// leaving a stale agent.
						agent=null;
						VSMDeviceMgr devMgr=iter.next();						
						try{
							if(devMgr.getDevice().getAgent().ip.equals(ip)){
								agent=devMgr.getDevice().getAgent();
								parent.agentListForFlush.put(ip, agent);
								break;
							}
						}catch(Exception e){
							log.debug("login agent failed ",e);
						}
					}//while not found from deviceMgr/device
					
					if(agent==null){
						// A new agent is cached only after login and getAllComm succeed. If either
						// throws, nothing is stored and null is returned.
						agent=new Agent(ip, 58632, (byte) 4, false, false, false);
						log.debug("InitAgentSwingWorker init Agent");
						agent.login();
						agent.getAllComm(); 
						parent.agentListForFlush.put(ip, agent);
					}
				}else{
					// An agent cached under this ip is reused without logging in again.
					agent=(Agent)parent.agentListForFlush.get(ip);
				}
				
				return agent==null?null:agent;
			}catch(Exception e){
				log.debug("init Agent failed ",e);			
			}
			return null;
		}
		
		protected void done(){			
		}			
	}
    
}//ToolLib
