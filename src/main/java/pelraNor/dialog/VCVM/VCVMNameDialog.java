/*
 * Collects a name and description, stores them in VCVMDatabase when Next is pressed, then hides
 * the dialog. A window listener records a close through the window frame, and isClosed reports it.
 * OK and initValue do nothing.
 */
package pelraNor.dialog.VCVM;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;

public class VCVMNameDialog extends NamingDialog implements SetTextCall 
{
	public VCVMNameDialog(MainFrame frame, String type)
	{
		super(frame.getJFrame1(), type);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				isClosed = true;
			}
		});
	}
	
	public boolean isClosed()
	{
		return isClosed;
	}
	
	public void btn_next_actionPerformed(ActionEvent event) 
	{
		//检查名称
		if(getInputName().equals(""))
		{
			JOptionPane.showMessageDialog(this, 
					IFTParameter.getProperty("message_must_name"), 
					IFTParameter.getProperty("message_title_error"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Only an exactly empty name is refused; a blank name such as "  " passes and is stored as
		// it is.
		VCVMDatabase.setName(getInputName());
		VCVMDatabase.setDescription(getInputDescription());
		this.setVisible(false);
	}
	
	public void btn_ok_actionPerformed(ActionEvent event)
	{
		
	}

	public void setText()
	{
		super.setText();
		jLabel1.setText(IFTParameter.getProperty("createVCVM_dialog_label_name"));
		jLabel2.setText(IFTParameter.getProperty("createVCVM_dialog_label_description"));
	}

	public void initValue() {
		
	}
}
