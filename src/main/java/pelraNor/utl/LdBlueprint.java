/*
 * Data holder for a logical drive setup: RAID level, variant and N, free and spare disk counts,
 * per-disk capacity, size after creating, type and the encSpare flag, plus channel and id lists
 * for disks and spares that the constructor leaves empty.
 */
package pelraNor.utl;

import java.util.ArrayList;

public class LdBlueprint {
	public boolean encSpare = false;
	public int raidLvVar = -1;
	public int raidLv = -1;
	public int raidN = -1;
	public int freeDiskCnt = 0;
	public int spareDiskCnt = 0;
	public int type = -1;
	public long eachCap = 0;
	public long ldSizeAfterCreating = 0;

	public ArrayList<Integer> spareChl = new ArrayList<Integer>();
	public ArrayList<Integer> spareId = new ArrayList<Integer>();
	public ArrayList<Integer> dskChl = new ArrayList<Integer>();
	public ArrayList<Integer> dskId = new ArrayList<Integer>();

	/**
	 * Argument order differs from field order: raidLv comes before raidLvVar, and ldSize is stored
	 * in ldSizeAfterCreating.
	 */
	public LdBlueprint(boolean encSpare, int raidLv, int raidLvVar, int raidN,
			int freeDiskCnt, int spareDiskCnt, long eachCap, long ldSize, int type) {
		this.encSpare = encSpare;
		this.raidLv = raidLv;
		this.raidLvVar = raidLvVar;
		this.raidN = raidN;
		this.freeDiskCnt = freeDiskCnt;
		this.spareDiskCnt = spareDiskCnt;
		this.eachCap = eachCap;
		this.ldSizeAfterCreating = ldSize;
		this.type = type;
	}
}
