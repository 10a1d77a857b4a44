package pelraNor;

import static org.junit.Assert.*;
import static pelraNor.StartedMainFrame.answer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import autoraidclass.snapshot.SnapshotCmd;
import pelraNor.dataService.SnapshotPane;
import pelraNor.dialog.VCVM.ChooseDstSMSDialog;
import pelraNor.dialog.VCVM.VCVMDatabase;
import pelraNor.dialog.VCVM.VCVMNameDialog;
import pelraNor.utl.ToolLib;

/**
 * Jobs of Data Service › Snapshot on the stand-in controllers, from the Service › Snapshot
 * menu item. The stand-ins hold no licence: Take Snapshot, group snapshot, Rollback and Volume Copy stay disabled,
 * and their tests go on behind that check with the code the enabled item would run.
 */
public class SnapshotJobsTest {
	static MainFrame mf;
	static SnapshotPane pane;

	@BeforeClass
	public static void openSnapshotPage() throws Exception {
		mf = StartedMainFrame.start();
		pane = mf.getSnapshotPane();
		JMenu service = mf.getJFrame1().getJMenuBar().getMenu(2);
		for (int i = 0; i < service.getItemCount(); i++)
			if (IFTParameter.getProperty("mainFrame_menuItem_Snapshot").equals(service.getItem(i).getText()))
				press(service.getItem(i));
		for (int i = 0; i < 100 && !pane.isShowing(); i++)
			Thread.sleep(100);
		assertTrue("the Snapshot page is shown", pane.isShowing());
	}

	static BAT volume(int uid, long batUid) throws Exception {
		return StartedMainFrame.device(uid).getVirtualVolObject(Long.valueOf(batUid));
	}

	/** A snapshot image of the volume, made by the controller commands ToolLib.takeSnapshot sends. */
	static BAT image(BAT vv) throws Exception {
		Device d = vv.device;
		BAS b = d.getBASForSnapshotByVVUid(vv.getBATUid());
		if (b == null)
			b = d.createAndGetBAS(vv.getSASUid(), (int) vv.getBATUid(), 0, 9, d.getMaxBATPerBAS());
		if (b.getNonActBAT().isEmpty())
			ToolLib.createSI(b);
		return d.getBATObject(d.setBASActive(b.getSASUid(), b.getBASUid(), 0, 0));
	}

	/** Presses the mouse on the row that shows that text, as a user does (button 1 selects, button 3 raises the popup). */
	static void click(final JTable table, String text, final int button) throws Exception {
		boolean listed = false;
		// the program's snapshot poll empties and refills the tables from its own thread: try again until the row is there
		for (long end = System.currentTimeMillis() + 30000; !listed && System.currentTimeMillis() < end; Thread.sleep(100))
			listed = pressRow(table, text, button);
		assertTrue(text + " listed", listed);
	}

