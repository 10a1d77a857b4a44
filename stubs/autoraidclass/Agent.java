// Stand-in for the RAID controller library's autoraidclass.Agent: the session to the management agent at one
// (loopback) address. No network: the controller behind the address is the one of that ip in the stand-in data
// file; its files and event log are kept in memory, shared by every Agent of the same address.
package autoraidclass;

import java.nio.charset.StandardCharsets;
import java.util.*;
import autoraidclass.event.Event;

public class Agent {
	/** Files of each controller (by ip): path -> content. */
	private static final HashMap<String, LinkedHashMap<String, byte[]>> FILES = new HashMap<String, LinkedHashMap<String, byte[]>>();
	/** Event log of each controller (by ip), oldest first. */
	private static final HashMap<String, ArrayList<Event>> EVENTS = new HashMap<String, ArrayList<Event>>();

	public Agent(String ip, int port, byte p2, boolean isSsl) {
		this(ip, port, p2, isSsl, null, false, false, false, "");
	}
	public Agent(String ip, int p1, byte p2, boolean p3, boolean p4, boolean p5) {
		this(ip, p1, p2, p3, null, p4, p5, false, "");
	}
	public Agent(String targetIP, int p1, byte p2, boolean p3, Object p4, boolean p5, boolean p6, boolean p7, String password) {
		this.ip = targetIP;
		this.port = p1;
		this.password = password == null ? "" : password;
		List<StandInData.Record> c = StandInData.controller(targetIP);
		StandInData.Record head = c.isEmpty() ? null : c.get(0);
		inband = head != null && head.getBool("inband", false);
		String[] ver = (head == null ? "0.0.0" : head.get("agent", "4.1.3")).split("\\.");
		verMajor = ver[0];
		verMinor = ver.length > 1 ? ver[1] : "0";
		verEngineer = (char) (ver.length > 2 ? Integer.parseInt(ver[2]) : 0);
	}
	public ArrayList devices = new ArrayList();
	public boolean inband;
	public boolean IO_DOWN;
	public String ip;
	public char verEngineer;
	public String verMajor;
	public String verMinor;
	final int port;
	String password;
	/** Devices that talk through this agent (notifications of a refresh go to them). */
	final ArrayList<Device> connected = new ArrayList<Device>();
	private final AgentIO io = new AgentIO(this);
	private boolean closed;

	/** True when a controller answers at this address. */
	boolean reachable() {
		return !StandInData.controller(ip).isEmpty();
	}

