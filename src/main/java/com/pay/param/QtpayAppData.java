/*
 * Holds session and client state for one application. The instance lives in a static field and is
 * rebuilt when a different application context asks for it, which drops every in-memory field.
 * Login code writes user fields through setters and other code reads them back. initParams sets
 * the client identity, signing key and host in one call. assignDefaultHostname walks a server-sent
 * host list kept in preferences and writes the chosen request URLs back there. The public
 * attribute list is a shared mutable list that callers fill in place.
 */
package com.pay.param;

import java.util.ArrayList;

import org.json.JSONArray;

import android.content.Context;

import com.pay.tool.PreferenceUtil;

/**
 * What the app knows of the session and of itself: log-in state and the user's fields from
 * UserLogin.Req, the client's parameters, the server host, and the public request attributes.
 * The gesture password is kept in the preferences, so it outlives the process.
 */
public class QtpayAppData {

	/**
	 * Read and written only inside the synchronized getInstance.
	 */
	private static QtpayAppData instance;
	/**
	 * The application context, so the static singleton does not hold an Activity.
	 */
	private final Context context;
	/**
	 * Handed out as the live list, so additions by callers persist in this instance; it starts
	 * empty and nothing here clears it.
	 */
	private final ArrayList<Param> pridaliaPublicAttributeList = new ArrayList<Param>();
	private boolean login;
	private boolean ruibaoUser;
	private int authenFlag;
	/**
	 * Starts as "" and the setter maps null to "", which is what keeps getPayPassFlag non-null.
	 */
	private String payPassFlag = "";
	/**
	 * Session fields default to null, false or 0 until set, and no setter here validates its
	 * value.
	 */
	private String token;
	private String phone;
	private String mobileNo;
	private String customerId;
	private String customerName;
	private String realName;
	private String certPid;
	private String certType;
	private String userType;
	private String email;
	private String transLogNo;
	private String tagDesc;
	private String authKey;
	private String vipDesc;
	private String vipLevel;
	private String checkrange;
	private String ruibaoflag;
	/**
	 * Set by initParams or setHost; assignDefaultHostname writes preferences only and never
	 * changes this field.
	 */
	private String host;
	private String loginpackname;
	private String loginactivityname;
	private String appuser;
	private String clientversion;
	private String clientype;
	private String api_sign_key;

	private QtpayAppData(Context context) {
		this.context = context.getApplicationContext();
	}

	/** One instance per application (a new application, as in a new process, starts afresh). */
	public static synchronized QtpayAppData getInstance(Context context) {
		// Compared by identity: a different Application object gets a fresh instance with empty
		// fields, while preference-backed values such as the gesture password and hostIndex carry
		// over.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new QtpayAppData(context);
		}
		return instance;
	}

	/** The screen that logs the user in, by package prefix and class name. */
	public void initLogin(String loginpackname, String loginactivityname, boolean debug) {
		this.loginpackname = loginpackname;
		this.loginactivityname = loginactivityname;
	}

	/**
	 * Replaces all five client values at once; a null argument is stored as null.
	 */
	public void initParams(String appuser, String clientversion, String clientype, String api_sign_key, String host) {
		this.appuser = appuser;
		this.clientversion = clientversion;
		this.clientype = clientype;
		this.api_sign_key = api_sign_key;
		this.host = host;
	}

	/**
	 * Picks the server from the "ipList" preference (a JSON array of hosts the server sent):
	 * the first one when the list is (re)assigned, the next one after a failed link. The chosen
	 * host becomes the "defaultHostUrl" / "defaultHostJsonUrl" preferences; without a list the
	 * preferences stay as they are.
	 */
	public void assignDefaultHostname(boolean reassign) {
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		try {
			// A missing preference parses as an empty array and returns with nothing saved;
			// malformed JSON throws into the catch below.
			JSONArray hosts = new JSONArray(pref.getString("ipList", "[]"));
			if (hosts.length() == 0) {
				return;
			}
			// Example with three hosts and saved index 2: failover gives (2 + 1) % 3 = 0, wrapping
			// to the first host, while reassign always gives 0. The modulo also keeps an index
			// saved for a longer list in range.
			int index = reassign ? 0 : (pref.getInt("hostIndex", 0) + 1) % hosts.length();
			String base = hosts.getString(index);
			base = base.contains("://") ? base : "https://" + base;
			base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
			// The index saved here is where the next failover call counts on from.
			pref.saveInt("hostIndex", index);
			pref.saveString("defaultHostUrl", base + "/unifiedAction.do");
			pref.saveString("defaultHostJsonUrl", base + "/unifiedAction.json");
		} catch (Exception e) {
			// Errors are logged, not thrown; values saved before the error stay saved.
			com.pay.tool.LOG.showLog("assignDefaultHostname: " + e);
		}
	}

	public ArrayList<Param> getPridaliaPublicAttributeList() {
		return pridaliaPublicAttributeList;
	}

	/** The gesture password, "" when none is set. */
	public String getGesterpassworld() {
		return PreferenceUtil.getInstance(context).getString("gesterpassworld", "");
	}

	public void setGesterpassworld(String gesterpassworld) {
		// null is stored as "", so a cleared password and one never set read back the same.
		PreferenceUtil.getInstance(context).saveString("gesterpassworld", gesterpassworld == null ? "" : gesterpassworld);
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setRuibaoUser(boolean ruibaoUser) {
		this.ruibaoUser = ruibaoUser;
	}

	public int getAuthenFlag() {
		return authenFlag;
	}

	public void setAuthenFlag(int authenFlag) {
		this.authenFlag = authenFlag;
	}

	/** "0" when the user has no payment password yet; never null. */
	public String getPayPassFlag() {
		return payPassFlag;
	}

	public void setPayPassFlag(String payPassFlag) {
		this.payPassFlag = payPassFlag == null ? "" : payPassFlag;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCertPid() {
		return certPid;
	}

	public void setCertPid(String certPid) {
		this.certPid = certPid;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTransLogNo() {
		return transLogNo;
	}

	public void setTransLogNo(String transLogNo) {
		this.transLogNo = transLogNo;
	}

	public String getTagDesc() {
		return tagDesc;
	}

	public void setTagDesc(String tagDesc) {
		this.tagDesc = tagDesc;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getVipDesc() {
		return vipDesc;
	}

	public void setVipDesc(String vipDesc) {
		this.vipDesc = vipDesc;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getCheckrange() {
		return checkrange;
	}

	public void setCheckrange(String checkrange) {
		this.checkrange = checkrange;
	}

	public String getRuibaoflag() {
		return ruibaoflag;
	}

	public void setRuibaoflag(String ruibaoflag) {
		this.ruibaoflag = ruibaoflag;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLoginpackname() {
		return loginpackname;
	}

	public void setLoginpackname(String loginpackname) {
		this.loginpackname = loginpackname;
	}

	public String getLoginactivityname() {
		return loginactivityname;
	}

	public void setLoginactivityname(String loginactivityname) {
		this.loginactivityname = loginactivityname;
	}

	public String getAppuser() {
		return appuser;
	}

	public void setAppuser(String appuser) {
		this.appuser = appuser;
	}

	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	public String getClientype() {
		return clientype;
	}

	public void setClientype(String clientype) {
		this.clientype = clientype;
	}

	public String getApi_sign_key() {
		return api_sign_key;
	}

	public void setApi_sign_key(String api_sign_key) {
		this.api_sign_key = api_sign_key;
	}
}
