/*
 * Builds the last page of the express pool wizard, a two-column table that summarises what the
 * wizard is about to do. It reads its data from the owning ExpressCreatePoolProcess: the pool
 * panel of its dlg and the volume list of its vvCreateDlg. The process calls setMode and then
 * initValue before showing the page. initValue clears and rebuilds every row, so the page can be
 * shown again after the user steps back. The OK and previous buttons only set isForward and hide
 * the dialog, and the process loop reads that flag to pick the next step.
 */
package pelraNor.dialog.EXpress;

import autoraidclass.SAFTE.SAFTEUnit;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SummaryDialog;
import pelraNor.utl.EncUnit;
import pelraNor.utl.ToolLib;

public class ExpCreateExpandSummary extends SummaryDialog {
	/**
	 * Chooses which summary initValue builds: MODE_CREATE gives the create summary, and any other
	 * value gives the expand summary.
	 */
	private int mode;
	/**
	 * Owning wizard, whose dialogs hold every value shown here.
	 */
	private ExpressCreatePoolProcess exp;

	public ExpCreateExpandSummary(MainFrame parent,
			ExpressCreatePoolProcess exp) {
		super(parent, IFTParameter.getProperty("dialog_groupLabel_Summary"),
				IFTParameter.getProperty("expressCreateExpandSummary_panel_title"));
		this.exp = exp;
	}

	/**
	 * Marks the page as accepted and hides it, so the process loop moves past the summary step.
	 */
	@Override
	public void btn_ok_actionPerformed(ActionEvent e) {
		setVisible(false);
		isForward = true;
	}

