/*
 * Region picker screen. Choosing Japan or Korea builds a MainActivity intent with code "JP" or
 * "KR". When the screen was opened with type "Load", it returns that intent as result 230 and
 * closes; otherwise it starts MainActivity. The login button opens LoginActivity and is hidden in
 * onResume once saved user info has an account id. On setup the device id is registered as the
 * JPush alias, and the outcome is logged through mAliasCallback.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zn.TourGuideApp.R;

import java.util.Set;

import tour.app.ExitApplication;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

public class LoadActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	// 界面控件
	private RelativeLayout japanBtn;     // 日本按钮
	private RelativeLayout hanguoBtn;    // 韩国按钮
	private Button loginBtn;             // 登录按钮
	/**
	 * The "type" extra; only the value "Load" switches the region buttons to return a result
	 * instead of starting a new screen.
	 */
	private String type = "";            // 跳转类型
	private UserBean userBean;           // 存储个人信息的Bean
	
	private static final String TAG = "aaaaa";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView(){
		if(getIntent() != null){
			type = getIntent().getStringExtra("type");
		}
		this.japanBtn = (RelativeLayout)findViewById(R.id.load_activity_japan);
		this.hanguoBtn = (RelativeLayout)findViewById(R.id.load_activity_hanguo);
		loginBtn = (Button)findViewById(R.id.login_activity_loginBtn);
		
		this.japanBtn.setOnClickListener(this);
		this.hanguoBtn.setOnClickListener(this);
		this.loginBtn.setOnClickListener(this);
		
		// 以设备号作为推送别名
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		// getDeviceId needs the phone-state permission; its value becomes the push alias.
		String id = tm.getDeviceId();
		JPushInterface.setAlias(this, id, mAliasCallback);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so that returning from a successful login hides the button at once.
		userBean = UserInfoUtil.getUserInfo(context);
		if(!userBean.accountId.equals("")){  // 如果个人信息已经保存了
			loginBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Built for every click, but only the two region cases use it; the login case makes its
		// own intent.
		Intent intent = new Intent(context, MainActivity.class);
		switch (v.getId()) {
		case R.id.load_activity_japan:    // 国家地区选择日本地区
			intent.putExtra("code", "JP");
			if(type != null && type.equals("Load")){ // 以"Load"类型跳转过来时返回结果
				// The caller receives result code 230 with the chosen region code in the "code"
				// extra.
				setResult(230,intent);
				finish();
			}else{
				startActivity(intent);
			}
			break;
			
		case R.id.load_activity_hanguo:  // 国家地区选择韩国地区
			intent.putExtra("code", "KR");
			if(type != null && type.equals("Load")){  // 以"Load"类型跳转过来时返回结果
				setResult(230,intent);
				finish();
			}else{
				startActivity(intent);
			}
			break;
			
        case R.id.login_activity_loginBtn:  // 登录按钮
			Intent loginIntent = new Intent(context, LoginActivity.class);
			// Login always starts with region "JP" and tells LoginActivity it came from this
			// screen.
			loginIntent.putExtra("code", "JP");
			loginIntent.putExtra("type", "LoadActivity");
			startActivity(loginIntent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * JPush calls this with a status code after setAlias: 0 is logged as success, 6002 as a
	 * timeout to retry after 60 seconds, anything else as an error with its code.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
}
