// Stand-in for the helper library's class tool.SwingWorker: the classic background worker.
// Subclasses implement construct(), which runs on a new thread after start(); finished() then runs
// on the event thread, and get() waits for and returns construct()'s value.
package tool;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {

    private Object value;
    private Thread thread;

    public SwingWorker() {
        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    clearThread();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };
        thread = new Thread(doConstruct, "SwingWorker");
    }

    /** Computes the value; runs on the worker thread. */
    public abstract Object construct();

    /** Runs on the event thread after construct() has returned. */
    public void finished() {
    }

    public void start() {
        Thread t = getThread();
        if (t != null) {
            t.start();
        }
    }

    public void interrupt() {
        Thread t = getThread();
        if (t != null) {
            t.interrupt();
        }
        clearThread();
    }

    /**
     * Waits for construct() to end and returns its value; null if not started or if the waiting
     * thread is interrupted.
     */
    public Object get() {
        while (true) {
            Thread t = getThread();
            if (t == null || !t.isAlive()) {
                return getValue();
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    private synchronized Thread getThread() {
        return thread;
    }

    private synchronized void clearThread() {
        thread = null;
    }
}
