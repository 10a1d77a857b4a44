/*
 * Handles clicks on a day cell and on its job panels and labels, which all share this listener. A
 * left click selects the hit job panel or cell through CalendarPane. A right click on the already
 * selected cell fills the pane's schedule popup with the new-schedule items, plus edit and delete
 * items when a job was hit, and then shows it. One lazily created action adapter carries the
 * chosen date and schedule key to the scheduler handler on MainFrame.
 */
package pelraNor.dataService;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenuItem;

import pelraNor.IFTParameter;

class DayCellMouseListener implements MouseListener
{
	DayCell cell = null;

	/**
	 * Shared by every edit and delete item this listener creates; each right click overwrites its
	 * date and key, so the popup built last decides what any item acts on.
	 */
	private ScheduleAgentPane_menuItem_rules_actionAdapter menuItemSchedulesAction = null;

	public DayCellMouseListener(DayCell cell)
	{
		this.cell = cell;
	}

	private ScheduleAgentPane_menuItem_rules_actionAdapter getMenuItemSchedulesAction()
	{
		if (this.menuItemSchedulesAction == null)
		{
			this.menuItemSchedulesAction = new ScheduleAgentPane_menuItem_rules_actionAdapter(cell.pane.parent);
		}
		return menuItemSchedulesAction;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Blank padding days ignore all clicks.
		if (cell == null || cell.getDay() <= 0)
		{
			return;
		}
		
		Object obj = e.getSource();
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
		{
			if (obj instanceof DayCell)
			{
				DayCell cl1 = (DayCell)obj;
				// A right click only opens the menu on the cell that is already selected, so the
				// user must left-click a day before using its menu.
				if (!cl1.equals(cell.pane.selCell))
				{ // right-click an unselected DayCell
					return;
				}
			}
			else if (!(obj instanceof JobPanel) && !(obj instanceof JobPanel.JobLabel))
			{
				// Other sources are treated as the table: the point is mapped to a cell. Any
				// exception here, such as the index -1 for a point outside the table, is swallowed
				// and the menu still opens.
				try {
					int row = cell.pane.table_cal.rowAtPoint(new Point(e.getX(), e.getY()));
					int column = cell.pane.table_cal.columnAtPoint(new Point(e.getX(), e.getY()));
					if (!cell.pane.cal_cells[row][column].equals(cell.pane.selCell))
					{
						return;
					}
				} catch (Exception ex) {
				}
			}
			cell.pane.mpopSchedule.removeAll();
			Calendar c1 = Calendar.getInstance();
			// New schedules default to the pane's year and month, this day, and the current time
			// plus one minute with zero seconds. Calendar is lenient, so 14:59 rolls over to
			// 15:00.
			c1.set(cell.pane.calendar.get(Calendar.YEAR), cell.pane.calendar.get(Calendar.MONTH), cell.getDay(), (new Date()).getHours(), (new Date()).getMinutes() + 1, 0);
			// Without a volume chosen in the scheduler pane's combo box, no popup appears.
			if (cell.pane.parent.getSchedulerPane().getJCbxVolSelect().getSelectedItem() == null)
			{
				return;
			}
			cell.pane.parent.getSchedulerPane().getJCbxVolSelect().getSelectedItem().toString();
			getMenuItemSchedulesAction().setDay(c1.getTime());
			cell.pane.mpopSchedule.add(cell.pane.mitemNewSchedule);
			cell.pane.mpopSchedule.add(cell.pane.mitemNewVMSchedule);
			cell.pane.mpopSchedule.add(cell.pane.mitemPoolSchedule);
			cell.pane.mitemNewSchedule.setEnabled(true);
			cell.pane.mitemNewVMSchedule.setEnabled(true);
			cell.pane.mitemPoolSchedule.setEnabled(true);

			if (obj instanceof JobPanel)
			{
				JobPanel jpan = (JobPanel)obj;
				// First unhighlight every panel of the selected cell. beSelected(true) then only
				// highlights this panel if its cell is pane.selCell.
				jpan.unSelectCellUnit();
				jpan.beSelected(true);
				final JMenuItem menuItem_schedules_edit = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_Edit"));
				// Edit and delete share one adapter with the same key and date; only the
				// ActionEvent each item fires differs.
				getMenuItemSchedulesAction().setSchedule(jpan.key);
				menuItem_schedules_edit.addActionListener(getMenuItemSchedulesAction());
				cell.pane.mpopSchedule.add(menuItem_schedules_edit);
				menuItem_schedules_edit.setEnabled(true);

				final JMenuItem menuItem_schedules_delete = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_Delete"));
				getMenuItemSchedulesAction().setSchedule(jpan.key);
				menuItem_schedules_delete.addActionListener(getMenuItemSchedulesAction());
				cell.pane.mpopSchedule.add(menuItem_schedules_delete);
			}
			else if (obj instanceof JobPanel.JobLabel)
			{
				JobPanel jpan = ((JobPanel.JobLabel)obj).parent;
				jpan.unSelectCellUnit();
				jpan.beSelected(true);
				final JMenuItem menuItem_schedules_edit = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_Edit"));
				getMenuItemSchedulesAction().setSchedule(jpan.key);
				menuItem_schedules_edit.addActionListener(getMenuItemSchedulesAction());
				cell.pane.mpopSchedule.add(menuItem_schedules_edit);
				menuItem_schedules_edit.setEnabled(true);

				final JMenuItem menuItem_schedules_delete = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_Delete"));
				getMenuItemSchedulesAction().setSchedule(jpan.key);
				menuItem_schedules_delete.addActionListener(getMenuItemSchedulesAction());
				cell.pane.mpopSchedule.add(menuItem_schedules_delete);
			}

			// The popup appears at the click point, relative to the component that received the
			// event.
			cell.pane.mpopSchedule.show(e.getComponent(), e.getX(), e.getY());
		}
		else
		{// left-click
			if (obj instanceof JobPanel)
			{
				JobPanel jpan = (JobPanel)obj;
				jpan.unSelectCellUnit();
				jpan.beSelected(true);
			}
			else if (obj instanceof JobPanel.JobLabel)
			{
				JobPanel jpan = ((JobPanel.JobLabel)obj).parent;
				jpan.unSelectCellUnit();
				jpan.beSelected(true);
			}
			else if (obj instanceof DayCell)
			{
				DayCell cl = (DayCell)obj;
				cl.beSelected(true);
			}
			else
			{
				// rowAtPoint and columnAtPoint return -1 outside the table; the bounds check keeps
				// cal_cells from being indexed with them.
				int row = cell.pane.table_cal.rowAtPoint(new Point(e.getX(), e.getY()));
				int column = cell.pane.table_cal.columnAtPoint(new Point(e.getX(), e.getY()));
				cell.pane.table_cal.changeSelection(row, column, false, false);
				if (row >= 0 && column >= 0)
				{
					cell.pane.cal_cells[row][column].beSelected(true);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

}
