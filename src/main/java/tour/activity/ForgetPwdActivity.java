/*
 * Resets a password in two steps: the code button checks the phone format, starts the countdown
 * and posts the number, and the confirm button validates all four fields and posts them. Each
 * request runs on its own worker thread and reduces the server reply to a message code: 1001 for
 * success, 1002 for a rejected request and 1003 for any exception. A main-thread Handler turns
 * that code into UI work. The progress dialog is only created in resetPwd, and mnhandler dismisses
 * it for every code, so that handler depends on resetPwd having run first.
 */
package tour.activity;

import android.app.Activity;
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
import tour.util.TimeCount;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class ForgetPwdActivity extends Activity implements View.OnClickListener{
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	
	private EditText phone;
	private EditText pwd;
	private EditText repwd;
	private EditText yzm;
	private TextView codeBtn;
	private Button sureBtn;
	private TimeCount time;
	private TextView serviceBtn;
	private DialogShowUtil dialogShowUtil;
	
	/**
	 * Set on the reset worker thread from the server reply and read there to choose the message
	 * code.
	 */
	private boolean result=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		ExitApplication.getInstance().addActivity(this);
		context=this;
		initView();
	}
	private void initView(){
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText("忘记密码");
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		phone=(EditText) findViewById(R.id.registered_activity_phone);
		pwd=(EditText) findViewById(R.id.registered_activity_pwd);
		repwd=(EditText) findViewById(R.id.registered_activity_two_pwd);
		yzm=(EditText) findViewById(R.id.registered_activity_yzm);
		codeBtn=(TextView) findViewById(R.id.registered_activity_codeBtn);
		// Built with a 60000 total and a 1000 step and bound to codeBtn; onClick starts it before
		// the code request is sent.
		time=new TimeCount(60000, 1000,codeBtn); 
		sureBtn=(Button) findViewById(R.id.registered_activity_sureBtn);
		sureBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		serviceBtn=(TextView) findViewById(R.id.registered_activity_service);
		
		headLeft.setOnClickListener(this);
		serviceBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_left:
			this.finish();
			break;
		case R.id.registered_activity_codeBtn:
			// Only the phone format is checked before asking for a code; the other fields may
			// still be empty.
			if(!CheckFormatUtil.checkPhone(phone.getText().toString().trim())){
				ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
			}else{
				// The countdown starts before the request, so it also runs when the request later
				// fails.
				time.start();
				getYzCode();
			}
			break;
		case R.id.registered_activity_sureBtn:
			String Phone=phone.getText().toString().trim();
			String Pwd=pwd.getText().toString().trim();
			String RePwd=repwd.getText().toString().trim();
			String Yzm=yzm.getText().toString().trim();
			// Checks run in this order and the first failure shows its toast and stops. Emptiness
			// is tested before format, so an empty phone gets the empty message rather than the
			// format message. A 5-character password fails the length test. Both passwords are
			// trimmed before the comparison, so "abc123 " matches "abc123".
			if(TextUtils.isEmpty(Phone)){
				ToastUtil.showToast(context, "手机号码不能为空", Toast.LENGTH_SHORT);
			}else if(TextUtils.isEmpty(Pwd)){
				ToastUtil.showToast(context, "密码不能为空", Toast.LENGTH_SHORT);
			}else if(TextUtils.isEmpty(RePwd)){
				ToastUtil.showToast(context, "确认密码不能为空", Toast.LENGTH_SHORT);
			}else if(TextUtils.isEmpty(Yzm)){
				ToastUtil.showToast(context, "验证码不能为空", Toast.LENGTH_SHORT);
			}else if(!CheckFormatUtil.checkPhone(Phone)){
				ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
			}else if(Pwd.length()<6){
				ToastUtil.showToast(context, "密码长度不能小于6位", Toast.LENGTH_SHORT);
			}else if(!Pwd.equals(RePwd)){
				ToastUtil.showToast(context, "两次输入的密码不相同", Toast.LENGTH_SHORT);
			}else{
				resetPwd();
			}
			break;
		case R.id.registered_activity_service:
			Intent intent=new Intent(context,ServiceActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 提交重置密码信息
	 */
	private void resetPwd() {
		// Kept in a field so that mnhandler can dismiss it when the reply arrives.
		dialogShowUtil=new DialogShowUtil(context, "正在提交，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<Parameter> list=new ArrayList<Parameter>();
				// Builds the four parameters in a fixed order: phone, password, confirmation,
				// code. The worker reads the fields again from the EditTexts rather than reusing
				// the validated locals.
				for(int i=0;i<4;i++){
					Parameter param=new Parameter();
					if(i==0){
						param.setName("phoneNumber");
						param.setValue(phone.getText().toString().trim());
					}else if(i==1){
						param.setName("password");
						param.setValue(pwd.getText().toString().trim());
					}else if(i==2){
						param.setName("passwordConfirm");
						param.setValue(repwd.getText().toString().trim());
					}else if(i==3){
						param.setName("verifyCode");
						param.setValue(yzm.getText().toString().trim());
					}
					list.add(param);
				}
				try {
					String json=SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/password/reset", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					// JsonUtil decides success. An exception from either the request or the
					// parsing skips this step and yields 1003.
					result=JsonUtil.getFeedbackData(json);
					if(result){
						msg.what=1001;//提交成功
					}else{
						msg.what=1002;//修改密码失败
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what=1003;//数据异常
				}
				// Views may only be touched on the main thread, so the result goes through the
				// Handler.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	private Handler mnhandler=new Handler(){
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch(msg.what){
			case 1001:
				// On success the phone and new password are read again from the fields and stored
				// via UserInfoUtil before the screen closes.
				UserBean bean=new UserBean();
				bean.phoneNumber=phone.getText().toString().trim();
				bean.password=pwd.getText().toString().trim();
				UserInfoUtil.rememberUserInfo(context, bean);
				finish();
				
				break;
			case 1002:
				ToastUtil.showToast(context, "修改密码失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void getYzCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				Parameter param=new Parameter();
				param.setName("phoneNumber");
				param.setValue(phone.getText().toString().trim());
				List<Parameter> list=new ArrayList<Parameter>();
				list.add(param);
				try {
					String json=SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/password/find", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
					// This local shadows the field, so a code request never changes the stored
					// reset result.
					boolean result=JsonUtil.getYzCode(json);
					if(result){
						msg.what=1001;//提交成功
					}else{
						msg.what=1002;//获取验证码失败
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what=1003;//数据异常
				}
				nhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Code 1001 has no case here, so a successful code request shows nothing; no dialog is
	 * involved in this path.
	 */
	private Handler nhandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1002:
				ToastUtil.showToast(context, "获取验证码失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
