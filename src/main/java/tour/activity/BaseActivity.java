/*
 * Each activity owns one LocationUtil. init() starts it with this activity, setLocationListener
 * forwards results to the given listener, and onDestroy stops it after the superclass has run.
 */
package tour.activity;

import android.support.v4.app.FragmentActivity;

import tour.impl.LocationListener;
import tour.util.LocationUtil;

/**
 * 带定位的基类:init()开始定位,定位结果交给setLocationListener设置的监听
 */
public class BaseActivity extends FragmentActivity {
	private LocationUtil location = new LocationUtil();

	/**
	 * 开始定位
	 */
	public void init() {
		location.start(this);
	}

	public void setLocationListener(LocationListener locationListener) {
		location.setLocationListener(locationListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		location.stop();
	}
}
