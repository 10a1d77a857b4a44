/*
 * Runs each job of the Configuration › Pool screen against the controllers the started frame
 * loads, mostly through the pool table's popup menu and the dialogs it opens. Helpers walk
 * Window.getWindows to find components, evaluate wait conditions on the event thread, and press
 * buttons later on that thread so modal dialogs never block the test thread. Licensed items are
 * checked as disabled and then their Action is run directly. Pool creation and expansion call the
 * ToolLib worker code with an element built through the customise dialog, and every test reads the
 * outcome back from the Device objects.
 */
package pelraNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import autoraidclass.Device;
import autoraidclass.SAFTE.SAFTEUnit;
import autoraidclass.data.DataManager;
import autoraidclass.data.Disk;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.BackupSchedule;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.dataServiceCode;
import pelraNor.configuation.ConfigPoolPane;
import pelraNor.dialog.Pool.CustomizePoolElementDialog;
import pelraNor.dialog.Pool.PoolDatabase;
import pelraNor.dialog.Pool.PurgePolicyPane;
import pelraNor.dialog.Tiering.TieredCustomizePoolElementDialog;
import pelraNor.utl.EncUnit;
import pelraNor.utl.LdBlueprint;
import pelraNor.utl.ToolLib;

/**
 * The jobs of Configuration › Pool on the stand-in controllers. The stand-in holds no
 * licence, so the licensed jobs are refused in a run; their tests begin behind the check (the disabled item's
 * own action, or the ToolLib/dialog code the wizard runs) and read the controller state back.
 */
public class PoolJobsTest {
	/**
	 * Uids of the pools the tests use: A and B belong to controller 524593, C to 524594.
	 */
	static final long POOL_A = 0x5A50001L, POOL_B = 0x5A50002L, POOL_C = 0x5A50101L;

	static MainFrame mf() throws Exception {
		// The helpers call this again and again and treat what it returns as the one frame of the
		// test.
		return StartedMainFrame.start();
	}

	/** The pool of that uid (Long) or name (String) as the program reads it. */
	static SAS pool(Device dev, Object key) {
		// Matches either the uid or the name, so the same lookup serves a uid key and a name key;
		// list 20 is read as SAS, and null means no match.
		for (Object o : dev.dataManager.getEIObjects(20))
			if (key.equals(((SAS) o).getSASUid()) || key.equals(((SAS) o).getName()))
				return (SAS) o;
		return null;
	}

	static Disk disk(Device dev, int scsiId) {
		// The first disk in list 11 with that SCSI id, or null.
		for (Object o : dev.dataManager.getEIObjects(11))
			if (((Disk) o).getScsiID() == scsiId)
				return (Disk) o;
		return null;
	}

