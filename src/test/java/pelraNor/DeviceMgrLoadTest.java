/*
 * Starts the shared main frame and builds the device entry lists. For each entry it checks that
 * the manager finished loading and that the expected pool, volume and logical-drive names are all
 * present.
 */
package pelraNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import autoraidclass.DeviceEntry;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import pelraNor.utl.ToolLib;

/** The managers MainFrame.initValue builds from ToolLib.initDeviceMgrList load each controller of the data file. */
public class DeviceMgrLoadTest {

	@Test
	public void eachManagerLoadsItsControllersPoolsVolumesAndLogicalDrives() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		ArrayList[] lists = ToolLib.initDeviceMgrList(mf);
		assertEquals(2, lists[0].size());
		assertTrue(lists[1].isEmpty());
		for (Object o : lists[0]) {
			DeviceEntry entry = (DeviceEntry) o;
			// Managers are kept in deviceMgrList under the entry's uid and ip joined by a slash.
			VSMDeviceMgr mgr = (VSMDeviceMgr) mf.deviceMgrList.get(entry.uid + "/" + entry.ip);
			assertEquals(VSMDeviceMgr.STATUS_INIT_OK, mgr.getInitStatus());
			Set<String> names = new HashSet<String>();
			// The three lists are cast to SAS, BAT and LogicalDrive, and all their names go into
			// one set.
			for (Object p : mgr.getDevice().dataManager.getEIObjects(33))
				names.add(((SAS) p).getName());
			for (Object v : mgr.getDevice().dataManager.getEIObjects(35))
				names.add(((BAT) v).getName());
			for (Object ld : mgr.getDevice().dataManager.getEIObjects(12))
				names.add(Integer.toHexString(((LogicalDrive) ld).getLogicalDriveID()).toUpperCase());
			// containsAll lets a controller hold more objects than listed, and the set itself is
			// the failure message.
			if (entry.uid == 524593)
				assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Pool-A", "Pool-B", "VV-1", "VV-2", "VV-3",
						"3A1C0E01", "3A1C0E02", "3A1C0E03")));
			else
				assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Pool-C", "VV-4", "4B2D0F01", "4B2D0F02")));
		}
	}
}
