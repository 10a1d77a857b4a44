package pelraNor;

import javax.swing.JInternalFrame;

/**
 *
 * FrameUpdate:
 *
 */
class FrameUpdate implements Runnable {

    /**
     * Subclasses read this frame in their own run; the base run does nothing.
     */
    protected JInternalFrame frame;

    /**
     * Constructor: FrameUpdate :
     * @param frame JInternalFrame
     */
    public FrameUpdate(JInternalFrame frame) {
        this.frame = frame;
    }

    /**
     * run: does nothing
     */
    public void run() {
    }
} // end of class //
