/*
 * Lists the signed-in user's coupons in the same paged, pull-to-refresh list pattern. Refresh and
 * load-more set isLoad and page, then getCouponsData posts the account id, token, size and page as
 * form parameters on a worker thread. The worker stores the parsed coupons in couponsList and
 * sends mnhandler the code 1001 for data, 1002 for none or 1003 for an exception. The handler runs
 * on the main thread, stops the list indicators, hides the progress view, updates the adapter and
 * shows toasts.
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

import tour.adapter.MyCouponsListAdapter;
import tour.app.ExitApplication;
import tour.bean.CouponsBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

/**
 * 我的优惠券
 *
 */
public class MyCouponsActivity extends Activity implements XListView.IXListViewListener {
	
	private Context context;
	private UserBean userBean;
	private LinearLayout headLeft,headRight,progressLinear;
	private TextView headTitle;

	/**
	 * Marks a load-more request; it is passed to addList and selects the toast shown when nothing
	 * comes back.
	 */
	private boolean isLoad = false;
	private int page = 0;
	/**
	 * Sent as the page size, but the handler's last-page check uses the literal 10, so changing
	 * only this value changes when load-more is turned off.
	 */
	private String size = "10";
	private XListView listView;
	private MyCouponsListAdapter adapter;
	private List<CouponsBean> couponsList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupons_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		// The accountId and token loaded here are read by every request thread.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText("\ufffd\u04b5\ufffd\ufffd\u017b\ufffd\u022f");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		progressLinear = (LinearLayout)findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.my_coupons_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new MyCouponsListAdapter(context);
		listView.setAdapter(adapter);
		
		//获取优惠券数据
		getCouponsData();
		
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
		// A refresh restarts at page 0, and each load-more then moves up one page.
		page = 0;
		getCouponsData();
	}
	@Override
	public void onLoadMore() {
		isLoad = true;
		page ++;
		getCouponsData();
	}
	/**
	 * 获取优惠券数据
	 */
	private void getCouponsData() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// The parameters are read when the thread runs, so page already holds the value
				// set by onRefresh or onLoadMore.
				List<Parameter> parameter = new ArrayList<Parameter>();
				parameter.add(new Parameter("accountId", userBean.accountId));
				parameter.add(new Parameter("token", userBean.token));
				parameter.add(new Parameter("size", size));
				parameter.add(new Parameter("page", page + ""));
				try {
					String json = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/coupon/account", parameter);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					couponsList = JsonUtil.getCouponsData(json);
					// A null result counts as no data, the same as an empty list.
					if(couponsList!=null && couponsList.size()>0){
						msg.what = 1001 ;
					}else{
						msg.what = 1002 ;
					}
				} catch (Exception ex) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ucce3",ex.toString());
					ex.printStackTrace();
					msg.what = 1003 ;
				}
				// A message is sent on every path, including failure, so the list never stays in
				// its loading state.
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
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:	//获取到了数据
				// A short page turns off load-more: 4 coupons disable it, while a full 10 keep it
				// on for the next page.
				if(couponsList.size()<10){
					listView.setPullLoadEnable(false);
				}else{					
					listView.setPullLoadEnable(true);
				}
				adapter.addList(couponsList,isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:	//没有返回数据
				// No data turns off load-more; unlike a returned page, the adapter is not changed
				// in either branch.
				listView.setPullLoadEnable(false);
				if(isLoad)
					ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\u07b8\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
				else{
					ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:	//请求出错
				// On error, page keeps its incremented value and the list is left unchanged.
				ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ucce3", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	

	
}
