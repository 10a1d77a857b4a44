/*
 * Builds a pop-up where the user picks enclosures to shut down and sees which pools and virtual
 * volumes those picks involve. The constructor gathers pool and offline SAS ids from every device
 * manager, and initValue then fills a table with one row per enclosure of each filtered device.
 * Each checkbox change passes through the table model's setValueAt, which copies a controller
 * row's state to the other rows of its device, keeps selectCnt current and rebuilds the pool tree
 * from all checked rows. Next works out enclosures of involved pools that were left unchecked,
 * hands them to LostEncDialog, rejects pools missing from the tree, and then hides the dialog with
 * isForward set so the caller can read the getters.
 */
package pelraNor.dialog.shutdown;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftPopUpWindow;
import GalveFen.IftTable;
import GalveFen.IftTableCellRenderer;
import GalveFen.IftTableCheckBoxCellRenderer;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.ToolLib;

public class ShutdownDevDialog extends IftPopUpWindow {
	MainFrame parent;
	LostEncDialog lostDiag = null;
	/**
	 * Filled only in the constructor and never refreshed, so pools created later are not seen by
	 * the tree or by the conflict check.
	 */
	private ArrayList<Long> poolIdList = new ArrayList<Long>();//ids of pools and offline SAS objects on all devices.
	/**
	 * Order matches the table rows, because initValue adds to this list and to the model in the
	 * same step.
	 */
	ArrayList<SafteObj> tableObjList = new ArrayList<SafteObj>(); //the all the saftes in the table (including the jbod ).
	private JPanel jPanel = null;
	private JPanel jPanelTop = null;
	private JPanel jPanelBottum = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	private JPanel jScrollPane = null;
	private JTable jTableDev = null;
	private JScrollPane jScrollPane1 = null;
	private JTreePool jTree = null;
	private JLabel jLabel = null;
	/**
	 * Next sets isForward true and isClosed false; Cancel and the window close button set the
	 * reverse. Both stay false until one of these runs.
	 */
	private boolean isForward;
	private boolean isClosed;
	private DefaultTableModel tableModelDev;
	private Vector colDev;
	/**
	 * Kept up to date by setValueAt rather than recounted, and it includes rows that were checked
	 * automatically because their controller row was checked.
	 */
	protected int selectCnt;
	
