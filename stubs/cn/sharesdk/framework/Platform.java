// Stand-in for ShareSDK cn.sharesdk.framework.Platform: a share target ("Wechat", "WechatMoments", ...).
// share() records what was shared (ShareSDK.getShared()) and reports onComplete on the main looper.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Nothing is sent and no app opens, unlike ShareSDK: every share is recorded and answered with
	 * onComplete and an empty map, never onError or onCancel.
	 */
	public void share(ShareParams sp) {
		sp.platform = name;
		ShareSDK.record(sp);
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}

	/** What to share. */
	public static class ShareParams {
		String platform;
		private int shareType;
		private String text, title, url;
		private Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		/** The platform it was shared to (set by share). */
		public String getPlatform() {
			return platform;
		}

		public int getShareType() {
			return shareType;
		}

		public String getText() {
			return text;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public Bitmap getImageData() {
			return imageData;
		}
	}
}
