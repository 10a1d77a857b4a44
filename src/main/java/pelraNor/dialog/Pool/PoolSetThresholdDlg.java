/*
 * Specializes the shared threshold dialog for pools by supplying five pool policy texts. butOk
 * checks that the entered percentage is an integer from 0 to 100, hides the dialog, shows a
 * progress message, and hands the device update to a SwingWorker. The worker edits or extends the
 * SpaceThresholdDes held by the frame's pool threshold dialog and stores a copy on the pool. It
 * then writes the threshold through the pool's device, refreshes that dialog, and reports success
 * or failure.
 */
package pelraNor.dialog.Pool;

import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SpaceThresholdDes;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.SetThresholdDialog;
import pelraNor.utl.ToolLib;

public class PoolSetThresholdDlg extends SetThresholdDialog {
	/**
	 * The five pool policies, in the order they are handed to the parent dialog's constructor.
	 */
	static String[] policyCode = {
		//Pool
		"Notify Event Only.",
		"Warning Event Only.",
		"Critical Event Only.",
		"Critical Event and Execute Snapshot Image Purge.",
		"Critical Event and Make Association Snapshot Image Invalid.",		
	};
	public PoolSetThresholdDlg(MainFrame parent, JDialog locate){		
		super(parent, policyCode, locate);		
	}
	
	public boolean butOk() {
    	
		// SASOrBAS comes from the parent dialog and may be null here; the worker checks for that
		// before using it.
		SAS sas = (SAS)SASOrBAS;
		
		//check entering value
        try{
        	// Text such as "abc" throws NumberFormatException and gets the same message as 101 or
        	// -1, while "0" and "100" both pass.
        	int powerValue = Integer.valueOf(getJTextPercent().getText()).intValue();
            if(powerValue < 0 || powerValue > 100){
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_threshold_levelValueIllegal"), IFTParameter
                        .getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }catch(NumberFormatException e){
            JOptionPane.showMessageDialog(parent, IFTParameter
                    .getProperty("message_threshold_levelValueIllegal"), IFTParameter
                    .getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The worker later re-reads the percentage from the text field, which still holds the
        // value checked above.
        setVisible(false);
        parent.showProgressMessage(IFTParameter.getProperty("message_setThreshold"), 50);
        
        new SwingWorker()
        {
        	public Object construct()
        	{
        		try{
		
		            SpaceThresholdDes des = null;
		            // Starts from the threshold set already loaded in the pool threshold dialog,
		            // or from a new SpaceThresholdDes(9) when none is loaded.
		            if((des = parent.getPoolThresholdDlg().getSpaceThreshold()) == null ){
		                des = new SpaceThresholdDes(9);
		            }
		            if(sas == null){
		            	parent.getPoolThresholdDlg().setVisible(false);
		                JOptionPane.showMessageDialog( parent, 
		                		IFTParameter.getProperty("message_createVVSelectPool"), 
		                		IFTParameter.getProperty("message_title_warning"), 
		                		JOptionPane.ERROR_MESSAGE);
		                return false;
		            }
		            // 0 modifies the selected threshold; otherwise create one for each setup scope
		            if(setCreate == 0){
		            	// The row selected in the policy table picks which entry is modified, and
		            	// its scope argument is 0.
		            	des.modifyCurrent(parent.getPoolThresholdDlg().getJTablePolicy().getSelectedRow(), 
			                    Integer.valueOf(getJTextPercent().getText()).intValue(), 1, getPolicyCode(), 0);
		            }
		            else{
		    			des.createNew(Integer.valueOf(getJTextPercent().getText()).intValue(), 1, getPolicyCode(), 0);
		    			des.createNew(Integer.valueOf(getJTextPercent().getText()).intValue(), 1, getPolicyCode(), 1);
		            }
		            // The pool receives the result of des.copy() and is then passed to its device
		            // to apply the threshold. getThreshold is called on the pool before showIt
		            // redisplays it.
		            sas.spaceThres = des.copy();
		            ((SAS)sas).device.setSpaceThreadHold(sas);
		            sas.getThreshold();
		            parent.getPoolThresholdDlg().showIt(sas);
		            pack();
		            
		            parent.getPoolThresholdDlg().setVisible(false);
		            parent.getProgressMessage().finishPercentage();
		            JOptionPane.showMessageDialog(parent,
							IFTParameter.getProperty("spaceThreshold_SetThresholdSuccessful") + "!",
							IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
		            
        		}catch(Exception e){
		            // Any exception from the steps above ends the progress bar and shows the
		            // failure message instead of the success one.
		            parent.getProgressMessage().finishPercentage();
		            
		            ToolLib.log.debug("set threshold failed ", e);
		            e.printStackTrace();
		            
		            JOptionPane.showMessageDialog(parent,
							IFTParameter.getProperty("spaceThreshold_SetThresholdFailed") + "!",
							IFTParameter.getProperty("message_title_warning"), JOptionPane.ERROR_MESSAGE);
        		}finally{
                    // The finally block hides the progress message on every path, including the
                    // early return when no pool is set.
                    parent.getProgressMessage().setVisible(false);
        		}
		        return this;
        	}
        }.start();
        
        parent.getProgressMessage().setVisible(true);
        // butOk returns false on every path; the outcome is reported only through the worker's own
        // message dialogs.
        return false;
    }
	
	/**
	 * Refreshes the title, both labels and both buttons from the properties.
	 */
	public void setText(){
        setTitle( 
        	IFTParameter.getProperty("dialog_title_ThresholdSetting"));
        this.jLabelLvType.setText(IFTParameter.getProperty("dialog_setThreshold_policyCode"));
        this.jLabelPercent.setText(IFTParameter.getProperty("dialog_setThreshold_lvValue"));
        this.getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
        this.getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
    }

}
