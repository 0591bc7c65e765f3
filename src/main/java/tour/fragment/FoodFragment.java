/*
 * Shows a searchable, pageable list of restaurants in the chosen city, filtered by sub-category,
 * trading area or station and sorted by a chosen key and order. geSqData, geZdData and geTypeData
 * each fetch one filter list on a worker thread, store it in a field, and have a handler put a
 * leading "全部" entry on it. The four tabs open a popup built by initPopWindow over those lists,
 * and picking an entry updates the filter fields. Refresh, load-more, the search button, a city
 * change, a location fix and filter picks all call getFoodData. getFoodData posts the filters,
 * location and page from a new thread and passes the parsed list to mnhandler for display.
 */
package tour.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.CityChooseOneActivity;
import tour.adapter.ChooseListAdapter;
import tour.adapter.FoodSearchListAdapter;
import tour.bean.CityBean;
import tour.bean.CollectionBean;
import tour.bean.Parameter;
import tour.bean.SqBean;
import tour.bean.UserBean;
import tour.impl.LocationListener;
import tour.util.JsonUtil;
import tour.util.ListViewItemHeightUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

/**
 * 美食
 *
 */
public class FoodFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, LocationListener {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 城市区域代码
	 */
	private CityBean cityBean;
	/**
	 * 用户数据
	 */
	private UserBean userBean;
	/**
	 * 城市切换按钮
	 */
	private LinearLayout cityChangeBtn;
	/**
	 * 城市
	 */
	private TextView cityText;
	/**
	 * 搜索按钮
	 */
	private RelativeLayout searchBtn;
	/**
	 * 搜索框
	 */
	private EditText editText;

	/**
	 * The four filter tabs, in the order type, trading area, station and sort; the same order is
	 * used for textViews and for the type argument 1 to 4 of initPopWindow.
	 */
	private TextView typeText, sq, zd, px;
	
	/**
	 * Indexed 0 to 3 by setColor, so its order must match the tab order above.
	 */
	private TextView[] textViews;
	/**
	 * pop
	 */
	private PopupWindow popupWindow;

	/**
	 * listView
	 */
	private XListView listView;
	/**
	 * 适配器
	 */
	private FoodSearchListAdapter adapter;

	/**
	 * 数据
	 */
	private List<CollectionBean> listData;
	
	/**
	 * Replaced from worker threads in geSqData, geZdData and geTypeData, then completed by their
	 * handlers. initPopWindow reads them when a tab is tapped, so a tab opened before its request
	 * finishes shows an empty popup.
	 */
	private List<SqBean> sqList,zdList,typeList;
	
	/**
	 * Built once in initView rather than fetched; entries after the first carry an ASC/DESC
	 * sub-list.
	 */
	private ArrayList<SqBean> sortList;
	
	/**
	 * 当前页
	 */
	private int page = 0;
	/**
	 * 用于判断
	 */
	private boolean isLoad = false;

	/**
	 * These are the values getFoodData sends. A "全部" pick sets the first three back to "", and the
	 * default sort of AVERAGE_PRICE, ASC matches ids in sortList and sortIds/orderIds.
	 */
	private String subCategory = "", tradingAreaId = "", stationId = "",
			sortBy = "AVERAGE_PRICE", order = "ASC";

