// Stand-in for the RAID controller library's autoraidclass.snapshot.SnapshotException: a host-side lock/unlock
// command failed; status is the host's code (0xFFFF.. 0xFFFB name the known failures).
package autoraidclass.snapshot;

public class SnapshotException extends Exception {
	public int status;

	public SnapshotException(int status, String msg) {
		super(msg);
		this.status = status;
	}
}
