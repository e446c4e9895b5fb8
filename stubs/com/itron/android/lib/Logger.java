// Stand-in for the itron reader SDK's com.itron.android.lib.Logger: a per-class logger, handed on to android.util.Log.
package com.itron.android.lib;

import android.util.Log;

public class Logger {
	private final String tag;
	private boolean debug;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> cls) {
		return new Logger(cls.getSimpleName());
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void debug(String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
