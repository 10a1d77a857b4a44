/*
 * Provides a modal step for picking the device that a storage pool is built on or extended from,
 * and what it is built from. The user either picks a device from a table or types an IP address
 * and password, then picks either configured logical drives or unused disk space. initialize(type)
 * builds the lazily created Swing components, orders the bottom buttons by mode and fills the
 * device table from the parent frame's filtered device managers. The caller shows the dialog,
 * which blocks until Next, Back or Cancel hides it, then reads isForward, isClosed,
 * getSelectDevice, getResourceType and the public component getters. Each setVisible(true) resets
 * those inputs and flags, so they must be read before the next showing.
 */
package pelraNor.dialog.Pool;

import autoraidclass.Device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

// 构建或添加存储池
public class PoolResourceDialog extends JDialog implements SetTextCall {
	/**
	 * Owner frame; supplies the dialog's parent window, the device table model, the filtered
	 * device map and the naming dialog used by Back.
	 */
	MainFrame parent;
	Handler handler = new Handler();
	/**
	 * Mode set by initialize; the constructor's -1 selects neither mode, which gives the
	 * non-create button layout and an empty device table.
	 */
	int type = -1;
	/**
	 * Compared against type: TYPE_CREATE shows Back, Next and Cancel plus the redistribution
	 * checkbox, while any other value shows Next and a Pre button captioned as cancel.
	 */
	public static int TYPE_CREATE = 0, TYPE_EXTEND = 1;
	/**
	 * Returned by getResourceType; they reuse the numeric values 0 and 1 of the mode constants, so
	 * the two pairs are only told apart by which method produced them.
	 */
	public static int TYPE_RESOURCE_LD = 0, TYPE_RESOURCE_NEW_LD = 1;
	/**
	 * butGroup1 makes the device-list and manual radios exclusive; butGroup2 does the same for
	 * configured-LD and unused-space.
	 */
	ButtonGroup butGroup1 = new ButtonGroup(), butGroup2 = new ButtonGroup();
	private JPanel jPanel1 = null, jTopPanel = null, jDevicePanel = null, jResourcePanel = null;
	private JToolBar jBottomPanel = null;
	private JButton jButtonPre = null, jButtonNext = null;
	private JRadioButton jRadioButConfLd = null, jRadioButUnusedSpace = null
	, jRadioButDevList=null,jRadioButManual = null;
	private JLabel jLabelIp=null;
	private JTextField jTextFieldIp = null;
	private JScrollPane jScrollPane1 = null;
	/**
	 * Outcome flags read by the caller once the modal showing returns; setVisible(true) resets
	 * them to false and true.
	 */
	protected boolean isClosed = false, isForward = true;
	private JLabel jLabelPassword = null;
	private JPasswordField jPasswordField = null;
	private JPanel jPanelDistributed = null;
	private JCheckBox jCheckBox1 = null;
	private JTable jTableDev = null;
	private JButton jButtonCancel = null;

	/**
	 * Modal on the parent's frame; initialize(-1) builds every component so later getters and
	 * setText find them, but adds no table rows.
	 */
	public PoolResourceDialog(MainFrame f) {
		super(f.getJFrame1(), "", true);
		parent = f;
		initialize(-1);
	}

