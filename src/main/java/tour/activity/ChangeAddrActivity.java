/*
 * Edits or deletes one shipping address of the signed-in user. initView takes the address bean and
 * a type string from the Intent, prefills the form and tracks the default-address checkbox in
 * preferred. Save validates the fields and sends a PUT with a Gson-serialized AddressBean2 from a
 * background thread; mchandler returns the updated bean with result code 150 and closes on
 * success. Delete is refused when type is "change"; otherwise it sends a DELETE whose outcome goes
 * to mnhandler, which closes the screen on success. Both requests read bean.id and the user's
 * accountId, which are set in initView.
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
import tour.bean.AddressBean2;
import tour.bean.UserBean;
import tour.util.CheckFormatUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class ChangeAddrActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private TextView title;
	private LinearLayout headRight;
	private TextView headRightText;
	private Context context;
	private EditText conNameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private CheckBox preferredCheck;
	private Button saveBtn;
	private Button delBtn;
	private AddressBean bean;
	/**
	 * Mirrors the checkbox: it is set from bean.is_default at start, updated by the listener, and
	 * sent as the string "true" or "false".
	 */
	private boolean preferred = false;
	private UserBean userBean;
	/**
	 * The parsed reply to the save request, written on the worker thread and read by mchandler.
	 */
	private AddressBean addressBean;
	/**
	 * The delete reply as judged by JsonUtil.getFeedbackData.
	 */
	private boolean result = false;
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_addr_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
	    
	    if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, which the delete branch checks
            // for before comparing.
            bean = (AddressBean) getIntent().getSerializableExtra("bean");
            type = getIntent().getStringExtra("type");
        }
        
	    userBean = UserInfoUtil.getUserInfo(ChangeAddrActivity.this);
		back = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.change_addr));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		conNameEdit = (EditText) findViewById(R.id.change_addr_activity_conName);
		phoneEdit = (EditText) findViewById(R.id.change_addr_activity_phone);
		addressEdit = (EditText) findViewById(R.id.change_addr_activity_address);
		preferredCheck = (CheckBox) findViewById(R.id.change_addr_activity_check);
		
		if (bean != null) {
		    conNameEdit.setText(bean.user_name);
		    phoneEdit.setText(bean.mobile);
		    addressEdit.setText(bean.address);
		    // Only the exact string "true" marks the address as default; any other value leaves
		    // preferred false.
		    if (bean.is_default.equals("true")) {
                preferredCheck.setChecked(true);
                preferred = true;
            } else {
                preferredCheck.setChecked(false);
            }
        }
		saveBtn = (Button) findViewById(R.id.change_addr_activity_save);
		delBtn = (Button) findViewById(R.id.change_addr_activity_delete);
		
		back.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		// The right header area is hidden and its click case does nothing.
		headRight.setOnClickListener(this);
		
		// Keeps preferred in step with the checkbox so the save request sends the current choice.
		preferredCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        case R.id.head_left:
            finish();
            break;
        case R.id.head_right:
            
            break;
        case R.id.change_addr_activity_save:
            // Fields are trimmed, so input made only of whitespace counts as empty.
            String conStr =  conNameEdit.getText().toString().trim();
            String phoneStr =  phoneEdit.getText().toString().trim();
            String addrStr =  addressEdit.getText().toString().trim();
            // Checks run in order: contact, phone, address, then phone format. The first failure
            // shows a toast, and nothing is sent.
            if (conStr.equals("")) {
                ToastUtil.showToast(context, "联系人不能为空", Toast.LENGTH_SHORT);
            } else if (phoneStr.equals("")) {
                ToastUtil.showToast(context, "电话号码不能为空", Toast.LENGTH_SHORT);
            } else if (addrStr.equals("")) {
                ToastUtil.showToast(context, "地址不能为空", Toast.LENGTH_SHORT);
            } else if (!CheckFormatUtil.checkPhone(phoneStr)) {
                ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
            } else {
                getChangeAddressData(addrStr,conStr,phoneStr);
            }
            break;
        case R.id.change_addr_activity_delete:
            // When type is "change", the delete is refused locally and no request is made.
            if (type!=null && type.equals("change")) {
                ToastUtil.showToast(context, "不能删除当前地址", Toast.LENGTH_SHORT);
            } else {
                getDelAddressData();
            }
            break;
            
        default:
            break;      
        }        
    }
	
	/**
	 * Builds the body from the form values plus bean.id and the user's accountId, serializes it
	 * with Gson and PUTs it to a path ending in that accountId.
	 */
	private void getChangeAddressData(final String address, final String name, final String phoneNumber) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                AddressBean2 changedAddress = new AddressBean2();
                changedAddress.id = bean.id;
                changedAddress.accountId = userBean.accountId;
                changedAddress.address = address;
                changedAddress.name = name;
                changedAddress.phoneNumber = phoneNumber;
                // Concatenating the boolean with an empty string gives "true" or "false".
                changedAddress.preferred = preferred + "";
                Gson gson = new Gson();
                String jsonStr = gson.toJson(changedAddress);

                try {
                    String jsonData = SyncHttp.put("https://203.0.113.1:8080/api/shop/shippingAddress/"+userBean.accountId, jsonStr, ChangeAddrActivity.this.userBean);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // A non-null parse result sends 1001, null sends 1002, and any exception sends
                    // 1003.
                    addressBean = JsonUtil.getAddAddressData(jsonData);
                    if (addressBean != null) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mchandler.sendMessage(msg);
            }
        }).start();
    }
	
	private void getDelAddressData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                
                try {
                    // The DELETE path carries both the accountId and the address id, and the body
                    // is empty.
                    String jsonData = SyncHttp.delete("https://203.0.113.1:8080/api/shop/shippingAddress/" + userBean.accountId + "/" + bean.id, "",userBean);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    result = JsonUtil.getFeedbackData(jsonData);
                    if (result) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Delete results go to mnhandler rather than mchandler, so a successful delete
                // closes the screen without setting a result.
                mnhandler.sendMessage(msg);
            }
        }).start();
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so the finish and toast calls
	 * run there.
	 */
	private Handler mchandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                Intent intent = new Intent();// 创建Intent对象
                Bundle bundle = new Bundle();// 创建Bundle对象
                bundle.putSerializable("bean", addressBean);// 装入变量值
                intent.putExtras(bundle);// 将Bundle放入Intent中
                // The caller receives result code 150 with the updated AddressBean under the key
                // "bean".
                ChangeAddrActivity.this.setResult(150, intent);// 返回结果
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
    
    private Handler mnhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // For the delete request, 1001 means getFeedbackData returned true, 1002 means false,
            // and 1003 means the request or parsing threw.
            switch (msg.what) {
            case 1001:
                finish();
                break;
            case 1002:
                ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
                break;
            case 1003:
                ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                break;
                
            default:
                break;
            }
        };
    };
	
}
