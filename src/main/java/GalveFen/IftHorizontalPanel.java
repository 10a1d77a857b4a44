/*
 * Lays out Swing components side by side in a single-row GridBagLayout. A LayoutMode picks the
 * spacing between them and which end gives up extra width. Every convenience constructor wraps its
 * arguments in an array and chains to the four-argument constructor. That constructor turns the
 * mode into a gap and two edge weights and passes them to addComponents. addComponents gives the
 * first, middle and last cells separate constraints, then uses the ExtraSpaceMode to zero the
 * weight of cells that are, or are not, IftDummySpacePane instances.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import GalveFen.IftDummySpacePane.ExtraSpaceMode;

public class IftHorizontalPanel extends JPanel {
	/**
	 * Leaves JPanel's default FlowLayout in place; addComponents replaces it when components are
	 * placed.
	 */
	public IftHorizontalPanel() {

	}

	public IftHorizontalPanel(JComponent c, boolean contentBackgound) {
		this(new JComponent[] { c }, contentBackgound);
	}

	public IftHorizontalPanel(JComponent c1, JComponent c2) {
		this(new JComponent[] { c1, c2 });
	}

	public IftHorizontalPanel(JComponent c1, JComponent c2,
			boolean contentBackgound) {
		this(new JComponent[] { c1, c2 }, contentBackgound);
	}

	public IftHorizontalPanel(JComponent c1, JComponent c2,
			boolean contentBackgound, LayoutMode layoutMode) {
		this(new JComponent[] { c1, c2 }, contentBackgound, layoutMode);
	}

	public IftHorizontalPanel(JComponent c1, JComponent c2,
			boolean contentBackgound, LayoutMode layoutMode,
			ExtraSpaceMode extraSpaceMode) {
		this(new JComponent[] { c1, c2 }, contentBackgound, layoutMode,
				extraSpaceMode);
	}

	/**
	 * Defaults are the area background, LayoutMode.InterGroup (6-pixel gap, both edge weights 1.0)
	 * and, through the next overload, ExtraSpaceMode.AllEqual.
	 */
	public IftHorizontalPanel(JComponent[] components) {
		this(components, false, LayoutMode.InterGroup);
	}

	public IftHorizontalPanel(JComponent[] components, boolean contentBackgound) {
		this(components, contentBackgound, LayoutMode.InterGroup);
	}

	public IftHorizontalPanel(JComponent[] components,
			boolean contentBackgound, LayoutMode layoutMode) {
		this(components, contentBackgound, layoutMode, ExtraSpaceMode.AllEqual);

	}

	public IftHorizontalPanel(JComponent[] components,
			boolean contentBackgound, LayoutMode layoutMode,
			ExtraSpaceMode extraSpaceMode) {
		Color bkClr = (contentBackgound ? GalveFenInit.contentBackgroundColor
				: GalveFenInit.areaBackgroundColor);
		// These starting values also stand for a null mode. The gap families are SuperTight 0,
		// Tight 2, InterGroup 6, InterComponent 16 and InterPanel 30. FavorLeft zeroes the last
		// cell's weight so extra width stays to the left, and FavorRight zeroes the first.
		// Example: InterComponentFavorLeft gives gap 16, firstWeight 1.0 and lastWeight 0.
		int gap = 6;

		double firstWeight = 1.0;
		double lastWeight = 1.0;

		if (layoutMode == LayoutMode.TightComponents) {
			gap = 2;
		} else if (layoutMode == LayoutMode.TightComponentsFavorLeft) {
			gap = 2;
			lastWeight = 0;
		} else if (layoutMode == LayoutMode.TightComponentsFavorRight) {
			gap = 2;
			firstWeight = 0;
		} else if (layoutMode == LayoutMode.InterComponent) {
			gap = 16;
		} else if (layoutMode == LayoutMode.InterComponentFavorLeft) {
			gap = 16;
			lastWeight = 0;
		} else if (layoutMode == LayoutMode.InterComponentFavorRight) {
			gap = 16;
			firstWeight = 0;
		} else if (layoutMode == LayoutMode.InterPanel) {
			gap = 30;
		} else if (layoutMode == LayoutMode.InterPanelFavorLeft) {
			gap = 30;
			lastWeight = 0;
		} else if (layoutMode == LayoutMode.InterPanelFavorRight) {
			gap = 30;
			firstWeight = 0;
		} else if (layoutMode == LayoutMode.InterGroup) {
			gap = 6;
		} else if (layoutMode == LayoutMode.InterGroupFavorLeft) {
			gap = 6;
			lastWeight = 0;
		} else if (layoutMode == LayoutMode.InterGroupFavorRight) {
			gap = 6;
			firstWeight = 0;
		} else if (layoutMode == LayoutMode.SuperTightComponents) {
			gap = 0;
		}

		addComponents(components, 0, 0, 0, 0, gap, bkClr, extraSpaceMode,
				firstWeight, lastWeight);
	}

	public void addComponents(JComponent[] components, int top, int left,
			int bottom, int right, int gap, Color bkClr) {
		addComponents(components, top, left, bottom, right, gap, bkClr,
				ExtraSpaceMode.AllEqual, 1.0, 1.0);
	}

	public void addComponents(JComponent[] components, int top, int left,
			int bottom, int right, int gap, Color bkClr,
			ExtraSpaceMode extraSpaceMode, double firstWeight, double lastWeight) {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weightx = firstWeight;
		cons.weighty = 1.0;
		cons.fill = GridBagConstraints.BOTH;
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(top, left, bottom, gap);

		// One object is shared by every middle cell, and the loop resets gridx and weightx for
		// each cell. Reuse works because GridBagLayout stores a clone of the constraints passed to
		// add.
		GridBagConstraints newCons = new GridBagConstraints();
		newCons.gridx = 0;
		newCons.gridy = 0;
		newCons.gridheight = 1;
		newCons.gridwidth = 1;
		newCons.weightx = 1.0;
		newCons.weighty = 1.0;
		newCons.fill = GridBagConstraints.BOTH;
		newCons.anchor = GridBagConstraints.CENTER;
		newCons.insets = new Insets(top, 0, bottom, gap);

		GridBagConstraints rightCons = new GridBagConstraints();
		rightCons.gridx = components.length - 1;
		rightCons.gridy = 0;
		rightCons.gridheight = 1;
		rightCons.gridwidth = 1;
		rightCons.weightx = lastWeight;
		rightCons.weighty = 1.0;
		rightCons.fill = GridBagConstraints.BOTH;
		rightCons.anchor = GridBagConstraints.WEST;
		rightCons.insets = new Insets(top, 0, bottom, right);

		// Installing the layout here replaces any earlier manager, including the FlowLayout from
		// the no-argument constructor.
		setLayout(new GridBagLayout());

		// DummySpaceTakeAll keeps weight only on IftDummySpacePane cells, so they absorb all extra
		// width. DummySpaceTakeNone does the reverse. Any other mode keeps the weights set above.
		if (extraSpaceMode == ExtraSpaceMode.DummySpaceTakeAll) {
			if (components[0] instanceof IftDummySpacePane) {
				cons.weightx = firstWeight;
			} else {
				cons.weightx = 0;
			}
		} else if (extraSpaceMode == ExtraSpaceMode.DummySpaceTakeNone) {
			if (components[0] instanceof IftDummySpacePane) {
				cons.weightx = 0;
			} else {
				cons.weightx = firstWeight;
			}
		}

		// At least one component is required, since an empty array throws
		// ArrayIndexOutOfBoundsException here. With exactly one, the loop is skipped and the same
		// component is added again below with rightCons. In AWT that re-add moves it and replaces
		// these constraints.
		add(components[0], cons);

		// Middle cells use weight 1.0 rather than firstWeight or lastWeight, so the Favor modes
		// only affect the two edge cells.
		for (int i = 1; i < components.length - 1; i++) {
			if (extraSpaceMode == ExtraSpaceMode.DummySpaceTakeAll) {
				if (components[i] instanceof IftDummySpacePane) {
					newCons.weightx = 1.0;
				} else {
					newCons.weightx = 0;
				}
			} else if (extraSpaceMode == ExtraSpaceMode.DummySpaceTakeNone) {
				if (components[i] instanceof IftDummySpacePane) {
					newCons.weightx = 0;
				} else {
					newCons.weightx = 1.0;
				}
			}

			newCons.gridx = i;
			add(components[i], newCons);
		}

		if (extraSpaceMode == ExtraSpaceMode.DummySpaceTakeAll) {
			if (components[components.length - 1] instanceof IftDummySpacePane) {
				rightCons.weightx = lastWeight;
			} else {
				rightCons.weightx = 0;
			}
		} else if (extraSpaceMode == ExtraSpaceMode.DummySpaceTakeNone) {
			if (components[components.length - 1] instanceof IftDummySpacePane) {
				rightCons.weightx = 0;
			} else {
				rightCons.weightx = lastWeight;
			}
		}

		add(components[components.length - 1], rightCons);

		setBackground(bkClr);
	}

	/**
	 * Overrides Component.setSize without calling it. Width and height become the preferred and
	 * minimum size, and the parent's layout manager sets the actual bounds.
	 */
	public void setSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
	}

	public static enum LayoutMode {
		SuperTightComponents, TightComponents, TightComponentsFavorLeft, TightComponentsFavorRight, InterComponent, InterComponentFavorLeft, InterComponentFavorRight, InterPanel, InterPanelFavorLeft, InterPanelFavorRight, InterGroup, InterGroupFavorLeft, InterGroupFavorRight
	}
}
