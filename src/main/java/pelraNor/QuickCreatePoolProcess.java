/*
 * Runs a wizard that either creates a new storage pool or expands an existing one, and then does
 * the storage work the wizard's dialogs describe. The constructor loops over numbered steps: 0 to
 * 5 for creation and 100 to 102 for expansion. Each step shows one dialog from MainFrame and moves
 * forward or back depending on how that dialog returned. When a finish step ends the loop, the
 * chosen branch starts a background worker. executeQCreatePool builds a first LD, turns it into a
 * pool with createPool, adds more LDs through createLdThenExpandPool, and may call createVV and
 * map the result. executeQExpandPool adds LDs to an existing pool. The work methods read values
 * back from the same dialogs, and the bCreateVV and bMapVV fields set during the wizard are read
 * again by the create worker.
 */
package pelraNor;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.data.ValidValueList;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SpaceThresholdDes;
import autoraidclass.dataService.dataServiceCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.dialog.quick.QCreateVV;
import pelraNor.dialog.quick.QPoolCreateExpand;
import pelraNor.utl.Progress;
import pelraNor.utl.ToolLib;

/**
 * The whole wizard and the work it starts run from the constructor, so creating an instance is
 * what starts the flow.
 */
public class QuickCreatePoolProcess {
	/**
	 * Source of every dialog, the progress message and the device list; each step fetches its
	 * dialog from here on every visit instead of keeping its own reference.
	 */
	MainFrame mainframe;
	
	/**
	 * The wizard keeps showing dialogs while this is true; finish steps 5 and 102 clear it.
	 */
	private boolean loop = true;
	/**
	 * Current wizard page: 0 to 5 on the create path and 100 to 102 on the expand path.
	 */
	private int step = 0;
	
	/**
	 * Changes the same field the constructor's loop tests, so a call only takes effect on the
	 * loop's next pass, after the current dialog has returned.
	 */
	void setLoop(boolean loop) {
		this.loop = loop;
	}
	/**
	 * Like setLoop, this only redirects the wizard on its next pass, because the switch reads step
	 * once per iteration.
	 */
	void setStep(int step) {
		this.step = step;
	}
	
	/**
	 * Set from the VV dialog's radio button each time step 2 returns, and read later on the worker
	 * thread to decide whether a VV is created at all.
	 */
	private boolean bCreateVV;
	/**
	 * Combined with bCreateVV through &, so it can only be true when a VV is created; it decides
	 * whether step 3 is shown, where Back from the summary goes, and whether the new VV is mapped.
	 */
	private boolean bMapVV;
	
