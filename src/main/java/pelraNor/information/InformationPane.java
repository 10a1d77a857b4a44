/*
 * Shows storage pools in an information pane built from three read-only tables: the pool list on
 * top, and below it the media extents and virtual volumes of the selected pool. initValue fills
 * the pool tables from every device manager of the parent frame. Clicking a row, or releasing a
 * key in the pool table, rebuilds the two lower tables from that row's key. notifyCall patches the
 * same tables in place when device events arrive. Every row holds one string key "device uid/agent
 * ip/object uid" in a zero-width column 0, and lookups split that key on "/". The pane's ancestor
 * events resume and pause the parent's information polling thread.
 */
package pelraNor.information;

import GalveFen.IftAreaPanel;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftTable;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.NamingDialog;
import pelraNor.utl.NotifyGUIHandler;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * Registers itself with the parent frame as the handler for device notifications, so notifyCall
 * runs for this pane.
 */
public class InformationPane extends IftAreaPanel implements SetTextCall, NotifyGUIHandler{
	MainFrame parent;
	NamingDialog namingDialog;

	NaviTreeSelectionListener treeListener;
	DefaultMutableTreeNode rootNode;

	// *******************************************
	// jPanel : information
	// 
	//
	// +------------------+
	// |        1         |
	// +---------+--------+
	// |    2    |   3    |
	// +---------+--------+
	//
	// 1 : jTopPanel
	// 2 : jBottomPanel1
	// 3 : jBottomPanel2
	// *******************************************
	private IftCategoryPanel jTopPanel = null;
	private IftCategoryPanel jBottomPanel1 = null;
	private IftCategoryPanel jBottomPanel2 = null;
	private JScrollPane jScrollPane1 = null;
	private JScrollPane jScrollPane2 = null;
	private IftTable jTablePool = null;
	Vector colVolCopy = null;
	private IftTable jTableElement = null;
	private JScrollPane jScrollPane3 = null;
	private IftTable jTableVirtualVol = null;
	private DefaultTableModel tableModelVirtualVol = null;
	private DefaultTableModel tableModelElement = null;
	/**
	 * Holds the key of the last pool read by getSelectedPool; it is written there and is not read
	 * in the code shown.
	 */
	private String selectedKey = null;

	public InformationPane(MainFrame parent) {
		super();
		this.parent = parent;
		this.parent.setNotifyGUIHandler(this);
		initialize();
	}
	/**
	 * Reads the hidden key in column 0 of the selected pool row and looks it up as a live pool,
	 * then as an offline SAS. It returns null when no row is selected, when neither lookup finds
	 * the pool, or when any step throws, because the exception is swallowed.
	 */
	public SAS getSelectedPool(){
		SAS sas = null;
		if(getJTablePool().getSelectedRow() != -1){
			try{
				selectedKey = (String)getJTablePool().getValueAt(getJTablePool().getSelectedRow(),0);
				sas = ToolLib.getPool(parent,selectedKey.split("[/]"));
				if(sas == null){
					sas = ToolLib.getOfflineSAS(parent,selectedKey.split("[/]"));
				}
			}catch(Exception e){
			}
		}

			return sas;
	}

	private void jTablePool_mouseClicked(MouseEvent event) {

		// Only a left-button press on a selected row refreshes the lower tables; any other event
		// leaves them as they are.
		if(event == null || event.getButton() != MouseEvent.BUTTON1 || getJTablePool().getSelectedRow() == -1){
			return;
		}
		try{
			String keyString =  (String)getJTablePool().getValueAt(getJTablePool().getSelectedRow(),0);
			SAS sas = ToolLib.getPool(parent, keyString.split("[/]"));
			if(sas == null)
				sas = ToolLib.getOfflineSAS(parent,keyString.split("[/]"));
			 initElement(sas);
			 initVirtualVol(sas);
		}catch(Exception e){
			return;
		}

	}

