/*
 * Starts the main frame through StartedMainFrame and checks that the pool table and the virtual
 * volume table list the data file's pools and volumes. Each table is compared as the set of its
 * cell texts, so row and column order do not matter.
 */
package pelraNor;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;

import org.junit.Test;

/** Starts the program as main does and finds the data file's pools and volumes in their tables. */
public class MainFrameStartTest {

	/**
	 * Reads the model rather than the view, so rows and columns that are hidden or scrolled away
	 * still count; a null cell becomes the text "null".
	 */
	static Set<String> cells(JTable table) {
		Set<String> res = new HashSet<String>();
		for (int r = 0; r < table.getModel().getRowCount(); r++)
			for (int c = 0; c < table.getModel().getColumnCount(); c++)
				res.add(String.valueOf(table.getModel().getValueAt(r, c)));
		return res;
	}

	@Test
	public void poolsAndVolumesOfBothControllersAreListed() throws Exception {
		MainFrame mf = StartedMainFrame.start();
		Set<String> pools = cells(mf.getConfigPoolPane().getJTablePool());
		// The set itself is the failure message, so a miss shows what the table held.
		assertTrue(pools.toString(), pools.containsAll(java.util.Arrays.asList("Pool-A", "Pool-B", "Pool-C")));
		Set<String> volumes = cells(mf.getConfigVirtualVolumePane().getJTableVirtualVol());
		assertTrue(volumes.toString(), volumes.containsAll(java.util.Arrays.asList("VV-1", "VV-2", "VV-3", "VV-4", "VV-5")));
	}
}
