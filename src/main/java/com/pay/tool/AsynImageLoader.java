/*
 * Loads a picture for an ImageView without blocking: a cached bitmap is set at once; otherwise the
 * default stays up while a new thread downloads, caches and posts the result. loadBitmap itself
 * sets bitmaps on the view, so it must run on the view's thread, and the handler must belong to
 * that thread too.
 */
package com.pay.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：地址放在 ImageView 的 tag 里，下载在后台线程，结果经 handler 回到界面线程；
 * 已下载的图片按地址缓存在内存
 */
public class AsynImageLoader {
	/**
	 * Static, so every loader shares it. Each access synchronizes on the map, because download
	 * threads write to it while the calling thread reads it.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler;
	private final Bitmap defaultBitmap;
	private final Bitmap errorBitmap;

	public AsynImageLoader(Handler handler, Bitmap defaultBitmap, Bitmap errorBitmap) {
		this.handler = handler;
		this.defaultBitmap = defaultBitmap;
		this.errorBitmap = errorBitmap;
	}

	public void loadBitmap(final ImageView view) {
		final Object tag = view.getTag();
		// No address means no download: the error bitmap is shown, or the view is left as it is
		// when there is none.
		if (tag == null || tag.toString().length() == 0) {
			if (errorBitmap != null) {
				view.setImageBitmap(errorBitmap);
			}
			return;
		}
		final String url = tag.toString();
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (defaultBitmap != null) {
			view.setImageBitmap(defaultBitmap);
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is not cached, so a later call for the same address tries
				// again.
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						// 列表行可能已被复用给别的地址
						if (!url.equals(String.valueOf(view.getTag()))) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else if (errorBitmap != null) {
							view.setImageBitmap(errorBitmap);
						}
					}
				});
			}
		}.start();
	}

	/** The picture at url, or null when it cannot be fetched or read. */
	public static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each get ten seconds; a timeout ends in the catch below and
			// gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOG.showLog("图片下载失败 " + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
