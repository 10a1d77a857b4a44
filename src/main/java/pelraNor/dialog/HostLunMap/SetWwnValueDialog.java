/*
 * A modal pop-up that either adds a new WWN (host ID plus alias name) to a device or assigns an
 * existing WWN to a group, depending on the mode passed to setVisible(boolean, boolean). Showing
 * the dialog clears and refills the host ID and group boxes from the current Device and hides the
 * rows the mode does not use. OK validates the input, normalises the host ID to 16 uppercase hex
 * characters and checks it against the WWNs the device already has. It then either saves the group
 * set on a SwingWorker behind a progress message, or calls device.addWwn directly. On success it
 * reinitialises the MainFrame's EditWwnDialog with the WWN table model; setDevice must be called
 * before the dialog is shown, because showing it and pressing OK both read device.dataManager.
 */
package pelraNor.dialog.HostLunMap;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.data.Channel;
import autoraidclass.data.DataManager;
import autoraidclass.data.wwnObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

public class SetWwnValueDialog extends IftPopUpWindow {
	
	/**
	 * Frame that owns the progress message, the WWN table model and the EditWwnDialog refreshed
	 * after a successful save; also the parent of every error box.
	 */
	private MainFrame parent = null;

	protected DefaultListModel ComponentListModel = null;
	
	protected JPanel jPanel = null;
	protected JToolBar jBottomPanel = null;
	protected IftButton jButtonOK = null;
	protected IftButton jButtonCancel = null;
	
	/**
	 * Set by the window-closing listener and reset to false each time the dialog is shown with
	 * true.
	 */
	protected boolean isClosed = false;
	protected boolean isForward = true;
	
	/**
	 * Chooses the mode: true means assign an existing WWN to a group, false means add a new WWN.
	 * Plain setVisible(true) reuses whatever value was last set.
	 */
	private boolean isAssignGroup = false;
	
	private IftHorizontalPanel jPanel1 = null;
	private JLabel jLabelHostId = null;
	private JComboBox jComboBoxHostId = null;
	private JLabel jLabelGroup = null;
	private JComboBox jComboBoxGroup = null;
	private JLabel jLabelWwnName = null;
	private JTextField jTextFieldWwnName = null;
	
	private Device device;
	
	private ArrayList<JButton> buttonList = null;
	
	/**
	 * When non-empty in group mode, this host ID is preselected and the host box is disabled so
	 * only the group can be chosen.
	 */
	private String hostIdForAddGroup = "";
	
