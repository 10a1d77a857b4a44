/*
 * Builds and runs a dialog in which the user decides how a logical drive is presented to hosts: a
 * channel, SCSI ID and LUN in automatic mode, plus optional per-host filtering by WWN or iSCSI
 * initiator on chosen channels of slot A and slot B. A caller constructs it, calls setParam with
 * the mapping type, the SCSI ID side and the device, then showIt(true), which rebuilds the
 * protocol panel and refills the channel, SCSI ID, LUN and host ID lists through initValue. The OK
 * handler validates the choices and sets isForward, while Cancel, Back and window closing set
 * isClosed or clear isForward; isClosed() and isForward() expose these flags. getMapSet then turns
 * the selections into MapEntry lists through ToolLib, using beCalledCount so that repeated calls
 * hand out one batch per host ID before an empty list. The shared state is the current device, the
 * isPrimary side and the hash maps pairing each generated channel box with its Channel.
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
import autoraidclass.data.Channel;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.SCSIID;
import autoraidclass.data.wwnObject;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Implements SetTextCall through setText, which reloads labels and localized combo items from
 * IFTParameter; several labels it touches without a null check come from the non-iSCSI filter
 * panel built during construction, so setText cannot run before initialize.
 */
public class LunMapSetting extends IftPopUpWindow implements SetTextCall {

	/**
	 * Compared with isPrimary to decide which SCSI ID set of a channel is offered: PRIMARY uses
	 * pscsiid, SECONDARY uses sscsiid and BOTH merges the two.
	 */
	public static int PRIMARY = 0;
	public static int SECONDARY = 1;
	public static int BOTH = 2;
	MainFrame parent;
	private IftVerticalPanel jPanelContent = null;
	private JPanel jPanelMapSetting = null;
	protected JToolBar jPanelButtons = null;
	private IftButton jButtonPre = null;
	private IftButton jButtonNext = null;
	protected JPanel jPanelChannelIDLun = null;
	private JComboBox jComboBoxChannel = null;
	private JComboBox jComboBoxScsiId = null;
	private JComboBox jComboBoxLun = null;
	private JPanel jPanelLdList = null;
	private JPanel jPanelPartition = null;
	private JScrollPane jScrollPane1 = null;
	private JList jListLD = null;
	private JScrollPane jScrollPane2 = null;
	private JTable jTable1 = null;
	private DefaultListModel allLdListModel = new DefaultListModel();
	private DefaultListModel primaryLdListModel = new DefaultListModel();
	private DefaultListModel secondaryLdListModel = new DefaultListModel();

	private JPanel jPanelFilter = null;
	
	private JPanel jPanelExtendedSetting = null;
	private JPanel jPanelIscsi = null;
	private JPanel jPanelIscsiExtendedSetting=null;
	
	protected JLabel jLabelHostId = null;
	protected JLabel jLabelHostIdMask = null;
	protected JLabel jLabelFilterType = null;
	protected JLabel jLabelAccessMode = null;
	private JComboBox jComboBoxHostId = null;
	private JTextField jTextFieldHostIdMask = null;
	private JComboBox jComboBoxFilterType = null;
	private JComboBox jComboBoxAccessMode = null;

	private ArrayList<JButton> buttonList = null;
	/**
	 * Number of getMapSet calls made in the current round; it picks which host ID the next call
	 * maps, and it goes back to zero when a round yields its empty closing result.
	 */
	private int beCalledCount = 0;
	/**
	 * Set by Cancel, by window closing, and by Back for the LUN-map types; showIt(true) clears it.
	 * Cancel leaves isForward as showIt set it, so a caller must test isClosed to tell Cancel from
	 * OK.
	 */
	protected boolean isClosed = false;
	/**
	 * True after showIt(true) and after a successful OK, false after Back; together with isClosed
	 * it records which way the user left the dialog.
	 */
	protected boolean isForward = false;

	/**
	 * jLabelSlot is created anew by both getJPanelFilter and getJPanelIscsi, so it refers to
	 * whichever of those ran last; initValue and the listeners toggle it together with
	 * jComboBoxSlot.
	 */
	JLabel jLabelSlot = null;
	JComboBox jComboBoxSlot = null;

	/**
	 * The protocol panel that initValue places in row 1 of jPanelFilterSetting: getJPanelIscsi for
	 * iSCSI devices, getJPanelFilter otherwise.
	 */
	protected JPanel filterPanel = null;

	// ISCSI
	JLabel labIscsiAccessMode = null;
	JLabel labIscsiFilterType = null;
	JLabel labIscsiAliasName = null;

	JComboBox cboxIscsiAName = null;
	JComboBox cboxIscsiFType = null;
	JComboBox cboxIscsiAMode = null;
	/**
	 * One hex ID per initiator in the order the data manager returns them, filled by the iSCSI
	 * branch of setHostIdList; getIscsiHexIdString only tests it for null and resolves IDs again
	 * from the data manager.
	 */
	String[] iscsiHexIdString;
	protected JPanel jPanelFilterSetting = null;
	protected JCheckBox jCheckBoxWWN = null;
	protected JCheckBox jCheckBoxAdvIscsi = null;
	protected JLabel jLabelWarning = null;
	protected JLabel jLabelWarningIscsi = null;
	protected Device device = null;

	/**
	 * Holds PRIMARY, SECONDARY or BOTH as passed to setParam; setHostChannelList and setScsiIdList
	 * read it. Its initial value 1 equals SECONDARY.
	 */
	private int isPrimary = 1;
	/**
	 * One of the TYPE_ constants from setParam; it decides whether Back is shown and whether Back
	 * also marks the dialog closed.
	 */
	private int type = 0;
	public static final int TYPE_CREATE_VV = 1;
	public static final int TYPE_LUN_MAP = 2;
	public static final int TYPE_LUN_MAP_Snapshot = 3;

	// added priority field
	protected JLabel jLabelPriority = null;
	private JComboBox jComboBoxPriority = null;
	protected JLabel jLabelIscsiPriority = null;
	private JComboBox jComboBoxIscsiPriority = null;
	protected GridBagConstraints gridBagConstraintsBootable = new GridBagConstraints();
	/**
	 * One bootable checkbox is added to both extended panels; a Swing component has a single
	 * parent, so it ends up in whichever of getJPanelExtendedSetting or
	 * getJPaneliSCSIExtendedSetting built its panel last.
	 */
	protected JCheckBox jCheckBoxBootable = new JCheckBox();
	/**
	 * Within this class the label only stores the text passed to setActualLun and returned by
	 * getActualLun.
	 */
	protected JLabel jLabelActualLun = new JLabel();

	/**
	 * Fixed before initialize runs: when true the channel/SCSI ID/LUN row is left out of the
	 * layout, OK skips the existing-mapping checks, and the filter widgets are shown but disabled
	 * until advanced filtering is on.
	 */
	protected boolean isSelectIDLunManually = false;

	// channel selection
	protected JPanel jPanelChannelSelection = null;
	/**
	 * Default-channel and custom-channel options; the default one starts selected, and its state
	 * decides whether channel boxes get enabled and whether getToMapChannels returns every slot A
	 * channel.
	 */
	protected JCheckBox jRadioButtonDefaultChannel = null;
	protected JCheckBox jRadioButtonCustomChannel = null;
	protected GroupBox groupBoxChannelSet = null;
	protected GroupBox groupBoxChannelSetRed = null;
	protected ButtonGroup groupChannelOption = null;
	/**
	 * These lists and maps come in four sets built together by setHostChannelCheckBox: the
	 * JCheckBox sets feed the non-iSCSI panel and the RadioButton sets the iSCSI panel, each with
	 * a slot A list and a Red list for slot B. The maps pair each generated box with the Channel
	 * it was made for.
	 */
	protected ArrayList<JCheckBox> jCheckBoxChannelSet = null;
	protected ArrayList<JCheckBox> jCheckBoxChannelSetRed = null;
	protected HashMap<JCheckBox, Channel> hashCheckBoxToChannel = null;
	protected HashMap<JCheckBox, Channel> hashCheckBoxToChannelRed = null;
	protected GroupBox groupBoxChannelSetRadio = null;
	protected GroupBox groupBoxChannelSetRadioRed = null;
	protected ArrayList<JCheckBox> jRaioButtonChannelSet = null;
	protected ArrayList<JCheckBox> jRaioButtonChannelSetRed = null;
	protected HashMap<JCheckBox, Channel> hashRadioButtonToChannel = null;
	protected HashMap<JCheckBox, Channel> hashRadioButtonToChannelRed = null;

	protected HashMap<Channel, ArrayList<Integer>> hashSlotAChannelToSCSIIDList = null;
	protected HashMap<Channel, ArrayList<Integer>> hashSlotBChannelToSCSIIDList = null;
	/**
	 * Per channel, the LUN numbers 0 to maxSupportLun-1 as built by getLunListForChannel;
	 * setHostChannelCheckBox fills both maps.
	 */
	protected HashMap<Channel, ArrayList<Integer>> hashChannelToLunList = null;
	protected HashMap<Channel, ArrayList<Integer>> hashChannelToLunListRed = null;

	/**
	 * Host IDs already placed in the non-iSCSI host ID combo during the current setHostIdList
	 * pass, used to drop duplicates without regard to case.
	 */
	ArrayList<String> existID;
	ChannelOptionListener channelOptionListen = null;

	GridBagConstraints gridBagConstraintsFilter = new GridBagConstraints();
	
	private IftButton jButtonEditWwn = null;
	private IftButton jButtonEditIscsi = null;
	private IftButton jButtonCancel = null;
	
	GridBagConstraints gridBagConstraintsDefaultOrExtended = new GridBagConstraints();
	private JPanel defaultOrExtendedPanel = null;
	private JCheckBox defaultMap = null;
	private JCheckBox customChannel = null;
	private JCheckBox extendedMap = null;
	private JCheckBox extendedMapIscsi = null;
	/**
	 * Makes the default and custom options mutually exclusive; the extended box is not in this
	 * group and is toggled on its own.
	 */
	private ButtonGroup mapChoice = null;
	MapChangeListener myListener = null;

	/**
	 * Delegates with an empty title and manual ID/LUN selection.
	 */
	public LunMapSetting(MainFrame myparent) {
		this(myparent, "", true);
	}

	/**
	 * isSelectIDLunManually must be stored before initialize, because getJPanelMapSetting reads it
	 * once while building the layout. setText comes after initialize since it dereferences labels
	 * that exist only once the filter panels are built.
	 */
	public LunMapSetting(MainFrame myparent, String title, boolean isSelectIDLunManually) {

		super(myparent.getJFrame1(), title, true);
		this.isSelectIDLunManually = isSelectIDLunManually; // true means
															// user-defined
		parent = myparent;
		initialize();
		pack();
		this.setLocationRelativeTo(null);

		setText();
		repaint();
	}

	/**
	 * Must be called before showIt(true): initValue and the listeners dereference device without a
	 * null check, and showIt(false) or closing the window sets it back to null.
	 */
	public void setParam(int type, int isPrimary, Device device) {
		this.type = type;
		this.isPrimary = isPrimary;
		this.device = device;
	}

