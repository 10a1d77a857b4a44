/*
 * Shows a modal wizard step that lists a device's logical drives and shows the selected drive's
 * partitions in the partition panel shared from the main frame. On Next it checks the chosen
 * partition and writes the source or target choice into the static VCVMDatabase fields. The dialog
 * blocks while shown because it is modal, so the caller reads isForward and isClosed afterwards to
 * learn whether Next, Previous or closing the window ended it. When a drive has one partition and
 * the user agrees to split it, Next only records sizes and sets a confirm flag. The caller must
 * then call checkNeedCreateContainer, which makes the reserved space and container and waits for
 * them to appear.
 */
package pelraNor.dialog.VCVM;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.VirtualVol.PartitionPanel;
import pelraNor.utl.ToolLib;

public class ChooseLDPartitionDialog extends JDialog {
	private	MainFrame parent;
	private JPanel BasePanel=null;
	private JPanel TopPanel=null;
	private JToolBar ButtonPanel=null;
	private JButton  buttonPre=null;
	private JButton  buttonNext=null;
	private JList LDList = null;
	private DefaultListModel ldListModel = null;
	/**
	 * Partition view of the selected drive; it is the panel obtained from the parent frame in
	 * getlistDevice, not a new one, and every check in the Next handler and in createContainer
	 * reads the drive and selection from it.
	 */
	PartitionPanel Partitions = null;
	PartitionPanel ContainerPartitions = null;
	/**
	 * Drives from the device, in the same order as the rows of ldListModel, so list index i maps
	 * to LDs.get(i); stays null when the dialog is built with a null device.
	 */
	ArrayList<LogicalDrive> LDs;
	/**
	 * Kept as a field because setPartition adds the partition panel again with these same row 1
	 * constraints.
	 */
	private GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
	Device device;
	/**
	 * Picks which side the Next handler writes in VCVMDatabase, source or target fields, and which
	 * size check it applies.
	 */
	boolean isSrc = true;
	boolean SMSuse = false;
	/**
	 * Set true only when Next completes; Previous sets it false. Read by the caller after the
	 * modal show returns.
	 */
	boolean isForward = false;
	/**
	 * Set by the window close handler and never cleared, so once the window is closed this stays
	 * true for the rest of the object's life.
	 */
	boolean isClosed = false;
	/**
	 * Both are cleared at the start of every Next press and at most one is set there;
	 * createContainer reads them to decide whether to make a container.
	 */
	private boolean isSrcAddContainerConfirmed = false;
	private boolean isTgtAddContainerConfirmed = false;
	boolean isCopy = false;
	boolean isContainer = false;

	private JScrollPane jScrollPane1 = null;
	private JPanel jPanel1 = null;
	private JPanel jPanelCheckBox = null;
	private JCheckBox jCheckBox512 = null;
	private JCheckBox jCheckBoxHalf = null;	

	/**
	 * Base reserved size used by both check box options; the half option doubles it for the lower
	 * limit.
	 */
	final long minSize = 512L;
	/**
	 * Written by the Next handler: minTotalSize is the size the single partition must exceed,
	 * userDefSize is the amount reserved and given to the container.
	 */
	long minTotalSize = 0;
	long userDefSize = 0;
	
	/**
	 * These initializers run after the ones above in textual order, so jCheckBox512 and
	 * jCheckBoxHalf are already null and the getters build the boxes once here; placed above those
	 * fields, the later null initializers would discard them and a second pair would be built.
	 */
	JCheckBox jbx512MbSc = getJCheckBox512();
	JCheckBox jbxHalfSizeSc = getJCheckBoxHalf();
	
	
	

