/*
 * Manages one storage device connection for the GUI. The manager runs as its own thread: it
 * creates a Device from the DeviceEntry, locks the device if asked (prompting for a password when
 * needed), probes optional features, and then loads device data in numbered stages up to initStep.
 * When a pass finishes, it publishes itself in parent.deviceMgrList and pauses until
 * setRefresh(true) requests another pass. Helper threads share the device and the license fields:
 * a keep-alive ping every minute, a 30-minute refresh countdown, an hourly license poll, and a
 * notify consumer that drains the notifys queue filled by update(). The manager also exports logs
 * and configuration to a zip file and tracks pending tier migrations per SAS.
 */
package pelraNor;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.DeviceEntry;
import autoraidclass.NotifyHandler;
import autoraidclass.concurrent.CopyOnWriteArrayList;
import autoraidclass.data.ProxyErrInfo;
import autoraidclass.dataService.BAT;
import autoraidclass.event.Event;

import com.lib.xmlobject.InfoTreePanel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import ndmpc.data.DataServer;

import ntool.SchedulerLib;

import tool.IftThread;
import tool.UnicodeProperties;

import pelraNor.dialog.JPasswordPanel;
import pelraNor.utl.EventFilter;
import pelraNor.utl.ToolLib;

import xdr.Data;

/**
 * Extends IftThread, whose status field (STATUS_RUN, STATUS_PAUSE, STATUS_STOP) drives run(). It
 * is registered as the device's NotifyHandler in run(). As an Observer, update() places each
 * argument on the notifys queue.
 */
public class VSMDeviceMgr extends IftThread implements NotifyHandler, Observer {

	MainFrame parent;

	DeviceEntry devEntry;

	Device device = null;

	ProxyErrInfo proxyInfo;

	/**
	 * Five rows of three values, passed unchanged to Device.initControllerPagesData. Normal passes
	 * use them when initStep is at least 2 and initData is set; multi-host managers use them on
	 * every pass.
	 */
	int cfg_pages[][] = { { 0x00, 0x00, 0x60 },
			{ 0x01, 0x08, 0x100 },
			{ 0x01, 0x0A, 0x18 },
			{ 0x05, 0x01, 0x18 },
			{ 0x05, 0x02, 0x40 }
	};

	private boolean bShowMessage = false;

	/**
	 * When false, run() still walks the stages and posts progress, but skips every Device load
	 * guarded by this flag. The finally block in run() resets it at the end of each pass.
	 */
	private boolean initData = false; // init information now

	private boolean needLicense = false;

	/**
	 * Passed to the Device constructor. setRefresh also uses it to decide whether to queue the
	 * notify emulator's refresh-all buffer. The first constructor leaves it true.
	 */
	private boolean getNotify = true;

	/**
	 * When true, run() locks the controller before loading. setRefresh clears it, so only the
	 * first pass locks.
	 */
	private boolean bNeedLock = false;

	/**
	 * Both constructors set this, and setRefresh clears it, so device.register() runs only on the
	 * first pass.
	 */
	private boolean bNeedRegister = false;

	/**
	 * Filled by update() and drained by NotifyHandleThread. Both synchronize on this list object
	 * itself, which is what lets wait and notifyAll on it pair up.
	 */
	public CopyOnWriteArrayList notifys = new CopyOnWriteArrayList();

	/**
	 * Keyed by the boxed thread hashCode. It is a synchronized map, and closeAllThreads
	 * additionally holds its lock while iterating.
	 */
	private Map threadReg = Collections.synchronizedMap(new HashMap());

	/**
	 * Each helper is created with the manager, but they start at different points. The alive and
	 * refresh threads start only when run() first creates the device, the license thread starts
	 * only under the license conditions in run(), and notifyThread starts only from the first
	 * constructor.
	 */
	AgentAliveThread agentAlivgeThread = new AgentAliveThread();

	LicenseKeyThread licenseKeyThread = new LicenseKeyThread();

	RefreshThread refreshThread = new RefreshThread();

	NotifyHandleThread notifyThread = new NotifyHandleThread();

	private boolean supportDataService = false;

	private boolean supportVolCopy = false;

	static final int STATUS_INIT_IN_PROGRESS = 1;

	static final int STATUS_INIT_OK = 2;

	static final int STATUS_INIT_FAIL = -0x01;

	static final int STATUS_INIT_TIMEOUT = -0x02;

	/**
	 * A value of -1 for initStep marks a multi-host manager. It skips every threshold stage in
	 * run() except the explicit page and channel loads.
	 */
	static final int REFRESH_NOTHING_FOR_MULTI_HOST = -0x01;

	static final int REFRESH_TILL_LDLV = 0x05;

	static final int REFRESH_TILL_DATASERVICES = 0x06;

	static final int REFRESH_TILL_LUN_MAP = 0x07;

	static final int REFRESH_TILL_MEDIA_EXTENT = 0x08;

	/**
	 * Stage threshold compared with 2 through 8 in run(). The default 99 passes every stage.
	 */
	private int initStep = 99;

	private int initStatus = STATUS_INIT_IN_PROGRESS;

	/**
	 * Set when the user closes the password dialog. Together with pwdPass still false, it makes
	 * the failure handler close the device.
	 */
	private boolean isPwdClosed = false;

	private boolean pwdPass = false;

	private String pwd = "";

	/**
	 * Chunk size for copying files into the zip archive in exportToZip.
	 */
	static final int BUFFER = 2048;

	/**
	 * This value is only stored and read here; this class takes no action on it.
	 */
	private boolean needStoreNVRam = false;

	public void setNeedStoreNVRam(boolean needStoreNVRam) {
		this.needStoreNVRam = needStoreNVRam;
	}

	public boolean needStoreNVRam() {
		return needStoreNVRam;
	}

	/**
	 * Full constructor: it takes the default initStep of 99 and starts both this thread and
	 * notifyThread. Each thread is registered before start() because registerThread calls
	 * setDaemon, which Thread rejects once a thread is running.
	 */
	public VSMDeviceMgr(MainFrame parent, DeviceEntry devEntry,
			boolean initData, boolean bNeedLock, boolean needLicense) {
		this.parent = parent;
		this.devEntry = devEntry;
		this.initData = initData;
		this.bNeedLock = bNeedLock;
		this.bNeedRegister = true;
		this.needLicense = needLicense;
		registerThread(this, "VSMDeivceMgr, device " + devEntry.uid);
		setContinue();
		start();
		registerThread(notifyThread, "NotifyHandleThread, device "
				+ devEntry.uid);
		notifyThread.start();
	}

	/**
	 * Unlike the first constructor, this one sets initStep, getNotify and bShowMessage from the
	 * caller, and it never starts notifyThread, so objects passed to update() stay queued.
	 */
	public VSMDeviceMgr(MainFrame parent, DeviceEntry devEntry,
			boolean initData, boolean getNotify, boolean bNeedLock,
			boolean needLicense, boolean bShowMessage, int initStep) {
		this.parent = parent;
		this.devEntry = devEntry;
		this.initData = initData;
		this.initStep = initStep;
		this.getNotify = getNotify;
		this.bNeedLock = bNeedLock;
		this.needLicense = needLicense;
		this.bNeedRegister = true;
		this.bShowMessage = bShowMessage;
		registerThread(this, "VSMDeivceMgr, device " + devEntry.uid);
		setContinue();
		start();
	}

	public DeviceEntry getDeviceEntry() {
		return devEntry;
	}

