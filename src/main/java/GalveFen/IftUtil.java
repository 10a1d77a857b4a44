/*
 * Static helpers that pin Swing component sizes and give a panel a titled group border; they
 * change only the component passed in and keep no state.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class IftUtil {

	/**
	 * The outer titled border has a 2-pixel line and a bold 12-point title. The inner empty border
	 * pads the content by 10 pixels on each side, and together they replace any border the panel
	 * had.
	 */
	public static void addGroupTitleBorder(JPanel panel, String title) {
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createLineBorder(new Color(127, 157, 185), 2),
				        title,
				        TitledBorder.DEFAULT_JUSTIFICATION,
				        TitledBorder.DEFAULT_POSITION,
				        new Font("Dialog", Font.BOLD, 12),
				        new Color(0, 0, 0)
				        ),
				        new EmptyBorder(10, 10, 10, 10)));
	}

	/**
	 * Minimum, preferred and maximum all become width by height, so layout managers that honor
	 * those sizes hold the component at exactly that size.
	 */
	public static void setComponentSize(JComponent component, int width, int height) {
		component.setMinimumSize(new Dimension(width, height));
		component.setPreferredSize(new Dimension(width, height));
		component.setMaximumSize(new Dimension(width, height));
		component.setSize(new Dimension(width, height));
	}

	/**
	 * Each of the four sizes keeps its own current width. For example, a minimum 50 wide and a
	 * maximum 500 wide stay 50 and 500 while every height becomes the given height.
	 */
	public static void setComponentHeight(JComponent component, int height) {
		component.setMinimumSize(
				new Dimension(component.getMinimumSize().width, height));
		component.setPreferredSize(
				new Dimension(component.getPreferredSize().width, height));
		component.setMaximumSize(
				new Dimension(component.getMaximumSize().width, height));
		component.setSize(
				new Dimension(component.getSize().width, height));
	}

	public static void setComponentWidth(JComponent component, int width) {
		component.setMinimumSize(
				new Dimension(width, component.getMinimumSize().height));
		component.setPreferredSize(
				new Dimension(width, component.getPreferredSize().height));
		component.setMaximumSize(
				new Dimension(width, component.getMaximumSize().height));
		component.setSize(
				new Dimension(width, component.getSize().height));
	}

}
