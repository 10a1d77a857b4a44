/*
 * Modal dialog that lets the user choose how a volume's LUN is mapped to a Device's host channels:
 * automatically by channel type, or on custom channels picked in one panel for fibre/SCSI/SAS and
 * one for iSCSI, with optional extended host ID filtering. A caller sets the mode and device with
 * setParam, opens the dialog with showIt, and then reads isClosed and isForward to learn how it
 * ended. showIt fills the panels on a background worker behind a progress message. The Next button
 * validates the choices before hiding the dialog. getMapSet turns the current selections into
 * MapEntry lists through ToolLib, using call counters that persist between calls so that repeated
 * calls step through host IDs.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTabbedPanel;
import GalveFen.GalveFenInit;

import autoraidclass.Device;
import autoraidclass.data.Channel;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.wwnObject;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class HybridMapSetting extends IftPopUpWindow implements SetTextCall {

	MainFrame parent = null;
	JDialog panelOwner = null;
	protected Device device = null;
	/**
	 * Dialog mode, one of the TYPE_ constants; it sets the Next button text, whether Back is
	 * shown, and whether Back also marks the dialog closed.
	 */
	private int type = 0;
	public static final int TYPE_CREATE_VV = 1;
	public static final int TYPE_LUN_MAP = 2;
	public static final int TYPE_LUN_MAP_Snapshot = 3;
	
	protected JPanel jPanelFilterSetting = null;
	private ArrayList<JButton> buttonList = null;
	private IftTabbedPanel jPanelFilter = null;
	protected JPanel filterPanel = null;
	private IftButton jButtonPre = null;
	private IftButton jButtonNext = null;
	private IftButton jButtonCancel = null;
	
	CustomMapSetting fibrePanel = null;
	CustomMapSetting iscsiPanel = null;
	/**
	 * Counters kept across getMapSet calls: beCalledCount for automatic mapping, while the other
	 * two index the next host ID for the fibre and iSCSI passes; showIt resets all three to zero.
	 */
	private int beCalledCount = 0;
	private int fibreBeCalledCount = 0; 
	private int iscsiBeCalledCount = 0;
		
	/**
	 * isClosed is set by Cancel, by the window close box and, in the LUN map modes, by Back;
	 * isForward is set true when the dialog opens, false by Back, and true again when Next passes
	 * validation.
	 */
	protected boolean isClosed = false;
	protected boolean isForward = false;

	protected JCheckBox jRadioButtonDefaultChannel = null;
	protected JCheckBox jRadioButtonCustomChannel = null;
	
	/**
	 * Created lazily by getExistID; checkIDExist compares against it without regard to case.
	 */
	ArrayList<String> existID = null;
	
	/**
	 * Constraints shared by getJPanelFilterSetting, which fills them once, and initValue, which
	 * reuses them to place the auto/manual panel in row 0 and the filter panel in row 1.
	 */
	GridBagConstraints gridBagConstraintsFilter = new GridBagConstraints();

	GridBagConstraints gridBagConstraintsDefaultOrExtended = new GridBagConstraints();
	
	private JPanel autoOrManualPanel = null;
	private JRadioButton autoMap=null;
	private JPanel chlType=null;
	private JRadioButton radioButtonFibre=null;
	private JRadioButton radioButtonSAS=null;
	private JRadioButton radioButtonIScsi=null;
	private JRadioButton radioButtonScsi=null;
	private JRadioButton customChannel=null;
	private ButtonGroup mapChoice=null;
	private ButtonGroup channelTypeChoice=null;
	MapChangeListener myListener = null;
	
	/**
	 * Percentage passed to the progress message; initValue raises it in fixed steps from 10 to 85.
	 */
	int initProgress = 1;
	
	public HybridMapSetting(MainFrame parent){
		this(parent, "");
	}
	
	
	/**
	 * initialize runs before setParam can have been called, so device is still null here and
	 * getJPanelFilterSetting adds only the auto/manual panel; the channel panels are added later
	 * by initValue.
	 */
	public HybridMapSetting(MainFrame parent, String title){
		super(parent.getJFrame1(), title, true);
		this.parent = parent;
		initialize();
		setText();
		repaint();

	}
	
	private void initialize() {
		// Closing from the title bar counts as a cancel and drops the device reference, the same
		// as showIt(false).
		addWindowListener(new WindowAdapter(){

			@Override
			public void windowClosing(WindowEvent e) {
				isClosed = true;
				device = null;
			}	
		});
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonPre());
		buttonList.add(getJButtonNext());		
		buttonList.add(getJButtonCancel());
		initIftPopWindow(getJPanelFilterSetting(), buttonList);

	}
	
	protected IftButton getJButtonPre(){
		if(jButtonPre == null){
			jButtonPre = new IftButton();
			jButtonPre.setAction(new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					// Back clears isForward; showIt shows this button only in TYPE_CREATE_VV mode,
					// and in the LUN map modes a Back press is also reported as closed.
					isForward = false;
					if (type == TYPE_LUN_MAP || type == TYPE_LUN_MAP_Snapshot){
						isClosed = true;
					}
					setVisible(false);
				}

			});
			jButtonPre.setPreferredSize(new Dimension(80, 22));
		}
		jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		return jButtonPre;
	}

	protected IftButton getJButtonNext(){
		if(jButtonNext == null){
			jButtonNext = new IftButton();
			jButtonNext.setAction(new AbstractAction() {
	
				public void actionPerformed(ActionEvent e) {
					
					// In custom mode at least one primary or redundant channel checkbox must be
					// checked in either panel; all four checkbox lists are scanned before
					// deciding.
					if (getCustomChannelRadioButton().isSelected() == true){
						Boolean bChlSelect = false;
						for (JCheckBox jCheckBox : getFibrePanel().getJCheckBoxChannel()){
							if (jCheckBox.isSelected() == true){
								bChlSelect = true;
							}
						}
						for (JCheckBox jCheckBox : getFibrePanel().getJCheckBoxChannelRed()){
							if (jCheckBox.isSelected() == true){
								bChlSelect = true;
							}
						}
						for (JCheckBox jCheckBox : getISCSIPanel().getJCheckBoxChannel()){
							if (jCheckBox.isSelected() == true){
								bChlSelect = true;
							}
						}
						for (JCheckBox jCheckBox : getISCSIPanel().getJCheckBoxChannelRed()){
							if (jCheckBox.isSelected() == true){
								bChlSelect = true;
							}
						}
						if (bChlSelect == false){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_NoChannelSelected"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}else{
						// In automatic mode a channel type must be both visible and selected; on a
						// hybrid device initValue hides the buttons for types it found no channel
						// for, so a selection left on a hidden button does not count.
						if ( ((getRadioButtonFibre().isVisible() == true) && (getRadioButtonFibre().isSelected() == true)) ||
								 ((getRadioButtonSAS().isVisible() == true) && (getRadioButtonSAS().isSelected() == true)) ||
								 ((getRadioButtonIScsi().isVisible() == true) && (getRadioButtonIScsi().isSelected() == true)) ||
								 ((getRadioButtonScsi().isVisible() == true) && (getRadioButtonScsi().isSelected() == true))
								 ){	
						}else{
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_atLeastOneTypeofChannel"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
						
					}
					
					// Extended LUN checks for the fibre panel run only when the device has
					// fibre/SCSI/SAS channels and the panel has channels to map. A host ID must be
					// chosen; group entries, whose text starts with "Group", skip the single-ID
					// checks and go straight to the mask check.
					if (device.isFibreSCSISAS() && getFibrePanel().getToMapChannels().length > 0 && getFibrePanel().isExtendedLunEnable()){
						if (getFibrePanel().getJComboBoxHostId().getSelectedItem() == null){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addHostIdFirst"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);	
							return;
						}
						if (!getFibrePanel().getJComboBoxHostId().getSelectedItem().toString().startsWith("Group")){
							String strHostID = "";
							try {
								strHostID = getFibrePanel().getJComboBoxHostId().getSelectedItem().toString().toUpperCase();
							} catch (Exception ex) {
							}
							// Everything from the character just before '(' onward is dropped, so
							// "ABC (x)" becomes "ABC".
							int index = strHostID.indexOf('(');
							if (index >= 0){
								strHostID = strHostID.substring(0, index - 1);
							}
							// Left-pads to 16 hex digits: for "ABC", the string
							// "0000000000000000ABC" is cut from index 3 to 19, which gives
							// thirteen zeros followed by ABC. Longer strings are left as they are.
							if (strHostID.length() < 16){
								strHostID = ("0000000000000000" + strHostID).substring(
										strHostID.length(), 16 + strHostID.length());
							}
							
							strHostID = strHostID.toUpperCase();
							// Only 0-9 (codes 48-57) and A-F (65-70) pass; the ID was uppercased
							// first, so lowercase hex input is accepted.
							for (int i = 0; i < strHostID.length(); i++) {
								if (!(((strHostID.charAt(i) >= 48) && (strHostID
										.charAt(i) <= 57)) || ((strHostID.charAt(i) >= 65) && (strHostID
										.charAt(i) <= 70)))){
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);	
									return;
								}
							}
							// Zero and negative values are rejected, and so is anything
							// Long.parseLong cannot read in base 16, such as a value longer than
							// 16 digits or above Long.MAX_VALUE.
							try {
								long num = Long.parseLong(strHostID, 16);
								if (num <= 0){
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
									return;
								}
							} catch (Exception ex) {
								JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
								return;
							}
							//check whether the wwn is mapped to the same channel, if not, ask the user whether continue.
							boolean wwnIsMapped = false;
							// wwnIsMapped records whether the ID appears on any host channel at
							// all; isMapped is recomputed for each selected channel, and the
							// selected channels where the ID is not found are collected.
							boolean isMapped = false;
							ArrayList<Channel> tmpChannels = new ArrayList<Channel>();
							ArrayList<Channel> tmpChannelsRed = new ArrayList<Channel>();
							if (getFibrePanel().isExtendedLunEnable()){
								Channel[] channels = device.getHostChannel();
								for (JCheckBox jCheckBox : getFibrePanel().getJCheckBoxChannel()) {
									if (jCheckBox.isSelected() == true){
										Channel toMappingChannel = getFibrePanel().getHashCheckBoxToChannel().get(jCheckBox);
										isMapped = false;
										for (int i = 0; i < channels.length; i++) {
											for (int j = 0; j < channels[i].getHostWwpnCount(); j++) {
												// compareTo returning 0 means an exact,
												// case-sensitive match against the padded uppercase
												// ID.
												if (channels[i].getHostWwpn(j).compareTo(strHostID) == 0){
													wwnIsMapped = true;
													// On a primary channel an entry counts only when its
													// slot-A flag agrees with the device's controller
													// slot: slot A with slot 0, otherwise slot 1.
													if (channels[i].getPhysicalChannelNumber() == toMappingChannel.getPhysicalChannelNumber()){
														if ((channels[i].isHostIdentifierSlotA(j) && device.getControllerSlot() == 0) ||
																(!channels[i].isHostIdentifierSlotA(j) && device.getControllerSlot() == 1)){
															isMapped = true;
														}	
													}													
												}
											}											
										}
										if (isMapped == false){
											tmpChannels.add(toMappingChannel);
										}
									}	
								}
								for (JCheckBox jCheckBox : getFibrePanel().getJCheckBoxChannelRed()) {
									if (jCheckBox.isSelected() == true){
										Channel toMappingChannel = getFibrePanel().getHashCheckBoxToChannelRed().get(jCheckBox);
										isMapped = false;
										for (int i = 0; i < channels.length; i++) {
											for (int j = 0; j < channels[i].getHostWwpnCount(); j++) {
												if (channels[i].getHostWwpn(j).compareTo(strHostID) == 0){
													wwnIsMapped = true;
													// For redundant channels the pairing is reversed:
													// slot A entries count when the controller slot is
													// 1, and the others count when it is 0.
													if (channels[i].getPhysicalChannelNumber() == toMappingChannel.getPhysicalChannelNumber()){
														if ((channels[i].isHostIdentifierSlotA(j) && device.getControllerSlot() == 1) ||
																(!channels[i].isHostIdentifierSlotA(j) && device.getControllerSlot() == 0)){
															isMapped = true;
														}	
													}													
												}
											}											
										}
										if (isMapped == false){
											tmpChannelsRed.add(toMappingChannel);
										}
									}
								}
								// The user must confirm when the ID is unknown on every channel or
								// when any selected channel lacks it; any answer other than OK
								// keeps the dialog open.
								if ((wwnIsMapped == false) || (tmpChannels.isEmpty() == false) || (tmpChannelsRed.isEmpty() == false)){
									int result = JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_WWNMapToDifferentChannel"), IFTParameter.getProperty("message_title_question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
									if (result != JOptionPane.OK_OPTION){
										return;
									}
								}
							}
						}
						
						
						// The mask must have 1 to 16 characters; this check applies to group
						// entries and single IDs alike.
						String strMaskID = "";
						strMaskID = getFibrePanel().getJTextFieldHostIdMask().getText().toUpperCase();
						if (strMaskID.length() > 16 || strMaskID.length() < 1){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.ERROR_MESSAGE);	
							return ;
						}
						try {
							// Only on devices with supportSnapshot is an all-zero mask refused; a
							// parse error here is only printed, and the byte parse below reports
							// it.
							if(device.supportSnapshot){
								long num = Long.parseUnsignedLong(strMaskID, 16);
								if(num == 0) {
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidMaskZero"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
									return;
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						// The mask is padded like the host ID and then read as eight two-digit hex
						// bytes, so any non-hex character raises NumberFormatException and shows
						// the invalid-filter warning. For example, "FF00" becomes twelve zeros and
						// then FF00, which gives six 00 bytes, then FF, then 00.
						if (strMaskID.length() < 16){
							strMaskID = ("0000000000000000" + strMaskID).substring(
									strMaskID.length(), 16 + strMaskID.length());
						}
						byte[] intMask = new byte[8]; 
						try{
							for (int i = 0; i < 8; i++) {
								intMask[i] = (byte) Integer
										.parseInt(strMaskID.substring(2 * i, 2 * (i + 1)),
												16);
							}
						}catch (NumberFormatException ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);	
							return;
						}

					}
					
					// For iSCSI extended LUN an alias must be selected; a selected index of -1
					// means nothing is chosen.
					if (device.isISCSI() && getISCSIPanel().getToMapChannels().length > 0 && getISCSIPanel().isExtendedLunEnable()){
						if (getISCSIPanel().getCboxIscsiAliasName().getSelectedIndex() == -1){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_aliasNameInvalid"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);	
							return;
						}
					}
					
					// A maximum of 0 turns the limit off; otherwise mapping is refused once
					// ToolLib's snapshot filter count has reached the maximum.
					if(device.getMaxBATcanMap() != 0){
						if (ToolLib.getSnapshotFilterCount(device) >= device.getMaxBATcanMap()) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_reachMaxBATperSystem"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
					
					// Reached only when every check above has passed.
					setVisible(false);
					isForward = true;
				}
			});
			jButtonNext.setPreferredSize(new Dimension(80, 22));
		}
		
		// The label follows type and is refreshed on each call, so a later setParam change is
		// shown.
		if(type == TYPE_CREATE_VV){
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		}else{
			jButtonNext.setText(IFTParameter.getProperty("button_OK"));
		}
		
		return jButtonNext;
	}

	protected IftButton getJButtonCancel(){
		if(jButtonCancel == null){
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					
					// Cancel leaves isForward untouched; callers tell it apart from Next by
					// isClosed.
					isClosed = true;
					setVisible(false);
				}
			});
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}

	/**
	 * Must be called before showIt, because initValue and getMapSet read device; it also relabels
	 * Next as "forward" for TYPE_CREATE_VV and as OK for the other modes.
	 */
	public void setParam(int type, Device device) {
		this.type = type;
		if (type == TYPE_CREATE_VV){
			getJButtonNext().setText(IFTParameter.getProperty("dialog_button_forward"));
		}else{
			 getJButtonNext().setText(IFTParameter.getProperty("button_OK"));
		}
		
		this.device = device;
	}
	
	public boolean isClosed() {
		return isClosed;
	}
	

	public boolean isForward() {
		return isForward;
	}

	public void setText() {
		
	}
	
	/**
	 * Rebuilds the dialog contents for the current device on the SwingWorker thread started by
	 * showIt, and reports progress at 10, 25, 45, 70 and 85 percent. Hybrid devices, which have
	 * both fibre/SCSI/SAS and iSCSI, get both panels as tabs plus the channel-type buttons;
	 * single-type devices get only their own panel and no type buttons.
	 */
	private void initValue(){
		getJPanelFilter().tabbedPane.removeAll();	
		if (device.isFibreSCSISAS() && device.isISCSI()){
			int tabIndex = 0;
			initProgress = 10;
			parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),initProgress);
			// 1: fibre/SCSI/SAS panel, 2: iSCSI panel
			if (device.isFibreSCSISAS()){
				// The second argument tells the shared CustomMapSetting class which side it
				// serves: 1 for fibre/SCSI/SAS, 2 for iSCSI; the custom-channel state and the
				// dialog type are passed along with it.
				getFibrePanel().initValue(device,1,getCustomChannelRadioButton().isSelected(), type);
				getJPanelFilter().tabbedPane.add(getFibrePanel(),tabIndex);
				getJPanelFilter().tabbedPane.setTitleAt(tabIndex, "FC-Host");
				tabIndex += 1;
				getFibrePanel().setVisible(true);					
			}else{
				getFibrePanel().setVisible(false);
			}
			
			initProgress = 25;
			parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),initProgress);

			if (device.isISCSI()){
				getISCSIPanel().initValue(device,2,getCustomChannelRadioButton().isSelected(),type);
				getJPanelFilter().tabbedPane.add(getISCSIPanel(),tabIndex);
				getJPanelFilter().tabbedPane.setTitleAt(tabIndex, "ISCSI-Host");				
			}else{
				getISCSIPanel().setVisible(false);
			}
			initProgress = 45;
			parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),initProgress);
			//initial channel type choice
			ArrayList chlList=device.dataManager.getEIObjects(10);					
			if(chlList!=null&&chlList.size()>0)
			{
				getChlTypePanel().removeAll();
				getRadioButtonFibre().setVisible(false);
				getRadioButtonSAS().setVisible(false);
				getRadioButtonIScsi().setVisible(false);
				getRadioButtonScsi().setVisible(false);
				
				ArrayList<Boolean> chlTypes=device.getChlPrority(chlList);
				boolean alreadySelect=false;

				if(chlTypes.get(0)!=null&&chlTypes.get(0))		//FC Channel Exist
				{

					getChlTypePanel().add(getRadioButtonFibre());
					getRadioButtonFibre().setSelected(true);
					getRadioButtonFibre().setVisible(true);
					alreadySelect=true;
				}
				else
				{
					getRadioButtonFibre().setSelected(false);
				}
				if(chlTypes.get(1)!=null&&chlTypes.get(1))		//SAS Channel Exist
				{
					getChlTypePanel().add(getRadioButtonSAS());
					getRadioButtonSAS().setVisible(true);
					
					if(alreadySelect==false)
					{
						getRadioButtonSAS().setSelected(true);
						alreadySelect=true;
					}
					else
					{
						getRadioButtonSAS().setSelected(false);
					}
				}
				else
				{
					getRadioButtonSAS().setSelected(false);
				}
				if(chlTypes.get(2)!=null&&chlTypes.get(2))		//iSCSI Channel Exist
				{
					getChlTypePanel().add(getRadioButtonIScsi());
					getRadioButtonIScsi().setVisible(true);
					if(alreadySelect==false)
					{
						getRadioButtonIScsi().setSelected(true);
						alreadySelect=true;
					}
					else{
						getRadioButtonIScsi().setSelected(false);
					}
				}
				else
				{
					getRadioButtonIScsi().setSelected(false);
				}
				if(chlTypes.get(3)!=null&&chlTypes.get(3))		//SCSI Channel Exist
				{
					getChlTypePanel().add(getRadioButtonScsi());
					getRadioButtonScsi().setVisible(true);
					if(alreadySelect==false)
					{
						getRadioButtonScsi().setSelected(true);
						alreadySelect=true;
					}
					else{
						getRadioButtonScsi().setSelected(false);
					}
				}
				else
				{
					getRadioButtonScsi().setSelected(false);
				}

			}
			
			// A fresh ButtonGroup is built on each call to keep the four type buttons mutually
			// exclusive.
			channelTypeChoice=new ButtonGroup();
			channelTypeChoice.add(getRadioButtonFibre());
			channelTypeChoice.add(getRadioButtonSAS());
			channelTypeChoice.add(getRadioButtonIScsi());
			channelTypeChoice.add(getRadioButtonScsi());
			
			getChlTypePanel().setVisible(true);
		}else
		{
			getChlTypePanel().setVisible(false);
		}
		
		initProgress = 70;
		parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),initProgress);
		// The settings panel is cleared and refilled so that a reopened dialog reflects the
		// current device: the auto/manual panel goes in row 0, then the tabbed panel, the fibre
		// panel or the iSCSI panel goes in row 1.
		jPanelFilterSetting.removeAll();
		jPanelFilterSetting.add(getJPanelAutoOrManual(), gridBagConstraintsDefaultOrExtended);
		if (device != null){
			if (device.isFibreSCSISAS()){
				if (device.isISCSI()){
					jPanelFilterSetting.add(getJPanelFilter(), gridBagConstraintsFilter);
				}else{
					getFibrePanel().initValue(device,1,getCustomChannelRadioButton().isSelected(), type);
					jPanelFilterSetting.add(getFibrePanel(), gridBagConstraintsFilter);
					getFibrePanel().setVisible(true);
					getISCSIPanel().setVisible(false);
				}
			}else{
				if (device.isISCSI()){
					getISCSIPanel().initValue(device,2,getCustomChannelRadioButton().isSelected(), type);
					jPanelFilterSetting.add(getISCSIPanel(), gridBagConstraintsFilter);
					getFibrePanel().setVisible(false);
					getISCSIPanel().setVisible(true);
				}
			}
		}	
		initProgress = 85;
		parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),initProgress);
		// doClick fires MapChangeListener, which applies automatic mode to both panels and to the
		// channel-type buttons; setSelected afterwards keeps the automatic button on.
		getAutoMapRadioButton().doClick();
		getAutoMapRadioButton().setSelected(true);
	}
	
	public ArrayList<String> getExistID(){
		if(existID == null){
			existID = new ArrayList<String>();
		}
		return existID;
	}
	
	/**
	 * Case-insensitive membership test against the list from getExistID.
	 */
	public boolean checkIDExist(String strID){
		for(String existStrID : existID){
			if(strID.equalsIgnoreCase(existStrID)){
				return true;
			}
		}
		return false;
	}

	
	
	/**
	 * The first call also fills the two shared constraint objects that initValue later reuses.
	 */
	public JPanel getJPanelFilterSetting(){
		if(jPanelFilterSetting == null){
			gridBagConstraintsFilter.insets = new Insets(0, 20, 5, 15);
			gridBagConstraintsFilter.gridx = 0;
			gridBagConstraintsFilter.gridy = 1;
			gridBagConstraintsFilter.anchor = GridBagConstraints.WEST;
			gridBagConstraintsFilter.weightx = 0.35;
			
			gridBagConstraintsDefaultOrExtended.insets = new Insets(5, 5, 5, 15);
			gridBagConstraintsDefaultOrExtended.gridx = 0;
			gridBagConstraintsDefaultOrExtended.gridy = 0;
			gridBagConstraintsDefaultOrExtended.anchor = GridBagConstraints.WEST;
			gridBagConstraintsDefaultOrExtended.weightx = 0.35;
		
			jPanelFilterSetting = new JPanel(new GridBagLayout());
			jPanelFilterSetting.setBackground(GalveFenInit.contentBackgroundColor);
			jPanelFilterSetting.add(getJPanelAutoOrManual(), gridBagConstraintsDefaultOrExtended);
			if (device != null){
				if (device.isFibreSCSISAS()){
					if (device.isISCSI()){
						jPanelFilterSetting.add(getJPanelFilter(), gridBagConstraintsFilter);
					}else{
						jPanelFilterSetting.add(getFibrePanel(), gridBagConstraintsFilter);
					}
				}else{
					if (device.isISCSI()){
						jPanelFilterSetting.add(getISCSIPanel(), gridBagConstraintsFilter);
					}
				}
			}	

		}
		
		return jPanelFilterSetting;
	}
	
	public IftTabbedPanel getJPanelFilter(){
		if(jPanelFilter == null){
			jPanelFilter = new IftTabbedPanel(IftTabbedPanel.TOP_PANE, IftTabbedPanel.NOT_IN_CATEGORY);
			jPanelFilter.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jPanelFilter;
	}

	
	/**
	 * Both panels are instances of the same class, created lazily with this dialog as owner; they
	 * differ only by the side argument that initValue passes.
	 */
	public CustomMapSetting getFibrePanel(){
		if(fibrePanel == null){
			fibrePanel = new CustomMapSetting(parent, this);
		}
		return fibrePanel;
	}
	
	public CustomMapSetting getISCSIPanel(){
		if(iscsiPanel == null){
			iscsiPanel = new CustomMapSetting(parent, this);
		}
		return iscsiPanel;
	}

	
	/**
	 * Lays out three rows: the automatic button, the channel-type panel (hidden until initValue
	 * shows it for a hybrid device), and the custom button. The automatic button must exist before
	 * the custom one, because getCustomChannelRadioButton puts the existing autoMap into their
	 * shared ButtonGroup.
	 */
	public JPanel getJPanelAutoOrManual(){
		if(autoOrManualPanel == null){
			autoOrManualPanel = new JPanel();
			autoOrManualPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraintsChannelAuto = new GridBagConstraints();
			gridBagConstraintsChannelAuto.gridx=0;
			gridBagConstraintsChannelAuto.gridy=0;
			gridBagConstraintsChannelAuto.fill=GridBagConstraints.HORIZONTAL;
			gridBagConstraintsChannelAuto.insets=new Insets(10,0,0,15);
			
			GridBagConstraints gridBagConstraintsChannelType = new GridBagConstraints();
			gridBagConstraintsChannelType.gridx=0;
			gridBagConstraintsChannelType.gridy=1;
			gridBagConstraintsChannelType.fill=GridBagConstraints.HORIZONTAL;
			gridBagConstraintsChannelType.insets=new Insets(10,0,0,15);
			
			GridBagConstraints gridBagConstraintsChannelCustom = new GridBagConstraints();
			gridBagConstraintsChannelCustom.gridx=0;
			gridBagConstraintsChannelCustom.gridy=2;
			gridBagConstraintsChannelCustom.fill=GridBagConstraints.HORIZONTAL;
			gridBagConstraintsChannelCustom.insets=new Insets(10,0,0,15);
			
			autoOrManualPanel.add(getAutoMapRadioButton(), gridBagConstraintsChannelAuto);	
			autoOrManualPanel.add(getChlTypePanel(), gridBagConstraintsChannelType);	
			getChlTypePanel().setVisible(false);
			autoOrManualPanel.add(getCustomChannelRadioButton(), gridBagConstraintsChannelCustom);
			autoOrManualPanel.setBackground(GalveFenInit.contentBackgroundColor);
		}
		
		return autoOrManualPanel;
	}
	
	
	public JRadioButton getAutoMapRadioButton(){
		if(autoMap == null){
			autoMap = new JRadioButton();
			autoMap.setText(IFTParameter.getProperty("LunMapSettingAuto"));
			autoMap.setBackground(GalveFenInit.contentBackgroundColor);
			autoMap.addActionListener(getMapActionListener());
		}
		return autoMap;
	}
	
	public JPanel getChlTypePanel(){
		if(chlType == null){
			chlType = new JPanel();
			chlType.setLayout(new FlowLayout());
			chlType.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return chlType;
	}
	
	public JRadioButton getRadioButtonFibre(){
		if(radioButtonFibre == null){
			radioButtonFibre = new JRadioButton();
			radioButtonFibre.setText(IFTParameter.getProperty("LunMapSettingFibre"));	
			radioButtonFibre.setBackground(GalveFenInit.contentBackgroundColor);
			radioButtonFibre.setSelected(false);
		}
		return radioButtonFibre;
	}
	
	public JRadioButton getRadioButtonSAS(){
		if(radioButtonSAS == null){
			radioButtonSAS = new JRadioButton();
			radioButtonSAS.setText(IFTParameter.getProperty("LunMapSettingSAS"));
			radioButtonSAS.setBackground(GalveFenInit.contentBackgroundColor);
			radioButtonSAS.setSelected(false);
		}
		return radioButtonSAS;
	}
	
	public JRadioButton getRadioButtonIScsi(){
		if(radioButtonIScsi == null){
			radioButtonIScsi = new JRadioButton();
			radioButtonIScsi.setText(IFTParameter.getProperty("LunMapSettingIScsi"));
			radioButtonIScsi.setBackground(GalveFenInit.contentBackgroundColor);
			radioButtonIScsi.setSelected(false);
		}
		return radioButtonIScsi;
	}
	
	public JRadioButton getRadioButtonScsi(){
		if(radioButtonScsi == null){
			radioButtonScsi = new JRadioButton();
			radioButtonScsi.setText(IFTParameter.getProperty("LunMapSettingScsi"));
			radioButtonScsi.setBackground(GalveFenInit.contentBackgroundColor);
			radioButtonScsi.setSelected(false);
		}
		return radioButtonScsi;
	}
	
	/**
	 * On first creation this builds the ButtonGroup with autoMap, so getAutoMapRadioButton has to
	 * have been called before it.
	 */
	public JRadioButton getCustomChannelRadioButton(){
		if(customChannel == null){
			customChannel = new JRadioButton();
			customChannel.setText(IFTParameter.getProperty("LunMapSettingCustom"));
			customChannel.setBackground(GalveFenInit.contentBackgroundColor);
			customChannel.addActionListener(getMapActionListener());
			mapChoice=new ButtonGroup();
			mapChoice.add(autoMap);
			mapChoice.add(customChannel);
		}
		return customChannel;
	}
	
	
	MapChangeListener getMapActionListener(){
		if(myListener==null){
			myListener=new MapChangeListener();
		}
		return myListener;
	}
	
	
	/**
	 * Shared by the automatic and custom buttons. It turns the per-panel manual settings on only
	 * in custom mode and skips panels whose device is still null. Automatic mode selects the first
	 * visible type in the order FC, SAS, iSCSI, SCSI and enables all four type buttons. Custom
	 * mode selects the fibre button and disables all four, so the type choice plays no part in the
	 * custom branches of Next and getMapSet.
	 */
	class MapChangeListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e) {
			if (getFibrePanel().device != null){
				getFibrePanel().setManualSettingEnable(getCustomChannelRadioButton().isSelected());
			}
			if (getISCSIPanel().device != null){
				getISCSIPanel().setManualSettingEnable(getCustomChannelRadioButton().isSelected());
			}
			
			if(getAutoMapRadioButton().isSelected()==true)
			{
				getRadioButtonFibre().setSelected(false);
				getRadioButtonSAS().setSelected(false);
				getRadioButtonIScsi().setSelected(false);
				getRadioButtonScsi().setSelected(false);
				
				if(getRadioButtonFibre().isVisible())
				{
					getRadioButtonFibre().setSelected(true);
				}
				else if(getRadioButtonSAS().isVisible())
				{
					getRadioButtonSAS().setSelected(true);
				}
				else if(getRadioButtonIScsi().isVisible())
				{
					getRadioButtonIScsi().setSelected(true);
				}
				else				
				{
					// SCSI is the fallback when none of the first three buttons is visible, even
					// if SCSI itself is hidden.
					getRadioButtonScsi().setSelected(true);
				}
				
				getRadioButtonFibre().setEnabled(true);
				getRadioButtonSAS().setEnabled(true);
				getRadioButtonIScsi().setEnabled(true);
				getRadioButtonScsi().setEnabled(true);
			}
			else
			{				
				getRadioButtonFibre().setSelected(true);
				getRadioButtonFibre().setEnabled(false);
				getRadioButtonSAS().setSelected(false);
				getRadioButtonSAS().setEnabled(false);
				getRadioButtonIScsi().setSelected(false);
				getRadioButtonIScsi().setEnabled(false);
				getRadioButtonScsi().setSelected(false);
				getRadioButtonScsi().setEnabled(false);
			}
		}
		
	}
	
	/**
	 * For a group entry such as "Group:name", the text between the first and second colon is
	 * returned; for any other entry the result is the empty string.
	 */
	public String getIscsiGroupName(){
		String strGroupName = "";
		if (getISCSIPanel().getCboxIscsiAliasName().getSelectedItem().toString().startsWith("Group")){
			String[] strSplits = new String[2];
			strSplits = getISCSIPanel().getCboxIscsiAliasName().getSelectedItem().toString().split(":");
			strGroupName = strSplits[1];	
		}

		return strGroupName;
	}
	
	
	/**
	 * Collects the hex ID strings of the iSCSI IQNs that match the alias combo. For a "Group"
	 * entry these are the members of the named group; otherwise they are the IQNs whose name
	 * equals the selected text or continues with "/" after it. The result is an empty list when
	 * nothing is selected or when the panel's iscsiHexIdString is null.
	 */
	public ArrayList<String> getIscsiHexIdString(){
		ArrayList<String> strIDs = new ArrayList<String>();
		ArrayList iscsiIQNList = this.device.dataManager.getEIObjects(30);
		
		IscsiIQN iscsiIQN = null;
		int selectedIndex = getISCSIPanel().getCboxIscsiAliasName().getSelectedIndex();
		
		if(getISCSIPanel().iscsiHexIdString == null || selectedIndex < 0){
			return strIDs;
		}

		if (getISCSIPanel().getCboxIscsiAliasName().getSelectedItem().toString().startsWith("Group")){
			String[] strSplits = new String[2];
			String strGroupNameForSearch = "";
			strSplits = getISCSIPanel().getCboxIscsiAliasName().getSelectedItem().toString().split(":");
			strGroupNameForSearch = strSplits[1];
			
			for (int i = 0; i < iscsiIQNList.size(); i++) {
				iscsiIQN = (IscsiIQN)iscsiIQNList.get(i);
				for (int j = 0; j < iscsiIQN.getGroups().length; j++) {
					if (iscsiIQN.getGroups()[j].equalsIgnoreCase(strGroupNameForSearch)){
						strIDs.add(iscsiIQN.getHexIdString());
					}
				}						
			}
				
		}else{
			for (int i = 0; i < iscsiIQNList.size(); i++) {
				iscsiIQN = (IscsiIQN)iscsiIQNList.get(i);
				// String.matches treats the selected text as a regular expression, so a character
				// such as '.' in it matches any character.
				if ((iscsiIQN.getName().matches(getISCSIPanel().getCboxIscsiAliasName().getSelectedItem().toString() + "/.*"))
						|| (iscsiIQN.getName().matches(getISCSIPanel().getCboxIscsiAliasName().getSelectedItem().toString()))){
					strIDs.add(iscsiIQN.getHexIdString());					
				}
			}				
		}
		return strIDs;
	}
	
	/**
	 * Builds map entries for the current selections in up to two passes: k = 1 for fibre/SCSI/SAS
	 * and k = 2 for iSCSI. Counters make repeated calls step through the work. In extended-LUN
	 * custom mode each call maps the host ID at the current index, and the pass made after the
	 * last ID adds nothing and resets its counter. Without extended LUN, the first call maps and
	 * the second adds nothing. Automatic mode alternates between a full result and an empty one.
	 */
	public ArrayList<MapEntry> getMapSet(MainFrame frame, Device device){
		ArrayList<MapEntry> tmpMaps = new ArrayList<MapEntry>();

		
		ArrayList<String> strIDs = new ArrayList<String>();
		String strMask = "FFFFFFFFFFFFFFFF";
		String strGroup = "";
		int priority = 0;
		int filter = 0;
		int lun = 0;
		int mode = 0;
		boolean isDefaultChannel = false;
		boolean isExtendLun = false;
		boolean isBoot = false;
		int mapTimes = 2;             //ISCSI & FC --CUSTOM CHANNELS--  mapset needs to be called twice, one for FC and other for ISCSI
		
		// k: 1 for fibre/SCSI/SAS, 2 for iSCSI
		for (int k = 1; k <= mapTimes; k++) {
			
			// isDefaultChannel holds whether the custom button is selected; when it is false on a
			// hybrid device the second pass is skipped, because the automatic branch maps once
			// through typeMask.
			isDefaultChannel = getCustomChannelRadioButton().isSelected();
			
			if (device.isISCSI() && device.isFibreSCSISAS() && k == 2 && isDefaultChannel == false){
				break;
			}
			
			if (!device.isISCSI() && (k == 2)) {
				continue;
			}
			
			if (!device.isFibreSCSISAS() && (k == 1)) {
				continue;
			}
			
			// In custom mode a side with no channels to map is skipped.
			if (k == 2 && getCustomChannelRadioButton().isSelected() == true && getISCSIPanel().getToMapChannels().length == 0){
				continue;
			}
			if (k == 1 && getCustomChannelRadioButton().isSelected() == true && getFibrePanel().getToMapChannels().length == 0){
				continue;
			}

			// Every pass starts from the non-extended defaults: an all-F mask, an empty group,
			// priority, filter and mode all 0, no boot, and no IDs.
			isExtendLun = false;
			lun = 0;
			strMask = "FFFFFFFFFFFFFFFF";
			strGroup = "";
			priority = 0;
			filter = 0;
			mode = 0;
			isBoot = false;
			strIDs = new ArrayList<String>();
			
			
			int typeMask=0;
			
			//get extend lun
			if (k == 2){
				isExtendLun = getISCSIPanel().isExtendedLunEnable();
			}else{
				isExtendLun = getFibrePanel().isExtendedLunEnable();
			}
			//end.
			
			if (k == 2){
				
				if (isExtendLun){
					//Get iscsi host id(s)
					strIDs = getIscsiHexIdString();				
					//end.
					
					//get iscsi group name
					strGroup = getIscsiGroupName();
					//end.
					
					priority = getISCSIPanel().getJComboBoxPriority().getSelectedIndex() + 1;
					// Priority is the combo index plus one, so the first entry gives 1; mode is 1
					// when the first access-mode entry is chosen and 0 otherwise.
					filter = getISCSIPanel().getJComboBoxFilterType().getSelectedIndex();
					mode = (getISCSIPanel().getJComboBoxAccessMode().getSelectedIndex() == 0 ? 1 : 0);
					
					//get boot from iSCSI panel
					isBoot = getISCSIPanel().isBootable();
					//end.
					
				}	
			}else {
				if (isExtendLun){
					//get host id
					if (getFibrePanel().getJComboBoxHostId().getSelectedItem().toString().startsWith("Group")){
						// A group entry maps every WWN object whose groups contain the name after
						// the colon, compared without regard to case, so one group can yield
						// several host IDs.
						ArrayList wwnList =device.dataManager.getEIObjects(DataManager.WWN);
						String[] strSplits = new String[2];
						strSplits = getFibrePanel().getJComboBoxHostId().getSelectedItem().toString().split(":");
						wwnObject wwn=null;
						strGroup = strSplits[1];
						for (int i = 0; i < wwnList.size(); i++) {
							wwn = (wwnObject)wwnList.get(i);
							for (int j = 0; j < wwn.getGroups().length; j++) {
								if (wwn.getGroups()[j].equalsIgnoreCase(strSplits[1])){
									strIDs.add(wwn.getHostId()) ;
								}
							}						
						}
						
					}				
					else{
						// A single host ID is trimmed before '(' and left-padded to 16 digits in
						// the same way as the Next check, so the value mapped is the one that was
						// validated.
						String strHostID = "";
						try {
							strHostID = getFibrePanel().getJComboBoxHostId().getSelectedItem().toString().toUpperCase();
						} catch (Exception ex) {
						}
						int index = strHostID.indexOf('(');
						if (index >= 0){
							strHostID = strHostID.substring(0, index - 1);
						}
						if (strHostID.length() < 16){
							strHostID = ("0000000000000000" + strHostID).substring(strHostID.length(), 16 + strHostID.length());
						}
						
						strIDs.add(strHostID.toUpperCase());
						
					}
					//end.
					
					//get mask
					
					strMask = getFibrePanel().getJTextFieldHostIdMask().getText().toUpperCase();
					// Padded in the same way as the host ID; for example, "FFFF" becomes twelve
					// zeros followed by FFFF.
					if (strMask.length() < 16){
						strMask = ("0000000000000000" + strMask).substring(strMask.length(), 16 + strMask.length());
					}
					
					//end.
					
					priority = getFibrePanel().getJComboBoxPriority().getSelectedIndex() + 1;
					filter = getFibrePanel().getJComboBoxFilterType().getSelectedIndex();
					mode = (getFibrePanel().getJComboBoxAccessMode().getSelectedIndex() == 0 ? 1 : 0);
					
				}
			}
			// tmParray collects entries for the primary channels and retmParray for the redundant
			// ones; a list stays empty when it has no checked channels.
			Vector<MapEntry> tmParray=new Vector<MapEntry>();
			Vector<MapEntry> retmParray=new Vector<MapEntry>();
			if (isDefaultChannel){
				if (k == 2){
					ArrayList<JCheckBox> JCheckBoxList = getISCSIPanel().getJCheckBoxChannel();
					ArrayList<JCheckBox> JCheckBoxListRed = getISCSIPanel().getJCheckBoxChannelRed();
					ArrayList<Channel> chlList = new ArrayList<Channel>();
					ArrayList<Channel> chlListRed = new ArrayList<Channel>();
					// Checked boxes are turned into Channel objects through the panel's
					// checkbox-to-channel maps.
					for (JCheckBox jCheckBox : JCheckBoxList) {
						if (jCheckBox.isSelected() == true){
							chlList.add(getISCSIPanel().getHashCheckBoxToChannel().get(jCheckBox));
						}
					}
					
					for (JCheckBox jCheckBox : JCheckBoxListRed) {
						if (jCheckBox.isSelected() == true){
							chlListRed.add(getISCSIPanel().getHashCheckBoxToChannelRed().get(jCheckBox));
						}
					}
					if (isExtendLun){
						// One host ID is handled per call: the counter picks strIDs[count], and
						// the same ID is sent with 0 for the primary list and 1 for the redundant
						// list. The first element of ToolLib.getMapSet's result is taken as the
						// entry Vector. With two IDs, calls 1 and 2 map IDs 0 and 1, and call 3
						// maps nothing and resets the count to 0.
						if (iscsiBeCalledCount < strIDs.size()){
							if (!chlList.isEmpty()){
								tmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, chlList, 0, isExtendLun, strIDs.get(iscsiBeCalledCount), strMask, strGroup, priority, isBoot, filter, mode).get(0);							
							}
							if (!chlListRed.isEmpty()){
								retmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, chlListRed, 1, isExtendLun, strIDs.get(iscsiBeCalledCount), strMask, strGroup, priority, isBoot, filter, mode).get(0);	
							}
							
							iscsiBeCalledCount++;
						}else{
							iscsiBeCalledCount = 0;
							System.out.println("return empty, strId "  + strIDs.size());
						}		
					}else{
						// Without extended LUN, fixed arguments are sent: a zero host ID and mask,
						// no group, priority 3, boot true and filter 0, with mode still 0 from the
						// reset above.
						if (iscsiBeCalledCount == 0){
							if (!chlList.isEmpty()){
								tmParray = (Vector<MapEntry>) ToolLib.getMapSet(frame, device, 1, chlList, 0, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);					
							}
							if (!chlListRed.isEmpty()){
								retmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, chlListRed, 1, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);
							}
							
							iscsiBeCalledCount++;
						}else{
							iscsiBeCalledCount = 0;
						}
					}
					
					
				}else{
					ArrayList<JCheckBox> JCheckBoxList = getFibrePanel().getJCheckBoxChannel();
					ArrayList<JCheckBox> JCheckBoxListRed = getFibrePanel().getJCheckBoxChannelRed();
					ArrayList<Channel> chlList = new ArrayList<Channel>();
					ArrayList<Channel> chlListRed = new ArrayList<Channel>();
					for (JCheckBox jCheckBox : JCheckBoxList) {
						if (jCheckBox.isSelected()){
							chlList.add(getFibrePanel().getHashCheckBoxToChannel().get(jCheckBox));
						}
					}
					
					for (JCheckBox jCheckBox : JCheckBoxListRed) {
						if (jCheckBox.isSelected()){
							chlListRed.add(getFibrePanel().getHashCheckBoxToChannelRed().get(jCheckBox));
						}
					}
					
					if (isExtendLun){
						// Same scheme as the iSCSI side, with the boot flag read from the fibre
						// panel.
						if (fibreBeCalledCount < strIDs.size()){
							if (!chlList.isEmpty()){
								tmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, chlList, 0, isExtendLun, strIDs.get(fibreBeCalledCount), strMask, strGroup, priority, getFibrePanel().isBootable(), filter, mode).get(0);							
							}
							if (!chlListRed.isEmpty()){
								retmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, chlListRed, 1, isExtendLun, strIDs.get(fibreBeCalledCount), strMask, strGroup, priority, getFibrePanel().isBootable(), filter, mode).get(0);	
							}
							
							fibreBeCalledCount++;
						}else{
							fibreBeCalledCount = 0;
							System.out.println("return empty, strId "  + strIDs.size());
						}		
						
					}else{
						if (fibreBeCalledCount == 0){
							if (!chlList.isEmpty()){
								tmParray = (Vector<MapEntry>) ToolLib.getMapSet(frame, device, 1, chlList, 0, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);					
							}
							if (!chlListRed.isEmpty()){
								retmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, chlListRed, 1, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);
							}

							fibreBeCalledCount++;
						}else{
							fibreBeCalledCount = 0;
						}
					}
				}
			}else{			
				// In automatic mode the call after a mapping returns the still-empty result at
				// once and resets the counter.
				if(beCalledCount > 0){			
					beCalledCount = 0;
					return tmpMaps;	
				}
				
				
				
				// typeMask sums one bit for each selected, visible type: FC 1, SAS 2, iSCSI 4,
				// SCSI 8; SAS alone gives 2. Single-type devices send 0.
				if(device.isISCSI()&&device.isFibreSCSISAS())
				{
					if((getRadioButtonFibre().isVisible()==true)&&(getRadioButtonFibre().isSelected()==true))	//FC channel selected
					{
						typeMask=typeMask+1;
					}
					if((getRadioButtonSAS().isVisible()==true)&&(getRadioButtonSAS().isSelected()==true))	//SAS channel selected
					{
						typeMask=typeMask+2;
					}
					if((getRadioButtonIScsi().isVisible()==true)&&(getRadioButtonIScsi().isSelected()==true))	//iSCSI channel selected
					{
						typeMask=typeMask+4;
					}
					if((getRadioButtonScsi().isVisible()==true)&&(getRadioButtonScsi().isSelected()==true))	//SCSI channel selected
					{
						typeMask=typeMask+8;
					}
					
				}
				
				
				
				tmParray = (Vector<MapEntry>)ToolLib.getMapSet(frame, device, 1, typeMask).get(0);	
				beCalledCount++;
			}
			
			//add a notice to user for map failed channels.
			if (ToolLib.failToMapLunChannel.size() > 0){
				// When ToolLib.failToMapLunChannel is not empty, its physical channel numbers are
				// joined with ", " and put in place of #CHANNEL#; for example, channels 0 and 3
				// give "0, 3". The check runs once per pass.
				String str = "";
				int count = 0;
				for (Channel chl : ToolLib.failToMapLunChannel) {
					if (count > 0){
						str += ", ";
					}
					str += chl.getPhysicalChannelNumber();
					count++;
				}
				JOptionPane.showMessageDialog(frame, IFTParameter.getProperty("message_Channels_Full").replaceAll("#CHANNEL#", str), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);	
			}
			//end.
			for(int a=0;a<tmParray.size();a++)
			{
				tmpMaps.add(tmParray.get(a));
			}
			for(int a=0;a<retmParray.size();a++)
			{
				tmpMaps.add(retmParray.get(a));
			}
			System.out.println("return tmp size " + tmpMaps.size());
		}
		return tmpMaps;		
	}
	
	/**
	 * Opening resets the call counters and the status flags, shows Back only in TYPE_CREATE_VV
	 * mode, and fills the panels on a SwingWorker; closing drops the device reference.
	 */
	public void showIt(boolean bShow){
		
		if(bShow){
			if (type == TYPE_CREATE_VV){
				getJButtonPre().setVisible(true);
			}else{
				getJButtonPre().setVisible(false);
			}
			initProgress = 1;
			beCalledCount = fibreBeCalledCount = iscsiBeCalledCount = 0;
			parent.showProgressMessage(IFTParameter.getProperty("message_initializing"),initProgress);
			SwingWorker worker = new SwingWorker(){
				public Object construct(){
					// Polls every 50 ms until the progress message is visible, so the finally
					// below cannot hide it before the setVisible(true) call after worker.start has
					// shown it.
					while(!parent.getProgressMessage().isVisible()){
						try{
							Thread.sleep(50);
						}catch(Exception e){}
					}
					try {	
						// Any exception from initValue is swallowed; the finally block still hides
						// the progress message.
						initValue();
					} catch (Exception e) {
						
					}finally {
						parent.getProgressMessage().setVisible(false);
					}
					return this;
				}
			};
			worker.start();
			parent.getProgressMessage().setVisible(true);

			pack();
			setLocationRelativeTo(null);

			// isForward starts true, so Cancel and the close box leave it true, and only isClosed
			// tells them apart from Next.
			isClosed = false;
			isForward = true;
		}else{
			device = null;
		}
		super.setVisible(bShow);
	}
	
	/**
	 * Returns the label text of whichever mapping option is selected, automatic or custom.
	 */
	public String getStringExtendedMapOption(){
		String str = "";
		
		if (getAutoMapRadioButton().isSelected() == true){
			str = getAutoMapRadioButton().getText();
		}else{
			str = getCustomChannelRadioButton().getText();
		}
		return str;
	}
	
	/**
	 * Refreshes the host ID lists only on panels whose device is set.
	 */
	public void setHostIdList(){
		if (getFibrePanel().device != null){
			getFibrePanel().setHostIdList();
		}
		if (getISCSIPanel().device != null){
			getISCSIPanel().setHostIdList();
		}
	}

}
