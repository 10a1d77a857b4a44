// Stand-in for the RAID controller library's autoraidclass.snapshot.SnapshotCmd: commands to the host agent that
// sees a volume: lock (flush) a volume before a snapshot or split and unlock it after, ask whether a volume is
// mapped on the host, and space reclaim. The stand-in host has no disks of its own: a lock is a token that the
// matching unlock gives back; "mapped on the host" is the mapped state of the volume on the agent's devices.
package autoraidclass.snapshot;

import java.util.*;
import autoraidclass.*;
import autoraidclass.dataService.*;

public class SnapshotCmd {
	private static final Set<String> locks = new HashSet<String>();
	private static long nextLock = 1;
	private final Agent agent;

	public SnapshotCmd(Agent agent) {
		this.agent = agent;
	}
	public boolean isBATMapOnHost(long volbatUid) throws AgentException, SnapshotException, java.io.IOException {
		if (agent == null || agent.devices == null)
			return false;
		for (Object o : agent.devices)
			if (o instanceof Device) {
				BAT bat = DataServiceStore.loaded((Device) o).getBATObject(volbatUid);
				if (bat != null && bat.isMapped())
					return true;
			}
		return false;
	}
	private static synchronized byte[] lock(String what) {
		long id = nextLock++;
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (id >>> (8 * (7 - i)));
		locks.add(what + "#" + Arrays.toString(b));
		return b;
	}
	private static synchronized void unlock(String what, byte[] id) {
		if (id != null)
			locks.remove(what + "#" + Arrays.toString(id));
	}
	public byte[] lockHostLunByBAS(long srcSMSUid, int ldLvId, int partitionTag, int p3) throws DBFlushException, SnapshotException {
		return lock("bas:" + srcSMSUid + ":" + ldLvId + ":" + partitionTag);
	}
	public byte[] lockVol(String rawDisk, int p1, int p2, int p3) throws DBFlushException, SnapshotException {
		if (rawDisk == null || rawDisk.length() == 0)
			throw new SnapshotException(0xFFFF, "no such disk on the host");
		return lock("disk:" + rawDisk);
	}
	/** Reclaim of a thin volume: the stand-in volume holds no data to give back, so it is done at once. */
	public void reclaim(Object p0, long sASUid, long bASUid, long bATUid, int sectionSize) {
	}
	/** Reclaim progress: -1 in every field means no reclaim is running. */
	public Vector reclaim_info(Object p0, long bATUid) {
		Vector v = new Vector();
		v.add("-1");
		v.add("-1");
		v.add("-1");
		return v;
	}
	public void unLockHostLunByBAS(long srcSMSUid, int ldLvId, int partitionTag, byte[] unlock_id) {
		unlock("bas:" + srcSMSUid + ":" + ldLvId + ":" + partitionTag, unlock_id);
	}
	public void unLockHostLunByDisk(int p0, int p1, int id, byte[] unlock_id) {
		synchronized (SnapshotCmd.class) {
			if (unlock_id != null)
				locks.removeIf(s -> s.startsWith("disk:") && s.endsWith("#" + Arrays.toString(unlock_id)));
		}
	}
}
