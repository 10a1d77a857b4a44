// Stand-in support (no counterpart in the controller library): the work behind the Device's data-service
// commands (create, look up, update and delete pools, elements, containers, volumes, snapshot images, pair sides
// and pairs). Device's methods of those names call these. State: see DataServiceStore. A command the controller
// would refuse returns null (create) or throws EIException (status 3); nothing is ever left "in progress".
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;
import autoraidclass.data.*;

public class DataServiceCommands {
	private static final Map<BAS, ArrayList> storedBackups = Collections.synchronizedMap(new WeakHashMap<BAS, ArrayList>());
	private static final Map<Object, SpaceThresholdDes> storedThresholds = Collections.synchronizedMap(new WeakHashMap<Object, SpaceThresholdDes>());

	// ---- pools and elements ----

	public static SAS createPoolOnLd(Device d, int ldId, int partition, long size, String name) {
		return createPoolOnLd(d, ldId, partition, size, name, 0);
	}

	/** A pool with one element on an LD partition; maxSize (MB, 0 = no limit) is one of Device.maxSectionCount. */
	public static SAS createPoolOnLd(Device d, int ldId, int partition, long size, String name, long maxSize) {
		LogicalDrive ld = d.getLDObject(ldId);
		if (ld == null || size <= 0 || d.isSASPartition(ldId, partition))
			return null;
		if (DataServiceStore.list(d, 33).size() >= d.getMaxPoolsInAMasterSubsystem())
			return null;
		long uid = DataServiceStore.newUid(d, DataServiceStore.SAS_BASE);
		SAS s = new SAS(d, uid, true, name == null || name.length() == 0 ? "Pool-" + DataServiceStore.hex(uid) : name);
		if (Device.maxSectionCount != null)
			for (long[] e : Device.maxSectionCount)
				if (e[0] == maxSize) {
					s.maxSize = maxSize;
					s.sectionSize = (int) e[1];
				}
		DataServiceStore.add(d, s);
		DataServiceStore.add(d, new SASMediaExtent(d, DataServiceStore.newUid(d, DataServiceStore.ME_BASE), uid, ldId, partition,
				Math.min(size, ld.getLogicalDriveSize() > 0 ? ld.getLogicalDriveSize() : size), 0));
		return s;
	}

	/** A container pool on the volume of a pair container (BAS basUid of pool sasUid). */
	public static SAS createPoolOnVolume(Device d, long sasUid, long basUid, long size, String name) {
		BAS b = DataServiceStore.bas(d, basUid);
		if (b == null || b.getSASUid() != sasUid || b.getBelongBAT().isEmpty())
			return null;
		BAT v = (BAT) b.getBelongBAT().get(0);
		if (v.getBelongSAS() != null)
			return v.getBelongSAS();
		long uid = DataServiceStore.newUid(d, DataServiceStore.SAS_BASE);
		SAS s = new SAS(d, uid, false, name == null ? "" : name);
		s.sourceBATUid = v.getBATUid();
		DataServiceStore.add(d, s);
		SASMediaExtent m = new SASMediaExtent(d, DataServiceStore.newUid(d, DataServiceStore.ME_BASE), uid, -1, 0,
				size > 0 ? size : v.getSize(), 0);
		m.batUid = v.getBATUid();
		DataServiceStore.add(d, m);
		return s;
	}

	public static SASMediaExtent extendPool(Device d, long sasUid, int ldId, int partition, long size) {
		SAS s = DataServiceStore.sas(d, sasUid);
		LogicalDrive ld = d.getLDObject(ldId);
		if (s == null || ld == null || size <= 0 || d.isSASPartition(ldId, partition))
			return null;
		if (s.getBelongMediaExtent().size() >= d.getMaxDiskArrayInAPool())
			return null;
		SASMediaExtent m = new SASMediaExtent(d, DataServiceStore.newUid(d, DataServiceStore.ME_BASE), sasUid, ldId, partition, size, 0);
		DataServiceStore.add(d, m);
		return m;
	}

	/** An element on a LUN of another subsystem (a remote media extent, by its logical volume id). */
	public static SASMediaExtent extendPoolFromRemote(Device d, long sasUid, long lvId, int partition, long size) {
		SAS s = DataServiceStore.sas(d, sasUid);
		if (s == null || size <= 0 || s.containsPartition((int) lvId, partition))
			return null;
		SASMediaExtent m = new SASMediaExtent(d, DataServiceStore.newUid(d, DataServiceStore.ME_BASE), sasUid, (int) lvId, partition, size, 0);
		DataServiceStore.add(d, m);
		return m;
	}

