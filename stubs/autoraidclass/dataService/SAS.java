// Stand-in for the RAID controller library's autoraidclass.dataService.SAS: a pool (or, for a pair, a container
// made on a volume) built from elements (SASMediaExtent). Its size is the sum of its elements; volumes take their
// minimum allocation from it. Sizes are in MB. Name, comment, distribution, migration priority, reserve ratio,
// tier groups and priorities, threshold and attributes are kept in memory.
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;

public class SAS {
	public static final int OP_DELETE = 1;
	public static final int OP_DELETE_SAS_ME = 2;
	public static final int STATUS_HAS_ONLY_ONE_ME = 3;
	public static final int STATUS_HAS_VOLUMES = 4;
	public static final int STATUS_OK = 5;
	public Device device;
	public SpaceThresholdDes spaceThres;
	private final long uid;
	private final boolean pool;
	private String name;
	private String comment = "";
	private int distribute = 1;
	private int migrationPriority = 5;
	int sectionSize = 11;
	/** The largest size the pool may grow to (MB), 0 no limit. */
	long maxSize;
	/** For a container made on a volume: that volume's uid. */
	long sourceBATUid;
	private boolean deleted;
	private final ArrayList<SASMediaExtent> elements = new ArrayList<SASMediaExtent>();
	private ArrayList reserveRatio = new ArrayList();
	private ArrayList<dataServiceCode.TierMEListEntry> tierGroups = new ArrayList<dataServiceCode.TierMEListEntry>();
	private ArrayList tierPriority = new ArrayList();
	private final HashMap<String, String> attrs = new HashMap<String, String>();

