package pelraNor;

import GalveFen.IftAreaPanel;
import GalveFen.GalveFenInit;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.EIException;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import tool.SwingWorker;
import pelraNor.dialog.shutdown.ShutdownDevDialog;
import pelraNor.utl.OutputFileFilter;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * This Swing component holds the navigation tree, the menus and the device managers. Its menus and
 * panels are built lazily, once each, by their getters.
 */
public class MainFrame extends JComponent implements SetTextCall {


	private javax.swing.JMenu jMenuHelp = null;  //  @jve:decl-index=0:visual-constraint="367,26"
    public javax.swing.JScrollPane actionViewPane = null;  //  @jve:decl-index=0:visual-constraint="444,458"
    private JScrollPane jScrollPane1 = null;
	private JTree jTree1 = null;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private DefaultMutableTreeNode monitorNode;
	private DefaultMutableTreeNode configNode;
	private DefaultMutableTreeNode dataServiceNode;	
	
	//Tree panel element
	private IftAreaPanel treePanel;
	//store all Device Management Objects
	public Map deviceMgrList=Collections.synchronizedMap(new HashMap());

    private javax.swing.JMenu jMenuInformation = null;  //  @jve:decl-index=0:visual-constraint="389,501"
    private javax.swing.JMenuItem jMenuItemPoolInfo = null;
    private javax.swing.JMenuItem jMenuItemOutSysInfo = null;

    private javax.swing.JMenu jMenuService = null;
    private javax.swing.JMenuItem jMenuItemSnapshot = null;  //  @jve:decl-index=0:visual-constraint="439,501"
    private javax.swing.JMenuItem jMenuItemReplication = null;
    private javax.swing.JMenuItem jMenuItemSchedule = null;
    private javax.swing.JMenu jMenuConfiguration = null;  //  @jve:decl-index=0:visual-constraint="496,501"

    private javax.swing.JMenuItem jMenuItemPool = null;  //  @jve:decl-index=0:visual-constraint="540,501"
    private javax.swing.JMenuItem jMenuItemVirtualVolume = null;  //  @jve:decl-index=0:visual-constraint="582,501"
    private javax.swing.JMenuItem jMenuItemDevShutdown;
	
