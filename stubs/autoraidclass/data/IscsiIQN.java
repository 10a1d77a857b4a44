// Stand-in for the RAID controller library's autoraidclass.data.IscsiIQN: an iSCSI initiator entry (host
// attribute) of the controller, from an "iqn" record or made by Device.createOrEditISCSIHostAttribute:
//   iqn id=<n> iqn=<initiator name> name="<alias>" ip=<dotted> mask=<dotted> user= upass= target= tpass=
//       group="<groups, joined by />"
package autoraidclass.data;

import autoraidclass.*;

public class IscsiIQN {
	public final Device device;
	public final StandInData.Record r;

	public IscsiIQN(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
	}
	public void delMe() {
		device.removeHostEntry(30, this);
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
	/** The id as the 16-digit host id that filters name. */
	public String getHexIdString() {
		String h = Integer.toHexString(getId()).toUpperCase();
		return "0000000000000000".substring(h.length()) + h;
	}
	public String getHostIQN() {
		return r.get("iqn", "");
	}
	public int getId() {
		return r.getInt("id", 0);
	}
	public String getIp() {
		return r.get("ip", "");
	}
	public String getName() {
		return getAliasName();
	}
	public String getNetMask() {
		return r.get("mask", "");
	}
	public String getTargetName() {
		return r.get("target", "");
	}
	public String getTargetPassword() {
		return r.get("tpass", "");
	}
	public String getUserName() {
		return r.get("user", "");
	}
	public String getUserPassword() {
		return r.get("upass", "");
	}
	public boolean setAndSaveGroupSet(String finGrp) {
		synchronized (r) {
			r.values.put("group", finGrp == null ? "" : finGrp);
		}
		device.hostEntriesChanged();
		return true;
	}

	public String toString() {
		return getHostIQN() + "(" + getAliasName() + ")";
	}
}
