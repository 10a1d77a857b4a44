/*
 * Lets the user pick a date plus an hour and minute in a modal dialog made of three panels. The
 * top panel holds a year spinner, a month combo and a time spinner, the middle panel a 7×7 grid of
 * weekday titles and day labels, and the bottom panel OK and Cancel buttons. The current choice
 * lives in the Selected* fields: the spinner, the combo and day clicks update them, and
 * setDateTable redraws the grid from them. OK copies the hour and minute from the time spinner's
 * text and closes the dialog. The caller then reads getTime, or isCanceled after Cancel.
 */
package pelraNor.dialog;

import GalveFen.IftButton;
import GalveFen.GalveFenInit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pelraNor.IFTParameter;

public class DateChooserDialog extends JDialog{
	JSpinner yearSpin;
	JComboBox monthCombo;
	JSpinner hourMinSpin;
	/**
	 * Six rows of seven day labels, with column 0 for Sunday through column 6 for Saturday. A
	 * blank text marks a cell outside the shown month.
	 */
	JLabel[][] daysButton=null;
	JPanel dateChoosePanel=null;	
	
	Color light_blue = GalveFenInit.selectionColor;
	Color light_light_blue=GalveFenInit.contentBackgroundColor;
	
	Color coHolidayFont=Color.red;
	Color coWeekdayFont=Color.black;
	Color coWeekdayBg=light_light_blue;
	Color coHolidayBg=light_light_blue;
	Color coSelectedHolidayFont=Color.red;
	Color coSelectedWeekdayFont=Color.black;
	Color coSelectedWeekdayBg=light_blue;
	Color coSelectedHolidayBg=light_blue;
	Color coNomalBg=GalveFenInit.contentBackgroundColor;
	Color coBorder=light_light_blue;
	Color coSelectedBorder=light_light_blue;
	/**
	 * Starting date and time. It is replaced by the constructor argument when one is given, and
	 * otherwise holds the current moment. Its year, month and time seed the spinner, the combo and
	 * the time field.
	 */
	Calendar CALENDAR=Calendar.getInstance();
	
	String[] MonthTitle={"1","2","3","4","5",
										"6","7","8","9","10","11","12"};
	String[] WeekTitle={"Sun","Mon.","Tus.","Wed.","Thu.","Fri.","Sat."};
	 
	/**
	 * SelectedMonth is 1-based (1 for January) once setDateTable has run. The year and month
	 * listeners briefly hold the 0-based combo index in it before passing index + 1 on.
	 */
	int SelectedYear=0;
	int SelectedMonth=0;
	int SelectedDay=0;
	/**
	 * Hour and minute stay 0 until OK parses them from the time spinner.
	 */
	int SelectedHour=0;
	int SelectedMin=0;
	/**
	 * Only the Cancel button sets this to true. It is read after the modal dialog returns.
	 */
	public boolean isCanceled=false;
	/**
	 * The dialog is modal, so setVisible(true) blocks until OK or Cancel disposes it. A null
	 * Calendar keeps the current time.
	 */
	public DateChooserDialog(Frame parent,Calendar c){
		super(parent,"",true);
		if (c!=null) CALENDAR=c;
		initialize();
	}
	
	public DateChooserDialog(JDialog parent, Calendar c){
		super(parent,"",true);
		if (c!=null)CALENDAR=c;
		initialize();
	}
	void initialize(){
		// Every control is built here, before paintDialog packs the dialog to their sizes.
		this.add(this.getDateChoosePanel());
		this.setResizable(false);
		paintDialog();
	}
	public Date getTime(){
		Calendar c=Calendar.getInstance();
		// SelectedMonth is 1-based, hence the -1. Seconds and milliseconds are not set, so they
		// keep the values of the moment getTime runs.
		c.set(SelectedYear,SelectedMonth-1,SelectedDay,SelectedHour,SelectedMin);
		return c.getTime();
	}

