// Stand-in for the RAID controller library's autoraidclass.SAFTE.SAFTEUnit: one enclosure (the RAID's own or a
// JBOD) of a controller, from an "enclosure" record:
//   enclosure id=<enclosure id> type=3|4 sn=<hex serial> lun="<logical unit id string>" ses=<SES index>
//             i2c=<I2C index> raid=true|false
package autoraidclass.SAFTE;

import autoraidclass.*;

public class SAFTEUnit {
	public Device device;
	public int enclosureID;
	public int I2CIndex;
	public String logicalUnitIDString;
	public int SESIndex;
	public String SN;
	public int typeCode;
	/** True for the enclosure that holds the RAID controller itself. */
	public final boolean raid;

	public SAFTEUnit(Device device, StandInData.Record r) {
		this.device = device;
		enclosureID = r.getInt("id", 0);
		typeCode = r.getInt("type", 4);
		SN = r.get("sn", "0");
		logicalUnitIDString = r.get("lun", "");
		SESIndex = r.getInt("ses", 0);
		I2CIndex = r.getInt("i2c", 0);
		raid = r.getBool("raid", false);
	}

	public String toString() {
		return "Enclosure " + enclosureID + " (" + SN + ")";
	}
}
