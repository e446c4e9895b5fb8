// Stand-in payment server: the host's state in memory (users, sessions, orders, account and card balances, bound cards,
// SMS codes, PSAM key state), seeded from stubs/server/seed.json. Tests read it through PaymentServer.store().
package server;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	final JsonObject seed;
	final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, String> sessions = new HashMap<String, String>(); // token -> customerId
	final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, Map<String, String>> cards = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, List<Map<String, String>>> bound = new HashMap<String, List<Map<String, String>>>(); // customerId -> cards
	final Map<String, String[]> sms = new HashMap<String, String[]>(); // phone -> {code, appType, used}
	final Set<String> psamUpToDate = new HashSet<String>();
	final Random random = new Random();
	long seq = 1;

	public Store(String seedPath) throws Exception {
		Reader r = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8);
		try {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		} finally {
			r.close();
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			Map<String, String> u = flat(e.getAsJsonObject());
			u.put("pwd", digest(u.get("phone"), u.remove("password")));
			String pay = u.remove("payPassword");
			u.put("payPwd", pay == null || pay.isEmpty() ? "" : digest(u.get("phone"), pay));
			users.put(u.get("phone"), u);
		}
		for (JsonElement e : seed.getAsJsonArray("cards")) {
			Map<String, String> c = flat(e.getAsJsonObject());
			cards.put(c.get("cardNo"), c);
		}
	}

	static Map<String, String> flat(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
		return m;
	}

	public JsonArray seedArray(String name) {
		return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
	}

	public String seedText(String name, String def) {
		return seed.has(name) ? seed.get(name).getAsString() : def;
	}

	/** Upper-case hex MD5 of a + ":" + b: the app's encryptUserPwd(pwd, phone) is md(phone, pwd), encryptCardPwd(orderId, pin) is md(orderId, pin). */
	public static String digest(String a, String b) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest((a + ":" + b).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : h) sb.append(String.format("%02X", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** An amount as the app posts it, in cents: "￥1,000.00" / "100.5" are yuan, a digit string ("000000010000") is cents; -1 if unreadable. */
	public static long cents(String amt) {
		String s = amt == null ? "" : amt.replace("￥", "").replace(",", "").trim();
		try {
			if (s.contains(".")) return new BigDecimal(s).movePointRight(2).longValueExact();
			return s.isEmpty() ? -1 : Long.parseLong(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	synchronized long next() {
		return seq++;
	}

	// ---- users and sessions ----

	public synchronized Map<String, String> user(String phone) {
		return users.get(phone);
	}

	synchronized Map<String, String> userByCustomerId(String customerId) {
		for (Map<String, String> u : users.values()) if (u.get("customerId").equals(customerId)) return u;
		return null;
	}

	synchronized Map<String, String> addUser(String phone, String pwdDigest, String referrer) {
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("phone", phone);
		u.put("mobileNo", phone);
		u.put("userName", phone);
		u.put("customerId", String.valueOf(200000000000L + next()));
		u.put("realName", "");
		u.put("certPid", "");
		u.put("certType", "01");
		u.put("userType", "00");
		u.put("email", "");
		u.put("authenFlag", "0");
		u.put("payPassFlag", "0");
		u.put("authKey", "N");
		u.put("balance", "0");
		u.put("referrerMobileNo", referrer);
		u.put("pwd", pwdDigest);
		u.put("payPwd", "");
		users.put(phone, u);
		return u;
	}

	/** Starts a session for the user (an earlier one of the same user ends) and returns its token. */
	synchronized String login(Map<String, String> u) {
		sessions.values().remove(u.get("customerId"));
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase() + next();
		sessions.put(token, u.get("customerId"));
		return token;
	}

	/** The user whose session the request's token and customerId name, or null (answer "0001"). */
	public synchronized Map<String, String> sessionUser(Request req) {
		String cid = sessions.get(req.get("token"));
		return cid != null && cid.equals(req.get("customerId")) ? userByCustomerId(cid) : null;
	}

	/** Ends every session (tests: "the server dropped the session"). */
	public synchronized void dropSessions() {
		sessions.clear();
	}

	public synchronized long balance(String phone) {
		return Long.parseLong(users.get(phone).get("balance"));
	}

	public synchronized void setBalance(String phone, long cents) {
		users.get(phone).put("balance", String.valueOf(cents));
	}

	synchronized void addBalance(Map<String, String> u, long cents) {
		u.put("balance", String.valueOf(Long.parseLong(u.get("balance")) + cents));
	}

	public synchronized List<Map<String, String>> boundCards(String phone) {
		Map<String, String> u = users.get(phone);
		List<Map<String, String>> l = u == null ? null : bound.get(u.get("customerId"));
		return l == null ? new ArrayList<Map<String, String>>() : l;
	}

	// ---- SMS codes ----

	synchronized String issueSms(String phone, String appType) {
		String code = String.format("%04d", random.nextInt(10000));
		sms.put(phone, new String[] { code, appType });
		return code;
	}

	/** The last code issued for the phone (whether used or not), or null. */
	public synchronized String lastSmsCode(String phone) {
		String[] s = sms.get(phone);
		return s == null ? null : s[0];
	}

	/** The app type of the phone's code still waiting to be used, or null. */
	synchronized String pendingSmsType(String phone) {
		String[] s = sms.get(phone);
		return s == null || s.length > 2 ? null : s[1];
	}

	/** True when code is the phone's issued, unused code; it is then used up. */
	synchronized boolean useSms(String phone, String code) {
		String[] s = sms.get(phone);
		if (s == null || s.length > 2 || !s[0].equals(code)) return false;
		sms.put(phone, new String[] { s[0], s[1], "used" });
		return true;
	}

	// ---- orders and cards ----

	public synchronized Map<String, String> order(String orderId) {
		return orders.get(orderId);
	}

	synchronized Map<String, String> addOrder(Map<String, String> o) {
		String id = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%08d", next());
		o.put("orderId", id);
		o.put("status", "unpaid");
		orders.put(id, o);
		return o;
	}

	static final Pattern PAN = Pattern.compile("(\\d{12,19})(?=[=Dd]|$|\\D)");

	/** The card number in the reader's track text (the digits before '=' / 'D'), else the whole text. */
	public static String cardNo(String cardInfo) {
		Matcher m = PAN.matcher(cardInfo == null ? "" : cardInfo);
		return m.find() ? m.group(1) : cardInfo == null ? "" : cardInfo.trim();
	}

	/** The card read: a seeded one, or a new one with the seed's defaultCardBalance and no PIN of its own. */
	synchronized Map<String, String> card(String cardInfo) {
		String no = cardNo(cardInfo);
		Map<String, String> c = cards.get(no);
		if (c == null) {
			c = new LinkedHashMap<String, String>();
			c.put("cardNo", no);
			c.put("pin", "");
			c.put("balance", seedText("defaultCardBalance", "1000000"));
			c.put("bankName", seedText("defaultCardBank", "银联卡"));
			cards.put(no, c);
		}
		return c;
	}

	/** Adds or replaces a card (tests): number, PIN ("" = any), balance in cents. */
	public synchronized void putCard(String cardNo, String pin, long cents) {
		Map<String, String> c = card(cardNo);
		c.put("pin", pin);
		c.put("balance", String.valueOf(cents));
	}

	public synchronized long cardBalance(String cardNo) {
		return Long.parseLong(card(cardNo).get("balance"));
	}

	public synchronized boolean isPsamUpToDate(String psamid) {
		return psamUpToDate.contains(psamid);
	}
}
