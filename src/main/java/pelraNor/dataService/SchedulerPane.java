package pelraNor.dataService;

import GalveFen.IftAreaPanel;
import GalveFen.IftHorizontalPanel;
import GalveFen.IftButton;
import GalveFen.IftCategoryPanel;
import GalveFen.IftTable;
import GalveFen.GalveFenInit;
import GalveFen.IftVerticalPanel;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Schedule;
import ndmp.data.nEvent;

import ndmpd.ScheduleThread;

import tool.SwingWorker;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.dialog.Schedule.SelectMigrationPoolPane;
import pelraNor.dialog.Schedule.SelectVirtualVolPane;
import pelraNor.dialog.Schedule.SelectVolumePairPane;
import pelraNor.utl.GrayVVRenderer;
import pelraNor.utl.SetTextCall;
import pelraNor.utl.ToolLib;

/**
 * The Data Service > Schedules page: the schedule calendar with its volume selector, the schedule
 * list and the schedule events. With "All" chosen the lists show every schedule server's rows;
 * with a volume chosen they show only that volume's schedules and the events of the servers
 * that hold them. Rows hold keys: "agentIp/scheduleUid" for schedules and "agentIp/eventIndex"
 * for events.
 */
public class SchedulerPane extends IftAreaPanel implements SetTextCall {

	MainFrame parent = null;

	Handler handler = new Handler();

	NaviTreeSelectionListener treeListener = null;

	/**
	 * The last entry of the volume selector. ScheduleMgr and CalendarPane both treat the last
	 * entry, or one containing "All", as no filter.
	 */
	static final String ALL_VOLUMES = "All";

	// Action commands of the create items; CalendarPane sets the same ones on its popup items.
	static final String CMD_CREATE_SNAPSHOT = "Create New Schedule";
	static final String CMD_CREATE_VOLUME_PAIR = "Create Volume Copy Schedule";
	static final String CMD_CREATE_MIGRATE = "schedulesPane_menuItem_CreateMigrateSchedule";
	static final String CMD_EDIT = "Edit Schedule";
	static final String CMD_DELETE = "Delete Schedule";

	/**
	 * This class is the Event-handler of this panel.
	 */
	class Handler {

		/**
		 * Reached from the calendar popup (through ScheduleAgentPane_menuItem_rules_actionAdapter)
		 * and from this pane's buttons and popup. The calendar's Edit and Delete items carry their
		 * localized text as the command, this pane's carry CMD_EDIT and CMD_DELETE.
		 *
		 * @param e : ActionEvent
		 * @param key : "agentIp/scheduleUid" of the chosen schedule, for edit and delete
		 * @param day : the day picked on the calendar
		 */
		public void menuItem_sches_actionPerformed(ActionEvent e, String key, Date day) {
			String cmd = e.getActionCommand();
			if (CMD_CREATE_SNAPSHOT.equals(cmd)) {
				SelectVirtualVolPane pane = (SelectVirtualVolPane) parent.getSelectVirtualVolPane();
				pane.initialize(parent.getDefaultTableModelScheduleVV(), getGrayVVRenderer());
				pane.setVisible(true);
			} else if (CMD_CREATE_VOLUME_PAIR.equals(cmd)) {
				SelectVolumePairPane pane = (SelectVolumePairPane) parent.getSelectVolumePairPane();
				pane.initialize(parent.getDefaultTableModelScheduleVM());
				pane.setVisible(true);
			} else if (CMD_CREATE_MIGRATE.equals(cmd)) {
				SelectMigrationPoolPane pane = (SelectMigrationPoolPane) parent.getSelectMigrationPoolPane();
				pane.initialize(parent.getDefaultTableModelPoolMigrating());
				pane.setVisible(true);
			} else if (CMD_EDIT.equals(cmd) || IFTParameter.getProperty("schedulesPane_menuItem_Edit").equals(cmd)) {
				editSchedule(key);
			} else if (CMD_DELETE.equals(cmd) || IFTParameter.getProperty("schedulesPane_menuItem_Delete").equals(cmd)) {
				delSchedule(key);
			}
		}

