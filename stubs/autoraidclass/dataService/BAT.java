// Stand-in for the RAID controller library's autoraidclass.dataService.BAT: a virtual volume or a snapshot image,
// held in a container (BAS) of a pool (SAS). Sizes are in MB. A volume is the BAT of a volume container; a
// snapshot image is a BAT of a volume's snapshot container and counts as taken once activated (setBASActive).
// Operations finish at once, so no create/delete/expand is ever "in progress".
package autoraidclass.dataService;

import java.text.SimpleDateFormat;
import java.util.*;
import autoraidclass.*;

public class BAT {
	/** Host operating systems of flush entries; parsePlatform gives the index. */
	public static Object[] platform = { "Windows", "Linux", "Solaris", "HP-UX", "AIX", "Mac OS" };
	public Device device;
	private final int uid;
	private final long basUid;
	private final long sasUid;
	private String name;
	private String comment = "";
	long size;
	boolean active;
	long actTime;
	long createTime;
	private final int index;
	private String[] flush = new String[0];
	private boolean reclaiming;
	private Vector reclaimInfo;
	private final HashMap<String, String> attrs = new HashMap<String, String>();

	public BAT(Device device, int uid, BAS owner, long size, String name) {
		this.device = device;
		this.uid = uid;
		this.basUid = owner.getBASUid();
		this.sasUid = owner.getSASUid();
		this.size = size;
		this.name = name == null ? "" : name;
		this.createTime = System.currentTimeMillis();
		int max = -1;
		for (Object o : owner.getBelongBAT())
			max = Math.max(max, ((BAT) o).getIndexOfBAT());
		this.index = max + 1;
	}
	public void delMe() throws EIException {
		if (isVirtualVolume()) {
			for (BAS b : getBelongBASForVirtualSnapshot())
				if (!b.getBelongBAT().isEmpty())
					throw DataServiceStore.error(3);
			if (!DataServiceStore.pairsOf(device, uid).isEmpty())
				throw DataServiceStore.error(3);
		}
		if (isMapped())
			throw DataServiceStore.error(2);
		DataServiceStore.remove(device, this);
	}
	public long getActActualTime() {
		return actTime;
	}
	public String getActActualTimeString() {
		return actTime <= 0 ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(actTime));
	}
	public long getActScheduleTime() {
		return actTime;
	}
	public String getBASIdString() {
		return DataServiceStore.hex(basUid);
	}
	public long getBASUid() {
		return basUid;
	}
	public String getBATIdString() {
		return DataServiceStore.hex(uid);
	}
	public long getBATUid() {
		return uid;
	}
	/** The snapshot containers of this volume. */
	public ArrayList<BAS> getBelongBASForVirtualSnapshot() {
		ArrayList<BAS> res = new ArrayList<BAS>();
		for (Object o : DataServiceStore.list(device, 22)) {
			BAS b = (BAS) o;
			if (b.getParentUid() == uid && b.isBASForVirtualSnapshot())
				res.add(b);
		}
		return res;
	}
	/** Every container made for this volume (snapshot, async and pair containers). */
	public ArrayList<BAS> getBelongBASs() {
		ArrayList<BAS> res = new ArrayList<BAS>();
		for (Object o : DataServiceStore.list(device, 22)) {
			BAS b = (BAS) o;
			if (b.getParentUid() == uid || getBATIdString().equals(b.getVVForCreateSASAttribute()))
				res.add(b);
		}
		return res;
	}
	/** The containers made for this volume (deleted with it). */
	public ArrayList<BAS> getBelongBASsForVV() {
		return getBelongBASs();
	}
	/** The container volume made so that this volume can be a side of a pair, or null. */
	public BAT getBelongBATForCreateSAS() {
		for (BAS b : getBelongBASs())
			if (getBATIdString().equals(b.getVVForCreateSASAttribute()) && !b.getBelongBAT().isEmpty())
				return (BAT) b.getBelongBAT().get(0);
		return null;
	}
	/** The async image of this volume (a BAT of its async container), or null. */
	public BAT getBelongBATForVolPairAsync() {
		for (Object o : DataServiceStore.list(device, 22)) {
			BAS b = (BAS) o;
			if (b.getParentUid() == uid && b.isForAsync() && !b.getBelongBAT().isEmpty())
				return (BAT) b.getBelongBAT().get(0);
		}
		return null;
	}
	public ArrayList<BAT> getBelongBATs() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (BAS b : getBelongBASs())
			res.addAll(b.getBelongBAT());
		return res;
	}
	/** The pool made on this (container) volume, or null. */
	public SAS getBelongSAS() {
		for (Object o : DataServiceStore.list(device, 20)) {
			SAS s = (SAS) o;
			if (s.getSourceBATUid() == uid)
				return s;
		}
		return null;
	}
	public SAS getBelongSASOfBATForCreateSAS() {
		BAT c = getBelongBATForCreateSAS();
		return c == null ? null : c.getBelongSAS();
	}
	public ArrayList<SMS> getBelongSMSsForVV() {
		return getSMSList();
	}
	/** The snapshot images taken of this volume (an ArrayList of BAT). */
	public Object getBelongVirtualSnapshot() {
		ArrayList<BAT> res = new ArrayList<BAT>();
		for (BAS b : getBelongBASForVirtualSnapshot())
			res.addAll(b.getBelongSI());
		return res;
	}
	/** How the allocated space of the volume spreads over the pool's elements (element uid to MB). */
	public HashMap<Long,Long> getCapaDistriOverMes() {
		HashMap<Long, Long> res = new HashMap<Long, Long>();
		SAS s = getOwnSAS();
		if (s == null)
			return res;
		ArrayList<SASMediaExtent> mes = s.getBelongMediaExtent();
		long total = s.getPoolSize();
		for (SASMediaExtent m : mes)
			res.put(m.getMediaExtentUid(), total == 0 ? 0 : getVVUsedSize() * m.getMediaExtentSize() / total);
		return res;
	}
	/**
	 * Whether an operation may be done: 1 yes, else the reason. op 1 delete a volume (17 source of a pair,
	 * 2 mapped, 6 rollback running), 2 delete an image (2 mapped), 4 roll back to this image (6 rollback running,
	 * 7 image mapped, 8 volume mapped, 9 image is a pair source, 16 volume is a pair target), 5 map (19 target of
	 * an unsplit pair, 20 assigned to another subsystem), 6 take a snapshot (6 rollback running).
	 */
	public int getCodeOfCanDoOp(int p0) {
		BAT vv = getOwnVirtualVol();
		switch (p0) {
		case 1:
			for (SMP p : DataServiceStore.pairsOf(device, uid))
				if (p.sourceSMS != null && p.sourceSMS.getAffLogicalMediaId() == uid && !p.isRollBack())
					return 17;
			if (isMapped())
				return 2;
			if (vvRollbackInProgress())
				return 6;
			return 1;
		case 2:
			return isMapped() ? 2 : 1;
		case 4:
			if (vv != null && vv.vvRollbackInProgress())
				return 6;
			if (isMapped())
				return 7;
			if (vv != null && vv.isMapped())
				return 8;
			for (SMP p : DataServiceStore.pairsOf(device, uid))
				if (!p.isRollBack() && p.sourceSMS != null && p.sourceSMS.getAffLogicalMediaId() == uid)
					return 9;
			if (vv != null)
				for (SMP p : DataServiceStore.pairsOf(device, vv.getBATUid()))
					if (!p.isRollBack() && p.destinationSMS != null && p.destinationSMS.getAffLogicalMediaId() == vv.getBATUid())
						return 16;
			return 1;
		case 5:
			for (SMP p : DataServiceStore.pairsOf(device, uid))
				if (p.destinationSMS != null && p.destinationSMS.getAffLogicalMediaId() == uid && !p.isVolSplit())
					return 19;
			if (device.isVVAssignedRemote(uid))
				return 20;
			return 1;
		case 6:
			return vvRollbackInProgress() ? 6 : 1;
		default:
			return 1;
		}
	}
	public String getComment() {
		return comment;
	}
	public int getCompletePercentage() {
		return 100;
	}
	public long getCreateTime() {
		return createTime;
	}
	public long getDeviceID() {
		return device.deviceID;
	}
	/** The flush entries ("agent,platform,disk") of an out-of-band volume. */
	public String[] getFlushInformation() {
		return flush.clone();
	}
	public String getFlushInformationAttribute() {
		return String.join(";", flush);
	}
	public int getIndexOfBAT() {
		return index;
	}
	public String getName() {
		return name;
	}
	public int getNumOfBATFilled() {
		return (int) getVVUsedSize();
	}
	public int getNumOfDataBlockFilled() {
		return (int) getVVUsedSize();
	}
	public String getOperationCodeCurrentPerformed() {
		return "";
	}
	public int getOperationCompletionPercentage() {
		return 100;
	}
	public int getOperationIdentifier() {
		return 0;
	}
	public int getOperationStatus() {
		return 0;
	}
	public String getOperationStatusMap() {
		return "";
	}
	public BAS getOwnBAS() {
		return DataServiceStore.bas(device, basUid);
	}
	public SAS getOwnSAS() {
		return DataServiceStore.sas(device, sasUid);
	}
	/** The volume itself, or for an image the volume it was taken of. */
	public BAT getOwnVirtualVol() {
		if (isVirtualVolume())
			return this;
		BAS b = getOwnBAS();
		return b == null || b.getParentUid() == 0 ? null : DataServiceStore.bat(device, b.getParentUid());
	}
	public int getReclaimPercentage() {
		if (reclaimInfo == null || reclaimInfo.size() < 2)
			return 0;
		try {
			long done = Long.parseLong(reclaimInfo.get(0).toString()), all = Long.parseLong(reclaimInfo.get(1).toString());
			return all <= 0 ? 0 : (int) (done * 100 / all);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public long getSASUid() {
		return sasUid;
	}
	public long getSize() {
		return size;
	}
	/** The pair sides that stand for this volume. */
	public ArrayList<SMS> getSMSList() {
		ArrayList<SMS> res = new ArrayList<SMS>();
		for (Object o : DataServiceStore.list(device, 31))
			if (((SMS) o).getAffLogicalMediaId() == uid)
				res.add((SMS) o);
		return res;
	}
	public String getSrcBASForVVAttribute() {
		return attr(dataServiceCode.EonstorDSAttribute.SrcBASForVV.getAttributeKey());
	}
	public int getSyncPercentage() {
		for (SMP p : DataServiceStore.pairsOf(device, uid))
			return p.getSyncCompletePercentage();
		return 0;
	}
	public int getTieredMigrationPercentage() {
		return 100;
	}
	public long getVVSize() {
		return size;
	}
	/** Allocated space: the container's minimum allocation, at most the size. */
	public long getVVUsedSize() {
		BAS b = getOwnBAS();
		if (!isVirtualVolume() || b == null)
			return 0;
		return Math.min(size, b.getMinVirtualVolSize());
	}
	public boolean hasSI() {
		return !((ArrayList) getBelongVirtualSnapshot()).isEmpty();
	}
	public boolean isActive() {
		return active;
	}
	public boolean isBATForAsync() {
		BAS b = getOwnBAS();
		return b != null && b.isForAsync();
	}
	public boolean isBATForVVCreateSAS() {
		BAS b = getOwnBAS();
		return b != null && b.isBASForVVCreateSAS();
	}
	public boolean isCreatingOrDeleting() {
		return false;
	}
	/** A data-tier migration of the volume runs while its container holds a migrate distribution. */
	public boolean isDataTieredMigrationInProgress() {
		BAS b = getOwnBAS();
		return b != null && b.isVVDataTieredMigrating();
	}
	public boolean isExpandComplete() {
		return true;
	}
	/** Mapped to a host LUN (the device's LUN maps). */
	public boolean isMapped() {
		return device.isBATMapped(uid);
	}
	public boolean isOpInProgress() {
		return false;
	}
	public boolean isPreallocate() {
		BAS b = getOwnBAS();
		return b != null && b.isPreallocate();
	}
	public boolean isReclaiming() {
		return reclaiming;
	}
	public boolean isSupportNewDataStructure() {
		return true;
	}
	/** An image that was activated and is still valid. */
	public boolean isValidActive() {
		return active && actTime > 0;
	}
	/** An image of a snapshot container once activated (an empty slot is not an image yet). */
	public boolean isVirtualSnapshot() {
		BAS b = getOwnBAS();
		return b != null && b.isBASForVirtualSnapshot() && isTaken();
	}
	/** Activated at some time: an image taken, or a slot no longer empty. */
	boolean isTaken() {
		return active || actTime > 0;
	}
	public boolean isVirtualVolume() {
		BAS b = getOwnBAS();
		return b != null && b.isBASForVirtualVolume();
	}
	public boolean isVirtualVolumeByBASMediaId() {
		BAS b = getOwnBAS();
		return b != null && b.getParentUid() == 0;
	}
	public static int parsePlatform(String systypeString) {
		for (int i = 0; i < platform.length; i++)
			if (platform[i].toString().equalsIgnoreCase(systypeString == null ? "" : systypeString.trim()))
				return i;
		return -1;
	}
	String attr(String k) {
		String v = attrs.get(k);
		return v == null ? "" : v;
	}
	public void setAttribute(String attributeKey, String sASIdString) {
		attrs.put(attributeKey, sASIdString == null ? "" : sASIdString);
	}
	public void setComment(String inputDescription) {
		comment = inputDescription == null ? "" : inputDescription;
	}
	public void setFlushInformation(String[] changedFlush) {
		ArrayList<String> l = new ArrayList<String>();
		if (changedFlush != null)
			for (String s : changedFlush)
				if (s != null && s.length() > 0)
					l.add(s);
		flush = l.toArray(new String[0]);
	}
	public void setName(String name) {
		this.name = name == null ? "" : name;
	}
	public void setReclaimInfo(Vector vtemp) {
		reclaimInfo = vtemp;
	}
	public void setReclaiming(boolean p0) {
		reclaiming = p0;
	}
	/** Expands the volume; refused (status 3) while it is a side of an unsplit pair or the pool lacks space. */
	public void setVirtualVolumeSize(long curTotalSize) throws EIException {
		if (curTotalSize < size)
			throw DataServiceStore.error(3);
		for (SMP p : DataServiceStore.pairsOf(device, uid))
			if (!p.isVolSplit())
				throw DataServiceStore.error(3);
		if (curTotalSize > device.getBATMaxSize(basUid, uid))
			throw DataServiceStore.error(3);
		size = curTotalSize;
	}
	public boolean showBADonGUI() {
		return false;
	}
	public boolean supportReclaim() {
		BAS b = getOwnBAS();
		return isVirtualVolume() && b != null && b.getMinVirtualVolSize() < size;
	}
	/** A rollback pair (image to this volume) is copying. */
	public boolean vvRollbackInProgress() {
		for (SMP p : DataServiceStore.pairsOf(device, uid))
			if (p.isRollBack() && p.destinationSMS != null && p.destinationSMS.getAffLogicalMediaId() == uid && !p.syncComplete())
				return true;
		return false;
	}
	public String toString() {
		return "BAT " + getBATIdString() + " " + name;
	}
}
