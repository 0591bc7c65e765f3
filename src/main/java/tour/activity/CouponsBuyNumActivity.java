/*
 * Lets the user pick how many units of one coupon to buy, shows the running price, and submits an
 * order. The coupon arrives as the serialized extra "bean". Add and delete clicks change num and
 * rewrite the price text. The confirm click sends the user to LoginActivity when the stored
 * accountId is empty, and otherwise calls getBuyOrderData. That method posts on a background
 * thread and reports through message codes 1001 to 1003 to mchandler, which dismisses the progress
 * dialog and, on success, opens CouponsBuyActivity with the order id and total that the thread
 * left in shared fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.CouponDetailsBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class CouponsBuyNumActivity extends Activity implements OnClickListener {
	private Context context;
	private DialogShowUtil dialog;
	private UserBean userBean;

	private LinearLayout headLeft, headRight;
	private TextView headTitle;

	private TextView name, pri, buyNumEdit;
	private ImageView addBtn, delBtn;
	private TextView sureBtn;

	private CouponDetailsBean bean;
	/**
	 * Quantity to buy; it starts at 1 and the delete branch never lets it drop below 1.
	 */
	private int num = 1;
	/**
	 * Written by the worker thread and read later by mchandler on the main thread, once the
	 * message has arrived.
	 */
	private double total = 0;
	/**
	 * Order id returned by the server; a null or empty value counts as failure.
	 */
	private String orderId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_buy_num_activity);
		context = this;

		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			bean = (CouponDetailsBean) getIntent().getSerializableExtra("bean");
		}

		name = (TextView) findViewById(R.id.coupons_buy_num_activity_name);
		pri = (TextView) findViewById(R.id.coupons_buy_num_activity_pri);
		if (bean != null) {
			name.setText(bean.name);
			pri.setText("￥" + bean.price);
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("订单确认");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		addBtn = (ImageView) findViewById(R.id.shop_cart_list_item_add);
		buyNumEdit = (TextView) findViewById(R.id.shop_cart_list_item_num_edit);
		delBtn = (ImageView) findViewById(R.id.shop_cart_list_item_delete);
		sureBtn = (TextView) findViewById(R.id.coupons_buy_num_activity_sure);

		headLeft.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_cart_list_item_add:
			num++;
			buyNumEdit.setText("" + num);
			// The price is recomputed from scratch as num times the unit price, so 3 units at
			// "12.5" show 37.5; bean must be non-null here.
			pri.setText("" + num * Double.valueOf(bean.price));
			break;
		case R.id.shop_cart_list_item_delete:
			// At one unit the count is left unchanged and only a toast is shown.
			if (num == 1) {
				ToastUtil.showToast(context, "购买数目不能小于1", Toast.LENGTH_SHORT);
			} else {
				num--;
				buyNumEdit.setText("" + num);
				pri.setText("" + num * Double.valueOf(bean.price));
			}
			break;

		case R.id.coupons_buy_num_activity_sure:
			// User info is reread on every confirm, so a login finished in the meantime is picked
			// up.
			userBean = UserInfoUtil.getUserInfo(context);
			if (userBean.accountId.equals("")) {
				((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 200);
			} else {
				getBuyOrderData(bean.id, "" + num, bean.price, bean);
			}
			break;
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen when the payment screen, started with request code 100, returns
		// result code 200.
		if (requestCode == 100 && resultCode == 200) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a progress dialog, then posts accountId, token, coupon id and quantity on a new
	 * thread. The outcome goes to mchandler as 1001 (order id received, with bean attached), 1002
	 * (empty or null id) or 1003 (any exception).
	 */
	private void getBuyOrderData(final String id, final String num, final String pri, final CouponDetailsBean bean) {
		dialog = new DialogShowUtil(context, "正在提交，请稍后");
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				String url = "/v1/systemCoupon/order";
				List<Parameter> params = new ArrayList<>();
				params.add(new Parameter("accountId", userBean.accountId));
				params.add(new Parameter("token", userBean.token));
				params.add(new Parameter("id", id));
				params.add(new Parameter("quantity", num));

				// The total is computed before the request, so the handler can use it; quantity
				// "2" at price "30" gives 60.0.
				total = Integer.valueOf(num) * Double.valueOf(pri);
				try {

					String json = SyncHttp.httpPost("https://203.0.113.1:8080/api" + url, params);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);

					orderId = JsonUtil.getOrderData(json);

					if (orderId != null && !orderId.equals("")) {
						msg.what = 1001;
						msg.obj = bean;
					} else {
						msg.what = 1002;
					}

				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					// Network and parsing errors alike end up as code 1003.
					msg.what = 1003;
				}

				// The message hands the result to the main thread, where views may be touched.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates this activity, so
	 * handleMessage runs on the main thread.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The dialog is dismissed first, whatever the outcome.
			if (dialog != null) {
				dialog.dialogDismiss();
			}

			switch (msg.what) {
			case 1001:
				CouponDetailsBean bean = (CouponDetailsBean) msg.obj;
				Intent intent = new Intent(context, CouponsBuyActivity.class);
				intent.putExtra("name", bean.name);
				intent.putExtra("pri", "" + total);
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "订单支付");
				intent.putExtra("type", "1");
				// Request code 100 is the one onActivityResult checks before closing this screen.
				startActivityForResult(intent, 100);
				break;

			case 1002:
				ToastUtil.showToast(context, "购买失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
}
