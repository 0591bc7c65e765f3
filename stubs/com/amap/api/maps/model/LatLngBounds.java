// Stand-in for AMap's LatLngBounds (map renderer, not served here): the box around some positions,
// made with a Builder; the stand-in map draws nothing, so it carries nothing.
package com.amap.api.maps.model;

public class LatLngBounds {

	LatLngBounds() {
	}

	public static final class Builder {

		public Builder include(LatLng point) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
