/*
 * Modal Swing dialog for creating or editing a schedule that holds one VOLUMECOPY rule, and for
 * deleting a schedule along with its SMP and SMS volumes. showNew or showSchedule fills the fields
 * and opens the dialog. The create button hides the dialog and calls doAddSchedule, which builds a
 * Rule from the name and start time and sends a new or updated Schedule through a ScheduleMgr. The
 * delete button removes the edited schedule, then its SMP, the source SMS, remote host assignments
 * and the destination SMS. SMPUid, key and editSch are the state that the show methods set and the
 * button actions read.
 */
package pelraNor.dialog.Schedule;

import autoraidclass.Device;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.BevelBorder;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

/**
 * Implements CalendarPaneListener so a calendar pane can push a picked date into the spinner, and
 * SetTextCall so the labels can be reloaded from IFTParameter.
 */
public class RuleDialogVC extends JDialog implements CalendarPaneListener,SetTextCall {
  
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanelSchedule=new JPanel();
  MainFrame parent ;
  private JPanel buttonPane=new JPanel();

  JLabel jLabStartOn=new JLabel();
  JLabel jLabName=new JLabel();
  JLabel jLabSMP=new JLabel();
  JLabel jLabSelectSMP=new JLabel();

  JTextField txt_name=new JTextField();

  JSpinner spin_ontime=new JSpinner(new SpinnerDateModel());

  JButton butCancel=new JButton();
  JButton but_delete=new JButton();
  JButton but_create=new JButton();
  
  /**
   * Set to true when OK/Forward is pressed and read through isReady2Create. showNew and
   * showSchedule clear it, and so does an XdrException in doAddSchedule.
   */
  boolean bCreate = false;
  /**
   * Uid of the SMP the schedule targets. A value of 0 means none, and doAddSchedule then logs the
   * problem and sends nothing.
   */
  long SMPUid=0;
  /**
   * Schedule loaded by showSchedule, or null in the new-schedule path. doAddSchedule uses it to
   * choose between update and create, and it is what the delete button removes.
   */
  Schedule editSch;
  static final int TYPE_EDIT=1;
  static final int TYPE_STEP_OF_CREATION=2;
  /**
   * Only compared with TYPE_STEP_OF_CREATION in setText, to choose the Forward label over OK.
   */
  int type=0;
  /**
   * Slash-separated schedule key set by showSchedule. Its first segment selects the ScheduleMgr
   * used for add and delete.
   */
  private String key=null;
  private JPanel jPanel1 = null;
  
  public RuleDialogVC(MainFrame parent){
    super(parent.getJFrame1(),IFTParameter.getProperty("dialog_title_scheduleSetting"), true);
    this.parent=parent;
    
    // Layout errors are logged and printed instead of thrown, so construction returns a dialog
    // even if jbInit fails part way.
    try {
    	
      jbInit();
      pack();
      
    }
    catch(Exception ex) {
      ToolLib.log.debug(ex);
      ex.printStackTrace();
    }
    
  }
  
  
  public void setTargetSMP(long SMPUid){
    this.SMPUid=SMPUid;
  } 
  
  public void notifyDate(Date d) {
    ((SpinnerDateModel)spin_ontime.getModel()).setValue(d);
  }
      
  
  /**
   * Reloads the localized texts. The create button reads Forward only when type is
   * TYPE_STEP_OF_CREATION; in every other case it reads OK.
   */
  public void setText(){
    jLabSMP.setText(IFTParameter.getProperty("dialog_lab_VP")+":");
    jLabName.setText(IFTParameter.getProperty("dialog_lab_ruleName"));
    jLabStartOn.setText(IFTParameter.getProperty("dialog_lab_ruleStartOn"));
    
    if(type==TYPE_STEP_OF_CREATION )
    	but_create.setText(IFTParameter.getProperty("dialog_button_forward"));
    else
    	but_create.setText(IFTParameter.getProperty("button_OK"));
    	
    but_delete.setText(IFTParameter.getProperty("button_delete"));
    butCancel.setText(IFTParameter.getProperty("button_cancel"));
  }
  
