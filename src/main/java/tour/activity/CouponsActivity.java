/*
 * Shows a paged coupon list that can be filtered by category, keyword and city and sorted by
 * price. initView builds the views, the two sort choices and the preset city code, then
 * getCouponsTypeData fetches categories on a worker thread. mchandler puts a "全部" entry with an
 * empty id at the front and starts the first getCouponsData. Search, a popup choice, a city change
 * and pull-to-refresh each reset page to 0 and isLoad to false before reloading, while load-more
 * raises page and sets isLoad. Every reload is refused with a toast until typeData holds
 * categories, and each page's outcome goes through mnhandler to the adapter or a toast.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.CouponsListAdapter;
import tour.adapter.SurroundListItemAdapter;
import tour.app.ExitApplication;
import tour.bean.CouponBean;
import tour.bean.Parameter;
import tour.bean.SqBean;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;
import tour.view.XListView.IXListViewListener;

public class CouponsActivity extends Activity implements IXListViewListener,
	OnClickListener{
private Context context;
private LinearLayout headLeft, headRight; // 头部左边返回按钮 和右边去掉的按钮 改右边为占位用，使用时再将其打开
private CouponsListAdapter adapter;
/**
 * Replaced by each request with just that page's parsed coupons, not accumulated; the adapter
 * holds what is on screen.
 */
private List<CouponBean> listData;
/**
 * Stays null until the category request parses; every reload path checks it before calling
 * getCouponsData.
 */
private List<SqBean> typeData;
private XListView listView;
private TextView headTitle, headRightText; // 顶部的标题
private RelativeLayout menuRela, allBtn, sortBtn;
private RelativeLayout rela, searchRela;
private PopupWindow popupWindow;
private LinearLayout progressLinear;
private DialogShowUtil dialog; // 属于显示加载数据框
private ArrayList<SqBean> listSort;
private TextView allText, sortText; // 处理按钮的选中和未选中状态
private ImageView searchBtn; // 处理搜索按钮的点击事件

private EditText searchEdit; // 用来处理搜索条件的输入框
/**
 * Passed to adapter.addList with each page. In the empty case it chooses between the "no more"
 * toast and clearing the list.
 */
private boolean isLoad = false;
/**
 * Zero-based page index sent as the "page" parameter; reset to 0 on every fresh query.
 */
private int page = 0; // 页面标识 加载更多中使用
private String size = "10"; // 每次加载页面的大小
private String categoryId = ""; // 类型中需要用到的字段 用来在服务器上进行筛选数据用
private String subCategory = "";
/**
 * Defaults to "DESC", which matches the first sort choice in listSort.
 */
private String order = "DESC"; // 升序降序标记
private UserBean userBean;
/**
 * Sent as "cityCode"; stays empty unless the stored city is JP or KR or the user picks a city.
 */
private String code = "";

/**********监听数据的handler**********/
private Handler mnhandler = new Handler(){
	public void handleMessage(Message msg){
		// Both pull indicators and the progress view are cleared for every outcome, so no branch
		// can leave a spinner running.
		listView.stopLoadMore();
		listView.stopRefresh();
		progressLinear.setVisibility(View.GONE);

		switch(msg.what){
		case 1001:
			// A page under 10 items is treated as the last one, so load-more is turned off. For
			// example, 7 coupons disable it, while exactly 10 keep it on and the next page may
			// come back empty as 1002.
			if(listData.size()<10){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
			adapter.addList(listData, isLoad);
			adapter.notifyDataSetChanged();
			break;
		// On load-more an empty page only reports that nothing is left. On a fresh query an empty
		// list is handed to the adapter so old results stop showing.
		case 1002:
			listView.setPullLoadEnable(false);
			if(isLoad){
				ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
			}else{
				listData = new ArrayList<CouponBean>();
				adapter.addList(listData, isLoad);
				adapter.notifyDataSetChanged();

				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
			}
			break;
			
		case 1003:
			// A failed request leaves the list as it was.
			ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
			break;
		}
	}
};

private Handler mchandler = new Handler(){
	// Handles the category request. Only success starts the first coupon load.
	public void handleMessage(Message msg){
		switch(msg.what){
		case 1001:
			SqBean bean = new SqBean();
			bean.id = "";
			bean.name = "全部";
			// The front entry with an empty id stands for all categories, so the first coupon
			// request sends an empty couponCategoryId.
			typeData.add(0,bean);
			categoryId = typeData.get(0).id;
			getCouponsData(categoryId);
			break;
			
		case 1002:
			ToastUtil.showToast(context, "暂无类型数据", Toast.LENGTH_SHORT);
			break;
			
		case 1003:
			ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
			break;
		}
	}
};

@Override
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.coupons_activity);
	ExitApplication.getInstance().addActivity(this);
	context = this;

	initView();
}