		/**
		 * Opens the rule dialog that matches the schedule's type. Pool and tier migration
		 * schedules have no edit dialog here.
		 */
		public void editSchedule(String key) {
			if (key == null)
				return;
			try {
				Schedule schedule = ToolLib.getSchedule(parent, key.split("[/]"));
				if (schedule == null)
					return;
				if (ToolLib.isVolumeCopySche(schedule)) {
					parent.getRuleDialogVC().showSchedule(key);
				} else if (ToolLib.isVolumeMirrorSche(schedule)) {
					parent.getRuleDialogVM().showSchedule(key, 1);
				} else if (ToolLib.isPoolSche(schedule)
						|| schedule.bu_type.equals(ScheduleThread.TYPE_SASTIERMIGRATE)
						|| schedule.bu_type.equals(ScheduleThread.TYPE_BATTIERMIGRATE)) {
					ToolLib.log.debug("No edit dialog for schedule type " + schedule.bu_type);
					return;
				} else {
					selectVolumeRow(parent.getRuleDialog().getVVTable(), schedule);
					parent.getRuleDialog().showSchedule(key, 1);
				}
			} catch (Exception ex) {
				ToolLib.log.debug("Edit schedule ", ex);
			}
			initValue();
		}

		/**
		 * RuleDialog saves for the volume selected in its volume table, so the schedule's volume
		 * (owner of the snapshot container named by targetAuth.pwd) is selected there first.
		 */
		private void selectVolumeRow(JTable table, Schedule schedule) {
			BAS bas = ToolLib.getBASObject(parent, Long.valueOf(schedule.targetAuth.pwd).longValue());
			BAT bat = bas == null ? null : bas.getOwnVirtualVolume();
			table.clearSelection();
			for (int i = 0; bat != null && i < table.getRowCount(); i++)
				if (bat == ToolLib.getVirtualVol(parent, table.getValueAt(i, 0).toString().split("[/]")))
					table.changeSelection(i, 0, false, false);
		}

		/**
		 * Deletes the schedule together with the rest of its group, after a confirmation.
		 */
		public void delSchedule(String key) {
			if (key == null)
				return;
			final Schedule schedule;
			try {
				schedule = ToolLib.getSchedule(parent, key.split("[/]"));
			} catch (Exception ex) {
				ToolLib.log.debug("Delete schedule ", ex);
				return;
			}
			if (schedule == null)
				return;
			if (JOptionPane.showConfirmDialog(parent, IFTParameter.getProperty("message_delSchedule"),
					IFTParameter.getProperty("message_title_question"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;
			new SwingWorker() {
				public Object construct() {
					try {
						ToolLib.delSchedule(parent, schedule);
					} catch (Exception ex) {
						ToolLib.log.debug("Delete schedule ", ex);
					}
					return this;
				}

				public void finished() {
					initValue();
				}
			}.start();
		}
	}

	public SchedulerPane(MainFrame parent) {
		this.parent = parent;
		initialize();
	}

	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(IFTParameter.getProperty("mainFrame_childNode_Schedules"));

	private IftVerticalPanel verticalPanel = null;
	private IftCategoryPanel jTopPanel = null;
	private IftCategoryPanel jMiddlePanel = null;
	private IftCategoryPanel jBottomPanel = null;
	private JPanel jPanelCalendar = null;
	private JLabel jLabelVolSelect = null;
	private JComboBox jCbxVolSelect = null;
	private CalendarPane calendarPane = null;
	private IftTable jTableSchedule = null;
	private IftTable jTableScheduleEvent = null;
	private DefaultTableModel defaultTableModelFilterSchedule = null;
	private DefaultTableModel defaultTableModelFilterScheduleEvent = null;
	private GrayVVRenderer grayVVRenderer = null;

	private JButton jButtonCreate = null;
	private JButton jButtonCreateVM = null;
	private JButton jButtonCreateMigrate = null;
	private JButton jButtonEdit = null;
	private JButton jButtonDelete = null;

	private JPopupMenu jPopupMenu = null;
	private JMenuItem jMenuItemCreate = null;
	private JMenuItem jMenuItemCreateVM = null;
	private JMenuItem jMenuItemCreateMigrate = null;
	private JMenuItem jMenuItemEdit = null;
	private JMenuItem jMenuItemDelete = null;

	// True while initJCbxVolSelect refills the selector, so its events do not refilter.
	private boolean initVolSelect = false;

	/**
	 * This method initializes this
	 */
	private void initialize() {
		treeListener = new NaviTreeSelectionListener();

		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(300, 400));
		this.setSize(new Dimension(407, 400));
		this.add(getVerticalPanel(), true);
		this.setBackground(GalveFenInit.areaBackgroundColor);
		reInitButtonsAndPopupMenu();
		setText();
		this.revalidate();
		this.repaint();
	}

	private JPanel getVerticalPanel() {
		if (verticalPanel == null) {
			// The calendar takes the extra height; the two lists keep the sizes set below.
			verticalPanel = new IftVerticalPanel(new JComponent[] { getJTopPanel(), getJMiddlePanel(), getJBottomPanel() },
					false, IftHorizontalPanel.LayoutMode.InterGroupFavorLeft);
		}
		return verticalPanel;
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	private JPanel getJTopPanel() {
		if (jTopPanel == null) {
			JButton[] buttons = new JButton[] { getJButtonCreate(), getJButtonCreateVM(), getJButtonCreateMigrate() };
			jTopPanel = new IftCategoryPanel(IFTParameter.getProperty("mainFrame_childNode_Schedules"), getJPanelCalendar(), buttons);
		}
		return jTopPanel;
	}

	private JPanel getJMiddlePanel() {
		if (jMiddlePanel == null) {
			JButton[] buttons = new JButton[] { getJButtonEdit(), getJButtonDelete() };
			jMiddlePanel = new IftCategoryPanel(IFTParameter.getProperty("schedulesPane_table_scheduleList"), getJTableSchedule(), buttons);
			jMiddlePanel.setSize(500, 140);
		}
		return jMiddlePanel;
	}

	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new IftCategoryPanel(IFTParameter.getProperty("schedulesPane_table_eventList"), getJTableScheduleEvent());
			jBottomPanel.setSize(500, 120);
		}
		return jBottomPanel;
	}

