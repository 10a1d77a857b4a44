package pelraNor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import GalveFen.GalveFenInit;
import autoraidclass.Device;
import autoraidclass.dataService.SMP;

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

	/**
	 * Answers the next window that shows a button with that text (a confirmation, a message) by
	 * pressing it, from a background thread, so that a job's modal dialog does not block the test.
	 */
	public static void pressWhenShown(final String buttonText) {
		Thread t = new Thread() {
			public void run() {
				long end = System.currentTimeMillis() + 30000;
				while (System.currentTimeMillis() < end) {
					for (Window w : Window.getWindows()) {
						final AbstractButton b = w.isShowing() ? button(w, buttonText) : null;
						if (b != null) {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									b.doClick();
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Waits until the condition holds; fails after 30 s. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		waitFor(cond, 30);
	}

	/** Waits until the condition holds; fails after that many seconds. */
	public static void waitFor(Callable<Boolean> cond, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	/** From the controller's notification, with no Refresh, the pair list shows the new pair under its own key. */
	static void waitListed(final SMP smp) throws Exception {
		final MainFrame mf = start();
		final int key = mf.getSMPTableIndexByEntry(MainFrame.SMPTableEntry.KEY);
		final String row = smp.device.uid + "/" + smp.device.getAgent().ip + "/" + smp.getSMPUid();
		waitFor(() -> onEdt(() -> {
			for (int r = 0; r < mf.getDefaultTableModelSMP().getRowCount(); r++)
				if (row.equals(mf.getDefaultTableModelSMP().getValueAt(r, key)))
					return true;
			return false;
		}));
	}

	/** Waits until the program's workers have ended and its notification queue is empty and idle. */
	static void settle() throws Exception {
		waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("SwingWorker") || t instanceof QueueHandlerThread
						&& (((QueueHandlerThread) t).queue.getSize() > 0 || t.getState() != Thread.State.WAITING))
					return false;
			return true;
		});
	}

	/** The value of that call, made on the event thread. */
	static <T> T onEdt(final Callable<T> c) throws Exception {
		final Object[] res = new Object[2];
		EventQueue.invokeAndWait(() -> {
			try {
				res[0] = c.call();
			} catch (Throwable e) {
				res[1] = e;
			}
		});
		if (res[1] instanceof Error)
			throw (Error) res[1];
		if (res[1] != null)
			throw (Exception) res[1];
		return (T) res[0];
	}

	/** The showing window of that class, once there is one. */
	static <T extends Window> T shown(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * Waits for a message or question that has one of these buttons, presses the first it has, waits until it
	 * is gone and returns its message.
	 */
	public static String answer(String... buttons) throws Exception {
		Object[] found = new Object[2]; // the option pane, its button
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? optionPane(w) : null;
				for (int i = 0; pane != null && found[0] == null && i < buttons.length; i++)
					if ((found[1] = button(pane, buttons[i])) != null)
						found[0] = pane;
			}
			return found[0] != null;
		}, 60);
		AbstractButton b = (AbstractButton) found[1];
		// the pane clears its value when its dialog's shown event comes, which the showing thread posts under the
		// tree lock: once that lock is had, the press is queued after the event and is not lost
		synchronized (b.getTreeLock()) {
		}
		EventQueue.invokeLater(() -> b.doClick());
		JOptionPane pane = (JOptionPane) found[0];
		waitFor(() -> !pane.isShowing(), 60);
		return String.valueOf(pane.getMessage());
	}

	static JOptionPane optionPane(Component c) {
		if (c instanceof JOptionPane)
			return (JOptionPane) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (optionPane(child) != null)
					return optionPane(child);
		return null;
	}

	/** The value of the object's field of that name, declared in its class or a superclass. */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = button(child, text);
				if (b != null)
					return b;
			}
		return null;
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
