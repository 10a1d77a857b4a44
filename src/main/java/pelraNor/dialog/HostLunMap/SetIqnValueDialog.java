/*
 * Builds a modal pop-up that collects an iSCSI host initiator's name, alias, credentials, IP and
 * netmask, or a group name for it, and pushes the result to a Device. Callers pick one of three
 * modes through a setVisible overload. The mode and the initiator passed in are kept in fields,
 * and setVisible refills both combo boxes and the form for that mode before showing the window.
 * When OK is pressed, the action checks the input for the stored mode. It then either sends a
 * keyed map of attributes through the device and reloads the initiator list, or appends the group
 * to the initiator's slash-separated group set on a background SwingWorker behind a progress
 * message. setDevice must be called before the dialog is shown, because both the refill and the OK
 * action read the device.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.IscsiIQN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

/**
 * Dialog for adding or editing an iSCSI host IQN, or assigning it to a group.
 */
public class SetIqnValueDialog extends IftPopUpWindow {
	/**
	 * Owning frame; it is the parent of every error box and supplies the progress message and the
	 * initiator-list dialog refreshed after a save.
	 */
	private MainFrame parent = null;
	protected DefaultListModel ComponentListModel = null;
	protected JPanel jPanel = null;
	protected JToolBar jBottomPanel = null;
	protected IftButton jButtonOK = null;
	protected IftButton jButtonCancel = null;		
	/**
	 * Set true only by the window-closing listener and cleared on each show, so callers can tell a
	 * close-box dismissal from OK or Cancel.
	 */
	protected boolean isClosed = false;
	/**
	 * Reset to true on each show; the shown code only ever sets it true.
	 */
	protected boolean isForward = true;
	private IftHorizontalPanel jPanel1 = null;
	private JLabel jLabelGroup = null;
	private JComboBox jComboBoxGroup = null;
	private JLabel jLabelHostIqn = null;
	private JComboBox jComboBoxHostIqn = null;
	private JLabel jLabelAliasName = null;
	private JTextField jTextFieldAliasName = null;
	/**
	 * Holds OK then Cancel, in the order handed to initIftPopWindow.
	 */
	private ArrayList<JButton> buttonList =null;
	private JLabel labUserName=null;
	private JTextField txtUserName=null;
	private JLabel labUserPasswd=null;
	private JPasswordField txtUserPasswd=null;
	private JLabel labTargetName=null;
	private JTextField txtTargetName=null;
	private JLabel labTargetPasswd=null;
	private JPasswordField txtTargetPasswd=null;
	private JLabel labIP=null;
	private JTextField txtIP=null;
	private JLabel labNetmask=null;
	private JTextField txtNetmask=null;
	/**
	 * Initiator handed to setVisible; null when adding, or when assigning a group and leaving the
	 * host IQN for the user to choose.
	 */
	private IscsiIQN editIQN=null;
	/**
	 * Must be set through setDevice before any show, because the refill and the OK action both
	 * dereference it.
	 */
	private Device device;
	/**
	 * One of the MODE_ constants below; it starts as MODE_ADD_IQN and only the setVisible
	 * overloads that take a mode change it, so the one- and two-argument overloads reuse the last
	 * mode.
	 */
	private int mode=0;
	public static final int MODE_ADD_IQN=0;
	public static final int MODE_ASSIGN_GROUP=1;
	public static final int MODE_EDIT_IQN=2;
	
