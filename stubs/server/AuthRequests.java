// Stand-in payment server: real-name, merchant and senior (credit card) authentication: the user's
// authentication state and guarantees (in the user's record, so UserInfoQuery.Req shows them), the pictures as
// received (hex text), the senior cards and their fee. A back office's review is the public review / reviewCard (tests).
package server;

import static server.CoreRequests.map;
import static server.CoreRequests.result;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AuthRequests {
	/** The senior fee's order: merchantId as SeniorCredit2Step5 puts it. */
	static final String FEE_MERCHANT = "0002000028";

	final Map<String, Map<String, String>> pictures = new LinkedHashMap<String, Map<String, String>>(); // customerId -> kind -> hex
	final List<Map<String, String>> cards = new ArrayList<Map<String, String>>(); // senior cards, each with its customerId

	static final Map<PaymentServer, AuthRequests> AREAS = Collections.synchronizedMap(new WeakHashMap<PaymentServer, AuthRequests>());

	Map<String, String> pics(Map<String, String> u) {
		Map<String, String> m = pictures.get(u.get("customerId"));
		if (m == null) pictures.put(u.get("customerId"), m = new LinkedHashMap<String, String>());
		return m;
	}

	/** The hex picture when it is non-empty hex whose bytes have the given digest (upper-case hex MD5), else null. */
	static String picture(String hex, String sign) {
		if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) return null;
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x & 0xff));
			return sb.toString().equalsIgnoreCase(sign) ? hex : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** "MM/YY" not before this month. */
	static boolean expiryOk(String date) {
		if (!date.matches("(0[1-9]|1[0-2])/\\d{2}")) return false;
		Calendar now = Calendar.getInstance();
		int y = 2000 + Integer.parseInt(date.substring(3)), m = Integer.parseInt(date.substring(0, 2));
		return y * 12 + m >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}

	List<Map<String, String>> cardsOf(Store st, Map<String, String> u) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : cards) {
			if (!c.get("customerId").equals(u.get("customerId"))) continue;
			if ("-1".equals(c.get("status"))) { // the fee paid through CreateOrder2: the card goes to review
				for (Map<String, String> o : st.orders.values()) {
					if ("paid".equals(o.get("status")) && FEE_MERCHANT.equals(o.get("merchantId")) && o.get("seniorCard") == null
							&& c.get("accountNo").equals(o.get("orderDesc")) && u.get("customerId").equals(o.get("customerId"))) {
						o.put("seniorCard", c.get("id"));
						status(c, "0", "审核中");
					}
				}
			}
			l.add(c);
		}
		return l;
	}

	static void status(Map<String, String> c, String status, String desc) {
		c.put("status", status);
		c.put("statusDesc", desc);
	}

	/** The card with this number the user or anybody else holds, not counting rejected ones. */
	Map<String, String> live(String accountNo) {
		for (Map<String, String> c : cards) {
			if (c.get("accountNo").equals(accountNo) && !"3".equals(c.get("status"))) return c;
		}
		return null;
	}

	public static void register(final PaymentServer server) {
		final Store st = server.store();
		final AuthRequests a = new AuthRequests();
		AREAS.put(server, a);

		server.register("UserSignatureUpload.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String pic = picture(req.get("signPicAscii"), req.get("picSign"));
			if (pic == null) return Reply.fail("0031", "签名图片校验失败，请重新签名");
			a.pics(u).put(req.get("orderId").isEmpty() ? "guaranteeSign" : "sign", pic);
			if (req.get("orderId").isEmpty()) { // a guarantee signed: UserInfoQuery.Req lists the user's in guarantorId
				String g = u.get("guarantorId");
				u.put("guarantorId", (g == null || g.isEmpty() ? "" : g + ",") + st.next());
			}
			return Reply.ok("签名上传成功");
		});

		server.register("UserUpdateInfo.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String flag = u.get("authenFlag"), type = req.get("userType");
			if ("2".equals(flag)) return Reply.fail("0032", "认证资料审核中，请耐心等待");
			if ("3".equals(flag)) return Reply.fail("0032", "您已通过实名认证");
			if (req.get("realName").length() < 2) return Reply.fail("0033", "请输入正确的姓名");
			if (!req.get("certPid").matches("\\d{17}[\\dXx]")) return Reply.fail("0033", "请输入正确的身份证号码");
			boolean merchant = "01".equals(type);
			if (merchant && (req.get("merchantName").length() < 3 || req.get("businessLicence").length() < 6
					|| req.get("merchantAddres").length() < 6)) return Reply.fail("0033", "请完整填写商户信息");
			u.put("certPid", req.get("certPid").toUpperCase());
			u.put("certType", req.get("certType"));
			u.put("userType", merchant ? "01" : "00");
			// a merchant account's name is the merchant's; the legal person is its customerName
			u.put("realName", merchant ? req.get("merchantName") : req.get("realName"));
			u.put("customerName", req.get("realName"));
			u.put("businessLicence", merchant ? req.get("businessLicence") : "");
			u.put("customerAddr", merchant ? req.get("merchantAddres") : "");
			u.put("authenFlag", "1");
			u.put("tagDesc", "待上传证件照片");
			u.put("remark", "");
			a.pics(u).keySet().removeIf(k -> k.startsWith("img"));
			return Reply.ok("提交成功").put("authenFlag", "1").put("userType", u.get("userType"))
					.put("realName", req.get("realName")).put("merchantName", req.get("merchantName"));
		});

		// Document photos, one a request: 01 ID front, 02 ID back, 03 shop / profile photo, 04 (merchants) licence.
		// With all of them the user waits for review (authenFlag 2).
		Handler photo = req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			if (!"1".equals(u.get("authenFlag"))) return Reply.fail("0034", "请先填写认证信息");
			int n = "UserIdentityPicUpload3.Req".equals(req.application) ? 4 : 3;
			String kind = req.get("imgApplyType");
			if (!kind.matches("0[1-" + n + "]")) return Reply.fail("0035", "照片类型不正确");
			String pic = picture(req.get("img"), req.get("imgSign"));
			if (pic == null) return Reply.fail("0036", "照片为空或校验失败，请重新拍照");
			Map<String, String> m = a.pics(u);
			m.put("img" + kind, pic);
			int have = 0;
			for (int i = 1; i <= n; i++) if (m.containsKey("img0" + i)) have++;
			if (have == n) {
				u.put("authenFlag", "2");
				u.put("tagDesc", "审核中");
			}
			return Reply.ok("上传成功");
		};
		server.register("UserIdentityPicUpload2.Req", photo);
		server.register("UserIdentityPicUpload3.Req", photo);

		server.register("GetAdvancedVipList.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			List<Object> list = new ArrayList<Object>();
			int certified = 0;
			for (Map<String, String> c : a.cardsOf(st, u)) {
				Map<String, String> row = new LinkedHashMap<String, String>(c);
				row.remove("pic");
				row.remove("customerId");
				list.add(row);
				if ("1".equals(c.get("status"))) certified++;
			}
			return Reply.ok().data(map("result", result("0000", "成功"), "allcount", String.valueOf(certified), "resultBean", list));
		});

		// Senior certification needs real-name certification and a credit card nobody has sent yet (payStatus "0").
		server.register("CheckAdvancedVip.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			if (!"3".equals(u.get("authenFlag"))) return Reply.fail("0037", "请先通过实名认证");
			String no = req.get("accountNo");
			if (!no.matches("\\d{13,19}")) return Reply.fail("0038", "信用卡号不正确");
			Map<String, String> c = a.live(no);
			if (c == null || "-1".equals(c.get("status")) && c.get("customerId").equals(u.get("customerId"))) {
				return Reply.ok().put("payStatus", "0");
			}
			String text = c.get("customerId").equals(u.get("customerId")) ? "该信用卡已提交高级认证" : "该信用卡已被其他用户认证";
			return Reply.ok().put("payStatus", "1").put("oldText", text);
		});

		// The card's photo. SeniorCreditStep1/3 (no addFlag): the card waits for review. SeniorCredit2Step3: addFlag "0" a
		// new card, "1" the rejected card id sent again, both with the expiry, waiting for the fee (status -1).
		server.register("UploadAdvancedVip.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			if (!"3".equals(u.get("authenFlag"))) return Reply.fail("0037", "请先通过实名认证");
			String no = req.get("accountNo"), add = req.get("addFlag");
			if (!no.matches("\\d{13,19}")) return Reply.fail("0038", "信用卡号不正确");
			String pic = picture(req.get("signPicAscii"), req.get("picSign"));
			if (pic == null) return Reply.fail("0036", "照片为空或校验失败，请重新拍照");
			boolean fee = !add.isEmpty();
			if (fee && !expiryOk(req.get("CreditCardDate"))) return Reply.fail("0039", "信用卡有效期不正确");
			Map<String, String> c = a.live(no);
			if (c != null && !(fee && "-1".equals(c.get("status")) && c.get("customerId").equals(u.get("customerId")))) {
				return Reply.fail("0040", "该信用卡已提交高级认证");
			}
			if ("1".equals(add)) {
				c = null;
				for (Map<String, String> x : a.cards) {
					if (x.get("id").equals(req.get("id")) && x.get("customerId").equals(u.get("customerId"))) c = x;
				}
				if (c == null) return Reply.fail("0041", "该信用卡不存在");
			} else if (c == null) {
				c = new LinkedHashMap<String, String>();
				c.put("id", String.valueOf(st.next()));
				c.put("customerId", u.get("customerId"));
				a.cards.add(c);
			}
			Map<String, String> known = st.cards.get(no);
			c.put("accountNo", no);
			c.put("bankId", "");
			c.put("bankName", known != null ? known.get("bankName") : "信用卡");
			c.put("expiry", req.get("CreditCardDate"));
			c.put("feeDesc", fee ? "会员费" + fee(st, "BINGFEE") : "");
			c.put("renewFee", "0");
			c.put("rejectReason", "");
			c.put("pic", pic);
			if (fee) status(c, "-1", "待支付");
			else status(c, "0", "审核中");
			return Reply.ok("信用卡照片上传成功");
		});

		server.register("DeleteCreditCard.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			for (Map<String, String> c : a.cards) {
				if (c.get("id").equals(req.get("id")) && c.get("customerId").equals(u.get("customerId"))) {
					a.cards.remove(c);
					return Reply.ok("删除成功");
				}
			}
			return Reply.fail("0041", "该信用卡不存在");
		});

		// Fees in cents: BINGFEE the first certification of a card, GOTOFEE a renewal.
		server.register("GetMemberShipFee.Req", req -> Reply.ok().data(map("result", result("0000", "成功"),
				"BINGFEE", st.seedText("seniorBingFee", "9900"), "GOTOFEE", st.seedText("seniorRenewFee", "6900"))));
	}

	static String fee(Store st, String kind) {
		long c = Long.parseLong(st.seedText("BINGFEE".equals(kind) ? "seniorBingFee" : "seniorRenewFee", "BINGFEE".equals(kind) ? "9900" : "6900"));
		return String.format("%d.%02d元", c / 100, c % 100);
	}

	// ---- the back office (tests) ----

	/** Reviews the user's documents: passed (authenFlag 3) or refused with the reason (authenFlag 4). */
	public static void review(PaymentServer server, String phone, boolean pass, String reason) {
		synchronized (server.store()) {
			Map<String, String> u = server.store().user(phone);
			u.put("authenFlag", pass ? "3" : "4");
			u.put("tagDesc", pass ? "认证成功" : "认证失败");
			u.put("remark", pass ? "" : reason);
		}
	}

	/** Reviews a senior card: certified (status 1) or refused with the reason (status 3). */
	public static void reviewCard(PaymentServer server, String accountNo, boolean pass, String reason) {
		synchronized (server.store()) {
			Map<String, String> c = AREAS.get(server).live(accountNo);
			status(c, pass ? "1" : "3", pass ? "已认证" : "审核未通过");
			c.put("rejectReason", pass ? "" : reason);
		}
	}

	/** The user's pictures as received (hex): sign, guaranteeSign, img01..img04. */
	public static Map<String, String> pictures(PaymentServer server, String phone) {
		synchronized (server.store()) {
			return new LinkedHashMap<String, String>(AREAS.get(server).pics(server.store().user(phone)));
		}
	}

	/** The user's senior cards: id, accountNo, status (-1 fee due, 0 reviewing, 1 certified, 3 refused), pic, ... */
	public static List<Map<String, String>> cards(PaymentServer server, String phone) {
		synchronized (server.store()) {
			AuthRequests a = AREAS.get(server);
			return a.cardsOf(server.store(), server.store().user(phone));
		}
	}
}
