/*
 * Shows the signed-in user's shipping addresses and reloads them every time the screen resumes.
 * onResume starts a background thread that runs a GET keyed by the user's accountId, parses the
 * reply into addrList and posts a result code to mchandler. mchandler runs on the main thread,
 * hides the progress bar, and either hands the list to the adapter or shows a toast. The header's
 * left button closes the screen and the right one opens AddAddrActivity, so coming back from it
 * resumes this screen and reloads the list.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.AddrMangerListAdapter;
import tour.app.ExitApplication;
import tour.bean.AddressBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class AddrMangerActivity extends Activity implements View.OnClickListener {

	private Context context;
	private UserBean userBean;
	private LinearLayout headLeft;
	private TextView title;
	private LinearLayout headRight;
	private TextView headRightText;
	private LinearLayout progressLinear;
	private ListView listView;
	private AddrMangerListAdapter adapter;

	private List<AddressBean> addrList = new ArrayList<AddressBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_manger_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);

		initView();
	}

	private void initView() {
		// onCreate runs this before onResume, so userBean is set before getAddressData reads
		// userBean.accountId.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.addr_manger));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("添加");
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		// The spinner stays visible until the first reply arrives; mchandler hides it whatever the
		// result code.
		progressLinear.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.addr_manger_activity_listView);
		adapter = new AddrMangerListAdapter(context);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent(context, AddAddrActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate covers both the first display and every return from
		// the add-address screen.
		getAddressData();
	}

	private void getAddressData() {
		new Thread(new Runnable() {
			public void run() {
				// The result codes are 1001 for a non-empty list, 1002 for a null or empty one,
				// and 1003 when the request or the parsing threw.
				Message msg = new Message();
				try {
					String json = SyncHttp.httpGet("https://203.0.113.1:8080/api/shop/shippingAddress/"
							+ userBean.accountId, "", userBean);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					addrList = JsonUtil.getAddressData(json);
					if (addrList != null && addrList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The handler is created as a field on the main thread, so handleMessage runs
				// there and can touch views that the worker thread must not.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mchandler = new Handler() {
		@Override
	public void handleMessage(Message msg) {
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				adapter.addList(addrList);
				adapter.notifyDataSetChanged();
				break;
			case 1002:// 无数据
				// The no-data case still passes the null or empty addrList to the adapter before
				// showing the toast.
				adapter.addList(addrList);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				break;
			case 1003:// 数据异常
				// On failure the adapter is not touched, so it keeps whatever rows it showed last.
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
