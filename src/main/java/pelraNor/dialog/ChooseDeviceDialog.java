/*
 * Shows a modal list from which the user picks devices or agents, then reports which button ended
 * it through flags the caller reads after setVisible(true) returns. A caller fills the list with
 * one of the initialize overloads, shows the dialog, checks isClosed, isForward and isBackward,
 * and then calls a getSelected method. Those methods map the chosen list strings back to objects
 * through ToolLib lookups on the parent. The type fixed at construction switches between single
 * selection with backward and OK buttons, and multiple selection with cancel and forward buttons.
 */
package pelraNor.dialog;

import autoraidclass.Agent;
import autoraidclass.Device;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Implements SetTextCall so the button labels can be refreshed through setText after construction.
 */
public class ChooseDeviceDialog extends JDialog implements SetTextCall {
	
	MainFrame parent;
	
	/**
	 * Holds the strings shown in the list; it is the object installed as the list's model, so
	 * entries added here appear directly.
	 */
	DefaultListModel deviceListModel = null;  
	private JPanel jPanel = null;
	private JScrollPane jScrollPane = null;
	private JList jListDevice = null;
	private JPanel jTopPanel = null;
	private JToolBar jBottomPanel = null;
	private JButton jButtonPre = null;
	private JButton jButtonNext = null;
	private JPanel jPanel1 = null;
	
	private Agent agent = null;
	
	/**
	 * Result flags written by the button actions and the window listener and read by the caller
	 * once the modal dialog is hidden.
	 */
	protected boolean isClosed = false;
	protected boolean isForward = true;
	protected boolean isBackward = false;
	/**
	 * Any value other than TYPE_EDITION behaves like TYPE_IN_PROCESS, since every check compares
	 * against TYPE_EDITION only.
	 */
	private int type = 0;
	
	public static final int TYPE_IN_PROCESS = 1;
	public static final int TYPE_EDITION = 2;

	public ChooseDeviceDialog(MainFrame parent){
		// Defaults to the in-process mode: single selection, backward and OK buttons.
		this(parent, TYPE_IN_PROCESS);
	}
	
