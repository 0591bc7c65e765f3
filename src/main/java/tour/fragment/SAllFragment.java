/*
 * Lists places near a given point in pages of 10, sorted by distance in descending order, for a
 * search the hosting screen starts through getSurroundAllData. That call stores latitude,
 * longitude, distance and subCategory so pull-to-refresh and load-more can repeat the same search
 * with only page and isLoad changed. getSurround posts the parameters from a background thread and
 * parses the reply straight into the listData field. mnhandler then reads that field on its own
 * thread, stops the list spinners, hides the progress bar, and passes the batch to the adapter or
 * shows a toast picked by the message code.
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

import tour.activity.SurroundActivity;
import tour.adapter.SurroundListAdapter;
import tour.bean.CollectionBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.impl.SurroundAllListener;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;
import tour.view.XListView.IXListViewListener;

public class SAllFragment extends Fragment implements SurroundAllListener,IXListViewListener{
	private Context context;
	private List<CollectionBean> listData;// 周边搜索结果的集合
	private XListView listView;// 周边列表
	private SurroundListAdapter adapter;
	private LinearLayout progressLinear;
	private UserBean userBean;
	/**
	 * Sent as given. Each getSurroundAllData call replaces it; "500" is used only if refresh or
	 * load-more runs before the first search.
	 */
	private String distance = "500";
	private boolean isLoad = false;
	/**
	 * Zero-based page index. Refresh sets it to 0 and load-more adds one.
	 */
	private int page = 0;
	private SurroundActivity surroundActivity ;
	private double latitude ;
	private double longitude;
	/**
	 * Empty until getSurroundAllData supplies a category, and sent as is even when empty.
	 */
	private String subCategory = "";//搜索类别

	public SAllFragment(){
	}

	public SAllFragment(SurroundActivity surroundActivity){
		this.surroundActivity = surroundActivity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.s_all_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}

	/**
	 * Unlike the order lists, view setup starts no request, so the progress bar stays visible
	 * until the first getSurroundAllData result is handled.
	 */
	private void initView(View view) {
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout) view
				.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(R.id.s_all_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new SurroundListAdapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * Position and distance arrive as arguments, but page and subCategory are read from fields
	 * when the worker runs.
	 */
	private void getSurround(final double latitude,final double longitude,final String distance) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				SysPrintUtil.pt("\ufffd\u0731\ufffd\ufffd\ufffd\u0775\u013e\ufffd\ufffd\ufffd===", distance);
				list.add(new Parameter("latitude", ""+latitude));
				list.add(new Parameter("longitude", ""+longitude));
				list.add(new Parameter("distance", distance));
				list.add(new Parameter("sortBy", "DISTANCE"));
				list.add(new Parameter("order", "DESC"));
				list.add(new Parameter("subCategory", subCategory));
				list.add(new Parameter("page", "" + page));
				list.add(new Parameter("size", "10"));
				try {
					final String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/search/restaurantNearBy", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// Written on the worker thread. The message carries only a code, so mnhandler
					// reads this shared field rather than a list in msg.obj.
					listData = JsonUtil.getCollectionData(jsonData);
					// A null or empty result becomes 1002, and any exception during the post or
					// parse becomes 1003.
					if (listData != null && listData.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so all list and adapter
	 * updates happen here, not on the worker.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// Fewer than 10 places marks the last page: 4 results disable load-more, while
				// exactly 10 keep it enabled.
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
				if (isLoad) {
					ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\u07b8\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
				} else {
					// With nothing found on a fresh search, the adapter still receives the result
					// with false before the toast. On load-more only the toast shows and the
					// current rows stay.
					adapter.addList(listData, false);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ucce3", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getSurround(latitude,longitude,distance);
	}
	@Override
	public void onLoadMore() {
		// Keeps the stored position, distance and category and only advances the page, so the same
		// search continues.
		isLoad = true;
		page++;
		getSurround(latitude,longitude,distance);
	}
	@Override
	public void getSurroundAllData(double latitude,double longitude,String distance,String subCategory) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.subCategory = subCategory;
		getSurround(latitude,longitude,distance);
	}
}
