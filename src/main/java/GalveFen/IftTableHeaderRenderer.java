/*
 * Draws centred header cells with grey backgrounds and compound borders. The column clicked last
 * gets a darker background with its light edge on the bottom and right, but only while the table
 * has a row sorter.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IftTableHeaderRenderer extends DefaultTableCellRenderer {

	@Override public Component getTableCellRendererComponent(JTable table, Object value,
															 boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		// The table is cast to IftTable, so this renderer works only on IftTable headers.
		// selectColumn and column are both view indexes.
		if (column == ((IftTable) table).selectColumn
				&& table.getRowSorter() != null) {
			this.setBackground(new Color(198, 198, 198));
			this.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(new Color(108, 108, 108), 1),
							BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(230, 230, 230))
					)
			);
		}
		else {
			// Columns not marked have their light matte edge on the top and left, which makes them
			// look raised next to the marked one.
			this.setBackground(new Color(209, 209, 209));
			this.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(new Color(108, 108, 108),1),
							BorderFactory.createMatteBorder(1, 1, 0, 0, new Color(230, 230, 230))
					)
			);
		}
		return this;
	}

}
