/*
 * Detail screen for an item picked elsewhere. It reads a serialized TicketBean "bean" and the
 * "type" extra from the intent, then fetches details by bean.id from the flight or health detail
 * endpoint on a background thread. On success it fills in the name, price and phone fields, an
 * image pager and an HTML WebView. The parsed CharterDetailsBean is kept in deBean, which the
 * worker threads, the handlers and the consult button all share. The consult button dials
 * deBean.phoneNumber with a CALL intent and then posts an order record whose path depends on type.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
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
import tour.bean.CharterDetailsBean;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.bean.TicketBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 机票详情界面
 */
public class TicketDetailActivity extends Activity implements View.OnClickListener{

	private Context context;
	private UserBean userBean;
	private LinearLayout headLeft, headRight;
	private TextView headTitle,name,pic,tel;
	private WebView webView;
	private Button btn;
	private TicketBean bean;
	private CharterDetailsBean deBean;
	/**
	 * Loads remote images into the pager pages, showing default_img while loading and on failure.
	 */
	private FinalBitmap fb;
	/**
	 * Read in setViewPager to size the pager container.
	 */
	private ScreenSize screenSize;
	private String type = "";//1为机票，其余为医疗

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_detail_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		screenSize = ScreenSizeUtil.getScreenSize(context);
		// Must be set before setViewPager runs, because that method inflates every page with it.
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);	
		fb.configLoadfailImage(R.drawable.default_img);
		if (getIntent() != null) {
			// Requires the intent extras to hold a "bean"; the detail and order requests all read
			// bean.id from it.
			bean = (TicketBean) getIntent().getExtras().getSerializable("bean");
			type = getIntent().getStringExtra("type");
			if (type == null) {
				type = "";
			}
		}
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		name = (TextView) findViewById(R.id.ticket_detail_activity_name);
		pic = (TextView) findViewById(R.id.ticket_detail_activity_pic);
		tel = (TextView) findViewById(R.id.ticket_detail_activity_phone);
		btn = (Button) findViewById(R.id.ticket_detail_activity_zx);
		webView = (WebView) findViewById(R.id.ticket_detail_activity_content);
		headLeft.setOnClickListener(this);
		btn.setOnClickListener(this);
		// Type "1" uses the flight detail endpoint; every other value uses the health detail
		// endpoint.
		if (type.equals("1")) {
			headTitle.setText("");
			getCharterDetailsData();
		}else {
			headTitle.setText("");
			getYlDetailsData();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.ticket_detail_activity_zx:
			// 详情尚未加载成功时无号码可拨
			if (deBean == null) {
				break;
			}
			// ACTION_CALL starts dialing directly rather than opening the dialer, which needs the
			// CALL_PHONE permission; the order record is posted right after the call is launched.
			Intent myIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+deBean.phoneNumber+""));
			startActivity(myIntent);
			getDgData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取服务器机票详情数据
	 */
	private void getCharterDetailsData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				//accountId,token,
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("",bean.id));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/flightTicket/detail", plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// A null parse result maps to 1002; an exception from the request or the
					// parsing maps to 1003.
					deBean = JsonUtil.getCharterDetailsData(jsonData);
					if (deBean != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 获取服务器医疗详情数据
	 */
	private void getYlDetailsData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				//accountId,token,
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("",bean.id));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/health/detail", plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					deBean = JsonUtil.getCharterDetailsData(jsonData);
					if (deBean != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Handles flight detail results; for 1001 it builds the pager first, which reads
	 * deBean.images, then fills in the text fields and the HTML content.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				setViewPager();
				name.setText(deBean.name);
				// Price is concatenated with an empty string so that setText receives a String.
				pic.setText(deBean.price+"");
				tel.setText(deBean.phoneNumber);
				setInfoDataShow(deBean.content);
				break;
			case 1002:
				ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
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
	 * Same steps as mnhandler for health details, except that the 1002 toast uses a different
	 * text.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				setViewPager();
				name.setText(deBean.name);
				pic.setText(deBean.price+"");
				tel.setText(deBean.phoneNumber);
				setInfoDataShow(deBean.content);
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
	 * 提交咨询订单记录
	 */
	private void getDgData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				//accountId,token,
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("",bean.id));
				String path = "";
				// Only types "1" and "2" pick an order path; for any other type, path keeps its
				// initial value and the post goes to the base path alone.
				if (type.equals("1")) 
					path = "/v1/logon/flightTicket/order";
				if (type.equals("2")) 
					path = "/v1/logon/familyTravel/order";
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api" +path, plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					// On success what stays 0; mahandler ignores both outcomes.
					msg.what = 1003;
				}
				mahandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Only receives the order-post result; with just a default branch, it does nothing for any
	 * code.
	 */
	private Handler mahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置滚动图
	 */
	private LayoutInflater mInflater;
	private List<View> mPageViews;
	// 底部小点图片
	private ImageView[] mImageViews;
	// 当前创建的小点
	private ImageView mImageView;
	// 轮播图
	private ViewPager viewPager;
	// 所有小点的视图
	private LinearLayout indicatorViewGroup;
	// 记录当前选中位置
	private int currentItem = 0;
	private RelativeLayout rela;

	/**
	 * Builds the pager pages and indicator dots from deBean.images and links them through a
	 * page-change listener.
	 */
	public void setViewPager() {
		final List<String> images = deBean.images;
		mPageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.forum_viewpager_pager);
		rela = (RelativeLayout) findViewById(R.id.forum_viewpager_rela);
		ViewGroup.LayoutParams layoutParams = rela.getLayoutParams();
		// The container height is four ninths of the screen height: a screen height of 1920 gives
		// 1920 * 4 / 9 = 853.
		layoutParams.height = screenSize.screenH * 4 / 9;
		rela.setLayoutParams(layoutParams);
		indicatorViewGroup = (LinearLayout) findViewById(R.id.forum_viewpager_viewGroup);
		// An empty image list yields a single placeholder page with default_img and no URL to
		// load.
		if (images != null && images.size() == 0) {
			View view = mInflater.inflate(R.layout.view_pager_item, null);
			view.setBackgroundResource(R.drawable.default_img);
			mPageViews.add(view);
		} else {
			// One page per image URL, in list order.
			for (int i = 0; i < images.size(); i++) {
				View view = mInflater.inflate(R.layout.view_pager_item, null);
				if (images != null && images.size() != 0) {
					System.out.println("" + i + "   " + images.get(i));
					fb.display(view, images.get(i));
				}

				mPageViews.add(view);
			}
		}

		// Exactly two images are added a second time, so [A, B] becomes four pages A, B, A, B
		// while the dot count below stays at two.
		if (images.size() < 3 && images.size() > 1) {
			for (int i = 0; i < images.size(); i++) {
				View view = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(view, images.get(i));
				mPageViews.add(view);
			}
		}

		// One dot per image, not per page; the first dot starts highlighted, and an empty list
		// gets no dots.
		mImageViews = new ImageView[images.size()];
		indicatorViewGroup.removeAllViews();
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(context);
			// Each dot is 34 by 20 pixels and stretched with FIT_XY.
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
		// 设置Adapter
		viewPager.setAdapter(new ViewPagerAdapters(mPageViews, this, images,
				null));
		// 设置viewPager的初始界面为第一个界面
		viewPager.setCurrentItem(0);
		// 添加切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Every position takes the default branch, and the dot for the current image is
				// highlighted.
				switch (position) {
				default:
					currentItem = position;
					for (int i = 0; i < mImageViews.length; i++) {
						// With more than 3 images the pages match the images one to one, so
						// position % mPageViews.size() picks the dot. Otherwise position %
						// images.size() maps the duplicated pages back: with two images, page 3
						// gives 3 % 2 = 1, the second dot.
						if (images.size() > 3) {
							if (i == position % mPageViews.size()) {
								mImageViews[i]
										.setBackgroundResource(R.drawable.point_02);

							} else {
								mImageViews[i]
										.setBackgroundResource(R.drawable.point_01);
							}

						} else {
							if (i == position % images.size()) {
								mImageViews[i]
										.setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i]
										.setBackgroundResource(R.drawable.point_01);
							}
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * 设置详情数据
	 * 
	 * @param content
	 */
	private void setInfoDataShow(String content) {
		try {
			// Wraps the server content in an HTML page with UTF-8 declared and images set to 95%
			// width. getBytes("utf-8") is the reason for the UnsupportedEncodingException catch.
			webView.loadDataWithBaseURL("fake://not/needed",
					"<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style><STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} </STYLE><BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body bgcolor=\"#ffffff\" line-height:150%>"
							+ new String(content.getBytes("utf-8"))
							+ "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
