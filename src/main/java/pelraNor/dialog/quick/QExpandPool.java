/*
 * Modal wizard step that lists storage pools for expansion and reports which one the user picked.
 * initialize(ArrayList) gathers pools from the given devices, or from every managed device when
 * none are found, and writes one row per pool into the table model owned by MainFrame, which the
 * JTable here displays. Each row carries only a hidden key column; getSelectedPool turns that key
 * back into an SAS object and getSelectRaidLv derives its RAID level from it. The Back, Next and
 * Cancel buttons and ESC only hide the dialog and set isForward and isClosed, which the caller
 * reads once the modal dialog returns.
 */
package pelraNor.dialog.quick;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class QExpandPool extends JDialog implements SetTextCall {
	
	/**
	 * Column indexes into the shared pool table model; only COL_KEY receives row data, and the
	 * other columns get only header text in setText.
	 */
	public static final int COL_KEY = 0;
	public static final int COL_NAME = 1;
	public static final int COL_ID = 2;
	public static final int COL_SIZE = 3;
	public static final int COL_AVAILABLE = 4;

	private JPanel panContainer = null;
	private JToolBar tbarBottom = null;
	private JPanel panCenter = null;
	private JButton butBack = null;
	private JButton butNext = null;
	private JButton butCancel = null;
	private JLabel labTitle = null;
	private JScrollPane spanTbl = null;
	private JTable tblPools = null;
	/**
	 * Set by the buttons, ESC and the window close before the dialog hides; the caller reads them
	 * through isClosed() and isForward().
	 */
	protected boolean isClosed = false;
	protected boolean isForward = true;
	MainFrame parent;
	Device device;
	/**
	 * Key of the last row read by getSelectedPool, kept so later calls still resolve a pool after
	 * the table selection is cleared.
	 */
	String selPoolKey = null;
	
	public QExpandPool(MainFrame parent) {
		// Modal, so setVisible(true) blocks the caller until one of the actions hides the dialog.
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_QExpandPool_Title"), true);
		this.parent = parent;
		
		initialize();
	}

	private void initialize() {
		// set window listener
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				isClosed = true;
			}
		});
		// set ESC key
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				butCancel_actionPerformed(null);
			}
		};
		// ESC is bound at window level so it cancels whichever child has focus, with the same
		// effect as the Cancel button.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		this.setSize(new Dimension(343, 235));
		// Building the content pane creates labTitle and the buttons, so it must run before
		// setText, which would otherwise dereference null fields.
		this.setContentPane(getPanContainer());
		this.setLocationRelativeTo(null);
		setText();
	}
	
	/**
	 * Collects candidate pools without duplicates, using contains, then rewrites the shared table
	 * model. For a device whose getEIObjects(33) list is empty and none of whose SAFTE units from
	 * the create/expand dialog is a RAID unit, pools come from the logical drives of qualifying
	 * disks on the device's RAID SAFTE unit. If the list is still empty after a device, pools from
	 * every device manager in the parent are added. A null list leaves the table empty.
	 */
	public void initialize(ArrayList<Device> devicelist) {
		ArrayList<SAS> poolList = new ArrayList<SAS>();

		if (devicelist != null) {
			for(Device d:devicelist){

				ArrayList<SAS> safteBelongPool = new ArrayList<SAS>(d.dataManager.getEIObjects(33));
				
				//先找RAID SEAF Unit上是否有POOL
				if(safteBelongPool.size()==0){
					 ArrayList<SAFTEUnit> safteUnits = new ArrayList<SAFTEUnit>(this.parent.getQPoolCreateExpandDialog().getSafteUnits(d));
					 boolean hasRaidSafte = false;
					 for(SAFTEUnit safte:safteUnits){
						 if(d.isRaidSafteUnit(safte)){
							 hasRaidSafte = true;
							 break;
						 }
					 }
					if(!hasRaidSafte){ // Raid SEAF 沒有找到
						SAFTEUnit safte = d.getRaidSafteUnit();	
						if(safte!=null){
							// 取得 RaidSafteUnit 上所有的 disk
							int availableCount = 0;
							ArrayList<Disk> diskList = d.getDrivesBySafteUnit(safte);
							for(int i=0; i<diskList.size(); i++){
								Disk disk = diskList.get(i);
								// only good drives that belong to a logical drive
								if (!disk.isGood()
										|| disk.getLogicalDriveID() == 0
										|| disk.getDriveStatus() == 3
										|| disk.getDriveStatus() == 9) {
									continue;
								}
								int ldUid = disk.getLogicalDriveID();
								// A disk whose logical drive id does not resolve to an LD object
								// contributes no pools.
								if (d.getLDObject(ldUid) != null) {
									// get expand pool by ldUid
									ArrayList<SAS> sasList = d.getPoolsByLdId(ldUid);
									for (int j = 0; j < sasList.size(); j++) {
										SAS sas = sasList.get(j);
										if (!poolList.contains(sas)) {
											poolList.add(sas);
										}
									}
								}
							}
						}
					}
				}

				// 若裝置沒有任何POOL
				//若負責管理的device沒有SAFTEUnit上有POOL // 其他裝置，也必須list已建立好的POOL可供選擇
				if(poolList.size()==0){
					// The manager map's values are copied into a list, so the loop walks that copy
					// rather than the map.
					ArrayList<VSMDeviceMgr> listDeviceMgr = new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values());
					Iterator<VSMDeviceMgr> itr = listDeviceMgr.iterator();
						while(itr.hasNext()){
							VSMDeviceMgr devMgmt =  itr.next();
							Device d2 = devMgmt.getDevice();
							ArrayList<SAS> pools = new ArrayList<SAS>(d2.dataManager.getEIObjects(33));
							for(int i=0;i<pools.size();i++){
								SAS sas = pools.get(i);
								if(!poolList.contains(sas)){
									poolList.add(sas);
								}
							}
						}
				}
			}
		}

		SAS selPool = null;
			
		// Clearing first means repeated calls replace the rows rather than append to them.
		parent.getDefaultTableModel_Pools().setRowCount(0);
		if (poolList.size() >= 1) {
			// add pool to list
			for (int i = 0; i < poolList.size(); i++) {
				SAS sas = poolList.get(i);
				// The single cell is the device uid, the agent ip and the pool uid joined by
				// slashes; getSelectedPool splits it back into those three parts to look the pool
				// up.
				parent.getDefaultTableModel_Pools().addRow(
						new Object[]{
								sas.device.uid+"/"+sas.device.getAgent().ip+"/"+sas.getSASUid()});
			}

		} else if (poolList.size() == 1) {
			selPool = poolList.get(0);
		}
	}
	
	/**
	 * Implements SetTextCall by reloading the title, label, button texts and column titles from
	 * IFTParameter properties.
	 */
	public void setText() {
		// Dialog
		this.setTitle(IFTParameter.getProperty("dialog_QExpandPool_Title"));
		// Label
		labTitle.setText(IFTParameter.getProperty("dialog_QExpandPool_Select"));
		// Button
		butBack.setText(IFTParameter.getProperty("dialog_button_backward"));
		butNext.setText(IFTParameter.getProperty("dialog_button_forward"));
		butCancel.setText(IFTParameter.getProperty("button_cancel"));
		//Table

		Vector v = new Vector();
		v.clear();
		// Empty header for the hidden key column, keeping the vector aligned with the COL_
		// constants.
		v.add("");
		v.add(IFTParameter.getProperty("dialog_QExpandPool_PlName"));
		v.add(IFTParameter.getProperty("dialog_QExpandPool_PlId"));
		v.add(IFTParameter.getProperty("dialog_QExpandPool_PlSize"));
		v.add(IFTParameter.getProperty("dialog_QExpandPool_PlAvailable"));

		
		parent.getDefaultTableModel_Pools().setColumnIdentifiers(v);
		// setColumnIdentifiers makes the table rebuild its columns, so the key column has to be
		// hidden again here, as in getTblPools.
		getTblPools().getColumnModel().getColumn(COL_KEY).setMinWidth(0);
		getTblPools().getColumnModel().getColumn(COL_KEY).setMaxWidth(0);
		getTblPools().getColumnModel().getColumn(COL_KEY).setPreferredWidth(0);
	}

	/**
	 * This method initializes panContainer
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanContainer() {
		if (panContainer == null) {
			panContainer = new JPanel();
			panContainer.setLayout(new BorderLayout());
			panContainer.setBackground(MainFrame.mainBackground);
			panContainer.add(getPanCenter(), BorderLayout.CENTER);
			panContainer.add(getTbarBottom(), BorderLayout.SOUTH);
		}
		return panContainer;
	}

	/**
	 * This method initializes tbarBottom
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getTbarBottom() {
		if (tbarBottom == null) {
			tbarBottom = new JToolBar();
			tbarBottom.setFloatable(false);
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setVgap(6);
			flowLayout.setHgap(15);
			tbarBottom.setLayout(flowLayout);
			tbarBottom.add(getButBack());
			tbarBottom.add(getButNext());
			tbarBottom.add(getButCancel());
		}
		return tbarBottom;
	}

	/**
	 * This method initializes panCenter
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanCenter() {
		if (panCenter == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.insets = new Insets(0, 15, 15, 15);
			gridBagConstraints1.weightx = 1.0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(15, 15, 15, 15);
			gridBagConstraints.weightx = 1.0;
			labTitle = new JLabel();
			labTitle.setText(IFTParameter.getProperty("dialog_QExpandPool_Select"));
			panCenter = new JPanel();
			panCenter.setBackground(MainFrame.mainBackground);
			panCenter.setLayout(new GridBagLayout());
			panCenter.add(labTitle, gridBagConstraints);
			panCenter.add(getSpanTbl(), gridBagConstraints1);
		}
		return panCenter;
	}

	/**
	 * This method initializes butBack
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButBack() {
		if (butBack == null) {
			butBack = new JButton();
			// setAction resets the button text from the action's unset name, so the text must be
			// set after this call.
			butBack.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Back hides the dialog with both flags false, which tells it apart from
					// Cancel, where isClosed is true.
					isClosed = false;
					isForward = false;
					setVisible(false);
				}
			});
			butBack.setPreferredSize(new Dimension(80, 22));
			butBack.setText(IFTParameter.getProperty("dialog_button_backward"));
			butBack.setBackground(MainFrame.buttonColor);
		}
		return butBack;
	}

	/**
	 * This method initializes butNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButNext() {
		if (butNext == null) {
			butNext = new JButton();
			butNext.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Next does nothing unless the selection, or the remembered key, resolves to a
					// pool, so the dialog cannot advance without one.
					if (getSelectedPool() == null) return;
					isClosed = false;
					isForward = true;
					setVisible(false);
				}
			});
			butNext.setPreferredSize(new Dimension(80, 22));
			butNext.setText(IFTParameter.getProperty("dialog_button_forward"));
			butNext.setBackground(MainFrame.buttonColor);
		}
		return butNext;
	}

	/**
	 * This method initializes butCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButCancel() {
		if (butCancel == null) {
			butCancel = new JButton();
			butCancel.setAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					butCancel_actionPerformed(e);
				}
				
			});
			butCancel.setPreferredSize(new Dimension(80, 22));
			butCancel.setText(IFTParameter.getProperty("button_cancel"));
			butCancel.setBackground(MainFrame.buttonColor);
		}
		return butCancel;
	}

	/**
	 * Shared by the Cancel button and the ESC binding, which passes null for the event.
	 */
	public void butCancel_actionPerformed(ActionEvent e) {
		isForward = false;
		isClosed = true;
		setVisible(false);
	}

	/**
	 * This method initializes spanTbl
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getSpanTbl() {
		if (spanTbl == null) {
			spanTbl = new JScrollPane();
			spanTbl.setViewportView(getTblPools());
			spanTbl.setBackground(MainFrame.mainBackground);
		}
		return spanTbl;
	}

	/**
	 * This method initializes tblPools
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getTblPools() {
		if (tblPools == null) {
			// The table views the model owned by MainFrame, so rows written in initialize appear
			// here; the isCellEditable override makes every cell read-only.
			tblPools = new JTable(parent.getDefaultTableModel_Pools()) {
				public boolean isCellEditable(int rowIndex, int colIndex) {
					return false;
				}
			};
			tblPools.setBackground(MainFrame.tableRowBackground);
			tblPools.setForeground(MainFrame.tableRowForeground);
			tblPools.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
			tblPools.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
			tblPools.setSelectionBackground(MainFrame.selectedBackground);
			tblPools.setSelectionForeground(MainFrame.selectedForeground);
			// Setting min, max and preferred width to 0 hides the key column while its value stays
			// readable through getValueAt.
			tblPools.getColumnModel().getColumn(0).setMinWidth(0);
			tblPools.getColumnModel().getColumn(0).setMaxWidth(0);
			tblPools.getColumnModel().getColumn(0).setPreferredWidth(0);
		}
		return tblPools;
	}

	/**
	 * Reads the key from the hidden column of the selected row and resolves it with
	 * ToolLib.getPool. With no selection, or when reading the cell throws, the key from an earlier
	 * call is reused; an empty or never-set key yields null.
	 */
	public SAS getSelectedPool() {
		if (getTblPools().getSelectedRow() != -1) {
			try {
				selPoolKey = (String) getTblPools().getValueAt(getTblPools().getSelectedRow(), COL_KEY);
			} catch (Exception e) {
				
			}
		}
		
		if (selPoolKey != null && !selPoolKey.equals("")) {
			return ToolLib.getPool(parent,selPoolKey.split("[/]"));
		} else {
			return null;
		}
	}
	
	/**
	 * Walks the pool's media extents, looks up each one's logical drive by device uid, agent ip
	 * and extent id, and returns the RAID level of the first drive whose partition count exceeds
	 * the extent's partition index. Example: an extent with partition index 2 on a drive with 2
	 * partitions is skipped, while one with index 1 qualifies. Returns -1 when no extent
	 * qualifies.
	 */
	public int getSelectRaidLv() {
		SAS sas = getSelectedPool();
		ArrayList<SASMediaExtent> exts = new ArrayList<SASMediaExtent>(sas.getBelongMediaExtent());
		int raidLv = -1;
		for (int i = 0; i < exts.size(); i++) {
			SASMediaExtent ext = exts.get(i);
			int ldLvId = ext.getLdLvId();
			int partitionIdx = ext.getPartitionIndex();
			String[] ids = { String.valueOf(sas.device.uid), sas.device.getAgent().ip, String.valueOf(ldLvId) };
			LogicalDrive ld = ToolLib.getLD(parent, ids);
			if (ld == null) continue;
			
			if (partitionIdx < ld.getPartitionCount()) {
				// 非LV，可取出此物理池拓樸
				raidLv = ld.getRaidLevel();
				break;
			}
		}
		
		return raidLv;
	}
	
	public boolean isClosed() {
		return this.isClosed;
	}

	public boolean isForward() {
		return this.isForward;
	}

}
