/*
 * Forwards a popup menu action to the scheduler pane's handler on MainFrame, together with the
 * last schedule key and date set.
 */
package pelraNor.dataService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import pelraNor.MainFrame;

class ScheduleAgentPane_menuItem_rules_actionAdapter implements ActionListener
{
	MainFrame adaptee;
	Date d = null;
	String key = null;

	ScheduleAgentPane_menuItem_rules_actionAdapter(MainFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	void setSchedule(String key)
	{
		this.key = key;
	}

	void setDay(Date day)
	{
		this.d = day;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The key and date are whatever was set last and may still be null.
		adaptee.getSchedulerPane().handler.menuItem_sches_actionPerformed(e, key, d);
	}
}
