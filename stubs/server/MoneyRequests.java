// Stand-in payment server: the money-moving requests of the app: account balance and
// withdrawal limit, withdrawal fee options, withdrawal bank cards (list, set as withdrawal card, delete) and flash-pay
// card verification (picture uploads, submission, review list, deleting a refused entry).
// Cards live in Store.bound per customer: withdrawal cards (bindType "01", from BankCardBind.Req or the seed's
// "bankCards") and flash-pay entries (bindType "SF"); tests change a flash-pay review through Store.boundCards(phone).
package server;

import static server.CoreRequests.map;
import static server.CoreRequests.result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MoneyRequests {

	public static void register(final PaymentServer server) {
		final Store st = server.store();
		final Map<String, String> pics = new HashMap<String, String>(); // uploaded picture url -> customerId

		for (JsonElement e : st.seedArray("bankCards")) {
			JsonObject c = e.getAsJsonObject();
			Map<String, String> u = st.user(c.get("phone").getAsString());
			Map<String, String> card = new LinkedHashMap<String, String>();
			card.put("accountNo", c.get("accountNo").getAsString());
			card.put("bankId", c.get("bankId").getAsString());
			card.put("bindType", "01");
			cards(st, u).add(card);
		}

		server.register("JFPalAcctEnquiry.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			return Reply.ok("查询成功").put("availableAmt", u.get("balance"));
		});

		// Today's instant-withdrawal allowance in cents (the day limit less today's instant withdrawals).
		server.register("GetWithdrawBalance.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			return Reply.ok("查询成功").put("ruleDayParam", dayLimit(st) - withdrawnToday(u));
		});

		server.register("GetWithdrawalsFee.Req", req -> {
			if (st.sessionUser(req) == null) return Reply.sessionLost();
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", st.seedArray("withdrawFees")));
		});

		// Account payment of a withdrawal (cardIdx given): the card must be one of the user's withdrawal cards and an
		// instant withdrawal (product 0000000001) must fit in today's allowance; then the account payment as usual.
		final Handler acctPay = server.handlers.get("JFPalAcctPay.Req");
		server.register("JFPalAcctPay.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			Map<String, String> o = st.order(req.get("orderId"));
			if (u == null || o == null || req.get("cardIdx").isEmpty()) return acctPay.handle(req);
			if (withdrawalCard(st, u, req.get("cardIdx")) == null) return Reply.fail("0026", "提现银行卡不存在");
			long amt = Long.parseLong(o.get("realAmt"));
			boolean instant = "0000000001".equals(o.get("productId"));
			if (instant && amt > dayLimit(st) - withdrawnToday(u)) return Reply.fail("0027", "提款金额超出今日可用额度");
			Reply r = acctPay.handle(req);
			if ("0000".equals(r.code())) {
				o.put("cardIdx", req.get("cardIdx"));
				if (instant) u.put("withdrawn", today() + ":" + (withdrawnToday(u) + amt));
			}
			return r;
		});

		server.register("GetBankCardList2.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			List<Object> out = new ArrayList<Object>();
			for (Map<String, String> c : cards(st, u)) {
				if (req.get("bindType").equals(c.get("bindType"))) out.add(row(st, u, c));
			}
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", out));
		});

		// Makes the card the user's withdrawal card (flagInfo "01"); the one before loses the flag.
		server.register("BankCardBindTX.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> card = null;
			for (Map<String, String> c : cards(st, u)) {
				if ("01".equals(c.get("bindType")) && c.get("accountNo").equals(req.get("accountNo"))) card = c;
			}
			if (card == null) return Reply.fail("0026", "银行卡不存在");
			for (Map<String, String> c : cards(st, u)) {
				if ("01".equals(c.get("bindType"))) c.put("flagInfo", "00");
			}
			card.put("flagInfo", "01");
			return Reply.ok("设置提现卡成功");
		});

		server.register("BankCardUnBind.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> card = withdrawalCard(st, u, req.get("cardIdx"));
			if (card == null) return Reply.fail("0026", "银行卡不存在");
			if ("01".equals(card.get("flagInfo"))) return Reply.fail("0028", "提现卡不能删除");
			cards(st, u).remove(card);
			return Reply.ok("删除成功");
		});

		// A picture (hex bytes) whose digest matches imgSign; its address comes back as resultBean.picUrl.
		server.register("UploadFlashPayPic.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String hex = req.get("img");
			if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) return Reply.fail("0030", "图片不能为空");
			byte[] img = new byte[hex.length() / 2];
			for (int i = 0; i < img.length; i++) img[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			if (!md5(img).equalsIgnoreCase(req.get("imgSign"))) return Reply.fail("0031", "图片校验失败");
			String url = server.baseUrl() + "/files/upload/" + st.next() + ".jpg";
			pics.put(url, u.get("customerId"));
			return Reply.ok("上传成功").data(map("result", result("0000", "成功"), "resultBean", map("picUrl", url)));
		});

		// A credit card submitted for flash pay: reviewed later (status 1 审核中, 2 审核通过, 3 审核失败).
		server.register("UploadFlashPayinfo.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String no = req.get("cardNo").replace(" ", "");
			if (!no.matches("\\d{12,19}")) return Reply.fail("0021", "银行卡号格式不正确");
			if (!req.get("cardTerm").matches("20\\d\\d(0[1-9]|1[0-2])")) return Reply.fail("0032", "信用卡有效期不正确");
			String cid = u.get("customerId");
			if (!cid.equals(pics.get(req.get("cardPic"))) || !cid.equals(pics.get(req.get("signPic")))) {
				return Reply.fail("0033", "请先上传信用卡照片和签名");
			}
			for (Map<String, String> c : cards(st, u)) {
				if ("SF".equals(c.get("bindType")) && no.equals(c.get("accountNo")) && !"3".equals(c.get("status"))) {
					return Reply.fail("0023", "该卡已提交认证");
				}
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("accountNo", no);
			c.put("bindType", "SF");
			c.put("cardTerm", req.get("cardTerm"));
			c.put("cardPic", req.get("cardPic"));
			c.put("signPic", req.get("signPic"));
			c.put("status", "1");
			c.put("statusDesc", "资料审核中");
			c.put("bankName", st.cards.containsKey(no) ? st.cards.get(no).get("bankName") : "信用卡");
			cards(st, u).add(c);
			return Reply.ok("提交成功");
		});

		// queryFlag "2": the approved cards; "0": every submission with its review status.
		server.register("GetFlashPayList.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			List<Object> out = new ArrayList<Object>();
			for (Map<String, String> c : cards(st, u)) {
				if (!"SF".equals(c.get("bindType")) || ("2".equals(req.get("queryFlag")) && !"2".equals(c.get("status")))) continue;
				Map<String, String> r = row(st, u, c);
				r.put("bell", expiresSoon(c.get("cardTerm")) ? "0" : "1");
				out.add(r);
			}
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", out));
		});

		server.register("DeleteFlashPayCardHistory.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			for (Iterator<Map<String, String>> it = cards(st, u).iterator(); it.hasNext();) {
				Map<String, String> c = it.next();
				if ("SF".equals(c.get("bindType")) && req.get("id").equals(c.get("cardIdx"))) {
					if (!"3".equals(c.get("status"))) return Reply.fail("0029", "只有审核失败的卡才能够删除");
					it.remove();
					return Reply.ok("删除成功");
				}
			}
			return Reply.fail("0026", "银行卡不存在");
		});
	}

	/** The user's cards (withdrawal and flash pay), created empty. */
	static List<Map<String, String>> cards(Store st, Map<String, String> u) {
		List<Map<String, String>> l = st.bound.get(u.get("customerId"));
		if (l == null) st.bound.put(u.get("customerId"), l = new ArrayList<Map<String, String>>());
		return l;
	}

	static Map<String, String> withdrawalCard(Store st, Map<String, String> u, String cardIdx) {
		for (Map<String, String> c : cards(st, u)) {
			if ("01".equals(c.get("bindType")) && cardIdx.equals(row(st, u, c).get("cardIdx"))) return c;
		}
		return null;
	}

	/**
	 * The card as the lists show it (the 13 fields of GetBankCardList2). A card bound by BankCardBind.Req holds its branch
	 * (bankId = head-office id + 2 digits); it gets its number (cardIdx) and flagInfo "00" the first time it is listed.
	 */
	static Map<String, String> row(Store st, Map<String, String> u, Map<String, String> c) {
		if (!c.containsKey("cardIdx")) c.put("cardIdx", String.valueOf(st.next()));
		if (!c.containsKey("flagInfo")) c.put("flagInfo", "00");
		String branchId = c.get("bankId") == null ? "" : c.get("bankId");
		String headId = "", headName = c.get("bankName"), branchName = "";
		for (JsonElement e : st.seedArray("banks")) {
			JsonObject b = e.getAsJsonObject();
			String id = b.get("bankId").getAsString();
			if (branchId.length() == id.length() + 2 && branchId.startsWith(id)) {
				headId = id;
				headName = b.get("bankName").getAsString();
				int n = Integer.parseInt(branchId.substring(id.length())) - 1;
				if (b.has("branches") && n >= 0 && n < b.getAsJsonArray("branches").size()) {
					branchName = headName + b.getAsJsonArray("branches").get(n).getAsJsonObject().get("name").getAsString();
				}
			}
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String k : new String[] { "bankCity", "remark", "bankProvinceId", "bankProvince", "bankCityId" }) r.put(k, "");
		r.put("accountNo", c.get("accountNo"));
		r.put("bankName", headName == null ? "" : headName);
		r.put("bankId", headId);
		r.put("flagInfo", c.get("flagInfo"));
		r.put("cardIdx", c.get("cardIdx"));
		r.put("name", u.get("realName"));
		r.put("branchBankId", branchId);
		r.put("branchBankName", branchName);
		if (c.containsKey("status")) {
			r.put("status", c.get("status"));
			r.put("statusDesc", c.get("statusDesc"));
		}
		return r;
	}

	static long dayLimit(Store st) {
		return Long.parseLong(st.seedText("withdrawDayLimit", "5000000"));
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	static long withdrawnToday(Map<String, String> u) {
		String w = u.get("withdrawn"); // "yyyyMMdd:cents"
		return w != null && w.startsWith(today() + ":") ? Long.parseLong(w.substring(9)) : 0;
	}

	/** A card valid until cardTerm (yyyyMM) needs verifying again within its last two months. */
	static boolean expiresSoon(String cardTerm) {
		if (cardTerm == null || !cardTerm.matches("\\d{6}")) return false;
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MONTH, 2);
		return Integer.parseInt(cardTerm) <= Integer.parseInt(new SimpleDateFormat("yyyyMM").format(soon.getTime()));
	}

	static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}
}
