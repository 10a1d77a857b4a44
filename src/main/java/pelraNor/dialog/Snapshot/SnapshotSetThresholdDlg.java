/*
 * Add-or-edit form for one snapshot space threshold: butOk checks the entered level, hides the
 * form and hands the level and policy code to the threshold list dialog held by MainFrame.
 */
package pelraNor.dialog.Snapshot;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SetThresholdDialog;

public class SnapshotSetThresholdDlg extends SetThresholdDialog {
	
	public SnapshotSetThresholdDlg(MainFrame ptr){
		super(ptr);
	}
	
	public void setText(){
		jLabelLvType.setText(IFTParameter
				.getProperty("dialog_setThreshold_policyCode"));
		jLabelPercent.setText(IFTParameter
				.getProperty("dialog_setThreshold_lvValue"));
		getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
		getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
	}
	public boolean butOk(){
		
		
		try{
			// Text that is not an integer, e.g. "abc" or an empty field, throws
			// NumberFormatException; an integer is accepted only within 0 to 100 inclusive.
			int value = Integer.valueOf(getJTextPercent().getText()).intValue();
			
			if(value < 0 || value > 100){
				JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_threshold_levelValueIllegal"),
						IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_threshold_levelValueIllegal"),
					IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		setVisible(false);
		
		// setCreate 0 sends the values to setSelectThreshold, anything else to createThreshold;
		// every path of this method returns false.
		if(setCreate == 0){
			//edit threshold
			parent.getSnapshotThresholdDialog().setSelectThreshold(Integer.valueOf(getJTextPercent().getText()).intValue(), 
					getPolicyCode());

		}else{
			//create threshold
			parent.getSnapshotThresholdDialog().createThreshold(Integer.valueOf(getJTextPercent().getText()).intValue(), 
					getPolicyCode());
		}
		return false;
	}

}
