/*
 * Builds a dialog that stacks a padded content panel above an IftButtonPanel on the shared content
 * background. Most constructors pass straight through to JDialog. The four-argument constructor
 * and createIftPopUpWindow fill the dialog at once; the others leave initIftPopWindow and the size
 * setters to the caller.
 */
package GalveFen;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class IftPopUpWindow extends JDialog {
	public IftPopUpWindow(JDialog parent, String title, boolean modal) {
		super(parent, title, modal);
	}

	public IftPopUpWindow(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
	}

	/**
	 * Each call creates a new JFrame that serves only as the owner and is not shown here.
	 */
	public static IftPopUpWindow createIftPopUpWindow(String title, JPanel panel, JButton[] buttons) {
		JFrame frame = new JFrame();
		return new IftPopUpWindow(frame, title, panel, buttons);
	}

	public IftPopUpWindow(JFrame frame, String title, JPanel panel, JButton[] buttons) {
		super(frame, title);

		initIftPopWindow(panel, buttons);
	}

	public IftPopUpWindow(JFrame frame, boolean modal) {
		super(frame, modal);
	}

	public IftPopUpWindow(JDialog parent, boolean modal) {
		super(parent, modal);
	}

	public IftPopUpWindow(JFrame frame) {
		super(frame);
	}

	/**
	 * Adds 12-pixel padding and does not clear the content pane, so calling it twice stacks two
	 * panels. The button overload clears first.
	 */
	public void initIftPopWindow(JPanel panel) {
		this.setIconImage(null);
		this.setResizable(false);

		this.getContentPane().setBackground(GalveFenInit.contentBackgroundColor);
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

		panel.setBackground(GalveFenInit.contentBackgroundColor);
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		this.getContentPane().add(panel);
	}

	public void initIftPopWindow(JPanel panel, ArrayList<JButton> buttons) {
		JButton[] tmp = new JButton[buttons.size()];

		for (int i = 0; i < buttons.size(); i++) {
			tmp[i] = buttons.get(i);
		}

		initIftPopWindow(panel, tmp);
	}

	public void initIftPopWindow(JPanel panel, JButton[] buttons) {
		// Clearing first lets this be called again to replace both the panel and the buttons.
		this.getContentPane().removeAll();

		this.initIftPopWindow(panel);

		IftButtonPanel buttonPanel = new IftButtonPanel(buttons);
		this.getContentPane().add(buttonPanel);
	}

	/**
	 * Pins minimum, preferred, maximum and current size to one value; together with
	 * setResizable(false) from initIftPopWindow, this fixes the dialog size.
	 */
	public void setPopUpWindowSize(int width, int height) {
		this.setMinimumSize(new Dimension(width, height));
		this.setPreferredSize(new Dimension(width, height));
		this.setMaximumSize(new Dimension(width, height));
		this.setSize(new Dimension(width, height));
	}

	/**
	 * Changes only the height, keeping each of the four widths as it currently is.
	 */
	public void setPopUpWindowHeight(int v) {
		this.setMinimumSize(new Dimension(this.getMinimumSize().width, v));
		this.setPreferredSize(new Dimension(this.getPreferredSize().width, v));
		this.setMaximumSize(new Dimension(this.getMaximumSize().width, v));
		this.setSize(new Dimension(this.getSize().width, v));
	}

	public void setPopUpWindowWidth(int v) {
		this.setMinimumSize(new Dimension(v, this.getMinimumSize().height));
		this.setPreferredSize(new Dimension(v, this.getPreferredSize().height));
		this.setMaximumSize(new Dimension(v, this.getMaximumSize().height));
		this.setSize(new Dimension(v, this.getSize().height));
	}
}
