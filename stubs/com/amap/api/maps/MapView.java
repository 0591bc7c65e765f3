// Stand-in for AMap's MapView (map renderer, not served here): a plain FrameLayout that holds one
// AMap; its lifecycle calls do nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
