/*
 * Shows per-tier capacity for the pool selected in the parent's pool pane and lets the user set a
 * reserve ratio for each tier with a spinner in column 3. initValue rebuilds wholeDataRaw: it maps
 * each of the pool's media extents to a row through ToolLib, sums usable size for tiers 0 to 3,
 * subtracts the size already allocated, and keeps only tiers with nonzero available size. The
 * table model both reads and stores rows in that same Vector, so spinner edits land in the row
 * vectors that getRatio later reads back. OK and Cancel stop the spinner edit before handing off
 * to the superclass, so a value still being typed is committed or rejected first.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftButton;
import GalveFen.IftTable;

import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tool.Tool;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

public class ReserveRatioDialog extends RatioSettingDialog{
	private IftTable jTableTierRatio = null;
	private DefaultTableModel tableModelRatio = null;
	private ReserveRatioDialog.SpinnerEditor spinnerEditor;
	/**
	 * Rows of [tier, size, available, ratio]; this exact Vector is handed to the table model, so
	 * replacing it instead of clearing it would detach the table.
	 */
	private Vector wholeDataRaw = new Vector();
	
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	/**
	 * Black border on the spinner while editing; the red one is set on its text field when the
	 * typed text fails validation.
	 */
	protected Border editStateBorder = new LineBorder(Color.black);
	protected Border invalidStateBorder = new LineBorder(Color.red);
	
	public ReserveRatioDialog(MainFrame parent){
		super(parent,IFTParameter.getProperty("poolPane_toolbar_ReserveRatio"));
		initialize();
	}
	
	public void setText(){
		this.setTitle(IFTParameter.getProperty("poolPane_toolbar_ReserveRatio"));
		getJButtonOK().setText(IFTParameter.getProperty("button_OK"));
		getJButtonCancel().setText(IFTParameter.getProperty("button_cancel"));
	}

	private void initialize(){
		super.initialize(
				getJTableTierPoolReserveRatio(),
				IFTParameter.getProperty("dialog_tierSetReserveRatio"),
				new JButton[]{getJButtonOK(),getJButtonCancel()}
		);
	}
	
	/**
	 * volumeSize is only shown in the label; the table content comes from the selected pool.
	 */
	public void initValue(String volumeSize){
		Vector wholeData = new Vector();
		try{			
			SAS sas = parent.getConfigPoolPane().getSelectedPool();
			ArrayList belongMList = sas.getBelongMediaExtent();
			ArrayList ratioList = sas.getReserveRatio();
			ArrayList tierMGroup = sas.getTierMediaExtentGroup();
			for(int cnt=0; cnt<belongMList.size(); cnt++){
				SASMediaExtent me = (SASMediaExtent) belongMList.get(cnt);
				// The returned row is read below at index 7 for the tier and index 4 for usable
				// size; null or empty rows are skipped.
				Vector vectorTierME = ToolLib.getTierOfSASMediaExtent(parent, sas, me, tierMGroup);
				if(vectorTierME != null && vectorTierME.size() != 0){
					wholeData.add(vectorTierME);
				}
			}

			//get Tier -> Ratio
			Vector tier2Ratio = new Vector();
			// One row per tier 0 to 3, with the pool's current reserve ratio for that tier
			// pre-filled, so rows exist before sizes are summed.
			for(int i=0; i<4; i++){
				Vector vect = new Vector();
				vect.add(i);  //tier level
				vect.add(0);  //size
				vect.add(0);  //available
				vect.add(ToolLib.getRatioByTierValueEntry(i, ratioList));	//ratio
				tier2Ratio.add(vect);
			}
			for(int i=0; i<wholeData.size(); i++){
				Vector vect = (Vector) wholeData.get(i);
				Object tier = null;
				int tierTemp = Integer.parseInt(vect.get(7).toString());
				// Tier values outside 0 to 3 fall through the switch and are ignored.
				switch(tierTemp){
				case 0:case 1:case 2:case 3:
					Vector pVect= (Vector) tier2Ratio.get(tierTemp);
					long valTemp = Long.valueOf(vect.get(4).toString());   //usableSize in MediaExtentGroup
					long allocValTemp = Long.valueOf(pVect.get(1).toString());  //size so far from table
					// Running sum per tier: extents of 100 and 50 in tier 1 give size 150; with 40
					// allocated, available becomes 110, since it is recomputed from the running
					// total each time.
					long availSize = valTemp + allocValTemp;
					long allocatedSize = sas.getAllocSizeForVVByTier(tierTemp);
					pVect.set(1, availSize);
					pVect.set(2, availSize - allocatedSize);
					tier2Ratio.set(tierTemp, pVect);
					break;
				}
			}
			// Cleared so repeated calls do not stack rows; because zero-available tiers are
			// dropped, row index no longer equals tier, which is why the tier stays in column 0.
			wholeDataRaw.clear();
			for(int i=0; i<tier2Ratio.size(); i++){
				Vector vect = (Vector) tier2Ratio.elementAt(i);
				if(Double.parseDouble(vect.get(2).toString()) != 0){
					wholeDataRaw.add(vect);
				}
			}			
		}catch(Exception ex){
			// Failures are only logged; the label and table refresh below still run and show
			// whatever wholeDataRaw holds at that point.
			ToolLib.log.debug("getTierMediaExtentGroup failed ",ex);
		}
		jLabelValue3.setText(IFTParameter.getProperty("dialogTiering_PoolSize").replace("#SIZE#", volumeSize));
		getDefaultTableModelPoolReserveRatio().fireTableDataChanged();
	}

	private JButton getJButtonOK() {
		if(jButtonOK == null){
			jButtonOK = new IftButton();
			jButtonOK.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					okButton_actionPerformed(e);
				}
			});
			jButtonOK.setText(IFTParameter.getProperty("button_OK"));
		}
		return jButtonOK;
	}

	public void okButton_actionPerformed(ActionEvent e){
		// spinnerEditor is created while the constructor builds the table, so it is set before
		// either button can fire.
		spinnerEditor.stopCellEditing();
		super.okButton_actionPerformed(e);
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
	
	public void cancelButton_actionPerformed(ActionEvent e){
		spinnerEditor.stopCellEditing();
		super.cancelButton_actionPerformed(e);
	}

	/**
	 * Lazily built once; only column 3, the ratio, is editable.
	 */
	public JTable getJTableTierPoolReserveRatio() {
		if(jTableTierRatio == null){
			jTableTierRatio = new IftTable(getDefaultTableModelPoolReserveRatio(),false){
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if(parent instanceof JViewport){
						// Stretch to the viewport only when it is taller than the rows, so the
						// table background fills the empty space below them.
						return parent.getHeight() > getPreferredSize().height;
					}else	return false;
				}
				public boolean isCellEditable(int row, int column){
					try{
						if(column != 3) return false;
						else return true;
					}catch(Exception ex){
						ex.printStackTrace();
						return true;
					}
				}
			};
			jTableTierRatio.getTableHeader().setReorderingAllowed(false);
			jTableTierRatio.setRowHeight(18);
			TableColumn column = jTableTierRatio.getColumnModel().getColumn(3);
			// Ratios are limited to 0 to 100 in steps of 1, both when editing and when rendering.
			spinnerEditor = new SpinnerEditor(this.getJSpinner(0,100));
			column.setCellEditor(spinnerEditor);
			column.setCellRenderer(new SpinnerRenderer(0,100));
			((JLabel)jTableTierRatio.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
		}
		return jTableTierRatio;
	}
	
	private DefaultTableModel getDefaultTableModelPoolReserveRatio() {
		if(tableModelRatio == null){
			tableModelRatio = new DefaultTableModel(){
				public Class getColumnClass(int columnIndex){
					switch(columnIndex){
					case 0:
					case 1:
					case 2:
						return String.class;
					case 3:
					default:
						return Object.class;
					}
				}
				
				// Reads straight from wholeDataRaw; an out-of-range row gives an empty string, and
				// columns 1 and 2 are converted to size-unit text.
				public Object getValueAt(int rowIndex, int columnIndex){
					Vector vectRow = null;
					try{
						vectRow = (Vector) wholeDataRaw.elementAt(rowIndex);
					}catch(Exception ex){}
					if(vectRow == null || vectRow.size() < 1){
						return "";
					}else{
						switch(columnIndex){
						case 1: case 2: //size and available size, formatted into KB, MB, GB, TB, ...
							return Tool.getSizeUnitString(Double.parseDouble(vectRow.elementAt(columnIndex).toString()));
						default:
							return vectRow.elementAt(columnIndex);
						}
					}
				}
			};
			tableModelRatio.addTableModelListener(this);
			// Column names come from the parent frame.
			tableModelRatio.setDataVector(wholeDataRaw, super.parent.getColReserveRatio());
		}
		return tableModelRatio;
	}
	
	/**
	 * The spinner starts at iMin, and its listener only prints the current value.
	 */
	public JSpinner getJSpinner(int iMin, int iMax){
		JSpinner spn = new JSpinner(new SpinnerNumberModel(iMin,iMin,iMax,1));
		spn.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ce) {
		        JSpinner o = (JSpinner)ce.getSource();
		        int iCurrent = (Integer)o.getValue();
		        System.out.println("spinner "+iCurrent);
			}
		});
		return spn;
	}
	
	/**
	 * Builds one entry per row whose ratio is nonzero: a row [2, size, avail, 30] gives entry (2,
	 * 30), and a ratio of 0 adds nothing.
	 */
	public ArrayList<dataServiceCode.TierValueEntry> getRatio(){		
		ArrayList<dataServiceCode.TierValueEntry> list = new ArrayList<dataServiceCode.TierValueEntry>();
		for(int i=0;i<wholeDataRaw.size();i++){
			Vector vect = (Vector) wholeDataRaw.elementAt(i);
			int tier = Integer.valueOf(vect.get(0).toString());
			int ratio = Integer.valueOf(vect.get(3).toString());
			if(ratio != 0){
				dataServiceCode.TierValueEntry tve = new dataServiceCode.TierValueEntry(tier,ratio);
				list.add(tve);
			}
		}
		return list;
	}
	
	/*======================== Inner Class Area ========================*/
	public class SpinnerRenderer extends JSpinner implements TableCellRenderer{
		public SpinnerRenderer(int iMin, int iMax){		
			super(new SpinnerNumberModel(iMin,iMin,iMax,1));
		}
		/**
		 * One spinner instance paints every ratio cell; setValue loads the cell's value before it
		 * is returned.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this.getEditor();
			JFormattedTextField ftf = editor.getTextField();
			ftf.setHorizontalAlignment(JTextField.LEFT);
			if (isSelected) {
		      setForeground(table.getSelectionForeground());
		      super.setBackground(table.getSelectionBackground());
		    } else {
		      setForeground(table.getForeground());
		      setBackground(table.getBackground());
		    }
		    setValue(value);
		    return this;			
		}
	}
	
	/**
	 * Replaces DefaultCellEditor's text field with the given spinner, and the delegate moves
	 * values between the cell and the spinner.
	 */
	public class SpinnerEditor extends DefaultCellEditor{
		public SpinnerEditor(JSpinner s) {		
			super(new JTextField());			
			editorComponent = s;
		    editorComponent.setBorder(editStateBorder);
		    s.getEditor().setBorder(null);
		    JFormattedTextField ftf = ((JSpinner.DefaultEditor)s.getEditor()).getTextField();
		    ftf.setBorder(null);
			ftf.setHorizontalAlignment(JTextField.LEFT);
		    delegate =
				new EditorDelegate() {
		    	    public void setValue(Object value) {
		    	    	s.setValue(value);
		    	    }
		    	    public Object getCellEditorValue() {
		    	    	return s.getValue();
		    	    }
		    	    public boolean stopCellEditing() {
		    	    	// Invalid text keeps the editor open by returning false and marks the
		    	    	// field red; valid text is committed to the spinner before editing stops.
		    	    	if(ftf.isEditValid()) {
		    	    		try { ftf.commitEdit(); }
		    	    		catch(ParseException exc) { }
		    	    	} else { // text is invalid
		    	    		ftf.setBorder(invalidStateBorder);
		    	    		return false;
		    	    	}

		    	    	return super.stopCellEditing();
		    	    }
		    	};
		    // Enter in the text field ends editing
		    ftf.addActionListener(delegate);	
		}
	}
}
