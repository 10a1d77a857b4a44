/*
 * Wait/notify latch: resetWait clears the flag, and waitUpdate blocks for up to timeout ms unless
 * notifyUpdate has already set it; a timeout of 0 waits with no limit.
 */
package pelraNor.utl;

public class NotifyObserver {
	boolean isNotifyGot = false;
	
	public synchronized void resetWait(){
		isNotifyGot = false;
	}
	
	public synchronized void waitUpdate(int timeout){
		// first check update is called or not
		if(!isNotifyGot){
			try {
				wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void notifyUpdate(){
		isNotifyGot = true;
		notifyAll();
	}

}
