// Stand-in for AMap's CameraUpdateFactory (map renderer, not served here): builds the camera moves
// the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		CameraUpdate update = new CameraUpdate();
		update.zoom = zoom;
		return update;
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		CameraUpdate update = new CameraUpdate();
		update.target = target;
		update.zoom = zoom;
		return update;
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		CameraUpdate update = new CameraUpdate();
		update.bounds = bounds;
		update.padding = padding;
		return update;
	}
}
