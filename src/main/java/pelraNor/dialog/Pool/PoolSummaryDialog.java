/*
 * Builds the read-only summary table shown at the end of a pool creation or extension wizard.
 * Setters store the wizard's choices (devices, logical drive, remote extent, virtual volume list,
 * RAID level, mode), and initValue combines them with the current inputs of sibling dialogs
 * reached through the main frame. It then clears and refills the table model inherited from
 * SummaryDialog with heading rows and label/value rows. setMode resets the device fields, so it
 * has to be called before the device setters. The OK and previous buttons hide the dialog and
 * record in isForward which way the wizard should move.
 */
package pelraNor.dialog.Pool;

import autoraidclass.Device;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SummaryDialog;
import pelraNor.utl.ToolLib;

/**
 * <p>Title: PoolSummaryDialog</p>
 * <p>Description: Shows the summary of a pool creation or extension</p>
 */
public class PoolSummaryDialog extends SummaryDialog {

	/**
	 * Main frame used as a hub: initValue reaches every other wizard dialog and pane through it,
	 * so their state at call time is what the summary shows.
	 */
	MainFrame parent;

	/**
	 * Both are captured from the pool resource dialog each time initValue runs in the original
	 * mode, and are only read within that same run.
	 */
	int type, resourceType;
	/**
	 * Device listed as master in the advanced mode; it must be set after setMode, which nulls it.
	 */
	Device master;
	/**
	 * Device shown in the original mode, filled by setSlave or setMasterAndSlaveTheSame and reset
	 * by setMode.
	 */
	Device slave = null;
	/**
	 * List of Device objects for the advanced mode; any entry whose uid equals the master's uid is
	 * left out of the table.
	 */
	ArrayList slaveList;

	/**
	 * Logical drive chosen in the manual path; when both it and remoteMe are set, only the drive
	 * is shown.
	 */
	private LogicalDrive ld = null;
	/**
	 * Each element is a Vector holding, by position, name, size, thin-provisioning flag, map flag
	 * and initialize flag, all read through toString.
	 */
	private ArrayList vvList = null;
	/**
	 * Remote media extent shown in the manual LD path when no logical drive was set.
	 */
	private RemoteMediaExtent remoteMe = null;

	/* variable for master/slave equals */
	private boolean isMasterSlaveTheSame = false;

	/**
	 * Shown as the RAID level in the advanced mode; stays "--" unless setPoolRaidLv is called.
	 */
	private String poolRaidLv = "--";

	/**
	 * Mode values accepted by setMode and switched on in initValue; the original mode is the
	 * default.
	 */
	public final static int TYPE_MANUAL_CREATE_ORIGINAL = 1;
	public final static int TYPE_MANUAL_CREATE_ADV = 2;
	private int mode = TYPE_MANUAL_CREATE_ORIGINAL;

	/**
	 * The title is picked from the resource dialog's create/extend type at construction, so that
	 * dialog must already exist; initValue sets the panel title again because the type can change
	 * later.
	 */
	public PoolSummaryDialog(MainFrame parent) {
		super(parent,
				IFTParameter.getProperty("dialog_groupLabel_Summary"),
				parent.getPoolResourceDialog().getType_2() == PoolResourceDialog.TYPE_CREATE ?
				        IFTParameter.getProperty("dialog_summaryItem_PanelCreateTitle") :
				        IFTParameter.getProperty("dialog_summaryItem_PanelExtendTitle"));
		this.parent = parent;
	}

	public void setSlave(Device slave) {
		this.slave = slave;
	}

	public void setLD(LogicalDrive ld) {
		this.ld = ld;
	}

	public void setVVList(ArrayList vvList) {
		this.vvList = vvList;
	}

	public void setMaster(Device master) {
		this.master = master;
	}

	public void setSlaveList(ArrayList slaveList) {
		this.slaveList = slaveList;
	}

	public void setPoolRaidLv(String raidLv) {
		poolRaidLv = raidLv;
	}

