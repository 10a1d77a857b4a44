/*
 * Modal wizard step that lets the user choose automatic or custom host LUN mapping for a device,
 * across up to four host channels on controller slot A and, when redundancy is enabled, slot B.
 * The constructor builds every component, and initValue(device) must then be called before the
 * dialog is shown: it lists only the channels where a mapping is still possible and syncs the
 * checkbox enabled state with the radio buttons. Pressing Next checks the custom selection and
 * fills mapData through ToolLib.getAvaiWildCardMap. The caller then reads isClosed, isForward and
 * getHostMapInfo.
 */
package pelraNor.dialog.quick;

import autoraidclass.Device;
import autoraidclass.data.Channel;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class QHostMap extends JDialog implements SetTextCall{
	MainFrame parent=null;
	/**
	 * Result of the last Next press: one list per wildcard mapping returned by ToolLib. It is
	 * cleared and refilled on each Next, and getHostMapInfo hands out this same list rather than a
	 * copy.
	 */
	ArrayList<ArrayList<Integer>>mapData=new ArrayList<ArrayList<Integer>>();
	/**
	 * Created lazily by their getters during construction; setAvailableChannel uses these fields
	 * directly, so it depends on initialize having run first.
	 */
	GroupBox			groupBoxMapChannelSlotA;
	GroupBox			groupBoxMapChannelSlotB;
	
	/**
	 * The checkbox at position n stands for entry n of device.getHostChannel(), not for a logical
	 * channel number; the same holds for the slot B boxes below.
	 */
	JCheckBox checkBoxMapChannelSlotACh0=new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh1=new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh2=new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh3=new JCheckBox();

	JCheckBox checkBoxMapChannelSlotBCh0=new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh1=new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh2=new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh3=new JCheckBox();
	private JPanel jPanel = null;
	private JPanel jPanelTop = null;
	private JToolBar jToolBar = null;
	private JButton jButtonPre = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	/**
	 * isForward tells Next from Previous; isClosed is set by Cancel or by closing the window.
	 * Closing the window leaves isForward at its last value, so isClosed should be checked first.
	 */
	protected boolean isForward;
	protected boolean isClosed;
	private JRadioButton radioButtonMapAuto = null;
	private JRadioButton radioButtonMapCustom = null;
	private ButtonGroup groupRadioButtonMapOption=new ButtonGroup();

	private Device device;
	/**
	 * The dialog is modal, so setVisible(true) blocks the caller until one of the buttons or the
	 * window close hides it.
	 */
	public QHostMap(MainFrame parent){
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_QHostMapping"), true);
		this.parent=parent;
		initialize();
	}
	/**
	 * Setting the content pane runs the lazy getters, which create both group boxes, both radio
	 * buttons and the toolbar.
	 */
	private void initialize() {
		this.setSize(new Dimension(583, 305));
		this.setContentPane(getJPanel());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e){
				isClosed=true;
			}
		});
		setLocationRelativeTo(null);
	}
	/**
	 * Must be called before each display. setAvailableChannel and the enabled-state refresh both
	 * read the device passed here.
	 */
	public void initValue(Device device){
		this.device=device;
		// Slot B boxes are still filled below even when the device is not redundant; only their
		// group box is hidden.
		getGroupBoxMapChannelSlotB().setVisible(device.isRedundantEnabled());
		setAvailableChannel();
		checkMapChannelAction();
	}
	/**
	 * Rebuilds both group boxes so that each holds one checkbox per host channel (at most four)
	 * that still has room for a mapping. Slot A is tested against each channel's pscsiid list and
	 * slot B against its sscsiid list.
	 */
	private void setAvailableChannel() {
		// Clearing first keeps boxes from an earlier initValue call from piling up or staying
		// listed.
		groupBoxMapChannelSlotA.removeAll();
		groupBoxMapChannelSlotB.removeAll();
		
		Channel hostCh[]=device.getHostChannel();
		// Every channel's box is added first. Those with no free ID/LUN are removed again after
		// the scan below.
		if (hostCh.length>0)
			groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh0, null);
		if (hostCh.length>1)
			groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh1, null);
		if (hostCh.length>2)
			groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh2, null);
		if (hostCh.length>3)
			groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh3, null);
		int chl;
		int hlun;
		int phychl;
		int slotChInChannel = 0, a=0, b=0;
		for (int i=0;i<hostCh.length;i++){
			Channel c=hostCh[i];
			boolean available=false;
			// Only positions 0 to 3 have a box, so a channel array longer than four reuses the Ch0
			// box for the extra entries.
			JCheckBox box=checkBoxMapChannelSlotACh0;
			switch(i){
			case 0:box=checkBoxMapChannelSlotACh0;break;
			case 1:box=checkBoxMapChannelSlotACh1;break;
			case 2:box=checkBoxMapChannelSlotACh2;break;
			case 3:box=checkBoxMapChannelSlotACh3;break;
			}
			// The label shows the logical channel number, while getCustomSlotAChl reports the box
			// position. For example, if entry 0 has logical number 2, the box reads "... 2" but is
			// returned as 0.
			box.setText(IFTParameter.getProperty("dialog_lab_QChannel")+" "+c.getLogicalChannelNumber());
			chl=c.getLogicalChannelNumber();
			hlun = -1;

			// the channel stays listed only if some ID/LUN on it can still be mapped
			slotCh: for (int j=0;j<c.pscsiid.size();j++){
					// Scans every LUN index below the channel's maximum for the current ID index
					// j. If the maximum is zero, nothing is tested and the channel counts as
					// unavailable.
					for (int k=0;k<c.getMaxSupportLun();k++){
						// The physical channel passed to Device is the array position i, while chl
						// is the logical number.
						phychl=i;
					  // Old filter mode: an ID/LUN is free only when the simple, filter and
					  // wildcard mapping checks all return 0 for it.
					  if ( device.isSupportNewFilter == false )
					  {
						if (device.isSimpleMapped(chl, j, phychl)==0 && device.isFilterMapped(chl, j, k)==0 && device.isWildCardMapped(chl, j, phychl) ==0)
						{
							available=true;
							break;
						}
					  }
					  else
					  {
						// New filter mode asks Device for an available host LUN on this channel
						// and ID. k is not passed in, so the first pass for each ID already
						// settles it, and any negative result means none was found.
						a = device.getAvailableHLunNum(chl, j, phychl, 2, null);
						if ( a >= 0 )
						{
						  // we have a valid HLUN
						  available = true;
						  break;
						}
					  }
					}
					// The plain break above leaves only the LUN loop, and this labeled break then
					// ends the ID scan at the first free slot.
					if (available)
						break slotCh;
				}
			// A channel with an empty ID list, or with no free ID/LUN anywhere, loses its
			// checkbox. The box object itself is kept for later calls.
			if (!available){
				switch(i){
				case 0:groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh0);break;
				case 1:groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh1);break;
				case 2:groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh2);break;
				case 3:groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh3);break;
				default:break;
				}
				
			}
		}
		// Same pass for slot B, using the same logical and physical channel numbers but the
		// channel's sscsiid list.
		if (hostCh.length>0)
			groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh0, null);
		if (hostCh.length>1)
			groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh1, null);
		if (hostCh.length>2)
			groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh2, null);
		if (hostCh.length>3)
			groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh3, null);
		for (int i=0;i<hostCh.length;i++){
			Channel c=hostCh[i];
			boolean available=false;
			JCheckBox box=checkBoxMapChannelSlotBCh0;
			switch(i){
			case 0:box=checkBoxMapChannelSlotBCh0;break;
			case 1:box=checkBoxMapChannelSlotBCh1;break;
			case 2:box=checkBoxMapChannelSlotBCh2;break;
			case 3:box=checkBoxMapChannelSlotBCh3;break;
			}
			box.setText(IFTParameter.getProperty("dialog_lab_QChannel")+" "+c.getLogicalChannelNumber());
			chl=c.getLogicalChannelNumber();
			hlun = -1;
					
			slotCh: for (int j=0;j<c.sscsiid.size();j++){
					for (int k=0;k<c.getMaxSupportLun();k++){
						phychl=i;

					  if ( device.isSupportNewFilter == false )
					  {
						if (device.isSimpleMapped(chl, j, phychl)==0 && device.isFilterMapped(chl, j, k)==0 && device.isWildCardMapped(chl, j, phychl) ==0)
						{
						  
						  available=true;
						  break;
						}
					  }
					  else
					  {
						a = device.getAvailableHLunNum(chl, j, phychl, 2, null);
						if ( a >= 0 )
						{
						  // we have a valid HLUN
						  available = true;
						  break;
						}
					  }
					}
					if (available)
						break slotCh;
				}
			if (!available){
				switch(i){
				case 0:groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh0);break;
				case 1:groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh1);break;
				case 2:groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh2);break;
				case 3:groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh3);break;
				default:break;
				}
				
			}
		}

	}
	/**
	 * The options panel goes at the top and the button toolbar at the bottom.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {;
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJPanelTop(), java.awt.BorderLayout.NORTH);
			jPanel.add(getJToolBar(), java.awt.BorderLayout.SOUTH);
			
			
		}
		return jPanel;
	}

	/**
	 * Four stacked rows: the auto radio button keeps default relative constraints and lands in the
	 * first cell, then the custom radio button in row 1, and the slot A and slot B boxes in rows 2
	 * and 3, stretched horizontally.
	 */
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.weightx = 0.0D;
			gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints4.weightx = 1.0;
			
			jPanelTop = new JPanel();
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			jPanelTop.add(getRadioButtonMapAuto(), gridBagConstraints4);
			jPanelTop.add(getRadioButtonMapCustom(), gridBagConstraints1);
			jPanelTop.add(getGroupBoxMapChannelSlotA(), gridBagConstraints2);
			jPanelTop.add(getGroupBoxMapChannelSlotB(), gridBagConstraints3);
			groupRadioButtonMapOption.add(radioButtonMapAuto);
			groupRadioButtonMapOption.add(radioButtonMapCustom);
			// Both radio buttons already exist here, because getRadioButtonMapCustom ran above.
			// checkMapChannelAction reads radioButtonMapCustom and would fail on null if called
			// earlier.
			checkMapChannelAction();
			
		}
		return jPanelTop;
	}
	/**
	 * Disables all eight checkboxes, then enables them all again only in custom mode, so in auto
	 * mode no channel can be ticked. It runs at construction, in initValue and on each radio
	 * button change.
	 */
	private void checkMapChannelAction(){
		checkBoxMapChannelSlotACh0.setEnabled(false);
		checkBoxMapChannelSlotACh1.setEnabled(false);
		checkBoxMapChannelSlotACh2.setEnabled(false);
		checkBoxMapChannelSlotACh3.setEnabled(false);

		checkBoxMapChannelSlotBCh0.setEnabled(false);
		checkBoxMapChannelSlotBCh1.setEnabled(false);
		checkBoxMapChannelSlotBCh2.setEnabled(false);
		checkBoxMapChannelSlotBCh3.setEnabled(false);
		
		if (radioButtonMapCustom.isSelected()){
			checkBoxMapChannelSlotACh0.setEnabled(true);
			checkBoxMapChannelSlotACh1.setEnabled(true);
			checkBoxMapChannelSlotACh2.setEnabled(true);
			checkBoxMapChannelSlotACh3.setEnabled(true);

			checkBoxMapChannelSlotBCh0.setEnabled(true);
			checkBoxMapChannelSlotBCh1.setEnabled(true);
			checkBoxMapChannelSlotBCh2.setEnabled(true);
			checkBoxMapChannelSlotBCh3.setEnabled(true);
		}
	}
	/**
	 * The floating toolbar is turned off, and the buttons are right-aligned in Previous, Next,
	 * Cancel order.
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(15);
			flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			jToolBar = new JToolBar();
			jToolBar.setLayout(flowLayout);
			jToolBar.setFloatable(false);
			jToolBar.add(getJButtonPre());
			jToolBar.add(getJButtonNext());
			jToolBar.add(getJButtonCancel());
		}
		return jToolBar;
	}

	/**
	 * Previous hides the dialog without touching mapData, so getHostMapInfo still returns whatever
	 * an earlier Next left in it.
	 */
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.setBackground(MainFrame.buttonColor);
			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
			jButtonPre.setPreferredSize(new Dimension(80, 22));
			jButtonPre.addActionListener(new java.awt.event.ActionListener(){ 
				public void actionPerformed(java.awt.event.ActionEvent e){
					isForward=false;
					setVisible(false);
				}
			});
		}
		return jButtonPre;
	}

	/**
	 * Next is the only path that fills mapData.
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setBackground(MainFrame.buttonColor);
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			jButtonNext.setPreferredSize(new Dimension(80, 22));
			jButtonNext.addActionListener(new java.awt.event.ActionListener(){ 
				public void actionPerformed(java.awt.event.ActionEvent e){
					// In custom mode at least one of the eight boxes must be ticked; otherwise an
					// error is shown and the dialog stays open.
					if (radioButtonMapCustom.isSelected() && !isChannelSelected()){
						JOptionPane.showMessageDialog(
								parent, 
								IFTParameter.getProperty("message_qhostMap_SelectChannelFirst"), 
								IFTParameter.getProperty("message_title_error"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The map is built before the dialog is hidden, so the caller finds it ready
					// once the modal call returns.
					setHostMap();
					isForward=true;
					setVisible(false);
				}
			});
		}
		return jButtonNext;
	}
	/**
	 * Cancel sets both flags, unlike the window close, which sets only isClosed.
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBackground(MainFrame.buttonColor);
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.addActionListener(new java.awt.event.ActionListener(){  
				public void actionPerformed(java.awt.event.ActionEvent e){
					isForward=false;
					isClosed=true;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	/**
	 * Stays true once set; nothing in this class resets it to false.
	 */
	public boolean isClosed(){
		return isClosed;
	}
	public boolean isForward(){
		return isForward;
	}
	/**
	 * Auto mode is selected from the start, so the dialog opens with all channel checkboxes
	 * disabled.
	 */
	private JRadioButton getRadioButtonMapAuto() {
		if (radioButtonMapAuto == null) {
			
			radioButtonMapAuto = new JRadioButton();
			radioButtonMapAuto.setSelected(true);
			radioButtonMapAuto.setText(IFTParameter.getProperty("dialog_lab_QMapAuto"));
			// In a ButtonGroup a change fires item events on both the deselected and the selected
			// button, so the refresh runs twice per switch, with the same result.
			radioButtonMapAuto.addItemListener(new java.awt.event.ItemListener(){   
				public void itemStateChanged(java.awt.event.ItemEvent e){ 
					checkMapChannelAction();
				}
			});
		}
		return radioButtonMapAuto;
	}
	private JRadioButton getRadioButtonMapCustom() {
		if (radioButtonMapCustom == null) {
			radioButtonMapCustom = new JRadioButton();
			radioButtonMapCustom.setText(IFTParameter.getProperty("dialog_lab_QMapCustom"));
			radioButtonMapCustom.addItemListener(new java.awt.event.ItemListener(){   
				public void itemStateChanged(java.awt.event.ItemEvent e){    
					checkMapChannelAction();
				}
			});
		}
		return radioButtonMapCustom;
	}
	/**
	 * A fixed 400x65 size holds up to four checkboxes in a left-aligned row.
	 */
	private GroupBox getGroupBoxMapChannelSlotA(){
		if (groupBoxMapChannelSlotA==null){
			FlowLayout gri=new FlowLayout();
			gri.setAlignment(FlowLayout.LEFT);
			groupBoxMapChannelSlotA=new GroupBox();
			groupBoxMapChannelSlotA.setLayout(gri);
			groupBoxMapChannelSlotA.setMaximumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotA.setMinimumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotA.setPreferredSize(new Dimension(400, 65));
			groupBoxMapChannelSlotA.setLabel(IFTParameter.getProperty("dialog_lab_QControllerSlotA"));
		}
		return groupBoxMapChannelSlotA;
	}
	private GroupBox getGroupBoxMapChannelSlotB(){
		if (groupBoxMapChannelSlotB==null){
			FlowLayout gri=new FlowLayout();
			gri.setAlignment(FlowLayout.LEFT);
			groupBoxMapChannelSlotB=new GroupBox();
			groupBoxMapChannelSlotB.setLayout(gri);
			groupBoxMapChannelSlotB.setMaximumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotB.setMinimumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotB.setPreferredSize(new Dimension(400, 65));
			groupBoxMapChannelSlotB.setLabel(IFTParameter.getProperty("dialog_lab_QControllerSlotB"));
		}
		return groupBoxMapChannelSlotB;
	}
	/**
	 * Checks all eight boxes, including ones removed from a group box or hidden with slot B, since
	 * their selected state is kept.
	 */
	private boolean isChannelSelected(){
		if (checkBoxMapChannelSlotACh0.isSelected())
			return true;
		if (checkBoxMapChannelSlotACh1.isSelected())
			return true;
		if (checkBoxMapChannelSlotACh2.isSelected())
			return true;
		if (checkBoxMapChannelSlotACh3.isSelected())
			return true;
		if (checkBoxMapChannelSlotBCh0.isSelected())
			return true;
		if (checkBoxMapChannelSlotBCh1.isSelected())
			return true;
		if (checkBoxMapChannelSlotBCh2.isSelected())
			return true;
		if (checkBoxMapChannelSlotBCh3.isSelected())
			return true;
		return false;
	}
	public boolean isAutoHostMap(){
		return getRadioButtonMapAuto().isSelected();
	}
	/**
	 * Returns box positions 0 to 3 in ascending order, or an empty list in auto mode. For example,
	 * with Ch1 and Ch3 ticked in custom mode the result is [1, 3].
	 */
	public ArrayList<Integer> getCustomSlotAChl(){
		ArrayList<Integer> chls=new ArrayList<Integer>();
		if (isAutoHostMap())
			return chls;
		if (checkBoxMapChannelSlotACh0.isSelected())
			chls.add(0);
		if (checkBoxMapChannelSlotACh1.isSelected())
			chls.add(1);
		if (checkBoxMapChannelSlotACh2.isSelected())
			chls.add(2);
		if (checkBoxMapChannelSlotACh3.isSelected())
			chls.add(3);
		return chls;
	}
	public ArrayList<Integer> getCustomSlotBChl(){
		ArrayList<Integer> chls=new ArrayList<Integer>();
		if (isAutoHostMap())
			return chls;
		if (checkBoxMapChannelSlotBCh0.isSelected())
			chls.add(0);
		if (checkBoxMapChannelSlotBCh1.isSelected())
			chls.add(1);
		if (checkBoxMapChannelSlotBCh2.isSelected())
			chls.add(2);
		if (checkBoxMapChannelSlotBCh3.isSelected())
			chls.add(3);
		return chls;
	}
	/**
	 * Only the radio button texts and group box labels are refreshed here. Checkbox texts are
	 * rewritten by the next initValue, and button texts stay as they are.
	 */
	public void setText() {
		radioButtonMapAuto.setText(IFTParameter.getProperty("dialog_lab_QMapAuto"));
		radioButtonMapCustom.setText(IFTParameter.getProperty("dialog_lab_QMapCustom"));
		groupBoxMapChannelSlotA.setLabel(IFTParameter.getProperty("dialog_lab_QControllerSlotA"));
		groupBoxMapChannelSlotB.setLabel(IFTParameter.getProperty("dialog_lab_QControllerSlotB"));
	}
	/**
	 * Meaningful only after Next; before that it is empty.
	 */
	public ArrayList<ArrayList<Integer>> getHostMapInfo(){
		return mapData;
	}
	/**
	 * Fills mapData from ToolLib.getAvaiWildCardMap, whose boolean argument picks slot A (true) or
	 * slot B (false). A null return means no mapping was found and adds nothing.
	 */
	void setHostMap (){
		mapData.clear();
		ArrayList<Integer> map=null;
		// Auto mode adds at most one map: the first channel 0 to 3 on slot A that yields a map.
		// For example, if channel 0 returns null and channel 1 returns a map, only that map is
		// stored.
		if (isAutoHostMap()) { // auto HostLun mapping
			// wild_card map from channel 0~3
			for (int i=0;i<4;i++) {
				map=ToolLib.getAvaiWildCardMap(device, i, true); // map wildcard host lun in Slot-a channel "i"
				if (map != null) {
					mapData.add(map);
					break;
				}
			}
			// Slot B is tried only when every slot A channel returned null. If slot B returns null
			// as well, mapData ends up empty.
			if (map==null) {
				for (int i=0;i<4;i++) {
					map=ToolLib.getAvaiWildCardMap(device, i, false); // map wildcard host lun in Slot-b channel "i"
					if (map != null) {
						mapData.add(map);
						break;
					}
				}
				return;
			}
			return;
		} else { // manual mapping
			
//			 - wildcard mapping on available selected channel
			ArrayList<Integer> hostLunChNum=getCustomSlotAChl();
			// Custom mode tries each ticked position on slot A and adds one map for every one that
			// is not null, so several entries are possible.
			for (int i=0;i<hostLunChNum.size();i++){
				int chl=hostLunChNum.get(i);
				map = ToolLib.getAvaiWildCardMap(device, chl, true); // SlotA
				if (map!=null)
					mapData.add(map);
			}
//			 - wildcard mapping on available selected channel 
			hostLunChNum=getCustomSlotBChl();
			// Slot B positions are tried after all of slot A, so slot A maps always come first in
			// mapData.
			for (int i=0;i<hostLunChNum.size();i++){
				int chl=hostLunChNum.get(i);
				map = ToolLib.getAvaiWildCardMap(device, chl, false); // SlotB
				if (map!=null)
					mapData.add(map);
			}
		}
	}
}
