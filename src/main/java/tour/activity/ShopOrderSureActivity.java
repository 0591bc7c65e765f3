/*
 * Confirms a shop order before it is paid. initView reads the goods list and goods amount from the
 * intent, draws one row per item and shows totals without shipping or points; getDetailsData then
 * posts the items to the preview endpoint. mchandler stores that result in detailsBean, shows any
 * default address and the points rule, and recomputes the totals, which the points box also
 * recomputes on every edit. The pay button validates and posts the order in getOrderData, and
 * mnhandler opens CouponsBuyActivity with the new order id under request 100; when that screen
 * closes, the order list opens and this screen finishes.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.AddressBean;
import tour.bean.GoodOrderDetailsBean;
import tour.bean.GoodsBean;
import tour.bean.UserBean;
import tour.util.BitmapManager;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 商城订单确认：收货地址、商品、运费、积分抵扣、留言，提交订单后去支付
 */
public class ShopOrderSureActivity extends Activity implements View.OnClickListener {

	private Context context;
	private UserBean userBean;
	private DialogShowUtil dialogShowUtil;
	private LayoutInflater mInflater = null;

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;

	private TextView addrName;
	private TextView addrPhone;
	private TextView addrContent;
	private TextView addrEditBtn;

	private TextView totalPointText;
	private EditText integralEdit;
	private TextView integralDk;
	private LinearLayout linearGroup;
	private EditText lyEdit;
	private TextView spPri;
	private TextView wlPri;
	private TextView jfPri;
	private TextView zjPri;
	private TextView payBtn;

	private List<GoodsBean> list;// 要购买的商品,seq为规格(sku)id,num为数量
	/**
	 * setTotalData parses this with BigDecimal on every call, so it must be a plain number string.
	 */
	private String amount;// 商品金额

