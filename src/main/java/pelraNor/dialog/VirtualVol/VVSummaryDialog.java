/*
 * Builds the read-only final page of the virtual volume creation wizard by reading the choices
 * held in the sibling dialogs that `MainFrame` exposes and listing them as label/value rows.
 * `initValue` clears the table, then fills sections for the new volume, its pool, the tier ratios
 * when tiering is enabled, and host mapping. The OK and back buttons only hide the dialog and
 * record the direction in `isForward`, so the caller reads that flag after the dialog closes.
 */
package pelraNor.dialog.VirtualVol;

import autoraidclass.Device;
import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;
import java.util.Vector;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SummaryDialog;

public class VVSummaryDialog extends SummaryDialog
{

	public VVSummaryDialog(MainFrame parent){
		super(parent, IFTParameter.getProperty("dialog_groupLabel_Summary"),
				IFTParameter.getProperty("dialog_summaryItem_VVCreateTitle"));
	}

	@Override
	public void initValue() {
		// The pool chosen on the capacity page supplies the pool name, size and free-space rows
		// further down.
		SAS sas = parent.getVVCapacityDialog().getSelectedPool();
		Device device = sas.device;
		
		// Clearing the rows first lets `initValue` run again each time the page is shown without
		// repeating rows.
		getDefaultTableModelSummary().setRowCount(0);
	
		// Rows added with the extra `true` argument have an empty value and start each section:
		// virtual volume, pool, tiering ratio and host map.
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_VirtualVolume"), ""}, true);
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Name"),parent.getVVNamingDialog().getInputName()});
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Description"),parent.getVVNamingDialog().getInputDescription()});

		String unit = "MB";
		// The combo index maps 0 to MB, 1 to GB and 2 to TB. Any other index keeps the initial MB.
		switch (parent.getVVCapacityDialog().getJComboBoxUnit().getSelectedIndex()) {
		case 0:
			unit = "MB";
			break;
		case 1:
			unit = "GB";
			break;
		case 2:
			unit = "TB";
			break;
		default:
			break;
		}
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Size"),parent.getVVCapacityDialog().getJTextFieldVolSize().getText()+" "+unit});
		
		// `Long.parseLong` throws `NumberFormatException` if the minimal-allocation text field
		// holds anything but a whole number, and then no later rows are added.
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_Lab_MinimalAllocSize"),Tool.getSizeUnitString(Long.parseLong(parent.getMinAllocPanelForCreation().getJTextFieldMinSize().getText()))});
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_InitializeVV"),parent.getVVCapacityDialog().getInitializeOption()?"Yes":"No"});

		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Pool"),""}, true);
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Name"),sas.getName()});
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Size"),Tool.getSizeUnitString(sas.getPoolSize())});
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Available"),Tool.getSizeUnitString(sas.getPoolAvailableSize())});
		
		// `getSets` must not return null here, because `equals` is called on its result. The
		// tiering section appears only for the exact string "true".
		if(IFTParameter.getSets("supportTiering").equals("true"))
		{
			Vector data = parent.getVolTierRatioCreationDialog().getTableDataVector(); 
			// The tiering header is added only when the ratio table has rows, so an empty table
			// adds no section.
			if(data.size()>0)
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_TieringRaatio"), ""}, true);
			for(int i=0;i<data.size();i++)
			{
				Vector eachLevel = (Vector)data.elementAt(i);
				// Each row is a Vector. Element 0 is an enabled flag parsed as a boolean, 1 is the
				// tier level, 4 is the percentage and 5 is a size. For example, ["true", 2, …, …,
				// 30, 1024] produces "Tier 2" with "30%. " followed by the reside-size text, where
				// `#SIZE#` is replaced by the formatted 1024.
				if(Boolean.parseBoolean(eachLevel.get(0).toString()))
				getDefaultTableModelSummary().addRow(new Object[]{"Tier "+eachLevel.get(1),eachLevel.get(4).toString()+"%. "+IFTParameter.getProperty("dialog_summaryItem_ResideSize").replace("#SIZE#", Tool.getSizeUnitString(Double.parseDouble(eachLevel.get(5).toString())))});
			}
		}
		
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_HostMap"), ""}, true);
		getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_Map"), parent.getVVCapacityDialog().getJCheckBoxMap().isSelected()?"Yes":"No"});
		
		// The mapping-option row is shown only when mapping is checked. Otherwise the "No" row
		// above is the only entry in the section.
		if(parent.getVVCapacityDialog().getJCheckBoxMap().isSelected())
		{
			getDefaultTableModelSummary().addRow(new Object[]{IFTParameter.getProperty("dialog_summaryItem_MapOption"), parent.getLunMapSetting().getStringExtendedMapOption()});
		}
	}

	@Override
	public void btn_ok_actionPerformed(ActionEvent e) {
		// OK means go forward. Both buttons set `isForward` and hide the dialog, only in a
		// different order.
		this.setVisible(false);
		isForward = true;
	}

	@Override
	public void btn_pre_actionPerformed(ActionEvent e) {
		isForward = false;
		this.setVisible(false);
	}
	@Override
	public void setText(){
		// The title is set again after `super.setText()` so it follows the current language
		// properties.
		super.setText();
		this.setTitle(IFTParameter.getProperty("dialog_groupLabel_Summary"));
	}
}
