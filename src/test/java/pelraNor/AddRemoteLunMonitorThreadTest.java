/*
 * Drives the monitor thread of an AddRemoteLun through its status states from the test thread. It
 * polls getStatus rather than sleeping for a fixed time.
 */
package pelraNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import tool.IftThread;

/**
 * The login monitor sweeps the device list once per run state, pauses itself, and sweeps again
 * when continued; stop ends it.
 */
public class AddRemoteLunMonitorThreadTest {

	@Test
	public void monitorPausesAfterEachSweepAndStops() throws Exception {
		// Without a frame the login fails at once (logged), leaving an empty device list.
		AddRemoteLun lun = new AddRemoteLun(null, "127.0.0.1", 0, "");
		IftThread monitor = lun.getMonitorThread();
		// Continue is set before start, so the first sweep runs and the thread then pauses itself.
		monitor.setContinue();
		monitor.start();
		waitForPause(monitor);

		// Only the thread itself sets PAUSE again, so seeing it proves the wait was woken.
		monitor.setContinue();
		waitForPause(monitor);
		assertEquals(0, lun.getDeviceMgrList().size());

		monitor.setStop();
		// The join is bounded, so a thread that ignores stop fails the test instead of hanging it.
		monitor.join(5000);
		assertFalse(monitor.isAlive());
	}

	private static void waitForPause(IftThread t) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Polls every 10 ms for up to 5 s, and the assertion after the loop turns a timeout into a
		// failure.
		while (t.getStatus() != IftThread.STATUS_PAUSE && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(IftThread.STATUS_PAUSE, t.getStatus());
	}
}
