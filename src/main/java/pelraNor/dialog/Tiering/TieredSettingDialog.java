/*
 * Base pop-up for the tiering dialogs: subclasses pass in their two tables and buttons, and
 * initialize wraps them in labelled panels with jLabelValue3 under the information table. Results
 * are exposed as isForward and isClosed. setVisible(true) resets them to forward and not closed,
 * while cancel, ESC or closing the window set them to backward and closed. The tier names and the
 * extent list are static, so every instance shares them.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftVerticalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;


public class TieredSettingDialog extends IftPopUpWindow implements SetTextCall, TableModelListener, FocusListener {
	MainFrame parent;
	private JPanel jPanelContent = null;
	protected boolean isForward;
	protected boolean isClosed = false;

    private IftCategoryPanel categoryTierLevel = null;
    private JTable jTableTierLevel = null;
	private JTable jTableTierInformation = null;
	private JComboBox jComboBox = null;
	private JPanel jPanelTierInformation;
	
	private JPanel jScrollPane = null;
	
	protected JLabel jLabelValue3 = new JLabel();
	
	/**
	 * Each constructor fills this with "0" to "3", so a name's index equals its tier number.
	 */
	public static String[] tier = new String[4];
	/**
	 * Holds the extent objects recorded through setMEListForTier; passing null clears it.
	 */
	static Vector meListForTier = new Vector();
	
	public TieredSettingDialog(MainFrame parent, String title){
		super(parent.getJFrame1(), title, true);
		for(int i = 0; i< 4; i++)
			tier[i] = String.valueOf(i);
		this.parent = parent;
    }
	
	/**
	 * The tables must be stored before getJPanelContent runs, because the category panels are
	 * built from these fields and would otherwise wrap null.
	 */
	protected void initialize(JTable jTableTierLevel,JTable jTableTierInformation,JButton[] unitButton) {
		addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	        	isForward=false;
	        	isClosed=true;
	        }
	    });
		// ESC anywhere in the window takes the same path as the Cancel button.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction action = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(null);
				}
			};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);
		
		this.jTableTierLevel=jTableTierLevel;
		this.jTableTierInformation=jTableTierInformation;
		initIftPopWindow(getJPanelContent(),unitButton);
	    this.pack();
	    
	    this.setLocationRelativeTo(null);
	}

	protected JPanel getJPanelContent()
	{
		if (jPanelContent == null) 
		{
			jPanelContent = new IftVerticalPanel(new JComponent[] {
				this.getTierLevelTable(),
				this.getJPanelTierInformation()
			}, true, IftHorizontalPanel.LayoutMode.InterGroup);
		}
		return this.jPanelContent;
	}
	
	private IftCategoryPanel getTierLevelTable()
	{
		if (this.categoryTierLevel == null) {
			this.categoryTierLevel = new IftCategoryPanel(IFTParameter.getProperty("dialog_tierLevel"), this.jTableTierLevel);
			this.categoryTierLevel.setSize(630,160);
		}
		return this.categoryTierLevel;
	}
	
	private JComboBox getJComboBox() {
		if(jComboBox==null){
			jComboBox = new JComboBox();
			for(int i=0;i<tier.length;i++){
				jComboBox.addItem(tier[i]);
			}
			jComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				}
				
			});
		}
		return this.jComboBox;
	}

	private JPanel getJPanelTierInformation(){
		if(this.jPanelTierInformation == null ) {
			this.jPanelTierInformation = new IftVerticalPanel(new JComponent[] {
				this.getInforTablePane(), this.jLabelValue3
			}, true, IftHorizontalPanel.LayoutMode.InterComponent);
		}
		
		return this.jPanelTierInformation;
	}
    
	private JPanel getInforTablePane() {
		if (this.jScrollPane == null) {

			this.jScrollPane = new IftCategoryPanel(IFTParameter.getProperty("dialog_tierInformation"),  this.jTableTierInformation);
			this.jScrollPane.setSize(630,160);

		}
		return this.jScrollPane;
	}
	
    public void setText(){
    	
    	}
    
	public void tableChanged(TableModelEvent e){
		
	}
	
	public void focusGained(FocusEvent e){
		
	}
	
	public void focusLost(FocusEvent e){
		
	}
	
    /**
     * Hides the dialog with isForward false and isClosed true; ESC and the Cancel buttons all end
     * here.
     */
    public void cancelButton_actionPerformed(ActionEvent e) {
    	isForward=false;
    	isClosed=true;
		this.setVisible(false);
		
	}
    public boolean isClosed() {
		return isClosed;
	}
    
	public boolean isForward() {
		return isForward;
	}
	
	/**
	 * Showing the dialog packs it and resets the flags, so an earlier result does not carry into
	 * the next showing. Hiding leaves the flags as the button handlers set them.
	 */
	public void setVisible(boolean b)
	{
	    if (b) {
	    	pack();
	    	isClosed = false;
	    	isForward = true;
	    }
	    super.setVisible(b);
	}
    /**
     * A null argument clears the shared list; any other object is appended, duplicates included.
     */
    public static void setMEListForTier(Object meObj) {
		if(meObj == null)
	    	meListForTier.clear();
	    else 
	    	meListForTier.add(meObj);
	}
	public static Vector getMEListForTier() {
		return meListForTier;
	}
}
