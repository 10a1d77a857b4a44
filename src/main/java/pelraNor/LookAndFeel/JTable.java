package pelraNor.LookAndFeel;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import pelraNor.MainFrame;

public class JTable extends javax.swing.JTable
{
	public JTable()
	{
		super((TableModel) null, null, null);
		this.setLookAndFeel();
	}

	public JTable(TableModel dm)
	{
		super(dm, null, null);
		this.setLookAndFeel();
	}

	public JTable(TableModel dm, TableColumnModel cm)
	{
		super(dm, cm, null);
		this.setLookAndFeel();
	}

	public JTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
		this.setLookAndFeel();
	}

	public JTable(int rows, int cols)
	{
		super(rows, cols);
		this.setLookAndFeel();
	}

	public JTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		this.setLookAndFeel();
	}

	public JTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		this.setLookAndFeel();
	}

	public void setLookAndFeel()//前景是字的颜色，背景是单元格的颜色
	{
		this.setForeground(MainFrame.mainForeground);
		this.setBackground(MainFrame.mainBackground);
		this.setSelectionBackground(MainFrame.selectedBackground);
		this.setSelectionForeground(MainFrame.selectedForeground);
		// Column reordering is off, so view column 0 stays the key column that tableChanged uses
		// to restore the selection.
		this.getTableHeader().setReorderingAllowed(false);
		this.setAutoCreateRowSorter(true);
		TableCellRenderer defaultRenderer = this.getTableHeader().getDefaultRenderer();
		if (defaultRenderer != null) 
		{
			((JLabel) defaultRenderer).setHorizontalAlignment(JLabel.CENTER);
		}
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	}

	/**
	 * Before the table takes in the model change, saves the column-0 String of each selected row,
	 * read at that row's place in the changed model. Afterwards it reselects every row whose
	 * column-0 String matches. Each setRowSelectionInterval call
	 * replaces the selection, so the last match stays selected.
	 */
	public void tableChanged(TableModelEvent e)
	{

		if (this.getParent() != null) {
			// Inside a scroll pane the parent is the viewport, so the enclosing scroll pane is
			// repainted instead.
			if(this.getParent() instanceof JViewport)
			{
				this.getParent().getParent().repaint();
			}
			else
				this.getParent().repaint();

		}

		String[] selectedValue = null;
		int[] selectedRow = null;
		// remember the first-column values of the selected rows to restore the selection afterwards
		if (this.getRowCount() > 0) {
			selectedRow = this.getSelectedRows();
			selectedValue = new String[selectedRow.length];
			for (int i = 0; i < selectedRow.length; i++) {
				if (selectedRow[i] >= this.getRowCount())
					continue;
				// The model has changed already while the sorter still maps the old rows.
				int modelRow = GalveFen.IftTable.rowAfterChange(e, this.convertRowIndexToModel(selectedRow[i]));
				if (modelRow >= 0 && modelRow < this.getModel().getRowCount() && (this.getModel().getValueAt(modelRow, this.convertColumnIndexToModel(0)) instanceof String)) {
					selectedValue[i] = (String) this.getModel().getValueAt(modelRow,
							this.convertColumnIndexToModel(0));

				}
			}
		}
		super.tableChanged(e);
		int newRow[] = null;
		if (selectedValue != null) {
			newRow = new int[selectedRow.length];
			int index = 0;
			for (int i = 0; i < selectedValue.length; i++) {
				String tempvalue = selectedValue[i];
				for (int k = 0; k < this.getRowCount(); k++) {
					// Skips non-String cells and saved entries left null because the old value was
					// not a String.
					if(!(this.getValueAt(k, 0) instanceof String) || this.getValueAt(k, 0)==null ||tempvalue==null)
						continue;
					if (tempvalue.equals((String) this.getValueAt(k, 0)) && index < newRow.length) {

						newRow[index] = k;
						index++;
					}
				}
			}
			for (int i = 0; i < index; i++) {
				if (newRow[i] < this.getRowCount()) {

					this.setRowSelectionInterval(newRow[i], newRow[i]);
				}
			}
		}
	}

}
