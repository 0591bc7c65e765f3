/*
 * Shows a restaurant list fetched from a server search, narrowed by a keyword box and four tab
 * pickers (sub-category, trading area, station, sort and order), with pull-to-refresh and paging.
 * Every network call runs on a new background thread and posts its result to a Handler, which
 * updates views on the thread that built the activity. The filter fields are shared state: picker
 * clicks write them and getFoodData reads them when it builds each request. A location fix starts
 * the first search; the trading-area, station and type lists are fetched at start, and the first
 * two again after a city change.
 */
package tour.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tour.adapter.ChooseListAdapter;
import tour.adapter.FoodSearchListAdapter;
import tour.app.ExitApplication;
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
import tour.view.XListView.IXListViewListener;

public class FoodActivity extends BaseActivity implements OnClickListener,
		LocationListener, IXListViewListener {
	private LinearLayout headLeft, headRight, cityChangeBtn;
	private TextView headTitle, headRightText, cityText;
	private UserBean userBean;
	private Context context;
	private XListView listView;
	private FoodSearchListAdapter adapter;
	private RelativeLayout searchBtn;
	private EditText editText;
	/**
	 * Stay 0.0 until getLocationSuccess stores a fix, so any search started earlier sends 0.0 for
	 * both.
	 */
	private double latitude, longitude;
	private CityBean cityBean;
	/**
	 * Zero-based page index sent with every search. onRefresh resets it to 0 and onLoadMore
	 * increments it.
	 */
	private int page = 0;
	private List<CollectionBean> listData = new ArrayList<CollectionBean>();
	/**
	 * Passed to adapter.addList: true when the response comes from a load-more, false when it
	 * comes from a refresh.
	 */
	private boolean isLoad = false;
	/**
	 * Picker sources: trading areas, stations and sub-categories. Each fetch method assigns its
	 * list on a background thread before it posts its handler message.
	 */
	private List<SqBean> sqList, zdList, typeList;
	private ArrayList<SqBean> sortList;
	/**
	 * sortBy and order start at the values of the first sort entry and the second order entry that
	 * initView builds.
	 */
	private String subCategory = "", tradingAreaId = "", stationId = "",
			sortBy = "SMART", order = "DESC";
	private TextView type, sq, zd, px;
	private TextView[] textViews;
	private PopupWindow popupWindow;
	/**
	 * Index of the row last tapped in a picker's main list. The sub-list click handler reads it to
	 * find that row's children.
	 */
	private int positonTag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		init();
		initView();
	}

	private void initView() {
		// cityBean.code goes into every search and list fetch. onActivityResult replaces it when
		// the user picks another city.
		userBean = UserInfoUtil.getUserInfo(context);
		cityBean = UserInfoUtil.getAreaCodeData(context);
		type = (TextView) findViewById(R.id.choose_item_type);
		sq = (TextView) findViewById(R.id.choose_item_sq);
		zd = (TextView) findViewById(R.id.choose_item_zd);
		px = (TextView) findViewById(R.id.choose_item_px);
		type.setOnClickListener(this);
		sq.setOnClickListener(this);
		zd.setOnClickListener(this);
		px.setOnClickListener(this);
		// Array order matches the index each tab passes to setColor.
		textViews = new TextView[] { type, sq, zd, px };
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("美食");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("地图");
		cityChangeBtn = (LinearLayout) findViewById(R.id.food_fragment_location_choose);
		cityText = (TextView) findViewById(R.id.food_fragment_location_text);
		cityText.setText(cityBean.name);
		searchBtn = (RelativeLayout) findViewById(R.id.food_fragment_searchBtn);
		editText = (EditText) findViewById(R.id.food_activity_edit);
		listView = (XListView) findViewById(R.id.food_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new FoodSearchListAdapter(context);
		listView.setAdapter(adapter);
		// Builds the sort picker locally. Every entry after the first (i > 0) gets ASC/DESC
		// children, so picking it opens a second list for the order. SMART has no children, so
		// picking it searches at once with order unchanged.
		String sortIds[] = { "SMART", "APPRAISE_LEVEL", "AVERAGE_PRICE",
				"DISTANCE" };
		String sortNames[] = { "智能排序", "好评排序", "价格排序", "距离排序" };
		String orderIds[] = { "ASC", "DESC" };
		String orderNames[] = { "升序排列", "降序排列" };
		sortList = new ArrayList<SqBean>();
		for (int i = 0; i < sortIds.length; i++) {
			SqBean sqBean = new SqBean();
			sqBean.id = sortIds[i];
			sqBean.name = sortNames[i];
			if (i > 0) {
				sqBean.list = new ArrayList<SqBean>();
				for (int j = 0; j < orderIds.length; j++) {
					SqBean orderBean = new SqBean();
					orderBean.id = orderIds[j];
					orderBean.name = orderNames[j];
					sqBean.list.add(orderBean);
				}
			}
			sortList.add(sqBean);
		}
		cityChangeBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		setLocationListener(this);
		// The three fetches run in parallel, with no ordering between them or with the first
		// search.
		geSqData();
		geZdData();
		geTypeData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab builds a fresh pop-up. The type number 1 to 4 tells initPopWindow which filter
		// field a pick writes. The tab backgrounds and setColor index then mark this tab as
		// pressed.
		case R.id.choose_item_type:
			initPopWindow(v, typeList, 1);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			type.setBackgroundResource(R.drawable.radio_left_press);
			sq.setBackgroundResource(R.drawable.radio_center);
			zd.setBackgroundResource(R.drawable.radio_center);
			px.setBackgroundResource(R.drawable.radio_right);
			setColor(0);
			break;
		case R.id.choose_item_sq:
			initPopWindow(v, sqList, 2);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			type.setBackgroundResource(R.drawable.radio_left);
			sq.setBackgroundResource(R.drawable.radio_center_press);
			zd.setBackgroundResource(R.drawable.radio_center);
			px.setBackgroundResource(R.drawable.radio_right);
			setColor(1);
			break;
		case R.id.choose_item_zd:
			initPopWindow(v, zdList, 3);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			type.setBackgroundResource(R.drawable.radio_left);
			sq.setBackgroundResource(R.drawable.radio_center);
			zd.setBackgroundResource(R.drawable.radio_center_press);
			px.setBackgroundResource(R.drawable.radio_right);
			setColor(2);
			break;
		case R.id.choose_item_px:
			initPopWindow(v, sortList, 4);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			type.setBackgroundResource(R.drawable.radio_left);
			sq.setBackgroundResource(R.drawable.radio_center);
			zd.setBackgroundResource(R.drawable.radio_center);
			px.setBackgroundResource(R.drawable.radio_right_press);
			setColor(3);
			break;
		case R.id.food_fragment_location_choose:
			// Request code 100 is the value onActivityResult checks for.
			startActivityForResult(new Intent(context,
					CityChooseOneActivity.class), 100);
			break;
		case R.id.food_fragment_searchBtn:
			getFoodData(latitude, longitude);
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent(context, MapActivity.class);
			// Passes the adapter's current rows to the map screen as one Serializable extra.
			intent.putExtra("bean", (Serializable) adapter.getAll());
			startActivity(intent);
			break;
		}

	}

	/**
	 * Paints every tab blue, then the chosen one white. For example, setColor(2) leaves only zd
	 * white.
	 */
	private void setColor(int i) {
		for (int j = 0; j < textViews.length; j++) {
			textViews[j].setTextColor(getResources().getColor(R.color.blue));
		}
		textViews[i].setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onRefresh() {
		// Page 0 with isLoad false, so the adapter receives the response as a replacement rather
		// than an append.
		isLoad = false;
		page = 0;
		getFoodData(latitude, longitude);
	}

	@Override
	public void onLoadMore() {
		// Requests the next page. isLoad true makes the handler append the rows and show the
		// no-more-data toast on an empty result.
		isLoad = true;
		page++;
		SysPrintUtil.pt("加载更多打印", "" + isLoad);
		getFoodData(latitude, longitude);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request 100 with result code 200. The label keeps the text before the first
		// "(", so a name "A(B)" shows "A".
		if (requestCode == 100 && resultCode == 200 && data != null) {
			String name = data.getStringExtra("name");
			cityText.setText(name.substring(0, name.indexOf("(")));
			cityBean.code = data.getStringExtra("code");
			// Clears the area and station filters and refetches both lists for the new city code.
			// The type list is left alone because its request carries no area code.
			tradingAreaId = "";
			stationId = "";
			geSqData();
			geZdData();
			getFoodData(latitude, longitude);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.stopLoadMore();
			listView.stopRefresh();
			listData = (List<CollectionBean>) msg.obj;
			switch (msg.what) {
			case 1001:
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
				// On a load-more the current rows stay and only a toast shows. On a refresh the
				// empty or null result goes to the adapter with isLoad false.
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				} else {
					adapter.addList(listData, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * Handles only 1001: inserts an "all" entry with an empty id at index 0. The index-0 check
	 * then reads that new entry, so tradingAreaId takes its empty id unless the entry has
	 * children. Codes 1002 and 1003 leave the list and the filter unchanged.
	 */
	private Handler nhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				SqBean bean = new SqBean();
				bean.id = "";
				bean.name = "全部";
				sqList.add(0, bean);
				if (sqList.get(0).list != null && sqList.get(0).list.size() > 0) {
					tradingAreaId = sqList.get(0).list.get(0).id;
				} else {
					tradingAreaId = sqList.get(0).id;
				}

				break;
			}
		}
	};
	/**
	 * Same as nhandler, but for the station list and stationId.
	 */
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				SqBean bean = new SqBean();
				bean.id = "";
				bean.name = "全部";
				zdList.add(0, bean);
				if (zdList.get(0).list != null && zdList.get(0).list.size() > 0) {
					stationId = zdList.get(0).list.get(0).id;
				} else {
					stationId = zdList.get(0).id;
				}
				break;
			}
		}
	};
	/**
	 * Takes no action for any code; geTypeData has already stored typeList before posting.
	 */
	private Handler mahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:

				break;
			}
		}
	};

	/**
	 * latitude and longitude come in as arguments. Every other filter, the page and the keyword
	 * are read from fields when the thread runs, so the values current at that moment are sent.
	 * The size is fixed at 10, the same threshold mnhandler uses to detect the last page.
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
				list.add(new Parameter("tradingAreaId", tradingAreaId));
				list.add(new Parameter("stationId", stationId));
				list.add(new Parameter("sortBy", sortBy));
				list.add(new Parameter("order", order));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", "10"));
				try {
					String jsonData = SyncHttp
							.httpPost(
									"https://203.0.113.10:8080/api/v1/logon/search/restaurant",
									list);
					SysPrintUtil
							.pt("json==获取到的服务器数据为:",
									jsonData);
					// msg.obj carries the parsed list even when it is null or empty (1002). On an
					// exception it stays unset (1003).
					List<CollectionBean> result = JsonUtil.getCollectionData(jsonData);
					msg.obj = result;
					if (result != null && result.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Sent on every path, so the spinners always stop.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// Every location callback stores the fix and starts a new search.
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
		getFoodData(latitude, longitude);
	}

	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
		ToastUtil.showToast(context, "定位失败", Toast.LENGTH_SHORT);
		// Restores the label from the stored city. No search starts here.
		cityText.setText(cityBean.name);
	}

	/**
	 * Builds a new pop-up on every call and replaces popupWindow, which the click handlers below
	 * dismiss. type selects the field a pick writes: 1 subCategory (by name), 2 tradingAreaId, 3
	 * stationId, 4 sortBy and order.
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow(View v, final List<SqBean> sqList,
			final int type) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_food_item,
				null);
		final ListView listView = (ListView) view
				.findViewById(R.id.pop_food_item_listView);
		final LinearLayout subLinear = (LinearLayout) view
				.findViewById(R.id.pop_food_item_linear2);
		subLinear.setVisibility(View.GONE);
		final ListView subListView = (ListView) view
				.findViewById(R.id.pop_food_item_listView1);
		final ChooseListAdapter adapter = new ChooseListAdapter(context);
		listView.setAdapter(adapter);
		final ChooseListAdapter subAdapter = new ChooseListAdapter(context);
		subListView.setAdapter(subAdapter);
		// With a null or empty list (before its fetch returns, or after a failure) the picker
		// opens with no rows.
		if (null != sqList && sqList.size() > 0) {
			adapter.addList(sqList);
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
		// A tap on the pop-up content outside the list rows closes it.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Top offset of the tapped row: item height times position, plus one per row
				// above. With 40-pixel rows and position 3 this gives 123. The sub-list is pushed
				// down by that margin so it lines up with the tapped row.
				int height = (ListViewItemHeightUtil
						.getItemHeightOfListView(listView))
						* position + position;
				// Stored so the sub-list handler can find this row's children later.
				positonTag = position;
				List<SqBean> subItems = sqList.get(position).list;
				// Sort is stored before the children check, so choosing a sort that has an order
				// list keeps the new sortBy while the user picks the order.
				if (type == 4) {
					sortBy = sqList.get(position).id;
				}
				if (subItems != null && subItems.size() > 0) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subLinear
							.getLayoutParams();
					params.setMargins(0, height, 0, 0);
					subLinear.setLayoutParams(params);
					subLinear.setVisibility(View.VISIBLE);
					subAdapter.addList(subItems);
					subAdapter.notifyDataSetChanged();
				} else {
					// Leaf rows apply at once. The sub-category uses the row's name while the
					// others use its id. For type 4 only sortBy changed above, so SMART searches
					// with the previous order.
					if (type == 1) {
						subCategory = sqList.get(position).name;
					} else if (type == 2) {
						tradingAreaId = sqList.get(position).id;
					} else if (type == 3) {
						stationId = sqList.get(position).id;
					}
					popupWindow.dismiss();
					getFoodData(latitude, longitude);
				}
			}
		});

		subListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Children are looked up through positonTag, the main row tapped last. For type 1
				// a sub-pick writes no field but still dismisses and searches.
				List<SqBean> subItems = sqList.get(positonTag).list;
				if (type == 2) {
					tradingAreaId = subItems.get(position).id;
				} else if (type == 3) {
					stationId = subItems.get(position).id;
				} else if (type == 4) {
					order = subItems.get(position).id;
				}
				popupWindow.dismiss();
				getFoodData(latitude, longitude);
			}
		});

	}

	/**
	 * Loads the trading areas for cityBean.code as read when the thread runs. The parsed list
	 * replaces sqList on this background thread, and nhandler then adds the "all" entry.
	 */
	private void geSqData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String query = "?areaCode=" + cityBean.code;
				try {
					String jsonData = SyncHttp.httpGet(
							"https://203.0.113.10:8080/api/v1/tradingArea", query);
					SysPrintUtil
							.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa",
									"https://203.0.113.10:8080/api/v1/tradingArea"
											+ query);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
							jsonData);
					sqList = JsonUtil.getSqData(jsonData);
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
	 * Same pattern for stations: the result replaces zdList and mchandler adds the "all" entry.
	 */
	private void geZdData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String query = "?areaCode=" + cityBean.code;
				try {
					String jsonData = SyncHttp.httpGet(
							"https://203.0.113.10:8080/api/v1/station", query);
					SysPrintUtil.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa",
							"https://203.0.113.10:8080/api/v1/station" + query);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
							jsonData);
					zdList = JsonUtil.getSqData(jsonData);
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
	 * Loads the restaurant sub-categories with the stored account id and token. The request has no
	 * area code, so only initView calls it.
	 */
	private void geTypeData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("category", "RESTAURANT"));
				try {
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/logon/subCategory",
							list);
					SysPrintUtil
							.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
									jsonData);
					typeList = JsonUtil.getSqData(jsonData);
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
