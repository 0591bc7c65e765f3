// Stand-in for AMap's UiSettings (map renderer, not served here): the map's on-screen controls;
// the stand-in map shows none, so the my-location button switch does nothing.
package com.amap.api.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
