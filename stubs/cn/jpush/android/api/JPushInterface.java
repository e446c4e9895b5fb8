// Stand-in for JPush (push notifications) cn.jpush.android.api.JPushInterface: no push service here;
// it records the tags and alias set and answers success (0) on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(newTags);
		answer(callback);
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		answer(callback);
	}

	/** The alias last set (for tests and hosts). */
	public static String getAlias() {
		return alias;
	}

	/** The tags last set (for tests and hosts). */
	public static Set<String> getTags() {
		return tags;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	private static void answer(final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		final String a = alias;
		final Set<String> t = tags;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, a, t);
			}
		});
	}
}
