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

	/** The row of the event table: index, severity, type, time, description. */
	public Vector toTableVector2() {
		Vector<Object> row = new Vector<Object>();
		row.add(String.valueOf(index));
		row.add(severity >= 3 ? "Critical" : severity == 2 ? "Warning" : "Information");
		row.add(type);
		row.add(time);
		row.add(text);
		return row;
	}
}
