/*
 * Draws a solid border whose four sides each have their own thickness, taken from one Insets
 * object. The same Insets is reported back as the border insets, so layout reserves exactly the
 * strips that are painted.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of solid lines in one colour; each side is as thick as the matching inset, so a zero
 * inset draws no line on that side.
 */
public class LinesBorder extends AbstractBorder {
	protected Color lineColor;
	protected Insets thickness;

	public LinesBorder(Color lineColor, Insets thickness) {
		this.lineColor = lineColor;
		this.thickness = thickness;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		g.setColor(lineColor);
		// The top and bottom strips span the full width and the side strips the full height, so
		// each corner is painted twice in the same colour.
		g.fillRect(x, y, width, thickness.top);
		g.fillRect(x, y + height - thickness.bottom, width, thickness.bottom);
		g.fillRect(x, y, thickness.left, height);
		g.fillRect(x + width - thickness.right, y, thickness.right, height);
		// Restores the caller's colour, so painting that follows the border is not tinted with
		// lineColor.
		g.setColor(oldColor);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		// Fills the Insets the caller passed in rather than allocating a new one.
		insets.set(thickness.top, thickness.left, thickness.bottom, thickness.right);
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}
}
