// Stand-in for the RAID controller library's autoraidclass.dataService.SMP: a volume pair between two sides (SMS):
// a volume copy, a sync mirror or an async mirror (replication through snapshot images). Copy, sync, resync,
// async and split complete at once, so a pair is never caught copying; pause/continue apply to a sync that is
// running. The state shown: synced (complete), split, paused; times of the last sync and split; attributes.
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;
import autoraidclass.snapshot.*;

public class SMP {
	public SMS destinationSMS;
	public Device device;
	public SMS remoteDstSMS;
	public SMS remoteSrcSMS;
	public SMS sourceSMS;
	private final long uid;
	private String name;
	private String comment = "";
	/** "copy", "mirror" or "async"; "" until started. */
	private String type = "";
	private boolean synced;
	private boolean split;
	private boolean paused;
	private boolean inProgress;
	private int priority = 3;
	private int splitTimeout;
	private int compression;
	private final long createTime = System.currentTimeMillis() / 1000L;
	private long syncStart;
	private long syncDone;
	private long splitTime;
	private SnapshotCmd[] snapshotCmd;
	private final HashMap<String, String> attrs = new HashMap<String, String>();

	public SMP(Device device, long uid, SMS src, SMS dst, String name) {
		this.device = device;
		this.uid = uid;
		this.sourceSMS = src;
		this.destinationSMS = dst;
		this.name = name == null ? "" : name;
	}
	/** Sets the starting state of a pair from the data file. */
	void seed(String type, String state, int priority) {
		this.type = type;
		this.priority = priority;
		if (state.equals("synced") || state.equals("split")) {
			synced = true;
			syncStart = syncDone = createTime;
		}
		if (state.equals("split")) {
			split = true;
			splitTime = createTime;
		}
		if (state.equals("syncing")) {
			inProgress = true;
			syncStart = createTime;
		}
		if (type.equals("copy"))
			attrs.put(dataServiceCode.virtualObjAttribute[9], "VolCopy");
	}
	private BAT bat(SMS s) {
		return s == null ? null : DataServiceStore.bat(s.device, s.getAffLogicalMediaId());
	}
	private SMS dst() {
		return destinationSMS != null ? destinationSMS : remoteDstSMS;
	}
	private SMS src() {
		return sourceSMS != null ? sourceSMS : remoteSrcSMS;
	}
	private long mediaSize(SMS s) {
		BAT b = bat(s);
		if (b != null)
			return b.getSize();
		if (s == null)
			return 0;
		if (s.remote) {
			autoraidclass.data.RemoteMediaExtent r = s.device.getRemoteMeByAffId(s.getAffLogicalMediaId());
			return r == null ? 0 : r.getCapacity();
		}
		autoraidclass.data.LogicalDrive ld = s.device.getLDObject(s.getLdLvId());
		return ld == null ? 0 : ld.getLogicalDriveSize();
	}
	/** Both sizes known and different (larger source when onlyLarger). */
	private boolean sizesDiffer(boolean onlyLarger) {
		long a = mediaSize(src()), b = mediaSize(dst());
		return a > 0 && b > 0 && (onlyLarger ? a > b : a != b);
	}
	/**
	 * Whether an operation may be done: 0 yes, else the reason. "reSync"/"reAsync": 4 source offline, 5 target
	 * offline, 6 source larger than target, 7 a volume copy; "switch": 9 not synced, 10 source mapped, 11 not
	 * split, 14 sizes differ, 17 not an incremental-recovery pair; "splitOff": 9 not synced, 11 already split.
	 */
	public int canDoOp(String p0) {
		BAT s = bat(src()), d = bat(dst());
		if (p0.equals("reSync") || p0.equals("reAsync")) {
			if (s != null && (s.getOwnSAS() == null || !s.getOwnSAS().isOnline()))
				return 4;
			if (d != null && (d.getOwnSAS() == null || !d.getOwnSAS().isOnline()))
				return 5;
			if (sizesDiffer(true))
				return 6;
			if (isVolumeCopy())
				return 7;
		} else if (p0.equals("switch")) {
			if (!synced)
				return 9;
			if (s != null && s.isMapped())
				return 10;
			if (!split)
				return 11;
			if (sizesDiffer(false))
				return 14;
			if (!isIncrementalRecoveryPair())
				return 17;
		} else if (p0.equals("splitOff")) {
			if (!synced)
				return 9;
			if (split)
				return 11;
		}
		return 0;
	}
	private void done() {
		synced = true;
		paused = false;
		inProgress = false;
		if (syncStart == 0)
			syncStart = System.currentTimeMillis() / 1000L;
		syncDone = System.currentTimeMillis() / 1000L;
	}
	public void continueSync() {
		if (paused)
			done();
	}
	/** Makes the async image containers named by the flags: source container, source image, target container, target image. */
	public void createBasBatForAsync(boolean[] p0) {
		SMS s = src(), d = dst();
		if (p0.length > 1 && s != null) {
			BAS b = getSrcBASForAsync();
			if (b == null && p0[0]) {
				b = s.device.createAndGetBASForAsync(s, 0, s.device.getMaxBATPerBAS(), true, true);
				attrs.put(dataServiceCode.virtualObjAttribute[11], b.getBASIdString());
			}
			if (b != null && p0[1])
				attrs.put(dataServiceCode.virtualObjAttribute[18], s.device.createAndGetBATForAsync(s, b, true).getBATIdString());
		}
		if (p0.length > 3 && d != null) {
			BAS b = getTargetBASForAsync();
			if (b == null && p0[2]) {
				b = d.device.createAndGetBASForAsync(d, 0, d.device.getMaxBATPerBAS(), true, true);
				attrs.put(dataServiceCode.virtualObjAttribute[15], b.getBASIdString());
			}
			if (b != null && p0[3])
				attrs.put(dataServiceCode.virtualObjAttribute[19], d.device.createAndGetBATForAsync(d, b, true).getBATIdString());
		}
	}
	/** Deletes the pair (its sides stay, to be deleted by the caller). */
	public void delMe() {
		DataServiceStore.remove(device, this);
	}
	/** Deletes the source-side async images other than the current one. */
	public void delOldBasBatForAsync() {
		BAS b = getSrcBASForAsync();
		BAT cur = getSrcBATForAsync();
		if (b == null)
			return;
		for (Object o : b.getBelongBAT())
			if (o != cur)
				DataServiceStore.remove(b.device, o);
	}
	/** A copy pair: the target is not tracked for later incremental resync. */
	public boolean disableUpdateTracking() {
		return isVolumeCopy();
	}
	public int getAdaptiveSplitTimeout() {
		return splitTimeout;
	}
	public String getComment() {
		return comment;
	}
	public int getCompletePercentage() {
		return synced ? 100 : 0;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getDataCompType() {
		return compression;
	}
	public SMS getDestSMS() {
		return dst();
	}
	public String getDstSMSIdString() {
		return dst() == null ? "" : dst().getSMSIdString();
	}
	public String getDstSMSSubsystemUidAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[21]);
	}
	/** The uid of the target's subsystem when it is another one, else 0. */
	public int getDstSMSSubsytemUid() {
		SMS d = dst();
		if (d != null && d.device != device)
			return d.device.uid;
		try {
			int u = Integer.parseInt(getDstSMSSubsystemUidAttribute());
			return u == device.uid ? 0 : u;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public int getDstSMSUid() {
		return dst() == null ? 0 : (int) dst().getSMSUid();
	}
	public String getIdentifierOfOP() {
		return "";
	}
	public String getName() {
		return name;
	}
	public String getNumberBlksAlreadySync() {
		return synced ? getTotalNumberBlksToSync() : "0";
	}
	/** 0 no failure. */
	public int getOpStatus() {
		return 0;
	}
	public SAS getOwnSAS() {
		SMS s = src();
		if (s == null)
			return null;
		SAS p = s.getOwnPoolByVVUid();
		return p != null ? p : DataServiceStore.sas(s.device, s.getSASUid());
	}
	public int getPriority() {
		return priority;
	}
	/** The pair attribute roleSwitchSyncTimes that the program sets on a role switch; -1 while it is unset. */
	public int getRoleSwitchSyncTimes() {
		String v = attr(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey());
		try {
			return v.trim().length() == 0 ? -1 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	public String getSASIdString() {
		SMS s = src();
		return s == null ? "" : s.getSASIdString();
	}
	public String getScheduleTypeAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[20]);
	}
	public String getSMPIdString() {
		return DataServiceStore.hex(uid);
	}
	public long getSMPUid() {
		return uid;
	}
	public String getSourceBASForAsyncAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[11]);
	}
	public String getSourceBATForAsyncAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[18]);
	}
	public long getSplitTime() {
		return splitTime;
	}
	private static long hexId(String s) {
		try {
			return s.length() == 0 ? 0 : Long.parseLong(s, 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	private Device srcDev() {
		return src() == null ? device : src().device;
	}
	private Device dstDev() {
		return dst() == null ? device : dst().device;
	}
	public BAS getSrcBASForAsync() {
		return DataServiceStore.bas(srcDev(), hexId(getSourceBASForAsyncAttribute()));
	}
	public BAT getSrcBATForAsync() {
		return DataServiceStore.bat(srcDev(), hexId(getSourceBATForAsyncAttribute()));
	}
	public SMS getSrcSMS() {
		return src();
	}
	public String getSrcSMSIdString() {
		return src() == null ? "" : src().getSMSIdString();
	}
	public int getSrcSMSUid() {
		return src() == null ? 0 : (int) src().getSMSUid();
	}
	/** Seconds since 1970 (the callers add Device.BASETIME). */
	public long getSyncCommenceTime() {
		return syncStart;
	}
	public String getSyncCommenceTimeString() {
		return syncStart == 0 ? "" : new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(syncStart * 1000L));
	}
	public int getSyncCompletePercentage() {
		return getCompletePercentage();
	}
	public long getSyncCompleteTime() {
		return syncDone;
	}
	public BAS getTargetBASForAsync() {
		return DataServiceStore.bas(dstDev(), hexId(getTargetBASForAsyncAttribute()));
	}
	public String getTargetBASForAsyncAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[15]);
	}
	public BAS getTargetBASForTakeSI() {
		return DataServiceStore.bas(dstDev(), hexId(getTargetBASForTakeSIAttribute()));
	}
	public String getTargetBASForTakeSIAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[16]);
	}
	public BAT getTargetBATForAsync() {
		return DataServiceStore.bat(dstDev(), hexId(getTargetBATForAsyncAttribute()));
	}
	public String getTargetBATForAsyncAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[19]);
	}
	/** The source size in 512-byte blocks. */
	public String getTotalNumberBlksToSync() {
		return String.valueOf(mediaSize(src()) * 2048L);
	}
	public String getVirtualPairAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[9]);
	}
	String attr(String k) {
		String v = attrs.get(k);
		return v == null ? "" : v;
	}
	/** Re-reads the attributes; they are held in memory, so there is nothing to read. */
	public void initAttribute() {
	}
	public boolean isAsyncVolPair() {
		return type.equals("async") || getScheduleTypeAttribute().equals("VolMirror_Async")
				|| getSourceBASForAsyncAttribute().length() > 0;
	}
	/** A side kept on another subsystem (remoteSrcSMS or remoteDstSMS) is complete, and so is the pair. */
	public boolean isCompletedRemoteSMS() {
		return (remoteSrcSMS != null || remoteDstSMS != null) && src() != null && dst() != null;
	}
	public boolean isDeleting() {
		return false;
	}
	/** Mirror pairs keep track of changes, so a split pair can be resynced incrementally. */
	public boolean isIncrementalRecoveryPair() {
		return !isVolumeCopy();
	}
	public boolean isOpInProgress() {
		return inProgress;
	}
	public boolean isRemoteLost() {
		return dst() == null || src() == null;
	}
	public boolean isRollBack() {
		return getVirtualPairAttribute().startsWith("Rollback");
	}
	public boolean isSrcMapped() {
		return src() != null && src().isSrcMapped();
	}
	/** Both sides are virtual volumes or snapshot images. */
	public boolean isVirtualSMP() {
		return bat(src()) != null || bat(dst()) != null;
	}
	public boolean isVolSplit() {
		return split;
	}
	public boolean isVolumeCopy() {
		return type.equals("copy");
	}
	public boolean isVolumeMirror() {
		return type.equals("mirror") || type.equals("async");
	}
	public boolean notInit() {
		return !synced && !split && !paused && !inProgress;
	}
	/** Pauses a sync that is running. */
	public void pauseSync() {
		if (inProgress) {
			inProgress = false;
			paused = true;
		}
	}
	/** Sends the changes since the last image (the given source image) to the target; the pair stays split. */
	public void reAsync(BAT srcBATForAsync, Object p1, boolean p2) {
		type = "async";
		done();
	}
	public void reSync() {
		reSync(false);
	}
	/** Resyncs a split (or paused) mirror: the target follows the source again. */
	public void reSync(boolean p0) {
		if (type.equals(""))
			type = "mirror";
		split = false;
		done();
	}
	public void setAdaptiveSplitTimeout(int splitTimeout) {
		this.splitTimeout = splitTimeout;
	}
	public void setAttribute(String attributeKey, String bATIdString) {
		attrs.put(attributeKey, bATIdString == null ? "" : bATIdString);
		if (attributeKey.equals(dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey()))
			splitTimeout = Arrays.asList(dataServiceCode.adaptiveSplitTimeout).indexOf(bATIdString);
	}
	public void setComment(String inputDescription) {
		comment = inputDescription == null ? "" : inputDescription;
	}
	public void setDataCompType(int intDataCompression) {
		compression = intDataCompression;
	}
	public void setName(String strName) {
		name = strName == null ? "" : strName;
	}
	public void setPriority(int newPrority) {
		priority = newPrority;
	}
	/** The host lock commands used around the pair's operations. */
	public void setSnapshotCmd(SnapshotCmd[] cmd) {
		snapshotCmd = cmd;
	}
	public void splitOff() {
		splitOff(false);
	}
	public void splitOff(boolean p0) {
		split = true;
		paused = false;
		inProgress = false;
		splitTime = System.currentTimeMillis() / 1000L;
	}
	/** Starts async replication: the first image is copied to the target, which is then split off. */
	public void startAsync(BAT activeBAT, BAT eligibleBAT) {
		type = "async";
		done();
		split = true;
		splitTime = syncDone;
	}
	public void startCopy() {
		startCopy(true);
	}
	/** Copies the source to the target; a finished copy leaves the target free (split). */
	public void startCopy(boolean isInitCopy) {
		type = "copy";
		done();
		split = true;
		splitTime = syncDone;
	}
	public void startSync(boolean isInitCopy) {
		type = type.equals("async") ? "async" : "mirror";
		split = false;
		done();
	}
	public void startSyncThenSplit(boolean p0) {
		startSync(p0);
		splitOff();
	}
	/** Swaps source and target. */
	public void switchSrcTarget() {
		SMS s = sourceSMS;
		sourceSMS = destinationSMS;
		destinationSMS = s;
		SMS r = remoteSrcSMS;
		remoteSrcSMS = remoteDstSMS;
		remoteDstSMS = r;
	}
	public boolean syncComplete() {
		return synced;
	}
	public boolean syncIsInProgress() {
		return inProgress;
	}
	public boolean syncIsPaused() {
		return paused;
	}
	public String toString() {
		return "SMP " + getSMPIdString() + " " + name;
	}
}
