/*
 * Draws label cells by putting the label into a panel that fills with the area or selection
 * colour. The panel gets a LinesBorder whose colour can be changed and whose insets depend on
 * where the cell sits. A JLabel value is drawn itself. Any other value leaves the renderer's own
 * label in place and does not use the value's text.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IftTableJLabelCellRenderer extends JLabel implements TableCellRenderer {
	private JPanel parentPanel = new JPanel();
	private Dimension resize = null;
	/**
	 * Border colour for every cell drawn after it is set. It defaults to the table background
	 * colour, or to the value given to the constructor or setBorderColor.
	 */
	private Color bColor = GalveFenInit.tableBackgroundColor;

	public IftTableJLabelCellRenderer() {
	}

	public IftTableJLabelCellRenderer(Color borderColor) {
		this.bColor = borderColor;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel c = this;
		this.setHorizontalAlignment(JLabel.CENTER);

		if (value instanceof JLabel) {
			c = (JLabel) value;
		}

		if (!isSelected) {
			c.setBackground(GalveFenInit.areaBackgroundColor);
			parentPanel.setBackground(GalveFenInit.areaBackgroundColor);
		} else
		{
			c.setBackground(GalveFenInit.selectionColor);
			parentPanel.setBackground(GalveFenInit.selectionColor);
		}

		parentPanel.removeAll();
		parentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gic = new GridBagConstraints();

		gic.gridx = 0;
		gic.gridy = 0;
		gic.weightx = 0.0;
		gic.weighty = 0.0;
		gic.anchor = GridBagConstraints.NORTH;
		// With fill BOTH the label stretches over the whole cell, unlike the fixed-size check box
		// and radio button.
		gic.fill = GridBagConstraints.BOTH;
		parentPanel.add(c, gic);

		int left = 0;
		int bottom = 0;
		// As in IftTableCellRenderer, leading zero-width columns are skipped to find the first
		// visible one, which gets a 2-pixel left inset.
		int firstColumn = 0;

		//a kivett oszlop nem számít!!!
		for (int i = 0; table.getColumnModel().getColumn(i).getWidth() == 0; i++)
			firstColumn++;

		if (column == firstColumn) left = 2;
		// Only the last row gets a 3-pixel bottom inset. In a table of 10 rows that is row 9.
		if (row == table.getRowCount() - 1) bottom = 3;
		parentPanel.setBorder(new LinesBorder(bColor, new Insets(3, left, bottom, 2)));

		return parentPanel;

	}

	public void setBorderColor(Color newColor) {
		bColor = newColor;
	}

	// Empty overrides of the default implementations
	public void validate() {
	}

	public void revalidate() {
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}
}
