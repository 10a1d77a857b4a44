// Stand-in for the RAID controller library's autoraidclass.EIException: a command the controller refused;
// status (and addStatus) say why.
package autoraidclass;

public class EIException extends Exception {
	public int addStatus;
	public int status;

	public EIException() {
	}

	public EIException(int status, String message) {
		super(message);
		this.status = status;
	}
}
