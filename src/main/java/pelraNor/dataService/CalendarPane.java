/*
 * Shows one month as a 6 by 7 grid of DayCell objects in a JTable, with a month combo box and a
 * year spinner above it. The shared calendar field holds the displayed year, month and picked day:
 * the combo box, the spinner model and mouse clicks all change it, and the first two then call
 * calendarUpdate to refill the grid. A click on a dated cell stores that day, tells each
 * registered CalendarPaneListener the new date and passes the event on to the cell. getJobPanels
 * finds the schedules that run on a day by calling isDayHasSchedule, which asks
 * getScheduleNextExecTime for the first run time from that day's midnight.
 */
package pelraNor.dataService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractSpinnerModel;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import ndmpd.ScheduleThread;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.dialog.Schedule.CalendarPaneListener;
import pelraNor.utl.ToolLib;

public class CalendarPane extends JPanel
{
  /**
   * Six rows fit any month: a 31-day month starting on Saturday fills 1 cell of row 0, then 30
   * days over rows 1 to 5.
   */
  static final int ROW_COUNT = 6;
  static final int COL_COUNT = 7;

  private BorderLayout borderLayout1 = new BorderLayout();

  private JPanel jPanel1 = new JPanel();

  public JTable table_cal;

  private JComboBox cbx_month;

  private JSpinner spin_year;

  private SpinnerYearModel spin_year_model;

  MainFrame parent;

  JobPanel seljpan = null;

  DayCell selCell = null;

  /**
   * The table model is built from these same DayCell objects, so changing a cell in place changes
   * what the table shows. The literal sizes must match ROW_COUNT and COL_COUNT.
   */
  public DayCell cal_cells[][] = new DayCell[6][7];

  private String[] cal_cols =
    {
      "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"
    };

  /**
   * Shared by the grid, the month listener, the spinner model, clicks and the schedule lookups;
   * its YEAR and MONTH select the displayed month.
   */
  Calendar calendar = Calendar.getInstance();

  private String[] months =
    {
      "January", "February", "March", "April", "May", "June", "July",
      "August", "September", "October", "November", "December"
    };

  private GridLayout gridLayout1 = new GridLayout();
  private ArrayList listeners = new ArrayList();

  JPopupMenu mpopSchedule = new JPopupMenu();
  JMenuItem mitemNewSchedule = null;
  JMenuItem mitemNewVMSchedule = null;
  JMenuItem mitemPoolSchedule = null;
  private ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action = null;

  private DayCellRenderer renderer;
  private DayCellEditor cellEditor;
  DefaultTableModel tabmodCal = new DefaultTableModel();

  SchedulerPane schedulerPane;

