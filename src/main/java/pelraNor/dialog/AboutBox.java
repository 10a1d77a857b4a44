package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

/**
 * This class specifies a dialog for showing product name, product version, and copyright information.
 */
public class AboutBox extends IftPopUpWindow{
	/**
	 * Main window this dialog belongs to; the image panel reads its icon through this field while
	 * it is being built.
	 */
	MainFrame parent;

	private JPanel jPanelContent = null;
	private JPanel jPanelImage = null;
	private JLabel jLabelImage = null;
	private JPanel jPanelCenter = null;
	private JToolBar jPanelButton = null;
	private JButton jButtonOK = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JTextPane jTextPane = null;
	private JPanel jPanelTop = null;
	private JPanel jPanel = null;

	/**
	 * Constructor
	 * @param parent the parent frame
	 */
	public AboutBox(MainFrame parent) {
        // The third argument makes the dialog modal, so showing it blocks input to the owner frame
        // until it is hidden or disposed; the title is looked up by key.
        super(parent.getJFrame1(), IFTParameter.getProperty("dialog_aboutBox_title"), true); 
		// Must be stored before jbInit runs, because building the image panel dereferences this
		// field.
		this.parent = parent;
		jbInit();
		// Runs after jbInit has packed the dialog, so the final size is known; a null argument
		// centres the window on the screen.
		setLocationRelativeTo(null);
	}
	

    /**
     * The method builds all the components of the dialog window.
     */
	private void jbInit() {
		// Closing from the title bar only hides the dialog, while the OK button disposes it.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// Hands the fully built top panel and an array holding the single OK button to the
		// inherited setup method; both getters create their components on this first call.
		initIftPopWindow(getJPanelTop(), new JButton[]{getJButtonOK()});
		// Sizes the window to the preferred sizes of its contents, so it must follow the setup
		// call that puts every component in place.
		pack();
		setResizable(false);
	}

	/**
	 * This method initializes jPanelContent	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelContent() {
		if(jPanelContent == null) {
			jPanelContent = new JPanel();
			jPanelContent.setLayout(new BorderLayout());
			jPanelContent.add(getJPanelTop(), BorderLayout.CENTER);
			jPanelContent.add(getJPanelButton(), BorderLayout.SOUTH);
		}
		return jPanelContent;
	}

	/**
	 * This method initializes jPanelImage	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelImage() {
		// Built once; later calls return the cached panel with the same label and icon.
		if(jPanelImage == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			// Twenty pixels of padding on every side of the picture.
			gridBagConstraints2.insets = new Insets(20,20,20,20);
			jLabelImage = new JLabel();
			jLabelImage.setIcon(parent.getImageIcon("aboutImg"));
			jPanelImage = new JPanel();
			jPanelImage.setLayout(new GridBagLayout());
			jPanelImage.setBackground(GalveFenInit.contentBackgroundColor);
			jPanelImage.add(jLabelImage, gridBagConstraints2);
		}
		return jPanelImage;
	}

	/**
	 * This method initializes jPanelCenter	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelCenter() {
		if(jPanelCenter == null) {
			// The three labels sit in one column at rows 0, 1 and 2, each filling its row
			// horizontally; the first row gets 10 pixels above and the last 10 pixels below,
			// spacing the text from the etched border.
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(0,0,10,0);
			gridBagConstraints5.gridy = 2;
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 0;
			gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints41.insets = new Insets(0,0,0,0);
			gridBagConstraints41.gridy = 1;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.insets = new Insets(10,0,0,0);
			gridBagConstraints31.gridy = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.weighty = 1.0;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 3;
			gridBagConstraints11.insets = new Insets(10,15,10,15);
			gridBagConstraints11.weightx = 1.0;
			jLabel3 = new JLabel();
			jLabel3.setText(IFTParameter.getSets("copyRight"));
			jLabel2 = new JLabel();
			// The version text joins the two parts with a dot; for example, a main part "4" and a
			// sub part "2" give "4.2".
			jLabel2.setText(IFTParameter.getSets("mainVer_VirtualStrMgr") + "." + IFTParameter.getSets("subVer_VirtualStrMgr"));
			jLabel1 = new JLabel();
			jLabel1.setText(IFTParameter.getSets("productName_VirtualStrMgr"));
			jLabel1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			jPanelCenter = new JPanel();
			jPanelCenter.setLayout(new GridBagLayout());
			jPanelCenter.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			jPanelCenter.add(jLabel1, gridBagConstraints31);
			jPanelCenter.add(jLabel2, gridBagConstraints41);
			jPanelCenter.add(jLabel3, gridBagConstraints5);
			jPanelCenter.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jPanelCenter;
	}

	/**
	 * This method initializes jPanelButton	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJPanelButton() {
		if(jPanelButton == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(15);
			flowLayout1.setVgap(6);
			jPanelButton = new JToolBar();
			jPanelButton.setFloatable(false);
			jPanelButton.setLayout(flowLayout1);
			jPanelButton.add(getJButtonOK(), null);
		}
		return jPanelButton;
	}


	/**
	 * This method initializes jButtonOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOK() {
		// Created once, so the listener is attached only on creation and repeated calls never
		// stack extra listeners.
		if(jButtonOK == null) {
			jButtonOK = new IftButton();
			jButtonOK.addActionListener(new AboutBox_button1_actionAdapter(this));
			jButtonOK.setText(IFTParameter.getProperty("button_OK"));
		}
		return jButtonOK;
	}
	
	/**
	 * This method initializes jPanelTop	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelTop() {
		if(jPanelTop == null) {
			jPanelTop = new JPanel();
			jPanelTop.setLayout(new BorderLayout());
			jPanelTop.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			jPanelTop.setBackground(GalveFenInit.contentBackgroundColor);
			// Image on top and the text wrapper filling the centre, both on the same background
			// colour.
			jPanelTop.add(getJPanelImage(), BorderLayout.NORTH);
			jPanelTop.add(getJPanel(), BorderLayout.CENTER);
		}
		return jPanelTop;
	}
	
	/**
	 * This method actually erases the dialog window from the screen.
	 * @param e the action object
	 */
	public void buttonOK_actionPerformed(ActionEvent e) {
		// Disposing releases the window's native resources instead of only hiding it, unlike the
		// title-bar close set in jbInit.
		dispose();
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if(jPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			// Five pixels above and 20 on the other sides; weightx 1.0 with horizontal fill lets
			// the text panel stretch to the full width while keeping its own height.
			gridBagConstraints.insets = new Insets(5,20,20,20);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBackground(GalveFenInit.contentBackgroundColor);
			jPanel.add(getJPanelCenter(), gridBagConstraints);
		}
		return jPanel;
	}
}
