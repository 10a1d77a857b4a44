/*
 * Stacks a bold title bar, with a light grey line border, above a given component inside a
 * vertical panel. The title text can be changed later and the bar's size fixed.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IftTitlePanel extends IftVerticalPanel {
	JPanel jPanelTitle;
	JLabel title = new JLabel();

	public IftTitlePanel(String titleString, JComponent panel) {
		super();
		title.setText(titleString);
		title.setFont(GalveFenInit.curBoldFont);
		jPanelTitle = new IftHorizontalPanel(title, true);
		jPanelTitle.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		jPanelTitle.setBackground(GalveFenInit.buttonAreaBackgroundColor);
		this.addComponents(new JComponent[]{jPanelTitle, panel}, 0, 0, 0, 0, 0, 0, 0, 1, GalveFenInit.areaBackgroundColor, IftDummySpacePane.ExtraSpaceMode.AllEqual);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * Setting the minimum, preferred, maximum and current size alike keeps layouts from resizing
	 * the title bar.
	 */
	public void setTitleSize(int width, int height) {
		jPanelTitle.setMinimumSize(new Dimension(width, height));
		jPanelTitle.setPreferredSize(new Dimension(width, height));
		jPanelTitle.setMaximumSize(new Dimension(width, height));
		jPanelTitle.setSize(new Dimension(width, height));
	}
}
