/*
 * Shows the selected pool's tiers in two read-only tables. initValue puts one row into
 * wholeDataSetting for each media extent of the pool that ToolLib maps to a tier.
 * initTierInformation then folds those rows into four fixed per-tier rows (tiers 0 to 3) in
 * wholeDataInfor: extent count, capacity, free space and reserve ratio. Both table models read
 * these vectors directly, so each refresh clears and refills a vector and then calls
 * fireTableDataChanged. Both methods take the pool currently selected in the main frame's pool
 * pane.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftTable;

import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

public class TieredInformationDialog extends TieredSettingDialog{

	private IftCategoryPanel categoryTierLevel=null;
	
	private IftTable jTableTierLevel = null;
    private IftTable jTableTierInformation = null;
	
    private DefaultTableModel tableModelSetting = null;
	private DefaultTableModel tableModelInformation = null;

	/**
	 * Rows for the tier-level table, one vector per mapped media extent; element 4 holds capacity
	 * and element 7 the tier index.
	 */
	private Vector wholeDataSetting = new Vector();
    /**
     * Four per-tier summary rows: tier, extent count, capacity, free capacity and reserve ratio.
     */
    private Vector wholeDataInfor = new Vector();

	private JButton jButtonCancel = null;
	
	private JPanel jPanelTierInformation;
	private JPanel jScrollPane = null;
	
	public TieredInformationDialog(MainFrame frame) {

		
		super(frame,IFTParameter.getProperty("dialog_tierInformation"));

		initialize();

	}

    /**
     * Returns the field itself, so callers see, and can change, the rows the table shows.
     */
    public Vector getWholeDataSetting(){
        return wholeDataSetting;
    }


	private void initialize(){
        // The parent lays out both tables and the Close button before the column hiding below.
        super.initialize(this.getJTableTierLevel(), this.getJTableTierInformation(), new JButton[]{getJButtonCancel()});
		// hide the trailing columns of both tables
		 jTableTierLevel.getColumnModel().getColumn(6).setMinWidth(0);
         // Minimum, maximum, preferred and current width are all set to 0, so the column cannot be
         // dragged back into view.
         jTableTierLevel.getColumnModel().getColumn(6).setMaxWidth(0);
         jTableTierLevel.getColumnModel().getColumn(6).setPreferredWidth(0);
         jTableTierLevel.getColumnModel().getColumn(6).setWidth(0);

        // Column 4 of the information table is the reserve ratio filled in by initTierInformation;
        // it stays in the model but is not shown.
        jTableTierInformation.getColumnModel().getColumn(4).setMinWidth(0);
        jTableTierInformation.getColumnModel().getColumn(4).setMaxWidth(0);
        jTableTierInformation.getColumnModel().getColumn(4).setPreferredWidth(0);
        jTableTierInformation.getColumnModel().getColumn(4).setWidth(0);
	}

    public void initValue(String poolSize) {
        // Cleared first so that repeated calls do not stack rows.
        wholeDataSetting.clear();
        try {
            SAS pool = this.parent.getConfigPoolPane().getSelectedPool();
            ArrayList mediaExtentArrayList = pool.getBelongMediaExtent();
            ArrayList tierMediaExtentGroup = pool.getTierMediaExtentGroup();
	        for (int i = 0; i < mediaExtentArrayList.size(); i++) {
		        SASMediaExtent e = (SASMediaExtent) mediaExtentArrayList.get(i);
		        // Extents for which ToolLib returns no row are skipped, so there can be fewer rows
		        // than extents.
		        Vector v = ToolLib.getTierOfSASMediaExtent(parent, pool, e, tierMediaExtentGroup);
		        if (v == null || v.size() == 0) {
			        continue;
		        }
		        wholeDataSetting.add(v);
	        }
        } catch (Exception e) {
            // On failure the rows added so far stay, and the table and summary are still refreshed
            // below.
            ToolLib.log.debug("getTierMediaExtentGroup failed ", e);
        }
        getDefaultTableModelSetting().fireTableDataChanged();
        initTierInformation();
        // #SIZE# in the localized text is replaced by the poolSize string exactly as passed in.
        jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_PoolSize").replace("#SIZE#", poolSize));
    }

    private void initTierInformation(){
        // Starts with four rows [tier, 0, 0, 0, 0], so a tier with no extents still shows zeros.
        Vector v = new Vector();
        for(int i=0; i<4; i++){
            Vector vv = new Vector();
            vv.add(i);
            vv.add(0);
            vv.add(0);
            vv.add(0);
            vv.add(0);
            v.add(vv);
        }
        SAS pool = this.parent.getConfigPoolPane().getSelectedPool();
        ArrayList vector2 = new ArrayList();
        try{
            // If the ratios cannot be read, the list stays empty and is passed to the ratio lookup
            // as it is.
            vector2.addAll(pool.getReserveRatio());
        }catch (Exception e) {
            ToolLib.log.debug("init ratio failed ", e);
        }

        for(int i=0; i<wholeDataSetting.size(); i++){
            Vector vector1 = (Vector)wholeDataSetting.get(i);
            if(vector1 != null && vector1.size() != 0){
                Object tierIndex = null;
                tierIndex = vector1.get(7);
                int _tier = Integer.parseInt(tierIndex.toString());
                // Tier indexes outside 0 to 3 have no summary row and are skipped.
                if(_tier >= 4 || _tier<0){
                    continue;
                }
                Vector vector3 = (Vector)v.get(_tier);
                int poolCnt = Integer.valueOf(vector3.get(1).toString());
                // Capacity accumulates per tier, and free space is recomputed each time as the
                // running total minus the tier's allocation. E.g. two tier-1 extents of 100 and
                // 200 with 50 allocated give count 2, capacity 300, free 250.
                long capacity = Long.valueOf(vector1.get(4).toString()) + Long.valueOf(vector3.get(2).toString());
                long allocation = pool.getAllocSizeForVVByTier(_tier);
                poolCnt ++;
                vector3.set(1, poolCnt);
                vector3.set(2, capacity);
                vector3.set(3, capacity - allocation);
                // The ratio is looked up for the tier and rewritten with each extent of that tier.
                vector3.set(4, ToolLib.getRatioByTierValueEntry(_tier, vector2));
                v.set(_tier, vector3);
            }
        }
        // Contents are replaced in place because the information model reads wholeDataInfor
        // directly.
        wholeDataInfor.clear();
        wholeDataInfor.addAll(v);
        getDefaultTableModelInformation().fireTableDataChanged();
    }

	
	private JButton getJButtonCancel(){
		if (jButtonCancel == null){
			jButtonCancel = new IftButton();
			// The action only routes to cancelButton_actionPerformed; setAction also resets the
			// button text, so the label is set after it.
			jButtonCancel.setAction(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						cancelButton_actionPerformed(e);
					}
				}
			);
			jButtonCancel.setText(IFTParameter.getProperty("button_close"));
		}
		return jButtonCancel;
	}
	/**
	 * Wraps the tier-level table in a titled 630 by 160 panel, built once.
	 */
	private IftCategoryPanel getTierLevelTable(){
		if(categoryTierLevel==null){
			categoryTierLevel = new IftCategoryPanel(IFTParameter.getProperty("dialog_tierLevel"),getJTableTierLevel());
			categoryTierLevel.setSize(630,160);
		}
		return categoryTierLevel;
	}
    public IftTable getJTableTierLevel(){
		if (jTableTierLevel == null){
			jTableTierLevel = new IftTable(getDefaultTableModelSetting(),false){
                @Override
                public boolean getScrollableTracksViewportHeight()
                {
                    Component parent = getParent();

                    // Port viewports should force the table height to the viewport height in order to support row heights that are less than the viewport height
                    if(parent instanceof JViewport)
                    {
                        // The table stretches to fill a taller viewport and keeps its preferred
                        // height once the rows are taller than the viewport.
                        return parent.getHeight() > getPreferredSize().height;
                    }

                    return false;
                }

                @Override
                public boolean isCellEditable(int row, int col) {
                    try{
                        // Only column 7 can be edited, and only in rows at or beyond the pool's
                        // media extent count, e.g. row 3 onward with three extents. If the pool
                        // lookup throws, the cell is reported as editable.
                        if(col == 7)
                        {
                            if(row >= TieredInformationDialog.this.parent.getConfigPoolPane().getSelectedPool().getBelongMediaExtent().size()){
                                return true;
                            }else{
                                return false;
                            }
                        }
                        return false;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
            };
			jTableTierLevel.getTableHeader().setReorderingAllowed(false);
            jTableTierLevel.setRowHeight(18);
            ((JLabel)jTableTierLevel.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
		}
		
		return jTableTierLevel;
	}
    private DefaultTableModel getDefaultTableModelSetting() {
		if (tableModelSetting != null) return tableModelSetting;
		tableModelSetting = new DefaultTableModel() {
			// Columns 0 to 6 are typed String; column 7 and later columns use Object.
			public Class getColumnClass(int column ) {
				switch (column) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					return String.class;
				default:
					return Object.class;
				}
			}
			
			public Object getValueAt(int row,int col){
				Vector vector1 = null;
				try{
	            	// Reads wholeDataSetting rather than the model's own rows; an out-of-range row
	            	// is swallowed and shown as an empty string.
	            	vector1 = (Vector)wholeDataSetting.elementAt(row);
				}catch(Exception e){
				}
				if(vector1 == null || vector1.size()<1){
                    return "";
                }
                switch (col)
                {
                	case 4:
                		// Column 4 is parsed as a number and shown with a size unit; every other
                		// column passes through unchanged.
                		Double tmp = Double.parseDouble(vector1.elementAt(col).toString());
                		String tmp1 = Tool.getSizeUnitString(tmp);
                		return tmp1;
                	default:
                		return vector1.elementAt(col);	
                }
			}
		};
		// The dialog itself listens for changes on this model.
		tableModelSetting.addTableModelListener(this);
		// Column headers come from the main frame, and the row data is the wholeDataSetting
		// vector.
		tableModelSetting.setDataVector(wholeDataSetting,parent.getColTieringSetting());
		return tableModelSetting;
	}

	private DefaultTableModel getDefaultTableModelInformation() {
		if (tableModelInformation != null) return tableModelInformation;
		tableModelInformation = new DefaultTableModel() {

			public Object getValueAt(int row,int col){
				Vector vector1 = null;
				try{
	            	vector1 = (Vector)wholeDataInfor.elementAt(row);
				}catch(Exception e){
				}
				if(vector1 == null || vector1.size()<1){
                    return "";
                }
                switch (col)
                {
                		case 2:
                		case 3:
                		// Capacity and free columns are parsed as numbers and shown with size
                		// units; tier, count and ratio pass through unchanged.
                		String tmp1 = Tool.getSizeUnitString(Double.parseDouble(vector1.elementAt(col).toString()));
                		return tmp1;
                		
                		default:
                			return vector1.elementAt(col);
                }
			}
		};
		tableModelInformation.addTableModelListener(this);
		tableModelInformation.setDataVector(wholeDataInfor,parent.getColTieringInformation());
		return tableModelInformation;
	}
	
	public JTable getJTableTierInformation(){
		if (jTableTierInformation == null){
			jTableTierInformation = new IftTable(getDefaultTableModelInformation(),false){
                @Override
                public boolean getScrollableTracksViewportHeight()
                {
                    Component parent = getParent();

                    // Port viewports should force the table height to the viewport height in order to support row heights that are less than the viewport height
                    if(parent instanceof JViewport)
                    {
                        return parent.getHeight() > getPreferredSize().height;
                    }

                    return false;
                }

                 @Override
                    public boolean isCellEditable(int row, int col) {
                                  // Every cell is read-only.
                                  return false;    	
                    }
                	
                };
			jTableTierInformation.getTableHeader().setReorderingAllowed(false);
			jTableTierInformation.setRowHeight(18);
            ((JLabel)jTableTierInformation.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
		}
		return jTableTierInformation;
	}

	/**
	 * Reads the title and the Close label again from IFTParameter.
	 */
	public void setText() {
		this.setTitle(IFTParameter.getProperty("dialog_tierInformation"));
        this.getJButtonCancel().setText(IFTParameter.getProperty("button_close"));
         
    }
}
