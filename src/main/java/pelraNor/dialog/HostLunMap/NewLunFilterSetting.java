/*
 * Variant of LunFilterSetting that shows a reduced filter form: host ID (or iSCSI alias) selection
 * and the edit button stay visible, while mask, filter type, access mode and warning controls are
 * hidden. Its own showIt replaces the parent's; it empties jPanelButtons and then runs this
 * class's private initValue. initValue repeats the parent's panel swap and list refresh, then adds
 * a hidden bootable check box and registers Next and Cancel with initIftPopWindow. It also turns
 * extended mapping and custom channel on. As in the parent, a device must be set before
 * showIt(true), and hiding clears it.
 */
package pelraNor.dialog.HostLunMap;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class NewLunFilterSetting extends LunFilterSetting {

	/**
	 * Separate from the parent's private list; it holds Next and Cancel rather than Next and
	 * Previous.
	 */
	private ArrayList<JButton> buttonList = null;
	
	public NewLunFilterSetting(MainFrame frame) {
		super(frame);		
	}
	
	/**
	 * Private, so the parent's showIt never reaches it; only this class's showIt calls it.
	 */
	private void initValue() {
		// Same panel swap as the parent: the container is emptied and the chosen panel is placed
		// at (0,0), with a right inset of 0 for iSCSI and 15 otherwise.
		if(device.isISCSI()){
			filterPanel = getJPanelIscsi();
			getJPanelFilterSetting().removeAll();
			gridBagConstraintsFilter.insets = new Insets(5, 0, 15, 0);
	        gridBagConstraintsFilter.gridx = 0;
	        gridBagConstraintsFilter.gridy = 0;
	        gridBagConstraintsFilter.anchor = GridBagConstraints.WEST; 
	        gridBagConstraintsFilter.weightx = 0.35D;
	        getJPanelFilterSetting().add(filterPanel,gridBagConstraintsFilter);
		}else{
			filterPanel = getJPanelFilter();
			getJPanelFilterSetting().removeAll();
			gridBagConstraintsFilter.insets = new Insets(5, 0, 15, 15);
	        gridBagConstraintsFilter.gridx = 0;
	        gridBagConstraintsFilter.gridy = 0;
	        gridBagConstraintsFilter.anchor = GridBagConstraints.WEST; 
	        gridBagConstraintsFilter.weightx = 0.35D;
	        getJPanelFilterSetting().add(filterPanel,gridBagConstraintsFilter);
		}
		super.setHostChannelList(true);
		super.setHostChannelCheckBox(true);
		setHostIdList();
		this.getJPanelFilterSetting().setVisible(device.supportFilter());
		
		if (jPanelFilterSetting!=null){
			this.jCheckBoxWWN.setSelected(false);
			if (device.isISCSI()){
				this.jCheckBoxAdvIscsi.setSelected(false);
			}
		}
		
		if(IFTParameter.getSets("supportIOPriority").equals("true")){
			this.jLabelPriority.setVisible( this.jCheckBoxWWN.isSelected() || isSelectIDLunManually ) ; 
		}else{
			this.jLabelPriority.setVisible(false);
		}
		this.jCheckBoxWWN.setVisible(false);
		this.jLabelHostId.setVisible(true);
		// Unlike the parent, only the host ID combo and the edit button remain in the standard
		// panel; the mask, filter type and access mode fields and the warning label are hidden.
		this.jLabelHostIdMask.setVisible(false);
		this.jLabelFilterType.setVisible(false);
		this.jLabelAccessMode.setVisible(false);
		if(IFTParameter.getSets("supportIOPriority").equals("true")){
			this.getJComboBoxPriority().setVisible(this.jCheckBoxWWN.isSelected() || isSelectIDLunManually);
		}else{
			this.getJComboBoxPriority().setVisible(false);
		}
		this.getJComboBoxHostId().setVisible(true);
		this.getJTextFieldHostIdMask().setVisible(false);
		this.getJComboBoxFilterType().setVisible(false);
		this.getJComboBoxAccessMode().setVisible(false);
		this.jLabelWarning.setVisible(false);
		this.getJButtonEditWwn().setVisible(true);
		// The iSCSI side likewise keeps only the alias name selector and its edit button.
		if(device.isISCSI()){
			this.jCheckBoxAdvIscsi.setVisible(false);
			if(IFTParameter.getSets("supportIOPriority").equals("true")){
				this.jLabelIscsiPriority.setVisible(this.jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ; 
			}else{
				this.jLabelIscsiPriority.setVisible(false);
			}
			
			this.labIscsiAliasName.setVisible(true);
			this.labIscsiFilterType.setVisible(false);
			this.labIscsiAccessMode.setVisible(false);
			if(IFTParameter.getSets("supportIOPriority").equals("true")){
				this.getJComboBoxIscsiPriority().setVisible(this.jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually);
			}else{
				this.getJComboBoxIscsiPriority().setVisible(false);
			}
			this.getCboxIscsiAliasName().setVisible(true);
			this.getCboxIscsiFilterType().setVisible(false);
			this.getCboxIscsiAccessMode().setVisible(false);
			this.jLabelWarningIscsi.setVisible(false);
			this.getJButtonEditIscsi().setVisible(true);
		}
		
		// The bootable check box goes into cell (0,0) of whichever filter panel is active, then is
		// unticked and hidden. Adding it again on a later showing moves it rather than duplicating
		// it, since a Swing component has one parent at a time.
		gridBagConstraintsBootable.insets = new Insets(5, 20, 0, 10);
		gridBagConstraintsBootable.gridx = 0;
		gridBagConstraintsBootable.gridy = 0;
		gridBagConstraintsBootable.anchor = GridBagConstraints.WEST; 
		gridBagConstraintsBootable.weightx = 0.35D;
		filterPanel.add(jCheckBoxBootable,gridBagConstraintsBootable);
		jCheckBoxBootable.setBackground(MainFrame.mainBackground);
		jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));
		jCheckBoxBootable.setSelected(false);
		jCheckBoxBootable.setVisible(false);
		
		if(!isSelectIDLunManually)
		{
			if (device!=null && device.isSupportNewFilter){
				this.jPanelChannelIDLun.setBorder(javax.swing.BorderFactory.createTitledBorder(
						javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_groupLabel_ChIdLunSet"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Dialog",java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
			}else{
				this.jPanelChannelIDLun.setBorder(javax.swing.BorderFactory.createTitledBorder(
						javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_groupLabel_ChIdLun"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Dialog",java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
			}
		}
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonNext());
		// Cancel takes the place of the parent's Previous button in the list passed to
		// initIftPopWindow.
		buttonList.add(getJButtonCancel());
		if (device.isISCSI()){
			initIftPopWindow(getJPanelIscsi(),buttonList); 
		}else{
			initIftPopWindow(getJPanelFilter(),buttonList);
		}
		
		// Extended mapping is selected and its radio button hidden, so it cannot be switched off
		// here; the custom channel check box is ticked without changing its visibility.
		getExtendedMapRadioButton().setSelected(true);
		getExtendedMapRadioButton().setVisible(false);
		getCustomChannelCheckBox().setSelected(true);
		
		this.getJPanelFilterSetting().revalidate();
		this.getJPanelFilterSetting().repaint();
		this.pack();
	}
		
	/**
	 * Unlike the parent's showIt, this one empties jPanelButtons before every rebuild.
	 */
	public void showIt(boolean isShow){
		if(isShow){
			jPanelButtons.removeAll();
			initValue();			
			pack();
			isClosed = false;
			isForward = true;
		}
		else{
			device = null;
		}
		this.setVisible(isShow);
	}

	/**
	 * Always false, whatever the state of the hidden bootable check box.
	 */
	public boolean isBootable(){
		return false;
	}
}
