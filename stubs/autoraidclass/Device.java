// Stand-in for the RAID controller library's autoraidclass.Device: one RAID controller (subsystem). It owns the Agent
// and the DataManager; the controller's state is kept in memory, loaded once from the stand-in data file
// (standin-controllers.txt) and changed by the commands. No network. Data-service objects: see DataServiceStore.
package autoraidclass;

import java.util.*;
import autoraidclass.*;
import autoraidclass.data.*;
import autoraidclass.dataService.*;
import autoraidclass.SAFTE.*;
import autoraidclass.snapshot.*;
import autoraidclass.event.*;
import autoraidclass.concurrent.CopyOnWriteArrayList;

public class Device {
	public Device(javax.swing.JFrame jFrame1, String ip, int port, int uid, int deviceID, byte p5, boolean useSSL, boolean p7, boolean getNotify, boolean p9, String password) {
		this.uid = uid;
		this.deviceID = deviceID;
		agent = new Agent(ip, port, p5, useSSL, null, false, false, false, password);
		synchronized (agent.connected) {
			agent.connected.add(this);
		}
		List<StandInData.Record> c = StandInData.controller(ip);
		head = c.isEmpty() ? new StandInData.Record("controller") : c.get(0);
		dataManager = new DataManager();
		SAFTEDevices = new HashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>>();
		DATE_FMT = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		support361FW = true;
		support383Q1FW = head.getBool("fw383", true);
		supportSnapshot = true;
		isSupportNewFilter = true;
		supportMediaExtentAccess = head.getBool("mediaExtentAccess", false);
		dummyKeyType = 0;
		DSAttrGenNum = 1;
	}
	public static final long BASETIME = 1L;
	public static long[][] maxSectionCount = DataServiceStore.MAX_POOL_SIZES;
	public DataManager dataManager;
	public java.text.SimpleDateFormat DATE_FMT;
	public int deviceID;
	public int DSAttrGenNum;
	public int dummyKeyType;
	public boolean isSupportNewFilter;
	public HashMap<SAFTEUnit,CopyOnWriteArrayList<SAFTEDevice>> SAFTEDevices;
	public boolean support361FW;
	public boolean support383Q1FW;
	public boolean supportMediaExtentAccess;
	public boolean supportSnapshot;
	public int uid;

	// ---- stand-in state (controller side): records of the data file, copied once into the DataManager lists ----
	private final Agent agent;
	/** The controller's line of the data file (model, firmware, serial, password, limits). */
	final StandInData.Record head;
	private final ArrayList<Observer> listeners = new ArrayList<Observer>();
	private volatile NotifyHandler handler;
	private volatile boolean refresh = true;
	private volatile boolean locked;
	private volatile boolean registered;
	private volatile boolean irCmdInProgress;
	private volatile int delPercent = 100;
	private int filterIndex;
	private final HashSet<String> loaded = new HashSet<String>();

	/** True the first time a kind is loaded: later loads keep the in-memory state. */
	private boolean firstLoad(String kind) {
		synchronized (loaded) {
			return loaded.add(kind);
		}
	}

	/** Copies of this controller's records of one kind (the file's records stay as read). */
	private List<StandInData.Record> records(String kind) {
		ArrayList<StandInData.Record> res = new ArrayList<StandInData.Record>();
		for (StandInData.Record r : StandInData.records(agent.ip, kind)) {
			StandInData.Record c = new StandInData.Record(kind);
			c.values.putAll(r.values);
			res.add(c);
		}
		return res;
	}

	private static StandInData.Record record(String kind, Object... keyValues) {
		StandInData.Record r = new StandInData.Record(kind);
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			r.values.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		return r;
	}

	private static void setValue(StandInData.Record r, String key, Object value) {
		synchronized (r) {
			r.values.put(key, String.valueOf(value));
		}
	}

	private static StandInData.Record diskRecord(Disk d) {
		return d.r;
	}

	private static StandInData.Record ldRecord(LogicalDrive ld) {
		return ld.r;
	}

	private static StandInData.Record hostRecord(Object o) {
		return o instanceof wwnObject ? ((wwnObject) o).r : ((IscsiIQN) o).r;
	}

	private StandInData.Record page(int no) {
		for (StandInData.Record r : StandInData.records(agent.ip, "page"))
			if (r.getInt("no", -1) == no)
				return r;
		return record("page", "no", no);
	}

	private static int[] noLicence() {
		return new int[] { 0, 65535 };
	}

