package com.pay.tool;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** Facts about the phone: its serial, IP address, screen width, storage and last location. */
public class PhoneinfoUtils {

	/** The device's id (Settings.Secure.ANDROID_ID), "000000000000000" when there is none. */
	public static String getMobileSerialNum(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null || id.length() == 0 ? "000000000000000" : id;
	}

	/** The first IPv4 address of a non-loopback interface, "0.0.0.0" when there is none. */
	public static String getPsdnIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LOG.showLog("getPsdnIp: " + e);
		}
		return "0.0.0.0";
	}

	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static boolean IsSdCardCanBeUsed() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The last known location of any provider; 0, 0 without one. */
	public static LocationInfo getLocationInfo(Context context) {
		LocationInfo info = new LocationInfo();
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					info.longitude = l.getLongitude();
					info.latitude = l.getLatitude();
					break;
				}
			}
		} catch (SecurityException e) {
			LOG.showLog("getLocationInfo: " + e);
		}
		return info;
	}

	public static class LocationInfo {
		public double longitude;
		public double latitude;
	}
}
