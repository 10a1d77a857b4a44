/*
 * Gives a section panel a black titled border, with the title at top left in
 * GalveFenInit.basicFont, set inside an 8-pixel margin on the left, bottom and right.
 */
package GalveFen;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class IftSectionPanel extends JPanel {

	public IftSectionPanel(String title){
		setBackground(GalveFenInit.contentBackgroundColor);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,8,8,8),
										BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0,0,0)),title,TitledBorder.LEFT,TitledBorder.TOP,GalveFenInit.basicFont,new Color(0,0,0))));
	}

}
