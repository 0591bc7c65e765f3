/*
 * Lists room types for one hotel product in a pull-to-refresh XListView, 10 per page. The intent
 * supplies the product id, the header title and an image string. getHotelTypeData requests the
 * current page on a worker thread, parses it into hotelList and posts a result code to nhandler.
 * nhandler runs on the main thread: it clears the progress panel and pull indicators, then decides
 * whether load-more stays enabled. It passes the page, isLoad and the image string to the adapter.
 * onRefresh and onLoadMore only adjust page and isLoad before refetching.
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

import tour.adapter.HotelTypeListAdapter;
import tour.app.ExitApplication;
import tour.bean.HotelTypeBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.view.XListView;

/**
 * 酒店房间类型列表界面
 */
public class HotelTypeActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	private Context context;
	// 界面控件
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private XListView listView;
	private LinearLayout progressLinear;
	private HotelTypeListAdapter adapter;
	private List<HotelTypeBean> hotelList;
	// 下拉刷新，上拉加载更多
	private boolean isLoad = false;
	private int page = 0;
	/**
	 * Filled from the "companyId" extra and sent as the productId query parameter.
	 */
	private String productId = "";       //公司产品id
	private String title = "";           //标题
	/**
	 * Not shown directly here; it is handed to the adapter with every page.
	 */
	private String imgStr = "";          //顶部大图
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_type_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

    /**
     * 初始化界面控件
     */
	private void initView() {
		if(getIntent() != null){
			productId  = getIntent().getStringExtra("companyId");
			title = getIntent().getStringExtra("title");
			imgStr = getIntent().getStringExtra("img");
		}
		headLeft = (LinearLayout)findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		progressLinear = (LinearLayout)findViewById(R.id.progress_linear);
		// The progress panel stays visible until the first response of any kind arrives.
		progressLinear.setVisibility(View.VISIBLE);
		
		listView = (XListView) findViewById(R.id.hotel_type_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	    adapter = new HotelTypeListAdapter(context);
	    listView.setAdapter(adapter);
	    
	    headLeft.setOnClickListener(this);
	    getHotelTypeData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:  
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 *  上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoad = true;
		page = page+1;
		this.getHotelTypeData();   
	}

	/**
	 *  下拉刷新
	 */
	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		this.getHotelTypeData();
	}
	
	/**
	 * 获取酒店所属类型数据
	 */
	private void getHotelTypeData(){
		new Thread(new Runnable() {
			
			private Message msg;

			@Override
			public void run() {
				msg = new Message();
				// For product "7" on the second page this builds "?productId=7&page=1&size=10".
				String str = "?productId="+productId+"&page="+page+"&size=10";
				try {
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/logon/hotel/hotelType",str);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// hotelList is shared with nhandler, which reads it only after the message is
					// delivered.
					hotelList = JsonUtil.getHotelTypeData(jsonData);
					   if(hotelList!=null && hotelList.size()>0){
						   msg.what = 1001;
					   }else{
						   msg.what = 1002;
					   }
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nhandler.sendMessage(msg);
			}
		}).start();;
	}
	// 接收子线程传递的数据
	private Handler nhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			listView.stopLoadMore();
			listView.stopRefresh();
			// Every result code hides the progress panel, so an error does not leave the spinner
			// showing.
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001: 
				// Fewer than 10 rows means the server has no further pages, so load-more is
				// switched off.
				if(hotelList.size() < 10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				adapter.addList(hotelList, isLoad, imgStr);
				adapter.notifyDataSetChanged();
				break;
				
			case 1002:  // 数据为空
				// No rows ends paging; the toast differs only by whether this was a load-more or a
				// first page.
				listView.setPullLoadEnable(false);
				if(isLoad){
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
				
			case 1003: // 数据异常
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};
}
