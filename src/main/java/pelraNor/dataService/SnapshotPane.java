/*
 * Builds a Swing panel of two tables: the upper one shows virtual volumes from the main frame's
 * shared model, and the lower one shows the snapshots of the selected volume. In both tables each
 * row is keyed by a "deviceUid/ip/uid" string kept in a hidden column 0. Mouse and key events on
 * the upper table refill the lower table and recompute which toolbar buttons and popup items are
 * enabled. Every button and menu item routes to the inner Handler, which checks the selection and
 * runs long device work (delete, rollback, unmap) on worker threads while the frame's progress
 * message is shown. Device events arrive through notifyCall, which refreshes, reloads or prunes
 * the tables by operation and object type. Snapshot polling resumes when the panel joins a visible
 * hierarchy and pauses when it leaves.
 */
package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.DataManager;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.dataService.dataServiceCode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.createVCVMProcess;
import pelraNor.dialog.HostLunMap.LunMapSetting;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.NotifyObserver;
import pelraNor.utl.Progress;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Implements SetTextCall so every label can be reloaded from IFTParameter, and NotifyGUIHandler so
 * the constructor can register the pane with the main frame to receive notifyCall events.
 */
public class SnapshotPane extends IftAreaPanel implements SetTextCall,NotifyGUIHandler {

	/**
	 * Main frame that supplies the shared volume table model, dialogs, the progress message, the
	 * polling thread and device lookups; it is set once in the constructor.
	 */
	MainFrame parent = null;

	/**
	 * Single action dispatcher shared by every button and menu item; it is created during field
	 * initialization, so it exists before initialize() builds any component that refers to it.
	 */
	Handler handler = new Handler();

	/**
	 * Created in initialize() and handed out by getTreeSelectionListener, so a navigation tree can
	 * swap this pane into the action view.
	 */
	NaviTreeSelectionListener treeListener = null;

	/**
	 * Observers registered here are told to update when notifyCall receives an event with
	 * values[0] 114 and values[1] 4.
	 */
	NotifyObserver lunNotifyObserver = new NotifyObserver();

	/** * This class is the Event-handler of this panel.
	* */
	class Handler
	{

