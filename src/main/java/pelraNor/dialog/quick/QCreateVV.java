/*
 * Shows a modal wizard step that collects a virtual volume's name, size with unit, description,
 * thin-provisioning and mapping choices, plus a minimum-allocation panel taken from the main
 * frame. The caller primes it with initValue, which stores the pool size and fills the size field.
 * The size field, unit box and thin-provisioning box each convert the size to the base unit and
 * reset the minimum-allocation slider from it. Back, Next and Cancel hide the dialog after setting
 * the isForward and isClosed flags, which the public getters expose; Next first enforces a 400
 * floor and the pool-size limit.
 */
package pelraNor.dialog.quick;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.VirtualVol.MinAllocPanel;
import pelraNor.utl.SetTextCall;

/**
 * Acts as the document listener for its own size field, and as a SetTextCall so the button
 * captions can be reloaded from the property table.
 */
public class QCreateVV extends JDialog implements SetTextCall, DocumentListener {
	/**
	 * Owning frame: it supplies the dialog's window owner, serves as the parent of every warning
	 * box and provides the minimum-allocation panel.
	 */
	MainFrame parent;
	/**
	 * Minimum-allocation panel obtained from the parent; it is placed in this dialog as jPanel3,
	 * and its slider and text field are reset whenever the size, unit or thin-provisioning choice
	 * changes.
	 */
	MinAllocPanel minAllocPane;
	
	/**
	 * Makes the create and do-not-create radio buttons mutually exclusive; both are added in
	 * initialize.
	 */
	ButtonGroup butGrp = new ButtonGroup();
	
	/**
	 * Set by the window close box and by Cancel; Back leaves it unchanged.
	 */
	protected boolean isClosed = false;
	/**
	 * Starts true and is set true again by a successful Next, false by Back or Cancel; closing the
	 * window keeps the last value.
	 */
	protected boolean isForward = true;
	
	/**
	 * Unit names in combo-box order; indexes 0, 1 and 2 match the multipliers 1, 1024 and
	 * 1024*1024 applied wherever the size is converted, so reordering this array changes every
	 * conversion.
	 */
	public static String[] unit = {"MB","GB","TB"};
	private JPanel jPanel = null;
	private JPanel jPanelTop = null;
	private JPanel jPanelCreate = null;
	private JRadioButton jRbCreateVV = null;
	private JRadioButton jRbDoNotCreate = null;
	private JRadioButton jRbDoNot = null;
	private JToolBar jToolBar = null;
	private JButton jButtonPre = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	private JPanel jPanel1 = null;
	private JPanel jPanel2 = null;
	private JLabel jLabelName = null;
	private JTextField jTextFieldName = null;
	private JPanel jPanel4 = null;
	private JLabel jLabelVolSize = null;
	private JTextField jTextFieldVolSize = null;
	private SpinnerModel model = null;
	private JLabel jLabelDesc = null;
	private JTextField jTextFieldDesc = null;
	private MinAllocPanel jPanel3 = null;
	private JCheckBox jCheckBoxThinProvisioning = null;
	private JCheckBox jCheckBoxMap = null;
	
	private long vvSize;
	private JComboBox jComboBoxUnit = null;
	/**
	 * Pool size stored by initValue; Next rejects a minimum size above it, so until initValue runs
	 * it is 0 and any positive minimum fails.
	 */
	private long poolSize;
	
