/*
 * Builds the Swing panel for putting together a storage pool from enclosure units. On the left is
 * a table of units chosen for the pool and on the right a table of units still available, with
 * arrow and reset buttons between them and name, description, RAID level, maximum-size and
 * migration-priority controls below. initValue must run first: it sets the mode, fills both tables
 * and keeps the starting rows in devBackup and avaDevBackup, which Reset and the added/removed
 * queries compare against. Each row move fires a tableChanged override that picks or keeps the
 * master radio button, flips the shared EncUnit enable flags on related RAID and JBOD rows, and
 * refreshes the RAID choices and the estimated size. The selection models and the renderer read
 * the same flags, so a flagged row is drawn gray and reports itself as unselected.
 */
package pelraNor.dialog.Pool;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftDummySpacePane;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftTable;
import GalveFen.IftTableCellRenderer;
import GalveFen.IftTableRadioButtonCellRenderer;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Channel;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.dialog.Tiering.TieredCustomizePoolElementDialog;
import pelraNor.dialog.Tiering.TieredSettingDialog;
import pelraNor.utl.EncUnit;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

public class PoolMaintenance extends IftVerticalPanel implements SetTextCall
{

	/**
	 * Owning frame; every device lookup (ToolLib.getDevice(parent, ...)), icon lookup and dialog
	 * owner in this panel goes through it.
	 */
	MainFrame parent = null;

	/**
	 * Mode constants stored in mode by initValue; both expand modes gray the master radio and lock
	 * the RAID combo, both express modes hide the go-right button, and only MODE_CREATE preselects
	 * the second maximum-size item.
	 */
	public final static int MODE_EXPRESS_CREATE = 0;
	public final static int MODE_EXPRESS_EXPAND = 1;
	public final static int MODE_CREATE = 2;
	public final static int MODE_EXPAND = 3;
	int mode=MODE_CREATE;
	
	/**
	 * Step number shown in the two group titles: "step"+stepStart heads the device panel and
	 * "step"+(stepStart+1) heads the pool parameter panel.
	 */
	int stepStart=1;
	
	//--RAID option
	public static String RAID0 = "RAID0";
	/**
	 * Display strings for the RAID combo; saveRaidLevel matches on these exact strings. initRaidLv
	 * only adds RAID1, RAID5 and RAID6 itself, so the other strings appear only when a caller or a
	 * customized unit passes them in.
	 */
	public static String RAID1NS = "RAID1 without spare";
	public static String RAID1 = "RAID1";
	public static String RAID3 = "RAID3";
	public static String RAID5 = "RAID5";
	public static String RAID6 = "RAID6";
	/**
	 * Stays -1 until saveRaidLevel first runs; the combo listener does this when the first item is
	 * added. Together with spare it is passed to the ToolLib sizing and disk-group calls.
	 */
	private int raidLevel = -1;
	private int spare = 0;
	/**
	 * isRoleNeedDisable blocks an available unit once its sasIds list holds this many pool ids,
	 * for example two ids when the limit is 2.
	 */
	public static int MAX_INVOLVED_POOL = 2;

	private DefaultTableModel tableModelPoolMainDev;
	private DefaultTableModel tableModelPoolMainAvaiDev;
	/**
	 * Both flags are true in the expand modes. grayMasterRadioBut stops the master column from
	 * being edited and disables the radio when it is drawn; grayFirstSelectedPool marks the first
	 * unit that becomes master as disabled.
	 */
	private boolean grayMasterRadioBut = false;
	private boolean grayFirstSelectedPool = false;
	/**
	 * Holds the master radio of each row in the selected table so that only one can be on; radios
	 * join it when a row is inserted on the left and leave it when the row reaches the available
	 * table.
	 */
	private ButtonGroup butGrp = new ButtonGroup();

	private IftCategoryPanel categoryDev = null;
	private IftCategoryPanel categoryAvaDev = null;
	private IftTable     jTableDev = null;
	private IftTable     jTableAvaDev = null;
	private IftVerticalPanel  jPanelAction = null;
	private JButton      jButtonGoLeft = null;
	private JButton      jButtonGoRight = null;
	private JButton      jButtonReset = null;
	private JLabel       jLabelCapacity = null;
	private IftHorizontalPanel jPanelPoolCreate = null;
	private IftHorizontalPanel jPanelNameDesc = null;
	private JLabel jLabelName = null;
	private JLabel jLabelDesc = null;
	private JTextField jTextFieldName = null;
	private JTextField jTextFieldDesc = null;
	private IftVerticalPanel jPanelSetting = null;
	private JLabel jLabelRaidLv = null;
	private JPanel jPanel = null;
	private JComboBox jCbRaidLv = null;
	private JLabel jLabelSize = null;
	private JLabel jLabelSizeTxt = null;
	private JCheckBox jCbDataDistrib = null;
	private IftHorizontalPanel jPanel1 = null;
	private JLabel jLabelCapacitySize = null;
	private Vector colPoolMainDev;
	private Vector colPoolMainAvaiDev;
	/**
	 * Row objects exactly as initValue created them. Reset replays them, getAddedEnclosure and
	 * getRemovedEnclosure diff the current tables against them, and the getInit... getters return
	 * these live lists.
	 */
	private ArrayList<EncUnit> avaDevBackup = new ArrayList<EncUnit>();
	private ArrayList<EncUnit> devBackup = new ArrayList<EncUnit>();
	/**
	 * The existing pool during an expand, set through setPool; while it is null,
	 * actionPerformedGoLeft skips the broken-pool and scale-out checks.
	 */
	private SAS pool = null;
	private JButton jButtonCustomize = null;
	/**
	 * RAID string handed to initValue; in MODE_EXPAND the first row inserted into the selected
	 * table reduces the combo to this single entry.
	 */
	private String selectRaidLevel;
	private JLabel jLabelConfigInfo = null;
	private JPanel jPanelMaxSize = null;
	private JPanel jPanelPriority = null;
	private JLabel jLabelMaxSize = null;
	private JLabel jLabelPriority = null;
	private JComboBox jComboBoxMaxSize = null;
	private JComboBox jComboBoxPriority = null;

	/**
	 * stepStart must be stored before initialize(), because building the panels reads it for the
	 * group titles.
	 */
	public PoolMaintenance(MainFrame parent, int stepStart)
	{
		super();
		this.parent = parent;
		this.stepStart=stepStart;
		initialize();
	}

	private void initialize() {
		// Building both panels here also creates every label and combo that later setters such as
		// setMigrationPriority and initMaxSize touch directly through their fields.
		addComponents(new JComponent[]{getJPanel(), getJPanelPoolCreate()}, true, IftHorizontalPanel.LayoutMode.InterComponent);

	}

	/**
	 * All getX() builders below create their component on the first call and return the same
	 * instance afterwards.
	 */
	private IftCategoryPanel getCategoryDev() {
		if (categoryDev == null)
			categoryDev = new IftCategoryPanel(IFTParameter.getProperty("poolMain_panel_title_selectPool"), getJTableDev());
		return categoryDev;
	}

	private IftCategoryPanel getCategoryAvaDev() {
		if (categoryAvaDev == null) {
			categoryAvaDev = new IftCategoryPanel(IFTParameter.getProperty("poolMain_panel_title_avaiDev"), getJTableAvaDev());
			categoryAvaDev.setSize(450,200);
		}
		return categoryAvaDev;
	}

