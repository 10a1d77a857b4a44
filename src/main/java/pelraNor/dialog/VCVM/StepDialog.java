/*
 * Builds one step of a multi-step dialog. Each constructor sets the title and calls the subclass's
 * initialize(), then paintDialog(). paintDialog() puts the subclass's top panel in the centre,
 * adds a right-aligned bar of Previous, Next and Finish buttons below it, fills in the captions
 * and shows the dialog centred on screen. Which buttons exist depends on the three enable flags at
 * the moment the bar is first built. Each button passes its click to an abstract handler that the
 * subclass implements.
 */
package pelraNor.dialog.VCVM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

public abstract class StepDialog 
	extends JDialog 
	implements SetTextCall{
	
	MainFrame parent;
	String Title = "";
	private JPanel BasePanel = null;
	private JPanel TopPanel = null;
	private JToolBar ButtonPanel = null;
	private JButton buttonNext = null;
	private JButton buttonPrevious = null;
	private JButton buttonFinish = null;
	/**
	 * Only Finish starts enabled. getBasePanel reads these flags once, during paintDialog,
	 * immediately after initialize() returns, and the bar is never rebuilt, so a subclass has to
	 * set them inside initialize().
	 */
	boolean enablePreviousButton = false;
	boolean enableNextButton = false;
	boolean enableFinishButton = true;
	HashMap VariablesHash = new HashMap();
	
	public StepDialog(){
		super();
		Title = "Dialog";
		initialize();		
		paintDialog();
	}

	public StepDialog(String title) {		
		Title = title;
		initialize();		
		paintDialog();
	}
		
	public StepDialog(JDialog dialog,String title) {
		super(dialog);
		Title = title;
		initialize();
		paintDialog();
	}
	
	public StepDialog(JFrame frame,String title){
		super(frame);
		Title = title;
		initialize();
		paintDialog();
	}
	
	/**
	 * Each button exists only if its flag was true when the bar was built, hence the null checks.
	 */
	public void setText() {
        this.setTitle(this.Title);
        if (buttonFinish != null)
        	buttonFinish.setText(IFTParameter.getProperty("button_finish"));
        if (buttonNext != null)
        	buttonNext.setText(IFTParameter.getProperty("button_next"));
        if (buttonPrevious != null)
        	buttonPrevious.setText(IFTParameter.getProperty("dialog_button_backward"));
    }

	/**
	 * Called from every constructor before paintDialog. Because it runs inside the superclass
	 * constructor, it runs before any of the subclass's own field initializers; this is where a
	 * step can set Title and the button flags.
	 */
	abstract void initialize();
	
	/**
	 * The content must be added and packed before the size is read, because the centring below
	 * uses getSize() as it stands at that point.
	 */
	private void paintDialog(){
		this.getContentPane().add(getBasePanel());
    	setText();
		pack();
		this.setVisible(true);
		
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		// getSize() returns a fresh Dimension, so the clamping below changes only the centring
		// arithmetic, not the dialog's real size.
		Dimension iDimension = this.getSize();
	
		if (iDimension.height > screenSize.height)
		    iDimension.height = screenSize.height; 

	    if (iDimension.width > screenSize.width)
	    	iDimension.width = screenSize.width;

		
		// Clamping keeps the offsets from going negative. On a 1920-wide screen, an 800-wide
		// dialog gets x = (1920-800)/2 = 560. A 2000-wide dialog is treated as 1920 wide and gets
		// x = 0 rather than -40.
		this.setLocation((screenSize.width - iDimension.width) / 2,(screenSize.height - iDimension.height) / 2);
  
		repaint();
	}
	
	private JPanel getBasePanel(){
		if(BasePanel == null){			
			BasePanel = new JPanel();
         
		    BasePanel.setLayout(new BorderLayout());
		    BasePanel.add(getTopPanel(), java.awt.BorderLayout.CENTER);
		    BasePanel.add(getButtonPanel(enablePreviousButton, enableNextButton, enableFinishButton), java.awt.BorderLayout.SOUTH);
             
		}
		return BasePanel;
	}
	
	abstract JPanel getTopPanel();
	
	
	private HashMap getVariables() {
		return VariablesHash;
	}
	
	  /**
	   * Built once and cached, so the arguments matter only on the first call. Buttons are added
	   * in the order Previous, Next, Finish, and each is created lazily by its own getter.
	   */
	  private JToolBar getButtonPanel(boolean prev, boolean next, boolean finish) {
		  if (ButtonPanel == null) {
			  FlowLayout flowLayout = new FlowLayout();
			  flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			  flowLayout.setVgap(6);
			  flowLayout.setHgap(15);
			  ButtonPanel = new JToolBar();
			  ButtonPanel.setLayout(flowLayout);
			  ButtonPanel.setFloatable(false);
			  
			  if (prev == true)
				  ButtonPanel.add(getButtonPrevious(), null);
			  if (next == true)
				  ButtonPanel.add(getButtonNext(), null);
			  if (finish == true)
				  ButtonPanel.add(getButtonFinish(), null);
		  }
		  return ButtonPanel;
	  }
	  
	  private JButton getButtonNext() {
		  if (buttonNext == null) {
			  buttonNext = new JButton();
			  buttonNext.setBackground(MainFrame.buttonColor);
			  buttonNext.addActionListener(new ActionListener() { 
				  public void actionPerformed(ActionEvent e) {
					  // The handler runs buttonNextPressed() only while this button holds keyboard
					  // focus, so an action event that arrives while focus is elsewhere is
					  // ignored. The Previous and Finish buttons use the same check.
					  if ( e != null && buttonNext.isFocusOwner() ) {
						  buttonNextPressed();
					  }
				  }
			  });
		  }
		  return buttonNext;
	  } 
	  
	  private JButton getButtonPrevious() {
		  if (buttonPrevious == null) {
			  buttonPrevious = new JButton();
			  buttonPrevious.setBackground(MainFrame.buttonColor);
			  buttonPrevious.addActionListener(new ActionListener() { 
				  public void actionPerformed(ActionEvent e) {
					  if ( e != null && buttonPrevious.isFocusOwner() )
						  buttonPreviousPressed();
				  }
			  });
		  }
		  return buttonPrevious;
	  } 
	  
	  private JButton getButtonFinish() {
		  if (buttonFinish == null) {
			  buttonFinish = new JButton();
			  
			  buttonFinish.setBackground(MainFrame.buttonColor);
			  buttonFinish.addActionListener(new ActionListener() { 
				  public void actionPerformed(ActionEvent e) {
					  if ( e != null && buttonFinish.isFocusOwner() )
						  buttonFinishPressed();
				  }
			  });
		  }
		  return buttonFinish;
	  } 
	  
	  abstract void buttonPreviousPressed();
	  
	  abstract void buttonNextPressed();
	  
	  abstract void buttonFinishPressed();
	  
	  
}
