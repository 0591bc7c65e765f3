/*
 * Shows one coupon's details: it fetches them by the id of the CouponBean passed in the "bean"
 * extra, then lets the user call, navigate, view images, share and start a purchase. Each network
 * call runs on its own background thread and posts a blocking HTTP request. It reports back
 * through a Handler with message codes 1001 for success, 1002 for an empty or rejected result and
 * 1003 for an exception. Each handler runs on the UI thread, dismisses the progress dialog, then
 * updates views or shows a toast. The detail bean deBean is written by the loading thread and read
 * by the click handlers, which do nothing with it until it is set. Purchase data flows from the
 * quantity popup to getBuyOrderData, which keeps the order id and total in fields for mchandler to
 * pass to the payment screen.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zn.TourGuideApp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.app.ExitApplication;
import tour.bean.CouponBean;
import tour.bean.CouponDetailsBean;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.LogUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 优惠卷详情
 */
public class CouponsDetailsActivity extends Activity implements OnClickListener {

    /**
     * Holds this activity itself; it serves for dialogs, toasts and intents, and is cast back to
     * Activity when the login screen is started for a result.
     */
    private Context context;
    /**
     * dialog tracks only the order-submission progress dialog, while dialogShowUtil is replaced by
     * each detail load or favorite request, so a handler dismisses whichever of those was created
     * most recently.
     */
    private DialogShowUtil dialog, dialogShowUtil;
    private ScreenSize screenSize;
    /**
     * Loads the header image asynchronously into bgImg, showing the default_local drawable both
     * while loading and on failure.
     */
    private FinalBitmap fb;
    private LinearLayout headLeft, headRight;
    private TextView headTitle;
    private RelativeLayout bgImg;
    private LinearLayout imgLinear, locaImg;
    private TextView imgNum, buyBtn, name, pri, title, address, areaNameText;
    /**
     * Purchase total computed by the order thread from quantity times unit price and read by
     * mchandler when it builds the payment intent; it keeps the value of the latest order.
     */
    private double total = 0;
    /**
     * Order id returned by the server for the latest purchase; it is set on the worker thread
     * before the message is sent, so mchandler sees it when it handles code 1001.
     */
    private String orderId = "";
    private RelativeLayout phoneBtn;
    private WebView webView;
    private CouponBean couponBean;
    /**
     * Server-side detail record; it stays null until geSjData parses a response, and the click
     * handlers check it before reading any field.
     */
    private CouponDetailsBean deBean;
    /**
     * Quantity dialog, rebuilt by the two-argument initPopWindow on every call.
     */
    private PopupWindow numPopupWindow;
    /*
     * 用户信息实体
     */
    private UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id and
        // ends by starting the detail download.
        setContentView(R.layout.coupons_detail_head_item);
        context = CouponsDetailsActivity.this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        screenSize = ScreenSizeUtil.getScreenSize(context);
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_local);
        fb.configLoadfailImage(R.drawable.default_local);
        // The user record is read once here; getShareData relies on this copy, while the purchase
        // path rereads it so a login completed meanwhile is picked up.
        userBean = UserInfoUtil.getUserInfo(context);
        // Only the id of couponBean is used, as the key for the detail request.
        if (getIntent() != null) {
            couponBean = (CouponBean) getIntent().getSerializableExtra("bean");
        }
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("优惠券详情");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);
        bgImg = (RelativeLayout) findViewById(R.id.detail_head_item_bg);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgImg.getLayoutParams();
        // Header height is 7/12 of the screen width; on a 1080-pixel-wide screen that is 1080 * 7
        // / 12 = 630 pixels, and integer division truncates, so a 1000-pixel width gives 583.
        params.height = (screenSize.screenW * 7) / 12;
        bgImg.setLayoutParams(params);
        imgLinear = (LinearLayout) findViewById(R.id.detail_head_item_img_num_linear);
        imgNum = (TextView) findViewById(R.id.detail_head_item_img_num);
        buyBtn = (TextView) findViewById(R.id.detail_head_item_title);
        name = (TextView) findViewById(R.id.detail_head_item_name);
        pri = (TextView) findViewById(R.id.detail_head_item_pri);
        areaNameText = (TextView) findViewById(R.id.detail_head_item_addr_name);
        address = (TextView) findViewById(R.id.detail_head_item_address);

        phoneBtn = (RelativeLayout) findViewById(R.id.detail_head_item_phone);
        phoneBtn.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.detail_head_item_content);
        locaImg = (LinearLayout) findViewById(R.id.merchants_detail_activity_linear);
        locaImg.setOnClickListener(this);
        headLeft.setOnClickListener(this);
        imgLinear.setOnClickListener(this);
        buyBtn.setOnClickListener(this);

        // Started last so every view that nhandler fills has already been found.
        geSjData();
    }

    @Override
    public void onClick(View v) {
        // Every click except back depends on deBean; before the detail load succeeds these clicks
        // are ignored, except the buy button, which shows the data_error toast.
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.detail_head_item_img_num_linear:
                if (deBean != null) {
                    Intent intent = new Intent(context, ImageListActivity.class);
                    intent.putExtra("id", deBean.id);
                    startActivity(intent);
                }
                break;
            case R.id.detail_head_item_phone:
                if (deBean != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Uri uri = Uri.parse("tel:" + deBean.phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
                break;
            case R.id.merchants_detail_activity_linear:
                // The navigation URI carries the address as the point name plus latitude and
                // longitude. setPackage limits the intent to that one app, so when it is not
                // installed startActivity throws and the catch shows the an_z_error toast.
                try {
                    if (deBean != null) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                android.net.Uri.parse("androidamap://navi?sourceApplication=amap&poiname="
                                        + deBean.address + "&lat=" + deBean.latitude + "&lon=" + deBean.longitude + "&dev=0&style=2"));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, getResources().getString(R.string.an_z_error), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.detail_head_item_title:
                if (deBean != null) {
                    // The buy button hands the whole detail bean to CouponsBuyNumActivity rather
                    // than opening the local quantity popup.
                    Intent intent = new Intent(context, CouponsBuyNumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", deBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.detail_head_item_share:
                // A fresh share popup is built on every tap and centred in the window of the
                // clicked view.
                initPopWindow();
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * Only a completed share triggers the points request; errors and cancellations are just
     * logged.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            //分享成功
            LogUtil.i("分享成功");
            getShareData();
        }

        public void onError(Platform plat, int action, Throwable t) {
            //分享失败
            LogUtil.d("分享失败");
        }

        public void onCancel(Platform plat, int action) {
            //取消分享
            LogUtil.i("取消分享");
        }
    };

    /*
     * 分享
     */
    private PopupWindow popupWindow;

    /**
     * Builds a full-screen, focusable popup with two targets, WeChat chat and WeChat Moments. Both
     * send the same title and text through ShareSDK, report to paListener, then dismiss the popup.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_view, null);
        LinearLayout weixin = (LinearLayout) view.findViewById(R.id.share_item_view_weixin);
        LinearLayout pyq = (LinearLayout) view.findViewById(R.id.share_item_view_pengyouquan);
        weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("日韩自由行");
                sp.setText("https://203.0.113.10:8080/shareLink.html");
                sp.setShareType(1);
                Platform plat = ShareSDK.getPlatform("Wechat");
                plat.setPlatformActionListener(paListener); // 设置分享事件回调
                // 执行分享
                plat.share(sp);
                // Dismissed right after share() is started; the outcome arrives later through
                // paListener.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
        pyq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setShareType(1);
                sp.setTitle("日韩自由行");
                sp.setText("https://203.0.113.10:8080/shareLink.html");
                Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
                weixin.setPlatformActionListener(paListener); // 设置分享事件回调
                // 执行分享
                weixin.share(sp);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // FILL_PARENT in both directions makes the popup cover the screen, so the tap listener on
        // its root view dismisses it when the user taps anywhere outside the two share targets.
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // PopupWindow reacts to the back key and to outside touches only when it has a background,
        // so an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * 分享成功后积分
     */
    private void getShareData() {
        // Runs the point-award request off the UI thread; the response is only printed, and
        // failures are logged without telling the user.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<Parameter> parameters = new ArrayList<Parameter>();
                // Uses the userBean read in initView, so the credentials sent are the ones present
                // when the screen opened.
                parameters.add(new Parameter("accountId", userBean.accountId));
                parameters.add(new Parameter("token", userBean.token));
                try {
                    String url = "https://203.0.113.10:8080/api/v1/logon/point/share";
                    String jsonData = SyncHttp.httpPost(url, parameters);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void geSjData() {
        // The dialog is created and shown before the thread starts because nhandler dismisses it
        // on every outcome.
        dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
        dialogShowUtil.dialogShow();
        new Thread(new Runnable() {

            @Override
            public void run() {

                // One Message carries the result, and every path sets exactly one of 1001, 1002 or
                // 1003 before it is sent.
                Message msg = new Message();
                List<Parameter> parameters = new ArrayList<Parameter>();
                parameters.add(new Parameter("id", couponBean.id));
                try {
                    String url = "https://203.0.113.10:8080/api/v1/systemCoupon/detail";
                    String jsonData = SyncHttp.httpPost(url, parameters);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    deBean = JsonUtil.geCouponDetailsData(jsonData);
                    // A parsed bean with an empty id counts as failure just like null; the ||
                    // short-circuits, so id is never read when deBean is null.
                    if (deBean == null || deBean.id.equals("")) {
                        msg.what = 1002;
                    } else {
                        msg.what = 1001;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    // Any exception from the request or the parsing gives 1003; deBean is left as
                    // the last assignment made it.
                    msg.what = 1003;

                }
                nhandler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Created during field initialization on the main thread, so this Handler is bound to the main
     * looper and handleMessage may touch views.
     */
    private Handler nhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            dialogShowUtil.dialogDismiss();

            switch (msg.what) {
                case 1001:
                    // On success it fills the header image, the name, the price with a yuan sign,
                    // the image count as text, the address and the discount, then sends the HTML
                    // content to the WebView; the discount string goes into the area-name view.
                    fb.display(bgImg, deBean.image);
                    name.setText(deBean.name);
                    pri.setText("￥" + deBean.price);
                    imgNum.setText(deBean.images.size() + "");
                    address.setText(deBean.address);
                    areaNameText.setText(deBean.discount);
                    setInfoDataShow(deBean.content);
                    break;
                case 1002:
                    ToastUtil.showToast(context, "加载失败", Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;
            }
        }

        ;
    };

    /**
     * 加入收藏
     */
    private void geCollectData() {
        // Follows the pattern of geSjData but posts the user's accountId and token to the favorite
        // endpoint; JsonUtil.getFeedbackData decides success and nchandler reports it. It replaces
        // whatever dialog dialogShowUtil held.
        dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
        dialogShowUtil.dialogShow();
        new Thread(new Runnable() {

            @Override
            public void run() {

                Message msg = new Message();
                List<Parameter> parameters = new ArrayList<Parameter>();
                parameters.add(new Parameter("accountId", userBean.accountId));
                parameters.add(new Parameter("token", userBean.token));
                try {
                    String url = "https://203.0.113.10:8080/api/v1/logon/favorite/add";
                    String jsonData = SyncHttp.httpPost(url, parameters);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    boolean result = JsonUtil.getFeedbackData(jsonData);
                    if (result) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;

                }
                nchandler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Only toasts the favorite outcome, using the same 1001/1002/1003 codes.
     */
    private Handler nchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            dialogShowUtil.dialogDismiss();

            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, "收藏成功", Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, "收藏失败", Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;

            }
        }

        ;
    };

    /*
     * 创建购买份数弹窗，确认后获取订单id去支付
     */
    private void initPopWindow(View v, final CouponDetailsBean bean) {
        // Builds a full-screen quantity dialog: cancel and a tap on the backdrop both dismiss it,
        // while sure validates the count and then either asks for login or submits the order for
        // the given bean.
        View view = LayoutInflater.from(context).inflate(R.layout.coupons_buy_num_item, null);
        final EditText edit = (EditText) view.findViewById(R.id.coupons_buy_num_item_edit);
        TextView cancel = (TextView) view.findViewById(R.id.coupons_buy_num_item_cancel);
        TextView sure = (TextView) view.findViewById(R.id.coupons_buy_num_item_sure);

        numPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        numPopupWindow.setContentView(view);
        numPopupWindow.setFocusable(true);
        numPopupWindow.setOutsideTouchable(false);
        numPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numPopupWindow != null) {
                    numPopupWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (numPopupWindow != null) {
                    numPopupWindow.dismiss();
                }
            }
        });
        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The regex allows only 1 to 9 digits, and the || parses only after it matched, so
                // Integer.valueOf cannot overflow, since 999999999 is below 2147483647. "0" and
                // "000" then fail the <= 0 test, "007" passes as 7, and "" or "-3" fail the regex.
                if (!edit.getText().toString().trim().matches("\\d{1,9}")
                        || Integer.valueOf(edit.getText().toString().trim()) <= 0) {
                    ToastUtil.showToast(context, "购买的份数不能为空或小于0", Toast.LENGTH_SHORT);
                } else {
                    if (numPopupWindow != null) {
                        numPopupWindow.dismiss();
                    }
                    // User info is reread so a recent login counts; an empty accountId means no
                    // login, and LoginActivity is started for a result with request code 200.
                    userBean = UserInfoUtil.getUserInfo(context);
                    if (userBean.accountId.equals("")) {
                        ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 200);
                    } else {
                        // The trimmed text is passed on as the quantity, so "007" reaches the
                        // server as "007" while the total uses 7.
                        getBuyOrderData(bean.id, edit.getText().toString().trim(), bean.price, bean);
                    }
                }

            }
        });

    }

    /**
     * Submits the order on a worker thread with the credentials, coupon id and quantity. It stores
     * the returned order id and the computed total in fields and, on success, posts the bean to
     * mchandler as the message object.
     */
    private void getBuyOrderData(final String id, final String num, final String pri, final CouponDetailsBean bean) {
        dialog = new DialogShowUtil(context, "正在提交，请稍后");
        dialog.dialogShow();
        new Thread(new Runnable() {

            @Override
            public void run() {

                Message msg = new Message();
                String path = "/v1/systemCoupon/order";
                List<Parameter> parameters = new ArrayList<Parameter>();
                parameters.add(new Parameter("accountId", userBean.accountId));
                parameters.add(new Parameter("token", userBean.token));
                parameters.add(new Parameter("id", id));
                parameters.add(new Parameter("quantity", num));
                // Computed before the request so it is ready when mchandler runs; quantity "2"
                // with price "10.5" gives 21.0, later sent as the text "21.0".
                total = Integer.valueOf(num) * Double.valueOf(pri);
                try {
                    String url = "https://203.0.113.10:8080/api" + path;
                    String jsonData = SyncHttp.httpPost(url, parameters);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    orderId = JsonUtil.getOrderData(jsonData);
                    // A null or empty order id means no order was created, reported as 1002.
                    if (orderId == null || orderId.equals("")) {
                        msg.what = 1002;
                    } else {
                        msg.what = 1001;
                        // The bean travels in msg.obj so the handler can name the product without
                        // reading deBean.
                        msg.obj = bean;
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
        @Override
        public void handleMessage(Message msg) {
            // Null-checked because only getBuyOrderData creates dialog.
            if (dialog != null) {
                dialog.dialogDismiss();
            }

            switch (msg.what) {
                case 1001:
                    CouponDetailsBean bean = (CouponDetailsBean) msg.obj;
                    // Opens CouponsBuyActivity with the product name, the total as text, the new
                    // order id and a fixed page title; total and orderId are the fields the worker
                    // set before sending this message.
                    Intent intent = new Intent(context, CouponsBuyActivity.class);
                    intent.putExtra("name", bean.name);
                    intent.putExtra("pri", total + "");
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("title", "订单支付");
                    context.startActivity(intent);

                    break;
                case 1002:
                    ToastUtil.showToast(context, "购买失败", Toast.LENGTH_SHORT);

                    break;
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);

                    break;

            }
        }

        ;
    };

    /**
     * 设置处理后的富文本数据.
     */
    private void setInfoDataShow(String data) {

        try {
            // Wraps the server's HTML fragment in a page that declares UTF-8, scales images to 95%
            // of the width and trims the body margins, then loads it as text/html in UTF-8.
            // Relative references resolve against the fixed base URL, and the history URL is
            // empty. The fragment is encoded to UTF-8 bytes and decoded with the platform default
            // charset, UTF-8 on Android, so it round-trips.
            webView.loadDataWithBaseURL(
                    "fake://not/needed",
                    "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style><STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} </STYLE><BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body bgcolor=\"#ffffff\" line-height:150%>"
                            + new String(data.getBytes("utf-8"))
                            + "</body></html>", "text/html", "utf-8", "");
        } catch (UnsupportedEncodingException e) {
            // Reached only for an unknown charset name; UTF-8 support is required on every Java
            // platform.
            e.printStackTrace();
        }
    }

}
