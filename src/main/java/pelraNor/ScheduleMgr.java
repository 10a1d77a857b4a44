/*
 * Keeps one agent's schedules and schedule events in memory and in step with its data server. The
 * run loop does one pass each time the inherited status is STATUS_RUN: it connects and
 * authenticates if needed, registers itself as observer, rebuilds the schedule list through
 * updateSchedules, reloads events through initScheduleEvent and then pauses until setRefresh(true)
 * asks for another pass. Server notifications arrive through update, are queued in notifys and are
 * handled one at a time by NotifyHandleThread, which calls recvNotify to reconnect, reload or
 * append a single event. The schedule and event lists are shared with the main frame and its
 * panes.
 */
package pelraNor;

import autoraidclass.concurrent.CopyOnWriteArrayList;
import autoraidclass.data.ProxyErrInfo;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import ndmpc.data.DataServer;

import ntool.SchedulerLib;

import tool.IftThread;

import pelraNor.utl.ToolLib;

import xdr.Data;
import xdr.XdrException;

public class ScheduleMgr extends IftThread implements Observer {
	MainFrame handle;

	private String agentIP;

	private DataServer dataServer = null;

	ProxyErrInfo proxyInfo;

	private boolean bShowMessage = false;

	private boolean initData = false;

	/**
	 * Holds the fetched schedules that were not marked for deletion; getSchedules returns this
	 * same list, so callers see each rebuild.
	 */
	private List schedules = Collections.synchronizedList(new ArrayList());

	/**
	 * Events fetched from the server, trimmed to the newest NumOfScheduleEvts by
	 * initScheduleEvent; recvNotify appends single events.
	 */
	public CopyOnWriteArrayList scheduleEventList = new CopyOnWriteArrayList();

	/**
	 * Queue filled by update and drained by NotifyHandleThread; it is also the monitor both sides
	 * wait and notify on.
	 */
	public CopyOnWriteArrayList notifys = new CopyOnWriteArrayList();

	NotifyHandleThread notifyHandleThread = new NotifyHandleThread();

	private boolean isNdmpConnection = false;

	/**
	 * Upper bound on how many events initScheduleEvent keeps after a full reload.
	 */
	static final int NumOfScheduleEvts = 1024;

	/**
	 * Starts as in progress and becomes STATUS_INIT_OK only after a pass with no exception, so a
	 * failed pass leaves it in progress.
	 */
	private int initStatus = STATUS_INIT_IN_PROGRESS;

	static final int STATUS_INIT_IN_PROGRESS = 1;

	static final int STATUS_INIT_OK = 2;

	static final int STATUS_INIT_FAIL = -1;

	static final int BUFFER = 2048;

	/**
	 * Both threads are named and made daemon here, but only this one is started; the notify thread
	 * is started in run after the first successful connect.
	 */
	public ScheduleMgr(MainFrame handle, String agentIP) {
		this.handle = handle;
		this.agentIP = agentIP;
		registerThread(this, "ScheduleMgr " + this.agentIP);
		setContinue();
		start();

		registerThread(notifyHandleThread, "NotifyHandleThread Of SchedulerMgr " + this.agentIP);
	}

	public void setDataServer(DataServer dataServer) {
		this.dataServer = dataServer;
	}

	public String getAgentIp() {
		return agentIP;
	}

	/**
	 * Throws instead of returning null, so a call made before a connect fails inside the callers'
	 * try blocks.
	 */
	public DataServer getDataServer() throws NullPointerException {
		if (dataServer != null) {
			return dataServer;
		} else {
			throw new NullPointerException();
		}
	}

	public List getSchedules() {
		return schedules;
	}

	public CopyOnWriteArrayList getScheduleEventList() {
		return scheduleEventList;
	}

	/**
	 * Passing true marks init as in progress and calls setContinue so that run performs another
	 * full pass.
	 */
	public void setRefresh(boolean refresh) {
		this.initData = refresh;
		if (initData) {
			setInitStatus(STATUS_INIT_IN_PROGRESS);
			setContinue();
		}
	}

	public int getInitStatus() {
		return initStatus;
	}

	public void setInitStatus(int initStatus) {
		this.initStatus = initStatus;
	}

