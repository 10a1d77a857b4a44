/*
 * Forwards back clicks to the dialog's btn_pre_actionPerformed, setting its isForward flag to
 * false first.
 */
package pelraNor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SummaryDialog_btn_pre_actionAdapter implements ActionListener {
    SummaryDialog adaptee;

    SummaryDialog_btn_pre_actionAdapter(SummaryDialog _adaptee) {
        adaptee = _adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.isForward = false;
        adaptee.btn_pre_actionPerformed(e);
    }
}