	public IftTable getJTableDev() {
		if (jTableDev == null) {
			// Selected-pool table; each model row stores only an EncUnit in column 0, and the
			// model computes the other columns from it.
			jTableDev = new IftTable(getDefaultTableModelPoolMainDev(), new DeviceTableRender(true), true) {
				// Only the master radio column is editable, and only outside the expand modes.
				public boolean isCellEditable(int row, int column) {
					if ((column == 1) && (!grayMasterRadioBut)){
						return true;
					}
					return false;
				}
				// Lets the table grow to fill a taller viewport instead of leaving empty space
				// under the last row.
				public boolean getScrollableTracksViewportHeight()
				{
					Component parent = getParent();
					if (parent instanceof JViewport)
						return parent.getHeight() > getPreferredSize().height;
					return false;
				}
				// super runs first so that the view already contains the new row before the model
				// index is converted and read.
				public void tableChanged(TableModelEvent e) {
					super.tableChanged(e);
					if (e.getType() == TableModelEvent.INSERT)
					{
						// The event carries a model index, while getValueAt on the table expects a
						// view index.
						int index = convertRowIndexToView(e.getFirstRow());
						EncUnit unit =(EncUnit)getJTableDev().getValueAt(index, 0);
						Object obj = null;
						butGrp.add(unit.mater);
						EncUnit master;
						// The new row becomes master when no radio is selected yet or when it is
						// already the master; jbodStandAloneCheck then disables available JBODs on
						// other devices that have no RAID row in this table.
						if ((master=hasSelectedMaster()) == null || master == unit){
							if (grayFirstSelectedPool)
								unit.disabled = true;
							unit.setMaster(true);
							master = unit;
							jbodStandAloneCheck(master);
						}

						EncUnit encUnit;
						// When a plain entry arrives, its twin in the available table (another row
						// for the same SAFTE unit) has childDisabled cleared, so that twin can be
						// picked and attached as this row's child.
						if (!unit.isChild && ((encUnit=isEnclosureExist(unit, true))!=null))
							encUnit.childDisabled = false;

						// Read as (master is a JBOD and this row is not the master) or (this unit
						// is a slave): in either case the row's radio cannot be chosen.
						if (!master.raid && !master.equals(unit) || unit.role == EncUnit.ROLE_SLAVE){
							unit.mater.setEnabled(false);
						}

						if (unit.raid)
							enableJbods(unit);

						// 1. set recommend raidlevel
						// 2. disable/enable another raid level combo box item
						if (getJTableDev().getRowCount() == 1){
							if (mode!= MODE_EXPAND){
								Device dev = ToolLib.getDevice(parent, unit.key.split("[/]"));
								if (unit.ldSetting != null){
									initRaidLv(ToolLib.getRaidLevelString(unit.ldSetting.raidLv));
								} else {
									if (dev.isDrvChlSATA())
										getJCbRaidLv().setSelectedItem(RAID6);
									else
										getJCbRaidLv().setSelectedItem(RAID5);
								}
							} else {
								initRaidLv(selectRaidLevel);
							}
						}

						redrawSelJbods(master, unit);
						
						resetChlTypeAvailableDevTable();
						getJTableAvaDev().repaint();
						// After a second row arrives the RAID level is frozen, so rows added later
						// cannot change it; only MODE_EXPAND is excluded here, not
						// MODE_EXPRESS_EXPAND.
						getJCbRaidLv().setEnabled(mode != MODE_EXPAND && jTableDev.getRowCount() <= 1);
						jLabelSizeTxt.setText(Tool.getSizeUnitString(caculatePoolSize()));

					} else if (e.getType() == TableModelEvent.DELETE) {
						// Once the last row is gone, the combo returns to the full list for the
						// current mode.
						if (getRowCount() == 0)
							initRaidLv(null);
						getJTableAvaDev().repaint();

					}
					repaint();
				}
				// The configuration label is refreshed before the default selection handling runs.
				public void valueChanged(ListSelectionEvent e){
					getAndSetSelectEncSizeText();
					super.valueChanged(e);
				}
			};
			// Rows flagged disabled or disk-type disabled report as unselected even when the base
			// model has them selected. Any exception while reading the row falls through to the
			// default answer.
			jTableDev.setSelectionModel(new DefaultListSelectionModel(){
				public boolean isSelectedIndex(int index)
				{
					try{
					EncUnit unit = (EncUnit)getJTableDev().getValueAt(index, 0);

					if (unit.disabled || unit.dskTypeDisabled || isRoleNeedDisable(unit, true))
						return false;

					}catch(Exception e){}

					return super.isSelectedIndex(index);
				}
			});

			jTableDev.getTableHeader().setReorderingAllowed(false);
			// Because selection is single, the getSelectedRows() loops elsewhere see at most one
			// index.
			jTableDev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Column 0 holds the EncUnit and is collapsed to zero width; column 5, a blank
			// disk-count column, is collapsed as well.
			jTableDev.getColumnModel().getColumn(0).setMinWidth(0);
			jTableDev.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableDev.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableDev.getColumnModel().getColumn(0).setWidth(0);
			jTableDev.getColumnModel().getColumn(1).setPreferredWidth(50);
			jTableDev.getColumnModel().getColumn(1).setWidth(50);
			// The editor is kept in radioEditor so that Reset can end an edit that is still in
			// progress before it clears the rows.
			jTableDev.getColumnModel().getColumn(1).setCellEditor(radioEditor = new DeviceTableRadioEditor(new JCheckBox()));
			jTableDev.getColumnModel().getColumn(1).setCellRenderer(new IftTableRadioButtonCellRenderer());
			jTableDev.getColumnModel().getColumn(2).setPreferredWidth(50);
			jTableDev.getColumnModel().getColumn(2).setWidth(50);
			jTableDev.getColumnModel().getColumn(4).setPreferredWidth(50);
			jTableDev.getColumnModel().getColumn(4).setWidth(50);
			jTableDev.getColumnModel().getColumn(5).setMinWidth(0);
			jTableDev.getColumnModel().getColumn(5).setMaxWidth(0);
			jTableDev.getColumnModel().getColumn(5).setPreferredWidth(0);
			jTableDev.getColumnModel().getColumn(5).setWidth(0);
			jTableDev.getColumnModel().getColumn(6).setPreferredWidth(90);
			jTableDev.getColumnModel().getColumn(6).setWidth(90);
			jTableDev.getColumnModel().getColumn(7).setPreferredWidth(80);
			jTableDev.getColumnModel().getColumn(7).setWidth(80);

		}
		return jTableDev;
	}

	/**
	 * Fills the configuration label from the first selected row. A plain unit counts the free
	 * disks of its SAFTE unit and estimates their size at the current RAID level; a customized
	 * unit uses its freeDiskCnt and ldSizeAfterCreating. With no selection both placeholders show
	 * zero.
	 */
	protected void getAndSetSelectEncSizeText() {
		
		int[] selRow = jTableDev.getSelectedRows();
		if (selRow.length > 0)
		{
			EncUnit unit = (EncUnit)getJTableDev().getValueAt(selRow[0], 0);
			if (unit.ldSetting == null){
				SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")), unit.jbodIdx);
				jLabelConfigInfo.setText(IFTParameter.getProperty("poolMain_panel_selectConfigInfo").replaceAll("#DSKCNT#", String.valueOf(ToolLib.getDisksForCreateExpandBySafteUnit(safteUnit).size())).replaceAll("#SIZE#", Tool.getSizeUnitString(caculatePoolSize(safteUnit))));
			} else {
				jLabelConfigInfo.setText(IFTParameter.getProperty("poolMain_panel_selectConfigInfo").replaceAll("#DSKCNT#", String.valueOf(unit.ldSetting.freeDiskCnt)).replaceAll("#SIZE#", Tool.getSizeUnitString(unit.ldSetting.ldSizeAfterCreating)));
			}
		}
		else
			jLabelConfigInfo.setText(IFTParameter.getProperty("poolMain_panel_selectConfigInfo").replaceAll("#DSKCNT#", "0").replaceAll("#SIZE#", "0 MB"));
	}

	/**
	 * Looks only at available rows on a device other than the master's. Any such JBOD whose device
	 * has no RAID row in the selected table (isSubsystemExist with false) is disabled.
	 */
	private void jbodStandAloneCheck(EncUnit master){
		Device masterDev = ToolLib.getDevice(parent, master.key.split("[/]"));
		for (int i=0; i < getJTableAvaDev().getRowCount(); i++){
			EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(i, 0);
			Device slaveDev = ToolLib.getDevice(parent, unit.key.split("[/]"));
			if (!masterDev.equals(slaveDev) && !unit.raid){
				if (isSubsystemExist(unit, false) == null){
					unit.disabled = true;
				}
			}
		}
	}

	/**
	 * Follows childObj to the end of the chain; only the last unit's ldSetting decides the result.
	 */
	private boolean isCustom(EncUnit unit){
		if (unit.childObj != null){
			return isCustom(unit.childObj);
		} else {
			return unit.ldSetting != null;
		}
	}

	//for tier  to create md
	public Vector getTieringVector(){
		Vector tierVector = new Vector();
		if (jTableDev.getRowCount() > 0){
			EncUnit unit;
			Device dev;
			Vector mds;
			ArrayList<SAFTEUnit> encList = new ArrayList<SAFTEUnit>();
			HashMap<EncUnit, SAFTEUnit> enclosureDatas = this.getAddedEnclosure();

			for (int i =0; i < jTableDev.getRowCount() ; i++){
				unit = (EncUnit)getJTableDev().getValueAt(i, 0);
				EncUnit rowUnit = unit;
				dev = ToolLib.getDevice(parent, unit.key.split("[/]"));
				String expandBoxString = getJTableDev().getValueAt(i, 7).toString();
				String header = getJTableDev().getValueAt(i, 2).toString();
				
				while (unit != null)
				{
					if (unit.ldSetting == null){
						encList.clear();
						if (enclosureDatas.containsKey(unit)){
							encList.add(ToolLib.getSafteUnit(dev, rowUnit.jbodIdx));
							// riskLv starts at 2 and drops to 1 when this row is a RAID subsystem
							// (JBOD column "N/A") and another selected row is an uncustomized JBOD
							// on the same device uid. Example: a RAID row plus one of its plain
							// JBODs gives 1; a lone RAID row keeps 2.
							int riskLv = 2;
							for (int j =0; j < jTableDev.getRowCount() ; j++){
								if (j != i){
									EncUnit cmpUnit = (EncUnit)getJTableDev().getValueAt(j, 0);
									Device cmpDev = ToolLib.getDevice(parent, cmpUnit.key.split("[/]"));
									if (!getJTableDev().getValueAt(j, 7).toString().equalsIgnoreCase("n/a") && expandBoxString.equalsIgnoreCase("n/a") 
											&& cmpDev.uid == dev.uid && cmpUnit.ldSetting == null) {
										riskLv = 1;
										break;
									}
								}
							}
							
							//we need do md operation only
							mds = ToolLib.getDiskGroupBySafteUnits(getRaidLevel(), encList, riskLv, getSpare()>0 , 3);
							// Disk group 0 is never turned into a tier row; only groups at index 1
							// and above are.
							if (mds.size() > 1){
								for(int j=1; j< mds.size(); ++j){
									ArrayList<Disk> mdArray = (ArrayList<Disk>) mds.get(j);
									if (mdArray.size() > 0){
										Disk mdMember = mdArray.get(0);
										tierVector.add(new Vector(Arrays.asList(new Object[]{header, dev.getControllerName(), Long.toHexString(dev.uid).toUpperCase(), expandBoxString,
												LogicalDrive.getLdMaxSizeByMemberDisks(getRaidLevel(), mdArray, 0),getJCbRaidLv().getSelectedItem().toString(), Disk.getTypeString(mdMember.getType()), String.valueOf(1)})));
										TieredSettingDialog.setMEListForTier(mdMember);
									}
								}
							}
						} else {
							// Units that were already selected when initValue ran are not in the
							// added map, so they are skipped and only their child is examined.
							unit = unit.childObj;
							continue;
						}
					} else {
						tierVector.add(new Vector(Arrays.asList(new Object[]{header, dev.getControllerName(), Long.toHexString(dev.uid).toUpperCase(), expandBoxString,
								unit.ldSetting.ldSizeAfterCreating, ToolLib.getRaidLevelString(unit.ldSetting.raidLv), Disk.getTypeString(unit.ldSetting.type), String.valueOf(1)})));

						// For a customized unit the disk is resolved from the stored channel and
						// id arrays against the enclosure that was recorded for this unit.
						TieredSettingDialog.setMEListForTier(ToolLib.getLdSettingDisks(unit.ldSetting.dskChl, unit.ldSetting.dskId, enclosureDatas.get(unit)).get(0));
					}


					unit = unit.childObj;
				}
			}
		}

		return tierVector;
	}

