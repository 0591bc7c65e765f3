// Stand-in for AMap's GeocodeSearch (geocoder, not served here): the app only creates it and sets its
// listener; it never asks for a search, so nothing is reported.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}
}
