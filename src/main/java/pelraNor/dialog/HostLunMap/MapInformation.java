/*
 * Shows, in a modal pop-up, the host LUN filter entries that point at one storage target, and lets
 * the user unmap selected entries or add new mappings. showIt stores the device, the target kind
 * and the target. initValue then sizes the columns, and refreshList fills the table from the
 * device's LUN filter list by matching each entry's snapshot volume id against the target's uid.
 * Ticking a Select cell disables Map and enables Unmap through a model listener. Map and Unmap
 * both do their device work in a SwingWorker behind a progress window and then call refreshList,
 * so both rely on the device, type and target that showIt set.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.filterObject;
import autoraidclass.data.wwnObject;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Keeps the state for one display. Each showIt call replaces device, type and target, while the
 * table model, the columns and the buttons are built once in the constructor and reused.
 */
public class MapInformation extends IftPopUpWindow implements SetTextCall {

	MainFrame parent = null;
	Device device = null;
	/**
	 * Sets how target is read: it is cast to SAS for Pool and to BAT for VV and SI.
	 */
	MapInfoTargetType type;
	Object target = null;
	/**
	 * Cached header row. Its order must match the column indexes in MapInfoField, because
	 * refreshList writes each cell by those indexes.
	 */
	Vector colMapInfo = null;

	private ArrayList<JButton> buttonList = null;

	private JButton jButtonMap = null;
	private JButton jButtonUnmap = null;
	private JButton jButtonClose = null;

	JPanel panelContent = null;
	JPanel panelGroup = null;
	IftCategoryPanel categoryMapList = null;
	JTable mapListTable = null;
	DefaultTableModel mapListModel = null;
	/**
	 * getContentPanel replaces this with a labelled check box, and only that new instance carries
	 * the select-all listener.
	 */
	JCheckBox selectAll = new JCheckBox();