	/**
	 * Runs the wizard synchronously inside the constructor. If any dialog is closed, the
	 * constructor returns early and starts no work.
	 */
	public QuickCreatePoolProcess(MainFrame mainframe) {
		this.mainframe = mainframe;
		
		JDialog currentWindow = null;
		
		// Stays TYPE_CREATE unless step 0 returns forward with another type; the value left here
		// after the loop picks the branch that runs.
		int nPoolCreateOrExpand = QPoolCreateExpand.TYPE_CREATE;
		
		// Tracks how far first-time setup has got. Steps 0 to 3 fill their dialog only when
		// initial equals their step number, then increment it. Returning to a step via Back
		// therefore keeps the user's entries. For example, the first visit to step 1 sees 1, fills
		// defaults and sets 2; coming back later from step 2 sees 3 and skips setup.
		int initial = 0;

		try {
			
			while (loop) {
				switch (step) {
	              case 0:
	                  if (initial == 0)
	                  {
	                  	initial += 1;
	                  	//Get all devices`s Expander Port
	                  	mainframe.getQPoolCreateExpandDialog().initValue(true, QPoolCreateExpand.TYPE_CREATE);
	                  }
	                  
	                  currentWindow = mainframe.getQPoolCreateExpandDialog();
	                  
	                  // The dialog's result is read as soon as setVisible returns, so each step
	                  // relies on the dialog having finished with the user by then.
	                  currentWindow.setVisible(true);

	                  // Closing is checked before the Back/Next result, so a closed dialog ends
	                  // the whole flow and skips the execution block after the loop.
	                  if (mainframe.getQPoolCreateExpandDialog().isClosed()) { //dialog is close
	                    return;
	                  }

	                  if (!mainframe.getQPoolCreateExpandDialog().isForward()) {//back to current
	                    step -= 1;
	                  } else {
	                    // Only TYPE_CREATE and TYPE_EXPAND move the wizard on; any other value
	                    // leaves step at 0, so the same dialog is shown again.
	                    nPoolCreateOrExpand = mainframe.getQPoolCreateExpandDialog().getActionType();
	                    
	                    if(nPoolCreateOrExpand == QPoolCreateExpand.TYPE_CREATE) {
		 
	                    	step = 1;
	                    	
	                    } else if(nPoolCreateOrExpand == QPoolCreateExpand.TYPE_EXPAND) {
	                    	step = 100;
	                    	
	                    }
	                    
	                  }
	                  
	                  break;

	              case 1:

	            	  if (initial == 1)
			          {
			          	initial += 1;
			          	//prepare dialog value here
			          	Device dev = (Device) mainframe.getQPoolCreateExpandDialog().getSelectDevices().get(0);
			          	
			      		int nCountPool = 0;
			      		
			      		// The values are copied into a new list before iterating, and the scan
			      		// covers every filtered device, not only the selected one, so the
			      		// suggested pool number counts pools across all of them.
			      		Collection<VSMDeviceMgr> newCol = new ArrayList<VSMDeviceMgr>(mainframe.filteredDeviceMgrList.values());

			            for (VSMDeviceMgr vsmDeviceMgr : newCol) {
			                try {
			                	Device device = vsmDeviceMgr.getDevice();
			                	
			                    // The objects returned for this type code are treated as SAS pools
			                    // and copied before the loop walks them.
			                    List<SAS> sasPool = device.dataManager.getEIObjects(33);
			                    sasPool = new ArrayList<SAS>(sasPool);
			                    
			                    // A name counts only if it is exactly "Pool", one space and a
			                    // positive integer. "Pool 12" splits into two parts and parses to
			                    // 12, so it counts. "Pool  5" with two spaces splits into three
			                    // parts and is skipped. "Pool abc" throws NumberFormatException,
			                    // which the empty catch ignores. "Pool 0" parses but is not above
			                    // 0.
			                    for (SAS sas : sasPool) {
			                    	int nPoolNum = -1;
			                    	String strName = sas.getName();
			                    	
			                    	if(strName != null) { //is Pool
			                    		
			                    		if(strName.startsWith("Pool ")) {
			                    	
						                    try {
						                    	//make sure the name is "Pool <number>"
						                    	String regex = "[ ]";
						                    	
						                    	String strsplit[] = strName.split(regex);
						                    	
						                    	if(strsplit.length == 2) {
						                    	
							                    	// substring(5) drops the five characters of "Pool "
							                    	// and leaves only the number text.
							                    	String strName2 = strName.substring(5);//pool has name-have "Pool "
							
								                    nPoolNum = Integer.parseInt(strName2);
								                    
								                    if(nPoolNum > 0) {
								                  	
								                  	  nCountPool++;
								                    }
						                    	}
						                    } catch(Exception parseE) {
						                    	
						                    }
			                    		}

			                    	}
			                    	
			                    }
			                    
			                }catch(Exception e) {
			                	// A failure on one device is printed and the scan moves on to the
			                	// next device, so that device's pools are left out of the count.
			                	e.printStackTrace();
			                }
			          	}
						mainframe.getQCreateLdDialog().initialize(dev);
						// The suggestion is the count plus one, not the highest number plus one.
						// With "Pool 1" and "Pool 2" present, the field starts as "Pool 3".
						mainframe.getQCreateLdDialog().setPoolName("Pool "+(nCountPool+1));
						mainframe.getQCreateLdDialog().setDescription("");
			          }
			          
	            	  currentWindow = mainframe.getQCreateLdDialog();
	                  currentWindow.setVisible(true);

	                  if (mainframe.getQCreateLdDialog().isClosed()) { //dialog is close
	                    return;
	                  }

	                  if (!mainframe.getQCreateLdDialog().isForward()) {//back to current
	                    step -= 1;
	                  } else {
	                	  // The VV dialog receives the LD dialog's size on every forward move from
	                	  // step 1. A size changed after the first pass still reaches it, even
	                	  // though step 2's own setup runs only once.
	                	  mainframe.getQCreateVVDialog().initValue(mainframe.getQCreateLdDialog().getInputSize());
	                    step += 1;
	                  }
	                  break;
	              case 2://CreateVV
	            	  
	            	  QCreateVV qcreateVV = mainframe.getQCreateVVDialog();
	            	  
	            	  if (initial == 2)
			          {
			          	initial += 1;
			          	//prepare dialog value here
			          	
			          	int nCountVV = 0;
			    		
			      		Collection<VSMDeviceMgr> newCol = new ArrayList<VSMDeviceMgr>(mainframe.filteredDeviceMgrList.values());

			            // Unlike the pool scan, this loop has no per-device try, so an exception
			            // here reaches the outer catch and ends the wizard.
			            for (VSMDeviceMgr vsmDeviceMgr : newCol) {
			            	
			            	Device device = vsmDeviceMgr.getDevice();
			            	
			            	List<BAT> batList = device.dataManager.getEIObjects(35);

			                batList = new ArrayList<BAT>(batList);
			                
			                for (BAT bat : batList) {
			                	// Only BATs flagged as virtual volumes are counted, using the same
			                	// rule as pools. "Virtual Volume 7" splits into three parts, and
			                	// substring(15) removes the fifteen characters of "Virtual Volume
			                	// " to leave "7".
			                	if(bat.isVirtualVolume()==true) {
		            			
		            				String strBatName = bat.getName();
		            			
		            				if(strBatName != null) {
				                    	if(strBatName.startsWith("Virtual Volume ")) {
				                    		
						                    try {
						                    	//make sure the name is "Virtual Volume <number>"
						                    	String regex = "[ ]";
						                    	
						                    	String strsplit[] = strBatName.split(regex);
						                    	
						                    	if(strsplit.length == 3) {
						                    	
							                    	String strName3 = strBatName.substring(15);//name starts with "Virtual Volume "
							
								                    int nVVNum = Integer.parseInt(strName3);
								                    
								                    if(nVVNum > 0) {
								                  	
								                    	nCountVV++;
								                    }
						                    	}
						                    } catch(Exception parseE) {
						                    	
						                    }
				                    	}
			                    	
			            				}
			            			}
		            		}
		            }
			            // The VV size is initialised again from the same LD dialog value. The
			            // default name is count plus one, so two matching volumes give "Virtual
			            // Volume 3".
			            qcreateVV.initValue(mainframe.getQCreateLdDialog().getInputSize());
			            qcreateVV.setVVName("Virtual Volume "+(nCountVV+1));
			            qcreateVV.setDescription("");
			          }
			
	            	  currentWindow = qcreateVV;
	                  currentWindow.setVisible(true);
	                  
	                  // Both flags are captured before the close check and are overwritten on
	                  // every return from this dialog; a close still ends the flow before they are
	                  // used.
	                  bCreateVV = mainframe.getQCreateVVDialog().getJRbCreateVV().isSelected(); //check is create vv or not
	                  bMapVV = bCreateVV & mainframe.getQCreateVVDialog().getJCheckBoxMap().isSelected(); //check is  map vv or not
	                  
	                  if (qcreateVV.isClosed()) { //dialog is close
	                    return;
	                  }

	                  if (!qcreateVV.isForward()) {//back to current
	                    step = step - 1;
	                    
	                  } else {
	                	  
	                	// Forward goes to the host-mapping step only when a VV is both created and
	                	// mapped; otherwise it goes to step 4, skipping the mapping dialog.
	                	if(bCreateVV == true && bMapVV == true) {	   //create vv and map vv
	                    	
	                    	step = step + 1;
	                    	
	                    } else {
	                    
	                    	step = step + 2;
	                    }
	                	
	                  }
	                  break;
	              case 3://MapVV
	            	  
	            	  if (initial == 3)
			          {
			          	initial += 1;
			          	//prepare dialog value here
			          	Device dev = (Device) mainframe.getQPoolCreateExpandDialog().getSelectDevices().get(0);
			          	
			          	mainframe.getQHostMapDialog().initValue(dev);
			          }
	            	  
                	  currentWindow = mainframe.getQHostMapDialog();
                	  
                	  currentWindow.setVisible(true);
                	  
                	  if (mainframe.getQHostMapDialog().isClosed()) { //dialog is close
                		  return;
		              }
		
		              if (!mainframe.getQHostMapDialog().isForward()) {//back to current
		            	  step = step - 1;
		              } else {
		
		            	  step = step + 1;
		              }
	            	  
	            	  break;
	              case 4://Q-Create Pool Summary
	            	  currentWindow = mainframe.getQCreateSummaryDialog();
	                  currentWindow.setVisible(true);
	                  
	                  if (mainframe.getQCreateSummaryDialog().isClosed()) { //dialog is close
	                    
	                    return;
	                  }

	                  if (!mainframe.getQCreateSummaryDialog().isForward()) {//back to current
	                	  	
	                	  // Back from the summary mirrors the forward jump out of step 2. Without
	                	  // mapping it returns to step 2 (4 minus 2); with mapping it returns to
	                	  // step 3 (4 minus 1).
	                	  if(bMapVV == false) {
	                		  
	                		  step = step-2;
	                	  } else {
	                		  
	                		  step = step-1;
	                	  }
	                	 
	                    
	                  } else {
	                	  step = step + 1;
	                  }
	                  
	                  break;
	              case 5://finish
	            	  // Clearing loop makes the while exit after this pass, and control falls
	            	  // through to the execution block below.
	            	  loop = false;
	            	  break;
	              case 100: //Pool Expand
	            	  
	            	  // The expand dialog is rebuilt from the full device selection on every
	            	  // visit, including returns via Back from step 101, so earlier choices there
	            	  // are not kept.
	            	  ArrayList<Device> devices = mainframe.getQPoolCreateExpandDialog().getSelectDevices();
	            	  
	            	  mainframe.getQExpandPoolDialog().initialize(devices);
	            	  
	            	  currentWindow = mainframe.getQExpandPoolDialog();
	            	  currentWindow.setVisible(true);
	            	  
	            	  if (mainframe.getQExpandPoolDialog().isClosed()) { //dialog is close
	            		  return;
	            	  }

	            	  if (!mainframe.getQExpandPoolDialog().isForward()) { //back to current
	                    // Back from the expand step goes straight to step 0 rather than
	                    // decrementing.
	                    step = 0;
	                  } else {
	                  
	                	  step = step + 1;
	                  }
	                  
	                  break;
	              case 101:
	            	  
	            	  // The summary is rebuilt on each visit so it shows the latest choices from
	            	  // step 100; Back returns to 100.
	            	  mainframe.getQExpandPoolSummary().initValue();
	            	  currentWindow = mainframe.getQExpandPoolSummary();
	            	  currentWindow.setVisible(true);
	            	  
	            	  if (mainframe.getQExpandPoolSummary().isClosed()) { //dialog is close
	            		  return;
	            	  }

	            	  if (!mainframe.getQExpandPoolSummary().isForward()) { //back to current
	                    step = step-1;
	                  } else {
	                  
	                	  step = step + 1;
	                  }
	                  
	            	  break;
	            	  
	              case 102:
            	  
            	  // Ends the loop on the expand path; the type chosen in step 0 then selects
            	  // executeQExpandPool below.
            	  loop = false;
            	  break;
				}
			}
		} catch (Exception e) {
			
			// Any exception while the wizard runs is printed and the constructor returns, so no
			// pool work is started.
			e.printStackTrace();
			return;
		}

		// Only reached when a finish step ends the loop; an exception from the loop or closing
		// any dialog returns earlier. The type last chosen in step 0 decides what
		// runs.
		if(nPoolCreateOrExpand == QPoolCreateExpand.TYPE_CREATE) {
			
			executeQCreatePool();
		} else if(nPoolCreateOrExpand == QPoolCreateExpand.TYPE_EXPAND) {
			
			// The target pool and raid level come from the expand dialog unchanged;
			// executeQExpandPool checks them before starting its worker.
			SAS selectedPool = mainframe.getQExpandPoolDialog().getSelectedPool();
			int selectLevel = mainframe.getQExpandPoolDialog().getSelectRaidLv();
			
			ArrayList<SAFTEUnit> aggregateElements = null;//all Saftes
			
	        aggregateElements = new ArrayList<SAFTEUnit>();
	        
	        // Units from every selected device are gathered into one list; executeQExpandPool
	        // later groups them back by device.
	        ArrayList<Device> selectDevs = mainframe.getQPoolCreateExpandDialog().getSelectDevices();
	        
	        for(int i=0; i<selectDevs.size(); i++) {
	        	
	        	Device dev = selectDevs.get(i);
	        	
	        	aggregateElements.addAll(ToolLib.getSafteUnitsForCreateExpandPool(mainframe, dev, 0));//get raid saftes & real saftes
	        }
	        
	        try {
				// Called with one LD for each raid-only device, no enclosure spares and no
				// progress object, so the worker creates its own. Exceptions caught here come from
				// the parameter check that runs before the worker starts, such as an empty unit
				// list.
				executeQExpandPool(selectedPool, selectLevel, aggregateElements, 1, false, null);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		
		// The progress message is shown after the work has been handed to a worker; both workers
		// hide it again in their finally blocks.
		mainframe.getProgressMessage().setVisible(true);
	}
	
  /**
   * Turns a new LD into a pool, waits until it is created and mounted, then applies default space
   * thresholds, the name and description from the LD dialog, and the data-section setting. Returns
   * null only when pool creation fails, after an error dialog. Later failures are reported or
   * printed, but the created pool is still returned.
   */
  private SAS createPool(Device dev, LogicalDrive ld) {//set SAS Name, Desc, ThresHold
	  
	  SAS sas = null;

	  try {
		  try {
			  
			  // The pool is created from the LD's id and full size, with the other arguments
			  // passed as zeros.
			  sas = dev.createAndGetSAS(0, ld.getLogicalDriveID(), 0, 0, 0, ld.getSize());

			  // Polls every 250 ms, refreshing the SAS and showing its completion percentage,
			  // until its create/delete state is no longer 0.
			  while (sas.getCreateDeleteState() == 0) {
				  mainframe.showProgressMessage(IFTParameter.getProperty("message_creatingPool"), sas.getCompletePercentage());
			      Thread.sleep(250);
			      dev.updateSAS(sas, false);
			  }

			  // Each media extent is refreshed on its own; a failure on one is ignored so the rest
			  // still refresh.
			  for (SASMediaExtent sme : sas.getBelongMediaExtent()) {
				  try {
					  sme.refreshData();
			      }catch (Exception e1) {
			      }
	        }
			
			mainframe.showProgressMessage(IFTParameter.getProperty("message_creatingPool"), 90);
			
			// Set "Allow Sharing"
			sas.setVirtualAttribute(sas.getSASIdString());
			
		} catch (Exception e) {
			// A creation failure hides the progress message before the error dialog and returns
			// null; executeQCreatePool then stops without adding LDs.
			e.printStackTrace();
			mainframe.getProgressMessage().setVisible(false);
			JOptionPane.showMessageDialog(
               mainframe,
               IFTParameter.getProperty("message_createPoolFailed"),
               IFTParameter.getProperty("message_title_error"),
               JOptionPane.ERROR_MESSAGE);
			return null;
		}
	    
	    // Second wait loop: the pool is refreshed every 250 ms until its mount state is 1. Refresh
	    // errors are printed and polling goes on.
	    boolean b = true;
		
		// Wait until the pool is mounted
		do {
			
	        try {
	            Thread.sleep(250);
	        } catch (InterruptedException ex) {
	            ex.printStackTrace();
	        }
	        
	        try {
	        	
	               dev.refreshEIObjectData(sas);
	        }catch (AgentException e1) {
	            e1.printStackTrace();
	        }catch (EIException e1) {
	            e1.printStackTrace();
	        }
	        
			if (sas.getMountState() != 1) {
				continue;
          	}else {
				b = false;
			}
	    } while (b);
		
		// size is 9, so the threshold loop below runs size + 3 = 12 times.
		int size = 2 + 7;
		sas.spaceThres = new SpaceThresholdDes(size);
		
		//create default thresholds
        int thrVal = 70;
        int st, pri;

        // Entries come in pairs that share a value, with the last argument i%2 alternating 0 and
        // 1. i=0 and i=1 use 70 with priority 1. After i=1 the value becomes 95 (0x5f), so i=2 and
        // i=3 use 95. Each later odd i adds 1, giving 96, 97, 98 and 99 for the following pairs,
        // all with priority 2 and state 1.
        for (int i = 0; i < size+3; i++) {
        	st = 1;
        	pri = i < 2 ? 1 : 2;
        	
        	sas.spaceThres.createNew(thrVal, st, pri, i%2);
        		
        	 if (i == 1) {
        		 thrVal = 0x5f;//95
        	} else if (i > 1 && i % 2 == 1) {
        		thrVal = thrVal + 1;
        	}
        }
        
        try {
        	
  	        // The thresholds are sent to the device once all entries exist; a failure is only
  	        // printed and the method carries on.
  	        dev.setSpaceThreadHold(sas);
  	        
  	    } catch (AgentException e) {
  	        e.printStackTrace();
  	    } catch (EIException e) {
  	        e.printStackTrace();
  	    }
				
        // Set name
        String poolName = mainframe.getQCreateLdDialog().getJTextFieldName().getText();

        // Set description
        String poolDes = mainframe.getQCreateLdDialog().getJTextFieldDesc().getText();

        // An empty name or description leaves the device value untouched. A failure shows its own
        // error dialog but does not stop the remaining settings.
        if (poolName.length() != 0) {
            try {
                sas.setName(poolName);
            }catch (Exception e1) {
                e1.printStackTrace();
                 JOptionPane.showMessageDialog(
                mainframe,
                IFTParameter.getProperty("message_setPoolNameFail"),
                IFTParameter.getProperty("message_title_error"),
                JOptionPane.ERROR_MESSAGE);
            }
        }
        
        if (poolDes.length() != 0) {
            try {
                sas.setComment(poolDes);
            }catch (Exception e1) {
                e1.printStackTrace();
                 JOptionPane.showMessageDialog(
                mainframe,
                IFTParameter.getProperty("message_setPoolDescFail"),
                IFTParameter.getProperty("message_title_error"),
                JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // The progress message is hidden here before the last setting; the calling worker hides it
        // again in its finally block.
        mainframe.getProgressMessage().setVisible(false);
        
        // Applied last. Any exception from this call, or from the earlier unguarded steps, lands
        // in the outer catch, which prints it and still returns the pool.
        sas.setDistributeDataSection(1);
   	 
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	  return sas;
  }
  
  // Create VV
  private BAT createVV(Device dev, SAS sas) throws AgentException, EIException {
	  
	  // Builds a virtual volume inside the pool in this order: a BAS holding the VV's BAT, a
	  // second BAS for snapshot images parented on that BAT with an optional prune schedule, a BAT
	  // in the snapshot BAS, then the minimum size and description. Progress shows the VV phase as
	  // up to a third, the snapshot phase as up to half, then 80.
	  QCreateVV qcreateVV = mainframe.getQCreateVVDialog();
      // Each array has one slot, so the loop below runs once with i equal to 0.
      BAS[] bas = new BAS[1];
      BAT[] bat = new BAT[1];
      long lParentBAT = -1;

      int state = 0;

      mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), 0);

      for (int i = 0; i < bas.length; i++) {
          // Create BAS, BAT
          try {
        	  // With i at 0 and bas.length - 1 also 0, the condition is false and itemNum is 9.
        	  int itemNum = i < bas.length - 1 ? 0 : 9;
        	  
              // The BAS is created in the pool identified by its uid, with the device's maximum
              // number of BATs per BAS, and is polled once per second until its create/delete
              // state is no longer 0.
              bas[i] = dev.createAndGetBAS(sas.getSASUid(), 0, 0, itemNum, dev.getMaxBATPerBAS());

              while (bas[i].getCreateDeletState() == 0) {
                  Thread.sleep(1000); // wait interval.
                  dev.updateBAS(bas[i], false);
              }

              if (i == 0) {
                  // Links the new BAS to its pool by writing the pool's id string into attribute
                  // slot 4.
                  bas[0].setAttribute(dataServiceCode.virtualObjAttribute[4], sas.getSASIdString());
              }else if (i == 1) {
            	  bas[1].setAttribute(dataServiceCode.virtualObjAttribute[23], bat[0].getBATIdString());
			  }
              
          }catch (Exception e2) {
              ToolLib.log.debug("Create BAS ", e2);
              mainframe.getProgressMessage().setVisible(false);

              // Status 1 gets its own "operation in progress" message; any other failure shows the
              // generic VV-creation error. Both hide the progress message first.
              if (e2 instanceof EIException && ((EIException)e2).status == 1) {
                  JOptionPane.showMessageDialog(
                          this.mainframe,
                          IFTParameter.getProperty("message_operationIsInProgress"),
                          IFTParameter.getProperty("message_title_error"),
                          JOptionPane.ERROR_MESSAGE);
              }else {
	              JOptionPane.showMessageDialog(
	                     this.mainframe,
	                     IFTParameter.getProperty("message_createVVFailed"),
	                     IFTParameter.getProperty("message_title_error"),
	                     JOptionPane.ERROR_MESSAGE);
              
              if (bas == null) {
            	  return null;
              }
             }
          }
          
          // Check whether the VV size exceeds the available size
          if (i == 0) {
        	  try {
				// Compares the largest BAT this BAS can hold with the size requested in the VV
				// dialog. If the maximum is smaller, the message shows the available size in
				// readable units and the method returns null after cleaning up the BAS.
				long maxNBATSize = dev.getBATMaxSize(bas[i].getBASUid(), 0);
		        if (maxNBATSize < qcreateVV.getVVSize()) {
		            JOptionPane.showMessageDialog(
                    this.mainframe,
                    IFTParameter.getProperty("message_VVSizeTooLarge").replaceAll("#AVAILABLE#", Tool.getSizeUnitString(maxNBATSize)),
                    IFTParameter.getProperty("message_title_error"),
                    JOptionPane.ERROR_MESSAGE);
		            
		            // The new BAS is deleted only while it holds no BAT. A status 1 from delMe
		            // means wait 250 ms and retry; any other status is rethrown to the catch
		            // below, which prints it.
		            if (bas[i].getBelongBAT().size() == 0) {
                       boolean b = true;
                       int errStatus = 0;
                       do {
                    	   b = false;
                           try {
                               bas[i].delMe();
                           }catch (EIException e1) {
                               //when err, check status.
                               e1.printStackTrace();
                               if (e1.status == 1) {
                                   b = true;
                                   Thread.sleep(250);
                           	   }else {
                           		   errStatus = e1.status;
                           		   throw e1;
                           	   }
                       }
                    } while (b);
		        }
		            
                    return null;
                }
    		  } catch (Exception e1) {
    			e1.printStackTrace();
    		  }
          }

          // Create BAT
          try {
              if (i == 0) {
            	  // The VV BAT takes its size and name from the VV dialog.
            	  bat[i] = dev.createAndGetBAT(bas[i].getBASUid(), 0, qcreateVV.getVVSize(), qcreateVV.getJTextFieldName().getText());
              }else if (i == 1) {
            	  long VVSize = dev.getVVContainerReqSize(bat[i - 1]);
			      bat[i] = dev.createAndGetBAT(bas[i].getBASUid(), 0, VVSize, "");
			  }
              // The BAT's percentage is divided by 3, so this phase shows 0 to 33.
              while (bat[i].isCreatingOrDeleting()) {
                  mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), bat[i].getCompletePercentage() / 3);
                  try {
                      Thread.sleep(250);
                  }catch (InterruptedException ex) {
                      ex.printStackTrace();
                   }
                  dev.updateBAT(bat[i], false);
                  ToolLib.log.debug("VV operation status " + bat[i].getOperationStatusMap());
                  ToolLib.log.debug("VV create percentage " + bat[i].getOperationStatus());
              }

              // The BAS is activated with state 0 once its BAT is ready, and the BAT is then
              // tagged with the pool's id through attribute slot 6.
              dev.setBASActive(bas[i].getSASUid(), bas[i].getBASUid(), 0L, state);
              
              if (i == 0) {
            	  bat[i].setAttribute(dataServiceCode.virtualObjAttribute[6], sas.getSASIdString());
			  }
          }catch (Exception e2) {
              ToolLib.log.debug("create vv failed ", e2);
              e2.printStackTrace();

              // Errors here are reported, but the method continues with the snapshot part.
              if (e2 instanceof EIException && ((EIException)e2).status == 1) {
                  JOptionPane.showMessageDialog(
                     this.mainframe,
                     IFTParameter.getProperty("message_operationIsInProgress"),
                     IFTParameter.getProperty("message_title_error"),
                     JOptionPane.ERROR_MESSAGE);
              }else {
            	  JOptionPane.showMessageDialog(
                    this.mainframe,
                    IFTParameter.getProperty("message_createVVFailed"),
                    IFTParameter.getProperty("message_title_error"),
                    JOptionPane.ERROR_MESSAGE);
              }
          }
      }

      // Create BAS for the snapshot image
      
      BAS si = null;
      
      // The VV BAT's 64-bit uid becomes the snapshot BAS's parent, passed as two ints: the low 32
      // bits through the 0xffffffffL mask and the high 32 bits through the unsigned shift. A uid
      // of 0x0000000500000002 gives 2 and 5.
      long parentType = bat[0].getBATUid();
      
      try {
    	  si = dev.createAndGetBAS(sas.getSASUid(),  (int)(parentType&0xffffffffL), (int)(parentType>>>32), 9, dev.getMaxBATPerBAS());
    	  while (si.getCreateDeletState() == 0) {
			      Thread.sleep(1000); // wait interval.
			      dev.updateBAS(si, false);
			 }
		} catch (Exception e1) {
			
			ToolLib.log.debug("create bas for si failed ", e1);
			e1.printStackTrace();
			mainframe.getProgressMessage().setVisible(false);

		      // A status 1 failure shows the in-progress message and carries on; only other
		      // failures hide progress and return null.
		      if (e1 instanceof EIException && ((EIException)e1).status == 1) {
		          JOptionPane.showMessageDialog(
		                  this.mainframe,
		                  IFTParameter.getProperty("message_operationIsInProgress"),
		                  IFTParameter.getProperty("message_title_error"),
		                  JOptionPane.ERROR_MESSAGE);
		      }else {
		          JOptionPane.showMessageDialog(
		             this.mainframe,
		             IFTParameter.getProperty("message_createVVFailed"),
		             IFTParameter.getProperty("message_title_error"),
		             JOptionPane.ERROR_MESSAGE);
		          
		          mainframe.getProgressMessage().setVisible(false);
		          return null;
		      }
		}
      
      //Purge Policy
  	  int pruneOnly = 4233600;
      
      // When the device supports snapshot scheduling, the snapshot BAS's schedules are replaced by
      // exactly one empty schedule carrying only the fixed prune value. It is sent to the device
      // only while no BAT operation is in progress on that BAS.
      if (si.device.isSnapshotSchedulingSupported()) {
    	  
    	  	BackupSchedule policy = null;
    	    
  		    policy = BackupSchedule.createEmpty();
          	policy.setPruneOnly(pruneOnly, 0);
      	    ArrayList<BackupSchedule> basPol = new ArrayList<BackupSchedule>();
  			basPol.add(policy);
  			si.backups.clear();
  			si.backups.addAll(basPol);
  			 
  			if (!si.isBATOpInProgress()) {
  			     try {
  			          si.device.setBackupSchedule(si);
  			     } catch (Exception e) {
  			     	ToolLib.log.debug(e);
  			     	e.printStackTrace();
  				 
  				    lParentBAT = -1;
  					JOptionPane.showMessageDialog(
  					  mainframe,
  					  IFTParameter.getProperty("message_purgePolicyFailed"),
  					  IFTParameter.getProperty("message_title_error"),
  					  JOptionPane.ERROR_MESSAGE);
  			     }
  			}
      
      }
    
	  BAT ssVol = null;

		try {
		    // The snapshot-image BAT is created with size 0, and its percentage is shown halved.
		    ssVol = dev.createAndGetBAT(si.getBASUid(), 0, 0L);
		    
		    while (ssVol.isCreatingOrDeleting()) {
		        mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), ssVol.getCompletePercentage() / 2);
		        try {
		            Thread.sleep(250);
		        }catch (InterruptedException ex) {
		            ex.printStackTrace();
		        }
		        dev.updateBAT(ssVol, false);
		        ToolLib.log.debug("bat operation status " + ssVol.getOperationStatusMap());
		        ToolLib.log.debug("bat create percentage " + ssVol.getOperationStatus());
		    }
		} catch (Exception e) {
			
			ToolLib.log.debug("create si failed ", e);
		    e.printStackTrace();
		
		    if (e instanceof EIException && ((EIException)e).status == 1) {
		    	JOptionPane.showMessageDialog(
		    		this.mainframe,
		    		IFTParameter.getProperty("message_operationIsInProgress"),
		    		IFTParameter.getProperty("message_title_error"),
		    		JOptionPane.ERROR_MESSAGE);
		    }else {
		    	JOptionPane.showMessageDialog(
		    		this.mainframe,
		    		IFTParameter.getProperty("message_createVVFailed"),
		    		IFTParameter.getProperty("message_title_error"),
		    		JOptionPane.ERROR_MESSAGE);
		    }
		}
      
      // After the snapshot steps, the bar moves to 80.
      mainframe.showProgressMessage(IFTParameter.getProperty("message_createVV"), 80);
      
      // Set min virtual volume size.
      try {
    	  ToolLib.log.debug("setMinVirtualVolumeSize " + qcreateVV.getMinSize());
          // The minimum size from the VV dialog is applied to the first BAS for the VV BAT. A
          // failure shows an error but does not change what is returned.
          bas[0].setMinVirtualVolumeSize(qcreateVV.getMinSize(), bat[0]);
      }catch (Exception e2) {
          lParentBAT = -1;

          e2.printStackTrace();

          JOptionPane.showMessageDialog(
             this.mainframe,
             IFTParameter.getProperty("message_setMinVirtualVolSizeFail"),
             IFTParameter.getProperty("message_title_error"),
             JOptionPane.ERROR_MESSAGE);
      }
      
      // Set description
      try {
    	  // The description is set even when the text is empty, unlike the pool, where empty text
    	  // skips the call.
    	  bat[0].setComment(qcreateVV.getJTextFieldDesc().getText());
      }catch (Exception e2) {
          lParentBAT = -1;

          e2.printStackTrace();

          JOptionPane.showMessageDialog(
             this.mainframe,
             IFTParameter.getProperty("message_setVirtualVolDescFail"),
             IFTParameter.getProperty("message_title_error"),
             JOptionPane.ERROR_MESSAGE);
      }

      // Only the VV BAT is returned, for mapping; the snapshot BAS and its BAT are not.
      return bat[0];
   }
  