	/**
	 * When a RAID unit joins the pool, available JBODs on the same device are enabled again; a
	 * JBOD master returns at once and changes nothing.
	 */
	private void enableJbods(EncUnit master){
		if (!master.raid)
			return;

		Device masterDev = ToolLib.getDevice(parent, master.key.split("[/]"));
		for (int i=0; i < getJTableAvaDev().getRowCount(); i++){
			EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(i, 0);
			Device slaveDev = ToolLib.getDevice(parent, unit.key.split("[/]"));
			if (masterDev.equals(slaveDev) && !unit.raid)
				unit.disabled = false;
		}


	}
	/**
	 * Runs when a unit lands in the available table. A JBOD stays enabled only if ToolLib reports
	 * the device's RAID as used in a pool, and its RAID row in the selected table is re-enabled if
	 * that row is not master and no other JBOD of the device is still selected. A returning RAID
	 * unit disables the device's other available JBODs unless its RAID is used.
	 */
	private void redrawJbods(EncUnit unit){
		EncUnit _unit;
		if (!unit.raid){
			if (!ToolLib.isRaidInPoolUsed(ToolLib.getDevice(parent, unit.key.split("[/]")))){
				unit.disabled = true;
			} else {
				unit.disabled = false;
			}

			if (((_unit=isSubsystemExist(unit, false)) != null) && !_unit.isMaster() && !isJBodExist(_unit, false)){
				_unit.disabled = false;
				getJTableDev().repaint();
			}
		}else {
			Device device = ToolLib.getDevice(parent, unit.key.split("[/]"));
			boolean used = ToolLib.isRaidInPoolUsed(device);
			for (int i = 0; i < getJTableAvaDev().getRowCount(); i++){
				_unit = (EncUnit)getJTableAvaDev().getValueAt(i, 0);
				if (!unit.equals(_unit) && device.equals(ToolLib.getDevice(parent, _unit.key.split("[/]"))) && !_unit.raid && !used){
					_unit.disabled = true;
				}
			}
		}
	}

	/**
	 * Runs when a unit lands in the selected table. A JBOD whose RAID row is already selected
	 * disables that RAID row and its own radio; without one it is enabled unless it is master. An
	 * arriving RAID unit re-enables the device's other non-master JBOD rows with their radios off,
	 * and then disables itself if any such JBOD exists.
	 */
	private void redrawSelJbods(EncUnit master, EncUnit unit){
		EncUnit _unit ;
		if (!unit.raid){
			if (((_unit=isSubsystemExist(unit, false)) != null)) {
				_unit.disabled = true;
				unit.mater.setEnabled(false);
			}else if (!unit.isMaster())
				unit.disabled = false;
		}else {
			boolean hasSelectedJbodInPool = false;
			Device device = ToolLib.getDevice(parent, unit.key.split("[/]"));
			for (int i = 0; i < getJTableDev().getRowCount(); i++){
				_unit = (EncUnit)getJTableDev().getValueAt(i, 0);
				if ( !unit.equals(_unit) && device.equals(ToolLib.getDevice(parent, _unit.key.split("[/]"))) && !_unit.raid ){
					if (!_unit.equals(master)){
						_unit.disabled = false;
						_unit.mater.setEnabled(false);
						hasSelectedJbodInPool = true;
					}
				}
			}

			if (hasSelectedJbodInPool)
				unit.disabled = true;
		}

	}

	/**
	 * Distinct devices of the selected rows, in the order they first appear; rows whose device
	 * cannot be resolved are skipped.
	 */
	public ArrayList<Device> getDeviceList(){
		ArrayList<Device> deviceList = new ArrayList<Device>();
		JTable tableDev = getJTableDev();
		for (int i =0; i < tableDev.getRowCount() ; i++){
			EncUnit unit = (EncUnit)tableDev.getValueAt(i, 0);
			Device dev = ToolLib.getDevice(parent, unit.key.split("[/]"));
			if (dev != null && !deviceList.contains(dev))
				deviceList.add(dev);
		}
		return deviceList;
	}

	public IftTable getJTableAvaDev() {
		if (jTableAvaDev == null) {

			// Available-unit table; nothing in it is editable, so units move only through the
			// arrow and customize buttons.
			jTableAvaDev = new IftTable(getDefaultTableModelPoolMainAvaiDev(), new DeviceTableRender(false), true) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}

				public boolean getScrollableTracksViewportHeight()
				{
					Component parent = getParent();
					if (parent instanceof JViewport)
						return parent.getHeight() > getPreferredSize().height;
					return false;
				}
				public void tableChanged(TableModelEvent e) {
					super.tableChanged(e);
					if (e.getType() == TableModelEvent.INSERT)
					{
						int index = convertRowIndexToView(e.getFirstRow());
						EncUnit unit =(EncUnit)getJTableAvaDev().getValueAt(index, 0);
						// A unit arriving here is reset: enabled and no longer master.
						unit.disabled = false;
						unit.setMaster(false);

						EncUnit encUnit = null;
						// If another available row stands for the same SAFTE unit and is a child
						// entry (a unit with existing LDs), that entry is disabled until the plain
						// entry moves back into the selected table.
						if (((encUnit=isEnclosureExist(unit, true))!=null) && encUnit.isChild){
                                encUnit.childDisabled = true;
						}

						// Leaving the button group keeps hasSelectedMaster and the radio
						// exclusivity limited to rows in the selected table.
						butGrp.remove(unit.mater);

						redrawJbods(unit);

						resetChlTypeAvailableDevTable();

						repaint();
						jLabelSizeTxt.setText(Tool.getSizeUnitString(caculatePoolSize()));
					}
				}
				// Adds up the free-disk sizes of the selected rows for the capacity label.
				// Customize is enabled only for units that did not start in the selected table
				// (not in getRemovedEnclosure). Go-left is disabled when the disk type is unknown
				// or fewer than half the slots are free, using integer division: with 12 slots, 5
				// free disables it and 6 free allows it; with 13 slots the threshold is still 6.
				public void valueChanged(ListSelectionEvent e){
					long size = 0;
					int[] selectRows = getJTableAvaDev().getSelectedRows();
					for (int i =0; i < selectRows.length; i++){
						EncUnit object = (EncUnit)getJTableAvaDev().getValueAt(selectRows[i], 0);
						SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, object.key.split("[/]")), object.jbodIdx);
						ArrayList<Disk> freeDisks = ToolLib.getDisksForCreateExpandBySafteUnit(safteUnit);
						for (int j = 0; j < freeDisks.size(); j++){
							size += freeDisks.get(j).getDiskSize();
						}
					}

