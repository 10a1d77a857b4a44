package pelraNor;

import static pelraNor.StartedMainFrame.answer;
import static pelraNor.StartedMainFrame.field;
import static pelraNor.StartedMainFrame.shown;
import static pelraNor.StartedMainFrame.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.dataServiceCode;
import ndmp.data.Schedule;
import ntool.SchedulerLib;
import pelraNor.dataService.SchedulerPane;
import pelraNor.dialog.Schedule.NewRuleDialog;
import pelraNor.dialog.Schedule.NewRuleDialogVM;
import pelraNor.dialog.Schedule.PoolMigrationScheduleDialog;
import pelraNor.dialog.Schedule.RuleDialog;
import pelraNor.utl.ToolLib;

/**
 * Jobs of Data Service › Schedules (jobs 68-73) on the schedule server of the in-band controller 127.0.0.1.
 * Snapshot and volume-pair schedules sit behind the licence check: their tests begin after it, with the rule
 * dialog the wizard opens, and run the wizard's worker calls.
 */
public class ScheduleJobsTest {

	@Test
	public void job68CalendarListAndEventsFilteredByVolume() throws Exception {
		SchedulerPane pane = openPage();
		waitFor(() -> column(pane.getJTableSchedule().getModel(), 1).contains("Nightly SI"));
		assertTrue(column(pane.getJTableScheduleEvent().getModel(), 4).contains("Snapshot image taken (schedule Nightly SI)"));
		// the daily snapshot schedule is placed on tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(pane.getCalendarPane().isDayHasSchedule(schedule("Nightly SI", "CREATEBAT"), tomorrow));
		// VV-1 in the volume selector keeps its snapshot schedule and its prune rule
		BAT vv1 = volume("VV-1");
		String key = vv1.device.uid + "/" + vv1.device.getAgent().ip + "/" + vv1.getBATUid();
		EventQueue.invokeAndWait(() -> pane.getJCbxVolSelect().setSelectedItem(key));
		TableModel filtered = pane.getJTableSchedule().getModel();
		assertEquals(pane.getDefaultTableModelFilterSchedule(), filtered);
		assertEquals(Arrays.asList("Nightly SI", "Nightly SI"), column(filtered, 1));
		assertTrue(column(filtered, 2).get(0).contains("VV-1"));
		assertFalse(column(pane.getJTableScheduleEvent().getModel(), 4).isEmpty());
		EventQueue.invokeAndWait(() -> pane.getJCbxVolSelect().setSelectedIndex(pane.getJCbxVolSelect().getItemCount() - 1));

		// from the 31st of January, February is shown, not March
		Calendar shown = (Calendar) field(pane.getCalendarPane(), "calendar");
		JComboBox month = (JComboBox) field(pane.getCalendarPane(), "cbx_month");
		EventQueue.invokeAndWait(() -> {
			shown.set(2027, Calendar.JANUARY, 31);
			month.setSelectedIndex(Calendar.FEBRUARY);
		});
		assertEquals(Calendar.FEBRUARY, shown.get(Calendar.MONTH));
		assertEquals(28, shown.get(Calendar.DAY_OF_MONTH));
		EventQueue.invokeAndWait(() -> pane.getCalendarPane().update());

		// connecting again to a host that has its schedule manager keeps that manager
		ScheduleMgr kept = server();
		assertEquals(null, new ToolLib.InitSchedulerSwingWorker(StartedMainFrame.start(), "127.0.0.1").doInBackground());
		assertTrue(kept == server());
	}

