package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.HostLunMap.MapEntry;
import pelraNor.dialog.Pool.PoolDatabase;

public class ToolLib {
    public static Logger log = Logger.getLogger("virtual_log");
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
    /**
     * A single static value shared by all callers of the two accessors below.
     */
    static int stagegOfRemovingElements;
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
        int host_channels = device.getHostChannel();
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
    static class ProgressThread extends Thread{
        boolean drawing = true;
        String infor = IFTParameter.getProperty("message_deletingPoolElement");
        int val =0;
        MainFrame mainframe;
        public ProgressThread(MainFrame mainframe){
            super("ProgressThread");
            this.mainframe = mainframe;
        }
        public void setDrawing(boolean drawing) {
            this.drawing = drawing;
        }
        public void setInfor(String infor) {
            this.infor = infor;
        }
        public void run(){
            while(drawing){
                try{
                    mainframe.showProgressMessage(infor, val++);
                    // Shows the values 0 to 99 in a cycle, one step per second.
                    val = val >99? 0 : val;       
				    // Any exception, including an interrupt, ends the thread.
				    Thread.sleep(1000);
                }catch(Exception e){break;}
            }
        }
     
    }

}
