// Stand-in for the RAID controller library's autoraidclass.DeviceEntry: one controller address as given on the
// command line, "ip/password/uid/deviceID/port/useSSL[/model]" split on "/".
package autoraidclass;

public class DeviceEntry {
	public DeviceEntry(String[] comps) {
		ip = comps[0];
		password = comps.length > 1 ? comps[1] : "";
		uid = comps.length > 2 ? Integer.parseInt(comps[2].trim()) : 0;
		deviceID = comps.length > 3 ? Integer.parseInt(comps[3].trim()) : uid;
		port = comps.length > 4 ? Integer.parseInt(comps[4].trim()) : 58632;
		useSSL = comps.length > 5 && Boolean.parseBoolean(comps[5].trim());
		modelName = comps.length > 6 ? comps[6] : "";
	}
	public int deviceID;
	public String ip;
	public String modelName;
	public String password;
	public int port;
	public int uid;
	public boolean useSSL;
}