	/** Job 69: a snapshot schedule of two volumes with a prune rule, read back as the pane does. */
	@Test
	public void job69SnapshotScheduleWithPruneRuleBehindTheLicenceCheck() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		openPage();
		// two volumes: one CREATEBAT with the rules, one CREATEBATS without rules, one DELBAT
		ArrayList<BAS> basList = new ArrayList<BAS>();
		ArrayList<String> items = new ArrayList<String>();
		for (BAT vv : new BAT[] { volume("VV-2"), volume("VV-1") }) {
			basList.add(ToolLib.createSSOfSI(mf, vv));
			items.add(vv.getName() + " (" + vv.getBATIdString() + ")");
		}
		EventQueue.invokeLater(() -> new NewRuleDialog(mf, p("snapshotPane_menuItem_NewSchedule"), items, 1024).setVisible(true));
		NewRuleDialog dlg = shown(NewRuleDialog.class);
		setText(field(dlg, "nameText"), "Hourly SI");
		setText(field(dlg, "amountText"), "3");
		setDates(dlg.startDateText, dlg.stopDateText, 1, 8);
		press(dlg, p("button_OK"));
		waitClosed(dlg);
		assertFalse(dlg.isCancel());
		SchedulerLib.setScheduleRuleList(dlg.getScheduleRules());
		SchedulerLib.setPruneRule(dlg.getPruneRule());
		SchedulerLib.setScheduleTakeSI(server().getDataServer(), basList, 1);
		SchedulerLib.setScheduleTakeSI(server().getDataServer(), basList, 0, new long[] { 0, 0 });
		server().updateSchedules();
		mf.getSchedulerPane().initValue();

		Schedule take = waitForSchedule("Hourly SI", "CREATEBAT");
		assertEquals(String.valueOf(basList.get(0).getBASUid()), take.targetAuth.pwd);
		Schedule prune = schedule("Hourly SI", "DELBAT");
		assertEquals(take.group, prune.group);
		assertEquals(3, prune.rules.get(0).type);
		assertEquals(3, prune.rules.get(0).every_time);
		// the row names both volumes once the list has read the whole group back
		waitFor(() -> {
			String volumes = String.valueOf(mf.getDefaultTableModelSchedule().getValueAt(row(mf, take), 2));
			return volumes.contains("VV-2") && volumes.contains("VV-1");
		});
		// the CREATEBATS has no rules and no row of its own; its group's row names its volume
		for (Object o : schedules())
			if (((Schedule) o).bu_type.equals("CREATEBATS") && ((Schedule) o).group == take.group) {
				assertEquals(String.valueOf(basList.get(1).getBASUid()), ((Schedule) o).targetAuth.pwd);
				assertFalse(column(mf.getDefaultTableModelSchedule(), 0).contains("127.0.0.1/" + ((Schedule) o).uid));
			}
		column(mf.getDefaultTableModelSchedule(), 1); // every row of the list renders