/**********控件的初始化**********/
private void initView(){
	userBean = UserInfoUtil.getUserInfo(context);
	
	headLeft = (LinearLayout) this.findViewById(R.id.head_left);

	headTitle = (TextView) this.findViewById(R.id.head_title);
	headTitle.setText(getResources().getString(R.string.coupons));

	headRight = (LinearLayout) this.findViewById(R.id.head_right);
	headRightText = (TextView) this.findViewById(R.id.head_right_text);
	
	progressLinear = (LinearLayout) this.findViewById(R.id.progress_linear);
	// Shown from the start and hidden only when mnhandler receives a coupon response.
	progressLinear.setVisibility(View.VISIBLE);

	listView = (XListView) this.findViewById(R.id.coupons_activity_listView);
	listView.setPullRefreshEnable(true);
	listView.setPullLoadEnable(true);
	listView.setXListViewListener(this);

	rela = (RelativeLayout) this.findViewById(R.id.surround_activity_rela);
	searchRela = (RelativeLayout) this.findViewById(R.id.coupons_activity_rela1);

	allBtn = (RelativeLayout) this.findViewById(R.id.search_fragment_all);
	allText = (TextView) this.findViewById(R.id.search_fragment_all_text);
	sortBtn = (RelativeLayout) this.findViewById(R.id.search_fragment_sort);
	sortText = (TextView) this.findViewById(R.id.search_fragment_sort_text);

	searchEdit = (EditText) this.findViewById(R.id.coupons_activity_search_edit);
	menuRela = (RelativeLayout) this.findViewById(R.id.coupons_activity_menu);
	searchBtn = (ImageView) this.findViewById(R.id.coupons_activity_search);

	allBtn.setOnClickListener(this);
	sortBtn.setOnClickListener(this);
	searchBtn.setOnClickListener(this);
	menuRela.setOnClickListener(this);

	adapter = new CouponsListAdapter(context);
	listView.setAdapter(adapter);

	headLeft.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			finish();
		}
	});

	// The arrays are matched by index: each display name gets the order value at the same
	// position, which a type-2 popup click copies into order.
	String[] sortName = { "价格有高到底", "价格由低到高" };
	String[] sortSub = { "DESC", "ASC" };
	listSort = new ArrayList<SqBean>();
	for(int i = 0; i < sortName.length; i++ ){
		SqBean sqBean = new SqBean();
		sqBean.name = sortName[i];
		sqBean.subCategory = sortSub[i];
		listSort.add(sqBean);
	}
	
	// Only JP and KR set a city code and change the header label here; any other stored city
	// leaves code empty.
	String cityName = UserInfoUtil.getCityData(context);
	if(cityName.equals("JP")){
		headRightText.setText("城市切换");
		code = "a1f6cae31c32ec5ad32f79f2cd09ebac";
	}else if(cityName.equals("KR")){
		headRightText.setText("城市切换");
		code = "f354362c00840988b6fb1fb103917649";
	}

	headRight.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			Intent intent = new Intent(context, CityChooseOneActivity.class);
			intent.putExtra("companyCategory", "COUPON");
			// Request code 100; onActivityResult checks only resultCode, not this code.
			startActivityForResult(intent, 100);
		}
	});
	
	getCouponsTypeData();
}

/**********获取选中的城市，并根据城市来向服务器查询对应的优惠券信息**********/
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data){
	if(resultCode == 200){
		if(data != null){
			String name = data.getStringExtra("name");
			// The label keeps the part of the name before the first "(". For example, "Tokyo(TYO)"
			// shows as "Tokyo".
			headRightText.setText(name.substring(0, name.indexOf("(")));
			code = data.getStringExtra("code");
			// A new city alone does not reload the list until categories have loaded; otherwise
			// the search restarts at page 0.
			if(typeData==null||typeData.size()<=0){
				ToastUtil.showToast(context, getResources().getString(R.string.type_error), Toast.LENGTH_SHORT);
			}else{
				isLoad = false;
				page = 0;
				getCouponsData(categoryId);
			}
		}
	}
	super.onActivityResult(requestCode, resultCode, data);
}

@Override
public void onClick(View v){
	switch(v.getId()){
	case R.id.coupons_activity_menu:
		if(typeData==null||typeData.size()<=0){
			ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
		}else{
		// The menu button opens the category popup as a dropdown under the search bar.
		initPopWindow(searchRela, typeData, 1);
		}
		break;

	case R.id.coupons_activity_search:
		if(typeData==null||typeData.size()<=0){
			ToastUtil.showToast(context, getResources().getString(R.string.type_error), Toast.LENGTH_SHORT);
		}else{
		isLoad = false;
		page = 0;
		getCouponsData(categoryId);
		}
		break;

	case R.id.search_fragment_all:
		initPopWindow(rela, typeData, 1);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// Swaps the pressed and normal backgrounds and the text colours so the "all" tab looks
		// selected.
		allBtn.setBackgroundResource(R.drawable.radio_left_press);
		sortBtn.setBackgroundResource(R.drawable.radio_right);

		allText.setTextColor(getResources().getColor(R.color.white));
		sortText.setTextColor(getResources().getColor(R.color.blue));
		break;

	case R.id.search_fragment_sort:
		initPopWindow(rela, listSort, 2);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		allBtn.setBackgroundResource(R.drawable.radio_left);
		sortBtn.setBackgroundResource(R.drawable.radio_right_press);

		allText.setTextColor(getResources().getColor(R.color.blue));
		sortText.setTextColor(getResources().getColor(R.color.white));
		break;
	}
}

