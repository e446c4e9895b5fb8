// Stand-in for ShareSDK cn.sharesdk.framework.ShareSDK: hands out platforms and keeps what was shared
// (getShared(), in order) so a test or host can read it; nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSDK {

	private static final List<Platform.ShareParams> shared = Collections.synchronizedList(new ArrayList<Platform.ShareParams>());

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	/** Everything shared so far, oldest first. */
	public static List<Platform.ShareParams> getShared() {
		return shared;
	}

	static void record(Platform.ShareParams sp) {
		shared.add(sp);
	}
}
