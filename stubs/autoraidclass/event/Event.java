// Stand-in for the RAID controller library's autoraidclass.event.Event: one entry of a controller's event log
// (filled by Agent.getAllEvent).
package autoraidclass.event;

import java.util.Vector;

public class Event {
	private final int index;
	private final int severity;
	private final String type;
	private final String time;
	private final String text;
	private final boolean internal;

	public Event(int index, int severity, String type, String time, String text, boolean internal) {
		this.index = index;
		this.severity = severity;
		this.type = type;
		this.time = time;
		this.text = text;
		this.internal = internal;
	}

	public boolean isInternal() {
		return internal;
	}

	public boolean isValid() {
		return text != null && !text.isEmpty();
	}

	/** The row of the event table: index, severity code (1-3), type, time (Long, ms), description. */
	public Vector toTableVector2() {
		Vector<Object> row = new Vector<Object>();
		row.add(String.valueOf(index));
		row.add(Integer.valueOf(severity));
		row.add(type);
		long ms = 0;
		try {
			ms = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
		}
		row.add(Long.valueOf(ms));
		row.add(text);
		return row;
	}
}
