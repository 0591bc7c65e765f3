/*
 * Shows one button that starts a WeChat login through ShareSDK. onCreate initialises the SDK and
 * looks up the WeChat platform once. Each click attaches the shared callback listener to that
 * platform and asks for the user's profile. The listener only logs how the request ended.
 */
package tour;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zn.TourGuideApp.R;

import java.util.HashMap;

public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getName();
	/** 微信登录按钮 **/
	private Button weChatLogin;
	/** 微信的相关信息 **/
	private Platform weChat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}
	private void init(){
		ShareSDK.initSDK(this);
		weChat = ShareSDK.getPlatform(this, Wechat.NAME);
		weChatLogin = (Button) findViewById(R.id.weChatLogin);
		weChatLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				authorize(weChat);
			}
		});
	}
	/**
	 * 授权接口
	 */
	private void authorize(Platform platform) {
		// If the lookup in init returned null, a click does nothing rather than failing.
		if (platform == null) {
			return;
		}
		//设置三方授权登录的回调
		platform.setPlatformActionListener(actionListener);
		
		// The listener is attached on the line above so that this request's callbacks reach
		// actionListener.
		platform.SSOSetting(true);
		platform.showUser(null);
	}
	
	/**
	 * 三方登录的回调
	 */
	private PlatformActionListener actionListener=new PlatformActionListener() {
		
		@Override
		public void onError(Platform plat, int action, Throwable throwable) {
			System.out.println();
			Log.e(TAG, "onError = " + throwable.getMessage());
		}
		
		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
			// Only the platform name is logged; the data map passed to onComplete is ignored.
			Log.e(TAG, "onComplete = " + plat.getName());
		}
		
		@Override
		public void onCancel(Platform plat, int action) {
			Log.e(TAG, "onCancel = " + plat.getName());
		}
	};
	
}
