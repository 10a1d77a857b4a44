/*
 * Lets the user pick volume pairs from a table and create a periodic mirror-sync schedule for
 * them. The Next action first checks each selected pair: its role-switch count, any existing async
 * schedule and its license. It then hides the dialog, finds the hosts the pairs share, lets the
 * user pick scheduler agents and connects a ScheduleMgr for each. Next it opens a rule dialog and
 * passes the options to SchedulerLib's static setters. A background worker then prepares target
 * attributes and registers the schedule on every connected manager. The two option checkboxes are
 * read by both the action and the worker, and initialize must run before the dialog is shown.
 */
package pelraNor.dialog.Schedule;

import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.dataServiceCode;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import ntool.SchedulerLib;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

/**
 * Table dialog for choosing pairs; the inherited Next and Pre buttons drive the flow, and
 * initialize replaces Next's action.
 */
public class SelectVolumePairPane extends SelectComponentDialog implements SetTextCall{
    /**
     * Owner frame: it supplies the dialogs, the progress message, the cached scheduleServerList
     * and the agentListForFlush that the worker empties.
     */
    MainFrame parent;
    /**
     * Built once by getMirrorOptionPane; initialize and setText both call that getter, so the null
     * check keeps one panel and registers the checkbox listener only once.
     */
    private JPanel tmpMirror = null;
    /**
     * Its state picks "VolMirror_Async" or "VolMirror_Sync" for each pair and is passed to
     * SchedulerLib.setPeriodicSync.
     */
    final JCheckBox periodicSync = new JCheckBox();
    /**
     * When checked, it requires the second license flag, enables the prune function and prune
     * rule, and adds a bat entry to each takeSI target row.
     */
    final JCheckBox keepSyncPoint = new JCheckBox();

	public SelectVolumePairPane(MainFrame _parent) {
		super(_parent.getJFrame1(), IFTParameter.getProperty("dialog_lab_VPs"));
        this.parent = _parent;
        
	}
    
