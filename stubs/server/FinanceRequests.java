// Stand-in payment server: the wealth-product requests: certification and opening, products and their
// countdowns, each user's investments, money records and repayment plan, financing cards (bind, change with photos), the
// investment red packet and red-envelope codes, and the agreement pages. Seeded from stubs/server/seed-finance.json.
package server;

import static server.CoreRequests.map;
import static server.CoreRequests.result;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FinanceRequests {
	public static final String SEED = "stubs/server/seed-finance.json";
	/** The merchant of a product purchase (ManagemeSure) and of the red packet bought after it (ManagementSuccess). */
	static final String PRODUCT_MERCHANT = "0002000035", RED_PACKET_MERCHANT = "0002000039", RED_ENVELOPE_CODES = "0002000017";
	static final long DAY = 24L * 3600 * 1000;

	final Store st;
	final JsonObject seed;
	final long started = System.currentTimeMillis();
	final Map<String, Map<String, String>> products = new LinkedHashMap<String, Map<String, String>>();
	final List<Map<String, String>> investments = new ArrayList<Map<String, String>>();
	final Map<String, Map<String, String>> cards = new LinkedHashMap<String, Map<String, String>>(); // customerId -> financing card
	final Map<String, List<String>> codes = new LinkedHashMap<String, List<String>>(); // orderId -> red packet keys / codes

	FinanceRequests(Store st) throws Exception {
		this.st = st;
		Reader r = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8);
		try {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		} finally {
			r.close();
		}
		for (JsonElement e : seed.getAsJsonArray("products")) {
			Map<String, String> p = Store.flat(e.getAsJsonObject());
			products.put(p.get("productId"), p);
		}
		for (JsonElement e : seed.getAsJsonArray("investments")) {
			Map<String, String> i = Store.flat(e.getAsJsonObject());
			invest(i, products.get(i.get("productId")), Long.parseLong(i.get("amount")), started - Long.parseLong(i.remove("daysAgo")) * DAY);
		}
		for (JsonElement e : seed.getAsJsonArray("financingCards")) {
			Map<String, String> c = Store.flat(e.getAsJsonObject());
			c.put("status", "1");
			c.put("statusDesc", "正常");
			cards.put(c.remove("customerId"), c);
		}
	}

	/** Records an investment made at time `at` (value date the next day, due after the product's term). */
	Map<String, String> invest(Map<String, String> i, Map<String, String> p, long amount, long at) {
		long start = at + DAY, end = start + termDays(p) * DAY;
		i.put("productId", p.get("productId"));
		i.put("amount", String.valueOf(amount));
		i.put("at", String.valueOf(at));
		i.put("start", String.valueOf(start));
		i.put("end", String.valueOf(end));
		i.put("expectProfit", String.valueOf(amount * Long.parseLong(p.get("annualizedReturn")) * termDays(p) / 10000 / 365));
		investments.add(i);
		return i;
	}

	static long termDays(Map<String, String> p) {
		String t = p.get("maxTerm").isEmpty() ? p.get("minTerm") : p.get("maxTerm");
		return Long.parseLong(t) * ("M".equals(p.get("termType")) ? 30 : "Y".equals(p.get("termType")) ? 365 : 1);
	}

	/** "1" before the value date (投资中), "2" until due (还款中), "3" repaid (已还款). */
	static String status(Map<String, String> i) {
		long now = System.currentTimeMillis();
		return now < Long.parseLong(i.get("start")) ? "1" : now < Long.parseLong(i.get("end")) ? "2" : "3";
	}

	static String statusName(String s) {
		return s.equals("1") ? "投资中" : s.equals("2") ? "还款中" : "已还款";
	}

	/** Profit earned so far: all of it once repaid, else the part of the term that has run. */
	static long hasProfit(Map<String, String> i) {
		long start = Long.parseLong(i.get("start")), end = Long.parseLong(i.get("end")), now = System.currentTimeMillis();
		long expect = Long.parseLong(i.get("expectProfit"));
		return now >= end ? expect : now <= start ? 0 : expect * (now - start) / (end - start);
	}

	long countDown(Map<String, String> p) {
		return Math.max(0, Long.parseLong(p.get("countDown")) - (System.currentTimeMillis() - started) / 1000);
	}

	long surplus(Map<String, String> p) {
		return Long.parseLong(p.get("productPrice")) - Long.parseLong(p.get("sold"));
	}

	List<Map<String, String>> of(String customerId) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> i : investments) if (i.get("customerId").equals(customerId)) l.add(i);
		Collections.reverse(l); // newest first
		return l;
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(t));
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t));
	}

	/** One page (curePage from 1, pageSize) of rows with summary.isLast "0"/"1". */
	static Reply page(Request req, List<?> rows) {
		int page = Math.max(1, num(req.get("curePage"), 1)), size = Math.max(1, num(req.get("pageSize"), 5));
		int from = Math.min((page - 1) * size, rows.size()), to = Math.min(from + size, rows.size());
		return Reply.ok().data(map("result", result("0000", "成功"), "summary", map("isLast", to >= rows.size() ? "1" : "0"),
				"resultBean", new ArrayList<Object>(rows.subList(from, to))));
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String key(int n) {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; k++) sb.append(abc.charAt(st.random.nextInt(abc.length())));
		return sb.toString();
	}

	/** The branch (bankId + 2 digits) of the head-office bank cardIdx, or null. */
	Map<String, Object> branch(String cardIdx, String branchId) {
		for (Map<String, Object> b : CoreRequests.branches(st, cardIdx)) if (b.get("bankId").equals(branchId)) return b;
		return null;
	}

	String bankName(String bankId) {
		for (JsonElement e : st.seedArray("banks")) {
			if (e.getAsJsonObject().get("bankId").getAsString().equals(bankId)) return e.getAsJsonObject().get("bankName").getAsString();
		}
		return "";
	}

	public static void register(final PaymentServer server) throws Exception {
		final Store st = server.store();
		final FinanceRequests f = new FinanceRequests(st);
		AREAS.put(server, f);

		// Wealth products need real-name certification first: dtOrct "Y" asks for it.
		server.register("GetCertification.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			return Reply.ok().put("dtOrct", "3".equals(u.get("authenFlag")) ? "N" : "Y");
		});

		server.register("ApplyFinancing.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			u.put("authKey", "Y");
			return Reply.ok("理财账户已开通");
		});

		server.register("GetPersonalMoney.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			long total = 0, profit = 0, due = 0, dueProfit = 0;
			Set<String> held = new LinkedHashSet<String>();
			for (Map<String, String> i : f.of(u.get("customerId"))) {
				long amt = Long.parseLong(i.get("amount")), has = hasProfit(i);
				total += amt;
				profit += has;
				held.add(i.get("productId"));
				if (!status(i).equals("3")) {
					due += amt;
					dueProfit += Long.parseLong(i.get("expectProfit")) - has;
				}
			}
			return Reply.ok().data(map("resultFinancingInfo", map("totalInvestment", total, "totalProfit", profit,
					"productNum", held.size(), "financingMoney", due, "dueInMoney", due, "dueInProfit", dueProfit)));
		});

		server.register("GetFinancingList.Req", req -> {
			if (st.sessionUser(req) == null) return Reply.sessionLost();
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, String> p : f.products.values()) {
				long cd = f.surplus(p) <= 0 ? 0 : f.countDown(p);
				rows.add(map("productId", p.get("productId"), "productName", p.get("productName"), "productType", p.get("productType"),
						"annualizedReturn", p.get("annualizedReturn"), "minTerm", p.get("minTerm"), "maxTerm", p.get("maxTerm"),
						"termType", p.get("termType"), "countDown", cd == 0 ? "00:00:00" : String.valueOf(cd),
						"surplus", String.valueOf(f.surplus(p)), "productPrice", p.get("productPrice"), "startPrice", p.get("startPrice"),
						"securityInfo", p.get("securityInfo"), "financingInfo", p.get("financingInfo"), "pdesc", p.get("pdesc"),
						"saleRatio", p.get("saleRatio"), "timesDesc", p.get("timesDesc"), "redPacketsFlag", p.get("redPacketsFlag")));
			}
			return page(req, rows);
		});

		// After the sale: "1" when the user holds the product (its details stay open to them), else "0".
		server.register("QueryWhetherBuy.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String have = "0";
			for (Map<String, String> i : f.of(u.get("customerId"))) if (i.get("productId").equals(req.get("productId"))) have = "1";
			return Reply.ok().data(map("allcount", have));
		});

		// A product's investors (productId given), or the user's own investments by type (0 all, 1 投资中, 2 还款中, 3 已还款).
		server.register("GetInvestmentRecord.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String pid = req.get("productId"), type = req.get("type");
			List<Map<String, String>> src = new ArrayList<Map<String, String>>(f.investments);
			Collections.reverse(src);
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, String> i : src) {
				String s = status(i);
				if (pid.isEmpty() ? !i.get("customerId").equals(u.get("customerId")) || !(type.equals("0") || type.equals(s))
						: !i.get("productId").equals(pid)) continue;
				Map<String, String> p = f.products.get(i.get("productId"));
				Map<String, String> who = st.userByCustomerId(i.get("customerId"));
				rows.add(map("productId", p.get("productId"), "productName", p.get("productName"),
						"customerName", who != null ? who.get("realName") : i.get("customerName"),
						"userName", who != null ? who.get("userName") : i.get("userName"),
						"customerType", who != null ? "00" : i.get("customerType"),
						"fanchMoney", i.get("amount"), "tradeDate", day(Long.parseLong(i.get("at"))), "term", p.get("termType"),
						"minTerm", p.get("minTerm"), "maxTerm", p.get("maxTerm"), "annualizedReturn", p.get("annualizedReturn"),
						"startDate", day(Long.parseLong(i.get("start"))), "endDate", day(Long.parseLong(i.get("end"))),
						"expectProfit", i.get("expectProfit"), "hasProfit", String.valueOf(hasProfit(i)), "status", statusName(s)));
			}
			return page(req, rows);
		});

		// Account movements of the investments: the purchase (D3, money out) and, once due, principal and profit back (C3).
		server.register("GetMoneyRecord.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, String> i : f.of(u.get("customerId"))) {
				String name = f.products.get(i.get("productId")).get("productName");
				if (status(i).equals("3")) {
					String back = String.valueOf(Long.parseLong(i.get("amount")) + Long.parseLong(i.get("expectProfit")));
					rows.add(map("staName", "回款-" + name, "acctType", "C3", "time", time(Long.parseLong(i.get("end"))), "txAmount", back, "sumAmount", back));
				}
				rows.add(map("staName", "投资-" + name, "acctType", "D3", "time", time(Long.parseLong(i.get("at"))),
						"txAmount", i.get("amount"), "sumAmount", i.get("amount")));
			}
			return page(req, rows);
		});

		// Repayment plan: status "1" still to be repaid, "2" repaid; one row per investment on its due date.
		server.register("GetPaymentRecord.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			boolean paid = "2".equals(req.get("status"));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, String> i : f.of(u.get("customerId"))) {
				if (status(i).equals("3") != paid) continue;
				rows.add(map("txnamt", i.get("expectProfit"), "txnamount", i.get("amount"), "txndate", day(Long.parseLong(i.get("end"))),
						"pname", f.products.get(i.get("productId")).get("productName"), "staName", paid ? "已还" : "未还"));
			}
			return page(req, rows);
		});

		// The agreement and instruction pages: paramId -> insUrl (the app keeps each under its paramId).
		server.register("GetUserNote.Req", req -> Reply.ok().data(map("result", result("0000", "成功"),
				"summary", map("appPhone", f.seed.get("appPhone").getAsString(), "version", f.seed.get("noteVersion").getAsString()),
				"resultBean", f.seed.getAsJsonArray("notes"))));

		server.register("GetFinancingCardList.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> c = f.cards.get(u.get("customerId"));
			List<Object> list = new ArrayList<Object>();
			if (c != null && req.get("status").contains(c.get("status"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(c);
				row.remove("pending");
				row.put("cardLastNumber", c.get("cardNo").substring(c.get("cardNo").length() - 4));
				list.add(row);
			}
			return Reply.ok().data(map("resultBean", new Object[] { new Object[] { list } }));
		});

		// Binding the card investments are paid back to (tradeCode 100001): one per user, in the user's own name.
		server.register("BindFinancingCard.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			if (!"100001".equals(req.get("tradeCode")) || !"L".equals(req.get("bindType"))) return Reply.fail("0012", "业务类型错误");
			if (f.cards.containsKey(u.get("customerId"))) return Reply.fail("0023", "您已绑定理财银行卡，如需更换请申请换卡");
			if (!u.get("realName").isEmpty() && !u.get("realName").equals(req.get("userName"))) return Reply.fail("0018", "持卡人姓名与实名信息不符");
			String acct = req.get("accountNo");
			if (!acct.matches("\\d{12,19}")) return Reply.fail("0021", "银行卡号格式不正确");
			Map<String, Object> b = f.branch(req.get("cardIdx"), req.get("bankId"));
			if (b == null) return Reply.fail("0022", "开户支行不存在");
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("bankId", req.get("cardIdx"));
			c.put("bankName", f.bankName(req.get("cardIdx")));
			c.put("cardNo", acct);
			c.put("branchNumber", req.get("bankId"));
			c.put("branchName", (String) b.get("bankName"));
			c.put("status", "1");
			c.put("statusDesc", "正常");
			f.cards.put(u.get("customerId"), c);
			return Reply.ok("绑卡成功");
		});

		// A change of the financing card (tradeCode 200001) with the notice, ID front and ID back photos: waits for review (status 2).
		server.register("UplodFinancingPic.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> c = f.cards.get(u.get("customerId"));
			if (!"200001".equals(req.get("tradeCode"))) return Reply.fail("0012", "业务类型错误");
			if (c == null || !c.get("cardNo").equals(req.get("cardNo"))) return Reply.fail("0026", "原理财银行卡信息不符");
			if ("2".equals(c.get("status"))) return Reply.fail("0027", "换卡申请正在审核中，请勿重复提交");
			String acct = req.get("accountNo").replace(" ", "");
			if (!acct.matches("\\d{12,19}") || acct.equals(c.get("cardNo"))) return Reply.fail("0021", "新银行卡号不正确");
			if (f.branch(req.get("cardIdx"), req.get("bankId")) == null) return Reply.fail("0022", "开户支行不存在");
			for (String pic : new String[] { "pic", "pidImg", "pidAntiImg" }) {
				if (!req.get(pic).matches("([0-9A-Fa-f]{2})+")) return Reply.fail("0028", "请上传完整的换卡资料");
			}
			c.put("status", "2");
			c.put("statusDesc", "换卡申请审核中");
			c.put("pending", acct + "|" + req.get("cardIdx") + "|" + req.get("bankId"));
			return Reply.ok("换卡申请已提交");
		});

		// flag 1: the red packet the user's latest purchase of the product earns (none -> no resultBean);
		// flag 2: productId is the paid red-packet order, answered with its keys.
		server.register("GetRedPacket.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			if ("2".equals(req.get("flag"))) {
				Map<String, String> o = st.order(req.get("productId"));
				if (o == null || !RED_PACKET_MERCHANT.equals(o.get("merchantId")) || !o.get("customerId").equals(u.get("customerId")))
					return Reply.fail("0014", "红包订单不存在");
				if (!"paid".equals(o.get("status"))) return Reply.fail("0025", "红包订单未支付");
				List<String> keys = f.codes.get(o.get("orderId"));
				if (keys == null) {
					keys = new ArrayList<String>();
					for (int k = num(o.get("orderRemark").split("\\|")[0], 1); k > 0; k--) keys.add(f.key(10));
					f.codes.put(o.get("orderId"), keys);
				}
				List<Object> beans = new ArrayList<Object>();
				for (String k : keys) beans.add(map("key", k));
				return Reply.ok().data(map("resultBeans", beans));
			}
			Map<String, String> p = f.products.get(req.get("productId"));
			for (Map<String, String> i : f.of(u.get("customerId"))) {
				if (p == null || !i.get("productId").equals(p.get("productId")) || i.containsKey("redMoney")) continue;
				if (!"1".equals(p.get("redPacketsFlag")) && !"2".equals(p.get("redPacketsFlag"))) break;
				long red = Math.max(100, Math.round(Long.parseLong(i.get("amount")) * Double.parseDouble(p.get("redRate"))));
				i.put("redMoney", String.valueOf(red));
				return Reply.ok().data(map("resultBean", map("redMoney", String.valueOf(red), "redContent", p.get("redContent"), "count", p.get("redCount"))));
			}
			return Reply.ok().data(map("result", result("0000", "成功")));
		});

		// The codes of a paid red envelope (merchant 0002000017), one per packet (its orderDesc, else 1).
		server.register("GetRedPackCheckCode.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> o = st.order(req.get("orderId"));
			if (o == null || !o.get("customerId").equals(u.get("customerId"))) return Reply.fail("0014", "订单不存在");
			if (!"paid".equals(o.get("status"))) return Reply.fail("0025", "订单未支付");
			List<String> c = f.codes.get(o.get("orderId"));
			if (c == null) {
				c = new ArrayList<String>();
				for (int k = Math.max(1, num(o.get("orderDesc"), 1)); k > 0; k--) c.add(f.key(8));
				f.codes.put(o.get("orderId"), c);
			}
			return Reply.ok().data(map("resultBean", c));
		});

		// Product purchases: the amount within the product's rules; red packets bought after one are paid without a password.
		final Handler order = server.handlers.get("RequestOrder.Req");
		server.register("RequestOrder.Req", req -> {
			Map<String, String> p = f.products.get(req.get("orderRemark"));
			if (PRODUCT_MERCHANT.equals(req.get("merchantId")) && st.sessionUser(req) != null) {
				long amt = Store.cents(req.get("orderAmt"));
				if (p == null) return Reply.fail("0030", "理财产品不存在");
				if (f.countDown(p) == 0 || f.surplus(p) <= 0) return Reply.fail("0031", "该产品已满标");
				if (amt < Long.parseLong(p.get("startPrice"))) return Reply.fail("0032", "投资金额低于起投金额");
				if (amt > f.surplus(p)) return Reply.fail("0033", "投资金额大于可投额度");
			}
			Reply r = order.handle(req);
			if (RED_PACKET_MERCHANT.equals(req.get("merchantId")) && "0000".equals(r.code())) {
				st.order(r.get("orderId")).put("checkoutMode", "001");
				r.put("checkoutMode", "001");
				String[] remark = req.get("orderRemark").split("\\|"); // count|greeting|productId
				for (Map<String, String> i : f.of(st.sessionUser(req).get("customerId"))) {
					if (i.containsKey("redMoney") && !i.containsKey("redOrderId") && i.get("productId").equals(remark[remark.length - 1])) {
						i.put("redOrderId", r.get("orderId"));
						break;
					}
				}
			}
			return r;
		});
		// A paid purchase becomes the user's investment in the product (orderRemark).
		for (final String app : new String[] { "JFPalCardPay.Req", "JFPalAcctPay.Req" }) {
			final Handler pay = server.handlers.get(app);
			server.register(app, req -> {
				Reply r = pay.handle(req);
				Map<String, String> o = st.order(req.get("orderId"));
				if ("0000".equals(r.code()) && PRODUCT_MERCHANT.equals(o.get("merchantId")) && f.products.containsKey(o.get("orderRemark"))) {
					Map<String, String> p = f.products.get(o.get("orderRemark"));
					long amt = Long.parseLong(o.get("orderAmt"));
					p.put("sold", String.valueOf(Long.parseLong(p.get("sold")) + amt));
					Map<String, String> i = new LinkedHashMap<String, String>();
					i.put("customerId", o.get("customerId"));
					i.put("orderId", o.get("orderId"));
					f.invest(i, p, amt, System.currentTimeMillis());
				}
				return r;
			});
		}
	}

	static final Map<PaymentServer, FinanceRequests> AREAS = Collections.synchronizedMap(new WeakHashMap<PaymentServer, FinanceRequests>());

	/** The user's investments, newest first (tests): productId, amount (cents), orderId, redMoney. */
	public static List<Map<String, String>> investments(PaymentServer server, String phone) {
		return AREAS.get(server).of(server.store().user(phone).get("customerId"));
	}

	/** The user's financing card (tests): bankId, cardNo, branchNumber, status, statusDesc, pending; or null. */
	public static Map<String, String> card(PaymentServer server, String phone) {
		return AREAS.get(server).cards.get(server.store().user(phone).get("customerId"));
	}

	/** The keys or codes given out for an order (tests), or null. */
	public static List<String> codes(PaymentServer server, String orderId) {
		return AREAS.get(server).codes.get(orderId);
	}
}