	/**
	 * Exit is refused while an IR command or a pool tier migration is running. Otherwise the user
	 * is offered an NVRAM save for changed devices before the process ends.
	 */
	public void closeApp(){			
		
		//prevent application close when device has IR performing or Pool tier migration in progress.
		if(ToolLib.isDeviceIRCmdInProgress(this) || ToolLib.isPoolTierMigrateInProgress(this)){
			JOptionPane.showMessageDialog(this, IFTParameter.getProperty("message_confirmExitBackgroundJobExec"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		}else{
			boolean selectedYes=false;
			boolean needConfirm=false;
			// This snapshot of the managers is shared by the prompt loop and the save worker, so
			// both walk the same fixed list.
			final ArrayList cloneMgrList=new ArrayList(deviceMgrList.values());
			
			for(Iterator i=cloneMgrList.iterator(); i.hasNext();){
				VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();
				// Only the first device that needs an NVRAM store triggers the prompt, and that
				// one answer applies to every device.
				if((!needConfirm) && myDM.needStoreNVRam()){
						needConfirm=true;
						if(0==JOptionPane.showConfirmDialog(this, IFTParameter.getProperty("message_saveChangesToNVRAM")
						, IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)){
							selectedYes=true;	
						}
				}
				
			}
			
			if(selectedYes){
				showProgressMessage(IFTParameter.getProperty("message_ExitSaving"),0);			
				SwingWorker sw=new SwingWorker() {
					public Object construct() {						
						// Poll until the dialog is visible, because the worker hides it when done;
						// hiding it before line 147 shows it would leave the dialog on screen
						// afterwards.
						while(!getProgressMessage().isVisible()){	
							try {
								Thread.sleep(100);
							} catch (InterruptedException e2) {								
								e2.printStackTrace();
							}
						}
						try{
							// The step is computed once and clamped at 100, and the list size is
							// guarded so an empty list divides by 1. With 3 devices the step is 33
							// and progress shows 33, 66, 99; with 7 it shows 14 up to 98. Each
							// value is shown before that device is saved.
							int step=100/(cloneMgrList.size()==0?1:cloneMgrList.size());								
							int cnt=1;
							for(Iterator i=cloneMgrList.iterator(); i.hasNext();){
								showProgressMessage(IFTParameter.getProperty("message_ExitSaving"), step*cnt>=100?100:step*cnt);								
								cnt++;
								VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();								
								Device storeDev=(Device)myDM.getDevice();
								
								
								if(myDM.needStoreNVRam()){
									// Failures are only printed, so one device failing does not
									// stop the remaining devices from being saved.
									try {
										ToolLib.log.debug("Device "+storeDev.getUID()+" has changed, storing nvram.");
										int[][] p1={{1, 9, 0x10}};
										storeDev.initControllerPagesData(p1);
										storeDev.miscSaveRestoreCfgData(0x11, storeDev.isFwSupport("If_Restore_NVRAM_and_Password", storeDev.getFWVersion()), -1);
									} catch (AgentException e) {
										e.printStackTrace();
									}catch (EIException e) {	
										e.printStackTrace();
									}catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									System.out.println("Device "+storeDev.getUID()+" has not changed.");
								}									
							}						
						}catch(Exception ex){
							ex.printStackTrace();
						}
						getProgressMessage().setVisible(false);
						return this;
						}
				};
				sw.start();		
				getProgressMessage().setVisible(true);			
			}
			// Exit is reached on both the save and the no-save path.
			System.exit(0);
		}
		
	}
	private javax.swing.JMenu getJMenuHelp() {
		if (jMenuHelp == null) {
			jMenuHelp = new javax.swing.JMenu();
			jMenuHelp.setText(IFTParameter.getProperty("mainFrame_mainitem_Help"));
			jMenuHelp.add(getJMenuItemTopic());
			jMenuHelp.add(getJMenuItemWhat());
			jMenuHelp.add(getJMenuItemAbout());
		}
		return jMenuHelp;
	}
	
	private javax.swing.JMenu getJMenuInformation() {
		if (jMenuInformation == null) {
			jMenuInformation = new javax.swing.JMenu();
			jMenuInformation.setText(IFTParameter.getProperty("mainFrame_menuItem_Information"));
			jMenuInformation.add(getJMenuItemPoolInfo());
			jMenuInformation.add(getJMenuItemOutSysInfo());
		}
		return jMenuInformation;
	}
	
	private javax.swing.JMenu getJMenuService() {
		if (jMenuService == null) {
			jMenuService = new javax.swing.JMenu();
            jMenuService.setText(IFTParameter.getProperty("mainFrame_menu_Service"));
            jMenuService.add(getJMenuItemSnapshot());
			jMenuService.add(getJMenuItemReplicatoin());
			jMenuService.add(getJMenuItemSchedule());
		}
		return jMenuService;
	}	
		
	private JMenuItem getJMenuItemSnapshot() {
		if (jMenuItemSnapshot == null) {
			jMenuItemSnapshot = new JMenuItem();			
			jMenuItemSnapshot.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// The pane's root node must already be in this tree for this path to be
					// selectable. Scrolling happens before selecting.
					TreePath myPath=new TreePath(getSnapshotPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);												
				}
			});			
			jMenuItemSnapshot.setText(IFTParameter.getProperty("mainFrame_menuItem_Snapshot"));
		}
		return jMenuItemSnapshot;
	}
	private JMenuItem getJMenuItemReplicatoin() {
		if (jMenuItemReplication == null) {
			jMenuItemReplication = new JMenuItem();
			jMenuItemReplication.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getVolumeMirrorPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);										
				}
			});
			jMenuItemReplication.setText(IFTParameter.getProperty("mainFrame_menuItem_Replication"));
		}
		return jMenuItemReplication;
	}
	private JMenuItem getJMenuItemSchedule() {
		if (jMenuItemSchedule == null) {
			jMenuItemSchedule = new JMenuItem();
			jMenuItemSchedule.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getSchedulerPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);																
				}
			});
			jMenuItemSchedule.setText(IFTParameter.getProperty("mainFrame_menuItem_Schedules"));
		}
		return jMenuItemSchedule;
	}
	
	private javax.swing.JMenu getJMenuConfiguration() {
		if (jMenuConfiguration == null) {
			jMenuConfiguration = new javax.swing.JMenu();
            jMenuConfiguration.setText(IFTParameter.getProperty("mainFrame_menu_Configuration"));            
			jMenuConfiguration.add(getJMenuItemPool());
			jMenuConfiguration.add(getJMenuItemVirtualVolume());
			jMenuConfiguration.addSeparator();
			jMenuConfiguration.add(getJMenuItemDevShutdown());
		}
		return jMenuConfiguration;
	}

	private JMenuItem getJMenuItemDevShutdown() {
		if (jMenuItemDevShutdown == null) {
			jMenuItemDevShutdown = new JMenuItem();
			jMenuItemDevShutdown.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ShutdownDevDialog dlg=new ShutdownDevDialog(getMainFrame());
					dlg.initValue();
					dlg.setVisible(true);
					// A dialog closed without confirming aborts before anything is shut down.
					if(dlg.isClosed()){
						return;
					}
					// #CNT# is replaced with the dialog's count of enclosures involved in pools.
					// Only a Yes answer (0) goes on.
					if(JOptionPane.showConfirmDialog(getMainFrame(), IFTParameter.getProperty("message_customizeDevShutdown_confirm").replaceAll("#CNT#", String.valueOf(dlg.getPoolInvolvedEnclosureCnt()))
						, IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)==0){
						final ArrayList poolKeys=dlg.getPoolKeyList();
						// This check runs before any progress is shown, so a refusal leaves
						// nothing to hide.
						if(!ToolLib.canShutdownPool(getMainFrame(), poolKeys)){
							return;
						}
						// Controllers come from the dialog's device list minus JBODs and are only
						// touched after all pools succeed.
						final ArrayList devs=dlg.getInvolvedDeviceExceptJBod();
						// The shutdown progress is shown at a fixed 20 and is not updated while
						// pools and controllers are processed.
						getMainFrame().showProgressMessage(IFTParameter.getProperty("message_customizeDevShutdown_device_progressing"),20);
						SwingWorker sw=new SwingWorker() {
							public Object construct() {
								boolean poolsShutdown=true;
								for(Iterator i=poolKeys.iterator(); i.hasNext();){
									String poolKey=(String)i.next();
									try{
										// Each pool key is split on "/" before it is passed on.
										ToolLib.shutdownPoolAndLightSrvLed(getMainFrame(), poolKey.split("[/]"));
									}catch(Exception ex){
										poolsShutdown=false;
										ex.printStackTrace();
										ToolLib.log.debug("shutdownPoolAndLightSrvLed failed in "+poolKey, ex);
										JOptionPane.showMessageDialog(getMainFrame(), IFTParameter.getProperty("message_customizeDevShutdown_device_failed"), IFTParameter.getProperty("message_title_error"), JOptionPane.WARNING_MESSAGE);
									}
								}
								//controllers are shut down only when every pool was shut down
								if(poolsShutdown){
									for(Iterator i=devs.iterator(); i.hasNext();){
										Device dev=(Device)i.next();
										try{
											dev.miscResetShutdownController(3);
										}catch(Exception ex){
											ToolLib.log.debug("Device shutdown failed in "+dev.uid);
											ex.printStackTrace();
										}
									}
								}
								// The progress dialog is hidden and the completion message is
								// shown on every path, including after a pool failure.
								getMainFrame().getProgressMessage().setVisible(false);
								JOptionPane.showMessageDialog(getMainFrame(), IFTParameter.getProperty("message_customizeDevShutdown_device_completed"), IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
								return this;
							}
						};
						sw.start();
						getMainFrame().getProgressMessage().setVisible(true);
					}
				}
			});
			jMenuItemDevShutdown.setText(IFTParameter.getProperty("mainFrame_menuItem_DeviceShutdown"));
		}
		return jMenuItemDevShutdown;
	}
		
	private JMenuItem getJMenuItemPool() {
		if (jMenuItemPool == null) {
			jMenuItemPool = new JMenuItem();
			jMenuItemPool.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath myPath=new TreePath(getConfigPoolPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);					
					
				}
			});
			jMenuItemPool.setText(IFTParameter.getProperty("mainFrame_menuItem_Pool"));
		}
		return jMenuItemPool;
	}
	private JMenuItem getJMenuItemVirtualVolume() {
		if (jMenuItemVirtualVolume == null) {
			jMenuItemVirtualVolume = new JMenuItem();
			jMenuItemVirtualVolume.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {	
					TreePath myPath=new TreePath(getConfigVirtualVolumePane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);						
				}
			});
			jMenuItemVirtualVolume.setText(IFTParameter.getProperty("mainFrame_menuItem_VV"));
		}
		return jMenuItemVirtualVolume;
	}
	
	private JMenuItem getJMenuItemPoolInfo() {
		if (jMenuItemPoolInfo == null) {
			jMenuItemPoolInfo = new JMenuItem();
			jMenuItemPoolInfo.setAction(new javax.swing.AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					TreePath myPath=new TreePath(getInformationPane().getRootNode().getPath());
					getJTree1().scrollPathToVisible(myPath);
					getJTree1().setSelectionPath(myPath);				
				}
			});
			jMenuItemPoolInfo.setText(IFTParameter.getProperty("mainFrame_menuItem_PoolInfo"));
		}
		return jMenuItemPoolInfo;
	}
	private JMenuItem getJMenuItemOutSysInfo() {
		if (jMenuItemOutSysInfo == null) {
			jMenuItemOutSysInfo = new JMenuItem();
			jMenuItemOutSysInfo.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					outSysInfoActionPerformed(e);					
				}				
			});
			jMenuItemOutSysInfo.setText(IFTParameter.getProperty("mainFrame_menuItem_OutSysInfo"));
		}
		return jMenuItemOutSysInfo;
	}
	
	public void outSysInfoActionPerformed(java.awt.event.ActionEvent e){  
		final JFileChooser fc = new JFileChooser(".");
		fc.setFileFilter(new OutputFileFilter("zip", "Zip Files"));
		fc.setDialogTitle(IFTParameter.getProperty("mainFrame_menuItem_OutSysInfo"));
		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) { 
			showProgressMessage(IFTParameter.getProperty("message_outputSystemInformation"),0);
			SwingWorker sw=new SwingWorker() {
				public Object construct() {
					// This runs on the worker thread and reads the file chosen in the save dialog.
					String tmpFileName=fc.getSelectedFile().toString();
					
					// The prefix drops a trailing ".zip" in any letter case and appends "_".
					// "out.zip" and "out" both give "out_", and "OUT.ZIP" gives "OUT_".
					String fileNamePrefix=tmpFileName.toLowerCase().endsWith(".zip")?tmpFileName.substring(0, tmpFileName.length()-4)+"_":tmpFileName+"_";
					setStatus(1,"");				
					showProgressMessage(IFTParameter.getProperty("message_outputSystemInformation"),0);
					
					//Export every device manager to its own zip file
					int cntMgr=deviceMgrList.size();
					int cnt=0;
					for(Iterator i=deviceMgrList.values().iterator(); i.hasNext();){
						cnt++;											
						VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();
						try{
							myDM.exportToZip(fileNamePrefix);							
						}catch(Exception ex){
							ex.printStackTrace();
						}	
						// A count of zero never reaches this division, because the loop does not
						// run.
						showProgressMessage(IFTParameter.getProperty("message_outputSystemInformation"),cnt*100/cntMgr);					
					}
									
					File vvtxtFile=null;
					
					// An IOException here is ignored and the archive is built without the text
					// file.
					try {
						vvtxtFile=ToolLib.outputVirtualToTxt(getMainFrame(), deviceMgrList);
					} catch (IOException e1) {						
					}
					// The combined archive is written only when at least one device manager
					// exists.
					if(cntMgr>=1){
						try{							
							// Removing the trailing "_" rebuilds the archive name, so "out_" gives
							// "out.zip" even when the user typed "out".
							String zipFileName=fileNamePrefix.substring(0, fileNamePrefix.length()-1)+".zip";
							BufferedInputStream origin = null;
							FileOutputStream dest = new FileOutputStream(zipFileName);
							CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
							ZipOutputStream outInfo = new ZipOutputStream(new BufferedOutputStream(checksum));
							
							int BUFFER = 2048;							
							// One 2048-byte buffer is reused for every entry.
							byte data[] = new byte[BUFFER];
							if(vvtxtFile!=null&&vvtxtFile.isFile()){
								System.out.println("Adding: "+vvtxtFile);
								FileInputStream fi = new FileInputStream(vvtxtFile.getPath());
								origin = new BufferedInputStream(fi, BUFFER);

								ZipEntry entry = new ZipEntry(vvtxtFile.getName());								
								outInfo.putNextEntry(entry);
								int count;
								while((count = origin.read(data, 0, BUFFER)) != -1) {										
									outInfo.write(data, 0, count);								
								}
								origin.close();
								// Each source file is deleted once it has been copied into the
								// archive, so only the combined zip remains.
								vvtxtFile.delete();
							}
							for( Iterator i=deviceMgrList.values().iterator();i.hasNext();){
								VSMDeviceMgr myDM=(VSMDeviceMgr)i.next();
								// Each per-device file is looked up as prefix + deviceID + ".zip",
								// so it must match the name exportToZip writes. Files that are not
								// there are skipped.
								File zipFile=new File(fileNamePrefix+myDM.getDevice().deviceID+".zip");
								if(zipFile!=null&&zipFile.isFile()){
									try{
										System.out.println("Adding: "+zipFile);
										FileInputStream fi = new FileInputStream(zipFile.getPath());
										origin = new BufferedInputStream(fi, BUFFER);

										ZipEntry entry = new ZipEntry(zipFile.getName());								
										outInfo.putNextEntry(entry);
										int count;
										while((count = origin.read(data, 0, BUFFER)) != -1) {										
											outInfo.write(data, 0, count);								
										}
										origin.close();
										zipFile.delete();
									}catch(Exception ex){
										ex.printStackTrace();
									}
								}
							}							
							outInfo.close();
							// The Adler32 checksum covers the whole written archive, as it wraps
							// the file stream beneath the zip stream.
							System.out.println("checksum: " + checksum.getChecksum().getValue());
						}catch(Exception ex){
							ToolLib.log.debug(ex);	
							ex.printStackTrace();
						}
					}
					getProgressMessage().setVisible(false);
					return this;
				}
			};
			sw.start();
			
			getProgressMessage().setVisible(true);
		}
	}	
	
	private JScrollPane getActionViewPane() {
		if (actionViewPane == null) {
			actionViewPane = new JScrollPane();
		}
		return actionViewPane;
	}

	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();			
			jScrollPane1.setViewportView(getJTree1());
			jScrollPane1.setBackground(GalveFenInit.contentBackgroundColor);			
			
			jScrollPane1.setBorder(BorderFactory.createLineBorder(GalveFenInit.categoryBorderColor,1));
		}
		return jScrollPane1;
	}
	
	private IftAreaPanel getTreePanel(){
		if(treePanel==null){
			treePanel=new IftAreaPanel();
			
			treePanel.addMargin1(getJScrollPane1(),3);
		}
		return treePanel;
	}

	private DefaultMutableTreeNode getMonitorNode() {
		if (monitorNode==null){
            monitorNode=new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_information"));
		}
		return monitorNode;
	}
	
	private DefaultMutableTreeNode getConfigNode() {
		if (configNode==null){
            configNode=new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_configuration"));
            
		}
		return configNode;
	}
	
	private DefaultMutableTreeNode getDataServiceNode() {
		if (dataServiceNode==null){
            dataServiceNode=new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_dataService"));
		}
		return dataServiceNode;
	}
	/**
	 * This method initializes jTree1	
	 * 	
	 * @return javax.swing.JTree	
	 */
	JTree getJTree1() {
		// The information pane's root node is added first. Configuration and data-service children
		// are added only after the model exists, and the whole tree is expanded last.
		if (jTree1 == null) {
			rootNode = new DefaultMutableTreeNode(IFTParameter.getSets("productName_VirtualStrMgr"));
			rootNode.add(getInformationPane().getRootNode());
			rootNode.add(getConfigNode());
			rootNode.add(getDataServiceNode());
			treeModel=new DefaultTreeModel(rootNode);
			jTree1 = new JTree(treeModel);
			
			// Selection events are routed to the information pane's listener.
			jTree1.addTreeSelectionListener(getInformationPane().getTreeSelectionListener());
			getInformationPane().repaint();
			
			addItemToConfigurationNode();
			addItemToDataServiceNode();
			
			ToolTipManager.sharedInstance().registerComponent(jTree1);				
			// Only one node can be selected at a time.
			jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTree1.setBackground(GalveFenInit.contentBackgroundColor);
			jTree1.setAutoscrolls(false);			
			// A single click expands or collapses a node.
			jTree1.setToggleClickCount(1);
			jTree1.setCellRenderer(getJTreeRenderer());
			jTree1.setLargeModel(true);
			expandTree(jTree1);

		}
		return jTree1;
	}
	/**
	 * This expands every node from the model root downward.
	 */
	public static void expandTree(JTree tree){
		TreeNode root = (TreeNode)tree.getModel().getRoot();
        expandAll(tree,new TreePath(root), true);
	}

	/**
	 * This returns the frame itself, because inside the anonymous actions and workers "this"
	 * refers to the inner object.
	 */
	public MainFrame getMainFrame(){
		return this;
	}
    
}  //@jve:decl-index=0:visual-constraint="58,3"
