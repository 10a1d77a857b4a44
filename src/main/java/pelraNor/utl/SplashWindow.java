/*
 * A borderless window, centered on the screen, that shows an image with a progress bar under it.
 * showProgress starts a SwingWorker that polls the shared progress and progressStr fields every
 * 200 ms and copies them to the bar. The worker hides the window once progress reaches 100 or
 * abort is set. Callers feed it through the setProgress methods while it runs. A key press, a
 * click on this window or the main frame, or an action event hides and disposes it.
 */
package pelraNor.utl;

import GalveFen.IftAreaPanel;
import GalveFen.IftProgressBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

import tool.SwingWorker;

import pelraNor.MainFrame;

/**
 * Splash window showing an image with a progress bar.
 */
public class SplashWindow extends JWindow implements KeyListener, MouseListener, ActionListener {
	/**
	 * Read by the worker loop on its own thread. exit sets it to end that loop.
	 */
	public boolean abort = false;
	private JLabel jLabel1 = null;
	private JProgressBar jProgressBar1 = null;
	private JPanel jPanel1 = null;
	
	String filename = null;
	ImageIcon imageIcon1 = null;
	MainFrame parent = null;
	
	String progressStr = "";
	int progress = 0;
		
	public SplashWindow(MainFrame parent, String filename) {
		super(parent.getJFrame1());
		this.parent = parent;
		this.filename = filename;
		initialize();
	}

	/**
	 * Initialize this class.
	 * 
	 */

	private void initialize() {
		this.setContentPane(getJPanel1());
		// Sizes the window to the image plus 5 px each way and centers it. On a 1920×1080 screen
		// with a 400×300 image, it is 405×305 at x 757, y 387.
		int width = getImageicon1().getIconWidth() + 5;
		int height = getImageicon1().getIconHeight() + 5;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((d.width - width) / 2, (d.height - height) / 2, width, height);
		this.addKeyListener(this);
		this.addMouseListener(this);
		// Also listening on the main frame means a click there closes the splash as well.
		parent.addMouseListener(this);

	}
	
	public void setProgress(int progress){
		this.progress = progress;
	}
	
	public int getProgress(){
		return progress;
	}
	
	/**
	 * Adds to the current value, unlike setProgress(int), which replaces it. For example, 30
	 * followed by setProgress(20, s) gives 50.
	 */
	public void setProgress(int progress, String progressStr){
		this.progress += progress;
		this.progressStr = progressStr;
	}
	
	public void showProgress(){		
		abort = false;
		// The bar is reset to 0 before the worker starts, so it restarts visually even if progress
		// is already higher.
		getJProgressBar1().setValue(0);		
		getJProgressBar1().setString(progressStr);
		new SwingWorker() {
			public Object construct() {
				try {
					while (!abort && progress < 100) {
						Thread.sleep(200);						
						getJProgressBar1().setValue(progress);
						getJProgressBar1().setString(progressStr);
						// Once progress reaches 90 it is forced to 100, which ends the loop at the
						// next check and hides the window.
						if(progress >= 90)
							progress = 100;
					}
					setAlwaysOnTop(false);
					setVisible(false);					
				} catch (Exception e) {
				    e.printStackTrace();
				}
				return this;
			}
		}.start();
		// The window is shown after the worker starts. The worker's first update comes 200 ms
		// later.
		this.setVisible(true);
		this.setAlwaysOnTop(true);
		this.toFront();
		ToolLib.log.debug("connectWorker start");		
	}
	
	public void exit(){
		try {
			abort = true;
			this.setVisible(false);
			this.dispose();
		} catch (Exception ex) {}
	}

	/**
	 * This method initializes imageIcon1
	 * 
	 * @return javax.swing.ImageIcon
	 */
	private ImageIcon getImageicon1() {
		if (imageIcon1 == null) {
			// Loaded through the main frame on first use. initialize depends on it for the window
			// size.
			imageIcon1 = parent.getImageIcon(filename);
		}
		return imageIcon1;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel(this.getImageicon1());
		}
		return jLabel1;
	}

	/**
	 * This method initializes jProgressBar1
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar1() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new IftProgressBar(false);
		}
		return jProgressBar1;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new IftAreaPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJLabel(), BorderLayout.CENTER);
			jPanel1.add(getJProgressBar1(), BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	/**
	 * KeyPressed
	 */
	public void keyPressed(KeyEvent e) {		
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Key release event.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Key typed event.
	 */
	public void keyTyped(KeyEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		this.setVisible(false);
		this.dispose();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void actionPerformed(ActionEvent arg0) {
		this.setVisible(false);
		this.dispose();
	}
}
