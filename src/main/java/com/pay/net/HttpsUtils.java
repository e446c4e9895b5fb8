package com.pay.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Posts a request body to the payment server (http or https) and returns the reply text.
 */
public class HttpsUtils {

	private static final int TIMEOUT = 30 * 1000;
	private static HttpsUtils instance;

	public static synchronized HttpsUtils getInstance() {
		if (instance == null) {
			instance = new HttpsUtils();
		}
		return instance;
	}

	/** True when a network is connected. */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs body to url. The second argument names a content type ("" for the XML / form bodies
	 * the app sends). Timeouts throw SocketTimeoutException, a missing page FileNotFoundException.
	 */
	public String HttpsPost(String url, String contentType, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		String type = contentType == null || contentType.length() == 0 ? (body.startsWith("requestXml=")
				? "application/x-www-form-urlencoded" : "text/xml") : contentType;
		conn.setRequestProperty("Content-Type", type + "; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
