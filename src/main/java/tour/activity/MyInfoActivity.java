/*
 * Shows the signed-in user's profile, read through UserInfoUtil, and sends each row tap to an
 * editing screen or dialog. onResume reloads the user and refills most text views, so edits made
 * in the launched screens show on return. The birthday is edited in place: a DatePicker dialog
 * sets currDateStr, a worker thread posts it with the token and accountId, and mchandler saves it
 * locally only when JsonUtil.getYzCode accepts the reply. A country picked in another screen comes
 * back through onActivityResult and is remembered. It then starts a background area download, and
 * mnhandler stores the first entry of that download as the area code.
 */
package tour.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.CityData;
import tour.app.Configs;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.BitmapManager;
import tour.util.DialogShowUtil;
import tour.util.FileReadWriteUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.RoundedImageView;

/**
 * One listener serves most rows; onClick switches on the tapped view's id.
 */
public class MyInfoActivity extends Activity implements View.OnClickListener {

    private Context context;
    private LinearLayout headLeft, headRight;
    private TextView headTitle, nickName, phone, sex, birthday, email, pwd, location,country,tgm;
    /**
     * Reloaded in initView and on every onResume; updateBirthday reads token and accountId from it
     * on the worker thread.
     */
    private UserBean userBean;
    private RoundedImageView headImg;
    private RelativeLayout changeRela;
    /**
     * Holds the outcome of the last birthday update as judged by JsonUtil.getYzCode.
     */
    private boolean result = false;
    /**
     * Picked date in yyyy-MM-dd form; set before updateBirthday starts and copied into userBean
     * only after the server reports success.
     */
    private String currDateStr = "";
    /**
     * Set from the country result, then possibly turned from a country name into a two-letter code
     * by getCityData; mnhandler reads it later to choose the default city name.
     */
    private String isoCountryCode="";//国家的代码
    /**
     * Written by the download thread and read by mnhandler on the main thread once message 1001
     * arrives.
     */
    private String jsonData="";//json的数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_activity);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("个人信息");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);

        headImg = (RoundedImageView) findViewById(R.id.my_info_activity_headImg);
        nickName = (TextView) findViewById(R.id.my_info_activity_nickname);
        phone = (TextView) findViewById(R.id.my_info_activity_phone);
        sex = (TextView) findViewById(R.id.my_info_activity_sex);
        location = (TextView) findViewById(R.id.my_info_activity_location);
        birthday = (TextView) findViewById(R.id.my_info_activity_birthday);
        email = (TextView) findViewById(R.id.my_info_activity_email);
        pwd = (TextView) findViewById(R.id.my_info_activity_pwd);
        tgm = (TextView) findViewById(R.id.my_info_activity_tgm);
        country=(TextView) findViewById(R.id.my_info_activity_country);
        changeRela = (RelativeLayout) findViewById(R.id.my_info_activity_change);

        headLeft.setOnClickListener(this);
        nickName.setOnClickListener(this);
        phone.setOnClickListener(this);
        sex.setOnClickListener(this);
        location.setOnClickListener(this);
        birthday.setOnClickListener(this);
        email.setOnClickListener(this);
        pwd.setOnClickListener(this);
        changeRela.setOnClickListener(this);

