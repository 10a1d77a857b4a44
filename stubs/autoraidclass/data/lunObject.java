// Stand-in for the RAID controller library's autoraidclass.data.lunObject: a plain host LUN map of a logical
// drive partition, from a "lunmap" record:  lunmap ch=<host channel> id=<target ID> lun=<LUN> ld=<LD id> part=<index>
package autoraidclass.data;

import autoraidclass.*;

public class lunObject {
	public final StandInData.Record r;

	public lunObject(StandInData.Record r) {
		this.r = r;
	}
	public int getChannelNum() {
		return r.getInt("ch", 0);
	}
	public int getLogicalVolumeId() {
		return r.getInt("ld", 0);
	}
	public int getLunNum() {
		return r.getInt("lun", 0);
	}
	public int getPartitionNo() {
		return r.getInt("part", 0);
	}
	public int getScsiID() {
		return r.getInt("id", 0);
	}

	public String toString() {
		return "CH" + getChannelNum() + "/ID" + getScsiID() + "/LUN" + getLunNum();
	}
}
