/*
 * Collects a pool name and description in a NamingDialog whose type field selects the mode. Type 1
 * starts with empty fields for a new pool; any other type loads the pool currently selected in the
 * frame's pool pane. btn_next validates a new name before hiding the dialog. btn_ok acts only when
 * type is 2 and writes a changed description and data-section distribution setting to the selected
 * pool. Each failure shows a localized message and stops the remaining steps.
 */
package pelraNor.dialog.Pool;

import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class PoolNamingDialog extends NamingDialog implements SetTextCall
{
    public PoolNamingDialog(MainFrame parent, String[] title)
    {
        super(parent, title);
    }

    /**
     * Invoked when an action occurs.
     */
    public void btn_next_actionPerformed(ActionEvent e)
    {
        // A zero-length name is rejected first, so the duplicate lookup never runs on an empty
        // name.
        if (this.getInputName().length() == 0)
        {
            JOptionPane.showMessageDialog(parent, IFTParameter
                    .getProperty("message_must_name"), IFTParameter
                    .getProperty("message_title_error"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (ToolLib.isPoolNameDuplicate(parent, this.getInputName())){
            
            JOptionPane.showMessageDialog(parent, IFTParameter
                    .getProperty("message_setNameDuplicate"), IFTParameter
                    .getProperty("message_title_warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The dialog hides only after both checks pass, which is what marks the name as accepted.
        setVisible(false);

    }

    /**
     * Invoked when OK button is pressed
     */
    public void btn_ok_actionPerformed(ActionEvent e)
    {
        // The pool is taken from the frame's pool pane at the moment OK is pressed.
        SAS sas = parent.getConfigPoolPane().getSelectedPool();

        // Only type 2 is handled; for any other type pressing OK does nothing in this method.
        if (this.type == 2){
        
            String newName = this.getInputName();
            if (newName.length() == 0 || newName.trim().length() == 0)
            {
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_must_name"), IFTParameter
                        .getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
    
            // The dialog hides before the updates, so any failure message appears after it has
            // closed.
            this.setVisible(false);
            
            try{
                // The comment is written only when it differs from the pool's current one.
                if(!sas.getComment().equals(getInputDescription())){
                    sas.setComment((String)getInputDescription());
                }
            }catch(Exception ex){
                ex.printStackTrace();
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_setPoolDescFail"), IFTParameter
                        .getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        
            // The stored state is text, and only an exact "Enable" counts as on. A write happens
            // only on a change: "Enable" with the box cleared sends 0, any other text with the box
            // ticked sends 1, and the other two combinations write nothing.
            boolean storedStatus = sas.getDistrubuteDataSection().compareTo("Enable") == 0;
            try{
                if (storedStatus && (!getJCheckBox1().isSelected()))
                {
                    sas.setDistributeDataSection(0);
                }
                else if ((!storedStatus) && getJCheckBox1().isSelected())
                {
                    sas.setDistributeDataSection(1);
                }
            }catch(Exception ex){
                ex.printStackTrace();
                JOptionPane.showMessageDialog(parent, IFTParameter
                        .getProperty("message_setPoolDistributionFail"),
                        IFTParameter.getProperty("message_title_error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

    }

    public void setText()
    {
        super.setText();

        // Type 1 gets the specify-name title; every other type gets the plain pool name title.
        setTitle(this.type == 1 ? IFTParameter
                .getProperty("dialog_title_SpecifyPoolName") : IFTParameter
                .getProperty("dialog_title_PoolName"));
        // labStr comes from the parent dialog; index 1 captions jLabel2 and index 0 captions
        // jLabel1.
        jLabel2.setText(IFTParameter.getProperty(labStr[1]));
        jLabel1.setText(IFTParameter.getProperty(labStr[0]));
    }


    public void initValue()
    {
        if (type == 1)
        {
            setInputName("");
            setInputDesc("");
        }
        else
        {
            SAS selectedPool = null;
            // If nothing is selected, the fields keep whatever values they already had.
            if ((selectedPool = parent.getConfigPoolPane()
                    .getSelectedPool()) != null)
            {
                setInputName(selectedPool.getName());
                setInputDesc(selectedPool.getComment());
                // The checkbox mirrors the pool's stored distribution setting and is made visible
                // here, in the edit mode.
                getJCheckBox1().setSelected( selectedPool.getDistrubuteDataSection().compareTo("Enable") == 0);
                getJCheckBox1().setVisible(true);
            }
        }
    }
}
