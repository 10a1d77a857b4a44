package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Pool.PoolDatabase;

public class ToolLib {
	public static Logger log =Logger.getLogger("virtual_log");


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

	private static boolean initCapacity;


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

		originalBAT.device.deleteMultipleObjects(originalBAT.getSASUid(),
				originalBAT.getBASUid(), 18, vvUids, pvUids, userChoice);

	}
	
	

}