	private void jbInit() throws Exception {
	    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the value cell in column 1 fills
	    // the rest of its row. The insets passed here are replaced on the next line, giving this
	    // last row 15 pixels of bottom space instead of 10.
	    GridBagConstraints gbc1=new GridBagConstraints(1, 2, 0, 1, 0, 0
				        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				        new Insets(1, 0 , 10, 15), 0, 0);
	    gbc1.insets=new Insets(1, 0 , 15, 15);
	    GridBagConstraints gbc2 = new GridBagConstraints(0, 2, 1, 1, 0, 0
				        ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
				        new Insets(1, 15 , 10, 5), 0, 0);
	    gbc2.insets=new Insets(1, 15 , 15, 5);
	    FlowLayout flowLayout=new FlowLayout();
	    flowLayout.setAlignment(FlowLayout.RIGHT);
	    flowLayout.setVgap(6);
	    flowLayout.setHgap(15);
	
	    jPanelSchedule.setFont(new Font("SansSerif", 1, 18));
	    jPanelSchedule.setForeground(SystemColor.textHighlight);
	    jPanelSchedule.setLayout(new GridBagLayout());
	    jPanelSchedule.setBackground(MainFrame.mainBackground);
	    jPanelSchedule.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	    buttonPane.setLayout(flowLayout);
	
	    buttonPane.add(but_create, null);
	    buttonPane.add(but_delete, null);
	    buttonPane.add(butCancel, null);

	    but_create.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		          butCreateActionPerformed(e);
		        }
		      });
	    but_delete.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		          butDelActionPerformed(e);
		        }
		      });
	    butCancel.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		          butCancelActionPerformed(e);
		        }
		      });
	    
	    txt_name.setText("");
	    jLabSMP.setText(IFTParameter.getProperty("dialog_lab_VP")+":");
	    jLabName.setText(IFTParameter.getProperty("dialog_lab_ruleName"));
	    jLabStartOn.setText(IFTParameter.getProperty("dialog_lab_ruleStartOn"));
	    but_create.setText(IFTParameter.getProperty("dialog_button_forward"));
	    but_create.setPreferredSize(new Dimension(80,22));
	    but_delete.setText(IFTParameter.getProperty("button_delete"));
	    but_delete.setPreferredSize(new Dimension(80, 22));
	    butCancel.setText(IFTParameter.getProperty("button_cancel"));
	    butCancel.setPreferredSize(new Dimension(80, 22));
	    txt_name.setMaximumSize(new Dimension(200, 24));
	    txt_name.setMinimumSize(new Dimension(200, 24));
	    txt_name.setPreferredSize(new Dimension(200, 24));
	    spin_ontime.setMaximumSize(new Dimension(200, 24));
	    spin_ontime.setMinimumSize(new Dimension(200, 24));
	    spin_ontime.setPreferredSize(new Dimension(200, 24));
	
	    // Grid rows: row 0 holds the VP label and the selected SMP uid, row 1 the rule name, and
	    // row 2 the start time.
	    jPanelSchedule.add(jLabSMP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
				                             new Insets(15, 15,  5, 10), 0, 0));
	    jPanelSchedule.add(jLabSelectSMP, new GridBagConstraints(1, 0, 0, 1, 0, 0
				                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				                               new Insets(15, 0 , 10, 15), 0, 0));
	    
	    jPanelSchedule.add(jLabName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
				                             new Insets(1, 15, 10, 5), 0, 0));
	    jPanelSchedule.add(txt_name, new GridBagConstraints(1, 1, 0, 1, 0, 0
				                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				                             new Insets(1, 0 , 10, 15), 0, 0));

	    jPanelSchedule.add(jLabStartOn, gbc2);
	    jPanelSchedule.add(spin_ontime, gbc1);
	    // The editor shows and parses the start time only to the minute, so seconds held in the
	    // model are not visible.
	    spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime,"yyyy/MM/dd HH:mm"));

	    this.setResizable(false);
	    this.setContentPane(getJPanel1());
	}

	public boolean isReady2Create(){
		return bCreate;
	  }
	  
  /**
   * Marks the dialog as accepted before the add runs. If the add then returns early because of a
   * blank name or a failed validation, bCreate stays true.
   */
  private void butCreateActionPerformed(ActionEvent e) {

    bCreate = true;
    
    // The dialog is hidden first, so warning and error boxes from doAddSchedule appear on their
    // own.
    setVisible(false);
    doAddSchedule();
    
  }
  
  /**
   * Add or Modify Schedule
   */
  public void doAddSchedule(){
    long vpuid=0;
    try{
      // A blank or whitespace-only name shows a warning and sends nothing.
      if((txt_name.getText().trim().length()==0)||
          (txt_name.getText().trim().equals(""))){
        JOptionPane.showMessageDialog(this,
        	IFTParameter.getProperty("message_InputRuleName"),
        	IFTParameter.getProperty("message_title_warning"),
            JOptionPane.WARNING_MESSAGE);
        return ;
      }

      // Start time in epoch milliseconds, taken from the spinner's Date.
      long intSchOnTime=((Date)spin_ontime.getValue()).getTime();
      
      
      // Type, day, hour, minute and last time are all zero; only the trimmed name and the start
      // time carry data.
      Rule newRule=new Rule(txt_name.getText().trim(),
			          0,                  //type
			          0,                  //Day
			          0,                  //Hour
			          0L,                 //Min
			          0L,                 //Last Time
			          intSchOnTime);      //Start time

      AuthData ad=null;
      if(editSch!=null)
          ad=editSch.targetAuth;
      SMP smp =null;
      // SMPUid must be nonzero, either from setTargetSMP or from the SMP found by showSchedule.
      if(SMPUid == 0L){
    	  ToolLib.log.debug("SMP not found, invalid schedule !");
    	  return;
      }
      
      smp=ToolLib.getSMPObject(parent, SMPUid);
      // Precondition: key has been set by showSchedule. For example, key "x/y" selects the manager
      // for "x".
      ScheduleMgr scheduleMgr = ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
      // User name is the device uid and password is "sourceSMSUid+SMPUid". For example, device 7,
      // source SMS 12 and SMP 34 give ("7", "12+34"); showSchedule and the delete action later
      // read 34 back from the password.
      AuthData ad1= new AuthData(String.valueOf(smp.device.uid),String.valueOf(smp.getSrcSMSUid())+"+"+String.valueOf(smp.getSMPUid()));//userName=device uid, pwd="source SMS uid+SMP uid"
      
      ArrayList rules=new ArrayList();
      rules.add(newRule);
      ArrayList schs=new ArrayList();
      // With no edited schedule, a new one is built around the rule, grouped by the current time
      // in milliseconds. Otherwise the edited schedule's rules are replaced in place, so it keeps
      // its uid and auth data.
      if(this.editSch == null){
    	  Schedule es=new Schedule(rules,
    			  				   "",
    			  				   "",
    			  				   "",
    			  				   "VOLUMECOPY",
    			  				   null,
    			  				   null,
    			  				   ad1,
    							   false); 
    	  es.group=new Date().getTime();
    	  schs.add(es);
      }
      else{
    	  this.editSch.rules.clear();
    	  this.editSch.rules.addAll(rules);
    	  schs.add(this.editSch);
      }
      // The schedule is sent to the server first and validated afterwards through
      // checkIfValidSche.
      scheduleMgr.getDataServer().IFT_SCHEDULE_ADD(schs);
      ArrayList ret = ToolLib.checkIfValidSche(parent, scheduleMgr, schs);
      
      // A returned schedule matters only if its uid matches one just sent. In that case an error
      // is shown and updateSchedules is skipped.
      if(ret.size() !=0){
    	  for(int i =0 ; i < ret.size(); i++){
    		  Schedule ss = (Schedule) ret.get(i);
    		  for(int ii= 0; ii < schs.size(); ii++){
    			  if(ss.uid == ((Schedule) schs.get(ii)).uid){
        			  JOptionPane.showMessageDialog(this,
        					  			IFTParameter.getProperty("message_InvalidRule")+".",
        					  			IFTParameter.getProperty("message_title_error"), 
        					  			JOptionPane.ERROR_MESSAGE);
        			  return;
    			  }
    		  }
    	  }
      }
      // Refreshes the manager's schedule list once the add has passed validation.
      scheduleMgr.updateSchedules();
    }
    catch(XdrException ex){
      // A protocol failure clears bCreate so the caller sees the dialog as not accepted, and the
      // server message is shown.
      ToolLib.log.debug(ex);
      ex.printStackTrace();
      bCreate = false;
      JOptionPane.showMessageDialog(this,
    		  ex.getMessage(),
    		  IFTParameter.getProperty("message_title_error"),
    		  JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Fills the dialog with the given rule for editing
   * @param rule
   */
  public void showEdit(Rule rule){
    // Relabels the button OK because an existing rule is being changed.
    but_create.setText(IFTParameter.getProperty("button_OK"));
    txt_name.setText(rule.name);
    spin_ontime.setValue(new Date(rule.on_time));
    
  }
  
  /**
   * showNew schedule
   * @param smpID
   * @param date
   */
  public void showNew(String smpID, Date date){
    // Resets to new-schedule mode: no edited schedule, not accepted, and the SMP row and delete
    // button hidden.
    bCreate = false;
	editSch=null;
    
    Date now=new Date();
    Date defaultOntime=null;
    // A null date falls back to the current time.
    if(date!=null)
    	defaultOntime=date;
    else
    	defaultOntime=now;
    
    spin_ontime.setValue(defaultOntime);
    
    // The name field is prefilled with smpID.
    txt_name.setText(smpID);
    jLabSMP.setVisible(false);
    jLabSelectSMP.setVisible(false);
    but_delete.setVisible(false);
    // SMPUid is zeroed here, so doAddSchedule sends nothing until setTargetSMP supplies a nonzero
    // uid.
    SMPUid = 0;
    repaint();
    setLocationRelativeTo(null);
    // Blocks while the modal dialog is visible.
    setVisible(true);
  }
  
  public void showSchedule(String key){
	// key is cleared before the lookup and stored only afterwards.
	this.key=null;
	Schedule sch =  ToolLib.getSchedule(this.parent, key.split("[/]"));
    this.key=key;
    bCreate = false;
    editSch = sch;
    SMPUid = 0;
    jLabSMP.setVisible(true);
    jLabSelectSMP.setVisible(true);
    but_create.setVisible(true);
    but_delete.setVisible(true);
    // The SMP uid is the part after "+" in the auth password; for example, "12+34" gives 34.
    long smpuid=Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]);
    SMP smp=ToolLib.getSMPObject(parent, smpuid);
    jLabSelectSMP.setText("");
    // If the SMP is no longer found, SMPUid stays 0 and the label stays blank.
    if(smp != null){
    	SMPUid = smp.getSMPUid();
    	jLabSelectSMP.setText(Long.toHexString(SMPUid));
    }
    
    // An empty rule list or a bad rule is only logged, and the dialog still opens with the field
    // values it already had.
    try{
      showEdit((Rule) sch.rules.get(0));
    }
    catch(Exception ex){
      ToolLib.log.debug("", ex);
    }
    // Packs again because the SMP row may have just become visible.
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
  }


/**
 * Deletes the schedule together with its SMP and the associated SMS volumes
 * @param e
 */
  private void butDelActionPerformed(ActionEvent e) {
    try{
      ArrayList schs=new ArrayList();
      schs.add(editSch);
      // The schedule is deleted on the server first, so it is gone even if later steps fail.
      ScheduleMgr scheduleMgr=ToolLib.getScheduleMgr(parent, key.split("[/]")[0]);
      scheduleMgr.getDataServer().IFT_SCHEDULE_DEL(schs);
      long smpuid=Long.valueOf(editSch.targetAuth.pwd.split("[+]")[1]); //get the SMP uid from Schedule
      SMP delSMP=ToolLib.getSMPObject(parent, smpuid); //Returns SMP object for given SMP uid
      // Without a live SMP there is nothing else to remove, so the list is refreshed and the
      // dialog closed.
      if(delSMP == null){
        scheduleMgr.updateSchedules();
        setVisible(false);
        return;
      }
      SMS srcSMS=delSMP.sourceSMS;
      SMS destSMS=delSMP.destinationSMS; //Gets destination SMS of SMP
      /**
       * Deletes SMP & corresponding SMS volumes.
       */
      try{
        // Starts the SMP delete, then polls it every 300 ms, updating the progress message each
        // time.
        delSMP.delMe();
        // poll the SMP until the delete operation has finished
        do {
          try {
	    	try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
	    	// Re-reads the SMP state from its device before checking progress.
	    	delSMP.device.updateSMP(delSMP, false);
	        ToolLib.log.debug("smp.getCompletePercentage() "+delSMP.getCompletePercentage());
	        parent.showProgressMessage(IFTParameter.getProperty("message_deletingSMPWithID").replace("#VPID#", delSMP.getName()), delSMP.getCompletePercentage());
	        ToolLib.log.debug("SMP percentage "+delSMP.getCompletePercentage()+", opStatus "+delSMP.getOpStatus());
	        // Polling stops at 100 percent, at op status 1 or 2, when no operation is in progress,
	        // or on any exception.
	        if( (delSMP.getCompletePercentage() == 100) || (delSMP.getOpStatus() == 1) || (delSMP.getOpStatus() == 2))
	        	break;
          } catch (Exception ex) {
            break;
          }
        }
	    while( delSMP.isOpInProgress() );
		
		/**
		 * Delete Source SMS if not part of any other SMPs of added device
		 */
	    if(!delSMP.device.isSrcSMSObject(srcSMS.getSMSUid())){
        ToolLib.log.debug("Del Src SMS "+srcSMS.getSMSIdString());
        srcSMS.delMe();
      }
      /**
       * Un-assigns the destination volume and its base volume after confirmation
       */
	    RemoteMediaExtent remoteExtent=ToolLib.getRemoteMeByAffId(parent, destSMS.getAffLogicalMediaId());
        VSMDeviceMgr remoteAgent=null; //Device manager owning the remote extent
        // The destination's host assignments are handled only when a remote extent exists for its
        // affiliated logical media id.
        if(remoteExtent!=null){
          // If the remote device is not connected, a warning is shown and the method returns. This
          // skips the destination SMS delete and the refresh, and leaves the dialog open.
          if((remoteAgent=ToolLib.getDeviceMgrByUid(parent, remoteExtent.getDeviceUid()))==null){ //Returns VSM Device Mgr object with device Uid
            JOptionPane.showMessageDialog(parent,
        	    	IFTParameter.getProperty("message_DestDeviceNotConnect"),
            	    IFTParameter.getProperty("message_title_warning"),
                	JOptionPane.WARNING_MESSAGE);
            return ;
          }
          else{
        	  Device remoteDevice=remoteAgent.getDevice(); //Gets Device Object of the remote device manager
	          // Base volume that the destination volume belongs to; its assignments are removed
	          // together with the destination's.
	          BAT orgMe=remoteDevice.getBATObject(destSMS.getAffLogicalMediaId()).getBelongBATForCreateSAS();
	          
	          ArrayList ml=remoteDevice.dataManager.getEIObjects(42);
	          boolean bConfirm=false;
	          // Each entry for the destination volume asks for confirmation, and a single Yes is
	          // enough to proceed.
	          for(Iterator iter=ml.iterator();iter.hasNext();){
	            MediaExtentId mei=(MediaExtentId)iter.next();
	            if(mei.getMediaExtentVolumeId()==destSMS.getAffLogicalMediaId()){
	              if(JOptionPane.YES_OPTION==
	    	              JOptionPane.showConfirmDialog(parent,
	    	            	  IFTParameter.getProperty("message_unasignSpecifiedVol").replaceAll("#SUBSYSTEM_UID#", Long.toHexString(mei.getSubsystemUid()).toUpperCase()),
	            	          IFTParameter.getProperty("message_title_question"),
	                	      JOptionPane.YES_NO_OPTION,
	                    	  JOptionPane.QUESTION_MESSAGE)){
	                bConfirm=true;
	              }
	            }
	          }
	          if(bConfirm){
	            // Un-assigns every entry for either the destination volume or its base volume. A
	            // failure shows an error for that entry, and the loop goes on with the rest.
	            for(Iterator iter=ml.iterator();iter.hasNext();) {
	              MediaExtentId mei=(MediaExtentId)iter.next();
	              if(mei.getMediaExtentVolumeId()==destSMS.getAffLogicalMediaId() ||
	                 mei.getMediaExtentVolumeId()==orgMe.getBATUid()){
	                try{
        	          ToolLib.log.debug("Un-assign "+ mei);
        	          remoteDevice.unSetMediaExtendedHostInfo(mei.source);
	                }
	                catch(Exception ex){
	                  ex.printStackTrace();
	                  ToolLib.log.debug(ex);
	                  JOptionPane.showMessageDialog(parent,
	                	  IFTParameter.getProperty("message_unasignVolFailed"),
	                	  IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
	                }
	              } 
	            }
	          }
          }
        }
        /**
         * Deletes the target SMS if it still exists
         */
        SMS destSMSObj=ToolLib.getSMSObject(parent, destSMS.getSMSUid());
        // The destination SMS is deleted only if it still exists.
        if(destSMSObj != null){
        	ToolLib.log.debug("Del Target SMS "+destSMS.getSMSIdString());
        	destSMS.delMe();
        }
	        
      }catch(Exception ex){
    	  // Any failure in the SMP or SMS steps ends them there; the schedule is already deleted
    	  // and the list is still refreshed below.
    	  ToolLib.log.debug("", ex);
    	  JOptionPane.showMessageDialog(this,IFTParameter.getProperty("SplitMirror_DelSMPFailed"),
    			  IFTParameter.getProperty("MessageTitleError"),
    	          	  JOptionPane.ERROR_MESSAGE);
      }
      scheduleMgr.updateSchedules();
    }
    catch(XdrException ex){
      // An XdrException from the schedule delete or the refresh is only logged, and the dialog is
      // still hidden.
      ToolLib.log.debug("", ex);
    }
    setVisible(false);
  }
  
  private void butCancelActionPerformed(ActionEvent e) {
    // Hides the dialog without touching bCreate, so isReady2Create keeps the value set when the
    // dialog was opened.
    setVisible(false);
  }
  
  public String getScheduleName(){
    return txt_name.getText();
  }
  
  public long getOnTime(){
    // Start time in epoch milliseconds.
    return ((Date)spin_ontime.getValue()).getTime();
  }
  /**
 * This method initializes jPanel1	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getJPanel1() {
	// Built once; the schedule grid goes in the centre and the button row along the bottom.
	if (jPanel1 == null) {
		jPanel1 = new JPanel();
		jPanel1.setLayout(new BorderLayout());
		jPanel1.add(jPanelSchedule, BorderLayout.CENTER);
		jPanel1.add(buttonPane, BorderLayout.SOUTH);
	}
	return jPanel1;
}
}
