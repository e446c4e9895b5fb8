// Stand-in for AMap (Gaode) location com.amap.api.location.AMapLocationListener:
// an android.location.LocationListener that also gets each fix as an AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
