/*
 * Modal pop-up that wraps the main frame's manual pool-creation pane with Next and Cancel buttons,
 * and reports the outcome through isClosed and isForward. The constructor hands the pane and the
 * buttons to initIftPopWindow, stores the parent and then runs initialize. initValue and setText
 * pass through to the same pane. After the modal setVisible(true) returns, the caller checks the
 * flags to decide whether to go on.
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
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public class PoolCreationDialog extends IftPopUpWindow implements SetTextCall {
	public PoolCreationDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_PoolCreation"), true);
		this.initIftPopWindow(parent.getPoolManualCreationPane(), new JButton[] { getJButtonOK(), getJButtonCancel() });
		// This assignment must come before initialize, because the setText call inside it reaches
		// the pane through parent.
		this.parent = parent;
		initialize();
	}
	
	protected MainFrame parent;
	protected IftButton jButtonNext = null;
	protected boolean isClosed = false;
	private IftButton jButtonCancel = null;
	protected boolean isForward;
	
	public void initValue(int controllerIdx, String selectedPIds, ArrayList<SAFTEUnit> lstKermitA, ArrayList<SAFTEUnit> lstKermitB) {
		// Forwards the controller index, the selected ids and both unit lists to the shared pane.
		parent.getPoolManualCreationPane().initValue(controllerIdx, selectedPIds, lstKermitA, lstKermitB);
	}

	private void initialize() {
		/*
		 * determine behavior when the window is closing
		 */
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		this.setResizable(false);
		/*
		 * determine behavior when key is pressed
		 */
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Escape has the same effect as Cancel.
				cancelButton_actionPerformed(null);
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		// initialize dialog
		this.pack();
		this.setLocationRelativeTo(null);
		setText();
		repaint();
	}// end of initialize
	
	public boolean isClosed() {
		return isClosed;
	}// end of isClosed

	/*
	 * Set default value everytime when dialog are set visible(from false to
	 * true)
	 */
	public void setVisible(boolean b) {
		if (b == true) {
			// Packs on every show so the dialog fits what the pane now holds, then resets both
			// flags.
			this.pack();
			isClosed = false;
			isForward = true;
		}
		super.setVisible(b);
	}// end of setVisible
	
	private IftButton getJButtonOK() {
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Next sets isForward true and isClosed false, which tells the caller to
					// proceed.
					isForward = true;
					isClosed = false;
					setVisible(false);
				}
			});
		}
		// Size, colour and caption are applied again on every call, not only when the button is
		// created.
		jButtonNext.setPreferredSize(new Dimension(80, 22));
		jButtonNext.setBackground(MainFrame.buttonColor);
		jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		return jButtonNext;
	}// end of jButtonNext
	
	private IftButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});
		}
		jButtonCancel.setPreferredSize(new Dimension(80, 22));
		jButtonCancel.setBackground(MainFrame.buttonColor);
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		return jButtonCancel;
	}// end of getJButtonCancel
	
	public void cancelButton_actionPerformed(ActionEvent e) {
		// Cancel and Escape both end with isForward false and isClosed true; closing from the
		// window frame sets only isClosed.
		isForward = false;
		isClosed = true;
		setVisible(false);
	}// end of cancelButton_actionPerformed
	
	public boolean isForward() {
		return isForward;
	}// end of isForward
	
	//Interface Implement
	public void setText() {
		this.setTitle(IFTParameter.getProperty("dialog_title_PoolCreation"));
		// Reads the button fields directly, so both button getters must have run first; the
		// constructor makes sure of that.
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		parent.getPoolManualCreationPane().setText();
	}
	
}// end of PoolCreationDialog
