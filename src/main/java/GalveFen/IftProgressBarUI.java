/*
 * Paints progress bars in orange and yellow gradients in place of BasicProgressBarUI's flat fill,
 * overriding both the indeterminate (moving box) and the determinate painting. Both methods
 * measure the area inside the bar's insets and draw nothing when the Graphics is not a Graphics2D
 * or that area is empty. The indeterminate box position comes from the inherited getBox, and the
 * determinate fill length from the inherited getAmountFull.
 */
package GalveFen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class IftProgressBarUI extends BasicProgressBarUI {

	protected void paintIndeterminate(Graphics g,JComponent c){
		if (!(g instanceof Graphics2D)) {
            return;
        }

        Insets b = progressBar.getInsets(); // area for border
        int barRectWidth = progressBar.getWidth()-(b.right + b.left);
        int barRectHeight = progressBar.getHeight()-(b.top + b.bottom);

        if (barRectWidth <= 0 || barRectHeight <= 0) {
            return;
        }

        Graphics2D g2 = (Graphics2D)g;


        // getBox fills the inherited boxRect from the animation state and can return null, in
        // which case nothing is drawn.
        boxRect = getBox(boxRect);
        if (boxRect != null) {

        		// The box is drawn as two bands: the top 4 rows shade from dark orange to pale
        		// yellow over 3 pixels, then the rest shades from yellow to orange at its bottom;
        		// the gradients are anchored at the insets (b.left, b.top), not at the box's own
        		// position.
        		g2.setPaint(new GradientPaint(b.left, b.top, new Color(242,153,13), b.left, b.top+3, new Color(254,227,104)));
            g2.fillRect(boxRect.x, boxRect.y, boxRect.width, 4);
		g2.setPaint(new GradientPaint(b.left, b.top+3, new Color(254,227,104), b.left, b.top+boxRect.height, new Color(238,124,29)));
            g2.fillRect(boxRect.x, boxRect.y+3, boxRect.width, boxRect.height-3);

        }

	}

	//the degree progress bar
	protected void paintDeterminate(Graphics g, JComponent c) {
        if (!(g instanceof Graphics2D)) {
            return;
        }

	 Insets b = progressBar.getInsets(); // area for border
        int barRectWidth = progressBar.getWidth()-(b.right + b.left);
        // Adding 5 makes the stroke 5 pixels wider than the inner area, for example an inner
        // height of 14 gives a 19-pixel stroke; the same value also goes to getAmountFull and
        // paintString.
        int barRectHeight = progressBar.getHeight()-(b.top + b.bottom)+5;

        if (barRectWidth <= 0 || barRectHeight <= 0) {
            return;
        }

        int cellLength = getCellLength();
        int cellSpacing = getCellSpacing();


        int amountFull = getAmountFull(b, barRectWidth, barRectHeight);


        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(progressBar.getForeground());
        if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
		// With no cell spacing and something to fill, the stroke is solid; otherwise it is dashed,
		// with cellLength pieces and cellSpacing gaps, which gives the segmented look.
		if (cellSpacing == 0 && amountFull > 0) {
				g2.setStroke(new BasicStroke(barRectHeight,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
			} else {
				g2.setStroke(new BasicStroke(barRectHeight,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,
					new float[]{cellLength,cellSpacing},0));
			}

            		// Two thick lines are drawn, centered on b.top and on b.top+5, so the second
            		// overlaps most of the first; outside its two end points each GradientPaint
            		// keeps the end color, so the second line is yellow above b.top+5 and orange
            		// below b.top+15.
            		g2.setPaint(new GradientPaint(b.left, b.top, new Color(242,153,13), b.left, b.top+1, new Color(254,227,104)));
            		g2.drawLine(b.left, b.top, b.left+amountFull, b.top);
			g2.setPaint(new GradientPaint(b.left, b.top+5, new Color(254,227,104), b.left, b.top+15, new Color(238,124,29)));
            		g2.drawLine(b.left, b.top+5, b.left+amountFull, b.top+5);


        } else {  // VERTICAL
		if (cellSpacing == 0 && amountFull > 0) {
				g2.setStroke(new BasicStroke(barRectWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
			} else {
				g2.setStroke(new BasicStroke(barRectWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,
					new float[]{cellLength,cellSpacing},0));
			}
			// Vertical bars fill upward from the bottom along the center column in the plain
			// foreground color, with no gradient.
			g2.drawLine(barRectWidth/2+b.left, b.top+barRectHeight, barRectWidth/2+b.left,
					               b.top+barRectHeight-amountFull);
        }

        if (progressBar.isStringPainted()) {
            paintString(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
        }
    }

}
