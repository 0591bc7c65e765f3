/*
 * Receives LocationUtil results: success on error code zero, otherwise failure, whose argument may
 * be null.
 */
package tour.impl;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果回调
 *
 */
public interface LocationListener {
	void getLocationSuccess(AMapLocation aMapLocation);

	void getLocationFail(AMapLocation aMapLocation);
}
