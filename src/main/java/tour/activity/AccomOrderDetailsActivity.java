/*
 * Shows one accommodation order and lets the user act on it. onCreate binds the views and at once
 * starts a background request that posts the account id, token and the orderId from the launching
 * Intent. The parsed AccomOrderBean is kept in the result field, and the worker thread signals
 * mnhandler with 1001, 1002 or 1003. That handler then fills the state text, invoice rows, guest
 * rows and button visibility on the main thread. Deletion follows the same thread-then-handler
 * pattern through getDelDdData and mchandler, which on success returns result code 120 and closes
 * the screen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.AccomOrderBean;
import tour.bean.Parameter;
import tour.bean.StaysBean;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 住宿订单详情，
 */
public class AccomOrderDetailsActivity extends Activity implements View.OnClickListener {
    private Context context;
    /**
     * Progress dialog shared by both requests; each request creates a new one, and the matching
     * handler dismisses whichever is current when its reply arrives.
     */
    private DialogShowUtil dialog;
    private UserBean userBean;
    /**
     * Outcome of the last delete request, written on the worker thread in getDelDdData and tested
     * there to choose the message code.
     */
    private boolean succ = false;
    /**
     * Order id from the launching Intent, sent with both the detail request and the delete
     * request.
     */
    private String orderId;
    private LayoutInflater mInflater = null;

    private TextView headTitle;
    private LinearLayout headLeft;
    private LinearLayout headRight;
    /**
     * Parsed order details; it stays null until the detail request succeeds, which is why the
     * click handlers check it before reading any field.
     */
    private AccomOrderBean result;

