// Stand-in for the RAID controller library's autoraidclass.data.Channel: one channel of the controller (a host
// channel with its target IDs, a drive channel, or the management network port), from a "channel" record:
//   channel ch=<physical no> [lch=<logical no>] type=fibre|sas|sata|iscsi|drive|lan host=true|false
//           ids=<primary IDs, comma list> sids=<secondary IDs> maxLun=32 maxId=125
//           wwpn=<comma list> hwwpn=<host WWPNs seen, comma list> ip=<dotted> mask=<dotted> group=<iSCSI group, -1 none>
package autoraidclass.data;

import java.util.*;
import autoraidclass.*;

public class Channel {
	public static final int FIBER = 1;
	public static int Network = 5;
	public static final int SAS = 2;
	public static final int SATA = 3;
	public static final int SCSI = 4;
	public HashMap pscsiid = new HashMap();
	public HashMap sscsiid = new HashMap();
	public final Device device;
	private final StandInData.Record r;

	public Channel(Device device, StandInData.Record r) {
		this.device = device;
		this.r = r;
		for (int id : ints(r.get("ids", "")))
			pscsiid.put(id, scsiid(id));
		for (int id : ints(r.get("sids", "")))
			sscsiid.put(id, scsiid(id));
	}

	private static SCSIID scsiid(int id) {
		SCSIID s = new SCSIID();
		s.scsiid = id;
		return s;
	}

	private static int[] ints(String list) {
		if (list.trim().isEmpty())
			return new int[0];
		String[] p = list.split(",");
		int[] res = new int[p.length];
		for (int i = 0; i < p.length; i++)
			res[i] = Integer.decode(p[i].trim());
		return res;
	}

	private static String[] strings(String list) {
		return list.trim().isEmpty() ? new String[0] : list.split(",");
	}

	private String type() {
		return r.get("type", "drive");
	}

	public int getChannelType() {
		switch (type()) {
		case "fibre":
			return FIBER;
		case "sas":
			return SAS;
		case "sata":
		case "drive":
			return SATA;
		case "iscsi":
		case "lan":
			return Network;
		default:
			return SCSI;
		}
	}
	public int[] getHostIdList(boolean isPrimary) {
		ArrayList<Integer> ids = new ArrayList<Integer>(isPrimary ? pscsiid.keySet() : sscsiid.keySet());
		Collections.sort(ids);
		int[] res = new int[ids.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ids.get(i);
		return res;
	}
	public String getHostWwpn(int j) {
		return strings(r.get("hwwpn", ""))[j];
	}
	public int getHostWwpnCount() {
		return strings(r.get("hwwpn", "")).length;
	}
	/** IPv4 address and mask of the port (8 bytes); adds the address mode (1 static) to sub. */
	public byte[] getIPEntry(ArrayList sub) {
		if (r.get("ip", null) == null)
			return null;
		sub.add(1);
		byte[] res = new byte[8];
		System.arraycopy(dotted(r.get("ip", "0.0.0.0")), 0, res, 0, 4);
		System.arraycopy(dotted(r.get("mask", "255.255.255.0")), 0, res, 4, 4);
		return res;
	}
	private static byte[] dotted(String ip) {
		String[] p = ip.split("\\.");
		byte[] b = new byte[4];
		for (int i = 0; i < 4 && i < p.length; i++)
			b[i] = (byte) Integer.parseInt(p[i]);
		return b;
	}
	public String getIPString(byte[] ipHex) {
		return getIPStringArray(ipHex)[0];
	}
	/** Each 4 bytes as a dotted address: address, mask, ... */
	public String[] getIPStringArray(byte[] ipHeX) {
		String[] res = new String[ipHeX.length / 4];
		for (int i = 0; i < res.length; i++)
			res[i] = (ipHeX[4 * i] & 0xFF) + "." + (ipHeX[4 * i + 1] & 0xFF) + "." + (ipHeX[4 * i + 2] & 0xFF) + "."
					+ (ipHeX[4 * i + 3] & 0xFF);
		return res;
	}
	public int getIscsiGroupIdx() {
		return r.getInt("group", -1);
	}
	public int getLogicalChannelNumber() {
		return r.getInt("lch", getPhysicalChannelNumber());
	}
	public int getMaxSupportLun() {
		return r.getInt("maxLun", 32);
	}
	public int getMaxSupportSCSIID() {
		return r.getInt("maxId", 125);
	}
	public int getPhysicalChannelNumber() {
		return r.getInt("ch", 0);
	}
	/** {IPv4 enabled, static address}. */
	public int[] getV6ChannelType() {
		return new int[] { r.get("ip", null) == null ? 0 : 1, 1 };
	}
	/** {IPv4 entry, IPv6 entry (none)}. */
	public byte[][] getV6IPEntry(ArrayList sub) {
		return new byte[][] { getIPEntry(sub), null };
	}
	public String getWwpn(int i) {
		return strings(r.get("wwpn", ""))[i];
	}
	public int getWwpnCount() {
		return strings(r.get("wwpn", "")).length;
	}
	/** True when the ID belongs to the primary (slot A) controller. */
	public boolean isAID(int scsiID) {
		return pscsiid.containsKey(scsiID);
	}
	public boolean isFibreHost() {
		return isHost() && type().equals("fibre");
	}
	public boolean isHost() {
		return r.getBool("host", false);
	}
	/** Host identifiers alternate between the slot A and slot B controller, A first. */
	public boolean isHostIdentifierSlotA(int j) {
		return j % 2 == 0;
	}
	public boolean isNetHost() {
		return isHost() && type().equals("iscsi");
	}
	public boolean isNetwork() {
		return type().equals("lan");
	}
	public boolean isSASHost() {
		return isHost() && type().equals("sas");
	}
	public boolean isSCSIHost() {
		return isHost() && type().equals("scsi");
	}
	public boolean isWwpnSlotA(int i) {
		return i % 2 == 0;
	}

	public String toString() {
		return "CH" + getPhysicalChannelNumber() + "(" + type() + ")";
	}
}
