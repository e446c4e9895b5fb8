/*
 * Writes info log lines under its own tag unless setLogdebug has turned debugging off.
 */
package com.pridalia.iacquier.sdk.utils;

import android.util.Log;

public class LogUtil {

	private static boolean logdebug = true;

	public static void setLogdebug(boolean debug) {
		logdebug = debug;
	}

	public static void printInfo(String msg) {
		if (logdebug) {
			Log.i("iacquier", "" + msg);
		}
	}
}
