/*
 * Shows an image gallery for one id as a grid, fetched once when the activity opens. The grid
 * adapter gets the screen width. getImageData runs a blocking GET on a worker thread and parses
 * the JSON into a list of image strings. It posts 1001 (images), 1002 (none) or 1003 (exception)
 * to mnhandler, which updates the grid or shows a toast on the main thread. There is no paging or
 * refresh, so each visit makes exactly one request.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.adapter.ImageGridAdapter;
import tour.app.ExitApplication;
import tour.bean.ScreenSize;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;

/**
 * 图片集界面
 */
public class ImageListActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	// 界面控件
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private GridView gridView;
	private ScreenSize screenSize; 
	/**
	 * Taken from the "id" extra and sent as the only query parameter.
	 */
	private String id;          // 商品id
	private List<String> imgList;
	private ImageGridAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView(){
		if(getIntent() != null){
			id = getIntent().getStringExtra("id");
		}
		headLeft = (LinearLayout)findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("图片集");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		screenSize = ScreenSizeUtil.getScreenSize(context);

		gridView = (GridView)findViewById(R.id.image_list_activity_grid);
		// The adapter receives the screen width at construction.
		adapter = new ImageGridAdapter(context, screenSize.screenW);
		gridView.setAdapter(adapter);
		// The fetch starts before the back listener is attached; the result arrives
		// asynchronously, so this order has no effect on the UI.
		getImageData();
		headLeft.setOnClickListener(this);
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
	 * 获取图片集
	 */
	private void getImageData(){
		new Thread(new Runnable() {
			
			private Message msg;

			@Override
			public void run() {
				msg = new Message();
				// For id "12" the query string is "?id=12".
				String str = "?id="+id;
				try {
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/logon/company/image",str);
					SysPrintUtil.pt("json=获取到的服务器数据为:", jsonData);
					// imgList is written on the worker thread and read by mnhandler only after the
					// message arrives.
					imgList = JsonUtil.getImageListData(jsonData);
					if(imgList!=null && imgList.size()>0){
						msg.what = 1001;   // 连接成功，数据不为空
					}else{
						msg.what = 1002;   // 连接成功，数据为空
					}
				} catch (Exception e) {
					SysPrintUtil.pt(" 数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;   // 数据异常
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	// 接收子线程传递的数据
	private Handler mnhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: 
				// Only a non-empty list reaches the adapter; empty and error results leave the
				// grid unchanged.
				adapter.addList(imgList);
				adapter.notifyDataSetChanged();
				break;
				
			case 1002:  // 数据为空
				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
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
