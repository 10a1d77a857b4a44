// Stand-in for the RAID controller library's notification buffer of an agent (AgentIO.getNotifyObj()):
// notifications added here are held until the device's current refresh ends, then handed to its handler.
package autoraidclass;

import java.util.ArrayList;
import java.util.List;

public class NotifyObj {
	private final Agent agent;
	private final NotifyEmu emu;
	private final ArrayList<long[]> buf = new ArrayList<long[]>();

	NotifyObj(Agent agent) {
		this.agent = agent;
		this.emu = new NotifyEmu(agent);
	}

	public synchronized void addToNotifyBuf(Object p0) {
		if (p0 instanceof long[])
			buf.add((long[]) p0);
		else if (p0 instanceof List)
			for (Object o : (List) p0)
				if (o instanceof long[])
					buf.add((long[]) o);
	}

	public NotifyEmu getNotifyEmu() {
		return emu;
	}

	/** Takes the held notifications of the device with this uid. */
	synchronized List<long[]> take(int uid) {
		ArrayList<long[]> res = new ArrayList<long[]>();
		for (int i = 0; i < buf.size(); i++)
			if (buf.get(i)[2] == uid)
				res.add(buf.remove(i--));
		return res;
	}
}
