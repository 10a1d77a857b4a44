// Stand-in for the RAID controller library's autoraidclass.data.RemoteMediaExtent: a logical drive partition of
// another controller seen through the host channels, from an "rme" record:
//   rme dev=<owner uid> ld=<LD id> part=<index> size=<MB> dsvol=<data-service volume id> sas=false sms=false
// (only listed when the controller supports media-extent access; the stand-in controllers do not).
package autoraidclass.data;

import autoraidclass.*;

public class RemoteMediaExtent {
	public Device device;
	public final StandInData.Record r;

	public RemoteMediaExtent(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
	}
	public int getCapacity() {
		return r.getInt("size", 0);
	}
	public int getDataServiceVolumeID() {
		return r.getInt("dsvol", 0);
	}
	public int getDeviceUid() {
		return r.getInt("dev", 0);
	}
	public long getLogicalVolumeID() {
		return r.getLong("ld", 0);
	}
	public int getPartIdx() {
		return r.getInt("part", 0);
	}
	public boolean isSASMediaExtent() {
		return r.getBool("sas", false);
	}
	public boolean isSMS() {
		return r.getBool("sms", false);
	}
}
