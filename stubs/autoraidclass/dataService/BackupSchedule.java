// Stand-in for the RAID controller library's autoraidclass.dataService.BackupSchedule: the purge (prune) policy
// of a snapshot container: the purge type (0 by age in seconds, 1 by image count) and its threshold. Applied by
// Device.setBASActive when an image is taken.
package autoraidclass.dataService;

public class BackupSchedule {
	public int[] purgeThres = new int[2];
	public int[] purgeType = new int[2];
	public int uid;

	public static BackupSchedule createEmpty() {
		return new BackupSchedule();
	}
	/** Prune only: type 0 purges images older than the value in seconds, type 1 keeps fewer images than the value. */
	public void setPruneOnly(int purgeNumInTime, int p1) {
		purgeType[0] = p1;
		purgeThres[0] = purgeNumInTime;
	}
	BackupSchedule copy() {
		BackupSchedule c = new BackupSchedule();
		c.purgeThres = purgeThres.clone();
		c.purgeType = purgeType.clone();
		c.uid = uid;
		return c;
	}
}
