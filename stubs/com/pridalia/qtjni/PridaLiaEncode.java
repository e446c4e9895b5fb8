/*
 * Stand-in for the native library com.pridalia.qtjni.PridaLiaEncode (a JNI encoder of
 * passwords and PINs). This Java version gives a deterministic digest that the stand-in
 * server computes the same way: upper-case hex MD5 of "phone:password" / "orderId:pin".
 */
package com.pridalia.qtjni;

import com.pridalia.iacquier.sdk.utils.CryptoUtils;

public class PridaLiaEncode {

	public static String encryptUserPwd(String pwd, String phone, boolean debug) {
		return digest(phone + ":" + pwd);
	}

	public static String encryptCardPwd(String orderId, String pin, boolean debug) {
		return digest(orderId + ":" + pin);
	}

	private static String digest(String text) {
		try {
			return CryptoUtils.getInstance().EncodeDigest(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
