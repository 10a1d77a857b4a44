/*
 * Modal Swing dialog for editing a snapshot schedule: a name, a read-only list of sources, a date
 * range with daily, weekday or day-of-month repetition, a start time with an optional repeat
 * window, and a prune rule by time or by image count. Each constructor stores its arguments, then
 * initialize reaches the lazily built panels through getScheduleGroup, and paintMe packs and
 * centres the window. setValue loads existing Schedule arrays into the controls through
 * SchedulerLib.parseSchedules, and setPrune fills the prune row. On OK the handler checks the
 * prune amount, date order and time order, fills ruleArray with Rule objects and disposes the
 * dialog. Callers then read getSchedules, getPruneRule or getPruneSetting, or isCancel after
 * Cancel.
 */
package pelraNor.dialog.Schedule;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftHorizontalPanel.LayoutMode;
import GalveFen.IftPopUpWindow;
import GalveFen.GalveFenInit;
import GalveFen.IftUtil;
import GalveFen.IftVerticalPanel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.Border;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import ntool.SchedulerLib;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

/**
 * Keeps every control in a field so the OK handler, setValue and the getters can read them once
 * the lazily built panels exist; through SetTextCall it can re-read its labels from IFTParameter.
 */
public class SnapshotScheduleDialog extends IftPopUpWindow implements SetTextCall {
    private static final long serialVersionUID = 1L;
    /**
     * Initial text for the name field; it is read only when getNameSet builds the panel, so
     * changing it later has no effect.
     */
    private String        scheduleName  = "";
    private JPanel        scheduleGroup = null;
    private IftHorizontalPanel        nameSet  = null;
    private JPanel        sourcesSet    = null;
    private JPanel        dateGroup     = null;
    private IftHorizontalPanel        timeGroup     = null;
    private JPanel        pruneSet      = null;
    /**
     * Largest prune amount the OK handler accepts; the same number replaces #LMT# in the limit
     * message.
     */
    private final int     PRUNE_LIMIT   = 9999;
    /**
     * Holds the OK and Cancel buttons, in that order, which initialize hands to the pop-up base.
     */
    protected ArrayList<JButton> btnPanel = null;
    protected IftButton         okBtn         = new IftButton();
    protected IftButton         cancelBtn     = new IftButton();
    private ArrayList dateArray      = new ArrayList();
    Dimension            LongTextSize         = new Dimension(130, 20);
    /**
     * Default count shown in the prune amount field; each constructor overwrites it before the
     * panels are built, and the count branch of the prune rule listener puts it back in the field.
     */
    int maxSI = 1024;
    Dimension            LableTextSize         = new Dimension(50, 25);
    JTextField           nameText      = new JTextField();
    JLabel       nameLabel          = null;
    IftVerticalPanel panLabel= null;
    IftVerticalPanel panText= null;
    protected JTextField          sourcesText   = new JTextField();
    JLabel       sourcesLabel      = null;
    /**
     * Source names shown in the read-only sources field; getNameSet calls size() on it, so it must
     * not be null when a constructor runs.
     */
    ArrayList sourceList  = null;
    JLabel       startDateLabel    = null;
    JLabel       stopDateLabel     = null;
    public JSpinner startDateText      = null;
    public JSpinner          stopDateText      = null;
    JCheckBox            repeatCheck  = null;
    JPanel               startStopPane    = null;
    JRadioButton         dailyBtn        = null;
    JRadioButton         weekBtn         = null;
    JPanel               weekDayPane     = null;
    /**
     * Index 0 is Sunday, so index + 1 equals the matching Calendar.DAY_OF_WEEK value, which the OK
     * handler relies on.
     */
    JCheckBox[]          weekDays      = new JCheckBox[7];
    JRadioButton         monthBtn        = null;
    JPanel               monthDayContentPane = null;
    JPanel               monthDayPane      = null;
    /**
     * Forty cells fill the 4 by 10 month grid; only the first 31 are visible and only those are
     * read.
     */
    JCheckBox[]          monthDays      = new JCheckBox[40];
    Border               borderShift = null;
    JLabel               startTimeLabel    = null;
    JLabel               lastTaskLabel     = null;
    JLabel               onceLabel        = null;
    protected JLabel               windowLabel        = null;
    JSpinner                 startTimeText     = null;
    JSpinner         lastTaskText      = null;
    JCheckBox               onceCheck     = null;
    JComboBox           windowCombo      = null;
    IftVerticalPanel vPanel0 = null,vPanel1=null,vPanel2=null,vPanel3=null;
    IftHorizontalPanel hPanelL = null,hPanelR = null;
    JLabel         pruneLabel     = null;
    JComboBox       ruleCombo      = null;
    JTextField           amountText     = null;
    JComboBox       amountUnit     = null;
    /**
     * Time-based prune amount remembered across switches of the prune rule combo; it starts at 7,
     * which with the preselected days unit first shows as 7 days.
     */
    long                 TimeValue      = 7;
    /**
     * Preferred size of the prune amount field; getDateGroup declares its own local of the same
     * name for the date spinners.
     */
    Dimension            textSize    = new Dimension(35,20);
    /**
     * StartDate and StopDate are rebuilt by the OK handler, each by joining a date spinner with a
     * time spinner.
     */
    Date                 StartDate      = new Date();
    Date                 StopDate       = new Date();
    /**
     * Set only by the Cancel handler and read through isCancel.
     */
    protected boolean                 cancel         = false;
    /**
     * Rules collected by the OK handler; getScheduleRules and getSchedules expose this same list.
     */
    ArrayList            ruleArray      = new ArrayList();

    /**
     * The fields must be assigned before initialize, because building the name panel reads
     * sourceList and scheduleName; paintMe then packs and centres the window.
     */
    public SnapshotScheduleDialog(JFrame frame, String scheduleName, ArrayList sourceList, int maxSI) {
        super(frame, "",true);
        this.sourceList = sourceList;
        this.scheduleName = scheduleName;
        this.maxSI = maxSI;
        initialize();
        paintMe();
    }

    /**
     * Same as the frame constructor, but the owner is a dialog.
     */
    public SnapshotScheduleDialog(JDialog dialog, String scheduleName, ArrayList sourceList, int maxSI) {
        super(dialog, "",true);
        this.sourceList = sourceList;
        this.scheduleName = scheduleName;
        this.maxSI = maxSI;

        initialize();
        paintMe();

    }

