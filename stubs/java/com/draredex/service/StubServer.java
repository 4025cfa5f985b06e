// Stand-in for the provider's server behind the SIP engine libgsip: one in-memory account seeded from
// stub-server.json ("@name" keys and values are the app's string resources), answering the GUI methods.
package com.draredex.service;

import android.content.Context;

import com.elravan.commonlib.AppResourceIds;
import com.garrero.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	static final int PAGE = 10;
	static final Pattern FIELD = Pattern.compile("([^=,]+)='([^']*)'");
	static JSONObject account;
	static boolean registered;

	/** Drops the store; the next use reloads it from stub-server.json. */
	public static void reset() {
		account = null;
		registered = false;
	}

	/** The live store: phone, password, authUser/authPass/authPin, balance, settings, profile, speed, block, vm, mc. */
	public static JSONObject store(Context c) throws Exception {
		if (account == null) {
			byte[] data = StubServer.class.getResourceAsStream("/stub-server.json").readAllBytes();
			account = (JSONObject) resolve(c, new JSONObject(new String(data, StandardCharsets.UTF_8)));
		}
		return account;
	}

	static Object resolve(Context c, Object o) throws Exception {
		if (o instanceof JSONObject) {
			JSONObject in = (JSONObject) o, out = new JSONObject();
			for (Iterator<String> k = in.keys(); k.hasNext();) {
				String key = k.next();
				out.put((String) resolve(c, key), resolve(c, in.get(key)));
			}
			return out;
		}
		if (o instanceof JSONArray) {
			JSONArray out = new JSONArray();
			for (int i = 0; i < ((JSONArray) o).length(); i++) out.put(resolve(c, ((JSONArray) o).get(i)));
			return out;
		}
		String s = (String) o;
		return s.startsWith("@") ? c.getString(c.getResources().getIdentifier(s.substring(1), "string", c.getPackageName())) : s;
	}

	/** Answers one unpacked request with the reply JSON. */
	static String handle(Context c, String msg) throws Exception {
		JSONObject q = new JSONObject(msg), a = store(c), r = new JSONObject();
		r.put(c.getString(R.string.MSEQ), q.optString("SCeq"));
		String err, code = c.getString(R.string.MResCode);
		try {
			err = run(c, q, a, r);
		} catch (Exception e) {
			err = "Bad request: " + e.getMessage();
		}
		if (!r.has(code)) r.put(code, err == null ? c.getString(R.string.Res_Ok) : a.getString("error"));
		r.put(c.getString(R.string.MResMsg), err == null ? "OK" : err);
		return r.toString();
	}

	/** Runs the method; returns null or the error message. */
	static String run(Context c, JSONObject q, JSONObject a, JSONObject r) throws Exception {
		String m = q.optString(c.getString(R.string.METHOD));
		if (m.equals(c.getString(R.string.MLogin))) return login(c, q, a, r);
		if (!q.optString(c.getString(R.string.MUSER)).equals(a.getString("authUser"))
				|| !(q.optString("Token").equals(a.getString("authPass")) || q.optString("PIN").equals(a.getString("authPin"))))
			return "Invalid user or token";
		JSONObject set = a.getJSONObject("settings");
		if (m.equals(c.getString(R.string.MSetting))) {
			copy(set, r).put(c.getString(R.string.Notice_Count), notice(a));
			return null;
		}
		if (m.equals(c.getString(R.string.MESetting))) return editSettings(c, q, set, r);
		if (m.equals(c.getString(R.string.MPassCheck))) return q.optString("PASS").equals(a.getString("password")) ? null : "Incorrect password";
		if (m.equals(c.getString(R.string.MSpeedList))) return page(q, rows(a.getJSONArray("speed"), "speed_key", false), "count", r);
		if (m.equals(c.getString(R.string.MBlockList))) return page(q, rows(a.getJSONArray("block"), null, false), "count", r);
		if (m.equals(c.getString(R.string.MVmList))) {
			r.put(c.getString(R.string.Notice_Count), notice(a));
			return page(q, rows(a.getJSONArray("vm"), "tstamp", true), c.getString(R.string.TotalCount), r);
		}
		if (m.equals(c.getString(R.string.MMISSCALLLIST))) {
			r.put(c.getString(R.string.Notice_Count), notice(a));
			return page(q, callers(a), c.getString(R.string.TotalCount), r);
		}
		if (m.equals(c.getString(R.string.MMCDETAILS))) {
			List<JSONObject> calls = new ArrayList<>();
			for (JSONObject mc : rows(a.getJSONArray("mc"), "tstamp", true))
				if (mc.getString("callerid").equals(q.optString("CLI"))) calls.add(mc);
			return page(q, calls, "count", r);
		}
		if (m.equals(c.getString(R.string.MUpdate))) return update(c, q, a);
		if (m.equals(c.getString(R.string.MProfile))) {
			copy(a.getJSONObject("profile"), r);
			return null;
		}
		if (m.equals(c.getString(AppResourceIds.MHOLD))) return ShadowDraredexVoip.hold(true) ? null : "No connected call to hold";
		if (m.equals(c.getString(AppResourceIds.MUNHOLD))) return ShadowDraredexVoip.hold(false) ? null : "No call on hold";
		if (m.equals("SETREGID")) {
			a.put("pushid", q.optString("pushid"));
			return null;
		}
		if (m.equals(c.getString(AppResourceIds.MPing))) {
			a.put("presence", q.optString("Status"));
			return null;
		}
		return "Unknown method " + m;
	}

	static String login(Context c, JSONObject q, JSONObject a, JSONObject r) throws Exception {
		String phone = q.optString(c.getString(R.string.MUSER)).replaceAll("\\D", "");
		if (!phone.endsWith(a.getString("phone"))) return "No account for this phone number";
		if (!q.optString(c.getString(R.string.MPASS)).equals(a.getString("password"))
				&& !q.optString("OldToken").equals(a.getString("token")))
			return "Incorrect password";
		r.put(c.getString(R.string.MAuthUser), a.getString("authUser"));
		r.put(c.getString(R.string.MAuthPass), a.getString("authPass"));
		r.put(c.getString(R.string.MAuthPIN), a.getString("authPin"));
		return null;
	}

	/** Fields "k='v',k='v'": known keys only, the voicemail PIN sent encoded; nothing new gives Res_NoChange. */
	static String editSettings(Context c, JSONObject q, JSONObject set, JSONObject r) throws Exception {
		Map<String, String> fields = new LinkedHashMap<>();
		for (Matcher f = FIELD.matcher(q.optString("Fields")); f.find();)
			fields.put(f.group(1), f.group(1).equals(c.getString(R.string.voicemailpin))
					? ShadowDraredexVoip.voip.gslHelper.unpack(f.group(2)) : f.group(2));
		if (fields.isEmpty()) return "No fields";
		for (String k : fields.keySet()) if (!set.has(k)) return "Unknown setting " + k;
		boolean changed = false;
		for (Map.Entry<String, String> f : fields.entrySet()) {
			changed |= !f.getValue().equals(set.getString(f.getKey()));
			set.put(f.getKey(), f.getValue());
		}
		if (!changed) r.put(c.getString(R.string.MResCode), c.getString(R.string.Res_NoChange));
		return null;
	}

	static String update(Context c, JSONObject q, JSONObject a) throws Exception {
		String t = q.optString(c.getString(R.string.Table)), name = q.optString("Name"), num = q.optString("Number");
		boolean clear = name.isEmpty() && num.isEmpty();
		if (t.equals(c.getString(R.string.SpeedTable))) {
			String key = q.optString("Key");
			int k = Integer.parseInt(key);
			if (k < 1 || k > 99) return "Speed key must be 1 to 99";
			JSONArray speed = a.getJSONArray("speed");
			int i = find(speed, "speed_key", key);
			if (clear && i < 0) return "Speed key " + key + " is not set";
			if (clear) speed.remove(i);
			else set(speed, i, new JSONObject().put("speed_key", key).put("name", name).put("number", num));
			return null;
		}
		if (t.equals(c.getString(R.string.BlockTable))) {
			JSONArray block = a.getJSONArray("block");
			String old = q.optString("OldNumber");
			int i = find(block, "number", old), dup = find(block, "number", num);
			if (i < 0 && (clear || !old.isEmpty())) return old + " is not in the block list";
			if (clear) block.remove(i);
			else if (dup >= 0 && dup != i) return num + " is already blocked";
			else set(block, i, new JSONObject().put("name", name).put("number", num));
			return null;
		}
		if (t.equals(c.getString(R.string.VMTable))) {
			JSONArray vm = a.getJSONArray("vm");
			for (int i = 0; i < vm.length(); i++)
				if (vm.getJSONObject(i).getString("callerid").equals(q.optString("CLI")) && vm.getJSONObject(i).getString("tstamp").equals(q.optString("TS"))) {
					vm.remove(i);
					return null;
				}
			return "Voice mail not found";
		}
		return "Unknown table " + t;
	}

	static int find(JSONArray arr, String key, String value) throws Exception {
		for (int i = 0; i < arr.length(); i++) if (arr.getJSONObject(i).getString(key).equals(value)) return i;
		return -1;
	}

	static void set(JSONArray arr, int i, JSONObject row) throws Exception {
		arr.put(i < 0 ? arr.length() : i, row);
	}

	static JSONObject copy(JSONObject from, JSONObject to) throws Exception {
		for (Iterator<String> k = from.keys(); k.hasNext();) {
			String key = k.next();
			to.put(key, from.get(key));
		}
		return to;
	}

	/** Rows sorted by a numeric key (null keeps the stored order). */
	static List<JSONObject> rows(JSONArray arr, String key, boolean descending) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < arr.length(); i++) rows.add(arr.getJSONObject(i));
		if (key != null) rows.sort((x, y) -> (descending ? -1 : 1) * Long.compare(Long.parseLong(x.optString(key)), Long.parseLong(y.optString(key))));
		return rows;
	}

	static String page(JSONObject q, List<JSONObject> rows, String countKey, JSONObject r) throws Exception {
		int from = Integer.parseInt(q.optString("RowIndex", "0"));
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) list.put(rows.get(i));
		r.put(countKey, String.valueOf(rows.size()));
		r.put("List", list);
		return null;
	}

	/** Missed calls grouped by caller, newest first, with their count; unread if any is. */
	static List<JSONObject> callers(JSONObject a) throws Exception {
		Map<String, JSONObject> by = new LinkedHashMap<>();
		for (JSONObject mc : rows(a.getJSONArray("mc"), "tstamp", true)) {
			JSONObject g = by.get(mc.getString("callerid"));
			if (g == null) by.put(mc.getString("callerid"), new JSONObject(mc.toString()));
			else g.put("count", String.valueOf(Integer.parseInt(g.getString("count")) + 1))
					.put("status", mc.getString("status").equals("N") ? "N" : g.getString("status"));
		}
		return new ArrayList<>(by.values());
	}

	static JSONObject notice(JSONObject a) throws Exception {
		return new JSONObject().put("VM_count", unread(a.getJSONArray("vm"))).put("MissCall_count", unread(a.getJSONArray("mc")))
				.put("ACN_count", String.valueOf(a.getJSONObject("profile").getJSONArray("notifications").length()));
	}

	static String unread(JSONArray arr) throws Exception {
		int n = 0;
		for (int i = 0; i < arr.length(); i++) if (arr.getJSONObject(i).getString("status").equals("N")) n++;
		return String.valueOf(n);
	}

	/** SIP registration against the auth credentials; on=false unregisters. */
	static boolean register(Context c, String user, String pin, String pass, boolean on) throws Exception {
		JSONObject a = store(c);
		boolean ok = user.equals(a.getString("authUser")) && pin.equals(a.getString("authPin")) && pass.equals(a.getString("authPass"));
		registered = ok && on;
		return ok;
	}

	static boolean blocked(Context c, String cli) throws Exception {
		return find(store(c).getJSONArray("block"), "number", cli) >= 0;
	}

	static void missed(Context c, String cli, String name) throws Exception {
		store(c).getJSONArray("mc").put(new JSONObject().put("tstamp", String.valueOf(System.currentTimeMillis() / 1000))
				.put("duration", "0").put("callerid", cli).put("callername", name).put("count", "1").put("status", "N"));
	}

	/** Dialing the voice-mail prefix plus a message's tstamp plays it, so it is read. */
	static void dialed(Context c, String dest) throws Exception {
		JSONArray vm = store(c).getJSONArray("vm");
		for (int i = 0; i < vm.length(); i++)
			if (dest.equals(c.getString(R.string.voice_mail_prefix) + vm.getJSONObject(i).getString("tstamp"))) vm.getJSONObject(i).put("status", "");
	}
}