	/**
	 * minAllocPane must be fetched before initialize, because building the layout calls
	 * getJPanel3, which adopts that panel; centering runs after initialize so the size set there
	 * is used.
	 */
	public QCreateVV(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_QCreatePool"), true);
		this.parent = parent;
		minAllocPane = parent.getMinAllocPanelForQCreateVV();
		initialize();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Builds the whole component tree through the lazy getters, then groups the two radio buttons;
	 * the getters return the same instances the panels already hold, so grouping after layout
	 * affects the visible buttons.
	 */
	private void initialize() {
		this.setSize(new Dimension(481, 368));
		this.setContentPane(getJPanel());
		// Only the close box is tracked here; isForward keeps its previous value.
		this.addWindowListener(new WindowAdapter() {   
            public void windowClosing(WindowEvent e) {
            	isClosed = true;
            }
        });
		butGrp.add(getJRbCreateVV()); 
		butGrp.add(getJRbDoNot());
	}

	@Override
	public void setText() {
		jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
	}
	
	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.setBackground(MainFrame.mainBackground);
			jPanel.add(getJPanelTop(),BorderLayout.NORTH);
			jPanel.add(getJToolBar(),BorderLayout.SOUTH);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanelTop
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTop() {
		// Only gridBagConstraints4 is used: its ipadx of 450 adds 450 pixels of internal padding
		// to the width of the form panel.
		if (jPanelTop == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = -1;
			gridBagConstraints2.gridy = -1;
			
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0,128, 0, 0);
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.gridx = 0;
			
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.ipadx = 450;
			gridBagConstraints4.gridy = 1;
			
			jPanelTop = new JPanel();
			jPanelTop.setLayout(new GridBagLayout());
			jPanelTop.setBackground(MainFrame.mainBackground);
			jPanelTop.add(getJPanelCreate(), gridBagConstraints4);
		}
		return jPanelTop;
	}