	public ShutdownDevDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_customizeDevShutdown_title"), true);
		this.parent = parent;
		// Loops over a copy of the map's values, so the loop does not iterate the live map.
		for (VSMDeviceMgr _devMgr : new ArrayList<VSMDeviceMgr>(this.parent.deviceMgrList.values())) {
			try {
				// A failure on one device is printed and the loop goes on to the next device, so
				// that device's pools are missing from poolIdList.
				for (SAS _sas : new ArrayList<SAS>(_devMgr.getDevice().dataManager.getEIObjects(20))) if (_sas.isPool() || !_sas.isOnline()) this.poolIdList.add(_sas.getSASUid());
			} catch (Exception _e) {
				_e.printStackTrace();
			}
		}
		setResizable(false);
		initialize();
		setLocationRelativeTo(null);
		pack();
	}
	
	public ShutdownDevDialog getSelf() {
		return this;
	}
	
	/**
	 * The window close button is handled the same way as Cancel, so a caller sees isClosed true in
	 * both cases.
	 */
	private void initialize() {
		setSize(new Dimension(701, 304));
		initIftPopWindow(this.getJPanelTop(), new JButton[] { this.getJButtonNext() , this.getJButtonCancel() });
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				isForward = false;
				isClosed = true;
				setVisible(false);
			}
		});
	}
	
	HashMap<String, ArrayList<SAFTEUnit>> getAllSafteDevs() { // saftes of each filtered device, keyed by "uid/ip".
		HashMap<String, ArrayList<SAFTEUnit>> _map = new HashMap<String, ArrayList<SAFTEUnit>>();
		// Uses filteredDeviceMgrList, so the table shows only filtered devices, while poolIdList
		// covers every device manager.
		ArrayList<VSMDeviceMgr> _devMgrList = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values());
		ArrayList<SAFTEUnit> _list = new ArrayList<SAFTEUnit>();
		for (VSMDeviceMgr _devMgr : _devMgrList) {
			Device _dev = _devMgr.getDevice();	
			_list = ToolLib.getSafteUnitsForCreateExpandPool(_dev, 4);
			String _key = String.valueOf(_dev.uid) + "/" + _dev.getAgent().ip;
			// When two devices give the same "uid/ip" key, the first device's list is kept and the
			// later one is dropped.
			if (!_map.containsKey(_key)) _map.put(_key, _list);
		}
		return _map;
	}
	
	/**
	 * Each row holds only its SafteObj in column 0; the model's getValueAt works out the other
	 * columns when they are read. Each call appends rows without clearing earlier ones, and rows
	 * come grouped by device in HashMap order.
	 */
	public void initValue() {
		HashMap<String, ArrayList<SAFTEUnit>> _map = this.getAllSafteDevs();
		SafteObj _obj;
		for (String _key : _map.keySet()) {
			ArrayList<SAFTEUnit> _list = _map.get(_key);
			for (int i = 0; i < _list.size(); i++) {
				_obj = new SafteObj(_list.get(i));
				this.tableObjList.add(_obj);
				getDefaultTableModelDev().addRow(new Object[] { _obj });
			}
		}
	}
	
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJPanelTop(), BorderLayout.NORTH);
			jPanel.add(getJPanelBottum(), BorderLayout.SOUTH);
		}
		return jPanel;
	}
	
	private JPanel getJPanelTop() {
		if (jPanelTop == null) {
			jLabel = new JLabel();
			jLabel.setText(IFTParameter.getProperty("dialog_customizeDevShutdown_caution"));
			// The enclosure table and the pool tree sit side by side, and the caution label goes
			// below them.
			IftHorizontalPanel _panelMid = new IftHorizontalPanel(new JComponent[] { getJScrollPane(), getJScrollPane1() }, true, IftHorizontalPanel.LayoutMode.InterGroup);
			jPanelTop = new IftVerticalPanel(new JComponent[] { _panelMid, jLabel }, true, IftHorizontalPanel.LayoutMode.InterComponent);
		}
		return jPanelTop;
	}
	
	private JPanel getJPanelBottum() {
		if (jPanelBottum == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 0.0D;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 15);
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			// weightx 1 on the Next cell takes up the spare width and its EAST anchor pushes both
			// buttons to the right edge.
			GridBagConstraints _gbc01 = new GridBagConstraints();
			_gbc01.anchor = GridBagConstraints.EAST;
			_gbc01.gridx = 0;
			_gbc01.gridy = 0;
			_gbc01.fill = GridBagConstraints.NONE;
			_gbc01.weightx = 1;
			_gbc01.weighty = 0;
			_gbc01.insets = new Insets(15, 0, 15, 15);
			jPanelBottum = new JPanel();
			jPanelBottum.setLayout(new GridBagLayout());
			jPanelBottum.add(getJButtonNext(), _gbc01);
			jPanelBottum.add(getJButtonCancel(), gridBagConstraints2);
		}
		return jPanelBottum;
	}
	
	/**
	 * Created lazily and reused on every press of Next, so its lost count reflects the most recent
	 * initValue call.
	 */
	private LostEncDialog getLostEncDialog() {
		if (this.lostDiag == null) this.lostDiag = new LostEncDialog(this.parent, this.getSelf());
		return this.lostDiag;
	}
	
	/**
	 * Calling this also creates LostEncDialog if it does not exist yet.
	 */
	public int getPoolInvolvedEnclosureCnt() {
		return getSelectEnclosureCount() + this.getLostEncDialog().getLostCount();
	}
	
	private JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setMnemonic(KeyEvent.VK_N);
			jButtonNext.setText(IFTParameter.getProperty("button_next"));
			jButtonNext.setPreferredSize(new Dimension(80, 22));
			jButtonNext.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					if (getSelectEnclosureCount() == 0) {
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_customizeDevShutdown_noSelect"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Computed from the current checks and the current pool tree, so it must run
					// after the tree has been rebuilt by setValueAt.
					ArrayList<SAFTEUnit> _lostSafteList = getLostEnclosureUnit();
					if (_lostSafteList.size() > 0) {
						getLostEncDialog().initValue(_lostSafteList);
						getLostEncDialog().setVisible(true);
						// When the user closed LostEncDialog, this dialog stays open and keeps its
						// selection.
						if (getLostEncDialog().isClosed()) return;
						// Any lost enclosure that also belongs to a pool not shown in the tree
						// blocks Next.
						HashMap<SAFTEUnit, ArrayList<SAS>> _map = getConflictEnclosureAndPool(_lostSafteList);
						if (_map.size() > 0) {
							JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_customizeDevShutdown_enclosureConflict"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
							return;
						}
					} else getLostEncDialog().initValue(null);
					isForward = true;
					isClosed = false;
					setVisible(false);
				}
			});
		}
		return jButtonNext;
	}
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setMnemonic(KeyEvent.VK_C);
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
			jButtonCancel.setPreferredSize(new Dimension(80, 22));
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent event) {
					isForward = false;
					isClosed = true;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	
	private JPanel getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new IftCategoryPanel(IFTParameter.getProperty("dialog_customizeDevShutdown_devices"), getJTableDev());
			jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), IFTParameter.getProperty("dialog_customizeDevShutdown_panelDev2ShutdownTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12), new Color(51, 51, 51)));
			jScrollPane.setPreferredSize(new Dimension(600, 180));
			jScrollPane.setBackground(GalveFenInit.contentBackgroundColor);
		}
		return jScrollPane;
	}
	
	private JTable getJTableDev() {
		if (jTableDev == null) {
			jTableDev = new IftTable(getDefaultTableModelDev(), false) {
				// Only the checkbox column can be edited, and only while that row's checkbox is
				// enabled. Rows locked by a checked controller row of the same device therefore
				// cannot be toggled on their own.
				public boolean isCellEditable(int row, int column) {
					if (column == 1) {
						SafteObj _obj = (SafteObj) getValueAt(row, 0);
						if (_obj != null && _obj.check.isEnabled()) return true;
						else return false;
					}
					return false;
				}
				
				// Stretches the table to the viewport height when there are few rows, so the
				// table's own background fills the empty area.
				public boolean getScrollableTracksViewportHeight() {
					Component _parent = getParent();
					if (_parent instanceof JViewport) { return (_parent.getHeight() > getPreferredSize().height); }
					return false;
				}
			};
			jTableDev.getTableHeader().setReorderingAllowed(false);
			jTableDev.setDefaultRenderer(Object.class, new DevTableRender());
			jTableDev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Column 0 is shrunk to zero width so it is hidden, but it stays in the model, where
			// every lookup reads the row's SafteObj from it.
			jTableDev.getColumnModel().getColumn(0).setMinWidth(0);
			jTableDev.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableDev.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableDev.getColumnModel().getColumn(0).setWidth(0);
			jTableDev.getColumnModel().getColumn(1).setPreferredWidth(50);
			jTableDev.getColumnModel().getColumn(1).setWidth(50);
			jTableDev.getColumnModel().getColumn(1).setMinWidth(50);
			jTableDev.getColumnModel().getColumn(1).setMaxWidth(50);
			// The editor and the renderer both work on the row's own JCheckBox, which model column
			// 1 returns, so the table shows the same checkbox that SafteObj.isSelected reads.
			jTableDev.getColumnModel().getColumn(1).setCellEditor(new DevTableEditor(new JCheckBox()));
			jTableDev.getColumnModel().getColumn(1).setCellRenderer(new IftTableCheckBoxCellRenderer());
		}
		return jTableDev;
	}
	
	private DefaultTableModel getDefaultTableModelDev() {
		if (tableModelDev == null) {
			tableModelDev = new DefaultTableModel() {
				// Works out every cell from the row's SafteObj and its device. For example, uid
				// 255 shows as "FF" in column 4. A controller row shows the out-of-band IP and
				// "--", while a jbod row shows a blank and its enclosure id.
				public Object getValueAt(int row, int column) {
					Vector _vec = null;
					try {
						_vec = (Vector) dataVector.elementAt(row);
					} catch (Exception _e) {_e.printStackTrace();}
					if (_vec != null && _vec.size() >= 1) {
						SafteObj _obj = (SafteObj) _vec.elementAt(0);
						if (_obj == null) return null;
						// The "uid/ip" key is split on "/" to find the device again on each read,
						// so changes to the device show without rebuilding rows.
						Device _dev = ToolLib.getDevice(parent, _obj.key.split("[/]"));
						// When the device can no longer be found, only column 0 still returns the
						// row object, and every other cell is null.
						if (_dev == null) if (column == 0) return _obj; else return null;
						switch (column) {
							case 0:
								return _obj;
							case 1:
								return _obj.check;
							case 2:
								return _dev.getModelName();
							case 3:
								return _dev.getControllerName();
							case 4:
								return Integer.toHexString(_dev.uid).toUpperCase();
							case 5:
								return _obj.jbodIdx == -1 ? ToolLib.getOutbandIP(_dev) : " ";
							case 6:
								return _obj.jbodIdx == -1 ? "--" : _obj.jbodIdx;
						}
						return _obj;
					}
					return null;
				}
				
				// aValue is the JCheckBox that the editor hands back. For a controller row
				// (jbodIdx -1), the new state is copied to every other row with the same key:
				// checking selects those rows and disables them, and unchecking clears them and
				// enables them again. The count changes only for rows whose state actually
				// changes. For example, a controller with two jbods, none checked: checking gives
				// selectCnt 1 + 2 = 3, and unchecking takes it back to 0.
				public void setValueAt(Object aValue, int row, int column) {
					Object _obj = null;
					try {
						SafteObj _sobj = (SafteObj) getValueAt(row, 0);
						_sobj.check.setSelected(((JCheckBox) aValue).isSelected());
						if (_sobj.isSelected()) selectCnt++; else selectCnt--;
						fireTableCellUpdated(row, column);
						SafteObj _ssobj;
						ArrayList<SAFTEUnit> _safteList2TreeNode = new ArrayList<SAFTEUnit>();
						for (int i = 0; i < tableObjList.size(); i++) {
							_ssobj = tableObjList.get(i);
							if (_sobj.jbodIdx == -1 && !_ssobj.equals(_sobj) && _ssobj.isSameSubsystem(_sobj)) {
								if (((JCheckBox) aValue).isSelected() == true) {
									if (!_ssobj.isSelected()) selectCnt++;
									_ssobj.check.setSelected(true);
									_ssobj.check.setEnabled(false);
								} else {
									if (_ssobj.isSelected()) selectCnt--;
									_ssobj.check.setSelected(false);
									_ssobj.check.setEnabled(true);
								}
							}
							// Collects the units of all checked rows, not only the changed ones,
							// because intiElements rebuilds the whole tree from this list.
							if (_ssobj.isSelected()) _safteList2TreeNode.add(ToolLib.getSafteUnit(ToolLib.getDevice(parent, _ssobj.key.split("[/]")), _ssobj.jbodIdx));
						}
						getJTableDev().repaint();
						// Called after the counts and checks are settled, so the tree matches the
						// final state of the table.
						getJTree().intiElements(_safteList2TreeNode);
					} catch (Exception _e) {
						_e.printStackTrace();
					}
				}
				
				public Class<?> getColumnClass(int columnIndex) {
					// Reporting JCheckBox for column 1 makes the table use the checkbox editor and
					// renderer for that column.
					if (columnIndex == 1) return JCheckBox.class;
					else return super.getColumnClass(columnIndex);
				}
			};
			// Starts with no rows and the seven headers from getColDev.
			tableModelDev.setDataVector(null, getColDev());
		}
		return tableModelDev;
	}
	
	private Vector getColDev() {
		if (this.colDev == null) {
			this.colDev = new Vector();
			// Blank header for the hidden column 0, which holds the SafteObj.
			this.colDev.add(" ");
			this.colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header1"));
			this.colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header2"));
			this.colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header3"));
			this.colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header4"));
			this.colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header5"));
			this.colDev.add(IFTParameter.getProperty("dialog_customizeDevShutdown_enTable_header6"));
		}
		return this.colDev;
	}
	
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), IFTParameter.getProperty("dialog_customizeDevShutdown_panelInvolveTitle"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12), new Color(51, 51, 51)));
			jScrollPane1.setPreferredSize(new Dimension(250, 180));
			jScrollPane1.setViewportView(getJTree());
		}
		return jScrollPane1;
	}
	
	private JTreePool getJTree() {
		if (jTree == null) {
			jTree = new JTreePool();
		}
		return jTree;
	}
	
	public boolean isClosed() {
		return this.isClosed;
	}
	
	public boolean isForward() {
		return this.isForward;
	}
	
	/**
	 * Visits children recursively; each leaf expands the path to its parent, so every pool node
	 * that has volume children ends up open.
	 */
	private void expandAll(DefaultMutableTreeNode node) {
		if (node.getChildCount() >= 0) {
			Enumeration<?> e = node.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.getChildCount() > 0) this.expandAll(n); else expandToLast(n);
			}
		} else expandToLast(node);
	}
	
	private void expandToLast(DefaultMutableTreeNode node) {
		// A pool node with no volumes is a leaf under the root, so its parent path is the hidden
		// root itself.
		TreePath _tp = new TreePath(((DefaultMutableTreeNode) node.getParent()).getPath());
		this.getJTree().expandPath(_tp);
	}
	
	public ArrayList<Long> getInvolvedPoolId() {
		// Pool ids come in tree order, which is the order in which intiElements first met each
		// pool.
		ArrayList<PoolObj> _list = this.getJTree().getAllPoolNodeObj(null);
		ArrayList<Long> _list0 = new ArrayList<Long>();
		for (int i = 0; i < _list.size(); i++) _list0.add(_list.get(i).poolId);
		return _list0;
	}
	
	public ArrayList<SAFTEUnit> getSelectedSafteUnit() { //the saftes selected, except the involved lost enclosure saftes.
		ArrayList<SAFTEUnit> _list = new ArrayList<SAFTEUnit>();
		for (int i = 0; i < this.getJTableDev().getRowCount(); i++) {
			// Reads through the view with column 0; this works because header reordering is
			// disabled and column 0 stays the hidden SafteObj column.
			SafteObj _p = (SafteObj) this.getJTableDev().getValueAt(i, 0);
			if (!_p.isSelected()) continue;
			_list.add(ToolLib.getSafteUnit(ToolLib.getDevice(this.parent, _p.key.split("[/]")), _p.jbodIdx));
		}
		return _list;
	}
	
	private ArrayList<Device> getSelectedDeviceExceptJBod() {
		ArrayList<Device> _selectDevList = new ArrayList<Device>();
		for (int i = 0; i < this.getJTableDev().getRowCount(); i++) {
			SafteObj _p = (SafteObj) this.getJTableDev().getValueAt(i, 0);
			if (!_p.isSelected() || _p.isJBod()) continue;
			Device _dev = ToolLib.getDevice(this.parent, _p.key.split("[/]"));
			// Devices are de-duplicated with contains, so a device with several checked controller
			// rows is listed once.
			if (!_selectDevList.contains(_dev)) _selectDevList.add(_dev);
		}
		return _selectDevList;
	}
	
	private ArrayList<Device> getLostDeviceExceptJBod() {
		// Recomputes the lost units on every call. There is no de-duplication here, so each lost
		// RAID unit adds its device again.
		ArrayList<SAFTEUnit> _lostSafteList = this.getLostEnclosureUnit();
		ArrayList<Device> _lostDevList = new ArrayList<Device>();
		for (SAFTEUnit _saftUnit : _lostSafteList) if (_saftUnit.device.isRaidSafteUnit(_saftUnit)) _lostDevList.add(_saftUnit.device);
		return _lostDevList;
	}
	
	/**
	 * Selected controller devices come first, followed by the devices of lost RAID units. The
	 * result is a new list, so callers may change it.
	 */
	public ArrayList<Device> getInvolvedDeviceExceptJBod() {
		ArrayList<Device> _selectDevList = this.getSelectedDeviceExceptJBod();
		_selectDevList.addAll(this.getLostDeviceExceptJBod());
		return _selectDevList;
	}
	
	public int getSelectEnclosureCount() {
		return this.selectCnt;
	}
	
	public ArrayList<String> getPoolKeyList() { // all the pool keys of creating with these saftes.
		ArrayList<String> _poolKeyList = new ArrayList<String>();
		ArrayList<PoolObj> _poolNodeObj = this.getJTree().getAllPoolNodeObj(null);
		// Each key has the form "uid/ip/poolId" from PoolObj; other methods read the pool id from
		// index 2.
		for (int i = 0; i < _poolNodeObj.size(); i++) _poolKeyList.add(_poolNodeObj.get(i).key);
		return _poolKeyList;
	}
	
	/**
	 * Works in two passes. First, each member enclosure of a pool in the tree that is not checked
	 * counts as lost, once only. Second, for each lost RAID unit, every unchecked row of the same
	 * device is added as well. For example, if pool 5 spans checked enclosure A and the unchecked
	 * controller of device B, then B's controller and all of B's unchecked jbods are lost.
	 */
	private ArrayList<SAFTEUnit> getLostEnclosureUnit() {
		ArrayList<SAFTEUnit> _lostEnList = new ArrayList<SAFTEUnit>();
		ArrayList<SAFTEUnit> _selectSafteList = this.getSelectedSafteUnit();  
		ArrayList<String> _poolKeyList = this.getPoolKeyList();
		for (int i = 0; i < _poolKeyList.size(); i++) {
			String[] _keys = _poolKeyList.get(i).split("[/]");
			ArrayList<SAFTEUnit> _poolEleSafteList = ToolLib.getPoolElementSafteDevices(this.parent, Long.parseLong(_keys[2]));
			for (int j = 0; j < _poolEleSafteList.size(); j++) {
				SAFTEUnit _saftUnit = _poolEleSafteList.get(j);
				if (!_selectSafteList.contains(_saftUnit) && !_lostEnList.contains(_saftUnit)) _lostEnList.add(_saftUnit);
			}
		}
		// The size is read on every pass, so units appended inside this loop are visited too.
		// Those added units are jbods of a device already handled.
		for (int i = 0; i < _lostEnList.size(); i++) {
			SAFTEUnit _lostEn = _lostEnList.get(i);
			if (_lostEn.device.isRaidSafteUnit(_lostEn)) {
				String _devKey = String.valueOf(_lostEn.device.uid) + "/" + _lostEn.device.getAgent().ip;
				for (SafteObj _so : tableObjList) {
					SAFTEUnit _saftUnit = ToolLib.getSafteUnit(ToolLib.getDevice(this.parent, _so.key.split("[/]")), _so.jbodIdx);
					if (_so.key.equals(_devKey) && !_so.isSelected() && !_lostEnList.contains(_saftUnit)) _lostEnList.add(_saftUnit);
				}
			}
		}
		return _lostEnList;
	}
	
	/**
	 * For each lost unit, every known pool that contains it is gathered, and the unit is mapped to
	 * that whole list when any of those pools is missing from the tree. For example, a lost jbod
	 * in pools 7 and 9 with only 7 in the tree maps to [7, 9]. An empty map means there is no
	 * conflict.
	 */
	public HashMap<SAFTEUnit, ArrayList<SAS>> getConflictEnclosureAndPool(ArrayList<SAFTEUnit> _lostEnList) {
		// <SAFTEUnit, pools containing it> involved in conflict
		HashMap<SAFTEUnit, ArrayList<SAS>> _map0 = new HashMap<SAFTEUnit, ArrayList<SAS>>();
		ArrayList<String> _poolKeyList = this.getPoolKeyList(); //pool keys
		for (int i = 0; i < _lostEnList.size(); i++) {
			SAFTEUnit _saftUnit = _lostEnList.get(i);
			ArrayList<SAS> _confPoolList = new ArrayList<SAS>();
			for (int j = 0; j < this.poolIdList.size(); j++) {
				long _poolId = this.poolIdList.get(j);
				if (ToolLib.getPoolElementSafteDevices(this.parent, _poolId).contains(_saftUnit)) {
					SAS _sas = ToolLib.getSASObject(this.parent, _poolId);
					// Pools whose SAS object can no longer be found are skipped and cannot cause a
					// conflict.
					if (_sas != null) _confPoolList.add(_sas);
				}
			}
			for (int j = 0; j < _confPoolList.size(); j++) {
				long _poolId = _confPoolList.get(j).getSASUid();
				boolean _isFind = false;
				for (int k = 0; k < _poolKeyList.size() && !_isFind; k++) {
					if (_poolId == Long.parseLong(_poolKeyList.get(k).split("[/]")[2])) _isFind = true;
				}
				// The same list is put again for each missing pool, so repeats leave the map
				// unchanged.
				if (!_isFind) _map0.put(_saftUnit, _confPoolList);
			}
		}
		return _map0;
	}
	
	/**
	 * Leaf node under a pool in the tree for one virtual volume. Equality uses its
	 * "uid/ip/volumeId" key, and toString gives the name the tree shows.
	 */
	class VVObj {
		long vvId;
		String key;
		String name;
		
		VVObj(BAT _bat) {
			this.vvId = _bat.getBATUid();
			this.key = String.valueOf(_bat.device.uid) + "/" + _bat.device.getAgent().ip + "/" + String.valueOf(_bat.getBATUid());
			this.name = _bat.getName();
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof VVObj) return this.key.compareTo(((VVObj) obj).key) == 0; else return false;
		}
		
		public String toString() { return this.name; }
	}
	
	/**
	 * Pool node in the tree. poolId feeds getInvolvedPoolId, and the "uid/ip/poolId" key is split
	 * by getLostEnclosureUnit and getConflictEnclosureAndPool.
	 */
	class PoolObj {
		long poolId;
		String key;
		String name;
		
		PoolObj(SAS _sas) {
			this.poolId = _sas.getSASUid();
			this.key = String.valueOf(_sas.device.uid) + "/" + _sas.device.getAgent().ip + "/" + String.valueOf(_sas.getSASUid());
			this.name = _sas.getName();
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof PoolObj) return this.key.compareTo(((PoolObj) obj).key) == 0; else return false;
		}
		
		public String toString() { return this.name; }
	}
	
	/**
	 * The root is hidden, so pools show as top-level nodes. Passing null as the selection model
	 * makes JTree use an empty selection model, so nodes cannot be selected.
	 */
	class JTreePool extends JTree {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode();
		private DefaultTreeModel jtreeModel = new DefaultTreeModel(this.top);
		
		JTreePool() {
			this.setModel(this.jtreeModel);
			this.setRootVisible(false);
			this.setSelectionModel(null);
		}
		
		boolean isPoolExist(long _poolId) {
			ArrayList<PoolObj> _list = this.getAllPoolNodeObj(null);
			for (int i = 0; i < _list.size(); i++) if (_list.get(i).poolId == _poolId) return true;
			return false;
		}
		
		/**
		 * Searches from the given node, or from the root when it is null. The search does not go
		 * below a pool node, so volume leaves are never returned.
		 */
		synchronized ArrayList<PoolObj> getAllPoolNodeObj(DefaultMutableTreeNode pnode) {
			DefaultMutableTreeNode _node = pnode == null ? this.top : pnode;
			ArrayList<PoolObj> _poolList = new ArrayList<PoolObj>();
			DefaultMutableTreeNode _childNode;
			Enumeration<?> enu = _node.children();
			while (enu.hasMoreElements()) {
				_childNode = (DefaultMutableTreeNode) enu.nextElement();
				if (_childNode.getUserObject() instanceof PoolObj) _poolList.add((PoolObj) _childNode.getUserObject());
				else if (!_childNode.isLeaf()) _poolList.addAll(this.getAllPoolNodeObj(_childNode));
			}
			return _poolList;
		}
		
		/**
		 * Removes every top-level node through the model so the view refreshes, then adds one node
		 * per known pool that contains any listed unit. isPoolExist keeps each pool to a single
		 * node, with its virtual volumes as children. An empty list leaves the tree empty. The
		 * return value is always 0.
		 */
		int intiElements(ArrayList<SAFTEUnit> _safteList) {
			ArrayList<DefaultMutableTreeNode> _nodeList = new ArrayList<DefaultMutableTreeNode>();
			Enumeration<?> enu = this.top.children();
			while (enu.hasMoreElements()) _nodeList.add((DefaultMutableTreeNode) enu.nextElement());
			DefaultMutableTreeNode _node;
			for (int i = 0; i < _nodeList.size(); i++) {
				_node = (DefaultMutableTreeNode) _nodeList.get(i);
				this.jtreeModel.removeNodeFromParent(_node);
			}
			long _poolId;
			SAS _sas;
			SAFTEUnit _saftUnit;
			for (int i = 0; i < _safteList.size(); i++) {
				_saftUnit = _safteList.get(i);
				for (int j = 0; j < poolIdList.size(); j++) {
					_poolId = poolIdList.get(j);
					// This runs a pool membership lookup for every unit and pool pair, so the cost
					// grows with units times pools.
					if (ToolLib.getPoolElementSafteDevices(parent, _poolId).contains(_saftUnit) && !this.isPoolExist(_poolId)) {
						_sas = ToolLib.getSASObject(parent, _poolId);
						if (_sas != null) {
							_node = new DefaultMutableTreeNode(new PoolObj(_sas));
							ArrayList<BAT> _BVList = _sas.getBelongVirtualVol();
							for (int k = 0; k < _BVList.size(); k++) _node.add(new DefaultMutableTreeNode(new VVObj(_BVList.get(k))));
							this.jtreeModel.insertNodeInto(_node, this.top, this.top.getChildCount());
						}
					}
				}
			}
			if (this.top != null) expandAll(this.top);
			return 0;
		}
	}
	
	class DevTableRender extends IftTableCellRenderer {
		/**
		 * For the checkbox column it returns the row's own JCheckBox, painted with the selection
		 * or normal background. Every other column uses the plain inherited component.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component _com = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Object _obj = null;
			try {
				if (column == 1) {
					SafteObj _sobj = (SafteObj) ((DefaultTableModel) table.getModel()).getValueAt(row, 0);
					_sobj.check.setBackground(table.isRowSelected(row) ? table.getSelectionBackground() : table.getBackground());
					return _sobj.check;
				}
			} catch (Exception _e) {
				// On failure the default component is shown and the problem is logged at debug
				// level.
				ToolLib.log.debug("DevTableRender getTableCellRendererComponent exception on row - " + row + " class " + ((DefaultTableModel) table.getModel()).getValueAt(row, 0).getClass(), _e);
			}
			return _com;
		}
	}
	
	/**
	 * Edits by using the row's own checkbox as the editor component, so a click changes the
	 * SafteObj state directly.
	 */
	class DevTableEditor extends DefaultCellEditor implements ItemListener {
		private JCheckBox button;
		
		public DevTableEditor(JCheckBox chooseCheckBox) {
			super(chooseCheckBox);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if (value == null) return null;
			button = (JCheckBox) value;
			// The first item change stops editing at once, which sends the checkbox through
			// setValueAt without waiting for focus to leave the cell.
			button.addItemListener(this);
			return (Component) value;
		}
		
		public Object getCellEditorValue() {
			// Removes the listener again so repeated edits of the same checkbox do not pile up
			// listeners.
			button.removeItemListener(this);
			return button;
		}
		
		public void itemStateChanged(ItemEvent itemEvent) {
			super.fireEditingStopped();
		}
	}

	/**
	 * One table row. key is "uid/ip" of its device, and check holds the row's selection and
	 * enabled state.
	 */
	class SafteObj {
		String key;
		int jbodIdx = -1;   // -1 when not a jbod; otherwise the jbod's enclosure id.
		JCheckBox check = new JCheckBox();
		
		public SafteObj(SAFTEUnit _saftUnit) {
			this.key = String.valueOf(_saftUnit.device.uid) + "/" + _saftUnit.device.getAgent().ip;
			if (!_saftUnit.device.isRaidSafteUnit(_saftUnit)) this.jbodIdx = _saftUnit.enclosureID;
			check.setHorizontalAlignment(SwingConstants.CENTER);
			check.setSelected(false);
		}
		
		public boolean equals(Object obj) {
			// Rows are equal only when both the device key and jbodIdx match, so a controller and
			// its jbods stay distinct.
			if (obj instanceof SafteObj) return this.key.compareTo(((SafteObj) obj).key) == 0 && this.jbodIdx == ((SafteObj) obj).jbodIdx; else return false;
		}
		
		public boolean isJBod() {
			return this.jbodIdx != -1;
		}
		
		public boolean isSameSubsystem(SafteObj _p) {
			// Compares the device key only, so a controller row and its jbod rows count as the
			// same subsystem.
			return this.key.compareTo(_p.key) == 0;
		}
		
		public boolean isSelected() {
			return this.check.isSelected();
		}
	}
}
