/*
 * Shows one merchant's detail page: initView reads the intent extras, builds a list whose header
 * shows the merchant info and whose footer holds a nested comment list, then geSjData loads the
 * detail and the comments. Each network action (detail load, favorite toggle, share reward, order
 * creation) runs a blocking post on a new thread, stores its results in activity fields, and sends
 * a Message to a Handler that updates the views on the UI thread. The message codes are the same
 * everywhere: 1001 success, 1002 empty or rejected result, 1003 exception. Favorite and buy
 * actions first check the stored login and open LoginActivity with request code 200 when accountId
 * is empty. Buying goes through a quantity popup, then an order request, then CouponsBuyActivity
 * with the computed total.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.CommentListAdapter;
import tour.adapter.DetailListAdapter;
import tour.app.ExitApplication;
import tour.bean.CommentBean;
import tour.bean.CompanyDetailBean;
import tour.bean.Parameter;
import tour.bean.Products;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.impl.BuyClickListener;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.LogUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 商家详情
 */
public class MerchantsDetailActivity extends Activity implements OnClickListener, BuyClickListener {
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private LinearLayout headRightTwo;
	private ListView listView;
	private DetailListAdapter adapter;
	/**
	 * Merchant id from the intent; it is sent with the detail, comment, favorite and image-list
	 * requests, so it is never left null.
	 */
	private String companyId = "";
	private Context context;
	private LayoutInflater mInflater;
	/** 屏幕信息类 */
	private ScreenSize screenSize;
	/** 详情背景图 */
	private RelativeLayout bgImg;
	/** 点击图集布局 */
	private LinearLayout imgLinear;
	/** 图片数量 */
	private TextView imgNum;
	/** 标题 */
	private TextView title;
	/** 商家名称 */
	private TextView name;
	/** 星星布局 */
	private LinearLayout starLinear;
	/** 价格 */
	private TextView pri;
	/** 商家描述 */
	private TextView descriptionText;
	/** 类型 */
	private TextView typeText;
	/** 区域 */
	private TextView areaNameText;
	/** 优惠券 */
	private ImageView yhq;
	/** 地址 */
	private TextView address;
	/** 咨询电话 */
	private RelativeLayout phoneBtn;
	/** 地址 */
	private LinearLayout locaImg;
	/** 预定 */
	private Button reservationBtn;
	/**
	 * Loads remote images into views; its loading and failure placeholders are set once in
	 * initView.
	 */
	private FinalBitmap fb;
	/** 详情bean */
	private CompanyDetailBean deBean;
	/** 提示框 */
	private DialogShowUtil dialogShowUtil;
	/** 每页加载个数 */
	private String size = "10";
	/**
	 * Sent as the comment page index; it stays 0 because nothing in this class changes it.
	 */
	private int page = 0;
	/** 评论列表 */
	private ListView comListView;
	/** 评论列表适配器 */
	private CommentListAdapter comAdapter;
	/** 评论集合 */
	private List<CommentBean> commentList;
	/**
	 * "accom" switches the page to hotel mode, which changes the header title, the HOTEL category
	 * sent with the detail request, the price suffix and the share title.
	 */
	private String tag;
	/** popwindow */
	private PopupWindow popupWindow;
	/** 登录者bean */
	private UserBean userBean;
	/** 数量弹窗 */
	private PopupWindow quantityPopupWindow;
	/** 提示框 */
	private DialogShowUtil dialog;
	/**
	 * Order amount (quantity × unit price), written on the order worker thread before the message
	 * is sent and read by mchandler.
	 */
	private double total = 0;
	/**
	 * Order id parsed from the order response; an empty or null value makes the order handler
	 * report failure (1002).
	 */
	private String orderId = "";
	private String imageUrl = "";
	private String titleStr = "";
	private String type;
	private String nameStr;
	private String priStr;
	/**
	 * Shows the favorite state: focus_press when favorited, focus when not.
	 */
	private ImageView headRightTwoImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_detail_activity);
		// Registers this activity with the ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);
		context = this;
		// ShareSDK is initialised here, before any share popup can call ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
		initView();
	}

	/**
	 * 加载控件方法
	 */
	private void initView() {
		// Screen size is read first because the header image height is derived from the screen
		// width below.
		screenSize = ScreenSizeUtil.getScreenSize(context);
		fb = FinalBitmap.create(MerchantsDetailActivity.this);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
		mInflater = LayoutInflater.from(context);
		userBean = UserInfoUtil.getUserInfo(context);
		// Every extra falls back to "" when absent, so later calls such as tag.equals and
		// type.equals cannot throw on a missing extra.
		if (getIntent() != null) {
			companyId = getIntent().getStringExtra("companyId");
			priStr = getIntent().getStringExtra("pri");
			type = getIntent().getStringExtra("type");
			nameStr = getIntent().getStringExtra("name");
			tag = getIntent().getStringExtra("tag");
			imageUrl = getIntent().getStringExtra("imageUrl");
			titleStr = getIntent().getStringExtra("title");
			if (companyId == null) {
				companyId = "";
			}
			if (priStr == null) {
				priStr = "";
			}
			if (type == null) {
				type = "";
			}
			if (nameStr == null) {
				nameStr = "";
			}
			if (tag == null) {
				tag = "";
			}
			if (imageUrl == null) {
				imageUrl = "";
			}
			if (titleStr == null) {
				titleStr = "";
			}
		}
		headLeft = (LinearLayout) this.findViewById(R.id.head_left);
		headTitle = (TextView) this.findViewById(R.id.head_title);
		headTitle.setText("商家详情");
		headRight = (LinearLayout) this.findViewById(R.id.head_right);
		headRightTwo = (LinearLayout) this.findViewById(R.id.head_right_two);
		headRightTwoImg = (ImageView) this.findViewById(R.id.head_right_text_two);
		listView = (ListView) this.findViewById(R.id.merchants_detail_activity_listView);
		// 头部
		View view = mInflater.inflate(R.layout.detail_head_item, null);
		View footView = mInflater.inflate(R.layout.comment_foot_item, null);
		comListView = (ListView) footView.findViewById(R.id.comment_foot_item_listView);
		bgImg = (RelativeLayout) view.findViewById(R.id.detail_head_item_bg);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgImg.getLayoutParams();// Gets the layout
																								// params that
																								// this view has
		params.height = screenSize.screenW * 7 / 12;
		bgImg.setLayoutParams(params);
		imgLinear = (LinearLayout) view.findViewById(R.id.detail_head_item_img_num_linear);
		imgNum = (TextView) view.findViewById(R.id.detail_head_item_img_num);
		title = (TextView) view.findViewById(R.id.detail_head_item_title);
		name = (TextView) view.findViewById(R.id.detail_head_item_name);
		starLinear = (LinearLayout) view.findViewById(R.id.detail_head_item_star);
		pri = (TextView) view.findViewById(R.id.detail_head_item_pri);
		descriptionText = (TextView) view.findViewById(R.id.detail_head_item_description);
		typeText = (TextView) view.findViewById(R.id.detail_head_item_type);
		areaNameText = (TextView) view.findViewById(R.id.detail_head_item_addr_name);
		yhq = (ImageView) view.findViewById(R.id.detail_head_item_yhq);
		address = (TextView) view.findViewById(R.id.detail_head_item_address);
		locaImg = (LinearLayout) view.findViewById(R.id.merchants_detail_activity_linear);
		phoneBtn = (RelativeLayout) view.findViewById(R.id.detail_head_item_phone);
		locaImg.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		reservationBtn = (Button) view.findViewById(R.id.detail_head_item_btn);
		// Both branches hide the reservation button; only the header title differs between room
		// list and product list.
		if (tag.equals("accom")) {
			reservationBtn.setVisibility(View.GONE);
			title.setText("房型列表");
		} else {
			reservationBtn.setVisibility(View.GONE);
			title.setText("产品列表");
		}
		reservationBtn.setOnClickListener(this);
		listView.addHeaderView(view);
		listView.addFooterView(footView);
		adapter = new DetailListAdapter(context, tag);
		listView.setAdapter(adapter);
		comAdapter = new CommentListAdapter(context);
		comListView.setAdapter(comAdapter);
		// The product adapter calls back into getClickData when a buy control in a row is tapped.
		adapter.setBuyClickListener(this);
		headLeft.setOnClickListener(this);
		imgLinear.setOnClickListener(this);
		headRight.setOnClickListener(this);
		headRightTwo.setOnClickListener(this);
		// The detail load starts only after all views and adapters exist, because its handler
		// writes into them.
		geSjData();
	}

	/**
	 * 布局点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;
		case R.id.head_right_two:
			// Login info is re-read on each tap, so a login completed in LoginActivity is picked
			// up without recreating this page.
			userBean = UserInfoUtil.getUserInfo(context);
			if (userBean.accountId.equals("")) {
				startActivityForResult(new Intent(context, LoginActivity.class), 200);
			} else {
				if (deBean != null) {
					// Uses the last known favorite flag to choose between remove (2) and add (1);
					// when the detail has not loaded yet it always tries add.
					if (deBean.favorite) {
						geCollectData(2);
					} else {
						geCollectData(1);
					}
				} else {
					geCollectData(1);
				}
			}
			break;
		case R.id.head_right:
			// A new share popup is built on every tap, replacing the previous popupWindow
			// reference.
			initPopWindow();
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.detail_head_item_img_num_linear:
			Intent imagesIntent = new Intent(context, ImageListActivity.class);
			imagesIntent.putExtra("id", companyId);
			startActivity(imagesIntent);
			break;
		case R.id.merchants_detail_activity_linear:
			try {
				if (deBean != null) {
					// The navigation URI carries the merchant address, latitude and longitude;
					// setPackage limits it to one map app, so when that app is missing
					// startActivity throws ActivityNotFoundException and the catch shows an error
					// toast.
					Intent naviIntent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=amap&poiname=" + deBean.address + "&lat=" + deBean.latitude + "&lon=" + deBean.longitude + "&dev=0&style=2"));
					naviIntent.setPackage("com.autonavi.minimap");
					startActivity(naviIntent);
				}
			} catch (Exception e) {
				ToastUtil.showToast(context, getResources().getString(R.string.an_z_error), Toast.LENGTH_SHORT);
			}

			break;
		case R.id.detail_head_item_btn:
			// Type "jdyd" opens JdYdActivity with the company id and name from the intent; any
			// other type opens ReservationActivity with the loaded product id and name.
			if (type.equals("jdyd")) {
				Intent intent = new Intent(context, JdYdActivity.class);
				intent.putExtra("companyId", companyId);
				intent.putExtra("name", nameStr);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, ReservationActivity.class);
				intent.putExtra("productId", deBean.id);
				intent.putExtra("name", deBean.name);
				intent.putExtra("pri", priStr);
				intent.putExtra("id", companyId);
				startActivity(intent);
			}
			break;
		case R.id.detail_head_item_phone:
			if (deBean != null) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Uri uri = Uri.parse("tel:" + deBean.phoneNumber);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 分享弹窗
	 */
	private void initPopWindow() {

		// Builds a full-screen focusable popup with two targets, a WeChat chat and WeChat Moments;
		// both share the same web page, with a title chosen by tag and the text and image from the
		// intent extras.
		View view = LayoutInflater.from(context).inflate(R.layout.share_item_view, null);
		LinearLayout weixin = (LinearLayout) view.findViewById(R.id.share_item_view_weixin);
		LinearLayout pyq = (LinearLayout) view.findViewById(R.id.share_item_view_pengyouquan);
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform.ShareParams sp = new Platform.ShareParams();
				if (tag.equals("accom")) {
					sp.setTitle("我发现一个不错的房间，快来看看吧");
				} else {
					sp.setTitle("我发现一个不错的美食，快来看看吧");
				}
				sp.setText(titleStr);
				sp.setImageUrl(imageUrl);
				SysPrintUtil.pt("分享的图片地址为", imageUrl);
				sp.setUrl("https://203.0.113.10:8080/shareLink.html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixin = ShareSDK.getPlatform("Wechat");
				// Both share targets use paListener, so any completed share triggers the points
				// request.
				weixin.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行图文分享
				weixin.share(sp);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		pyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				if (tag.equals("accom")) {
					sp.setTitle("我发现一个不错的房间，快来看看吧");
				} else {
					sp.setTitle("我发现一个不错的美食，快来看看吧");
				}
				sp.setText(titleStr);
				sp.setImageUrl(imageUrl);
				SysPrintUtil.pt("分享的图片地址为", imageUrl);
				sp.setUrl("https://203.0.113.10:8080/shareLink.html");
				Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
				weixin.setPlatformActionListener(paListener); // 设置分享事件回调
				// 执行图文分享

				weixin.share(sp);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// The popup fills the screen so a tap anywhere outside the share buttons reaches the root
		// view's listener, which dismisses it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Only onComplete has an effect, which is the share-points request; errors and cancels are
	 * only logged.
	 */
	PlatformActionListener paListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			LogUtil.i("分享成功");
			getShareData();
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			LogUtil.d("分享失败");
		}

		@Override
		public void onCancel(Platform platform, int i) {
			LogUtil.i("取消分享");
		}

	};

	/**
	 * 分享获取积分
	 */
	private void getShareData() {

		// Posts the account id and token to the share-points endpoint and only logs the response
		// or exception; nothing in the UI changes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 传递参数
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				String url = "https://203.0.113.10:8080/api" + "/v1/logon/point/share";
				try {
					String json = SyncHttp.httpPost(url, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取商家数据
	 */
	private void geSjData() {
		// The loading dialog is stored in dialogShowUtil, which geCollectData also replaces, so
		// each handler dismisses whichever dialog was created last.
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// 传递参数
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				SysPrintUtil.pt("companyId为========", companyId);
				list.add(new Parameter("id", companyId));
				// Hotel mode sends category HOTEL; every other tag sends an empty category.
				if (tag.equals("accom")) {
					list.add(new Parameter("categories", "HOTEL"));
				} else {
					list.add(new Parameter("categories", ""));
				}
				// 传递评论参数
				List<Parameter> commentParams = new ArrayList<Parameter>();
				commentParams.add(new Parameter("companyId", companyId));
				commentParams.add(new Parameter("page", page + ""));
				// Comments are requested with page size Integer.MAX_VALUE, so the size field is
				// not used here.
				commentParams.add(new Parameter("size", "" + Integer.MAX_VALUE));
				String url = "https://203.0.113.10:8080/api" + "/v1/logon/company/detail";
				String commentUrl = "https://203.0.113.10:8080/api" + "/v1/logon/review/company";
				try {
					// The detail and comment posts run one after the other on this thread; if the
					// first throws, the comment post is skipped and commentList keeps its previous
					// value.
					String json = SyncHttp.httpPost(url, list);
					String commentJson = SyncHttp.httpPost(commentUrl, commentParams);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					deBean = JsonUtil.geSjData(json);
					commentList = JsonUtil.getCommentData(commentJson);
					// Success depends only on the detail bean parsing; comments are not checked
					// here.
					if (deBean != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The fields are written before sendMessage, so nhandler sees deBean and
				// commentList already set when it runs on the UI thread.
				nhandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler nhandler = new Handler() {
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			// Comments are added before the switch, so they appear even when the detail result is
			// 1002 or 1003.
			if (commentList != null && commentList.size() > 0) {
				comAdapter.addList(commentList);
				comAdapter.notifyDataSetChanged();
			}
			switch (msg.what) {
			case 1001:
				if (deBean.favorite) {
					headRightTwoImg.setBackgroundResource(R.drawable.focus_press);
				} else {
					headRightTwoImg.setBackgroundResource(R.drawable.focus);
				}
				fb.display(bgImg, deBean.image);
				name.setText(deBean.name);
				// The rating is cut at the decimal point before the star count is taken, for
				// example "4.5" becomes "4", num is 5, and five star views are added.
				if (deBean.rating.contains(".")) {
					deBean.rating = deBean.rating.substring(0, deBean.rating.indexOf("."));
				}
				int num = Integer.valueOf(deBean.rating) + 1;
				if (num > 0) {
					for (int i = 0; i < num; i++) {
						View view = mInflater.inflate(R.layout.image_item, null);
						starLinear.addView(view);
					}
				}
				if (tag.equals("accom")) {
					pri.setText(deBean.averagePrice + "起");
				} else {
					pri.setText("人均：" + deBean.averagePrice);
				}
				imgNum.setText(deBean.imageCount);
				if (deBean.coupon) {
					yhq.setBackgroundResource(R.drawable.icon_coupon);
				} else {
					yhq.setBackgroundResource(R.drawable.icon_coupon_gray);
				}
				address.setText(deBean.address);
				typeText.setText(deBean.subcategory);
				// The text "null" from the parsed response is shown as an empty area name.
				if (!deBean.tradingAreaName.equals("null")) {
					areaNameText.setText(deBean.tradingAreaName);
				} else {
					areaNameText.setText("");
				}
				// The description is rendered as HTML, so tags in it are shown as formatting.
				descriptionText.setText(Html.fromHtml(deBean.description));
				if (deBean.productsList != null && deBean.productsList.size() > 0) {
					for (int i = 0; i < deBean.productsList.size(); i++) {
						Products prBean = deBean.productsList.get(i);
						// Product rows get a type label from the merchant category, 美食 for
						// RESTAURANT and 住宿 for HOTEL; other categories leave the type unchanged.
						if (deBean.category.equals("RESTAURANT")) {
							prBean.type = "美食";
						} else if (deBean.category.equals("HOTEL")) {
							prBean.type = "住宿";
						}
					}
					adapter.addList(deBean.productsList, companyId);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1002:
				ToastUtil.showToast(context, "加载失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * 获取收藏数据
	 * 
	 * @param type
	 *            1收藏 2取消收藏
	 */
	private void geCollectData(final int type) {
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// 传递参数
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("companyId", companyId));

				String url = "https://203.0.113.10:8080/api";
				// Type 1 posts to the add endpoint; any other value posts to remove.
				if (type == 1) {
					url = url + "/v1/logon/favorite/add";
				} else {
					url = url + "/v1/logon/favorite/remove";
				}
				try {
					String json = SyncHttp.httpPost(url, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					boolean result = JsonUtil.getFeedbackData(json);
					if (result) {
						// The type is boxed into msg.obj only on success, and nchandler unboxes it
						// only in case 1001.
						msg.obj = type;
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nchandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler nchandler = new Handler() {
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				int type = (Integer) msg.obj;
				if (type == 1) {
					// The local favorite flag is updated so the next tap on the favorite button
					// sends the opposite request.
					if (deBean != null) {
						deBean.favorite = true;
					}
					headRightTwoImg.setBackgroundResource(R.drawable.focus_press);
					ToastUtil.showToast(context, "收藏成功", Toast.LENGTH_SHORT);
				} else {
					if (deBean != null) {
						deBean.favorite = false;
					}
					headRightTwoImg.setBackgroundResource(R.drawable.focus);
					ToastUtil.showToast(context, "取消收藏成功", Toast.LENGTH_SHORT);
				}
				break;
			case 1002:
				ToastUtil.showToast(context, "收藏失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	public void getClickData(View v, Products bean) {
		// Builds a fresh quantity popup for the tapped product, then shows it centred on the
		// tapped view.
		initPopWindow(v, bean);
		quantityPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 初始化数字选择弹窗
	 */
	private void initPopWindow(View v, final Products bean) {

		// Quantity popup: tapping the background or cancel dismisses it, and sure validates the
		// number, checks the login, then starts the order request.
		View view = LayoutInflater.from(context).inflate(R.layout.coupons_buy_num_item, null);
		final EditText edit = (EditText) view.findViewById(R.id.coupons_buy_num_item_edit);
		TextView cancel = (TextView) view.findViewById(R.id.coupons_buy_num_item_cancel);
		TextView sure = (TextView) view.findViewById(R.id.coupons_buy_num_item_sure);
		quantityPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		quantityPopupWindow.setContentView(view);
		quantityPopupWindow.setFocusable(true);
		quantityPopupWindow.setOutsideTouchable(false);
		quantityPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quantityPopupWindow != null) {
					quantityPopupWindow.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quantityPopupWindow != null) {
					quantityPopupWindow.dismiss();
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The regex allows 1 to 9 digits, so the largest value, 999,999,999, fits in an
				// int and Integer.valueOf cannot overflow; the second test then rejects "0".
				if (!edit.getText().toString().trim().matches("\\d{1,9}") || Integer.valueOf(edit.getText().toString().trim()) <= 0) {
					ToastUtil.showToast(context, "购买的份数不能为空或小于0", Toast.LENGTH_SHORT);
				} else {
					if (quantityPopupWindow != null) {
						quantityPopupWindow.dismiss();
					}
					// Login is re-checked at confirm time; without an account the popup closes and
					// LoginActivity opens instead of placing the order.
					userBean = UserInfoUtil.getUserInfo(context);// 获取登录用户信息
					if (userBean.accountId.equals("")) {
						((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 200);
					} else {
						// Sends the product id, the trimmed quantity text and the product price as
						// a string; the bean is passed along so the success handler can read its
						// name.
						getDelDdData(bean.id, edit.getText().toString().trim(), bean.price, bean);
					}
				}
			}
		});

	}

	/**
	 * 获取产品详情的订单id
	 */
	private void getDelDdData(final String id, final String num, final String pri, final Products bean) {
		dialog = new DialogShowUtil(context, "正在提交，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			// Every order from this page is posted to the restaurant order path, whatever the tag.
			String url = "/v1/logon/order/restaurant";

			@Override
			public void run() {
				Message msg = new Message();
				// 传递参数
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("id", id));
				list.add(new Parameter("quantity", num));
				// The total is computed before the request, for example quantity "3" and price
				// "12.5" give 37.5, which mchandler later passes on as "37.5".
				total = Integer.valueOf(num) * Double.valueOf(pri);
				String ur = "https://203.0.113.10:8080/api" + url;
				try {
					String json = SyncHttp.httpPost(ur, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					orderId = JsonUtil.getOrderData(json);
					// A non-empty order id is the only success test; the product is attached so
					// the handler can pass its name to the payment page.
					if (orderId != null && !orderId.equals("")) {
						msg.what = 1001;
						msg.obj = bean;
					} else {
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

	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null check is used because this handler reads the order dialog field, which is a
			// separate field from the load and favorite dialog.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				Products bean = (Products) msg.obj;
				// 在此跳转到支付页面
				Intent intent = new Intent(context, CouponsBuyActivity.class);
				intent.putExtra("name", bean.name);
				intent.putExtra("pri", total + "");
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "订单支付");
				context.startActivity(intent);
				break;
			case 1002:
				ToastUtil.showToast(context, "购买失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

}
