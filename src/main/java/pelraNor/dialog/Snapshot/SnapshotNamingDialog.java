/*
 * Dialog for entering a snapshot's name and description, in two modes chosen by the inherited type
 * field. Type 1 starts with empty fields, and its Next button only checks that a name was typed.
 * Any other type preloads the first selected snapshot, and its OK button validates the input and
 * writes it back to that snapshot.
 */
package pelraNor.dialog.Snapshot;

import autoraidclass.dataService.BAT;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class SnapshotNamingDialog extends NamingDialog implements SetTextCall{

	public SnapshotNamingDialog(MainFrame parent,String [] labStr)
	{
		super(parent,labStr);
	
	}

	//implements SetTextCall interface method
	public void setText(){//init button label and other widget

		super.setText();
		// Type 1 is the mode whose initValue clears the fields, so it gets the title asking for a
		// name to be specified.
		setTitle(type == 1 ? IFTParameter.getProperty("dialog_title_SpecifySnapshotName"):
												IFTParameter.getProperty("dialog_title_SnapshotName"));
		jLabel2.setText(IFTParameter.getProperty(labStr[1]));
		jLabel1.setText(IFTParameter.getProperty(labStr[0]));
	}
	
	// ButtonNext action
	@Override
	public void btn_next_actionPerformed(ActionEvent e){
		
        // Only an exactly empty field is refused; a name made of spaces passes here, unlike in
        // btn_ok_actionPerformed.
        if(getJTextFieldName().getText().equals("") || (getJTextFieldName().getText().length() == 0))
	        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createSnapshotNaming"), IFTParameter.getProperty("message_title_warning"),    JOptionPane.WARNING_MESSAGE);
		else	    
		setVisible(false);
	}
	
		// ButtonSet action
	@Override
	public void btn_ok_actionPerformed(ActionEvent e){
		
		BAT selectbat ;
		
		// With no table row selected, the click does nothing and the dialog stays open.
		if (parent.getSnapshotPane().getJTableSnapshot().getSelectedRow() != -1){
		
			selectbat = (BAT) parent.getSnapshotPane().getSelectedSnapshots().get(0);
			if(selectbat == null)
				return ;
			
			String inputName = getInputName();
			// Checks stop at the first failure: a name of only spaces, e.g. "  " with trim length
			// 0, counts as blank; a 33-character name exceeds 32; a 129-character description
			// exceeds 128; then non-ASCII text. An empty description skips the ASCII check.
			if(inputName.length()==0||inputName.trim().length()==0)
	        {
			    JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_setBlankName"),IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
			    return;
	        }
			else if(inputName.length()>32)
			{
				JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setNameExceed32"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			else if(getInputDescription().length()>128)
			{
				JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setDescriptionExceed128"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			else 
			{
				if (!ToolLib.checkIfASCII(inputName) || (getInputDescription().length() != 0 && !ToolLib.checkIfASCII(getInputDescription())))
				{
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setAsciiChar"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				try 
				{
					// Each setter runs only when its value changed. If setComment throws, setName
					// has already run, and the dialog stays open showing the failure message.
					if(!selectbat.getName().equals(inputName))
					{
						selectbat.setName(inputName);
					}
					if(!selectbat.getComment().equals(getInputDescription()))
					{
						selectbat.setComment(getInputDescription());
					}
					
					
					setVisible(false);
					
				} catch (Exception e2) 
				{
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setSnapshotNameFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
	}
	
	public void initValue()
	{
		// Otherwise the fields come from the first selected snapshot; a null entry leaves them as
		// they were.
		if(type == 1)
		{
			setInputName("");
			setInputDesc("");
		
		}else
		{
			BAT selectbat = null;
			
			selectbat = (BAT) parent.getSnapshotPane().getSelectedSnapshots().get(0);
			if(selectbat != null)	
			{
				setInputName(selectbat.getName());
			    setInputDesc(selectbat.getComment());				  
			}
		}
	}
	
}
