// Stand-in for AMap's Marker (map renderer, not served here): a marker added to an AMap; its info
// window is shown by the AMap inside the MapView.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private final MarkerOptions options;
	private AMap map;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.isInfoWindowShown(this);
	}
}
