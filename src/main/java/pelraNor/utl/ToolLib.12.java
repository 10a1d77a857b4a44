package pelraNor.utl;
import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEDevice;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.concurrent.CopyOnWriteArrayList;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;

public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");
	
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
}
