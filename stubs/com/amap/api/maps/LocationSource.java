// Stand-in for AMap's LocationSource (map renderer, not served here): a source of positions for the
// map's own location layer; the app's map never turns that layer on, so the stand-in map ignores it.
package com.amap.api.maps;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	/**
	 * Empty here; in AMap it has onLocationChanged(Location) to feed positions.
	 */
	public interface OnLocationChangedListener {
	}
}
