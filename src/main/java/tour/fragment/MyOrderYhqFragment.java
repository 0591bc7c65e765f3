/*
 * Shows one paged list of the user's COUPON orders, filtered by an order type from 0 to 3 that
 * picks the server path. Creation, pull-to-refresh, resume and load-more each set page and isLoad
 * and then call getAllDdData. That method posts the account credentials and paging fields from a
 * background thread. The reply comes back as a Message to mnhandler, which stops the list
 * spinners, hides the progress bar, and then either hands the batch to the adapter or shows a
 * toast.
 */
package tour.fragment;

import android.annotation.SuppressLint;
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
import tour.view.XListView.IXListViewListener;

@SuppressLint("ValidFragment")
public class MyOrderYhqFragment extends Fragment implements IXListViewListener{
	private Context context ;
	private XListView listView ;//订单列表
	private MyOrderListAdapter adapter;
	private LinearLayout progressLinear ;
	private List<DdBean> list ;
	private int type = 0;//订单类型        0全部 1未支付  2已过期 3待点评
	/**
	 * Zero-based page index, sent as a string. Refresh and resume reset it to 0 and each load-more
	 * adds one, so after two load-mores it is 2, the third page of 10.
	 */
	private int page = 0;
	private String size = "10";
	private String category = "COUPON";
	private UserBean userBean;
	/**
	 * True only after onLoadMore. It is passed with every batch to MyOrderListAdapter.addList and
	 * also decides which empty-result toast appears.
	 */
	private boolean isLoad = false;
	
	public MyOrderYhqFragment(){
	}

	/**
	 * Puts type in the argument bundle as well as the field, because onCreateView reads it back
	 * from the arguments and overwrites the field.
	 */
	public MyOrderYhqFragment(int type){
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.my_order_all_fragment, null);
		context  = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);		
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(R.id.my_order_all_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The adapter also receives the order type, so one adapter class serves every tab.
		adapter = new MyOrderListAdapter(context,type);
		listView.setAdapter(adapter);
		getAllDdData();//初始化加载订单数据
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getAllDdData();
	}
	@Override
	public void onLoadMore() {
		isLoad = true;
		// Incremented before the fetch; the worker reads page when it builds its parameters, so it
		// sends the new value.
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


	private void getAllDdData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("page", ""+page));
				plist.add(new Parameter("size", size));
				plist.add(new Parameter("category", category));
				// A type outside 0 to 3 leaves the path empty, so the request goes to the bare
				// base address.
				String path = "";
				if (type == 0) {//全部
					path = "/v1/logon/order/account/all";
				}else if (type == 1) {//未支付
					path = "/v1/logon/order/account/unpaid";
				}else if (type == 2) {//已过期
					path = "/v1/logon/order/account/expired";
				}else if (type == 3) {//未点评
					path = "/v1/logon/order/account/notReviewed";
				}

				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api" + path, plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					List<DdBean> list = JsonUtil.getAllDdData(jsonData);
					msg.obj = list;
					// A null parse result and an empty list both produce 1002. Only a thrown
					// exception produces 1003, and then obj stays null.
					if (list != null && list.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3",e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);

			}
		}).start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and
	 * handleMessage runs there rather than on the worker. The list view and adapter are touched
	 * only here.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			list = (List<DdBean>) msg.obj;
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:									
				// A batch shorter than the page size of 10 marks the last page: 7 rows turn
				// pull-up loading off, while 10 rows leave it on.
				if(list.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				adapter.addList(list, isLoad);
				adapter.notifyDataSetChanged();	
				break;
			case 1002:
				// Any empty batch turns load-more off. On load-more the current rows stay and only
				// a toast shows; on refresh the adapter still gets the result with isLoad false
				// before the no-data toast.
				listView.setPullLoadEnable(false);
				if(isLoad){
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else{		
					adapter.addList(list, isLoad);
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
		};
	};
}
