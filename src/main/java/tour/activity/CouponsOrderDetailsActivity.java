/*
 * Shows one coupon order fetched by its ID, and lets the user pay for it, review it, delete it, or
 * open the coupon it was bought for. initView reads the order ID from the launching intent, binds
 * the views and at once starts getOrderDdData. That method posts the account ID, token and order
 * ID on a worker thread and stores the parsed order in result. The worker reports back through
 * mnhandler with a status code (1001 parsed, 1002 nothing parsed, 1003 exception), and the handler
 * fills the screen and picks which buttons show from orderState. Deletion follows the same pattern
 * through getDelDdData and mchandler, which finishes the screen with result code 120 on success.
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
import tour.bean.CouponBean;
import tour.bean.FoodOrderBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/***
 * 券类订单详情
 */

public class CouponsOrderDetailsActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView state;// 状态
	private TextView name;// 名称
	private TextView com_name;// 公司名称
	private TextView pri;// 价格
	private TextView yxq;// 有效期
	private TextView cardNum;// 卡号
	private TextView cardPwd;// 密码
	private Button zf;// 支付按钮
	private Button del;// 删除按钮
	private LinearLayout com_Linear;
	private TextView fenshu;

	private Context context;
	private UserBean userBean;// 用户信息

	/**
	 * Written by the loading thread before it posts to mnhandler, and read by the click handler;
	 * it stays null until a load parses, so clicks before that fall into the null branches.
	 */
	private FoodOrderBean result;// 服务器返回的订单数据

	private DialogShowUtil dialog;

	/**
	 * Never null after initView: a missing "orderId" extra becomes an empty string, which is then
	 * sent to the server as is.
	 */
	private String orderId = "";// 订单号
	/**
	 * Holds the last delete outcome from JsonUtil.getFeedbackData; only its value at send time
	 * picks the message code.
	 */
	private boolean succ = false;// 删除订单标志

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coupons_order_details_activity);
		context = this;

		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		// 获取传递过来的订单ID信息
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
			if (orderId == null) {
				orderId = "";
			}
		}

		headLeft = (LinearLayout) this.findViewById(R.id.head_left);
		headTitle = (TextView) this.findViewById(R.id.head_title);
		headTitle.setText("订单详细");
		headRight = (LinearLayout) this.findViewById(R.id.head_right);
		// The right header slot is hidden because this screen has no header action.
		headRight.setVisibility(View.GONE);

		state = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_state);
		name = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_name);
		com_Linear = (LinearLayout) this
				.findViewById(R.id.coupons_order_details_activity_com_name_rela);

		com_name = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_com_name);
		pri = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_pri);
		yxq = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_yxq);
		cardNum = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_card_num);
		cardPwd = (TextView) this
				.findViewById(R.id.coupons_order_details_activity_card_pwd);
		zf = (Button) this.findViewById(R.id.coupons_order_details_activity_zf);
		del = (Button) this
				.findViewById(R.id.coupons_order_details_activity_del);

		headLeft.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		zf.setOnClickListener(this);
		del.setOnClickListener(this);
		com_Linear.setOnClickListener(this);

		// Loading starts as soon as the views are bound, so the dialog covers an empty layout
		// until mnhandler fills it.
		getOrderDdData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The company row does two jobs: on a paid order it opens the review screen, otherwise it
		// opens the coupon's detail screen, passing a fresh CouponBean that carries only
		// productId.
		case R.id.coupons_order_details_activity_com_name_rela:
			if (result != null
					&& result.orderState.equals("PAY_SUCCESS")) {
				// 去评价
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("companyId", result.companyId);
				intent.putExtra("orderId", orderId);
				// Request code 100 is matched in onActivityResult to hide the review button after
				// a review is sent.
				startActivityForResult(intent, 100);
			} else if (result != null
					&& !result.orderState.equals("PAY_SUCCESS")) {
				// 进入优惠券详情界面
				CouponBean bean = new CouponBean();
				bean.id = result.productId;
				Intent intent = new Intent(context,
						CouponsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.coupons_order_details_activity_zf:
			// mnhandler relabels this pay button as "去评价" for paid orders, so the same button goes
			// either to review or to CouponsBuyActivity depending on orderState.
			if (result != null && result.orderState.equals("PAY_SUCCESS")) {
				// 去评价
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("companyId", result.companyId);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 100);
			} else if (result != null) {
				// 付款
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
		case R.id.coupons_order_details_activity_del:
			getDelDdData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply to request 100 with result code 200 is handled; a "tag" of "1" means the
		// review went through, so the review button is hidden to stop a second review.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			// 评论订单返回
			String tag = data.getStringExtra("tag");
			if (tag.equals("1")) {
				zf.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getOrderDdData() {
		dialog = new DialogShowUtil(context, "正在加载，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Endpoint path, appended to the fixed server base address below.
				String methodName = "/v1/logon/order/account/appointment";
				List<Parameter> pList = new ArrayList<Parameter>();
				pList.add(new Parameter("accountId", userBean.accountId));
				pList.add(new Parameter("token", userBean.token));
				pList.add(new Parameter("orderId", orderId));
				try {
					SysPrintUtil.pt("获取到的orderId====", orderId);
					String json = SyncHttp.httpPost("https://203.0.113.10:8080/api"
							+ methodName, pList);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					// A null parse is reported as a server-side failure (1002), kept apart from an
					// exception thrown by the request or the parser (1003).
					result = JsonUtil.getCouponOrderDetailsDdData(json);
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
				// The handler was created on the main thread, so handleMessage runs there and may
				// touch views.
				mnhandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first on every outcome so the loading dialog never outlives the request.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				// Maps server state strings to display text; a state not listed leaves the status
				// text as laid out.
				if (result.orderState.equals("ORDERED")) {
					state.setText("已下单");
				} else if (result.orderState.equals("CANCELLED")) {
					state.setText("已取消");
				} else if (result.orderState.equals("DELIVERING")) {
					state.setText("已发货");
				} else if (result.orderState.equals("PAY_SUCCESS")) {
					state.setText("已支付");
					zf.setText("去评价");
				} else if (result.orderState.equals("PAY_FAIL")) {
					state.setText("支付失败");
				} else if (result.orderState.equals("EXPIRED")) {
					state.setText("已过期");
				} else if (result.orderState.equals("CLOSED")) {
					state.setText("交易关闭");
				} else if (result.orderState.equals("DELIVERED")) {
					state.setText("已收货");
				}
				name.setText(result.productName);
				pri.setText("￥" + result.productPrice + "(" + result.quantity
						+ "份)");
				yxq.setText(result.startTime + "~" + result.expireTime);
				cardNum.setText(result.code);
				cardPwd.setText(result.number);
				// Button rules: ORDERED shows pay and delete; CLOSED shows only delete;
				// PAY_SUCCESS shows the review button only while reviewed is the string "false";
				// every other state hides both. For example, a paid order with reviewed "true"
				// falls to the else branch and shows neither.
				if (result.orderState.equals("ORDERED")) {
					zf.setVisibility(View.VISIBLE);
					del.setVisibility(View.VISIBLE);
				} else if (result.orderState.equals("CLOSED")) {
					zf.setVisibility(View.GONE);
					del.setVisibility(View.VISIBLE);
				} else if (result.orderState.equals("PAY_SUCCESS")
						&& result.reviewed.equals("false")) {

					zf.setVisibility(View.VISIBLE);
					del.setVisibility(View.GONE);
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
			}
		}
	};

	private void getDelDdData() {
		dialog = new DialogShowUtil(context, "正在删除，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String methodName = "/v1/logon/order/delete";
				List<Parameter> pList = new ArrayList<Parameter>();
				pList.add(new Parameter("accountId", userBean.accountId));
				pList.add(new Parameter("token", userBean.token));
				// The delete endpoint takes the order under the key "id", not "orderId".
				pList.add(new Parameter("id", orderId));
				try {
					SysPrintUtil.pt("获取到的orderId====", orderId);
					String json = SyncHttp.httpPost("https://203.0.113.10:8080/api"
							+ methodName, pList);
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
				// Result code 120 tells the caller the order was removed, so it can refresh its
				// list.
				setResult(120, intent);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "删除订单失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
