// Stand-in payment server: the payment requests of com.pay and the imobpay pay screens: orders, account and
// card payment, card balance, sales slips, IC keys of a PSAM, SMS codes and fee rules.
package server;

import static server.CoreRequests.map;
import static server.CoreRequests.result;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PayRequests {

	public static void register(final PaymentServer server) {
		final Store st = server.store();

		// SMS code for phone + appType (UserRegister: number not yet registered; RetrievePassword: registered; JFPalCash...).
		server.register("GetMobileMac.Req", req -> {
			String phone = req.phone();
			if (!phone.matches("1\\d{10}")) return Reply.fail("0010", "手机号码格式不正确");
			String type = req.get("appType");
			if (type.equals("UserRegister") && st.user(phone) != null) return Reply.fail("0017", "该手机号已注册，请直接登录");
			if (type.equals("RetrievePassword") && st.user(phone) == null) return Reply.fail("0055", "该手机号未注册");
			st.issueSms(phone, type);
			return Reply.ok("短信验证码已发送");
		});

		server.register("RequestOrder.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			long amt = Store.cents(req.get("orderAmt"));
			if (amt <= 0) return Reply.fail("0011", "订单金额不正确");
			Map<String, String> o = new LinkedHashMap<String, String>();
			o.put("customerId", u.get("customerId"));
			o.put("phone", u.get("phone"));
			o.put("merchantId", req.get("merchantId"));
			o.put("productId", req.get("productId"));
			o.put("orderAmt", String.valueOf(amt));
			o.put("realAmt", String.valueOf(amt));
			o.put("fee", String.valueOf(fee(st, req.get("merchantId"), req.get("productId"), amt)));
			o.put("payTool", req.get("payTool"));
			o.put("orderDesc", req.get("orderDesc"));
			o.put("orderRemark", req.get("orderRemark"));
			o.put("transLogNo", String.format("%06d", st.next()));
			o.put("checkoutMode", !"02".equals(req.get("payTool")) ? "000"
					: amt > Long.parseLong(st.seedText("smsAmount", "500000")) ? "110" : "010");
			st.addOrder(o);
			Reply r = Reply.ok("下单成功");
			for (String f : new String[] { "orderId", "orderAmt", "realAmt", "transLogNo", "checkoutMode" }) r.put(f, o.get(f));
			return r;
		});

		// Account payment: payment password, unpaid order, SMS code when one waits for the phone, balance >= realAmt.
		server.register("JFPalAcctPay.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> o = st.order(req.get("orderId"));
			Reply bad = checkOrder(o);
			if (bad != null) return bad;
			if (!"001".equals(o.get("checkoutMode"))) {
				if (!"1".equals(u.get("payPassFlag"))) return Reply.fail("0024", "请先设置支付密码");
				if (!u.get("payPwd").equals(req.get("password"))) return Reply.fail("0013", "支付密码错误");
			}
			String phone = u.get("phone");
			boolean smsWaits = "JFPalCash".equals(st.pendingSmsType(phone));
			if (smsWaits && !st.useSms(phone, req.get("mobileMac"))) return Reply.fail("0016", "短信验证码错误");
			long amt = Long.parseLong(o.get("realAmt"));
			if (Long.parseLong(u.get("balance")) < amt) return Reply.fail("0051", "账户余额不足");
			st.addBalance(u, -amt);
			paid(st, o, "account", null, req);
			return Reply.ok("支付成功").put("orderId", o.get("orderId")).put("tradeDesc", "支付成功");
		});

		// Card payment: unpaid order, card PIN (typed on the phone or keyed on the reader, see pinOk), card balance.
		server.register("JFPalCardPay.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			Map<String, String> o = st.order(req.get("orderId"));
			Reply bad = checkOrder(o);
			if (bad != null) return bad;
			Map<String, String> card = st.card(req.get("cardInfo"));
			if (!pinOk(card, req)) return Reply.fail("0013", "银行卡密码错误");
			long amt = Long.parseLong(o.get("realAmt"));
			if (Long.parseLong(card.get("balance")) < amt) return Reply.fail("0051", "卡内余额不足");
			card.put("balance", String.valueOf(Long.parseLong(card.get("balance")) - amt));
			paid(st, o, "card", card, req);
			return Reply.ok("交易成功").put("orderId", o.get("orderId")).put("tradeDesc", "交易成功")
					.put("icData", icData(req)).put("printInfo", printInfo(st, o));
		});

		server.register("BankCardBalance.Req", req -> {
			Map<String, String> card = st.card(req.get("cardInfo"));
			if (!pinOk(card, req)) return Reply.fail("0013", "银行卡密码错误");
			return Reply.ok("查询成功").put("balance", card.get("balance")).put("icData", icData(req));
		});

		server.register("GetSignSalesSlipInfo.Req", req -> {
			if (st.sessionUser(req) == null) return Reply.sessionLost();
			Map<String, String> o = st.order(req.get("orderId"));
			if (o == null) return Reply.fail("0014", "订单不存在");
			if (!"paid".equals(o.get("status"))) return Reply.fail("0025", "订单未支付");
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", new Object[] { slip(st, o) }))
					.put("printInfo", printInfo(st, o));
		});

		// IC keys and AIDs for a PSAM that has not yet loaded them (resultCode "0001" once UpdatePsamid.Req reported it done).
		server.register("GetPublicKey.Req", req -> {
			String psam = req.get("psamid");
			if (psam.isEmpty()) return Reply.ok().data(map("result", result("0002", "PSAM号为空")));
			if (st.isPsamUpToDate(psam)) return Reply.ok().data(map("result", result("0001", "公钥已是最新")));
			List<String> aids = new ArrayList<String>();
			for (JsonElement e : st.seedArray("aids")) aids.add(e.getAsString());
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", st.seedArray("icKeys"), "resultAic", aids));
		});

		server.register("UpdatePsamid.Req", req -> {
			if (req.get("psamid").isEmpty()) return Reply.fail("0012", "PSAM号为空");
			st.psamUpToDate.add(req.get("psamid"));
			return Reply.ok("更新成功");
		});

		server.register("GetRPFee.Req", req -> Reply.ok().data(map("result", result("0000", "成功"), "resultBean", st.seedArray("fees"))));
	}

	static Reply checkOrder(Map<String, String> o) {
		if (o == null) return Reply.fail("0014", "订单不存在");
		if (!"unpaid".equals(o.get("status"))) return Reply.fail("0015", "订单已支付，请勿重复支付");
		return null;
	}

	/**
	 * The card's PIN (a card with none takes any): the phone sends the digest of orderId + PIN; for a PIN keyed on the
	 * reader it sends the empty-PIN digest and the reader's PIN block (the same digest) follows the track after "P".
	 */
	static boolean pinOk(Map<String, String> card, Request req) {
		String pin = card.get("pin"), orderId = req.get("orderId"), digest = req.get("cardPassword");
		if (pin == null || pin.isEmpty() || digest.equals(Store.digest(orderId, pin))) return true;
		String info = req.get("cardInfo");
		return digest.equals(Store.digest(orderId, "")) && info.endsWith("P" + Store.digest(orderId, pin));
	}

	/** IC cards (cardType "11") get issuer data to write back; magnetic cards none. */
	static String icData(Request req) {
		return "11".equals(req.get("cardType")) ? "8A023030" : "";
	}

	/** The fee in cents by the merchant's rule (GetRPFee), worked out as the phone shows it; 0 with no rule. */
	static long fee(Store st, String merchantId, String productId, long amt) {
		JsonObject r = rule(st, merchantId, productId);
		if (r == null) return 0;
		long fee = new BigDecimal(r.get("fee").getAsString()).multiply(BigDecimal.valueOf(amt)).setScale(0, RoundingMode.HALF_UP).longValue();
		fee = Math.max(fee, yuan(r, "feeMin"));
		return yuan(r, "feeMax") == 999900 ? fee : Math.min(fee, yuan(r, "feeMax"));
	}

	static long yuan(JsonObject r, String field) {
		return new BigDecimal(r.get(field).getAsString()).movePointRight(2).longValue();
	}

	static JsonObject rule(Store st, String merchantId, String productId) {
		for (JsonElement e : st.seedArray("fees")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("merchantId").getAsString().equals(merchantId) && r.get("productId").getAsString().equals(productId)) return r;
		}
		return null;
	}

	/** A receipt: an order of a 收款 rule, or of the page's receive merchants. */
	static boolean receipt(Store st, Map<String, String> o) {
		JsonObject r = rule(st, o.get("merchantId"), o.get("productId"));
		return r != null ? "收款".equals(r.get("merchantType").getAsString()) : RECEIVE_MERCHANTS.contains(o.get("merchantId"));
	}

	static final List<String> RECEIVE_MERCHANTS = java.util.Arrays.asList("0002000026", "0002000043");

	/**
	 * Marks the order paid and credits the amount less its fee: to the registered user whose phone is the order's
	 * orderDesc, else, for a receipt paid by card, to the payer's own account; other card payments credit no account.
	 */
	static void paid(Store st, Map<String, String> o, String how, Map<String, String> card, Request req) {
		o.put("status", "paid");
		o.put("payType", how);
		o.put("paidAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		o.put("hostLogNo", String.format("%06d", st.next()));
		o.put("hostRefNo", String.format("%012d", st.next()));
		if (card != null) {
			o.put("cardNo", card.get("cardNo"));
			o.put("bankName", card.get("bankName"));
			o.put("cardType", req.get("cardType"));
		}
		long credit = Long.parseLong(o.get("orderAmt")) - Long.parseLong(o.get("fee"));
		Map<String, String> payee = st.user(o.get("orderDesc"));
		if (payee != null && !payee.get("phone").equals(o.get("phone"))) {
			st.addBalance(payee, credit);
		} else if (card != null && receipt(st, o)) {
			st.addBalance(st.user(o.get("phone")), credit);
		}
	}

	static String mask(String no) {
		return no == null || no.length() < 10 ? "" + no : no.substring(0, 6) + "******" + no.substring(no.length() - 4);
	}

	/** Sales slip of a paid order: each field "label|value", amount in cents. */
	static Map<String, Object> slip(Store st, Map<String, String> o) {
		boolean card = "card".equals(o.get("payType"));
		return map("hostMerchantName", "商户名称|" + st.seedText("merchantName", "便民掌柜宝"),
				"acqMerchantId", "商户编号|" + st.seedText("acqMerchantId", "898100000000001"),
				"acqTermId", "终端编号|" + st.seedText("acqTermId", "10000001"),
				"operatorNum", "操作员号|01",
				"bankNo", "发卡行号|" + (card ? o.get("cardNo").substring(0, 6) : "000000"),
				"bankName", "发卡行|" + (card ? o.get("bankName") : "账户余额"),
				"account", "卡号|" + (card ? mask(o.get("cardNo")) : mask(o.get("phone"))),
				"acqBranchName", "收单行|" + st.seedText("acqBranchName", "银联商务"),
				"tradeType", "交易类型|消费",
				"valid", "有效期|" + st.seedText("cardValid", "2912"),
				"batchNo", "批次号|000001",
				"hostLogNo", "凭证号|" + o.get("hostLogNo"),
				"hostAuthCode", "授权码|" + o.get("hostLogNo"),
				"date", "日期时间|" + o.get("paidAt"),
				"orderId", "订单号|" + o.get("orderId"),
				"hostRefNo", "参考号|" + o.get("hostRefNo"),
				"amount", "金额|" + o.get("realAmt"),
				"tradeType2", "交易方式|" + (card ? "刷卡支付" : "账户支付"));
	}

	/** The reader's print text: comma items "00" + label + " " + value. */
	static String printInfo(Store st, Map<String, String> o) {
		String[] t = o.get("paidAt").split(" ");
		long c = Long.parseLong(o.get("realAmt"));
		return "00终端编号 " + st.seedText("acqTermId", "10000001") + ",00商户编号 " + st.seedText("acqMerchantId", "898100000000001")
				+ ",00商户名称 " + st.seedText("merchantName", "便民掌柜宝") + ",00持卡人卡号 " + mask(o.get("cardNo") != null ? o.get("cardNo") : o.get("phone"))
				+ ",00日期 " + t[0] + ",00时间 " + t[1] + ",00交易流水号 " + o.get("transLogNo") + ",00交易类型 消费"
				+ ",00交易金额 " + String.format("%d.%02d", c / 100, c % 100) + ",00订单号 " + o.get("orderId");
	}
}