	/**
	 * Switching mode nulls master, slave and slaveList, so device choices set before this call are
	 * lost.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		master = null;
		slave = null;
		slaveList = null;
	}

	public void setRemoteMe(RemoteMediaExtent me) {
		this.remoteMe = me;
	}

	/**
	 * Rebuilds the table from scratch for the current mode; each handled case clears the rows
	 * first so repeated calls do not stack duplicates. Rows added with a trailing true argument
	 * pair a heading label with an empty value.
	 */
	public void initValue() {
		switch (mode) {
			case TYPE_MANUAL_CREATE_ADV: {
				// The advanced mode always uses the create title, since it only covers creation.
				setPanelTitle(IFTParameter.getProperty("dialog_summaryItem_PanelCreateTitle"));
				getDefaultTableModelSummary().setRowCount(0);
				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_TablePoolCreation"), ""}, true); //$NON-NLS-1$ //$NON-NLS-2$

				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_PoolName"),
				                                             parent.getPoolManualCreationPane().getPoolName()});

				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_PoolDesc"),
				                                             parent.getPoolManualCreationPane().getPoolDescription()});

				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_RaidLv"),
				                                             poolRaidLv});

				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_Size"),
				                                             parent.getPoolManualCreationPane().getPoolSize()}); //$NON-NLS-1$

				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_DevicesTitle"),
				                                             ""}, true); //$NON-NLS-1$
				// The master ID is printed as uppercase hex, e.g. a uid of 6699 becomes "1A2B".
				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_Master"),
				                                             master.getModelName() + ", Name:" + master.getControllerName() +
				                                             ", ID: " + Long.toHexString(master.uid).toUpperCase()}); //$NON-NLS-1$

				//add slave information
				if (slaveList != null) {
					// Slave labels use the list index plus one, so with the master at index 0 the
					// first slave shown is labelled #2; the "#NO#" placeholder in the property
					// text is replaced with that number.
					for (int i = 0; i < slaveList.size(); i++) {
						Device dev = (Device) slaveList.get(i);
						if (dev.uid == master.uid) { //if device is master, continue to next
							continue;
						}
						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_Slave").replaceAll("#NO#", "#" + (i + 1)),
						                                             dev.getModelName() + ", Name:" + dev.getControllerName() +
						                                             ", ID: " + Long.toHexString(dev.uid)}); //$NON-NLS-1$
					}
				}

				// Tiering Related
				if (IFTParameter.getSets("supportTiering").equals("true")) {
					if (parent.getTieredCreationDialog().getWholeDataInformation().size() > 0) {
						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_TieringTitle"),
						                                             ""}, true); //$NON-NLS-1$
					}

					for (int i = 0; i < parent.getTieredCreationDialog().getWholeDataInformation().size(); i++) {
						Vector v = (Vector) parent.getTieredCreationDialog().getWholeDataInformation().get(i);

						// Each tier entry is a Vector of tier index, drive count and capacity;
						// entries whose count parses to 0 are skipped. For example ["1", "4",
						// capacity] fills #Index# with 1 and #COUNT# with 4, with the capacity
						// formatted by Tool.getSizeUnitString.
						if (((Integer) Integer.valueOf(v.get(1).toString())).intValue() != 0) {
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_TieringIndex").replace("#Index#", v.get(0).toString()),
							                                             IFTParameter.getProperty("dialog_summaryItem_TieringSize").replace("#COUNT#", v.get(1).toString()).replace("#CAPACITY#", Tool.getSizeUnitString(Long.parseLong(v.get(2).toString())))}); //$NON-NLS-1$
						}
					}
				}

				// VV Related
				if (parent.getTieredCreationDialog().getTierGroupCount() == 1) {
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_VVCreationTitle"),
					                                             ""}, true); //$NON-NLS-1$

					// The amount row shows the list size; a single volume still gets its own five
					// detail rows below.
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_VVAmount"),
					                                             vvList.size()}); //$NON-NLS-1$

					for (int i = 0; i < vvList.size(); i++) {
						Vector v = (Vector) vvList.get(i);
						String vvName = (String) v.get(0);
						// The size is parsed from its string form as a double before unit
						// formatting, so any numeric type stored in the Vector works.
						String vvSize = Tool.getSizeUnitString(Double.parseDouble((v.get(1)).toString()));
						boolean isThinV = Boolean.parseBoolean((v.get(2)).toString());
						boolean isMap = Boolean.parseBoolean((v.get(3)).toString());
						boolean isInitiliaze = Boolean.parseBoolean((v.get(4)).toString());

						// Each volume yields five rows in a fixed order: name, size, thin
						// provisioning, initialize, map. The map flag is read from position 3 but
						// shown last.
						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_VVName").replaceAll("#NO#", "#" + String.valueOf((i + 1))),
						                                             vvName});

						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_VVSize"),
						                                             vvSize}); //$NON-NLS-1$

						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_VVThinProvisioning"),
						                                             isThinV ? "Yes" : "No"}); //$NON-NLS-1$,

						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_VVInitilize"),
						                                             isInitiliaze ? "Yes" : "No"}); //$NON-NLS-1$,

						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_summaryItem_VVMap"),
						                                             isMap ? "Yes" : "No"}); //$NON-NLS-1$,
					}
				}
				break;
			}
			case TYPE_MANUAL_CREATE_ORIGINAL: {

				// Recomputed here because the resource dialog's type may have changed since
				// construction.
				setPanelTitle(
				        parent.getPoolResourceDialog().getType_2() == PoolResourceDialog.TYPE_CREATE ?
				                IFTParameter.getProperty("dialog_summaryItem_PanelCreateTitle") :
				                IFTParameter.getProperty("dialog_summaryItem_PanelExtendTitle"));

				getDefaultTableModelSummary().setRowCount(0);

				// Stored in the fields so later branches in this call choose create or extend rows
				// and LD or unused-space rows.
				type = parent.getPoolResourceDialog().getType_2();

				resourceType = parent.getPoolResourceDialog().getResourceType();

				// Creation reads the pool name and description straight from the naming dialog's
				// text fields.
				if (type == PoolResourceDialog.TYPE_CREATE) {
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_TableTitle1"),
					                                             ""}, true); //$NON-NLS-1$

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_PoolName"),
					                                             parent.getPoolNamingDialog().getJTextFieldName().getText()});

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_PoolDesc"),
					                                             parent.getPoolNamingDialog().getJTextFieldDesc().getText()});

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_TableTitle2"),
					                                             ""}, true); //$NON-NLS-1$
					Device deviceDetail;
					//if user manual specify the vion,  the deviceDetail need set the vion object
					if (parent.getPoolResourceDialog().getJRadioButManual().isSelected()) {
						deviceDetail = slave;
					} else { //others scenario is specify the existing vion, the vion object have in resourceDialog.
						deviceDetail = parent.getPoolResourceDialog().getSelectDevice();
					}

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_Model"),
					                                             deviceDetail.getModelName()});
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_Name"),
					                                             deviceDetail.getControllerName()});
					// Device ID rendered as uppercase hex of the uid.
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_ID"),
					                                             Integer.toHexString(deviceDetail.uid).toUpperCase()});
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_IP"),
					                                             ToolLib.getOutbandIP(deviceDetail)});

				} else {

					// Extension describes the pool currently selected in the configuration pane
					// instead of naming-dialog input.
					SAS pool = parent.getConfigPoolPane().getSelectedPool();

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_TableTitle1"),
					                                             ""}, true); //$NON-NLS-1$

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_PoolName"),
					                                             pool.getName()});

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_PoolDesc"),
					                                             pool.getComment()});

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_TableTitle2"),
					                                             ""}, true); //$NON-NLS-1$

					/**
					 * If the slave is the pool's own device, show the pool's device object.
					 */
					Device deviceDetail;

					// Devices are matched by uid; when the slave matches the pool's own device,
					// that device object supplies the model, name and IP rows.
					if (slave.uid == pool.device.uid) {
						deviceDetail = pool.device;
					} else {
						deviceDetail = slave;
					}

					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_Model"),
					                                             deviceDetail.getModelName()});
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_Name"),
					                                             deviceDetail.getControllerName()});
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_ID"),
					                                             Integer.toHexString(deviceDetail.uid).toUpperCase()});
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_Device_IP"),
					                                             ToolLib.getOutbandIP(deviceDetail)});
				}

				// The resource section follows for both creation and extension.
				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_TableTitle3"),
				                                             ""}, true); //$NON-NLS-1$

				// Only the LD type gets the configured-LD label; any other resource type is shown
				// as unused space.
				getDefaultTableModelSummary().addRow(new Object[] {
				                                             IFTParameter.getProperty("dialog_summaryItem_ResourceType"),
				                                             resourceType == PoolResourceDialog.TYPE_RESOURCE_LD ?
				                                                     IFTParameter.getProperty("dialog_radioButton_ConfigLD") :
				                                                     IFTParameter.getProperty("dialog_radioButton_UnusedSpace")});

				//if user manual specify the vion, the value is no empty
				if (parent.getPoolResourceDialog().getJRadioButManual().isSelected()) {
					getDefaultTableModelSummary().addRow(new Object[] {
					                                             IFTParameter.getProperty("dialog_summaryItem_InputIP"),
					                                             parent.getPoolResourceDialog().getJTextFieldIp().getText()});
					if (resourceType == PoolResourceDialog.TYPE_RESOURCE_LD) {
						// If neither ld nor remoteMe is set, the IP row is the last row of the
						// table.
						if (ld != null) {
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_LdId"),
							                                             ld.getIdString()});

							getDefaultTableModelSummary().addRow(
							        new Object[] {IFTParameter.getProperty("dialog_summaryItem_LdName"),
							                      ld.getLogicalDriveName()});

							getDefaultTableModelSummary().addRow(
							        new Object[] {IFTParameter.getProperty("dialog_summaryItem_RaidLv"),
							                      ToolLib.getRaidLevelString(ld.getRaidLevel())});

							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_LdSize"),
							                                             Tool.getSizeUnitString(ld.getLogicalDriveSize())});

						} else if (remoteMe != null) {
							// Device uid and volume ID are both shown as uppercase hex, and the
							// capacity is formatted like a drive size.
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_RemoteDeviceId"),
							                                             Integer.toHexString(remoteMe.getDeviceUid()).toUpperCase()});
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_RemoteID"),
							                                             Long.toHexString(remoteMe.getLogicalVolumeID()).toUpperCase()});
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_LdSize"),
							                                             Tool.getSizeUnitString(remoteMe.getCapacity())});
						}
					} else {
						// For unused space, the RAID level, drive count and controller assignment
						// are read from the LD creation dialog as currently entered.
						getDefaultTableModelSummary().addRow(
						        new Object[] {IFTParameter.getProperty("dialog_summaryItem_RaidLv"),
						                      parent.getPoolCreateLdDialog().getRaidLevel()});

						getDefaultTableModelSummary().addRow(
						        new Object[] {IFTParameter.getProperty("dialog_summaryItem_DrvCnt"),
						                      parent.getPoolCreateLdDialog().getDskCount()});

						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_lab_LDAssignment"),
						                                             parent.getPoolCreateLdDialog().getJCbControllerAssign().getSelectedItem()});
					}
				} else {
					if (resourceType == PoolResourceDialog.TYPE_RESOURCE_LD) {

						// The selection may be a LogicalDrive or a RemoteMediaExtent; any other
						// object adds no rows. The local ld here hides the field of the same name.
						Object obj = parent.getPoolSpecResourceDialog().getSelectLd();

						if (obj instanceof LogicalDrive) {
							LogicalDrive ld = (LogicalDrive) obj;
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_LdId"),
							                                             ld.getIdString()});

							getDefaultTableModelSummary().addRow(
							        new Object[] {IFTParameter.getProperty("dialog_summaryItem_LdName"),
							                      ld.getLogicalDriveName()});

							getDefaultTableModelSummary().addRow(
							        new Object[] {IFTParameter.getProperty("dialog_summaryItem_RaidLv"),
							                      ToolLib.getRaidLevelString(ld.getRaidLevel())});

							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_LdSize"),
							                                             Tool.getSizeUnitString(ld.getLogicalDriveSize())});

						} else if (obj instanceof RemoteMediaExtent) {
							RemoteMediaExtent rMe = (RemoteMediaExtent) obj;
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_RemoteDeviceId"),
							                                             Integer.toHexString(rMe.getDeviceUid()).toUpperCase()});
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_RemoteID"),
							                                             Long.toHexString(rMe.getLogicalVolumeID()).toUpperCase()});
							getDefaultTableModelSummary().addRow(new Object[] {
							                                             IFTParameter.getProperty("dialog_summaryItem_LdSize"),
							                                             Tool.getSizeUnitString(rMe.getCapacity())});
						}

					} else {
						getDefaultTableModelSummary().addRow(
						        new Object[] {IFTParameter.getProperty("dialog_summaryItem_RaidLv"),
						                      parent.getPoolCreateLdDialog().getRaidLevel()});
						getDefaultTableModelSummary().addRow(
						        new Object[] {IFTParameter.getProperty("dialog_summaryItem_DrvCnt"),
						                      parent.getPoolCreateLdDialog().getDskCount()});
						getDefaultTableModelSummary().addRow(new Object[] {
						                                             IFTParameter.getProperty("dialog_lab_LDAssignment"),
						                                             parent.getPoolCreateLdDialog().getJCbControllerAssign().getSelectedItem()});
					}

				}
				break;
			}
			// Any other mode value leaves the existing rows untouched, since clearing happens only
			// inside the handled cases.
			default:
				break;
		}

	}

	/**
	 * A true flag drops the given device and nulls slave; false stores the device as the slave for
	 * the original mode's device rows.
	 */
	public void setMasterAndSlaveTheSame(boolean flag, Device deviceDetail) {
		isMasterSlaveTheSame = flag;
		if (isMasterSlaveTheSame) {
			slave = null;
		} else {
			slave = deviceDetail;
		}
	}

	/**
	 * Override the OK button action listener
	 * @param e ActionEvent
	 */
	public void btn_ok_actionPerformed(ActionEvent e) {
		// Hides the dialog and marks forward navigation through the inherited isForward flag,
		// which the wizard reads to move to the next step.
		setVisible(false);
		isForward = true;

	}

	/**
	 * Override the previous button action listener
	 * @param e ActionEvent
	 */
	public void btn_pre_actionPerformed(ActionEvent e) {
		// Marks backward navigation so the wizard returns to the previous step once the dialog is
		// hidden.
		isForward = false;
		setVisible(false);
	}

}