	/**
	 * This method initializes jPanelCreate
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelCreate() {
		// Stacks the form top to bottom: create radio in the first free cell (row 0), field panel
		// in row 1, thin-provisioning box in row 2, minimum-allocation panel in row 3, map box in
		// row 4 across two columns, and the do-not-create radio in row 5.
		if (jPanelCreate == null) {
			GridBagConstraints gridBagConstraint12 = new GridBagConstraints();
			gridBagConstraint12.anchor = GridBagConstraints.WEST;
			gridBagConstraint12.insets = new Insets(0,20,0,0);
			gridBagConstraint12.gridwidth = 2;
			gridBagConstraint12.gridx = 0;
			gridBagConstraint12.gridy = 4;
			gridBagConstraint12.weightx = 1.0;
			gridBagConstraint12.fill = GridBagConstraints.NONE;
					

			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.insets = new Insets(0,20,0,0);
			gridBagConstraints10.gridy= 2;
			
			
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 3;			
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor =GridBagConstraints.WEST ;
			gridBagConstraints7.gridy = 5;
			gridBagConstraints7.gridx = 0;
			
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.ipady = 0;
			gridBagConstraints6.gridy = 1;
						
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
						
			// jLabelName is created here although getJPanel4 adds it; it must exist before
			// getJPanel4 runs below, or that add would receive null.
			jLabelName = new JLabel();
			jLabelName.setPreferredSize(new Dimension(120, 18));
			jLabelName.setText(IFTParameter.getProperty("dialog_lab_QVVName"));
			
			jPanelCreate = new JPanel();
			jPanelCreate.setLayout(new GridBagLayout());
			jPanelCreate.setBackground(MainFrame.mainBackground);
			jPanelCreate.add(getJPanel1(), gridBagConstraints1);
			jPanelCreate.add(getJPanel4(), gridBagConstraints6);
			jPanelCreate.add(getJPanel2(), gridBagConstraints7);
			jPanelCreate.add(getJPanel3(), gridBagConstraints8);
			jPanelCreate.add(getJCheckBoxThinProvisioning(), gridBagConstraints10);
			jPanelCreate.add(getJCheckBoxMap(), gridBagConstraint12);
			
		}
		return jPanelCreate;
	}

	/**
	 * This method initializes jRbCreateVV
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRbCreateVV() {
		if (jRbCreateVV == null) {
			jRbCreateVV = new JRadioButton();
			jRbCreateVV.setBackground(MainFrame.mainBackground);
			// Starts selected so creation is the default choice; initValue clicks it again if it
			// was deselected.
			jRbCreateVV.setSelected(true);
			jRbCreateVV.setText(IFTParameter.getProperty("dialog_lab_QCreateVV"));
		}
		return jRbCreateVV;
	}

	/**
	 * This method initializes jRbDoNot	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRbDoNot() {
		if (jRbDoNot == null) {
			jRbDoNot = new JRadioButton();
			jRbDoNot.setBackground(MainFrame.mainBackground);
			jRbDoNot.setText(IFTParameter.getProperty("dialog_lab_QNoCreateVV"));
		}
		return jRbDoNot;
	}

	/**
	 * A right-aligned flow keeps Back, Next and Cancel together at the lower right, in that order.
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.RIGHT);
			layout.setVgap(6);
			layout.setHgap(15);
			jToolBar = new JToolBar();
			jToolBar.setFloatable(false);
			jToolBar.setLayout(layout);
			jToolBar.add(getJButtonPre(), null);
			jToolBar.add(getJButtonNext(),null);
			jToolBar.add(getJButtonCancel(),null);
		}
		return jToolBar;
	}

	/**
	 * This method initializes jButtonPre	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Going back hides the dialog without any validation; isClosed is left as it
					// was.
					isForward = false;
					setVisible(false);
				}
			});
			jButtonPre.setBackground(MainFrame.buttonColor);
			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
			jButtonPre.setPreferredSize(new Dimension(80, 22));
		}
		return jButtonPre;
	}

	/**
	 * This method initializes jButtonNext	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setBackground(MainFrame.buttonColor);
			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			jButtonNext.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					
					// Both parses only reject non-numeric text with a warning while keeping the
					// dialog open; the checks below read the sizes again through getVVSize and
					// getMinSize.
					long size = 0;
					try{
					size = Long.parseLong(getJTextFieldVolSize().getText());
					}catch(Exception E){
						
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
	 							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					try{
		    			size = Long.parseLong(minAllocPane.getJTextFieldMinSize().getText());
		    			}catch(Exception E){
		    			
	 					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolMinSizeInvalid"),
	 							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
	 					return;
					}
					
					
					// vvsize is in the base unit, e.g. 2 with index 1 gives 2048, so the 400 floor
					// applies after conversion; minvolsize is the minimum-allocation text as
					// typed.
					long vvsize = getVVSize();
					long minvolsize = getMinSize();
					if(vvsize < 400 ){
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_VVSizeShouldLarger400MB"),
 							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return ;
					}
					// The minimum size is compared with the pool size stored by initValue without
					// any unit conversion.
					if(minvolsize > poolSize){
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_canNotExceedPoolSize"),
 							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Only this path hides the dialog with isForward true, after every check has
					// passed.
					isForward = true; 
					setVisible(false);
				}				
			});
			jButtonNext.setPreferredSize(new Dimension(80, 22));
		}
		return jButtonNext;
	}
	
	/**
	 * Converts the size text to the base unit by the selected index: 5 with index 1 gives 5120,
	 * with index 2 gives 5242880. Non-numeric text throws NumberFormatException, and with no
	 * selection the result is 0.
	 */
	public long getVVSize(){
		long vvsize = 0;
		switch (getJComboBoxUnit().getSelectedIndex()) {
			case 0:
				vvsize =  Long.parseLong(getJTextFieldVolSize().getText());
				break;
			case 1:
				vvsize =  Long.parseLong(getJTextFieldVolSize().getText()) * 1024;	
				break;
			case 2:
				vvsize =  Long.parseLong(getJTextFieldVolSize().getText()) * 1024 * 1024;
				break;
			default:
				break;
		}
		return vvsize;
	}
	
