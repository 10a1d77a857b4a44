/*
 * Swing button that applies one fixed style after every superclass constructor: the frame's shared
 * button colour, black text and an 80 by 22 pixel preferred size.
 */
package pelraNor.LookAndFeel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;

import pelraNor.MainFrame;

public class JButton extends javax.swing.JButton
{

	public JButton()
	{
		super();
		this.setLookAndFeel();
	}

	public JButton(Icon icon)
	{
		super(icon);
		this.setLookAndFeel();
	}

	public JButton(String text)
	{
		super(text);
		this.setLookAndFeel();
	}

	public JButton(Action a)
	{
		super(a);
		this.setLookAndFeel();
	}

	public JButton(String text, Icon icon)
	{
		super(text, icon);
		this.setLookAndFeel();
	}

	/**
	 * Public, so callers can reapply the style after changing colours.
	 */
	public void setLookAndFeel()
	{
		this.setBackground(MainFrame.buttonColor);
		this.setForeground(Color.BLACK);
		this.setPreferredSize(new Dimension(80, 22));
	}

}
