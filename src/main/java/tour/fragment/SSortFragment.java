/*
 * Shows restaurants near a given position, ordered by distance, ten per page, in a pull-to-refresh
 * list. A caller passes latitude, longitude and distance to getSurroundData, which stores them and
 * starts the first request. Pull-to-refresh and load-more repeat that stored query, with the page
 * reset or advanced. Each request runs on a new thread, which parses the JSON into listData and
 * posts a result code to mnhandler; the handler stops the list's indicators and then updates the
 * adapter or shows a toast. listData, page and isLoad are shared between the UI thread and these
 * worker threads.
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
import tour.impl.SurroundListener;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

public class SSortFragment extends Fragment implements
		SurroundListener, XListView.IXListViewListener {
	/**
	 * Zero-based page sent with each request. It is read when the worker thread runs, so the
	 * request carries the value at that moment, not the value when getSurround was called.
	 */
	private int page = 0;// 默认页
	/**
	 * distance, latitude and longitude hold the last query from getSurroundData so refresh and
	 * load-more can repeat it.
	 */
	private String distance = "";// 距离
	private Context context;
	private XListView listView;
	private LinearLayout progressLinear;
	/**
	 * Each worker thread replaces this with the parsed response, which may be null or empty, and
	 * mnhandler reads it afterwards.
	 */
	private List<CollectionBean> listData;
	private double latitude;// 纬
	private double longitude;// 经
	private SurroundListAdapter adapter;
	/**
	 * True after load-more, false after refresh; mnhandler passes it to the adapter so the adapter
	 * knows which kind of request produced listData.
	 */
	private boolean isLoad = false;
	private UserBean userBean;

	private SurroundActivity surroundActivity;

	public SSortFragment() {
	}

	public SSortFragment(SurroundActivity surroundActivity) {
		this.surroundActivity = surroundActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.s_sort_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.s_sort_fragment_listView);
		// 设置能够显示更多
		listView.setPullLoadEnable(true);
		// 能够刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new SurroundListAdapter(context);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getSurround(latitude, longitude, distance);
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		// Incremented before the request, so the first load-more after a refresh asks for page 1.
		page++;
		getSurround(latitude, longitude, distance);
	}

	@Override
	public void getSurroundData(double latitude, double longitude,
			String distance) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		// mnhandler hides the progress bar again whatever the outcome.
		progressLinear.setVisibility(View.VISIBLE);
		getSurround(latitude, longitude, distance);
	}

	/**
	 * Created with no looper argument, so it handles messages on the thread that constructs the
	 * fragment, where views may be touched.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both indicators and the progress bar are cleared for every result code, so a failed
			// request does not leave the list spinning.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// A page shorter than the requested size of 10 is taken as the last one: with 7
				// items load-more is turned off; with 10 it stays on.
				if (listData.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(listData, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				// An empty or null result also ends paging. The toast differs for load-more and
				// for a first load, which also clears the results shown before.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context,
							"\ufffd\ufffd\ufffd\u07b8\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);

				} else {
					adapter.addList(listData, false);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context,
							"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
				}
				break;
			// The request or the parse threw; the list is left as it was.
			case 1003:
				ToastUtil.showToast(context, "\ufffd\ufffd\ufffd\ufffd\ucce3", Toast.LENGTH_SHORT);
				break;

			}
		}
	};

	private void getSurround(final double latitude, final double longitude,
			final String distance) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("latitude", "" + latitude));
				list.add(new Parameter("longitude", "" + longitude));
				list.add(new Parameter("distance", distance));
				list.add(new Parameter("sortBy", "DISTANCE"));
				list.add(new Parameter("order", "DESC"));
				list.add(new Parameter("subCategory", ""));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", "10"));
				try {
					String jsonData = SyncHttp
							.httpPost(
									"https://203.0.113.10:8080/api/v1/logon/search/restaurantNearBy",
									list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
							jsonData);
					listData = JsonUtil.getCollectionData(jsonData);
					// A null parse result and an empty list are both reported as 1002.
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
				// A message is sent on every path, so the handler gets exactly one message per
				// request.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
}
