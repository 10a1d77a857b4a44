// Stand-in for the RAID controller library's autoraidclass.data.LogicalDrive342: a logical drive as made by the
// firmware's newer create command (Device.createAndGetLogicalDrive347); it behaves as a LogicalDrive.
package autoraidclass.data;

import autoraidclass.*;

public class LogicalDrive342 extends LogicalDrive {
	public LogicalDrive342(Device device, StandInData.Record r) {
		super(device, r);
	}
}
