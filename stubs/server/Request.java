// Stand-in payment server: one request as the app sends it: the application name and a flat key->value map.
package server;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Request {
	public final String application;
	public final boolean json;
	public final Map<String, String> params;

	public Request(String application, Map<String, String> params, boolean json) {
		this.application = application;
		this.params = params;
		this.json = json;
	}

	/** Reads an XML body (<PridaLia><key>value</key>...</PridaLia>) or a "requestXml=<json>" body; the first occurrence of a key wins. */
	public static Request parse(String body, boolean jsonUrl) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String text = body.trim();
		boolean json = jsonUrl || text.startsWith("requestXml=") || text.startsWith("{");
		if (json) {
			if (text.startsWith("requestXml=")) text = text.substring("requestXml=".length());
			JsonObject o;
			try {
				o = JsonParser.parseString(text).getAsJsonObject();
			} catch (RuntimeException e) {
				o = JsonParser.parseString(URLDecoder.decode(text, "UTF-8")).getAsJsonObject();
			}
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				JsonElement v = e.getValue();
				map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			NodeList nodes = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE && !map.containsKey(n.getNodeName())) {
					map.put(n.getNodeName(), n.getTextContent());
				}
			}
		}
		return new Request(map.get("application"), map, json);
	}

	/** The value, or "" when absent or null. */
	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	/** The phone the request is about: the mobileNo param, else the phone attribute. */
	public String phone() {
		return get("mobileNo").length() > 0 ? get("mobileNo") : get("phone");
	}
}