    private TextView state;
    private TextView name;
    private TextView pri;
    private TextView date;
    private TextView num;
    private TextView ttText;
    private TextView addrText;
    private LinearLayout comLinear;
    private TextView com_name;
    private LinearLayout invoiceTitleLinear;
    private LinearLayout invoiceAddrLinear;
    /**
     * Container that receives one inflated row per entry in result.list.
     */
    private LinearLayout linearGroup;
    private Button zfBtn;
    private Button delBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accom_order_details_activity);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        userBean = UserInfoUtil.getUserInfo(context);
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            // A missing extra becomes an empty string, so both requests send an empty id rather
            // than null.
            if (orderId == null) {
                orderId = "";
            }
        }
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("订单详细");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);
        state = (TextView) findViewById(R.id.accom_order_details_activity_state);
        name = (TextView) findViewById(R.id.accom_order_details_activity_name);
        pri = (TextView) findViewById(R.id.accom_order_details_activity_pri);
        date = (TextView) findViewById(R.id.accom_order_details_activity_date);
        num = (TextView) findViewById(R.id.accom_order_details_activity_num);
        ttText = (TextView) findViewById(R.id.accom_order_details_activity_tt);
        addrText = (TextView) findViewById(R.id.accom_order_details_activity_addr);
        comLinear = (LinearLayout) findViewById(R.id.accom_order_details_activity_linear5);
        com_name = (TextView) findViewById(R.id.accom_order_details_activity_com_name);
        invoiceTitleLinear = (LinearLayout) findViewById(R.id.accom_order_details_activity_linear1);
        invoiceAddrLinear = (LinearLayout) findViewById(R.id.accom_order_details_activity_linear2);
        linearGroup = (LinearLayout) findViewById(R.id.accom_order_details_activity_linear);
        zfBtn = (Button) findViewById(R.id.accom_order_details_activity_zf);
        delBtn = (Button) findViewById(R.id.accom_order_details_activity_del);
        headLeft.setOnClickListener(this);
        zfBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        comLinear.setOnClickListener(this);
        // Runs only after every view is bound, because mnhandler writes into these views when the
        // reply arrives.
        getOrderDdData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Tapping the company row opens MerchantsDetailActivity with the order's company id,
            // price and product name; before the details load, the tap does nothing.
            case R.id.accom_order_details_activity_linear5:
                if (result != null) {
                    intent = new Intent(context, MerchantsDetailActivity.class);
                    intent.putExtra("companyId", result.companyId);
                    intent.putExtra("pri", result.productPrice);
                    intent.putExtra("type", "jdyd");
                    intent.putExtra("name", result.productName);
                    intent.putExtra("tag", "accom");
                    intent.putExtra("imageUrl", "");
                    intent.putExtra("title", result.productName);
                    startActivity(intent);
                }
                break;
            case R.id.accom_order_details_activity_zf:
                // Branches on orderState. A PAY_SUCCESS order goes to CommentActivity with request
                // code 100 so its answer comes back to onActivityResult. Any other state goes to
                // CouponsBuyActivity with name, price and orderId.
                if (result != null && result.orderState.equals("PAY_SUCCESS")) {
                    intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("companyId", result.companyId);
                    intent.putExtra("orderId", orderId);
                    startActivityForResult(intent, 100);
                } else if (result != null && !result.orderState.equals("PAY_SUCCESS")) {
                    intent = new Intent(context, CouponsBuyActivity.class);
                    intent.putExtra("name", result.productName);
                    intent.putExtra("pri", result.productPrice);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("title", "订单支付");
                    startActivity(intent);
                }
                break;
            case R.id.accom_order_details_activity_del:
                // Starts deletion immediately, with no confirmation step.
                getDelDdData();
                break;
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to request 100 with result code 200 and data is handled; when its tag extra
        // is "1" the zf button is hidden.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            if (data.getStringExtra("tag").equals("1")) {
                zfBtn.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Processes the detail request's outcome on the thread that created the activity, so views may
     * be touched here: 1001 means parsed, 1002 means the parser returned null, and 1003 means an
     * exception was thrown during the request.
     */
    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001:
                    // Maps the server's orderState code to display text; a state not listed here
                    // leaves the text as set by the layout.
                    if (result.orderState.equals("ORDERED")) {//已下单
                        state.setText("已下单");
                    } else if (result.orderState.equals("CANCELLED")) {//已取消
                        state.setText("已取消");
                    } else if (result.orderState.equals("DELIVERING")) {//已发货
                        state.setText("已发货");
                    } else if (result.orderState.equals("PAY_SUCCESS")) {//已支付
                        state.setText("已支付");
                        // Only a paid order relabels the zf button, matching the branch in onClick
                        // that opens CommentActivity for PAY_SUCCESS.
                        zfBtn.setText("去评价");
                    } else if (result.orderState.equals("PAY_FAIL")) {//支付失败
                        state.setText("支付失败");
                    } else if (result.orderState.equals("EXPIRED")) {//已过期
                        state.setText("已过期");
                    } else if (result.orderState.equals("CLOSED")) {//交易关闭
                        state.setText("交易关闭");
                    } else if (result.orderState.equals("DELIVERED")) {//已收货
                        state.setText("已收货");
                    }
                    // invoice arrives as a string; only the exact value "true" shows the two
                    // invoice rows, and any other value hides them.
                    if (result.invoice.equals("true")) {
                        invoiceTitleLinear.setVisibility(View.VISIBLE);
                        invoiceAddrLinear.setVisibility(View.VISIBLE);
                    } else {
                        invoiceTitleLinear.setVisibility(View.GONE);
                        invoiceAddrLinear.setVisibility(View.GONE);
                    }
                    name.setText(result.productName);
                    ttText.setText(result.invoiceTitle);
                    addrText.setText(result.invoiceAddress);
                    com_name.setText(result.companyName);
                    pri.setText("￥" + result.productPrice);
                    date.setText(result.dates);
                    // Shows the guest count with the 人 suffix, so three entries in result.list
                    // display as "3人".
                    num.setText(result.list.size() + "人");
                    if (result.list != null && result.list.size() > 0) {
                        for (int i = 0; i < result.list.size(); i++) {
                            StaysBean bean = result.list.get(i);
                            // Each guest gets its own inflated row with name, englishName and
                            // passport, appended to linearGroup in list order.
                            View view = mInflater.inflate(R.layout.accom_order_list_item, null);
                            TextView name = (TextView) view.findViewById(R.id.accom_order_list_item_name);
                            TextView enName = (TextView) view.findViewById(R.id.accom_order_list_item_en_name);
                            TextView hz = (TextView) view.findViewById(R.id.accom_order_list_item_hz);
                            name.setText(bean.name);
                            enName.setText(bean.englishName);
                            hz.setText(bean.passport);
                            linearGroup.addView(view);
                        }
                    }
                    // Button rule: ORDERED shows both buttons, CLOSED shows only delete,
                    // PAY_SUCCESS with reviewed "false" shows only zf, and every other combination
                    // hides both. For example, PAY_SUCCESS with reviewed "true" hides both.
                    if (result.orderState.equals("ORDERED")) {
                        zfBtn.setVisibility(View.VISIBLE);
                        delBtn.setVisibility(View.VISIBLE);
                    } else if (result.orderState.equals("CLOSED")) {
                        zfBtn.setVisibility(View.GONE);
                        delBtn.setVisibility(View.VISIBLE);
                    } else if (result.orderState.equals("PAY_SUCCESS") && result.reviewed.equals("false")) {
                        zfBtn.setVisibility(View.VISIBLE);
                        delBtn.setVisibility(View.GONE);
                    } else {
                        zfBtn.setVisibility(View.GONE);
                        delBtn.setVisibility(View.GONE);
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
     * Processes the delete outcome with the same three codes as mnhandler. Only 1001 leaves the
     * screen; failures keep it open with a toast.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    // Result code 120 with an empty Intent tells the calling screen the order was
                    // deleted.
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

    /**
     * 获取订单详情
     */
    private void getOrderDdData() {
        // The dialog is shown before the thread starts and dismissed by mnhandler whatever the
        // outcome.
        dialog = new DialogShowUtil(context, "正在加载，请稍后");
        dialog.dialogShow();
        // The synchronous HTTP call runs off the main thread, since Android does not allow network
        // access on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every path below sets what, so exactly one message reaches mnhandler per
                // request.
                Message msg = new Message();
                String path = "/v1/logon/order/account/appointment";
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("accountId", userBean.accountId));
                list.add(new Parameter("token", userBean.token));
                list.add(new Parameter("orderId", orderId));
                try {
                    SysPrintUtil.pt("获取到的orderId====", orderId);
                    String jsonData = SyncHttp.httpPost(
                            "https://203.0.113.10:8080/api" + path, list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // result is assigned on the worker thread and read by mnhandler only after
                    // sendMessage, so the handler sees the parsed bean.
                    result = JsonUtil.getAccomOrderDetailsDdData(jsonData);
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
     * 删除订单
     */
    private void getDelDdData() {
        // Replaces the dialog field, so mchandler dismisses this deletion dialog.
        dialog = new DialogShowUtil(context, "正在删除，请稍后");
        dialog.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String path = "/v1/logon/order/delete";
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("accountId", userBean.accountId));
                list.add(new Parameter("token", userBean.token));
                // The delete endpoint takes the order id under the parameter name "id", unlike the
                // detail request's "orderId".
                list.add(new Parameter("id", orderId));
                try {
                    SysPrintUtil.pt("获取到的orderId====", orderId);
                    String jsonData = SyncHttp.httpPost(
                            "https://203.0.113.10:8080/api" + path, list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // getFeedbackData reduces the reply to a boolean, which selects 1001 or 1002.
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
                // Posts to mchandler rather than mnhandler, so delete outcomes never run the
                // detail-rendering code.
                mchandler.sendMessage(msg);
            }
        }).start();
    }
}
