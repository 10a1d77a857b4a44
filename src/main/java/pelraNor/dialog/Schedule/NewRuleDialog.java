/*
 * Schedule-rule dialog for a list of source volume ids, built on SnapshotScheduleDialog. The
 * constructor builds the button row, passes it to initIftPopWindow, and seeds the start and stop
 * dates from the selected calendar cell. setValue fills the inherited schedule fields, then lists
 * the source names. The back button sets isBackward and reopens the parent's volume selection
 * dialog.
 */
package pelraNor.dialog.Schedule;

import GalveFen.IftButton;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JDialog;

import ndmp.data.Schedule;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;


public class NewRuleDialog extends SnapshotScheduleDialog implements CalendarPaneListener, SetTextCall{

	MainFrame parent;
	IftButton backBtn =new IftButton();
	JDialog selVvPan;
	ArrayList sources=null;
	boolean isBackward=false;
	
	public NewRuleDialog(MainFrame parent, ArrayList sources, int snapType){
		this(parent, "",  sources, snapType);
	}
    
	public NewRuleDialog(MainFrame parent, String title, ArrayList volIdList, int snapType) {
		this(parent, title,  volIdList, true, snapType);
	}
	
	//b decides whether the back button is shown
	public NewRuleDialog(MainFrame parent, String title, ArrayList volIdList, boolean b, int snapType) {
		super(parent.getJFrame1(),  title,  volIdList, snapType);
		this.parent=parent;
		sources=volIdList;
		selVvPan=parent.getSelectVirtualVolPane();
		btnPanel=new ArrayList();
		backBtn.setText(IFTParameter.getProperty("dialog_button_backward"));
		if(b){
			btnPanel.add(backBtn);  
		}
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		
		// The flag is set before the hide, and the setVisible override clears it only on show, so
		// isBackward() still returns true afterwards.
		backBtn.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	isBackward=true;
					setVisible(false);
					selVvPan.setVisible(true);
			    	dispose();
			      }
				});
		
		
		// Runs only after the button list is complete, so the pop window gets the back, OK and
		// Cancel buttons in that order.
		initIftPopWindow(getScheduleGroup(),btnPanel);
		
		this.addWindowListener(new WindowAdapter(){
		    public void windowClosing(WindowEvent e) {
				    cancel=true;
		            dispose();
			      }
		});
		// Start and stop both begin at the calendar's selected cell time.
		Date date=parent.getSchedulerPane().getCalendarPane().getCurrentSelectedCellTime();
        this.startDateText.setValue(date);
       this.stopDateText.setValue(date);

       setText();
	}

	//set ndmp Schedule Object into Dialog Object
	public void setValue(Schedule[] schedule) {
		super.setValue(schedule);
		StringBuffer sources= new StringBuffer();
		// Each id is parsed as decimal; a non-numeric id throws NumberFormatException. Ids without
		// a BAS or owned virtual volume are skipped. Every entry gets a leading space and a
		// trailing comma, so two ids give " A (x), B (y),".
		for(String volIdStr:(ArrayList<String>)this.sources){
			long volId=Long.valueOf(volIdStr).longValue();
			BAS bas=ToolLib.getBASObject(parent, volId);
			BAT vt=null;
			if(bas!=null){
				if((vt=bas.getOwnVirtualVolume())!=null)
					sources.append(" "+ vt.getName()+ " ("+vt.getBATIdString()+")"+",");
			}
		}
		this.sourcesText.setText(sources.toString());
		this.sourcesText.setToolTipText(sources.toString());
	}

	/**
	 * Required by CalendarPaneListener; date notifications are ignored here.
	 */
	public void notifyDate(Date date) {}

	public void setText() {
		super.setText();
		backBtn.setText(IFTParameter.getProperty("dialog_button_backward"));
	}

    public boolean isBackward() {
        return isBackward;
    }
    /**
     * Every show clears the backward flag; a hide keeps it for isBackward().
     */
    public void setVisible(boolean b) {
    	if (b)
    		isBackward=false;
    	super.setVisible(b);
    }

}