	/**
	 * This stays null until the preview request succeeds. While it is null, setTotalData adds no
	 * shipping and no points, and the pay button refuses to continue.
	 */
	private GoodOrderDetailsBean detailsBean;// 运费、可用积分、默认地址、积分兑换比例
	private AddressBean addressBean;// 收货地址
	/**
	 * setTotalData recomputes this on every call, so it always matches the current text in the
	 * points box.
	 */
	private int usePoint = 0;// 使用的积分
	/**
	 * The pay button checks this, and it is sent as the price to the payment screen.
	 */
	private BigDecimal totalAmount = BigDecimal.ZERO;// 实付款
	/**
	 * Written on the order worker thread and read in mnhandler only after that thread's message
	 * arrives.
	 */
	private String orderId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_sure_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);

		initView();
		// Runs after initView so that list, the views and the totals exist when the preview result
		// is applied.
		getDetailsData();
	}

	private void initView() {
		list = (List<GoodsBean>) getIntent().getSerializableExtra("list");
		amount = getIntent().getStringExtra("amount");
		mInflater = LayoutInflater.from(context);
		userBean = UserInfoUtil.getUserInfo(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.order_sure));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		addrName = (TextView) findViewById(R.id.addr_manger_list_item_name);
		addrPhone = (TextView) findViewById(R.id.addr_manger_list_item_phone);
		addrContent = (TextView) findViewById(R.id.addr_manger_list_item_addr);
		addrEditBtn = (TextView) findViewById(R.id.addr_manger_list_item_edit);

		totalPointText = (TextView) findViewById(R.id.shop_order_sure_activity_total_print);
		integralEdit = (EditText) findViewById(R.id.shop_order_sure_activity_integral_edit);
		integralDk = (TextView) findViewById(R.id.shop_order_sure_activity_integral_dk);
		linearGroup = (LinearLayout) findViewById(R.id.shop_order_sure_activity_linear);
		lyEdit = (EditText) findViewById(R.id.shop_order_sure_activity_ly_edit);
		spPri = (TextView) findViewById(R.id.shop_order_sure_activity_sp_pri);
		wlPri = (TextView) findViewById(R.id.shop_order_sure_activity_wl_pri);
		jfPri = (TextView) findViewById(R.id.shop_order_sure_activity_jf_pri);
		zjPri = (TextView) findViewById(R.id.shop_order_sure_activity_zj_pri);
		payBtn = (TextView) findViewById(R.id.shop_order_sure_activity_payBtn);

		for (int i = 0; i < list.size(); i++) {
			View view = mInflater.inflate(R.layout.shop_order_details_list_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.shop_order_details_list_item_img);
			TextView name = (TextView) view.findViewById(R.id.shop_order_details_list_item_name);
			TextView pri = (TextView) view.findViewById(R.id.shop_order_details_list_item_pri);
			TextView num = (TextView) view.findViewById(R.id.shop_order_details_list_item_num);

			GoodsBean bean = list.get(i);
			BitmapManager.INSTANCE.loadBitmap(bean.image, img, R.drawable.default_local, true);
			name.setText(bean.name);
			pri.setText("￥" + bean.price);
			num.setText("X" + bean.num);

			linearGroup.addView(view);
		}

		// Both run before any server data arrives, so the screen first shows the no-address text
		// and totals that cover only the goods.
		showAddress();
		setTotalData();

		// Every edit of the points text recomputes the totals, so usePoint and totalAmount always
		// follow what was typed.
		integralEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setTotalData();
			}
		});

		headLeft.setOnClickListener(this);
		addrEditBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	/**
	 * 显示收货地址
	 */
	private void showAddress() {
		if (addressBean != null) {
			addrName.setText(addressBean.user_name);
			addrPhone.setText(addressBean.mobile);
			addrContent.setText(addressBean.address);
			addrEditBtn.setText("修改");
		} else {
			addrName.setText("");
			addrPhone.setText("");
			addrContent.setText(getResources().getString(R.string.no_addr_data));
			addrEditBtn.setText("添加");
		}
	}

	/**
	 * 计算积分抵扣和实付款: point 积分抵 amount 元
	 */
	private void setTotalData() {
		// The goods amount is rounded half up to two places. For example, "12.345" gives 12.35.
		BigDecimal goods = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal fee = BigDecimal.ZERO;
		usePoint = 0;
		// Scale 2 makes the labels read 0.00 when no points are used.
		BigDecimal dkAmount = BigDecimal.ZERO.setScale(2);// 积分抵扣金额
		if (detailsBean != null) {
			fee = new BigDecimal(detailsBean.shippingFee);
			String pointStr = integralEdit.getText().toString().trim();
			// Points apply only when the box and both parts of the rule are non-empty. Otherwise
			// usePoint stays 0 and nothing is deducted.
			if (!pointStr.equals("") && !detailsBean.point.equals("") && !detailsBean.amount.equals("")) {
				usePoint = Integer.valueOf(pointStr);
				// The deduction is usePoint × amount ÷ point, cut down to two places. For example,
				// with a rule of 3 points per 1 and 10 points typed, 10 × 1 ÷ 3 gives 3.33.
				dkAmount = new BigDecimal(usePoint).multiply(new BigDecimal(detailsBean.amount))
						.divide(new BigDecimal(detailsBean.point), 2, BigDecimal.ROUND_DOWN);
			}
		}
		fee = fee.setScale(2, BigDecimal.ROUND_HALF_UP);
		// For example, goods of 12.35, shipping of 5.00 and a deduction of 3.33 give 14.02. The
		// result can fall below zero when the deduction is larger, and the pay button rejects that
		// case.
		totalAmount = goods.add(fee).subtract(dkAmount);

		integralDk.setText("抵￥" + dkAmount);
		spPri.setText("￥" + goods);
		wlPri.setText("￥" + fee);
		jfPri.setText("-￥" + dkAmount);
		zjPri.setText("￥" + totalAmount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.addr_manger_list_item_edit:
			if (addressBean != null) {
				Intent intent = new Intent(context, ChangeAddrActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", addressBean);
				intent.putExtras(bundle);
				intent.putExtra("type", "change");
				// Adding and changing share request code 150. onActivityResult takes the returned
				// bean only when the result code is also 150 and data is present.
				startActivityForResult(intent, 150);
			} else {
				startActivityForResult(new Intent(context, AddAddrActivity.class), 150);
			}
			break;
		case R.id.shop_order_sure_activity_payBtn:
			// The checks run in this order: preview loaded, address present, points within
			// totalPoint, and a total that is not negative. Only when all pass is the order
			// posted.
			if (detailsBean == null) {
				ToastUtil.showToast(context, "订单数据错误", Toast.LENGTH_SHORT);
			} else if (addressBean == null) {
				ToastUtil.showToast(context, getResources().getString(R.string.no_addr_data), Toast.LENGTH_SHORT);
			} else if (usePoint > Integer.valueOf(detailsBean.totalPoint)) {
				ToastUtil.showToast(context, "可用积分不足", Toast.LENGTH_SHORT);
			} else if (totalAmount.compareTo(BigDecimal.ZERO) < 0) {
				ToastUtil.showToast(context, "积分抵扣不能超过订单金额", Toast.LENGTH_SHORT);
			} else {
				getOrderData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 150 && resultCode == 150 && data != null) {
			// 新增或修改后的收货地址
			addressBean = (AddressBean) data.getSerializableExtra("bean");
			showAddress();
		} else if (requestCode == 100) {
			// 支付页面结束(已支付或未支付),到我的商城订单查看
			Intent intent = new Intent(context, MyShopOrderActivity.class);
			// resultCode is not checked here, so a paid return and an unpaid return both lead to
			// the order list, and this screen finishes.
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 要购买的商品: [{skuId, quantity}]
	 */
	private JSONArray getItems() throws Exception {
		// Both worker threads call this, and it only reads list. Each item's seq becomes skuId and
		// num becomes quantity, in list order.
		JSONArray items = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject item = new JSONObject();
			item.put("skuId", list.get(i).seq);
			item.put("quantity", list.get(i).num);
			items.put(item);
		}
		return items;
	}

	/**
	 * 请求服务器,获取运费、可用积分、默认收货地址
	 */
	private void getDetailsData() {
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject obj = new JSONObject();
					obj.put("items", getItems());
					// Only the items are posted, together with userBean. The reply is parsed into
					// a GoodOrderDetailsBean and carried in msg.obj.
					String jsonData = SyncHttp.post("https://203.0.113.10:8080/api/shop/order/preview", obj.toString(), userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					msg.obj = JsonUtil.getGoodOrderDetailsData(jsonData);
					msg.what = 1001;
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
		@Override
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				detailsBean = (GoodOrderDetailsBean) msg.obj;
				// A non-empty addrId means the preview included a default address. It is copied
				// into an AddressBean so that it is shown and sent like an address picked on the
				// address screens. An empty addrId leaves the current address unchanged.
				if (!detailsBean.addrId.equals("")) {
					addressBean = new AddressBean();
					addressBean.id = detailsBean.addrId;
					addressBean.user_id = detailsBean.accountId;
					addressBean.user_name = detailsBean.name;
					addressBean.mobile = detailsBean.phoneNumber;
					addressBean.address = detailsBean.address;
					addressBean.is_default = detailsBean.preferred;
				}
				showAddress();
				// Shows the points balance and the rule used by setTotalData, for example
				// "每100积分抵￥1".
				totalPointText.setText("可用积分" + detailsBean.totalPoint + "，每" + detailsBean.point + "积分抵￥"
						+ detailsBean.amount);
				// Runs after detailsBean is set, so the shipping fee and any points already typed
				// are now part of the totals.
				setTotalData();
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求服务器,生成商品订单
	 */
	private void getOrderData() {
		dialogShowUtil = new DialogShowUtil(context, "正在提交，请稍后");
		dialogShowUtil.dialogShow();
		// The note, address id and points are captured on the main thread before the worker
		// starts. The points are those from the last setTotalData, which the pay button has just
		// checked.
		final String note = lyEdit.getText().toString().trim();
		final String addrId = addressBean.id;
		final int point = usePoint;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject obj = new JSONObject();
					obj.put("shippingAddressId", addrId);
					obj.put("point", "" + point);
					obj.put("note", note);
					obj.put("items", getItems());
					String jsonData = SyncHttp.post("https://203.0.113.10:8080/api/shop/order", obj.toString(), userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					orderId = JsonUtil.getOrderInfoData(jsonData);
					// An empty order id from the reply is reported as 1002, separate from
					// exceptions, which give 1003.
					if (!orderId.equals("")) {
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
		@Override
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// 订单已生成,去支付
				String name = list.get(0).name;
				if (list.size() > 1) {
					name = name + "等" + list.size() + "件商品";
				}
				Intent intent = new Intent(context, CouponsBuyActivity.class);
				intent.putExtra("name", name);
				// The payment screen shows this totalAmount, which already includes shipping and
				// the point deduction.
				intent.putExtra("pri", "" + totalAmount);
				intent.putExtra("orderId", orderId);
				intent.putExtra("title", "订单支付");
				// Request code 100 makes onActivityResult open the order list when the payment
				// screen closes.
				startActivityForResult(intent, 100);
				break;
			case 1002:
				ToastUtil.showToast(context, "提交订单失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
}
