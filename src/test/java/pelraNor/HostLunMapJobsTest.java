/*
 * Runs the host-LUN map screens of the started main frame against two controllers. It checks the
 * results in the device's own lists rather than in the widgets alone. Dialogs are opened and
 * buttons pressed with invokeLater, so a modal dialog never blocks the test thread. The test then
 * polls with waitFor until the device or the table reaches the expected state, and waits for the
 * progress message to go before the next step. Each map test uses a different volume or snapshot,
 * so filters left by one test do not disturb another.
 */
package pelraNor;

import static pelraNor.StartedMainFrame.answer;
import static pelraNor.StartedMainFrame.field;
import static pelraNor.StartedMainFrame.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.*;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import autoraidclass.Device;
import autoraidclass.data.DataManager;
import autoraidclass.data.IscsiIQN;
import autoraidclass.data.filterObject;
import autoraidclass.data.wwnObject;
import autoraidclass.dataService.BAT;
import pelraNor.dialog.HostLunMap.EditIscsiInitiatorDialog;
import pelraNor.dialog.HostLunMap.EditWwnDialog;
import pelraNor.dialog.HostLunMap.HybridMapSetting;
import pelraNor.dialog.HostLunMap.MapInformation;
import pelraNor.dialog.HostLunMap.MapInformation.MapInfoTargetType;
import pelraNor.utl.ToolLib;

/**
 * Jobs 40-47: mapping a volume or snapshot to host LUNs from Map Info and unmapping them, and the
 * WWN list (fibre controller 127.0.0.1) and iSCSI initiator list (127.0.0.2) of the map dialog.
 */
public class HostLunMapJobsTest {

	/**
	 * Uids of the fibre and the iSCSI controller, in the form StartedMainFrame.device takes them.
	 */
	static final int FC = 524593, ISCSI = 524594;
	static final String ANY = "0000000000000000";

	// ---- Map Info: map (40) and unmap (41) ----

	/** Opens Map Info of the volume or snapshot as the panes do, presses Map, sets up the map dialog and presses its OK. */
	static MapInformation pressMap(MapInfoTargetType type, BAT bat, Consumer<HybridMapSetting> arrange) throws Exception {
		MainFrame mf = StartedMainFrame.start();
		MapInformation mi = mf.getMapInformation();
		// showIt is queued on the event thread, and this thread goes on to poll isShowing.
		EventQueue.invokeLater(() -> mi.showIt(bat.device, type, bat));
		waitFor(() -> mi.isShowing());
		press(mi, IFTParameter.getProperty("dialog_button_map"));
		HybridMapSetting s = mf.getLunMapSetting();
		// Also waits for the progress message to go, so arrange does not run while the setting
		// dialog is still being prepared.
		waitFor(() -> s.isShowing() && !mf.getProgressMessage().isVisible());
		edt(() -> arrange.accept(s));
		// Returns as soon as OK is queued, so callers wait for the filters themselves.
		press(s, IFTParameter.getProperty("button_OK"));
		return mi;
	}

	static void close(MapInformation mi) throws Exception {
		// Disposing only after the progress message hides lets the pending work finish first.
		waitFor(() -> !StartedMainFrame.start().getProgressMessage().isVisible());
		edt(() -> mi.dispose());
	}

	static ArrayList<filterObject> filters(Device d, long batUid) {
		ArrayList<filterObject> res = new ArrayList<filterObject>();
		// Reads a copy of the device's filter list, so changes made on other threads do not break
		// the loop.
		for (Object o : new ArrayList(d.dataManager.getEIObjects(DataManager.LUN_FILTER)))
			if (((filterObject) o).getSnapshotLVolId() == batUid)
				res.add((filterObject) o);
		return res;
	}

