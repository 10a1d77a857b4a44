/*
 * Provides a modal two-page dialog for creating, editing and deleting snapshot schedules for
 * virtual volumes. The first page (componentPane) shows the volume table with Next and Cancel, and
 * the second page (jPanel1) holds the rule form with Back, Save, Delete and Cancel; pages are
 * swapped by replacing the content pane and calling pack. showNew and butNext_actionPerformed
 * prepare a new schedule, while showSchedule loads an existing group; both set the shared fields
 * editSch, editPruneSch, editRule, currentMgr, selectedBASs and typeOfUse, which Handler reads
 * when saving. A CREATEBAT schedule carries the rule, CREATEBATS schedules name each extra BAS,
 * and an optional DELBAT schedule carries the prune rule, all linked by one group value.
 * initDescription rebuilds the read-only summary text whenever a form control changes.
 */
package pelraNor.dialog.Schedule;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerDateModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

import xdr.XdrException;

/**
 * Implements CalendarPaneListener through notifyDate and SetTextCall through setText, so the
 * parent can push a picked date and reapply localized texts.
 */
public class RuleDialog extends JDialog
		implements CalendarPaneListener, SetTextCall {

	/**
	 * Owning frame, used for the schedule manager map, device managers, the volume table model and
	 * the progress message.
	 */
	MainFrame parent;
	/**
	 * Holds the save logic; only the but_create adapter calls it.
	 */
	Handler handler = new Handler();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanelRule = new JPanel();
	JButton but_cancel = new JButton();
	JLabel jLabSelectType = new JLabel();
	JComboBox cbx_type = new JComboBox();
	JLabel jLabIntervalFrom = new JLabel();
	JLabel jLabTo = new JLabel();
	JLabel jLabSelectPeriod = new JLabel();
	JComboBox cbx_period = new JComboBox();
	JLabel jLabStartOn = new JLabel();
	/**
	 * Three date spinners whose editors are set in jbInit to "yyyy MMM dd HH:mm"; initDescription
	 * copies the editor text, not the model value.
	 */
	JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
	JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
	JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
	JPanel gb_schedule = new JPanel();
	JLabel jLabel6 = new JLabel();
	/**
	 * Summary text, fully replaced by initDescription or getRuleDescription rather than appended
	 * to.
	 */
	JTextArea txtarea_schedule = new JTextArea();
	/**
	 * Period value: an editable hour count for the hourly period, otherwise text formatted from
	 * spin_ontime with a Rule format; Handler parses it back into Rule.every_time.
	 */
	JTextField txt_everytime = new JTextField();
	JLabel jLabName = new JLabel();
	JTextField txt_name = new JTextField();
    /**
     * CREATEBAT schedule being edited; null means Save creates new schedules, non-null means Save
     * rewrites this one.
     */
    Schedule editSch;
    /**
     * DELBAT schedule of the same group found by showSchedule; Save replaces its rules or deletes
     * it.
     */
    Schedule editPruneSch;
    /**
     * First rule of the edited schedule; the type and period handlers use its every_time to refill
     * txt_everytime, and null means new.
     */
    Rule editRule;
    Rule editPruneRule;
	JScrollPane jScrollPane2 = new JScrollPane();
	JPanel componentPane = new JPanel();
	JPanel buttonPane = new JPanel();
	GroupBox groupBoxVV = new GroupBox();
	private JTable VVTable = null;
	BorderLayout borderLayout4 = new BorderLayout();
	JButton butCancel = new JButton();
	JButton butNext = new JButton();
	JButton but_previous = new JButton();
	int effectiveValue = 128;
	int selRuleIdx = 0;
	int selPRuleIdx = 0;
	JButton but_create = new JButton();
	JButton but_delete = new JButton();
	BorderLayout layPrune = new BorderLayout();
	/**
	 * Each row holds one prune Rule; showNew empties it and showSchedule refills it from the
	 * DELBAT schedule.
	 */
	public DefaultTableModel tabmodPRules = new DefaultTableModel();
	JLabel jLabelVV = new JLabel();
	/**
	 * BAS id strings: item 0 is the primary BAS and later items are extras; Save parses them with
	 * radix 16 for new schedules, and the renderer displays the owning volume instead.
	 */
	JComboBox cbBASs = new JComboBox();
	JLabel jLabelPrunePolicy = new JLabel();
	/**
	 * Prune policy: index 0 disabled, 1 snapshot-count limit, 2 expiry in days; the saved prune
	 * Rule type is index + 2.
	 */
	JComboBox jComboBox1 = new JComboBox();
	/**
	 * Prune policy value, read as an integer on Save; jComboBox1_actionPerformed fills in the
	 * defaults.
	 */
	JTextField jTextField1 = new JTextField();
	/**
	 * Unit label next to the prune value, set to " Days" only for the expiry policy.
	 */
	JLabel jLabel12 = new JLabel();
	/**
	 * Manager of the schedules being shown; showSchedule and butNext set it, and delete falls back
	 * to the table selection when it is null.
	 */
	ScheduleMgr currentMgr;
	/**
	 * One slot per selected table row from butNext, or a single BAS from showSchedule; slots may
	 * stay null and Save skips them.
	 */
	BAS[] selectedBASs = null;
	/**
	 * Caller-supplied mode; only the value 0 lets the background worker create a first snapshot
	 * for a BAS that has no active BAT.
	 */
	int typeOfUse = -1;

	private JPanel jPanelVV = null;

	private JPanel jPanel2 = null;



	/**
	 * Creates the modal dialog over the parent frame; an exception from jbInit is only logged and
	 * printed, so the dialog may be left partly built.
	 */
	public RuleDialog(MainFrame parent) {
		super(parent.getJFrame1(), IFTParameter.getProperty("dialog_title_scheduleSetting"), true);
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception e) {
			ToolLib.log.debug(e);
			e.printStackTrace();
		}

	}

	/**
	 * Setting the spinner value fires spin_ontime_stateChanged, which refreshes the period text
	 * and the summary.
	 */
	public void notifyDate(Date d) {
		((SpinnerDateModel) spin_ontime.getModel()).setValue(d);
	}

	/**
	 * removeAllItems clears each combo box, and adding to an empty default model selects the first
	 * item, so every selection returns to index 0.
	 */
	public void setText() {
		jLabSelectType.setText(IFTParameter.getProperty("dialog_lab_SelectType"));
		jLabIntervalFrom.setText(IFTParameter.getProperty("dialog_lab_ruleIntervalFrom") + ":");
		jLabTo.setText(IFTParameter.getProperty("dialog_lab_ruleTo"));
		jLabSelectPeriod.setText(IFTParameter
				.getProperty("dialog_lab_ruleSelPeriod"));
		jLabStartOn.setText(IFTParameter.getProperty("dialog_lab_ruleStartOn"));
		jLabel6.setText(IFTParameter.getProperty("dialog_lab_ruleRulDes"));
		but_cancel.setText(IFTParameter.getProperty("dialog_button_ruleCancel"));
		jLabName.setText(IFTParameter.getProperty("dialog_lab_ruleName"));
		butNext.setText(IFTParameter.getProperty("dialog_button_ruleCreate"));
		but_previous.setText(IFTParameter
				.getProperty("dialog_button_backward"));
		but_create.setText(IFTParameter.getProperty("dialog_button_ruleSave"));
		but_delete.setText(IFTParameter.getProperty("dialog_button_ruleDel"));
		jLabelVV.setText(IFTParameter.getProperty("dialog_lab_VV") + ":");
		jLabelPrunePolicy.setText(IFTParameter
				.getProperty("dialog_lab_rulePrunePolicy")
				+ ":");
		groupBoxVV
				.setLabel(IFTParameter.getProperty("dialog_title_VirtualVolume"));
		cbx_type.removeAllItems();
		cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleOnce"));
		cbx_type.addItem(IFTParameter
				.getProperty("dialog_comboBox_ruleInterval"));
		cbx_type.addItem(IFTParameter
				.getProperty("dialog_comboBox_ruleRepeatedly"));
		cbx_period.removeAllItems();
		
		cbx_period
				.addItem(IFTParameter.getProperty("dialog_comboBox_ruleHourly"));
		cbx_period
				.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDaily"));
		cbx_period
				.addItem(IFTParameter.getProperty("dialog_comboBox_ruleWeekly"));
		cbx_period.addItem(IFTParameter
				.getProperty("dialog_comboBox_ruleMonthly"));
		
		jComboBox1.removeAllItems();
		jComboBox1.addItem(IFTParameter
				.getProperty("dialog_comboBox_ruleDisabled"));
		jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleSICount"));
		jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleExpTime"));
	}

	/**
	 * Packs and centres the dialog on the screen each time it is shown; because the dialog is
	 * modal, showing it blocks the caller until the dialog is hidden.
	 */
	public void setVisible(boolean yn) {
		pack();
		setLocationRelativeTo(null);
		super.setVisible(yn);
	}

	/**
	 * Opens the first page for a new schedule: clears all edit state and prune rows, uses sel as
	 * the initial name and falls back to now when defaultDate is null, then blocks until the
	 * dialog closes.
	 */
	public void showNew(String sel, Date defaultDate, int typeUse) {
		typeOfUse = typeUse;
		editSch = null;
		editPruneSch = null;
		cbBASs.removeAllItems();
		// Preselects the first row so that Next has a selection to work with.
		if (VVTable.getRowCount() > 0)
			VVTable.changeSelection(0, 0, false, false);
		Date now = new Date();
		spin_from_time.setValue(now);
		spin_to_time.setValue(now);
		spin_ontime.setValue(defaultDate != null ? defaultDate : now);
		txt_name.setText(sel);
		cbx_type.setSelectedIndex(0);
		editRule = null;
		// Puts the volume table page in the content pane in place of whatever page was showing.
		getContentPane().removeAll();
		getContentPane().add(componentPane, BorderLayout.CENTER);
		componentPane.revalidate();
		componentPane.repaint();
		this.repaint();
		for (int i = tabmodPRules.getRowCount() - 1; i >= 0; i--)
			tabmodPRules.removeRow(i);
		tabmodPRules.fireTableDataChanged();
		but_delete.setVisible(false);
		but_previous.setVisible(true);
		cbx_period.setSelectedIndex(0);
		this.setVisible(true);

	}

	/**
	 * Copies a stored rule into the form: zero interval times are replaced by now, rule.type is
	 * used directly as the type index, and rule.period 1..4 becomes index 0..3. Selecting in the
	 * combo boxes runs their handlers while editRule still holds its earlier value, because
	 * editRule is assigned last.
	 */
	public void showEdit(Rule rule) {
		Date now = new Date();
		txt_name.setText(rule.name);
		spin_ontime.setValue(new Date(rule.on_time));
		
		if (rule.interval_from_time == 0)
			spin_from_time.setValue(now);
		else
			spin_from_time.setValue(new Date(rule.interval_from_time));
		if (rule.interval_to_time == 0)
			spin_to_time.setValue(now);
		else
			spin_to_time.setValue(new Date(rule.interval_to_time));
		cbx_type.setSelectedIndex(rule.type);
		cbx_period.setSelectedIndex(rule.period - 1);
		// Only the hourly period keeps a literal count; the other periods get their text from
		// spin_ontime through cbx_period_actionPerformed.
		if (rule.period == 1)
			txt_everytime.setText(rule.every_time + "");
		editRule = rule;
	}
	
	
	/**
	 * Resets the rule form after Next. cbBASs must hold at least one item, because
	 * setSelectedIndex(0) on an empty combo box throws IllegalArgumentException.
	 */
	public void showNewRule() {
		cbBASs.setSelectedIndex(0);
		Date now = new Date();
		spin_from_time.setValue(now);
		spin_to_time.setValue(now);
		txt_name.setText("");
		cbx_type.setSelectedIndex(0);
		cbx_period.setSelectedIndex(0);
		txt_everytime.setText("1");
		editRule = null;
		
		// Starts with the prune policy disabled, which hides the value field through
		// jComboBox1_actionPerformed.
		jComboBox1.setSelectedIndex(0);
		jTextField1.setText("");
		
		this.repaint();
	}


	/**
	 * Loads a schedule group for editing. num is a slash-separated path whose first token selects
	 * the schedule manager. If the resolved schedule is the DELBAT one, the CREATEBAT schedule of
	 * the same group is looked up in every manager. The BAS list and the prune settings are then
	 * collected from all managers, the form page is shown, and the call blocks until the dialog
	 * closes.
	 */
	public void showSchedule(String num, int typeUse) {
		this.typeOfUse = typeUse;

		editSch = null;

		editPruneSch = null;
		currentMgr = ToolLib.getScheduleMgr(parent, num.split("[/]")[0]);
		cbBASs.removeAllItems();

		Schedule schedule = null;
		Schedule schedule2 = ToolLib.getSchedule(parent, num.split("[/]"));
		// A DELBAT schedule carries only the prune rule, so the CREATEBAT schedule with the same
		// group is looked up to edit the main rule.
		if (schedule2.bu_type.equals("DELBAT")) {
			schedule = schedule2;
			schedule2 = null;
			// Iterates over a copy of the manager map, so changes to parent.scheduleServerList
			// during the scan do not affect the loop.
			HashMap map2 = new HashMap<>(parent.scheduleServerList);
			for (Iterator itr1 = map2.values().iterator(); itr1.hasNext();) {
				ScheduleMgr smnr = (ScheduleMgr) itr1.next();
				for (Iterator itr2 = smnr.getSchedules().iterator(); itr2
						.hasNext();) {
					Schedule sch2 = (Schedule) itr2.next();
					if (sch2.bu_type.equals("CREATEBAT")
							&& sch2.group == schedule.group) {
						schedule2 = sch2;
						// The break ends only the inner loop, so the outer loop still visits the
						// remaining managers, and a later match replaces this one.
						break;
					}
				}
			}
		}
		
		// From here on schedule2 must be non-null, because the BAS id and the rules are read from
		// it.
		editSch = schedule2;
		
		// Edit mode: Delete is offered and Back is hidden, since the table page is not used.
		but_delete.setVisible(true);
		but_previous.setVisible(false);

		long basId = -1;
		selectedBASs = null;

		// targetAuth.pwd holds the BAS id in decimal, which matches how Save stores it for new
		// schedules.
		basId = Long.valueOf(schedule2.targetAuth.pwd, 10).longValue();

		BAS bas = ToolLib.getBASObject(parent, basId);

		if (bas != null) {
			cbBASs.addItem(bas.getBASIdString());

			selectedBASs = new BAS[1];
			selectedBASs[0] = bas;
		}

		// Only the first rule is loaded into the form controls.
		for (int i = 0; i < schedule2.rules.size(); i++) {
			Rule rule = (Rule) schedule2.rules.get(i);
			if (i == 0) {
				showEdit(rule);

			}
			Vector v = new Vector();
			v.addElement(rule);

		}
		
		// Defaults to a disabled prune policy unless a DELBAT rule of type 2 or more is found
		// below.
		jComboBox1.setSelectedIndex(0);
		Iterator itr1 = new HashMap<>(
				parent.scheduleServerList).values().iterator();
		while (itr1.hasNext()) {
			Iterator itr2 = ((ScheduleMgr) itr1.next()).getSchedules()
							.iterator();
			while (itr2.hasNext()) {
				Schedule sch2 = (Schedule) itr2.next();
				// The DELBAT schedule of this group supplies the prune policy and the prune table
				// rows.
				if (sch2.bu_type.equals("DELBAT") && sch2.group == schedule2.group) {
							editPruneSch = sch2;

							for (int i2 = tabmodPRules.getRowCount() - 1; i2 >= 0; i2--) {
								tabmodPRules.removeRow(i2);
							}
							for (int i2 = 0; i2 < sch2.rules.size(); i2++) {
								Rule rulePrune = (Rule) sch2.rules.get(i2);
								// A prune rule type 3 becomes index 1 (count) and type 4 becomes
								// index 2 (expiry). Setting the index runs
								// jComboBox1_actionPerformed, which writes a default value, so the
								// stored value must be written after it.
								if (i2 == 0 && rulePrune.type >= 2) {
									int index = rulePrune.type - 2;
									jComboBox1.setSelectedIndex(index);
									// Expiry is stored in seconds and shown in days; for example,
									// 2592000 / 86400 gives 30.
									if (index == 2)
										jTextField1.setText(String
												.valueOf((int) (rulePrune.every_time / 86400)));
									else
										jTextField1
												.setText(String.valueOf(rulePrune.every_time));
								}
								Vector v = new Vector<>();
								v.addElement(rulePrune);
								tabmodPRules.insertRow(i2, v);
							}
							tabmodPRules.fireTableDataChanged();
							// Stops scanning this manager's list once the DELBAT schedule is
							// handled, so CREATEBATS entries that come after it in the same list
							// are not added.
							break;
				} else if (sch2.bu_type.equals("CREATEBATS")
						&& sch2.group == schedule2.group) {
					long vvId = Long.valueOf(sch2.targetAuth.pwd).longValue();
					BAS bas2 = ToolLib.getBASObject(parent, vvId);

					if (bas2 != null)
						cbBASs.addItem(bas2.getBASIdString());
				}  
			}
		}
		// Switches to the rule form page.
		getContentPane().removeAll();
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.revalidate();
		jPanel1.repaint();
		// Recomputes the period text from the loaded start time and rebuilds the summary before
		// the dialog is shown.
		cbx_period_actionPerformed(null);
		this.setVisible(true);
	}
	/**
	 * Builds both pages, sets localized texts, wires listeners and fills the combo boxes; the
	 * table page is left in the content pane. In gb_schedule, labels sit in column 0 of rows 0..6,
	 * the input controls sit in column 1, the summary is in row 9 and the prune controls are in
	 * row 11.
	 */
	private void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout1);
		getContentPane().setBackground(MainFrame.mainBackground);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each control in column 1 ends its
		// row.
		GridBagConstraints gridbagConstraintsCbDay = new GridBagConstraints(1,
				5, 0, 1, 0D, 0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0);
		gridbagConstraintsCbDay.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridbagConstraints7 = new GridBagConstraints(1, 4,
				0, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0);
		gridbagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridbagConstraints6 = new GridBagConstraints(1, 3,
				0, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0);
		gridbagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridbagConstraints5 = new GridBagConstraints(1, 2,
				0, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0);
		gridbagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridbagConstraints4 = new GridBagConstraints(1, 1,
				0, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0);
		gridbagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridbagConstraints3 = new GridBagConstraints(1, 0,
				0, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0);
		gridbagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		// The custom renderer shows the owning volume's name and id instead of the raw BAS id.
		cbBASs.setPreferredSize(new Dimension(275, 24));
		cbBASs.setRenderer(new VVComboBoxRenderer());
		FlowLayout flowLayout2 = new FlowLayout();
		flowLayout2.setAlignment(FlowLayout.RIGHT);
		flowLayout2.setVgap(6);
		flowLayout2.setHgap(15);
		FlowLayout flowLayout1 = new FlowLayout();
		flowLayout1.setHgap(15);
		flowLayout1.setVgap(6);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jLabSelectType.setText(IFTParameter.getProperty("dialog_lab_SelectType")); //$NON-NLS-1$
		cbx_type.setActionCommand("cbx_type");
		cbx_type.setPreferredSize(new Dimension(200, 24));
		cbx_type.addActionListener(new RuleDialog_cbx_type_actionAdapter(this));
		jLabIntervalFrom.setText(IFTParameter
				.getProperty("dialog_lab_ruleIntervalFrom") + ":"); //$NON-NLS-1$
		jLabTo.setToolTipText(""); //$NON-NLS-1$
		jLabTo.setText(IFTParameter.getProperty("dialog_lab_ruleTo")); //$NON-NLS-1$
		jLabSelectPeriod.setText(IFTParameter.getProperty("dialog_lab_ruleSelPeriod")); //$NON-NLS-1$
		jLabStartOn.setText(IFTParameter.getProperty("dialog_lab_ruleStartOn")); //$NON-NLS-1$
		gb_schedule.setFont(new Font("SansSerif",1,18)); //$NON-NLS-1$
		gb_schedule.setForeground(SystemColor.textHighlight);
		gb_schedule.setLayout(new GridBagLayout());
		cbx_period.addActionListener(new RuleDialog_cbx_period_actionAdapter(this));
		jLabel6.setText(IFTParameter.getProperty("dialog_lab_ruleRulDes")); //$NON-NLS-1$
		but_cancel.setText(IFTParameter.getProperty("dialog_button_ruleCancel")); //$NON-NLS-1$
		but_cancel.setPreferredSize(new Dimension(80, 22));
		but_cancel
				.addActionListener(new RuleDialog_but_cancel_actionAdapter(this));
		jPanel1.setLayout(borderLayout2);
		jPanel1.setBackground(MainFrame.mainBackground);
		txtarea_schedule.setLineWrap(true);
		txtarea_schedule.setWrapStyleWord(true);
		txtarea_schedule.setEditable(false);
		spin_from_time.addChangeListener(new RuleDialog_spin_from_time_changeAdapter(
						this));
		spin_to_time.addChangeListener(new RuleDialog_spin_to_time_changeAdapter(
						this));
		spin_ontime.addChangeListener(new RuleDialog_spin_ontime_changeAdapter(
						this));
		jLabName.setText(IFTParameter.getProperty("dialog_lab_ruleName")); //$NON-NLS-1$
		// Every text change, including a programmatic setText, rebuilds the summary.
		txt_everytime.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
					public void changedUpdate(DocumentEvent e) {
						initDescription();
					}

					public void insertUpdate(DocumentEvent e) {
						initDescription();
					}

					public void removeUpdate(DocumentEvent e) {
						initDescription();
					}
				});
		componentPane.setLayout(borderLayout4);
		componentPane.setForeground(Color.black);
		butCancel.setActionCommand("Cancel"); //$NON-NLS-1$
		butCancel.setPreferredSize(new Dimension(80, 22));
		butCancel.setText(IFTParameter.getProperty("dialog_button_ruleCancel")); //$NON-NLS-1$
		butCancel.addActionListener(new RuleDialog_butCancel_actionAdapter(this));
		butNext.setVerifyInputWhenFocusTarget(true);
		butNext.setPreferredSize(new Dimension(80, 22));
		butNext.setText(IFTParameter.getProperty("dialog_button_ruleCreate")); //$NON-NLS-1$
		butNext.addActionListener(new RuleDialog_butNext_actionAdapter(this));
		but_previous.setText(IFTParameter.getProperty("dialog_button_backward")); //$NON-NLS-1$
		but_previous.setPreferredSize(new Dimension(80, 22));
		but_previous
				.addActionListener(new RuleDialog_but_previous_actionAdapter(this));
		but_create.setText(IFTParameter.getProperty("dialog_button_ruleSave")); //$NON-NLS-1$
		but_create.setPreferredSize(new Dimension(80, 22));
		but_create
				.addActionListener(new RuleDialog_but_create_actionAdapter(this));
		jPanel1.setMinimumSize(new Dimension(545, 419));
		but_delete.setText(IFTParameter.getProperty("dialog_button_ruleDel")); //$NON-NLS-1$
		but_delete.setPreferredSize(new Dimension(80, 22));
		but_delete
				.addActionListener(new RuleDialog_but_delete_actionAdapter(this));
		jLabelVV.setText(IFTParameter.getProperty("dialog_lab_VV") + ":"); //$NON-NLS-1$
		jLabelPrunePolicy.setText(IFTParameter
				.getProperty("dialog_lab_rulePrunePolicy")
				+ ":");
		jTextField1.setMinimumSize(new Dimension(33, 22));
		jTextField1.setPreferredSize(new Dimension(33, 22));
		jTextField1.setText(""); //$NON-NLS-1$
		jTextField1.addActionListener(new RuleDialog_jTextField1_actionAdapter(this));
		jLabel12.setToolTipText("");
		jPanelRule.setLayout(flowLayout2);
		jPanelRule.add(but_previous, null);
		jPanelRule.add(but_create, null);
		jPanelRule.add(but_delete, null);
		jPanelRule.add(but_cancel, null);
		jPanel1.add(jPanelRule, BorderLayout.SOUTH);
		jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPane2.setAutoscrolls(true);
		jScrollPane2.setMinimumSize(new Dimension(580, 200));
		jScrollPane2.setRequestFocusEnabled(true);
		groupBoxVV.setBackground(MainFrame.mainBackground);
		groupBoxVV.setLayout(borderLayout3);
		groupBoxVV.setFont(new Font("Dialog", 1, 12)); //$NON-NLS-1$
		groupBoxVV.setForeground(SystemColor.textHighlight);
		groupBoxVV.setVisible(true);
		groupBoxVV.setPreferredSize(new Dimension(580, 200));
		groupBoxVV.setLabel(IFTParameter.getProperty("dialog_title_VirtualVolume")); //$NON-NLS-1$
		groupBoxVV.setBackground(MainFrame.secondBackground);
		txt_name.setMaximumSize(new Dimension(150, 24));
		txt_name.setMinimumSize(new Dimension(150, 24));
		txt_name.setPreferredSize(new Dimension(200, 24));
		cbx_type.setMaximumSize(new Dimension(200, 24));                                                                   
		spin_from_time.setMaximumSize(new Dimension(200, 24));
		spin_from_time.setPreferredSize(new Dimension(200, 24));
		spin_to_time.setMaximumSize(new Dimension(200, 24));
		spin_to_time.setPreferredSize(new Dimension(200, 24));
		cbx_period.setMaximumSize(new Dimension(70, 24));
		cbx_period.setMinimumSize(new Dimension(70, 24));
		cbx_period.setPreferredSize(new Dimension(70, 24));
		txt_everytime.setMaximumSize(new Dimension(80, 24));
		txt_everytime.setMinimumSize(new Dimension(80, 24));
		txt_everytime.setPreferredSize(new Dimension(80, 24));
		spin_ontime.setMaximumSize(new Dimension(200, 24));
		spin_ontime.setPreferredSize(new Dimension(200, 24));
		gb_schedule.add(jLabelVV, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						1, 0, 1, 5), 0, 0));
		gb_schedule.add(jLabName, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						1, 0, 1, 5), 0, 0));
		gb_schedule.add(jLabSelectType, new GridBagConstraints(0, 2, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 5), 0, 0));
		gb_schedule.add(jLabIntervalFrom, new GridBagConstraints(0, 3, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 5), 0, 0));
		gb_schedule.add(jLabTo, new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						1, 0, 1, 5), 0, 0));
		gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						1, 0, 1, 5), 0, 0));
		gb_schedule.add(jLabSelectPeriod, new GridBagConstraints(0, 6, 1, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 5), 0, 0));
		JPanel panelRepeatly = new JPanel();
		panelRepeatly.setLayout(new GridBagLayout());
		panelRepeatly.add(txt_everytime,
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(1, 0, 1, 0), 0, 0));
		panelRepeatly.add(cbx_period, new GridBagConstraints(1, 0, 0, 1, 0.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 0), 0, 0));
		
		// A gridx of -1 is GridBagConstraints.RELATIVE, placing the period panel right after
		// jLabSelectPeriod in row 6.
		gb_schedule.add(panelRepeatly, new GridBagConstraints(-1, 6, 0, 1, 0.0D,
				0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 0, 1, 0), 0, 0));
		
		gb_schedule.add(jLabel6, new GridBagConstraints(0, 9, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 60, 10), 0, 0));
		// The summary spans three columns and two rows, and an ipady of 53 gives it extra height.
		gb_schedule.add(txtarea_schedule,
				new GridBagConstraints(1, 9, 3, 2,
						0.0D, 0.0D, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 2, 0), 0, 53));
		gb_schedule.add(jLabelPrunePolicy, new GridBagConstraints(0, 11, 1, 1,
				0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		gb_schedule.add(jTextField1, new GridBagConstraints(2, 11, 1, 1, 0, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		gb_schedule.add(jLabel12, new GridBagConstraints(3, 11, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 7), 21, 0));
		// The same jPanel2 instance is added twice; Container.add removes a component before
		// adding it again, so it ends up only in NORTH.
		jPanel1.add(getJPanel2(), BorderLayout.CENTER);
		jPanel1.add(getJPanel2(), BorderLayout.NORTH);
		gb_schedule.setBackground(MainFrame.mainBackground);
		gb_schedule.setName("gb_schedule");
		gb_schedule.add(cbBASs, gridbagConstraints3);
		gb_schedule.add(txt_name, gridbagConstraints4);
		gb_schedule.add(cbx_type, gridbagConstraints5);
		gb_schedule.add(spin_from_time, gridbagConstraints6);
		gb_schedule.add(spin_to_time, gridbagConstraints7);
		gb_schedule.add(spin_ontime, gridbagConstraintsCbDay);
		gb_schedule.add(jComboBox1, new GridBagConstraints(1, 11, 1, 1, 0, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,
						1, 0, 11), 0, 0));
		// These editor patterns decide the text that initDescription copies into the summary.
		spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time,
				"yyyy MMM dd HH:mm"));
		spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time,
				"yyyy MMM dd HH:mm"));
		spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime,
				"yyyy MMM dd HH:mm"));

		// The period field starts read-only; cbx_period_actionPerformed makes it editable only for
		// the hourly period.
		txt_everytime.setEditable(false);
		// The type and period listeners are already attached, so the first item added to each box
		// selects it and runs those handlers during setup.
		cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleOnce")); //$NON-NLS-1$
		cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleInterval")); //$NON-NLS-1$
		cbx_type.addItem(IFTParameter.getProperty("dialog_comboBox_ruleRepeatedly")); //$NON-NLS-1$
		cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleHourly")); //$NON-NLS-1$
		cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDaily")); //$NON-NLS-1$
		cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleWeekly")); //$NON-NLS-1$
		cbx_period.addItem(IFTParameter.getProperty("dialog_comboBox_ruleMonthly")); //$NON-NLS-1$
		jComboBox1
				.addItem(IFTParameter.getProperty("dialog_comboBox_ruleDisabled")); //$NON-NLS-1$
		jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleSICount")); //$NON-NLS-1$
		jComboBox1.addItem(IFTParameter.getProperty("dialog_comboBox_ruleExpTime")); //$NON-NLS-1$

		// This listener is attached after the items are added, so setup does not run the prune
		// handler.
		jComboBox1.addActionListener(new RuleDialog_jComboBox1_actionAdapter(this));  

		jScrollPane2.getViewport().add(getVVTable(), null);
		groupBoxVV.add(jScrollPane2, BorderLayout.CENTER);
		componentPane.add(buttonPane, BorderLayout.SOUTH);
		componentPane.add(getJPanelVV(), BorderLayout.NORTH);
		buttonPane.setLayout(flowLayout1);
		getContentPane().add(componentPane, BorderLayout.CENTER);
		buttonPane.add(butNext, null);
		buttonPane.add(butCancel, null);
		// The dialog cannot be resized; each page switch calls pack instead.
		this.setResizable(false);

	}

	/**
	 * Creates the table once over the parent's model with every cell read-only. Column 0 stays in
	 * the model but is hidden; Next, Delete and getSelectedVirtualVol read its slash-separated
	 * path. The styling below runs on every call, not only the first.
	 */
	public JTable getVVTable() {
		if (VVTable == null)
			VVTable = new JTable(parent.getDefaultTableModelScheduleVV()) {
				public boolean isCellEditable(int rowIndex, int mColIndex) {
					return false;
				}

				// Returns true while the viewport is taller than the table's preferred height, so
				// the table stretches to fill the scroll pane.
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						return parent.getHeight() > getPreferredSize().height;
					}
					return false;
				}
			};

		// only columns 1..4 stay visible
		for (int i = 0; i < VVTable.getColumnCount(); i++) {
			if (i >= 1 && i <= 4)
				continue;
			// Zeroing the minimum, maximum, preferred and current widths hides a column without
			// removing it; for example, with six columns, columns 0 and 5 are hidden.
			VVTable.getColumnModel().getColumn(i).setMinWidth(0);
			VVTable.getColumnModel().getColumn(i).setMaxWidth(0);
			VVTable.getColumnModel().getColumn(i).setPreferredWidth(0);
			VVTable.getColumnModel().getColumn(i).setWidth(0);
		}
		VVTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		VVTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		VVTable.getTableHeader().setReorderingAllowed(false);
		VVTable.setSelectionBackground(MainFrame.selectedBackground);
		VVTable.setSelectionForeground(MainFrame.selectedForeground);
		VVTable.setBackground(MainFrame.tableRowBackground);
		VVTable.setForeground(MainFrame.tableRowForeground);
		VVTable.setMinimumSize(new Dimension(650, 200));
		VVTable.setRequestFocusEnabled(true);
		VVTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		VVTable.setCellSelectionEnabled(false);
		VVTable.setRowSelectionAllowed(true);
		return VVTable;
	}

	/**
	 * Builds the summary from the live controls. A type index of 0 means once, 1 means interval
	 * with from/to and 2 means repeatedly, and the period index plus one selects the period case.
	 * For example, repeatedly, hourly with "3" gives "Scheduling Repeatedly", a start line, then
	 * "Every 3 Hour".
	 */
	public void initDescription() {
		StringBuffer sb = new StringBuffer();
		int selected = cbx_type.getSelectedIndex();
		sb.append("Scheduling ");
		if (selected == 0) {
			sb.append("Once\n");
			sb.append("Start on ");
			sb.append(((JSpinner.DefaultEditor) spin_ontime.getEditor())
					.getTextField().getText()
					+ "\n");
		} else {

			if (selected == 2)
				sb.append("Repeatedly\n");
			else if (selected == 1) {
				sb.append("Interval\n");
				sb.append("From : ");
				sb.append(((JSpinner.DefaultEditor) spin_from_time.getEditor())
						.getTextField().getText()
						+ "\n");
				sb.append("To : ");
				sb.append(((JSpinner.DefaultEditor) spin_to_time.getEditor())
						.getTextField().getText()
						+ "\n");
			}
			sb.append("Start on ");
			sb.append(((JSpinner.DefaultEditor) spin_ontime.getEditor())   
					.getTextField().getText()
					+ "\n");
			switch (cbx_period.getSelectedIndex() + 1) {
			case 1: // '\001'
				sb.append("Every " + txt_everytime.getText() + " Hour");
				break;

			case 2: // '\002'
				sb.append("Everyday at " + txt_everytime.getText());
				break;

			case 3: // '\003'
				sb.append("Every Week on ");
				sb.append(txt_everytime.getText());
				break;

			case 4: // '\004'
				sb.append("Every Month on " + txt_everytime.getText().toString());
				// The suffix depends only on the text being exactly "1", "2" or "3"; any other
				// text gets "th", for example "12" gives "12th".
				if (txt_everytime.getText().equalsIgnoreCase("1"))
					sb.append("st");
				else if (txt_everytime.getText().equalsIgnoreCase("2"))
					sb.append("nd");
				else if (txt_everytime.getText().equalsIgnoreCase("3"))
					sb.append("rd");
				else
					sb.append("th");
				break;
			}
		}
		int iEnd = 0;
		// When the document already has text, it is replaced in full rather than appended to.
		if ((iEnd = txtarea_schedule.getDocument().getLength()) > 0)
			txtarea_schedule.replaceRange(sb.toString(), 0, iEnd);
		else
			txtarea_schedule.append(sb.toString());
	}

	/**
	 * Builds the same kind of summary from a stored Rule with numeric dates, writes it into the
	 * summary area and returns it. For the weekly period, every_time 1..7 maps Sunday..Saturday,
	 * as Calendar.DAY_OF_WEEK does; any other value appends no day name.
	 */
	public String getRuleDescription(Rule rule) {
		SimpleDateFormat FORMAT_DAY = new SimpleDateFormat(
				"yyyy MM dd HH:mm");
		SimpleDateFormat FORMAT_Rule_On = new SimpleDateFormat(
				"yyyy MM dd HH:mm");
		int selected = rule.type;
		StringBuffer sb = new StringBuffer();
		sb.append("Scheduling ");
		if (selected == 0) {
			sb.append("Once\n");
			sb.append("Start on ");
			sb.append(FORMAT_Rule_On.format(new Date(rule.on_time) ) + "\n");
		} else {

			if (selected == 2)
				sb.append("Repeatedly\n");
			else if (selected == 1) {
				sb.append("Interval\n");
				sb.append("From : ");
				sb.append(FORMAT_DAY.format(new Date(rule.interval_from_time))
						+ "\n");
				sb.append("To : ");
				sb.append(FORMAT_DAY.format(new Date(rule.interval_to_time))
						+ "\n");
				sb.append("Start on ");
				sb.append(FORMAT_Rule_On.format(new Date(rule.on_time) ) + "\n");
			}
			sb.append("Start on ");
			sb.append(FORMAT_Rule_On.format(new Date(rule.on_time) )
					+ "\n");
			switch (rule.period) {
			case 1: // '\001'
				sb.append("Every " + rule.every_time + " Hour");
				break;

			case 2: // '\002'
				sb.append("Everyday at ");
				// DateFormat.format accepts a Number as epoch milliseconds, so the long on_time is
				// formatted directly.
				sb.append(Rule.FORMAT_HOUR.format(rule.on_time));
				break;

			case 3: // '\003'
				sb.append("Every Week on ");
				switch ((int) rule.every_time) {
				case 1: {
					sb.append("Sunday");
					break;
				}
				case 2: {
					sb.append("Monday");
					break;
				}
				case 3: {
					sb.append("Tuesday");
					break;
				}
				case 4: {
					sb.append("Wednesday");
					break;
				}
				case 5: {
					sb.append("Thursday");
					break;
				}
				case 6: {
					sb.append("Friday");
					break;
				}
				case 7: {
					sb.append("Saturday");
					break;
				}
				}
				break;

			case 4: // '\004'
				// For example, every_time 2 gives "Every Month on 2nd".
				sb.append("Every Month on " + rule.every_time);
				switch ((int) rule.every_time) {
				case 1:
					sb.append("st");
					break;
				case 2:
					sb.append("nd");
					break;
				case 3:
					sb.append("rd");
					break;
				default:
					sb.append("th");
				}
				break;
			}
		}
		int iEnd = 0;
		if ((iEnd = txtarea_schedule.getDocument().getLength()) > 0)
			txtarea_schedule.replaceRange(sb.toString(), 0, iEnd);
		else
			txtarea_schedule.append(sb.toString());
		return sb.toString();
	}

	public void getPeriodTimeString() {

	}

	/**
	 * Runs when the schedule type changes. It first resets the period to hourly, which runs the
	 * period handler, and returns when the box has just been emptied (index -1). It then shows or
	 * hides the interval and period controls and refills the period value from editRule, using "1"
	 * when editRule is null or its every_time is 0.
	 */
	public void cbx_type_actionPerformed(ActionEvent e) {
		int selected = cbx_type.getSelectedIndex();

		if (cbx_period.getItemCount() > 0)
			cbx_period.setSelectedIndex(0);
		if (selected < 0)
			return;

		if (selected == 0) {
			spin_from_time.setVisible(false);
			spin_to_time.setVisible(false);
			cbx_period.setVisible(false);
			txt_everytime.setVisible(false);
			jComboBox1.setVisible(false);
			jLabelPrunePolicy.setVisible(false);
			jLabSelectPeriod.setVisible(false);
			jLabIntervalFrom.setVisible(false);
			jLabTo.setVisible(false);
		} else if (selected == 1 || selected == 2) {
			cbx_period.setVisible(true);
			txt_everytime.setVisible(true);
			jLabSelectPeriod.setVisible(true);
			jComboBox1.setVisible(true);
			jLabelPrunePolicy.setVisible(true);
			 
			if (selected == 1) {
				spin_from_time.setVisible(true);
				spin_to_time.setVisible(true);
				jLabIntervalFrom.setVisible(true);
				jLabTo.setVisible(true);
			} else {
				spin_from_time.setVisible(false);
				spin_to_time.setVisible(false);
				jLabIntervalFrom.setVisible(false);
				jLabTo.setVisible(false);
			}
			// Switching to interval or repeatedly reopens the count for editing, since the hourly
			// period is now selected.
			txt_everytime.setEditable(true);
			if(editRule != null)
			{
				if(editRule.every_time == 0)
					txt_everytime.setText("1");
				else
					txt_everytime.setText(editRule.every_time + "");
			}
			else {
				txt_everytime.setText("1");
			}
		}
		initDescription();
		// Packs again because hiding and showing rows changes the preferred size.
		pack();
	}

	/**
	 * selected is the period index plus one: 1 hourly, 2 daily, 3 weekly, 4 monthly. Daily, weekly
	 * and monthly write the start date formatted with the matching Rule format and lock the field.
	 * Hourly unlocks it and restores editRule's count; when editRule is null, the text is kept as
	 * it is. An emptied box gives 0, which matches no branch and leaves the field locked.
	 */
	public void cbx_period_actionPerformed(ActionEvent e) {
		int selected = cbx_period.getSelectedIndex() + 1;
		Date d = (Date) spin_ontime.getValue();
		if (selected < 0)
			return;
		txt_everytime.setEditable(false);
		if (selected == 4) {
			txt_everytime.setText(Rule.FORMAT_DAY.format(d));
		} else if (selected == 3) {
			txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
		} else if (selected == 2) {
			txt_everytime.setText(Rule.FORMAT_HOUR.format(d));                                                                        
 			
		} else if (selected == 1) {
			txt_everytime.setEditable(true);
			if(editRule != null)
			{
				if(editRule.every_time == 0)
					txt_everytime.setText("1");
				else
					txt_everytime.setText(editRule.every_time + "");
			}
		}

		initDescription();
	}

	public void spin_from_time_stateChanged(ChangeEvent e) {
		initDescription();
	}

	public void spin_to_time_stateChanged(ChangeEvent e) {
		initDescription();
	}

	/**
	 * The period text is derived from the start time only for interval and repeatedly, so for type
	 * 0 nothing is refreshed here.
	 */
	public void spin_ontime_stateChanged(ChangeEvent e) {
		if (cbx_type.getSelectedIndex() == 1 || cbx_type.getSelectedIndex() == 2) {
			cbx_period_actionPerformed(null);
			initDescription();
		}
	}

	/**
	 * Cancel on the form page; hiding the dialog ends the modal show call.
	 */
	public void but_cancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * Cancel on the table page.
	 */
	void butCancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * Moves from the table to the form. The path in column 0 of each selected row is split on "/":
	 * the first token selects the manager and the last is the volume id, for example "m1/3/42"
	 * gives manager "m1" and volume 42. All rows must resolve to the same manager, and that
	 * manager's NDMP link must be up. A row whose volume or BAS is not found leaves a null slot
	 * and adds no combo item.
	 */
	void butNext_actionPerformed(ActionEvent e) {
		currentMgr = null;
		selectedBASs = null;
		cbBASs.removeAllItems();
		// Without a selection nothing happens, but the BAS list and currentMgr have already been
		// cleared.
		if (VVTable.getSelectedRowCount() <= 0)
			return;

		int rows[] = VVTable.getSelectedRows();
		ScheduleMgr lastSelectedMgr = null;
		selectedBASs = new BAS[rows.length];

		for (int i = 0; i < rows.length; i++) {
			String vvStr = VVTable.getValueAt(rows[i], 0).toString();
			String token[] = vvStr.split("[/]");
			ScheduleMgr mgr = ToolLib.getScheduleMgr(parent, token[0]);
			if (lastSelectedMgr == null)
				lastSelectedMgr = mgr;
			else {
				if (lastSelectedMgr != mgr) {
					JOptionPane.showMessageDialog(this,
							IFTParameter.getProperty("message_inavlidSelectedVV"),
							IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE );
					// Returning here leaves currentMgr null and cbBASs holding only the rows
					// checked so far.
					return;
				}
			}
			long vvId = Long.parseLong(token[token.length - 1]);
			BAT vv = ToolLib.getBAT(parent, vvId);

			BAS bas = null;

			if (vv != null) {
				bas = vv.device.getBASForSnapshotByVVUid(Long
						.parseLong(token[token.length - 1]));

				if (bas != null) {
					if (!mgr.isNdmpConnected()) {
						JOptionPane.showMessageDialog(this,
								IFTParameter.getProperty("message_notConnectedSchedulerAgent"),
								IFTParameter.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}

					selectedBASs[i] = bas;
					cbBASs.addItem(bas.getBASIdString());
				}
			}

		}

		currentMgr = lastSelectedMgr;
		// showNewRule needs at least one BAS in cbBASs.
		showNewRule();
		getContentPane().removeAll();
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.revalidate();
		jPanel1.repaint();
		pack();
	}

	/**
	 * Returns to the table page without clearing selectedBASs or cbBASs; the next Next click
	 * rebuilds them.
	 */
	void but_previous_actionPerformed(ActionEvent e) {
		getContentPane().removeAll();
		getContentPane().add(componentPane, BorderLayout.CENTER);
		jPanel1.setMinimumSize(new Dimension(545, 419));
		componentPane.revalidate();
		componentPane.repaint();
		jPanel1.revalidate();
		jPanel1.repaint();
		pack();
	}

	/**
	 * Resolves the volume from the first selected row's column-0 path and returns null when no row
	 * is selected.
	 */
	BAT getSelectedVirtualVol() {
		BAT vv = null;
		String vvUid = null;
		if (VVTable.getSelectedRow() != -1) {
			vvUid = (String) VVTable.getValueAt(VVTable.getSelectedRow(), 0);
			String token1[] = vvUid.split("[/]");
			vv = ToolLib.getVirtualVol(parent, token1);
		}
		return vv;
	}

	/**
	 * Deletes editSch together with the CREATEBATS and DELBAT schedules sharing its group, in one
	 * call. The manager is the one set by showSchedule, or else comes from the selected table row.
	 * An XdrException is only logged, and the dialog closes either way.
	 */
	void but_delete_actionPerformed(ActionEvent e) {
		try {
			ArrayList schList = new ArrayList();
			schList.add(editSch);
			ScheduleMgr scheMgr = currentMgr;
			if (scheMgr == null) {
				String vvUid = (String) VVTable.getValueAt(VVTable
						.getSelectedRow(), 0);

				String token1[] = vvUid.split("[/]");
				scheMgr = ToolLib.getScheduleMgr(parent, token1[0]);
			}

			for (Iterator it = scheMgr.getSchedules().iterator(); it
					.hasNext();) {
				Schedule sch = (Schedule) it.next();
				if (sch.bu_type.equals("CREATEBATS")
						|| sch.bu_type.equals("DELBAT")) {
					if (sch.group == editSch.group)
						schList.add(sch);
				}
			}

			scheMgr.getDataServer().IFT_SCHEDULE_DEL(schList);
			scheMgr.updateSchedules();

		} catch (XdrException ex1) {
			ToolLib.log.debug(ex1);
			ex1.printStackTrace();
		}
		this.setVisible(false);
	}

	/**
	 * Save logic, run on the event thread while the adapter keeps the Save button disabled.
	 */
	class Handler {

		/**
		 * Validates the name, the period count, the prune value and the interval order, and
		 * returns with a message at the first failure. It then builds the main rule and an
		 * optional prune rule, picks the BAS id, hides the dialog and assembles the schedules. New
		 * schedules get a CREATEBAT entry, CREATEBATS entries for the extra BAS items and an
		 * optional DELBAT entry; an edit replaces the rules in place. The list is sent once to
		 * each distinct manager of the selected BAS objects.
		 */
		void but_create_actionPerformed(ActionEvent e) { 
			// The volume's device is read later for the count limit and for the auth data, so a
			// row must be selected in the table.
			BAT selectedVirtualVol = getSelectedVirtualVol();

			try {
				// A name longer than 16 characters after trimming is rejected.
				if (txt_name.getText().trim().length() > 16) {
					JOptionPane.showMessageDialog(RuleDialog.this, IFTParameter
							.getProperty("message_setNameExceed16chars"), IFTParameter
							.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
					return ;
				}
				
				if (txt_name.getText().trim().length() == 0
						|| txt_name.getText().trim().equals("")) {
					JOptionPane
							.showMessageDialog(
									RuleDialog.this,
									IFTParameter.getProperty("message_InputRuleName"),
									IFTParameter.getProperty("message_title_warning"),JOptionPane.WARNING_MESSAGE);
					return;
				}  
				
				try{
					// The count is checked only while the field is editable, which means the
					// hourly period; for example, "0" or "abc" both give the settings-failed
					// error.
					if(txt_everytime.isEditable()){
						int val = Integer.parseInt(txt_everytime.getText().trim());
						if(val <= 0)
							throw new Exception();
					}
				}catch(Exception ex){
					JOptionPane.showMessageDialog(
							RuleDialog.this,
							IFTParameter
									.getProperty("message_ruleSettingFailed"), IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return ;
				}

				int type = cbx_type.getSelectedIndex();
				try{
					// First check of the prune value: a non-integer gives the invalid-value error;
					// a count must be below the device's maximum BATs per BAS (with a maximum of
					// 64, the value 64 fails); an expiry must be 1..99999 days here.
					if(jComboBox1.getSelectedIndex() > 0){
						int value = Integer.parseInt(jTextField1.getText());
						if(jComboBox1.getSelectedIndex() == 1)
						{
							int maxBat = selectedVirtualVol.device.getMaxBATPerBAS();
							if(value >= maxBat)
							{
								JOptionPane.showMessageDialog(RuleDialog.this,
										IFTParameter.getProperty("message_ruleSmallThanMax") + maxBat,
										IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
								return;
							}
						}
						
						if (jComboBox1.getSelectedIndex() == 2) {
							if(value <= 0){
								 JOptionPane.showMessageDialog(RuleDialog.this, 
										 IFTParameter.getProperty("message_InvalidPolicyValue"),
										 IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		  				    	 return ;
							}
							if(value > 99999){
								JOptionPane.showMessageDialog(RuleDialog.this, 
										 IFTParameter.getProperty("message_InvalidPolicyValue"),
										 IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
		  				    	 return ;
							}
						} 
					}
				}catch(Exception ex){
					ToolLib.log.debug(ex);
					ex.printStackTrace();
					JOptionPane.showMessageDialog(
							RuleDialog.this,
							IFTParameter
									.getProperty("message_ruleInvalidValue")+":"+jTextField1.getText(), IFTParameter.getProperty("message_title_error"),
							JOptionPane.ERROR_MESSAGE);
					return ;
				}

				// An interval needs its end strictly after its start; equal times are rejected.
				if (type == 1) {
					long time1 = ((Date) spin_from_time.getValue()).getTime();
					long time2 = ((Date) spin_to_time.getValue()).getTime();
					if (time2 <= time1) {
						JOptionPane.showMessageDialog(RuleDialog.this,
								IFTParameter.getProperty("message_InvalidRule"),
								IFTParameter.getProperty("message_title_warning"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}
				}

				// Stored period is 1..4 for hourly, daily, weekly and monthly.
				int period = cbx_period.getSelectedIndex() + 1;

				int every = 0;
				long from = 0;
				long to = 0;
				Date date = new Date();
				java.util.Calendar cal = java.util.Calendar.getInstance();
				// Only interval and repeatedly fill every; for once, every, from and to stay 0.
				// Weekly stores Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday), daily stores
				// minutes after midnight (14:30 gives 14*60+30 = 870), and hourly and monthly
				// store the integer value of the text.
				if (type == 1 || type == 2) {
					try {
						String svalue = txt_everytime.getText();
						if (type == 1) {
							from = ((Date) spin_from_time.getValue()).getTime();
							to = ((Date) spin_to_time.getValue()).getTime();
						}

						switch (period) {
						case 3:
						{
							cal.setTime(Rule.FORMAT_WEEK.parse(svalue));
							every = cal.get(java.util.Calendar.DAY_OF_WEEK);
							break;
						}
						case 2:
						{
							date = Rule.FORMAT_HOUR.parse(svalue);
							cal.setTime(date);
							every = cal.get(java.util.Calendar.HOUR_OF_DAY)*60+cal.get(java.util.Calendar.MINUTE);
							break;
						}
						case 1:
						case 4:
							every = Integer.parseInt(svalue);
							break;
						default:
							break;
						}
					} catch (ParseException ex1) {
						ToolLib.log.debug(ex1);
						ex1.printStackTrace();
						JOptionPane.showMessageDialog(
								RuleDialog.this,
								IFTParameter
										.getProperty("message_ruleSettingFailed"), IFTParameter
										.getProperty("MessageTitleError"),
								JOptionPane.ERROR_MESSAGE);
					}
				}

				// The start time is taken from the spinner model in epoch milliseconds, not from
				// the editor text.
				long on = ((Date) spin_ontime.getValue()).getTime();

				// Argument order is name, type, period, every, from, to, on.
				Rule rule = new Rule(txt_name.getText()
						.trim(), type, period,
						every, from, to, on);

				// When editing, the BAS id comes from the stored schedule in decimal; for a new
				// schedule it is the first combo item parsed as hexadecimal, for example "1F"
				// gives 31.
				long basId = -1;
				if (editSch != null) {
					basId = Long.valueOf(editSch.targetAuth.pwd, 10)
							.longValue();
					ToolLib.log.debug("basID=" + basId);
				} else {
					if (cbBASs.getItemCount() > 0) {
						basId = Long.valueOf(
								(String) cbBASs.getItemAt(0),
										16).longValue();
					}
				}

				// With no BAS the method returns after only logging, and the dialog stays open.
				if (basId == -1) {
					ToolLib.log.debug("BAS not found, invalid schedule !");
					return;
				}

				ToolLib.log.debug("sel basid=" + basId);

				// Auth data pairs the volume's device uid with the BAS id written as a decimal
				// string; CREATEBAT and DELBAT entries both use it.
				AuthData authData2 = new AuthData(String.valueOf(selectedVirtualVol.device.uid), String
						.valueOf(basId));
				ArrayList ruleList = new ArrayList();
				ruleList.add(rule);

				ArrayList ruleList2 = new ArrayList();
				// Builds the prune rule: type is the index plus two (3 count, 4 expiry), period 0,
				// and the value goes into every; for example, 30 days becomes 2592000 seconds.
				if(jComboBox1.getSelectedIndex() > 0){
					String val = jTextField1.getText();
					try{
						int value = Integer.parseInt(val);
						if(jComboBox1.getSelectedIndex() == 1){
							int maxBat = selectedVirtualVol.device.getMaxBATPerBAS();
							if(value >= maxBat)
							{
								JOptionPane.showMessageDialog(RuleDialog.this,
										IFTParameter.getProperty("message_smallThanMax")+maxBat,
										IFTParameter.getProperty("message_title_warning"), JOptionPane.WARNING_MESSAGE);
								return;
							}
						}
						if(jComboBox1.getSelectedIndex() == 2)
						{
							// A second, narrower range: the expiry must be 1..3649 days before it
							// is converted.
							if(value >= 3650 || value <= 0)
								throw new Exception();
							// days to seconds
							value = value * 86400;
						}
						Rule rule2 = new Rule(rule.name, jComboBox1.getSelectedIndex() + 2, 0, value, 0, 0, 0);
						ruleList2.add(rule2);
					}
					catch (Exception ex1) {
						ToolLib.log.debug(ex1);
						ex1.printStackTrace();
						JOptionPane.showMessageDialog(
								RuleDialog.this,IFTParameter
								.getProperty("message_ruleInvalidValue")+" "+val.toString(),IFTParameter.getProperty("message_title_error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}

				}
				// The dialog is hidden before any server call, so later failures appear only as
				// separate message boxes.
				setVisible(false);  
				
				ArrayList schList = new ArrayList();
			 
                boolean isNew = false;
				// A new group is identified by the current time in milliseconds, which links the
				// CREATEBAT, CREATEBATS and DELBAT entries.
				if (editSch == null) {          
					isNew = true;
					Date dt = new Date();
					long group = dt.getTime();
					Schedule sch = new Schedule(ruleList, "", "",
							"", "CREATEBAT", null, null, authData2, false);
					sch.group = group;
					schList.add(sch); 
				  
					// Starts at 1 because item 0 is the primary BAS already carried by the
					// CREATEBAT entry; each extra BAS gets a rule-less CREATEBATS entry after a
					// 100 ms pause.
					for (int i = 1; i < cbBASs.getItemCount(); i++) {
						try {
							Thread.currentThread().sleep(100);
						}
						catch (Exception ex1) {
						}

						long selected_bas_id = Long.valueOf(
								(String) cbBASs.getItemAt(i), 16).
								longValue();

						
						AuthData authData1 = new AuthData(String.valueOf(selectedVirtualVol.device.uid), String
								.valueOf(selected_bas_id));

						Schedule sch1 = new Schedule(new ArrayList(), "",
								"", "", "CREATEBATS", null, null,
								authData1, false);
						sch1.group = group;
						schList.add(sch1);
					}

					// The DELBAT entry is added in the finally block, so an interrupted pause
					// still adds it.
					if (ruleList2.size() > 0) {
						try {
							Thread.currentThread().sleep(100);
						}
						catch (Exception ex1) {
						}
						finally{
							Schedule sch1 = new Schedule(ruleList2, "", "",
									"", "DELBAT", null, null, authData2,
									false);
							sch1.group = sch.group;
							schList.add(sch1);
						}
					}

				} else { 
					// Editing replaces the rules of the existing schedule objects in place and
					// sends them again.
					editSch.rules.clear();
					editSch.rules.addAll(ruleList);
					schList.add(editSch);
                    
					// With no prune schedule yet, a prune rule creates a new DELBAT in the same
					// group; with an existing one, a prune rule replaces its rules, and no prune
					// rule leads to its deletion below.
					if (editPruneSch == null) {
						if (ruleList2.size() > 0) {
							Schedule sch1 = new Schedule(ruleList2, "", "",
									"", "DELBAT", null, null, authData2,
									false);
							sch1.group = editSch.group;
							schList.add(sch1);
						}
					} else {
						if (ruleList2.size() > 0) {
							editPruneSch.rules.clear();
							editPruneSch.rules.addAll(ruleList2);
							schList.add(editPruneSch);
						}
					}
				}

				// The whole schList is sent once to each schedule manager found through the
				// device agent address of a selected BAS.
				ArrayList doneMgrs = new ArrayList();
				for(int i=0;i<selectedBASs.length;i++){
					BAS tmpBas = selectedBASs[i];
					if (tmpBas == null)
						continue;
					ScheduleMgr tmpScheduleMgr = ToolLib.getScheduleMgr(parent,
							tmpBas.device.getAgent().ip);
					// Skips managers that already received this list, so each manager is sent it
					// at most once.
					if (doneMgrs.contains(tmpScheduleMgr))
						continue;
					doneMgrs.add(tmpScheduleMgr);
					          
					tmpScheduleMgr.getDataServer().IFT_SCHEDULE_ADD(schList);
					// Any returned schedule whose uid matches one just sent ends the save with an
					// error, after refreshing that manager; managers not yet visited are not
					// processed.
					ArrayList checkedList = ToolLib.checkIfValidSche(parent, tmpScheduleMgr, schList);	
					if(checkedList.size() != 0){
						for(int c=0;c<checkedList.size();c++){
							Schedule existed = (Schedule)checkedList.get(c);
							for(int j=0;j<schList.size();j++){
								Schedule tmp = (Schedule)schList.get(j);
								if(existed.uid == tmp.uid){
									JOptionPane.showMessageDialog(RuleDialog.this,
											IFTParameter.getProperty("message_InvalidRule"),
											IFTParameter.getProperty("message_title_error"),
											JOptionPane.ERROR_MESSAGE);
									tmpScheduleMgr.updateSchedules();
									return ;
								}
							}
						}
                    }
					
					 // When the edit removed the prune policy, schList is reused to delete only
					 // the old DELBAT schedule.
					 if(editPruneSch != null && ruleList2.size() == 0){
						 schList.clear();
						 schList.add(editPruneSch);
						 tmpScheduleMgr.getDataServer().IFT_SCHEDULE_DEL(schList); 
					 }
					 
					 // New schedules show a progress message and start a background worker that
					 // may take a first snapshot before the schedules are used.
					 if (isNew == true) {
						parent.showProgressMessage(IFTParameter.getProperty("message_scheduleCreating"),
                                20);
						
						new SwingWorker() {
							@Override
							public Object construct() { 
                                parent.getProgressMessage().setVisible(true);
                                parent.showProgressMessage(IFTParameter.getProperty("message_scheduleCreating"),
                                		20);
								// The volume is read again from the table selection when the
								// worker runs.
								BAT vvBat = getSelectedVirtualVol();

								for (int i = 0; i < schList.size(); i++) {
									Schedule nextSch = (Schedule) schList.get(i);
									AuthData auth = null;

									// startsWith matches both CREATEBAT and CREATEBATS entries.
									if (nextSch.bu_type.startsWith("CREATEBAT")) {
										auth = nextSch.targetAuth;
										BAS selectedBAS = null;

										// The BAS is always the first entry of the volume's own
										// BAS list, not the entry's target BAS.
										selectedBAS = (BAS) vvBat
										.getBelongBASForVirtualSnapshot().get(0);
										if (selectedBAS != null) {
											// take one snapshot image first when the BAS has none yet
											if (typeOfUse == 0 && vvBat != null
													&& selectedBAS.getActivedBATCount() == 0) {
												try {
													vvBat.device
													.createAndGetBAT(
															selectedBAS
															.getBASUid(), 0);
													// Polls every 250 ms, refreshing the volume status,
													// until it is no longer creating or deleting.
													while (vvBat.isCreatingOrDeleting()) {
														try {
															Thread
															.sleep(250);
														}
														catch (InterruptedException ex) {
															ex
															.printStackTrace();
														}

														ToolLib.log
														.debug("polling bat creation ...");
														vvBat.device
														.updateBAT(vvBat,
																false);
														ToolLib.log
														.debug("VV create percentage "
																+ vvBat
																.getOperationStatus());
													}
													ToolLib.log
													.debug(">>>>>create one snapshot image before schedule job creation");
												}
												catch (Exception e) {
													ToolLib.log.debug(e);
													e.printStackTrace();
												}

											}
										}
									}
								}

								// The worker hides the progress message itself when done; its
								// return value is not used here.
								parent.getProgressMessage().setVisible(false);
								return this;
							}
						}.start();


						// Shown right after starting the worker, on the event thread.
						parent.getProgressMessage().setVisible(true);
					}

					// Refreshes this manager's schedule list after its add, check and optional
					// prune deletion.
					tmpScheduleMgr.updateSchedules();
	                     
				}				
			} catch (XdrException ex2) {
				// Any data-server XdrException ends the save with a generic error; the dialog is
				// already hidden by then.
				ToolLib.log.debug(ex2);
				ex2.printStackTrace();
				ToolLib.log.debug("Create schedule fail!!");
				JOptionPane.showMessageDialog(RuleDialog.this,
						IFTParameter.getProperty("message_ruleSettingFailed"),
						IFTParameter.getProperty("message_title_error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Forwards prune policy changes to jComboBox1_actionPerformed.
	 */
	class RuleDialog_jComboBox1_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_jComboBox1_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jComboBox1_actionPerformed(e);
		}
	}

	/**
	 * Displays a BAS id string as "Name: ..., ID: ..." of the volume that owns it, by scanning the
	 * objects returned by getEIObjects(22) of every device manager for a case-insensitive id
	 * match. When no owner is found, the raw id string is displayed.
	 */
	class VVComboBoxRenderer extends BasicComboBoxRenderer {
		public VVComboBoxRenderer() {
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String vvUid = String.valueOf(value);

			ArrayList allMgr = new ArrayList(parent.deviceMgrList.values());
			BAT vv = null;
			for (Iterator it = allMgr.iterator(); it.hasNext();) {
				VSMDeviceMgr devMgr = (VSMDeviceMgr) it.next();

				ArrayList allbas = new ArrayList(
						devMgr.getDevice().dataManager
						.getEIObjects(22));
				for (Iterator tmp = allbas.iterator(); tmp.hasNext();) {
					BAS bas = (BAS) tmp.next();
					if (bas.getBASIdString().equalsIgnoreCase(vvUid)) {
						vv = bas.getOwnVV();
						// The break ends only the inner scan; a later device manager with a
						// matching BAS replaces vv.
						break;
					}
				}

			}
			if (vv != null)
				value = "Name: " + vv.getName() + ", ID: " + vv.getBATIdString();
			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}

	class RuleDialog_but_delete_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_but_delete_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.but_delete_actionPerformed(e);
		}
	}

	class RuleDialog_but_create_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_but_create_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}
		/**
		 * Disables Save while the synchronous handler runs, then enables it again after any return
		 * from the handler.
		 */
		public void actionPerformed(ActionEvent e) {
			but_create.setEnabled(false);
			handler.but_create_actionPerformed(e);
			but_create.setEnabled(true);
		}
	}

	class RuleDialog_but_previous_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_but_previous_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.but_previous_actionPerformed(e);
		}
	}

	class RuleDialog_butNext_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_butNext_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.butNext_actionPerformed(e);
		}
	}

	class RuleDialog_butCancel_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_butCancel_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.butCancel_actionPerformed(e);
		}
	}

	class RuleDialog_spin_to_time_changeAdapter implements ChangeListener {
		private RuleDialog adaptee;

		RuleDialog_spin_to_time_changeAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void stateChanged(ChangeEvent e) {
			adaptee.spin_to_time_stateChanged(e);
		}
	}

	class RuleDialog_spin_from_time_changeAdapter implements ChangeListener {
		private RuleDialog adaptee;

		RuleDialog_spin_from_time_changeAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void stateChanged(ChangeEvent e) {
			adaptee.spin_from_time_stateChanged(e);
		}
	}

	class RuleDialog_spin_ontime_changeAdapter implements ChangeListener {
		private RuleDialog adaptee;

		RuleDialog_spin_ontime_changeAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void stateChanged(ChangeEvent e) {
			adaptee.spin_ontime_stateChanged(e);
		}
	}

	class RuleDialog_cbx_type_actionAdapter implements ActionListener {
		private RuleDialog adaptee;

		RuleDialog_cbx_type_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.cbx_type_actionPerformed(e);
		}
	}

	class RuleDialog_cbx_period_actionAdapter implements ActionListener {
		private RuleDialog adaptee;

		RuleDialog_cbx_period_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.cbx_period_actionPerformed(e);
		}
	}

	class RuleDialog_but_cancel_actionAdapter implements ActionListener {
		private RuleDialog adaptee;

		RuleDialog_but_cancel_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.but_cancel_actionPerformed(e);
		}
	}

	class RuleDialog_jTextField1_actionAdapter implements ActionListener {
		RuleDialog adaptee;

		RuleDialog_jTextField1_actionAdapter(RuleDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jTextField1_actionPerformed(e);
		}
	}

	/**
	 * Pressing Enter in the prune value field rebuilds the summary.
	 */
	void jTextField1_actionPerformed(ActionEvent e) {
		initDescription();
	}

	/**
	 * Shows or hides the prune value field and writes a default value: 5 for the count policy, 30
	 * with a " Days" unit for the expiry policy. Because it overwrites the value, callers that
	 * load stored values must select the index first and set the text afterwards.
	 */
	void jComboBox1_actionPerformed(ActionEvent e) {
		jLabel12.setText("");
		if (jComboBox1.getSelectedIndex() == 0) {
			jTextField1.setVisible(false);
		} else if (jComboBox1.getSelectedIndex() == 1) {
			jTextField1.setText("5");
			jLabel12.setText("");
			jTextField1.setVisible(true);
		} else if (jComboBox1.getSelectedIndex() == 2) {
			jTextField1.setText("30");
			jLabel12.setText(" Days");
			jTextField1.setVisible(true);			   
		}
		initDescription();
		pack(); 
	}

	/**
	 * This method initializes jPanelVV	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelVV() {
		if (jPanelVV == null) { 
			jPanelVV = new JPanel();
			jPanelVV.setLayout(new GridBagLayout());
			// Default constraints place the VV group box alone in the centre of the bevelled
			// panel.
			jPanelVV.add(groupBoxVV, new GridBagConstraints());
			jPanelVV.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		return jPanelVV;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// Lazily creates the single bordered wrapper around gb_schedule, so both calls from jbInit
		// get the same instance.
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(15, 15, 15, 15);
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.setBackground(MainFrame.mainBackground);
			jPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			// The schedule grid fills its cell with 15-pixel insets on every side.
			jPanel2.add(gb_schedule, gridBagConstraints1);
		}
		return jPanel2;
	}

}
