package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.Channel;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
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

public class ToolLib
{
	public static Logger log = Logger.getLogger("virtual_log");
	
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
}