	/**
	* Creates the dialog with the given title
	*/
	public ChooseLDPartitionDialog(MainFrame p,Device dev,String title,boolean src, boolean copy){
		// Modal over the main frame, so setVisible(true) blocks the caller until the dialog is
		// hidden.
		super(p.getJFrame1(),true);
		parent = p;
		device=dev;
		isSrc = src;
		// Both constructors set this, so the Next handler always writes the drive, index and size
		// fields.
		SMSuse = true;
		isCopy = copy;
		setTitle(title);
		// initialize must run before paintDialog, since pack needs the content pane it builds.
		initialize(dev);	
		paintDialog();
		
		// JDialog hides on close by default, so the blocked show returns and the caller tells this
		// exit apart from Previous through isClosed.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				isClosed = true;
			}
		});
	}
	
	/**
	 * Same as the constructor above but leaves the title unset.
	 */
	public ChooseLDPartitionDialog(MainFrame p,Device dev,boolean src, boolean copy){
		super(p.getJFrame1(),true);
		parent = p;
		device=dev;
		isSrc = src;
		SMSuse = true;
		isCopy = copy;
		initialize(dev);	
		paintDialog();
		
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				isClosed = true;
			}
		});
	}
	
	

	public boolean isForward(){
		return isForward;
	}
	public boolean isClosed(){
		return isClosed;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize(Device dev) {
		device=dev;
		// The list panel built next iterates LDs, so the drives are loaded before the content pane
		// is built.
		if (device!=null)
			LDs=(ArrayList<LogicalDrive>)device.dataManager.getEIObjects(12);
		// Builds the whole component tree through the lazy getters; getlistDevice runs inside this
		// call and assigns Partitions.
		this.setContentPane(getBasePanel());
		if (LDList.getComponentCount()>0) { 
			LDList.setSelectedIndex(0);
			if (Partitions!=null)
				Partitions.setLd(LDs.get(0));
		}
	}
	private void paintDialog()
	{
		// Sizes the dialog to its preferred layout, then the null argument centers it on the
		// screen.
		pack();
		this.setLocationRelativeTo(null);
		
		
	}

	/**
	 * This method initializes BasePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getBasePanel() {
		// Lazy: built on the first call; later calls return the same panel.
		if (BasePanel==null) {
			BasePanel=new JPanel();
			BasePanel.setLayout(new BorderLayout());
			BasePanel.add(getTopPanel(),BorderLayout.CENTER);
			BasePanel.add(getButtonPanel(),BorderLayout.SOUTH);
		
		}
		return BasePanel;
	}
	private JPanel getTopPanel() {
		if (TopPanel==null) {
			// Three rows stacked in one column: the drive list at row 0, the partition panel at
			// row 1 and the check boxes at row 2, each filling its cell and sharing extra space
			// equally.
			GridBagConstraints gbc_ldlist_panel = new GridBagConstraints();
			GridBagConstraints gbc_jpanelcheckBox = new GridBagConstraints();
			gbc_ldlist_panel.gridx = 0;
			gbc_ldlist_panel.insets = new Insets(10, 
				15, 10, 15);
			gbc_ldlist_panel.fill = GridBagConstraints.BOTH;
			gbc_ldlist_panel.weighty = 1.0;
			gbc_ldlist_panel.weightx = 1.0;
			gbc_ldlist_panel.gridheight = 1;
			gbc_ldlist_panel.gridwidth = 1;
			gbc_ldlist_panel.gridy = 0;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(0, 
				15, 0, 15);
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.gridheight = 1;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.gridy = 1;
			gbc_jpanelcheckBox.gridx = 0;
			gbc_jpanelcheckBox.insets = new Insets(0, 
				15, 10, 15);
			gbc_jpanelcheckBox.fill = GridBagConstraints.BOTH;
			gbc_jpanelcheckBox.weighty = 1.0;
			gbc_jpanelcheckBox.weightx = 1.0;
			gbc_jpanelcheckBox.gridheight = 1;
			gbc_jpanelcheckBox.gridwidth = 1;
			gbc_jpanelcheckBox.gridy = 2;
			TopPanel=new JPanel();
			TopPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			TopPanel.setLayout(new GridBagLayout());
			TopPanel.setBackground(MainFrame.mainBackground);
			// getJPanel1 must be called before the next line reads Partitions, because the drive
			// list getter inside it is what assigns that field; swapping the two lines would add a
			// null component.
			TopPanel.add(getJPanel1(),gbc_ldlist_panel);
			TopPanel.add(Partitions,gridBagConstraints2);
			TopPanel.add(getJPanelCheckBox(),gbc_jpanelcheckBox);
			
		}
		return TopPanel;
	}


	private JToolBar getButtonPanel(){
		if (ButtonPanel==null) {
			// Previous and Next sit right aligned, 15 pixels apart, in a toolbar that cannot be
			// dragged off.
			FlowLayout fLayout= new FlowLayout();
			fLayout.setHgap(15);	
			fLayout.setAlignment(FlowLayout.RIGHT);
			fLayout.setVgap(6);
			ButtonPanel = new JToolBar();
			ButtonPanel.setFloatable(false);
			ButtonPanel.setLayout(fLayout);
			ButtonPanel.add(getButtonPre(),null);
			ButtonPanel.add(getButtonNext(),null);
		}
		return ButtonPanel;
	}

	private JButton getButtonPre(){
		if (buttonPre==null) {
			buttonPre=new JButton();
			buttonPre.setBackground(MainFrame.buttonColor);
			buttonPre.setPreferredSize(new Dimension(80,22));
			buttonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		    buttonPre.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Going back leaves VCVMDatabase as it is and only tells the caller not to
					// advance.
					isForward = false;
					setVisible(false);
				}
			});
		}
		return buttonPre;
	}
	
	/**
	 * This does nothing unless Next last confirmed carving a container out of a single-partition
	 * drive. Next only sets the flags; the reserved space and container are created here. False
	 * means a container was needed and did not come to stand.
	 */
	public boolean checkNeedCreateContainer(){
		
		return createContainer();
				
		
	}

	private boolean createContainer() {
		
		// Source and target branches run the same steps; only the flag that chose them differs.
		// Neither flag is cleared here, so a second call after one confirmed Next creates again.
		if( isSrcAddContainerConfirmed ){
			try {
				// Create reserved space
				ToolLib.createReservedSpace(device,(LogicalDrive) Partitions.getLDLV(),(int)userDefSize);
				// Create Container
				int tryCount = 10;
				SAS sc = null;
				if( (sc = ToolLib.createSC(device, 0, ((LogicalDrive) Partitions.getLDLV()).getLogicalDriveID(),
						0, 0, userDefSize ,"")) != null ){
					// Poll until the container shows up as the first partition
					try { 							
						// The loop checks up to 10 times, 1 s apart, so the wait is at most about
						// 9 s. It waits for the new container to appear as partition 0, with one
						// partition after it, and then selects that data partition. If the count
						// runs out, the container counts as not made.
						while (true) {
							// Reloads the device's containers before the panel rereads the
							// partitions, so each pass sees the current layout.
							device.initAllSASs();
							Partitions.updatePartitionInfo();
							if( Partitions.isSAS(0) && Partitions.getPartitionCount() == 2 ){
								Partitions.setSelectedIndex(1);
								return true;
							}
							tryCount--;
							if (tryCount <= 0) break;
							// This sleep blocks whichever thread called checkNeedCreateContainer.
							Thread.sleep(1000L);
						}						
					}
			        catch(Exception exp) {
			        	// An interrupted sleep or a failed refresh ends polling early; control
			        	// then falls to the final return.
			        	exp.printStackTrace();
			        }							
					
				}
				else{
					ToolLib.log.debug("Error occurs while creating Container ");
				}
			} catch (Exception e) {
				// A failure in either create step lands here, and the method still reaches the
				// final return, which yields false because the flag is set.
				e.printStackTrace();
				ToolLib.log.debug("Error occurs while creating reserved space. ");
			}
		}
		else if( isTgtAddContainerConfirmed ){
			try {
				// Create reserved space
				ToolLib.createReservedSpace(device,(LogicalDrive) Partitions.getLDLV(),(int)userDefSize);
				// Create Container
				int tryCount = 10;
				SAS sc = null;
				if ((sc = ToolLib.createSC(device, 0, ((LogicalDrive) Partitions.getLDLV()).getLogicalDriveID(),
						0, 0, userDefSize , "")) != null) {
					// Poll until the container shows up as the first partition
					try {							
						// Same polling as the source branch: up to 10 passes, one second apart,
						// selecting the data partition at index 1 once the container is partition
						// 0.
						while (true) {
							
							device.initAllSASs();
							Partitions.updatePartitionInfo();
							if( Partitions.isSAS(0) && Partitions.getPartitionCount() == 2 ){
								Partitions.setSelectedIndex(1);
								return true;
							}
							tryCount--;
							if (tryCount <= 0) break;
							Thread.sleep(1000L);
						}						
					}
			        catch(Exception exp) {
			        	exp.printStackTrace();
			        }							
					
				}
				else{
					ToolLib.log.debug("Error occurs while creating Container ");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToolLib.log.debug("Error occurs while create reserved space. ");
			}			
		}
		// Reached only when no success return ran: true when no container was asked for, false
		// when one was confirmed but creation failed or polling ran out.
		return !isSrcAddContainerConfirmed && !isTgtAddContainerConfirmed;
	}
	private JButton getButtonNext(){
		if (buttonNext==null) {
			buttonNext=new JButton();
			buttonNext.setPreferredSize(new Dimension(80,22));
			buttonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			buttonNext.setName("");
			buttonNext.setBackground(MainFrame.buttonColor);
		    buttonNext.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Cleared first so only this press can leave a flag set for createContainer.
					isSrcAddContainerConfirmed = isTgtAddContainerConfirmed = false;					
					// Each failed check shows an error and returns with the dialog still open and
					// no VCVMDatabase field changed.
					if (LDList.getSelectedIndex()<0) {
						JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_no_LDandPartition"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Only a target partition is refused for being mapped; a source may be mapped.
					if (!isSrc && Partitions.isMapped(Partitions.getSelectedIndex())) {
						JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_targetPartitionMapped"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Pool, container, SMS and remote assigned partitions are refused in that
					// order on either side; only the first match is reported.
					if (Partitions.isPool(Partitions.getSelectedIndex())){
						JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartitionPool"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}else if (Partitions.isSAS(Partitions.getSelectedIndex())){
						JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartitionSAS"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}else if (Partitions.isSMS(Partitions.getSelectedIndex())){
						JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartitionTargetSMS"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;					
					}else if (Partitions.isAssignRemote(Partitions.getSelectedIndex())){
						JOptionPane.showMessageDialog(null,
								IFTParameter.getProperty("message_selectedPartitionAssignedRemote"),
								IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;	
					}else if ( Partitions.getPartitionCount() == 1 ) {
						if (JOptionPane.showConfirmDialog(parent.getJFrame1(),
								IFTParameter.getProperty("message_partitionLDForSAS"),
								IFTParameter.getProperty("message_title_question"),
								JOptionPane.YES_NO_OPTION) != 0)
							return;
						
                        // Refetches the boxes the fields already hold; the getters build nothing
                        // new here.
                        jbx512MbSc = getJCheckBox512();
                        jbxHalfSizeSc = getJCheckBoxHalf();
                        
                        // Worked sizes: with 512 checked, a 3000 partition reserves 512 and must
                        // exceed 512; with half checked it reserves 1500 and must exceed 1024.
                        // With both unchecked the 512 values are used.
                        if( jbx512MbSc!=null && jbx512MbSc.isSelected() ){                        	
                    		minTotalSize = userDefSize = minSize;
                        }
                        else if( jbxHalfSizeSc!=null && jbxHalfSizeSc.isSelected() ){
                        	userDefSize = Partitions.getPartitionSize(Partitions.getSelectedIndex()) / 2;
                        	minTotalSize = minSize * 2;
                        }
                        else{
                   			minTotalSize = minSize;
                        	userDefSize = minSize;
                        }
												
						if (isSrc) {
                           	// A source partition passes only when strictly larger than
                           	// minTotalSize, so a 512 partition with the 512 option is refused.
                           	if(Partitions.getPartitionSize(Partitions.getSelectedIndex()) <= minTotalSize){
                           		if (jbxHalfSizeSc!=null && jbxHalfSizeSc.isSelected()) {
                           			JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartTooSmallForSC_half"),
                           					IFTParameter.getProperty("message_title_error"),
                           					JOptionPane.ERROR_MESSAGE);
                           		}
                           		else {
                           			JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartTooSmallForSC_512"),
                           					IFTParameter.getProperty("message_title_error"),
                           					JOptionPane.ERROR_MESSAGE);
                           		}
                           		return;                           	
                           	}
                           	else {
                           		isSrcAddContainerConfirmed = true;
                           	}
						} else {
							// In async mode with the 512 option the user is asked to confirm; No
							// returns with nothing recorded.
							if (VCVMDatabase.isAsync() && jCheckBox512.isSelected())
								if (JOptionPane.showConfirmDialog(parent.getJFrame1(),
										IFTParameter.getProperty("message_AsyncShouldHalfPartition"),
										IFTParameter.getProperty("message_title_question"),
										JOptionPane.YES_NO_OPTION) != 0)
									return;
							// The target is refused unless it is larger than the source needs: a
							// physical source needs more than minTotalSize plus the source
							// partition size, a virtual source more than 512 plus the source pool
							// size, and a source that is neither always refuses. Example: a
							// physical source of 2000 with minTotalSize 512 accepts 2600 and
							// refuses 2400.
							if ((!VCVMDatabase.getSrcPhysical() || Partitions.getPartitionSize(Partitions.getSelectedIndex()) <= minTotalSize + VCVMDatabase.getSrcPartitionSize())
									&& (!VCVMDatabase.getSrcVirtual() || Partitions.getPartitionSize(Partitions.getSelectedIndex()) <= 512 + VCVMDatabase.getSrcPoolSize())) {
                           		if (jbxHalfSizeSc!=null && jbxHalfSizeSc.isSelected()) {
                           			JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartTooSmallForSC_half"),
                           					IFTParameter.getProperty("message_title_error"),
                           					JOptionPane.ERROR_MESSAGE);
                           		}
                           		else {
                           			JOptionPane.showMessageDialog(null,IFTParameter.getProperty("message_selectedPartTooSmallForSC_Src"),
                           					IFTParameter.getProperty("message_title_error"),
                           					JOptionPane.ERROR_MESSAGE);
                           		}
                           		return;                           	
                           	} 
                           	else {
                           		isTgtAddContainerConfirmed = true;
                           	}
						}
					}
					
					
					// Container partition index: 0 unless the container chooser below returns
					// another.
					int indx = 0; 					
					// The container does not exist yet; index 0 is recorded because
					// createContainer waits for it to appear as partition 0. The drive, index 0
					// and userDefSize are recorded as the chosen partition.
					if (isSrcAddContainerConfirmed || isTgtAddContainerConfirmed) {
						
						if (isSrc) {
							VCVMDatabase.setSrcContainerLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
							VCVMDatabase.setSrcContainerPartIdx(indx);
						} else {
							VCVMDatabase.setTargetContainerLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
							VCVMDatabase.setTargetContainerPartIdx(indx);
						}
				        isForward = true;
				        if(SMSuse){
				          	if(device!=null && Partitions!=null){
				           		if(isSrc){
				           			VCVMDatabase.setSrcLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
				           			VCVMDatabase.setSrcPartitionIdx(indx);
				           			VCVMDatabase.setSrcPartitionSize((int)userDefSize);
				           		}
				           		else{
				           			VCVMDatabase.setTargetLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
				           			VCVMDatabase.setTargetPartitionIdx(indx);
				           			VCVMDatabase.setTargetPartitionSize((int)userDefSize);
				           		}
				           	}
				        	ToolLib.log.debug(""+VCVMDatabase.getResult());			        
				        	// Hiding ends the modal show; the caller then sees isForward true and
				        	// must call checkNeedCreateContainer to make the container.
				        	setVisible(false);
				        }
					} else {
						// When partition 0 is already a container, index 0 is used without asking;
						// otherwise the user picks a container partition on this drive.
						if (!Partitions.isSAS(0)) {
							chooseContainerPartition containerPartitionDialog;
							containerPartitionDialog = new chooseContainerPartition(parent, IFTParameter.getProperty("createVCVM_dialog_chooseContainer"), device, LDs.get(LDList.getSelectedIndex()));
							// Drive data is refreshed before the chooser is filled; a failure is
							// only printed and the chooser still opens with the data held.
							try {
								LDs.get(LDList.getSelectedIndex()).refreshData();						
							} catch (AgentException e3) {
								e3.printStackTrace();
							} catch (EIException e3) {
								e3.printStackTrace();
							}
							containerPartitionDialog.ContainerPartitions.setLd(LDs.get(LDList.getSelectedIndex()));
							containerPartitionDialog.setVisible(true);
							// Closing the chooser window aborts this Next with nothing recorded
							// and this dialog still open.
							if (containerPartitionDialog.isClosed())
								return;
							else 
								indx = containerPartitionDialog.getSelectedPartIdx();						
						} 						
						if (isSrc) {
							VCVMDatabase.setSrcContainerLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
							VCVMDatabase.setSrcContainerPartIdx(indx);
						} else {
							VCVMDatabase.setTargetContainerLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
							VCVMDatabase.setTargetContainerPartIdx(indx);
						}
				        isForward = true;
				        if(SMSuse){
				          	if(device!=null && Partitions!=null){
				           		if(isSrc){
				           			VCVMDatabase.setSrcLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
				           			// Here the selected partition's own index and size are
				           			// recorded, unlike the container path, which records index 0
				           			// and the reserved size.
				           			VCVMDatabase.setSrcPartitionIdx(Partitions.getSelectedIndex());
				           			VCVMDatabase.setSrcPartitionSize((int)Partitions.getPartitionSize(Partitions.getSelectedIndex()));
				           		}
				           		else{
				           			VCVMDatabase.setTargetLDID(((LogicalDrive)Partitions.getLDLV()).getLogicalDriveID());
				           			VCVMDatabase.setTargetPartitionIdx(Partitions.getSelectedIndex());
				           			VCVMDatabase.setTargetPartitionSize((int)Partitions.getPartitionSize(Partitions.getSelectedIndex()));
				           		}
				           	}
				        	ToolLib.log.debug(""+VCVMDatabase.getResult());			        
				        	setVisible(false);
				        }
					}
				}				
			});
		}
		return buttonNext;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getlistDevice() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			LDList = new JList();
			ldListModel = new DefaultListModel();
			// Each row text is device uid, agent ip and drive id joined by slashes; the cell
			// renderer from the parent draws the rows.
			for (LogicalDrive ld:LDs) {
			    ldListModel.addElement(ld.device.uid+"/"+ld.device.getAgent().ip+"/"+ld.getId());
			}

			// The partition panel is the one held by the main frame, so it is shared, not owned;
			// it starts on the first drive, and an empty LDs throws here.
			Partitions = parent.getPartitionPanel();
			Partitions.setLd(LDs.get(0));
			// A click refreshes too, so clicking the already selected row reloads its partitions;
			// a click that changes the selection refreshes twice.
			LDList.addMouseListener(new MouseListener(){
				public void mouseClicked(MouseEvent e){
					setPartition();
				}
				public void mouseEntered(MouseEvent e){
				}
				public void mouseExited(MouseEvent e){
				}
				public void mousePressed(MouseEvent e){
				}
				public void mouseReleased(MouseEvent e){
				}
			});
			LDList.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					// Skips intermediate events while the selection is still moving, and skips
					// while TopPanel is unset because setPartition adds to it.
					if (!e.getValueIsAdjusting() && TopPanel != null)
						setPartition();
				}
			});
			jScrollPane1.setBackground(MainFrame.mainBackground);
			jScrollPane1.setViewportView(LDList);
			LDList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    LDList.setModel(ldListModel);
		    if (LDList.getComponentCount()>0) LDList.setSelectedIndex(0);

		    LDList.setCellRenderer(parent.getLdListCellRenderer());
		}
		return jScrollPane1;
	}

	void setPartition(){
		int i = LDList.getSelectedIndex();
		// -1 means nothing is selected, so the panel keeps its drive.
		if (i==-1) {
			return;
		}
		Partitions.setLd(LDs.get(i));
        // Each drive change resets the size option to 512; the boxes are then enabled only for a
        // drive whose one partition is not a container, BAS, SMS, mapped or remote assigned
        // partition, the case where Next offers to split it.
        getJCheckBox512().setSelected(true);
        getJCheckBoxHalf().setSelected(false);
        if ( Partitions.getLdPartitionCount()==1 ) {
        	if ( !Partitions.isSAS(0) && !Partitions.isBAS(0) && !Partitions.isSMS(0) && !Partitions.isMapped(0) && !Partitions.isAssignRemote(0)) {
                getJCheckBox512().setEnabled(true);
                getJCheckBoxHalf().setEnabled(true);
        	}
        	else
        	{
                getJCheckBox512().setEnabled(false);
                getJCheckBoxHalf().setEnabled(false);
        	}
        }
        else {
            getJCheckBox512().setEnabled(false);
            getJCheckBoxHalf().setEnabled(false);
        }
		// Adding the panel again to its own parent first removes it, so the row 1 slot is reused;
		// pack then resizes to the new partition list.
		TopPanel.add(Partitions, gridBagConstraints2);
		pack();	
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridheight = 1;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.weighty = 1.0D;
			gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			jPanel1 = new JPanel();
			jPanel1.setBackground(MainFrame.mainBackground);
			jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), IFTParameter.getProperty("dialog_Lab_LDList"), 0, 0, new Font("Dialog", Font.BOLD, 12), SystemColor.textHighlight));
			jPanel1.setLayout(new GridBagLayout());
			// Fixed preferred size, so pack keeps the list area at this size however many drives
			// there are.
			jPanel1.setPreferredSize(new Dimension(331, 199));
			jPanel1.add(getlistDevice(), gridBagConstraints);
		}
		return jPanel1;
	}

    private JPanel getJPanelCheckBox() {
        if(jPanelCheckBox == null) {
        	GridBagConstraints gridBagCons512 = new GridBagConstraints();
        	gridBagCons512.weightx = 1.0D;
        	gridBagCons512.fill = GridBagConstraints.HORIZONTAL;
        	GridBagConstraints gridBagConsHalf = new GridBagConstraints();
        	// The 512 box takes the default relative placement at row 0; row 21 puts the half box
        	// below it, and the empty rows between take no space.
        	gridBagConsHalf.gridy = 21;
        	gridBagConsHalf.weightx = 1.0D;
        	gridBagConsHalf.fill = GridBagConstraints.HORIZONTAL;
            jPanelCheckBox = new JPanel();
            jPanelCheckBox.setLayout(new GridBagLayout());
            jPanelCheckBox.setBackground(MainFrame.mainBackground);
            jPanelCheckBox.add(getJCheckBox512(), gridBagCons512);
            jPanelCheckBox.add(getJCheckBoxHalf(),gridBagConsHalf);
        }
        return jPanelCheckBox;
    }

    private JCheckBox getJCheckBox512() {
    	if(jCheckBox512 == null) {
    		jCheckBox512 = new JCheckBox();
    		// Selecting one box clears the other; unchecking leaves both clear, which Next treats
    		// like the 512 option.
    		jCheckBox512.setAction(new AbstractAction(){
            	public void actionPerformed(ActionEvent e) {
            		// The two size options exclude each other
            		if (jCheckBox512.isSelected())
            			getJCheckBoxHalf().setSelected(false);
            	}
            });
    		jCheckBox512.setBackground(MainFrame.mainBackground);
    		// The text is set after setAction, because setAction copies the action's name, here
    		// none, into the text and would clear a label set earlier. The label's #DS_C#
    		// placeholder becomes 512.
    		jCheckBox512.setText(IFTParameter.getProperty("dialog_Lab_AutoPart512").replaceAll("#DS_C#","512"));
    	}
    	
    	return jCheckBox512;
    }

    private JCheckBox getJCheckBoxHalf() {
    	if (jCheckBoxHalf == null) {
    		jCheckBoxHalf = new JCheckBox();
    		jCheckBoxHalf.setAction(new AbstractAction(){
            	public void actionPerformed(ActionEvent e) {
            		if (jCheckBoxHalf.isSelected())
            			getJCheckBox512().setSelected(false);
            	}
            });
    		jCheckBoxHalf.setBackground(MainFrame.mainBackground);
    		jCheckBoxHalf.setText(IFTParameter.getProperty("dialog_Lab_AutoPartHalf"));
    	}
        
		return jCheckBoxHalf;
    }
    
    
    
	/**
	 * Each show resets to the 512 option and applies the same enable rule as setPartition to the
	 * drive the panel holds; super.setVisible(true) then blocks until the dialog is hidden, since
	 * it is modal.
	 */
	public void setVisible(boolean visible) {		
		if(visible){	
			getJCheckBox512().setSelected(true);
			getJCheckBoxHalf().setSelected(false);
			if ( Partitions.getLdPartitionCount()==1 ) {				
	        	if ( !Partitions.isSAS(0) && !Partitions.isBAS(0) && !Partitions.isSMS(0) && !Partitions.isMapped(0) && !Partitions.isAssignRemote(0)) {
	                getJCheckBox512().setEnabled(true);
	                getJCheckBoxHalf().setEnabled(true);
	        	}
	        	else
	        	{
	                getJCheckBox512().setEnabled(false);
	                getJCheckBoxHalf().setEnabled(false);
	        	}
	        }
	        else {	            
				getJCheckBox512().setEnabled(false);
				getJCheckBoxHalf().setEnabled(false);
	        }				 
		}
		super.setVisible(visible);
	}
}
