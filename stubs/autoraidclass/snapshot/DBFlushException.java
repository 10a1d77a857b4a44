// Stand-in for the RAID controller library's autoraidclass.snapshot.DBFlushException: a host could not flush a
// database before a volume was locked; getErrorStr() says why.
package autoraidclass.snapshot;

public class DBFlushException extends Exception {
	public DBFlushException(String msg) {
		super(msg);
	}
	public String getErrorStr() {
		return getMessage() == null ? "" : getMessage();
	}
}