	/**
	 * Marks the page as declined, so the process goes back to the volume dialog after a create
	 * summary or to the first dialog after an expand summary.
	 */
	@Override
	public void btn_pre_actionPerformed(ActionEvent e) {
		isForward = false;
		setVisible(false);
	}
	/**
	 * Must be called before initValue, because initValue branches on this value.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	@Override
	public void initValue() {
		if (mode == ExpCreateExpandDialog.MODE_CREATE) {
			setPanelTitle(IFTParameter
					.getProperty("expressCreateExpandSummary_panel_title"));
			// Clears the rows left from an earlier showing, since the same dialog object is reused
			// when the user goes back and forward.
			getDefaultTableModelSummary().setRowCount(0);
			// Section heading rows go through the two-argument addRow with true, while value rows
			// use the one-argument form.
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolCreate"),
							"" }, true);
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolName"),
							exp.dlg.getJPanelPool().getPoolName() });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolDesc"),
							exp.dlg.getJPanelPool().getPoolDescription() });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_raidLevel"),
							ToolLib.getRaidLevelString(exp.dlg.getJPanelPool()
									.getRaidLevel()) });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolSize"),
							exp.dlg.getJPanelPool().getPoolSize() });
			// Each key is an enclosure the user picked, mapped to the unit that supplies its
			// device details.
			HashMap<EncUnit, SAFTEUnit> selectedEnclosure = exp.dlg
					.getJPanelPool().getSelectedEnclosure();
			// An empty row separates the pool section from the device section.
			getDefaultTableModelSummary().addRow(new Object[] { "", "" });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_Devices"),
							"" }, true);
			EncUnit masterUnit = null;
			SAFTEUnit masterSaft = null;
			// The master is the first entry whose mater control is selected, in the map's
			// iteration order.
			for (EncUnit enc : selectedEnclosure.keySet()) {
				if (enc.mater.isSelected()) {
					masterUnit = enc;
					masterSaft = selectedEnclosure.get(enc);
					break;
				}
			}

			// When jbodIdx is -1 the row shows the device model and controller name; otherwise it
			// shows the trimmed logicalUnitIDString with a blank name. The uid is shown in
			// upper-case hex, for example 6699 becomes "1A2B".
			int jbodIdx = masterUnit.jbodIdx;
			getDefaultTableModelSummary()
					.addRow(new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_master"),
							(jbodIdx == -1 ? masterSaft.device.getModelName()
									: (masterSaft.logicalUnitIDString.trim()))
									+ ", Name:"
									+ (jbodIdx == -1 ? masterSaft.device
											.getControllerName() : " ")
									+ ", ID: "
									+ Integer
											.toHexString(masterSaft.device.uid)
											.toUpperCase() });

			// Counts only the entries that are not the master, so the first slave row is labelled
			// "#1" and the numbering follows the map's iteration order.
			int i = 0;
			for (EncUnit enc : selectedEnclosure.keySet()) {
				int slaveJbodIdx = enc.jbodIdx;
				SAFTEUnit slaveSaft = selectedEnclosure.get(enc);
				if (enc.mater.isSelected()) {
					continue;
				} else {
					getDefaultTableModelSummary()
							.addRow(new Object[] {
									IFTParameter
											.getProperty(
													"expressCreateExpandSummary_slave")
											.replaceAll("#NO#", "#" + (++i)),
									(slaveJbodIdx == -1 ? slaveSaft.device
											.getModelName() : (slaveSaft.logicalUnitIDString
											.trim()))
											+ ", Name:"
											+ (slaveJbodIdx == -1 ? slaveSaft.device
													.getControllerName() : "")
											+ ", ID: "
											+ Integer
													.toHexString(slaveSaft.device.uid)
													.toUpperCase() });
				}
			}

			// set vv
			ArrayList vvList = exp.vvCreateDlg.getVVList();
			getDefaultTableModelSummary().addRow(new Object[] { "", "" });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_vvCreate"),
							"" }, true);
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_vvAmount"),
							vvList.size() });
			// Each entry is a Vector of name, size as a Long, thin-provision flag and map flag,
			// and each entry adds four rows. The flags are parsed from toString, so a Boolean or a
			// String "true" reads the same.
			for (int vvIdx = 0; vvIdx < vvList.size(); vvIdx++) {
				Vector vector = (Vector) vvList.get(vvIdx);
				String vvName = (String) vector.get(0);
				String sizeUnitString = Tool.getSizeUnitString((Long) vector
						.get(1));
				boolean thinProvision = Boolean.parseBoolean(vector.get(2)
						.toString());
				boolean vvMap = Boolean
						.parseBoolean(vector.get(3).toString());

				// The number is vvIdx + 1, so the second volume's label gets "#2".
				getDefaultTableModelSummary()
						.addRow(new Object[] {
								IFTParameter
										.getProperty(
												"expressCreateExpandSummary_vvName")
										.replace("#NO#",
												"#" + String.valueOf(vvIdx + 1)),
								vvName });
				getDefaultTableModelSummary().addRow(
						new Object[] {
								IFTParameter
										.getProperty("expressCreateExpandSummary_vvSize"),
								sizeUnitString });
				getDefaultTableModelSummary()
						.addRow(new Object[] {
								IFTParameter
										.getProperty("expressCreateExpandSummary_vvthin_provision"),
								(thinProvision ? "Yes" : "No") });
				getDefaultTableModelSummary()
						.addRow(new Object[] {
								IFTParameter
										.getProperty("expressCreateExpandSummary_vvMap"),
								(vvMap ? "Yes" : "No") });

			}

		} else {
			// The expand summary repeats the pool rows and then lists the enclosures being added
			// instead of volumes.
			setPanelTitle(IFTParameter
					.getProperty("expressCreateExpandSummary_panel_title"));
			getDefaultTableModelSummary().setRowCount(0);
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolExpand"),
							"" }, true);
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolName"),
							exp.dlg.getJPanelPool().getPoolName() });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolDesc"),
							exp.dlg.getJPanelPool().getPoolDescription() });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_raidLevel"),
							ToolLib.getRaidLevelString(exp.dlg.getJPanelPool()
									.getRaidLevel()) });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolSize"),
							exp.dlg.getJPanelPool().getPoolSize() });
			// Unlike the poolSize row above, which comes from the panel, this value is the size of
			// the pool chosen for expansion.
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_poolExpandSize"),
							Long.valueOf(exp.dlg.getSelectedPool().getPoolSize()) });

			getDefaultTableModelSummary().addRow(new Object[] { "", "" });
			getDefaultTableModelSummary().addRow(
					new Object[] {
							IFTParameter
									.getProperty("expressCreateExpandSummary_addedDevices"),
							"" }, true);

			// Only the added enclosures are listed, and entries whose mater control is selected
			// are skipped, so the numbering counts the rest from "#1".
			HashMap<EncUnit, SAFTEUnit> addedEnclosure = exp.dlg
					.getJPanelPool().getAddedEnclosure();

			int i = 0;
			for (EncUnit enc : addedEnclosure.keySet()) {
				int jbodIdx = enc.jbodIdx;
				SAFTEUnit saft = addedEnclosure.get(enc);

				if (enc.mater.isSelected()) {
					continue;
				} else {
					getDefaultTableModelSummary()
							.addRow(new Object[] {
									IFTParameter
											.getProperty(
													"expressCreateExpandSummary_subsystem")
											.replaceAll("#NO#", "#" + (++i)),
									(jbodIdx == -1 ? saft.device.getModelName()
											: (saft.logicalUnitIDString.trim()))
											+ ", Name:"
											+ (jbodIdx == -1 ? saft.device
													.getControllerName() : "")
											+ ", ID: "
											+ Integer
													.toHexString(saft.device.uid)
													.toUpperCase() });
				}

			}
		}
	}
}
