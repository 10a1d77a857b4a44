// Stand-in for the RAID controller library's autoraidclass.data.PAGE18: a controller configuration page, read by
// field name or as raw bytes. Its fields come from a "page" record of the data file (no= the page number,
// then name=value pairs; a field "bytes" holds the raw page as text).
package autoraidclass.data;

import java.nio.charset.StandardCharsets;
import autoraidclass.*;

public class PAGE18 {
	private final StandInData.Record r;

	public PAGE18(StandInData.Record r) {
		this.r = r;
	}
	public byte[] getByteValue(int appendFileIdStartOffset, int appendFileIdLength) {
		byte[] all = r.get("bytes", "").getBytes(StandardCharsets.US_ASCII);
		byte[] res = new byte[Math.max(0, appendFileIdLength)];
		for (int i = 0; i < res.length && appendFileIdStartOffset + i < all.length; i++)
			res[i] = all[appendFileIdStartOffset + i];
		return res;
	}
	public int getIntValue(String p0) {
		return r.getInt(p0, 0);
	}
}
