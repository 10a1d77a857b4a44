/*
 * Wraps an array of buttons in a horizontal strip with an 8-pixel vertical strut above and below,
 * stacked on a Y_AXIS BoxLayout. Both constructors first normalize sizes: a button narrower than
 * 100 pixels gets a 100x21 preferred size, and every button's maximum width is capped at the
 * widest preferred width. Buttons are then added to the inner panel from last to first, with
 * 12-pixel struts between them when there are two or more. The constructors differ in when they
 * install the horizontal layout and in how tall the strip may be.
 */
package GalveFen;

import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

// This class is encapsulation of any buttons with a blank space up side
public class IftButtonPanel extends JPanel {
	/**
	 * Inner strip holding the buttons; the outer panel only adds the two vertical struts around
	 * it.
	 */
	JPanel buttonPanel = new JPanel();
	/**
	 * Orientation codes for the second constructor; any other value, CENTER included, leaves the
	 * inner panel on its default JPanel layout.
	 */
	public static int LEFT_TO_RIGHT = 0;
	public static int CENTER = 1;
	public static int RIGHT_TO_LEFT = 2;

	// constructor with default orientation (RIGHT_TO_LEFT) for button layout
	public IftButtonPanel(JButton[] buttons) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		int maxWidth = 0;
		int maxHeight = 0;
		int total_buttons = buttons.length;
		setBackground(GalveFenInit.buttonAreaBackgroundColor);
		buttonPanel.setBackground(GalveFenInit.buttonAreaBackgroundColor);

		// Normalize buttons narrower than 100 to 100x21
		for (int i = 0; i < total_buttons; i++) {
			// maxHeight keeps the height of the last button in the array, read before that button
			// is resized, and it becomes the height cap for every button. Example: widths 80 and
			// 120 give the first a 100x21 size and a maxWidth of 120.
			maxHeight = buttons[i].getPreferredSize().height;
			if (buttons[i].getPreferredSize().width < 100) {
				buttons[i].setPreferredSize(new Dimension(100, 21));
			}
			if (buttons[i].getPreferredSize().width > maxWidth)
				maxWidth = buttons[i].getPreferredSize().width;
		}

		// add buttons into button Panel
		if (total_buttons > 1) {
			// With a single button, the inner panel keeps its default layout and gets no struts.
			buttonPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalStrut(18));
		}

		// Adding from the end of the array makes the last button the first child after the
		// 18-pixel strut.
		for (int i = total_buttons - 1; i >= 0; i--) {
			buttons[i].setMaximumSize(new Dimension(maxWidth, maxHeight));
			buttonPanel.add(buttons[i]);
			if (total_buttons > 1)
				buttonPanel.add(Box.createHorizontalStrut(12));

		}
		add(Box.createVerticalStrut(8));
		// The large maximum width lets the strip stretch across its column while its height stays
		// at its own maximum.
		buttonPanel.setMaximumSize(new Dimension(2000, (int) buttonPanel
				.getMaximumSize().height));
		add(buttonPanel);
		add(Box.createVerticalStrut(8));
	}

	// constructor with specified orientation for button layout
	public IftButtonPanel(JButton[] buttons, int orientation) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		int maxWidth = 0;
		int maxHeight = 0;
		int total_buttons = buttons.length;

		setBackground(GalveFenInit.buttonAreaBackgroundColor);
		buttonPanel.setBackground(GalveFenInit.buttonAreaBackgroundColor);

		// Normalize buttons narrower than 100 to 100x21
		for (int i = 0; i < total_buttons; i++) {
			maxHeight = buttons[i].getPreferredSize().height;
			if (buttons[i].getPreferredSize().width < 100) {
				buttons[i].setPreferredSize(new Dimension(100, 21));
			}
			if (buttons[i].getPreferredSize().width > maxWidth)
				maxWidth = buttons[i].getPreferredSize().width;
		}

		// add buttons into button Panel even only one button
		if (orientation == LEFT_TO_RIGHT) {
			// Unlike the first constructor, the horizontal layout and the 18-pixel lead strut are
			// installed even for a single button.
			buttonPanel
					.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalStrut(18));
		}
		if (orientation == RIGHT_TO_LEFT) {
			buttonPanel
					.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalStrut(18));
		}

		for (int i = total_buttons - 1; i >= 0; i--) {
			buttons[i].setMaximumSize(new Dimension(maxWidth, maxHeight));
			buttonPanel.add(buttons[i]);
			if (total_buttons > 1)
				buttonPanel.add(Box.createHorizontalStrut(12));

		}
		add(Box.createVerticalStrut(8));
		// The strip is fixed at 37 pixels high whatever the button heights, and its preferred
		// width is the same 2000 as its maximum.
		buttonPanel.setMaximumSize(new Dimension(2000, 37));
		buttonPanel.setPreferredSize(new Dimension(buttonPanel
				.getMaximumSize().width, 37));
		add(buttonPanel);
		add(Box.createVerticalStrut(8));
	}
}