	/**
	 * Builds the Map button once and sets its localized label again on every call. Its action
	 * casts target to BAT, and initValue hides the button for Pool. For VV the action first runs a
	 * chain of state checks and confirmations, and any "no" or warning ends it before the mapping
	 * dialog opens.
	 */
	protected JButton getJButtonMap() {
		if (jButtonMap == null) {
			jButtonMap = new IftButton();
			jButtonMap.setAction(new AbstractAction() {

				public void actionPerformed(ActionEvent e) {

					BAT vv = (BAT) target;

					Device device = vv.device;

					// 先確認VV和SMS/SMP的狀態，如果VV已經被assign，或是DST SMS且有SMP，那就需要詢問使用者
					ExtendedHostInfo hostInfo = vv.device.getMeHostInfo(vv.getBATUid());
					// A volume counts as assigned when the device returns host info for its uid.
					// That info also supplies the subsystem uid used for the remote lookup, the
					// unassign prompt and the remote device in the worker.
					boolean isVVAssigned = (hostInfo != null);

					boolean isUnassignSubsystemVolumeConfirm = false;

					// The SMS lookup runs for every target type, but its SMP is only read inside
					// the VV branch. For SI, sMP therefore stays null, and the worker skips both
					// pair deletion and split.
					SMS sMS = ToolLib.getSMS(parent, vv.getBATUid());
					SMP sMP = null;
					boolean isDeleteSMPConfirm = false;

					if (type == MapInfoTargetType.VV) {
						boolean isRemoteHasVolumeSubsystemMgr = false;
						boolean hasPairNotSplitAsSource = false;
						boolean isVVinDestSMS = false;

						if (isVVAssigned) {
							// A non-null manager means the remote subsystem holding the assignment
							// is known here. Without one, the user is asked whether to go on.
							VSMDeviceMgr deviceMgr = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid());
							if (deviceMgr != null)
								isRemoteHasVolumeSubsystemMgr = true;
						}

						if (sMS != null) {
							sMP = sMS.getSMP();
						}

						if (sMP != null) {
							// A source SMS uid of 0 sets this flag, and the worker uses the same
							// test to pick the argument it passes to splitOff.
							if (sMP.getSrcSMSUid() == 0) {
								hasPairNotSplitAsSource = true;
							}
							isVVinDestSMS = sMS.isDestSMS();
						}

						// Restores the normal cursor before the modal prompts below, which block
						// the event thread until they are answered.
						parent.setIftCursor(false);

						if (isVVAssigned) {
							if (!isRemoteHasVolumeSubsystemMgr) {
								if (JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_SpecifiedVVAssignedButRemoteNotFound"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
									return;
								}
							} else if (hasPairNotSplitAsSource) {
								if (JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_SpecifiedVVAssignedButSourceVolumeNotFound"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
									return;
								}
							}

							// This prompt is always shown for an assigned volume, even after one
							// of the prompts above. The placeholder takes the subsystem uid in
							// upper-case hex, so a uid of 255 appears as FF. Declining ends the
							// action, so past this block an assigned VV always has the unassign
							// flag set.
							if (JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("message_unasignSpecifiedVol").replaceAll("#SUBSYSTEM_UID#", Long.toHexString(hostInfo.getHI_subsystemUid()).toUpperCase()), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
								isUnassignSubsystemVolumeConfirm = true;
							}

							if (!isUnassignSubsystemVolumeConfirm) {
								return;
							}
							
						}
						// 如果VV是DestSMS在AddMapView之前要先確認使用者要不要刪除pair
						if (sMP != null && isVVinDestSMS) {
							// Mapping is refused while a pair with both SMS uids set has not
							// finished syncing or is still syncing. After that check, only a pair
							// that is not an incremental-recovery pair asks whether to delete it,
							// and a yes reaches the worker as fDelSMP.
							if ((sMP.getSrcSMSUid() != 0 && sMP.getDstSMSUid() != 0) && (!sMP.syncComplete() || sMP.syncIsInProgress())) {
								JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_SyncNotCompleteDoNotAskDelSmp"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
								return;
							}

							if (!sMP.isIncrementalRecoveryPair()) {
								if (JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_NotIncrementalRecoveryAskIfMapTargetDelPair"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
									return;
								}
								isDeleteSMPConfirm = true;
							}
						}

						// The code is only compared with 19 and 20 here. 19 stops an unassigned
						// volume, and 20 stops when a remote manager was found but unassign was
						// not confirmed.
						int codeOfCanDoOp = vv.getCodeOfCanDoOp(5);

						if (!isVVAssigned && codeOfCanDoOp == 19) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_AsDestSMSNotSplit"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}

						if (codeOfCanDoOp == 20 && isRemoteHasVolumeSubsystemMgr && !isUnassignSubsystemVolumeConfirm) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_AssignRemote"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					if (device != null) {
						parent.setIftCursor(true);
						Vector oldfilters = new Vector();
						ArrayList<filterObject> objs = device.dataManager.getEIObjects(DataManager.LUN_FILTER);
						for (filterObject obj : objs) {
							if (obj.getSnapshotLVolId() == vv.getBATUid())
								oldfilters.add(obj);
						}

						if (type == MapInfoTargetType.VV) {
							// 2 is passed for VV and 3 for every other type. If isClosed is true
							// once showIt returns, the action ends without mapping.
							parent.getLunMapSetting().setParam(2, device);
						} else {
							parent.getLunMapSetting().setParam(3, device);
						}

						parent.getLunMapSetting().showIt(true);
						parent.setIftCursor(false);
						if (parent.getLunMapSetting().isClosed()) {
							return;
						}

						// These are final copies because the flags and sMP are reassigned above,
						// and the anonymous worker may only capture effectively final locals.
						final boolean fUnAssignSrc = isUnassignSubsystemVolumeConfirm;
						final SMP tmpSMP = sMP;
						final boolean fDelSMP = isDeleteSMPConfirm;

						ArrayList mapSet = parent.getLunMapSetting().getMapSet(parent, device);

						String progressString = (type == MapInfoTargetType.VV ? "message_mapVVprogressing" : "message_mapBATprogressing");
						// An empty map set from the dialog means no worker is started and no
						// progress window appears.
						if (mapSet.size() > 0) {
							// Runs the device steps off the event thread in a fixed order:
							// optional pair deletion, then unassign and wait, then split-off, then
							// mapping, with progress shown at 0, 30 and 60. Each failure shows an
							// error and returns early, and the finally block hides the progress
							// window on every path.
							SwingWorker worker = new SwingWorker() {
								public Object construct() {
									parent.showProgressMessage(IFTParameter.getProperty(progressString), 0);

									try {
										if (isVVAssigned) {
											// Pair and SMS deletion only runs when both the
											// deletion and the unassign were confirmed. A result
											// of -100 stops the whole sequence.
											if (fDelSMP && fUnAssignSrc) {
												if (ToolLib.delSMPAndSMSProcess(parent, tmpSMP, true) == -100) {
													return this;
												}
											}

											// Counts the device's type-32 list before unassigning,
											// so the poll below can see when a new entry appears.
											int oldRemoteSMPs = new ArrayList<SMP>(device.dataManager.getEIObjects(32)).size();

											if (fUnAssignSrc) {
												// remoteDevice stays null when no subsystem manager
												// is found, and that null is passed on to
												// unAssignVV.
												Device remoteDevice = null;
												VSMDeviceMgr deviceMgr = null;
												if (hostInfo != null)
													deviceMgr = ToolLib.getDeviceMgrByUid(parent, hostInfo.getHI_subsystemUid());
												if (deviceMgr != null)
													remoteDevice = deviceMgr.getDevice();

												if (ToolLib.unAssignVV(parent, remoteDevice, device, vv.getBATUid(), true, false) != 0) {
													JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_unasignVolFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
													return this;
												}

												// Each round sleeps 10 s, reloads the list and
												// subtracts 10000. Starting from 180000, the round
												// that brings timeout to exactly 0 still repeats, so
												// up to 19 rounds run before the split. The loop
												// exits early once the reloaded list holds more
												// entries than oldRemoteSMPs.
												int timeout = 3 * 60 * 1000;
												// polling 遠端SMP數量，最多180秒後就跑下一步
												do {
													try {
														Thread.sleep(10000);
													} catch (Exception e) {
													}
													try {
														device.initAllSMSAndSMP();
														ArrayList<SMP> smps = new ArrayList(device.dataManager.getEIObjects(32));
														ToolLib.log.debug("Polling remote SMP " + smps);
														if (smps.size() > oldRemoteSMPs) {
															break;
														}
													} catch (Exception e) {
														// 失敗時繼續 polling
													}
													timeout -= 10000;
												} while (timeout >= 0);

											}
										}

										parent.showProgressMessage(IFTParameter.getProperty(progressString), 30);

										// split
										if (isVVAssigned && (sMS != null) && tmpSMP != null && !tmpSMP.isVolSplit()) {
											try {
												// Only an assigned volume whose pair is not yet
												// split reaches this call. The argument is true when
												// the pair's source SMS uid is 0.
												tmpSMP.splitOff(tmpSMP.getSrcSMSUid() == 0);
											} catch (Exception e) {
												ToolLib.log.debug("Split-off VV ", e);
												JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_SplitOffFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
												return this;
											}
										}

										parent.showProgressMessage(IFTParameter.getProperty(progressString), 60);

										// mapping
										ToolLib.mapSetProcess(parent, device, vv.getBATUid(), mapSet, parent.getLunMapSetting());

										// Reloads the host LUNs so that the main VV table, the
										// snapshot pane and refreshList all show the new mappings.
										device.initAllHostLuns();

										parent.getDefaultTableModelVV().fireTableDataChanged();
										parent.getSnapshotPane().initSnapshot();

										refreshList();

									} catch (Exception e) {
										ToolLib.log.debug("Map VV fail ", e);
										// Picks between two error texts, depending on whether the
										// device uses the newer filter support.
										if (device.isSupportNewFilter) {
											JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addNewLunFilterFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
											return this;
										}

										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addLunFilterFailed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
										return this;
									} finally {
										parent.getProgressMessage().setVisible(false);
									}

									return this;
								}
							};
							worker.start();
							// Shown after the worker starts, and hidden again by the worker's
							// finally block.
							parent.getProgressMessage().setVisible(true);
						}

					}
				}
			});
			jButtonMap.setPreferredSize(new java.awt.Dimension(80, 22));
		}

