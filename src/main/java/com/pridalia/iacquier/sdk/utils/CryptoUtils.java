package com.pridalia.iacquier.sdk.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Transaction log numbers, the transaction date and time, and the digest that signs requests
 * and pictures.
 */
public class CryptoUtils {

	private static CryptoUtils instance;
	private long transLogNo = 0;
	private boolean transLogUpdate = true;

	public static synchronized CryptoUtils getInstance() {
		if (instance == null) {
			instance = new CryptoUtils();
		}
		return instance;
	}

	/**
	 * The next transaction log number: each read advances the counter while updating is on, so
	 * the first read in a process gives "1".
	 */
	public synchronized String getTransLogNo() {
		if (transLogUpdate) {
			transLogNo++;
		}
		return String.valueOf(transLogNo);
	}

	/** Continues numbering after the given number. */
	public synchronized void setTransLogNo(long transLogNo) {
		this.transLogNo = transLogNo;
	}

	public synchronized void setTransLogUpdate(boolean transLogUpdate) {
		this.transLogUpdate = transLogUpdate;
	}

	/** Today as yyyyMMdd. */
	public String getTransDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	/** Now as HHmmss. */
	public String getTransTime() {
		return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
	}

	/** The MD5 digest of the bytes, as upper-case hex. */
	public String EncodeDigest(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
