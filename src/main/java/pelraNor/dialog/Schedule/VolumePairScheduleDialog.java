/*
 * Shows a modal Swing dialog where the user defines a sync job's schedule and prune rule, then
 * turns those choices into Rule objects. Each constructor stores the source list, schedule name
 * and default prune count, then builds the name, date, time and prune sections through lazy
 * getters and packs the window. setValue fills the controls from existing schedules parsed by
 * SchedulerLib. The OK listener validates the input, turns the date, time and day choices into
 * rules appended to ruleArray, and disposes the window. Callers then read isCancel, getSchedules,
 * getPruneRule or getPruneSetting, which all read the widget fields created during construction.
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
 * Displays the schedule dialog of sync job
 * 
 * 
 */
public class VolumePairScheduleDialog extends IftPopUpWindow implements SetTextCall
{
	private static final long serialVersionUID = 1L;
	//Schedule
	private String scheduleName = "";
	
	//Panels Field
	private JPanel scheduleGroup = null;	//Schedule Group Panel
	private IftHorizontalPanel nameSet = null;
	private JPanel sourcesSet = null;
	private JPanel dateGroup = null;
	private IftHorizontalPanel timeGroup = null;
	private JPanel pruneSet = null;
	/**
	 * Holds OK then Cancel, in that order, once getBtnPanel has run; it is handed to
	 * initIftPopWindow as the button row.
	 */
	protected ArrayList<JButton> btnPanel = null; // OK & Cancel
	
	protected IftButton okBtn = new IftButton();
	protected IftButton cancelBtn = new IftButton();
	
	/**
	 * Upper bound for the prune amount as typed. The OK listener applies it both to image counts
	 * and to time amounts in their displayed unit, and it replaces #LMT# in the error text.
	 */
	private final int PRUNE_LIMIT = 9999;
	
	private ArrayList dateArray = new ArrayList();
	
	Dimension IPTextSize = new Dimension (120,20);
	/**
	 * Default prune image count. Every constructor overwrites it, getPruneSet shows it at first,
	 * and the rule combo listener restores it whenever the image count rule is chosen.
	 */
	int maxSI = 1024;
	/**
	 * getNameSet replaces this instance with a new one, so only the field created there is shown
	 * and read; the same holds for sourcesText.
	 */
	JTextField nameText = new JTextField();
	JLabel nameLabel = null;
	IftVerticalPanel panLabel = null;
	IftVerticalPanel panText  = null;
	
	protected JTextField sourcesText = new JTextField();
	protected JLabel sourcesLabel = null;
	ArrayList sourceList = null;
	
	JLabel startDateLabel = null;
	JLabel stopDateLabel = null;
	public JSpinner startDateText = null;
	public JSpinner stopDateText = null;
	JCheckBox repeatCheck = null;
	
	JPanel startStopPane = null;
	JRadioButton dailyBtn = null;
	JRadioButton weekBtn = null;
	JPanel weekDayPane = null;
	/**
	 * Indexed Sunday to Saturday, so box i matches Calendar day of week i + 1.
	 */
	JCheckBox[] weekDays = new JCheckBox [7];
	JRadioButton monthBtn = null;
	JPanel monthDayContentPane = null;
	JPanel monthDayPane = null;
	/**
	 * Forty boxes fill the month grid, but only the first 31 are shown; the day loops read indices
	 * 0 to 30 as days 1 to 31.
	 */
	JCheckBox[] monthDays = new JCheckBox [40];
	
	JLabel startTimeLabel = null;
	JLabel lastTaskLabel = null;
	JLabel onceLabel = null;
	JLabel windowLabel = null;
	JSpinner startTimeText = null;
	JSpinner lastTaskText = null;
	JCheckBox onceCheck = null;
	JComboBox windowCombo = null;
	
	IftVerticalPanel vPanel0 = null;
	IftVerticalPanel vPanel1 = null;
	IftVerticalPanel vPanel2 = null;
	IftVerticalPanel vPanel3 = null;
	IftHorizontalPanel hPanelL = null;
	IftHorizontalPanel hPanelR = null;
	
	//Prune Rule Field
	JLabel pruneLabel = null;
	JComboBox ruleCombo = null;
	JTextField amountText = null;
	JComboBox amountUnit = null;
	/**
	 * Time amount last shown before the prune rule switched to image count, in the unit then
	 * selected; it is restored on the switch back. It starts at 7, which with the initial Days
	 * unit shows 7 days.
	 */
	long TimeValue = 7;
	Dimension textSize = new Dimension(35,20);
	
	/**
	 * Specify the value to the rule time
	 */
    
	Date StartDate = new Date();
	/**
	 * Like StartDate, rebuilt by the OK listener from the date spinner's day and the time
	 * spinner's hour and minute, with seconds zeroed.
	 */
	Date StopDate = new Date();
	
	/**
	 * Set only by the Cancel button; the OK path leaves it false.
	 */
	protected boolean cancel = false;
	
	/**
	 * Receives the rules built by a successful OK and is read through getScheduleRules and
	 * getSchedules; nothing in this class clears it.
	 */
	ArrayList ruleArray = new ArrayList();
	
	/** 
	 * Constructor
	 * 
	 * @param frame parent frame
	 * @param scheduleName schedule name
	 * @param sourceList ArrayList source list
	 * @param maxSI default prune count
	 */
	public VolumePairScheduleDialog(JFrame frame,
			String scheduleName, ArrayList sourceList, int maxSI)
	{
		super(frame, "", true);
		// These fields must be set before initialize, because getNameSet reads sourceList and
		// getPruneSet shows maxSI.
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.maxSI = maxSI;
		initialize();
		paintMe();
	}
	
	/** 
	 * Constructor
	 * 
	 * @param dialog JDialog dialog
	 * @param scheduleName schedule name
	 * @param sourceList ArrayList source list
	 * @param maxSI default prune count
	 */
	public VolumePairScheduleDialog(JDialog dialog,
			String scheduleName, ArrayList sourceList, int maxSI)
	{
		// Same order as the frame constructor; only the owner type differs.
		super(dialog, "", true);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.maxSI = maxSI;
		initialize();
		paintMe();
	}
	
