// Stand-in for the schedule library's class ntool.SchedulerLib: builds the schedules the schedule wizards ask for
// and sends them to a schedule server, reads the dialogs' rule lists back into the dialogs' terms, and describes
// a schedule in one line. The wizards first hand over their choices (rule list, prune rule, mirror options).
// Schedules of one job share a group (the creation time in ms, or the group passed in from the previous server
// of the same job); the first object of a job gets the main kind (CREATEBAT, STARTASYNC, ...) and the rules,
// further objects of the job get the kind with an 'S' and no rules of their own, as the rule dialogs write them.
package ntool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SMP;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import ndmpc.data.DataServer;

import xdr.XdrException;

public class SchedulerLib {
	/** Kinds of notification from a schedule server (see xdr.Data). */
	public static final int IFT_CONNECT_BROKEN_REQUEST = 0x9001;
	public static final int IFT_NOTIFY_SCHEDULE_REQUEST = 0x9002;
	public static final int IFT_NOTIFY_EVENT_REQUEST = 0x9003;

	private static ArrayList scheduleRuleList = new ArrayList();
	private static Rule pruneRule;
	private static boolean keepSyncPoint;
	private static boolean periodicSync;

	/** The timing rules of the next schedule to build (as the schedule dialogs return them). */
	public static void setScheduleRuleList(ArrayList rules) {
		scheduleRuleList = rules == null ? new ArrayList() : rules;
	}

	/** The prune rule (type 3: keep at most n images, type 4: expire after n seconds) of the next schedule. */
	public static void setPruneRule(Rule rule) {
		pruneRule = rule;
	}

	/** Volume pairs: take a snapshot image on the target at each sync (needs periodic sync). */
	public static void setKeepSyncPoint(boolean keep) {
		keepSyncPoint = keep;
	}

	/** Volume pairs: sync periodically (asynchronous mirror) instead of one sync. */
	public static void setPeriodicSync(boolean periodic) {
		periodicSync = periodic;
	}

	public static long[] setScheduleTakeSI(DataServer dataServer, ArrayList<BAS> basList, int type)
			throws XdrException {
		return setScheduleTakeSI(dataServer, basList, type, null);
	}

	/**
	 * Take-snapshot-image job on the given containers: CREATEBAT (first container, the rules), CREATEBATS (each
	 * further container) and, with a prune rule, DELBAT, all in one group; target "device+container uid".
	 * type is the server's add type (0 adds; others only have the server check the schedules).
	 * Returns {group, uid of the CREATEBAT schedule}, to pass to the next server of the same job.
	 */
	public static long[] setScheduleTakeSI(DataServer dataServer, ArrayList<BAS> basList, int type, long[] ids)
			throws XdrException {
		long group = group(ids);
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		for (int i = 0; i < basList.size(); i++) {
			BAS bas = basList.get(i);
			AuthData auth = new AuthData(deviceRef(bas.device), String.valueOf(bas.getBASUid()));
			Schedule s = new Schedule(i == 0 ? rules() : new ArrayList<Rule>(), "", "", "",
					i == 0 ? "CREATEBAT" : "CREATEBATS", null, null, auth, false);
			s.group = group;
			list.add(s);
		}
		if (list.isEmpty())
			return ids;
		if (pruneRule != null) {
			Schedule prune = new Schedule(pruneRules(), "", "", "", "DELBAT", null, null,
					new AuthData(list.get(0).targetAuth.id, list.get(0).targetAuth.pwd), false);
			prune.group = group;
			list.add(prune);
		}
		dataServer.IFT_SCHEDULE_ADD(list, type);
		return new long[] { group, list.get(0).uid };
	}

	/**
	 * Volume-pair job on the given pairs. Periodic sync: STARTASYNC (first pair, the rules) and STARTASYNCS (each
	 * further pair) in one group; keeping sync points makes them STARTASYNCSNAP/STARTASYNCSNAPS, their target
	 * gains the target side ("-1" or "ip/password/uid", then the target container uid) and each pair gets a
	 * DELBAT with the prune rule. Otherwise one STARTSYNC per pair, each in a group of its own. Target
	 * "device+source side uid+pair uid". takeSITargets[i] is {ip, password, device uid, container uid}, {container
	 * uid} or {} for pair i. Returns {group, uid of the first schedule}, to pass to the next server of the job.
	 */
	public static long[] setScheduleVM(DataServer dataServer, ArrayList<SMP> smpList, String[][] takeSITargets,
			int type, long[] ids) throws XdrException {
		long group = group(ids);
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		for (int i = 0; i < smpList.size(); i++) {
			SMP smp = smpList.get(i);
			String pwd = smp.getSrcSMSUid() + "+" + smp.getSMPUid();
			String kind;
			if (periodicSync) {
				kind = "STARTASYNC";
				String[] t = takeSITargets != null && i < takeSITargets.length ? takeSITargets[i] : null;
				String bat = t == null || t.length == 0 ? "" : t[t.length - 1];
				if (keepSyncPoint) {
					kind = "STARTASYNCSNAP";
					if (bat.length() > 0)
						pwd += "+" + (t.length >= 4 ? t[0] + "/" + t[1] + "/" + t[2] : "-1") + "+" + bat;
				}
				if (i > 0)
					kind += "S";
			} else {
				kind = "STARTSYNC";
			}
			AuthData auth = new AuthData(deviceRef(smp.device), pwd);
			Schedule s = new Schedule(i == 0 || !periodicSync ? rules() : new ArrayList<Rule>(), "", "", "", kind,
					null, null, auth, false);
			s.group = periodicSync ? group : group + i;
			list.add(s);
			if (periodicSync && keepSyncPoint && pruneRule != null) {
				Schedule prune = new Schedule(pruneRules(), "", "", "", "DELBAT", null, null,
						new AuthData(auth.id, auth.pwd), false);
				prune.group = s.group;
				list.add(prune);
			}
		}
		if (list.isEmpty())
			return ids;
		dataServer.IFT_SCHEDULE_ADD(list, type);
		return new long[] { group, list.get(0).uid };
	}

