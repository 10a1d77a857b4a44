package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.DeviceEntry;
import autoraidclass.data.Channel;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.dataServiceCode;
import autoraidclass.snapshot.SnapshotCmd;
import autoraidclass.snapshot.SnapshotException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.SwingWorker;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import org.apache.log4j.Logger;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import xdr.XdrException;

public class ToolLib {

	public static Logger log = Logger.getLogger("virtual_log");

	static String agentLoginStr;

	private static void delSchedule(MainFrame mainFrame, ScheduleMgr sMgr,
			Schedule sdel) {
		try {
			ArrayList delList = new ArrayList();
			ArrayList smpList = new ArrayList();
			delList.add(sdel);
			Iterator iter = sMgr.getSchedules().iterator();
			while (iter.hasNext()) {
				Schedule setSche = (Schedule) iter.next();
				// Group -1 means the schedule is ungrouped. Otherwise, every schedule in the same
				// group is deleted with it.
				if ((setSche.group == sdel.group) && (sdel.group != -1))
					delList.add(setSche);

				// For an async schedule, the text after '+' in targetAuth.pwd is parsed as the SMP
				// id. Each SMP is collected once.
				if (isAsyncSche(setSche)) {
					SMP smp = getSMPObject(mainFrame,
							new Long(setSche.targetAuth.pwd.split("[+]")[1])
									.longValue());
					if ((smp != null) && (!smpList.contains(smp)))
						smpList.add(smp);
				}
			}
			// The deletion is sent before the schedules are reloaded and before the SMP attributes
			// are cleared. An XdrException here skips both later steps.
			sMgr.getDataServer().IFT_SCHEDULE_DEL(delList);
			sMgr.updateSchedules();

			Iterator smpIter = smpList.iterator();
			while (smpIter.hasNext()) {
				SMP bur = (SMP) smpIter.next();
				// A failure on one SMP is logged, and the remaining SMPs are still cleared.
				try {
					bur.setAttribute(
							dataServiceCode.virtualObjAttribute[20], "");
				} catch (Exception e) {
					log.debug("Set SMP attribute ", e);
				}

			}
		} catch (XdrException e) {
			log.debug("Delete Schedule Fail ", e);
		}
	}

	public static nEvent getScheduleEvent(MainFrame mainFrame, String[] args) {
		ScheduleMgr scheMgr = getScheduleMgr(mainFrame, args[0]);
		if (scheMgr == null)
			return null;
		Iterable scheEventList = scheMgr.getScheduleEventList();
		Iterator iter = scheEventList.iterator();
		while (iter.hasNext()) {

			nEvent ne = (nEvent) iter.next();

			// The last argument is parsed as the event index, and args[0] selects the schedule
			// manager. A non-numeric index throws NumberFormatException.
			if (ne.index == new Long(args[args.length - 1]).longValue())

				return ne;
		}
		return null;
	}

	public static String getOutbandIP(Device deviceToBeListed) {
		// The result has the form "model, ip, UID". Splitting on ',' keeps the leading space: "M,
		// a.b.c.d, 1F" gives " a.b.c.d".
		return getDeviceInfo(deviceToBeListed).split("[,]")[1];
	}

	public static String getDeviceInfo(Device deviceToBeListed) {
		return getDeviceInfo(deviceToBeListed, true);
	}