  /**
   * Creates the pool on a SwingWorker from the wizard's dialog values. It chooses raid level and
   * stripe, builds the first LD from the raid subsystem unit, makes it a pool, adds LDs from the
   * remaining disks and units, and may create and map a VV. Every early exit returns from
   * construct, so the finally block closes progress on all paths.
   */
  private void executeQCreatePool() {//calculate raid level here
		
	Progress prg = new Progress(10, 100, 1);
	prg.showProgress(mainframe, IFTParameter.getProperty("message_creatingPool"));
	
	SwingWorker sw = new SwingWorker() {
		
	     public Object construct() {
	     		
	    	 try {
			 
	    		Device dev = (Device) mainframe.getQPoolCreateExpandDialog().getSelectDevices().get(0);
	    	    
	    	    //select Raid Level
	    	    int selectRaidLevel = ToolLib.getEIRaidLevel((String) mainframe.getQCreateLdDialog().getRaidLevel());
	    	    
	    	    int stripeSize = 0;
	    	    
	    	    // A stripe index is looked up only for levels above 1, in the list at position
	    	    // level minus 2, so level 3 uses entry 1. Lower levels keep index 0. A lookup
	    	    // error stops before anything is created.
	    	    if (selectRaidLevel > 1) {
	    	    	// Get the default strip size
	                ValidValueList stripSizeList = null;
	                try {
	                	
	                   stripSizeList = dev.getLogicalDriveStripeValueList()[selectRaidLevel - 2];
	                }catch (Exception e1) {
	                	
	                   e1.printStackTrace();
	                   mainframe.getProgressMessage().setVisible(false);
	                   JOptionPane.showMessageDialog(
	                     mainframe,
	                     IFTParameter.getProperty("message_setPoolGetSripeIdxFailed"),
	                     IFTParameter.getProperty("message_title_error"),
	                     JOptionPane.ERROR_MESSAGE);
	                   return this;
	                }
	                stripeSize = stripSizeList.getDefaultIndex();
	    	    }
	    	    
	    	    // Splits the selected units into the one the device reports as its raid subsystem
	    	    // unit and the rest. If several match, the last one is kept.
	    	    ArrayList<SAFTEUnit> selectPorts = mainframe.getQPoolCreateExpandDialog().getSafteUnits(dev);
	    															//real Saftes	

	    	    ArrayList<SAFTEUnit> ports = new ArrayList<SAFTEUnit>(); //Saftes other than the Raid Subsystem Safte
	    	    
	    	    SAFTEUnit raidSubsytemSaft = null;
	    	    
	    	    for(int nSelect=0; nSelect < selectPorts.size(); nSelect++) {
	    	    	
	    	    	SAFTEUnit saft = selectPorts.get(nSelect);
	    	    	
	    	    	if(dev.isRaidSafteUnit(saft) == true) {
	    	    	
	    	    		raidSubsytemSaft = saft;
	    	    	} else {

	    	    		ports.add(saft);
	    	    	}
	    	    	
	    	    }
	    	    
	    	    // Without a raid subsystem unit no LD or pool is created.
	    	    if(raidSubsytemSaft == null) {//not found Raid Subsystem, cant real create pool

	    	    	mainframe.getProgressMessage().setVisible(false);
	    	    	JOptionPane.showMessageDialog(
	    	    		mainframe,
	                    IFTParameter.getProperty("message_qcreatePoolSubsytemNotFound"),
	                    IFTParameter.getProperty("message_title_error"),
	                    JOptionPane.ERROR_MESSAGE);
	    	    	
	    	    	return this;
	    	    }
	    	    
	    		ArrayList<Disk> disks0 = ToolLib.getDisksForCreateExpandBySafteUnit(raidSubsytemSaft);
	    		ArrayList<Disk> disks1 = null;
	    		
	    		// When only one unit is selected, its disks are halved and the first LD takes the
	    		// first half: 12 disks give 0–5 now and 6–11 later, and 7 disks give 3 now and 4
	    		// later. With more units selected, the first LD uses all of the raid unit's disks.
	    		if (selectPorts.size() == 1) {
	                disks1 = new ArrayList<Disk>(disks0.subList(0, disks0.size() / 2));
	            }else {
	            	
	            	disks1 = new ArrayList<Disk>(disks0);
	            }
	    		
	    		//create one LD from the disks
	    		LogicalDrive ld = ToolLib.createLd(mainframe, dev, selectRaidLevel, stripeSize, disks1, 0, false, 0);
	    		
	    		// The first LD is built with the chosen stripe index, assignment 0 and no
	    		// enclosure spare. A null LD skips all further steps and the worker just finishes.
	    		if (ld != null) {
	    		    SAS sas = createPool(dev, ld);

	                if (sas != null) {
	                    prg.showProgress(mainframe, IFTParameter.getProperty("message_setPoolMediaExtent"));
	                    
	                    // With no expansion unit, another LD is added from the other half of the
	                    // raid subsystem unit's disks on assignment index 1 when redundant, else 0.
	                    if (ports.size() == 0) {
	                        // The second half starts at size/2, the same index where the first
	                        // half ended, so no disk is used twice or left out.
	                        disks0 = new ArrayList<Disk>(disks0.subList(disks0.size() / 2, disks0.size()));
	                        if (dev.isRedundantEnabled()) {
	                            createLdThenExpandPool(dev, selectRaidLevel, disks0, 1, true, sas, prg);
	                        } else {
	                            createLdThenExpandPool(dev, selectRaidLevel, disks0, 0, true, sas, prg);
	                        }
	                    }
	                    
	                    // With redundancy on, the assignment flips before each use, so full units
	                    // alternate 1, 0, 1 and so on; without redundancy every LD uses 0.
	                    int lastLdPartnerID = 0;
	                    int i;
	                    // Only an even number of full units is handled here: with 5 units, i runs
	                    // 0–3 and unit 4 is split below. Each full unit becomes one LD with
	                    // enclosure spare enabled, and the returned pool replaces sas for the next
	                    // call.
	                    for (i = 0; i < ports.size() - ports.size() % 2; i++) {

                        	SAFTEUnit saft = ports.get(i);
	                        
	                        disks0 = new ArrayList<Disk>(ToolLib.getDisksForCreateExpandBySafteUnit(saft));
	                        
	                        if (dev.isRedundantEnabled()) {
	                        	lastLdPartnerID = 1 - lastLdPartnerID;
	                        }
	                        
	                        sas = createLdThenExpandPool(dev, selectRaidLevel, disks0, lastLdPartnerID, true, sas, prg);
	                    }
	                    
	                    if (i < ports.size()) {
	                        
	                    	SAFTEUnit saft = ports.get(i);
	                        
	                        disks0 = new ArrayList<Disk>(ToolLib.getDisksForCreateExpandBySafteUnit(saft));
	                        
	                        // An odd leftover unit is split so the first part gets the larger
	                        // half. 7 disks give halfDisksNum 3, which differs from the remaining
	                        // 4, so it becomes 4: disks 0–3 form an LD without enclosure spare and
	                        // disks 4–6 one with it. 8 disks split 4 and 4.
	                        int halfDisksNum = disks0.size() / 2;
	                        
	                        //even or odd
	                        if (halfDisksNum != disks0.size() - halfDisksNum) {//odd - size
	                        	
	                        	halfDisksNum = disks0.size() - halfDisksNum;
	                        }
	                        
	                        int nCount;
	                        
	                        ArrayList<Disk> halfDisks = new ArrayList<Disk>();
	                        
	                        for (nCount = 0; nCount < halfDisksNum; nCount++) {
	                        	
	                        	halfDisks.add(disks0.get(nCount));
	                        }
	                        
	                        SAS old = sas;
	                        
	                        // The first part uses the current assignment, which flips before the
	                        // second part, so the two parts of this unit alternate when redundancy
	                        // is on.
	                        sas = createLdThenExpandPool(dev, selectRaidLevel, halfDisks, lastLdPartnerID, false, old, prg);
	                        
	                        if (dev.isRedundantEnabled()) {
	                        	lastLdPartnerID = 1 - lastLdPartnerID;
	                        }

	                        halfDisks = new ArrayList<Disk>();
	                        
	                        for (; nCount < disks0.size(); nCount++) {
	                        	
	                        	halfDisks.add(disks0.get(nCount));
	                        }
	                        	
	                        sas = createLdThenExpandPool(dev, selectRaidLevel, halfDisks, lastLdPartnerID, true, sas, prg);
	                        
	                        if (dev.isRedundantEnabled()) {
	                        	lastLdPartnerID = 1 - lastLdPartnerID;
	                        }
	                    }
	                    
	                    // Pool work ends here when the wizard's step 2 chose not to create a VV.
	                    if(bCreateVV == false) {
	                    	
	                    	return this;
	                    }
	                    
	                    // The VV is created in the latest pool object returned by the expansions.
	                    BAT bat = createVV(dev, sas);
	    	            
	    	            if (bat != null) {
	    	            	
	    	            	if(bMapVV == true) {
	    	            		
	    	            		// Each entry of the host map info is one mapping passed to
	    	            		// ToolLib.mapVV; an empty list maps nothing.
	    	            		ArrayList<ArrayList<Integer>> hostMapList = mainframe.getQHostMapDialog().getHostMapInfo();
	    	            		for(int loop = 0; loop<hostMapList.size(); loop++) {
	    	            			
	    	            			ToolLib.mapVV(bat, hostMapList.get(loop));
	    	            		}

	    	            	}
	    	            }
	    	            
	                } else {//if (sas != null) {
	                	
	                	return this;
	                }
	            }
	    	} catch (Exception e) {
	    		// Exceptions, including those thrown by createLdThenExpandPool, are only printed;
	    		// this catch shows no error dialog.
	    		e.printStackTrace();

	    	}finally {
	    		// Runs on every exit, including the early returns above, so the progress display
	    		// is always closed.
	    		prg.setFinish(null, null);
	    		mainframe.getProgressMessage().setVisible(false);
	    	}
	    	  
	    	 return this;
	     }
		};
		
	sw.start();
	  
  }
  
