/*
 * Edits a virtual volume's tier residing ratios. initValue loads rows from
 * ToolLib.getTierOfVVConfig into wholeDataRaw and shows the volume size, and OK checks the
 * selection before hiding the dialog. Column 0 of each row is read as a selected flag and column 4
 * as its ratio.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;

import autoraidclass.dataService.BAT;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

public class VVResidingRatioConfigDialog extends VVResidingRatioDialog {
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;

	public VVResidingRatioConfigDialog(MainFrame m) {
		super(m);
		initialize();
	}
	
	private void initialize(){
		super.initialize(this.getJTableVolTierResiding(), IFTParameter.getProperty("dialog_volResiding"), 
				new JButton[]{this.getJButtonOK(),this.getJButtonCancel()});
		
	}
	/**
	 * Clears wholeDataRaw before adding, so rows from an earlier volume do not remain; VVSize is
	 * set first because the label formats it.
	 */
	public void initValue(BAT selectedVolume,int list_id) {

		this.VVSize=selectedVolume.getSize();
		this.wholeDataRaw.clear();
		
		Vector tierInfo=ToolLib.getTierOfVVConfig(parent, selectedVolume,list_id);

		this.wholeDataRaw.addAll(tierInfo);
		jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_VolumeSize").replace("#SIZE#", Tool.getSizeUnitString(VVSize)));

		this.getDefaultTableModelVolTierResiding().fireTableDataChanged();

	}
	
	public void setText(){
		setTitle(IFTParameter.getProperty("virtualVolumePane_menuItem_RatioSetting"));
    	this.getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
    	this.getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
	}
	private JButton getJButtonOK(){
		if(jButtonOK == null){
			jButtonOK = new IftButton();
			jButtonOK.setAction(new AbstractAction(){

				

			    public void actionPerformed(ActionEvent e)
			    {
				  okButton_actionPerformed(e);
			    }
			});
			jButtonOK.setText(IFTParameter.getProperty("button_OK"));
		}
		return jButtonOK;
	}
	private JButton getJButtonCancel(){
		if(jButtonCancel == null){
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction(){

				public void actionPerformed(ActionEvent e)
			    {
					cancelButton_actionPerformed(e);
			    }
			});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}
	/**
	 * ratio keeps the value of the last selected row. With exactly one selected row whose ratio is
	 * not 100, for example 60, a warning is shown and the dialog stays open. With zero, two or
	 * more selected rows, or a single row at 100, it hides with isForward true.
	 */
	public void okButton_actionPerformed(ActionEvent e) {
		int count=0;
		int ratio=0;
		
		for(int i=0;i<wholeDataRaw.size();i++){
			Vector v=(Vector) wholeDataRaw.elementAt(i);
			if(Boolean.parseBoolean(v.get(0).toString())){
				count++;
			    ratio = Integer.valueOf(v.get(4).toString());
			}
			
			
		}
		
		if(count==1 && ratio!=100)
		{
			
			JOptionPane.showMessageDialog(this.parent,IFTParameter.getProperty("message_ResidingRatio_adjustTo100"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
			this.isForward = true;
			this.isClosed = false;
			
			
		} else {
		
			this.isForward = true;
			this.isClosed = false;
			
			        
			this.setVisible(false);
		}
		
	}
}
