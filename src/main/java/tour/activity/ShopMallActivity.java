/*
 * Builds the shop home screen. It shows a progress view and fetches the shop home JSON on a
 * background thread, which parses it into goodTypeBean and posts result code 1001, 1002 or 1003 to
 * mnhandler. The handler runs on the main thread, hides the progress view, and on success builds
 * the ad banner ViewPager and one inflated row per product category inside linear. goodTypeBean is
 * written by the worker thread and read by the handler and the search button, which toasts until
 * the bean is set. Category rows open GoodsListActivity with that category's id, and search opens
 * SearchActivity with the category list.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.ViewPagerAdapters1;
import tour.app.ExitApplication;
import tour.bean.GoodsTypeBean;
import tour.bean.ProductCategoriesBean;
import tour.bean.ScreenSize;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;

/**
 * 购物商城
 */
public class ShopMallActivity extends Activity implements View.OnClickListener{
	
	/**上下文**/
	private Context context;
	/**
	 * Header views; headRight is turned into a search button in initView.
	 */
	private LinearLayout headLeft,headRight;
	private TextView headTitle,headRightText;
	/**商品分类列表的容器**/
	private LinearLayout linear;
	/***viewPager**/
	private ViewPager viewPager ;
	/**viewPager集合**/
	private ArrayList<View> mPageViews;
	/**ViewPager填充控件**/
	private LayoutInflater mInflater;
	/**
	 * Position of the last selected banner page; both branches of the page listener set it to the
	 * new position.
	 */
	private int currentItem;
	/**多面板指示器**/
	private LinearLayout indicatorViewGroup;
	/**指示器数组**/
	private ImageView[] mImageViews;
	/**
	 * Scratch reference used while building each indicator dot in setViewPager.
	 */
	private ImageView mImageView;
	/**加载进度布局**/
	private LinearLayout progressLinear;
	/**商品分类对象**/
	private GoodsTypeBean goodTypeBean;
	/**手机分辨率**/
	private ScreenSize screenSize=null;
	/**图片加载**/
	private FinalBitmap fb=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_mall_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	/**
	 * 数据初始化
	 */
	private void initView(){
		// The placeholder image is used both while an image loads and when it fails, for the
		// banner pages and the category icons.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		/**填充控件 **/
		mInflater = LayoutInflater.from(context);
		/**获取手机分辨率**/
		screenSize=ScreenSizeUtil.getScreenSize(context);
		headLeft=(LinearLayout)findViewById(R.id.head_left);
		headTitle=(TextView)findViewById(R.id.head_title);
		headTitle.setText("购物商城");
		headRight=(LinearLayout)findViewById(R.id.head_right);
		headRight.setVisibility(View.VISIBLE);
		headRightText=(TextView)findViewById(R.id.head_right_text);
		// The text is cleared so the right header button shows only the search icon background.
		headRightText.setText("");
		headRightText.setBackgroundResource(R.drawable.icon_search_white);
		progressLinear=(LinearLayout)findViewById(R.id.progress_linear);
		// The progress view stays until mnhandler handles any result code, success or failure.
		progressLinear.setVisibility(View.VISIBLE);
		linear =(LinearLayout)findViewById(R.id.shop_mall_activity_linear);
		// The fetch starts on its own thread, so its result arrives later through mnhandler, after
		// the listeners below are set.
		getGoodsTypeData();
		
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			/**检索**/
			if(goodTypeBean!=null){
				Intent intent=new Intent(context,SearchActivity.class);
				intent.putExtra("shopList", (Serializable)goodTypeBean.productCategoriesBeanList);
				startActivity(intent);
			}else{
				ToastUtil.showToast(context, "商品类型错误", Toast.LENGTH_SHORT);
			}
			break;
	
		// These cases open the goods list without a category id, unlike the category rows, which
		// pass bean.id.
		case R.id.shop_mall_activity_rela2:
			startActivity(new Intent(context, GoodsListActivity.class));
			break;
		case R.id.shop_mall_activity_rela3:
			startActivity(new Intent(context, GoodsListActivity.class));
			break;
		case R.id.shop_mall_activity_rela4:
			startActivity(new Intent(context, GoodsListActivity.class));
			break;
		case R.id.shop_mall_activity_rela5:
			startActivity(new Intent(context, GoodsListActivity.class));
			break;
		default:
			break;
		}
		
	}
	/**
	 * 处理商品类型数据的加载结果
	 */
	private Handler mnhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden first, so the progress view goes away on every result code.
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// Ads and categories are handled separately: an empty ad list skips the banner,
				// but categories are still shown.
				if(goodTypeBean.adsBeanList!=null&&goodTypeBean.adsBeanList.size()>0){
					setViewPager();
				}
				if(goodTypeBean.productCategoriesBeanList!=null&&goodTypeBean.productCategoriesBeanList.size()>0){
					for(int i=0;i<goodTypeBean.productCategoriesBeanList.size();i++){
						// final lets the row's click listener capture this category, so each row
						// opens the list with its own id.
						final ProductCategoriesBean bean=goodTypeBean.productCategoriesBeanList.get(i);
						// Inflated with no parent, then appended to linear, so rows appear in the
						// order of the category list.
						View view = mInflater.inflate(R.layout.shop_mall_item, null);			
						RelativeLayout rela=(RelativeLayout)view.findViewById(R.id.shop_mall_item_rela1);
						ImageView img=(ImageView)view.findViewById(R.id.shop_mall_item_img1);
						TextView text=(TextView)view.findViewById(R.id.shop_mall_item_text);
						fb.display(img,bean.image);
						text.setText(bean.name);
						rela.setOnClickListener(new View.OnClickListener() {	
							public void onClick(View view) {
								Intent intent=new Intent(context,GoodsListActivity.class);
								intent.putExtra("id",bean.id);
								startActivity(intent);
							}
						});
						linear.addView(view);
					}
				}
				break;
			case 1002:
				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 在后台线程获取商品类型数据
	 */
	private void getGoodsTypeData(){
		new Thread(new Runnable() {
			public void run() {
				// Every path sets msg.what: 1001 for a parsed bean, 1002 when parsing returns
				// null, 1003 when the request or parsing throws.
				Message msg=new Message();
				String url ="https://203.0.113.10:8080/api/shop/home";
				String param="";
				try {
					String jsonData =SyncHttp.httpGet(url, param);
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
					// Written on the worker thread; the handler reads it only after the message
					// below is sent.
					goodTypeBean=JsonUtil.getGoodsTypeData(jsonData);
					if(goodTypeBean!=null){
						/**成功**/
						msg.what=1001;
					}else{
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what=1003;
				}
				// The message goes to mnhandler, which was created on the thread that built the
				// activity, so the UI changes happen there and not on this worker.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 设置viewPager
	 */
	public void setViewPager(){
		// The ad image URLs, which are passed to the pager adapter along with the ad beans.
		List<String> listStr=new ArrayList<>();
		for(int i=0;i< goodTypeBean.adsBeanList.size();i++){
			listStr.add(goodTypeBean.adsBeanList.get(i).image);
		}
		mPageViews = new ArrayList<View>(); 
		viewPager = (ViewPager) findViewById(R.id.shop_mall_activity_viewpager_pager);
		RelativeLayout rela=(RelativeLayout)findViewById(R.id.shop_mall_activity_viewpager_rela);
		ViewGroup.LayoutParams pagerParams = rela.getLayoutParams();
		// The banner is 40% of the screen height; for example, a 1920-pixel-high screen gives 768.
		pagerParams.height = screenSize.screenH*4/10;
		rela.setLayoutParams(pagerParams);
		
		/***多面板**/ 
		indicatorViewGroup =(LinearLayout)findViewById(R.id.shop_mall_activity_viewpager_viewGroup);
		if (goodTypeBean.adsBeanList != null && goodTypeBean.adsBeanList.size() == 0) {
			View pageView = mInflater.inflate(R.layout.view_pager_item, null);
			pageView.setBackgroundResource(R.drawable.default_img);
			/**将页面添加到集合中**/
			mPageViews.add(pageView);
		} else {
			for (int i = 0; i < goodTypeBean.adsBeanList.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				if (goodTypeBean.adsBeanList != null	&& goodTypeBean.adsBeanList.size() != 0) {
					fb.display(pageView, goodTypeBean.adsBeanList.get(i).image);
				}
				/**将页面添加到集合中**/
				mPageViews.add(pageView);
			}
		}
		// Only exactly two ads meet this condition. Each ad page is then added a second time, so
		// mPageViews holds four pages while there are still two indicator dots.
		if (goodTypeBean.adsBeanList.size() < 3	&& goodTypeBean.adsBeanList.size() > 1) {
			for (int i = 0; i < goodTypeBean.adsBeanList.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(pageView, goodTypeBean.adsBeanList.get(i).image);
				/**将页面添加到集合中**/
				mPageViews.add(pageView);
			}
		}
		/**实例化指示器数组**/
		mImageViews = new ImageView[goodTypeBean.adsBeanList.size()];
		/** 清除所有点点**/
		indicatorViewGroup.removeAllViews();	
		// One 34×20 pixel dot per ad, with the first one highlighted to match page 0.
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView=new ImageView(context);
			// RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so the dots can be laid
			// out in indicatorViewGroup.
			mImageView.setLayoutParams(new RadioGroup.LayoutParams(34,20 ));
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY );
			/**默认选中第一幅图**/
			if( i == 0 ) {
				mImageView.setBackgroundResource(R.drawable.point_02);
			} else {
				mImageView.setBackgroundResource(R.drawable.point_01);
			}  
			/**将小圆点放入到数组中**/
			mImageViews[i] = mImageView;
			/**将小圆点放入到布局中**/
			indicatorViewGroup.addView(mImageViews[i]);
		}
		/**设置viewPage的适配器**/
		viewPager.setAdapter(new ViewPagerAdapters1( mPageViews,this,listStr,goodTypeBean.adsBeanList));
		/**设置当前viewPage的的位置**/
		viewPager.setCurrentItem(0);
		/**设置监听**/
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) { 
				// Both branches do the same thing: they store the new position and highlight one
				// dot.
				switch (currentItem) {
				case 0:
					currentItem=position; 
					for (int i = 0; i < mImageViews.length; i++) {
						/**高亮当前页对应的小圆点**/
						if(goodTypeBean.adsBeanList.size()>3){ 
							if(i == position % mPageViews.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}  
						}else{
							if(i == position % goodTypeBean.adsBeanList.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}
					}
					break;
				default:
					currentItem=position;
					
					for (int i = 0; i < mImageViews.length; i++) {
						/**高亮当前页对应的小圆点**/
						if(goodTypeBean.adsBeanList.size()>3){
							if( i == position % mPageViews.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}else{
							if( i == position % goodTypeBean.adsBeanList.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}				
					}
					break;
				}
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
		});
	}

	
}