  public CalendarPane(MainFrame parent, SchedulerPane schedulerPane)
  {
    this.parent = parent;
    this.schedulerPane = schedulerPane;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      ToolLib.log.debug(e);
      e.printStackTrace();
    }
  }

  public void addListener(CalendarPaneListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(CalendarPaneListener listener)
  {
    listeners.remove(listener);
  }

  public void removeAllListener()
  {
    listeners.clear();
  }

  /**
   * Listeners are called in the order they were added. They must not add or remove listeners
   * inside notifyDate, because the ArrayList iterator would then throw.
   */
  public void notifyUpdateDate(Date date)
  {
    for (Iterator it = listeners.iterator(); it.hasNext();)
    {
      CalendarPaneListener listener = (CalendarPaneListener) it.next();
      listener.notifyDate(date);
    }
  }

  /**
   * Gives the selected day of the displayed month at the current hour and one minute later, with
   * seconds set to 0. For example, day 15 picked at 10:42 gives the 15th at 10:43:00. At 10:59 the
   * minute value 60 rolls over to 11:00. With no selection it returns the current time.
   */
  public Date getCurrentSelectedCellTime()
  {
    DayCell cell = null;

    if (table_cal.getSelectedRow() != -1)
      cell = (DayCell) table_cal.getValueAt(table_cal.getSelectedRow(),
        table_cal.getSelectedColumn());
    if (cell == null)
      return new Date();

    Calendar c = Calendar.getInstance();
    c.set(calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH), cell.getDay(), new Date().getHours(),
      new Date().getMinutes() + 1, 0);

    return c.getTime();
  }

  /**
   * Resets to today. The -1 selection is ignored by the month listener, which returns on a
   * negative index. Selecting the current month then runs that listener, which rebuilds the grid.
   * The spinner's state change asks for a second rebuild, which is dropped while the first is
   * still pending.
   */
  public void update()
  {
    calendar = Calendar.getInstance();
    cbx_month.setSelectedIndex(-1);
    cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
    spin_year_model.setValue(calendar);
  }

  /**
   * Also clears seljpan, so each cursor change drops the remembered job panel.
   */
  public void setCursor(int cursor)
  {
    this.setCursor(Cursor.getPredefinedCursor(cursor));
    cbx_month.setCursor(Cursor.getPredefinedCursor(cursor));
    spin_year.setCursor(Cursor.getPredefinedCursor(cursor));
    parent.getSchedulerPane().setCursor(
      Cursor.getPredefinedCursor(cursor));
    seljpan = null;
  }

  /**
   * Set before the worker starts and cleared only in its finally block. It is volatile because it
   * is read outside the synchronized method.
   */
  volatile boolean updatingCalendar = false;

  public synchronized void calendarUpdate()
  {
    // Requests that arrive while a rebuild is running are dropped, not queued. The flag is cleared
    // in the finally block even when the rebuild fails. The rebuild runs on the event thread.
    if (updatingCalendar)
      return;

    updatingCalendar = true;

    new SwingWorker()
    {
      public Object construct()
      {
        return this;
      }

      public void finished()
      {
        setCursor(Cursor.WAIT_CURSOR);
        cbx_month.setEditable(false);
        spin_year.setEnabled(false);
        ToolLib.log.debug("calendarUpdate");
        try
        {
          // For example, if the 10th is a Wednesday (DAY_OF_WEEK 4), then 10 % 7 = 3 and 4 - 2 - 1
          // = 1, so the 1st is in the Monday column.
          int DayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
          // column of the first day of the month
          int sday =
            (calendar.get(Calendar.DAY_OF_WEEK) - ((DayOfMonth % 7) - 1) -
              1) % 7;

          // For example, if the 6th is a Sunday (1), then 1 - 5 - 1 = -5, which becomes 2, so the
          // 1st is a Tuesday.
          if (sday < 0) sday += 7;

          int totaldays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

          // The first pass resets every cell with clear, using day 0 for blanks before sday and
          // after totaldays. The second pass assigns the same numbers with setDay and marks
          // today's cell.
          for (int i = 0, init = 1; i < ROW_COUNT; i++)
          {
            for (int j = 0; j < COL_COUNT; j++)
            {
              if (i == 0 && j < sday)
              {
                cal_cells[i][j].clear(0);
              }
              else
              {
                // init runs from 1 to totaldays. With sday 1 and 31 days, row 0 holds days 1 to 6
                // and the cells after the 31st get 0.
                if (init <= totaldays)
                  cal_cells[i][j].clear(init++);
                else
                  cal_cells[i][j].clear(0);
              }
              table_cal.repaint(table_cal.getCellRect(i, j, true));
            }
          }

          Calendar today = Calendar.getInstance();
          for (int i = 0, init = 1; i < ROW_COUNT; i++)
          {
            for (int j = 0; j < COL_COUNT; j++)
            {
              if (i == 0 && j < sday)
              {
                cal_cells[i][j].setDay(0);
              }
              else
              {
                if (init <= totaldays)
                  cal_cells[i][j].setDay(init++);
                else
                  cal_cells[i][j].setDay(0);
              }

              // Only the cell for today's date gets the true style, and only when the shown month
              // and year are the current ones. Blank cells hold 0, so they never match.
              if (today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                  && today.get(Calendar.DAY_OF_MONTH) == cal_cells[i][j].getDay())
                cal_cells[i][j].setStyle(true);
              else
                cal_cells[i][j].setStyle(false);

              table_cal.repaint(table_cal.getCellRect(i, j, true));

            }
          }
          table_cal.repaint();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          ToolLib.log.debug("calendarUpdate ", e);
        }
        finally
        {
          // Runs even after an exception, so the controls are always unlocked and later rebuild
          // requests are accepted again.
          setCursor(Cursor.DEFAULT_CURSOR);
          cbx_month.setEditable(true);
          spin_year.setEnabled(true);
          updatingCalendar = false;
        }
      }
    }.start();

  }

  /**
   * Component initialization
   *
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    this.setBackground(MainFrame.mainBackground);
    this.setForeground(MainFrame.mainForeground);

    for (int row = 0; row < ROW_COUNT; row++)
    {
      for (int col = 0; col < COL_COUNT; col++)
      {
        // Each cell gets its row, its column and a back reference to this pane.
        cal_cells[row][col] =
          new DayCell(0, this, row, col);
      }

    }

    JScrollPane jSPane1 = new JScrollPane();
    jSPane1.setBackground(MainFrame.mainBackground);
    jSPane1.setForeground(MainFrame.mainForeground);

    // DefaultTableModel copies the arrays into Vectors but keeps the same DayCell references, so
    // getValueAt returns the objects stored in cal_cells.
    tabmodCal.setDataVector(cal_cells, cal_cols);

    table_cal = new JTable(tabmodCal)
    {
      @Override
      public boolean isCellEditable(int row, int column)
      {
        return true;
      }

      @Override
      public boolean getScrollableTracksViewportHeight()
      {
        Component parent = getParent();
        if (parent instanceof JViewport)
          return (parent.getHeight() > getPreferredSize().height);
        else
          return false;
      }
    };

    table_cal.setSelectionBackground(MainFrame.selectedBackground);
    table_cal.setSelectionForeground(MainFrame.selectedForeground);
    table_cal.setBackground(MainFrame.tableRowBackground);
    table_cal.setForeground(MainFrame.tableRowForeground);
    table_cal.getTableHeader()
      .setBackground(MainFrame.tableHeaderBackground);
    table_cal.getTableHeader()
      .setForeground(MainFrame.tableHeaderForeground);
    table_cal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jPanel1.setBackground(MainFrame.secondBackground);
    jPanel1.setLayout(gridLayout1);
    gridLayout1.setHgap(30);
    renderer = new DayCellRenderer(this);
    cellEditor = new DayCellEditor(this);

    for (int col = 0; col < COL_COUNT; col++)
    {
      table_cal.getColumnModel()
        .getColumn(col).setCellRenderer(renderer);
      table_cal.getColumnModel()
        .getColumn(col).setCellEditor(cellEditor);
      table_cal.getColumnModel()
        .getColumn(col).setWidth(20);
    }
    table_cal.getTableHeader()
      .setReorderingAllowed(false);
    table_cal.setRowHeight(80);
    table_cal.setCellSelectionEnabled(true);
    table_cal.setBorder(BorderFactory.createLoweredBevelBorder());
    // Only mousePressed does anything; the other events are ignored.
    table_cal.addMouseListener(new MouseListener()
    {
      public void mousePressed(MouseEvent evt)
      {
        Cal_MouseClicked(evt);
      }

      public void mouseEntered(MouseEvent e)
      {
      }

      public void mouseExited(MouseEvent e)
      {
      }

      public void mouseReleased(MouseEvent e)
      {
      }

      public void mouseClicked(MouseEvent e)
      {
      }
    });

    spin_year_model = new SpinnerYearModel(this);
    // Every change to the year model rebuilds the grid. The model keeps no value of its own.
    spin_year_model.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        calendarUpdate();
      }
    });

    spin_year = new JSpinner(spin_year_model);
    spin_year.setBackground(MainFrame.mainBackground);
    spin_year.setForeground(MainFrame.mainForeground);

    cbx_month = new JComboBox(months);
    cbx_month.setBackground(MainFrame.mainBackground);
    cbx_month.setForeground(MainFrame.mainForeground);
    cbx_month.setSelectedIndex(calendar.get(Calendar.MONTH));
    cbx_month.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int month = cbx_month.getSelectedIndex();
        if (month < 0) return;
        // A day past the new month's end is cut to its last day, so the grid stays in that month.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the month changes. Otherwise, with lenient rollover, January
        // 31 moved to February would become March 2 or 3. Then the old day is limited to the new
        // month's length, so January 31 becomes February 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendarUpdate();
      }
    });

    cbx_month.setFont(new Font("SansSerif", Font.BOLD, 17));
    spin_year.setFont(new Font("SansSerif", Font.BOLD, 18));

    this.add(jPanel1, BorderLayout.NORTH);
    this.add(jSPane1, BorderLayout.CENTER);
    jSPane1.getViewport().add(table_cal, null);

    jPanel1.add(cbx_month, null);
    jPanel1.add(spin_year, null);

    // All three items share one adapter, which tells them apart by their action commands.
    menuItem_sches_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(parent);
    mitemNewSchedule = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_CreateSchedule"));
    mitemNewSchedule.addActionListener(menuItem_sches_action);
    mitemNewSchedule.setActionCommand("Create New Schedule");
    mitemNewVMSchedule = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_CreateVMSchedule"));
    mitemNewVMSchedule.addActionListener(menuItem_sches_action);
    mitemNewVMSchedule.setActionCommand("Create Volume Copy Schedule");
    mitemPoolSchedule = new JMenuItem(IFTParameter.getProperty("schedulesPane_menuItem_CreateMigrateSchedule"));
    mitemPoolSchedule.addActionListener(menuItem_sches_action);
    mitemPoolSchedule.setActionCommand("schedulesPane_menuItem_CreateMigrateSchedule");
  }

  /**
   * The source is either a DayCell or the table. For the table, the cell is found from the mouse
   * position, and a point outside every row or column is ignored.
   */
  void Cal_MouseClicked(MouseEvent evt)
  {
    DayCell cell = null;

    if (evt.getSource() instanceof DayCell)
    {
      cell = (DayCell) evt.getSource();
    }
    else
    {
      int row = table_cal.rowAtPoint(new Point(evt.getX(), evt.getY()));
      int col = table_cal.columnAtPoint(new Point(evt.getX(), evt.getY()));
      if ((row < 0) || (col < 0))
        return;
      cell = (DayCell) table_cal.getValueAt(row, col);
    }

    // Blank cells hold day 0 and are ignored.
    if (cell.getDay() == 0)
      return;

    // The day is stored before listeners are notified, so calendar.getTime() already carries the
    // clicked day.
    calendar.set(Calendar.DAY_OF_MONTH, cell.getDay());
    notifyUpdateDate(calendar.getTime());
    cell.mouseListener.mouseClicked(evt);
  }

  public Vector getJobPanels(DayCell cell)
  {
    Vector v = new Vector();
    Schedule schedule = null;
    DefaultTableModel tabmodSchedule;

    // When the last entry of the volume combo box is selected, all schedules are read; otherwise
    // the filtered schedule model is used.
    if (schedulerPane.getJCbxVolSelect().getSelectedIndex() == schedulerPane.getJCbxVolSelect().getItemCount() - 1)
      tabmodSchedule = parent.getDefaultTableModelSchedule();
    else
      tabmodSchedule = schedulerPane.getDefaultTableModelFilterSchedule();

    Vector data = null;

    synchronized (tabmodSchedule.getDataVector())
    {
      // The row data is cloned while holding its lock, so the loop below runs without holding the
      // lock.
      data = (Vector) tabmodSchedule.getDataVector().clone();
    }

    for (Iterator ii = data.iterator(); ii.hasNext();)
    {
      Vector rowData = (Vector) ii.next();
      // Column 0 holds a slash-separated path, which is split into parts for ToolLib.getSchedule.
      String path = rowData.get(0).toString();
      schedule = ToolLib.getSchedule(parent,
        path.split("[/]"));

      Calendar temp = Calendar.getInstance();
      temp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), cell.getDay(), 0, 0,
        0);
      if (schedule != null && isDayHasSchedule(schedule, temp))
      {
        JobPanel jpan = new JobPanel(cell, path);
        v.add(jpan);
      }
    }
    return v;
  }

  /**
   * Returns true when the schedule's next run, computed from the day's midnight, falls within that
   * day and is not before schedule.next_time. A run before next_time still counts if it is on the
   * same calendar day. For example, with next_time on the 12th at 14:00 and a computed run on the
   * 12th at 02:00, the 12th counts. A computed run on the 10th at 02:00 does not.
   */
  public boolean isDayHasSchedule(Schedule schedule, Calendar date)
  {
    boolean result = false;

    // Schedules with status 0 or 4 never appear on the calendar.
    if (schedule.status == 0 || schedule.status == 4)
    {
      return result;
    }
    Calendar cal_start = Calendar.getInstance();
    cal_start.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    cal_start.set(Calendar.MILLISECOND, 0);

    Calendar cal_end = Calendar.getInstance();
    cal_end.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
    cal_end.set(Calendar.MILLISECOND, 999);

    long nexttime = getScheduleNextExecTime(schedule, cal_start);
    if (nexttime > 0 && nexttime <= cal_end.getTimeInMillis() && (nexttime >= schedule.next_time || isTheSameDay(nexttime, schedule.next_time)))
      result = true;

    return result;
  }

  /**
   * Compares year, month and day in the default time zone; the time of day does not matter.
   */
  private boolean isTheSameDay(long time1, long time2)
  {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(new Date(time1));
    Calendar cal2 = Calendar.getInstance();
    cal2.setTime(new Date(time2));
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && (cal1.get(Calendar.MONTH) + 1) == (cal2.get(Calendar.MONTH) + 1)
           && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Returns the earliest time, not before now, at which any execution rule of sch fires, or 0 for
   * none. Status 0 or 4 also resets sch.next_time to 0. Rule type 5 counts as a filter that every
   * candidate time must pass.
   */
  public synchronized long getScheduleNextExecTime(Schedule sch, Calendar now)
  {
    long next_time = 0, nextTimeToSet = 0;

    // Group schedules of these types, or whose bu_type ends in 'S', get no run time here.
    if (sch.group != -1 && (sch.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT) ||
        sch.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC) || sch.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT) || sch.bu_type.charAt(sch.bu_type
        .length() - 1) == 'S'))
      return 0;

    if (sch.status == 0 || sch.status == 4)
    {
      sch.next_time = 0;
      return 0;
    }

    Schedule rmtSchedule = null;

    // The loop runs over a copy of the server list, so changes to the list during the scan do not
    // disturb it. The break ends only the inner loop; later servers are still scanned, and the
    // match found stays the same object.
    for (ScheduleMgr sm : new ArrayList<ScheduleMgr>(parent.scheduleServerList.values()))
    {
      for (Schedule sch2 : (List<Schedule>) sm.getSchedules())
      {
        if (sch2.equals(sch) && sch2 == sch)
        {
          rmtSchedule = sch2;
          break;
        }
      }
    }

    if (rmtSchedule == null) return 0;

    // Rules are copied so that removing the filters does not change sch.rules.
    ArrayList rules = new ArrayList(sch.rules);
    ArrayList filters = new ArrayList();

    // separate the filter rules from the execution rules
    for (Iterator ik = rules.iterator(); ik.hasNext();)
    {
      Rule rule = (Rule) ik.next();
      if (rule.type == 5)
      {
        ik.remove();
        filters.add(rule);
      }
    }

    for (Iterator ik = rules.iterator(); ik.hasNext();)
    {
      Rule rule = (Rule) ik.next();

      // Cloning now keeps its time zone and settings; only the time is replaced by the rule's
      // start time.
      Calendar cal = (Calendar) now.clone();
      cal.setTime(new Date(rule.on_time));

      int step = 1;
      if (rule.type == 1 || rule.type == 2)
      {
        int field = -1;
        if (rule.period == 2)
          field = Calendar.DAY_OF_MONTH;
        else if (rule.period == 3)
          field = Calendar.WEEK_OF_MONTH;
        else if (rule.period == 4)
          field = Calendar.MONTH;

        else if (rule.period == 1)
        {
          step = rule.every_time;
          field = Calendar.HOUR_OF_DAY;
        }
        else if (rule.period == 0)
        {
          step = rule.every_time;
          field = Calendar.MINUTE;
        }

        // The loop steps forward until the time is not before now and passes every filter. For
        // example, with a start on the 1st at 08:00, period 1, every_time 6 and now on the 10th at
        // 00:00, it takes 35 steps of 6 hours and stops on the 10th at 02:00.
        while (cal.before(now) || (filters.size() != 0 && !ScheduleThread.acceptFilterRules(cal, filters)))
          cal.add(field, step);

        // A repeating type 1 rule whose next occurrence is after interval_to_time is skipped.
        if (rule.type == 1 && cal.getTimeInMillis() > rule.interval_to_time)
          continue;
      }

      // Rules that do not repeat keep their start time, so they count only when it is not before
      // now.
      if (cal.before(now) || (rule.type == 1 && cal.getTimeInMillis() > rule.interval_to_time))
        continue;

      next_time = cal.getTimeInMillis();

      // The earliest time from all rules is kept.
      if (nextTimeToSet == 0 || next_time < nextTimeToSet)
        nextTimeToSet = next_time;
    }

    if (nextTimeToSet == 0) return 0;
    else
      return nextTimeToSet;
  }

  class SpinnerYearModel extends AbstractSpinnerModel
  {
    CalendarPane parent;

    public SpinnerYearModel(CalendarPane parent)
    {
      this.parent = parent;
    }

    /**
     * The next and previous values move the shared calendar itself. The spinner's arrows then call
     * setValue, which fires the change that rebuilds the grid.
     */
    public Object getNextValue()
    {
      parent.calendar.add(Calendar.YEAR, 1);
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public Object getPreviousValue()
    {
      parent.calendar.add(Calendar.YEAR, -1);
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    public Object getValue()
    {
      return parent.calendar.get(Calendar.YEAR) + "";
    }

    /**
     * The given value is ignored; the year always comes from the shared calendar, and this call
     * only fires the state change.
     */
    public void setValue(Object data)
    {
      fireStateChanged();
    }
  }
}
