// Stand-in for the RAID controller library's autoraidclass.data.wwnObject: a host WWN entry of the controller,
// from a "wwn" record or made by Device.addWwn:  wwn host=<16 hex digits> name="..." group="<groups, joined by />"
package autoraidclass.data;

import autoraidclass.*;

public class wwnObject {
	public final Device device;
	public final StandInData.Record r;

	public wwnObject(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
	}
	public void delMe() {
		device.removeHostEntry(DataManager.WWN, this);
	}
	public String getAliasName() {
		return r.get("name", "");
	}
	public String getGroup() {
		return r.get("group", "");
	}
	/** The group names, split on "/" as the callers join them; no group gives {""}. */
	public String[] getGroups() {
		return getGroup().split("/");
	}
	public String getHostId() {
		return r.get("host", "");
	}
	public String getName() {
		return getAliasName();
	}
	public boolean setAndSaveGroupSet(String grpTmp) {
		synchronized (r) {
			r.values.put("group", grpTmp == null ? "" : grpTmp);
		}
		device.hostEntriesChanged();
		return true;
	}

	public String toString() {
		return getHostId() + "(" + getAliasName() + ")";
	}
}
