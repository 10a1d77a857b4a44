/*
 * Serves as the base of modal pop-ups that ask for a name and a description, with Next/OK and
 * Cancel buttons plus a hidden checkbox. The type field decides both the label of the first button
 * and which abstract hook it calls: btn_next_actionPerformed for TYPE_CREATE,
 * btn_ok_actionPerformed otherwise. Typed text is copied into inputName/inputDesc only when that
 * button fires. Every setVisible call writes those stored values back into the fields, so text
 * from a cancelled session is discarded. After the dialog closes, callers read isForward, isClosed
 * and the stored input.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftVerticalPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public abstract class NamingDialog extends IftPopUpWindow implements SetTextCall{

	/**
	 * Values for type; anything other than TYPE_CREATE, including the initial -1, puts the dialog
	 * in OK mode.
	 */
	public final static int TYPE_CREATE = 1;
	public final static int TYPE_SET_NAME = 2;
	protected MainFrame parent;

	private JPanel jPanel1 = null;

	protected IftHorizontalPanel jPanelTop = null;

	private JToolBar jPanelBottom = null;

	protected IftButton jButtonNext = null;
	
	private JTextField	jTextFieldName = null;
	private JTextField	jTextFieldDesc = null;

	protected String [] labStr = null;
	
	protected int type = -1;
	
	/**
	 * Committed values; they change only through the Next/OK action or the setters, never while
	 * the user types.
	 */
	private String inputName = "";
	private String inputDesc = "";
	protected boolean isClosed = false;

	protected JLabel jLabel1 = null;

	protected JLabel jLabel2 = null;

	private IftButton jButtonCancel = null;

	protected boolean isForward;

	private JCheckBox jCheckBox1 = null;

	public NamingDialog(MainFrame parent, String [] labStr) {
		super(parent.getJFrame1(),"",true);
		this.parent = parent;				
		this.labStr = labStr;		
		initialize();		
		// type still holds its initial -1 here, so this constructor leaves the dialog in OK mode
		// until setType is called again.
		setType(type);
	}

	/**
	 * These constructors leave parent null and start in create mode.
	 */
	public NamingDialog(JFrame frame) {
		super(frame, true);
		initialize();
		setType(TYPE_CREATE);
	}

	public NamingDialog(JFrame frame, String name) {
		super(frame, name, true);
		initialize();
		setType(TYPE_CREATE);
	}
	
	public NamingDialog(JDialog dlg) {
		super(dlg, true);
		initialize();
		setType(TYPE_CREATE);
	}
	
	public void setType(int type){
		this.type = type;
		setText();
	}
	private void initialize() {
		addWindowListener(new WindowAdapter() {
			// Closing through the window frame sets isClosed but leaves isForward unchanged.
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});

		// Escape anywhere in the window runs the same path as Cancel, passing a null event.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent a) {
				cancelButton_actionPerformed(null);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
        // The button getters run while the argument array is built, so both buttons exist before
        // the setText call below dereferences them directly.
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
			jLabel2 = new JLabel();
			jLabel2.setText("jLabel2");
			jLabel1 = new JLabel();
			jLabel1.setText("jLabel1");
			JLabel jLabelOffSet = new JLabel();
			jLabelOffSet.setText("      ");
			// Two parallel columns form three rows: jLabel1 beside the name field, jLabel2 beside
			// the description field, and the checkbox beside an invisible spacer that keeps the
			// columns aligned.
			IftVerticalPanel LabelPanel = new IftVerticalPanel(new JComponent[]{jLabel1,jLabel2,getJCheckBox1()},true,IftHorizontalPanel.LayoutMode.InterComponent);
			IftVerticalPanel TextFieldPanel = new IftVerticalPanel(new JComponent[]{getJTextFieldName(),getJTextFieldDesc(),jLabelOffSet},true,IftHorizontalPanel.LayoutMode.InterComponent);
			jPanelTop = new IftHorizontalPanel(new JComponent[]{LabelPanel,TextFieldPanel},true,IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
			jLabelOffSet.setVisible(false);
			getJCheckBox1().setVisible(false);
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
			// Commits both fields before setting isForward and choosing the hook by the type
			// current at click time, so the hooks already see the new input.
			jButtonNext.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					setInputName(getJTextFieldName().getText());
					setInputDesc(getJTextFieldDesc().getText());
					isForward = true;
					if(type == TYPE_CREATE)
						btn_next_actionPerformed(e);
					else
						btn_ok_actionPerformed(e);
				}
			});
		}
		// Size, colour and label are reapplied on every call, not only on creation, so the label
		// follows the current type.
		jButtonNext.setPreferredSize(new Dimension(80, 22));
		jButtonNext.setBackground(MainFrame.buttonColor);
		if (type == TYPE_CREATE)
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		else
			jButtonNext.setText(IFTParameter.getProperty("button_OK"));
		return jButtonNext;
	}	

	public JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new JTextField();
			jTextFieldName.setPreferredSize(new Dimension(220, 22));		
		}
		return jTextFieldName;
	}
	
	public JTextField getJTextFieldDesc() {
		if (jTextFieldDesc == null) {
			jTextFieldDesc = new JTextField();
			jTextFieldDesc.setPreferredSize(new Dimension(220, 22));
		}
		return jTextFieldDesc;
	}
	
	public void setInputName(String name){
		inputName = name;
	}
	public String getInputName(){
		return inputName;
	}
	
	public void setInputDesc(String desc){
		inputDesc = desc;
	}
	public String getInputDescription(){
		return inputDesc;
	}
	
	public void setVisible(boolean b){

		// Runs for both showing and hiding, discarding any uncommitted edits in the fields.
		getJTextFieldName().setText(inputName);
		getJTextFieldDesc().setText(inputDesc);
		
		if(b){
			getJCheckBox1().setVisible(false);
			if (type == TYPE_CREATE)
				jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			else
				jButtonNext.setText(IFTParameter.getProperty("button_OK"));
			// initValue runs after the fields are reset, so a subclass can overwrite them; pack
			// then resizes for any label changes, and the flags are reset for the new session.
			initValue();			
			pack();
			isClosed = false;
			isForward = true;
		} 		
		super.setVisible(b);
	}
	
	/**
	 * Requires both buttons to exist, which initialize guarantees before its first call.
	 */
	public void setText(){
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		if (type == TYPE_CREATE)
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		else
			jButtonNext.setText(IFTParameter.getProperty("button_OK"));
	}
	/**
	 * Hooks for subclasses: the first two receive the Next or OK click depending on type, and
	 * initValue prepares the fields each time the dialog is shown.
	 */
	public abstract void btn_next_actionPerformed(ActionEvent e);
	public abstract void btn_ok_actionPerformed(ActionEvent e);
	public abstract void initValue();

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
	 * The only path that sets isForward to false; it also sets isClosed and hides the dialog.
	 */
	public void cancelButton_actionPerformed(ActionEvent e) {
		isForward = false;
		isClosed = true;
		setVisible(false);
	}

	public boolean isForward() {
		return isForward;
	}
	
	public JCheckBox getJCheckBox1() {
		if (jCheckBox1 == null) {
			jCheckBox1 = new JCheckBox();
			jCheckBox1.setBackground(MainFrame.mainBackground);
		}
		// The label is re-read from the properties on every call.
		jCheckBox1.setText(IFTParameter.getProperty("dialog_Lab_Redistribution"));
		return jCheckBox1;
	}

		
}
