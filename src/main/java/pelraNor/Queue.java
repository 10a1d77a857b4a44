package pelraNor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * Queue
 *
 */
class Queue {

    /**
     * FIFO of long[8] notifications; callers synchronize on this Queue to wait for new items.
     */
    ArrayList queue_items;

    public Queue(int size) {
        queue_items = new ArrayList(size);
    }

    /**
     * getSize: number of this queue elements
     * @return int
     */
    public synchronized int getSize() {
        return queue_items.size();
    }

    /**
     * clearQueue: Clear all element
     */
    public synchronized void clearQueue() {
        queue_items.clear();
    }

    /**
     * getObject: get one element
     * @return Object
     */
    public synchronized Object getObject() {
        // Returns null when empty and never blocks.
        if (queue_items.size() > 0) {
            return queue_items.remove(0);
        }
        return null;
    }

    /**
     * putObjectIfNotExist: add the element unless an equal one is already queued
     * @param obj Object
     */
    public synchronized void putObjectIfNotExist(Object obj) {
        // obj must be a long[] of at least 8 elements; a duplicate of all eight values is dropped
        // without notifying.
        boolean newOne = true;
        long[] objT = (long[]) obj;
        for (Iterator it = queue_items.iterator(); it.hasNext();) {
            long[] temp = (long[]) it.next();
            if (temp[0] == objT[0]
                    && temp[1] == objT[1]
                    && temp[2] == objT[2]
                    && temp[3] == objT[3]
                    && temp[4] == objT[4]
                    && temp[5] == objT[5]
                    && temp[6] == objT[6]
                    && temp[7] == objT[7]) {
                newOne = false;
                break;
            }
        }
        if (newOne) {
            queue_items.add(obj);
            // Wakes QueueHandlerThread, which waits on this queue's monitor.
            notifyAll();
        }
    }

    /**
     * close: clean the queue
     */
    public void close() {
        try {
            queue_items.clear();
            System.gc();
        } catch (Exception e) {
        }
    }

}