	/**
	 * Synchronized so the wait() below holds this object's monitor; initScheduleEvent and
	 * updateSchedules take the same monitor, so a pass and a notification reload never overlap.
	 */
	public synchronized void run() {
		try {
			do {

				if (status == STATUS_RUN) {
					ToolLib.log.debug("InitSchedule IP " + agentIP);
					try {
						// @step1 Init data agent
						if ((dataServer == null || !isNdmpConnected())) {
							dataServer = new DataServer(agentIP);
							ToolLib.log.debug("Login Data Server , IP: " + agentIP);
							dataServer.connect(7);
							dataServer.NDMP_CONNECT_CLIENT_AUTH(1, IFTParameter.getSets("scheduleServerUser"), IFTParameter.getSets("scheduleServerPassword"));

							// register for observer
							dataServer.addObserver(this);
							// A thread can be started only once, and a reconnect in a later pass
							// would otherwise throw IllegalThreadStateException.
							if (notifyHandleThread.getState() == Thread.State.NEW) {
								notifyHandleThread.start();
							}
							setNdmpConnectionStatus(true);
						}

						// @step2 Load schedules
						updateSchedules();

						// @step3 load schedule events
						initScheduleEvent();
						if (!bShowMessage) {
							handle.scheduleServerList.put(agentIP, this);
						}

						initStatus = STATUS_INIT_OK;

					} catch (Exception e) {
						String msg = IFTParameter.getProperty("message_cannotLoginNdmp").replaceAll("#HOST#", agentIP);

						handle.getJDialogMessage().setMessageAndShow(msg, 5500);
						ToolLib.log.debug("Login Data Server Fail ", e);
						setNdmpConnectionStatus(false);
					} finally {
						initData = false;
						// Pausing in finally limits each request to a single pass, whether it
						// succeeded or failed.
						setPause();
					}
				} else if (status == STATUS_PAUSE) {
					// Releases the monitor until notified; an InterruptedException leaves the loop
					// and ends the thread.
					wait();
				}
			} while (status != STATUS_STOP);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ToolLib.log.debug("VSMDeviceMgr thread stop");
	}

	/**
	 * Pages through the server's events ten at a time, advancing by the number returned, until a
	 * page comes back empty; for 25 events the pages hold 10, 10, 5 and 0, leaving index at 25.
	 */
	public synchronized void initScheduleEvent() throws XdrException {
		scheduleEventList.clear();

		List alEvents = new ArrayList();
		int index = 0;
		ToolLib.log.debug("IP: " + agentIP + " Get schedule event ");
		do {
			alEvents.clear();
			getDataServer().IFT_GET_EVENT(index, 10, alEvents);

			index += alEvents.size();

			Iterator listSch = alEvents.iterator();
			while (listSch.hasNext()) {
				scheduleEventList.add((nEvent) listSch.next());
			}

		} while (alEvents.size() > 0);

		ToolLib.log.debug("IP: " + agentIP + " Get schedule event Complete ");
		ToolLib.log.debug("ndmp-server has evt count:" + index);

		// delete part events
		int total = scheduleEventList.size();
		// Keeps only the newest events by dropping from the front; with 1030 events, 6 are removed
		// and 1024 remain.
		if (index > NumOfScheduleEvts) {
			for (int i = 0; i < (total - NumOfScheduleEvts); i++) {
				scheduleEventList.remove(0);
			}

		}

		ToolLib.log.debug("show evt count:" + scheduleEventList.size());
	}

	/**
	 * Reloads all schedules from the data server, keeps the remaining ones and
	 * deletes the enabled or running ones that are filtered out.
	 * 
	 * @throws XdrException
	 */
	public synchronized void updateSchedules() throws XdrException {
		// Cleared before the rebuild, so readers of getSchedules can see an empty or partial list
		// until the loop at the end refills it.
		schedules.clear();

		List allSchedules = new ArrayList();// contains schedule, backup, semap schedules
		ArrayList deleteSchedules = new ArrayList();
		{
			List partSchedules = new ArrayList();

			try {
				int indexSchedules = 0;
				Data.IFT_SCHEDULE_GETALL_REPLY objSchedules;
				// Fetches pages from indexSchedules until the summed return_count reaches
				// total_count; on an exception the pages gathered so far are still processed.
				do {
					ToolLib.log.debug("IP: " + agentIP + " Get all schedule ");

					objSchedules = (Data.IFT_SCHEDULE_GETALL_REPLY) getDataServer().IFT_SCHEDULE_GETALL(indexSchedules,
							partSchedules);

					ToolLib.log.debug("IP: " + agentIP + " Get all schedule complete ");

					indexSchedules += objSchedules.return_count;

					allSchedules.addAll((List) partSchedules);
					partSchedules.clear();
				} while (indexSchedules < objSchedules.total_count);
			} catch (Exception e) {
				ToolLib.log.debug(e);
				e.printStackTrace();
			}

		}
		// distribute agent schedule
		{

			ToolLib.log.debug("IP: " + agentIP + ", init Schedules " + allSchedules.size() + " " + allSchedules);

			Iterator listSch = allSchedules.iterator();

			while (listSch.hasNext()) {
				Schedule sche = (Schedule) listSch.next();

				// For these kinds, the target id is the third slash-separated field of
				// targetAuth.id (or the whole id) and the source id is the second plus-separated
				// field of the password; a malformed value throws out of this method.
				if (ToolLib.isVMMainSche(sche) || ToolLib.isVolumeCopySche(sche)) {
					long sourceID = 0;
					long targetID = 0;

					String targetIdStr = "";
					if (sche.targetAuth.id.indexOf("/") != -1) {
						targetIdStr = sche.targetAuth.id.split("/")[2];
					} else {
						targetIdStr = sche.targetAuth.id;
					}
					targetID = Integer.valueOf(targetIdStr);

					sourceID = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]).longValue();

					ToolLib.log.debug("suid: " + targetID + ",IP " + agentIP);

					// A schedule with status 0 or 4 is deleted together with every schedule of the
					// same group; the contains check avoids adding one twice.
					if (sche.status == 0 || sche.status == 4) {
						String scheName = "";
						if (sche.rules.size() > 0) {
							scheName = ((Rule) sche.rules.get(0)).name;
						}
						ToolLib.log.debug("Delete: " + scheName + ", status " + sche.status + ", group " + sche.group);
						deleteSchedules.add(sche);

						Iterator schedules2 = allSchedules.iterator();
						while (schedules2.hasNext()) {
							Schedule sch = (Schedule) schedules2.next();
							if (sch.group == sche.group) {
								scheName = "";
								if (sch.rules.size() > 0) {
									scheName = ((Rule) sch.rules.get(0)).name;
								}
								ToolLib.log.debug("Check group and delete: " + scheName + ", status " + sch.status
										+ ", group " + sche.group);
								if (!deleteSchedules.contains(sch)) {
									deleteSchedules.add(sch);
								}
							}
						}
					}
				} else {
					long sourceID = 0;
					long targetID = 0;

					String targetIdStr = "";
					if (sche.targetAuth.id.indexOf("/") != -1) {
						targetIdStr = sche.targetAuth.id.split("[/]")[2];
					} else {
						targetIdStr = sche.targetAuth.id;
					}
					targetID = Integer.valueOf(targetIdStr);

					ToolLib.log.debug("sche.targetAuth.pwd " + sche.targetAuth.pwd);
					// A password without a plus is a bare source id; these schedules skip the
					// lookup below, whether or not they are marked for deletion.
					if (sche.targetAuth.pwd.indexOf("+") == -1) {
						sourceID = Long.valueOf(sche.targetAuth.pwd).longValue();
						ToolLib.log.debug("suid " + targetID + ", sche.status " + sche.status);
						if (sche.status == 0 || sche.status == 4) {
							deleteSchedules.add(sche);
							// A CREATEBAT schedule also takes the other members of its group, but
							// not other CREATEBAT schedules.
							if (sche.bu_type.equals("CREATEBAT")) {
								Iterator schedules2 = allSchedules.iterator();
								while (schedules2.hasNext()) {
									Schedule sch = (Schedule) schedules2.next();
									if (!sch.bu_type.equals("CREATEBAT") && sch.group == sche.group) {
										String scheName = "";
										if (sch.rules.size() > 0) {
											scheName = ((Rule) sch.rules.get(0)).name;
										}
										ToolLib.log.debug("Delete: " + scheName + ", status " + sche.status
												+ ", group " + sche.group);
										deleteSchedules.add(sch);
									}
								}
							}
						}
						continue;
					}

					// The second plus-separated field is looked up as an SMP; if one is found but
					// there are fewer than three fields, the schedule is skipped and therefore
					// kept.
					String[] sourceList = sche.targetAuth.pwd.split("[+]");

					// target volume
					BAT srcBat = null;
					SMP smp;
					if ((smp = ToolLib.getSMPObject(handle, Long.valueOf(sourceList[1]).longValue())) != null)

					{

						if (sourceList.length < 3)
							continue;

						smp.getSrcBASForAsync();
						if (sche.status == 0 || sche.status == 4) {
							String scheName = "";
							if (sche.rules.size() > 0) {
								scheName = ((Rule) sche.rules.get(0)).name;
							}
							ToolLib.log.debug("Delete: " + scheName + ", status " + sche.status + ", group "
									+ sche.group);
							deleteSchedules.add(sche);
						}
					} else {
						if (sche.status == 0 || sche.status == 4) {
							String scheName = "";
							if (sche.rules.size() > 0) {
								scheName = ((Rule) sche.rules.get(0)).name;
							}
							ToolLib.log.debug("Delete: " + scheName + ", status " + sche.status + ", group "
									+ sche.group);
							deleteSchedules.add(sche);
						}
					}
				}

			}

			// Keeps every fetched schedule not marked for deletion, in the order the server
			// returned them.
			listSch = allSchedules.iterator();
			while (listSch.hasNext()) {
				Schedule sch = (Schedule) listSch.next();
				if (!deleteSchedules.contains(sch)) {
					schedules.add(sch);
				}
			}

			// Deletion goes through ToolLib only when something was marked.
			if (deleteSchedules.size() != 0) {
				ToolLib.log.debug("IP: " + agentIP + " Delete schedule ");
				ToolLib.delSchedules(handle, this, deleteSchedules);
				ToolLib.log.debug("IP: " + agentIP + " Delete schedule complete ");
			}

		}

