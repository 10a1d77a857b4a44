/*
 * Builds a modal dialog in which the user enters a percentage and picks one level from a combo
 * box. Each subclass supplies the text through setText() and the OK behaviour through butOk().
 * Each constructor creates the top panel and both buttons, hands them to initIftPopWindow, and
 * then calls initialize with edit mode, 50 percent and level 1. initialize can be called again
 * later to reload the dialog with new values before it is shown. The combo position and the level
 * code are offset by one in both directions: initialize subtracts one and getPolicyCode adds one.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftVerticalPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public abstract class SetThresholdDialog extends IftPopUpWindow implements SetTextCall {

    /**
     * Default combo entries, used only by the single-argument constructor; the other constructors
     * replace this array before the combo box is built, so its length decides how many level codes
     * exist.
     */
    protected String[] policyStr = { "Notify Event Only.", //$NON-NLS-1$
                                     "Warning Event Only.", //$NON-NLS-1$
                                     "Critical Event Only." };// $NON-NLS-3$
    protected MainFrame parent = null;
    /**
     * Holds the mode value passed to initialize, TYPE_EDIT or TYPE_CREATE; the constructors always
     * store TYPE_EDIT.
     */
    protected int setCreate;
    private JPanel jPanel = null;

    protected JLabel jLabelPercent = null;
    protected JLabel jLabelLvType = null;

    private JComboBox jComboBoxLvType = null;

    private JPanel jPanelTop = null;

    private JToolBar jPanelBottom = null;

    private JButton jButtonOK = null;

    private JButton jButtonCancel = null;

    private JTextField jTextPercent = null;

    private JLabel jLabel1 = null;

    private JPanel jPanel1 = null;

    public static final int TYPE_EDIT = 0;

    public static final int TYPE_CREATE = 1;

    /**
     * Keeps whatever object the last initialize call passed in, for subclasses to use; it is null
     * straight after construction.
     */
    public Object SASOrBAS = null;

    /**
     * policyStr must be assigned before getJPanelTop runs, because that call builds the combo box
     * from the array once and never rebuilds it.
     */
    public SetThresholdDialog(MainFrame parent, String policyStr[]) {
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_ThresholdSetting"), true); //$NON-NLS-1$
        this.parent = parent;
        this.policyStr = policyStr;
        JButton buttons[] = { getJButtonOK(), getJButtonCancel() };
        this.initIftPopWindow(getJPanelTop(), buttons);
        initialize(TYPE_EDIT, 50, 1, null);
    }

    /**
     * Same as the frame-owned constructor, except that the given dialog owns this window.
     */
    public SetThresholdDialog(MainFrame parent, String policyStr[], JDialog dialog) {
        super(dialog, IFTParameter.getProperty("dialog_title_ThresholdSetting"), true); //$NON-NLS-1$
        this.parent = parent;
        this.policyStr = policyStr;
        JButton buttons[] = { getJButtonOK(), getJButtonCancel() };
        this.initIftPopWindow(getJPanelTop(), buttons);
        initialize(TYPE_EDIT, 50, 1, null);
    }

    /**
     * The policyStr field initializer has already run by this point, so the combo box gets the
     * three default entries.
     */
    public SetThresholdDialog(MainFrame parent) {
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_ThresholdSetting"), true); //$NON-NLS-1$
        this.parent = parent;
        JButton buttons[] = { getJButtonOK(), getJButtonCancel() };
        this.initIftPopWindow(getJPanelTop(), buttons);
        initialize(TYPE_EDIT, 50, 1, null);
    }

    /**
     * Relies on getJPanelTop having already created jTextPercent and jComboBoxLvType, which every
     * constructor does first. When called from a constructor, the subclass setText() runs before
     * the subclass's own field initializers.
     */
    public void initialize(int setCreate, int percent, int lvType, Object sASOrBAS) {
        this.setCreate = setCreate;
        setText();

        jTextPercent.setText(Integer.toString(percent));
        // Level code 1 selects index 0. Code 0 gives index -1, which clears the selection, and any
        // code past the list size makes Swing throw IllegalArgumentException.
        jComboBoxLvType.setSelectedIndex(lvType - 1);
        SASOrBAS = sASOrBAS;
        this.pack();
        // A null argument centres the dialog on the screen rather than over its owner.
        this.setLocationRelativeTo(null);
    }

    /**
     * This reset some text according to the parent pane's local initial
     */
    @Override
    public abstract void setText();

    /**
     * This method initializes jComboBoxLvType
     */
    protected JComboBox getJComboBoxLvType() {
        if (jComboBoxLvType == null) {
            jComboBoxLvType = new JComboBox();

            for (int i = 0; i < policyStr.length; i++) {
                jComboBoxLvType.addItem(policyStr[i]);
            }

        }
        return jComboBoxLvType;
    }


    /**
     * This method initializes jPanelTop
     */
    protected JPanel getJPanelTop() {
        if (jPanelTop == null) {

            jLabel1 = new JLabel();
            jLabel1.setText("%"); //$NON-NLS-1$

            jLabelLvType = new JLabel();
            jLabelLvType.setText(IFTParameter.getProperty("dialog_setThreshold_policyCode")); //$NON-NLS-1$
            jLabelPercent = new JLabel();
            jLabelPercent.setText(IFTParameter.getProperty("dialog_setThreshold_lvValue")); //$NON-NLS-1$

            IftVerticalPanel jPanelleft = new IftVerticalPanel(new JComponent[] { jLabelPercent, jLabelLvType },
                                                               true,
                                                               IftHorizontalPanel.LayoutMode.InterComponent);

            IftHorizontalPanel jPanelRight = new IftHorizontalPanel(new JComponent[] { getJTextPercent(),
                                                                                       jLabel1 },
                                                                    true,
                                                                    IftHorizontalPanel.LayoutMode.TightComponentsFavorLeft);

            IftVerticalPanel jPaneltomi = new IftVerticalPanel(new JComponent[] { jPanelRight,
                                                                                  getJComboBoxLvType() }, true,
                                                               IftHorizontalPanel.LayoutMode.InterComponent);

            jPanelTop = new IftHorizontalPanel(new JComponent[] { jPanelleft, jPaneltomi }, true,
                                               IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

        }
        return jPanelTop;
    }

    /**
     * Reverses the offset used in initialize: index 2 returns code 3. With no selection the index
     * is -1, so the method returns 0.
     */
    public int getPolicyCode() {
        return jComboBoxLvType.getSelectedIndex() + 1;
    }

    public abstract boolean butOk();

    /**
     * This method initializes jButtonOK
     */
    protected JButton getJButtonOK() {
        if (jButtonOK == null) {
            // The button has no text here; its label is expected to come from the subclass
            // setText().
            jButtonOK = new IftButton();
            jButtonOK.setAction(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only calls butOk() and ignores its result; hiding or keeping the dialog open
                    // is left to the subclass.
                    butOk();
                }

            });

            jButtonOK.setBackground(MainFrame.buttonColor);
            jButtonOK.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonOK;
    }

    /**
     * This method initializes jButtonCancel
     */
    protected JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new IftButton();
            jButtonCancel.setAction(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Hides the dialog instead of disposing it, so the same instance can be
                    // reloaded with initialize and shown again.
                    SetThresholdDialog.this.setVisible(false);
                }

            });

            jButtonCancel.setBackground(MainFrame.buttonColor);
            jButtonCancel.setPreferredSize(new Dimension(80, 22));
        }
        return jButtonCancel;
    }

    /**
     * This method initializes jTextPercent
     * 
     * @return javax.swing.JTextField
     */
    protected JTextField getJTextPercent() {
        if (jTextPercent == null) {
            // No formatter is installed, so the field accepts any text; the percent is written as
            // a plain integer string by initialize.
            jTextPercent = new JFormattedTextField();

            jTextPercent.setPreferredSize(new Dimension(200, 22));

        }
        return jTextPercent;
    }


}
