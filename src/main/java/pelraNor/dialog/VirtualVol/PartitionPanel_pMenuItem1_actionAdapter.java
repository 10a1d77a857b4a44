/*
 * Action listener built around a PartitionPanel whose actionPerformed is empty, so any action from
 * the source it is added to changes nothing.
 */
package pelraNor.dialog.VirtualVol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartitionPanel_pMenuItem1_actionAdapter implements ActionListener {
    PartitionPanel adaptee;

    PartitionPanel_pMenuItem1_actionAdapter(PartitionPanel adaptee) {
      this.adaptee = adaptee;
    }


    /**
     * Intentionally empty; the adaptee is stored but never consulted.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
