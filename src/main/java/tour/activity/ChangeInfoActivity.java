/*
 * Lets the user edit one profile field, picked by the "type" extra, and save it to the server. The
 * confirm button checks the input for that type, then getUserInfoData posts it on a worker thread.
 * mnhandler gets the outcome back on the main thread, updates the stored user and closes the
 * screen on success. The worker thread and the handler both read the shared type, inputStr and
 * userBean fields, and the handler dismisses the dialog that the submit step opened.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import tour.util.CheckFormatUtil;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class ChangeInfoActivity extends Activity {
	private Context context;
	private LinearLayout headLeft;
	private LinearLayout headRight;
	private TextView headTitle;
	private TextView headRightText;

	private EditText editText;

	private DialogShowUtil dialogShowUtil;

	/**
	 * Selects the field being edited: 1 is nickname, 2 is phone number and 6 is email. It is read
	 * once from the intent and later used by validation, request building and the success handler.
	 */
	private int type = 0;
	private UserBean userBean;

	private boolean result = false;

	/**
	 * Holds the trimmed text captured when confirm is pressed. The success handler writes this
	 * same value into userBean, so it must reflect what was actually sent.
	 */
	private String inputStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("数据修改");

		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("确定");

		editText = (EditText) findViewById(R.id.change_info_activity_edit);

		headRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty; for example "  ab " becomes
				// "ab", and that length of 2 fails the nickname rule below.
				inputStr = editText.getText().toString().trim();
				if (type == 1) {
					if (TextUtils.isEmpty(inputStr)) {
						ToastUtil.showToast(context, "请输入要修改的数据", Toast.LENGTH_SHORT);
					} else if(inputStr.length() < 4) {
						ToastUtil.showToast(context, "昵称长度不能小于4", Toast.LENGTH_SHORT);
					} else {
						getUserInfoData();
					}
				} else if (type == 2) {
					if (!CheckFormatUtil.checkPhone(inputStr)) {
						ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
					} else {
						getUserInfoData();
					}
				} else if (type == 6) {
					if (!CheckFormatUtil.checkEmail(inputStr)) {
						ToastUtil.showToast(context, "邮箱的格式不正确", Toast.LENGTH_SHORT);
					} else {
						getUserInfoData();
					}
				} else {
					getUserInfoData();
				}
			}
		});

		headLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 提交修改的用户信息
	 */
	private void getUserInfoData() {
		// A new progress dialog is created for each submission and kept in a field so the handler
		// can dismiss it when the reply arrives.
		dialogShowUtil = new DialogShowUtil(context, "正在修改，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String url = "";
				List<Parameter> list = new ArrayList<>();
				// Builds exactly three parameters in a fixed order. The first is the edited value,
				// with its name and endpoint chosen by type, then token, then accountId from the
				// stored user.
				for (int i = 0; i < 3; i++) {
					Parameter parameter = new Parameter();
					if (i == 0) {
						if (type == 1) {
							parameter.setName("nickname");
							url = "/v1/logon/profile/update/nickname";
						} else if (type == 2) {
							parameter.setName("phoneNumber");
							url = "/v1/logon/profile/update/phoneNumber";
						} else if (type == 6) {
							parameter.setName("email");
							url = "/v1/logon/profile/update/email";
						}
						parameter.setValue(inputStr);
					} else if (i == 1) {
						parameter.setName("token");
						parameter.setValue(userBean.token);
					} else if (i == 2) {
						parameter.setName("accountId");
						parameter.setValue(userBean.accountId);
					}
					list.add(parameter);
				}
				try {
					// This is a blocking network call, which is why the whole request runs on this
					// worker thread and never on the main thread.
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api" + url, list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// getYzCode turns the response into a success flag. Success maps to 1001 and a
					// server refusal to 1002; any thrown exception, such as a network or parse
					// error, becomes 1003.
					result = JsonUtil.getYzCode(jsonData);
					if (result) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The thread only posts a message here, and all view and toast work happens in the
				// handler on the main thread.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's looper.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(final Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				if (type == 1) {
					userBean.nickname = inputStr;
				} else if (type == 2) {
					userBean.phoneNumber = inputStr;
				} else if (type == 6) {
					userBean.email = inputStr;
				}

				// Saves the edited bean locally so that later reads through
				// UserInfoUtil.getUserInfo return the new value, then closes the screen.
				UserInfoUtil.rememberUserInfo(context, userBean);
				ToastUtil.showToast(context, "修改成功", Toast.LENGTH_SHORT);
				finish();
				break;

			case 1002:
				// On failure the screen stays open with the input still in place, so the user can
				// correct it and retry.
				ToastUtil.showToast(context, "修改失败", Toast.LENGTH_SHORT);
				break;

			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};
}