	/** Presses the mouse on the row that shows that text, on the event thread; false when no row shows it. */
	static boolean pressRow(final JTable table, final String text, final int button) throws Exception {
		final boolean[] listed = new boolean[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				int row = -1;
				try {
					for (int r = 0; r < table.getRowCount() && row < 0; r++)
						for (int c = 0; c < table.getColumnCount(); c++)
							if (text.equals(String.valueOf(table.getValueAt(r, c))))
								row = r;
				} catch (IndexOutOfBoundsException e) { // rows went while they were read
				}
				listed[0] = row >= 0;
				if (row < 0)
					return;
				Rectangle cell = table.getCellRect(row, 2, true);
				int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
				long now = System.currentTimeMillis();
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now, mask, cell.x + 2, cell.y + 2, 1, button == MouseEvent.BUTTON3, button));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, now, 0, cell.x + 2, cell.y + 2, 1, false, button));
			}
		});
		return listed[0];
	}

	static void select(String volume, String snapshot) throws Exception {
		click(pane.getJTableVirtualVol(), volume, MouseEvent.BUTTON1);
		if (snapshot == null)
			return;
		// a refill of the volume list clears its selection, and the poll then empties the snapshot list: select the volume again
		boolean listed = pressRow(pane.getJTableSnapshot(), snapshot, MouseEvent.BUTTON1);
		for (long end = System.currentTimeMillis() + 30000; !listed && System.currentTimeMillis() < end; Thread.sleep(100)) {
			pressRow(pane.getJTableVirtualVol(), volume, MouseEvent.BUTTON1);
			listed = pressRow(pane.getJTableSnapshot(), snapshot, MouseEvent.BUTTON1);
		}
		assertTrue(snapshot + " listed", listed);
	}

	static AbstractButton button(String text) {
		AbstractButton b = StartedMainFrame.button(pane, text);
		assertNotNull(text, b);
		return b;
	}

	static void press(final AbstractButton b) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Runs the action of a button that the licence check keeps disabled, as pressing it would once enabled. */
	static void runBehindCheck(final AbstractButton b) {
		assertFalse(b.getText() + " is disabled without a licence", b.isEnabled());
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.getAction().actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getText()));
			}
		});
	}

	/** Presses that button of the next window of that kind that shows, from a background thread (a modal wizard page). */
	static void pressIn(final Class<? extends Window> kind, final String text) {
		Thread t = new Thread() {
			public void run() {
				try {
					for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
						for (Window w : Window.getWindows())
							if (kind.isInstance(w) && w.isShowing() && StartedMainFrame.button(w, text) != null) {
								press(StartedMainFrame.button(w, text));
								return;
							}
				} catch (InterruptedException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The item with that text of the popup menu that a right click raised, or null. */
	static JMenuItem popupItem(String text) {
		for (Window w : Window.getWindows())
			for (JMenuItem m : find(w, JMenuItem.class, new ArrayList<JMenuItem>()))
				if (m.isShowing() && m.getParent() instanceof JPopupMenu && text.equals(m.getText()))
					return m;
		return null;
	}

	static <T> List<T> find(Component c, Class<T> kind, List<T> found) {
		if (kind.isInstance(c))
			found.add(kind.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				find(child, kind, found);
		return found;
	}

	static String text(String key) {
		return IFTParameter.getProperty(key);
	}

	@Test
	public void job48_viewVolumesTheirSnapshotsAndDetails() throws Exception {
		assertTrue(MainFrameStartTest.cells(pane.getJTableVirtualVol()).containsAll(Arrays.asList("VV-1", "VV-2", "VV-3", "VV-4", "VV-5")));
		select("VV-1", "SI-1"); // a notification of an earlier job may refill the list first: selects until it is listed
		JTable t = pane.getJTableSnapshot();
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++)
			rows.add(t.getValueAt(r, 1) + " " + t.getValueAt(r, 2) + " " + t.getValueAt(r, 3) + " " + t.getValueAt(r, 4) + " " + t.getValueAt(r, 6));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("0 SI-1 BA70011 Pool-A No", "1 SI-2 BA70012 Pool-A No")));
		assertTrue(button("Delete").isEnabled() && button("Edit").isEnabled());
	}

	@Test
	public void job49_takeSnapshotIsRefusedWithoutLicenceAndBehindTheCheckAddsAnImage() throws Exception {
		BAT vv4 = volume(524594, 0xBA70101);
		int before = vv4.device.getActVirtualSnapshotsByVVUid(vv4.getBATUid()).size();
		select("VV-4", null);
		click(pane.getJTableVirtualVol(), "VV-4", MouseEvent.BUTTON3);
		assertNull(popupItem(text("snapshotPane_menuItem_TakeSnapshot")));
		runBehindCheck(button("Take Snapshot"));
		assertEquals(text("message_confirmOutbandFlushVolume"), answer("Yes"));
		assertEquals(text("message_takeSnapshotSuccess"), answer("OK"));
		ArrayList images = vv4.device.getActVirtualSnapshotsByVVUid(vv4.getBATUid());
		assertEquals(before + 1, images.size());
		select("VV-4", ((BAT) images.get(images.size() - 1)).getName());
	}

	@Test
	public void job50_groupSnapshotIsRefusedWithoutLicenceAndBehindTheCheckAddsAnImageToEach() throws Exception {
		BAT vv1 = volume(524593, 0xBA70001), vv2 = volume(524593, 0xBA70002);
		int before1 = vv1.device.getActVirtualSnapshotsByVVUid(vv1.getBATUid()).size();
		int before2 = vv2.device.getActVirtualSnapshotsByVVUid(vv2.getBATUid()).size();
		select("VV-1", null);
		final JTable vvs = pane.getJTableVirtualVol();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				vvs.addRowSelectionInterval(1, 1);
			}
		});
		assertEquals(2, pane.getSelectedVirtualVols().size());
		click(vvs, "VV-2", MouseEvent.BUTTON3);
		assertNull(popupItem(text("virtualVolumePane_menuItem_GroupLun")));
		runBehindCheck(button("Take Snapshot"));
		assertEquals(text("message_takeSnapshotSuccess"), answer("OK"));
		assertEquals(before1 + 1, vv1.device.getActVirtualSnapshotsByVVUid(vv1.getBATUid()).size());
		assertEquals(before2 + 1, vv2.device.getActVirtualSnapshotsByVVUid(vv2.getBATUid()).size());
	}

	/** A DS-A volume made now is listed after DS-B's, so VV-4 (out of band) comes first: the inband one is locked on its own base, never VV-4's. */
	@Test
	public void job50_groupSnapshotOfAnOutOfBandAndAnInbandVolumeLocksEachInbandVolumeOnItsOwnBase() throws Exception {
		BAT vv1 = volume(524593, 0xBA70001), vv4 = volume(524594, 0xBA70101);
		image(vv4);
		BAS base4 = vv4.device.getBASForSnapshotByVVUid(vv4.getBATUid());
		ToolLib.createVV(mf, vv1.device, vv1.getOwnSAS(), 10240, 10240, false, "VV-50", "", null, false);
		final JTable vvs = pane.getJTableVirtualVol();
		StartedMainFrame.waitFor(() -> MainFrameStartTest.cells(vvs).contains("VV-50"));
		StartedMainFrame.settle();
		select("VV-4", null);
		EventQueue.invokeAndWait(() -> {
			for (int r = 0; r < vvs.getRowCount(); r++)
				for (int c = 0; c < vvs.getColumnCount(); c++)
					if ("VV-50".equals(String.valueOf(vvs.getValueAt(r, c))))
						vvs.addRowSelectionInterval(r, r);
		});
		assertEquals(2, pane.getSelectedVirtualVols().size());
		assertEquals(vv4, pane.getSelectedVirtualVols().get(0));
		runBehindCheck(button("Take Snapshot"));
		assertEquals(text("message_confirmOutbandFlushVolume"), answer("Yes"));
		assertEquals(text("message_takeSnapshotSuccess"), answer("OK"));
		Field locks = SnapshotCmd.class.getDeclaredField("locks");
		locks.setAccessible(true);
		synchronized (SnapshotCmd.class) {
			for (Object lock : (Set) locks.get(null))
				assertFalse(lock.toString(), lock.toString().startsWith("bas:" + base4.getBASUid() + ":"));
		}
	}

	@Test
	public void job51_deleteSnapshot() throws Exception {
		BAT img = image(volume(524593, 0xBA70003));
		select("VV-3", img.getName());
		press(button("Delete"));
		assertEquals(text("message_deleteSnapshot"), answer("Yes"));
		assertEquals(text("message_delSnapshotSucceed"), answer("OK"));
		assertNull(img.device.getBATObject(img.getBATUid()));
		assertFalse(MainFrameStartTest.cells(pane.getJTableSnapshot()).contains(img.getName()));
	}

	@Test
	public void job51_deleteRefusesMappedAndPairedSnapshots() throws Exception {
		BAT mapped = image(volume(524593, 0xBA70003));
		assertTrue(ToolLib.mapVV(mapped, new ArrayList<Integer>(Arrays.asList(1, 112, 5, 5))));
		select("VV-3", mapped.getName());
		press(button("Delete"));
		answer("Yes");
		assertEquals(text("message_delSnapshotHasMapped"), answer("OK"));
		// a snapshot that is the source of a copy pair (what job 54 makes)
		BAT paired = image(volume(524593, 0xBA70002));
		Device d = paired.device;
		BAT target = ToolLib.createVV(mf, d, d.getSASObject(0x5A50002L), 102400, 102400, false, "VV-51", "", null, false);
		SMS src = d.createAndGetSMS(paired.getSASUid(), paired.getBATUid(), 0, 0, 0);
		SMS dst = d.createAndGetSMS(target.getSASUid(), target.getBATUid(), 0, 0, 0);
		assertNotNull(d.createAndGetSMP(src.getSMSUid(), dst.getSMSUid(), "Copy-51"));
		select("VV-2", paired.getName());
		press(button("Delete"));
		answer("Yes");
		assertEquals(text("message_delSIHasPair"), answer("OK"));
		assertNotNull(d.getBATObject(mapped.getBATUid()));
		assertNotNull(d.getBATObject(paired.getBATUid()));
	}

	@Test
	public void job52_renameSnapshot() throws Exception {
		final BAT img = image(volume(524593, 0xBA70003));
		select("VV-3", img.getName());
		press(button("Edit"));
		for (int i = 0; i < 100 && !mf.getSnapshotNamingDialog().isShowing(); i++)
			Thread.sleep(100);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(img.getName(), mf.getSnapshotNamingDialog().getJTextFieldName().getText());
				mf.getSnapshotNamingDialog().getJTextFieldName().setText("Before-upgrade");
				mf.getSnapshotNamingDialog().getJTextFieldDesc().setText("kept for a week");
				StartedMainFrame.button(mf.getSnapshotNamingDialog(), text("button_OK")).doClick();
			}
		});
		assertEquals("Before-upgrade", img.getName());
		assertEquals("kept for a week", img.getComment());
		assertFalse(mf.getSnapshotNamingDialog().isShowing());
		assertTrue(MainFrameStartTest.cells(pane.getJTableSnapshot()).containsAll(Arrays.asList("Before-upgrade", "kept for a week")));
	}

	@Test
	public void job53_rollbackIsRefusedWithoutLicenceAndBehindTheCheckDropsTheLaterImages() throws Exception {
		BAT vv5 = volume(524594, 0xBA70102);
		BAT first = image(vv5), later = image(vv5);
		select("VV-5", first.getName());
		runBehindCheck(button("Rollback"));
		assertEquals(text("message_confirmMultipleDelAndRollback"), answer("Yes"));
		assertEquals(text("message_rollbackSuccess"), answer("OK"));
		Device d = vv5.device;
		assertNull(d.getBATObject(later.getBATUid()));
		assertNotNull(d.getBATObject(first.getBATUid()));
		ArrayList pairs = ToolLib.getSMPList(mf, first.getBATUid());
		assertEquals(1, pairs.size());
		SMP rollback = (SMP) pairs.get(0);
		assertTrue(rollback.isRollBack());
		assertEquals(vv5.getBATUid(), rollback.destinationSMS.getAffLogicalMediaId());
	}

	@Test
	public void job54_volumeCopyIsRefusedWithoutLicenceAndBehindTheCheckCopiesTheSnapshotAndListsThePair() throws Exception {
		BAT vv4 = volume(524594, 0xBA70101);
		BAT img = image(vv4);
		Device d = vv4.device;
		BAT target = ToolLib.createVV(mf, d, vv4.getOwnSAS(), 204800, 204800, false, "VV-54", "", null, false);
		select("VV-4", img.getName());
		assertFalse(button("Volume Copy").isEnabled());
		// the wizard as the button starts it: name page (Next), source page, then the target page, left with Cancel
		pressIn(VCVMNameDialog.class, text("dialog_button_forward"));
		pressIn(ChooseDstSMSDialog.class, text("button_cancel"));
		createVCVMProcess wizard = new createVCVMProcess(mf, mf.filteredDeviceMgrList, true, img);
		assertEquals(img, VCVMDatabase.getSrcObject());
		// the target page's state for target VV-54; the licence check of the next page is passed over
		VCVMDatabase.setTargetVirtual(true);
		VCVMDatabase.setTargetPhysical(false);
		VCVMDatabase.setTargetManual(false);
		VCVMDatabase.setTargetDevice(d);
		VCVMDatabase.setTargetPoolID(target.getSASUid());
		VCVMDatabase.setTargetIDInPool(target.getBATUid());
		VCVMDatabase.setTargetPoolSize(204800);
		VCVMDatabase.setVolumeCopy(true);
		VCVMDatabase.setAsync(false);
		VCVMDatabase.setScheduleEnabled(false);
		SMP smp = wizard.setCreateStart();
		assertNotNull(smp);
		assertEquals(img.getBATUid(), smp.sourceSMS.getAffLogicalMediaId());
		assertEquals(target.getBATUid(), smp.destinationSMS.getAffLogicalMediaId());
		assertTrue(smp.getVirtualPairAttribute().startsWith("VolCopy:"));
		assertTrue(ToolLib.getSMPList(mf, img.getBATUid()).contains(smp));
		// the pair table lists it without a Refresh, under DS-B's key
		StartedMainFrame.waitListed(smp);
	}

	/** The target page refuses Next when the volume chosen on it has gone from the controller since it was listed. */
	@Test
	public void job54_targetPageRefusesAVolumeDeletedAfterItWasListed() throws Exception {
		BAT vv4 = volume(524594, 0xBA70101);
		final BAT img = image(vv4);
		BAT target = ToolLib.createVV(mf, vv4.device, vv4.getOwnSAS(), 10240, 10240, false, "VV-54b", "", null, false);
		select("VV-4", img.getName());
		pressIn(VCVMNameDialog.class, text("dialog_button_forward"));
		Thread wizard = new Thread(() -> new createVCVMProcess(mf, mf.filteredDeviceMgrList, true, img));
		wizard.start();
		final ChooseDstSMSDialog page = StartedMainFrame.shown(ChooseDstSMSDialog.class);
		final JTable list = (JTable) StartedMainFrame.field(page, "virtualVolumeList");
		StartedMainFrame.waitFor(() -> pressRow(list, "VV-54b", MouseEvent.BUTTON1));
		for (Object bas : new ArrayList(target.getBelongBASForVirtualSnapshot())) { // its empty image and container, then the volume
			for (Object bat : new ArrayList(((BAS) bas).getBelongBAT()))
				ToolLib.delBATProcess((BAT) bat);
			ToolLib.delBASProcess((BAS) bas);
		}
		ToolLib.delBATProcess(target);
		press(StartedMainFrame.button(page, text("dialog_button_forward")));
		assertEquals(text("message_no_deviceOrVolume"), answer("OK"));
		assertTrue(page.isShowing());
		press(StartedMainFrame.button(page, text("button_cancel")));
		wizard.join(30000);
		assertFalse(wizard.isAlive());
	}

	@Test
	public void job55_mapInfoOfASnapshot() throws Exception {
		BAT img = image(volume(524593, 0xBA70003));
		assertTrue(ToolLib.mapVV(img, new ArrayList<Integer>(Arrays.asList(0, 112, 6, 6))));
		JMenuItem mapInfo = null;
		// the program's snapshot poll refills the list, which clears its selection: select and right-click again
		for (int i = 0; i < 20 && mapInfo == null; i++) {
			select("VV-3", img.getName());
			click(pane.getJTableSnapshot(), img.getName(), MouseEvent.BUTTON3);
			mapInfo = popupItem(text("MapInfo_Menuitem"));
		}
		assertTrue(MainFrameStartTest.cells(pane.getJTableSnapshot()).contains("Yes"));
		assertNotNull("Map Info offered", mapInfo);
		press(mapInfo);
		for (int i = 0; i < 100 && !mf.getMapInformation().isShowing(); i++)
			Thread.sleep(100);
		javax.swing.table.DefaultTableModel rows = mf.getMapInformation().getDefaultTableModelMapInfo();
		assertEquals(1, rows.getRowCount());
		assertEquals("0 112 6 (6)", rows.getValueAt(0, 4) + " " + rows.getValueAt(0, 5) + " " + rows.getValueAt(0, 6));
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				mf.getMapInformation().setVisible(false);
			}
		});
	}
}
