/*
 * Shows a paged list of nearby restaurants, filtered by sub-category and ordered by a chosen sort
 * key, and can open them on a map. A location fix starts the first search. Every later search is
 * started by pull-to-refresh, load-more or a choice in one of two full-screen popups, and each
 * search first sets page, isLoad, sortBy and subCategory. Worker threads make blocking HTTP posts
 * and hand a status code (1001 data, 1002 empty, 1003 error) to a Handler. The Handler then
 * updates the list on the thread that created the activity.
 */
package tour.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tour.adapter.SurroundListAdapter;
import tour.adapter.SurroundListItemAdapter;
import tour.app.ExitApplication;
import tour.bean.CityBean;
import tour.bean.CollectionBean;
import tour.bean.Parameter;
import tour.bean.SqBean;
import tour.bean.UserBean;
import tour.fragment.SAllFragment;
import tour.fragment.SSortFragment;
import tour.impl.LocationListener;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;
import tour.view.XListView.IXListViewListener;

/**
 * Acts as its own click listener for the header and filter buttons, as the location callback
 * target and as the pull-to-refresh/load-more listener of the XListView.
 */
public class SurroundActivity extends BaseActivity implements OnClickListener,LocationListener,IXListViewListener{
		
		private RelativeLayout allBtn,sortBtn,rela;
		private TextView allText,sortText,headTitle,headRightText;
		private UserBean userBean;
		private FragmentTransaction ft;
		private FragmentManager fm = null;
		private LinearLayout headLeft,headRight,progressLinear;
		private SAllFragment sAllFragment;
		private SSortFragment sSortFragment;
		private XListView listView;
		private Context context;
		/**
		 * The last page parsed by getSurround. It is written on the worker thread and read by
		 * mnhandler after the message arrives.
		 */
		private List<CollectionBean> listData;
		/**
		 * Sub-category entries for the filter popup. The worker in geTypeData replaces the whole
		 * list, and mahandler then puts an all-entry at index 0.
		 */
		private List<SqBean> typeList = new ArrayList<SqBean>();
		private SurroundListAdapter adapter;
		private double latitude, longitude;
		private PopupWindow popupWindow,typePopupWindow;
		/**
		 * Request filters sent with every search. An empty subCategory means no sub-category
		 * filter, and sortBy starts as SMART to match the default sort label.
		 */
		private String subCategory = "",sortBy="SMART";
		private CityBean areaCodeBean;
		/**
		 * True only after onLoadMore. Refresh, a location fix and every filter or sort choice
		 * reset it to false before searching, and it decides how results reach the adapter and
		 * which toast appears when a page is empty.
		 */
		private boolean isLoad = false;
		/**
		 * Zero-based page index sent as the page parameter. It is reset to 0 for every new query
		 * and incremented only by onLoadMore.
		 */
		private int page = 0;
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		 {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.surround_activity );
			ExitApplication.getInstance().addActivity(this);
			context = this;
			init();
			initView();
		}

		
		/**
		 * Binds header and filter views, restores the saved area code and user, and shows the
		 * progress bar until the first search answers. It starts the sub-category request and
		 * registers for location, so the restaurant search waits for getLocationSuccess.
		 */
		private void initView() {
			areaCodeBean = UserInfoUtil.getAreaCodeData(context);
			// areaCodeBean is dereferenced here without a null check, while getSurround later
			// allows it to be null.
			SysPrintUtil.pt("保存的城市数据为", areaCodeBean.code+"===="+areaCodeBean.name);
			fm = getSupportFragmentManager();
			userBean = UserInfoUtil.getUserInfo(context);
			headLeft = (LinearLayout) findViewById(R.id.head_left);
			headTitle = (TextView) findViewById(R.id.head_title);
			headTitle.setText("周边美食");
			headRight = (LinearLayout) findViewById(R.id.head_right);
			headRightText = (TextView) findViewById(R.id.head_right_text);
			headRightText.setText("地图");
			rela = (RelativeLayout) findViewById(R.id.surround_activity_rela);
			allBtn = (RelativeLayout) findViewById(R.id.search_fragment_all);
			allText = (TextView) findViewById(R.id.search_fragment_all_text);
			sortBtn = (RelativeLayout) findViewById(R.id.search_fragment_sort);
			sortText = (TextView) findViewById(R.id.search_fragment_sort_text);
			allBtn.setOnClickListener(this);
			sortBtn.setOnClickListener(this);
			headLeft.setOnClickListener(this);
			userBean = UserInfoUtil.getUserInfo(context);
			progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
			progressLinear.setVisibility(View.VISIBLE);
			listView = (XListView) findViewById(R.id.s_all_fragment_listView);
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
			adapter = new SurroundListAdapter(context);
			listView.setAdapter(adapter);
			geTypeData();
			headRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MapActivity.class);
					// Passes every entry currently held by the adapter, not just the last page, to
					// MapActivity under the key bean.
					intent.putExtra("bean", (Serializable)adapter.getAll());
					startActivity(intent);
					
				}
			});
			setLocationListener(this);
		}

		@Override
		public void onRefresh() {
			// A refresh goes back to page 0 with isLoad false, so the results are treated as a
			// fresh first page.
			isLoad = false;
			page = 0;
			getSurround();
		}

		
		@Override
		public void onLoadMore() {
			isLoad = true;
			// Requests the next page with the current filters, e.g. after pages 0 and 1 this asks
			// for page 2.
			page++;
			getSurround();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_fragment_all:
				// Builds a new sub-category popup from the current typeList on every tap, with
				// type 1 so a selection updates subCategory. It then highlights the left tab and
				// un-highlights the right one.
				initPopWindow(rela, typeList,1);
				typePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				allBtn.setBackgroundResource(R.drawable.radio_left_press);
				sortBtn.setBackgroundResource(R.drawable.radio_right);
				allText.setTextColor(getResources().getColor(R.color.white));
				sortText.setTextColor(getResources().getColor(R.color.blue));
				break;
			case R.id.search_fragment_sort:
				initPopWindow();
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				allBtn.setBackgroundResource(R.drawable.radio_left );
				sortBtn.setBackgroundResource(R.drawable.radio_right_press);
				allText.setTextColor(getResources().getColor(R.color.blue));
				sortText.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.head_left:
				finish();
				break;
			}
			
		}
		
		/**
		 * Builds the four-option sort popup. Each option sets the sort label and sortBy, resets
		 * paging and searches again. Opening the popup also runs a page-0 search with the current
		 * sortBy before any option is chosen.
		 */
		private void initPopWindow() {
			View view = LayoutInflater.from(context).inflate(R.layout.distance_item, null);
			RelativeLayout smartSortRela = (RelativeLayout) view.findViewById(R.id.distance_item_rela1);
			RelativeLayout ratingSortRela = (RelativeLayout) view.findViewById(R.id.distance_item_rela2);
			RelativeLayout distanceSortRela = (RelativeLayout) view.findViewById(R.id.distance_item_rela3); 
			RelativeLayout priceSortRela = (RelativeLayout) view.findViewById(R.id.distance_item_rela4);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
			popupWindow.setContentView(view);
			popupWindow.setFocusable(true);  
			popupWindow.setOutsideTouchable(false);  
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.showAsDropDown(rela);
	        view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			// The popup fills the screen, so a tap on its root view outside the option rows closes
			// it without changing the sort.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindow!=null)
					  popupWindow.dismiss(); 
				}
			});
	        smartSortRela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortText.setText("智能排序");
					// sortBy values are sent verbatim as the sortBy request parameter. The other
					// options use RATING, DISTANCE and AVERAGE_PRICE.
					sortBy = "SMART";
					isLoad = false;
					page = 0;
					getSurround();
					if(popupWindow!=null)
					  popupWindow.dismiss();	
				}
			});
	        ratingSortRela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortText.setText("好评排序");
					sortBy = "RATING";
					isLoad = false;
					page = 0;
					getSurround();
					if(popupWindow!=null)
					  popupWindow.dismiss();
				}
			});
	        distanceSortRela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortText.setText("离我最近");
					sortBy = "DISTANCE";
					isLoad = false;
					page = 0;
					getSurround();
					if(popupWindow!=null)
					  popupWindow.dismiss();
				}
			});
	        priceSortRela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortText.setText("人均最低");
					sortBy = "AVERAGE_PRICE";
					isLoad = false;
					page = 0;
					getSurround();
					if(popupWindow!=null)
					  popupWindow.dismiss();
				}
			});
	        isLoad = false;
	        page = 0;
	        getSurround();
		}
		/**
		 * Shows sqList in a full-screen list popup. Choosing a row closes the popup and runs a
		 * page-0 search, and only when type is 1 does the choice also change subCategory and the
		 * left tab text.
		 */
		private void initPopWindow(View v, final List<SqBean> sqList, final int type) {
			View view = LayoutInflater.from(context).inflate(R.layout.type_item, null);
			ListView listView = (ListView) view.findViewById(R.id.type_item_listView);
			SurroundListItemAdapter adapter = new SurroundListItemAdapter(context);
			listView.setAdapter(adapter);
			// A null or empty list leaves the popup's list blank, but the popup is still shown.
			if(sqList!=null&&sqList.size()>0){
				adapter.addList(sqList);
				adapter.notifyDataSetChanged();
			}
			typePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
			typePopupWindow.setContentView(view);
			typePopupWindow.setFocusable(true);  
			typePopupWindow.setOutsideTouchable(false);  
	        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	        typePopupWindow.showAsDropDown(v);
	        view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(typePopupWindow!=null)
					  typePopupWindow.dismiss(); 
			    }
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					if(type==1){
					   // The all-entry added by mahandler maps to an empty subCategory, clearing
					   // the filter. Any other row sends its name as the filter value.
					   subCategory = sqList.get(position).name.equals("全部") ? "" : sqList.get(position).name;
					   allText.setText(sqList.get(position).name);
					}
					typePopupWindow.dismiss();
					isLoad = false;
					page = 0;
					getSurround();
					
				}
			});
		}

		@Override
		public void getLocationSuccess(AMapLocation aMapLocation) {
			// Each fix stores the coordinates and runs a search with the current page and isLoad
			// values. Until the first fix, latitude and longitude stay 0.0.
			latitude = aMapLocation.getLatitude();
			longitude = aMapLocation.getLongitude();
			getSurround();
			
		}

		@Override
		public void getLocationFail(AMapLocation aMapLocation) {
			// On failure no search is run, so the progress bar stays visible until a later fix or
			// refresh.
			ToastUtil.showToast(context, "定位失败", Toast.LENGTH_SHORT);
			
		}    
		
		/**
		 * Created on the activity's thread, so its updates to typeList run there. Only 1001 is
		 * handled, and on 1002 or 1003 the filter list is left as received.
		 */
		private Handler mahandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					SqBean bean = new SqBean();
					bean.subCategory = "";
					bean.name = "全部";
					// Inserted at index 0 so the clear-filter entry is always the first row.
					typeList.add(0, bean);
					break;
				}
			}
		};
		/**
		 * Fetches restaurant sub-categories once, off the UI thread, and reports the outcome to
		 * mahandler with the same status codes getSurround uses.
		 */
		private void geTypeData() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg= new Message();
					List<Parameter> list = new ArrayList<Parameter>();
					list.add(new Parameter("category", "RESTAURANT"));
					try {
						String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/subCategory", list);
						SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
						// Replaces typeList with the parsed result. A parse that returns null or
						// an empty list yields 1002.
						typeList = JsonUtil.getSqData(jsonData);
						if(typeList!=null&&typeList.size()>0){
							msg.what = 1001;
						}else{
							msg.what = 1002;
						}
					} catch (Exception e) {
						SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
						e.printStackTrace();
						msg.what = 1003;
					}
					mahandler.sendMessage(msg);
				}
			}).start();
			
		}
		
		/**
		 * Finishes the pull gestures, hides the progress bar and applies the result of the most
		 * recent getSurround to the list.
		 */
		private Handler mnhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				listView.stopLoadMore();
				listView.stopRefresh();
				progressLinear.setVisibility(View.GONE);
				switch (msg.what) {
				case 1001:
					// A page of 10 is taken as full and keeps load-more enabled. For example, 7
					// items on page 2 mark the end and turn load-more off.
					if(listData.size()<10){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					// isLoad is true only when this page came from onLoadMore, and false for page
					// 0 of any new query.
					adapter.addList(listData,isLoad);
					adapter.notifyDataSetChanged();
					break;
				case 1002:
					listView.setPullLoadEnable(false);
					// An empty reply while loading more just means no more pages and leaves the
					// list as it is. An empty first page is still handed to the adapter with
					// isLoad false, then an empty-result toast is shown.
					if(isLoad){
						ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
					}else{
						adapter.addList(listData, false);
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
					}
					break;
				case 1003:
					ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
					break;
				}

			}
		};
		
		/**
		 * Posts the search on a new thread using the field values read when the thread runs, and
		 * parses the reply into listData. It reports 1001 for rows, 1002 for none and 1003 for any
		 * exception, and there is no guard against overlapping calls.
		 */
		private void getSurround() {
			 
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg= new Message();
					List<Parameter> list = new ArrayList<Parameter>();
					// Coordinates are sent as Java double text, e.g. 31.2 becomes "31.2".
					list.add(new Parameter("latitude", latitude+""));
					list.add(new Parameter("longitude", longitude+""));
					list.add(new Parameter("sortBy", sortBy));
					list.add(new Parameter("order", "DESC"));
					list.add(new Parameter("subCategory", subCategory));
					// With no saved area, an empty areaCode is sent rather than leaving the
					// parameter out.
					if(areaCodeBean!=null){
					   list.add(new Parameter("areaCode", areaCodeBean.code));
					}else{
						list.add(new Parameter("areaCode", ""));
					}
					list.add(new Parameter("page", page+""));
					// The page size is fixed at 10, which is the threshold mnhandler uses to
					// decide whether load-more stays enabled.
					list.add(new Parameter("size", "10"));
					try {
						String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/search/restaurantNearBy", list);
						SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
						listData = JsonUtil.getCollectionData(jsonData);
						// A null list from the parser is reported as 1002, the same as an empty
						// page.
						if(listData!=null&&listData.size()>0){
							msg.what = 1001;
						}else{
							msg.what = 1002;
						}
					} catch (Exception e) {
						SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
						e.printStackTrace();
						msg.what = 1003;
					}
					mnhandler.sendMessage(msg);
				}
			}).start();
			
		}
		
}
