// Stand-in for AMap's AMap (map renderer, not served here): the map of a MapView. It draws nothing;
// it keeps the markers added and the marker click listener (public fields, what a renderer would
// show), tells the OnMapLoadedListener once on the main looper that the map is loaded, and shows a
// marker's info window (from the InfoWindowAdapter) inside the MapView.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public List<Marker> markers = new ArrayList<Marker>();
	public OnMarkerClickListener onMarkerClickListener;

	private MapView mapView;
	private UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoMarker;
	private View infoView;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
	}

	/**
	 * Camera moves are ignored here, unlike AMap, which moves or animates the view.
	 */
	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void setLocationSource(LocationSource source) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	/**
	 * This and the drag and map-click listeners are dropped, so they never fire, unlike AMap,
	 * which calls them on taps and drags.
	 */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	/** 地图无需加载瓦片，设置监听后即在主线程通知已加载 */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/** Marker.showInfoWindow：由 InfoWindowAdapter 取得窗口并放进 MapView */
	public void showInfoWindow(Marker marker) {
		hideInfoWindow(infoMarker);
		// With no adapter set this throws, where AMap shows a default window with title and
		// snippet.
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view == null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		infoMarker = marker;
		infoView = view;
		if (view != null) {
			mapView.addView(view);
		}
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == null || marker != infoMarker) {
			return;
		}
		if (infoView != null) {
			mapView.removeView(infoView);
		}
		infoMarker = null;
		infoView = null;
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker == infoMarker;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
