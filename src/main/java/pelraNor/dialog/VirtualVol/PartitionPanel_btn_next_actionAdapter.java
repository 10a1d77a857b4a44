/*
 * Routes the next button's action events to btn_next_actionPerformed of one PartitionPanel.
 */
package pelraNor.dialog.VirtualVol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the next button, bound to one PartitionPanel.
 */
class PartitionPanel_btn_next_actionAdapter implements ActionListener {
    PartitionPanel adaptee;

    PartitionPanel_btn_next_actionAdapter(PartitionPanel adaptee) {
      this.adaptee = adaptee;
    }

    /**
     * Passes the event on unchanged, and the panel does all the work.
     */
    public void actionPerformed(ActionEvent e) {
      adaptee.btn_next_actionPerformed(e);
    }
}
