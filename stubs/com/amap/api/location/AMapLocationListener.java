// Stand-in for AMap's AMapLocationListener (location device, not served here): receives the fixes
// requested through LocationManagerProxy.requestLocationData, on the main looper.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
