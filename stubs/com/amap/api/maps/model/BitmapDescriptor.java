// Stand-in for AMap's BitmapDescriptor (map renderer, not served here): a marker icon; the stand-in
// map draws nothing, so it carries nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