	/**
	 * Rebuilds both lower tables from the current selection, and empties them when no row is
	 * selected. getSelectedPool runs once for each table, so the pool is looked up twice.
	 */
	public void initElement(){

		if(getJTablePool().getSelectedRow() != -1){
			initElement(getSelectedPool());
			initVirtualVol(getSelectedPool());
		} else {
			initElement(null);
			initVirtualVol(null);
		}
	}

	// SASMediaExtent list for the selected pool

	private void initElement(SAS sas){
		// The rows are cleared before the null check, so a null pool leaves the element table
		// empty rather than stale.
		getDefaultTableModelElement().setRowCount(0);
		if(sas == null){
			return;
		}
		// Iterates over a copy of the device's objects for code 21, cast to SASMediaExtent. Only
		// extents whose SAS uid equals the pool's uid are added, each keyed as its device uid,
		// agent ip and media extent uid.
		List meList = new ArrayList(sas.device.dataManager.getEIObjects(21));
		for (Iterator it = meList.iterator(); it.hasNext();){
			SASMediaExtent sasme = (SASMediaExtent) it.next();
			if(sasme.getSASUid() == sas.getSASUid()){
				((DefaultTableModel)getJTableElement().getModel()).addRow(new Object[]{new String(sasme.device.uid+"/"+
											sasme.device.getAgent().ip+"/"+sasme.getMediaExtentUid())});
			}
		}

	}
	// The DefaultTableModelVirtualVol setup for the selected pool
	private void initVirtualVol(SAS sas){
		// Like initElement, this clears the table first so that a null pool shows no volumes.
		getDefaultTableModelVirtualVol().setRowCount(0);
		if(sas == null){
			return;
		}
		List batlist = new ArrayList(sas.device.dataManager.getEIObjects(35));
		for (Iterator it = batlist.iterator(); it.hasNext();){
			BAT bat = (BAT) it.next();
			// Keeps only BATs that belong to this pool and report themselves as virtual volumes;
			// the row stores just the key, and getValueAt derives the other columns.
			if(sas.getSASUid() == bat.getSASUid() && bat.isVirtualVolume()){
				((DefaultTableModel)getJTableVirtualVol().getModel()).addRow(new Object[]{new String(bat.device.uid+"/"+
											bat.device.getAgent().ip+"/"+bat.getBATUid())});
			}
		}

	}

	/**
	 * Created lazily as an inner model of the parent frame, with columns supplied by the parent,
	 * so the table and the reset in initValue share one instance.
	 */
	public DefaultTableModel getDefaultTableModelElement(){
		if(tableModelElement == null){
			tableModelElement = parent.new MediaExtentDefaultTableModel();
			tableModelElement.setDataVector(null,parent.getColPoolMediaExtent() );
		}
		return tableModelElement;
	}

