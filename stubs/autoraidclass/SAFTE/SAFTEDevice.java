// Stand-in for the RAID controller library's autoraidclass.SAFTE.SAFTEDevice: one element of an enclosure
// (type code 17 a drive slot; others fans, power, LEDs); descriptor identifies it in controller commands.
package autoraidclass.SAFTE;

public class SAFTEDevice {
	public Object descriptor;
	public int status;
	public int typeCode;
	protected String name = "";

	public SAFTEDevice() {
	}

	public SAFTEDevice(int typeCode, String name, Object descriptor, int status) {
		this.typeCode = typeCode;
		this.name = name;
		this.descriptor = descriptor;
		this.status = status;
	}

	public String toString() {
		return name;
	}
}
