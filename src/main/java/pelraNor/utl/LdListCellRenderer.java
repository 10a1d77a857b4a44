/*
 * Renders a list entry, a slash-separated path, as a label for a logical drive (id and size) or,
 * when no logical drive matches, a remote media extent (device uid, volume id and capacity). Label
 * words come from IFTParameter properties and icons from MainFrame. The same label is reused for
 * every cell, so each call resets text, icon, colours and font; selected rows get a separate
 * selected icon, an opaque background, selection colours and a bold font.
 */
package pelraNor.utl;

import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class LdListCellRenderer extends JLabel implements ListCellRenderer {
	MainFrame parent = null;

	public LdListCellRenderer(MainFrame parent) {
		this.parent = parent;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		LogicalDrive ld = null;
		if (value != null) {
			String str = (String) value;
			String[] temp = str.split("[/]");
			ld = ToolLib.getLD(parent, temp);
			if (ld == null) {
				RemoteMediaExtent rme = ToolLib.getRemoteMe(parent, temp);
				
				// The volume id is printed as upper-case hex, for example 255 becomes FF; sizes
				// get the dialog_lab_MB suffix appended directly after the number.
				this.setText(IFTParameter.getProperty("dialog_lab_DeviceID")
						+ ": " + rme.getDeviceUid() + ", "
						+ IFTParameter.getProperty("dialog_lab_Id") + ": "
						+ Long.toHexString(rme.getLogicalVolumeID()).toUpperCase()
						+ ", " + IFTParameter.getProperty("dialog_lab_Size")
						+ ": " + rme.getCapacity()
						+ IFTParameter.getProperty("dialog_lab_MB"));
				this.setIcon(parent.getImageIcon("listRemoteLogicalDriveIcon"));
			}else{
				this.setText(IFTParameter.getProperty("dialog_lab_Id")
						+ ": " + ld.getIdString() + ", "
						+ IFTParameter.getProperty("dialog_lab_Size")
						+ ": " + ld.getSize()
						+ IFTParameter.getProperty("dialog_lab_MB"));
				this.setIcon(parent.getImageIcon("listLogicalDriveIcon"));
			}
			// Following statements defines how renderer should look like when
			// not selected
			this.setBackground(MainFrame.mainBackground);
			this.setForeground(MainFrame.mainForeground);
			// Resetting to PLAIN from the current font undoes the BOLD left by a previously
			// rendered selected cell on this shared label.
			this.setFont(this.getFont().deriveFont(Font.PLAIN));

			// Following statements defines how renderer should look like when
			// selected
			if (isSelected) {
				// This replaces the icon chosen above, so a selected remote extent also shows the
				// selected logical drive icon.
				this.setIcon(parent.getImageIcon("listLogicalDriveSelectedIcon"));
				this.setOpaque(true);
				this.setBackground(MainFrame.selectedBackground);
				this.setForeground(MainFrame.selectedForeground);
				this.setFont(this.getFont().deriveFont(Font.BOLD));
			}
		}

		return this;
	}

}
