// Stand-in for AMap (Gaode) location com.amap.api.location.AMapLocation: an android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocation(String provider) {
		super(provider);
	}
}
