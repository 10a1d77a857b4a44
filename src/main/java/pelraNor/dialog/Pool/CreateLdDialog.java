/*
 * Modal step dialog that offers RAID levels and member-disk counts that fit the number of disks on
 * a device, and shows the resulting logical-drive size. initialize fills the RAID-level combo from
 * ToolLib.getDisks. Each level change reruns initValue, which refills the disk-count combo; that
 * combo's own listener recalculates the size through caculateNewLdSize, Tool.caculateLdSize and
 * getCurrentDriveSize. That last step also rebuilds memDsk, the member list read back by
 * getSelectDisks. After the modal setVisible(true) returns, the caller reads isClosed and
 * isForward to tell Next, Back and Cancel apart, then uses the getters for the choices.
 */
package pelraNor.dialog.Pool;

import autoraidclass.Device;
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

public class CreateLdDialog extends JDialog implements SetTextCall {
	MainFrame		parent						= null;
	private JPanel	jPanel						= null;
	private JLabel	jLabelRaidLv				= null;
	private JPanel	jPanelTop					= null;
	private JToolBar	jPanelBottom				= null;
	private JButton	jButtonPre					= null;
	private JButton	jButtonNext					= null;
	private JComboBox	jCbRaidLv					= null;
	private JLabel	jLabelDrvCnt				= null;
	private JComboBox	jCbDskCnt					= null;
	/**
	 * Result flags read by the caller once the modal dialog hides; setVisible(true) resets them to
	 * false and true.
	 */
	protected boolean isClosed						= false;
	protected boolean isForward						= true;
	private Device	device						= null;
	private JButton	jButtonCancel				= null;
	private JLabel	jLabelSize					= null;
	private JTextField	jTextFieldSize				= null;
	private JLabel	jLabelControllerAssign		= null;
	private JComboBox	jCbControllerAssign			= null;
	/**
	 * Member disks, which are the first N disks of the device; each size calculation rebuilds this
	 * list, and Next will not proceed while it is empty.
	 */
	ArrayList<Disk>	memDsk						= new ArrayList<Disk>();
	/**
	 * Smallest size among the current members, kept between calls and returned by getEachDiskSize.
	 */
	long			currentDriveSize;
	/**
	 * Disk count of the device, set in initialize; it caps the choices in the disk-count combo.
	 */
	int				totalDsk					= 0;
	long			ldSize						= 0l;
	/**
	 * Spare count taken from the high byte of the level code in the latest size calculation.
	 */
	int				spareCnt					= 0;
	private String	title						= "";

	/**
	 * This is the constructor
	 */
	public CreateLdDialog(MainFrame parent) {
		// The dialog is modal, so setVisible(true) blocks the caller until a button, Escape or the
		// window frame hides it.
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_CreateLd"), true);
		// Building with no device only creates the components and empties the combos; initialize
		// must be called again with a device and a title before the dialog is shown.
		this.parent = parent;
		// initialize
		initialize(null, "");
	}// end of constructor

