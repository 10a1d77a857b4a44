// Stand-in for the RAID controller library's autoraidclass.dataService.SMS: one side (source or target) of a
// volume pair. It stands for a media: a virtual volume or snapshot image (its BAT uid; partition -1) in a pool, or an LD
// partition (LD id and partition index), or a LUN of another subsystem reached as a remote media extent.
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;

public class SMS {
	public Device device;
	private final long uid;
	private final long sasUid;
	private final int mediaId;
	private final int ldLvId;
	private final int partition;
	/** The side is a LUN of another subsystem (a remote media extent). */
	boolean remote;
	private final HashMap<Object, String> labels = new HashMap<Object, String>();

	public SMS(Device device, long uid, long sasUid, long mediaId, int ldLvId, int partition) {
		this.device = device;
		this.uid = uid;
		this.sasUid = sasUid;
		this.mediaId = (int) mediaId;
		this.ldLvId = ldLvId;
		this.partition = partition;
	}
	/** op 1: 5 when the side is reached through a remote media extent, else 0. */
	public int canDoOp(int p0) {
		return remote ? 5 : 0;
	}
	/** Deletes the side; refused (status 3) while a pair still uses it. */
	public void delMe() throws AgentException, EIException {
		if (getSMP() != null)
			throw DataServiceStore.error(3);
		DataServiceStore.remove(device, this);
	}
	public int getAffLogicalMediaId() {
		return mediaId;
	}
	public int getCompletePercentage() {
		SMP p = getSMP();
		return p == null ? 0 : p.getCompletePercentage();
	}
	/** 0 while being created or deleted; the stand-in finishes at once, so always 1. */
	public int getCreateDeletState() {
		return 1;
	}
	public int getLdLvId() {
		return ldLvId;
	}
	public String getLdLvIdString() {
		return DataServiceStore.hex(ldLvId & 0xFFFFFFFFL);
	}
	public SAS getOwnPoolByVVUid() {
		BAT b = DataServiceStore.bat(device, mediaId);
		return b == null ? null : b.getOwnSAS();
	}
	public int getPartitionIndex() {
		return partition;
	}
	/** An LD side: its partition; a volume side: the high half of its media uid (the callers join it to getLdLvId). */
	public int getPartitionTag() {
		return partition < 0 ? 0 : partition;
	}
	public String getSASIdString() {
		return DataServiceStore.hex(sasUid);
	}
	public long getSASUid() {
		return sasUid;
	}
	public SMP getSMP() {
		for (Object o : DataServiceStore.list(device, 32)) {
			SMP p = (SMP) o;
			if (p.sourceSMS == this || p.destinationSMS == this || p.remoteSrcSMS == this || p.remoteDstSMS == this)
				return p;
		}
		return null;
	}
	public String getSMSIdString() {
		return DataServiceStore.hex(uid);
	}
	public long getSMSUid() {
		return uid;
	}
	public BAT getSrcBAT() throws AgentException {
		return DataServiceStore.bat(device, mediaId);
	}
	public BAT getVirtualSnapshotOfSMS() {
		BAT b = DataServiceStore.bat(device, mediaId);
		return b != null && b.isVirtualSnapshot() ? b : null;
	}
	public BAT getVirtualVolumeOfSMS() {
		BAT b = DataServiceStore.bat(device, mediaId);
		return b != null && b.isVirtualVolume() ? b : null;
	}
	public boolean isDestSMS() {
		SMP p = getSMP();
		return p != null && (p.destinationSMS == this || p.remoteDstSMS == this);
	}
	public boolean isMountFailed() {
		return false;
	}
	/** The media of this side is mapped to a host LUN. */
	public boolean isSrcMapped() {
		if (DataServiceStore.bat(device, mediaId) != null)
			return device.isBATMapped(mediaId);
		return device.IsLdLvMapped(ldLvId, partition);
	}
	public void setLabel(Object p0, String p1) {
		labels.put(p0, p1 == null ? "" : p1);
	}
	public String toString() {
		return "SMS " + getSMSIdString();
	}
}
