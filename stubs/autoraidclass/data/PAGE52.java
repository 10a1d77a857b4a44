// Stand-in for the RAID controller library's controller page 52 (Device.getPage52()): whether logical drives are
// assigned by controller role; from the "page no=52" record (key assignByRole, default false).
package autoraidclass.data;

import autoraidclass.*;

public class PAGE52 {
	private final StandInData.Record r;

	public PAGE52(StandInData.Record r) {
		this.r = r;
	}
	public boolean isAssignByCtlrRole() {
		return r.getBool("assignByRole", false);
	}
}
