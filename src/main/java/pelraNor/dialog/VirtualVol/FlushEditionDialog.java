package pelraNor.dialog.VirtualVol;

import GalveFen.IftButton;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;

import autoraidclass.dataService.BAT;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 *  This class is the edition dialog of virtual volume Flush settings.
 */
public class FlushEditionDialog extends IftPopUpWindow implements SetTextCall {

	// parent frame of this dialog
	protected MainFrame parent;
	
	/**
	 * This is created with the instance, before the constructor body runs, so the button and
	 * Escape actions built in initialize can call it.
	 */
	Handler handler = new Handler();
	
	// main panel of this frame
	private JPanel jPanel1 = null;
	// Top panel of this frame
	protected JPanel jPanelTop = null;
	
    // Button panel of this frame
	private JPanel jPanelBottom = null;
	
	// The 'OK' button
	protected IftButton jButtonOK = null;
	
	// The text box of IP address
	private JTextField jTextFieldIP = null;
	
	// The text box of disk
	private JTextField jTextFieldDisk = null;
	
	// The label of IP.
	protected JLabel jLabelIP = null;
	
	// The label of disk
	protected JLabel jLabelDisk = null;
	
	private IftButton jButtonCancel = null;
	
	/**
	 * This is true after Cancel, Escape or the title bar close, and false again each time the
	 * dialog is shown.
	 */
	protected boolean isClosed = false;
	
	/**
	 * This is true after OK or on showing, and false only after Cancel or Escape. Callers use it
	 * to tell a confirmed edit from a cancelled one.
	 */
	protected boolean isForward;
	
	private JPanel jPanelContent = null;
	
	// The label of OS.
	private JLabel jLabelOS = null;
	
	//The combox of OS.
	private JComboBox jComboBoxOS = null;
	
	//The label of hint
	private JLabel jLabelHint = null;
	
	private ArrayList<JButton> buttonList = null;
	
	//The selected virtual volume.
	private BAT vv = null;
	
	/**
	 * The type of addition.
	 */
	public static final int TYPE_ADD = 1;
	/**
	 * The type of edition.
	 */
	public static final int TYPE_EDIT = 2;
	
	// Init the type
	int type = 0;

