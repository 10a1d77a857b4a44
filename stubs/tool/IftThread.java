// Stand-in for the helper library's class tool.IftThread: a Thread with a run/pause/stop status.
// Subclasses poll `status` in their run() loop and wait() on themselves while paused; setContinue
// and setStop wake such a waiting thread without blocking the caller. A new thread starts in
// STATUS_RUN, so callers' "setContinue(); start();" and "start(); setContinue();" both run it.
package tool;

public class IftThread extends Thread {

    public static final int STATUS_RUN = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;

    protected volatile int status = STATUS_RUN;

    private final Object statusLock = new Object();

    public IftThread() {
        super();
    }

    public int getStatus() {
        return status;
    }

    public void setContinue() {
        changeStatus(STATUS_RUN);
    }

    public void setPause() {
        changeStatus(STATUS_PAUSE);
    }

    public void setStop() {
        changeStatus(STATUS_STOP);
    }

    /**
     * Only a paused thread can be inside wait(), so only leaving STATUS_PAUSE needs a notify.
     * Subclasses hold their own monitor for a whole run() and release it only in wait(), so the
     * notify is done on a short helper thread: the caller (often the event thread) never blocks,
     * and the helper gets the monitor as soon as the subclass waits. Subclass loops re-check
     * status after every wake, so a late notify is harmless.
     */
    private void changeStatus(int newStatus) {
        int old;
        synchronized (statusLock) {
            old = status;
            status = newStatus;
        }
        State state = getState();
        if (old != STATUS_PAUSE || newStatus == STATUS_PAUSE
                || state == State.NEW || state == State.TERMINATED) {
            return;
        }
        Thread notifier = new Thread(new Runnable() {
            public void run() {
                synchronized (IftThread.this) {
                    IftThread.this.notifyAll();
                }
            }
        }, getName() + " notify");
        notifier.setDaemon(true);
        notifier.start();
    }
}
