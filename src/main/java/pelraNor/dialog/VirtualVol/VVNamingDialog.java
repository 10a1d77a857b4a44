/*
 * Dialog for renaming the virtual volume selected in the parent frame's volume pane and editing
 * its description. Type 1 starts blank and uses the specify-name title; other types prefill from
 * the selected volume. OK checks again that a volume is selected, validates the name and
 * description, writes only changed values, and hides only when writing succeeds.
 */
package pelraNor.dialog.VirtualVol;

import autoraidclass.dataService.BAT;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import pelraNor.MainFrame;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;

public class VVNamingDialog extends NamingDialog implements SetTextCall {

  public VVNamingDialog(MainFrame parent, String[] initLabStr) {
    super(parent, initLabStr);
  }

  /**
   * The title follows type, which is read on each call, so calling this again after type changes
   * updates the title.
   */
  public void setText() {
    super.setText();
    this.setTitle(type == 1 ? pelraNor.IFTParameter.getProperty("dialog_title_SpecifyVirtualVolName")
        : pelraNor.IFTParameter.getProperty("dialog_title_VirtualVolName"));
    jLabel2.setText(pelraNor.IFTParameter.getProperty(labStr[1]));
    jLabel1.setText(pelraNor.IFTParameter.getProperty(labStr[0]));
  }

  /**
   * Only checks that a name was typed; nothing is saved, and the dialog just hides.
   */
  public void btn_next_actionPerformed(ActionEvent e) {
    if (getJTextFieldName().getText().equals("") || getJTextFieldName().getText().length() == 0) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_createVVNaming"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    } else {
      this.setVisible(false);
    }
  }

  @Override
  public void btn_ok_actionPerformed(ActionEvent e) {
    // The selection is read when OK is clicked rather than when the dialog opened, so the edit
    // targets whatever is selected now.
    BAT vv = parent.getConfigVirtualVolumePane().getSelectedVirtualVol();
    if (vv == null) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_SelectOneVVFirst"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String name = getInputName();
    // A blank or whitespace-only name is reported as an error here. The remaining limits are 32
    // characters for the name, 128 for the description, and ASCII for both, with an empty
    // description skipping the ASCII test.
    if (name.length() == 0 || name.trim().length() == 0) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_must_name"),
          pelraNor.IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
    } else if (name.length() > 32) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_setNameExceed32"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    } else if (getInputDescription().length() > 128) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_setDescriptionExceed128"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    } else if (!pelraNor.utl.ToolLib.checkIfASCII(name)
        || (getInputDescription().length() != 0 && !pelraNor.utl.ToolLib.checkIfASCII(getInputDescription()))) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_setAsciiChar"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
    } else {
      // Hiding happens inside the try, so a failed rename leaves the dialog open with the user's
      // input intact.
      try {
        if (!vv.getName().equals(name))
          vv.setName(name);
        if (!vv.getComment().equals(getInputDescription()))
          vv.setComment(getInputDescription());
        this.setVisible(false);
      } catch (Exception e1) {
        JOptionPane.showMessageDialog(
            parent,
            pelraNor.IFTParameter.getProperty("message_setVirtualVolNameFail"),
            pelraNor.IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  @Override
  public void initValue() {
    if (this.type == 1) {
      setInputName("");
      setInputDesc("");
    } else {
      Object o = null;
      BAT vv;
      if ((vv = parent.getConfigVirtualVolumePane().getSelectedVirtualVol()) != null) {
        setInputName(vv.getName());
        setInputDesc(vv.getComment());
      }
    }
  }

}