/**********初始化弹窗**********/
private void initPopWindow(View v, final List<SqBean> sqList, final int type){
	View view = LayoutInflater.from(context).inflate(R.layout.type_item, null);
	ListView listView = (ListView) view.findViewById(R.id.type_item_listView);
	SurroundListItemAdapter adapter = new SurroundListItemAdapter(context);
	listView.setAdapter(adapter);
	if(sqList != null && sqList.size() > 0){
		adapter.addList(sqList);
		adapter.notifyDataSetChanged();

	}
	popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	popupWindow.setContentView(view);
	popupWindow.setFocusable(true);
	popupWindow.setOutsideTouchable(false);
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.showAsDropDown(v);

	// 点击弹窗空白处时关闭弹窗
	view.setFocusable(true);
	view.setFocusableInTouchMode(true);
	// A click on the popup's root view, outside the list rows, dismisses it.
	view.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View view){
			if(popupWindow != null)
				popupWindow.dismiss();
		}
	});

	listView.setOnItemClickListener(new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id){
			// The same click handler serves both lists: type 1 sets categoryId and type 2 sets
			// order. The result is then reloaded from page 0.
			if(type == 1){
				categoryId = sqList.get(position).id;
			}else{
				order = sqList.get(position).subCategory;
			}
			popupWindow.dismiss();
			if(typeData==null||typeData.size()<=0){
				ToastUtil.showToast(context, getResources().getString(R.string.type_error), Toast.LENGTH_SHORT);
			}else{
			isLoad = false;
			page = 0;
			getCouponsData(categoryId);
			}
		}
	});
}

/**********下拉刷新，重新加载第一页**********/
@Override
public void onRefresh(){
	isLoad = false;
	page = 0;
	if(typeData==null||typeData.size()<=0){
		ToastUtil.showToast(context, getResources().getString(R.string.type_error), Toast.LENGTH_SHORT);
	}else{
	getCouponsData(categoryId);
	}
}

/**********加载更多，请求下一页**********/
@Override
public void onLoadMore(){
	// page is raised before the request, so the next request asks for the following page. The
	// raised value stays even when the category check blocks the call.
	isLoad = true;
	page++ ;
	if(typeData==null||typeData.size()<=0){
		ToastUtil.showToast(context, getResources().getString(R.string.type_error), Toast.LENGTH_SHORT);
	}else{
	getCouponsData(categoryId);
	}
}

/**********请求服务器的数据，显示优惠券的数据**********/
private void getCouponsData(final String couponCategoryId){
	new Thread(new Runnable(){

		@Override
		public void run(){
			Message msg = new Message();
			List<Parameter> list = new ArrayList<Parameter>();
			// Page size is always sent as "10", which the < 10 check in mnhandler depends on.
			list.add(new Parameter("page", page + ""));
			list.add(new Parameter("size", "10"));
			list.add(new Parameter("keyword", searchEdit.getText().toString().trim()));
			list.add(new Parameter("cityCode", code));
			// Sorting is always by price; only the direction changes, through order.
			list.add(new Parameter("sortBy", "PRICE"));
			list.add(new Parameter("order", order));
			list.add(new Parameter("couponCategoryId", couponCategoryId));
			try{
				String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/systemCoupon", list);
				SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
				// A null or empty parse result leads to 1002, the "no data" path, not to an error.
				listData = JsonUtil.getCouponData(jsonData);
				if(listData != null && listData.size() > 0){
					msg.what = 1001;
				}else{
					msg.what = 1002;
				}
			}catch(Exception e){
				SysPrintUtil.pt("数据异常", e.toString());
				e.printStackTrace();
				msg.what = 1003;
			}
			mnhandler.sendMessage(msg);
		}
	}).start();
}

/**********请求服务器的优惠券类型数据**********/
private void getCouponsTypeData(){
	new Thread(new Runnable(){

		@Override
		public void run(){
			Message msg = new Message();
			try{
				// Categories come from a GET with an empty second argument.
				String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/systemCoupon/couponCategory","");
				SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
				typeData = JsonUtil.getCouponTypeData(jsonData);
				if(typeData != null && typeData.size() > 0){
					msg.what = 1001;
				}else{
					msg.what = 1002;
				}
			}catch(Exception e){
				SysPrintUtil.pt("数据异常", e.toString());
				e.printStackTrace();
				msg.what = 1003;
			}
			// The reply goes to mchandler, not mnhandler, so the first coupon load waits until
			// categories exist.
			mchandler.sendMessage(msg);
		}
	}).start();
}
}
