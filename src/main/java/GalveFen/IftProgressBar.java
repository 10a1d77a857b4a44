/*
 * Progress bar that installs IftProgressBarUI and a 2-pixel rounded light-grey line border, always
 * with min/max and only when needBorder is true otherwise.
 */
package GalveFen;

import java.awt.Color;

import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public class IftProgressBar extends JProgressBar {
	public IftProgressBar(int min, int max) {
		super(min, max);

		this.setUI(new IftProgressBarUI());
		this.setBorder(new LineBorder(new Color(200, 200, 200), 2, true));
	}

	public IftProgressBar(boolean needBorder) {
		this.setUI(new IftProgressBarUI());

		if (needBorder) {
			this.setBorder(new LineBorder(new Color(200, 200, 200), 2, true));
		}
	}
}
