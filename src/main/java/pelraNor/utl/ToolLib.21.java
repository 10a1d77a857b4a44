package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SpaceThresholdDes;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");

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
}
