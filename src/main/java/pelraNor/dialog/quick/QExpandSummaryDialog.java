/*
 * Summary step of the expand wizard that shows the pool chosen in QExpandPool. initValue reads the
 * pool and its RAID level from that dialog, so it has to run after a pool was picked there; the OK
 * and back handlers only hide the dialog and set isForward for the caller.
 */
package pelraNor.dialog.quick;

import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SummaryDialog;

public class QExpandSummaryDialog extends SummaryDialog {
	MainFrame parent;

	public QExpandSummaryDialog(MainFrame parent) {
		super(parent, IFTParameter.getProperty("dialog_QExpandPool_GroupTitle"),
				IFTParameter.getProperty("dialog_title_QSummaryItem_PanelTitle"));
		this.parent = parent;
	}

	public void initValue() {
		// Clearing first lets initValue run again without duplicating rows.
		getDefaultTableModelSummary().setRowCount(0);
		SAS sas = parent.getQExpandPoolDialog().getSelectedPool();
		// ID
		getDefaultTableModelSummary().addRow(
				new Object[] { IFTParameter.getProperty("dialog_QExpandPool_PlId"), sas.getSASIdString() });
		// blank column
		getDefaultTableModelSummary().addRow(new Object[] { "", "" });
		// DiskType
		getDefaultTableModelSummary().addRow(new Object[] { IFTParameter.getProperty("dialog_QExpandPool_DISK_TYPE"),
				"Free Drives" });
		// Raid Level
		getDefaultTableModelSummary().addRow(
				new Object[] { IFTParameter.getProperty("dialog_QExpandPool_LD_RAIDLV"),
						parent.getQExpandPoolDialog().getSelectRaidLv() });
	}

	public void btn_ok_actionPerformed(ActionEvent e) {
		isForward = true;
		setVisible(false);
	}

	public void btn_pre_actionPerformed(ActionEvent e) {
		isForward = false;
		setVisible(false);
	}
}
