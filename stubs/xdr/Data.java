// Stand-in for the schedule protocol library's xdr.Data: the holder of the protocol's message classes. Only the
// notifications the server sends to its clients and the reply to "get all schedules" are used.
package xdr;

public class Data {

	/** Sent to a client whose connection to the server broke. */
	public static class IFT_CONNECT_BROKEN_REQUEST {
	}

	/** Sent to every client when the server's schedules were added, changed or deleted. */
	public static class IFT_NOTIFY_SCHEDULE_REQUEST {
	}

	/** Sent to every client when the server logged an event; index is that event's index (-1: reload all). */
	public static class IFT_NOTIFY_EVENT_REQUEST {
		public long index;

		public IFT_NOTIFY_EVENT_REQUEST(long index) {
			this.index = index;
		}
	}

	/** One page of the schedule list: return_count schedules in this page, total_count on the server. */
	public static class IFT_SCHEDULE_GETALL_REPLY {
		public int return_count;
		public int total_count;

		public IFT_SCHEDULE_GETALL_REPLY(int return_count, int total_count) {
			this.return_count = return_count;
			this.total_count = total_count;
		}
	}
}
