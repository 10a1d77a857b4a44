/*
 * Draws ordinary cells as left-aligned text with a LinesBorder in the table background colour, and
 * gives the first visible column a 2-pixel left inset.
 */
package GalveFen;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IftTableCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		this.setHorizontalAlignment(SwingConstants.LEFT);
		// Selected cells keep the selection background that DefaultTableCellRenderer set.
		if (!isSelected) {
			this.setBackground(GalveFenInit.areaBackgroundColor);
		}
		// Zero-width leading columns count as hidden. If columns 0 and 1 have width 0, column 2
		// gets the left inset. The loop needs at least one column with a non-zero width.
		int firstColumn = 0;
		//a kivett oszlop nem szamit!!!
		for (int i = 0; table.getColumnModel().getColumn(i).getWidth() == 0; i++)
			firstColumn++;
		int left = 0;
		if (column == firstColumn) left = 2;
		this.setBorder(new LinesBorder(GalveFenInit.tableBackgroundColor, new Insets(3, left, 0, 2)));

		return this;
	}

}
