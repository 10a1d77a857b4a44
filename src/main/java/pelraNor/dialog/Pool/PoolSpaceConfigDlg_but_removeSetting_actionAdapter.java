/*
 * Forwards the remove button's action events to the dialog's remove handler, which confirms and
 * deletes the selected threshold.
 */
package pelraNor.dialog.Pool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PoolSpaceConfigDlg_but_removeSetting_actionAdapter implements ActionListener {
    private PoolSpaceConfigDlg adaptee;

    PoolSpaceConfigDlg_but_removeSetting_actionAdapter(PoolSpaceConfigDlg adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.but_removeSetting_actionPerformed(e);
    }
}
