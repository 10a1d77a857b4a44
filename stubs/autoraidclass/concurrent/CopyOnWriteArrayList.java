// Stand-in for the controller library's class autoraidclass.concurrent.CopyOnWriteArrayList: a
// thread-safe list used as an event queue; the JDK's copy-on-write list does the work.
package autoraidclass.concurrent;

public class CopyOnWriteArrayList<E> extends java.util.concurrent.CopyOnWriteArrayList<E> {

    private static final long serialVersionUID = 1L;

    public CopyOnWriteArrayList() {
        super();
    }
}
