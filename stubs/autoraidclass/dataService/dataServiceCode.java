// Stand-in for the RAID controller library's autoraidclass.dataService.dataServiceCode: the attribute keys and
// split-timeout labels of the data services, and the (tier, value) / (tier, element uids) entries used for tiering.
package autoraidclass.dataService;

import java.util.*;

public class dataServiceCode {
	/** Split time-out choices of a sync mirror pair; the index is what SMP.get/setAdaptiveSplitTimeout keep. */
	public static String[] adaptiveSplitTimeout = { "Disabled", "5s", "10s", "30s", "60s", "120s" };
	/** Label keys for SMS.setLabel. */
	public static Object[] preDefinedObjAttribute = { "Name", "Description", "SrcLabel", "DstLabel" };
	/** Attribute keys of the data-service objects; the index is what the callers use. */
	public static String[] virtualObjAttribute = { "Name", "Description", "VirtualPool", "VirtualBAS",
			"PoolOfBAS", "VirtualBAT", "PoolOfBAT", "VirtualSMS", "VirtualSMP", "VirtualPair",
			"SourceSMS", "SourceBASForAsync", "TargetSMS", "AsyncSchedule", "AsyncState",
			"TargetBASForAsync", "TargetBASForTakeSI", "SrcIDInPool", "SourceBATForAsync", "TargetBATForAsync",
			"ScheduleType", "DstSMSSubsystemUid", "Rollback", "VVForCreateSAS" };

	public enum EonstorDSAttribute {
		roleSwitchSyncTimes, SectionAllocationSystemMediaExtentMigrationPriority, SplitMirrorPairSyncMirrorDestinationResponseTimeout, SrcBASForVV, VVForSC;
		public String getAttributeKey() {
			return name();
		}
	}

	public static class TierMEListEntry {
		private final int tier;
		private final ArrayList uids;

		public TierMEListEntry(int tier, ArrayList tierMelist) {
			this.tier = tier;
			this.uids = tierMelist == null ? new ArrayList() : new ArrayList(tierMelist);
		}
		public int getTier() {
			return tier;
		}
		public ArrayList getUidList() {
			return uids;
		}
		public String toString() {
			return "tier " + tier + " " + uids;
		}
	}

	public static class TierValueEntry {
		private final int tier;
		private final int value;

		public TierValueEntry(int tier, int ratioForVV) {
			this.tier = tier;
			this.value = ratioForVV;
		}
		public int getTier() {
			return tier;
		}
		public int getValue() {
			return value;
		}
		/** The percentage as a decimal number (the callers parse it). */
		public String percentValue() {
			return String.valueOf(value);
		}
		public String toString() {
			return tier + ":" + value;
		}
	}
}
