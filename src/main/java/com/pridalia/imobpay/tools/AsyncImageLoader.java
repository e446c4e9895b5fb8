package com.pridalia.imobpay.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads pictures for the upload screens. A local file is decoded at once and returned; a URL is
 * fetched on a thread and handed to the callback on the main thread (the call returns null).
 * Decoded pictures are kept (softly) by path until clearImageMap or savePic to that path.
 */
public class AsyncImageLoader {

	/** Longest side a local picture is decoded to. */
	private static final int MAX_SIDE = 1280;

	private static final HashMap<String, SoftReference<Bitmap>> imageMap = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/** True when external storage is mounted and writable. */
	public static boolean avaiableSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		Bitmap cached = getCached(imageUrl);
		if (cached != null) {
			return cached;
		}
		if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
			Bitmap bitmap = decodeFile(imageUrl);
			if (bitmap != null) {
				putCached(imageUrl, bitmap);
			}
			return bitmap;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = com.pay.tool.AsynImageLoader.download(imageUrl);
				if (bitmap != null) {
					putCached(imageUrl, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (imageCallback != null) {
							imageCallback.imageLoaded(bitmap, imageUrl);
						}
					}
				});
			}
		}.start();
		return null;
	}

	/** Forgets every kept picture (the screens recycle the bitmaps they were given). */
	public static void clearImageMap() {
		synchronized (imageMap) {
			imageMap.clear();
		}
	}

	/** Writes the bitmap as a JPEG to path, creating its folder. */
	public static void savePic(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		synchronized (imageMap) {
			imageMap.remove(path);
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			LOG.showLog("savePic " + path + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static Bitmap getCached(String key) {
		synchronized (imageMap) {
			SoftReference<Bitmap> ref = imageMap.get(key);
			Bitmap bitmap = ref == null ? null : ref.get();
			if (bitmap == null || bitmap.isRecycled()) {
				imageMap.remove(key);
				return null;
			}
			return bitmap;
		}
	}

	private static void putCached(String key, Bitmap bitmap) {
		synchronized (imageMap) {
			imageMap.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	private static Bitmap decodeFile(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
