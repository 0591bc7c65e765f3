/*
 * Shows the details of one charter product and lets the user book it. onCreate calls initView,
 * which binds the views, reads the TicketBean extra and calls getCharterDetailsData. That method
 * fetches the product on a worker thread, stores it in deBean and sends a message to mnhandler,
 * which fills the image pager, texts and WebView on the UI thread. The date rows open a DatePicker
 * dialog that updates the start and end dates, the day count num and the shown total. The buy
 * button checks the dates and one of two field groups, then getDgData posts the order on another
 * thread, and mahandler opens CouponsBuyActivity with the returned order id.
 */
package tour.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.ViewPagerAdapters;
import tour.app.ExitApplication;
import tour.bean.CharterDetailsBean;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.bean.TicketBean;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JavascriptInterfaces;
import tour.util.JsonUtil;
import tour.util.MyWebViewClient;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.TimeUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class CharterDetailsActivity extends Activity implements View.OnClickListener {

	private Context context;
	private LayoutInflater mInflater;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;
	private ScreenSize screenSize;
	private WebView webView;
	private TextView name;
	private ImageView img;
	private EditText hbh;// 航班号
	private EditText jjsj;// 接机时间
	private EditText mbd;// 目的地
	private EditText rs;// 人数
	private EditText timeText;// 包车时间
	private EditText loca;// 迎接地点
	private EditText bc_rs;// 包车游人数
	private TextView pri;
	private TextView priText;
	private TextView tel;
	private LinearLayout telBtn;
	private Button buyBtn;
	private FinalBitmap fb;
	private TicketBean bean;
	private CharterDetailsBean deBean;
	private RelativeLayout startTime;
	private TextView startText;
	private RelativeLayout endTime;
	private TextView endText;
	private AlertDialog.Builder builder;
	private DatePicker datePicker;
	/**
	 * 用户个人信息
	 */
	private UserBean userBean;
	/**
	 * dialog加载框
	 */
	private DialogShowUtil dialog;
	/**
	 * Number of booked days, counted inclusive of both ends. It starts at 1, is recalculated only
	 * when an end date is accepted, and multiplies the unit price in the shown total, the order
	 * request and the extra sent to the next screen.
	 */
	private int num = 1;
	private LinearLayout bookingLinear;
	private LinearLayout bookingHead;
	private String descr = "";
	private ImageView arrowImg;
	private EditText lineEdit;
	// 当前滚动图
	private int currentItem = 0;
	private String time;
	/**
	 * True while the booking section is expanded; each tap on bookingHead flips it and swaps the
	 * arrow image and the section's visibility.
	 */
	private boolean isClick = true;

	/**
	 * Handles the result of getCharterDetailsData. It is created on the main thread, so its
	 * messages run there and may touch views. 1001 means deBean was parsed, 1002 means parsing
	 * gave null, and 1003 means the request threw.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) // function that receives messages
		{
			switch (msg.what) {
			case 1001:
				setViewPager();
				name.setText(deBean.name);
				pri.setText(deBean.price + "");
				priText.setText(deBean.price + "");
				tel.setText(deBean.phoneNumber);
				// The product's content is shown as HTML in the WebView and not as plain text.
				setInfoDataShow(deBean.content);

				break;
			case 1002:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * 订单id
	 */
	private String orderId = "";
	/**
	 * Handles the result of getDgData. The loading dialog is dismissed first because getDgData
	 * shows it before every request, whatever the outcome.
	 */
	private Handler mahandler = new Handler() {
		public void handleMessage(Message msg) // function that receives messages
		{
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				final Intent intent = new Intent(context,
						CouponsBuyActivity.class);
				intent.putExtra("name", deBean.name);
				// The total is the unit price parsed as a float times num, turned into text. For
				// example, a price of "150" for 3 days gives "450.0".
				SysPrintUtil.pt("", (Float.valueOf(deBean.price)* num)+"");
				intent.putExtra("", (Float.valueOf(deBean.price)* num)+"");
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "家庭包车预定");
				startActivity(intent);

				break;
			case 1002:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * Default dates used by the date dialog's day count: today for the start and one day later
	 * (86400 seconds) for the end. The millisecond clock is divided by 1000 before formatting.
	 */
	private String choosedStartTime = TimeUtil.timeToStr(System
			.currentTimeMillis() / 1000);
	private String choosedEndTime = TimeUtil.timeToStr(System
			.currentTimeMillis() / 1000 + 86400);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charter_details_activity);
		context = this;
		// Registers this screen with ExitApplication before its views are built.
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		if (getIntent() != null) {
			// The selected product passed in by the caller. Its id is required later by
			// getCharterDetailsData and its thumbnail is shown at once.
			bean = (TicketBean) getIntent().getExtras().getSerializable("bean");
		}
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		// Read here so the detail request can send accountId and token.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.baoce_detail));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.charter_details_activity_web);
		name = (TextView) findViewById(R.id.charter_details_activity_name);
		img = (ImageView) findViewById(R.id.charter_details_activity_img);
		if (bean != null) {
			fb.display(img, bean.thumbnail);
		}

		hbh = (EditText) findViewById(R.id.charter_details_activity_hbh);
		jjsj = (EditText) findViewById(R.id.charter_details_activity_jjsj);
		mbd = (EditText) findViewById(R.id.charter_details_activity_mbd);
		rs = (EditText) findViewById(R.id.charter_details_activity_rs);

		timeText = (EditText) findViewById(R.id.charter_details_activity_time);
		loca = (EditText) findViewById(R.id.charter_details_activity_loca);
		bc_rs = (EditText) findViewById(R.id.charter_details_activity_bc_rs);

		pri = (TextView) findViewById(R.id.charter_details_activity_pri);
		priText = (TextView) findViewById(R.id.accom_fragment_pri_text);
		tel = (TextView) findViewById(R.id.charter_details_activity_tel);
		telBtn = (LinearLayout) findViewById(R.id.charter_details_activity_phone);
		buyBtn = (Button) findViewById(R.id.charter_details_activity_buy);
		startTime = (RelativeLayout) findViewById(R.id.accom_fragment_startTime);
		startText = (TextView) findViewById(R.id.accom_fragment_startText);
		endTime = (RelativeLayout) findViewById(R.id.accom_fragment_endTime);
		endText = (TextView) findViewById(R.id.accom_fragment_endText);
		bookingLinear = (LinearLayout) findViewById(R.id.charter_details_activity_linear);
		bookingHead = (LinearLayout) findViewById(R.id.charter_details_activity_linear2);
		arrowImg = (ImageView) findViewById(R.id.charter_details_activity_img1);
		lineEdit = (EditText) findViewById(R.id.charter_details_activity_choose);
		// Both date texts start as today's date in the format TimeUtil.timeToStr returns.
		// timeChooseDialog later splits that text on "-".
		time = TimeUtil.timeToStr(System.currentTimeMillis() / 1000);
		String endTimeStr = TimeUtil.timeToStr((System.currentTimeMillis() / 1000));
		SysPrintUtil
				.pt("获取到的当前时间为",
						(System.currentTimeMillis())
								+ "==="
								+ (System.currentTimeMillis() + 86400));
		SysPrintUtil.pt("获取到的当前时间为111", time + "===" + endTimeStr);
		startText.setText(time);
		endText.setText(endTimeStr);

		headLeft.setOnClickListener(this);
		telBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		bookingHead.setOnClickListener(this);

		// Runs after every view is bound, because the success message writes into those views.
		getCharterDetailsData();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view.
		switch (v.getId()) {
		case R.id.accom_fragment_startTime:
			dialogViewShow(1);
			break;
		case R.id.accom_fragment_endTime:
			dialogViewShow(2);
			break;
		case R.id.charter_details_activity_phone:
			// 详情尚未加载成功时无号码可拨
			if (deBean == null) {
				break;
			}
			// ACTION_CALL dials the number directly instead of opening the dialer.
			Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ deBean.phoneNumber));
			startActivity(myIntent);
			break;
		case R.id.charter_details_activity_linear2:
			if (isClick) {
				isClick = false;
				arrowImg.setBackgroundResource(R.drawable.arrow_bu3);
				bookingLinear.setVisibility(View.GONE);
			} else {
				isClick = true;
				arrowImg.setBackgroundResource(R.drawable.arrow_bu2);
				bookingLinear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.charter_details_activity_buy:
			// 详情尚未加载成功时无可下单的产品
			if (deBean == null) {
				break;
			}
			// Read again because a login through LoginActivity may have changed the stored user
			// since initView.
			userBean = UserInfoUtil.getUserInfo(context);
			// An empty accountId is taken as not logged in, so the login screen opens with request
			// code 150 and nothing is ordered.
			if (userBean.accountId.equals("")) {
				startActivityForResult(
						new Intent(context, LoginActivity.class), 150);
			} else {
				// Dates are checked in this order: start before today, end before today, start
				// after end. Each comparison uses TimeUtil.getTime on the shown date texts.
				if (TimeUtil.getTime(startText.getText().toString().trim()) < TimeUtil
						.getTime(TimeUtil.getCurrentDate())) {
					ToastUtil.showToast(context, "开始时间不能小于当前时间", Toast.LENGTH_SHORT);
				} else if (TimeUtil.getTime(endText.getText().toString().trim()) < TimeUtil
						.getTime(TimeUtil.getCurrentDate())) {
					ToastUtil.showToast(context, "结束时间不能小于当前时间", Toast.LENGTH_SHORT);
				} else if (TimeUtil.getTime(startText.getText().toString()
						.trim()) > TimeUtil.getTime(endText.getText().toString()
						.trim())) {
					ToastUtil.showToast(context, "开始时间不能大于结束时间", Toast.LENGTH_SHORT);
				} else if (!hbh.getText().toString().trim().equals("")
						|| !jjsj.getText().toString().trim().equals("")
						|| !mbd.getText().toString().trim().equals("")
						|| !rs.getText().toString().trim().equals("")) {
					if (hbh.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "航班号不能为空", Toast.LENGTH_SHORT);
					} else if (jjsj.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "接机时间不能为空", Toast.LENGTH_SHORT);
					} else if (mbd.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "目的地不能为空", Toast.LENGTH_SHORT);
					} else if (rs.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "接机人数不能为空", Toast.LENGTH_SHORT);
					} else {
						String descr = "" + lineEdit.getText().toString().trim() + ""
								+ hbh.getText().toString().trim() + ""
								+ jjsj.getText().toString().trim() + ""
								+ mbd.getText().toString().trim() + ""
								+ rs.getText().toString().trim() + ""
								+ timeText.getText().toString().trim() + ""
								+ loca.getText().toString().trim() + ""
								+ bc_rs.getText().toString().trim();
						getDgData(descr);
					}
				} else if (!timeText.getText().toString().trim().equals("")
						|| !loca.getText().toString().trim().equals("")
						|| !bc_rs.getText().toString().trim().equals("")) {
					if (timeText.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "包车游时间不能为空", Toast.LENGTH_SHORT);
					} else if (loca.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "迎接地点不能为空", Toast.LENGTH_SHORT);
					} else if (bc_rs.getText().toString().trim().equals("")) {
						ToastUtil.showToast(context, "包车游人数不能为空", Toast.LENGTH_SHORT);
					} else {
						String descr = "" + hbh.getText().toString().trim() + ""
								+ jjsj.getText().toString().trim() + ""
								+ mbd.getText().toString().trim() + ""
								+ rs.getText().toString().trim() + ""
								+ timeText.getText().toString().trim() + ""
								+ loca.getText().toString().trim() + ""
								+ bc_rs.getText().toString().trim();
						getDgData(descr);
					}
				}
				// When all seven fields are empty, neither group above could submit, and this
				// toast is shown.
				if (hbh.getText().toString().trim().equals("")
						&& jjsj.getText().toString().trim().equals("")
						&& mbd.getText().toString().trim().equals("")
						&& rs.getText().toString().trim().equals("")
						&& timeText.getText().toString().trim().equals("")
						&& loca.getText().toString().trim().equals("")
						&& bc_rs.getText().toString().trim().equals("")) {
					ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.head_left:
			finish();
			break;

		}
	}

	/**
	 * Loads the product details on a new thread, because SyncHttp.httpPost blocks. The parameters
	 * are the user's accountId and token plus bean.id.
	 */
	private void getCharterDetailsData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				plist.add(new Parameter("", bean.id));
				try {
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/logon/familyTravel/detail", plist);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// deBean is assigned on the worker thread before the message is sent. The
					// handler reads it only after it gets code 1001, and the click paths return
					// early while it is still null.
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
				// Exactly one message is sent per request, whether it succeeded, parsed to null or
				// threw.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * @param descr
	 *            备注信息 向服务器提交包车订单
	 */
	private void getDgData(final String descr) {
		// The loading dialog is shown on the calling UI thread before the worker starts, and
		// mahandler dismisses it.
		dialog = new DialogShowUtil(context, "正在加载，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				plist.add(new Parameter("accountId", userBean.accountId));
				plist.add(new Parameter("token", userBean.token));
				// The order carries the product id, both date texts, the total price (unit price
				// times num), the composed note and num as the quantity.
				plist.add(new Parameter("productId", deBean.id));
				plist.add(new Parameter("startDate", startText.getText()
						.toString().trim()));
				plist.add(new Parameter("endDate", endText.getText().toString()
						.trim()));
				SysPrintUtil.pt("", (Float.valueOf(deBean.price) * num)+"");
				plist.add(new Parameter("price", (Float.valueOf(deBean.price)
						* num)+""));
				plist.add(new Parameter("descr", descr));
				plist.add(new Parameter("quantity", "" + num));
				try {
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/logon/familyTravel/order",
							plist);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					orderId = JsonUtil.getOrderIdsData(jsonData);
					// Only a non-null, non-empty order id counts as success (1001). Anything else
					// becomes 1002, and an exception becomes 1003.
					if (orderId != null && !orderId.equals("")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mahandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Opens the date dialog; type 1 edits the start date and any other value edits the end date.
	 * timeChooseDialog must run first, because it creates the builder and the datePicker used
	 * below.
	 */
	private void dialogViewShow(int type) {
		timeChooseDialog(type);

		if (type == 1) {
			int inType = startText.getInputType(); // backup the input type
			startText.setInputType(InputType.TYPE_NULL); // disable soft input
			startText.setInputType(inType);
		} else {
			int inType = endText.getInputType(); // backup the input type
			endText.setInputType(InputType.TYPE_NULL); // disable soft input
			endText.setInputType(inType);
		}
		builder.setTitle("选择开始时间");
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("", datePicker.getYear(),
						(datePicker.getMonth() + 1), datePicker.getDayOfMonth()));
				// A new start date is accepted without comparing it to the end date, and num is
				// left unchanged until an end date is chosen.
				if (type == 1) {
					startText.setText(sb.toString());
					choosedStartTime = sb.toString();
				} else {
					choosedEndTime = sb.toString();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Calendar startCalendar = Calendar.getInstance();
					Calendar endCalendar = Calendar.getInstance();
					try {
						// Both stored dates are parsed as yyyy-MM-dd. If parsing fails, the
						// calendars keep the current time and the comparison below runs on those.
						startCalendar.setTime(df.parse(choosedStartTime));
						endCalendar.setTime(df.parse(choosedEndTime));
					} catch (ParseException e) {
						System.out.println("");
					}
					int result = startCalendar.compareTo(endCalendar);
					// The end date is accepted when it is on or after the start. num is then the
					// day difference plus one: start on day 10 and end on day 12 gives 2 + 1 = 3.
					// With a unit price of 150, the shown total becomes 450.0.
					if (result <= 0) {
						endText.setText(sb.toString());
						num = (int) ((TimeUtil.getTime(choosedEndTime) - TimeUtil
								.getTime(choosedStartTime)) / (60 * 60
								* 24 * 1000f)) + 1;
						if (deBean != null) {
							priText.setText(""
									+ +Float.valueOf(deBean.price) * num + "("
									+ num + "");
						}
					} else {
						Toast.makeText(context,
								getResources().getString(R.string.time_error),
								Toast.LENGTH_SHORT).show();
					}
				}
				// Here dialog is the click listener's DialogInterface parameter, not the
				// loading-dialog field.
				dialog.cancel();
			}
		});

		// This local Dialog hides the DialogShowUtil field of the same name inside this method.
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds a new builder and DatePicker from the date dialog layout and presets the picker to
	 * the date now shown for the chosen side. The text must have the form year-month-day, or
	 * Integer.valueOf or the array index throws. One is taken off the month because the picker
	 * counts months from zero.
	 */
	private void timeChooseDialog(int type) {// 定制dialog状态
		builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		if (type == 1) {
			String[] date = startText.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(date[0]),
					Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]),
					null);
		} else {
			String[] date = endText.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(date[0]),
					Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]),
					null);
		}
	}

	private void setInfoDataShow(String content) {
		// JavaScript is enabled, and a JavascriptInterfaces object is exposed to the page's
		// scripts under the name "imagelistner".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavascriptInterfaces(context),
				"imagelistner");
		webView.setWebViewClient(new MyWebViewClient());
		try {
			// Wraps the content in a UTF-8 page whose styles scale images to 95% width and add
			// 15px margins. The base URL is only a placeholder, since the page comes from a
			// string.
			webView.loadDataWithBaseURL(
					"fake://not/needed",
					"<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'>"
							+ "<style type=\"text/css\">img{ width:95%}</style>"
							+ "<STYLE TYPE=\"text/css\"> BODY {margin: 15px 15px 15px 15px} </STYLE>"
							+ "<BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body line-height:150%>"
							+ new String(content.getBytes("utf-8"))
							+ "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private List<View> mPageViews;
	// 显示图片的ViewPager
	private ViewPager viewPager;
	private RelativeLayout rela;
	// 小圆点父容器和小圆点数组
	private LinearLayout indicatorViewGroup;
	/**
	 * One indicator dot per distinct image. The pager may hold more pages than dots, so selection
	 * is mapped back with a modulo.
	 */
	private ImageView[] mImageViews;
	private ImageView mImageView;

	/**
	 * 各种滚动图的设置
	 * 
	 */
	public void setViewPager() {

		final List<String> images = deBean.images;
		mPageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.forum_viewpager_pager);
		rela = (RelativeLayout) findViewById(R.id.forum_viewpager_rela);
		ViewGroup.LayoutParams params = rela.getLayoutParams();
		params.height = screenSize.screenH * 4 / 9;
		rela.setLayoutParams(params);
		indicatorViewGroup = (LinearLayout) findViewById(R.id.forum_viewpager_viewGroup);

		// An empty image list gives one placeholder page with the default image and no dots.
		if (images != null && images.size() == 0) {
			View view = mInflater.inflate(R.layout.view_pager_item, null);
			view.setBackgroundResource(R.drawable.default_img);
			mPageViews.add(view);
		} else {
			for (int i = 0; i < images.size(); i++) {
				View view = mInflater.inflate(R.layout.view_pager_item, null);
				if (images != null && images.size() != 0) {
					System.out.println(i + "   " + images.get(i));
					fb.display(view, images.get(i));
				}
				mPageViews.add(view);
			}
		}

		// With exactly two images, each one is added a second time, so the pager holds four pages
		// but still only two dots.
		if (images.size() < 3 && images.size() > 1) {
			for (int i = 0; i < images.size(); i++) {
				View view = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(view, images.get(i));
				mPageViews.add(view);
			}
		}

		mImageViews = new ImageView[images.size()];
		indicatorViewGroup.removeAllViews();
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(context);
			// Each dot is 34 by 20 pixels. RadioGroup.LayoutParams extends
			// LinearLayout.LayoutParams, so the LinearLayout parent accepts it.
			mImageView.setLayoutParams(new RadioGroup.LayoutParams(34, 20));
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The first dot starts highlighted, to match setCurrentItem(0) below.
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.point_02);
			} else {
				mImageView.setBackgroundResource(R.drawable.point_01);
			}
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}

		viewPager
				.setAdapter(new ViewPagerAdapters(mPageViews, this, images, null));
		viewPager.setCurrentItem(0);// 设置ViewPager当前页
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				default:
					currentItem = position;
					for (int j = 0; j < mImageViews.length; j++) {
						if (images.size() > 3) {
							if (j == position % mPageViews.size()) {
								mImageViews[j]
										.setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[j]
										.setBackgroundResource(R.drawable.point_01);
							}
						} else {
							if (j == position % images.size()) {
								mImageViews[j]
										.setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[j]
										.setBackgroundResource(R.drawable.point_01);
							}
						}
					}
					break;
				}
			}
		});

	}

}
