// Stand-in for the RAID controller library's autoraidclass.dataService.ExtendedHostInfo: the host information
// written on a media extent when it is assigned to another (remote) subsystem: that subsystem's uid and address.
package autoraidclass.dataService;

public class ExtendedHostInfo {
	private final int subsystemUid;
	private final byte[] ip;

	public ExtendedHostInfo(int subsystemUid, byte[] ip) {
		this.subsystemUid = subsystemUid;
		this.ip = ip;
	}
	public int getHI_subsystemUid() {
		return subsystemUid;
	}
	public byte[] getIP_ipAddress() {
		return ip;
	}
}
