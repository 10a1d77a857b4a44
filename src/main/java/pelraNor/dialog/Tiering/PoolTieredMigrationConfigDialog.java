/*
 * Dialog that lets the user pause, resume or abort a tiered data migration, picked with three
 * mutually exclusive radio buttons. The caller shows it with setVisible(true), which repacks and
 * resets the outcome flags. After the dialog is hidden, the caller reads isForward and isClosed to
 * learn how it was left, and isPaused, isResume or isAbort for the choice. OK hides it with
 * isForward true; Cancel and Escape hide it with isForward false and isClosed true. initValue
 * locks the choice to Pause when the given pool reports a migration in progress.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftDummySpacePane;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.dataService.SAS;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public class PoolTieredMigrationConfigDialog extends IftPopUpWindow implements SetTextCall, TableModelListener,
		FocusListener {

	MainFrame parent;
	/**
	 * Set true by OK and by setVisible(true), and false by Cancel and Escape.
	 */
	protected boolean isForward;
	/**
	 * Set true by Cancel, Escape and the window close button, and cleared by OK and
	 * setVisible(true). Closing the window leaves isForward true, so callers must check this flag
	 * as well.
	 */
	protected boolean isClosed = false;
	private JPanel jPanelContent = null;
	private JPanel jPanelOption = null;
	/**
	 * Only read in this class; getJPanelContent adds it below the option panel when it is non-null
	 * at the time the content is first built.
	 */
	protected JPanel jPanelSetting = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelMigrateAt = null;
	private JComboBox jComboBoxPriority = null;
	private JSlider jSliderKeepData = null;
	private JRadioButton jRadioButtonPause = null;
	private JRadioButton jRadioButtonResume = null;
	private JRadioButton jRadioButtonAbort = null;
	/**
	 * Keeps Pause, Resume and Abort mutually exclusive; the buttons join it in getJPanelOption.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	public PoolTieredMigrationConfigDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_volDataTiredMigration"), true);
		this.parent = parent;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Clicking the window's close control only sets isClosed; isForward keeps whatever value
		// it had, which is true after setVisible(true).
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {

				cancelButton_actionPerformed(null);
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape act wherever focus sits in the dialog. It runs the
		// Cancel path, whose handler ignores the null event.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);
		// Building the content here creates the radio buttons, group and label, so they exist
		// before pack sizes the window.
		this.initIftPopWindow(this.getJPanelContent(), new JButton[] { this.getJButtonOk(), this.getJButtonCancel() });
		this.pack();
		this.setLocationRelativeTo(null);
	}
	

	public void initValue(SAS sas){
		// Only a running migration changes the buttons: Pause is selected and enabled, and Resume
		// is disabled. Otherwise the buttons keep their earlier state and no choice is forced.
		if(sas.isDataTieredMigrationInProgress()) {
			getjRadioButtonPause().setSelected(true);
			getjRadioButtonPause().setEnabled(true);
			getjRadioButtonResume().setSelected(false);
			getjRadioButtonResume().setEnabled(false);
			getjRadioButtonAbort().setSelected(false);
		}

	}

	/**
	 * This method initializes jButtonOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new IftButton();
			jButtonOk.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					isForward = true;
					isClosed = false;
					PoolTieredMigrationConfigDialog.this.setVisible(false);
				}
			});
			jButtonOk.setText(IFTParameter.getProperty("button_OK"));
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jPanelContent
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelContent() {
		if (jPanelContent == null) {
			// The option panel is always first; the setting panel follows only if it is non-null,
			// so a null entry is never passed to the vertical panel.
			jPanelContent = new IftVerticalPanel(getJPanelSetting() == null ? new JComponent[] { getJPanelOption() }
					: new JComponent[] { getJPanelOption(), getJPanelSetting() }, true,
					IftHorizontalPanel.LayoutMode.InterPanelFavorLeft);
		}
		return jPanelContent;
	}

	/**
	 * This method initializes jPanelOption
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelOption() {
		if (jPanelOption == null) {
			jLabelMigrateAt = new JLabel();
			jLabelMigrateAt.setText(IFTParameter.getProperty("dialogTiering_lab_inProgress"));

			IftHorizontalPanel jPanelSubOption1 = new IftHorizontalPanel(new JComponent[] { jLabelMigrateAt }, true,
					IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

			IftHorizontalPanel jPanelSubOption2 = new IftHorizontalPanel(new JComponent[] { getjRadioButtonPause(), getjRadioButtonResume(), getjRadioButtonAbort() },
					true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

			IftHorizontalPanel jPanelSubOption3 = new IftHorizontalPanel(new JComponent[] { new IftDummySpacePane(true) }, true,
					IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

			buttonGroup.add(getjRadioButtonPause());
			buttonGroup.add(getjRadioButtonResume());
			buttonGroup.add(getjRadioButtonAbort());

			jPanelOption = new IftVerticalPanel(new JComponent[] { jPanelSubOption1, jPanelSubOption2, jPanelSubOption3 },
					true, IftHorizontalPanel.LayoutMode.InterGroup);
		}
		return jPanelOption;
	}

	protected JRadioButton getjRadioButtonPause() {
		if (null == jRadioButtonPause) {
			jRadioButtonPause = new JRadioButton();
			jRadioButtonPause.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Pause"));
			jRadioButtonPause.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jRadioButtonPause;
	}

	protected JRadioButton getjRadioButtonResume() {
		if (null == jRadioButtonResume) {
			jRadioButtonResume = new JRadioButton();
			jRadioButtonResume.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Resume"));
			jRadioButtonResume.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jRadioButtonResume;
	}

	protected JRadioButton getjRadioButtonAbort() {
		if (null == jRadioButtonAbort) {
			jRadioButtonAbort = new JRadioButton();
			jRadioButtonAbort.setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Abort"));
			jRadioButtonAbort.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jRadioButtonAbort;
	}

	/**
	 * Each query reads the live button state, so it reflects the choice at the moment of the call,
	 * normally after the dialog has been hidden.
	 */
	public boolean isPaused() {
		return getjRadioButtonPause().isSelected();
	}

	public boolean isResume() {
		return getjRadioButtonResume().isSelected();
	}

	public boolean isAbort() {
		return getjRadioButtonAbort().isSelected();
	}

	private JPanel getJPanelSetting() {
		return this.jPanelSetting;
	}

	@SuppressWarnings("unchecked")
	private JComboBox getJComboBoxPriority() {
		if (jComboBoxPriority == null) {
			jComboBoxPriority = new JComboBox();
		}
		return jComboBoxPriority;
	}

	private JSlider getJSliderKeepData() {
		if (jSliderKeepData == null) {
			jSliderKeepData = new JSlider();
			jSliderKeepData.setBackground(GalveFenInit.contentBackgroundColor);
			jSliderKeepData.setPaintTicks(true);
			jSliderKeepData.setPaintLabels(true);
			// With JSlider's default range of 0 to 100, labels and major ticks fall at every 10
			// and minor ticks at every 5.
			jSliderKeepData.setMajorTickSpacing(10);
			jSliderKeepData.setMinorTickSpacing(5);
		}
		return jSliderKeepData;
	}

	public void cancelButton_actionPerformed(ActionEvent e) {

		isForward = false;
		isClosed = true;
		this.setVisible(false);
	}

	// implements setTextCall interface method
	public void setText() {
		setTitle(IFTParameter.getProperty("dialog_volDataTiredMigration"));
		getjRadioButtonAbort().setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Abort"));
		getjRadioButtonResume().setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Resume"));
		getjRadioButtonPause().setText(IFTParameter.getProperty("dialogTiering_RadioBtn_Pause"));
		// The label is created lazily inside getJPanelOption, so it is checked for null; the
		// radio-button getters create their buttons on demand.
		if(jLabelMigrateAt != null) {
			jLabelMigrateAt.setText(IFTParameter.getProperty("dialogTiering_lab_inProgress"));
		}
	}

	/**
	 * Empty bodies: the dialog is declared as a table-model and focus listener but reacts to
	 * neither.
	 */
	public void tableChanged(TableModelEvent arg0) {
	}

	public void focusGained(FocusEvent arg0) {

	}

	public void focusLost(FocusEvent arg0) {

	}

	public boolean isClosed() {
		return isClosed;
	}

	public boolean isForward() {
		return isForward;
	}

	public void setVisible(boolean b) {
		if (b) {
			// Repacking on each show resizes the window to fit texts that setText may have
			// changed. Resetting the flags keeps an outcome from a previous showing from being
			// read again.
			this.pack();
			isClosed = false;
			isForward = true;
		}
		super.setVisible(b);
	}
}