    /**
     * Variant that also sets a title; the fields are still stored before initialize for the same
     * reason as above.
     */
    public SnapshotScheduleDialog(JFrame frame, String title, String scheduleName, ArrayList sourceList, int maxSI) {
        super(frame,"",true);
        this.setTitle(title);
        this.sourceList = sourceList;
        this.scheduleName = scheduleName;
        this.maxSI = maxSI;
        initialize();
        paintMe();
    }

    /**
     * Dialog-owned variant with a title, in the same order of steps as the other constructors.
     */
    public SnapshotScheduleDialog(JDialog dialog, String title, String scheduleName, ArrayList sourceList, int maxSI) {
        super(dialog, "",true);
        this.setTitle(title);
        this.sourceList = sourceList;
        this.scheduleName = scheduleName;
        this.maxSI = maxSI;
        initialize();
        paintMe();
    }

    /**
     * Builds the schedule panel and the button list and passes both to initIftPopWindow; the fixed
     * size is later replaced, because pack in paintMe resizes the window to its preferred size.
     */
    private void initialize() {
        this.setSize(420,377);
        this.setTitle(IFTParameter.getProperty("dialog_schedule_SS_Title"));
        initIftPopWindow(getScheduleGroup(),getBtnPanel());
    }

    /**
     * pack sizes the window to its content, and a null argument to setLocationRelativeTo centres
     * it on the screen; setValue calls this again after loading values.
     */
    private void paintMe() {
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Loads existing schedules into the controls. tgtSch[0] must hold at least one rule, whose
     * name fills the name field, and an optional non-null tgtSch[1] carries the prune rule.
     * Entries 1 to 5 of the list returned by parseSchedules are read here as arrays.
     */
    public void setValue(Schedule[] tgtSch) {

        ArrayList sch = SchedulerLib.parseSchedules(tgtSch);

        // weeks[0] or months[0] equal to 1 marks weekly or monthly mode, with a flag for each day
        // from index 1 on; datr holds start and stop dates and waks the start and last task times,
        // both as milliseconds, while wdws is matched against the window combo's minute values.
        int[] weeks = (int[]) sch.get(1);
        int[] months = (int[]) sch.get(2);
        long[] waks = (long[]) sch.get(3);
        long[] wdws = (long[]) sch.get(4);
        long[] datr = (long[]) sch.get(5);

        // The field shows the first source, with ", ..." appended when there are more; the tooltip
        // lists all sources joined by ", ".
        if (sourceList.size() >= 1) {
            if (sourceList.size() == 1) {
                sourcesText.setText((String)sourceList.get(0));
            } else if (sourceList.size() > 1) {
                sourcesText.setText((String)sourceList.get(0) + ", ...");
            }
            StringBuffer tempDisplay = new StringBuffer();
            tempDisplay.setLength(0);
            for (int i = 0; i < sourceList.size(); i++) {
                tempDisplay.append((String)sourceList.get(i) + ", ");
            }
            // The two deleteCharAt calls strip the trailing ", " left by the loop.
            if (tempDisplay.length() > 0) {
                tempDisplay.deleteCharAt(tempDisplay.length() - 1);
            }
            if (tempDisplay.length() > 0) {
                tempDisplay.deleteCharAt(tempDisplay.length() - 1);
            }
            sourcesText.setToolTipText(tempDisplay.toString());
        }

        String sn = ((Rule) tgtSch[0].rules.get(0)).name;
        nameText.setText(sn);

        // Weekly wins over monthly when both flags are set, and with neither flag daily mode is
        // chosen. Because weeks[i] maps to weekDays[i - 1], weeks may have at most eight entries
        // and months at most 41.
        if (weeks[0] == 1) {
            weekBtn.setSelected(true);    
            setDateOptionEnabled(false, true, false);
            for (int i = 1; i < weeks.length; i++)
                weekDays[i - 1].setSelected(weeks[i] == 1);
        } else if (months[0] == 1) {    
            monthBtn.setSelected(true);
            setDateOptionEnabled(false, false, true);
            for (int i = 1; i < months.length; i++)
                monthDays[i - 1].setSelected(months[i]==1);
        } else {    
            dailyBtn.setSelected(true);
            setDateOptionEnabled(true, false, false);
        }

        startDateText.setValue(new Date(datr[0]));

        // A stop date of 0 means repeat without end: the stop spinner shows the start date and is
        // disabled, and the repeat box is ticked.
        if (datr[1] == 0) {
            stopDateText.setValue(new Date(datr[0]));
            repeatCheck.setSelected(true);
            stopDateText.setEnabled(false);
        } else {
            stopDateText.setValue(new Date(datr[1]));
        }

        startTimeText.setValue(new Date(waks[0]));

        // A last task time of 0 means take once: the window combo and the last task spinner are
        // disabled, just as setTimeOptionEnabled(true) would do.
        if (waks[1] == 0) {    
            startTimeText.setValue(new Date(waks[0]));
            onceCheck.setSelected(true);
            lastTaskText.setEnabled(false);
            windowCombo.setEnabled(false);
        } else {            
            lastTaskText.setValue(new Date(waks[1]));

            // Maps minutes to combo indexes: 10, 20 and 30 go to indexes 0 to 2, and anything else
            // goes to hours + 2, so 120 becomes index 4, the "2 hours" item. This is the inverse
            // of the default case in the OK handler.
            if (wdws[0] == 10) {
                windowCombo.setSelectedIndex(0);
            } else if (wdws[0] == 20) {
                windowCombo.setSelectedIndex(1);
            } else if (wdws[0] == 30) {
                windowCombo.setSelectedIndex(2);
            } else {
                windowCombo.setSelectedIndex((int) (wdws[0] / 60) + 2);
            }

            onceCheck.setSelected(false);
            lastTaskText.setEnabled(true);
            windowCombo.setEnabled(true);
        }

        // Type 4 is the time-based prune rule that getPruneRule creates, so it selects combo index
        // 0; any other type selects the image-count index 1. every_time is passed as the amount.
        if (tgtSch.length == 2&&tgtSch[1]!=null){
            Rule tr = (Rule) tgtSch[1].rules.get(0);

            this.setPrune((Integer.valueOf(tr.type).intValue() == 4) ? 0 : 1, Long.valueOf(tr.every_time).
                          longValue());
        }

        // Repacks and recentres, because the loaded text can change the preferred sizes.
        paintMe();

    }

    /**
     * Shows a prune setting. For type 0 the value is in seconds and is reduced with integer
     * division: 7200 becomes 120 minutes, then 2 hours, shown as 2 with the hours unit, while
     * 90000 becomes 25 hours, then 1 day, and the remainder is dropped. For any other type the
     * value is a count, shown as it is with the unit hidden.
     */
    public void setPrune(int type, long value) {
        // Setting the index in code does not run the listener's conversion, because that listener
        // returns unless the combo has focus.
        ruleCombo.setSelectedIndex(type);

        if (type == 0) {    
            value = value / 60;

            if (value < 60) {
                amountUnit.setSelectedIndex(0);  
            } else {
                value = value / 60;

                if (value < 24) {
                    amountUnit.setSelectedIndex(1);  
                } else {
                    value = value / 24;
                    amountUnit.setSelectedIndex(2);  
                }
            }

            amountUnit.setVisible(true);
        } else {
            amountUnit.setVisible(false);
        }

        amountText.setText(Long.toString(value));
    }

    /**
     * Reads the two-string list produced by getPruneSetting: element 0 is the type index and
     * element 1 the amount, in seconds for the time type. Both go through Integer.valueOf, so a
     * non-numeric string throws NumberFormatException. Round trip: 2 hours is saved as "0" and
     * "7200" and shown again as 2 hours.
     */
    public void setPrune(ArrayList al) {
        this.setPrune(Integer.valueOf((String) al.get(0)).intValue(),
                      Integer.valueOf((String) al.get(1)).intValue());
    }

    /**
     * Built once; the name, date, time and prune panels are added in that order and all get the
     * content background.
     */
    protected JPanel getScheduleGroup() {
        if (scheduleGroup == null) {
            ArrayList aux =new ArrayList();
            aux.add(getNameSet());
            aux.add(getDateGroup());
            aux.add(getTimeGroup());
            aux.add(getPruneSet());
            scheduleGroup= new IftVerticalPanel(aux,true,LayoutMode.InterComponent);
            scheduleGroup.setBackground(GalveFenInit.contentBackgroundColor);

            // The panels already exist at this point, so these getters return the cached instances
            // and the calls only recolour them.
            this.getNameSet().setBackground(GalveFenInit.contentBackgroundColor);
            this.getDateGroup().setBackground(GalveFenInit.contentBackgroundColor);
            this.getTimeGroup().setBackground(GalveFenInit.contentBackgroundColor);
            this.getPruneSet().setBackground(GalveFenInit.contentBackgroundColor);
        }

        return scheduleGroup;
    }

    /**
     * Creates the name and source rows. The name field is created again here, replacing the one
     * from the field initializer, and starts with scheduleName.
     */
    private JPanel getNameSet() {
        if (nameSet == null) {
            nameLabel=new JLabel(IFTParameter.getProperty("dialog_schedule_Name"));
            nameText=new JTextField();
            nameText.setText(scheduleName);
            sourcesLabel=new JLabel(IFTParameter.getProperty("dialog_schedule_Source"));
            sourcesText= new JTextField();

            // Two joins are built: tempDisplay holds every source for the tooltip, and
            // tempDisplay2 holds at most the first three for the field. With four sources a, b, c
            // and d the field reads "a, b, c, ...", and with two it reads "a, b" once the trailing
            // ", " is removed.
            if (sourceList.size() >= 1) {
                StringBuffer tempDisplay = new StringBuffer();
                StringBuffer tempDisplay2 = new StringBuffer();
                tempDisplay.setLength(0);
                tempDisplay2.setLength(0);
                for (int i = 0; i < sourceList.size(); i++) {
                    tempDisplay.append( (String) sourceList.get(i) + ", ");
                    if (i < 3) {
                        tempDisplay2.append( (String) sourceList.get(i) + ", ");
                    }
                }
                if (tempDisplay.length() > 3) {
                    tempDisplay.deleteCharAt(tempDisplay.length() - 1);
                    tempDisplay.deleteCharAt(tempDisplay.length() - 1);
                }
                if (sourceList.size() > 3) {
                    tempDisplay2.append("...");
                }
                else if (tempDisplay2.length() > 3) {
                    tempDisplay2.deleteCharAt(tempDisplay2.length() - 1);
                    tempDisplay2.deleteCharAt(tempDisplay2.length() - 1);
                }

                sourcesText.setToolTipText(tempDisplay.toString());
                sourcesText.setText(tempDisplay2.toString());
            }

            // The field is read-only because the sources come from the caller and are only
            // displayed; with no sources, the source row is left out of both columns.
            sourcesText.setEditable(false);
            if (sourceList != null && sourceList.size() > 0) {
                panLabel=new IftVerticalPanel(new JComponent[]{nameLabel,sourcesLabel},true,LayoutMode.InterComponent);
                panText = new IftVerticalPanel(new JComponent[]{nameText,sourcesText},true,LayoutMode.InterComponent);
            } else {
                panLabel=new IftVerticalPanel(new JComponent[]{nameLabel},true,LayoutMode.InterComponent);
                panText = new IftVerticalPanel(new JComponent[]{nameText},true,LayoutMode.InterComponent);
            }
          
            // The label column and the field column are placed side by side.
            nameSet=new IftHorizontalPanel(new JComponent[]{panLabel,panText},true,LayoutMode.InterComponentFavorRight);
        }

        return nameSet;
    }

    /**
     * Returns the list that was passed to the constructor.
     */
    public ArrayList getSrouceList() {
        return sourceList;
    }

    /**
     * Built once: the start and stop row comes first, then the three repetition modes with their
     * day panes, starting on today's date in daily mode.
     */
    private JPanel getDateGroup() {
        if (dateGroup == null) {
            dateGroup = new JPanel();
            dateGroup.setLayout(new VerticalFlowLayout());
            dateGroup.setBackground(GalveFenInit.contentBackgroundColor);

            // One empty border with a 20 pixel left inset is shared by the weekday pane, the
            // month-day pane and the radio button column.
            borderShift = BorderFactory.createEmptyBorder(0, 20, 0, 0);

            startStopPane = new JPanel();
            weekDayPane = new JPanel();
            monthDayContentPane = new JPanel();
            monthDayPane = new JPanel();

            startStopPane.setLayout(new FlowLayout(FlowLayout.LEFT));
            startStopPane.setBackground(GalveFenInit.contentBackgroundColor);

            weekDayPane.setLayout(new FlowLayout(FlowLayout.LEFT));
            weekDayPane.setBorder(borderShift);
            weekDayPane.setBackground(GalveFenInit.contentBackgroundColor);

            monthDayPane.setLayout(new FlowLayout(FlowLayout.LEFT));
            monthDayPane.setBorder(borderShift);
            monthDayPane.setBackground(GalveFenInit.contentBackgroundColor);

            // A 4 by 10 grid holds the 40 month-day boxes.
            monthDayContentPane.setLayout(new GridLayout(4,
                    10));
            monthDayContentPane.setBackground(GalveFenInit.contentBackgroundColor);


            startDateLabel = new JLabel();
            stopDateLabel = new JLabel();
            startDateText = new JSpinner(new SpinnerDateModel());
            stopDateText = new JSpinner(new SpinnerDateModel());
            // This local size is used only for the date spinners and hides the field textSize.
            Dimension textSize=new Dimension(120,25);
            
            startDateText.setPreferredSize(textSize);
            stopDateText.setPreferredSize(textSize);
            startDateText.setEditor(new JSpinner.DateEditor(startDateText,"yyyy MMM dd"));
            stopDateText.setEditor(new JSpinner.DateEditor(stopDateText,"yyyy MMM dd"));
            // The editor text fields are made read-only, so dates change only through the spinner
            // arrows, and they get a white background.
            JFormattedTextField startDateTextField = ((JSpinner.DefaultEditor)startDateText.getEditor()).getTextField();
            startDateTextField.setEditable(false);
            JFormattedTextField stopDateTextField = ((JSpinner.DefaultEditor)stopDateText.getEditor()).getTextField();
            stopDateTextField.setEditable(false);
            startDateTextField.setBackground(Color.white);
            stopDateTextField.setBackground(Color.white);
            repeatCheck = new JCheckBox();
            repeatCheck.setText(IFTParameter.getProperty("dialog_schedule_Repeat"));
            repeatCheck.setBackground(GalveFenInit.contentBackgroundColor);

            startDateLabel.setText(IFTParameter.getProperty("dialog_schedule_StartDate"));
            stopDateLabel.setText(IFTParameter.getProperty("dialog_schedule_StopDate"));

            startStopPane.add(startDateLabel, null);
            startStopPane.add(startDateText, null);
            startStopPane.add(stopDateLabel, null);
            startStopPane.add(stopDateText, null);
            startStopPane.add(repeatCheck,null);

            // A ticked repeat box disables the stop date, and the OK handler then skips the
            // start-after-stop date check.
            repeatCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   if (repeatCheck.isSelected()) {
                       stopDateText.setEnabled(false);
                   } else {
                     stopDateText.setEnabled(true);
                    }            }
            });