	/**
	 * Constructor
	 * @param parent
	 */
	public FlushEditionDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_EditOutbandFlush_title"),true);
		this.parent = parent;
		this.initialize();
	}

	/**
	 * Init dialog.
	 */
	private void initialize(){
		
		// init window listener
		this.addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	            isClosed = true;
	        }
	    });
		
		// init escape event
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

		AbstractAction escapeAction = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				// Escape passes a null event; the cancel handler never reads it.
				handler.cancelButton_actionPerformed(null);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",escapeAction);
		
		// init windows
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonOK());
		buttonList.add(getJButtonCancel());

		this.initIftPopWindow(getJPanel1(), buttonList);
		
		this.pack();
		this.setLocationRelativeTo(null);
		// setText dereferences the labels and both buttons, so it must run after getJPanel1 and
		// the button getters have created them.
		this.setText();
		this.repaint();
	}
	
	/**
	 * Init value of this frame.
	 * @param vv - virtual volume
	 * @param type - the edition type of flush settings(add or edit)
	 */
	public void initValue(BAT vv, int type){
		// The OK handler uses both stored values, so this must be called before each showing.
		// Until then type is 0, which matches neither TYPE_ADD nor TYPE_EDIT.
		this.vv = vv;
		this.type = type;
		
		if(type == TYPE_ADD){//Add outband flush settings
			this.jTextFieldIP.setText("");
			// Index 0 is the first entry of BAT.platform, the default platform for a new entry.
			this.jComboBoxOS.setSelectedIndex(0);
			this.jTextFieldDisk.setText("");
		}else{// Edit selected flush settings
			// Edit mode needs a selected row in the flush information table. The row number
			// indexes straight into the volume's flush array, so both must keep the same order.
			int index = parent.getFlushInformationDialog().getJTable().getSelectedRow();
			// Each entry is stored as "IP,OS,Disk". An entry that splits into fewer than three
			// parts makes the lines below throw.
			String[] aimData = vv.getFlushInformation()[index].split("[,]");
			this.jTextFieldIP.setText(aimData[0]);
			// On this non-editable combo box, a platform that is not in the list leaves the
			// current selection unchanged.
			this.jComboBoxOS.setSelectedItem(aimData[1]);
			this.jTextFieldDisk.setText(aimData[2]);
		}
	}

	/**
	 * If user closed the dialog.
	 * @return - If user closed the dialog.
	 */
	public boolean isClosed(){
		return isClosed;
	}
	
	/**
	 * Get main panel of this dialog.
	 * @return - main panel of this dialog
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			// init main panel
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJPanelContent(), BorderLayout.CENTER);
			jPanel1.add(getJPanelBottom(), BorderLayout.SOUTH);
			
			//set background
			jPanel1.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jPanel1;
	}
	
	/**
	 * Get panel of setting flush information
	 * @return - panel of setting flush information
	 */
	protected JPanel getJPanelTop() {
		
		// The grid has four rows: IP in row 0, platform in row 1 and disk in row 2, with the hint
		// below the input column in row 3. Labels go in column 0 and inputs in column 1.
		if (jPanelTop == null) {
			
			//init labels, text boxes and comboboxes.
			
			//init IP address label.
			GridBagConstraints ipLabelConstraints = new GridBagConstraints();
			ipLabelConstraints.gridx = 0;
			ipLabelConstraints.anchor = GridBagConstraints.WEST;
			ipLabelConstraints.insets = new Insets(10, 10, 0, 0);
			ipLabelConstraints.gridy = 0;
			jLabelIP = new JLabel();
			jLabelIP.setText(IFTParameter.getProperty("virtualVolFlush_Col_IP")+":");
			
			//init Disk label
			GridBagConstraints diskLabelConstraints = new GridBagConstraints();
			diskLabelConstraints.gridx = 0;
			diskLabelConstraints.fill = GridBagConstraints.NONE;
			diskLabelConstraints.anchor = GridBagConstraints.WEST;
			diskLabelConstraints.gridy = 2;
			diskLabelConstraints.insets = new Insets(10, 10, 0, 0);
			jLabelDisk = new JLabel();
			jLabelDisk.setText(IFTParameter.getProperty("virtualVolFlush_Col_Disk")+":");
			
			//init Operate System label.
			GridBagConstraints osLabelConstraints = new GridBagConstraints();
			osLabelConstraints.gridx = 0;
			osLabelConstraints.anchor = GridBagConstraints.WEST;
			osLabelConstraints.insets = new Insets(10, 10, 0, 0);
			osLabelConstraints.gridy = 1;
			jLabelOS = new JLabel();
			jLabelOS.setText(IFTParameter.getProperty("virtualVolFlush_Col_Platform")+":");
			
			//init combox of OS.
			GridBagConstraints osComboConstraints = new GridBagConstraints();
			osComboConstraints.fill = GridBagConstraints.NONE;
			osComboConstraints.gridx = 1;
			osComboConstraints.gridy = 1;
			osComboConstraints.insets = new Insets(10, 10, 0, 0);
			osComboConstraints.anchor = GridBagConstraints.WEST;
			osComboConstraints.weightx = 1.0;
			
			//init text box of Disk
			GridBagConstraints diskFieldConstraints = new GridBagConstraints();
			diskFieldConstraints.fill = GridBagConstraints.NONE;
			diskFieldConstraints.gridx = 1;
			diskFieldConstraints.gridy = 2;
			diskFieldConstraints.insets = new Insets(10, 10, 0, 25);
			diskFieldConstraints.anchor = GridBagConstraints.WEST;
			diskFieldConstraints.weightx = 1.0;
			
			//init text box of IP address
			GridBagConstraints ipFieldConstraints = new GridBagConstraints();
			ipFieldConstraints.fill = GridBagConstraints.NONE;
			ipFieldConstraints.gridx = 1;
			ipFieldConstraints.gridy = 0;
			ipFieldConstraints.insets = new Insets(10, 10, 0, 0);
			ipFieldConstraints.anchor = GridBagConstraints.WEST;
			ipFieldConstraints.weightx = 1.0;
			
			//init Hint label
			GridBagConstraints hintConstraints = new GridBagConstraints();
			hintConstraints.gridx = 1;
			hintConstraints.insets = new Insets(10, 10, 10, 25);
			hintConstraints.anchor = GridBagConstraints.WEST;
			hintConstraints.gridy = 3;
			jLabelHint = new JLabel();
			jLabelHint.setText(IFTParameter.getProperty("virtualVolFlush_Hint"));
			
			jPanelTop = new JPanel();
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.add(getJTextFieldIP(), ipFieldConstraints);
			jPanelTop.add(getJComboBoxOS(), osComboConstraints);
			
			//Set background.
			jPanelTop.setBackground(GalveFenInit.contentBackgroundColor);
			jPanelTop.add(getJTextFieldDisk(), diskFieldConstraints);
			jPanelTop.add(jLabelHint, hintConstraints);
			jPanelTop.add(jLabelIP, ipLabelConstraints);
			jPanelTop.add(jLabelOS, osLabelConstraints);
			jPanelTop.add(jLabelDisk, diskLabelConstraints);
		}
		return jPanelTop;
	}
	
	/**
	 * Get button panel.
	 * @return - button panel.
	 */
	private JPanel getJPanelBottom() {
		if (jPanelBottom == null) {
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.CENTER);
			layout.setVgap(12);
			layout.setHgap(15);
			jPanelBottom = new JPanel();
			jPanelBottom.setLayout(layout);
			
			//set background.
			jPanelBottom.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jPanelBottom;
	}
	
	/**
	 * Get the'Ok' button.
	 * @return - the'Ok' button
	 */
	private IftButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new IftButton();
			jButtonOK.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					// This is set before validation runs, so a rejected input keeps the dialog
					// open with isForward still true.
					isForward = true;
					handler.btn_ok_actionPerformed(e);
				}
			});
		}
		// Size and text are reapplied on every call, not only when the button is created.
		jButtonOK.setPreferredSize(new java.awt.Dimension(80, 22));
		jButtonOK.setText(IFTParameter.getProperty("button_OK"));
		return jButtonOK;
	}

	/**
	 * Get the text box of IP address
	 * @return - the text box of IP address
	 */
	public JTextField getJTextFieldIP() {
		if (jTextFieldIP == null) {
			jTextFieldIP = new JTextField();
			jTextFieldIP.setPreferredSize(new java.awt.Dimension(180, 22));
		}
		return jTextFieldIP;
	}

	/**
	 * Get the text box of Disk.
	 * @return - the text box of Disk
	 */
	public JTextField getJTextFieldDisk() {
		if (jTextFieldDisk == null) {
			jTextFieldDisk = new JTextField();
			jTextFieldDisk.setPreferredSize(new java.awt.Dimension(270, 22));
		}
		return jTextFieldDisk;
	}
	
	/**
	 * Set the visibility of this frame.
	 * @param flag - visibility
	 */
	public void setVisible(boolean flag) {
		if (flag) {
			this.pack();
			isClosed = false;
			// Each showing starts as a forward action; only the cancel handler clears it.
			isForward = true;
		}
		super.setVisible(flag);
	}
	
	/**
	 * Set the text of this frame.
	 */
	public void setText() {
		setTitle(IFTParameter.getProperty("dialog_EditOutbandFlush_title"));
		jLabelOS.setText(IFTParameter.getProperty("virtualVolFlush_Col_Platform")+":");
		jLabelDisk.setText(IFTParameter.getProperty("virtualVolFlush_Col_Disk")+":");
		jLabelIP.setText(IFTParameter.getProperty("virtualVolFlush_Col_IP")+":");
		
		jButtonOK.setText(IFTParameter.getProperty("button_OK"));
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}
	
	/**
	 * Get the 'Cancel' button.
	 * @return - the 'Cancel' button
	 */
	private IftButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					handler.cancelButton_actionPerformed(e);
				}
			});
		}
		jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 22));
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		return jButtonCancel;
	}
	
	public boolean isForward(){
		return isForward;
	}
	
	private JPanel getJPanelContent(){
		if(jPanelContent == null){
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.insets = new Insets(15, 15, 0, 15);
			gridBagConstraints20.gridy = 0;
			jPanelContent = new JPanel();
			jPanelContent.setLayout(new GridBagLayout());
			jPanelContent.setBackground(GalveFenInit.contentBackgroundColor);
			jPanelContent.add(getJPanelTop(), gridBagConstraints20);
		}
		return jPanelContent;
	}

	/**
	 * Get the combobox of Operate system
	 * @return - the combobox of Operate system
	 */
	private JComboBox getJComboBoxOS(){
		if(jComboBoxOS == null){
			jComboBoxOS = new JComboBox();
			jComboBoxOS.setPreferredSize(new java.awt.Dimension(180, 22));
			jComboBoxOS.setEditable(false);
			
			// Items keep the order of BAT.platform, so index 0 is the default chosen in add mode.
			for(int i=0;i<BAT.platform.length;i++){
				jComboBoxOS.addItem(BAT.platform[i]);
			}
		}
		return jComboBoxOS;
	}
	
	class Handler{
		/**
		 * Canceling
		 * @param e
		 */
		public void cancelButton_actionPerformed(ActionEvent e){
			isForward = false;
			isClosed = true;
			setVisible(false);
			// Focus returns to the flush information dialog if it is open.
			if(parent.getFlushInformationDialog().isVisible()){
				parent.getFlushInformationDialog().toFront();
			}
		}
		
		/**
		 * If press 'OK'
		 * @param e
		 */
		public void btn_ok_actionPerformed(ActionEvent e){
			// The trimmed length check rejects an empty disk name and one made only of spaces.
			if(jTextFieldDisk.getText().trim().length()!=0 && !jTextFieldDisk.getText().equals("")){
				
			}else{
				JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_invalidDisk"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if(!ToolLib.vaildIp(jTextFieldIP.getText().trim())){
				JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_invalidIPAddr"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
				return;
			}else{
				if(ToolLib.checkIfFlushDaataExist(vv,new String[]{jTextFieldIP.getText(),jComboBoxOS.getSelectedItem().toString(),jTextFieldDisk.getText()})){
					JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_flushDataAlreadyExists"),IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			//Flush setting information.
			String[] oldFlush = vv.getFlushInformation();
			String[] changedFlush;
			int length = 0;
			int targetIndex = 0;
			
			// The first entry is added when the attribute is empty: length 1 and target 0, so
			// oldFlush is never read. Adding to 2 entries gives length 3 and target 2, copying
			// entries 0 and 1. Editing row 1 of 3 keeps length 3 and replaces entry 1.
			if(type == TYPE_ADD && vv.getFlushInformationAttribute().equals("")){//First flush information.
				length = 1;
			}else if(type == TYPE_ADD){ // Add flush information
				length = oldFlush.length+1;
				targetIndex=length-1;
			}else if(type == TYPE_EDIT){ //Edition.
				length = oldFlush.length;
				targetIndex = parent.getFlushInformationDialog().getJTable().getSelectedRow();
			}
			
			// If type is neither add nor edit, length stays 0 and an empty list is written.
			changedFlush = new String[length];
			
			for(int i=0;i<changedFlush.length;i++){
				if(i == targetIndex){
					// The fields are joined with commas, the same format that initValue splits.
					changedFlush[i] = jTextFieldIP.getText()+","+jComboBoxOS.getSelectedItem()+","+jTextFieldDisk.getText();
				}else{
					changedFlush[i] = oldFlush[i];
				}
			}
			
			try {
				// The dialog hides only after the new list is stored. If this or the schedule
				// server refresh throws, the dialog stays open behind the error box.
				vv.setFlushInformation(changedFlush);
				setVisible(false);
				if(parent.getFlushInformationDialog().isVisible()){
					// The information table is refreshed from the volume before it is brought to
					// the front, so it shows the new entry.
					parent.getFlushInformationDialog().initValue(vv);
					parent.getFlushInformationDialog().toFront();
				}
				ToolLib.initScheduleServer(parent);
			} catch (Exception e1) {
				ToolLib.log.debug("Set flush setting failed ", e1);
				// The parent's progress message is hidden before the error box so the two do not
				// overlap.
				parent.getProgressMessage().setVisible(false);
				JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_setFlushAgentFail"),IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}
}
