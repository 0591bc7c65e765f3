/*
 * Shows the signed-in user's shop orders in a list that supports pull-to-refresh and
 * pull-to-load-more. A refresh (which also runs on every onResume) resets page to 0, and a
 * load-more raises it by one. Both then call getShopOrderData, which fetches ten rows on a worker
 * thread, stores them in listData and posts code 1001 (rows), 1002 (none) or 1003 (error). The
 * handler runs on the main thread: it stops both list spinners, hides the progress bar, and passes
 * the rows to the adapter together with isLoad.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.adapter.MyShopOrderListAdapter;
import tour.app.ExitApplication;
import tour.bean.ProductsBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

public class MyShopOrderActivity  extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	/**Context对象**/
	private Context context;
	/**标题布局**/
	private LinearLayout headLeft,headRight;
	private TextView headTitle;
	
	/**我的订单页面listview视图**/
	private XListView listView;
	/**订单列表适配器**/
	private MyShopOrderListAdapter adapter;
	
	/**进度条**/
	private LinearLayout progressLinear;
	
	/**加载更多否**/
	private boolean isLoad=false;
	/**页数**/
	private int page=0;
	/**页面标识**/
	private String type="";
	
	/**列表数据**/
	private List<ProductsBean> listData;
	
	/**用户对象**/
	private UserBean userBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_order_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);	
		initView();
	}
	
	private void initView(){
		// getStringExtra returns null when no "type" extra was sent, so later code checks type for
		// null before comparing it.
		if(getIntent()!=null){
			 type=getIntent().getStringExtra("type");
		}
		// The user is read once here, and every order request reuses this same object.
		userBean=UserInfoUtil.getUserInfo(context);
		/**布局**/
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.my_shop_order));
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		progressLinear=(LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		
		/**初始化ListView视图**/
		listView=(XListView) findViewById(R.id.my_shop_order_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		/**初始化ListView视图适配器**/
		adapter=new MyShopOrderListAdapter(context);
		listView.setAdapter(adapter);
		
		/**设置访问监听**/
		headLeft.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 0, and the first load also happens here,
		// because initView never fetches.
		onRefresh();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			// When the screen was opened with type "1", back goes to MainActivity with tag
			// "LoginActivity" instead of just closing.
			if(type!=null&&type.equals("1")){
				Intent intent=new Intent(context,MainActivity.class);
				intent.putExtra("tag", "LoginActivity");
				startActivity(intent);
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**刷新调用**/
	@Override
	public void onRefresh() {
		// A refresh sets isLoad to false, which tells the handler and adapter that this page is a
		// fresh first page and not a continuation.
		isLoad=false;
		page=0;
		getShopOrderData();
	}

	/**加载更多调用**/
	@Override
	public void onLoadMore() {
		isLoad=true;
		// The page is raised before the fetch, so after a refresh (page 0) the first load-more
		// requests page=1.
		page++;
		SysPrintUtil.pt("加载更多打印", isLoad + "");
		getShopOrderData();
	}
	
	/**请求列表信息数据**/
	private void getShopOrderData(){
		new Thread(new Runnable() {
			public void run() {
				Message msg=new Message();
				try {
					// size=10 must match the 10 used in the handler, which decides from it whether
					// more pages may exist.
					String url="/shop/order?page="+page+"&size=10";
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api"+url, "", userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// listData is a field written on this worker thread and read by the handler
					// only after the message below is sent.
					listData=JsonUtil.getShopOrderListData(jsonData);
					if(listData!=null&&listData.size()>0){
						msg.what=1001;
					}else{
						msg.what=1002;
					}	
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
	    			e.printStackTrace();
	    			msg.what=1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mnhandler=new Handler(){
		public void handleMessage(Message msg) {
			// Both spinners are stopped on every outcome, because the handler cannot tell whether
			// a refresh or a load-more was running.
			listView.stopLoadMore();
			listView.stopRefresh();
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// A short page means the end was reached. For example, 7 rows turns load-more off.
				// Exactly 10 rows keeps it on, so the next pull may come back with code 1002.
				if(listData.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				adapter.addList(listData,isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				listView.setPullLoadEnable(false);
				// An empty load-more leaves the current rows alone, while an empty refresh still
				// hands the result to the adapter as a first page.
				if(isLoad){
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else{
					adapter.addList(listData,isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				// A failed load-more gives its page back, so the next pull asks for it again.
				if(isLoad){
					page--;
				}
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same type "1" rule as the header's back button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(type!=null&&type.equals("1")){
				Intent intent=new Intent(context,MainActivity.class);
				intent.putExtra("tag", "LoginActivity");
				startActivity(intent);
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}	
}
