/*
 * Collects free-text feedback and submits it to the server for the stored user. The button handler
 * rejects blank input, then upData shows a progress dialog and posts accountId, token and the
 * trimmed text on a background thread. The reply becomes 1001 (accepted), 1002 (rejected) or 1003
 * (exception) and is handed to a main-thread Handler, which closes the dialog, shows a toast and
 * leaves the screen only on success.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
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

public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	private Context			context;
	
	/**
	 * Last parsed reply of the feedback call, written on the worker thread.
	 */
	private boolean			result	= false;
	private UserBean		userBean;
	
	private LinearLayout	headLeft;
	private TextView		headTitle;
	private LinearLayout	headRight;
	private EditText		editText;
	private Button			button;
	
	/**
	 * 显示进度条对话框
	 */
	private DialogShowUtil	dialogShowUtil;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		this.context = this;
		ExitApplication.getInstance().addActivity(this);
		
		initView();
	}
	
	/**
	 * 初始化参数，取出相应数据
	 */
	private void initView() {
		
		// Read once at creation; the account id and token sent later come from this snapshot.
		userBean = UserInfoUtil.getUserInfo(context);
		
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("意见反馈");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		editText = (EditText) findViewById(R.id.feedback_activity_edit);
		
		button = (Button) findViewById(R.id.feedback_activity_button);
		
		headLeft.setOnClickListener(this);
		button.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.feedback_activity_button:
				// Whitespace-only input counts as empty because the text is trimmed before the
				// check.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					ToastUtil.showToast(context, "反馈的内容不能为空", Toast.LENGTH_SHORT);
				} else {
					//这里开始向服务器发送请求
					upData();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views and the dialog.
	 */
	private Handler	mnhandler	= new Handler() {
									
									@Override
									public void handleMessage(Message msg) {
										dialogShowUtil.dialogDismiss();
										switch (msg.what) {
											case 1001:
												ToastUtil.showToast(context, "提交成功",
														Toast.LENGTH_SHORT);
												// Only success closes the screen; on 1002 or 1003
												// the text stays in the box so the user can submit
												// again.
												finish();
												break;
											case 1002:
												ToastUtil.showToast(context, "提交失败",
														Toast.LENGTH_SHORT);
												break;
											case 1003:
												ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
												break;
											default:
												break;
										}
									}
								};
	
	private void upData() {
		// The dialog must exist before the thread starts, because the handler dismisses it on
		// every outcome.
		dialogShowUtil = new DialogShowUtil(context, "正在提交，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("content", editText.getText().toString().trim()));
				
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/feedback", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getFeedbackData(jsonData);
					if (result) {
						msg.what = 1001;
					} else {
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
	
	
}
