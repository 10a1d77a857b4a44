package pelraNor;
import GalveFen.GalveFenInit;
import autoraidclass.Device;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;
import tool.Tool;
import pelraNor.utl.GrayVVRenderer;
import pelraNor.utl.SMPColorRenderer;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

// Lazily built table models and column headers for the pools, devices, logical drives,
// SMPs, virtual volumes, snapshots, schedules and events, plus the SMP table column mapping.
public class MainFrame extends JComponent implements SetTextCall {

	private DefaultTableModel tableModelPool = null;
	private DefaultTableModel tableModelPoolMigrating = null;

	private DefaultTableModel tableModelDev = null;

	private DefaultTableModel tableModelLd = null;
	private DefaultTableModel tableModelSMP = null;

	private DefaultTableModel tableModelScheduleVM = null;

	private DefaultTableModel defaultTableModelVV = null;
	private DefaultTableModel defaultTableModelSnapshot = null;
	private DefaultTableModel defaultTableModelScheduleVV = null;
	private DefaultTableModel defaultTableModelScheduleEvent = null;

	private DefaultTableModel tableModelSchedule = null;

	private DefaultTableModel defaultTableModelWwn = null;
	private DefaultTableModel defaultTableModelIqn = null;
	private GrayVVRenderer grayVVRenderer = null;
	private SMPColorRenderer smpColorRenderer = null;

	private Vector colSchedule = null;
	private Vector colSummary = null;
	private JMenuItem jMenuItemRefresh = null;