	public Device getDevice() {
		return device;
	}

	public int getInitStatus() {
		return initStatus;
	}

	public void setInitStatus(int initStatus) {
		this.initStatus = initStatus;
	}

	/**
	 * True only for the -1 sentinel. Multi-host managers take their license data from another
	 * manager with the same uid (see getLicenseStatus).
	 */
	public boolean isMultipleHost() {
		return initStep == REFRESH_NOTHING_FOR_MULTI_HOST ? true : false;
	}

	/**
	 * Collects the DataServer of each ScheduleMgr found by getScheduleMgrList and skips managers
	 * that have none. It fails with NullPointerException before the device exists.
	 */
	public ArrayList getDataServerList() throws NullPointerException {
		ArrayList ret = new ArrayList();
		for (ScheduleMgr sh : getScheduleMgrList()) {
			DataServer dataServer = sh.getDataServer();
			if (dataServer != null) {
				if (!ret.contains(sh))
					ret.add(dataServer);
			}
		}

		return ret;

	}

	/**
	 * For an inband agent, the list holds at most the one ScheduleMgr keyed by the agent IP.
	 * Otherwise every flush entry of every BAT object contributes its first comma-separated field
	 * as a key. For example, the entry "hostA,7" looks up "hostA". Keys with no ScheduleMgr are
	 * skipped, and contains() keeps duplicates out.
	 */
	public ArrayList<ScheduleMgr> getScheduleMgrList()
			throws NullPointerException {
		ArrayList ret = new ArrayList();

		ScheduleMgr sh;
		if (getDevice().getAgent().inband) {
			sh = (ScheduleMgr) parent.scheduleServerList.get(getDevice().getAgent().ip);
			if (sh != null) {
				if (!ret.contains(sh))
					ret.add(sh);
			}
		} else {
			// Iterates a copy of the objects returned by the data manager, so later changes to
			// that collection do not affect this loop.
			for (BAT bat : new ArrayList<BAT>(getDevice().dataManager
					.getEIObjects(23))) {
				if (!bat.getFlushInformationAttribute().equals("")) {
					String[] fis = bat.getFlushInformation();
					for (int i = 0; i < fis.length; i++) {
						String[] flush = fis[i].split("[,]");
						sh = (ScheduleMgr) parent.scheduleServerList.get(flush[0]);
						if (sh != null) {
							if (!ret.contains(sh))
								ret.add(sh);
						}
					}
				}
			}
		}

		return ret;

	}

	/**
	 * Ignores a refresh request while the device is already refreshing. Otherwise it stores the
	 * flag and clears the lock, license and register flags, so repeat passes skip those one-time
	 * steps. With true, it also marks init in progress, optionally queues a refresh-all notify
	 * buffer, and calls setContinue so run() performs another pass. With false, it only updates
	 * the flags.
	 */
	void setRefresh(boolean initData) {
		if ((initData && getDevice().isRefresh()))
			return;

		getDevice().setRefresh(initData);

		this.initData = initData;
		bNeedLock = false;
		needLicense = false;
		bNeedRegister = false;
		if (this.initData) {
			setInitStatus(STATUS_INIT_IN_PROGRESS);
			if (getNotify) {
				getDevice().getAgent().getIO().getNotifyObj().addToNotifyBuf(
						getDevice().getAgent().getIO().getNotifyObj()
								.getNotifyEmu().refreshAllNotifyEmu());
			}
			setContinue();
		}
	}

