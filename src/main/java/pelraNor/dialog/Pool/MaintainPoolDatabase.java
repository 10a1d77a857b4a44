/*
 * Keeps one process-wide list of pools whose tier migration is under way; adding and removing skip
 * null, and adding also skips duplicates.
 */
package pelraNor.dialog.Pool;

import autoraidclass.dataService.SAS;

import java.util.ArrayList;

public class MaintainPoolDatabase {
	private static ArrayList poolsInTierMigrating = new ArrayList();
	
	public static void setPoolInTierMigrating(SAS pool) {
		if (pool != null && !poolsInTierMigrating.contains(pool))
				poolsInTierMigrating.add(pool);
	}// end of setPoolInTierMigrating
	
	public static void setPoolTierMigrateComplete(SAS pool) {
		if (pool != null && poolsInTierMigrating.contains(pool))
			poolsInTierMigrating.remove(pool);
	}// end of setPoolTierMigrateComplete
	
	public static ArrayList getPoolInTierMigrating() {
		// Returns the shared list itself, so callers see it and can change it directly.
		return poolsInTierMigrating;
	}// end of getPoolInTierMigrating
	
}// end of MaintainPoolDatabase
