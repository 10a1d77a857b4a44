/*
 * Consumes notification tuples of eight longs on its own thread and forwards each to MainFrame.
 * Producers call setNotifyGot, which enqueues the tuple unless an identical one is already
 * waiting. Queue's synchronized methods and its notifyAll share one monitor with the wait in run,
 * so a put wakes the consumer. The thread starts paused and dispatches nothing until setStart.
 */
package pelraNor;

import pelraNor.utl.ToolLib;

/**
 *
 * QueueHandlerThread
 *
 */
class QueueHandlerThread extends Thread {

    MainFrame mainFrame;
    Queue queue = new Queue(50);

    public int STATUS_STOP = 0;
    public int STATUS_RUN = 1;
    public int STATUS_PAUSE = 2;
    protected int status = STATUS_PAUSE;

    public QueueHandlerThread(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void setStart() {
        status = STATUS_RUN;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    /**
     * Clears pending tuples before waking the consumer, so it exits without dispatching them.
     */
    public void setStop() {
        status = STATUS_STOP;
        queue.close();
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public void setNotifyGot(long params1, long params2, long params3, long params4,
            long params5, long params6, long params7, long params8) {
        long[] params = new long[8];
        params[0] = params1;
        params[1] = params2;
        params[2] = params3;
        params[3] = params4;
        params[4] = params5;
        params[5] = params6;
        params[6] = params7;
        params[7] = params8;
        queue.putObjectIfNotExist(params);
    }

    public void run() {
        long[] params = null;
        while (true) {
            if (status == STATUS_STOP) {
                break;
            }
            try {
                synchronized (queue) {
                    // Only a stop, or a running state with items queued, lets the thread past this
                    // wait.
                    while (status != STATUS_STOP && (status == STATUS_PAUSE || queue.getSize() == 0)) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                break;
            }
            // Status can change once the lock is released, so a pause is rechecked before
            // draining.
            if (status == STATUS_PAUSE) {
                continue;
            }
            while ((params = (long[]) queue.getObject()) != null) {
                try {
                    ToolLib.log.debug("notifyOperation IN :" + queue.getSize());
                    // A large backlog is replaced by one full refresh. With 45 tuples queued,
                    // taking one leaves 44, which exceeds 40, so the rest are discarded. With 41
                    // queued, 40 remain and the tuple is dispatched normally.
                    if (queue.getSize() > 40) {
                        queue.clearQueue();
                        mainFrame.refreshActionPerformed(null);
                        ToolLib.log.debug("Refresh all");
                    } else {
                        // params[2] serves as the uid for the device lookup; a failure on one
                        // tuple is logged and the drain continues.
                        mainFrame.notifyOperation(ToolLib.getDeviceMgrByUid(mainFrame, (int) params[2]).getDevice(), params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
                        ToolLib.log.debug("notifyOperation OUT");
                    }
                } catch (Exception e2) {
                    ToolLib.log.debug("Queue Exception", e2);
                }
            }
        }
    }
}
