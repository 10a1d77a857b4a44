/*
 * Forwards OK clicks to the dialog's btn_ok_actionPerformed after setting its isForward flag to
 * false.
 */
package pelraNor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SummaryDialog_btn_ok_actionAdapter implements ActionListener {
    SummaryDialog adaptee;

    SummaryDialog_btn_ok_actionAdapter(SummaryDialog _adaptee) {
        adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.isForward = false;
        adaptee.btn_ok_actionPerformed(e);
    }
}
