/*
 * A wizard step that lists the rows from the manual pool creation pane and lets the user choose a
 * tier for each one with a combo box in column 7. A second table sums those rows per tier.
 * initValue copies the rows into wholeDataSetting, and initTierInformation rebuilds wholeDataInfor
 * as four rows for tiers 0 to 3. The combo box reruns that summary whenever its selection changes.
 * Back and Next only set the isForward and isClosed flags and hide the dialog; getTierGroupCount
 * reports how many tiers hold at least one row.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;

public class TieredCreationDialog extends TieredSettingDialog{
	private IftTable jTableTierLevel = null;
	private IftTable jTableTierInformation = null;
	private DefaultTableModel tableModelSetting = null;
	private DefaultTableModel tableModelInformation = null;
	/**
	 * Row Vectors from the creation pane; the element objects are shared, so tier edits made here
	 * change those rows too.
	 */
	private Vector wholeDataSetting = new Vector();
	/**
	 * Four summary rows [tier, count, size, available]; the same Vector is kept for the
	 * information model.
	 */
	private Vector wholeDataInfor = new Vector();
	
	private JButton jButtonPre = null;
	private JButton jButtonNext = null;
	private JButton jButtonCancel = null;
	private JComboBox jComboBox = null;
	
	public TieredCreationDialog(MainFrame parent){
		super(parent,IFTParameter.getProperty("dialog_tieringSetting"));
		initialize();
	}
	
	public Vector getWholeDataSetting(){
		return wholeDataSetting;
	}
	
	public Vector getWholeDataInformation(){
		return wholeDataInfor;
	}
	
	private void initialize(){
		super.initialize(
				getJTableTierLevel(),
				getJTableTierInformation(),
				new JButton[]{getJButtonPre(),getJButtonNext(),getJButtonCancel()}
		);
		// hide the last columns of both tables
		jTableTierInformation.getColumnModel().getColumn(4).setMinWidth(0);
		// Minimum, maximum, preferred and current width are all zeroed, so layout cannot widen the
		// column again and the user cannot drag it open.
		jTableTierInformation.getColumnModel().getColumn(4).setMaxWidth(0);
		jTableTierInformation.getColumnModel().getColumn(4).setPreferredWidth(0);
		jTableTierInformation.getColumnModel().getColumn(4).setWidth(0);
		jTableTierLevel.getColumnModel().getColumn(6).setMinWidth(0);
		jTableTierLevel.getColumnModel().getColumn(6).setMaxWidth(0);
		jTableTierLevel.getColumnModel().getColumn(6).setPreferredWidth(0);
		jTableTierLevel.getColumnModel().getColumn(6).setWidth(0);
	}
	
	public void initValue(String volumeSize){
		wholeDataSetting.clear();
		setMEListForTier(null);
		// addAll copies references into the existing Vector, which the table model already holds.
		wholeDataSetting.addAll(parent.getPoolManualCreationPane().getTieringVector());
		getDefaultTableModelTierLevel().fireTableDataChanged();
		initTierInformation();
		jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_PoolSize").replace("#SIZE#", volumeSize));
	}

	/**
	 * Recomputes the summary from the tier column of every setting row.
	 */
	private void initTierInformation(){
		Vector wholeData = new Vector();
		for(int i=0; i<4; i++){
			Vector vect = new Vector();
			vect.add(i);  //tier level
			vect.add(0);  //count
			vect.add(0);  //size
			vect.add(0);  //available
			wholeData.add(vect);
		}
		for(int i=0; i<wholeDataSetting.size(); i++){
			Vector vect = (Vector) wholeDataSetting.get(i);
			Object tier = null;
			int tierTemp = Integer.parseInt(vect.get(7).toString());
			// Tiers outside 0 to 3 are skipped.
			if(tierTemp < 4 && tierTemp >= 0){
				Vector pVect= (Vector) wholeData.get(tierTemp);
				int tiers = Integer.valueOf(pVect.get(1).toString());   //count
				long valTemp = Long.valueOf(vect.get(4).toString());   //usableSize in MediaExtentGroup
				long allocValTemp = Long.valueOf(pVect.get(2).toString());  //size so far
				
				long allocSize = valTemp + allocValTemp;
				// Available is set equal to the summed size here; nothing is subtracted. Example:
				// two tier-0 rows of 200 and 300 give count 2, size 500, available 500.
				long availSize = allocSize;
				tiers = tiers + 1;
				pVect.set(1, tiers);
				pVect.set(2, allocSize);
				pVect.set(3, availSize);
					
				wholeData.set(tierTemp, pVect);
			}
		}
		// Clear and refill instead of reassigning, so the model still points at the same Vector.
		wholeDataInfor.clear();
		wholeDataInfor.addAll(wholeData);
		getDefaultTableModelInformation().fireTableDataChanged();
	}
	
	private JButton getJButtonPre() {
        if (jButtonPre == null) {
            jButtonPre = new IftButton();
            jButtonPre.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                	// Back leaves isClosed unchanged; Next also clears it.
                	isForward = false;
            		setVisible(false);
                }
            });
            jButtonPre.setText(IFTParameter.getProperty("dialog_button_backward"));
        }
        return jButtonPre;
    }

	private JButton getJButtonNext() {
        if (jButtonNext == null) {
            jButtonNext = new IftButton();
            jButtonNext.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                	isForward = true;
                	isClosed = false;
            		setVisible(false);
                }
            });
            jButtonNext.setText(IFTParameter.getProperty("dialog_button_forward"));
        }
        return jButtonNext;
    }
	
	private JButton getJButtonCancel() {
		if(jButtonCancel == null){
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
		if(jTableTierLevel == null){
			jTableTierLevel = new IftTable(getDefaultTableModelTierLevel(),false){
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if(parent instanceof JViewport){
						return parent.getHeight() > getPreferredSize().height;
					}else	return false;
				}
				public boolean isCellEditable(int row, int column){
					// Only the tier column can be edited; column 6 is hidden in initialize.
					if(column == 7){
						return true;
					}else return false;
				}
			};
			jTableTierLevel.getTableHeader().setReorderingAllowed(false);
			jTableTierLevel.setRowHeight(18);

			// tier column is edited and shown with a combo box of the tier names
			TableColumn column = jTableTierLevel.getColumnModel().getColumn(7);
			// The editor and renderer are separate combo boxes built from the same tier names, so
			// one is not repainted while the other edits.
			column.setCellEditor(new DefaultCellEditor(this.getJComboBox()));
			column.setCellRenderer(new MyComboBoxRenderer(tier));
			((JLabel)jTableTierLevel.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
		}
		return jTableTierLevel;
	}
	
	private JComboBox getJComboBox(){
		if(jComboBox == null){
			jComboBox = new JComboBox();
			for(int i=0;i<tier.length;i++){
				jComboBox.addItem((Object)tier[i]);
			}
			// Any selection change in the editing combo rebuilds the tier summary.
			jComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					initTierInformation();
				}
			});
		}
		return jComboBox;
	}
	
	private DefaultTableModel getDefaultTableModelTierLevel(){
		if(tableModelSetting == null){
			tableModelSetting = new DefaultTableModel(){
				public Class getColumnClass(int columnIndex){
					switch(columnIndex){
					case 0:case 1:
					case 2: case 3:
					case 4:
					case 5:
					case 6:
						return String.class;
					case 7:
					default:
						return Object.class;
					}
				}
				
				// Column 4, usable size, is shown as size-unit text; other columns are returned as
				// stored.
				public Object getValueAt(int rowIndex, int columnIndex){
					Vector vectRow = null;
					try{
						vectRow = (Vector) wholeDataSetting.elementAt(rowIndex);
					}catch(Exception ex){}
					if(vectRow == null || vectRow.size() < 1){
						return "";
					}else{
						switch(columnIndex){
						case 4: //usableSize, formatted into KB, MB, GB, TB, ...
							return Tool.getSizeUnitString(Double.parseDouble(vectRow.elementAt(columnIndex).toString()));
						default:
							return vectRow.elementAt(columnIndex);
						}
					}
				}
			};
			tableModelSetting.addTableModelListener(this);
			// Column names come from the parent frame.
			tableModelSetting.setDataVector(wholeDataSetting, parent.getColTieringSetting());
		}
		return tableModelSetting;
	}
	
	private DefaultTableModel getDefaultTableModelInformation(){
		if(tableModelInformation == null){
			tableModelInformation = new DefaultTableModel(){
				public Object getValueAt(int rowIndex, int columnIndex){
					Vector vectRow = null;
					try{
						vectRow = (Vector) wholeDataInfor.elementAt(rowIndex);
					}catch(Exception ex){}
					if(vectRow == null || vectRow.size() < 1){
						return "";
					}else{
						switch(columnIndex){
						// Columns 2 and 3 are stored as raw numbers and formatted only here.
						case 2: case 3: //size and available size, formatted into KB, MB, GB, TB, ...
							return Tool.getSizeUnitString(Double.parseDouble(vectRow.elementAt(columnIndex).toString()));
						default:
							return vectRow.elementAt(columnIndex);
						}
					}
				}
			};
			tableModelInformation.addTableModelListener(this);
			tableModelInformation.setDataVector(wholeDataInfor, parent.getColTieringInformation());
		}
		return tableModelInformation;
	}
	
	public JTable getJTableTierInformation(){
		if(jTableTierInformation == null){
			jTableTierInformation = new IftTable(getDefaultTableModelInformation(),false){
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if(parent instanceof JViewport){
						return parent.getHeight() > getPreferredSize().height;
					}else	return false;
				}
				
				public boolean isCellEditable(int row, int column){
					return false;
				}
			};
			jTableTierInformation.getTableHeader().setReorderingAllowed(false);
			jTableTierInformation.setRowHeight(18);

			((JLabel)jTableTierInformation.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
		}
		return jTableTierInformation;
	}
	
	public void setText(){
		this.setTitle(IFTParameter.getProperty("dialog_tieringSetting"));
		getJButtonPre().setText(IFTParameter.getProperty("dialog_button_backward"));
		getJButtonNext().setText(IFTParameter.getProperty("dialog_button_forward"));
		getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
	}
	
	/**
	 * Counts tiers with a nonzero row count, never less than 1: rows in tiers 0 and 2 give 2, and
	 * no rows at all give 1.
	 */
	public int getTierGroupCount(){
		int cnt = 0;
		int used = 0;
		for(int i=0; i<wholeDataInfor.size(); i++){
			Vector vect = (Vector)wholeDataInfor.elementAt(i);
			used = Integer.parseInt((vect).get(1).toString());
			if(used > 0){
				cnt ++;
			}
		}
		if(cnt == 0) cnt = 1;
		return cnt;
	}
	
	/*======================== Inner Class Area ========================*/
	public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer{
		
		@SuppressWarnings("unchecked")
		public MyComboBoxRenderer(String[] items){
			super(items);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			if(isSelected){
		      setForeground(table.getSelectionForeground());
		      super.setBackground(table.getSelectionBackground());
		    }else{
		      setForeground(table.getForeground());
		      setBackground(table.getBackground());
		    }
			// Selects the item equal to the value's string form, so the tier cell must hold a
			// non-null value.
			setSelectedItem(value.toString());
			return this;
		}
	}
}
