/*
 * Collects a booking for one product: the product id, name, price and company id arrive as intent
 * extras, the date and time fields start at the current moment and can be changed in a picker
 * dialog, and the room checkbox toggles a YES/NO flag. Tapping the pay view first requires a
 * logged-in account, then checks the quantity, date and head count before posting the form on a
 * background thread. That thread stores the returned order id in a field and signals the
 * main-thread handler with a result code; on success the handler opens the purchase screen with
 * that id, otherwise it shows a toast.
 */
package tour.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.TimeUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class ReservationActivity extends Activity implements View.OnClickListener{

	private LinearLayout headLeft;// 左侧布局
	private LinearLayout headRight;// 右侧布局
	private TextView headTitle;// head标题
	private Context context;
	private TextView name,pri,bz,dateText,timeText,num,zf;//名称，单价，备注，日期，时间，人数，支付
	private CheckBox check;//是否需要包间
	/**
	 * Sent unchanged as the isRoom request parameter; only the checkbox listener switches it
	 * between "NO" and "YES".
	 */
	private String isRoom = "NO";
	private DialogShowUtil dialogShowUtil;
	private String priStr,nameStr;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private UserBean userBean;
	private EditText buyNum;
	private AlertDialog.Builder builder;
	private boolean result = false;
	/**
	 * orderId is written by the worker thread before it sends its message, so the handler reads
	 * the id of the request that just finished.
	 */
	private String productId,orderId = "",companyId;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	
	private void initView() {
		// Missing extras become empty strings so the labels and the request parameters never carry
		// null.
		if(getIntent()!=null){
			productId = getIntent().getStringExtra("productId");
			nameStr = getIntent().getStringExtra("name");
			priStr = getIntent().getStringExtra("pri");
			companyId = getIntent().getStringExtra("id");
			if(productId==null){
				productId = "";
			}
			if(nameStr==null){
				nameStr = "";
			}
			if(priStr==null){
				priStr = "";
			}
			if(companyId==null){
				companyId = "";
			}
		}
		// Loaded here for the first screen, and read again on every pay tap so that a login
		// finished in between is seen.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout)findViewById(R.id.head_left);
		headTitle = (TextView)findViewById(R.id.head_title);	
		headTitle.setText("预约");
		headRight = (LinearLayout)findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		buyNum = (EditText)findViewById(R.id.reservation_activity_buy_num);
		name = (TextView)findViewById(R.id.reservation_activity_name);
		pri = (TextView)findViewById(R.id.reservation_activity_pri);
		dateText = (TextView)findViewById(R.id.reservation_activity_time);
		timeText = (TextView)findViewById(R.id.reservation_activity_time1);
		num = (TextView)findViewById(R.id.reservation_activity_num);
		check = (CheckBox)findViewById(R.id.reservation_activity_check);
		bz = (TextView)findViewById(R.id.reservation_activity_bz);
		zf = (TextView)findViewById(R.id.reservation_activity_zf);
		name.setText(nameStr);
		pri.setText("￥"+priStr);
		// timeToStr is given seconds, while millisToHourMinute takes milliseconds;
		// timeChooseDialog later splits these texts on '-' and ':', so they must keep those
		// separators.
		String dateStr = TimeUtil.timeToStr(System.currentTimeMillis()/1000);
		String timeStr = TimeUtil.millisToHourMinute(System.currentTimeMillis());
		SysPrintUtil.pt("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0135\ufffd\u01f0\u02b1\ufffd\ufffd\u03aa", System.currentTimeMillis()+"");
		dateText.setText(dateStr);
		timeText.setText(timeStr);
		headLeft.setOnClickListener(this);
		zf.setOnClickListener(this);
		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isRoom = "YES";
				}else {
					isRoom = "NO";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.reservation_activity_time:
			dialogViewShow(1);
			break;
		case R.id.reservation_activity_time1:
			dialogViewShow(2);
			break;
		case R.id.reservation_activity_zf://支付
			userBean = UserInfoUtil.getUserInfo(context);
			// An empty accountId is treated as not logged in and opens the login screen with
			// request code 200; the order is not sent on that tap.
			if(userBean.accountId.equals("")){
				Intent registerIntent = new Intent(context,LoginActivity.class);
				startActivityForResult(registerIntent, 200);
			}else{
				// The 1 to 9 digit pattern keeps the value inside int range so Integer.valueOf
				// cannot throw; "0" passes the pattern but fails the > 0 test, and a 10-digit
				// entry fails the pattern.
				if(buyNum.getText().toString().trim().matches("\\d{1,9}")&&Integer.valueOf(buyNum.getText().toString().trim())>0){
					// A date before today is rejected; a date equal to today is not less, so it
					// passes.
					if(TimeUtil.getTime(dateText.getText().toString().trim())<TimeUtil.getTime(TimeUtil.getCurrentDate())){
						ToastUtil.showToast(context, "预约日期不能小于当前时间", Toast.LENGTH_SHORT);
						return;
					}
					// Same checks as for quantity: empty, non-numeric, over 9 digits or zero
					// people all stop here.
					if(!num.getText().toString().trim().matches("\\d{1,9}")||Integer.valueOf(num.getText().toString().trim())<=0){
						ToastUtil.showToast(context, "人数不能小于0", Toast.LENGTH_SHORT);
						return;
					}
					sendDdData();
				}else{
					ToastUtil.showToast(context, "购买的份数不能为空且大于0", Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}

	private void sendDdData() {
		// The progress dialog is always dismissed by the handler, which receives exactly one
		// message per request.
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Parameters are built on the worker thread from the current text of the views, so
				// edits made before the thread runs are included.
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("productId", productId));
				list.add(new Parameter("date", dateText.getText().toString().trim()));
				list.add(new Parameter("time", timeText.getText().toString().trim()));
				list.add(new Parameter("num", num.getText().toString().trim())); 
				list.add(new Parameter("isRoom", isRoom));
				list.add(new Parameter("descr", bz.getText().toString().trim()));
				list.add(new Parameter("quantity", buyNum.getText().toString().trim()));
				list.add(new Parameter("companyId", companyId));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/appointment/restaurant", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					orderId =JsonUtil.getOrderData(jsonData);
					// Result codes: 1001 when an order id comes back, 1002 when it is null or
					// empty, 1003 when the request or parsing throws.
					if(orderId!=null && !TextUtils.isEmpty(orderId)){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				}catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nmhandler.sendMessage(msg);
			}
			
		}).start();
	}
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	private Handler nmhandler = new Handler() {
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// The purchase screen gets the name and price from the intent extras plus the
				// order id returned by the server.
				Intent intent = new Intent(context,CouponsBuyActivity.class);
				intent.putExtra("name", nameStr);
				intent.putExtra("pri", priStr);
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "立即预定");
				startActivity(intent);
				break;
			case 1002:
				ToastUtil.showToast(context, "预约失败", Toast.LENGTH_SHORT);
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
	 * type 1 edits the date, any other value the time. Setting TYPE_NULL and restoring the saved
	 * input type leaves the field's input type as it was.
	 */
	private void dialogViewShow(final int type){
		timeChooseDialog(type);
		if(type==1){
			int inType = dateText.getInputType();
			dateText.setInputType(InputType.TYPE_NULL);
			dateText.setInputType(inType);
			builder.setTitle("时间选择");
		}else{
			int inType = timeText.getInputType();
			timeText.setInputType(InputType.TYPE_NULL);
			timeText.setInputType(inType);
			builder.setTitle("时间选择");
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The date is zero-padded, so month index 0 and day 5 give "-01-05"; hour and
				// minute are appended unpadded, so 9 and 5 give "9:5", which timeChooseDialog
				// still parses because it splits on ':'.
				StringBuffer sb = new StringBuffer();  
				if(type==1){
					timePicker.setVisibility(View.GONE);
					sb.append(String.format("%d-%02d-%02d",    
				    datePicker.getYear(),   
				    datePicker.getMonth() + 1,   
				    datePicker.getDayOfMonth()));
					dateText.setText(sb.toString());
				}else{
					datePicker.setVisibility(View.GONE);
					sb.append(timePicker.getCurrentHour() + ":");
					sb.append(timePicker.getCurrentMinute());
					timeText.setText(sb.toString());

				}
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * A new builder and inflated layout on each call keep datePicker and timePicker pointing at
	 * the views of the dialog about to be shown; dialogViewShow must call this first because it
	 * uses builder.
	 */
	private void timeChooseDialog(final int type) {
		builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		if(type==1){
			datePicker.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.GONE);
			
		}else{
			datePicker.setVisibility(View.GONE);
			timePicker.setVisibility(View.VISIBLE);
		}
		builder.setView(view);
		if(type==1){
			String dateStr = dateText.getText().toString().trim();
			// The split gives year, month, day in that order, matching the text written by the
			// dialog's confirm button.
			String[] date = dateStr.split("-");
			// DatePicker months are 0-based, the text holds the 1-based month
			datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
					Integer.valueOf(date[2]), null);
		}else{
			// The time text holds HH:mm
			String timeStr = timeText.getText().toString().trim();
			String[] date = timeStr.split(":");
			timePicker.setCurrentHour(Integer.valueOf(date[0]));
			timePicker.setCurrentMinute(Integer.valueOf(date[1]));
		}
		
	}
	
}