		jButtonMap.setText(IFTParameter.getProperty("dialog_button_map"));
		return jButtonMap;
	}

	/**
	 * Builds the Unmap button once. Its action gathers the filter objects held in the hidden Key
	 * column of every ticked row, asks for confirmation, then deletes them one by one in a worker.
	 * Afterwards it reloads the list whether or not a deletion failed.
	 */
	protected JButton getJButtonUnmap() {
		if (jButtonUnmap == null) {
			jButtonUnmap = new IftButton();
			jButtonUnmap.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					int targetCount = 0;

					final ArrayList<filterObject> toRemove = new ArrayList<filterObject>();

					// Once the loop ends, toRemove is ordered from the highest entry index down,
					// and the deletion loop below runs in that order.
					for (int i = 0; i < mapListTable.getRowCount(); i++) {
						if ((Boolean) mapListTable.getValueAt(i, MapInfoField.Select.getColumnIndex())) {
							toRemove.add((filterObject) mapListTable.getValueAt(i, MapInfoField.Key.getColumnIndex()));
						}

						// 依 entry index 由大到小排序
						Collections.sort(toRemove, new Comparator<filterObject>() {
							public int compare(filterObject o1, filterObject o2) {
								if (o1.getEntryIndex() > o2.getEntryIndex())
									return -1;
								else if (o1.getEntryIndex() < o2.getEntryIndex())
									return 1;
								else
									return 0;
							}
						});
					}

					// With no ticked row, no prompt is shown and no worker runs.
					if (toRemove.size() == 0) {
						return;
					}

					if (toRemove.size() == mapListTable.getRowCount()) {
						targetCount = 1;
					}

					if (JOptionPane.showConfirmDialog(parent.getJFrame1(), IFTParameter.getProperty("MapInfo_UnmapConfirm"), IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}

					final int fTargetCount = targetCount;
					SwingWorker worker = new SwingWorker() {
						public Object construct() {
							String progressString = "message_unmapAllVV";
							if (type == MapInfoTargetType.SI) {
								progressString = "MapInfo_unmapSIProgress";
							}

							parent.showProgressMessage(IFTParameter.getProperty(progressString), 0);

							try {
								// Spreads 90 points across the entries by integer division,
								// advancing the bar before each delete. With 3 entries the step is
								// 30, so the bar shows 30, 60 and 90, then 100 after the loop;
								// with more than 90 entries the step is 0. The early return above
								// keeps toRemove from being empty here.
								int subProgress = (100 - 10) / toRemove.size();
								int progress = subProgress;

								for (filterObject obj : toRemove) {
									parent.showProgressMessage(IFTParameter.getProperty(progressString), progress);
									// If any delMe throws, the loop stops and the later entries
									// stay mapped, but the catch still reloads the list.
									obj.delMe();
									progress = progress + subProgress;
								}

								parent.showProgressMessage(IFTParameter.getProperty(progressString), 100);
								device.initAllHostLuns();
								// Clears select-all because refreshList resets every Select cell
								// to false.
								selectAll.setSelected(false);
								refreshList();

							} catch (Exception e) {
								// Errors are printed, the list is reloaded and an error is shown;
								// the progress window is still hidden below.
								e.printStackTrace();
								try {
									device.initAllHostLuns();
								} catch (Exception e1) {
									ToolLib.log.debug("Reload host LUNs ", e1);
								}
								selectAll.setSelected(false);
								refreshList();
								JOptionPane.showMessageDialog(parent, e.toString(), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							}

							parent.getProgressMessage().setVisible(false);

							return this;
						}
					};
					worker.start();
					parent.getProgressMessage().setVisible(true);
				}
			});
			jButtonUnmap.setPreferredSize(new java.awt.Dimension(80, 22));
		}

		jButtonUnmap.setText(IFTParameter.getProperty("dialog_button_unmap"));
		return jButtonUnmap;
	}

	/**
	 * Builds the Close button once, with an action that disposes the dialog; later calls only
	 * refresh its label.
	 */
	protected JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new IftButton();
			jButtonClose.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			jButtonClose.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		jButtonClose.setText(IFTParameter.getProperty("dialog_button_close"));
		return jButtonClose;
	}

	public MapInformation(MainFrame parent) {
		this(parent, "");
	}

	/**
	 * Creates a dialog that is modal on the main frame. The given title is replaced in initialize
	 * by the localized one.
	 */
	public MapInformation(MainFrame parent, String title) {
		super(parent.getJFrame1(), title, true);
		this.parent = parent;
		initialize();
	}

	/**
	 * Creates the buttons in Map, Unmap, Close order and hands them, with the content panel, to
	 * initIftPopWindow. getContentPanel must run here because initValue and refreshList use the
	 * mapListTable and mapListModel it creates.
	 */
	private void initialize() {
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonMap());
		buttonList.add(getJButtonUnmap());
		buttonList.add(getJButtonClose());

		initIftPopWindow(getContentPanel(), buttonList);
		
		setTitle(IFTParameter.getProperty("MapInfo_Title"));

		validate();
	}

	private JPanel getContentPanel() {
		if (panelContent == null) {
			// Calling getDefaultTableModelMapInfo here also assigns mapListModel, which the
			// listener registration below relies on.
			mapListTable = new IftTable(getDefaultTableModelMapInfo(), true) {
				// Stretches the table to fill a taller viewport; otherwise it keeps its preferred
				// height so the scroll pane can scroll.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height);
					}
					return false;
				}
			};

			// Key is held at zero width, so each row's filterObject stays in the model for Unmap
			// without being shown.
			mapListTable.getColumnModel().getColumn(MapInfoField.Key.columnIndex).setMinWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.Key.columnIndex).setWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.Key.columnIndex).setPreferredWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.Key.columnIndex).setMaxWidth(0);
			mapListModel.addTableModelListener(new TableModelListener() {

				@Override
				public void tableChanged(TableModelEvent e) {
					// Any ticked row disables Map and enables Unmap, and with none ticked the
					// reverse holds. This runs on every model change, including each setValueAt
					// made by refreshList and by select-all.
					for (int i = 0; i < mapListModel.getRowCount(); i++) {
						if ((Boolean) mapListModel.getValueAt(i, MapInfoField.Select.getColumnIndex())) {
							getJButtonMap().setEnabled(false);
							getJButtonUnmap().setEnabled(true);
							return;
						}
					}

					getJButtonMap().setEnabled(true);
					getJButtonUnmap().setEnabled(false);
				}
			});

			categoryMapList = new IftCategoryPanel(IFTParameter.getProperty("MapInfo_ExistLun"), mapListTable);
			categoryMapList.setSize(800, 300);

			selectAll = new JCheckBox(IFTParameter.getProperty("MapInfo_SelectAll"));
			selectAll.setBackground(GalveFenInit.contentBackgroundColor);
			selectAll.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Writes the box's state into every Select cell, and each write fires the
					// model listener.
					boolean selected = selectAll.isSelected();
					for (int i = 0; i < mapListModel.getRowCount(); i++) {
						mapListModel.setValueAt(selected, i, MapInfoField.Select.getColumnIndex());
					}
				}
			});

			panelGroup = new IftVerticalPanel(categoryMapList, selectAll, true, IftHorizontalPanel.LayoutMode.InterComponentFavorLeft);
			IftUtil.addGroupTitleBorder(panelGroup, IFTParameter.getProperty("MapInfo_SpecifyMapOp"));

			panelContent = new IftHorizontalPanel(panelGroup, true);
		}

		return panelContent;
	}

	/**
	 * Creates the model once, with no rows and the header row from getColMapInfo.
	 */
	public DefaultTableModel getDefaultTableModelMapInfo() {
		if (mapListModel == null) {
			mapListModel = new DefaultTableModel() {
				public Class getColumnClass(int column) {
					// Returning Boolean here makes the table draw and edit Select as a check box.
					if (column == MapInfoField.Select.getColumnIndex()) {
						return Boolean.class;
					}
					return Object.class;
				}

				// only the select column is editable
				public boolean isCellEditable(int rowIndex, int mColIndex) {
					if (mColIndex == MapInfoField.Select.getColumnIndex())
						return true;
					return false;
				}
			};

			mapListModel.setDataVector(null, getColMapInfo());
		}
		return mapListModel;
	}

	private Vector getColMapInfo() {
		if (colMapInfo == null) {
			colMapInfo = new Vector();
			colMapInfo.add(""); // hide the key column.
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.Select.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.VolumeName.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.SnapshotID.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.Channel.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.SCSIID.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.Lun.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.HostID.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.Alias.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.Group.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.Priority.getColumnName()));
			colMapInfo.add(IFTParameter.getProperty(MapInfoField.AccessMode.getColumnName()));
		}
		return colMapInfo;
	}

	/**
	 * Pairs each column's property key with its fixed model index. MaxField's index 12 is the
	 * column count used to size each row array, and Key's header is the empty string rather than
	 * its key.
	 */
	public enum MapInfoField {
		Key("MapInfo_Key", 0), Select("MapInfo_Select", 1), VolumeName("MapInfo_VVName", 2), SnapshotID("MapInfo_SIID", 3), Channel("MapInfo_Chl", 4), SCSIID("MapInfo_SCSIID", 5), Lun("MapInfo_Lun", 6), HostID("MapInfo_HostID", 7), Alias("MapInfo_Alias", 8), Group("MapInfo_Group", 9), Priority("MapInfo_Priority", 10), AccessMode("MapInfo_AccessMode", 11), MaxField("", 12);

		private final String columnName;
		private final int columnIndex;

		private MapInfoField(String columnName, int columnIndex) {
			this.columnName = columnName;
			this.columnIndex = columnIndex;
		}

		public String getColumnName() {
			return columnName;
		}

		public int getColumnIndex() {
			return columnIndex;
		}
	}

	public enum MapInfoTargetType {
		Pool, VV, SI
	}

	/**
	 * Must run before any action. It sets the fields that every action and refreshList read, then
	 * packs the dialog, centres it on screen and shows it; being modal, the dialog blocks here
	 * until closed.
	 */
	public void showIt(Device dev, MapInfoTargetType type, Object obj) {
		this.device = dev;
		this.type = type;
		this.target = obj;

		initValue();
		setText();

		this.pack();
		setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Clears select-all, hides Map for Pool and sizes the columns for the target kind before
	 * filling the list.
	 */
	public void initValue() {
		selectAll.setSelected(false);

		getJButtonMap().setVisible(type != MapInfoTargetType.Pool);

		// For VV and SI, refreshList leaves the VolumeName and SnapshotID cells empty, so those
		// columns are collapsed to width 0. Without filter support, the host and group columns are
		// collapsed as well.
		if (type != MapInfoTargetType.Pool) {
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setMinWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setMaxWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setPreferredWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setMinWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setMaxWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setWidth(0);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setPreferredWidth(0);

			if (!device.supportFilter()) {
				mapListTable.getColumnModel().getColumn(MapInfoField.HostID.columnIndex).setMinWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.HostID.columnIndex).setWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.HostID.columnIndex).setPreferredWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.HostID.columnIndex).setMaxWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Alias.columnIndex).setMinWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Alias.columnIndex).setWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Alias.columnIndex).setPreferredWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Alias.columnIndex).setMaxWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Group.columnIndex).setMinWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Group.columnIndex).setWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Group.columnIndex).setPreferredWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Group.columnIndex).setMaxWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Priority.columnIndex).setMinWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Priority.columnIndex).setWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Priority.columnIndex).setPreferredWidth(0);
				mapListTable.getColumnModel().getColumn(MapInfoField.Priority.columnIndex).setMaxWidth(0);
			}
		} else {
			// For Pool, the volume columns get 150 pixels, with a cap of 1024.
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setMaxWidth(1024);
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setWidth(150);
			mapListTable.getColumnModel().getColumn(MapInfoField.VolumeName.columnIndex).setPreferredWidth(150);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setMaxWidth(1024);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setWidth(150);
			mapListTable.getColumnModel().getColumn(MapInfoField.SnapshotID.columnIndex).setPreferredWidth(150);
		}

		refreshList();
	}

	/**
	 * Rebuilds the rows from the device's current LUN filter list. For Pool, an entry is kept when
	 * its snapshot volume id matches any BAT of the pool, and that BAT is remembered to fill the
	 * name columns. For VV and SI, the id must match the target's own uid.
	 */
	public void refreshList() {
		ArrayList<filterObject> rows = new ArrayList<filterObject>();
		HashMap<filterObject, BAT> belongBATMap = new HashMap<filterObject, BAT>();

		ArrayList<filterObject> objs = device.dataManager.getEIObjects(DataManager.LUN_FILTER);

		for (filterObject obj : objs) {
			if (type == MapInfoTargetType.Pool) {
				ArrayList<BAT> BATs = ((SAS) target).getBelongBAT();
				for (BAT aBAT : BATs) {
					if (aBAT.getBATUid() == obj.getSnapshotLVolId()) {
						rows.add(obj);
						belongBATMap.put(obj, aBAT);
					}
				}
			} else {
				if (type == MapInfoTargetType.VV || type == MapInfoTargetType.SI) {
					if (((BAT) target).getBATUid() == obj.getSnapshotLVolId()) {
						rows.add(obj);
					}
				}
			}
		}

		for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
			filterObject aFilterObject = rows.get(rowIndex);

			// Each row array has MaxField (12) slots indexed by MapInfoField. Select always starts
			// false, so every refresh clears all ticks.
			Object[] cols = new Object[MapInfoField.MaxField.columnIndex];
			cols[MapInfoField.Key.columnIndex] = aFilterObject;
			cols[MapInfoField.Select.columnIndex] = new Boolean(false);

			if (type == MapInfoTargetType.Pool) {
				BAT aBAT = belongBATMap.get(aFilterObject);

				// A virtual snapshot shows its owning volume's name and its own id. A BAT that is
				// neither a virtual volume nor a virtual snapshot leaves both cells null.
				if (aBAT.isVirtualVolume()) {
					cols[MapInfoField.VolumeName.columnIndex] = aBAT.getName();
					cols[MapInfoField.SnapshotID.columnIndex] = "";
				} else if (aBAT.isVirtualSnapshot()) {
					BAT belongVV = aBAT.getOwnVirtualVol();
					cols[MapInfoField.VolumeName.columnIndex] = belongVV.getName();
					cols[MapInfoField.SnapshotID.columnIndex] = aBAT.getBATIdString();
				}
			} else {
				cols[MapInfoField.VolumeName.columnIndex] = "";
				cols[MapInfoField.SnapshotID.columnIndex] = "";
			}

			cols[MapInfoField.Channel.columnIndex] = aFilterObject.getChannelNum();
			cols[MapInfoField.SCSIID.columnIndex] = aFilterObject.getScsiID();
			// Shows the LUN number followed by the actual LUN in parentheses; for example, 3 and 7
			// give "3 (7)".
			cols[MapInfoField.Lun.columnIndex] = aFilterObject.getLunNum() + " (" + aFilterObject.getActualLun() + ")";

			// Wildcard entries have no host. On iSCSI channels the IQN and alias are shown when
			// the id resolves. Fibre, SCSI or SAS channels show the raw host id plus a WWN alias
			// if one is found, and any other channel leaves both cells null.
			if (aFilterObject.isWildCard()) {
				cols[MapInfoField.HostID.columnIndex] = "";
				cols[MapInfoField.Alias.columnIndex] = "";
			} else {
				if (device.isLogicalChannelNumISCSI(aFilterObject.getChannelNum())) {
					IscsiIQN anIscsiIQN = ToolLib.getIQNByID(device, aFilterObject.getHostId());
					if (anIscsiIQN != null) {
						cols[MapInfoField.HostID.columnIndex] = anIscsiIQN.getHostIQN();
						cols[MapInfoField.Alias.columnIndex] = anIscsiIQN.getAliasName();
					}
				} else if (device.isLogicalChannelNumFibreSCSISAS(aFilterObject.getChannelNum())) {
					cols[MapInfoField.HostID.columnIndex] = aFilterObject.getHostId();
					wwnObject wwn = ToolLib.getWWNByID(device, aFilterObject.getHostId());
					if (wwn != null)
						cols[MapInfoField.Alias.columnIndex] = wwn.getAliasName();
				}
			}

			cols[MapInfoField.Group.columnIndex] = aFilterObject.getName();
			cols[MapInfoField.Priority.columnIndex] = aFilterObject.getPriorityString();
			// Protect mode 0 is shown as read/write, and any other value as read-only.
			cols[MapInfoField.AccessMode.columnIndex] = aFilterObject.getProtectMode() == 0 ? IFTParameter.getProperty("MapInfo_ReadWrite") : IFTParameter.getProperty("MapInfo_ReadOnly");

			// Existing rows are overwritten in place and missing ones are appended. setRowCount
			// then drops any rows left over from a longer earlier list.
			if (rowIndex < mapListModel.getRowCount()) {
				for (int i = 0; i < cols.length; i++) {
					mapListModel.setValueAt(cols[i], rowIndex, i);
				}
			} else {
				mapListModel.addRow(cols);
			}
		}

		mapListModel.setRowCount(rows.size());
		mapListModel.fireTableDataChanged();
	}


	/**
	 * Applies the localized title, category title, select-all label and group border again from
	 * IFTParameter.
	 */
	@Override
	public void setText() {
		setTitle(IFTParameter.getProperty("MapInfo_Title"));
		categoryMapList.setTitle(IFTParameter.getProperty("MapInfo_ExistLun"));
		selectAll.setText(IFTParameter.getProperty("MapInfo_SelectAll"));
		IftUtil.addGroupTitleBorder(panelGroup, IFTParameter.getProperty("MapInfo_SpecifyMapOp"));
	}
}
