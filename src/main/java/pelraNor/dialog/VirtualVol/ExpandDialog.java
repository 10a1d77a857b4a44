package pelraNor.dialog.VirtualVol;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

/**
 * This class is the expand dialog of virtual volume.
 *
 */
public class ExpandDialog extends IftPopUpWindow implements SetTextCall
{
    // parent frame of this dialog
    MainFrame parent;
    private JPanel jPanel1 = null;
    private JPanel jTopPanel = null;
    private JToolBar jBottomPanel = null;
    protected IftButton jButtonOK = null;
    private JPanel jPanel2 = null;
    /**
     * Table model for summary table.
     */
    public DefaultTableModel tabmodSummary = null;
    
    /**
     * Table columns for summary table.
     */
    Vector colSummary = null;
    /**
     * Label "Current Size:".
     */
    private JLabel jLabel1 = null;
    /**
     * Label "Pool Size:".
     */
    private JLabel jLabel2 = null;
    /**
     * Label "Available Size:".
     */
    private JLabel jLabel3 = null;
    /**
     * Label "Expand Size:".
     */
    private JLabel jLabel4 = null;

    /**
     * Label of the current size.
     */
    private JLabel jLabelCurrentSize = null;
    /**
     * Label of the pool size.
     */
    private JLabel jLabelPoolSize = null;
    /**
     * Label of the available size.
     */
    private JLabel jLabelAvailable = null;
    /**
     * Text field for expand size.
     */
    private JTextField jTextFieldExpandSize = null;
    /**
     * Label unit of current size.
     */
    private JLabel jLabelUnit1 = null;
    /**
     * Label unit of pool size.
     */
    private JLabel jLabelUnit2 = null;
    /**
     * Label unit of available size.
     */
    private JLabel jLabelUnit3 = null;
    private IftButton jButtonCancel = null;
    
    // The button list for window pack.
    private ArrayList<JButton> buttonList = null;
    /**
     * If this dialog is closed.
     */
    boolean isClosed = false;
    /**
     * JSpinner of specified unit.
     */
    private JSpinner jSpinnerUnit = null;

    /**
     * Constructor.
     * @param parent - parent frame of this dialog
     */
    public ExpandDialog(MainFrame parent){
        // The dialog is modal, so a caller's setVisible(true) does not return until the dialog is
        // hidden again.
        super(parent.getJFrame1(),IFTParameter.getProperty("dialog_title_ExpandVVSize"),true);
        this.parent = parent;
        initialize();
        this.setModal(true);
    }
    