	public void alive() {
		IO_DOWN = closed || !reachable();
	}
	/** Starts a link check from the controller's ports to the given addresses; returns its handle. */
	public int checkLinkStatus_new_abort(int deviceID, short p1, Vector<String> controllerIPs, Vector<String> controllerMasks, int p4) throws AgentException {
		checkLink();
		synchronized (linkChecks) {
			linkChecks.add(new ArrayList<String>(controllerIPs));
			return linkChecks.size() - 1;
		}
	}
	/** The result of a link check: 2 every address answered (only loopback addresses can), 3 one did not. */
	public int checkLinkStatus_query(int deviceID, int handle, int p2) throws AgentException {
		checkLink();
		List<String> ips;
		synchronized (linkChecks) {
			if (handle < 0 || handle >= linkChecks.size())
				throw new AgentException(0, 0x166, "no link check " + handle);
			ips = linkChecks.get(handle);
		}
		for (String a : ips)
			if (!a.trim().startsWith("127."))
				return 3;
		return 2;
	}
	private final ArrayList<List<String>> linkChecks = new ArrayList<List<String>>();
	private void checkLink() throws AgentException {
		if (closed || !reachable())
			throw new AgentException(0, 0x162, "no controller at " + ip);
	}
	/** Compares the agent's version with major.minor.engineer: negative if older, 0 if equal, positive if newer. */
	public int checkVersion(int p0, int p1, int p2) {
		int d = Integer.parseInt(verMajor) - p0;
		if (d == 0)
			d = Integer.parseInt(verMinor) - p1;
		if (d == 0)
			d = verEngineer - p2;
		return Integer.signum(d);
	}
	public void close() {
		closed = true;
	}
	/** Lists the controllers behind this address in devices. */
	public void getAllComm() {
		devices.clear();
		List<StandInData.Record> c = StandInData.controller(ip);
		IO_DOWN = closed || c.isEmpty();
		if (IO_DOWN)
			return;
		StandInData.Record head = c.get(0);
		int uid = head.getInt("uid", 0);
		devices.add(new Device(null, ip, port, uid, head.getInt("deviceID", uid), (byte) 4, false, false, false, false, password));
	}
	public void getAllEvent(int deviceID, LinkedList eventList, boolean p2) throws AgentException {
		checkLink();
		for (Event e : events())
			if (e.isInternal() == p2)
				eventList.add(e);
	}
	public String[][] getFileList(int deviceID, String p1) throws AgentException {
		checkLink();
		String dir = p1.endsWith("/") ? p1 : p1 + "/";
		ArrayList<String[]> res = new ArrayList<String[]>();
		for (String path : files().keySet())
			if (path.startsWith(dir)) {
				String rest = path.substring(dir.length());
				int slash = rest.indexOf('/');
				String[] entry = slash < 0 ? new String[] { "F", rest } : new String[] { "D", rest.substring(0, slash) };
				boolean seen = false;
				for (String[] e : res)
					seen |= e[0].equals(entry[0]) && e[1].equals(entry[1]);
				if (!seen)
					res.add(entry);
			}
		return res.toArray(new String[res.size()][]);
	}
	public AgentIO getIO() {
		return io;
	}
	public String getPassword() {
		return password;
	}
	public void login() {
		closed = false;
		IO_DOWN = !reachable();
	}
	public void logout() {
	}
	public byte[] readFileExt3(String p0, int deviceID) throws AgentException, java.io.IOException {
		checkLink();
		byte[] b = files().get(p0);
		if (b == null)
			throw new AgentException(301, 0x166, "no file " + p0);
		return b.clone();
	}
	public void setIOTimeout(int p0) {
	}
	public void writeFileExt(String p0, String detailString, int p2, int p3, int p4) {
		writeFileExt2(p0, detailString.getBytes(StandardCharsets.UTF_8), p2, p3, p4);
	}
	public void writeFileExt2(String p0, byte[] contentToWrite, int p2, int p3, int p4) {
		files().put(p0, contentToWrite.clone());
	}

	/** The controller's files, seeded from its "file" records (path, text) on first use. */
	LinkedHashMap<String, byte[]> files() {
		synchronized (FILES) {
			LinkedHashMap<String, byte[]> f = FILES.get(ip);
			if (f == null) {
				f = new LinkedHashMap<String, byte[]>();
				for (StandInData.Record r : StandInData.records(ip, "file"))
					f.put(r.get("path", ""), r.get("text", "").replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
				FILES.put(ip, f);
			}
			return f;
		}
	}

	/** The controller's event log, seeded from its "event" records on first use. */
	ArrayList<Event> events() {
		synchronized (EVENTS) {
			ArrayList<Event> l = EVENTS.get(ip);
			if (l == null) {
				l = new ArrayList<Event>();
				for (StandInData.Record r : StandInData.records(ip, "event"))
					l.add(new Event(l.size(), r.getInt("severity", 1), r.get("type", "Controller"), r.get("time", ""),
							r.get("text", ""), r.getBool("internal", false)));
				EVENTS.put(ip, l);
			}
			return l;
		}
	}

	/** Adds an entry to the controller's event log (commands record what they did). */
	void logEvent(String type, String text) {
		ArrayList<Event> l = events();
		synchronized (EVENTS) {
			l.add(new Event(l.size(), 1, type, new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()), text, false));
		}
	}
}
