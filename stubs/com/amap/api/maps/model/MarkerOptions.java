// Stand-in for AMap's MarkerOptions (map renderer, not served here): what a marker shows; only its
// title and snippet are read back (by Marker), the rest the stand-in map does not draw.
package com.amap.api.maps.model;

public class MarkerOptions {
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
