/*
 * Shows an undecorated message box with one centred, etched label for a set time.
 * setMessageAndShow puts the text in, sizes the label to the text, packs and centres the dialog,
 * then starts a daemon DlgThread. That thread makes the dialog visible, waits the given
 * milliseconds and hides it again. setMessageWithTime does the same from a "milliseconds,text"
 * string. The returned thread lets a caller wait for or interrupt the display.
 */
package pelraNor.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class JDialogMessage extends JDialog {
  JPanel panel1 = new JPanel();
  /**
   * The current message is never null, since both the constructor and setMessageAndShow turn null
   * into an empty string.
   */
  String m_msg="";

  BorderLayout borderLayout1 = new BorderLayout();
  JLabel msgText = new JLabel();
  Border border1;


  /**
   * Failures in jbInit are printed and the dialog is left as built so far. Centring uses the size
   * packed by jbInit.
   */
  public JDialogMessage(Frame frame, String title, String msg, boolean modal) {
    super(frame, title, modal);
    if(msg != null){
          m_msg = msg;
    }
    try {
      jbInit();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

    /**
     * Centres on the screen using the current size, capped at the screen size. setMessageAndShow
     * calls it after pack, so the size is final.
     */
    void centerLocation() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
    }

    public JDialogMessage(){
      this(null,"","",false);
    }

    public JDialogMessage(String message){
        this(null, "",message,false);
    }
    /**
     * Expects milliseconds, a comma, then the text. For example, "3000,Saved, done" shows "Saved,
     * done" for 3000 ms, because only the first field is cut off and the rest is kept whole. A
     * non-integer first field throws NumberFormatException.
     */
    public Thread setMessageWithTime(String msgText){
    	String[] stList=msgText.split("[,]");
    	int intVal=Integer.parseInt(stList[0]);
    	return this.setMessageAndShow(msgText.substring(stList[0].length()+1),intVal);
    	
    }
    public Thread setMessageAndShow(String msg, int showTime){
	if(msg == null){
	    m_msg = "";
	}
	else{
	    m_msg = msg;
	}
	msgText.setText(m_msg);

	FontMetrics fm=msgText.getFontMetrics(msgText.getFont());
	int wid = fm.bytesWidth(m_msg.getBytes(), 0, m_msg.length());
	int hei = fm.getHeight();
	// A 100-pixel floor keeps short messages from giving a tiny box. The label gets 20 pixels more
	// width and 10 more height than the text.
	if ( wid < 100 ) wid = 100;

	panel1.setSize(wid + 20, hei + 10);
	msgText.setPreferredSize(new Dimension(wid + 20, hei + 10));
	this.pack();

	centerLocation();
	DlgThread dt=new DlgThread(showTime);
	Thread t=new Thread(dt);
	// Daemon, so a pending hide never keeps the JVM running.
	t.setDaemon(true);
	t.start();
	return t;

    }

    private void jbInit() throws Exception {
    GridBagConstraints gbc = new GridBagConstraints();
    // The wide side insets pad the label horizontally inside the panel.
    gbc.insets = new Insets(5, 52, 5, 53);
    gbc.gridy = 0;
    gbc.gridx = 0;


    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));

    this.setContentPane(panel1);
    msgText.setAlignmentX((float) 0.0);
    msgText.setBorder(border1);
    msgText.setDebugGraphicsOptions(0);
    msgText.setHorizontalAlignment(SwingConstants.CENTER);
    msgText.setHorizontalTextPosition(SwingConstants.CENTER);
    msgText.setVerticalAlignment(SwingConstants.CENTER);
    msgText.setVerticalTextPosition(SwingConstants.CENTER);

    panel1.setLayout(new GridBagLayout());
    panel1.setBorder(BorderFactory.createLineBorder(Color.black));
    panel1.setDebugGraphicsOptions(0);
    panel1.setToolTipText("");
    panel1.add(msgText,gbc);

    // setUndecorated has to come before the dialog becomes displayable, which the following pack
    // makes it.
    this.setUndecorated(true);
    this.pack();
  }
    class DlgThread implements Runnable{
	int m_showTime;
	DlgThread(int showTime){
	    m_showTime = showTime;
	}

	/**
	 * A showTime of 0 or less shows the dialog and leaves it up. An interrupt during the wait is
	 * printed, and the dialog is still hidden.
	 */
	public void run(){
	    setVisible( true );
	    if(m_showTime > 0){
		try{
		Thread.sleep(m_showTime);
	    }
	    catch(InterruptedException e){
		e.printStackTrace();
		System.err.println("Thread.sleep error!");
	    }
	    setVisible( false );
	    }

	}
    }
}
