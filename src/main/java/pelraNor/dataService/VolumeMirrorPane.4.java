package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.ExtendedHostInfo;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * The pane lists mirror and copy pairs and fills the source and target detail tables for one
 * selected pair.
 */
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall,
        NotifyGUIHandler {
	MainFrame parent = null;
	private IftCategoryPanel jTopPanel = null;
	private IftCategoryPanel jBottomPanel1 = null;
	private IftCategoryPanel jBottomPanel2 = null;

	private String selectedKey = null;

	private IftButton jButtonCreateVC = null;
	private IftButton jButtonCreateVM = null;
	private IftButton jButtonDelete = null;
	private IftButton jButtonEdit = null;
	private IftButton jButtonPauseResume = null;

	/**
	 * A null pair returns before any table is cleared, so the previous details stay on screen.
	 */
	public void initDetail(SMP smp) {
		if (smp == null)
			return;
		ToolLib.log.debug("Target " + smp.getTargetBASForAsyncAttribute());
		// Rows are removed from the last index down, so removing one does not shift the rows still
		// to be removed. All three tables are emptied before refilling, so repeated calls replace
		// the rows rather than append to them.
		for (int i = getJTablePairsDetail().getModel().getRowCount() - 1; i >= 0; i--)
			((DefaultTableModel) getJTablePairsDetail().getModel()).removeRow(i);
		for (int i = getJTableSourceDetail().getModel().getRowCount() - 1; i >= 0; i--)
			((DefaultTableModel) getJTableSourceDetail().getModel()).removeRow(i);
		for (int i = getJTableTargetDetail().getModel().getRowCount() - 1; i >= 0; i--)
			((DefaultTableModel) getJTableTargetDetail().getModel()).removeRow(i);
		getDefaultTableModelPairsDetail().addRow(
				new Object[] {
						IFTParameter.getProperty("volMirrorPane_table_SMPUid"),
						smp.getSMPIdString() });

		getDefaultTableModelPairsDetail().addRow(
				new Object[] {
						IFTParameter
								.getProperty("volMirrorPane_table_CreationTime"),
						ToolLib.getSMPCreateTime(smp) });

		getDefaultTableModelPairsDetail()
				.addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_CompleteTime"),
								ToolLib.getSMPSyncCompleteTime(parent, smp) });

		getDefaultTableModelPairsDetail().addRow(
				new Object[] {
						IFTParameter
								.getProperty("volMirrorPane_table_SplitTime"),
						ToolLib.getSMPSplitTime(smp) });

		getDefaultTableModelPairsDetail()
				.addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_SyncCommenceTime"),
								ToolLib.getSMPSyncCommenceTime(smp) });

		// The local source is preferred and the remote source is the fallback; when both are null
		// the source table shows only the broken status row.
		SMS srcSMS = smp.sourceSMS == null ? smp.remoteSrcSMS : smp.sourceSMS;
		if (srcSMS != null) {
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_SMS_Id"),
							srcSMS.getSMSIdString() });
			// A partition index of -1 marks a volume inside a pool. Any other value is shown as
			// device, LD/LV id and partition.
			if (srcSMS.getPartitionIndex() == -1) {
				// pool
				SAS srcPool = srcSMS.getOwnPoolByVVUid();
				// The volume is first looked up on the pair's own device. If it is not found
				// there, it is looked up through the main frame, and the pool is then taken from
				// that volume rather than from the SMS.
				BAT bat = smp.device.getBATObject(srcSMS.getAffLogicalMediaId());
				if (bat != null) {
					getDefaultTableModelSourceDetail()
							.addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_PoolName"),
											srcPool.getName() + " ("
													+ srcPool.getSASIdString() + ")" });

					if (bat.isVirtualSnapshot())
						getDefaultTableModelSourceDetail()
								.addRow(new Object[] {
										IFTParameter
												.getProperty("volMirrorPane_table_Snapshot"),
										bat.getName() + " ("
												+ bat.getBATIdString() + ")" });
					else
						getDefaultTableModelSourceDetail()
								.addRow(new Object[] {
										IFTParameter
												.getProperty("volMirrorPane_table_VVName"),
										bat.getName() + " ("
												+ bat.getBATIdString() + ")" });
				} else {
					bat = ToolLib.getBAT(parent, srcSMS.getAffLogicalMediaId());
					if (bat != null) {
						srcPool = bat.getOwnSAS();
						getDefaultTableModelSourceDetail()
								.addRow(
										new Object[] {
												IFTParameter
														.getProperty("volMirrorPane_table_PoolName"),
												srcPool.getName() + " ("
														+ srcPool.getSASIdString() + ")" });

						if (bat.isVirtualSnapshot())
							getDefaultTableModelSourceDetail()
									.addRow(new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_Snapshot"),
											bat.getName() + " ("
													+ bat.getBATIdString() + ")" });
						else
							getDefaultTableModelSourceDetail()
									.addRow(new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_VVName"),
											bat.getName() + " ("
													+ bat.getBATIdString() + ")" });
					}
				}
			} else {

				getDefaultTableModelSourceDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_Device"),
								ToolLib.getDeviceInfo(smp.device) });
				getDefaultTableModelSourceDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_LDLV_Id"),
								srcSMS.getLdLvIdString() });
				getDefaultTableModelSourceDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_PartitionIdx"),
								srcSMS.getPartitionIndex() });
			}
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_VolPair"),
							smp.getName() + " (" + smp.getSMPIdString() + ")" });
			// "Yes" and "No" are fixed text and are not looked up like the row labels.
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_MAP"),
							srcSMS.isSrcMapped() ? "Yes" : "No" });
		} else {
			getDefaultTableModelSourceDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_Status"),
							IFTParameter
									.getProperty("volMirrorPane_table_SourceVolumeBroken") });
		}

		// With no local destination, the target is looked up on the remote subsystem's device
		// manager. If no manager matches that uid, destSMS stays null and the target is shown as
		// broken.
		SMS destSMS = null;
		if (smp.destinationSMS != null)
			destSMS = smp.destinationSMS;
		else {
			int remoteUid = ToolLib.getRemoteSubsystemUid(parent, smp);
			VSMDeviceMgr vsmDeviceMgr = ToolLib.getDeviceMgrByUid(parent,
					remoteUid);
			if (vsmDeviceMgr != null)
				destSMS = vsmDeviceMgr.getDevice()
						.getSMSObject(smp.getDstSMSUid());
		}
		// the target is unavailable when its online volume sits on another
		// subsystem that does not host it for this pair's subsystem
		boolean unvailableTarget = false;
		if (destSMS != null) {
			BAT destBAT = ToolLib.getOnlineBATByMediaExtent(parent,
					destSMS.getAffLogicalMediaId());
			BAT destBAT2 = null;
			if (destBAT != null && destBAT.device.uid != smp.device.uid) {
				ExtendedHostInfo ehi = destBAT.device
						.getMeHostInfo(destSMS.getAffLogicalMediaId());
				if (ehi == null || ehi.getHI_subsystemUid() != smp.device.uid) {
					unvailableTarget = true;
				}
			}
		}
		// An unavailable target gets the same broken status row as a missing one.
		if (destSMS != null && unvailableTarget == false) {
			getDefaultTableModelTargetDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_SMS_Id"),
							destSMS.getSMSIdString() });
			if (destSMS.getPartitionIndex() == -1) {
				// pool
				SAS dstPool = destSMS.getOwnPoolByVVUid();
				BAT bat = smp.device.getBATObject(destSMS.getAffLogicalMediaId());
				if (bat != null) {
					getDefaultTableModelTargetDetail()
							.addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_PoolName"),
											dstPool.getName() + " ("
													+ dstPool.getSASIdString() + ")" });
					getDefaultTableModelTargetDetail().addRow(
							new Object[] {
									IFTParameter
											.getProperty("volMirrorPane_table_VVName"),
									bat.getName() + " (" + bat.getBATIdString()
											+ ")" });
				} else {
					bat = null;
					bat = ToolLib.getBAT(parent, destSMS.getAffLogicalMediaId());

					if (bat != null) {
						dstPool = bat.getOwnSAS();
						getDefaultTableModelTargetDetail()
								.addRow(
										new Object[] {
												IFTParameter
														.getProperty("volMirrorPane_table_PoolName"),
												dstPool.getName() + " ("
														+ dstPool.getSASIdString() + ")" });
						getDefaultTableModelTargetDetail()
								.addRow(
										new Object[] {
												IFTParameter
														.getProperty("volMirrorPane_table_VVName"),
												bat.getName() + " ("
														+ bat.getBATIdString() + ")" });
					} else {
						// The last fallback is a remote media extent on the pair's device, matched
						// by LD/LV id and partition tag. If none matches, only the SMS id row
						// precedes the pair row.
						RemoteMediaExtent rme = smp.device.getRemoteMe(
								destSMS.getLdLvId(), destSMS.getPartitionTag());
						if (rme != null) {
							getDefaultTableModelTargetDetail().addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_Device"),
											rme.getDeviceUid() });
							getDefaultTableModelTargetDetail().addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_LDLV_Id"),
											destSMS.getLdLvIdString() });
							getDefaultTableModelTargetDetail().addRow(
									new Object[] {
											IFTParameter
													.getProperty("volMirrorPane_table_PartitionIdx"),
											destSMS.getPartitionTag() });
						}
					}
				}
			} else {
				getDefaultTableModelTargetDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_Device"),
								ToolLib.getDeviceInfo(smp.device) });
				getDefaultTableModelTargetDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_LDLV_Id"),
								destSMS.getLdLvIdString() });
				getDefaultTableModelTargetDetail().addRow(
						new Object[] {
								IFTParameter
										.getProperty("volMirrorPane_table_PartitionIdx"),
								destSMS.getPartitionIndex() });
			}
		} else
			getDefaultTableModelTargetDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_Status"),
							IFTParameter
									.getProperty("volMirrorPane_table_TargetVolumeBroken") });

		// The pair row is added even when the target is broken, so this table is never empty.
		getDefaultTableModelTargetDetail().addRow(
				new Object[] {
						IFTParameter.getProperty("volMirrorPane_table_VolPair"),
						smp.getName() + " (" + smp.getSMPIdString() + ")" });
		// Map status comes from the volume found through the main frame, not from the SMS as on
		// the source side. No volume means "No".
		if (destSMS != null) {
			BAT destBAT = ToolLib.getBAT(parent, destSMS.getAffLogicalMediaId());
			getDefaultTableModelTargetDetail().addRow(
					new Object[] {
							IFTParameter.getProperty("volMirrorPane_table_MAP"),
							destBAT != null && destBAT.isMapped() ? "Yes" : "No" });
		}
	}

	/**
	 * The selection key is cleared so that no stale pair stays selected after the tables reload.
	 */
	public void refresh() {
		selectedKey = null;
		jTopPanel.refreshTable(getJTableMirrorPair());
		jBottomPanel1.refreshTable(getJTableMirrorPair());
		jBottomPanel2.refreshTable(getJTableMirrorPair());
		revalidate();
		repaint();
	}

	/**
	 * Re-reads every label for the current language. Row labels in the detail tables are copied as
	 * text when a row is added, so only a refill of the rows changes them.
	 */
	@Override
	public void setText() {
		getRootNode()
				.setUserObject(IFTParameter
						.getProperty("mainFrame_childNode_VolumeCopyMirror"));

		getJTopPanel().setTitle(
				IFTParameter.getProperty("volMirrorPane_table_volumeCopyMirrorPair"));
		getJBottomPanel1().setTitle(
				IFTParameter.getProperty("volMirrorPane_table_sourceDetail"));
		getJBottomPanel2().setTitle(
				IFTParameter.getProperty("volMirrorPane_table_targetDetail"));

		getJMenuItemCreateVC().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_CreateVC"));
		getJMenuItemCreateVM().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_CreateVM"));
		getJMenuItemDelete().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Del"));
		getJMenuItemEdit().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Edit"));
		getJMenuItemSync().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Sync"));
		getJMenuItemAsync().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Async"));
		getJMenuItemSplit().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Split"));
		getJMenuItemPauseResume().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_PauseResume"));
		getJMenuItemSwitch().setText(
				IFTParameter.getProperty("volMirrorPane_menuItem_Switch"));
		getJMenuItemUnassignTarget().setText(
				IFTParameter
						.getProperty("volMirrorPane_menuItem_UnassignTarget"));

		jButtonCreateVC.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_CreateVC"));
		jButtonCreateVM.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_CreateVM"));
		getJMenuItemGroupLun().setText(IFTParameter.getProperty("volMirrorPane_toolbar_SetGroupSync"));
		jButtonDelete.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_Delete"));
		// The edit button reuses the menu item's label key rather than a toolbar key.
		jButtonEdit.setText(IFTParameter
				.getProperty("volMirrorPane_menuItem_Edit"));
		jButtonPauseResume.setText(IFTParameter
				.getProperty("volMirrorPane_toolbar_PauseResume"));

		// The editor dialog's labels are updated together with this pane's labels.
		parent.getVCVMEditorDialog().setText();
		initDetail();
	}
}