		// Edit of the two-volume schedule lists both volumes; Save keeps both on the server
		RuleDialog edit = edit(take);
		JComboBox volumes = (JComboBox) field(edit, "cbBASs");
		assertEquals(Arrays.asList(basList.get(0).getBASIdString(), basList.get(1).getBASIdString()),
				Arrays.asList(volumes.getItemAt(0), volumes.getItemAt(1)));
		setText(field(edit, "jTextField1"), "4");
		press(edit, p("dialog_button_ruleSave"));
		waitFor(() -> {
			Schedule pruneNow = schedule("Hourly SI", "DELBAT");
			return pruneNow != null && pruneNow.rules.get(0).every_time == 4 && schedule("Hourly SI", "CREATEBAT") != null;
		});
		boolean secondKept = false;
		for (Object o : schedules())
			secondKept |= ((Schedule) o).bu_type.equals("CREATEBATS") && ((Schedule) o).group == take.group
					&& ((Schedule) o).targetAuth.pwd.equals(String.valueOf(basList.get(1).getBASUid()));
		assertTrue(secondKept);
	}

	/** Job 70 after checkLicenseBySMP: a periodic-sync schedule of the async pair Async-1. */
	@Test
	public void job70VolumePairScheduleBehindTheLicenceCheck() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		openPage();
		SMP pair = null;
		for (Object o : StartedMainFrame.device(524593).dataManager.getEIObjects(32))
			if (o instanceof SMP && "Async-1".equals(((SMP) o).getName()))
				pair = (SMP) o;
		ArrayList<String> items = new ArrayList<String>(Arrays.asList(pair.getName() + " (" + pair.getSMPIdString() + ")"));
		// the wizard's options: periodic sync (always on), "keep sync point" left unticked
		SchedulerLib.setPeriodicSync(true);
		SchedulerLib.setKeepSyncPoint(false);
		EventQueue.invokeLater(() -> {
			NewRuleDialogVM d = new NewRuleDialogVM(mf, p("snapshotPane_menuItem_NewSchedule"), items, 1024);
			d.setPruneFunctionEnabled(false);
			d.setVisible(true);
		});
		NewRuleDialogVM dlg = shown(NewRuleDialogVM.class);
		setText(field(dlg, "nameText"), "Pair sync");
		setDates(dlg.startDateText, dlg.stopDateText, 2, 9);
		press(dlg, p("button_OK"));
		waitClosed(dlg);
		assertFalse(dlg.isCancel());
		SchedulerLib.setScheduleRuleList(dlg.getScheduleRules());
		// the wizard's worker
		if (pair.getSrcBASForAsync() == null)
			pair.createBasBatForAsync(new boolean[] { true, true, true, true, true, true });
		pair.setAttribute(dataServiceCode.virtualObjAttribute[20], "VolMirror_Async");
		SchedulerLib.setScheduleVM(server().getDataServer(), new ArrayList<SMP>(Arrays.asList(pair)), new String[][] { {} }, 0,
				new long[] { 0, 0 });
		server().updateSchedules();
		mf.getSchedulerPane().initValue();

		Schedule sync = waitForSchedule("Pair sync", "STARTASYNC");
		assertEquals(pair.getSrcSMSUid() + "+" + pair.getSMPUid(), sync.targetAuth.pwd);
		assertTrue(ToolLib.hasAsyncSchedule(mf, pair));
		assertTrue(String.valueOf(mf.getDefaultTableModelSchedule().getValueAt(row(mf, sync), 2)).contains("Async-1"));
		ToolLib.delSchedule(mf, sync); // leaves the pair free for the refusal test
		assertFalse(ToolLib.hasAsyncSchedule(mf, pair));
	}

	/**
	 * Job 71. A pool is offered only while a data migration waits on it: the test begins with the state pool
	 * maintenance leaves after removing a unit (VSMDeviceMgr.setSASToBeMigrated), then runs the wizard.
	 */
	@Test
	public void job71PoolMigrationScheduleFromTheSchedulesPage() throws Exception {
		SchedulerPane pane = openPage();
		MainFrame mf = StartedMainFrame.start();
		SAS poolB = StartedMainFrame.device(524593).getSASObject(0x5A50002L);
		VSMDeviceMgr mgr = ToolLib.getDeviceMgrByUid(mf, 524593);
		EventQueue.invokeAndWait(() -> {
			mgr.setSASToBeMigrated(poolB.getSASUid(), new Vector());
			mf.getConfigPoolPane().initValue();
		});
		try {
			press(pane, p("schedulesPane_menuItem_CreateMigrateSchedule"));
			JDialog select = (JDialog) mf.getSelectMigrationPoolPane();
			waitFor(() -> select.isShowing());
			assertEquals(1, mf.getDefaultTableModelPoolMigrating().getRowCount());
			press(select, p("dialog_button_forward"));
			PoolMigrationScheduleDialog dlg = shown(PoolMigrationScheduleDialog.class);
			setText(field(dlg, "nameText"), "Rebalance B");
			setDates(dlg.startDateText, dlg.stopDateText, 3, 10);
			press(dlg, p("button_OK"));
			Schedule migrate = waitForSchedule("Rebalance B", "SASMIGRATE");
			assertEquals(String.valueOf(poolB.getSASUid()), migrate.targetAuth.pwd);
			waitFor(() -> column(mf.getDefaultTableModelSchedule(), 1).contains("Rebalance B"));
			int row = column(mf.getDefaultTableModelSchedule(), 1).indexOf("Rebalance B");
			assertTrue(String.valueOf(mf.getDefaultTableModelSchedule().getValueAt(row, 2)).contains("Pool-B"));
		} finally {
			mgr.setSASToBeMigrated(poolB.getSASUid(), null);
		}
	}

	/** Job 72: Edit on the selected row opens the rule dialog; saving sends the changed prune rule. */
	@Test
	public void job72EditTheNightlySnapshotSchedule() throws Exception {
		RuleDialog dlg = editNightly();
		assertEquals("Nightly SI", ((JTextField) field(dlg, "txt_name")).getText());
		setText(field(dlg, "jTextField1"), "5");
		press(dlg, p("dialog_button_ruleSave"));
		// the save replaces the schedules on the server: both stand again once it has ended
		waitFor(() -> {
			Schedule prune = schedule("Nightly SI", "DELBAT");
			return prune != null && prune.rules.get(0).every_time == 5 && schedule("Nightly SI", "CREATEBAT") != null;
		});
		assertEquals(schedule("Nightly SI", "CREATEBAT").group, schedule("Nightly SI", "DELBAT").group);
	}

	/** Job 73: Delete on the selected row, confirmed, removes the schedule from the server and the list. */
	@Test
	public void job73DeleteTheWeekendMigrationSchedule() throws Exception {
		SchedulerPane pane = openPage();
		Schedule weekend = waitForSchedule("Weekend migration", "SASMIGRATE");
		selectRow(pane.getJTableSchedule(), column(pane.getJTableSchedule().getModel(), 0).indexOf("127.0.0.1/" + weekend.uid));
		press(pane, p("schedulesPane_menuItem_Delete"));
		assertEquals(p("message_delSchedule"), answer("Yes"));
		waitFor(() -> schedule("Weekend migration", "SASMIGRATE") == null
				&& !column(pane.getJTableSchedule().getModel(), 1).contains("Weekend migration"));
	}

	/** The rule dialogs' own checks: an empty name on edit, a stop date before the start date on create. */
	@Test
	public void ruleDialogsRefuseAnEmptyNameAndAStopDateBeforeTheStart() throws Exception {
		RuleDialog edit = editNightly();
		setText(field(edit, "txt_name"), " ");
		press(edit, p("dialog_button_ruleSave"));
		assertEquals(p("message_InputRuleName"), answer("OK"));
		press(edit, p("dialog_button_ruleCancel"));
		waitFor(() -> !edit.isShowing());
		assertEquals("Nightly SI", schedule("Nightly SI", "CREATEBAT").rules.get(0).name);

		MainFrame mf = StartedMainFrame.start();
		ArrayList<String> items = new ArrayList<String>(Arrays.asList("VV-2"));
		EventQueue.invokeLater(() -> new NewRuleDialog(mf, p("snapshotPane_menuItem_NewSchedule"), items, 1024).setVisible(true));
		NewRuleDialog create = shown(NewRuleDialog.class);
		setText(field(create, "nameText"), "Backwards");
		setDates(create.startDateText, create.stopDateText, 5, 2);
		press(create, p("button_OK"));
		assertEquals(p("dialog_schedule_Message_DateError"), answer("OK"));
		assertTrue(create.getScheduleRules().isEmpty());

		// Back returns to the volume selector and leaves the rule dialog marked backward
		press(create, p("dialog_button_backward"));
		JDialog vvs = (JDialog) mf.getSelectVirtualVolPane();
		waitFor(() -> vvs.isShowing());
		EventQueue.invokeLater(() -> vvs.setVisible(false));
		waitFor(() -> !create.isDisplayable());
		assertTrue(create.isBackward());
	}

	/** In a run the stand-in holds no licence: Next of the snapshot and of the volume-pair wizard refuses. */
	@Test
	public void snapshotAndPairWizardsRefuseWithoutALicence() throws Exception {
		SchedulerPane pane = openPage();
		MainFrame mf = StartedMainFrame.start();
		press(pane, p("schedulesPane_menuItem_CreateSchedule"));
		JDialog vvs = (JDialog) mf.getSelectVirtualVolPane();
		waitFor(() -> vvs.isShowing());
		press(vvs, p("dialog_button_forward"));
		assertEquals(p("message_addPoolFailed_License_Expired"), answer("OK"));

		press(pane, p("schedulesPane_menuItem_CreateVMSchedule"));
		JDialog pairs = (JDialog) mf.getSelectVolumePairPane();
		waitFor(() -> pairs.isShowing());
		selectRow((JTable) field(pairs, "jTable"), 0);
		press(pairs, p("dialog_button_forward"));
		// Async-1 was never switched: no role-switch question comes first
		assertEquals(p("message_addPoolFailed_License_Expired"), answer("Yes", "OK"));
	}

	// --- steps of a user, through the program ---

	/** Opens the Schedules page from the tree, as a click on its node does. */
	static SchedulerPane openPage() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		EventQueue.invokeAndWait(() -> mf.getJTree1().setSelectionPath(new TreePath(mf.getSchedulerPane().getRootNode().getPath())));
		waitFor(() -> mf.actionViewPane.getViewport().getView() == mf.getSchedulerPane());
		return mf.getSchedulerPane();
	}

	/** Selects the Nightly SI row and presses Edit. */
	static RuleDialog editNightly() throws Exception {
		return edit(waitForSchedule("Nightly SI", "CREATEBAT"));
	}

	/**
	 * Selects the schedule's row on the Schedules page and presses Edit. A schedule notification refills the table
	 * and clears its selection, and Edit without a selection does nothing: select and press again until the rule
	 * dialog shows.
	 */
	static RuleDialog edit(Schedule s) throws Exception {
		SchedulerPane pane = openPage();
		for (int i = 0; i < 10; i++) {
			selectRow(pane.getJTableSchedule(), row(StartedMainFrame.start(), s));
			press(pane, p("schedulesPane_menuItem_Edit"));
			for (int wait = 0; wait < 30; wait++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof RuleDialog && w.isShowing())
						return (RuleDialog) w;
		}
		return shown(RuleDialog.class);
	}

	static ScheduleMgr server() throws Exception {
		return (ScheduleMgr) StartedMainFrame.start().scheduleServerList.get("127.0.0.1");
	}

	/** ScheduleMgr's schedules: updateSchedules clears the list and refills it under the manager's lock. */
	static ArrayList<Object> schedules() throws Exception {
		synchronized (server()) {
			return new ArrayList<Object>(server().getSchedules());
		}
	}

	/** The server's schedule of that kind whose first rule has that name, as ScheduleMgr read it back. */
	static Schedule schedule(String name, String kind) throws Exception {
		for (Object o : schedules()) {
			Schedule s = (Schedule) o;
			if (s.bu_type.equals(kind) && !s.rules.isEmpty() && name.equals(s.rules.get(0).name))
				return s;
		}
		return null;
	}

	/** The schedule's row of the Schedules list, once the pane has been refilled after the server's notification. */
	static int row(MainFrame mf, Schedule s) throws Exception {
		waitFor(() -> column(mf.getDefaultTableModelSchedule(), 0).contains("127.0.0.1/" + s.uid));
		return column(mf.getDefaultTableModelSchedule(), 0).indexOf("127.0.0.1/" + s.uid);
	}

	/** Waits until ScheduleMgr has read the schedule back (it rebuilds its list on each notification). */
	static Schedule waitForSchedule(String name, String kind) throws Exception {
		waitFor(() -> schedule(name, kind) != null);
		return schedule(name, kind);
	}

	/** The wizard's OK hides the dialog first and then builds its rules: waits until that handler has ended. */
	static void waitClosed(Window dlg) throws Exception {
		waitFor(() -> !dlg.isShowing());
		EventQueue.invokeAndWait(() -> {
		});
	}

	static BAT volume(String name) throws Exception {
		for (Object o : StartedMainFrame.device(524593).dataManager.getEIObjects(35))
			if (o instanceof BAT && name.equals(((BAT) o).getName()))
				return (BAT) o;
		throw new IllegalArgumentException(name);
	}

	static void setDates(JSpinner start, JSpinner stop, int startDays, int stopDays) throws Exception {
		EventQueue.invokeAndWait(() -> {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, startDays);
			start.setValue(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, stopDays - startDays);
			stop.setValue(c.getTime());
		});
	}

	static void setText(Object textField, String text) throws Exception {
		EventQueue.invokeAndWait(() -> ((JTextField) textField).setText(text));
	}

	static void selectRow(JTable table, int row) throws Exception {
		EventQueue.invokeAndWait(() -> table.changeSelection(row, 0, false, false));
	}

	/** Presses the button with that text on the EDT, without waiting for what it opens. */
	static void press(Container w, String text) throws Exception {
		AbstractButton b = StartedMainFrame.button(w, text);
		assertNotNull(text, b);
		EventQueue.invokeLater(() -> b.doClick());
	}

	static ArrayList<String> column(TableModel m, int c) {
		ArrayList<String> res = new ArrayList<String>();
		for (int r = 0; r < m.getRowCount(); r++)
			res.add(String.valueOf(m.getValueAt(r, c)));
		return res;
	}


	static String p(String key) {
		return IFTParameter.getProperty(key);
	}
}
