package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

public class ToolLib
{
	public static Logger log = Logger.getLogger("virtual_log");
		
	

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
}
