/*
 * Lets the user pick one or more virtual volumes and, on Next, builds and sends a snapshot
 * schedule for them. The Next action first checks the selection and snapshot support and finds the
 * hosts the volumes share. It then creates an SS per volume as the source, resolves one
 * ScheduleMgr per chosen host (connecting on first use), caps the snapshot count by the devices'
 * limits, and repeats a rule dialog until its rules pass. Last, it registers the schedule on every
 * manager in a worker. Column 0 is hidden and holds the key that the getSelected methods split on
 * '/' and resolve through ToolLib.
 */
package pelraNor.dialog.Schedule;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ntool.SchedulerLib;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

public class SelectVirtualVolPane extends SelectComponentDialog implements SetTextCall {

	MainFrame parent;
	/**
	 * Holds the Next and Cancel buttons passed to initIftPopWindow; it is filled at the end of
	 * initialize.
	 */
	ArrayList<JButton> buttonList = null;
	public SelectVirtualVolPane(MainFrame framework) {
		super(framework.getJFrame1(), IFTParameter
				.getProperty("dialog_title_VirtualVolume"));
		this.parent = framework;
 	}

	public void initialize(DefaultTableModel m, DefaultTableCellRenderer r) {
		super.initialize(m, r);
		super.getJButtonNext().setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden before any check, so each early return below leaves it
				// hidden; only the back paths call setVisible(true) again.
				isForward = true;
				setVisible(false);
				ArrayList<BAT> selectedList = getSelectedVirtualVols();

				if (selectedList.size() <= 0) {
					JOptionPane.showMessageDialog(parent, IFTParameter
							.getProperty("message_SelectVolumeForScheduling"),
							IFTParameter.getProperty("message_title_information"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Volumes without an owning SAS are skipped; the first whose pool fails the
				// snapshot-support check ends the action with the licence-expired error.
				for (BAT bat : selectedList) {
					SAS ownSAS = bat.getOwnSAS();
					if (ownSAS == null)
						continue;
					if (!ToolLib.isSupportSnapshotFunction(parent, ownSAS)) {
						JOptionPane.showMessageDialog(parent, IFTParameter
								.getProperty("message_addPoolFailed_License_Expired"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
 						return;
					}
				}
  				final ArrayList<BAS> bsList = new ArrayList<BAS>();
 				ArrayList<String> bItemList = new ArrayList<String>();
 				// A null map gets the not-the-same-host warning, and an empty map gets the
 				// check-flush-setting warning; both end the action.
 				HashMap<Integer, Agent> hostMap = ToolLib.getIntersectionHost(parent, selectedList);
  				ToolLib.log.debug("hostMap " + hostMap);
 				if (hostMap == null) {
					JOptionPane.showMessageDialog(parent, IFTParameter
							.getProperty("message_NotTheSameHostCannotSchedule"),
							IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
 					return;
				}
				if (hostMap.size() == 0) {
					JOptionPane.showMessageDialog(parent, IFTParameter
							.getProperty("message_CannotScheduleCheckFlushSetting"),
							IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
 					return;
				}
 				
				parent.getProgressMessage().setVisible(false);
				// A volume whose SS creation throws is skipped in both lists, so bsList and
				// bItemList stay aligned, one entry per volume that succeeded.
				for (BAT bat : selectedList) {
					try {
						// use SS as SI's source
   						bsList.add(ToolLib.createSSOfSI(parent, bat));
						bItemList.add(bat.getName() + " (" + bat.getBATIdString() + ")");
 					}
					catch (Exception ex) {
						ToolLib.log.debug("create SS of SI failed ", ex);
						continue;
					}
				}

				ArrayList<Agent> hostList = new ArrayList<Agent>(hostMap.values());
 				ArrayList<ScheduleMgr> fmgrs = new ArrayList<ScheduleMgr>();

				ArrayList<Agent> choosenList = new ArrayList<Agent>();

				// With one shared host, or none, no choice is asked for. With several, the user
				// picks: candidate device managers when any matches, otherwise all
				// shared hosts.
				if (hostMap.size() <= 1) {
					choosenList.addAll(hostMap.values());
				} else {
					ArrayList<Agent> list = ToolLib.getDeviceMgrBySnapshotCmd(parent, hostList,
							selectedList.get(0).getBATUid());
					if (list.size() >= 1) {
						parent.getChooseDeviceDialogForEdition().initialize(list);
					} else if (list.size() == 0) {
						parent.getChooseDeviceDialogForEdition().initialize(hostList);
					}
					parent.getChooseDeviceDialogForEdition().setVisible(true);
					// Closing the chooser ends the action; going back re-shows this dialog with
					// row 0 selected.
					if (parent.getChooseDeviceDialogForEdition().isClosed())
 						return;
 					if (parent.getChooseDeviceDialogForEdition().isBackward()) {
						setVisible(true);
						return;
					}
					choosenList.addAll(parent.getChooseDeviceDialogForEdition().getSelectedAgents());
				}

				ToolLib.log.debug("choosenList " + choosenList);

 				for (Agent agent : choosenList) {
					// Managers are cached in scheduleServerList by agent IP. On a miss, an
					// InitSchedulerSwingWorker is started and its result awaited, with the
					// connection progress message shown meanwhile.
					if (parent.scheduleServerList.containsKey(agent.ip))
 						fmgrs.add((ScheduleMgr) parent.scheduleServerList.get(agent.ip));
					else {
						// first time to connect with each device
						ToolLib.InitSchedulerSwingWorker temp = new ToolLib.InitSchedulerSwingWorker(
								parent, agent.ip);
						temp.addPropertyChangeListener(new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								ToolLib.log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
								// A 'process' event re-shows the connection progress message; the
								// DONE state event hides it.
								if ("process".equals(evt.getPropertyName())) {
 									parent.showProgressMessage(IFTParameter
											.getProperty("message_connectionToAgent"),
											70);
									parent.getProgressMessage().setVisible(true);

 								}

								if ("state".equals(evt.getPropertyName())) {
									if (SwingWorker.StateValue.DONE == (SwingWorker.StateValue) evt
											.getNewValue()) {
										ToolLib.log.debug("InitAgentSwingWorker Done");
   										// Runs on the event thread, so it hides the progress
   										// message without waiting for it to become visible.
 										parent.getProgressMessage().setVisible(false);

									}
								}
 							}
 						});
 						
						temp.execute();                                                                     	        

 						parent.showProgressMessage(IFTParameter
								.getProperty("message_connectionToAgent"), 70);
						parent.getProgressMessage().setVisible(true);
						ScheduleMgr fileMgr;
						try {
							// get() waits for the worker to finish. A null or already-listed
							// manager is not added, and a failed connection is only logged, so
							// that host gets no schedule.
							fileMgr = (ScheduleMgr) temp.get();
 							if (fileMgr != null && !fmgrs.contains(fileMgr)) {
 								ToolLib.log.debug("Connected to ScheduleMgr " + fileMgr.getAgentIp());
 								fmgrs.add(fileMgr);
 							}
						} catch (Exception e1) {
							ToolLib.log.debug("init device list ", e1);
 						}

					}
				}
				// Starts at 1024 and drops to the smallest per-device limit, each limit being the
				// lower of maxSnapshotCountPerPool and maxSnapshotCountPerVolume; a limit of 1 is
				// ignored. Example: limits (256 pool, 64 volume) and (32, 128) give 64, then 32,
				// so 32 goes to the rule dialog; if every device gives 1, the value stays 1024.
				int minSnapshotCount = 1024;
 				for (BAS bas : bsList) {
					// Looks up the device manager by the SS's device uid and agent IP; an SS with
					// no manager or device leaves the limit unchanged.
					VSMDeviceMgr vsm = ToolLib.getDeviceMgr(parent, new String[] {
										String.valueOf(bas.device.uid), bas.device.getAgent().ip });
					Device device = null;
					if (vsm != null && (device = vsm.getDevice()) != null) {
						int number = device.maxSnapshotCountPerPool() > device.maxSnapshotCountPerVolume() ? device
								.maxSnapshotCountPerVolume()
								: device.maxSnapshotCountPerPool();
						if (number != 1 && minSnapshotCount > number )
							minSnapshotCount = number;
					}
 				}
 				
				ToolLib.log.debug("Schedule List " + fmgrs); 
				NewRuleDialog snapshotRule = null;
 				boolean cancel = false;
 				// Each pass opens a new rule dialog. Back or cancel ends the loop with cancel set,
 				// and empty rules return at once. With prune type 3, a failed checkSICount for any
 				// volume reopens the dialog; otherwise the rules and prune rule go to SchedulerLib
 				// and the loop ends.
 				while (true) {
					snapshotRule = new NewRuleDialog(parent, IFTParameter
							.getProperty("snapshotPane_menuItem_NewSchedule"),
							bItemList, minSnapshotCount );
  					snapshotRule.setVisible(true);
 					if (snapshotRule.isBackward() || snapshotRule.isCancel()) {
						cancel = true;
						parent.getProgressMessage().setVisible(false);
 						break;
					}
  					ArrayList rules = snapshotRule.getScheduleRules();
					ToolLib.log.debug("rules " + rules);
					if (rules.size() == 0) 
						return;

					boolean checkFailed = false;
 					for (BAT bat : selectedList) {
 						if (snapshotRule.getPruneRule().type == 3) {
							if (!ToolLib.checkSICount(parent, bat.device, bat.getBATUid(),
										snapshotRule.getPruneRule().every_time, snapshotRule.getPruneRule().every_time)) {
								checkFailed= true;
								break;
							}
 						}
  					}
 					if (checkFailed)
 						continue;
 					SchedulerLib.setScheduleRuleList(rules);
 					SchedulerLib.setPruneRule(snapshotRule.getPruneRule());
 					break;
 				}
 
				if (!cancel) {
					// Final copies let the anonymous worker read the managers and the SS list.
					final ArrayList<ScheduleMgr> finalFMgrs = fmgrs;
					final ArrayList<BAS> finalBasList = bsList;
	   				parent
							.showProgressMessage(
									IFTParameter
											.getProperty("message_scheduleCreating"),
									10);
					tool.SwingWorker sw = new tool.SwingWorker() {

						public Object construct() {
  							// Sleeps in 5 ms steps until the progress message, shown just after
  							// start(), is visible, so the hide in finally can't come first.
  							while (!parent.getProgressMessage().isVisible()) {
								try {
									Thread.sleep(5);
								} catch (Exception e1) {
								}
							}
							try {
 								// For each manager in order, setScheduleTakeSI is called with 1,
 								// then with 0 plus agentId. agentId starts as {0, 0} for the first
 								// manager, and each call's returned array is passed to the next
 								// manager's call.
 								long agentId[] = null;
								for(int i = 0; i < finalFMgrs.size(); i ++) {
									ScheduleMgr fmgr = finalFMgrs.get(i);
  									ToolLib.log.debug("Scheduler " + fmgr.getAgentIp() + " Add SI schedule");
 									SchedulerLib.setScheduleTakeSI(fmgr.getDataServer(), finalBasList,  1);
 
									if (i == 0) {
										agentId = new long[2];
										agentId[0] = 0;
										agentId[1] = 0;
 									}
									agentId = SchedulerLib.setScheduleTakeSI(fmgr.getDataServer(), finalBasList,  0,  agentId);
									fmgr.updateSchedules();
									ToolLib.log.debug("Scheduler " + fmgr.getAgentIp() + " Add SI schedule complete");
 
    								}
								parent.getSchedulerPane().initValue();
							} catch (Exception e) {
								parent.getProgressMessage().setVisible(false);
								ToolLib.log.debug("Set schedule failed ", e);
								// One XdrException code is shown as an invalid rule and returns
								// early, with the finally block still run; other failures get the
								// generic take-SI error.
								if (e instanceof XdrException) {
									if (((XdrException)e).errCode == 1245184) {
										JOptionPane.showMessageDialog(parent, IFTParameter
												.getProperty("message_InvalidRule"),
												IFTParameter.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
										return this;
									}
 								}
								JOptionPane
										.showMessageDialog(
												parent,
												IFTParameter
														.getProperty("message_AddScheduleTakeSIFail"),
												IFTParameter.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
							}
							finally {
   								// Whether or not the schedule was added, every agent in
   								// agentListForFlush is closed by walking a copy of the values,
   								// with close failures only logged; the map is then cleared.
   								for (Agent eachAgent : new ArrayList<Agent>(parent.agentListForFlush.values())) {
									try {
										eachAgent.close();
									} catch (Exception e) {
										ToolLib.log.debug("Close agent failed ",
												e);
									}
								}
								parent.agentListForFlush.clear();
 
								parent.getProgressMessage().setVisible(false);
  							}
 							return this;
						}
					};
					sw.start();
					parent.getProgressMessage().setVisible(true);
 				}

  			}
		});

		for (int i = 0; i < this.getJTable().getColumnCount(); i++) {
			// Only columns 1 to 4 stay visible; column 0 and those from 5 up get zero width but
			// keep their data, with column 0 being the lookup key.
			if (i < 1 || i > 4) {
				getJTable().getColumnModel().getColumn(i).setMinWidth(0);
				getJTable().getColumnModel().getColumn(i).setMaxWidth(0);
				getJTable().getColumnModel().getColumn(i).setPreferredWidth(0);
				getJTable().getColumnModel().getColumn(i).setWidth(0);
			}
		}
		// Multiple selection lets several volumes go into one schedule.
		getJTable().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.setLocationRelativeTo(null);
 		
 		
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonNext());
		buttonList.add(getJButtonPre());
		this.initIftPopWindow(getJTopPanel(), buttonList);
		setText();
 
	}

	public void setText() {
		getJTopPanel().setTitle(
			IFTParameter.getProperty("dialog_title_VirtualVolume"));
		
 		getJButtonPre().setText(
				IFTParameter.getProperty("button_cancel"));
		getJButtonNext().setText(
				IFTParameter.getProperty("dialog_button_forward"));
	}

 
	public ArrayList<BAT> getSelectedVirtualVols() {
		ArrayList<BAT> list = new ArrayList<BAT>();
		// Returns an empty list when nothing is selected; a row whose split key ToolLib can't
		// resolve to a BAT is dropped.
		if (this.getJTable().getSelectedRow() == -1)
			return list;
		for (int i = 0; i < this.getJTable().getSelectedRowCount(); i++) {
			String volStr = (String) this.getJTable().getValueAt(
					this.getJTable().getSelectedRows()[i], 0);
			String[] vminfo = volStr.split("[/]");

			BAT vol = null;
			if ((vol = ToolLib.getVirtualVol(parent, vminfo)) != null)
 				list.add(vol);
		}
		return list;
	}

	/**
	 * Uses the same row walk as getSelectedVirtualVols, resolving each key to a device manager
	 * instead.
	 */
	public ArrayList<VSMDeviceMgr> getSelectedDeviceMgrs() {
		ArrayList<VSMDeviceMgr> list = new ArrayList<VSMDeviceMgr>();
		if (this.getJTable().getSelectedRow() == -1)
			return list;
		for (int i = 0; i < this.getJTable().getSelectedRowCount(); i++) {
			String objStr = (String) this.getJTable().getValueAt(
					this.getJTable().getSelectedRows()[i], 0);
			String arr[] = objStr.split("[/]");
			VSMDeviceMgr obj = null;
			if ((obj = ToolLib.getDeviceMgr(parent, arr)) != null)
				list.add(obj);
		}
		return list;
	}

	public void setVisible(boolean b) {
		// changeSelection with both flags false replaces the selection with row 0, so the dialog
		// opens with the first volume selected whenever the table has rows.
		if (b && this.getJTable().getRowCount() > 0) {
			this.getJTable().changeSelection(0, 0, false, false);
		}
		super.setVisible(b);
	}

}
