package tour.fragment;

import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import tour.impl.LocationListener;

/**
 * 带定位的Fragment基类:init()开始定位,定位结果交给setLocationListener设置的监听
 */
public class BaseFragment extends Fragment {
	private LocationManagerProxy mLocationManagerProxy;
	private LocationListener locationListener;

	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (locationListener == null) {
				return;
			}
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
	public void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, aMapLocationListener);
		mLocationManagerProxy.setGpsEnable(false);
	}

	public void setLocationListener(LocationListener locationListener) {
		this.locationListener = locationListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(aMapLocationListener);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
}
