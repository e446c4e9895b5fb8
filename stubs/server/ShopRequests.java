// Stand-in payment server: the shop and referral requests: each user's goods (list in pages of 10 from
// offset 1, name search, add with a picture, edit, delete; another member's shop by phone), the referral code and the friends
// registered with it (UserRegister.Req keeps the code as the new user's referrerMobileNo). Goods seeded from seed-shop.json;
// uploaded pictures are served at /files/goods/<goodid>.png.
package server;

import static server.CoreRequests.map;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class ShopRequests {
	public static final String SEED = "stubs/server/seed-shop.json";
	static final int PAGE = 10;
	static final Map<PaymentServer, ShopRequests> AREAS = Collections.synchronizedMap(new WeakHashMap<PaymentServer, ShopRequests>());

	final Map<String, List<Map<String, String>>> goods = new HashMap<String, List<Map<String, String>>>(); // customerId -> goods
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>(); // goodid -> uploaded bytes
	long nextId = 1;

	List<Map<String, String>> of(Map<String, String> u) {
		List<Map<String, String>> l = goods.get(u.get("customerId"));
		if (l == null) goods.put(u.get("customerId"), l = new ArrayList<Map<String, String>>());
		return l;
	}

	Map<String, String> add(Map<String, String> u, String name, String price, String pic) {
		Map<String, String> g = new LinkedHashMap<String, String>();
		g.put("goodid", String.valueOf(nextId++));
		g.put("goodname", name);
		g.put("price", price);
		g.put("goodpic", pic == null ? "{base}/files/goods/" + g.get("goodid") + ".png" : pic);
		g.put("goodstatus", "1");
		of(u).add(g);
		return g;
	}

	/** The price as "12.50" when it is a number from 0.1 to 20000 with at most 2 decimals, else null. */
	static String price(String s) {
		try {
			BigDecimal p = new BigDecimal(s);
			if (p.compareTo(new BigDecimal("0.1")) < 0 || p.compareTo(new BigDecimal("20000")) > 0 || p.scale() > 2) return null;
			return p.setScale(2).toPlainString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** One page of goods from the 1-based offset: data {goodSummary:{isLast}, listGoods:[{goodid, goodname, price, goodpic, goodstatus}]}. */
	static Reply page(List<Map<String, String>> all, String offset) {
		int from;
		try {
			from = Math.max(Integer.parseInt(offset) - 1, 0);
		} catch (NumberFormatException e) {
			from = 0;
		}
		List<Map<String, String>> page = all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
		return Reply.ok().data(map("goodSummary", map("isLast", from + PAGE >= all.size() ? "1" : "0"), "listGoods", page));
	}

	/** A JSON-host reply with the fields at the top level, lists and numbers as JSON values. */
	static Reply json(final Map<String, Object> all) {
		return new Reply() {
			@Override
			public String toJson() {
				return new GsonBuilder().disableHtmlEscaping().create().toJson(all);
			}
		}.put("respCode", all.get("respCode"));
	}

	/** The users registered with the user's code (referrerMobileNo = the user's phone). */
	static List<Map<String, String>> friends(Store st, Map<String, String> u) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : st.users.values()) if (u.get("phone").equals(f.get("referrerMobileNo"))) l.add(f);
		return l;
	}

	/** The phone of the user whose referral code is the given one (the code is the referrer's phone), or null. */
	static String referrer(Store st, String code) {
		return st.user(code) == null ? null : code;
	}

	public static void register(final PaymentServer server) throws Exception {
		final Store st = server.store();
		final ShopRequests s = new ShopRequests();
		AREAS.put(server, s);
		Reader r = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8);
		try {
			for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("goods")) {
				Map<String, String> g = Store.flat(e.getAsJsonObject());
				s.add(st.user(g.get("phone")), g.get("goodname"), price(g.get("price")), g.get("goodpic"));
			}
		} finally {
			r.close();
		}

		// The user's goods, or with searchPhone (MerchandiseList "search") the shop of that member.
		server.register("GetGoodsList.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> shop = req.get("searchPhone").isEmpty() ? u : st.user(req.get("searchPhone"));
			if (shop == null) return Reply.fail("0031", "该会员不存在");
			return page(s.of(shop), req.get("offset"));
		});

		server.register("SelectGoodLikeName.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : s.of(u)) if (g.get("goodname").contains(req.get("simpName"))) hits.add(g);
			return page(hits, req.get("offset"));
		});

		server.register("SaveGood.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String price = price(req.get("price"));
			if (req.get("goodName").isEmpty()) return Reply.fail("0032", "商品名称不能为空");
			if (price == null) return Reply.fail("0033", "商品价格不正确");
			String hex = AuthRequests.picture(req.get("goodPic"), req.get("imgSign"));
			if (hex == null) return Reply.fail("0034", "商品图片校验失败");
			s.pictures.put(s.add(u, req.get("goodName"), price, null).get("goodid"), bytes(hex));
			return Reply.ok("商品添加成功");
		});

		// goodPic "goodPic" (no new picture chosen) keeps the old picture.
		server.register("UpdateGood.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> g = null;
			for (Map<String, String> x : s.of(u)) if (x.get("goodid").equals(req.get("goodId"))) g = x;
			if (g == null) return Reply.fail("0035", "商品不存在");
			String price = price(req.get("price"));
			if (req.get("goodName").isEmpty()) return Reply.fail("0032", "商品名称不能为空");
			if (price == null) return Reply.fail("0033", "商品价格不正确");
			if (!req.get("goodPic").equals("goodPic")) {
				String hex = AuthRequests.picture(req.get("goodPic"), req.get("imgSign"));
				if (hex == null) return Reply.fail("0034", "商品图片校验失败");
				s.pictures.put(g.get("goodid"), bytes(hex));
				g.put("goodpic", "{base}/files/goods/" + g.get("goodid") + ".png");
			}
			g.put("goodname", req.get("goodName"));
			g.put("price", price);
			return Reply.ok("商品修改成功");
		});

		server.register("DeleteGood.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			for (Map<String, String> g : s.of(u)) {
				if (g.get("goodid").equals(req.get("goodId"))) {
					s.of(u).remove(g);
					s.pictures.remove(g.get("goodid"));
					return Reply.ok("商品已删除");
				}
			}
			return Reply.fail("0035", "商品不存在");
		});

		// The referral code is the user's phone; the QR image and the link carry it.
		server.register("GetShareCode.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return json(map("respCode", "0001", "respDesc", "登录已失效，请重新登录"));
			return json(map("respCode", "0000", "respDesc", "成功", "shareNum", String.valueOf(friends(st, u).size()),
					"shareCode", u.get("phone"), "shareUrl", server.baseUrl() + "/files/register.html?shareCode=" + u.get("phone"),
					"qrcodeUrl", server.baseUrl() + "/files/qrcode.png"));
		});

		server.register("GetShareUserList.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return json(map("respCode", "0001", "respDesc", "登录已失效，请重新登录"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> f : friends(st, u)) {
				String p = f.get("phone");
				list.add(map("moblieNo", p.substring(0, 3) + "****" + p.substring(7), "customerName",
						f.get("realName").isEmpty() ? "未实名" : f.get("realName"), "regDate", f.get("regDate")));
			}
			return json(map("respCode", "0000", "respDesc", "成功", "userList", list.isEmpty() ? "" : list));
		});
	}

	/** For a GET of /files/goods/<goodid>.png: the uploaded picture, or null. */
	static byte[] picture(PaymentServer server, String path) {
		ShopRequests s = AREAS.get(server);
		synchronized (server.store()) {
			return s == null || !path.matches("/files/goods/\\d+\\.png") ? null : s.pictures.get(path.replaceAll("\\D", ""));
		}
	}

	/** The user's goods in order (tests): goodid, goodname, price ("12.50"), goodpic, goodstatus. */
	public static List<Map<String, String>> goods(PaymentServer server, String phone) {
		synchronized (server.store()) {
			return new ArrayList<Map<String, String>>(AREAS.get(server).of(server.store().user(phone)));
		}
	}
}
