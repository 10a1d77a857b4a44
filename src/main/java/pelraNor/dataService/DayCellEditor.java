/*
 * Acts as the table's cell editor by returning the DayCell value itself as the editing component,
 * so the panel that shows a day also receives mouse input while it is being edited. Each call
 * re-renders the cell and makes sure one shared listener forwards mouse presses to
 * CalendarPane.Cal_MouseClicked. getCellEditorValue returns the last cell handed out.
 */
package pelraNor.dataService;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class DayCellEditor extends AbstractCellEditor implements TableCellEditor
{
	CalendarPane pane = null;
	// current DayCell
	DayCell cell = null;
	// listener shared by all cells
	private MouseListener forwarder = null;

	Calendar cal_now = Calendar.getInstance();

	public DayCellEditor(CalendarPane pane)
	{
		super();
		this.pane = pane;
	}

	public Object getCellEditorValue()
	{
		return cell;
	}

	private void setImageObserver(JTable table, int realRow, int realColumn)
	{}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The table model must hold DayCell objects; any other value fails this cast.
		cell = (DayCell)value;

		setImageObserver(table, row, column);

		cal_now.setTime(new Date());

		cell.render();
		// Forwards mouse presses on the cell to the pane. The listener is attached to the cell
		// only once.
		if (forwarder == null) forwarder = new MouseListener(){

			public void mouseClicked(MouseEvent e)
			{
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e)
			{
			}

			public void mousePressed(MouseEvent e)
			{
				pane.Cal_MouseClicked(e);
			}

			public void mouseReleased(MouseEvent e)
			{
			}
		};
		// Removing a listener that is not attached does nothing, so the first edit simply adds it,
		// and later edits of the same cell do not stack duplicates.
		cell.removeMouseListener(forwarder);
		cell.addMouseListener(forwarder);
		return cell;
	}
}
