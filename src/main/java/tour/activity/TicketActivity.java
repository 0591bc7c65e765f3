/*
 * Shows a paged list of items fetched from one of two server endpoints, chosen by the "type"
 * extra: "1" loads flight tickets, and any other value loads the health listing, which also sends
 * the stored city data as countryCode. Each fetch runs on a new background thread that stores the
 * parsed rows in the shared list field and posts a status code to a main-thread Handler: 1001
 * means rows, 1002 means none, 1003 means an exception. That Handler stops the XListView
 * indicators, hides the progress bar and feeds the adapter. Pull-to-refresh resets page to zero,
 * load-more advances it, and the worker thread reads page and isLoad when it builds its request.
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

import tour.adapter.TicketListAdapter;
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

/**
 * 机票界面
 */
public class TicketActivity extends Activity implements XListView.IXListViewListener {

	private Context context;
	private LinearLayout progressLinear, headLeft, headRight;
	private TextView headTitle, headRightText;
	private XListView listView;
	private TicketListAdapter adapter;
	private List<TicketBean> list;
	private UserBean userBean;
	/**
	 * Zero-based page index sent as a string; refresh sets it back to 0 and each load-more adds
	 * one before the request is built.
	 */
	private int page = 0;
	/**
	 * Rows requested per page; the handlers compare against the literal 10 rather than this field.
	 */
	private int size = 10;
	/**
	 * Passed to adapter.addList so that load-more results can be told apart from a refresh or
	 * first load, and used to pick the empty-result toast.
	 */
	private boolean isLoad = false;
	
	private String type = "";//1为机票，其余为医疗

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			// A missing extra is turned into an empty string so the later type.equals calls cannot
			// throw.
			type = getIntent().getStringExtra("type");
			if (type == null) {
				type = "";
			}
		}
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		// Stays visible until the first handler message arrives, whatever its outcome.
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.ticket_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new TicketListAdapter(context, type);
		listView.setAdapter(adapter);
		headLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TicketActivity.this.finish();
			}
		});
		// Type "1" hides the right header button; the other branch shows it, and it opens
		// GoodsListActivity.
		if (type.equals("1")) {
			headTitle.setText("");
			headRight.setVisibility(View.GONE);
			getTicketData();
		}else {
			headTitle.setText("");
			headRight.setVisibility(View.VISIBLE);
			headRightText.setText("");
			getYlData();
		}
		headRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GoodsListActivity.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 0, so the handler's addList call gets isLoad false.
		isLoad = false;
		page = 0;
		if (type.equals("1")) {
			getTicketData();
		}else {
			getYlData();
		}
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		if (type.equals("1")) {
			getTicketData();
		}else {
			getYlData();
		}
	}

	/**
	 * 获取服务器机票数据
	 */
	private void getTicketData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// what is left at 0 until the outcome below sets 1001, 1002 or 1003.
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				//accountId,token,page,size
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("page", page+""));
				plist.add(new Parameter("size", size+""));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/flightTicket", plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// Overwrites the shared list field; the handler reads this same reference
					// after the message arrives.
					list = JsonUtil.getTicketData(jsonData);
					// A null or empty parse result both map to 1002.
					if (list != null && list.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// mnhandler was created on the main thread, so the UI updates in handleMessage run
				// there, not on this worker.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 获取服务器医疗数据
	 */
	private void getYlData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				//accountId,token,countryCode,page,size
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("countryCode", UserInfoUtil.getCityData(context)));
				plist.add(new Parameter("page", page+""));
				plist.add(new Parameter("size", size+""));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/health", plist);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					list = JsonUtil.getTicketData(jsonData);
					if (list != null && list.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Handles results of the ticket request; its body matches mchandler line for line.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// A page shorter than 10 rows is treated as the last one: 7 rows turn load-more
				// off, while exactly 10 keep it on, so a final full page leads to one more request
				// that ends in 1002.
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(list, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				// No rows turns load-more off in both cases; only the toast differs between
				// load-more and refresh.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				} else {
					// 刷新或首次加载时无数据
					ToastUtil.showToast(context, "",
							Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				ToastUtil.showToast(context, "",
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles results of the health request with the same steps as mnhandler.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(list, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				} else {
					// 刷新或首次加载时无数据
					ToastUtil.showToast(context, "",
							Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				ToastUtil.showToast(context, "",
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
}
