/*
 * Books a room type at a hotel. It reads the room name, unit price, company, product and room-type
 * ids and a list of unavailable days from the starting Intent. Once an account exists, it loads
 * the hotel notice and cancellation text. Stay days are picked in a calendar popup that keeps the
 * selection in comma-joined strings and ends in the sorted list timeL, and the price label is
 * recomputed from the span of those days. Guest rows can be added and removed at runtime.
 * Submitting validates contact and guest fields, then posts a ReservationBean as JSON on a worker
 * thread, and Handlers report results back on the main thread.
 */
package tour.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.ExplainBean;
import tour.bean.HotelAppointmentStayForm;
import tour.bean.ReservationBean;
import tour.bean.UserBean;
import tour.util.CheckFormatUtil;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.TimeUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.KCalendar;
import tour.view.KCalendar.OnCalendarClickListener;

/**
 * Serves as the shared click listener for the fixed views (back, calendar trigger, start and end
 * rows, guide link, submit), which are told apart by view id in one switch; added guest rows use
 * their own anonymous listeners instead.
 */
public class JdYdActivity extends Activity implements OnClickListener{
	//头布局
	private LinearLayout headLeft;//用头布局返回
	private LinearLayout headRight;//用头布局收藏
	private TextView headTitle;//头布局标题
	//其他
	private Context context;
	private AlertDialog.Builder builder;
	private RelativeLayout startTimeRela;
	private TextView startTime;
	private RelativeLayout endTimeRela;
	private TextView endTime;
	
	private LinearLayout conLinear;
	private TextView adPer;
	private EditText ywm;
	
	private Button btn;
	
	private DatePicker datePicker;
	private CheckBox checkBox;
	/**
	 * Invoice flag sent with the reservation; only the checkbox listener changes it, to "1" when
	 * checked and "0" when unchecked, so the initial "1" holds until the box is first toggled.
	 */
	private String isInvoice = "1";
	private RelativeLayout dateChooseBtn;
	private PopupWindow popupWindow;
	private DialogShowUtil dialogShowUtil;
	
	private LayoutInflater mInflater = null;
	/**
	 * Inflated extra guest rows; index 0 of the lists below is the fixed row, so this list is
	 * always one shorter than nameList.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * textList, nameList, enList and hzList are parallel: index i in each belongs to the same
	 * guest, which ydjdData relies on when it builds one stay per index.
	 */
	private List<TextView> textList = new ArrayList<TextView>();
	private List<EditText> nameList = new ArrayList<EditText>();
	private List<EditText> enList = new ArrayList<EditText>();
	private List<EditText> hzList = new ArrayList<EditText>();
	
	private String productId = "";
	private EditText conName;
	private EditText conYwm;
	private EditText conPhone;
	private EditText conEmail;
	private EditText name;
	
	private EditText hzEdit;
	private EditText title;
	private EditText address;
	private EditText bz;
	
	private TextView jdName;
	private TextView timeText;
	private TextView jdts;
	private TextView cancel;
	private TextView zczn;
	
	/**
	 * Last calendar day clicked, as year-month-day separated by '-'; initPopWindow reopens the
	 * calendar at its month.
	 */
	private String date = "";
	/**
	 * Highlighted days joined by commas with no trailing comma; a clicked day already contained
	 * here is treated as a deselect.
	 */
	private String selectedDates = "";
	
	//选择的时间
	private String dateJoined = "";
	/**
	 * Scratch buffer, rebuilt from dateSelected on each calendar click before the clicked day is
	 * appended.
	 */
	private StringBuffer dateBuffer = new StringBuffer();
	/**
	 * Highlighted days, each followed by a comma; after confirmation it is replaced with the
	 * sorted, reformatted days.
	 */
	private String dateSelected = "";
	/**
	 * Days highlighted in the open calendar, rebuilt from selectedDates after every click and read
	 * by the confirm button.
	 */
	private List<String> strList = new ArrayList<String>();
	/**
	 * Confirmed stay days in ascending order; stays empty until the calendar's confirm button is
	 * pressed with at least one day, and submit refuses to proceed while it is empty.
	 */
	private List<String> timeL = new ArrayList<String>();
	
	private UserBean userBean;
	private ExplainBean explainBean;
	