  /**
   * Checks its parameters on the calling thread, then on a worker adds LDs to the pool device by
   * device. Each unit gives one LD, or a device whose only unit is the raid subsystem unit gives
   * ldCntOfNoJbodRaid LDs. Disks left after each LD can become enclosure spares. One dialog
   * reports success or failure for the whole run.
   */
  private void executeQExpandPool(final SAS poolTarget, final int raidLv, final ArrayList<SAFTEUnit> totalUnits, final int ldCntOfNoJbodRaid, final boolean withSpare, final Progress progress) throws Exception{
	  
	  // Rejected when the pool is null, the raid level has a minimum member count of 0, no units
	  // are given, or the LD count is not positive; the exception reaches the caller before any
	  // worker starts.
	  if (poolTarget == null || LogicalDrive.getMinMemberCntByRaidLv(raidLv) == 0 || totalUnits == null || totalUnits.size() == 0 || ldCntOfNoJbodRaid <= 0) {
		  
	        throw new Exception("QuickCreatePoolProcess.executeQExpandPool(), invalid parameters !!");
	  }

	  // Units are regrouped per device, and the worker handles each device's group in the map's
	  // iteration order.
	  final HashMap<Device, ArrayList<SAFTEUnit>> sets = ToolLib.splitSafteUnitsByDevice(totalUnits);
	  
      int encSprCnt = 0;
      
      if (withSpare) {
    	  
          // Spares per unit: withSpare gives 2 for level 3 and 1 otherwise, and levels 1 and 2
          // always get 0. Level 3 gives 2, level 5 gives 1, level 1 gives 0.
          encSprCnt = raidLv == 3 ? 2 : 1;
      }
      if (raidLv == 1 || raidLv == 2) {
    	  
          encSprCnt = 0; // No encSpr
      }

      // Copied into a final local so the anonymous worker can read it.
      final int encSprCnt1 = encSprCnt;

	  SwingWorker sw = new SwingWorker() {
	
	     public Object construct() {
	     		
	    	 Progress progress0 = progress;
	    	 
	    	 try {
	    		 
	    		SAS sas = poolTarget;
	    		
	    		
                // A caller's progress object is reused; null gets a new one with the same settings
                // the create path uses.
                if (progress0 == null) {
                	
                    progress0 = new Progress(10, 100, 1);
                }
                
                progress0.showProgress(mainframe, IFTParameter.getProperty("message_setPoolMediaExtent"));
                // One step per unit plus one.
                progress0.setNewStep(totalUnits.size() + 1);
                
                Iterator it = sets.keySet().iterator();
                
                while (it.hasNext()) {
                	
                    Device dev = (Device)it.next();
                    ArrayList<SAFTEUnit> port = (ArrayList)sets.get(dev);
                    ArrayList<Disk> encSprs = new ArrayList<Disk>();
                    // The assignment starts from the device's next LD assignment when redundancy
                    // is on, otherwise 0, and flips after each LD on redundant devices.
                    int useSasNxtLdAssign = 0;
                    
                    if (dev.isRedundantEnabled()) {
                    	
                        useSasNxtLdAssign = ToolLib.getDeviceNextLdAssignment(dev);
                    }
                    
                    SAFTEUnit saftRaidRep = null;
                    
                    ArrayList<SAFTEUnit> saftJbodOrRpt = new ArrayList<SAFTEUnit>();
                    
                    for (int i = 0; i < port.size(); i++) {
                    	
                        final SAFTEUnit saft = (SAFTEUnit)port.get(i);
                        
                        // Same split as the create path: the raid subsystem unit, with the last
                        // match kept, versus the other units.
                        if (dev.isRaidSafteUnit(saft))
                            saftRaidRep = saft;
                        else {
                        	saftJbodOrRpt.add(saft);
                        }
                    }
                    
                    // A device whose only selected unit is the raid subsystem unit gets
                    // ldCntOfNoJbodRaid LDs from it. With 14 disks, 1 spare and 2 LDs, integer
                    // division gives (14 - 1) / 2 = 6 members each, so disks 0–5 and 6–11 form the
                    // LDs, disk 12 becomes the spare and disk 13 stays unused.
                    if (saftRaidRep != null && saftJbodOrRpt.size() == 0) {
                    	
                        ArrayList<Disk> totalDisks = ToolLib.getDisksForCreateExpandBySafteUnit(saftRaidRep);
                        
                        int startIdx = 0;
                        
                        int arrayMbrCnt_curLD = (totalDisks.size() - encSprCnt1) / ldCntOfNoJbodRaid;
                        
                        // From here on, this device's LDs are created on the raid unit's own
                        // device.
                        dev = saftRaidRep.device;
                        
                        if (arrayMbrCnt_curLD < LogicalDrive.getMinMemberCntByRaidLv(raidLv)) {
                        	
                            throw new Exception("QuickCreatePoolProcess.executeQExpandPool(), LD`s member count is not enough !!");
                        }
                        
                        for (int ldIdx = 0; ldIdx < ldCntOfNoJbodRaid; ldIdx++) {
                        	
                            ArrayList<Disk> aDisks = new ArrayList<Disk>();
                            
                            // The loop also stops before the last encSprCnt1 disks, so those stay
                            // free for the spare loop below.
                            for (int x = 0; x < arrayMbrCnt_curLD && startIdx < totalDisks.size() - encSprCnt1; startIdx++, x++) {
                            	
                                aDisks.add((Disk)totalDisks.get(startIdx));
                            }
                            
                            // The original target pool is always passed; the returned pool is only
                            // checked for null, and a null ends the whole run with the failure
                            // dialog.
                            SAS sas0 = createLdThenExpandPool(dev, raidLv, aDisks, useSasNxtLdAssign, false, sas, progress0);
                            
                            if (sas0 == null) {
                            	
                                throw new Exception("executeQExpandPool/createLdThenExpandPool fail !");
                            }
                            
                            if (dev.isRedundantEnabled()) {
                            	
                                useSasNxtLdAssign = 1 - useSasNxtLdAssign;
                            }
                        }
                        
                        int x;
                        
                        for (x = 0; x < encSprCnt1 && startIdx < totalDisks.size(); startIdx++, x++) {
                        	
                            encSprs.add((Disk)totalDisks.get(startIdx));
                        }
                        
                        progress0.setNextMileStone(null, null);
                    }else if (saftRaidRep != null) {
                    	
                        // When the raid unit is selected together with other units, every unit
                        // including the raid one goes through the per-unit loop below, one LD
                        // each. Without a raid unit, only the other units do.
                        saftJbodOrRpt = port;
                    }
                    
                    for (int i = 0; i < saftJbodOrRpt.size(); i++) {
                    	
                        ArrayList<Disk> totalDisks = ToolLib.getDisksForCreateExpandBySafteUnit((SAFTEUnit)saftJbodOrRpt.get(i));
                        // All of a unit's disks except the spares form one LD: 8 disks with 1
                        // spare give a 7-member LD, and disk 7 becomes the spare. Too few members
                        // aborts the whole run.
                        int arrayMbrCnt_curLD = totalDisks.size() - encSprCnt1;
                        int x;
                        if (arrayMbrCnt_curLD < LogicalDrive.getMinMemberCntByRaidLv(raidLv)) {
                        	
                            throw new Exception("QuickCreatePoolProcess.executeQExpandPool(), LD`s member count is not enough !!");
                        }
                        
                        ArrayList<Disk> aDisks = new ArrayList<Disk>();
                        
                        for (x = 0; x < arrayMbrCnt_curLD; x++) {
                        	
                            aDisks.add((Disk)totalDisks.get(x));
                        }
                        
                        SAS sas0 = createLdThenExpandPool(dev, raidLv, aDisks, useSasNxtLdAssign, false, sas, progress0);
                        
                        if (sas0 == null) {
                        	
                            throw new Exception("executeQExpandPool/createLdThenExpandPool fail !");
                        }
                        
                        if (dev.isRedundantEnabled()) {
                        	
                            useSasNxtLdAssign = 1 - useSasNxtLdAssign;
                        }
                        
                        int z = 0;
                        
                        for (; z < encSprCnt1 && x < totalDisks.size(); x++, z++) {
                        	
                            encSprs.add((Disk)totalDisks.get(x));
                        }
                        
                        progress0.setNextMileStone(null, null);
                    }
                    
                    // Spares are set only after all of the device's LDs exist. A failure on one
                    // disk is printed and the others are still set.
                    for (int j = 0; j < encSprs.size(); j++) {
                    	
                        try {
                        	
                            ((Disk)encSprs.get(j)).setEnclosureSpare();
                        } catch (Exception e) {
                        	
                            e.printStackTrace();
                        }
                    }
                    
                    progress0.setNextMileStone(null, null);
                }
                
	    	    // Shown once, after every device group has been processed.
	    	    JOptionPane.showMessageDialog(
	                 mainframe,
	                 IFTParameter.getProperty("message_setPoolCreatePoolElementSuccessed"),
	                 IFTParameter.getProperty("message_title_information"),
	                 JOptionPane.INFORMATION_MESSAGE);
	    	 } catch (Exception e) {
	    		 
	    		 e.printStackTrace();
	    		 JOptionPane.showMessageDialog(
	    	                mainframe,
	    	                IFTParameter.getProperty("message_setPoolCreatePoolElementFailed"),
	    	                IFTParameter.getProperty("message_title_error"),
	    	                JOptionPane.ERROR_MESSAGE);
	    	 } finally {
	    		
	    		 if(progress0 != null) {
	    			 
	    			 progress0.setFinish(null, null);
	    		 }
	    		 
	    		 mainframe.getProgressMessage().setVisible(false);
	    	 }
	     
	    	 return this;
	     }
		};
	
	sw.start();

  }
  
