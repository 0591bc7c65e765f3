/*
 * Converts a search-service LatLonPoint into the map's LatLng, copying latitude then longitude; a
 * null point throws.
 */
package tour.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

	/** 搜索服务的 LatLonPoint 转 地图的 LatLng */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