	//接收的数据参数
	private String jdNameStr;
	private String nameStr = ""; 
	private String priStr = "";
	private String hotelTypeId = "";
	
	private View invoiceTitleRow;
	private View invoiceAddressRow;
	
	private String companyId = "";
	private View invoiceTitleLine;
	private View invoiceAddressLine;
	
	/**
	 * Unavailable days from the Intent; may be null, in which case nothing is greyed out and no
	 * day is refused.
	 */
	private List<String> dateList = null;
	/**
	 * Unavailable days joined with commas; a clicked day is refused when this string contains it
	 * as a substring.
	 */
	private String dateStr = "";
	//入住天数
	private int num = 1;
	
	/**
	 * Registers with ExitApplication's activity list before building the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdyd_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	
	//初始化view
	private void initView(){
		// Wires the header, reads the Intent extras, finds the form views, fills default start and
		// end days and the listeners, then either opens login or loads the hotel notice.
		mInflater = LayoutInflater.from(context);
		headLeft = (LinearLayout)findViewById(R.id.head_left);
		headLeft.setOnClickListener(this);
		headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText("酒店预订");
		headRight = (LinearLayout)findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		// A missing extra comes back null; companyId, jdNameStr and hotelTypeId are turned into
		// empty strings, while nameStr, priStr and productId keep whatever was read.
		if(getIntent()!=null){
			nameStr = getIntent().getStringExtra("name");
			priStr = getIntent().getStringExtra("pri");
			companyId = getIntent().getStringExtra("companyId");
			productId = getIntent().getStringExtra("productId");
			hotelTypeId = getIntent().getStringExtra("hotelTypeId");
			
			jdNameStr = getIntent().getStringExtra("name");
			dateList = (List<String>) getIntent().getSerializableExtra("list");
			
			if(companyId==null){
				companyId = "";
			}
			if(jdNameStr==null){
				jdNameStr = "";
			}
			if(hotelTypeId==null){
				hotelTypeId = "";
			}
		}
		userBean = UserInfoUtil.getUserInfo(context);
		
		jdName = (TextView)findViewById(R.id.jdyd_activity_jd_name);
		// Shows the unit price until days are confirmed, when the confirm handler rewrites it as
		// price times the day count.
		jdName.setText(nameStr+"(￥"+priStr+")");
		dateChooseBtn = (RelativeLayout)findViewById(R.id.jdyd_activity_date_choose);
		timeText = (TextView)findViewById(R.id.jdyd_activity_time_text);
		
		startTimeRela = (RelativeLayout)findViewById(R.id.jdyd_activity_startTime_rela);
		startTime = (TextView)findViewById(R.id.jdyd_activity_startTime);
		
		endTimeRela = (RelativeLayout)findViewById(R.id.jdyd_activity_endTime_rela);
		endTime = (TextView)findViewById(R.id.jdyd_activity_endTime);
		
		conName = (EditText)findViewById(R.id.jdyd_activity_con_name);
		conYwm = (EditText)findViewById(R.id.jdyd_activity_con_ywm);
		conPhone = (EditText)findViewById(R.id.jdyd_activity_con_phone);
		conEmail = (EditText)findViewById(R.id.jdyd_activity_con_email);
		
		name = (EditText)findViewById(R.id.jdyd_activity_rz_name);
		ywm = (EditText)findViewById(R.id.jdyd_activity_rz_ywm);
		hzEdit = (EditText)findViewById(R.id.jdyd_activity_rz_hz);
		
		checkBox = (CheckBox)findViewById(R.id.jdyd_activity_check);
		title = (EditText)findViewById(R.id.jdyd_activity_title);
		
		bz = (EditText)findViewById(R.id.jdyd_activity_bz);
		jdts = (TextView)findViewById(R.id.jdyd_activity_jdts);
		cancel = (TextView)findViewById(R.id.jdyd_activity_cancel);
		zczn = (TextView)findViewById(R.id.jdyd_activity_zczn);
		btn = (Button)findViewById(R.id.jdyd_activity_button);
		
		// Fresh lookups of the fixed guest views; they become index 0 of the parallel lists and,
		// with no remove handler, stay for the life of the screen.
		EditText name = (EditText)findViewById(R.id.jdyd_activity_rz_name);
		EditText ywm = (EditText)findViewById(R.id.jdyd_activity_rz_ywm);
		EditText hz = (EditText)findViewById(R.id.jdyd_activity_rz_hz);
		nameList.add(name);
		enList.add(ywm);
		hzList.add(hz);
		
		// TimeUtil.timeToStr is given seconds, hence the division by 1000; adding 24*3600 seconds
		// puts the end field one day after the start field.
		String time = TimeUtil.timeToStr(System.currentTimeMillis()/1000);
		String tomorrow = TimeUtil.timeToStr(System.currentTimeMillis()/1000+24*3600);
		SysPrintUtil.pt("获取到的当前时间为", System.currentTimeMillis()+"==="+(System.currentTimeMillis()+24*3600));
		SysPrintUtil.pt("获取到的当前时间为111", time+"==="+tomorrow);
		startTime.setText(time);
		endTime.setText(tomorrow);
		
		invoiceTitleLine = findViewById(R.id.jdyd_activity_line);
		invoiceAddressLine = findViewById(R.id.jdyd_activity_line1);
		invoiceTitleRow = findViewById(R.id.jdyd_activity_row1);
		invoiceAddressRow = findViewById(R.id.jdyd_activity_row2);
		address = (EditText)findViewById(R.id.jdyd_activity_address);
		
		startTimeRela.setOnClickListener(this);
		endTimeRela.setOnClickListener(this);
		btn.setOnClickListener(this);
		zczn.setOnClickListener(this);
		
		// Unchecking clears the invoice flag, disables the title field and hides both invoice rows
		// and their divider lines; checking restores all of them.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isInvoice = "1";
					title.setEnabled(true);
					invoiceTitleLine.setVisibility(View.VISIBLE);
					invoiceAddressLine.setVisibility(View.VISIBLE);
					invoiceTitleRow.setVisibility(View.VISIBLE);
					invoiceAddressRow.setVisibility(View.VISIBLE);
				}else{
					isInvoice = "0";
					title.setEnabled(false);
					invoiceTitleLine.setVisibility(View.GONE);
					invoiceAddressLine.setVisibility(View.GONE);
					invoiceTitleRow.setVisibility(View.GONE);
					invoiceAddressRow.setVisibility(View.GONE);
				}
			}
		});
		
		conLinear = (LinearLayout)findViewById(R.id.jdyd_activity_linear);
		adPer = (TextView)findViewById(R.id.jdyd_activity_add_per);
		adPer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a new guest row and appends its views to every parallel list
				// in the same order, so the new guest lands at the same index everywhere.
				View view = mInflater.inflate(R.layout.connect_per_item, null); 
				TextView textView = (TextView)view.findViewById(R.id.jdyd_activity_add_per);
				EditText name = (EditText)view.findViewById(R.id.jdyd_activity_rz_name);
				EditText ywm = (EditText)view.findViewById(R.id.jdyd_activity_rz_ywm);
				EditText hz = (EditText)view.findViewById(R.id.jdyd_activity_rz_hz);
				// The inflated row's label is reused as the control that removes this row.
				textView.setText("添加入住人");
				textView.setTextColor(getResources().getColor(R.color.red_text));
				viewList.add(view);
				textList.add(textView);
				nameList.add(name);
				enList.add(ywm);
				hzList.add(hz);
				conLinear.addView(view);
				// Removal works by object identity, not index, so deleting any added row leaves
				// the other guests aligned across the lists.
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						conLinear.removeView(view);
						viewList.remove(view);
						textList.remove(textView);
						nameList.remove(name);
						enList.remove(ywm);
						hzList.remove(hz);
					}
				});
			}
		});
		dateChooseBtn.setOnClickListener(this);
		userBean = UserInfoUtil.getUserInfo(context);
		// With no account id the login screen opens for result code 150; onActivityResult then
		// reloads the notice, so tsData runs once either here or after login.
		if(userBean.accountId.equals("")){
			startActivityForResult(new Intent(context, LoginActivity.class),150);
		}else{
			tsData();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// User info is reread because login may have changed it; tsData runs for every returned
		// request, including code 200 from the submit button, whatever the result code.
		userBean = UserInfoUtil.getUserInfo(context);
		tsData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.jdyd_activity_date_choose:
			initPopWindow(v,dateList);
			break;
		case R.id.jdyd_activity_startTime_rela:
			dialogViewShow(1);
			break;
		case R.id.jdyd_activity_endTime_rela:
			dialogViewShow(2);
			break;
		case R.id.jdyd_activity_zczn://点击注册指南跳转到注册指南界面
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("id", companyId);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.jdyd_activity_button:
			userBean = UserInfoUtil.getUserInfo(context);
			// Stay days count only after the calendar's confirm button; highlighted but
			// unconfirmed days leave timeL empty.
			if(timeL.size()==0){
				ToastUtil.showToast(context, "请选择入住时间", Toast.LENGTH_SHORT);
				break;
			}
			if(userBean.accountId.equals("")){
				startActivityForResult(new Intent(context, LoginActivity.class),200);
			}else{
				// Contact checks run in order and only the first failure is shown; the English
				// name field has no check.
				if(TextUtils.isEmpty(conName.getText().toString().trim())){
					ToastUtil.showToast(context, "联系人不能为空", Toast.LENGTH_SHORT);
				}else if(TextUtils.isEmpty(conPhone.getText().toString().trim())){
					ToastUtil.showToast(context, "联系电话不能为空", Toast.LENGTH_SHORT);
				}else if(!CheckFormatUtil.checkPhone(conPhone.getText().toString().trim())){
					ToastUtil.showToast(context, "联系电话格式不正确", Toast.LENGTH_SHORT);
				}else if(TextUtils.isEmpty(conEmail.getText().toString().trim())){
					ToastUtil.showToast(context, "联系邮箱不能为空", Toast.LENGTH_SHORT);
				}else if(!CheckFormatUtil.checkEmail(conEmail.getText().toString().trim())){
					ToastUtil.showToast(context, "联系邮箱格式不正确", Toast.LENGTH_SHORT);
				}else{
					// nameList always holds the fixed row, so this is never skipped; every name is
					// checked before any passport is looked at.
					if(nameList.size()>0){
						boolean namesFilled = true;
						for(int i = 0;i < nameList.size();i++){
							if(nameList.get(i).getText().toString().trim().equals("")){
								ToastUtil.showToast(context, "入住人姓名不能为空", Toast.LENGTH_SHORT);
								namesFilled = false;
								break;
							}
						}
						// Each passport must be non-empty and pass CheckFormatUtil.checkHz; the
						// first failure shows a message and ends the loop.
						if(namesFilled&&hzList.size()>0){
							for(int i = 0;i < hzList.size();i++){
								if(hzList.get(i).getText().toString().trim().equals("")){
									ToastUtil.showToast(context, "入住人护照不能为空", Toast.LENGTH_SHORT);
									break;
								}
								if(!CheckFormatUtil.checkHz(hzList.get(i).getText().toString().trim())){
									ToastUtil.showToast(context, "入住人护照格式不正确", Toast.LENGTH_SHORT);
									break;
								}
								// The booking is sent only when the loop reaches the last index
								// without breaking, meaning every passport passed both checks.
								if(i==hzList.size()-1){
									ydjdData();
								}
							}
						}
					}
				}
			}
			break;
		}
	}
	
	//排序方法
	public Long[] sort(Long[] args) {
		// Prints the values before and after sorting to standard output.
		for (long i : args) {
			System.out.print("排序前 " + i);
		}
		/*
		 * 默认下标0为基准数 8 6 3 5 3 9 7 10 6 内循环只是把数组中的两数之间，小的一个放到前面 外循环只是负责把基准数与其他的数据进行内循环的比较
		 */
		// 计算外循环和内循环
		int cmore = 0;
		int cless = 0;
		// Sorts in place, ascending: each position i is compared with every later one and swapped
		// when larger, so the smallest remaining value settles at i. With n values there are n-1
		// outer and n(n-1)/2 inner passes, e.g. 3 values give 2 and 3. The same array is returned.
		for (int i = 0; i < args.length - 1; i++) {
			cmore++;
			for (int j = i + 1; j < args.length; j++) {
				cless++;
				if (args[i] > args[j]) {
					long temp = args[j];
					args[j] = args[i];
					args[i] = temp;
				}
			}
		}

