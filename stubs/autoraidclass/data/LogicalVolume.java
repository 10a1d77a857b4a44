// Stand-in for the RAID controller library's autoraidclass.data.LogicalVolume: a logical volume (a group of
// logical drives), from an "lv" record:  lv id=<hex id> size=<MB> parts=<partition sizes MB, comma> pnames="..."
package autoraidclass.data;

import java.util.*;
import autoraidclass.*;

public class LogicalVolume {
	public String[] partitionName;
	public final Device device;
	public final StandInData.Record r;
	private long[][] parts;

	public LogicalVolume(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
		String[] sizes = r.get("parts", r.get("size", "0")).split(",");
		String[] names = r.get("pnames", "").split(",", -1);
		parts = new long[sizes.length][];
		partitionName = new String[sizes.length];
		long start = 0;
		for (int i = 0; i < sizes.length; i++) {
			long s = Long.parseLong(sizes[i].trim());
			parts[i] = new long[] { start + s, s, start };
			partitionName[i] = i < names.length ? names[i] : "";
			start += s;
		}
	}
	public int getId() {
		return r.getInt("id", 0);
	}
	public String getIdString() {
		return Integer.toHexString(getId()).toUpperCase();
	}
	public int getPartitionCount() {
		return parts.length;
	}
	/** One Vector a partition: end, size, start (Longs). */
	public ArrayList getPartitionList() {
		ArrayList res = new ArrayList();
		for (long[] p : parts)
			res.add(new Vector(Arrays.asList(Long.valueOf(p[0]), Long.valueOf(p[1]), Long.valueOf(p[2]))));
		return res;
	}
	public long getSize() {
		return r.getLong("size", 0);
	}
}