	/** Compares dotted versions part by part (leading number, then the rest as text). */
	static int compareVersion(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
			int d = Long.compare(lead(x), lead(y));
			if (d == 0)
				d = x.replaceAll("^\\d+", "").compareTo(y.replaceAll("^\\d+", ""));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static long lead(String s) {
		String n = s.replaceAll("^(\\d*).*$", "$1");
		return n.isEmpty() ? 0 : Long.parseLong(n);
	}

	/** A logical drive id not in use (ids 0 and 1 have meanings for drives). */
	private int newLdId() {
		int id = head.getInt("ldIdBase", 0x2E000000);
		while (getLDObject(id) != null || id == 0 || id == 1)
			id++;
		return id;
	}

	/** Adds a LUN filter after checking the channel, target ID and that the host does not already see that LUN. */
	private void addFilter(int channel, int scsiID, int lun, int actualLun, int filterType, int accessMode, long batUid,
			String mask, String hostID, String name, int priority) {
		Channel c = getChannelObject(channel);
		if (c == null || !c.isHost())
			throw new IllegalArgumentException("no host channel " + channel);
		if (!c.pscsiid.containsKey(scsiID) && !c.sscsiid.containsKey(scsiID))
			throw new IllegalArgumentException("no target ID " + scsiID + " on channel " + channel);
		String host = hostID == null || hostID.isEmpty() ? "0000000000000000" : hostID.toUpperCase();
		synchronized (dataManager) {
			if (!isMapAvailable(channel, scsiID, lun, actualLun, host))
				throw new IllegalStateException("LUN already mapped: CH" + channel + " ID" + scsiID + " LUN" + lun);
			dataManager.getEIObjects(DataManager.LUN_FILTER).add(new filterObject(this, record("filter", "ch", channel, "id",
					scsiID, "lun", lun, "actual", actualLun, "host", host, "mask", mask == null ? "" : mask, "name",
					name == null ? "" : name, "bat", batUid, "type", filterType, "access", accessMode, "priority", priority,
					"index", ++filterIndex)));
		}
		agent.logEvent("Host LUN", "LUN mapped: CH" + channel + " ID" + scsiID + " LUN" + lun);
		notifyLun();
	}

	/** filterObject.delMe(): removes the LUN filter. */
	public void removeFilter(filterObject f) {
		synchronized (dataManager) {
			dataManager.getEIObjects(DataManager.LUN_FILTER).remove(f);
		}
		agent.logEvent("Host LUN", "LUN unmapped: CH" + f.getChannelNum() + " ID" + f.getScsiID() + " LUN" + f.getLunNum());
		notifyLun();
	}

	/** wwnObject/IscsiIQN.delMe(): removes the host entry from its list (WWN or 30). */
	public void removeHostEntry(int code, Object entry) {
		synchronized (dataManager) {
			dataManager.getEIObjects(code).remove(entry);
		}
		hostEntriesChanged();
	}

	/** A host entry (WWN, IQN, groups) changed. */
	public void hostEntriesChanged() {
		notifyLun();
	}

	/**
	 * Raises "volume/LUN data changed" (code 114, kind 4, the device uid in args[2]) to the handler, as the panes
	 * expect after a map change; during a refresh it is held in the agent's notification buffer until the end.
	 */
	void notifyLun() {
		notify(4, 0, 0, 0);
	}

	/**
	 * Raises "object changed" (code 114, kind 10: operation 18 created, 20 changed, 34 deleted; object type 1 pool,
	 * 18 volume or image, 34 pair; the object's uid), held during a refresh as notifyLun is.
	 */
	public void notifyObject(int op, int type, long objUid) {
		notify(10, op, type, objUid);
	}

	private void notify(int kind, int op, int type, long objUid) {
		long[] n = { 114, kind, uid, op, type, objUid, 0, 0 };
		NotifyHandler h = handler;
		if (refresh || h == null) {
			if (h != null)
				agent.getIO().getNotifyObj().addToNotifyBuf(n);
			return;
		}
		h.notifyCall(114, kind, uid, op, type, objUid, 0, 0);
	}
	public void addEvtListener(Observer p0) {
		synchronized (listeners) {
			if (!listeners.contains(p0))
				listeners.add(p0);
		}
	}
	public void addSnapshotLunFilter(int iChlNum, int iTgtNum, int iLunNum, int isAccessibleFromCU, int accessMode, long bATUid, String IDMask, String cuNumStr, String nodeNameStr, int priority) {
		addFilter(iChlNum, iTgtNum, iLunNum, -1, isAccessibleFromCU, accessMode, bATUid, IDMask, cuNumStr, nodeNameStr, priority);
	}
	public void addSnapshotLunFilter_mask(int channel, int scsiID, int lun, int filterType, int accessMode, long BATUid, String IDMask, String hostID, String strName, int priority) {
		addFilter(channel, scsiID, lun, -1, filterType, accessMode, BATUid, IDMask, hostID, strName, priority);
	}
	public void addSnapshotLunFilter_maskNew(int channel, int scsiID, int lun, int actualLun, int filterType, int accessMode, long BATUid, String IDMask, String hostID, String strName, int priority) {
		addFilter(channel, scsiID, lun, actualLun, filterType, accessMode, BATUid, IDMask, hostID, strName, priority);
	}
	public void addSnapshotLunFilterNew(int iChlNum, int iTgtNum, int iLunNum, int actMappedLun, int isAccessibleFromCU, int accessMode, long bATUid, String IDMask, String cuNumStr, String nodeNameStr, int priority) {
		addFilter(iChlNum, iTgtNum, iLunNum, actMappedLun, isAccessibleFromCU, accessMode, bATUid, IDMask, cuNumStr, nodeNameStr, priority);
	}
	/** Makes the drive a spare: mode 3 an enclosure spare, 2 a global spare, otherwise a local spare of logical drive p1. */
	public void addSpareDisk(int p0, int p1, Disk p2) {
		if (p0 == 3)
			p2.setEnclosureSpare();
		else if (p0 == 2) {
			p2.setSpareDrive(0, 0);
			setValue(diskRecord(p2), "status", 9);
		} else
			p2.setLocalSpareDrive(p1);
		agent.logEvent("Drive", "Spare drive added: CH" + p2.getPhysicalChannelNumber() + " ID" + p2.getScsiID());
	}
	public void addWwn(String hostId, String wwnName) {
		synchronized (dataManager) {
			for (Object o : dataManager.getEIObjects(DataManager.WWN))
				if (((wwnObject) o).getHostId().equalsIgnoreCase(hostId)) {
					setValue(hostRecord(o), "name", wwnName);
					hostEntriesChanged();
					return;
				}
			dataManager.getEIObjects(DataManager.WWN).add(new wwnObject(this, record("wwn", "host", hostId.toUpperCase(), "name", wwnName)));
		}
		hostEntriesChanged();
	}
	/** Nothing is left to clear: answers true (done). */
	public boolean clearInvalidPowerSavingScheduledTask() {
		return true;
	}
	public BAS createAndGetBAS(long sASUid, int batUidLow, int batUidHigh, int itemNum, int maxBATPerBAS) {
		return DataServiceCommands.createContainer(this, sASUid, ((long) batUidHigh << 32) | (batUidLow & 0xFFFFFFFFL), maxBATPerBAS, false);
	}
	public BAS createAndGetBASForAsync(long affLogicalMediaId, int p1, int maxBATPerBAS, boolean p3, boolean p4) {
		BAT v = getBATObject(affLogicalMediaId);
		return v == null ? null : DataServiceCommands.createContainer(this, v.getSASUid(), affLogicalMediaId, maxBATPerBAS, true);
	}
	public BAS createAndGetBASForAsync(SMS srcSMS, int p1, int maxBATPerBAS, boolean p3, boolean p4) {
		return createAndGetBASForAsync((long) srcSMS.getAffLogicalMediaId(), p1, maxBATPerBAS, p3, p4);
	}
	public BAS createAndGetBASForAsyncTakeSI(SMS targetSMS, int p1, int maxBATPerBAS, boolean p3) {
		return DataServiceCommands.snapshotContainer(this, targetSMS.getAffLogicalMediaId(), maxBATPerBAS);
	}
	public BAS createAndGetBASForAsyncTakeSI(long sASUid, long sMSUid, long bATUid, int p3, int maxBATPerBAS, boolean p5) {
		return DataServiceCommands.snapshotContainer(this, bATUid, maxBATPerBAS);
	}
	public BAT createAndGetBAT(long bASUid, int p1) {
		return DataServiceStore.raise(this, 18, DataServiceCommands.createBAT(this, bASUid, 0, ""));
	}
	public BAT createAndGetBAT(long bASUid, int p1, long p2) {
		return DataServiceStore.raise(this, 18, DataServiceCommands.createBAT(this, bASUid, p2, ""));
	}
	public BAT createAndGetBAT(long bASUid, int p1, long vVContainerReqSize, String text) {
		return DataServiceStore.raise(this, 18, DataServiceCommands.createBAT(this, bASUid, vVContainerReqSize, text));
	}
	public BAT createAndGetBATForAsync(long affLogicalMediaId, BAS targetBAS_Async, boolean p2) {
		return DataServiceCommands.createAsyncBAT(this, affLogicalMediaId, targetBAS_Async);
	}
	public BAT createAndGetBATForAsync(SMS srcSMS, BAS srcBAS_Async, boolean p2) {
		return DataServiceCommands.createAsyncBAT(this, srcSMS.getAffLogicalMediaId(), srcBAS_Async);
	}
	/** Makes a logical drive of the given free drives; spareCnt of them (the last ones) become its local spares. */
	public LogicalDrive createAndGetLogicalDrive347(int raidLevel, int raidTag, int stripeSize, int stripeIdx, boolean p4, boolean p5, boolean p6, boolean p7, int p8, int controllerAssign, long p10, ArrayList<Disk> disks, int spareCnt, int p13, int p14) {
		if (disks == null || disks.size() - spareCnt < LogicalDrive.getMinMemberCntByRaidLv(raidLevel))
			throw new IllegalArgumentException("too few drives for RAID " + raidLevel);
		for (Disk d : disks)
			if (!d.canCreateLd())
				throw new IllegalArgumentException("drive not free: " + d);
		LogicalDrive ld;
		synchronized (dataManager) {
			int id = newLdId();
			ArrayList<Disk> members = new ArrayList<Disk>(disks.subList(0, disks.size() - spareCnt));
			long size = LogicalDrive.getLdMaxSizeByMemberDisks(raidLevel, members, 0);
			for (Disk d : members) {
				setValue(diskRecord(d), "ld", id);
				setValue(diskRecord(d), "status", 1);
			}
			for (Disk d : disks.subList(disks.size() - spareCnt, disks.size()))
				d.setLocalSpareDrive(id);
			ld = new LogicalDrive347(this, record("ld", "id", "0x" + Integer.toHexString(id), "raid", raidLevel, "size", size,
					"assign", controllerAssign, "state", "good"));
			dataManager.getEIObjects(12).add(ld);
		}
		agent.logEvent("Logical Drive", "Logical drive " + ld.getIdString() + " created");
		return ld;
	}
	public SAS createAndGetSAS(int p0, int logicalDriveID, int p2, int p3, int p4, int size) {
		return DataServiceStore.raise(this, 18, DataServiceCommands.createPoolOnLd(this, logicalDriveID, p2, size, ""));
	}
	public SAS createAndGetSAS(long lsvUid, long p1, long logicalDriveID, long retrySeconds, long maxPhysCapacity, long mediaExtentID, int p6, long p7, String scName) {
		// a container pool on a pair container volume names its pool and container; a pool names an LD and a size
		if (retrySeconds != 0)
			return DataServiceCommands.createPoolOnVolume(this, logicalDriveID, retrySeconds, mediaExtentID, scName);
		return DataServiceStore.raise(this, 18, DataServiceCommands.createPoolOnLd(this, (int) logicalDriveID, 0, mediaExtentID, scName, p7));
	}
	public SMP createAndGetSMP(long sMSUid, long p1, String name) {
		return DataServiceStore.raise(this, 18, DataServiceCommands.createPair(this, sMSUid, p1, name));
	}
	public SMP createAndGetSMPForAsync(long sMSUid, long p1, String[] p2, String name) {
		return DataServiceStore.raise(this, 18, DataServiceCommands.createAsyncPair(this, sMSUid, p1, p2, name));
	}
	public SMS createAndGetSMS(long sASUid, long bATUid, int p2, int p3, int p4) {
		return DataServiceCommands.createSide(this, sASUid, bATUid, (int) bATUid, -1, false);
	}
	public SMS createAndGetSMS(long srcSC_UID, int srcLDId, int srcLvId, int p3, int p4, int p5) {
		return DataServiceCommands.createSide(this, srcSC_UID, srcLDId, srcLDId, srcLvId, false);
	}
	public SMS createAndGetSMSfromRemoteMe(long sASUid, long targetIDInPool, int p2, int p3, int p4) {
		return DataServiceCommands.createSide(this, sASUid, targetIDInPool, (int) targetIDInPool, -1, true);
	}
	public SMS createAndGetSMSfromRemoteMe(long sASUid, int logicalVolumeID, int partIdx, int p3, int p4, int p5) {
		return DataServiceCommands.createSide(this, sASUid, logicalVolumeID, logicalVolumeID, partIdx, true);
	}
	/** Attribute codes of an iSCSI host entry (the callers' map keys) and the record keys they are kept under. */
	private static final Map<String, String> IQN_KEYS = new HashMap<String, String>();
	static {
		String[] k = { "2", "iqn", "3", "ip", "4", "mask", "5", "name", "17", "target", "18", "tpass", "19", "user", "20", "upass" };
		for (int i = 0; i < k.length; i += 2)
			IQN_KEYS.put(k[i], k[i + 1]);
	}
	/** Adds (id 0 or not known) or edits the iSCSI initiator entry; map: attribute code (1 id, 2 IQN, 3 IP, 4 mask, 5 alias, 17/18 target name/password, 19/20 user name/password) to value. */
	public void createOrEditISCSIHostAttribute(int id, LinkedHashMap map) {
		synchronized (dataManager) {
			IscsiIQN found = null;
			for (Object o : dataManager.getEIObjects(30))
				if (((IscsiIQN) o).getId() == id)
					found = (IscsiIQN) o;
			StandInData.Record r;
			if (found == null) {
				int next = 1;
				for (Object o : dataManager.getEIObjects(30))
					next = Math.max(next, ((IscsiIQN) o).getId() + 1);
				r = record("iqn", "id", id > 0 ? id : next);
				dataManager.getEIObjects(30).add(new IscsiIQN(this, r));
			} else
				r = hostRecord(found);
			for (Object e : map.entrySet()) {
				Map.Entry en = (Map.Entry) e;
				String k = IQN_KEYS.get(String.valueOf(en.getKey()));
				if (k != null)
					setValue(r, k, en.getValue() == null ? "" : en.getValue());
			}
		}
		hostEntriesChanged();
	}
	public void delAllBasBatForAsyncByMediaId(int affLogicalMediaId) {
		DataServiceCommands.deleteAsyncObjects(this, affLogicalMediaId);
	}
	/** Deletes a logical drive that nothing uses; its drives become free. */
	public void deleteLogicalDrive(LogicalDrive ld) {
		if (!ld.canDoOp("delete"))
			throw new IllegalStateException("logical drive " + ld.getIdString() + " is in use");
		synchronized (dataManager) {
			for (Object o : dataManager.getEIObjects(11)) {
				Disk d = (Disk) o;
				if (d.getLogicalDriveID() == ld.getId() && (d.getDriveStatus() == 1 || d.getDriveStatus() == 3)) {
					setValue(diskRecord(d), "ld", 0);
					setValue(diskRecord(d), "status", 2);
				}
			}
			setValue(ldRecord(ld), "deleted", true);
			dataManager.getEIObjects(12).remove(ld);
		}
		agent.logEvent("Logical Drive", "Logical drive " + ld.getIdString() + " deleted");
	}
	public void deleteMultipleObjects(long sASUid, long bASUid, int p2, ArrayList vvUids, ArrayList pvUids, boolean userChoice) {
		try {
			DataServiceCommands.deleteImages(this, pvUids);
		} catch (EIException e) {
			setDelMultiplePercentComplete(100);
		}
	}
	public void forceClose() {
		locked = false;
		agent.close();
	}
	/** Takes the controller's lock: refused (status 0x159) unless the password is the controller's; 0x162 when no controller answers. */
	public void forceLock(String password, int p1) throws AgentException {
		if (!agent.reachable())
			throw new AgentException(0, 0x162, "no controller at " + agent.ip);
		String pw = head.get("password", "");
		if (!pw.equals(password == null ? "" : password))
			throw new AgentException(0, 0x159, "wrong password");
		agent.password = pw;
		locked = true;
	}
	public ArrayList getActVirtualSnapshotsByVVUid(long bATUid) {
		return DataServiceCommands.actSnapshots(this, bATUid);
	}
	public Agent getAgent() {
		return agent;
	}
	/** Loads the iSCSI initiator entries (list 30) once. */
	public void getAllISCSIHostAttribute() throws AgentException, EIException {
		if (firstLoad("iqn"))
			for (StandInData.Record r : records("iqn"))
				dataManager.getEIObjects(30).add(new IscsiIQN(this, r));
	}
	/** The lowest host LUN free on the channel/ID for that host (-1 if none). */
	public int getAvailableHLunNum(int chl, int j, int phychl, int p3, String p4) {
		ArrayList l = getAvailableHLunNumVec(chl, j, phychl, p3, p4);
		return l.isEmpty() ? -1 : ((Integer) l.get(0)).intValue();
	}
	/** The host LUNs not yet presented on the channel/ID to that host (any host when the id is all zeros). */
	public ArrayList getAvailableHLunNumVec(int pysChannel, int scsiID, int actualLun, int p3, String hostID) {
		ArrayList res = new ArrayList();
		Channel c = getChannelObject(pysChannel);
		int max = c == null ? 32 : c.getMaxSupportLun();
		boolean any = hostID == null || hostID.replace("0", "").isEmpty();
		HashSet<Integer> used = new HashSet<Integer>();
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER))) {
			filterObject f = (filterObject) o;
			if (f.getChannelNum() != pysChannel || f.getScsiID() != scsiID || f.getActualLun().isEmpty())
				continue;
			if (any || f.isWildCard() || f.getHostId().equalsIgnoreCase(hostID))
				used.add(Integer.valueOf(f.getActualLun()));
		}
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.HOST_LUN_MAP)))
			if (((lunObject) o).getChannelNum() == pysChannel && ((lunObject) o).getScsiID() == scsiID)
				used.add(((lunObject) o).getLunNum());
		for (int i = 0; i < max; i++)
			if (!used.contains(i))
				res.add(Integer.valueOf(i));
		return res;
	}
	public ArrayList getBackupSchedule(BAS basForSI) {
		return DataServiceCommands.getBackupSchedule(basForSI);
	}
	public BAS getBASForAsyncByBATUid(long mediaId) {
		return DataServiceCommands.asyncContainer(this, mediaId);
	}
	public BAS getBASForSnapshotByVVUid(long affLogicalMediaId) {
		BAT v = getBATObject(affLogicalMediaId);
		return v == null || v.getBelongBASForVirtualSnapshot().isEmpty() ? null : v.getBelongBASForVirtualSnapshot().get(0);
	}
	public BAS getBASObject(long BASUid) {
		return DataServiceStore.bas(this, BASUid);
	}
	public BAS getBASObjectForVirtualVolume(Long p0) {
		return p0 == null ? null : DataServiceCommands.volumeContainer(this, p0);
	}
	public long getBATMaxSize(long bASUid, long bATUid) {
		return DataServiceCommands.getBATMaxSize(this, bASUid, (int) bATUid);
	}
	public BAT getBATObject(long affLogicalMediaId) {
		return DataServiceStore.bat(this, affLogicalMediaId);
	}
	public BAT getBATObject(int affLogicalMediaId) {
		return DataServiceStore.bat(this, affLogicalMediaId);
	}
	public Channel getChannelObject(int channelNo) {
		for (Object o : new ArrayList(dataManager.getEIObjects(10)))
			if (((Channel) o).getPhysicalChannelNumber() == channelNo)
				return (Channel) o;
		return null;
	}
	public Channel getChannelObject(int channelNum, int p1) {
		for (Object o : new ArrayList(dataManager.getEIObjects(10)))
			if (((Channel) o).getLogicalChannelNumber() == channelNum)
				return (Channel) o;
		return getChannelObject(channelNum);
	}
	/** Whether the channels include fibre, SAS, iSCSI and SCSI host channels (in that order). */
	public ArrayList<Boolean> getChlPrority(ArrayList chlList) {
		boolean[] has = new boolean[4];
		for (Object o : chlList) {
			Channel c = o instanceof Channel ? (Channel) o : getChannelObject(((Number) o).intValue());
			if (c == null)
				continue;
			has[0] |= c.isFibreHost();
			has[1] |= c.isSASHost();
			has[2] |= c.isNetHost();
			has[3] |= c.isSCSIHost();
		}
		ArrayList<Boolean> res = new ArrayList<Boolean>();
		for (boolean b : has)
			res.add(b);
		return res;
	}
	public String getControllerName() {
		return head.get("name", "");
	}
	/** 0: this controller is the primary in slot A. */
	public int getControllerSlot() {
		return head.getInt("slot", 0);
	}
	/** The initiator names seen on the iSCSI host ports ("initiator" records). */
	public Vector getCurrentDiscoveryList() {
		Vector res = new Vector();
		for (StandInData.Record r : records("initiator"))
			res.add(r.get("iqn", ""));
		return res;
	}
	/** No licence: {0 (not licensed), 65535 (no limit set)}. */
	public int[] getDataServiceStatusByLicenseType(String p0) {
		return noLicence();
	}
	public int getDelMultiplePercentComplete() {
		return delPercent;
	}
	public SMP getDestSMPObject(long smpUid) {
		return DataServiceStore.smp(this, smpUid);
	}
	/** Fills in the drive that sits in the slot. */
	public void getDriveBySlotInfo(Slot slot) {
		slot.disk = null;
		slot.scsiID = -1;
		for (Object o : new ArrayList(dataManager.getEIObjects(11))) {
			Disk d = (Disk) o;
			if (d.getPhysicalChannelNumber() == slot.channelNum && d.getSlotNumber() == slot.slotNumber) {
				slot.disk = d;
				slot.scsiID = d.getScsiID();
			}
		}
	}
	public ArrayList<Disk> getDrivesBySafteUnit(SAFTEUnit unit) {
		ArrayList<Disk> res = new ArrayList<Disk>();
		if (unit != null)
			for (Object o : new ArrayList(dataManager.getEIObjects(11)))
				if (((Disk) o).getEnclosureID() == unit.enclosureID && !((Disk) o).isSESDevice())
					res.add((Disk) o);
		return res;
	}
	public ArrayList<Disk> getDrivesForCreateLdBySafteUnit(SAFTEUnit safteUnit) {
		ArrayList<Disk> res = new ArrayList<Disk>();
		for (Disk d : getDrivesBySafteUnit(safteUnit))
			if (d.canCreateLd())
				res.add(d);
		return res;
	}
	public ArrayList getEncloseSpareDrivesBySafteUnit(SAFTEUnit saftUnit) {
		ArrayList res = new ArrayList();
		for (Disk d : getDrivesBySafteUnit(saftUnit))
			if (d.getSparePoolId() == 1)
				res.add(d);
		return res;
	}
	public String getFWVersion() throws AgentException, EIException {
		return head.get("fw", "3.86A.10");
	}
	/** The host channels, by physical channel number. */
	public Channel[] getHostChannel() {
		ArrayList<Channel> res = new ArrayList<Channel>();
		for (Object o : new ArrayList(dataManager.getEIObjects(10)))
			if (((Channel) o).isHost())
				res.add((Channel) o);
		return res.toArray(new Channel[res.size()]);
	}
	/** The IPv4 addresses of the iSCSI host ports, 4 bytes each (null without iSCSI ports). */
	public Object getHostChlIpAddress() {
		ArrayList<byte[]> res = new ArrayList<byte[]>();
		for (Channel c : getHostChannel())
			if (c.isNetHost()) {
				byte[] e = c.getIPEntry(new ArrayList());
				if (e != null)
					res.add(Arrays.copyOf(e, 4));
			}
		return res.isEmpty() ? null : res.toArray(new byte[res.size()][]);
	}
	/** The host identifiers (WWPNs) seen on the channel: {index, controller slot A/B, identifier}. */
	public String[][] getHostIdentifier(int logicalChannelNumber, int p1) {
		Channel c = getChannelObject(logicalChannelNumber, 0);
		if (c == null)
			return new String[0][];
		String[][] res = new String[c.getHostWwpnCount()][];
		for (int j = 0; j < res.length; j++)
			res[j] = new String[] { String.valueOf(j), c.isHostIdentifierSlotA(j) ? "A" : "B", c.getHostWwpn(j) };
		return res;
	}
	public boolean getIRCmdInProgress() {
		return irCmdInProgress;
	}
	/** The uid of the controller a logical drive is assigned to through media-extent access (0: none). */
	public int getLDAssignedCtlrUid(int logicalDriveID, int assignedCtlrUID_local) {
		LogicalDrive ld = getLDObject(logicalDriveID);
		return ld == null ? 0 : ldRecord(ld).getInt("assignedTo", 0);
	}
	public LogicalDrive getLDObject(int ldLvId) {
		for (Object o : new ArrayList(dataManager.getEIObjects(12)))
			if (((LogicalDrive) o).getId() == ldLvId)
				return (LogicalDrive) o;
		return null;
	}
	public LogicalDrive getLogicalDriveBySlotInfo(Slot slot) {
		getDriveBySlotInfo(slot);
		return slot.disk == null ? null : getLDObject(slot.disk.getLogicalDriveID());
	}
	public ArrayList<LogicalDrive> getLogicalDrivesBySafteUnit(SAFTEUnit unit) {
		ArrayList<LogicalDrive> res = new ArrayList<LogicalDrive>();
		for (Object o : new ArrayList(dataManager.getEIObjects(12))) {
			LogicalDrive ld = (LogicalDrive) o;
			ArrayList<Disk> disks = ld.getDiskList();
			if (!disks.isEmpty() && unit != null && disks.get(0).getEnclosureID() == unit.enclosureID)
				res.add(ld);
		}
		return res;
	}
	/** Stripe sizes (KB) a RAID level allows, indexed by level - 2 as the callers read them; default 128 KB. */
	public ValidValueList[] getLogicalDriveStripeValueList() {
		ValidValueList[] res = new ValidValueList[10];
		for (int i = 0; i < res.length; i++)
			res[i] = new ValidValueList(new int[] { 16, 32, 64, 128, 256, 512, 1024 }, 3);
		return res;
	}
	public int getMaxBATcanMap() {
		return head.getInt("maxMappedVolumes", 256);
	}
	public int getMaxBATPerBAS() {
		return head.getInt("maxBATPerBAS", 64);
	}
	public int getMaxDiskArrayInAPool() {
		return head.getInt("maxLdPerPool", 8);
	}
	public int getMaxPoolsInAMasterSubsystem() {
		return head.getInt("maxPools", 8);
	}
	public int getMaxSnapshotImagesInAPool() {
		return head.getInt("maxSnapshotsPerPool", 512);
	}
	public int getMaxVolumeInAPool() {
		return head.getInt("maxVolumesPerPool", 64);
	}
	public ExtendedHostInfo getMeHostInfo(long bATUid) {
		return DataServiceCommands.hostInfo(this, bATUid);
	}
	public MediaExtentId getMeId(long medaiExtentUid) {
		return DataServiceCommands.meIdOf(this, medaiExtentUid);
	}
	public String getModelName() {
		return head.get("model", "");
	}
	/** The management network ports. */
	public Channel[] getNetworkChannel() {
		ArrayList<Channel> res = new ArrayList<Channel>();
		for (Object o : new ArrayList(dataManager.getEIObjects(10)))
			if (((Channel) o).isNetwork())
				res.add((Channel) o);
		return res.toArray(new Channel[res.size()]);
	}
	/**
	 * One row of 23 fields for each port with an address (management and iSCSI host ports), laid out as
	 * ToolLib reads it: 2 the channel number, 11 the address; the other fields (redundant controller,
	 * IPv6) are "".
	 */
	public Vector<String[]> getNetworkParameter() {
		Vector<String[]> res = new Vector<String[]>();
		for (Object o : new ArrayList(dataManager.getEIObjects(10))) {
			Channel c = (Channel) o;
			byte[] e = c.getIPEntry(new ArrayList());
			if (e == null)
				continue;
			String[] row = new String[23];
			Arrays.fill(row, "");
			row[2] = String.valueOf(c.getPhysicalChannelNumber());
			row[11] = c.getIPStringArray(e)[0];
			res.add(row);
		}
		return res;
	}
	public PAGE18 getPage00() {
		return new PAGE18(page(0));
	}
	public PAGE18 getPage18() {
		return new PAGE18(page(18));
	}
	public PAGE52 getPage52() {
		return new PAGE52(page(52));
	}
	/** The partition tag of a partition is its index. */
	public int getPartitionTag(long lunId, int partIdx) {
		return partIdx;
	}
	public SAS getPoolObject(long uid) {
		SAS s = DataServiceStore.sas(this, uid);
		return s != null && s.isPool() ? s : null;
	}
	public ArrayList<SAS> getPoolsByLdId(int ldUid) {
		return DataServiceCommands.poolsByLd(this, ldUid);
	}
	public SAFTEUnit getRaidSafteUnit() {
		for (SAFTEUnit u : new ArrayList<SAFTEUnit>(SAFTEDevices.keySet()))
			if (u.raid)
				return u;
		return null;
	}
	/** 0x12: the redundant pair is complete (fail-back done); 0 for a single controller. */
	public int getRedundantStatus() {
		return isRedundantEnabled() ? 0x12 : 0;
	}
	/** No licence: {0, 65535}. */
	public int[] getRemoteAsyncCompressInfo() {
		return noLicence();
	}
	public RemoteMediaExtent getRemoteMe(int ldLvId, int partitionTag) {
		return getRemoteMeByLd(ldLvId, partitionTag);
	}
	public RemoteMediaExtent getRemoteMeByAffId(long sourceLDId) {
		for (Object o : new ArrayList(dataManager.getEIObjects(41)))
			if (((RemoteMediaExtent) o).getLogicalVolumeID() == sourceLDId)
				return (RemoteMediaExtent) o;
		return null;
	}
	public RemoteMediaExtent getRemoteMeByLd(int ldLvId, int partitionTag) {
		for (Object o : new ArrayList(dataManager.getEIObjects(41))) {
			RemoteMediaExtent m = (RemoteMediaExtent) o;
			if (m.getLogicalVolumeID() == ldLvId && m.getPartIdx() == partitionTag)
				return m;
		}
		return null;
	}
	/** The remote media extents that are the only partition of their logical drive. */
	public Object getRemoteMeOnlyOnePart() {
		ArrayList res = new ArrayList();
		ArrayList all = new ArrayList(dataManager.getEIObjects(41));
		for (Object o : all) {
			RemoteMediaExtent m = (RemoteMediaExtent) o;
			int n = 0;
			for (Object p : all)
				if (((RemoteMediaExtent) p).getDeviceUid() == m.getDeviceUid() && ((RemoteMediaExtent) p).getLogicalVolumeID() == m.getLogicalVolumeID())
					n++;
			if (n == 1)
				res.add(m);
		}
		return res;
	}
	/** No licence: {0, 65535}. */
	public int[] getRemoteReplicationInfo() {
		return noLicence();
	}
	public SAFTEUnit getSAFTEUnitByDisk(Disk disk) {
		for (SAFTEUnit u : new ArrayList<SAFTEUnit>(SAFTEDevices.keySet()))
			if (u.enclosureID == disk.getEnclosureID())
				return u;
		return null;
	}
	public SAFTEUnit getSAFTEUnitByLogicalDrive(LogicalDrive ld) {
		ArrayList<Disk> disks = ld.getDiskList();
		return disks.isEmpty() ? null : getSAFTEUnitByDisk(disks.get(0));
	}
	public long getSASMaxSize(int p0, long p1, long p2, int logicalDriveID, int p4) {
		return DataServiceCommands.maxPoolSizeOnLd(this, logicalDriveID);
	}
	public SASMediaExtent getSASMeObject(long sasMeUid) {
		return DataServiceStore.me(this, sasMeUid);
	}
	public SASMediaExtent getSASMeObjectByLDID(int logicalDriveID) {
		return DataServiceCommands.elementBy(this, logicalDriveID, true);
	}
	public SASMediaExtent getSASMeObjectByMedaID(long bATUid) {
		return DataServiceCommands.elementBy(this, bATUid, false);
	}
	public SAS getSASObject(long sasUid) {
		SAS s = DataServiceStore.sas(this, sasUid);
		return s != null ? s : DataServiceCommands.remoteSas(this, sasUid);
	}
	/** The pool with an element on the LD partition. */
	public SAS getSASObject(int devUid, int sasUid) {
		for (Object o : dataManager.getEIObjects(33))
			if (((SAS) o).containsPartition(devUid, sasUid))
				return (SAS) o;
		return null;
	}
	public long getSerialNum() {
		return head.getLong("serial", uid);
	}
	public SMP getSMPObject(long smpUid) {
		return DataServiceStore.smp(this, smpUid);
	}
	public ArrayList getSMPsBySrcBATUid(long mediaUid) {
		return DataServiceCommands.pairsBySourceMedia(this, mediaUid);
	}
	public SMS getSMSByBATUid(long batUid) {
		return DataServiceStore.smsByMedia(this, batUid);
	}
	/** By pair-side uid, else the side standing for that media (volume) uid. */
	public SMS getSMSObject(long dstSMSUid) {
		SMS s = DataServiceStore.sms(this, dstSMSUid);
		return s != null ? s : DataServiceStore.smsByMedia(this, dstSMSUid);
	}
	/** The pair side on an LD partition. */
	public SMS getSMSObject(int id, int smsUid) {
		for (Object o : dataManager.getEIObjects(31))
			if (((SMS) o).getLdLvId() == id && ((SMS) o).getPartitionIndex() == smsUid)
				return (SMS) o;
		return null;
	}
	/** No licence: {0, 65535}. */
	public int[] getSnapshotInfo() {
		return noLicence();
	}
	public int getSnapshotProductLevel() {
		return head.getInt("snapshotLevel", 1);
	}
	public SpaceThresholdDes getSpaceThreadHold(SAS sas) {
		return DataServiceCommands.getThreshold(sas);
	}
	/** No licence: {0, 65535}. */
	public int[] getStorageTieringInfo() {
		return noLicence();
	}
	/** {controller clock in seconds (Long), time-zone offset in hours (Integer)}. */
	public Vector getTime() {
		Vector res = new Vector();
		res.add(Long.valueOf(System.currentTimeMillis() / 1000));
		res.add(Integer.valueOf(head.getInt("tz", 0)));
		return res;
	}
	/** The offset as "+H" / "-H" (hours), as "GMT" + it names the zone. */
	public String getTimeZoneString(int p0) {
		return (p0 < 0 ? "-" : "+") + Math.abs(p0);
	}
	/** The host channels trunked with this one (same iSCSI group), itself included. */
	public ArrayList<Channel> getTrunkGroupByChNum(int physicalChannelNumber) {
		ArrayList<Channel> res = new ArrayList<Channel>();
		Channel c = getChannelObject(physicalChannelNumber);
		if (c == null)
			return res;
		for (Channel o : getHostChannel())
			if (o == c || (c.getIscsiGroupIdx() >= 0 && o.getIscsiGroupIdx() == c.getIscsiGroupIdx()))
				res.add(o);
		return res;
	}
	public long getUID() {
		return uid;
	}
	public BAT getVirtualSnapshotObject(Long p0) {
		return p0 == null ? null : DataServiceCommands.volume(this, p0, true);
	}
	public BAT getVirtualVolObject(Long p0) {
		return p0 == null ? null : DataServiceCommands.volume(this, p0, false);
	}
	/** No licence: {0, 65535}. */
	public int[] getVirtualVolumeInfo() {
		return noLicence();
	}
	/** No licence: {0, 65535}. */
	public int[] getVolCopyInfo() {
		return noLicence();
	}
	public long getVVContainerReqSize(BAT selectedBAT) {
		return selectedBAT == null ? 0 : selectedBAT.getSize();
	}
	/** Channels (list 10), once. */
	public void initAllChannels() {
		if (firstLoad("channel"))
			for (StandInData.Record r : records("channel"))
				dataManager.getEIObjects(10).add(new Channel(this, r));
	}
	/** Every loader (for the system-information export). */
	public void initAllData() {
		try {
			initAllChannels();
			initAllDisks();
			initAllLogicalDrives();
			initAllLogicalVolumes();
			initAllHostLuns();
			initWWNs();
			getAllISCSIHostAttribute();
			initAllSAFTEDevices();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	/** Drives (list 11), once. */
	public void initAllDisks() {
		if (firstLoad("disk"))
			for (StandInData.Record r : records("disk"))
				dataManager.getEIObjects(11).add(new Disk(this, r));
	}
	/** Plain host LUN maps (HOST_LUN_MAP) and LUN filters (LUN_FILTER), once. */
	public void initAllHostLuns() {
		if (firstLoad("lunmap")) {
			for (StandInData.Record r : records("lunmap"))
				dataManager.getEIObjects(DataManager.HOST_LUN_MAP).add(new lunObject(r));
			for (StandInData.Record r : records("filter")) {
				if (r.get("index", null) == null)
					r.values.put("index", String.valueOf(++filterIndex));
				filterIndex = Math.max(filterIndex, r.getInt("index", 0));
				dataManager.getEIObjects(DataManager.LUN_FILTER).add(new filterObject(this, r));
			}
		}
	}
	/** The stand-in controller holds no licence: every level of the licence map (24) is 0. */
	public void initAllLicenseInfo() {
		HashMap m = dataManager.getEIObjectsInMap(24);
		m.put("DataServicesSupportLevel", 0);
		m.put("VirtualVolumeSupportLevel", 0);
	}
	/** Logical drives (list 12), once. */
	public void initAllLogicalDrives() {
		if (firstLoad("ld"))
			for (StandInData.Record r : records("ld"))
				dataManager.getEIObjects(12).add(new LogicalDrive(this, r));
	}
	/** Logical volumes (list 13), once. */
	public void initAllLogicalVolumes() {
		if (firstLoad("lv"))
			for (StandInData.Record r : records("lv"))
				dataManager.getEIObjects(13).add(new LogicalVolume(this, r));
	}
	public void initAllMediaExtentId() {
		DataServiceCommands.initMediaExtentIds(this);
	}
	/** Enclosures and their drive slots (SAFTEDevices), once: a slot for each drive record of the enclosure. */
	public void initAllSAFTEDevices() {
		if (!firstLoad("enclosure"))
			return;
		HashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>> map = new HashMap<SAFTEUnit, CopyOnWriteArrayList<SAFTEDevice>>();
		for (StandInData.Record r : records("enclosure")) {
			SAFTEUnit u = new SAFTEUnit(this, r);
			CopyOnWriteArrayList<SAFTEDevice> devs = new CopyOnWriteArrayList<SAFTEDevice>();
			for (StandInData.Record d : records("disk"))
				if (d.getInt("enc", 0) == u.enclosureID)
					devs.add(new Slot(d.getInt("ch", 0), d.getInt("slot", 0)));
			devs.add(new SAFTEDevice(12, "Service LED", Integer.valueOf(0), 0));
			map.put(u, devs);
		}
		SAFTEDevices.putAll(map);
	}
	public void initAllSASAndBASAndBAT() {
		DataServiceStore.seed(this);
	}
	public void initAllSASs() {
		DataServiceStore.seed(this);
	}
	public void initAllSMS() {
		DataServiceStore.seed(this);
	}
	public void initAllSMSAndSMP() {
		DataServiceStore.seed(this);
	}
	/** The controller's pages are read when asked for (getPage*). */
	public void initControllerPagesData(int[][] cfg_pages) {
	}
	public void initDateFmt() {
		DATE_FMT = new java.text.SimpleDateFormat(head.get("dateFormat", "yyyy/MM/dd HH:mm:ss"));
	}
	/** The data-service interface is always there. */
	public void initObjInterfaceIdentifierCode() {
	}
	/** Enclosures are read by initAllSAFTEDevices. */
	public void initPeripheralDevice() {
	}
	/**
	 * Remote media extents (list 41), when the controller supports media-extent access: the data file's, once,
	 * and the volumes of the other controllers that are assigned to this one.
	 */
	public void initRemoteMediaExtents() {
		if (supportMediaExtentAccess && firstLoad("rme"))
			for (StandInData.Record r : records("rme"))
				dataManager.getEIObjects(41).add(new RemoteMediaExtent(this, r));
		if (supportMediaExtentAccess)
			for (BAT v : DataServiceCommands.remoteVolumes(this))
				if (getRemoteMeByAffId(v.getBATUid()) == null)
					dataManager.getEIObjects(41).add(new RemoteMediaExtent(this, StandInData.record("rme", "dev", v.device.uid,
							"ld", v.getBATUid(), "size", v.getSize())));
	}
	/** Volume copy is always there. */
	public void initVolCopySupport() {
	}
	/** Host WWN entries (WWN), once. */
	public void initWWNs() throws AgentException, EIException {
		if (firstLoad("wwn"))
			for (StandInData.Record r : records("wwn"))
				dataManager.getEIObjects(DataManager.WWN).add(new wwnObject(this, r));
	}
	public boolean isAssignByLocation() {
		return head.getBool("assignByLocation", false);
	}
	public boolean isAsyncCompressionSupport() {
		return head.getBool("asyncCompression", false);
	}
	/** True when a volume container (list 22) sits on that logical drive partition. */
	public boolean isBASSourcePartition(int id, int partition) {
		LogicalDrive ld = getLDObject(id);
		return ld != null && ld.isPartitionBAS(partition);
	}
	/** True when a LUN filter presents the volume. */
	public boolean isBATMapped(long affLogicalMediaId) {
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER)))
			if (((filterObject) o).getSnapshotLVolId() == affLogicalMediaId)
				return true;
		return false;
	}
	public boolean isDrvChlSATA() {
		for (Object o : new ArrayList(dataManager.getEIObjects(10)))
			if (!((Channel) o).isHost() && ((Channel) o).getChannelType() == Channel.SATA)
				return true;
		return false;
	}
	public boolean isFibreSCSISAS() {
		for (Channel c : getHostChannel())
			if (c.isFibreHost() || c.isSCSIHost() || c.isSASHost())
				return true;
		return false;
	}
	/** True when a LUN filter presents the host LUN (channel, ID, LUN) to a named host. */
	public int isFilterMapped(int chl, int j, int k) {
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER))) {
			filterObject f = (filterObject) o;
			if (f.getChannelNum() == chl && f.getScsiID() == j && f.getLunNum() == k && !f.isWildCard())
				return 1;
		}
		return 0;
	}
	/** Compares dotted firmware versions: true when fWVersion is at least the one the feature needs ("fw.<feature>" key of the controller record, default 0). */
	public boolean isFwSupport(String p0, String fWVersion) {
		return compareVersion(fWVersion, head.get("fw." + p0, "0")) >= 0;
	}
	public boolean isISCSI() {
		for (Channel c : getHostChannel())
			if (c.isNetHost())
				return true;
		return false;
	}
	public boolean isLDAssignedRemote(int logicalDriveID) {
		LogicalDrive ld = getLDObject(logicalDriveID);
		return ld != null && ld.isAssignedRemote();
	}
	public boolean isLDAssignedRemote(int targetLDID, int targetPartitionIdx) {
		return isLDAssignedRemote(targetLDID);
	}
	/** True when a host LUN map or LUN filter presents the logical drive partition. */
	public boolean IsLdLvMapped(long ldLvId, int partitionIndex) {
		LogicalDrive ld = getLDObject((int) ldLvId);
		return ld != null && ld.isMapped(partitionIndex);
	}
	public boolean isLogicalChannelNumFibreSCSISAS(int channelNum) {
		Channel c = getChannelObject(channelNum, 0);
		return c != null && (c.isFibreHost() || c.isSCSIHost() || c.isSASHost());
	}
	public boolean isLogicalChannelNumISCSI(int channelNum) {
		Channel c = getChannelObject(channelNum, 0);
		return c != null && c.isNetHost();
	}
	/** Whether a new filter (channel, ID, LUN, host LUN, host) fits: the LUN is not plainly or wildcard mapped and the host does not already see that host LUN there. */
	public boolean isMapAvailable(int channel, int scsiID, int lun, int actualLun, String hostID) {
		if (isSimpleMapped(channel, scsiID, lun) != 0 || isWildCardMapped(channel, scsiID, lun) != 0)
			return false;
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER))) {
			filterObject f = (filterObject) o;
			if (f.getChannelNum() != channel || f.getScsiID() != scsiID)
				continue;
			boolean sameHost = f.getHostId().equalsIgnoreCase(hostID == null ? "" : hostID);
			if (sameHost && (f.getLunNum() == lun || f.getActualLun().equals(String.valueOf(actualLun))))
				return false;
		}
		return true;
	}
	public boolean isPhysicalChannelNumISCSI(int physicalChannelNumber) {
		Channel c = getChannelObject(physicalChannelNumber);
		return c != null && c.isNetHost();
	}
	public boolean isRaidSafteUnit(SAFTEUnit unit) {
		return unit != null && unit.raid;
	}
	public boolean isRedundantEnabled() {
		return head.getBool("redundant", false);
	}
	public boolean isRefresh() {
		return refresh;
	}
	public boolean isRemoteAsyncSupport() {
		return head.getBool("remoteAsync", true);
	}
	public boolean isRemoteSyncSupport() {
		return head.getBool("remoteSync", true);
	}
	/** True when a pool element (list 21) sits on that logical drive partition. */
	public boolean isSASPartition(int id, int partIndex) {
		LogicalDrive ld = getLDObject(id);
		return ld != null && ld.isPartitionPool(partIndex);
	}
	/** True when a plain host LUN map presents the host LUN (channel, ID, LUN). */
	public int isSimpleMapped(int chl, int j, int phychl) {
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.HOST_LUN_MAP))) {
			lunObject l = (lunObject) o;
			if (l.getChannelNum() == chl && l.getScsiID() == j && l.getLunNum() == phychl)
				return 1;
		}
		return 0;
	}
	public boolean isSnapshotSchedulingSupported() {
		return head.getBool("snapshotScheduling", true);
	}
	public boolean isSrcSMSObject(long sMSUid) {
		return DataServiceCommands.isSource(this, sMSUid);
	}
	public boolean isStorageTieringSupport() {
		return supportTiering();
	}
	public boolean isSupportNewLicenseType() {
		return true;
	}
	public boolean isThinProvisionSupport() {
		return head.getBool("thinProvision", true);
	}
	public boolean isVolCopySupport() {
		return head.getBool("volCopy", true);
	}
	public boolean isVolCopySupported_EI() {
		return isVolCopySupport();
	}
	public boolean isVolMirrorSupport() {
		return head.getBool("volMirror", true);
	}
	/** Volumes are not assigned to other controllers (no media-extent access). */
	public boolean isVVAssignedRemote(long bATUid) {
		return DataServiceCommands.hostInfo(this, bATUid) != null;
	}
	/** True when a LUN filter presents the host LUN (channel, ID, LUN) to any host. */
	public int isWildCardMapped(int chl, int j, int phychl) {
		for (Object o : new ArrayList(dataManager.getEIObjects(DataManager.LUN_FILTER))) {
			filterObject f = (filterObject) o;
			if (f.getChannelNum() == chl && f.getScsiID() == j && f.getLunNum() == phychl && f.isWildCard())
				return 1;
		}
		return 0;
	}
	public int maxRemoteAsyncPairCountPerPool() {
		return head.getInt("maxAsyncPairsPerPool", 32);
	}
	public int maxRemoteAsyncPairCountPerVolume() {
		return head.getInt("maxAsyncPairsPerVolume", 4);
	}
	public int maxRemoteSyncPairCountPerPool() {
		return head.getInt("maxSyncPairsPerPool", 32);
	}
	public int maxRemoteSyncPairCountPerVolume() {
		return head.getInt("maxSyncPairsPerVolume", 4);
	}
	/** -1: no scale-out limit. */
	public int maxScaleOutCount() {
		return head.getInt("maxScaleOut", -1);
	}
	public int maxSnapshotCountPerPool() {
		return head.getInt("maxSnapshotsPerPool", 512);
	}
	public int maxSnapshotCountPerVolume() {
		return head.getInt("maxSnapshotsPerVolume", 64);
	}
	public int maxVolCopyCountPerPool() {
		return head.getInt("maxCopiesPerPool", 32);
	}
	public int maxVolCopyCountPerVolume() {
		return head.getInt("maxCopiesPerVolume", 4);
	}
	public int maxVolMirrorCountPerPool() {
		return head.getInt("maxMirrorsPerPool", 32);
	}
	public int maxVolMirrorCountPerVolume() {
		return head.getInt("maxMirrorsPerVolume", 4);
	}
	/** No licence: {0, 65535}. */
	public int[] miscGetStorageTieringInfo() {
		return noLicence();
	}
	/** No licence: {0, 65535}. */
	public int[] miscGetThinProvisionInfo() {
		return noLicence();
	}
	/** Reset or shut down the controller: recorded in its event log. */
	public void miscResetShutdownController(int p0) {
		agent.logEvent("Controller", p0 == 3 ? "Controller shutdown requested" : "Controller reset requested (" + p0 + ")");
	}
	/** Save/restore of the configuration (NVRAM): recorded in the event log. */
	public void miscSaveRestoreCfgData(int p0, boolean fwSupport, int p2) {
		agent.logEvent("Controller", "Configuration " + (p0 == 0x11 ? "saved" : "restored") + " (" + Integer.toHexString(p0) + ")");
	}
	/** Nothing is kept for the information export beyond what the loaders hold. */
	public void outputAllInformation() {
	}
	public void outputTierInformation() {
	}
	public void refreahAllMediaExtents() {
	}
	public void refreshAllSASs() {
	}
	public void refreshBATs(long sASUid, long bASUid) throws AgentException, EIException {
		DataServiceCommands.checkExists(this, getSASObject(sASUid));
		DataServiceCommands.checkExists(this, getBASObject(bASUid));
	}
	public void refreshEIObjectData(SMS targetSMS) {
	}
	public void refreshEIObjectData(SASMediaExtent delMe) {
	}
	public void refreshEIObjectData(SAS sas) throws AgentException, EIException {
		DataServiceCommands.checkExists(this, sas);
	}
	public void refreshEIObjectData(Disk disk) {
	}
	public void refreshEIObjectData(BAS sbms) {
	}
	public void refreshEIObjectData(BAT selectedVV) {
	}
	public void refreshMediaExtents(long sASUid) {
	}
	public void register() {
		registered = true;
	}
	public void removeAllEvtListener() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
	public void removeEvtListener(Observer p0) {
		synchronized (listeners) {
			listeners.remove(p0);
		}
	}
	public void setBackupSchedule(BAS target) {
		DataServiceCommands.setBackupSchedule(target);
	}
	public long setBASActive(long sASUid, long bASUid, long p2, int state) {
		long activated = DataServiceCommands.setBASActive(this, sASUid, bASUid);
		DataServiceStore.raise(this, 20, getBATObject(activated));
		return activated;
	}
	public void setDataServiceAttrMultiKeyValue(SAS sas, String[] p1, String[] p2, int DSAttrGenNum, Integer[] p4) {
		for (int i = 0; p1 != null && p2 != null && i < p1.length && i < p2.length; i++)
			sas.setAttribute(p1[i], p2[i]);
		this.DSAttrGenNum++;
	}
	public void setDelMultiplePercentComplete(int p0) {
		delPercent = p0;
	}
	/** An enclosure element setting (e.g. the service LED): kept as the element's status. */
	public void setDeviceConfigurationModeValue(int p0, Object descriptor, int p2, int p3, long p4) {
		for (CopyOnWriteArrayList<SAFTEDevice> l : SAFTEDevices.values())
			for (SAFTEDevice d : l)
				if (d.descriptor != null && d.descriptor.equals(descriptor) && !(d instanceof Slot))
					d.status = p2 != 0 ? (d.status | p3) : (d.status & ~p3);
	}
	public void setIRCmdInProgress(boolean p0) {
		irCmdInProgress = p0;
	}
	public void setMediaExtendedHostInfo(Object source, int uid, Object hostChlIpAddress, Object p3) {
		DataServiceCommands.setHostInfo(this, source, uid, hostChlIpAddress);
	}
	public void setNotifyHandler(NotifyHandler p0) {
		handler = p0;
	}
	/** Replaces the partitions of a logical drive; each entry is a Vector {start, size} or {end, size, start} (MB). */
	public void setPartition(int logicalDriveID, ArrayList newPartList) {
		LogicalDrive ld = getLDObject(logicalDriveID);
		if (ld == null)
			throw new IllegalArgumentException("no logical drive " + Integer.toHexString(logicalDriveID));
		StringBuilder sizes = new StringBuilder();
		for (Object o : newPartList) {
			Vector v = (Vector) o;
			if (sizes.length() > 0)
				sizes.append(',');
			sizes.append(((Number) v.get(1)).longValue());
		}
		setValue(ldRecord(ld), "parts", sizes);
		try {
			ld.refreshData();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		notifyLun();
	}
	/** Starts (true) or ends (false) a refresh; at the end, held notifications go to the handler. */
	public void setRefresh(boolean initData) {
		refresh = initData;
		if (!initData && handler != null)
			for (long[] n : agent.getIO().getNotifyObj().take(uid))
				handler.notifyCall((int) n[0], (int) n[1], (int) n[2], (int) n[3], (int) n[4], n[5], (int) n[6], (int) n[7]);
	}
	public SASMediaExtent setSASExtend(long sASUid, int p1, int logicalDriveID, int p3, int p4, int p5, long p6, int size) {
		return DataServiceCommands.extendPool(this, sASUid, logicalDriveID, p3, size);
	}
	public SASMediaExtent setSASExtendFromRemoteMe(long sASUid, long logicalVolumeID, int partIdx, int p3, int capacity) {
		return DataServiceCommands.extendPoolFromRemote(this, sASUid, logicalVolumeID, partIdx, capacity);
	}
	public void setSpaceThreadHold(BAS sas) {
		DataServiceCommands.setThreshold(sas, sas.spaceThres);
	}
	public void setSpaceThreadHold(SAS sas) throws AgentException, EIException {
		DataServiceCommands.setThreshold(sas, sas.spaceThres);
	}
	public boolean support371DataService() {
		return true;
	}
	public boolean supportESVAMaxSize() {
		return head.getBool("esvaMaxSize", true);
	}
	public boolean supportFilter() {
		return true;
	}
	public boolean supportIscsiIQN() {
		return isISCSI();
	}
	public boolean supportNewIPStruc() {
		return false;
	}
	public boolean supportPartitionName() {
		return true;
	}
	public boolean supportReclaim() {
		return head.getBool("reclaim", true);
	}
	public boolean supportRedundantIP() {
		return false;
	}
	public boolean supportTiering() {
		return head.getBool("tiering", false);
	}
	/** Removes every LUN filter of the volume. */
	public void unMapAll(BAT bat) {
		synchronized (dataManager) {
			Iterator it = dataManager.getEIObjects(DataManager.LUN_FILTER).iterator();
			while (it.hasNext())
				if (((filterObject) it.next()).getSnapshotLVolId() == bat.getBATUid())
					it.remove();
		}
		notifyLun();
	}
	public void unSetMediaExtendedHostInfo(Object source) {
		DataServiceCommands.unsetHostInfo(this, source);
	}
	/** Group names are kept in each WWN/IQN entry; nothing else to save. */
	public void updateAliasGroupSet() {
		hostEntriesChanged();
	}
	public void updateBAS(BAS bas) {
	}
	public void updateBAS(BAS si, boolean p1) {
	}
	public void updateBAT(BAT bat, boolean p1) throws AgentException, EIException {
		DataServiceCommands.checkExists(this, bat);
	}
	public void updateCatacityDistriOverMe(BAT bat, int p1) {
	}
	public void updateDstSMP(SMP dstSMP) {
	}
	/** The logical drive as the controller holds it now. */
	public LogicalDrive updateLogicalDriveData(LogicalDrive ld) {
		LogicalDrive cur = getLDObject(ld.getId());
		if (cur != null)
			try {
				cur.refreshData();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		return cur == null ? ld : cur;
	}
	public void updateSAS(SAS sas, boolean p1) {
	}
	public void updateSMP(SMP smp) {
	}
	public void updateSMP(SMP smp, boolean p1) {
	}
}