	/**
	 * Makes the dialog modal over operationDialog and lays it out once; each later
	 * setVisible(true) refreshes what it shows.
	 */
	public SetIqnValueDialog(MainFrame parent, String title, JDialog operationDialog) {
		super(operationDialog, true);
		this.parent = parent;
		// Resolves to the setVisible(boolean, IscsiIQN) override with a false flag, which skips
		// the refill block, so it does no harm before the widgets exist.
		this.setVisible(false);
				
		initialize();
		this.pack();
		
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				isClosed = true;
			}
		});
	}
	
	/**
	 * Hands the form panel and the two buttons to initIftPopWindow to assemble the window;
	 * building the form panel also sets the localized texts.
	 */
	public void initialize() {
		buttonList= new ArrayList<JButton>();
		buttonList.add(getJButtonOK());
		buttonList.add(getJButtonCancel());
		initIftPopWindow(getJPanel1(),buttonList);
		setLocationRelativeTo(null);
	}	
	
	/**
	 * Lazily builds a panel with the form in the centre and the button bar below; initialize lays
	 * the window out through initIftPopWindow instead.
	 */
	private JPanel getJPanel() {
		if(jPanel == null){
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJPanel1(), BorderLayout.CENTER);
			jPanel.add(getJBottomPanel(), BorderLayout.SOUTH);
		}
		
		return jPanel;
	}
	
	public boolean isClosed() {        
		return isClosed;
	}
	
	public boolean isForward() {
		return isForward;
	}

	/**
	 * Lazily builds a non-floatable bar with OK and Cancel right-aligned, 15 px apart and with a 6
	 * px vertical gap.
	 */
	private JToolBar getJBottomPanel() {
		if(jBottomPanel == null){
			FlowLayout bottomPanelFlayout = new FlowLayout();					
			bottomPanelFlayout.setAlignment(FlowLayout.RIGHT);
			bottomPanelFlayout.setVgap(6);
			bottomPanelFlayout.setHgap(15);
			
			jBottomPanel = new JToolBar();
			jBottomPanel.setLayout(bottomPanelFlayout);			
			jBottomPanel.setFloatable(false);			
			jBottomPanel.setBackground(GalveFenInit.contentBackgroundColor);
					
			jBottomPanel.add(getJButtonOK(), null);
			jBottomPanel.add(getJButtonCancel(), null);
			
		}
		return jBottomPanel;
	}
	
	/**
	 * Delegates to Tool.isIpFormat; the OK action applies it to the IP and netmask fields when
	 * they are not blank.
	 */
	public static boolean isValidIp(String ip) {
		return Tool.isIpFormat(ip);
	}
	
	
	
	/**
	 * Creates the OK button once. Its action is the whole submit path: it checks the input for the
	 * current mode and, on the first broken rule, returns early and leaves the dialog open for
	 * correction.
	 */
	protected IftButton getJButtonOK() {
		if(jButtonOK == null){
			jButtonOK = new IftButton();
			jButtonOK.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					boolean success=false;
					LinkedHashMap map= new LinkedHashMap();
					// Stays 0 unless an initiator was passed in or, in assign mode, found by host
					// IQN; it goes into the map and is passed as the id argument of the device
					// call.
					int id=0;
					IscsiIQN iqn=null;
					if(editIQN!=null){
						iqn=editIQN;
						id=editIQN.getId();
					}
					String hostIQN="";
					String aliasIQN="";
					String userName="";
					String userPassword="";
					String targetName="";
					String targetPassword="";
					String ip="";
					String netmask="";
					String newGroupSet="";
					// Current initiator list from the device's data store, used for the alias and
					// host-IQN lookups below.
					ArrayList iqns=(ArrayList)device.dataManager.getEIObjects(30);
					if(mode==MODE_ADD_IQN){
						// The combo box is editable in add mode, so the editor's text is read
						// rather than the selection; this lets a name typed by hand be used.
						hostIQN=getJComboBoxHostIqn().getEditor().getItem().toString().trim();
						if(hostIQN ==null || hostIQN.equals("") || hostIQN.length()==0){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addHostIQNValue"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   							
							return;
						}
						// The host IQN is capped at 148 characters, so a 149-character name is
						// refused.
						if(hostIQN.length()>148){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addHostIQNValue2Long"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   							
							return;
						}
						aliasIQN=getJTextFieldAliasName().getText().trim();
						String groupName="";
						// The alias is required, may not contain a slash and is capped at 16
						// characters, so a 17-character alias is refused.
						if(aliasIQN.equals("") || aliasIQN.length()==0){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addAliasNameValue"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
							return ;
						}
						if (aliasIQN.indexOf("/") != -1) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addSlashInAName"), IFTParameter.getProperty("message_title_error"),  JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (aliasIQN.length() > 16) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addAliasNameValue2Long"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						// The alias must differ, ignoring case, from the alias of every stored
						// initiator; for example, adding Host1 when HOST1 exists is refused.
						for (Object obj : iqns) {
							IscsiIQN tmp = (IscsiIQN) obj;
							if (aliasIQN.equalsIgnoreCase(tmp.getAliasName())) {
								JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_AliasNameUsed"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
								return;
							}
						}

					}else if(mode==MODE_ASSIGN_GROUP){
						// In assign mode the combo box is not editable, so the selected item is
						// the host IQN.
						hostIQN=getJComboBoxHostIqn().getSelectedItem().toString().trim();
						if(editIQN==null){
							// Looks up the stored initiator by host IQN, ignoring case; the loop
							// does not stop at a match, so if several match, the last one is used.
							for (Object obj : iqns) {
								IscsiIQN tmp = (IscsiIQN) obj;
								if (tmp.getHostIQN().equalsIgnoreCase(hostIQN)) {
									iqn=tmp;
									id=iqn.getId();									
								}
							}
						}
						if(iqn==null && editIQN==null){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_EditFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Host IQN and alias come from the stored initiator rather than the form,
						// so only the group set changes in this mode.
						hostIQN= iqn.getHostIQN();
						aliasIQN= iqn.getAliasName();
						// The group combo is editable, so the user can type a new group as well as
						// pick an existing one.
						String groupName=((String)getJComboBoxGroup().getEditor().getItem()).trim();
						// The group name is required, is capped at 8 characters and may not
						// contain a slash, since a slash separates groups in the stored set built
						// below.
						if(groupName.equals("") || groupName.length()==0){
							JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("hostLunMapGroup_err_addGroupNameValue"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);							
							return ;
						}
						if(groupName.indexOf("/")!=-1){  
							JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("hostLunMapGroup_err_addSlashInGName"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE); 
							return ; 
						 }
						if(groupName.length()>8){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addGroupNameValue2Long"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   
							return;
						 }
						// Refuses a group the initiator already belongs to, comparing without
						// regard to case.
						for (int i=0;i<iqn.getGroups().length;i++) {
							if (groupName.equalsIgnoreCase(iqn.getGroups()[i])) {
								 JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_IntiatorNameDuplicated"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   
								return;
							 }
						 }
						// Appends to the slash-separated set: an existing A/B plus C gives A/B/C,
						// and an empty set plus C gives just C.
						String groups=iqn.getGroup();
						if(groups.length() !=0)groups=groups+"/"; 
						newGroupSet=groups+groupName;
					}else if(mode==MODE_EDIT_IQN){
						// Edit mode keeps the host IQN and name of the passed initiator; only the
						// credential and address fields come from the form.
						hostIQN=iqn.getHostIQN();
						aliasIQN=iqn.getName();
					}
					// Assign mode carries the stored credentials and address over unchanged; add
					// and edit read them from the form and check them.
					if(mode!=MODE_EDIT_IQN && mode!=MODE_ADD_IQN){
						userName=iqn.getUserName();
						userPassword=iqn.getUserPassword();
						targetName=iqn.getTargetName();
						targetPassword=iqn.getTargetPassword();
						ip=iqn.getIp();
						netmask=iqn.getNetMask();
					}else {
						// Passwords are read from the password fields' char arrays. Names are
						// trimmed, but passwords and addresses are not at this point.
						userName=getTxtUserName().getText().trim();
						userPassword=new String(getTxtUserPasswd().getPassword());
						targetName=getTxtTargetName().getText().trim();
						targetPassword=new String(getTxtTargetPasswd().getPassword());
						ip=getTxtIP().getText();
						netmask=getTxtNetmask().getText();
						// User and target names are optional and capped at 32 characters; the two
						// passwords are optional and capped at 16.
						if(!userName.equals("") && userName.length()!=0){
							if(userName.length()>32){
								JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("hostLunMapGroup_err_addUserNameValue2Long"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
								return ;
							}
						}else userName="";
						if(!userPassword.equals("") && userPassword.length()!=0){
							if (userPassword.length() > 16) {
								  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addUserPasswordValue2Long"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);   
								   return;
								}
						}else userPassword="";
												
						if(!targetName.equals("") && targetName.length()!=0){
							if(targetName.length()>32){
								  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addTargetNameValue2Long"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   
								   return;
							}
						}else targetName="";
						if(targetPassword.equals("") && targetPassword.length()==0){
							targetPassword="";
						}				
						else if (targetPassword.length() > 16) {
							  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addTargetPasswordValue2Long"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);   
							   return;
							}
						if(ip.trim().length()==0){	ip="0.0.0.0";}
						else if (!isValidIp(ip)) {
							  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addIPAddrInvalid"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   
							   return;
							}
						if(netmask.trim().length()==0){netmask="0.0.0.0";}
						else if (!isValidIp(netmask)) {
							  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_addNetMaskInvalid"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);   
							   return;
						}					
					}				
					// Add and edit send every value as a string keyed by a fixed integer in one
					// createOrEditISCSIHostAttribute call, then reload all host attributes so the
					// data store matches the device.
					if(mode ==MODE_EDIT_IQN || mode==MODE_ADD_IQN ){
						map.put(new Integer(1), new String(String.valueOf(id)));
						map.put(new Integer(2), new String(hostIQN));
						map.put(new Integer(5), new String(aliasIQN));
						map.put(new Integer(19), new String(userName));
						map.put(new Integer(20), new String(userPassword));
						map.put(new Integer(17), new String(targetName));
						map.put(new Integer(18), new String(targetPassword));
						map.put(new Integer(3), new String(ip));
						map.put(new Integer(4), new String(netmask));
						try {
							ToolLib.log.debug("JbuttonOk iqns "+device.dataManager.getEIObjects(30));	
							device.createOrEditISCSIHostAttribute(id, map);
							// success is set before the reload, so an exception thrown by the
							// reload still counts the save as done.
							success=true;
							device.getAllISCSIHostAttribute();
							ToolLib.log.debug("JbuttonOk iqns after refresh "+device.dataManager.getEIObjects(30));	
						} catch (EIException e1) {
							ToolLib.log.debug(e1);
							e1.printStackTrace();
							// Only status 65535 gets detailed handling, where each listed
							// addStatus shows its own message. Any other status, or an
							// AgentException, is only logged. In every failure case the generic
							// failure message below is shown afterwards as well.
							if(e1.status ==65535){
								switch(e1.addStatus){
									case 65534:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_TooManyEntryAdded"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
										break;
									case 65533:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_InvalidAttributeData"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
										break;
									case 65532:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_NotEnoughNVRAM"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
										break;
									case 65531:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_IlledalEIRequest"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
										break;
									case 65530:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_AliasNameDuplicated"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
										break;
									case 65529:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_IntiatorNameDuplicated"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
										break;
									case 65535:
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapGroup_err_EntryNotFound"), IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);							
										break;
								  }							
							}
						} catch (AgentException e1) {
							ToolLib.log.debug(e1);
							e1.printStackTrace();
						}
												
						// On success, the initiator-list dialog is reinitialized from the device
						// into the frame's IQN table model; on failure, the message depends on
						// whether an add or an edit failed.
						if(success){
							((EditIscsiInitiatorDialog)parent.getEditIqnDialog(null)).initialize(device,parent.getDefaultTableModelIqn());
						}else if(mode==MODE_ADD_IQN){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_addFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}else {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_EditFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}
					}else { //group		
						// Assign mode saves through setAndSaveGroupSet on a SwingWorker while a
						// progress message is shown; the values are copied into finals so the
						// anonymous class can use them.
						final IscsiIQN finIQN=iqn;
						final String finGrp=newGroupSet;
						parent.showProgressMessage(IFTParameter.getProperty("hostLunMapWWN_msg_SetIQNGroup"), 1);									
						new SwingWorker(){
							public Object construct() {
								boolean success=false;
								
								// Waits in 50 ms steps until the progress message is visible, so
								// hiding it below cannot happen before the event thread shows it
								// at the end of this action.
								while(!parent.getProgressMessage().isVisible()){
									try {
										Thread.sleep(50);
									}
									catch(Exception e){ }
								}							
									
									// setAndSaveGroupSet reports the outcome as a boolean, and the
									// initiator list is reloaded only when it returns true.
									if(finIQN.setAndSaveGroupSet(finGrp)){
										success = true;
									}
								
								if(success == true){
									((EditIscsiInitiatorDialog)parent.getEditIqnDialog(null)).initialize(device,parent.getDefaultTableModelIqn());
									
								}
								
								parent.getProgressMessage().setVisible(false);
								
								if(success == false){
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_EditFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
								}
								return this;
							}
						}.start();
						// Shown after the worker starts; the worker's wait loop relies on this
						// order.
						parent.getProgressMessage().setVisible(true);		
					}
					// Hides the dialog on every path that gets this far, including before a group
					// save finishes; only the early returns above keep it open.
					SetIqnValueDialog.this.setVisible(false);
				}
				
			});
			jButtonOK.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonOK.setPreferredSize(new Dimension(80,22));
		}
		
		return jButtonOK;
	}
	
	/**
	 * Cancel only hides the dialog: no data changes and isClosed stays false.
	 */
	protected IftButton getJButtonCancel() {
		if(jButtonCancel == null){
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					
					SetIqnValueDialog.this.setVisible(false);
				}				
			});
			jButtonCancel.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonCancel.setPreferredSize(new Dimension(80,22));
		}
		
		return jButtonCancel;
	}
	
	/**
	 * Fills the title and every label and button text from the property bundle; it runs when the
	 * form panel is first built and needs every label to exist already.
	 */
	public void setText(){
		this.setTitle(IFTParameter.getProperty("dialog_button_editIQN"));
		jLabelAliasName.setText(IFTParameter.getProperty("hostLunMapGroup_IqnAliasName")+" : ");
		jLabelGroup.setText(IFTParameter.getProperty("hostLunMapGroup_IqnGroup")+" : ");
		jLabelHostIqn.setText(IFTParameter.getProperty("hostLunMapGroup_IqnHostIQN")+" : ");
		labUserName.setText(IFTParameter.getProperty("hostLunMapGroup_IqnUserName")+" : ");
		labUserPasswd.setText(IFTParameter.getProperty("hostLunMapGroup_IqnUserPasswd")+" : ");
		labTargetName.setText(IFTParameter.getProperty("hostLunMapGroup_IqnTargetName")+" : ");
		labTargetPasswd.setText(IFTParameter.getProperty("hostLunMapGroup_IqnTargetPasswd")+" : ");
		labIP.setText(IFTParameter.getProperty("hostLunMapGroup_IqnIP")+" : ");
		labNetmask.setText(IFTParameter.getProperty("hostLunMapGroup_IqnNetmask")+" : ");
		// setVisible replaces this OK text again on each show, using the add text in add mode.
		getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
		getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));	
	}
	public void setDevice(Device device){
		this.device=device;
	}
	/**
	 * Keeps the current mode and passes null, which selects the IscsiIQN overload, so a show
	 * through this method clears the stored initiator.
	 */
	public void setVisible(boolean b) {
		this.setVisible(b, null);
	}
	
	/**
	 * Sets the mode, then shows with no initiator; used for adding, or for assigning a group with
	 * the host IQN picked by the user.
	 */
	public void setVisible(boolean b,int mode){
		this.mode=mode;
		setVisible(b,null);
	}
	
	/**
	 * Sets the mode and shows for the given initiator; edit mode needs a non-null initiator,
	 * because its refill reads from it.
	 */
	public void setVisible(boolean b,IscsiIQN iqn,int mode){
		this.mode=mode;
		setVisible(b,iqn);		
	}
	
	/**
	 * true shows only the group row; false shows the alias, credential and address rows instead.
	 * The host IQN row stays visible in both cases, and pack resizes the window to the rows now
	 * shown.
	 */
	public void setComponentVisible(boolean visible){
		jLabelGroup.setVisible(visible);
		getJComboBoxGroup().setVisible(visible);
		
		jLabelAliasName.setVisible(!visible);
		getJTextFieldAliasName().setVisible(!visible);
		labUserName.setVisible(!visible);
		getTxtUserName().setVisible(!visible);
		labUserPasswd.setVisible(!visible);
		getTxtUserPasswd().setVisible(!visible);
		labTargetName.setVisible(!visible);
		getTxtTargetName().setVisible(!visible);
		labTargetPasswd.setVisible(!visible);
		getTxtTargetPasswd().setVisible(!visible);
		labIP.setVisible(!visible);
		getTxtIP().setVisible(!visible);
		labNetmask.setVisible(!visible);
		getTxtNetmask().setVisible(!visible);
		pack();
	}
	
	
	public void setVisible(boolean b,IscsiIQN iqn) {		
		// The refill runs only when showing; hiding goes straight to the base class.
		if (b == true) {
			try {
				isClosed = false;
				isForward = true;				
				// Both combo boxes are emptied before each refill, so entries from an earlier show
				// do not pile up.
				getJComboBoxHostIqn().removeAllItems();
				getJComboBoxGroup().removeAllItems();
				editIQN=iqn;
				// Add mode makes the host IQN editable and enabled, clears every form field and
				// gives the OK button the add text.
				if(mode ==MODE_ADD_IQN){
					getJComboBoxHostIqn().setEditable(true);
					getJComboBoxHostIqn().setEnabled(true);
					getJTextFieldAliasName().setEnabled(true);
					setComponentVisible(false);	
					getJComboBoxHostIqn().setSelectedIndex(-1);
					getJTextFieldAliasName().setText("");
					getTxtUserName().setText("");
					getTxtUserPasswd().setText("");
					getTxtTargetName().setText("");
					getTxtTargetPasswd().setText("");
					getTxtIP().setText("");
					getTxtNetmask().setText("");
					getJButtonOK().setText(IFTParameter.getProperty("button_add"));
				}
				else if(mode ==MODE_ASSIGN_GROUP){
					getJComboBoxHostIqn().setEditable(false);
					getJComboBoxHostIqn().setEnabled(editIQN==null);//host IQN can only be chosen when no initiator was given
					setComponentVisible(true);		
					if(editIQN!=null){
						getJTextFieldAliasName().setText(iqn.getAliasName());																	
						getTxtUserName().setText(iqn.getUserName());
						getTxtUserPasswd().setText(iqn.getUserPassword());
						getTxtTargetName().setText(iqn.getTargetName());
						getTxtTargetPasswd().setText(iqn.getTargetPassword());
						getTxtIP().setText(iqn.getIp());
						getTxtNetmask().setText(iqn.getNetMask());
					}			
					getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
					
				}else { //mode=MODE_EDIT_IQN
					getJComboBoxHostIqn().setEditable(false);
					getJComboBoxHostIqn().setEnabled(false);
					getJTextFieldAliasName().setEnabled(false);
					setComponentVisible(false);
					
					getJTextFieldAliasName().setText(iqn.getAliasName());																	
					getTxtUserName().setText(iqn.getUserName());
					getTxtUserPasswd().setText(iqn.getUserPassword());
					getTxtTargetName().setText(iqn.getTargetName());
					getTxtTargetPasswd().setText(iqn.getTargetPassword());
					getTxtIP().setText(iqn.getIp());
					getTxtNetmask().setText(iqn.getNetMask());								
					getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
					
				}
				// Add and edit offer host IQNs from the device's current discovery list, skip
				// entries that contain the given substring, and select the one equal to the
				// initiator's host IQN.
				if(mode ==MODE_ADD_IQN||mode ==MODE_EDIT_IQN){
					Vector list=device.getCurrentDiscoveryList();
					boolean added=false;
					if(list!=null){
						for(int i=0;i<list.size();i++){
							String IQN=(String)list.get(i);
							if(IQN.indexOf("com.infortrend:raid")>=0) continue;
							getJComboBoxHostIqn().addItem(IQN);
							if(editIQN!=null && editIQN.getHostIQN().equals(IQN)){
								getJComboBoxHostIqn().setSelectedIndex(getJComboBoxHostIqn().getItemCount()-1);
								added=true;
							}
						}
					}
					// If the initiator's host IQN is not in the discovered list, it is appended
					// and selected, so an edit always shows its own name.
					if(!added){
						if(editIQN!=null){
							String hostIQN=editIQN.getHostIQN();
							getJComboBoxHostIqn().addItem(hostIQN);
							getJComboBoxHostIqn().setSelectedItem(hostIQN);
						}
					}
				}else {
					// Assign mode lists the host IQN of every stored initiator and collects the
					// distinct non-empty group names across all of them; for example, group sets
					// A/B and B/C give A, B and C.
					ArrayList iqns=(ArrayList)device.dataManager.getEIObjects(30);
					for (int i = 0; i < iqns.size(); i++) {
						IscsiIQN tmp = (IscsiIQN) iqns.get(i);		
						getJComboBoxHostIqn().addItem(tmp.getHostIQN());	
						for (int j = 0; j < tmp.getGroups().length; j++) {
							String groupName = tmp.getGroups()[j];
							boolean notAdded = true;
							// A linear scan of the combo for an exact match keeps each group name
							// only once.
							for (int k = 0; k < getJComboBoxGroup().getItemCount(); k++) {
								if (((String) getJComboBoxGroup().getItemAt(k)).equals(groupName)) {
									notAdded = false;
									break;
								}
							}
							if (notAdded && groupName.length() > 0) {
								getJComboBoxGroup().addItem(groupName);
							}
						}
					}
					// Preselects the given initiator; since the box is then disabled, this is the
					// initiator the OK action uses.
					if(editIQN!=null){
						getJComboBoxHostIqn().setSelectedItem(editIQN.getHostIQN());
					}			
				}
			} catch (Exception e) {	}
			// Resizes the window to the refilled contents before the base class shows it.
			this.pack();
		}

		super.setVisible(b);
	}
	
	/**
	 * Builds the form once, with labels in a left column and the matching inputs in a right column
	 * in the same order, so each label lines up with its field; the group row is third, between
	 * alias and user name.
	 */
	private IftHorizontalPanel getJPanel1() {
		if(jPanel1 == null){
			labUserName = new JLabel();
			labUserName.setText("User Name :");
			jLabelAliasName = new JLabel();
			jLabelAliasName.setText("JLabel");
			jLabelGroup = new JLabel();			
			jLabelHostIqn = new JLabel();
			jLabelHostIqn.setText("JLabel");
			// Both combo boxes start editable; setVisible then sets the host IQN combo for each
			// mode, while the group combo stays editable.
			getJComboBoxGroup().setEditable(true);
			getJComboBoxHostIqn().setEditable(true);
			
			labUserPasswd=new JLabel("User Password :");
			labTargetName=new JLabel("Target Name :");
			labTargetPasswd=new JLabel("Target Password :");
			labIP=new JLabel("IP :");
			labNetmask=new JLabel("NetMask :");
			JComponent[] comp1 = {jLabelHostIqn,jLabelAliasName,jLabelGroup,labUserName,labUserPasswd,labTargetName,labTargetPasswd,labIP,labNetmask};			    
			JComponent[] comp2 = {getJComboBoxHostIqn(),getJTextFieldAliasName(),getJComboBoxGroup(),getTxtUserName(),getTxtUserPasswd(),getTxtTargetName(),getTxtTargetPasswd(),getTxtIP(),getTxtNetmask()};			    
				    					   
			IftVerticalPanel leftPanel = new IftVerticalPanel(comp1,true, IftHorizontalPanel.LayoutMode.InterComponent);			
			IftVerticalPanel rightPanel = new IftVerticalPanel(comp2,true, IftHorizontalPanel.LayoutMode.InterComponent);							
			jPanel1 = new IftHorizontalPanel(new JComponent[] {leftPanel, rightPanel},true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);			
					
			jPanel1.setBackground(GalveFenInit.contentBackgroundColor);
			// setText runs here because it needs every label created above.
			this.setText();
		}
		
		return jPanel1;
	}
	/**
	 * This and the getters below each create their widget on first request with a 240 by 22
	 * preferred size, so each getter always returns the same widget.
	 */
	private JComboBox getJComboBoxGroup() {
		if(jComboBoxGroup == null){
			jComboBoxGroup = new  JComboBox();
			jComboBoxGroup.setPreferredSize(new Dimension(240,22));
		}
		
		return jComboBoxGroup;
	}

	private JComboBox getJComboBoxHostIqn(){
		if(jComboBoxHostIqn == null){
			jComboBoxHostIqn = new JComboBox();
			jComboBoxHostIqn.setPreferredSize(new Dimension(240,22));
		}
		
		return jComboBoxHostIqn;
	}

	private JTextField getJTextFieldAliasName(){
		if(jTextFieldAliasName == null){
			jTextFieldAliasName = new JTextField();
			jTextFieldAliasName.setPreferredSize(new Dimension(240,22));
		}
		
		return jTextFieldAliasName;
	}
	
	private JTextField getTxtUserName() {
		if (txtUserName == null) {
			txtUserName =  new JTextField();
			txtUserName.setPreferredSize(new Dimension(240,22));		
		}
		return txtUserName;
	}
	private JPasswordField getTxtUserPasswd() {
		if (txtUserPasswd == null) {
			txtUserPasswd = new JPasswordField();
			txtUserPasswd.setPreferredSize(new Dimension(240,22));
		}
		return txtUserPasswd;
	}
	private JTextField getTxtTargetName() {
		if (txtTargetName == null) {
			txtTargetName = new JTextField();
			txtTargetName.setPreferredSize(new Dimension(240,22));
		}
		return txtTargetName;
	}
	private JPasswordField getTxtTargetPasswd() {
		if (txtTargetPasswd == null) {
			txtTargetPasswd = new JPasswordField();
			txtTargetPasswd.setPreferredSize(new Dimension(240,22));
		}
		return txtTargetPasswd;
	}
	private JTextField getTxtIP() {
		if (txtIP == null) {
			txtIP = new JTextField();
			txtIP.setPreferredSize(new Dimension(240,22));
		}
		return txtIP;
	}
	private JTextField getTxtNetmask() {
		if (txtNetmask ==null) {
			txtNetmask =new JTextField();
			txtNetmask.setPreferredSize(new Dimension(240,22));
		}
		return txtNetmask;
	}
}
