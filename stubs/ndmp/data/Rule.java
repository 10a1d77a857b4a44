// Stand-in for the schedule library's ndmp.data.Rule: one timing rule of a schedule, as the dialogs build them.
// type: 0 once at on_time; 1 repeated from on_time until interval_to_time; 2 repeated from on_time with no end;
//   3 keep at most every_time snapshot images (prune) / migration priority every_time; 4 expire images older than
//   every_time seconds (prune); 5 a filter on the run times of the other rules (see ndmpd.ScheduleThread).
// period (types 1, 2): 0 every every_time minutes, 1 every every_time hours, 2 daily, 3 weekly (every_time: the
//   day of week, Calendar numbering), 4 monthly (the day of month of on_time).
package ndmp.data;

import java.text.SimpleDateFormat;

public class Rule {
	/** Day of month, as the monthly rule's text field shows it. */
	public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("d");
	/** Day of week, as the weekly rule's text field shows it. */
	public static final SimpleDateFormat FORMAT_WEEK = new SimpleDateFormat("EEEE");
	/** Time of day. */
	public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat("HH:mm");

	public String name;
	public int type;
	public int period;
	public int every_time;
	public long interval_from_time;
	public long interval_to_time;
	public long on_time;

	public Rule(String name, int type, int period, int every_time, long interval_from_time, long interval_to_time,
			long on_time) {
		this.name = name;
		this.type = type;
		this.period = period;
		this.every_time = every_time;
		this.interval_from_time = interval_from_time;
		this.interval_to_time = interval_to_time;
		this.on_time = on_time;
	}

	public String toString() {
		return name + "(" + type + "," + period + "," + every_time + "," + interval_from_time + ","
				+ interval_to_time + "," + on_time + ")";
	}
}
