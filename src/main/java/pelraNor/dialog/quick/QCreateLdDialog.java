/*
 * Modal first step of a quick pool-creation wizard. Given a device, it takes the first enclosure
 * for which device.isRaidSafteUnit holds and uses the first half of that enclosure's disk list as
 * members. It offers RAID5 or RAID6. Every change of level recomputes the projected size from the
 * level code, spare count, member count and smallest member size, and writes it as "N MB" into a
 * read-only field. The caller shows the dialog, which blocks until a button or the window hides
 * it. The caller then reads isForward and isClosed to tell Next, Back and Cancel apart, and reads
 * the name, description, level, size and member disks through the public getters.
 */
package pelraNor.dialog.quick;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class QCreateLdDialog extends JDialog implements SetTextCall 
{
	
	MainFrame parent = null;
	private JPanel jPanel = null;
	private JLabel jLabelRaidLv = null;
	private JPanel jPanelTop = null;
	private JToolBar jPanelBottom = null;
	private JButton jButtonPre = null;
	private JButton jButtonNext = null;
	private JComboBox jCbRaidLv = null;
	private JLabel jLabelDesc = null;
	/**
	 * Set to true by Cancel, Escape or closing the window, and reset to false each time the dialog
	 * is shown.
	 */
	protected boolean isClosed = false;
	/**
	 * False after Back or Cancel and true after Next. It is reset to true on show, so a window
	 * close leaves it true and only isClosed tells that case apart from Next.
	 */
	protected boolean isForward = true;
	private Device device = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelSize = null;
	private JTextField jTextFieldSize = null;
	/**
	 * Member disks for the new pool. They are rebuilt from the first diskCnt entries of disks on
	 * each size calculation, so they match the size last shown.
	 */
	ArrayList<Disk> memDsk = new ArrayList<Disk>();
	ArrayList<Disk> disks;
	/**
	 * Smallest size among the current members, cached between calculations. It keeps its previous
	 * value when diskCnt is 0 because the loop that sets it does not run.
	 */
	long currentDriveSize;
	long ldSize = 0;
	/**
	 * Half the disk list, rounded down by integer division, so 5 disks give 2 members. It stays 0
	 * until a device with a matching enclosure is loaded.
	 */
	int diskCnt = 0;
	/**
	 * Filled from the high byte of the level code during each size calculation.
	 */
	int spareCnt = 0;
	private JLabel jLabelName = null;
	private JTextField jTextFieldName = null;
	private JTextField jTextFieldDesc = null;
	
	/**
	 * Builds the modal dialog with no device, which leaves only the empty layout;
	 * initialize(device) must be called later to load disks and levels.
	 */
	public QCreateLdDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_QCreatePool"), true);
		this.parent = parent;
		initialize(null);
	}
	
	/**
	 * Can be called again with a device: components are built lazily and reused, and the level
	 * list is cleared before refilling. It returns early, leaving the level list empty, when
	 * device is null or none of its enclosures matches.
	 */
	public void initialize(Device device) {
		this.device = device;
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		//ESC to close
		KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);  
		  
		// Escape goes through the same handler as Cancel, so it sets both flags.
		Action escAction = new AbstractAction() {  
		public void actionPerformed(ActionEvent e) {  
		    	cancelButton_actionPerformed(null);
		    }  
		};  
		//invoke ESC = press cancel
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKeyStroke, "ESCAPE");  
		getRootPane().getActionMap().put("ESCAPE", escAction);  

		setSize(new Dimension(343, 235));
		setContentPane(getJPanel());
		setLocationRelativeTo(null);
		// Clearing can fire selection changes while the list is empty; the item listener's count
		// check stops those from computing a size before disks is loaded.
		getJCbRaidLv().removeAllItems();
		
		if (device == null)
			return;
		ToolLib.getDeviceMgrByUid(parent, device.uid);
		ArrayList<SAFTEUnit> Enclosures
			= ToolLib.getSafteUnitsForCreateExpandPool(device, 2);
		SAFTEUnit tmpSafteUnit = null;
		
		// Only the first matching enclosure is used; later matches are ignored.
		for (int i = 0; i < Enclosures.size(); i++) {
			SAFTEUnit safteUnit = Enclosures.get(i);
			if (device.isRaidSafteUnit(safteUnit)) {
				tmpSafteUnit = safteUnit;
				break;
			}
		}
		
		if (tmpSafteUnit == null) {
			return;
		}
		
		disks = ToolLib.getDisksForCreateExpandBySafteUnit(tmpSafteUnit);
		
		// Only the first half of the returned disks become members: 8 disks give diskCnt 4, so
		// disks 0 to 3 go into memDsk.
		diskCnt = disks.size() / 2;
		
		// Adding the first item to the empty list selects it and triggers the size listener; disks
		// is already set above, so that calculation has its input.
		getJCbRaidLv().addItem("RAID5");
		getJCbRaidLv().addItem("RAID6");
		
		// SATA drive channels default to RAID6 and all others to RAID5.
		if (device.isDrvChlSATA())
			getJCbRaidLv().setSelectedItem("RAID6");
		else
			getJCbRaidLv().setSelectedItem("RAID5");
		
		// Writes the size for the final selection whether or not the selection call above fired a
		// change event.
		getJTextFieldSize().setText(Long.toString(caculateNewLdSize()) + " MB");
		
		// setText dereferences the labels directly, which works only because getJPanel has already
		// created them through setContentPane above.
		setText();
	
		
	}
	
	/**
	 * Has the same effect as the Cancel button: both flags mark cancellation and hiding returns
	 * control to the code that showed the modal dialog.
	 */
	public void cancelButton_actionPerformed(ActionEvent e) {
		isForward = false;
		isClosed = true;
		setVisible(false);
	}
	
	/**
	 * Reapplies every localized string to the title, labels and buttons. The components must
	 * already exist, so this needs getJPanel and the button getters to have run.
	 */
	public void setText(){
		this.setTitle(IFTParameter.getProperty("dialog_title_QCreatePool"));
		this.jLabelName.setText(IFTParameter.getProperty("dialog_lab_QPoolName"));
		this.jLabelDesc.setText(IFTParameter.getProperty("dialog_lab_QDesc"));
		this.jLabelRaidLv.setText(IFTParameter.getProperty("dialog_lab_QRaidLv"));
		this.jLabelSize.setText(IFTParameter.getProperty("dialog_lab_QFutureLdSize"));
		this.jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		this.jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		this.jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}
	
	public boolean isClosed() {
		return isClosed;
	}
	
	public boolean isForward() {
		return isForward;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Labels are created here, before getJPanelTop places them, because that method adds these
		// fields without null checks.
		if (jPanel == null) {
			jLabelName = new JLabel();
			jLabelName.setText(IFTParameter.getProperty("dialog_lab_QPoolName"));
			jLabelDesc = new JLabel();
			jLabelDesc.setText(IFTParameter.getProperty("dialog_lab_QDesc"));
			jLabelRaidLv = new JLabel();
			jLabelRaidLv.setText(IFTParameter.getProperty("dialog_lab_QRaidLv"));
			jLabelSize = new JLabel();
			jLabelSize.setText(IFTParameter.getProperty("dialog_lab_QFutureLdSize"));
			jPanel = new JPanel();
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJPanelTop(), BorderLayout.CENTER);
			jPanel.add(getJPanelBottom(), BorderLayout.SOUTH);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanelTop	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(0, 10, 15, 15);
			gridBagConstraints2.gridx = 1;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.weightx = 1.0;
			gridBagConstraints13.insets = new Insets(20, 10, 15, 15);
			gridBagConstraints13.gridx = 1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.insets = new Insets(20, 15, 15, 0);
			gridBagConstraints12.gridy = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 4;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.anchor = GridBagConstraints.CENTER;
			gridBagConstraints11.insets = new Insets(0, 10, 15, 15);
			gridBagConstraints11.gridx = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(0, 15, 20, 0);
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 4;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.insets = new Insets(0, 15, 15, 0);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.ipady = 0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(0, 15, 20, 0);
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 1;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.gridy = 2;
			gridBagConstraints14.weightx = 1.0;
			gridBagConstraints14.insets = new Insets(0, 10, 15, 15);
			gridBagConstraints14.gridx = 1;
			jPanelTop = new JPanel();
			jPanelTop.setBackground(MainFrame.mainBackground);
			jPanelTop.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			jPanelTop.setLayout(new GridBagLayout());
			// Column 0 holds the labels and column 1 the stretched inputs. Rows 0 to 2 are name,
			// description and RAID level, and the size sits at row 4.
			jPanelTop.add(jLabelName, gridBagConstraints12);
			jPanelTop.add(getJTextFieldName(), gridBagConstraints13);
			jPanelTop.add(jLabelDesc, gridBagConstraints);
			jPanelTop.add(getJTextFieldDesc(), gridBagConstraints2);
			jPanelTop.add(jLabelRaidLv, gridBagConstraints1);
			jPanelTop.add(getJCbRaidLv(), gridBagConstraints14);
			jPanelTop.add(jLabelSize, gridBagConstraints4);
			jPanelTop.add(getJTextFieldSize(), gridBagConstraints11);
		}
		return jPanelTop;
	}

	/**
	 * This method initializes jPanelBottom	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJPanelBottom() {
		if (jPanelBottom == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			flowLayout.setHgap(15);
			jPanelBottom = new JToolBar();
			jPanelBottom.setFloatable(false);
			jPanelBottom.setLayout(flowLayout);
			jPanelBottom.add(getJButtonPre(), null);
			jPanelBottom.add(getJButtonNext(), null);
			jPanelBottom.add(getJButtonCancel(), null);
		}
		return jPanelBottom;
	}

	/**
	 * This method initializes jButtonPre	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			// Back clears isForward but leaves isClosed false, which distinguishes a step back
			// from a cancel.
			jButtonPre.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					setVisible(false);
				}
			});
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setPreferredSize(new Dimension(80, 22));
			jButtonPre.setBackground(MainFrame.buttonColor);
		}
		return jButtonPre;
	}

	/**
	 * This method initializes jButtonNext	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setAction(
					new AbstractAction()
					{
						public void actionPerformed(ActionEvent e) {
							
							// memDsk is empty when diskCnt is 0, for example with no device, no
							// matching enclosure or fewer than 2 disks. Next then shows an error
							// and cancels the dialog instead of advancing.
							if (memDsk.size() == 0)
							{
								JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createLd_no_memberDisk"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
								getJButtonCancel().doClick();
								return;
							}
							
							isForward = true;
							setVisible(false);
						}
					}
			);
			// Makes Enter trigger Next anywhere in the dialog.
			getRootPane().setDefaultButton(jButtonNext);
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setPreferredSize(new Dimension(80, 22));
			jButtonNext.setBackground(MainFrame.buttonColor);
		}
		return jButtonNext;
	}
	
	/**
	 * Splits the level code, derives two extra arguments for level codes above 6, refreshes memDsk
	 * and the smallest member size, then passes everything to Tool.caculateLdSize. For example,
	 * "RAID5 + Spare" is 262 = 0x106, giving spareCnt 1, raidLv 6 and dp and dpsnc 0. "RAID6" is
	 * 7, giving spareCnt 0, raidLv 7, dp 1 and dpsnc 2.
	 */
	private long caculateNewLdSize()
	{
		long rtn = 0;
		final int raidLevel = getNewLdRaidLv();
		spareCnt = (raidLevel >> 8) & 0xff;
		
		int raidLv = raidLevel & 0xff;
		int dp = (raidLv > 6) ? 1 : 0;
		int dpsnc = (raidLv > 6) ? 2 : 0;
		// This call also rebuilds memDsk as a side effect.
		long eachDiskSize = getCurrentDriveSize();
		rtn = Tool.caculateLdSize(raidLv, dp, dpsnc, diskCnt, spareCnt, eachDiskSize);
	
		return rtn;
	}
	
	/**
	 * Parses the number before the first space of the "N MB" text. The field is disabled, so its
	 * text comes only from the size calculation, and parsing throws NumberFormatException while
	 * the field is still empty.
	 */
	public long getNewLdSize()
	{
		return Long.parseLong(getJTextFieldSize().getText().split("[ ]")[0].trim());
	}
	
	// low byte: RAID level code, high byte: spare count
	public int getNewLdRaidLv()
	{
		// Text that matches no branch keeps 1, the same code as NON-RAID. initialize adds only
		// RAID5 and RAID6, so the other branches match only items added elsewhere.
		String tmp = getJCbRaidLv().getSelectedItem().toString();
		int raidLevel = 1;
		if (tmp.equals("NON-RAID"))
			raidLevel = 1;
		else if (tmp.equals("RAID0"))
			raidLevel = 2;
		else if (tmp.equals("RAID1"))
			raidLevel = 3;
		else if (tmp.equals("RAID3"))
			raidLevel = 4;
		else if (tmp.equals("RAID5"))
			raidLevel = 6;
		else if (tmp.equals("RAID5 + Spare"))
			raidLevel = 262;
		else if (tmp.equals("RAID6"))
			raidLevel = 7;
		else if (tmp.equals("RAID6 + Spare"))
			raidLevel = 263;
		
		return raidLevel;
	}
	
	public long getCurrentDriveSize()
	{
		long rtn = 0;
		
		memDsk.clear();
	
		// Keeps the minimum over the members; i == 0 seeds the value so a stale size from an
		// earlier call cannot win. Sizes 500, 300 and 400 give 300.
		for (int i = 0; i < diskCnt; i++)
		{
			Disk disk = disks.get(i);
			long size = disk.getDiskSize();
			if (i==0 || size < currentDriveSize) {
				currentDriveSize = size;
			}
			memDsk.add(disk);
		}
		return currentDriveSize;
	}
	
	/**
	 * Returns the value cached by the last calculation without rescanning the disks.
	 */
	public long getEachDiskSize()
	{
		return currentDriveSize;
	}

	public JTextField getJTextFieldSize() {
		if (jTextFieldSize == null) {
			jTextFieldSize = new JTextField();
			jTextFieldSize.setColumns(20);
			jTextFieldSize.setEnabled(false);
		}
		return jTextFieldSize;
	}
	
	/**
	 * This method initializes jCbRaidLv	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJCbRaidLv() {
		if (jCbRaidLv == null) {
			jCbRaidLv = new JComboBox();
			jCbRaidLv.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					// Skips recalculation while the list is empty, as during removeAllItems.
					if (jCbRaidLv.getItemCount() > 0)
						getJTextFieldSize().setText(Long.toString(caculateNewLdSize()) + " MB");
					
				}
			});
		}
		return jCbRaidLv;
	}
	
	public ArrayList<Disk> getSelectDisks() {
		return memDsk;
	}

	public Object getRaidLevel() {
		
		return jCbRaidLv.getSelectedItem();
	}
	
	/**
	 * Resets both flags before showing so results from an earlier pass don't carry over. For this
	 * modal dialog, showing blocks until a handler hides it, after which the caller reads the
	 * flags.
	 */
	public void setVisible(boolean v) {
		if (v) {
			isClosed = false;
			isForward = true;
		}
		super.setVisible(v);
	}
	
	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			// Mirrors cancelButton_actionPerformed.
			jButtonCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.setBackground(MainFrame.buttonColor);
		}
		return jButtonCancel;
	}

	/**
	 * Uses the same parse and has the same empty-field failure as getNewLdSize.
	 */
	public long getInputSize() {
		String size = getJTextFieldSize().getText();
		long value = Long.parseLong(size.split("[ ]")[0].trim());
		return value;
		
	}

	/**
	 * This method initializes jTextFieldName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new JTextField();
			jTextFieldName.setColumns(20);
		}
		return jTextFieldName;
	}

	/**
	 * This method initializes jTextFieldDesc	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldDesc() {
		if (jTextFieldDesc == null) {
			jTextFieldDesc = new JTextField();
			jTextFieldDesc.setColumns(20);
		}
		return jTextFieldDesc;
	}
	
	public void setPoolName(String name)
	{
		getJTextFieldName().setText(name);
	}
	
	public void setDescription(String str)
	{
		getJTextFieldDesc().setText(str);
	}
	
	/**
	 * Selects the item whose text equals lv exactly; with no match, the selection and size stay
	 * unchanged. A changed selection fires the listener, which recomputes the size.
	 */
	public void setRaidLv(String lv)
	{
		for(int i = 0; i < getJCbRaidLv().getItemCount(); i++)
		{
			if (((String)getJCbRaidLv().getItemAt(i)).equals(lv))
			{
				getJCbRaidLv().setSelectedIndex(i);
				break;
			}
		}
		
	}
}