	/**
	 * Builds per-device text and XML files in the working directory: controller logs, the event
	 * log, the configuration text and XML, the host LUN XML and internal events. Every byte of
	 * each file is complemented. The files are then zipped into dir + deviceID + ".zip" and
	 * deleted once added. dir is concatenated directly, so it must end with a separator.
	 */
	public void exportToZip(String dir) {
		Vector headerNames = new Vector();
		Vector tabularData = new Vector();
		headerNames.clear();
		headerNames.add(IFTParameter.getProperty("EvtPaneColumnIndex"));
		headerNames.add(IFTParameter.getProperty("EvtPaneColumnSeverity"));
		headerNames.add(IFTParameter.getProperty("EvtPaneColumnType"));
		headerNames.add(IFTParameter.getProperty("EvtPaneColumnTime"));
		headerNames.add(IFTParameter.getProperty("EvtPaneColumnDescript"));
		String fileName2 = "";

		FileInputStream fis;
		String zipFile = dir + getDevice().deviceID + ".zip";
		// Slots 0 to 4 hold the fixed export files. Slot 5+i belongs to entry i of the remote /log
		// listing and stays null for non-file entries; null slots are skipped when zipping.
		File fs2[] = new File[5];
		String[][] array = null;
		byte[] controllerFile = null;

		try {
			// If the listing call throws, fs2 keeps only the five fixed slots, and the export
			// continues without controller logs.
			array = getDevice().getAgent().getFileList(getDevice().deviceID,
					"/log");
			fs2 = new File[5 + array.length];
			for (int i = 0; i < array.length; i++) {
				// Only "F" entries are copied; "D" entries are ignored.
				if (array[i][0].equalsIgnoreCase("F")) {
					try {

						controllerFile = getDevice().getAgent()
								.readFileExt3("/log/" + array[i][1],
										getDevice().deviceID);
						fs2[5 + i] = localLogFile(array[i][1]);
						BufferedOutputStream fos = new BufferedOutputStream(
								new FileOutputStream(fs2[5 + i]));
						for (int j = 0; j < controllerFile.length; j++) {
							// XOR with 0xFFFFFFFF followed by the byte cast flips all eight bits,
							// so 0x41 becomes 0xBE. Applying the same step twice restores the
							// data. Every file written by this method uses this transform.
							controllerFile[j] = (byte) (controllerFile[j] ^ 0xFFFFFFFF);
						}
						fos.write(controllerFile);
						fos.close();
					} catch (AgentException e1) {
						// When the read fails, an empty file is still written so the archive keeps
						// an entry for that name. Opcode 301 or status 0x166 gets a short message;
						// any other failure prints its stack trace.
						fs2[5 + i] = localLogFile(array[i][1]);
						BufferedOutputStream fos = new BufferedOutputStream(
								new FileOutputStream(fs2[5 + i]));
						fos.write(new byte[0]);
						fos.close();
						if (e1.opcode == 301 || e1.status == 0x166) {
							System.err.println("File Not Exist! (" + array[i][1] + ")");
						} else {
							e1.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (array[i][0].equalsIgnoreCase("D")) {
				}
			}
		} catch (AgentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		fs2[0] = new File(getDevice().getUID() + "_Log.txt");
		fs2[1] = new File(getDevice().getUID() + "_Conf.txt");
		fs2[2] = new File(getDevice().getUID() + "_Conf.xml");
		fs2[3] = new File(getDevice().getUID() + "_HostLun.xml");
		fs2[4] = new File(getDevice().getUID() + "_InternalEvent.txt");
		try {
			LinkedList eventList = new LinkedList();
			// The final argument is false here and true in the fs2[4] pass below; otherwise the
			// two event passes are the same.
			getDevice().getAgent().getAllEvent(getDevice().deviceID, eventList,
					false);
			try {
				tabularData = new Vector();
				Iterator it = eventList.iterator();
				while (it.hasNext()) {
					Event evt = (Event) it.next();
					if (evt.isValid()) {
						tabularData.add(evt.toTableVector2());
					}
				}

			} catch (Exception ee) {
				ToolLib.log.debug(ee);
				ee.printStackTrace();
			}
			EvtTableModel tableModelEvent = new EvtTableModel();
			tableModelEvent.setColumnIdentifiers(headerNames);
			// This overload trims the rows to the newest 1024 and rebuilds the row index before
			// output.
			tableModelEvent.setDataVector(tabularData, headerNames);
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(fs2[0]));
			byte[] msg = tableModelEvent.outputAsByteArray(getDevice());
			for (int j = 0; j < msg.length; j++) {
				msg[j] = (byte) (msg[j] ^ 0xFFFFFFFF);
			}

			fos.write(msg);
			fos.close();
		} catch (AgentException e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		} catch (IOException e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}
		UnicodeProperties addTagName = new UnicodeProperties();
		UnicodeProperties firmwares = new UnicodeProperties();
		Properties defaultSets = new Properties();
		try {
			defaultSets.clear();
			// Loads three resource property sets and initializes all device data. A failure is
			// only printed, and the info panel is built from whatever loaded.
			defaultSets.load(VSMDeviceMgr.class
					.getResourceAsStream("default.sets"));
			addTagName.clear();
			addTagName.load(VSMDeviceMgr.class.getResourceAsStream("XMLTag.sets"));
			firmwares.clear();
			firmwares.load(VSMDeviceMgr.class.getResourceAsStream("firmware.support.def"));
			getDevice().initAllData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		InfoTreePanel infoPanel = new InfoTreePanel(getDevice(), defaultSets, addTagName, firmwares);
		int[] virtual_info = new int[5];
		virtual_info = device.getDataServiceStatusByLicenseType("VirtualVolumeSupportLevel");
		try {
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(fs2[1]));
			byte[] msg = infoPanel.cfgInfoList.outputAsByteArrayForVirtual_Text(virtual_info);
			for (int j = 0; j < msg.length; j++) {
				msg[j] = (byte) (msg[j] ^ 0xFFFFFFFF);
			}
			fos.write(msg);
			fos.close();
		} catch (IOException e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}

		try {
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(fs2[2]));
			byte[] msg = infoPanel.cfgInfoList.outputAsByteArrayForVirtual_XML("rootNode", virtual_info);
			for (int j = 0; j < msg.length; j++) {
				msg[j] = (byte) (msg[j] ^ 0xFFFFFFFF);
			}
			fos.write(msg);
			fos.close();
		} catch (IOException e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}

		try {
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(fs2[3]));
			byte[] msg = infoPanel.cfgInfoList.outputAsByteArray_XML("HostLunSetting");
			for (int j = 0; j < msg.length; j++) {
				msg[j] = (byte) (msg[j] ^ 0xFFFFFFFF);
			}
			fos.write(msg);
			fos.close();
		} catch (IOException e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}

		try {
			LinkedList eventList = new LinkedList();
			getDevice().getAgent().getAllEvent(getDevice().deviceID, eventList,
					true);
			try {
				tabularData = new Vector();
				Iterator it = eventList.iterator();
				while (it.hasNext()) {
					Event evt = (Event) it.next();
					if (evt.isValid()) {
						tabularData.add(evt.toTableVector2());
					}
				}
			} catch (Exception ee) {
				ToolLib.log.debug("event ", ee);
			}
			EvtTableModel tableModelEvent = new EvtTableModel();
			tableModelEvent.setColumnIdentifiers(headerNames);
			tableModelEvent.setDataVector(tabularData, headerNames);
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(fs2[4]));
			byte[] msg = tableModelEvent.outputAsByteArray(getDevice());
			for (int j = 0; j < msg.length; j++) {
				msg[j] = (byte) (msg[j] ^ 0xFFFFFFFF);
			}
			fos.write(msg);
			fos.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		FileOutputStream dest = null;
		CheckedOutputStream checksum = null;
		try {
			// The Adler32 checksum is computed over the compressed bytes as they reach the file
			// and is printed after the stream closes.
			dest = new FileOutputStream(zipFile);
			checksum = new CheckedOutputStream(dest, new java.util.zip.Adler32());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					checksum));

			byte data[] = new byte[BUFFER];
			for (int i = 0; i < fs2.length; i++) {
				if (fs2[i] != null) {
					try {
						System.out.println("Adding: " + fs2[i]);
						fis = new FileInputStream(fs2[i].getPath());
						BufferedInputStream origin = new BufferedInputStream(
								fis, BUFFER);

						ZipEntry entry = new ZipEntry(fs2[i].getName());
						out.putNextEntry(entry);
						int count;

						// Copies in BUFFER-sized chunks until read returns -1.
						while ((count = origin.read(data, 0, BUFFER)) != -1) {
							out.write(data, 0, count);

						}
						origin.close();
						// A file is deleted only after it has been added. If adding throws, the
						// file stays on disk and the loop moves on.
						fs2[i].delete();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}

			out.close();
			System.out.println("checksum: " + checksum.getChecksum().getValue());
		} catch (Exception e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the last path component of a remote name, so "/a/b/x.log" becomes "x.log" in the
	 * working directory. An empty result, ".", or ".." is refused with IOException; the caller
	 * catches it and skips that entry.
	 */
	private static File localLogFile(String name) throws IOException {
		String baseName = new File(name).getName();
		if (baseName.length() == 0 || baseName.equals(".")
				|| baseName.equals("..")) {
			throw new IOException("Invalid log file name: " + name);
		}
		return new File(baseName);
	}

	/**
	 * Read-only table model for event rows. indexes maps each view row to a row of dataVector so
	 * rows can be sorted without moving the data. sort1 and compare read emf, so emf must be set
	 * before either is used.
	 */
	class EvtTableModel extends DefaultTableModel {
		int[] indexes;

		boolean descending = false;

		EventFilter emf;

		/**
		 * Drops the oldest rows from the front until 1024 remain; 1500 rows lose 476. It then
		 * resets indexes to the identity mapping.
		 */
		public void setDataVector(Vector dataVector, Vector header) {

			int maxRows = 1024;

			int rows = dataVector.size();
			if (rows > maxRows) {
				int j = rows - maxRows;
				for (int i = 0; i < j; i++) {
					dataVector.removeElementAt(0);
				}
			}

			super.setDataVector(dataVector, header);
			reallocateIndexes();
		}

		/**
		 * Replaces the rows without trimming and resets indexes.
		 */
		public void setDataVector(Vector dataVector) {

			this.dataVector = dataVector;
			reallocateIndexes();

		}

		public Vector getDataVector() {

			return this.dataVector;

		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Reads through indexes. Any failure, such as a short row or a stale index, yields null
		 * instead of an exception.
		 */
		public Object getValueAt(int aRow, int aColumn) {
			Object result = null;
			try {
				result = ((Vector) dataVector.elementAt(indexes[aRow]))
						.elementAt(aColumn);
			} catch (Exception ex1) {
			}
			return result;
		}

		/**
		 * Reads the raw row without the index mapping. The comparator uses it because indexes
		 * holds raw row numbers.
		 */
		public Object getViewValueAt(int aRow, int aColumn) {
			return ((Vector) dataVector.elementAt(aRow)).elementAt(aColumn);
		}

		/**
		 * Sorts on the single column nCol. The direction flips on every call: the first call
		 * records ascending, then flips descending for the next call.
		 */
		public void sort1(int nCol) {

			emf.sortingFilter.clear();
			emf.sortingDescendFilter.clear();

			emf.sortingFilter.add(new Integer(nCol));
			emf.sortingDescendFilter.add(new Boolean(descending));
			descending = !descending;
			shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
			fireTableDataChanged();
		}

		public void sort() {
			shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
		}

		/**
		 * Merge sort of row numbers that alternates the roles of from and to at each recursion
		 * level, so it needs no extra arrays. Ties take the left element first (<= 0), which keeps
		 * the sort stable. The caller passes a clone as from and indexes as to.
		 */
		public void shuttlesort(int from[], int to[], int low, int high) {
			if (high - low < 2)
				return;
			int middle = (low + high) / 2;
			shuttlesort(to, from, low, middle);
			shuttlesort(to, from, middle, high);

			int p = low;
			int q = middle;

			/*
			 * This is an optional short-cut; at each recursive call, check to
			 * see if the elements in this subset are already ordered. If so, no
			 * further comparisons are needed; the sub-array can just be copied.
			 * The short-cut is skipped when the number of elements is three or
			 * less.
			 */

			if (high - low >= 4
					&& compare(from[middle - 1], from[middle]) <= 0) {
				for (int i = low; i < high; i++) {
					to[i] = from[i];
				}
				return;
			}

			// A normal merge.

			for (int i = low; i < high; i++) {
				// Takes from the left run when the right run is exhausted, or when the left
				// element is not greater than the right one.
				if (q >= high
						|| (p < middle && compare(from[p], from[q]) <= 0)) {
					to[i] = from[p++];
				} else {
					to[i] = from[q++];
				}
			}
		}

		/**
		 * Compares column by column in emf's filter order and returns the first nonzero result,
		 * negated when that level is descending.
		 */
		public int compare(int row1, int row2) {

			for (int level = 0; level < emf.sortingFilter.size(); level++) {
				int column = ((Integer) emf.sortingFilter.get(level))
						.intValue();

				int result = compareRowsByColumn(row1, row2, column);

				boolean descend = ((Boolean) emf.sortingDescendFilter
						.get(level)).booleanValue();

				if (result != 0) {
					return descend ? -result : result;
				}
			}
			return 0;
		}

		/**
		 * Nulls sort below every value. Numbers compare by long difference, so 5 and 12 give -7,
		 * which becomes -1. Other values compare as strings, so "10" sorts before "9".
		 */
		public int compareRowsByColumn(int row1, int row2, int column) {
			Class type = getColumnClass(column);
			long d;

			Object o1 = getViewValueAt(row1, column);
			Object o2 = getViewValueAt(row2, column);

			// If both values are null return 0

			if (o1 == null && o2 == null) {
				return 0;
			} else if (o1 == null) { // Define null less than everything.
				return -1;
			} else if (o2 == null) {
				return 1;
			}

			if (o1 instanceof Number) {
				d = ((Number) o1).longValue() - ((Number) o2).longValue();
			} else {
				d = o1.toString().compareTo(o2.toString());
			}
			if (d < 0) {
				return -1;
			} else if (d > 0) {
				return 1;
			}
			return 0;
		}

		public void reallocateIndexes() {
			int rowCount = getRowCount();

			// Set up a new array of indexes with the right number of elements

			indexes = new int[rowCount];

			// Initialise with the identity mapping.

			for (int row = 0; row < rowCount; row++) {
				indexes[row] = row;
			}
		}

		/**
		 * Writes a header of the current local time, the controller time, the model, the serial
		 * number in hex and the controller name. One fixed-width line follows for each row. The
		 * text is flushed through the PrintWriter before the bytes are returned.
		 */
		public byte[] outputAsByteArray(Device device) {

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			PrintWriter pwr = new PrintWriter(bs);
			SimpleDateFormat vst = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.ENGLISH);
			String area = "";
			String timeZone = "";
			try {
				Vector times = device.getTime();
				// Controller time arrives in seconds and is scaled to milliseconds. Adding the
				// difference between the device zone offset and the local zone offset makes the
				// local formatter show device wall time. For example, a device at GMT+8 and local
				// GMT+0 gives a difference of 8 hours. Any failure leaves area empty, so that line
				// is omitted.
				long millis = ((Long) times.get(0)).longValue() * 1000;
				timeZone = device.getTimeZoneString(((Integer) times.get(1))
						.intValue());
				TimeZone deviceTimeZone = TimeZone.getTimeZone("GMT"
						+ timeZone);
				TimeZone localTimeZone = TimeZone.getDefault();
				long difference = deviceTimeZone.getOffset(millis)
						- localTimeZone.getOffset(new Date().getTime());
				area = IFTParameter.getProperty("EvtPaneLogFileCtlrTime")
						+ ":" + vst.format(new Date(millis + difference))
						+ " [GMT" + timeZone + "]\r\n";
			} catch (Exception e) {
			}
			pwr.write(IFTParameter.getProperty("EvtPaneColumnTime") + ":"
					+ vst.format(new Date()) + "\r\n");
			pwr.write(area);
			pwr.write(IFTParameter.getProperty("EvtPaneLogFileModelName") + ":"
					+ device.getModelName() + "\r\n");
			pwr.write(IFTParameter.getProperty("EvtPaneLogFileSN") + ":"
					+ Long.toHexString( device.getSerialNum()) + "\r\n");
			pwr
					.write(IFTParameter.getProperty("EvtPaneLogFileCtlrName")
							+ ":"
							+ (device.getControllerName().compareTo("") == 0 ? IFTParameter
									.getProperty("N/A")
									: device.getControllerName()) + "\r\n\r\n");
			Formatter formatter = new Formatter();
			// The header prints columns 0, 1, 3 and 4; column 2, the type, is left out of the text
			// log.
			formatter.format("%-10s %-15s %-25s %s\r\n", columnIdentifiers
					.get(0).toString(), columnIdentifiers.get(1).toString(),
					columnIdentifiers.get(3).toString(), columnIdentifiers.get(
							4).toString());
			pwr.write(formatter.toString());

			for (int i = 0; i < dataVector.size(); ++i) {
				String desser = "";
				String temp = "";
				Vector record = (Vector) dataVector.get(i);
				String engineer = "";
				// An index of "0" is printed as a blank field.
				if (!record.get(0).toString().equals("0")) {
					engineer = record.get(0).toString();
				}
				Formatter formatter2 = new Formatter();
				// The sign of the severity is ignored: 1 or -1 is notification, 2 or -2 is
				// warning, and 3 or -3 is critical. Any other value prints blank.
				if (record.get(1).toString().equals("1")) {
					desser = IFTParameter
							.getProperty("EvtOptSeverityNotification");
				} else if (record.get(1).toString().equals("-1")) {
					desser = IFTParameter
							.getProperty("EvtOptSeverityNotification");
				} else if (record.get(1).toString().equals("2")) {
					desser = IFTParameter.getProperty("EvtOptSeverityWarning");
				} else if (record.get(1).toString().equals("-2")) {
					desser = IFTParameter.getProperty("EvtOptSeverityWarning");
				} else if (record.get(1).toString().equals("3")) {
					desser = IFTParameter.getProperty("EvtOptSeverityCritical");
				} else if (record.get(1).toString().equals("-3")) {
					desser = IFTParameter.getProperty("EvtOptSeverityCritical");
				}
				long evtTime;
				// Column 3 must hold a Long in milliseconds; any other type throws
				// ClassCastException here.
				evtTime = ((Long) record.get(3)).longValue();
				temp = record.get(4).toString();
				formatter2.format("%-10s %-15s %-25s %s\r\n", engineer, desser,
						vst.format(new Date(evtTime)), temp);
				pwr.write(formatter2.toString());
			}
			pwr.flush();
			return bs.toByteArray();
		}
	}

	/**
	 * Creates one dialog lazily and reuses it. Each call updates the uid and model and clears the
	 * password field. The ip is used only when the dialog is first created.
	 */
	JPasswordPanel getPasswordPanel(String uid, String model, String ip) {
		if (passwordPanel == null) {
			passwordPanel = new JPasswordPanel(parent.getJFrame1(), uid, model,
					ip);
		}
		passwordPanel.uid = uid;
		passwordPanel.model = model;
		passwordPanel.getJPasswordField().setText("");
		return passwordPanel;
	}

	private JPasswordPanel passwordPanel;
	
	private int[] snapshotLicenseStatus = null;

	private int[] vcvmLicenseStatus = null;
	
	private int[] virtualLicenseStatus = null;

	private int[] remoteReplicationLicenseStatus = null;
	
	private int[] thinProvisionLicenseStatus = null;
	
	private int[] storageTieringLicenseStatus = null;

	public String getPwd(){
		return pwd;
	}
	
	/**
	 * Synchronized so that this.wait() in the pause branch holds the required monitor. Each pass
	 * in STATUS_RUN creates the device if needed, locks it, probes features, loads stages up to
	 * initStep, publishes the manager, and ends in setPause. The loop ends once status is
	 * STATUS_STOP.
	 */
	public synchronized void run() {

		try {

			do {
				if (status == STATUS_RUN) {
					try {
						// The device and its helper threads are created only on the first pass.
						// Later passes reuse them.
						if (device == null) {
							ToolLib.log.debug("Start create VSMDeviceMgr:" + devEntry.ip + ",ID:"
											+ devEntry.uid + ",IP:"
											+ devEntry.ip + ",Notify " + getNotify);
							initStatus = STATUS_INIT_IN_PROGRESS;
							device = new Device(parent.getJFrame1(), devEntry.ip, devEntry.port, devEntry.uid, devEntry.deviceID, (byte) 4, devEntry.useSSL, false, getNotify, true, devEntry.password);

							ToolLib.log.debug("Agent version:"
											+ getDevice().getAgent().verMajor
											+ "."
											+ getDevice().getAgent().verMinor
											+ (byte) ('@' + getDevice()
													.getAgent().verEngineer));
							ToolLib.log.debug("init Deivce " + device.uid + ", IP "
									 + device.getAgent().ip);
							registerThread(agentAlivgeThread, "AgentAliveThread, Device "
											+ device.uid);
							agentAlivgeThread.setContinue();
							agentAlivgeThread.start();
							device.getAgent().setIOTimeout(4);

							// Counted once per manager, because this block runs only while device
							// is null.
							parent.deviceCount++;

							registerThread(licenseKeyThread, "LicenseKeyThread" + device.uid);
							registerThread(refreshThread, "RefreshThread" + device.uid);
							refreshThread.setContinue();
							refreshThread.start();
							
						}
						getDevice().setRefresh(true);
						

						// Tries the stored password first. Status 0x162 closes the device and
						// becomes a ConnectException. Status 0x159 opens the password prompt loop.
						// Any other error is rethrown to the outer handler.
						if (bNeedLock) {
							do {
								try {
									ToolLib.log.debug("devEntry IP " + devEntry.ip
													+ ", uid " + devEntry.uid
													+ ", model "
													+ devEntry.modelName);
									device.forceLock(devEntry.password, 0);
									pwdPass = true;
									pwd = devEntry.password;

								} catch (Exception e) {
									ToolLib.log.debug("Lock controller ", e);
									e.printStackTrace();
									if (e instanceof AgentException
											&& ((AgentException) e).status == 0x162) {
										device.forceClose();
										throw new ConnectException();
									}
									if (e instanceof AgentException
											&& ((AgentException) e).status == 0x159) {
										// Repeats until the dialog is closed or a typed password
										// locks the device. After a rejected password, the dialog
										// is hidden and shown again.
										do {
											if (parent.getSplashWindow()
													.isVisible()) {
												parent.getSplashWindow()
														.setVisible(false);
											}
											getPasswordPanel(String
													.valueOf(device.uid),
													devEntry.modelName,
													devEntry.ip).setVisible(
													true);
											isPwdClosed = getPasswordPanel(
													String.valueOf(device.uid),
													devEntry.modelName,
													devEntry.ip).isClosed();

											if (isPwdClosed)
												break;
											getPasswordPanel(
													String.valueOf(device.uid),
													devEntry.modelName,
													devEntry.ip).toFront();
											getPasswordPanel(
													String.valueOf(device.uid),
													devEntry.modelName,
													devEntry.ip)
													.getJPasswordField()
													.setRequestFocusEnabled(
															true);
											try {
												device
														.forceLock(
																getPasswordPanel(
																		String
																				.valueOf(device.uid),
																		devEntry.modelName,
																		devEntry.ip).password,
																0);
												pwdPass = true;
												pwd = getPasswordPanel(
														String.valueOf(device.uid),
														devEntry.modelName,
														devEntry.ip).password;
												break;
											} catch (Exception ex) {

											}

											getPasswordPanel(
													String.valueOf(device.uid),
													devEntry.modelName,
													devEntry.ip).setVisible(
													false);
										} while (true);

										// Leaves the outer lock loop in every 0x159 case. If the
										// dialog was closed, pwdPass is still false, and the check
										// below throws into the failure handler.
										break;
									} else {
										throw e;
									}

								}
							} while (!pwdPass);
							if (!pwdPass)
								throw new Exception();
						}

						// Volume copy is probed only when the data-service probe succeeded. A
						// failure of either probe only turns that feature off.
						if (device.support361FW) {
							try {
										device.initObjInterfaceIdentifierCode();
										ToolLib.log.debug("Device " + device.uid
												+ ", has ESVA dummy key "
												+ (device.dummyKeyType == 0x01));
										supportDataService = true;
									} catch (Exception e) {
										e.printStackTrace();
										supportDataService = false;
									}

									if (supportDataService) {
										try {
											device.initVolCopySupport();
											supportVolCopy = true;
										} catch (Exception e) {
											e.printStackTrace();
											supportVolCopy = false;
										}
									}

									if (IFTParameter.getSets("supportVVLicense")
											.equals("true")) {
										if (device != null && device.isSupportNewLicenseType() &&initData) {
											ToolLib.log.debug("Refresh Device uid: "
													+ device.uid
													+ ",Get License Information");
											device.initAllLicenseInfo();
											snapshotLicenseStatus = device
													.getSnapshotInfo();
											vcvmLicenseStatus = device
													.getVolCopyInfo();
											virtualLicenseStatus = device
													.getVirtualVolumeInfo();
											remoteReplicationLicenseStatus = device
													.getRemoteReplicationInfo();
											thinProvisionLicenseStatus = device.miscGetThinProvisionInfo();
											storageTieringLicenseStatus = device.miscGetStorageTieringInfo();
											// needLicense is cleared by setRefresh, so start() is
											// reached at most on the first pass. A Thread cannot
											// be started twice.
											licenseKeyThread.setContinue();
											if (needLicense)
												licenseKeyThread.start();
										}
									}

								}

						device.setNotifyHandler(this);

						if (bNeedRegister)
							device.register();

						addEvtListener();

						// Each stage from 2 to 8 posts progress when initStep reaches its number,
						// and loads device data only when initData is set. A multi-host manager
						// (-1) skips these thresholds but still loads pages and channels.
						if (initStep >= 2) {

							// Integer division: 3 controllers give a step of 3, and more than 10
							// controllers give 0.
							parent.getSplashWindow()
									.setProgress(
											10 / parent.getControllerCnt(),
											devEntry.ip + " init Pages");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshPage"),
												10 / parent.getControllerCnt());
							}
							device.setRefresh(true);
							if (initData)
								device.initControllerPagesData(cfg_pages);
						}

						if (initStep == REFRESH_NOTHING_FOR_MULTI_HOST) {
							device.initControllerPagesData(cfg_pages);
						}

						if (initStep >= 3) {
							parent.getSplashWindow().setProgress(
									10 / parent.getControllerCnt(),
									devEntry.ip + " init Channels");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshChannel"),
												10 / parent.getControllerCnt());
							}

							if (initData) {
								device.initAllChannels();
								device.initPeripheralDevice();
							}
						}

						if (initStep == REFRESH_NOTHING_FOR_MULTI_HOST) {
							device.initAllChannels();
							device.initPeripheralDevice();
						}

						if (initStep >= 4) {
							parent.getSplashWindow().setProgress(
									10 / parent.getControllerCnt(),
									devEntry.ip + " init Disks");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshDisk"),
												10 / parent.getControllerCnt());
							}

							if (initData) {
								device.initAllDisks();
							}

						}

						if (initStep >= 5) {

							parent.getSplashWindow().setProgress(
									10 / parent.getControllerCnt(),
									devEntry.ip + " init LDs");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshLD"),
												10 / parent.getControllerCnt());
							}

							if (initData)
								device.initAllLogicalDrives();

							parent.getSplashWindow().setProgress(
									10 / parent.getControllerCnt(),
									devEntry.ip + " init Lvs");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshLV"),
												10 / parent.getControllerCnt());
							}
							if (initData)
								device.initAllLogicalVolumes();
						}

						if (initStep >= 6) {
							parent
									.getSplashWindow()
									.setProgress(
											10 / parent.getControllerCnt(),
											devEntry.ip + " init Snapshot");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshSnapshot"),
												10 / parent.getControllerCnt());
							}
							if (initData && supportDataService)
								device.initAllSASAndBASAndBAT();

							parent
									.getSplashWindow()
									.setProgress(
											10 / parent.getControllerCnt(),
											devEntry.ip + " init Volume Copy");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshVolCopy"),
												10 / parent.getControllerCnt());
							}
							if (initData && supportVolCopy)
								device.initAllSMSAndSMP();
						}

						if (initStep >= 7) {
							parent
									.getSplashWindow()
									.setProgress(
											10 / parent.getControllerCnt(),
											devEntry.ip
													+ " init Host Lun Mapping");
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshHostLunMapping"),
												10 / parent.getControllerCnt());
							}
							if (initData) {
								device.initAllHostLuns();
								device.initWWNs();
								device.getAllISCSIHostAttribute();
							}
						}
						
						// Errors in the media extent stage are logged and do not fail the pass.
						if (device.supportMediaExtentAccess && initStep >= 8) {
							if (bShowMessage) {
								parent
										.showProgressMessage(
												devEntry.ip
														+ " "
														+ IFTParameter
																.getProperty("message_refreshMEs"),
												10 / parent.getControllerCnt());
							}
							
							try{
								if (initData) {
									device.initAllMediaExtentId();
									device.initRemoteMediaExtents();
								}	
							}catch(Exception  ex){
								ToolLib.log.debug("initAllMediaExtentId", ex);
							}
							
						}
						
						

						// Publishes the manager under the key uid/agentIP. The tree selection
						// returns to the root only when the pass was not started by RefreshThread.
						if (!bShowMessage) {
							parent.deviceMgrList.put(device.uid + "/"
									+ device.getAgent().ip, this);
							if(refreshThreadInAct == false)
								parent
									.getJTree1()
									.setSelectionPath(
											new TreePath(
													parent
															.getInformationPane()
															.getRootNode()
															.getPath()));
						}
						initStatus = STATUS_INIT_OK;
					} catch (Exception e) {
						// Any failure marks the pass as failed and clears the device refresh flag,
						// and later branches refine the result. Status 0x384 becomes
						// STATUS_INIT_TIMEOUT and shows a dialog for 5000 ms. Some other errors
						// close the device.
						ToolLib.log.debug("Device " + devEntry.uid, e);
						initStatus = STATUS_INIT_FAIL;
						if(device!=null){
							device.setRefresh(false);
						}
						if((e instanceof AgentException) && ((AgentException)e).status == 0x384){
														initStatus = STATUS_INIT_TIMEOUT;
							parent
									.getJDialogMessage()
									.setMessageAndShow(
											IFTParameter
													.getProperty("dialog_Lab_InitFailure")
													.replaceAll(
															"#ID#",
															Long
																	.toHexString(
																			getDevice().uid)
																	.toUpperCase()),
											5000);

						}
						// && binds tighter than ||, so this branch runs for an AgentException with
						// any status other than 0x384, or for any ConnectException or
						// NoRouteToHostException.
						if ((e instanceof AgentException)
								&& ( (AgentException)e).status != 0x384
								|| e instanceof ConnectException
								|| e instanceof NoRouteToHostException) {
							e.printStackTrace();
							ToolLib.log.debug(e);
							if (device != null) {
								ToolLib.log.debug("Device " + device.uid + " close");
								close();
							}
							
							if (e instanceof AgentException && ((AgentException) e).status == 0x386) {
								e.printStackTrace();
								ToolLib.log.debug(e);
								if (device != null) {
									ToolLib.log.debug("Device " + device.uid + " close");
									close();
								}
								// When this is the only filtered manager, the splash is hidden and
								// a Yes answer closes the application.
								if (parent.filteredDeviceMgrList.size() == 1) {
									parent.getSplashWindow()
											.setVisible(false);
									if (0 == JOptionPane.showConfirmDialog(parent,
											IFTParameter
													.getProperty("message_CtlrDownWithID")
													.replaceAll(
															"#CTLR#",
															Integer
																	.toHexString(
																			devEntry.uid)
																	.toUpperCase()),
											IFTParameter
													.getProperty("message_title_warning"),
											JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE)) {
										parent.closeApp();
									}
								}
							}
							
						}

						if ((e instanceof AgentException) && ((AgentException)e).status == 0x159) {
							ToolLib.log.debug("password mismatch ", e);
							
							if (device != null) {
								ToolLib.log.debug("Device " + device.uid + " close");
								close();
							}
						}
						

						// Closing the password dialog without a successful lock closes the device.
						if (isPwdClosed && !pwdPass) {
							if (device != null) {
								ToolLib.log.debug("Device " + device.uid + " close");
								close();
							}
							
						}
						e.printStackTrace();

					} finally {
						// Runs on success and failure alike. It clears the refresh flag,
						// re-publishes the manager unless it was stopped, and resets
						// refreshThreadInAct. setPause makes the loop wait for the next
						// setRefresh(true).
						if(device != null){
							device.setRefresh(false);
							ToolLib.log.debug("Refresh complete " + device.uid);
							if (!bShowMessage && status != STATUS_STOP) {
								parent.deviceMgrList.put(device.uid + "/"
								+ device.getAgent().ip, this);
								if(refreshThreadInAct == false)
								parent
										.getJTree1()
										.setSelectionPath(
												new TreePath(
														parent
																.getInformationPane()
																.getRootNode()
																.getPath()));
								refreshThreadInAct = false;
							}
						}
					
						initData = false;
						setPause();
					}
				} else if (status == STATUS_PAUSE) {
					// wait releases this object's monitor, which run holds, until a notify on this
					// object.
					this.wait();
				}
			} while (status != STATUS_STOP);
		} catch (InterruptedException ee) {
			ee.printStackTrace();
		}

		ToolLib.log.debug("VSMDeviceMgr thread stop");

	}

	public void addEvtListener() {

		if (getDevice() != null)
			getDevice().addEvtListener(this);
	}

	public void removeEvtListener() {

		if (getDevice() != null)
			getDevice().removeEvtListener(this);
	}

	/**
	 * Names the thread and makes it a daemon so it does not keep the JVM alive. It must run before
	 * start(), because setDaemon throws IllegalThreadStateException on a started thread.
	 */
	public void registerThread(Thread t, String description) {
		t.setName(description);
		t.setDaemon(true);
		threadReg.put(new Integer(t.hashCode()), t);
	}

	public void unregisterThread(IftThread t) {
		if (t != null) {

			threadReg.remove(new Integer(t.hashCode()));
			t.setStop();
			t.interrupt();
			t = null;

		}

	}

	/**
	 * Stops every registered thread, including this manager's own run loop, and interrupts each
	 * one. NotifyHandleThread is a plain Thread, so it is stopped through its flag in
	 * stopNotifyThread. The registry is cleared afterwards.
	 */
	private void closeAllThreads() {
		Thread t;
		Iterator it;
		Integer curKey;
		try {
			synchronized (threadReg) {
				it = threadReg.keySet().iterator();
				while (it.hasNext()) {
					curKey = (Integer) it.next();
					t = (Thread) threadReg.get(curKey);
					if (t instanceof QueueHandlerThread) {
						((QueueHandlerThread) t).setStop();
					} else if(t instanceof NotifyHandleThread){
						stopNotifyThread();
					}else {
						((IftThread) t).setStop();
					}
					t.interrupt();
					t = null;
				}

			}
			threadReg.clear();
			System.gc();
			System.runFinalization();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports status 4 for the agent IP to the parent, stops all registered threads, and then
	 * detaches listeners and force-closes the device, ignoring failures. getDevice() must be
	 * non-null.
	 */
	void close() {

		parent.setStatus(4,
				getDevice().getAgent().ip);

		closeAllThreads();
		try {
			device.removeAllEvtListener();
		} catch (Exception ee) {

		}
		try {
			device.forceClose();
		} catch (Exception ee) {
		}

	}

	public boolean isPwdClosed() {
		return isPwdClosed;
	}

	public boolean isPwdPass() {
		return pwdPass;
	}

	/**
	 * Set by RefreshThread just before setRefresh(true), so that pass does not reset the tree
	 * selection; the finally block in run() resets it.
	 */
	boolean refreshThreadInAct = false;
	int fakeStatus0 = 2;
	int fakeStatus1 = 0;
	
	/**
	 * Row order is virtual volume, remote replication, snapshot, volume copy, thin provision and
	 * storage tiering. Rows stay null until licenses are fetched. With the setting off, only row 0
	 * is filled, as {fakeStatus0, fakeStatus1}. A multi-host manager returns the rows of the
	 * manager found by its uid, or six nulls if none is found.
	 */
	public int[][] getLicenseStatus(){
		int[][] license = new int[6][];
		if(!IFTParameter.getSets("supportVVLicense").equals("true")){
			license[0] = new int[2];
			license[0][0] = fakeStatus0;
			license[0][1] = fakeStatus1;
			return license;
		}
		if(this.isMultipleHost()){
			VSMDeviceMgr deviceMgr = ToolLib.getDeviceMgrByUid(parent, devEntry.uid);
			if(deviceMgr != null)
				license = deviceMgr.getLicenseStatus();	
		}else{
			license = new int [6][];
			license[0] = virtualLicenseStatus;
			license[1] = remoteReplicationLicenseStatus;	
			license[2] = snapshotLicenseStatus;
			license[3] = vcvmLicenseStatus;
			license[4] = thinProvisionLicenseStatus;
			license[5] = storageTieringLicenseStatus;
		}
		return license;
	}

	/**
	 * Queues the argument and wakes the notify thread if it is waiting.
	 */
	public void update(Observable o, Object arg) {
		synchronized (notifys) {
			notifys.add(arg);
			notifys.notifyAll();
		}

	}

	public NotifyHandleThread getNotifyThread() {
		return notifyThread;
	}

	/**
	 * Sets the stop flag and wakes the thread so it sees the flag without waiting out its 500 ms
	 * poll.
	 */
	public void stopNotifyThread(){
		notifyThread.stop = true;
		synchronized (notifys) {
			notifys.notifyAll();
		}
	}
	
	public String toString(){
		return "Device: "+ getDevice() + "Agent: " + getDevice().getAgent().ip + ", inband " + getDevice().getAgent().inband ;
	}

	/**
	 * Two managers are equal when their devices share a uid. Both devices must exist.
	 */
	public boolean equals(Object o){
		if (o instanceof VSMDeviceMgr ){
			if(((VSMDeviceMgr)o).getDevice().uid == getDevice().uid){
				return true;
			}else{
				return false;
			}
			
		}
		return false;
		
	}
	
	
	/**
	 * Code 59 shows the lost-lock message for 5000 ms. Code 902 removes every disconnected manager
	 * with the given uid from both lists, reports status 4 for each, and asks each time whether to
	 * exit. It then refreshes if any managers remain. Other codes are only logged.
	 */
	public void notifyCall(int code, int notiLength, int notiInfo2, int notiInfo3) {
		ToolLib.log.debug("get a notify: Code=" + code + ", Tyte=" + notiLength
				+ ", Uid=" + notiInfo2);
		switch (code) {
		case 59:
			parent
					.getJDialogMessage()
					.setMessageAndShow(
							IFTParameter.getProperty("message_LostControllerLock").replaceAll("#SUBSYSTEM_UID#", Long.toHexString(getDevice().uid).toUpperCase()), 5000);
			break;
		case 902:
			ArrayList deviceMgrList = new ArrayList(ToolLib
					.getDisconnectDeviceMgrListByUid(parent, notiInfo2));
			VSMDeviceMgr mgr;
			String key;
			for (int i = 0; i < deviceMgrList.size(); i++) {
				mgr = (VSMDeviceMgr) deviceMgrList.get(i);
				key = mgr.getDevice().uid + "/" + mgr.getDevice().getAgent().ip;
				ToolLib.log.debug("Controller down " + key);
				parent.deviceMgrList.remove(key);
				parent.filteredDeviceMgrList.remove(key);
				parent
						.setStatus(4, mgr.getDevice()
								.getAgent().ip);
				if (0 == JOptionPane
						.showConfirmDialog(
								parent,
								IFTParameter
										.getProperty("message_CtlrDownWithID")
										.replaceAll(
												"#CTLR#",
												Integer.toHexString(notiInfo2)
														.toUpperCase()),
								IFTParameter
										.getProperty("message_title_warning"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE)) {
					parent.closeApp();
				}
			}
			if (parent.deviceMgrList.size() > 0)
				parent.refreshActionPerformed(null);
			break;
		}
	}

	/**
	 * Forwards all eight values unchanged to the parent's queue thread.
	 */
	public void notifyCall(int code, int notiLength, int notiInfo2,
			int notiInfo3, int eventData0, long eventData1, int eventData2,
			int eventData3) {
		ToolLib.log.debug("VSMDevice notify call 0: " + code + " 1:" + notiLength + " 2:"
				+ notiInfo2 + " 3:" + Long.toHexString(notiInfo3) + " 4:"
				+ Long.toHexString(eventData0) + " 5:"
				+ Long.toHexString(eventData1) + " 6:" + eventData1 + " 7:"
				+ eventData3);

		parent.getQueueThread().setNotifyGot(code, notiLength, notiInfo2,
				notiInfo3, eventData0, eventData1, eventData2, eventData3);

	}

	/**
	 * Polls with a 500 ms wait, so the stop flag is checked at least twice a second even when no
	 * notify arrives. recvNotify runs outside the lock, so slow handling does not block update().
	 */
	class NotifyHandleThread extends Thread {
		boolean stop = false;

		public void run() {
			setName("NotifyHandleThread");
			Object obj = null;
			try {
				while (!stop) {
					obj = null;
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
				// Any exception, including an interrupt during the wait, ends the thread.
				ToolLib.log.debug("Notify thread ", e);

			}
			ToolLib.log.debug("ScheduleAgentPane NotifyHandleThread stop");

		}
	}

	/**
	 * Maps the notify object's class to a SchedulerLib type; unknown objects map to 0. Event
	 * requests also pass their index. The type goes in the second argument and the device uid in
	 * the third, with code 0.
	 */
	public void recvNotify(Object obj) {
		int ntype = 0;
		long eventData1 = 0;

		if (obj instanceof Data.IFT_CONNECT_BROKEN_REQUEST)
			ntype = SchedulerLib.IFT_CONNECT_BROKEN_REQUEST;
		else if (obj instanceof Data.IFT_NOTIFY_SCHEDULE_REQUEST)
			ntype = SchedulerLib.IFT_NOTIFY_SCHEDULE_REQUEST;
		else if (obj instanceof Data.IFT_NOTIFY_EVENT_REQUEST) {
			ntype = SchedulerLib.IFT_NOTIFY_EVENT_REQUEST;
			eventData1 = ((Data.IFT_NOTIFY_EVENT_REQUEST) obj).index;
		}
		parent.getQueueThread().setNotifyGot(0, ntype, getDevice().uid,
				eventData1, 0, 0, 0, 0);

	}

	/**
	 * Wakes each minute. For agents older than 4.0.7 it re-initializes the date format. It then
	 * counts down from 30: at 0 it starts a full refresh and restarts the count, so refreshes run
	 * about every 30 minutes, and between refreshes it repaints the snapshot table. Errors are
	 * logged and the loop continues until the thread is stopped.
	 */
	class RefreshThread extends IftThread {
		int time = 30;

		public void run() {
			do {
				try {
					while (true) {
						Thread.sleep(1000L * 60);
						if (getDevice().getAgent().checkVersion(4, 0, 7) < 0) {
							device.initDateFmt();
						}
						--time;
						if(time == 0){
							ToolLib.log.debug("Device uid: " + device.uid + ", Refresh all Information");
							refreshThreadInAct = true;
							setRefresh(true);
							time = 30;
							break;
						}else if(time > 0 && time < 30){
							parent.getSnapshotPane().getDefaultTableModelSnapshot().fireTableDataChanged();
						}else{
							break;
						}
					}

				} catch (Exception e1) {
					
					ToolLib.log.debug("License key query fail ", e1);
				
				}
			} while (status != STATUS_STOP);
		}
	}

	/**
	 * Fetches all license arrays and rebuilds the menus, then sleeps an hour. Failures are logged,
	 * and the loop repeats until the thread is stopped.
	 */
	class LicenseKeyThread extends IftThread {
		public void run() {
			while(true){
				try {
						ToolLib.log.debug("Device uid: " + device.uid
								+ ",Get License Information");
						device.initAllLicenseInfo();
						snapshotLicenseStatus = device.getSnapshotInfo();
						vcvmLicenseStatus = device.getVolCopyInfo();
						virtualLicenseStatus = device.getVirtualVolumeInfo();
						remoteReplicationLicenseStatus = device.getRemoteReplicationInfo();
						thinProvisionLicenseStatus = device.miscGetThinProvisionInfo();
						storageTieringLicenseStatus = device.miscGetStorageTieringInfo();		
						parent.initMenuItemsAndButtons();
						Thread.sleep(1000L * 60 * 60);
				} catch (Exception e) {
					ToolLib.log.debug("License key query fail ", e);					
				} 

				if (status == STATUS_STOP) {
					break;
				}
			}
		}
	}

	/**
	 * Pings the agent every 60 seconds. A failed ping is only logged, and an interrupt during the
	 * sleep ends the thread.
	 */
	class AgentAliveThread extends IftThread {
		public void run() {
			try {
				while (true) {
					Thread.sleep(1000L * 60);
					try {
						ToolLib.log.debug("Device " +  getDevice().uid + ",Alive CMD");
						device.getAgent().alive();
					} catch (Exception e) {
						e.printStackTrace();
						ToolLib.log.debug("Device:" + devEntry.uid + "("
								+ (Long.toHexString(devEntry.uid).toUpperCase()) + ") Alive CMD Error");
					}

					if (status == STATUS_STOP) {
						break;
					}
				}
			} catch (InterruptedException e) {
			}

		}
	}

	/**
	 * A null tierVec removes the SAS. Otherwise the stored vector becomes the union of the old and
	 * new tiers within 0 to 3: old tiers first, then new ones, each group in ascending order. For
	 * example, old [2] and new [0, 2] give [2, 0]. contains() compares boxed Integers, so tiers
	 * must be Integer objects. The pool and configuration views are refreshed afterwards.
	 */
	public void setSASToBeMigrated(long sasUid, Vector tierVec){
		ToolLib.log.debug("setSASToBeMigrated, SASUid " + Long.toHexString(sasUid).toUpperCase() + ", tierVec " + tierVec );
		if(tierVec == null) {
			migrationMap.remove(sasUid);
		}
		else {
			Vector mTierVec = new Vector();
			if(migrationMap.containsKey(sasUid)) {
				Vector oldTierVec = (Vector) migrationMap.get(sasUid);
				for(int i = 0; i < 4; ++i) {
					if(oldTierVec.contains(i) && !mTierVec.contains(i))
						mTierVec.add(i);
				}
			}
			for(int i = 0; i < 4; ++i) {
				if(tierVec.contains(i) && !mTierVec.contains(i))
					mTierVec.add(i);
			}
			migrationMap.put(sasUid, mTierVec);
		}

		parent.getDefaultTableModelPool().fireTableDataChanged();
		parent.getInformationPane().initElement();
		parent.getConfigPoolPane().initElement();
	}

	/**
	 * Returns null when no migration is recorded for the SAS.
	 */
	public Vector getTierToBeMigratedBySAS(long sasUid){
		return (Vector) migrationMap.get(sasUid);
	}

	/**
	 * Keys are autoboxed Long SAS uids; values are vectors of Integer tier numbers.
	 */
	private HashMap migrationMap = new HashMap(); //<Long, Vector>
}
