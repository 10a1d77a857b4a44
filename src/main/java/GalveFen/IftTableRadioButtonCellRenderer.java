/*
 * Draws radio buttons centred at the top of a panel that is filled with the area or selection
 * colour. A JRadioButton value is drawn itself. Otherwise the renderer's own button is shown, and
 * its selected state is not taken from the value.
 */
package GalveFen;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IftTableRadioButtonCellRenderer extends JRadioButton implements TableCellRenderer {
	private JPanel parentPanel = new JPanel();
	/**
	 * Half of the first rendered button's preferred size. It is fixed on the first call and used
	 * for every button after that.
	 */
	private Dimension resize = null;

	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column) {
		JRadioButton c = this;

		if (value instanceof JRadioButton) {
			c = (JRadioButton) value;
		}

		if (!isSelected) {
			c.setBackground(GalveFenInit.areaBackgroundColor);
			parentPanel.setBackground(GalveFenInit.areaBackgroundColor);
		}
		else {
			c.setBackground(GalveFenInit.selectionColor);
			parentPanel.setBackground(GalveFenInit.selectionColor);
		}

		if (resize == null) {
			Dimension src = c.getPreferredSize();
			resize = new Dimension(src.width / 2, src.height / 2);
		}
		// Setting all three sizes keeps GridBagLayout from giving the button a different size.
		c.setMinimumSize(resize);
		c.setPreferredSize(resize);
		c.setMaximumSize(resize);

		// The panel is rebuilt for each cell, so it holds only the current button.
		parentPanel.removeAll();
		parentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gic = new GridBagConstraints();

		gic.gridx = 0;
		gic.gridy = 0;
		gic.weightx = 0.0;
		gic.weighty = 0.0;
		gic.anchor = GridBagConstraints.NORTH;
		gic.fill = GridBagConstraints.NONE;
		parentPanel.add(c, gic);
		parentPanel.setBorder(new LinesBorder(GalveFenInit.tableBackgroundColor, new Insets(3, 0, 0, 2)));

		return parentPanel;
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
