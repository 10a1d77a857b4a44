/*
 * Draws a check box centred at the top of a panel that is filled with the area or selection
 * colour. A JCheckBox value is drawn itself. Any other value ticks the renderer's own box only
 * when it is Boolean true.
 */
package GalveFen;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IftTableCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
	private JPanel parentPanel = new JPanel();
	/**
	 * Half of the first rendered box's preferred size. It is computed once and reused for every
	 * box drawn later.
	 */
	private Dimension resize = null;
	protected JCheckBox innerCheckBox = null;

	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column) {
		JCheckBox c = this;
		this.setHorizontalAlignment(JCheckBox.CENTER);

		if (value instanceof JCheckBox) {
			c = (JCheckBox) value;
		} else {
			c.setSelected(value instanceof Boolean && ((Boolean) value).booleanValue());
		}

		// Holds the box drawn last, which is either the renderer itself or a box taken from the
		// model.
		innerCheckBox = c;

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
			// A preferred size of 20 by 18 gives 10 by 9, applied as the minimum, preferred and
			// maximum size.
			resize = new Dimension(src.width / 2, src.height / 2);
		}
		c.setMinimumSize(resize);
		c.setPreferredSize(resize);
		c.setMaximumSize(resize);

		//check if we are running on solaris
		String osName = System.getProperty("os.name");
		if (osName.toUpperCase().startsWith("SUNOS")) {
			c.setBorderPainted(true);
		}

		 // The panel is emptied and laid out again for each cell, so it only ever holds the box
		 // being drawn. With fill NONE the box keeps its fixed size.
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
