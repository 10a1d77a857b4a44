// Stand-in for the RAID controller library's autoraidclass.dataService.SASMediaExtent: one element of a pool (SAS):
// a partition of a logical drive (or of a remote LUN), or for a pair container the container volume (a BAT).
// Size in MB; tier 0..3. Adding and removing elements finish at once, so no element is creating or deleting.
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;

public class SASMediaExtent {
	public Device device;
	private final long uid;
	private final long sasUid;
	private final int ldLvId;
	private final int partition;
	private final long size;
	private final int tier;
	/** For an element on a volume (pair container): that volume's uid, else 0. */
	long batUid;

	public SASMediaExtent(Device device, long uid, long sasUid, int ldLvId, int partition, long size, int tier) {
		this.device = device;
		this.uid = uid;
		this.sasUid = sasUid;
		this.ldLvId = ldLvId;
		this.partition = partition;
		this.size = size;
		this.tier = tier;
	}
	/** Removes the element from its pool; refused (status 3) when it is the pool's last element and the pool has volumes. */
	public void delMe() throws EIException {
		SAS s = getOwnSAS();
		if (s != null && s.getBelongMediaExtent().size() <= 1 && !s.getBelongVirtualVol().isEmpty())
			throw DataServiceStore.error(3);
		if (s != null && s.getPoolSize() - size < s.getPoolAllocatedSize())
			throw DataServiceStore.error(3);
		DataServiceStore.remove(device, this);
		if (s != null)
			s.removeElement(this);
	}
	/** The volume space on this element: the pool's allocation spread by element size. */
	public long getAllocSizeForVV() {
		SAS s = getOwnSAS();
		if (s == null || s.getPoolSize() == 0)
			return 0;
		return s.getPoolAllocatedSize() * size / s.getPoolSize();
	}
	public int getCompletePercentage() {
		return 0;
	}
	/** 0 while being added or removed; the stand-in finishes at once, so always 1. */
	public int getCreateDeleteState() {
		return 1;
	}
	public String getCurrentOp() {
		return "";
	}
	public int getLdLvId() {
		return ldLvId;
	}
	/** The media the element sits on: the LD id, or the volume uid of a container element. */
	public long getLogicalMediaID() {
		return batUid != 0 ? batUid : ldLvId;
	}
	public String getMediaExtendIdString() {
		return DataServiceStore.hex(uid);
	}
	public int getMediaExtentIndexInSAS() {
		SAS s = getOwnSAS();
		return s == null ? 0 : s.getBelongMediaExtent().indexOf(this);
	}
	public long getMediaExtentSize() {
		return size;
	}
	public long getMediaExtentUid() {
		return uid;
	}
	/** 0 no operation failed. */
	public int getOpStatus() {
		return 0;
	}
	public String getOpString() {
		return "";
	}
	public SAS getOwnSAS() {
		return DataServiceStore.sas(device, sasUid);
	}
	public int getPartitionIndex() {
		return partition;
	}
	public int getPartitionTag() {
		return partition;
	}
	public String getSASIdString() {
		return DataServiceStore.hex(sasUid);
	}
	public String getSASMEMSEIO() {
		return "";
	}
	public long getSASUid() {
		return sasUid;
	}
	public String getStatusString() {
		return isOnline() ? "Online" : "Offline";
	}
	public int getTier() {
		return tier;
	}
	public boolean isCreating() {
		return false;
	}
	public boolean isDeleting() {
		return false;
	}
	public boolean isInProgress() {
		return false;
	}
	public boolean isMETieredMigrationInProgress() {
		return false;
	}
	public boolean isMigrating() {
		return false;
	}
	/** Online unless its logical drive is shut down. */
	public boolean isOnline() {
		if (batUid != 0)
			return DataServiceStore.bat(device, batUid) != null;
		autoraidclass.data.LogicalDrive ld = device.getLDObject(ldLvId);
		return ld == null || !ld.isShutdown();
	}
	/** Re-reads the element; it is held in memory, so there is nothing to read. */
	public void refreshData() {
	}
	public String toString() {
		return "SASMediaExtent " + getMediaExtendIdString();
	}
}
