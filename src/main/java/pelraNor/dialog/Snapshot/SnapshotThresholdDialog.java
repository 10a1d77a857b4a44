/*
 * List dialog for the space thresholds of the snapshot space that the selected virtual volume
 * belongs to. butOk and butEdit open the add-or-edit form held by MainFrame, seeding it with a
 * level of 50 for a new entry or with the stored level and policy code of the selected row.
 * setThreshold, create and delThreshold each store the given descriptor on that space and send it
 * to the selected device in one call. They differ only in the message shown.
 */
package pelraNor.dialog.Snapshot;

import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.SpaceThresholdDes;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.ThresholdClassDialog;

public class SnapshotThresholdDialog extends ThresholdClassDialog {
	
	public SnapshotThresholdDialog( MainFrame parent){
		super(parent,IFTParameter.getProperty("dialog_title_ThresholdList"));	
	}
	
	public BAS getBasBelongVV(){
		 
		// Uses only the first entry of the selected virtual volume's snapshot-space list, and
		// casts it to BAS.
		return (BAS) parent.getSnapshotPane().getSelectedVirtualVol().getBelongBASForVirtualSnapshot().get(0);
		
	}
	
	public SpaceThresholdDes getThresholdDes(){
		
		return getBasBelongVV().getThreshold();
		
	}
	
	public void setText(){
		setTitle(IFTParameter.getProperty("dialog_title_ThresholdList"));
		jButtonCreate.setText(IFTParameter.getProperty("button_add"));
		jButtonDel.setText(IFTParameter.getProperty("button_delete"));
		jButtonEdit.setText(IFTParameter.getProperty("button_edit"));
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}
	
	public void butOk(){
		
		// Passes 1 as first argument where butEdit passes 0, with starting level 50 and policy
		// code 1.
		this.parent.getSnapshotSetThresholdDialog().initialize(1, 50, 1, SASOrBAS );
		
		parent.getSnapshotSetThresholdDialog().setVisible(true);

	}
	
	public void butEdit(){
		
		int index = getSelectThresholdIndex();
		
		// -1 means no threshold row is selected, so nothing opens.
		if(index == -1)
			return ;
		
		SpaceThresholdDes spaceThres = getThresholdDes();
		
		// index picks the same position in the parallel levValue and policyCode arrays.
		parent.getSnapshotSetThresholdDialog().initialize(0, 
				spaceThres.levValue[index], spaceThres.policyCode[index], SASOrBAS);
		
		parent.getSnapshotSetThresholdDialog().setVisible(true);
		
	}
	
	protected boolean setThreshold(SpaceThresholdDes spaceThres){
		BAS sas = getBasBelongVV();
		Device dev = parent.getSnapshotPane().getSelectedDevice();
		// The descriptor is stored on the BAS before the device call, so it stays there even when
		// setSpaceThreadHold throws; true means the call returned without an exception.
		sas.spaceThres=spaceThres;
		try{
			dev.setSpaceThreadHold(sas);
			JOptionPane.showMessageDialog(parent,
					IFTParameter
							.getProperty("message_editSpaceThresholdOK"),
					IFTParameter
							.getProperty("message_title_information"),
					JOptionPane.INFORMATION_MESSAGE);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent,
										  IFTParameter.getProperty("message_Failed_editSpaceThreshold"),
										  IFTParameter.getProperty("message_title_error"),
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	protected boolean create(SpaceThresholdDes spaceThres){
		BAS sas = getBasBelongVV();
		Device dev = parent.getSnapshotPane().getSelectedDevice();
		sas.spaceThres=spaceThres;
		try{
			dev.setSpaceThreadHold(sas);
			JOptionPane.showMessageDialog(parent,
										  IFTParameter.getProperty("message_createSpaceThresholdOK"),
										  IFTParameter.getProperty("message_title_information"),
										  JOptionPane.INFORMATION_MESSAGE);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent,
										  IFTParameter.getProperty("message_Failed_createSpaceThreshold"),
										  IFTParameter.getProperty("message_title_error"),
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	
	protected boolean delThreshold(SpaceThresholdDes spaceThres){
		BAS sas = getBasBelongVV();
		Device dev = parent.getSnapshotPane().getSelectedDevice();
		sas.spaceThres=spaceThres;
		try{
			dev.setSpaceThreadHold(sas);
			JOptionPane.showMessageDialog(parent,
										  IFTParameter.getProperty("message_removeSpaceThresholdOK"),
										  IFTParameter.getProperty("message_title_information"),
										  JOptionPane.INFORMATION_MESSAGE);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent,
										  IFTParameter.getProperty("message_Failed_removeSpaceThreshold"),
										  IFTParameter.getProperty("message_title_error"),
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
}
