/*
 * Forwards presses on one partition box to the PartitionPanel that built it, together with that
 * box.
 */
package pelraNor.dialog.VirtualVol;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Mouse listener bound to one partition box of a PartitionPanel; passes the box along so the
 * panel can read the partition index from its name.
 */
class PartitionPanel_Panel_mouseAdapter extends MouseAdapter {
    PartitionPanel adaptee;
    JPanel panel;

    PartitionPanel_Panel_mouseAdapter(PartitionPanel adaptee, JPanel panel) {
      this.adaptee = adaptee;
      this.panel = panel;
    }

    /**
     * Presses rather than clicks reach the panel's jPanel1_mouseClicked, so it acts on mouse-down.
     */
    public void mousePressed(MouseEvent e) {
      adaptee.jPanel1_mouseClicked(e, panel);
    }
}
