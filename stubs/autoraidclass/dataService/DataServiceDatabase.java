// Stand-in for the RAID controller library's autoraidclass.dataService.DataServiceDatabase: the tier settings a
// caller prepares before it applies them to a volume (local tier priority, maximum and optimal tier ratios).
package autoraidclass.dataService;

import java.util.*;

public class DataServiceDatabase {
	private static final int TIERS = 4;
	private static ArrayList<dataServiceCode.TierValueEntry> optRatio = new ArrayList<dataServiceCode.TierValueEntry>();
	private static ArrayList maxRatio = null;

	/** The maximum share of each tier a volume may occupy: the list last stored, else 100% of every tier. */
	public static synchronized ArrayList<dataServiceCode.TierValueEntry> getMaxTierRatioList() {
		ArrayList<dataServiceCode.TierValueEntry> res = new ArrayList<dataServiceCode.TierValueEntry>();
		if (maxRatio != null && !maxRatio.isEmpty()) {
			for (Object o : maxRatio)
				if (o instanceof dataServiceCode.TierValueEntry)
					res.add((dataServiceCode.TierValueEntry) o);
			return res;
		}
		for (int t = 0; t < TIERS; t++)
			res.add(new dataServiceCode.TierValueEntry(t, 100));
		return res;
	}
	public static synchronized ArrayList getOptTierRatioList() {
		return new ArrayList(optRatio);
	}
	/** The entries of the first list whose tier does not occur in the second. */
	public static ArrayList<dataServiceCode.TierValueEntry> getOriEntryNotInNewList(ArrayList<dataServiceCode.TierValueEntry> tierPriority, ArrayList p1) {
		ArrayList<dataServiceCode.TierValueEntry> res = new ArrayList<dataServiceCode.TierValueEntry>();
		if (tierPriority == null)
			return res;
		for (dataServiceCode.TierValueEntry e : tierPriority) {
			boolean found = false;
			if (p1 != null)
				for (Object o : p1)
					if (o instanceof dataServiceCode.TierValueEntry && ((dataServiceCode.TierValueEntry) o).getTier() == e.getTier())
						found = true;
			if (!found)
				res.add(e);
		}
		return res;
	}
	/** Tier priorities with the slowest tier first (for snapshot containers). */
	public static ArrayList getReverseTierLocalPriority() {
		ArrayList<dataServiceCode.TierValueEntry> res = new ArrayList<dataServiceCode.TierValueEntry>();
		for (int t = TIERS - 1; t >= 0; t--)
			res.add(new dataServiceCode.TierValueEntry(t, TIERS - 1 - t));
		return res;
	}
	/** Tier priorities with the fastest tier (0) first. */
	public static ArrayList<dataServiceCode.TierValueEntry> getTierLocalPriority() {
		ArrayList<dataServiceCode.TierValueEntry> res = new ArrayList<dataServiceCode.TierValueEntry>();
		for (int t = 0; t < TIERS; t++)
			res.add(new dataServiceCode.TierValueEntry(t, t));
		return res;
	}
	public static synchronized void setOptTierRatioList(ArrayList<dataServiceCode.TierValueEntry> tierOptimalDistribution, ArrayList tierMaximumOccupiedSpace) {
		optRatio = tierOptimalDistribution == null ? new ArrayList<dataServiceCode.TierValueEntry>()
				: new ArrayList<dataServiceCode.TierValueEntry>(tierOptimalDistribution);
		maxRatio = tierMaximumOccupiedSpace == null ? null : new ArrayList(tierMaximumOccupiedSpace);
	}
}