	/**
	 * Constructor
	 * 
	 * @param frame parent frame
	 * @param title schedule title
	 * @param scheduleName schedule name
	 * @param sourceList ArrayList source list
	 * @param maxSI default prune count
	 */
	public VolumePairScheduleDialog(JFrame frame, String title,
			String scheduleName, ArrayList sourceList, int maxSI) {
		super(frame, "", true);
		this.setTitle(title);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.maxSI = maxSI;
		
		initialize();
		paintMe();
	}
	
	/**
	 * Constructor
	 * 
	 * @param dialog JDialog dialog
	 * @param title schedule title
	 * @param scheduleName schedule name
	 * @param sourceList ArrayList source list
	 * @param maxSI default prune count
	 */
	public VolumePairScheduleDialog(JDialog dialog, String title,
			String scheduleName, ArrayList sourceList, int maxSI) {
		super(dialog, "", true);
		this.setTitle(title);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.maxSI = maxSI;
		
		initialize();
		paintMe();
	}
	
	/**
	 * Setup the dialog appearance
	 */
	private void initialize() {
		// Create content panel
		this.setSize(420, 377);
		// The content and button lists passed on next are built by their getters on first access,
		// so every widget field exists once this method returns.
		this.setTitle(IFTParameter.getProperty("dialog_schedule_VM_Title"));
		
		// Entire windows
		this.initIftPopWindow(getScheduleGroup(), getBtnPanel());
	}

	private void paintMe() {
		// Resizes the window to its components' preferred sizes, replacing the fixed size from
		// initialize, and centres it on screen because no relative component is given.
		this.pack();
		this.setLocationRelativeTo(null);
	}
	
    /**
     * Sets the schedule value
     * 
     * @param scheduleArry schedules to show
     */
    public void setValue(Schedule[] scheduleArry){
		// Only schedules[0] drives the schedule controls and only schedules[1] the prune rule; an
		// empty first rule list leaves every control at its defaults.
		Schedule[] schedules = scheduleArry;
		if (schedules[0].rules.size() <= 0) {
			return;
		}
		
		// The parsed list's entries 1 to 5 are cast to arrays and read below as week-day flags,
		// month-day flags, start and last task times, interval, and start and stop dates; entry 0
		// is not read.
		ArrayList parseSchedules= SchedulerLib.parseSchedules(schedules);
		int[] weekDayArray = (int[]) parseSchedules.get(1);
		int[] monthDayArray = (int[]) parseSchedules.get(2);
		long[] timeArray = (long[]) parseSchedules.get(3);
		long[] windowTimeArray = (long[]) parseSchedules.get(4);
		long[] dateArray = (long[]) parseSchedules.get(5);

		// Set Window Text for new style, separated by comma(',')
		if (sourceList.size() >= 1 ) {
			if (sourceList.size() == 1){
				sourcesText.setText((String)sourceList.get(0));
			} else if (sourceList.size() > 1) {
				sourcesText.setText((String)sourceList.get(0) + ", ...");
			}
			
			// Show full VM text into tooltip
			StringBuffer strvm = new StringBuffer();
			strvm.setLength(0);
			for (int i=0; i<sourceList.size(); i++){
				strvm.append((String)sourceList.get(i) + ", ");
			}
			
			// Each name was appended with ", ", so these two deletions remove the trailing comma
			// and space.
			if (strvm.length() > 0) {
				strvm.deleteCharAt(strvm.length()-1);
			}
			if (strvm.length() > 0) {
				strvm.deleteCharAt(strvm.length()-1);
			}
			
			sourcesText.setToolTipText(strvm.toString());
		}
		
		//Schedule name
		String sname = ((Rule) schedules[0].rules.get(0)).name;
		nameText.setText(sname);

		//Weeks
		if(weekDayArray[0] == 1){	//Weekly
			weekBtn.setSelected(true);
			setDateOptionEnabled(false,true,false);
			
			for (int i=1; i<weekDayArray.length; i++){
				weekDays[i-1].setSelected(weekDayArray[i]==1);
			}
		} else if(monthDayArray[0] == 1){ //Month
			monthBtn.setSelected(true);
			setDateOptionEnabled(false,false,true);
			
			for (int i=1; i<monthDayArray.length; i++){
				monthDays[i-1].setSelected(monthDayArray[i]==1);
			}
		} else { //Daily
			dailyBtn.setSelected(true);
			setDateOptionEnabled(true,false,false);
		}

		//Date
		startDateText.setValue(new Date(dateArray[0]));
		// A stop date of 0 marks a repeating schedule. The stop spinner gets the start date and
		// stays disabled, the same state the repeat checkbox listener produces.
		if (dateArray[1] == 0){ //Repeat
			stopDateText.setValue(new Date(dateArray[0]));
			repeatCheck.setSelected(true);
			stopDateText.setEnabled(false);
		} else {
			stopDateText.setValue(new Date(dateArray[1]));
		}
		
		//Time
		startTimeText.setValue(new Date(timeArray[0]));
		// A last task time of 0 marks a single run per day, so the interval controls are disabled
		// just as the once checkbox listener would do.
		if(timeArray[1] == 0){ //Once
			startTimeText.setValue(new Date(timeArray[0]));
			onceCheck.setSelected(true);
			lastTaskText.setEnabled(false);
			windowCombo.setEnabled(false);
		} else {
			lastTaskText.setValue(new Date(timeArray[1]));
			// Intervals of 10, 20 and 30 minutes map to the first three entries, and whole hours
			// map to hours + 2. So 120 minutes gives index 4, the 2 hour entry, which the OK
			// listener turns back into (4 - 2) * 60.
			if(windowTimeArray[0] == 10)
				windowCombo.setSelectedIndex(0);
			else if(windowTimeArray[0] == 20)
				windowCombo.setSelectedIndex(1);
			else if(windowTimeArray[0] == 30)
				windowCombo.setSelectedIndex(2);
			else
				windowCombo.setSelectedIndex((int)(windowTimeArray[0] / 60) + (3-1));
			
			onceCheck.setSelected(false);
			lastTaskText.setEnabled(true);
			windowCombo.setEnabled(true);
		}

		//Prune rule
		if (isPruneFunctionEnabled() && schedules.length == 2 && schedules[1] != null){
			Rule r = (Rule) schedules[1].rules.get(0);
			setPrune(Integer.valueOf(r.type).intValue() == 4 ? 0:1,
					Long.valueOf(r.every_time).longValue());
		}
		
		// Repacks because the loaded modes and texts can change preferred sizes.
		paintMe();
	}

