/*
 * Static helpers that lay out components in a single row or single column of a GridBagLayout, or
 * stretch one panel over another. The two-component and Tight overloads all forward to the array
 * versions, with Tight passing zero for every inset. Each call installs a new GridBagLayout on the
 * panel and adds the components in array order; an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package pelraNor.utl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GUIToolLib {
	public static void setHorizontalCompositeTight(JPanel panel,
			JComponent compA, JComponent compB) {
		setHorizontalComposite(panel, compA, compB, 0, 0, 0, 0, 0);
	}

	public static void setHorizontalComposite(JPanel panel, JComponent compA,
			JComponent compB, int top, int left, int bottom, int right,
			int middle) {
		setHorizontalComposite(panel, new JComponent[] { compA, compB }, top,
				left, bottom, right, middle);
	}

	public static void setHorizontalCompositeTight(JPanel panel,
			JComponent[] comps) {
		setHorizontalComposite(panel, comps, 0, 0, 0, 0, 0);
	}

	public static void setHorizontalComposite(JPanel panel, JComponent[] comps,
			int top, int left, int bottom, int right, int middle) {
		// The first component takes all spare width (weightx 1) and the left inset, middle
		// components get weight 0, and the last is pinned right with the right inset; each
		// component except the last has the middle gap on its right, so three components with
		// middle 5 give left|A 5 B 5 C|right.
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.gridheight = 1;
		c1.gridwidth = 1;
		c1.weightx = 1;
		c1.fill = GridBagConstraints.BOTH;
		c1.anchor = GridBagConstraints.NORTHWEST;
		c1.insets = new Insets(top, left, bottom, middle);

		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.gridheight = 1;
		c2.gridwidth = 1;
		c2.weightx = 0;
		c2.fill = GridBagConstraints.BOTH;
		c2.anchor = GridBagConstraints.NORTH;
		c2.insets = new Insets(top, 0, bottom, middle);

		GridBagConstraints c3 = new GridBagConstraints();
		// The last component sits in the last column: with three components, c3.gridx is 2.
		c3.gridx = comps.length - 1;
		c3.gridy = 0;
		c3.gridheight = 1;
		c3.gridwidth = 1;
		c3.weightx = 0;
		c3.fill = GridBagConstraints.BOTH;
		c3.anchor = GridBagConstraints.NORTHEAST;
		c3.insets = new Insets(top, 0, bottom, right);

		panel.setLayout(new GridBagLayout());

		panel.add(comps[0], c1);
		// Only indices 1 to length-2 use c2; the one constraints object can be reused because
		// GridBagLayout copies the constraints when a component is added.
		for (int i = 1; i < comps.length - 1; i++) {
			c2.gridx = i;
			panel.add(comps[i], c2);
		}
		panel.add(comps[comps.length - 1], c3);
	}

	public static void setVerticalCompositeTight(JPanel panel,
			JComponent compA, JComponent compB) {
		setVerticalComposite(panel, compA, compB, 0, 0, 0, 0, 0);
	}

	public static void setVerticalComposite(JPanel panel, JComponent compA,
			JComponent compB, int top, int left, int bottom, int right,
			int middle) {
		setVerticalComposite(panel, new JComponent[] { compA, compB }, top,
				left, bottom, right, middle);
	}

	public static void setVerticalCompositeTight(JPanel panel,
			JComponent[] comps) {
		setVerticalComposite(panel, comps, 0, 0, 0, 0, 0);
	}

	public static void setVerticalComposite(JPanel panel, JComponent[] comps,
			int top, int left, int bottom, int right, int middle) {
		// Mirror of the horizontal layout: the first row takes all spare height and the top inset,
		// every row except the last has the middle gap below it, and the last row is anchored
		// SOUTH with the bottom inset.
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.gridheight = 1;
		c1.gridwidth = 1;
		c1.weighty = 1;
		c1.fill = GridBagConstraints.BOTH;
		c1.anchor = GridBagConstraints.NORTH;
		c1.insets = new Insets(top, left, middle, right);

		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.gridheight = 1;
		c2.gridwidth = 1;
		c2.weighty = 0;
		c2.fill = GridBagConstraints.BOTH;
		c2.anchor = GridBagConstraints.CENTER;
		c2.insets = new Insets(0, left, middle, right);

		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		// With four components, the last row index c3.gridy is 3.
		c3.gridy = comps.length - 1;
		c3.gridheight = 1;
		c3.gridwidth = 1;
		c3.weighty = 0;
		c3.fill = GridBagConstraints.BOTH;
		c3.anchor = GridBagConstraints.SOUTH;
		c3.insets = new Insets(0, left, bottom, right);

		panel.setLayout(new GridBagLayout());

		panel.add(comps[0], c1);
		for (int i = 1; i < comps.length - 1; i++) {
			c2.gridy = i;
			panel.add(comps[i], c2);
		}
		panel.add(comps[comps.length - 1], c3);
	}

	public static void setFillComponetTight(JPanel panel, JPanel fillPanel) {
		setFillComponet(panel, fillPanel, 0, 0, 0, 0);
	}

	public static void setFillComponet(JPanel panel, JPanel fillPanel, int top,
			int left, int bottom, int right) {
		// One cell with weight 1 in both directions and fill BOTH, so fillPanel stretches to the
		// panel's size minus the given insets.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(top, left, bottom, right);

		panel.setLayout(new GridBagLayout());

		panel.add(fillPanel, c);
	}
}
