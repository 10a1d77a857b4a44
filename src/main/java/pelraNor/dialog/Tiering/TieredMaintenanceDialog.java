/*
 * Shows a pool's tier layout in two tables and lets the user pick one target tier for newly added
 * rows. initValue builds wholeDataSetting from the pool's media extents, skipping extents whose
 * logical drives sit on the given SAF-TE units, and then appends the rows from the manual-maintain
 * pane. Only those trailing canEditRowCount rows can be edited. Choosing a tier in the combo box
 * rewrites column 7 of every editable row and reruns initTierInformation, which sums the rows into
 * four per-tier totals in wholeDataInfor. After the dialog hides, callers read the chosen tiers
 * through getTierToBeMigrated and the isForward/isClosed flags.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftTable;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.ToolLib;

public class TieredMaintenanceDialog extends TieredSettingDialog {

	private IftTable jTableTierLevel = null;
	private IftTable jTableTierInformation = null;
	private DefaultTableModel tableModelSetting = null;
	private DefaultTableModel tableModelInformation = null;
	/**
	 * Both overridden getValueAt methods read these fields directly, so they are cleared and
	 * refilled in place rather than reassigned.
	 */
	private Vector wholeDataSetting = new Vector();
	private Vector wholeDataInfor = new Vector();
	
	
	private JButton jButtonPre = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	private JComboBox jComboBox = null;

	private JPanel jScrollPane = null;
	
	/**
	 * Maps a media extent uid to its extent, for extents whose logical drives are on the SAF-TE
	 * units passed to initValue. It is rebuilt on each call.
	 */
	private HashMap removeMap=new HashMap();
	/**
	 * Counts the trailing rows of wholeDataSetting that came from the manual-maintain pane. Rows
	 * at index >= size - canEditRowCount are editable, and getTierToBeMigrated, the combo listener
	 * and the renderer all rely on this boundary.
	 */
	private int canEditRowCount=0;
 
	public TieredMaintenanceDialog(MainFrame mainFrame) {
		super(mainFrame, IFTParameter.getProperty("dialog_tieringSetting"));

		
		initialize();
		
	}
	
	
	/**
	 * Collects each distinct tier index from column 7 of the editable rows, in first-seen order.
	 * For example, editable tiers 2, 2, 0 give [2, 0]. The result is empty when canEditRowCount is
	 * 0.
	 */
	public Vector getTierToBeMigrated(){
		Vector tierToBeMigrated = new Vector();
		if(wholeDataSetting!=null){
			for(int i=wholeDataSetting.size()-this.canEditRowCount;i<wholeDataSetting.size();i++){
				// Parsing toString() accepts either a String or the Integer index stored by the
				// combo listener.
				int tieringIndex = Integer.parseInt(((Vector)wholeDataSetting.get(i)).get(7).toString());
				if(!tierToBeMigrated.contains(tieringIndex))
					tierToBeMigrated.add(tieringIndex);
			}
		}
		return tierToBeMigrated;
	}
	
	
	public Vector getWholeDataSetting() {
		return wholeDataSetting;
	}

	public Vector getWholeDataInfor() {
		return wholeDataInfor;
	}
	


	private void initialize() {
		super.initialize(this.getJTableTierLevel(),this.getJTableTierInformation(),
				new JButton[]{this.getJButtonPre(),this.getJButtonOK(),this.getJButtonCancel()});
		
		// The hidden column stays in the model but gets zero width; min, max and preferred are all
		// set because each one limits the width the layout may give.
		this.jTableTierInformation.getColumnModel().getColumn(4).setMinWidth(0);
		this.jTableTierInformation.getColumnModel().getColumn(4).setMaxWidth(0);
		this.jTableTierInformation.getColumnModel().getColumn(4).setPreferredWidth(0);
		this.jTableTierInformation.getColumnModel().getColumn(4).setWidth(0);
		this.jTableTierLevel.getColumnModel().getColumn(6).setMinWidth(0);
		this.jTableTierLevel.getColumnModel().getColumn(6).setMaxWidth(0);
		this.jTableTierLevel.getColumnModel().getColumn(6).setPreferredWidth(0);
		this.jTableTierLevel.getColumnModel().getColumn(6).setWidth(0);
	}

	/**
	 * Order matters here. removeMap must be filled before the extent loop reads it, and the
	 * manual-maintain rows must be appended last so that canEditRowCount marks the tail of
	 * wholeDataSetting.
	 */
	public void initValue(SAS sas,String poolSize,ArrayList<SAFTEUnit> safteUnits) {
		removeMap.clear();

		
		//remove the vv which is belong to the failed safte unit
		Map deviceMgrList=parent.deviceMgrList;
		
		for(SAFTEUnit su:safteUnits){
			for(Object obj:deviceMgrList.values()){
				VSMDeviceMgr deviceMgr=(VSMDeviceMgr)obj;
				Device dev=deviceMgr.getDevice();
				// Only the device whose uid matches the SAF-TE unit's device is searched for
				// logical drives on that unit.
				if(dev.uid==su.device.uid){
					ArrayList allLDs=dev.getLogicalDrivesBySafteUnit(su);
					LogicalDrive ld=null;
					for(Object obj1:allLDs){
						ld=(LogicalDrive)obj1;
						if(ld!=null){
							int ldId=ld.getLogicalDriveID();
							SASMediaExtent sase=sas.device.getSASMeObjectByLDID(ldId);
							if(sase!=null)
								removeMap.put(sase.getMediaExtentUid(), sase);
						}
					}
							
				}
			}
		}
		
		
		
		// Clears the rows and the shared static extent list together, so the list holds one entry
		// per extent row added below, in the same order.
		wholeDataSetting.clear();
		this.setMEListForTier(null);
		
		// A failure while reading the extents is only logged. Rows added before the failure stay,
		// and the editable rows are still appended.
		try {
			ArrayList allMEs = sas.getBelongMediaExtent();
			ArrayList tierRaid = sas.getTierMediaExtentGroup();
			for(int i=0;i<allMEs.size();i++){
				
				SASMediaExtent sasmeTemp= (SASMediaExtent) allMEs.get(i);
				Vector v = ToolLib.getTierOfSASMediaExtent(parent, sas, sasmeTemp, tierRaid);
				if(v!=null && v.size()!=0){
					if(!removeMap.containsKey(sasmeTemp.getMediaExtentUid())){
						wholeDataSetting.add(v);
						this.setMEListForTier(sasmeTemp);
					}
				}
			}
		} catch (Exception e) {
			ToolLib.log.debug("getTierMediaExtentGroup failed ", e);
		}
		
		
		
		// Reset before counting so that a reopened dialog does not keep the previous count.
		canEditRowCount=0;
		Vector tierInfo = parent.getPoolManualMaintainPane().getTieringVector();
		for(int i=0;i<tierInfo.size();i++){
			Vector row=(Vector) tierInfo.get(i);
				wholeDataSetting.add(row);
				canEditRowCount++;
		
		}
		
		// The model reads straight from wholeDataSetting, so this event alone refreshes the shown
		// rows.
		this.getDefaultTableModelTierLevel().fireTableDataChanged();
		
		//get tier Information
		initTierInformation();
		
		//pool's size
		this.jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_PoolSize").replace("#SIZE#", poolSize));
	}

	/**
	 * Builds one row per tier 0-3 as [tier, row count, summed column-4 size, summed size minus the
	 * pool's allocated size for that tier], and skips rows whose tier is outside 0-3. Column 3 is
	 * recomputed on every row, so only the final sum counts. Example: two tier-1 rows of 100 and
	 * 50 with 30 allocated give [1, 2, 150, 120].
	 */
	private void initTierInformation() {
		SAS pool = parent.getConfigPoolPane().getSelectedPool();
		Vector v = new Vector();
		for(int i = 0; i < 4; i++){
			Vector row = new Vector();
			row.add(i);
			row.add(0);
			row.add(0);
			row.add(0);
			v.add(row);
		}
		for(int i = 0; i < this.wholeDataSetting.size(); i++){
			Vector row = (Vector)this.wholeDataSetting.get(i);
			
			SAS T0Pool= null;
			int tier = Integer.parseInt(row.get(7).toString());
			if(tier>3||tier < 0)
				continue;
			Vector ttt = (Vector)v.get(tier);
						
			int tierAllocVVCount=Integer.valueOf(ttt.get(1).toString());
			long tierAllocVVSize=Long.valueOf(row.get(4).toString());
			long tierTotalVVSize = tierAllocVVSize + Long.valueOf(ttt.get(2).toString());
			
			// The pool here comes from the config pool pane's current selection, not from the SAS
			// passed to initValue.
			long allocVVTieringSpace=pool.getAllocSizeForVVByTier(tier);
			long unallocVVTieringSpace=tierTotalVVSize-allocVVTieringSpace;
			
			ttt.set(1, ++tierAllocVVCount);
			ttt.set(2, tierTotalVVSize);
			ttt.set(3, unallocVVTieringSpace);
			
			v.set(tier, ttt);
		}
		wholeDataInfor.clear();
		wholeDataInfor.addAll(v);
		this.getDefaultTableModelInformation().fireTableDataChanged();
	}

	/**
	 * Back hides the dialog with isForward false. isClosed keeps the false that setVisible(true)
	 * gave it, so callers can tell Back apart from Cancel.
	 */
	private JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new IftButton();
			jButtonPre.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					isForward=false;
					setVisible(false);
				}
			});
			jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
		}
		return jButtonPre;
	}

	private JButton getJButtonOK() {
		if (jButtonNext == null) {
			jButtonNext = new IftButton();
			jButtonNext.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					isForward=true;
					isClosed = false;
					setVisible(false);
				}
			});
			jButtonNext.setText(IFTParameter.getProperty("button_OK"));
		}
		return jButtonNext;
	}
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new IftButton();
			jButtonCancel.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					cancelButton_actionPerformed(e);
				}
			});
			jButtonCancel.setText(IFTParameter.getProperty("button_cancel"));
		}
		return jButtonCancel;
	}
	

	public IftTable getJTableTierLevel() {
		if (jTableTierLevel == null) {
			jTableTierLevel  = new IftTable(getDefaultTableModelTierLevel(), false){
		        // Stretches the table to fill the viewport when the viewport is taller than the
		        // rows, so the empty area below still belongs to the table.
		        public boolean getScrollableTracksViewportHeight() {
		        	Component parent = this.getParent(); 
		        	if ( parent instanceof JViewport )
		        		return parent.getHeight() > getPreferredSize().height;
		        	return false;
		        }
		        public boolean isCellEditable(int row, int col) { 
		        	// Rows before the last canEditRowCount rows are read-only. After that
		        	// boundary, only the tier column can be edited.
		        	if(row<wholeDataSetting.size()-canEditRowCount)
		        		return false;
		        	else{
		        		if(col==7)
		        			return true;
		        			else
		        				return false;
		        		}
			    }
			};
			jTableTierLevel.getTableHeader().setReorderingAllowed(false);
			jTableTierLevel.setRowHeight(18);
			
			// tier column is edited through a combo box
			TableColumn tc = jTableTierLevel.getColumnModel().getColumn(7);
			// One shared combo box edits every row of column 7, and its listener applies the
			// choice to all editable rows.
			tc.setCellEditor(new DefaultCellEditor(this.getJComboBox())); 
			tc.setCellRenderer(new MyComboBoxRenderer(tier)); 
			
			((JLabel)jTableTierLevel.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
			 
		}
		return jTableTierLevel;
	}
 
	private JComboBox getJComboBox() {
		if(jComboBox==null){
			jComboBox = new JComboBox();
			for(int i=0;i<tier.length;i++){
				jComboBox.addItem(tier[i]);
			}
			// Picking tier index n writes the Integer n into column 7 of every editable row, not
			// just the edited one, and then rebuilds the totals. Rows before the boundary are
			// never touched.
			jComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					int index=jComboBox.getSelectedIndex();
				    for(int i=0;i<wholeDataSetting.size();i++){
				    	if(i>=wholeDataSetting.size()-canEditRowCount){
				    		Vector row=(Vector) wholeDataSetting.get(i);
					    	row.setElementAt(index, 7);
					    	wholeDataSetting.setElementAt(row, i);
				    	}
				    }
				    
				    initTierInformation();
				}
				
			});
		}
		return this.jComboBox;
	}
	
	private DefaultTableModel getDefaultTableModelTierLevel() {
		if(this.tableModelSetting==null){
			tableModelSetting = new DefaultTableModel() {

				public Class getColumnClass(int columnIndex) {

					switch (columnIndex) {
					case 0:
						return String.class;
					case 1:
						return String.class;
					case 2:
						return String.class;
					case 3:
						return String.class;
					case 4:
						return String.class;
					case 5:
						return String.class;
					case 6:
						return String.class;
					
					default:
						return Object.class;
					}
				}

				// Returns "" for a row index not in wholeDataSetting or for an empty row. Column 4
				// holds a raw numeric size and is shown through Tool.getSizeUnitString; other
				// columns are returned as stored.
				public Object getValueAt(int row, int col) {
					Vector rowValues = null;
					try {
						rowValues = (Vector) wholeDataSetting.elementAt(row);

					} catch (Exception ex) {
					}
					if (rowValues == null || rowValues.size()<1)
						return "";
					switch (col) {

					case 4:
						return Tool.getSizeUnitString(Double.parseDouble(rowValues.elementAt(col).toString()));
					default:
						return rowValues.elementAt(col);
					}
				}
			};
			tableModelSetting.addTableModelListener(this);
			tableModelSetting.setDataVector(wholeDataSetting, parent.getColTieringSetting());
		}
		return tableModelSetting;
	}
	private DefaultTableModel getDefaultTableModelInformation() {
		if(this.tableModelInformation==null){
			tableModelInformation = new DefaultTableModel() {

				

				public Object getValueAt(int row, int col) {
					Vector rowValues = null;
					try {
						rowValues = (Vector) wholeDataInfor.elementAt(row);

					} catch (Exception ex) {
					}
					if (rowValues == null || rowValues.size()<1)
						return "";
					switch (col) {
					
					// Case 2 falls through to case 3, so both size columns are formatted the same
					// way.
					case 2:
						
					case 3:
						return Tool.getSizeUnitString(Double.parseDouble(rowValues.elementAt(col).toString()));
					default:
						return rowValues.elementAt(col);
					}
				}
			};
			tableModelInformation.addTableModelListener(this);
			tableModelInformation.setDataVector(wholeDataInfor, parent.getColTieringInformation());
		}
		return tableModelInformation;
	}
    
    public JTable getJTableTierInformation() {
		if (jTableTierInformation == null) {
			jTableTierInformation  = new IftTable(getDefaultTableModelInformation(), false){
		        public boolean getScrollableTracksViewportHeight() {
		            Component parent = this.getParent();
		            if ( parent instanceof JViewport ) {
		                return parent.getHeight() > getPreferredSize().height;
		            }
		            return false;
		        }
		        public boolean isCellEditable(int row, int col) { 
		            return false;
			    }
			};
			jTableTierInformation.getTableHeader().setReorderingAllowed(false);
			jTableTierInformation.setRowHeight(18);

			((JLabel)jTableTierInformation.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jTableTierInformation;
	}

    public void setText(){
    	
    	setTitle(IFTParameter.getProperty("dialog_tieringSetting"));
    	this.getJButtonPre().setText(IFTParameter.getProperty("dialog_button_backward"));
    	this.getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
    	this.getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
 
    	}
    
/**
 * Draws column 7 as a combo box showing each row's tier. It is disabled for read-only rows, using
 * the same boundary as isCellEditable.
 */
public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer { 

    public MyComboBoxRenderer(String[] tier2) { 
        super(tier2); 
    } 

    public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column) { 
        if (isSelected) { 
            setForeground(table.getSelectionForeground()); 
            super.setBackground(table.getSelectionBackground()); 
        } else { 
            setForeground(table.getForeground()); 
            setBackground(table.getBackground()); 
        } 

        if(row<(table.getRowCount()-canEditRowCount)){
        	setEnabled(false);
        }else{
        	setEnabled(true);
        }

        // value.toString() lets an Integer index such as 2 select the item "2", because each tier
        // name equals its index.
        setSelectedItem(value.toString());  
        
        return this; 
    }

} 
}