	@Test
	public void mapVolumeAutomatically() throws Exception {
		BAT vv = ToolLib.getBAT(StartedMainFrame.start(), 0xBA70001L); // VV-1
		MapInformation mi = pressMap(MapInfoTargetType.VV, vv, s -> {});
		// Waits for both filters before closing Map Info.
		waitFor(() -> filters(vv.device, vv.getBATUid()).size() == 2);
		close(mi);
		// auto mode maps on host channel 0 and its partner 1 alike; CH0 ID112 LUN0 is LD-C's, so it is skipped
		ArrayList<filterObject> f = filters(vv.device, vv.getBATUid());
		// These assertions assume the channel 0 filter comes first in the device's list.
		assertEquals(0, f.get(0).getChannelNum());
		assertEquals(1, f.get(1).getChannelNum());
		assertEquals(f.get(0).getLunNum(), f.get(1).getLunNum());
		assertTrue(f.toString(), f.get(0).getScsiID() != 112 || f.get(0).getLunNum() != 0);
		assertEquals(2, mi.getDefaultTableModelMapInfo().getRowCount());
	}

	@Test
	public void mapSnapshotOnAChosenChannel() throws Exception {
		BAT si = ToolLib.getBAT(StartedMainFrame.start(), 0xBA70011L); // SI-1
		MapInformation mi = pressMap(MapInfoTargetType.SI, si, s -> {
			// The clicks run on the event thread, inside pressMap's edt call.
			s.getCustomChannelRadioButton().doClick();
			s.getFibrePanel().getJCheckBoxChannel().get(1).doClick(); // channel 1
		});
		waitFor(() -> filters(si.device, si.getBATUid()).size() == 1);
		close(mi);
		filterObject f = filters(si.device, si.getBATUid()).get(0);
		assertEquals(1, f.getChannelNum());
		assertEquals(112, f.getScsiID());
		// A plain channel map is a wildcard filter. The extended map in the next test is bound to
		// one host and is not a wildcard.
		assertTrue(f.isWildCard());
	}

	@Test
	public void mapWithExtendedFilterForOneHost() throws Exception {
		BAT si = ToolLib.getBAT(StartedMainFrame.start(), 0xBA70012L); // SI-2
		MapInformation mi = pressMap(MapInfoTargetType.SI, si, s -> {
			s.getCustomChannelRadioButton().doClick();
			s.getFibrePanel().getJCheckBoxChannel().get(0).doClick();
			s.getFibrePanel().getExtendedMapRadioButton().doClick();
			// The host is picked by its combo item text, the WWN followed by the alias in
			// brackets, and the filter keeps the WWN alone.
			s.getFibrePanel().getJComboBoxHostId().setSelectedItem("210000E08B000001 (host-a)");
		});
		waitFor(() -> filters(si.device, si.getBATUid()).size() == 1);
		close(mi);
		filterObject f = filters(si.device, si.getBATUid()).get(0);
		assertEquals(0, f.getChannelNum());
		assertEquals("210000E08B000001", f.getHostId());
		assertFalse(f.isWildCard());
	}

	@Test
	public void mapOnAFullChannelIsRefusedUntilALunIsFree() throws Exception {
		BAT vv = ToolLib.getBAT(StartedMainFrame.start(), 0xBA70101L); // VV-4 on the iSCSI controller
		Device d = vv.device;
		try {
			// Fills LUNs 0 to 31 with filters of the id 0x7777, so channel 1 has no free LUN for
			// VV-4.
			for (int lun = 0; lun < 32; lun++)
				d.addSnapshotLunFilterNew(1, 0, lun, lun, 0, 0, 0x7777L, ANY, ANY, "", 0);
			Consumer<HybridMapSetting> channel1 = s -> {
				s.getCustomChannelRadioButton().doClick();
				s.getISCSIPanel().getJCheckBoxChannel().get(1).doClick();
			};
			MapInformation mi = pressMap(MapInfoTargetType.VV, vv, channel1);
			// The refusal message names channel 1 in place of #CHANNEL#, and nothing is mapped.
			assertEquals(IFTParameter.getProperty("message_Channels_Full").replaceAll("#CHANNEL#", "1"), answer("OK"));
			close(mi);
			assertTrue(filters(d, vv.getBATUid()).isEmpty());
			// Frees the sixth filter, the one added for LUN 5, so the next map must take LUN 5.
			filters(d, 0x7777L).get(5).delMe();
			mi = pressMap(MapInfoTargetType.VV, vv, channel1);
			waitFor(() -> filters(d, vv.getBATUid()).size() == 1);
			close(mi);
			assertEquals(5, filters(d, vv.getBATUid()).get(0).getLunNum());
			// Removes the new map here. The finally block removes the filler filters even when an
			// assertion fails, so channel 1 is free again.
			filters(d, vv.getBATUid()).get(0).delMe();
		} finally {
			for (filterObject f : filters(d, 0x7777L))
				f.delMe();
		}
	}

