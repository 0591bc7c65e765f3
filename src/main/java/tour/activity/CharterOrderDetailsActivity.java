/*
 * Shows one charter order, identified by the "orderId" extra, and lets the user pay for it or
 * delete it. On creation getOrderDdData fetches the details on a worker thread into result.
 * mnhandler then fills the views and shows or hides the pay and delete buttons according to
 * orderState. Pay opens CouponsBuyActivity with the product details. Delete posts to the delete
 * endpoint, and mchandler reports the outcome, setting result code 120 and finishing on success.
 * Both requests share the dialog field, and the handlers read result on the main thread after the
 * worker thread has assigned it.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.FoodOrderBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class CharterOrderDetailsActivity extends Activity implements View.OnClickListener {
	private Context context;
	private UserBean userBean;
	/**
	 * Falls back to "" when the extra is missing, so every request sends a non-null order id.
	 */
	private String orderId;

	private LinearLayout headLeft;
	private LinearLayout headRight;
	private TextView headTitle;
	private TextView name;
	private TextView pri;
	private TextView bzText;
	private TextView state;
	private TextView startTime;
	private TextView endTime;
	private Button zf;
	private Button del;

	/**
	 * Null until a details fetch returns something. The worker thread assigns it before sending
	 * the message, and the handler and the pay click read it afterwards.
	 */
	private FoodOrderBean result;

	/**
	 * Shared by the load and delete requests. Each call replaces it, and each handler dismisses
	 * whichever dialog is current.
	 */
	private DialogShowUtil dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charter_order_details_activity);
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
			orderId = getIntent().getStringExtra("orderId");
			if (orderId == null) {
				orderId = "";
			}
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("订单详细");

		headRight = (LinearLayout) findViewById(R.id.head_right);
		// The right header button has no action on this screen, so it is hidden.
		headRight.setVisibility(View.GONE);

		state = (TextView) findViewById(R.id.charter_order_details_activity_state);
		name = (TextView) findViewById(R.id.charter_order_details_activity_name);
		pri = (TextView) findViewById(R.id.charter_order_details_activity_pri);
		bzText = (TextView) findViewById(R.id.charter_order_details_activity_bz);
		startTime = (TextView) findViewById(R.id.charter_order_details_activity_startText);
		endTime = (TextView) findViewById(R.id.charter_order_details_activity_endText);
		zf = (Button) findViewById(R.id.charter_order_details_activity_zf);
		del = (Button) findViewById(R.id.charter_order_details_activity_del);

		headLeft.setOnClickListener(this);
		zf.setOnClickListener(this);
		del.setOnClickListener(this);

		getOrderDdData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.charter_order_details_activity_zf:
			// Payment is refused while details are not loaded or once the order is PAY_SUCCESS.
			// Otherwise the product name, price, order id and a title are passed to the payment
			// screen.
			if (result == null || result.orderState.equals("PAY_SUCCESS")) {
				ToastUtil.showToast(context, "订单信息错误", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(context, CouponsBuyActivity.class);
				intent.putExtra("name", result.productName);
				intent.putExtra("pri", result.productPrice);
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "订单支付");
				startActivity(intent);
			}
			break;
		case R.id.charter_order_details_activity_del:
			getDelDdData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hides the pay button when a result with request code 100 and result code 200 carries the
		// tag "1".
		if (requestCode == 100 && resultCode == 200 && data != null) {
			if (data.getStringExtra("tag").equals("1")) {
				zf.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取数据
	 */
	private void getOrderDdData() {
		dialog = new DialogShowUtil(context, "正在加载，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The details request sends accountId, token and orderId from the stored user and
				// the intent.
				String path = "/v1/logon/order/account/appointment";
				List<Parameter> list = new ArrayList<>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("orderId", orderId));
				try {
					SysPrintUtil.pt("获取到的orderId====", orderId);
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api" + path, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// A null parse result is reported as 1002, which is a failed lookup, rather
					// than as an exception.
					result = JsonUtil.getCharterOrderDetailsDdData(jsonData);
					if (result != null) {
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

	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismisses whichever progress dialog the latest request opened.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				name.setText(result.productName);
				// The price is shown with the "￥" sign in front; for example 300 becomes "￥300".
				pri.setText("￥" + result.productPrice);
				bzText.setText(result.descr);
				startTime.setText(result.startTime);
				endTime.setText(result.expireTime);

				// ORDERED allows both pay and delete, and CLOSED allows delete only. Any other
				// state, for example PAY_SUCCESS, hides both buttons.
				if (result.orderState.equals("ORDERED")) {
					zf.setVisibility(View.VISIBLE);
					del.setVisibility(View.VISIBLE);
				} else if (result.orderState.equals("CLOSED")) {
					zf.setVisibility(View.GONE);
					del.setVisibility(View.VISIBLE);
				} else {
					zf.setVisibility(View.GONE);
					del.setVisibility(View.GONE);
				}
				break;

			case 1002:
				ToastUtil.showToast(context, "获取订单详情失败", Toast.LENGTH_SHORT);
				break;

			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 删除订单
	 */
	private void getDelDdData() {
		dialog = new DialogShowUtil(context, "正在删除，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String path = "/v1/logon/order/delete";
				List<Parameter> list = new ArrayList<>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				// The delete endpoint takes the order identifier under the name "id", not
				// "orderId".
				list.add(new Parameter("id", orderId));
				try {
					SysPrintUtil.pt("获取到的orderId====", orderId);
					String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api" + path, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// getFeedbackData turns the delete response into a success flag, which picks
					// 1001 or 1002.
					succ = JsonUtil.getFeedbackData(jsonData);
					if (succ) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// A separate handler is used so that delete outcomes, which reuse the codes 1001
				// to 1003, do not run the detail-display branch in mnhandler.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Written by the delete worker thread just before it picks the message code.
	 */
	private boolean succ = false;
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				// Result code 120 with an empty intent tells the screen that opened this one that
				// the order was deleted; the screen then closes.
				setResult(120, intent);
				finish();
				break;

			case 1002:
				ToastUtil.showToast(context, "删除订单失败", Toast.LENGTH_SHORT);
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
