/*
 * Shows the detail of one item passed in as a serialized bean and lets the user call its phone
 * number. getYlDetailsData() posts the request on a worker thread and reports one of three codes
 * to mchandler. mchandler runs on the main thread and fills in the name, price, phone and HTML
 * body. The call button dials the loaded number and then posts an order request; the request's
 * path depends on the "type" extra, and mahandler ignores its result.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.CharterDetailsBean;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.bean.TicketBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class MedicalCareActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout headLeft, headRight;
	private TextView headTitle ,name,pic,tel;
	private WebView webView;
	private Button btn;
	private ViewPager viewPager;
	private ArrayList<View> mPageViews;
	private TicketBean bean;
	private UserBean userBean;
	/**
	 * Written by the worker thread in getYlDetailsData() and read on the main thread after message
	 * 1001; stays null until a load succeeds.
	 */
	private CharterDetailsBean deBean;
	private ScreenSize screenSize;
	private RelativeLayout rela;
	/**
	 * Selects the order path in getDgData(): "1" for flight, "2" for family travel.
	 */
	private String type="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_care_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);
		initView();
		
	}
	private void initView() {
		if(getIntent()!=null){
			bean=(TicketBean) getIntent().getExtras().getSerializable("bean");
			type=getIntent().getStringExtra("type");
			if(type==null){
				type="";
			}
		}
		// The account id and token from the stored user info go with both requests.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(LinearLayout.GONE);
		name=(TextView) findViewById(R.id.ticket_detail_activity_name);
		pic=(TextView) findViewById(R.id.ticket_detail_activity_pic);
		tel=(TextView) findViewById(R.id.ticket_detail_activity_phone);
		btn=(Button) findViewById(R.id.ticket_detail_activity_zx);
		webView=(WebView) findViewById(R.id.ticket_detail_activity_content);
		headLeft.setOnClickListener(this);
		btn.setOnClickListener(this);
		headTitle.setText("");
		getYlDetailsData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.ticket_detail_activity_zx:
			// 详情尚未加载成功时无号码可拨
			if (deBean == null) {
				break;
			}
			// ACTION_CALL places the call at once rather than opening the dialer, and the order
			// request is sent right after the call starts.
			Intent myIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+deBean.phoneNumber));
			startActivity(myIntent);
			getDgData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created on the main thread while the activity is built, so handleMessage() runs there and
	 * may touch views. 1001 means the detail was parsed, 1002 means parsing returned null, and
	 * 1003 means the request or parsing threw.
	 */
	private Handler mchandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1001:
				name.setText(deBean.name);
				pic.setText(""+deBean.price);
				tel.setText(deBean.phoneNumber);
				setInfoDataShow(deBean.content);
				break;
			case 1002:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	private void getYlDetailsData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				plist.add(new Parameter("accountId",userBean.accountId));
				plist.add(new Parameter("token",userBean.token));
				plist.add(new Parameter("",bean.id));
				String str="https://203.0.113.1:8080/api/v1/logon/health/detail";
				try {
					String jsonData = SyncHttp.httpPost(str, plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",jsonData);
					deBean=JsonUtil.getCharterDetailsData(jsonData);
					if(deBean != null){
						msg.what=1001;
					}else{
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("",e.toString());
					e.printStackTrace();
					msg.what=1003;
				}
				// Exactly one message is sent per run, whichever branch was taken.
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mahandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1001:
				
				break;
			case 1002:
				
				break;
			case 1003:
				
				break;
			}
		}
	};
	
	private void getDgData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg.what stays 0 on success and is set to 1003 on failure; mahandler does
				// nothing for either.
				Message msg = new Message();
				List<Parameter> plist = new ArrayList<Parameter>();
				plist.add(new Parameter("accountId",userBean.accountId));
				plist.add(new Parameter("token",userBean.token));
				plist.add(new Parameter("",bean.id));
				String str="";
				// Any other type leaves the path empty, so the post goes to the bare API base.
				if(type.equals("1")){
					str="/v1/logon/flightTicket/order";
				}else if(type.equals("2")){
					str="/v1/logon/familyTravel/order";
				}
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api"+str, plist);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",jsonData);
				} catch (Exception e) {
					SysPrintUtil.pt("",e.toString());
					e.printStackTrace();
					msg.what=1003;
				}
				mahandler.sendMessage(msg);
			}
		}).start();
	}
	
	private void setInfoDataShow(String content){
		
		try {
			
			// 设置网络请求返回的Html代码

			webView.loadDataWithBaseURL(
					"fake://not/needed",
					"<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'>"
							+ "<style type=\"text/css\">"
							+ "img{ width:95%}</style>"
							+ "<STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} "
							+ "</STYLE>"
							+ "<BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>"
							+ "</head><body bgcolor=\"#ffffff\" line-height:150%>"
							+ new String(content.getBytes("utf-8"))
							+ "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
}