		System.out.println("外循环次数：" + cmore + "内循环次数：" + cless);
		for (long i : args) {
			System.out.print("排序后 " + i + " ");
		}
		return args;
	}
	
	/**
	 * Shows a full-screen calendar popup for choosing stay days; the selection state lives in the
	 * activity's fields, so it survives closing and reopening the popup.
	 */
	private void initPopWindow(final View v, final List<String> dateList) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_calendar, null);
		Animation menuAnimation = AnimationUtils.loadAnimation(context,
				R.anim.fade_in);
		view.startAnimation(menuAnimation);

		// The inner panel slides in from the bottom while the whole view fades in.
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_1));

		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		final TextView popupwindow_calendar_month = (TextView) view
				.findViewById(R.id.popupwindow_calendar_month);

		final KCalendar calendar = (KCalendar) view
				.findViewById(R.id.popupwindow_calendar);
		Button popupwindow_calendar_bt_enter = (Button)view.findViewById(R.id.popupwindow_calendar_bt_enter);
		
		// The header first shows the calendar's current month and is overwritten below when a day
		// was clicked before.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		// The month is the text between the first and last '-' of date, and the year is the text
		// before the first '-'.
		if (!date.equals("")) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused); // 设置已选中日期的背景颜色
		}
		
		//设置不可选日期的背景色
		StringBuffer fullDateBuffer = new StringBuffer();
		// Unavailable days are painted grey and joined into dateStr for the click check; then the
		// confirmed timeL days are painted blue.
		if(dateList!=null&&dateList.size()>0){
			calendar.setCalendarDaysBgColor(dateList, getResources().getColor(R.color.gray_a));
			for(int i = 0;i < dateList.size();i++){
				fullDateBuffer.append(dateList.get(i)+",");
			}
			dateStr = fullDateBuffer.toString();
		}
		//设置已经选中的日期的背景色
		calendar.setCalendarDaysBgColor(timeL, getResources().getColor(R.color.blue));
		
		// Taps on the popup's root view, outside any child that consumes them, close it without
		// changing the selection.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		// 监听所选中的日期
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			// Receives the clicked cell and its day as year-month-day text.
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				// A day from the adjacent month shown in the grid only turns the page: a month
				// difference of 1, or 11 across a year end (January against December), picks the
				// direction.
				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();
				} else if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					date = dateFormat;
					SysPrintUtil.pt("选择的时间戳", TimeUtil.getTime(date)+"======="+System.currentTimeMillis());
					String time = TimeUtil.timeToStr(System.currentTimeMillis()/1000);
					// The clicked day is compared with today's date string, so today itself is
					// allowed and earlier days are refused.
					if(TimeUtil.getTime(date)<TimeUtil.getTime(time)){
						ToastUtil.showToast(context, "选择的日期不能小于当前日期", Toast.LENGTH_SHORT);
					}else{
						if(dateStr.contains(date)){
							ToastUtil.showToast(context, "该时间无房间可选", Toast.LENGTH_SHORT);
						}else{
							// The clicked day is always appended first. If it was already
							// selected, the replace below strips every copy of it, e.g. "A,B,"
							// plus B gives "A,B,B,", which becomes "A," and so deselects B.
							dateBuffer = new StringBuffer(dateSelected);
							dateBuffer.append(date+",");
							dateJoined = dateBuffer.toString();
							dateSelected = dateJoined;
							
							//再次点击已选日期时取消选择
							if(selectedDates.contains(date)){
								SysPrintUtil.pt("用户选择的时间为111", dateJoined);
								// A day already in the selection appears in dateJoined at least
								// twice, so this condition holds and the day is removed.
								if(dateJoined.contains(date+",")){
									SysPrintUtil.pt("用户选择的时间为2222", dateJoined);
									dateSelected = dateJoined.replace(date+",", "");
									calendar.removeCalendarDayBgColor(date);
								}
							}else{
								calendar.setCalendarDayBgColor(date, getResources().getColor(R.color.blue));
							}
							
							// Drops the trailing comma, e.g. "A," becomes "A"; an empty selection
							// stays empty.
							if(!dateSelected.equals("")){
								selectedDates = dateSelected.substring(0, dateSelected.length()-1);
							}else{
								selectedDates = "";
							}
							
							// An empty string is not split, because splitting "" would give one
							// empty element and add a blank day.
							String[] strings = selectedDates.equals("") ? new String[0] : selectedDates.split(",");
							strList = new ArrayList<String>();
							for(int i = 0;i < strings.length;i++){
								strList.add(strings[i]);
							}
							
							// All colours are cleared and repainted from scratch, grey for
							// unavailable and blue for selected, so deselected days lose their
							// highlight.
							calendar.removeAllBgColor();
							//设置不可选日期的背景色
							if(dateList!=null&&dateList.size()>0){
								calendar.setCalendarDaysBgColor(dateList, getResources().getColor(R.color.gray_a));
							}
							//设置已经选中的日期的背景色
							calendar.setCalendarDaysBgColor(strList, getResources().getColor(R.color.blue));
							
							SysPrintUtil.pt("用户选择的时间为",selectedDates);
						}
					}
				}
			}

		});

		// Keeps the header label on the month the calendar shows after any page turn.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
				.findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						calendar.lastMonth();
					}
				});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
				.findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						calendar.nextMonth();
					}
				});

		// Confirms the highlighted days: each is turned into a timestamp, the timestamps are
		// sorted, and each is turned back into a date string for timeL. With nothing highlighted,
		// timeL and the labels keep their earlier values.
		popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				List<Long> timeList = new ArrayList<Long>();
				if(strList!=null&&strList.size()>0){
					for(int i = 0;i<strList.size();i++){
						timeList.add(TimeUtil.getTime(strList.get(i)));
					}
					Long[] sortedTimes = sort(timeList.toArray(new Long[timeList.size()]));
					timeL = new ArrayList<String>();
					StringBuffer timeBuffer = new StringBuffer();
					for(int i = 0;i < sortedTimes.length;i++){
						String time = TimeUtil.millisToDate(sortedTimes[i]);
						timeL.add(time);
						timeBuffer.append(time+",");
					}
					// dateSelected now holds the sorted days, so later clicks keep building on the
					// confirmed order.
					dateSelected = timeBuffer.toString();
					
					// The label shows the sorted days without the trailing comma.
					timeText.setText(timeBuffer.substring(0, timeBuffer.length()-1));
					// Days counted from first to last confirmed day inclusive, dividing the
					// millisecond gap by one day: days 1 and 3 give 2 days apart plus 1, so 3.
					// Gaps between chosen days are counted as well.
					num = (int) ((sortedTimes[sortedTimes.length-1]-sortedTimes[0])/(24*3600*1000f))+1;
					// Price label becomes unit price times num, e.g. 200 for 3 days shows 600.0
					// because the product is a float.
					jdName.setText(nameStr+"(￥"+Float.valueOf(priStr)*num+")");
				}
				
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * timeChooseDialog must run first, because it creates the builder and datePicker that this
	 * method uses.
	 */
	private void dialogViewShow(final int type){
		timeChooseDialog(type);
		if(type==1){
			int inType = startTime.getInputType();
			startTime.setInputType(InputType.TYPE_NULL);
			startTime.setInputType(inType);
		}else{
			int inType = endTime.getInputType();
			endTime.setInputType(InputType.TYPE_NULL);
			endTime.setInputType(inType);
		}
		
		// On OK the picked day is written back to the start or end field, chosen by type.
		builder.setTitle("时间选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes the picked day as year-month-day with a two-digit month and day, adding 1
				// because the picker's month counts from 0.
				StringBuffer sb = new StringBuffer();
				// DatePicker的月份从0开始
				sb.append(String.format("%d-%02d-%02d",
						datePicker.getYear(),
						datePicker.getMonth()+1,
						datePicker.getDayOfMonth()));
				if(type==1){
					startTime.setText(sb.toString());
				}else{
					endTime.setText(sb.toString());
				}
				dialog.cancel();
			}
		});
		// A new builder and dialog are made on every tap, since timeChooseDialog replaces the
		// builder each time.
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void timeChooseDialog(final int type) {
		// Builds the dialog view and sets the picker to the day shown in the start or end field.
		builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		
		if(type==1){
			// The field must hold three numeric parts split on '-'; the month is lowered by 1 for
			// the picker's zero-based months.
			String[] date = startTime.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1])-1,
					Integer.valueOf(date[2]), null);
		}else{
			String[] date = endTime.getText().toString().trim().split("-");
			datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1])-1,
					Integer.valueOf(date[2]), null);
		}
		
	}
	
	private void ydjdData(){
		// Shows a progress dialog, then builds and posts the reservation off the main thread;
		// mnhandler dismisses the dialog and reports the outcome.
		dialogShowUtil = new DialogShowUtil(context, "正在预定，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				ReservationBean bean = new ReservationBean();
				bean.dates = timeL;
				bean.accountId = userBean.accountId;
				bean.token = userBean.token;
				bean.accountName = conName.getText().toString().trim();
				bean.accountNameEn = conYwm.getText().toString().trim();
				bean.accountTelephone = conPhone.getText().toString().trim();
				// The account-level passport is sent empty; each guest's passport goes in stays.
				bean.passport = "";
				bean.accountEmail = conEmail.getText().toString().trim();
				bean.stays = new ArrayList<HotelAppointmentStayForm>();
				for(int i = 0;i < nameList.size();i++){
					// Relies on the parallel lists sharing indexes, so guest i takes its name,
					// English name and passport from the same row.
					HotelAppointmentStayForm stayForm = new HotelAppointmentStayForm(nameList.get(i).getText().toString().trim(), enList.get(i).getText().toString().trim(), hzList.get(i).getText().toString().trim());
					bean.stays.add(stayForm);
				}
				bean.isInvoice = isInvoice;
				bean.invoiceTitle = title.getText().toString().trim();
				bean.invoiceAddress = address.getText().toString().trim();
				bean.descr = bz.getText().toString().trim();
				bean.productId = productId;
				bean.hotelTypeId = hotelTypeId;
				
				// The bean is sent as the JSON body, while account id and token also go in the
				// query string.
				Gson gson = new Gson();
				String jsonStr = gson.toJson(bean);
				try {
					String updateUrl = "https://203.0.113.10:8080/api/v1/logon/appointment/hotelWithType";
					String jsonData = SyncHttp.post(updateUrl+"?accountId="+userBean.accountId+"&token="+userBean.token, jsonStr);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					String result = JsonUtil.getOrderData(jsonData);
					// A non-null, non-empty order result counts as success (1001); anything else
					// is a failure (1002).
					if(result!=null&&!result.equals("")){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					// Any exception, whether network or parsing, is reported as 1003.
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Runs on the thread that built the activity, the main thread, so it may touch views and
	 * finish the screen.
	 */
	private Handler mnhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is closed first, whatever the outcome.
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, "预定成功", Toast.LENGTH_SHORT);
				// Only a successful booking closes the screen; failures keep the form for another
				// try.
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "预定失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	
	private void tsData(){
		// Fetches the hotel notice and cancellation text with a GET on a worker thread; mchandler
		// shows them.
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Account id, token and product id are sent as query parameters.
				String str = "?accountId="+userBean.accountId+"&token="+userBean.token+"&productId="+productId;
				SysPrintUtil.pt("上传的json数据为", "?accountId="+userBean.accountId+"&productId="+productId);
				try {
					String updateUrl = "https://203.0.113.10:8080/api/v1/logon/appointment/hotel/info";
					String jsonData = SyncHttp.httpGet(updateUrl, str);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// A null parse result counts as a failure (1002); an exception counts as 1003.
					explainBean = JsonUtil.getExplainData(jsonData);
					if(explainBean!=null){
						msg.what = 1001;
					}else{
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
	/**
	 * Dismisses the loading dialog and, on success, fills the notice and cancellation views from
	 * explainBean.
	 */
	private Handler mchandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001://加载成功，显示酒店说明
				// Html.fromHtml renders any markup in the server text, after the fixed label
				// prefix.
				jdts.setText(Html.fromHtml("酒店提示："+explainBean.info));
				cancel.setText(Html.fromHtml("取消修改说明："+explainBean.cancelInfo));
				break;
			case 1002:
				ToastUtil.showToast(context, "获取说明失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	
	
}
