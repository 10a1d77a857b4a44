/*
 * Lets the user pick spare disks for one pool's elements and enclosures, then writes those choices
 * to the disks. showIt stores the pool and calls initPoolTree, which builds a tree of pool,
 * enclosure and element (logical drive) nodes and fills the lookup maps. Selecting a tree node
 * makes initDiskList fill the disk table with the disks that may be chosen. Ticking a row must
 * first pass the size and drive type checks in isCellEditable; DiskTableListener then records the
 * change as a pending status in temporalSpareStatus and temporalSpareLD. The apply button runs
 * assignDiskSpare on a worker thread, which writes each pending status to its disk and then clears
 * both maps.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import com.borland.jbcl.control.GroupBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import tool.SwingWorker;
import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class PoolSpareAssignmentDialog extends IftPopUpWindow implements SetTextCall{

	private static final long serialVersionUID = -3851091341524699956L;

	/**
	 * Owner frame: gives the parent window and the progress message used by the apply button, and
	 * is passed to ToolLib.getLDByMediaExtent.
	 */
	MainFrame parent = null;
	
	//mainPanel = [contentPanel] / [descriptionPanel]
	private JPanel mainPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private IftVerticalPanel descriptionPanel = null;
	private JPanel buttonPanel = new JPanel();
	
	//contentPanel = [deviceTreePanel] [diskListPanel]
	private GroupBox deviceTreeGroupBox = new GroupBox();
	private JTree deviceTree = new JTree();
	private IftVerticalPanel deviceTreePanel = null;
	/**
	 * poolNode is still null when treeModel is created below; initPoolTree gives the model a fresh
	 * root for the shown pool on each call.
	 */
	DefaultMutableTreeNode poolNode;
	private DefaultTreeModel treeModel = new DefaultTreeModel(poolNode);
	private JScrollPane deviceTreeScrollPane = new JScrollPane();
	
	private GroupBox diskListGroupBox = new GroupBox();
	private DiskTableModel diskListModel = new DiskTableModel();
	private IftTable diskList = null;
	private IftCategoryPanel diskListCategory = null;
	
	private JLabel descriptionLabel = new JLabel();
	private JButton applyButton = new IftButton();
	private JButton cancelButton = new IftButton();
	
	//cache enclosure and related tree node
	HashMap<SAFTEUnit, DefaultMutableTreeNode> enclosureToTreeNode = new HashMap<SAFTEUnit, DefaultMutableTreeNode>();
	//device UID and related index
	HashMap<Long, Integer> deviceUIDToDeviceIndex = new HashMap<Long, Integer>();
	
	//cache element and related enclosure
	HashMap<LogicalDrive, SAFTEUnit> elementToEnclosure = new HashMap<LogicalDrive, SAFTEUnit>();
	/**
	 * Filled before the enclosure lookup, so an element with no enclosure still gets an entry here
	 * but no tree node. The renderer reads this map to label element nodes.
	 */
	HashMap<LogicalDrive, SASMediaExtent> ldToSASMe = new HashMap<LogicalDrive, SASMediaExtent>();
	//largest minimum disk size among the elements of each enclosure
	HashMap<SAFTEUnit, Long> enclosureMaxElementSize = new HashMap<SAFTEUnit, Long>();
	
	//when assign some disks, then re-assign some others, if the selection state is same as the real status, then the selection state won't be saved in this hashmap
	HashMap<Disk, DiskSpareStaus> temporalSpareStatus = new HashMap<Disk, DiskSpareStaus>();
	//if the disk has the temporal spare status LOCAL then here will show in which ld it will be the spare of.
	HashMap<Disk, Integer> temporalSpareLD = new HashMap<Disk, Integer>();
	
	SAS currentPool = null;
	
	/**
	 * Disks shown in the table, in row order: row i of diskListModel describes
	 * candidateDisk.get(i). getSelectedDisks, isCellEditable and DiskTableListener all rely on
	 * this. The list is rebuilt on each initDiskList call.
	 */
	ArrayList<Disk> candidateDisk = new ArrayList<Disk>();
	
	/**
	 * Builds all widgets once; the tree and the table stay empty until showIt supplies a pool.
	 */
	public PoolSpareAssignmentDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("poolPane_toolbar_SpareAssign"), true);
		this.parent = parent;
		jbinit();
	}

	public void jbinit()
	{
		//main panel - description panel
		descriptionPanel = new IftVerticalPanel(new JComponent[]{descriptionLabel}, true, IftHorizontalPanel.LayoutMode.InterGroup);
		descriptionPanel.setMinimumSize(new Dimension(650, 30));
		descriptionPanel.setPreferredSize(new Dimension(650, 30));
		
		//button panel
		applyButton.setText(IFTParameter.getProperty("button_Add2Pool"));
		// Shows the progress message at 0, starts the worker, and only then makes the message
		// visible. The worker polls every 100 ms until the message is visible, so its own
		// setVisible(false) calls come after the message has appeared. The dialog is disposed
		// before any disk is changed. A false result from assignDiskSpare hides the progress and
		// shows an error box.
		applyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				parent.showProgressMessage(IFTParameter.getProperty("message_diskSpareAssigning"), 0);
				new SwingWorker(){
					public Object construct(){
						while(!parent.getProgressMessage().isVisible()){
							try {
				        		Thread.sleep(100);
				        	} catch (InterruptedException e) {
				        		e.printStackTrace();
				        	}
						}
						PoolSpareAssignmentDialog.this.dispose();
						parent.showProgressMessage(IFTParameter.getProperty("message_diskSpareAssigning"), 100);
						// Runs on the worker thread rather than the event thread.
						boolean result = assignDiskSpare();
						if (!result){
							parent.getProgressMessage().setVisible(false);
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("spareAssignDialog_assignFail"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						}else
							parent.getProgressMessage().setVisible(false);
						return this;
					}
				}.start();
				parent.getProgressMessage().setVisible(true);
			}
		});
		cancelButton.setText(IFTParameter.getProperty("button_cancel"));
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		//deviceTree panel
		deviceTreeScrollPane.getViewport().add(deviceTree);
		deviceTreeScrollPane.setBorder(BorderFactory.createEmptyBorder());
		deviceTreeScrollPane.setMinimumSize(new Dimension(370, 300));
		deviceTreeScrollPane.setPreferredSize(new Dimension(370, 300));
		deviceTree.setCellRenderer(new DevTreeCellRenderer());
		deviceTree.setModel(treeModel);
		deviceTree.setLargeModel(true);
		deviceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		deviceTree.addTreeSelectionListener(new DevTreeSelectionListener());
		deviceTreePanel = new IftVerticalPanel(new JComponent[]{deviceTreeScrollPane}, true, IftHorizontalPanel.LayoutMode.InterGroup);
		deviceTreePanel.setPreferredSize(new Dimension(370, 300));
		deviceTreePanel.setMinimumSize(new Dimension(370, 300));
		
		//diskList panel - columns
		diskListModel.setDataVector((Object[][])null, new Object[]{"Select", "Slot", "Size", "Status", "Product ID"});
		// The listener fires for every cell change, including the values initDiskList writes, not
		// only for the user's clicks.
		diskListModel.addTableModelListener(new DiskTableListener());
		diskList = new IftTable(diskListModel, false){
			// Returns true, so the table stretches to fill the viewport, only while the viewport
			// is taller than the table's preferred height. Once the rows need more room it returns
			// false and the table scrolls. Example: with a 300 px viewport and rows needing 120
			// px, the table is drawn 300 px tall.
			public boolean getScrollableTracksViewportHeight(){
				Component parent = getParent();
				if (parent instanceof JViewport)
					return (parent.getHeight() > getPreferredSize().height);
				return false;
			}
		};
		diskListCategory = new IftCategoryPanel(IFTParameter.getProperty("spareAssignDialog_availableDisks"), diskList);
		diskListCategory.setSize(300, 300);
		
		IftVerticalPanel leftPanel = new IftVerticalPanel(new JComponent[]{diskListCategory}, true, IftHorizontalPanel.LayoutMode.InterGroup);
		IftUtil.addGroupTitleBorder(leftPanel, "Select Disk for Spare Assignment");
		IftUtil.addGroupTitleBorder(deviceTreePanel, "Specify the Device or Element");
		JComponent[] contentComps = new JComponent[]{deviceTreePanel, leftPanel};
		contentPanel = new IftHorizontalPanel(contentComps, true, IftHorizontalPanel.LayoutMode.InterGroup);
		
		JComponent[] mainComps = new JComponent[]{contentPanel, descriptionPanel};
		mainPanel = new IftVerticalPanel(mainComps, true, IftHorizontalPanel.LayoutMode.InterComponent);
		
		initIftPopWindow(mainPanel, new JButton[]{applyButton, cancelButton});
	}
	
	/**
	 * The tree and caches must be built for the pool before pack sizes the dialog and setVisible
	 * shows it. setText refreshes the localized labels each time the dialog opens.
	 */
	public void showIt(SAS currentPool)
	{
		this.currentPool = currentPool;
		initPoolTree(currentPool);
		setText();
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Clears every cache and pending choice left from an earlier pool, so a reopened dialog starts
	 * with no pending changes. Each media extent of the pool is mapped to its logical drive and
	 * then to its enclosure. An extent with no drive, or a drive with no enclosure, is printed and
	 * skipped. Enclosures become children of the root in the order first seen, and each drive
	 * becomes a child of its enclosure.
	 */
	public void initPoolTree(SAS pool){
		temporalSpareStatus.clear();
		temporalSpareLD.clear();
		enclosureToTreeNode.clear();
		elementToEnclosure.clear();
		deviceUIDToDeviceIndex.clear();
		ldToSASMe.clear();
		enclosureMaxElementSize.clear();
		poolNode = new DefaultMutableTreeNode(pool);
		treeModel.setRoot(poolNode);

		SASMediaExtent mediaExtent;
		LogicalDrive ld;
		SAFTEUnit enclosure;
		for(int meID=0; meID < pool.getBelongMediaExtent().size() ; meID++)
		{
			mediaExtent = pool.getBelongMediaExtent().get(meID);
			ld = ToolLib.getLDByMediaExtent(parent, mediaExtent);
			if(ld == null) {
				System.out.println("DEBUG!! can't find ld " + mediaExtent.getLdLvId());
				continue;
			}
			ldToSASMe.put(ld, mediaExtent);
			
			enclosure = ld.device.getSAFTEUnitByLogicalDrive(ld);
			if(enclosure == null) {
				System.out.println("DEBUG!! can't find enclosure ");
				continue;
			}
			
			// Numbers devices 0, 1, 2 and so on in the order their first enclosure appears;
			// several enclosures of one device share one index. The renderer shows this index plus
			// one as the device number.
			if(!deviceUIDToDeviceIndex.containsKey(enclosure.device.getUID()))
				deviceUIDToDeviceIndex.put(enclosure.device.getUID(), deviceUIDToDeviceIndex.size());

			if(enclosureToTreeNode.containsKey(enclosure)) //already see the enclosure
			{
				//add to treeNode only
				DefaultMutableTreeNode enclosureNode = enclosureToTreeNode.get(enclosure);
				DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode();
				enclosureNode.add(elementNode);
				elementNode.setUserObject(ld); //add ld node
				elementToEnclosure.put(ld, enclosure);	
				//The enclosure capacity adjust
				if (enclosureMaxElementSize.get(enclosure) < getMinDiskSizeOfLD(ld)) {
					// Keeps the largest of the per-element smallest disk sizes. Example: if two
					// elements have smallest disks of 500 GB and 1 TB, 1 TB is kept, and
					// isCellEditable then rejects any disk under 1 TB as an enclosure spare.
					enclosureMaxElementSize.remove(enclosure);
					enclosureMaxElementSize.put(enclosure, getMinDiskSizeOfLD(ld));
				}
			}else{
				// First element of a new enclosure: create the enclosure node under the root, put
				// the element under it, and seed the size cache with this element's smallest disk.
				DefaultMutableTreeNode enclosureNode = new DefaultMutableTreeNode();
				enclosureNode.setUserObject(enclosure);
				poolNode.add(enclosureNode);
				enclosureToTreeNode.put(enclosure, enclosureNode);
				
				DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode();
				enclosureNode.add(elementNode);
				elementNode.setUserObject(ld); //add ld node
				elementToEnclosure.put(ld, enclosure);	
				//The enclosure capacity 
				enclosureMaxElementSize.put(enclosure, getMinDiskSizeOfLD(ld));
			}			
		}

		// Notifies the tree once, after all nodes are added, then expands it so every element can
		// be seen.
		treeModel.nodeStructureChanged(poolNode);
		MainFrame.expandTree(deviceTree);
	}

	/**
	 * An enclosure lists its own drives, and an element lists the drives of its enclosure.
	 * Anything else, such as the pool node or null, leaves the table empty. A pending choice in
	 * temporalSpareStatus takes the place of the disk's real status, both when filtering and when
	 * showing the row.
	 */
	public void initDiskList(Object node){
		diskListModel.setRowCount(0);
		candidateDisk.clear();
		
		ArrayList<Disk> diskList = null;
		SAFTEUnit enclosure = null;
		LogicalDrive ld = null;
		if(node instanceof SAFTEUnit){
			enclosure = (SAFTEUnit)node;
			diskList = enclosure.device.getDrivesBySafteUnit(enclosure);
		}else if(node instanceof LogicalDrive){
			ld = (LogicalDrive)node;
			
			// Every element node in the tree was put into elementToEnclosure when it was added, so
			// a selected element always finds its enclosure here.
			enclosure = elementToEnclosure.get(ld);
			diskList = enclosure.device.getDrivesBySafteUnit(enclosure);
		}else{ //empty select tree node
			diskListModel.fireTableDataChanged();
			return;
		}
		
		//filter
		for(Disk d : diskList){
			// Disks that fail isGood are never listed, even when they have a pending choice.
			if(!d.isGood())
				continue;
			if(ld != null){//element selected
				// For an element, a pending enclosure spare is hidden, and so is a pending local
				// spare of another element. A pending FREE disk, or a pending local spare of this
				// element, stays listed.
				if(temporalSpareStatus.containsKey(d)){
					DiskSpareStaus status = temporalSpareStatus.get(d);
					if(status == DiskSpareStaus.ENCLOSURE || 
							(status == DiskSpareStaus.LOCAL && temporalSpareLD.get(d) != ld.getLogicalDriveID()))
						continue;
					candidateDisk.add(d);
				}else{
					// With no pending choice, the disk is hidden in three cases: it belongs to
					// another drive; it belongs to this drive but its status is not 3, so it is
					// not a local spare; or its status is 9. Example: for element 5, a disk with
					// ID 5 and status 3 stays, while any other disk of drive 5 and any disk of
					// drive 7 are hidden.
					if((d.getLogicalDriveID() != 0 && d.getLogicalDriveID() != ld.getLogicalDriveID())
						|| (d.getDriveStatus() != 3 && d.getLogicalDriveID() == ld.getLogicalDriveID()) 
						|| (d.getDriveStatus() == 9))
						continue;
					candidateDisk.add(d);
				}
			}else{//enclosure selected
				// For an enclosure, only a pending local spare is hidden. With no pending choice,
				// disks with drive ID 0 or 1 stay, except a disk with drive ID 0 and status 9.
				// This keeps the real enclosure spares (status 9 on ID 1) in the list.
				if(temporalSpareStatus.containsKey(d)){
					if(temporalSpareStatus.get(d) == DiskSpareStaus.LOCAL)
						continue;
				}else{
					if((d.getLogicalDriveID() != 0 && d.getLogicalDriveID() != 1) 
							|| (d.getLogicalDriveID() == 0 && d.getDriveStatus() == 9))
						continue;
				}
				candidateDisk.add(d);
			}
		}
		
		// Rows are created first so that every setValueAt below has a valid row. Each write to the
		// SELECT column fires DiskTableListener for that row, which may add, keep or remove that
		// disk's pending entry. The STATUS value written next replaces whatever the listener put
		// in that cell.
		diskListModel.setRowCount(candidateDisk.size());
		
		for(int row = 0; row < candidateDisk.size(); row++){
			Disk d = candidateDisk.get(row);
			diskListModel.setValueAt(d.getSlotNumberNoCumu(), row, DiskTableColumn.SLOT.getColumnIndex());
			diskListModel.setValueAt(Tool.getSizeUnitString(d.getDiskSize()), row, DiskTableColumn.SIZE.getColumnIndex());
			
			if(temporalSpareStatus.containsKey(d)){
				DiskSpareStaus s = temporalSpareStatus.get(d);
				// Checked means any spare role. An asterisk after the status marks a pending
				// choice that has not been applied yet.
				diskListModel.setValueAt(new Boolean(s != DiskSpareStaus.FREE), row, DiskTableColumn.SELECT.getColumnIndex());
				diskListModel.setValueAt(s.getStatusString() + "*", row, DiskTableColumn.STATUS.getColumnIndex());
			}else{
				DiskSpareStaus s = getRealDiskStatus(d);
				diskListModel.setValueAt(new Boolean(s != DiskSpareStaus.FREE), row, DiskTableColumn.SELECT.getColumnIndex());
				diskListModel.setValueAt(s.getStatusString(), row, DiskTableColumn.STATUS.getColumnIndex());
			}

			diskListModel.setValueAt(d.getVendor(), row, DiskTableColumn.PRODUCTID.getColumnIndex());
		}
			
		diskListModel.fireTableDataChanged();
	}
	
	/**
	 * Returns the user object of the selected tree node: the pool, an enclosure, an element, or
	 * null when nothing is selected.
	 */
	public Object getSelectedObject()
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)deviceTree.getLastSelectedPathComponent();
		return (selectedNode == null) ? null : selectedNode.getUserObject();
	}
	
	public LogicalDrive getSelectedLD()
	{
		Object selectedObject = getSelectedObject();
		if(selectedObject instanceof LogicalDrive)
			return (LogicalDrive)selectedObject;
		else
			return null;
	}
	
	/**
	 * Relies on the rows and candidateDisk sharing indices. Each SELECT cell must hold a Boolean,
	 * which initDiskList writes for every row.
	 */
	public ArrayList<Disk> getSelectedDisks()
	{
		ArrayList<Disk> disks = new ArrayList<Disk>();
		for(int i=0; i< diskListModel.getRowCount(); i++)
			if((Boolean)diskListModel.getValueAt(i, DiskTableColumn.SELECT.getColumnIndex()))
				disks.add(candidateDisk.get(i));
		return disks;
	}

	public boolean assignDiskSpare()
	{
		// Each pending disk first loses its current spare role, then gets the new one. An
		// exception on one disk is printed and the loop goes on to the next; this method then
		// returns false.
		boolean success = true;
		for(Disk d : temporalSpareStatus.keySet()){
			DiskSpareStaus s = temporalSpareStatus.get(d);
			// Which release call is used depends on the real role, read before anything changes.
			// An enclosure spare is released with setSpareDrive(2, 1); any other disk with
			// setSpareDrive(0) on its current drive ID. A pending FREE disk gets only this
			// release.
			try{
				//remove the original spare disk.
				if(getRealDiskStatus(d) == DiskSpareStaus.ENCLOSURE)
					d.setSpareDrive(2, 1);
				else
					d.setSpareDrive(0, d.getLogicalDriveID());
				//set the temporal spare disk.
				if(s == DiskSpareStaus.ENCLOSURE)
					d.setEnclosureSpare();
				else if(s == DiskSpareStaus.LOCAL)
					d.setLocalSpareDrive(temporalSpareLD.get(d));
				d.refreshData();
			}catch(Exception e){
				e.printStackTrace();
				success = false;
			}
		}
		// The pending maps are emptied even if some disk failed. The table is then rebuilt from
		// real statuses for the current tree selection.
		temporalSpareStatus.clear();
		temporalSpareLD.clear();
		
		initDiskList(getSelectedObject());
		
		return success;
	}
	
	//drive status 3 marks a local spare; status 9 on logical drive ID 1 marks an enclosure spare
	public DiskSpareStaus getRealDiskStatus(Disk disk){
		// Status 3 counts as LOCAL whatever the drive ID. Status 9 on any drive ID other than 1
		// counts as FREE.
		if(disk.getDriveStatus() == 3)
			return DiskSpareStaus.LOCAL;
		else if(disk.getDriveStatus() == 9 && disk.getLogicalDriveID() == 1)
			return DiskSpareStaus.ENCLOSURE;
		else
			return DiskSpareStaus.FREE;
	}
	
	/**
	 * Smallest disk size in the drive, used as the lowest size a spare may have. The search starts
	 * from the first disk, so the drive needs at least one disk. Example: disks of 600, 300 and
	 * 450 GB give 300.
	 */
	static public long getMinDiskSizeOfLD(LogicalDrive ld){
		ArrayList<Disk> diskList = ld.getDiskList();
		long minDiskSize = diskList.get(0).getDiskSize();
		for(Disk d : diskList)
			if(d.getDiskSize() < minDiskSize)
				minDiskSize = d.getDiskSize();
		return minDiskSize;
	}
	
	/**
	 * Labels each node by its user object: the pool by its name, an enclosure by model name and
	 * device number, and an element by media extent ID and drive size. Any other object keeps the
	 * text set by the superclass.
	 */
	class DevTreeCellRenderer extends DefaultTreeCellRenderer{
		private static final long serialVersionUID = 9030177031400119012L;

		@Override
		public Component getTreeCellRendererComponent(
				JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			Object userobj = ((DefaultMutableTreeNode)value).getUserObject();
			String text = null;
			if(userobj instanceof SAS){
				SAS pool = (SAS)userobj;
				text = "Pool - " + pool.getName();
			}else if(userobj instanceof SAFTEUnit){
				SAFTEUnit enclosure = (SAFTEUnit)userobj;
				// SN is read as a hex number and compared with the device's ID. When the two
				// differ, the label adds the enclosure's SES index as a JBOD number.
				int SN = Integer.parseInt(enclosure.SN, 16);
				
				text = enclosure.device.getModelName() + ", Device #" + (deviceUIDToDeviceIndex.get(enclosure.device.getUID()) + 1);
				if(SN != enclosure.device.deviceID)
					text += ", JBOD " + enclosure.SESIndex;
			}else if(userobj instanceof LogicalDrive){
				LogicalDrive ld = (LogicalDrive)userobj;
				SASMediaExtent me = ldToSASMe.get(ld);
				text = "Element: " + me.getMediaExtendIdString() + ", Size: " + Tool.getSizeUnitString(ld.getSize());
			}
			if(text != null)
				setText(text);
			
			this.selected = selected;
			return this;
		}
	}
			
	/**
	 * Reloads the disk table on each selection change and shows the hint for an enclosure or an
	 * element. Clearing the selection empties the table but leaves the last hint in place.
	 */
	class DevTreeSelectionListener implements TreeSelectionListener{

		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)((JTree)e.getSource()).getLastSelectedPathComponent();
			if(selectedNode != null){
				Object userObj = selectedNode.getUserObject();
				initDiskList(userObj);
				
				if(userObj instanceof SAFTEUnit){
					descriptionLabel.setText(IFTParameter.getProperty("spareAssignDialog_info1"));
				}else if(userObj instanceof LogicalDrive){
					descriptionLabel.setText(IFTParameter.getProperty("spareAssignDialog_info2"));
				}
			}else{
				initDiskList(null);
			}
		}
	}
	
	/**
	 * Only the SELECT column reports Boolean, so it is drawn as a checkbox, and only that column
	 * can be edited.
	 */
	class DiskTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 8727247169295626863L;

		public Class getColumnClass(int column) {
			if(column == DiskTableColumn.SELECT.getColumnIndex())
				return Boolean.class;
			else
				return Object.class;
	    }
		
		/**
		 * JTable asks this before an edit starts, so a refused check shows a warning and leaves
		 * the box as it was. Unchecking is always allowed. Checking must pass a size check, and
		 * for an element also a drive type check.
		 */
		public boolean isCellEditable(int row, int column){
			if(column != DiskTableColumn.SELECT.getColumnIndex())
				return false;
			
			boolean isSelected = (Boolean)getValueAt(row, DiskTableColumn.SELECT.getColumnIndex());
			if(!isSelected){
				Disk disk = candidateDisk.get(row);
				Object selectedObject = getSelectedObject();

				if(selectedObject instanceof SAFTEUnit){
					// The disk size on the enclosure is smaller than the max element LD size.
					long maxLDSize = enclosureMaxElementSize.get(selectedObject);
					// Uses the enclosure's largest per-element floor from initPoolTree. Example:
					// with a 1 TB floor, a 500 GB disk is refused.
					if(disk.getDiskSize() < maxLDSize){
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("SpareAssignDialog_warnSizeNotCompatibleWithEnclosure").replace("#SizeValueString#", Tool.getSizeUnitString(maxLDSize)), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}else if(selectedObject instanceof LogicalDrive){
					LogicalDrive ld = getSelectedLD();
					// The disk is smaller than the smallest disk of the LD.
					long maxSize = getMinDiskSizeOfLD(ld);
					if(disk.getDiskSize() < maxSize){
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("SpareAssignDialog_warnSizeNotCompatibleWithLD").replace("#SizeValueString#", Tool.getSizeUnitString(maxSize)), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return false;
					}
					// Mixed SATA and SAS 
					if(ld.getDiskList() != null && ld.getDiskList().size() > 0){
						Disk diskOfLD = (Disk)ld.getDiskList().get(0);
						// Only the element's first disk is compared. The channel types must match,
						// and on a SAS channel both disks must have the same SASMixedSATA2 flag.
						if(diskOfLD.getChannelType() != disk.getChannelType()
								|| (diskOfLD.isSASChannel() && !diskOfLD.isSASMixedSATA2() && disk.isSASMixedSATA2()) 
								|| (diskOfLD.isSASChannel() && diskOfLD.isSASMixedSATA2() && !disk.isSASMixedSATA2())){
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("SpareAssignDialog_warnMixedDrive"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * Turns a change to a SELECT cell into a pending choice. For an enclosure, a check means
	 * ENCLOSURE with drive ID 1; for an element, a check means LOCAL with that element's ID. An
	 * uncheck means FREE with ID 0. A choice that equals the disk's real status and drive ID
	 * removes any pending entry; any other choice is stored and marked with an asterisk.
	 */
	class DiskTableListener implements TableModelListener{
		public void tableChanged(TableModelEvent e) {
			int row = e.getFirstRow();
			
			if(e.getColumn() != DiskTableColumn.SELECT.getColumnIndex())
				return;
			// Events that cover all columns, such as those from setRowCount or
			// fireTableDataChanged, already returned at the column check above. This bound check
			// skips rows past the current count.
			if(row >= diskListModel.getRowCount())
				return;
			
			Disk disk = candidateDisk.get(row);
			// A new row's SELECT cell stays null until initDiskList writes it.
			if(diskListModel.getValueAt(row, DiskTableColumn.SELECT.getColumnIndex()) == null)
				return;
			boolean isSelected = (Boolean)diskListModel.getValueAt(row, DiskTableColumn.SELECT.getColumnIndex());
			
			DiskSpareStaus status = null;
			int selectedLDID = 0;
			
			if(getSelectedObject() instanceof SAFTEUnit){
				status = (isSelected) ? DiskSpareStaus.ENCLOSURE : DiskSpareStaus.FREE;
				selectedLDID = (status == DiskSpareStaus.ENCLOSURE) ? 1 : 0;
			}else if(getSelectedObject() instanceof LogicalDrive){
				status = (isSelected) ? DiskSpareStaus.LOCAL : DiskSpareStaus.FREE;
				selectedLDID = (status == DiskSpareStaus.LOCAL) ? getSelectedLD().getLogicalDriveID() : 0;
			}else
				return;
			
			//remove the original set
			if(temporalSpareStatus.containsKey(disk))
				temporalSpareStatus.remove(disk);
			if(temporalSpareLD.containsKey(disk))
				temporalSpareLD.remove(disk);
			//check whether this disk change to temporal or not by comparing the selected disk status and the real status.
			if(status == getRealDiskStatus(disk) && (selectedLDID == disk.getLogicalDriveID())){
				// Writing the STATUS cell fires this listener again, and that call returns at the
				// column check.
				diskListModel.setValueAt(status.getStatusString(), row, DiskTableColumn.STATUS.getColumnIndex());
			}else{
				temporalSpareStatus.put(disk, status);
				temporalSpareLD.put(disk, selectedLDID);
				diskListModel.setValueAt(status.getStatusString() + "*", row, DiskTableColumn.STATUS.getColumnIndex());
			}
		}
	}
	
	/**
	 * Spare roles a disk can have or be given. The status string is shown in the table, with an
	 * asterisk when the role is pending.
	 */
	public enum DiskSpareStaus{
		FREE ("Free"),
		LOCAL ("Local"), 
		ENCLOSURE("Enclosure");
		
		private final String statusString;
		DiskSpareStaus(String statusString)
		{
			this.statusString = statusString;
		}
		
		public String getStatusString()
		{
			return statusString;
		}
	}
	
	/**
	 * columnIndex must match the header order passed to setDataVector in jbinit. The table headers
	 * come from those literal strings, not from columnName.
	 */
	public enum DiskTableColumn{
		SELECT("spareAssignDiskSelect", 0),
		SLOT("spareAssignDiskSlot", 1), 
		SIZE("spareAssignDiskSize", 2), 
		STATUS("spareAssignDiskStatus", 3), 
		PRODUCTID("spareAssignDiskProductId", 4); 
		
		private final String columnName;
		private final int columnIndex;
		DiskTableColumn(String columnName, int columnIndex)
		{
			this.columnName = columnName;
			this.columnIndex = columnIndex;
		}
		
		public String getColumnName()
		{
			return columnName;
		}
		
		public int getColumnIndex()
		{
			return columnIndex;
		}
	}

	/**
	 * Reapplies the localized title, button texts and table title; showIt calls it each time the
	 * dialog opens.
	 */
	@Override
	public void setText() {
		this.setTitle(IFTParameter.getProperty("poolPane_toolbar_SpareAssign"));
		applyButton.setText(IFTParameter.getProperty("button_Add2Pool"));
		cancelButton.setText(IFTParameter.getProperty("button_cancel"));
		diskListCategory.setTitle(IFTParameter.getProperty("spareAssignDialog_availableDisks"));
	}
}
