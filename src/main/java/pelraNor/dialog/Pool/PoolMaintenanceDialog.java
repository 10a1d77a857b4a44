/*
 * Wraps the main frame's shared pool maintenance pane in a pop-up with OK and Cancel buttons and
 * records how the user left it. Callers fill the pane through initValue, show the dialog, and then
 * read isForward and isClosed. OK leaves forward true and closed false. Cancel and Escape set
 * closed true and forward false. The window close button sets closed true but leaves forward as it
 * was. setText reloads every caption from properties, including the pane's own captions.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftPopUpWindow;

import autoraidclass.SAFTE.SAFTEUnit;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public class PoolMaintenanceDialog extends IftPopUpWindow implements SetTextCall
{

    protected MainFrame parent;

    protected IftButton jButtonOK = null;

    protected boolean isClosed = false;

    private IftButton jButtonCancel = null;

    /**
     * Set true each time the dialog is shown, and cleared only by Cancel or Escape, not by the
     * window close button.
     */
    protected boolean isForward;

    public PoolMaintenanceDialog(MainFrame p)
    {
        super(p.getJFrame1(), IFTParameter
                .getProperty("dialog_title_PoolMaintenance"), true);
        initIftPopWindow(p.getPoolManualMaintainPane(), new JButton[] {
                getJButtonNext(), getJButtonCancel() });

        parent = p;
        // parent must be assigned first, because initialize calls setText, which reaches the pane
        // through parent.
        initialize();
    }

    /**
     * Forwards all arguments unchanged to the frame's maintain pane, which is the content this
     * dialog displays.
     */
    public void initValue(int i, String name, ArrayList<SAFTEUnit> ld,
            ArrayList<SAFTEUnit> spare)
    {
        parent.getPoolManualMaintainPane().initValue(i, name, ld, spare);
    }

    private void initialize()
    {
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                isClosed = true;
            }
        });
        setResizable(false);

        // Binding Escape on the root pane with WHEN_IN_FOCUSED_WINDOW makes it fire whichever
        // child has focus, and it runs the same path as Cancel with a null event.
        KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0, false);
        AbstractAction action = new AbstractAction(){

    		public void actionPerformed(ActionEvent e)
    		{
    			cancelButton_actionPerformed(null);
    		}
        };
        getRootPane()
        	.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        	.put(key1, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", action);
        
        pack();
        setLocationRelativeTo(null);
        setText();
        repaint();
    }

    public boolean isClosed()
    {
        return isClosed;
    }

    /**
     * Showing resets both flags so results from an earlier session do not carry over, and repacks
     * so the window fits content that initValue may have changed.
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            this.pack();
            isClosed = false;
            isForward = true;
        }

        super.setVisible(b);
    }

    /**
     * The button is created once, but its size, colour and localized caption are reapplied on
     * every call.
     */
    private IftButton getJButtonNext()
    {
        if (jButtonOK == null)
        {
            jButtonOK = new IftButton();
            jButtonOK.setAction(new AbstractAction(){

                public void actionPerformed(ActionEvent e)
                {
                    // The dialog hides without setting isClosed, which lets callers tell OK apart
                    // from Cancel.
                    isForward = true;
                    isClosed = false;
                    setVisible(false);
                }
            });
        }
        jButtonOK.setPreferredSize(new Dimension(80, 22));
        jButtonOK.setBackground(MainFrame.buttonColor);
        jButtonOK.setText(IFTParameter.getProperty("button_OK"));

        return jButtonOK;
    }

    private IftButton getJButtonCancel()
    {
        if (jButtonCancel == null)
        {
            jButtonCancel = new IftButton();
            jButtonCancel.setAction(new AbstractAction(){

                public void actionPerformed(ActionEvent e)
                {
                    cancelButton_actionPerformed(e);
                }
            });
        }
        jButtonCancel.setPreferredSize(new Dimension(80, 22));
        jButtonCancel.setBackground(MainFrame.buttonColor);
        jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
        return jButtonCancel;
    }
    
    public void cancelButton_actionPerformed(ActionEvent e)
    {
    	isForward = false;
        isClosed = true;
        
        setVisible(false);
    }


    public boolean isForward()
    {
        return isForward;
    }
    
    public void setText()
    {
        setTitle(
        	IFTParameter.getProperty("dialog_title_PoolMaintenance"));
    	// Both buttons must already exist here; the constructor builds them before initialize
    	// calls this method.
    	jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
        jButtonOK.setText(IFTParameter.getProperty("button_OK"));

    	parent.getPoolManualMaintainPane().setText();
    }	
}
