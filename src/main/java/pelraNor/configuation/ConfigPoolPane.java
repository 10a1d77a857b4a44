/*
 * Swing pane that lists storage pools in one table, the media extents of the selected pool in a
 * second, and the properties of a clicked extent in a third, with pool and extent actions on
 * buttons and popup menus. Table rows hold only a hidden key of the form
 * deviceUid/agentIp/objectUid, which getSelectedPool and the ToolLib lookups split on '/' to reach
 * the live device objects. The inner Handler runs every action, and the slow device operations run
 * on SwingWorker threads behind MainFrame's progress message. notifyCall applies device events to
 * the tables and then always recomputes which actions are enabled. The pool and pool-migration
 * table models come from MainFrame, while the element and detail models are created and owned
 * here.
 */
package pelraNor.configuation;

import GalveFen.IftAreaPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftTable;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.data.LogicalDrive;
import autoraidclass.data.RemoteMediaExtent;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.MediaExtentId;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import ndmpd.ScheduleThread;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.AddMediaExtentProcess;
import pelraNor.CreatePoolProcess;
import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.MaintainPoolProcess;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.dialog.VCVM.VCVMDatabase;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

/**
 * Built once in initialize; every child widget is then created lazily by its getter and cached in
 * a field, so the getters can be called in any order and always return the same instance.
 */
@SuppressWarnings("serial")
public class ConfigPoolPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler {
	MainFrame adaptee;
        /**
         * Model behind the element table, created on first use by getDefaultTableModelElement;
         * each row holds one key string deviceUid/agentIp/extentUid in column 0.
         */
        private MainFrame.MediaExtentDefaultTableModel tableModelElement = null;

        /**
         * Extent last resolved from the element table; getSelectedPoolElement resets it to null
         * before each lookup, so it stays null whenever that lookup fails.
         */
        private SASMediaExtent selectedSASme=null;
        MainFrame parent;
        /**
         * The single Handler instance; every Swing action created by the getters below calls one
         * of its methods.
         */
        Handler handler = new Handler();
        /**
         * Exposed through getTreeSelectionListener; it swaps this pane into MainFrame's view when
         * a tree node labelled like rootNode is selected.
         */
        NaviTreeSelectionListener treeListener;
        DefaultMutableTreeNode rootNode;

	private IftCategoryPanel jTopPanel=null;
	private IftCategoryPanel jBottomPanel1 = null;
	private IftCategoryPanel jBottomPanel2 = null;

        private IftTable jTablePool = null;
        private IftTable jTableElement = null;
	private IftTable jTableDetail = null;

        /**
         * Two-column item/description model for the detail table, rebuilt row by row by
         * initDetail.
         */
        private DefaultTableModel defaultTableModelPoolDetail= null;
        private JPopupMenu jPopupMenu1 = null;
        private JMenuItem jMenuItemCreatePool = null;
        private JMenuItem jMenuItemDelPool = null;
        private JMenuItem jMenuItemConfigure = null;
        private JMenuItem jMenuItemMapInfo = null;
    private JMenuItem jMenuItemSpareAssign = null;
    private JMenuItem jMenuItemEditMigrationPriority = null;
    private JMenuItem jMenuItemAdd = null;
        private JMenuItem jMenuItemRemove = null;

        /**
         * Buttons handed to the top category panel, in the order Create, Delete, Configure,
         * Threshold, Shutdown.
         */
        private ArrayList<JButton> poolFunctionButtons = null;
        private JPanel jPanel1 = null;
        private IftButton jButtonCreate = null;
        private IftButton jButtonDelete = null;
        private IftButton jButtonConfigure = null;
        private Vector colPoolDetail =null;
        private JMenuItem jMenuItemThreshold = null;
        private IftButton jButtonThreshold = null;
            private JPanel jPanel2 = null;
        private JButton jButtonAdd = null;
        private JToolBar jJToolBarBar2 = null;
        private JButton jButtonRemove = null;
        private JToolBar jToolBarME = null;
        private JButton jButtonAddME = null;
        private JButton jButtonRemoveME = null;

	    /**
	     * Key of the pool row last resolved by getSelectedPool; getSelectedDeviceMgr and the
	     * shutdown worker read it, so they rely on getSelectedPool having run first with a row
	     * selected.
	     */
	    private String selectedKey=null;
	    private JPopupMenu jPopupMenuPoolElement = null;	
	    private JMenuItem jMenuItemAddElement = null;
	    private JMenuItem jMenuItemShutdown;
	    private IftButton jButtonShutdown;
        private JMenuItem jMenuItemTieringInfor;
        private JMenuItem jMenuItemReserveRatio;
        private JMenuItem jMenuItemTieredMigration;

        /**
         * Registers this pane with MainFrame as the receiver of notifyCall events, then builds the
         * widget tree.
         */
        public ConfigPoolPane(MainFrame parent) {
    		this.parent=parent;
            this.parent.setNotifyGUIHandler(this);
    		initialize();
    	}

        /**
         * Enables the extra recovery in pool deletion: re-reading the device data after the second
         * failed attempt, and the follow-up delPoolProcess call that clears the pool's extents and
         * logical drives.
         */
        private static final boolean RETRY_DEL = true;
        private SAS delSASObject = null;
        /**
         * Scratch state for pool deletion; the deletion worker sets localLDs and remoteLDMap back
         * to null when it ends, whatever the outcome.
         */
        private ArrayList localLDs = null;
        private HashMap remoteLDMap = null;

