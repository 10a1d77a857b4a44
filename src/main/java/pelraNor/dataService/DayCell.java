/*
 * Shows one day square of a month calendar table as a scrollable panel that stacks the day number
 * above one JobPanel per schedule on that day. setDay loads the job panels from the owning
 * CalendarPane and rebuilds an HTML tooltip from the jobs' schedule or rule descriptions, and
 * render then lays out the label and panels and repaints. Selection lives on the pane:
 * pane.selCell holds the selected cell and pane.seljpan the selected job panel, and beSelected and
 * render both read and update them. The pane must be given before setDay runs, because the
 * constructor calls it.
 */
package pelraNor.dataService;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ndmp.data.Rule;

import ntool.SchedulerLib;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.ToolLib;

class DayCell extends JScrollPane
{

	/**
	 * Day of the month shown; zero or less marks a blank padding cell, which gets no jobs, no
	 * tooltip rebuild and no content from render.
	 */
	private int day = 0;
	JLabel labDay = new JLabel();
	VerticalFlowLayout layContainer = new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false);
	private Component self = this;

	Object value = null;
	int col = -1;
	int row = -1;

	public CalendarPane pane;

	/**
	 * One listener per cell; JobPanel's constructor registers cell.mouseListener on the panel and
	 * its labels, so it is created here before setDay runs.
	 */
	DayCellMouseListener mouseListener;

	/**
	 * JobPanel objects for this day in display order; refilled by setDay and emptied by clear.
	 */
	Vector panJobs = new Vector();
	JPanel panCenter = new JPanel();
	JPanel mainPane1 = new JPanel();

	/**
	 * Reused buffer for the tooltip HTML; setDay empties and refills it only for positive days.
	 */
	StringBuffer myTip = new StringBuffer();

	public DayCell(int day, CalendarPane parent, int nRow, int nCol)
	{
		this.row = nRow;
		this.col = nCol;
		pane = parent;

		mouseListener = new DayCellMouseListener(this);

		this.setBackground(MainFrame.mainBackground);
		this.setForeground(MainFrame.mainForeground);

		mainPane1.setBackground(MainFrame.mainBackground);
		mainPane1.setForeground(MainFrame.mainForeground);

		this.getViewport().add(mainPane1, "North");
		mainPane1.setLayout(new FlowLayout());
		mainPane1.add(panCenter, 0);

		this.getViewport().add(panCenter);
		panCenter.setLayout(layContainer);
		panCenter.setBackground(MainFrame.mainBackground);
		panCenter.setForeground(MainFrame.mainForeground);

		setDay(day);

	}

	/**
	 * Selecting first deselects the previously selected cell and then takes over pane.selCell.
	 * Deselecting releases pane.selCell only if it points at this cell, and unhighlights every job
	 * panel here. Both paths end in render.
	 */
	public void beSelected(boolean isSelected)
	{

		if (isSelected)
		{
			if (pane.selCell != null)
			{
				// The old cell's beSelected(false) may set pane.selCell to null, so the assignment
				// below must come after it.
				pane.selCell.beSelected(false);
			}
			pane.selCell = this;

			setBorder(BorderFactory.createRaisedBevelBorder());
		}
		else
		{
			if (this.equals(pane.selCell))
			{
				pane.selCell = null;
			}

			for (int i = 0; panJobs != null && i < panJobs.size(); i++)
			{
				((JobPanel)panJobs.get(i)).beSelected(false);
			}
			setBorder(BorderFactory.createLoweredBevelBorder());
		}
		render();
	}

	public void setDay(int day)
	{
		this.day = day;
		this.labDay.setText(String.valueOf(this.day));
		panJobs.clear();
		// For example, day 0 only updates the label text and clears the jobs before render.
		if (this.day > 0)
		{
			panJobs.addAll(pane.getJobPanels(this));

			if (panJobs.size() > 0)
			{
				try
				{
					// Debug output only; any exception, such as one from a null job, is swallowed
					// so it cannot stop the cell from loading.
					ToolLib.log.debug("day " + day + " has " + panJobs.size() + " jobs, " + ((JobPanel)panJobs.get(0)).job.group + ", " + ((JobPanel)panJobs.get(0)).job.bu_type);
				}
				catch (Exception ex)
				{}
			}

			if (myTip.length() > 0)
			{
				myTip.delete(0, myTip.length());
			}
			myTip.append("<html>");
			for (int i = 0; panJobs != null && i < panJobs.size(); i++)
			{
				JobPanel jpan = (JobPanel)panJobs.get(i);
				// New panels start unhighlighted; render highlights the one equal to pane.seljpan
				// again.
				jpan.beSelected(false);
				// The flag picks the tooltip source. With "true", each job adds one schedule
				// description line. Otherwise each rule adds one line from the rule dialog, so two
				// jobs with 2 and 1 rules give three lines.
				if(IFTParameter.getSets("supportNewScheUI").equals("true")){
					try {
						if(jpan.job !=null){
							myTip.append(SchedulerLib.getScheduleDescription(jpan.job)+"<BR>");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToolLib.log.debug("Scheduler Des Exception " ,e);
					}
				}else{
				for (int j = 0; j < jpan.job.rules.size(); j++)
				{
					myTip.append(pane.parent.getRuleDialog().getRuleDescription((Rule)jpan.job.rules.get(j)) + "<BR>");
				}
				}
			}
			myTip.append("</html>");
		}
		render();
	}

	/**
	 * Resets the day and drops the jobs without touching the tooltip or repainting; render must be
	 * called afterwards to show the change.
	 */
	public void clear(int day)
	{
		this.day = day;
		this.labDay.setText(String.valueOf(this.day));
		panJobs.clear();
	}

	/**
	 * Rebuilds the content from scratch: the label first, then the job panels in list order. The
	 * border is set here only while some cell is selected.
	 */
	public void render()
	{
		panCenter.removeAll();
		if (day > 0)
		{
			if (pane.selCell != null)
			{
				if (this.equals(pane.selCell))
				{
					setBorder(BorderFactory.createRaisedBevelBorder());
				}
				else
				{
					setBorder(BorderFactory.createLoweredBevelBorder());
				}
			}
			panCenter.add(labDay);
			for (int i = 0; panJobs != null && i < panJobs.size(); i++)
			{
				JobPanel jpan = (JobPanel)panJobs.get(i);
				// JobPanel.equals compares schedules, so a freshly built panel for the selected
				// schedule gets its highlight back after setDay.
				if (pane.seljpan != null && pane.seljpan.equals(jpan))
				{
					jpan.beSelected(true);
				}
				panCenter.add(jpan);
			}
			panCenter.revalidate();
			panCenter.repaint();
		}
	}

	public int getDay()
	{
		return day;
	}

	/**
	 * Today gets a red bold label and other days black plain; both fonts are derived from this
	 * cell's font.
	 */
	public void setStyle(boolean isCurrentDay)
	{
		if (isCurrentDay)
		{
			labDay.setForeground(Color.RED);
			labDay.setFont(getFont().deriveFont(Font.BOLD));
		}
		else
		{
			labDay.setForeground(Color.BLACK);
			labDay.setFont(getFont().deriveFont(Font.PLAIN));
		}
	}

	/**
	 * Overrides the Swing tooltip with the HTML built in setDay.
	 */
	public String getToolTipText()
	{
		return myTip.toString();
	}

}
