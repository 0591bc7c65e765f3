/*
 * Collects accommodation search criteria (city, check-in and check-out dates, keyword, star and
 * price range) and opens SearchAccomActivity with them as extras. The city is reloaded from stored
 * area data on every resume, and its code can be replaced by the result of CityChooseOneActivity.
 * The star and price filter comes back from MyPriceActivity. Latitude and longitude arrive through
 * the location callbacks registered with setLocationListener. The dates are held as year-month-day
 * text in startText and endText: timeChooseDialog builds a fresh builder and DatePicker seeded
 * from that text, and dialogViewShow adds a title and writes the picked date back.
 */
package tour.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.bean.CityBean;
import tour.impl.LocationListener;
import tour.util.SysPrintUtil;
import tour.util.TimeUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 住宿查询界面
 */
public class CouponsChooseActivity extends BaseActivity implements OnClickListener, LocationListener {
	private Context context;

	private LinearLayout headLeft, headRight;
	private TextView headTitle;

	private TextView location, startText, endText, starText;
	private RelativeLayout startTime, endTime, star;
	private EditText keyWord;
	private Button queryBtn;
	private DatePicker datePicker;

	private AlertDialog.Builder builder;

	/**
	 * maxStar starts at the "all" choice, and a null maxPrice means no price range was picked;
	 * onActivityResult relies on that null to choose the label.
	 */
	private String currDateStr = "", maxStar = "全部", maxPrice = null, minPrice;
	/**
	 * Both stay 0.0 until the first successful location callback.
	 */
	private double longitude, latitude;
	private CityBean cityBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_choose_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);

		init();

		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("住宿");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		location = (TextView) findViewById(R.id.accom_fragment_location);
		startTime = (RelativeLayout) findViewById(R.id.accom_fragment_startTime);
		startText = (TextView) findViewById(R.id.accom_fragment_startText);

		endTime = (RelativeLayout) findViewById(R.id.accom_fragment_endTime);
		endText = (TextView) findViewById(R.id.accom_fragment_endText);

		keyWord = (EditText) findViewById(R.id.accom_fragment_keyword);
		star = (RelativeLayout) findViewById(R.id.accom_fragment_star);
		starText = (TextView) findViewById(R.id.accom_fragment_starText);
		queryBtn = (Button) findViewById(R.id.coupons_choose_activity_query);

		// Check-in defaults to now and check-out to 86400 seconds later; both are passed to
		// timeToStr in seconds.
		String checkinDate = TimeUtil.timeToStr(System.currentTimeMillis() / 1000);
		String checkoutDate = TimeUtil.timeToStr(System.currentTimeMillis() / 1000 + 60 * 60 * 24);
		SysPrintUtil.pt("获取到的当前时间为", System.currentTimeMillis() + "===" + (System.currentTimeMillis() + 60 * 60 * 24));
		SysPrintUtil.pt("获取到的当前时间为111", checkinDate + "===" + checkoutDate);
		startText.setText(checkinDate);
		endText.setText(checkoutDate);
		starText.setText("不限/全部");

		location.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		star.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		headLeft.setOnClickListener(this);

		setLocationListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// cityBean is replaced with the stored area data each time the screen resumes.
		cityBean = UserInfoUtil.getAreaCodeData(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accom_fragment_location:
			startActivityForResult(new Intent(context, CityChooseOneActivity.class), 100);
			break;
		case R.id.accom_fragment_startTime:
			dialogViewShow(1);
			break;
		case R.id.accom_fragment_endTime:
			dialogViewShow(2);
			break;
		case R.id.accom_fragment_star:
			startActivityForResult(new Intent(context, MyPriceActivity.class), 100);
			break;
		case R.id.coupons_choose_activity_query:

			// The checks run in order: start not before today, end not before today, then start
			// strictly before end. A start equal to the end fails the third check. All comparisons
			// use TimeUtil.getTime values of the text.
			if (TimeUtil.getTime(startText.getText().toString().trim()) < TimeUtil.getTime(TimeUtil.getCurrentDate())) {
				ToastUtil.showToast(context, "开始时间不能小于当前时间", Toast.LENGTH_SHORT);
			} else if (TimeUtil.getTime(endText.getText().toString().trim()) < TimeUtil.getTime(TimeUtil.getCurrentDate())) {
				ToastUtil.showToast(context, "结束时间不能小于当前时间", Toast.LENGTH_SHORT);
			} else if (TimeUtil.getTime(startText.getText().toString().trim()) >= TimeUtil
					.getTime(endText.getText().toString().trim())) {
				ToastUtil.showToast(context, "开始时间不能小于或等于结束时间", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(context, SearchAccomActivity.class);
				intent.putExtra("areaCode", cityBean.code);
				intent.putExtra("keyword", keyWord.getText().toString().trim());
				intent.putExtra("maxStar", maxStar);
				intent.putExtra("maxPrice", maxPrice);
				intent.putExtra("checkinDate", startText.getText().toString().trim());
				intent.putExtra("checkoutDate", endText.getText().toString().trim());
				// The coordinates are sent as strings, so with no location fix yet they go out as
				// "0.0".
				intent.putExtra("latitude", "" + latitude);
				intent.putExtra("longitude", "" + longitude);
				startActivity(intent);
			}

			break;
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 carries a city: the label shows the name up to its "(", and the code
		// replaces cityBean.code.
		if (resultCode == 200 && data != null) {
			String name = data.getStringExtra("name");
			location.setText(name.substring(0, name.indexOf("(")));
			cityBean.code = data.getStringExtra("code");
		}

		// Result code 150 carries the price and star filter; the low price is kept only for the
		// label.
		if (resultCode == 150 && data != null) {
			minPrice = data.getStringExtra("lowprice");
			maxPrice = data.getStringExtra("highprice");
			maxStar = data.getStringExtra("star");

			// A null high price means no range was chosen, so the label pairs "no limit" with the
			// star value.
			if (maxPrice == null) {
				starText.setText("不限/" + maxStar);
			} else {
				starText.setText("￥" + minPrice + "-￥" + maxPrice + "/" + maxStar);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 时间选择对话框
	private void dialogViewShow(final int type) {
		// This must run first, because it replaces both builder and datePicker, which the rest of
		// this method uses.
		timeChooseDialog(type);
		if (type == 1) {
			int inType = startText.getInputType();
			startText.setInputType(InputType.TYPE_NULL);
			startText.setInputType(inType);
			this.builder.setTitle("请选择开始时间");
		} else {
			int inType = endText.getInputType();
			endText.setInputType(InputType.TYPE_NULL);
			endText.setInputType(inType);
			this.builder.setTitle("请选择结束时间");
		}

		this.builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are zero-based, so the month gets +1 back; month and day are
				// padded to two digits to match the text format that timeChooseDialog splits.
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()));
				if (type == 1) {
					startText.setText(sb.toString());
				} else {
					endText.setText(sb.toString());
				}
				// Closes the dialog once the chosen text is written.
				dialog.cancel();
			}
		});

		Dialog dialog = this.builder.create();
		dialog.show();
	}

	/**
	 * Builds a new AlertDialog.Builder around an inflated DatePicker and starts it at the date in
	 * startText (type 1) or endText (any other type).
	 */
	private void timeChooseDialog(int type) {
		this.builder = new AlertDialog.Builder(this.context);
		View view = View.inflate(this.context, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		// DatePicker months are zero-based, the text holds 1-based months
		if (type == 1) {
			// The text must split on "-" into exactly three numeric parts, or the parsing below
			// throws.
			String[] dates = startText.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]), null);
		} else {
			String[] dates = endText.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]), null);
		}
	}

	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// Kept only for the next query, where it is sent as a search extra.
		latitude = aMapLocation.getLatitude();// 获取纬度
		longitude = aMapLocation.getLongitude();// 获取经度
	}

	/**
	 * A failed fix leaves the last stored coordinates unchanged.
	 */
	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
	}
}
