/*
 * Builds the disk-selection table for a tiered pool. initValue fills one row per drive that can go
 * into a new logical drive, and wraps each drive in a TieredDiskInfo that adds a trimmed vendor
 * column. The custom table model draws every column of a row from that single object. When column
 * 1 changes, the model recomputes spare type, spare-count choices, RAID levels, the selected-disk
 * count and the size through inherited methods. The column-1 editor extends a lone selected disk
 * to every disk of the same type, and the Add button refuses a selection that mixes disk types.
 */
package pelraNor.dialog.Tiering;

import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.Disk;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.dialog.Pool.CustomizePoolElementDialog;
import pelraNor.utl.ToolLib;

public class TieredCustomizePoolElementDialog extends CustomizePoolElementDialog {
	public TieredCustomizePoolElementDialog (MainFrame f) {
		super(f);
	}

	@Override
    public int initValue(SAFTEUnit saftUnit, int raidLv) {
        // Items are cleared first because each call rebuilds the enclosure-spare choices below
        // from the current counts.
        this.getJComboBoxEncCnt().removeAllItems();
        // 初始化Free Disk Table
        ArrayList el = saftUnit.device.getDrivesForCreateLdBySafteUnit(saftUnit);
        ArrayList spareDisks = saftUnit.device.getEncloseSpareDrivesBySafteUnit(saftUnit);
        slotCount = ToolLib.getSlotsBySafteUnit(saftUnit).size();
        totalDiskCnt = getGoodDiskCnt(saftUnit);
        this.existEncSpareCnt = spareDisks.size();
        jLabel.setText(IFTParameter.getProperty("dialog_customizePool_currentEncSpareCnt") + existEncSpareCnt);
        // Rows from an earlier call are dropped before refilling, so the table shows only this
        // unit's current drives.
        this.getDefaultTableModelDisks().setRowCount(0);
        for(int i=0; i<el.size(); i++){

            this.getDefaultTableModelDisks().addRow(new Object[]{new TieredDiskInfo((Disk)el.get(i))});
        }
        this.getJCheckBoxEnc().setSelected(false);
        this.getJComboBoxEncCnt().setEnabled(false);
        // Spare counts are offered only when fewer than two enclosure spares exist and every slot
        // holds a good disk; e.g. with one existing spare the combo lists 1 up to MAX_SPARE_CNT -
        // 1. Otherwise a single 0 entry is added, so the later getSelectedItem cast still finds an
        // item, and both controls are locked.
        if(existEncSpareCnt < 2 && slotCount == totalDiskCnt ){
            for(int i=0; i<MAX_SPARE_CNT - existEncSpareCnt; i++){
                this.getJComboBoxEncCnt().addItem(i+1);
            }
        }else{
            this.getJComboBoxEncCnt().addItem(0);
            this.getJComboBoxEncCnt().setEnabled(false);
            this.getJCheckBoxEnc().setEnabled(false);
        }

        // 初始化init RAID Level
        this.initRaidLv = raidLv;
        resetRaidLvItems();

        this.getJTextFieldSelAmount().setText(String.valueOf(this.getSelectDiskCnt()));
        // The spare type starts from the combo's first item, which addItem selected, even though
        // the enclosure checkbox was just cleared; the method always returns 0.
        this.setDiskSpareType(((Integer)getJComboBoxEncCnt().getSelectedItem()).intValue());
        this.getJTable().repaint();
        return 0;
    }

    /**
     * Each call installs a fresh TieredDskTableEditor on the select column (1) and replaces any
     * editor set by the parent, so ticks go through the tiered auto-select logic.
     */
    protected JTable getJTable() {
        jTable = super.getJTable();
        jTable.getColumnModel().getColumn(1).setCellEditor(new TieredDskTableEditor(new JCheckBox()));
        return jTable;
    }

    /**
     * Checkbox editor for column 1: when a box is ticked and it is the only selection, every other
     * disk of the same type is selected too.
     */
    class TieredDskTableEditor extends CustomizePoolElementDialog.DskTableEditor{

        public TieredDskTableEditor(JCheckBox cb){
            super(cb);
        }
        public void itemStateChanged(ItemEvent e) {
            // Counts selections as already recorded in each row's TieredDiskInfo, before any
            // auto-selection below.
            int selectedRows = 0;
            for(int i=0; i<TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().getRowCount(); i++){
                if(((TieredDiskInfo)TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().getValueAt(i, 0)).isSelected()){
                    selectedRows ++;
                }
            }
            try {
                if(((JCheckBox)e.getSource()).isSelected()) {
                    // -1 means no selected row was found; only the first selected row's type is
                    // kept.
                    int saveDiskType = -1;
                    // check disk type
                    for(int i=0; i<TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().getRowCount(); i++){
                        TieredDiskInfo di = (TieredDiskInfo)TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().getValueAt(i, 0);
                        if(di.isSelected()){
                            if(saveDiskType == -1){
                                saveDiskType = di.getType();
                            }
                        }
                    }
                    // a single selected disk selects all other disks of the same type
                    if(selectedRows == 1){
                        // Runs only when exactly one row is selected, e.g. ticking one disk of
                        // type 2 selects every other type-2 disk; with two or more selected
                        // nothing is added.
                        for(int i=0; i<TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().getRowCount(); i++){
                            TieredDiskInfo di = (TieredDiskInfo)TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().getValueAt(i, 0);
                            if(di.isSelected() == false){
                                if(di.getType() == saveDiskType && saveDiskType!=-1){
                                    di.setSelected(true);
                                }
                            }

                        }
                    }
                    // Refreshes all rows so that auto-selected checkboxes show.
                    TieredCustomizePoolElementDialog.this.getDefaultTableModelDisks().fireTableDataChanged();

                }
                // Editing ends whether the box was ticked or cleared, which makes the table pass
                // the value to the model's setValueAt.
                super.fireEditingStopped();
            }catch(Exception e1){
                ToolLib.log.debug("TieredDskTableEditor Exception ", e1);
            }
        }
    }

