/*
 * Builds the About Us screen: onCreate registers the activity with ExitApplication, initialises
 * ShareSDK and wires every row to onClick. onClick opens feedback, WebActivity pages chosen by a
 * "type" extra, a version check or a share popup. Sharing goes to WeChat friends or Moments
 * through a full-screen popup. A completed share starts a background POST to the server's
 * share-points endpoint using the stored user's credentials. The version check runs on a worker
 * thread and passes its boolean result to a main-thread Handler, which starts the update flow when
 * the server version is newer.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.update.ConfigInfo;
import tour.update.Updata;
import tour.util.LogUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.UserInfoUtil;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private RelativeLayout feedBack;
	private RelativeLayout introduce;
	private RelativeLayout version;
	private RelativeLayout problem;
	private RelativeLayout shareBtn;
	/***
	 * 协议按钮
	 */
	private RelativeLayout xyBtn;
	/** 个人信息 **/
	private UserBean userBean;
	/**
	 * PopupWindow，仿微信
	 */
	private PopupWindow popupWindow;
	/**
	 * Shared by setUpData's worker thread, which calls getServerVerCode on it, and updateHandler,
	 * which then reads its newVerCode field; it is created in initView.
	 */
	private Updata updata;
	/**
	 * 分享监听的回调
	 * */
	PlatformActionListener paListener=new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			LogUtil.d("分享失败");
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
			// Only a completed share contacts the server; errors and cancels are just logged.
			LogUtil.i("分享成功");
			//如果分享成功，那么就调用接口获取分享的积分
			getShareData();
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			LogUtil.i("取消分享");
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);
		
		// Initialised before initView wires the share row, because the popup handlers call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
		initView();

	}
	
	private void initView() {
		// A snapshot taken once: the promoteCode, accountId and token used later by sharing come
		// from it, so a login change while this screen is open goes unseen.
		userBean=UserInfoUtil.getUserInfo(context);
		updata=new Updata();
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("关于我们");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		feedBack = (RelativeLayout) findViewById(R.id.about_us_activity_feedback);
		headLeft.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		introduce = (RelativeLayout) findViewById(R.id.about_us_activity_introduce);
		version = (RelativeLayout) findViewById(R.id.about_us_activity_version);
		problem = (RelativeLayout) findViewById(R.id.about_us_activity_problem);
		shareBtn = (RelativeLayout) findViewById(R.id.about_us_activity_share);
		xyBtn = (RelativeLayout) findViewById(R.id.about_us_activity_xy);
		introduce.setOnClickListener(this);
		version.setOnClickListener(this);
		problem.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		xyBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The "type" extra picks the WebActivity page: "1" for the introduction row, "2" for the
		// problem row and "8" for the agreement row.
		switch (v.getId()) {
		case R.id.about_us_activity_feedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.about_us_activity_introduce:
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.about_us_activity_problem:
			Intent i = new Intent(context, WebActivity.class);
			i.putExtra("type", "2");
			startActivity(i);
			break;
		case R.id.about_us_activity_version:
			setUpData();
			break;
		case R.id.about_us_activity_share:
			// A fresh popup is built on every tap and replaces the previous field value before
			// being shown centred over the tapped row.
			initPopWindow();
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.about_us_activity_xy:
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("type", "8");
			startActivity(it);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Inflates the share sheet and wires its friend and Moments entries, then wraps it in a
	 * focusable full-screen PopupWindow. Both entries use paListener, so a completed share from
	 * either one triggers getShareData.
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_item_view, null);

		LinearLayout weixin = (LinearLayout) view
				.findViewById(R.id.share_item_view_weixin);
		LinearLayout pyq = (LinearLayout) view
				.findViewById(R.id.share_item_view_pengyouquan);

		weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开始分享微信好友
				Platform.ShareParams sp = new Platform.ShareParams();
				// For friends, the invite code goes into the message text under a fixed title,
				// while the Moments entry below puts it into the title itself.
				sp.setTitle("日韩自由行");
				sp.setText("我发现了一个日韩自由行必备神器。注册邀请码"+userBean.promoteCode);
				sp.setUrl("http://zhushou.360.cn/detail/index/soft_id/3109682?recrefer=SE_D_日韩自由行");
				sp.setImageUrl("http://bcs.91.com/pcsuite-dev/img/0/512_512/0d24c20c410d09bddaf5103b8af62377.png");
				sp.setShareType(Platform.SHARE_WEBPAGE);// 此为微信的固定参数。
				// 开始分享
				Platform weixin = ShareSDK.getPlatform("Wechat");
				weixin.setPlatformActionListener(paListener);
				weixin.share(sp);
				// Dismissal comes right after share() returns, so the popup closes whether or not
				// the share later completes.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		pyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开始分享朋友圈
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);// 此为微信的固定参数。
				sp.setTitle("我发现了一个日韩自由行必备神器。注册邀请码" +userBean.promoteCode);
				sp.setUrl("http://zhushou.360.cn/detail/index/soft_id/3109682?recrefer=SE_D_日韩自由行");
				sp.setImageUrl("http://bcs.91.com/pcsuite-dev/img/0/512_512/0d24c20c410d09bddaf5103b8af62377.png");
				Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
				weixin.setPlatformActionListener(paListener);
				weixin.share(sp);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// MATCH_PARENT in both directions makes the popup cover the whole window, and the final
		// true makes it focusable from construction.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindow.setContentView(view);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Outside touches are off and the popup fills the screen, so a tap on the root view around
		// the two entries is what closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * 获取分享的数据
	 * */
	private void getShareData(){
		// The network call runs on a new thread, away from the UI thread. The response is only
		// printed, and exceptions are caught and printed, so the user sees no result either way.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Parameter> list = new ArrayList<Parameter>();
				// Both values come from the userBean snapshot taken in initView.
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/point/share", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	
	
	/**
	 * 发起更新功能
	 */
	private void setUpData() {
		// Only the boolean result is posted to the handler. If getServerVerCode throws, no message
		// is sent and the tap has no visible effect.
		new Thread(new Runnable() {
			public void run() {
				try {
					Message message = Message.obtain();
					message.obj = updata.getServerVerCode();
					updateHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and can start the
	 * UI work in findNewVerCode.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj carries the Boolean from getServerVerCode. Only when it is true is
			// newVerCode compared with the installed version from ConfigInfo. For example, 1.3
			// against an installed 1.2 calls findNewVerCode, while an equal or lower value does
			// nothing.
			boolean flag = (Boolean) msg.obj;
			if (flag) {
				float verCode = ConfigInfo.getVerCode(AboutUsActivity.this);
				if (updata.newVerCode > verCode) {
					updata.findNewVerCode(AboutUsActivity.this);
				}
			}
		}
	};

}