	public static String getDeviceInfo(Device deviceToBeListed,
			boolean useInband) {
		String nc = "";

		final int IP_REDUNDANT =  2;

		Channel[] chl = deviceToBeListed.getNetworkChannel();
		// Every slot starts as "", so fields never filled stay empty rather than null. Slot 0
		// holds the enabled mode, 5 the static flag, 11 the primary IP and 17 the redundant IP.
		String[][] ipp = new String[chl.length][23];
		for (int i = 0; i < ipp.length; i++)
			for (int j = 0; j < ipp[i].length; j++)
				ipp[i][j] = "";
		for (int i = 0; i < chl.length; i++) {
			ArrayList sub = new ArrayList();
			byte[] ipHex = null;
			byte[] ip6Hex = null;
			int ip_enabled = 0;
			int ip_static = 0;
            
			if(deviceToBeListed.supportNewIPStruc())
			{
				ip_enabled = chl[i].getV6ChannelType()[0];
				ip_static = chl[i].getV6ChannelType()[1];
				ipHex = chl[i].getV6IPEntry(sub)[0];
				ip6Hex = chl[i].getV6IPEntry(sub)[1];
			}
			else
			{
				ipHex = chl[i].getIPEntry(sub);
				// In the old structure, the mode comes from a single entry with value 1, 2 or 3.
				// No entry, several entries or any other value leaves it 0.
				if (sub.size() > 1)
					ip_enabled = 0;
				else if (sub.size() == 1) {
					if (((Integer) sub.get(0)).intValue() == 1)
						ip_enabled = 1;
					else if (((Integer) sub.get(0)).intValue() == 2)
						ip_enabled = 2;
					else if (((Integer) sub.get(0)).intValue() == 3) {
						ip_enabled = 3;
					}
				}
			}
			ipp[i][0] = Integer.toString(ip_enabled);

			ipp[i][5] = Integer.toString(ip_static);

			if (deviceToBeListed.supportNewIPStruc()) {
				try {
					String[] ipAry = new String[(deviceToBeListed.supportRedundantIP() ? 4
							: 2)];
					int b = deviceToBeListed.supportRedundantIP() ? 4 : 2;
					String[] ip6Ary = new String[b];
					// Use the IPv4 bytes when IP is enabled and they exist; otherwise use the IPv6
					// bytes.
					byte[] ipHeX = (ip_enabled > 0) && (ipHex != null) ? ipHex : ip6Hex;
					String[] ips = chl[i].getIPStringArray(ipHeX);
					ip6Ary = chl[i].getIPStringArray((ip_static > 0) && (ipHex != null) ? ipHex : ip6Hex);
					ipAry = ips;
					ipp[i][11] = ipAry[0];
					if (deviceToBeListed.supportRedundantIP()) {
						ipp[i][17] = ipAry[2];
					}
				} catch (Exception ex) {
				}
			} else {
				try {

					ipp[i][11] = chl[i].getIPString(ipHex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		String ipAddress = "";

		if (useInband) {
			// iSCSI devices report their last channel and other devices their first, so at least
			// one network channel is required. The uid is shown in upper-case hex, e.g. 6699
			// becomes "1A2B".
			nc = nc + deviceToBeListed.getModelName() + ", "
					+ (deviceToBeListed.isISCSI() ? ipp[(ipp.length - 1)][11] : ipp[0][11])
					+ ", "
					+ Integer.toHexString(deviceToBeListed.uid).toUpperCase();
		} else {

			if (deviceToBeListed.isISCSI())
				ipAddress = !deviceToBeListed.getAgent().inband ? ipp[(ipp.length - 1)][11]
						: deviceToBeListed.getAgent().ip;
			else {
				ipAddress = !deviceToBeListed.getAgent().inband ? ipp[0][11]
						: deviceToBeListed.getAgent().ip;
			}

			nc = nc + deviceToBeListed.getModelName() + ", " + ipAddress + ", "
			+ Integer.toHexString(deviceToBeListed.uid).toUpperCase();
		}

		return nc;
	}

	/**
	 * Index 0 holds the first entry seen for each uid, in HashMap order. Index 1 holds every later
	 * entry with an already-seen uid.
	 */
	public static ArrayList[] initDeviceMgrList(MainFrame frame) {
		HashMap uidListHT = new HashMap();
		ArrayList[] dl = { new ArrayList(), new ArrayList() };
		Iterator hostIter = frame.getDeviceEntryList().iterator();
		while (hostIter.hasNext()) {
			DeviceEntry dge = (DeviceEntry) hostIter.next();
			if (!uidListHT.containsKey(new Integer(dge.uid))) {
				uidListHT.put(new Integer(dge.uid), dge);
			} else {
				dl[1].add(dge);
			}
		}

		Iterator uidIter = uidListHT.values().iterator();
		while (uidIter.hasNext()) {
			DeviceEntry dge = (DeviceEntry) uidIter.next();

			dl[0].add(dge);
		}
		return dl;
	}

	/**
	 * Keeps one ScheduleMgr per host IP. An existing one is flagged for refresh instead of being
	 * replaced.
	 */
	public static void initScheduleServer(MainFrame mf) {
		ScheduleMgr v = null;

		Iterator deviceMgrIter = mf.filteredDeviceMgrList.values().iterator();
		while (deviceMgrIter.hasNext()) {
			VSMDeviceMgr dMgr = (VSMDeviceMgr) deviceMgrIter.next();
			if (dMgr.getDevice().getAgent().inband) {
				v = (ScheduleMgr) mf.scheduleServerList
						.get(dMgr.getDevice().getAgent().ip);
				if (v == null) {
					mf.scheduleServerList.put(dMgr.getDevice().getAgent().ip,
							new ScheduleMgr(mf, dMgr.getDevice().getAgent().ip));
				} else {
					v.setRefresh(true);
				}
			}
			// For each BAT (EI type 35) with flush information, the first comma field of each
			// entry is a host IP.
			ArrayList bl = new ArrayList(dMgr.getDevice().dataManager
					.getEIObjects(35));
			Iterator iter = bl.iterator();
			while (iter.hasNext()) {
				BAT bat = (BAT) iter.next();
				if (bat.getFlushInformationAttribute().equals(""))
					continue;
				String[] bArgs = bat.getFlushInformation();
				for (int i = 0; i < bArgs.length; i++) {
					String[] iArgs = bArgs[i].split("[,]");
					v = (ScheduleMgr) mf.scheduleServerList.get(iArgs[0]);
					if (v == null) {
						mf.scheduleServerList.put(iArgs[0], new ScheduleMgr(
								mf, iArgs[0]));
					} else {
						v.setRefresh(true);
					}
				}
			}
		}
	}

		/**
		 * Returns an empty list unless supportMultiHost is "true".
		 */
		public static ArrayList<Agent>  getChosenHostFromList(MainFrame frame,ArrayList list,boolean bShowProgress){
			
			ArrayList<Agent> chosenagentList = new ArrayList<Agent>(); 
			
			if(IFTParameter.getSets("supportMultiHost").equals("true")){
			
				// 1. Change chosenList into different lists.  
				ArrayList batList_inband = new ArrayList();
				ArrayList batList_outband = new ArrayList();
				for(int i = 0 ; i < list.size(); i++){
					
					Object virtualObj = list.get(i);
					if(virtualObj instanceof BAT){
						BAT devicebat = (BAT)virtualObj;
						if(devicebat.device.getAgent().inband){
							batList_inband.add(devicebat);
						}else{
							batList_outband.add(devicebat);
						}						
					}else if (virtualObj instanceof SMP){
						SMP devicesmp = (SMP)virtualObj;						
						BAT devicebat = null;
						// An SMP stands for its source BAT. It goes inband only when that BAT is
						// found.
						if(devicesmp.sourceSMS != null){
							devicebat = ToolLib.getBAT(frame, devicesmp.sourceSMS.getAffLogicalMediaId());
						}
						if(devicesmp.device.getAgent().inband && devicebat != null){
							batList_inband.add(devicebat);
						}else{
							batList_outband.add(devicebat);
						}
					}
				}

				// 2. deal with inband list
				ArrayList deviceMgrList = null;
				if(batList_inband.size() > 0){
					Object virtualObj = batList_inband.get(0);
					int topuid = 0;
					if(virtualObj instanceof BAT){
						BAT devicebat = (BAT)virtualObj;
						topuid = devicebat.device.uid;
					}
					// arraybat[volume][host] is true when the volume is mapped on that host. A
					// host whose agent is not inband, or whose query throws, counts as not mapped.
					boolean[][] arraybat = new boolean[batList_inband.size()][];
					deviceMgrList=ToolLib.getDeviceMgrListByUid(frame,topuid);
					// With at most one device manager for this uid there is no choice to make. Its
					// agent is returned at once, and the out-of-band volumes are not examined.
					if(deviceMgrList.size() <= 1 ){
						chosenagentList.add(ToolLib.getDeviceMgrByUid(frame, topuid).getDevice().getAgent());
						return chosenagentList;
					}else{
						for(int i = 0;i<batList_inband.size();i++){
							Object inbandObj = batList_inband.get(i);
							long volbatUid = 0;
							if(inbandObj instanceof BAT){
								BAT devicebat = (BAT)inbandObj;
								volbatUid = devicebat.getBATUid();
							}else if (inbandObj instanceof SMP){
								SMP devicesmp = (SMP)inbandObj;
								volbatUid = devicesmp.sourceSMS.getAffLogicalMediaId();
							}
							arraybat[i] = new boolean[deviceMgrList.size()];
							for(int j = 0;j<deviceMgrList.size();j++){
								VSMDeviceMgr vsmdm = (VSMDeviceMgr)deviceMgrList.get(j);
								arraybat[i][j] = false;
								Object snapshot = null;
								Agent agent = vsmdm.getDevice().getAgent();
								if(agent.inband){
									SnapshotCmd snapshotCmd = new SnapshotCmd(agent);
									try {
										arraybat[i][j] = snapshotCmd.isBATMapOnHost(volbatUid);	
										log.debug("Vol " + Long.toHexString(volbatUid).toUpperCase() + ", in " + vsmdm.getDevice().getAgent().ip + ", Mapped " + arraybat[i][j] );									
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (SnapshotException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						boolean iMapHost = false;
						boolean takeallhost = true;

						HashMap hostList = new HashMap();
						// Each cell is compared with the first cell. The scan stops at the first
						// cell that differs. If that cell is mapped, its host becomes the only
						// inband choice; otherwise no inband host is chosen. When every cell
						// matches (mapped everywhere or nowhere), the user picks the hosts in a
						// dialog.
						rowLp1:
							for(int row = 0;row<arraybat.length;row++){
									for(int colm = 0;colm<arraybat[row].length;colm++){
										if(row == 0 && colm == 0){
											iMapHost = arraybat[row][colm];
										}else if (arraybat[row][colm] != iMapHost){
											takeallhost = false;
											if(arraybat[row][colm]){
												VSMDeviceMgr virtualManager = (VSMDeviceMgr)deviceMgrList.get(colm);
												hostList.put(virtualManager.getDevice().getAgent().ip, virtualManager.getDevice().getAgent());
											}
											break rowLp1;
										}
									}
							}
						if(!takeallhost){
							if(hostList.size() > 0 ){
								chosenagentList.addAll(hostList.values());
							}
						}else{
							frame.getChooseDeviceDialogForEdition().initialize(deviceMgrList);
							frame.getChooseDeviceDialogForEdition().setVisible(true);
							if(frame.getChooseDeviceDialogForEdition().isClosed()){
								ArrayList a = new ArrayList();
								a.add(null);
								// A list holding a single null tells the caller the dialog was
								// closed. An empty list means no host was chosen.
								return a;
							}else{
								chosenagentList.addAll(frame.getChooseDeviceDialogForEdition().getSelectedAgents());
							}
						}
					}
				}
				// 3. deal with outband list				
				if(batList_outband.size() != 0){
					
					ArrayList inbandHostList = null;
					if(deviceMgrList == null) {
						inbandHostList = new ArrayList();
					}
					for(int i = 0; i < batList_outband.size();i++){
						BAT bat = (BAT)batList_outband.get(i);
						if(!bat.getFlushInformationAttribute().equals("")){
							String[] bArgs = bat.getFlushInformation();
							for (int j = 0; j < bArgs.length; j++) {
								
								log.debug("flush agent args: " + bArgs[j]);
								
								String[] iArgs = bArgs[j].split("[,]");
								
								InitAgentSwingWorker task = new InitAgentSwingWorker(frame, iArgs[0]);
								task.addPropertyChangeListener(new PropertyChangeListener() {
									public void propertyChange(PropertyChangeEvent evt) {
										
										log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
										
										if ("process".equals(evt.getPropertyName())) {
										}else if ("state".equals(evt.getPropertyName())
												&& SwingWorker.StateValue.DONE == evt.getNewValue()){
											log.debug("InitAgentSwingWorker Done");											
											if(!bShowProgress){
												// The login worker can finish before the progress
												// message is made visible a few lines below. This
												// waits, polling every 5 ms, until the message is
												// showing and only then hides it, so it is not left
												// on screen. This happens only when bShowProgress is
												// false.
												while(!frame.getProgressMessage().isVisible()){
													try {
														Thread.sleep(5);
													} catch (Exception e) {
													}
												}
												frame.getProgressMessage().setVisible(false);												
											}
										}
									}
								});
								task.execute();
								
								frame.getProgressMessage().setVisible(true);																
								
								try {
									// get() blocks the calling thread until the login worker ends.
									// A failure there is only logged, and that host is skipped.
									Agent agent = (Agent) task.get();									

									log.debug("agent " + agent);
									
									if(agent != null && !chosenagentList.contains(agent)){

										log.debug("Connected to Agent " + agent.ip);
										
										chosenagentList.add(agent);
										
										// On each login, success clears the shared message and
										// failure sets it with #HOST# replaced, so only the last
										// host's outcome is kept.
										ToolLib.setOutbandAgentLoginStr("");										
									}  
									if(agent == null){
										String tmpErrorStr = IFTParameter.getProperty("message_cannotLoginDataHostAgent");								
										tmpErrorStr = tmpErrorStr.replaceAll("#HOST#", iArgs[0]);							
										ToolLib.setOutbandAgentLoginStr(tmpErrorStr);										
									}
								} catch (Exception e) {
									log.debug("init device list ", e);
								}								
							}							
						}
					}
				}
			}				
			return chosenagentList;
		}
		/**
		 * This single static message is shared by all callers.
		 */
		public static void setOutbandAgentLoginStr(String str){
			agentLoginStr = str;
		}
		public static String getOutbandAgentLoginStr(){
			return agentLoginStr;
		}
		
		/**
		 * Only inband BATs count, including the source BAT of an SMP. The result is true when all
		 * of them share one agent IP, which includes an empty list.
		 */
		public static boolean isSameHost(MainFrame frame,ArrayList list){
			String checkAgentIP = null;
			ArrayList checkList = new ArrayList();
			for(int i = 0 ; i < list.size(); i++){
				
				Object virtualObj = list.get(i);
				if(virtualObj instanceof BAT){
					BAT devicebat = (BAT)virtualObj;
					if(devicebat.device.getAgent().inband){
						checkList.add(devicebat);
					}
				}else if (virtualObj instanceof SMP){
					SMP devicesmp = (SMP)virtualObj;						
					BAT devicebat = null;
					if(devicesmp.sourceSMS != null){
						devicebat = ToolLib.getBAT(frame, devicesmp.sourceSMS.getAffLogicalMediaId());
					}
					if(devicesmp.device.getAgent().inband && devicebat != null){
						checkList.add(devicebat);
					}
				}
			}

			Iterator checkListIter = checkList.iterator();
			while(checkListIter.hasNext()){				
				int topuid = 0;
				String ip = "";
				Object virtualCheckObj = checkListIter.next();				
				if(virtualCheckObj instanceof BAT){
					BAT devicebat = (BAT)virtualCheckObj;
					topuid = devicebat.device.uid;
					ip = devicebat.device.getAgent().ip; 
				}
				if(checkAgentIP == null){
					checkAgentIP = ip;
				}else if(!checkAgentIP.equals(ip)){
					return false;
				}
			}return true;
		}
		/**
		 * Returns the agents, keyed by host IP, of the hosts shared by the
		 * given volumes, or null when the volumes have no common host.
		 */
		public static HashMap getIntersectionHost(MainFrame frame,ArrayList list){
			
			HashMap chosenagentList = new HashMap(); 
			// 1. Change chosenList into different lists.  
			ArrayList batList_inband = new ArrayList();
			ArrayList batList_outband = new ArrayList();
			for(int i = 0 ; i < list.size(); i++){
				
				Object virtualObj = list.get(i);
				if(virtualObj instanceof BAT){
					BAT devicebat = (BAT)virtualObj;
					if(devicebat.device.getAgent().inband){
						batList_inband.add(devicebat);
					}else{
						batList_outband.add(devicebat);
					}						
				}else if (virtualObj instanceof SMP){
					SMP devicesmp = (SMP)virtualObj;						
					BAT devicebat = null;
					if(devicesmp.sourceSMS != null){
						devicebat = ToolLib.getBAT(frame, devicesmp.sourceSMS.getAffLogicalMediaId());
					}
					if(devicesmp.device.getAgent().inband && devicebat != null){
						batList_inband.add(devicebat);
					}else if(!devicesmp.device.getAgent().inband && devicebat != null){
						batList_outband.add(devicebat);
					}
				}
			}

			// 2. deal with inband list
			HashMap interHostList = new HashMap();
			ArrayList deviceMgrList = null;
			if(batList_inband.size() > 0){
				String checkAgentIP = null;
				Iterator checkListIter = batList_inband.iterator();
				while(checkListIter.hasNext()){				
					int topuid = 0;
					String ip = "";
					Object virtualObj = checkListIter.next();				
					if(virtualObj instanceof BAT){
						BAT devicebat = (BAT)virtualObj;
						topuid = devicebat.device.uid;
						ip = devicebat.device.getAgent().ip; 
					}
					// Inband volumes reached through different agent IPs have no common host.
					if(checkAgentIP == null){
						checkAgentIP = ip;
					}else if(!checkAgentIP.equals(ip)){
						return null;
					}
				}
				deviceMgrList=ToolLib.getDeviceMgrListByUid(frame,((BAT)batList_inband.get(0)).device.uid);
				boolean[][] arraybat = new boolean[batList_inband.size()][];
				for(int i = 0;i<batList_inband.size();i++){
					long volbatUid = ((BAT)batList_inband.get(i)).getBATUid();
					arraybat[i] = new boolean[deviceMgrList.size()];
					for(int j = 0;j<deviceMgrList.size();j++){
						VSMDeviceMgr vsmdm = (VSMDeviceMgr)deviceMgrList.get(j);
						arraybat[i][j] = false;
						Object snapshot = null;
						Agent agent = vsmdm.getDevice().getAgent();
						if(agent.inband){
							SnapshotCmd snapshotCmd = new SnapshotCmd(agent);
							try {
								arraybat[i][j] = snapshotCmd.isBATMapOnHost(volbatUid);	
								log.debug("Vol " + Long.toHexString(volbatUid).toUpperCase() + ", in " + vsmdm.getDevice().getAgent().ip + ", Mapped " + arraybat[i][j] );									
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (SnapshotException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				boolean iMapHost = false;
				boolean takeallhost = true;

				HashMap hostList = new HashMap();
				// Every mapped cell seen before the first mismatch records its host. After a
				// mismatch, only those hosts are kept; when all cells agree, every device manager
				// for the uid is kept.
				rowLp1:
				for(int row = 0;row<arraybat.length;row++){
					for(int colm = 0;colm<arraybat[row].length;colm++){
						if(arraybat[row][colm]){
							VSMDeviceMgr virtualManager = (VSMDeviceMgr)deviceMgrList.get(colm);
							hostList.put(virtualManager.getDevice().getAgent().ip, virtualManager);
						}
						if(row == 0 && colm == 0){
							iMapHost = arraybat[row][colm];
						}else if (arraybat[row][colm] != iMapHost){
							takeallhost = false;
							break rowLp1;
						}
					}
				}
				if(!takeallhost){
					for(Iterator vdmiter = hostList.values().iterator();vdmiter.hasNext();){
						VSMDeviceMgr vdm = (VSMDeviceMgr)vdmiter.next();
						interHostList.put(vdm.getDevice().getAgent().ip, vdm);
						chosenagentList.put(vdm.getDevice().getAgent().ip, vdm.getDevice().getAgent());						
					}
				}else{
					for(Iterator vdmiter = deviceMgrList.iterator();vdmiter.hasNext();){
						VSMDeviceMgr vdm = (VSMDeviceMgr)vdmiter.next();
						interHostList.put(vdm.getDevice().getAgent().ip, vdm);
						chosenagentList.put(vdm.getDevice().getAgent().ip, vdm.getDevice().getAgent());						
					}
				}
			}
			
			// 3. deal with outband list				
			if(batList_outband.size() != 0){
				
				HashMap outbandMgrList = new HashMap();
				for(int i = 0; i < batList_outband.size();i++){
					BAT bat = (BAT)batList_outband.get(i);
					if(!bat.getFlushInformationAttribute().equals("")){
						String[] bArgs = bat.getFlushInformation();
						int countNumber = 0;
						// Grouping by flush host happens only when there are no inband hosts.
						// Otherwise outbandMgrList stays empty and no outband agent is added.
						if(interHostList.values().size() == 0 ){
							for (int j = 0; j < bArgs.length; j++) {									
								String[] iArgs = bArgs[j].split("[,]");
								ArrayList batList = (ArrayList) outbandMgrList.get(iArgs[0]);
								if (batList == null) {
									batList = new ArrayList();
									batList.add(bat);
								}else{
									if(!batList.contains(bat)){
										batList.add(bat);
									}
								}
								outbandMgrList.put(iArgs[0], batList);
							}
						}else{
							for (int j = 0; j < bArgs.length; j++) {									
								String[] iArgs = bArgs[j].split("[\r]");
								if(interHostList.containsKey(iArgs[0])){
									countNumber++;
								}
							}
						}
						// A flush list that names some, but not all, of the inband hosts means the
						// volumes share no host.
						if(interHostList.values().size() > 0 && countNumber!= 0 && countNumber != interHostList.values().size()){
							log.debug("Outband subset should be equal to the inband list ");
							return null;
						}
					}else{
						log.debug("Outband does not have a attribute of flush agent ");
						return null;
					}			
				}

				// 4.compare the outband list to get real outband possibly
				ArrayList checkedHostList = new ArrayList();
				Iterator iterOne = outbandMgrList.keySet().iterator();
				for (;iterOne.hasNext();) {
					String tmphost = (String) iterOne.next();
					ArrayList tmplist = (ArrayList)outbandMgrList.get(tmphost);
					// A host qualifies only if it is listed in the flush information of every
					// out-of-band volume. For example, with 3 volumes a host must hold all 3.
					if(tmplist.size() >= batList_outband.size()){
						checkedHostList.add(tmphost);
					}					
				}
				// Flush hosts exist but none is common to all volumes, so there is no
				// intersection.
				if(outbandMgrList.size() > 0 && checkedHostList.size() == 0){
					return null;
				}else{
					if(checkedHostList.size() > 0){
						for(int i = 0 ; i < checkedHostList.size(); i++){
							String host = (String)checkedHostList.get(i);

							frame.showProgressMessage(IFTParameter.getProperty("message_connectionToAgent"),10);
					        
							ToolLib.InitAgentSwingWorker task = new ToolLib.InitAgentSwingWorker(frame, host);
					        task.addPropertyChangeListener(new PropertyChangeListener() {
					            public  void propertyChange(PropertyChangeEvent evt){
					            	log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
					            	
					            	if ("process".equals(evt.getPropertyName())) {
					                }else if ("state".equals(evt.getPropertyName())){
					                	if (SwingWorker.StateValue.DONE == evt.getNewValue()){
					                		log.debug("InitAgentSwingWorker Done");
					                		// The message is made visible after execute(), so the
					                		// worker may already be done. Hide the message only
					                		// once it is actually showing.
					                		while(!frame.getProgressMessage().isVisible()){
					                			try {
					                				Thread.sleep(5);
					                			} catch (Exception e) {
					                			}
					                		}
					                		frame.getProgressMessage().setVisible(false);												
					                	}						                	
									}
					            }
					        });
					        task.execute();
					        
					        frame.getProgressMessage().setVisible(true);												
				
							try {
								Agent agent = (Agent) task.get();
								
								log.debug("InitAgentSwingWorker agent " + agent);
								
								// An IP already present, for example from the inband step, keeps
								// its existing agent.
								if(agent != null && !chosenagentList.containsKey(host)){
	
									chosenagentList.put(host, agent);
								}  
							} catch (Exception e) {
								log.debug("init device list ", e);
							}
						}
					}	
				}
			}
		
			return chosenagentList;
		}
}
