/*
 * Pays for one order that already exists. onCreate fills name, pri, orderId and title through
 * readOrder, then builds the screen from the layout that getLayoutId returns; subclasses override
 * both methods. The three check boxes act as one choice held in payType. The confirm button
 * fetches a trade reference for that choice on a worker thread and hands it to PayClient.pay. The
 * outcome comes back through mchandler on the main thread, and a successful payment finishes with
 * result code 200.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import pay.PayClient;
import tour.app.ExitApplication;
import tour.bean.OrderBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.bean.WxApplyBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 订单支付：选择支付方式（支付宝 / 微信 / 银联），向服务器获取该订单的支付信息后调起支付
 */
public class CouponsBuyActivity extends Activity implements OnClickListener {
	private Context context;
	private UserBean userBean;
	private DialogShowUtil dialog;

	private LinearLayout headLeft, headRight;
	private TextView headTitle;

	private TextView nameText, priText;
	private CheckBox alipayCheck, wxpayCheck, unionpayCheck;
	private TextView sureBtn;

	/**
	 * These fields are protected so that readOrder overrides can fill them. initView copies name,
	 * pri and title into the views only once.
	 */
	protected String name = "";
	protected String pri = "";
	protected String orderId = "";
	protected String title = "";

	/** 当前选择的支付方式 */
	private String payType = PayClient.ALIPAY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		context = this;
		ExitApplication.getInstance().addActivity(this);

		if (getIntent() != null) {
			readOrder();
		}
		// This must run after readOrder, because initView reads the fields that readOrder filled.
		initView();
	}

	/** 布局：商城订单支付（ProductBuyActivity）另有布局 */
	protected int getLayoutId() {
		return R.layout.coupons_buy_activity;
	}

	/** 读取要支付的订单 */
	protected void readOrder() {
		name = getIntent().getStringExtra("name");
		pri = getIntent().getStringExtra("pri");
		orderId = getIntent().getStringExtra("orderId");
		title = getIntent().getStringExtra("title");
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		nameText = (TextView) findViewById(R.id.coupons_buy_activity_name);
		priText = (TextView) findViewById(R.id.coupons_buy_activity_pri);
		nameText.setText(name);
		// A null price gives an empty label rather than the currency sign followed by null.
		priText.setText(pri != null ? "￥" + pri : "");

		alipayCheck = (CheckBox) findViewById(R.id.coupons_buy_activity_check1);
		wxpayCheck = (CheckBox) findViewById(R.id.coupons_buy_activity_check2);
		unionpayCheck = (CheckBox) findViewById(R.id.coupons_buy_activity_check3);
		sureBtn = (TextView) findViewById(R.id.coupons_buy_activity_sure);
		// Checks the first box on open so that the boxes match the default payType.
		setPayType(PayClient.ALIPAY);

		headLeft.setOnClickListener(this);
		alipayCheck.setOnClickListener(this);
		wxpayCheck.setOnClickListener(this);
		unionpayCheck.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	/**
	 * 选择支付方式，三者只选其一
	 */
	private void setPayType(String type) {
		payType = type;
		// Every box is set on every call. Tapping an already checked box toggles it off, and this
		// call then checks it again, so one box always stays checked.
		alipayCheck.setChecked(type.equals(PayClient.ALIPAY));
		wxpayCheck.setChecked(type.equals(PayClient.WXPAY));
		unionpayCheck.setChecked(type.equals(PayClient.UNIONPAY));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.coupons_buy_activity_check1:
			setPayType(PayClient.ALIPAY);
			break;
		case R.id.coupons_buy_activity_check2:
			setPayType(PayClient.WXPAY);
			break;
		case R.id.coupons_buy_activity_check3:
			setPayType(PayClient.UNIONPAY);
			break;
		case R.id.coupons_buy_activity_sure:
			// A null or empty orderId is rejected before any dialog or thread starts.
			if (orderId == null || orderId.equals("")) {
				ToastUtil.showToast(context, "订单信息错误", Toast.LENGTH_SHORT);
			} else {
				getPayData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求服务器获取所选支付方式的支付信息，交给支付方完成支付
	 */
	private void getPayData() {
		dialog = new DialogShowUtil(context, "正在支付，请稍后");
		dialog.dialogShow();
		// Copied to a final local so that changing the choice while the request runs cannot switch
		// the endpoint or the type passed to PayClient.pay.
		final String type = payType;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> params = new ArrayList<Parameter>();
				// All three endpoints take the same account id, token and order id as form
				// parameters.
				params.add(new Parameter("accountId", userBean.accountId));
				params.add(new Parameter("token", userBean.token));
				params.add(new Parameter("orderId", orderId));
				try {
					String tradeRef;
					// Each type posts to its own endpoint and uses a different field as the trade
					// reference: prepayid for WXPAY, the getTnData result for UNIONPAY, and
					// out_trade_no for everything else.
					if (type.equals(PayClient.WXPAY)) {
						String json = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/pay/wxpay", params);
						SysPrintUtil.pt("json==获取到的服务器数据为:", json);
						WxApplyBean bean = JsonUtil.getWXOrderData(json);
						tradeRef = bean.prepayid;
					} else if (type.equals(PayClient.UNIONPAY)) {
						String json = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/pay/unionpay", params);
						SysPrintUtil.pt("json==获取到的服务器数据为:", json);
						tradeRef = JsonUtil.getTnData(json);
					} else {
						String json = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/pay/alipay", params);
						SysPrintUtil.pt("json==获取到的服务器数据为:", json);
						OrderBean bean = JsonUtil.getZfbOrderData(json);
						tradeRef = bean.out_trade_no;
					}

					// An empty reference is reported as 1003, the same as an exception. Otherwise
					// the boolean from PayClient.pay, called on this worker thread, picks 1001 or
					// 1002.
					if (tradeRef.equals("")) {
						msg.what = 1003;
					} else if (PayClient.pay(type, tradeRef)) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// A message is sent on every path, so the dialog is always dismissed.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 1001 returns result 200 to the caller and finishes the activity. 1002 and 1003 only show a
	 * toast and leave the screen open, so the user can try again or pick another payment type.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dialogDismiss();
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, "支付成功", Toast.LENGTH_SHORT);
				setResult(200);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "支付未完成", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};
}
