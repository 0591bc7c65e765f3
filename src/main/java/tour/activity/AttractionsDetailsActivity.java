/*
 * Shows the detail screen for one sight. initView reads the sight id from the launching Intent,
 * binds the views and calls getSightData, which posts that id from a background thread, parses the
 * reply into sightBean and sends a result code to mnhandler on the main thread. On code 1001 the
 * handler builds an image pager with indicator dots, fills in the name, best time and tag views,
 * and loads the HTML content into the WebView. Codes 1002 and 1003 only show a toast. The views
 * are bound before the request starts, and sightBean is written before the message is sent, so the
 * handler can read both.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.ViewPagerAdapters;
import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.bean.SightBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;

public class AttractionsDetailsActivity extends Activity { 
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;

	private ViewPager viewPager;
	private LinearLayout indicatorViewGroup;
	private ImageView mImageView;
	private ImageView[] mImageViews;
	private ArrayList<View> mPageViews;
	/**
	 * Read once in initView and used in setViewPager to size the pager area.
	 */
	private ScreenSize screenSize = null;
	private RelativeLayout rela;
	private FinalBitmap fb = null;
	/**
	 * Set to the selected position on each page change.
	 */
	private int currentItem = 0;
	private String id = "";
	private TextView name;
	private TextView time;
	private WebView webView;
	private LinearLayout tagsLinear;
	
	private LayoutInflater mInflater = null;
	private Context context;
	private DialogShowUtil dialog;
	/**
	 * Written by the loader thread before its message is sent, then read by the handler on the
	 * main thread.
	 */
	private SightBean sightBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attractions_details_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * Reads the id extra and configures FinalBitmap so loading and failed images both show
	 * default_img. It then binds the header and detail views and starts the fetch; the header's
	 * left area finishes the activity.
	 */
	private void initView() {
		
		if (getIntent() != null) {
			id = getIntent().getStringExtra("");
		}
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		screenSize = ScreenSizeUtil.getScreenSize(context);
		
		name = (TextView) findViewById(R.id.attractions_details_activity_name);
		time = (TextView) findViewById(R.id.attractions_details_activity_time);
		tagsLinear =  (LinearLayout) findViewById(R.id.attractions_details_activity_tags);
		webView = (WebView) findViewById(R.id.attractions_details_activity_web);
		// The detail views above must already be bound, because the handler fills them once the
		// request finishes.
		getSightData();
		
		headLeft.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 设置ViewPager
	 */
	public void setViewPager() {
		// Builds one pager page per image URL and one indicator dot per image, then links page
		// changes to the dots.
		final List<String> images = sightBean.images;
		mPageViews = new ArrayList<View>();
		
		viewPager = (ViewPager) findViewById(R.id.forum_viewpager_pager);
		rela = (RelativeLayout) findViewById(R.id.forum_viewpager_rela);
		ViewGroup.LayoutParams para = rela.getLayoutParams();
		// The pager area's height is 4/9 of the screen height; for example, 1920 px gives 7680 / 9
		// = 853 px after integer division.
		para.height = screenSize.screenH * 4 / 9;
		rela.setLayoutParams(para);
		indicatorViewGroup = (LinearLayout) findViewById(R.id.forum_viewpager_viewGroup);
		
		// An empty list gets a single page showing default_img and no dots, because mImageViews is
		// created with length zero below.
		if (images != null && images.size() == 0) {
			View view = mInflater.inflate(R.layout.view_pager_item, null);
			view.setBackgroundResource(R.drawable.default_img);
			mPageViews.add(view);
		} else {
			for (int i = 0; i < images.size(); i++) {
				View view = mInflater.inflate(R.layout.view_pager_item, null);
				if (images != null && images.size() != 0) {
					System.out.println("" +i+"   "+ images.get(i));
					fb.display(view, images.get(i));
				}
				mPageViews.add(view);
			}
		}
		//如果获取到的条数少于3条且多于1条,则把图片再重复添加一遍
		if (images.size() < 3 && images.size()>1) {
			// With two images this yields four pages but only two dots, so page 3 maps to dot 3 %
			// 2 = 1 in the listener.
			for (int i = 0; i < images.size(); i++) {
				View view = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(view, images.get(i));
				mPageViews.add(view);
			}
		}
		
		// There is one dot per distinct image rather than per page; the first dot starts
		// highlighted with point_02.
		mImageViews = new ImageView[images.size()]; // 指示点的条目
		indicatorViewGroup.removeAllViews();

		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(context);
			// Each dot is 34 by 20 pixels, and FIT_XY stretches its image to that size.
			mImageView.setLayoutParams(new RadioGroup.LayoutParams(34, 20));
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.point_02);
			} else {
				mImageView.setBackgroundResource(R.drawable.point_01);
			}
			mImageViews[i] = mImageView;

			indicatorViewGroup.addView(mImageViews[i]);
		}
		
		viewPager.setAdapter(new ViewPagerAdapters(mPageViews,this,images,null));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				
				default:
					currentItem = position;
					// With more than three images, the highlighted dot is the position modulo the
					// page count. Otherwise it is the position modulo the image count, so the
					// duplicated pages in the two-image case map back onto their dots.
					for (int i = 0; i < mImageViews.length; i++) {
						if(images.size()>3){
							if (i == position%mPageViews.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}else{
							if (i == position%images.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}
	
	/**
	 * Shows the loading dialog, then runs the request off the main thread. The worker sends one
	 * message: 1001 when parsing gives a bean, 1002 when the parser returns null, and 1003 on any
	 * exception.
	 */
	private void getSightData() {
		dialog = new DialogShowUtil(context, "正在加载，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A fresh Message is created per request; its what field carries the outcome.
				Message msg = new Message();
				List<Parameter> params = new ArrayList<Parameter>();
				params.add(new Parameter("", id));

				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/sight/detail",params);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					sightBean = JsonUtil.getSightData(jsonData);
					if (sightBean != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The handler was built on the main thread while the activity was constructed, so
				// the UI work in handleMessage runs there.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every code before any branch runs.
			dialog.dialogDismiss();
			switch (msg.what) {
			case 1001:
				setViewPager();
				name.setText(sightBean.name);
				time.setText(sightBean.bestTime);
				// Each tag inflates its own tags_item view, which is appended to tagsLinear.
				for (int i = 0; i < sightBean.tags.size(); i++) {
					SysPrintUtil.pt("标签的数据为=====" , sightBean.tags.get(i));
					View view = mInflater.inflate(R.layout.tags_item, null);
					TextView text = (TextView) view.findViewById(R.id.tags_item_text);
					text.setText(sightBean.tags.get(i));
					tagsLinear.addView(view);
				}
				setInfoDataShow(sightBean.content);
				break;
			case 1002:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			default:
				break;

			}

		}
	};
	
	/**
	 * 加载数据
	 */
	private void setInfoDataShow(String content){
		// Wraps the content in an HTML page with a UTF-8 meta tag, images scaled to 95% width and
		// a 3px top body margin, and loads it with the given base URL. The exception can only come
		// from getBytes with a named charset.
		try {
			webView.loadDataWithBaseURL("fake://not/needed",
					"<html><head>"
							+ "<meta http-equiv='content-type' content='text/html;charset=utf-8'>"
							+ "<style type=\"text/css\">img{ width:95%}</style>"
							+ "<STYLE TYPE=\"text/css\"> " + "BODY {margin: "
							+ "3px 0px 0px 0px"// 上右下左
							+ "} "
							+ "</STYLE>"
							+ "<BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>"
							+ "</head><body bgcolor=\"#ffffff\" line-height:150%>"+ new String(content.getBytes("utf-8"))+ "</body></html>","text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}

}