	/**
	 * Returns the minimum-allocation text as a long, or 0 after printing the stack trace when it
	 * does not parse.
	 */
	public long getMinSize(){
		long minsize = 0;
		try{
			minsize = Long.parseLong(minAllocPane.getJTextFieldMinSize().getText());
		}catch(Exception e){
			e.printStackTrace();
		}
		return minsize;
	}
	
	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Cancel sets both flags, which tells it apart from Back, which only clears
					// isForward.
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.setBackground(MainFrame.buttonColor);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			jPanel1 = new JPanel();
			jPanel1.setLayout(layout);
			jPanel1.setBackground(MainFrame.mainBackground);
			jPanel1.add(getJRbCreateVV(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			jPanel2 = new JPanel();
			jPanel2.setLayout(layout);
			jPanel2.setBackground(MainFrame.mainBackground);
			jPanel2.add(getJRbDoNot(), null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jTextFieldName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new JTextField();
			jTextFieldName.setPreferredSize(new Dimension(190, 18));
		}
		return jTextFieldName;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		// Lays out a three-row grid: name label and field in row 0, description label and field in
		// row 1, size label, size field and unit box in row 2; labels sit in column 0 with a
		// 30-pixel left inset and fields in column 1.
		if (jPanel4 == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.insets = new Insets(0,10,10,0);
			gridBagConstraints5.weightx = 1.0;
			
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(0, 0, 10, 0);
			gridBagConstraints.gridx = 1;
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.weightx = 0.4;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.insets = new Insets(0, 0, 10, 0);
			gridBagConstraints7.gridx = 1;
			
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(0, 30, 10, 0);
			gridBagConstraints6.gridy = 1;
			
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.insets = new Insets(0, 0, 10, 0);
			gridBagConstraints3.gridx = 1;
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 30, 10, 0);
			gridBagConstraints2.gridy = 0;
			
						
						
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.weightx= 0.5;
			gridBagConstraints8.weighty=1.0;
			gridBagConstraints8.fill = GridBagConstraints.NONE;
			gridBagConstraints8.insets = new Insets(0, 30, 10, 0);
			gridBagConstraints8.gridy = 2;
			
						
			jLabelDesc = new JLabel();
			jLabelDesc.setText(IFTParameter.getProperty("dialog_lab_QVVDesc"));
			jPanel4 = new JPanel();
			jPanel4.setLayout(new GridBagLayout());
			jPanel4.setBackground(MainFrame.mainBackground);
			jPanel4.add(jLabelName, gridBagConstraints2);
			jPanel4.add(getJTextFieldName(), gridBagConstraints3);
			jPanel4.add(getJLabelVolSize(), gridBagConstraints8);
			jPanel4.add(getJTextFieldVolSize(), gridBagConstraints7);
			jPanel4.add(getJComboBoxUnit(), gridBagConstraints5);
			jPanel4.add(jLabelDesc, gridBagConstraints6);
			jPanel4.add(getJTextFieldDesc(), gridBagConstraints);
		}
		return jPanel4;
	}
	
	private JLabel getJLabelVolSize() {
		if (jLabelVolSize == null) {
			jLabelVolSize = new JLabel();
			jLabelVolSize.setText(IFTParameter.getProperty("dialog_lab_VolSize"));
		}
		return jLabelVolSize;
	}

	/**
	 * This method initializes jTextFieldVolSize	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldVolSize() {
		if (jTextFieldVolSize == null) {
			jTextFieldVolSize = new JTextField();
			jTextFieldVolSize.setPreferredSize(new Dimension(180, 22));
			// Registers this dialog as the listener, so every edit, including setText from
			// initValue, recomputes the minimum-allocation slider through setSliderValue.
			jTextFieldVolSize.getDocument().addDocumentListener(this);
		}
		return jTextFieldVolSize;
	}

	/**
	 * This method initializes jTextFieldDesc	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldDesc() {
		if (jTextFieldDesc == null) {
			jTextFieldDesc = new JTextField();
			jTextFieldDesc.setPreferredSize(new Dimension(190, 18));
		}
		return jTextFieldDesc;
	}


	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return MinAllocPanel	
	 */
	private MinAllocPanel getJPanel3() {
		if (jPanel3 == null) {
			// Adopts the panel obtained from the parent instead of creating one, replacing its
			// layout manager and background; if the constructor had not yet stored minAllocPane,
			// this would be null and the next call would throw.
			jPanel3 = minAllocPane;
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.setBackground(MainFrame.mainBackground);
		}
		return jPanel3;
	}
	
