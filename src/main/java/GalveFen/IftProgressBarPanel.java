/*
 * Builds a banner that places a caller-supplied JProgressBar under a message label, with 30-pixel
 * struts as margins on all four sides, and an optional 20x20 "X" button at the right end of the
 * label row. A click on that button only sets the public isStopped flag and notifies nothing, so
 * the code running the task has to poll isStopped to see a stop request. setCanStop rebuilds the
 * label row to show or hide the button after construction. Colors and the button font come from
 * GalveFenInit's static fields.
 */
package GalveFen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class IftProgressBarPanel extends JPanel implements MouseListener {

	JLabel label;
	JPanel labPan;

	JButton stopButton;
	/**
	 * Decides only whether stopButton is placed in the label row; the button and its listener are
	 * created either way.
	 */
	public boolean canStop;
	/**
	 * Becomes true on a click of stopButton and is set back to false only by init, so one click
	 * stays recorded for the life of the panel.
	 */
	public boolean isStopped;

	public IftProgressBarPanel(String message,JProgressBar bar, boolean canStop){
		this.canStop = canStop;
		init(message, bar);
	}

	public IftProgressBarPanel(String message, JProgressBar bar){
		canStop = false;
		init(message, bar);
	}

	public void setCanStop(boolean canStop){
		this.canStop=canStop;

		// The row is cleared and refilled in the order label, glue, button, so the glue pushes the
		// button to the right edge whichever way the flag is switched.
		labPan.removeAll();
		labPan.add(label);
		labPan.add(Box.createHorizontalGlue());
		if(this.canStop){
			labPan.add(stopButton);
		}

	}

	private void init(String message, JProgressBar bar){

		isStopped=false;
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		this.setBackground(GalveFenInit.progressBarPanelColor);

		//Left Strut
		add( Box.createHorizontalStrut(30));

		JPanel mainPanel = new JPanel();
		add(mainPanel);
		add( Box.createHorizontalStrut(30));

		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		mainPanel.setBackground(GalveFenInit.progressBarPanelColor);

		label = new JLabel(message);

		ImageIcon icon = new ImageIcon("delete.gif");
		stopButton = new JButton();

		stopButton.setMinimumSize(new Dimension(20,20));
		stopButton.setMaximumSize(new Dimension(20,20));
		stopButton.setPreferredSize(new Dimension(20,20));
		stopButton.setText("X");
		stopButton.setUI(new BasicButtonUI());
		stopButton.setFocusPainted(false);
		stopButton.setBorder(BorderFactory.createRaisedBevelBorder());
		stopButton.setBackground(GalveFenInit.progressBarPanelColor);
		stopButton.setForeground(Color.WHITE);
		stopButton.setFont(GalveFenInit.curBoldFont);
		stopButton.setOpaque(true);

		// The panel itself is the button's mouse listener, so a stop is seen through mouseClicked
		// and the press look comes from swapping bevels in mousePressed and mouseReleased.
		stopButton.addMouseListener(this);


		label.setForeground(Color.white);
		labPan=new JPanel();
		labPan.setBackground(GalveFenInit.progressBarPanelColor);
		labPan.setLayout(new BoxLayout(labPan,BoxLayout.X_AXIS));
		labPan.add(label);
		labPan.add(Box.createHorizontalGlue());
		if(canStop){
			labPan.add(stopButton);
		}

		// The label row is held to 500 by 20 pixels, the same height as the 20-pixel button.
		Dimension size = new Dimension(500,20);
		labPan.setMinimumSize(size);
		labPan.setMaximumSize(size);
		labPan.setMaximumSize(size);
		labPan.setAlignmentX(Component.CENTER_ALIGNMENT);

		mainPanel.add(Box.createVerticalStrut(30));
		mainPanel.add(labPan);
		mainPanel.add(Box.createVerticalStrut(28));
		// Only the width limit is raised, to 2000, and the bar keeps its own maximum height, so
		// the vertical BoxLayout can stretch the bar sideways but not make it taller.
		bar.setMaximumSize(new Dimension(2000,bar.getMaximumSize().height));
		mainPanel.add(bar);
		mainPanel.add(Box.createVerticalStrut(30));

		setBorder(new LineBorder(new Color(254, 227, 104),2,true));

	}

	public void setMessage(String message){
		label.setText(message);
	}

	/**
	 * Sets the flag only; any work the caller is running keeps going until it reads isStopped.
	 */
	public void mouseClicked(MouseEvent e){
		isStopped=true;
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mousePressed(MouseEvent e){
		stopButton.setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public void mouseReleased(MouseEvent e){
		stopButton.setBorder(BorderFactory.createRaisedBevelBorder());
	}


}