	@Test
	public void unmapSelectedLuns() throws Exception {
		BAT vv = ToolLib.getBAT(StartedMainFrame.start(), 0xBA70002L); // VV-2
		// Adds one filter for VV-2 directly, so Map Info opens with exactly one row to select.
		vv.device.addSnapshotLunFilterNew(0, 112, 20, 20, 0, 0, vv.getBATUid(), ANY, ANY, "", 0);
		MapInformation mi = StartedMainFrame.start().getMapInformation();
		EventQueue.invokeLater(() -> mi.showIt(vv.device, MapInfoTargetType.VV, vv));
		waitFor(() -> mi.isShowing() && mi.getDefaultTableModelMapInfo().getRowCount() == 1);
		// Ticks the row's Select cell on the event thread, and Unmap then acts on the ticked rows.
		edt(() -> mi.getDefaultTableModelMapInfo().setValueAt(Boolean.TRUE, 0, MapInformation.MapInfoField.Select.getColumnIndex()));
		press(mi, IFTParameter.getProperty("dialog_button_unmap"));
		assertEquals(IFTParameter.getProperty("MapInfo_UnmapConfirm"), answer("Yes"));
		// Success means both the device filter and the table row are gone.
		waitFor(() -> filters(vv.device, vv.getBATUid()).isEmpty() && mi.getDefaultTableModelMapInfo().getRowCount() == 0);
		close(mi);
	}

	// ---- WWN list of the fibre controller: add (42), group (43), delete or ungroup (44) ----