	/**
	 * This method initializes jCheckBoxThinProvisioning	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxThinProvisioning() {
		if (jCheckBoxThinProvisioning == null) {
			jCheckBoxThinProvisioning = new JCheckBox();
			// setAction runs before setText because installing an action copies the action's name
			// into the button text; this action has no name, so the caption set afterwards is the
			// one that stays.
			jCheckBoxThinProvisioning.setAction(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A non-numeric size is logged and treated as 0, so the slider is still reset;
					// the unit multiplier then converts it the same way getVVSize does.
					long size = 0;
					try{
						size = Long.parseLong(getJTextFieldVolSize().getText());
					}catch(Exception E){
						E.printStackTrace();
	   				}
	       			switch (getJComboBoxUnit().getSelectedIndex()) {
	       				case 1:
	       					size *= 1024;	
	       					break;
	       				case 2:
	       					size = size * 1024 *1024;
	       					break;
	       				default:
	       					break;
	       			}
					
					// isSelected already reflects the click that fired this action. Unchecked: the
					// panel gets size, 0, size, size and its slider and text field are disabled;
					// checked: it gets size, 0, 99 percent of size truncated (1000 gives 990) and
					// 0, and both are enabled.
					if(!jCheckBoxThinProvisioning.isSelected()) {
						minAllocPane.initSliderValue(size,0,size,size);
						minAllocPane.getJSliderMinSize().setEnabled(false);
						minAllocPane.getJTextFieldMinSize().setEnabled(false);
					} else {
						minAllocPane.initSliderValue(size,0,(long) (size*0.99),0);
						minAllocPane.getJSliderMinSize().setEnabled(true);
						minAllocPane.getJTextFieldMinSize().setEnabled(true);
					}
				}

			});
			jCheckBoxThinProvisioning.setBackground(MainFrame.mainBackground);
			jCheckBoxThinProvisioning.setText(IFTParameter.getProperty("dialog_summaryItem_EnableThinProvisioning"));
		}
		return jCheckBoxThinProvisioning;
	}

	/**
	 * This method initializes jCheckBoxMap	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxMap() {
		if (jCheckBoxMap == null) {
			jCheckBoxMap = new JCheckBox();
			jCheckBoxMap.setBackground(MainFrame.mainBackground);
			// Mapping starts selected; initValue selects it again if it was cleared.
			jCheckBoxMap.setSelected(true);
			jCheckBoxMap.setText(IFTParameter.getProperty("dialog_chkBox_MapLun"));
		}
		return jCheckBoxMap;
	}

	/**
	 * True once the close box or Cancel has been used.
	 */
	public boolean isClosed() {
		return isClosed;
	}
	
	/**
	 * True initially and after Next; false after Back or Cancel.
	 */
	public boolean isForward(){
		return isForward;
	}


	/**
	 * Prefills the size with 70 percent of the pool in integer arithmetic, e.g. 1000 gives "700"
	 * and 3 gives "2", under unit index 0. Setting the text fires the document listener, which
	 * resets the slider. Each doClick runs only when its control is off, so the create radio, thin
	 * provisioning and mapping all end up selected, and a click on thin provisioning also
	 * reconfigures the slider.
	 */
	public void initValue(long poolSize) {
		this.poolSize = poolSize;
		getJTextFieldVolSize().setText( Long.toString(poolSize*7/10));
		getJComboBoxUnit().setSelectedIndex(0);
		if(!getJRbCreateVV().isSelected()){
			getJRbCreateVV().doClick();
		}
		if(! getJCheckBoxThinProvisioning().isSelected() ){
			getJCheckBoxThinProvisioning().doClick();
		}
		if(! getJCheckBoxMap().isSelected() ){
			getJCheckBoxMap().doClick();
		}
		
		
	}

