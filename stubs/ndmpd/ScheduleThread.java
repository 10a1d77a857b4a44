// Stand-in for the schedule server's ndmpd.ScheduleThread: the names of the kinds of job, and the filter test the
// server applies to the run times of a schedule.
// Filter rules are Rule type 5, as the schedule dialogs build them:
//   period 0: runs only inside the daily window from interval_from_time to interval_to_time (minutes after
//             midnight, both included; a window with from > to runs over midnight);
//   period 2: no run on the day of month every_time;
//   period 3: no run on the day of week every_time (Calendar.SUNDAY .. Calendar.SATURDAY).
package ndmpd;

import java.util.ArrayList;
import java.util.Calendar;

import ndmp.data.Rule;

public class ScheduleThread {
	public static final String TYPE_DELBAT = "DELBAT";
	public static final String TYPE_THENSYNC = "THENSYNC";
	public static final String TYPE_THENSPLIT = "THENSPLIT";
	public static final String TYPE_STARTSYNCASNAP = "STARTASYNCSNAP";
	public static final String TYPE_SASTIERMIGRATE = "SASTIERMIGRATE";
	public static final String TYPE_BATTIERMIGRATE = "BATTIERMIGRATE";

	/** Whether a run at cal passes every filter rule in filters (rules of other types are not looked at). */
	public static boolean acceptFilterRules(Calendar cal, ArrayList filters) {
		for (Object o : filters) {
			Rule f = (Rule) o;
			if (f.type != 5)
				continue;
			switch (f.period) {
			case 0: {
				long minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
				boolean in = f.interval_from_time <= f.interval_to_time
						? minute >= f.interval_from_time && minute <= f.interval_to_time
						: minute >= f.interval_from_time || minute <= f.interval_to_time;
				if (!in)
					return false;
				break;
			}
			case 2:
				if (cal.get(Calendar.DAY_OF_MONTH) == f.every_time)
					return false;
				break;
			case 3:
				if (cal.get(Calendar.DAY_OF_WEEK) == f.every_time)
					return false;
				break;
			default:
				break;
			}
		}
		return true;
	}
}
