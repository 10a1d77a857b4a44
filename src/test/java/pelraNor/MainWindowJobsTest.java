/*
 * Drives the started main window as a user would, but from the test thread. Menu items are found
 * by their current language text and clicked later on the event thread, and Window.getWindows is
 * then polled, with timeouts, for the dialogs, labels and help pages that should appear.
 * Controller state is changed directly through Device, DataServiceCommands and VSMDeviceMgr to set
 * up cases such as a refused password, a volume the program was not told about or a running IR
 * command. Wherever a test changes that state, it puts it back in finally.
 */
package pelraNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.junit.Test;

import autoraidclass.Device;
import autoraidclass.DeviceEntry;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.DataServiceCommands;
import autoraidclass.dataService.DataServiceStore;
import autoraidclass.dataService.SAS;
import pelraNor.dialog.AboutBox;
import pelraNor.dialog.JPasswordPanel;
import pelraNor.dialog.shutdown.ShutdownDevDialog;
import pelraNor.utl.ToolLib;

/**
 * Jobs of the main window as a user runs them after start: password prompt, System, Language, Help,
 * Information and Configuration › Device Shutdown menus, and the Information page.
 */
public class MainWindowJobsTest {

	/** The menu item of the menu bar whose text is that language key's text. */
	static JMenuItem item(MainFrame mf, String key) {
		// The text comes from the current language, so the item is found only while the menus show
		// the same language as IFTParameter; every menu bar component is cast to JMenu.
		String text = IFTParameter.getProperty(key);
		for (Component m : mf.getJFrame1().getJMenuBar().getComponents())
			for (Component i : ((JMenu) m).getMenuComponents())
				if (i instanceof JMenuItem && text.equals(((JMenuItem) i).getText()))
					return (JMenuItem) i;
		// Throwing here makes a missing item fail at the lookup rather than as a later
		// NullPointerException.
		throw new IllegalArgumentException("no menu item " + text);
	}

