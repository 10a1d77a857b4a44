package pelraNor.utl;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");
	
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

}
