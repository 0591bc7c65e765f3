/*
 * Shows one product. The GoodsBean passed as extra "bean" supplies the id, whose detail JSON is
 * fetched on a worker thread while a loading dialog is shown. mchandler then fills the text views
 * on the main thread and builds the image carousel with its indicator dots. The cart icon,
 * add-to-cart and buy-now buttons all read the stored user first: an empty accountId opens
 * LoginActivity with request code 200, and otherwise the cart or AddShopCarActivity opens. The
 * graphic-details and parameter screens receive the product id under "id".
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.ViewPagerAdapters1;
import tour.app.ExitApplication;
import tour.bean.GoodDetailsBean;
import tour.bean.GoodsBean;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class GoodsDetailsActivity extends Activity implements View.OnClickListener{
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private ImageView headRightText;//顶部购物车图标
	private UserBean userBean;
	
	private RelativeLayout twRela;//图文详情
	private RelativeLayout csRela;//产品参数
	
	private TextView name;//商品名称
	private TextView pri;//会员价格
	private TextView yj;//原价
	private TextView jf;//积分
	private TextView yxNum;//月销量
	private TextView kcNum;//库存量
	private TextView address;//所在地
	private TextView yhjImg;//优惠卷
	
	private TextView addShopCar;
	private TextView ljBtn;//立即购买
	
	private FinalBitmap fb;
	private GoodDetailsBean goodDetailsBean;
	private DialogShowUtil dialogShowUtil;
	/**
	 * Product chosen by the caller; only its id is used, both for the request and for the extras
	 * passed onward.
	 */
	private GoodsBean bean;
	private ViewPager viewPager;//商品轮播图
	private List<View> mPageViews; // 商品图片、logo嵌入到view集合
	private LayoutInflater mInflater;//布局填充器
	private LinearLayout indicatorViewGroup;//点布局
	/**
	 * One dot per image, not per pager page; the two counts differ when there are two images.
	 */
	private ImageView[] mImageViews; // 点数组
	//创建一个点对象
	private ImageView mImageView;
	private ScreenSize screenSize=null;
	/**
	 * Updated whenever a page is selected.
	 */
	private int currentItem=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView(){
		// A missing extra falls back to an empty GoodsBean, so the later bean.id reads do not hit
		// a null bean.
		if(getIntent()!=null){
			bean=(GoodsBean) getIntent().getSerializableExtra("bean");
			if(bean==null){
				bean=new GoodsBean();
			}
		}
		screenSize=ScreenSizeUtil.getScreenSize(context);
		mInflater = LayoutInflater.from(context);
		fb=FinalBitmap.create(context);
		// The same placeholder is shown while an image loads and when it fails.
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.goods_details));
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRightText=(ImageView) findViewById(R.id.head_right_text);
		headRightText.setBackgroundResource(R.drawable.shopping_car);
		
		twRela=(RelativeLayout) findViewById(R.id.goods_details_activity_tw);
		csRela=(RelativeLayout) findViewById(R.id.goods_details_activity_cs);
		
		name=(TextView) findViewById(R.id.goods_details_activity_name);
		pri=(TextView) findViewById(R.id.goods_details_activity_pri);
		yj=(TextView) findViewById(R.id.goods_details_activity_yj);
		jf=(TextView) findViewById(R.id.goods_details_activity_jf);
		yxNum=(TextView) findViewById(R.id.goods_details_activity_yx_num);
		kcNum=(TextView) findViewById(R.id.goods_details_activity_kc);
		address=(TextView) findViewById(R.id.goods_details_activity_address);
		yhjImg=(TextView) findViewById(R.id.goods_details_activity_yhj);
		addShopCar=(TextView) findViewById(R.id.goods_details_activity_add_shopCar);
		ljBtn=(TextView) findViewById(R.id.goods_details_activity_ljgm);
		
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		twRela.setOnClickListener(this);
		csRela.setOnClickListener(this);
		ljBtn.setOnClickListener(this);
		addShopCar.setOnClickListener(this);
		getGoodDetailsData();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			userBean=UserInfoUtil.getUserInfo(context);
			// An empty accountId is treated as logged out.
			if(userBean.accountId.equals("")){
				intent = new Intent(context,LoginActivity.class );
				startActivityForResult(intent, 200);
			}else{
				intent=new Intent(context,ShopCartActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.goods_details_activity_tw:
			intent=new Intent(context,GraphicDetailsActivity.class);
			intent.putExtra("id", bean.id);
			startActivity(intent);
			break;
		case R.id.goods_details_activity_cs:
			intent=new Intent(context,ProductParameterActivity.class);
			intent.putExtra("id", bean.id);
			startActivity(intent);
			break;
		case R.id.goods_details_activity_add_shopCar://加入购物车
			userBean=UserInfoUtil.getUserInfo(context);
			if(userBean.accountId.equals("")){
				intent = new Intent(context,LoginActivity.class );
				startActivityForResult(intent, 200);
			}else{
				intent=new Intent(context,AddShopCarActivity.class);
				intent.putExtra("", bean.id);
				// Add-to-cart passes type "1" and buy-now passes type "2"; both open the same
				// activity.
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.goods_details_activity_ljgm://立即购买
			userBean=UserInfoUtil.getUserInfo(context);
			if(userBean.accountId.equals("")){
				intent = new Intent(context,LoginActivity.class );
				startActivityForResult(intent, 200);
			}else{
				intent=new Intent(context,AddShopCarActivity.class);
				intent.putExtra("", bean.id);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
			break;
		}
	}
	private void getGoodDetailsData() {
		dialogShowUtil=new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		SysPrintUtil.pt("查询的商品ID为",bean.id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				try {
					// The product id is appended to the path, and the request is a GET with an
					// empty second argument.
					String json=SyncHttp.httpGet("https://203.0.113.10:8080/api/shop/product/"+bean.id, "");
					SysPrintUtil.pt("json==获取到的服务器的数据为:", json);
					// Written on the worker thread and only read by mchandler after the message
					// arrives.
					goodDetailsBean=JsonUtil.getGoodDetailsData(json);
					if(goodDetailsBean!=null){
						msg.what=1001;
					}else{
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what=1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	private Handler mchandler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, whatever the outcome.
			dialogShowUtil.dialogDismiss();
			switch(msg.what){
			case 1001:
				name.setText(goodDetailsBean.brand+" "+goodDetailsBean.name);
				pri.setText("￥"+goodDetailsBean.price);
				yj.setText("原价:￥"+goodDetailsBean.listPrice);
				jf.setText(goodDetailsBean.priceInPoint+"积分");
				// Month sales are joined directly to the unit, for example 12 and "件" give
				// "月销12件".
				yxNum.setText("月销"+goodDetailsBean.saleQuantity+goodDetailsBean.unit);
				address.setText(goodDetailsBean.madeIn);
				
				setViewPager();
				break;
			case 1002:
				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	//初始化轮播图区域
		public void setViewPager(){
			// The image URLs are copied so the adapter gets its own list next to the page views.
			List<String> listStr=new ArrayList<String>();
			  for(int i=0;i<goodDetailsBean.imgs.size();i++){
				  listStr.add(goodDetailsBean.imgs.get(i));
			  }
			  /*创建轮播图页面*/
			    mPageViews = new ArrayList<View>();
			    viewPager=(ViewPager) findViewById(R.id.goods_list_activity_viewpager_pager);
			    RelativeLayout rela=(RelativeLayout) findViewById(R.id.goods_list_activity_viewpager_rela);
				ViewGroup.LayoutParams relaParams = rela.getLayoutParams(); 
				// The carousel height is fixed at 40% of the screen height in integer maths, for
				// example a screenH of 1920 gives 1920*4/10 = 768.
				relaParams.height=(screenSize.screenH*4/10);
				rela.setLayoutParams(relaParams);
			    indicatorViewGroup=(LinearLayout) findViewById(R.id.goods_list_activity_viewpager_viewGroup);
			    // With no images the pager gets one placeholder page, so it is never empty.
			    if(goodDetailsBean.imgs!=null&&goodDetailsBean.imgs.size()==0){
			    	View pageView = mInflater.inflate(R.layout.view_pager_item, null);
					pageView.setBackgroundResource(R.drawable.default_img);
					mPageViews.add(pageView);
			    }else{
			    	for(int i=0;i<goodDetailsBean.imgs.size();i++){
						View pageView = mInflater.inflate(R.layout.view_pager_item, null);
						if(goodDetailsBean.imgs!=null&&goodDetailsBean.imgs.size()!=0)
						fb.display(pageView, goodDetailsBean.imgs.get(i));
						mPageViews.add(pageView);
			    	}
			    }
			    
			    // With exactly two images the pages are added a second time, giving four pages (A,
			    // B, A, B) for two dots. With one or with three or more images there is one page
			    // per image.
			    if(goodDetailsBean.imgs.size()<3&&goodDetailsBean.imgs.size()>1){
			    	for(int i=0;i<goodDetailsBean.imgs.size();i++){
			    		View pageView = mInflater.inflate(R.layout.view_pager_item, null);
			    		fb.display(pageView, goodDetailsBean.imgs.get(i));
			    		mPageViews.add(pageView);
			    	}
			    }
			    /*从res\drawable中添加点*/
			    mImageViews = new ImageView[goodDetailsBean.imgs.size()];
			    indicatorViewGroup.removeAllViews();
			    for (int i = 0; i < mImageViews.length; i++) {
			    	 //创建一个点对象
					mImageView = new ImageView(context);
					// Each dot is sized at 34 by 20 pixels.
					mImageView.setLayoutParams(new RadioGroup.LayoutParams( 34, 20 ));
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// Dot 0 starts selected (point_02) to match setCurrentItem(0) below.
					if(i==0){
						mImageView.setBackgroundResource(R.drawable.point_02);
					}else{
						mImageView.setBackgroundResource(R.drawable.point_01);
					}
					mImageViews[i] = mImageView;
				 //把点添加到视图中
			     indicatorViewGroup.addView(mImageViews[i]);
			    }
			  /*添加viewpager并添加adapter和切换监听*/
			  viewPager.setAdapter(new ViewPagerAdapters1(mPageViews,GoodsDetailsActivity.this,listStr,null));
			  viewPager.setCurrentItem(0);
			  viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			   @Override
			   public void onPageScrollStateChanged(int state) {
			   }

			   @Override
			   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			   }

			   @Override
			   public void onPageSelected(int position) {
				  // The switch has only a default branch, so every position goes through the same
				  // update.
				  switch(position){
				  default:
					  currentItem=position;
				       for(int i=0;i<mImageViews.length;i++){
				    	   // The dot index is the position modulo the page count when there are
				    	   // more than three images, and modulo the image count otherwise. For
				    	   // example, with two images and four pages, position 3 gives 3 % 2 = 1,
				    	   // so the second dot is highlighted. With no images the loop never runs,
				    	   // so the modulo by zero is never reached.
				    	   if(goodDetailsBean.imgs.size() > 3){
				    		   if (i == position % mPageViews.size()){
				    			   mImageViews[i].setBackgroundResource(R.drawable.point_02);
				    		   }else{
				    			   mImageViews[i].setBackgroundResource(R.drawable.point_01);
				    		   }
				    	   }else{
				    		   if (i == position % goodDetailsBean.imgs.size()){
				    			   mImageViews[i].setBackgroundResource(R.drawable.point_02);
				    		   }else{
				    			   mImageViews[i].setBackgroundResource(R.drawable.point_01);
				    		   }
				    	   }
				       }
				       break;
				  } 
			   } 
			  });
			 }
}
