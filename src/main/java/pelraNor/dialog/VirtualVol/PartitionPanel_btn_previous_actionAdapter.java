/*
 * Routes the previous button's action events to btn_previous_actionPerformed of one
 * PartitionPanel.
 */
package pelraNor.dialog.VirtualVol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the previous button, bound to one PartitionPanel.
 */
class PartitionPanel_btn_previous_actionAdapter implements ActionListener {
    PartitionPanel adaptee;

    PartitionPanel_btn_previous_actionAdapter(PartitionPanel adaptee) {
      this.adaptee = adaptee;
    }

    /**
     * Passes the event on unchanged, and the panel does all the work.
     */
    public void actionPerformed(ActionEvent e) {
      adaptee.btn_previous_actionPerformed(e);
    }
}
