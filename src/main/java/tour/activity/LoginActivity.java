/*
 * Signs a user in either with phone number and password or through WeChat via ShareSDK, and both
 * paths end in the same server round trip. The password path checks input in onClick, then
 * userLogin posts the credentials on a worker thread and reports to mnhandler. The WeChat path
 * runs authorize, then the ShareSDK callbacks, then UIHandler messages into handleMessage, then
 * thirdPartyLogin, which reports to nchandler. On success either handler saves beanU and calls
 * getUserInfoData, whose mchandler merges the profile into beanU, saves it again and leaves the
 * screen according to the "type" extra. The fields beanU, userInfo, headImg and dialogShowUtil
 * carry state between these worker threads and handlers.
 */
package tour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.CityData;
import tour.app.Configs;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.CheckFormatUtil;
import tour.util.DialogShowUtil;
import tour.util.FileReadWriteUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 登陆管理界面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,View.OnClickListener,PlatformActionListener{
	private LinearLayout headLeft, headRight;
	private TextView headTitle,headRightText,forgetPwd,registeredBtn;
	private Context context;
	private EditText userEdit, pwdEdit;
	private Button loginBtn;
	private CheckBox checkBox;
	/**
	 * code and type come from the launching intent and are never null after initView; type decides
	 * what back does and where to go after login. headImg holds the WeChat avatar URL that
	 * handleMessage sets and nchandler copies.
	 */
	private String code = "",isoCountryCode="",type="",headImg="";
	/**
	 * beanU is loaded from storage in onResume, replaced by the login response, then filled from
	 * userInfo, the parsed profile.
	 */
	private UserBean beanU,userInfo;
	private RelativeLayout weChatRela;
	private Platform weChat;
	Platform weibo;
	private DialogShowUtil dialogShowUtil;
	/**
	 * Message codes for UIHandler that handleMessage switches on; only MSG_LOGIN carries a
	 * Platform in obj.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before getPlatform is asked for the WeChat platform.
		ShareSDK.initSDK(this);
		weChat = ShareSDK.getPlatform(this, Wechat.NAME);
		setContentView(R.layout.login_activity);
		context = this;
		// Registering here lets ExitApplication.exit() close this screen together with the other
		// registered activities.
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		if (getIntent()!=null) {
			code = getIntent().getStringExtra("code");
			type = getIntent().getStringExtra("type");
			// Missing extras become empty strings, so later type.equals calls and the "code" extra
			// never see null.
			if (code==null) {
				code = "";
			}
			if (type==null) {
				type = "";
			}
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("登录");
		headRight = (LinearLayout)findViewById(R.id.head_right);
		// The header button is hidden, so WeChat login is reached through weChatRela, though both
		// are wired to authorize.
		headRight.setVisibility(View.GONE);
		headRightText = (TextView)findViewById(R.id.head_right_text);
		headRightText.setText("微信登录");
		weChatRela = (RelativeLayout)findViewById(R.id.login_activity_weixin_rela);
		userEdit = (EditText) findViewById(R.id.login_activity_phone);
		pwdEdit = (EditText) findViewById(R.id.login_activity_pwd);
		loginBtn = (Button) findViewById(R.id.login_activity_loginBtn);
		checkBox = (CheckBox) findViewById(R.id.login_activity_check);
		forgetPwd = (TextView)findViewById(R.id.login_activity_forgetPwd);
		registeredBtn = (TextView)findViewById(R.id.login_activity_registered);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		registeredBtn.setOnClickListener(this);
		weChatRela.setOnClickListener(this);
		// 单选框状态改变的监听
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 更改密码输入框的类型
				if (isChecked) {
					// Checked shows the password as plain text; unchecked restores the masked
					// password variation.
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when returning from the forgot-password or register screens, so the
		// stored phone and password are refilled each time.
		beanU = UserInfoUtil.getUserInfo(context);
		userEdit.setText(beanU.phoneNumber);
		pwdEdit.setText(beanU.password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:// 返回
			// When opened from PersonSetActivity, back closes every registered activity instead of
			// just this one; onKeyDown applies the same rule.
			if (type.equals("PersonSetActivity")) {
				ExitApplication.getInstance().exit();
			}else {
				finish();
			}
			break;
		case R.id.head_right://微信登陆
			authorize(weChat);
			break;
		case R.id.login_activity_loginBtn:// 登陆
			// Checks run in order: empty phone, empty password, then phone format; the first
			// failure shows its toast and stops before any request.
			String userName = userEdit.getText().toString().trim();
			String passWord = pwdEdit.getText().toString().trim();
			if(TextUtils.isEmpty(userName)){
				ToastUtil.showToast(context, "手机号不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(passWord)){
				ToastUtil.showToast(context, "密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if(!CheckFormatUtil.checkPhone(userName)){
				ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
				return;
			}
			userLogin();
			break;
		case R.id.login_activity_forgetPwd://忘记密码
			Intent forgetPwdIntent = new Intent(context, ForgetPwdActivity.class);
			startActivity(forgetPwdIntent);
			break;
		case R.id.login_activity_registered://注册
			Intent registerIntent = new Intent(context, RegisteredActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_activity_weixin_rela://微信登陆
		authorize(weChat);
			break;
		}
	}

	private void authorize(Platform plat) {
		// If ShareSDK already holds a valid session with a non-empty user id, the authorization UI
		// is skipped and login proceeds at once. MSG_USERID_FOUND has no case in handleMessage, so
		// it shows nothing. Otherwise this activity becomes the listener, SSO is enabled and a
		// user-info request starts, which ends in onComplete, onError or onCancel.
		if (plat.isValid()) {
				String userId = plat.getDb().getUserId();
				if (!TextUtils.isEmpty(userId)) {
					UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
					login(plat, null);
					return;
					}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}
	
	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res){
	// Only the user-info action leads to login; the success toast message is queued before the
	// login message.
	if (action == Platform.ACTION_USER_INFOR) {
		UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		login(platform, res);
		}
	System.out.println(res);
	 System.out.println("------User Name ---------" +platform.getDb().getUserName()); 
	System.out.println("------User ID ---------" +platform.getDb().getUserId());
	}
	 
	 @Override
	 public void onError(Platform platform, int action, Throwable t) {
	 // Errors and cancels only show a toast through handleMessage; no login is attempted.
	 if (action == Platform.ACTION_USER_INFOR) {
	 UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
	 }
	t.printStackTrace();
	 }
	
	 @Override
	 public void onCancel(Platform platform, int action) {
	 if (action == Platform.ACTION_USER_INFOR) {
	 UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	 }
	 }
	
	 /**
	  * The userInfo map is not used; handleMessage reads id, name and icon from the platform's
	  * stored data instead.
	  */
	 private void login(Platform plat, HashMap<String, Object> userInfo) {
	 Message msg = new Message();
	 msg.what = MSG_LOGIN;
	 msg.obj = plat;
	 UIHandler.sendMessage(msg, this);
	 }
	
	 @Override
	 public boolean handleMessage(Message msg) {
	 // msg.obj is null for the status messages, so the ids stay empty; for MSG_LOGIN they come
	 // from the platform database.
	 Platform plat = (Platform) msg.obj;
	 String userId = "";
	 String username = "";
	 if (plat !=null) {
		 userId = plat.getDb().getUserId();
		 username = plat.getDb().getUserName();
		 headImg = plat.getDb().getUserIcon();
		}
	 switch(msg.what) {
	 case MSG_AUTH_CANCEL: {
	 // 取消授权
	 Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
	 System.out.println("-------MSG_AUTH_CANCEL--------");
	 } break;
	 case MSG_AUTH_ERROR: {
	 // 授权失败
	 Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
	 System.out.println("-------MSG_AUTH_ERROR--------");
	 } break;
	 case MSG_AUTH_COMPLETE: {
	 // 授权成功
	 Toast.makeText(this, R.string.auth_complete,Toast.LENGTH_SHORT).show();
	 System.out.println("--------MSG_AUTH_COMPLETE-------");
	 } break;
	 case MSG_LOGIN: {
	 System.out.println("---------------");
	 // The WeChat user id is the account and "1" marks a WeChat account, per the parameter comment
	 // below; os and version are sent empty.
	 thirdPartyLogin(userId, headImg, username, "1", "", "");
		} break;
	 }
	 return false;
	 }

	/**第三方登陆*/
	private void thirdPartyLogin(final String account,final String iconUrl,final String nickname,final String type,final String os,final String version){
		// The dialog is kept in a field so the result handler can dismiss it.
		dialogShowUtil = new DialogShowUtil(context, "正在登录，请稍后");
		dialogShowUtil.dialogShow();
		// The request runs off the main thread and reports by msg.what: 1001 when the response
		// parses to a bean with a non-empty accountId, 1002 when it parses to null or an empty
		// accountId, and 1003 when the post or the parse throws.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				Parameter p1 = new Parameter("account",account);//第三方用户的唯一标识
				Parameter p2 = new Parameter("iconUrl",iconUrl);
				Parameter p3 = new Parameter("nickname",nickname);
				Parameter p4 = new Parameter("type",type);//账号类别：1第三方微信
				Parameter p5 = new Parameter("os",os);
				Parameter p6 = new Parameter("version",version);
				list.add(p1);
				list.add(p2);
				list.add(p3);
				list.add(p4);
				list.add(p5);
				list.add(p6);
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/login/thirdParty",list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:111111", jsonData);
					beanU = JsonUtil.getRegisteredData(jsonData);
					if (beanU!=null && !TextUtils.isEmpty(beanU.accountId)) 
						msg.what = 1001;
					else
						msg.what = 1002;
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// nchandler is created with the activity on the main thread, so its result
				// handling can touch views.
				nchandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void userLogin() {
		dialogShowUtil = new DialogShowUtil(context, "正在登录，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// The loop builds exactly two parameters, username then password, from the same
				// trimmed field text that onClick checked.
				for (int i = 0; i < 2; i++) {
					Parameter parameter = new Parameter();
					if (i==0) {
						parameter.setName("username");//账户
						parameter.setValue(userEdit.getText().toString().trim());
					}else if (i==1) {
						parameter.setName("password");//密码
						parameter.setValue(pwdEdit.getText().toString().trim());
					}
					list.add(parameter);
				}
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/login",list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					beanU = JsonUtil.getRegisteredData(jsonData);
					if (beanU!=null && !TextUtils.isEmpty(beanU.accountId)) 
						msg.what = 1001;
					else
						msg.what = 1002;
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// mnhandler handles the same codes as nchandler but does not set an avatar.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	 private Handler nchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// The password field text is copied into beanU, and the WeChat avatar replaces the
				// one from the response.
				beanU.password = pwdEdit.getText().toString().trim();
				beanU.avatar = headImg;
				// beanU is saved before the profile request, so the login data stays stored even
				// if that request fails.
				UserInfoUtil.rememberUserInfo(context,beanU);
				getUserInfoData(beanU.token,beanU.accountId,beanU.phoneNumber);
				break;
			case 1002:
				ToastUtil.showToast(context, "登录失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	
	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				beanU.password = pwdEdit.getText().toString().trim();
				UserInfoUtil.rememberUserInfo(context,beanU);
				getUserInfoData(beanU.token,beanU.accountId,beanU.phoneNumber);
				break;
			case 1002:
				ToastUtil.showToast(context, "登录失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	
	/**
	 * Fetches the profile with the token, accountId and phone from the login response, using the
	 * same 1001/1002/1003 scheme; mchandler acts only on 1001.
	 */
	private void getUserInfoData(final String token,final String accountId,final String phoneNumber){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				Parameter p1 = new Parameter("token",token);
				Parameter p2 = new Parameter("accountId",accountId);
				Parameter p3 = new Parameter("phoneNumber",phoneNumber);
				list.add(p1);
				list.add(p2);
				list.add(p3);
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/profile",list);
					SysPrintUtil.pt("json=="+"获取到的服务器数据为:", jsonData);
					userInfo = JsonUtil.getUserData(jsonData);
					if (userInfo!=null) 
						msg.what = 1001;
					else
						msg.what = 1002;
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mchandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// The stored city list turns the profile area code into a city name; if reading or
				// parsing fails, citys stays null and loc keeps its earlier value.
				String jsonData = FileReadWriteUtil.readFileSdcardFile(Configs.FILE_PATH,"/city");
				List<CityData> citys = null;
				try {
					citys = JsonUtil.getCityData(jsonData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A linear scan stops at the first code match; for example, if userInfo.areaCode
				// equals the third entry's code, loc becomes that entry's Title.
				if (citys!=null&&citys.size()>0) 
					for (int i = 0; i < citys.size(); i++) {
						CityData bean = citys.get(i);
						if (bean.code.equals(userInfo.areaCode)) {
							beanU.loc = bean.Title;
							break;
						}
				}
				//存储用户信息
				beanU.nickname = userInfo.nickname;
				beanU.sex = userInfo.sex;
				beanU.phoneNumber = userInfo.phoneNumber;
				beanU.birthday = userInfo.birthday;
				beanU.email = userInfo.email;
				beanU.areaCode = userInfo.areaCode;
				beanU.avatar = userInfo.avatar;
				beanU.promoteCode = userInfo.promoteCode;
				UserInfoUtil.rememberUserInfo(context,beanU);
				// From MainActivity, MainActivity restarts with the "LoginActivity" tag and the
				// code. From LoadActivity, it starts with only the code. Otherwise result 150 is
				// returned to the caller.
				if (type.equals("MainActivity")) {
					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("tag", "LoginActivity");
					i.putExtra("code", code);
					LoginActivity.this.startActivity(i);
					LoginActivity.this.finish();
				}else if (type.equals("LoadActivity")) {
					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("code", code);
					LoginActivity.this.startActivity(i);
					LoginActivity.this.finish();
				}else {
				Intent i = new Intent();
				LoginActivity.this.setResult(150,i);
				LoginActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag;
		// The back key does what the header back button does and returns true, so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type.equals("PersonSetActivity")) {
				ExitApplication.getInstance().exit();
			}else {
				finish();
			}
			tag = true;
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}
	
}
