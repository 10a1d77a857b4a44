package pelraNor.utl;

import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.data.filterObject;
import autoraidclass.data.wwnObject;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

public class ToolLib {
	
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
	
}