	/**
	 * Can be called again to reuse the dialog: it places the rows according to the title, clears
	 * all combos and, when a device is given, refills them.
	 */
	public void initialize(Device device, String title) {
		// initialize parameter
		this.device = device;
		this.title = title;
		/*
		 * determine behavior when the window is closing
		 */
		this.addWindowListener(new WindowAdapter() {
			// Closing from the window frame sets only isClosed; isForward keeps the true value set
			// when the dialog was shown.
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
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
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		// initialize dialog
		this.setSize(new Dimension(343, 235));
		// Must come before the removals below: getJPanel creates jPanelTop and the labels on first
		// use, so they exist by then.
		this.setContentPane(getJPanel());
		this.setLocationRelativeTo(null);
		// Set up layout conditions
		GridBagConstraints ldSizeTextfieldContraint = new GridBagConstraints();
		ldSizeTextfieldContraint.fill = GridBagConstraints.VERTICAL;
		ldSizeTextfieldContraint.gridy = 2;
		ldSizeTextfieldContraint.weightx = 1.0;
		ldSizeTextfieldContraint.anchor = GridBagConstraints.CENTER;
		ldSizeTextfieldContraint.insets = new Insets(0, 10, 15, 15);
		ldSizeTextfieldContraint.gridx = 1;
		GridBagConstraints ldSizeLabelContraint = new GridBagConstraints();
		ldSizeLabelContraint.fill = GridBagConstraints.HORIZONTAL;
		ldSizeLabelContraint.gridx = 0;
		ldSizeLabelContraint.insets = new Insets(0, 15, 20, 0);
		ldSizeLabelContraint.gridy = 2;
		GridBagConstraints ldSizeLabelAt3 = new GridBagConstraints();
		ldSizeLabelAt3.fill = GridBagConstraints.HORIZONTAL;
		ldSizeLabelAt3.gridx = 0;
		ldSizeLabelAt3.insets = new Insets(0, 15, 20, 0);
		ldSizeLabelAt3.gridy = 3;
		GridBagConstraints ldSizeTextfieldConstraintAt3 = new GridBagConstraints();
		ldSizeTextfieldConstraintAt3.fill = GridBagConstraints.VERTICAL;
		ldSizeTextfieldConstraintAt3.gridy = 3;
		ldSizeTextfieldConstraintAt3.weightx = 1;
		ldSizeTextfieldConstraintAt3.anchor = GridBagConstraints.CENTER;
		ldSizeTextfieldConstraintAt3.insets = new Insets(0, 10, 15, 15);
		ldSizeTextfieldConstraintAt3.gridx = 1;
		GridBagConstraints controllerAssignLabelConstraint = new GridBagConstraints();
		controllerAssignLabelConstraint.fill = GridBagConstraints.HORIZONTAL;
		controllerAssignLabelConstraint.gridx = 0;
		controllerAssignLabelConstraint.gridy = 2;
		controllerAssignLabelConstraint.insets = new Insets(0, 15, 20, 0);
		controllerAssignLabelConstraint.ipady = 0;
		GridBagConstraints controllerAssignComboConstraint = new GridBagConstraints();
		controllerAssignComboConstraint.fill = GridBagConstraints.HORIZONTAL;
		controllerAssignComboConstraint.gridx = 1;
		controllerAssignComboConstraint.gridy = 2;
		controllerAssignComboConstraint.insets = new Insets(0, 10, 15, 15);
		controllerAssignComboConstraint.weightx = 1.0;
		// Reset layout
		jPanelTop.remove(jLabelControllerAssign);
		jPanelTop.remove(jLabelSize);
		jPanelTop.remove(getJCbControllerAssign());
		jPanelTop.remove(getJCbControllerAssign());
		if (this.title.equalsIgnoreCase(IFTParameter.getProperty("dialog_title_CreateLd"))) {
			jPanelTop.add(jLabelSize, ldSizeLabelContraint);
			jPanelTop.add(getJTextFieldSize(), ldSizeTextfieldContraint);
		} else {
			jPanelTop.add(jLabelControllerAssign, controllerAssignLabelConstraint);
			jPanelTop.add(getJCbControllerAssign(), controllerAssignComboConstraint);
			jPanelTop.add(jLabelSize, ldSizeLabelAt3);
			jPanelTop.add(getJTextFieldSize(), ldSizeTextfieldConstraintAt3);
		}
		this.validate();
		// pack replaces the fixed size set above with the preferred size of the rows just placed.
		this.pack();
		// Set default value
		getJCbRaidLv().removeAllItems();
		getJCbDskCnt().removeAllItems();
		getJCbControllerAssign().removeAllItems();
		// Without a device, only the layout and the empty combos remain.
		if (this.device == null)
			return;
		/*
		 * Add default RAID level to jCbRaidLv
		 */
		totalDsk = ToolLib.getDisks(this.device).size();
		if (totalDsk >= 2)
			getJCbRaidLv().addItem("RAID1");
		if (totalDsk >= 3) {
			getJCbRaidLv().addItem("RAID3");
			getJCbRaidLv().addItem("RAID5");
		}
		if (totalDsk >= 4) {
			getJCbRaidLv().addItem("RAID5 + Spare");
			getJCbRaidLv().addItem("RAID6");
		}
		if (totalDsk >= 5)
			getJCbRaidLv().addItem("RAID6 + Spare");
		/*
		 * Add default Controller Assign to jCbControllerAssign
		 */
		getJCbControllerAssign().addItem("Slot A");
		getJCbControllerAssign().addItem("Slot B");
		// Recomputes the disk counts and the size for the selected level, which is the first one
		// added.
		initValue();
		setText();
	}// end of initialize

	/**
	 * Also used by the Escape action, which passes null; the event is not read.
	 */
	public void cancelButton_actionPerformed(ActionEvent e) {
		isForward = false;
		isClosed = true;
		setVisible(false);
	}// end of cancelButton_actionPerformed

	public void setText() {
		this.setTitle(title);
		jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}

	public boolean isClosed() {
		return isClosed;
	}// end of isClosed

	public boolean isForward() {
		return isForward;
	}// end of isForward

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabelDrvCnt = new JLabel();
			jLabelDrvCnt.setText(IFTParameter.getProperty("dialog_lab_DrvCnt"));
			jLabelRaidLv = new JLabel();
			jLabelRaidLv.setText(IFTParameter.getProperty("dialog_lab_RaidLv"));
			jLabelSize = new JLabel();
			jLabelSize.setText(IFTParameter.getProperty("dialog_lab_FutureLdSize"));
			jLabelControllerAssign = new JLabel();
			jLabelControllerAssign.setText(IFTParameter.getProperty("dialog_lab_ControllerAssign"));
			jPanel = new JPanel();
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJPanelTop(), BorderLayout.CENTER);
			jPanel.add(getJPanelBottom(), BorderLayout.SOUTH);
		}
		return jPanel;
	}// end of jPanel

	/**
	 * This method initializes jPanelTop
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			GridBagConstraints ldSizeTextfieldContraint = new GridBagConstraints();
			ldSizeTextfieldContraint.fill = GridBagConstraints.VERTICAL;
			ldSizeTextfieldContraint.gridy = 2;
			ldSizeTextfieldContraint.weightx = 1.0;
			ldSizeTextfieldContraint.anchor = GridBagConstraints.CENTER;
			ldSizeTextfieldContraint.insets = new Insets(0, 10, 15, 15);
			ldSizeTextfieldContraint.gridx = 1;
			GridBagConstraints ldSizeLabelContraint = new GridBagConstraints();
			ldSizeLabelContraint.fill = GridBagConstraints.HORIZONTAL;
			ldSizeLabelContraint.gridx = 0;
			ldSizeLabelContraint.insets = new Insets(0, 15, 20, 0);
			ldSizeLabelContraint.gridy = 2;
			GridBagConstraints ldSizeLabelAt3 = new GridBagConstraints();
			ldSizeLabelAt3.fill = GridBagConstraints.HORIZONTAL;
			ldSizeLabelAt3.gridx = 0;
			ldSizeLabelAt3.insets = new Insets(0, 15, 20, 0);
			ldSizeLabelAt3.gridy = 3;
			GridBagConstraints ldSizeTextfieldConstraintAt3 = new GridBagConstraints();
			ldSizeTextfieldConstraintAt3.fill = GridBagConstraints.VERTICAL;
			ldSizeTextfieldConstraintAt3.gridy = 3;
			ldSizeTextfieldConstraintAt3.weightx = 1;
			ldSizeTextfieldConstraintAt3.anchor = GridBagConstraints.CENTER;
			ldSizeTextfieldConstraintAt3.insets = new Insets(0, 10, 15, 15);
			ldSizeTextfieldConstraintAt3.gridx = 1;
			GridBagConstraints driveCountComboConstraint = new GridBagConstraints();
			driveCountComboConstraint.fill = GridBagConstraints.HORIZONTAL;
			driveCountComboConstraint.gridx = 1;
			driveCountComboConstraint.gridy = 1;
			driveCountComboConstraint.insets = new Insets(0, 10, 15, 15);
			driveCountComboConstraint.weightx = 1.0;
			GridBagConstraints raidLvLabelContraint = new GridBagConstraints();
			raidLvLabelContraint.fill = GridBagConstraints.HORIZONTAL;
			raidLvLabelContraint.gridy = 0;
			raidLvLabelContraint.insets = new Insets(20, 15, 15, 0);
			raidLvLabelContraint.gridx = 0;
			GridBagConstraints driveCountLabelContraint = new GridBagConstraints();
			driveCountLabelContraint.ipady = 0;
			driveCountLabelContraint.gridx = 0;
			driveCountLabelContraint.insets = new Insets(0, 15, 20, 0);
			driveCountLabelContraint.fill = GridBagConstraints.HORIZONTAL;
			driveCountLabelContraint.gridy = 1;
			GridBagConstraints raidLvComboContraint = new GridBagConstraints();
			raidLvComboContraint.fill = GridBagConstraints.HORIZONTAL;
			raidLvComboContraint.gridy = 0;
			raidLvComboContraint.weightx = 1.0;
			raidLvComboContraint.insets = new Insets(20, 10, 15, 15);
			raidLvComboContraint.gridx = 1;
			jPanelTop = new JPanel();
			jPanelTop.setBackground(MainFrame.mainBackground);
			jPanelTop.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.add(jLabelRaidLv, raidLvLabelContraint);
			jPanelTop.add(getJCbRaidLv(), raidLvComboContraint);
			jPanelTop.add(jLabelDrvCnt, driveCountLabelContraint);
			jPanelTop.add(getJCbDskCnt(), driveCountComboConstraint);
			jPanelTop.add(jLabelSize, ldSizeLabelContraint);
			jPanelTop.add(getJTextFieldSize(), ldSizeTextfieldContraint);
		}
		return jPanelTop;
	}// end of jPanelTop

	/**
	 * This method initializes jPanelBottom
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJPanelBottom() {
		if (jPanelBottom == null) {
			FlowLayout toolbarFlowLayout = new FlowLayout();
			toolbarFlowLayout.setAlignment(FlowLayout.RIGHT);
			toolbarFlowLayout.setVgap(6);
			toolbarFlowLayout.setHgap(15);
			jPanelBottom = new JToolBar();
			jPanelBottom.setFloatable(false);
			jPanelBottom.setLayout(toolbarFlowLayout);
			jPanelBottom.add(getJButtonPre(), null);
			jPanelBottom.add(getJButtonNext(), null);
			jPanelBottom.add(getJButtonCancel(), null);
		}
		return jPanelBottom;
	}// end of jPanelBottom

	/**
	 * This method initializes jButtonPre
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Back sets isForward to false but leaves isClosed false, which lets the
					// caller tell Back apart from Cancel.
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
	}// end of jButtonPre

	/**
	 * This method initializes jButtonNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					/*
					 * check number of disks that has been selected
					 */
					if (memDsk.size() == 0) {
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createLd_no_memberDisk"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						// The click is handled as Cancel: it sets isForward false and isClosed
						// true, then hides the dialog.
						getJButtonCancel().doClick();
					} else {
						isForward = true;
						setVisible(false);
					}
				}// end of actionPerformed
			});
			// Pressing Enter anywhere in the dialog triggers Next.
			this.getRootPane().setDefaultButton(jButtonNext);
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setPreferredSize(new Dimension(80, 22));
			jButtonNext.setBackground(MainFrame.buttonColor);
		}
		return jButtonNext;
	}// end of jButtonNext

	/*
	 * This method is used to calculate Future LD size based on Raid Level,
	 * Number of Data Disk, and Drive Size
	 * 
	 * @return new Ld size
	 */
	private long caculateNewLdSize() {
		long newLdSize = 0;
		// Returns 0 when no disk count is chosen, for example while the combo is being cleared.
		if (getJCbDskCnt().getSelectedItem() == null)
			return 0;
		int newLdRaidLv = getNewLdRaidLv();
		// The level code carries the spare count in bits 8 to 15 and the level in the low byte:
		// 0x106 gives spareCnt 1 and level 6, and 7 gives spareCnt 0 and level 7.
		spareCnt = (newLdRaidLv >> 8) & 255;
		newLdRaidLv &= 255;
		int dualRaid = 0;
		int dualRaidCnt = 0;
		// Codes above 6 (here only 7, from RAID6) set dualRaid to 1 and dualRaidCnt to 2 for the
		// size formula.
		if (newLdRaidLv > 6) {
			dualRaid = 1;
			dualRaidCnt = 2;
		}
		// The size uses the smallest of the first dataDiskCnt disks, and those disks also become
		// the members in memDsk.
		int dataDiskCnt = Integer.parseInt(getJCbDskCnt().getSelectedItem().toString());
		long driverSize = getCurrentDriveSize(dataDiskCnt);
		newLdSize = Tool.caculateLdSize(newLdRaidLv, dualRaid, dualRaidCnt, dataDiskCnt, spareCnt, driverSize);
		return newLdSize;
	}// end of caculateNewLdSize

	/*
	 * This method returns the future ld size shown in the size field
	 */
	public long getNewLdSize() {
		// Parses the number before the first space, so "1200 MB" gives 1200. The field must
		// already hold a number, or Long.parseLong throws NumberFormatException.
		return Long.parseLong(getJTextFieldSize().getText().split("[ ]")[0].trim());
	}// end of getNewLdSize

	/*
	 * This method returns Raid Level that user has selected
	 */
	public int getNewLdRaidLv() {
		// Maps the shown label to a level code; NON-RAID and any label not listed give 1. A
		// selection must exist, since getSelectedItem is dereferenced.
		String selectedItem = getJCbRaidLv().getSelectedItem().toString();
		if (selectedItem.equals("NON-RAID"))
			return 1;
		if (selectedItem.equals("RAID0"))
			return 2;
		if (selectedItem.equals("RAID1"))
			return 3;
		if (selectedItem.equals("RAID3"))
			return 4;
		if (selectedItem.equals("RAID5"))
			return 6;
		// Spare variants add 0x100, which is one spare in the high byte; caculateNewLdSize reads
		// it back.
		if (selectedItem.equals("RAID5 + Spare"))
			return 0x106;
		if (selectedItem.equals("RAID6"))
			return 7;
		if (selectedItem.equals("RAID6 + Spare"))
			return 0x107;
		return 1;
	}// end of getNewLdRaidLv

	/*
	 * This method returns smallest disk size from the list of selected Disks
	 */
	public long getCurrentDriveSize(int dataDiskCnt) {
		// The loop relies on dataDiskCnt being no larger than the device's disk count; the counts
		// offered by initValue stop at totalDsk.
		ArrayList disks = ToolLib.getDisks(device);
		long driveSize = 0l;
		// memDsk is rebuilt on each call, so it matches the count used in the latest calculation.
		memDsk.clear();
		for (int i = 0; i < dataDiskCnt; i++) {
			Disk dsk = (Disk) disks.get(i);
			long itemDiskSize = dsk.getDiskSize();
			// Running minimum: sizes 500, 300, 400 with a count of 3 give 300, a count of 2 also
			// gives 300, and a count of 1 gives 500.
			if (i == 0)
				currentDriveSize = itemDiskSize;
			else if (itemDiskSize < currentDriveSize)
				currentDriveSize = itemDiskSize;
			memDsk.add(dsk);
		}
		return currentDriveSize;
	}// end of getCurrentDriveSize

	/**
	 * Returns the smallest member size from the latest calculation; the disks are not read again.
	 */
	public long getEachDiskSize() {
		return currentDriveSize;
	}
	
	/*
	 * This method initializes default value of Combo boxes These values are
	 * based on the parameter that user has selected previously
	 */
	private void initValue() {
		// Rebuilds the count choices for the selected level; clearing the combo first fires the
		// count listener.
		getJCbDskCnt().removeAllItems();
		if (getJCbRaidLv().getSelectedItem() == null)
			return;
		String selectedItem = getJCbRaidLv().getSelectedItem().toString();
		// RAID1 takes only even counts, so 5 disks give 2 and 4.
		if (selectedItem.equals("RAID1")) {
			for (int i = 2; i <= totalDsk; i += 2)
				getJCbDskCnt().addItem(i);
		} else {
			// Other levels list every count from a minimum up to totalDsk, so RAID5 with 5 disks
			// gives 3, 4 and 5; levels not named here start at 1.
			int start = 1;
			if (selectedItem.equals("RAID0"))
				start = 2;
			if (selectedItem.equals("RAID3") || selectedItem.equals("RAID5"))
				start = 3;
			if (selectedItem.equals("RAID6") || selectedItem.equals("RAID5 + Spare"))
				start = 4;
			if (selectedItem.equals("RAID6 + Spare"))
				start = 5;
			for (int i = start; i <= totalDsk; i++)
				getJCbDskCnt().addItem(i);
		}
		// The largest count is preselected, which may fire the count listener; the size text is
		// then set again below.
		if (getJCbDskCnt().getItemCount() > 0)
			getJCbDskCnt().setSelectedIndex(getJCbDskCnt().getItemCount() - 1);
		if (getJCbDskCnt().getItemCount() > 0)
			getJTextFieldSize().setText(Long.toString(caculateNewLdSize()) + " MB");
	}// end of initValue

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
					// Runs for both the deselect and the select event of a change.
					initValue();
				}
			});
		}
		return jCbRaidLv;
	}// end of jCbRaidLv

	/**
	 * This method initializes jCbDskCnt
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJCbDskCnt() {
		if (jCbDskCnt == null) {
			jCbDskCnt = new JComboBox();
			jCbDskCnt.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Updates the size text on every count change, including while the combo is
					// cleared and refilled.
					getJTextFieldSize().setText(Long.toString(caculateNewLdSize()) + " MB");
				}
			});
		}
		return jCbDskCnt;
	}// end of getJCbDskCnt

	public ArrayList<Disk> getSelectDisks() {
		// Returns the live member list, which later size calculations rebuild in place.
		return memDsk;
	}// end of getSelectDisks
	
	public Object getRaidLevel() {
		// Returns the label of the selected level, not the code from getNewLdRaidLv.
		return jCbRaidLv.getSelectedItem();
	}// end of getRaidLevel
	
	public Object getDskCount() {
		return jCbDskCnt.getSelectedItem();
	}// end of getDskCount

	public int getSpareDskCount() {
		// Valid only after a size calculation, which sets it from the level code.
		return spareCnt;
	}// end of getSpareDskCount

	public int getControllerAssign() {
		// Slot A gives 0 and any other choice gives 1. A selection exists only after initialize
		// has run with a device.
		if (jCbControllerAssign.getSelectedItem().toString().equalsIgnoreCase("Slot A"))
			return 0;
		else
			return 1;
	}// end of getControllerAssign
	
	/*
	 * Set default value everytime when dialog are set visible(from false to
	 * true)
	 */
	public void setVisible(boolean b) {
		if (b == true) {
			// Both flags are reset on every show, so a previous Back or Cancel does not carry into
			// this run.
			isClosed = false;
			isForward = true;
		}
		super.setVisible(b);
	}// end of setVisible

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same effect as cancelButton_actionPerformed.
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
	}// end of getJButtonCancel

	/**
	 * This method initializes jTextFieldSize
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldSize() {
		if (jTextFieldSize == null) {
			jTextFieldSize = new JTextField();
			jTextFieldSize.setColumns(20);
			// Disabled because the size is computed, not typed in; getNewLdSize and getInputSize
			// read it back.
			jTextFieldSize.setEnabled(false);
		}
		return jTextFieldSize;
	}// end of getJTextFieldSize
	
	public JComboBox getJCbControllerAssign() {
		if (jCbControllerAssign == null)
			jCbControllerAssign = new JComboBox();
		return jCbControllerAssign;
	}// end of getJCbControllerAssign

	public long getInputSize() {
		String str = getJTextFieldSize().getText();
		// Parses the text the same way as getNewLdSize.
		return Long.parseLong(str.split("[ ]")[0].trim());
	}// end of getInputSize

}// end of CreateLdDialog
