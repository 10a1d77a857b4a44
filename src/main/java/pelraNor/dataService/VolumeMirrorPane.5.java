package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import tool.IftThread;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.HostLunMap.LunMapSetting;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.NotifyObserver;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Pane listing volume mirror pairs. It keeps the SMP and schedule tables in step with device
 * notifications and a polling thread.
 */
public class VolumeMirrorPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler
{
  MainFrame parent;
  Handler handler         = new Handler();
  private JMenu jMenuMap = null;
private JMenuItem jMenuItemMapDst = null;
private JMenuItem jMenuItemMapSource = null;
  
	/**
	 * Told to update whenever the pair tables are refreshed as a whole.
	 */
	NotifyObserver lunNotifyObserver 	= new NotifyObserver();


	/**
	 * Dispatches a controller notification. aNotify[0] and [1] pick the class, [2] is the device
	 * uid used in keys, [3] the op, [4] the object type and [5] the object id.
	 */
	@Override
	public void notifyCall(long aNotify[], String virtualIp)
	{

		ToolLib.log.debug("VolumeMirrorPane Notify Call" + " op: " + Long.toHexString(aNotify[3]) + ", type: " + Long.toHexString(aNotify[4]) + ", objId: " + Long.toHexString(aNotify[5]) +
				", IP "+virtualIp);
		// SMS objects are completed before any lookup below resolves a pair from its key.
		ToolLib.completeTheSMSObjects(parent.deviceMgrList);
		SMP smp = null;
		String tmpKey = null;
		int op = (int)aNotify[3];
		int type = (int)aNotify[4];
		long objId = aNotify[5];
		switch ((int)aNotify[0])
		{
		case 0x72:
			switch ((int)aNotify[1])
			{
			case 4:
				parent.getDefaultTableModelSMP().fireTableDataChanged();
				parent.getDefaultTableModelScheduleVM().fireTableDataChanged();
				lunNotifyObserver.notifyUpdate();
				break;
			case 0x0A:
				switch (op)
				{
				case 0x12:
				case 0x14:
					switch (type)
					{
					case 0x12:
					case 0x22:
					{
						boolean exist = false;
						boolean found = false;
						SMP existSMP = null;
						// Look for the notified pair in the mirror table
						for (int j = getJTableMirrorPair().getRowCount()-1; j >= 0; j--)
						{
							try
							{
								tmpKey = getJTableMirrorPair().getValueAt(j, parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).toString();
								// Keys read "deviceUid/ip/smpUid". Only the last part is compared,
								// so "7/host/42" matches objId 42. A row whose key does not parse
								// is skipped.
								String[] data = tmpKey.split("[/]");
								if (Long.valueOf(data[data.length-1]).longValue() == objId)
								{
									exist = true;
									existSMP = ToolLib.getVirtualSMP(parent, data);
									break;
								}
							}catch(Exception e){}
						}
						ToolLib.log.debug("VP Exist " + exist);
						if (!exist)
							tmpKey = new String(aNotify[2] + "/" + virtualIp + "/" + objId);
						SMP virtualSMP = ToolLib.getVirtualSMP(parent, tmpKey.split("[/]"));
						Tool.printDebugMsg("smp " + virtualSMP);
						if (virtualSMP != null && virtualSMP.sourceSMS != null)
						{
							Tool.printDebugMsg("smp.isRemoteLost() " + virtualSMP.isRemoteLost() + ", smp.sourceSMS " + virtualSMP.sourceSMS + ", smp.isVirtualSMP() " + virtualSMP.isVirtualSMP() + ", smp.isRollBack() " + virtualSMP.isRollBack());
						}
						if (!exist)
						{
							// This condition reduces to: remote lost or a source SMS present, and
							// the pair virtual and not a rollback. The same rule is used on every
							// path that adds a row.
							if (virtualSMP != null && ((!virtualSMP.isRemoteLost() && virtualSMP.sourceSMS != null) || virtualSMP.isRemoteLost()) && virtualSMP.isVirtualSMP() && !virtualSMP.isRollBack())
							{
								ToolLib.log.debug("add SMP to table " + virtualSMP);
								parent.getDefaultTableModelSMP().addRow(new Object[]{virtualSMP.device.uid + "/" + virtualSMP.device.getAgent().ip + "/" + virtualSMP.getSMPUid()});
							}
						}
						else
						{
							boolean removed = false;
							if (existSMP != null && virtualSMP != null)
							{
								// A pair without destination is removed and re-added below
								if (existSMP.destinationSMS == null)
								{
									for (int i = parent.getDefaultTableModelSMP().getRowCount()-1; i >= 0 ; i--)
									{
										try{
											String[] data = ((String)parent.getDefaultTableModelSMP().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
											Long key = Long.parseLong(data[data.length-1]);
											ToolLib.log.debug("Remove existing SMP " + Long.toHexString(key.longValue()).toUpperCase());
											if (key.longValue() == existSMP.getSMPUid())
											{
												ToolLib.log.debug("Notify Remove row " + i);
												parent.getDefaultTableModelSMP().removeRow(i);
												removed = true;
												initDetail();
												break;
											}
										}catch(Exception e){}
									}
								}
								Tool.printDebugMsg("smp " + virtualSMP);
								if (virtualSMP != null && virtualSMP.sourceSMS != null)
								{
									Tool.printDebugMsg("smp.isRemoteLost() " + virtualSMP.isRemoteLost() + ", smp.sourceSMS " + virtualSMP.sourceSMS + ", smp.isVirtualSMP() " + virtualSMP.isVirtualSMP() + ", smp.isRollBack() " + virtualSMP.isRollBack());
								}
								if (removed && virtualSMP != null && ((!virtualSMP.isRemoteLost() && virtualSMP.sourceSMS != null) || virtualSMP.isRemoteLost()) && virtualSMP.isVirtualSMP() && !virtualSMP.isRollBack())
								{
									ToolLib.log.debug("add SMP to table " + virtualSMP);
									parent.getDefaultTableModelSMP().addRow(new Object[]{virtualSMP.device.uid + "/" + virtualSMP.device.getAgent().ip + "/" + virtualSMP.getSMPUid()});
								}
							}
						}
						Tool.printDebugMsg("smp " + virtualSMP);
						if (virtualSMP != null && virtualSMP.sourceSMS != null)
						{
							Tool.printDebugMsg("smp.isCompletedRemoteSMS() " + virtualSMP.isCompletedRemoteSMS() + ", smp.sourceSMS " + virtualSMP.sourceSMS + ", smp.isVirtualSMP() " + virtualSMP.isVirtualSMP() + ", smp.isRollBack() " + virtualSMP.isRollBack());
						}
						if (virtualSMP != null && virtualSMP.isCompletedRemoteSMS() && virtualSMP.sourceSMS != null && !exist && virtualSMP.isVirtualSMP() && !virtualSMP.isRollBack())
						{
							ToolLib.log.debug("add SMP to table " + virtualSMP);
							parent.getDefaultTableModelSMP().addRow(new Object[]{virtualSMP.device.uid + "/" + virtualSMP.device.getAgent().ip + "/" + virtualSMP.getSMPUid()});
						}

						// Look for the notified pair in the virtual machine table
						for (int i = parent.getRuleDialogVM().getVMTable().getRowCount()-1; i >= 0; i--)
						{
							try
							{
								tmpKey = parent.getRuleDialogVM().getVMTable().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY)).toString();
								String[] data = tmpKey.split("[/]");
								if (Long.valueOf(data[data.length-1]).longValue() == objId)
								{
									found = true;
									break;
								}
							}
							catch(Exception e){}
						}
						if (!found)
							tmpKey = new String(aNotify[2] + "/" + virtualIp + "/" + objId);
						SMP scheduleSMP = ToolLib.getVirtualSMP(parent, tmpKey.split("[/]"));
						if (scheduleSMP != null)
						{
							BAT batObject = scheduleSMP.device.getBATObject(scheduleSMP.sourceSMS.getAffLogicalMediaId());
							// A pair enters the schedule table only if it is async, not a volume
							// copy, and its schedule type is not "VolCopy". Its agent must also be
							// inband, or out of band with a BAT whose flush information is not
							// empty.
							if (!found && scheduleSMP.isAsyncVolPair() && !scheduleSMP.isVolumeCopy() && !scheduleSMP.getScheduleTypeAttribute().equals("VolCopy")
									&& (scheduleSMP.device.getAgent().inband || !scheduleSMP.device.getAgent().inband && batObject != null && !batObject.getFlushInformationAttribute().equals("")))
							{
								parent.getDefaultTableModelScheduleVM().addRow(new Object[]{scheduleSMP.device.uid + "/" + scheduleSMP.device.getAgent().ip + "/" + scheduleSMP.getSMPUid()});
							}
							if (found && !scheduleSMP.isAsyncVolPair())
							{
								for (int i = parent.getDefaultTableModelScheduleVM().getRowCount()-1; i >= 0; i--)
								{
									try
									{
										String[] data = ((String)parent.getDefaultTableModelScheduleVM().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
										Long key = Long.parseLong(data[data.length-1]);
										ToolLib.log.debug("Remove existing inband SMP " + Long.toHexString(key.longValue()).toUpperCase());
										if (key.longValue() == existSMP.getSMPUid())
										{
											ToolLib.log.debug("Notify Remove inband row " + i);
											parent.getDefaultTableModelScheduleVM().removeRow(i);
											break;
										}
									}catch(Exception e){}
								}
							}
						}
						else
						{
							for (int i = parent.getDefaultTableModelScheduleVM().getRowCount()-1; i >= 0; i--)
							{
								try
								{
									String[] data = ((String)parent.getDefaultTableModelScheduleVM().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
									Long key = Long.parseLong(data[data.length-1]);
									ToolLib.log.debug("Remove existing inband SMP " + Long.toHexString(key.longValue()).toUpperCase());
									if (key.longValue() == existSMP.getSMPUid())
									{
										ToolLib.log.debug("Notify Remove inband row " + i);
										parent.getDefaultTableModelScheduleVM().removeRow(i);
										break;
									}
								}catch(Exception e){}
							}
						}
						// A completed rollback pair is deleted
						SMP smpObject = ToolLib.getSMPObject(parent, objId);
						// A rollback pair is deleted on its own thread once its sync is complete.
						if (smpObject != null && smpObject.syncComplete() && smpObject.isRollBack())
						{
							new ToolLib.DelSmpThread(parent, smpObject).start();
						}
						// Every table and detail view is refreshed after any 0x12/0x14 pair
						// notification, whether or not rows changed.
						parent.getDefaultTableModelSMP().fireTableDataChanged();
						parent.getDefaultTableModelVV().fireTableDataChanged();
						parent.getConfigVirtualVolumePane().initDetail();
						parent.getSnapshotPane().initSnapshot();
						parent.getDefaultTableModelScheduleVM().fireTableDataChanged();
						break;
					}
					default:
						break;
					}
					break;
				case 0x21:
				case 0x22:
				case 0xA1:
				case 0xA2:
					switch (type)
					{
					case 0x22:
						// This test reduces to op being 0x22 or 0xA2. For 0x21 and 0xA1 nothing is
						// done.
						if (op != 0x21 && op != 0xA1 && (op == 0x22 || op == 0xA2))
						{
							String clusterIP = new String(aNotify[2] + "/" + virtualIp + "/" + objId);
							ToolLib.getDevice(parent, clusterIP.split("[/]"));
							SMP removedSMP = null;
							// Remove the rows whose pair no longer exists on the device
							for (int i = parent.getDefaultTableModelSMP().getRowCount()-1; i >= 0; i--)
							{
								try
								{
									String[] data = ((String)parent.getDefaultTableModelSMP().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
									Long key = Long.parseLong(data[data.length-1]);
									Device tmpdev = ToolLib.getDevice(parent, data);
									ToolLib.log.debug("tmpdev in table key value " + tmpdev.uid);
									smp = tmpdev.getSMPObject(key);
									ToolLib.log.debug("Notify Remove SMP " + Long.toHexString(key.longValue()).toUpperCase());
									if (smp == null)
									{
										ToolLib.log.debug("SMP is null " + Long.toHexString(key.longValue()).toUpperCase());
										ToolLib.log.debug("Notify Remove row " + i);
										parent.getDefaultTableModelSMP().removeRow(i);
										// The pair is looked up again after its row goes. If it
										// still resolves, the rows below put it back in both
										// tables.
										removedSMP = ToolLib.getSMPObject(parent, key);
										initDetail();
										break;
									}
									ToolLib.log.debug("SMP , smp.getSrcSMSUid() " + smp.getSrcSMSUid() + ", smp.isOpInProgress() " + smp.isOpInProgress() + ", smp.getIdentifierOfOP() " + smp.getIdentifierOfOP() + ", smp.getOpStatus() " + smp.getOpStatus() + ", smp.getCompletePercentage() " + smp.getCompletePercentage() + ", ");
								}catch(Exception e){}
							}
							for (int i = parent.getDefaultTableModelScheduleVM().getRowCount()-1; i >= 0; i--)
							{
								try
								{
									String[] data = ((String)parent.getDefaultTableModelScheduleVM().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY))).split("[/]");
									Long key = Long.parseLong(data[data.length-1]);
									smp = ToolLib.getDevice(parent, data).getSMPObject(key);
									if (smp == null)
									{
										parent.getDefaultTableModelScheduleVM().removeRow(i);
										break;
									}
								}catch(Exception e){}
							}
							if (removedSMP != null && ((!removedSMP.isRemoteLost() && removedSMP.sourceSMS != null) || removedSMP.isRemoteLost()))
							{
								if (removedSMP.isVirtualSMP() && !removedSMP.isRollBack())
								{
									ToolLib.log.debug("add SMP to table " + smp);
									parent.getDefaultTableModelSMP().addRow(new Object[]{removedSMP.device.uid + "/" + removedSMP.device.getAgent().ip + "/" + removedSMP.getSMPUid()});
								}
								BAT batObject = removedSMP.device.getBATObject(removedSMP.sourceSMS.getAffLogicalMediaId());
								if (removedSMP.isAsyncVolPair() && !removedSMP.isVolumeCopy() && !removedSMP.getScheduleTypeAttribute().equals("VolCopy")
										&& (removedSMP.device.getAgent().inband || !removedSMP.device.getAgent().inband && batObject != null && !batObject.getFlushInformationAttribute().equals("")))
								{
									parent.getDefaultTableModelScheduleVM().addRow(new Object[]{removedSMP.device.uid + "/" + removedSMP.device.getAgent().ip + "/" + removedSMP.getSMPUid()});
								}
							}
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			case 0x0E:
			{
				long ldata1 = aNotify[5];
				// aNotify[6] supplies the high 32 bits and aNotify[5] the low ones, so 1 and 2
				// give 0x100000002. aNotify[5] must not use its upper 32 bits, or they mix into
				// the high half.
				long ldata2 = aNotify[6] << 32 | ldata1;

				BAT bat = ToolLib.getBAT(parent, ldata2);
				// Only media changes on a BAT that backs a virtual volume SMS reload this pane.
				if (bat != null && ToolLib.getSMSOfVV(parent, new String[]{String.valueOf(bat.device.uid), bat.device.getAgent().ip, String.valueOf(bat.getBATUid())}) != null)
				{
					ToolLib.log.debug("MEDIA_EXTENT notify initValue");
					initValue();
					initDetail();
					revalidate();
					repaint();
				}
				break;
			}
			default:
				break;
			}
			break;
		case 0x10000:
			{
				long slot = aNotify[3];
				long event = aNotify[4];
				// Only slot 1 with event 0 reloads the pane.
				if (slot == 1 && event == 0)
				{
					int intFWE_TYPE = (int) aNotify[6];
					initValue();
				}
				break;
			}
		default:
			break;
		}
		// The toolbar and popup menu are rebuilt after every notification, handled or not.
		reInitJJToolBarBarAndJPopupMenu1();
  }

private JMenu getJMenuMap(SMP smp)
{
	if(jMenuMap == null)
	{
		jMenuMap = new JMenu();
	}

	// The menu is built once, but its items are re-added on each call so they follow the current
	// selection.
	jMenuMap.removeAll();

	jMenuMap.add(getJMenuItemMapSource());
	jMenuMap.add(getJMenuItemMapDst());

  Device dev = null;
  // smp must not be null. The source item is hidden when the pair has neither a local source SMS
  // uid nor a remote source.
  boolean needHostMapSource = smp.getSrcSMSUid() == 0 && smp.remoteSrcSMS == null;
	if ((dev = getSelectedDevice()) != null)
	{	
	    getJMenuItemMapSource().setVisible(!needHostMapSource);
	    getJMenuItemMapDst().setVisible(true);
	}
	jMenuMap.setVisible(getSelectedDevice() != null);
	jMenuMap.setText(IFTParameter.getProperty("MapInfo_Menuitem"));

	return jMenuMap;
}

private JMenuItem getJMenuItemMapDst()
{
	if(jMenuItemMapDst == null)
	{
		jMenuItemMapDst = new JMenuItem();
		// The listener is attached only when the item is first created, so repeated calls do not
		// stack listeners.
		jMenuItemMapDst.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
		        // false maps the target volume, true in the source item maps the source.
		        handler.mapSourceActionPerformed(e, LunMapSetting.BOTH, false);
			}
		});
	}
	
	SMP smp = getSelectedSMP();
	// With no selection or an uninitialized schedule, the enabled state stays as it was. It also
	// stays when remote lost has nonzero source and destination uids.
	if (smp != null && !ToolLib.hasScheduleNotInit(parent, smp))
	{
		if (!smp.isRemoteLost())
		      jMenuItemMapDst.setEnabled(smp.isVolSplit());
		else
		{
			if (smp.getSrcSMSUid() == 0)
				jMenuItemMapDst.setEnabled(true);
			else if (smp.getDstSMSUid() == 0)
				jMenuItemMapDst.setEnabled(false);
		}
	}
	jMenuItemMapDst.setText(IFTParameter.getProperty("virtualVolPane_MapTrgVol"));

	return jMenuItemMapDst;
}

private JMenuItem getJMenuItemMapSource()
{
	if(jMenuItemMapSource == null)
	{
		jMenuItemMapSource = new JMenuItem();
		jMenuItemMapSource.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
		        handler.mapSourceActionPerformed(e, LunMapSetting.BOTH, true);
			}
		});
	}
	
	jMenuItemMapSource.setText(IFTParameter.getProperty("virtualVolPane_MapSrcVol"));
	return jMenuItemMapSource;
}
/*-----------------------------------------------------------------*/
 class VolumeMirrorPane_pollingThread extends IftThread
 {
 	int sleepTime = 60;
 	
	 /**
	 * Refreshes the mirror pairs every sleepTime seconds while running,
	 * waits while paused and ends when stopped.
	 */
	@Override
	public synchronized void run() 
	{
	   try{
		    do{
		    	if (status == STATUS_RUN)
	            {	            
	  	    	    getTableVector();
	  	    	    // sleepTime is in seconds.
	  	    	    sleep(1000*sleepTime);
	  	    	} 
	  	    	else if (status == STATUS_PAUSE)
	  	    		wait();
	    	} while (status != STATUS_STOP);
	  	}
	  	catch (InterruptedException e)
       	{
       	    ToolLib.log.debug(e);
        }
	}
		
	/**
	 * Updates every unfinished pair from its device, destination first. Status 0xffff from any
	 * update triggers one full reload after the loop.
	 */
	private void getTableVector()
	{
		SMP smp = null;
		String tmpKey = null;
		boolean segFault = false, found = false, busy = false;

  	    for (int i = 0; i < getJTableMirrorPair().getRowCount(); i++)
  	    {
  		   try
  		   {
  		       tmpKey = (String)getJTableMirrorPair().getValueAt(i,parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));
  		       // Rows without a key and pairs already in sync are not polled.
  		       if (tmpKey == null)
  		          continue;
			   smp = ToolLib.getVirtualSMP(parent, tmpKey.split("[/]"));
  		       if (smp == null || smp.syncComplete())
				   continue;
			   try
			   {			     
  			     long smpUid = smp.getSMPUid();
  			     SMP dstSMP = null;
  			     if ((dstSMP = smp.device.getDestSMPObject(smpUid)) != null)
  			     {
  			    	 smp.device.updateDstSMP(dstSMP);
  			    	 ToolLib.log.debug("update dest SMP " + dstSMP.getSMPIdString() + ", already sync " + dstSMP.getNumberBlksAlreadySync() + ", total " + dstSMP.getTotalNumberBlksToSync());
				 }	
			     smp.device.updateSMP(smp);
  			     found = true;
  			     if (smp.syncIsInProgress())
  			     	busy = true;
			   }
			   catch(Exception e)
			   {
				ToolLib.log.debug("Device " + smp.device.uid + ",SMP update ", e);
				if (e instanceof EIException && ((EIException)e).status == 0xffff)
				{
				segFault = true;
				}				
			   }		    
  		    }
  		    catch(Exception e){}
		}
		if (segFault)
		{
		  ToolLib.log.debug("VolumeMirrorPane_pollingThread initValue ");
		  initValue();
		}  
		if (found)
		{
			parent.getDefaultTableModelSMP().fireTableDataChanged();
			parent.getDefaultTableModelScheduleVM().fireTableDataChanged();
			initDetail();
		}
		// Poll faster while a pair is synchronizing
		sleepTime = busy ? 10 : 60;
	}
}

}
