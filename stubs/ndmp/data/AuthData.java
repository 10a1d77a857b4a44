// Stand-in for the schedule library's ndmp.data.AuthData: the target of a schedule as the schedule server keeps it,
// two strings whose content the program chooses (id: the device, "uid" or "ip/password/uid"; pwd: the object uids,
// joined with '+').
package ndmp.data;

public class AuthData {
	public String id;
	public String pwd;

	public AuthData(String id, String pwd) {
		this.id = id;
		this.pwd = pwd;
	}

	public String toString() {
		return id + ":" + pwd;
	}
}
