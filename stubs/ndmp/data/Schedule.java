// Stand-in for the schedule library's ndmp.data.Schedule: one job kept by the schedule server. bu_type is the kind
// of job (ndmpd.ScheduleThread.TYPE_* and the other names the program writes: CREATEBAT, DELBAT, STARTSYNC, ...);
// the schedules of one job share `group` (-1: none); uid is given by the server when it adds the schedule;
// status: 0 finished, 1 scheduled, 2 running, 3 error, 4 disabled; next_time/last_time in ms (0: none).
package ndmp.data;

import java.util.ArrayList;

public class Schedule {
	public ArrayList<Rule> rules;
	public String bu_type;
	public long group = -1;
	public long uid;
	public int status = 1;
	public long next_time;
	public long last_time;
	public AuthData targetAuth;

	/**
	 * The three strings, the two objects and the flag are passed empty, null and false by every caller and are
	 * not kept.
	 */
	public Schedule(ArrayList<Rule> rules, String s1, String s2, String s3, String bu_type, Object o1, Object o2,
			AuthData targetAuth, boolean b) {
		this.rules = rules == null ? new ArrayList<Rule>() : rules;
		this.bu_type = bu_type;
		this.targetAuth = targetAuth;
	}

	public String toString() {
		return bu_type + "#" + uid + "/" + group;
	}
}