	/**
	 * The same Vector is returned on every call, so a caller that changes it alters the headers
	 * for every later user. Column 0 has a blank header.
	 */
	public Vector getColSchedule() {
		if (colSchedule == null) {
			colSchedule = new Vector();
			colSchedule.add(" ");
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ScheduleName"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ID"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ScheduleType"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_ScheduleStatus"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_LastStartTime"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_NextStartTime"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_Interval"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_Period"));
			colSchedule.add(IFTParameter.getProperty("schedulesPane_tableCol_StartTime"));
		}
		return colSchedule;
	}

	public Vector getColSummary() {
		if (colSummary == null) {
			colSummary = new Vector();
			colSummary.add("Item");
			colSummary.add("Description");
		}
		return colSummary;
	}

	public DefaultTableModel getDefaultTableModelDev() {
		if (tableModelDev == null) {
			tableModelDev = new DefaultTableModel() {
				// Each row stores only its key in column 0, a "/"-separated path that is split and
				// resolved to a Device on every read. The other columns are therefore live values,
				// not stored copies.
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					try {
						// A row index out of range is swallowed, leaving aRow null, so the cell
						// reads as null instead of throwing out of the table.
						aRow = (Vector) dataVector.elementAt(row);
					} catch (Exception err) {
					}
					;
					if (aRow == null || aRow.size() < 1) {
						return null;
					}
					String devName = (String) aRow.elementAt(0);
					Device device = ToolLib.getDevice(MainFrame.this, devName.split("[/]"));
					// A key that no longer resolves to a device keeps its key visible in column 0
					// and blanks the rest. Columns past 4 fall back to the key.
					if (device == null) {
						// err
						if (column == 0) {
							return devName;
						}
						return null;
					}
					switch (column) {
					case 0:
						return devName;
					case 1:
						return device.getModelName();
					case 2:
						return device.getControllerName();
					case 3:
						// The uid is shown as uppercase hex, so 255 becomes "FF". A negative uid
						// comes out as its eight-digit two's-complement form, so -1 becomes
						// "FFFFFFFF".
						return Integer.toHexString(device.uid).toUpperCase();
					case 4:
						return ToolLib.getOutbandIP(device);
					default:
						return devName;
					}
				}
			};
			// Null data gives an empty table carrying these column headers. Rows are added later
			// with the key as the first element.
			tableModelDev.setDataVector(null, getColDev());
		}
		return tableModelDev;
	}

	private DefaultTableModel tableModelJbodDev;

	public DefaultTableModel getDefaultTableModelJbodDev() {
		if (tableModelJbodDev == null) {
			tableModelJbodDev = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					try {
						aRow = (Vector) dataVector.elementAt(row);
					} catch (Exception err) {
					}
					;
					if (aRow == null || aRow.size() < 1) {
						return null;
					}
					String devName = (String) aRow.elementAt(0);
					Device device = ToolLib.getDevice(MainFrame.this, devName.split("[/]"));
					if (device == null) {
						// err
						if (column == 0) {
							return devName;
						}
						return null;
					}
					switch (column) {
					case 0:
						return devName;
					case 1:
						return device.getModelName();
					case 2:
						return device.getControllerName();
					case 3:
						return Integer.toHexString(device.uid).toUpperCase();
					case 4:
						return ToolLib.getOutbandIP(device);
					default:
						return devName;
					}
				}
			};
			tableModelJbodDev.setDataVector(null, getColJbodDev());
		}
		return tableModelJbodDev;
	}

	public DefaultTableModel getDefaultTableModelRscLd() {

		if (tableModelLd == null) {
			tableModelLd = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					try {
						aRow = (Vector) dataVector.elementAt(row);
					} catch (Exception err) {
					}
					;
					if (aRow == null || aRow.size() < 1) {
						return null;
					}
					String ldName = (String) aRow.elementAt(0);
					LogicalDrive logicalDrive = ToolLib.getLD(MainFrame.this, ldName.split("[/]"));
					RemoteMediaExtent remoteMediaExtent = null;
					ImageIcon logicalDriveIcon = null;
					String rlt_lvname = "";
					String rlt_lvid = "";
					String rlt_lvtype = "";
					String rlt_cap = "";
					String rlt_dev = "";

					// When no local logical drive matches the key, the same key is looked up as a
					// remote media extent. The icon tells the two kinds apart. A remote extent
					// leaves the name and RAID-type cells empty.
					if (logicalDrive == null) {
						// maybe it is for external RAID
						remoteMediaExtent = ToolLib.getRemoteMe(MainFrame.this, ldName.split("[/]"));
						logicalDriveIcon = getImageIcon("listRemoteLogicalDriveIcon");
						if (remoteMediaExtent != null) {
							rlt_lvid = Long.toHexString(remoteMediaExtent.getLogicalVolumeID()).toUpperCase();
							// Capacity is the raw number with the MB label appended, so a capacity
							// of 1024 shows as "1024" followed by that label.
							rlt_cap = Long.toString(remoteMediaExtent.getCapacity())
									+ IFTParameter.getProperty("dialog_lab_MB");
							rlt_dev = Integer.toHexString(remoteMediaExtent.getDeviceUid()).toUpperCase();
						}
					} else {
						logicalDriveIcon = getImageIcon("listLogicalDriveIcon");
						rlt_lvname = logicalDrive.getLogicalDriveName();
						rlt_lvtype = ToolLib.getRaidLevelString(logicalDrive.getRaidLevel());
						rlt_lvid = Long.toHexString(logicalDrive.getLogicalDriveID()).toUpperCase();
						rlt_cap = Long.toString(logicalDrive.getSize()) + IFTParameter.getProperty("dialog_lab_MB");
						rlt_dev = Integer.toHexString(logicalDrive.device.uid).toUpperCase();
					}
					// If neither a logical drive nor a remote extent resolves, the row still shows
					// its key in column 0, and every other column is null.
					if (logicalDrive == null && remoteMediaExtent == null) {
						// err
						if (column == 0) {
							return ldName;
						}
						return null;
					}
					switch (column) {
					case 0:
						return ldName;
					case 1:
						return logicalDriveIcon;
					case 2:
						return rlt_lvname;
					case 3:
						return rlt_lvid;
					case 4:
						return rlt_lvtype;
					case 5:
						return rlt_cap;
					case 6:
						return rlt_dev;
					default:
						return ldName;
					}
				}
			};
			tableModelLd.setDataVector(null, getColRscLd());
		}
		return tableModelLd;
	}

	/**
	 * The renderer is built once around this frame and then shared by every caller.
	 */
	public SMPColorRenderer getSMPColorRenderer() {
		if (smpColorRenderer == null) {
			smpColorRenderer = new SMPColorRenderer(this);
		}
		return smpColorRenderer;
	}

	public GrayVVRenderer getGrayVVRenderer() {
		if (grayVVRenderer == null) {
			grayVVRenderer = new GrayVVRenderer(this);
		}
		return grayVVRenderer;
	}

	public enum SMPTableEntry {
		KEY, NAME, TYPE, PRIORITY, PROGRESS, STATUS, DESCRIPTION
	}

	public HashMap<SMPTableEntry, Integer> mapSMPTableIndex = null;
	public HashMap<Integer, SMPTableEntry> mapSMPTableEntry = null;

	/**
	 * The two maps must stay exact inverses. Renumbering a column in one without the other puts
	 * cells under the wrong header. Each map is built only once, when it is first needed.
	 */
	public void initSMPTableMapping() {
		if (mapSMPTableIndex == null) {
			mapSMPTableIndex = new HashMap<SMPTableEntry, Integer>();
			mapSMPTableIndex.put(SMPTableEntry.KEY, 0);
			mapSMPTableIndex.put(SMPTableEntry.NAME, 1);
			mapSMPTableIndex.put(SMPTableEntry.TYPE, 2);
			mapSMPTableIndex.put(SMPTableEntry.PRIORITY, 3);
			mapSMPTableIndex.put(SMPTableEntry.PROGRESS, 4);
			mapSMPTableIndex.put(SMPTableEntry.STATUS, 5);
			mapSMPTableIndex.put(SMPTableEntry.DESCRIPTION, 6);
		}
		if (mapSMPTableEntry == null) {
			mapSMPTableEntry = new HashMap<Integer, SMPTableEntry>();
			mapSMPTableEntry.put(0, SMPTableEntry.KEY);
			mapSMPTableEntry.put(1, SMPTableEntry.NAME);
			mapSMPTableEntry.put(2, SMPTableEntry.TYPE);
			mapSMPTableEntry.put(3, SMPTableEntry.PRIORITY);
			mapSMPTableEntry.put(4, SMPTableEntry.PROGRESS);
			mapSMPTableEntry.put(5, SMPTableEntry.STATUS);
			mapSMPTableEntry.put(6, SMPTableEntry.DESCRIPTION);
		}
	}

	public int getSMPTableIndexByEntry(SMPTableEntry entry) {
		initSMPTableMapping();
		// Unboxing fails with a NullPointerException for an entry that has no index, including a
		// null entry.
		return mapSMPTableIndex.get(entry).intValue();
	}

	public SMPTableEntry getSMPTableEntryByIndex(int index) {
		initSMPTableMapping();
		return mapSMPTableEntry.get(index);
	}

	public DefaultTableModel getDefaultTableModelSMP() {

		if (tableModelSMP == null) {
			tableModelSMP = new DefaultTableModel() {
				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					String ldName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							// An empty row is thrown into the catch below. At that point ldName is
							// still "", so the cell comes out blank. A row index out of range
							// lands in the same catch.
							throw new NullPointerException();
						}
						ldName = (String) aRow.elementAt(0);
						SMP virtualMachine = ToolLib.getVirtualSMP(MainFrame.this, ldName.split("[/]"));
						if (virtualMachine == null) {
							if (column == 0) {
								return ldName;
							}
							return "";
						}

						// A column outside 0..6 maps to no entry. Switching on that null throws,
						// the catch below logs it, and the cell shows the key.
						SMPTableEntry se = getSMPTableEntryByIndex(column);
						switch (se) {
						case KEY:
							return ldName;
						case NAME:
							return virtualMachine.getName();
						case TYPE:
							return ToolLib.getSMPType(MainFrame.this, virtualMachine);
						case PRIORITY:
							return ToolLib.getPriorityString(virtualMachine);
						case PROGRESS:
							return ToolLib.getSMPProgressString(MainFrame.this, virtualMachine);
						case STATUS:
							return ToolLib.getSMPStatusString(virtualMachine);
						case DESCRIPTION:
							return virtualMachine.getComment();
						default:
							return ldName;
						}
					} catch (Exception err) {
						ToolLib.log.debug("getDefaultTableModelSMP Exception ", err);
						return ldName;
					}
				}
			};
			tableModelSMP.setDataVector(null, getColSMP());
		}
		return tableModelSMP;
	}

	public DefaultTableModel getDefaultTableModelScheduleVM() {

		if (tableModelScheduleVM == null) {
			tableModelScheduleVM = new DefaultTableModel() {
				public Object getValueAt(int row, int column) {
					Vector aRow = null;
					String ldName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							throw new NullPointerException();
						}
						ldName = (String) aRow.elementAt(0);
						// This model reuses the SMP column mapping and headers, so adding an
						// SMPTableEntry changes both tables.
						SMP scheduleVM = ToolLib.getVirtualVM(MainFrame.this, ldName.split("[/]"));
						if (scheduleVM == null) {
							if (column == 0) {
								return ldName;
							}
							return "";
						}

						SMPTableEntry se = getSMPTableEntryByIndex(column);
						switch (se) {
						case KEY:
							return ldName;
						case NAME:
							return scheduleVM.getName();
						case TYPE:
							return ToolLib.getSMPType(MainFrame.this, scheduleVM);
						case PRIORITY:
							return ToolLib.getPriorityString(scheduleVM);
						case PROGRESS:
							return ToolLib.getSMPProgressString(MainFrame.this, scheduleVM);
						case STATUS:
							return ToolLib.getSMPStatusString(scheduleVM);
						case DESCRIPTION:
							return scheduleVM.getComment();
						default:
							return ldName;
						}
					} catch (Exception err) {
						return ldName;
					}
				}
			};
			tableModelScheduleVM.setDataVector(null, getColSMP());
		}
		return tableModelScheduleVM;
	}

	public DefaultTableModel getDefaultTableModelVV() {

		if (defaultTableModelVV == null) {
			defaultTableModelVV = new DefaultTableModel() {
				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {
					Vector aRow = null;

					String vvName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						// An empty row renders blank in every column. A missing row index is
						// caught below and also yields "".
						if (aRow.size() < 1) {
							return "";
						}
						vvName = (String) aRow.elementAt(0);
						BAT virtualVolume = ToolLib.getVirtualVol(MainFrame.this, vvName.split("[/]"));
						if (virtualVolume == null) {
							if (column == 0) {
								return vvName;
							}
							return "";
						}
						String blankStr = "";
						switch (column) {
						case 0:
							return vvName;
						case 1:
							return virtualVolume.getName();
						case 2:
							return virtualVolume.getBATIdString();
						case 3:
							SAS ownerSAS = virtualVolume.getOwnSAS();
							return ownerSAS == null ? "" : ownerSAS.getName();
						case 4:
							return Tool.getSizeUnitString(virtualVolume.getSize());
						case 5:
							// A volume with no owning BAS shows an empty minimum size instead of
							// failing the whole cell.
							BAS bas = virtualVolume.getOwnBAS();
							if (bas == null) {
								return "";
							} else {
								return Tool.getSizeUnitString(bas.getMinVirtualVolSize());
							}
						case 6:
							return virtualVolume.isMapped() ? "Yes" : "No";
						case 7:
							// During a rollback this cell shows the sync progress, for example
							// "Rollback ( 40%)" at 40. Otherwise it shows whether an SI exists.
							if (virtualVolume.vvRollbackInProgress()) {
								blankStr = "Rollback ( " + virtualVolume.getSyncPercentage() + "%)";
								return blankStr;
							} else {
								blankStr = virtualVolume.hasSI() ? "Yes" : "No";
								return blankStr;
							}
						case 8:
							return virtualVolume.getComment();
						default:
							return vvName;
						}
					} catch (Exception err) {
						ToolLib.log.debug("getDefaultTableModelVV ", err);
						return vvName;
					}
				}
			};
			defaultTableModelVV.setDataVector(null, getColVirtualVol());
		}
		return defaultTableModelVV;

	}

	public DefaultTableModel getSheetModelSnapshot() {

		if (defaultTableModelSnapshot == null) {
			defaultTableModelSnapshot = new DefaultTableModel() {

				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {

					Vector aRow = null;

					String name = "";
					try {
						try {
							aRow = (Vector) dataVector.elementAt(row);
						} catch (Exception err) {
						}
						;
						// A missing or empty row goes to the outer catch, and the cell reads as
						// name, which is still "".
						if (aRow == null || aRow.size() < 1) {
							throw new NullPointerException();
						}
						name = (String) aRow.elementAt(0);

						BAT virtualVolume = ToolLib.getVirtualSnapshot(MainFrame.this, name.split("[/]"));
						virtualVolume.getOwnSAS();
						if (virtualVolume == null) {
							if (column == 0) {
								return name;
							}
							if (virtualVolume == null) {
								throw new NullPointerException();
							}
						}
						switch (column) {
						case 0:
							return name;
						case 1:
							return virtualVolume.getIndexOfBAT();
						case 2:
							return virtualVolume.getName();
						case 3:
							return virtualVolume.getActActualTimeString();
						default:
							return name;
						}
					} catch (Exception err) {
					}
					// Any failure while building a cell falls through to here, so the cell shows
					// the key.
					return name;
				}
			};
			defaultTableModelSnapshot.setDataVector(null, getHeaderOfSnapshot());
		}
		return defaultTableModelSnapshot;

	}

	public DefaultTableModel getDefaultTableModelScheduleVV() {

		if (defaultTableModelScheduleVV == null) {
			defaultTableModelScheduleVV = new DefaultTableModel() {

				@SuppressWarnings("unchecked")
				public Object getValueAt(int row, int column) {
					Vector aRow = null;

					String vvName = "";
					try {
						aRow = (Vector) dataVector.elementAt(row);
						if (aRow.size() < 1) {
							throw new NullPointerException();
						}
						vvName = (String) aRow.elementAt(0);
						BAT virtualVolume = ToolLib.getVirtualVol(MainFrame.this, vvName.split("[/]"));
						if (virtualVolume == null) {
							if (column == 0) {
								return vvName;
							}
							return "";
						}
						BAS bas = virtualVolume.getOwnBAS();
						SAS ownerSAS = virtualVolume.getOwnSAS();
						switch (column) {
						case 0:
							return vvName;
						case 1:
							return virtualVolume.getName();
						case 2:
							return virtualVolume.getBATIdString();
						case 3:
							// Unlike the volume table, this cell falls back to the key when there
							// is no owning SAS.
							return ownerSAS == null ? vvName : ownerSAS.getName();
						case 4:
							return Tool.getSizeUnitString(virtualVolume.getSize());
						case 5:
							if (bas == null) {
								// A missing BAS is thrown into the catch below, so this cell shows
								// the key.
								throw new NullPointerException();
							}
							return Tool.getSizeUnitString(bas.getMinVirtualVolSize());
						case 6:
							return virtualVolume.isMapped() ? "Yes" : "No";
						case 7:
							return virtualVolume.getComment();
						default:
							return vvName;
						}
					} catch (Exception err) {
					}
					return vvName;
				}
			};
			// This model shares its header source with the volume table but reads only columns
			// 0..7. Any later column shows the key.
			defaultTableModelScheduleVV.setDataVector(null, getColVirtualVol());
		}
		return defaultTableModelScheduleVV;
	}

	public DefaultTableModel getDefaultTableModelWwn() {
		if (defaultTableModelWwn == null) {
			// These are plain models, so cells hold whatever values are added, with no lookup.
			defaultTableModelWwn = new DefaultTableModel();
			defaultTableModelWwn.setDataVector(null, getColWwn());
		}
		return defaultTableModelWwn;
	}

	public DefaultTableModel getDefaultTableModelIqn() {
		if (defaultTableModelIqn == null) {
			defaultTableModelIqn = new DefaultTableModel();
			defaultTableModelIqn.setDataVector(null, getColIqn());
		}
		return defaultTableModelIqn;
	}

	public DefaultTableModel getDefaultTableModelSchedule() {
		if (tableModelSchedule == null) {
			tableModelSchedule = new MyDefaultTableModelSchedule();
			tableModelSchedule.setDataVector(null, getColSchedule());
		}
		return tableModelSchedule;
	}

	public DefaultTableModel getDefaultTableModelPool() {
		if (tableModelPool == null) {
			tableModelPool = new DefaultTableModelPool();
			tableModelPool.setDataVector(null, getColPool());
		}
		return tableModelPool;
	}

	public DefaultTableModel getDefaultTableModelPoolMigrating() {
		if (tableModelPoolMigrating == null) {
			// This is a separate instance of the pool model with the same headers, so the
			// migrating table keeps its own rows apart from the main pool table.
			tableModelPoolMigrating = new DefaultTableModelPool();
			tableModelPoolMigrating.setDataVector(null, getColPool());
		}
		return tableModelPoolMigrating;
	}

	public DefaultTableModel getDefaultTableModelScheduleEvent() {
		if (defaultTableModelScheduleEvent == null) {
			defaultTableModelScheduleEvent = new MyDefaultTableModelScheduleEvent();
			defaultTableModelScheduleEvent.setDataVector(null, getColScheduleEvent());
		}
		return defaultTableModelScheduleEvent;
	}

	/**
	 * Create the GUI.
	 */
	private static void createAndShowGUI(String[] args) {

		int delece = 12;

		/* init I18n */
		try {
			// A failure in I18n setup is only printed. Startup goes on and the frame is still
			// created.
			GalveFenInit.initGalveFen();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* create main frame */
		new MainFrame(args);
	}

	private JMenuItem getJMenuItemRefresh() {
		if (jMenuItemRefresh == null) {
			jMenuItemRefresh = new JMenuItem();
			// The action must be set before the text. setAction copies the text from the action's
			// NAME, which this unnamed action leaves empty, so setting the text first would have
			// it wiped.
			jMenuItemRefresh.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					refreshActionPerformed(e);
				}
			});
			jMenuItemRefresh.setText(IFTParameter.getProperty("mainFrame_menuItem_Refresh"));
		}
		return jMenuItemRefresh;
	}
}
