/*
 * Sets the volume migration dialog's title after the base setup, depending on whether any
 * migration schedules were passed in.
 */
package pelraNor.dialog.Tiering;

import ndmp.data.Schedule;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class VVTieredMigrationDialog extends PoolTieredMigrationDialog {

	public VVTieredMigrationDialog(MainFrame parent) {
		super(parent);
	}

	public void initValue(Schedule[] schedules, boolean isPool) {
		super.initValue(schedules, isPool);
		// A null array and an empty array both give the start-migration title.
		if (schedules != null && schedules.length != 0) {
			this.setTitle(IFTParameter.getProperty("message_ExistingMigrationSche"));
		} else {
			this.setTitle(IFTParameter.getProperty("message_StartVolDataTieredMigrate"));
		}
	}
}
