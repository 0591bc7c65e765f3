/*
 * Lists the user's footprint records page by page in a pull-to-refresh XListView and sends the
 * last known location with each request. initView binds the views and starts the first fetch.
 * onRefresh resets page to 0 and onLoadMore advances it; both refetch, and isLoad tells the
 * adapter whether to append or replace. The worker thread stores the parsed list in listColl and
 * signals mnhandler, which stops the list animations, hides the progress view, then updates the
 * adapter or shows a toast. Location callbacks update latitude and longitude for the next request.
 */
package tour.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.CollectionListAdapter;
import tour.app.ExitApplication;
import tour.bean.CollectionBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.impl.LocationListener;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

/*
 * 我的足迹
 */
public class FootPrintActivity extends BaseActivity implements
		LocationListener, XListView.IXListViewListener {
	private Context context;

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;

	private UserBean userBean;
	
	private XListView listView;
	/**
	 * Page size is sent as a string. mnhandler compares against the literal 10 to decide whether
	 * another page may exist.
	 */
	private String size = "10";
	/**
	 * Zero-based page index: the first load and every refresh request page 0, and the first
	 * load-more requests page 1.
	 */
	private int page = 0;
	private boolean isLoad = false;//是否滑动加载
	private LinearLayout progressLinear;

	private List<CollectionBean> listColl;
	private CollectionListAdapter adapter;

	private double latitude, longitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		init();
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("我的足迹");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		// Until getLocationSuccess runs, latitude and longitude keep their default 0.0, so the
		// first request may send zero coordinates.
		setLocationListener(this);

		listView = (XListView) findViewById(R.id.my_collection_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		listView.setXListViewListener(this);
		adapter = new CollectionListAdapter(context);
		listView.setAdapter(adapter);
		progressLinear = (LinearLayout)findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		getFootPrintData();

		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getFootPrintData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		// page is advanced before the fetch, so the request asks for the next page.
		page++;
		getFootPrintData();
	}

	/**
	 * 获取足迹信息
	 */
	private void getFootPrintData() {

		// No dialog is used here. progressLinear, shown in initView for the first load, is the
		// only loading indicator.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("latitude", latitude + ""));
				list.add(new Parameter("longitude", longitude + ""));
				list.add(new Parameter("size", size));
				list.add(new Parameter("page", page + ""));


				try {
					String json = SyncHttp.httpPost("https://203.0.113.10:8080/api"
							+ "/v1/logon/footprint/account", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					listColl = JsonUtil.getCollectionData(json);
					// A null or empty list both map to code 1002, so an empty page counts as "no
					// more data".
					if (listColl != null && listColl.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}

				mnhandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler mnhandler = new Handler() {

		public void handleMessage(Message msg) {
			// Both loading animations are stopped on every reply, whichever gesture started the
			// request.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// A page shorter than 10 is taken as the last one: 7 items turn pull-to-load off,
				// while 10 items keep it on.
				if (listColl.size()<10) {
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				// With isLoad true the new page is appended; otherwise it replaces the shown list
				// after a refresh.
				adapter.addList(listColl, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				// The toast text depends on isLoad: "no more data" after load-more, "no data"
				// after a first load or refresh.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else {
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}

		};
	};

	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// The coordinates are only read by the next fetch; a location update does not start a new
		// request by itself.
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
	}

	@Override
	public void getLocationFail(AMapLocation aMapLocation) {

	}

}
