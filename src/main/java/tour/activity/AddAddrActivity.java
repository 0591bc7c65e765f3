/*
 * Collects a contact name, phone number, address and a preferred flag, then posts them as JSON to
 * create a shipping address for the current account. The submit click validates the fields and
 * only then starts getAddAddressData on a worker thread. That thread stores the parsed AddressBean
 * in a field and signals mchandler. On success, mchandler hands the bean back to the caller under
 * key "bean" with result code 150 and closes the screen; otherwise it shows a toast.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.bean.AddressBean;
import tour.bean.AddressBean1;
import tour.bean.UserBean;
import tour.util.CheckFormatUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 添加收货地址
 */
public class AddAddrActivity extends Activity implements View.OnClickListener {
    private Context context;
    private LinearLayout headLeft;
    private TextView headTitle;
    private LinearLayout headRight;
    private UserBean userBean;
    private EditText conNameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private CheckBox check;
    /**
     * Mirrors the checkbox state and is read on the worker thread when the request body is built.
     */
    private boolean preferred = false;
    private Button sumitBtn;
    /**
     * Written by the worker thread and read by mchandler after the message arrives; null means the
     * reply could not be parsed.
     */
    private AddressBean addressBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_addr_activity);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        // userBean supplies the accountId for both the URL and the body, and is passed whole to
        // SyncHttp.post.
        userBean = UserInfoUtil.getUserInfo(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.add_addr));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);
        conNameEdit = (EditText) findViewById(R.id.add_addr_activity_conName);
        phoneEdit = (EditText) findViewById(R.id.add_addr_activity_phone);
        addressEdit = (EditText) findViewById(R.id.add_addr_activity_address);
        check = (CheckBox) findViewById(R.id.add_addr_activity_check);
        sumitBtn = (Button) findViewById(R.id.add_addr_activity_submit);
        headLeft.setOnClickListener(this);
        sumitBtn.setOnClickListener(this);
        // Keeps preferred in step with the checkbox, so the value sent is the state at the moment
        // the request is built.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferred = true;
                } else {
                    preferred = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_addr_activity_submit:
                // Inputs are trimmed, so a field holding only spaces counts as empty.
                String name = conNameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String address = addressEdit.getText().toString().trim();
                // Checks run in order: name, phone, address, then phone format, and only the first
                // failure is shown. For example, a blank name together with a malformed phone
                // shows only 联系人不能为空.
                if (name.equals("")) {
                    ToastUtil.showToast(context, "联系人不能为空", Toast.LENGTH_SHORT);
                } else if (phone.equals("")) {
                    ToastUtil.showToast(context, "电话号码不能为空", Toast.LENGTH_SHORT);
                } else if (address.equals("")) {
                    ToastUtil.showToast(context, "地址不能为空", Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phone)) {
                    ToastUtil.showToast(context, "电话号码格式不正确", Toast.LENGTH_SHORT);
                } else {
                    // Reached only when all four checks pass.
                    getAddAddressData(address, name, phone);
                }
                break;
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 1001 means the server returned a parsable address, 1002 means the parser returned null, and
     * 1003 means an exception was thrown during the request.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // putSerializable requires AddressBean to implement Serializable; the caller
                    // reads it back under the key "bean".
                    bundle.putSerializable("bean", addressBean);
                    intent.putExtras(bundle);
                    setResult(150, intent);
                    finish();
                    break;
                case 1002:
                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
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
     * 以JSON提交新的收货地址
     */
    private void getAddAddressData(final String address,final String name,final String phoneNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // AddressBean1 is the outgoing request body, separate from the AddressBean parsed
                // from the reply.
                AddressBean1 newAddress = new AddressBean1();
                newAddress.accountId = userBean.accountId;
                newAddress.address = address;
                newAddress.name = name;
                newAddress.phoneNumber = phoneNumber;
                // The flag is sent as the string "true" or "false" rather than as a JSON boolean.
                newAddress.preferred = preferred + "";
                Gson gson = new Gson();
                String jsonStr = gson.toJson(newAddress);
                try {
                    // The account id appears both in the URL path and in the JSON body.
                    String jsonData = SyncHttp.post("https://203.0.113.10:8080/api/shop/shippingAddress/"
                                    + userBean.accountId, jsonStr,
                            userBean);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    addressBean = JsonUtil.getAddAddressData(jsonData);
                    if (addressBean != null) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Exactly one message is sent per submit, whatever the outcome.
                mchandler.sendMessage(msg);
            }
        }).start();
    }
}
