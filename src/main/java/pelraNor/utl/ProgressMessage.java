/*
 * Shows a modal, undecorated dialog over the main frame with a message and an animated progress
 * bar. initValue sets the message and a target percentage and wakes a background MyThread. That
 * thread raises the bar one unit at a time toward the target, sleeping curSleepTime per unit, then
 * pauses. finishPercentage speeds the thread up and blocks until the bar reaches its maximum.
 * setVisible(false) finishes the bar, resets the speed and stops the thread so the next initValue
 * starts a new one.
 */
package pelraNor.utl;

import GalveFen.IftProgressBar;
import GalveFen.IftProgressBarPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import tool.IftThread;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class ProgressMessage extends JDialog {

	private String message;
	private int progress = 0;

	/**
	 * Milliseconds per bar unit for the animation thread. finishPercentage shortens it and
	 * setVisible(false) restores defaultSleepTime.
	 */
	private int curSleepTime = 100;
	private final int defaultSleepTime = 100;

	MainFrame parent;
	private IftProgressBarPanel jPanel1 = null;

	private JPanel jPanelLabel = null;

	private JLabel jLabel1 = null;

	private JProgressBar jProgressBar1 = null;

	private JPanel jPanelProgress = null;

	private GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

	MyThread running = null;
	
	private JLabel labRun = null;
	
	/**
	 * Baseline percentage and timestamp for the remaining-time estimate. They are reset only when
	 * the message changes or the percentage is outside 1..99.
	 */
	int lastPercentage;
	long lastTime;
	Dimension dimProg = new Dimension(500,20);
	/**
	 * constructor of this class
	 */
	public ProgressMessage(MainFrame parent) {
		super(parent.getJFrame1(), true);
		this.parent = parent;
		message = "";

		initialize();

	}

	/**
	 * initialize this class
	 */
	void initialize() {
		this.setUndecorated(true);
		this.setContentPane(getProgressPanel());
		this.setResizable(false);

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.ipadx = 400;
		gridBagConstraints1.insets = new java.awt.Insets(10, 40, 8, 40);
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridy = 0;

		this.pack();
		this.setLocationRelativeTo(null);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	/**
	 * Splits milliseconds into days, hours, minutes and seconds and keeps only the two largest
	 * units. For example, 3725000 ms gives 3725 s, then 62 min 5 s, then "1 hrs 2 mins ". Each
	 * split only happens above its limit, so exactly 60 s stays "60 secs". Under one second
	 * returns null.
	 */
	public String xferTimeStr(long mmsec){
		int secs = (int)(mmsec/1000);
		int mins = 0;
		int hrs = 0;
		int days = 0;
		String remTimeStr = null;
		
		if(secs <= 0 ) return null;
		if(secs > 60){
			mins = secs / 60;
			secs = secs % 60;
			
			if(mins > 60){
				hrs = mins / 60;
				mins = mins % 60;
				
				if(hrs > 24){
					days = hrs / 24;
					hrs = hrs % 24;					
				}
			}
		}		
		
		if(days > 0){
			remTimeStr = days + " days " + (hrs > 0 ? hrs+" hrs " : "");			
		} else if(hrs > 0)
			remTimeStr = hrs + " hrs " + (mins > 0 ? mins + " mins ": "");			
		else if(mins > 0)
			remTimeStr = mins + " mins " + (secs > 0 ? secs + " secs" : "");			
		else 
			remTimeStr = (secs > 0 ? secs + " secs" : "");

		return remTimeStr;		
	}
	
	public void initValue(String message, int lastPercentage){
		
		// The remaining time is (100 - p) × elapsed / (p - baseline). For example, with a baseline
		// of 20 and p = 40 after 10,000 ms, that is 60 × 10000 / 20 = 30000 ms, shown as "finish
		// in 30 secs". The baseline is not moved here, so the rate is measured from when the
		// message first appeared.
		if(this.message.equals(message) && lastPercentage > 0 && lastPercentage < 100 ){
			// 같은 메시지가 입력되고 중간 값이 들어오면 시간을 계산하여 남은 시간을 표시함.
			String remainTimestr = 
				xferTimeStr((long)((double)(100-lastPercentage)*(System.currentTimeMillis()-lastTime)/(lastPercentage-this.lastPercentage)));
			
			((IftProgressBarPanel)getProgressPanel()).setMessage(message+(remainTimestr != null ? 
					" finish in " + remainTimestr : ""));
		} else {
			((IftProgressBarPanel)getProgressPanel()).setMessage(message);
			this.lastPercentage = lastPercentage ;
			this.lastTime = System.currentTimeMillis();			
		}
		
		// Clamps the target into 0..bar maximum. Negative input becomes 0.
		if(lastPercentage >= getProgressBar().getMaximum()){
		    progress = getProgressBar().getMaximum();
		} else if(lastPercentage >= 0){
			this.progress = lastPercentage;
		} else {			
			this.progress = 0;
		}
		
		// The thread only moves the bar upward, so a lower target must be set directly.
		if(getProgressBar().getValue() > progress)
			getProgressBar().setValue(progress);
		
		this.message = message;
		
		// Starts one thread lazily and reuses it for later calls. setContinue resumes it after it
		// has paused at a target.
		if (running == null) {
			running = new MyThread();
			running.setName("MyThread new running");
			running.start();
		}
		running.setContinue();

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		validate();
		this.pack();
		repaint();
	}
	
	/**
	 * This method initializes jPanel1
	 * 
	 * @return GalveFen.IftProgressBarPanel
	 */
	private IftProgressBarPanel getProgressPanel() {
		if (jPanel1 == null) {
			jPanel1 = new IftProgressBarPanel("",getProgressBar());
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanelLabel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLabel() {
		if (jPanelLabel == null) {
			jLabel1 = new JLabel();
			jPanelLabel = new JPanel();
			jPanelLabel.setLayout(new GridBagLayout());
			jPanelLabel.setBackground(MainFrame.progressMessageColor);
			jPanelLabel.add(jLabel1, gridBagConstraints1);
			jLabel1.setForeground(Color.white);			
			jLabel1.setText(IFTParameter.getProperty("message_opIsInProgress"));
		}
		return jPanelLabel;
	}

	/**
	 * This method initializes jProgressBar1
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getProgressBar() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new IftProgressBar(true);
			jProgressBar1.setMinimumSize(dimProg);
			jProgressBar1.setPreferredSize(dimProg);
			jProgressBar1.setMaximumSize(dimProg);
		}
		return jProgressBar1;
	}

	/**
	 * This method initializes jPanelProgress
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelProgress() {
		if (jPanelProgress == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.insets = new java.awt.Insets(10, 10, 10, 10);
			gridBagConstraints21.gridy = 0;
			labRun = new JLabel();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.insets = new java.awt.Insets(5, 20, 5, 20);
			gridBagConstraints2.gridy = 0;
			jPanelProgress = new JPanel();
			
			jPanelProgress.setBackground(MainFrame.progressMessageColor);
			jPanelProgress.setLayout(new GridBagLayout());
			jPanelProgress.add(getProgressBar(), gridBagConstraints2);
			jPanelProgress.add(labRun, gridBagConstraints21);
		}
		return jPanelProgress;
	}

	/**
	 * Spreads the remaining units over about two seconds. From 60 of 100, that is 2000/40 = 50 ms
	 * per unit. The caller is then blocked, polling every 500 ms, until the bar reaches its
	 * maximum or about ten seconds pass. If there is no thread, the bar is set to its maximum at
	 * once.
	 */
	public void finishPercentage() {
		int curPer = getProgressBar().getValue();
		int maxPer = getProgressBar().getMaximum();
		int timeOut = 10000;

		if (maxPer - curPer > 0) {
			this.curSleepTime = 2000 / (maxPer - curPer);
			this.progress = maxPer;		
			if (running != null)
				running.setContinue();
			else{
				getProgressBar().setValue(maxPer);			
			}
			while ((getProgressBar().getValue() < maxPer)) {
				try {
					Thread.sleep(500);					
				} catch (Exception e) {
				}
				if(timeOut <= 0) 
					break;
				timeOut -= 500;
			}
		}
	}

	/**
	 * Showing the dialog makes the main frame ignore its close button and shows the frame's glass
	 * pane. Hiding it first completes the bar. If anything throws, both the dialog and the glass
	 * pane are hidden.
	 */
	public void setVisible(boolean b) {
		try {
			if (b) {
				parent.getJFrame1().setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			} else {

				finishPercentage();
				curSleepTime = this.defaultSleepTime;
				if (running != null)
					running.setStop();
				running = null;
			}
			parent.getJFrame1().getGlassPane().setVisible(b);
			super.setVisible(b);
		} catch (Exception ex) {
			ex.printStackTrace();
			parent.getJFrame1().getGlassPane().setVisible(false);
			super.setVisible(false);
		}
	}

	class MyThread extends IftThread {

		/**
		 * Declared synchronized so that wait() can release this thread's monitor. Every 100 ms,
		 * while running, it steps the bar up to the target. It then pauses and waits until woken,
		 * and it exits the loop on STATUS_STOP.
		 */
		public synchronized void run() {
			try {
				while (true) {					
					sleep(100);
					if (status == STATUS_RUN) {
						// Starts from the bar's current value, so a lowered target does not move
						// the bar. Upward moves go one unit per curSleepTime.
						for (int i = getProgressBar().getValue(); i <= progress; i++) {
							getProgressBar().setValue(i);
							this.sleep(curSleepTime);
						}
						if(getProgressBar().getValue() < progress)
							continue;
					}
					if (progress >= getProgressBar().getValue()) {
						setPause();
					}
					if (status == STATUS_PAUSE) {
						this.wait();
					}
					if (status == STATUS_STOP) {
						break;
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
