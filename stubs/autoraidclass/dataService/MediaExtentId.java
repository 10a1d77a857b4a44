// Stand-in for the RAID controller library's autoraidclass.dataService.MediaExtentId: the identity of a media
// extent (an LD/LV partition or a virtual volume) and the host information written on it by remote assignment.
package autoraidclass.dataService;

import java.util.*;

public class MediaExtentId {
	/** What Device.setMediaExtendedHostInfo / unSetMediaExtendedHostInfo are given to name this extent. */
	public Object source;
	private final int ldLvId;
	private final int partitionTag;
	private final long volumeId;
	private final long subsystemUid;
	final ArrayList<ExtendedHostInfo> hostInfo = new ArrayList<ExtendedHostInfo>();

	public MediaExtentId(long subsystemUid, int ldLvId, int partitionTag, long volumeId) {
		this.subsystemUid = subsystemUid;
		this.ldLvId = ldLvId;
		this.partitionTag = partitionTag;
		this.volumeId = volumeId;
		this.source = this;
	}
	/** 0 when no host information is written on the extent, else the number of entries. */
	public int canDoOp(int p0) {
		return hostInfo.size();
	}
	public int getLdLvId() {
		return ldLvId;
	}
	public long getMediaExtentVolumeId() {
		return volumeId;
	}
	public ArrayList<ExtendedHostInfo> getMeHostInfo() {
		return new ArrayList<ExtendedHostInfo>(hostInfo);
	}
	public int getPartitionTag() {
		return partitionTag;
	}
	public long getSubsystemUid() {
		return subsystemUid;
	}
	public void setHostInfo(ExtendedHostInfo info) {
		hostInfo.clear();
		if (info != null)
			hostInfo.add(info);
	}
}