	public static long maxPoolSizeOnLd(Device d, int ldId) {
		LogicalDrive ld = d.getLDObject(ldId);
		return ld == null ? 0 : ld.getLogicalDriveSize();
	}

	public static ArrayList<SAS> poolsByLd(Device d, int ldId) {
		ArrayList<SAS> res = new ArrayList<SAS>();
		for (Object o : DataServiceStore.list(d, 33))
			for (SASMediaExtent m : ((SAS) o).getBelongMediaExtent())
				if (m.getLdLvId() == ldId && !res.contains(o))
					res.add((SAS) o);
		return res;
	}

	public static SASMediaExtent elementBy(Device d, long mediaId, boolean byLd) {
		for (Object o : DataServiceStore.list(d, 21)) {
			SASMediaExtent m = (SASMediaExtent) o;
			if ((byLd ? m.getLdLvId() : m.getLogicalMediaID()) == mediaId)
				return m;
		}
		return null;
	}

	// ---- containers, volumes, snapshot images ----

	/** A container in a pool: for a volume (parent 0), or for the snapshot images of the volume parent. */
	public static BAS createContainer(Device d, long sasUid, long parent, int maxBAT, boolean forAsync) {
		SAS s = DataServiceStore.sas(d, sasUid);
		if (s == null || !s.isOnline())
			return null;
		if (parent != 0 && DataServiceStore.bat(d, parent) == null)
			return null;
		BAS b = new BAS(d, DataServiceStore.newUid(d, DataServiceStore.BAS_BASE), sasUid, parent, maxBAT);
		b.forAsync = forAsync;
		DataServiceStore.add(d, b);
		return b;
	}

	/** The snapshot container of a volume, made when it has none. */
	public static BAS snapshotContainer(Device d, long vvUid, int maxBAT) {
		BAT v = DataServiceStore.bat(d, vvUid);
		if (v == null)
			return null;
		ArrayList<BAS> l = v.getBelongBASForVirtualSnapshot();
		return l.isEmpty() ? createContainer(d, v.getSASUid(), vvUid, maxBAT, false) : l.get(0);
	}

	/** A volume (size > 0 in a volume container) or a snapshot slot (in a snapshot or async container). */
	public static BAT createBAT(Device d, long basUid, long size, String name) {
		BAS b = DataServiceStore.bas(d, basUid);
		if (b == null || b.getBelongBAT().size() >= b.getMaximumNumOfBAT())
			return null;
		if (b.getParentUid() == 0 && !b.isForAsync()) {
			if (size <= 0 || size > getBATMaxSize(d, basUid, 0))
				return null;
			if (b.isBASForVirtualVolume() && !b.getBelongBAT().isEmpty())
				return null;
			if (b.isBASForVirtualVolume() && b.getOwnSAS().getBelongVirtualVol().size() >= d.getMaxVolumeInAPool())
				return null;
		} else {
			BAT v = DataServiceStore.bat(d, b.getParentUid());
			size = v != null ? v.getSize() : size;
		}
		int uid = (int) DataServiceStore.newUid(d, DataServiceStore.BAT_BASE);
		BAT t = new BAT(d, uid, b, size, name);
		DataServiceStore.add(d, t);
		if (b.isBASForVirtualVolume() || b.isBASForVVCreateSAS())
			b.setMinVirtualVolumeSize(size, t);
		return t;
	}

	public static BAT createAsyncBAT(Device d, long mediaId, BAS b) {
		if (b == null)
			return null;
		BAT v = DataServiceStore.bat(d, mediaId);
		return createBAT(d, b.getBASUid(), v == null ? 0 : v.getSize(), "");
	}

	/** Largest size a volume of the container may have: the pool's free space (plus its own allocation). */
	public static long getBATMaxSize(Device d, long basUid, int batUid) {
		BAS b = DataServiceStore.bas(d, basUid);
		SAS s = b == null ? null : b.getOwnSAS();
		if (s == null)
			return 0;
		long own = 0;
		BAT v = DataServiceStore.bat(d, batUid);
		if (v != null && v.getBASUid() == basUid)
			own = b.getMinVirtualVolSize();
		return s.getPoolAvailableCurrentSize() + own;
	}

