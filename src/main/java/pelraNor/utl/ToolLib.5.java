package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.LogicalVolume;
import autoraidclass.data.filterObject;
import autoraidclass.data.lunObject;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.DataServiceDatabase;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import org.apache.log4j.Logger;
import tool.Tool;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;

import xdr.Data;

public class ToolLib
{
	public static Logger log = Logger.getLogger("virtual_log");
	/**
	 * Returns 0 on success or a negative code naming the first step that failed: -1 to -3 for the
	 * source BAS, -4 and -5 for the SI BAS, -7 and -8 for the local container BAS, -10 and -11 for
	 * the remote one. Every set call is guarded by ret == 0, so nothing further is written after
	 * the first failure.
	 */
	public static int setTierOptimalRatioForMigrate(MainFrame mainFrame, BAS bas, ArrayList<dataServiceCode.TierValueEntry> ratio)
	{
		try
		{
			/*
			 * Update the tier data before setting the ratio
			 */
			bas.updateTierMaximumOccupiedSpace();
			bas.updateTierOptimalDistribution();
		}
		catch(Exception e)
		{
			// A failed refresh is only logged; the ratios below are then built from whatever tier
			// data the BAS already holds.
			log.debug("updateTierMaximumOccupiedSpace/updateTierOptimalDistribution fail ", e);
		}
		// A null ratio means the BAS's own optimal distribution is used as the target.
		if(ratio == null)
		{
			DataServiceDatabase.setOptTierRatioList(bas.getTierOptimalDistribution(), bas.getTierMaximumOccupiedSpace());
		}
		else
		{
			DataServiceDatabase.setOptTierRatioList(ratio, bas.getTierMaximumOccupiedSpace());
		}
		// These lists are read back after the store above, so the optimal list already reflects
		// the chosen ratio.
		ArrayList localTierPriority = DataServiceDatabase.getTierLocalPriority();
		ArrayList maxTierRatio = DataServiceDatabase.getMaxTierRatioList();
		ArrayList optTierRatio = DataServiceDatabase.getOptTierRatioList();
		ArrayList reverseLocalTierPriority = DataServiceDatabase.getReverseTierLocalPriority();

		log.debug("Set migrate, DataServiceDatabase.getTierLocalPriority() " + localTierPriority);
		log.debug("Set migrate, DataServiceDatabase.getMaxTierRatioList() " + maxTierRatio);
		log.debug("Set migrate, DataServiceDatabase.getOptTierRatioList() " + optTierRatio);
		log.debug("Set migrate, bas.getTierOptimalDistributionForMigrate() " +
				bas.getTierOptimalDistributionForMigrate());
		
		// set on source BAS
		int ret = 0;
		log.debug("BAS " + bas.getBASIdString());
		if(bas.setTierPriority(localTierPriority) == false)
		{
			ret = -1;
			log.debug("BAS " + bas.getBASIdString() + ", setTierPriority failed");
		}
		
		if(ret == 0 && bas.setTierMaximumOccupiedSpace(maxTierRatio) == false)
		{
			ret = -2;
			log.debug("BAS " + bas.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
		}
		

		if(ret == 0 && bas.setTierOptimalDistributionForMigrate(optTierRatio) == false)
		{
			ret = -3;
			log.debug("BAS " + bas.getBASIdString() + ", setTierOptimalDistributionForMigrate failed");
		}
		
		// Only the first BAT is used; an empty list skips every SI and container step, and ret
		// then reflects only the source BAS.
		ArrayList aryList = bas.getBelongVV();
		BAT bat = null;
		if(aryList.size() > 0)
		{
			bat = (BAT)aryList.get(0);
		}
		if(bat != null)
		{
			// set Reserve Tier Priority on SI backup mode BAS
			aryList = bat.getBelongBASs();
			BAS basForSI = null;
			if(aryList.size() > 0)
			{
				basForSI = (BAS)aryList.get(0);
			}
			// The SI backup BAS receives the reversed priority order, while the container BASs
			// below receive the local order.
			if(ret == 0 && basForSI != null && basForSI.setTierPriority(reverseLocalTierPriority) == false)
			{
				ret = -4;
				log.debug("basForSI " + basForSI.getBASIdString() + ", set Reserve TierPriority failed");
			}
			
			if(ret == 0 && basForSI != null && basForSI.setTierMaximumOccupiedSpace(maxTierRatio) == false)
			{
				ret = -5;
				log.debug("basForSI " + basForSI.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
			}

			// set Tier Priority on the own BAS of the local and the remote container
			BAT batForContainer = getBATForContainer(mainFrame,bat);
			BAS basForContainer = null;
			BAT remoteBATForContainer = getRemoteBATForContainer(bat);
			BAS rbasForContainer = null;
			if(batForContainer != null)
			{
				log.debug("batForSC " + batForContainer.getBASIdString());
			}
			if(batForContainer != null)
			{
				basForContainer = batForContainer.getOwnBAS();
				if(basForContainer != null)
				{
					if(ret == 0 && basForContainer.setTierPriority(localTierPriority) == false)
					{
						ret = -7;
						log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierPriority failed");
					}
					
					if(ret == 0 && basForContainer.setTierMaximumOccupiedSpace(maxTierRatio) == false)
					{
						ret = -8;
						log.debug("basForContainer " + basForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
					}
				}
			}
			if(remoteBATForContainer != null)
			{
				log.debug("rbatForSC " + remoteBATForContainer.getBASIdString());
			}
			if(remoteBATForContainer != null)
			{
				rbasForContainer = remoteBATForContainer.getOwnBAS();
				if(rbasForContainer != null)
				{
					if(ret == 0 && rbasForContainer.setTierPriority(localTierPriority) == false)
					{
						ret = -10;
						log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierPriority failed");
					}
					
					if(ret == 0 && rbasForContainer.setTierMaximumOccupiedSpace(maxTierRatio) == false)
					{
						ret = -11;
						log.debug("rbasForContainer " + rbasForContainer.getBASIdString() + ", setTierMaximumOccupiedSpace failed");
					}
				}
			}
		}
		// The device copy of the BAS is updated only when every set call succeeded; a failure
		// there is swallowed and does not change ret.
		if(ret == 0)
		{
			try
			{
				bas.device.updateBAS(bas, false);
			}
			catch(Exception e)
			{
				// ignored
			}
		}
		return ret;
	}
	
	/**
	 * Collects distinct devices by uid from the drives plus the SAS's own device, keeping the
	 * first Device seen per uid. With an empty drive list only the SAS device is counted, so the
	 * set is never empty.
	 */
	public static boolean checkScaleOfDevRecoverBrokenPool(SAS sas, ArrayList<LogicalDrive> opalLDArrayList)
	{
		HashMap<String, Device> devList = new HashMap<String, Device>();
		for(LogicalDrive ld : opalLDArrayList)
		{
			if(devList.containsKey(String.valueOf(ld.device.uid)) == false)
			{
				devList.put(String.valueOf(ld.device.uid), ld.device);
			}
		}
		if(devList.containsKey(String.valueOf(sas.device.uid)) == false)
		{
			devList.put(String.valueOf(sas.device.uid), sas.device);
		}
		int minCnt = getScaleOfDevList(devList);
		log.debug("checkScaleOfDevRecoverBrokenPool devList.size() " + devList.size() + ", minCnt " + minCnt);
		return devList.size() <= minCnt;
	} 
	
	/**
	 * Same distinct-device set as checkScaleOfDevRecoverBrokenPool, but returns the scale value
	 * instead of comparing it.
	 */
	public static int getScaleOfDevRecoverBrokenPool(SAS sas, ArrayList<LogicalDrive> opalLDArrayList)
	{
		HashMap<String, Device> devList = new HashMap<String, Device>();
		for(LogicalDrive ld : opalLDArrayList)
		{
			if(devList.containsKey(String.valueOf(ld.device.uid)) == false)
			{
				devList.put(String.valueOf(ld.device.uid), ld.device);
			}
		}
		if(devList.containsKey(String.valueOf(sas.device.uid)) == false)
		{
			devList.put(String.valueOf(sas.device.uid), sas.device);
		}
		log.debug("getScaleOfDevRecoverBrokenPool devList.size() " + devList.size());
		return getScaleOfDevList(devList);
	}
	
	
	
	/*
	 * Builds "id/systype/" followed by a hex form of the os value,
	 * encoded according to the platform parsed from systypeString.
	 */
	public static String getFlushData(String id, String systypeString, String os)
	{
		String strRet = id + "/" + systypeString + "/";
		String hex = "";
		if(BAT.parsePlatform(systypeString) == 0)
		{
			// os must parse as a decimal int or NumberFormatException is thrown; the hex is not
			// padded, so "26" gives "1a".
			hex = Integer.toHexString(Integer.parseInt(os));
			strRet += hex;
		}
		else if(BAT.parsePlatform(systypeString) == 1)
		{
			for(int i = 0; i < os.length(); i++)
			{
				char a = os.charAt(i);
				int next = i + 1;
				if(checkIfNum(String.valueOf(a)))
				{
					String total = String.valueOf(a);
					if(next < os.length())
					{
						for(int n = next; n < os.length(); n++)
						{
							char b = os.charAt(n);
							if(checkIfNum(String.valueOf(b)))
							{
								total += String.valueOf(b);
								// Advancing i here makes the outer loop resume after the run just
								// consumed, so one number is not converted twice.
								i = n;
							}
							else
							{
								// Translate to Hex
								long l = Long.parseLong(total) & 0xffL;
								String lhex = Long.toHexString(l);
								if(lhex.length() == 1)
								{
									lhex = "0" + lhex;
								}
								
								System.err.println("hex " + lhex);
								hex += lhex;
								break;
							}
						}
					}
					else
					{
						// Translate to Hex
						long l = Long.parseLong(total) & 0xffL;
						String lhex = Long.toHexString(l);
						if(lhex.length() == 1)
						{
							lhex = "0" + lhex;
						}						
						System.err.println("hex " + lhex);
						hex += lhex;
					}
					
				}
			}
			strRet += hex;
		}
		else if(BAT.parsePlatform(systypeString) == 2)
		{
			// Keeps the text after the first "/dev/sd"; if that marker is absent, indexOf gives -1
			// and the text is taken from index 6.
			os = os.substring(os.indexOf("/dev/sd") + 7);
			log.debug("val 2 " + Tool.getHexBytesString(Tool.reverse(os.getBytes()), 0, os.length()));
			strRet += Tool.getHexBytesString(Tool.reverse(os.getBytes()), 0, os.length());
		}
		// For any other platform value the result is just "id/systype/".
		log.debug("getFlushData ret " + strRet);

		
		
		return strRet;
	}
	
	/**
	 * True when a flush entry's first three comma-separated fields equal strArray[0..2]. strArray
	 * needs at least three elements, and an entry with fewer than three fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean checkIfFlushDaataExist(BAT bat, String[] strArray)
	{
		boolean ret = false;
		String[] cfInfo = bat.getFlushInformation();
		for(int i = 0; i < cfInfo.length; i++)
		{
			String[] socket2 = cfInfo[i].split("[,]");
			if(socket2[0].equals(strArray[0]) && 
					socket2[1].equals(strArray[1]) &&
					socket2[2].equals(strArray[2]))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Reads all schedules from the schedule server and returns the ones
	 * selected by the checks below.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList checkIfValidSche(MainFrame mainFrame, ScheduleMgr scheduleMgr, ArrayList schedules)
	{
		ArrayList ve = new ArrayList();
		
		List<?> ls = scheduleMgr.getSchedules();
		// The list returned by getSchedules is emptied before the server is queried.
		ls.clear();
		// Get All schedule from server
		
		ArrayList<Schedule> each_array_schedule = new ArrayList<Schedule>();
		ArrayList<Schedule> array_schedule = new ArrayList<Schedule>();
		Data.IFT_SCHEDULE_GETALL_REPLY reply;
		int offset = 0;
		
		Iterator<?> arrayScheduleIt;

		try
		{
			do
			{
				// Pages through the server: each reply fills the reused buffer and reports
				// return_count, and paging stops once offset reaches total_count. An exception
				// ends paging, but the schedules already fetched are still filtered below.
				reply = (Data.IFT_SCHEDULE_GETALL_REPLY) scheduleMgr.getDataServer().IFT_SCHEDULE_GETALL(offset, each_array_schedule);
				
				offset += reply.return_count;
				array_schedule.addAll(each_array_schedule);
				each_array_schedule.clear();  // notify this is temp variable.
			}while (offset < reply.total_count);
		}
		catch (Exception e)
		{
			log.debug(e);
			e.printStackTrace();
		}
		
		
	
		for(arrayScheduleIt = array_schedule.iterator(); arrayScheduleIt.hasNext();)
		{
			Schedule schedule = (Schedule)arrayScheduleIt.next();
			if(isVolumeMirrorSche(schedule) || isVolumeCopySche(schedule))
			{
				
				String targetPwd;
				targetPwd = schedule.targetAuth.pwd;
				String[] sArray = null;
				// The second '+' field of the password is the source volume uid; fewer than two
				// fields throws.
				sArray = targetPwd.split("[+]");
				long sVol = Long.valueOf(sArray[1]).longValue();
				
				SMP smp = getSMPObject(mainFrame, sVol);
				
				// With no matching SMP the schedule is kept whatever its status; with one, it is
				// kept only for status 0 or 4.
				if(smp != null)
				{
					boolean invalid = schedule.status != 0 && schedule.status != 4;
					if(invalid == false)
					{
						ve.add(schedule);
					}
				}
				else
				{
					ve.add(schedule);
				}
			}
			else
			{
				int srcLun = -1, srcTid = -1;
				String id, pwd;
				id = schedule.targetAuth.id;
				
				// The id is either slash-separated, with the tid as its third field, or a plain
				// integer.
				if(id.indexOf("/") != -1)
				{
					srcTid = Integer.valueOf(id.split("/")[2]).intValue();
				}
				else
				{
					srcTid = Integer.valueOf(id).intValue();
				}
				long snapshotLVolId = 0;
				pwd = schedule.targetAuth.pwd;
				if(pwd.indexOf("+") == -1)
				{
					// Kept only for status 0 or 4; rules must hold at least one Rule for the log
					// line.
					if(schedule.status == 0 || schedule.status == 4)
					{
						String rule = "";
						rule = ((Rule) schedule.rules.get(0)).name;
						log.debug("Check Take SI Sche invalid " + rule);
						ve.add(schedule);
					}
					
				}
				else
				{
					String[] sArray = null;
					sArray = pwd.split("[+]");
					// Passwords with fewer than three '+' fields, or whose volume has no SMP, are
					// dropped.
					if(sArray.length >= 3)
					{
						long sVol = Long.valueOf(sArray[1]).longValue();
						
						SMP smp = getSMPObject(mainFrame, sVol);
						if(smp != null)
						{
							// Kept when the SMP has no async source BAS, or when the status is 0
							// or 4.
							boolean invalid = smp.getSrcBASForAsync() != null && 
							(schedule.status != 0 && schedule.status != 4);
							if(invalid == false)
							{
								String rule = "";
								rule = ((Rule) schedule.rules.get(0)).name;
								log.debug("Check Vol Pair Sche invalid " + rule);
								ve.add(schedule);
							}
						}
					}
				}
			}
		}
		
		return ve;
	}
	
	public static boolean isPoolSche(Schedule sche)
	{
		if (sche.bu_type.equals("SASMIGRATE"))
			return true;
		else
			return false;
	}
	
	public static boolean isVolumeCopySche(Schedule sche)
	{
		if (sche.bu_type.equals("VOLUMECOPY"))
			return true;
		else
			return false;
	}
	
	public static boolean isVolumeMirrorSche(Schedule sche)
	{
		if (sche.bu_type.equals("STARTSYNC") ||
				sche.bu_type.equals("STARTSPLIT") ||
				sche.bu_type.equals("THENSYNC") ||
				sche.bu_type.equals("THENSPLIT") ||
				sche.bu_type.equals("STARTASYNC") ||
				sche.bu_type.equals("STARTASYNCSNAP")
				)
			return true;
		else
			return false;
	}
	
	/**
	 * Same as isVolumeMirrorSche minus THENSYNC and THENSPLIT.
	 */
	public static boolean isVMMainSche(Schedule sche)
	{
		if (sche.bu_type.equals("STARTSYNC") ||
				sche.bu_type.equals("STARTSPLIT") ||
				sche.bu_type.equals("STARTASYNC") ||
				sche.bu_type.equals("STARTASYNCSNAP")
				)
			return true;
		else
			return false;
	}
	
	public static boolean isAsyncSche(Schedule sche)
	{
		// Substring match, so both STARTASYNC and STARTASYNCSNAP count.
		return (sche.bu_type.indexOf("ASYNC")) != -1;
	}
	
	public static boolean hasScheduleNotInit(MainFrame mainFrame, SMP smp)
	{
		boolean ret = false;
		
		// Schedules are checked only while the SMP is not initialised; otherwise false.
		if(smp.notInit())
		{
			ret = hasAsyncSchedule(mainFrame, smp) || hasVolCopySchedule(mainFrame, smp);
		}
		return ret;
	}
	
	/**
	 * Scans the cached schedule list of every schedule server and returns at the first async
	 * schedule whose second '+' password field equals the SMP uid.
	 */
	public static boolean hasAsyncSchedule(MainFrame mainFrame, SMP smp)
	{
		ArrayList allSchedules = new ArrayList(mainFrame.scheduleServerList.values());
		Iterator it = allSchedules.iterator();
		while(it.hasNext())
		{
			ScheduleMgr scheduleMgr = (ScheduleMgr)it.next();
			List ls = scheduleMgr.getSchedules();
			for(Iterator<?> iterator = ls.iterator(); iterator.hasNext();)
			{
				Schedule schedule = (Schedule)iterator.next();
				long sVol = 0;
				if(isAsyncSche(schedule))
				{
					sVol = Long.valueOf(((String) schedule.targetAuth.pwd).split("[+]")[1]).longValue();
					if(sVol == smp.getSMPUid())
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean hasVolCopySchedule(MainFrame mainFrame, SMP smp)
	{
		ArrayList allSchedules = new ArrayList(mainFrame.scheduleServerList.values());
		Iterator it = allSchedules.iterator();
		while(it.hasNext())
		{
			ScheduleMgr scheduleMgr = (ScheduleMgr)it.next();
			List ls = scheduleMgr.getSchedules();
			for(Iterator<?> iterator = ls.iterator(); iterator.hasNext();)
			{
				Schedule schedule = (Schedule)iterator.next();
				long sVol = 0;
				if(isVolumeCopySche(schedule))
				{
					sVol = Long.valueOf(((String) schedule.targetAuth.pwd).split("[+]")[1]).longValue();
					if(sVol == smp.getSMPUid())
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static SMS getSMS(Device device, long batUid)
	{
		SMS sms = null;
		sms = device.getSMSByBATUid(batUid);
		return sms;
	}
	
	/**
	 * Returns the SMS from the first connected device that has one for lvId, or null.
	 */
	public static SMS getSMS(MainFrame mainFrame, long lvId)
	{
		SMS sms = null;
		ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> it = mgrList.iterator();
		while(it.hasNext())
		{
			VSMDeviceMgr dvMgr = (VSMDeviceMgr)it.next();
			sms = dvMgr.getDevice().getSMSByBATUid(lvId);
			if(sms != null)
			{
				return sms;
			}
		}
		return sms;
	}

	public static boolean isInbandMultiDevice(Agent agent)
	{
		boolean ret = false;
		if(agent.inband == false)
		{
			ret = false;
		}
		else
		{
			// True only for an inband agent with more than one device.
			ret = agent.devices.size() > 1 ? true : false;
		}
		return ret;
	}
	
	public static boolean isConnected(MainFrame mainFrame, int devUid)
	{
		boolean ret = false;
		ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> it = mgrList.iterator();
		while(it.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)it.next();
			if(vsmDeviceMgr.getDevice().uid == devUid)
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	public static boolean isConnected(MainFrame mainFrame, String devIp)
	{
		boolean ret = false;
		ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> it = mgrList.iterator();
		while(it.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)it.next();
			if(vsmDeviceMgr.getDevice().getAgent().ip.equals(devIp))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	public static boolean isBAS(Device device, long logicalMediaId)
	{
		ArrayList list = null;
		// BAS objects
		list = new ArrayList(device.dataManager.getEIObjects(22));

		for(int i =0; i < list.size(); i++)
		{
			BAS bas = (BAS)list.get(i);
			if(bas.getAffLogicalMediaId() == logicalMediaId)
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	
	

	
	public static boolean isSMS(Device device, long batUid)
	{
		SMS sms = null;
				
		sms = device.getSMSByBATUid(batUid);
		
		return (sms != null) ? true : false;
	}
	
	public static boolean isSrcSMS(MainFrame mainFrame, long logicalMediaId)
	{
		ArrayList<VSMDeviceMgr> vsmList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> vsmIt = vsmList.iterator();
		while(vsmIt.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)vsmIt.next();
			// SMP objects
			ArrayList list = new ArrayList(vsmDeviceMgr.getDevice().dataManager.getEIObjects(32));

			for(int i =0; i < list.size(); i++)
			{
				SMP smp = (SMP)list.get(i);
				if(smp.sourceSMS != null && 
				smp.sourceSMS.getAffLogicalMediaId() == logicalMediaId)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isTargetSMS(MainFrame mainFrame, long logicalMediaId)
	{
		ArrayList<VSMDeviceMgr> vsmList = new ArrayList<VSMDeviceMgr>(mainFrame.deviceMgrList.values());
		Iterator<VSMDeviceMgr> vsmIt = vsmList.iterator();
		while(vsmIt.hasNext())
		{
			VSMDeviceMgr vsmDeviceMgr = (VSMDeviceMgr)vsmIt.next();
			// SMP objects
			ArrayList list = new ArrayList(vsmDeviceMgr.getDevice().dataManager.getEIObjects(32));

			for(int i =0; i < list.size(); i++)
			{
				SMP smp = (SMP)list.get(i);
				if(smp.destinationSMS != null && 
				smp.destinationSMS.getAffLogicalMediaId() == logicalMediaId)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isSMS(Device device, long lvLvId, int partition)
	{
		// SMS objects
		ArrayList list = new ArrayList(device.dataManager.getEIObjects(31));
		for(int i = 0; i < list.size(); i++)
		{
			SMS sms = (SMS)list.get(i);
			if(sms.getLdLvId() == lvLvId
			&& sms.getPartitionIndex() == partition)
			{
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSrcSMS(Device device, long lvLvId, int partition)
	{
		// SMS objects
		ArrayList list = new ArrayList(device.dataManager.getEIObjects(31));
		for(int i = 0; i < list.size(); i++)
		{
			SMS sms = (SMS)list.get(i);
			if(sms.getLdLvId() == lvLvId
			&& sms.getPartitionIndex() == partition)
			{
				// The first SMS matching lv and partition decides: with no SMP the result is false
				// without checking later entries.
				if(sms.getSMP() == null)
				{
					return false;
				}
				if(sms.getSMP().getSrcSMSUid() == sms.getSMSUid())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isTargetSMS(Device device, long lvLvId, int partition)
	{
		// SMS objects
		ArrayList list = new ArrayList(device.dataManager.getEIObjects(31));
		for(int i = 0; i < list.size(); i++)
		{
			SMS sms = (SMS)list.get(i);
			if(sms.getLdLvId() == lvLvId
			&& sms.getPartitionIndex() == partition)
			{
				if(sms.getSMP() == null)
				{
					return false;
				}
				if(sms.getSMP().getDstSMSUid() == sms.getSMSUid())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static int getSnapshotFilterCount(Device device)
	{
		int cnt = 0;
		ArrayList<filterObject> list = (ArrayList<filterObject>)device.dataManager.getEIObjects(DataManager.LUN_FILTER);
		Iterator<filterObject> it = list.iterator();
		while(it.hasNext())
		{
			filterObject f = (filterObject)it.next();
			long snapshotLVolId = f.getSnapshotLVolId();
			
			// -1 marks a filter with no snapshot volume.
			if (snapshotLVolId != -1)
				cnt++;		
		}
		return cnt;
	}
	
	/**
	 * Returns the partition number on a channel/SCSI ID/LUN match, otherwise -1.
	 */
	public static int checkMapInput(Device device, int channel, int lun, int partition)
	{
		int ret = -1;
		ArrayList<lunObject> lunList = (ArrayList<lunObject>)device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		for(Iterator<lunObject> it = lunList.iterator(); it.hasNext();)
		{
			lunObject l = (lunObject)it.next();
			if(l.getChannelNum() == channel
			&& l.getScsiID() == lun
			&& l.getLunNum() == partition)
			{
				return l.getLunNum();
			}
		}
		return ret;
	}
	
	public static boolean checkMapInputFilter(Device device, int serial, int channel, int partition)
	{
		
		boolean ret = false;
		ArrayList<filterObject> filterList = (ArrayList<filterObject>)device.dataManager.getEIObjects(DataManager.LUN_FILTER);
		for(Iterator<filterObject> it = filterList.iterator(); it.hasNext();)
		{
			filterObject f = (filterObject)it.next();
			// serial is compared with the channel number and channel with the SCSI ID.
			if(f.getChannelNum() == serial
			&& f.getScsiID() == channel
			&& f.getLunNum() == partition)
			{
				return true;
			}
		}
		return ret;
		
	}
	
	public static boolean isMapped(Device device, long lvLvId, int partition)
	{
		boolean ret = false;
		ret = device.IsLdLvMapped(lvLvId, partition);
		return ret;
	}
	
	public static boolean isPartitionSAS(Device device, int lvLvId, int partition)
	{
		if(device.isSASPartition(lvLvId, partition))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isPartitionBAS(Device device, int lvLvId, int partition)
	{
		if(device.isBASSourcePartition(lvLvId, partition))
		{
			return true;
		}
		return false;
	}
	
	
	public static ArrayList getPartitionInfo(Device device, Object dataObject, int partition)
	{
		ArrayList attr = new ArrayList();
		
		Vector partitionInfo = null;
		
		String partitionName = "";
		long startLba, endLba, size;
		boolean isMapped, isSAS, isBAS;
		int lvLvId;
		
		// Any object that is not a LogicalDrive is cast to LogicalVolume and throws
		// ClassCastException otherwise; partition must be a valid index into both the partition
		// list and partitionName.
		if(dataObject instanceof LogicalDrive)
		{
			partitionInfo = (Vector)((LogicalDrive)dataObject).getPartitionList().get(partition);
			partitionName = ((LogicalDrive)dataObject).partitionName[partition];
			lvLvId = ((LogicalDrive)dataObject).getId();
		}
		else
		{
			partitionInfo = (Vector)((LogicalVolume)dataObject).getPartitionList().get(partition);
			partitionName = ((LogicalVolume)dataObject).partitionName[partition];
			lvLvId = ((LogicalVolume)dataObject).getId();
		}
		// The partition vector stores end at index 0, size at 1 and start at 2.
		startLba = ((Long) partitionInfo.get(2)).longValue();
		endLba = ((Long) partitionInfo.get(0)).longValue();
		size = ((Long) partitionInfo.get(1)).longValue();
		isMapped = isMapped(device, lvLvId, partition);
		isSAS = isPartitionSAS(device, lvLvId, partition);
		isBAS = isPartitionBAS(device, lvLvId, partition);
		
		// Result order is start, end and size as Strings, then the name, then the mapped, SAS and
		// BAS flags as Booleans.
		attr.add(String.valueOf(startLba));
		attr.add(String.valueOf(endLba));
		attr.add(String.valueOf(size));
		attr.add(partitionName);
		attr.add(Boolean.valueOf(isMapped));
		attr.add(Boolean.valueOf(isSAS));
		attr.add(Boolean.valueOf(isBAS));

		return attr;
	}
	
	public static ArrayList<ArrayList> getAllPartitionInfoOfLDLV(Device device, Object dataObject)
	{
		ArrayList<ArrayList> allAttr = new ArrayList<ArrayList>();

		int partitionCount = 0;
		if(dataObject instanceof LogicalDrive)
		{
			partitionCount = ((LogicalDrive)dataObject).getPartitionCount();
		}
		else
		{
			partitionCount = ((LogicalVolume)dataObject).getPartitionCount();
		}
		for(int i = 0; i < partitionCount; i++)
		{
			// One entry per partition index, built by getPartitionInfo.
			allAttr.add(getPartitionInfo(device, dataObject, i));
		}
		
		return allAttr;
	}
	
	public static long getLDLVSize(Object dataObject)
	{
		long size = 0;
		// Same rule as getPartitionInfo: anything not a LogicalDrive must be a LogicalVolume.
		if(dataObject instanceof LogicalDrive)
		{
			size = ((LogicalDrive)dataObject).getSize();
		}
		else
		{
			size = ((LogicalVolume)dataObject).getSize();
		}
		return size;
	}
}
