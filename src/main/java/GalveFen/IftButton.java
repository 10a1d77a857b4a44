/*
 * Custom-painted push button whose background and border follow its state. The states are checked
 * in the order disabled, pressed, hovered, focused, idle, and the first match wins. Its own mouse
 * listener only tracks hovering, in a flag that painting reads. All instances share one static
 * list of five borders, built by whichever constructor runs first, and each button remembers the
 * index it last set so it swaps borders only when its state changes.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class IftButton extends JButton implements MouseListener {
	String text;
	Icon myIcon;
	/**
	 * Set by mouseEntered and cleared by mouseExited; paintComponent reads it to pick the hover
	 * look.
	 */
	boolean mouseIn = false;
	/**
	 * Index into borders of the border now set; -1 matches no branch, so the first paint always
	 * sets a border.
	 */
	int borIdx = -1;
	/**
	 * Shared by every instance: index 0 disabled, 1 pressed, 2 hover, 3 focused, 4 idle, matching
	 * the branches in paintComponent.
	 */
	static ArrayList<Border> borders = new ArrayList<Border>();

	public IftButton() {
		this("");
	}

	public IftButton(String label) {
		super(label);
		createBorders();
		setUI(new BasicButtonUI());
		text = label;
		setFocusPainted(false);
		setOpaque(true);
		// Only the text constructor applies the default size; the icon constructor keeps the size
		// Swing computes from the icon.
		setPreferredSize(GalveFenInit.buttonDefaultSize);
		addMouseListener(this);
	}

	public IftButton(Icon icon) {
		super(icon);
		createBorders();
		setUI(new BasicButtonUI());
		myIcon = icon;
		setFocusPainted(false);
		setOpaque(true);
		addMouseListener(this);
	}

	private void createBorders() {
		// Colors from GalveFenInit are read only at this first fill; later changes to them reach no
		// button.
		if (borders.size() == 0) {
			// borIdx = 0
			borders.add(new LineBorder(new Color(108, 108, 108), 1, true));
			// borIdx = 1
			borders.add(BorderFactory.createCompoundBorder(new LineBorder(
					new Color(108, 108, 108), 1, true), BorderFactory
					.createMatteBorder(0, 0, 2, 2,
							GalveFenInit.buttonHighlightBorderColor)));
			// borIdx = 2
			borders.add(BorderFactory.createCompoundBorder(new LineBorder(
					new Color(108, 108, 108), 1, true), BorderFactory
					.createMatteBorder(2, 2, 0, 0,
							GalveFenInit.buttonHighlightBorderColor)));
			// borIdx = 3
			borders.add(BorderFactory.createCompoundBorder(new LineBorder(
					new Color(48, 129, 204), 1, true), BorderFactory
					.createMatteBorder(2, 2, 0, 0,
							GalveFenInit.buttonHighlightBorderColor)));
			// borIdx = 4
			borders.add(BorderFactory.createCompoundBorder(new LineBorder(
					new Color(108, 108, 108), 1, true), BorderFactory
					.createMatteBorder(2, 2, 0, 0,
							GalveFenInit.buttonHighlightBorderColor)));
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		// The superclass has already filled the old background by this point; setBackground below
		// requests a repaint when the color differs, so the new look appears on the following
		// paint.
		super.paintComponent(g);
		if (!this.isEnabled()) {
			setBackground(new Color(183, 183, 183));
			if (borIdx != 0) {
				borIdx = 0;
				setBorder(borders.get(0));
			}
		} else if (this.getModel().isPressed()) {
			setBackground(new Color(198, 198, 198));
			if (borIdx != 1) {
				borIdx = 1;
				setBorder(borders.get(1));
			}
		} else if (mouseIn) {
			setBackground(new Color(225, 225, 225));
			if (borIdx != 2) {
				borIdx = 2;
				setBorder(borders.get(2));
			}

		} else if (this.isFocusOwner()) {
			setBackground(new Color(209, 209, 209));
			if (borIdx != 3) {
				borIdx = 3;
				setBorder(borders.get(3));
			}

		} else {
			setBackground(new Color(209, 209, 209));
			if (borIdx != 4) {
				borIdx = 4;
				setBorder(borders.get(4));
			}
		}

	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		mouseIn = true;
	}

	@Override
	public void mouseExited(MouseEvent event) {
		mouseIn = false;
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

}