    /**
     * If user closed dialog.
     * @return - if user closed dialog
     */
    public boolean isClosed(){
    	// This is true after the window is closed from the title bar or by Cancel or Escape. It is
    	// reset to false each time the dialog is shown, and OK leaves it false, so callers read it
    	// after setVisible(true) returns.
    	return isClosed;
    }

    
    /**
     * Init dialog.
     */
    private void initialize() {
    	// Init window listener
    	this.addWindowListener(new WindowAdapter() {
	        // Closing from the title bar marks the dialog closed but, unlike Cancel, leaves the
	        // expand size text in place.
	        public void windowClosing(WindowEvent e) {
	            isClosed = true;
	        }
	    });
    	
    	// init button list
    	buttonList = new ArrayList<JButton>();
    	buttonList.add(getJButtonOK());
    	buttonList.add(getJButtonCancel());
    	
    	// init key event
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		
		AbstractAction escapeAction = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		};
		
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. The "ESCAPE" key
		// here must match the action map key below.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				keyStroke,
				"ESCAPE");
		
		getRootPane().getActionMap().put("ESCAPE",escapeAction);
		
		// init window
		this.initIftPopWindow(getJPanel2(),buttonList);
    }
    
    
    /**
     * 'Cancel' button event.
     * @param ex - action event
     */
	protected void cancelButton_actionPerformed(ActionEvent ex) {
		// The field is emptied so that a caller reading it after a cancel gets an empty string
		// rather than the typed value.
		this.getJTextFieldExpandSize().setText("");
		isClosed = true;
		setVisible(false);
	}
	
	/**
	 * Init values of this window.
	 */
    public void initValue(){
    	// get selected virtual volume 
		BAT vv = parent.getConfigVirtualVolumePane().getSelectedVirtualVol();
		
		// get pool size of this virtual volume
		long poolSize = vv.getOwnSAS() == null ? 0 : vv.getOwnSAS().getPoolSize();
		
		// get current size
		long currentSize = vv.getSize();
		
		// Only the value labels get text here. The unit labels are created empty and nothing shown
		// fills them.
		jLabelCurrentSize.setText(Tool.getSizeUnitString(currentSize));
		
		// get pool size
		jLabelPoolSize.setText(Tool.getSizeUnitString(poolSize));
		
		// This stays 0 when the volume has no SAS, so the label then shows the formatted zero
		// size.
		long availableSize = 0;
		
		// get available size
		SAS sas = vv.getOwnSAS();
		if(sas!=null){
			availableSize = sas.getPoolAvailableSize();
		}
		
		// get available string
		jLabelAvailable.setText(Tool.getSizeUnitString(availableSize));
    	// Pack runs after the size texts are set, so the window fits the longest string. A null
    	// argument centres the dialog on the screen.
    	this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * Get panel 1.
     * @return - panel 1
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
        }
        return jPanel1;
    }

    
    /**
     * Get JTopPanel.
     * @return - JTopPanel
     */
    private JPanel getJTopPanel() {
        if (jTopPanel == null) {
            jTopPanel = new JPanel();
            
            //set background
			jTopPanel.setBackground(GalveFenInit.contentBackgroundColor);
        }
        return jTopPanel;
    }
    
    /**
     * The spinner lists these units in this order and starts on the first one. The array is public
     * and shared, so editing it changes every spinner built afterwards.
     */
    static public String[] unit = { "MB", "GB", "TB" };
    /**
     * Get specified unit.
     * @return - specified unit
     */
    public JSpinner getJSpinnerUnit() {
		if (jSpinnerUnit == null) {
			SpinnerListModel model = new SpinnerListModel(unit);
			jSpinnerUnit = new JSpinner(model);
			// Height should not be more than 22
			jSpinnerUnit.setPreferredSize(new Dimension(46, 22));
			jSpinnerUnit.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
					
				}});
		}
		return jSpinnerUnit;
	}
    /**
     * Get OK button.
     * @return - OK button.
     */
    private IftButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new IftButton();
            jButtonOK.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}});
        }
        
        // The label text is reapplied on every call, so the current language is picked up each
        // time.
        jButtonOK.setText(IFTParameter.getProperty("button_OK"));
        return jButtonOK;
    }
    /**
     * Get panel 2.
     * @return - Panel 2.
     */
    private JPanel getJPanel2() {
        if (jPanel2 == null) {
        	////////////////////////////////////////
        	//               Top panel
        	
            jLabelUnit3 = new JLabel();
            jLabelUnit2 = new JLabel();
            jLabelUnit1 = new JLabel();
            jLabelAvailable = new JLabel();
            jLabelPoolSize = new JLabel();
            jLabelCurrentSize = new JLabel();

            jLabel4 = new JLabel();
            jLabel4.setText(IFTParameter.getProperty("dialog_lab_Expand"));

            jLabel3 = new JLabel();
            jLabel3.setText(IFTParameter.getProperty("dialog_lab_Available"));

            jLabel2 = new JLabel();
            jLabel2.setText(IFTParameter.getProperty("dialog_lab_PoolSize"));

            jLabel1 = new JLabel();
            jLabel1.setText(IFTParameter.getProperty("dialog_lab_CurrentSize"));
            
            // create panel of current size
            IftHorizontalPanel currentSizeJPanel = new IftHorizontalPanel(new JComponent[]{jLabelCurrentSize,jLabelUnit1},true,IftHorizontalPanel.LayoutMode.InterComponentFavorLeft);

            // create panel of pool size
            IftHorizontalPanel poolJPanel =  new IftHorizontalPanel(new JComponent[]{jLabelPoolSize,jLabelUnit2},true,IftHorizontalPanel.LayoutMode.InterComponentFavorLeft);
            
            // create panel of available size
            IftHorizontalPanel availableJPanel =  new IftHorizontalPanel(new JComponent[]{jLabelAvailable,jLabelUnit3},true,IftHorizontalPanel.LayoutMode.InterComponentFavorLeft);
            
            // create panel of input text field
            IftHorizontalPanel expandSizeJPanel = new IftHorizontalPanel(new JComponent[]{
            		getJTextFieldExpandSize(),getJSpinnerUnit()},true,IftHorizontalPanel.LayoutMode.TightComponentsFavorLeft);

            // size panel.(middle )
            IftVerticalPanel sizePanel = new IftVerticalPanel(
            		new JComponent[]{currentSizeJPanel,poolJPanel,availableJPanel,expandSizeJPanel},
            		true, 
            		IftHorizontalPanel.LayoutMode.InterComponent);
            
            // Left panel
            IftVerticalPanel labelPanel = new IftVerticalPanel(
            		new JComponent[]{jLabel1,jLabel2,jLabel3,jLabel4},		
            		true, 
            		IftHorizontalPanel.LayoutMode.InterComponent);

            // The label column and the value column line up row by row. The four entries in
            // labelPanel and sizePanel must stay in the same order.
            jPanel2 = new IftHorizontalPanel(new JComponent[]{labelPanel,sizePanel},
            		true,
            		IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
            /////////////////////////////////////////////
        }
        return jPanel2;
    }
    /**
     * Init the text field of expand size.
     * @return - text field of expand size
     */
    public JTextField getJTextFieldExpandSize() {
        // The field keeps its text after OK, which is how the typed expand size stays readable.
        // Only Cancel clears it.
        if (jTextFieldExpandSize == null) {
            jTextFieldExpandSize = new JTextField();
            // Height should not be more than 22
            jTextFieldExpandSize.setPreferredSize(new Dimension(175,22));
            jTextFieldExpandSize.setHorizontalAlignment(JTextField.RIGHT);
        }
        return jTextFieldExpandSize;
    }

    /**
     * This reapplies the localized title, button and row label texts; the size values are left
     * alone. jLabel1 to jLabel4 must already exist, which initialize ensures through getJPanel2.
     */
    public void setText() {
    	// set title
        setTitle(IFTParameter.getProperty("dialog_title_ExpandVVSize"));
        //get Ok button
        getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
        //set cancel button
        getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
        
        // set labels
        jLabel4.setText(IFTParameter.getProperty("dialog_lab_Expand"));
        jLabel3.setText(IFTParameter.getProperty("dialog_lab_Available"));
        jLabel2.setText(IFTParameter.getProperty("dialog_lab_PoolSize"));
        jLabel1.setText(IFTParameter.getProperty("dialog_lab_CurrentSize"));
    }
    
    /**
     * Set visible of dialog.
     * @param flag - visibility
     */
    public void setVisible(boolean flag){
    	// if visible, init values
    	if(flag){
			// Values are filled before super.setVisible, because that call blocks while the modal
			// dialog is open. isClosed is reset so an earlier cancel does not carry over.
			this.initValue();
			isClosed = false;
		}
    	super.setVisible(flag);
    }

    
    /**
     * Get the 'Cancel' button.
     * @return - the 'Cancel' button
     */
	private IftButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}

}
