/*
 * Relays the mirror-pair table's mouse presses to the VolumeMirrorPane it was built with, which
 * handles them in jTableMirrorPair_mouseClicked.
 */
package pelraNor.dataService;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener of the mirror-pair table: raises the pair popup menu and loads the pair's details.
 */
class VolumeMirrorPane_jTableMirrorPair_mouseAdapter implements MouseListener {
	VolumeMirrorPane adaptee;

	VolumeMirrorPane_jTableMirrorPair_mouseAdapter(VolumeMirrorPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Left empty because a click arrives after the press and release, so forwarding it as well
	 * would run the pane's handler a second time.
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
		adaptee.jTableMirrorPair_mouseClicked(e);
	}
	public void mouseReleased(MouseEvent e) {
	}
}
