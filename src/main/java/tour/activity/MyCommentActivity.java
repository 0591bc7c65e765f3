/*
 * Shows the signed-in user's comments in a list with pull-to-refresh and load-more. A refresh or
 * load-more sets isLoad and page, then getCommentData fetches one page of 10 on a background
 * thread. That thread stores the parsed result in listData and posts a result code to mnhandler:
 * 1001 for data, 1002 for empty and 1003 for error. The handler runs on the main thread and
 * updates the list view and adapter, so isLoad, page and listData are the state the two sides
 * share.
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

import java.util.List;

import tour.adapter.CommentListAdapter;
import tour.app.ExitApplication;
import tour.bean.CommentBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

/**
 * 我的评论
 *
 */
public class MyCommentActivity extends Activity implements XListView.IXListViewListener {
	
	private Context context;
	private UserBean userBean;
	private LinearLayout headLeft,headRight,progressLinear;
	private TextView headTitle;
	private XListView listView;
	
	/**
	 * True only while the current request is a load-more; the handler uses it to choose the toast
	 * and passes it to addList.
	 */
	private boolean isLoad = false;
	/**
	 * Zero-based page index sent with every request, so the second load-more after a refresh asks
	 * for page=2.
	 */
	private int page = 0;
	
	private CommentListAdapter adapter;
	private List<CommentBean> listData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		// The account id and token read here are sent with every later request.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText("我的评论");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		// Stays visible until the first handler message hides it.
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.my_comment_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new CommentListAdapter(context);
		listView.setAdapter(adapter);
		//获取评论数据
		getCommentData();
		headLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	@Override
	public void onRefresh() {
		isLoad = false;
		// A refresh always starts again from the first page.
		page = 0;
		getCommentData();
	}
	@Override
	public void onLoadMore() {
		isLoad = true;
		page ++;
		SysPrintUtil.pt("加载更多打印", isLoad+"");
		getCommentData();
	}
	
	/**
	 * 获取评论数据
	 */
	private void getCommentData(){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Built when the thread runs, so it uses the current page; with page 1 it begins
				// "?page=1&size=10&accountId=".
				String url = "?page="+page+"&size=10&accountId=" + userBean.accountId + "&token=" + userBean.token;
				try {
					String json = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/logon/review/account", url);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					listData = JsonUtil.getUserCommentData(json);
					// A null result and an empty list are both treated as no data.
					if(listData!=null && listData.size()>0){
						msg.what = 1001 ;
					}else{
						msg.what = 1002 ;
					}
				} catch (Exception ex) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3",ex.toString());
					ex.printStackTrace();
					msg.what = 1003 ;
				}
				// Sent on every path, so the list's refresh and load-more indicators are always
				// stopped.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 消息处理handler
	 */
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both indicators are stopped because only one of them may be running.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:	//获取到了数据
				// Fewer than 10 rows means this is the last page: 7 comments turn load-more off,
				// while exactly 10 leave it on.
				if(listData.size()<10){
					listView.setPullLoadEnable(false);
				}else{					
					listView.setPullLoadEnable(true);
				}
				adapter.addList(listData,isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:	//暂无数据
				listView.setPullLoadEnable(false);
				// An empty load-more only shows a toast and does not touch the adapter.
				if(isLoad)
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				else{
					// Only an empty first load or refresh passes its result to the adapter.
					adapter.addList(listData,isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:	//数据异常
				// A failed request leaves page and the load-more setting as they were.
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	

	
}