    /**
     * Lazily builds the options panel holding the two checkboxes, with their defaults, labels,
     * colors and a titled border.
     */
    private JPanel getMirrorOptionPane() {
        if (tmpMirror == null) {
            tmpMirror = new JPanel();
            tmpMirror.setLayout(new VerticalFlowLayout());
            // Starts with periodic sync on and keep-sync-point off but enabled, which matches the
            // rule the listener below enforces.
            this.periodicSync.setSelected(true);
            this.keepSyncPoint.setSelected(false);            
            this.keepSyncPoint.setEnabled(true);
            
            // Keeps keepSyncPoint usable only while periodicSync is checked, and clears it when
            // periodicSync is unchecked, so it is never selected alone.
            this.periodicSync.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    keepSyncPoint.setEnabled(periodicSync.isSelected());
                    if (!periodicSync.isSelected())
                        keepSyncPoint.setSelected(false);
                }
            });
            tmpMirror.add(periodicSync, null);
            tmpMirror.add(keepSyncPoint, null);


            periodicSync.setText(IFTParameter.getProperty("dialog_lab_async"));
            keepSyncPoint.setText(IFTParameter.getProperty("dialog_lab_targetTakeSI"));

            tmpMirror.setBackground(GalveFenInit.contentBackgroundColor);
            periodicSync.setBackground(GalveFenInit.contentBackgroundColor);
            keepSyncPoint.setBackground(GalveFenInit.contentBackgroundColor);
            
            IftUtil.addGroupTitleBorder(tmpMirror, IFTParameter.getProperty("dialog_lab_options"));
        }
        return tmpMirror;
    }
    
    @Override
    public void initialize(DefaultTableModel tm) {
        // The parent fills the table from tm first, so the column hiding and renderers below apply
        // to the loaded columns.
        super.initialize(tm);

        // setAction takes the button text from this unnamed action, so the setText call at the end
        // of initialize restores the Next label.
        getJButtonNext().setAction(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // Each selected row is resolved to an SMP; rows that cannot be resolved are
                // dropped, so the list can be shorter than the selection.
                final ArrayList<SMP> selectedSMPList = getSelectedVMs();

                // check at least one vm is selected
                if (selectedSMPList.size() == 0) {
                    JOptionPane.showMessageDialog(parent,
                            IFTParameter.getProperty("message_SelectPairForScheduling"),
                            IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Every failed check below returns before the dialog is hidden, so the user stays
                // on the table and can change the selection.
                for (SMP smp : selectedSMPList) {
                    // A count of 0 asks for confirmation; a positive count refuses the schedule
                    // outright; a negative count passes with no prompt.
                    if (smp.getRoleSwitchSyncTimes() == 0) {
                        int yesno = JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_ConfirmVPSwitchedScheduling").replace("#VP_ID#", smp.getName()), IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (yesno != JOptionPane.YES_OPTION)
                            return;
                    } else if (smp.getRoleSwitchSyncTimes() > 0) {
                        JOptionPane.showMessageDialog(parent,
                                IFTParameter.getProperty("message_SwitchedWantToSyncAgain"),
                                IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    
                    // if the VP already has a schedule
                    if (ToolLib.hasAsyncSchedule(parent, smp)) {
                        JOptionPane.showMessageDialog(parent,
                                IFTParameter.getProperty("message_CannotAsyncScheduleTheSameVP"),
                                IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // check license
   	                boolean[] validLicense = ToolLib.checkLicenseBySMP(parent, smp);
                    if (!validLicense[0]) {
                        JOptionPane.showMessageDialog(parent,
                                IFTParameter.getProperty("message_addPoolFailed_License_Expired"),
                                IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
                        return;
                    }  
	  
                    if (!validLicense[1] && keepSyncPoint.isSelected()) {
                        JOptionPane.showMessageDialog(parent,
                                IFTParameter.getProperty("message_addPoolFailed_License_TargetSideExpired"),
                                IFTParameter.getProperty("message_title_error"),JOptionPane.ERROR_MESSAGE);
                        return;
                    }  
                }

	            // From here on the table dialog is hidden, so an early return leaves it closed
	            // unless a Back path shows it again.
	            isForward = true;
	            setVisible(false);

                // A null map and an empty map are told apart only by the warning they show; both
                // stop the flow.
                HashMap<Integer, Agent> hostList = ToolLib.getIntersectionHost(parent, selectedSMPList);
                
                if (hostList == null) {
                    JOptionPane.showMessageDialog(parent, 
                            IFTParameter.getProperty("message_NotTheSameHostCannotScheduleVP"),
                            IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
 
                if (hostList.size() == 0) {
                    JOptionPane.showMessageDialog(parent, 
                            IFTParameter.getProperty("message_CannotScheduleCheckFlushSetting"),
                            IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // Hides any progress message before the chooser or rule dialogs appear.
                parent.getProgressMessage().setVisible(false);

                // Snapshot of the candidate agents; it feeds the chooser and serves as its
                // fallback list.
                ArrayList<Agent> hostArr    = new ArrayList<Agent>(hostList.values());
                // Collects one ScheduleMgr per chosen agent; it is final so the background worker
                // can read it as fmgrs.
                final ArrayList<ScheduleMgr> vssm   = new ArrayList<ScheduleMgr>();
                final ArrayList<Agent> choosenList = new ArrayList<Agent>(); 
                // Reset to 0 in step 0 and not changed elsewhere, so a Back from the rule dialog
                // reopens this table dialog.
                int             backFlag  = 0;
               
                // Display labels "name (id)" for the rule dialog, one per selected pair, in
                // selection order.
                ArrayList<String> vpList = new ArrayList<String>();
                for ( SMP vpItem : selectedSMPList) {
                    vpList.add(vpItem.getName() + " (" + vpItem.getSMPIdString() + ")");
                }

                // Step 0 chooses schedulers and then falls through into step 1 after step++; the
                // outer break at the end leaves the loop after one pass.
                int step = 0;
                while (true) {                   
                    switch (step) {
                    case 0: // select the scheduler
                        backFlag  = 0;
 
                        // With one host or none, no chooser is shown and every host is used.
                        if (hostList.size() <= 1)
                            choosenList.addAll(hostList.values());
                        else {
                            // Filters agents using the first pair's source logical media id; if
                            // none match, the chooser falls back to all shared hosts.
                            ArrayList<Agent> validDeviceMgrList = ToolLib.getDeviceMgrBySnapshotCmd(parent, hostArr, selectedSMPList.get(0).sourceSMS.getAffLogicalMediaId());
                            if (validDeviceMgrList.size() >= 1)
                                parent.getChooseDeviceDialogForEdition().initialize(validDeviceMgrList);
                            else if (validDeviceMgrList.size() == 0)
                                parent.getChooseDeviceDialogForEdition().initialize(hostArr);
                            
                            parent.getChooseDeviceDialogForEdition().setVisible(true);
                            
                            // Closing the chooser aborts silently; Back from the chooser re-shows
                            // this table dialog.
                            if (parent.getChooseDeviceDialogForEdition().isClosed())
                                return;
                                
                            if (parent.getChooseDeviceDialogForEdition().isBackward()) {
                                setVisible(true);
                                return;
                            } else {
                                choosenList.addAll(parent.getChooseDeviceDialogForEdition().getSelectedAgents());
                            }
                        }                    
                        
                        ToolLib.log.debug("choosenList " + choosenList);
  			
                        // Runs once, because of the break after the for loop.
                        while (true) {
                            ScheduleMgr sm0 = null;

                            for (Agent ah: choosenList) {
                                // Managers already cached by agent ip are reused without
                                // reconnecting.
                                if (parent.scheduleServerList.containsKey(ah.ip)) {
                                    sm0 = (ScheduleMgr) parent.scheduleServerList.get(ah.ip);
                                    vssm.add(sm0);
                                } else {
                                    // create the ScheduleMgr from the scheduler	
                                    ToolLib.InitSchedulerSwingWorker mySwingWorker = new ToolLib.InitSchedulerSwingWorker(parent, ah.ip);

                                    mySwingWorker.addPropertyChangeListener(
                                        new java.beans.PropertyChangeListener() {
                                            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                                                ToolLib.log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
                                                if ("process".equals(evt.getPropertyName())) {
                                                    parent.showProgressMessage(IFTParameter.getProperty("message_connectionToAgent"), 70);
                                                    parent.getProgressMessage().setVisible(true);
                                                }
                                                if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE == evt.getNewValue()) {
                                                    ToolLib.log.debug("InitAgentSwingWorker Done");
                                                    
                                                    // Runs on the event thread after the show, so the
                                                    // progress message is hidden only if it is showing.
                                                    if (parent.getProgressMessage().isVisible())
                                                        parent.getProgressMessage().setVisible(false);
                                                }
                                            }    
                                        }
                                    );
  
                                    // get() waits on the calling thread for the worker; if it
                                    // fails, the error is logged and that agent is skipped, so
                                    // vssm can hold fewer managers than choosenList.
                                    mySwingWorker.execute();    
                                    parent.showProgressMessage(IFTParameter.getProperty("message_connectionToAgent"), 70);
                                    parent.getProgressMessage().setVisible(true);
                                    try {
                                        sm0 = (ScheduleMgr) mySwingWorker.get();
                                        // The contains check stops the same manager from being
                                        // added twice.
                                        if (sm0 != null && !vssm.contains(sm0)) {
                                            ToolLib.log.debug("Connected to ScheduleMgr " + sm0.getAgentIp());
                                            vssm.add(sm0);
                                        }
                                    } catch (Exception e1) {
                                        ToolLib.log.debug("init device list ", e1);
                                    }
                                }
                            }                            
                            break;
                        }
                        // Only sets the message text and value; it is made visible later, at the
                        // end of the action.
                        parent.showProgressMessage(IFTParameter.getProperty("message_connectionToAgent"),70);
                        step++;
                    case 1:  // set new rule
                        // Starts at 1024 and drops to the smallest per-device snapshot limit,
                        // where each device's limit is the lower of its per-pool and per-volume
                        // maxima; devices whose limit is 1 are ignored. Example: devices with
                        // (pool 256, volume 64) and (pool 32, volume 128) give 64 and 32, so the
                        // result is 32.
                        int minUVMlimits = 1024;
                        VSMDeviceMgr dmgr;
                        Device tmpSrcDevice;
                        int tmpSMP;
                        
                        for (SMP theSMP: selectedSMPList) {
                            // Looks up the manager by destination subsystem uid and agent ip; if
                            // none is found, the pair's own device is used.
                            dmgr = ToolLib.getDeviceMgr(parent, new String[]{theSMP.getDstSMSSubsystemUidAttribute(), theSMP.device.getAgent().ip});
                            
                            if (dmgr == null)
                                tmpSrcDevice = theSMP.device;
                            else
                                tmpSrcDevice = dmgr.getDevice();
                            
                            if (tmpSrcDevice != null) {
                                tmpSMP = tmpSrcDevice.maxSnapshotCountPerPool() > tmpSrcDevice.maxSnapshotCountPerVolume() ? tmpSrcDevice.maxSnapshotCountPerVolume(): tmpSrcDevice.maxSnapshotCountPerPool();
                                if (tmpSMP == 1)
                                    continue;
                                if (minUVMlimits > tmpSMP)
                                    minUVMlimits = tmpSMP;
                            }
                        }
                        
                        NewRuleDialogVM nrd;
                        // Each pass builds a fresh rule dialog; a failed capacity check below
                        // loops back here.
                        while (true) {
                            nrd = new NewRuleDialogVM(parent, IFTParameter.getProperty("snapshotPane_menuItem_NewSchedule"), vpList, minUVMlimits);
                            // pass the mirror options to the scheduler library
                            SchedulerLib.setPeriodicSync(periodicSync.isSelected());
                            SchedulerLib.setKeepSyncPoint(keepSyncPoint.isSelected());
                            nrd.setPruneFunctionEnabled(keepSyncPoint.isSelected());
                            
                            nrd.setVisible(true);
                           
                            // Back from the rule dialog reopens the table dialog, because backFlag
                            // is 0.
                            if (nrd.isBackward()) {
                                if (backFlag != 0) {
                                    step--;
                                    break;
                                }
                                
                                setVisible(true);
                                return;
                            }
                            
                            // Cancel aborts with no message and leaves every dialog hidden.
                            if (nrd.isCancel())
                                return;
                            
                            // check the historyPool could contain the entire UVM for prune
                            boolean checkFlag = true;
                            for (SMP theSMP: selectedSMPList) {
                                dmgr = ToolLib.getDeviceMgr(parent, new String[]{theSMP.getDstSMSSubsystemUidAttribute(), theSMP.device.getAgent().ip});
                                      
                                if (dmgr == null)
                                    tmpSrcDevice = theSMP.device;
                                else
                                    tmpSrcDevice = dmgr.getDevice();
                                
                                // Stays 0 when the pair has no source SMS.
                                long dstVVid = 0;
                                if (theSMP.sourceSMS != null)
                                    dstVVid = theSMP.sourceSMS.getAffLogicalMediaId();
                                    
                                // The count check runs only for prune rule type 3 with
                                // keepSyncPoint checked, and passes every_time as both count
                                // arguments; one failing pair reopens the rule dialog.
                                if (keepSyncPoint.isSelected() && nrd.getPruneRule().type == 3
                                        && tmpSrcDevice != null && !ToolLib.checkSICount(parent, tmpSrcDevice, dstVVid, nrd.getPruneRule().every_time, nrd.getPruneRule().every_time)) {
                                    checkFlag = false;
                                    break;
                                }
                            }
                            
                            if (!checkFlag)
                                continue;

                            // An empty rule list ends the flow silently, with nothing sent to any
                            // scheduler.
                            ArrayList scheduleRules = nrd.getScheduleRules();
                            if (scheduleRules.size() == 0)
                                return;
                            
	                        SchedulerLib.setScheduleRuleList(scheduleRules);
                            if (keepSyncPoint.isSelected())
                                SchedulerLib.setPruneRule(nrd.getPruneRule());
                            break;
                        }
                        break;
                    }
                    break;
                }
                
                // Final aliases so the anonymous worker below can use the pair list and managers.
                final ArrayList<SMP> fsmpList = selectedSMPList;
                final ArrayList<ScheduleMgr> fmgrs = vssm;

	            parent.showProgressMessage(IFTParameter.getProperty("message_vpScheduleCreating"), 10);

                // construct does the device and scheduler calls off the action; start() runs
                // before the progress message is shown at the end of the action.
                new tool.SwingWorker() {
	                public Object construct() {
                        // Polls every 5 ms until the action has made the progress message visible,
                        // so the work never starts before the message appears.
                        while (!parent.getProgressMessage().isVisible()) {
			                try {
				                Thread.sleep(5);
			                } catch (Exception e) {
			                }
                        }
                                
                        ArrayList<VSMDeviceMgr> dmgrList = new ArrayList<VSMDeviceMgr>();
                        // One row per pair, in fsmpList order, and handed to setScheduleVM
                        // together with that list.
                        String[][] takeSITargets = new String[fsmpList.size()][];
		                for(int i = 0; i < fsmpList.size(); i++) {
                            SMP vv = fsmpList.get(i);
                            // Async BAS/BAT objects are created only for pairs that lack a source
                            // async BAS; pairs that already have one skip straight to setting the
                            // mode.
                            if (vv != null && vv.getSrcBASForAsync() == null) {
                                try {	    	                     
			                        vv.createBasBatForAsync(new boolean[]{true, true, true, true, true, true});

			                        VSMDeviceMgr dstNasDevice;
	                                // A remote uid of 0 skips setting up the target-side BAS.
	                                int remoteUid = ToolLib.getRemoteSubsystemUid(parent, vv);
				
                                    if (remoteUid != 0) {
                                        BAT dstBAT_TakeSI;
                                        BAS dstBAS_TakeSI;

                                        dstNasDevice = ToolLib.getDeviceMgrByUid(parent, remoteUid);
	
		                                if (dstNasDevice != null) {
                                            dstBAT_TakeSI = dstNasDevice.getDevice().getBATObject(vv.destinationSMS.getAffLogicalMediaId());
                                            SAS dvsas = dstBAT_TakeSI.getOwnSAS();
                                            // Reuses the target device's BAS for the destination
                                            // volume when one exists; otherwise it creates one
                                            // from the volume's SAS and BAT.
                                            if ((dstBAS_TakeSI = dstNasDevice.getDevice().getBASForSnapshotByVVUid(vv.destinationSMS.getAffLogicalMediaId())) == null) {
                                                dstBAS_TakeSI = dstNasDevice.getDevice().createAndGetBASForAsyncTakeSI(
                                                    dvsas.getSASUid(), vv.getDstSMSUid(), dstBAT_TakeSI.getBATUid(), 9, 
                                                    dstNasDevice.getDevice().getMaxBATPerBAS(), true);
                                            }
                                            String bas =  dstBAS_TakeSI.getBASIdString();
                                            ToolLib.log.debug("dstBAS_TakeSI complete " + bas);
                                            // The BAS id string is stored in attribute 16 only if
                                            // it is non-empty; initAttribute then reloads the
                                            // pair's attributes.
                                            if (bas != null && bas.length() != 0) {
                                                vv.setAttribute(dataServiceCode.virtualObjAttribute[16], bas);
                                            }
                                
                                            vv.initAttribute();
			                            }
	                                }                                    
                                } catch (Exception _Ex) {
                                    _Ex.printStackTrace();
                                    ToolLib.log.debug(_Ex);
                                }
                            }
			                            
                            if (vv != null) {
                                try {
                                    // Attribute 20 records the mirror mode from the periodicSync
                                    // checkbox, whether or not a BAS was created above.
                                    vv.setAttribute(dataServiceCode.virtualObjAttribute[20], (periodicSync.isSelected() ? "VolMirror_Async": "VolMirror_Sync")); 
                                	                     
			                    } catch (Exception _Ex) {
                                    _Ex.printStackTrace();
				                    ToolLib.log.debug(_Ex);
			                    }
                            }
                            
                            // devM can be null; dmgrList then holds a null for that pair.
                            int subsystemUid = ToolLib.getRemoteSubsystemUid(parent, vv);
                            VSMDeviceMgr devM =  ToolLib.getDeviceMgrByUid(parent, subsystemUid);
                            
                            dmgrList.add(devM);
                            String dvID = "", dvPWD = "", dvName = "", bat = "";
                            
                            // Row layout: keep and device gives {ip, pwd, uid, bat}; keep with no
                            // device gives {bat}; device with no keep gives {ip, pwd, uid, ""};
                            // with neither the row is empty.
                            if (keepSyncPoint.isSelected()) {
                                if (!vv.getTargetBASForTakeSIAttribute().equals("") && vv.getTargetBASForTakeSIAttribute().length() != 0) {
                                    try {
                                        // The attribute is parsed as hex and stored as decimal
                                        // text, e.g. "1A" becomes "26"; if parsing fails, bat
                                        // stays "".
                                        bat = String.valueOf(Long.parseLong(vv.getTargetBASForTakeSIAttribute(), 16));
                                    } catch(Exception e) {
                                        ToolLib.log.debug("BASForTakeSI", e);
                                    }
                                }

                                if (devM != null) {
                                    dvName = devM.getDevice().getAgent().ip;
                                    dvPWD = devM.getPwd();
                                    dvID = String.valueOf(devM.getDevice().uid);
                            
                                    takeSITargets[i] = new String[] {dvName, dvPWD, dvID, bat};
                                } else 
                                    takeSITargets[i] = new String[] {bat};
                            } else {
                                if (devM != null) {
                                    dvName = devM.getDevice().getAgent().ip;
                                    dvPWD = devM.getPwd();
                                    dvID = String.valueOf(devM.getDevice().uid);
                                    
                                    takeSITargets[i] = new String[] {dvName, dvPWD, dvID, ""};
                                } else 
                                    takeSITargets[i] = new String[] {};
                            }
                        }

                        try {
		                    // add the virtual vm snapshot schedule into all schedule managers
                            long[] ll = new long[2];
		                    for(int i=0;i<fmgrs.size();i++) {
				                ScheduleMgr sm = fmgrs.get(i);
                                ToolLib.log.debug("Scheduler " + sm.getAgentIp() + " Add VM Schedule");  
                                if (i == 0) {
                                    ll[0] = 0;
                                    ll[1] = 0;
                                }
                                ll = SchedulerLib.setScheduleVM(sm.getDataServer(), fsmpList, takeSITargets, 0, ll);
                                ToolLib.log.debug("Scheduler " + sm.getAgentIp() + " Add VM schedule complete");
                                // Reloads this manager's schedules after the new one is added.
                                sm.updateSchedules();
		                    }
                    	    // The scheduler pane is refreshed only if every manager succeeded.
                    	    parent.getSchedulerPane().initValue();
                        } catch (Exception e) {
                                parent.getProgressMessage().setVisible(false);
                                ToolLib.log.debug("Set schedule failed ", e);

                                // That one error code shows the invalid-rule message; any other
                                // exception shows the generic add-schedule failure.
                                if (e instanceof XdrException && ((XdrException)e).errCode == 1245184) {
                                    JOptionPane.showMessageDialog(parent,
                                            IFTParameter.getProperty("message_InvalidRule"),
                                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                } else {
                                    JOptionPane.showMessageDialog(parent,
                                            IFTParameter.getProperty("message_AddScheduleVMFail"),
                                            IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                }
                        } finally {
                            // Runs on success and failure alike: it closes every flush agent,
                            // iterating over a copy of the values, then clears the map and hides
                            // the progress message.
                            for(Agent ag : new ArrayList<Agent>(parent.agentListForFlush.values())){
                                try{ag.close();}
                                catch(Exception e){
                                    ToolLib.log.debug("Close agent failed ", e);    
                                }
                            }
                            parent.agentListForFlush.clear();					   	
                            parent.getProgressMessage().setVisible(false);
                        }
			           
                        return this;
		            }
                }.start();		
	            // Showing the message here releases the worker's wait loop.
	            parent.getProgressMessage().setVisible(true);	
            }
        });
        
        // hide every column except columns 1 to 5
        for (int i=0; i<getJTable().getColumnCount(); ++i) {
            // Column 0 is hidden but still in the model; getSelectedVMs reads the pair id from it.
            if (i >=1 && i <=5) continue;
        	
            getJTable().getColumnModel().getColumn(i).setMinWidth(0);
            getJTable().getColumnModel().getColumn(i).setMaxWidth(0);
            getJTable().getColumnModel().getColumn(i).setPreferredWidth(0);
            getJTable().getColumnModel().getColumn(i).setWidth(0);
        }
        
        // Several pairs can be selected and scheduled together.
        getJTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        // Every column except 0 uses the pair color renderer.
        for (int i=1; i<getJTable().getColumnCount(); ++i) {
            getJTable().getColumnModel().getColumn(i).setCellRenderer(parent.getSMPColorRenderer());
        }
      
        setLocationRelativeTo(null);
        
        // Passed to the popup layout with Next before Pre.
        buttonList = new ArrayList<JButton>();
        buttonList.add(getJButtonNext());
        buttonList.add(getJButtonPre());   
        
        // Stacks the table panel above the options panel.
        initIftPopWindow(new IftVerticalPanel(new JComponent[] { getJTopPanel(), getMirrorOptionPane()}), buttonList);

        setText();
    }
    
    private ArrayList<JButton> buttonList;

	@Override
	public void setText() {
		this.setTitle(IFTParameter.getProperty("dialog_lab_VPs"));
		IftUtil.addGroupTitleBorder(getMirrorOptionPane(), IFTParameter.getProperty("dialog_lab_options"));
        getJTopPanel().setTitle(IFTParameter.getProperty("dialog_lab_VPs"));
        
        this.periodicSync.setText(IFTParameter.getProperty("dialog_lab_async"));
        this.keepSyncPoint.setText(IFTParameter.getProperty("dialog_lab_targetTakeSI"));
        
        super.getJButtonPre().setText(IFTParameter.getProperty("button_cancel"));

        super.getJButtonNext().setText(IFTParameter.getProperty("dialog_button_forward"));
	}

   	/**
   	 * Reads column 0 of each selected row, splits it on "/" (e.g. "a/b" gives ["a","b"]) and looks
   	 * up the pair; rows with no match are skipped, and an empty list is returned when nothing is
   	 * selected.
   	 */
   	public ArrayList getSelectedVMs() {
		ArrayList<SMP> result = new ArrayList<SMP>();
        if (getJTable().getSelectedRow() != -1) {
            for (int i=0; i<getJTable().getSelectedRowCount(); ++i) {
                
	    		String vmId = (String)getJTable().getValueAt(getJTable().getSelectedRows()[i],0);
            
	    		SMP vm = ToolLib.getVirtualVM(parent, vmId.split("[/]"));
	    		if (vm != null) {
		    		result.add(vm);
	    		}
            }
        }
        return result;
	}

   	/**
   	 * Same row walk as getSelectedVMs, but resolves each id to a device manager and skips rows
   	 * with no match.
   	 */
   	public ArrayList getSelectedDeviceMgrs() {
		ArrayList<VSMDeviceMgr> result = new ArrayList<VSMDeviceMgr>();
        if (getJTable().getSelectedRow() != -1) {
            for (int i=0; i<getJTable().getSelectedRowCount(); ++i) {
                
	    		String vmId = (String)getJTable().getValueAt(getJTable().getSelectedRows()[i],0);
            
                VSMDeviceMgr deviceMgr = ToolLib.getDeviceMgr(parent, vmId.split("[/]"));
	    		if (deviceMgr != null) 
		    		result.add(deviceMgr);
            }
        }
        return result;
	}

    /**
     * Each time the dialog is shown, including the Back paths in the Next action, the first row is
     * selected and keepSyncPoint is cleared, while periodicSync keeps its state.
     */
    public void setVisible(boolean visible) {
		if (visible) {
            if (getJTable().getRowCount() > 0)
                getJTable().changeSelection(0, 0, false, false);
            
            this.keepSyncPoint.setSelected(false);
        }
		super.setVisible(visible);
	}
}
