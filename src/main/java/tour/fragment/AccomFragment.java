/*
 * Hotel search form: the user picks a city, check-in and check-out dates, and a price and star
 * range, then starts SearchAccomActivity with those values as extras. The city and price pickers
 * are separate activities opened with request code 100 and told apart in onActivityResult by
 * result code, 200 for the city and 150 for price and star. Dates come from a DatePicker dialog
 * and are kept as yyyy-MM-dd text in startText and endText, which the query validates before
 * launching. Location callbacks store the last latitude and longitude for the search.
 */
package tour.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import tour.activity.CityChooseOneActivity;
import tour.activity.MyPriceActivity;
import tour.activity.SearchAccomActivity;
import tour.bean.CityBean;
import tour.impl.LocationListener;
import tour.util.SysPrintUtil;
import tour.util.TimeUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class AccomFragment extends BaseFragment implements View.OnClickListener, LocationListener{

	private Context context;

	private TextView location, startText, endText, starText;
	private EditText keyWord;

	private RelativeLayout startTime, endTime, star;
	private Button queryBtn;
	/**
	 * maxPrice stays null and minPrice "0" until the price picker returns, so a search without a
	 * price choice sends these defaults.
	 */
	private String maxPrice = null;
	private String maxStar = "全部";
	private CityBean cityBean = new CityBean();
	private String minPrice = "0";
	private DatePicker datePicker;
	private AlertDialog.Builder builder;
	private String currDateStr = "";
	private double latitude;
	private double longitude;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.accom_fragment, null);
		context = getActivity();
		init();
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		location = (TextView) view.findViewById(R.id.accom_fragment_location);
		startTime = (RelativeLayout) view.findViewById(R.id.accom_fragment_startTime);
		startText = (TextView) view.findViewById(R.id.accom_fragment_startText);
		endTime = (RelativeLayout) view.findViewById(R.id.accom_fragment_endTime);
		endText = (TextView) view.findViewById(R.id.accom_fragment_endText);
		keyWord = (EditText) view.findViewById(R.id.accom_fragment_keyword);
		star = (RelativeLayout) view.findViewById(R.id.accom_fragment_star);
		starText = (TextView) view.findViewById(R.id.accom_fragment_starText);
		queryBtn = (Button) view.findViewById(R.id.coupons_choose_activity_query);

		// Times are in seconds, so adding 24 * 3600 gives a check-out default one day after
		// check-in.
		String startDate = TimeUtil.timeToStr(System.currentTimeMillis() / 1000);// 开始时间为当前时间
		String endDate = TimeUtil.timeToStr(System.currentTimeMillis() / 1000  + 24 * 3600);// 结束时间为开始时间的1天后

		SysPrintUtil.pt("获取到的当前时间为", System.currentTimeMillis() +"==="+ (System.currentTimeMillis() +24*3600));
		SysPrintUtil.pt("获取到的当前时间为111",startDate +"==="+endDate);
		startText.setText(startDate);
		endText.setText(endDate);
		
		starText.setText("不限/全部");

		location.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		star.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		// Registers this fragment to receive the getLocationSuccess and getLocationFail callbacks.
		setLocationListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// cityBean is reloaded from stored area data each time the fragment resumes, including
		// after returning from the city picker.
		cityBean = UserInfoUtil.getAreaCodeData(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accom_fragment_location:
			Intent intent = new Intent(context, CityChooseOneActivity.class);
			intent.putExtra("companyCategory", "HOTEL");
			// Both pickers share request code 100; onActivityResult tells them apart by result
			// code.
			startActivityForResult(intent, 100);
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
			// The three checks run in order: start before today, end before today, then start not
			// before end. When both dates are the same day the third check rejects the query, so a
			// stay must cover at least one night.
			if(TimeUtil.getTime(startText.getText().toString().trim())<TimeUtil.getTime(TimeUtil.getCurrentDate())){
				ToastUtil.showToast(context, "开始时间不能小于当前时间",Toast.LENGTH_SHORT);
				return;
			}
			if(TimeUtil.getTime(endText.getText().toString().trim())<TimeUtil.getTime(TimeUtil.getCurrentDate())){
				ToastUtil.showToast(context, "结束时间不能小于当前时间",Toast.LENGTH_SHORT);
				return;
			}
			if(TimeUtil.getTime(startText.getText().toString().trim())>=TimeUtil.getTime(endText.getText().toString().trim())){
				ToastUtil.showToast(context, "开始时间不能小于或等于结束时间",Toast.LENGTH_SHORT);
				return;
			}
			Intent searchIntent = new Intent(context, SearchAccomActivity.class);
			searchIntent.putExtra("areaCode", cityBean.code);  // 城市
			searchIntent.putExtra("keyword", keyWord.getText().toString().trim());   // 关键字
			searchIntent.putExtra("maxStar", maxStar);
			searchIntent.putExtra("minPrice", minPrice);
			searchIntent.putExtra("maxPrice", maxPrice);
			searchIntent.putExtra("checkinDate", startText.getText().toString().trim());
			searchIntent.putExtra("checkoutDate", endText.getText().toString().trim());
			// The coordinates stay 0.0 until a location arrives, so "0.0" is sent if no location
			// has been received.
			searchIntent.putExtra("latitude", latitude+"");
			searchIntent.putExtra("longitude", longitude+"");
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200 && null != data) {
			String str = data.getStringExtra("name");
			cityBean.name = str;
			// The returned name must contain "(", since indexOf would return -1 and substring(0,
			// -1) throws.
			location.setText(str.substring(0,str.indexOf("(")));
			cityBean.code = data.getStringExtra("code");
		}
		if (resultCode == 150 && null != data) {
			minPrice = data.getStringExtra("lowprice");
			maxPrice = data.getStringExtra("highprice");
			maxStar = data.getStringExtra("star");
			// An empty minPrice with a null maxPrice means no price limit was chosen, so only the
			// star choice is shown.
			if (minPrice.equals("") && maxPrice == null) {
				starText.setText("不限/" + maxStar);
			} else {
				starText.setText("￥" + minPrice + "-￥" + maxPrice + "/" + maxStar);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dialogViewShow(final int type) {

		// This must run first: it creates the builder and datePicker that the code below and the
		// button listener use.
		timeChooseDialog(type);

		if (1==type) {
			int inType = startText.getInputType();
			startText.setInputType(InputType.TYPE_NULL);
			startText.setInputType(inType);
		}else {
			int inType = endText.getInputType();
			endText.setInputType(InputType.TYPE_NULL);
			endText.setInputType(inType);
		}

		// 设置提示框的标题
		builder.setTitle("请选择时间").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months start at 0, so month 0 becomes "01", giving the yyyy-MM-dd
				// text that timeChooseDialog splits again.
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

				if (1==type) {
					startText.setText(sb.toString());

				}else {
					endText.setText(sb.toString());
				}
				dialog.cancel();
			}
		});

		// 生成一个提示信息对话框
		builder.create().show();
	}

	private void timeChooseDialog(final int type) {
		builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		// DatePicker的月份从0开始，文本中的月份从1开始
		if (1==type) {
			// The text must hold three numeric parts split by "-", or the parsing below throws.
			String date[] = startText.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(date[0]),Integer.valueOf(date[1]) - 1,Integer.valueOf(date[2]), null);
		}else {
			String date[] = endText.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(date[0]),Integer.valueOf(date[1]) - 1,Integer.valueOf(date[2]), null);
		}

	}
	
	
	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		// Only the latest fix is kept; the values are read when the query button builds the search
		// intent.
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude(); 
	}

	/**
	 * A failed fix leaves the previous coordinates, or 0.0 if none was ever received.
	 */
	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
	
	}
}
