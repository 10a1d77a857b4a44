// Stand-in for the RAID controller library's agent I/O layer (returned by Agent.getIO()): leads to the agent's
// notification buffer.
package autoraidclass;

public class AgentIO {
	private final NotifyObj notifyObj;

	AgentIO(Agent agent) {
		notifyObj = new NotifyObj(agent);
	}

	public NotifyObj getNotifyObj() {
		return notifyObj;
	}
}
