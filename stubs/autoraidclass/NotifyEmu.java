// Stand-in for the RAID controller library's notification emulator (NotifyObj.getNotifyEmu()): makes the
// notifications a full refresh stands for.
package autoraidclass;

import java.util.ArrayList;

public class NotifyEmu {
	private final Agent agent;

	NotifyEmu(Agent agent) {
		this.agent = agent;
	}

	/** One "volume/LUN data changed" notification (code 114, kind 4) for each controller behind the agent. */
	public Object refreshAllNotifyEmu() {
		ArrayList<long[]> res = new ArrayList<long[]>();
		ArrayList<Device> devices;
		synchronized (agent.connected) {
			devices = new ArrayList<Device>(agent.connected);
		}
		for (Device d : devices)
			res.add(new long[] { 114, 4, d.uid, 0, 0, 0, 0, 0 });
		return res;
	}
}
