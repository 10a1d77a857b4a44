/*
 * Prepares the volume migration controls. When data migration is in progress, Pause is selected
 * and enabled, Resume is cleared and disabled, and Abort is cleared. Otherwise the inherited state
 * is left as it is.
 */
package pelraNor.dialog.Tiering;

import autoraidclass.dataService.BAT;

import pelraNor.MainFrame;

public class VVTieredMigrationConfigDialog extends PoolTieredMigrationConfigDialog {
    public VVTieredMigrationConfigDialog(MainFrame parent) {
        super(parent);
    }

    // 初始化
    public void initValue(BAT bat) {
    	// DataTieredMigrationInProgress
    	if (bat.isDataTieredMigrationInProgress()){
    		this.getjRadioButtonPause().setSelected(true);
    		this.getjRadioButtonPause().setEnabled(true);
    		this.getjRadioButtonResume().setSelected(false);
    		this.getjRadioButtonResume().setEnabled(false);
    		this.getjRadioButtonAbort().setSelected(false);
    	}
    }
}
