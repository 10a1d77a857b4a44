/*
 * Dialog for editing a virtual volume's name, description and minimum allocation. The minimum is
 * set through a thin-provisioning checkbox and a minimum-allocation panel that belongs to the
 * parent frame. setValue loads a volume, shows its used size, and checks the box only when the
 * volume size differs from its BAS minimum; that choice decides whether the panel's slider is
 * editable and how it is seeded. Toggling the box reseeds the slider. On OK, the typed minimum is
 * checked against the used size, the pool's free space and the volume size; the name and
 * description are checked next, and changed values are written back before the dialog hides.
 */
package pelraNor.dialog.VirtualVol;

import GalveFen.IftHorizontalPanel;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class VVEditorDialog extends NamingDialog implements SetTextCall{
  protected JLabel jLabelUsed = null;

  protected JLabel jLabelUsedValue = null;

  protected JPanel jPanelMin = null;

  /**
   * Built lazily by its getter, which also installs the toggle action; setText relabels it only
   * once it exists.
   */
  protected JCheckBox jCheckBoxThinProvisioning = null;

  /**
   * Volume being edited, supplied by setValue. The OK handler refuses to continue while it is
   * null, and the checkbox action reads its sizes.
   */
  protected BAT vv = null;

  /**
   * initialize uses jPanelTop, jLabel1, jLabel2 and the name and description fields inherited from
   * NamingDialog, so it must run after the super constructor.
   */
  public VVEditorDialog(MainFrame parent, String[] initLabStr) {
    super(parent, initLabStr);
    this.setTitle(pelraNor.IFTParameter.getProperty("dialog_title_VirtualVolName"));
    this.parent = parent;
    initialize();
  }

  /**
   * Thin provisioning counts as on when the volume size differs from the BAS minimum. When they
   * are equal, the box is cleared and the slider and text field are disabled; a preallocated
   * volume also gets a disabled box.
   */
  public void setValue(BAT vv) {
    this.vv = vv;
    this.getJLabelUsedValue().setText(vv.getVVUsedSize() + " MB");
    SAS sas = vv.getOwnSAS();
    BAS bas = vv.getOwnBAS();
    // Everything is re-enabled first, so a volume loaded after a locked one starts out editable;
    // the equal-size branch below then disables what it must.
    this.getJCheckBoxThinProvisioning().setEnabled(true);
    parent.getMinAllocPanelForEdition().getJSliderMinSize().setEnabled(true);
    parent.getMinAllocPanelForEdition().getJTextFieldMinSize().setEnabled(true);
    if (vv != null && bas != null) {
      if (this.vv.getSize() != bas.getMinVirtualVolSize())
        this.getJCheckBoxThinProvisioning().setSelected(true);
      else {
        this.getJCheckBoxThinProvisioning().setSelected(false);
        parent.getMinAllocPanelForEdition().getJSliderMinSize().setEnabled(false);
        parent.getMinAllocPanelForEdition().getJTextFieldMinSize().setEnabled(false);
        if (this.vv.isPreallocate())
          this.getJCheckBoxThinProvisioning().setEnabled(false);
      }
    }
    // Seeding reads the checkbox state chosen just above, so it must come after it. Off: (size, 0,
    // size, size). On: (size, 0, size*0.99, BAS minimum). For example, size 1000 and minimum 400
    // give (1000, 0, 990, 400); the cast truncates, so 1001 also gives 990.
    if (sas != null && bas != null) {
      if (!jCheckBoxThinProvisioning.isSelected())
        parent.getMinAllocPanelForEdition().initSliderValue(this.vv.getSize(),
            0, this.vv.getSize(), this.vv.getSize());
      else
        parent.getMinAllocPanelForEdition().initSliderValue(this.vv.getSize(),
            0, (long) (this.vv.getSize() * 0.99), bas.getMinVirtualVolSize());
    }
  }

  public BAT getVV() {
    return vv;
  }

  /**
   * Rebuilds jPanelTop as four stacked rows in a single GridBag column. The rows are the labels
   * beside the name and description fields, the used-size row, the checkbox, and then the parent's
   * minimum-allocation panel.
   */
  private void initialize() {
    GridBagConstraints gbc_jPanelTop = new GridBagConstraints();
    gbc_jPanelTop.fill = GridBagConstraints.HORIZONTAL;
    gbc_jPanelTop.anchor = GridBagConstraints.CENTER;
    gbc_jPanelTop.gridx = 0;
    gbc_jPanelTop.gridy = 0;
    gbc_jPanelTop.insets = new Insets(0, 10, 18, 10);

    GridBagConstraints gbc_jLabelUsedTop = new GridBagConstraints();
    gbc_jLabelUsedTop.fill = GridBagConstraints.HORIZONTAL;
    gbc_jLabelUsedTop.anchor = GridBagConstraints.CENTER;
    gbc_jLabelUsedTop.gridx = 0;
    gbc_jLabelUsedTop.gridy = 1;
    gbc_jLabelUsedTop.insets = new Insets(0, 10, 18, 10);

    GridBagConstraints gbc_jCheckBoxThinProvisioning = new GridBagConstraints();
    gbc_jCheckBoxThinProvisioning.fill = GridBagConstraints.HORIZONTAL;
    gbc_jCheckBoxThinProvisioning.anchor = GridBagConstraints.CENTER;
    gbc_jCheckBoxThinProvisioning.gridx = 0;
    gbc_jCheckBoxThinProvisioning.gridy = 2;
    gbc_jCheckBoxThinProvisioning.insets = new Insets(0, 20, 2, 15);

    GridBagConstraints gbc_jPanelMinVVSizeBottom = new GridBagConstraints();
    gbc_jPanelMinVVSizeBottom.fill = GridBagConstraints.HORIZONTAL;
    gbc_jPanelMinVVSizeBottom.anchor = GridBagConstraints.CENTER;
    gbc_jPanelMinVVSizeBottom.gridx = 0;
    gbc_jPanelMinVVSizeBottom.gridy = 3;
    gbc_jPanelMinVVSizeBottom.insets = new Insets(0, 20, 15, 15);

    // Clearing first means the panel holds only the four rows added below.
    jPanelTop.removeAll();
    IftHorizontalPanel jPanelUsed = new IftHorizontalPanel(new JComponent[] { getJLabelUsed(), getJLabelUsedValue() }, true,
        IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

    IftVerticalPanel jPanelLab = new IftVerticalPanel(new JComponent[] { jLabel1, jLabel2 }, true,
        IftHorizontalPanel.LayoutMode.InterComponent);

    IftVerticalPanel jPanelTextField = new IftVerticalPanel(new JComponent[] { getJTextFieldName(),
        getJTextFieldDesc() }, true, IftHorizontalPanel.LayoutMode.InterComponent);
    IftHorizontalPanel jPanelLabTextField = new IftHorizontalPanel(new JComponent[] { jPanelLab, jPanelTextField }, true,
        IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

    jPanelTop.add(jPanelLabTextField, gbc_jPanelTop);
    jPanelTop.add(jPanelUsed, gbc_jLabelUsedTop);
    jPanelTop.add(getJCheckBoxThinProvisioning(), gbc_jCheckBoxThinProvisioning);
    // The panel comes from the parent frame, not from this dialog, so every read or write of the
    // minimum goes through parent.
    jPanelTop.add(parent.getMinAllocPanelForEdition(), gbc_jPanelMinVVSizeBottom);
  }

  /**
   * Reapplies all localized strings from IFTParameter. labStr[0] and labStr[1] are property keys
   * for the two field labels.
   */
  public void setText() {
    super.setText();
    this.setTitle(pelraNor.IFTParameter.getProperty("dialog_title_VirtualVolName"));
    parent.getMinAllocPanelForEdition().setText();
    jLabel2.setText(pelraNor.IFTParameter.getProperty(labStr[1]));
    jLabel1.setText(pelraNor.IFTParameter.getProperty(labStr[0]));
    this.getJLabelUsed().setText(pelraNor.IFTParameter.getProperty("dialog_Lab_Used"));
    parent.getMinAllocPanelForEdition().setText();
    // Guards against the box not having been built yet by its lazy getter.
    if (jCheckBoxThinProvisioning != null) {
      jCheckBoxThinProvisioning.setText(pelraNor.IFTParameter.getProperty("dialog_summaryItem_EnableThinProvisioning"));
    }
  }

  /**
   * Created on first use with its localized caption; later calls return the same label.
   */
  protected JLabel getJLabelUsed() {
    if (jLabelUsed == null) {
      jLabelUsed = new JLabel();
      jLabelUsed.setText(pelraNor.IFTParameter.getProperty("dialog_Lab_Used"));
    }
    return jLabelUsed;
  }

  /**
   * Text is filled by setValue with the used size in MB.
   */
  protected JLabel getJLabelUsedValue() {
    if (jLabelUsedValue == null) {
      jLabelUsedValue = new JLabel();
    }
    return jLabelUsedValue;
  }

  /**
   * The toggle action recomputes the slider from vv each time, so it expects setValue to have
   * supplied a volume first.
   */
  public JCheckBox getJCheckBoxThinProvisioning() {
    if (jCheckBoxThinProvisioning == null) {
      jCheckBoxThinProvisioning = new JCheckBox();
      jCheckBoxThinProvisioning.setAction(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          long size = vv.getSize();
          BAS bas = vv.getOwnBAS();
          // With no BAS the minimum falls back to 0, so turning thin provisioning on then seeds
          // the slider at 0.
          long minSize = 0;
          if (bas != null) {
            minSize = bas.getMinVirtualVolSize();
          }
          parent.getMinAllocPanelForEdition().getJSliderMinSize().setEnabled(true);
          parent.getMinAllocPanelForEdition().getJTextFieldMinSize().setEnabled(true);
          // Unchecking seeds the slider at the full size and locks it. Checking reopens it with
          // the upper bound at 99% of the size and the value at the current BAS minimum.
          if (jCheckBoxThinProvisioning.isSelected() == false) {
            parent.getMinAllocPanelForEdition().initSliderValue(size, 0, size, size);
            parent.getMinAllocPanelForEdition().getJSliderMinSize().setEnabled(false);
            parent.getMinAllocPanelForEdition().getJTextFieldMinSize().setEnabled(false);
          } else {
            parent.getMinAllocPanelForEdition().initSliderValue(size, 0, (long) (size * 0.99), minSize);
          }
        }
      });
      jCheckBoxThinProvisioning.setBackground(GalveFenInit.contentBackgroundColor);
      jCheckBoxThinProvisioning.setText(pelraNor.IFTParameter.getProperty("dialog_summaryItem_EnableThinProvisioning"));
    }
    return jCheckBoxThinProvisioning;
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

  /**
   * Checks stop at the first failure, show a message and leave the dialog open. The order is: a
   * volume is loaded, the minimum is numeric, it is not below the used size, its growth fits the
   * pool's free space, it is not above the volume size, then the name and description pass their
   * limits.
   */
  @Override
  public void btn_ok_actionPerformed(ActionEvent e) {
    if (vv == null) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_SelectOneVVFirst"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
      return;
    } else {
      try {
        // Parsed only to validate the text; getMinSize reads it again below and can no longer hit
        // its fallback of 0.
        Long.parseLong(parent.getMinAllocPanelForEdition().getJTextFieldMinSize().getText());
      } catch (Exception e1) {
        JOptionPane.showMessageDialog(parent, pelraNor.IFTParameter.getProperty("message_createVVPoolMinSizeInvalid"),
            pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
        return;
      }

    }
    BAS bas = vv.getOwnBAS();
    SAS sas = vv.getOwnSAS();

    long minSize = getMinSize();
    long lastMinSize = 0;

    if (bas != null) {
      lastMinSize = bas.getMinVirtualVolSize();
    }

    // The three size checks apply only when the minimum changed, so an unchanged value passes even
    // if it now breaks a bound. Example: used 500, old minimum 600, new minimum 400 is rejected as
    // too small.
    if (minSize != lastMinSize && minSize < vv.getVVUsedSize()) {
      JOptionPane.showMessageDialog(
          parent,
          IFTParameter.getProperty("message_MinAllocTooSmall"),
          pelraNor.IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Only the increase is compared with the pool's free space. Old 400, new 900 and free 300 give
    // an increase of 500, which is rejected; a decrease gives a negative difference and passes
    // this check.
    if (minSize != lastMinSize && bas != null && sas != null && minSize - lastMinSize > sas.getPoolAvailableSize()) {
      JOptionPane.showMessageDialog(
          parent,
          IFTParameter.getProperty("message_MinAllocTooLarge"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (minSize != lastMinSize && bas != null && minSize > vv.getVVSize()) {
      JOptionPane.showMessageDialog(
          parent,
          IFTParameter.getProperty("message_MinAllocLargerThanVV"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The name must not be blank or whitespace-only and may have at most 32 characters. The
    // description may have at most 128. Both must be ASCII, but an empty description skips the
    // ASCII test.
    String name = getInputName();
    if (name.length() == 0 || name.trim().length() == 0) {
      JOptionPane.showMessageDialog(parent,
          pelraNor.IFTParameter.getProperty("message_setBlankName"),
          pelraNor.IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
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
      // Name and comment are written only when they differ. If this fails, the error is reported,
      // but the minimum-size update below still runs and the dialog still closes.
      try {
        if (!vv.getName().equals(name))
          vv.setName(name);
        if (!vv.getComment().equals(getInputDescription()))
          vv.setComment(getInputDescription());
      } catch (Exception e2) {
        e2.printStackTrace();
        JOptionPane.showMessageDialog(
            parent,
            IFTParameter.getProperty("message_setVirtualVolNameFail"),
            pelraNor.IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
      }

      // The minimum is sent only when a BAS exists and the stored value differs from the new one.
      if (bas != null) {
        try {
          ToolLib.log.debug("setMinVirtualVolumeSize " + minSize);
          if (bas.getMinVirtualVolSize() != minSize) {
            bas.setMinVirtualVolumeSize(minSize, vv);
          }
        } catch (Exception e1) {
          e1.printStackTrace();
          JOptionPane.showMessageDialog(parent,
              pelraNor.IFTParameter.getProperty("message_setMinVirtualVolSizeFail"),
              pelraNor.IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        }
      }

      this.setVisible(false);
    }
  }

  /**
   * Type 1 starts with blank fields. Other types prefill from the volume currently selected in the
   * parent's pane, not from the vv field, and leave the fields untouched when nothing is selected.
   */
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

  private JPanel getJPanelMin() {
    if (jPanelMin == null) {
      GridBagConstraints gbc_jPanelMin = new GridBagConstraints();
      gbc_jPanelMin.fill = GridBagConstraints.VERTICAL;
      gbc_jPanelMin.weightx = 1.0;
      jPanelMin = new JPanel();
      jPanelMin.setLayout(new GridBagLayout());
    }
    return jPanelMin;
  }

  /**
   * Returns 0 when the panel's text is not a valid long, printing the stack trace instead of
   * reporting it.
   */
  public long getMinSize() {
    long minSize = 0;
    try {
      minSize = Long.parseLong(parent.getMinAllocPanelForEdition().getJTextFieldMinSize().getText());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return minSize;
  }

}
