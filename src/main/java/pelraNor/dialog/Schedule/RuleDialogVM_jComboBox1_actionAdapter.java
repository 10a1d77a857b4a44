/*
 * Forwards jComboBox1 action events to RuleDialogVM.jComboBox1_actionPerformed.
 */
package pelraNor.dialog.Schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialogVM_jComboBox1_actionAdapter implements ActionListener {
  RuleDialogVM adaptee;

  RuleDialogVM_jComboBox1_actionAdapter(RuleDialogVM adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jComboBox1_actionPerformed(e);
  }
}
