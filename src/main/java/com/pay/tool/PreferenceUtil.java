/*
 * Keeps one wrapper around the app's private preference file and reads or writes single values in
 * it. Each save commits at once on the calling thread, so the value is written before the save
 * returns.
 */
package com.pay.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. com.pridalia.imobpay.tools.PreferenceUtil reads and writes the same file.
 */
public class PreferenceUtil {

	public static final String PREFERENCE_NAME = "pridalia_preference";
	private static PreferenceUtil instance;
	protected final SharedPreferences sp;

	protected PreferenceUtil(Context context) {
		// The application context is used so the held preferences do not keep an activity alive.
		sp = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		// The instance is rebuilt when the SharedPreferences object the system now returns for the
		// file is a different object from the one held.
		if (instance == null || instance.sp != context.getApplicationContext()
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
