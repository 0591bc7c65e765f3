/*
 * Lists the user's restaurant orders with pull-to-refresh and paged loading. Refresh, load-more
 * and onResume set page and isLoad, then getAllDdData fetches on a background thread. The parsed
 * list returns to mnhandler as a Message whose what field holds the outcome, and the handler fills
 * the adapter. initView must set userBean and the views before the first fetch, because both the
 * worker and the handler depend on them.
 */
package tour.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.MyOrderListAdapter;
import tour.bean.DdBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

public class MyOrderFoodFragment extends Fragment implements XListView.IXListViewListener {
	private Context context;
	private XListView listView;
	private MyOrderListAdapter adapter;
	/**
	 * Order filter index: 0 all, 1 unpaid, 2 expired, 3 not reviewed. It picks the endpoint and
	 * configures the adapter.
	 */
	private int type = 0;
	/**
	 * Set only by onLoadMore. It tells the handler whether the incoming page follows pages already
	 * shown.
	 */
	private boolean isLoad = false;
	private int page = 0;
	private String size = "10";
	private UserBean userBean;
	private List<DdBean> list;
	/**
	 * Sent as the "category" parameter, so this fragment only receives restaurant orders.
	 */
	private String category = "RESTAURANT";
	private LinearLayout progressLinear;
	
	public MyOrderFoodFragment() {
	}

	/**
	 * Puts type into the arguments Bundle, since a system re-creation calls the no-arg constructor
	 * and only the arguments carry over.
	 */
	public MyOrderFoodFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores type from the arguments, which also covers a fragment re-created through the
		// no-arg constructor.
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.my_order_all_fragment, null);
		context = this.getActivity();
		initView(view);
		return view;
	}
	private void initView(View view){
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(R.id.my_order_all_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new MyOrderListAdapter(context,type);
		listView.setAdapter(adapter);
		getAllDdData();
	}
	@Override
	public void onRefresh() {
		isLoad = false;
		// Going back to page 0 with isLoad false makes the next result count as a fresh first
		// page.
		page = 0;
		getAllDdData();
	}
	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getAllDdData();
	}
	@Override
	public void onResume() {
		super.onResume();
		isLoad = false;
		page = 0;
		getAllDdData();
	}
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so the view updates in
	 * handleMessage run there rather than on the worker thread.
	 */
	private Handler mnhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			list = (List<DdBean>) msg.obj;
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// Fewer than 10 rows marks the last page. For example, 4 rows disable
				// pull-to-load, while a full 10 keep it available.
				if (list.size()<10) {
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(list, isLoad);
				adapter.notifyDataSetChanged();
				break;
			// Null or empty result: pull-to-load is switched off. A load-more only shows a "no
			// more data" notice, while a first page passes the result on and shows "no data".
			case 1002:
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else {
					adapter.addList(list, isLoad);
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
	private void getAllDdData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("page", page + ""));
				plist.add(new Parameter("size", size));
				plist.add(new Parameter("category", category));
				String path = "";
				// Endpoint chosen by type. An unmatched value leaves path empty and posts to the
				// base address alone.
				if (type == 0) {
					path = "/v1/logon/order/account/all";
				}else if (type == 1) {
					path = "/v1/logon/order/account/unpaid";
				}else if (type == 2) {
					path = "/v1/logon/order/account/expired";
				}else if (type == 3) {
					path = "/v1/logon/order/account/notReviewed";
				}
				
				try {
					String json = SyncHttp.httpPost("https://203.0.113.1:8080/api" + path,plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					List<DdBean> list = JsonUtil.getAllDdData(json);
					msg.obj = list;
					// 1001 carries a non-empty list and 1002 a null or empty one. The catch below
					// sets 1003.
					if (list != null && list.size()>0) {
						msg.what = 1001;
					}else {
						msg.what = 1002;
					}
					
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					// No list is attached in this case, so the handler reads msg.obj as null and
					// only shows the "data error" notice after stopping the indicators.
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
}
