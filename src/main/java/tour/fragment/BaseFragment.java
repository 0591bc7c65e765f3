/*
 * Fragment base that owns one LocationUtil per instance: a subclass sets its listener, then calls
 * init once attached, because init passes getActivity(), and onDestroy stops locating. The
 * listener may be set before or after init.
 */
package tour.fragment;

import android.support.v4.app.Fragment;

import tour.impl.LocationListener;
import tour.util.LocationUtil;

/**
 * 带定位的Fragment基类:init()开始定位,定位结果交给setLocationListener设置的监听
 */
public class BaseFragment extends Fragment {
	private LocationUtil location = new LocationUtil();

	/**
	 * 开始定位
	 */
	public void init() {
		location.start(getActivity());
	}

	public void setLocationListener(LocationListener locationListener) {
		location.setLocationListener(locationListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		location.stop();
	}
}