		ToolLib.log.debug("IP: " + agentIP + ", init Schedules " + schedules.size() + " " + schedules);
	}

	/**
	 * setDaemon must be called before start, which is why the constructor calls this before
	 * start().
	 */
	public void registerThread(Thread t, String name) {
		t.setName(name);
		t.setDaemon(true);
	}

	/**
	 * Stops the thread and interrupts it, except on systems whose os.name starts with SUNOS, where
	 * only the stop flag is set.
	 */
	public void unregisterThread(IftThread t) {
		if (t != null) {
			t.setStop();
			if (!System.getProperty("os.name").toUpperCase().startsWith("SUNOS")) {
				t.interrupt();
			}
			t = null;
		}
	}

	/**
	 * The status update happens first; errors while closing the server connection are ignored.
	 */
	void close() {
		handle.setStatus(5, this.getAgentIp());
		try {
			if (dataServer != null)
				dataServer.NDMP_CONNECT_CLOSE();
		} catch (Exception e) {
		}
	}

	public void setNdmpConnectionStatus(boolean stat) {
		isNdmpConnection = stat;
	}

	public boolean isNdmpConnected() {
		return isNdmpConnection;
	}

	/**
	 * Runs on the notifier's thread and only enqueues and wakes the handler, so reconnects and UI
	 * work never block the data server.
	 */
	public void update(Observable o, Object arg) {
		synchronized (notifys) {
			notifys.add(arg);
			notifys.notifyAll();
		}
		return;
	}

	public NotifyHandleThread getNotifyThread() {
		return notifyHandleThread;
	}

	/**
	 * The notifyAll wakes a handler that is waiting, so it checks the flag at once instead of
	 * after its 500 ms timeout.
	 */
	public void stopNotifyThread() {
		notifyHandleThread.stop = true;
		synchronized (notifys) {
			notifys.notifyAll();
		}
	}

	/**
	 * Takes one notification under the lock and handles it outside, so update can keep enqueuing
	 * during a long reconnect; any exception that escapes ends the thread.
	 */
	class NotifyHandleThread extends Thread {
		boolean stop = false;

		public void run() {
			setName("NotifyHandleThread");
			try {
				while (!stop) {
					Object obj = null;
					synchronized (notifys) {
						if (notifys.size() > 0) {
							obj = notifys.remove(0);
						} else {
							notifys.wait(500);
						}
					}
					if (obj != null) {
						recvNotify(obj);
					}
				}
			} catch (Exception e) {
				ToolLib.log.debug("Notify thread ", e);
			}
			ToolLib.log.debug("Scheduler NotifyHandleThread stop");
		}
	}

	public String toString() {
		return "Scheudler IP: " + agentIP;
	}

	/**
	 * Two managers are equal when they serve the same agent address.
	 */
	public boolean equals(Object o) {
		if (o instanceof ScheduleMgr) {
			return this.agentIP.equals(((ScheduleMgr) o).agentIP);
		} else {
			return false;
		}
	}

	/**
	 * Dispatches on the notification type and runs on the notify thread, so later notifications
	 * wait until this one finishes.
	 */
	public void recvNotify(Object arg) {
		int msgType = 0;
		long bodyLen = 0;

		if (arg instanceof Data.IFT_CONNECT_BROKEN_REQUEST) {
			msgType = SchedulerLib.IFT_CONNECT_BROKEN_REQUEST;
		} else if (arg instanceof Data.IFT_NOTIFY_SCHEDULE_REQUEST) {
			msgType = SchedulerLib.IFT_NOTIFY_SCHEDULE_REQUEST;
		} else if (arg instanceof Data.IFT_NOTIFY_EVENT_REQUEST) {
			msgType = SchedulerLib.IFT_NOTIFY_EVENT_REQUEST;
			bodyLen = ((Data.IFT_NOTIFY_EVENT_REQUEST) arg).index;
		}

		// Retries every 5 seconds on the existing DataServer and reloads schedules (but not
		// events); after the sixth failure, about 30 seconds in, it shows an error dialog and
		// marks the connection down.
		if (arg instanceof Data.IFT_CONNECT_BROKEN_REQUEST) {
			int count = 0;
			while (true) {
				try {
					Thread.sleep(1000 * 5);
					ToolLib.log.debug("Trying to Reconnect Schedule Agent ...");
					getDataServer().connect(7);
					getDataServer().NDMP_CONNECT_CLIENT_AUTH(1, IFTParameter.getSets("scheduleServerUser"), IFTParameter.getSets("scheduleServerPassword"));
					updateSchedules();
					ToolLib.log.debug("Reconnect Successful.");
					setNdmpConnectionStatus(true);
					break;
				} catch (Exception e) {
					ToolLib.log.debug("Reconnect Failed !");
					e.printStackTrace();
					count++;
					if (count == 6) {
						javax.swing.JOptionPane
						.showMessageDialog(
								handle,
								IFTParameter
								.getProperty("message_schedulerConnectFailed"),
								IFTParameter
								.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						setNdmpConnectionStatus(false);
						break;
					}
				}
				if (count >= 6)
					break;
			}
		} else if (arg instanceof Data.IFT_NOTIFY_SCHEDULE_REQUEST) {
			// A schedule change reloads both schedules and events, then refreshes the scheduler
			// pane.
			try {
				updateSchedules();
				initScheduleEvent();
				handle.getSchedulerPane().initValue();
				ToolLib.log.debug("Notify Schedule Request");
			} catch (Exception e) {
				ToolLib.log.debug(e);
				e.printStackTrace();
			}
		} else if (arg instanceof Data.IFT_NOTIFY_EVENT_REQUEST) {
			ArrayList at = new ArrayList();
			try {
				// An index of -1 triggers a full event reload; any other index fetches just that
				// event and appends it if it is not already in the list.
				if (((Data.IFT_NOTIFY_EVENT_REQUEST) arg).index != -1) {
					getDataServer().IFT_GET_EVENT((int) ((Data.IFT_NOTIFY_EVENT_REQUEST) arg).index, 1, at);

					if (at.size() > 0) {
						nEvent event = (nEvent) at.get(0);
						ToolLib.log.debug("add " + getAgentIp() + ", " + event.index);
						if (!scheduleEventList.contains(event)) {
							scheduleEventList.add(event);
						}

						String vol = handle.getSchedulerPane().getJCbxVolSelect().getSelectedItem().toString();
						String[] vols = null;

						BAT sourceBat = null;
						// With an "All" selection a row "agentIP/eventIndex" is added; otherwise
						// the selection is split on slashes to find the volume and refresh the
						// filtered table.
						if (vol.indexOf("All") >= 0) {
							handle.getDefaultTableModelScheduleEvent().addRow(
									new Object[] { getAgentIp() + "/" + event.index });
							handle.getDefaultTableModelScheduleEvent().fireTableDataChanged();
						} else {
							vols = vol.split("[/]");

							if ((sourceBat = ToolLib.getVirtualVol(handle, vols)) != null) {
								handle.getSchedulerPane().initFilterTableModel(sourceBat);
								handle.getSchedulerPane().getDefaultTableModelFilterScheduleEvent()
								.fireTableDataChanged();
							}
						}
					}
				} else {

					initScheduleEvent();
				}
			} catch (Exception e) {
				// Any failure, including an empty volume selection, hides the progress message.
				handle.getProgressMessage().setVisible(false);
				ToolLib.log.debug("IFT_NOTIFY_EVENT_REQUEST ", e);
			}
		}
	}

}
