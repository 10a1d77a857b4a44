// Stand-in for the RAID controller library's autoraidclass.data.Disk: one physical drive, from a "disk" record:
//   disk ch=<drive channel> id=<SCSI ID> slot=<slot> enc=<enclosure id> size=<MB> ld=<logical drive id, 0 none>
//        status=<0 new/free, 1 on-line member, 2 used/free, 3 local spare, 9 global (ld=0) or enclosure (ld=1) spare>
//        type=sas|sata|ssd vendor="..." failed=true|false ses=true|false
// Spare changes are kept in the record, so the controller's in-memory state holds them.
package autoraidclass.data;

import java.util.*;
import autoraidclass.*;

public class Disk {
	public Device device;
	public final StandInData.Record r;

	public Disk(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
	}

	private void set(String key, Object value) {
		synchronized (r) {
			r.values.put(key, String.valueOf(value));
		}
	}

	public boolean canCreateLd() {
		return isGood() && !isSESDevice() && getLogicalDriveID() == 0 && (getDriveStatus() == 0 || getDriveStatus() == 2);
	}
	public void deleteGlobalSpare() {
		if (getDriveStatus() == 9 && getLogicalDriveID() == 0)
			set("status", 0);
	}
	public void deleteSpareEnclosure() {
		if (getDriveStatus() == 9 && getLogicalDriveID() == 1) {
			set("status", 0);
			set("ld", 0);
		}
	}
	public int getChannelType() {
		Channel c = device == null ? null : device.getChannelObject(getPhysicalChannelNumber());
		return c == null ? Channel.SAS : c.getChannelType();
	}
	public long getDiskSize() {
		return r.getLong("size", 0);
	}
	public int getDriveStatus() {
		return r.getInt("status", 0);
	}
	public int getLogicalDriveID() {
		return r.getInt("ld", 0);
	}
	public int getPhysicalChannelNumber() {
		return r.getInt("ch", 0);
	}
	public int getScsiID() {
		return r.getInt("id", 0);
	}
	public int getSlotNumber() {
		return r.getInt("slot", 0);
	}
	/** The slot number within its own enclosure. */
	public Object getSlotNumberNoCumu() {
		return Integer.valueOf(r.getInt("slot", 0));
	}
	public int getEnclosureID() {
		return r.getInt("enc", 0);
	}
	/** 1 for an enclosure spare, 0 for a global spare, -1 otherwise. */
	public int getSparePoolId() {
		if (getDriveStatus() != 9)
			return -1;
		return getLogicalDriveID() == 1 ? 1 : 0;
	}
	/** 1 SAS, 2 SATA, 3 SSD. */
	public int getType() {
		switch (r.get("type", "sas")) {
		case "sata":
			return 2;
		case "ssd":
			return 3;
		default:
			return 1;
		}
	}
	public static String getTypeString(int type) {
		switch (type) {
		case 1:
			return "SAS";
		case 2:
			return "SATA";
		case 3:
			return "SSD";
		default:
			return "Unknown";
		}
	}
	public String getVendor() {
		return r.get("vendor", "");
	}
	public boolean isGood() {
		return !r.getBool("failed", false);
	}
	public boolean isSASChannel() {
		return getChannelType() == Channel.SAS;
	}
	public boolean isSASMixedSATA2() {
		return isSASChannel() && getType() == 2;
	}
	public boolean isSESDevice() {
		return r.getBool("ses", false);
	}
	/** The record is the controller's state, so there is nothing to re-read. */
	public void refreshData() {
	}
	public void setEnclosureSpare() {
		set("status", 9);
		set("ld", 1);
	}
	public void setLocalSpareDrive(Integer p0) {
		set("status", 3);
		set("ld", p0);
	}
	/** Takes the drive's spare role away (mode and logical drive name the role it has). */
	public void setSpareDrive(int p0, int logicalDriveID) {
		int s = getDriveStatus();
		if (s == 3 || s == 9) {
			set("status", 0);
			set("ld", 0);
		}
	}

	public String toString() {
		return "Disk CH" + getPhysicalChannelNumber() + " ID" + getScsiID() + " slot " + getSlotNumber();
	}
}