	/** Pool migration job (SASMIGRATE) on the pool, with the rule list (timing rules and the priority rule). */
	public static void setScheduleMigrate(DataServer dataServer, SAS pool, int type) throws XdrException {
		Schedule s = new Schedule(rules(), "", "", "", "SASMIGRATE", null, null,
				new AuthData(deviceRef(pool.device), String.valueOf(pool.getSASUid())), false);
		s.group = new Date().getTime();
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		list.add(s);
		dataServer.IFT_SCHEDULE_ADD(list, type);
	}

	/**
	 * The first schedule with rules, in the schedule dialogs' terms: [0] the name; [1] int[8], [0] 1 for weekly,
	 * [1..7] 1 for each day of week (Sunday first) it runs on; [2] int[32], [0] 1 for monthly, [1..31] the days of
	 * month; [3] long[2] start time, last start of a day (0: once a day); [4] long[1] minutes between starts in a
	 * day; [5] long[2] start date, stop date (0: no end). Times are in ms.
	 */
	public static ArrayList parseSchedules(Schedule[] schedules) {
		int[] weeks = new int[8];
		int[] months = new int[32];
		long[] times = new long[2];
		long[] window = new long[1];
		long[] dates = new long[2];
		String name = "";

		Schedule sch = null;
		for (int i = 0; schedules != null && i < schedules.length && sch == null; i++)
			if (schedules[i] != null && schedules[i].rules.size() > 0)
				sch = schedules[i];
		if (sch != null) {
			name = sch.rules.get(0).name;
			ArrayList<Rule> runs = new ArrayList<Rule>();
			ArrayList<Rule> filters = new ArrayList<Rule>();
			Rule day = null;
			for (Rule r : sch.rules) {
				if (r.type == 5) {
					filters.add(r);
					if (r.period == 0)
						day = r;
				} else if (r.type >= 0 && r.type <= 2) {
					runs.add(r);
				}
			}
			if (!runs.isEmpty()) {
				Rule first = runs.get(0);
				times[0] = first.on_time;
				dates[0] = first.type == 0 || first.interval_from_time <= 0 ? first.on_time : first.interval_from_time;
				dates[1] = first.type == 1 ? first.interval_to_time : 0;
				if (day != null) {
					// repeated within a daily window; the filters name the days it does not run on
					window[0] = first.period == 1 ? first.every_time * 60L : first.every_time;
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(dates[0]);
					c.set(Calendar.HOUR_OF_DAY, (int) (day.interval_to_time / 60));
					c.set(Calendar.MINUTE, (int) (day.interval_to_time % 60));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					times[1] = c.getTimeInMillis();
					for (Rule f : filters) {
						if (f.period == 3 && weeks[0] == 0) {
							weeks[0] = 1;
							java.util.Arrays.fill(weeks, 1, 8, 1);
						} else if (f.period == 2 && months[0] == 0) {
							months[0] = 1;
							java.util.Arrays.fill(months, 1, 32, 1);
						}
					}
					for (Rule f : filters) {
						if (f.period == 3 && f.every_time >= 1 && f.every_time <= 7)
							weeks[f.every_time] = 0;
						else if (f.period == 2 && f.every_time >= 1 && f.every_time <= 31)
							months[f.every_time] = 0;
					}
				} else {
					// once a day, one rule for each day it runs on
					for (Rule r : runs) {
						if (r.type == 0)
							continue;
						if (r.period == 3 && r.every_time >= 1 && r.every_time <= 7) {
							weeks[0] = 1;
							weeks[r.every_time] = 1;
						} else if (r.period == 4) {
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(r.on_time);
							months[0] = 1;
							months[c.get(Calendar.DAY_OF_MONTH)] = 1;
						}
					}
				}
			}
		}
		ArrayList res = new ArrayList();
		res.add(name);
		res.add(weeks);
		res.add(months);
		res.add(times);
		res.add(window);
		res.add(dates);
		return res;
	}

