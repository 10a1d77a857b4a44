// Stand-in for the RAID controller library's autoraidclass.data.LogicalDrive: one logical drive (RAID array), from
// an "ld" record:
//   ld id=<hex id> raid=<level code: 1 NRAID, 2 RAID0, 3 RAID1, 6 RAID5, 7 RAID6> size=<MB> name="..." assign=<controller 0/1> parts=<partition sizes MB, comma>
//      pnames="<partition names, comma>" state=good|degraded|missing|fatal|init-online|init-offline
//      shutdown=false remote=false lv=<logical volume id, 0 none>
// Its member drives are the disks with ld=<id> status=1 (local spares: status=3). Whether a partition is used
// by a pool, a volume container or a mirror side is read from the data-service lists (21, 22, 31).
package autoraidclass.data;

import java.util.*;
import autoraidclass.*;
import autoraidclass.dataService.*;

public class LogicalDrive {
	public Device device;
	/** One row a partition: {end, size, start} in MB. */
	public long[][] partitionData;
	public String[] partitionName;
	public final StandInData.Record r;

	public LogicalDrive(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
		loadPartitions();
	}

	/** Rebuilds partitionData and partitionName from the record. */
	void loadPartitions() {
		String parts = r.get("parts", String.valueOf(getLogicalDriveSize()));
		String[] sizes = parts.split(",");
		String[] names = r.get("pnames", "").split(",", -1);
		long[][] data = new long[sizes.length][];
		String[] pn = new String[sizes.length];
		long start = 0;
		for (int i = 0; i < sizes.length; i++) {
			long size = Long.parseLong(sizes[i].trim());
			data[i] = new long[] { start + size, size, start };
			pn[i] = i < names.length ? names[i] : "";
			start += size;
		}
		partitionData = data;
		partitionName = pn;
	}

	private boolean state(String s) {
		return r.get("state", "good").equals(s);
	}