	/**
	 * The dialog is modal over owner. The setVisible(false) call goes through the override below,
	 * which does nothing but hide when passed false, so it does not touch the still-null device.
	 */
	public SetWwnValueDialog(MainFrame p, String wcaption, JDialog owner) {
		super(owner, wcaption, true);

		parent = p;

		this.setVisible(false);

		this.initialize();
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                isClosed = true;
            }
        });
	}
	
	  /**
	   * This method initializes this
	   * 
	   */
	
	public void initialize(){
		// Creating the buttons here also builds their actions; the same instances are reused by
		// the bottom toolbar through the lazy getters.
		buttonList = new ArrayList<JButton>();
		buttonList.add(this.getJButtonOK());
		buttonList.add(this.getJButtonCancel());
		
		this.initIftPopWindow(this.getJPanel(), buttonList);
		
		this.setLocationRelativeTo(null);
	
		
	}
	
	/**
	 * getJPanel1 must run before setText can be used, because it creates the labels that setText
	 * fills in.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
							
			jPanel.add(this.getJPanel1(), BorderLayout.CENTER);
			jPanel.add(this.getJBottomPanel(), BorderLayout.SOUTH);
		}
		return jPanel;
	}

	public boolean isClosed() {
		return isClosed;
	}
	
	public boolean isForward() {
		return isForward;
	}
	
	private JToolBar getJBottomPanel() {
		if (jBottomPanel == null) {
			// Right-aligned flow layout, so OK and Cancel sit at the bottom right with 15 px
			// between them.
			FlowLayout flowLayout= new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT); 
			flowLayout.setVgap(6);
			flowLayout.setHgap(15);
			jBottomPanel = new JToolBar();
			jBottomPanel.setFloatable(false);
			jBottomPanel.setLayout(flowLayout);
		    jBottomPanel.setBackground(GalveFenInit.contentBackgroundColor);
			jBottomPanel.add(getJButtonOK(), null);
			jBottomPanel.add(getJButtonCancel(), null);
		}
		return jBottomPanel;
	}

    /**
     * Lazily builds OK. Each failed check shows a localised error and returns while the dialog
     * stays open; only a completed save path reaches the final hide.
     */
    protected IftButton getJButtonOK() {
		if (jButtonOK == null) {

			final JDialog dialog = this;

			jButtonOK = new IftButton();
			jButtonOK.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {

                   // In group mode the host box is not editable, so nothing selected means no host
                   // was chosen.
                   if (getJComboBoxHostId().getSelectedItem() == null) {
                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_HostIdEmpty"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        				return;
                    }
                    
                    String hostId = "";
                    wwnObject wwn = null;
                    // The name field is hidden in group mode, so the chosen WWN's own alias is
                    // copied into it. This lets the name checks and the conflict scan below run
                    // against that alias.
                    if (isAssignGroup == true) {
                    	hostId = getJComboBoxHostId().getSelectedItem().toString().toUpperCase();
                    	wwn = ToolLib.getWWNByID(device, hostId);
                    	getJTextFieldWwnName().setText(wwn.getAliasName());
                    }
                    else {
                    	// In add mode the box is editable, so the typed text is read from the
                    	// editor rather than from the selected item.
                    	hostId = ((String)getJComboBoxHostId().getEditor().getItem()).toUpperCase();
                    }
                    
                    if (hostId.length() == 0) {
                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_HostIdEmpty"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        				return;
                    }

                    if (hostId.length() > 16) {
                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_HostId2Long"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        				return;
                    }
                    
                    if (hostId.length() < 16) {
                    	// Left-pads with zeros to exactly 16 characters, e.g. "1A2B" becomes
                    	// "0000000000000000" + "1A2B" (20 chars), and substring(4, 20) gives
                    	// "0000000000001A2B".
                    	hostId = ("0000000000000000" + hostId).substring(hostId.length(), 16 + hostId.length());
                    }

                    // Only 0-9 and A-F are accepted; lowercase input was already uppercased above.
                    for (int i = 0; i < hostId.length(); i++) {
                    	if ((hostId.charAt(i) < '0' || hostId.charAt(i) > '9')
                    		&& (hostId.charAt(i) < 'A' || hostId.charAt(i) > 'F')) {
                    		JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_addInvalidWwn"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            				return;
                    	}
                    }

                    String wwnName = getJTextFieldWwnName().getText();
                    // The group name is trimmed; the WWN name is not, so leading or trailing
                    // spaces count toward its length.
                    String groupName = getJComboBoxGroup().getEditor().getItem().toString().trim();
                    
                    if (wwnName.length() < 1) {
                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_WwnNameEmpty"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        				return;
                    }

                    // Limits are 16 characters for the WWN name and 8 for the group name.
                    if (wwnName.length() > 16 || groupName.length() > 8) {
                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_WwnNameGroupTooLong"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        				return;
                    }

                    // A slash is rejected because group sets are stored joined with "/" (see
                    // newGroup below).
                    if (wwnName.indexOf("/") != -1 || groupName.indexOf("/") != -1) {
                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_addSlashInName"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        				return;
                    }

                    // Conflict scan over existing WWNs. Each case is an error: the alias is taken
                    // by a different host; the host exists under another alias; the host and alias
                    // match but the group is empty; or the group is already among that host's
                    // groups. Comparisons ignore case.
                    ArrayList<wwnObject> existingWWNs = (ArrayList<wwnObject>) device.dataManager.getEIObjects(DataManager.WWN);
                    for (wwnObject wwnObj : existingWWNs) {
	        		  if (wwnName.equalsIgnoreCase(wwnObj.getAliasName())
	        				  && (!hostId.equalsIgnoreCase(wwnObj.getHostId()))) {
	        			  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_AliasNameUsed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
	        			  return;
	        		  }
	        		  else if (hostId.equalsIgnoreCase(wwnObj.getHostId())) {
	        			  if (!wwnName.equalsIgnoreCase(wwnObj.getAliasName())){
		        			  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_HostIDUsed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
		        			  return;
		        		  }
			        	  else if(!groupName.equalsIgnoreCase("")){
			        		  for(int i = 0; i < wwnObj.getGroups().length; i++){
			        			  if(groupName.equalsIgnoreCase(wwnObj.getGroups()[i])){
					        		  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_HostIdDuplicated"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
					        		  return;
			        			  }
			        		  }
			        	  }
			        	  else {
			        		  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_HostIDUsed"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
			        		  return;
			        	  }
	        		  }
	        	  }
        	  
        	  
        	  // Appends the new group to the WWN's existing group string. For example, existing
        	  // "A/B" plus "C" gives "A/B/C", and an empty existing string plus "C" gives "C".
        	  String newGroup = "";
        	  if (isAssignGroup == true) {
        		  newGroup = wwn.getGroup();
        		  if (newGroup.length() != 0) {
        			  newGroup += "/";
        		  }
        		  newGroup += groupName;
        	  }
        	  
        	  // Final copies so the anonymous SwingWorker can capture the WWN and the new group
        	  // string.
        	  final wwnObject wwntmp = wwn;
        	  final String grpTmp = newGroup;

        	  boolean updateResult = false;
              if (isAssignGroup == true) {
            	  parent.showProgressMessage(IFTParameter.getProperty("hostLunMapWWN_msg_SetWWNGroup"), 1);
	        		// The progress message is made visible only after worker.start(), so construct
	        		// polls every 50 ms until it appears, then saves off the event thread.
	        		SwingWorker worker = new SwingWorker() {
	                    public Object construct() {
	                    	boolean success = true;
	                    	
	                        //wait until the progress message is shown
	                    	while (parent.getProgressMessage().isVisible() == false) {
	                            try {
	                                Thread.sleep(50);
	                            } catch(Exception ex) {}
	                        }
	                    	
	            			if (wwntmp.setAndSaveGroupSet(grpTmp) == false) {
	            				success = false;
	            			}
	            			return Boolean.valueOf(success);
	                    }

	                    // The table and the messages are changed on the event thread.
	                    public void finished() {
	                    	// get() returns the Boolean produced by construct; finished runs on
	                    	// the event thread, so it refreshes the table and hides the progress
	                    	// message there.
	                    	boolean success = ((Boolean) get()).booleanValue();
	            			if (success) {
	            	        	((EditWwnDialog)parent.getEditWwnDialog(null)).initialize(device, parent.getDefaultTableModelWwn());
	            	        }
	            			
	            			parent.getProgressMessage().setVisible(false);
                        	if (success == false) {
		                    	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_addWWNGroupFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                        	}
	                    }
	        		};
	        		worker.start();
	        		
	        		parent.getProgressMessage().setVisible(true);
            	  
            	  
              }
              else {

            	  // Add mode runs synchronously: the WWN is added, then the device's WWN list is
            	  // reloaded. Any exception leaves updateResult false and shows the failure
            	  // message.
            	  try {
            		  device.addWwn(hostId, wwnName);
            		  device.initWWNs();
            		  updateResult = true;

            	  }
            	  catch (Exception ex) {
            		  ex.printStackTrace();
            	  }
            	  if (updateResult) {
            		  ((EditWwnDialog)parent.getEditWwnDialog(null)).initialize(device, parent.getDefaultTableModelWwn());
            	  }
            	  else {
                   	  JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("hostLunMapWWN_err_addWWNFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
            	  }
              }
        	  
			  // Reached after both save paths; in group mode the dialog hides while the worker may
			  // still be running.
			  SetWwnValueDialog.this.setVisible(false);
			}
		});
        jButtonOK.setHorizontalAlignment(AbstractButton.CENTER);
		jButtonOK.setPreferredSize(new Dimension(80, 22));
		}
		return jButtonOK;
	}

	/**
	 * Cancel only hides the dialog and, if the WWN editor is showing, brings it to the front;
	 * nothing is saved.
	 */
	protected IftButton getJButtonCancel() {
		if (jButtonCancel == null) {

			final JDialog owner = this;

			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					SetWwnValueDialog.this.setVisible(false);
					//set focus to editWWNDialog
					if (parent.getEditWwnDialog(owner).isVisible()) {
						parent.getEditWwnDialog(owner).toFront();
					}
				}
			});
			jButtonCancel.setHorizontalAlignment(AbstractButton.CENTER);
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
		}
		return jButtonCancel;
	}
	
    /**
     * This method initializes text
     * 
     */
    public void setText() {
    	
    	// Uses the localised property keys; it relies on the labels created in getJPanel1, which
    	// calls this method once they exist.
    	setTitle(IFTParameter.getProperty("hostLunMapGroupTitle_WWNalias"));
    	
    	jLabelGroup.setText(IFTParameter.getProperty("hostLunMapGroup_IqnGroup") + " : ");
    	jLabelWwnName.setText(IFTParameter.getProperty("hostLunMapWWNname") + " : ");
    	jLabelHostId.setText(IFTParameter.getProperty("hostLunMapWWNhostID") + " : ");

    	this.getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
    	this.getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
    }
	
    
	/**
	 * Must be set before the dialog is shown or OK is pressed, since both dereference device.
	 */
	public void setDevice(Device dev) {
		device = dev;
	}
	
	/**
	 * Stores the mode first so the overridden setVisible below lays out and fills the boxes for
	 * it.
	 */
	public void setVisible(boolean visible, boolean assignGroup) {
		isAssignGroup = assignGroup;
		setVisible(visible);
	}
	
	public void setHostIdForAddGroup(String s) {
		hostIdForAddGroup = s;
	}
	
	/**
	 * Only showing (true) rebuilds the content; hiding goes straight to the superclass.
	 */
	public void setVisible(boolean visible) {
		if (visible == true) {
			
			boolean found;
			
			isClosed = false;
			isForward = true;
			
	         // Both boxes are emptied first, so entries from a previous showing or mode never
	         // carry over.
	         this.getJComboBoxHostId().removeAllItems();
	         this.getJComboBoxGroup().removeAllItems();
	         
	         if (isAssignGroup == true) {
		         jTextFieldWwnName.setVisible(false);
		         jLabelWwnName.setVisible(false);
            	 getJComboBoxGroup().setVisible(true);
            	 jLabelGroup.setVisible(true);

         	     ArrayList<wwnObject> wwnArray = (ArrayList<wwnObject>) device.dataManager.getEIObjects(DataManager.WWN);
		         // Group mode: offers every existing WWN's host ID, and builds a group list with
		         // duplicates and empty names removed across all WWNs.
		         for (wwnObject wwn : wwnArray) {
		        	 this.getJComboBoxHostId().addItem(wwn.getHostId());
		        	 for (int i = 0; i < wwn.getGroups().length; i++) {
		        		 String addGroup = wwn.getGroups()[i];
		        		 found = false;
		        		 for (int j = 0; j < getJComboBoxGroup().getItemCount(); j++) {
		        			 if (((String)getJComboBoxGroup().getItemAt(j)).equals(addGroup)) {
		        				 found = true;
		        				 break;
		        			 }
		        		 }
		        		 
		        		 if (found == false && addGroup.length() > 0) {
		        			 getJComboBoxGroup().addItem(addGroup);
		        		 }
		        	 }
		         }
		        
		         // Preselects the given host and copies its alias into the hidden name field;
		         // otherwise the user picks the host.
		         if (hostIdForAddGroup.length() > 0) {
		        	 wwnObject wwn = ToolLib.getWWNByID(device, hostIdForAddGroup);
		        	 getJTextFieldWwnName().setText(wwn.getAliasName());
		        	 getJComboBoxHostId().setSelectedItem(hostIdForAddGroup);
		        	 getJComboBoxHostId().setEnabled(false);
		         }
		         else {
		        	 getJComboBoxHostId().setEnabled(true);
		         }
		         // The host box is not editable in group mode, so only existing WWN hosts can be
		         // chosen.
		         getJComboBoxHostId().setEditable(false);
                 getJComboBoxGroup().setSelectedIndex(-1);               
	         }
	         else {
	        	 getJComboBoxHostId().setEnabled(true);
	        	 getJComboBoxHostId().setEditable(true);
	        	 
            	 getJComboBoxGroup().setVisible(false);
            	 jLabelGroup.setVisible(false);
		         jTextFieldWwnName.setVisible(true);
		         jLabelWwnName.setVisible(true);

		         // Add mode: host IDs are gathered from every host channel, using the third column
		         // of each row returned by getHostIdentifier. Duplicates are dropped.
		         ArrayList<String> hostIdArray = new ArrayList<String>();
		         
		         ArrayList<Channel> channels = new ArrayList<Channel>(device.dataManager.getEIObjects(10));
		         for (int i = 0; i < channels.size(); i++) {
		             Channel channel = channels.get(i);
		             if (channel.isHost() == true) {
		            	 
		            	 String[][] arys = null;
		            	 
		            	 try {
		            		 arys = device.getHostIdentifier(channel.getLogicalChannelNumber(), 0);
		            	 }
		            	 catch (Exception ex) {
		            		 // A failing channel is reported to stderr and skipped; arys stays
		            		 // null, so its loop adds nothing.
		            		 ex.printStackTrace();
		            	 }
		            	 
                         for (int k = 0; arys != null && k < arys.length; k++) {
                        	 if (hostIdArray.contains(arys[k][2]) == false) {
                        		 hostIdArray.add(arys[k][2]);
                        	 }
                         }
		            	  
		             }
		         }
		         
                 for (int k = 0; k < hostIdArray.size(); k++) {
                	 this.getJComboBoxHostId().addItem(hostIdArray.get(k));
                 }
                 
                 // No host is preselected and the name is cleared, so every add starts from blank
                 // input.
                 getJComboBoxHostId().setSelectedIndex(-1);
                 getJComboBoxGroup().setSelectedIndex(-1);
                 getJTextFieldWwnName().setText("");
               
	         }
	         // Repacked because the set of visible rows depends on the mode.
	         this.pack();
	          	          
		}
		super.setVisible(visible);
	}

	/**
	 * Two vertical columns whose rows line up: labels on the left, and the host box, name field
	 * and group box on the right, in that order.
	 */
	private IftHorizontalPanel getJPanel1() {
		if (jPanel1 == null) {
			
			jLabelWwnName = new JLabel();
			jLabelWwnName.setText("JLabel");
			
			jLabelHostId = new JLabel();
			jLabelHostId.setText("JLabel");
			
			// Both boxes start editable; setVisible later switches the host box to non-editable in
			// group mode.
			getJComboBoxHostId().setEditable(true);
			getJComboBoxGroup().setEditable(true);
			
			jLabelGroup = new JLabel();

			IftVerticalPanel leftPanel = new IftVerticalPanel(new JComponent[] { jLabelHostId, jLabelWwnName, jLabelGroup },
					true, IftHorizontalPanel.LayoutMode.InterComponent);			
			
			IftVerticalPanel rightPanel = new IftVerticalPanel(new JComponent[] { this.getJComboBoxHostId(), this.getJTextFieldWwnName(), getJComboBoxGroup() },
					true, IftHorizontalPanel.LayoutMode.InterComponent);
            
				
			jPanel1 = new IftHorizontalPanel(new JComponent[] { leftPanel , rightPanel },
					true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

		    jPanel1.setBackground(GalveFenInit.contentBackgroundColor);
				
			this.setText();
		}
		return jPanel1;
	}

    /**
     * This method initializes the group combo box.
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxGroup() {
        // Created lazily with a 200x22 preferred size, matching the other input controls.
        if (jComboBoxGroup == null) {
        	jComboBoxGroup= new JComboBox();
            
        	jComboBoxGroup.setPreferredSize(new java.awt.Dimension(200, 22));
        }
        return jComboBoxGroup;
    }

    /**
     * Lazily created host ID box; its items and editability are reset on every showing.
     */
    private JComboBox getJComboBoxHostId() {
		if (jComboBoxHostId == null) {
			jComboBoxHostId = new JComboBox();
            
			jComboBoxHostId.setPreferredSize(new java.awt.Dimension(200, 22));
		}
		return jComboBoxHostId;
	}
	
    /**
     * Lazily created name field; it is hidden in group mode but still holds the alias the OK
     * checks use.
     */
    private JTextField getJTextFieldWwnName() {
        if (jTextFieldWwnName == null) {
            jTextFieldWwnName = new JTextField();
            jTextFieldWwnName.setPreferredSize(new java.awt.Dimension(200, 22));

        }
        return jTextFieldWwnName;
    }

}
