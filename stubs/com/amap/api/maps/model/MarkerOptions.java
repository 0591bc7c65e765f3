// Stand-in for AMap's MarkerOptions (map renderer, not served here): what a marker shows.
package com.amap.api.maps.model;

public class MarkerOptions {
	public LatLng position;
	public String title;
	public String snippet;
	public BitmapDescriptor icon;
	public boolean perspective;
	public boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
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
		this.icon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
