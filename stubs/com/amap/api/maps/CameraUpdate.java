// Stand-in for AMap's CameraUpdate (map renderer, not served here): one camera move, as made by
// CameraUpdateFactory (a target and zoom, a zoom only, or bounds with padding).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
	public LatLng target;
	public float zoom = -1;
	public LatLngBounds bounds;
	public int padding;

	CameraUpdate() {
	}
}
