/*
 * Shows the signed-in user's profile page and lets them change their avatar. Stored user info
 * fills the header, and each tapped row opens another screen; the four order rows pass a "type"
 * extra of 0 to 3. Tapping the avatar opens a bottom dialog offering the camera or the gallery,
 * and either result goes to CutPicActivity under request code 1005. A finished crop is shown at
 * once and the file is posted from a background thread. That thread leaves the server's returned
 * path in the shared field path and sends mvHandler a what code: 1001 for success, 1002 for an
 * empty path, 1003 for an exception. On success the handler saves that path as the user's avatar.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tour.app.ExitApplication;
import tour.app.Configs;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.util.BitmapManager;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SdCardUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UriToFilePath;
import tour.util.UserInfoUtil;
import tour.util.Utils;
import tour.view.RoundedImageView;
import tour.view.ScoreDialog;

public class MyActivity extends Activity implements View.OnClickListener {
	private Context context;
	private UserBean userBean;

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;

	private ScreenSize screenSize;

	private RelativeLayout myBg;
	private RoundedImageView headimg;
	private TextView name, bjBtn;

	private TextView myOrder;
	private TextView nfk, ncx, npj;

	private RelativeLayout myInfo, myMsg, footPrint, collection,
			myIntegral, myCoupons, myPrice, mySet, forUs;

	private DialogShowUtil dialogShowUtil;
	/**
	 * Set just before the camera is launched and read back in onActivityResult, because the
	 * captured image is written to this URI rather than returned in the result Intent.
	 */
	private Uri cameraUri;
	/**
	 * Request codes for the two picker sources; they must differ from each other and from 1005,
	 * which is used for the crop step.
	 */
	private static final int CAMERA = 101;
	private static final int GALLEY = 102;

	private boolean result = false;
	/**
	 * Written by the upload thread before it posts 1001, then read by mvHandler on the UI thread,
	 * so the handler always sees the value set for that message.
	 */
	private String path = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		// Read once here to load the avatar; onResume reads it again so the nickname reflects any
		// edits made on the screens opened from here.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("我的");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		screenSize = ScreenSizeUtil.getScreenSize(context);

		myBg = (RelativeLayout) findViewById(R.id.my_fragment_bg);
		// The cast requires the background's parent to be a LinearLayout. The header is made full
		// screen width and half as tall, so a 1080-pixel-wide screen gives 1080 x 540.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myBg
				.getLayoutParams();
		params.width = screenSize.screenW;
		params.height = params.width / 2;
		myBg.setLayoutParams(params);

		headimg = (RoundedImageView) findViewById(R.id.my_fragment_headImg);
		name = (TextView) findViewById(R.id.my_fragment_name);
		bjBtn = (TextView) findViewById(R.id.my_fragment_bj);
		myOrder = (TextView) findViewById(R.id.my_fragment_myOrder);
		nfk = (TextView) findViewById(R.id.my_fragment_no_fk);
		ncx = (TextView) findViewById(R.id.my_fragment_no_cx);
		npj = (TextView) findViewById(R.id.my_fragment_no_pj);

		myInfo = (RelativeLayout) findViewById(R.id.my_fragment_personInfo);
		myMsg = (RelativeLayout) findViewById(R.id.my_fragment_myMsg);
		footPrint = (RelativeLayout) findViewById(R.id.my_fragment_footprint);
		collection = (RelativeLayout) findViewById(R.id.my_fragment_collection);
		myIntegral = (RelativeLayout) findViewById(R.id.my_fragment_integral);
		myCoupons = (RelativeLayout) findViewById(R.id.my_fragment_coupons);
		myPrice = (RelativeLayout) findViewById(R.id.my_fragment_price);
		mySet = (RelativeLayout) findViewById(R.id.my_fragment_per_set);
		forUs = (RelativeLayout) findViewById(R.id.my_fragment_us);

		SysPrintUtil.pt("\ufffd\ufffd\u02be\ufffd\ufffd\u0377\ufffd\ufffd\u03aa", userBean.avatar);
		// Shows the stored avatar URL in the round image, with default_local as the fallback
		// drawable.
		BitmapManager.INSTANCE.loadBitmap(userBean.avatar, headimg,
				R.drawable.default_local, true);

		myOrder.setOnClickListener(this);
		myInfo.setOnClickListener(this);
		myMsg.setOnClickListener(this);
		footPrint.setOnClickListener(this);
		collection.setOnClickListener(this);
		myIntegral.setOnClickListener(this);
		myCoupons.setOnClickListener(this);
		myPrice.setOnClickListener(this);
		mySet.setOnClickListener(this);
		forUs.setOnClickListener(this);
		bjBtn.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		headimg.setOnClickListener(this);

		// The three order-status rows use the same click handler as the menu rows and differ only
		// in the type extra they send.
		nfk.setOnClickListener(this);
		ncx.setOnClickListener(this);
		npj.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		userBean = UserInfoUtil.getUserInfo(context);
		name.setText(userBean.nickname);
	}

	@Override
	public void onClick(View v) {
		// Every row except the back button and the avatar only starts another activity. The order
		// rows all open MyOrderActivity, and their type values 0, 1, 2 and 3 tell which of the
		// four rows was tapped.
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;
		case R.id.my_fragment_headImg:
			showDialog();
			break;
		case R.id.my_fragment_myOrder:
			Intent allOrdersIntent = new Intent(context, MyOrderActivity.class);
			allOrdersIntent.putExtra("type", 0);
			startActivity(allOrdersIntent);
			break;

		case R.id.my_fragment_no_fk:
			Intent unpaidIntent = new Intent(context, MyOrderActivity.class);
			unpaidIntent.putExtra("type", 1);
			startActivity(unpaidIntent);
			break;
		case R.id.my_fragment_no_cx:
			Intent expiredIntent = new Intent(context, MyOrderActivity.class);
			expiredIntent.putExtra("type", 2);
			startActivity(expiredIntent);
			break;
		case R.id.my_fragment_no_pj:
			Intent unratedIntent = new Intent(context, MyOrderActivity.class);
			unratedIntent.putExtra("type", 3);
			startActivity(unratedIntent);
			break;

		case R.id.my_fragment_personInfo:
			startActivity(new Intent(context, MyInfoActivity.class));
			break;
		case R.id.my_fragment_myMsg:
			startActivity(new Intent(context, MyMsgActivity.class));
			break;

		case R.id.my_fragment_footprint:
			startActivity(new Intent(context, FootPrintActivity.class));
			break;
		case R.id.my_fragment_collection:
			startActivity(new Intent(context, MyCollectionActivity.class));
			break;
		case R.id.my_fragment_integral:
			startActivity(new Intent(context, MyIntegralActivity.class));
			break;
		case R.id.my_fragment_coupons:
			startActivity(new Intent(context, MyCouponsActivity.class));
			break;
		case R.id.my_fragment_price:
			startActivity(new Intent(context, MyPriceActivity.class));
			break;

		case R.id.my_fragment_per_set:
			startActivity(new Intent(context, PersonSetActivity.class));
			break;
		case R.id.my_fragment_us:
			startActivity(new Intent(context, AboutUsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is shown before the storage check. When SdCardUtil reports no card, only a toast
	 * is added and the dialog's buttons get no listeners.
	 */
	private void showDialog() {

		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();

		if (!SdCardUtil.ExistSDCard()) {
			Toast.makeText(context,
					getResources().getString(R.string.null_sdcrad),
					Toast.LENGTH_SHORT).show();
		} else {

			dialog.findViewById(R.id.camera).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent camera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// A fresh output URI is created for each capture and kept in cameraUri
							// so the CAMERA result can be resolved to a file path.
							cameraUri = Utils
									.createImagePathUri(context);
							camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							startActivityForResult(camera, CAMERA);
						}
					});

			dialog.findViewById(R.id.album).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// ACTION_PICK over the external images collection returns the chosen
							// image's content URI in data.getData(), which the GALLEY branch turns
							// into a file path.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, GALLEY);
						}
					});

			dialog.findViewById(R.id.back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			// The window animation is set after show(), on the dialog's own window.
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_more_style);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CAMERA checks RESULT_OK, GALLEY checks only that data is present, and both forward the
		// resolved file path to the crop screen under 1005.
		switch (requestCode) {
		case CAMERA:
			if (resultCode == RESULT_OK) {
				String url = UriToFilePath.getFilePath(this, cameraUri);
				Intent intent = new Intent(context, CutPicActivity.class);
				intent.putExtra("path", url);
				startActivityForResult(intent, 1005);
			}
			break;
		case GALLEY:
			SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0461\ufffd\ufffd=======", "");
			if (data != null) {
				SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0461\ufffd\ufffd2222=======", "");
				String url = UriToFilePath.getFilePath(this, data.getData());
				Intent intent = new Intent(context, CutPicActivity.class);
				intent.putExtra("path", url);
				startActivityForResult(intent, 1005);
			}
			break;
		case 1005:
			SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0461\ufffd\ufffd11111=======", "");
			// A crop counts as finished only when the result code is 0 and Configs.bitmap is
			// non-null. The cropped bitmap arrives through that static field, not through the
			// Intent.
			if (resultCode == 0) {
				if (Configs.bitmap != null) {
					headimg.setImageBitmap(Configs.bitmap);
					// The file at Configs.FILE_PATH + "headImg.png" must already hold the cropped
					// image, because this posts that file and not the bitmap just displayed.
					upUserHeadImg(Configs.FILE_PATH + "headImg.png");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every outcome posts exactly one message. Network and parsing errors both land in the catch
	 * block as 1003, and msg.obj is never read by the handler.
	 */
	private void upUserHeadImg(final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0375\ufffd\u00b7\ufffd\ufffd\u03aa", filePath);
					File file = new File(filePath);
					List<Parameter> params = new ArrayList<Parameter>();
					params.add(new Parameter("accountId", userBean.accountId));
					params.add(new Parameter("token", userBean.token));
					String jsonData = SyncHttp.postfile(
							"https://203.0.113.1:8080/api/v1/logon/profile/update/avatar",
							filePath, params);
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\u03aa",
							file.length() + "===" + jsonData + "===" + filePath);
					path = JsonUtil.getFilePath(jsonData);
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\u05b7", path);
					// A null or empty path from JsonUtil.getFilePath is treated as a rejected
					// upload (1002), not as an exception.
					if (!TextUtils.isEmpty(path)) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
					msg.obj = "";
				}
				mvHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views and userBean.
	 */
	public Handler mvHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// Saving the returned path makes later UserInfoUtil.getUserInfo calls return the
				// new avatar; the image view was already updated in onActivityResult.
				userBean.avatar = path;
				UserInfoUtil.rememberUserInfo(context, userBean);
				ToastUtil.showToast(context, "修改成功", Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context, "修改失败", Toast.LENGTH_SHORT);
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
