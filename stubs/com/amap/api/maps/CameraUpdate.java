// Stand-in for AMap's CameraUpdate (map renderer, not served here): one camera move, as made by
// CameraUpdateFactory; the stand-in map draws nothing, so it carries nothing.
package com.amap.api.maps;

public class CameraUpdate {

	CameraUpdate() {
	}
}
