package com.pay.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Log lines (when debugging is on) and toasts, which are posted to the main looper so that
 * request threads can show them too.
 */
public class LOG {

	private static final String TAG = "pridalia";
	protected static boolean logdebug = true;

	public static void showLog(String msg) {
		showLog(TAG, msg);
	}

	public static void showLog(String tag, String msg) {
		if (logdebug) {
			Log.i(tag, "" + msg);
		}
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, null);
	}

	/** position "up" shows the toast at the top of the screen. */
	public static void showToast(final Context context, final String msg, final String position) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				if ("up".equals(position)) {
					toast.setGravity(Gravity.TOP, 0, 100);
				}
				toast.show();
			}
		});
	}
}
