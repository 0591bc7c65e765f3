/*
 * Shows one shop order from a product list passed in the launching Intent, and lets the user
 * delete it, go to payment, request a refund or confirm receipt. initView reads the list and fills
 * totals, status and address from the first element, which carries the order-level fields. It then
 * inflates one row per product. Each server action shows a progress dialog, runs a blocking
 * SyncHttp call on a new thread, and posts a Message to its own Handler with what set to 1001
 * (success), 1002 (server reported failure) or 1003 (exception). That Handler dismisses the dialog
 * and shows a toast on the UI thread; dialogShowUtil is replaced on each action and dismissed by
 * whichever handler answers.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.Parameter;
import tour.bean.ProductsBean;
import tour.bean.UserBean;
import tour.util.BitmapManager;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class ShopOrderDetailsActivity extends Activity implements View.OnClickListener{

	private Context context;

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;

	private TextView priText;
	private TextView statText;
	private TextView yfText;
	private TextView dkText;

	 private TextView addressEditBtn;
	 private TextView addrName;
	 private TextView addrPhone;
	 private TextView addrContent;
	 private LinearLayout linearGroup;

	private TextView payBtn;
	private TextView refundBtn;

	private LayoutInflater mInflater = null;	 

	private UserBean userBean;
	private DialogShowUtil dialogShowUtil;

	/**
	 * Every element carries the same order-level fields, so only element 0 is read for them. Every
	 * action needs at least one element.
	 */
	private List<ProductsBean> list;//该订单信息

	/**
	 * Written on the worker threads with the parsed server feedback, and read right after by the
	 * same thread to choose the message code.
	 */
	private boolean result=false;
	/**
	 * Guards against submitting a refund or confirmation twice. Each flag is cleared only on its
	 * handler's success path, which also finishes the activity.
	 */
	private boolean tkTag=true;
	private boolean sureTag=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_details_activity);
		context=this;
		// Registers this screen in the activity list that ExitApplication keeps.
		ExitApplication.getInstance().addActivity(this);

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		if(getIntent()!=null){
			// Unchecked cast: the caller must put a Serializable List<ProductsBean> under "list".
			// If the extra is absent, list stays null and only the header and click listeners are
			// set up.
			list=(List<ProductsBean>) getIntent().getSerializableExtra("list");
		}
		mInflater=LayoutInflater.from(context);
		userBean=UserInfoUtil.getUserInfo(context);

		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.order_details));
		headRight=(LinearLayout) findViewById(R.id.head_right);	
		// Delete starts out visible and is hidden below for some statuses; for a status that
		// matches no branch it stays visible.
		headRight.setVisibility(View.VISIBLE);
		headRightText=(TextView) findViewById(R.id.head_right_text);
		headRightText.setText("删除");
		priText=(TextView) findViewById(R.id.shop_order_details_activity_pri);
		statText=(TextView) findViewById(R.id.shop_order_details_activity_stat);
		yfText=(TextView) findViewById(R.id.shop_order_details_activity_yf);
		dkText=(TextView) findViewById(R.id.shop_order_details_activity_dy);

		addressEditBtn=(TextView) findViewById(R.id.addr_manger_list_item_edit);
		addressEditBtn.setVisibility(View.INVISIBLE);
		addrName=(TextView) findViewById(R.id.addr_manger_list_item_name);
		addrPhone=(TextView) findViewById(R.id.addr_manger_list_item_phone);
		addrContent=(TextView) findViewById(R.id.addr_manger_list_item_addr);
		linearGroup=(LinearLayout) findViewById(R.id.shop_order_details_activity_linear);

		payBtn=(TextView) findViewById(R.id.shop_order_details_activity_pay);
		refundBtn=(TextView) findViewById(R.id.shop_order_details_activity_pay2);

		if(list!=null&&list.size()>0){
			ProductsBean bean=list.get(0);

			// The amounts arrive as strings, and Float.valueOf throws NumberFormatException on a
			// non-numeric one, so they must be numeric. For example, "10" is shown as 10.0 because
			// Float's string form keeps a decimal.
			Float totalAmount= Float.valueOf(bean.shopOrdertotalAmount);//总价
			Float pointAmount= Float.valueOf(bean.shopOrderpointAmount);//抵现
			Float  shippingFee= Float.valueOf(bean.shopOrdershippingFee);//邮费
			priText.setText(""+totalAmount);
			yfText.setText(""+shippingFee);
			dkText.setText("￥"+pointAmount);
			// The status decides which buttons appear. payBtn means pay for NOT_PAID and confirm
			// receipt for SEND. refundBtn is made visible only for PAID and SEND. Delete stays
			// available for NOT_PAID and DROP.
			if (bean.shopOrderstatus.equals("NOT_PAID")){
				statText.setText("待支付");	
				payBtn.setVisibility(View.VISIBLE);
				headRight.setVisibility(View.VISIBLE);
			}else if(bean.shopOrderstatus.equals("PAID")){
				statText.setText("已支付");	
				payBtn.setVisibility(View.GONE);
				headRight.setVisibility(View.GONE);
				refundBtn.setVisibility(View.VISIBLE);	
			}else if (bean.shopOrderstatus.equals("SEND")){
				statText.setText("已发货");	
				payBtn.setVisibility(View.VISIBLE);
				headRight.setVisibility(View.GONE);
				payBtn.setText("确认收货");
				refundBtn.setVisibility(View.VISIBLE);	

			}else if(bean.shopOrderstatus.equals("SUCCESS")){
				statText.setText("交易成功");	
				payBtn.setVisibility(View.GONE);	
				headRight.setVisibility(View.GONE);
			}else if(bean.shopOrderstatus.equals("DROP")){
				statText.setText("交易关闭");		
				payBtn.setVisibility(View.GONE);
				headRight.setVisibility(View.VISIBLE);
			}else if(bean.shopOrderstatus.equals("REFUNDING")){
				statText.setText("退款中");
				payBtn.setVisibility(View.GONE);	
				headRight.setVisibility(View.GONE);
			}else if(bean.shopOrderstatus.equals("DELETE")){
				statText.setText("已删除");
				payBtn.setVisibility(View.GONE);		
				headRight.setVisibility(View.GONE);
			}else if(bean.shopOrderstatus.equals("RETUNTRUE")){
				statText.setText("退款成功");
				payBtn.setVisibility(View.GONE);	
				headRight.setVisibility(View.GONE);
			}


			addrName.setText(bean.addname);
			addrPhone.setText(bean.addphoneNumber);
			addrContent.setText(bean.addaddress);

			// One row per product, appended in list order, showing the name with its variation
			// names in parentheses, the unit price and the quantity.
			for (int i = 0; i < list.size(); i++) {
				View view=mInflater.inflate(R.layout.shop_order_details_list_item, null);
				ImageView img=(ImageView) view.findViewById(R.id.shop_order_details_list_item_img);
				TextView name=(TextView) view.findViewById(R.id.shop_order_details_list_item_name);
				TextView pri=(TextView) view.findViewById(R.id.shop_order_details_list_item_pri);
				TextView num=(TextView) view.findViewById(R.id.shop_order_details_list_item_num);

				ProductsBean item=list.get(i);
				BitmapManager.INSTANCE.loadBitmap(item.image, img, R.drawable.default_local, true);
				name.setText(item.name+"("+item.variationItemNames+")");
				pri.setText("￥"+item.price);
				num.setText("X"+item.quantity);

				linearGroup.addView(view);

			}
		}

		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		refundBtn.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; all four listeners are registered at the end
		// of initView.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			if(list!=null&&list.size()>0){
				deleteOrder();
			}else{
				ToastUtil.showToast(context, "订单数据错误", Toast.LENGTH_SHORT);
			}
			break;
		// The same button acts by status. For any status other than SEND or NOT_PAID the click
		// does nothing.
		case R.id.shop_order_details_activity_pay://支付或确认收货
			if(list!=null&&list.size()>0){
				ProductsBean bean=list.get(0);
				if (bean.shopOrderstatus.equals("SEND")) {
					if(sureTag){
						getSureData();
					}else{
						ToastUtil.showToast(context, "你已确认订单申请", Toast.LENGTH_SHORT);
					}
				}else if(bean.shopOrderstatus.equals("NOT_PAID")){
					// Passes the whole list on to ProductBuyActivity for payment; this screen
					// stays open underneath.
					Intent intent=new Intent(context,ProductBuyActivity.class);
					intent.putExtra("list",(Serializable)list);
					startActivity(intent);
				}
			}else{
				ToastUtil.showToast(context, "订单数据错误", Toast.LENGTH_SHORT);
			}

			break;
		// Unlike the other actions, the refund branch checks only tkTag before calling getTkData.
		case R.id.shop_order_details_activity_pay2:
			if(tkTag){
				getTkData();			
			}else{
				ToastUtil.showToast(context, "你已提交退款申请", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求服务器,删除这个订单
	 */
	private void deleteOrder() {
		dialogShowUtil=new DialogShowUtil(context,"正在删除，请稍后");
		dialogShowUtil.dialogShow();
		// The network call runs off the UI thread; its outcome comes back through mchandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				try {
					// The DELETE request targets the order path built from shopOrderId, sends an
					// empty body and passes userBean along.
					String jsonData=SyncHttp.delete("https://203.0.113.10:8080/api/shop/order/"+list.get(0).shopOrderId, "", userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// getFeedbackData turns the response into a success flag. Any exception from
					// the request or the parsing falls to the catch as code 1003.
					result=JsonUtil.getFeedbackData(jsonData);

					if (result) {
						msg.what=1001;
					}else {
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what=1003;
				}		
				// The Message is sent on every path, so the progress dialog is always dismissed.
				mchandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Field initializers run on the main thread while the activity is constructed, so this
	 * no-argument Handler is bound to the main looper and handleMessage runs on the UI thread.
	 */
	private Handler mchandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
				// A successful delete closes the screen.
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "删除失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}	
		};
	};


	/**
	 * 请求服务器,申请退款
	 */
	private void getTkData() {
		dialogShowUtil=new DialogShowUtil(context,"正在提交，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<Parameter> lists=new ArrayList<Parameter>();
				// The order id is sent both in the URL path and as the orderId form parameter.
				lists.add(new Parameter("orderId",list.get(0).shopOrderId));

				try {
					String jsonData=SyncHttp.httpPost("https://203.0.113.10:8080/api/shop/refund/"+list.get(0).shopOrderId, lists, userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result=JsonUtil.getFeedbackData(jsonData);

					if (result) {
						msg.what=1001;
					}else {
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what=1003;
				}		
				// The refund outcome goes to mnhandler, which reads the same three codes.
				mnhandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler mnhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// Marks the refund as requested, then closes the screen.
				tkTag=false;
				refundBtn.setText("已申请");
				ToastUtil.showToast(context, "提交成功", Toast.LENGTH_SHORT);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "提交失败", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}	
		};
	};


	/**
	 * 确认该订单
	 */
	private void getSureData() {
		dialogShowUtil=new DialogShowUtil(context,"正在提交，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<Parameter> lists=new ArrayList<Parameter>();
				// Same request shape as the refund, but it posts to the order's confirm sub-path.
				lists.add(new Parameter("orderId",list.get(0).shopOrderId));

				try {
					String jsonData=SyncHttp.httpPost("https://203.0.113.10:8080/api/shop/order/"+list.get(0).shopOrderId+"/confirm", lists, userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result=JsonUtil.getFeedbackData(jsonData);

					if (result) {
						msg.what=1001;
					}else {
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what=1003;
				}		
				// The confirmation outcome goes to nchandler.
				nchandler.sendMessage(msg);
			}
		}).start();

	}

	private Handler nchandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// Confirmation ends the order's refund option, so the refund button is hidden
				// before the screen closes.
				sureTag=false;
				refundBtn.setVisibility(View.GONE);
				ToastUtil.showToast(context, "操作成功", Toast.LENGTH_SHORT);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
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