	/** Waits until the condition holds, read on the event thread (the program makes its dialogs lazily there). */
	static void waitFor(String what, final Callable<Boolean> cond) throws Exception {
		// The condition runs inside invokeAndWait and hands its result back through a one-element
		// array, because a lambda cannot assign a local variable.
		long end = System.currentTimeMillis() + 30000;
		final boolean[] holds = new boolean[1];
		while (true) {
			EventQueue.invokeAndWait(() -> {
				try {
					holds[0] = cond.call();
				} catch (Exception e) {
					// Wrapped so that a failing condition ends the wait through invokeAndWait's
					// InvocationTargetException instead of being retried.
					throw new IllegalStateException(e);
				}
			});
			if (holds[0])
				break;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + dialogs());
			Thread.sleep(100);
		}
	}

	static String dialogs() {
		String res = "";
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog) {
				JOptionPane o = first(w, JOptionPane.class);
				// Each showing dialog adds its title and, if it holds an option pane, that pane's
				// message.
				res += " [" + ((JDialog) w).getTitle() + (o == null ? "" : ": " + o.getMessage()) + "]";
			}
		return res;
	}

	/** Every component of that class under c, shown or not. */
	static <T> ArrayList<T> all(Component c, Class<T> cls, ArrayList<T> res) {
		// Collects every match, including components that are not showing, unlike the
		// single-result search in MainWindowJobsTest.
		if (cls.isInstance(c))
			res.add(cls.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				all(child, cls, res);
		return res;
	}

	static <T> T first(Component c, Class<T> cls) {
		ArrayList<T> l = all(c, cls, new ArrayList<T>());
		return l.isEmpty() ? null : l.get(0);
	}

	/** Whether a showing dialog carries that message. */
	static boolean message(String key) {
		// The language text is trimmed so that blanks around it do not stop a substring match
		// against the joined dialog texts.
		return dialogs().contains(IFTParameter.getProperty(key).trim());
	}

	/** Waits for a showing button of that text (the newest window first) and presses it later on the event thread. */
	static void press(final String text) throws Exception {
		final AbstractButton[] b = new AbstractButton[1];
		waitFor("button " + text, () -> {
			Window[] ws = Window.getWindows();
			// Windows are searched from the end of the list, so a button with the same text in an
			// older window is not pressed in place of the one on top.
			for (int i = ws.length - 1; i >= 0 && b[0] == null; i--)
				if (ws[i].isShowing())
					b[0] = StartedMainFrame.button(ws[i], text);
			return b[0] != null;
		});
		// Clicked with invokeLater because the button may open a modal dialog; press returns
		// before the click is handled.
		EventQueue.invokeLater(() -> b[0].doClick());
	}

	/** Configuration › Pool from the menu bar, then selects the pool's row and presses the mouse on it (button 1 or 3). */
	static ConfigPoolPane pressPoolRow(final long sasUid, final int button) throws Exception {
		final MainFrame mf = mf();
		// The Pool item is clicked on the event thread; every item with that text, in any menu,
		// gets clicked.
		EventQueue.invokeAndWait(() -> {
			javax.swing.JMenuBar bar = mf.getJFrame1().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				for (Component c : bar.getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem && IFTParameter.getProperty("mainFrame_menuItem_Pool").equals(((JMenuItem) c).getText()))
						((JMenuItem) c).doClick();
		});
		final ConfigPoolPane pane = mf.getConfigPoolPane();
		waitFor("pool pane", () -> pane.getJTablePool().isShowing());
		EventQueue.invokeAndWait(() -> {
			pane.initValue();
			JTable t = pane.getJTablePool();
			for (int r = 0; r < t.getRowCount(); r++)
				if (String.valueOf(t.getValueAt(r, 0)).endsWith("/" + sasUid)) {
					t.setRowSelectionInterval(r, r);
					int y = t.getCellRect(r, 1, true).y + 2;
					// Button 3 sends the BUTTON3 mask with popupTrigger true, as a right press
					// reports it; button 1 sends a plain left press.
					t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
							button == 3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK, 5, y, 1, button == 3,
							button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
					return;
				}
			// Thrown inside invokeAndWait, this reaches the test as an InvocationTargetException,
			// so a missing row fails the test.
			throw new IllegalStateException("no pool row " + Long.toHexString(sasUid));
		});
		return pane;
	}

	static JPopupMenu showingPopup() {
		// The first showing popup menu under any showing window, or null.
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (JPopupMenu p : all(w, JPopupMenu.class, new ArrayList<JPopupMenu>()))
					if (p.isShowing())
						return p;
		return null;
	}

	static JMenuItem item(JPopupMenu menu, String key) {
		// Items are matched on the key's language text; throws if the popup has no such item.
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && IFTParameter.getProperty(key).equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new IllegalArgumentException("no item " + key);
	}

	/**
	 * Right-clicks the pool and chooses the popup item; a licensed item is disabled (the refusal a user meets), so
	 * then its own action runs, behind that check. Runs later on the event thread (its dialogs are modal).
	 */
	static void choose(long sasUid, String key, boolean licensed) throws Exception {
		pressPoolRow(sasUid, 3);
		final JPopupMenu menu = showingPopup();
		final JMenuItem it = item(menu, key);
		// A licensed item must be disabled and every other item enabled; the key is the assertion
		// message.
		assertEquals(key, !licensed, it.isEnabled());
		final JTable t = mf().getConfigPoolPane().getJTablePool();
		EventQueue.invokeLater(() -> {
			menu.setVisible(false);
			// a refresh of the pool list between the popup and the click clears the selection: select the row again
			for (int r = 0; r < t.getRowCount(); r++)
				if (String.valueOf(t.getValueAt(r, 0)).endsWith("/" + sasUid))
					t.setRowSelectionInterval(r, r);
			// A disabled item ignores doClick, so a licensed item's Action is called directly, and
			// that item must carry an Action or this throws.
			if (licensed)
				it.getAction().actionPerformed(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, ""));
			else
				it.doClick();
		});
	}

	@Test
	public void job11RightClickOnAPoolShowsItsPopupWithTheLicensedItemsDisabled() throws Exception {
		pressPoolRow(POOL_A, 3);
		JPopupMenu menu = showingPopup();
		assertNotNull("popup shown", menu);
		assertTrue(item(menu, "poolPane_menuItem_Del").isEnabled());
		assertTrue(item(menu, "MapInfo_Menuitem").isEnabled());
		for (String k : new String[] { "poolPane_menuItem_Create", "poolPane_toolbar_Configure", "poolPane_toolbar_MigrationPriority",
				"poolPane_menuItem_Threshold", "poolPane_menuItem_Shutdown", "poolPane_toolbar_SpareAssign" })
			assertFalse(k, item(menu, k).isEnabled());
		// Hidden on the event thread so that showingPopup in a later test does not find this
		// popup.
		EventQueue.invokeAndWait(() -> menu.setVisible(false));
	}

	@Test
	public void job11ClickingAPoolAndAnElementShowsTheElementAndItsDetails() throws Exception {
		final ConfigPoolPane pane = pressPoolRow(POOL_B, 1);
		// A left press on pool B fills the element table with its single element.
		assertEquals(1, pane.getDefaultTableModelElement().getRowCount());
		EventQueue.invokeAndWait(() -> {
			JTable t = null;
			for (JTable c : all(pane, JTable.class, new ArrayList<JTable>()))
				if (c.getModel() == pane.getDefaultTableModelElement())
					t = c;
			// The element table is found by its model, and selecting row 0 and pressing on it
			// fills the detail table read below.
			t.setRowSelectionInterval(0, 0);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
					false, MouseEvent.BUTTON1));
		});
		HashMap<Object, Object> detail = new HashMap<Object, Object>();
		// The detail table is read as a map from each label in column 0 to its value in column 1.
		for (int r = 0; r < pane.getDefaultTableModelPoolDetail().getRowCount(); r++)
			detail.put(pane.getDefaultTableModelPoolDetail().getValueAt(r, 0), pane.getDefaultTableModelPoolDetail().getValueAt(r, 1));
		// Values are compared as the hex text the pane shows; pool id 0x5A50002 appears as
		// "5A50002".
		assertEquals(detail.toString(), "3A1C0E02", detail.get(IFTParameter.getProperty("poolPane_tableCol_DetailLDID")));
		assertEquals(detail.toString(), "5A50002", detail.get(IFTParameter.getProperty("poolPane_tableCol_DetailPollID")));
		assertEquals(detail.toString(), "RAID1", detail.get(IFTParameter.getProperty("poolPane_tableCol_DetailRAIDLevel")));
	}

	@Test
	public void job27MapInfoListsAPoolVolumesLunAndUnmapsIt() throws Exception {
		final MainFrame mf = mf();
		final Device dev = StartedMainFrame.device(524593);
		// A LUN filter for volume 0xBA70001, which the dialog then lists as VV-1, is added
		// straight to the device so pool A has one mapped volume.
		dev.addSnapshotLunFilterNew(1, 112, 7, 7, 0, 0, 0xBA70001L, "FFFFFFFFFFFFFFFF", "210000E08B000003", "", 0);
		choose(POOL_A, "MapInfo_Menuitem", false);
		waitFor("map info", () -> mf.getMapInformation().isShowing());
		final JTable t = first(mf.getMapInformation(), JTable.class);
		assertEquals(1, t.getRowCount());
		assertEquals("VV-1", t.getValueAt(0, 2));
		// Ticking column 1 chooses the row for unmapping.
		EventQueue.invokeAndWait(() -> t.setValueAt(Boolean.TRUE, 0, 1));
		press(IFTParameter.getProperty("dialog_button_unmap"));
		press("Yes");
		// The unmap must empty both the device's LUN filter list and the dialog's table.
		waitFor("unmap", () -> dev.dataManager.getEIObjects(DataManager.LUN_FILTER).isEmpty() && t.getRowCount() == 0);
		press(IFTParameter.getProperty("dialog_button_close"));
	}

	@Test
	public void job17DeletePoolIsRefusedWhileItHasVolumesThenRemovesThePoolWithItsElements() throws Exception {
		final MainFrame mf = mf();
		final Device dev = StartedMainFrame.device(524594);
		choose(POOL_C, "poolPane_menuItem_Del", false);
		// While the pool holds volumes, the delete is refused with the has-volumes message and the
		// pool stays.
		waitFor("refusal", () -> message("message_deletePoolHasVV"));
		press("OK");
		assertNotNull(pool(dev, POOL_C));
		// the volumes go as the volume pane deletes them: each volume, then its container
		for (Object bat : new ArrayList(dev.dataManager.getEIObjects(35))) {
			// The container is read before its volume is deleted, then removed after it.
			BAS bas = ((BAT) bat).getOwnBAS();
			ToolLib.delBATProcess((BAT) bat);
			ToolLib.delBASProcess(bas);
		}
		choose(POOL_C, "poolPane_menuItem_Del", false);
		press("Yes");
		waitFor("pool gone", () -> pool(dev, POOL_C) == null
				&& !MainFrameStartTest.cells(mf.getConfigPoolPane().getJTablePool()).contains(dev.uid + "/127.0.0.2/" + POOL_C));
		waitFor("success", () -> message("message_deletePoolSuccessed"));
		press("OK");
		// Lists 21 and 22 must be empty and the pool's logical drive gone, so deleting a pool also
		// removes its elements.
		assertTrue(dev.dataManager.getEIObjects(21).toString(), dev.dataManager.getEIObjects(21).isEmpty());
		assertTrue(dev.dataManager.getEIObjects(22).toString(), dev.dataManager.getEIObjects(22).isEmpty());
		assertNull(dev.getLDObject(0x4B2D0F01));
	}

	/** Job 13: the customise-element dialog with only those drives of the enclosure ticked and RAID 1 chosen, then Add. */
	static LdBlueprint customisedElement(final SAFTEUnit unit, final int... scsiIds) throws Exception {
		final MainFrame mf = mf();
		final CustomizePoolElementDialog[] dlg = new CustomizePoolElementDialog[1];
		EventQueue.invokeAndWait(() -> {
			// The dialog's parts are driven directly on the event thread, without waiting for the
			// dialog to show.
			dlg[0] = new TieredCustomizePoolElementDialog(mf);
			dlg[0].initValue(unit, -1);
			JTable t = first(dlg[0], JTable.class);
			for (int r = 0; r < t.getRowCount(); r++) {
				// Column 0 holds DiskInfo objects, and a drive counts as ticked only when both the
				// object's flag and column 1 are set.
				CustomizePoolElementDialog.DiskInfo d = (CustomizePoolElementDialog.DiskInfo) t.getModel().getValueAt(r, 0);
				for (int id : scsiIds)
					if (d.scsiId == id) {
						d.setSelected(true);
						t.getModel().setValueAt(d.check, r, 1);
					}
			}
			// Every combo box that offers "RAID 1" is set to it.
			for (JComboBox box : all(dlg[0], JComboBox.class, new ArrayList<JComboBox>()))
				for (int i = 0; i < box.getItemCount(); i++)
					if ("RAID 1".equals(String.valueOf(box.getItemAt(i))))
						box.setSelectedIndex(i);
			for (AbstractButton b : all(dlg[0], AbstractButton.class, new ArrayList<AbstractButton>()))
				if (IFTParameter.getProperty("button_Add2Pool").equals(b.getText()))
					b.doClick();
		});
		// Read after Add has run, this gives the element blueprint that the pool calls take.
		return dlg[0].getLdSetting();
	}

	/**
	 * What CreatePoolProcess's worker runs once its wizard is done (the Create item is refused without a licence):
	 * a pool on the enclosure's element customised to RAID 1 on those drives.
	 */
	static SAS newPool(Device dev, SAFTEUnit unit, String name, int... scsiIds) throws Exception {
		// The enclosure key has the form uid/ip/enclosureID, like the table keys.
		EncUnit master = new EncUnit(dev.uid + "/" + dev.getAgent().ip + "/" + unit.enclosureID);
		master.setMaster(true);
		master.ldSetting = customisedElement(unit, scsiIds);
		// The test expects 0 from the create call and then looks the pool up by name; null there
		// means the pool was not made.
		assertEquals(0, ToolLib.executeQCreatePool(mf(), 3, unit, master, new HashMap<EncUnit, SAFTEUnit>(), name, "made here", true,
				new ArrayList(), 2, true, 0, null, false, new PoolDatabase(), false));
		return pool(dev, name);
	}

	@Test
	public void job12And13CreatePoolOnACustomisedElementBehindTheLicenceCheck() throws Exception {
		MainFrame mf = mf();
		Device dev = StartedMainFrame.device(524593);
		// Drives 7 and 8 of the RAID enclosure form the new pool's only element.
		SAS made = newPool(dev, dev.getRaidSafteUnit(), "Pool-N", 7, 8);
		assertNotNull(made);
		assertEquals("made here", made.getComment());
		ArrayList elements = made.getBelongMediaExtent();
		assertEquals(1, elements.size());
		LogicalDrive ld = ToolLib.getLDByMediaExtent(mf, (SASMediaExtent) elements.get(0));
		assertEquals(3, ld.getRaidLevel());
		assertTrue(ld.containsDisk(2, 7) && ld.containsDisk(2, 8));
		// 953869 is the size this element gives; job 15 expects expansion to add the same amount.
		assertEquals(953869L, made.getPoolSize());
	}

	@Test
	public void job14ConfigureRenamesThePoolBehindTheLicenceCheck() throws Exception {
		final MainFrame mf = mf();
		SAS poolA = pool(StartedMainFrame.device(524593), POOL_A);
		// Configure is licensed, so its Action is run directly.
		choose(POOL_A, "poolPane_toolbar_Configure", true);
		waitFor("maintenance dialog", () -> mf.getManualPoolMaintenanceDialog().isShowing());
		EventQueue.invokeAndWait(() -> {
			// The name and description are typed into the maintenance pane on the event thread
			// before OK.
			mf.getPoolManualMaintainPane().setPoolName("Pool-A1");
			mf.getPoolManualMaintainPane().setPoolDescription("renamed");
		});
		press(IFTParameter.getProperty("button_OK"));
		// The SAS object read before the job is checked, so the rename must change that same
		// object.
		waitFor("renamed", () -> "Pool-A1".equals(poolA.getName()) && "renamed".equals(poolA.getComment()));
		waitFor("done", () -> dialogs().contains(IFTParameter.getProperty("message_title_information")));
		press("OK");
	}

	@Test
	public void job15And16ExpandThenShrinkThePoolByAnEnclosureBehindTheLicenceCheck() throws Exception {
		MainFrame mf = mf();
		Device dev = StartedMainFrame.device(524593);
		SAS poolA = pool(dev, POOL_A);
		long size = poolA.getPoolSize();
		int elements = poolA.getBelongMediaExtent().size();
		// Enclosure 1 supplies drives 16 and 17 for the added element.
		SAFTEUnit jbod = ToolLib.getSafteUnit(dev, 1);
		EncUnit unit = new EncUnit(dev.uid + "/" + dev.getAgent().ip + "/1");
		unit.ldSetting = customisedElement(jbod, 16, 17);
		HashMap<EncUnit, SAFTEUnit> added = new HashMap<EncUnit, SAFTEUnit>();
		added.put(unit, jbod);
		// MaintainPoolProcess's worker with an added, customised enclosure
		assertEquals(0, ToolLib.executeQExpandPool(mf, poolA, 3, new Vector<ArrayList<Disk>>(), 2, true, added, null, false, new PoolDatabase(), false));
		assertEquals(elements + 1, poolA.getBelongMediaExtent().size());
		// The added element raises the size by exactly the 953869 seen in job 12.
		assertEquals(size + 953869L, poolA.getPoolSize());
		ArrayList<SAFTEUnit> removed = new ArrayList<SAFTEUnit>();
		removed.add(jbod);
		assertTrue(ToolLib.canRemoveElements(mf, poolA, removed, false));
		// Removing the enclosure must restore the element count and the size, and return disk 16
		// to logical drive id 0.
		assertEquals(0, ToolLib.removePoolElement(mf, poolA, removed, false, false));
		assertEquals(elements, poolA.getBelongMediaExtent().size());
		assertEquals(size, poolA.getPoolSize());
		assertEquals(0, disk(dev, 16).getLogicalDriveID());
	}

	@Test
	public void job18MigrationPriorityIsSetWhileThePoolWaitsToMigrate() throws Exception {
		final MainFrame mf = mf();
		final SAS poolB = pool(StartedMainFrame.device(524593), POOL_B);
		// the maintenance worker marks a pool to be migrated after its elements change
		ToolLib.getVsmDeviceMgrByPool(mf, poolB).setSASToBeMigrated(POOL_B, new Vector());
		choose(POOL_B, "poolPane_toolbar_MigrationPriority", true);
		waitFor("priority dialog", () -> mf.getPoolMigrationPriorityDlg().isShowing());
		EventQueue.invokeAndWait(() -> mf.getPoolMigrationPriorityDlg().getJComboBoxPriority().setSelectedItem("High"));
		press(IFTParameter.getProperty("button_OK"));
		// The test expects "High" to come back as 6 from getMigrationPriority.
		waitFor("priority set", () -> poolB.getMigrationPriority() == 6);
		// Passing null clears the mark, so later tests see the pool unmarked.
		ToolLib.getVsmDeviceMgrByPool(mf, poolB).setSASToBeMigrated(POOL_B, null);
	}

	@Test
	public void job19To21TieringInformationThenTierMigrationStartedAndAborted() throws Exception {
		final MainFrame mf = mf();
		final SAS poolA = pool(StartedMainFrame.device(524593), POOL_A);
		choose(POOL_A, "poolPane_toolbar_TieringInformation", true);
		waitFor("tiering information", () -> mf.getTieringInformationDialog().isShowing());
		// The dialog must show the pool size in the same unit text that Tool.getSizeUnitString
		// produces.
		String size = tool.Tool.getSizeUnitString(poolA.getPoolSize());
		assertTrue(size, all(mf.getTieringInformationDialog(), javax.swing.JLabel.class, new ArrayList<javax.swing.JLabel>()).stream()
				.anyMatch(l -> String.valueOf(l.getText()).contains(size)));
		press(IFTParameter.getProperty("button_close"));
		// a volume with a tier ratio (set as the volume pane's tier-ratio job does), so there is something to migrate
		final BAS bas = ((BAT) poolA.getBelongVirtualVol().get(0)).getOwnBAS();
		ArrayList<dataServiceCode.TierValueEntry> ratio = new ArrayList<dataServiceCode.TierValueEntry>();
		// A single entry is enough to give the volume's container a tier ratio.
		ratio.add(new dataServiceCode.TierValueEntry(0, 100));
		bas.setTierOptimalDistribution(ratio);
		choose(POOL_A, "poolPane_toolbar_DataTieredMigration", true);
		waitFor("migration dialog", () -> mf.getPoolTieredMigrationDialog().isShowing());
		EventQueue.invokeAndWait(() -> {
			// Radio buttons are selected one at a time until isApplyImmediately holds; in a button
			// group each selection replaces the one before.
			for (javax.swing.JRadioButton r : all(mf.getPoolTieredMigrationDialog(), javax.swing.JRadioButton.class,
					new ArrayList<javax.swing.JRadioButton>()))
				if (!mf.getPoolTieredMigrationDialog().isApplyImmediately())
					r.setSelected(true);
		});
		press(IFTParameter.getProperty("button_OK"));
		waitFor("migrating", () -> poolA.isDataTieredMigrationInProgress());
		// Choosing the same item while the migration runs asks whether to abort it, and Yes
		// aborts.
		choose(POOL_A, "poolPane_toolbar_DataTieredMigration", true);
		press("Yes");
		waitFor("aborted", () -> !poolA.isDataTieredMigrationInProgress());
	}

	/**
	 * The showing purge policy window, or null.
	 */
	static Window purgePane() {
		for (Window w : Window.getWindows())
			if (w instanceof PurgePolicyPane && w.isShowing())
				return w;
		return null;
	}

	/** Opens the pool's threshold list behind the check and adds (row -1) or edits the row's threshold. */
	static void setThreshold(final int row, final String percent) throws Exception {
		final MainFrame mf = mf();
		choose(POOL_A, "poolPane_menuItem_Threshold", true);
		waitFor("threshold list", () -> mf.getPoolThresholdDlg().isShowing());
		// A row of -1 adds a threshold; 0 or more selects that row and edits it.
		if (row >= 0)
			EventQueue.invokeAndWait(() -> mf.getPoolThresholdDlg().getJTablePolicy().setRowSelectionInterval(row, row));
		press(IFTParameter.getProperty(row < 0 ? "button_add" : "button_edit"));
		waitFor("threshold setting", () -> mf.getPoolSetThresholdDlg().isShowing());
		EventQueue.invokeAndWait(() -> first(mf.getPoolSetThresholdDlg(), JTextField.class).setText(percent));
		press(IFTParameter.getProperty("button_OK"));
		waitFor("threshold set", () -> message("spaceThreshold_SetThresholdSuccessful"));
		press("OK");
	}

	@Test
	public void job22To24ThresholdAddedAndEditedPurgePolicyRefusedThresholdRemoved() throws Exception {
		final MainFrame mf = mf();
		final Device dev = StartedMainFrame.device(524593);
		final SAS poolA = pool(dev, POOL_A);
		setThreshold(-1, "70");
		// Adding one threshold makes the count 2, and index 0 reads the 70 just set.
		assertEquals(2, dev.getSpaceThreadHold(poolA).getThresholdCount());
		assertEquals(70, dev.getSpaceThreadHold(poolA).getUsedSpacePercentage(0));
		setThreshold(0, "80");
		assertEquals(2, dev.getSpaceThreadHold(poolA).getThresholdCount());
		assertEquals(80, dev.getSpaceThreadHold(poolA).getUsedSpacePercentage(0));
		// After row 0 is edited to 80, both index 0 and index 1 read 80.
		assertEquals(80, dev.getSpaceThreadHold(poolA).getUsedSpacePercentage(1));
		// purge policy of VV-1's snapshot images: without a policy the licence map's snapshot level (0 here) refuses
		choose(POOL_A, "poolPane_menuItem_Threshold", true);
		waitFor("threshold list", () -> mf.getPoolThresholdDlg().isShowing());
		editPurgeOfVV1();
		waitFor("refusal", () -> message("configSnapshot_scheduleMsgNotSupportPolicy"));
		press("OK");
		EventQueue.invokeLater(() -> StartedMainFrame.button(mf.getSetThresholdPurgeDialog(), IFTParameter.getProperty("spaceThreshold_ButCancel")).doClick());
		waitFor("purge list closed", () -> !mf.getSetThresholdPurgeDialog().isShowing());
		// from an existing policy: refused, as a purge needs a purge threshold, which a controller of snapshot
		// level 1 does not offer
		final BAS siContainer = dev.getBASForSnapshotByVVUid(0xBA70001L);
		BackupSchedule keep10 = BackupSchedule.createEmpty();
		// 11 is the value the final check reads back as purgeThres[0].
		keep10.setPruneOnly(11, 1);
		siContainer.backups.add(keep10);
		dev.setBackupSchedule(siContainer);
		siContainer.backups.clear();
		editPurgeOfVV1();
		waitFor("purge policy", () -> purgePane() != null);
		// Entering 5 as the policy and pressing OK must be refused, leaving the stored 11
		// unchanged.
		EventQueue.invokeAndWait(() -> first(purgePane(), JTextField.class).setText("5"));
		press(IFTParameter.getProperty("button_OK"));
		waitFor("refusal", () -> message("configSnapshot_scheduleMsgSetCantPurge"));
		press("OK");
		press(IFTParameter.getProperty("button_cancel"));
		assertEquals(11, ((BackupSchedule) dev.getBackupSchedule(siContainer).get(0)).purgeThres[0]);
		// The purge list's cancel is clicked later on the event thread, in case the dialog is
		// modal.
		EventQueue.invokeLater(() -> StartedMainFrame.button(mf.getSetThresholdPurgeDialog(), IFTParameter.getProperty("spaceThreshold_ButCancel")).doClick());
		waitFor("purge list closed", () -> !mf.getSetThresholdPurgeDialog().isShowing());
		EventQueue.invokeAndWait(() -> mf.getPoolThresholdDlg().getJTablePolicy().setRowSelectionInterval(0, 0));
		// closing the question's window keeps the threshold
		press(IFTParameter.getProperty("configSnapShotAgent_button_Remove"));
		waitFor("question", () -> message("spaceThreshold_Warnning_DelLastOneThresHold"));
		EventQueue.invokeAndWait(() -> {
			// WINDOW_CLOSING is sent to the question's window the way its title-bar close would
			// send it.
			for (Window w : Window.getWindows())
				if (w.isShowing() && first(w, JOptionPane.class) != null)
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
		// An empty invokeAndWait lets events queued by the close run before the count is read.
		EventQueue.invokeAndWait(() -> {});
		assertEquals(2, dev.getSpaceThreadHold(poolA).getThresholdCount());
		press(IFTParameter.getProperty("configSnapShotAgent_button_Remove"));
		press("Yes");
		waitFor("threshold removed", () -> message("spaceThreshold_RemoveThresholdSuccessful"));
		press("OK");
		// After Yes the count reads 0.
		assertEquals(0, dev.getSpaceThreadHold(poolA).getThresholdCount());
		waitFor("threshold list hidden", () -> !mf.getPoolThresholdDlg().isShowing());
		choose(POOL_A, "poolPane_menuItem_Threshold", true); // opened again, it lists none
		waitFor("threshold list", () -> mf.getPoolThresholdDlg().isShowing());
		// The assert runs on the event thread, so a failure reaches the test wrapped in an
		// InvocationTargetException.
		EventQueue.invokeAndWait(() -> assertEquals(0, mf.getPoolThresholdDlg().getJTablePolicy().getRowCount()));
		press(IFTParameter.getProperty("spaceThreshold_ButCancel"));
	}

	/** In the open threshold list: Purge, then VV-1's row of the purge list, then Edit. */
	static void editPurgeOfVV1() throws Exception {
		final MainFrame mf = mf();
		// Call only with the threshold list open, since its Purge button is pressed here.
		press(IFTParameter.getProperty("configSnapShotAgent_button_purge"));
		waitFor("purge list", () -> mf.getSetThresholdPurgeDialog().isShowing());
		EventQueue.invokeAndWait(() -> {
			JTable t = first(mf.getSetThresholdPurgeDialog(), JTable.class);
			for (int r = 0; r < t.getRowCount(); r++)
				if ("VV-1".equals(t.getValueAt(r, 1))) {
					t.setRowSelectionInterval(r, r);
					// A click on VV-1's row selects it for Edit; if VV-1 is not listed, nothing is
					// selected.
					t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5,
							t.getCellRect(r, 1, true).y + 2, 1, false, MouseEvent.BUTTON1));
				}
		});
		press(IFTParameter.getProperty("button_edit"));
	}

	@Test
	public void job25PoolShutdownIsRefusedWhileAPairSyncsThenTakesAPoolOffline() throws Exception {
		MainFrame mf = mf();
		Device dev = StartedMainFrame.device(524593);
		// Pool B is refused because one of its pairs has not finished syncing, and it stays
		// online.
		choose(POOL_B, "poolPane_menuItem_Shutdown", true);
		waitFor("refusal", () -> message("dialog_customizeDevShutdown_pairNotSyncComplete"));
		press("OK");
		assertTrue(pool(dev, POOL_B).isOnline());
		// A new pool on drives 18 and 19 of enclosure 1 is made as the pool whose shutdown should
		// succeed.
		final SAS poolS = newPool(dev, ToolLib.getSafteUnit(dev, 1), "Pool-S", 18, 19);
		choose(poolS.getSASUid(), "poolPane_menuItem_Shutdown", true);
		press("Yes");
		waitFor("shut down", () -> message("message_customizeDevShutdown_pool_completed"));
		press("OK");
		// The shutdown takes the pool offline and shuts down its element's logical drive.
		assertFalse(poolS.isOnline());
		assertTrue(ToolLib.getLDByMediaExtent(mf, (SASMediaExtent) poolS.getBelongMediaExtent().get(0)).isShutdown());
	}

	@Test
	public void job26SpareAssignMakesAFreeDriveALocalSpareOfAnElementBehindTheLicenceCheck() throws Exception {
		final MainFrame mf = mf();
		final Device dev = StartedMainFrame.device(524593);
		choose(POOL_A, "poolPane_toolbar_SpareAssign", true);
		waitFor("spare dialog", () -> mf.getSpareAssignDialog().isShowing());
		EventQueue.invokeAndWait(() -> {
			JTree tree = first(mf.getSpareAssignDialog(), JTree.class);
			for (int r = 0; r < tree.getRowCount(); r++) {
				Object o = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
				// The tree row whose node is logical drive 0x3A1C0E01 is selected as the element
				// that receives the spare.
				if (o instanceof LogicalDrive && ((LogicalDrive) o).getLogicalDriveID() == 0x3A1C0E01)
					tree.setSelectionRow(r);
			}
			JTable t = first(mf.getSpareAssignDialog(), JTable.class);
			for (int r = 0; r < t.getRowCount(); r++)
				if ("10".equals(String.valueOf(t.getValueAt(r, 1))))
					t.setValueAt(Boolean.TRUE, r, 0);
		});
		press(IFTParameter.getProperty("button_Add2Pool"));
		final Disk disk = disk(dev, 9);
		// The disk must reach status 3 under logical drive 0x3A1C0E01, which is what this test
		// checks as a local spare.
		waitFor("local spare", () -> disk.getDriveStatus() == 3 && disk.getLogicalDriveID() == 0x3A1C0E01);
		// Waits until both the dialog and the progress message are gone, so the next test starts
		// with neither showing.
		waitFor("dialog closed", () -> !mf.getSpareAssignDialog().isShowing() && !mf.getProgressMessage().isShowing());
	}
}
