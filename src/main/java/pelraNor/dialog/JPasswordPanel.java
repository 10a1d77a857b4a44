/*
 * Asks for a password in a pop-up whose message is filled from a property template with the given
 * id, IP and model. The caller shows the pop-up and then reads password. OK stores the field's
 * text and disposes. Cancel, the Escape key and closing the window all run the cancel path, which
 * leaves password null and sets isClosed. Enter triggers OK through the root pane's default
 * button.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftVerticalPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;


public class JPasswordPanel extends IftPopUpWindow implements SetTextCall{

	JPanel panPassword = new JPanel();
	JButton butOk=new IftButton();
	JButton butCancel=new IftButton();
	
	/**
	 * Result of the last showing: null after cancel or before OK, and the typed text after OK.
	 */
	public String password=null;
	public String uid=null;
	public String model=null;
	private JPanel jPanelTop = null;
	private JToolBar jPanelBottom = null;
	private JLabel jLabelMessage = null;
	private JLabel jLabelPassword = null;
	private JPasswordField jPasswordField = null;
	private JLabel jLabelPasswordMsg = null;
	/**
	 * True once the cancel path has run; reset each time the panel is shown.
	 */
	private boolean isClosed = false;
	private String ip;
	
	/**
	 * uid, model and ip feed the message template and must be non-null, because they are used as
	 * replacement strings.
	 */
	public JPasswordPanel(JFrame frame,String uid,String model,String ip) {
		super(frame,IFTParameter.getProperty("message_title_warning"),true);
		this.uid = uid;
		this.model = model;
		this.ip = ip;
		try {
			// jbInit has to run first because it replaces panPassword with the built top panel.
			// initialize then hands that panel to initIftPopWindow along with the two buttons.
			jbInit();
			initialize();
			pack();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialize(){
		this.initIftPopWindow(panPassword,new JButton[]{butOk,butCancel});
	}
	
	private void jbInit() throws Exception {
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				butCancel_actionPerformed(null);
			}
		});
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction aa = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				butCancel_actionPerformed(null);
			}
		};
		// Escape is bound at window level, so it cancels whatever component has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", aa);
		
		butOk.setText(IFTParameter.getProperty("button_OK"));
		butOk.setBackground(MainFrame.buttonColor);
		butOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butOk_actionPerformed(e);
			}
		});
		butCancel.setText(IFTParameter.getProperty("button_cancel"));
		butCancel.setBackground(MainFrame.buttonColor);
		
		panPassword = getJPanelTop();
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 butCancel_actionPerformed(e);
			}
		});
		getRootPane().setDefaultButton(butOk);
		this.pack();
	}
	
	/**
	 * Every call, showing or hiding, clears password, so a caller must read it before calling
	 * setVisible again. Showing also re-centres the panel on the screen and resets isClosed.
	 */
	public void setVisible(boolean visible){
		password = null;
		getJPasswordField().requestFocus(true);
		setLocationRelativeTo(null);
		pack();
		if(visible){
			isClosed = false;
		}
		super.setVisible(visible);
	}
	public boolean isClosed(){
		return isClosed;
	}

	void butOk_actionPerformed(ActionEvent e) {
		// The field's characters become the result, so an empty field yields "" rather than null,
		// which keeps OK distinguishable from cancel.
		password = new String(getJPasswordField().getPassword());
		if(password == null){
			password="";
		}
		dispose();
	}

	void butCancel_actionPerformed(ActionEvent e) {
		password = null;
		isClosed = true;
		dispose();
	}

	/**
	 * The panel is built once, but the three label texts are refilled from properties on every
	 * call. In the message, #ID#, #IP# and #MODEL# take uid, ip and model, and #BR# becomes a
	 * newline.
	 */
	private JPanel getJPanelTop(){
		if(jPanelTop == null){
			jLabelMessage = new JLabel();
			jLabelMessage.setText("JLabel");
			jLabelPassword = new JLabel();
			jLabelPassword.setText("JLabel");
			jLabelPasswordMsg = new JLabel();
			jLabelPasswordMsg.setText("JLabel");
			IftHorizontalPanel jPanelPassword = new IftHorizontalPanel(jLabelPassword,getJPasswordField(),true,IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
			jPanelTop = new IftVerticalPanel(new JComponent[] {jLabelMessage,jLabelPasswordMsg,jPanelPassword},true,IftHorizontalPanel.LayoutMode.InterComponent);
		}
		jLabelMessage.setText(IFTParameter.getProperty("dialog_Lab_LostLock").replaceAll("#ID#", uid).replaceAll("#IP#", ip).replace("#MODEL#", model).replaceAll("#BR#", "\n"));
		jLabelPasswordMsg.setText(IFTParameter.getProperty("dialog_Lab_InputPassword"));
		jLabelPassword.setText(IFTParameter.getProperty("dialog_Lab_Password"));
		return jPanelTop;
	}

	/**
	 * Created on first use, so setVisible and the panel builder share one field.
	 */
	public JPasswordField getJPasswordField(){
		if(jPasswordField == null){
			jPasswordField = new JPasswordField();
			jPasswordField.setText("");
			jPasswordField.enableInputMethods(true);
			jPasswordField.setPreferredSize(new Dimension(140, 23));
		}
		return jPasswordField;
	}

	/**
	 * Required by SetTextCall; does nothing.
	 */
	public void setText(){
	}
}
