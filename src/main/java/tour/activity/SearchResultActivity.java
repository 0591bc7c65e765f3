/*
 * Runs a keyword search against the server and shows the results one page at a time in a
 * pull-to-refresh list. initView reads the keyword and sets up the list, then starts the first
 * request. onRefresh goes back to page 0 and onLoadMore moves to the next page; both then call
 * getSearchData. That method posts the request on a background thread, stores the parsed page in
 * the shared list field and sends a result code to mnhandler. mnhandler updates the list or shows
 * a toast on the UI thread, and location callbacks update the coordinates sent with later
 * requests.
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

import tour.adapter.SearchListAdapter;
import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.SearchBean;
import tour.bean.UserBean;
import tour.impl.LocationListener;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements XListView.IXListViewListener, LocationListener{

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private XListView listView;
	private LinearLayout progressLinear;
	private SearchListAdapter adapter;
	private List<SearchBean> list;
	/**
	 * Passed to adapter.addList with each page, and picks between the "no more data" and "no data"
	 * toasts when a page comes back empty.
	 */
	private boolean isLoad = false;
	/**
	 * Page index sent with each request; onRefresh resets it to 0 and onLoadMore increments it
	 * before requesting.
	 */
	private int page = 0;
	/**
	 * Page size sent to the server; the handler's end-of-data check compares against the literal
	 * 10 rather than this field.
	 */
	private int size = 10;
	private String keyword = "";
	/**
	 * Both coordinates keep their default 0.0 until getLocationSuccess runs, and they are sent as
	 * decimal strings.
	 */
	private double latitude;
	private double longitude;
	private UserBean userBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_activity);
		ExitApplication.getInstance().addActivity(this);
		this.context = this;
		init();
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		if (getIntent()!=null) {
			keyword = getIntent().getStringExtra("keyword");
			// A missing extra yields null, which is replaced so the keyword parameter is always a
			// non-null string.
			if (keyword==null) {
				keyword = "";
			}
			SysPrintUtil.pt("搜索传递的关键字为", keyword);
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("搜索");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.search_result_activity_listView);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		// Shown until the first handler message hides it, whatever the outcome.
		progressLinear.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new SearchListAdapter(context);
		listView.setAdapter(adapter);
		headLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Coordinates delivered by this listener only affect requests started after they arrive.
		setLocationListener(this);
		getSearchData();
	}

	@Override
	public void onRefresh() {
		//刷新的方法
		isLoad = false;
		page = 0;
		getSearchData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page ++;
		getSearchData();
	}

	private void getSearchData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// what codes: 1001 for a non-empty page, 1002 for a null or empty page, 1003 for
				// any exception.
				Message msg = new Message();
				List<Parameter> listP = new ArrayList<Parameter>();
				listP.add(new Parameter("keyword", keyword));
				listP.add(new Parameter("latitude", ""+latitude));
				listP.add(new Parameter("longitude", ""+longitude));
				listP.add(new Parameter("page", ""+page));
				listP.add(new Parameter("size", ""+size));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/search", listP);
					SysPrintUtil.pt("json==获取到的服务器的数据为:",jsonData);
					// Overwrites the field with this page only; mnhandler reads it after the
					// message arrives.
					list = JsonUtil.getSearchData(jsonData);
					if (list!=null&&list.size()>0) {
						msg.what = 1001;
					}else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The Handler was created on the main thread with its looper, so handleMessage
				// runs there and may touch views.
				mnhandler.sendMessage(msg);
			} 
		}).start();
	}
	
	private Handler mnhandler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Both indicators are stopped for every result code, so neither keeps spinning after a
			// failure.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 1001:
				// A page of 7 results is fewer than 10, so pull-to-load is turned off; a full page
				// of 10 keeps it on.
				if (list.size()<10) {//表明没有更多数据
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(list,isLoad);//刷新列表
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				// An empty page always turns off load-more, whether it came from a refresh or a
				// load-more.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else {
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			// An exception leaves the adapter contents and the load-more setting as they were.
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
				default:
					break;
			}
		};
	};

	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// Only stores the fix; no new search is started here.
		latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
	}

	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
		
	}
}
