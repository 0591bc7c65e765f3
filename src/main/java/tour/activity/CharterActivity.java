/*
 * Shows a paged list of charter offers for one city in a pull-to-refresh XListView. onRefresh,
 * onLoadMore and a city picked in CityChooseOneActivity set page, isLoad and code, then call
 * getCharterData. getCharterData posts them on a worker thread, and mnhandler hands each page to
 * CharterListAdapter on the main thread. The isLoad flag tells the adapter whether to append the
 * page or replace the list.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.CharterListAdapter;
import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.TicketBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

public class CharterActivity extends Activity implements XListView.IXListViewListener {
	private Context context;
	private LinearLayout headLeft;
	private LinearLayout headRight;
	private TextView headTitle;
	private TextView headRightText;

	private LinearLayout progressLinear;

	/**
	 * Zero-based page index. It is reset to 0 on refresh and on a city change, and incremented
	 * before each load-more request.
	 */
	private int page = 0;
	private int size = 10;
	/**
	 * When true the next result is appended to the adapter; when false the adapter's list is
	 * replaced.
	 */
	private boolean isLoad = false;
	private UserBean userBean;

	private List<TicketBean> list;

	private CharterListAdapter adapter;
	private XListView listView;

	/**
	 * Sent as cityCode. It stays empty unless the stored city matches one of the two branches in
	 * initView or a city is picked.
	 */
	private String code = "";

	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both pull indicators are stopped whichever one started the request, and the
			// first-load progress overlay is hidden on any outcome.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				list = (List<TicketBean>) msg.obj;
				// A page with fewer than 10 items is treated as the last one, so load-more is
				// turned off. For example, 7 items on page 2 hides the footer, while 10 items
				// keeps it on for page 3.
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				adapter.addList(list, isLoad);
				adapter.notifyDataSetChanged();
				break;

			case 1002:
				// An empty result also turns off load-more. During load-more the rows already
				// shown are kept and only a toast appears. On a fresh load an empty list is passed
				// in, which clears the previous city's rows.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				} else {
					adapter.addList(new ArrayList<TicketBean>(), isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;

			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charter_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("包车");

		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);

		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.charter_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		adapter = new CharterListAdapter(context, 1);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String cityName = UserInfoUtil.getCityData(context);
		// The stored city value decides the starting code and shows the city-switch label; any
		// other value leaves both unset.
		if (cityName.equals("JP")) {
			headRightText.setText("城市切换");
			code = "a1f6cae31c32ec5ad32f79f2cd09ebac";
		} else if (cityName.equals("KR")) {
			headRightText.setText("城市切换");
			code = "f354362c00840988b6fb1fb103917649";
		}

		headRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CityChooseOneActivity.class);
				intent.putExtra("companyCategory", "FAMILY_TRAVEL");
				// Request code 100; onActivityResult reacts only to result code 200 with data.
				startActivityForResult(intent, 100);
			}
		});

		getCharterData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200 && data != null) {
			String name = data.getStringExtra("name");
			// The label keeps the returned name up to the first "("; for example "Seoul(KR)" is
			// shown as "Seoul".
			headRightText.setText(name.substring(0, name.indexOf("(")));
			code = data.getStringExtra("code");
			// A new city always starts again from the first page and replaces the list.
			page = 0;
			isLoad = false;
			getCharterData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getCharterData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		// page moves forward before the request, so load-more after page 0 asks for page 1.
		page++;
		getCharterData();
	}

	/**
	 * 获取包车信息
	 */
	private void getCharterData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<>();
				// page and size are sent as strings, for example "0" and "10" for the first
				// request.
				plist.add(new Parameter("page", "" + page));
				plist.add(new Parameter("size", "" + size));
				plist.add(new Parameter("cityCode", code));
				SysPrintUtil.pt("城市编码为", code);
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api" + "/v1/logon/familyTravel", plist);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					List<TicketBean> result = JsonUtil.getCharterData(jsonData);
					// obj is set even when the list is empty, but the handler only reads it in
					// case 1001.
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
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
}
