/*
 * Renders table cells by returning the DayCell model value itself, restyled and re-rendered each
 * time the table paints it. A cell is today's when the pane's displayed month and year match the
 * current date and the cell's day matches today's date; that cell gets red bold styling and all
 * others plain black.
 */
package pelraNor.dataService;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DayCellRenderer extends DefaultTableCellRenderer
{
	CalendarPane pane = null;

	Calendar cal_now = Calendar.getInstance();

	public DayCellRenderer(CalendarPane pane)
	{
		super();
		this.pane = pane;
	}

	private void setImageObserver(JTable table, int row, int column)
	{
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		DayCell cell = (DayCell)value;

		setImageObserver(table, row, column);

		cal_now.setTime(new Date());

		// For example, if the pane shows the current month and today is the 5th, only the cell
		// with day 5 matches; blank cells with day 0 never do.
		if ((cal_now.get(Calendar.MONTH) == pane.calendar.get(Calendar.MONTH))
				&& (cal_now.get(Calendar.YEAR) == pane.calendar.get(Calendar.YEAR))
				&& (cal_now.get(Calendar.DATE) == cell.getDay())) // Is it current day?
		{
			setOpaque(true);
			cell.setStyle(true);
			if (cell.getToolTipText().length() > 0)
			{
				this.setToolTipText(cell.getToolTipText());
			}
		}
		else
		{
			cell.setStyle(false);
		}
		cell.render();
		revalidate();
		return cell;
	}
}
