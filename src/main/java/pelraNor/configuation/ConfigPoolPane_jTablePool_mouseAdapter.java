/*
 * Forwards mouse presses on the pool table to ConfigPoolPane, which shows the popup and loads the
 * pool's elements. Every other mouse event is ignored.
 */
package pelraNor.configuation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener of the pool table: raises the pool popup menu and loads the pool's elements.
 */
class ConfigPoolPane_jTablePool_mouseAdapter implements MouseListener {
	ConfigPoolPane adaptee;

	ConfigPoolPane_jTablePool_mouseAdapter(ConfigPoolPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Clicks are ignored because the press has already been forwarded; forwarding both would
	 * handle one click twice.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	/**
	 * Forwards presses, not clicks, like the pane's other table adapters, so the popup and details
	 * update on mouse-down.
	 */
	public void mousePressed(MouseEvent e) {
		adaptee.jTablePool_mouseClicked(e);
	}
	public void mouseReleased(MouseEvent e) {
	}
}
