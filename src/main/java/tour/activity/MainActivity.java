package tour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.List;

import tour.app.ExitApplication;
import tour.bean.CityBean;
import tour.bean.CityData;
import tour.app.Configs;
import tour.bean.UserBean;
import tour.fragment.AccomFragment;
import tour.fragment.FoodFragment;
import tour.fragment.IndexFragment;
import tour.fragment.MyFragment;
import tour.fragment.SearchFragment;
import tour.fragment.ShopCartFragment;
import tour.impl.HomeActivityClickCallBack;
import tour.impl.LocationListener;
import tour.impl.MapBeanListener;
import tour.impl.ShopListCallBack;
import tour.update.ConfigInfo;
import tour.update.Updata;
import tour.util.FileReadWriteUtil;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.ScoreDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener, LocationListener, HomeActivityClickCallBack {
	private View headView;
	private LinearLayout headLeft, headRight, indexTab, shopCartTab, foodTab, accomTab, myTab;
	private TextView headRightText, headLeftText, headTitle, headMsgNum, indexText, shopCartText, foodText, accomText, myText;
	private ImageView indexImg, shopCartImg, foodImg, accomImg, myImg, headLeftImg, bottomMsg;
	private ImageView[] images;
	private TextView[] textViews;
	private int[] normalIcons;
	private int[] selectedIcons;
	private Context context;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private IndexFragment indexFragment;
	private AccomFragment accomFragment;
	private MyFragment myFragment;
	private FoodFragment foodFragment;
	private ShopCartFragment shopCartFragment;
	private SearchFragment searchFragment;
	private MapBeanListener mapBeanListener;
	private ShopListCallBack shopListCallBack;
	private UserBean userBean;
	private UserBean userInfo;
	private CityBean cityBean;
	private RelativeLayout headMsgRela;
	private Updata updata;
	private int position = 0;
	private String jsonData = "", isoCountryCode = "", code = "", tag = "", cityName = "", msgNum = "";
	private String city;
	private long firstClick;
	private boolean editTag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context = MainActivity.this;
		ExitApplication.getInstance().addActivity(this);
		init();
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			code = getIntent().getStringExtra("code");
			if (code == null) {
				code = "JP";
			}
			tag = getIntent().getStringExtra("tag");
			if (tag == null) {
				tag = "";
			}
		}
		if (code == null || code.equals("")) {
			code = "JP";
		}
		isoCountryCode = code;
		UserInfoUtil.rememberCityCode(context, isoCountryCode);
		fm = getSupportFragmentManager();
		userBean = UserInfoUtil.getUserInfo(context);
		headView = findViewById(R.id.main_activity_head);
		indexTab = (LinearLayout) findViewById(R.id.bottom_view_index);
		indexImg = (ImageView) findViewById(R.id.bottom_view_index_img);
		indexText = (TextView) findViewById(R.id.bottom_view_index_name);
		shopCartTab = (LinearLayout) findViewById(R.id.bottom_view_search);
		shopCartImg = (ImageView) findViewById(R.id.bottom_view_search_img);
		shopCartText = (TextView) findViewById(R.id.bottom_view_search_name);
		foodTab = (LinearLayout) findViewById(R.id.bottom_view_food);
		foodImg = (ImageView) findViewById(R.id.bottom_view_food_img);
		foodText = (TextView) findViewById(R.id.bottom_view_food_name);
		accomTab = (LinearLayout) findViewById(R.id.bottom_view_accom);
		accomImg = (ImageView) findViewById(R.id.bottom_view_accom_img);
		accomText = (TextView) findViewById(R.id.bottom_view_accom_name);
		myTab = (LinearLayout) findViewById(R.id.bottom_view_my);
		myImg = (ImageView) findViewById(R.id.bottom_view_my_img);
		myText = (TextView) findViewById(R.id.bottom_view_my_name);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headLeftImg = (ImageView) findViewById(R.id.head_img);
		headLeftText = (TextView) findViewById(R.id.head_left_text);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("日韩导美狗");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headMsgRela = (RelativeLayout) findViewById(R.id.head_msg_rela);
		headMsgNum = (TextView) findViewById(R.id.head_msg_num);
		bottomMsg = (ImageView) findViewById(R.id.bottom_view_red_point);
		if (isoCountryCode.equals("JP")) {
			headRightText.setText("日本");
			cityName = "东京";
		} else if (isoCountryCode.equals("KR")) {
			headRightText.setText("韩国");
		}
		textViews = new TextView[] { indexText, shopCartText, foodText, accomText, myText };
		images = new ImageView[] { indexImg, shopCartImg, foodImg, accomImg, myImg };
		normalIcons = new int[] { R.drawable.icon_home, R.drawable.shop_car, R.drawable.icon_foods, R.drawable.icon_hotels, R.drawable.icon_user };
		selectedIcons = new int[] { R.drawable.home, R.drawable.shop_car_press, R.drawable.food, R.drawable.hotel, R.drawable.user };
		indexTab.setOnClickListener(this);
		shopCartTab.setOnClickListener(this);
		foodTab.setOnClickListener(this);
		accomTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		this.setLocationListener(this);
		if (tag.equals("LoginActivity")) {
			setTextColor(4);
			setImg(4);
			loadFragment(4);
			headLeft.setVisibility(View.GONE);
			headRight.setVisibility(View.GONE);
			position = 4;
		} else {
			headRight.setVisibility(View.VISIBLE);
			headRightText.setBackgroundResource(R.color.tr1);
			headMsgRela.setVisibility(View.GONE);
			loadFragment(0);
		}
		updata = new Updata();
		setUpData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		userBean = UserInfoUtil.getUserInfo(context);
		if (!userBean.accountId.equals("")) {
			msgNumData();
		}
		isoCountryCode = UserInfoUtil.getCityData(context);
		if (isoCountryCode.equals("JP")) {
			if (cityName.equals("")) {
				cityName = "东京";
			}
			if (position == 0) {
				headRightText.setText("日本");
				if (cityName.contains("(")) {
					headLeftText.setText(cityName.substring(0, cityName.indexOf("(")));
				} else {
					headLeftText.setText(cityName);
				}
			}
		} else if (isoCountryCode.equals("KR")) {
			if (cityName.equals("")) {
				cityName = "首尔";
			}
			if (position == 0) {
				headRightText.setText("韩国");
				if (cityName.contains("(")) {
					headLeftText.setText(cityName.substring(0, cityName.indexOf("(")));
				} else {
					headLeftText.setText(cityName);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_view_index:
			setTextColor(0);
			setImg(0);
			loadFragment(0);
			headLeft.setVisibility(View.VISIBLE);
			headLeftText.setBackgroundResource(R.color.tr1);
			headLeftImg.setVisibility(View.VISIBLE);
			headTitle.setText("日韩导美狗");
			headRight.setVisibility(View.VISIBLE);
			headRightText.setBackgroundResource(R.color.tr1);
			headMsgRela.setVisibility(View.GONE);
			cityBean = UserInfoUtil.getAreaCodeData(context);
			if (isoCountryCode.equals("JP")) {
				headRightText.setText("日本");
			} else if (isoCountryCode.equals("KR")) {
				headRightText.setText("韩国");
			}
			position = 0;
			break;
		case R.id.bottom_view_food:
			setTextColor(2);
			setImg(2);
			loadFragment(2);
			headLeft.setVisibility(View.VISIBLE);
			headLeftImg.setVisibility(View.GONE);
			headLeftText.setText("");
			headLeftText.setBackgroundResource(R.drawable.back_btn);
			headRight.setVisibility(View.VISIBLE);
			headRightText.setBackgroundResource(R.color.tr1);
			headMsgRela.setVisibility(View.GONE);
			headRightText.setText("地图");
			headTitle.setText(getResources().getString(R.string.food));
			position = 2;
			break;
		case R.id.bottom_view_accom:
			showDialogs();
			break;
		case R.id.bottom_view_search:
			setTextColor(1);
			setImg(1);
			loadFragment(1);
			headLeft.setVisibility(View.VISIBLE);
			headLeftImg.setVisibility(View.GONE);
			headLeftText.setText("");
			headLeftText.setBackgroundResource(R.drawable.back_btn);
			headRight.setVisibility(View.VISIBLE);
			headRightText.setText("编辑");
			headRightText.setBackgroundResource(R.color.tr1);
			headMsgRela.setVisibility(View.GONE);
			headTitle.setText(getResources().getString(R.string.shop_cart));
			position = 1;
			break;
		case R.id.bottom_view_my:
			userBean = UserInfoUtil.getUserInfo(context);
			if (userBean.accountId.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", "MainActivity");
				intent.putExtra("code", isoCountryCode);
				startActivityForResult(intent, 200);
			} else {
				setTextColor(4);
				setImg(4);
				loadFragment(4);
				headLeft.setVisibility(View.VISIBLE);
				headLeftImg.setVisibility(View.GONE);
				headLeftText.setText("");
				headLeftText.setBackgroundResource(R.drawable.back_btn);
				headTitle.setText(getResources().getString(R.string.my));
				headRight.setVisibility(View.VISIBLE);
				headRightText.setText("");
				headRightText.setBackgroundResource(R.drawable.msg_img);
				if (msgNum.equals("")) {
					headMsgRela.setVisibility(View.GONE);
				} else {
					headMsgRela.setVisibility(View.VISIBLE);
				}
				position = 4;
			}
			break;
		case R.id.head_left:
			if (position == 0) {
				Intent intent = new Intent(context, CityChooseOneActivity.class);
				startActivityForResult(intent, 100);
			} else {
				setTextColor(0);
				setImg(0);
				loadFragment(0);
				headLeft.setVisibility(View.VISIBLE);
				headLeftImg.setVisibility(View.VISIBLE);
				headTitle.setText("日韩导美狗");
				headRight.setVisibility(View.VISIBLE);
				headRightText.setBackgroundResource(R.color.tr1);
				headMsgRela.setVisibility(View.GONE);
				cityBean = UserInfoUtil.getAreaCodeData(context);
				if (isoCountryCode.equals("JP")) {
					headRightText.setText("日本");
				} else if (isoCountryCode.equals("KR")) {
					headRightText.setText("韩国");
				}
				position = 0;
			}
			break;
		case R.id.head_right:
			if (position == 0) {
				Intent intent = new Intent(context, LoadActivity.class);
				intent.putExtra("type", "Load");
				startActivityForResult(intent, 110);
			} else if (position == 2) {
				Intent intent = new Intent(context, MapActivity.class);
				intent.putExtra("bean", (Serializable) foodFragment.getData());
				startActivity(intent);
			} else if (position == 4) {
				Intent intent = new Intent(context, MyMsgActivity.class);
				startActivity(intent);
			} else if (position == 1) {
				// toggle the shopping cart between edit and normal mode
				if (editTag) {
					editTag = false;
					headRightText.setText(getResources().getString(R.string.complete));
				} else {
					editTag = true;
					headRightText.setText(getResources().getString(R.string.edit));
				}
				shopListCallBack.setShopData(editTag);
			}
			break;
		}
	}

	@Override
	public void getHomeClickPos(int pos) {
		SysPrintUtil.pt("点击的位置是", pos + "");
		if (pos == 1) {
			setTextColor(2);
			setImg(2);
			loadFragment(2);
			headLeft.setVisibility(View.VISIBLE);
			headLeftImg.setVisibility(View.GONE);
			headLeftText.setText("");
			headLeftText.setBackgroundResource(R.drawable.back_btn);
			headRight.setVisibility(View.VISIBLE);
			headRightText.setBackgroundResource(R.color.tr1);
			headMsgRela.setVisibility(View.GONE);
			headRightText.setText("地图");
			headTitle.setText(getResources().getString(R.string.food));
			position = 2;
		} else if (pos == 2) {
			showDialogs();
		} else if (pos == 5) {
			setTextColor(1);
			setImg(1);
			loadFragment(1);
			headLeft.setVisibility(View.VISIBLE);
			headLeftImg.setVisibility(View.GONE);
			headLeftText.setText("");
			headLeftText.setBackgroundResource(R.drawable.back_btn);
			headRight.setVisibility(View.VISIBLE);
			headRightText.setBackgroundResource(R.drawable.icon_search_white);
			headRightText.setText("");
			headMsgRela.setVisibility(View.GONE);
			headTitle.setText(getResources().getString(R.string.shop));
			position = 1;
		} else if (pos == 12) {
			userBean = UserInfoUtil.getUserInfo(context);
			if (userBean.accountId.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", "MainActivity");
				intent.putExtra("code", isoCountryCode);
				startActivityForResult(intent, 200);
			} else {
				setTextColor(4);
				setImg(4);
				loadFragment(4);
				headLeft.setVisibility(View.VISIBLE);
				headLeftImg.setVisibility(View.GONE);
				headLeftText.setText("");
				headLeftText.setBackgroundResource(R.drawable.back_btn);
				headTitle.setText(getResources().getString(R.string.my));
				headRight.setVisibility(View.VISIBLE);
				headRightText.setText("");
				headRightText.setBackgroundResource(R.drawable.msg_img);
				position = 4;
			}
		}

	}

	public void setMapBeanListener(MapBeanListener mapBeanListener) {
		this.mapBeanListener = mapBeanListener;
	}

	public void setShopListCallBack(ShopListCallBack shopListCallBack) {
		this.shopListCallBack = shopListCallBack;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200 && data != null) {
			String str = data.getStringExtra("name");
			SysPrintUtil.pt("选择的城市=====", str);
			cityName = str;
			headLeftText.setText(str.substring(0, str.indexOf("(")));
			headLeftText.setBackgroundResource(R.color.tr1);
			SysPrintUtil.pt("选择的城市", data.getStringExtra("code"));
			UserInfoUtil.rememberAreaCode(context, data.getStringExtra("code"), str.substring(0, str.indexOf("(")));
		}
		if (resultCode == 230 && data != null) {
			isoCountryCode = data.getStringExtra("code");
			if (isoCountryCode.equals("JP")) {
				headRightText.setText("日本");
			} else if (isoCountryCode.equals("KR")) {
				headRightText.setText("韩国");
			}
			UserInfoUtil.rememberCityCode(context, isoCountryCode);
			getCityData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadFragment(int pos) {
		ft = fm.beginTransaction();
		if (indexFragment != null) {
			ft.hide(indexFragment);
		}
		if (shopCartFragment != null) {
			ft.hide(shopCartFragment);
		}
		if (foodFragment != null) {
			ft.hide(foodFragment);
		}
		if (accomFragment != null) {
			ft.hide(accomFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
		switch (pos) {
		case 0:
			if (!TextUtils.isEmpty(cityName) && cityName.contains("(")) {
				headLeftText.setText(cityName.substring(0, cityName.indexOf("(")));
				headLeftText.setBackgroundResource(R.color.tr1);
			} else {
				headLeftText.setText(cityName);
				headLeftText.setBackgroundResource(R.color.tr1);
			}
			headLeftImg.setVisibility(View.VISIBLE);
			if (indexFragment == null) {
				indexFragment = new IndexFragment();
				indexFragment.setHomeActivityClickCallBack(this);
				ft.add(R.id.main_activity_fragment, indexFragment, "");
			} else {
				ft.show(indexFragment);
			}
			break;
		case 1:
			if (shopCartFragment == null) {
				shopCartFragment = new ShopCartFragment(this);
				ft.add(R.id.main_activity_fragment, shopCartFragment, "");
			} else {
				ft.show(shopCartFragment);
			}
			break;
		case 2:
			if (foodFragment == null) {
				foodFragment = new FoodFragment();
				ft.add(R.id.main_activity_fragment, foodFragment, "");
			} else {
				ft.show(foodFragment);
			}
			break;
		case 3:
			if (accomFragment == null) {
				accomFragment = new AccomFragment();
				ft.add(R.id.main_activity_fragment, accomFragment, "");
			} else {
				ft.show(accomFragment);
			}
			break;
		case 4:
			if (myFragment == null) {
				myFragment = new MyFragment();
				ft.add(R.id.main_activity_fragment, myFragment, "");
			} else {
				ft.show(myFragment);
			}
			break;
		}
		ft.commitAllowingStateLoss();
	}

	private void setTextColor(int pos) {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(getResources().getColor(R.color.black));
		}
		textViews[pos].setTextColor(getResources().getColor(R.color.blue1));
	}

	private void setImg(int pos) {
		for (int i = 0; i < images.length; i++) {
			images[i].setBackgroundResource(normalIcons[i]);
		}
		images[pos].setBackgroundResource(selectedIcons[pos]);
	}

	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				try {
					List<CityData> list = JsonUtil.getCityData(jsonData);
					if (position == 0) {
						cityName = list.get(0).Title;
						if (isoCountryCode.equals("JP")) {
							cityName = "东京";
						} else if (isoCountryCode.equals("KR")) {
							cityName = "首尔";
						}
						headLeftText.setText(cityName);
						String code = list.get(0).code;
						headLeftText.setText(cityName);
						headLeftText.setBackgroundResource(R.color.tr1);
						UserInfoUtil.rememberAreaCode(context, code, cityName);
					}
					for (int i = 0; i < list.size(); i++) {
						CityData bean = list.get(i);
						if (bean.Title.contains(cityName)) {
							UserInfoUtil.rememberAreaCode(context, bean.code, bean.Title);
							SysPrintUtil.pt("获取到的城市编码是", bean.code + "=====" + bean.Title);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void getCityData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				if (isoCountryCode.equals("中国")) {
					isoCountryCode = "CN";
				} else if (isoCountryCode.equals("日本")) {
					isoCountryCode = "JP";
				}
				if (isoCountryCode.equals("韩国")) {
					isoCountryCode = "KR";
				}
				try {
					jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/area", "?isoCountryCode=" + isoCountryCode);
					SysPrintUtil.pt("json==上传的服务器的数据为:", "https://203.0.113.10:8080/api/v1/area?isoCountryCode=" + isoCountryCode);
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
					if (!TextUtils.isEmpty(jsonData)) {
						FileReadWriteUtil.writeFileSdcardFile(Configs.FILE_PATH, "/city", jsonData);
						msg.what = 1001;
					} else {
						msg.what = 1002;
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

	@Override
	public void getLocationSuccess(AMapLocation aMapLocation) {
		city = aMapLocation.getCity();
		if (isoCountryCode.equals("")) {
			isoCountryCode = aMapLocation.getCountry();
		}
		getCityData();
	}

	@Override
	public void getLocationFail(AMapLocation aMapLocation) {
	}

	private void setUpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message message = Message.obtain();
					message.obj = updata.getServerVerCode();
					updateHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((Boolean) msg.obj) {
				float vercode = ConfigInfo.getVerCode(MainActivity.this);
				if (updata.newVerCode > vercode) {
					updata.findNewVerCode(MainActivity.this);
				}
			}
		}
	};

	//点击两次回退键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondClick = System.currentTimeMillis();
			if (secondClick - firstClick > 5000) {
				ToastUtil.showToast(MainActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT);
				firstClick = secondClick;
			} else {
				ExitApplication.getInstance().exit();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void showDialogs() {
		final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		TextView jd = (TextView) dialog.findViewById(R.id.camera);
		TextView ms = (TextView) dialog.findViewById(R.id.album);
		jd.setText(getResources().getString(R.string.jiudian));
		ms.setText(getResources().getString(R.string.ms));
		jd.setTextColor(getResources().getColor(R.color.blue1));
		ms.setTextColor(getResources().getColor(R.color.blue1));
		jd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("type", "5");
				startActivity(intent);
			}
		});
		ms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setTextColor(3);
				setImg(3);
				loadFragment(3);
				headLeft.setVisibility(View.VISIBLE);
				headLeftImg.setVisibility(View.GONE);
				headLeftText.setText("");
				headLeftText.setBackgroundResource(R.drawable.back_btn);
				headTitle.setText(getResources().getString(R.string.accom));
				headRight.setVisibility(View.GONE);
				position = 3;
			}
		});
		dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
	}

	private Handler nchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				headMsgNum.setText(msgNum);
				if (msgNum.equals("") || msgNum.equals("0")) {
					bottomMsg.setVisibility(View.GONE);
				} else {
					bottomMsg.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	private void msgNumData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String str = "?accountId=" + userBean.accountId + "&token=" + userBean.token;
				SysPrintUtil.pt("上传的json数据为", "?accountId=" + userBean.accountId);
				try {
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/logon/message/count", str);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					msgNum = JsonUtil.getMsgNumData(jsonData);
					if (!msgNum.equals("")) {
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

}
