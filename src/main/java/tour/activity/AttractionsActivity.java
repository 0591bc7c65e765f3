/*
 * Lists sights ten per page, sorted by distance from the device and filtered by a city code and a
 * category. geTypeData fetches the categories once, and mahandler turns them into a row of tabs.
 * Several events reset or advance page and isLoad and then call getSightData: tapping a tab,
 * pull-to-refresh, load-more, a city chosen in the picker, and a location fix. getSightData's
 * worker thread reads the shared fields page, code, order, subCategory, latitude and longitude
 * when it builds the request, then posts a result code to mnhandler. mnhandler stops the XListView
 * indicators, turns load-more on or off from the page size, and passes the rows to the adapter
 * together with isLoad.
 */
package tour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.CharterListAdapter;
import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.SqBean;
import tour.bean.TicketBean;
import tour.bean.UserBean;
import tour.impl.LocationListener;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

public class AttractionsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,
		LocationListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;
	private XListView listView;
	private CharterListAdapter adapter;
	private LinearLayout progressLinear;

	private ArrayList<SqBean> listType;
	private ArrayList<SqBean> listSort;

	private List<TicketBean> listData;
	private List<SqBean> typeList;
	private PopupWindow popupWindow;

	/**
	 * Set to true only by onLoadMore; every other trigger sets it false so the adapter is told the
	 * rows are a fresh first page.
	 */
	private boolean isLoad = false;
	/**
	 * Zero-based page index sent to the server: refresh, tab change and city change set it to 0,
	 * and load-more adds one.
	 */
	private int page = 0;

	private double latitude;
	private double longitude;

	private RelativeLayout rela;
	private LinearLayout titLinear;
	private LayoutInflater mInflater;
	private String subCategory = "";
	private String order = "DESC";
	/**
	 * Sent as cityCode. It starts empty and is set either from the saved country below or from the
	 * city picker's result.
	 */
	private String code = "";

	private List<View> typeButtons = new ArrayList<View>();
	private List<TextView> typeTexts = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attractions_activity);
		context = this;

		ExitApplication.getInstance().addActivity(this);

		initView();
	}

	private UserBean userBean;

	private void initView() {
		init();
		mInflater = LayoutInflater.from(context);
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("景点");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.coupons_activity_listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		rela = (RelativeLayout) findViewById(R.id.surround_activity_rela);
		titLinear = (LinearLayout) findViewById(R.id.attractions_activity_linear);
		adapter = new CharterListAdapter(context, 2);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(this);

		String type[] = { "全部", "国内游", "世界游", "省内游" };
		String subCategory[] = { "", "RESTAURANT", "HOTEL", "FAMILY_TRAVEL" };
		listType = new ArrayList<SqBean>();
		for (int i = 0; i < type.length; i++) {
			SqBean sqBean = new SqBean();
			sqBean.name = type[i];
			sqBean.subCategory = subCategory[i];
			listType.add(sqBean);
		}

		String sort[] = { "由远到近", "由近到远" };
		String sortSubCategory[] = { "DESC", "ASC" };
		listSort = new ArrayList<SqBean>();
		for (int i = 0; i < sort.length; i++) {
			SqBean sqBean = new SqBean();
			sqBean.name = sort[i];
			sqBean.subCategory = sortSubCategory[i];
			listSort.add(sqBean);
		}

		// Any saved value other than JP or KR leaves code empty, so requests send an empty
		// cityCode until the picker returns one.
		String cityName = UserInfoUtil.getCityData(context);

		headRightText.setText("城市切换");
		// 根据国家设置默认的cityCode
		if (cityName.equals("JP")) {
			headRightText.setText("城市切换");
			code = "a1f6cae31c32ec5ad32f79f2cd09ebac";
		} else if (cityName.equals("KR")) {
			headRightText.setText("城市切换");
			code = "f354362c00840988b6fb1fb103917649";

		}
		headRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, CityChooseOneActivity.class);
				// The picker is told the category is SIGHT. Its choice comes back through
				// onActivityResult with resultCode 200.
				intent.putExtra("companyCategory", "SIGHT");
				startActivityForResult(intent, 100);

			}
		});
		// The first sight request is made from getLocationSuccess, not from initView, so the list
		// waits for a location fix.
		setLocationListener(this);

		// The tab fetch runs on its own thread and does not depend on the sight request.
		geTypeData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200) {
			if (data != null) {
				String name = data.getStringExtra("name");
				// The returned name is expected to contain "(", and only the text before it is
				// shown, for example "Seoul(KR)" becomes "Seoul".
				headRightText.setText(name.substring(0, name.indexOf("(")));
				code = data.getStringExtra("code");
				// Resetting page and isLoad makes the new city's results start from page 0 rather
				// than being sent as more of the previous city's rows.
				page = 0;
				isLoad = false;
				getSightData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getSightData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getSightData();
	}

	private void getSightData() {
		// The spinner is shown on the calling thread before the worker starts; mnhandler hides it
		// for every result code.
		progressLinear.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// The parameters are built inside the worker, so they use the field values at the
				// moment the thread runs, not at the moment of the call.
				List<Parameter> params = new ArrayList<Parameter>();
				/** 哪一页 */
				params.add(new Parameter("page", page + ""));
				/** 每页数据量 */
				params.add(new Parameter("size", 10 + ""));
				/** 纬度 */
				params.add(new Parameter("latitude", latitude + ""));
				/** 经度 */
				params.add(new Parameter("longitude", longitude + ""));

				params.add(new Parameter("cityCode", code));

				// The sort key is always distance; order only chooses the direction.
				params.add(new Parameter("sortBy", "DISTANCE" + ""));
				/**
				 * 排序规则(DESC，ASC)
				 */
				params.add(new Parameter("order", order));
				/**
				 * 类型
				 */
				params.add(new Parameter("subCategory", subCategory));

				try {
					String json = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/sight", params);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					listData = JsonUtil.getCharterData(json);
					if (listData != null && listData.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both pull indicators are stopped for every outcome, so neither spinner is left
			// running after an error.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// A short page means there is nothing further: for example, 7 rows disables
				// load-more. Exactly 10 rows keeps it enabled, and if the next page then comes
				// back empty it arrives as 1002.
				if (listData.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(listData, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:// 无数据
				listView.setPullLoadEnable(false);
				// An empty load-more keeps the rows already shown and only shows a toast. An empty
				// first page replaces the list with an empty one.
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				} else {
					listData = new ArrayList<TicketBean>();
					adapter.addList(listData, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:// 数据异常
				// A failed request changes neither the rows nor the load-more setting.
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	private void geTypeData() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> params = new ArrayList<Parameter>();
				// Asks for the subcategories of SIGHT; these become the tab row.
				params.add(new Parameter("category", "SIGHT"));

				try {
					String json = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/subCategory", params);
					SysPrintUtil.pt("json==???????????????????:", json);
					typeList = JsonUtil.getSqData(json);
					if (typeList != null && typeList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("??????", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mahandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 1001 is handled, so an empty or failed category fetch leaves the tab row empty
			// and shows no message.
			switch (msg.what) {
			case 1001:
				// 在类型列表前加入"全部"，并生成顶部的分类选项
				SqBean sqBean = new SqBean();
				sqBean.name = "全部";
				sqBean.id = "";
				typeList.add(0, sqBean);
				for (int i = 0; i < typeList.size(); i++) {
					SqBean bean = typeList.get(i);

					View view = mInflater.inflate(R.layout.attraction_item, null);

					RelativeLayout rela = (RelativeLayout) view.findViewById(R.id.attraction_item_all);
					TextView text = (TextView) view.findViewById(R.id.attraction_item_all_text);
					text.setText(bean.name);

					// The first tab starts selected, with the pressed left background and white
					// text; the last tab gets the right-edge style and every tab between gets the
					// centre style.
					if (i == 0) {
						rela.setBackgroundResource(R.drawable.radio_left_press);
						text.setTextColor(getResources().getColor(R.color.white));
					} else if (i == (typeList.size() - 1)) {
						rela.setBackgroundResource(R.drawable.radio_right);
						text.setTextColor(getResources().getColor(R.color.blue));
					} else {
						rela.setBackgroundResource(R.drawable.radio_center);
						text.setTextColor(getResources().getColor(R.color.blue));
					}
					// The tag is the shared index into typeButtons, typeTexts and typeList, which
					// are all filled in the same order.
					rela.setTag(i);
					typeButtons.add(rela);
					typeTexts.add(text);

					// Tabs are appended to titLinear each time a 1001 arrives. geTypeData is
					// called only from initView, so the row is built once.
					titLinear.addView(view);
				}

				// 每次你都去改变它的背景颜色，字体颜色
				if (typeButtons != null && typeButtons.size() > 0) {
					for (int j = 0; j < typeButtons.size(); j++) {
						typeButtons.get(j).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The tag set when the row was built gives this tab's position in
								// typeButtons, typeTexts and typeList.
								int pos = (Integer) view.getTag();
								// 先把所有选项恢复为未选中的背景和字体颜色
								for (int k = 0; k < typeButtons.size(); k++) {

									if (k == 0) {// 第一个
										SysPrintUtil.pt("打印位置1", "");
										typeButtons.get(k)
												.setBackgroundResource(R.drawable.radio_left);
										typeTexts.get(k)
												.setTextColor(getResources().getColor(R.color.blue));
									} else if (k == typeList.size() - 1) {// 如果是最后一个
										SysPrintUtil.pt("打印位置2", "");
										typeButtons.get(k)
												.setBackgroundResource(R.drawable.radio_right);
										typeTexts.get(k)
												.setTextColor(getResources().getColor(R.color.blue));
									} else {// 如果是中间的
										SysPrintUtil.pt("打印位置3", "");

										typeButtons.get(k)
												.setBackgroundResource(R.drawable.radio_center);
										typeTexts.get(k)
												.setTextColor(getResources().getColor(R.color.blue));
									}
								}
								// 设置现在的背景，字体颜色
								if (pos == 0) { // 第一个
									SysPrintUtil.pt("打印位置4", "");
									typeButtons.get(pos)
											.setBackgroundResource(R.drawable.radio_left_press);
									typeTexts.get(pos).setTextColor(getResources().getColor(R.color.white));
								} else if (pos == (typeList.size() - 1)) {

									// 如果是最后一个
									SysPrintUtil.pt("打印位置5", "");
									typeButtons.get(pos)
											.setBackgroundResource(R.drawable.radio_right_press);
									typeTexts.get(pos).setTextColor(getResources().getColor(R.color.white));
								} else {
									SysPrintUtil.pt("打印位置6", "");
									typeButtons.get(pos)
											.setBackgroundResource(R.drawable.radio_center_press);
									typeTexts.get(pos).setTextColor(getResources().getColor(R.color.white));
								}
								// 请求数据
								subCategory = typeList.get(pos).name;
								// The inserted first tab sends an empty subCategory.
								if (subCategory.equals("全部")) {
									subCategory = "";
								}
								SysPrintUtil.pt("打印位置7", typeList.get(pos).subCategory + "===" + typeList.get(pos).name);
								// Changing the tab restarts paging so the filtered results replace
								// the current list.
								page = 0;
								isLoad = false;
								getSightData();
							}
						});

					}

				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// Every fix stores the new coordinates and requests again with the current page and
		// isLoad; neither is reset here.
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
		getSightData();
	}

	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
		// latitude and longitude keep their earlier values, which are 0.0 if no fix has arrived
		// yet.
		ToastUtil.showToast(context, "定位失败", Toast.LENGTH_SHORT);
	}
}
