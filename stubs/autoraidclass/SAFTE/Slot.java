// Stand-in for the RAID controller library's autoraidclass.SAFTE.Slot: a drive slot of an enclosure (type code
// 17): the drive channel, slot number and SCSI ID of the drive in it (filled by Device.getDriveBySlotInfo).
package autoraidclass.SAFTE;

import autoraidclass.data.Disk;

public class Slot extends SAFTEDevice {
	public int channelNum;
	public int slotNumber;
	public int scsiID = -1;
	/** The drive in the slot, or null while empty or not yet looked up. */
	public Disk disk;

	public Slot(int channelNum, int slotNumber) {
		super(17, "Slot " + slotNumber, Integer.valueOf(slotNumber), 0);
		this.channelNum = channelNum;
		this.slotNumber = slotNumber;
	}
}
