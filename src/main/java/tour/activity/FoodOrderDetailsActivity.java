/*
 * Shows the details of one food order, whose id comes from the launching intent, and lets the user
 * pay for it, review it, delete it or open the merchant page. onCreate calls initView, which reads
 * the signed-in user and the order id, binds the views and then starts getOrderDdData. That method
 * stores the parsed order in result on a worker thread and posts a status code to mnhandler, which
 * fills the views on the main thread and picks which buttons to show. Deleting follows the same
 * pattern through getDelDdData and mchandler. Both requests share the dialog field.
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

public class FoodOrderDetailsActivity extends Activity implements
		View.OnClickListener {
	private Context context;

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;

	private FoodOrderBean result;
	private UserBean userBean;
	/**
	 * Defaults to an empty string, and initView also turns a missing extra into "", so the request
	 * parameters never carry a null order id.
	 */
	private String orderId = "";
	private TextView code, fushu, pri, com_name, name, stat;
	private Button zf, del;
	private DialogShowUtil dialog;
	/**
	 * Holds the delete outcome parsed on the worker thread; mchandler only reads the message code.
	 */
	private boolean succ = false;
	private LinearLayout comLinear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_order_details_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
			// getStringExtra returns null when the launching intent has no "orderId" extra.
			if (orderId == null) {
				orderId = "";
			}
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("订单详细");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		stat = (TextView) findViewById(R.id.accom_order_details_activity_state);
		name = (TextView) findViewById(R.id.reservation_activity_name);
		comLinear = (LinearLayout) findViewById(R.id.food_order_details_activity_linear);
		com_name = (TextView) findViewById(R.id.reservation_activity_com_name);
		pri = (TextView) findViewById(R.id.reservation_activity_pri);
		fushu = (TextView) findViewById(R.id.reservation_activity_fenshu);
		code = (TextView) findViewById(R.id.reservation_activity_code);
		zf = (Button) findViewById(R.id.reservation_activity_zf);
		del = (Button) findViewById(R.id.reservation_activity_del);

		headLeft.setOnClickListener(this);
		zf.setOnClickListener(this);
		del.setOnClickListener(this);
		comLinear.setOnClickListener(this);
		// The fetch starts only after every view and listener is bound, because mnhandler writes
		// straight into those views when the response arrives.
		getOrderDdData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.food_order_details_activity_linear:
			// Taps on the merchant row do nothing until the order has loaded. The intent carries
			// an empty image URL and the tag "food".
			if (result != null) {
				Intent intent = new Intent(context,
						MerchantsDetailActivity.class);
				intent.putExtra("companyId", result.companyId);
				intent.putExtra("pri", result.productPrice);
				intent.putExtra("imageUrl", "");
				intent.putExtra("title", result.companyName);
				intent.putExtra("tag", "food");
				context.startActivity(intent);
			}
			break;
		case R.id.reservation_activity_zf:
			// zf has two roles chosen by the order state. PAY_SUCCESS opens CommentActivity with
			// request code 100, which onActivityResult checks. Any other state opens
			// CouponsBuyActivity to pay. With no loaded order, a toast is shown instead.
			if (result != null && result.orderState.equals("PAY_SUCCESS")) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("companyId", result.companyId);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 100);
			} else if (result != null
					&& !result.orderState.equals("PAY_SUCCESS")) {
				Intent intent = new Intent(context, CouponsBuyActivity.class);
				intent.putExtra("name", result.productName);
				intent.putExtra("pri", result.productPrice);
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "订单支付");
				startActivity(intent);
			} else {
				ToastUtil.showToast(context, "订单信息错误", Toast.LENGTH_SHORT);
			}

			break;
		case R.id.reservation_activity_del:
			getDelDdData();
			break;
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// zf is hidden only when the comment screen answers request 100 with result code 200 and
		// the extra tag "1"; a tag of "0" leaves the button visible.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			if (data.getStringExtra("tag").equals("1")) {
				zf.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDdData() {

		// Each request replaces the dialog field, and the handlers dismiss whichever dialog was
		// assigned last.
		dialog = new DialogShowUtil(context, "正在加载，请稍后");
		dialog.dialogShow();
		// The blocking HTTP post runs off the main thread. Views are touched only later, in
		// mnhandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String url = "/v1/logon/order/account/appointment";
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("orderId", orderId));
				try {
					SysPrintUtil.pt("获取到的orderId====", orderId);
					String json = SyncHttp
							.httpPost("https://203.0.113.10:8080/api" + url, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					// A null parse maps to code 1002 and any thrown exception maps to 1003, so the
					// handler can show a different toast for each.
					result = JsonUtil.getOrderDetailsDdData(json);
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

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity, which is the main thread.
	 */
	private Handler mnhandler = new Handler() {

		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				// Maps the server state to a label; a state not listed here leaves the label as
				// the layout set it.
				if (result.orderState.equals("ORDERED")) {
					stat.setText("已下单");
				} else if (result.orderState.equals("CANCELLED")) {
					stat.setText("已取消");
				} else if (result.orderState.equals("DELIVERING")) {
					stat.setText("交易成功");
				} else if (result.orderState.equals("PAY_SUCCESS")) {
					stat.setText("已支付");
					// For a paid order the same button is relabelled to lead to the review screen.
					zf.setText("去评价");
				} else if (result.orderState.equals("PAY_FAIL")) {
					stat.setText("支付失败");
				} else if (result.orderState.equals("EXPIRED")) {
					stat.setText("已过期");
				} else if (result.orderState.equals("CLOSED")) {
					stat.setText("交易关闭");
				} else if (result.orderState.equals("DELIVERED")) {
					stat.setText("已收货");
				}
				name.setText(result.productName);
				com_name.setText(result.companyName);
				pri.setText("￥" + result.productPrice);
				fushu.setText(result.quantity + "份");
				code.setText(result.couponNumber);
				// ORDERED shows pay and delete, CLOSED shows only delete, and PAY_SUCCESS with
				// reviewed "false" shows only review. Everything else hides both, so PAY_SUCCESS
				// with reviewed "true" hides both buttons.
				if (result.orderState.equals("ORDERED")) {//待付款
					zf.setVisibility(View.VISIBLE);
					del.setVisibility(View.VISIBLE);
				} else if (result.orderState.equals("CLOSED")) {//交易关闭
					zf.setVisibility(View.GONE);
					del.setVisibility(View.VISIBLE);
				} else if (result.orderState.equals("PAY_SUCCESS") &&result.reviewed.equals("false")){//支付成功并没评价
					zf.setVisibility(View.VISIBLE);
					del.setVisibility(View.GONE);
				}
				else{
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
			}

		};
	};

	/**
	 * 删除订单
	 */
	private void getDelDdData() {
		// This request reuses the shared dialog field, so it replaces any load dialog reference.
		dialog = new DialogShowUtil(context, "正在删除，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String url = "/v1/logon/order/delete";
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				// The delete endpoint takes the order id under the key "id", not "orderId".
				list.add(new Parameter("id", orderId));
				try {
					SysPrintUtil.pt("获取到的orderId====", orderId);
					String json = SyncHttp
							.httpPost("https://203.0.113.10:8080/api" + url, list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					succ = JsonUtil.getFeedbackData(json);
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

				mchandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler mchandler = new Handler() {

		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				// Result code 120 with an empty intent tells the caller the order was deleted. The
				// activity then finishes.
				setResult(120, intent);
				FoodOrderDetailsActivity.this.finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "删除订单失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}

		};
	};
}
