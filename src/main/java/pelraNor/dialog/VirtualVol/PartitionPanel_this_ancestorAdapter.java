/*
 * Forwards ancestor-added and ancestor-removed events to the matching this_ancestor methods of the
 * PartitionPanel given at construction. Ancestor moves are dropped.
 */
package pelraNor.dialog.VirtualVol;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class PartitionPanel_this_ancestorAdapter implements AncestorListener {
    PartitionPanel adaptee;

    PartitionPanel_this_ancestorAdapter(PartitionPanel adaptee) {
      this.adaptee = adaptee;
    }

    public void ancestorAdded(AncestorEvent e) {
      adaptee.this_ancestorAdded(e);
    }

    public void ancestorRemoved(AncestorEvent e) {
      adaptee.this_ancestorRemoved(e);
    }

    /**
     * Moves need no handling, so nothing reaches the panel.
     */
    public void ancestorMoved(AncestorEvent e) {
    }
}