  /**
   * Builds one LD from the given disks and adds it to the pool, returning the pool object that
   * ToolLib returns. Each failure throws, so a returned value is never null. Progress gets three
   * milestones: after the LD, after the remote step, and at the finish.
   */
  private SAS createLdThenExpandPool(Device dev, int raidLevel, ArrayList<Disk> ary, int nxtLdAssignDevIdx, boolean isSetEncSpare, SAS sas, Progress prg) throws Exception{
	  
	    if (prg != null) {
	    	
	        prg.setNewStep(3);
	    }
	    
	    // Uses stripe index 0, unlike the first LD of the create path, which uses the default
	    // index for the level.
	    LogicalDrive ld = ToolLib.createLd(mainframe, dev, raidLevel, 0, ary, nxtLdAssignDevIdx, isSetEncSpare, 0);
	    
	    if (ld == null) {
	    	
	        throw new Exception("createLdThenExpandPool/createLd fail !");
	    }
	    
	    if (prg != null) {
	    	
	        prg.setNextMileStone(mainframe, IFTParameter.getProperty("message_setPoolMediaExtent"));
	    }
	    
	    RemoteMediaExtent remoteMediaExt = null;
	    
	    // When the LD is on a different device than the pool, it is first assigned to the pool's
	    // device; an exception there is treated the same as a null result.
	    if (sas.device != dev) {
	    	
	        Object mediaExt = null;
	        
	        try {
	        	
	            mediaExt = ToolLib.assignLdToRemote(mainframe, sas.device, dev, ld, true);
	        } catch (Exception e) {
	        	
	        }
	        
	        if (mediaExt == null) {
	        	
	            throw new Exception("createLdThenExpandPool/assignLdToRemote fail !");
	        }
	        
	        // If the assignment returns a RemoteMediaExtent, that extent replaces the LD in the
	        // expand call; any other non-null result keeps the local LD.
	        if (mediaExt instanceof RemoteMediaExtent) {
	        	
	            remoteMediaExt = (RemoteMediaExtent)mediaExt;
	            ld = null;
	        }
	    }
	    
	    if (prg != null) {
	    	
	        prg.setNextMileStone(mainframe, IFTParameter.getProperty("message_setPoolMediaExtent"));
	    }
	    
	    // Exactly one of ld and remoteMediaExt is non-null at this point, so ToolLib receives
	    // either the LD or the remote extent.
	    SAS sas_new = ToolLib.expandPoolByLdOrRemoteMediaExtent(mainframe, sas, ld, remoteMediaExt, null, true);
	    
	    if (sas_new == null) {
	    	
	        throw new Exception("createLdThenExpandPool/expandPoolByLdOrRemoteMediaExtent fail !");
	    }
	    
	    if (prg != null) {
	    	
	        prg.setFinish(mainframe, IFTParameter.getProperty("message_setPoolMediaExtent"));
	    }
	    
	    return sas_new;
  }
}
