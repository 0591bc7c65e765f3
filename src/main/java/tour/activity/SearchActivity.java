/*
 * Searches shop products by keyword and optional category, showing results in a list with
 * pull-to-refresh and load-more. Each non-empty text change, each refresh and each load-more calls
 * getGoodsData, which fetches one page on a background thread and posts a result code and the list
 * to the main-thread handler. The fields page, isLoad and productCategoryId carry state between
 * these entry points: new text and refresh set page to 0 and isLoad to false, while load-more adds
 * one to page and sets isLoad. The category popup lists the categories passed in, with an "all"
 * entry in front, and sets productCategoryId for the next request.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tour.adapter.GoodsSearchListAdapter;
import tour.adapter.SearchScreenListAdapter;
import tour.app.ExitApplication;
import tour.bean.GoodsBean;
import tour.bean.ProductCategoriesBean;
import tour.bean.SearchScreenBean;
import tour.util.JsonUtil;
import tour.util.NetworkCheckUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.view.XListView;

public class SearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	private Context context;
	private PopupWindow  popupWindow;
	private RelativeLayout typeBtn;//筛选按钮
	private TextView typeText;//分类类型
	private List<ProductCategoriesBean> shopList;
	private LinearLayout cancelBtn;
	/**
	 * Index into shopList of the chosen category; 0 is the prepended entry, and it marks the
	 * checked row when the popup is rebuilt.
	 */
	private int pos = 0;
	private EditText searchEdit;//搜索内容
	private LinearLayout progressLinear;//进度条小圆圈布局
	private ProgressBar searchProgrss;
	private XListView listView;
	private GoodsSearchListAdapter adapter;
	private String search_type = "0";
	/**
	 * Page number sent with each request; new text and refresh set it to 0, load-more adds one.
	 */
	private int page = 1;
	/**
	 * The handler turns load-more off when a page returns fewer than 10 items, matching this size.
	 */
	private String size = "10";
	private List<GoodsBean> goodsList;
	/**
	 * Passed to adapter.addList, and in the handler decides whether an empty page shows the
	 * no-more-data or the no-data toast.
	 */
	private boolean isLoad = false;
	private String productCategoryId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		if (getIntent()!=null) {
			shopList = (List<ProductCategoriesBean>) getIntent().getSerializableExtra("shopList");
		}
		if(shopList==null){
			shopList = new ArrayList<ProductCategoriesBean>();
		}
		// Entry with an empty id inserted at index 0, so the default pos of 0 selects it and popup
		// positions match shopList indexes; choosing it sends an empty productCategoryId.
		ProductCategoriesBean proDuctBean = new ProductCategoriesBean();
		proDuctBean.id = "";
		proDuctBean.name = "全部";
		shopList.add(0, proDuctBean);
		typeBtn = (RelativeLayout) findViewById(R.id.search_type);
		typeText = (TextView) findViewById(R.id.seach_type_text);
		searchEdit = (EditText)findViewById(R.id.head_view2_search_edit);
		cancelBtn = (LinearLayout)findViewById(R.id.head_right);
		searchProgrss = (ProgressBar)findViewById(R.id.search_progress);
		progressLinear = (LinearLayout)findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.GONE);
		listView = (XListView)findViewById(R.id.search_activity_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new GoodsSearchListAdapter(context);
		listView.setAdapter(adapter);
		// 设置监听器
		typeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	    searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Clearing the text sends no request, so the list keeps its last results.
				if(!TextUtils.isEmpty(s.toString())){
					isLoad = false;
					page = 0;
					getGoodsData(s.toString());
            	}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			finish();
			break;
		case R.id.search_type:
			// initView always adds the entry at index 0, so the list has at least one item here.
			if(shopList!=null && shopList.size()>0){
				initPopWindow(v);
			}else{
				ToastUtil.showToast(context, "暂无商品类别可选择", Toast.LENGTH_SHORT);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		isLoad = false;
		page = 0;
		getGoodsData(searchEdit.getText().toString().trim());
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getGoodsData(searchEdit.getText().toString().trim());
	}
	
	private void getGoodsData(final String keyWord) {
		searchProgrss.setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Only the keyword is URL-encoded, as UTF-8, so "a b" becomes "a+b"; page and
					// productCategoryId are read when the thread runs, not when it was started.
					String query = "?productCategoryId="+productCategoryId+"&keyword="+URLEncoder.encode(keyWord, "utf-8")+"&page="+page+"&size="+size;
					String jsonData = SyncHttp.httpGet("https://203.0.113.1:8080/api/shop/product", query);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					List<GoodsBean> result = JsonUtil.getSearchGoodListData(jsonData);
					// A null or empty result gives code 1002; after an exception obj stays null
					// with code 1003.
					msg.obj = result;
					if(result!=null&&result.size()>0){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				}catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
			
		}).start();
	}

	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Both spinners and the list's refresh and load-more states are cleared before
			// branching, so every outcome ends them.
			searchProgrss.setVisibility(View.GONE);
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			goodsList = (List<GoodsBean>) msg.obj;
			switch (msg.what) {
			case 1001:
				// A short page, e.g. 7 items against a size of 10, is taken as the last one and
				// turns load-more off.
				if(goodsList.size()<10){
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(goodsList,isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:	
				listView.setPullLoadEnable(false);
				// An empty page during load-more keeps the shown list and only toasts; on a new
				// search or refresh the empty or null result goes to the adapter with isLoad
				// false.
				if(isLoad){
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
				}else {
					adapter.addList(goodsList,isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				// Tells a lost connection apart from a server or parsing failure.
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * A new popup is built on each tap, with rows in shopList order so a clicked position indexes
	 * both lists.
	 */
	private void initPopWindow(View v) {
		View showView = LayoutInflater.from(context)
				.inflate(R.layout.search_screen_view, null);
		ListView listView = (ListView) showView.findViewById(R.id.search_screen_view_listView);
		final SearchScreenListAdapter adapter = new SearchScreenListAdapter(context);
		listView.setAdapter(adapter);
		List<SearchScreenBean> categoryItems = new ArrayList<SearchScreenBean>();
		for(int i=0;i<shopList.size();i++){
			SearchScreenBean categoryItem = new SearchScreenBean();
			categoryItem.nameId = shopList.get(i).name;
			if(i==pos){
				categoryItem.isClick = true;
			}else{
				categoryItem.isClick = false;
			}
			categoryItems.add(categoryItem);
		}
		adapter.addList(categoryItems);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// All flags are cleared before the tapped row is set, so exactly one row is
				// marked.
				List<SearchScreenBean> categoryItems = adapter.getAll();
				for(int i=0;i<categoryItems.size();i++){
					categoryItems.get(i).isClick = false;
				}
				categoryItems.get(position).isClick = true;
				adapter.addList(categoryItems);
				adapter.notifyDataSetChanged();
				pos = position;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The new category only affects the next request; choosing it does not start a
				// search.
				productCategoryId = shopList.get(position).id;
				typeText.setText(categoryItems.get(position).nameId);
			}
		});
		popupWindow = new PopupWindow(showView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(showView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法弹dismiss
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindow.showAsDropDown(v);
		showView.setFocusable(true);
		showView.setFocusableInTouchMode(true);

		// A tap on the popup's root view closes it without changing the selection.
		showView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
}
