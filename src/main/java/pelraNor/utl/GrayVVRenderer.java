/*
 * Table cell renderer that enables or disables each cell according to whether the SAS owning the
 * virtual volume named by the row's column-0 key supports the snapshot function. The key is split
 * on '/' and resolved through ToolLib; exceptions are printed and the superclass rendering is
 * returned.
 */
package pelraNor.utl;

import GalveFen.IftTableCellRenderer;

import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.awt.Component;

import javax.swing.JTable;

import pelraNor.MainFrame;

public class GrayVVRenderer extends IftTableCellRenderer {
	MainFrame parent = null;

	public GrayVVRenderer(MainFrame parent) {
		this.parent = parent;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);

		String key = null;
		BAT vol = null;
		try {
			key = (String) table.getValueAt(row, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return this;
		}

		try {
			vol = ToolLib.getVirtualVol(parent, key.split("[/]"));
			
			if(vol != null){
				SAS ownSas = vol.getOwnSAS();
				if(ownSas != null)
					this.setEnabled(ToolLib.isSupportSnapshotFunction(parent,ownSas));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

}