        /**
         * Handles presses forwarded from the element table: a left press with a pool row selected
         * fills the detail table for the pressed extent, while a right press with no pool selected
         * simply ends.
         */
        public void jTableElement_mouseClicked(MouseEvent e) {
            int selcol=0;
            if(e!=null){
                 selcol = getJTablePool().columnAtPoint(new Point(e.getX(),e.getY()));
            }
            if(e!=null){
                  // Right press or popup trigger: nothing is shown from this handler, and the
                  // method returns early when no pool row is selected.
                  if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3) {
                      if(getJTablePool().getSelectedRow()==-1)
                          return;
                  }
                  else if(e.getButton()==MouseEvent.BUTTON1 && getJTablePool().getSelectedRow() != -1) {
                      try {
                          // The key deviceUid/agentIp/extentUid is split on '/' and resolved to
                          // the extent; if the row can't be read the exception is only logged and
                          // the detail table keeps its previous rows, while an unresolved key
                          // clears it through initDetail(null).
                          String selectedME = (String) getJTableElement().getValueAt(getJTableElement().getSelectedRow(), 0);
                          selectedSASme=ToolLib.getSASMe(parent,selectedME.split("[/]"));
                          initDetail(selectedSASme);
                      } catch(Exception es) {
                          ToolLib.log.debug("initDetail ", es);
                      }
                  }
            }
        }

    /**
     * Delegates to Handler.initValue, which empties all five tables and reloads the pool rows from
     * every device manager.
     */
    public void initValue() {
        handler.initValue();
	}

	private void initialize() {
		treeListener=new NaviTreeSelectionListener();
		// The tree node's label comes from the same property that NaviTreeSelectionListener
		// compares against, so both must stay on that one key.
		rootNode = new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_childNode_Pool"));
		this.setPreferredSize(new Dimension(300, 400));
		this.setSize(new Dimension(407, 400));

		// Pool table with its buttons on top, then the element and detail tables side by side
		// below.
		IftHorizontalPanel phoriz =new IftHorizontalPanel(new JComponent[]{getJBottomPanel1(),getJBottomPanel2()});
		this.add(new IftVerticalPanel(new JComponent[]{getJTopPanel(),phoriz}),true);

		// Pool polling runs only while this pane is in a shown hierarchy: being added resumes the
		// polling thread and being removed pauses it.
		this.addAncestorListener(new AncestorListener(){
			public void ancestorAdded(AncestorEvent event) {
				ConfigPoolPane.this.this_ancestorAdded(event);
			}
			public void ancestorMoved(AncestorEvent event) {
			}
			public void ancestorRemoved(AncestorEvent event) {
				ConfigPoolPane.this.this_ancestorRemoved(event);
			}
		});
		this.revalidate();
		this.repaint();
	}

	 /**
	  * Resumes polling from a SwingWorker thread instead of calling setContinue directly on the
	  * event thread.
	  */
	 synchronized void this_ancestorAdded(AncestorEvent event) {
        	new SwingWorker(){
    			public Object construct()
    			{
    				parent.getConfigPoolPollingThread().setContinue();
						return this;
    			}
    		}.start();
     }

    /**
     * Pausing is done directly on the calling thread.
     */
    void this_ancestorRemoved(AncestorEvent event) {
    	parent.getConfigPoolPollingThread().setPause();
     }

    /**
     * A right click or popup trigger recomputes enablement and shows the pool popup at the
     * pointer; a left click with a row selected reloads the element list for that pool.
     */
    public void jTablePool_mouseClicked(MouseEvent e) {
    if(e!=null){
          if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3) {
              // Enablement is recomputed before the popup is shown, so the menu reflects the
              // current selection and pool state.
              reInitJJToolBarBar1AndJPopupMenu1();
              getJPopupMenu1().show((Component) (getJTablePool()), e.getX(), e.getY());
          }
    }
    if(e!=null){
          if(e.getButton()==MouseEvent.BUTTON1 && getJTablePool().getSelectedRow() != -1) {
              initElement();
          }
    }
    }

    /**
     * With a selected row, the row's pool is passed on, which is still null when its key no longer
     * resolves; with no selection both lower tables are emptied.
     */
    public void initElement() {
        if(getJTablePool().getSelectedRow () != -1) {
	        initElement(getSelectedPool());
	    }
        else {
            initElement(null);
        }
    }

    /**
     * Fills the element table with the extents that belong to the given pool; null empties both
     * lower tables.
     */
    public void initElement(SAS PoolTemp) {
	    // Cleared first, so a null pool leaves the element table empty and initDetail(null) then
	    // empties the detail table too.
	    getDefaultTableModelElement().setRowCount(0);
	    ToolLib.log.debug("initElement Selected SAS "+PoolTemp);
        if(PoolTemp==null) {
        	initDetail(null);
        	return;
        }
        // Enablement is recomputed only on the non-null path; a null pool returns before this
        // line.
        reInitJJToolBarBar1AndJPopupMenu1();
	    // 21: SAS media extent objects
	    ArrayList meList= new ArrayList(PoolTemp.device.dataManager.getEIObjects(21));
	    ToolLib.log.debug("initElement SASMEList "+meList);

	    // The device's list may hold extents of several pools, so only those whose SAS uid equals
	    // the pool's are added.
	    for(SASMediaExtent me:(ArrayList<SASMediaExtent>)meList) {
	        if(me.getSASUid() == PoolTemp.getSASUid()) {
                try {
                    // Row key deviceUid/agentIp/extentUid, split back on '/' by
                    // jTableElement_mouseClicked and getSelectedPoolElements; for example device
                    // uid 7 and extent uid 300 give 7/<ip>/300.
                    this.getDefaultTableModelElement().addRow(new Object[] {new String(me.device.uid+"/"+me.device.getAgent().ip+"/"+me.getMediaExtentUid())});
                } catch (Exception e){
                    e.printStackTrace();
                }
	        }
	    }
    }
    
 

	/**
	 * The model class is an inner class of MainFrame, so it is created through parent; a null data
	 * vector gives an empty model with MainFrame's extent columns.
	 */
	public MainFrame.MediaExtentDefaultTableModel getDefaultTableModelElement() {
	   if(this.tableModelElement == null) {
		   tableModelElement = parent.new MediaExtentDefaultTableModel();
		   tableModelElement.setDataVector(null,parent.getColPoolMediaExtent());
	   }
		return tableModelElement;
	}
    
    /**
     * Rebuilds the detail table for one extent: identity rows, then optional RAID, controller,
     * device, IP and status rows, a Master row, and a storage tier row for pools that support
     * tiering; null leaves the table empty.
     */
    private void initDetail(SASMediaExtent me) {
        getDefaultTableModelPoolDetail().setRowCount(0);
        if(me==null)
            return;
        
        // ld is the local logical drive behind the extent, rme a remote extent record looked up by
        // device uid, agent IP and the extent's logical media id.
        LogicalDrive ld = ToolLib.getLDByMediaExtent(parent, me);
        RemoteMediaExtent rme = ToolLib.getRemoteMe(parent,new String[]{String.valueOf(me.device.uid) ,me.device.getAgent().ip , String.valueOf(me.getLogicalMediaID())});
        VSMDeviceMgr dmgr=null;
        // needInitDetail ends true only when a remote record exists; it selects the subsystem-UID
        // description and makes the Master row read No.
        boolean needInitDetail=false;
        boolean externalVV=true;
        // A remote record whose device has a known manager clears externalVV and leaves that
        // manager in dmgr.
        if(rme!=null) {
            if((dmgr=ToolLib.getDeviceMgrByUid(parent,rme.getDeviceUid()))!=null) {
            	externalVV=false;
            }
            needInitDetail=true;
        } 
        
        String deviceText = "";
        String ipText = "";
        String status = "";
        String controllerText ="";
        String raidLevelText ="";
        // Defaults from the extent itself; a backing logical drive, when found, replaces the size
        // with the drive's own size.
        long size = me.getMediaExtentSize();
        status = me.getStatusString();
        
        // Three cases: a local drive supplies model, IP, controller, size and RAID level; a remote
        // record only supplies the subsystem uid in hex; with neither the status becomes the
        // unmounted text.
        if (ld != null ) {
            deviceText = ld.device.getModelName() + ", "
                      + Integer.toHexString(ld.device.uid).toUpperCase();
            ipText = ToolLib.getOutbandIP(ld.device);
            controllerText = ToolLib.getAssignedControllerString(ld.getAssignController());
            size = ld.getSize();
            raidLevelText = ToolLib.getRaidLevelString(ld.getRaidLevel());
        } else if (needInitDetail) {
        	deviceText = IFTParameter.getProperty("poolPane_tableCol_DetailSubsystemUID")+": " + Integer.toHexString(rme.getDeviceUid()).toUpperCase();
        } else {
            status = IFTParameter.getProperty("poolPane_tableCol_DetailStatusUnmounted");
            if (dmgr!=null) {
            	deviceText = dmgr.getDevice().getModelName() + ", " + Integer.toHexString(dmgr.getDevice().uid).toUpperCase();
                ipText = ToolLib.getOutbandIP(dmgr.getDevice()); 
            }
        }
        // add one row
        getDefaultTableModelPoolDetail().addRow(new Object[]  {IFTParameter.getProperty("poolPane_tableCol_DetailElementID"),me.getMediaExtendIdString()});
        // The pool id row shows the SAS uid in upper-case hex; the logical drive id row below is
        // formatted the same way.
        getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailPollID"),Long.toHexString(me.getSASUid()).toUpperCase()});
        getDefaultTableModelPoolDetail().addRow(new Object[]  {IFTParameter.getProperty("poolPane_tableCol_DetailLDID"),Integer.toHexString(me.getLdLvId()).toUpperCase()});
        getDefaultTableModelPoolDetail().addRow(new Object[]  {IFTParameter.getProperty("poolPane_tableCol_DetailPart"),me.getPartitionTag()});
        // RAID level and controller rows appear only when the local-drive branch filled them.
        if (raidLevelText.length() != 0 && !raidLevelText.equals("")) {
            getDefaultTableModelPoolDetail().addRow(new Object[]  {IFTParameter.getProperty("poolPane_tableCol_DetailRAIDLevel"),raidLevelText});
        }
        if (controllerText.length() != 0 && !controllerText.equals("")) {
            getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailController"),controllerText});
        }

        getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailSize"),Tool.getSizeUnitString(size)});
        // The Device row is skipped when no branch filled deviceText.
        if (!deviceText.equals(""))
            getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailDevice"),deviceText});
        // The IP row appears only when an outband IP was found.
        if (ipText.length() != 0 && !ipText.equals("")) {
            getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailDeviceIP"),ipText});
        }
        // With an IP the status row shows the computed status; without one a status row appears
        // only for an offline extent, carrying the offline label.
        if (ipText.length() != 0 && !ipText.equals("")){
            getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailStatus"),status});
        } else if(!me.isOnline()) {
            getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailStatus"),IFTParameter.getProperty("poolPane_tableCol_DetailStatusOffline")});
        }
        
        // Master reads Yes exactly when no remote extent record was found for this extent.
        getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailMaster"),!needInitDetail?"Yes":"No"});

        // find tier me table 
        SAS pool = me.getOwnSAS();
        // Without an owning pool, or when the pool doesn't support storage tiering, no tier row is
        // added.
        if (pool == null)
            return;
        if (!ToolLib.isStorageTieringSupport(this.parent, pool))
            return;

        // Searches the pool's tier groups for this extent's uid: the first match adds its tier and
        // returns, and no match falls through to a row with tier 0. Example: groups tier 1 [10,
        // 11] and tier 2 [12] with extent uid 12 give a row with tier 2.
        int tier = 0;
        ArrayList list = pool.getTierMediaExtentGroup();
        for(int i=0;i<list.size();i++) {
            dataServiceCode.TierMEListEntry entry = (dataServiceCode.TierMEListEntry) list.get(i);
            ArrayList meList = entry.getUidList();
            // Groups without a uid list are skipped.
            if (meList == null)
                continue;
            for(int j=0;j<meList.size();j++) {
                // Uids are compared as longs parsed from each entry's string form.
                long meUid = Long.valueOf(meList.get(j).toString()); 
                if (me.getMediaExtentUid() == meUid) {
                    tier = entry.getTier();
                    getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailStorageTier"), tier});
                    return;
                }
            }
        }
        // if not found in any tier table
        getDefaultTableModelPoolDetail().addRow(new Object[]{IFTParameter.getProperty("poolPane_tableCol_DetailStorageTier"), tier});
    }
    
	    
		public DefaultMutableTreeNode getRootNode() {
			return this.rootNode;
		}
		public TreeSelectionListener getTreeSelectionListener() {
			return this.treeListener;
		}
		private JPanel getJTopPanel() {
		    if (jTopPanel == null) {
	                // Top panel: the pool table together with the five pool function buttons.
	                jTopPanel = new IftCategoryPanel(IFTParameter.getProperty("poolPane_table"), getJTablePool(), getPoolFunctionButtons());
		    }
		    return jTopPanel;
		}
		
		private JPanel getJBottomPanel1() {
		    if (jBottomPanel1 == null) {
			// Bottom-left panel holding the element table.
			jBottomPanel1 = new IftCategoryPanel(IFTParameter.getProperty("poolPane_table_element"), getJTableElement());
		    }
		    return jBottomPanel1;
		}

       	/**
       	 * Uses MainFrame's pool model, so rows that notifyCall and Handler add or remove through
       	 * parent.getDefaultTableModelPool appear here.
       	 */
       	public IftTable getJTablePool() {
			if (jTablePool == null) {
				jTablePool = new IftTable(parent.getDefaultTableModelPool(),true){

					    public boolean isCellEditable(int rowIndex, int colIndex) {
					    	return false;
					    }
					    // True while the viewport is taller than the table's preferred height, so
					    // the table stretches over the empty part of the viewport.
					    public boolean getScrollableTracksViewportHeight() {
						    Component p = getParent();
						    if(p instanceof JViewport)
					            return (p.getHeight() > getPreferredSize().height);
					        return false;
					    }
			    };
			    // The mouse adapter calls jTablePool_mouseClicked; one row at a time can be
			    // selected.
			    jTablePool.addMouseListener(new ConfigPoolPane_jTablePool_mouseAdapter(this));
			    jTablePool.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			    // Column 0 holds the deviceUid/agentIp/SASUid key; the four zero widths hide it
			    // while getValueAt(row, 0) still reads it.
			    jTablePool.getColumnModel().getColumn(0).setMinWidth(0);
			    jTablePool.getColumnModel().getColumn(0).setMaxWidth(0);
			    jTablePool.getColumnModel().getColumn(0).setPreferredWidth(0);
			    jTablePool.getColumnModel().getColumn(0).setWidth(0);
			    // Column 1 uses MainFrame's colour renderer, and header reordering is off so
			    // column indexes 0 and 1 stay fixed for the code that reads them.
			    jTablePool.getColumnModel().getColumn(1).setCellRenderer(parent.getColorRenderer());
			    jTablePool.getTableHeader().setReorderingAllowed(false);
			    // Every key release reloads the element list, so moving the selection with the
			    // arrow keys behaves like a left click.
			    jTablePool.addKeyListener(new KeyListener(){
			    	
 					public void keyTyped(KeyEvent e) {
 					}

 					public void keyPressed(KeyEvent e) {
 						
 					}

 					public void keyReleased(KeyEvent e) {
 						initElement();
 					}
			    });
        	}
			return jTablePool;
		}
       	/**
       	 * Takes the last space-separated word of each row's column-1 text as an integer and
       	 * returns the largest; rows that don't end in a number count as -1, so an empty table or
       	 * one with no numbered names returns 0. Example: Pool 3 and Pool 12 give 12.
       	 */
       	public int getMaxPoolIndex(){
       		int idx=0;
       		for(int i=0;i<getJTablePool().getRowCount();i++){
       			int index=-1;
       			try{
       			String poolstr = getJTablePool().getValueAt(i,1).toString().trim();
       			String s[] = poolstr.split("[ ]");
       			index = Integer.valueOf(s[s.length-1]);
       			}catch(Exception e){
       				
       			}
       			idx = idx>index?idx:index;
       		}
       		return idx;
       	}
		/**
		 * Read-only element table on the lazily created element model.
		 */
		private IftTable getJTableElement(){
		    if(jTableElement==null) {
		        jTableElement = new IftTable(getDefaultTableModelElement(),true){
					    public boolean isCellEditable(int rowIndex, int colIndex) {
					    	return false;
					    }
					    public boolean getScrollableTracksViewportHeight() {
						  Component p = getParent();
						  if(p instanceof JViewport)
					          return (p.getHeight() > getPreferredSize().height);
					      return false;
					    }
				           
			    };

                // The adapter forwards mousePressed, not mouseClicked, to
                // jTableElement_mouseClicked.
                jTableElement.addMouseListener(new ConfigPoolPane_jTablePoolElement_mouseAdapter(this));
                // Column 0 holds the extent key and is hidden with zero widths like the pool
                // table's key column.
                jTableElement.getColumnModel().getColumn(0).setMinWidth(0);
                jTableElement.getColumnModel().getColumn(0).setMaxWidth(0);
                jTableElement.getColumnModel().getColumn(0).setPreferredWidth(0);
                jTableElement.getColumnModel().getColumn(0).setWidth(0);
                jTableElement.getTableHeader().setReorderingAllowed(false);
            }
            return jTableElement;
		}

        private JPanel getJBottomPanel2() {
            if (jBottomPanel2 == null) {
                jBottomPanel2 = new IftCategoryPanel(IFTParameter.getProperty("poolPane_table_detail"), getJTableDetail());
            }
            return jBottomPanel2;
        }
        
		/**
		 * Read-only detail table with single selection, vertical grid lines only and a fixed
		 * header order.
		 */
		private IftTable getJTableDetail(){
		  if (jTableDetail == null) {
		    jTableDetail = new IftTable(getDefaultTableModelPoolDetail(),false){
		    
					    public boolean isCellEditable(int rowIndex, int colIndex) {
					    	return false;
					    }
					    public boolean getScrollableTracksViewportHeight() {
					        Component p = getParent();
					        if(p instanceof JViewport)
					            return (p.getHeight() > getPreferredSize().height);
					        return false;
					    }
			    	// Empty override: clicks and key moves never change the selection, so detail
			    	// rows can't be highlighted.
			    	public void changeSelection(int rowIndex,int columnIndex, boolean toggle, boolean extend) {
			    		
			    	}
			    };
			    jTableDetail.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			    jTableDetail.setShowVerticalLines(true);
			    jTableDetail.setShowHorizontalLines(false);
			    jTableDetail.getTableHeader().setReorderingAllowed(false);
		  }

			return jTableDetail;

		}

	    /**
	     * Created on first use with the item and description columns from getcolPoolDetail and no
	     * rows.
	     */
	    public DefaultTableModel getDefaultTableModelPoolDetail() {
		    if (defaultTableModelPoolDetail == null) {
		        defaultTableModelPoolDetail = new DefaultTableModel();
			      defaultTableModelPoolDetail.setDataVector(null,getcolPoolDetail()) ;
		    }
		    return defaultTableModelPoolDetail;
	    }
   
	    /**
	     * Column names are read once from IFTParameter and cached in colPoolDetail.
	     */
	    private Vector getcolPoolDetail() {
    			    if (colPoolDetail == null) {
        			colPoolDetail = new Vector();
        			colPoolDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Item"));
        			colPoolDetail.add(IFTParameter.getProperty("virtualVolPane_tableCol_Desc"));
				  }
			    return colPoolDetail;
	    }
	    /**
	     * Returns null until reInitJJToolBarBar1AndJPopupMenu1 has run once;
	     * jTablePool_mouseClicked always runs that first.
	     */
	    private JPopupMenu getJPopupMenu1() {
		    return jPopupMenu1;
	    }

		/**
		 * Unlike the other menu getters, this one sets the label on every call, not only on
		 * creation.
		 */
		private JMenuItem getJMenuItemCreatePool() {
			if (jMenuItemCreatePool == null) {
				jMenuItemCreatePool = new JMenuItem();
				// setAction copies the unnamed action's null name into the item's text, so setText
				// has to follow it; the same order holds in every getter that uses setAction.
				jMenuItemCreatePool.setAction(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						// The Create menu item and the Create button run the same handler method.
						handler.createActionPerformed1(e);
					}
				});

			}
			jMenuItemCreatePool.setText(IFTParameter.getProperty("poolPane_menuItem_Create"));
			return jMenuItemCreatePool;
		}
               private JMenuItem getJMenuItemDelPool() {
                        if (jMenuItemDelPool == null) {
                                jMenuItemDelPool = new JMenuItem();
				// Shares delActionPerformed with the Delete button.
				jMenuItemDelPool.setAction(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						handler.delActionPerformed(e);
					}
				});
		        jMenuItemDelPool.setText(IFTParameter.getProperty("poolPane_menuItem_Del"));
                        }
                        return jMenuItemDelPool;
                }
		
        private JMenuItem getJMenuItemConfigure() {
            if (jMenuItemConfigure == null) {
                    jMenuItemConfigure = new JMenuItem();
        		    // The Configure item runs setNameActionPerformed, which opens
        		    // MaintainPoolProcess.
        		    jMenuItemConfigure.setAction(new AbstractAction() {
        			public void actionPerformed(ActionEvent e) {
        			    handler.setNameActionPerformed(e);
        			}
        		    });
        jMenuItemConfigure.setText(IFTParameter.getProperty("poolPane_toolbar_Configure"));
            }
                        return jMenuItemConfigure;
        }
        
        private JMenuItem getJMenuItemTieringInfor() {
            if (jMenuItemTieringInfor == null) {
                jMenuItemTieringInfor = new JMenuItem();
                // Opens the tiering information dialog through the Handler.
                jMenuItemTieringInfor.setAction(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                    	handler.tieringInforActionPerformed(e);
    		        }
    		    });
                jMenuItemTieringInfor.setText(IFTParameter.getProperty("poolPane_toolbar_TieringInformation"));
            }
            return jMenuItemTieringInfor;
        }
        
        private JMenuItem getJMenuItemTieredMigration() {
            if (jMenuItemTieredMigration == null) {
                jMenuItemTieredMigration = new JMenuItem();
                // Starts or aborts data tiered migration through the Handler.
                jMenuItemTieredMigration.setAction(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                    	handler.tieredMigrationActionPerformed(e);
                    }
                });
                jMenuItemTieredMigration.setText(IFTParameter.getProperty("poolPane_toolbar_DataTieredMigration"));
            }
            return jMenuItemTieredMigration;
        }
        
        private JMenuItem getJMenuItemMapInfo() {
            if (jMenuItemMapInfo == null) {
                    jMenuItemMapInfo = new JMenuItem();
        		    // Opens the host map information for the selected pool.
        		    jMenuItemMapInfo.setAction(new AbstractAction() {
        			public void actionPerformed(ActionEvent e) {
        			    handler.mapInfoActionPerformed(e);
        			}
        		    });
        jMenuItemMapInfo.setText(IFTParameter.getProperty("MapInfo_Menuitem"));
            }
                        return jMenuItemMapInfo;
        }

        private JMenuItem getJMenuItemSpareAssign() {
            if (jMenuItemSpareAssign == null) {
                jMenuItemSpareAssign = new JMenuItem();
                // Opens the spare assignment dialog for the selected pool.
                jMenuItemSpareAssign.setAction(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        handler.spareAssignActionPerformed(e);
                    }
                });
        jMenuItemSpareAssign.setText(IFTParameter.getProperty("poolPane_toolbar_SpareAssign"));
            }
                        return jMenuItemSpareAssign;
        }

    private JMenuItem getJMenuItemEditMigrationPriority () {
        if (jMenuItemEditMigrationPriority  == null) {
            jMenuItemEditMigrationPriority  = new JMenuItem();
            // Edits the migration priority; reInitJJToolBarBar1AndJPopupMenu1 enables it only
            // while the pool is in migration.
            jMenuItemEditMigrationPriority.setAction(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    handler.editMigrationPriorityActionPerformed(e);
                }
            });
            jMenuItemEditMigrationPriority.setText(IFTParameter.getProperty("poolPane_toolbar_MigrationPriority"));
        }

        return jMenuItemEditMigrationPriority;
    }

		private JMenuItem getJMenuItemAdd() {
			if (jMenuItemAdd == null) {
				jMenuItemAdd = new JMenuItem();
				// Wired with addActionListener instead of setAction, so the label never depends on
				// an action name.
				jMenuItemAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						handler.addElementActionPerformed(e);
					}
				});
			jMenuItemAdd.setText(IFTParameter.getProperty("poolPane_menuItem_Add"));
			}
			return jMenuItemAdd;
		}
	  
        private JMenuItem getJMenuItemRemove() {
            if (jMenuItemRemove == null) {
                    jMenuItemRemove = new JMenuItem();
		    // Removes the selected extents through delElementActionPerformed.
		    jMenuItemRemove.setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			    handler.delElementActionPerformed(e);
			}
		    });
        jMenuItemRemove.setText(IFTParameter.getProperty("poolPane_menuItem_Remove"));
            }
    		    return jMenuItemRemove;
        }

            /**
             * Returns the extent behind the selected element row, or null when either table lacks
             * a selection or the key can't be resolved; read errors are swallowed.
             */
            public SASMediaExtent getSelectedPoolElement(){
                selectedSASme=null;
                if(getJTablePool().getSelectedRow()==-1 || getJTableElement().getSelectedRow()==-1){
                    return null;
                }
                try{
                    String selectedME = (String)getJTableElement().getValueAt(getJTableElement().getSelectedRow(), 0);
                    selectedSASme=ToolLib.getSASMe(parent,selectedME.split("[/]"));
                }catch(Exception e){
                }        
                return selectedSASme;
            }

        
            /**
             * Returns an empty list, never null, when either table lacks a selection; rows whose
             * key doesn't resolve are skipped, so the list can be shorter than the selection.
             */
            public ArrayList getSelectedPoolElements(){
                SASMediaExtent sasme= null;
                ArrayList MESlist=new ArrayList();
                if(getJTablePool().getSelectedRow()==-1 || getJTableElement().getSelectedRow()==-1){
                    return MESlist;
                }
                for(int i=0;i<getJTableElement().getSelectedRowCount();i++){
                    try{
                        // getSelectedRows is read again on each pass and indexed by i, so the rows
                        // are taken in selection order.
                        String selectedME = (String)getJTableElement().getValueAt(getJTableElement().getSelectedRows()[i], 0);
                        sasme = null;
                        if((sasme=ToolLib.getSASMe(parent,selectedME.split("[/]")))!=null)
                            MESlist.add(sasme);
                    }catch(Exception e){
                    }
                }
                return MESlist;
            }

            /**
             * Built once; the list order is the button order in the top panel.
             */
            private ArrayList<JButton> getPoolFunctionButtons() {
                if (poolFunctionButtons == null) {
                    poolFunctionButtons = new ArrayList<JButton>();
                    
                    poolFunctionButtons.add(getJButtonCreate());
                    poolFunctionButtons.add(getJButtonDelete());
                    poolFunctionButtons.add(getJButtonConfigure());
                    poolFunctionButtons.add(getJButtonThreshold());
                    poolFunctionButtons.add(getJButtonShutdown());
                    // Every pool-specific button starts disabled until a selection enables it;
                    // Create is left as it is.
                    setDefaultDisabled();
                }

                return poolFunctionButtons;
            }
        
		/**
		 * Recomputes the five pool buttons and rebuilds the pool popup. Create needs only one
		 * device that supports virtual volumes; Delete needs a resolved selected pool; Configure,
		 * Threshold and Shutdown also need that pool's manager to allow virtual-volume functions
		 * and the pool to be online.
		 */
		public void reInitJJToolBarBar1AndJPopupMenu1(){
            SAS pool= getSelectedPool();

            // Everything is disabled first and then enabled case by case, so no state from an
            // earlier selection lingers.
            getJButtonCreate ().setEnabled(false);
            getJButtonDelete ().setEnabled(false);
            getJButtonConfigure ().setEnabled(false);
            getJButtonThreshold ().setEnabled(false);
            getJButtonShutdown ().setEnabled(false);
            getJMenuItemTieringInfor().setEnabled(false);
            getJMenuItemTieredMigration().setEnabled(false);
            getJMenuItemEditMigrationPriority().setEnabled(false);
    
            if(ToolLib.isAtLeastOneDevSupportVirVolFunction(parent)) {

            		this.getJButtonCreate ().setEnabled(true);

            }
            if(getJTablePool().getSelectedRow() != -1 && pool!=null) {

                getJButtonDelete ().setEnabled(true);

                VSMDeviceMgr deviceMgr=null;
                
                deviceMgr=ToolLib.getVsmDeviceMgrByPool(parent,pool);
                
                // A null manager, a manager without virtual-volume support or an offline pool
                // keeps these three buttons disabled.
                if(deviceMgr!=null && ToolLib.canDoVirtualVolumeFunction(deviceMgr) && pool.isOnline()) {
                    getJButtonConfigure ().setEnabled(true);
					getJButtonThreshold ().setEnabled(true); 
					getJButtonShutdown().setEnabled(true);
                }
                
            }
            // The popup is created once, then emptied and refilled on every call, so the tiering
            // items follow the current supportTiering setting.
            if(jPopupMenu1 == null)
                    jPopupMenu1 = new JPopupMenu();
            jPopupMenu1.removeAll();
            jPopupMenu1.add(this.getJMenuItemCreatePool());
            jPopupMenu1.add(this.getJMenuItemDelPool());
            jPopupMenu1.add(this.getJMenuItemConfigure());
            jPopupMenu1.add(this.getJMenuItemEditMigrationPriority());
            // The setting must equal the exact string true; any other value leaves both tiering
            // items out of the menu.
            if(IFTParameter.getSets("supportTiering").equals("true")){
                  jPopupMenu1.add(this.getJMenuItemTieringInfor());
                  jPopupMenu1.add(this.getJMenuItemTieredMigration());
            }

				    jPopupMenu1.add(this.getJMenuItemThreshold());
				    jPopupMenu1.add(getJMenuItemPoolShutdown());
                    jPopupMenu1.add(this.getJMenuItemSpareAssign());
                    jPopupMenu1.add(this.getJMenuItemMapInfo());
			
            // The menu items get the same reset-then-enable treatment; the tiering, migration and
            // priority items were already disabled above.
            this.getJMenuItemCreatePool ().setEnabled(false);
            this.getJMenuItemDelPool ().setEnabled(false);
            this.getJMenuItemConfigure ().setEnabled(false);
            this.getJMenuItemThreshold ().setEnabled(false);
		    this.getJMenuItemPoolShutdown().setEnabled(false);
            this.getJMenuItemSpareAssign ().setEnabled(false);

		 	if(ToolLib.isAtLeastOneDevSupportVirVolFunction(parent)) {

		             this.getJMenuItemCreatePool ().setEnabled(true);

			 	}
            
            if(getJTablePool().getSelectedRowCount() > 0 && pool!=null) {
				    this.getJMenuItemDelPool ().setEnabled(true);
				    VSMDeviceMgr deviceMgr =null;
				    deviceMgr=ToolLib.getVsmDeviceMgrByPool(parent,pool);
					if(deviceMgr!=null && ToolLib.canDoVirtualVolumeFunction(deviceMgr) && pool.isOnline()) {
	                    this.getJMenuItemConfigure ().setEnabled(true);
	                        // Tiering information also needs the pool itself to support storage
	                        // tiering, and tiered migration further needs at least one tier group.
	                        if(IFTParameter.getSets("supportTiering").equals("true")&& ToolLib.isStorageTieringSupport(parent,pool)) {
	                            this.getJMenuItemTieringInfor().setEnabled(true);
	            
	                            ArrayList tmegroup = new ArrayList();
	                            tmegroup.addAll(pool.getTierMediaExtentGroup());
	                            if(tmegroup.size()>0) {
	                                this.getJMenuItemTieredMigration().setEnabled(true);
	                            }
	                        }
							this.getJMenuItemThreshold ().setEnabled(true);
						    this.getJMenuItemPoolShutdown().setEnabled(true);
	                    this.getJMenuItemSpareAssign ().setEnabled(true);
                        // Migration priority can be edited only while ToolLib reports the pool in
                        // migration.
                        if(ToolLib.isPoolInMigration(parent, pool)){
                            this.getJMenuItemEditMigrationPriority().setEnabled(true);
                        }
	                }
            }
		}

            /**
             * Right-aligned, non-floating toolbar holding the Remove button.
             */
            private JToolBar getJJToolBarBar2() {
                if (jJToolBarBar2 == null) {
                    jJToolBarBar2 = new JToolBar();
                    jJToolBarBar2.setFloatable(false);
        		    jJToolBarBar2.setBackground(MainFrame.mainBackground);
        		    jJToolBarBar2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        		    jJToolBarBar2.add(getJButtonRemove());
                }

                return jJToolBarBar2;
            }
        
            /**
             * Right-aligned, non-floating toolbar with the extent Add and Remove buttons.
             */
            private JToolBar getJToolBarME() {
                if (jToolBarME == null) {
                    jToolBarME = new JToolBar();
                     jToolBarME.setFloatable(false);
        		    jToolBarME.setBackground(MainFrame.mainBackground);
        		    jToolBarME.setLayout(new FlowLayout(FlowLayout.RIGHT));
        		    jToolBarME.add(getJButtonAddME());
                    jToolBarME.add(getJButtonRemoveME());
                }

                return jToolBarME;
            }
	  
		        /**
		         * Create button, 80 by 22, running the same action as the Create menu item.
		         */
		        private IftButton getJButtonCreate() {
			        if (jButtonCreate == null) {
				        jButtonCreate = new IftButton();
				        jButtonCreate.setAction(new AbstractAction() {
					        public void actionPerformed(ActionEvent e) {
						        handler.createActionPerformed1(e);
					}
				    });
                    jButtonCreate.setBackground(MainFrame.buttonColor);
			      jButtonCreate.setText(IFTParameter.getProperty("poolPane_toolbar_Create"));
			      jButtonCreate.setPreferredSize(new Dimension(80, 22));
			        }
			      return jButtonCreate;
		        }

	  			/**
	  			 * Delete button; runs delActionPerformed.
	  			 */
	  			private IftButton getJButtonDelete() {
        			   if (jButtonDelete == null) {
					            jButtonDelete = new IftButton();
					            jButtonDelete.setAction(new AbstractAction() {
					            public void actionPerformed(ActionEvent e) {
					            	handler.delActionPerformed(e);
						     }});
                                jButtonDelete.setBackground(MainFrame.buttonColor);
				         jButtonDelete.setText(IFTParameter.getProperty("poolPane_toolbar_Delete"));
				         jButtonDelete.setPreferredSize(new Dimension(80, 22));
				       }
				      return jButtonDelete;
		   		}

	  
        	/**
        	 * Configure button; runs setNameActionPerformed like the menu item.
        	 */
        	private IftButton getJButtonConfigure() {
            	   if (jButtonConfigure == null) {
             			  jButtonConfigure = new IftButton();
             			   jButtonConfigure.setAction(new AbstractAction() {
             			   public void actionPerformed(ActionEvent e) {
             				   handler.setNameActionPerformed(e);
             			}});
                      jButtonConfigure.setBackground(MainFrame.buttonColor);
			         jButtonConfigure.setText(IFTParameter.getProperty("poolPane_toolbar_Configure"));
			         jButtonConfigure.setPreferredSize(new Dimension(80, 22));
			       }
			      
					return jButtonConfigure;
        		}



        /**
         * Extent Add button; it starts disabled.
         */
        private JButton getJButtonAddME() {
            if (jButtonAddME == null) {
             jButtonAddME = new JButton();

             jButtonAddME.setAction(new AbstractAction() {
             public void actionPerformed(ActionEvent e) {
        			    handler.addElementActionPerformed(e);
    			}});
                      jButtonAddME.setBackground(MainFrame.buttonColor);

                jButtonAddME.setText(IFTParameter.getProperty("poolPane_toolbar_Add"));
                jButtonAddME.setPreferredSize(new Dimension(80, 22));
                jButtonAddME.setEnabled(false);
    		    }
            return jButtonAddME;
        }
        
        /**
         * Extent Remove button; it starts disabled.
         */
        private JButton getJButtonRemoveME() {
            if (jButtonRemoveME == null) {
             jButtonRemoveME = new JButton();
             jButtonRemoveME.setAction(new AbstractAction() {
             public void actionPerformed(ActionEvent e) {
        			    handler.delElementActionPerformed(e);
    			}});
                      jButtonRemoveME.setBackground(MainFrame.buttonColor);

                jButtonRemoveME.setText(IFTParameter.getProperty("poolPane_toolbar_Remove"));
                jButtonRemoveME.setPreferredSize(new Dimension(80, 22));
                jButtonRemoveME.setEnabled(false);
    		 }
            return jButtonRemoveME;
        }
        /**
         * Returns the key stored by the most recent getSelectedPool call, or null if none has
         * resolved a row yet.
         */
        public String getSelectedKey(){
            return selectedKey;
        }
        /**
         * Reads the hidden key of the selected pool row, stores it in selectedKey and resolves it
         * among online pools, then offline SAS objects; any exception leaves the result null. With
         * no selection it returns null and leaves selectedKey unchanged.
         */
        public SAS getSelectedPool(){
            SAS pool=null;
            if(getJTablePool().getSelectedRow()==-1) {
                return null;
            }
            try {
                selectedKey = (String)getJTablePool().getValueAt(getJTablePool().getSelectedRow(), 0);
                pool= ToolLib.getPool(parent,selectedKey.split("[/]"));
                // Get the offline SAS object
                if( pool == null )
                    pool= ToolLib.getOfflineSAS(parent,selectedKey.split("[/]"));
            } catch(Exception e) {
            }
            return pool;
        }
        /**
         * Resolves the manager from selectedKey, so getSelectedPool must already have run with a
         * row selected.
         */
        public VSMDeviceMgr getSelectedDeviceMgr(){
            return  ToolLib.getDeviceMgr(parent,selectedKey.split("[/]"));
        }
        
        /**
         * Device of the selected pool, or null when no pool resolves.
         */
        public Device getSelectedDevice(){
            SAS pool=null;
            if((pool=getSelectedPool())==null){
                return null;
            }else{
                return pool.device;
            }
        }


        /**
         * Re-reads every label from IFTParameter and passes the call on to the pool dialogs held
         * by MainFrame. Panels and pool buttons are used through their fields, so this may run
         * only after initialize has built them; menu items go through their getters and are
         * created if needed.
         */
        public void setText(){
            	         rootNode.setUserObject( IFTParameter.getProperty("mainFrame_childNode_Pool"));
            	        jTopPanel.setTitle(IFTParameter.getProperty("poolPane_table"));
		    		  	jBottomPanel1.setTitle(IFTParameter.getProperty("poolPane_table_element"));
		    		  	jBottomPanel1.setTitle(IFTParameter.getProperty("poolPane_table_element"));
		    		
		    		  	jButtonCreate.setText(IFTParameter.getProperty("poolPane_toolbar_Create"));
				         jButtonDelete.setText(IFTParameter.getProperty("poolPane_toolbar_Delete"));
				         jButtonConfigure.setText(IFTParameter.getProperty("poolPane_toolbar_Configure"));
				         jButtonThreshold.setText(IFTParameter.getProperty("poolPane_toolbar_Threshold"));
		
						getJMenuItemCreatePool().setText(IFTParameter.getProperty("poolPane_menuItem_Create"));
					    getJMenuItemDelPool().setText(IFTParameter.getProperty("poolPane_menuItem_Del"));
		        		getJMenuItemConfigure().setText(IFTParameter.getProperty("poolPane_toolbar_Configure"));
        				getJMenuItemSpareAssign().setText(IFTParameter.getProperty("poolPane_toolbar_SpareAssign"));
        				getJMenuItemAdd().setText(IFTParameter.getProperty("poolPane_menuItem_Add"));
        				getJMenuItemRemove().setText(IFTParameter.getProperty("poolPane_menuItem_Remove"));
		                getJMenuItemThreshold().setText(IFTParameter.getProperty("poolPane_menuItem_Threshold"));
                        getJMenuItemTieredMigration().setText(IFTParameter.getProperty("poolPane_toolbar_DataTieredMigration"));
                        getJMenuItemTieringInfor().setText(IFTParameter.getProperty("poolPane_toolbar_TieringInformation"));
                        getJMenuItemEditMigrationPriority().setText(IFTParameter.getProperty("poolPane_toolbar_MigrationPriority"));

                    // Each pool-related dialog refreshes its own labels.
                    parent.getManualPoolCreationDialog().setText();
                    parent.getManualPoolMaintenanceDialog().setText();
                    parent.getPoolThresholdDlg().setText();
                    parent.getTieredCreationDialog().setText();
                    parent.getTieredMaintainDialog().setText();
                    parent.getTieringInformationDialog().setText();
                    parent.getPoolTierRatioDialog().setText();
                    parent.getPoolTieredMigrationConfigDialog().setText();
                    parent.getPoolTieredMigrationDialog().setText();
        }
       
      	 /**
      	  * Disables Delete, Configure, Threshold and Shutdown and leaves Create unchanged.
      	  */
      	 public void setDefaultDisabled() {
		 		getJButtonDelete().setEnabled(false);
			    getJButtonConfigure().setEnabled(false);
			    getJButtonThreshold().setEnabled(false);
		        getJButtonShutdown().setEnabled(false);
           }
        
         /**
          * Pool shutdown menu item; it shares shutdownPerformed with the Shutdown button.
          */
         private JMenuItem getJMenuItemPoolShutdown()
        {
        	if(this.jMenuItemShutdown==null)    {
        		jMenuItemShutdown= new JMenuItem();
        		jMenuItemShutdown.setAction(new AbstractAction(){
        			public void actionPerformed(ActionEvent e) {
        				handler.shutdownPerformed(e);
        			}});
	           jMenuItemShutdown.setText(IFTParameter.getProperty("poolPane_menuItem_Shutdown"));
        	}
	           return jMenuItemShutdown;
        }
        
        /**
         * Shutdown button, 80 by 22.
         */
        private  IftButton getJButtonShutdown()
        {
        	if (jButtonShutdown == null) {
		     jButtonShutdown = new IftButton();
		     jButtonShutdown.setAction(new AbstractAction() {
		        public void actionPerformed(ActionEvent e) {
	        	handler.shutdownPerformed(e);
				}});
		    jButtonShutdown.setBackground(MainFrame.buttonColor);
			jButtonShutdown.setText(IFTParameter.getProperty("poolPane_toolbar_Shutdown"));
			jButtonShutdown.setPreferredSize(new Dimension(80, 22));
        	}
		  	return jButtonShutdown;
		    }
        
        /**
         * Threshold menu item; runs thresholdActionPerformed.
         */
        private JMenuItem getJMenuItemThreshold() {
            if (jMenuItemThreshold == null) {
                    jMenuItemThreshold = new JMenuItem();
        		    jMenuItemThreshold.setAction(new AbstractAction() {
        			public void actionPerformed(ActionEvent e) {
        			    handler.thresholdActionPerformed(e);
        			}
        		    });
        jMenuItemThreshold.setText(IFTParameter.getProperty("poolPane_menuItem_Threshold"));
            }
                        return jMenuItemThreshold;
        }

        /**
         * Threshold button, sharing the same handler.
         */
        private IftButton getJButtonThreshold() {
            if (jButtonThreshold == null) {
             jButtonThreshold = new IftButton();
             jButtonThreshold.setAction(new AbstractAction() {
        			public void actionPerformed(ActionEvent e) {
             				handler.thresholdActionPerformed(e);
             			}});
                      jButtonThreshold.setBackground(MainFrame.buttonColor);
                jButtonThreshold.setText(IFTParameter.getProperty("poolPane_toolbar_Threshold"));
                jButtonThreshold.setPreferredSize(new Dimension(80, 22));
    		      }
                return jButtonThreshold;
        }

        /**
         * Remove button shown on the second toolbar.
         */
        private JButton getJButtonRemove() {
            if (jButtonRemove == null) {
                jButtonRemove = new JButton();
        		    jButtonRemove.setAction(new AbstractAction() {
        			public void actionPerformed(ActionEvent e) {

        			}});



                jButtonRemove.setBackground(MainFrame.buttonColor);
			       jButtonRemove.setText(IFTParameter.getProperty("poolPane_menuItem_Remove"));
			       jButtonRemove.setPreferredSize(new Dimension(80, 22));
            }
            return jButtonRemove;
        }
        
        /**
         * Applies a device event to the tables. args[0] and args[1] select the event family, and
         * the object type in args[3] and event id in args[4] then choose between adding a pool
         * row, removing a pool or extent row, reloading the element list, updating the migration
         * table or a full reload.
         */
        public void notifyCall(long[] args,String agentIp) {
            String key = null, rawData=null;

            // Keys built below join args[2] as the device uid, agentIp and the object uid with
            // '/', in the same format the table rows use.
            switch ((int)args[0]) {

            case 114:
                switch((int)args[1]) {
                case 10: {
                    // object type, event id and object uid of the event
                    int objType = (int)args[3];
                    int evtId = (int)args[4];
                    long SASUid = args[5];

                    switch(objType){
	                    // Looks for an existing pool row whose key ends in the event's uid,
	                    // scanning from the bottom; the first match stops the scan and that row's
	                    // key is reused.
	                    case 18 :
	                    case 20 :
		                    switch(evtId) {
		                    case 1 : {
		                        int find=0;
		                        for(int i=getJTablePool().getRowCount()-1;i>=0;i--) {
		                        	try{
		                        		key = (String) getJTablePool().getValueAt(i, 0);
		                        		String sp[]= key.split("[/]");
		                        		long oldSASUid=Long.valueOf(sp[sp.length-1]);
		                            	if(oldSASUid==SASUid){
		                            		find=1;
		                            		break;
		                            	}
		                         	} catch(Exception e) {
		                            }
		                    	}
		                    	// No row matched, so the key comes from the event, e.g. device 7
		                    	// with uid 42 gives 7/<ip>/42.
		                    	if(find==0)
		                    		key = new String(args[2]+"/"+agentIp+"/"+SASUid);

		                    	SAS sas=ToolLib.getPool(parent,key.split("[/]"));
                                
                                // A row is added only for a newly seen object that resolves and is
                                // a pool, so repeated events for the same pool never duplicate it.
                                if(sas!=null && find==0 && (sas.isPool())){
                                    parent.getDefaultTableModelPool().addRow(new Object[] {new String(sas.device.uid+"/"+sas.device.getAgent().ip+"/"+sas.getSASUid())});
                                }
                                // Pool Migration
                                initPoolMigrationTableModel(args, agentIp);

                                parent.getDefaultTableModelPool().fireTableDataChanged();
	                            // The element table then shows the event's pool, which may not be
	                            // the selected row; a null sas empties both lower tables.
	                            initElement(sas);
                                parent.getInformationPane().initElement();
	                            getDefaultTableModelElement().fireTableDataChanged();
	                            this.revalidate();
	                            this.repaint();
	                            break;
		                    }
	                        // For event id 2 only the migration table is updated.
	                        case 2 :
                                // Pool Migration
                                initPoolMigrationTableModel(args, agentIp);
				                break;
                            default:
                                break;
                            }
	                        break;
	                    case 33 :
	                    case 34 :
	                    case 161 :
	                    case 162 :
	                    	switch(evtId) {
			                    case 1 :
			                    	// For types 33 and 161 the views are only refreshed from the
			                    	// current selection; no row is removed.
			                    	if(objType == 33 || objType == 161){
			                    		parent.getDefaultTableModelPool().fireTableDataChanged();
			                    		this.initElement();
				                		parent.getInformationPane().initElement();
			                    		break;
			                    	}
			                    	rawData = new String(args[2]+"/"+agentIp+"/"+ SASUid);
			                    	// The device is asked for the SAS object with this uid; a null
			                    	// answer is what allows the row removal below.
			                    	SAS sasObject=ToolLib.getDevice(parent,rawData.split("[/]")).getSASObject(SASUid);
			                    	// The row is dropped only once the device no longer reports
			                    	// the SAS object. An event for a pool that still exists leaves
			                    	// the table alone.
			                    	// The deleting worker and the controller both report the pool:
			                    	// one at a time, so only its own row is removed.
			                    	if(sasObject==null) synchronized (parent.getDefaultTableModelPool()) {
			                    		// remove the pool row that no longer exists
			                    		for(int i=parent.getDefaultTableModelPool().getRowCount()-1;i>=0;i--) {
			                    			try{
			                    				// A row with an empty key is taken as well as the
			                    				// exact key; only the first hit from the bottom is
			                    				// removed.
			                    				String selectedPool = (String)parent.getDefaultTableModelPool().getValueAt(i, 0);
			                    				if(selectedPool.equals("") || rawData.equals(selectedPool)){
			                    					parent.getDefaultTableModelPool().removeRow(i);
			                    					ToolLib.log.debug("Remove pool index "+i);
			                    					break;
			                    				}
			                    			} catch(Exception e) {
			                    			}
			                    		}
			                    		// Both lower tables are emptied, since the removed pool
			                    		// may have been the one shown there.
			                    		initElement(null);
			                    		parent.getInformationPane().initElement();
			                    	}
					                break;
			                    case 2 :
			                    	// Removes at most one element row per event: the bottom-most
			                    	// row whose extent uid the device no longer reports.
			                    	if(objType == 34 || objType == 162){
			                    		rawData = new String(args[2]+"/"+agentIp+"/"+ SASUid);
			                    		Device dev=ToolLib.getDevice(parent,rawData.split("[/]"));
			                    		for(int i=getDefaultTableModelElement().getRowCount()-1;i>=0;i--) {
			                    			try{
			                    				String selectedME = (String)this.getDefaultTableModelElement().getValueAt(i, 0);
			                    				String[] s= selectedME.split("[/]");
			                    				// The extent uid is the last '/'-separated part of
			                    				// the row key.
			                    				Long meid=Long.parseLong(s[s.length-1]);

			                    				ToolLib.log.debug("Remove ME "+Long.toHexString(meid.longValue()).toUpperCase());
			                    				SASMediaExtent sasme=dev.getSASMeObject(meid);
			                    				if(sasme==null){
			                    					ToolLib.log.debug("Remove row "+i);
			                    					this.getDefaultTableModelElement().removeRow(i);
			                    					break;
			                    				}
			                    			} catch(Exception e) {
			                    			}
			                    		}
			                    	}
					                break;
                                default:
                                    break;
	                    	}
	                    	break;
	                    // For types 35 and 163 with event id 1, the element list is reloaded for
	                    // the selected pool and the migration table updated.
	                    case 35 :
	                    case 163 :
		                    switch(evtId) {
		                    case 1 :
                                this.initElement(getSelectedPool());
                                parent.getInformationPane().initElement();
                                // Pool Migration
                                initPoolMigrationTableModel(args, agentIp);
                                break;
                            default:
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 65536: {
				    long objType = args[3];
				    long objState = args[4];
				    // When args[3] is 1 and args[4] is 0, every table is rebuilt from the devices
				    // through initValue.
				    if(objType==1&&objState==0)
				    {
				    	int type=(int) args[6];
				    	this.initValue();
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
        // Reached after every event, whichever branch handled it, so button and menu states follow
        // the new data.
        this.reInitJJToolBarBar1AndJPopupMenu1();
    }

        /**
         * Keeps MainFrame's pool-migration table in step with one event: it adds a row for a pool
         * that is migrating or whose extent is changing, and removes the pool's rows otherwise.
         */
        public void initPoolMigrationTableModel(long[] args, String agentIp) {
            String key = new String(args[2]+"/"+agentIp+"/"+ args[5]);
            
            SAS pool = null;
            SASMediaExtent me = null;
            // The uid in args[5] is tried first as an extent, whose owning pool is used, and then
            // as a pool.
            if ((me = ToolLib.getSASMe(parent, key.split("[/]"))) != null) {
                pool = me.getOwnSAS();
                ToolLib.log.debug("Me "+me.getMediaExtendIdString()+ ",me.getCreateDeleteState() "+me.getCreateDeleteState()+ ",me.isCreating() "+me.isCreating()+ ",me.isDeleting() "+me.isDeleting());
            } else if ((pool = ToolLib.getSAS(parent, key.split("[/]"))) != null) {
                ToolLib.log.debug("Pool "+pool.getSASIdString()+ ",pool.isPoolInMigration "+ToolLib.isPoolInMigration(parent, pool));
            }
                
            // check whether the pool is already listed
            boolean found = false;
            // Duplicate check on the last key segment, scanning from the bottom; any exception in
            // a row, including from a null pool, is swallowed and leaves found unchanged.
            for(int index = this.parent.getDefaultTableModelPoolMigrating().getRowCount() - 1; index >= 0; index--) {
                try {
                    String selectedPool = (String) parent.getDefaultTableModelPoolMigrating().getValueAt(index, 0);
                    String[] poolIds = selectedPool.split("[/]");
                    long poolUid1 = Long.valueOf(poolIds[poolIds.length-1]);
                    if(poolUid1 == pool.getSASUid()) {
                        found = true;
                        break;
                    }
                } catch(Exception e) {
                }
            }
            if (pool != null) {
                ToolLib.log.debug("Pool "+pool.getSASIdString());
                // A pool in migration gets a row if none exists and its agent is inband; the same
                // holds when the event's extent is migrating, creating or deleting.
                if (ToolLib.isPoolInMigration(parent, pool)) {
                    // add pool migration row
                    if(found == false && pool.device.getAgent().inband) {
                        parent.getDefaultTableModelPoolMigrating().addRow(new Object[]{new String(pool.device.uid+"/"+pool.device.getAgent().ip+"/"+pool.getSASUid())});
                    }
                } else {
                    if (me != null && (me.isMigrating()|| me.isCreating()||me.isDeleting())) {
                        // add pool me create/delete row
                        if(found == false && pool.device.getAgent().inband) {
                            parent.getDefaultTableModelPoolMigrating().addRow(new Object[]{new String(pool.device.uid+"/"+pool.device.getAgent().ip+"/"+pool.getSASUid())});
                        }
                    } else {
                        // delete Pool migration row
                        for(int index = this.parent.getDefaultTableModelPoolMigrating().getRowCount() - 1; index >= 0; index--) {
                            // Removal reads the key from the column MainFrame reports for the key
                            // entry and resolves it with getPool, so rows whose pool no longer
                            // resolves stay in place.
                            String selectedPool = (String) parent.getDefaultTableModelPoolMigrating().getValueAt(index, parent.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY));
                            String[] poolIds = selectedPool.split("[/]");
                            SAS rowPool = ToolLib.getPool(parent, poolIds);
                            if(rowPool != null && rowPool.getSASUid() == pool.getSASUid()) {
                                parent.getDefaultTableModelPoolMigrating().removeRow(index);
                            }
                        }
                    }
                }
            }
        }

	/**
	 * Extent popup with Add and Remove, built once.
	 */
	private JPopupMenu getJPopupMenuPoolElement() {
		if (jPopupMenuPoolElement == null) {
			jPopupMenuPoolElement = new JPopupMenu();
			jPopupMenuPoolElement.add(getJMenuItemAdd());
			jPopupMenuPoolElement.add(getJMenuItemRemove());
		}
		return jPopupMenuPoolElement;
	}
        private void setDelSASObject(SAS delSASObject) {
            this.delSASObject = delSASObject;
        }

        private SAS getDelSASObject() {
            return this.delSASObject;
        }

        private void setLocalLDs(ArrayList LDs) {
            this.localLDs = LDs;
        }
        
        private ArrayList getLocalLDs() {
            return this.localLDs;
        }
        
        private void setRemoteLDMap(HashMap remoteLDMap) {
            this.remoteLDMap = remoteLDMap;
        }
        
        private HashMap getRemoteLDMap() {
            return this.remoteLDMap;
        }
        
        /**
         * Action logic behind every pool and extent control. Actions that need a pool resolve it
         * through getSelectedPool when they run, and the long device operations run on SwingWorker
         * threads while MainFrame's progress message is shown.
         */
        class Handler {
            /**
             * Empties the pool, migration, element, detail and virtual volume tables, then lists
             * the SAS objects of every device manager.
             */
            public void initValue() {
		    		parent.getDefaultTableModelPool().setRowCount(0);
                    parent.getDefaultTableModelPoolMigrating().setRowCount(0);
                    getDefaultTableModelElement().setRowCount(0);
                    getDefaultTableModelPoolDetail().setRowCount(0);
                    parent.getInformationPane().getDefaultTableModelVirtualVol().setRowCount(0);
		    		ArrayList meList_=null;
                    // Iterates over a copy of the manager map's values, so the loop doesn't run
                    // directly over the live map.
                    for(VSMDeviceMgr dmgr:new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values())) { 
		    			try{
							// 20: SAS objects
							meList_= new ArrayList(dmgr.getDevice().dataManager.getEIObjects(20));
			                for(SAS sas:(ArrayList<SAS>)meList_) {
								// Rows are added for pools and for any offline SAS object, keyed
								// deviceUid/agentIp/SASUid.
								if(sas.isPool() || !sas.isOnline()) {
                            	    parent.getDefaultTableModelPool().addRow(new Object[] {new String(sas.device.uid + "/" +sas.device.getAgent().ip + "/"+sas.getSASUid())});
	                                // Pool Migration
                                    if (ToolLib.isPoolInMigration(parent, sas) && sas.device.getAgent().inband) {
                                        parent.getDefaultTableModelPoolMigrating().addRow(new Object[]{new String(sas.device.uid + "/" + sas.device.getAgent().ip + "/"+sas.getSASUid())});
                                    }
               	    		  	}
                    		}
                    	} catch(Exception e) {
						e.printStackTrace();
					}
		    		}
            }

            public void maintainActionPerformed(ActionEvent e) {
    		        // Opens the pool maintenance process for MainFrame.
    		        new MaintainPoolProcess(parent);
	    }

	    /**
	     * Refuses while the selected pool is deleting an extent; otherwise, even with no pool
	     * selected, the add process is opened.
	     */
	    public void addElementActionPerformed(ActionEvent e) {
			SAS pool = getSelectedPool();
			if(pool!=null && pool.isDeletingSASme()){
				JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletingCannotAddPool") , IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
	    			return;
			}
            new AddMediaExtentProcess(parent);
	    }

	    public void createActionPerformed1(ActionEvent e) {
                // Opens the pool creation process for MainFrame with mode argument 2.
                new CreatePoolProcess(parent,2);
	    }

	    /**
	     * Deletes the selected extents after confirmation. Each extent is deleted, polled until
	     * its operation ends, and then its local logical drive is un-assigned and deleted.
	     */
	    public void delElementActionPerformed(ActionEvent e) {
	    	if(getJTableElement().getSelectedRow()==-1){
	    		return;
	    	}
				if(JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(parent,
	            			            IFTParameter.getProperty("message_deletePoolElement") ,IFTParameter.getProperty("message_title_warning") , JOptionPane.YES_NO_OPTION,
	            			JOptionPane.QUESTION_MESSAGE)){
                   // check if the me is deleting
                   final ArrayList meList = getSelectedPoolElements();
                    for(SASMediaExtent me:(ArrayList<SASMediaExtent>)meList) {
                        if(me.isInProgress()) {
                            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_CannotDelTheDeletingME"), IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    final SAS selectedSAS= getSelectedPool();
                    selectedSAS.getBelongMediaExtent();
                    int canDoOp = SAS.STATUS_OK;
                    // Only the single-extent status blocks here; any other non-OK result of
                    // canDoOp lets deletion go ahead.
                    if((canDoOp=selectedSAS.canDoOp(SAS.OP_DELETE_SAS_ME))!=SAS.STATUS_OK && canDoOp==SAS.STATUS_HAS_ONLY_ONE_ME) {
                        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_delMeHasOnlyOne") ,IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                        parent.getProgressMessage().setVisible(false);
                        return;
                    }
                    new SwingWorker() {
                	    public Object construct() {
                            // The selection is cleared, and with several extents the row sorter
                            // dropped, before any deletion starts.
                            getJTableElement().getSelectionModel().setSelectionInterval(-1, -1);
                            if(meList.size()>1)
                                getJTableElement().setRowSorter(null);
                            for(SASMediaExtent delMe:(ArrayList<SASMediaExtent>)meList) {
                                LogicalDrive delMELd =ToolLib.getLDByMediaExtent(parent,delMe);
                                int partID = delMe.getPartitionTag();
                                try {
                                    int slept = 0;
                                    boolean sync=false;
                                    // delMe is retried every second for as long as it throws an
                                    // EIException with status 1; any other failure is rethrown to
                                    // the outer catch, which shows an error and moves on to the
                                    // next extent.
                                    do {
                                        sync=false;
                    	                try{
                        	                ToolLib.log.debug("SAS ME "+delMe+", deleting...");
                                            delMe.delMe();
                                        } catch(EIException se) {
    		                                se.printStackTrace();
    		                                if(se.status==1){
	    		                                // retry after a short wait
	    		                                sync=true;
	    		                                try{Thread.sleep(1000);}catch(InterruptedException e1){e1.printStackTrace();}
								            }else {
										        throw se;
								            }
    		                            }
                    	            }while(sync);
                                    // Refreshes the extent every second until it is no longer in
                                    // progress; each poll that sees op status 1 shows the failure
                                    // dialog, and an exception while refreshing ends the polling.
                                    do {
                                        try {
                                            Thread.sleep(1000);
			                                delMe.device.refreshEIObjectData(delMe);
                                            ToolLib.log.debug("SAS ME: "+delMe.getSASIdString()+", getSASMEMSEIO() "+delMe.getSASMEMSEIO()+", getCurrentOp() "+delMe.getCurrentOp()+", getOpStatus() "+delMe.getOpStatus());
                                            if(delMe.getOpStatus() == 1){
	                                           JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletePoolElementFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                            }
                                        } catch(Exception e1) {
                                            e1.printStackTrace();
                                            break;
                                        }
                                    } while(delMe.isInProgress());
                                    // With a backing logical drive, its host assignment is removed
                                    // first and then the drive is deleted.
                                    if(delMELd != null) {
                                        // Un-assign remote and delete local ld also
                                        for(MediaExtentId meId:(ArrayList<MediaExtentId>)delMELd.device.dataManager.getEIObjects(42)) {
                                                ToolLib.log.debug("meId.getSubsystemUid() " + meId.getSubsystemUid());
                                                ToolLib.log.debug("meId.getMediaExtentVolumeId() " + meId.getMediaExtentVolumeId());
                                                ToolLib.log.debug("VCVMDatabase.getTargetIDInPool() "+VCVMDatabase.getTargetIDInPool());
                                                if(meId.getLdLvId() ==delMELd.getLogicalDriveID() && meId.getPartitionTag() == partID) { 
                                                    ToolLib.log.debug("Un-assign "+meId);
                                                    try {
                                                        delMELd.device.unSetMediaExtendedHostInfo(meId.source);
                                                    } catch (Exception e1) {
                                                        ToolLib.log.debug("Un-assign Remote fail ", e1);
                                                    }
                                                    break;
                                                }
                                        }
                                        try {
                                            ToolLib.log.debug(delMELd.device.uid +" Del LD "+delMELd.getIdString());
                                            delMELd.device.deleteLogicalDrive(delMELd);
                                            // After the LD is deleted, clean all Power Saving settings that cannot be processed.
                                            try {
                                                // Called until it returns true, logging each false
                                                // return as one cleaned setting; a failure is only
                                                // logged.
                                                while(!delMELd.device.clearInvalidPowerSavingScheduledTask()) {
                                                    ToolLib.log.debug("Clean one power saving setting...");
                                                }
                                            } catch (Exception powerSavingDelExp) {
                                                ToolLib.log.debug("Auto delete Power Saving Failed!", powerSavingDelExp);
                                            }
                                        }
                                        catch(Exception en){
                                            ToolLib.log.debug("Del Remote ld fail ", en);
                                        }
                                    }
                                } catch (Exception e2) {
                                    ToolLib.log.debug("Del Me ", e2);
                                    JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletePoolElementFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                            return this;
                        }
                    }.start();
                }
	    }


    	/**
    	 * Deletes the selected pool after prechecks and confirmation. A worker makes up to 20
    	 * attempts, then clears the pool's extents and drives, and on success posts a synthetic
    	 * removal event to notifyCall.
    	 */
    	public void delActionPerformed(ActionEvent e) {
                SAS pool=getSelectedPool();
                if(pool==null){
                	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") ,IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                	parent.getProgressMessage().setVisible(false);
                	return;
                }
                // Agent IP, device uid and pool uid are copied into finals for the worker, which
                // hands them to notifyCall as a synthetic pool event.
                final String agentIP = pool.device.getAgent().ip;
                final int deviceUid=pool.device.uid;
                final long poolUid=pool.getSASUid();
                int canDoOp = SAS.STATUS_OK;
               
                // ToolLib's delete and migration checks end the action early without a message
                // from here.
                if(!ToolLib.canObjectDelete(parent, pool, true))
                    return;
                if(ToolLib.isPoolInMigration(parent, pool, true))
                    return;

                ArrayList beltoBAT=pool.getBelongBAT();
                // A busy block-address table that is not a snapshot, a volume or async-related,
                // and whose owner has affinity media id 0, blocks deletion.
                for (BAT bat:(ArrayList<BAT>)beltoBAT) {
					 BAS bas = bat.getOwnBAS();
			         if(!bat.isVirtualSnapshot() && !bat.isVirtualVolume() &&  !bat.isBATForAsync() && bas!=null && bas.getAffLogicalMediaId() == 0 && bat.isOpInProgress()) {
		    		  		JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletePoolInBusyStatus") ,IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		    		  		parent.getProgressMessage().setVisible(false);
		    		   		return;
		    		} 
				}

                // Only STATUS_HAS_VOLUMES blocks here; any other non-OK result lets deletion
                // continue.
                if((canDoOp=pool.canDoOp(SAS.OP_DELETE))!=SAS.STATUS_OK && canDoOp==SAS.STATUS_HAS_VOLUMES	) {
                	        JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletePoolHasVV") ,IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                        	parent.getProgressMessage().setVisible(false);
                        	return;
                }
				if(JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(parent,
								IFTParameter.getProperty("message_deletePool") ,IFTParameter.getProperty("message_title_warning") , JOptionPane.YES_NO_OPTION,
		    		JOptionPane.QUESTION_MESSAGE)){
					 parent.showProgressMessage(IFTParameter.getProperty("message_deletingPool"),0);
                	 new SwingWorker() {
			    			public Object construct() {
			    			    boolean delOK = false;
			    			    boolean done = false;
		    			        try {
    				                // Each attempt calls delPoolProcess; success ends the loop at
    				                // once.
    				                for(int i=0;i<20;i++){
    				                    ToolLib.log.debug("Del Pool retry count "+i);
					                    if((delOK=ToolLib.delPoolProcess(parent,pool))==true){
            						        break;
            					        } else if (RETRY_DEL) {
                                            // On the second failed attempt (i equal to 1) the
                                            // device's data is re-read, and if the pool is gone
                                            // there, deletion counts as done and the loop ends.
                                            if(i==1) {
                                                long failedPoolId = 0;
                                                Device failedDevice = null;
                                                failedDevice = pool.device;
                                                failedPoolId = pool.getSASUid();
                                                ToolLib.log.debug("Re-init data service");
                                                try {
                                                    failedDevice.initAllSASAndBASAndBAT();
                                                    failedDevice.initAllSMSAndSMP();
                                                    if(failedDevice.getSASObject(failedPoolId) == null) {
                                                        delOK = true;
                                                        break;
                                                    }
                                                } catch(Exception e3) {
                                                    ToolLib.log.debug("init data service failed ", e3);
                                                }
                                            }
                                        }
					                    // The 500 ms pause follows every failed attempt, so 20
					                    // failures take at least 10 seconds.
					                    try{Thread.sleep(500);}catch(Exception e1){};
				                    }
    	    			            ToolLib.log.debug("delOK "+delOK);


    				                // Second stage: the pool's extents and their local logical
    				                // drives are passed to the four-argument delPoolProcess, and
    				                // only its result sets done.
    				                if(delOK){
    				                    if(RETRY_DEL) {
                                            ArrayList meList = pool.getBelongMediaExtent();
                                            ArrayList lds = new ArrayList();
                                            ToolLib.log.debug("me list "+meList);
                                            for(SASMediaExtent me:(ArrayList<SASMediaExtent>)meList) {
                                                LogicalDrive ld = null;
                                                if((ld = ToolLib.getLDByMediaExtent(parent, me)) != null) 
                                                    lds.add(ld);
                                            }
                                            ToolLib.log.debug("lds "+lds);
        					                done=ToolLib.delPoolProcess(parent,pool,meList,lds);
                                        }
    				                }
    				                if(done){
    				                	// The event has args[3] 162 and args[4] 1, so notifyCall
    				                	// builds the key deviceUid/agentIP/poolUid and, once the
    				                	// device no longer reports that SAS object, removes its
    				                	// row and clears both lower tables.
    				                	notifyCall(new long[]{114L, 10L, deviceUid, 162L, 1L, poolUid, 0L, 0L},agentIP);
    				                }
    		return this;
		} catch(Exception e1){
		    ToolLib.log.debug("Del pool Fail Exception ", e1);
			return this;
    			} finally {
                parent.getProgressMessage().setVisible(false);
				if(done){
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletePoolSuccessed"),
							IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
				}else{
	        			JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_deletePoolFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
				}
                // Set LDs and LD assignment set null
                setLocalLDs(null);
                setRemoteLDMap(null);
			}
		    }
		    }.start();
                	// Shown after the worker starts; the worker's finally block hides it again.
                	parent.getProgressMessage().setVisible(true);
                }
        }

    	public void setNameActionPerformed(ActionEvent e) {
                // Runs Handler.maintainActionPerformed on the shared handler instance.
                handler.maintainActionPerformed(e);
        }

        /**
         * Loads the pool's capacity allocation, then opens the tiering information dialog with the
         * pool size formatted in units.
         */
        public void tieringInforActionPerformed(ActionEvent e) {

            SAS pool=getSelectedPool();

            if(pool==null){
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"),  JOptionPane.WARNING_MESSAGE);
                parent.getProgressMessage().setVisible(false);
                return ;
            }
            // A broken pool ends the action.
            if(ToolLib.isPoolBroken(parent, pool))
                return;
            try
            {
                ToolLib.getCapacityAllocOverMes(parent, parent.getConfigPoolPane().getSelectedPool());
                parent.getTieringInformationDialog().initValue(Tool.getSizeUnitString(pool.getPoolSize()));
                parent.getTieringInformationDialog().setVisible(true);
            }
            catch(Exception es)
            {
                ToolLib.log.debug("getTierMediaExtentGroup exception ",es);
            }
        }
        /**
         * Lets the user set tier reserve ratios for the selected pool, applies them to the pool
         * and each of its virtual volumes, and offers to start tiered migration afterwards.
         */
        public void reserveRatioActionPerformed(ActionEvent e) {

            SAS pool=getSelectedPool();

            if(pool==null){
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"),  JOptionPane.WARNING_MESSAGE);
                parent.getProgressMessage().setVisible(false);
                return ;
            }
            if(ToolLib.isPoolBroken(parent, pool))
                return;
            ToolLib.getCapacityAllocOverMes(parent, parent.getConfigPoolPane().getSelectedPool());
            parent.getPoolTierRatioDialog().initValue(Tool.getSizeUnitString(pool.getPoolSize()));
            parent.getPoolTierRatioDialog().setVisible(true);
            // Closing the dialog cancels; an empty ratio list also leaves everything unchanged.
            if(parent.getPoolTierRatioDialog().isClosed())
                return;

            ArrayList ratioSet = parent.getPoolTierRatioDialog().getRatio();
            if(ratioSet.size()>0) {
                try {	
                    pool.setReserveRatio(ratioSet);
                    // Volumes without an owning BAS are skipped.
                    for(BAT bat:(ArrayList<BAT>)pool.getBelongVirtualVol()) {
                        BAS bas=bat.getOwnBAS();
                        if(bas!=null) {
                        	ToolLib.log.debug("setTierOptimalDistribution "+bat.getBATIdString()+" "+ratioSet);
                            bas.setTierOptimalDistribution(ratioSet);
                        }
                    }   
                    // Migration is offered only while the tiered migration menu item is enabled.
                    if(getJMenuItemTieredMigration().isEnabled()) {
                        if(JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_engageDataTieredMigrationOperation") ,
                           IFTParameter.getProperty("message_configTierReserveRatio"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)== JOptionPane.YES_OPTION){
                            this.tieredMigrationActionPerformed(null);
                        }
                    }
                }catch(Exception e1) {
                    ToolLib.log.debug("set pool reserve ratio exception ", e1);
                }
            }
        }

        /**
         * If tiered migration is already running, asks to abort it on a worker; otherwise shows
         * the migration dialog and either migrates at once or saves a schedule with the agent's
         * schedule manager.
         */
        public void tieredMigrationActionPerformed(ActionEvent e) {

            SAS pool=getSelectedPool();

            if(pool==null){
                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"),  JOptionPane.WARNING_MESSAGE);
                parent.getProgressMessage().setVisible(false);
                return ;
            }
            if(ToolLib.isPoolBroken(parent, pool))
                return;
            if(pool.isDataTieredMigrationInProgress()) {
                if(JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_dataTieredMigrationInProgress"), IFTParameter.getProperty("message_migrateIsInProgress"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)== JOptionPane.YES_OPTION) {
                    // The volume list is fixed here; progress text counts through it as (i/N).
                    final ArrayList batList=pool.getBelongVirtualVol();
		    		  parent.showProgressMessage(IFTParameter.getProperty("message_abortVVMigrate")+" (1/"+batList.size()+")" ,5);
		    		  new SwingWorker() {
		    			  public Object construct() {
                            try {
                                for(int i=0;i<batList.size();i++) {
                                    BAT currBAT=(BAT)batList.get(i);
                                    if(currBAT==null) 
                                        continue;
                                    BAS bas= currBAT.getOwnBAS();
                                    if(bas==null) 
                                        continue;
									// Progress and timeout are reset for every volume.
									int retSample = 0, progress = 5;
									int timeout=180;
                                    parent.showProgressMessage(IFTParameter.getProperty("message_abortVVMigrate")+" ("+(i+1)+"/"+batList.size()+")" ,progress+=retSample);
                                    boolean clearError=false;

                                    // Volumes that aren't migrating skip straight to the 90
                                    // percent step.
                                    if(bas.isVVDataTieredMigrating()){
                                        if(bas.clearTierOptimalDistributionForMigrate()==false){
                                            clearError=true;
                                            ToolLib.log.debug("clearTierOptimalDistribution failed ");
                                            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_abortDataTierMigrateFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                            break;
                                        }

                                        // Polls every 3 s; timeout drops by 3 each time and
                                        // reaches 0 on the 60th poll, so one volume waits up to
                                        // about 180 s before the failure message.
                                        while(bas.isVVDataTieredMigrating()){
                                       			// try (timeout-3)/3+1 times
								                Thread.sleep(3*1000);
									             bas.device.updateBAS(bas);
									             if((timeout=timeout-3)<=0){
									             	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_abortDataTierMigrateFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
									             	clearError=true;
									             	break;
									            }

									        // Progress starts at 5 and grows by 2 per poll, so the
									        // 43rd poll would reach 91 and is capped at 90.
									        progress+=retSample=2;
									            if(progress>90) {
										        retSample-=progress-90;
									            progress=90;
									        }
									        parent.showProgressMessage(IFTParameter.getProperty("message_abortVVMigrate")+" ("+(i+1)+"/"+batList.size()+")" ,progress);
                                        }

								                // A failure on one volume stops the whole abort
								                // loop.
								                if(clearError==true){
						                    	break;
            							}

                                    }
                   		     		parent.showProgressMessage(IFTParameter.getProperty("message_abortVVMigrate")+" ("+(i+1)+"/"+batList.size()+")" ,90);
                                }
                               
                                parent.getProgressMessage().setVisible(false);
                            } catch(Exception e1) {
                                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_abortDataTierMigrateFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                parent.getProgressMessage().setVisible(false);
                            }
                            return this;
                        }
                    }.start();
                    parent.getProgressMessage().setVisible(true);
                }

            } else {
                // First pending tier schedule of the pool, or none; the dialog also needs to know
                // whether the agent is inband.
                Schedule[] tieredSchs = ToolLib.getTierSchedule(parent, pool);

                parent.getPoolTieredMigrationDialog().initValue(tieredSchs, pool.device.getAgent().inband);
                parent.getPoolTieredMigrationDialog().setVisible(true);
                if(parent.getPoolTieredMigrationDialog().isClosed())
                    return;
                
                if(parent.getPoolTieredMigrationDialog().isApplyImmediately()) {
                    boolean success = true;
                    try {
                        // ToolLib's in-progress check ends the action.
                        if(ToolLib.isPoolTierMigrateInProgress(parent, pool, true))
                            return; 
                        for(BAT bat:(ArrayList<BAT>)pool.getBelongVirtualVol()) {
                            BAS bas=bat.getOwnBAS();
                            if(bas!=null) {
                                // A nonzero result or a volume without BAS marks the run
                                // unsuccessful, but the remaining volumes are still processed.
                                int ret = ToolLib.setTierOptimalRatioForMigrate(parent, bas, null);
                                if(ret != 0) {
                                    success = false;
                                    ToolLib.log.debug("setTierOptimalDistributionForMigrate failed, ret = "+ret);
                                    JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_dataTierMigrateFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                                }
                            } else {
                                success = false;
                            }
                        } 
                        // After a fully successful immediate migration the first pending schedule
                        // is deleted.
                        if(success && tieredSchs !=null && tieredSchs.length>0 && tieredSchs[0] !=null) {
                            // remove the pending schedule once the immediate migration succeeded
                            ToolLib.delSchedule(parent, tieredSchs[0]);
                        }
                    } catch(Exception e1) {
                        ToolLib.log.debug("Data Tier migrate failed ", e1);
                    }
                } else { //scheduled
                    // An existing schedule gets its rules replaced by one rule built from the
                    // dialog and is added again.
                    if(tieredSchs !=null && tieredSchs.length>0 && tieredSchs[0] !=null) {
                        try {
                            ScheduleMgr scheMgr = ToolLib.getScheduleMgr(parent,pool.device.getAgent().ip);
                            if(scheMgr!=null) {
                                ToolLib.log.debug("Scheduler " + scheMgr.getAgentIp() + " set Pool Schedule");
                                ArrayList schedules = new ArrayList();
                                String scheName = parent.getPoolTieredMigrationDialog().getScheduleName();
                                // The rule carries the dialog's name and time in milliseconds; the
                                // other fields are zero.
                                Rule rule = new Rule(scheName,0,0,0,0L,0L,parent.getPoolTieredMigrationDialog().getScheduleTime().getTime());
                                ArrayList rules = new ArrayList();
                                rules.add(rule);
                                tieredSchs[0].rules = rules;
                                schedules.add(tieredSchs[0]);
                                scheMgr.getDataServer().IFT_SCHEDULE_ADD(schedules, /*type*/0);
                                scheMgr.updateSchedules();
                                ToolLib.log.debug("Scheduler " + scheMgr.getAgentIp() + " set Pool data tier migration schedule complete");
                            }
                        } catch(Exception e1) {
                            ToolLib.log.debug("Set schedule failed ", e1);
                            // One XdrException code gets the invalid-rule message; every other
                            // failure gets the generic schedule failure.
                            if (e1 instanceof XdrException && ((XdrException)e1).errCode == 1245184) {
                                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_InvalidRule") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_AddScheduleDataTieredMigrateFail") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    } else {
                        // add schedule to executer in CPM Schedule Manager
                        try {
                            // With no pending schedule, a new tier migration schedule is created
                            // for the pool.
                            ScheduleMgr scheMgr = ToolLib.getScheduleMgr(parent,pool.device.getAgent().ip);
                            if(scheMgr!=null) {
                                ToolLib.log.debug("Scheduler " + scheMgr.getAgentIp() + " Add Pool Schedule");
                                String poolIpPwdUid = null;
                                // Inband agents are identified by the device uid alone; others by
                                // ip/password/uid.
                                if(pool.device.getAgent().inband) {
                                    poolIpPwdUid =String.valueOf(pool.device.uid);
                                } else {
                                    poolIpPwdUid=pool.device.getAgent().ip+"/"+pool.device.getAgent().getPassword()+"/"+pool.device.uid;
                                }
                                String scheName = parent.getPoolTieredMigrationDialog().getScheduleName();
                                Rule rule = new Rule(scheName,0,0,0,0L,0L,parent.getPoolTieredMigrationDialog().getScheduleTime().getTime());
                                AuthData authData = new AuthData(poolIpPwdUid,String.valueOf(pool.getSASUid()));
                                ArrayList rules = new ArrayList();
                                rules.add(rule);
                                ArrayList _schedules = new ArrayList();
                                Schedule schedule = new Schedule(rules, "","","", ScheduleThread.TYPE_SASTIERMIGRATE,null,null,authData,false);
                                // The group value is the current time in milliseconds.
                                schedule.group = (new Date()).getTime();
                                _schedules.add(schedule);
                                scheMgr.getDataServer().IFT_SCHEDULE_ADD(_schedules, /*type*/0);
                                scheMgr.updateSchedules();
                                ToolLib.log.debug("Scheduler " + scheMgr.getAgentIp() + " Add Pool data tier migration schedule complete");
                            }
                        } catch (Exception e1) {
                            ToolLib.log.debug("Set schedule failed ", e1);
                            if (e1 instanceof XdrException && ((XdrException)e1).errCode == 1245184) {
                                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_InvalidRule") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_AddScheduleDataTieredMigrateFail") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }
            }
        }

    	/**
    	 * Opens the map information view for the selected pool's device.
    	 */
    	public void mapInfoActionPerformed(ActionEvent event) {
	    		SAS pool=getSelectedPool();
		    	if(pool==null){
		    		JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		    		parent.getProgressMessage().setVisible(false);
		    		return ;
		    	}
                if(ToolLib.isPoolBroken(parent, pool))
                    return;
				parent.getMapInformation().showIt(pool.device,MapInformation.MapInfoTargetType.Pool,pool);
	    }
            /**
             * Opens the spare assignment dialog for the selected pool.
             */
            public void spareAssignActionPerformed(ActionEvent event) {
                    SAS pool=getSelectedPool();
                    if(pool==null){
                            JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                            parent.getProgressMessage().setVisible(false);
                            return ;
                    }
                    if(ToolLib.isPoolBroken(parent, pool))
                        return;
                    parent.getSpareAssignDialog().showIt(pool);
            }

            /**
             * Opens the migration priority dialog only when the pool's manager exists and either
             * it reports a migration wait list or the pool is in migration.
             */
            public void editMigrationPriorityActionPerformed(ActionEvent e) {

                SAS pool=getSelectedPool();

                if(pool==null){
                    JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"),  JOptionPane.WARNING_MESSAGE);
                    parent.getProgressMessage().setVisible(false);
                    return ;
                }

		    		  VSMDeviceMgr vdmgr = ToolLib.getVsmDeviceMgrByPool(parent, pool);
		    		  Vector migrateWaitList = vdmgr != null ? vdmgr.getTierToBeMigratedBySAS(pool.getSASUid()) : null;
		    		  if(vdmgr!=null && (migrateWaitList != null || pool.isPoolInMigration())) {
                    parent.getPoolMigrationPriorityDlg().setPool(pool);
                    parent.getPoolMigrationPriorityDlg().initValue();
                    parent.getPoolMigrationPriorityDlg().setVisible(true);
                    // The priority is written only when the dialog was confirmed and the value
                    // changed; the dialog is hidden in finally either way.
                    if(parent.getPoolMigrationPriorityDlg().isForward()) {
                        if(pool.getMigrationPriority() != parent.getPoolMigrationPriorityDlg().getPriority()) {
                            try {
                                pool.setMigrationPriority(parent.getPoolMigrationPriorityDlg().getPriority());
                            } catch(Exception e1) {
                                ToolLib.log.debug("setMigrationPriority error ", e1);
                                parent.getPoolMigrationPriorityDlg().setVisible(false);
                                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_setDataMigrationPriorityFailed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                parent.getPoolMigrationPriorityDlg().setVisible(false);
                            }
                        }
                    }
                }
            }

    	/**
    	 * Opens the threshold dialog for the selected pool unless it is broken.
    	 */
    	public void thresholdActionPerformed(ActionEvent e) {
                SAS pool=getSelectedPool();
                if(pool==null){
                	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") , IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		    parent.getProgressMessage().setVisible(false);
		    return ;
                }
                if(ToolLib.isPoolBroken(parent, pool))
                    return;
	        	parent.getPoolThresholdDlg().showIt(pool);
        }
        /**
         * Shuts the selected pool down after confirmation, then waits on a worker until it goes
         * offline.
         */
        public void shutdownPerformed(ActionEvent e) 
        {
			SAS mePool = getSelectedPool();
			if(mePool==null){
            	JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_createVVSelectPool") ,IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
            	
            	parent.getProgressMessage().setVisible(false);
            	return;
            }
			// ToolLib's shutdown check and the broken-pool check each end the action early.
			if(!ToolLib.canShutdownPool(parent, mePool))
				return;
            if(ToolLib.isPoolBroken(parent, mePool))
                return;
            String warnString = IFTParameter.getProperty("message_poolShutdown_warn");
            // The #NAME# placeholder in the warning text is replaced by the pool's name.
            warnString = warnString.replace("#NAME#", mePool.getName());
            if(JOptionPane.showConfirmDialog(parent, warnString ,
					 		 IFTParameter.getProperty("message_title_warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
            {
        		parent.showProgressMessage(IFTParameter.getProperty("message_customizeDevShutdown_pool_progressing"), 20);
                SwingWorker swingWorker = new SwingWorker()
        		{
        			public Object construct() 
        			{
        				try{
        					// Reads selectedKey, set by the getSelectedPool call at the start of
        					// this action.
        					ToolLib.shutdownPoolAndLightSrvLed(parent, selectedKey.split("[/]"));
        					// polling the property again
        					long startT = System.currentTimeMillis();
        					// Polls every 100 ms for up to 30 s, ending early once the pool no
        					// longer resolves or is offline.
        					final long deadlineDuration = 30000;//polling for 30s
							while((System.currentTimeMillis()-startT)<=deadlineDuration)
							{
								try{
									Thread.currentThread().sleep(100);
									SAS pool = ToolLib.getPool(parent, selectedKey.split("[/]"));
									if(pool==null || !pool.isOnline())
									{
										break;
									}
								}catch(Exception e){}
							}
        				} catch(Exception e){
        					ToolLib.log.debug("shutdownPoolAndLightSrvLed failed in "+selectedKey, e);
        					JOptionPane.showMessageDialog(parent,IFTParameter.getProperty("message_customizeDevShutdown_pool_failed") ,IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
        					return this;
        				}
        				finally
        				{
        					parent.getProgressMessage().setVisible(false);
        					
        				}
		        		// The completion message follows the polling loop whether it ended on the
		        		// pool state or on the deadline.
		        		JOptionPane.showMessageDialog(parent, 
	        				IFTParameter.getProperty("message_customizeDevShutdown_pool_completed") ,
	        				IFTParameter.getProperty("message_title_information"), JOptionPane.INFORMATION_MESSAGE);
        				return this;
        			}
        		};
        		swingWorker.start();
        		parent.getProgressMessage().setVisible(true);
            }
        }
        }

    	/**
    	 * Shows this pane when the tree node whose label matches the pool property is selected; a
    	 * null selection does nothing.
    	 */
    	class NaviTreeSelectionListener implements TreeSelectionListener {
    		public void valueChanged(TreeSelectionEvent e) {
					DefaultMutableTreeNode node=(DefaultMutableTreeNode)((JTree)e.getSource()).getLastSelectedPathComponent();
				    if(node==null){
				    	return;
				    }
		    	    // Matching is by label text, so rootNode's user object and this property must
		    	    // stay equal.
		    	    if(node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Pool"))) 	{
			    			new SwingWorker(){
			       			public Object construct()
			    			{
			       				return this;
			       			}

			       			// The viewport is changed on the event thread.
			       			public void finished()
			       			{
			       			    try{
			       			    	parent.actionViewPane.getViewport().removeAll();
        		    			 	parent.actionViewPane.getViewport().add(ConfigPoolPane.this);
			       			    }catch(Exception e){
			       			    	ToolLib.log.debug(e);
			       			    }
			    			}
			    		}.start();
					}
	    	}
    	}

    /**
     * Mouse listener for the element table that only passes on press events.
     */
    public class ConfigPoolPane_jTablePoolElement_mouseAdapter implements MouseListener {
	ConfigPoolPane adaptee;
	public ConfigPoolPane_jTablePoolElement_mouseAdapter(ConfigPoolPane adaptee) {
		this.adaptee = adaptee;
	}
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	/**
	 * Presses, not clicks, reach jTableElement_mouseClicked.
	 */
	public void mousePressed(MouseEvent e) {
		adaptee.jTableElement_mouseClicked(e);
	}
	public void mouseReleased(MouseEvent e) {
	}
    }
}
