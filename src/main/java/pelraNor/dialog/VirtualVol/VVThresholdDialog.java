/*
 * Manages space thresholds for the virtual volume currently selected in the configuration pane, on
 * top of the threshold list dialog this class extends. Each read and write goes through the
 * selected volume's own `BAS`: `getThresholdDes` reads its threshold descriptor, and
 * `setThreshold`, `create` and `delThreshold` store a new descriptor on it and push the whole
 * `BAS` to the device. Add and edit do not write anything themselves. They open the separate
 * set-threshold dialog in mode 1 or 0, pre-filled with a percentage and a policy code.
 */
package pelraNor.dialog.VirtualVol;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SpaceThresholdDes;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.ThresholdClassDialog;

@SuppressWarnings("serial")
public class VVThresholdDialog extends ThresholdClassDialog {

	public VVThresholdDialog(MainFrame parent) {
		super(parent, IFTParameter.getProperty("dialog_title_ThresholdList"));
	}

	@Override
	public SpaceThresholdDes getThresholdDes(){
		// The descriptor is always taken from whichever volume is selected in the pane at call
		// time. It is not cached, so changing the selection changes what this dialog reads.
		BAT selectedVVol = parent.getConfigVirtualVolumePane().getSelectedVirtualVol();
		BAS vvBase = selectedVVol.getOwnBAS();
		return vvBase.getThreshold();
	}

	@Override
	public void setText() {
		this.setTitle(IFTParameter.getProperty("dialog_title_ThresholdList"));
		this.jButtonCreate.setText(IFTParameter.getProperty("button_add"));
		this.jButtonDel.setText(IFTParameter.getProperty("button_delete"));
		this.jButtonEdit.setText(IFTParameter.getProperty("button_edit"));
		this.jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}

	@Override
	public void butOk() {
		// mode 1: create a new threshold
		parent.getVVSetThresholdDialog().initialize(1,50,1,this.SASOrBAS);
		parent.getVVSetThresholdDialog().setVisible(true);
	}

	@Override
	public void butEdit() {
		int selectedIndex = getSelectThresholdIndex();

		// An index of -1 means no row is selected, so the edit dialog is not opened.
		if(selectedIndex == -1)
			return;

		SpaceThresholdDes selectedThres = getThresholdDes();

		// `levValue` and `policyCode` are parallel arrays indexed by the selected row. For
		// example, row 2 pre-fills the edit dialog with `levValue[2]` and `policyCode[2]`.
		int percentage	  = selectedThres.levValue[selectedIndex];
		int thresholdPolicy = selectedThres.policyCode[selectedIndex];

		// mode 0: edit the selected threshold
		parent.getVVSetThresholdDialog().initialize(0, percentage, thresholdPolicy,this.SASOrBAS);
		parent.getVVSetThresholdDialog().setVisible(true);
	}

	@Override
	protected boolean setThreshold(SpaceThresholdDes spaceThres) {
	      BAT selected = parent.getConfigVirtualVolumePane().getSelectedVirtualVol();
	      BAS selectedBas  = selected.getOwnBAS();

	      // When the volume has no `BAS`, nothing is sent and the method still returns true.
	      if (selectedBas != null){
	          // The descriptor is placed on the `BAS` before the device call, because
	          // `setSpaceThreadHold` sends the `BAS` object itself. If the call fails, the `BAS`
	          // keeps the new descriptor.
	          selectedBas.spaceThres = spaceThres;
	          try {
	        	  selected.device.setSpaceThreadHold(selectedBas);
	              JOptionPane.showMessageDialog(parent, 
	                    IFTParameter.getProperty("message_editSpaceThresholdOK"),
	                    IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
	          } catch (Exception ex) {
	        	  ex.printStackTrace();
	              JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_Failed_editSpaceThreshold"),
	                    IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
	              // False is returned only when the device call throws, after the error message
	              // box.
	              return false;
	          }
	      }
	      return true;
	}

	@Override
	protected boolean create(SpaceThresholdDes spaceThres) {
	      BAT selected = parent.getConfigVirtualVolumePane().getSelectedVirtualVol();
	      BAS selectedBas	= selected.getOwnBAS();

	      // `create` and `delThreshold` follow the same steps as `setThreshold`. The whole
	      // descriptor replaces the old one, so adding or removing an entry depends on the
	      // descriptor the caller passes in.
	      if (selectedBas != null){
	          selectedBas.spaceThres = spaceThres;
	          try {
		    	  selected.device.setSpaceThreadHold(selectedBas);
		          JOptionPane.showMessageDialog(parent,
	                    IFTParameter.getProperty("message_createSpaceThresholdOK"),
	                    IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);

	          } catch (Exception ex) {
	        	  ex.printStackTrace();
	              JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_Failed_createSpaceThreshold"),
	                    IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
	              return false;
	          }
	      }
	      return true;
	}

	@Override
	protected boolean delThreshold(SpaceThresholdDes spaceThres) {
	      BAT selected = parent.getConfigVirtualVolumePane().getSelectedVirtualVol();
	      BAS selectedBas	= selected.getOwnBAS();

	      if (selectedBas != null){
	          selectedBas.spaceThres = spaceThres;
	          try {
	              selected.device.setSpaceThreadHold(selectedBas);
	              JOptionPane.showMessageDialog(parent,
	                    IFTParameter.getProperty("message_removeSpaceThresholdOK"),
	                    IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
	          } catch (Exception ex) {
	        	  ex.printStackTrace();
	              JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_Failed_removeSpaceThreshold"),
	                    IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
	              return false;
	          }
	      }
	      return true;
	}

	
}
