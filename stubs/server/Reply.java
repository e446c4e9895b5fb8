// Stand-in payment server: a reply in the app's format: <PridaLia><respCode/><respDesc/>fields...<data/></PridaLia>, or a JSON object.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Reply {
	static final Gson GSON = new Gson();
	final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static Reply ok() {
		return ok("成功");
	}

	public static Reply ok(String desc) {
		return new Reply().put("respCode", "0000").put("respDesc", desc);
	}

	public static Reply fail(String code, String desc) {
		return new Reply().put("respCode", code).put("respDesc", desc);
	}

	/** A lost session: the app logs out and shows the login page. */
	public static Reply sessionLost() {
		return fail("0001", "登录已失效，请重新登录");
	}

	public Reply put(String field, Object value) {
		fields.put(field, value == null ? "" : String.valueOf(value));
		return this;
	}

	/** The data field: JSON text of value (maps, lists, gson elements) or the text itself. */
	public Reply data(Object value) {
		return put("data", value instanceof String ? (String) value : GSON.toJson(value));
	}

	public String code() {
		return fields.get("respCode");
	}

	public String get(String field) {
		return fields.get(field);
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PridaLia>");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		return sb.append("</PridaLia>").toString();
	}

	/** JSON apps: every field at the top level; data, when JSON, as a nested value. */
	public String toJson() {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			String v = e.getValue();
			if (e.getKey().equals("data") && (v.startsWith("{") || v.startsWith("["))) {
				o.add("data", JsonParser.parseString(v));
			} else {
				o.addProperty(e.getKey(), v);
			}
		}
		return o.toString();
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') sb.append(c);
			}
		}
		return sb.toString();
	}
}