    @Override
    protected DefaultTableModel getDefaultTableModelDisks() {
        // Built once and cached; later calls return the same model.
        if (tableModelDisks != null) return tableModelDisks;
        tableModelDisks = new DefaultTableModel() {
                @Override
                public Object getValueAt(int row,int col)
                {
                        Vector vector1 = null;
                        try{
                            // An out-of-range row is printed and treated as absent, so null is
                            // returned.
                            vector1 = (Vector)dataVector.elementAt(row);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
						if(vector1 == null || vector1.size()<1){
                            return null;
                        }
                        // Each row holds only its TieredDiskInfo in element 0; every column is
                        // derived from it, and column 0 and unknown columns return the object
                        // itself.
                        TieredDiskInfo diskInfo = (TieredDiskInfo)vector1.elementAt(0);
						 if(diskInfo == null){
            				return null;
						 }else{
							 switch(col){
							 	case 0:
									return diskInfo;
							 	case 1:
							 		return diskInfo.check;
							 	
							 	case 2:
							 		return diskInfo.slot;
							 
							 	case 3:
							 		return Tool.getSizeUnitString(diskInfo.size);
							 
							 	case 4:
							 		// Spare disks show Yes; other disks show an empty cell.
							 		return diskInfo.spare ? "Yes":"";
							 	
							 	case 5:
							 		return diskInfo.vendor;
							 
								default:
									return diskInfo;
							 }
	
						 }
						
				}
				// The value in obj is never stored, because column 1 is read back from
				// diskInfo.check. The method only notifies listeners and, for the select column,
				// refreshes the controls that depend on the selection.
				public void setValueAt(Object obj,int row,int column){
                    fireTableCellUpdated(row,column);
                    @SuppressWarnings("unused")
					Vector less=null;
					try{
                        TieredDiskInfo diskInfo = (TieredDiskInfo)getValueAt(row,0);
                        if(column == 1){
	                        // Spare type is the combo count when the enclosure checkbox is ticked,
	                        // else 0, and it is set before the spare combo and RAID levels are
	                        // rebuilt.
	                        TieredCustomizePoolElementDialog.this.setDiskSpareType(TieredCustomizePoolElementDialog.this.getJCheckBoxEnc().isSelected() ? ((Integer)TieredCustomizePoolElementDialog.this.getJComboBoxEncCnt().getSelectedItem()).intValue() : 0);
	                        TieredCustomizePoolElementDialog.this.resetEncSpareComboBox();
	                        resetRaidLvItems();
	                        TieredCustomizePoolElementDialog.this.getJTextFieldSelAmount().setText(String.valueOf(TieredCustomizePoolElementDialog.this.getSelectDiskCnt()));
	                        
	                        // The size field shows getLdSize for the new selection, formatted with
	                        // a size unit.
	                        TieredCustomizePoolElementDialog.this.getJTextFieldSize().setText(Tool.getSizeUnitString(TieredCustomizePoolElementDialog.this.getLdSize()));
                        }
                        
					}catch(Exception e){
						e.printStackTrace();
						
					}
				}
				public Class<?> getColumnClass(int columnIndex) {
                    // Column 1 is typed as JCheckBox; every other column falls back to the default
                    // class.
                    return columnIndex == 1 ? JCheckBox.class : super.getColumnClass(columnIndex);
				}
		};
		// The model starts with no rows and the six headers from getColFreeDsk; initValue adds the
		// rows.
		tableModelDisks.setDataVector(null, getColFreeDsk());
		return tableModelDisks;
	}

	@Override
	protected Vector getColFreeDsk() {
		// Built once. The first header is a blank over the TieredDiskInfo object, followed by
		// select, slot, size, spare and product ID, matching the column switch in getValueAt.
		if(colFreeDsk==null){
			colFreeDsk = new Vector();
			colFreeDsk.add(" ");
			colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Select"));
			colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Slot"));
			colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Size"));
			colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_Spare"));
			colFreeDsk.add(IFTParameter.getProperty("customPoolEle_tableCol_ProductID"));
			
		}
		return colFreeDsk;
	}

    /**
     * Stops at the first disk whose type differs from the first one and shows a warning, e.g.
     * types 1, 1, 2 stop at the third disk. An empty or single-type selection goes on to the
     * parent's handler.
     */
    protected void buttonAddActionPerformed(ActionEvent e){
        ArrayList _diskList = getSelectFreeDisks();
        int saveDiskType = -1;
        // check disk type
        for(int i=0; i<_diskList.size(); i++){
            CustomizePoolElementDialog.DiskInfo di = (CustomizePoolElementDialog.DiskInfo)_diskList.get(i);
            if(saveDiskType == -1){
                saveDiskType = di.getType();
            }else if(saveDiskType != di.getType()){

                JOptionPane.showMessageDialog(parent, IFTParameter.getProperty("message_custom_ld_diskTypeDiff"), IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        super.buttonAddActionPerformed(e);
    }

    /**
     * Row object that adds the drive's trimmed vendor string, shown in column 5; its checkbox
     * always starts cleared.
     */
    class TieredDiskInfo extends CustomizePoolElementDialog.DiskInfo{
        String vendor = "";
		public TieredDiskInfo(Disk diskobj){
			super(diskobj);
            vendor = diskobj.getVendor().trim();
            check.setSelected(false);
		}
	}
}
