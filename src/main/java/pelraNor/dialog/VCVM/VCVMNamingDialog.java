/*
 * Names a mirror pair, with labels looked up from the keys in labStr. For type 1 the fields start
 * blank, and Next hides this dialog and opens the capacity dialog. For other types, initValue
 * loads the selected pair's name and comment, and OK writes back only the values that changed.
 */
package pelraNor.dialog.VCVM;

import autoraidclass.dataService.SMP;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;

public class VCVMNamingDialog extends NamingDialog implements SetTextCall 
{
	public VCVMNamingDialog(MainFrame frame, String []labStr)
	{
		super(frame, labStr);
	}
	
	public void setText()
	{
		super.setText();
		setTitle((type == 1) ? 
				IFTParameter.getProperty("dialog_title_SpecifyPairName") : 
				IFTParameter.getProperty("dialog_title_PairName"));

		// labStr[0] holds the name label key and labStr[1] the description label key.
		jLabel2.setText(IFTParameter.getProperty(labStr[1]));
		jLabel1.setText(IFTParameter.getProperty(labStr[0]));
	}
	
	public void btn_next_actionPerformed(ActionEvent event) 
	{
		this.setVisible(false);
		parent.getVVCapacityDialog().setVisible(true);
	}
	
	public void btn_ok_actionPerformed(ActionEvent event)
	{
		// OK does nothing when no row is selected in the mirror pair table. If a write fails, the
		// dialog stays open and shows an error; it is hidden only after both writes succeed.
		if(parent.getVolumeMirrorPane().getJTableMirrorPair().getSelectedRow() == -1) 
			return;
		SMP smp = parent.getVolumeMirrorPane().getSelectedSMP();
		if(smp != null)
		{
			try
			{
				if(!smp.getName().equals(getInputName()))
					smp.setName(getInputName());
				if(!smp.getComment().equals(getInputDescription()))
					smp.setComment(getInputDescription());
				this.setVisible(false);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(parent, 
						IFTParameter.getProperty("message_setMirrorPairNameFail"), 
						IFTParameter.getProperty("message_title_error"), 
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	@Override
	public void initValue() {
		// Type 1 starts blank. Otherwise the name comes from the selected pair, and the
		// description starts from the pair's comment.
		if (type == 1)
		{
			setInputName("");
			setInputDesc("");
		}
		else
		{
			SMP smp = null;
			if((smp = parent.getVolumeMirrorPane().getSelectedSMP()) != null)
			{
				setInputName(smp.getName());
				setInputDesc(smp.getComment());
			}
		}
	}
}
