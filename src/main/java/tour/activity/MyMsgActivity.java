/*
 * Shows the signed-in user's messages in a paged XListView and marks unread ones as read on the
 * server. initView loads the user, wires up the list and fetches page 0. onRefresh and onLoadMore
 * adjust page and isLoad before fetching again. Each fetch runs on a worker thread that posts
 * accountId, token, page and size, parses the reply into listData and sends a result code to
 * mnhandler. mnhandler runs on the main thread, updates the list and fires one read request per
 * unread message.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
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

import tour.adapter.MyMsgListAdapter;
import tour.app.ExitApplication;
import tour.bean.MsgBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

/**
 * 我的消息
 * 
 */
public class MyMsgActivity extends Activity implements XListView.IXListViewListener {
	private List<MsgBean> listData;
	private Context context;
	private LinearLayout headRight;
	private LinearLayout headLeft;
	private TextView headTitle;
	private XListView listView;
	private MyMsgListAdapter adapter;
	/**
	 * True only while the pending request came from load-more; the handler uses it to choose
	 * between the no-more-data toast and the no-data toast.
	 */
	private boolean isLoad = false;
	/**
	 * Zero-based page index sent with each fetch: refresh resets it to 0 and each load-more raises
	 * it by one.
	 */
	private int page = 0;
	private String size = "10";
    private LinearLayout progressLinear;
    private UserBean userBean;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		// Read once here; both requests take accountId and token from this object.
		userBean= UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("我的消息");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		progressLinear=(LinearLayout)findViewById(R.id.progress_linear);
		// Stays visible until the first handler message hides it.
		progressLinear.setVisibility(View.VISIBLE);
		
		listView = (XListView) findViewById(R.id.my_msg_activity_listView);
		listView.setPullLoadEnable(true);// 设置加载更多可视状态
		listView.setPullRefreshEnable(true);// 设置刷新可视状态
		listView.setXListViewListener(this);
		adapter = new MyMsgListAdapter(context);
		listView.setAdapter(adapter);
		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMsgActivity.this.finish();
			}
		});
		getMsgData();
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getMsgData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getMsgData();
	}

	/**
	 * 获取消息数据
	 */
	private void getMsgData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("page", "" + page));
				list.add(new Parameter("size", size));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/message", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					listData=JsonUtil.getMsgData(jsonData);
					// A null or empty parse result counts as no data (1002), not as an error.
					if (listData != null && listData.size()>0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					// Any exception from the request or the parse ends up as 1003.
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);

			}
		}).start();
	}
	/**
	 * 将消息标为已读
	 */
	private void getMsgStatData(final String id) {
		// Starts one thread per message id. On success msg.what stays 0, so the handler only stops
		// the list indicators and hides the progress view. On failure the handler shows the
		// data-error toast.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("id", id));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/message/read", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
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
		public void handleMessage(android.os.Message msg) {
			// These run for every code, including the 0 sent by read requests, so a pending
			// refresh or load-more indicator is stopped whatever the outcome.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			// 请求成功
			case 1001:
				
				for (int i = 0; i < listData.size(); i++) {
					if(listData.get(i).readFlag.equals("false")){
						getMsgStatData(listData.get(i).id);
					}
				}
				
				// A page shorter than size ends paging: for example, 7 items hides load-more,
				// while exactly 10 keeps it.
				if (listData.size() < 10) {
					listView.setPullLoadEnable(false);// 设置加载更多可视状态
				} else {
					listView.setPullLoadEnable(true);// 设置加载更多可视状态
				}
				// 加入到adapter当中
				adapter.addList(listData, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				listView.setPullLoadEnable(false);// 设置加载更多可视状态

				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);

				} else {
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}

	};
}