	/**
	 * @param type
	 * 0: Time (value in seconds)
	 * 1: Image count
	 */
	public void setPrune(int type, long value){
		// The rule combo listener acts only when the combo holds focus, so this selection normally
		// changes just the index without the listener's conversion.
		ruleCombo.setSelectedIndex(type);
		
		// Seconds are reduced by whole-number division to the largest unit below its next
		// threshold. 7200 s becomes 120 min, then 2 Hours; 259200 s becomes 4320 min, then 72 h,
		// then 3 Days. Remainders are dropped, so 5400 s shows as 1 Hour.
		if (type == 0) {
			value /= 60;
			if (value < 60) {
				amountUnit.setSelectedIndex(0);
			} else {
				value /= 60;
				if (value < 24){
					amountUnit.setSelectedIndex(1);
				} else {
					value /= 24;
					amountUnit.setSelectedIndex(2);
				}
			}
			amountUnit.setVisible(true);
		} else {
			// An image count is shown unchanged and the unit box is hidden.
			amountUnit.setVisible(false);
		}
		
		amountText.setText(Long.toString(value));
	}
	
	public void setPrune(ArrayList pruneArray){
		// Takes the [type, value] strings produced by getPruneSetting, so the two round-trip;
		// either entry failing to parse as int throws NumberFormatException.
		setPrune(Integer.valueOf((String)pruneArray.get(0)).intValue(), Integer.valueOf((String)pruneArray.get(1)).intValue()); 
	}
	
	protected JPanel getScheduleGroup() {
		// Built once, and later calls return the same panel; the order added here is the
		// top-to-bottom order of the sections.
		if (scheduleGroup == null) {
			ArrayList a = new ArrayList();
			a.add(getNameSet());
			a.add(getDateGroup());
			a.add(getTimeGroup());
			a.add(getPruneSet());
			
			// The group
			scheduleGroup = new IftVerticalPanel(a, true, LayoutMode.InterComponent);
			scheduleGroup.setBackground(GalveFenInit.contentBackgroundColor);
			
			getNameSet().setBackground(GalveFenInit.contentBackgroundColor);
			getDateGroup().setBackground(GalveFenInit.contentBackgroundColor);
			getTimeGroup().setBackground(GalveFenInit.contentBackgroundColor);
			getPruneSet().setBackground(GalveFenInit.contentBackgroundColor);
		}
		return scheduleGroup;
	}
	

	private JPanel getNameSet() {
		// The name field starts with the scheduleName given to the constructor.
		if (nameSet == null) {
			nameLabel = new JLabel(IFTParameter.getProperty("dialog_schedule_Name"));
			nameText = new JTextField();
			nameText.setText(scheduleName);		
			
			sourcesLabel = new JLabel(IFTParameter.getProperty("dialog_schedule_Source"));
			sourcesText = new JTextField();
			
			//Set Window Text for new style, separated by comma(,)
			if (sourceList.size() >= 1 ) {
				
				StringBuffer strvm = new StringBuffer();
				StringBuffer strlabel = new StringBuffer();
				
				//Show VM text into tooltip
				strvm.setLength(0);
				strlabel.setLength(0);
				// The tooltip collects every source, while the field keeps only the first three.
				// For [a, b, c, d] the field reads "a, b, c, ..." and the tooltip "a, b, c, d";
				// with three or fewer, the trailing ", " is removed.
				for (int i=0; i<sourceList.size(); i++){
					strvm.append((String)sourceList.get(i) + ", ");
					if (i<3) {
						strlabel.append((String)sourceList.get(i) + ", ");
					}
				}
				
				if (strvm.length() > 3) {
					strvm.deleteCharAt(strvm.length()-1);
					strvm.deleteCharAt(strvm.length()-1);
				}
				
				if (sourceList.size() > 3) {
					strlabel.append("...");
				} else if (strlabel.length() > 3){
					strlabel.deleteCharAt(strlabel.length()-1);
					strlabel.deleteCharAt(strlabel.length()-1);
				}
				
				sourcesText.setToolTipText(strvm.toString());
				
				sourcesText.setText(strlabel.toString());
			}
			
			// The source text is for display only; getSrouceList returns the list as given to the
			// constructor.
			sourcesText.setEditable(false);
			
			// With no sources the source row is left out and only the name row is laid out.
			if (sourceList == null || sourceList.size() <= 0){
				panLabel = new IftVerticalPanel(new JComponent[]{nameLabel}, true, LayoutMode.InterComponent);
				panText  = new IftVerticalPanel(new JComponent[]{nameText }, true, LayoutMode.InterComponent);
			}else{
				panLabel = new IftVerticalPanel(new JComponent[]{nameLabel, sourcesLabel}, true, LayoutMode.InterComponent);
				panText  = new IftVerticalPanel(new JComponent[]{nameText , sourcesText}, true, LayoutMode.InterComponent);
			}

			nameSet = new IftHorizontalPanel(new JComponent[]{panLabel, panText}, true, LayoutMode.InterComponentFavorRight);
		}
		return nameSet;
	}
	
	public ArrayList getSrouceList(){
		return sourceList;
	}
	
