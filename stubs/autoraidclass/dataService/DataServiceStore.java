// Stand-in support (no counterpart in the controller library): the data-service state of one stand-in controller.
// Pools (SAS), their elements (SASMediaExtent), containers (BAS), volumes and snapshot images (BAT), pair sides
// (SMS) and pairs (SMP) live in the Device's DataManager lists (codes 20 SAS, 33 pools, 21 SASMediaExtent, 22 BAS, 40 async
// BAS, 23 all BATs, 35 volume BATs, 36 snapshot-image BATs, 37 async BATs, 31 SMS, 32/44 SMP, 42 MediaExtentId);
// this class keeps those lists consistent,
// hands out uids and seeds the lists once from the stand-in data file (kinds pool, element, volume, snapshot, pair).
// Uids are in a recognisable form: SAS 0x5A5nnnn, element 0x5AEnnnn, BAS 0xBA5nnnn, BAT 0xBA7nnnn, SMS 0x5E5nnnn,
// SMP 0x5E9nnnn; each controller has its own range of nnnn (its controller line's "uids").
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;

public class DataServiceStore {
	public static final long SAS_BASE = 0x5A50000L, ME_BASE = 0x5AE0000L, BAS_BASE = 0xBA50000L, BAT_BASE = 0xBA70000L,
			SMS_BASE = 0x5E50000L, SMP_BASE = 0x5E90000L;
	/** Device.maxSectionCount: the maximum pool sizes offered {MB (0 = no limit), data section size exponent}. */
	public static final long[][] MAX_POOL_SIZES = { { 0L, 11 }, { 16L << 20, 11 }, { 64L << 20, 13 }, { 256L << 20, 15 } };
	private static final Set<Device> seeded = Collections.newSetFromMap(new IdentityHashMap<Device, Boolean>());

	public static ArrayList list(Device d, int code) {
		return d.dataManager.getEIObjects(code);
	}

	static String hex(long uid) {
		return Long.toHexString(uid).toUpperCase();
	}

	static EIException error(int status) {
		EIException e = new EIException();
		e.status = status;
		return e;
	}

	/**
	 * A uid one above the highest uid of that kind in the device's own range: 0x100 uids from the kind's base plus the
	 * controller line's "uids" (0x000 for the first controller, 0x100 for the second), so that no uid repeats across
	 * the stand-in controllers.
	 */
	public static synchronized long newUid(Device d, long base) {
		long from = base + controllerInt(d, "uids", 0), max = from;
		for (int code : new int[] { 20, 21, 22, 23, 31, 32 })
			for (Object o : list(d, code)) {
				long u = uidOf(o);
				if (u > max && u < from + 0x100L)
					max = u;
			}
		return max + 1;
	}

	static long uidOf(Object o) {
		if (o instanceof SAS) return ((SAS) o).getSASUid();
		if (o instanceof SASMediaExtent) return ((SASMediaExtent) o).getMediaExtentUid();
		if (o instanceof BAS) return ((BAS) o).getBASUid();
		if (o instanceof BAT) return ((BAT) o).getBATUid();
		if (o instanceof SMS) return ((SMS) o).getSMSUid();
		if (o instanceof SMP) return ((SMP) o).getSMPUid();
		return 0;
	}

	private static int[] codesOf(Object o) {
		if (o instanceof SAS) return ((SAS) o).isPool() ? new int[] { 20, 33 } : new int[] { 20 };
		if (o instanceof SASMediaExtent) return new int[] { 21 };
		if (o instanceof BAS) return ((BAS) o).isForAsync() ? new int[] { 22, 40 } : new int[] { 22 };
		if (o instanceof BAT) {
			BAT b = (BAT) o;
			return b.isVirtualVolume() ? new int[] { 23, 35 } : b.isVirtualSnapshot() ? new int[] { 23, 36 }
					: b.isBATForAsync() ? new int[] { 23, 37 } : new int[] { 23 };
		}
		if (o instanceof SMS) return new int[] { 31 };
		if (o instanceof SMP) return new int[] { 32, 44 };
		if (o instanceof MediaExtentId) return new int[] { 42 };
		return new int[0];
	}

	public static void add(Device d, Object o) {
		synchronized (d.dataManager) {
			for (int c : codesOf(o)) {
				ArrayList l = list(d, c);
				if (!l.contains(o))
					l.add(o);
			}
		}
		if (o instanceof SASMediaExtent) {
			SAS s = sas(d, ((SASMediaExtent) o).getSASUid());
			if (s != null)
				s.addElement((SASMediaExtent) o);
		}
	}

	public static void remove(Device d, Object o) {
		synchronized (d.dataManager) {
			for (int c : new int[] { 20, 33, 21, 22, 40, 23, 35, 36, 37, 31, 32, 44, 42 })
				list(d, c).remove(o);
		}
		raise(d, 34, o);
	}

	/** Raises the device's object notification (Device.notifyObject) of a pool, volume, image or pair; gives it back. */
	public static <T> T raise(Device d, int op, T o) {
		int type = o instanceof SAS ? 1 : o instanceof BAT ? 18 : o instanceof SMP ? 34 : 0;
		if (type != 0)
			d.notifyObject(op, type, uidOf(o));
		return o;
	}

