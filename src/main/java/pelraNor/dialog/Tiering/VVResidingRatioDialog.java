/*
 * Shows a tier table for a virtual volume's residing ratios, backed directly by the wholeDataRaw
 * row vectors that subclasses fill. The model formats the size columns; only the checkbox and
 * spinner columns are editable, and isCellEditable and both renderers apply one rule: once two or
 * more rows are checked, unchecked rows are locked. A spinner edit sets that row and the first
 * other checked row so they sum to 100, while a single click re-derives the clicked row from its
 * partner. selectedRow, set by the mouse handlers, tells both paths which row is being edited.
 * getRatio turns checked rows into tier/ratio entries.
 */
package pelraNor.dialog.Tiering;

import GalveFen.IftTable;
import GalveFen.IftTableCheckBoxCellRenderer;

import autoraidclass.dataService.BAT;
import autoraidclass.dataService.dataServiceCode;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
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

public class VVResidingRatioDialog extends RatioSettingDialog {
	protected IftTable jTableTierRatio = null;
	protected DefaultTableModel tableModelRatio = null;
	/**
	 * Rows shared with the table model; each is [checked, tier number, size, size, ratio percent
	 * 0..100, size for the volume].
	 */
	protected Vector wholeDataRaw = new Vector();

	private SpinnerEditor spinnerEditor;

	/**
	 * Multiplied by a ratio percent to give column 5.
	 */
	protected long VVSize = 0L;
	/**
	 * Row last hit by the mouse, or -1; the spinner listener and click handler treat it as the row
	 * being changed.
	 */
	protected int selectedRow = -1;

	protected Border editStateBorder = new LineBorder(Color.black);
	protected Border invalidStateBorder = new LineBorder(Color.red);

	public VVResidingRatioDialog(MainFrame parent){
		super(parent, IFTParameter.getProperty("virtualVolumePane_menuItem_RatioSetting"));
	}

	protected void initialize(JButton[] buttons){
		this.initialize(getJTableVolTierResiding(), IFTParameter.getProperty("dialog_volResiding"), buttons);
	}

	public Vector getTableDataVector(){
		return wholeDataRaw;
	}

	/**
	 * Does nothing here; the subclass's initValue(long, int) has other parameter types, so it
	 * overloads rather than overrides this.
	 */
	protected void initValue(BAT selectedBat, int selectTierLimit){
	}

