/*
 * Final step of the quick-create wizard. It rebuilds a two-column summary table by reading current
 * values straight from the pool, volume, minimum-allocation and host-mapping components reached
 * through the parent frame. It also records whether the user confirmed or went back.
 */
package pelraNor.dialog.quick;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SummaryDialog;

public class QCreateSummaryDialog extends SummaryDialog {

	public QCreateSummaryDialog(MainFrame frame) {
		super(frame, IFTParameter.getProperty("dialog_groupLabel_Summary"),	IFTParameter.getProperty("dialog_title_QSummaryItem_PanelTitle"));
	}
	
	public void initValue() {
		// Clears earlier rows so that reopening the summary doesn't duplicate them.
		getDefaultTableModelSummary().setRowCount(0);
		
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_TableTitle1"),""});
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_PoolName"), parent.getQCreateLdDialog().getJTextFieldName().getText()});
		// Takes the number before the first space of the pool dialog's "N MB" text, so "2048 MB"
		// gives 2048, and lets Tool format it with a unit.
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_PoolSize"), Tool.getSizeUnitString(Long.parseLong(parent.getQCreateLdDialog().getJTextFieldSize().getText().split("[ ]")[0]))});
		
		// Volume rows appear only when the volume step chose to create a volume; mapping rows
		// additionally need its map checkbox.
		if (parent.getQCreateVVDialog().getJRbCreateVV().isSelected()) {
			getDefaultTableModelSummary().addRow(new Object[]{"",""});
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_TableTitle2"),""});
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_VVName"), parent.getQCreateVVDialog().getJTextFieldName().getText()});
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_Desc"), parent.getQCreateVVDialog().getJTextFieldDesc().getText()});
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_Size"), Tool.getSizeUnitString(parent.getQCreateVVDialog().getVVSize())});
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_Thin_pro"), (parent.getQCreateVVDialog().getJCheckBoxThinProvisioning().isSelected() ? IFTParameter.getProperty("dialog_qsummaryItem_Thin_pro_Yes") : IFTParameter.getProperty("dialog_qsummaryItem_Thin_pro_No"))});
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_minAllocPercent"), parent.getMinAllocPanelForQCreateVV().getJSliderMinSize().getValue()});
			
			if (parent.getQCreateVVDialog().getJCheckBoxMap().isSelected()) {
				getDefaultTableModelSummary().addRow(new Object[]{"",""});
				getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_TableTitle3"),""});
				// Each entry holds channel, SCSI ID and LUN at indices 0, 1 and 2, giving three
				// rows per mapping. An empty list adds only the heading.
				ArrayList<ArrayList<Integer>> mapInfos = parent.getQHostMapDialog().getHostMapInfo();
				for (int i = 0; i < mapInfos.size(); i++) {
					ArrayList mapInfo = mapInfos.get(i);
					getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_chlId"), mapInfo.get(0)});
					getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_scsiId"), mapInfo.get(1)});
					getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_qsummaryItem_lun"), mapInfo.get(2)});
				}
			}
			
		}
		
		
	
	}
	
	/**
	 * OK and Back only set isForward and hide the dialog; the code that showed it reads the flag.
	 */
	public void btn_ok_actionPerformed(ActionEvent event) {
		this.isForward = true;
		setVisible(false);
	}
	
	public void btn_pre_actionPerformed(ActionEvent event) {
		this.isForward = false;
		setVisible(false);
	}
	
}
