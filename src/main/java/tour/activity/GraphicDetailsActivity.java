/*
 * Shows a product's detail page: server-supplied HTML in a WebView and a paged grid of recommended
 * goods, both placed in the header of a pull-to-refresh XListView. initView reads the product id
 * from the intent, wires the views, then starts two independent background fetches. Each worker
 * thread does a blocking HTTP GET and parses the JSON into a shared field (txBean or goodsList).
 * It then posts a code to its own Handler: 1001 for data, 1002 for empty, 1003 for an exception.
 * The Handler reads that field on the main thread and updates the UI. Pull-to-refresh and
 * load-more reload only the recommendation grid, using page and isLoad to pick which page to
 * request.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.GoodsGridAdapter;
import tour.adapter.HomeAdapter;
import tour.app.ExitApplication;
import tour.bean.GoodsBean;
import tour.bean.GoodsTxBean;
import tour.bean.ScreenSize;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.view.XListView;

/**
 * 商品图文详情界面
 */
public class GraphicDetailsActivity extends Activity implements XListView.IXListViewListener{
	
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private LayoutInflater mInflater;
	private ScreenSize screenSize;
	private XListView listView;
	private DialogShowUtil dialogShowUtil;
	private FinalBitmap fb;
	// 界面控件
	private WebView webView;          // 网页视图
	private GridView gridView;        // 推荐商品网格
	private List<GoodsBean> goodsList;
	private GoodsGridAdapter gridAdapter;
	/**
	 * Product id from the launching intent, concatenated into the path of both requests.
	 */
	private String id = ""; // 商品id
	private GoodsTxBean txBean;
	
    // 下拉刷新， 上拉加载更多
	private boolean isLoad = false;
    /**
     * Zero-based page index sent with size 10: onRefresh resets it to 0, onLoadMore increments it
     * before requesting, and a failed load-more decrements it again.
     */
    private int page = 0;
    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_activity);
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
		// Only screenW is used here, passed to the grid adapter.
		screenSize = ScreenSizeUtil.getScreenSize(context); 
		mInflater = LayoutInflater.from(context);
		 
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		
		headLeft = (LinearLayout)findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("图文详情");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		listView = (XListView)findViewById(R.id.product_details_activity_listView);
		// Both pull gestures are enabled up front; the recommendation handler later turns
		// load-more off when a page comes back short or empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The web view and grid live in this header, so they scroll with the list; the HomeAdapter
		// only fills the list body below them.
		View view = mInflater.inflate(R.layout.product_details_head_view, null);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(view);
		HomeAdapter adapter = new HomeAdapter(context);
		listView.setAdapter(adapter);
		
		webView = (WebView)view.findViewById(R.id.product_details_activity_web);
		
		gridView = (GridView)view.findViewById(R.id.product_details_activity_grid);
		gridAdapter = new GoodsGridAdapter(context, screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		
		// The two requests run on separate threads, so either handler may fire first; they share
		// no state except the list view.
		getTwDetailsData(); // 获取图文详情数据
		getGoodListData();  // 获取猜你喜欢数据
		
	    // 返回按钮监听事件
		headLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		this.getGoodListData();
	}
	
	// 上拉加载更多
	@Override
	public void onLoadMore() {
		isLoad = true;
		page = page+1;
		this.getGoodListData();
	}
	
	/**
	 * 获取商品猜你喜欢商品推荐数据
	 */
	private void getGoodListData(){
		 new Thread(new Runnable() {
			
			private Message msg;

			@Override
			public void run() {
				msg = new Message();
				try {
					// The blocking GET must run off the main thread, which Android forbids from
					// doing network I/O; for page 2 the query becomes "?page=2&size=10".
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/shop/product/"+id+"/recommendation","?page="+page+"&size=10");
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
					// goodsList is written here and read by mnhandler only after the message below
					// is delivered.
					goodsList = JsonUtil.getSearchGoodListData(jsonData);
					if(goodsList != null && goodsList.size()>0){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// sendMessage queues the code on the main looper, so the UI work in handleMessage
				// runs on the UI thread.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	// 接收子线程传递的数据
	private Handler mnhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Whichever gesture started the request, both indicators are stopped before the result
			// is handled.
			listView.stopLoadMore();
			listView.stopRefresh();
			switch (msg.what) {
			case 1001: 
				// A page of 10 means more may exist; a page of 7 is taken as the last one, so
				// load-more is disabled.
				if(goodsList.size() < 10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				gridAdapter.addList(goodsList, isLoad);
				gridAdapter.notifyDataSetChanged();
				break;
				
			case 1002:  // 数据为空
				// An empty answer always ends paging, whether it came from a refresh or a
				// load-more.
				listView.setPullLoadEnable(false);
				if(isLoad){
					ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
				}else{
					// On a first-page request the empty result is still handed to the adapter with
					// isLoad false, then the user is told there is no data.
					gridAdapter.addList(goodsList, isLoad);
					gridAdapter.notifyDataSetChanged();
					ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				}
				break;
				
			case 1003: // 数据异常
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
	
	
	/**
	 * 获取商品详情图文
	 */
	private void getTwDetailsData(){
		 dialogShowUtil = new DialogShowUtil(context,"正在加载，请稍后");
		 dialogShowUtil.dialogShow();
		 new Thread(new Runnable() {
			
			private Message msg;

			@Override
			public void run() {
				msg = new Message();
				try {
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/shop/product/"+id+"/content","");
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
					txBean = JsonUtil.getGoodTwData(jsonData);
					// A parsed bean counts as content only if its id is non-empty; otherwise the
					// empty-data path is taken.
					if(txBean != null && !txBean.id.equals("")){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	// 接收子线程传递的数据
	private Handler mchandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog shown in getTwDetailsData is dismissed first so it closes on
			// success, empty and error alike.
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:  // 网络连接成功并且数据不为空的
				setInfoDataShow(txBean.content);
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
	
	private void setInfoDataShow(String content){
		try {
			// The content is wrapped in a full page that declares UTF-8 and caps images at 95%
			// width so they fit the screen; the base URL is only a placeholder for resolving
			// relative links.
			webView.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' " +
					"content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style>" +
					"<STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} </STYLE><BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head>" +
					"<body bgcolor=\"#ffffff\" line-height:150%>"+ new String((content).getBytes ("utf-8")) + "</body></html>",
					"text/html", "utf-8","");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