	/**
	 * Showing rebuilds the popup around the content and button list, then initValue refreshes the
	 * lists for the device before the flags are reset; hiding only drops the device. The buttons
	 * hide the dialog with setVisible directly, which keeps device set for the caller.
	 */
	public void showIt(boolean show) {
		if (show) {
			if (type == TYPE_CREATE_VV) {
				// Back is offered only for TYPE_CREATE_VV.
				getJButtonPre().setVisible(true);
			} else {
				getJButtonPre().setVisible(false);
			}
			initIftPopWindow(getJPanelContent(), buttonList);
			initValue();
			pack();

			isClosed = false;
			isForward = true;
		} else {
			device = null;
		}
		super.setVisible(show);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Closing the window counts as cancel: isClosed is set and the device reference dropped,
		// while isForward keeps its last value.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowevent) {
				isClosed = true;
				device = null;
			}
		});

		// Button order is Back, OK, Cancel; showIt passes this same list to initIftPopWindow again
		// each time the dialog is shown.
		buttonList = new ArrayList<JButton>();
		buttonList.add(getJButtonPre());
		buttonList.add(getJButtonNext());
		buttonList.add(getJButtonCancel());
		initIftPopWindow(getJPanelContent(), buttonList);
	}

	public boolean isClosed() {
		return isClosed;
	}

	public boolean isForward() {
		return isForward;
	}

	public void setText() {
		this.setTitle(IFTParameter.getProperty("dialog_title_Lun"));

		// The iSCSI labels and combos exist only after getJPanelIscsi has run for an iSCSI device,
		// hence the null checks.
		if (labIscsiAccessMode != null)
			labIscsiAccessMode.setText(IFTParameter.getProperty("dialog_lab_AccessMode"));
		if (labIscsiFilterType != null)
			labIscsiFilterType.setText(IFTParameter.getProperty("dialog_lab_FilterType"));
		if (labIscsiAliasName != null)
			labIscsiAliasName.setText(IFTParameter.getProperty("dialog_lab_AliasName"));
		// Refilling the iSCSI filter type and access mode combos leaves the first localized item
		// selected, because adding to an emptied combo model selects that first item; a language
		// change therefore resets these choices.
		if (cboxIscsiFType != null) {
			cboxIscsiFType.removeAllItems();
			cboxIscsiFType.addItem(IFTParameter.getProperty("dialog_lab_FilterTypeInclude"));
			cboxIscsiFType.addItem(IFTParameter.getProperty("dialog_lab_FilterTypeExclude"));
		}
		if (cboxIscsiAMode != null) {
			cboxIscsiAMode.removeAllItems();
			cboxIscsiAMode.addItem(IFTParameter.getProperty("dialog_lab_AccessModeReadOnly"));
			cboxIscsiAMode.addItem(IFTParameter.getProperty("dialog_lab_AccessModeReadWrite"));
		}
		// Priority field
		jLabelPriority.setText(IFTParameter.getProperty("dialog_lab_Priority"));
		jLabelWarning.setText(IFTParameter.getProperty("dialog_lab_rwModeForWin"));
		jLabelAccessMode.setText(IFTParameter.getProperty("dialog_lab_AccessMode"));
		jLabelFilterType.setText(IFTParameter.getProperty("dialog_lab_FilterType"));
		jLabelHostIdMask.setText(IFTParameter.getProperty("dialog_lab_HostIdMask"));
		jLabelHostId.setText(IFTParameter.getProperty("dialog_lab_HostId"));
		jLabelSlot.setText(IFTParameter.getProperty("dialog_lab_Slot"));

		// Priority field
		if (jLabelIscsiPriority != null)
			jLabelIscsiPriority.setText(IFTParameter.getProperty("dialog_lab_Priority"));
		if (jLabelWarningIscsi != null)
			jLabelWarningIscsi.setText(IFTParameter.getProperty("dialog_lab_rwModeForWin"));

		jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}

	private void initValue() {

		// Swaps the protocol panel into jPanelFilterSetting: row 0 holds the default/custom choice
		// and row 1 the filter panel. The shared constraint objects can be reset and reused
		// because GridBagLayout copies constraints when a component is added.
		if (device.isISCSI()) {
			
			filterPanel = getJPanelIscsi();
			this.getJPanelFilterSetting().removeAll();
			
			// The iSCSI panel gets a 20-pixel left inset and no right inset; the non-iSCSI branch
			// uses 15 on both sides.
			gridBagConstraintsFilter.insets = new Insets(0, 20, 15, 0);
			gridBagConstraintsFilter.gridx = 0;
			gridBagConstraintsFilter.gridy = 1;
			gridBagConstraintsFilter.anchor = GridBagConstraints.WEST;
			gridBagConstraintsFilter.weightx = 0.35;  
			
			gridBagConstraintsDefaultOrExtended.insets = new Insets(5, 5, 5, 15); 
			gridBagConstraintsDefaultOrExtended.gridx = 0; 
			gridBagConstraintsDefaultOrExtended.gridy = 0; 
			gridBagConstraintsDefaultOrExtended.anchor = GridBagConstraints.WEST; 
			gridBagConstraintsDefaultOrExtended.weightx= 0.35; 
			
			this.getJPanelFilterSetting().add(defaultOrExtendedPanel,gridBagConstraintsDefaultOrExtended);  
			this.getJPanelFilterSetting().add(filterPanel, gridBagConstraintsFilter);
			
		} else {
			filterPanel = getJPanelFilter();
			this.getJPanelFilterSetting().removeAll();
			
			gridBagConstraintsFilter.insets = new Insets(0, 15, 15, 15);
			gridBagConstraintsFilter.gridx = 0; 
			gridBagConstraintsFilter.gridy = 1;
			gridBagConstraintsFilter.anchor = GridBagConstraints.WEST;  
			gridBagConstraintsFilter.weightx = 0.35; 

			gridBagConstraintsDefaultOrExtended.insets = new Insets(5, 5, 5, 15);
			gridBagConstraintsDefaultOrExtended.gridx = 0; 
			gridBagConstraintsDefaultOrExtended.gridy = 0; 
			gridBagConstraintsDefaultOrExtended.anchor = GridBagConstraints.WEST; 
			gridBagConstraintsDefaultOrExtended.weightx= 0.35; 
			
			this.getJPanelFilterSetting().add(defaultOrExtendedPanel,gridBagConstraintsDefaultOrExtended); 
			this.getJPanelFilterSetting().add(filterPanel, gridBagConstraintsFilter);
			
		}
		// Order matters: the filter panel above must exist before the default option is selected,
		// because that selection can fire MapChangeListener, which reads the advanced checkbox of
		// the current protocol.
		if (isSelectIDLunManually == true) {
			getJRadioButtonDefaultChannel().setSelected(true);
		}
		getDefaultMapRadioButton().setSelected(true);
		// The channel combo is filled first, selecting its first eligible channel and loading SCSI
		// IDs and LUNs; then the slot boxes are rebuilt, which re-enables them from the
		// default-channel option.
		setHostChannelList(true);
		setHostChannelCheckBox(true);

		// body must after above
		// above will reset channel option
		setEnableAllChannel(false);
		// Host IDs are listed last because they are read from the channel combo in automatic mode,
		// or from the freshly built channel boxes otherwise.
		setHostIdList();

		// The extended panel and the extended option appear only when the device supports host
		// filters.
		if (device.isISCSI()) {
			getJPaneliSCSIExtendedSetting().setVisible(device.supportFilter());
		} else {
			getJPanelExtendedSetting().setVisible(device.supportFilter());
		}
		getExtendedMapRadioButton().setVisible((device.supportFilter()));
		// setSelected does not fire the checkboxes' Actions, so the visibility of the filter
		// widgets is worked out explicitly below.
		if (jPanelFilterSetting != null) {

			jCheckBoxWWN.setSelected(false);
			if (device.isISCSI())
				jCheckBoxAdvIscsi.setSelected(false);
		}

		// Rule for the non-iSCSI filter widgets below: visible when WWN filtering is selected or
		// the dialog is in manual mode, enabled only when selected; mask, filter type, access mode
		// and warning are also hidden when device.isSupportNewFilter is set, and priority needs
		// the supportIOPriority setting to be "true". Example: manual mode, WWN clear,
		// isSupportNewFilter false gives a visible but disabled mask field.
		if (IFTParameter.getSets("supportIOPriority").equals("true")) {
			jLabelPriority.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
			jLabelPriority.setEnabled(jCheckBoxWWN.isSelected() ? true : false);
		} else {
			jLabelPriority.setVisible(false);
		}
		jLabelHostId.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
		jLabelHostId.setEnabled(jCheckBoxWWN.isSelected() ? true : false);

		if (IFTParameter.getSets("supportIOPriority").equals("true")) {
			getJComboBoxPriority().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
			getJComboBoxPriority().setEnabled(jCheckBoxWWN.isSelected() ? true : false);
		} else {
			getJComboBoxPriority().setVisible(false);
		}

		jLabelHostIdMask.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
		jLabelHostIdMask.setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter ? true : false);

		jLabelFilterType.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
		jLabelFilterType.setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter ? true : false);

		jLabelAccessMode.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);

		getJComboBoxHostId().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
		getJComboBoxHostId().setEnabled(jCheckBoxWWN.isSelected() ? true : false);

		jLabelSlot.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
		jLabelSlot.setEnabled(jCheckBoxWWN.isSelected() ? true : false);
		getJComboBoxSlot().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
		getJComboBoxSlot().setEnabled(jCheckBoxWWN.isSelected() ? true : false);

		getJTextFieldHostIdMask().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
		getJTextFieldHostIdMask().setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter ? true : false);

		getJComboBoxFilterType().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
		getJComboBoxFilterType().setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter ? true : false);

		getJComboBoxAccessMode().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);

		jLabelWarning.setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);

		getJButtonEditWwn().setVisible((jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? true : false);
		getJButtonEditWwn().setEnabled(jCheckBoxWWN.isSelected() ? true : false);
		// Same rule for the iSCSI widgets, keyed on jCheckBoxAdvIscsi; the slot label and combo
		// are evaluated again here, so for iSCSI devices the iSCSI checkbox decides their final
		// state.
		if (device.isISCSI()) {
			if (IFTParameter.getSets("supportIOPriority").equals("true")) {
				jLabelIscsiPriority.setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
				jLabelIscsiPriority.setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);
			} else {
				jLabelIscsiPriority.setVisible(false);
			}
			labIscsiAliasName.setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
			labIscsiAliasName.setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);

			if (IFTParameter.getSets("supportIOPriority").equals("true")) {
				getJComboBoxIscsiPriority().setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
				getJComboBoxIscsiPriority().setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);
			} else {
				getJComboBoxIscsiPriority().setVisible(false);
			}
			labIscsiFilterType.setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
			labIscsiFilterType.setEnabled(jCheckBoxAdvIscsi.isSelected() && !device.isSupportNewFilter ? true : false);
			labIscsiAccessMode.setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
			labIscsiAccessMode.setEnabled(jCheckBoxAdvIscsi.isSelected() && !device.isSupportNewFilter ? true : false);
			getCboxIscsiAliasName().setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
			getCboxIscsiAliasName().setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);

			getCboxIscsiFilterType().setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
			getCboxIscsiFilterType().setEnabled(jCheckBoxAdvIscsi.isSelected() && !device.isSupportNewFilter ? true : false);

			getCboxIscsiAccessMode().setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);
			jLabelWarningIscsi.setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter ? true : false);

			getJButtonEditIscsi().setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
			getJButtonEditIscsi().setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);

			jLabelSlot.setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
			jLabelSlot.setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);
			getJComboBoxSlot().setVisible((jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? true : false);
			getJComboBoxSlot().setEnabled(jCheckBoxAdvIscsi.isSelected() ? true : false);
		
		}
		// The bootable box follows the advanced checkbox of the device's protocol, and appears
		// only when isSupportNewFilter is set. Example: an iSCSI device in manual mode with the
		// advanced box clear gives checkboxView2 = 1 and checkboxE2 = false, so the box is shown
		// but disabled.
		int checkboxView1 = 0;
		int checkboxView2 = 0;
		boolean checkboxE1 = false;
		boolean checkboxE2 = false;
		if (device.isISCSI() && jCheckBoxAdvIscsi != null) {
			checkboxView2 = (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually) ? 1 : 0;
			checkboxE2 = jCheckBoxAdvIscsi.isSelected() ? true : false;
		} else if (jCheckBoxWWN != null) {
			checkboxView1 = (jCheckBoxWWN.isSelected() || isSelectIDLunManually) ? 1 : 0;
			checkboxE1 = jCheckBoxWWN.isSelected() ? true : false;
		}
		jCheckBoxBootable.setVisible(device.isSupportNewFilter && ((checkboxView1 != 0) || (checkboxView2 != 0)));
		jCheckBoxBootable.setEnabled(device.isSupportNewFilter && (checkboxE1 || checkboxE2));
		jCheckBoxBootable.setSelected(false); // set initial value

		// The channel/ID/LUN row is in the layout only in automatic mode, so its titled border is
		// set only then; the title key depends on isSupportNewFilter.
		if (!isSelectIDLunManually) // auto map
			if (device != null && device.isSupportNewFilter)
				jPanelChannelIDLun.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_groupLabel_ChIdLunSet"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			else
				jPanelChannelIDLun.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_groupLabel_ChIdLun"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
		// The advanced checkboxes stay hidden; their selection is driven by MapChangeListener from
		// the default/custom choice rather than by the user.
		getJCheckBoxAdvIscsi().setVisible(false);
		getJCheckBoxWWN().setVisible(false);
		getJPanelFilterSetting().revalidate();
		getJPanelFilterSetting().repaint();

		pack();

	}

	/**
	 * Lazily created list shared with checkIDExist and setHostIdList.
	 */
	public ArrayList<String> getExistID() {
		if (null == existID) {
			existID = new ArrayList<String>();
		}
		return existID;
	}

	/**
	 * Case-insensitive membership test over existID; it reads the field directly, so getExistID
	 * must have run first, as setHostIdList ensures by clearing the list before calling it.
	 */
	public boolean checkIDExist(String candidateID) {
		for (String id : existID) {
			if (candidateID.equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the host ID choices for the device's protocol: initiator aliases and groups for
	 * iSCSI, WWN host IDs seen on the channels in use otherwise.
	 */
	public void setHostIdList() {
		if (device.isISCSI()) {
			getCboxIscsiAliasName().removeAllItems();

			// An agent or EI exception is only printed, leaving the alias combo with whatever
			// entries were added before it.
			try {
				ToolLib.log.debug("set HostId, iqns  " + device.dataManager.getEIObjects(30));
				// The initiator data is refreshed from the device before object type 30 is read
				// again; the two debug lines log it before and after the refresh.
				device.getAllISCSIHostAttribute();
				ArrayList iqns = device.dataManager.getEIObjects(30);
				iscsiHexIdString = new String[iqns.size()];

				ToolLib.log.debug("set HostId, iqns after refresh " + device.dataManager.getEIObjects(30));
				// Each initiator adds its alias, and a non-empty group adds one Group: entry the
				// first time it is seen, right after that member. Example: A and B in group g1 and
				// C ungrouped give A, Group:g1, B, C.
				for (int i = 0; i < iqns.size(); i++) {
					IscsiIQN t = (IscsiIQN) iqns.get(i);
					iscsiHexIdString[i] = t.getHexIdString();
					getCboxIscsiAliasName().addItem(t.getAliasName());
					if (t.getGroup().length() > 0) {
						boolean groupExistInList = false;
						for (int j = 0; j < getCboxIscsiAliasName().getItemCount(); j++) {
							if (((String) getCboxIscsiAliasName().getItemAt(j)).equals("Group:" + t.getGroup())) {
								groupExistInList = true;
								break;
							}
						}
						if (!groupExistInList)
							getCboxIscsiAliasName().addItem("Group:" + t.getGroup());
					}
				}
			} catch (AgentException e1) {
				e1.printStackTrace();
			} catch (EIException e1) {
				e1.printStackTrace();
			}
		} else {
			getJComboBoxHostId().removeAllItems();
			getExistID().clear();

			Object[] channels = null;

			// In automatic mode the single channel picked in the channel combo is scanned; in
			// manual mode, or with nothing picked, the slot A channels returned by
			// getToMapChannels are scanned.
			if (!isSelectIDLunManually && jComboBoxChannel.getSelectedIndex() >= 0) {
				int channelNo = (int) Integer.parseInt((String) jComboBoxChannel.getSelectedItem());

				Channel channel = device.getChannelObject(channelNo);
				channels = new Channel[1];
				channels[0] = channel;
			} else {
				channels = getToMapChannels();
			}

			// Working copy of the stored WWN objects: an entry matched to a listed host ID is
			// removed, so what remains after the loop is the set no scanned host ID matched.
			ArrayList wwns = new ArrayList(device.dataManager.getEIObjects(DataManager.WWN));
			for (int i = 0; i < channels.length; i++) {
				Channel channel = (Channel) channels[i];
				if (channel == null)
					continue;

				String[][] hostIds = null;
				try {
					// Column 2 of each row holds the host ID string; an exception leaves hostIds
					// null and that channel contributes nothing.
					hostIds = device.getHostIdentifier(channel.getLogicalChannelNumber(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// skip host IDs that carry 00D023 at offset 4
				for (int k = 0; hostIds != null && k < hostIds.length; k++) {
					String name = null;

					if (hostIds[k][2].indexOf("00D023") != 4) {
						// A host ID matching a stored WWN is shown as "ID (name)", and that WWN is
						// taken out of the working copy so it is not appended a second time below.
						for (int n = wwns.size() - 1; n >= 0; n--) {
							wwnObject wwn = (wwnObject) wwns.get(n);
							if (wwn.getHostId().equals(hostIds[k][2])) {
								name = wwn.getName();
								wwns.remove(n);
								break;
							}

						}
						// existID keeps an ID seen on several channels from being listed twice.
						if (!checkIDExist(hostIds[k][2])) {
							getExistID().add(hostIds[k][2]);
							if (name == null) {
								getJComboBoxHostId().addItem(hostIds[k][2]);
							} else {
								getJComboBoxHostId().addItem(hostIds[k][2] + " (" + name + ")");
							}
						}
					}
				}

				// After the last channel, WWNs left unmatched are appended as "ID (name)", and a
				// name containing a slash also adds a Group: entry for the text after the first
				// slash; the name srv1/grpA adds Group:grpA.
				if (i == channels.length - 1) {
					for (int n = 0; n < wwns.size(); n++) {
						getJComboBoxHostId().addItem(((wwnObject) wwns.get(n)).getHostId() + " (" + ((wwnObject) wwns.get(n)).getName() + ")");
						if (((wwnObject) wwns.get(n)).getName().matches(".*/.*")) {
							String[] tmpstr = new String[2];
							tmpstr = (((wwnObject) wwns.get(n)).getName().split("/"));
							getJComboBoxHostId().addItem("Group:" + tmpstr[1]);
						}
					}
				}
			}
		}
	}

	private void initLdList() {
		allLdListModel.clear();
		primaryLdListModel.clear();
		secondaryLdListModel.clear();
		ArrayList<LogicalDrive> lds = (ArrayList<LogicalDrive>) device.dataManager.getEIObjects(12);
		for (LogicalDrive ld : lds) {
			if (ld.isDeleted() || (!ld.canMap() && ld.getRaidLevel()!=0))
				continue;

			// Check if LD is array(RAID0 LD) member or LD member
			if (ld.getLogicalVolumeID() != 0)
				continue;

			if (ld.getAssignController() != 0 && device.getPage52().isAssignByCtlrRole())
				secondaryLdListModel.addElement(new String(ld.device.uid + "/" + ld.device.getAgent().ip + "/" + ld.getId()));
			else
				primaryLdListModel.addElement(new String(ld.device.uid + "/" + ld.device.getAgent().ip + "/" + ld.getId()));
			allLdListModel.addElement(new String(ld.device.uid + "/" + ld.device.getAgent().ip + "/" + ld.getId()));
		}

		if (!device.isAssignByLocation()) {
			if (!device.getPage52().isAssignByCtlrRole())
				getJListLD().setModel(primaryLdListModel);
		}
		else {
			getJListLD().setModel(allLdListModel);
		}
	}

	/**
	 * Finds the first host channel with this physical number that belongs to an iSCSI group, then
	 * reports it as master only when no channel of that group has a lower physical number.
	 * Example: a group of channels 2 and 5 gives true for 2 and false for 5; an ungrouped channel
	 * gives false.
	 */
	private boolean isChlMcsGrpMaster(int chlPhyId) {
		Channel grpMaster = null;

		Channel dchls[] = device.getHostChannel();
		for (int i = 0; i < dchls.length; i++) {
			if (dchls[i].getPhysicalChannelNumber() == chlPhyId && dchls[i].getIscsiGroupIdx() >= 0) {
				grpMaster = dchls[i];
				break;
			}
		}

		if (grpMaster != null) {
			for (int i = 0; i < dchls.length; i++) {
				if (dchls[i].getIscsiGroupIdx() == grpMaster.getIscsiGroupIdx() && dchls[i].getPhysicalChannelNumber() < chlPhyId)
					return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Rebuilds the four sets of per-channel boxes, non-iSCSI and iSCSI for slot A and slot B, and
	 * their channel maps.
	 */
	protected void setHostChannelCheckBox(boolean isReset) {
		int pLogicalChannel = 0;

		// Keying by physical number lets the loop below emit channels in ascending physical order
		// whatever order getHostChannel returns.
		HashMap<Integer, Channel> allDeviceChannel = new HashMap<Integer, Channel>();
		Channel dchls[] = device.getHostChannel();
		for (int i = 0; i < dchls.length; i++) {
			allDeviceChannel.put(dchls[i].getPhysicalChannelNumber(), dchls[i]);
		}

		getJCheckBoxChannel().clear();
		getJCheckBoxChannelRed().clear();
		getGroupBoxChannelSet().removeAll();
		getGroupBoxChannelSetRed().removeAll();

		getJRadioButtonChannel().clear();
		getJRadioButtonChannelRed().clear();
		getGroupBoxChannelSetRadio().removeAll();
		getGroupBoxChannelSetRadioRed().removeAll();

		getHashCheckBoxToChannel().clear();
		getHashSlotAChannelToSCSIIDList().clear();
		getHashSlotBChannelToSCSIIDList().clear();

		getHashChannelToLunList().clear();

		Channel channel;
		pLogicalChannel = 0;
		int channelSize = allDeviceChannel.size();
		// Walks physical numbers upward from zero; numbers without a channel are passed over
		// without touching channelSize, so the loop ends once each stored channel has been
		// visited. Example: channels 0, 1 and 3 are met at numbers 0, 1 and 3, with 2 skipped.
		// Channels with neither primary nor secondary SCSI IDs get no boxes.
		while (channelSize > 0) {
			channel = allDeviceChannel.get(new Integer(pLogicalChannel));
			if (channel == null) {
				pLogicalChannel++;
				continue;
			} else {
				if ((channel.pscsiid.isEmpty() && channel.sscsiid.isEmpty())) {
					pLogicalChannel++;
					channelSize--;
					continue;
				}
			}

			channelSize--;
			pLogicalChannel++;

			// setup channel checkbox using in slot0
			JCheckBox tmpx = new JCheckBox();
			tmpx.setBackground(GalveFenInit.contentBackgroundColor);
			tmpx.setText("Channel " + channel.getPhysicalChannelNumber());
			tmpx.addActionListener(getMapOptionListener());

			getJCheckBoxChannel().add(tmpx);
			getGroupBoxChannelSet().add(tmpx);
			(getGroupBoxChannelSet()).setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotALun"));
			getHashCheckBoxToChannel().put(tmpx, channel);

			// Each of the two LUN maps gets its own list from getLunListForChannel for this
			// channel.
			getHashChannelToLunList().put(channel, getLunListForChannel(channel));

			// setup channel checkbox using in slot1
			JCheckBox tmpxRed = new JCheckBox();
			tmpxRed.setBackground(GalveFenInit.contentBackgroundColor);
			tmpxRed.setText("Channel " + channel.getPhysicalChannelNumber());
			tmpxRed.addActionListener(getMapOptionListener());

			getJCheckBoxChannelRed().add(tmpxRed);
			getGroupBoxChannelSetRed().add(tmpxRed);
			(getGroupBoxChannelSetRed()).setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotBLun"));

			getHashCheckBoxToChannelRed().put(tmpxRed, channel);
			getHashChannelToLunListRed().put(channel, getLunListForChannel(channel));

			// setup channel radio button using in slot0
			JCheckBox tmpy = new JCheckBox();
			tmpy.setBackground(GalveFenInit.contentBackgroundColor);
			tmpy.setText("Channel " + channel.getPhysicalChannelNumber());
			getJRadioButtonChannel().add(tmpy);
			getGroupBoxChannelSetRadio().add(tmpy);
			(getGroupBoxChannelSetRadio()).setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotALun"));

			getHashRadioButtonToChannel().put(tmpy, channel);

			// setup channel radio button using in slot1
			JCheckBox tmpyRed = new JCheckBox();
			tmpyRed.setBackground(GalveFenInit.contentBackgroundColor);
			tmpyRed.setText("Channel " + channel.getPhysicalChannelNumber());
			getJRadioButtonChannelRed().add(tmpyRed);
			getGroupBoxChannelSetRadioRed().add(tmpyRed);
			(getGroupBoxChannelSetRadioRed()).setLabel(IFTParameter.getProperty("virtualVolPane_MapSlotBLun"));

			getHashRadioButtonToChannelRed().put(tmpyRed, channel);
		}

		// Enablement follows the default-channel option; initValue disables the boxes again right
		// after this call.
		setEnableAllChannel(getJRadioButtonDefaultChannel().isSelected());
	}

	/**
	 * Fills the channel combo with eligible channels in ascending physical order and prepares the
	 * SCSI ID and LUN combos for the first one.
	 */
	protected void setHostChannelList(boolean isReset) {
		int pLogicalChannel = 0;

		HashMap<Integer, Channel> allDeviceChannel = new HashMap<Integer, Channel>();
		Channel dchls[] = device.getHostChannel();
		for (int i = 0; i < dchls.length; i++) {
			allDeviceChannel.put(dchls[i].getPhysicalChannelNumber(), dchls[i]);
		}

		getJComboBoxChannel().removeAllItems();

		boolean first = true;
		int lunStart = 0;
		int lunEnd = 0;

		Channel channel;
		pLogicalChannel = 0;
		int size = allDeviceChannel.size();
		while (size > 0) {
			channel = (Channel) allDeviceChannel.get(new Integer(pLogicalChannel));
			if (channel == null) {
				pLogicalChannel++;
				continue;
			} else {
				// && binds tighter than ||, so the test reads as three alternatives: BOTH skips a
				// channel with no SCSI IDs on either side, PRIMARY one without primary IDs,
				// SECONDARY one without secondary IDs.
				if (isPrimary == BOTH && (channel.pscsiid.isEmpty() && channel.sscsiid.isEmpty()) || isPrimary == PRIMARY && channel.pscsiid.isEmpty() || isPrimary == SECONDARY && channel.sscsiid.isEmpty()) {
					pLogicalChannel++;
					size--;
					continue;
				}

				// Of an iSCSI channel group only the master channel is offered.
				if (channel.getIscsiGroupIdx() >= 0) {
					if (!isChlMcsGrpMaster(channel.getPhysicalChannelNumber())) {
						pLogicalChannel++;
						size--;
						continue;
					}
				}
			}

			size--;
			pLogicalChannel++;

			getJComboBoxChannel().addItem(Integer.toString(channel.getPhysicalChannelNumber()));
			// Later eligible channels are only added; the first one is selected and drives the
			// SCSI ID list and a LUN list from 0 to maxSupportLun-1, for example 0 to 31 when the
			// channel reports 32.
			if (!first) {
				continue;
			} else {
				getJComboBoxChannel().setSelectedItem(Integer.toString(channel.getPhysicalChannelNumber()));
				setScsiIdList(channel);
				lunStart = 0;
				lunEnd = channel.getMaxSupportLun() - 1;
				first = false;
				getJComboBoxLun().removeAllItems();
				for (int j = lunStart; j <= lunEnd; j++) {
					getJComboBoxLun().addItem(new Integer(j));
				}

			}
		}
	}

	ArrayList<Integer> getScsiIdListForSlotA(Channel channel) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		SCSIID[] pscsiids = new SCSIID[channel.pscsiid.size()];
		SCSIID[] sscsiids = new SCSIID[channel.sscsiid.size()];

		channel.pscsiid.values().toArray(pscsiids);
		channel.sscsiid.values().toArray(sscsiids);

		int[] allScsiIds = new int[pscsiids.length];
		for (int j = 0; j < pscsiids.length; j++) {
			allScsiIds[j] = pscsiids[j].scsiid;
		}

		Arrays.sort(allScsiIds);
		for (int j = 0; j < allScsiIds.length; j++) {
			list.add(allScsiIds[j]);
		}
		return list;
	}

	ArrayList<Integer> getScsiIdListForSlotB(Channel channel) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		SCSIID[] pscsiids = new SCSIID[channel.pscsiid.size()];
		SCSIID[] sscsiids = new SCSIID[channel.sscsiid.size()];

		channel.pscsiid.values().toArray(pscsiids);
		channel.sscsiid.values().toArray(sscsiids);

		int[] allScsiIds = new int[sscsiids.length];
		for (int j = 0; j < sscsiids.length; j++) {
			allScsiIds[j] = sscsiids[j].scsiid;
		}

		Arrays.sort(allScsiIds);
		for (int j = 0; j < allScsiIds.length; j++) {
			list.add(allScsiIds[j]);
		}
		return list;
	}

	/**
	 * Returns 0 to maxSupportLun-1 as Integers; a maximum of zero yields an empty list.
	 */
	ArrayList<Integer> getLunListForChannel(Channel channel) {
		int lunStart = 0;
		int lunEnd = 0;
		ArrayList<Integer> list = new ArrayList<Integer>();

		lunStart = 0;
		lunEnd = channel.getMaxSupportLun() - 1;

		for (int j = lunStart; j <= lunEnd; j++) {
			list.add(new Integer(j));
		}
		return list;
	}

	/**
	 * Lists the channel's SCSI IDs as ascending decimal strings from the side picked by isPrimary;
	 * for BOTH the two sides are concatenated before sorting. Example: primary {3, 0} and
	 * secondary {2} give 0, 2, 3.
	 */
	void setScsiIdList(Channel channel) {
		getJComboBoxScsiId().removeAllItems();

		SCSIID[] pscsiids = new SCSIID[channel.pscsiid.size()];
		SCSIID[] sscsiids = new SCSIID[channel.sscsiid.size()];
		channel.pscsiid.values().toArray(pscsiids);
		channel.sscsiid.values().toArray(sscsiids);

		if (isPrimary == PRIMARY) {
			// pscsiids
			int[] allScsiIds = new int[pscsiids.length];
			for (int j = 0; j < pscsiids.length; j++) {
				allScsiIds[j] = pscsiids[j].scsiid;
			}

			Arrays.sort(allScsiIds);
			for (int j = 0; j < allScsiIds.length; j++) {
				getJComboBoxScsiId().addItem(Integer.toString(allScsiIds[j]));
			}
		} else if (isPrimary == SECONDARY) {
			// sscsiids
			int[] allScsiIds = new int[sscsiids.length];
			for (int j = 0; j < sscsiids.length; j++) {
				allScsiIds[j] = sscsiids[j].scsiid;
			}

			Arrays.sort(allScsiIds);
			for (int j = 0; j < allScsiIds.length; j++) {
				getJComboBoxScsiId().addItem(Integer.toString(allScsiIds[j]));
			}
		} else {
			// pscsiids and sscsiids
			int[] allScsiIds = new int[pscsiids.length + sscsiids.length];
			for (int j = 0; j < pscsiids.length; j++) {
				allScsiIds[j] = pscsiids[j].scsiid;
			}

			for (int j = 0; j < sscsiids.length; j++) {
				allScsiIds[j + pscsiids.length] = sscsiids[j].scsiid;
			}

			Arrays.sort(allScsiIds);
			for (int j = 0; j < allScsiIds.length; j++) {
				getJComboBoxScsiId().addItem(Integer.toString(allScsiIds[j]));
			}

		}
	}

	/**
	 * Splits the selected list entry on '/' and lets ToolLib.getLD resolve the drive; with nothing
	 * selected getSelectedValue returns null and the split throws.
	 */
	public LogicalDrive getSelectedLD() {
		String wwn = (String) getJListLD().getSelectedValue();
		return ToolLib.getLD(parent, wwn.split("[/]"));
	}

	/**
	 * This method initializes jPanelContent
	 * 
	 * @return GalveFen.IftVerticalPanel
	 */
	private IftVerticalPanel getJPanelContent() {
		// getJPanelButtons is called for its effect of building the button bar; the content panel
		// itself holds only the map setting panel.
		if (jPanelContent == null) {
			getJPanelButtons();
			jPanelContent = new IftVerticalPanel(new JComponent[] { getJPanelMapSetting() });
			jPanelContent.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jPanelContent;
	}

	/**
	 * This method initializes jPanelMapSetting
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelMapSetting() {
		// Built once, so the manual-mode flag read here fixes for the dialog's life whether the
		// channel/ID/LUN row is present.
		if (jPanelMapSetting == null) {
			jPanelMapSetting = new JPanel();
			jPanelMapSetting.setLayout(new BorderLayout());
			jPanelMapSetting.setBackground(GalveFenInit.contentBackgroundColor);
			if (!isSelectIDLunManually)
				jPanelMapSetting.add(getJPanelChannelIDLun(), BorderLayout.NORTH);

			jPanelMapSetting.add(getJPanelFilterSetting(), BorderLayout.CENTER);
			jPanelMapSetting.revalidate();
		}
		return jPanelMapSetting;
	}

	/**
	 * This method initializes jPanelButtons
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJPanelButtons() {
		// The layout is created once, but the buttons are removed and re-added on every call,
		// keeping the order Back, OK, Cancel.
		if (jPanelButtons == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(15);
			flowLayout1.setAlignment(java.awt.FlowLayout.RIGHT);
			flowLayout1.setVgap(6);
			jPanelButtons = new JToolBar();
			jPanelButtons.setFloatable(false);
			jPanelButtons.setLayout(flowLayout1);
		}
		jPanelButtons.removeAll();
		jPanelButtons.add(getJButtonPre(), null);
		jPanelButtons.add(getJButtonNext(), null);

		jPanelButtons.add(getJButtonCancel(), null);

		jPanelButtons.setBackground(GalveFenInit.contentBackgroundColor);
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonPre
	 * 
	 * @return GalveFen.IftButton
	 */
	protected IftButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new IftButton();
			jButtonPre.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					// Back clears isForward; for the LUN-map types it also marks the dialog
					// closed, so there a caller testing isClosed sees it like Cancel.
					isForward = false;
					if (type == TYPE_LUN_MAP || type == TYPE_LUN_MAP_Snapshot) {
						isClosed = true;
					}
					setVisible(false);
				}
			});
			jButtonPre.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		// The text is applied on every call so a language change reaches the button.
		jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		return jButtonPre;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return GalveFen.IftButton
	 */
	protected IftButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					isClosed = true;
					setVisible(false);
				}
			});
			jButtonCancel.setPreferredSize(new java.awt.Dimension(80, 22));
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonNext
	 * 
	 * @return GalveFen.IftButton
	 */
	protected IftButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					// All three combos must have a selection, since a null item fails in toString;
					// the items are decimal strings or Integers, so parseInt reads them directly.
					int selectChannelNumber = Integer.parseInt(getJComboBoxChannel().getSelectedItem().toString());
					int selectSCSIID = Integer.parseInt(getJComboBoxScsiId().getSelectedItem().toString());
					int selectLUN = Integer.parseInt(getJComboBoxLun().getSelectedItem().toString());

					// Automatic mode only: when ToolLib.checkMapInput returns the requested LUN
					// and checkMapInputFilter returns false, OK stops with a warning whose
					// #CHANNEL#, #SCSIID# and #LUNNO# placeholders are replaced by the chosen
					// values.
					if (!isSelectIDLunManually) {
						if (((int) ToolLib.checkMapInput(device, selectChannelNumber, selectSCSIID, selectLUN)) == selectLUN) {
							if (!ToolLib.checkMapInputFilter(device, selectChannelNumber, selectSCSIID, selectLUN)) {
								
								if(device.isSupportNewFilter){
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_hostLunSetMapFilter_AlreadyMapped").replaceAll("#CHANNEL#", Integer.toString(selectChannelNumber)).replaceAll("#SCSIID#", Integer.toString(selectSCSIID)).replaceAll("#LUNNO#", Integer.toString(selectLUN)), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
								}
								else{
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_hostLunMapFilter_AlreadyMapped").replaceAll("#CHANNEL#", Integer.toString(selectChannelNumber)).replaceAll("#SCSIID#", Integer.toString(selectSCSIID)).replaceAll("#LUNNO#", Integer.toString(selectLUN)), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
								}
								
								return;
							}
						}
					}

					// Host ID checks run for non-iSCSI devices unless a Group entry is chosen.
					if (!device.isISCSI() && (getJComboBoxHostId().getSelectedItem() == null || !getJComboBoxHostId().getSelectedItem().toString().startsWith("Group"))) {
						String hostId = "";
						// With no selection toString throws and hostId stays empty, which the
						// padding below turns into sixteen zeros.
						try {
							hostId = (getJComboBoxHostId().getSelectedItem().toString()).toUpperCase();
						} catch (Exception e) {
							// no host ID selected; keep it empty
						}
						// Reduces the shown entry to a bare 16-digit ID: the " (name)" suffix is
						// cut one character before '(' to drop the space, then short IDs are
						// left-padded with zeros. Example: "1A2B (SRV)" becomes "1A2B" and then
						// "0000000000001A2B".
						int iColon = hostId.indexOf('(');
						if (iColon >= 0) {
							hostId = hostId.substring(0, iColon - 1);
						}

						if (hostId.length() < 16) {
							hostId = ("0000000000000000" + hostId).substring(hostId.length(), 16 + hostId.length());
						}
						hostId = hostId.toUpperCase();
						// A character outside 0-9 and A-F rejects the ID only on devices without
						// IQN support; IDs longer than 16 characters are not shortened here.
						for (int i = 0; i < hostId.length(); i++) {
							if (hostId.charAt(i) < '0' || hostId.charAt(i) > '9') {
								if (hostId.charAt(i) < 'A' || hostId.charAt(i) > 'F') {
									if (!device.supportIscsiIQN()) {
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
										return;
									}
								}
							}
						}

						if (!device.isISCSI()) {
							// With WWN filtering on, the ID must parse as a positive signed long.
							// Zero is refused, and 16-digit IDs from 8000000000000000 upward
							// overflow parseLong and are refused through the catch.
							if (isWWNEnable()) {
								try {
									if (Long.parseLong(hostId, 16) <= 0) {
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
										return;
									}
								} catch (Exception e) {
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
									return;
								}
							}
						}
						// When the device lacks IQN support and a WWN filter is chosen, the ID is
						// looked up among the WWPNs each host channel reports. A match on another
						// channel than the chosen one (automatic mode) or outside the checked set
						// (manual mode) asks for confirmation, as does no match at all; declining
						// stops OK.
						boolean canMap = false;
						if (!device.supportIscsiIQN()) {
							if (getJComboBoxHostId().isVisible() && getJCheckBoxWWN().isSelected()) {

								Channel channels[] = device.getHostChannel();
								for (int i = 0; i < channels.length; i++) {
									for (int j = 0; j < channels[i].getHostWwpnCount(); j++) {
										if (0 == channels[i].getHostWwpn(j).compareTo(hostId)) {
											canMap = true;
											if (!isSelectIDLunManually) { // auto
																			// map

												if (channels[i].getPhysicalChannelNumber() != selectChannelNumber) {
													if (JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_WWNMapToDifferentChannel"), IFTParameter.getProperty("message_title_question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
														return;
													}
												}
											} else {
												// check whether the user selected the channel to be mapped
												boolean isChannelInMapSet = getJRadioButtonDefaultChannel().isSelected();
												if (!isChannelInMapSet) {
													Iterator chekcBoxIterator = getJCheckBoxChannel().iterator();
													while (chekcBoxIterator.hasNext()) {
														JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
														if (tmpCheckBox.isSelected()) {
															Channel bChannel = getHashCheckBoxToChannel().get(tmpCheckBox);
															if (channels[i].getPhysicalChannelNumber() == bChannel.getPhysicalChannelNumber()) {
																isChannelInMapSet = true;
																break;
															}
														}
													}
												}

												if (!isChannelInMapSet) {
													if (JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_WWNMapToDifferentChannel"), IFTParameter.getProperty("message_title_question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
														return;
													}
												}
											}
										}
									}
								}
								
								if (!canMap) {
									if (JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_WWNMapToDifferentChannel"), IFTParameter.getProperty("message_title_question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
										return;
									}

								}
							}

							// Automatic mode without advanced iSCSI filtering: a host ID equal to
							// sixteen zeros is refused when checkMapInputFilter returns true for
							// the chosen position.
							if (!isSelectIDLunManually) { // auto map
								if (!getJCheckBoxAdvIscsi().isSelected()) {
									if (hostId.equalsIgnoreCase("0000000000000000") && ToolLib.checkMapInputFilter(device, selectChannelNumber, selectSCSIID, selectLUN)) {
										JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_canNotChangeLUNToReadOnly"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
										return;
									}
								}
							}
						}
					}

					// An extended iSCSI mapping needs an initiator alias or group chosen in the
					// alias combo.
					if (device.isISCSI() && isAdvSCSIEnable() && getExtendedMapRadioButton().isSelected() && getCboxIscsiAliasName().getSelectedIndex() == -1) {
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_aliasNameInvalid"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					// With advanced filtering on, at least one channel box of the device's
					// protocol must be checked in slot A or slot B; the counts are only logged.
					if (device.isISCSI() && isAdvSCSIEnable()) {
						ArrayList slotAChannelArray = new ArrayList();
						ArrayList slotBChannelArray = new ArrayList();
						Iterator chekcBoxIterator = getJRadioButtonChannel().iterator();
						while (chekcBoxIterator.hasNext()) {
							JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
							if (tmpCheckBox.isSelected()) {
								slotAChannelArray.add(getHashRadioButtonToChannel().get(tmpCheckBox));
							}
						}
						chekcBoxIterator = getJRadioButtonChannelRed().iterator();
						while (chekcBoxIterator.hasNext()) {
							JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
							if (tmpCheckBox.isSelected()) {
								slotBChannelArray.add(getHashRadioButtonToChannelRed().get(tmpCheckBox));
							}
						}
						if (slotAChannelArray.size() == 0 && slotBChannelArray.size() == 0) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_selectChannel"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						} else {
							System.out.println("slotA:" + slotAChannelArray.size() + ",slotB:" + slotBChannelArray.size());
						}
					}
					if (!device.isISCSI() && isWWNEnable()) {
						ArrayList slotAChannelArray = new ArrayList();
						ArrayList slotBChannelArray = new ArrayList();
						Iterator chekcBoxIterator = getJCheckBoxChannel().iterator();
						while (chekcBoxIterator.hasNext()) {
							JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
							if (tmpCheckBox.isSelected()) {
								slotAChannelArray.add(getHashCheckBoxToChannel().get(tmpCheckBox));
							}
						}
						chekcBoxIterator = getJCheckBoxChannelRed().iterator();
						while (chekcBoxIterator.hasNext()) {
							JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
							if (tmpCheckBox.isSelected()) {
								slotBChannelArray.add(getHashCheckBoxToChannelRed().get(tmpCheckBox));
							}
						}
						if (slotAChannelArray.size() == 0 && slotBChannelArray.size() == 0) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_selectChannel"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						} else {
							System.out.println("slotA:" + slotAChannelArray.size() + ",slotB:" + slotBChannelArray.size());
						}
					}

					// The mask is uppercased; devices with host filters need 1 to 16 characters,
					// and devices with supportSnapshot set refuse a mask whose value is zero. A
					// parse error in that zero test is only printed, and the byte split below then
					// catches the non-hex text.
					String wwn = "";
					wwn = (getJTextFieldHostIdMask().getText()).toUpperCase();

					if (device.supportFilter()) {
						if (wwn.length() > 16 || wwn.length() < 1) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.ERROR_MESSAGE);
							return;
						} else {
							try {
								if (device.supportSnapshot && new BigInteger(wwn, 16).signum() == 0) {
									JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidMaskZero"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Padded to 16 digits and split into eight two-digit hex pairs, so "FF"
					// becomes 00000000000000FF with pairs 00 through FF; any non-hex pair stops OK
					// with a warning.
					if (wwn.length() < 16) {
						wwn = ("0000000000000000" + wwn).substring(wwn.length(), 16 + wwn.length());
					}
					byte[] temp = new byte[8];
					try {
						for (int j = 0; j < 8; j++) {
							temp[j] = (byte) (Integer.parseInt(wwn.substring(2 * j, 2 * (j + 1)), 16));
						}
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addInvalidFilter"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}

					// A nonzero getMaxBATcanMap is a limit: OK is refused once
					// ToolLib.getSnapshotFilterCount reaches it. Zero turns the check off.
					if (device.getMaxBATcanMap() != 0) {
						if (ToolLib.getSnapshotFilterCount(device) >= device.getMaxBATcanMap()) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_reachMaxBATperSystem"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					// WWN filtering needs an entry selected in the host ID combo.
					if (getJCheckBoxWWN().isSelected()) {
						if (getJComboBoxHostId().getSelectedItem() == null) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addHostIdFirst"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}

					// The custom-channel option needs at least one non-iSCSI slot A channel box
					// checked.
					if (getJRadioButtonCustomChannel().isSelected()) {
						Iterator chekcBoxIterator = getJCheckBoxChannel().iterator();
						boolean anyChannelSelected = false;
						while (chekcBoxIterator.hasNext()) {
							JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
							if (tmpCheckBox.isSelected()) {
								anyChannelSelected = true;
							}
						}
						if (!anyChannelSelected) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_NoChannelSelected"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					}
					// Passing every check hides the dialog and records it as finished forward.
					setVisible(false);
					isForward = true;

				}
			});
			jButtonNext.setPreferredSize(new java.awt.Dimension(80, 22));

		}
		jButtonNext.setText(IFTParameter.getProperty("button_OK"));
		return jButtonNext;
	}

	/**
	 * Created selected; it shares one ChannelOptionListener with the custom option and the
	 * non-iSCSI channel boxes.
	 */
	private JCheckBox getJRadioButtonDefaultChannel() {
		if (jRadioButtonDefaultChannel == null) {

			jRadioButtonDefaultChannel = new JCheckBox(IFTParameter.getProperty("LunMapSetting_defaultMap"));
			jRadioButtonDefaultChannel.setBackground(GalveFenInit.contentBackgroundColor);
			jRadioButtonDefaultChannel.setSelected(true);

			jRadioButtonDefaultChannel.addActionListener(getMapOptionListener());
		}
		return jRadioButtonDefaultChannel;
	}

	private JCheckBox getJRadioButtonCustomChannel() {
		if (jRadioButtonCustomChannel == null) {

			jRadioButtonCustomChannel = new JCheckBox(IFTParameter.getProperty("LunMapSetting_customMap"));
			jRadioButtonCustomChannel.setBackground(GalveFenInit.contentBackgroundColor);
			jRadioButtonCustomChannel.setSelected(false);
			jRadioButtonCustomChannel.addActionListener(getMapOptionListener());
		}
		return jRadioButtonCustomChannel;
	}

	/**
	 * One listener instance serves both channel options and the non-iSCSI channel boxes.
	 */
	private ChannelOptionListener getMapOptionListener() {
		if (channelOptionListen == null) {
			channelOptionListen = new ChannelOptionListener();
		}
		return channelOptionListen;
	}

	// channels that belong to an MCS group but are not its master stay disabled
	private void setEnableAllChannel(boolean enabled) {
		Channel chl;
		// Each box is paired with the channel it was created for.
		Iterator chekcBoxIterator = getJRadioButtonChannel().iterator();
		JCheckBox item;
		while (chekcBoxIterator.hasNext()) {
			item = (JCheckBox) chekcBoxIterator.next();
			chl = getHashRadioButtonToChannel().get(item);
			if (chl == null) {
				return;
			}

			// Example: with channels 2 and 5 in one iSCSI group, the box for 5 is disabled
			// whatever enabled says, while the box for 2 follows it.
			if (chl.getIscsiGroupIdx() >= 0) {
				if (!isChlMcsGrpMaster(chl.getPhysicalChannelNumber())) {
					item.setEnabled(false);
					continue;
				}
			}
			item.setEnabled(enabled);
		}

		// same as above for the second slot
		chekcBoxIterator = getJRadioButtonChannelRed().iterator();
		while (chekcBoxIterator.hasNext()) {
			item = (JCheckBox) chekcBoxIterator.next();
			chl = getHashRadioButtonToChannelRed().get(item);
			if (chl.getIscsiGroupIdx() >= 0) {
				if (!isChlMcsGrpMaster(chl.getPhysicalChannelNumber())) {
					item.setEnabled(false);
					continue;
				}
			}

			item.setEnabled(enabled);
		}

		chekcBoxIterator = getJCheckBoxChannel().iterator();
		while (chekcBoxIterator.hasNext()) {
			item = (JCheckBox) chekcBoxIterator.next();
			chl = getHashCheckBoxToChannel().get(item);
			if (chl.getIscsiGroupIdx() >= 0) {
				if (!isChlMcsGrpMaster(chl.getPhysicalChannelNumber())) {
					item.setEnabled(false);
					continue;
				}
			}

			item.setEnabled(enabled);
		}
		chekcBoxIterator = getJCheckBoxChannelRed().iterator();
		while (chekcBoxIterator.hasNext()) {
			item = (JCheckBox) chekcBoxIterator.next();
			chl = getHashCheckBoxToChannelRed().get(item);
			if (chl.getIscsiGroupIdx() >= 0) {
				if (!isChlMcsGrpMaster(chl.getPhysicalChannelNumber())) {
					item.setEnabled(false);
					continue;
				}
			}

			item.setEnabled(enabled);
		}

	}

	/**
	 * A change to a channel option or non-iSCSI channel box rebuilds the host ID list from the
	 * channels now in use and reapplies enablement from the default-channel option.
	 */
	class ChannelOptionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			setHostIdList();
			setEnableAllChannel(getJRadioButtonDefaultChannel().isSelected());
		}

	}

	/**
	 * Slot A iSCSI channel boxes flow left to right in this box; setHostChannelCheckBox sets its
	 * title and contents.
	 */
	private GroupBox getGroupBoxChannelSetRadio() {
		if (groupBoxChannelSetRadio == null) {
			FlowLayout gridLayout2 = new FlowLayout();
			gridLayout2.setAlignment(java.awt.FlowLayout.LEFT);
			groupBoxChannelSetRadio = new GroupBox();
			groupBoxChannelSetRadio.setLayout(gridLayout2);
			groupBoxChannelSetRadio.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return groupBoxChannelSetRadio;
	}

	private GroupBox getGroupBoxChannelSetRadioRed() {
		if (groupBoxChannelSetRadioRed == null) {
			FlowLayout gridLayout2 = new FlowLayout();
			gridLayout2.setAlignment(java.awt.FlowLayout.LEFT);
			groupBoxChannelSetRadioRed = new GroupBox();
			groupBoxChannelSetRadioRed.setLayout(gridLayout2);
			groupBoxChannelSetRadioRed.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return groupBoxChannelSetRadioRed;
	}

	private GroupBox getGroupBoxChannelSet() {
		if (groupBoxChannelSet == null) {
			FlowLayout gridLayout2 = new FlowLayout();
			gridLayout2.setAlignment(java.awt.FlowLayout.LEFT);
			groupBoxChannelSet = new GroupBox();
			groupBoxChannelSet.setLayout(gridLayout2);
			groupBoxChannelSet.setBackground(GalveFenInit.contentBackgroundColor);

		}
		return groupBoxChannelSet;
	}

	private GroupBox getGroupBoxChannelSetRed() {
		if (groupBoxChannelSetRed == null) {
			FlowLayout gridLayout2 = new FlowLayout();
			gridLayout2.setAlignment(java.awt.FlowLayout.LEFT);
			groupBoxChannelSetRed = new GroupBox();
			groupBoxChannelSetRed.setLayout(gridLayout2);
			groupBoxChannelSetRed.setBackground(GalveFenInit.contentBackgroundColor);

		}
		return groupBoxChannelSetRed;
	}

	/**
	 * This method initializes jPanelChannelIDLun
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelChannelIDLun() {
		// Channel, SCSI ID and LUN combos in one left-aligned row, placed in the layout only in
		// automatic mode.
		if (jPanelChannelIDLun == null) {
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(FlowLayout.LEFT);
			flowLayout2.setVgap(4);
			flowLayout2.setHgap(5);
			jPanelChannelIDLun = new JPanel();
			jPanelChannelIDLun.setLayout(flowLayout2);
			jPanelChannelIDLun.setBackground(GalveFenInit.contentBackgroundColor);

			jPanelChannelIDLun.add(getJComboBoxChannel(), null);
			jPanelChannelIDLun.add(getJComboBoxScsiId(), null);
			jPanelChannelIDLun.add(getJComboBoxLun(), null);
		}
		return jPanelChannelIDLun;
	}

	/**
	 * The RadioButton lists hold plain JCheckBoxes in no ButtonGroup, so more than one iSCSI
	 * channel per slot can be checked.
	 */
	public ArrayList<JCheckBox> getJRadioButtonChannel() {
		if (null == jRaioButtonChannelSet) {
			jRaioButtonChannelSet = new ArrayList<JCheckBox>();
		}
		return jRaioButtonChannelSet;
	}

	public ArrayList<JCheckBox> getJRadioButtonChannelRed() {
		if (null == jRaioButtonChannelSetRed) {
			jRaioButtonChannelSetRed = new ArrayList<JCheckBox>();
		}
		return jRaioButtonChannelSetRed;
	}

	public ArrayList<JCheckBox> getJCheckBoxChannel() {
		if (null == jCheckBoxChannelSet) {
			jCheckBoxChannelSet = new ArrayList<JCheckBox>();
		}
		return jCheckBoxChannelSet;
	}

	public ArrayList<JCheckBox> getJCheckBoxChannelRed() {
		if (null == jCheckBoxChannelSetRed) {
			jCheckBoxChannelSetRed = new ArrayList<JCheckBox>();
		}
		return jCheckBoxChannelSetRed;
	}

	public HashMap<JCheckBox, Channel> getHashRadioButtonToChannel() {
		if (null == hashRadioButtonToChannel) {
			hashRadioButtonToChannel = new HashMap<JCheckBox, Channel>();
		}
		return hashRadioButtonToChannel;
	}

	public HashMap<JCheckBox, Channel> getHashRadioButtonToChannelRed() {
		if (null == hashRadioButtonToChannelRed) {
			hashRadioButtonToChannelRed = new HashMap<JCheckBox, Channel>();
		}
		return hashRadioButtonToChannelRed;
	}

	public HashMap<JCheckBox, Channel> getHashCheckBoxToChannel() {
		if (null == hashCheckBoxToChannel) {
			hashCheckBoxToChannel = new HashMap<JCheckBox, Channel>();
		}
		return hashCheckBoxToChannel;
	}

	public HashMap<JCheckBox, Channel> getHashCheckBoxToChannelRed() {
		if (null == hashCheckBoxToChannelRed) {
			hashCheckBoxToChannelRed = new HashMap<JCheckBox, Channel>();
		}
		return hashCheckBoxToChannelRed;
	}

	public HashMap<Channel, ArrayList<Integer>> getHashSlotAChannelToSCSIIDList() {
		if (null == hashSlotAChannelToSCSIIDList) {
			hashSlotAChannelToSCSIIDList = new HashMap<Channel, ArrayList<Integer>>();
		}
		return hashSlotAChannelToSCSIIDList;
	}

	public HashMap<Channel, ArrayList<Integer>> getHashSlotBChannelToSCSIIDList() {
		if (null == hashSlotBChannelToSCSIIDList) {
			hashSlotBChannelToSCSIIDList = new HashMap<Channel, ArrayList<Integer>>();
		}
		return hashSlotBChannelToSCSIIDList;
	}

	public HashMap<Channel, ArrayList<Integer>> getHashChannelToLunList() {
		if (null == hashChannelToLunList) {
			hashChannelToLunList = new HashMap<Channel, ArrayList<Integer>>();
		}
		return hashChannelToLunList;
	}

	public HashMap<Channel, ArrayList<Integer>> getHashChannelToLunListRed() {
		if (null == hashChannelToLunListRed) {
			hashChannelToLunListRed = new HashMap<Channel, ArrayList<Integer>>();
		}
		return hashChannelToLunListRed;
	}

	/**
	 * This method initializes jComboBoxChannel
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxChannel() {
		if (jComboBoxChannel == null) {
			jComboBoxChannel = new JComboBox();
			jComboBoxChannel.setPreferredSize(new java.awt.Dimension(60, 24));

			// Choosing a channel refills its SCSI IDs and the host ID list; an event that leaves
			// no selection, or a number with no channel object, is ignored.
			jComboBoxChannel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if (jComboBoxChannel.getSelectedIndex() >= 0) {
						int channelNo = (int) Integer.parseInt((String) jComboBoxChannel.getSelectedItem());
						Channel channel = device.getChannelObject(channelNo);
						if (channel != null) {
							setScsiIdList(channel);
							setHostIdList();
						}
					}
				}
			});

		}
		return jComboBoxChannel;
	}

	/**
	 * This method initializes jComboBoxScsiId
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxScsiId() {
		if (jComboBoxScsiId == null) {
			jComboBoxScsiId = new JComboBox();
			jComboBoxScsiId.setPreferredSize(new java.awt.Dimension(60, 24));

		}
		return jComboBoxScsiId;
	}

	/**
	 * This method initializes jComboBoxLun
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxLun() {
		if (jComboBoxLun == null) {
			jComboBoxLun = new JComboBox();
			jComboBoxLun.setPreferredSize(new java.awt.Dimension(60, 24));
		}
		return jComboBoxLun;
	}

	/**
	 * This method initializes jPanelLdList
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLdList() {
		if (jPanelLdList == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints1.weightx = 1.0;
			jPanelLdList = new JPanel();
			jPanelLdList.setLayout(new GridBagLayout());
			jPanelLdList.setBackground(GalveFenInit.contentBackgroundColor);
			jPanelLdList.setPreferredSize(new java.awt.Dimension(260, 280));
			jPanelLdList.add(getJScrollPane1(), gridBagConstraints1);
		}
		return jPanelLdList;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setPreferredSize(new java.awt.Dimension(225, 131));
			jScrollPane1.setViewportView(getJListLD());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jListLD
	 * 
	 * @return javax.swing.JList
	 */
	public JList getJListLD() {
		if (jListLD == null) {
			jListLD = new JList();
			jListLD.setCellRenderer(parent.getLdListCellRenderer());
			jListLD.addMouseListener(new MouseListenerOnDrives());
		}
		return jListLD;
	}

	class MouseListenerOnDrives extends MouseInputAdapter {

		JList list;

		public void mouseReleased(MouseEvent e) {

			list = ((JList) e.getSource());
			list.setSelectedIndex(0);
		}

	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getJTable1());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes jTable1
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable1() {
		if (jTable1 == null) {
			jTable1 = new JTable();
		}
		return jTable1;
	}

	/**
	 * This method initializes jPanelFilterSetting
	 * 
	 * @return javax.swing.JPanel
	 */
	public JPanel getJPanelFilterSetting() {

		// The first layout uses the non-iSCSI filter panel; initValue replaces the contents for
		// each shown device.
		if (jPanelFilterSetting == null) {
			gridBagConstraintsFilter.insets = new Insets(0, 20, 5, 15);
			gridBagConstraintsFilter.gridx = 0;
			gridBagConstraintsFilter.gridy = 1;
			gridBagConstraintsFilter.anchor = GridBagConstraints.WEST; 
			gridBagConstraintsFilter.weightx= 0.35; 
			 
			gridBagConstraintsDefaultOrExtended.insets = new Insets(5, 5, 5, 15);
			gridBagConstraintsDefaultOrExtended.gridx = 0; 
			gridBagConstraintsDefaultOrExtended.gridy = 0; 
			gridBagConstraintsDefaultOrExtended.anchor = GridBagConstraints.WEST; 
			gridBagConstraintsDefaultOrExtended.weightx= 0.35;
			 
			jPanelFilterSetting = new JPanel(new GridBagLayout()); 
			jPanelFilterSetting.setBackground(GalveFenInit.contentBackgroundColor);
			 
			jPanelFilterSetting.add(getJPanelDefaultOrExtended(),gridBagConstraintsDefaultOrExtended); 
			jPanelFilterSetting.add(getJPanelFilter(), gridBagConstraintsFilter);
			 
		}
		return jPanelFilterSetting;
	}
	
	/**
	 * Default option above the custom option; getDefaultMapRadioButton runs first so the
	 * ButtonGroup made in getCustomChannelCheckBox receives an existing default box.
	 */
	public JPanel getJPanelDefaultOrExtended() {
		if (null == defaultOrExtendedPanel) { 
			//	Panel add Checkbox
			defaultOrExtendedPanel = new JPanel(); 
			defaultOrExtendedPanel.setLayout(new GridBagLayout()); 
			GridBagConstraints defualtMapConstraints = new GridBagConstraints(); 
			defualtMapConstraints.gridx = 0; 
			defualtMapConstraints.gridy = 0; 
			defualtMapConstraints.fill = GridBagConstraints.HORIZONTAL; 
			defualtMapConstraints.insets = new Insets(10, 0, 0,15);
			 
			GridBagConstraints customChannelConstraints = new GridBagConstraints();
			customChannelConstraints.gridx = 0; 
			customChannelConstraints.gridy = 1; 
			customChannelConstraints.fill = GridBagConstraints.HORIZONTAL; 
			customChannelConstraints.insets = new Insets(10, 0, 0,15);
			 
			defaultOrExtendedPanel.add(getDefaultMapRadioButton(),defualtMapConstraints); 
			defaultOrExtendedPanel.add(getCustomChannelCheckBox(),customChannelConstraints);
			defaultOrExtendedPanel.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return defaultOrExtendedPanel;
	}
	
	public JCheckBox getDefaultMapRadioButton() {
		if (null == defaultMap) { 
			defaultMap = new JCheckBox(); 
			defaultMap.setText(IFTParameter.getProperty("LunMapSettingAuto")); 
			defaultMap.setBackground(GalveFenInit.contentBackgroundColor);
			defaultMap.addChangeListener(getMapActionListener());
		}
		return defaultMap;
	}
	
	public JCheckBox getCustomChannelCheckBox() {
		if (null == customChannel) {
			customChannel = new JCheckBox(); 
			customChannel.setText(IFTParameter.getProperty("LunMapSettingCustom"));
			customChannel.setBackground(GalveFenInit.contentBackgroundColor);
			customChannel.addChangeListener(getMapActionListener());
			
			// defaultMap must already exist here, as getJPanelDefaultOrExtended ensures by
			// creating it first.
			mapChoice = new ButtonGroup();
			mapChoice.add(defaultMap);
			mapChoice.add(customChannel);
		}
		return customChannel;
	}
	
	public JCheckBox getExtendedMapRadioButton() {
		// Returns a separate box per protocol, picked by the current device; with no device, as
		// during construction, the non-iSCSI box is returned and placed in getJPanelFilter.
		if (null != device && device.isISCSI()) {
			if (null == extendedMapIscsi) {
				extendedMapIscsi = new JCheckBox();
				extendedMapIscsi.setBackground(GalveFenInit.contentBackgroundColor);
				extendedMapIscsi.setText(IFTParameter.getProperty("LunMapSettingExtended"));
				extendedMapIscsi.addChangeListener(getMapActionListener());
			}
			return extendedMapIscsi;
		} else {
			if (null == extendedMap) {
				extendedMap = new JCheckBox();
				extendedMap.setBackground(GalveFenInit.contentBackgroundColor);
				extendedMap.setText(IFTParameter.getProperty("LunMapSettingExtended"));
				extendedMap.addChangeListener(getMapActionListener());
			}
			return extendedMap;
		}
	}
	
	/**
	 * One MapChangeListener serves the default, custom and both extended boxes.
	 */
	MapChangeListener getMapActionListener() {
		if (null == myListener) {
			myListener = new MapChangeListener();
		}
		return myListener;
	}
	
	/**
	 * Swing fires ChangeEvents on rollover and press as well as on selection, so this runs often;
	 * it derives its results from current selections only and can run repeatedly. Choosing default
	 * clears the protocol's advanced checkbox and any other choice sets it.
	 */
	class MapChangeListener implements ChangeListener { 
		@Override
		public void stateChanged(ChangeEvent e) {
			 
			if (defaultMap.isSelected()) {
				if (device.isISCSI()) {
					jCheckBoxAdvIscsi.setSelected(false);
				} else {
					jCheckBoxWWN.setSelected(false);
				}
			} else {
				if (device.isISCSI()) {
					jCheckBoxAdvIscsi.setSelected(true);
				} else {
					jCheckBoxWWN.setSelected(true);
				}
			}
			// Enable rules: priority, alias, edit and bootable need advanced plus extended; access
			// mode needs advanced without extended; filter type needs advanced on a device without
			// isSupportNewFilter; slot and channel boxes follow advanced alone. Example: custom
			// with extended clear enables access mode and the channel boxes but disables the alias
			// combo.
			if (device.isISCSI()) {
				jLabelIscsiPriority.setEnabled(jCheckBoxAdvIscsi.isSelected() && getExtendedMapRadioButton().isSelected());
				labIscsiAliasName.setEnabled(jCheckBoxAdvIscsi.isSelected() && getExtendedMapRadioButton().isSelected());
				getJComboBoxIscsiPriority().setEnabled(jCheckBoxAdvIscsi.isSelected() && getExtendedMapRadioButton().isSelected());
				labIscsiFilterType.setEnabled(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isSelected());
				labIscsiAccessMode.setEnabled(jCheckBoxAdvIscsi.isSelected() && !getExtendedMapRadioButton().isSelected());
				// The other protocol's access mode pair is hidden, since its widgets may already
				// exist from construction or an earlier device.
				if (null != jLabelAccessMode) {
					jLabelAccessMode.setVisible(false);
					getJComboBoxAccessMode().setVisible(false);
				}
				getCboxIscsiAliasName().setEnabled(jCheckBoxAdvIscsi.isSelected() && getExtendedMapRadioButton().isSelected());
				getCboxIscsiFilterType().setEnabled(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isSelected());
				getCboxIscsiAccessMode().setEnabled(jCheckBoxAdvIscsi.isSelected() && !getExtendedMapRadioButton().isSelected());
				jLabelWarningIscsi.setEnabled(jCheckBoxAdvIscsi.isSelected());
				getJButtonEditIscsi().setEnabled(jCheckBoxAdvIscsi.isSelected() && getExtendedMapRadioButton().isSelected()); 
				jCheckBoxBootable.setEnabled(device.isSupportNewFilter && jCheckBoxAdvIscsi.isSelected() && getExtendedMapRadioButton().isSelected()); 
				getExtendedMapRadioButton().setEnabled(jCheckBoxAdvIscsi.isSelected()); 
				jLabelSlot.setEnabled(jCheckBoxAdvIscsi.isSelected());
				getJComboBoxSlot().setEnabled(jCheckBoxAdvIscsi.isSelected());
				setEnableAllChannel(jCheckBoxAdvIscsi.isSelected());
			} else {
				// Same rules for the non-iSCSI widgets, with the host ID combo and label following
				// advanced plus extended like priority.
				jLabelPriority.setEnabled(jCheckBoxWWN.isSelected() && getExtendedMapRadioButton().isSelected());
				jLabelHostId.setEnabled(jCheckBoxWWN.isSelected() && getExtendedMapRadioButton().isSelected());
				getJComboBoxPriority().setEnabled(jCheckBoxWWN.isSelected() && getExtendedMapRadioButton().isSelected());
				jLabelHostIdMask.setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);
				jLabelFilterType.setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);
				jLabelAccessMode.setEnabled(jCheckBoxWWN.isSelected() && !getExtendedMapRadioButton().isSelected());
				if (null != labIscsiAccessMode) {
					labIscsiAccessMode.setVisible(false);
					getCboxIscsiAccessMode().setVisible(false);
				}
				getJComboBoxHostId().setEnabled(jCheckBoxWWN.isSelected() && getExtendedMapRadioButton().isSelected());
				getJTextFieldHostIdMask().setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);
				getJComboBoxFilterType().setEnabled(jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);
				getJComboBoxAccessMode().setEnabled(jCheckBoxWWN.isSelected() && !getExtendedMapRadioButton().isSelected());
				jLabelWarning.setEnabled(jCheckBoxWWN.isSelected());
				getJButtonEditWwn().setEnabled(jCheckBoxWWN.isSelected() && getExtendedMapRadioButton().isSelected());
				jCheckBoxBootable.setEnabled(device.isSupportNewFilter && jCheckBoxWWN.isSelected() && getExtendedMapRadioButton().isSelected());
				
				getExtendedMapRadioButton().setEnabled(jCheckBoxWWN.isSelected());
				jLabelSlot.setEnabled(jCheckBoxWWN.isSelected());
				setEnableAllChannel(jCheckBoxWWN.isSelected());
			}
		}
		
	}
	
	/**
	 * This method initializes jPanelIscsiExtendedSetting
	 * 
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPaneliSCSIExtendedSetting() {
		// Two columns matched by position: priority, alias, filter type and bootable labels
		// against the priority combo, alias combo, filter type combo and the edit button.
		if (jPanelIscsiExtendedSetting == null) {
			jLabelIscsiPriority = new JLabel();
			jLabelIscsiPriority.setText(IFTParameter.getProperty("dialog_lab_Priority"));
			jLabelIscsiPriority.setPreferredSize(new java.awt.Dimension(200, 22));

			labIscsiAccessMode = new JLabel();
			labIscsiAccessMode.setText(IFTParameter.getProperty("dialog_lab_AccessMode"));
			labIscsiAccessMode.setPreferredSize(new java.awt.Dimension(200, 22));

			labIscsiFilterType = new JLabel();
			labIscsiFilterType.setText(IFTParameter.getProperty("dialog_lab_FilterType"));
			labIscsiFilterType.setPreferredSize(new java.awt.Dimension(200, 22));

			labIscsiAliasName = new JLabel();
			labIscsiAliasName.setText(IFTParameter.getProperty("dialog_lab_AliasName"));

			labIscsiAliasName.setPreferredSize(new java.awt.Dimension(200, 22));
			
			jCheckBoxBootable.setBackground(GalveFenInit.contentBackgroundColor);
			jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));

			IftVerticalPanel panel1 = new IftVerticalPanel(new JComponent[] { jLabelIscsiPriority, labIscsiAliasName, labIscsiFilterType, jCheckBoxBootable }, true, IftHorizontalPanel.LayoutMode.InterComponent);

			IftVerticalPanel panel2 = new IftVerticalPanel(new JComponent[] { getJComboBoxIscsiPriority(), getCboxIscsiAliasName(), getCboxIscsiFilterType(), getJButtonEditIscsi() }, true, IftHorizontalPanel.LayoutMode.InterComponent);
			jPanelIscsiExtendedSetting = new IftHorizontalPanel(panel1, panel2, true, IftHorizontalPanel.LayoutMode.InterComponent);
		}
		return jPanelIscsiExtendedSetting;
	}

	protected JPanel getJPanelIscsi() {
		// Grid rows: 0 slot A channel boxes, 1 slot B, 2 access mode label and combo, 3 the
		// extended option, 4 the extended panel.
		if (jPanelIscsi == null) {
			jPanelIscsi = new JPanel();
			jLabelWarningIscsi = new JLabel();
			jLabelWarningIscsi.setText(IFTParameter.getProperty("dialog_lab_rwModeForWin"));

			jPanelIscsi.setLayout(new GridBagLayout());
			jPanelIscsi.setBackground(GalveFenInit.contentBackgroundColor);

			getJCheckBoxAdvIscsi();
			jLabelSlot = new JLabel();
			jLabelSlot.setText(IFTParameter.getProperty("dialog_lab_Slot"));
			jLabelSlot.setPreferredSize(new java.awt.Dimension(130, 24));

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 0.0;
			gridBagConstraints1.weighty = 0.0;
			gridBagConstraints1.insets = new Insets(10, 0, 0, 0); 

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.weightx = 0.0;
			gridBagConstraints2.weighty = 0.0;
			gridBagConstraints2.insets = new Insets(10, 10, 0, 0);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridwidth = 1; 
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 0.0;
			gridBagConstraints3.weighty = 0.0;
			gridBagConstraints3.insets = new Insets(10, 10, 0, 0);

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			gridBagConstraints4.gridwidth = 1;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.weightx = 0.0;
			gridBagConstraints4.weighty = 0.0;
			gridBagConstraints4.insets = new Insets(10, 0, 0, 0);

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 4;
			gridBagConstraints5.weightx = 0.0;
			gridBagConstraints5.weighty = 0.0;
			gridBagConstraints5.insets = new Insets(10, 10, 0, 0);

			jPanelIscsi.add(getGroupBoxChannelSetRadio(), gridBagConstraints);
			jPanelIscsi.add(getGroupBoxChannelSetRadioRed(), gridBagConstraints1);
			jPanelIscsi.add(getExtendedMapRadioButton(), gridBagConstraints4);
			jPanelIscsi.add(getJPaneliSCSIExtendedSetting(), gridBagConstraints5);
			jPanelIscsi.add(labIscsiAccessMode, gridBagConstraints2);
			jPanelIscsi.add(getCboxIscsiAccessMode(), gridBagConstraints3);
			jCheckBoxBootable.setBackground(GalveFenInit.contentBackgroundColor);
			jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));
		}
		
		// Runs on every call, not only the first, re-enabling the iSCSI widgets and applying the
		// supportIOPriority setting before initValue narrows them.
		this.jCheckBoxAdvIscsi.setEnabled(true);
		jLabelIscsiPriority.setEnabled(true);
		if (!IFTParameter.getSets("supportIOPriority").equals("true")) {
			jLabelIscsiPriority.setVisible(false);
		}
		labIscsiAliasName.setEnabled(true);
		labIscsiFilterType.setEnabled(true);
		labIscsiAccessMode.setEnabled(true);
		getJComboBoxIscsiPriority().setEnabled(true);
		if (!IFTParameter.getSets("supportIOPriority").equals("true")) {
            getJComboBoxIscsiPriority().setVisible(false);
		}
		getCboxIscsiAliasName().setEnabled(true);
		getCboxIscsiFilterType().setEnabled(true);
		getCboxIscsiAccessMode().setEnabled(true);
				
		return jPanelIscsi;
	}

	/**
	 * This method initializes jPanelExtendedSetting
	 * 
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPanelExtendedSetting() {
		// Two columns matched by position: priority, host ID, host ID mask, filter type and
		// bootable on the left against priority, host ID, mask field, access mode and the edit WWN
		// button on the right.
		if (jPanelExtendedSetting == null) {

			jLabelAccessMode = new JLabel();
			jLabelAccessMode.setText(IFTParameter.getProperty("dialog_lab_AccessMode"));
			jLabelAccessMode.setPreferredSize(new java.awt.Dimension(130, 24));

			// label
			jLabelFilterType = new JLabel();
			jLabelFilterType.setText(IFTParameter.getProperty("dialog_lab_FilterType"));
			jLabelFilterType.setPreferredSize(new java.awt.Dimension(130, 24));

			jLabelHostIdMask = new JLabel();
			jLabelHostIdMask.setText(IFTParameter.getProperty("dialog_lab_HostIdMask"));
			jLabelHostIdMask.setPreferredSize(new java.awt.Dimension(130, 24));

			jLabelHostId = new JLabel();
			jLabelHostId.setText(IFTParameter.getProperty("dialog_lab_HostId"));
			jLabelHostId.setPreferredSize(new java.awt.Dimension(130, 24));

			jLabelPriority = new JLabel();
			jLabelPriority.setText(IFTParameter.getProperty("dialog_lab_Priority"));

			jCheckBoxBootable.setBackground(GalveFenInit.contentBackgroundColor);
			jCheckBoxBootable.setText(IFTParameter.getProperty("dialog_lab_bootable"));

			IftVerticalPanel panel1 = new IftVerticalPanel(new JComponent[] { jLabelPriority, jLabelHostId, jLabelHostIdMask, jLabelFilterType, jCheckBoxBootable }, true, IftHorizontalPanel.LayoutMode.InterComponent);
			IftVerticalPanel panel2 = new IftVerticalPanel(new JComponent[] { getJComboBoxPriority(), getJComboBoxHostId(), getJTextFieldHostIdMask(), getJComboBoxAccessMode(), getJButtonEditWwn() }, true, IftHorizontalPanel.LayoutMode.InterComponent);
			jPanelExtendedSetting = new IftHorizontalPanel(panel1, panel2, true, IftHorizontalPanel.LayoutMode.InterComponent);
		}
		return jPanelExtendedSetting;
	}

	protected JPanel getJPanelFilter() {
		// Same grid as getJPanelIscsi for the non-iSCSI widgets; getJCheckBoxWWN is created here
		// so initValue and the listeners can read it although it is not placed in the grid.
		if (jPanelFilter == null) {
			// label
			jPanelFilter = new JPanel();
			jLabelWarning = new JLabel();

			jLabelWarning.setText(IFTParameter.getProperty("dialog_lab_rwModeForWin"));

			jPanelFilter.setLayout(new GridBagLayout());
			jPanelFilter.setBackground(GalveFenInit.contentBackgroundColor);

			getJCheckBoxWWN();
			// label
			jLabelSlot = new JLabel();
			jLabelSlot.setText(IFTParameter.getProperty("dialog_lab_Slot"));
			jLabelSlot.setPreferredSize(new java.awt.Dimension(130, 24));

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.insets = new Insets(10, 0, 0, 0);

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 0.0;
			gridBagConstraints1.weighty = 0.0;
			gridBagConstraints1.insets = new Insets(10, 0, 0, 0);

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.weightx = 0.0;
			gridBagConstraints2.weighty = 0.0;
			gridBagConstraints2.insets = new Insets(10, 10, 0, 0);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 0.0;
			gridBagConstraints3.weighty = 0.0;
			gridBagConstraints3.insets = new Insets(10, 10, 0, 0);

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			gridBagConstraints4.gridwidth = 1;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.weightx = 0.0;
			gridBagConstraints4.weighty = 0.0;
			gridBagConstraints4.insets = new Insets(10, 0, 0, 0);

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 4;
			gridBagConstraints5.weightx = 0.0;
			gridBagConstraints5.weighty = 0.0;
			gridBagConstraints5.insets = new Insets(10, 10, 0, 0);

			jPanelFilter.add(getGroupBoxChannelSet(), gridBagConstraints);
			jPanelFilter.add(getGroupBoxChannelSetRed(), gridBagConstraints1);
			jPanelFilter.add(getExtendedMapRadioButton(), gridBagConstraints4);
			jPanelFilter.add(getJPanelExtendedSetting(), gridBagConstraints5);
			jPanelFilter.add(jLabelAccessMode, gridBagConstraints2);
			jPanelFilter.add(getJComboBoxAccessMode(), gridBagConstraints3);
		}
		
		// Re-enables the filter widgets on every call, before initValue sets their final state.
		this.jCheckBoxWWN.setEnabled(true);
		jLabelPriority.setEnabled(true);
		if (!IFTParameter.getSets("supportIOPriority").equals("true")) {
			jLabelPriority.setVisible(false);
		}
		jLabelHostId.setEnabled(true);
		jLabelHostIdMask.setEnabled(true);
		jLabelFilterType.setEnabled(true);
		jLabelAccessMode.setEnabled(true);
		getJComboBoxPriority().setEnabled(true);
		getJComboBoxHostId().setEnabled(true);
		getJTextFieldHostIdMask().setEnabled(true);
		getJComboBoxFilterType().setEnabled(true);
		getJComboBoxAccessMode().setEnabled(true);
		jLabelWarning.setEnabled(true);

		return jPanelFilter;
	}

	public JComboBox getJComboBoxSlot() {
		if (this.jComboBoxSlot == null) {
			jComboBoxSlot = new JComboBox();
			jComboBoxSlot.setPreferredSize(new Dimension(180, 24));
			jComboBoxSlot.setEditable(false);
		}
		return jComboBoxSlot;
	}

	/**
	 * This method initializes jComboBoxHostId
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxHostId() {
		if (jComboBoxHostId == null) {
			jComboBoxHostId = new JComboBox();
			jComboBoxHostId.setPreferredSize(new java.awt.Dimension(180, 24));
			// Editable so the user can type a host ID not in the list; OK and getMapSet normalize
			// whatever text is selected.
			jComboBoxHostId.setEditable(true);
		}
		return jComboBoxHostId;
	}

	/**
	 * This method initializes jTextFieldHostIdMask
	 * 
	 * @return javax.swing.JTextField
	 */
	public JTextField getJTextFieldHostIdMask() {
		if (jTextFieldHostIdMask == null) {
			jTextFieldHostIdMask = new JTextField();
			// Sixteen F digits, the full 16-character width OK accepts for a mask.
			jTextFieldHostIdMask.setText("FFFFFFFFFFFFFFFF");
			jTextFieldHostIdMask.setPreferredSize(new java.awt.Dimension(180, 24));
		}
		return jTextFieldHostIdMask;
	}

	/**
	 * This method initializes jComboBoxFilterType
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxFilterType() {
		if (jComboBoxFilterType == null) {
			jComboBoxFilterType = new JComboBox();
			jComboBoxFilterType.addItem("Include");
			jComboBoxFilterType.addItem("Exclude");
			jComboBoxFilterType.setPreferredSize(new java.awt.Dimension(180, 24));
		}
		return jComboBoxFilterType;
	}

	/**
	 * This method initializes jComboBoxAccessMode
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxAccessMode() {
		// Index 1, Read and Write, is the default; getMapSet turns index 0 into mode 1 and index 1
		// into mode 0.
		if (jComboBoxAccessMode == null) {
			jComboBoxAccessMode = new JComboBox();
			jComboBoxAccessMode.addItem("Read Only");
			jComboBoxAccessMode.addItem("Read and Write");
			jComboBoxAccessMode.setSelectedIndex(1);
			jComboBoxAccessMode.setPreferredSize(new java.awt.Dimension(180, 24));
		}
		return jComboBoxAccessMode;
	}

	/**
	 * This method initializes cboxIscsiAName
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getCboxIscsiAliasName() {
		if (cboxIscsiAName == null) {
			cboxIscsiAName = new JComboBox();
			cboxIscsiAName.setPreferredSize(new java.awt.Dimension(200, 22));
		}
		return cboxIscsiAName;
	}

	/**
	 * Resolves the chosen alias entry to hex IDs from the data manager; with no selection, or
	 * before setHostIdList has run, the list is empty.
	 */
	public ArrayList<String> getIscsiHexIdString() {
		ArrayList<String> ss = new ArrayList<String>();
		ArrayList iqns = device.dataManager.getEIObjects(30);
		String[] tmpstr = new String[2];

		if (iscsiHexIdString != null && getCboxIscsiAliasName().getSelectedIndex() >= 0) {
			// A Group:g entry collects each initiator whose name ends in "/g"; a plain alias
			// matches names equal to it or starting with it plus "/". The selected text is used as
			// a regular expression, so a character like '.' matches any character. Example: alias
			// db matches names db and db/g1.
			if (getCboxIscsiAliasName().getSelectedItem().toString().startsWith("Group")) {
				tmpstr = new String[2];
				tmpstr = (getCboxIscsiAliasName().getSelectedItem().toString().split(":"));
				for (int i = 0; i < iqns.size(); i++) {
					IscsiIQN t = (IscsiIQN) iqns.get(i);
					if (t.getName().matches(".*/" + tmpstr[1])) {
						ss.add(t.getHexIdString());
					}
				}
			} else {
				for (int i = 0; i < iqns.size(); i++) {
					IscsiIQN t = (IscsiIQN) iqns.get(i);
					if (t.getName().matches(getCboxIscsiAliasName().getSelectedItem().toString() + "/.*")) {
						ss.add(t.getHexIdString());
					} else if (t.getName().matches(getCboxIscsiAliasName().getSelectedItem().toString())) {
						ss.add(t.getHexIdString());
					}
				}
			}

		}
		return ss;
	}

	/**
	 * This method initializes cboxIscsiFType
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getCboxIscsiFilterType() {
		if (cboxIscsiFType == null) {
			cboxIscsiFType = new JComboBox();
			cboxIscsiFType.addItem(IFTParameter.getProperty("dialog_lab_FilterTypeInclude"));
			cboxIscsiFType.addItem(IFTParameter.getProperty("dialog_lab_FilterTypeExclude"));
			cboxIscsiFType.setPreferredSize(new java.awt.Dimension(200, 22));
		}

		return cboxIscsiFType;
	}

	/**
	 * This method initializes cboxIscsiAMode
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getCboxIscsiAccessMode() {
		if (cboxIscsiAMode == null) {
			cboxIscsiAMode = new JComboBox();
			cboxIscsiAMode.addItem(IFTParameter.getProperty("dialog_lab_AccessModeReadOnly"));
			cboxIscsiAMode.addItem(IFTParameter.getProperty("dialog_lab_AccessModeReadWrite"));
			cboxIscsiAMode.setPreferredSize(new java.awt.Dimension(200, 22));
		}
		return cboxIscsiAMode;
	}

	/**
	 * This method initializes jCheckBoxAdvIscsi
	 * 
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxAdvIscsi() {
		// Does nothing on devices without host filter support. In manual mode only enablement
		// changes, because those widgets are already shown; in automatic mode visibility follows
		// the box, and priority, filter type and access mode reset to Normal, the first filter
		// type and the second access mode before the panel is laid out again.
		if (jCheckBoxAdvIscsi == null) {
			jCheckBoxAdvIscsi = new JCheckBox();
			jCheckBoxAdvIscsi.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					if (!device.supportFilter()) // device not support host
													// filter
						return;
					if (isSelectIDLunManually) {
						jLabelIscsiPriority.setEnabled(jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						labIscsiAliasName.setEnabled(jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						getJComboBoxIscsiPriority().setEnabled(jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						labIscsiFilterType.setEnabled(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						labIscsiAccessMode.setEnabled(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());

						getCboxIscsiAliasName().setEnabled(jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						getCboxIscsiFilterType().setEnabled(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());

						jLabelWarningIscsi.setEnabled(jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						getJButtonEditIscsi().setEnabled(jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());
						jCheckBoxBootable.setEnabled(device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && jCheckBoxAdvIscsi.isSelected());

						return;
					}
					if (IFTParameter.getSets("supportIOPriority").equals("true")) {
						jLabelIscsiPriority.setVisible(jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					} else {
						jLabelIscsiPriority.setVisible(false);
					}
					labIscsiAliasName.setVisible(jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					if (IFTParameter.getSets("supportIOPriority").equals("true")) {
						getJComboBoxIscsiPriority().setVisible(jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					} else {
						getJComboBoxIscsiPriority().setVisible(false);
					}
					labIscsiFilterType.setVisible(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					labIscsiAccessMode.setVisible(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));

					getCboxIscsiAliasName().setVisible(jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					getCboxIscsiFilterType().setVisible(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					getCboxIscsiAccessMode().setVisible(!device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));

					getJComboBoxIscsiPriority().setSelectedIndex(2);
					getCboxIscsiFilterType().setSelectedIndex(0);
					getCboxIscsiAccessMode().setSelectedIndex(1);

					jLabelWarningIscsi.setVisible(jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					getJButtonEditIscsi().setVisible(jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));
					jCheckBoxBootable.setVisible(device.isSupportNewFilter && jCheckBoxAdvIscsi.isVisible() && (jCheckBoxAdvIscsi.isSelected() || isSelectIDLunManually));

					getJPanelFilter().revalidate();
					pack();
				}
			});
			jCheckBoxAdvIscsi.setText(IFTParameter.getProperty("dialog_lab_Advanced"));
			jCheckBoxAdvIscsi.setPreferredSize(new java.awt.Dimension(130, 24));
			jCheckBoxAdvIscsi.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jCheckBoxAdvIscsi;
	}

	/**
	 * This method initializes jCheckBoxWWN
	 * 
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxWWN() {
		// Same pattern as the iSCSI box; in automatic mode it also resets the mask to sixteen F
		// digits and clears bootable.
		if (jCheckBoxWWN == null) {
			jCheckBoxWWN = new JCheckBox();
			jCheckBoxWWN.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					if (!device.supportFilter()) // device not support host
													// filter
						return;
					if (isSelectIDLunManually) {
						jLabelPriority.setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						jLabelHostId.setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						getJComboBoxPriority().setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						jLabelHostIdMask.setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);
						jLabelFilterType.setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);

						getJComboBoxHostId().setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						getJTextFieldHostIdMask().setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);
						getJComboBoxFilterType().setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected() && !device.isSupportNewFilter);

						jLabelWarning.setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						getJButtonEditWwn().setEnabled(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						jCheckBoxBootable.setEnabled(device.isSupportNewFilter && jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
						return;
					}
					if (IFTParameter.getSets("supportIOPriority").equals("true")) {
						jLabelPriority.setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually));
					} else {
						jLabelPriority.setVisible(false);
					}
					jLabelHostId.setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually));
					if (IFTParameter.getSets("supportIOPriority").equals("true")) {
						getJComboBoxPriority().setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually));
					} else {
						getJComboBoxPriority().setVisible(false);
					}
					jLabelHostIdMask.setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter);
					jLabelFilterType.setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter);
					jLabelAccessMode.setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter);

					getJComboBoxHostId().setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually));
					getJTextFieldHostIdMask().setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter);
					getJComboBoxFilterType().setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter);
					getJComboBoxAccessMode().setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually) && !device.isSupportNewFilter);

					getJComboBoxPriority().setSelectedIndex(2);
					jTextFieldHostIdMask.setText("FFFFFFFFFFFFFFFF");
					getJComboBoxFilterType().setSelectedIndex(0);
					getJComboBoxAccessMode().setSelectedIndex(1);

					jLabelWarning.setVisible(jCheckBoxWWN.isVisible() && jCheckBoxWWN.isSelected());
					getJButtonEditWwn().setVisible(jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually));
					jCheckBoxBootable.setVisible(device.isSupportNewFilter && jCheckBoxWWN.isVisible() && (jCheckBoxWWN.isSelected() || isSelectIDLunManually));
					jCheckBoxBootable.setSelected(false);
					getJPanelFilter().revalidate();
                    pack();
				}
			});
			jCheckBoxWWN.setText(IFTParameter.getProperty("dialog_lab_Advanced"));
			jCheckBoxWWN.setPreferredSize(new java.awt.Dimension(130, 24));
			jCheckBoxWWN.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jCheckBoxWWN;
	}

	/**
	 * Items High, Low, Normal; getMapSet sends the index plus one, so Normal gives 3, the same
	 * priority the default map passes to ToolLib.getMapSet.
	 */
	public JComboBox getJComboBoxPriority() {
		if (jComboBoxPriority == null) {
			jComboBoxPriority = new JComboBox();
			jComboBoxPriority.addItem("High");
			jComboBoxPriority.addItem("Low");
			jComboBoxPriority.addItem("Normal");
			jComboBoxPriority.setSelectedIndex(2);
			jComboBoxPriority.setPreferredSize(new java.awt.Dimension(200,
					22));
		}
		return jComboBoxPriority;
	}

	public JComboBox getJComboBoxIscsiPriority() {
		if (jComboBoxIscsiPriority == null) {
			jComboBoxIscsiPriority = new JComboBox();
			jComboBoxIscsiPriority.addItem("High");
			jComboBoxIscsiPriority.addItem("Low");
			jComboBoxIscsiPriority.addItem("Normal");
			jComboBoxIscsiPriority.setSelectedIndex(2);
			jComboBoxIscsiPriority.setPreferredSize(new java.awt.Dimension(200, 22));
		}
		return jComboBoxIscsiPriority;
	}

	/**
	 * Opens the parent's WWN editor owned by this dialog, first initialized with the current
	 * device and the parent's WWN table model.
	 */
	protected IftButton getJButtonEditWwn() {
		if (jButtonEditWwn == null) {
			final LunMapSetting owner = this;

			jButtonEditWwn = new IftButton();
			jButtonEditWwn.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {

					((EditWwnDialog) parent.getEditWwnDialog((JDialog) owner)).initialize(device, parent.getDefaultTableModelWwn());
					parent.getEditWwnDialog((JDialog) owner).setVisible(true);
				}
			});

			jButtonEditWwn.setText(IFTParameter.getProperty("dialog_button_editWWN"));
			jButtonEditWwn.setPreferredSize(new java.awt.Dimension(160, 24));
		}
		return jButtonEditWwn;
	}

	/**
	 * Opens the parent's iSCSI initiator editor owned by this dialog, first initialized with the
	 * current device and the parent's IQN table model.
	 */
	protected IftButton getJButtonEditIscsi() {
		if (jButtonEditIscsi == null) {
			final LunMapSetting owner = this;

			jButtonEditIscsi = new IftButton();
			jButtonEditIscsi.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					((EditIscsiInitiatorDialog) parent.getEditIqnDialog((JDialog) owner)).initialize(device, parent.getDefaultTableModelIqn());
					((EditIscsiInitiatorDialog) parent.getEditIqnDialog((JDialog) owner)).setVisible(true);
				}
			});

			jButtonEditIscsi.setText(IFTParameter.getProperty("dialog_button_editiSCSI"));
			jButtonEditIscsi.setPreferredSize(new java.awt.Dimension(160, 24));
		}
		return jButtonEditIscsi;
	}

	public boolean isBootable() {
		return jCheckBoxBootable.isSelected();
	}

	public void setActualLun(String lun) {
		jLabelActualLun.setText(lun);
	}

	public String getActualLun() {
		return jLabelActualLun.getText();
	}

	/**
	 * Read by OK and getMapSet; the box is hidden, so its state is set by MapChangeListener.
	 */
	protected boolean isWWNEnable() {
		return getJCheckBoxWWN().isSelected();
	}

	protected boolean isAdvSCSIEnable() {
		return getJCheckBoxAdvIscsi().isSelected();
	}

	/**
	 * Returns the MapEntry list for one call of a round; the parent and device arguments shadow
	 * the fields. A single-batch mapping returns its entries on the first call and an empty list
	 * on the second, resetting the counter; an extended mapping returns one batch per host ID and
	 * then an empty list.
	 */
	public ArrayList<MapEntry> getMapSet(MainFrame parent, Device device) {
		ArrayList<MapEntry> tmp = new ArrayList<MapEntry>();
		int priority = 0;
		int ftype = 0;
		int mode = 0;
		ArrayList strId = new ArrayList();
		String strIdMask = "FFFFFFFFFFFFFFFF";
		String gname = "Group Name";
		String tmpstr[];

		Vector myMapEntryVector;

		// Filter values come from the protocol's advanced widgets; with filtering off they keep
		// the defaults above, a mask of sixteen F digits and the group name "Group Name".
		boolean wwnIsEn = isWWNEnable();
		boolean advSCSIIsEn = isAdvSCSIEnable();

		if (device.isISCSI()) {
			if (advSCSIIsEn) {
				strId = getIscsiHexIdString();

				gname = "";
				// Priority is the combo index plus one, filter type the index itself, and access
				// mode index 0 becomes 1 while index 1 becomes 0.
				priority = getJComboBoxIscsiPriority().getSelectedIndex() + 1;
				ftype = getCboxIscsiFilterType().getSelectedIndex();
				mode = (getCboxIscsiAccessMode().getSelectedIndex() == 0 ? 1 : 0);// 0-ro,1-rw
			}
		} else {
			if (wwnIsEn) {
				String wwn2 = "";

				// A Group:g entry expands to each stored WWN whose name ends in "/g"; otherwise
				// the entry is reduced as in OK, so "1A2B (SRV)" becomes 0000000000001A2B.
				if (getJComboBoxHostId().getSelectedItem().toString().startsWith("Group")) {
					ArrayList wwns = device.dataManager.getEIObjects(DataManager.WWN);
					tmpstr = new String[2];
					tmpstr = (getJComboBoxHostId().getSelectedItem().toString().split(":"));
					System.out.println("tmpstr[1]=" + tmpstr[1]);
					for (int i = 0; i < wwns.size(); i++) {
						wwnObject t = (wwnObject) wwns.get(i);
						if (t.getName().matches(".*/" + tmpstr[1])) {
							strId.add(t.getHostId());
						}
					}
				} else {
					wwn2 = (getJComboBoxHostId().getSelectedItem().toString()).toUpperCase();
					int iColon = wwn2.indexOf('(');
					if (iColon >= 0) {
						wwn2 = wwn2.substring(0, iColon - 1);
					}

					if (wwn2.length() < 16) {
						wwn2 = ("0000000000000000" + wwn2).substring(wwn2.length(), 16 + wwn2.length());
					}
					wwn2 = wwn2.toUpperCase();
					strId.add(wwn2);
				}

				// The mask is uppercased and left-padded with zeros to 16 digits.
				strIdMask = getJTextFieldHostIdMask().getText().toUpperCase();
				
				if (strIdMask.length() < 16) {
					strIdMask = ("0000000000000000" + strIdMask).substring(strIdMask.length(), 16 + strIdMask.length());
				}
				priority = getJComboBoxPriority().getSelectedIndex() + 1;
				ftype = getJComboBoxFilterType().getSelectedIndex();
				mode = (getJComboBoxAccessMode().getSelectedIndex() == 0 ? 1 : 0);// 0-ro,1-rw

			}
		}
		Vector myMapEntryVectorSlotA = new Vector();
		Vector myMapEntryVectorSlotB = new Vector();
		// Only the custom option maps onto chosen channels; slot A boxes are passed with slot
		// index 0 and slot B boxes with 1 to ToolLib.getMapSet.
		if (getCustomChannelCheckBox().isSelected()) {
			if (device.isISCSI() && isAdvSCSIEnable()) {
				ArrayList slotAChannelArray = new ArrayList();
				ArrayList slotBChannelArray = new ArrayList();
				Iterator chekcBoxIterator = getJRadioButtonChannel().iterator();
				while (chekcBoxIterator.hasNext()) {
					JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
					if (tmpCheckBox.isSelected()) {
						slotAChannelArray.add(getHashRadioButtonToChannel().get(tmpCheckBox));
					}
				}

				chekcBoxIterator = getJRadioButtonChannelRed().iterator();
				while (chekcBoxIterator.hasNext()) {
					JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
					if (tmpCheckBox.isSelected()) {
						slotBChannelArray.add(getHashRadioButtonToChannelRed().get(tmpCheckBox));
					}
				}

				// check the mapping overflow
				if (getExtendedMapRadioButton().isSelected()) {
					// Extended: call n maps strId[n] on the checked slots and advances the
					// counter; once n reaches the ID count the counter resets and the call yields
					// no entries. Example: a group of two IDs gives batches on calls 1 and 2 and
					// an empty list on call 3.
					if (beCalledCount < strId.size()) {
						if (!slotAChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotAChannelArray, 0, true, (String) strId.get(beCalledCount), strIdMask, gname, priority, isBootable(), ftype, mode).get(0);
							myMapEntryVectorSlotA = myMapEntryVector;
						}

						if (!slotBChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotBChannelArray, 1, true, (String) strId.get(beCalledCount), strIdMask, gname, priority, isBootable(), ftype, mode).get(0);
							myMapEntryVectorSlotB = myMapEntryVector;
						}
						beCalledCount++;
					} else {
						beCalledCount = 0;
						System.out.println("return empty, strId " + strId.size());
					}
				} else // default map
				{
					// Without extended, the first call maps with zero ID and mask, priority 3 and
					// bootable set; the next call resets the counter and returns the empty list at
					// once.
					if (beCalledCount != 0) {
						beCalledCount = 0;
						return tmp;
					} else {
						if (!slotAChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotAChannelArray, 0, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);
							myMapEntryVectorSlotA = myMapEntryVector;
						}
						if (!slotBChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotBChannelArray, 1, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);
							myMapEntryVectorSlotB = myMapEntryVector;
						}
						beCalledCount++;
					}
				}
			}

			// Non-iSCSI counterpart of the block above, keyed on the WWN box and the non-iSCSI
			// channel boxes. With custom chosen but no advanced filter on, neither block runs, so
			// the result is empty and the counter keeps its value.
			if (!device.isISCSI() && isWWNEnable()) {
				ArrayList slotAChannelArray = new ArrayList();
				ArrayList slotBChannelArray = new ArrayList();
				Iterator chekcBoxIterator = getJCheckBoxChannel().iterator();
				while (chekcBoxIterator.hasNext()) {
					JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
					if (tmpCheckBox.isSelected()) {
						slotAChannelArray.add(getHashCheckBoxToChannel().get(tmpCheckBox));
					}
				}

				chekcBoxIterator = getJCheckBoxChannelRed().iterator();
				while (chekcBoxIterator.hasNext()) {
					JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
					if (tmpCheckBox.isSelected()) {
						slotBChannelArray.add(getHashCheckBoxToChannelRed().get(tmpCheckBox));
					}
				}

				// check the mapping overflow
				if (getExtendedMapRadioButton().isSelected()) {
					if (beCalledCount < strId.size()) {
						if (!slotAChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotAChannelArray, 0, true, (String) strId.get(beCalledCount), strIdMask, gname, priority, isBootable(), ftype, mode).get(0);
							myMapEntryVectorSlotA = myMapEntryVector;
						}

						if (!slotBChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotBChannelArray, 1, true, (String) strId.get(beCalledCount), strIdMask, gname, priority, isBootable(), ftype, mode).get(0);
							myMapEntryVectorSlotB = myMapEntryVector;
						}
						beCalledCount++;
					} else {
						beCalledCount = 0;
						System.out.println("return empty, strId " + strId.size());
					}
				} else // default map
				{
					if (beCalledCount != 0) {
						beCalledCount = 0;
						return tmp;
					} else {
						if (!slotAChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotAChannelArray, 0, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);
							myMapEntryVectorSlotA = myMapEntryVector;
						}
						if (!slotBChannelArray.isEmpty()) {
							myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1, slotBChannelArray, 1, false, "0000000000000000", "0000000000000000", "", 3, true, 0, mode).get(0);
							myMapEntryVectorSlotB = myMapEntryVector;
						}
						beCalledCount++;
					}
				}
			}

		}
		else {
			// Neither custom nor extended: the three-argument ToolLib.getMapSet picks the channels
			// on the first call; the second call resets the counter and returns empty.
			if (beCalledCount > 0) {
				beCalledCount = 0;
				return tmp;
			} else {
				myMapEntryVector = (Vector) ToolLib.getMapSet(parent, device, 1).get(0);
				myMapEntryVectorSlotA = myMapEntryVector;
				beCalledCount++;
			}
		}
		
		// Channels gathered in ToolLib.failToMapLunChannel are named in one warning, joined with
		// commas; channels 0 and 2 give "0, 2".
		if (ToolLib.failToMapLunChannel.isEmpty() == false) {
			String tmpFailToMapStringChannel = "";
			int i = 0;
			for (Channel channel : ToolLib.failToMapLunChannel) {
				if (i > 0) {
					tmpFailToMapStringChannel = tmpFailToMapStringChannel + ", ";
				}
				tmpFailToMapStringChannel = tmpFailToMapStringChannel + channel.getPhysicalChannelNumber();
				i++;
			}
			JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_Channels_Full").replaceAll("#CHANNEL#", tmpFailToMapStringChannel), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		}
		
		// Slot A entries come before slot B entries in the result.
		for (int i = 0; i < myMapEntryVectorSlotA.size(); i++)
			tmp.add((MapEntry) myMapEntryVectorSlotA.get(i));

		for (int i = 0; i < myMapEntryVectorSlotB.size(); i++)
			tmp.add((MapEntry) myMapEntryVectorSlotB.get(i));

		System.out.println("return tmp size " + tmp.size());
		return tmp;
	}

	/**
	 * Returns non-iSCSI slot A channels in box order: every one when the default-channel option is
	 * selected, only checked ones under the custom option, none when neither is selected.
	 */
	public Object[] getToMapChannels() {

		ArrayList checkedChannelList = new ArrayList();
		Iterator chekcBoxIterator = getJCheckBoxChannel().iterator();
		while (chekcBoxIterator.hasNext()) {
			JCheckBox tmpCheckBox = (JCheckBox) chekcBoxIterator.next();
			Channel chl = (Channel) getHashCheckBoxToChannel().get(tmpCheckBox);
			if (getJRadioButtonDefaultChannel().isSelected() || (getJRadioButtonCustomChannel().isSelected() && tmpCheckBox.isSelected())) {
				checkedChannelList.add(chl);
			}
		}
		return checkedChannelList.toArray();
	}

	/**
	 * Gives the default option's text when it is selected, otherwise the text of the extended box
	 * for the current protocol, even when custom is chosen without extended.
	 */
	public String getStringExtendedMapOption() {
		if (getDefaultMapRadioButton().isSelected()) {
			return getDefaultMapRadioButton().getText();
		} else {
			return getExtendedMapRadioButton().getText();
		}
	}

}
