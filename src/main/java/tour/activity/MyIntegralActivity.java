/*
 * Shows the user's points total and a paged list of point records, fetched by POSTing accountId,
 * token, size and page on a worker thread. Pull-to-refresh resets page to 0, and pull-up
 * increments it. isLoad tells the handler and adapter whether a batch is a further page.
 * mnhandler, created on the main thread, stops both XListView spinners and hides the first-load
 * progress bar. It then updates the header total and the adapter, or shows a toast for an empty or
 * failed reply.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.IntegralListAdapter;
import tour.app.ExitApplication;
import tour.bean.IntegralDataBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

//我的积分
public class MyIntegralActivity extends Activity implements XListView.IXListViewListener {

    private Context context;
    private LinearLayout headLeft, headRight, progressLinear;
    private TextView headTitle, totalView;
    private XListView listView;
    private IntegralListAdapter adapter;
    /**
     * Written by the worker thread and read by mnhandler after the message arrives.
     */
    private IntegralDataBean bean;
    private UserBean userBean;
    /**
     * Page size sent as a string; mnhandler compares batch length with the literal 10 rather than
     * this field.
     */
    private String size = "10";
    /**
     * Zero-based page index read by the worker thread when it builds the request.
     */
    private int page = 0;
    private LayoutInflater mInflater = null;
    private boolean isLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_integral_activity);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        userBean = UserInfoUtil.getUserInfo(context);
        // 导航栏的控制
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("我的积分");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);

        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        // Visible until the first reply of any kind reaches mnhandler.
        progressLinear.setVisibility(View.VISIBLE);

        listView = (XListView) findViewById(R.id.my_integral_activity_listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        View view = mInflater.inflate(R.layout.integral_head_item, null);
        totalView = (TextView) view.findViewById(R.id.integral_head_item_total);
        // The header row carries the points total, which every successful reply overwrites.
        listView.addHeaderView(view);

        adapter = new IntegralListAdapter(context);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(new View.OnClickListener() { // 导航栏返回键
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        getIntegralData();
    }

    @Override
    public void onRefresh() {
        isLoad = false;
        page = 0;
        getIntegralData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // Incremented before the request starts, because the worker thread reads page when
        // building its parameters.
        page++;
        getIntegralData();
    }

    private void getIntegralData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> paraList = new ArrayList<Parameter>();
                paraList.add(new Parameter("accountId", userBean.accountId));
                paraList.add(new Parameter("token", userBean.token));
                paraList.add(new Parameter("size", size));
                paraList.add(new Parameter("page", page + ""));
                try {
                    String json = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/point/account", paraList);
                    SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
                    bean = JsonUtil.getIntegralData(json);
                    // A null bean or an empty total counts as no data (1002).
                    if (bean == null || bean.total.equals("")) {
                        msg.what = 1002;
                    } else {
                        msg.what = 1001;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mnhandler = new Handler() {
        public void handleMessage(Message msg) {
            // Both spinners are stopped because either a refresh or a load-more may be in
            // progress.
            listView.stopLoadMore();
            listView.stopRefresh();
            progressLinear.setVisibility(View.GONE);
            switch (msg.what) {
                case 1001:
                    totalView.setText(bean.total);
                    if (bean.list != null && bean.list.size() > 0) {
                        // A batch shorter than 10 is taken as the last page: 7 records turn
                        // pull-up off, while exactly 10 keep it on.
                        if (bean.list.size() < 10) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        // Passes isLoad so the adapter knows whether this batch came from a
                        // pull-up or a refresh.
                        adapter.addList(bean.list, isLoad);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1002:
                    // Pull-up is turned off; the toast reads "no more data" after a load-more and
                    // "no data" after a refresh or the first load.
                    listView.setPullLoadEnable(false);
                    if (isLoad)
                        ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
                    else
                        ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;
            }
        };
    };
}
