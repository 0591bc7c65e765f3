// Stand-in for AMap's LocationManagerProxy (location device, not served here): requestLocationData
// delivers ONE AMapLocation to the listener on the main looper. The position comes from the system
// property tour.location = "lat,lng,country,city" (default "35.6812,139.7671,日本,东京"); a value
// that has no "lat,lng" gives a failed fix (getAMapException().getErrorCode() != 0).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored; AMap uses them to space repeated location updates.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		listeners.add(listener);
		final AMapLocation location = fix(provider);
		handler.post(new Runnable() {
			public void run() {
				if (listeners.remove(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	/**
	 * Ignored here; in AMap it lets the network provider also use GPS.
	 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}

	/** 按 tour.location 设置得到一次定位结果 */
	private static AMapLocation fix(String provider) {
		String[] parts = System.getProperty("tour.location", "35.6812,139.7671,日本,东京").split(",");
		AMapLocation location = new AMapLocation(provider);
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (RuntimeException e) {
			location.setAMapException(new AMapLocException(1));
			return location;
		}
		if (parts.length > 2) {
			location.setCountry(parts[2].trim());
		}
		if (parts.length > 3) {
			location.setCity(parts[3].trim());
		}
		return location;
	}
}
