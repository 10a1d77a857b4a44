package pelraNor.utl;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.Channel;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.SCSIID;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.HostLunMap.MapEntry;

public class ToolLib {

    public static Logger log = Logger.getLogger("virtual_log");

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
    
	/**
	 * Static caches shared by all devices and rebuilt by reInitChannelLunID on every getMapSet
	 * call.
	 */
	private static ArrayList<Channel> channels;
		
	private static ArrayList<Channel> getMapChannels() {		
		if (channels == null){
			channels = new ArrayList<Channel>();
		}
		return channels;
	}
		
	private static HashMap<Channel, ArrayList<Integer>> hashSlotAChannelToSCSIIDList;
	private static HashMap<Channel, ArrayList<Integer>> hashSlotBChannelToSCSIIDList;
		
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
	
	/**
	 * Filled by getMapSet with the channels that could not take every requested mapping.
	 */
	public static ArrayList<Channel> failToMapLunChannel;		
	
	private static HashMap<Channel, ArrayList<Integer>> hashChannelToLunList;
	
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
	
}
