package pelraNor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JLabel;

import GalveFen.GalveFenInit;
import autoraidclass.Device;

/**
 * Starts MainFrame as its main does, on the two stand-in controllers of the data file, and waits
 * until the status line counts them. Each test class runs in its own JVM (see the pom).
 */
public class StartedMainFrame {

	public static final String CONTROLLERS = "en,127.0.0.1//524593/524593/58632/false/DS-A,127.0.0.2//524594/524594/58632/false/DS-B";

	private static MainFrame frame;

	public static synchronized MainFrame start() throws Exception {
		if (frame == null) {
			final MainFrame[] made = new MainFrame[1];
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					GalveFenInit.initGalveFen();
					made[0] = new MainFrame(new String[] { CONTROLLERS });
				}
			});
			frame = made[0];
			String ready = IFTParameter.getProperty("status_ctlrConnected").replaceAll("#CTLR_COUNT#", "2");
			long end = System.currentTimeMillis() + 60000;
			while (!hasLabel(frame.getJFrame1(), ready)) {
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("MainFrame did not come up with both controllers");
				Thread.sleep(200);
			}
		}
		return frame;
	}

	/** The stand-in controller of that uid, as the program's manager holds it. */
	public static Device device(int uid) throws Exception {
		for (Object mgr : start().filteredDeviceMgrList.values())
			if (((VSMDeviceMgr) mgr).getDevice().uid == uid)
				return ((VSMDeviceMgr) mgr).getDevice();
		throw new IllegalArgumentException("no controller " + uid);
	}

	static boolean hasLabel(Component c, String text) {
		if (c instanceof JLabel && text.equals(((JLabel) c).getText()))
			return true;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (hasLabel(child, text))
					return true;
		return false;
	}
}
