package pelraNor.utl;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEDevice;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.SAFTE.Slot;
import autoraidclass.data.Channel;
import autoraidclass.data.DataManager;
import autoraidclass.data.Disk;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.filterObject;
import autoraidclass.data.wwnObject;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.HostLunMap.HybridMapSetting;
import pelraNor.dialog.HostLunMap.MapEntry;

public class ToolLib{
	public static Logger log=Logger.getLogger("virtual_log");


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
				baseIsAID.put(i, isAID);
				isAID = !isAID;
				reverseIsAID.put(i, isAID);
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

}
