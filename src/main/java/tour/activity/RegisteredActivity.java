package tour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.impl.LocationListener;
import tour.util.CheckFormatUtil;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.TimeCount;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 用户注册界面
 * 
 */

public class RegisteredActivity extends BaseActivity implements
		View.OnClickListener,LocationListener {
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;
	private EditText phone;
	private EditText pwd;
	private EditText repwd;
	private EditText emailText;
	private TextView serviceBtn;
	private EditText yqmText;
	private EditText yzm;
	private TextView codeBtn;
	private Button registBtn;
	private Context context;
	private TimeCount time;
	private DialogShowUtil dialogShowUtil;
	/**
	 * Holds the country name from the latest location fix. userRegistered and getYzCode rewrite it
	 * to a two-letter code before sending it. It stays "" until a fix arrives, and "" is sent
	 * unchanged.
	 */
	private String isoCountryCode="";// 国家代码
	/**
	 * Written by the registration worker thread and read by mnhandler only when the result is
	 * 1001, so it is set by the time it is used.
	 */
	private UserBean bean;// 注册之后返回的用户实体bean
	/**
	 * Collects the password and server credentials first, then the profile fields. It is saved
	 * through UserInfoUtil at each of those two stages.
	 */
	private UserBean beanU=new UserBean();// 用户实体bean
	/**
	 * Set by the profile worker thread and read by mchandler only on result 1001, which is sent
	 * only when it is non-null.
	 */
	private UserBean userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.registered_activity);
		// 队列管理器
		ExitApplication.getInstance().addActivity(this);
		this.context = this;
		
		init();
		initView();
	}

	private void initView() {
		// 头部
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("注册");
		// 头部右文字
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("用户协议");

		phone = (EditText) findViewById(R.id.registered_activity_phone);
		pwd = (EditText) findViewById(R.id.registered_activity_pwd);
		repwd = (EditText) findViewById(R.id.registered_activity_two_pwd);
		emailText = (EditText) findViewById(R.id.registered_activity_email);
		yqmText = (EditText) findViewById(R.id.registered_activity_yqm);
		yzm = (EditText) findViewById(R.id.registered_activity_yzm);

		codeBtn = (TextView) findViewById(R.id.registered_activity_codeBtn);
		// Countdown for the code button: 60000 ms in total with a tick every 1000 ms.
		time = new TimeCount(60000, 1000, codeBtn);

		registBtn = (Button) findViewById(R.id.registered_activity_sureBtn);
		registBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		serviceBtn = (TextView) findViewById(R.id.registered_activity_service);

		headLeft.setOnClickListener(this);
		serviceBtn.setOnClickListener(this);
		headRight.setOnClickListener(this);
		// Location callbacks from here on feed isoCountryCode through getLocationSuccess.
		setLocationListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:// 用户协议界面
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("type", "8");
			startActivity(intent);
			break;
		case R.id.registered_activity_service:
			startActivity(new Intent(context, ServiceActivity.class));
			break;
		case R.id.registered_activity_sureBtn:
			
			// These trimmed values are only used for validation. userRegistered reads the fields
			// again on its worker thread.
			String phoneText = phone.getText().toString().trim();
			String pwdText = pwd.getText().toString().trim();
			String repwdText = repwd.getText().toString().trim();
			String email = emailText.getText().toString().trim();
			String codeText = yzm.getText().toString().trim();
			
			// The checks run in order, and only the first failure shows a toast. For example, a
			// malformed phone number with an empty code reports the empty code, because emptiness
			// checks come before format checks.
			if (TextUtils.isEmpty(phoneText)) {
				ToastUtil.showToast(context, "手机号码不能为空", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(pwdText)) {
				ToastUtil.showToast(context, "密码不能为空", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(repwdText)) {
				ToastUtil.showToast(context, "确认密码不能为空", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(codeText)) {
				ToastUtil.showToast(context, "验证码不能为空", Toast.LENGTH_SHORT);
			} else if (!CheckFormatUtil.checkPhone(phoneText)) {
				ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
			}else if (!email.equals("")&&!CheckFormatUtil.checkEmail(email)) {
				ToastUtil.showToast(context, "邮箱格式不正确", Toast.LENGTH_SHORT);
			}else if (pwdText.length() < 6) {
				ToastUtil.showToast(context, "密码长度不能小于6位", Toast.LENGTH_SHORT);
			}
			else if (!pwdText.equals(repwdText)) {
				ToastUtil.showToast(context, "两次输入的密码不相同", Toast.LENGTH_SHORT);
			} else {
				userRegistered();
			}

			break;
		case R.id.registered_activity_codeBtn:

			// Only the phone format is checked here. The countdown starts before the request is
			// sent, so it keeps running whatever the server answers.
			if (!CheckFormatUtil.checkPhone(phone.getText().toString().trim())) {
				ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
			} else {
				time.start();
				getYzCode();
				
			}

			break;
		default:
			break;
		}
	}
	/**
	 * 用户注册
	 */
	private void userRegistered() {
		// The dialog created here is dismissed by mnhandler for every result code. That makes this
		// field non-null whenever mnhandler runs.
		dialogShowUtil = new DialogShowUtil(context, "正在注册，请稍后");
		dialogShowUtil.dialogShow();
		// Known country names become two-letter codes, and any other value passes through
		// unchanged. Because the field itself is overwritten, a later call sees "CN" and leaves it
		// alone.
		if (isoCountryCode.equals("中国")) {
			isoCountryCode = "CN";
		} else if (isoCountryCode.equals("日本")) {
			isoCountryCode = "JP";
		}
		if (isoCountryCode.equals("韩国")) {
			isoCountryCode = "KR";
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// msg.what carries the outcome to mnhandler: 100 means the account already exists,
				// 1001 success, 1002 an unusable response, and 1003 a thrown exception.
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("phoneNumber", phone.getText().toString().trim()));
				list.add(new Parameter("password",pwd.getText().toString().trim()));
				list.add(new Parameter("passwordConfirm", repwd.getText().toString().trim()));
				list.add(new Parameter("verifyCode", yzm.getText().toString().trim()));
				list.add(new Parameter("isoCountryCode", isoCountryCode));
				list.add(new Parameter("email", emailText.getText().toString().trim()));
				list.add(new Parameter("promoteCode",yqmText.getText().toString().trim()));
				try {
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/register", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// Only this exact response body counts as a duplicate account. Any other text
					// goes to the JSON parser.
					if (jsonData
							.equals("{\"errorCode\":\"AccountError.ALREADY_EXISTS\"}")) {
						msg.what = 100;
					} else {
						bean = JsonUtil.getRegisteredData(jsonData);
						// Success needs both a parsed bean and a non-empty accountId. Otherwise
						// the result is 1002.
						if (bean != null && !bean.accountId.equals("")) {
							msg.what = 1001;
						} else {
							msg.what = 1002;
						}
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常1", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The worker thread never touches the UI itself. The result goes to the handler,
				// which runs on the thread that created it during construction.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Receives registration results. Every case first closes the progress dialog, and only 1001
	 * continues to the profile fetch.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// The password comes from the input field, while the token, accountId and phone
				// number come from the response. They are saved before the profile request, so
				// they persist even if that request fails.
				beanU.password=pwd.getText().toString().trim();
				beanU.token=bean.token;
				beanU.accountId=bean.accountId;
				beanU.phoneNumber=bean.phoneNumber;
				UserInfoUtil.rememberUserInfo(context,beanU);
				// Starts the second request, whose result arrives at mchandler.
				getUserInfoData(beanU.token,beanU.accountId,beanU.phoneNumber);
				break;
			case 1002:
				ToastUtil.showToast(context, "注册失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			case 100:
				ToastUtil.showToast(context, "该用户已注册", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	/**
	 * On 1001 it merges the profile fields into beanU, saves the combined bean, opens MainActivity
	 * and closes this screen. Other codes fall through the switch without a case.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				beanU.nickname=userInfo.nickname;
				beanU.sex=userInfo.sex;
				beanU.phoneNumber=userInfo.phoneNumber;
				beanU.birthday=userInfo.birthday;
				beanU.email=userInfo.email;
				beanU.areaCode=userInfo.areaCode;
				beanU.avatar=userInfo.avatar;
				beanU.promoteCode=userInfo.promoteCode;
				UserInfoUtil.rememberUserInfo(context,beanU);
				Intent intent = new Intent(context, MainActivity.class);
				// The tag extra tells MainActivity that it was opened from this screen.
				intent.putExtra("tag", "RegisteredActivity");
				startActivity(intent);
				finish();
				break;
			}
		};
	};
	/**
	 * Posts the new account's token, accountId and phone number to the profile endpoint. It stores
	 * the parsed result in userInfo and reports 1001, 1002 or 1003 to mchandler, using the same
	 * scheme as registration.
	 */
	private void getUserInfoData(final String token,final String accountId,final String phoneNumber) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
			
				list.add(new Parameter("token",token));
				list.add(new Parameter("accountId",accountId));
				list.add(new Parameter("phoneNumber",phoneNumber));
				try {
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/logon/profile", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					userInfo = JsonUtil.getUserData(jsonData);
					if (userInfo != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}

				} catch (Exception e) {
					SysPrintUtil.pt("数据异常2", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 获取验证码
	 */
	private void getYzCode() {
		// The same name-to-code mapping as in userRegistered, but it runs on the worker thread
		// before the request is built.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (isoCountryCode.equals("中国")) {
					isoCountryCode = "CN";
				} else if (isoCountryCode.equals("日本")) {
					isoCountryCode = "JP";
				}
				if (isoCountryCode.equals("韩国")) {
					isoCountryCode = "KR";
				}
				Message msg = new Message();
				Parameter parameter = new Parameter();
				parameter.setName("phoneNumber");
				parameter.setValue(phone.getText().toString().trim());
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(parameter);
				list.add(new Parameter("isoCountryCode", isoCountryCode));
				try {
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/register/verifyCode",
							list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// An existing account is reported before any code is sent, using the same
					// exact-body match as registration.
					if (jsonData
							.equals("{\"errorCode\":\"AccountError.ALREADY_EXISTS\"}")) {
						msg.what = 100;
					} else {
						// The parser's boolean alone decides between 1001 and 1002.
						boolean result = JsonUtil.getYzCode(jsonData);
						if (result) {
							msg.what = 1001;
						} else {
							msg.what = 1002;
						}
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nhandler.sendMessage(msg);
				
			}
		}).start();
		
	}
	/**
	 * Shows errors for code requests. 1001 has no case, so success shows nothing beyond the
	 * countdown already running on the button.
	 */
	private Handler nhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ToastUtil.showToast(context, "该用户已注册", Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context, "获取验证码失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};

	/**
	 * Each fix overwrites the field with a country name, replacing any code the mapping wrote
	 * earlier. The next request maps it again.
	 */
	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		//保存定位到得数据
		isoCountryCode=aMapLocation.getCountry();
		SysPrintUtil.pt("\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa", isoCountryCode);
	}

	/**
	 * On failure the field keeps its last value, which is "" if no fix ever arrived.
	 */
	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
		//获取地址失败
	}

}
