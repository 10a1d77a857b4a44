/*
 * Renders each list entry, a slash-separated path string, as a label that shows device information
 * when the path resolves to a device manager, or the agent's host IP otherwise. Lookups go through
 * ToolLib using the MainFrame given at construction. The same label instance is reused for every
 * cell, so each call resets its text, icon, colours and font.
 */
package pelraNor.utl;

import autoraidclass.Agent;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;

public class DeviceListCellRenderer extends JLabel implements ListCellRenderer {
	MainFrame parent = null;

	public DeviceListCellRenderer(MainFrame parent) {
		this.parent = parent;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		VSMDeviceMgr deviceMgr = null;
		if (value != null) {
			String[] temp = ((String) value).split("[/]");
			deviceMgr = ToolLib.getDeviceMgr(parent, temp);
			if(deviceMgr != null)
				this.setText(ToolLib.getDeviceInfo(deviceMgr.getDevice(), false));
			else{
				// With no device manager found, the last path segment is used as the agent key; an
				// unknown agent leaves the label text empty.
				Agent agent = ToolLib.getAgent(parent, temp[temp.length-1]);
				if(agent != null)
					this.setText("Host IP: "+agent.ip);
				else
					this.setText("");
			}

			this.setIcon(parent.getImageIcon("listDeviceIcon"));

			// Following statements defines how renderer should look like when
			// not selected
			this.setBackground(MainFrame.mainBackground);
			this.setForeground(MainFrame.mainForeground);
			// deriveFont starts from the label's current font, so resetting to PLAIN here undoes
			// the BOLD that a previously rendered selected cell left on this shared label.
			this.setFont(this.getFont().deriveFont(Font.PLAIN));

			// Following statements defines how renderer should look like when
			// selected
			if (isSelected) {
				this.setIcon(parent.getImageIcon("listDeviceIcon"));
				this.setOpaque(true);
				this.setBackground(MainFrame.selectedBackground);
				this.setForeground(MainFrame.selectedForeground);
				this.setFont(this.getFont().deriveFont(Font.BOLD));
			}
		}

		return this;
	}

}
