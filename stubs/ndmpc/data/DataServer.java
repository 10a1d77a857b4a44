// Stand-in for the schedule library's ndmpc.data.DataServer: the client of the schedule server on an agent host.
// No network: the server of each (loopback) address is kept in this process, shared by every DataServer of that
// address. Its schedules and event log start from the records "schedule" and "schedevent" of that address in the
// stand-in data file (autoraidclass/standin-controllers.txt); it stores the schedules it is sent, gives them uids,
// works out their next run time from their rules, and tells every connected client (its Observers) with an
// xdr.Data.IFT_NOTIFY_SCHEDULE_REQUEST when its schedules change. It runs no jobs.
package ndmpc.data;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import autoraidclass.StandInData;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import ndmpd.ScheduleThread;

import xdr.Data;
import xdr.XdrException;

public class DataServer extends Observable {
	/** No schedule server at the address. */
	private static final int ERR_NO_SERVER = 0x10001;
	/** A request before connect and login, or after close. */
	private static final int ERR_NOT_CONNECTED = 0x10002;
	/** Rules the server cannot schedule. */
	private static final int ERR_INVALID_RULE = 1245184;
	/** Schedules in one page of IFT_SCHEDULE_GETALL. */
	private static final int PAGE = 10;

	/** The schedule server of one address. */
	private static class Server {
		final ArrayList<Schedule> schedules = new ArrayList<Schedule>();
		final ArrayList<nEvent> events = new ArrayList<nEvent>();
		final ArrayList<DataServer> clients = new ArrayList<DataServer>();
		long lastUid;
	}

	private static final HashMap<String, Server> SERVERS = new HashMap<String, Server>();

	private final String agentIP;
	private Server server;
	private boolean loggedIn;

	public DataServer(String agentIP) {
		this.agentIP = agentIP;
	}

	/** Connects to the server of the address (only loopback addresses have one here). */
	public void connect(int version) throws XdrException {
		if (agentIP == null || !agentIP.startsWith("127."))
			throw new XdrException(ERR_NO_SERVER, "no schedule server at " + agentIP);
		Server s = server(agentIP);
		synchronized (s) {
			if (!s.clients.contains(this))
				s.clients.add(this);
		}
		server = s;
		loggedIn = false;
	}

	public void NDMP_CONNECT_CLIENT_AUTH(int authType, String user, String password) throws XdrException {
		if (server == null)
			throw new XdrException(ERR_NOT_CONNECTED, "not connected to " + agentIP);
		loggedIn = true;
	}

	public void NDMP_CONNECT_CLOSE() throws XdrException {
		Server s = server;
		if (s != null) {
			synchronized (s) {
				s.clients.remove(this);
			}
		}
		server = null;
		loggedIn = false;
	}

	/** Adds the schedules (type 0), giving new ones a uid; one with the uid of a stored schedule replaces it. */
	public void IFT_SCHEDULE_ADD(ArrayList<Schedule> schedules) throws XdrException {
		IFT_SCHEDULE_ADD(schedules, 0);
	}

	/**
	 * type 0 stores the schedules; any other type only has the server check them. Either way a schedule with a
	 * rule the server cannot run makes the whole call fail with error 1245184, storing nothing.
	 */
	public void IFT_SCHEDULE_ADD(ArrayList<Schedule> schedules, int type) throws XdrException {
		Server s = loggedInServer();
		for (Schedule sch : schedules)
			for (Rule r : sch.rules)
				if (!isValid(r))
					throw new XdrException(ERR_INVALID_RULE, "invalid rule " + r);
		if (type != 0)
			return;
		long now = System.currentTimeMillis();
		synchronized (s) {
			for (Schedule sch : schedules) {
				Schedule stored = copy(sch);
				int at = indexOf(s, sch.uid);
				if (sch.uid == 0 || at < 0) {
					stored.uid = ++s.lastUid;
					sch.uid = stored.uid;
				}
				stored.next_time = nextRun(stored, now);
				if (stored.status != 4)
					stored.status = (stored.next_time == 0 && isMain(stored)) ? 0 : 1;
				if (at >= 0)
					s.schedules.set(at, stored);
				else
					s.schedules.add(stored);
			}
		}
		tell(s, new Data.IFT_NOTIFY_SCHEDULE_REQUEST());
	}