	private void paintDialog(){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is read before pack, so the position uses the size the dialog has at this
		// point. With 0×0 on a 1920×1080 screen, the corner lands at (640, 360), a third of the
		// way in.
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width) / 3,
				(screenSize.height - frameSize.height) / 3);
		this.pack();
		this.repaint();
	}

	private JPanel getDateChoosePanel(){
		if (dateChoosePanel==null){
			dateChoosePanel=new JPanel();
			dateChoosePanel.setLayout(new BorderLayout());
			// The day grid is built before the top panel because monthCombo.setSelectedIndex in
			// getYMHMPanal fires the item listener, which writes into daysButton.
			JPanel CenterP=getCreateWeekAndDayPanal();
			JPanel northP=getYMHMPanal();
			JPanel southP=getButtonPanel();
			dateChoosePanel.add(northP,BorderLayout.NORTH);
			dateChoosePanel.add(CenterP,BorderLayout.CENTER);
			dateChoosePanel.add(southP,BorderLayout.SOUTH);
		}		
		return dateChoosePanel;
	}
	private JPanel getButtonPanel(){
		JPanel jpane=new JPanel();
		jpane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jpane.setBackground(GalveFenInit.buttonAreaBackgroundColor);
		IftButton but1=new IftButton(IFTParameter.getProperty("button_OK"));
		but1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The editor shows " HH : mm ", so text such as " 14 : 05 " splits at the colon
				// and trims to hour 14 and minute 5.
				String s=((JSpinner.DefaultEditor)hourMinSpin.getEditor()).getTextField().getText();
				SelectedHour=Integer.valueOf(s.substring(0,s.indexOf(":")).trim());
				SelectedMin=Integer.valueOf(s.substring(s.indexOf(":")+1,s.length()).trim());
				dispose();
			}
		});
		IftButton but2=new IftButton(IFTParameter.getProperty("button_cancel"));
		but2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The Selected* fields are left as they are; only the cancel flag changes.
				isCanceled=true;
				dispose();
			}
		});
		jpane.add(but1);
		jpane.add(but2);
		return jpane;
	}
	private JPanel getYMHMPanal(){
		Calendar c=CALENDAR;
		int year=c.get(Calendar.YEAR);
		int month=c.get(Calendar.MONTH)+1;

		JPanel p=new JPanel();
		p.setBackground(coNomalBg);
		p.setLayout(new FlowLayout());
		// Years run from 1980 through 2100 in steps of 1. The "####" pattern shows them without a
		// grouping separator.
		yearSpin=new JSpinner(new SpinnerNumberModel(year,1980,2100,1));
		yearSpin.setName("Year");
		yearSpin.setEditor(new JSpinner.NumberEditor(yearSpin,"####"));
		yearSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				SelectedYear=(Integer)yearSpin.getValue();
				SelectedMonth=monthCombo.getSelectedIndex();
				Calendar m=Calendar.getInstance();
				m.set(SelectedYear,SelectedMonth,1);
				// The day is clamped to the new month's length before the redraw, so 29 February
				// 2024 moved to 2023 becomes the 28th. At this point SelectedMonth is still the
				// 0-based combo index, which is what Calendar.set expects.
				setDateTable(SelectedYear,SelectedMonth+1,Math.min(SelectedDay,m.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
        });
		p.add(yearSpin);
		monthCombo=new JComboBox(MonthTitle);
		monthCombo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				SelectedYear=(Integer)yearSpin.getValue();
				SelectedMonth=monthCombo.getSelectedIndex();
				setDateTable(SelectedYear,SelectedMonth+1,SelectedDay);
			}

		});
		// This fires the item listener only when the index changes. For January the combo already
		// shows index 0, so the grid keeps the layout drawn from CALENDAR.
		monthCombo.setSelectedIndex(month-1);
		
		monthCombo.setName("Month");
		p.add(monthCombo);
		
		Date date=new Date(c.getTimeInMillis());
		// The time spinner starts one minute after CALENDAR's time.
		date.setTime(date.getTime()+1000*60);
		hourMinSpin=new JSpinner(new SpinnerDateModel(date,null,null,Calendar.DAY_OF_MONTH));
		// Only hour and minute are shown, and the OK handler relies on this pattern containing
		// exactly one colon.
		hourMinSpin.setEditor(new JSpinner.DateEditor(hourMinSpin," HH : mm "));
		p.add(hourMinSpin);
		return p;
	}
	
	private JPanel getCreateWeekAndDayPanal(){
		JPanel p=new JPanel();
		// The first row holds the seven weekday titles and the other six rows the day labels, 49
		// cells in all.
		p.setLayout(new GridLayout(7,7));
		p.setBackground(coNomalBg);
		for (int i = 0; i < 7; i++) {
			JLabel weekTitle = new JLabel(WeekTitle[i]);
			weekTitle.setHorizontalAlignment(SwingConstants.CENTER);
			// Sunday and Saturday titles use the holiday font colour.
			if (i==0 ||i==6)
				weekTitle.setForeground(coHolidayFont);
			else weekTitle.setForeground(coWeekdayFont);
			p.add(weekTitle);
		}
		daysButton=new JLabel[6][7];
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				JLabel label = new JLabel();
				label.setBorder(BorderFactory.createLineBorder(coBorder));
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setOpaque(true);
				label.addMouseListener(new MouseListener(){
					public void mouseClicked(MouseEvent e) {
						// Blank cells lie outside the month and ignore clicks; a numbered cell
						// becomes the selection and is highlighted.
						if (((JLabel)e.getSource()).getText().equalsIgnoreCase("")) return;
						SelectedDay=Integer.parseInt(((JLabel)e.getSource()).getText());
						if (SelectedDay>getMaximumDays()) return;
						setSelectSingleDay(SelectedDay);
					}
					public void mousePressed(MouseEvent e) {}
					public void mouseReleased(MouseEvent e) {}
					public void mouseEntered(MouseEvent e) {}
					public void mouseExited(MouseEvent e) {}
				});
				if (j==0||j==6)
					label.setBackground(coHolidayBg);
				else label.setBackground(coWeekdayBg);
				daysButton[i][j]=label;
				p.add(label);
			}
		}
		// Fills the grid for CALENDAR so every label has text before any listener reads it.
		setDateTable((Calendar)CALENDAR.clone());
		
		return p;
	}
	private void setDateTable(int y,int m,int d){
		Calendar c=Calendar.getInstance();
		c.set(y,m-1,d);
		setDateTable(c);
	}
	private void setDateTable(Calendar c){
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// This moves c to the 1st, so any Calendar passed here is changed. The panel builder
		// passes a clone so that CALENDAR keeps its day.
		c.set(Calendar.DAY_OF_MONTH, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int i = c.get(Calendar.DAY_OF_WEEK);
		// d is the day number for the top-left cell. It is 1 when the month starts on Sunday
		// (DAY_OF_WEEK 1) and -2 when it starts on Wednesday (4), which leaves three leading
		// blanks. Forty-two cells cover a 31-day month even with six blanks before it.
		int d = 2 - i;
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				String text = "";
				if (d >= 1 && d <= max) {
					text = String.valueOf(d);
				}
				daysButton[row][col].setText(text);
				d++;
			}
		}
		// getMaximumDays reads SelectedYear and SelectedMonth, so they are set before the
		// highlight.
		SelectedYear=year;
		SelectedMonth=month;
		SelectedDay=day;
		setSelectSingleDay(day);
	}
	/**
	 * Only the cell backgrounds are reset, by weekday column; text colours and borders stay as
	 * they are.
	 */
	private void setAllDateUnselected(){
		for (int x = 0; x<6;x++){
			for (int y = 0; y<7;y++){
				if (y==0||y==6){
					daysButton[x][y].setBackground(coHolidayBg);	
				}else{
					daysButton[x][y].setBackground(coWeekdayBg);	
				}
			}
		}
	}
	/**
	 * Highlights the label whose text equals the day and gives every other label its column's
	 * normal colours. Blank labels never match. A day beyond the month's length leaves the grid
	 * untouched.
	 */
	private void setSelectSingleDay(int day){
		if (day>getMaximumDays()) return;
		String s=String.valueOf(day);
		for (int x = 0; x<6;x++){
			for (int y = 0; y<7;y++){
				if (daysButton[x][y].getText().equalsIgnoreCase(s)){
					daysButton[x][y].setBorder(BorderFactory.createLineBorder(coSelectedBorder));
					if (y==0||y==6){
						daysButton[x][y].setBackground(coSelectedHolidayBg);	
						daysButton[x][y].setForeground(coSelectedHolidayFont);
					}else{
						daysButton[x][y].setBackground(coSelectedWeekdayBg);
						daysButton[x][y].setForeground(coSelectedWeekdayFont);						
					}
				}else{
					daysButton[x][y].setBorder(BorderFactory.createLineBorder(coBorder));
					if (y==0||y==6){
						daysButton[x][y].setBackground(coHolidayBg);	
						daysButton[x][y].setForeground(coHolidayFont);
					}else{
						daysButton[x][y].setBackground(coWeekdayBg);
						daysButton[x][y].setForeground(coWeekdayFont);
					}				
				}
			}
		}		
		SelectedDay=day;
	}
	/**
	 * Returns the length of the month held in SelectedYear and SelectedMonth, reading
	 * SelectedMonth as 1-based.
	 */
	private int getMaximumDays(){
		Calendar c=Calendar.getInstance();
		c.set(SelectedYear,SelectedMonth-1,1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
