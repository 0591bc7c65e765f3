/*
 * Shows a list of collected places as markers on an AMap map, plus a marker at the device's
 * current position. The list and a mode string come from the launching Intent. Item markers are
 * added only after the map reports it has loaded, and each marker's title packs the item's fields,
 * so the custom info window can rebuild a card from the title alone. Tapping an item marker
 * toggles its info window, tapping the map hides it, and tapping the card opens one of two detail
 * screens chosen by the mode. The activity forwards its lifecycle calls to the map view.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zn.TourGuideApp.R;

import java.util.List;

import tour.bean.CollectionBean;
import tour.util.AMapUtil;
import tour.util.BitmapManager;

public class MapActivity extends Activity implements
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter, View.OnClickListener, AMapLocationListener,
		LocationSource, AMap.CancelableCallback {
	private LinearLayout headLeft, headRight;
	private TextView headTitle;
	private Context context;
	private List<CollectionBean> collList;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Shared by every pass of the loop in addMapMark, so each build() covers all points included
	 * so far and the last camera move frames the whole list.
	 */
	private LatLngBounds.Builder bounds = new LatLngBounds.Builder();
	private GeocodeSearch geocoderSearch;
	private LatLng latLng;
	private LayoutInflater inflate = null;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Empty when the Intent has no "type" extra; render() uses it to choose which detail screen
	 * the card opens.
	 */
	private String type ;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * One flag for all markers, flipped on every click of an item marker; it decides whether that
	 * click shows or hides the window, and it does not record which marker is open.
	 */
	private boolean isShow=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		context=this;
		mapView=(MapView) findViewById(R.id.mapView);
		// MapView needs the activity's lifecycle calls forwarded; this one runs before initView()
		// asks the view for its map.
		mapView.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText("");
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(LinearLayout.GONE);
		inflate = LayoutInflater.from(context);
		if(getIntent()!=null){
			// Unchecked cast of the serialized extra; when it is null, onMapLoaded() adds no item
			// markers.
			collList=(List<CollectionBean>) getIntent().getSerializableExtra("bean");
			type = getIntent().getStringExtra("type");
			if(type==null){
				type="";
			}
		}
		aMap=mapView.getMap();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// Starting zoom, used until a location fix or the item list moves the camera.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		aMap.setLocationSource(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnInfoWindowClickListener(this);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Fixes arrive in onLocationChanged(AMapLocation); these updates are stopped and the proxy
		// released in onDestroy().
		mLocationManagerProxy.requestLocationData("", -1, 15,MapActivity.this);
		mLocationManagerProxy.setGpsEnable(false);
		
		headLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Releases mAMapLocationManager if it is set; the proxy requested in initView() stays
		// active until onDestroy().
		deactivate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the updates requested in initView() before the map view itself is destroyed.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destory();
		mapView.onDestroy();
		aMap=null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	// Each marker title carries the item fields joined by '&', read back in render(); the text
	// fields are encoded, as a name, a category, an area or a URL may hold '&'
	private void addMapMark(List<CollectionBean> list){
		// Coordinates are parsed with Double.valueOf, so a non-numeric value throws
		// NumberFormatException and the remaining items get no marker.
		for(int j=0;j<list.size();j++){
			System.out.println("获取到的经度为===1111111"+list.get(j).latitude+""+list.get(j).longitude);
			latLng=new LatLng(Double.valueOf(list.get(j).latitude), Double.valueOf(list.get(j).longitude));
			
			// With one item the camera flies to it at zoom 18. With several, each point widens the
			// shared bounds and the camera fits them with 200 px padding; three items give three
			// moves, the last on bounds holding all three.
			if(list.size()==1){
				System.out.println("");
				LatLonPoint lonPoint = new LatLonPoint(Double.valueOf(list.get(j).latitude), Double.valueOf(list.get(j).longitude));
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lonPoint), 18));
			}else{
				LatLngBounds b = bounds.include(latLng).build();	
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 200));
				System.out.println("\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd====\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			// Title fields in order: 0 id, 1 image URL, 2 name, 3 appraise level, 4 appraise
			// count, 5 average price, 6 sub-category, 7 trading area, 8 display distance; render()
			// reads them back by these indexes.
			aMap.addMarker(new MarkerOptions()
					.position(latLng)
					.title(list.get(j).id+"&"+Uri.encode(list.get(j).imageUrl)+"&"+Uri.encode(list.get(j).name)+"&"+list.get(j).appraiseLevel+"&"
							+list.get(j).appraiseCount+"&"+list.get(j).averagePrice+"&"+Uri.encode(list.get(j).subCategory)+"&"+Uri.encode(list.get(j).tradingAreaName)+"&"
							+list.get(j).displayDistance)
					.snippet("")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.locatin_img)))
					.perspective(true).draggable(true));
			
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		LatLng las = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		// Runs on every fix and adds a new own-position marker each time; its empty title makes
		// onMarkerClick() consume clicks on it, so it never shows the item card.
		aMap.addMarker(new MarkerOptions()
				.position(las)
				.title("")
				.snippet("")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.pin_me)))
				.perspective(true).draggable(true));
		// Recenters on the user only when there are no items, so a fix does not override the
		// camera set by addMapMark().
		if(collList== null || collList.size()==0){
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 18));
		}
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onCancel() {
		
	}


	@Override
	public View getInfoWindow(final Marker marker) {
		// A fresh view on each call, so the star views that render() adds do not pile up across
		// openings.
		View view =  LayoutInflater.from(context).inflate(R.layout.map_item, null);
		render(marker,view);
		// Replaces any earlier map-click listener, so a map tap hides only the marker whose window
		// was built last.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				if(marker.isInfoWindowShown()){
					marker.hideInfoWindow();
				}
			}
		});
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Not consulted while getInfoWindow() returns a view, which it does on every call here.
		return null;
	}

	public void onLocationChanged(Location location) {
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	public void onProviderEnabled(String provider) {
		
	}

	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		
	}

	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public void onMapLoaded() {
		// Item markers and their camera moves wait for this callback, so they run against a map
		// that has loaded.
		if(collList!=null){
			addMapMark(collList);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean back = true;
		// An empty title marks the own-position marker, and returning true consumes that click.
		// For an item marker with isShow true, the window is shown and the flag drops to false, so
		// the next click on any item marker hides instead. Returning false lets the map's default
		// click handling run as well.
		if(!marker.getTitle().equals("")){
			if(!isShow){
				marker.hideInfoWindow();
			}else{
				marker.showInfoWindow();
			}
			if(isShow){
				isShow=false;
			}else{
				isShow = true;
			}
			back = false;
		}
		
		return back;
	}
	
	@Override
	public void onMarkerDragStart(Marker marker) {
		
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		
	}
	
	public void render(Marker marker, View view) {
		String name=marker.getTitle();
		String pa = marker.getSnippet();
		String[] strings = null;
		// Splitting before decoding keeps an '&' encoded as %26 inside its own field; the
		// unencoded numeric fields have nothing to decode.
		if(!name.equals("")){
			strings =name.split("&");
			for (int i = 0; i < strings.length; i++) {
				strings[i] = Uri.decode(strings[i]);
			}
		}
		TextView curr_name = ((TextView) view
				.findViewById(R.id.collection_list_item_name));
		LinearLayout linear=(LinearLayout) view.findViewById(R.id.collection_list_item_linears);
		ImageView curr_img=(ImageView) view.findViewById(R.id.collection_list_item_img);
		LinearLayout curr_linear=(LinearLayout) view.findViewById(R.id.collection_list_item_linear);
		TextView curr_pj=(TextView) view.findViewById(R.id.collection_list_item_pj);
		TextView curr_num=(TextView) view.findViewById(R.id.collection_list_item_num);
		TextView curr_type=(TextView) view.findViewById(R.id.collection_list_item_type);
		TextView curr_area=(TextView) view.findViewById(R.id.collection_list_item_location);
		TextView curr_distance=(TextView) view.findViewById(R.id.collection_list_item_distance);
		System.out.println(""+strings[3]+"==="+strings[4]);
		LatLonPoint lonPoint = new LatLonPoint(Double.valueOf(strings[3]), Double.valueOf(strings[4]));
		BitmapManager.INSTANCE.loadBitmap(strings[1], curr_img, R.drawable.default_local, true);
		curr_name.setText(strings[2]);
		curr_pj.setText(""+strings[4]+"");
		curr_num.setText(strings[5]);
		curr_type.setText(strings[6]);
		curr_area.setText(""+strings[7]);
		curr_distance.setText(strings[8]);
		// Field 3, the appraise level, sets the star count: "4" inflates four image_item views
		// into curr_linear, and a non-integer throws NumberFormatException.
		int num=Integer.valueOf(strings[3]);
		for(int n=0;n<num;n++){
			View star =inflate.inflate(R.layout.image_item,null);
			curr_linear.addView(star);
		}
		
		// A final copy is needed because the anonymous click listener captures it.
		final String[] finalStrings = strings;
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty type opens JdYdActivity with the id and name; any other type opens
				// MerchantsDetailActivity with the id and field 5, the average price.
				if(type.equals("")){
					Intent intent=new Intent(context,JdYdActivity.class);
					intent.putExtra("companyId",finalStrings[0]);
					intent.putExtra("name",finalStrings[2]);
					MapActivity.this.startActivity(intent);
				}else{
					Intent intent=new Intent(context,MerchantsDetailActivity.class);
					intent.putExtra("companyId",finalStrings[0]);
					intent.putExtra("",finalStrings[5]);
					context.startActivity(intent);
				}
			}
		});
		
		
	}
	
}