	/** Deletes the stored schedules with the uids of the given ones. */
	public void IFT_SCHEDULE_DEL(ArrayList schedules) throws XdrException {
		Server s = loggedInServer();
		boolean changed = false;
		synchronized (s) {
			for (Object o : schedules) {
				int at = indexOf(s, ((Schedule) o).uid);
				if (at >= 0) {
					s.schedules.remove(at);
					changed = true;
				}
			}
		}
		if (changed)
			tell(s, new Data.IFT_NOTIFY_SCHEDULE_REQUEST());
	}

	/** Adds to page the schedules from position index on (at most one page); the reply gives their count and the total. */
	public Object IFT_SCHEDULE_GETALL(int index, List page) throws XdrException {
		Server s = loggedInServer();
		long now = System.currentTimeMillis();
		synchronized (s) {
			int n = 0;
			for (int i = Math.max(index, 0); i < s.schedules.size() && n < PAGE; i++, n++) {
				Schedule sch = s.schedules.get(i);
				if (sch.status == 1)
					sch.next_time = nextRun(sch, now);
				page.add(copy(sch));
			}
			return new Data.IFT_SCHEDULE_GETALL_REPLY(n, s.schedules.size());
		}
	}

	/** Adds to events the logged events from index index on, at most count of them. */
	public void IFT_GET_EVENT(int index, int count, List events) throws XdrException {
		Server s = loggedInServer();
		synchronized (s) {
			for (int i = Math.max(index, 0); i < s.events.size() && i < index + count; i++) {
				nEvent e = s.events.get(i);
				events.add(new nEvent(e.index, e.type, e.time, e.msg));
			}
		}
	}

	// ---- the server side ----

	private Server loggedInServer() throws XdrException {
		Server s = server;
		if (s == null || !loggedIn)
			throw new XdrException(ERR_NOT_CONNECTED, "not logged in to " + agentIP);
		return s;
	}

	private static synchronized Server server(String ip) {
		Server s = SERVERS.get(ip);
		if (s == null) {
			s = new Server();
			seed(s, ip);
			SERVERS.put(ip, s);
		}
		return s;
	}

	/** Tells every client of the server (outside the server's lock). */
	private static void tell(Server s, Object message) {
		ArrayList<DataServer> clients;
		synchronized (s) {
			clients = new ArrayList<DataServer>(s.clients);
		}
		for (DataServer c : clients) {
			c.setChanged();
			c.notifyObservers(message);
		}
	}

	private static int indexOf(Server s, long uid) {
		for (int i = 0; i < s.schedules.size(); i++)
			if (s.schedules.get(i).uid == uid)
				return i;
		return -1;
	}

	private static Schedule copy(Schedule sch) {
		ArrayList<Rule> rules = new ArrayList<Rule>();
		for (Rule r : sch.rules)
			rules.add(new Rule(r.name, r.type, r.period, r.every_time, r.interval_from_time, r.interval_to_time,
					r.on_time));
		AuthData a = sch.targetAuth == null ? null : new AuthData(sch.targetAuth.id, sch.targetAuth.pwd);
		Schedule c = new Schedule(rules, "", "", "", sch.bu_type, null, null, a, false);
		c.uid = sch.uid;
		c.group = sch.group;
		c.status = sch.status;
		c.next_time = sch.next_time;
		c.last_time = sch.last_time;
		return c;
	}

	/** Whether the server can run a rule of this form (see ndmp.data.Rule and ndmpd.ScheduleThread). */
	private static boolean isValid(Rule r) {
		switch (r.type) {
		case 0:
		case 3:
		case 4:
			return true;
		case 1:
		case 2:
			if (r.period < 0 || r.period > 4)
				return false;
			if (r.period <= 1 && r.every_time <= 0)
				return false;
			return r.type == 2 || r.interval_to_time >= r.interval_from_time;
		case 5:
			return r.period == 0 || r.period == 2 || r.period == 3;
		default:
			return false;
		}
	}

