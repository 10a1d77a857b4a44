/*
 * Relays the virtual-volume table's mouse presses to the SnapshotPane it was built with, which
 * handles them in jTableVirtualVol_mouseClicked.
 */
package pelraNor.dataService;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener of the snapshot pane's virtual-volume table: raises the popup menu and loads the volume's snapshots.
 */
class SnapshotPane_jTableVirtualVol_mouseAdapter implements MouseListener {
	SnapshotPane adaptee;

	SnapshotPane_jTableVirtualVol_mouseAdapter(SnapshotPane adaptee) {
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
		adaptee.jTableVirtualVol_mouseClicked(e);
	}
	public void mouseReleased(MouseEvent e) {
	}
}
