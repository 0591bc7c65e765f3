// Stand-in for AMap's UiSettings (map renderer, not served here): the map's on-screen controls;
// only the my-location button switch is used, and recorded.
package com.amap.api.maps;

public class UiSettings {
	public boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
}
