package pelraNor;

import static pelraNor.StartedMainFrame.answer;
import static pelraNor.StartedMainFrame.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.filterObject;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.dataServiceCode.TierValueEntry;
import pelraNor.configuation.ConfigVirtualVolumePane;
import pelraNor.dialog.Tiering.PoolTieredMigrationDialog;
import pelraNor.dialog.Tiering.VVResidingRatioConfigDialog;
import pelraNor.dialog.VirtualVol.VVCapacityDialog;
import pelraNor.utl.ToolLib;
import tool.SwingWorker;

/**
 * The jobs of Configuration › Virtual Volume, run from the main window on the stand-in controllers. These hold no
 * licence: the licensed jobs show the code's refusal, and their tests go on behind it, through the code it guards.
 * Tests run in name order: the one that deletes Pool-C's volumes runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VirtualVolumeJobsTest {
	static final int A = 524593, B = 524594; // 127.0.0.1 (in-band agent), 127.0.0.2 (out-of-band agent)
	static MainFrame mf;
	static ConfigVirtualVolumePane pane;

	@BeforeClass
	public static void start() throws Exception {
		mf = StartedMainFrame.start();
		pane = mf.getConfigVirtualVolumePane();
		JMenuItem item = (JMenuItem) find(mf.getJFrame1().getJMenuBar(), IFTParameter.getProperty("mainFrame_menuItem_VV"));
		edt(() -> item.doClick()); // Configuration › Virtual Volume
		waitFor(() -> pane.isShowing() && pane.getJTableVirtualVol().getRowCount() >= 5, 60);
	}

	/** Job 28: a left click on a volume shows its details and its usage pie. */
	@Test
	public void job28ViewVolumeDetailsAndUsage() throws Exception {
		BAT vv = vv(A, 0xBA70002L);
		press(vv, false);
		String cells = MainFrameStartTest.cells(new JTable(pane.getDefaultTableModelVVDetail())).toString();
		assertTrue(cells, cells.contains(vv.getName()) && cells.contains(vv.getComment()));
		PiePlot pie = (PiePlot) ((ChartPanel) find(pane, ChartPanel.class)).getChart().getPlot();
		assertTrue(pie.getDataset().getItemCount() >= 2);
	}

	/**
	 * Job 29: the wizard names the volume and reaches the capacity dialog with its minimum-allocation panel; on Next
	 * the licence check refuses. Behind it: the capacity dialog as a licensed user leaves it (thin, a minimum, map),
	 * read by the wizard's own setters, the LUN-map step, then the process's worker creates the volume.
	 */
	@Test
	public void job29CreateThinMappedVolume() throws Exception {
		CreateVVProcess[] proc = new CreateVVProcess[1];
		EventQueue.invokeLater(() -> proc[0] = new CreateVVProcess(mf));
		AbstractButton next = waitForButton(IFTParameter.getProperty("dialog_button_forward"));
		edt(() -> {
			mf.getVVNamingDialog().getJTextFieldName().setText("VV-new");
			mf.getVVNamingDialog().getJTextFieldDesc().setText("created");
		});
		click(next);
		VVCapacityDialog cap = mf.getVVCapacityDialog();
		waitFor(() -> cap.isShowing() && mf.getMinAllocPanelForCreation().isShowing(), 60);
		edt(() -> {
			for (int r = 0; r < cap.getJTablePool().getRowCount(); r++)
				if (String.valueOf(cap.getJTablePool().getValueAt(r, 0)).endsWith("/" + 0x5A50001L)) // Pool-A
					cap.getJTablePool().setRowSelectionInterval(r, r);
			cap.getJTextFieldVolSize().setText("20"); // GB
		});
		assertEquals("20480", mf.getMinAllocPanelForCreation().getJTextFieldMinSize().getText());
		click(StartedMainFrame.button(cap, IFTParameter.getProperty("dialog_button_forward")));
		assertEquals(IFTParameter.getProperty("message_addPoolFailed_License_Expired"), answer("OK"));
		waitFor(() -> proc[0] != null, 60);
		edt(() -> {
			cap.getJCheckBoxThinProvisioning().setSelected(true);
			cap.getJCheckBoxMap().setSelected(true);
			mf.getMinAllocPanelForCreation().getJTextFieldMinSize().setText("10240");
		});
		call(proc[0], "setVVSize", cap.getVVSize());
		call(proc[0], "setInitializeOption", cap.getJCheckBoxInitialize().isSelected());
		call(proc[0], "setThinProvisioning", cap.getJCheckBoxThinProvisioning().isSelected());
		call(proc[0], "setVVMin", cap.getMinSize());
		call(proc[0], "setMapEnabled", cap.getJCheckBoxMap().isSelected());
		Device a = StartedMainFrame.device(A);
		EventQueue.invokeLater(() -> {
			mf.getLunMapSetting().setParam(1, a);
			mf.getLunMapSetting().showIt(true);
		});
		waitFor(() -> mf.getLunMapSetting().isShowing() && !mf.getProgressMessage().isVisible(), 60);
		click(StartedMainFrame.button(mf.getLunMapSetting(), IFTParameter.getProperty("dialog_button_forward")));
		waitFor(() -> !mf.getLunMapSetting().isShowing(), 60);
		// the worker the wizard starts after its summary step
		java.lang.reflect.Constructor<?> k = Class.forName("pelraNor.CreateVVProcess$1").getDeclaredConstructors()[0];
		k.setAccessible(true);
		SwingWorker worker = (SwingWorker) k.newInstance(proc[0]);
		EventQueue.invokeLater(() -> {
			mf.showProgressMessage(IFTParameter.getProperty("message_createVV"), 0);
			worker.start();
			mf.getProgressMessage().setVisible(true);
		});
		assertEquals(IFTParameter.getProperty("message_createVVSuccess"), answer("OK"));
		BAT made = named(a, "VV-new");
		assertNotNull(made);
		// the controller's notification lists it, with no Refresh
		waitFor(() -> MainFrameStartTest.cells(pane.getJTableVirtualVol()).contains("VV-new"), 60);
		assertEquals(20480, made.getSize());
		assertEquals(10240, made.getOwnBAS().getMinVirtualVolSize());
		assertEquals("created", made.getComment());
		assertTrue(made.isMapped());
	}

	/** Job 31: behind the disabled Edit item, the editor renames the volume and changes its minimum allocation. */
	@Test
	public void job31EditNameDescriptionMinimum() throws Exception {
		BAT vv = vv(A, 0xBA70002L);
		chooseBehindCheck(popupItem(vv, "virtualVolumePane_menuItem_Edit"));
		AbstractButton ok = waitForButton(IFTParameter.getProperty("button_OK"));
		edt(() -> {
			mf.getVVEditorDialog().getJTextFieldName().setText("VV-2e");
			mf.getVVEditorDialog().getJTextFieldDesc().setText("edited");
			mf.getMinAllocPanelForEdition().getJTextFieldMinSize().setText("30720");
		});
		click(ok);
		waitFor(() -> !mf.getVVEditorDialog().isShowing(), 60);
		assertEquals("VV-2e", vv.getName());
		assertEquals("edited", vv.getComment());
		assertEquals(30720, vv.getOwnBAS().getMinVirtualVolSize());
	}

	/** Job 32: behind the disabled Expand item, the expand dialog grows a fully provisioned volume by 10 GB. */
	@Test
	public void job32Expand() throws Exception {
		BAT vv = vv(A, 0xBA70001L);
		long size = vv.getSize();
		chooseBehindCheck(popupItem(vv, "virtualVolumePane_menuItem_Expand"));
		AbstractButton ok = waitForButton(IFTParameter.getProperty("button_OK"));
		edt(() -> {
			mf.getExpandDialog().getJTextFieldExpandSize().setText("10");
			mf.getExpandDialog().getJSpinnerUnit().setValue("GB");
		});
		click(ok);
		waitFor(() -> vv.getSize() == size + 10240 && !mf.getProgressMessage().isVisible(), 60);
		assertEquals(size + 10240, vv.getOwnBAS().getMinVirtualVolSize());
	}

	/** Job 33: behind the disabled Tier Ratio item, Pool-A's two tiers are offered; 60/40 is set and shown again. */
	@Test
	public void job33TierRatioOnTwoTierPool() throws Exception {
		BAT vv = vv(A, 0xBA70001L);
		chooseBehindCheck(popupItem(vv, "virtualVolumePane_menuItem_RatioSetting"));
		AbstractButton ok = waitForButton(IFTParameter.getProperty("button_OK"));
		VVResidingRatioConfigDialog d = mf.getVolTierRatioConfigDialog();
		assertEquals(2, d.getJTableVolTierResiding().getRowCount());
		edt(() -> {
			for (int r = 0; r < 2; r++) { // both tiers ticked, 60 % on tier 0 and 40 % on tier 1
				((Vector) d.getTableDataVector().get(r)).set(0, Boolean.TRUE);
				((Vector) d.getTableDataVector().get(r)).set(4, r == 0 ? 60 : 40);
			}
		});
		click(ok);
		waitFor(() -> vv.getOwnBAS().getTierOptimalDistribution().size() == 2, 60);
		assertEquals("[0:60, 1:40]", vv.getOwnBAS().getTierOptimalDistribution().toString());
		edt(() -> d.initValue(vv, 2)); // the dialog reads the ratio back as the tier rows show it
		assertEquals(60, ((Vector) d.getTableDataVector().get(0)).get(4));
		assertEquals(40, ((Vector) d.getTableDataVector().get(1)).get(4));
	}

	/** Job 34: behind the disabled Tiered Migration item, a migration is scheduled on the agent's schedule server. */
	@Test
	public void job34TierMigrationSchedule() throws Exception {
		BAT vv = vv(A, 0xBA70001L); // the schedule names the volume's snapshot container: VV-1 has one
		chooseBehindCheck(popupItem(vv, "virtualVolumePane_menuItem_DataTieredMigration"));
		AbstractButton ok = waitForButton(IFTParameter.getProperty("button_OK"));
		PoolTieredMigrationDialog d = mf.getVVTieredMigrationDialog();
		Field time = PoolTieredMigrationDialog.class.getDeclaredField("Schedule");
		time.setAccessible(true);
		edt(() -> {
			try {
				((AbstractButton) call(d, "getjRadioButtonSchedule")).doClick();
				((JTextField) call(d, "getTextFieldScheduleName")).setText("VV migration");
				time.set(d, new Date(System.currentTimeMillis() + 86400000L)); // as the date chooser sets it: tomorrow
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click(ok);
		waitFor(() -> ToolLib.getTierSchedule(mf, vv.getOwnBAS()) != null, 60);
	}

	/** Job 35: a migration started as job 34 starts it (with a ratio), then aborted through the Tiered Migration item. */
	@Test
	public void job35AbortTierMigration() throws Exception {
		BAT vv = vv(A, 0xBA70002L);
		ArrayList<TierValueEntry> ratio = new ArrayList<TierValueEntry>();
		ratio.add(new TierValueEntry(0, 100));
		assertEquals(0, ToolLib.setTierOptimalRatioForMigrate(mf, vv.getOwnBAS(), ratio));
		assertTrue(vv.isDataTieredMigrationInProgress());
		chooseBehindCheck(popupItem(vv, "virtualVolumePane_menuItem_DataTieredMigration"));
		assertEquals(IFTParameter.getProperty("message_dataTieredMigrationInProgress"), answer("Yes"));
		waitFor(() -> !vv.isDataTieredMigrationInProgress() && !mf.getProgressMessage().isVisible(), 60);
	}

	/** Job 36: behind the disabled Reclaim item, the thin volume's space is reclaimed through the in-band agent. */
	@Test
	public void job36Reclaim() throws Exception {
		BAT vv = vv(A, 0xBA70002L);
		assertFalse(vv.isReclaiming());
		chooseBehindCheck(popupItem(vv, "virtualVolumePane_menuItem_Reclaim"));
		assertEquals(IFTParameter.getProperty("message_CriticalConfirmReclaim"), answer("Yes"));
		waitFor(() -> vv.isReclaiming() && !mf.getProgressMessage().isVisible(), 60);
	}

	/** Job 37: flush settings of a volume on the out-of-band agent: an entry added through both dialogs. */
	@Test
	public void job37FlushSettingOnOutOfBandAgent() throws Exception {
		BAT vv = vv(B, 0xBA70101L);
		JMenuItem item = popupItem(vv, "virtualVolumePane_menuItem_OutbandFlushSetting");
		assertTrue(item.isEnabled());
		choose(item);
		click(waitForButton(IFTParameter.getProperty("button_add")));
		AbstractButton ok = waitForButton(IFTParameter.getProperty("button_OK"));
		edt(() -> {
			mf.getFlushEditionDialog().getJTextFieldIP().setText("127.0.0.31");
			mf.getFlushEditionDialog().getJTextFieldDisk().setText("/dev/sdb");
		});
		click(ok);
		waitFor(() -> !mf.getFlushEditionDialog().isShowing(), 60);
		assertEquals(1, mf.getFlushInformationDialog().getJTable().getRowCount());
		click(waitForButton(IFTParameter.getProperty("button_close")));
		assertEquals("127.0.0.31," + BAT.platform[0] + ",/dev/sdb", vv.getFlushInformation()[0]);
	}

	/** Job 38: VV-5 of 127.0.0.2, assigned to 127.0.0.1, is released; the code then waits 190 s for a remote pair. */
	@Test
	public void job38UnassignTarget() throws Exception {
		Device b = StartedMainFrame.device(B);
		assertTrue(b.isVVAssignedRemote(0xBA70102L));
		choose(popupItem(vv(B, 0xBA70102L), "volMirrorPane_menuItem_UnassignVV"));
		assertEquals(IFTParameter.getProperty("message_unassignTargetCritical"), answer("Yes"));
		waitFor(() -> !b.isVVAssignedRemote(0xBA70102L), 60);
		Thread.sleep(1000);
		waitFor(() -> !mf.getProgressMessage().isVisible(), 240);
	}

	/** Job 39: Map Info lists the volume's LUN mappings. */
	@Test
	public void job39MapInfo() throws Exception {
		BAT vv = vv(A, 0xBA70001L);
		choose(popupItem(vv, "MapInfo_Menuitem"));
		AbstractButton close = waitForButton(IFTParameter.getProperty("dialog_button_close"));
		int maps = 0;
		for (Object f : vv.device.dataManager.getEIObjects(DataManager.LUN_FILTER))
			if (((filterObject) f).getSnapshotLVolId() == vv.getBATUid())
				maps++;
		assertEquals(maps, mf.getMapInformation().getDefaultTableModelMapInfo().getRowCount());
		click(close);
	}

	/**
	 * Job 30, last: VV-new (made by job 29) and VV-4 (assigned to an unknown subsystem) are deleted; then VV-5,
	 * the last volume of Pool-C, after which the code offers the pool too.
	 */
	@Test
	public void lastJob30DeleteVolumesThenTheirPool() throws Exception {
		// VV-new, which job 29 made with its (empty) snapshot container, once unmapped
		Device a = StartedMainFrame.device(A);
		BAT made = named(a, "VV-new");
		a.unMapAll(made);
		choose(popupItem(made, "virtualVolumePane_menuItem_Del"));
		assertEquals(IFTParameter.getProperty("message_deleteVV"), answer("Yes"));
		long madeUid = made.getBATUid();
		waitFor(() -> a.getBATObject(madeUid) == null && !MainFrameStartTest.cells(pane.getJTableVirtualVol()).contains("VV-new")
				&& !mf.getProgressMessage().isVisible(), 60);
		Device b = StartedMainFrame.device(B);
		JMenuItem item = popupItem(vv(B, 0xBA70101L), "virtualVolumePane_menuItem_Del");
		assertTrue(item.isEnabled());
		// once the menu is up, VV-4 gets assigned to a subsystem that this manager does not hold: released without it
		autoraidclass.dataService.DataServiceCommands.setHostInfo(b, b.getMeId(0xBA70101L), 0x12345, null);
		choose(item);
		assertEquals(IFTParameter.getProperty("message_deleteVV"), answer("Yes"));
		assertEquals(IFTParameter.getProperty("message_unasignSpecifiedVol").replaceAll("#SUBSYSTEM_UID#", "12345"), answer("Yes"));
		waitFor(() -> b.getBATObject(0xBA70101L) == null && !MainFrameStartTest.cells(pane.getJTableVirtualVol()).contains("VV-4")
				&& !mf.getProgressMessage().isVisible(), 60);
		boolean assigned = b.isVVAssignedRemote(0xBA70102L);
		choose(popupItem(vv(B, 0xBA70102L), "virtualVolumePane_menuItem_Del"));
		assertEquals(IFTParameter.getProperty("message_deleteVV"), answer("Yes"));
		if (assigned)
			assertEquals(IFTParameter.getProperty("message_unasignSpecifiedVol").replaceAll("#SUBSYSTEM_UID#", "80131"), answer("Yes"));
		assertEquals(IFTParameter.getProperty("message_deletePoolAfterLasterVVDeleted"), answer("Yes"));
		waitFor(() -> b.getSASObject(0x5A50101L) == null && !mf.getProgressMessage().isVisible(), 60);
		assertNull(b.getBATObject(0xBA70102L));
	}

	/** Without a licence the Create item is left out and Edit, Tier Ratio, Tiered Migration, Expand, Reclaim are disabled. */
	@Test
	public void licensedItemsAreRefusedInARun() throws Exception {
		press(vv(A, 0xBA70002L), true);
		for (String k : new String[] { "virtualVolumePane_menuItem_Edit", "virtualVolumePane_menuItem_RatioSetting",
				"virtualVolumePane_menuItem_DataTieredMigration", "virtualVolumePane_menuItem_Expand", "virtualVolumePane_menuItem_Reclaim" })
			assertFalse(k, waitForButton(IFTParameter.getProperty(k)).isEnabled());
		assertNull(find(waitForButton(IFTParameter.getProperty("virtualVolumePane_menuItem_Edit")).getParent(),
				IFTParameter.getProperty("virtualVolumePane_menuItem_Create")));
		assertFalse(((AbstractButton) find(pane, IFTParameter.getProperty("virtualVolPane_toolbar_Create"))).isEnabled());
		edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	// ---- helpers: the main window as a user works it ----

	static BAT vv(int dev, long uid) throws Exception {
		return StartedMainFrame.device(dev).getBATObject(uid);
	}

	/** The controller's volume of that name, or null. */
	static BAT named(Device dev, String name) {
		for (Object o : dev.dataManager.getEIObjects(35))
			if (name.equals(((BAT) o).getName()))
				return (BAT) o;
		return null;
	}

	/** Presses the mouse on the volume's row: left shows its details, right its popup menu. */
	static void press(BAT vv, boolean right) throws Exception {
		// the program's workers change the list on their own threads: the row is looked for until it stands
		boolean[] pressed = new boolean[1];
		waitFor(() -> {
			edt(() -> {
				JTable t = pane.getJTableVirtualVol();
				String key = vv.device.uid + "/" + vv.device.getAgent().ip + "/" + vv.getBATUid();
				for (int r = 0; r < t.getRowCount(); r++)
					if (key.equals(t.getValueAt(r, 0))) {
						t.setRowSelectionInterval(r, r);
						Rectangle c = t.getCellRect(r, 1, true);
						t.scrollRectToVisible(c);
						t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
								right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, c.x + 5, c.y + 5, 1, right,
								right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
						pressed[0] = true;
						return;
					}
			});
			return pressed[0];
		}, 30);
	}

	/** The item of the volume's popup menu with that text key. */
	static JMenuItem popupItem(BAT vv, String key) throws Exception {
		press(vv, true);
		return (JMenuItem) waitForButton(IFTParameter.getProperty(key));
	}

	/** Chooses the item as the user does. */
	static void choose(JMenuItem item) {
		EventQueue.invokeLater(() -> item.doClick());
	}

	/** Runs the action of the item that the licence check disabled: the test begins behind the check. */
	static void chooseBehindCheck(JMenuItem item) {
		EventQueue.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
		});
	}

	/** Waits until a showing window holds a button with that text. */
	static AbstractButton waitForButton(String text) throws Exception {
		AbstractButton[] b = new AbstractButton[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (b[0] = StartedMainFrame.button(w, text)) != null)
					return true;
			return false;
		}, 60);
		return b[0];
	}

	static void click(AbstractButton b) {
		EventQueue.invokeLater(() -> b.doClick());
	}

	/** The first component that is of the class, or a button with the text. */
	static Component find(Component c, Object what) {
		if (what instanceof Class ? ((Class<?>) what).isInstance(c) : c instanceof AbstractButton && what.equals(((AbstractButton) c).getText()))
			return c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			Component f = find(child, what);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Calls a private method of the project's object (declared in its class or a superclass). */
	static Object call(Object o, String name, Object... args) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(o, args);
				}
		throw new NoSuchMethodException(name);
	}

	static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

}
