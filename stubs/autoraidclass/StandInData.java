// Stand-in support (no counterpart in the controller library): reads the stand-in controllers' starting content
// from the data file standin-controllers.txt beside this class. One record a line: a kind, then key=value pairs;
// a value with spaces is written in double quotes. A "controller" line starts the records of one controller.
package autoraidclass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StandInData {

	public static class Record {
		public final String kind;
		public final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

		Record(String kind) {
			this.kind = kind;
		}

		public String get(String key, String def) {
			String v = values.get(key);
			return v == null ? def : v;
		}

		public int getInt(String key, int def) {
			String v = values.get(key);
			return v == null ? def : (int) Long.decode(v).longValue();
		}

		public long getLong(String key, long def) {
			String v = values.get(key);
			return v == null ? def : Long.decode(v);
		}

		public boolean getBool(String key, boolean def) {
			String v = values.get(key);
			return v == null ? def : Boolean.parseBoolean(v);
		}
	}

	/** A record made at run time: kind, then key, value, key, value... */
	public static Record record(String kind, Object... keyValues) {
		Record r = new Record(kind);
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			r.values.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		return r;
	}

	private static List<List<Record>> controllers;

	/** The records of the controller whose ip or uid is given; the first is its "controller" line. Empty if none. */
	public static synchronized List<Record> controller(String ipOrUid) {
		if (controllers == null)
			controllers = load();
		for (List<Record> c : controllers) {
			Record head = c.get(0);
			if (ipOrUid.equals(head.get("ip", null)) || ipOrUid.equals(head.get("uid", null)))
				return c;
		}
		return new ArrayList<Record>();
	}

	/** The records of one kind of that controller. */
	public static List<Record> records(String ipOrUid, String kind) {
		List<Record> res = new ArrayList<Record>();
		for (Record r : controller(ipOrUid))
			if (r.kind.equals(kind))
				res.add(r);
		return res;
	}

	private static List<List<Record>> load() {
		List<List<Record>> res = new ArrayList<List<Record>>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StandInData.class.getResourceAsStream("standin-controllers.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				Record r = parse(line);
				if (r.kind.equals("controller"))
					res.add(new ArrayList<Record>());
				if (!res.isEmpty())
					res.get(res.size() - 1).add(r);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the stand-in data file", e);
		}
		return res;
	}

	static Record parse(String line) {
		int sp = line.indexOf(' ');
		Record r = new Record(sp < 0 ? line : line.substring(0, sp));
		int i = sp < 0 ? line.length() : sp;
		while (i < line.length()) {
			while (i < line.length() && line.charAt(i) == ' ')
				i++;
			int eq = line.indexOf('=', i);
			if (eq < 0)
				break;
			String key = line.substring(i, eq);
			int end;
			String value;
			if (eq + 1 < line.length() && line.charAt(eq + 1) == '"') {
				end = line.indexOf('"', eq + 2);
				value = line.substring(eq + 2, end);
				end++;
			} else {
				end = line.indexOf(' ', eq);
				if (end < 0)
					end = line.length();
				value = line.substring(eq + 1, end);
			}
			r.values.put(key, value);
			i = end;
		}
		return r;
	}
}
