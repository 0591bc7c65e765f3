/*
 * Lets the user choose a gender (male, female or undisclosed) and sends it to the server. initView
 * maps the stored sex string to position 0, 1 or 2 and shows the matching check mark, and each row
 * tap changes both. The confirm button calls updateSex, which shows a progress dialog and posts
 * sex, token and accountId on a background thread. It then sends a result code to mnhandler. On
 * success the handler updates and saves the local user record and closes the screen; otherwise it
 * only shows a toast.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class SexChangeActivity extends Activity implements View.OnClickListener {

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;
	private RelativeLayout manRela;
	private RelativeLayout womanRela;
	private RelativeLayout bmRela;
	private ImageView manImg;
	private ImageView womanImg;
	private ImageView bmImg;
	/**
	 * The array index equals position, so setImgShow can address the check mark directly by the
	 * chosen position.
	 */
	private ImageView[] imgs;
	private Context context;
	private int position = 0;//0为男  1为女  2为保密
	/**
	 * Server verdict parsed by JsonUtil.getYzCode; it decides between result codes 1001 and 1002.
	 */
	private boolean result = false;
	private UserBean userBean;
	/**
	 * Created anew on each submit in updateSex and dismissed by mnhandler, which only receives
	 * messages after updateSex has run.
	 */
	private DialogShowUtil dialogShowUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_change_activity);
		this.context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("性别选择");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("确定");
		manRela = (RelativeLayout) findViewById(R.id.sex_change_activity_man);
		womanRela = (RelativeLayout) findViewById(R.id.sex_change_activity_woman);
		bmRela = (RelativeLayout) findViewById(R.id.sex_change_activity_bm);
		manImg = (ImageView) findViewById(R.id.sex_change_activity_man_img);
		womanImg = (ImageView) findViewById(R.id.sex_change_activity_woman_img);
		bmImg = (ImageView) findViewById(R.id.sex_change_activity_bm_img);
		imgs = new ImageView[]{manImg,womanImg,bmImg};
		manRela.setOnClickListener(this);
		womanRela.setOnClickListener(this);
		bmRela.setOnClickListener(this);
		headRight.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		// Any value other than MALE or FEMALE, for example UNKNOWN, falls through to position 2.
		if (userBean.sex.equals("MALE")) {//为男
			position = 0;
		}else if (userBean.sex.equals("FEMALE")) {//为女
			position = 1;
		}else {//为保密
			position = 2;
		}
		setImgShow(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		case R.id.head_right://确定
			updateSex();
			break;
		case R.id.sex_change_activity_man://选择男
			// Only the on-screen selection changes here; nothing is sent until the confirm button
			// is tapped.
			setImgShow(0);
			position = 0;
			break;
		case R.id.sex_change_activity_woman://选择女
			setImgShow(1);
			position = 1;
			break;
		case R.id.sex_change_activity_bm://选择保密
			setImgShow(2);
			position = 2;
			break;
			default:
				break;
		}
	}

	private void setImgShow(int pos) {
		for (int i = 0; i < imgs.length; i++) {
			// Hiding all three first leaves exactly one check mark visible; pos must be 0 to 2.
			imgs[i].setVisibility(View.GONE);//先全部隐藏
		}
		imgs[pos].setVisibility(View.VISIBLE);//显示所选择的此项
	}

	/**
	 * 提交所选择的性别
	 */
	private void updateSex(){
		dialogShowUtil = new DialogShowUtil(context, "正在修改，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				String url = "/v1/logon/profile/update/sex";
				List<Parameter> list = new ArrayList<Parameter>();
				// Builds three parameters in a fixed order: i=0 is sex, i=1 is token, i=2 is
				// accountId. Position 2 sends UNKNOWN, which initView maps back to position 2.
				for (int i = 0; i < 3; i++) {
					Parameter parameter = new Parameter();
					if(i == 0){
						parameter.setName("sex");
						if (position == 0) {//选择男
							parameter.setValue("MALE");
						}else if (position == 1) {//选择女
							parameter.setValue("FEMALE");
						}else if (position == 2) {//选择保密
							parameter.setValue("UNKNOWN");
						}
					}else if(i == 1){
						parameter.setName("token");
						parameter.setValue(userBean.token);
					}else if (i==2) {
						parameter.setName("accountId");
						parameter.setValue(userBean.accountId);
						SysPrintUtil.pt("用户的accountId为", userBean.accountId);
					}
					list.add(parameter);
				}
				try {
					// The full endpoint is the server base plus the url path built above.
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api"+url, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					// true gives 1001 and false gives 1002; an exception from the request or the
					// parsing gives 1003.
					if(result){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler mnhandler = new Handler(){
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every result code before the outcome is handled.
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// The local record changes only after the server accepts the change, using the
				// same position-to-string mapping as the request.
				if (position == 0) {//选择男
					userBean.sex = "MALE";
				}else if (position == 1) {//选择女
					userBean.sex = "FEMALE";
				}else if (position == 2) {//选择保密
					userBean.sex = "UNKNOWN";
				}
				// Saving the record means later calls to UserInfoUtil.getUserInfo return the new
				// sex.
				UserInfoUtil.rememberUserInfo(context, userBean);
				ToastUtil.showToast(context, "修改成功", Toast.LENGTH_SHORT);
				finish();
				break;
			case 1002:
				// On failure the screen stays open with the selection intact, so confirming again
				// resends it.
				ToastUtil.showToast(context, "修改失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context,"数据异常", Toast.LENGTH_SHORT);
				break;
				default:
					break;
			}
		};
	};
}