	public ChooseDeviceDialog(MainFrame parent, int type) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_SpecifyDevice"), true);
		this.parent = parent;
		// A title-bar close marks the dialog closed but leaves isForward at true, so callers must
		// test isClosed before isForward.
		addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		// Must be set before initialize, because building the list and button bar reads type to
		// choose the selection mode, button order and labels.
		this.type = type;
		// Builds the whole component tree with an empty list; the null agent makes initialize
		// return before touching the list.
		initialize((Agent)null);
	}
	
	/**
	 * This method initializes the dialog and, if an agent is given, lists and selects its IP.
	 * @param agent the agent to list, may be null
	 */
	public void initialize(Agent agent) {
		this.agent = agent;
        // Size and content are set on every call, but getJPanel is cached, so a second call reuses
        // the same components and list.
        this.setSize(new Dimension(392, 293));
        this.setContentPane(getJPanel());
        this.setLocationRelativeTo(null);
        // With no agent the list keeps whatever entries it already had.
        if(this.agent == null) return ;
        ((DefaultListModel)jListDevice.getModel()).removeAllElements();
        deviceListModel.addElement(agent.ip);
        // Always true after the add, so the only entry is preselected.
        if(deviceListModel.getSize() > 0)
        	jListDevice.setSelectedIndex(0);
	}
	
	/**
	 * Fills the list from a mixed list of Device, VSMDeviceMgr and Agent objects; the list must
	 * not be null, and elements of any other type are skipped.
	 */
	public void initialize(ArrayList joblist) {
        this.setSize(new Dimension(392, 293));
        this.setContentPane(getJPanel());
        this.setLocationRelativeTo(null);
        // An empty list returns early without clearing, leaving any earlier entries on show.
        if(joblist.size() == 0) return ;
        ((DefaultListModel)jListDevice.getModel()).removeAllElements();
        Device device = null;
        for(Object obj : joblist){
        	if(obj instanceof Device) {
        		device = (Device)obj;
        		deviceListModel.addElement(new String(device.uid + "/" + device.getAgent().ip));
        	} else if(obj instanceof VSMDeviceMgr) {
        		VSMDeviceMgr devmgr = (VSMDeviceMgr)obj;
        		// A manager is shown by its device in the same "uid/ip" form, so its entry looks
        		// like a plain device entry.
        		deviceListModel.addElement(new String(devmgr.getDevice().uid + "/" + devmgr.getDevice().getAgent().ip));
        	} else if(obj instanceof Agent){
        		Agent agt = (Agent)obj;
        		// Agents appear as the bare ip, with no slash.
        		deviceListModel.addElement(new String(agt.ip));
        	}
        }
        // Preselects the first entry only if at least one element was of a known type.
        if(deviceListModel.getSize() > 0)
        	jListDevice.setSelectedIndex(0);
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.add(getJTopPanel(), java.awt.BorderLayout.CENTER);
			jPanel.add(getJBottomPanel(), java.awt.BorderLayout.SOUTH);
		}
		return jPanel;
	}
	
	/**
	 * check if the dialog is closed.
	 * @return true if the dialog is closed
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * check if forward button is clicked
	 * @return true if forward button is clicked
	 */
	public boolean isForward() {
		return isForward;
	}	

	/**
	 * check if backward button is clicked
	 * @return true if backward button is clicked
	 */
	public boolean isBackward() {
		return isBackward;
	}	
	
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBackground(MainFrame.mainBackground);
			jScrollPane.setViewportView(getJListDevice());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jListDevice	
	 * 	
	 * @return javax.swing.JList	
	 */
	@SuppressWarnings("unchecked")
	private JList getJListDevice() {
		if (jListDevice == null) {
			jListDevice = new JList();
			deviceListModel = new DefaultListModel();
			// Edition mode allows several ranges to be selected; every other type allows one
			// entry.
			jListDevice.setSelectionMode(type == TYPE_EDITION ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
			jListDevice.setModel(deviceListModel);
			// Each entry is drawn by the parent's device renderer.
			jListDevice.setCellRenderer(parent.getDeviceListCellRenderer());
		}
		return jListDevice;
	}

	/**
	 * This method initializes jTopPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(10, 15, 10, 15);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridheight = 1;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridy = 0;
			jTopPanel = new JPanel();
			jTopPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			jTopPanel.setLayout(new GridBagLayout());
			jTopPanel.setBackground(MainFrame.mainBackground);
			jTopPanel.add(getJPanel1(), gridBagConstraints);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jBottomPanel	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJBottomPanel() {
		if (jBottomPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			flowLayout.setHgap(15);
			jBottomPanel = new JToolBar();
			jBottomPanel.setLayout(flowLayout);
			jBottomPanel.setFloatable(false);
		}
		// Runs on every call, outside the cache check: edition mode puts the forward button before
		// cancel, and the other mode puts backward before OK. getJPanel calls this only while
		// first building, so the buttons are added once.
		if(type == TYPE_EDITION){
			jBottomPanel.add(getJButtonNext(), null);
			jBottomPanel.add(getJButtonPre(), null);
		}else{
			jBottomPanel.add(getJButtonPre(), null);
			jBottomPanel.add(getJButtonNext(), null);
		}
		
		return jBottomPanel;
	}

	/**
	 * This method initializes jButtonPre	
	 * 	
	 * @return javax.swing.JButton	
	 */
	@SuppressWarnings("serial")
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent ee) {
					// Backward or cancel records the direction and, in edition mode only, also
					// counts as closed; it then hides the dialog so the caller's setVisible(true)
					// returns.
					isForward = false;
					isBackward = true;
					if(type == TYPE_EDITION){
						isClosed = true;
					}
					ChooseDeviceDialog.this.setVisible(false);
				}
			});
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setPreferredSize(new Dimension(80, 22));
		}
		// The background and the edition-mode cancel label are applied on every call, not just on
		// creation.
		jButtonPre.setBackground(MainFrame.buttonColor);
		if(type == TYPE_EDITION){
			jButtonPre.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonPre;
	}

	/**
	 * This method initializes jButtonNext	
	 * 	
	 * @return javax.swing.JButton	
	 */
	@SuppressWarnings("serial")
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent ee) {
					// OK or forward sets the direction flags without touching isClosed, then hides
					// the dialog.
					isForward = true;
					isBackward = false;
					ChooseDeviceDialog.this.setVisible(false);
				}
			});
			jButtonNext.setText(IFTParameter.getProperty("button_OK"));
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setPreferredSize(new Dimension(80, 22));
		}
		jButtonNext.setBackground(MainFrame.buttonColor);
		if(type == TYPE_EDITION){
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		}
		return jButtonNext;
	}
	
	/**
	 * This method resets the button texts.
	 */
	public void setText() {
		// Reapplies labels from the current properties; the buttons already exist because the
		// constructor builds them.
		this.jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		this.jButtonNext.setText(IFTParameter.getProperty("button_OK"));
		// In edition mode Next is relabelled forward, matching getJButtonNext.
		if(type == TYPE_EDITION){
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		}
	}
	
	public ArrayList<Agent> getSelectedAgents(){
		ArrayList<Agent> agents = new ArrayList<Agent>();
    	// With nothing selected this array is empty, and so is the result.
    	Object[] devices = jListDevice.getSelectedValues();
    	Object obj = null;
    	String[] sp = null;
    	Agent agt = null;
    	for(int i = 0; i < devices.length; i++){
    		sp = null;
    		obj = null;
    		agt = null;
    		// entries are either "uid/ip" or a bare ip; the agent is looked up by ip
    		if(devices[i].toString().indexOf("/") != -1){
    			sp = devices[i].toString().split("[/]");
    			agt = ToolLib.getAgent(parent, sp[sp.length - 1]);
    		}else{
    			agt = ToolLib.getAgent(parent, devices[i].toString());
    		}
    		// Entries whose agent can't be found are dropped, so the result can be shorter than
    		// the selection.
    		if(agt == null) continue;
    		agents.add(agt);
		}
    	return agents;
	}

	
	public ArrayList<Device> getSelectedDevices() {
		ArrayList<Device> deviceList = new ArrayList<Device>();
    	Object[] devices = jListDevice.getSelectedValues();
    	Device device = null;
    	for(int i = 0; i < devices.length; i++){
    		device = ToolLib.getDevice(parent, devices[i].toString().split("[/]"));
    		// Unmatched entries are skipped rather than added as null.
    		if(device == null) continue;
    		deviceList.add(device);
		}
		return deviceList;
	}
	
	public ArrayList<VSMDeviceMgr> getSelectedDeviceMgrs() {
		ArrayList<VSMDeviceMgr> devmgrList = new ArrayList<VSMDeviceMgr>();
    	Object[] devices = jListDevice.getSelectedValues();
    	VSMDeviceMgr devmgr = null;
    	for(int i = 0; i < devices.length; i++){
    		// Same split as in getSelectedDevices, but resolved to the device manager.
    		devmgr = ToolLib.getDeviceMgr(parent, devices[i].toString().split("[/]"));
    		if(devmgr == null) continue;
    		devmgrList.add(devmgr);
		}
		return devmgrList;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridheight = 1;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.insets = new Insets(3,3,3,3);
			jPanel1 = new JPanel();
			jPanel1.setBackground(MainFrame.mainBackground);
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED),
					IFTParameter.getProperty("dialog_groupLabel_SpecDevice"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), SystemColor.textHighlight));
			// Fixed preferred size for the titled group; the scroll pane inside fills it apart
			// from 3-pixel insets.
			jPanel1.setPreferredSize(new Dimension(331, 199));
			jPanel1.add(getJScrollPane(), gridBagConstraints1);
		}
		return jPanel1;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	public void setVisible(boolean b){
		if(b){
			// Resets isClosed and isForward before each showing so values from an earlier round
			// don't carry over; only these two flags are reset here.
			isClosed = false;
			isForward = true;
		}
		// For this modal dialog, showing blocks until a button action or the title bar hides it,
		// so the flags are final when the call returns.
		super.setVisible(b);
	}
}