	/**
	 * Activates a container: a volume container's volume becomes usable; in a snapshot or async container the
	 * oldest image slot not yet taken becomes an image (the oldest image is purged when every slot is taken).
	 * Gives the uid of the BAT activated, or -1.
	 */
	public static long setBASActive(Device d, long sasUid, long basUid) {
		BAS b = DataServiceStore.bas(d, basUid);
		if (b == null)
			return -1;
		ArrayList<BAT> bats = b.getBats();
		if (bats.isEmpty())
			return -1;
		if (b.getParentUid() == 0 && !b.isForAsync()) {
			bats.get(0).active = true;
			bats.get(0).actTime = System.currentTimeMillis();
			return bats.get(0).getBATUid();
		}
		BAT slot = null;
		for (BAT t : bats)
			if (!t.active && t.actTime <= 0 && (slot == null || t.getIndexOfBAT() < slot.getIndexOfBAT()))
				slot = t;
		if (slot == null) {
			BAT oldest = null;
			for (BAT t : bats)
				if (!d.isBATMapped(t.getBATUid()) && (oldest == null || t.actTime < oldest.actTime))
					oldest = t;
			if (oldest == null)
				return -1;
			DataServiceStore.remove(d, oldest);
			slot = createBAT(d, basUid, 0, "");
			if (slot == null)
				return -1;
		}
		slot.active = true;
		slot.actTime = System.currentTimeMillis();
		slot.createTime = slot.actTime;
		if (slot.getName().length() == 0)
			slot.setName("SI-" + slot.getBATIdString());
		DataServiceStore.add(d, slot); // now an image: listed with the images
		purge(d, b, slot);
		return slot.getBATUid();
	}

	/** Applies the container's stored purge policy: drops unmapped images too old or beyond the count kept. */
	private static void purge(Device d, BAS b, BAT keep) {
		ArrayList l = storedBackups.get(b);
		if (l == null || l.isEmpty())
			return;
		BackupSchedule p = (BackupSchedule) l.get(0);
		ArrayList<BAT> images = new ArrayList<BAT>(b.getBelongSI());
		Collections.sort(images, (x, y) -> Long.compare(x.actTime, y.actTime));
		int count = images.size();
		for (BAT t : images) {
			if (t == keep || d.isBATMapped(t.getBATUid()))
				continue;
			boolean tooOld = p.purgeType[0] == 0 && p.purgeThres[0] > 0 && keep.actTime - t.actTime > p.purgeThres[0] * 1000L;
			boolean tooMany = p.purgeType[0] == 1 && p.purgeThres[0] > 1 && count >= p.purgeThres[0];
			if (tooOld || tooMany) {
				DataServiceStore.remove(d, t);
				count--;
			}
		}
	}

	/** The snapshot images taken of a volume, oldest first. */
	public static ArrayList actSnapshots(Device d, long vvUid) {
		ArrayList res = new ArrayList();
		BAT v = DataServiceStore.bat(d, vvUid);
		if (v == null)
			return res;
		for (BAS b : v.getBelongBASForVirtualSnapshot())
			res.addAll(b.getBelongSI());
		return res;
	}

	public static BAS asyncContainer(Device d, long mediaId) {
		for (Object o : DataServiceStore.list(d, 22)) {
			BAS b = (BAS) o;
			if (b.isForAsync() && b.getParentUid() == mediaId)
				return b;
		}
		return null;
	}

	public static void deleteAsyncObjects(Device d, long mediaId) {
		for (Object o : new ArrayList(DataServiceStore.list(d, 22))) {
			BAS b = (BAS) o;
			if (b.isForAsync() && b.getParentUid() == mediaId) {
				for (BAT t : b.getBats())
					DataServiceStore.remove(d, t);
				DataServiceStore.remove(d, b);
			}
		}
	}

	/** Deletes the images named (BAT objects or uids); the progress read by getDelMultiplePercentComplete ends at 100. */
	public static void deleteImages(Device d, ArrayList images) throws EIException {
		int n = 0;
		for (Object o : images == null ? new ArrayList() : images) {
			BAT t = o instanceof BAT ? (BAT) o : o instanceof Number ? DataServiceStore.bat(d, ((Number) o).longValue()) : null;
			if (t != null && DataServiceStore.bat(d, t.getBATUid()) != null)
				t.delMe();
			d.setDelMultiplePercentComplete(++n * 100 / Math.max(1, images.size()));
		}
		d.setDelMultiplePercentComplete(100);
	}

	public static BAS volumeContainer(Device d, long vvUid) {
		BAT v = DataServiceStore.bat(d, vvUid);
		return v == null || !v.isVirtualVolume() ? null : v.getOwnBAS();
	}