	public static SAS sas(Device d, long uid) {
		for (Object o : list(d, 20))
			if (((SAS) o).getSASUid() == uid)
				return (SAS) o;
		return null;
	}
	public static SASMediaExtent me(Device d, long uid) {
		for (Object o : list(d, 21))
			if (((SASMediaExtent) o).getMediaExtentUid() == uid)
				return (SASMediaExtent) o;
		return null;
	}
	public static BAS bas(Device d, long uid) {
		for (Object o : list(d, 22))
			if (((BAS) o).getBASUid() == uid)
				return (BAS) o;
		return null;
	}
	public static BAT bat(Device d, long uid) {
		for (Object o : list(d, 23))
			if (((BAT) o).getBATUid() == uid)
				return (BAT) o;
		return null;
	}
	public static SMS sms(Device d, long uid) {
		for (Object o : list(d, 31))
			if (((SMS) o).getSMSUid() == uid)
				return (SMS) o;
		return null;
	}
	public static SMP smp(Device d, long uid) {
		for (Object o : list(d, 32))
			if (((SMP) o).getSMPUid() == uid)
				return (SMP) o;
		return null;
	}
	/** The SMS that stands for the given media (volume, snapshot or LD) id, or null. */
	public static SMS smsByMedia(Device d, long mediaId) {
		for (Object o : list(d, 31))
			if (((SMS) o).getAffLogicalMediaId() == mediaId)
				return (SMS) o;
		return null;
	}
	/** The pairs one of whose sides stands for the given media id. */
	public static ArrayList<SMP> pairsOf(Device d, long mediaId) {
		ArrayList<SMP> res = new ArrayList<SMP>();
		for (Object o : list(d, 32)) {
			SMP p = (SMP) o;
			if ((p.sourceSMS != null && p.sourceSMS.getAffLogicalMediaId() == mediaId)
					|| (p.destinationSMS != null && p.destinationSMS.getAffLogicalMediaId() == mediaId))
				res.add(p);
		}
		return res;
	}

	// ---- seeding from the data file ----

	/** The device of that uid whose data services are loaded (a host agent's own Device objects are fresh). */
	public static Device loaded(Device d) {
		synchronized (seeded) {
			for (Device x : seeded)
				if (x.uid == d.uid)
					return x;
		}
		return d;
	}

	/** The devices whose data services are loaded. */
	public static ArrayList<Device> loadedDevices() {
		synchronized (seeded) {
			return new ArrayList<Device>(seeded);
		}
	}

	/** Fills the lists of the device from its records, once. */
	public static void seed(Device d) {
		synchronized (seeded) {
			if (seeded.contains(d))
				return;
			seeded.add(d);
		}
		String key = String.valueOf(d.uid);
		for (StandInData.Record r : StandInData.records(key, "pool")) {
			SAS s = new SAS(d, r.getLong("uid", 0), true, r.get("name", ""));
			s.setComment(r.get("comment", ""));
			s.setDistributeDataSection(r.getInt("distribute", 1));
			s.setMigrationPriority(r.getInt("migrationPriority", 5));
			s.sectionSize = r.getInt("sectionSize", 11);
			s.maxSize = r.getLong("maxSize", 0);
			add(d, s);
		}
		for (StandInData.Record r : StandInData.records(key, "element")) {
			SASMediaExtent m = new SASMediaExtent(d, r.getLong("uid", 0), r.getLong("pool", 0), r.getInt("ld", 0),
					r.getInt("partition", 0), r.getLong("size", 0), r.getInt("tier", 0));
			add(d, m);
		}
		for (StandInData.Record r : StandInData.records(key, "volume")) {
			long pool = r.getLong("pool", 0);
			BAS b = new BAS(d, r.getLong("bas", newUid(d, BAS_BASE)), pool, 0, 1);
			b.setAttribute(dataServiceCode.virtualObjAttribute[4], hex(pool));
			add(d, b);
			BAT v = new BAT(d, (int) r.getLong("uid", 0), b, r.getLong("size", 0), r.get("name", ""));
			v.active = true;
			v.actTime = v.createTime;
			v.setComment(r.get("comment", ""));
			add(d, v);
			b.setMinVirtualVolumeSize(r.getLong("min", r.getLong("size", 0)), v);
			b.setPreallocate(r.getBool("preallocate", false));
		}
		for (StandInData.Record r : StandInData.records(key, "snapshot")) {
			BAT v = bat(d, r.getLong("volume", 0));
			if (v == null)
				continue;
			BAS sb = v.getBelongBASForVirtualSnapshot().isEmpty() ? null : v.getBelongBASForVirtualSnapshot().get(0);
			if (sb == null) {
				sb = new BAS(d, r.getLong("bas", newUid(d, BAS_BASE)), v.getSASUid(), v.getBATUid(), d.getMaxBATPerBAS());
				add(d, sb);
			}
			BAT si = new BAT(d, (int) r.getLong("uid", 0), sb, 0, r.get("name", ""));
			si.active = true;
			si.actTime = r.getLong("time", System.currentTimeMillis());
			si.createTime = si.actTime;
			si.setComment(r.get("comment", ""));
			add(d, si);
		}
		for (StandInData.Record r : StandInData.records(key, "pair")) {
			BAT src = bat(d, r.getLong("source", 0));
			BAT dst = bat(d, r.getLong("target", 0));
			if (src == null || dst == null)
				continue;
			SMS s = new SMS(d, newUid(d, SMS_BASE), src.getSASUid(), src.getBATUid(), (int) src.getBATUid(), -1);
			add(d, s);
			SMS t = new SMS(d, newUid(d, SMS_BASE), dst.getSASUid(), dst.getBATUid(), (int) dst.getBATUid(), -1);
			add(d, t);
			SMP p = new SMP(d, r.getLong("uid", 0), s, t, r.get("name", ""));
			p.seed(r.get("type", "mirror"), r.get("state", "synced"), r.getInt("priority", 3));
			add(d, p);
		}
	}

	/** A plain value of the controller line of the data file. */
	public static int controllerInt(Device d, String k, int def) {
		List<StandInData.Record> c = StandInData.controller(String.valueOf(d.uid));
		return c.isEmpty() ? def : c.get(0).getInt(k, def);
	}
}
