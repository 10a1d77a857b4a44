// Stand-in for the RAID controller library's autoraidclass.AgentException: a failed request to the controller's
// agent; status and opcode say why (e.g. 0x159 wrong password, 0x162 no connection, 0x166 no such file).
package autoraidclass;

public class AgentException extends Exception {
	public int opcode;
	public int status;

	public AgentException() {
	}

	public AgentException(int opcode, int status, String message) {
		super(message);
		this.opcode = opcode;
		this.status = status;
	}
}
