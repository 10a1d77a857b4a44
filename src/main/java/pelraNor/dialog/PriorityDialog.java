/*
 * Provides a modal pop-up for choosing a migration priority of High, Normal or Low. setPool
 * converts a pool's numeric priority into a combo index and keeps it in priority. Each
 * setVisible(true) applies that index through initValue. After OK or Cancel hides the dialog,
 * getPriority converts the selected index back to the pool's numbers and isForward tells the
 * caller which button was used. initialize must build both buttons before setText and setVisible
 * use them directly.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;

import autoraidclass.dataService.SAS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public class PriorityDialog extends IftPopUpWindow implements SetTextCall {

    private JLabel jLabelPriority = null;

    private JComboBox jComboBoxPriority = null;

	protected MainFrame parent;

	private JPanel jPanel1 = null;

	protected IftHorizontalPanel jPanelTop = null;

	private JToolBar jPanelBottom = null;

	protected IftButton jButtonNext = null;

	protected boolean isClosed = false;



	private IftButton jButtonCancel = null;

	protected boolean isForward;


	/**
	 * Combo index applied on every show; it stays 1 (Normal) unless setPool maps a known value.
	 */
	private int priority = 1;

	public PriorityDialog(MainFrame parent,String Title) {
		super(parent.getJFrame1(),Title,true);
		this.parent = parent;
		initialize();
	}

	private void initialize() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent a) {
				cancelButton_actionPerformed(null);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
        // Building the button array calls both getters, so the buttons exist before setText below.
        initIftPopWindow(getJPanelTop(),new IftButton[]{getJButtonNext(),getJButtonCancel()});
		pack();
		this.setLocationRelativeTo(null);
		setText();
		this.repaint();
	}

	public boolean isClosed() {
		return isClosed;
	}

	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJPanelTop(), BorderLayout.CENTER);
			jPanel1.add(getJPanelBottom(), BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	protected IftHorizontalPanel getJPanelTop() {
		if (jPanelTop == null) {
			jPanelTop = new IftHorizontalPanel(new JComponent[]{getJLabelPriority(),getJComboBoxPriority()},true,IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
		}
		return jPanelTop;
	}

	private JToolBar getJPanelBottom() {
		if (jPanelBottom == null) {
			FlowLayout flowLayout9 = new FlowLayout();
			flowLayout9.setAlignment(FlowLayout.RIGHT);
			flowLayout9.setVgap(6);
			flowLayout9.setHgap(15);

			jPanelBottom = new JToolBar();
			jPanelBottom.setFloatable(false);
			jPanelBottom.setLayout(flowLayout9);
			jPanelBottom.add(getJButtonNext(), null);
			jPanelBottom.add(getJButtonCancel(), null);
		}
		return jPanelBottom;
	}

	private IftButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
			        // OK hides the dialog with isForward true; the caller then reads getPriority.
			        isForward = true;
					setVisible(false);
				}
			});
		}
		jButtonNext.setPreferredSize(new Dimension(80, 22));
		jButtonNext.setBackground(MainFrame.buttonColor);
		jButtonNext.setText(IFTParameter.getProperty("button_OK"));
		return jButtonNext;
	}

	public JComboBox getJComboBoxPriority() {
		if (jComboBoxPriority == null) {
			jComboBoxPriority = new JComboBox();
			jComboBoxPriority.setPreferredSize(new Dimension(220, 22));
			// The item order fixes the index mapping used by setPool and getPriority: 0 High, 1
			// Normal, 2 Low.
			jComboBoxPriority.addItem("High");
			jComboBoxPriority.addItem("Normal");
			jComboBoxPriority.addItem("Low");
		}
		return jComboBoxPriority;

	}
	
	private JLabel getJLabelPriority() {
		if(jLabelPriority == null){
			jLabelPriority = new JLabel();
			jLabelPriority.setText(IFTParameter.getProperty("createVCVM_option_priority"));
		}
		return jLabelPriority;
	}

	/**
	 * Showing reapplies the stored index through initValue and resets isClosed to false and
	 * isForward to true; hiding only passes through.
	 */
	public void setVisible(boolean b) {

		if (b) {
			jButtonNext.setText(IFTParameter.getProperty("button_OK"));
			initValue();
			pack();
			isClosed = false;
			isForward = true;

		}
		super.setVisible(b);
	}

	public void setText() {
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		getJLabelPriority().setText(IFTParameter.getProperty("createVCVM_option_priority"));
		jButtonNext.setText(IFTParameter.getProperty("button_OK"));
	}


    /**
     * A null pool changes nothing, and any migration priority other than 3, 5 or 6 keeps the
     * previous index; e.g. 5 selects index 1 (Normal) on the next show.
     */
    public void setPool(SAS pool) {
    	if(pool == null)
    		return;
    	
    	int temp = pool.getMigrationPriority();

    	// map the pool's migration priority to a combo box index
    	switch(temp){
    		case 3: priority = 2; break;
    		case 5: priority = 1; break;
    		case 6: priority = 0; break;
    	}
    }

    /**
     * Inverse of setPool: index 0 gives 6, 1 gives 5 and 2 gives 3, while no selection (index -1)
     * falls back to 3; e.g. a pool read with 5 and confirmed unchanged returns 5.
     */
    public int getPriority() {
    	int result = 3;

    	switch(getJComboBoxPriority().getSelectedIndex()){
	    	case 0: result = 6;break;
	    	case 1: result = 5;break;
	    	case 2: result = 3;break;
    	}
    	return result;
    }
	/**
	 * Called from setVisible(true), so any change made in a cancelled session is overwritten on
	 * the next show.
	 */
	public void initValue() {
		getJComboBoxPriority().setSelectedIndex(priority);

	}



	private IftButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});
		}
		jButtonCancel.setPreferredSize(new Dimension(80, 22));
		jButtonCancel.setBackground(MainFrame.buttonColor);
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		return jButtonCancel;
	}
	
	/**
	 * Cancel and the Escape key both end here, setting isForward false and isClosed true before
	 * hiding.
	 */
	public void cancelButton_actionPerformed(ActionEvent e) {
		isForward = false;
		isClosed = true;
		setVisible(false);
	}

	public boolean isForward() {
		return isForward;
	}
}