	/**
	 * The volume selector above the calendar.
	 */
	private JPanel getJPanelCalendar() {
		if (jPanelCalendar == null) {
			JPanel jPanelVolSelect = new JPanel(new FlowLayout(FlowLayout.LEFT));
			jPanelVolSelect.setBackground(GalveFenInit.contentBackgroundColor);
			jLabelVolSelect = new JLabel(IFTParameter.getProperty("dialog_lab_VV") + ":");
			jPanelVolSelect.add(jLabelVolSelect);
			jPanelVolSelect.add(getJCbxVolSelect());

			jPanelCalendar = new JPanel(new BorderLayout());
			jPanelCalendar.add(jPanelVolSelect, BorderLayout.NORTH);
			jPanelCalendar.add(getCalendarPane(), BorderLayout.CENTER);
			jPanelCalendar.setPreferredSize(new Dimension(600, 540));
		}
		return jPanelCalendar;
	}

	/**
	 * Built on first use; it must not be asked for from MainFrame's getSchedulerPane while this
	 * pane is still being constructed.
	 */
	public CalendarPane getCalendarPane() {
		if (calendarPane == null) {
			calendarPane = new CalendarPane(parent, this);
		}
		return calendarPane;
	}

	/**
	 * Entries are volume keys "deviceUid/ip/batUid" and, last, ALL_VOLUMES. The renderer shows a
	 * volume as "name (id)".
	 */
	public JComboBox getJCbxVolSelect() {
		if (jCbxVolSelect == null) {
			jCbxVolSelect = new JComboBox();
			jCbxVolSelect.addItem(ALL_VOLUMES);
			jCbxVolSelect.setBackground(GalveFenInit.contentBackgroundColor);
			jCbxVolSelect.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					Object text = value;
					if (value != null && !ALL_VOLUMES.equals(value)) {
						try {
							BAT bat = ToolLib.getVirtualVol(parent, value.toString().split("[/]"));
							if (bat != null)
								text = bat.getName() + " (" + bat.getBATIdString() + ")";
						} catch (Exception ex) {
						}
					}
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			jCbxVolSelect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!initVolSelect)
						initScheduleTables();
				}
			});
		}
		return jCbxVolSelect;
	}

	/**
	 * Refills the selector from the schedulable volumes (MainFrame's schedule VV model) and keeps
	 * the current choice while that volume is still listed; otherwise ALL_VOLUMES is chosen.
	 * Workers and the notification thread call it too: one refill runs at a time, as initValue.
	 */
	public synchronized void initJCbxVolSelect() {
		Object selected = getJCbxVolSelect().getSelectedItem();
		initVolSelect = true;
		try {
			getJCbxVolSelect().removeAllItems();
			DefaultTableModel vvModel = parent.getDefaultTableModelScheduleVV();
			for (int i = 0; i < vvModel.getRowCount(); i++) {
				Object key = vvModel.getValueAt(i, 0);
				if (key != null)
					getJCbxVolSelect().addItem(key.toString());
			}
			getJCbxVolSelect().addItem(ALL_VOLUMES);
			getJCbxVolSelect().setSelectedItem(ALL_VOLUMES);
			if (selected != null)
				getJCbxVolSelect().setSelectedItem(selected);
		} finally {
			initVolSelect = false;
		}
		initScheduleTables();
	}

	/**
	 * Selected volume, or null for ALL_VOLUMES or a volume that no longer exists.
	 */
	private BAT getSelectedVolume() {
		if (getJCbxVolSelect().getSelectedIndex() == getJCbxVolSelect().getItemCount() - 1)
			return null;
		Object vol = getJCbxVolSelect().getSelectedItem();
		if (vol == null)
			return null;
		try {
			return ToolLib.getVirtualVol(parent, vol.toString().split("[/]"));
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Shows the full or the filtered models, as the selector says, and redraws the calendar,
	 * which reads the same models.
	 */
	private void initScheduleTables() {
		BAT bat = getSelectedVolume();
		if (bat == null) {
			setTableModel(getJTableSchedule(), parent.getDefaultTableModelSchedule());
			setTableModel(getJTableScheduleEvent(), parent.getDefaultTableModelScheduleEvent());
		} else {
			initFilterTableModel(bat);
			setTableModel(getJTableSchedule(), getDefaultTableModelFilterSchedule());
			setTableModel(getJTableScheduleEvent(), getDefaultTableModelFilterScheduleEvent());
		}
		reInitButtonsAndPopupMenu();
		getCalendarPane().calendarUpdate();
	}

	private void setTableModel(IftTable table, DefaultTableModel model) {
		if (table.getModel() != model)
			table.setModel(model);
		// The key column stays hidden, as in the other panes.
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(0).setPreferredWidth(0);
		table.getColumnModel().getColumn(0).setWidth(0);
	}

	public DefaultTableModel getDefaultTableModelFilterSchedule() {
		if (defaultTableModelFilterSchedule == null) {
			defaultTableModelFilterSchedule = parent.new MyDefaultTableModelSchedule();
			defaultTableModelFilterSchedule.setDataVector(null, parent.getColSchedule());
		}
		return defaultTableModelFilterSchedule;
	}

	public DefaultTableModel getDefaultTableModelFilterScheduleEvent() {
		if (defaultTableModelFilterScheduleEvent == null) {
			defaultTableModelFilterScheduleEvent = parent.new MyDefaultTableModelScheduleEvent();
			defaultTableModelFilterScheduleEvent.setDataVector(null, parent.getColScheduleEvent());
		}
		return defaultTableModelFilterScheduleEvent;
	}

	/**
	 * Fills the filtered models for one volume: its snapshot schedules (target BAS among the
	 * volume's snapshot BASs), the schedules of pairs whose source or target is the volume, its
	 * tier migration schedules, and then the events of every schedule server holding one of those.
	 */
	public void initFilterTableModel(BAT bat) {
		getDefaultTableModelFilterSchedule().setRowCount(0);
		getDefaultTableModelFilterScheduleEvent().setRowCount(0);
		if (bat == null)
			return;
		for (ScheduleMgr mgr : new ArrayList<ScheduleMgr>(parent.scheduleServerList.values())) {
			boolean hasSchedule = false;
			for (Schedule schedule : new ArrayList<Schedule>(mgr.getSchedules())) {
				if (!schedule.rules.isEmpty() && isScheduleOfVolume(schedule, bat)) {
					getDefaultTableModelFilterSchedule().addRow(new Object[] { mgr.getAgentIp() + "/" + schedule.uid });
					hasSchedule = true;
				}
			}
			if (hasSchedule) {
				for (Object event : new ArrayList(mgr.getScheduleEventList())) {
					getDefaultTableModelFilterScheduleEvent().addRow(new Object[] { mgr.getAgentIp() + "/" + ((nEvent) event).index });
				}
			}
		}
	}

	/**
	 * targetAuth.pwd holds a BAS uid for snapshot schedules, "sourceSMS+smpUid..." for pair
	 * schedules, a SAS uid for pool schedules and "sas+bas+snapBas" for volume tier migration.
	 */
	private boolean isScheduleOfVolume(Schedule schedule, BAT bat) {
		try {
			if (ToolLib.isPoolSche(schedule) || schedule.bu_type.equals(ScheduleThread.TYPE_SASTIERMIGRATE))
				return false;
			String[] ids = schedule.targetAuth.pwd.split("[+]");
			if (schedule.bu_type.equals(ScheduleThread.TYPE_BATTIERMIGRATE))
				return Long.valueOf(ids[1]).longValue() == bat.getBASUid();
			if (ids.length == 1) {
				long basUid = Long.valueOf(ids[0]).longValue();
				for (BAS bas : new ArrayList<BAS>(bat.getBelongBASForVirtualSnapshot())) {
					if (bas.getBASUid() == basUid)
						return true;
				}
				return false;
			}
			SMP smp = ToolLib.getSMPObject(parent, Long.valueOf(ids[1]).longValue());
			return smp != null && (isSMSOfVolume(smp.sourceSMS, bat) || isSMSOfVolume(smp.destinationSMS, bat));
		} catch (Exception ex) {
			ToolLib.log.debug("Check schedule of volume ", ex);
			return false;
		}
	}

	private boolean isSMSOfVolume(SMS sms, BAT bat) {
		return sms != null && sms.getAffLogicalMediaId() == bat.getBATUid();
	}

	/**
	 * Reloads every schedule and event row from the schedule servers, refills the volume
	 * selector (which applies the filter) and redraws the calendar.
	 */
	public synchronized void initValue() {
		DefaultTableModel scheduleModel = parent.getDefaultTableModelSchedule();
		DefaultTableModel eventModel = parent.getDefaultTableModelScheduleEvent();
		scheduleModel.setRowCount(0);
		eventModel.setRowCount(0);
		for (ScheduleMgr mgr : new ArrayList<ScheduleMgr>(parent.scheduleServerList.values())) {
			for (Schedule schedule : new ArrayList<Schedule>(mgr.getSchedules())) {
				// Further objects of a job (CREATEBATS, STARTASYNCS...) have no rules; their group's row lists them.
				if (!schedule.rules.isEmpty())
					scheduleModel.addRow(new Object[] { mgr.getAgentIp() + "/" + schedule.uid });
			}
			for (Object event : new ArrayList(mgr.getScheduleEventList())) {
				eventModel.addRow(new Object[] { mgr.getAgentIp() + "/" + ((nEvent) event).index });
			}
		}
		initJCbxVolSelect();
	}

	public IftTable getJTableSchedule() {
		if (jTableSchedule == null) {
			jTableSchedule = new IftTable(parent.getDefaultTableModelSchedule(), false) {
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
			jTableSchedule.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableSchedule.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					reInitButtonsAndPopupMenu();
				}
			});
			jTableSchedule.addMouseListener(new MouseAdapter() {
				/**
				 * A right click selects the row under the pointer and shows the popup.
				 */
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
						int row = jTableSchedule.rowAtPoint(e.getPoint());
						if (row != -1)
							jTableSchedule.changeSelection(row, 0, false, false);
						reInitButtonsAndPopupMenu();
						getJPopupMenu().show(jTableSchedule, e.getX(), e.getY());
					}
				}
			});
			setTableModel(jTableSchedule, parent.getDefaultTableModelSchedule());
		}
		return jTableSchedule;
	}

	public IftTable getJTableScheduleEvent() {
		if (jTableScheduleEvent == null) {
			jTableScheduleEvent = new IftTable(parent.getDefaultTableModelScheduleEvent(), false) {
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
			jTableScheduleEvent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setTableModel(jTableScheduleEvent, parent.getDefaultTableModelScheduleEvent());
		}
		return jTableScheduleEvent;
	}

	/**
	 * Key of the selected row of the schedule list, or null.
	 */
	private String getSelectedScheduleKey() {
		int row = getJTableSchedule().getSelectedRow();
		if (row == -1)
			return null;
		Object key = getJTableSchedule().getValueAt(row, 0);
		return key == null ? null : key.toString();
	}

	private GrayVVRenderer getGrayVVRenderer() {
		if (grayVVRenderer == null) {
			grayVVRenderer = new GrayVVRenderer(parent);
		}
		return grayVVRenderer;
	}

	/**
	 * Edit and Delete need a selected schedule; the create items are always offered, as on the
	 * calendar popup.
	 */
	private void reInitButtonsAndPopupMenu() {
		boolean selected = getSelectedScheduleKey() != null;
		getJButtonEdit().setEnabled(selected);
		getJButtonDelete().setEnabled(selected);
		getJMenuItemEdit().setEnabled(selected);
		getJMenuItemDelete().setEnabled(selected);
	}

	/**
	 * Passes this pane's buttons and popup items to the handler with the selected schedule and
	 * the calendar's selected day.
	 */
	private ActionListener scheduleAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			handler.menuItem_sches_actionPerformed(e, getSelectedScheduleKey(), getCalendarPane().getCurrentSelectedCellTime());
		}
	};

	private JButton newButton(String command, String textKey) {
		JButton button = new IftButton(IFTParameter.getProperty(textKey));
		button.setActionCommand(command);
		button.addActionListener(scheduleAction);
		fitButton(button);
		return button;
	}

	/**
	 * The item texts are longer than the default button width, so the width follows the text.
	 * The maximum is set too, because the category panel's button row caps each button at the
	 * widest size it saw when it was built.
	 */
	private void fitButton(JButton button) {
		button.setPreferredSize(null);
		int width = Math.max(button.getPreferredSize().width, GalveFenInit.buttonDefaultSize.width);
		button.setPreferredSize(new Dimension(width, GalveFenInit.buttonDefaultSize.height));
		button.setMaximumSize(button.getPreferredSize());
	}

	private JMenuItem newMenuItem(String command) {
		JMenuItem item = new JMenuItem();
		item.setActionCommand(command);
		item.addActionListener(scheduleAction);
		return item;
	}

	private JButton getJButtonCreate() {
		if (jButtonCreate == null)
			jButtonCreate = newButton(CMD_CREATE_SNAPSHOT, "schedulesPane_menuItem_CreateSchedule");
		return jButtonCreate;
	}

	private JButton getJButtonCreateVM() {
		if (jButtonCreateVM == null)
			jButtonCreateVM = newButton(CMD_CREATE_VOLUME_PAIR, "schedulesPane_menuItem_CreateVMSchedule");
		return jButtonCreateVM;
	}

	private JButton getJButtonCreateMigrate() {
		if (jButtonCreateMigrate == null)
			jButtonCreateMigrate = newButton(CMD_CREATE_MIGRATE, "schedulesPane_menuItem_CreateMigrateSchedule");
		return jButtonCreateMigrate;
	}

	private JButton getJButtonEdit() {
		if (jButtonEdit == null)
			jButtonEdit = newButton(CMD_EDIT, "schedulesPane_menuItem_Edit");
		return jButtonEdit;
	}

	private JButton getJButtonDelete() {
		if (jButtonDelete == null)
			jButtonDelete = newButton(CMD_DELETE, "schedulesPane_menuItem_Delete");
		return jButtonDelete;
	}

	private JPopupMenu getJPopupMenu() {
		if (jPopupMenu == null) {
			jPopupMenu = new JPopupMenu();
			jPopupMenu.add(getJMenuItemCreate());
			jPopupMenu.add(getJMenuItemCreateVM());
			jPopupMenu.add(getJMenuItemCreateMigrate());
			jPopupMenu.addSeparator();
			jPopupMenu.add(getJMenuItemEdit());
			jPopupMenu.add(getJMenuItemDelete());
		}
		return jPopupMenu;
	}

	private JMenuItem getJMenuItemCreate() {
		if (jMenuItemCreate == null)
			jMenuItemCreate = newMenuItem(CMD_CREATE_SNAPSHOT);
		return jMenuItemCreate;
	}

	private JMenuItem getJMenuItemCreateVM() {
		if (jMenuItemCreateVM == null)
			jMenuItemCreateVM = newMenuItem(CMD_CREATE_VOLUME_PAIR);
		return jMenuItemCreateVM;
	}

	private JMenuItem getJMenuItemCreateMigrate() {
		if (jMenuItemCreateMigrate == null)
			jMenuItemCreateMigrate = newMenuItem(CMD_CREATE_MIGRATE);
		return jMenuItemCreateMigrate;
	}

	private JMenuItem getJMenuItemEdit() {
		if (jMenuItemEdit == null)
			jMenuItemEdit = newMenuItem(CMD_EDIT);
		return jMenuItemEdit;
	}

	private JMenuItem getJMenuItemDelete() {
		if (jMenuItemDelete == null)
			jMenuItemDelete = newMenuItem(CMD_DELETE);
		return jMenuItemDelete;
	}

	@Override
	public void setText() {
		// This must relabel rootNode with the same property the tree listener compares against.
		rootNode.setUserObject(IFTParameter.getProperty("mainFrame_childNode_Schedules"));
		jTopPanel.setTitle(IFTParameter.getProperty("mainFrame_childNode_Schedules"));
		jMiddlePanel.setTitle(IFTParameter.getProperty("schedulesPane_table_scheduleList"));
		jBottomPanel.setTitle(IFTParameter.getProperty("schedulesPane_table_eventList"));
		jLabelVolSelect.setText(IFTParameter.getProperty("dialog_lab_VV") + ":");

		getJButtonCreate().setText(IFTParameter.getProperty("schedulesPane_menuItem_CreateSchedule"));
		getJButtonCreateVM().setText(IFTParameter.getProperty("schedulesPane_menuItem_CreateVMSchedule"));
		getJButtonCreateMigrate().setText(IFTParameter.getProperty("schedulesPane_menuItem_CreateMigrateSchedule"));
		getJButtonEdit().setText(IFTParameter.getProperty("schedulesPane_menuItem_Edit"));
		getJButtonDelete().setText(IFTParameter.getProperty("schedulesPane_menuItem_Delete"));
		fitButton(getJButtonCreate());
		fitButton(getJButtonCreateVM());
		fitButton(getJButtonCreateMigrate());
		fitButton(getJButtonEdit());
		fitButton(getJButtonDelete());

		getJMenuItemCreate().setText(IFTParameter.getProperty("schedulesPane_menuItem_CreateSchedule"));
		getJMenuItemCreateVM().setText(IFTParameter.getProperty("schedulesPane_menuItem_CreateVMSchedule"));
		getJMenuItemCreateMigrate().setText(IFTParameter.getProperty("schedulesPane_menuItem_CreateMigrateSchedule"));
		getJMenuItemEdit().setText(IFTParameter.getProperty("schedulesPane_menuItem_Edit"));
		getJMenuItemDelete().setText(IFTParameter.getProperty("schedulesPane_menuItem_Delete"));
	}

	/**
	 * Swaps this pane into the main view when the Schedules tree node is chosen. The node is found
	 * by comparing its user object with the current localized label, so setText must relabel
	 * rootNode with the same property.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent event) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) event.getSource())
					.getLastSelectedPathComponent();
			if (node == null)
				return;
			if (node.getUserObject().equals(IFTParameter.getProperty("mainFrame_childNode_Schedules"))) {
				SwingWorker task = new SwingWorker() {
					public Object construct() {
						return this;
					}

					// The viewport is changed on the event thread.
					public void finished() {
						try {
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(SchedulerPane.this);
							// Opens on the current month.
							getCalendarPane().update();
						} catch (Exception ex) {
							ToolLib.log.debug(ex);
						}
					}
				};
				task.start();
			}
		}
	}
}
