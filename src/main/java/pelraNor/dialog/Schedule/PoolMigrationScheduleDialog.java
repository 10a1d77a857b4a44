/*
 * Swing dialog that edits one pool migration schedule: a name, a read-only list of sources, a
 * start and stop date with a daily, weekday or day-of-month choice, a start time with an optional
 * repeat window, and a priority. The constructor builds every panel lazily through the get...Group
 * methods, relabels them in setText and then packs. Callers may preload an existing schedule with
 * setValue, which turns parsed Schedule data back into widget states. Pressing OK checks the dates
 * and times, turns the widgets into Rule objects in ruleArray and closes; getScheduleRules and
 * getSchedules return that list. Cancel, window closing and Back each set either the cancel or the
 * isBackward flag for the caller to read.
 */
package pelraNor.dialog.Schedule;

import GalveFen.IftButton;
import GalveFen.IftHorizontalPanel;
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.border.Border;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import ntool.SchedulerLib;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.utl.SetTextCall;

/**
 * setText is the public relabeling method; it reads every visible string from IFTParameter
 * property keys, so a language change only needs another setText call.
 */
public class PoolMigrationScheduleDialog extends IftPopUpWindow implements
		SetTextCall {

	/**
	 * Owning main frame; its getJFrame1 window is passed to the superclass as the owner window.
	 */
	MainFrame parent;
	private static final long serialVersionUID = 1L;

	/**
	 * Initial name shown in nameText; setValue later replaces the shown text with the name of the
	 * first loaded rule.
	 */
	private String scheduleName = "";
	private JPanel scheduleGroup = null;
	private IftHorizontalPanel nameSet = null;
	private JPanel sourcesSet = null;
	private JPanel dateGroup = null;
	private IftHorizontalPanel timeGroup = null;
	/**
	 * Built once by getBtnPanel in the order Back, OK, Cancel and handed to initIftPopWindow in
	 * that order.
	 */
	protected ArrayList<JButton> btnPanel = null;
	protected IftButton okBtn = new IftButton();
	protected IftButton cancelBtn = new IftButton();
	private ArrayList dateArray = new ArrayList();
	Dimension LongTextSize = new Dimension(130, 20);
	// index into priorityCombo: 0 high, 1 normal, 2 low
	int migratePriority = 1;

	Dimension LableTextSize = new Dimension(50, 25);
	JTextField nameText = new JTextField();
	JLabel nameLabel = null;
	IftVerticalPanel panLabel = null;
	IftVerticalPanel panText = null;

	// //////// ARRAYLIST FOR SOURCES /////
	protected JTextField sourcesText = new JTextField();
	JLabel sourcesLabel = null;

	/**
	 * Source names shown read-only; getNameSet and setValue call size() on it without a null
	 * check, so it must be non-null when the dialog is built.
	 */
	ArrayList sourceList = null;

	/****************************************************************************
	 * PANEL FOR DATE OPTION *
	 ***************************************************************************/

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
	 * Index 0 is Sunday through index 6 Saturday, matching the days array and the
	 * Calendar.DAY_OF_WEEK value i + 1 used in the OK handler.
	 */
	JCheckBox weekDays[] = new JCheckBox[7];

	JRadioButton monthBtn = null;

	JPanel monthDayContentPane = null;
	JPanel monthDayPane = null;
	/**
	 * Forty boxes fill the 4 by 10 grid; only the first 31 are visible, and only those 31 are read
	 * when rules are built or validated.
	 */
	JCheckBox monthDays[] = new JCheckBox[40];

	/**
	 * 20-pixel left inset shared by the radio-button, weekday and month-day panes so they sit
	 * indented under the date row.
	 */
	Border borderShift = null;
	/*****************************************************************************
	 * PANEL FOR TIME OPTION *
	 ****************************************************************************/

	JLabel startTimeLabel = null;
	JLabel lastTaskLabel = null;
	JLabel onceLabel = null;

	protected JLabel windowLabel = null;
	protected JLabel priorityLabel = null;

	JSpinner startTimeText = null;
	JSpinner lastTaskText = null;
	JCheckBox onceCheck = null;

	/**
	 * Holds 26 entries: indexes 0 to 2 are 10, 20 and 30 minutes, and index n from 3 onward means
	 * (n - 2) hours, up to 23 hours at index 25.
	 */
	JComboBox windowCombo = null;
	/**
	 * Entries are High, Normal and Low at indexes 0, 1 and 2; migratePriority mirrors the selected
	 * index.
	 */
	JComboBox priorityCombo = null;
	/****************************************************************************
	 * SUB PANEL LAYOUT *
	 ***************************************************************************/

	IftVerticalPanel vPanel0 = null;
	IftVerticalPanel vPanel1 = null;
	IftVerticalPanel vPanel2 = null;
	IftVerticalPanel vPanel3 = null;

	IftHorizontalPanel hPanelL = null;
	IftHorizontalPanel hPanelR = null;
	/**
	 * Start and stop instants built in the OK handler from the date spinners plus the time
	 * spinners; their millisecond values go into the first rule.
	 */
	Date StartDate = new Date();
	Date StopDate = new Date();

	/**
	 * Set by Cancel and by closing the window from the title bar; a successful OK leaves it
	 * unchanged.
	 */
	protected boolean cancel = false;
	/**
	 * Set by Back through cancelButton_actionPerformed and cleared on every setVisible call.
	 */
	boolean isBackward = false;
	IftButton backBtn = new IftButton();

	// /////// ARRAYLIST FOR RULE /////
	ArrayList ruleArray = new ArrayList();

	/****************************************************************************
	 * Constructor. *
	 ***************************************************************************/

	public PoolMigrationScheduleDialog(MainFrame parent, String name,
			String scheduleName, ArrayList sourceList) {
		// parent must be non-null because getJFrame1 is called on it before any field is assigned.
		super(parent.getJFrame1(), name, true);
		this.parent = parent;
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		// initialize creates every label and button that setText relabels, so this order is
		// required: calling setText first would dereference null labels.
		initialize();
		paintMe();
		setText();
	}

	/**
	 * Registers the close handler, sets an initial size and hands the content panel and button
	 * list to initIftPopWindow, which triggers the lazy building of all panels.
	 */
	private void initialize() {

		// Closing from the title bar counts as cancel, not as Back, so callers can tell the two
		// apart.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel = true;
			}
		});

		KeyStroke closePress = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false);

		AbstractAction closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(null);
			}

		};

		setSize(420, 377);
		this.initIftPopWindow(getScheduleGroup(), getBtnPanel());
		// getNameSet replaced nameText with a new field, so this sets the name on the instance
		// that is actually shown.
		nameText.setText(scheduleName);
	}

	/**
	 * sets names/labels of components.
	 */
	public void setText() {

		// Must run after the panels exist; the title borders and every label are set again from
		// the current property values.
		IftUtil.addGroupTitleBorder(getDateGroup(), IFTParameter
				.getProperty("dialog_schedule_DateTitle"));
		IftUtil.addGroupTitleBorder(getTimeGroup(), IFTParameter
				.getProperty("dialog_schedule_TimeTitle"));
		nameLabel.setText(IFTParameter
				.getProperty("dialog_schedule_Name"));
		sourcesLabel.setText(IFTParameter
				.getProperty("dialog_schedule_Source"));
		startDateLabel.setText(IFTParameter
				.getProperty("dialog_schedule_StartDate"));
		stopDateLabel.setText(IFTParameter
				.getProperty("dialog_schedule_StopDate"));
		dailyBtn.setText(IFTParameter
				.getProperty("dialog_schedule_Daily"));
		weekBtn.setText(IFTParameter
				.getProperty("dialog_schedule_WeekDay"));
		monthBtn.setText(IFTParameter
				.getProperty("dialog_schedule_DaysOfMonth"));
		startTimeLabel.setText(IFTParameter
				.getProperty("dialog_schedule_StartTime"));
		lastTaskLabel.setText(IFTParameter
				.getProperty("dialog_schedule_LastTask"));
		windowLabel
				.setText(IFTParameter
						.getProperty("dialog_schedule_SS_BackupEvery"));
		priorityLabel.setText(IFTParameter
				.getProperty("dialog_schedule_PM_MigrationPriority"));
		repeatCheck.setText(IFTParameter
				.getProperty("dialog_schedule_Repeat"));

		okBtn.setText(IFTParameter.getProperty("button_OK"));
		cancelBtn.setText(IFTParameter
				.getProperty("button_cancel"));
		backBtn.setText(IFTParameter
				.getProperty("dialog_button_backward"));

	}

	/**
	 * pack resizes the window to the preferred sizes of its content, replacing the size from
	 * initialize; a null reference component centers it on the screen.
	 */
	private void paintMe() {
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Selects the priority combo entry from the priority rule (type 3) of the
	 * given rule list.
	 */
	public void setMigratePriority(ArrayList ruleList) {
		// 3 is the starting value, so a rule list with no type-3 rule ends up selecting Low at
		// index 2.
		int tmpPriority = 3;
		for (Iterator it = ruleList.iterator(); it.hasNext();) {
			Rule each_rule = (Rule) it.next();
			// Only the first type-3 rule counts; the loop stops there.
			if (each_rule.type == 3) {
				tmpPriority = each_rule.every_time;
				break;
			}
		}

		// Inverse of the OK handler mapping: stored 6 gives index 0 (High), 5 gives 1 (Normal), 3
		// gives 2 (Low), and any other stored value falls back to Normal.
		switch (tmpPriority) {
		case 3:
			this.migratePriority = 2;
			break;
		case 5:
			this.migratePriority = 1;
			break;
		case 6:
			this.migratePriority = 0;
			break;
		default:
			this.migratePriority = 1;
			break;
		}

		// priorityCombo is built in getTimeGroup, so this method works only after construction.
		this.priorityCombo.setSelectedIndex(this.migratePriority);

	}

	/**
	 * Set existing values from the given schedules.
	 * 
	 * @param schedules
	 */
	public void setValue(Schedule[] schedules) {

		// The result is positional: slots 1 to 5 hold weekday flags, month-day flags, start and
		// stop times, durations and dates. In the weekday and month-day arrays index 0 is the mode
		// flag and the per-day flags follow.
		ArrayList parameterList = SchedulerLib.parseSchedules(schedules);

		int weekdays[] = (int[]) parameterList.get(1);
		int month_days[] = (int[]) parameterList.get(2);
		long start_stop_times[] = (long[]) parameterList.get(3);
		long kinds_durations[] = (long[]) parameterList.get(4);
		long dates[] = (long[]) parameterList.get(5);

		/********************************
		 * Set Source List
		 * 
		 ********************************/

		if (sourceList.size() >= 1) {

			// One source is shown in full; with more, the first is shown followed by ', ...'.
			if (sourceList.size() == 1) {

				sourcesText.setText((String) sourceList.get(0));

			} else if (sourceList.size() > 1) {
				sourcesText.setText((String) sourceList.get(0) + ", ...");
			}

			// The tooltip joins every source with ', '; the two deleteCharAt calls strip the
			// trailing comma and space, e.g. sources A and B give 'A, B, ' and then 'A, B'.
			StringBuffer sTip = new StringBuffer();
			sTip.setLength(0);
			for (int i = 0; i < sourceList.size(); i++) {
				sTip.append(((String) sourceList.get(i)) + ", ");
			}
			if (sTip.length() > 0) {
				sTip.deleteCharAt(sTip.length() - 1);
			}
			if (sTip.length() > 0) {
				sTip.deleteCharAt(sTip.length() - 1);
			}
			sourcesText.setToolTipText(sTip.toString());
		}
		/****************************************************************************
		 * Set Schedule Name. Result Line: Name: 'Name'
		 * 
		 ****************************************************************************/
		String name = ((Rule) schedules[0].rules.get(0)).name;
		nameText.setText(name);

		/****************************************************************************
		 * Date option Line: [0] Daily [1] Selected day of week [2] Selected day
		 * of month
		 ****************************************************************************/

		if (weekdays[0] == 1) { // Weekly
			weekBtn.setSelected(true);
			setDateOptionEnabled(false, true, false);

			// weekdays[i] drives box i - 1, so the array may hold at most 8 entries: the flag plus
			// one per day starting with Sunday.
			for (int i = 1; i < weekdays.length; i++) {
				weekDays[i - 1].setSelected((weekdays[i] == 1) ? true : false);
			}

		} else if (month_days[0] == 1) { // Monthly
			monthBtn.setSelected(true);
			setDateOptionEnabled(false, false, true);

			// Same layout for month days: the flag plus up to 40 per-day entries, one for each
			// box.
			for (int i = 1; i < month_days.length; i++) {
				monthDays[i - 1]
						.setSelected((month_days[i] == 1) ? true : false);
			}
		} else {
			dailyBtn.setSelected(true);
			setDateOptionEnabled(true, false, false);
		}

		/*******************************************************
		 * Start-Stop Line: [0]-Start date/ [1]-Stop date - Once or Repeat
		 ******************************************************/
		int kindOfDuaration = 0;

		// dates holds milliseconds since the epoch, as does start_stop_times below.
		startDateText.setValue(new Date(dates[0]));

		// no stop date: repeat
		if (dates[1] == 0) {
			// A zero stop date means open-ended: the stop spinner shows the start date, repeat is
			// checked, and the stop spinner is disabled just as the repeat listener would do.
			stopDateText.setValue(new Date(dates[0]));
			repeatCheck.setSelected(true);
			stopDateText.setEnabled(false);
		} else {
			stopDateText.setValue(new Date(dates[1]));

		}

		/*****************************************************************************
		 * Start-Stop time Line : [0] Start time [1] Stop time
		 ****************************************************************************/
		startTimeText.setValue(new Date(start_stop_times[0]));

		// once
		if (start_stop_times[1] == 0) {

			// A zero stop time means a single run, so the last-task spinner and the window combo
			// are disabled, matching setTimeOptionEnabled(true).
			startTimeText.setValue(new Date(start_stop_times[0]));
			onceCheck.setSelected(true);
			lastTaskText.setEnabled(false);
			windowCombo.setEnabled(false);

		} else {

			lastTaskText.setValue(new Date(start_stop_times[1]));

			// Durations of 10, 20 and 30 map to the minute entries; any other value is read as
			// minutes and turned into whole hours, e.g. 120 gives 120 / 60 + 2 = index 4, the '2
			// Hours' entry.
			if (kinds_durations[0] == 10) {
				windowCombo.setSelectedIndex(0);
			} else if (kinds_durations[0] == 20) {
				windowCombo.setSelectedIndex(1);
			} else if (kinds_durations[0] == 30) {
				windowCombo.setSelectedIndex(2);
			} else {
				windowCombo.setSelectedIndex((int) (kinds_durations[0] / 60) + 2);
			}

			onceCheck.setSelected(false);
			lastTaskText.setEnabled(true);
			windowCombo.setEnabled(true);
		}

		/****************************************************************************
		 * Set migrate priority.
		 ****************************************************************************/
		setMigratePriority(schedules[0].rules);
		/****************************************************************************
		 * Re-draw
		 ****************************************************************************/
		paintMe();

	}

	/**
	 * Built once: stacks the name row, date group and time group vertically and gives all of them
	 * the content background; later calls return the same panel.
	 */
	protected JPanel getScheduleGroup() {
		if (scheduleGroup == null) {

			ArrayList c = new ArrayList();
			c.add(getNameSet());
			c.add(getDateGroup());
			c.add(getTimeGroup());

			scheduleGroup = new IftVerticalPanel(c, true,
					IftHorizontalPanel.LayoutMode.InterComponent);
			scheduleGroup.setBackground(GalveFenInit.contentBackgroundColor);
			getNameSet().setBackground(GalveFenInit.contentBackgroundColor);
			getDateGroup().setBackground(GalveFenInit.contentBackgroundColor);
			getTimeGroup().setBackground(GalveFenInit.contentBackgroundColor);

		}

		return scheduleGroup;
	}

	/**
	 * Built once; creates new name and source fields that replace the instances made by the field
	 * initializers.
	 */
	private JPanel getNameSet() {

		if (nameSet == null) {

			nameLabel = new JLabel(IFTParameter
					.getProperty("dialog_schedule_Name"));
			nameText = new JTextField();
			nameText.setText(scheduleName);

			sourcesLabel = new JLabel(IFTParameter
					.getProperty("dialog_schedule_Source"));
			sourcesText = new JTextField();

			// The field text lists at most the first three sources, with '...' added when there
			// are more, while the tooltip lists them all. E.g. four sources A, B, C, D give text
			// 'A, B, C, ...' and tooltip 'A, B, C, D'.
			if (sourceList.size() >= 1) {

				StringBuffer sText = new StringBuffer();
				StringBuffer sTip = new StringBuffer();
				sText.setLength(0);
				sTip.setLength(0);

				for (int i = 0; i < sourceList.size(); i++) {
					sText.append(((String) sourceList.get(i)) + ", ");
					if (i < 3) {
						sTip.append(((String) sourceList.get(i)) + ", ");
					}
				}
				if (sText.length() > 3) {
					sText.deleteCharAt(sText.length() - 1);
					sText.deleteCharAt(sText.length() - 1);
				}

				if (sourceList.size() > 3) {
					sTip.append("...");
				} else {
					if (sTip.length() > 3) {
						sTip.deleteCharAt(sTip.length() - 1);
						sTip.deleteCharAt(sTip.length() - 1);
					}
				}

				sourcesText.setToolTipText(sText.toString());
				sourcesText.setText(sTip.toString());

			}
			// Sources can only be shown here, never typed, because they come from the caller's
			// list.
			sourcesText.setEditable(false);

			// The source row appears only when there is at least one source; otherwise both
			// columns hold only the name row.
			if (sourceList != null && sourceList.size() > 0) {
				panLabel = new IftVerticalPanel(new JComponent[] { nameLabel,
						sourcesLabel }, true,
						IftHorizontalPanel.LayoutMode.InterComponent);
				panText = new IftVerticalPanel(new JComponent[] { nameText,
						sourcesText }, true,
						IftHorizontalPanel.LayoutMode.InterComponent);
			} else {
				panLabel = new IftVerticalPanel(new JComponent[] { nameLabel },
						true, IftHorizontalPanel.LayoutMode.InterComponent);
				panText = new IftVerticalPanel(new JComponent[] { nameText },
						true, IftHorizontalPanel.LayoutMode.InterComponent);

			}
			// Labels in one column and fields in the other keep the name and source rows aligned.
			nameSet = new IftHorizontalPanel(new JComponent[] { panLabel,
					panText }, true,
					IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

		}

		return nameSet;
	}

	/**
	 * Returns the same list object passed to the constructor.
	 */
	public ArrayList getSrouceList() {
		return sourceList;
	}

	/**
	 * Built once. Creates the start/stop row and the daily, weekly and monthly radio choice with
	 * their day boxes, then defaults both dates to now and the mode to daily.
	 */
	private JPanel getDateGroup() {

		if (dateGroup == null) {

			dateGroup = new JPanel();
			dateGroup.setLayout(new VerticalFlowLayout());
			dateGroup.setBackground(GalveFenInit.contentBackgroundColor);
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
			monthDayContentPane.setLayout(new GridLayout(4, 10));
			monthDayContentPane.setBackground(GalveFenInit.contentBackgroundColor);

			startDateLabel = new JLabel();
			stopDateLabel = new JLabel();
			startDateText = new JSpinner(new SpinnerDateModel());
			stopDateText = new JSpinner(new SpinnerDateModel());
			Dimension sizeTime = new Dimension(120, 25);
			startDateText.setPreferredSize(sizeTime);
			stopDateText.setPreferredSize(sizeTime);
			// The editors show year, short month and day only; their text fields are made
			// non-editable below, so values change only through the spinner arrows.
			startDateText.setEditor(new JSpinner.DateEditor(startDateText, "yyyy MMM dd"));
			stopDateText.setEditor(new JSpinner.DateEditor(stopDateText, "yyyy MMM dd"));
			JFormattedTextField stdf = ((JSpinner.DefaultEditor) startDateText.getEditor()).getTextField();
			stdf.setEditable(false);

			JFormattedTextField spdf = ((JSpinner.DefaultEditor) stopDateText.getEditor()).getTextField();
			spdf.setEditable(false);
			stdf.setBackground(Color.white);
			spdf.setBackground(Color.white);

			repeatCheck = new JCheckBox();
			repeatCheck.setText(IFTParameter
					.getProperty("dialog_schedule_Repeat"));
			repeatCheck.setBackground(GalveFenInit.contentBackgroundColor);

			startDateLabel.setText(IFTParameter
					.getProperty("dialog_schedule_StartDate"));
			stopDateLabel.setText(IFTParameter
					.getProperty("dialog_schedule_StopDate"));

			startStopPane.add(startDateLabel, null);
			startStopPane.add(startDateText, null);
			startStopPane.add(stopDateLabel, null);
			startStopPane.add(stopDateText, null);
			startStopPane.add(repeatCheck, null);
			// Checking repeat disables the stop date and unchecking enables it again; setValue
			// sets the same state for loaded schedules with no stop date.
			repeatCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (repeatCheck.isSelected()) {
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
			dailyBtn.setText(IFTParameter
					.getProperty("dialog_schedule_Daily"));
			weekBtn.setText(IFTParameter
					.getProperty("dialog_schedule_WeekDay"));
			monthBtn.setText(IFTParameter
					.getProperty("dialog_schedule_DaysOfMonth"));

			// Each radio listener enables only the matching day boxes; the ButtonGroup below keeps
			// exactly one of the three modes selected.
			dailyBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (dailyBtn.isSelected())
						setDateOptionEnabled(true, false, false);
				}
			});
			weekBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (weekBtn.isSelected())
						setDateOptionEnabled(false, true, false);
				}
			});
			monthBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (monthBtn.isSelected())
						setDateOptionEnabled(false, false, true);
				}
			});

			// These abbreviations only build property keys such as dialog_schedule_WeekDaySun; the
			// text shown comes from IFTParameter.
			String days[] = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

			for (int i = 0; i < 7; i++) {
				weekDays[i] = new JCheckBox();
				weekDayPane.add(weekDays[i], null);
				weekDays[i].setBackground(GalveFenInit.contentBackgroundColor);
				weekDays[i].setText(IFTParameter
						.getProperty("dialog_schedule_WeekDay" + days[i]));
			}

			StringBuffer date = new StringBuffer();
			// Labels are zero-padded for days 1 to 9 (i up to 8), e.g. i = 4 gives '05' and i = 9
			// gives '10'. Boxes 32 to 40 are created and added but hidden, so the 4 by 10 grid
			// keeps its shape.
			for (int i = 0; i < 40; i++) {
				date.setLength(0);

				monthDays[i] = new JCheckBox();

				if (i <= 8) {
					date.append("0");
					date.append(i + 1);
				} else {
					date.append(i + 1);
				}

				monthDays[i].setText(date.toString());
				monthDays[i].setBackground(GalveFenInit.contentBackgroundColor);

				if ((i + 1) > 31) {
					monthDays[i].setVisible(false);
				}

				monthDayContentPane.add(monthDays[i], null);
			}

			ButtonGroup group = new ButtonGroup();
			group.add(dailyBtn);
			group.add(weekBtn);
			group.add(monthBtn);

			monthDayPane.add(monthDayContentPane, null);

			JPanel tempPane = new JPanel();
			tempPane.setLayout(new VerticalFlowLayout());
			tempPane.setBorder(borderShift);
			tempPane.add(dailyBtn, null);
			tempPane.add(weekBtn, null);
			tempPane.add(weekDayPane, null);
			tempPane.add(monthBtn, null);
			tempPane.add(monthDayPane, null);
			tempPane.setBackground(GalveFenInit.contentBackgroundColor);

			dateGroup.add(startStopPane, null);
			dateGroup.add(tempPane);

			// Both dates default to now; the combined date-and-time used on OK comes from the time
			// spinners, not from the time part of these values.
			startDateText.setValue(Calendar.getInstance().getTime());
			stopDateText.setValue(Calendar.getInstance().getTime());
			dailyBtn.setSelected(true);
			setDateOptionEnabled(true, false, false);

			IftUtil
					.addGroupTitleBorder(
							dateGroup,
							IFTParameter
									.getProperty("dialog_schedule_DateTitle"));
		}

		return dateGroup;

	}

	/**
	 * Built once; creates the time spinners, the once checkbox and the window and priority combos,
	 * and lays out the start-time row and the priority row side by side.
	 */
	private JPanel getTimeGroup() {
		if (timeGroup == null) {

			startTimeLabel = new JLabel();
			lastTaskLabel = new JLabel();
			onceLabel = new JLabel();
			onceLabel.setText("       ");

			windowLabel = new JLabel();

			priorityLabel = new JLabel();

			startTimeLabel
					.setText(IFTParameter
							.getProperty("dialog_schedule_StartTime"));
			lastTaskLabel
					.setText(IFTParameter
							.getProperty("dialog_schedule_LastTask"));
			windowLabel
					.setText(IFTParameter
							.getProperty("dialog_schedule_SS_BackupEvery"));
			priorityLabel
					.setText(IFTParameter
							.getProperty("dialog_schedule_PM_MigrationPriority"));

			priorityLabel.setBackground(GalveFenInit.contentBackgroundColor);

			startTimeText = new JSpinner(new SpinnerDateModel());
			lastTaskText = new JSpinner(new SpinnerDateModel());
			onceCheck = new JCheckBox();
			// Once mode is the starting state; setTimeOptionEnabled(true) below disables the
			// window controls to match.
			onceCheck.setSelected(true);

			windowCombo = new JComboBox();

			priorityCombo = new JComboBox();

			// Time editors show only hours and minutes in 24-hour form; the OK handler takes the
			// date from the date spinners.
			startTimeText
					.setEditor(new JSpinner.DateEditor(startTimeText, " HH:mm "));
			lastTaskText.setEditor(new JSpinner.DateEditor(lastTaskText,
					" HH:mm "));

			JFormattedTextField stdf = ((JSpinner.DefaultEditor) startTimeText
					.getEditor()).getTextField();
			stdf.setEditable(false);
			stdf.setBackground(Color.white);


			JFormattedTextField spdf = ((JSpinner.DefaultEditor) lastTaskText
					.getEditor()).getTextField();
			spdf.setEditable(false);
			spdf.setBackground(Color.white);


			onceCheck.setText(IFTParameter
					.getProperty("dialog_schedule_SS_TakeOnce"));
			// Checking once disables the window combo and the last-task spinner; unchecking
			// enables both.
			onceCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setTimeOptionEnabled(onceCheck.isSelected());
				}
			});

			windowCombo.addItem("10 "
					+ IFTParameter.getProperty("dialog_schedule_Mins"));
			windowCombo.addItem("20 "
					+ IFTParameter.getProperty("dialog_schedule_Mins"));
			windowCombo.addItem("30 "
					+ IFTParameter.getProperty("dialog_schedule_Mins"));

			// Hour entries 1 to 23 follow the three minute entries, which is why setValue and the
			// OK handler offset the index by 2.
			for (int i = 1; i < 24; i++) {
				windowCombo.addItem(i + " "
						+ IFTParameter.getProperty("dialog_schedule_Hours"));

			}

			priorityCombo.addItem(IFTParameter
					.getProperty("dialog_schedule_High"));
			priorityCombo.addItem(IFTParameter
					.getProperty("dialog_schedule_Normal"));
			priorityCombo.addItem(IFTParameter
					.getProperty("dialog_schedule_Low"));
			priorityCombo.setPreferredSize(new Dimension(120, 25));

			// Defaults: Normal priority, start time now, last task at 23:59 today, once mode.
			priorityCombo.setSelectedIndex(1);
			startTimeText.setValue(Calendar.getInstance().getTime());
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			lastTaskText.setValue(cal.getTime());
			onceCheck.setSelected(true);
			setTimeOptionEnabled(true);

			vPanel0 = new IftVerticalPanel(new JComponent[] { startTimeLabel },
					true, IftHorizontalPanel.LayoutMode.InterComponent);
			vPanel1 = new IftVerticalPanel(new JComponent[] { startTimeText },
					true, IftHorizontalPanel.LayoutMode.InterComponent);
			hPanelL = new IftHorizontalPanel(
					new JComponent[] { vPanel0, vPanel1 }, true,
					IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

			vPanel2 = new IftVerticalPanel(
					new JComponent[] { priorityLabel }, true,
					IftHorizontalPanel.LayoutMode.InterComponent);
			vPanel3 = new IftVerticalPanel(
					new JComponent[] { priorityCombo }, true,
					IftHorizontalPanel.LayoutMode.InterComponent);
			hPanelR = new IftHorizontalPanel(
					new JComponent[] { vPanel2, vPanel3 }, true,
					IftHorizontalPanel.LayoutMode.InterComponentFavorRight);

			timeGroup = new IftHorizontalPanel(new JComponent[] { hPanelL,
					hPanelR }, true,
					IftHorizontalPanel.LayoutMode.InterComponent);
			IftUtil
					.addGroupTitleBorder(
							timeGroup,
							IFTParameter
									.getProperty("dialog_schedule_TimeTitle"));

		}
		return timeGroup;
	}

	/**
	 * Built once. OK validates and builds rules, Cancel sets cancel, Back sets isBackward; each of
	 * them disposes the window when it finishes.
	 */
	private ArrayList<JButton> getBtnPanel() {

		if (btnPanel == null) {

			btnPanel = new ArrayList<JButton>();

			okBtn.setText(IFTParameter.getProperty("button_OK"));
			cancelBtn.setText(IFTParameter
					.getProperty("button_cancel"));

			okBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// start time
					Date STD = (Date) startDateText.getValue();
					Date STT = (Date) startTimeText.getValue();
					// The date spinner gives year, month and day and the time spinner gives hour
					// and minute; SC is then set to that mix with seconds at zero. Calendar months
					// are 0-based, hence the +1 here and the -1 in set.
					Calendar SC = Calendar.getInstance();
					SC.setTime(STD);
					int start_year = SC.get(Calendar.YEAR);
					int start_mon = SC.get(Calendar.MONTH) + 1;
					int start_date = SC.get(Calendar.DAY_OF_MONTH);

					SC.setTime(STT);
					int start_hour = SC.get(Calendar.HOUR_OF_DAY);
					int start_min = SC.get(Calendar.MINUTE);

					SC.set(start_year, (start_mon - 1), start_date, start_hour,
							start_min, 0);
					StartDate = SC.getTime();

					// stop time
					Date SPD = (Date) stopDateText.getValue();
					Date SPT = (Date) lastTaskText.getValue();
					// Same combination for the stop instant, from the stop date and the last-task
					// time.
					Calendar EC = Calendar.getInstance();
					EC.setTime(SPD);
					int stop_year = EC.get(Calendar.YEAR);
					int stop_mon = EC.get(Calendar.MONTH) + 1;
					int stop_date = EC.get(Calendar.DAY_OF_MONTH);

					EC.setTime(SPT);
					int stop_hour = EC.get(Calendar.HOUR_OF_DAY);
					int stop_min = EC.get(Calendar.MINUTE);

					EC.set(stop_year, (stop_mon - 1), stop_date, stop_hour,
							stop_min, 0);
					StopDate = EC.getTime();
					System.out.println("Start:" + StartDate);
					System.out.println("Stop:" + StopDate);

					/*******************************************
					 * check date
					 *******************************************/
					boolean isDateError = false;
					// Compares only year, month and day in that order, so a start and stop on the
					// same day always pass; the check is skipped when repeat is checked.
					if (start_year > stop_year) {
						isDateError = true;
					} else if (start_year == stop_year) {
						if (start_mon > stop_mon) {
							isDateError = true;
						} else if (start_mon == stop_mon) {
							if (start_date > stop_date) {
								isDateError = true;
							}
						}
					}

					// Shows the error and returns before any rule is added, leaving the dialog
					// open for correction.
					if (!repeatCheck.isSelected() && isDateError) {
						JOptionPane
								.showMessageDialog(
										null,
										IFTParameter
												.getProperty("dialog_schedule_Message_DateError"),
										"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}

					/*******************************************
					 * check time
					 *******************************************/

					boolean isTimeError = false;
					// Compares only hour and minute of the start and last-task times, whatever the
					// dates; e.g. start 22:00 with last task 06:00 fails. It is enforced only when
					// once is unchecked.
					if (start_hour > stop_hour) {
						isTimeError = true;
					} else if (start_hour == stop_hour) {
						if (start_min > stop_min) {
							isTimeError = true;
						}
					}

					if (!onceCheck.isSelected() && isTimeError) {
						JOptionPane
								.showMessageDialog(
										null,
										IFTParameter
												.getProperty("dialog_schedule_Message_TimeError"),
										"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}

					// =============== Rule Setting Values ===================

					// RULE-TYPE
					int rule_type = 1;

					// SUB-TYPE (DAILY,WEEKLY,DATE)
					int sub_type = 2;

					// DAY/DATE
					int day_date = 1;

					// PERIOD
					long every_time = 10;

					// START TIME/ST
					long stop_time = StartDate.getTime();

					// END TIME
					long last_time = StopDate.getTime();

					// DATE
					long date = StartDate.getTime();

					// =====================

					if (repeatCheck.isSelected())
						rule_type = 2;

					/*********************************************************
					 * Repeated within the time window
					 *********************************************************/

					if (!onceCheck.isSelected()) {

						// Weekly or monthly mode needs at least one checked day box; otherwise the
						// press returns silently with nothing added.
						if ((weekBtn.isSelected() && !isSelectNoOne(false))
								|| (monthBtn.isSelected() && !isSelectNoOne(true)))
							return;

						int durationMins = 0;

						// Inverse of the setValue mapping: index 3 gives (3 - 2) * 60 = 60
						// minutes, index 25 gives 1380.
						switch (windowCombo.getSelectedIndex()) {
						case 0:
							durationMins = 10;
							break;
						case 1:
							durationMins = 20;
							break;
						case 2:
							durationMins = 30;
							break;
						default:
							durationMins = (windowCombo.getSelectedIndex() - 2) * 60;
						}

						// start time
						Rule rule = new Rule(nameText.getText(), rule_type,
								0, durationMins, stop_time,
								last_time, date);
						// First rule of the window case: type 1, or 2 when repeat is checked, with
						// durationMins in the fourth argument and the combined start and stop
						// milliseconds after it.
						ruleArray.add(rule);

						// ============

						// start time,duration time
						every_time = (SC.get(Calendar.HOUR_OF_DAY) * 60L)
								+ SC.get(Calendar.MINUTE);
						// SC and EC still hold the combined start and stop instants, so these are
						// minutes since midnight, e.g. 08:30 gives 8 * 60 + 30 = 510 and 17:15
						// gives 1035.
						last_time = (EC.get(Calendar.HOUR_OF_DAY) * 60L)
								+ EC.get(Calendar.MINUTE);
						// A type-5, sub-type-0 rule then carries those daily start and end
						// minutes, with -1 in the day argument.
						rule_type = 5;

						sub_type = 0;

						// ============
						Rule SDRule = new Rule(nameText.getText(), rule_type,
								sub_type, -1, every_time, last_time, date);

						ruleArray.add(SDRule);
						// The per-day rules that follow are built with -1 in both time arguments.
						every_time = -1;
						last_time = -1;

						if (weekBtn.isSelected()) {

							if (!isSelectNoOne(false))
								return;
							rule_type = 5;
							sub_type = 3;

							// a rule for each day that is not checked
							for (int i = 0; i < 7; i++) {
								// In window mode a type-5, sub-type-3 rule is added for each
								// weekday that is not checked, with day_date 1 for Sunday through
								// 7 for Saturday.
								if (!weekDays[i].isSelected()) {
									day_date = i + 1;

									SC.set(Calendar.YEAR, start_year);
									SC.set(Calendar.MONTH, start_mon - 1);
									SC.set(Calendar.DAY_OF_WEEK, i + 1);
									SC.set(Calendar.HOUR_OF_DAY, start_hour);
									SC.set(Calendar.MINUTE, start_min);
									// date is the millisecond value Calendar resolves after these
									// fields are set on SC, at the start hour and minute.
									date = SC.getTime().getTime();

									Rule itemRule = new Rule(nameText.getText(),
											rule_type, sub_type, day_date,
											every_time, last_time, date);
									ruleArray.add(itemRule);
								}
							}

						} else if (monthBtn.isSelected()) {

							if (!isSelectNoOne(true))
								return;

							rule_type = 5;
							sub_type = 2;

							// a rule for each day that is not checked
							for (int i = 0; i < 31; i++) {
								// In window mode a type-5, sub-type-2 rule is added for each of
								// the 31 month days that is not checked, with day_date being the
								// day number.
								if (!monthDays[i].isSelected()) {
									day_date = i + 1;

									SC.set(Calendar.YEAR, start_year);
									SC.set(Calendar.MONTH, start_mon - 1);
									// Calendar from getInstance is lenient, so a day past the end
									// of the start month, such as 31 in a 30-day month, resolves
									// into the next month.
									SC.set(Calendar.DATE, i + 1);
									SC.set(Calendar.HOUR_OF_DAY, start_hour);
									SC.set(Calendar.MINUTE, start_min);
									date = SC.getTime().getTime();

									Rule itemRule = new Rule(nameText.getText(),
											rule_type, sub_type, day_date,
											every_time, last_time, date);
									ruleArray.add(itemRule);
								}
							}
						}

					}
					/***************************************************
					 * Once a day
					 ***************************************************/
					else {

						// Once and daily: a single rule with sub_type 2 and day_date 1, carrying
						// the combined start and stop milliseconds.
						if (dailyBtn.isSelected()) {// daily

							day_date = 1;
							Rule itemRule = new Rule(nameText.getText(),
									rule_type, sub_type, day_date, stop_time,
									last_time, date);
							ruleArray.add(itemRule);
						}

						else if (weekBtn.isSelected()) { // week

							if (!isSelectNoOne(false))
								return;

							// Once and weekly: one sub-type-3 rule per checked weekday, each with
							// its weekday number and the shared start and stop milliseconds.
							sub_type = 3;

							for (int i = 0; i < 7; i++) {
								if (weekDays[i].isSelected()) {
									day_date = i + 1;

									SC.set(Calendar.YEAR, start_year);
									SC.set(Calendar.MONTH, start_mon - 1);
									SC.set(Calendar.DAY_OF_WEEK, i + 1);
									SC.set(Calendar.HOUR_OF_DAY, start_hour);
									SC.set(Calendar.MINUTE, start_min);
									date = SC.getTime().getTime();

									Rule itemRule = new Rule(nameText.getText(),
											rule_type, sub_type, day_date,
											stop_time, last_time, date);
									ruleArray.add(itemRule);
								}
							}

						} else if (monthBtn.isSelected()) { // month

							if (!isSelectNoOne(true))
								return;

							// Once and monthly: one sub-type-4 rule per checked month day;
							// day_date is set to 1 and the day itself is carried only in date.
							sub_type = 4;

							for (int i = 0; i < 31; i++) {
								if (monthDays[i].isSelected()) {
									day_date = 1;

									SC.set(Calendar.YEAR, start_year);
									SC.set(Calendar.MONTH, start_mon - 1);
									SC.set(Calendar.DATE, i + 1);
									SC.set(Calendar.HOUR_OF_DAY, start_hour);
									SC.set(Calendar.MINUTE, start_min);
									date = SC.getTime().getTime();

									Rule itemRule = new Rule(nameText.getText(),
											rule_type, sub_type, day_date,
											stop_time, last_time, date);
									ruleArray.add(itemRule);
								}
							}
						}
					}

					// priority rule (type 3): 6 high, 5 normal, 3 low
					int selectedIndex = priorityCombo.getSelectedIndex();
					// Stays 3 (Low) if nothing is selected, since getSelectedIndex then returns -1
					// and falls to the default branch.
					int priority = 3;
					switch (selectedIndex) {
					case 0:
						priority = 6;
						break;
					case 1:
						priority = 5;
						break;
					case 2:
						priority = 3;
						break;
					default:
						break;
					}
					// The priority rule is appended last in every path that reaches here, so it
					// always follows the schedule rules.
					Rule migratePriorityRule = new Rule(nameText.getText(),
							3, 0, priority, 0, 0,
							0);
					ruleArray.add(migratePriorityRule);

					// The overridden setVisible clears isBackward first, so a completed OK reports
					// no Back request.
					setVisible(false);
					dispose();
				}
			});

			cancelBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Cancel sets only the cancel flag; ruleArray and isBackward are left as they
					// were.
					cancel = true;
					dispose();
				}
			});

			btnPanel.add(backBtn);
			backBtn
					.setText(IFTParameter
							.getProperty("dialog_button_backward"));
			// Back reuses cancelButton_actionPerformed, which sets isBackward instead of cancel.
			backBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}

			});

			btnPanel.add(okBtn);
			btnPanel.add(cancelBtn);

		}

		return btnPanel;

	}

	/**
	 * Sets isBackward so the caller can step back, then disposes without touching ruleArray or the
	 * cancel flag.
	 */
	public void cancelButton_actionPerformed(ActionEvent e) {
		isBackward = true;
		dispose();
	}

	public boolean isBackward() {
		return isBackward;
	}

	/**
	 * Clears isBackward on every show or hide, so the flag reflects only a Back press after the
	 * last setVisible call.
	 */
	public void setVisible(boolean flag) {
		isBackward = false;
		super.setVisible(flag);
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Returns true as soon as one box of the chosen set is checked and false if none is; only the
	 * first 31 month boxes are examined.
	 */
	boolean isSelectNoOne(boolean isMonth) {

		if (isMonth) {
			for (int i = 0; i < 31; i++) {
				if (monthDays[i].isSelected())
					return true;
			}
		} else {

			for (int i = 0; i < 7; i++) {
				if (weekDays[i].isSelected())
					return true;
			}
		}
		return false;
	}

	/**
	 * The flags are applied in order daily, week, month and are not exclusive; with all three
	 * false nothing changes. All 40 month boxes are toggled, hidden ones included.
	 */
	void setDateOptionEnabled(boolean isDaily, boolean isWeek, boolean isMonth) {

		if (isDaily) { // daily
			for (int i = 0; i < 7; i++) {
				weekDays[i].setEnabled(false);
			}

			for (int i = 0; i < 40; i++) {
				monthDays[i].setEnabled(false);
			}
		}

		if (isWeek) { // week
			for (int i = 0; i < 7; i++) {
				weekDays[i].setEnabled(true);
			}

			for (int i = 0; i < 40; i++) {
				monthDays[i].setEnabled(false);
			}
		}

		if (isMonth) { // month
			for (int i = 0; i < 7; i++) {
				weekDays[i].setEnabled(false);
			}

			for (int i = 0; i < 40; i++) {
				monthDays[i].setEnabled(true);
			}
		}

	}

	/**
	 * Once mode disables both window controls; window mode enables them. The start-time spinner is
	 * not affected.
	 */
	void setTimeOptionEnabled(boolean isOnce) {

		windowCombo.setEnabled(!isOnce);
		lastTaskText.setEnabled(!isOnce);

	}

	/**
	 * Returns the live list filled by the OK handler, empty until OK succeeds.
	 */
	public ArrayList getScheduleRules() {
		return ruleArray;

	}

	/**
	 * Wraps the current ruleArray in a single Schedule; group is set to the current time in
	 * milliseconds, so each call yields a new group value.
	 */
	public Schedule[] getSchedules() {

		Schedule schedule[] = new Schedule[1];
		Schedule ss = new Schedule(getScheduleRules(), "", "", "", "test",
				null, null, null, false);
		ss.group = (new Date()).getTime();
		schedule[0] = ss;
		return schedule;

	}

	/**
	 * Reads the field at call time, so edits made after OK are also returned.
	 */
	public String getScheduleName() {
		return nameText.getText();
	}

	/**
	 * Stand-alone launch: builds a main frame, initializes GalveFen settings, opens the dialog
	 * with four hard-coded source names and then ends the JVM with status 1.
	 */
	public static void main(String[] args) {
		MainFrame iftTestFrame = new MainFrame(new String[] { "iftTestFrame" });
		ArrayList sList = new ArrayList();

		GalveFenInit.initGalveFen();

		sList.add("2CE07C2C38733988");
		sList.add("2CE07C2C38733977");
		sList.add("HEYAPPLE_HEY_HEY");
		sList.add("2CE07C2C38733956");
		PoolMigrationScheduleDialog schedule = new PoolMigrationScheduleDialog(
				iftTestFrame, "TEST SCHEDULE", "NAME", sList);
		schedule.setVisible(true);
		System.exit(1);
	}
}