	public void setVVName(String vvName) {
		getJTextFieldName().setText(vvName);
	}

	public void setDescription(String string) {
		getJTextFieldDesc().setText(string);
	}
	
	/**
	 * This method initializes jComboBoxUnit	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getJComboBoxUnit() {
		if (jComboBoxUnit == null) {
			jComboBoxUnit = new JComboBox();
			// Items are added before the listener is attached, so filling the box never runs the
			// listener against an empty size field.
			for(int i=0;i<unit.length;i++){
				jComboBoxUnit.addItem(unit[i]);
			}
			jComboBoxUnit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					
						// On a unit change the size text is converted again and the slider reset;
						// non-numeric text shows a warning and leaves the slider as it was.
						long size = 0;
	        			try{
	        				size = Long.parseLong(getJTextFieldVolSize().getText());
	        			}catch(Exception E){
	         				JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolMinSizeInvalid"),
	         							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
	         					return;
	    				}
	        			switch (getJComboBoxUnit().getSelectedIndex()) {
	        				case 1:
	        					size *= 1024;
	        					break;
	        				case 2:
	        					size = size * 1024 *1024;
	        					break;
	        				default:
	        					break;
	        			}
	        			// The limit is 2048*1024*1024 = 2,147,483,648 in the base unit; e.g. 3
	        			// with index 2 gives 3,145,728, which passes.
	        			if(size>2048L *1024*1024){
	        				JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
         							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
         					return;
	        			}

	        			// Same slider values as the thin-provisioning action, but the enabled
	        			// state of the slider and text field is left untouched.
	        			if(! getJCheckBoxThinProvisioning().isSelected()) {
	        				minAllocPane.initSliderValue(size,0,size,size);
	        			} else {
	        				minAllocPane.initSliderValue(size,0,(long) (size*0.99),0);
	        			}
						
					
					
				}
			});
		}
		return jComboBoxUnit;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Every insertion, including the one made by setText, recomputes the slider.
		setSliderValue();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		// setText first removes the old text, leaving the field empty; skipping the empty case
		// keeps that step, and clearing the field by hand, from raising the invalid-size warning.
		if (getJTextFieldVolSize().getText().length() > 0) {
			setSliderValue();
		}
	}

	/**
	 * Plain text fields report only insertions and removals of content, so nothing is done here.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}
	/**
	 * Parses and converts the size as the unit listener does, warns and stops on non-numeric text,
	 * and refuses sizes above 2048*1024*1024*1024*1024 = 2^51 in the base unit.
	 */
	void setSliderValue(){
		long size = 0;
		try{
			size = Long.parseLong(getJTextFieldVolSize().getText());
		}catch(Exception E){
			E.printStackTrace();
			JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_qcreateVVSizeInvalid"),
					IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		switch (getJComboBoxUnit().getSelectedIndex()) {
		case 1:
			size *= 1024;	
			break;
		case 2:
			size = size * 1024 *1024;
			break;
		default:
			break;
		}
		
		if(size>2048L *1024*1024*1024*1024){
			JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVPoolSizeInvalid"),
					IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Thick provisioning passes size, 0, size, size; thin passes size, 0, size*0.99 truncated
		// and 0; the enabled state of the panel's controls is not changed here.
		if(! getJCheckBoxThinProvisioning().isSelected()) {
			minAllocPane.initSliderValue(size,0,size,size);
		} else {
			minAllocPane.initSliderValue(size,0,(long) (size*0.99),0);
		}
		
	}

}