	/**
	 * Clears all five tables, including the parent's pool detail table, before refilling, so a
	 * second call does not duplicate rows.
	 */
	public void initValue(){
		parent.getDefaultTableModelPool().setRowCount(0);
		parent.getDefaultTableModelPoolMigrating().setRowCount(0);
		getDefaultTableModelElement().setRowCount(0);
		getDefaultTableModelVirtualVol().setRowCount(0);
		parent.getConfigPoolPane().getDefaultTableModelPoolDetail().setRowCount(0);

		// Each device manager adds one row per SAS returned for code 33. For example, a device
		// with pools 7 and 9 adds two rows ending in /7 and /9.
		List deviceMgrList = new ArrayList(parent.deviceMgrList.values());
		for ( Iterator it = deviceMgrList.iterator(); it.hasNext();){
			VSMDeviceMgr deviceMgr = (VSMDeviceMgr) it.next();
			try{
				List poolList = new ArrayList(deviceMgr.getDevice().dataManager.getEIObjects(33));
				for ( Iterator it1 = poolList.iterator(); it1.hasNext(); ){
					SAS sas = (SAS) it1.next();
						parent.getDefaultTableModelPool().addRow(new Object[]{new String(sas.device.uid
												+"/"+sas.device.getAgent().ip+"/"+sas.getSASUid())});
					// A pool in migration appears both in the pool table and in the migrating
					// table.
					if(sas.isPoolInMigration()){
							parent.getDefaultTableModelPoolMigrating().addRow(new Object[]{new String(sas.device.uid
												+"/"+sas.device.getAgent().ip+"/"+sas.getSASUid())});
					}
				}
			}catch(Exception e){
				// A failing device is logged and skipped; rows it added before the failure stay in
				// the tables.
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * Lays out the pool list above a horizontal split of the element and virtual volume panels.
	 * The root tree node uses the same localized label that NaviTreeSelectionListener compares
	 * against.
	 */
	private void initialize() {
		treeListener = new NaviTreeSelectionListener();
		rootNode = new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_treeNode_information"));
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(300, 400));
		setSize(new Dimension(407, 400));
		IftHorizontalPanel bottomSplit = new IftHorizontalPanel( new JComponent[]{
						getJBottomPanel1(), getJBottomPanel2()});
		add( new IftVerticalPanel(new JComponent[]{ getJTopPanel(), bottomSplit}),true);

		// Showing the pane resumes polling and removing it pauses polling, so the polling thread
		// works only while the pane is in a displayed hierarchy.
		addAncestorListener(new javax.swing.event.AncestorListener(){
			public void ancestorAdded(javax.swing.event.AncestorEvent event) {
		 		this_ancestorAdded(event);
		 	}
		 	public void ancestorMoved(javax.swing.event.AncestorEvent event) {
		 	}
			public void ancestorRemoved(javax.swing.event.AncestorEvent event) {
		 		this_ancestorRemoved(event);
		 	}
		});

		revalidate();
		repaint();
	}

	/**
	 * setContinue is called on a SwingWorker thread rather than on the event thread that delivers
	 * the ancestor event.
	 */
	synchronized void this_ancestorAdded(javax.swing.event.AncestorEvent event) {

		SwingWorker worker = new SwingWorker(){
			public Object construct(){
				parent.getInformationPollingThread().setContinue();
				return this;
			}
		};
		worker.start();
	}

	void this_ancestorRemoved(javax.swing.event.AncestorEvent event) {
		parent.getInformationPollingThread().setPause();
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			// The selected node is checked for null first, because a cleared selection reports no
			// last path component.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)((JTree)e.getSource()).getLastSelectedPathComponent();
			if (node == null){
				return;
			}
			// setText resets the root node's user object to the same property value, so this
			// comparison still matches after a language change.
			if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_treeNode_information"))) {
				SwingWorker worker = new SwingWorker(){
					public Object construct(){
						return this;
					}

					// The viewport is changed on the event thread.
					public void finished(){
						// The viewport is emptied before this pane is added, so it shows only this
						// pane; a failure is logged at debug level and the view stays as it was.
						try {
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(InformationPane.this);
						} catch (Exception e) {
							ToolLib.log.debug(e);
						}
					}
				};
				worker.start();
			}
		}
	}

	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			jTopPanel = new IftCategoryPanel( IFTParameter.getProperty(
				"informationPane_table_PoolList"  ), getJTablePool() );
		}
		return jTopPanel;
	}

	private JPanel getJBottomPanel1() {
		if (jBottomPanel1 == null) {
			jBottomPanel1 = new IftCategoryPanel( IFTParameter.getProperty(
				"informationPane_table_PoolElement" ),	getJTableElement() );
		}
		return jBottomPanel1;
	}

	private JPanel getJBottomPanel2() {
		if (jBottomPanel2 == null) {
			jBottomPanel2 = new IftCategoryPanel( IFTParameter.getProperty(
				"informationPane_table_VirtualVolList"  ), getJTableVirtualVol() );
		}
		return jBottomPanel2;
	}
	private JScrollPane getJScrollPane1() {
		if(jScrollPane1 == null){
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getJTablePool());
		}
		return jScrollPane1;
	}
	private JScrollPane getJScrollPane2() {
		if(jScrollPane2 == null){
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getJTableElement());
		}
		return jScrollPane2;
	}
	private IftTable getJTablePool(){
		if(jTablePool == null){
			// Cells can't be edited, and column 0 is set to zero width so the key is kept in the
			// model but not shown.
			jTablePool = new IftTable(parent.getDefaultTableModelPool(),true){
				public boolean isCellEditable(int row, int column){
					return false;
				}
				// Returns true only while the viewport is taller than the table's preferred
				// height, so a short table stretches to fill the viewport and a tall one scrolls.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof javax.swing.JViewport) {
						return parent.getHeight() > getPreferredSize().height;
					}
					return false;
				}
			};
			// The adapter reacts on mousePressed, so the lower tables update when the button goes
			// down rather than on click.
			jTablePool.addMouseListener(new InformationPane_jTablePool_mouseAdapter(this));
			jTablePool.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTablePool.getColumnModel().getColumn(0).setMinWidth(0);
			jTablePool.getColumnModel().getColumn(0).setMaxWidth(0);
			jTablePool.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTablePool.getColumnModel().getColumn(0).setWidth(0);
			jTablePool.getColumnModel().getColumn(1).setCellRenderer( parent.getColorRenderer() );
			jTablePool.getTableHeader().setReorderingAllowed(false);
			// Key release rebuilds the lower tables, so moving the selection with the arrow keys
			// has the same effect as clicking.
			jTablePool.addKeyListener(new KeyListener(){
				public void keyTyped(KeyEvent e){}
				public void keyPressed(KeyEvent e){}
				public void keyReleased(KeyEvent e){
					initElement();						
				}
			});
			((JLabel)jTablePool.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jTablePool;
	}
	public class InformationPane_jTablePool_mouseAdapter implements  java.awt.event.MouseListener{
		InformationPane adaptee;

		public InformationPane_jTablePool_mouseAdapter(InformationPane adaptee){
			this.adaptee = adaptee;
		}
		public void mouseClicked(MouseEvent event){
		}
		public void mouseEntered(MouseEvent event) {}
		public void mouseExited(MouseEvent event) {}
		/**
		 * mouseClicked is empty and this press handler carries the work, which makes the press the
		 * only mouse trigger.
		 */
		public void mousePressed(MouseEvent event) {
			adaptee.jTablePool_mouseClicked(event);
		}
		public void mouseReleased(MouseEvent event) {}
	}

	private IftTable getJTableElement() {
		if (jTableElement == null) {
			jTableElement = new IftTable( getDefaultTableModelElement(), true ){
				public boolean isCellEditable(int row, int column) {
					return false;
				}
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof javax.swing.JViewport) {
						return parent.getHeight() > getPreferredSize().height;
					}
					return false;
				}
			};

			jTableElement.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableElement.getColumnModel().getColumn(0).setMinWidth(0);
			jTableElement.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableElement.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableElement.getColumnModel().getColumn(0).setWidth(0);
			jTableElement.getTableHeader().setReorderingAllowed(false);
			( (JLabel) jTableElement.getTableHeader().getDefaultRenderer() )
				.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jTableElement;
	}
	private JScrollPane getJScrollPane3() {
		if(jScrollPane3 == null){
			jScrollPane3 = new JScrollPane();
			jScrollPane3.setViewportView( getJTableVirtualVol() );
		}
		return jScrollPane3;
	}
	private IftTable getJTableVirtualVol() {
		if (jTableVirtualVol == null) {
			jTableVirtualVol = new IftTable( getDefaultTableModelVirtualVol(), true  ) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof javax.swing.JViewport) {
						return parent.getHeight() > getPreferredSize().height;
					}

					return false;
				}
			};

			jTableVirtualVol.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableVirtualVol.getColumnModel().getColumn(0).setMinWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(0).setWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(1).setCellRenderer( parent.getColorRenderer() ) ;
			// Column 7 is hidden like column 0; getValueAt returns the key for it.
			jTableVirtualVol.getColumnModel().getColumn(7).setMinWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(7).setMaxWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(7).setPreferredWidth(0);
			jTableVirtualVol.getColumnModel().getColumn(7).setWidth(0);
			jTableVirtualVol.getTableHeader().setReorderingAllowed(false);
			( (JLabel) jTableVirtualVol.getTableHeader().getDefaultRenderer() )
				.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jTableVirtualVol;
	}

	public DefaultTableModel getDefaultTableModelVirtualVol(){
		if(tableModelVirtualVol == null){
			tableModelVirtualVol = new  DefaultTableModel(){
				// Only column 0 is stored; every other cell is computed on each call by resolving
				// the row's key to a BAT. Any failure is logged at debug level and returns the
				// key, or "" when the row itself is missing.
				public Object getValueAt(int row, int column){
					String keyString = "";
					try{
						Vector temp  = null;
						try{
							temp = (Vector)(dataVector.elementAt(row));
						}catch(Exception e){}
						// A missing or empty row jumps to the catch through a thrown exception,
						// and keyString is still "" there, so such a cell displays empty.
						if( temp == null || temp.size() < 1){
							throw new NullPointerException();
						}
						keyString = (String) temp.elementAt(0);
						BAT bat = ToolLib.getVirtualVol(parent, keyString.split("[/]"));
						// When the volume no longer resolves, column 0 and every other column fall
						// back to the key, so stale rows remain visible until the table is
						// rebuilt.
						if(bat == null){
							if(column == 0){
								return keyString;
							}
							throw new NullPointerException();
						}
						Object comment =null;
						BAS pBas = bat.getOwnBAS();
						switch (column){
							case 0:
								return keyString;
							case 1:
								return bat.getName();
							case 2:
								return bat.getBATIdString();
							case 3:
								return bat.getOwnSAS().getName();
							case 4:
								return Tool.getSizeUnitString(bat.getSize());
							case 5:
								// The minimum size needs the owning BAS; without one, the catch
								// returns the key for this cell.
								if (pBas == null)
									throw new NullPointerException();
								return Tool.getSizeUnitString(pBas.getMinVirtualVolSize());
							case 6:
								return bat.isMapped()?"Yes":"No";
							case 8:
								return bat.getComment();
							case 7:
							default:
								return keyString;
						}
					}catch(Exception e){
						ToolLib.log.debug("getDefaultTableModelVirtualVol ",e);
						return keyString;
					}
				}
			};
			// A null data vector starts the model with no rows and with the parent's virtual
			// volume columns.
			tableModelVirtualVol.setDataVector(null, parent.getColVirtualVol());
		}
		return tableModelVirtualVol;
	}

	/**
	 * <pre>
	 * Re-set the text of JMenuItem/JButton/tabs/title at runtime according to GUI language.
	 * Implements of SetTextCall.
 	 *</pre>
	 */
	public void setText(){
		// Depends on the three panels and the root node created during construction; a language
		// change retitles them without rebuilding the tables.
		rootNode.setUserObject( IFTParameter.getProperty(
			"mainFrame_treeNode_information") );
		jTopPanel.setTitle( IFTParameter.getProperty(
			"informationPane_table_PoolList") );
		jBottomPanel1.setTitle( IFTParameter.getProperty(
			"informationPane_table_PoolElement") );
		jBottomPanel2.setTitle( IFTParameter.getProperty(
			"informationPane_table_VirtualVolList") );
	}

	/**
	 * Acts only on messages whose objects[0] is 10. objects[3] selects the object type, objects[4]
	 * the event and objects[5] the object uid, and objects[2] with host fills the device-uid and
	 * ip parts of a key.
	 */
	public void notifyCall(long[] objects, String host) {
		String keyString = null;
		switch ((int) objects[0]) {
		case 10:
			{
				boolean hasFound = false;
				int type = (int) objects[3];
				int event = (int) objects[4];
				long uid = objects[5];
				switch (type) {
					case 18: // pool only
					case 20: // pool only
						switch (event) {
							case 1:
								{
									// Scans the pool rows from the bottom and compares the last
									// key part with uid. For example, the key for device 5 and
									// pool 7 splits into three parts, and its last part, 7,
									// matches uid 7. Rows whose key fails to parse are skipped.
									for (int r=getJTablePool().getRowCount()-1; r>=0; r--) {
										try {
											keyString=(String) getJTablePool().getValueAt(r, 0);
											String[] tmp;
											tmp = keyString.split("[/]");
											if (Long.valueOf( tmp[tmp.length-1] ).longValue() == uid) {
												hasFound = true;
												break;
											}
										}catch(Exception e){}
									}
									// With no matching row, the key is built from the message, so
									// the lookup still finds a pool that is not listed yet.
									if (!hasFound)
										keyString=new String( objects[2]+"/"+host+"/"+uid );
									SAS sas=ToolLib.getPool(parent, keyString.split("[/]") );
									// A row is added only for a pool that is new to the table and
									// reports isPool, which keeps existing pools from appearing
									// twice.
									if( sas != null && !hasFound && sas.isPool() ) {
										parent.getDefaultTableModelPool().addRow(new Object[]{
											new String(sas.device.uid
											+"/"+sas.device.getAgent().ip+"/"+sas.getSASUid()) } );
									}
									// The lower tables are rebuilt for the pool from the message,
									// not for the selected row; a null pool empties them.
									parent.getDefaultTableModelPool().fireTableDataChanged();
									initElement(sas);
									getDefaultTableModelElement().fireTableDataChanged();
									initVirtualVol(sas);
									revalidate();
									repaint();
								}
								break;
							default: break;
						}
						break;
					case 33:
					case 34:
					case 161:
					case 162:
						switch(event){
							case 1:
								{
									// These events refresh the lower tables from the row the user
									// has selected, whatever object the message names.
									SAS sas = getSelectedPool();
									parent.getDefaultTableModelPool().fireTableDataChanged();
									initElement(sas);
									initVirtualVol(sas);
									revalidate();
									repaint();
								}
								break;
							case 2:
								{
									// For 33 and 161, firing a data change on the pool table makes
									// it repaint before the lower tables are rebuilt from the
									// selection.
									if (type == 33 || type == 161) {
										parent.getDefaultTableModelPool().fireTableDataChanged();
										initElement();
									} else if (type == 34 || type == 162) {
										// drop the first element row whose media extent no longer exists
										keyString = new String(objects[2]+"/"+host+"/"+uid);
										Device device = ToolLib.getDevice(parent, keyString.split("[/]"));
										// hasFound ends the loop after the first removal, so at
										// most one element row is removed per notification,
										// starting from the bottom. If the device can't be found,
										// the lookup throws inside the try and no row is removed.
										for (int r = getDefaultTableModelElement().getRowCount()-1; r>=0 && !hasFound; r--) {
											try {
												keyString=(String) getDefaultTableModelElement().getValueAt(r, 0);
												Long meUid=Long.parseLong(keyString.split("[/]")[keyString.split("[/]").length-1]);
												ToolLib.log.debug("Remove ME "+Long.toHexString(meUid).toUpperCase());
												if (device.getSASMeObject( meUid )==null) {
													ToolLib.log.debug("Remove row "+r);
													getDefaultTableModelElement().removeRow(r);
													hasFound = true;
												}
											}catch(Exception e){}
										}
									}
								}
								break;
							default:
								break;
						}
						break;
					case 35:
					case 163:
						switch (event) {
							case 1:
								{
									// For 35 and 163 only the two lower tables are rebuilt; the
									// pool table is left untouched.
									SAS sas = getSelectedPool();
									initElement(sas);
									initVirtualVol(sas);
								}
								break;
							default: break;
						}
						break;
					default: break;
				}
			}
			break;
		default: break;
		}
	}
}
