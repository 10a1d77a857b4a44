/*
 * Paints a left-to-right colour gradient across the whole panel. Child components are drawn over
 * it afterwards.
 */
package GalveFen;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel filled with a horizontal gradient, from startColor at the left edge to endColor at the
 * right edge. Children are painted on top of it.
 */
public class GradientPanel extends JPanel {
	Color startColor;
	Color endColor;

	public GradientPanel(Color startColor, Color endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	protected void paintComponent(Graphics g) {
		// The fill below covers the whole area, so the gradient hides whatever the superclass
		// painted.
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// The end point is read from getWidth on every paint, so the gradient stretches to fit the
		// panel after a resize.
		g2.setPaint(new GradientPaint(0, 0, startColor, getWidth(), 0, endColor));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}
}