		/** * This method is triggered by jButtonTakeSnapshot, jMenuItemTakeSnapshot or jMenuItemGroupLun
		* 
		* @param evt : ActionEvent
		* */
		public void takeSnapshot(ActionEvent evt){
			// getSelectedVirtualVols skips rows that do not resolve, so an empty list means
			// nothing usable is selected and the action ends without a message.
			ArrayList bats = getSelectedVirtualVols();
			if(bats.size() <= 0)
				return;
			// All volumes of one request must pass ToolLib's same-host check; otherwise a warning
			// is shown and no snapshot is taken.
			if (!ToolLib.isSameHost(parent, bats)) {
				ToolLib.log.debug("Not the same host after check inband");
				JOptionPane.showMessageDialog(parent,
						IFTParameter.getProperty("message_NotTheSameHostCannotTakeSI"),
						IFTParameter.getProperty("message_title_warning"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// One call serves both a single volume and a group of volumes; the group menu item
			// reaches this same method with several rows selected.
			ToolLib.takeSnapshot(parent, bats);
		 }
		
		/** * This method is triggered by jMenuItemVolCopy or jButtonVolCopy
		 * 
		 * @param evt : ActionEvent
		 * */
		public void volCopyActionPerformed(ActionEvent evt){
			// A selected row is required before the snapshot count is checked; without one the
			// action ends silently.
			if(getJTableSnapshot().getSelectedRow() == -1)
				return; 
			
			// Exactly one resolvable snapshot is needed: several selected rows, or one row whose
			// key no longer resolves, both show the same notice.
			if(getSelectedSnapshots().size() > 1 || getSelectedSnapshots().size() < 1)
			{
				JOptionPane.showMessageDialog(parent,
						IFTParameter.getProperty("message_selectOneSIVolCopy"),
						IFTParameter.getProperty("message_title_notification"),	
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			String tmp_path = null;
			BAT bat = null;
			try
			{
				// JTable.getValueAt maps the view row through the row sorter, so the key of the
				// sorted row is read; column 0 of the model returns the raw key.
				tmp_path = (String)getJTableSnapshot().getValueAt(getJTableSnapshot().getSelectedRow(),0);
				// The key "deviceUid/ip/batUid" is split on "/" for the lookup; a null result ends
				// the action silently, and any exception up to launching the copy is caught and
				// ignored.
				bat = ToolLib.getVirtualSnapshot(parent,tmp_path.split("[/]"));

				if(bat == null)
					return;
				// The copy process receives the frame's filtered device manager list, the flag
				// true and the resolved snapshot.
				new createVCVMProcess(parent, parent.filteredDeviceMgrList,true,bat);
			}
			catch(Exception ex)
			{
			}

		}
		
		/** * This method is triggered by jMenuItemDelete or jButtonDelete
		 * 
		 * @param evt : ActionEvent
		 * */
		public void delSnapshotActionPerformed(ActionEvent evt){
			if(getJTableSnapshot().getSelectedRow() == -1)
				return; 

			// The confirmation is asked before the selection is resolved, so the dialog appears
			// even if the selected rows later resolve to no snapshots.
			int result = JOptionPane.showConfirmDialog(parent,
					IFTParameter.getProperty("message_deleteSnapshot"), 
					IFTParameter.getProperty("message_title_warning"), 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE);

			if (result == JOptionPane.YES_OPTION) { 
				ArrayList	selectedTables = getSelectedSnapshots();
				if (selectedTables.size() <= 0) {
					return;
				}
				
				/* Check SR Pair and IR Pair */
				
				BAT selectNV = (BAT)selectedTables.get(0);
				// Only the first selected snapshot's owning BAS is examined; every BAT that
				// belongs to it is checked for pairs, not just the selected ones.
				BAS ownBAS = selectNV.getOwnBAS();	
				ArrayList belongBATs = ownBAS.getBelongBAT();

				// Any sibling BAT with at least one SMP blocks the delete; the message depends on
				// whether one of those SMPs reports a rollback.
				for (BAT tmp_si : (ArrayList<BAT>) belongBATs) {
					
					ArrayList smpList = ToolLib.getSMPList(parent, tmp_si.getBATUid());

					if(smpList.size() != 0)
					{
						// rollback_op is a flag set to 1 by the first SMP whose isRollBack() is
						// true; the loop stops there.
						int rollback_op = 0;
						for (SMP smp : (ArrayList<SMP>)smpList) {
							if (smp.isRollBack()) {
								rollback_op = 1;
								break;
							}
						}
						if (rollback_op == 1) {
							JOptionPane.showMessageDialog(parent,
									IFTParameter.getProperty("message_rollBackInProgress"),
									IFTParameter.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							
						} else
						{
							JOptionPane.showMessageDialog(parent,
									IFTParameter.getProperty("message_delSIHasPair"),
									IFTParameter.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
						}
						
						// Either warning ends the delete, so no snapshot is touched while any
						// sibling has a pair.
						return;
					}

					//IR Pair
					if (ToolLib.isDeviceIRCmdInProgress(parent, tmp_si.device))
						return;
				}
				
				// Each selected snapshot must return 1 from getCodeOfCanDoOp(2); code 2 sets the
				// mapped warning and cancels the whole delete, while other codes leave str_msg
				// null and do not block.
				String str_msg = null;
				for (BAT bat : (ArrayList<BAT>)selectedTables) {
					int code_status = bat.getCodeOfCanDoOp(2);
					if (code_status != 1) {
						switch(code_status)
						{
						case 2:
							str_msg = IFTParameter.getProperty("message_delSnapshotHasMapped");
							break;
						default:
							break;
						}
						if(str_msg!=null)
						{
							JOptionPane.showMessageDialog(parent,
									str_msg,
									IFTParameter.getProperty("message_title_warning"),
									JOptionPane.WARNING_MESSAGE);
							
							return;
						}
					}
				}
				
				// A configuration switch selects the javax.swing.SwingWorker path, which reports
				// progress through property changes, or the tool.SwingWorker path, which drives a
				// Progress helper and showProgressMessage directly.
				if (IFTParameter.getSets("supportNewSwingWorker").equals("true")) {

					final DeleteSISwingWorker task = new DeleteSISwingWorker(
							parent, selectedTables);

					// The listener runs on the event thread: a "process" event shows the name just
					// reported by DeleteSISwingWorker with its progress, and the DONE state hides
					// the progress message.
					task.addPropertyChangeListener(new PropertyChangeListener() {

						public void propertyChange(PropertyChangeEvent evt) {
							ToolLib.log.debug("propertyChange evt.getPropertyName() " + evt.getPropertyName());
							// An empty name yields an empty ID rather than a pair of quotes; for a
							// name daily the placeholder becomes "daily" in quotes.
							if ("process".equals(evt.getPropertyName())) {
								String nvName = (String) evt.getNewValue();
								parent.showProgressMessage(IFTParameter
										.getProperty(
										"message_deletingSnapshotWithID")
										.replace(
												"#SnapshotID#",
												nvName.length() == 0 ? ""
														: "\"" + nvName + "\""),
										task.getProgress());
							}
							if ("state".equals(evt.getPropertyName())) {
								if (javax.swing.SwingWorker.StateValue.DONE == evt.getNewValue()) {
									ToolLib.log.debug("InitAgentSwingWorker Done");

									// Sleeps in 5 ms steps until the progress message reports
									// visible, then hides it, so a task that finishes before
									// setVisible(true) follows execute() still ends with the
									// message hidden.
									while (!parent.getProgressMessage()
											.isVisible()) {
										try {
											Thread.sleep(5);
										} catch (Exception ex) {
										}

									}
									parent.getProgressMessage().setVisible(false);
								}
							}
						}
					});
					// Only the first selected snapshot's name goes into the initial message; the
					// loop breaks after one pass.
					for(Iterator iter = selectedTables.iterator();iter.hasNext();){

						BAT bat = (BAT) iter.next();
						parent.showProgressMessage(IFTParameter
								.getProperty(
								"message_deletingSnapshotWithID")
								.replace(
										"#SnapshotID#",
										bat.getName().length() == 0 ? ""
												: "\"" + bat.getName() + "\""), 0);
						break;
					}

					// The message is made visible only after the worker has been started.
					task.execute();
					parent.getProgressMessage().setVisible(true);
				} else {
					// The legacy path keeps a Progress helper and the list of snapshots in final
					// locals so the anonymous worker can use them.
					final Progress prg = new Progress(0, 100, 1);
					final ArrayList batList = selectedTables;

					for(Iterator iter = batList.iterator();iter.hasNext();){

						BAT bat = (BAT) iter.next();
						prg.setProgress(parent, IFTParameter
								.getProperty(
								"message_deletingSnapshotWithID")
								.replace(
										"#SnapshotID#",
										bat.getName().length() == 0 ? ""
												: "\"" + bat.getName() + "\""), 0);

						break;
					}

					prg.setProgress(parent, IFTParameter
							.getProperty("message_deletingSnapshot")
							, 0);

					// construct() runs off the event thread and handles one snapshot at a time:
					// delete its free SMS entries, delete it with retries, send a notification,
					// poll until it settles, remove its rows and mark it finished.
					SwingWorker opTask = new SwingWorker() {
						public Object construct() {

							getJTableSnapshot().getSelectionModel().setSelectionInterval(-1,-1);						

							// With more than one snapshot the row sorter is removed for the whole
							// loop and recreated by setAutoCreateRowSorter(true) once every
							// snapshot has been handled.
							if (batList.size() > 1)
								jTableSnapshot.setRowSorter(null);

							// deviceUid ends up holding the device of the last snapshot that
							// reached the assignment; after the loop only that device manager is
							// flagged to store NVRAM.
							int deviceUid = 0;

							for (BAT bat : (ArrayList<BAT>) batList) {
								SAS batSAS = bat.getOwnSAS();
								try {
									// The agent IP and device uid are read before deletion and
									// reused for the notification array built after it.
									String vmm_ip = bat.device.getAgent().ip;
									int deviceId = bat.device.uid;
									deviceUid = deviceId;
									// basUid is the owning BAS and becomes values[5] of the
									// notification, the object id that notifyCall reads.
									long basUid = bat.getBASUid();
									ArrayList smsList = bat.getSMSList();


									// Only SMS entries without an SMP are deleted; a failure on
									// one is logged and neither stops the remaining entries nor
									// the snapshot deletion.
									for(SMS sms:(ArrayList<SMS>)smsList){								
										if(sms.getSMP()==null){
											try{
												ToolLib.log.debug("Del SMS belong SI " + sms);
												sms.delMe();
											}catch(Exception ex){
												ToolLib.log.debug("Del SMS fail ", ex);
											}
										}
									}
									ToolLib.log.debug("Delete SI, SMSs " + smsList);

									prg.setProgress(parent, IFTParameter
											.getProperty("message_deletingSnapshotWithID")
											.replace(
													"#SnapshotID#",
													bat.getName().length() == 0 ? ""
															: "\"" + bat.getName() + "\""), 0);


									// The delete repeats while the device throws EIException with
									// status 1, waiting 1.5 s between attempts; any other
									// EIException leaves through the outer catch and shows the
									// failure dialog for this snapshot.
									boolean needRetry = false;
									do {
										needRetry = false;
										try {
											// Refresh deleted id
											parent.showProgressMessage(IFTParameter
													.getProperty("message_deletingSnapshotWithID")
													.replace(
															"#SnapshotID#",
															bat.getName().length() == 0 ? ""
																	: "\"" + bat.getName()
																	+ "\""), 0);

											ToolLib.log.debug("SI " + bat.getBATIdString() + ", deleting...");
											bat.delMe();

										} catch (EIException ei) {
											ei.printStackTrace();

											// status 1: device busy, try again
											if (ei.status == 1) {
												needRetry = true;
												Thread.sleep(1500);
											} else
												throw ei;
										}
									} while (needRetry);

									// The array goes to this pane's own notifyCall: 114 then 10
									// reach the operation branch, operation 162 falls through to
									// object type 18, which looks up the device and removes at
									// most one row whose BAT the device no longer holds, then
									// reloads the volume table, detail pane and snapshot list.
									try {
										long cmd2[] = new long[8];
										cmd2[0] = 114;
										cmd2[1] = 10;
										cmd2[2] = deviceId;
										cmd2[3] = 162;
										cmd2[4] = 18;
										cmd2[5] = basUid;
										cmd2[6] = 0;
										cmd2[7] = 0;
										notifyCall(cmd2, vmm_ip);
									} catch (Exception ex) {
										ToolLib.log.debug("notifyCall ",ex);
									}
									// The body runs before the test: wait 1.5 s, refresh the BAT,
									// show its completion percentage, then repeat while
									// isCreatingOrDeleting() is true; any exception ends the
									// polling early.
									do{
										try {
											Thread.sleep(1500);
											bat.device.updateBAT(bat, false);
											ToolLib.log.debug("Del SI " + bat
													+ ", deleting and polling...");

											prg.setProgress(parent, IFTParameter
													.getProperty("message_deletingSnapshotWithID")
													.replace(
															"#SnapshotID#",
															bat.getName().length() == 0 ? ""
																	: "\"" + bat.getName()
																	+ "\""), bat.getCompletePercentage());

										} catch (Exception ex) {
											ToolLib.log.debug("",ex);
											break;
										}
									} while (bat.isCreatingOrDeleting());

									// Rows are visited from last to first so removeRow does not
									// shift indexes still to be visited; a row matches when its
									// last key segment parses to this snapshot's uid, so a key
									// ending in "/42" matches uid 42.
									for (int i = (getDefaultTableModelSnapshot().getRowCount() - 1); i >= 0; i--) {
										try {
											String tmp_path = (String) getDefaultTableModelSnapshot()
													.getValueAt(i, 0);

											String[] bat_infos = tmp_path
													.split("[/]");

											if (bat.getBATUid() == Long
													.valueOf(
															bat_infos[bat_infos.length - 1])
															.longValue()) {
												getDefaultTableModelSnapshot()
												.removeRow(i);
											}
										} catch (Exception ex) {
										}
									}

									// setFinish marks this snapshot's progress as done; the 1.5 s
									// pause then follows before the next snapshot begins.
									prg.setFinish(parent, IFTParameter
											.getProperty("message_deletingSnapshotWithID")
											.replace(
													"#SnapshotID#",
													bat.getName().length() == 0 ? ""
															: "\"" + bat.getName() + "\""));

									Thread.sleep(1500);
								} catch (Exception ex) {
									// A failure affects only this snapshot: an error dialog is
									// shown, with the migration notice added when its pool reports
									// a migration, and the loop continues with the next one.
									ToolLib.log.debug("Del snapshot ",ex);

									if(batSAS.isPoolInMigration())
										JOptionPane.showMessageDialog(parent,
												IFTParameter.getProperty("message_deleteSnapshotFailed")+"\n"+IFTParameter.getProperty("message_migrationJobInProgress"),
												IFTParameter.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
									else
										JOptionPane.showMessageDialog(parent,
												IFTParameter.getProperty("message_deleteSnapshotFailed"),
												IFTParameter.getProperty("message_title_error"),
												JOptionPane.ERROR_MESSAGE);
								}
							}
							// deviceUid is still 0 here if no snapshot reached the assignment; the
							// NVRAM flag is set only when a manager is found for that uid.
							VSMDeviceMgr devMgr = ToolLib.getDeviceMgrByUid(parent,
									deviceUid);
							if (devMgr != null)
								devMgr.setNeedStoreNVRam(true);

							// The sorter is recreated and the progress message hidden once every
							// snapshot has been processed, whether the deletions succeeded or
							// failed.
							jTableSnapshot.setAutoCreateRowSorter(true);
							parent.getProgressMessage().setVisible(false);
							return this;
						}
					};
					opTask.start();
					parent.getProgressMessage().setVisible(true);
				}		
			}
		}	
		 
		 /** * This method is triggered by jMenuItemRollback or jButtonRollback
		 * 
		 * @param evt : ActionEvent
		 * */
		 public void rollbackActionPerformed(ActionEvent evt){
		 	// Rollback, like copy, map and rename, requires one selected row that resolves to
		 	// exactly one snapshot.
		 	if(getJTableSnapshot().getSelectedRow() == -1)
		 		return; 
			
		 	if(!(getSelectedSnapshots().size() <= 1 && getSelectedSnapshots().size() >= 1))
		 	{
		 		JOptionPane.showMessageDialog(parent,
		 				IFTParameter.getProperty("message_selectOneSIRollback"),
		 				IFTParameter.getProperty("message_title_notification"),
		 				JOptionPane.WARNING_MESSAGE);
		 		return;
		 	}
			final BAT snapshot = getSelectedSnapshot();
			BAS ownBAS = snapshot.getOwnBAS();
			final SAS pool = snapshot.getOwnSAS();
			final ArrayList belongBATList = ownBAS.getBelongSI();
			// delBATList asks the owning BAS for its snapshots starting at the selected one's
			// index plus one; for a snapshot at index 2 that is index 3 onward, and these are
			// deleted before the copy.
			final ArrayList delBATList = ownBAS.getBelongSIFromIndex(snapshot.getIndexOfBAT()+1);

			if(snapshot == null)
				return;
			// A command still running on the device, as ToolLib reports it, cancels the rollback
			// before any code check.
			if (ToolLib.isDeviceIRCmdInProgress(parent, snapshot.device))
				return;
	
			String str_msg = null;
			// getCodeOfCanDoOp(4) is matched against six codes (6, 7, 8, 9, 16, 33), each mapped
			// to its own warning that cancels the rollback; any other code lets it continue.
			switch(snapshot.getCodeOfCanDoOp(4))
			{
			case 6:
				str_msg = IFTParameter.getProperty("message_rollBackInProgress");
				break;
			case 7:
				str_msg = IFTParameter.getProperty("message_rollBackSSMapped");
				break;
	 		case 8:
	 			str_msg = IFTParameter.getProperty("message_rollbackUnmapFirst");
				break;
	 		case 9:
	 			str_msg = IFTParameter.getProperty("message_rollBackSSasSrcVS");
	 			break;
	 		case 16:
	 			str_msg = IFTParameter.getProperty("message_rollBackSSasDestVS");
	 			break;
	 		case 33:
	 			str_msg = IFTParameter.getProperty("message_DestSMSCountReachedLimit");
				break;
	 		default:
	 			break;
			}
			if(str_msg!=null)
			{
				JOptionPane.showMessageDialog(parent,
						str_msg,
	        			IFTParameter.getProperty("message_title_warning"),
	        			JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// Count the later snapshots that will be deleted by the rollback
			int count=0;
			// A later snapshot counts when it is active or has an activation time, and also has a
			// creation time; any count above zero switches to the confirmation that mentions
			// deleting those snapshots too.
			for (BAT bat : (ArrayList<BAT>)delBATList) {
				if ((bat.isActive() || bat.getActActualTime() > 0) && bat.getCreateTime() > 0)
				{
					count++;
				}
			}
			
			//Confirm Dialog
			String message = "";
			if(count > 0)
				message = IFTParameter.getProperty("message_confirmMultipleDelAndRollback");
			else
				message = IFTParameter.getProperty("message_confirmRollback");
			
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(parent,
				message,
				IFTParameter.getProperty("message_title_warning"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE)) 
				return;

			//rollback message
			parent.showProgressMessage(IFTParameter.getProperty("message_deletingSnapshot"), 0);
			// The worker deletes the later snapshots, makes sure both the snapshot's volume and
			// the snapshot have an SMS, pairs them in a new SMP with the snapshot's SMS as source,
			// starts the copy and labels the pair as a rollback.
			SwingWorker opTask = new SwingWorker() {
				public Object construct() {
					Device TmpDev = null;
					int freePool = 0;			
					// freePool is fixed before any work runs: a pool with zero available size adds
					// a hint about pool size to the failure message shown later.
					if (pool.getPoolAvailableSize() == 0)
						freePool = 1;
					try {
							TmpDev = ((BAT)snapshot).device;
							ToolLib.log.debug("Del All");
							try{
								// The multiple delete runs only when later snapshots exist; a
								// failure is logged and rethrown, so the rollback stops at the
								// outer catch.
								if(delBATList.size() != 0)
								{
									ToolLib.delMultipleBAT(parent, snapshot,belongBATList,delBATList,false);
								}
							}catch(Exception e){
								ToolLib.log.debug("Delete multiple bat fail ", e);
								throw e;
							}
							try { Thread.sleep(1000); } catch (InterruptedException ex) { ex.printStackTrace(); }
							ToolLib.log.debug("Create dest");	
							BAT srv = snapshot.getOwnVirtualVol();
							// The destination SMS belongs to the snapshot's own volume; an
							// existing one is reused and only a missing one is created.
							SMS destSMS = ToolLib.getSMS(TmpDev,srv.getBATUid());
							
							if(destSMS==null)
							{
								try{
									destSMS = TmpDev.createAndGetSMS(srv.getSASUid(),srv.getBATUid(),0,0,0);
									// A new SMS is polled once per second while
									// getCreateDeletState() is 0; its percentage is divided by 3
									// for the bar, so 60 percent is shown as 20.
									while(destSMS.getCreateDeletState()== 0)
									{		
										parent.showProgressMessage(IFTParameter.getProperty("message_createVolumeSet"), destSMS.getCompletePercentage()/3);
										Thread.sleep(1000);
										TmpDev.refreshEIObjectData(destSMS);
									}
								}catch(Exception ex){
									ex.printStackTrace();
									ToolLib.log.debug(ex);
								}
								ToolLib.log.debug("Create dst sms");
							}
							
							ToolLib.log.debug("Dst sms " + destSMS);
							// The source SMS is looked up or created on the snapshot itself in the
							// same way; a failure while creating it is only logged.
							SMS srcSMS=ToolLib.getSMS(TmpDev,snapshot.getBATUid());
							if(srcSMS==null)
							{
								try{
									srcSMS= TmpDev.createAndGetSMS(snapshot.getSASUid(),snapshot.getBATUid(),0,0,0);
									while(srcSMS.getCreateDeletState()== 0)
									{
										parent.showProgressMessage(IFTParameter.getProperty("message_createVolumeSet"), srcSMS.getCompletePercentage()/3);
										Thread.sleep(1000);
										TmpDev.refreshEIObjectData(srcSMS);
									}
								}catch(Exception ex){
									ToolLib.log.debug("Create SMS fail ", ex);
								}
								ToolLib.log.debug("Create src sms"); 
							}
							
							ToolLib.log.debug("Src sms " + srcSMS);
							try {
								Thread.sleep(1000); } catch (InterruptedException e) {
									e.printStackTrace(); }
							ToolLib.log.debug("Create smp");

			        		//create smp
			        		SMP smp= TmpDev.createAndGetSMP(srcSMS.getSMSUid(),destSMS.getSMSUid(),IFTParameter.getProperty("dialog_default_RoolbackName")+" "+(parent.getVolumeMirrorPane().getMaxVolPairIndex()+1));
			        		// Polls every 500 ms while the SMP reports an operation in progress,
			        		// leaving early at 100 percent or when its op status is 1 or 2.
			        		while(smp.isOpInProgress())
			        		{
			        			try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
		        				smp.device.updateSMP(smp, false);
								ToolLib.log.debug("SMP percentage " + smp.getCompletePercentage() + ", opStatus " +smp.getOpStatus());
								
								if(smp.getCompletePercentage()==100 || smp.getOpStatus()==1|| smp.getOpStatus()==2)
									break;
		        			}
		        			parent.showProgressMessage(IFTParameter.getProperty("message_rollBackInProgress"), 90);
							ToolLib.log.debug("SMP create succeed!");
			        		// Start copy
			        		try {
								Thread.sleep(1000); } catch (InterruptedException e) {
									e.printStackTrace(); }
							// The copy is started first, then attribute virtualObjAttribute[9] is
							// set to "Rollback:" followed by the SMP id; failing to set it is only
							// logged.
							smp.startCopy();
							ToolLib.log.debug("SMP start copy (Rollback)");
							if(smp!=null)
							{
								try{
									smp.setAttribute(dataServiceCode.virtualObjAttribute[9],"Rollback:"+smp.getSMPIdString());
					        		ToolLib.log.debug("Rollback smp " + smp.getSMPIdString());
								}catch(Exception ex){
									ToolLib.log.debug("Set smp attribute ", ex);
								}
							}		        		
							
							// The NVRAM store flag is set on the manager of the device that holds
							// the new pair.
							VSMDeviceMgr devMgr = ToolLib.getDeviceMgrByUid(parent, smp.device.uid);
							
							if(devMgr!=null)
								devMgr.setNeedStoreNVRam(true);
							
							parent.getProgressMessage().setVisible(false);
							JOptionPane.showMessageDialog(parent,
									IFTParameter.getProperty("message_rollbackSuccess"),
	                    			IFTParameter.getProperty("message_title_information"),
	                    			JOptionPane.INFORMATION_MESSAGE);	
						
					}catch (Exception ex) {
						// EIException status 1 shows the operation-in-progress error; any other
						// failure shows the rollback failure, with the pool-size hint appended
						// when freePool is 1.
						ToolLib.log.debug("Exception of Rollback ",ex);
						parent.getProgressMessage().setVisible(false);
						
						// status 1: device busy
						if (ex instanceof EIException
								&& ((EIException) ex).status == 1)
							JOptionPane.showMessageDialog(parent, IFTParameter
									.getProperty("message_operationIsInProgress"),
									IFTParameter.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);
						else {
							String insufficient = "";

							if (freePool == 1)
								insufficient = " "+IFTParameter
								.getProperty("message_checkPoolAvailableSize");

							JOptionPane.showMessageDialog(parent, IFTParameter
									.getProperty("message_rollbackFailed")
									+ insufficient, 
									IFTParameter.getProperty("message_title_error"),
									JOptionPane.ERROR_MESSAGE);
						} 
					} finally {
						
						// finally hides the progress message on every exit from the worker,
						// including after the success dialog.
						parent.getProgressMessage().setVisible(false);
					}
					return this;
				}
			};
			opTask.start();
			// The message is shown after start(), so the worker may already be running when it
			// appears.
			parent.getProgressMessage().setVisible(true);
		}	
		
		
		/** * This method is triggered by jMenuItemMap
		 * 
		 * @param evt : ActionEvent
		 * @param lunType : LunMapSetting value
		 * */

		public void mapActionPerformed(ActionEvent evt,int lunType) {

			if(getJTableSnapshot().getSelectedRow() == -1)
		 		return; 
			
			// Mapping works on exactly one resolvable snapshot.
			if(!(getSelectedSnapshots().size() <= 1 && getSelectedSnapshots().size() >= 1))
			{
				JOptionPane.showMessageDialog(parent,
        			IFTParameter.getProperty("message_selectOneSIMapping"),
        			IFTParameter.getProperty("message_title_notification"),
        			JOptionPane.WARNING_MESSAGE);
        		return;
			}
			BAT srs = (BAT)getSelectedSnapshots().get(0);
			if(srs == null)
				return;

			// The device comes from the selected virtual volume row, not from the snapshot's key,
			// so a volume row must also be selected.
			Device dev = getSelectedDevice();
			if (dev == null)
				return;
			
			Vector lunList = new Vector();
			ArrayList filterList = (ArrayList)dev.dataManager.getEIObjects(DataManager.LUN_FILTER);
			
			
			for(int i=0;i<filterList.size();i++){
				filterObject filter = (filterObject)filterList.get(i);
				BAT selected = null;
				if (getSelectedSnapshots().size() == 1 && (selected = (BAT)getSelectedSnapshots().get(0)) != null) {
					if (filter.getSnapshotLVolId() == selected.getBATUid())
						lunList.add(filter);
				}
			}
			
	  		// The map information dialog is opened for that device with the snapshot as an SI
	  		// target.
	  		parent.getMapInformation().showIt(dev,MapInformation.MapInfoTargetType.SI,srs);
		}	

		/** * This method is triggered by jMenuItemThreshold or jButtonThreshold
		 * 
		 * @param evt : ActionEvent
		 * */
		public void thresholdActionPerformed(ActionEvent evt) {

			// The threshold dialog needs a selected volume row and receives that volume's owning
			// BAS.
			if(parent.getSnapshotPane().getJTableVirtualVol().getSelectedRow() == -1)
		 		return; 
			parent.getSnapshotThresholdDialog().showIt(getSelectedVirtualVol().getOwnBAS());
		}
		
		/** * This method is triggered by jMenuItemEdit or jButtonEdit
		 * 
		 * @param evt : ActionEvent
		 * */
		public void setNameActionPerformed(ActionEvent evt) {
			
			// An empty snapshot table ends the edit silently; otherwise exactly one resolvable
			// snapshot is required.
			if(getJTableSnapshot().getRowCount()==0)
		 		return; 
			if(!(getSelectedSnapshots().size() <= 1 && getSelectedSnapshots().size() >= 1))
			{
				JOptionPane.showMessageDialog(parent,
        			IFTParameter.getProperty("message_selectOneSI"),
        			IFTParameter.getProperty("message_title_notification"),
        			JOptionPane.WARNING_MESSAGE);
        		return;
			}
			BAT snapshot = (BAT)getSelectedSnapshots().get(0);
			if(snapshot == null){
				JOptionPane.showMessageDialog(
						parent,
						IFTParameter.getProperty("message_setSnapshotNameSelectFirst"),
			    		IFTParameter.getProperty("message_title_information"),
			    		JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		 	// The naming dialog is switched to type 2 and filled with the snapshot's current name
		 	// and comment before it is shown.
		 	parent.getSnapshotNamingDialog().setType(2);
		 	if(snapshot!=null){
		 		parent.getSnapshotNamingDialog().setInputName(snapshot.getName());
		 		parent.getSnapshotNamingDialog().setInputDesc(snapshot.getComment());
		 	}
		 	parent.getSnapshotNamingDialog().setVisible(true);
		}
	}
	

	
	/** * initial a Pane for Snapshot Operation */
	public SnapshotPane(MainFrame parent){
		// The pane registers itself as the frame's notify handler before its components are built.
		this.parent = parent;
		parent.setNotifyGUIHandler(this);
		initialize();
	}
	
	/**
	 * Tree node label; setText rewrites it and NaviTreeSelectionListener compares the selected
	 * node's user object with the same property.
	 */
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_childNode_Snapshot"));
	
	/** * This method initializes verticalPanel
	* 
	* @return javax.swing.JPanel verticalPanel
	*/
	private javax.swing.JPanel getVerticalPanel() {
		// Stacks the top (volume) and bottom (snapshot) category panels; both are created lazily
		// on first use.
		if(verticalPanel == null) {
			verticalPanel = new IftVerticalPanel(new JComponent[]{getJTopPanel(),getJBottomPanel()});
		}
		return verticalPanel;
	}	
	
	private IftVerticalPanel verticalPanel = null;
	
	/** * This method initializes this
	*/
	private void initialize() {

		// The listener must exist before a tree asks for it through getTreeSelectionListener.
		treeListener = new NaviTreeSelectionListener();
		
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new java.awt.Dimension(300,400));
		this.setSize(new Dimension(407, 400));
		this.add(getVerticalPanel(), true);
		this.setBackground(GalveFenInit.areaBackgroundColor);
		// Ancestor events tie snapshot polling to visibility: it resumes when the pane is added to
		// a hierarchy and pauses when it is removed; moves are ignored.
		this.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent e) {
				this_ancestorAdded(e);			
			}

			public void ancestorMoved(AncestorEvent e) {

			}

			public void ancestorRemoved(AncestorEvent e) {
				this_ancestorRemoved(e);
			}
		});
		this.revalidate();
		this.repaint();
	}

	synchronized void this_ancestorAdded(AncestorEvent e) {
		// setContinue is called from a worker thread rather than from the event thread that
		// delivered the ancestor event.
		SwingWorker task = new SwingWorker() {
			public Object construct() {

				parent.getSnapshotPollingThread().setContinue();
				return this;
			}
		};
		task.start();
	}
	
	void this_ancestorRemoved(AncestorEvent e) {
		parent.getSnapshotPollingThread().setPause();			
	}
	
	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	private IftCategoryPanel jTopPanel = null;
	private IftCategoryPanel jBottomPanel = null;
	/**
	 * The top category panel pairs the virtual volume table with the take-snapshot button.
	 */
	private JPanel getJTopPanel() {
		if(jTopPanel == null) {
			JButton[] buttons = new JButton[]{getJButtonTakeSnapshot()};
			jTopPanel = new IftCategoryPanel
			(IFTParameter.getProperty("snapshotPane_table_virtualVolList"),
			getJTableVirtualVol(),
			buttons);
		}
		return jTopPanel;
	}	
	
	/**
	 * The bottom category panel pairs the snapshot table with the delete, edit, rollback and copy
	 * buttons, which setDefaultDisabled starts disabled.
	 */
	private JPanel getJBottomPanel() {
		if(jBottomPanel == null) {
			JButton[] buttons = new JButton[]{getJButtonDelete(), getJButtonEdit(), getJButtonRollback(), 
			getJButtonVolCopy()};
			jBottomPanel = new IftCategoryPanel(
			IFTParameter.getProperty("snapshotPane_table_snapshotList"),
			getJTableSnapshot(),
			buttons);
		}
		return jBottomPanel;
	}
	
	private JScrollPane jScrollPane1 = null;	
	private JScrollPane jScrollPane2 = null;	
	/**
	 * Scroll panes wrapping each table for the BorderLayout panels built by getJPanel1 and
	 * getJPanel2.
	 */
	private JScrollPane getJScrollPane1()
	{
		if(jScrollPane1 == null){
			jScrollPane1 = new javax.swing.JScrollPane();
			jScrollPane1.setViewportView(getJTableVirtualVol());
		}
		return jScrollPane1;		
	}
	private JScrollPane getJScrollPane2()
	{
		if(jScrollPane2 == null){
			jScrollPane2 = new javax.swing.JScrollPane();
			jScrollPane2.setViewportView(getJTableSnapshot());
		}
		return jScrollPane2;		
	}
	
	private IftTable jTableVirtualVol = null;
	private DefaultTableModel defaultTableModelSnapshot = null;
	private Vector colSnapsoht = null;
	private IftTable jTableSnapshot = null;
	
	/** *This method initializes jTableVirtualVol */
	public IftTable getJTableVirtualVol(){
		if(jTableVirtualVol == null) {
			
			// Uses the frame's shared volume model, so other panes work on the same rows; cells
			// are read-only and the table stretches to the viewport height when it is shorter than
			// the viewport.
			jTableVirtualVol = new IftTable(parent.getDefaultTableModelVV(),true){
			public boolean isCellEditable(int rowIndex, int columnIndex) {
		    		return false; //Disallow the editing of any cell
		    		}		   				      
			public boolean getScrollableTracksViewportHeight() {
		        Component parent = getParent();
		        if (parent instanceof JViewport) {
		            return parent.getHeight() > getPreferredSize().height;
		        }
		        return false;
		    }
			};
			jTableVirtualVol.addMouseListener(new SnapshotPane_jTableVirtualVol_mouseAdapter(this));
			
			//uid
			jTableVirtualVol.getColumnModel().getColumn(0).setMinWidth(0);
			// Column 0 carries the row key; zero widths hide it while getValueAt can still read
			// it.
			jTableVirtualVol.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(0).setWidth(0);
			
			//status column
			jTableVirtualVol.getColumnModel().getColumn(1).setCellRenderer(parent.getColorRenderer());
			
			jTableVirtualVol.getTableHeader().setReorderingAllowed(false);
			jTableVirtualVol.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
			// Releasing any key, including arrow keys that move the selection, reloads the
			// snapshot list for the volume now selected.
			jTableVirtualVol.addKeyListener(new KeyListener(){
				public void keyTyped(KeyEvent e) {
				}
				public void keyPressed(KeyEvent e) {
				}
				public void keyReleased(KeyEvent e) {
					initSnapshot();
				}
			});
			//set table header 置中顯示
			((JLabel)jTableVirtualVol.getTableHeader().getDefaultRenderer())
		    .setHorizontalAlignment(JLabel.CENTER);
		}
		return jTableVirtualVol;
	}
	
	/** *This method initializes jTableSnapshot */
	public IftTable getJTableSnapshot(){
		if(jTableSnapshot == null) {
			// The snapshot table sits on this pane's own model; every column uses the frame's
			// color renderer and clicking a header sorts the rows.
			jTableSnapshot = new IftTable(getDefaultTableModelSnapshot(),true){
				public boolean isCellEditable(int rowIndex, int columnIndex) {
			    		return false; //Disallow the editing of any cell
			    		}
				public boolean getScrollableTracksViewportHeight() {
			        Component parent = getParent();
			        if (parent instanceof JViewport) {
			            return parent.getHeight() > getPreferredSize().height;
			        }
			        return false;
			    }
			};
			jTableSnapshot.addMouseListener(new SnapshotPane_jTableSnapshot_mouseAdapter(this));
			// Column 0 holds the snapshot key and is hidden with zero widths.
			jTableSnapshot.getColumnModel().getColumn(0).setMinWidth(0);
			jTableSnapshot.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableSnapshot.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableSnapshot.getColumnModel().getColumn(0).setWidth(0);
	
			jTableSnapshot.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			for(int i=0;i<jTableSnapshot.getColumnCount();i++){
				jTableSnapshot.getColumnModel().getColumn(i).setCellRenderer(parent.getColorRenderer());
			}
			jTableSnapshot.getTableHeader().setReorderingAllowed(false);
			jTableSnapshot.setAutoCreateRowSorter(true);
			//set table header 置中顯示
			((JLabel)jTableSnapshot.getTableHeader().getDefaultRenderer())
		    .setHorizontalAlignment(JLabel.CENTER);
		}
		return jTableSnapshot;
	}
	
	
	public DefaultTableModel getDefaultTableModelSnapshot() {
        if(defaultTableModelSnapshot==null) {
        	// Only the key is stored per row; getValueAt resolves the snapshot from the key each
        	// time and computes every other column from it.
        	defaultTableModelSnapshot = new DefaultTableModel(){
        		public Object getValueAt(int row, int column) {
        			BAT snapshot = null;
        			String tmp_path = "";
        			try
        			{
        				Vector data = null;
        				try{
        					// An out-of-range row leaves data null, which becomes an exception
        					// that the outer catch turns into an empty result.
        					data = (Vector)dataVector.elementAt(row);
        				}catch(Exception ex){}
        				
        				
        				if(data == null || data.size() < 1)
        					throw new NullPointerException();
        				
        				tmp_path = (String)data.elementAt(0);
        				
        				snapshot = ToolLib.getVirtualSnapshot(parent,tmp_path.split("[/]"));
        				// When the key no longer resolves, column 0 still returns the key and
        				// every other column returns an empty string.
        				if(snapshot == null)
    		    		{
    		    			if(column == 0)
    		        			return tmp_path;
    		    			else if(snapshot==null)
    		    				return "";
    		    		}
    					switch(column){
    					case 0: // Path                			
    	        			return tmp_path;
    	        		case 1: // Index 
    	        			return snapshot.getIndexOfBAT();
    	        		case 2: // Name
    	        				return snapshot.getName();
    	        		case 3: // Id
    	        			 return snapshot.getBATIdString();
    	        		case 4: // Pool
    	        			SAS own_sas =snapshot.getOwnSAS();
    	        			// Pool falls back to the key text when the snapshot has no owning SAS.
    	        			return (own_sas==null)?tmp_path:own_sas.getName();
    	        		case 5: // Activation Time
    	        			return snapshot.getActActualTimeString();
    	        		case 6: // Mapped
    	        			if (snapshot.isMapped())
    	        				return "Yes";
    	        			else
    	        				return "No";
    	        		case 7: //Description
    	        			return snapshot.getComment();
    	        		default:
    	        			return tmp_path;
    	        		}
        			}catch(Exception ex){
        				
        			}
        			// After any exception the key read so far is returned, or an empty string if
        			// it was never read.
        			return tmp_path;
        		}
		 	};
        	// A null data vector with the header list leaves the model empty with the eight
        	// columns.
        	defaultTableModelSnapshot.setDataVector(null, getColSnapshot());        	
        }
        return defaultTableModelSnapshot;
    }	
		
	/**
	 * The header order must match the model's getValueAt switch: key, index, name, id, pool,
	 * activation time, mapped, description.
	 */
	public Vector getColSnapshot() {
		if(colSnapsoht == null) {
			colSnapsoht = new Vector();
			colSnapsoht.add(" ");
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_Index"));  	//Index
			colSnapsoht.add(IFTParameter.getProperty("virtualVolPane_tableCol_Name"));
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_Uid"));
			colSnapsoht.add(IFTParameter.getProperty("virtualVolPane_tableCol_Pool"));  	//Pool
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_ActivationTime"));
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_Mapped"));
			colSnapsoht.add(IFTParameter.getProperty("snapshotPane_tableCol_Description")); 
		}
	    return colSnapsoht;
	}
	
	private JPopupMenu jPopupMenu1 = null;
	private JMenuItem jMenuItemThreshold = null;
	
	/**
	 * Returns null until reInitJJToolBarBar1AndJPopupMenu1 creates the menu;
	 * jTableVirtualVol_mouseClicked calls that method before showing it.
	 */
	private JPopupMenu getJPopupMenu1()
	{
		return jPopupMenu1;
	}
	
	/**
	 * The threshold item uses the same handler method as the threshold button.
	 */
	private JMenuItem getJMenuItemThreshold() {
		if(jMenuItemThreshold == null) {
			jMenuItemThreshold = new JMenuItem();
			jMenuItemThreshold.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.thresholdActionPerformed(evt);
				}
			});		
			jMenuItemThreshold.setText(IFTParameter.getProperty("snapshotPane_menuItem_Threshold"));
		}

		return jMenuItemThreshold;
	}
	
	private JPopupMenu jPopupMenu2 = null;
	
	private JPopupMenu getJPopupMenu2()
	{
		return jPopupMenu2;
	}

	private JMenuItem jMenuItemTakeSnapshot = null;
	private JMenuItem jMenuItemDelete = null;
	private JMenuItem jMenuItemMapA = null;
	private JMenuItem jMenuItemRollback = null;
	private JMenuItem jMenuItemVolCopy = null;
	
	private JMenuItem getJMenuItemTakeSnapshot() {
		if (jMenuItemTakeSnapshot == null) {
			jMenuItemTakeSnapshot = new JMenuItem();
			jMenuItemTakeSnapshot.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.takeSnapshot(evt);
				}
			});
			jMenuItemTakeSnapshot.setText(IFTParameter.getProperty("snapshotPane_menuItem_TakeSnapshot"));
		}
		return jMenuItemTakeSnapshot;
	}
	
	private JMenuItem getJMenuItemDelete() {
		if (jMenuItemDelete == null) {
			jMenuItemDelete = new JMenuItem();
			jMenuItemDelete.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.delSnapshotActionPerformed(evt);
				}
			});
			jMenuItemDelete.setText(IFTParameter.getProperty("snapshotPane_menuItem_Del"));
		}
		return jMenuItemDelete;
	}
	
	private JMenuItem getJMenuItemRollback() {
		if (jMenuItemRollback == null) {
			jMenuItemRollback = new JMenuItem();
			jMenuItemRollback.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.rollbackActionPerformed(evt);
				}
			});
			jMenuItemRollback.setText(IFTParameter.getProperty("snapshotPane_menuItem_Rollback"));
		}
		return jMenuItemRollback;
	}
	
	private JMenuItem getJMenuItemVolCopy() {
		if (jMenuItemVolCopy == null) {
			jMenuItemVolCopy = new JMenuItem();
			jMenuItemVolCopy.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.volCopyActionPerformed(evt);
				}
			});
			jMenuItemVolCopy.setText(IFTParameter.getProperty("snapshotPane_menuItem_VolCopy"));
		}
		return jMenuItemVolCopy;
	}
	
	/**
	 * Called on mouse press by the table's adapter: button and menu state are rebuilt from the
	 * current selection, then the popup opens for a popup trigger or the right button.
	 */
	public void jTableSnapshot_mouseClicked(MouseEvent event){
		if (event != null) {
			jTableVirtualVol.columnAtPoint(new Point(event.getX(), event.getY()));
			reInitJJToolBarBar2AndJPopupMenu2();
		}

		// pop out menu at a right spot.
		if (event != null) {
			if (event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3) {
				getJPopupMenu2().show(jTableSnapshot, event.getX(), event.getY());
			}
		}
	}
	
	/**
	 * Last resolved virtual volume; getSelectedVirtualVol and getSelectedDevice overwrite it on
	 * every call.
	 */
	private BAT selectedVV = null;
	
	/**
	 * Left button reloads the snapshot list for the selected volume; a popup trigger or right
	 * button opens the popup instead.
	 */
	public void jTableVirtualVol_mouseClicked(MouseEvent event){
		if(event!=null){
			jTableVirtualVol.columnAtPoint(new Point(event.getX(), event.getY()));
			if(getJTableVirtualVol().getSelectedRow() != -1)
			{
				try
				{
					// The hidden key of the first selected row is resolved; a failure leaves
					// selectedVV as it was.
					String virtualVolIdentity = (String)getJTableVirtualVol().getValueAt(getJTableVirtualVol().getSelectedRow(), 0);
					selectedVV = ToolLib.getVirtualVol(parent, virtualVolIdentity.split("[/]"));
				}catch(Exception ex){
					
				}
			}
			// Buttons and popup are recomputed for any mouse button before the popup or reload
			// step.
			reInitJJToolBarBar1AndJPopupMenu1();
		}

		// pop out the drop down menu at a right spot.
		if (event != null) {
			if (event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3) {
				getJPopupMenu1().show(jTableVirtualVol, event.getX(), event.getY());
				if(getJTableVirtualVol().getSelectedRow() == -1)
					return;
			}
		}
		
		if (event != null && event.getButton() == MouseEvent.BUTTON1) {
			if (getJTableVirtualVol().getSelectedRow() == -1) {
				return;
			}else
				initSnapshot(selectedVV);
		}
	}
	
	private MainFrame.SnapshotPane_pollingThread snapshotPollingThread = null;

	private JPanel jPanel1 = null;
	private JToolBar jJToolBarBar1 = null;
	private JButton jButtonTakeSnapshot = null;
	

	private JMenuItem jMenuItemGroupLun = null;
	
	private JMenu jMenuUnMap = null; 
	 
	private JButton jButtonThreshold = null;
	
	private JMenu jmenuLunMap_mnu = null;
	
	private JMenuItem jMenuItemMapB = null;
	private JMenuItem jMenuItemEdit = null;
	private JPanel jPanel2 = null;
	private JToolBar jJToolBarBar2 = null;
	private JButton jButtonDelete = null;
	private JButton jButtonEdit = null;
	private JButton jButtonRollback = null;
	private JButton jButtonVolCopy = null;
	
	/**
	 * Reloads the list for whichever volume row is selected now; with no selection the table is
	 * just cleared.
	 */
	public void initSnapshot() {
		initSnapshot(getSelectedVirtualVol());
	}
	
	/**
	 * The model is cleared first, so a null volume leaves an empty table; then one row is added
	 * per active snapshot, keyed "deviceUid/ip/batUid", e.g. device 3 and uid 42 give "3/<ip>/42".
	 */
	private void initSnapshot(BAT virtualVol) {
		int i=0;
		getDefaultTableModelSnapshot().setRowCount(0);
		//-- To add Snapshot to the table --//
		if(virtualVol == null)
			return;
		Device selectedDev = virtualVol.device;
		// The device's list is copied before rows are added from it.
		ArrayList offSpringList = new ArrayList(selectedDev.getActVirtualSnapshotsByVVUid(virtualVol.getBATUid()));

		while(i < offSpringList.size()) {
			BAT tmpBAT = (BAT)offSpringList.get(i);
			getDefaultTableModelSnapshot().addRow(new Object[]{
					tmpBAT.device.uid+"/"+tmpBAT.device.getAgent().ip+"/"+tmpBAT.getBATUid()
			});
			i = i+1;
		}	
	}
	
	/**
	 * Empties the snapshot table; notifyCall calls it for event 65536 when values[3] is 1 and
	 * values[4] is 0.
	 */
	public void initValue()
	{
		getDefaultTableModelSnapshot().setRowCount(0);
	}

	/**
	 * jTopPanel, jBottomPanel and the four bottom buttons are used directly, so the panel must
	 * already have been built before this is called.
	 */
	@Override
	public void setText() {
		rootNode.setUserObject(IFTParameter.getProperty("mainFrame_childNode_Snapshot"));
		jTopPanel     .setTitle(IFTParameter.getProperty("snapshotPane_table_virtualVolList"));
		jBottomPanel  .setTitle(IFTParameter.getProperty("snapshotPane_table_snapshotList"));
		
		getJMenuItemThreshold()  .setText(IFTParameter.getProperty("snapshotPane_menuItem_Threshold"));
		getJMenuItemTakeSnapshot().setText(IFTParameter.getProperty("snapshotPane_menuItem_TakeSnapshot"));
		
		getJMenuItemDelete  ().setText(IFTParameter.getProperty("snapshotPane_menuItem_Del"));
		// getJMenuUnMap also rebuilds the unmap menu from the current selection as a side effect.
		getJMenuUnMap       ().setText(IFTParameter.getProperty("snapshotPane_menuItem_Unmap"));
		getJMenuItemUnMap       ().setText(IFTParameter.getProperty("snapshotPane_menuItem_Unmap"));
		getJMenuItemEdit    ().setText(IFTParameter.getProperty("snapshotPane_menuItem_Edit"));
		getJMenuItemRollback().setText(IFTParameter.getProperty("snapshotPane_menuItem_Rollback"));
		getJMenuItemVolCopy ().setText(IFTParameter.getProperty("snapshotPane_menuItem_VolCopy"));

		jButtonDelete  .setText(IFTParameter.getProperty("snapshotPane_menuItem_Del"));
		jButtonEdit    .setText(IFTParameter.getProperty("snapshotPane_menuItem_Edit"));
		jButtonRollback.setText(IFTParameter.getProperty("snapshotPane_menuItem_Rollback"));
		jButtonVolCopy .setText(IFTParameter.getProperty("snapshotPane_menuItem_VolCopy"));
		
		getJButtonTakeSnapshot().setText(IFTParameter.getProperty("snapshotPane_menuItem_TakeSnapshot"));
		getJButtonThreshold().setText(IFTParameter.getProperty("snapshotPane_menuItem_Threshold"));
		getJMenuItemGroupLun().setText(IFTParameter.getProperty("virtualVolumePane_menuItem_GroupLun"));
		
		// The naming and device-choice dialogs reload their own labels as well.
		parent.getSnapshotNamingDialog().setText();
		parent.getChooseDeviceDialog().setText();
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJScrollPane1(), BorderLayout.CENTER);
			jPanel1.add((getJJToolBarBar1()), BorderLayout.SOUTH);
			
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
			jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout());
			jPanel2.add(getJScrollPane2(), BorderLayout.CENTER);
			jPanel2.add((getJJToolBarBar2()), BorderLayout.SOUTH);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jJToolBarBar1
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJJToolBarBar1() {
		// The take-snapshot button stays disabled until reInitJJToolBarBar1AndJPopupMenu1 sees a
		// supported selection.
		if (jJToolBarBar1 == null) {
			jJToolBarBar1 = new JToolBar();
			jJToolBarBar1.setBackground(MainFrame.mainBackground);
			jJToolBarBar1.setFloatable(false);
			jJToolBarBar1.setLayout(new FlowLayout(FlowLayout.RIGHT));
			jJToolBarBar1.add(getJButtonTakeSnapshot());
			getJButtonTakeSnapshot().setEnabled(false);
		}
		return jJToolBarBar1;
	}

	/**
	 * This method re-initializes the virtual volume buttons and jPopupMenu1
	 */
	private void reInitJJToolBarBar1AndJPopupMenu1() {

		// Both buttons start disabled; take-snapshot is enabled when the selected volume's SAS
		// supports snapshots, threshold when its device manager allows volume functions.
		ArrayList bats = getSelectedVirtualVols();
		BAT bat = getSelectedVirtualVol();
		SAS virtualVolSas = null;
		getJButtonTakeSnapshot().setEnabled(false);
		getJButtonThreshold().setEnabled(false);

		if (getJTableVirtualVol().getSelectedRow() != -1 && bat != null) {

			VSMDeviceMgr devMgr = ToolLib.getDeviceMgrByUid(parent,	bat.device.uid);

			if ((virtualVolSas = bat.getOwnSAS()) != null
					&& ToolLib.isSupportSnapshotFunction(parent, virtualVolSas)) {
				getJButtonTakeSnapshot().setEnabled(true);
			}

			if (!(devMgr == null)
					&& ToolLib.canDoVirtualVolumeFunction(devMgr)){
				getJButtonThreshold().setEnabled(true);
			}
		}

		// The popup is emptied and rebuilt on every call, so it always matches the current
		// selection.
		if (jPopupMenu1 == null)
			jPopupMenu1 = new JPopupMenu();

		jPopupMenu1.removeAll();

		if (getJTableVirtualVol().getSelectedRowCount() > 0) {

			// With one row the take-snapshot item is added only when the volume resolved and its
			// SAS supports snapshots.
			if (getJTableVirtualVol().getSelectedRowCount() == 1) {
				if (bat != null
						&& ToolLib
								.isSupportSnapshotFunction(parent, virtualVolSas)) {
					jPopupMenu1.add(getJMenuItemTakeSnapshot());
				}
			}

			if (getJTableVirtualVol().getSelectedRowCount() > 1) {
				// group snapshot is offered only if every selected pool supports snapshots
				boolean	canDoGroup = true;

				// Volumes come from getSelectedVirtualVols, so rows that do not resolve are not
				// checked; a volume with no SAS does not block the group item.
				for (Iterator iter = bats.iterator(); iter.hasNext();) {
					BAT bat_chk = (BAT) iter.next();

					//-- Check if support snapshot function --//
					SAS sas = bat_chk.getOwnSAS();

					if (sas != null && !ToolLib.isSupportSnapshotFunction(parent, sas)) {
						canDoGroup = false;
						break;
					}
				}
				
				if (canDoGroup) {
					jPopupMenu1.add(getJMenuItemGroupLun());
				}
				return;
			}
		}
	}

	/**
	 * This method initializes jJToolBarBar2	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJJToolBarBar2() {
		if (jJToolBarBar2 == null) {
			jJToolBarBar2 = new JToolBar();
			jJToolBarBar2.setBackground(MainFrame.mainBackground);
			jJToolBarBar2.setFloatable(false);
			jJToolBarBar2.setLayout(new FlowLayout(FlowLayout.RIGHT));
			
			jJToolBarBar2.add(getJButtonDelete());
			jJToolBarBar2.add(getJButtonEdit());
			jJToolBarBar2.add(getJButtonRollback());
			jJToolBarBar2.add(getJButtonVolCopy());
			// setDefaultDisabled also creates the take-snapshot button if needed and disables it.
			setDefaultDisabled();
		}
		return jJToolBarBar2;
	}

	/**
	 * This method disables all buttons
	 */	

	public void setDefaultDisabled() {
		// The threshold button is not touched here.
		getJButtonDelete().setEnabled(false);
		getJButtonEdit().setEnabled(false);
		getJButtonRollback().setEnabled(false);
		getJButtonVolCopy().setEnabled(false);
		getJButtonTakeSnapshot().setEnabled(false);
	}
	
	/**
	 * This method re-initializes the snapshot buttons and jPopupMenu2
	 */
	private void reInitJJToolBarBar2AndJPopupMenu2() {
		// Delete and edit need a selected snapshot row and a resolvable volume; rollback also
		// needs every selected snapshot's pool to support snapshots, and copy further needs each
		// one's device manager and copy support.
		BAT virtualVol = getSelectedVirtualVol();

		getJButtonDelete().setEnabled(false);
		getJButtonEdit().setEnabled(false);
		getJButtonRollback().setEnabled(false);
		getJButtonVolCopy().setEnabled(false);

		if(getJTableSnapshot().getSelectedRow() != -1 && virtualVol!=null){

			getJButtonDelete().setEnabled(true);
			boolean canDoRollBack = true;
			boolean canDoVolCopy = true;
			
			for (BAT bat : (ArrayList<BAT>)getSelectedSnapshots()) {
				SAS batVolPool = (SAS) bat.getOwnSAS();
				VSMDeviceMgr mgr = ToolLib
						.getVsmDeviceMgrByVirtualSnapshot(
								parent, bat);

				if (batVolPool == null
						|| !ToolLib.isSupportSnapshotFunction(
								parent, batVolPool))
					canDoRollBack = false;

				if (mgr == null || !ToolLib.isSupportCopyFunction(parent,
						bat.getBATUid())) {
					canDoVolCopy = false;
				}
			}
			
			getJButtonEdit().setEnabled(true);

			if (canDoRollBack) {
				getJButtonRollback().setEnabled(true);
				if (canDoVolCopy) {
					getJButtonVolCopy().setEnabled(true);
				}
			}		
			
		}
		
		// The popup always lists delete, edit, rollback and copy, all disabled, then enables them
		// by the same pool and copy rules as the buttons, without requiring a selected volume.
		if (jPopupMenu2 == null)
			jPopupMenu2 = new JPopupMenu();

		jPopupMenu2.removeAll();
		jPopupMenu2.add(getJMenuItemDelete());
		jPopupMenu2.add(getJMenuItemEdit());
		jPopupMenu2.add(getJMenuItemRollback());
		jPopupMenu2.add(getJMenuItemVolCopy());

		getJMenuItemDelete().setEnabled(false);
		getJMenuItemEdit().setEnabled(false);
		getJMenuItemRollback().setEnabled(false);
		getJMenuItemVolCopy().setEnabled(false);
		
		if (getJTableSnapshot().getSelectedRowCount() > 0) {
			getJMenuItemDelete().setEnabled(true);
			

			boolean setAllEnabled = true;
			boolean canDoVolCopy = true;
			ArrayList bats = getSelectedSnapshots();
			// The map item is appended only when rows are selected, and getJMenuItemMap hides it
			// when no device is found.
			jPopupMenu2.add(getJMenuItemMap());

			for (BAT bat : (ArrayList<BAT>)bats) {
				SAS batVolPool = (SAS) bat.getOwnSAS();
				VSMDeviceMgr mgr = ToolLib.getVsmDeviceMgrByVirtualSnapshot(
						parent, bat);

				if (batVolPool == null
						|| !ToolLib.isSupportSnapshotFunction(
								parent, batVolPool))
					setAllEnabled = false;

				if (mgr == null
						|| !ToolLib.isSupportCopyFunction(parent,
								bat.getBATUid())) {
					canDoVolCopy = false;
				}
			}
			
			getJMenuItemEdit().setEnabled(true);
			if (setAllEnabled) {
				getJMenuItemRollback().setEnabled(true);
				if (canDoVolCopy) {
					getJMenuItemVolCopy().setEnabled(true);
				}
			}			
		}		
	}
	
	
	/**
	 * This method initializes jButtonTakeSnapshot	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonTakeSnapshot() {
		// Fixed width 120 by 22 pixels; the click is logged with the current selection count and
		// passed to the handler.
		if (jButtonTakeSnapshot == null) {
			jButtonTakeSnapshot = new IftButton();
			jButtonTakeSnapshot.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {

					ToolLib.log.debug("Take SI getJTableVirtualVol().getSelectedRowCount() " + getJTableVirtualVol().getSelectedRowCount());

					handler.takeSnapshot(evt);
				}
			});

			jButtonTakeSnapshot.setText(IFTParameter.getProperty("snapshotPane_menuItem_TakeSnapshot"));
			jButtonTakeSnapshot.setPreferredSize(new java.awt.Dimension(120, 22));
		}
		return jButtonTakeSnapshot;
	}
	
	/**
	 * This method initializes GroupLun, for JPopMenu return javax.swing.JMenuItem
	 */
	private JMenuItem getJMenuItemGroupLun() {
		// Group snapshots use the same handler as a single snapshot; only the number of selected
		// volume rows differs.
		if (jMenuItemGroupLun == null) {
			jMenuItemGroupLun = new JMenuItem();
			jMenuItemGroupLun.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.takeSnapshot(evt);
				}
			});

			jMenuItemGroupLun.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_GroupLun"));
		}
		return jMenuItemGroupLun;
	}
	

	/**
	 * This method initializes jButtonDelete	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new IftButton();
			jButtonDelete.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.delSnapshotActionPerformed(evt);
				}
			});
			jButtonDelete.setText(IFTParameter.getProperty("snapshotPane_menuItem_Del"));
			jButtonDelete.setPreferredSize(new java.awt.Dimension(110, 22));
		}
		return jButtonDelete;
	} 
	/**
	 * This method initializes jButtonEdit	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEdit() {
		if (jButtonEdit == null) {
			jButtonEdit = new IftButton();
			jButtonEdit.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.setNameActionPerformed(evt);
				}
			});
			jButtonEdit.setText(IFTParameter.getProperty("snapshotPane_menuItem_Edit"));
			jButtonEdit.setPreferredSize(new java.awt.Dimension(110, 22));

		}
		return jButtonEdit;
	}
	/**
	 * This method initializes jButtonRollback	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRollback() {
		if (jButtonRollback == null) {
			jButtonRollback = new IftButton();
			jButtonRollback.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.rollbackActionPerformed(evt);
				}
			});
			jButtonRollback.setText(IFTParameter.getProperty("snapshotPane_menuItem_Rollback"));
			jButtonRollback.setPreferredSize(new java.awt.Dimension(110, 22));
		}
		return jButtonRollback;
	}
	/**
	 * This method initializes jButtonVolCopy	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonVolCopy() {
		if (jButtonVolCopy == null) {
			jButtonVolCopy = new IftButton();
			jButtonVolCopy.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.volCopyActionPerformed(evt);
				}
			});
			
			jButtonVolCopy.setText(IFTParameter.getProperty("snapshotPane_menuItem_VolCopy"));
			jButtonVolCopy.setPreferredSize(new java.awt.Dimension(110, 22));
		}
		return jButtonVolCopy;
	}
	
	/**
	 * This method get Selected Virtual Volumes	
	 * @return ArrayList	
	 */
	public ArrayList getSelectedVirtualVols(){
		// Each selected row's key is resolved; rows that fail or throw are skipped, so the list
		// may be shorter than the selection.
		ArrayList list = new ArrayList();
		if (getJTableVirtualVol().getSelectedRow() == -1) {
			return list;
		}
		String virtualVolIdentity =null;
		BAT virtualVol = null;
		for (int i = 0; i < getJTableVirtualVol().getSelectedRowCount(); i++)
		{	
			try {
				virtualVolIdentity = (String) getJTableVirtualVol()
						.getValueAt(getJTableVirtualVol().getSelectedRows()[i], 0);

				virtualVol = null;
				
				if((virtualVol = ToolLib.getVirtualVol(parent, virtualVolIdentity.split("[/]")))!= null)
					list.add(virtualVol);
			} catch (Exception ex) {
			}

		}		
		return list;
	}

	/**
	 * This method get Selected Snapshot	
	 * @return BAT	
	 */ 
	public BAT getSelectedSnapshot(){
		// Only the first selected view row is resolved; null is returned when no row is selected
		// or its key no longer resolves.
		BAT snapshot = null;
		
		if (getJTableSnapshot().getSelectedRow() != -1) {
			String snapshotIdentity = "";
			try {
				snapshotIdentity = (String) getJTableSnapshot().getValueAt(
						getJTableSnapshot().getSelectedRow(), 0);
				snapshot = (BAT) ToolLib.getVirtualSnapshot(parent,
						snapshotIdentity.split("[/]"));
			} catch (Exception ex) {
			}
		}
		return snapshot;
	}
	
	/**
	 * Same resolution as getSelectedSnapshot for every selected row; unresolvable rows are
	 * skipped, so a non-empty selection can still give an empty list.
	 */
	public ArrayList getSelectedSnapshots(){
		ArrayList list = new ArrayList();
		
		if (getJTableSnapshot().getSelectedRow() == -1) {
			return list;
		}
		String snapshotIdentity="";
		BAT snapshot = null;
		for (int i = 0; i < getJTableSnapshot().getSelectedRowCount(); i++) {		
			try {
				snapshotIdentity = (String) getJTableSnapshot().getValueAt(
						getJTableSnapshot().getSelectedRows()[i], 0);
				snapshot = null;
				if((snapshot = ToolLib.getVirtualSnapshot(parent,snapshotIdentity.split("[/]")))!=null)
					list.add(snapshot);
			} catch (Exception ex) {
			}
		}
		return list;
	}
	
	/**
	 * This method gets the selected Virtual Volume	
	 * @return BAT	
	 */
	public BAT getSelectedVirtualVol(){
		// The shared selectedVV field is reset first, so a failed lookup leaves it null instead of
		// stale.
		selectedVV = null;
		String virtualVolIdentity= null;
		
		if (getJTableVirtualVol().getSelectedRow() != -1) {
			try {
				virtualVolIdentity = (String) getJTableVirtualVol().getValueAt(
						getJTableVirtualVol().getSelectedRow(), 0);
				selectedVV = ToolLib.getVirtualVol(parent,
						virtualVolIdentity.split("[/]"));
			} catch (Exception ex) {

			}
		}
		return selectedVV;
	}
	

 	
 	/**
	 * This method gets the Device of the selected Virtual Volume
	 * @return Device	
	 */ 
	public Device getSelectedDevice(){
		// Resolves the selected volume row into selectedVV and returns that volume's device, or
		// null when nothing resolves.
		selectedVV = null;
		
		if (getJTableVirtualVol().getSelectedRow() != -1) {
			String virtualVolIdentity = "";
			try {
				virtualVolIdentity = (String) getJTableVirtualVol().getValueAt(
						getJTableVirtualVol().getSelectedRow(), 0);
				selectedVV = ToolLib.getVirtualVol(parent,
						virtualVolIdentity.split("[/]"));
			} catch (Exception ex) {

			}
		}
		return selectedVV==null?null:((BAT)selectedVV).device;
	}
	
	/**
	 * Two command forms: "UNMAP_VV <n>" deletes the n-th filter of the selected snapshot, and
	 * "UNMAP_VV_ALL" unmaps everything for it on a worker thread; the space in the first prefix
	 * keeps "UNMAP_VV_ALL" from matching it.
	 */
	void jPopupMenuUnmap(ActionEvent e) {
	
	String message = "message_vv_UnmapFilter";

	if (e.getActionCommand().startsWith("UNMAP_VV ")) {

		final Device dev = getSelectedDevice();	

		// Devices that support the new filter get a different confirmation text.
		if(dev.isSupportNewFilter)
			message = "message_vv_UnmapNewFilter";			
			
		int n = JOptionPane.showConfirmDialog(
			parent.getJFrame1(),IFTParameter.getProperty(message) ,
		    IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION);
		  if(n!=JOptionPane.YES_OPTION)
			 return;
	
		// The snapshot count is checked only after the user confirms.
		if(!(getSelectedSnapshots().size() <= 1 && getSelectedSnapshots().size() >= 1))
		{
			JOptionPane.showMessageDialog(
					parent,IFTParameter.getProperty("message_selectOneSI"),
					IFTParameter.getProperty("message_title_notification"),
					JOptionPane.WARNING_MESSAGE);
					
			        return;
		}

		final BAT bat = (BAT)getSelectedSnapshots().get(0);
		// n is the text after the first space, so "UNMAP_VV 2" gives index 2.
		int index = Integer.parseInt(e.getActionCommand().substring(e.getActionCommand().indexOf(" ") + 1, e.getActionCommand().length()));

		filterObject filter;
		ArrayList filterList = (ArrayList)dev.dataManager.getEIObjects(DataManager.LUN_FILTER); 
		
		// index counts only the filters of the selected snapshot
		int tmpIndex = 0;
		// Only filters of the selected snapshot are counted, in list order, as the menu numbered
		// them; with filters for 7, 9, 7, 7 and snapshot 7, index 1 deletes the third filter.
		for (int i = 0 ; i < filterList.size();) {
			filter = (filterObject)filterList.get(i);
			if (filter.getSnapshotLVolId()!=bat.getBATUid()){ 
				i++;
				continue;
			}

				if (tmpIndex == index){
					try{
						filter.delMe();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					break;
				}					
				tmpIndex ++;
				i++;
			}
		}else if (e.getActionCommand().startsWith("UNMAP_VV_ALL")) {

		final Device dev = getSelectedDevice();

		if(dev.isSupportNewFilter)
			message = "message_vv_UnmapNewFilter";
		
		int n = JOptionPane.showConfirmDialog(
		     parent.getJFrame1(),IFTParameter.getProperty(message),
		     IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION);
		 if(n!=JOptionPane.YES_OPTION)
		   return;
		
		if(!(getSelectedSnapshots().size() <= 1 && getSelectedSnapshots().size() >= 1))
		{
			JOptionPane.showMessageDialog(
					parent,IFTParameter.getProperty("message_selectOneSI"),
					IFTParameter.getProperty("message_title_notification"),
					JOptionPane.WARNING_MESSAGE);	
			        return;
		}

		final BAT bat = (BAT)getSelectedSnapshots().get(0);

		// The worker unmaps everything for the snapshot and reloads host LUNs on the selected
		// device; failures are only printed and the progress message is hidden either way.
		SwingWorker task = new SwingWorker() {
			public Object construct() {
				parent.showProgressMessage(IFTParameter.getProperty("message_unmapAllVV"),0);

				try {
					getSelectedDevice().unMapAll(bat); 
					getSelectedDevice().initAllHostLuns();
				}catch (Exception ex) {
					ex.printStackTrace();
				} 
				parent.getProgressMessage().setVisible(false);
				return this;
			}
		};
		task.start();
		parent.getProgressMessage().setVisible(true);
	}

	}
	
	JMenuItem jMenuItemUnMap = null;
	
	/**
	 * This item always sends "UNMAP_VV_ALL"; setText keeps its label current.
	 */
	private JMenuItem getJMenuItemUnMap() {
		if (jMenuItemUnMap == null) {
			jMenuItemUnMap = new JMenuItem();
			jMenuItemUnMap.setText(IFTParameter.getProperty("snapshotPane_menuItem_Unmap"));
			
			jMenuItemUnMap.setActionCommand("UNMAP_VV_ALL");

			jMenuItemUnMap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					jPopupMenuUnmap(event);
				}
			});
		}

		return jMenuItemUnMap;
	}	
	

	/**
	 * Rebuilt from the selected device's LUN filters on each call: an unmap-all item, a separator,
	 * then one item per filter of the single selected snapshot, numbered so jPopupMenuUnmap can
	 * find it again.
	 */
	private JMenu getJMenuUnMap() {
		if (jMenuUnMap == null)
			jMenuUnMap = new JMenu();

		Device dev = getSelectedDevice();
		if (dev == null)
			return jMenuUnMap;

		Vector lunList = new Vector();
		ArrayList filterList = (ArrayList)dev.dataManager.getEIObjects(DataManager.LUN_FILTER); 

		for (int i = 0; i < filterList.size(); i++) {
			filterObject filter = (filterObject)filterList.get(i);

			BAT bat = null;
			if (getSelectedSnapshots().size() == 1 && (bat = (BAT)getSelectedSnapshots().get(0)) != null) {//at least have one valid
				if (filter.getSnapshotLVolId() == bat.getBATUid())
					lunList.add(filter);
			}
		}
		
		JMenu lunMap = getJmenuLunMap_mnu();
		lunMap.removeAll();
		lunMap.setVisible(false);		
		jMenuUnMap.removeAll();
		jMenuUnMap.setVisible(false);
		jMenuUnMap.setText(IFTParameter.getProperty("snapshotPane_menuItem_Unmap"));
		JMenuItem menuItem = new JMenuItem();
		
		menuItem.setText(IFTParameter.getProperty("virtualVolumePane_menuItem_UnmapAll"));
		menuItem.setActionCommand("UNMAP_VV_ALL");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				jPopupMenuUnmap(event);
			}
		});
		jMenuUnMap.add(menuItem);
		jMenuUnMap.addSeparator();

		if (lunList.size() > 0) {
			for (int i = 0; i < lunList.size(); i++) {
				filterObject filter = (filterObject)lunList.get(i);
				JMenuItem filterUnMap = new JMenuItem();
				
				// With supportIOPriority on, the label adds the filter's priority; wildcard
				// filters omit their filter index, e.g. "CHL 0 / ID 1 / LUN 2".
				if(IFTParameter.getSets("supportIOPriority").equals("true"))
				{
					filterUnMap.setText("CHL " + filter.getChannelNum() + " / ID "
									+ filter.getScsiID() + " / LUN "
									 + filter.getLunNum() + (filter.isWildCard() ? "" : (" / FILTER "+ filter.getEntryIndex())) + " / PRIORITY "+ filter.getPriorityString());
					
				}
				else
					filterUnMap.setText("CHL " + filter.getChannelNum() + " / ID "
									+ filter.getScsiID() + " / LUN "
									 + filter.getLunNum() + (filter.isWildCard() ? "" : (" / FILTER "+ filter.getEntryIndex())));
				
				
				filterUnMap.setActionCommand("UNMAP_VV " + i);
				filterUnMap.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						jPopupMenuUnmap(event);
					}
				});
				jMenuUnMap.add(filterUnMap);
			}

			// The unmap menu and the LUN map menu become visible only when at least one filter
			// belongs to the snapshot.
			lunMap.setVisible(true);		
			jMenuUnMap.setVisible(true);
		}

		return jMenuUnMap;
	}
	
	/**
	* This method initializes jButtonThreshold	
	* 	
	* @return javax.swing.JButton	
	*/   
	private JButton getJButtonThreshold() {
		// The threshold button calls the same handler method as the threshold menu item.
		if (jButtonThreshold == null) {
			jButtonThreshold = new JButton();
			jButtonThreshold.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.thresholdActionPerformed(evt);
				}
			});
			
			jButtonThreshold.setBackground(MainFrame.buttonColor);
			jButtonThreshold.setText(IFTParameter.getProperty("snapshotPane_menuItem_Threshold"));
			jButtonThreshold.setPreferredSize(new java.awt.Dimension(110, 22));
		}	
		return jButtonThreshold;
	}
    