	public SAS(Device device, long uid, boolean pool, String name) {
		this.device = device;
		this.uid = uid;
		this.pool = pool;
		this.name = name == null ? "" : name;
	}
	void addElement(SASMediaExtent me) {
		synchronized (elements) {
			if (!elements.contains(me))
				elements.add(me);
		}
	}
	void removeElement(SASMediaExtent me) {
		synchronized (elements) {
			elements.remove(me);
		}
	}
	long getSourceBATUid() {
		return sourceBATUid;
	}
	/** Whether the given elements (keyed by element uid, ToolLib.canRemoveElements) are all the elements of their tier. */
	public boolean allElementsOfOneTier(HashMap tierMdMap) {
		HashSet<Integer> tiers = new HashSet<Integer>();
		for (Object o : tierMdMap.values())
			tiers.add(((SASMediaExtent) o).getTier());
		for (SASMediaExtent m : getBelongMediaExtent())
			if (tiers.contains(m.getTier()) && !tierMdMap.containsKey(m.getMediaExtentUid()))
				return false;
		return true;
	}
	/** OP_DELETE: STATUS_HAS_VOLUMES while volumes or pair sides are in it; OP_DELETE_SAS_ME: STATUS_HAS_ONLY_ONE_ME. */
	public int canDoOp(Object p0) {
		int op = p0 instanceof Number ? ((Number) p0).intValue() : -1;
		if (op == OP_DELETE && (!getBelongVirtualVol().isEmpty() || !getBelongSMS().isEmpty()))
			return STATUS_HAS_VOLUMES;
		if (op == OP_DELETE_SAS_ME && getBelongMediaExtent().size() <= 1)
			return STATUS_HAS_ONLY_ONE_ME;
		return STATUS_OK;
	}
	public boolean containsPartition(int logicalVolumeID, int partIdx) {
		for (SASMediaExtent m : getBelongMediaExtent())
			if (m.getLdLvId() == logicalVolumeID && m.getPartitionIndex() == partIdx)
				return true;
		return false;
	}
	/** Deletes the pool (its elements go with it; the logical drives stay). */
	public void delMe() {
		deleted = true;
		for (SASMediaExtent m : getBelongMediaExtent())
			DataServiceStore.remove(device, m);
		DataServiceStore.remove(device, this);
	}
	/** The volume allocation held on the elements of a tier. */
	public long getAllocSizeForVVByTier(int tier) {
		long res = 0;
		for (SASMediaExtent m : getBelongMediaExtent())
			if (m.getTier() == tier)
				res += m.getAllocSizeForVV();
		return res;
	}
	public ArrayList getBelongBAS() {
		ArrayList res = new ArrayList();
		for (Object o : DataServiceStore.list(device, 22))
			if (((BAS) o).getSASUid() == uid)
				res.add(o);
		return res;
	}
	public ArrayList getBelongBASforVirtualSnapshot() {
		ArrayList res = new ArrayList();
		for (Object o : getBelongBAS())
			if (((BAS) o).isBASForVirtualSnapshot())
				res.add(o);
		return res;
	}
	/** The ids of the volume containers, comma separated. */
	public String getBelongBASforVirtualVol() {
		StringBuilder sb = new StringBuilder();
		for (Object o : getBelongBAS())
			if (((BAS) o).isBASForVirtualVolume())
				sb.append(sb.length() == 0 ? "" : ",").append(((BAS) o).getBASIdString());
		return sb.toString();
	}
	public ArrayList<BAT> getBelongBAT() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (Object o : DataServiceStore.list(device, 23))
			if (((BAT) o).getSASUid() == uid)
				res.add((BAT) o);
		return res;
	}
	/** The elements of the pool (kept after the pool is deleted, so the caller can remove their drives). */
	public ArrayList<SASMediaExtent> getBelongMediaExtent() {
		synchronized (elements) {
			return new ArrayList<SASMediaExtent>(elements);
		}
	}
	/** The containers made on volumes of this pool. */
	public ArrayList getBelongSAS() {
		ArrayList res = new ArrayList();
		for (Object o : DataServiceStore.list(device, 20)) {
			SAS s = (SAS) o;
			BAT b = s.sourceBATUid == 0 ? null : DataServiceStore.bat(device, s.sourceBATUid);
			if (b != null && b.getSASUid() == uid)
				res.add(s);
		}
		return res;
	}
	public ArrayList getBelongSMP() {
		ArrayList res = new ArrayList();
		for (Object o : DataServiceStore.list(device, 32)) {
			SMP p = (SMP) o;
			if ((p.sourceSMS != null && getBelongSMS().contains(p.sourceSMS))
					|| (p.destinationSMS != null && getBelongSMS().contains(p.destinationSMS)))
				res.add(p);
		}
		return res;
	}
	/** The pair sides on this pool or on its volumes. */
	public ArrayList getBelongSMS() {
		ArrayList res = new ArrayList();
		for (Object o : DataServiceStore.list(device, 31)) {
			SMS s = (SMS) o;
			BAT b = DataServiceStore.bat(device, s.getAffLogicalMediaId());
			if (s.getSASUid() == uid || (b != null && b.getSASUid() == uid))
				res.add(s);
		}
		return res;
	}
	public ArrayList<BAT> getBelongVirtualVol() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (BAT b : getBelongBAT())
			if (b.isVirtualVolume())
				res.add(b);
		return res;
	}
	public String getComment() {
		return comment;
	}
	public int getCompletePercentage() {
		return 100;
	}
	/** 0 while being created or deleted; the stand-in finishes at once, so always 1. */
	public int getCreateDeleteState() {
		return 1;
	}
	/** The data section size as a power of two of 512-byte sectors (11 = 1 MB). */
	public int getDataAreaSectionSize() {
		return sectionSize;
	}
	public long getDataServiceUsedSize() {
		return getPoolAllocatedSize();
	}
	public String getDistrubuteDataSection() {
		return distribute != 0 ? "Enable" : "Disable";
	}
	public long getMaxSize() {
		return maxSize;
	}
	public int getMigrationPriority() {
		return migrationPriority;
	}
	public long getMinReserveSize() {
		return 0;
	}
	/** 1 mounted (online). */
	public int getMountState() {
		return isOnline() ? 1 : 0;
	}
	public String getName() {
		return name;
	}
	/** For a container made on a volume: that volume. */
	public BAT getOwnBATBySASMe() {
		return sourceBATUid == 0 ? null : DataServiceStore.bat(device, sourceBATUid);
	}
	public long getPoolAllCreatedVVSize() {
		long res = 0;
		for (BAT b : getBelongVirtualVol())
			res += b.getSize();
		return res;
	}
	/** The space taken: the minimum allocations of the volumes and of the pair container volumes. */
	long getPoolAllocatedSize() {
		long res = 0;
		for (Object o : getBelongBAS()) {
			BAS b = (BAS) o;
			res += b.getMinVirtualVolSize();
		}
		return res;
	}
	public long getPoolAvailableCurrentSize() {
		return Math.max(0, getPoolSize() - getPoolAllocatedSize());
	}
	public int getPoolAvailableSize() {
		return (int) Math.min(Integer.MAX_VALUE, getPoolAvailableCurrentSize());
	}
	public long getPoolSize() {
		long res = 0;
		for (SASMediaExtent m : getBelongMediaExtent())
			res += m.getMediaExtentSize();
		return res;
	}
	public ArrayList getReserveRatio() {
		return new ArrayList(reserveRatio);
	}
	public String getSASIdString() {
		return DataServiceStore.hex(uid);
	}
	public long getSASUid() {
		return uid;
	}
	/** The attribute keys, values and generation numbers that setTierMediaExtentGroup would write. */
	public Vector[] getSetTierMediaExtentGroupVectors(ArrayList tmeList, boolean hasSetAdminState) {
		Vector[] v = { new Vector(), new Vector(), new Vector() };
		if (tmeList != null)
			for (Object o : tmeList) {
				dataServiceCode.TierMEListEntry e = (dataServiceCode.TierMEListEntry) o;
				v[0].add("TierMediaExtentGroup" + e.getTier());
				v[1].add(e.getUidList().toString());
				v[2].add(Integer.valueOf(device.DSAttrGenNum));
			}
		return v;
	}
	/** The attribute keys, values and generation numbers that setTierPriority would write. */
	public Vector[] getSetTierPriorityVectors(ArrayList p0) {
		Vector[] v = { new Vector(), new Vector(), new Vector() };
		v[0].add("TierPriority");
		v[1].add(String.valueOf(p0));
		v[2].add(Integer.valueOf(device.DSAttrGenNum));
		return v;
	}
	/** 0 online, 1 offline. */
	public int getStatus() {
		return isOnline() ? 0 : 1;
	}
	public String getStatusString() {
		return isOnline() ? "Online" : "Offline";
	}
	/** The thresholds last written with Device.setSpaceThreadHold (spaceThres is the caller's working copy). */
	public SpaceThresholdDes getThreshold() {
		return DataServiceCommands.getThreshold(this);
	}
	public int getTierGroupCount() {
		return getTierMediaExtentGroup().size();
	}
	/** The tier groups set, else one group per tier of the elements. */
	public ArrayList<dataServiceCode.TierMEListEntry> getTierMediaExtentGroup() {
		if (!tierGroups.isEmpty())
			return new ArrayList<dataServiceCode.TierMEListEntry>(tierGroups);
		TreeMap<Integer, ArrayList> byTier = new TreeMap<Integer, ArrayList>();
		for (SASMediaExtent m : getBelongMediaExtent()) {
			if (!byTier.containsKey(m.getTier()))
				byTier.put(m.getTier(), new ArrayList());
			byTier.get(m.getTier()).add(Long.valueOf(m.getMediaExtentUid()));
		}
		ArrayList<dataServiceCode.TierMEListEntry> res = new ArrayList<dataServiceCode.TierMEListEntry>();
		if (byTier.size() > 1)
			for (Map.Entry<Integer, ArrayList> e : byTier.entrySet())
				res.add(new dataServiceCode.TierMEListEntry(e.getKey(), e.getValue()));
		return res;
	}
	/** The elements of a tier group: element uid to element. */
	public HashMap getTierMediaExtentGroupByTier(int tier) {
		HashMap res = new HashMap();
		for (dataServiceCode.TierMEListEntry e : getTierMediaExtentGroup())
			if (e.getTier() == tier)
				for (Object u : e.getUidList()) {
					SASMediaExtent m = DataServiceStore.me(device, ((Number) u).longValue());
					if (m != null)
						res.put(Long.valueOf(m.getMediaExtentUid()), m);
				}
		return res;
	}
	public ArrayList getTierPriority() {
		return new ArrayList(tierPriority);
	}
	public long getTierSize(int tier) {
		long res = 0;
		for (SASMediaExtent m : getBelongMediaExtent())
			if (m.getTier() == tier)
				res += m.getMediaExtentSize();
		return res;
	}
	/** Re-reads the attributes; they are held in memory, so there is nothing to read. */
	public void initAttribute() {
	}
	/** Whether a volume container of the pool is in a tier migration. */
	public boolean isDataTieredMigrationInProgress() {
		for (Object o : getBelongBAS())
			if (((BAS) o).isVVDataTieredMigrating())
				return true;
		return false;
	}
	public boolean isDeletingSASme() {
		return false;
	}
	/** Whether a logical drive under the pool is shut down. */
	public boolean isLDLVShutdown() {
		for (SASMediaExtent m : getBelongMediaExtent())
			if (!m.isOnline())
				return true;
		return false;
	}
	public boolean isOnline() {
		return !deleted && !isLDLVShutdown();
	}
	public boolean isPool() {
		return pool;
	}
	public boolean isPoolInMigration() {
		return false;
	}
	public boolean isWholePoolInMigration() {
		return false;
	}
	/** Re-reads the pool; it is held in memory, so there is nothing to read. */
	public void refreshData() {
	}
	public void setAttribute(String attributeKey, String p1) {
		attrs.put(attributeKey, p1 == null ? "" : p1);
	}
	public void setComment(String inputDescription) {
		comment = inputDescription == null ? "" : inputDescription;
	}
	public void setDistributeDataSection(int p0) {
		distribute = p0;
	}
	public void setMigrationPriority(int priority) {
		migrationPriority = priority;
	}
	public void setName(String poolName) {
		name = poolName == null ? "" : poolName;
	}
	/** The available size is always worked out from the pool's contents; nothing to store. */
	public void setPoolAvailableSize(long poolAvailableCurrentSize) {
	}
	public void setReserveRatio(ArrayList ratioSet) {
		reserveRatio = ratioSet == null ? new ArrayList() : new ArrayList(ratioSet);
	}
	public void setTierMediaExtentGroup(ArrayList<dataServiceCode.TierMEListEntry> meGroup) {
		setTierMediaExtentGroup(meGroup, false);
	}
	/** Sets the groups of the tiers named in the list (other tiers keep theirs). */
	public void setTierMediaExtentGroup(ArrayList tmeList, boolean hasSetAdminState) {
		ArrayList<dataServiceCode.TierMEListEntry> res = new ArrayList<dataServiceCode.TierMEListEntry>();
		HashSet<Integer> named = new HashSet<Integer>();
		if (tmeList != null)
			for (Object o : tmeList)
				named.add(((dataServiceCode.TierMEListEntry) o).getTier());
		for (dataServiceCode.TierMEListEntry e : getTierMediaExtentGroup())
			if (!named.contains(e.getTier()))
				res.add(e);
		if (tmeList != null)
			for (Object o : tmeList)
				if (!((dataServiceCode.TierMEListEntry) o).getUidList().isEmpty())
					res.add((dataServiceCode.TierMEListEntry) o);
		tierGroups = res;
	}
	public void setTierPriority(ArrayList priorityList) {
		tierPriority = priorityList == null ? new ArrayList() : new ArrayList(priorityList);
	}
	/** Marks the pool as a virtual pool with the given id. */
	public void setVirtualAttribute(String sASIdString) {
		attrs.put(dataServiceCode.virtualObjAttribute[2], sASIdString == null ? "" : sASIdString);
	}
	/** Re-reads the tier groups; they are held in memory, so there is nothing to read. */
	public void updateTierMediaExtentGroup() {
	}
	public String toString() {
		return "SAS " + getSASIdString() + " " + name;
	}
}