	public static BAT volume(Device d, long uid, boolean snapshot) {
		BAT v = DataServiceStore.bat(d, uid);
		if (v == null)
			return null;
		return (snapshot ? v.isVirtualSnapshot() : v.isVirtualVolume()) ? v : null;
	}

	public static ArrayList getBackupSchedule(BAS b) {
		ArrayList l = storedBackups.get(b);
		ArrayList res = new ArrayList();
		if (l != null)
			for (Object o : l)
				res.add(((BackupSchedule) o).copy());
		return res;
	}

	public static void setBackupSchedule(BAS b) {
		ArrayList l = new ArrayList();
		int uid = 1;
		for (Object o : b.backups) {
			BackupSchedule c = ((BackupSchedule) o).copy();
			c.uid = uid++;
			((BackupSchedule) o).uid = c.uid;
			l.add(c);
		}
		storedBackups.put(b, l);
	}

	public static SpaceThresholdDes getThreshold(Object o) {
		SpaceThresholdDes t = storedThresholds.get(o);
		return t == null ? null : t.copy();
	}

	public static void setThreshold(Object o, SpaceThresholdDes t) {
		if (t == null)
			storedThresholds.remove(o);
		else
			storedThresholds.put(o, t.copy());
	}

	/** Throws EIException 0xFFFF when the object is no longer on the controller. */
	public static void checkExists(Device d, Object o) throws EIException {
		boolean there = o != null && ( o instanceof SAS ? DataServiceStore.sas(d, ((SAS) o).getSASUid()) == o
				: o instanceof BAS ? DataServiceStore.bas(d, ((BAS) o).getBASUid()) == o
				: o instanceof BAT ? DataServiceStore.bat(d, ((BAT) o).getBATUid()) == o
				: o instanceof SMS ? DataServiceStore.sms(d, ((SMS) o).getSMSUid()) == o
				: o instanceof SMP ? DataServiceStore.smp(d, ((SMP) o).getSMPUid()) == o
				: o instanceof SASMediaExtent ? DataServiceStore.me(d, ((SASMediaExtent) o).getMediaExtentUid()) == o : true);
		if (!there)
			throw DataServiceStore.error(0xFFFF);
	}

	// ---- pair sides and pairs ----

	/** A pair side for a volume (mediaId = ldLvId = its uid, partition 0) or an LD partition. */
	public static SMS createSide(Device d, long sasUid, long mediaId, int ldLvId, int partition, boolean remote) {
		if (!remote && DataServiceStore.bat(d, mediaId) == null && d.getLDObject(ldLvId) == null)
			return null;
		SMS s = new SMS(d, DataServiceStore.newUid(d, DataServiceStore.SMS_BASE), sasUid, (int) mediaId, ldLvId, partition);
		s.remote = remote;
		DataServiceStore.add(d, s);
		return s;
	}

	/** A pair between two sides of this device; null when a side is unknown or the target is already a target. */
	public static SMP createPair(Device d, long srcUid, long dstUid, String name) {
		SMS s = DataServiceStore.sms(d, srcUid), t = DataServiceStore.sms(d, dstUid);
		if (s == null || t == null || s == t || t.getSMP() != null)
			return null;
		if (s.isDestSMS())
			return null;
		SMP p = new SMP(d, DataServiceStore.newUid(d, DataServiceStore.SMP_BASE), s, t, name);
		DataServiceStore.add(d, p);
		return p;
	}

	public static SMP createAsyncPair(Device d, long srcUid, long dstUid, String[] ids, String name) {
		SMP p = createPair(d, srcUid, dstUid, name);
		if (p == null)
			return null;
		int[] keys = { 11, 18, 15, 19, 16 };
		for (int i = 0; ids != null && i < ids.length && i < keys.length; i++)
			if (ids[i] != null && ids[i].length() > 0)
				p.setAttribute(dataServiceCode.virtualObjAttribute[keys[i]], ids[i]);
		p.setAttribute(dataServiceCode.virtualObjAttribute[20], "VolMirror_Async");
		return p;
	}

	public static ArrayList pairsBySourceMedia(Device d, long mediaId) {
		ArrayList res = new ArrayList();
		for (Object o : DataServiceStore.list(d, 32)) {
			SMP p = (SMP) o;
			if (p.sourceSMS != null && p.sourceSMS.getAffLogicalMediaId() == mediaId)
				res.add(p);
		}
		return res;
	}