            dailyBtn = new JRadioButton();
            weekBtn = new JRadioButton();
            monthBtn = new JRadioButton();
            dailyBtn.setBackground(GalveFenInit.contentBackgroundColor);
        weekBtn.setBackground(GalveFenInit.contentBackgroundColor);
        monthBtn.setBackground(GalveFenInit.contentBackgroundColor);
        dailyBtn.setText(IFTParameter.getProperty("dialog_schedule_Daily"));
        weekBtn.setText(IFTParameter.getProperty("dialog_schedule_WeekDay"));
        monthBtn.setText(IFTParameter.getProperty("dialog_schedule_DaysOfMonth"));

            // Each radio listener enables only the check boxes that belong to its mode; the
            // ButtonGroup below keeps the three modes exclusive.
            dailyBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (dailyBtn.isSelected() == true)
                        SnapshotScheduleDialog.this.setDateOptionEnabled(true, false, false);
                }
            });

            weekBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (weekBtn.isSelected() == true)
                        SnapshotScheduleDialog.this.setDateOptionEnabled(false, true, false);
                }
            });

            monthBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (monthBtn.isSelected() == true)
                        SnapshotScheduleDialog.this.setDateOptionEnabled(false, false, true);
                }
            });

            // The abbreviations only build property keys such as dialog_schedule_WeekDaySun; the
            // shown labels come from IFTParameter.
            String[] weekList = {
                    "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

            for (int i = 0; i < 7; i++) {
                weekDays[i] = new JCheckBox();
                weekDayPane.add(weekDays[i], null);
                weekDays[i].setBackground(GalveFenInit.contentBackgroundColor);
                weekDays[i].setText(IFTParameter.getProperty("dialog_schedule_WeekDay" + weekList[i]));
            }

            // Labels are padded to two digits: i from 0 to 8 gives 01 to 09, and from 9 on the
            // plain number is used.
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < 40; i++) {
                temp.setLength(0);
                monthDays[i] = new JCheckBox();

                if (i <= 8) {
                    temp.append("0");
                    temp.append(i + 1);
                } else {
                    temp.append(i + 1);
                }

                monthDays[i].setText(temp.toString());
                monthDays[i].setBackground(GalveFenInit.contentBackgroundColor);
                // grid cells past day 31 are kept only as hidden placeholders
                if ( (i + 1) > 31) {
                    monthDays[i].setVisible(false);
                }

                monthDayContentPane.add(monthDays[i], null);
            }

            // Grouping the buttons makes selecting one mode deselect the other two.
            ButtonGroup day_gp = new ButtonGroup();
            day_gp.add(dailyBtn);
            day_gp.add(weekBtn);
            day_gp.add(monthBtn);

            monthDayPane.add(monthDayContentPane, null);

            JPanel temp2 = new JPanel();
            temp2.setLayout(new VerticalFlowLayout());
            temp2.setBorder(borderShift);
            temp2.add(dailyBtn, null);
            temp2.add(weekBtn, null);
            temp2.add(weekDayPane, null);
            temp2.add(monthBtn, null);
            temp2.add(monthDayPane, null);
            temp2.setBackground(GalveFenInit.contentBackgroundColor);

            dateGroup.add(startStopPane, null);
            dateGroup.add(temp2);
            // Defaults are today for both dates and daily mode, which leaves all day boxes
            // disabled.
            startDateText.setValue(Calendar.getInstance().getTime());
            stopDateText.setValue(Calendar.getInstance().getTime());
            dailyBtn.setSelected(true);
            setDateOptionEnabled(true, false, false);    

            IftUtil.addGroupTitleBorder(dateGroup,IFTParameter.getProperty("dialog_schedule_DateTitle"));


        }

        return dateGroup;
    }

    /**
     * Built once: the start and last task spinners on the left, and the take-once box and repeat
     * window on the right.
     */
    private JPanel getTimeGroup() {
        if (timeGroup == null) {

            startTimeLabel = new JLabel();
            lastTaskLabel = new JLabel();

            onceLabel = new JLabel();
            onceLabel.setText("       ");// spacer
            windowLabel = new JLabel();
            startTimeLabel.setText(IFTParameter.getProperty("dialog_schedule_StartTime"));
            lastTaskLabel.setText(IFTParameter.getProperty("dialog_schedule_LastTask"));
            windowLabel.setText(IFTParameter.getProperty("dialog_schedule_SS_BackupEvery"));
            windowLabel.setBackground(GalveFenInit.contentBackgroundColor);

            startTimeText = new JSpinner(new SpinnerDateModel());
            lastTaskText = new JSpinner(new SpinnerDateModel());
            onceCheck = new JCheckBox();
            windowCombo = new JComboBox();
            windowCombo.setBackground(GalveFenInit.contentBackgroundColor);

            // Both spinners show only hours and minutes; the OK handler takes the date part from
            // the date spinners instead.
            startTimeText.setEditor(new JSpinner.DateEditor(startTimeText," HH:mm "));
            lastTaskText.setEditor(new JSpinner.DateEditor(lastTaskText," HH:mm "));
            
            // The editors are read-only, as for the dates, so the time changes only through the
            // arrows.
            JFormattedTextField startTimeTextField = ((JSpinner.DefaultEditor)startTimeText.getEditor()).getTextField();
            startTimeTextField.setEditable(false);
            startTimeTextField.setBackground(Color.white);
            JFormattedTextField lastTimeTextField = ((JSpinner.DefaultEditor)lastTaskText.getEditor()).getTextField();
            lastTimeTextField.setEditable(false);
            lastTimeTextField.setBackground(Color.white);
            
            onceCheck.setText(IFTParameter.getProperty("dialog_schedule_SS_TakeOnce"));
            onceCheck.setBackground(GalveFenInit.contentBackgroundColor);

            // Ticking take-once disables the window and last task controls, and unticking enables
            // them again.
            onceCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SnapshotScheduleDialog.this.setTimeOptionEnabled(onceCheck.isSelected());
                }
            });

            // The window list has 26 items: three minute steps at indexes 0 to 2, then 1 to 23
            // hours at indexes 3 to 25, so the index is hours + 2.
            windowCombo.addItem("10 " + IFTParameter.getProperty("dialog_schedule_Mins"));
            windowCombo.addItem("20 " + IFTParameter.getProperty("dialog_schedule_Mins"));
            windowCombo.addItem("30 " + IFTParameter.getProperty("dialog_schedule_Mins"));

            for (int i = 1; i < 24; i++) {
                windowCombo.addItem( (i) + " " + IFTParameter.getProperty("dialog_schedule_Hours"));
            }

            startTimeText.setValue(Calendar.getInstance().getTime());

            // Last task defaults to 23:59 today; seconds and milliseconds keep their current
            // values, which the HH:mm editor does not show.
            Calendar once = Calendar.getInstance();
            once.set(Calendar.HOUR_OF_DAY, 23);
            once.set(Calendar.MINUTE, 59);

            lastTaskText.setValue(once.getTime());

            // The default is a single snapshot, so the window and last task controls start
            // disabled.
            onceCheck.setSelected(true);
            setTimeOptionEnabled(true);    

            // onceLabel acts as a blank filler above the window combo, so the combo lines up with
            // windowLabel in the next column.
            vPanel0 = new IftVerticalPanel(new JComponent[]{startTimeLabel,lastTaskLabel},true,LayoutMode.InterComponent);
            vPanel1 = new IftVerticalPanel(new JComponent[]{startTimeText,lastTaskText},true,LayoutMode.InterComponent);
            hPanelL = new IftHorizontalPanel(new JComponent[]{vPanel0,vPanel1},true,LayoutMode.InterComponentFavorRight);
            vPanel2 = new IftVerticalPanel(new JComponent[]{onceCheck,windowLabel},true,LayoutMode.InterComponent);
            vPanel3 = new IftVerticalPanel(new JComponent[]{onceLabel,windowCombo},true,LayoutMode.InterComponent);
            hPanelR = new IftHorizontalPanel(new JComponent[]{vPanel2,vPanel3},true,LayoutMode.InterComponentFavorRight);
            JComponent[] dp1=new JComponent[]{hPanelL,hPanelR};            
            timeGroup = new IftHorizontalPanel(dp1,true, LayoutMode.InterComponent);
            IftUtil.addGroupTitleBorder(timeGroup,IFTParameter.getProperty("dialog_schedule_TimeTitle"));
        }

        return timeGroup;
    }

    /**
     * Built once: a rule type combo, an amount field, and a unit combo that is visible only for
     * the time rule.
     */
    private JPanel getPruneSet() {
        if (pruneSet == null) {
            pruneSet = new JPanel();
            pruneSet.setLayout(new FlowLayout(FlowLayout.LEFT));
            pruneLabel = new JLabel();
            ruleCombo  = new JComboBox();
            amountText = new JTextField();
            amountUnit = new JComboBox();

            // Gives the amount field a fixed 35 by 20 size, since FlowLayout lays out by preferred
            // size.
            amountText.setMinimumSize(textSize);
            amountText.setPreferredSize(textSize);
            
            pruneLabel.setText(IFTParameter.getProperty("dialog_schedule_PruneRule"));
            // Index 0 is the time rule and index 1 the image count rule; setPrune, getPruneRule
            // and getPruneSetting all depend on this order.
            ruleCombo.addItem(IFTParameter.getProperty("dialog_schedule_Time"));

            ruleCombo.addItem(IFTParameter.getProperty("dialog_schedule_ImageCount"));

            // Converts the amount when the user switches rule type. The focus test keeps
            // setSelectedIndex calls made in code, as in setPrune and below, from touching the
            // field.
            ruleCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (ruleCombo.isFocusOwner() == false) {
                        return;
                    }
                    double temp3 = 0;

                    // Switching to time: the remembered TimeValue is shown, converted to minutes
                    // with the current unit, then reduced to the best unit and rounded. On the
                    // first switch, TimeValue 7 with the days unit gives 10080 minutes, then 168
                    // hours, then 7 days.
                    if (ruleCombo.getSelectedIndex() == 0) {
                        // If the amount is not an int, NumberFormatException is thrown here and
                        // the listener stops before touching the field.
                        Integer.parseInt(amountText.getText());
                        amountText.setText(Long.
                                           toString(TimeValue));
                        TimeValue = Integer.parseInt(amountText.getText());
                        if (amountUnit.getSelectedIndex() == 1) {
                            TimeValue *= 60;
                        }
                        else if (amountUnit.getSelectedIndex() == 2) {
                            TimeValue *= 60 * 24;
                        }
                        temp3 = (double) TimeValue;
                        if (temp3 < 60) {
                            amountUnit.setSelectedIndex(0);

                        } else {
                            temp3 = temp3 / (double) 60;
                            if (temp3 < 24) {
                                amountUnit.setSelectedIndex(1);

                            } else {
                                amountUnit.setSelectedIndex(2);
                                temp3 = temp3 / (double) 24;

                            }
                        }

                        amountUnit.setVisible(true);
                        amountText.setText(Long.toString(Math.round(temp3)));
                    } else {
                        // Switching to count: the current amount, in the unit still selected, is
                        // kept in TimeValue and the field is reset to maxSI. The hidden unit box
                        // keeps its selection, so switching back restores the value, and 3 hours
                        // shows again as 3 hours.
                        TimeValue = Integer.parseInt(amountText.getText());
                        amountText.setText(Long.toString(maxSI));
                        amountUnit.setVisible(false);
                    }
                }
            });

            // Defaults are the image count rule with maxSI as the amount, and days preselected but
            // hidden until the time rule is chosen.
            amountText.setText(Long.toString(maxSI));
            amountUnit.addItem(IFTParameter.getProperty("dialog_schedule_Minutes"));
            amountUnit.addItem(IFTParameter.getProperty("dialog_schedule_Hours"));
            amountUnit.addItem(IFTParameter.getProperty("dialog_schedule_Days"));
            amountUnit.setSelectedIndex(2);
            amountUnit.setVisible(false);

            // This runs after the listener is attached, and the focus guard keeps it from
            // triggering a conversion.
            ruleCombo.setSelectedIndex(1);
            pruneSet.add(pruneLabel, null);
            pruneSet.add(ruleCombo, null);
            pruneSet.add(amountText, null);
            pruneSet.add(amountUnit, null);
        }

        return pruneSet;
    }

    /**
     * Built once; the buttons are added in OK, Cancel order.
     */
    private ArrayList<JButton> getBtnPanel() {
        if (btnPanel == null) {

            btnPanel = new ArrayList<JButton>();
            okBtn.setText(IFTParameter.getProperty("button_OK"));
            cancelBtn.setText(IFTParameter.getProperty("button_cancel"));

            // Checks the form, turns it into Rule objects in ruleArray and closes the dialog; when
            // a check fails, a message is shown and the handler returns with the dialog still
            // open.
            okBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The amount must parse as an int, be at least 1 and be at most PRUNE_LIMIT,
                    // whichever rule type is selected.
                    try {
                        Integer.
                                    parseInt(amountText.
                                             getText());

                    }
                    catch (Exception a) {

                        JOptionPane.
                                showMessageDialog(null,
                                                  IFTParameter.
                                                  getProperty(
                                                  "dialog_schedule_Message_InvalidPrune"
                                ),
                                IFTParameter.
                                getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    if (Integer.
                        parseInt(amountText.
                                 getText()) <= 0) {

                        JOptionPane.
                                showMessageDialog(null,
                                                  IFTParameter.
                                                  getProperty(
                                                  "dialog_schedule_Message_InvalidPrune"

                                ),
                                IFTParameter.
                                getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    if (Integer.
                        parseInt(amountText.
                                 getText()) > PRUNE_LIMIT) {

                        // #LMT# in the message text is replaced with the value of PRUNE_LIMIT.
                        JOptionPane.
                                showMessageDialog(null,
                                                  IFTParameter.
                                                  getProperty(
                                                  "dialog_schedule_Message_PruneLimit"
                                ).replaceAll("#LMT#",
                                String.
                                valueOf(PRUNE_LIMIT)),
                                IFTParameter.
                                getProperty("message_title_error"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The start instant takes year, month and day from the date spinner and hour
                    // and minute from the time spinner, with seconds set to 0, so a date D and a
                    // time of 08:30 give 08:30:00 on D.
                    Date startDate = (Date) startDateText.getValue();
                    Date startTime = (Date) startTimeText.getValue();

                    Calendar tempDate = Calendar.getInstance();

                    tempDate.setTime(startDate);
                    int temp_year = tempDate.get(Calendar.YEAR);
                    int temp_month = tempDate.get(Calendar.MONTH) + 1;
                    int temp_date = tempDate.get(Calendar.DATE);

                    tempDate.setTime(startTime);
                    int temp_hour = tempDate.get(Calendar.HOUR_OF_DAY);
                    int temp_minute = tempDate.get(Calendar.MINUTE);

                    tempDate.set(temp_year, (temp_month - 1),
                                 temp_date, temp_hour,
                                 temp_minute, 0);

                    StartDate = tempDate.getTime();

                    // Copies of the start parts, reused to build the per-day rules after tempDate
                    // has been changed.
                    int startYM = temp_year;
                    int startM = temp_month;
                    int startD = temp_date;
                    int sHour = temp_hour;
                    int sMin = temp_minute;

                    // The stop instant is built the same way, from the stop date and the last task
                    // time.
                    Date stopDate = (Date) stopDateText.getValue();
                    Date stopTime = (Date) lastTaskText.getValue();

                    Calendar stopCal = Calendar.getInstance();

                    stopCal.setTime(stopDate);
                    int stop_year = stopCal.get(Calendar.YEAR);
                    int stop_month = stopCal.get(Calendar.MONTH) + 1;
                    int stop_date = stopCal.get(Calendar.DATE);

                    stopCal.setTime(stopTime);
                    int stop_hour = stopCal.get(Calendar.HOUR_OF_DAY);
                    int stop_minute = stopCal.get(Calendar.MINUTE);

                    stopCal.set(stop_year, (stop_month - 1),
                                stop_date, stop_hour,
                                stop_minute, 0);

                    StopDate = stopCal.getTime();

                    System.out.println("Start:" + StartDate);
                    System.out.println("Stop:" + StopDate);

                    // tempFlag becomes 1 only when the start calendar date is later than the stop
                    // date, comparing year, then month, then day, so equal dates pass. The error
                    // is shown only when repeat is off.
                    int tempFlag = 0;
                    if (startYM > stop_year) {
                        tempFlag = 1;
                    }

                    else if (startYM == stop_year) {
                        if (startM > stop_month) {
                            tempFlag = 1;
                        }
                        else if (startM == stop_month) {
                            if (startD > stop_date) {
                                tempFlag = 1;
                            }
                        }
                    }

                    if ( (repeatCheck.isSelected() == false) && (tempFlag != 0)) {

                        JOptionPane.
                                showMessageDialog(null,
                                                  IFTParameter.
                                                  getProperty(
                                                  "dialog_schedule_Message_DateError"
                                ), "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The same check on the time of day: a start later than the last task time is
                    // an error unless take-once is ticked, and equal times pass.
                    tempFlag = 0;
                    if (sHour > stop_hour) {
                        tempFlag = 1;
                    }

                    else if (sHour == stop_hour) {
                        if (sMin > stop_minute) {
                            tempFlag = 1;
                        }
                    }

                    if ( (onceCheck.isSelected() == false) && tempFlag != 0){

                        JOptionPane.
                                showMessageDialog(null,
                                                  IFTParameter.
                                                  getProperty(
                                                  "dialog_schedule_Message_TimeError"
                                ), "Error", JOptionPane.ERROR_MESSAGE);
                        return;                    }

                    // tStart and Started both hold the start instant in milliseconds, and dStart
                    // holds the stop instant.
                    Rule temp = null;

                    long tStart = StartDate.getTime();
                    long dStart = StopDate.getTime();
                    long Started = StartDate.getTime();

                    // datt is 2 when repeat is ticked and 1 when it is not, and it is passed as
                    // the second Rule argument of the main rules.
                    int datt;
                    if (repeatCheck.isSelected() == true) {
                        datt = 2;
                    } else {
                        datt = 1;
                    }

                    // duration is the second Rule argument of the window rules and of the per-day
                    // rules built when take-once is off.
                    int duration = 5;

                    // Repeating within the day: one rule carries the window length in minutes and
                    // a second one the daily time window, and weekly or monthly mode then adds
                    // rules for the days left unticked.
                    if (onceCheck.isSelected() == false) {
                        int wktWdw;
                        // Inverse of the mapping in setValue: indexes 0 to 2 give 10, 20 and 30
                        // minutes, and index 4 gives 60 * (4 - 2) = 120.
                        switch (windowCombo.getSelectedIndex()) {
                            case 0:
                                wktWdw = 10;
                                break;
                            case 1:
                                wktWdw = 20;
                                break;
                            case 2:
                                wktWdw = 30;
                                break;
                            default:
                                wktWdw = 60 * (windowCombo.getSelectedIndex() - 2);
                                break;
                        }

                        temp = new Rule(nameText.getText(), datt,
                                        0, wktWdw, tStart, dStart,
                                        Started);
                        ruleArray.add(temp);

                        // daily window in minutes of day
                        long tdwStart = tempDate.get(Calendar.HOUR_OF_DAY) * 60 + tempDate.get(Calendar.MINUTE);
                        // tempDate still holds the start instant here, so a window from 08:30 to
                        // 17:00 gives tdwStart 510 and tdwStop 1020.
                        long tdwStop = stopCal.get(Calendar.HOUR_OF_DAY) * 60 + stopCal.get(Calendar.MINUTE);

                        Rule temp2 = new Rule(nameText.getText(), duration, 0,
                                              -1, tdwStart, tdwStop, Started);
                        ruleArray.add(temp2);

                        // When no weekday is ticked, isSelectNoOne returns false; the two rules
                        // already built are then discarded and the dialog stays open.
                        if (weekBtn.isSelected() == true) {
                            if (!isSelectNoOne(false)) {
                                ruleArray.clear();
                                return;
                            }

                            // one rule for each week day that is not selected
                            for (int run = 0; run < 7; run++) {
                                // runTime is the instant Calendar yields after setting the start
                                // year and month, weekday run + 1, and the start hour and minute.
                                if (weekDays[run].isSelected() == false) {
                                    tempDate.set(Calendar.YEAR, startYM);
                                    tempDate.set(Calendar.MONTH, startM - 1);
                                    tempDate.set(Calendar.DAY_OF_WEEK, run + 1);
                                    tempDate.set(Calendar.HOUR_OF_DAY, sHour);
                                    tempDate.set(Calendar.MINUTE, sMin);

                                    long runTime = tempDate.getTime().
                                             getTime();
                                    temp = new Rule(nameText.getText(),
                                                    duration, 3, run + 1,
                                                    -1, -1, runTime);
                                    ruleArray.add(temp);
                                }
                            }
                        }
                        else if (monthBtn.isSelected() == true) {
                            // Same as the weekly case: with no month day ticked, the two rules
                            // already built are discarded.
                            if (!isSelectNoOne(true)) {
                                ruleArray.clear();
                                return;
                            }

                            // one rule for each month day that is not selected
                            for (int run = 0; run < 31; run++) {
                                if (monthDays[run].isSelected() == false) {
                                    tempDate.set(Calendar.YEAR, startYM);
                                    tempDate.set(Calendar.MONTH, startM - 1);
                                    // Calendar is lenient by default, so day 31 in a 30-day month
                                    // resolves to the first day of the next month.
                                    tempDate.set(Calendar.DATE, run + 1);
                                    tempDate.set(Calendar.HOUR_OF_DAY, sHour);
                                    tempDate.set(Calendar.MINUTE, sMin);

                                    long runTime = tempDate.getTime().
                                             getTime();
                                    temp = new Rule(nameText.getText(),
                                                    duration, 2, run + 1,
                                                    -1, -1, runTime);
                                    ruleArray.add(temp);
                                }
                            }
                        }
                    }
                    else if (dailyBtn.isSelected() == true) {
                        temp = new Rule(nameText.getText(), datt,
                                        2, 1, tStart, dStart,
                                        Started);
                        ruleArray.add(temp);
                    }
                    else if (weekBtn.isSelected() == true) {
                        // Nothing has been added on this path yet, so returning leaves ruleArray
                        // as it was.
                        if (!isSelectNoOne(false)) {
                            return;
                        }

                        // One rule per ticked weekday, with run + 1 as the Calendar weekday
                        // number.
                        for (int run = 0; run < 7; run++) {
                            if (weekDays[run].isSelected() == true) {
                                tempDate.set(Calendar.YEAR, startYM);
                                tempDate.set(Calendar.MONTH, startM - 1);
                                tempDate.set(Calendar.DAY_OF_WEEK, run + 1);
                                tempDate.set(Calendar.HOUR_OF_DAY, sHour);
                                tempDate.set(Calendar.MINUTE, sMin);

                                long runTime = tempDate.getTime().
                                         getTime();
                                temp = new Rule(nameText.getText(),
                                                datt, 3, run + 1,
                                                tStart, dStart,
                                                runTime);
                                ruleArray.add(temp);
                            }
                        }
                    }
                    else if (monthBtn.isSelected() == true) {
                        // With no month day ticked, the handler returns with the dialog still
                        // open.
                        if (!isSelectNoOne(true)) {
                            return;
                        }

                        // One rule per ticked day from 1 to 31; the hidden cells 32 to 40 are
                        // never read.
                        for (int run = 0; run < 31; run++) {
                            if (monthDays[run].isSelected() == true) {
                                tempDate.set(Calendar.YEAR, startYM);
                                tempDate.set(Calendar.MONTH, startM - 1);
                                tempDate.set(Calendar.DATE, run + 1);
                                tempDate.set(Calendar.HOUR_OF_DAY, sHour);
                                tempDate.set(Calendar.MINUTE, sMin);

                                long runTime = tempDate.getTime().
                                         getTime();
                                temp = new Rule(nameText.getText(),
                                                datt, 4, 1,
                                                tStart, dStart,
                                                runTime);
                                ruleArray.add(temp);
                            }
                        }
                    }

                    // Reached only when every check has passed; the caller then reads the rules
                    // through getSchedules or getScheduleRules.
                    SnapshotScheduleDialog.this.setVisible(false);
                    dispose();
                }
            });

            // Cancel adds no rules and records the choice for isCancel.
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel = true;
                    dispose();
                }
            });

            btnPanel.add(okBtn);
            btnPanel.add(cancelBtn);

        }

        return btnPanel;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * Returns true when at least one box is ticked: month days 1 to 31 when bo is true, weekdays
     * otherwise. The OK handler aborts when it returns false.
     */
    boolean isSelectNoOne(boolean bo) {
        if (bo){
            for (int i = 0; i < 31; i++) {
                if (monthDays[i].isSelected()) {
                       return true;
                }
           }
        }
        else {
            for (int i = 0; i < 7; i++) {
                if (weekDays[i].isSelected()) {
                       return true;
                   }
             
           }
        }

            return false;
     }

    /**
     * Each true flag applies its own pattern in turn, so if several were true the later one would
     * win (month over week over day); every caller passes exactly one true flag. Boxes are only
     * enabled or disabled, never unticked, and the hidden month cells are included.
     */
    void setDateOptionEnabled(boolean day, boolean week, boolean month) {

        if (day == true) {
            for (int i = 0; i < 7; i++)
                weekDays[i].setEnabled(false);
            for (int i = 0; i < 40; i++)
                monthDays[i].setEnabled(false);
       }
       if (week == true) {
            for (int i = 0; i < 7; i++)
                weekDays[i].setEnabled(true);
            for (int i = 0; i < 40; i++)
                monthDays[i].setEnabled(false);
       }
       if (month == true) {
            for (int i = 0; i < 7; i++)
                weekDays[i].setEnabled(false);
            for (int i = 0; i < 40; i++)
                monthDays[i].setEnabled(true);
       }
   }

    /**
     * When day is true, which is the take-once state, the window combo and the last task spinner
     * are disabled; otherwise both are enabled.
     */
    void setTimeOptionEnabled(boolean day) {
        windowCombo.setEnabled(!day);
        lastTaskText.setEnabled(!day);
    }

    /**
     * Empty until OK succeeds.
     */
    public ArrayList getScheduleRules() {
        return ruleArray;
    }

    /**
     * Builds the prune rule from the current form: the time rule becomes type 4 with the amount in
     * seconds, and the count rule type 3 with the amount as it is. For 2 days, 2 * 1440 = 2880
     * minutes, times 60 = 172800 seconds. Parsing throws NumberFormatException if the field does
     * not hold an int.
     */
    public Rule getPruneRule() {
        int ruleType = ruleCombo.getSelectedIndex();
        long ruleAmount = Integer.parseInt(amountText.getText());

        if (ruleType == 0) {
            ruleType = 4;
            if (amountUnit.getSelectedIndex() == 1) { //hours
                ruleAmount *= 60;
            }
            else if (amountUnit.getSelectedIndex() == 2) { //days
                ruleAmount *= 60 * 24;
            }
            ruleAmount *= 60; //change to seconds
        } else {
            ruleType = 3;
        }

        return new Rule(nameText.getText(), ruleType, 0,
                        (int) ruleAmount, 0, 0, 0);
    }

    /**
     * Same conversion as getPruneRule, but it keeps the combo index 0 or 1 as the type and returns
     * both values as strings, the form that setPrune(ArrayList) reads back.
     */
    public ArrayList getPruneSetting() {
        ArrayList ret_arr = new ArrayList();
        int ruleType = ruleCombo.getSelectedIndex();
        long ruleAmount = Integer.parseInt(amountText.getText());

        if (ruleType == 0) {
            if (amountUnit.getSelectedIndex() == 1) { //hours
                ruleAmount *= 60;
            }
            else if (amountUnit.getSelectedIndex() == 2) { //days
                ruleAmount *= 60 * 24;
            }

            ruleAmount *= 60; //change to seconds

        }

        ret_arr.add(String.valueOf(ruleType));
        ret_arr.add(String.valueOf(ruleAmount));
        return ret_arr;
    }

    /**
     * Wraps the collected rules in one Schedule whose group is the current time in milliseconds;
     * the prune rule is not among them and comes from getPruneRule.
     */
    public Schedule[] getSchedules() {
        Schedule[] schedules = new Schedule[1];
        Schedule schedule = new Schedule(this.getScheduleRules(),
                                         "", "", "", "test",
                                         null, null, null,
                                         false);
        schedule.group = (new Date()).getTime();

        schedules[0] = schedule;

        return schedules;
    }

    /**
     * Reads the field when called, so the result reflects the latest edit.
     */
    public String getScheduleName() {
        return nameText.getText();
    }

    /**
     * Manual test harness: it initializes GalveFen, builds a frame and four sample sources, shows
     * a NewRuleDialog, reads its schedules and prune setting, and exits with status 1.
     */
    public static void main(String[] args) {
        MainFrame df = new MainFrame(new String[] { "iftTestFrame"});

        ArrayList al = new ArrayList();
        GalveFenInit.initGalveFen();
        al.add("2CE07C2C38733988");
        al.add("2CE07C2C38733977");
        al.add("HEYAPPLE_HEY_HEY");
        al.add("2CE07C2C38733956");
        NewRuleDialog test =new NewRuleDialog(df, "TEST SCHEDULE", al,1024);
        
        test.setVisible(true);

        test.getSchedules();

        test.getPruneSetting();
        System.exit(1);
    }


    /**
     * Reapplies the title and the two name-panel labels from IFTParameter, while the other labels
     * keep their text; it needs the name panel to be built, which every constructor does.
     */
    @Override
    public void setText(){
        this.setTitle(IFTParameter.getProperty("dialog_schedule_SS_Title"));
         nameLabel.setText(IFTParameter.getProperty("dialog_schedule_Name"));
         sourcesLabel.setText(IFTParameter.getProperty("dialog_schedule_Source"));
        
    }    
}