	/** The WWN list as the fibre panel's Edit WWN button fills it (not shown: its buttons are pressed as they stand). */
	static EditWwnDialog wwnList() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		EditWwnDialog ew = (EditWwnDialog) mf.getEditWwnDialog(mf.getLunMapSetting());
		// The list is filled on the event thread from the fibre device and the main frame's WWN
		// table model.
		edt(() -> ew.initialize(StartedMainFrame.device(FC), mf.getDefaultTableModelWwn()));
		return ew;
	}

	/** Presses the list's button that shows its (modal) value dialog, and returns the dialog once it shows. */
	static Window open(Window list, String dialogField, String button) throws Exception {
		// The dialog is taken from the list before the press, so the wait can watch that same
		// window.
		Window dlg = (Window) field(list, dialogField);
		press(list, IFTParameter.getProperty(button));
		waitFor(() -> dlg.isShowing());
		return dlg;
	}

	@Test
	public void addHostWwnWithAlias() throws Exception {
		Device d = StartedMainFrame.device(FC);
		EditWwnDialog ew = wwnList();
		Window dlg = open(ew, "dlgSetWwn", "hostLunMapWWN_button_AddWWNname");
		// The WWN is typed in lower case, and the check below looks it up in upper case.
		fill(dlg, "jComboBoxHostId", "210000e08b000003", "jTextFieldWwnName", "host-c");
		press(dlg, IFTParameter.getProperty("button_OK"));
		waitFor(() -> !dlg.isShowing());
		assertEquals("host-c", ToolLib.getWWNByID(d, "210000E08B000003").getAliasName());
		assertTrue(row(ew, "host-c", null) >= 0);
	}

	@Test
	public void wwnOfWrongFormIsRefused() throws Exception {
		Device d = StartedMainFrame.device(FC);
		EditWwnDialog ew = wwnList();
		Window dlg = open(ew, "dlgSetWwn", "hostLunMapWWN_button_AddWWNname");
		// First a WWN with a non-hex letter, then one of 17 characters. Only the host id changes
		// for the second try.
		fill(dlg, "jComboBoxHostId", "21000XE08B000009", "jTextFieldWwnName", "host-x");
		press(dlg, IFTParameter.getProperty("button_OK"));
		assertEquals(IFTParameter.getProperty("hostLunMapWWN_err_addInvalidWwn"), answer("OK"));
		fill(dlg, "jComboBoxHostId", "210000E08B0000091");
		press(dlg, IFTParameter.getProperty("button_OK"));
		assertEquals(IFTParameter.getProperty("hostLunMapWWN_err_HostId2Long"), answer("OK"));
		press(dlg, IFTParameter.getProperty("button_cancel"));
		// Cancelling after both refusals must leave neither WWN stored.
		assertNull(ToolLib.getWWNByID(d, "21000XE08B000009"));
		assertNull(ToolLib.getWWNByID(d, "210000E08B0000091"));
	}

	@Test
	public void assignWwnToHostGroup() throws Exception {
		wwnObject w = ToolLib.getWWNByID(StartedMainFrame.device(FC), "210000E08B000002"); // host-b, no group
		EditWwnDialog ew = wwnList();
		// An empty group picks host-b's row that has no group.
		select(ew, row(ew, "host-b", ""));
		Window dlg = open(ew, "dlgSetWwn", "hostLunMapWWN_button_AssignGroup");
		fill(dlg, "jComboBoxGroup", "grp2");
		press(dlg, IFTParameter.getProperty("button_OK"));
		waitFor(() -> w.getGroup().equals("grp2") && row(ew, "host-b", "grp2") >= 0);
	}

	@Test
	public void deleteWwnOrRemoveItFromGroup() throws Exception {
		Device d = StartedMainFrame.device(FC);
		d.addWwn("210000E08B000005", "host-e");
		wwnObject w = ToolLib.getWWNByID(d, "210000E08B000005");
		// Groups are joined by a slash, so this WWN belongs to both grp1 and grp9.
		w.setAndSaveGroupSet("grp1/grp9");
		EditWwnDialog ew = wwnList();
		// Deleting the grp9 row only takes the WWN out of grp9. Deleting its row with an empty
		// group then removes the WWN itself.
		delete(ew, row(ew, "host-e", "grp9"));
		waitFor(() -> w.getGroup().equals("grp1") && row(ew, "host-e", "grp9") < 0);
		delete(ew, row(ew, "host-e", ""));
		waitFor(() -> ToolLib.getWWNByID(d, "210000E08B000005") == null && row(ew, "host-e", null) < 0);
	}

	// ---- iSCSI initiator list of the iSCSI controller: add or edit (45), group (46), delete or ungroup (47) ----

	static EditIscsiInitiatorDialog iqnList() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		EditIscsiInitiatorDialog ei = (EditIscsiInitiatorDialog) mf.getEditIqnDialog(mf.getLunMapSetting());
		edt(() -> ei.initialize(StartedMainFrame.device(ISCSI), mf.getDefaultTableModelIqn()));
		return ei;
	}

	static IscsiIQN iqnByAlias(Device d, String alias) {
		for (Object o : new ArrayList(d.dataManager.getEIObjects(30)))
			if (((IscsiIQN) o).getAliasName().equals(alias))
				return (IscsiIQN) o;
		return null;
	}

	static IscsiIQN newInitiator(Device d, String alias, String group) {
		LinkedHashMap map = new LinkedHashMap();
		map.put(2, "iqn.2026-01.lan.host:" + alias);
		map.put(5, alias);
		d.createOrEditISCSIHostAttribute(0, map);
		// Created through the device, not the dialog. The alias finds the stored object both
		// before and after its groups are set.
		iqnByAlias(d, alias).setAndSaveGroupSet(group);
		return iqnByAlias(d, alias);
	}

	@Test
	public void addAndEditIscsiInitiator() throws Exception {
		Device d = StartedMainFrame.device(ISCSI);
		EditIscsiInitiatorDialog ei = iqnList();
		Window dlg = open(ei, "dlgSetIqn", "button_add");
		fill(dlg, "jComboBoxHostIqn", "iqn.2026-01.lan.host:initiator-c", "jTextFieldAliasName", "host-c", "txtUserName",
				"chap-c", "txtUserPasswd", "secret-c-12", "txtTargetName", "tgt-c", "txtTargetPasswd", "tsecret-c",
				"txtIP", "127.0.0.33", "txtNetmask", "255.255.255.0");
		// In add mode the dialog's confirm button carries the button_add text, not OK.
		press(dlg, IFTParameter.getProperty("button_add"));
		waitFor(() -> !dlg.isShowing());
		IscsiIQN iqn = iqnByAlias(d, "host-c");
		assertEquals("iqn.2026-01.lan.host:initiator-c chap-c secret-c-12 tgt-c tsecret-c 127.0.0.33 255.255.255.0",
				String.join(" ", iqn.getHostIQN(), iqn.getUserName(), iqn.getUserPassword(), iqn.getTargetName(),
						iqn.getTargetPassword(), iqn.getIp(), iqn.getNetMask()));
		select(ei, row(ei, "host-c", ""));
		// Edit opens the same dialog object, so dlg is reused for the edited values.
		open(ei, "dlgSetIqn", "button_edit");
		fill(dlg, "txtUserName", "chap-c2", "txtIP", "127.0.0.34");
		press(dlg, IFTParameter.getProperty("button_OK"));
		waitFor(() -> !dlg.isShowing());
		assertEquals("host-c chap-c2 127.0.0.34", String.join(" ", iqn.getAliasName(), iqn.getUserName(), iqn.getIp()));
		// Column 0 of the list holds the initiator's id.
		assertEquals(iqn.getId(), ((Integer) table(ei).getValueAt(row(ei, "host-c", ""), 0)).intValue());
	}

	@Test
	public void iqnOfWrongFormIsRefused() throws Exception {
		EditIscsiInitiatorDialog ei = iqnList();
		Window dlg = open(ei, "dlgSetIqn", "button_add");
		StringBuilder tooLong = new StringBuilder("iqn.2026-01.lan.host:");
		// Grows the IQN to 149 characters, one past the loop's bound of 148.
		while (tooLong.length() <= 148)
			tooLong.append('x');
		fill(dlg, "jComboBoxHostIqn", tooLong.toString(), "jTextFieldAliasName", "host-x");
		press(dlg, IFTParameter.getProperty("button_add"));
		assertEquals(IFTParameter.getProperty("hostLunMapGroup_err_addHostIQNValue2Long"), answer("OK"));
		// The alias is kept from the first try, and an address of three parts is the next refusal.
		fill(dlg, "jComboBoxHostIqn", "iqn.2026-01.lan.host:initiator-x", "txtIP", "127.0.0");
		press(dlg, IFTParameter.getProperty("button_add"));
		assertEquals(IFTParameter.getProperty("hostLunMapGroup_err_addIPAddrInvalid"), answer("OK"));
		press(dlg, IFTParameter.getProperty("button_cancel"));
		assertNull(iqnByAlias(StartedMainFrame.device(ISCSI), "host-x"));
	}

	@Test
	public void assignIscsiInitiatorToGroup() throws Exception {
		IscsiIQN iqn = newInitiator(StartedMainFrame.device(ISCSI), "host-d", "");
		EditIscsiInitiatorDialog ei = iqnList();
		select(ei, row(ei, "host-d", ""));
		Window dlg = open(ei, "dlgSetIqn", "hostLunMapWWN_button_AssignGroup");
		fill(dlg, "jComboBoxGroup", "grp2");
		press(dlg, IFTParameter.getProperty("button_OK"));
		waitFor(() -> iqn.getGroup().equals("grp2") && row(ei, "host-d", "grp2") >= 0);
		// Waits for the progress message, so the next test starts with it hidden.
		waitFor(() -> !StartedMainFrame.start().getProgressMessage().isVisible());
	}

	@Test
	public void deleteIscsiInitiatorOrUngroupIt() throws Exception {
		Device d = StartedMainFrame.device(ISCSI);
		IscsiIQN iqn = newInitiator(d, "host-e", "grp1/grp9");
		EditIscsiInitiatorDialog ei = iqnList();
		// The same two steps as for a WWN: first leave grp9, then delete the initiator.
		delete(ei, row(ei, "host-e", "grp9"));
		waitFor(() -> iqn.getGroup().equals("grp1") && row(ei, "host-e", "grp9") < 0);
		delete(ei, row(ei, "host-e", ""));
		waitFor(() -> iqnByAlias(d, "host-e") == null && row(ei, "host-e", null) < 0);
	}

	// ---- helpers ----

	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs the job on the event thread and waits. A checked exception is wrapped, and
	 * invokeAndWait rethrows it to the caller inside an InvocationTargetException.
	 */
	static void edt(Job job) throws Exception {
		EventQueue.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}


	/** Clicks (later, on the event thread) the visible button of that text in the window. */
	static void press(Window w, String text) {
		// Clicks through invokeLater, so a modal dialog opened by the click does not block the
		// test thread. The press has not happened yet when this returns.
		AbstractButton b = find(w, text);
		assertNotNull("no button " + text, b);
		EventQueue.invokeLater(() -> b.doClick());
	}

	static AbstractButton find(Component c, String text) {
		// Searches depth-first and skips hidden buttons, so the first visible button with exactly
		// that text wins.
		if (c instanceof AbstractButton && c.isVisible() && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = find(child, text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Sets the named text fields and combo boxes of a value dialog (name, value, ...), as typed. */
	static void fill(Window dlg, String... nameValue) throws Exception {
		edt(() -> {
			// Arguments come in name, value pairs. Combo boxes get the value as their selected
			// item, and other fields get it as text.
			for (int i = 0; i < nameValue.length; i += 2) {
				Object c = field(dlg, nameValue[i]);
				if (c instanceof JComboBox)
					((JComboBox) c).setSelectedItem(nameValue[i + 1]);
				else
					((JTextComponent) c).setText(nameValue[i + 1]);
			}
		});
	}

	/** The row of a WWN or initiator list with that alias (column 1) and group (column 2; null: any). */
	static int row(Window list, String alias, String group) {
		JTable t = table(list);
		// Column 1 holds the alias and column 2 the group. null matches any value, and -1 means no
		// row matched.
		for (int r = 0; r < t.getRowCount(); r++)
			if ((alias == null || alias.equals(t.getValueAt(r, 1))) && (group == null || group.equals(t.getValueAt(r, 2))))
				return r;
		return -1;
	}

	static void select(Window list, int row) throws Exception {
		// Fails at once when row found nothing (-1), before any selection is tried.
		assertTrue(row >= 0);
		// changeSelection with both flags false replaces any selection with this row.
		edt(() -> table(list).changeSelection(row, 0, false, false));
	}

	/** Selects the row and presses the list's Delete button. */
	static void delete(Window list, int row) throws Exception {
		select(list, row);
		press(list, IFTParameter.getProperty("button_delete"));
		// the press shows the progress message (modal) before this returns; its worker rebuilds the list, then hides it
		edt(() -> {
		});
		waitFor(() -> !StartedMainFrame.start().getProgressMessage().isVisible());
	}

	/** The list's table (its getter is protected). */
	static JTable table(Window list) {
		try {
			// getJTable is declared in the list's superclass, and getDeclaredMethod does not
			// search inherited methods, so the superclass is asked. setAccessible then allows the
			// call from this class.
			Method m = list.getClass().getSuperclass().getDeclaredMethod("getJTable");
			m.setAccessible(true);
			return (JTable) m.invoke(list);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
