/*
 * Drives Data Service › Volume Copy/Mirror on two controllers through the pane's own handlers.
 * Setup selects the pane's tree node and opens the create wizard once: a side thread records the
 * sources its first page offers and cancels it, and the wizard object is kept. create() then fills
 * VCVMDatabase's static choices and calls setCreateStart for each new pair. Tests pick pairs by
 * refreshing and selecting table rows, reach popup items by a right click sent to the pane's
 * handler, and run item actions even when the items are disabled. Checks that sit inside a handler
 * are passed by runWorker, which runs the anonymous SwingWorker of a method on the test thread.
 * Shared pairs such as Mirror-1 are restored by the job that changes them.
 */
package pelraNor;

import static pelraNor.StartedMainFrame.field;
import static pelraNor.StartedMainFrame.onEdt;
import static pelraNor.StartedMainFrame.shown;
import static pelraNor.StartedMainFrame.waitFor;
import static pelraNor.StartedMainFrame.waitListed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import autoraidclass.Device;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import pelraNor.dataService.VolumeMirrorPane;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.dialog.VCVM.ChooseSrcSMSDialog;
import pelraNor.dialog.VCVM.VCVMDatabase;
import pelraNor.dialog.VCVM.VCVMEditorDialog;
import pelraNor.utl.ToolLib;

/**
 * Jobs of Data Service › Volume Copy/Mirror (jobs 56-67) on the two stand-in controllers. The stand-ins hold no
 * licence, so the create, resync, async, split, pause/resume and switch items stay disabled in a run; those tests
 * then start behind the check: the item's action, setCreateStart with the wizard's state, or the worker that runs
 * after a check inside the handler.
 */
public class VolumeMirrorJobsTest {

	/**
	 * Set once in start() and shared by all tests.
	 */
	static MainFrame mf;
	static VolumeMirrorPane pane;
	static Device a, b;
	/**
	 * Kept from setup; create() calls its setCreateStart again for every new pair.
	 */
	static createVCVMProcess wizard;
	/** The volumes the wizard's first page offers as a source. */
	static Set<String> offeredSources;

	/** A job that leaves a modal dialog open fails instead of holding up the rest. */
	@Rule
	public Timeout limit = Timeout.seconds(120);

