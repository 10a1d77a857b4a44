/*
 * Forwards the cancel button's action events to the dialog's cancel handler, which hides the
 * dialog.
 */
package pelraNor.dialog.Pool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PoolSpaceConfigDlg_but_cancel_actionAdapter implements ActionListener {
    PoolSpaceConfigDlg adaptee;

    PoolSpaceConfigDlg_but_cancel_actionAdapter(PoolSpaceConfigDlg adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.but_cancel_actionPerformed(e);
    }
}