	/**
	 * A schedule that runs by its own rules. The other ones (the prune, follow-up and further-object schedules of a
	 * group) run with their group's job.
	 */
	private static boolean isMain(Schedule sch) {
		String t = sch.bu_type == null ? "" : sch.bu_type;
		return !(sch.group != -1 && (t.equals(ScheduleThread.TYPE_DELBAT) || t.equals(ScheduleThread.TYPE_THENSYNC)
				|| t.equals(ScheduleThread.TYPE_THENSPLIT) || t.endsWith("S")));
	}

	/** The first run of the schedule at or after now, by its rules and filters; 0 if none. */
	private static long nextRun(Schedule sch, long now) {
		if (!isMain(sch))
			return 0;
		ArrayList<Rule> filters = new ArrayList<Rule>();
		for (Rule r : sch.rules)
			if (r.type == 5)
				filters.add(r);
		long best = 0;
		for (Rule r : sch.rules) {
			long t = 0;
			if (r.type == 0) {
				t = r.on_time >= now ? r.on_time : 0;
			} else if (r.type == 1 || r.type == 2) {
				t = nextRun(r, filters, now);
			}
			if (t > 0 && (best == 0 || t < best))
				best = t;
		}
		return best;
	}

	private static long nextRun(Rule r, ArrayList<Rule> filters, long now) {
		int field;
		int step = 1;
		switch (r.period) {
		case 0:
			field = Calendar.MINUTE;
			step = r.every_time;
			break;
		case 1:
			field = Calendar.HOUR_OF_DAY;
			step = r.every_time;
			break;
		case 2:
			field = Calendar.DAY_OF_MONTH;
			break;
		case 3:
			field = Calendar.WEEK_OF_MONTH;
			break;
		case 4:
			field = Calendar.MONTH;
			break;
		default:
			return 0;
		}
		if (step <= 0)
			return 0;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(r.on_time);
		// minutes and hours are fixed lengths: go straight to the last step before now
		if (r.period <= 1 && r.on_time < now) {
			long stepMs = step * (r.period == 0 ? 60000L : 3600000L);
			cal.setTimeInMillis(r.on_time + (now - r.on_time) / stepMs * stepMs);
		}
		for (int i = 0; i < 200000; i++) {
			if (r.type == 1 && cal.getTimeInMillis() > r.interval_to_time)
				return 0;
			if (cal.getTimeInMillis() >= now && ScheduleThread.acceptFilterRules(cal, filters))
				return cal.getTimeInMillis();
			cal.add(field, step);
		}
		return 0;
	}

	// ---- starting content ----

	/**
	 * schedule uid= type= group= status= id= pwd= last= rule1= rule2= ...; a rule is
	 * "name,type,period,every_time,interval_from_time,interval_to_time,on_time". schedevent type= time= msg=.
	 * Times are ms or local yyyy-MM-ddTHH:mm.
	 */
	private static void seed(Server s, String ip) {
		for (StandInData.Record r : StandInData.records(ip, "schedule")) {
			ArrayList<Rule> rules = new ArrayList<Rule>();
			for (Map.Entry<String, String> e : r.values.entrySet()) {
				if (!e.getKey().startsWith("rule"))
					continue;
				String[] f = e.getValue().split(",");
				rules.add(new Rule(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						time(f[4]), time(f[5]), time(f[6])));
			}
			Schedule sch = new Schedule(rules, "", "", "", r.get("type", ""), null, null,
					new AuthData(r.get("id", ""), r.get("pwd", "")), false);
			sch.uid = r.getLong("uid", s.lastUid + 1);
			sch.group = r.getLong("group", -1);
			sch.status = r.getInt("status", 1);
			sch.last_time = time(r.get("last", "0"));
			s.lastUid = Math.max(s.lastUid, sch.uid);
			s.schedules.add(sch);
		}
		for (StandInData.Record r : StandInData.records(ip, "schedevent"))
			s.events.add(new nEvent(s.events.size(), r.getInt("type", 1), time(r.get("time", "0")), r.get("msg", "")));
	}

	private static long time(String v) {
		if (v.indexOf('T') > 0)
			return LocalDateTime.parse(v).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return Long.parseLong(v);
	}
}
