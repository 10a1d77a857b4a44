/*
 * Forwards each action event from the OK button to the dialog's buttonOK_actionPerformed method.
 */
package pelraNor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutBox_button1_actionAdapter implements ActionListener {
	AboutBox adaptee;

	AboutBox_button1_actionAdapter(AboutBox adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonOK_actionPerformed(e);
	}
}
