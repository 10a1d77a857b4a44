/*
 * Threshold dialog for virtual volumes that relabels the inherited controls. On OK it accepts a
 * whole-number percentage from 0 to 100 and passes it, with the policy code, to the parent's
 * volume threshold dialog. That dialog updates the selected threshold when setCreate is 0 and
 * creates a new one otherwise.
 */
package pelraNor.dialog.VirtualVol;

import pelraNor.MainFrame;
import pelraNor.dialog.SetThresholdDialog;

public class VVSetThresholdDlg extends SetThresholdDialog {

  public VVSetThresholdDlg(MainFrame parent) {
    super(parent);
    
  }

  
  public void setText() {
    jLabelLvType.setText(pelraNor.IFTParameter.getProperty("dialog_setThreshold_policyCode"));
    jLabelPercent.setText(pelraNor.IFTParameter.getProperty("dialog_setThreshold_lvValue"));
    getJButtonOK().setText(pelraNor.IFTParameter.getProperty("button_OK"));
    getJButtonCancel().setText(pelraNor.IFTParameter.getProperty("button_cancel"));
    
  }
  
  /**
   * Returns false on every path, including success, so the result cannot tell an accepted value
   * from a rejected one.
   */
  public boolean butOk()
  {
    try {
      // Text such as "50.5" or an empty field throws NumberFormatException and gets the same
      // message as an out-of-range value like 101; "0" and "100" are accepted.
      int percent = (Integer.valueOf(getJTextPercent().getText())).intValue();
      if (percent < 0 || percent > 100) {

        javax.swing.JOptionPane.showMessageDialog(parent,
            pelraNor.IFTParameter.getProperty("message_threshold_levelValueIllegal"),
            pelraNor.IFTParameter.getProperty("message_title_error"),
            javax.swing.JOptionPane.ERROR_MESSAGE);

        return false;
      }
    } catch (NumberFormatException ex) {
      javax.swing.JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_threshold_levelValueIllegal"),
          pelraNor.IFTParameter.getProperty("message_title_error"),
          javax.swing.JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Hidden before forwarding; the percentage text is parsed again for the call, which cannot
    // fail because it just passed.
    this.setVisible(false);
    if (setCreate == 0)
      parent.getVVThresholdDialog().setSelectThreshold(Integer.valueOf(getJTextPercent().getText()), getPolicyCode());
    else
      parent.getVVThresholdDialog().createThreshold(Integer.valueOf(getJTextPercent().getText()), getPolicyCode());
    return false;
  }
}
