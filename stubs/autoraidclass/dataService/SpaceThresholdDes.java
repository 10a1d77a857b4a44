// Stand-in for the RAID controller library's autoraidclass.dataService.SpaceThresholdDes: the space-usage
// thresholds of a pool or container, kept as parallel arrays (level type, used-space value, policy code).
package autoraidclass.dataService;

import java.util.*;

public class SpaceThresholdDes {
	public int[] levType;
	public int[] levValue;
	public int[] policyCode;
	private int[] flag;
	/** The kind of owner the table was made for (as given to the constructor). */
	private final int kind;

	public SpaceThresholdDes(int size) {
		kind = size;
		levType = new int[0];
		levValue = new int[0];
		policyCode = new int[0];
		flag = new int[0];
	}
	public SpaceThresholdDes(int p0, int[] levType, int[] policyCode, int[] p3, int[] levValue) {
		kind = p0;
		this.levType = levType == null ? new int[0] : levType.clone();
		this.policyCode = policyCode == null ? new int[this.levType.length] : policyCode.clone();
		this.levValue = levValue == null ? new int[this.levType.length] : levValue.clone();
		this.flag = new int[this.levType.length];
	}
	public SpaceThresholdDes copy() {
		SpaceThresholdDes c = new SpaceThresholdDes(kind, levType, policyCode, null, levValue);
		c.flag = flag.clone();
		return c;
	}
	/** Appends an entry: used-space value, level type, policy code, and a flag the caller passes. */
	public void createNew(int level, int st, int policyCode, int p3) {
		int n = levType.length;
		levType = Arrays.copyOf(levType, n + 1);
		levValue = Arrays.copyOf(levValue, n + 1);
		this.policyCode = Arrays.copyOf(this.policyCode, n + 1);
		flag = Arrays.copyOf(flag, n + 1);
		levType[n] = st;
		levValue[n] = level;
		this.policyCode[n] = policyCode;
		flag[n] = p3;
	}
	/** Deletes the listed threshold: the two entries createNew made together (entries 2 x index and the next). */
	public void del(int selectIndex) {
		int first = selectIndex * 2;
		if (selectIndex < 0 || first >= levType.length)
			return;
		for (int k = Math.min(first + 2, levType.length) - 1; k >= first; k--) {
			levType = remove(levType, k);
			levValue = remove(levValue, k);
			policyCode = remove(policyCode, k);
			flag = remove(flag, k);
		}
	}
	private static int[] remove(int[] a, int i) {
		int[] r = new int[a.length - 1];
		System.arraycopy(a, 0, r, 0, i);
		System.arraycopy(a, i + 1, r, i, a.length - i - 1);
		return r;
	}
	public String getLevTypeString(int index) {
		if (index < 0 || index >= levType.length)
			return "";
		return levType[index] == 0 ? "Max MB" : levType[index] == 1 ? "Percent of total space" : "";
	}
	public int getMinUsedSpacePercentage() {
		int min = 100;
		for (int i = 0; i < levValue.length; i++)
			if (levType[i] == 1 && levValue[i] < min)
				min = levValue[i];
		return min;
	}
	public int getPolicyCode(int p0) {
		return p0 >= 0 && p0 < policyCode.length ? policyCode[p0] : 0;
	}
	public String getPolicyString(int index) {
		switch (getPolicyCode(index)) {
		case 1: return "Notify event only";
		case 2: return "Warning event only";
		case 3: return "Critical event only";
		case 4: return "Critical event and purge";
		case 5: return "Critical event and stop backup";
		case 6: return "Critical event and fail I/O";
		default: return "";
		}
	}
	public int getThresholdCount() {
		return levType.length;
	}
	public int getUsedSpacePercentage(int index) {
		return index >= 0 && index < levValue.length ? levValue[index] : 0;
	}
	/**
	 * Changes the listed threshold (both entries made together): used-space value, level type, policy code; the flag
	 * of its first entry.
	 */
	public void modifyCurrent(int selectedRow, int level, int p2, int value, int p4) {
		int first = selectedRow * 2;
		if (selectedRow < 0 || first >= levType.length)
			return;
		for (int k = first; k < Math.min(first + 2, levType.length); k++) {
			levValue[k] = level;
			levType[k] = p2;
			policyCode[k] = value;
		}
		flag[first] = p4;
	}
}
