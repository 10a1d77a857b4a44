/*
 * Prepares and shows the host LUN mapping dialog with its host filter fields visible, building on
 * LunMapSetting's panels and fields. showIt(true) runs initValue. initValue puts either the iSCSI
 * panel or the standard filter panel into the filter-setting container and refreshes the host
 * channel and host ID lists. It then sets which filter controls are shown, titles the
 * channel/ID/LUN group, and registers the Next and Previous buttons with initIftPopWindow. The
 * device field must hold a device before showIt(true), because initValue dereferences it at once;
 * showIt(false) clears it again.
 */
package pelraNor.dialog.HostLunMap;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class LunFilterSetting extends LunMapSetting {

	/**
	 * Rebuilt on every initValue call with the Next and Previous buttons for initIftPopWindow;
	 * private, so it is separate from the list the subclass keeps.
	 */
	private ArrayList<JButton> buttonList = null;
	
	public LunFilterSetting(MainFrame frame) {
		super(frame, IFTParameter.getProperty("dialog_title_VolLun"), true);
	}

	private void initValue() {
		// Only one filter panel sits in the container: removeAll drops whatever an earlier showing
		// added, then the chosen panel goes into cell (0,0), anchored west. The iSCSI panel gets
		// no right inset; the standard panel gets 15 pixels.
		if (device.isISCSI()) {
			filterPanel = getJPanelIscsi();
			getJPanelFilterSetting().removeAll();
			gridBagConstraintsFilter.insets = new Insets(5, 0, 15, 0);
			gridBagConstraintsFilter.gridx = 0;
			gridBagConstraintsFilter.gridy = 0;
			gridBagConstraintsFilter.anchor = GridBagConstraints.WEST;
			gridBagConstraintsFilter.weightx = 0.35D;
			getJPanelFilterSetting().add(filterPanel, gridBagConstraintsFilter);
		} else {
			filterPanel = getJPanelFilter();
			getJPanelFilterSetting().removeAll();
			gridBagConstraintsFilter.insets = new Insets(5, 0, 15, 15);
			gridBagConstraintsFilter.gridx = 0;
			gridBagConstraintsFilter.gridy = 0;
			gridBagConstraintsFilter.anchor = GridBagConstraints.WEST;
			gridBagConstraintsFilter.weightx = 0.35D;
			getJPanelFilterSetting().add(filterPanel, gridBagConstraintsFilter);
		}
		super.setHostChannelList(true);
		super.setHostChannelCheckBox(true);
		setHostIdList();
		this.getJPanelFilterSetting().setVisible(device.supportFilter());

		// Both advanced check boxes are cleared on every showing, so when this block runs the
		// priority checks below depend in practice only on isSelectIDLunManually.
		if (jPanelFilterSetting!=null){
			this.jCheckBoxWWN.setSelected(false);
			if (device.isISCSI()) {
				this.jCheckBoxAdvIscsi.setSelected(false);
			}
		}

		// Priority controls appear only when the supportIOPriority setting equals "true" and
		// either the WWN box is ticked or IDs and LUNs are picked manually; any other setting
		// value hides them.
		if (IFTParameter.getSets("supportIOPriority").equals("true")) {
			this.jLabelPriority.setVisible(this.jCheckBoxWWN.isSelected() || isSelectIDLunManually);
		} else {
			this.jLabelPriority.setVisible(false);
		}
		// The WWN check box itself stays hidden, while the host ID, mask, filter type and access
		// mode fields and the warning label are all forced visible.
		this.jCheckBoxWWN.setVisible(false);
		this.jLabelHostId.setVisible(true);
		this.jLabelHostIdMask.setVisible(true);
		this.jLabelFilterType.setVisible(true);
		this.jLabelAccessMode.setVisible(true);
		if (IFTParameter.getSets("supportIOPriority").equals("true")) {
			this.getJComboBoxPriority().setVisible(this.jCheckBoxWWN.isSelected() || isSelectIDLunManually);
		} else {
			this.getJComboBoxPriority().setVisible(false);
		}
		this.getJComboBoxHostId().setVisible(true);
		this.getJTextFieldHostIdMask().setVisible(true);
		this.getJComboBoxFilterType().setVisible(true);
		this.getJComboBoxAccessMode().setVisible(true);
		this.jLabelWarning.setVisible(true);
		this.getJButtonEditWwn().setVisible(true);

		if (device.isISCSI()) {
			this.jCheckBoxAdvIscsi.setVisible(false);
			if (IFTParameter.getSets("supportIOPriority").equals("true")) {
				this.jLabelIscsiPriority.setVisible(this.jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually);
			} else {
				this.jLabelIscsiPriority.setVisible(false);
			}
			this.labIscsiAliasName.setVisible(true);
			this.labIscsiFilterType.setVisible(true);
			this.labIscsiAccessMode.setVisible(true);
			if (IFTParameter.getSets("supportIOPriority").equals("true")) {
				this.getJComboBoxIscsiPriority().setVisible(this.jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually);
			} else {
				this.getJComboBoxIscsiPriority().setVisible(false);
			}
			this.getCboxIscsiAliasName().setVisible(true);
			this.getCboxIscsiFilterType().setVisible(true);
			this.getCboxIscsiAccessMode().setVisible(true);
			this.jLabelWarningIscsi.setVisible(true);
			this.getJButtonEditIscsi().setVisible(true);
		}

		// The group title changes only in automatic mode: devices flagged isSupportNewFilter get
		// the ChIdLunSet label, and all others get ChIdLun.
		if (!isSelectIDLunManually) {
			if (device!=null && device.isSupportNewFilter) {
				this.jPanelChannelIDLun.setBorder(javax.swing.BorderFactory.createTitledBorder(
						javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_groupLabel_ChIdLunSet"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
			} else {
				this.jPanelChannelIDLun.setBorder(javax.swing.BorderFactory.createTitledBorder(
						javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_groupLabel_ChIdLun"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
			}
		}
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonNext());
		buttonList.add(getJButtonPre());
		if (device.isISCSI()){
			initIftPopWindow(getJPanelIscsi(),buttonList); 
		}else{
			initIftPopWindow(getJPanelFilter(),buttonList);
		}
		// The container's children were replaced above, so revalidate and repaint are needed for
		// the new panel to be laid out and drawn before pack sizes the dialog.
		this.getJPanelFilterSetting().revalidate();
		this.getJPanelFilterSetting().repaint();

		this.pack();

	}

	/**
	 * Showing rebuilds the form from the current device and resets isClosed and isForward. Hiding
	 * drops the device reference, so a device must be assigned again before the next showIt(true).
	 */
	public void showIt(boolean isShow) {
		if (isShow) {
			initValue();
			pack();
			isClosed = false;
			isForward = true;
		} else {
			device = null;
		}
		this.setVisible(isShow);
	}

	/**
	 * Fixed to true in this dialog, whatever the device or setting values.
	 */
	protected boolean isWWNEnable() {
		return true;
	}

	protected boolean isAdvSCSIEnable() {
		return true;
	}
	
	/**
	 * The parent's texts are refreshed first and the title is applied last, so the VolLun title is
	 * the final one set.
	 */
	public void setText() {
        super.setText();
        this.setTitle(IFTParameter.getProperty("dialog_title_VolLun"));
        
    }

}