	private JPanel getDateGroup() {
		if (dateGroup == null) {
			// Left indent that sets the week-day boxes and the month-day grid under their radio
			// buttons.
			Border gap = BorderFactory.createEmptyBorder(0, 20, 0, 0);
			dateGroup = new JPanel();
			dateGroup.setLayout(new VerticalFlowLayout());
			dateGroup.setBackground(GalveFenInit.contentBackgroundColor);
			
			startStopPane = new JPanel();
			weekDayPane = new JPanel();
			monthDayPane = new JPanel();
			monthDayContentPane = new JPanel();
			
			startStopPane.setLayout(new FlowLayout(FlowLayout.LEFT));
			startStopPane.setBackground(GalveFenInit.contentBackgroundColor);
			
			weekDayPane.setLayout(new FlowLayout(FlowLayout.LEFT));
			weekDayPane.setBorder(gap);
			weekDayPane.setBackground(GalveFenInit.contentBackgroundColor);
			
			monthDayPane.setLayout(new FlowLayout(FlowLayout.LEFT));
			monthDayContentPane.setBorder(gap);
			monthDayPane.setBackground(GalveFenInit.contentBackgroundColor);
			
			// Ten columns by four rows give room for all 40 boxes, of which only days 1 to 31 are
			// shown.
			monthDayContentPane.setLayout(new GridLayout(4,10));
			monthDayContentPane.setBackground(GalveFenInit.contentBackgroundColor);
			
			startDateLabel = new JLabel();
			stopDateLabel = new JLabel();
			startDateText = new JSpinner(new SpinnerDateModel());
			stopDateText = new JSpinner(new SpinnerDateModel());
			
			//Set the preferred size
			Dimension pSize=new Dimension(120, 25);
			startDateText.setPreferredSize(pSize);
			stopDateText.setPreferredSize(pSize);
			
			startDateText.setEditor(new JSpinner.DateEditor(startDateText,"yyyy MMM dd"));
			stopDateText.setEditor(new JSpinner.DateEditor(stopDateText,"yyyy MMM dd"));
			
			// Making the spinner text fields read-only means dates change only through the spinner
			// arrows.
			JFormattedTextField textStartDate = ((JSpinner.DefaultEditor)startDateText.getEditor()).getTextField();  
			textStartDate.setEditable(false);  
			JFormattedTextField textStopDate = ((JSpinner.DefaultEditor)stopDateText.getEditor()).getTextField();  
			textStopDate.setEditable(false); 
			textStartDate.setBackground(Color.white);
			textStopDate.setBackground(Color.white);
			
			repeatCheck = new JCheckBox();
			repeatCheck.setText(IFTParameter.getProperty("dialog_schedule_Repeat"));
			repeatCheck.setBackground(GalveFenInit.contentBackgroundColor);
			startDateLabel.setText(IFTParameter.getProperty("dialog_schedule_StartDate"));
			stopDateLabel.setText(IFTParameter.getProperty("dialog_schedule_StopDate"));
			
			startStopPane.add(startDateLabel, null);
			startStopPane.add(startDateText, null);
			startStopPane.add(stopDateLabel, null);
			startStopPane.add(stopDateText, null);
			startStopPane.add(repeatCheck, null);
			
			// Repeat means no stop date, so the stop spinner is disabled while this is checked;
			// setValue sets the same state when loading a repeating schedule.
			repeatCheck.addActionListener(new ActionListener() {	// selected / un-selected
				public void actionPerformed(ActionEvent e) {
					if(repeatCheck.isSelected()) {
						stopDateText.setEnabled(false);
					} else {
						stopDateText.setEnabled(true);
					}
				}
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
			// Each mode button enables only its own day boxes through setDateOptionEnabled, and
			// the ButtonGroup below keeps exactly one mode selected.
			dailyBtn.addActionListener(new ActionListener() {	// daily
				public void actionPerformed(ActionEvent e) {
					if(dailyBtn.isSelected()) {
						setDateOptionEnabled(true,false,false);
					}
				}
			});
			weekBtn.addActionListener(new ActionListener() {	// weekly
				public void actionPerformed(ActionEvent e) {
					if(weekBtn.isSelected()) {
						setDateOptionEnabled(false,true,false);
					}
				}
			});
			monthBtn.addActionListener(new ActionListener() {	//Monthly
				public void actionPerformed(ActionEvent e) {
					if(monthBtn.isSelected()) {
						setDateOptionEnabled(false,false,true);
					}
				}
			});
			
			// The abbreviations only build property keys such as dialog_schedule_WeekDaySun;
			// IFTParameter supplies the visible text. The Sun to Sat order matches Calendar.SUNDAY
			// = 1, which the OK listener relies on.
			String[] dateName = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
			for(int i=0; i<7; i++) {
				weekDays[i] = new JCheckBox();
				weekDayPane.add(weekDays[i],null);
				weekDays[i].setBackground(GalveFenInit.contentBackgroundColor);
				weekDays[i].setText(IFTParameter.getProperty("dialog_schedule_WeekDay"+dateName[i]));
			}
			
			StringBuffer sb = new StringBuffer();
			for(int i =0 ; i<40; i++ ) {
				sb.setLength(0);
				monthDays[i] = new JCheckBox();
				// Days 1 to 9 get a leading zero, so the labels read 01 to 40; boxes past 31 are
				// hidden.
				if (i <= 8 ) {
					sb.append("0");
					sb.append(i+1);
				} else {
					sb.append(i+1);
				}
				monthDays[i].setText(sb.toString());
				monthDays[i].setBackground(GalveFenInit.contentBackgroundColor);
				if (i+1 > 31 ) {
					monthDays[i].setVisible(false);
				}
				monthDayContentPane.add(monthDays[i],null);
			}
			
			ButtonGroup bg = new ButtonGroup();
			bg.add(dailyBtn);
			bg.add(weekBtn);
			bg.add(monthBtn);

			monthDayPane.add(monthDayContentPane,null);
			
			dateGroup.add(startStopPane,null);
			dateGroup.add(dailyBtn,null);
			dateGroup.add(weekBtn,null);
			dateGroup.add(weekDayPane,null);
			dateGroup.add(monthBtn,null);
			dateGroup.add(monthDayPane,null);
			
			// Defaults are today for both dates and daily mode, with all day boxes disabled.
			startDateText.setValue(Calendar.getInstance().getTime());
			stopDateText.setValue(Calendar.getInstance().getTime());
			
			dailyBtn.setSelected(true);
			
			setDateOptionEnabled(true,false,false);
			
			// border
			IftUtil.addGroupTitleBorder(dateGroup, IFTParameter.getProperty("dialog_schedule_DateTitle"));
		}
		return dateGroup;
	}

		//Time
	private JPanel getTimeGroup() {
		if (timeGroup == null) {
			startTimeLabel = new JLabel();
			lastTaskLabel = new JLabel();
			onceLabel = new JLabel();
			// Spacer in the second column's first row, so the interval combo lines up with its
			// label on the second row.
			onceLabel.setText("       ");
			windowLabel = new JLabel();
			
			startTimeLabel.setText(IFTParameter.getProperty("dialog_schedule_StartTime"));
			lastTaskLabel.setText(IFTParameter.getProperty("dialog_schedule_LastTask"));
			windowLabel.setText(IFTParameter.getProperty("dialog_schedule_VM_SyncEvery"));
			windowLabel.setBackground(GalveFenInit.contentBackgroundColor);
			startTimeText = new JSpinner(new SpinnerDateModel());
			lastTaskText = new JSpinner(new SpinnerDateModel());
			onceCheck = new JCheckBox();
			windowCombo = new JComboBox();
			windowCombo.setBackground(GalveFenInit.contentBackgroundColor);

			startTimeText.setEditor(new JSpinner.DateEditor(startTimeText," HH:mm "));
			lastTaskText.setEditor(new JSpinner.DateEditor(lastTaskText," HH:mm "));

			JFormattedTextField textStartTime = ((JSpinner.DefaultEditor)startTimeText.getEditor()).getTextField();  
			textStartTime.setEditable(false);  
			JFormattedTextField textStopTime = ((JSpinner.DefaultEditor)lastTaskText.getEditor()).getTextField();  
			textStopTime.setEditable(false);  
			textStartTime.setBackground(Color.white);
			textStopTime.setBackground(Color.white);
						
			onceCheck.setText(IFTParameter.getProperty("dialog_schedule_VM_SyncOnce"));
			onceCheck.setBackground(GalveFenInit.contentBackgroundColor);
			
			onceCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						setTimeOptionEnabled(onceCheck.isSelected());
				}
			});
			
			// There are 26 entries: 10, 20 and 30 minutes, then 1 to 23 hours. Index i of 3 or
			// more stands for i - 2 hours, the mapping that both the OK listener and setValue rely
			// on.
			windowCombo.addItem("10 " + IFTParameter.getProperty("dialog_schedule_Mins"));
			windowCombo.addItem("20 " + IFTParameter.getProperty("dialog_schedule_Mins"));
			windowCombo.addItem("30 " + IFTParameter.getProperty("dialog_schedule_Mins"));
			for(int i=1; i<24; i++ ) {
				windowCombo.addItem(i + " " + IFTParameter.getProperty("dialog_schedule_Hours"));
			}
			
			// Defaults are a start of now, a last task at 23:59 today, and a single run with the
			// interval controls disabled.
			startTimeText.setValue(Calendar.getInstance().getTime());
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			lastTaskText.setValue(c.getTime());
			onceCheck.setSelected(true);
			setTimeOptionEnabled(true);
			vPanel0 = new IftVerticalPanel(new JComponent[]{startTimeLabel, lastTaskLabel}, true, LayoutMode.InterComponent);
			vPanel1 = new IftVerticalPanel(new JComponent[]{startTimeText, lastTaskText}, true, LayoutMode.InterComponent);
			hPanelL = new IftHorizontalPanel (new JComponent[]{vPanel0, vPanel1}, true, LayoutMode.InterComponentFavorRight);
			
			vPanel2 = new IftVerticalPanel(new JComponent[]{onceCheck, windowLabel}, true, LayoutMode.InterComponent);
			vPanel3 = new IftVerticalPanel(new JComponent[]{onceLabel, this.windowCombo}, true, LayoutMode.InterComponent);
			hPanelR = new IftHorizontalPanel (new JComponent[]{vPanel2, vPanel3}, true, LayoutMode.InterComponentFavorRight);
			
			timeGroup = new IftHorizontalPanel(new JComponent[]{hPanelL, hPanelR}, true, LayoutMode.InterComponent);
			
			//Border
			IftUtil.addGroupTitleBorder(timeGroup, IFTParameter.getProperty("dialog_schedule_TimeTitle"));
		}
		return timeGroup;
	} 

	private JPanel getPruneSet() {
		if(pruneSet == null) {
			pruneSet = new JPanel();
			pruneSet.setLayout(new FlowLayout(FlowLayout.LEFT));	
			
			pruneLabel = new JLabel();
			ruleCombo = new JComboBox();
			amountText = new JTextField(); 
			amountUnit = new JComboBox();
			amountText.setMinimumSize(textSize);
			amountText.setPreferredSize(textSize);
			
			pruneLabel.setText(IFTParameter.getProperty("dialog_schedule_PruneRule"));
			ruleCombo.addItem(IFTParameter.getProperty("dialog_schedule_Time"));
			ruleCombo.addItem(IFTParameter.getProperty("dialog_schedule_ImageCount"));
			// Reacts only to user changes. The focus check skips programmatic selections such as
			// those from setPrune and the initial setSelectedIndex(1) below.
			ruleCombo.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					if (!ruleCombo.isFocusOwner()) {
						return;
					}
					// Switching to time restores TimeValue and converts it to minutes with the
					// unit still selected, then picks the largest fitting unit. From the defaults,
					// 7 Days gives 10080 min, which is 168 h, so it shows 7 Days again; 90 Minutes
					// is 1.5 h and shows Math.round as 2 Hours. A non-numeric amount throws on the
					// first parse before anything changes.
					if (ruleCombo.getSelectedIndex() == 0) {
						@SuppressWarnings("unused")
						long tmpTime = Integer.parseInt(amountText.getText());
						double d = 0;
						amountText.setText(Long.toString(TimeValue));
						
						TimeValue = Integer.parseInt(amountText.getText());
						if (amountUnit.getSelectedIndex() == 1) {				//Hour
							TimeValue = TimeValue * 60;
						} else if (amountUnit.getSelectedIndex() == 2) {		//Day
							TimeValue = TimeValue * 24 *60;
						}
						
						d = TimeValue;

						if (d < 60) {			//Minute
							amountUnit.setSelectedIndex(0);
						} else if ((d/60) < 24) {	//Hour
							amountUnit.setSelectedIndex(1);
							d = (d/60);
						} else {					//Day
							amountUnit.setSelectedIndex(2);
							d = (d/60);
							d = (d/24);
						}

						amountUnit.setVisible(true);
						amountText.setText(Long.toString(Math.round(d)));
					} else {
						
						TimeValue = Integer.parseInt(amountText.getText());
						amountText.setText(Long.toString(maxSI));
						amountUnit.setVisible(false);
					}
				}
			});
			// Starts on the image count rule with maxSI. The hidden unit box starts on Days, which
			// gives the 7 Days default on a first switch to time.
			amountText.setText(Long.toString(maxSI));
			amountUnit.addItem(IFTParameter.getProperty("dialog_schedule_Minutes"));
			amountUnit.addItem(IFTParameter.getProperty("dialog_schedule_Hours"));
			amountUnit.addItem(IFTParameter.getProperty("dialog_schedule_Days"));
			amountUnit.setSelectedIndex(2);
			amountUnit.setVisible(false);
			ruleCombo.setSelectedIndex(1);
			
			pruneSet.add(pruneLabel,null);
			pruneSet.add(ruleCombo,null);
			pruneSet.add(amountText,null);
			pruneSet.add(amountUnit,null);
		}
		return pruneSet;
	}
	
	private ArrayList<JButton> getBtnPanel() {
		if (btnPanel == null) {
			btnPanel = new ArrayList<JButton>();
			
			okBtn.setText(IFTParameter.getProperty("button_OK"));	//OK
			cancelBtn.setText(IFTParameter.getProperty("button_cancel")); //Cancel

			// Checks run in order: prune amount, then start date not after stop date, then start
			// time not after last task time. The first failure shows an error and keeps the dialog
			// open; rules are added and the window is disposed only after every check passes.
			okBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
			
					//Check prune rule value
					try {
						// The amount must be an integer from 1 to PRUNE_LIMIT, checked whether or
						// not the prune section is visible.
						Integer.parseInt(amountText.getText());
					} catch (Exception e3) {
						JOptionPane.showMessageDialog(null,
								IFTParameter.getProperty("dialog_schedule_Message_InvalidPrune")
								, IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					if (Integer.parseInt(amountText.getText()) <= 0) {
						JOptionPane.showMessageDialog(null,
								IFTParameter.getProperty("dialog_schedule_Message_InvalidPrune")
								, IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					if (Integer.parseInt(amountText.getText()) > (PRUNE_LIMIT)){
						JOptionPane.showMessageDialog(null, 
								IFTParameter.getProperty("dialog_schedule_Message_PruneLimit").replaceAll("#LMT#", String.valueOf(PRUNE_LIMIT))
								, IFTParameter.getProperty("message_title_error"), JOptionPane.ERROR_MESSAGE);
						return;
					}

					// The start moment takes its year, month and day from the date spinner and its
					// hour and minute from the time spinner. cal keeps this value until the day
					// loops below move it.
					Date dateStart = (Date)startDateText.getValue();
					Date timeStart = (Date)startTimeText.getValue();
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(dateStart);
					int sy = cal.get(Calendar.YEAR);
					int smo = cal.get(Calendar.MONTH)+1;
					int sd = cal.get(Calendar.DATE);
					cal.setTime(timeStart);
					int sh = cal.get(Calendar.HOUR_OF_DAY);
					int smi = cal.get(Calendar.MINUTE);
					cal.set(sy, smo-1, sd, sh, smi,0);
					StartDate = cal.getTime();
					
					int sY = sy;
					int sMo = smo;
					int sD = sd;
					int sH = sh;
					int sMi = smi;
					
					Date dateStop = (Date)stopDateText.getValue();
					Date timeStop = (Date)lastTaskText.getValue();

					Calendar calStop = Calendar.getInstance();
					calStop.setTime(dateStop);
					int ey = calStop.get(Calendar.YEAR);
					int emo = calStop.get(Calendar.MONTH)+1;
					int ed = calStop.get(Calendar.DATE);
					calStop.setTime(timeStop);
					int eh = calStop.get(Calendar.HOUR_OF_DAY);
					int emi = calStop.get(Calendar.MINUTE);
					calStop.set(ey, emo-1, ed, eh, emi,0);
					StopDate = calStop.getTime();

					System.out.println("Start:" + StartDate);
					System.out.println("Stop:" + StopDate);
					
					// d_fal is true when the start day falls after the stop day. Times are ignored
					// here, so equal days pass, and the error is skipped only when Repeat is
					// checked.
					boolean d_fal = false;
					if (sY > ey){ 
						d_fal = true;
					}else if (sY == ey){
						if (sMo > emo) {
							d_fal = true;
						}else if (sMo == emo){
							if (sD > ed) {
								d_fal = true;
							}else{
								d_fal = false;
							}
						}else {
							d_fal = false;
						}
					}else{
						d_fal = false;
					}
					
					if (!repeatCheck.isSelected() && d_fal == true){
						JOptionPane.showMessageDialog(null, 
								IFTParameter.getProperty("dialog_schedule_Message_DateError")
								,"Error" , JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Same test for the time of day alone: a start of 22:00 with a last task at
					// 08:00 fails unless a single run is selected, and equal times pass.
					boolean t_fal = false;
					if (sH > eh){ 
						t_fal = true;
					}else if (sH == eh){
						if (sMi > emi) {
							t_fal = true;
						}else{
							t_fal = false;
						}
					}else{
						t_fal = false;
					}
					
					if (!onceCheck.isSelected() && t_fal == true){
						JOptionPane.showMessageDialog(null, 
								IFTParameter.getProperty("dialog_schedule_Message_TimeError")
								,"Error" , JOptionPane.ERROR_MESSAGE);
						return;
					}
					
						// need_rev carries the repeat choice into rules: 2 when repeating, 1
						// otherwise. s_date and s_time both hold the combined start in
						// milliseconds, and s_end holds the stop.
						int need_rev;
						int duration;
						int c_time;
						long s_date = StartDate.getTime();
						long s_end  = StopDate.getTime();
						long s_time = StartDate.getTime();
						
						if (repeatCheck.isSelected()) {
							need_rev = 2;
						} else {
							need_rev = 1;
						}
					
					// Interval mode (once unchecked). A weekly or monthly choice with no day
					// checked returns without a message, leaving the dialog open and ruleArray
					// unchanged.
					if (!onceCheck.isSelected()) {
						if ((weekBtn.isSelected() && !isSelectNoOne(false))
								|| (monthBtn.isSelected() && !isSelectNoOne(true))) {
							return;
						}
						// Sync interval in minutes
						switch(windowCombo.getSelectedIndex()) {
						case 0:
							duration = 10;
							break;
						case 1:
							duration = 20;
							break;
						case 2:
							duration = 30;
							break;
						default:
							// Index 3 is 1 hour, so index i gives (i - 2) * 60 minutes; index 5
							// gives 180.
							duration = (windowCombo.getSelectedIndex() - 2) * 60;
							break;
						}
						
						// First rule: repeat flag, a 0 in the third argument and the interval in
						// minutes, with the full start and stop moments.
						Rule t_rule = new Rule(nameText.getText(), need_rev, 0, duration, s_date, s_end , s_time);
						ruleArray.add(t_rule);
						
						//Specify the date time
						long s_d = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE);
						long e_d = calStop.get(Calendar.HOUR_OF_DAY)*60 + calStop.get(Calendar.MINUTE);
						c_time = 5;
						duration = 0;
						t_rule = new Rule(nameText.getText(), c_time, duration, -1, s_d, e_d , s_time);
						ruleArray.add(t_rule);
						
						t_rule = null;
						// The day rules that follow carry -1 for both dates and reuse type 5;
						// their third argument tells week days (3) from month days (2).
						s_date= (long)-1;
						s_end = (long)-1;
						
						// Add a rule for every day that is not selected
						if(weekBtn.isSelected()) {
							if(!isSelectNoOne(false)) {
								return;
							}
							duration = 3;
							
							for(int i=0; i<7; i++) {
								if(!weekDays[i].isSelected()) {
															
									// time is the Calendar day of week, 1 for Sunday through 7 for
									// Saturday, and SStart is the start moment with its day of
									// week set to that day.
									int time = i+1;
									cal.set(Calendar.YEAR, sY);
									cal.set(Calendar.MONTH, sMo-1);
									cal.set(Calendar.DAY_OF_WEEK, i+1);
									cal.set(Calendar.HOUR_OF_DAY, sH);
									cal.set(Calendar.MINUTE, sMi);
									long SStart = cal.getTime().getTime();

									t_rule = new Rule(nameText.getText(), c_time, duration, time, s_date, s_end ,
											SStart);
									ruleArray.add(t_rule);
								}
							}
						} else if(monthBtn.isSelected()) {
							if(!isSelectNoOne(true)) {
								return;
							}
							c_time = 5;
							duration = 2;
							// Only the 31 visible boxes are read, and the day number i + 1 becomes
							// the rule's fourth argument.
							for(int i=0; i<31; i++) {
								if(!monthDays[i].isSelected()) {
															
									int time = i+1;
									cal.set(Calendar.YEAR, sY);
									cal.set(Calendar.MONTH, sMo-1);
									// Calendar is lenient by default, so day 31 in a shorter month
									// rolls into the next month and SStart can fall outside the
									// start month.
									cal.set(Calendar.DATE, i+1);
									cal.set(Calendar.HOUR_OF_DAY, sH);
									cal.set(Calendar.MINUTE, sMi);
									long SStart = cal.getTime().getTime();

									t_rule = new Rule(nameText.getText(), c_time, duration, time, s_date, s_end ,
											SStart);
									ruleArray.add(t_rule);
								}
							}
						}
					} else if (dailyBtn.isSelected()) {
						//daily
						Rule t_rule = new Rule(nameText.getText(), need_rev, 2
								,1, s_date, s_end , s_time);
						// In daily single-run mode, one rule covers the whole range with the
						// repeat flag and the full start and stop moments.
						ruleArray.add(t_rule);
					} else if(weekBtn.isSelected()) {
						//weekly
						if(!isSelectNoOne(false)) {
							return;
						}

						// In weekly single-run mode, each checked day gets one rule marked 3, with
						// its day of week and a start moved to that weekday. Checking Monday and
						// Friday gives two rules with day values 2 and 6.
						duration = 3;
						for(int i=0; i<7; i++) {
							if(weekDays[i].isSelected()) {
														
								int time = i+1;
								cal.set(Calendar.YEAR, sY);
								cal.set(Calendar.MONTH, sMo-1);
								cal.set(Calendar.DAY_OF_WEEK, i+1);
								cal.set(Calendar.HOUR_OF_DAY, sH);
								cal.set(Calendar.MINUTE, sMi);
								long SStart = cal.getTime().getTime();

								Rule t_rule = new Rule(nameText.getText(), need_rev, duration, time, s_date, s_end ,
										SStart);
								ruleArray.add(t_rule);
							}
						}
					} else if(monthBtn.isSelected()) {
						//monthly
						if(!isSelectNoOne(true)) {
							return;
						}
						// In monthly single-run mode, each checked day gets one rule marked 4. The
						// day travels only in SStart, because time stays 1 for every day.
						duration = 4;
						for(int i=0; i<31; i++) {
							if(monthDays[i].isSelected()) {
														
								int time = 1;
								cal.set(Calendar.YEAR, sY);
								cal.set(Calendar.MONTH, sMo-1);
								cal.set(Calendar.DATE, i+1);
								cal.set(Calendar.HOUR_OF_DAY, sH);
								cal.set(Calendar.MINUTE, sMi);
								long SStart = cal.getTime().getTime();

								Rule t_rule = new Rule(nameText.getText(), need_rev, duration, time, s_date, s_end ,
										SStart);
								ruleArray.add(t_rule);
							}
						}
					}
		
					// On the OK path the window closes only here, after every rule has been added.
					setVisible(false);
					dispose();
				}
			});		  
			
			cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Flags cancellation before closing so isCancel reports it; ruleArray is left
					// as it was.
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
	 * Returns true when at least one box in the chosen group is checked: month days 1 to 31 when
	 * month is true, otherwise the seven week days.
	 */
	boolean isSelectNoOne(boolean month) {
		if(month) {
			for(int i =0 ; i< 31; i++ ) {
				if(monthDays[i].isSelected()) {
					return true;
				}
			}
		} else {
			for(int i =0 ; i< 7; i++ ) {
				if(weekDays[i].isSelected()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Enables the day boxes of the chosen mode and disables the other group; with all three flags
	 * false nothing changes. The month loops cover all 40 boxes, the hidden ones included.
	 */
	void setDateOptionEnabled(boolean daily, boolean week, boolean month) {
		if(daily) {
			for(int i =0 ; i< 7; i++ ) {
				weekDays[i].setEnabled(false);
			}
			for(int i =0 ; i< 40; i++ ) {
				monthDays[i].setEnabled(false);
			}
		}
		if(week) {
			for(int i =0 ; i< 7; i++ ) {
				weekDays[i].setEnabled(true);
			}
			for(int i =0 ; i< 40; i++ ) {
				monthDays[i].setEnabled(false);
			}
		}
		if(month) {
			for(int i =0 ; i< 7; i++ ) {
				weekDays[i].setEnabled(false);
			}
			for(int i =0 ; i< 40; i++ ) {
				monthDays[i].setEnabled(true);
			}
			
		}
	}
	
	/**
	 * A single run needs neither a last task time nor an interval, so both controls are disabled
	 * when once is true.
	 */
	void setTimeOptionEnabled(boolean once) {
		windowCombo.setEnabled(!once);
		lastTaskText.setEnabled(!once);
	}

      
	/**
	 * Retreive rule array
	 * 
	 * @return ruleArray array of rule
	 */
	public ArrayList getScheduleRules() {
		return ruleArray;
	}
	
	
	/**
	 * Retreive schedules
	 */
	public Schedule[] getSchedules() {
		// Slot 1, which setValue reads as the prune rule, stays null here. The rule list comes
		// from getScheduleRules, and group is stamped with the current time in milliseconds.
		Schedule[] s = new Schedule[2];
		Schedule schedule = new Schedule(getScheduleRules(), "", "", "", "test", null, null, null, false);
		schedule.group = new Date().getTime();
		s[0] = schedule;
		return s;
	}
	
	/**
	 * Retreive prune value
	 * 
	 * @return Rule rule value
	 */
	public Rule getPruneRule() {
		// Type 3 is an image count passed through unchanged. Type 4 is a time converted to
		// seconds, so 2 Hours gives 2 * 60 * 60 = 7200, which setValue maps back through setPrune.
		// parseInt throws NumberFormatException unless the text is numeric, which the OK listener
		// checks before closing.
		int t = ruleCombo.getSelectedIndex();
		long value = Integer.parseInt(amountText.getText());

		int type = 3;
		if (t == 0) {
			type = 4;
			if (amountUnit.getSelectedIndex() == 1) { // Hour unit
				value = value * 60;
			} else if (amountUnit.getSelectedIndex() == 2) { // Day unit
				value = value * 60 * 24;
			}
			
			value = value * 60;
		}

		return new Rule(nameText.getText(), type, 0, (int) value, 0, 0, 0);
	}
	
	/**
	 * Retrive prune value
	 * 
	 * @return ArrayList prune value
	 */
	public ArrayList getPruneSetting() {
		// Same conversion as getPruneRule, but returns [combo index, seconds or count] as strings
		// in the form setPrune(ArrayList) reads back; 3 Days gives ["0", "259200"].
		ArrayList array = new ArrayList();
		int t = ruleCombo.getSelectedIndex();
		long value = Integer.parseInt(amountText.getText());
		
		if (t == 0) {
			if (amountUnit.getSelectedIndex() == 1) { //Hour unit
				value = value * 60;
			} else if (amountUnit.getSelectedIndex() == 2) { //Day unit
				value = value * 60 * 24;
			}
			value = value * 60;
		}
		array.add(String.valueOf(t));
		array.add(String.valueOf(value));
		return array;
	}

	/**
	 * Enable the option of setup rules
	 * 
	 * @param isEnable enabled prune function
	 * 
	 */
	public void setPruneFunctionEnabled(boolean isEnable){
		// pruneSet exists from construction onward; the dialog repacks because showing or hiding
		// the section changes its height.
		pruneSet.setVisible(isEnable);
		paintMe();
	}
		
	/**
	 * Check if prune function is enabled
	 * 
	 * @return boolean prune
	 */
	public boolean isPruneFunctionEnabled(){
		// The section's visibility serves as the prune on/off state that setValue checks.
		return pruneSet.isVisible();
	}
	
	/**
	 * Retrieve schedule name
	 * 
	 * @return String schedule name
	 */
	public String getScheduleName(){
		return nameText.getText();
	}
	
	public static void main(String[] args) {
		// Standalone harness: it sets up GalveFen, shows a rule dialog with an empty source list
		// and the prune section visible, reads back its results and exits with status 1.
		MainFrame frame = new MainFrame(new String[] { "iftTestFrame" });
		ArrayList list = new ArrayList();
		
		GalveFenInit.initGalveFen();
		
		NewRuleDialogVM rule = new NewRuleDialogVM(frame, "tet", list, 1024);
		rule.setPruneFunctionEnabled(true);
		rule.setVisible(true);

		rule.getSchedules();
		rule.getPruneSetting();
		
		rule.isPruneFunctionEnabled();
		
		System.exit(1);
	}

	public void setText() {
		// Reapplies the IFTParameter texts to the title, labels, buttons and group borders. Both
		// group getters return their cached panels here, so no new widgets are built.
		setTitle(IFTParameter.getProperty("dialog_schedule_VM_Title"));
		nameLabel.setText(IFTParameter.getProperty("dialog_schedule_Name"));
		sourcesLabel.setText(IFTParameter.getProperty("dialog_schedule_Source"));
		repeatCheck.setText(IFTParameter.getProperty("dialog_schedule_Repeat"));
		startDateLabel.setText(IFTParameter.getProperty("dialog_schedule_StartDate"));
		stopDateLabel.setText(IFTParameter.getProperty("dialog_schedule_StopDate"));
		
		dailyBtn.setText(IFTParameter.getProperty("dialog_schedule_Daily"));
		weekBtn.setText(IFTParameter.getProperty("dialog_schedule_WeekDay"));
		monthBtn.setText(IFTParameter.getProperty("dialog_schedule_DaysOfMonth"));
		
		startTimeLabel.setText(IFTParameter.getProperty("dialog_schedule_StartTime"));
		lastTaskLabel.setText(IFTParameter.getProperty("dialog_schedule_LastTask"));
		windowLabel.setText(IFTParameter.getProperty("dialog_schedule_VM_SyncEvery"));
		IftUtil.addGroupTitleBorder(getDateGroup(),
				IFTParameter.getProperty("dialog_schedule_DateTitle"));
		IftUtil.addGroupTitleBorder(getTimeGroup(), 
				IFTParameter.getProperty("dialog_schedule_TimeTitle"));
		
		pruneLabel.setText(IFTParameter.getProperty("dialog_schedule_PruneRule"));
		okBtn.setText(IFTParameter.getProperty("button_OK"));	//OK
		cancelBtn.setText(IFTParameter.getProperty("button_cancel")); //Cancel
	}

}
