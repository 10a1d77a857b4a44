/*
 * Mutable record for one host LUN mapping entry, kept in public fields: channel, SCSI ID, LUN,
 * optional actual LUN, name, host ID and mask, filter type, access mode and priority. The
 * overloaded constructors fill different subsets, and two of them also set isWildCard to true. An
 * actualLun of -1 marks an entry without an actual LUN. toString uses that value to choose between
 * printing the actual LUN or the filter type and access mode.
 */
package pelraNor.dialog.HostLunMap;

public class MapEntry {

	public int channel = 0;
	public int scsiID = 0x70;
	public int lun = 0;
	/**
	 * -1 means no actual LUN; toString switches its output on this value.
	 */
	public int actualLun = -1;

	public String strName = null;
	public String hostID = null;
	public String IDMask = null;

	public int filterType = 0;
	public int accessMode = 0;
	public int priority = 0;

	public boolean isWildCard = false;

	/**
	 * Copies every field into a new entry without calling super.clone, so Cloneable is not needed;
	 * the String fields share references, which is enough because strings are immutable.
	 */
	public MapEntry clone() {
		MapEntry temp = new MapEntry();

		temp.channel = this.channel;
		temp.scsiID = this.scsiID;
		temp.lun = this.lun;
		temp.actualLun = this.actualLun;
		temp.strName = this.strName;
		temp.hostID = this.hostID;
		temp.IDMask = this.IDMask;
		temp.filterType = this.filterType;
		temp.accessMode = this.accessMode;
		temp.priority = this.priority;
		temp.isWildCard = this.isWildCard;

		return temp;
	}

	public MapEntry() {

	}

	/**
	 * Sets actualLun and strName, but leaves filterType and accessMode at 0 and isWildCard false.
	 * Its parameters differ from the next constructor's by taking name, host ID and mask as three
	 * Strings before priority.
	 */
	public MapEntry(int channel, int scsiID, int lun, int actualLun,
			String strName, String hostID, String IDMask, int priority) {
		this.channel = channel;
		this.scsiID = scsiID;
		this.lun = lun;
		this.actualLun = actualLun;
		this.strName = strName;
		this.hostID = hostID;
		this.IDMask = IDMask;
		this.priority = priority;
	}

	public MapEntry(int channel, int scsiID, int lun, int actualLun,
			String hostID, String IDMask, int accessMode, int priority) {
		this.channel = channel;
		this.scsiID = scsiID;
		this.lun = lun;
		this.actualLun = actualLun;
		this.hostID = hostID;
		this.IDMask = IDMask;
		this.priority = priority;
		this.accessMode = accessMode;
		this.isWildCard = true;
	}

	/**
	 * Has no actualLun parameter, so actualLun stays -1 and toString prints the filter type and
	 * access mode.
	 */
	public MapEntry(int channel, int scsiID, int lun, String strName,
			String hostID, String IDMask, int filterType, int accessMode,
			int priority) {
		this.channel = channel;
		this.scsiID = scsiID;
		this.lun = lun;
		this.strName = strName;
		this.hostID = hostID;
		this.IDMask = IDMask;
		this.filterType = filterType;
		this.accessMode = accessMode;
		this.priority = priority;
	}

	public MapEntry(int channel, int scsiID, int lun, String hostID,
			String IDMask, int filterType, int accessMode, int priority) {
		this.channel = channel;
		this.scsiID = scsiID;
		this.lun = lun;
		this.hostID = hostID;
		this.IDMask = IDMask;
		this.filterType = filterType;
		this.accessMode = accessMode;
		this.priority = priority;
		this.isWildCard = true;
	}

	/**
	 * Builds two lines split by a newline. For example, new MapEntry(1, 2, 3, "h", "m", 0, 1, 0)
	 * gives "Channel:1,SCSIID:2,LUN:3" then
	 * "name:null,id:h,mask:m,filterType:include,accessMode:Read Only,priority:0". A null field
	 * prints as null, and any non-zero filterType or accessMode prints as exclude or Read Only.
	 */
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append("Channel:");
		buff.append(this.channel);
		buff.append(",SCSIID:");
		buff.append(this.scsiID);
		buff.append(",LUN:");
		buff.append(this.lun);
		if(this.actualLun != -1) {
			buff.append(",Actual Lun:");
			buff.append(this.actualLun);
		}
		buff.append("\n");
		buff.append("name:");
		buff.append(this.strName);
		buff.append(",id:");
		buff.append(this.hostID);
		buff.append(",mask:");
		buff.append(this.IDMask);
		if(this.actualLun==-1) {
			buff.append(",filterType:");
			buff.append((this.filterType==0)?"include":"exclude");
			buff.append(",accessMode:");
			buff.append((this.accessMode==0)?"RW":"Read Only");
		}
		buff.append(",priority:");
		buff.append(this.priority);

		return buff.toString();
	}
}
