// Stand-in payment server: account, session and reference-data requests of the app:
// register, login, user info, passwords, bank lists, card binding, banners, web module versions.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CoreRequests {

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> result(String code, String message) {
		return map("resultCode", code, "message", message);
	}

	/** The user's fields as UserInfoQuery / login show them (no password digests). */
	static Map<String, Object> userInfo(Map<String, String> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(u);
		m.remove("pwd");
		m.remove("payPwd");
		return m;
	}

	public static void register(final PaymentServer server) {
		final Store st = server.store();

		server.register("UserRegister.Req", req -> {
			String phone = req.get("userName").length() > 0 ? req.get("userName") : req.phone();
			if (!phone.matches("1\\d{10}")) return Reply.fail("0010", "手机号码格式不正确");
			if (st.user(phone) != null) return Reply.fail("0017", "该手机号已注册，请直接登录");
			if (req.get("password").isEmpty()) return Reply.fail("0012", "请设置登录密码");
			String ref = req.get("referrerMobileNo"); // the referral code (ShopRequests.referrer)
			if (!ref.isEmpty() && ShopRequests.referrer(st, ref) == null) return Reply.fail("0024", "推荐码不存在");
			if (!"UserRegister".equals(st.pendingSmsType(phone)) || !st.useSms(phone, req.get("mobileMac"))) return Reply.fail("0016", "短信验证码错误");
			st.addUser(phone, req.get("password"), ref).put("regDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
			return Reply.ok("注册成功");
		});

		server.register("UserLogin.Req", req -> {
			String phone = req.get("phone").length() > 0 ? req.get("phone") : req.get("mobileNo");
			Map<String, String> u = st.user(phone);
			if (u == null) return Reply.fail("0055", "该手机号未注册");
			if (!u.get("pwd").equals(req.get("password"))) return Reply.fail("9208", "登录密码错误");
			Reply r = Reply.ok("登录成功").put("token", st.login(u)).put("customerId", u.get("customerId"))
					.put("mobileNo", phone).put("transLogNo", req.get("transLogNo"));
			for (String f : new String[] { "userName", "realName", "authenFlag", "certPid", "certType", "userType", "email",
					"tagDesc", "authKey", "payPassFlag" }) {
				r.put(f, u.get(f));
			}
			return r;
		});

		server.register("GetRbCustomerPer.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String flag = u.get("ruibaoFlag") == null ? "1" : u.get("ruibaoFlag");
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", map("flag", flag)));
		});

		server.register("UserInfoQuery.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			if ("01".equals(req.get("transType"))) { // payee lookup by phone
				Map<String, String> p = st.user(req.get("mobileNo"));
				if (p == null) return Reply.ok().data(map("result", result("0001", "该用户未注册"), "resultBean", map()));
				return Reply.ok().data(map("result", result("0000", "成功"),
						"resultBean", map("realName", p.get("realName"), "mobileNo", p.get("phone"))));
			}
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", userInfo(u)));
		});

		server.register("RetrievePassword.Req", req -> {
			String phone = req.phone();
			Map<String, String> u = st.user(phone);
			if (u == null) return Reply.fail("0055", "该手机号未注册");
			String type = req.get("passType");
			if (!type.equals("06") && !type.equals("07")) return Reply.fail("0012", "密码类型错误");
			if (u.get("realName").length() > 0 && !u.get("realName").equals(req.get("realName")))
				return Reply.fail("0018", "姓名与实名信息不符");
			if (u.get("certPid").length() > 0 && !u.get("certPid").equalsIgnoreCase(req.get("certPid")))
				return Reply.fail("0019", "证件号码与实名信息不符");
			if (req.get("newPassword").isEmpty()) return Reply.fail("0012", "新密码不能为空");
			if (!"RetrievePassword".equals(st.pendingSmsType(phone)) || !st.useSms(phone, req.get("mobileMac"))) return Reply.fail("0016", "短信验证码错误");
			if (type.equals("06")) {
				u.put("pwd", req.get("newPassword"));
			} else {
				u.put("payPwd", req.get("newPassword"));
				u.put("payPassFlag", "1");
			}
			return Reply.ok("密码重置成功");
		});

		server.register("UserUpdatePwd.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String type = req.get("passType"), newPwd = req.get("newPassword");
			if (newPwd.isEmpty()) return Reply.fail("0012", "新密码不能为空");
			if (type.equals("02")) { // first payment password
				if ("1".equals(u.get("payPassFlag"))) return Reply.fail("0020", "支付密码已设置");
				u.put("payPwd", newPwd);
				u.put("payPassFlag", "1");
				return Reply.ok("支付密码设置成功");
			} else if (type.equals("03")) {
				if (!u.get("pwd").equals(req.get("password"))) return Reply.fail("9208", "原登录密码错误");
				u.put("pwd", newPwd);
				return Reply.ok("登录密码修改成功");
			} else if (type.equals("04")) {
				if (!u.get("payPwd").equals(req.get("password"))) return Reply.fail("0013", "原支付密码错误");
				u.put("payPwd", newPwd);
				return Reply.ok("支付密码修改成功");
			}
			return Reply.fail("0012", "密码类型错误");
		});

		// Web modules: the client's list [{name, version}] against the seed's; out-of-date or missing ones come back with updateflag "1".
		server.register("CompareModules.Req", req -> {
			List<Object> out = compare(st.seedArray("modules"), req.get("modules"), "name", "version", "updateflag");
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", out));
		});

		// Bottom bar: bottom_version.txt [{NAME, VERSION, ...}] against the seed's; each seed entry with updateflag "1" when newer.
		server.register("CompareBottom.Req", req -> {
			List<Object> out = compare(st.seedArray("bottom"), req.get("modules"), "NAME", "VERSION", "updateflag");
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", out));
		});

		server.register("SelectPublicPic.Req", req -> Reply.ok().data(map("listGoods", st.seedArray("goods"))));

		server.register("GetBankHeadQuarter.Req", req -> {
			List<Object> banks = new ArrayList<Object>();
			for (JsonElement e : st.seedArray("banks")) {
				JsonObject b = e.getAsJsonObject();
				banks.add(map("bankName", b.get("bankName").getAsString(), "bankId", b.get("bankId").getAsString()));
			}
			return Reply.ok().data(map("result", result("0000", "成功"), "resultBean", banks));
		});

		server.register("GetBankBranch.Req", req -> {
			List<Map<String, Object>> all = branches(st, req.get("bankId"));
			List<Object> hits = new ArrayList<Object>();
			for (Map<String, Object> b : all) {
				if (b.get("bankCityId").equals(req.get("bankCityId")) && ((String) b.get("bankName")).contains(req.get("condition"))) hits.add(b);
			}
			int offset = req.get("offset").isEmpty() ? 0 : Integer.parseInt(req.get("offset"));
			if (all.isEmpty()) {
				return Reply.ok().data(map("summary", map("isLast", "1"), "result", result("0001", "未找到该银行"), "resultBean", hits));
			}
			List<Object> page = hits.subList(Math.min(offset, hits.size()), Math.min(offset + 20, hits.size()));
			return Reply.ok().data(map("summary", map("isLast", offset + 20 >= hits.size() ? "1" : "0"),
					"result", result("0000", "成功"), "resultBean", page));
		});

		server.register("BankCardBind.Req", req -> {
			Map<String, String> u = st.sessionUser(req);
			if (u == null) return Reply.sessionLost();
			String acct = req.get("accountNo").replace(" ", "");
			if (!acct.matches("\\d{12,19}")) return Reply.fail("0021", "银行卡号格式不正确");
			Map<String, Object> branch = null;
			for (JsonElement e : st.seedArray("banks")) {
				for (Map<String, Object> b : branches(st, e.getAsJsonObject().get("bankId").getAsString())) {
					if (b.get("bankId").equals(req.get("bankId"))) branch = b;
				}
			}
			if (branch == null) return Reply.fail("0022", "开户支行不存在");
			List<Map<String, String>> list = st.bound.get(u.get("customerId"));
			if (list == null) st.bound.put(u.get("customerId"), list = new ArrayList<Map<String, String>>());
			for (Map<String, String> c : list) if (c.get("accountNo").equals(acct)) return Reply.fail("0023", "该银行卡已绑定");
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("accountNo", acct);
			c.put("bankId", req.get("bankId"));
			c.put("bankName", (String) branch.get("bankName"));
			c.put("bindType", req.get("bindType"));
			c.put("userType", req.get("userType"));
			list.add(c);
			return Reply.ok("绑定成功");
		});
	}

	/** The seed's branches of a head-office bank: {"bankName" = branch name, "bankId" = bankId + 2-digit number, "bankCityId"}. */
	static List<Map<String, Object>> branches(Store st, String bankId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (JsonElement e : st.seedArray("banks")) {
			JsonObject b = e.getAsJsonObject();
			if (!b.get("bankId").getAsString().equals(bankId) || !b.has("branches")) continue;
			JsonArray names = b.getAsJsonArray("branches");
			for (int i = 0; i < names.size(); i++) {
				JsonObject n = names.get(i).getAsJsonObject();
				l.add(map("bankName", b.get("bankName").getAsString() + n.get("name").getAsString(),
						"bankId", bankId + String.format("%02d", i + 1), "bankCityId", n.get("city").getAsString()));
			}
		}
		return l;
	}

	/** Each seed entry, with flag "1" when the client's list (JSON array text of {name, version}, either case) lacks it or holds an older version, else "0". */
	static List<Object> compare(JsonArray seed, String clientText, String nameKey, String verKey, String flagKey) {
		Map<String, String> have = new LinkedHashMap<String, String>();
		try {
			for (JsonElement e : JsonParser.parseString(clientText).getAsJsonArray()) {
				Map<String, String> o = new LinkedHashMap<String, String>(); // keys in either case ("name" / "NAME")
				for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.put(f.getKey().toLowerCase(), f.getValue().getAsString());
				if (o.containsKey("name")) have.put(o.get("name"), o.containsKey("version") ? o.get("version") : "0");
			}
		} catch (RuntimeException e) {
			// no or unreadable list: everything is out of date
		}
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : seed) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			String mine = have.get(o.get(nameKey).getAsString());
			o.addProperty(flagKey, mine == null || newer(o.get(verKey).getAsString(), mine) ? "1" : "0");
			out.add(o);
		}
		return out;
	}

	/** Dotted version a later than b ("1.0.10" > "1.0.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