	public static boolean isSource(Device d, long smsUid) {
		SMS s = DataServiceStore.sms(d, smsUid);
		return s != null && s.getSMP() != null && s.getSMP().sourceSMS == s;
	}

	// ---- media extent ids (host information of remote assignment) ----

	/** One id per logical-drive partition and per volume (and pair container volume); ids already there keep their host information. */
	public static void initMediaExtentIds(Device d) {
		ArrayList l = DataServiceStore.list(d, 42);
		synchronized (d.dataManager) {
			for (Object o : new ArrayList(DataServiceStore.list(d, 12))) {
				LogicalDrive ld = (LogicalDrive) o;
				for (int p = 0; p < Math.max(1, ld.getPartitionCount()); p++)
					if (meId(d, ld.getId(), p, 0) == null)
						l.add(new MediaExtentId(d.uid, ld.getId(), p, 0));
			}
			for (Object o : new ArrayList(DataServiceStore.list(d, 23))) {
				BAT v = (BAT) o;
				if (!v.isVirtualSnapshot() && !v.isBATForAsync() && meId(d, -1, 0, v.getBATUid()) == null) {
					MediaExtentId m = new MediaExtentId(d.uid, -1, 0, v.getBATUid());
					// a volume record's "assigned" = the uid of the subsystem the volume starts assigned to
					for (StandInData.Record r : StandInData.records(String.valueOf(d.uid), "volume"))
						if (r.getLong("uid", 0) == v.getBATUid() && r.getInt("assigned", 0) != 0)
							m.hostInfo.add(new ExtendedHostInfo(r.getInt("assigned", 0), null));
					l.add(m);
				}
			}
		}
	}

	private static MediaExtentId meId(Device d, int ldId, int part, long volumeId) {
		for (Object o : DataServiceStore.list(d, 42)) {
			MediaExtentId m = (MediaExtentId) o;
			if (m.getLdLvId() == ldId && m.getPartitionTag() == part && m.getMediaExtentVolumeId() == volumeId)
				return m;
		}
		return null;
	}

	public static MediaExtentId meIdOf(Device d, long mediaId) {
		if (DataServiceStore.list(d, 42).isEmpty())
			initMediaExtentIds(d);
		for (Object o : DataServiceStore.list(d, 42)) {
			MediaExtentId m = (MediaExtentId) o;
			if (m.getMediaExtentVolumeId() == mediaId || (m.getMediaExtentVolumeId() == 0 && m.getLdLvId() == mediaId))
				return m;
		}
		return null;
	}

	public static ExtendedHostInfo hostInfo(Device d, long mediaId) {
		MediaExtentId m = meIdOf(d, mediaId);
		return m == null || m.hostInfo.isEmpty() ? null : m.hostInfo.get(0);
	}

	/** The volumes of the other controllers whose host information names this controller. */
	public static ArrayList<BAT> remoteVolumes(Device d) {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (Device x : DataServiceStore.loadedDevices())
			if (x.uid != d.uid)
				for (Object o : new ArrayList(DataServiceStore.list(x, 42))) {
					MediaExtentId m = (MediaExtentId) o;
					BAT v = DataServiceStore.bat(x, m.getMediaExtentVolumeId());
					if (v != null && !m.hostInfo.isEmpty() && m.hostInfo.get(0).getHI_subsystemUid() == d.uid)
						res.add(v);
				}
		return res;
	}

	/** A container pool of another controller whose container volume is assigned to this controller. */
	public static SAS remoteSas(Device d, long sasUid) {
		for (BAT v : remoteVolumes(d)) {
			SAS s = DataServiceStore.sas(v.device, sasUid);
			if (s != null && s.sourceBATUid == v.getBATUid())
				return s;
		}
		return null;
	}

	public static void setHostInfo(Device d, Object source, int subsystemUid, Object ip) {
		byte[][] addrs = ip instanceof byte[][] ? (byte[][]) ip : new byte[][] { ip instanceof byte[] ? (byte[]) ip : null };
		for (Object o : DataServiceStore.list(d, 42))
			if (((MediaExtentId) o).source == source) {
				MediaExtentId m = (MediaExtentId) o;
				m.setHostInfo(null);
				for (byte[] a : addrs.length == 0 ? new byte[][] { null } : addrs)
					m.hostInfo.add(new ExtendedHostInfo(subsystemUid, a));
			}
	}

	public static void unsetHostInfo(Device d, Object source) {
		for (Object o : DataServiceStore.list(d, 42))
			if (((MediaExtentId) o).source == source)
				((MediaExtentId) o).setHostInfo(null);
	}
}
