package com.pridalia.imobpay.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap bytes for uploads: pictures go to the server as hex text of the encoded image, with a
 * digest of the same bytes beside them. No bitmap gives no bytes.
 */
public class BitmapUntils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The bitmap as PNG (lossless: signatures keep their strokes). */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		return compress(bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	/** The bitmap as JPEG (photos of documents and goods). */
	public static byte[] getContent(Bitmap bitmap) {
		return compress(bitmap, Bitmap.CompressFormat.JPEG, 80);
	}

	public static String changeBytesToHexString(byte[] bytes) {
		return bytesToHexString(bytes);
	}

	/** Two lower-case hex digits a byte; null gives "". */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || bitmap.isRecycled()) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}
}
