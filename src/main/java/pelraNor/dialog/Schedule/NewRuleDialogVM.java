/*
 * Volume-pair variant of the schedule-rule dialog, built on VolumePairScheduleDialog. The
 * constructor builds a button row of an optional back button, OK and Cancel, and seeds both dates
 * from the selected calendar cell. setValue fills the inherited schedule fields, then lists each
 * source pair's name and id and relabels the sources field. The back button only sets isBackward
 * and disposes, without reopening a selection dialog.
 */
package pelraNor.dialog.Schedule;

import autoraidclass.dataService.SMP;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;

import ndmp.data.Schedule;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;


public class NewRuleDialogVM extends VolumePairScheduleDialog implements CalendarPaneListener, SetTextCall{

	MainFrame parent;
	JButton backBtn =new JButton();
	JDialog selVpPan;
	ArrayList sources=null;
	boolean isBackward=false;
	
	public NewRuleDialogVM(MainFrame parent, ArrayList sources, int snapType){
		this(parent, "",  sources, snapType);
	}
    
	public NewRuleDialogVM(MainFrame parent, String title, ArrayList volIdList, int snapType) {
		this(parent, title,  volIdList, true, snapType);
	}
	
	//b decides whether the back button is shown
	public NewRuleDialogVM(MainFrame parent, String title, ArrayList volIdList, boolean b, int snapType) {
		super(parent.getJFrame1(),  title,  volIdList, snapType);
		this.parent=parent;
		sources=volIdList;
		selVpPan=parent.getSelectVolumePairPane();
		btnPanel=new ArrayList();
		backBtn.setText(IFTParameter.getProperty("dialog_button_backward"));
		if(b){
			btnPanel.add(backBtn);  
		}
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		
		// Only the flag is recorded; any follow-up after the close is left to the code that reads
		// isBackward().
		backBtn.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	isBackward=true;
			    	dispose();
			      }
				});
		
		
		// Closing the window counts as a cancel.
		this.addWindowListener(new WindowAdapter(){
		    public void windowClosing(WindowEvent e) {
				    cancel=true;
		            dispose();
			      }
		});
		Date date=parent.getSchedulerPane().getCalendarPane().getCurrentSelectedCellTime();
        this.startDateText.setValue(date);
       this.stopDateText.setValue(date);

       setText();
	}

	//set ndmp Schedule Object into Dialog Object
	public void setValue(Schedule[] schedule) {
		super.setValue(schedule);
		StringBuffer sources= new StringBuffer();
		for(String volIdStr:(ArrayList<String>)this.sources){
			// Ids here are hexadecimal, so "1A" becomes 26. An id whose SMP lookup returns null is
			// left out of the list.
			long volId=Long.parseLong(volIdStr, 16);
			SMP smp=ToolLib.getSMPObject(parent, volId);
			if(smp!=null){
				sources.append(" "+ smp.getName()+ " ("+smp.getSMPIdString()+")"+",");
			}
		}
		this.sourcesText.setText(sources.toString());
		this.sourcesText.setToolTipText(sources.toString());
		// The label is replaced with a fixed, untranslated "ID:" caption.
		this.sourcesLabel.setText("ID:        ");
	}

	public void notifyDate(Date date) {}

	public void setText() {
		super.setText();
		// Re-reads the back-button caption so a property change also reaches this button.
		backBtn.setText(IFTParameter.getProperty("dialog_button_backward"));
	}

    public boolean isBackward() {
        return isBackward;
    }
    public void setVisible(boolean b) {
    	// Unlike the snapshot dialog, this clears the flag on hide as well as show, so a later
    	// setVisible(false) resets isBackward to false.
    	isBackward=false;
    	super.setVisible(b);
    }

}
