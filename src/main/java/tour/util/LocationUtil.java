/*
 * Wraps the AMap LocationManagerProxy: start gets the proxy for the context and requests location
 * updates with GPS disabled. Each AMap callback goes to the LocationListener as either success or
 * failure, and stop removes the request and destroys the proxy. The listener is read when a result
 * arrives, so it may be set before or after start, and results are dropped while it is null.
 */
package tour.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import tour.impl.LocationListener;

/**
 * 定位(BaseActivity和BaseFragment共用):start()开始定位,定位结果交给setLocationListener设置的监听
 */
public class LocationUtil {
	private LocationManagerProxy mLocationManagerProxy;
	private LocationListener locationListener;

	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (locationListener == null) {
				return;
			}
			// Failure covers both a null result and a non-zero error code, so the fail callback
			// may receive null.
			if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
				locationListener.getLocationSuccess(aMapLocation);
			} else {
				locationListener.getLocationFail(aMapLocation);
			}
		}
	};

	/**
	 * 开始定位
	 */
	public void start(Context context) {
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, aMapLocationListener);
		mLocationManagerProxy.setGpsEnable(false);
	}

	public void setLocationListener(LocationListener locationListener) {
		this.locationListener = locationListener;
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(aMapLocationListener);
			mLocationManagerProxy.destory();
		}
		// Nulling the proxy makes a second stop do nothing.
		mLocationManagerProxy = null;
	}
}