/**
 * Background deleter for the javax.swing.SwingWorker path: each snapshot is deleted with retry,
 * announced through a "process" property change, polled until it settles and removed from the
 * table; the result is false if any one failed.
 */
class DeleteSISwingWorker extends javax.swing.SwingWorker 
    {
    	ArrayList batList = null;
    	MainFrame parent = null;
    	public DeleteSISwingWorker(MainFrame parent,ArrayList batList) {
    		this.parent = parent;
    		this.batList = batList;
        }
    	
        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Object doInBackground() {
        	// The table is changed on the event thread.
        	SwingUtilities.invokeLater(new Runnable() {
        		public void run() {
        			getJTableSnapshot().getSelectionModel().setSelectionInterval(-1,-1);
        		}
        	});
        	boolean result = true;
			for(int i=0;i<batList.size();i++){
				BAT bat = (BAT)batList.get(i);
				ArrayList smsList = bat.getSMSList();
				ToolLib.log.debug("Delete SI, SMSs " + smsList);

				try {
					boolean needRetry = false;
					// The delete repeats every 500 ms while the device answers EIException status
					// 1; any other error marks the result false and moves on to the next snapshot.
					do{
						needRetry = false;
						try{										
							ToolLib.log.debug("SI " + bat
									.getBATIdString() + ", deleting...");
							bat.delMe();							
						}catch (EIException ei) {
							ei.printStackTrace();

							// status 1: device busy, try again
							if (ei.status == 1) {
								needRetry = true;
								Thread.sleep(500);
							} else
								throw ei;
						}
					}while(needRetry);
					
	            	// Progress is set before this snapshot counts as done: four snapshots give 0,
	            	// 25, 50 and 75, so 100 is never set here.
	            	setProgress(100 * i / batList.size());
	                // The event name is inProgress, which the listener in Handler matches as
	                // "process"; the new value is this snapshot's name.
	                firePropertyChange(inProgress, null, bat.getName() );
					
					//refresh SI
	                do{
						try {

							// Refreshes the BAT every 250 ms until it is no longer creating or
							// deleting; an exception ends the polling but not the row removal.
							bat.device.updateBAT(bat,false);
							ToolLib.log.debug("bat status " + bat.getOperationStatus());
							ToolLib.log.debug("SI " + bat
									.getBATIdString() + ", deleting and polling...");

							Thread.sleep(250);
						} catch (Exception ex) {
							ex.printStackTrace();
							break;
						}
					}while(bat.isCreatingOrDeleting());		
											
					// invokeAndWait runs the removal on the event thread and blocks the worker, so
					// the next snapshot starts only after this one's rows are gone.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
					for (int j = (getDefaultTableModelSnapshot().getRowCount() - 1); j >= 0; j--) {
						try {
							String tmp_path = (String) getDefaultTableModelSnapshot()
									.getValueAt(j, 0);

							String[] bat_infos = tmp_path
									.split("[/]");

							if (bat.getBATUid() == Long
									.valueOf(
											bat_infos[bat_infos.length - 1])
											.longValue()) {
								getDefaultTableModelSnapshot()
								.removeRow(j);
							}
						} catch (Exception ex) {
						}
					}
						}
					});
	                 
	             } catch (Exception e) {
	                     e.printStackTrace();
	                     result = false;
	             } 
			}
            return result;
        }
    	
        /*
         * Executed in event dispatching thread
         */
        @Override
        protected void done() {

        	// get() returns the Boolean from doInBackground: false shows the failure dialog, true
        	// the success dialog, and an exception from get() shows neither.
        	try {
				if (!Boolean.valueOf((Boolean) get())) {
				
					JOptionPane.showMessageDialog(parent,
							IFTParameter.getProperty("message_deleteSnapshotFailed"),
							IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);


				}else{
					
					JOptionPane.showMessageDialog(parent,
							IFTParameter.getProperty("message_delSnapshotSucceed"),
							IFTParameter.getProperty("message_title_information"),
							JOptionPane.INFORMATION_MESSAGE);
					
				}

			} catch (Exception e1) {
			} 
                
        }
        
        /**
         * Property name fired for each deleted snapshot.
         */
        static final String inProgress = "process";
     }

	private JMenuItem jMenuItemMap = null;
	/**
	 * Visibility is recomputed from the selected device on every call; the label is set only when
	 * a device exists, and no device hides the item.
	 */
	private JMenuItem getJMenuItemMap() {
		if (jMenuItemMap == null) {
			jMenuItemMap = new JMenuItem();
			jMenuItemMap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					handler.mapActionPerformed(evt,LunMapSetting.BOTH);
				}
			});
		}
		
		Device dev = getSelectedDevice();

		if(dev!=null)
		{
			jMenuItemMap.setVisible(true);
			jMenuItemMap	.setText(IFTParameter.getProperty("MapInfo_Menuitem"));
		}else
			jMenuItemMap	.setVisible(false);

		return jMenuItemMap;
	}

    /**
	 * This method initializes jmenuLunMap_mnu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJmenuLunMap_mnu() {
    	if(jmenuLunMap_mnu == null) {
    		jmenuLunMap_mnu = new JMenu();
    	}
    	return jmenuLunMap_mnu;
    }
		
	private JMenuItem getJMenuItemEdit() {
		if (jMenuItemEdit == null) {
			jMenuItemEdit = new JMenuItem();
			jMenuItemEdit.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					handler.setNameActionPerformed(evt);
				}
			});
			jMenuItemEdit.setText(IFTParameter.getProperty("snapshotPane_menuItem_Edit"));
		}
		return jMenuItemEdit;
	}
	
	private JMenu jMenuMap = null;
	/**
	 * The map submenu is visible only when the selected device has redundancy enabled; its label
	 * is refreshed on every call.
	 */
	private JMenu getJMenuMap() {
		if (jMenuMap == null) {
			jMenuMap = new JMenu();	
			jMenuMap.add(getJMenuItemMapA());
			jMenuMap.add(getJMenuItemMapB());
		}
		Device dev = getSelectedDevice();
		if(dev!=null && dev.isRedundantEnabled())
			jMenuMap.setVisible(true);
		else
			jMenuMap.setVisible(false);
		
		jMenuMap.setText(IFTParameter.getProperty("virtualVolPane_Map"));
		return jMenuMap;
	}

	/**
	 * Secondary map item: shown only for redundant devices, labeled by ID or by slot B depending
	 * on isAssignByLocation; with no device its previous state is kept.
	 */
	private JMenuItem getJMenuItemMapB() {
		if (jMenuItemMapB == null) {
			jMenuItemMapB = new JMenuItem();	
			jMenuItemMapB.setAction(new AbstractAction() {
	    		public void actionPerformed(ActionEvent evt) {
	    			handler.mapActionPerformed(evt,LunMapSetting.SECONDARY);
	    		}
	    		});
		}
		
		Device dev = getSelectedDevice();
		if(dev!=null)
		{
			if(dev.isRedundantEnabled())
	    	{
				jMenuItemMapB	.setVisible(true);
				if(!dev.isAssignByLocation())
					jMenuItemMapB	.setText(IFTParameter.getProperty("virtualVolPane_MapSidLun"));
				else
					jMenuItemMapB	.setText(IFTParameter.getProperty("virtualVolPane_MapSlotBLun"));
	    	}	
	    	else
	    		jMenuItemMapB.setVisible(false);		
		}
	
		return jMenuItemMapB;
	}
	
	/**
	 * Primary map item: a non-redundant device gets the plain SI label, otherwise the ID or slot A
	 * label by isAssignByLocation.
	 */
	private JMenuItem getJMenuItemMapA() {
		if (jMenuItemMapA == null) {
			jMenuItemMapA = new JMenuItem();	
			jMenuItemMapA.setAction(new AbstractAction() {
	    		public void actionPerformed(ActionEvent evt) {
	    			handler.mapActionPerformed(evt,LunMapSetting.PRIMARY);
	    		}
	    		});
		}
		
		Device dev = getSelectedDevice();
		if(dev!=null)
		{
		    	if(!dev.isRedundantEnabled())
		    		jMenuItemMapA	.setText(IFTParameter.getProperty("virtualVolPane_SIMapLun"));    	    	
		    	else if (!dev.isAssignByLocation())
					jMenuItemMapA	.setText(IFTParameter.getProperty("virtualVolPane_MapPidLun"));
				else
					jMenuItemMapA	.setText(IFTParameter.getProperty("virtualVolPane_MapSlotALun"));
	    }
	
		return jMenuItemMapA;	
	}	
	
	/**
	 * Only values[0] 114 is handled; values[1] then picks 4 (full refresh), 10 (per-object
	 * operations using values[3] to values[5]) or 65536 (clear on values 1 and 0); every other
	 * combination is ignored.
	 */
	@Override
	public void notifyCall(long[] values,String ip) {
		
		// values[3]: operation, values[4]: object type, values[5]: object id
		ToolLib.log.debug("SnapshotPane Notify Call op: " + Long.toHexString(values[3]) + ", type: " + Long.toHexString(values[4]) +", objId: " + Long.toHexString(values[5]) + ", IP "+ ip);
		
		String tableIdentity = null;

		notify:
		switch ((int) values[0]) {
		case 114:		
			switch ((int) values[1]) {
			case 4:
				// The full refresh updates the volume table, reloads the snapshot list, refreshes
				// the schedule model and wakes the LUN observers; a failed reload is only printed.
				parent.getDefaultTableModelVV().fireTableDataChanged();
				try {
					parent.getSnapshotPane().initSnapshot();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				parent.getDefaultTableModelScheduleVV().fireTableDataChanged();
				lunNotifyObserver.notifyUpdate();
				break;
			case 10: {
				int op = (int) values[3];
				int objType = (int) values[4];
				long objId = values[5];
				switch (op) {
				// Operations 18 and 20 are handled entirely here and leave the whole switch
				// through the labeled break.
				case 18:
				case 20:
					switch (objType) {
					case 1:
						getDefaultTableModelSnapshot().fireTableDataChanged();
						break;
					// Looks for the object id among the last key segments of the shown rows; if
					// absent, a key is built from values[2], the IP and the id, and the list
					// reloads when that key resolves to a virtual snapshot.
					case 18: {
						boolean existBat = false;
						for (int i = getJTableSnapshot().getRowCount() - 1; i >= 0; i--) {
							try {
								tableIdentity = (String) getJTableSnapshot().getValueAt(i, 0);
								String[] bat_infos = tableIdentity.split("[/]");
								if (Long.valueOf(bat_infos[bat_infos.length - 1]).longValue() == objId) {
									existBat = true;
									break;
								}
							} catch (Exception ex) {
							}
						}

						if(!existBat){
							tableIdentity = values[2] + "/" + ip
									+ "/" + objId;
						}

						ToolLib.getDevice(parent, tableIdentity.split("[/]"));
						
						BAT bat = ToolLib.getVirtualSnapshot(parent,
								tableIdentity.split("[/]"));
						
						if (bat != null && !existBat && bat.isVirtualSnapshot()) {
							initSnapshot(getSelectedVirtualVol());
						} 
						break;
					}
					// Type 34 refreshes the volume table, the snapshot list and the configuration
					// detail pane.
					case 34:
						parent.getDefaultTableModelVV().fireTableDataChanged();
						initSnapshot();
						parent.getConfigVirtualVolumePane().initDetail();
						break;
					default:
						break;
					}
					break notify;
				// These operations only leave the operation switch and go on to the object-type
				// switch below.
				case 33:
				case 34:
				case 161:
				case 162:
				case 170:
					break;
				// Operation 37 on type 18 looks up the BAS by id and reloads the list for each of
				// its BATs missing from the table that resolves as a snapshot, then also goes on
				// to the object-type switch.
				case 37:
					switch (objType) {
					case 18: {
						String basIdentity = values[2] + "/" + ip + "/" + objId;
						BAS basObject = ToolLib.getDevice(parent, basIdentity.split("[/]")).getBASObject(objId);
						if (basObject != null) {
							for (BAT bat : (ArrayList<BAT>) basObject.getBelongBAT()) {
								boolean existBat = false;
								for (int i = getJTableSnapshot().getRowCount() - 1; i >= 0; i--) {
									try {
										String[] bat_infos = ((String) getJTableSnapshot().getValueAt(i, 0))
												.split("[/]");
										if (Long.valueOf(bat_infos[bat_infos.length - 1]).longValue() == bat.getBATUid()) {
											existBat = true;
											break;
										}
									} catch (Exception ex) {
									}
								}
								if (!existBat) {
									String batIdentity = values[2] + "/" + ip + "/" + bat.getBATUid();
									if (ToolLib.getVirtualSnapshot(parent, batIdentity.split("[/]")) != null) {
										initSnapshot(getSelectedVirtualVol());
									}
								}
							}
						}
						break;
					}
					default:
						break;
					}
					break;
				default:
					// Any other operation ends handling without touching the tables.
					break notify;
				}
				// operations 33, 34, 37, 161, 162 and 170 continue here
				switch (objType) {
				case 18: {
					// For operations 34 and 162 the device is looked up and at most one row is
					// removed, scanning from the bottom for a key whose BAT the device no longer
					// holds.
					if (op == 34 || op == 162) {
						String devIdentity = values[2] + "/" + ip + "/" + objId;
						Device device = ToolLib.getDevice(parent, devIdentity.split("[/]"));
						// remove the first row whose snapshot no longer exists
						for (int i = getDefaultTableModelSnapshot().getRowCount() - 1; i >= 0; i--) {
							try {
								String[] bat_infos = ((String) getDefaultTableModelSnapshot().getValueAt(i, 0))
										.split("[/]");
								if (device.getBATObject(Long.valueOf(Long.parseLong(bat_infos[bat_infos.length - 1]))) == null) {
									ToolLib.log.debug("Remove row " + i);
									getDefaultTableModelSnapshot().removeRow(i);
									break;
								}
							} catch (Exception ex) {
							}
						}
					}
					// Every operation reaching type 18 here refreshes the volume table, the
					// configuration detail pane and the snapshot list.
					parent.getDefaultTableModelVV().fireTableDataChanged();
					parent.getConfigVirtualVolumePane().initDetail();
					initSnapshot();
					break;
				}
				default:
					break;
				}
				break;
			}
			case 65536: {
				// Event 65536 clears the snapshot table only when values[3] is 1 and values[4] is
				// 0.
				if (values[3] == 1L && values[4] == 0L) {
					initValue();
				}
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When the selected node's label equals the snapshot node text, this pane replaces the action
	 * view's viewport content; other nodes and an empty selection are ignored.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent event) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) event.getSource())
					.getLastSelectedPathComponent();
			if (node == null)
				return;
			// The comparison uses the current label text, which setText also writes to rootNode,
			// so both change together when the labels are reloaded.
			if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Snapshot"))) {
				SwingWorker task = new SwingWorker() {
					public Object construct() {
						return this;
					}

					// The viewport is changed on the event thread.
					public void finished() {
						try {
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(SnapshotPane.this);
						} catch (Exception ex) {
							ToolLib.log.debug(ex);
						}
					}
				};
				task.start();
			}
		}
	}

	/**
	 * Only mousePressed forwards to the pane; jTableSnapshot_mouseClicked also accepts the right
	 * button, so the popup opens even where the platform reports the popup trigger on release.
	 */
	public class SnapshotPane_jTableSnapshot_mouseAdapter implements MouseListener {
		SnapshotPane adaptee;

		SnapshotPane_jTableSnapshot_mouseAdapter(SnapshotPane adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseClicked(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseExited(MouseEvent event) {
		}

		public void mousePressed(MouseEvent event) {
			adaptee.jTableSnapshot_mouseClicked(event);
		}

		public void mouseReleased(MouseEvent event) {
		}
	}
}
