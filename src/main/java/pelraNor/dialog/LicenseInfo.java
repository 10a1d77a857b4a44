/*
 * Shows a modal dialog in which the user picks a device from a combo box and reads that device's
 * license information in a list below it. The constructor builds the component tree through lazy
 * getters, from the base panel down to the content panel, the top panel and the list, then packs
 * the dialog and centres it. The combo box is filled once, from the parent frame's device
 * managers. Each user selection is parsed back into a uid and IP, the device is looked up through
 * ToolLib, and its license lines replace the list contents.
 */
package pelraNor.dialog;

import autoraidclass.Device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class LicenseInfo extends JDialog implements SetTextCall {
	MainFrame parent;
	String Title = "";

	private JPanel BasePanel = null;

	private JPanel TopPanel = null;

	private JToolBar ButtonPanel = null;

	private JButton buttonFinish = null;

	boolean isForward = false;
	boolean isClosed = false;
	JComboBox devsBox = null;
	private JPanel jPanelContent = null;
	private JList jListLicenseInfo = null;

	public LicenseInfo(MainFrame parent, String Title) {
		// Modal and owned by the parent's frame; the content pane must be built in initialize
		// before paintDialog, because pack sizes the window from the components already installed.
		super(parent.getJFrame1(), Title, true);
		this.parent = parent;
		initialize();
		paintDialog();
	}

	/**
	 * Refreshes the close button's label from the current properties; the null guard makes an
	 * early call a no-op instead of a failure.
	 */
	public void setText() {
		if (buttonFinish != null) {
			buttonFinish.setText(IFTParameter.getProperty("button_close"));
		}

	}

	private void initialize() {
		this.setContentPane(getBasePanel()); // 設定主視窗的部分元件

	}

	private void paintDialog() {

		this.pack();
		// 將主視窗載入螢幕中心
		this.setLocationRelativeTo(null);

	}

	private JPanel getBasePanel() {
		if (BasePanel == null) {
			BasePanel = new JPanel();
			BasePanel.setLayout(new BorderLayout());
			BasePanel.add(getJPanelContent(), BorderLayout.CENTER);
			BasePanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return BasePanel;
	}

	private JPanel getTopPanel() {
		if (TopPanel == null) {
			// The list sits in row 1 and takes all remaining width and height with weight 1, so it
			// absorbs any extra space, with an 8-pixel gap below the combo box.
			GridBagConstraints listPanelGBC_2 = new GridBagConstraints();
			listPanelGBC_2.fill = GridBagConstraints.BOTH;
			listPanelGBC_2.gridwidth = GridBagConstraints.REMAINDER;
			listPanelGBC_2.gridx = 0;
			listPanelGBC_2.gridy = 1;
			listPanelGBC_2.weightx = 1.0D;
			listPanelGBC_2.weighty = 1.0D;
			listPanelGBC_2.insets = new Insets(8, 0, 0, 0);
			listPanelGBC_2.gridheight = GridBagConstraints.REMAINDER;

			// The combo box sits in row 0 and only stretches horizontally.
			GridBagConstraints changePoolPanelGBC_2 = new GridBagConstraints();
			changePoolPanelGBC_2.fill = GridBagConstraints.HORIZONTAL;
			changePoolPanelGBC_2.gridy = 0;
			changePoolPanelGBC_2.weightx = 1;
			changePoolPanelGBC_2.gridx = 0;

			TopPanel = new JPanel();
			TopPanel.setBackground(MainFrame.mainBackground);
			TopPanel.setLayout(new GridBagLayout());
			devsBox = new JComboBox();
			TopPanel.add(devsBox, changePoolPanelGBC_2);
			TopPanel.add(getJListLicenseInfo(),listPanelGBC_2);
			boolean hasDevice = false;
			// Iterates over a copy of the map's values, and managers without a device are skipped,
			// so the combo box can end up empty.
			for(final VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values())) {
				if(mgr.getDevice() !=null) {
					// Item text has the form "Device ID: <uid in upper-case hex>, IP: <agent ip>",
					// and the listener below parses this exact layout back; e.g. uid 6699 is shown
					// as 1A2B.
					devsBox.addItem("Device ID: "+Long.toHexString(mgr.getDevice().uid).toUpperCase()+", IP: "+mgr.getDevice().getAgent().ip);
					hasDevice = true;
				}
			}
			
			devsBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {			
					// Reacts only while the combo box owns focus, so selection changes not made
					// through the focused combo box leave the list untouched.
					if (e != null && devsBox.isFocusOwner()) {
						getJListLicenseInfo().removeAll();
						String selectedItem = devsBox.getSelectedItem().toString();
						String info[] = selectedItem.split(",");
						// For "Device ID: 1A2B, IP: <ip>", info[0] is "Device ID: 1A2B"; skipping
						// the colon and the following space leaves "1A2B", which becomes "6699".
						// info[1] starts with a space, and the same +2 skip leaves just the IP.
						String devuida = info[0].substring(info[0].indexOf(":")+2, info[0].length());
						// the combo box shows the uid in hex; convert it back to decimal
						String devuid = String.valueOf(Long.valueOf(devuida, 16));
						String agtip = info[1].substring(info[1].indexOf(":")+2, info[1].length());						
						// The device is found again from the decimal uid and the IP rather than
						// kept from the combo item, and ToolLib's license lines for it become the
						// new list data.
						Device dev = ToolLib.getDevice(parent, new String[] {devuid,agtip});
						getJListLicenseInfo().setListData(ToolLib.getLicenseInfo(dev,true));
						getJListLicenseInfo().revalidate();
					}
				}
			});
						
		}
		return TopPanel;
	}

	private JToolBar getButtonPanel() {
		if (ButtonPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.CENTER);
			flowLayout.setVgap(6);
			flowLayout.setHgap(15);

			ButtonPanel = new JToolBar();
			ButtonPanel.setFloatable(false);
			ButtonPanel.setLayout(flowLayout);
			ButtonPanel.add(getButtonFinish(), null);

		}
		return ButtonPanel;
	}

	private JButton getButtonFinish() {
		if (buttonFinish == null) {
			buttonFinish = new JButton();
			buttonFinish.setText(IFTParameter.getProperty("button_close"));
			buttonFinish.setBackground(MainFrame.buttonColor);
			buttonFinish.setPreferredSize(new Dimension(80, 22));
			buttonFinish.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Only hides the dialog; the instance and its filled combo box stay as they
					// are.
					setVisible(false);
				}
			});
		}
		return buttonFinish;
	}

	private JPanel getJPanelContent() {
		if (jPanelContent == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(15, 15, 15, 15);
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			jPanelContent = new JPanel();
			jPanelContent.setBorder(BorderFactory.createBevelBorder(
					BevelBorder.RAISED));
			jPanelContent.setLayout(new GridBagLayout());
			jPanelContent.setBackground(MainFrame.mainBackground);
			jPanelContent.add(getTopPanel(), gridBagConstraints1);
		}
		return jPanelContent;
	}
	
	@SuppressWarnings("serial")
	private JList getJListLicenseInfo() {
		if (jListLicenseInfo == null) {
			jListLicenseInfo = new JList();
			// Fixed preferred size of 280 by 100, so the packed dialog does not grow with the
			// number of license lines.
			jListLicenseInfo.setPreferredSize(new Dimension(290-10,100));
			jListLicenseInfo.setCellRenderer(new MyCellRenderer());
		}
		return jListLicenseInfo;
	}

	public static void main(String[] args) {
		
	}

	class MyCellRenderer extends JLabel implements ListCellRenderer {

		public MyCellRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			setText(value.toString());
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			return this;
		}
		
		
	}

}