	public JSpinner getJSpinner(int min, int max){
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(min, min, max, 1));
		spinner.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent event) {
				JSpinner source = (JSpinner)event.getSource();
				int newValue = (Integer)source.getValue();
				Vector selectedTier = null;
				Vector oldSelectedTier = null;
				Vector perTier = null;
				int oldSelectedRow = -1;

				// Example: the edited row is set to 70 and the first other checked row found
				// becomes 30, its column 5 being 0.3 * VVSize; the edited row's column 5 becomes
				// 0.7 * VVSize. Further checked rows are left unchanged.
				oldSelectedTier = (Vector)wholeDataRaw.get(selectedRow);
				for(int i = 0; i < wholeDataRaw.size(); ++i){
					perTier = (Vector)wholeDataRaw.get(i);
					if(Boolean.parseBoolean(perTier.get(0).toString()) == true
							&& selectedRow != i && selectedRow != -1
							){
						selectedTier = perTier;
						oldSelectedRow = i;
						break;
					}
				}

				if(selectedTier != null){
					selectedTier.set(4, 100 - newValue);
					selectedTier.set(5, (100 - newValue) / 100.0 * VVSize);

					wholeDataRaw.set(oldSelectedRow, selectedTier);
				}

				if(oldSelectedTier != null){
					oldSelectedTier.set(4, newValue);
					oldSelectedTier.set(5, newValue / 100.0 * VVSize);
					wholeDataRaw.set(selectedRow, oldSelectedTier);
				}

				// Both changed rows must be repainted, not just the edited cell.
				getDefaultTableModelVolTierResiding().fireTableDataChanged();
			}

		});

		return spinner;
	}

	public JTable getJTableVolTierResiding(){
		if (jTableTierRatio == null) {
			jTableTierRatio = new IftTable(getDefaultTableModelVolTierResiding(), false)
			{
				// Stretches the table to fill a taller viewport instead of leaving empty space
				// below the rows.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height);
					}
					return false;
				}

				@Override
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					boolean isEditable = false;
					try{
						// Example: with two rows checked, a third, unchecked row can be neither
						// ticked nor given a ratio; with one checked, any row can be.
						if(vColIndex == 0 || vColIndex == 4){
							boolean result = Boolean.valueOf(jTableTierRatio.getValueAt(rowIndex, 0).toString()).booleanValue();
							int tierCount = 0;
							for(int i = 0; i < wholeDataRaw.size(); ++i){
								Vector perTier = (Vector)wholeDataRaw.get(i);
								if(Boolean.parseBoolean(perTier.get(0).toString()) == true){
									++tierCount;
								}
							}

							if(tierCount < 2 || result == true)
								isEditable = true;
						}
						else{
							isEditable = false;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						isEditable = true;
					}

					return isEditable;
				}
			};
			jTableTierRatio.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent event){
					JTable table = (JTable)event.getSource();
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					selectedRow = row;
					System.out.println("row "+row);
					System.out.println("column "+col);

					if(row != -1 && col != -1){
						table.setRowSelectionInterval(row, row);
					}
				}

				@Override
				public void mouseClicked(MouseEvent event){
					// An unchecked clicked row is zeroed; a checked one takes 100 minus the first
					// other checked row with a non-zero ratio, e.g. a partner at 40 gives 60.
					if(event.getClickCount() == 1){
						JTable table = (JTable)event.getSource();
						int row = table.getSelectedRow();
						int col = table.getSelectedColumn();
						selectedRow = row;
						System.out.println("row "+row);
						System.out.println("column "+col);

						Vector oldSelectedTier = null;
						Vector selectedTier = null;
						Vector perTier = null;

						for(int i = 0; i < wholeDataRaw.size(); ++i){
							perTier = (Vector)wholeDataRaw.elementAt(i);

							if(Boolean.parseBoolean(perTier.get(0).toString()) == false
									&& i == selectedRow
									){
								perTier.set(4, 0);
								perTier.set(5, 0);
								break;
							}
						}

						int oldValue = 0;
						for(int i = 0; i < wholeDataRaw.size(); ++i){
							perTier = (Vector)wholeDataRaw.elementAt(i);
							if(Boolean.parseBoolean(perTier.get(0).toString()) == true
									&& i == selectedRow
									){
								selectedTier = perTier;
							}

							if(Boolean.parseBoolean(perTier.get(0).toString()) == true
									&& i != selectedRow
									&& oldValue == 0
									){
								oldValue = Integer.parseInt(perTier.get(4).toString());
							}
						}

						if(selectedTier != null){
							selectedTier.set(4, 100 - oldValue);
							selectedTier.set(5, (100 - oldValue) / 100.0 * VVSize);
						}
					}
				}
			});

			// The editor's spinner carries the listener that keeps paired ratios summing to 100.
			TableColumn column = jTableTierRatio.getColumnModel().getColumn(4);
			spinnerEditor = new SpinnerEditor(getJSpinner(0, 100));
			column.setCellEditor(spinnerEditor);
			column.setCellRenderer(new SpinnerRenderer(0, 100));

			// Fixed column order keeps view indexes equal to the positions that isCellEditable and
			// the renderers test.
			jTableTierRatio.getTableHeader().setReorderingAllowed(false);

			jTableTierRatio.setRowHeight(18);
			jTableTierRatio.getColumnModel().getColumn(0).setCellRenderer(new MyCheckBoxRenderer());
			//center the header text
			JLabel titleCell = (JLabel) jTableTierRatio.getTableHeader().getDefaultRenderer();
			titleCell.setHorizontalAlignment(SwingConstants.CENTER);

		}
		return jTableTierRatio;
	}

	protected DefaultTableModel getDefaultTableModelVolTierResiding(){
		if (tableModelRatio == null) {
			tableModelRatio = new DefaultTableModel(){
				@Override
                public Object getValueAt(int row, int column) {
					Vector rowVector = null;
					try{
						rowVector = (Vector) wholeDataRaw.elementAt(row);
					}
					catch(Exception e){
					}
					
               		if (rowVector == null || rowVector.size() < 1)
                   		return "";

					switch(column){
	                   case 2:
	                   case 3:
	                   case 5:
	                       return Tool.getSizeUnitString(Double.parseDouble(rowVector.elementAt(column).toString()));
	                   default:
	                       return rowVector.elementAt(column);
	               }
				}

				@Override
				public Class getColumnClass(int vColIndex) {
					switch(vColIndex){
					// Boolean here lets the table use a checkbox for column 0.
					case 0: return Boolean.class;
					case 1:
					case 2:
					case 3:
					case 5:
						return String.class;
					default:
						return Object.class;
					}
				}
			};
			// The dialog listens to its own model; column names come from the parent frame, and
			// the row data is wholeDataRaw itself.
			tableModelRatio.addTableModelListener(this);
			tableModelRatio.setDataVector(wholeDataRaw, parent.getColTieringRatio());
		}
		return tableModelRatio;
	}

	public void cancelButton_actionPerformed(ActionEvent event){
		super.cancelButton_actionPerformed(event);
		// Ends any open spinner edit after the inherited handler runs, then hides.
		spinnerEditor.stopCellEditing();
		setVisible(false);
	}
	public void okButton_actionPerformed(ActionEvent event){
		super.okButton_actionPerformed(event);
		spinnerEditor.stopCellEditing();
		setVisible(false);
	}

	/**
	 * Example: rows [true, 0, .., 60, ..], [true, 2, .., 40, ..], [false, 1, .., 0, ..] give
	 * entries (0, 60) and (2, 40); checked rows with ratio 0 are dropped too.
	 */
	public ArrayList<dataServiceCode.TierValueEntry> getRatio() {
		ArrayList<dataServiceCode.TierValueEntry> tierValueEntries = new ArrayList<dataServiceCode.TierValueEntry>();

		for (int i = 0; i < wholeDataRaw.size();++i) {
			Vector<?> tier = (Vector<?>) wholeDataRaw.elementAt(i);
			boolean selected = Boolean.parseBoolean((String) (tier.get(0).toString()));
			int tierNum = Integer.valueOf((String) (tier.get(1).toString()));
			int ratioForVV = Integer.valueOf((String) (tier.get(4).toString()));
			if(selected == true && ratioForVV != 0)
				tierValueEntries.add(new dataServiceCode.TierValueEntry(tierNum, ratioForVV));
		}

		return tierValueEntries;
	}

	public class SpinnerEditor extends DefaultCellEditor {
		public SpinnerEditor(final JSpinner spinner) {
	    	// The text field only satisfies the base constructor; the spinner then replaces
	    	// editorComponent, and the delegate below reads and writes the spinner value.
	    	super(new JTextField());
	    	editorComponent = spinner;
	    	spinner.setBorder(editStateBorder);
	    	spinner.getEditor().setBorder(null);
	    	final JFormattedTextField field = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
	    	field.setBorder(null);
			field.setHorizontalAlignment(JFormattedTextField.LEFT);

			delegate = new DefaultCellEditor.EditorDelegate() {
				public void setValue(Object value) {
					spinner.setValue(value);
	      		}

				public Object getCellEditorValue() {
					return spinner.getValue();
	      		}

	      		// Commits typed text into the spinner first, which can fire its change listener;
	      		// invalid text gets a red border and editing does not stop.
	      		public boolean stopCellEditing() {
	      			if (field.isEditValid()) {
	      				try {
	      					field.commitEdit();
	      				} catch (ParseException exc) {
	      				}
	      				return super.stopCellEditing();
	      			}
	      			else {
	      				field.setBorder(invalidStateBorder);
	      				return false;
	      			}
	 			}
	    	};
	    	// Pressing Enter in the text field ends editing through the delegate.
	    	field.addActionListener(delegate);
		}
	}

	/**
	 * One spinner instance paints every ratio cell; it is disabled for unchecked rows once two or
	 * more rows are checked, matching isCellEditable.
	 */
	public class SpinnerRenderer extends JSpinner implements TableCellRenderer {
		public SpinnerRenderer(int min, int max)
		{
			super(new SpinnerNumberModel(min, min, max, 1));
		}

		public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column)
		{
			((JSpinner.DefaultEditor)this.getEditor()).getTextField().setHorizontalAlignment(JFormattedTextField.LEFT);

			boolean result = Boolean.valueOf(table.getValueAt(row, 0).toString()).booleanValue();
			int tierCount = 0;
			for(int i = 0; i < wholeDataRaw.size(); ++i){
				Vector perTier = (Vector)wholeDataRaw.get(i);
				if(Boolean.parseBoolean(perTier.get(0).toString()) == true){
					++tierCount;
				}
			}

			if(tierCount < 2 || result == true)
				this.setEnabled(true);
			else
				this.setEnabled(false);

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
   	 * Uses the same lock rule, disabling innerCheckBox from the base renderer on an unchecked row
   	 * once two or more rows are checked.
   	 */
   	public class MyCheckBoxRenderer extends IftTableCheckBoxCellRenderer{
   		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
   			Component cellRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

   			if(innerCheckBox != null){
   				if(column == 0){
   					boolean result = Boolean.valueOf(table.getValueAt(row, 0).toString()).booleanValue();
   					int tierCount = 0;
   					for(int i = 0; i < wholeDataRaw.size(); ++i){
   						Vector perTier = (Vector)wholeDataRaw.get(i);
   						if(Boolean.parseBoolean(perTier.get(0).toString()) == true){
   							++tierCount;
   						}
   					}

   					if(tierCount < 2 || result == true)
   						innerCheckBox.setEnabled(true);
   					else
   						innerCheckBox.setEnabled(false);
   				}
   			}

   			return cellRenderer;
   		}
   	}
}
