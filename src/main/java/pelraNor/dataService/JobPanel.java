/*
 * Shows one schedule inside a DayCell as an icon for the type of its first rule, followed by that
 * rule's name. The schedule is looked up through ToolLib from a key; if the lookup returns null,
 * the panel holds only an empty text label with no listeners. Highlighting goes through
 * beSelected, which records the panel in CalendarPane.seljpan only when its cell is the pane's
 * selected cell. Equality is by schedule, so a rebuilt panel still matches the earlier selection.
 */
package pelraNor.dataService;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

class JobPanel extends JPanel implements MouseListener
{
	DayCell cell = null;
	Schedule job = null;
	/**
	 * Schedule key; the right-click menu hands it to the action adapter for edit and delete.
	 */
	String key = null;
	JobLabel iconRepeatedly;
	JobLabel iconOnce;
	JobLabel iconInterval;
	JobLabel txt;

	ImageIcon imgJobRepeatedly = null;
	ImageIcon imgJobOnce = null;
	ImageIcon imgJobInterval = null;

	FlowLayout layFlow = new FlowLayout(FlowLayout.LEFT, 5, 0);
	boolean isSelected = false;

	public JobPanel(DayCell cell, String key)
	{
		this.cell = cell;
		this.key = key;
		// Each '/'-separated part of the key becomes one element of the lookup array.
		job = ToolLib.getSchedule(cell.pane.parent, key.split("[/]"));
		this.setLayout(layFlow);

		iconRepeatedly = new JobLabel(this);
		iconOnce = new JobLabel(this);
		iconInterval = new JobLabel(this);
		txt = new JobLabel(this);

		imgJobRepeatedly = cell.pane.parent.getImageIcon("scheduleTypeRepeatedly");
		imgJobOnce = cell.pane.parent.getImageIcon("scheduleTypeOnce");
		imgJobInterval = cell.pane.parent.getImageIcon("scheduleTypeInterval");
		iconRepeatedly.setIcon(imgJobRepeatedly);
		iconOnce.setIcon(imgJobOnce);
		iconInterval.setIcon(imgJobInterval);
		String ruleName = "";
		if (job != null)
		{
			// Assumes the schedule has at least one rule; only the first rule sets the name and
			// the icon.
			ruleName = ((Rule)job.rules.get(0)).name;
			txt.setText(ruleName);

			this.addMouseListener(cell.mouseListener);
			iconRepeatedly.addMouseListener(cell.mouseListener);
			iconOnce.addMouseListener(cell.mouseListener);
			iconInterval.addMouseListener(cell.mouseListener);
			txt.addMouseListener(cell.mouseListener);

			this.setBackground(MainFrame.tableRowBackground);
			this.setForeground(MainFrame.tableRowForeground);

			// rule type: 1 = interval, 0 = once, 2 = repeated
			if (((Rule)job.rules.get(0)).type == 1)
			{
				this.add(iconInterval);
			}
			else if (((Rule)job.rules.get(0)).type == 0)
			{
				this.add(iconOnce);
			}
			else if (((Rule)job.rules.get(0)).type == 2)
			{
				this.add(iconRepeatedly);
			}
		}
		// The text label is added even when no schedule was found, so the panel keeps a place in
		// the cell.
		this.add(txt);
	}

	/**
	 * Uses the same type-to-icon mapping as the constructor; other types give null, and a panel
	 * without a schedule cannot call this.
	 */
	public ImageIcon getImageIcon()
	{
		if (((Rule)job.rules.get(0)).type == 1)
		{
			return imgJobInterval;
		}
		else if (((Rule)job.rules.get(0)).type == 0)
		{
			return imgJobOnce;
		}
		else if (((Rule)job.rules.get(0)).type == 2)
		{
			return imgJobRepeatedly;
		}
		return null;
	}

	/**
	 * Two panels match when their schedules are equal, whichever cells hold them; DayCell.render
	 * relies on this to restore the selection.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof JobPanel)
		{
			if (((JobPanel)obj).job.equals(job))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	/**
	 * Clears the highlight in the pane's selected cell, which may differ from this panel's cell;
	 * pane.selCell must not be null.
	 */
	public void unSelectCellUnit()
	{
		for (int i = 0; i < cell.pane.selCell.panJobs.size(); i++)
		{
			JobPanel c1 = (JobPanel)cell.pane.selCell.panJobs.get(i);
			if (c1 == null)
			{
				continue;
			}
			c1.beSelected(false);
		}
	}

	public void beSelected(boolean isSelected)
	{
		// The flag is stored before the early return below, so isSelected can report true for a
		// panel that stays unhighlighted.
		this.isSelected = isSelected;

		if (isSelected)
		{
			// Highlighting only happens inside the selected cell; a panel in any other cell leaves
			// seljpan and its colors unchanged.
			if ((cell.pane.selCell != null) && (!cell.pane.selCell.equals(cell)))
			{
				return;
			}
			cell.pane.seljpan = this;
			setBackground(MainFrame.selectedBackground);
			setForeground(MainFrame.selectedForeground);
			txt.setBackground(MainFrame.selectedBackground);
			txt.setForeground(MainFrame.selectedForeground);
		}
		else
		{
			if (this.equals(cell.pane.seljpan))
			{
				cell.pane.seljpan = null;
			}

			setBackground(MainFrame.tableRowBackground);
			setForeground(MainFrame.tableRowForeground);
			txt.setBackground(MainFrame.tableRowBackground);
			txt.setForeground(MainFrame.tableRowForeground);
		}
		revalidate();
		this.repaint();
	}

	public void mouseClicked(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

	class JobLabel extends JLabel implements MouseListener
	{
		/**
		 * The click listener uses this to reach the owning panel when a label is clicked.
		 */
		JobPanel parent;

		public JobLabel(JobPanel parent)
		{
			this.parent = parent;
		}

		public void mouseClicked(MouseEvent e)
		{
			JobPanel.this.beSelected(true);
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
}
