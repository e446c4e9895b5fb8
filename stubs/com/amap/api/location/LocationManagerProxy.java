// Stand-in for AMap (Gaode) location com.amap.api.location.LocationManagerProxy: hands on to
// android.location.LocationManager. Its "lbs" provider (network positioning) is mapped to a provider the
// device has (network, else gps, else passive); each fix reaches the listener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		if (manager == null || listener == null) {
			return;
		}
		String real = realProvider(provider);
		// Unlike AMap, whose "lbs" positioning can work without any device provider, this stub
		// gives no updates at all when the device lists no provider.
		if (real == null) {
			Log.w("LocationManagerProxy", "no location provider");
			return;
		}
		LocationListener wrapper = new LocationListener() {
			public void onLocationChanged(Location location) {
				// The device's own fix is wrapped as it is, without the address or city data that
				// a real AMap network fix carries.
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		removeUpdates(listener);
		try {
			manager.requestLocationUpdates(real, minTime, minDistance, wrapper, Looper.getMainLooper());
			listeners.put(listener, wrapper);
		} catch (SecurityException e) {
			Log.w("LocationManagerProxy", "no location permission", e);
		}
	}

	private String realProvider(String provider) {
		List<String> all = manager.getAllProviders();
		if (!"lbs".equals(provider) && all.contains(provider)) {
			return provider;
		}
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			if (all.contains(p)) {
				return p;
			}
		}
		return null;
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = listeners.remove(listener);
		if (wrapper != null && manager != null) {
			manager.removeUpdates(wrapper);
		}
	}

	/** Stops every update this proxy asked for. */
	public void destory() {
		for (LocationListener wrapper : listeners.values()) {
			manager.removeUpdates(wrapper);
		}
		listeners.clear();
		manager = null;
	}
}