	/**
	 * Selecting the root node's path in the main tree is what shows the mirror pane.
	 */
	@BeforeClass
	public static void start() throws Exception {
		mf = StartedMainFrame.start();
		pane = mf.getVolumeMirrorPane();
		a = StartedMainFrame.device(524593);
		b = StartedMainFrame.device(524594);
		// onEdt returns a value, so this lambda returns null.
		onEdt(() -> {
			JTree tree = mf.getJTree1();
			tree.setSelectionPath(new TreePath(pane.getRootNode().getPath()));
			return null;
		});
		waitFor(() -> pane.getJTableMirrorPair().isShowing());
		// The wizard as a user opens it (its first page lists the source volumes) and cancels it; setCreateStart is
		// what it runs after its checks.
		Thread cancel = new Thread(() -> {
			try {
				// Waits for the wizard's first page, shown by the constructor below.
				ChooseSrcSMSDialog page = shown(ChooseSrcSMSDialog.class);
				// Reads the private virtualVolumeList table's cells as the set of offered source
				// names.
				offeredSources = onEdt(() -> MainFrameStartTest.cells((JTable) field(page, "virtualVolumeList")));
				// invokeLater, because the page is modal and its event loop must run the click.
				EventQueue.invokeLater(() -> StartedMainFrame.button(page, IFTParameter.getProperty("button_cancel")).doClick());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Started before the constructor, which does not return until the modal page is cancelled.
		cancel.start();
		wizard = new createVCVMProcess(mf, mf.filteredDeviceMgrList, true);
		// After the join, offeredSources is set before any test reads it.
		cancel.join();
	}

	/** A job starts once the last one's worker has ended (a role switch works on after the switch itself). */
	@Before
	public void settle() throws Exception {
		// Without this, a worker from the previous test could refill the table while the next one
		// selects.
		StartedMainFrame.settle();
	}

	@Test
	public void job56_viewPairsAndTheirDetails() throws Exception {
		SMP mirror = pair("Mirror-1");
		select(mirror);
		click(MouseEvent.BUTTON1);
		TableModel pairs = pane.getDefaultTableModelPairsDetail(), src = pane.getDefaultTableModelSourceDetail(),
				dst = pane.getDefaultTableModelTargetDetail();
		// Row 0, column 1 of the pair details holds the pair's id string.
		assertEquals(mirror.getSMPIdString(), pairs.getValueAt(0, 1));
		// Detail values are read from column 1; ids show as uppercase hex, as hex() formats them.
		assertTrue(column(src).toString(), column(src).containsAll(Arrays.asList("Pool-A (" + hex(0x5A50001) + ")",
				"VV-2 (" + hex(0xBA70002) + ")", "Mirror-1 (" + mirror.getSMPIdString() + ")", "No")));
		assertTrue(column(dst).toString(), column(dst).containsAll(Arrays.asList("Pool-B (" + hex(0x5A50002) + ")",
				"VV-3 (" + hex(0xBA70003) + ")", "Mirror-1 (" + mirror.getSMPIdString() + ")")));
	}

	@Test
	public void job57_createVolumeCopyBehindTheLicenceCheck() throws Exception {
		// the first page offered the volumes of the data file, but not a pair's target
		assertTrue(offeredSources.toString(), offeredSources.containsAll(Arrays.asList("VV-1", "VV-2")));
		// VV-3 is Mirror-1's target, so it is not offered as a source.
		assertFalse(offeredSources.contains("VV-3"));
		select(pair("Mirror-1"));
		// The item is refused without a licence, so the pair is made through setCreateStart
		// instead.
		assertFalse(item("volMirrorPane_menuItem_CreateVC").isEnabled());
		SMP copy = create("Copy-57", vv(a, 0x5A50001, "VC57-src"), vv(a, 0x5A50002, "VC57-dst"), true, false);
		assertListed(copy, "Copy-57");
		assertTrue(copy.isVolumeCopy());
		// A copy ends both synced and split.
		assertTrue(copy.syncComplete() && copy.isVolSplit());
	}

	@Test
	public void job58_createSyncAndAsyncMirrors() throws Exception {
		select(pair("Mirror-1"));
		assertFalse(item("volMirrorPane_menuItem_CreateVM").isEnabled());
		SMP async = create("Async-58", vv(a, 0x5A50001, "VM58-src"), vv(a, 0x5A50002, "VM58-dst"), false, true);
		assertListed(async, "Async-58");
		// An async pair ends synced and split and records its source volume for async.
		assertTrue(async.isAsyncVolPair() && async.syncComplete() && async.isVolSplit());
		assertNotNull(async.getSrcBATForAsync());
		SMP sync = create("Sync-58", vv(a, 0x5A50001, "VM58-ssrc"), vv(a, 0x5A50002, "VM58-sdst"), false, false);
		assertListed(sync, "Sync-58");
		// A synchronous mirror stays joined: synced and not split.
		assertTrue(sync.isVolumeMirror() && !sync.isAsyncVolPair() && sync.syncComplete() && !sync.isVolSplit());
		// Between the controllers: DS-A reaches DS-B's iSCSI ports from its own; DS-B's target volume is assigned to DS-A
		BAT remoteTarget = vv(b, 0x5A50101, "VM58-rdst");
		SMP remote = create("Remote-58", vv(a, 0x5A50001, "VM58-rsrc"), remoteTarget, false, false);
		assertListed(remote, "Remote-58");
		assertTrue(remote.isVolumeMirror() && remote.syncComplete());
		// Making the pair assigns B's target to A: its host info names A's subsystem uid.
		assertEquals(a.uid, b.getMeHostInfo(remoteTarget.getBATUid()).getHI_subsystemUid());
	}

	@Test
	public void job59_deletePair() throws Exception {
		SMP copy = create("Delete-59", vv(a, 0x5A50001, "DEL59-src"), vv(a, 0x5A50002, "DEL59-dst"), true, false);
		select(copy);
		JMenuItem delete = item("volMirrorPane_menuItem_Del");
		assertTrue(delete.isEnabled());
		// The Yes answer is set up before the action, so it presses the confirmation as soon as it
		// shows.
		StartedMainFrame.pressWhenShown("Yes");
		act(delete);
		StartedMainFrame.pressWhenShown("OK");
		// The media ids are read now, since the pair and its SMS objects go away with the delete.
		final long src = copy.getSrcSMS().getAffLogicalMediaId(), dst = copy.getDestSMS().getAffLogicalMediaId();
		// The pair and both of its SMS entries must have gone.
		waitFor(() -> pair("Delete-59") == null && a.getSMSByBATUid(src) == null && a.getSMSByBATUid(dst) == null);
	}

	@Test
	public void job60_editNameDescriptionAndPriority() throws Exception {
		final SMP mirror = create("Edit-60", vv(a, 0x5A50001, "ED60-src"), vv(a, 0x5A50002, "ED60-dst"), false, false);
		select(mirror);
		act(item("volMirrorPane_menuItem_Edit"));
		final VCVMEditorDialog dlg = shown(VCVMEditorDialog.class);
		onEdt(() -> {
			dlg.getJTextFieldName().setText("Edited-60");
			dlg.getJTextFieldDesc().setText("nightly copy");
			// The third entry of the priority combo is read back as priority 6.
			dlg.getJComboBoxPriority().setSelectedIndex(2);
			// the split timeout applies to a pair between controllers only
			assertFalse(((javax.swing.JComboBox) field(dlg, "jComboBoxSplitTimeout")).isEnabled());
			return null;
		});
		StartedMainFrame.pressWhenShown("OK");
		waitFor(() -> mirror.getName().equals("Edited-60"));
		assertEquals("nightly copy", mirror.getComment());
		assertEquals(6, mirror.getPriority());
	}

	@Test
	public void job61_resyncBehindTheLicenceCheck() throws Exception {
		final SMP async = create("Resync-61", vv(a, 0x5A50001, "RS61-src"), vv(a, 0x5A50002, "RS61-dst"), false, true);
		select(async);
		JMenuItem sync = item("volMirrorPane_menuItem_Sync");
		assertFalse(sync.isEnabled());
		// The handler itself refuses: a local pair needs the mirror licence (a pair never switched asks nothing first).
		act(sync);
		expectRefusal("message_addPoolFailed_License_Expired");
		assertTrue(async.isVolSplit());
		// syncActionPerformed's worker is built with the handler as its enclosing instance and the
		// pair, then run to the end.
		runWorker(Class.forName(VolumeMirrorPane.class.getName() + "$Handler"), "syncActionPerformed",
				field(pane, "handler"), async);
		assertFalse(async.isVolSplit());
		assertTrue(async.syncComplete());
		// A sync records "VolMirror Sync:" followed by the pair id as the virtual pair attribute.
		assertEquals("VolMirror Sync:" + async.getSMPIdString(), async.getVirtualPairAttribute());
	}

	@Test
	public void job62_asyncBehindTheLicenceCheck() throws Exception {
		SMP async = create("Async-62", vv(a, 0x5A50001, "AS62-src"), vv(a, 0x5A50002, "AS62-dst"), false, true);
		select(async);
		assertFalse(item("volMirrorPane_menuItem_Async").isEnabled());
		String oldTarget = async.getTargetBATForAsyncAttribute();
		// Set up for the message the async worker shows when it finishes.
		StartedMainFrame.pressWhenShown("OK");
		// ToolLib.async's worker is built from mf, the pair list and FALSE for its boolean.
		runWorker(ToolLib.class, "async", mf, new ArrayList<SMP>(Arrays.asList(async)), Boolean.FALSE);
		assertTrue(async.isAsyncVolPair() && async.syncComplete() && async.isVolSplit());
		// An async run moves the pair to a new target volume, so the attribute changes.
		assertFalse(oldTarget.equals(async.getTargetBATForAsyncAttribute()));
		assertNotNull(async.getTargetBATForAsync());
	}

	@Test
	public void job63_groupAsyncBehindTheLicenceCheck() throws Exception {
		SMP one = create("Group-63a", vv(a, 0x5A50001, "GA63-src1"), vv(a, 0x5A50002, "GA63-dst1"), false, true);
		SMP two = create("Group-63b", vv(a, 0x5A50001, "GA63-src2"), vv(a, 0x5A50002, "GA63-dst2"), false, true);
		select(one, two);
		// The group item is offered (a feature check); the licence check inside refuses.
		act(item("volMirrorPane_toolbar_SetGroupSync"));
		expectRefusal("message_addPoolFailed_License_Expired");
		String[] old = { one.getTargetBATForAsyncAttribute(), two.getTargetBATForAsyncAttribute() };
		StartedMainFrame.pressWhenShown("OK");
		runWorker(ToolLib.class, "async", mf, new ArrayList<SMP>(Arrays.asList(one, two)), Boolean.FALSE);
		assertFalse(old[0].equals(one.getTargetBATForAsyncAttribute()));
		assertFalse(old[1].equals(two.getTargetBATForAsyncAttribute()));
		assertTrue(one.syncComplete() && two.syncComplete());
	}

	@Test
	public void job64_splitBehindTheLicenceCheck() throws Exception {
		// Mirror-1 is restored at the end, because other jobs expect it synced and not split.
		final SMP mirror = pair("Mirror-1"); // a pair of the data file
		select(mirror);
		JMenuItem split = item("volMirrorPane_menuItem_Split");
		assertFalse(split.isEnabled());
		StartedMainFrame.pressWhenShown("OK");
		act(split);
		// Waits for the split and for the progress message to close before reading the split time.
		waitFor(() -> mirror.isVolSplit() && !mf.getProgressMessage().isVisible());
		assertTrue(mirror.getSplitTime() > 0);
		// synced again (behind the licence check), as the other jobs expect it
		runWorker(Class.forName(VolumeMirrorPane.class.getName() + "$Handler"), "syncActionPerformed", field(pane, "handler"), mirror);
		assertTrue(mirror.syncComplete() && !mirror.isVolSplit());
	}

	@Test
	public void job65_pauseAndResumeBehindTheLicenceCheck() throws Exception {
		final SMP syncing = pair("Mirror-2");
		select(syncing);
		JMenuItem pause = item("volMirrorPane_menuItem_PauseResume");
		assertFalse(pause.isEnabled());
		// The same item pauses a syncing pair and resumes a paused one; the popup is built again
		// in between.
		act(pause);
		waitFor(() -> syncing.syncIsPaused());
		act(item("volMirrorPane_menuItem_PauseResume"));
		waitFor(() -> syncing.syncComplete());
		assertFalse(syncing.syncIsPaused());
	}

	@Test
	public void job66_roleSwitchBehindTheLicenceCheck() throws Exception {
		// The source and destination media ids are kept before the switch to check the swap.
		final SMP async = create("Switch-66", vv(a, 0x5A50001, "RW66-src"), vv(a, 0x5A50002, "RW66-dst"), false, true);
		final long src = async.getSrcSMS().getAffLogicalMediaId(), dst = async.getDestSMS().getAffLogicalMediaId();
		select(async);
		JMenuItem sw = item("volMirrorPane_menuItem_Switch");
		assertFalse(sw.isEnabled());
		act(sw);
		// The switch swaps the roles: the old destination becomes the source and the old source
		// the destination.
		waitFor(() -> async.getSrcSMS().getAffLogicalMediaId() == dst);
		assertEquals(src, async.getDestSMS().getAffLogicalMediaId());
	}

	@Test
	public void job67_mapSourceAndSplitTarget() throws Exception {
		select(pair("Mirror-1"));
		// Mirror-1 is not split, so its target cannot be mapped.
		assertFalse(item("virtualVolPane_MapTrgVol").isEnabled());
		act(item("virtualVolPane_MapSrcVol"));
		// mapped() returns the volume the map dialog was opened for: VV-2, Mirror-1's source.
		assertEquals(a.getBATObject(0xBA70002), mapped());
		SMP copy = create("Map-67", vv(a, 0x5A50001, "MP67-src"), vv(a, 0x5A50002, "MP67-dst"), true, false);
		select(copy);
		JMenuItem target = item("virtualVolPane_MapTrgVol");
		// A copy ends split, so mapping its target is offered.
		assertTrue(target.isEnabled());
		act(target);
		assertEquals(a.getBATObject(copy.getDestSMS().getAffLogicalMediaId()), mapped());
	}

	@Test
	public void switchAndAsyncRefuseASyncedPairThatIsNotSplit() throws Exception {
		SMP mirror = pair("Mirror-1");
		select(mirror);
		// A synced pair that is not split is refused for both switch and async, and it is left as
		// it was.
		act(item("volMirrorPane_menuItem_Switch"));
		expectRefusal("message_switchNotSplit");
		act(item("volMirrorPane_menuItem_Async"));
		expectRefusal("message_SelectMultiLunAsyncOrSplitOffSync");
		assertTrue(mirror.syncComplete() && !mirror.isVolSplit() && mirror.getDestSMS().getAffLogicalMediaId() == 0xBA70003);
	}

	// --- steps a user takes, through the program's code ---

	/** A new volume made by the program's create-volume code. */
	static BAT vv(Device d, long pool, String name) throws Exception {
		// Creates a volume of 10240 as both size and minimum in that pool on device d, through the
		// program's own create code.
		return ToolLib.createVV(mf, d, ToolLib.getSASObject(mf, pool), 10240, 10240, false, name, "", null, false);
	}

	/** The wizard's choices for a volume-to-volume pair, then the code it runs after its checks. */
	static SMP create(String name, BAT src, BAT dst, boolean copy, boolean async) throws Exception {
		// VCVMDatabase holds static state, so every field is set again; otherwise values from the
		// last pair would carry over.
		VCVMDatabase.setName(name);
		VCVMDatabase.setDescription("");
		VCVMDatabase.setPriority(1);
		VCVMDatabase.setVolumeCopy(copy);
		VCVMDatabase.setAsync(async);
		VCVMDatabase.setInitCopy(true);
		VCVMDatabase.setScheduleEnabled(false);
		VCVMDatabase.setIncrementalRecovery(true);
		VCVMDatabase.setRemoteAsyncCompress(false);
		VCVMDatabase.setSrcVirtual(true);
		VCVMDatabase.setSrcPhysical(false);
		VCVMDatabase.setSrcDevice(src.device);
		VCVMDatabase.setSrcPoolID(src.getSASUid());
		VCVMDatabase.setSrcIDInPool(src.getBATUid());
		VCVMDatabase.setSrcObject(src);
		VCVMDatabase.setTargetVirtual(true);
		VCVMDatabase.setTargetPhysical(false);
		VCVMDatabase.setTargetDevice(dst.device);
		VCVMDatabase.setTargetPoolID(dst.getSASUid());
		VCVMDatabase.setTargetIDInPool(dst.getBATUid());
		// setCreateStart returns the new pair, or null when the pair is not made.
		SMP smp = wizard.setCreateStart();
		if (smp != null)
			waitListed(smp); // before select() refills the list
		return smp;
	}

	static void assertListed(SMP smp, String name) {
		assertNotNull(smp);
		// The pair must be among the filter-32 objects of its own device.
		assertTrue(smp.device.dataManager.getEIObjects(32).contains(smp));
		assertEquals(name, smp.getName());
	}

	/**
	 * Both devices are searched, and the first pair whose name matches is returned; null means
	 * there is none.
	 */
	static SMP pair(String name) {
		for (Device d : new Device[] { a, b })
			for (Object o : d.dataManager.getEIObjects(32))
				if (((SMP) o).getName().equals(name))
					return (SMP) o;
		return null;
	}

	/**
	 * Once the last job's worker and notifications are done (they refill the table), refreshes the pair table as its
	 * poll does and selects the rows of these pairs.
	 */
	static void select(final SMP... smps) throws Exception {
		// Settles first, because a late worker or notification would refill the table after the
		// selection.
		StartedMainFrame.settle();
		onEdt(() -> {
			// initValue refills the table as the pane's poll does, so pairs made moments ago have
			// rows.
			pane.initValue();
			JTable t = pane.getJTableMirrorPair();
			t.clearSelection();
			int key = mf.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY);
			for (int r = 0; r < t.getRowCount(); r++)
				for (SMP smp : smps)
					if (String.valueOf(t.getValueAt(r, key)).endsWith("/" + smp.getSMPUid()))
						t.addRowSelectionInterval(r, r);
			// Each pair must select exactly one row, so a pair that is missing or listed twice
			// fails here.
			assertEquals(smps.length, t.getSelectedRowCount());
			return null;
		});
	}

	static void click(final int button) throws Exception {
		onEdt(() -> {
			JTable t = pane.getJTableMirrorPair();
			// The pane's mouse handler is called directly with the given button; the rows chosen
			// by select() stay selected.
			pane.jTableMirrorPair_mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					0, 5, 5, 1, false, button));
			return null;
		});
	}

