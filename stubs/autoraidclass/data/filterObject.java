// Stand-in for the RAID controller library's autoraidclass.data.filterObject: one LUN filter (host LUN map with
// a host filter), from a "filter" record or made by Device.addSnapshotLunFilter*:
//   filter ch=<host channel> id=<target ID> lun=<LUN> actual=<host LUN, -1 none> host=<host id, 16 zeros = any>
//          mask=<id mask> name="..." bat=<volume uid, 0 for an LD partition> ld=<LD id> part=<index>
//          type=<filter type> access=<mode> priority=<0 normal, 1 high, 2 low> index=<entry index>
// delMe() removes it from the controller's LUN_FILTER list.
package autoraidclass.data;

import autoraidclass.*;

public class filterObject {
	public final Device device;
	public final StandInData.Record r;

	public filterObject(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
	}
	public void delMe() {
		device.removeFilter(this);
	}
	public String getActualLun() {
		int a = r.getInt("actual", -1);
		return a < 0 ? "" : String.valueOf(a);
	}
	public int getChannelNum() {
		return r.getInt("ch", 0);
	}
	public int getEntryIndex() {
		return r.getInt("index", 0);
	}
	public String getHostId() {
		return r.get("host", "0000000000000000");
	}
	public int getLogicalVolumeId() {
		return r.getInt("ld", 0);
	}
	public int getLunNum() {
		return r.getInt("lun", 0);
	}
	public String getName() {
		return r.get("name", "");
	}
	public int getPartitionNo() {
		return r.getInt("part", 0);
	}
	public String getPriorityString() {
		switch (r.getInt("priority", 0)) {
		case 1:
			return "High";
		case 2:
			return "Low";
		default:
			return "Normal";
		}
	}
	public int getProtectMode() {
		return r.getInt("access", 0);
	}
	public int getScsiID() {
		return r.getInt("id", 0);
	}
	public long getSnapshotLVolId() {
		return r.getLong("bat", 0);
	}
	/** True when the map is held for a data-service volume. */
	public boolean isDataServiceAlloc() {
		return getSnapshotLVolId() != 0;
	}
	/** True when any host may see the LUN (host id or id mask all zeros). */
	public boolean isWildCard() {
		String mask = r.get("mask", "");
		return getHostId().replace("0", "").isEmpty() || (!mask.isEmpty() && mask.replace("0", "").isEmpty());
	}

	public String toString() {
		return "CH" + getChannelNum() + "/ID" + getScsiID() + "/LUN" + getLunNum() + " host " + getHostId();
	}
}
