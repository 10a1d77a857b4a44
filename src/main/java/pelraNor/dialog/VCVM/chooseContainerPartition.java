/*
 * Modal dialog that embeds the main frame's partition panel and lets the user pick a container
 * partition with a Finish button. The constructor adds the content, then packs, centres and
 * registers a closing listener. After the dialog hides, callers read getSelectedPartIdx for the
 * choice and isClosed to see whether the window was closed instead. Finish refuses a partition
 * that the panel does not report as SAS.
 */
package pelraNor.dialog.VCVM;

import autoraidclass.Device;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.VirtualVol.PartitionPanel;
import pelraNor.utl.SetTextCall;

/* Dialog for choosing a container partition
 */

class chooseContainerPartition extends JDialog implements SetTextCall
{

    private MainFrame parent = null;

    private JPanel BasePanel = null;

    private JPanel ButtonPanel = null;

    private JButton buttonFinish = null;

    /**
     * Not created here: taken from MainFrame.getPartitionPanel on first use, so the dialog shows
     * whatever panel the main frame returns.
     */
    PartitionPanel ContainerPartitions = null;

    Device DEVICE;
    Object LD;

    /**
     * Set only when the window is closed from its title bar; Finish leaves it false.
     */
    private boolean isClosed = false;

    /**
     * This method initializes
     *
     * @param f
     * @param title
     * @param DEV
     * @param LD1
     */
    public chooseContainerPartition(MainFrame f, String title, Device DEV, Object LD1)
    {
	super(f.getJFrame1(), title, true);
	parent = f;
	DEVICE = DEV;
	LD = LD1;
	initialize();
	// paintDialog must follow initialize, because pack sizes the dialog from the partition panel
	// and button row already added.
	paintDialog();
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize()
    {
	this.getContentPane().add(getBasePanel());
    }

    public boolean isClosed()
    {
	return isClosed;
    }

    public void setText()
    {
	// The null check skips the update if the button has not been built yet.
	if (buttonFinish != null)
	    buttonFinish.setText(IFTParameter.getProperty("button_finish"));

    }

    private void paintDialog()
    {

	this.pack();
	this.setLocationRelativeTo(null);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e)
	    {
		isClosed = true;
	    }
	});
    }

    /**
     * Returns the panel's current selection cast to int; the panel exists from construction on,
     * because initialize builds it.
     */
    public int getSelectedPartIdx()
    {
	return (int) ContainerPartitions.getSelectedIndex();
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getBasePanel()
    {
	if (BasePanel == null)
	{
	    BasePanel = new JPanel();
	    BasePanel.setLayout(new BorderLayout());
	    JPanel jPanel = new JPanel(new BorderLayout());
	    jPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	    jPanel.add(getTopPanel(), BorderLayout.CENTER);
	    BasePanel.add(jPanel, BorderLayout.CENTER);
	    BasePanel.add(getButtonPanel(), BorderLayout.SOUTH);
	}
	return BasePanel;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getTopPanel()
    {
	if (ContainerPartitions == null)
	{
	    ContainerPartitions = parent.getPartitionPanel();
	}
	return ContainerPartitions;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel()
    {
	if (ButtonPanel == null)
	{
	    FlowLayout flowLayout = new FlowLayout();
	    flowLayout.setAlignment(FlowLayout.RIGHT);
	    flowLayout.setVgap(6);
	    flowLayout.setHgap(15);
	    ButtonPanel = new JPanel();
	    ButtonPanel.setLayout(flowLayout);
	    ButtonPanel.add(getButtonFinish(), null);
	}
	return ButtonPanel;
    }

    /**
     * This method initializes jButton
     *
     * @return javax.swing.JButton
     */
    private JButton getButtonFinish()
    {
	if (buttonFinish == null)
	{
	    buttonFinish = new JButton();
	    buttonFinish.setText(IFTParameter.getProperty("button_finish"));
	    // The SAS check runs only for a non-null event while Finish holds focus; otherwise the
	    // dialog hides without checking. When the check fails, an error message is shown and the
	    // dialog stays open.
	    buttonFinish.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		    // The selected partition must be on a SAS drive
		    if (e != null && buttonFinish.isFocusOwner()
			    && !ContainerPartitions.isSAS(ContainerPartitions.getSelectedIndex()))
		    {
			JOptionPane.showMessageDialog(parent, IFTParameter
				.getProperty("message_selectedNeedSAS"), IFTParameter
				.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			return;
		    }
		    setVisible(false);
		}
	    });
	    buttonFinish.setPreferredSize(new Dimension(80, 22));
	}
	return buttonFinish;
    }
}