	/** Right-clicks the selection and returns the item of the pair popup with that text. */
	static JMenuItem item(String key) throws Exception {
		click(MouseEvent.BUTTON3);
		final String text = IFTParameter.getProperty(key);
		// Finds the popup the table invoked among the showing windows, takes the item with that
		// text, and hides the popup.
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu p : popups(w, new ArrayList<JPopupMenu>()))
					if (p.getInvoker() == pane.getJTableMirrorPair()) {
						JMenuItem i = find(p, text);
						// The popup is hidden whether or not the item is found, so no menu stays
						// open.
						p.setVisible(false);
						if (i != null)
							return i;
					}
			throw new AssertionError("no popup item " + text);
		});
	}

	static ArrayList<JPopupMenu> popups(Component c, ArrayList<JPopupMenu> res) {
		// Only popups that are showing are collected, searching every component depth-first.
		if (c instanceof JPopupMenu && c.isShowing())
			res.add((JPopupMenu) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				popups(child, res);
		return res;
	}

	static JMenuItem find(Component c, String text) {
		// JMenu headers are skipped so that a submenu with the same text is not returned.
		if (c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText()))
			return (JMenuItem) c;
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component k : kids) {
			JMenuItem i = find(k, text);
			if (i != null)
				return i;
		}
		return null;
	}

	/** Runs the item's action as a click does; a disabled item's action is what runs behind its check. */
	static void act(final JMenuItem item) {
		// All listeners are called even on a disabled item, which doClick would skip.
		EventQueue.invokeLater(() -> {
			ActionEvent e = new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText());
			for (ActionListener l : item.getActionListeners())
				l.actionPerformed(e);
		});
	}

	/** Waits for the message with that text, answers it and waits until it has gone. */
	static void expectRefusal(String key) throws Exception {
		String text = IFTParameter.getProperty(key);
		// Waits for the message, arms OK, then waits until it has gone so the next step does not
		// meet it again.
		waitFor(() -> showing(text));
		StartedMainFrame.pressWhenShown("OK");
		waitFor(() -> !showing(text));
	}

	static boolean showing(String text) {
		// Looks for a showing window with a label of that text.
		for (Window w : Window.getWindows())
			if (w.isShowing() && StartedMainFrame.hasLabel(w, text))
				return true;
		return false;
	}

	/** The volume the map dialog was opened for, once it shows; then closes it. */
	static Object mapped() throws Exception {
		// Waits for the MapInformation dialog, hides it, and returns its private target field.
		final MapInformation map = shown(MapInformation.class);
		return onEdt(() -> {
			map.setVisible(false);
			return field(map, "target");
		});
	}

	/** The window of that class once it shows. */
	/**
	 * Runs the worker that the method starts after its checks, built with the values it captures. The worker is
	 * an anonymous class of that method, so this is the code the method runs once the check passes.
	 */
	static void runWorker(Class<?> outer, String method, Object... captured) throws Exception {
		// Anonymous classes are named Outer$1, Outer$2 and so on; gaps are skipped, and up to 499
		// are tried.
		for (int n = 1; n < 500; n++) {
			Class<?> c;
			try {
				c = Class.forName(outer.getName() + "$" + n);
			} catch (ClassNotFoundException e) {
				continue;
			}
			Method m = c.getEnclosingMethod();
			// Only a SwingWorker whose enclosing method has that name is taken; the first one
			// found is used.
			if (m == null || !m.getName().equals(method) || !tool.SwingWorker.class.isAssignableFrom(c))
				continue;
			Constructor<?> k = c.getDeclaredConstructors()[0];
			k.setAccessible(true);
			// Each constructor parameter gets the last captured value whose type fits, and a
			// primitive boolean takes a Boolean. For ToolLib.async this gives mf, the list and
			// FALSE. Parameters with no match stay null.
			Object[] args = new Object[k.getParameterTypes().length];
			for (int i = 0; i < args.length; i++)
				for (Object o : captured)
					if (k.getParameterTypes()[i].isInstance(o) || k.getParameterTypes()[i] == boolean.class && o instanceof Boolean)
						args[i] = o;
			((tool.SwingWorker) k.newInstance(args)).construct();
			return;
		}
		// Fails when no such worker class exists, so the test cannot pass without running one.
		throw new AssertionError("no worker in " + method);
	}

	static ArrayList<Object> column(TableModel m) {
		ArrayList<Object> res = new ArrayList<Object>();
		// Collects column 1 of each row, where the detail tables keep their values.
		for (int r = 0; r < m.getRowCount(); r++)
			res.add(m.getValueAt(r, 1));
		return res;
	}

	static String hex(long uid) {
		// Uppercase hex without a prefix, matching how the detail tables print ids.
		return Long.toHexString(uid).toUpperCase();
	}

}