	/**
	 * posType is 1 to 4 for type, trading area, station and sort, matching the type argument of
	 * initPopWindow: the tab an entry was last chosen from.
	 */
	private int positonTag = 0,posType=1;
	/**
	 * 位置信息
	 */
	private double latitude, longitude;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.food_fragment, null);
		context = this.getActivity();
		init();
		initView(view);
		return view;
	}
	
	/**
	 * Valid only after onCreateView, because adapter is created in initView.
	 */
	public List<CollectionBean> getData(){
		return adapter.getAll();
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 */
	private void initView(View view) {
		userBean = UserInfoUtil.getUserInfo(context);
		cityBean = UserInfoUtil.getAreaCodeData(context);
		typeText = (TextView) view.findViewById(R.id.choose_item_type);
		sq = (TextView) view.findViewById(R.id.choose_item_sq);
		zd = (TextView) view.findViewById(R.id.choose_item_zd);
		px = (TextView) view.findViewById(R.id.choose_item_px);
		typeText.setOnClickListener(this);
		sq.setOnClickListener(this);
		zd.setOnClickListener(this);
		px.setOnClickListener(this);
		textViews=new TextView[]{typeText,sq,zd,px};
		cityChangeBtn = (LinearLayout) view
				.findViewById(R.id.food_fragment_location_choose);
		cityText = (TextView) view.findViewById(R.id.food_fragment_location_text);
		// The label is cut at the first "(", so "City(X)" shows as "City"; a name without one is
		// shown whole. onHiddenChanged and getLocationFail repeat this rule.
		if (cityBean.name.contains("(")) {
			cityText.setText(cityBean.name.substring(0, cityBean.name.indexOf("(")));
		} else {
			cityText.setText(cityBean.name);
		}
		searchBtn = (RelativeLayout) view.findViewById(R.id.food_fragment_searchBtn);
		editText = (EditText) view.findViewById(R.id.food_activity_edit);
		// 初始化
		listView = (XListView) view.findViewById(R.id.food_fragment_listView);
		// Load-more starts enabled; mnhandler turns it off after a short or empty page.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new FoodSearchListAdapter(context);
		listView.setAdapter(adapter);
		
		// sortIds/sortNames and orderIds/orderNames are parallel arrays: ids and labels must stay
		// the same length and in the same order.
		String[] sortIds={"SMART","RATING","AVERAGE_PRICE","DISTANCE"};
		String[] sortNames={"智能排序","好评排序","价格排序","距离排序"};
		String[] orderIds={"ASC","DESC"};
		String[] orderNames={"升序排列","降序排列"};
		sortList=new ArrayList<SqBean>();
		// For example, i = 0 gives SMART with no sub-list, so picking it applies at once; i = 1 to
		// 3 each get ASC and DESC, picked in the popup's second list.
		for (int i = 0; i < sortIds.length; i++) {
			SqBean sqBean=new SqBean();
			sqBean.id=sortIds[i];
			sqBean.name=sortNames[i];
			if(i>0){
				sqBean.list = new ArrayList<SqBean>();
				for (int j = 0; j < orderIds.length; j++) {
					SqBean orderBean=new SqBean();
					orderBean.id=orderIds[j];
					orderBean.name=orderNames[j];
					sqBean.list.add(orderBean);
				}
			}
			sortList.add(sqBean);
		}
		
		cityChangeBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		// initView sends no restaurant request itself; the list first fills from
		// getLocationSuccess or a user action.
		this.setLocationListener(this);
		// The three filter requests run on separate threads, and their order of completion is not
		// fixed.
		geSqData();
		geZdData();
		geTypeData();
	}
	
	/**
	 * When shown again, the city and filter lists are reloaded, but the restaurant list is not
	 * re-requested and the chosen filter values are kept.
	 */
	public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SysPrintUtil.pt("Fragment的显示状态", hidden+"");
        if( !hidden ){
        	cityBean = UserInfoUtil.getAreaCodeData(context);
    		if (cityBean.name.contains("(")) {
    			cityText.setText(cityBean.name.substring(0, cityBean.name.indexOf("(")));
    		} else {
    			cityText.setText(cityBean.name);
    		}
        	geSqData();
    		geZdData();
    		geTypeData();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_item_type:
			// Each tab builds a new popup for its list, then marks itself pressed and white while
			// the other three tabs return to normal and blue.
			initPopWindow(v, typeList,1);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			typeText.setBackgroundResource(R.drawable.radio_left_press);
			sq.setBackgroundResource(R.drawable.radio_center);
			zd.setBackgroundResource(R.drawable.radio_center);
			px.setBackgroundResource(R.drawable.radio_right);
			setColor(0);
			break;
		case R.id.choose_item_sq:
			initPopWindow(v, sqList,2);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			typeText.setBackgroundResource(R.drawable.radio_left);
			sq.setBackgroundResource(R.drawable.radio_center_press);
			zd.setBackgroundResource(R.drawable.radio_center);
			px.setBackgroundResource(R.drawable.radio_right);
			setColor(1);
			break;
		case R.id.choose_item_zd:
			initPopWindow(v, zdList,3);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			typeText.setBackgroundResource(R.drawable.radio_left);
			sq.setBackgroundResource(R.drawable.radio_center);
			zd.setBackgroundResource(R.drawable.radio_center_press);
			px.setBackgroundResource(R.drawable.radio_right);
			setColor(2);
			break;
		case R.id.choose_item_px:
			initPopWindow(v, sortList,4);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			typeText.setBackgroundResource(R.drawable.radio_left);
			sq.setBackgroundResource(R.drawable.radio_center);
			zd.setBackgroundResource(R.drawable.radio_center);
			px.setBackgroundResource(R.drawable.radio_right_press);
			setColor(3);
			break;
		case R.id.food_fragment_location_choose:
			// The city chooser is opened with request code 100; its result is handled in
			// onActivityResult.
			Intent intent = new Intent(context, CityChooseOneActivity.class);
			intent.putExtra("companyCategory", "RESTAURANT");
			startActivityForResult(intent, 100);
			break;
		case R.id.food_fragment_searchBtn:
			// Reruns the search with the current keyword, filters and page value as they stand.
			getFoodData(latitude, longitude);
			break;
		default:
			break;
		}
	}
	
	private void setColor(int i){
		// Every tab is set to blue first so that only tab i ends up white.
		for (int j = 0; j < textViews.length; j++) {
			textViews[j].setTextColor(getResources().getColor(R.color.blue));
		}
		textViews[i].setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		// page 0 with isLoad false asks for the first page again; mnhandler passes isLoad to the
		// adapter.
		page = 0;
		getFoodData(latitude, longitude);
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		// page is raised before the request is sent, so the request asks for the next page.
		page++;
		getFoodData(latitude, longitude);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code used in onClick. 200 is the result code the city chooser returns
		// with a selection.
		if (requestCode == 100 && resultCode == 200) {
			if (data != null) {
				String str = data.getStringExtra("name");
				cityBean.name = str;
				cityText.setText(str.substring(0, str.indexOf("(")));
				cityBean.code = data.getStringExtra("code");
				// The old city's trading area and station no longer apply
				tradingAreaId = "";
				stationId = "";
				sq.setText("全部");
				zd.setText("全部");
				// The filter lists are fetched again for the new city code, and the search runs
				// with both location filters cleared; subCategory and the sort choice are kept.
				geSqData();
				geZdData();
				geTypeData();
				getFoodData(latitude, longitude);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化美食数据
	 */
	
	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both pull indicators are stopped whatever the outcome, including the error case.
			listView.stopLoadMore();
			listView.stopRefresh();
			// On the 1003 path msg.obj is never set, so listData becomes null there.
			listData = (List<CollectionBean>) msg.obj;
			switch (msg.what) {
			case 1001:
				// A page shorter than the "size" of 10 sent by getFoodData is treated as the last one.
				// Both numbers must change together.
				if (listData.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(listData, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				listView.setPullLoadEnable(false);
				// When an empty page comes from load-more, the list already shown is kept; when it
				// comes from a fresh search, the adapter gets the empty result.
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				} else {
					adapter.addList(listData, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				// An error only shows a toast and leaves the adapter's rows as they were.
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Only latitude and longitude are captured at call time. The filter fields, keyword and page
	 * are read when the thread runs, so a later change before that moment is included.
	 */
	private void getFoodData(final double latitude, final double longitude) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("latitude", latitude + ""));
				list.add(new Parameter("longitude", longitude + ""));
				list.add(new Parameter("areaCode", cityBean.code));
				list.add(new Parameter("keyword", editText.getText().toString()));
				list.add(new Parameter("subCategory", subCategory));
				// posType records the tab last chosen from. Choosing a trading area clears the station
				// filter and choosing a station clears the area filter. Only one location filter
				// is sent, which matches the "全部" label put on the other tab in initPopWindow.
				if(posType==2){
					stationId="";
				}else if(posType==3){
					tradingAreaId="";
				}
				list.add(new Parameter("tradingAreaId", tradingAreaId));
				list.add(new Parameter("stationId", stationId));
				list.add(new Parameter("sortBy", sortBy));
				list.add(new Parameter("order", order));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", "10"));
				try {
					// The response is parsed by JsonUtil.getCollectionData; a null or empty result
					// is reported as 1002, not as an error.
					String json = SyncHttp
							.httpPost("https://203.0.113.10:8080/api/v1/logon/search/restaurant", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					List<CollectionBean> result = JsonUtil.getCollectionData(json);
					msg.obj = result;
					if (result != null && result.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Every outcome, including failure, ends in exactly one message to mnhandler.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取地理位置
	 */
	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// Each location fix stores the coordinates for later requests and starts a new search.
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
		getFoodData(latitude, longitude);
	}

	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
		// No request is made on failure; later searches use the last stored coordinates.
		ToastUtil.showToast(context, "定位失败", Toast.LENGTH_SHORT);
		if (cityBean.name.contains("(")) {
			cityText.setText(cityBean.name.substring(0, cityBean.name.indexOf("(")));
		} else {
			cityText.setText(cityBean.name);
		}
	}
	
	

	/**
	 * 选择菜单
	 * 
	 * @param v
	 */
	private void initPopWindow(final View v,final List<SqBean> itemList,final int type) {
		// Called on every tab tap, so each call replaces the popupWindow field with a new
		// two-level menu. The first list shows itemList, and a row with a sub-list opens the
		// second list beside it.
		View view = LayoutInflater.from(context).inflate(R.layout.pop_food_item,
				null);
		final ListView listView = (ListView) view.findViewById(R.id.pop_food_item_listView);
		final LinearLayout subListLayout = (LinearLayout) view.findViewById(R.id.pop_food_item_linear2);
		subListLayout.setVisibility(View.GONE);
		final ListView subListView = (ListView) view.findViewById(R.id.pop_food_item_listView1);
		final ChooseListAdapter adapter = new ChooseListAdapter(context);
		listView.setAdapter(adapter);
		final ChooseListAdapter subAdapter = new ChooseListAdapter(context);
		subListView.setAdapter(subAdapter);
		if (itemList!= null && itemList.size() > 0) {
			adapter.addList(itemList);
			adapter.notifyDataSetChanged();
		}
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// A tap on the popup's root view, outside the lists' rows, dismisses it.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clicked) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The sub-list is moved down to the tapped row; for example, a row height of 60 at
				// position 2 gives 60 * 2 + 2 = 122.
				int topMargin = ListViewItemHeightUtil.getItemHeightOfListView(listView)
						* position + position;
				// The sub-list listener reads this to find which first-level row opened it.
				positonTag=position;
				List<SqBean> subList = itemList.get(position).list;
				// On the sort tab, sortBy changes on the first-level tap. If the popup is then
				// closed without choosing an order, the new sortBy is kept with the old order and
				// no request is sent until a later one.
				if(type==4){
					sortBy=itemList.get(position).id;
					px.setText(itemList.get(position).name);
				}
				if (subList != null && subList.size() > 0) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subListLayout
							.getLayoutParams();
					params.setMargins(0, topMargin, 0, 0);
					subListLayout.setLayoutParams(params);
					subListLayout.setVisibility(View.VISIBLE);
					subAdapter.addList(subList);
					subAdapter.notifyDataSetChanged();
				} else {
					// For sub-categories the name, not the id, is sent, and "全部" maps to "".
					if(type==1){
						if(itemList.get(position).name.equals("全部")){
							subCategory="";
						}else{
							subCategory=itemList.get(position).name;
						}
						typeText.setText(itemList.get(position).name);
					}else if(type==2){
						// Picking a trading area shows "全部" on the station tab; getFoodData clears
						// stationId to match, because posType becomes 2.
						tradingAreaId = itemList.get(position).id;
						sq.setText(itemList.get(position).name);
						zd.setText("全部");
					}else if(type==3){
						stationId = itemList.get(position).id;
						zd.setText(itemList.get(position).name);
						sq.setText("全部");
					}
					// posType must be set before getFoodData so the thread clears the other
					// location filter. A sort row with no sub-list, such as SMART, also reaches
					// here with only sortBy changed.
					posType=type;
					popupWindow.dismiss();
					getFoodData(latitude, longitude);
				}
			}

		});
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Only rows with a non-empty sub-list make the second list visible, so subList here
				// comes from such a row.
				List<SqBean> subList = itemList.get(positonTag).list;
				if(type==2){
					tradingAreaId = subList.get(position).id;
					sq.setText(subList.get(position).name);
					zd.setText("全部");
				}else if(type==3){
					stationId = subList.get(position).id;
					zd.setText(subList.get(position).name);
					sq.setText("全部");
				}else if(type==4){
					// On the sort tab, the order id (ASC or DESC) is set here, after sortBy was
					// set by the first-level tap.
					order=subList.get(position).id;
					px.setText(subList.get(position).name);
				}
				posType=type;
				popupWindow.dismiss();
				getFoodData(latitude, longitude);
			}
		});
	}
	
	/**
	 * 获取板块名称
	 */
	
	private Handler nhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only 1001 is handled; after an empty or failed fetch, sqList stays null or empty and
			// the popup shows nothing.
			switch (msg.what) {
			case 1001:
				SqBean bean=new SqBean();
				bean.id="";
				bean.name="全部";
				// The new "全部" entry has no sub-list, so the check below takes the else branch and
				// tradingAreaId becomes "".
				sqList.add(0,bean);
				if(sqList.get(0).list!=null&&sqList.get(0).list.size()>0){
					tradingAreaId=sqList.get(0).list.get(0).id;
				}else{
					tradingAreaId=sqList.get(0).id;
				}
				break;
			}
		}
	};
	
	private void geSqData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The city code is read when the thread runs, so the query follows a city change
				// made just before.
				String query = "?areaCode="+cityBean.code+"&category=RESTAURANT";
				try {
					String json = SyncHttp.httpGet(
							"https://203.0.113.10:8080/api/v1/tradingArea", query);
					SysPrintUtil.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa","https://203.0.113.10:8080/api/v1/tradingArea"+query);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					// sqList is assigned on this worker thread before the message is sent.
					sqList = JsonUtil.getSqData(json);
					if (sqList != null && sqList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nhandler.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 获取站点名称
	 */
	
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// The first station from the server is replaced by the local "全部" entry, so the
				// list keeps its length.
				zdList.remove(0);
				SqBean bean=new SqBean();
				bean.id="";
				bean.name="全部";
				zdList.add(0,bean);
				// As with trading areas, the inserted entry has no sub-list, so stationId becomes
				// "".
				if(zdList.get(0).list!=null&&zdList.get(0).list.size()>0){
					stationId=zdList.get(0).list.get(0).id;
				}else{
					stationId=zdList.get(0).id;
				}
				break;
			}
		}
	};
	
	private void geZdData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String query = "?areaCode="+cityBean.code+"&category=RESTAURANT";
				try {
					String json = SyncHttp.httpGet(
							"https://203.0.113.10:8080/api/v1/station", query);
					SysPrintUtil.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa","https://203.0.113.10:8080/api/v1/station"+query);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					zdList = JsonUtil.getSqData(json);
					if (zdList != null && zdList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 获取分类名称
	 */
	
	private Handler mahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Only a leading "全部" entry with id "" is added; subCategory itself is left
				// unchanged here.
				SqBean bean=new SqBean();
				bean.id="";
				bean.name="全部";
				typeList.add(0,bean);
				break;
			}
		}
	};
	
	private void geTypeData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list=new ArrayList<Parameter>();
				// Unlike the trading-area and station fetches, this request is a POST sent without
				// the city code.
				list.add(new Parameter("category", "RESTAURANT"));
				try {
					String json = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/logon/subCategory", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					typeList = JsonUtil.getSqData(json);
					if (typeList != null && typeList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mahandler.sendMessage(msg);
			}

		}).start();
	}
	
}
