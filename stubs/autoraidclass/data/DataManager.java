// Stand-in for the RAID controller library's autoraidclass.data.DataManager: the in-memory object lists of one
// controller. getEIObjects(code) returns the LIVE list for a code (made empty on first use); the Device's loaders
// and commands add and remove objects in it.
// Codes the program uses (element type):
//   10 Channel, 11 Disk, 12 LogicalDrive, 20 SAS (pools), 21 SASMediaExtent, 22 BAS, 23 BAT (all),
//   30 IscsiIQN, 31 SMS, 32 SMP, 33 SAS, 35 BAT (volumes), 36 BAT (virtual snapshots), 37 BAT (async), 40 BAS (async),
//   41 RemoteMediaExtent, 42 MediaExtentId, 43 media extent host info, 44 SMP,
//   HOST_LUN_MAP lunObject, LUN_FILTER filterObject, WWN wwnObject; getEIObjectsInMap(24) the licence map (empty).
package autoraidclass.data;

import java.util.*;

public class DataManager {
	public static final int HOST_LUN_MAP = 101;
	public static final int LUN_FILTER = 102;
	public static final int WWN = 103;

	private final HashMap<Integer, ArrayList> lists = new HashMap<Integer, ArrayList>();
	private final HashMap<Integer, HashMap> maps = new HashMap<Integer, HashMap>();

	public synchronized ArrayList getEIObjects(int objectType) {
		ArrayList l = lists.get(objectType);
		if (l == null) {
			l = new ArrayList();
			lists.put(objectType, l);
		}
		return l;
	}

	public synchronized HashMap getEIObjectsInMap(int p0) {
		HashMap m = maps.get(p0);
		if (m == null) {
			m = new HashMap();
			maps.put(p0, m);
		}
		return m;
	}
}
