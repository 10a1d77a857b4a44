// Stand-in for the schedule library's ndmp.data.nEvent: one entry of the schedule server's event log
// (index in the log, kind of job, time in ms, message).
package ndmp.data;

public class nEvent {
	public long index;
	/** 1 take snapshot image, 2 prune, 3/7 error, 4 sync, 5 split, 6 sync then split, 8 copy, 9 async, 10 migration. */
	public int type;
	public long time;
	public Object msg;

	public nEvent(long index, int type, long time, Object msg) {
		this.index = index;
		this.type = type;
		this.time = time;
		this.msg = msg;
	}

	public String toString() {
		return index + " " + type + " " + msg;
	}
}