					jLabelCapacity.setText(IFTParameter.getProperty("poolMain_panel_selectCapacity") + Tool.getSizeUnitString(size));
					getJButtonCustomize().setEnabled(false);
					if (selectRows.length > 0)
					{
					    HashMap<EncUnit, SAFTEUnit> encHash = getRemovedEnclosure();
						EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(selectRows[0], 0);
						if (!encHash.containsKey(unit))
							getJButtonCustomize().setEnabled(true);
						
						SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")), unit.jbodIdx);
						// -1: unknown disk type
						if (unit.dskType == -1 || ToolLib.getDisksForCreateExpandBySafteUnit(safteUnit).size() < ToolLib.getSlotsBySafteUnit(safteUnit).size()/2)
						    getJButtonGoLeft().setEnabled(false);
						else
							getJButtonGoLeft().setEnabled(true);
					}
					super.valueChanged(e);
				}
			};
			// Besides the flags the left table checks, this side also honours childDisabled and
			// the pool-role limits from isRoleNeedDisable.
			jTableAvaDev.setSelectionModel(new DefaultListSelectionModel(){
				public boolean isSelectedIndex(int index)
				{
					try{
					EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(index, 0);
					if (unit.disabled || unit.dskTypeDisabled || unit.childDisabled || isRoleNeedDisable(unit, false))
						return false;
					
					}catch(Exception e){}

					return super.isSelectedIndex(index);
				}
			});

			jTableAvaDev.getTableHeader().setReorderingAllowed(false);
			jTableAvaDev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Column 0 (the EncUnit) and column 4 (blank disk count) are collapsed to zero width.
			jTableAvaDev.getColumnModel().getColumn(0).setMinWidth(0);
			jTableAvaDev.getColumnModel().getColumn(0).setMaxWidth(0);
			jTableAvaDev.getColumnModel().getColumn(0).setPreferredWidth(0);
			jTableAvaDev.getColumnModel().getColumn(0).setWidth(0);
			jTableAvaDev.getColumnModel().getColumn(3).setPreferredWidth(50);
			jTableAvaDev.getColumnModel().getColumn(3).setWidth(50);

			jTableAvaDev.getColumnModel().getColumn(4).setMinWidth(0);
			jTableAvaDev.getColumnModel().getColumn(4).setMaxWidth(0);
			jTableAvaDev.getColumnModel().getColumn(4).setPreferredWidth(0);
			jTableAvaDev.getColumnModel().getColumn(4).setWidth(0);

			jTableAvaDev.getColumnModel().getColumn(5).setPreferredWidth(90);
			jTableAvaDev.getColumnModel().getColumn(5).setWidth(90);

			jTableAvaDev.getColumnModel().getColumn(6).setPreferredWidth(80);
			jTableAvaDev.getColumnModel().getColumn(6).setWidth(80);

		}
		return jTableAvaDev;
	}

	private IftVerticalPanel getJPanelAction() {
		if (jPanelAction == null) {
			// The spacer panes either side of the three buttons take the extra height.
			JComponent[] d = new JComponent[]{new IftDummySpacePane(true), getJButtonGoLeft(), getJButtonGoRight(), getJButtonReset(), new IftDummySpacePane(true)};
			jPanelAction = new IftVerticalPanel(d, false, IftHorizontalPanel.LayoutMode.InterGroup);
			jPanelAction.addComponents(d, 0, 0, 0, 0, 5, GalveFenInit.contentBackgroundColor, IftDummySpacePane.ExtraSpaceMode.DummySpaceTakeAll);

		}
		return jPanelAction;
	}

	/**
	 * Moves the selected available rows into the pool after a series of checks. An in-progress
	 * controller command, a broken pool or a tier migration aborts silently. When a master exists,
	 * a license failure for a different device, a scale-out limit on an existing pool, or a
	 * host-channel mismatch with the master's device shows a message and aborts. Any failure stops
	 * the whole move, and no row is moved.
	 */
	private void actionPerformedGoLeft(){
		if (getJTableAvaDev().getSelectedRowCount() == 0)
			return;

		int[] ind = getJTableAvaDev().getSelectedRows();
		for (int i =0; i < ind.length; i++){
			EncUnit encUnit = (EncUnit)getJTableAvaDev().getValueAt(ind[i], 0);
			Device device = ToolLib.getDevice(parent, encUnit.key.split("[/]"));
			if (ToolLib.isDeviceIRCmdInProgress(parent, device))
				return;

			if (pool != null && ToolLib.isPoolBroken(parent, pool)){
				return;
			}

			if (ToolLib.isPoolTierMigrateInProgress(parent, pool, true)){
				return;
			}
		}

		// Null while the selected table has no master, so the first unit moved in skips the master
		// comparisons.
		SAFTEUnit server = getMasterEnclosure();

		if (server != null){
			int[] index = getJTableAvaDev().getSelectedRows();
			for (int i =0; i < index.length; i++){
				EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(index[i], 0);
				Device device = ToolLib.getDevice(parent, unit.key.split("[/]"));
				if (device.uid != server.device.uid && !ToolLib.canDevAddToExistPool(parent, server.device, device)){
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_addPoolFailed_License_Single"),IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (pool != null){
					if (!ToolLib.checkScaleOfDevAddToExistPool(parent, pool, device)){
						String msg = IFTParameter.getProperty("message_CannotAddPoolCheckScaleoutVal") +"\n" + IFTParameter.getProperty("message_CannotExceedScaleOutValue").replaceAll("#S_O#", String.valueOf(ToolLib.getScaleOfDevAddToExistPool(parent, pool, device)));
						JOptionPane.showMessageDialog(parent, msg, IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}

				if (device.uid != server.device.uid  && !ToolLib.checkLocalRemoteSameHostChannel(server.device, device)){
					JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_DifferentModelAddPool"),IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

		}

		switch2DevTableItem();
		// The pool size is recomputed after the insert events have updated every flag.
		jLabelSizeTxt.setText(Tool.getSizeUnitString(caculatePoolSize()));

	}
	public JButton getJButtonGoLeft() {
		if (jButtonGoLeft == null) {
			jButtonGoLeft = new JButton();
			jButtonGoLeft.setIcon(parent.getImageIcon("buttonGoLeft"));
			jButtonGoLeft.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionPerformedGoLeft();

				}
			});
		}
		return jButtonGoLeft;
	}

	public JButton getJButtonGoRight() {
		if (jButtonGoRight == null) {
			jButtonGoRight = new JButton();
			jButtonGoRight.setIcon(parent.getImageIcon("buttonGoRight"));
			jButtonGoRight.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					switch2AvailableDevTableItem();
				}
			});
		}
		return jButtonGoRight;
	}

	public JButton getJButtonReset() {
		if (jButtonReset == null) {
			jButtonReset = new JButton();
			jButtonReset.setIcon(parent.getImageIcon("buttonReset"));
			jButtonReset.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Reset empties the radio group first, because the re-inserted rows rejoin it
					// through the insert handler. It stops any open radio edit, clears both models
					// and replays the backups. Available rows go in first so that the
					// selected-table insert handler, which inspects the available table, sees
					// them.
					Enumeration<AbstractButton> elements = butGrp.getElements();
					while (elements.hasMoreElements()) {
						JRadioButton obj = (JRadioButton)elements.nextElement();
						butGrp.remove(obj);
					}

					// Enabled unconditionally here; the insert handler then sets the combo's real
					// state for the mode and row count.
					getJCbRaidLv().setEnabled(true);

					if (radioEditor != null)
						radioEditor.editingStopping();

					getDefaultTableModelPoolMainDev().setRowCount(0);
					getDefaultTableModelPoolMainAvaiDev().setRowCount(0);
					for (int i =0; i < avaDevBackup.size(); i++)
						addAvailableDevTableItem(avaDevBackup.get(i));
					
					for (int i =0; i < devBackup.size(); i++)
						addDevTableItem(devBackup.get(i));
					getJButtonGoLeft().setEnabled(true);
				}
			});
		}
		return jButtonReset;
	}

	private IftHorizontalPanel getJPanelPoolCreate() {
		if (jPanelPoolCreate == null) {
			JComponent[] d = new JComponent[]{getJPanelNameDesc(), getJPanelSetting()};
			jPanelPoolCreate = new IftHorizontalPanel(d, true, IftHorizontalPanel.LayoutMode.InterGroup);
		}
		return jPanelPoolCreate;
	}

	private JPanel getJPanelNameDesc() {
		if (jPanelNameDesc == null) {
			jLabelDesc = new JLabel();
			jLabelDesc.setText(IFTParameter.getProperty("poolMain_panel_poolDesc"));
			jLabelName = new JLabel();
			jLabelName.setText(IFTParameter.getProperty("poolMain_panel_poolName"));
			IftVerticalPanel leftPanel = new IftVerticalPanel(new JComponent[]{jLabelName, jLabelDesc}, true, IftHorizontalPanel.LayoutMode.InterComponent);
			IftVerticalPanel rightPanel = new IftVerticalPanel(new JComponent[]{getJTextFieldName(), getJTextFieldDesc()}, true, IftHorizontalPanel.LayoutMode.InterComponent);
			jPanelNameDesc = new IftHorizontalPanel(new JComponent[]{leftPanel, rightPanel}, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
			// The parameter group is numbered one step after the device group.
			IftUtil.addGroupTitleBorder(jPanelNameDesc, IFTParameter.getProperty("step" + (stepStart+1)) + IFTParameter.getProperty("poolMain_panel_title_poolParam"));		}
		return jPanelNameDesc;
	}

	private JTextField getJTextFieldName() {
		if (jTextFieldName == null) {
			jTextFieldName = new JTextField();
			jTextFieldName.setColumns(20);
		}
		return jTextFieldName;
	}

	private JTextField getJTextFieldDesc() {
		if (jTextFieldDesc == null) {
			jTextFieldDesc = new JTextField();
			jTextFieldDesc.setColumns(20);
		}
		return jTextFieldDesc;
	}

	private IftVerticalPanel getJPanelSetting() {
		if (jPanelSetting == null) {
			jLabelSizeTxt = new JLabel();
			jLabelSize = new JLabel();
			jLabelSize.setText(IFTParameter.getProperty("poolMain_panel_poolSize"));
			jLabelRaidLv = new JLabel();
			jLabelRaidLv.setText(IFTParameter.getProperty("poolMain_panel_raidLv"));
			// The data-distribution checkbox is never placed in a layout, but setDataDistribution
			// and getDataDistribution still read and write it.
			getJCbDataDistrib().setVisible(false);
		

			JComponent[] c;

                 c = new JComponent[]{jLabelRaidLv, getJCbRaidLv()};
			IftHorizontalPanel panel1 = new IftHorizontalPanel(c, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
			c = new JComponent[]{jLabelSize, jLabelSizeTxt};
			IftHorizontalPanel panel2 = new IftHorizontalPanel(c, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

			c = new JComponent[]{panel1, getJPanelPriority(), getJPanelMaxSize()};
			IftHorizontalPanel panel3 = new IftHorizontalPanel(c, true, IftHorizontalPanel.LayoutMode.InterComponent);

			jPanelSetting = new IftVerticalPanel(new JComponent[]{panel3, panel2}, true, IftHorizontalPanel.LayoutMode.InterComponent);
			IftUtil.addGroupTitleBorder(jPanelSetting, IFTParameter.getProperty("poolMain_panel_title_setting"));
		}
		return jPanelSetting;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabelConfigInfo = new JLabel();
			// Starts with zero disks and "0 MB" until a row in the selected table is picked.
			jLabelConfigInfo.setText(IFTParameter.getProperty("poolMain_panel_selectConfigInfo").replaceAll("#DSKCNT#", "0").replaceAll("#SIZE#", "0 MB"));
			JComponent[] c;
			c = new JComponent[]{getCategoryDev(), getJPanelAction(), getCategoryAvaDev()};

			getCategoryDev().setSize(350, 200);
			getCategoryAvaDev().setSize(350, 200);
			getJPanelAction().setSize(50, 200);
			IftHorizontalPanel hPanel1 = new IftHorizontalPanel(c, true, IftHorizontalPanel.LayoutMode.InterGroup);

			IftHorizontalPanel leftPanel = new IftHorizontalPanel(new JComponent[]{jLabelConfigInfo}, true, IftHorizontalPanel.LayoutMode.InterGroup);
			IftDummySpacePane jPanelForMiddleLabel = new IftDummySpacePane(true);
			leftPanel.setSize(450, 22);
			getJPanel1().setSize(400, 22);
			jPanelForMiddleLabel.setSize(50, 40);
                       JComponent[] d = new JComponent[]{leftPanel, new IftDummySpacePane(true, this.getJPanelAction(), leftPanel), getJPanel1()};
			IftHorizontalPanel hPanel2 = new IftHorizontalPanel(d, true, IftHorizontalPanel.LayoutMode.InterGroup);

			JComponent[] f = new JComponent[]{hPanel1, hPanel2};
			jPanel = new IftVerticalPanel(f, true, IftHorizontalPanel.LayoutMode.InterGroup);
			IftUtil.addGroupTitleBorder(jPanel, IFTParameter.getProperty("step" + stepStart) + IFTParameter.getProperty("poolMain_panel_title_Device"));
		}
		return jPanel;
	}

	public JComboBox getJCbRaidLv() {
		if (jCbRaidLv == null) {
			jCbRaidLv = new JComboBox<Object>();
			// removeAllItems and addItem also fire this listener; the item-count guard prevents
			// saveRaidLevel from reading a null selection from an empty combo.
			jCbRaidLv.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					if (jCbRaidLv.getItemCount() > 0)
						saveRaidLevel();

					if (getJTableDev().getRowCount() > 0) {
						getAndSetSelectEncSizeText();
						jLabelSizeTxt.setText(Tool.getSizeUnitString(caculatePoolSize()));
					} 						
				}
			});
		}
		return jCbRaidLv;
	}

	/**
	 * Converts the display string into the raidLevel code and the spare flag; only "RAID1 without
	 * spare" sets spare to 0. An unmatched string leaves both values as they were.
	 */
	private void saveRaidLevel(){
		String s = (String)jCbRaidLv.getSelectedItem();
		if (s.equals(RAID0)) {
			raidLevel = 2;
			spare = 1;
		} else if (s.equals(RAID1NS)) {
			raidLevel = 3;
			spare = 0;
		} else if (s.equals(RAID1)) {
			raidLevel = 3;
			spare = 1;
		} else if (s.equals(RAID3)) {
			raidLevel = 4;
			spare = 1;
		} else if (s.equals(RAID5)) {
			raidLevel = 6;
			spare = 1;
		} else if (s.equals(RAID6)){ 
			raidLevel = 7;
			spare = 1;
		}
	}
	private JCheckBox getJCbDataDistrib() {
		if (jCbDataDistrib == null) {
			jCbDataDistrib = new JCheckBox();
			jCbDataDistrib.setText(IFTParameter.getProperty("poolMain_panel_dataDistribution"));
			jCbDataDistrib.setSelected(true);
			jCbDataDistrib.setBackground(MainFrame.mainBackground);
		}
		return jCbDataDistrib;
	}

	public void setPool(SAS sas){
		this.pool = sas;
	}

	public void setPoolName(String name){
		getJTextFieldName().setText(name);
	}

	public String getPoolName(){
		return getJTextFieldName().getText();
	}

	public void setPoolDescription(String desc){
		getJTextFieldDesc().setText(desc);
	}

	public String getPoolDescription(){
		return getJTextFieldDesc().getText();
	}

	/**
	 * Returns the formatted label text such as "0 MB", not a number.
	 */
	public String getPoolSize(){
		return jLabelSizeTxt.getText();
	}

	public void setDataDistribution(boolean isDistribution){
		getJCbDataDistrib().setSelected(isDistribution);
	}

	public boolean getDataDistribution(){
		return getJCbDataDistrib().isSelected();
	}

    /**
     * The combo lists Device.maxSectionCount from row 1 onward, so index+1 is the matching row:
     * the first item gives 1, that is maxSectionCount[1].
     */
    public int getMaxSizeIndex(){

		return getJComboBoxMaxSize().getSelectedIndex()+1;
	}

    /**
     * High, Normal and Low map to 6, 5 and 3; no selection (-1) also gives 3. setMigrationPriority
     * performs the inverse mapping.
     */
    public int getMigrationPriorityIndex(){

		int priority;
		switch(getJComboBoxPriority().getSelectedIndex()){
		case 0:
			priority = 6;
			break;
		case 1:
			priority = 5;
			break;
		case 2:
			priority = 3;
			break;
		default:
			priority = 3;
			break;
		}
		return priority;
	}

    private JPanel getJPanelMaxSize(){

		if(jPanelMaxSize == null){

			jLabelMaxSize = new JLabel();
			jLabelMaxSize.setText(IFTParameter.getProperty("poolMain_Panel_maxSize"));

			JComponent[] c = new JComponent[]{jLabelMaxSize, getJComboBoxMaxSize()};
			jPanelMaxSize = new IftHorizontalPanel(c, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
		}
		return jPanelMaxSize;
	}

    private JPanel getJPanelPriority(){

		if(jPanelPriority == null){

			jLabelPriority = new JLabel();
			jLabelPriority.setText(IFTParameter.getProperty("poolMain_Panel_priority"));

			JComponent[] c = new JComponent[]{jLabelPriority, getJComboBoxPriority()};
			jPanelPriority = new IftHorizontalPanel(c, true, IftHorizontalPanel.LayoutMode.InterComponentFavorRight);
		}
		return jPanelPriority;
	}

    private JComboBox getJComboBoxMaxSize(){

		if(jComboBoxMaxSize == null){

			jComboBoxMaxSize = new JComboBox<Object>();
			jComboBoxMaxSize.setPreferredSize(new Dimension(70, 23));
			// Row 0 of maxSectionCount is skipped; each item is column 0 of a row, formatted as a
			// size string.
			for(int i=1; i<Device.maxSectionCount.length; i++)
				jComboBoxMaxSize.addItem(Tool.getSizeUnitString(Device.maxSectionCount[i][0]));
		}
		return jComboBoxMaxSize;
	}

    private JComboBox getJComboBoxPriority(){

		if(jComboBoxPriority == null){

			jComboBoxPriority = new JComboBox<Object>();
			jComboBoxPriority.setPreferredSize(new Dimension(70, 23));
			// The order of these items is what getMigrationPriorityIndex and setMigrationPriority
			// rely on.
			jComboBoxPriority.addItem("High");
			jComboBoxPriority.addItem("Normal");
			jComboBoxPriority.addItem("Low");
		}
		return jComboBoxPriority;
	}
	private IftHorizontalPanel getJPanel1() {
		if (jPanel1 == null) {
			jLabelCapacity = new JLabel();
			jLabelCapacity.setText(IFTParameter.getProperty("poolMain_panel_selectCapacity"));

			IftHorizontalPanel leftPanel = new IftHorizontalPanel(new JComponent[]{jLabelCapacity}, true, IftHorizontalPanel.LayoutMode.InterComponent);
			MainFrame frame = parent;
			jPanel1 = new IftHorizontalPanel(new JComponent[]{leftPanel, new IftDummySpacePane(true), getJButtonCustomize()}, true, IftHorizontalPanel.LayoutMode.InterComponent, IftDummySpacePane.ExtraSpaceMode.DummySpaceTakeAll);
		}
		return jPanel1;
	}

	/**
	 * Builds a row for a selected-side unit. The key is uid+"/"+agent IP, and every later lookup
	 * splits it on "/" to find the device. jbodIdx is set only for non-RAID units. The role check
	 * also records in sasIds every pool that uses this enclosure. The insert fires the table's
	 * INSERT handler.
	 */
	EncUnit addDevTableItem(SAFTEUnit unit){
		String key = String.valueOf(unit.device.uid) + "/" + unit.device.getAgent().ip;
		EncUnit tableItem = new EncUnit(key);
		if (!( tableItem.raid = unit.device.isRaidSafteUnit(unit) ) )
			tableItem.jbodIdx = unit.enclosureID;
		tableItem.dskType = ToolLib.getSafteUnitDiskSameType(unit);
		tableItem.role = detectSafteunitRole(unit, tableItem.sasIds, null);
		ToolLib.log.debug("addAvailableDevTableItem unit disk type is " + tableItem.dskType);
		((DefaultTableModel)getJTableDev().getModel()).addRow(new Object[]{tableItem});
		return tableItem;
	}

	/**
	 * Clears the unit's flags. If a selected row already stands for the same SAFTE unit, this unit
	 * becomes that row's childObj, replacing any earlier child, and only a repaint follows because
	 * no row and no insert event is added.
	 */
	void addDevTableItem(EncUnit unit){
		unit.disabled = false;
		unit.dskTypeDisabled = false;
		unit.setMaster(false);
		EncUnit master;
		if ((master=isEnclosureExist(unit, false)) != null)	{
			master.childObj = unit;
			getJTableDev().repaint();
		} else {
			unit.childObj = null;
			((DefaultTableModel)getJTableDev().getModel()).addRow(new Object[]{unit});
		}
	}

	/**
	 * Rows that carry a child stay in the table; switch2AvailableDevTableItem then moves only
	 * their child to the available side.
	 */
	void removeSelectedDevTableItem(){
		int[] selectedRowInd = getJTableDev().getSelectedRows();
		for (int i=0; i < selectedRowInd.length; i++){
			EncUnit unit = (EncUnit)getJTableDev().getValueAt(selectedRowInd[i], 0);
			if (unit.childObj == null)
				((DefaultTableModel)getJTableDev().getModel()).removeRow(getJTableDev().convertRowIndexToModel(selectedRowInd[i]));
		}
	}

	/**
	 * Finds how pools use this SAFTE unit. The candidate pools are filterPool or else each SAS
	 * object from every device manager that is a pool or offline. Each media extent's LD is
	 * resolved across the filtered managers; when it lands on this unit, the pool uid is added to
	 * addedPoolIds once, and the extent counts as master at index 0 and as slave otherwise.
	 * Example: first extent of pool A and second of pool B gives one master and one slave, so the
	 * result is ROLE_MASTER with both ids recorded.
	 */
	private int detectSafteunitRole(SAFTEUnit unit, ArrayList<Long> addedPoolIds, SAS filterPool) {
		ArrayList<SAS> pools = new ArrayList<SAS>();
		if (filterPool != null) {
			pools.add(filterPool);
		} else {
			for (VSMDeviceMgr mgr : new ArrayList<VSMDeviceMgr>(parent.deviceMgrList.values())) {
				for (SAS pool : new ArrayList<SAS>(mgr.getDevice().dataManager.getEIObjects(20))) {
					if (pool.isPool() || !pool.isOnline())
						pools.add(pool);
				}
			}
		}
		int mstCnt = 0;
		int slvCnt = 0;
		for (int i = 0; i < pools.size(); i++) {
			SAS pool = pools.get(i);
			if (pool != null) {
				ArrayList<SASMediaExtent> extentList = new ArrayList<SASMediaExtent>(pool.getBelongMediaExtent());
				ArrayList<VSMDeviceMgr> mgrList = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values());
				LogicalDrive ld = null;
				SAFTEUnit desUnit = null;
				for (int j = 0; j < extentList.size(); j++) {
					SASMediaExtent mediaExtent = extentList.get(j);
					for (VSMDeviceMgr mgr : mgrList) {
						Device device = mgr.getDevice();
						if ((ld = device.getLDObject(mediaExtent.getLdLvId())) != null) {
							desUnit = device.getSAFTEUnitByLogicalDrive(ld);
							if (desUnit != null && desUnit.equals(unit)) {								
								if (addedPoolIds != null && !addedPoolIds.contains(pool.getSASUid()))
									addedPoolIds.add(Long.valueOf(pool.getSASUid()));
								if (j == 0)
									mstCnt++;
								else
									slvCnt++;
							}
						}
					}
				}
			}
		}
		if (mstCnt > 0)
			return EncUnit.ROLE_MASTER;
		else if (slvCnt > 0)
			return EncUnit.ROLE_SLAVE;
		else
			return EncUnit.ROLE_NONE;
	}

	/**
	 * Only units that already hold an LD are marked isChild and given a role and pool ids; others
	 * keep the EncUnit defaults.
	 */
	public EncUnit addAvailableDevTableItem(SAFTEUnit unit){
		String key = String.valueOf(unit.device.uid) + "/" + unit.device.getAgent().ip;
		EncUnit tableItem = new EncUnit(key);
		if (ToolLib.isSafteUnitHasLd(unit)){
			tableItem.isChild = true;
			tableItem.role = detectSafteunitRole(unit, tableItem.sasIds, null);
		}

		if ( !(tableItem.raid = unit.device.isRaidSafteUnit(unit) ) )
			tableItem.jbodIdx = unit.enclosureID;
		tableItem.dskType = ToolLib.getSafteUnitDiskSameType(unit);
		ToolLib.log.debug("addAvailableDevTableItem unit disk type is " + tableItem.dskType);
		((DefaultTableModel)getJTableAvaDev().getModel()).addRow(new Object[]{tableItem});
		return tableItem;
	}

	/**
	 * Clears the unit's flags and customization. If it carries a child, the child is detached and
	 * inserted instead, while the parent stays in the selected table.
	 */
	public void addAvailableDevTableItem(EncUnit unit){
		EncUnit encUnit = unit;
		encUnit.disabled = false;
		encUnit.dskTypeDisabled = false;
		encUnit.setMaster(false);
		encUnit.ldSetting = null;
		if (unit.childObj != null) {
			encUnit = unit.childObj;
			unit.childObj = null;
		}
		((DefaultTableModel)getJTableAvaDev().getModel()).addRow(new Object[]{encUnit});
		getJTableDev().repaint();
	}

	void removeSelectedAvailableDevTableItem(){
		int[] selectedRowInd = getJTableAvaDev().getSelectedRows();
		for (int i=0; i < selectedRowInd.length; i++)
			((DefaultTableModel)getJTableAvaDev().getModel()).removeRow(getJTableAvaDev().convertRowIndexToModel(selectedRowInd[i]));
	}

	/**
	 * The units are collected before removal because removing rows shifts the view indexes.
	 */
	public void switch2DevTableItem(){
		ArrayList<EncUnit> encAra = new ArrayList<EncUnit>();
		int[] selectRowInd = getJTableAvaDev().getSelectedRows();
		if (selectRowInd.length == 0)
			return;

		for (int i=0; i < selectRowInd.length; i++)
			encAra.add((EncUnit)getJTableAvaDev().getValueAt(selectRowInd[i], 0));
		
		removeSelectedAvailableDevTableItem();
		for (int i =0; i <encAra.size(); i++)
			addDevTableItem(encAra.get(i));
		getJTableAvaDev().getSelectionModel().clearSelection();
	}

	public void switch2AvailableDevTableItem(){
		ArrayList<EncUnit> encAra = new ArrayList<EncUnit>();
		int[] selectRowInd = getJTableDev().getSelectedRows();
		if (selectRowInd.length == 0)
			return;

		for (int i=0; i < selectRowInd.length; i++)
			encAra.add((EncUnit)getJTableDev().getValueAt(selectRowInd[i], 0));

		removeSelectedDevTableItem();
		for (int i =0; i <encAra.size(); i++)
			addAvailableDevTableItem(encAra.get(i));
		getJTableDev().getSelectionModel().clearSelection();
	}

	/**
	 * A given level becomes the only entry. Otherwise MODE_CREATE offers RAID1, RAID5 and RAID6,
	 * MODE_EXPRESS_CREATE offers RAID5 and RAID6, and the expand modes leave the list empty. The
	 * first addItem selects that entry and so triggers saveRaidLevel.
	 */
	private void initRaidLv(String isEnableRaidLevel) {
		getJCbRaidLv().removeAllItems();
		if (isEnableRaidLevel != null) {
			getJCbRaidLv().addItem(isEnableRaidLevel);
		} else {
			if (mode == MODE_EXPRESS_CREATE || mode == MODE_CREATE) {
				if (mode == MODE_CREATE)
					getJCbRaidLv().addItem(RAID1);
				getJCbRaidLv().addItem(RAID5);
				getJCbRaidLv().addItem(RAID6);
			}
		}
	}

	private void initMaxSize(){
		jComboBoxMaxSize.setSelectedIndex(0);
	}
	/**
	 * 6 selects High, 5 Normal and 3 Low; any other value leaves the default, Normal.
	 */
	public void setMigrationPriority(SAS sas){

		int index = 1;
		switch(sas.getMigrationPriority()){
		case 3:
			index = 2;
			break;
		case 5:
			index = 1;
			break;
		case 6:
			index = 0;
			break;
		}
		jComboBoxPriority.setSelectedIndex(index);
	}

	/**
	 * Clears spare roles on each side enclosure that has no LD: spare-pool id 1 calls
	 * deleteSpareEnclosure, id 0 calls deleteGlobalSpare, and each disk is refreshed; failures are
	 * printed and the loop continues. It then sets the RAID list, the maximum size and the
	 * mode-specific controls, and rebuilds both tables and backups.
	 */
	public void initValue(int mode, String isEnableRaidLevel, ArrayList<SAFTEUnit> mstEncList, ArrayList<SAFTEUnit> sideEncList) {
		int _mode = mode ;
		String _selectRaidLevel = isEnableRaidLevel;
		this.selectRaidLevel = _selectRaidLevel;
		this.mode = _mode;
		if (sideEncList != null){
			for (int i =0; i < sideEncList.size(); i++ ){
				SAFTEUnit unit = sideEncList.get(i);
				if (unit.device.getLogicalDrivesBySafteUnit(unit).size() == 0){
					ArrayList<Disk> dskList = unit.device.getDrivesBySafteUnit(unit);
					for (int j =0; j < dskList.size(); j++){
						Disk disk = dskList.get(j);
						if (disk.getSparePoolId() == 1){
							try{
							disk.deleteSpareEnclosure();
							disk.refreshData();
							} catch (Exception exception){
								exception.printStackTrace();
							}
						}
						else if (disk.getSparePoolId() == 0){
							try{
								disk.deleteGlobalSpare();
								disk.refreshData();
							} catch (Exception exception){
								exception.printStackTrace();
							}
						}
					}
				}
			}
		}

		initRaidLv(_selectRaidLevel);
		initMaxSize();

		// Create modes allow choosing the master and show the maximum size; expand modes lock both
		// and show the migration priority instead.
		if (mode == MODE_CREATE || mode == MODE_EXPRESS_CREATE){
			grayMasterRadioBut = false;
			grayFirstSelectedPool = false;
			getJCbRaidLv().setEnabled(true);
			getJPanelMaxSize().setVisible(true);
			getJPanelPriority().setVisible(false);
		}else{
			grayMasterRadioBut = true;
			grayFirstSelectedPool = true;
			getJCbRaidLv().setEnabled(false);
			getJPanelMaxSize().setVisible(false);
			getJPanelPriority().setVisible(true);
		}

		if (mode == MODE_EXPRESS_CREATE || mode == MODE_EXPRESS_EXPAND){
			getJCbDataDistrib().setEnabled(false);
			getJButtonGoRight().setVisible(false);
		}else{
			getJCbDataDistrib().setEnabled(true);
			if (mode == MODE_CREATE){
				getJButtonGoRight().setVisible(false);
				// Overrides the first item chosen by initMaxSize just above; the go-right button
				// shows only in MODE_EXPAND.
				getJComboBoxMaxSize().setSelectedIndex(1);
			}else{
				getJButtonGoRight().setVisible(true);
			}
		}

		if (mode == MODE_EXPRESS_EXPAND){
			getJTextFieldName().setEnabled(false);
			getJTextFieldDesc().setEnabled(false);
		}
		else{
			getJTextFieldName().setEnabled(true);
			getJTextFieldDesc().setEnabled(true);
		}
		getDefaultTableModelPoolMainDev().setRowCount(0);
		getDefaultTableModelPoolMainAvaiDev().setRowCount(0);
		devBackup.clear();
		avaDevBackup.clear();
		EncUnit tableItem = null;
		// Available rows are added before selected ones so the selected-table insert handler can
		// inspect them, the same order Reset uses.
		if (sideEncList != null){
			for (int i =0; i < sideEncList.size(); i++)	{
				if ((tableItem=addAvailableDevTableItem(sideEncList.get(i))) != null)
					avaDevBackup.add(tableItem);
			}
		}

		if (mstEncList != null) {
			for (int i =0; i < mstEncList.size(); i++){
				if ((tableItem=addDevTableItem(mstEncList.get(i))) != null) {
					devBackup.add(tableItem);
				}
			}
		}

	}

	/**
	 * Selected rows minus the ones present at start. A starting row that now has a child is
	 * replaced by that child, mapped to the parent's SAFTE unit. Example: start row A plus newly
	 * attached child C plus new row B gives {C, B}.
	 */
	public HashMap<EncUnit, SAFTEUnit> getAddedEnclosure(){
		HashMap<EncUnit, SAFTEUnit> encHashMap = new HashMap<EncUnit, SAFTEUnit>(this.getSelectedEnclosure());
		for (int i =0; i < devBackup.size(); i++){
			EncUnit unit = (EncUnit)devBackup.get(i);
			if (encHashMap.containsKey(unit)) {
				if (unit.childObj == null)
					encHashMap.remove(unit);
				else {
					encHashMap.put(unit.childObj, encHashMap.get(unit));
					encHashMap.remove(unit);
				}
			}
		}
		return encHashMap;
	}

	/**
	 * Available rows that were not available at start, meaning units the user moved out of the
	 * selected table.
	 */
	public HashMap<EncUnit, SAFTEUnit> getRemovedEnclosure(){
		HashMap<EncUnit, SAFTEUnit> encHashMap = new HashMap<EncUnit, SAFTEUnit>(this.getAvailableEnclosure());
		for (int i =0; i < avaDevBackup.size(); i++){
			EncUnit unit = (EncUnit)avaDevBackup.get(i);
			if (encHashMap.containsKey(unit)) {
				encHashMap.remove(unit);
			}
		}
		return encHashMap;
	}

	/**
	 * Returns the first row whose radio is selected, or null when there is none.
	 */
	EncUnit hasSelectedMaster(){
		EncUnit unit;
		EncUnit retn = null;
		for (int i =0; i < getJTableDev().getRowCount(); i++){
			unit = (EncUnit)getJTableDev().getValueAt(i, 0);
			if (unit.mater.isSelected()) {
				retn = unit;
				break;
			}
		}

		return retn;
	}

	/**
	 * Rows whose SAFTE unit cannot be resolved are skipped, so the result is null if the master's
	 * unit cannot be found.
	 */
	public SAFTEUnit getMasterEnclosure(){
		EncUnit unit;
		SAFTEUnit retn = null, tmpSafteUnit;
		for (int i =0; i < getJTableDev().getRowCount(); i++){
			unit =(EncUnit)getJTableDev().getValueAt(i, 0);
			tmpSafteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")),unit.jbodIdx);
			if (tmpSafteUnit != null) {
				if (unit.mater.isSelected()) {
					retn = tmpSafteUnit;
					break;
				}
			}
		}
		return retn;
	}

	/**
	 * Returns the first other RAID row on the same device in the chosen table, or null.
	 */
	EncUnit isSubsystemExist(EncUnit unit, boolean availableDevTable){
		JTable table = availableDevTable?getJTableAvaDev():getJTableDev();
		Device dev = ToolLib.getDevice(parent, unit.key.split("[/]"));
		EncUnit _unit;
		for (int i = 0; i < table.getRowCount(); i ++){
			_unit = (EncUnit)table.getValueAt(i, 0);
			if (!_unit.equals(unit) && dev.equals(ToolLib.getDevice(parent, _unit.key.split("[/]"))) && _unit.raid){
				return _unit;
			}
		}

		return null;
	}

	/**
	 * True when the chosen table holds another JBOD row on the same device as the given unit.
	 */
	boolean isJBodExist(EncUnit unit, boolean availableDevTable){
		JTable table = availableDevTable?getJTableAvaDev():getJTableDev();

		Device dev = ToolLib.getDevice(parent, unit.key.split("[/]"));
		EncUnit _unit;
		for (int i = 0; i < table.getRowCount(); i ++)
		{
			_unit = (EncUnit)table.getValueAt(i, 0);
			if (!_unit.equals(unit) && dev.equals(ToolLib.getDevice(parent, _unit.key.split("[/]"))) && !_unit.raid)
			{
					return true;
			}
		}
		return false;
	}

	/**
	 * With a master, clears dskTypeDisabled on each available row. Without one, it clears the flag
	 * only where the tiering setting is not "true" or the device lacks tiering support. This
	 * method never sets the flag.
	 */
	void resetChlTypeAvailableDevTable(){
        EncUnit master;
        EncUnit _unit;
        if ((master=hasSelectedMaster()) != null){
             int dskType = master.dskType;
             VSMDeviceMgr mgr = ToolLib.getDeviceMgr(parent, master.key.split("[/]"));
             for (int i=0; i < getJTableAvaDev().getRowCount(); i++){
                          _unit = (EncUnit)getJTableAvaDev().getValueAt(i, 0);
                          	mgr = ToolLib.getDeviceMgr(parent, _unit.key.split("[/]"));
								_unit.dskTypeDisabled = false;
                }

          } else{
               for (int i=0; i < getJTableAvaDev().getRowCount(); i++){
                         _unit = (EncUnit)getJTableAvaDev().getValueAt(i, 0);
                         VSMDeviceMgr mgr = ToolLib.getDeviceMgr(parent, _unit.key.split("[/]"));
                         
                         if (!IFTParameter.getSets("supportTiering").equals("true") || !ToolLib.isStorageTieringSupport(mgr) )
								_unit.dskTypeDisabled = false;
               }
	 }
	}

	/**
	 * The order of these headers must match the column switch in the model's getValueAt; the first
	 * column has a blank header because it holds the EncUnit.
	 */
	private Vector getColPoolMainDev(){
		if (colPoolMainDev == null){
			colPoolMainDev = new Vector();
			colPoolMainDev.add(" ");
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_Master"));
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_Model"));
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_Name"));
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_ID"));
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_DskCnt"));
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_IP"));
			colPoolMainDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_JBOD"));
		}
		return colPoolMainDev;
	}

	private Vector getColPoolMainAvaiDev(){
		if (colPoolMainAvaiDev == null){
			colPoolMainAvaiDev = new Vector();
			colPoolMainAvaiDev.add(" ");
			colPoolMainAvaiDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_Model"));
			colPoolMainAvaiDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_Name"));
			colPoolMainAvaiDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_ID"));
			colPoolMainAvaiDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_DskCnt"));
			colPoolMainAvaiDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_IP"));
			colPoolMainAvaiDev.add(IFTParameter.getProperty("poolMainPanel_tableCol_JBOD"));
		}
		return colPoolMainAvaiDev;
	}

	public DefaultTableModel getDefaultTableModelPoolMainDev(){
		if (tableModelPoolMainDev == null){
			// Every cell except column 0 is computed from the live device on each read. A row
			// index outside the data returns null instead of throwing.
			tableModelPoolMainDev = new DefaultTableModel(){
				public Object getValueAt(int row, int column) {
					Vector d = null;
					try{
						d = (Vector)dataVector.elementAt(row);
					}catch(Exception e){}

					if (d == null || d.size() < 1)
						return null;
					EncUnit encUnit = (EncUnit)d.elementAt(0);
					Device dev = ToolLib.getDevice(parent, encUnit.key.split("[/]"));
					int jbodID = encUnit.jbodIdx;
					// An unresolved device leaves only column 0, so code reading column 0 always
					// gets the EncUnit back.
					if ( dev == null){ // device not found: only the unit itself is available
						if (column == 0)
							return encUnit;
						else
							return null;
					}
					SAFTEUnit safteUnit = ToolLib.getSafteUnit(dev, encUnit.jbodIdx);
					// jbodID -1: not a JBOD
					switch(column){
					case 0:
						return encUnit;
					case 1:
						// Hands the unit's own radio to the renderer and the editor.
						return encUnit.mater;
					case 2:
						// Per the -1 note above, the enclosure-level row shows the device model
						// and a JBOD row shows its logical unit id.
						return jbodID == -1?dev.getModelName():safteUnit.logicalUnitIDString.trim();
					case 3:
						return jbodID == -1?dev.getControllerName(): " ";
					case 4:
						return Integer.toHexString(dev.uid).toUpperCase();
					case 5:
						return " ";
					case 6:
						return ToolLib.getOutbandIP(dev);
					case 7:
						// The "N/A" text is what getTieringVector tests, ignoring case, to tell
						// subsystem rows from JBOD rows.
						return jbodID == -1?"N/A":jbodID;
					}

					return encUnit;
				}
				public Class<?> getColumnClass(int columnIndex) {
					if (columnIndex == 1) {
						return JRadioButton.class;
					} else {
						return super.getColumnClass(columnIndex);
					}
				}
			};
			// A null data vector starts the model with no rows.
			tableModelPoolMainDev.setDataVector(null, getColPoolMainDev());
		}
		return tableModelPoolMainDev;
	}

	public DefaultTableModel getDefaultTableModelPoolMainAvaiDev(){
		if (tableModelPoolMainAvaiDev == null){
			tableModelPoolMainAvaiDev = new DefaultTableModel(){

				public Object getValueAt(int row, int column) {
					Vector d = null;
					try{
						d = (Vector)dataVector.elementAt(row);
					}catch(Exception e){}

					if (d == null || d.size() < 1)
						return null;
					EncUnit encUnit = (EncUnit)d.elementAt(0);
					Device dev = ToolLib.getDevice(parent, encUnit.key.split("[/]"));
					int jbodID = encUnit.jbodIdx;
					if ( dev == null){ // device not found: only the unit itself is available
						if (column == 0)
							return encUnit;
						else
							return null;
					}

					SAFTEUnit safteUnit = ToolLib.getSafteUnit(dev, encUnit.jbodIdx);
					// jbodID -1: not a JBOD
					switch(column){
					case 0:
						return encUnit;
					case 1:
						// Same values as the selected-table model with the master column removed,
						// so every later index is one lower.
						return jbodID == -1?dev.getModelName():safteUnit.logicalUnitIDString.trim();
					case 2:
						return jbodID == -1?dev.getControllerName(): " ";
					case 3:
						return Integer.toHexString(dev.uid).toUpperCase();
					case 4:
						return " ";
					case 5:
						return ToolLib.getOutbandIP(dev);
					case 6:
						return jbodID == -1?"N/A":jbodID;
					}

					return encUnit;
				}

			};
			tableModelPoolMainAvaiDev.setDataVector(null, getColPoolMainAvaiDev());
		}
		return tableModelPoolMainAvaiDev;
	}

	public int getRaidLevel() {
		return raidLevel;
	}

	public int getSpare() {
		return spare;
	}

	/**
	 * Customized units add their ldSizeAfterCreating directly; plain units, plus a plain first
	 * child, are pooled and estimated together at the current RAID level and spare flag. Only one
	 * child level is followed. Example: a customized row of 4 TB plus one plain row gives 4 TB
	 * plus the estimate for that one unit. An empty table gives 0.
	 */
	public long caculatePoolSize(){
		int rowCount = getJTableDev().getRowCount();
		if (rowCount == 0)
			return 0;
		long size = 0;
		ArrayList<SAFTEUnit> units = new ArrayList<SAFTEUnit>();
		for (int i=0; i < rowCount; i++){
			EncUnit encUnit = (EncUnit)getJTableDev().getValueAt(i, 0);
			if (encUnit.ldSetting != null){
				size += encUnit.ldSetting.ldSizeAfterCreating;
			} else {
				Device dev = ToolLib.getDevice(parent, encUnit.key.split("[/]"));
				units.add(ToolLib.getSafteUnit(dev, encUnit.jbodIdx));
				if (encUnit.childObj != null) {
					if (encUnit.childObj.ldSetting != null) {
						size += encUnit.childObj.ldSetting.ldSizeAfterCreating;
					} else {
						units.add(ToolLib.getSafteUnit(dev, encUnit.childObj.jbodIdx));
					}
				}

			}

		}

		size += ToolLib.getPoolEvaluateSizeBySafteUnits(getRaidLevel(), units, 2, getSpare() > 0);
		return size;
	}

	/**
	 * The same estimate for a single unit, used by the configuration label for an uncustomized
	 * row.
	 */
	public long caculatePoolSize(SAFTEUnit safteUnit){
		ArrayList<SAFTEUnit> units = new ArrayList<SAFTEUnit>();
		units.add(safteUnit);
		long size = ToolLib.getPoolEvaluateSizeBySafteUnits(getRaidLevel(), units, 2, getSpare() > 0);
		return size;
	}

	/**
	 * Maps each selected row to its SAFTE unit, skipping unresolved rows; children attached to a
	 * row are not included.
	 */
	public HashMap<EncUnit, SAFTEUnit> getSelectedEnclosure(){
		HashMap<EncUnit, SAFTEUnit> encHashMap = new HashMap<EncUnit, SAFTEUnit>();
		for (int i =0; i < getJTableDev().getRowCount(); i++)	{
			EncUnit unit = (EncUnit)getJTableDev().getValueAt(i, 0);
			SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")),unit.jbodIdx);
			if (safteUnit != null) {
				encHashMap.put(unit, safteUnit);
			}
		}
		return encHashMap;
	}

	/**
	 * Same as getSelectedEnclosure but leaves out the row whose master radio is on.
	 */
	public HashMap<EncUnit, SAFTEUnit> getSelectedEnclosureExceptMaster(){
		HashMap<EncUnit, SAFTEUnit> encHashMap = new HashMap<EncUnit, SAFTEUnit>();
		for (int i =0; i < getJTableDev().getRowCount(); i++)	{
			EncUnit unit = (EncUnit)getJTableDev().getValueAt(i, 0);
			SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")),unit.jbodIdx);
			if (safteUnit != null && !unit.mater.isSelected() ) {
				encHashMap.put(unit, safteUnit);
			}
		}
		return encHashMap;
	}

	public HashMap<EncUnit, SAFTEUnit> getAvailableEnclosure(){
		HashMap<EncUnit, SAFTEUnit> encHashMap = new HashMap<EncUnit, SAFTEUnit>();
		for (int i =0; i < getJTableAvaDev().getRowCount(); i++)
		{
			EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(i, 0);
			SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")),unit.jbodIdx);
			if (safteUnit != null) {
				encHashMap.put(unit, safteUnit);
			}
		}
		return encHashMap;
	}

	public ArrayList<EncUnit> getInitSelectedEnclosure(){
		return devBackup;
	}

	public ArrayList<EncUnit> getInitAvailableEnclosure(){
		return avaDevBackup;
	}

	/**
	 * Rows in the selected table are never blocked, and neither are units without a pool role. A
	 * slave unit cannot start an empty pool. At MAX_INVOLVED_POOL pool ids the unit is blocked,
	 * except during an expand when a row for the same SAFTE unit is already selected. Example:
	 * sasIds of size 2 in create mode gives true.
	 */
	private boolean isRoleNeedDisable(EncUnit unit, boolean isSelectedTab){
	
		if (isSelectedTab)
			return false;

		if (unit.role == EncUnit.ROLE_NONE)
			return false;

		int rowCount = getJTableDev().getRowCount();
		if (unit.role == EncUnit.ROLE_SLAVE && rowCount == 0)
		{
			return true;
		}

		if ((mode == MODE_EXPAND) || (mode == MODE_EXPRESS_EXPAND)){
			if (unit.sasIds.size() >= MAX_INVOLVED_POOL && isEnclosureExist(unit, false) == null){
				return true;
			}
		}else {
			if ( unit.sasIds.size() >= MAX_INVOLVED_POOL){
				return true;
			}
		}

		return false;
	}


	/**
	 * Returns the first other row in the chosen table that resolves to the same SAFTE unit, or
	 * null.
	 */
	EncUnit isEnclosureExist(EncUnit encUnit, boolean availableDevTable){
		JTable table = availableDevTable?getJTableAvaDev():getJTableDev();
		SAFTEUnit safteUnit = ToolLib.getSafteUnit(ToolLib.getDevice(parent, encUnit.key.split("[/]")), encUnit.jbodIdx);
		EncUnit unit;
		for (int i =0; i < table.getRowCount(); i++){
			unit = (EncUnit)table.getValueAt(i, 0);
			if (!unit.equals(encUnit) && ToolLib.getSafteUnit(ToolLib.getDevice(parent, unit.key.split("[/]")),unit.jbodIdx).equals(safteUnit)){
				return unit;
			}
		}
		return null;
	}

	/**
	 * Walks every selected row and its child chain. Customized units compare their ldSetting type
	 * mapped 0/1/2 to the FIBER/SAS/SATA channel constants (anything else becomes -1); plain units
	 * compare dskType. Example: a SAS row with a SATA child returns false.
	 */
	public boolean isSelectedSideEnclosureSameDskType(){
		EncUnit unit;
		int mstType = -100, encType; // -100: no type seen yet
		for (int i=0; i < getJTableDev().getRowCount(); i++){
			unit = (EncUnit)getJTableDev().getValueAt(i, 0);			
			do
			{
				if (unit.ldSetting != null){
					switch(unit.ldSetting.type){
					case 0:
						encType = Channel.FIBER;
						break;
					case 1:
						encType = Channel.SAS;
						break;
					case 2:
						encType = Channel.SATA;
						break;
					default:
						encType = -1;
						break;							
					}
					if (mstType != -100 && encType != mstType)
						return false;
					mstType = encType;
				} else {
					if (mstType != -100 && unit.dskType != mstType)
						return false;
					mstType = unit.dskType;
				}
				unit = unit.childObj;
			} while (unit != null);
		}
		return true;
	}


	/**
	 * Every unit, children included, must sit on a device manager that supports tiering.
	 */
	public boolean isSelectedSideEnclosureAllSupportTier(){
		EncUnit unit;
		for (int i=0; i < getJTableDev().getRowCount(); i++){
			unit = (EncUnit)getJTableDev().getValueAt(i, 0);
			
			do{
				if (!ToolLib.isStorageTieringSupport(ToolLib.getDeviceMgr(parent, unit.key.split("[/]"))))
					return false;
				unit = unit.childObj;
			} while (unit != null);
			
		}
		return true;
	}

	/**
	 * Reloads the label texts from IFTParameter; the configuration label returns to zeros whatever
	 * is selected.
	 */
	public void setText() {
		jLabelCapacity.setText(IFTParameter.getProperty("poolMain_panel_selectCapacity"));
		jLabelDesc.setText(IFTParameter.getProperty("poolMain_panel_poolDesc"));
		jLabelName.setText(IFTParameter.getProperty("poolMain_panel_poolName"));
		jLabelSize.setText(IFTParameter.getProperty("poolMain_panel_poolSize"));
		jLabelRaidLv.setText(IFTParameter.getProperty("poolMain_panel_raidLv"));
		jCbDataDistrib.setText(IFTParameter.getProperty("poolMain_panel_dataDistribution"));
		jLabelConfigInfo.setText(IFTParameter.getProperty("poolMain_panel_selectConfigInfo").replaceAll("#DSKCNT#", "0").replaceAll("#SIZE#", "0 MB"));
		jLabelMaxSize.setText(IFTParameter.getProperty("poolMain_Panel_maxSize"));
		jLabelPriority.setText(IFTParameter.getProperty("poolMain_Panel_priority"));

	}

	/**
	 * Refuses enclosures without free disks. The dialog is given -1 when the pool is still empty
	 * or the device supports tiering; otherwise it gets the current raidLevel. After confirming,
	 * the setting is stored on the unit and the normal go-left path runs with all its checks; if
	 * one of them aborts, the setting stays on the unit in the available table.
	 */
	private JButton getJButtonCustomize() {
		if (jButtonCustomize == null) {
			jButtonCustomize = new IftButton();
			jButtonCustomize.setText(IFTParameter.getProperty("poolMain_panel_customize"));
			jButtonCustomize.setBackground(MainFrame.buttonColor);
			jButtonCustomize.setMnemonic(KeyEvent.VK_U);
			jButtonCustomize.setEnabled(false);
			jButtonCustomize.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int index = getJTableAvaDev().getSelectedRow();
					EncUnit unit = (EncUnit)getJTableAvaDev().getValueAt(index, 0);
					Device device = ToolLib.getDevice(parent, unit.key.split("[/]"));
					SAFTEUnit safteUnit = ToolLib.getSafteUnit(device, unit.jbodIdx);
					if (safteUnit.device.getDrivesForCreateLdBySafteUnit(safteUnit).size() == 0){
						JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_custom_enclosure_no_free_dsk"), IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						return ;
					}
					
					CustomizePoolElementDialog thisDialog;
					
					if (IFTParameter.getSets("supportTiering").equals("true")){						
							if (ToolLib.isStorageTieringSupport(safteUnit.device))
								thisDialog = new TieredCustomizePoolElementDialog(parent);
							else
								thisDialog = new  TieredCustomizePoolElementDialog(parent);
					} else
							thisDialog = new TieredCustomizePoolElementDialog(parent);
					
					
					if (getJTableDev().getRowCount() == 0 ){
						thisDialog.initValue(safteUnit, -1);
					} else {
						if (ToolLib.isStorageTieringSupport(device) == true)
						 	thisDialog.initValue(safteUnit, -1);
						else
							thisDialog.initValue(safteUnit, raidLevel);
					}
					
					thisDialog.setVisible(true);
					if (thisDialog.isCanceled())
						return;

					unit.ldSetting = thisDialog.getLdSetting();
					actionPerformedGoLeft();
				}
			});
		}
		return jButtonCustomize;
	}

	/**
	 * Uses each row's own JRadioButton as the editor. The item listener is added when editing
	 * starts and removed when the value is read, and any state change ends the edit at once so
	 * that one click commits. The JCheckBox is only what DefaultCellEditor's constructor needs.
	 */
	class DeviceTableRadioEditor extends DefaultCellEditor implements ItemListener
	{
		private JRadioButton button;
		public DeviceTableRadioEditor(JCheckBox checkBox)
		{
			super(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// A null cell (device not found) yields no editor component.
			if (value == null)
				return null;
			button = (JRadioButton) value;
			button.addItemListener(this);

			// The edited row is always the selected one, so the radio takes the selection
			// background.
			button.setBackground(table.getSelectionBackground());

			return (Component) value;
		}

		@Override
		public Object getCellEditorValue()
		{
			button.removeItemListener(this);
			return button;
		}

		/**
		 * Lets Reset end an edit from outside before it clears the table rows.
		 */
		public void editingStopping()
		{
			super.fireEditingStopped();
		}

		@Override
		public void itemStateChanged(ItemEvent itemEvent)
		{
			super.fireEditingStopped();
		}
	}
	private DeviceTableRadioEditor radioEditor ;
	/**
	 * Draws rows gray using the same flags the selection models check; selecedPool selects the
	 * table's rule set, under which isRoleNeedDisable never blocks left-side rows. In the selected
	 * table the master column shows the unit's own radio. Exceptions are logged and the default
	 * component is returned.
	 */
	class DeviceTableRender extends IftTableCellRenderer
	{
		boolean selecedPool = false;
		DeviceTableRender(boolean isSelectedTable){
			this.selecedPool = isSelectedTable;
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Component retn = null;
			try
			{
				EncUnit selectUnit = (EncUnit)table.getValueAt(row, 0);
				
				if (selectUnit.disabled || selectUnit.dskTypeDisabled || selectUnit.childDisabled || isRoleNeedDisable(selectUnit, selecedPool))
				{
					// A selected but disabled row loses its border so it does not look active.
					if (table.isRowSelected(row))
					{
						((JComponent)c).setBorder(null);
					}
					c.setEnabled(false);
				}
				else
					c.setEnabled(true);

				if (selecedPool && (column == 1))
				{
					// In the expand modes the radio is disabled every time it is drawn.
					if (grayMasterRadioBut)
						selectUnit.mater.setEnabled(false);
					retn = selectUnit.mater;
				}

				if (retn != null)
					return retn;
				else
					return c;

			} catch(Exception e) {
				ToolLib.log.debug("DefaultTableCellRenderer getTableCellRendererComponent exception on row - " + row +" class " + table.getValueAt(row,0).getClass(), e);
			}

			return c;
		}
	}

}
