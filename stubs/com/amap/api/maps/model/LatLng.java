// Stand-in for AMap's LatLng (map renderer, not served here): a map position; the stand-in map
// draws nothing, so nothing reads it back.
package com.amap.api.maps.model;

public class LatLng {

	/**
	 * The coordinates are dropped; AMap's LatLng keeps them as latitude and longitude.
	 */
	public LatLng(double latitude, double longitude) {
	}
}
