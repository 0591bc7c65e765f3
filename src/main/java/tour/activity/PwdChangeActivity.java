/*
 * Password-change screen. Pressing the header's confirm button checks the three inputs in order
 * and, if they pass, calls changePassword. changePassword shows a wait dialog and posts the old
 * password, token, accountId and both copies of the new password from a worker thread.
 * JsonUtil.getYzCode turns the reply into a boolean, which decides between code 1001 and 1002,
 * with 1003 for an exception. The handler closes the dialog. On success it saves the new password
 * into the stored user and closes the screen.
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
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class PwdChangeActivity  extends Activity implements View.OnClickListener{
	private Context context;
	private LinearLayout headLeft,headRight;
	private TextView headTitle,headRightText;
	
	/**新旧密码**/
	private EditText oldpwd,newpwd,twoPwd;
	
	/**
	 * These hold the trimmed text captured on the last confirm click, and the worker thread reads
	 * them when it builds the request.
	 */
	private  String oldpwdText="",newpwdText="",twoPwdText="";
	
	/**对话框**/
	private DialogShowUtil dialogShowUtil;
	/**用户bean**/
	private UserBean userBean;
	
	/**返回结果**/
	private boolean result=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_change_activity);
		ExitApplication.getInstance().addActivity(this);	
		context=this;
		initView();
	}
	
	private void initView(){
		// The user is read once here. Its token and accountId go into the request, and its
		// password is updated after a success.
		userBean=UserInfoUtil.getUserInfo(context);
		
		/**标题布局**/
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText("修改密码");
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRightText=(TextView) findViewById(R.id.head_right_text);
		headRightText.setText("确定");
		/**内容布局**/
		oldpwd=(EditText) findViewById(R.id.pwd_change_activity_old_pwd);
		newpwd=(EditText) findViewById(R.id.pwd_change_activity_new_pwd);
		twoPwd=(EditText) findViewById(R.id.pwd_change_activity_two_pwd);
		/**按钮事件监听**/
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		/**确定**/
		case R.id.head_right:
			// The inputs are trimmed, so "  abc " is sent as "abc" and an input of only spaces
			// counts as empty.
			oldpwdText=oldpwd.getText().toString().trim();
			newpwdText=newpwd.getText().toString().trim();
			twoPwdText=twoPwd.getText().toString().trim();
			// The checks run in a fixed order and stop at the first failure, so only one toast
			// shows per click.
			if(TextUtils.isEmpty(oldpwdText)){
				ToastUtil.showToast(context, "旧密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(newpwdText)){
				ToastUtil.showToast(context, "新密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(twoPwdText)){
				ToastUtil.showToast(context, "确认密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			// Both new-password fields are compared after trimming. "abc" and "abc " therefore
			// count as the same.
			if(!newpwdText.equals(twoPwdText)){
				ToastUtil.showToast(context, "两次输入的密码不相同", Toast.LENGTH_SHORT);
				return;
			}
			/**提交密码修改**/
			changePassword();
			break;
		default:
			break;
		}
	}
	
	/**请求修改密码**/
	private void changePassword(){
		// A new dialog is made on each submit, and mnhandler always dismisses it whatever the
		// result.
		dialogShowUtil=new DialogShowUtil(context,"正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			public void run() {
				Message msg=new Message();
				/**接口**/
				String url="/v1/logon/account/password";
				/**添加参数**/
				List<Parameter> list= new ArrayList<Parameter>();
				Parameter parameter;
				// The loop makes a new Parameter on every pass and picks its name by index. This
				// gives a fixed order: oldPassword, token, accountId, newPassword,
				// newPasswordConfirm.
				for (int i = 0; i < 5; i++) {
					parameter=new Parameter();
					if(i==0){
						parameter.setName("oldPassword");
						parameter.setValue(oldpwdText);
					}else if(i==1){
						parameter.setName("token");
						parameter.setValue(userBean.token);
					}else if(i==2){
						parameter.setName("accountId");
						parameter.setValue(userBean.accountId);
					}else if(i==3){
						parameter.setName("newPassword");
						parameter.setValue(newpwdText);
					}else if(i==4){
						parameter.setName("newPasswordConfirm");
						parameter.setValue(twoPwdText);
					}
					list.add(parameter);
				}
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api"+url,list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// Only a true result from getYzCode counts as success. A false reply becomes
					// 1002, and any exception, including one thrown while parsing, becomes 1003.
					result=JsonUtil.getYzCode(jsonData);
					if(result){
						msg.what=1001;
					}else{
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
	    			e.printStackTrace();
	    			msg.what=1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mnhandler=new Handler(){
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// The stored password changes only after the server reports success, so a failed
				// change leaves the saved user as it was.
				userBean.password=newpwdText;
				UserInfoUtil.rememberUserInfo(context, userBean);
				ToastUtil.showToast(context, "修改成功", Toast.LENGTH_SHORT);
				// The screen closes only on success. After a failure or an error the user stays
				// here and can try again.
				finish();
				break;
			case 1002:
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
