/*
 * Lets the user rate the company behind an order with one to five stars and a written review, then
 * sends it to the server. onCreate calls initView, which reads companyId and orderId from the
 * launching intent, loads the stored user and routes the star rows, the submit button and the back
 * button to onClick. A star click updates the star field and moves starBar; submit trims the text
 * and, if anything is left, calls sendCommentData. That method shows a loading dialog and posts on
 * a worker thread, which reports back to mnhandler with code 1001, 1002 or 1003. On 1001 the
 * activity returns result code 200 and closes.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import tour.view.MySeekBar;

public class CommentActivity extends Activity implements OnClickListener{
	private Context context;
	private MySeekBar seekBar, starBar; // 自定义进度条
	private LinearLayout star1, star2, star3, star4, star5; // 依次为1-5号星
	private LinearLayout headLeft, headRight; // 头部左边返回按钮 和右边去掉的按钮 改右边为占位用，使用时再将其打开
	private TextView headTitle; // 顶部的标题
	private Button sureBtn; // 确定 提交等操作的按钮
	private EditText content; // 文本的内容 用来输入评价
	private DialogShowUtil dialog; // 属于显示加载数据框
	private String price = "0"; // 暂没有用到
	/**
	 * Kept as a string because it is sent unchanged as the "rating" parameter; it stays "1" if the
	 * user never taps a star.
	 */
	private String star = "1"; // 用来记录选中的星星数 默认为1
	private UserBean userBean;
	/**
	 * Start as empty strings, and initView also swaps null extras for "", so the request never
	 * carries null for either id.
	 */
	private String companyId = "", orderId = ""; // 公司id 和 订单id
	private boolean result = false;
	
	/**********监听数据的handler**********/
	private Handler mnhandler = new Handler(){
		// The Handler is created on the UI thread with the activity, so this runs on the main
		// thread. The dialog is dismissed before the switch so it closes whatever the outcome.
		public void handleMessage(Message msg){
			if(dialog!=null){
				dialog.dialogDismiss();
			}
			
			switch(msg.what){
			case 1001:
				ToastUtil.showToast(context, "评价成功", Toast.LENGTH_SHORT);
				// Result code 200 with tag "1" tells the calling screen that a review was written.
				// The 1002 and 1003 cases keep this screen open so the user can submit again.
				Intent intent = new Intent();
				intent.putExtra("tag", "1");
				setResult(200,intent);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "评价失败，请稍后再试", Toast.LENGTH_SHORT);
				break;
				
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		
		initView();
	}

	private void initView(){
		if(getIntent()!=null){
			companyId = getIntent().getStringExtra("companyId");
			orderId = getIntent().getStringExtra("orderId");
			if(companyId == null){
				companyId = "";
			}
			if(orderId == null){
				orderId = "";
			}
		}
		
		// Read once here; its accountId and token go with every review this screen sends.
		userBean = UserInfoUtil.getUserInfo(context);

		headLeft = (LinearLayout) this.findViewById(R.id.head_left);

		headTitle = (TextView) this.findViewById(R.id.head_title);
		headTitle.setText("评价");

		headRight = (LinearLayout) this.findViewById(R.id.head_right);
		// The right header slot is hidden because this screen has no right-side action.
		headRight.setVisibility(View.GONE);

		content = (EditText) this.findViewById(R.id.my_price_activity_content);
		
		seekBar = (MySeekBar) this.findViewById(R.id.my_price_activity_seekbar);
		starBar = (MySeekBar) this.findViewById(R.id.seekbar_self2);
		
		star1 = (LinearLayout) this.findViewById(R.id.my_price_activity_star1);
		star2 = (LinearLayout) this.findViewById(R.id.my_price_activity_star2);
		star3 = (LinearLayout) this.findViewById(R.id.my_price_activity_star3);
		star4 = (LinearLayout) this.findViewById(R.id.my_price_activity_star4);
		star5 = (LinearLayout) this.findViewById(R.id.my_price_activity_star5);
		sureBtn = (Button) this.findViewById(R.id.my_price_activity_sureBtn);

		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		sureBtn.setOnClickListener(this);

		headLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.my_price_activity_star1:
			star = "1";
			// Each star adds 25 to the bar's progress, so stars 1 to 5 map to 0, 25, 50, 75 and
			// 100. For example, star 3 sets 50.
			starBar.setProgress(0);
			break;

		case R.id.my_price_activity_star2:
			star = "2";
			starBar.setProgress(25);
			break;

		case R.id.my_price_activity_star3:
			star = "3";
			starBar.setProgress(50);
			break;

		case R.id.my_price_activity_star4:
			star = "4";
			starBar.setProgress(75);
			break;

		case R.id.my_price_activity_star5:
			star = "5";
			starBar.setProgress(100);
			break;

		case R.id.my_price_activity_sureBtn:
			// Trimming means whitespace-only input counts as empty. For example, "   " becomes "",
			// which shows the toast and sends no request.
			String conStr = content.getText().toString().trim();
			if(conStr.equals("")){
				ToastUtil.showToast(context, "评价的内容不能为空", Toast.LENGTH_SHORT);
			}else{
				sendCommentData(conStr);
			}
			break;

		case R.id.head_left:
			finish();
			break;
		}
	}

	/**********向服务器提交评价**********/
	private void sendCommentData(final String content){
		// A new dialog is made per submission and kept in the field so mnhandler can dismiss it
		// when the worker finishes.
		dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialog.dialogShow();
		new Thread(new Runnable(){

			@Override
			public void run(){
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("companyId", companyId));
				list.add(new Parameter("orderId", orderId));
				list.add(new Parameter("content", content));
				// star is read when the worker builds the list, so it carries the rating selected
				// at submit time.
				list.add(new Parameter("rating", star));
				try{
					String jsonData = SyncHttp
							.httpPost(
									"https://203.0.113.10:8080/api/v1/logon/review/company/write",
									list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// The boolean from getFeedbackData chooses between 1001 and 1002. Any
					// exception from the post or the parsing gives 1003 instead.
					result = JsonUtil.getFeedbackData(jsonData);
					if(result){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				}catch(Exception e){
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The network call runs off the UI thread, so all UI changes wait for this message
				// to reach mnhandler.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
}