	/** One line: name, kind of job, when it runs. */
	public static String getScheduleDescription(Schedule job) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
		StringBuilder sb = new StringBuilder();
		sb.append(job.rules.isEmpty() ? "" : job.rules.get(0).name + ": ").append(kindName(job.bu_type));

		Rule first = null;
		for (Rule r : job.rules) {
			if (r.type >= 0 && r.type <= 2) {
				first = r;
				break;
			}
		}
		if (first == null) {
			for (Rule r : job.rules) {
				if (r.type == 3 && job.bu_type.equals("DELBAT"))
					sb.append(", keep ").append(r.every_time).append(" images");
				else if (r.type == 4)
					sb.append(", expire after ").append(r.every_time / 86400).append(" days");
			}
			return sb.toString();
		}
		if (job.bu_type.startsWith("THEN"))
			return sb.append(first.every_time == -1 ? ", when the sync completes"
					: first.every_time == 0 ? ", right after the job" : ", " + first.every_time / 3600 + " hours after the job")
					.toString();
		if (first.type == 0)
			return sb.append(", once on ").append(date.format(new Date(first.on_time))).append(' ')
					.append(hour.format(new Date(first.on_time))).toString();

		ArrayList p = parseSchedules(new Schedule[] { job });
		int[] weeks = (int[]) p.get(1);
		int[] months = (int[]) p.get(2);
		long[] times = (long[]) p.get(3);
		long[] window = (long[]) p.get(4);
		long[] dates = (long[]) p.get(5);
		if (weeks[0] == 1) {
			SimpleDateFormat dayName = new SimpleDateFormat("EEE");
			Calendar c = Calendar.getInstance();
			String sep = ", weekly on ";
			for (int i = 1; i < weeks.length; i++) {
				if (weeks[i] == 1) {
					c.set(Calendar.DAY_OF_WEEK, i);
					sb.append(sep).append(dayName.format(c.getTime()));
					sep = " ";
				}
			}
		} else if (months[0] == 1) {
			String sep = ", monthly on ";
			for (int i = 1; i < months.length; i++) {
				if (months[i] == 1) {
					sb.append(sep).append(i);
					sep = " ";
				}
			}
		} else if (times[1] == 0 && (first.period == 0 || first.period == 1)) {
			sb.append(", every ").append(first.every_time).append(first.period == 0 ? " minutes" : " hours");
		} else {
			sb.append(", daily");
		}
		if (times[1] != 0)
			sb.append(", every ").append(window[0]).append(" minutes from ").append(hour.format(new Date(times[0])))
					.append(" to ").append(hour.format(new Date(times[1])));
		else
			sb.append(" at ").append(hour.format(new Date(times[0])));
		sb.append(", from ").append(date.format(new Date(dates[0])));
		if (dates[1] != 0)
			sb.append(" to ").append(date.format(new Date(dates[1])));
		return sb.toString();
	}

	private static String kindName(String buType) {
		if (buType == null)
			return "";
		if (buType.startsWith("CREATEBAT"))
			return "take snapshot image";
		if (buType.equals("DELBAT"))
			return "prune snapshot images";
		if (buType.startsWith("STARTASYNCSNAP"))
			return "sync volume pair and take snapshot image";
		if (buType.startsWith("STARTASYNC"))
			return "sync volume pair periodically";
		if (buType.equals("STARTSYNC") || buType.equals("THENSYNC"))
			return "sync volume pair";
		if (buType.equals("STARTSPLIT") || buType.equals("THENSPLIT"))
			return "split volume pair";
		if (buType.equals("VOLUMECOPY"))
			return "copy volume";
		if (buType.equals("SASMIGRATE"))
			return "migrate pool";
		if (buType.endsWith("TIERMIGRATE"))
			return "migrate between tiers";
		return buType;
	}

	/** The device as schedule targets name it: its uid (in-band agent) or "agent ip/password/uid". */
	private static String deviceRef(Device d) {
		Agent a = d.getAgent();
		return a.inband ? String.valueOf(d.uid) : a.ip + "/" + a.getPassword() + "/" + d.uid;
	}

	private static long group(long[] ids) {
		return ids != null && ids.length > 0 && ids[0] != 0 ? ids[0] : new Date().getTime();
	}

	private static ArrayList<Rule> rules() {
		ArrayList<Rule> r = new ArrayList<Rule>();
		for (Object o : scheduleRuleList)
			r.add((Rule) o);
		return r;
	}

	private static ArrayList<Rule> pruneRules() {
		ArrayList<Rule> r = new ArrayList<Rule>();
		r.add(pruneRule);
		return r;
	}
}
