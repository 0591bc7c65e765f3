/*
 * Builds the personal "my" page: a header with the avatar and nickname above rows that each open
 * another activity, plus a flow for changing the avatar. onCreateView inflates the layout, and
 * initView wires every row to onClick, which maps view ids to activities. Tapping the avatar opens
 * a camera or album dialog. onActivityResult sends the captured or picked image to CutPicActivity
 * under request code 1005, and when that screen returns it uploads the image on a worker thread.
 * The worker reports a code to mvHandler, which saves the new avatar and shows a toast; the
 * uploaded path passes between them in the shared path field.
 */
package tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tour.activity.AboutUsActivity;
import tour.activity.AddrMangerActivity;
import tour.activity.CutPicActivity;
import tour.activity.FootPrintActivity;
import tour.activity.MyCollectionActivity;
import tour.activity.MyCommentActivity;
import tour.activity.MyCouponsActivity;
import tour.activity.MyInfoActivity;
import tour.activity.MyIntegralActivity;
import tour.activity.MyMsgActivity;
import tour.activity.MyOrderActivity;
import tour.activity.MyPriceActivity;
import tour.activity.MyShopOrderActivity;
import tour.activity.PersonSetActivity;
import tour.activity.ShopCartActivity;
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

public class MyFragment extends Fragment implements
		View.OnClickListener {
	
	private Context context;
	private RoundedImageView headimg;//头像
	private TextView name;//昵称
	private TextView bjBtn;
	private RelativeLayout myBg;
	private RelativeLayout myInfo;
	private RelativeLayout myMsg;
	private ScreenSize screenSize;
	private RelativeLayout myIntegral;
	private RelativeLayout myCoupons;
	private RelativeLayout myPrice;//我的特价
	private RelativeLayout collection;//我的收藏
	private RelativeLayout mySet;
	private RelativeLayout footPrint;//足迹
	private RelativeLayout forUs;//关于我们
	private RelativeLayout goodsOrder;//物品订单
	private UserBean userBean;
	private RelativeLayout addrManger;//地址管理
	private RelativeLayout carRela;//购物车
	private RelativeLayout commRela;//我的评价
	/**
	 * Where the last camera capture is written; kept in a field because onActivityResult reads the
	 * photo from this URI rather than from the returned intent.
	 */
	private Uri cameraUri;
	/**
	 * Request codes for startActivityForResult; the crop screen uses the literal 1005 instead of a
	 * named constant.
	 */
	private static final int CAMERA = 101;
	private static final int GALLEY = 102;
	private boolean result;
	/**
	 * Server path of the uploaded avatar, written by the upload thread and read by mvHandler when
	 * it handles code 1001.
	 */
	private String path = "";
	private TextView nfk;
	private TextView ncx;
	private TextView npj;
	private TextView myOrder;
	
	private DialogShowUtil dialogShowUtil;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragment, null);
		context = getActivity();
		initView(view);
		
		return view;
	}



	/**初始化控件*/
	private void initView(View view) {
		// User info is loaded first because the avatar log below dereferences userBean.
		userBean = UserInfoUtil.getUserInfo(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		myBg = (RelativeLayout) view.findViewById(R.id.my_fragment_bg);
		// The cast requires the header's parent in my_fragment to be a LinearLayout. The height is
		// half the screen width, so a 1080 px wide screen gives a 1080x540 header.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myBg.getLayoutParams();
		params.width = screenSize.screenW;
		params.height = params.width/2;
		myBg.setLayoutParams(params);
		
		headimg = (RoundedImageView) view.findViewById(R.id.my_fragment_headImg);
		name = (TextView) view.findViewById(R.id.my_fragment_name);
		bjBtn = (TextView) view.findViewById(R.id.my_fragment_bj);
		
		myOrder = (TextView) view.findViewById(R.id.my_fragment_myOrder);
		
		nfk = (TextView) view.findViewById(R.id.my_fragment_no_fk);
		ncx = (TextView) view.findViewById(R.id.my_fragment_no_cx);
		npj = (TextView) view.findViewById(R.id.my_fragment_no_pj);
		
		myInfo = (RelativeLayout) view.findViewById(R.id.my_fragment_personInfo);
		myMsg = (RelativeLayout) view.findViewById(R.id.my_fragment_myMsg);
		goodsOrder = (RelativeLayout) view.findViewById(R.id.my_fragment_goods_order);
		carRela = (RelativeLayout) view.findViewById(R.id.my_fragment_goods_car);
		addrManger = (RelativeLayout) view.findViewById(R.id.my_fragment_addr_manger);
		footPrint = (RelativeLayout) view.findViewById(R.id.my_fragment_footprint);
		collection = (RelativeLayout) view.findViewById(R.id.my_fragment_collection);
		myIntegral = (RelativeLayout) view.findViewById(R.id.my_fragment_integral);
		myCoupons = (RelativeLayout) view.findViewById(R.id.my_fragment_coupons);
		myPrice = (RelativeLayout) view.findViewById(R.id.my_fragment_price);
		mySet = (RelativeLayout) view.findViewById(R.id.my_fragment_per_set);
		forUs = (RelativeLayout) view.findViewById(R.id.my_fragment_us);
		commRela = (RelativeLayout) view.findViewById(R.id.my_fragment_comment);
		
		SysPrintUtil.pt("\ufffd\ufffd\u02be\ufffd\ufffd\u0377\ufffd\ufffd\u03aa", userBean.avatar);
		
		myOrder.setOnClickListener(this);
		myInfo.setOnClickListener(this);
		myMsg.setOnClickListener(this);
		goodsOrder.setOnClickListener(this);
		addrManger.setOnClickListener(this);
		footPrint.setOnClickListener(this);
		collection.setOnClickListener(this);
		myIntegral.setOnClickListener(this);
		myCoupons.setOnClickListener(this);
		myPrice.setOnClickListener(this);
		mySet.setOnClickListener(this);
		forUs.setOnClickListener(this);
		bjBtn.setOnClickListener(this);
		commRela.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		nfk.setOnClickListener(this);
		ncx.setOnClickListener(this);
		npj.setOnClickListener(this);
		carRela.setOnClickListener(this);
		headimg.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so nickname or avatar changes saved by other screens, or by
		// mvHandler, appear on return.
		userBean = UserInfoUtil.getUserInfo(context);
		name.setText(userBean.nickname);
		
		
		BitmapManager.INSTANCE.loadBitmap(userBean.avatar, headimg, R.drawable.default_local, true);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each id opens one activity; the four order entries all open MyOrderActivity and differ
		// only in the type extra.
		switch (v.getId()) {
		case R.id.my_fragment_headImg:
			showDialog();
			break;
		case R.id.my_fragment_myOrder:
			intent = new Intent(context,MyOrderActivity.class);
			// Type values 0 to 3 match the categories MyOrderAllFragment uses: all, unpaid,
			// expired, not reviewed.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.my_fragment_no_fk:
			intent = new Intent(context,MyOrderActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.my_fragment_no_cx:
			intent = new Intent(context,MyOrderActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.my_fragment_no_pj:
			intent = new Intent(context,MyOrderActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.my_fragment_personInfo:
			startActivity(new Intent(context,MyInfoActivity.class));
			break;
		case R.id.my_fragment_myMsg:
			startActivity(new Intent(context,MyMsgActivity.class));
			break;
		case R.id.my_fragment_footprint:
			startActivity(new Intent(context,FootPrintActivity.class));
			break;
		case R.id.my_fragment_collection:
			startActivity(new Intent(context,MyCollectionActivity.class));
			break;
		case R.id.my_fragment_integral:
			startActivity(new Intent(context,MyIntegralActivity.class));
			break;
		case R.id.my_fragment_coupons:
			startActivity(new Intent(context,MyCouponsActivity.class));
			break;
		case R.id.my_fragment_price:
			startActivity(new Intent(context,MyPriceActivity.class));
			break;
		case R.id.my_fragment_per_set:
			startActivity(new Intent(context,PersonSetActivity.class));
			break;
		case R.id.my_fragment_us:
			startActivity(new Intent(context,AboutUsActivity.class));
			break;
		case R.id.my_fragment_goods_order:
			startActivity(new Intent(context,MyShopOrderActivity.class));
			break;
		case R.id.my_fragment_goods_car:
			startActivity(new Intent(context,ShopCartActivity.class));
			break;
		case R.id.my_fragment_addr_manger:
			startActivity(new Intent(context,AddrMangerActivity.class));
			break;
		case R.id.my_fragment_comment:
			startActivity(new Intent(context,MyCommentActivity.class));
			break;
		default:
			break;
		}
		
	}
	
	//修改头像dialog
	private void showDialog(){
		// The dialog is shown before the SD card check. Without a card, the toast appears and the
		// camera, album and back buttons get no listeners.
		final ScoreDialog dialog =new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		
		//判断sd卡是否存在
		if(!SdCardUtil.ExistSDCard()){
			Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
		}else{
			dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					//启动相机程序
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A fresh URI for each capture; the camera app writes the photo there, and
					// onActivityResult later reads it back through cameraUri.
					cameraUri = Utils.createImagePathUri(context);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					// Starting from the fragment rather than the activity delivers the result to
					// this fragment's onActivityResult.
					startActivityForResult(camera, CAMERA);
				}
			});

			dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Picks any image from external media; the chosen item's URI comes back as
					// data.getData().
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, GALLEY);
				}
			});

			dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.getWindow().setWindowAnimations(R.style.dialog_more_style);	//添加动画

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA:
			// Only a successful capture goes on. The file path is resolved from the stored
			// cameraUri and passed to CutPicActivity.
			if(resultCode==Activity.RESULT_OK){
				String imagePath = UriToFilePath.getFilePath(getActivity(), cameraUri);
				Intent intent = new Intent(context,CutPicActivity.class);
				intent.putExtra("path", imagePath);
				startActivityForResult(intent, 1005);
			}
			break;
		case GALLEY:
			SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0461\ufffd\ufffd=======", "");
			// This branch tests for a returned intent instead of resultCode, and takes the picked
			// image's URI from that intent.
			if(data!=null){
				SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0461\ufffd\ufffd2222=======", "");
				String imagePath = UriToFilePath.getFilePath(getActivity(), data.getData());
				Intent intent = new Intent(context,CutPicActivity.class);
				intent.putExtra("path", imagePath);
				startActivityForResult(intent, 1005);
			}
			
			break;
		case 1005:	//剪裁完图片返回
			SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0461\ufffd\ufffd11111=======", "");
			// The crop result is used only for result code 0, and only when Configs.bitmap holds
			// an image. The avatar view is updated at once, before the upload finishes. The upload
			// reads the fixed file headImg.png under Configs.FILE_PATH, not the path sent to the
			// crop screen.
			if(resultCode==0){
				if (Configs.bitmap!=null) {
					headimg.setImageBitmap(Configs.bitmap);
					upUserHeadImg(Configs.FILE_PATH+"headImg.png");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	/**上传头像*/
	private void upUserHeadImg(final String filePath){
		// Network work runs off the main thread. The outcome goes to mvHandler as code 1001 when
		// the server returned a non-empty path, 1002 when it returned none, and 1003 when anything
		// threw.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				try {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\u0375\ufffd\u00b7\ufffd\ufffd\u03aa", filePath);
					File file = new File(filePath);
					List<Parameter> params = new ArrayList<Parameter>();
					// accountId and token from the stored user identify the request; the image
					// itself is sent as the file at filePath.
					params.add(new Parameter("accountId", userBean.accountId));
					params.add(new Parameter("token", userBean.token));
					String jsonData = SyncHttp.postfile("https://203.0.113.10:8080/api/v1/logon/profile/update/avatar", filePath, params);
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\u03aa", file.length()+"==="+jsonData+"==="+filePath);
					// Stored in the field rather than a local because mvHandler reads it after the
					// message arrives.
					path = JsonUtil.getFilePath(jsonData);
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\u05b7", path);
					if (!TextUtils.isEmpty(path)) {
						msg.what = 1001;
					}else {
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
	 * Built with the default constructor, so it runs on the thread that created the fragment,
	 * normally the main thread, which lets it show toasts.
	 */
	public Handler mvHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				
				// The new path is written into userBean and persisted, so the next onResume reload
				// shows it.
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
