// Stand-in for the RAID controller library's autoraidclass.dataService.BAS: a container in a pool (SAS) holding
// either one virtual volume (a volume container), or the snapshot images of a volume (its parent; images are
// activated in turn by Device.setBASActive), or the helper volumes of pairs (async images, pair containers).
// It carries the minimum allocation of its volume, the purge policy (backups), a space threshold, tier settings
// and key/value attributes. Sizes are in MB.
package autoraidclass.dataService;

import java.util.*;
import autoraidclass.*;

public class BAS {
	public ArrayList backups = new ArrayList();
	public boolean deleting;
	public Device device;
	public SpaceThresholdDes spaceThres;
	private final long uid;
	private final long sasUid;
	private final long parentUid;
	private final int maxBAT;
	boolean forAsync;
	boolean forTakeSI;
	private long minSize;
	private boolean preallocate;
	private final HashMap<String, String> attrs = new HashMap<String, String>();
	private ArrayList tierPriority = new ArrayList();
	private ArrayList tierMax = new ArrayList();
	private ArrayList<dataServiceCode.TierValueEntry> tierOpt = new ArrayList<dataServiceCode.TierValueEntry>();
	private ArrayList tierOptMigrate = new ArrayList();

	public BAS(Device device, long uid, long sasUid, long parentUid, int maxBAT) {
		this.device = device;
		this.uid = uid;
		this.sasUid = sasUid;
		this.parentUid = parentUid;
		this.maxBAT = maxBAT > 0 ? maxBAT : 1;
	}
	/** Whether this container sits on the given LD partition (containers of the stand-in sit in pools). */
	public boolean chkBASByLdLv(int id, int p1) {
		return getLdLvId() == id && getPartitionIndex() == p1;
	}
	public boolean clearTierOptimalDistributionForMigrate() {
		tierOptMigrate.clear();
		return true;
	}
	/** Deletes the container; refused (status 3) while it still holds a volume or image. */
	public void delMe() throws AgentException, EIException {
		if (!getBelongBAT().isEmpty())
			throw DataServiceStore.error(3);
		DataServiceStore.remove(device, this);
	}
	public int getActivedBATCount() {
		int n = 0;
		for (BAT b : getBats())
			if (b.isActive())
				n++;
		return n;
	}
	/** The media (volume) this container was made for; 0 for a volume container. */
	public int getAffLogicalMediaId() {
		return (int) parentUid;
	}
	long getParentUid() {
		return parentUid;
	}
	public String getBASIdString() {
		return DataServiceStore.hex(uid);
	}
	public long getBASUid() {
		return uid;
	}
	ArrayList<BAT> getBats() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (Object o : DataServiceStore.list(device, 23))
			if (((BAT) o).getBASUid() == uid)
				res.add((BAT) o);
		return res;
	}
	public ArrayList getBelongBAT() {
		return getBats();
	}
	/** The snapshot images taken (activated) in this container, oldest first. */
	public ArrayList getBelongSI() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (BAT b : getBats())
			if (b.isTaken())
				res.add(b);
		Collections.sort(res, (a, b) -> Integer.compare(a.getIndexOfBAT(), b.getIndexOfBAT()));
		return res;
	}
	/** The images of this container from the given BAT index on. */
	public ArrayList getBelongSIFromIndex(int p0) {
		ArrayList res = new ArrayList();
		for (Object o : getBelongSI())
			if (((BAT) o).getIndexOfBAT() >= p0)
				res.add(o);
		return res;
	}
	public ArrayList getBelongVV() {
		ArrayList res = new ArrayList();
		for (BAT b : getBats())
			if (b.isVirtualVolume())
				res.add(b);
		return res;
	}
	/** Whether an operation may be done: 1 yes; op 2 (add an image): 9 pool offline, 5 container full. */
	public int getCodeOfCanDoOp(int p0) {
		if (p0 == 2) {
			SAS s = getOwnSAS();
			if (s == null || !s.isOnline())
				return 9;
			if (getBats().size() >= maxBAT && getNonActBAT().isEmpty() && getBelongSI().isEmpty())
				return 5;
		}
		return 1;
	}
	public int getCompletePercentage() {
		return 100;
	}
	/** 0 while being created or deleted; the stand-in finishes at once, so always 1. */
	public int getCreateDeletState() {
		return 1;
	}
	public String getCurrentActivatedAndValidBATCnt() {
		int n = 0;
		for (BAT b : getBats())
			if (b.isValidActive())
				n++;
		return String.valueOf(n);
	}
	public int getGlobalMaxActBATCount() {
		return DataServiceStore.controllerInt(device, "maxActiveBATCount", device.getMaxBATPerBAS());
	}
	public int getLdLvId() {
		return -1;
	}
	public int getMaximumNumOfBAT() {
		return maxBAT;
	}
	public long getMinVirtualVolSize() {
		return minSize;
	}
	public String getMountStateString() {
		SAS s = getOwnSAS();
		return s != null && s.isOnline() ? "Mounted" : "Unmounted";
	}
	public ArrayList getNonActBAT() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (BAT b : getBats())
			if (!b.isTaken())
				res.add(b);
		return res;
	}
	public SAS getOwnSAS() {
		return DataServiceStore.sas(device, sasUid);
	}
	/** The volume this container belongs to: its own volume, or the volume its images are taken of. */
	public BAT getOwnVirtualVolume() {
		return getOwnVV();
	}
	public BAT getOwnVV() {
		if (parentUid != 0)
			return DataServiceStore.bat(device, parentUid);
		for (BAT b : getBats())
			if (b.isVirtualVolume())
				return b;
		return null;
	}
	public int getPartitionIndex() {
		return -1;
	}
	public long getSASUid() {
		return sasUid;
	}
	/** The thresholds last written with Device.setSpaceThreadHold (spaceThres is the caller's working copy). */
	public SpaceThresholdDes getThreshold() {
		return DataServiceCommands.getThreshold(this);
	}
	public ArrayList getTierMaximumOccupiedSpace() {
		return new ArrayList(tierMax);
	}
	public ArrayList<dataServiceCode.TierValueEntry> getTierOptimalDistribution() {
		return new ArrayList<dataServiceCode.TierValueEntry>(tierOpt);
	}
	public String getTierOptimalDistributionForMigrate() {
		return tierOptMigrate.toString();
	}
	public ArrayList getTierPriority() {
		return new ArrayList(tierPriority);
	}
	String attr(String k) {
		String v = attrs.get(k);
		return v == null ? "" : v;
	}
	public String getVVCreateContainerAttribute() {
		return attr(dataServiceCode.EonstorDSAttribute.VVForSC.getAttributeKey());
	}
	public String getVVForCreateSASAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[23]);
	}
	/** Whether a tier setting names the given tier. */
	public boolean HasAttriByTier(int i) {
		for (Object l : new Object[] { tierPriority, tierMax, tierOpt })
			for (Object o : (List) l)
				if (o instanceof dataServiceCode.TierValueEntry && ((dataServiceCode.TierValueEntry) o).getTier() == i)
					return true;
		return false;
	}
	public boolean isActive() {
		for (BAT b : getBats())
			if (b.isActive())
				return true;
		return false;
	}
	public boolean isBASForVirtualSnapshot() {
		return parentUid != 0 && !forAsync && !forTakeSI;
	}
	public boolean isBASForVirtualVolume() {
		return parentUid == 0 && !forAsync && !isBASForVVCreateSAS();
	}
	public boolean isBASForVVCreateSAS() {
		return getVVForCreateSASAttribute().length() > 0;
	}
	boolean isForAsync() {
		return forAsync;
	}
	public boolean isBATOpInProgress() {
		return false;
	}
	public boolean isPreallocate() {
		return preallocate;
	}
	/** A pair container whose volume is gone (left to be removed). */
	public boolean isRemoveBASForVVCreaateSAS() {
		return isBASForVVCreateSAS()
				&& DataServiceStore.bat(device, Long.parseLong(getVVForCreateSASAttribute(), 16)) == null;
	}
	/** A tier migration runs while a migrate distribution is set (setTierOptimalDistributionForMigrate) and not cleared. */
	public boolean isVVDataTieredMigrating() {
		return !tierOptMigrate.isEmpty();
	}
	public void setAttribute(String attributeKey, String bATIdString) {
		attrs.put(attributeKey, bATIdString == null ? "" : bATIdString);
	}
	/** Sets the minimum (reserved) allocation of the volume, held to the pool's free space. */
	public void setMinVirtualVolumeSize(long minSize, BAT vv) {
		long max = minSize; // not capped at the volume's size: expand raises the minimum before it sets the new size
		SAS s = getOwnSAS();
		if (s != null)
			max = Math.min(max, s.getPoolAvailableCurrentSize() + this.minSize);
		this.minSize = Math.max(0, Math.min(minSize, max));
	}
	public void setPreallocate(boolean initializeOption) {
		preallocate = initializeOption;
	}
	public boolean setTierMaximumOccupiedSpace(ArrayList newCapacity) {
		tierMax = newCapacity == null ? new ArrayList() : new ArrayList(newCapacity);
		return true;
	}
	public boolean setTierOptimalDistribution(AbstractList ratioSet) {
		tierOpt = new ArrayList<dataServiceCode.TierValueEntry>();
		if (ratioSet != null)
			for (Object o : ratioSet)
				if (o instanceof dataServiceCode.TierValueEntry)
					tierOpt.add((dataServiceCode.TierValueEntry) o);
		return true;
	}
	public boolean setTierOptimalDistributionForMigrate(ArrayList optTierRatio) {
		tierOptMigrate = optTierRatio == null ? new ArrayList() : new ArrayList(optTierRatio);
		return true;
	}
	public boolean setTierPriority(ArrayList newPriority) {
		tierPriority = newPriority == null ? new ArrayList() : new ArrayList(newPriority);
		return true;
	}
	/** Re-reads the tier settings; they are held in memory, so there is nothing to read. */
	public void updateAllTieringAttribute() {
	}
	public void updateTierMaximumOccupiedSpace() {
	}
	public void updateTierOptimalDistribution() {
	}
	public void updateTierPriority() {
	}
	public String toString() {
		return "BAS " + getBASIdString();
	}
}
