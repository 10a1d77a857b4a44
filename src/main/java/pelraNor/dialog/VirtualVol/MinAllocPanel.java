/*
 * Keeps a percent slider and a megabyte text field in step for one minimum-allocation value.
 * initSliderValue must run first: it stores the volume size and the allowed range. The slider
 * listener uses these to turn a percent into megabytes, and toPercent uses them for the reverse.
 * Each listener sets the adjusting flag around its write to the other control, so the resulting
 * event is ignored instead of converting back and rounding the value again.
 */
package pelraNor.dialog.VirtualVol;

import GalveFen.GalveFenInit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

/**
 * The minimum-allocation row of the virtual volume dialogs: a label, a slider and a size field in
 * MB. The slider runs in percent of the volume size and the field holds the size itself; moving
 * one updates the other. The callers read the size from the field (and, in the quick wizard's
 * summary, the percent from the slider).
 */
public class MinAllocPanel extends JPanel implements SetTextCall {

	MainFrame parent;

	/**
	 * 1 for the creation dialogs, 2 for the edition dialog, as MainFrame builds them.
	 */
	int mode;

	private JLabel jLabelMinSize = null;
	private JSlider jSliderMinSize = null;
	private JTextField jTextFieldMinSize = null;
	private JLabel jLabelUnit = null;

	// Volume size and the allowed range of the minimum, all in MB, as given to initSliderValue.
	private long size = 0;
	private long min = 0;
	private long max = 0;

	// True while one control is being set from the other, so the change does not bounce back.
	private boolean adjusting = false;

	public MinAllocPanel(MainFrame parent, int mode) {
		this.parent = parent;
		this.mode = mode;
		initialize();
	}

	/**
	 * One row of four cells, and only the slider has horizontal weight, so it takes any extra
	 * width.
	 */
	private void initialize() {
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(0, 0, 0, 10);

		GridBagConstraints sliderConstraints = new GridBagConstraints();
		sliderConstraints.gridx = 1;
		sliderConstraints.gridy = 0;
		sliderConstraints.fill = GridBagConstraints.HORIZONTAL;
		sliderConstraints.weightx = 1.0;

		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridx = 2;
		fieldConstraints.gridy = 0;
		fieldConstraints.insets = new Insets(0, 10, 0, 5);

		GridBagConstraints unitConstraints = new GridBagConstraints();
		unitConstraints.gridx = 3;
		unitConstraints.gridy = 0;
		unitConstraints.anchor = GridBagConstraints.WEST;

		this.setLayout(new GridBagLayout());
		this.setBackground(GalveFenInit.contentBackgroundColor);
		this.add(getJLabelMinSize(), labelConstraints);
		this.add(getJSliderMinSize(), sliderConstraints);
		this.add(getJTextFieldMinSize(), fieldConstraints);
		this.add(getJLabelUnit(), unitConstraints);
		setText();
	}

	private JLabel getJLabelMinSize() {
		if (jLabelMinSize == null) {
			jLabelMinSize = new JLabel();
		}
		return jLabelMinSize;
	}

	public JLabel getJLabelUnit() {
		if (jLabelUnit == null) {
			jLabelUnit = new JLabel("MB");
		}
		return jLabelUnit;
	}

	public JSlider getJSliderMinSize() {
		if (jSliderMinSize == null) {
			// Starts at 0 to 100 percent until initSliderValue narrows the range to the percents
			// of min and max.
			jSliderMinSize = new JSlider(0, 100, 0);
			jSliderMinSize.setBackground(GalveFenInit.contentBackgroundColor);
			jSliderMinSize.setMajorTickSpacing(25);
			jSliderMinSize.setPaintTicks(true);
			jSliderMinSize.setPaintLabels(true);
			jSliderMinSize.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (adjusting)
						return;
					// The top of the range gives max itself, so rounding never loses the last MB.
					int percent = jSliderMinSize.getValue();
					long value = percent >= jSliderMinSize.getMaximum() ? max : size * percent / 100;
					// Clamps to min and max. For example, size 1000, min 100 and the slider at 5
					// give 50, which is raised to 100.
					if (value < min)
						value = min;
					if (value > max)
						value = max;
					// Set around the write so the field's document listener returns at once.
					adjusting = true;
					getJTextFieldMinSize().setText(String.valueOf(value));
					adjusting = false;
				}
			});
		}
		return jSliderMinSize;
	}

	public JTextField getJTextFieldMinSize() {
		if (jTextFieldMinSize == null) {
			jTextFieldMinSize = new JTextField("0");
			jTextFieldMinSize.setPreferredSize(new java.awt.Dimension(90, 22));
			// Insert and remove both call textChanged, so a setText that replaces the text runs it
			// once for each part. changedUpdate only reports attribute changes and is ignored.
			jTextFieldMinSize.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					textChanged();
				}

				public void removeUpdate(DocumentEvent e) {
					textChanged();
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});
		}
		return jTextFieldMinSize;
	}

	/**
	 * Moves the slider to the typed size. Text that is not a number leaves the slider as it is;
	 * the dialogs warn about it when the user goes on.
	 */
	private void textChanged() {
		if (adjusting)
			return;
		long value;
		try {
			value = Long.parseLong(getJTextFieldMinSize().getText().trim());
		} catch (Exception e) {
			return;
		}
		adjusting = true;
		// JSlider clamps the value into its range. For example, 2000 typed for a 1000 MB volume
		// gives 200, shown at the slider's maximum, while the field keeps the typed number.
		getJSliderMinSize().setValue(toPercent(value));
		adjusting = false;
	}

	private int toPercent(long value) {
		// Before initSliderValue the size is 0, and this check avoids dividing by it.
		if (size <= 0)
			return 0;
		// Truncates: 999 MB of 1000 gives 99 percent, which is why the slider listener uses max
		// itself at the top of the range.
		return (int) (value * 100 / size);
	}

	/**
	 * Sets the range and the current minimum, all in MB: size is the volume size, min and max
	 * bound the minimum and value is where it starts. For example (1000, 0, 990, 0) gives a slider
	 * from 0 to 99 percent at 0 and the field "0".
	 */
	public void initSliderValue(long size, long min, long max, long value) {
		// The flag stays set through all five writes, so neither listener recomputes the field
		// from a rounded percent, and the field gets value exactly.
		adjusting = true;
		this.size = size;
		this.min = min;
		this.max = max;
		getJSliderMinSize().setMinimum(toPercent(min));
		getJSliderMinSize().setMaximum(toPercent(max));
		getJSliderMinSize().setValue(toPercent(value));
		getJTextFieldMinSize().setText(String.valueOf(value));
		adjusting = false;
	}

	public void setText() {
		getJLabelMinSize().setText(IFTParameter.getProperty("dialog_Lab_MinimalAllocSize") + ":");
	}
}