        // Replaces the shared listener set a few lines above, so a birthday tap opens the date
        // dialog instead of reaching onClick.
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogViewShow();
            }
        });
        // Location is filled only here and in onActivityResult; onResume does not touch it.
        userBean = UserInfoUtil.getUserInfo(context);
        location.setText(userBean.loc);
    }
    /**
     * 选择生日时间
     */
    private void dialogViewShow() {
        // Must run first, because it creates the builder and datePicker used below; every tap
        // builds a fresh pair.
        timeChooseDialog();
        int inType = birthday.getInputType(); // backup the input type
        birthday.setInputType(InputType.TYPE_NULL); // disable soft input
        birthday.setInputType(inType); // restore input type
        builder.setTitle("请选择时间");
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                StringBuffer sb = new StringBuffer();
                // getMonth is zero-based, hence the +1, and %02d pads month and day, so month
                // index 2 and day 5 become "-03-05".
                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                birthday.setText(sb.toString());
                // Must be set before updateBirthday, whose thread reads it for the request and
                // whose handler copies it into userBean.
                currDateStr = sb.toString();
                updateBirthday();
                dialog.cancel();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }

    private DatePicker datePicker;
    private AlertDialog.Builder builder;
    private void timeChooseDialog(){
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.date_time_dialog, null);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        builder.setView(view);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // With no saved birthday the picker opens at today; otherwise it parses the stored
        // yyyy-MM-dd string.
        if(TextUtils.isEmpty(userBean.birthday)){
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);
        }
        else {
            // 保存的月份从1开始，DatePicker的月份从0开始
            String[] date=userBean.birthday.split("-");
            // A stored month of "03" becomes index 2 here, the reverse of the +1 applied when the
            // date is saved.
            datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
                    Integer.valueOf(date[2]),null);
        }

        headLeft.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        userBean = UserInfoUtil.getUserInfo(context);
        nickName.setText(userBean.nickname);
        phone.setText(userBean.phoneNumber);
        // MALE and FEMALE map to their display labels; any other stored value shows the
        // undisclosed label.
        if(userBean.sex.equals("MALE"))
            sex.setText("男");
        else if(userBean.sex.equals("FEMALE"))
            sex.setText("女");
        else
            sex.setText("保密");
        SysPrintUtil.pt("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa2222===",userBean.loc);
        birthday.setText(userBean.birthday);
        email.setText(userBean.email);
        tgm.setText(userBean.promoteCode);
        BitmapManager.INSTANCE.loadBitmap(userBean.avatar, headImg,
                R.drawable.default_local, true);
        // Country label comes from the stored code; only JP and KR set text, and any other code
        // leaves the view as it was.
        String str=UserInfoUtil.getCityData(context);
        if(str.equals("JP")){
           country.setText("日本");
        }
        else if(str.equals("KR")){
            country.setText("韩国");
        }
    }

    @Override
    public void onClick(View v) {
        // Built up front but used only by the nickname (type 1) and email (type 6) rows; other
        // rows start their own intents.
        Intent intent = new Intent(context, ChangeInfoActivity.class);
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.my_info_activity_nickname:
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.my_info_activity_sex:
                startActivity(new Intent(context, SexChangeActivity.class));
                break;
            case R.id.my_info_activity_location:
                Intent cityIntent=new Intent(context, CityChooseOneActivity.class);
                cityIntent.putExtra("type","loc");
                // Request code 150 is matched in onActivityResult together with result code 200.
                startActivityForResult(cityIntent,150);
                break;
            case R.id.my_info_activity_email:
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case R.id.my_info_activity_pwd:
                startActivity(new Intent(context, PwdChangeActivity.class));
                break;
            case R.id.my_info_activity_change:
                Intent countryIntent = new Intent(context, LoadActivity.class);
                countryIntent.putExtra("type", "Load");
                // onActivityResult recognises the country reply by result code 230 alone, not by
                // this request code 110.
                startActivityForResult(countryIntent, 110);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned name is expected as text followed by a parenthesised part: "Tokyo(JP)"
        // shows "Tokyo", while userBean.loc keeps the full string.
        if(requestCode==150&&resultCode==200&&data!=null){
            userBean.loc = data.getStringExtra("name");
            String str=data.getStringExtra("name");
            location.setText(str.substring(0,str.indexOf("(")));
        }
        // Any request that returns result 230 with data is treated as a country choice.
        if(resultCode==230&&data!=null){
            isoCountryCode=data.getStringExtra("code");
            if(isoCountryCode.equals("JP")){
                country.setText("日本");
            }
            else if(isoCountryCode.equals("KR")){
                country.setText("韩国");
            }
            //记录当前的城市代码，便于后面去读取文件
            UserInfoUtil.rememberCityCode(context,isoCountryCode);
            //下载获取当前的数据
            getCityData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCityData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Accepts a Chinese country name or a code: the names for China, Japan and Korea
                // become CN, JP and KR, and a value that is already a code passes through
                // unchanged.
                if(isoCountryCode.equals("中国")){
                    isoCountryCode="CN";
                }
                else if(isoCountryCode.equals("日本")){
                    isoCountryCode="JP";
                }
                if(isoCountryCode.equals("韩国")){
                    isoCountryCode="KR";
                }
                try{
                    jsonData=SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/area","?isoCountryCode="+isoCountryCode);
                    SysPrintUtil.pt("json==上传的服务器的数据为:", "https://203.0.113.10:8080/api/v1/area?isoCountryCode="+isoCountryCode);
                    SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
                    // An empty reply posts 1002; a non-empty one is first written to the "/city"
                    // file under Configs.FILE_PATH, then 1001 is posted.
                    if (!TextUtils.isEmpty(jsonData)) {
                        // 将json写入到文件中
                        FileReadWriteUtil.writeFileSdcardFile(Configs.FILE_PATH,
                                "/city", jsonData);
                        msg.what = 1001;
                    }
                    else {
                        msg.what=1002;
                    }
                }catch (Exception e){
                    SysPrintUtil.pt("数据异常",e.toString());
                    e.printStackTrace();
                    msg.what=1003;
                }
                // The handler was created with the activity on the main thread, so handleMessage
                // runs there and may touch views.
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mnhandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only 1001 is acted on; 1002 and 1003 from the download end without any visible
            // response.
            switch (msg.what) {
                case 1001:
                    try {
                        List<CityData> dataList = JsonUtil
                                .getCityData(jsonData);
                        // The first entry's Title is the default name, replaced by Tokyo for JP or
                        // Seoul for KR; an empty list throws and is caught below, so nothing is
                        // remembered.
                        String cityName = dataList.get(0).Title;
                        if(isoCountryCode.equals("JP")){
                            cityName="东京";
                        }
                        else if(isoCountryCode.equals("KR")){
                            cityName="首尔";
                        }
                        // The code always comes from the first entry, even when the name was
                        // replaced above.
                        String code = dataList.get(0).code;
                        //记录居住的地址名称
                        UserInfoUtil.rememberAreaCode(context, code, cityName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    /**
     * 更新用户的资料的信息
     */
    private DialogShowUtil dialogShowUtil;

    private void updateBirthday() {
        // Every path in the thread sends a message, so mchandler always dismisses this dialog.
        dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
        dialogShowUtil.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = "/v1/logon/profile/update/birthday";
                List<Parameter> pList = new ArrayList<Parameter>();
                // Builds three parameters in a fixed order: birthday, token, then accountId.
                for (int i = 0; i < 3; i++) {
                    Parameter para = new Parameter();
                    if (i == 0) {
                        para.setName("birthday");
                        para.setValue(currDateStr);

                    } else if (i == 1) {
                        para.setName("token");
                        para.setValue(userBean.token);
                    } else if (i == 2) {
                        para.setName("accountId");
                        para.setValue(userBean.accountId);
                    }
                    pList.add(para);
                }
                try {

                    String json = SyncHttp.httpPost("https://203.0.113.10:8080/api" + url,
                            pList);
                    SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", json);
                    // getYzCode's verdict picks 1001 or 1002; any exception, including a failed
                    // request, maps to 1003.
                    result = JsonUtil.getYzCode(json);
                    if (result)
                        msg.what = 1001;
                    else
                        msg.what = 1002;
                } catch (Exception e) {
                    SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mchandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so it closes on success, failure and error alike.
            dialogShowUtil.dialogDismiss();
            switch (msg.what) {
                case 1001:
                    // Only on success is the date stored in userBean and persisted. In every case
                    // the birthday view already shows the picked date, until the next onResume
                    // reloads the saved value.
                    userBean.birthday = currDateStr;
                    UserInfoUtil.rememberUserInfo(context, userBean);
                    ToastUtil.showToast(context, "修改成功", Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, "修改失败", Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;
            }
        };
    };

}
