package GalveFen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Unified area panel, with background color and border color
 */
public class IftAreaPanel extends JPanel {

	public IftAreaPanel() {
		initView();
	}

	public IftAreaPanel(LayoutManager lm) {
		super(lm);
		initView();
	}

	public IftAreaPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initView();
	}

	public IftAreaPanel(LayoutManager lm, boolean isDoubleBuffered) {
		super(lm, isDoubleBuffered);
		initView();
	}

	public void initView() {
		setBackground(GalveFenInit.areaBackgroundColor);
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
				GalveFenInit.borderHighlightColor, GalveFenInit.borderShadowColor));
	}

	// add a normal JComponent object with margins to the Area,
	// hMargins is used for top and bottom, vMargins for left and right
	public void addMargin2(JComponent obj, int hMargins, int vMargins) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// Insets run top, left, bottom, right, so addMargin2(obj, 5, 10) leaves 5 px above and
		// below and 10 px left and right.
		gbc.insets = new Insets(hMargins, vMargins, hMargins, vMargins);

		// This replaces any layout given to a constructor. Every call uses cell 0,0, so a second
		// component lands on top of the first.
		setLayout(new GridBagLayout());
		this.add(obj, gbc);
	}

	// add a normal JComponent object to the Area
	public void addMargin1(JComponent obj, int apartMargins) {
		addMargin2(obj, apartMargins, apartMargins);
	}

	// add a JComponent object to the Area with or without Margin
	public void add(JComponent obj, boolean isWithMargin) {
		if (isWithMargin) {
			// Either way the component fills the panel; true only adds a 10 px gap on all four
			// sides.
			int margins = 10; // default margins size
			addMargin1(obj, margins);
		} else {
			addMargin1(obj, 0);
		}
	}

}
