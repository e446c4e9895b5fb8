package com.pridalia.imobpay.tools;

import android.content.Context;

/**
 * The app's preferences: the same file as com.pay.tool.PreferenceUtil, so values written
 * through either name are read through the other.
 */
public class PreferenceUtil extends com.pay.tool.PreferenceUtil {

	private static PreferenceUtil instance;

	private PreferenceUtil(Context context) {
		super(context);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null || instance.sp != context.getApplicationContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/** Lets go of the shared instance; the next getInstance makes a new one. */
	public void destroy() {
		synchronized (PreferenceUtil.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** True the first time it is asked for this key, false from then on. */
	public static boolean checkIsFirstLogin(Context context, String key) {
		PreferenceUtil pref = getInstance(context);
		if (pref.getBoolean("first_" + key, true)) {
			pref.saveBoolean("first_" + key, false);
			return true;
		}
		return false;
	}
}