	/** Only "delete" is refused, while a partition is used by a pool, volume container or mirror, or is mapped. */
	public boolean canDoOp(String p0) {
		if (p0.equalsIgnoreCase("delete"))
			return !isDeleted() && !isPartitionSAS() && !isPartitionBAS() && !isPartitionSMS() && !isMapped()
					&& !isAssignedRemote();
		return !isDeleted();
	}
	public boolean canMap() {
		return !isDeleted() && !isShutdown() && !isFatalFail() && !isPartitionSAS() && !isPartitionBAS() && !isPartitionSMS();
	}
	public boolean containsDisk(int physicalChannelNumber, int scsiID) {
		for (Disk d : getDiskList())
			if (d.getPhysicalChannelNumber() == physicalChannelNumber && d.getScsiID() == scsiID)
				return true;
		return false;
	}
	public int getAssignController() {
		return r.getInt("assign", 0);
	}
	/** The member drives. */
	public ArrayList<Disk> getDiskList() {
		return disks(1);
	}
	private ArrayList<Disk> disks(int status) {
		ArrayList<Disk> res = new ArrayList<Disk>();
		if (device != null)
			for (Object o : new ArrayList(device.dataManager.getEIObjects(11))) {
				Disk d = (Disk) o;
				if (d.getLogicalDriveID() == getId() && d.getDriveStatus() == status)
					res.add(d);
			}
		return res;
	}
	public int getId() {
		return r.getInt("id", 0);
	}
	public String getIdString() {
		return Integer.toHexString(getId()).toUpperCase();
	}
	/** Usable size in MB of an array of these drives: the smallest drive times the data drives of the level. */
	public static int getLdMaxSizeByMemberDisks(int layout, ArrayList<Disk> disks, int p2) {
		if (disks == null || disks.isEmpty())
			return 0;
		long min = Long.MAX_VALUE;
		for (Disk d : disks)
			min = Math.min(min, d.getDiskSize());
		int n = disks.size();
		int data;
		switch (layout) {
		case 0:
		case 1:
		case 2:
			data = n;
			break;
		case 3:
			data = n / 2;
			break;
		case 7:
			data = n - 2;
			break;
		default:
			data = n - 1;
		}
		return (int) Math.max(0, min * Math.max(data, 0));
	}
	public int getLogicalDriveID() {
		return getId();
	}
	public String getLogicalDriveName() {
		return r.get("name", "");
	}
	public long getLogicalDriveSize() {
		return r.getLong("size", 0);
	}
	public int getLogicalVolumeID() {
		return r.getInt("lv", 0);
	}
	public ArrayList getMemberDisk() {
		return getDiskList();
	}
	public static int getMinMemberCntByRaidLv(int raidLv) {
		switch (raidLv) { // the program's level codes (ToolLib.getRaidLevelString): 0 single, 1 NRAID, 2 RAID0, 3 RAID1, 4-6 RAID3-5, 7 RAID6
		case 0:
		case 1:
			return 1;
		case 2:
		case 3:
			return 2;
		case 7:
			return 4;
		default:
			return 3;
		}
	}
	public int getPartitionCount() {
		return partitionData.length;
	}
	/** One Vector a partition: end, size, start (Longs). */
	public ArrayList getPartitionList() {
		ArrayList res = new ArrayList();
		for (long[] p : partitionData) {
			Vector v = new Vector();
			v.add(Long.valueOf(p[0]));
			v.add(Long.valueOf(p[1]));
			v.add(Long.valueOf(p[2]));
			res.add(v);
		}
		return res;
	}
	public int getRaidLevel() {
		return r.getInt("raid", 5);
	}
	public int getSize() {
		return (int) getLogicalDriveSize();
	}
	public int getSpareDriveCount() {
		return disks(3).size();
	}
	public boolean isAssignedRemote() {
		return r.getBool("remote", false);
	}
	public boolean isDeleted() {
		return r.getBool("deleted", false);
	}
	public boolean isDrvDegraded() {
		return state("degraded");
	}
	public boolean isDrvMissing() {
		return state("missing");
	}
	public boolean isFatalFail() {
		return state("fatal");
	}
	public boolean isGood() {
		return state("good");
	}
	public boolean isInitOffline() {
		return state("init-offline");
	}
	public boolean isInitOnline() {
		return state("init-online");
	}
	public boolean isMapped() {
		for (int i = 0; i < getPartitionCount(); i++)
			if (isMapped(i))
				return true;
		return false;
	}
	/** True when a host LUN map or a LUN filter points at this partition. */
	public boolean isMapped(int p0) {
		if (device == null)
			return false;
		for (Object o : new ArrayList(device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP))) {
			lunObject l = (lunObject) o;
			if (l.getLogicalVolumeId() == getId() && l.getPartitionNo() == p0)
				return true;
		}
		for (Object o : new ArrayList(device.dataManager.getEIObjects(DataManager.LUN_FILTER))) {
			filterObject f = (filterObject) o;
			if (f.getSnapshotLVolId() == 0 && f.getLogicalVolumeId() == getId() && f.getPartitionNo() == p0)
				return true;
		}
		return false;
	}
	public boolean isPartitionBAS() {
		for (int i = 0; i < getPartitionCount(); i++)
			if (isPartitionBAS(i))
				return true;
		return false;
	}
	public boolean isPartitionBAS(int partIndex) {
		if (device == null)
			return false;
		for (Object o : new ArrayList(device.dataManager.getEIObjects(22))) {
			BAS b = (BAS) o;
			if (b.getLdLvId() == getId() && b.getPartitionIndex() == partIndex)
				return true;
		}
		return false;
	}
	public boolean isPartitionPool(int partIndex) {
		if (device == null)
			return false;
		for (Object o : new ArrayList(device.dataManager.getEIObjects(21))) {
			SASMediaExtent me = (SASMediaExtent) o;
			if (me.getLdLvId() == getId() && me.getPartitionIndex() == partIndex)
				return true;
		}
		return false;
	}
	public boolean isPartitionSAS() {
		for (int i = 0; i < getPartitionCount(); i++)
			if (isPartitionPool(i))
				return true;
		return false;
	}
	public boolean isPartitionSMS() {
		for (int i = 0; i < getPartitionCount(); i++)
			if (isPartitionSMS(i))
				return true;
		return false;
	}
	public boolean isPartitionSMS(int partIndex) {
		if (device == null)
			return false;
		for (Object o : new ArrayList(device.dataManager.getEIObjects(31))) {
			SMS s = (SMS) o;
			if (s.getLdLvId() == getId() && s.getPartitionIndex() == partIndex)
				return true;
		}
		return false;
	}
	public boolean isShutdown() {
		return r.getBool("shutdown", false);
	}
	/** The partition tag of a partition is its index. */
	public int partIdx2partTag(int p0) {
		return p0;
	}
	/** Re-reads the partitions from the controller's state. */
	public void refreshData() throws AgentException, EIException {
		loadPartitions();
	}
	public void shutdownLogicalDrive() {
		synchronized (r) {
			r.values.put("shutdown", "true");
		}
	}

	public String toString() {
		return "LD " + getIdString();
	}
}