	/**
	 * Queued with invokeLater rather than invokeAndWait: the item may open a modal dialog that
	 * would block the caller, and the test thread must stay free to find and answer it.
	 */
	static void click(final JMenuItem item) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/**
	 * Depth-first search that checks c before its children and returns the first component of that
	 * type, or null.
	 */
	static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The first showing window holding a component of that type (waits up to 30 s). */
	static <T extends Component> T shown(Class<T> type) throws InterruptedException {
		// Polls every 100 ms; null after 30 seconds lets the caller's assertNotNull fail instead
		// of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Window.getWindows also returns windows that are no longer shown, so only showing
				// ones are searched.
				T t = w.isShowing() ? find(w, type) : null;
				if (t != null)
					return t;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Does not wait; callers wrap it in waitFor when the window may not be up yet.
	 */
	static boolean showsLabel(Class<? extends Window> type, String text) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && StartedMainFrame.hasLabel(w, text))
				return true;
		return false;
	}

	/**
	 * Polls every 200 ms, then asks once more after the deadline, so a condition that turns true
	 * right at the end still counts; exceptions from the condition propagate to the test.
	 */
	static boolean waitFor(java.util.concurrent.Callable<Boolean> c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (c.call())
				return true;
			Thread.sleep(200);
		}
		return c.call();
	}

	static SAS pool(int uid, long sasUid) throws Exception {
		// Reads the pool from that controller's device object, not from any table.
		return StartedMainFrame.device(uid).getPoolObject(sasUid);
	}

	static String key(SAS sas) {
		return sas.device.uid + "/" + sas.device.getAgent().ip + "/" + sas.getSASUid();
	}

	/**
	 * Starts a manager for 127.0.0.2 as MainFrame.initValue does, with a password in the argument that
	 * the controller refuses, answers the prompt with that button and returns the manager once it has
	 * finished; the program's own manager goes back in place afterwards.
	 */
	static VSMDeviceMgr startWithWrongPassword(MainFrame mf, String button) throws Exception {
		String mapKey = "524594/127.0.0.2";
		// The program's own manager is kept so finally can put it back, since the new manager may
		// take its place in deviceMgrList.
		Object own = mf.deviceMgrList.get(mapKey);
		StartedMainFrame.pressWhenShown(button);
		// The entry's fields come from splitting on "/", and its second field is the password the
		// controller refuses.
		final VSMDeviceMgr mgr = new VSMDeviceMgr(mf, new DeviceEntry("127.0.0.2/wrong/524594/524594/58632/false/DS-B".split("/")), true, true, true);
		try {
			// Waits up to 30 s for the password panel; if it never appears, the refused password
			// went unnoticed.
			assertNotNull("no password prompt", shown(JPasswordPanel.class));
			final MainFrame f = mf;
			assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					// Finished means the device exists, is no longer refreshing and the manager's
					// thread has reached the pause status of tool.IftThread.
					return mgr.getDevice() != null && !mgr.getDevice().isRefresh() && mgr.getStatus() == tool.IftThread.STATUS_PAUSE;
				}
			}, 30000));
			// a closed manager is not listed as connected
			assertEquals(button.equals("OK"), f.deviceMgrList.get(mapKey) == mgr);
		} finally {
			// Restored in finally, so later tests find the program's own manager under the key
			// even when an assertion above failed.
			mf.deviceMgrList.put(mapKey, own);
		}
		return mgr;
	}

	@Test
	public void wrongPasswordBringsThePromptAndTheRightOneLoadsTheController() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		// The data file holds no password for 127.0.0.2, so the right answer is an empty field.
		VSMDeviceMgr mgr = startWithWrongPassword(mf, "OK");
		try {
			// After OK the manager reports that the password passed, that its init succeeded and
			// that it accepted the empty password, and list 33 begins with Pool-C read from the
			// controller.
			assertTrue(mgr.isPwdPass());
			assertEquals(VSMDeviceMgr.STATUS_INIT_OK, mgr.getInitStatus());
			assertEquals("", mgr.getPwd());
			assertEquals("Pool-C", ((SAS) mgr.getDevice().dataManager.getEIObjects(33).get(0)).getName());
		} finally {
			// Closed in finally so the extra manager does not keep running beside the program's
			// own.
			mgr.close();
		}
	}

	@Test
	public void cancelledPasswordPromptLeavesTheControllerOut() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		VSMDeviceMgr mgr = startWithWrongPassword(mf, "Cancel");
		// Cancel marks the prompt closed and the init failed and loads nothing, so list 33 stays
		// empty.
		assertTrue(mgr.isPwdClosed());
		assertFalse(mgr.isPwdPass());
		assertEquals(VSMDeviceMgr.STATUS_INIT_FAIL, mgr.getInitStatus());
		assertTrue(mgr.getDevice().dataManager.getEIObjects(33).isEmpty());
	}

	@Test
	public void refreshShowsAVolumeMadeOnTheControllerSinceStart() throws Exception {
		final MainFrame mf = StartedMainFrame.start();
		Device dev = StartedMainFrame.device(524593);
		// made on the controller's side, with no notification to the program
		BAS bas = DataServiceCommands.createContainer(dev, 0x5A50002L, 0, 1, false);
		BAT made = DataServiceCommands.createBAT(dev, bas.getBASUid(), 10240, "VV-new");
		try {
			// Checked before Refresh to prove the volume is not already shown; otherwise the wait
			// below could pass without Refresh doing anything.
			assertFalse(MainFrameStartTest.cells(mf.getConfigVirtualVolumePane().getJTableVirtualVol()).contains("VV-new"));
			click(item(mf, "mainFrame_menuItem_Refresh"));
			assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					Set<String> volumes = MainFrameStartTest.cells(mf.getConfigVirtualVolumePane().getJTableVirtualVol());
					// The older volumes and all pools must still be listed, so Refresh has to
					// reload everything and not show only the new entry.
					return volumes.containsAll(Arrays.asList("VV-new", "VV-1", "VV-2", "VV-3", "VV-4", "VV-5"));
				}
			}, 30000));
			Set<String> pools = MainFrameStartTest.cells(mf.getConfigPoolPane().getJTablePool());
			assertTrue(pools.toString(), pools.containsAll(Arrays.asList("Pool-A", "Pool-B", "Pool-C")));
		} finally {
			// The volume goes before its container, in finally, so the controller's data is back
			// as the other tests expect.
			DataServiceStore.remove(dev, made);
			DataServiceStore.remove(dev, bas);
		}
	}

	@Test
	public void exitAndWindowCloseAreRefusedWhileAnIRCommandRuns() throws Exception {
		final MainFrame mf = StartedMainFrame.start();
		Device dev = StartedMainFrame.device(524594);
		VSMDeviceMgr mgr = (VSMDeviceMgr) mf.deviceMgrList.get("524594/127.0.0.2");
		// The flags are set on the device and manager that the frame uses, and finally clears them
		// so later tests can exit or close the window.
		dev.setIRCmdInProgress(true);
		mgr.setNeedStoreNVRam(true);
		String warning = IFTParameter.getProperty("message_confirmExitBackgroundJobExec");
		try {
			click(item(mf, "mainFrame_menuItem_Exit"));
			assertNotNull(shown(JOptionPane.class));
			assertTrue(showsLabel(Window.class, warning));
			StartedMainFrame.pressWhenShown("OK");
			// The warning must be gone before the window-close path is tried, so the second check
			// cannot be met by the first dialog.
			assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					return !showsLabel(Window.class, IFTParameter.getProperty("message_confirmExitBackgroundJobExec"));
				}
			}, 10000));

			// WINDOW_CLOSING is dispatched on the event thread, as the title-bar button would send
			// it, and queued with invokeLater because the handler shows a modal dialog.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					mf.getJFrame1().dispatchEvent(new WindowEvent(mf.getJFrame1(), WindowEvent.WINDOW_CLOSING));
				}
			});
			assertNotNull(shown(JOptionPane.class));
			assertTrue(showsLabel(Window.class, warning));
			// no "save to NVRAM" question while the refusal stands
			assertFalse(showsLabel(Window.class, IFTParameter.getProperty("message_saveChangesToNVRAM")));
			StartedMainFrame.pressWhenShown("OK");
			// The frame is still displayable, so the refusal also stopped the window from closing.
			assertTrue(mf.getJFrame1().isDisplayable());
		} finally {
			dev.setIRCmdInProgress(false);
			mgr.setNeedStoreNVRam(false);
		}
	}

	@Test
	public void englishReloadsTheStringsAndEveryScreensTexts() throws Exception {
		final MainFrame mf = StartedMainFrame.start();
		final JMenuItem refresh = item(mf, "mainFrame_menuItem_Refresh");
		// The Language menu is the one titled with the current language's label, and its English
		// item is matched by its literal text; if it is missing, pick stays null and the click
		// throws on the event thread.
		JMenuItem english = null;
		for (Component m : mf.getJFrame1().getJMenuBar().getComponents())
			if (IFTParameter.getProperty("mainFrame_menuItem_language").equals(((JMenu) m).getText()))
				for (Component i : ((JMenu) m).getMenuComponents())
					if ("English".equals(((JMenuItem) i).getText()))
						english = (JMenuItem) i;
		final JMenuItem pick = english;
		// The current lang object is kept so the identity check below can prove that choosing
		// English loads a new one.
		Object before = IFTParameter.lang;
		// invokeAndWait makes the asserts run only after the click's handler has finished on the
		// event thread.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Setting both texts to "x" first means the asserts pass only if choosing English
				// rewrites the texts of screens that were already built.
				refresh.setText("x");
				mf.getInformationPane().getRootNode().setUserObject("x");
				pick.doClick();
			}
		});
		assertTrue(IFTParameter.lang != before);
		// English is loaded now, so the Refresh key gives the English word.
		assertEquals("Refresh", IFTParameter.getProperty("mainFrame_menuItem_Refresh"));
		assertEquals(IFTParameter.getProperty("mainFrame_menuItem_Refresh"), refresh.getText());
		assertEquals(IFTParameter.getProperty("mainFrame_treeNode_information"), mf.getInformationPane().getRootNode().getUserObject());
	}

	@Test
	public void topicsAndF1OpenTheHelpAtTheIndexPage() throws Exception {
		final MainFrame mf = StartedMainFrame.start();
		click(item(mf, "mainFrame_mainitem_Topic"));
		// Both the Topics item and F1 must reach index.html; closing the help in between keeps the
		// second check from seeing the first window.
		assertTrue(helpPageShown("index.html"));
		closeHelp();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
				// The F1 binding is looked up in the root pane's input maps and its action is
				// invoked directly, without posting a key event; a missing binding throws here.
				mf.getJFrame1().getRootPane().getActionForKeyStroke(f1)
						.actionPerformed(new ActionEvent(mf.getJFrame1().getRootPane(), ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		assertTrue(helpPageShown("index.html"));
		closeHelp();
	}

	@Test
	public void whatsThisShowsTheHelpOfTheClickedPane() throws Exception {
		final MainFrame mf = StartedMainFrame.start();
		click(item(mf, "mainFrame_menuItem_Pool"));
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return mf.getConfigPoolPane().isShowing();
			}
		}, 30000));
		click(item(mf, "mainFrame_mainitem_What"));
		// A fixed pause gives the What's This item time to take effect before the mouse events are
		// posted.
		Thread.sleep(1000);
		Component pane = mf.getConfigPoolPane();
		// A full press, release and click at (20, 20) inside the pool pane, posted through the
		// system event queue as real input would arrive.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			Toolkit.getDefaultToolkit().getSystemEventQueue()
					.postEvent(new MouseEvent(pane, id, System.currentTimeMillis(), 0, 20, 20, 1, false, MouseEvent.BUTTON1));
		assertTrue(helpPageShown("pool.html"));
		closeHelp();
	}

	/**
	 * True once any showing window holds an editor pane whose page URL ends with that name; waits
	 * up to 30 s.
	 */
	static boolean helpPageShown(final String page) throws Exception {
		return waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					JEditorPane p = w.isShowing() ? find(w, JEditorPane.class) : null;
					// getPage is null until a URL has been set, so it is checked before the
					// comparison.
					if (p != null && p.getPage() != null && p.getPage().toString().endsWith(page))
						return true;
				}
				return false;
			}
		}, 30000);
	}

	/**
	 * Disposes every showing window with an editor pane, on the event thread, so the next help
	 * check starts with none open.
	 */
	static void closeHelp() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, JEditorPane.class) != null)
						w.dispose();
			}
		});
	}

	@Test
	public void aboutShowsProductVersionAndCopyright() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		click(item(mf, "mainFrame_mainitem_about"));
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// Only the first label is waited for; once it shows, the box is up and the later
				// checks run directly.
				return showsLabel(AboutBox.class, IFTParameter.getSets("productName_VirtualStrMgr"));
			}
		}, 30000));
		assertTrue(showsLabel(AboutBox.class, "1.0"));
		assertTrue(showsLabel(AboutBox.class, IFTParameter.getSets("copyRight")));
		StartedMainFrame.pressWhenShown("OK");
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !showsLabel(AboutBox.class, IFTParameter.getSets("copyRight"));
			}
		}, 30000));
	}

	@Test
	public void outputSystemInformationWritesTheZipTheChooserNames() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		// createTempFile reserves a unique name, which is then turned into an empty directory so
		// the final listing can prove that only out.zip was written.
		File dir = File.createTempFile("sysinfo", "");
		dir.delete();
		dir.mkdir();
		final File out = new File(dir, "out.zip");
		click(item(mf, "mainFrame_menuItem_OutSysInfo"));
		final JFileChooser fc = shown(JFileChooser.class);
		assertNotNull(fc);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				fc.setSelectedFile(out);
				// Runs later on the event thread because the chooser is modal; the selected file
				// decides where the zip is written.
				fc.approveSelection();
			}
		});
		final Set<String> names = new HashSet<String>();
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The set is rebuilt on every poll, and any error while the zip is missing or half
				// written counts as not ready yet.
				names.clear();
				try {
					ZipFile z = new ZipFile(out);
					for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements();)
						names.add(e.nextElement().getName());
					z.close();
				} catch (Exception e) {
				}
				// Ready once three entries can be read; the names are compared after the wait so
				// that a wrong set gives a clear failure.
				return names.size() == 3;
			}
		}, 60000));
		// One configuration text plus one inner zip for each controller uid, 524593 and 524594.
		assertEquals(new HashSet<String>(Arrays.asList("virtual_config.txt", "out_524593.zip", "out_524594.zip")), names);
		// No temporary or extra file may be left beside the zip.
		assertEquals(Arrays.asList("out.zip"), Arrays.asList(dir.list()));
	}

	@Test
	public void deviceShutdownListsNoEnclosureWithoutLicence() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		click(item(mf, "mainFrame_menuItem_DeviceShutdown"));
		ShutdownDevDialog dlg = null;
		long end = System.currentTimeMillis() + 30000;
		// Same 30 s polling as shown, but keyed on the dialog class because the table inside the
		// dialog is what gets read.
		while (dlg == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof ShutdownDevDialog && w.isShowing())
					dlg = (ShutdownDevDialog) w;
			Thread.sleep(100);
		}
		assertNotNull(dlg);
		// Zero rows: without a licence the dialog lists no enclosure.
		assertEquals(0, find(dlg, JTable.class).getRowCount());
		StartedMainFrame.pressWhenShown("Cancel");
	}

	@Test
	public void poolShutdownBehindTheLicenceCheckShutsItsLogicalDrives() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		String poolC = key(pool(524594, 0x5A50101L));
		// The check must allow Pool-C, because the ToolLib call below is what runs once the check
		// has passed.
		assertTrue(ToolLib.canShutdownPool(mf, new ArrayList<String>(Arrays.asList(poolC))));
		// The key is split back into uid, ip and pool uid on '/' for the shutdown call.
		ToolLib.shutdownPoolAndLightSrvLed(mf, poolC.split("[/]"));
		LogicalDrive ld = null;
		// The pool's logical drive is found in list 12 by its id; if it is not there, ld stays
		// null and the assert throws.
		for (Object o : StartedMainFrame.device(524594).dataManager.getEIObjects(12))
			if (((LogicalDrive) o).getLogicalDriveID() == 0x4B2D0F01)
				ld = (LogicalDrive) o;
		assertTrue(ld.isShutdown());
	}

	@Test
	public void poolShutdownIsRefusedWhileAPairOfThePoolSyncs() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		// Pool-A holds VV-6, the source of Mirror-2, which the data file has syncing
		StartedMainFrame.pressWhenShown("OK");
		assertFalse(ToolLib.canShutdownPool(mf, new ArrayList<String>(Arrays.asList(key(pool(524593, 0x5A50001L))))));
	}

	@Test
	public void informationPageListsPoolsAndAClickShowsElementsAndVolumes() throws Exception {
		final MainFrame mf = StartedMainFrame.start();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting the information root in the tree brings up the information page and
				// its pool table.
				mf.getJTree1().setSelectionPath(new TreePath(mf.getInformationPane().getRootNode().getPath()));
			}
		});
		// The page holds several tables, so the pool table is found by its model.
		final JTable pools = tableOf(mf.getInformationPane(), mf.getDefaultTableModelPool());
		final int row = rowOf(pools, key(pool(524593, 0x5A50001L)));
		assertTrue(rowOf(pools, key(pool(524594, 0x5A50101L))) >= 0);
		// The element table stays empty until a pool is clicked.
		assertEquals(0, mf.getInformationPane().getDefaultTableModelElement().getRowCount());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The press lands 2 pixels below the top of the row's cell rectangle, so it falls
				// inside the selected row.
				pools.setRowSelectionInterval(row, row);
				pools.dispatchEvent(new MouseEvent(pools, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5,
						pools.getCellRect(row, 1, true).y + 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		// Pool-A's two elements in this order; the int literals join the text as decimal, so
		// 0x5AE0001 appears as 95289345.
		assertEquals(Arrays.asList("524593/127.0.0.1/" + 0x5AE0001, "524593/127.0.0.1/" + 0x5AE0003),
				column0(mf.getInformationPane().getDefaultTableModelElement()));
		Set<String> volumes = new HashSet<String>();
		// The expected volumes come from the pool object itself and must match the table exactly
		// as a set.
		for (BAT vv : pool(524593, 0x5A50001L).getBelongVirtualVol())
			volumes.add("524593/127.0.0.1/" + vv.getBATUid());
		assertTrue(volumes.containsAll(Arrays.asList("524593/127.0.0.1/" + 0xBA70001, "524593/127.0.0.1/" + 0xBA70002)));
		assertEquals(volumes, new HashSet<String>(column0(mf.getInformationPane().getDefaultTableModelVirtualVol())));

		// the polling thread fills the tables again from the selected pool
		final int vvRows = volumes.size();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Emptied on the event thread so the test does not race the tables' own updates;
				// only a refill by the program can then satisfy the wait.
				mf.getInformationPane().getDefaultTableModelElement().setRowCount(0);
				mf.getInformationPane().getDefaultTableModelVirtualVol().setRowCount(0);
			}
		});
		assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return mf.getInformationPane().getDefaultTableModelElement().getRowCount() == 2
						&& mf.getInformationPane().getDefaultTableModelVirtualVol().getRowCount() == vvRows;
			}
		}, 40000));
	}

	/**
	 * Depth-first search for the table whose model is exactly that one, compared by identity.
	 */
	static JTable tableOf(Component c, javax.swing.table.TableModel model) {
		if (c instanceof JTable && ((JTable) c).getModel() == model)
			return (JTable) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JTable t = tableOf(child, model);
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * The model row whose column 0 equals the key, or -1; model rows are used, so view sorting
	 * does not matter.
	 */
	static int rowOf(JTable t, String key) {
		for (int r = 0; r < t.getModel().getRowCount(); r++)
			if (key.equals(t.getModel().getValueAt(r, 0)))
				return r;
		return -1;
	}

	/**
	 * The text of column 0 for every row, in model order.
	 */
	static java.util.List<String> column0(javax.swing.table.TableModel m) {
		java.util.List<String> res = new ArrayList<String>();
		for (int r = 0; r < m.getRowCount(); r++)
			res.add(String.valueOf(m.getValueAt(r, 0)));
		return res;
	}
}
