// Stand-in for the schedule protocol library's xdr.XdrException: an error reported by the schedule server
// (or by the connection to it); errCode is the server's error code (1245184: the schedule's rules are invalid).
package xdr;

public class XdrException extends Exception {
	public int errCode;

	public XdrException(int errCode, String message) {
		super(message);
		this.errCode = errCode;
	}
}