	/**
	 * This method initializes this
	 */
	public void initialize(int type) {
		// Closing from the title bar sets only isClosed; isForward keeps the true that
		// setVisible(true) gave it, so a caller must test isClosed to tell this apart from Next.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		// Escape and Enter are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire
		// wherever focus sits in the dialog; Enter runs the same validation as the Next button.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
				false), keyStroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				0, false);
		AbstractAction a = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handler.cancelButton_actionPerformed(null);
			}
		}, a2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handler.nextButton_actionPerformed(null);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", a);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				keyStroke2, "ENTER");
		getRootPane().getActionMap().put("ENTER", a2);
		this.type = type;
		setTitle(IFTParameter.getProperty("dialog_title_SpecifyPoolResourceDevice"));
		
		// Building the content pane creates jBottomPanel and jRadioButDevList, which the following
		// lines use as fields directly, so this call has to come first.
		setContentPane(getJPanel1());
		// Create mode gets Back, Next, Cancel and the checkbox; every other type gets Next then
		// Pre, hides the checkbox panel and unchecks the box.
		if (type == TYPE_CREATE) {
			jBottomPanel.add(getJButtonPre(), null);
			jBottomPanel.add(getJButtonNext(), null);
			jBottomPanel.add(getJButtonCancel(), null);

			getJPanelDistributed().setVisible(true);
		} else {
			jBottomPanel.add(getJButtonNext(), null);
			jBottomPanel.add(getJButtonPre(), null);

			getJPanelDistributed().setVisible(false);
			getJCheckBox1().setSelected(false);
		}
		// pack fixes the size before setLocationRelativeTo(null) centres the dialog on the screen.
		pack();
		jRadioButDevList.setSelected(true);
		getJRadioButUnusedSpace().setSelected(true);
		this.setLocationRelativeTo(null);
		((DefaultTableModel) getJTableDev().getModel()).setRowCount(0);
		// With no mode there is nothing to list, so the table stays empty.
		if (type == -1)
			return;
		// Iterates over a copy of the map's values. Each row holds one string of the uid, a slash
		// and the agent IP; for uid 7 that is "7/" followed by the IP, which getSelectDevice later
		// splits back into two parts.
		for (Iterator it = (new ArrayList<VSMDeviceMgr>(
					parent.filteredDeviceMgrList.values())).iterator(); it.hasNext(); ) {
			VSMDeviceMgr tmp = (VSMDeviceMgr) it.next();
			Device dev = tmp.getDevice();
			((DefaultTableModel) getJTableDev().getModel()).addRow(new Object[]{new String(String.valueOf(dev.uid)+ "/"+dev.getAgent().ip)});
		}
		// Preselecting the first row lets Next pass the device-list check at once unless the list
		// is empty.
		if(getJTableDev().getRowCount()>0)
			getJTableDev().setRowSelectionInterval(0, 0);
	}
	public boolean isClosed() {
		return isClosed;
	}

	public boolean isForward() {
		return isForward;
	}

	/**
	 * Handle button's click event.
	 */
	class Handler {
		/**
		 * Marks the step as backed out and closed, then hides the dialog, which ends the blocking
		 * modal showing.
		 */
		public void cancelButton_actionPerformed(ActionEvent e) {
			isForward = false;
			isClosed = true;
			setVisible(false);

		}

		/**
		 * Validates the chosen device source. Any failed check shows a message and returns with
		 * the dialog still shown and the flags untouched; only a passing check sets isForward and
		 * hides the dialog.
		 */
		public void nextButton_actionPerformed(ActionEvent e) {
			if (jRadioButDevList.isSelected()) {
				if (getJTableDev().getSelectedRow() == -1) {
					JOptionPane.showMessageDialog(parent, 
							IFTParameter.getProperty("message_chooseDeviceFirst"), IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				else if (jRadioButUnusedSpace.isSelected()) {
					//查找磁盘
					if(ToolLib.getDisks(getSelectDevice()).size()<=1)
					{
						// Reached in device-list mode with unused space chosen when getDisks
						// returns at most one entry for the selected device: a size of 1 is
						// rejected, while 2 passes.
						JOptionPane.showMessageDialog(parent, 
								 IFTParameter.getProperty("message_createPoolFailed_UnusedSpace_NoDisk") , IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					
				}
			}
			else if (jRadioButManual.isSelected())
			{
				String ip;
				// The text is trimmed first, so a field holding only spaces counts as empty; a
				// non-empty value must then pass ToolLib.vaildIp. The password is not checked at
				// this step.
				if ((ip = getJTextFieldIp().getText().trim()).length() == 0) 
				{
					JOptionPane.showMessageDialog(parent, 
							IFTParameter.getProperty("message_inputIPFirst"), IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				else if (!ToolLib.vaildIp(ip)) 
				{
					JOptionPane.showMessageDialog(parent, 
							IFTParameter.getProperty("message_invalidIPAddr"), IFTParameter.getProperty("message_title_warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				
			}
			isForward = true;
			setVisible(false);
		}
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		// Root panel, built once: the top content sits in the centre and the button bar in the
		// south.
		if (jPanel1 == null) {
			BorderLayout layout = new BorderLayout();
			layout.setHgap(0);
			layout.setVgap(0);
			jPanel1 = new JPanel();

			jPanel1.setBackground(MainFrame.mainBackground);

			jPanel1.setLayout(layout);
			jPanel1.add(getJTopPanel(), BorderLayout.CENTER);
			jPanel1.add(getJBottomPanel(), BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jTopPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJTopPanel() {
		// Stacks the device panel, the resource panel and the checkbox panel in rows 0 to 2.
		// Weighty values of 0.5 and 1.0 split spare height 1:2, so 90 extra pixels give the device
		// panel 30 and the resource panel 60.
		if (jTopPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.insets = new Insets(0, 10, 10, 10);
			gridBagConstraints11.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.ipadx = 92;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.ipadx = 113;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 0.5;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 0;
			jTopPanel = new JPanel();

			jTopPanel.setLayout(new GridBagLayout());

			jTopPanel.setBackground(MainFrame.mainBackground);
			jTopPanel.setBorder(javax.swing.BorderFactory
					.createBevelBorder(BevelBorder.RAISED));
			jTopPanel.add(getJDevicePanel(), gridBagConstraints);
			jTopPanel.add(getJResourcePanel(), gridBagConstraints1);
			jTopPanel.add(getJPanelDistributed(), gridBagConstraints11);

		}
		return jTopPanel;
	}

	/**
	 * This method initializes jBottomPanel
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJBottomPanel() {
		// Non-floating toolbar with a right-aligned flow layout; initialize adds the buttons, not
		// this method.
		if (jBottomPanel == null) {
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.RIGHT);
			layout.setVgap(6);
			layout.setHgap(15);

			jBottomPanel = new JToolBar();

			jBottomPanel.setFloatable(false);
			jBottomPanel.setLayout(layout);
		}
		return jBottomPanel;
	}

	/**
	 * This method initializes jButtonPre
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonPre() {
		// Back hides the dialog with isForward false. In create mode it then calls the naming
		// dialog's setType(1); in extend mode it runs the cancel handler, which also sets
		// isClosed. For type -1 it does neither.
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					setVisible(false);
					if (type == TYPE_CREATE) {
						parent.getPoolNamingDialog().setType(1);
					}
					else if (type == TYPE_EXTEND) {
						handler.cancelButton_actionPerformed(e);
					}
				}
			});

			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setPreferredSize(new Dimension(80, 22));

			jButtonPre.setBackground(MainFrame.buttonColor);
		}
		// The caption is set on every call, since type decides whether the button reads as
		// backward or cancel.
		if (type == TYPE_CREATE) {
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		}
		else
			jButtonPre.setText(IFTParameter.getProperty("button_cancel"));
		return jButtonPre;
	}

	/**
	 * This method initializes jButtonNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			// Always reports focus, whatever the real focus owner is.
			jButtonNext = new JButton() {
				public boolean hasFocus() {
					return true;
				}
			};

			jButtonNext.setPreferredSize(new Dimension(80, 22));

			jButtonNext.setBackground(MainFrame.buttonColor);
			// Delegates to the handler, the same path the Enter key takes.
			jButtonNext.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handler.nextButton_actionPerformed(e);
				}
			});
		}
		jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		return jButtonNext;
	}

	/**
	 * This method initializes jDevicePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDevicePanel() {
		// Grid rows: 0 holds the device-list radio, 1 the table spanning both columns, 2 the
		// manual radio, 3 the IP label and field, 4 the password label and field. jLabelPassword
		// is created here before getJPasswordField is called below, which that getter needs.
		if (jDevicePanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 4;
			gridBagConstraints1.insets = new Insets(0, 10, 15, 15);
			gridBagConstraints1.weightx = 1.0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(0, 20, 15, 0);
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 4;
			jLabelPassword = new JLabel();
			jLabelPassword.setText(IFTParameter.getProperty("dialog_Lab_Password"));
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.insets = new Insets(0, 20, 15, 0);
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 3;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.insets = new Insets(0, 20, 0, 15);
			gridBagConstraints2.weightx = 1.0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.insets = new Insets(0, 10, 15, 15);
			gridBagConstraints.weightx = 1.0;
			jLabelIp = new JLabel();
			jLabelIp.setText(IFTParameter.getProperty("dialog_Lab_IP"));
			jDevicePanel = new JPanel();

			jDevicePanel.setLayout(new GridBagLayout());
			jDevicePanel
					.setBackground(MainFrame.mainBackground);
			// Titled etched border in bold 12-point Dialog font, coloured with the system text
			// highlight.
			jDevicePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(BevelBorder.LOWERED),IFTParameter.getProperty("dialog_Lab_Device"),
					TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_JUSTIFICATION,
					new Font("Dialog", Font.BOLD, 12), SystemColor.textHighlight));
			jDevicePanel.add(getJRadioButDevList(), gridBagConstraints3);
			jDevicePanel.add(getJRadioButManual(), gridBagConstraints4);
			jDevicePanel.add(getJScrollPane1(), gridBagConstraints2);
			jDevicePanel.add(jLabelIp, gridBagConstraints5);
			jDevicePanel.add(getJTextFieldIp(), gridBagConstraints);
			jDevicePanel.add(jLabelPassword, gridBagConstraints11);
			jDevicePanel.add(getJPasswordField(), gridBagConstraints1);
			// Grouping here makes the two device-source radios mutually exclusive.
			butGroup1.add(getJRadioButDevList());
			butGroup1.add(getJRadioButManual());
			
		}
		return jDevicePanel;
	}

	/**
	 * This method initializes jResourcePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJResourcePanel() {
		// Unused space sits in row 0 above configured LD in row 1; both rows get equal vertical
		// weight.
		if (jResourcePanel == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.ipadx = 30;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.weighty = 0.5;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(0, 15, 5, 0);
			gridBagConstraints7.gridy = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.ipadx = 30;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 0.5;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(0, 15, 10, 0);
			gridBagConstraints6.gridy = 1;
			jResourcePanel = new JPanel();

			jResourcePanel.setLayout(new GridBagLayout());
			jResourcePanel.setBackground(MainFrame.mainBackground);
			jResourcePanel
					.setBorder(BorderFactory.createTitledBorder(BorderFactory
							.createEtchedBorder(BevelBorder.LOWERED),
							IFTParameter.getProperty("dialog_groupLabel_Resource"),
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_JUSTIFICATION, new Font(
									"Dialog", Font.BOLD, 12),
							SystemColor.textHighlight));
			jResourcePanel.add(getJRadioButConfLd(), gridBagConstraints6);
			jResourcePanel.add(getJRadioButUnusedSpace(), gridBagConstraints7);
			butGroup2.add(getJRadioButConfLd());
			butGroup2.add(getJRadioButUnusedSpace());
		}
		return jResourcePanel;
	}

	/**
	 * This method initializes jRadioButConfLd
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButConfLd() {
		// Public so the caller can read the choice; getResourceType tests only this radio.
		if (jRadioButConfLd == null) {
			jRadioButConfLd = new JRadioButton();
			jRadioButConfLd.setText(IFTParameter.getProperty("dialog_radioButton_ConfigLD"));
			jRadioButConfLd.setBackground(MainFrame.mainBackground);
			jRadioButConfLd.setName("jRadioButton1");
		}
		return jRadioButConfLd;
	}

	/**
	 * This method initializes jRadioButUnusedSpace
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButUnusedSpace() {
		// initialize selects this radio by default, which makes TYPE_RESOURCE_NEW_LD the default
		// result.
		if (jRadioButUnusedSpace == null) {
			jRadioButUnusedSpace = new JRadioButton();
			jRadioButUnusedSpace.setText(IFTParameter.getProperty("dialog_radioButton_UnusedSpace"));
			jRadioButUnusedSpace.setBackground(MainFrame.mainBackground);
			jRadioButUnusedSpace.setName("jRadioButton2");
		}
		return jRadioButUnusedSpace;
	}

	/**
	 * This method initializes jRadioButDevList
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButDevList() {
		// The listener acts only when there is an event and this radio owns focus, i.e. a user
		// click or key press. It enables the table and disables the IP and password fields.
		if (jRadioButDevList == null) {
			jRadioButDevList = new JRadioButton();
			ActionListener listener=new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(e!=null&&jRadioButDevList.isFocusOwner())
					{
						getJTableDev().setEnabled(true);
						getJTextFieldIp().setEnabled(false);
						getJPasswordField().setEnabled(false);		
					}
				}
			};
			jRadioButDevList.addActionListener(listener);
			jRadioButDevList.setText(IFTParameter.getProperty("dialog_radioButton_DeviceList"));
			jRadioButDevList.setBackground(MainFrame.mainBackground);
		}
		return jRadioButDevList;
	}
	/**
	 * This method initializes jRadioButManual
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButManual() {
		// Mirror of the device-list listener: it disables the table and enables the IP and
		// password fields for manual entry.
		if (jRadioButManual == null) {
			jRadioButManual = new JRadioButton();
			ActionListener listener=new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(e!=null&&jRadioButManual.isFocusOwner())
					{
						getJTableDev().setEnabled(false);
						getJTextFieldIp().setEnabled(true);
						getJPasswordField().setEnabled(true);		
					}
				}
			};
			jRadioButManual.addActionListener(listener);
			jRadioButManual.setText(IFTParameter.getProperty("dialog_radioButton_Manual"));
			jRadioButManual.setBackground(MainFrame.mainBackground);
		}
		return jRadioButManual;
	}

	/**
	 * This method initializes jTextFieldIp
	 * 
	 * @return javax.swing.JTextField
	 */
	public JTextField getJTextFieldIp() {
		// Public so the caller can read the typed IP; the preferred width is 180 pixels.
		if (jTextFieldIp == null) {
			jTextFieldIp = new JTextField();
			jTextFieldIp.setPreferredSize(new Dimension(180, 22));
		}
		return jTextFieldIp;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		// Gives the device table a 250 by 100 pixel preferred viewport.
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();

			jScrollPane1.setPreferredSize(new Dimension(250, 100));
			jScrollPane1.setViewportView(getJTableDev());

		}
		return jScrollPane1;
	}

	/**
	 * Refreshes captions from IFTParameter; it reads the fields directly, so it may only run after
	 * initialize has built them.
	 */
	public void setText() {
		jRadioButDevList.setText(IFTParameter.getProperty("dialog_radioButton_DeviceList"));
		jRadioButManual .setText(IFTParameter.getProperty("dialog_radioButton_Manual"));
		jRadioButConfLd .setText(IFTParameter.getProperty("dialog_radioButton_ConfigLD"));
		jRadioButUnusedSpace.setText(IFTParameter.getProperty("dialog_radioButton_UnusedSpace"));
		jLabelIp.setText(IFTParameter.getProperty("dialog_Lab_IP"));
		jLabelPassword.setText(IFTParameter.getProperty("dialog_Lab_Password"));
		jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		jCheckBox1.setText(IFTParameter.getProperty("dialog_Lab_Redistribution"));
	}

	/**
	 * Returns null when no row is selected. getSelectedRow and getValueAt both use view indexes,
	 * so the row sorter's order does not change which device is found. The cell splits at the
	 * slash into a uid part and an IP part for ToolLib.getDevice.
	 */
	public Device getSelectDevice() {
		if (getJTableDev().getSelectedRow() == -1)
			return null;
		String res = (String) getJTableDev().getValueAt(
				getJTableDev().getSelectedRow(), 0);
		return ToolLib.getDevice(parent, res.split("[/]"));
	}

	/**
	 * Returns the mode last passed to initialize, -1 if only the constructor ran.
	 */
	public int getType_2() {
		return type;
	}

	/**
	 * Configured LD gives TYPE_RESOURCE_LD; any other state, including unused space, gives
	 * TYPE_RESOURCE_NEW_LD.
	 */
	public int getResourceType() {
		if (jRadioButConfLd.isSelected()) {

			return TYPE_RESOURCE_LD;
		}
		return TYPE_RESOURCE_NEW_LD;
		
	}

	/**
	 * The resets must precede super.setVisible(true), because that call blocks until the modal
	 * dialog is hidden. setSelected fires no action event, so the radio listeners do not run here
	 * and the field states are set directly.
	 */
	public void setVisible(boolean b) {
		if (b) {
			getJRadioButDevList().setSelected(true);
			getJTableDev().setEnabled(true);
			getJTextFieldIp().setText("");
			getJTextFieldIp().setEnabled(false);
			getJPasswordField().setText("");
			getJPasswordField().setEnabled(false);
			getJCheckBox1().setSelected(true);
			isClosed = false;
			isForward = true;
		}
		super.setVisible(b);
	}
	/**
	 * This method initializes jPasswordField
	 * 
	 * @return javax.swing.JPasswordField
	 */
	public JPasswordField getJPasswordField() {
		// The first call has to follow the creation of jLabelPassword in getJDevicePanel, since
		// this getter also sets that label's caption.
		if (jPasswordField == null) {
			jPasswordField = new JPasswordField();
			jPasswordField.enableInputMethods(true);
			jLabelPassword.setText(IFTParameter.getProperty("dialog_Lab_Password"));
		}
		return jPasswordField;
	}

	/**
	 * This method initializes jPanelDistributed
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelDistributed() {
		// Holds only the redistribution checkbox; initialize shows this panel in create mode and
		// hides it otherwise.
		if (jPanelDistributed == null) {
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.weightx = 1.0;
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.insets = new Insets(0, 18, 0, 0);
			gridBagConstraints31.gridy = 0;

			jPanelDistributed = new JPanel();

			jPanelDistributed.setBackground(MainFrame.mainBackground);
			jPanelDistributed.setLayout(new GridBagLayout());
			jPanelDistributed.add(getJCheckBox1(), gridBagConstraints31);

		}
		return jPanelDistributed;
	}

	/**
	 * This method initializes jCheckBox1
	 * 
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBox1() {
		// Public so the caller can read the redistribution choice; setVisible(true) checks it each
		// showing, and non-create initialize unchecks it.
		if (jCheckBox1 == null) {
			jCheckBox1 = new JCheckBox();
			jCheckBox1.setBackground(MainFrame.mainBackground);
		}
		jCheckBox1.setText(IFTParameter.getProperty("dialog_Lab_Redistribution"));
		return jCheckBox1;
	}

	/**
	 * This method initializes jTableDev
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTableDev() {
		// Cells are never editable. The table tracks the viewport height only while the viewport
		// is taller than the table's preferred height, so a 40-pixel table in a 100-pixel viewport
		// stretches to fill it. Selection is single-row, column 0 is pinned at zero width and
		// headers cannot be reordered.
		if (jTableDev == null) {
			jTableDev =new JTable(parent.getDefaultTableModelDev()) {
				public boolean isCellEditable(int rowIndex, int vColIndex)
				{
				return false;
				}
				public boolean getScrollableTracksViewportHeight() {
					Component p = getParent();
					if (p instanceof JViewport) {
						return p.getHeight() > getPreferredSize().height;
					}
					return false;
				}};
			jTableDev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableDev.setSelectionBackground(MainFrame.selectedBackground);
			jTableDev.setSelectionForeground(MainFrame.selectedForeground);
			jTableDev.getColumnModel().getColumn(0).setMinWidth(0);
			jTableDev.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableDev.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableDev.getColumnModel().getColumn(0).setWidth(0);
			jTableDev.getTableHeader().setReorderingAllowed(false);
			jTableDev.setAutoCreateRowSorter(true);
		}
		return jTableDev;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		// Same effect as the handler's cancel: isForward false, isClosed true, then hidden;
		// initialize adds it only in create mode.
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.setBackground(MainFrame.buttonColor);
		}
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		return jButtonCancel;
	}
}
