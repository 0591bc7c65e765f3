/*
 * Shows one product, room or dish passed in by the caller, loads its detail images and its comment
 * list from the server, and lets a logged-in user post a comment. Each network call runs on its
 * own background thread. It reports back by sending a Message to a Handler created on the main
 * thread, and only that Handler touches the views. The what code is 1001 for data, 1002 for an
 * empty or negative reply, and 1003 for an exception. Loading is chained: the detail reply's
 * handler starts the comment request, and only the comment reply's handler dismisses the loading
 * dialog opened before the detail request.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.CommentListAdapter;
import tour.adapter.DetailGridAdapter;
import tour.app.ExitApplication;
import tour.bean.CommentBean;
import tour.bean.DetailBean;
import tour.bean.Parameter;
import tour.bean.Products;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.TimeUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class DishesDetailActivity extends Activity implements View.OnClickListener {
	
	private Context			context;
	/**
	 * Item received in the intent extras under "bean"; its id is sent as productId, and its name
	 * and price fill the header views.
	 */
	private Products		bean;
	/**
	 * Written by the detail thread before it posts 1001, so the main-thread handler reads it only
	 * after the parse has finished.
	 */
	private DetailBean		deBean;
	/**
	 * Filled by the comment thread and read by nchandler on 1001, which is sent only when the list
	 * is non-null and non-empty.
	 */
	private List<CommentBean>	comList;
	private ScreenSize		screenSize;
	private UserBean		userBean;
	
	private String			companyId;
	/**
	 * Sent as the page parameter; the shown code never changes it, so every comment request asks
	 * for page 0.
	 */
	private int				page		= 0;
	private boolean			result		= false;
	/**
	 * Chooses the screen variant in initView; its value comes from the "tag" intent extra.
	 */
	private String			tag			= "";
	
	private LinearLayout	headLeft;
	private TextView		headTitle;
	private LinearLayout	headRight;
	/**
	 * 这里是展示菜谱的基本信息
	 */
	private TextView		name, pri, ydBtn;
	private EditText		comEdit;
	private TextView		sendBtn;
	private ListView		listView;
	private GridView		gridView;
	
	/**
	 * 这里是评论列表
	 */
	private CommentListAdapter				adapterList;
	
	/**
	 * Shared by the loading paths: each handler dismisses whichever dialog was created most
	 * recently.
	 */
	private DialogShowUtil		dialogShowUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dishes_detail_activity);
		this.context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		if (getIntent() != null) {
			bean = (Products) getIntent().getExtras().getSerializable("bean");
			companyId = getIntent().getStringExtra("companyId");
			tag = getIntent().getStringExtra("tag");
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		headLeft.setOnClickListener(this);
		name = (TextView) findViewById(R.id.dishes_detail_activity_name);
		pri = (TextView) findViewById(R.id.dishes_detail_activity_pri);
		ydBtn = (TextView) findViewById(R.id.dishes_detail_activity_ydBtn);
		// Tag "accom" gives the room title and a visible booking button; "food" gives the goods
		// title; any other tag gives the dish title. Both of those hide the button.
		if (tag.equals("accom")) {
			headTitle.setText("房间详情");
			ydBtn.setVisibility(View.VISIBLE);
		} else if (tag.equals("food")) {
			headTitle.setText("商品详情");
			ydBtn.setVisibility(View.GONE);
		} else {
			headTitle.setText("菜品详情");
			ydBtn.setVisibility(View.GONE);
		}
		
		
		name.setText(bean.name);
		// The price is shown as given, prefixed by the yuan sign, so a price of 38 becomes "￥38".
		pri.setText("￥" + bean.price);
		
		comEdit = (EditText) findViewById(R.id.dishes_detail_activity_comEdit);
		sendBtn = (TextView) findViewById(R.id.dishes_detail_activity_send);
		
		listView = (ListView) findViewById(R.id.dishes_detail_activity_listView);
		gridView = (GridView) findViewById(R.id.dishes_detail_activity_grid);
		
		// Starts the request chain and the loading dialog. The comment adapter below is attached
		// before any reply is handled, because replies are delivered to the main thread, which is
		// still running this method.
		geDetailData();//获取菜谱的详细数据
		
		adapterList = new CommentListAdapter(context);
		listView.setAdapter(adapterList);
		//注册监听事件
		sendBtn.setOnClickListener(this);
		ydBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.dishes_detail_activity_send:
				// Reread on every tap so that a login done since creation is seen; an empty
				// accountId counts as logged out.
				userBean = UserInfoUtil.getUserInfo(context);
				if (userBean.accountId.equals("")) {
					// Opens the login screen with request code 200 instead of posting the comment.
					startActivityForResult(new Intent(context, LoginActivity.class), 200);
				} else {
					if (TextUtils.isEmpty(comEdit.getText().toString().trim())) {
						ToastUtil.showToast(context, "评论的内容不能为空", Toast.LENGTH_SHORT);
					} else {
						//这里开始评论
						sendCommentData();
					}
				}
				break;
			case R.id.dishes_detail_activity_ydBtn:
				// Booking opens HotelTypeActivity, passing this item's id under the "companyId"
				// key together with its image and name.
				Intent intent = new Intent(context, HotelTypeActivity.class);
				intent.putExtra("companyId", bean.id);
				intent.putExtra("img", bean.image);
				intent.putExtra("title", bean.name);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Receives the detail result. It starts the comment request first, whatever the outcome, so
	 * comments load and the dialog is dismissed even when the detail call fails.
	 */
	private Handler	nhandler	= new Handler() {
									
									@Override
									public void handleMessage(Message msg) {
										//在这里开始获取到最新的评论数据
										getCommentData();
										switch (msg.what) {
											case 1001:
												// A missing or empty image list leaves the grid
												// without an adapter and only shows a toast.
												if (deBean.images != null && deBean.images.size() > 0) {
													// The grid adapter is given the screen width read in
													// initView.
													DetailGridAdapter adapter = new DetailGridAdapter(
															context, deBean.images,
															screenSize.screenW);
													gridView.setAdapter(adapter);
												} else {
													ToastUtil.showToast(context, "暂无预览图",
															Toast.LENGTH_SHORT);
												}
												break;
											case 1002:
												ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
												break;
											case 1003:
												ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
												break;
											default:
												break;
										}
									}
								};
	
	private void geDetailData() {
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		// The HTTP call blocks, so it runs off the main thread; the UI changes only once the
		// handler receives the message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("companyId", companyId));
				list.add(new Parameter("productId", bean.id));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/product/detail", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					deBean = JsonUtil.geDetailData(jsonData);
					if (deBean != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					// Any exception, network or parse, becomes code 1003.
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nhandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Receives the comment result and closes the loading dialog, ending the chain started by
	 * geDetailData.
	 */
	private Handler	nchandler	= new Handler() {
									
									@Override
									public void handleMessage(Message msg) {
										dialogShowUtil.dialogDismiss();
										switch (msg.what) {
											case 1001:
												// Hands the fetched list to the adapter and redraws
												// the list view.
												adapterList.addList(comList);
												adapterList.notifyDataSetChanged();
												break;
											case 1002:
												ToastUtil.showToast(context, "暂无评论", Toast.LENGTH_SHORT);
												break;
											case 1003:
												ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
												break;
											default:
												break;
										}
									}
								};
	
	private void getCommentData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("companyId", companyId));
				list.add(new Parameter("page", page + ""));
				// Integer.MAX_VALUE (2147483647) as the size asks for all comments in a single
				// page.
				list.add(new Parameter("size", "" + Integer.MAX_VALUE));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/review/company", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					comList = JsonUtil.getCommentData(jsonData);
					if (comList != null && comList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nchandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Receives the post result. On success the new comment is built locally from the edit text,
	 * the user's nickname and the current time instead of reloading the list, and then the input
	 * is cleared.
	 */
	private Handler	nmhandler	= new Handler() {
									
									@Override
									public void handleMessage(Message msg) {
										dialogShowUtil.dialogDismiss();
										switch (msg.what) {
											case 1001:
												CommentBean bean = new CommentBean();
												// Read before the clear below; clearing first would
												// add an empty comment.
												bean.content = comEdit.getText().toString().trim();
												bean.name = userBean.nickname;
												bean.createDate = TimeUtil.getCurrentDate();
												adapterList.addList(bean);
												adapterList.notifyDataSetChanged();
												comEdit.setText("");
												ToastUtil.showToast(context, "评论成功",
														Toast.LENGTH_SHORT);
												break;
											case 1002:
												ToastUtil.showToast(context, "评论失败",
														Toast.LENGTH_SHORT);
												break;
											case 1003:
												ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
												break;
											default:
												break;
										}
									}
								};
	
	private void sendCommentData() {
		// Replaces the shared dialog field, so nmhandler dismisses this dialog.
		dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// The account id and token from the stored user info go with the post; onClick has
				// already checked that accountId is non-empty.
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("companyId", companyId));
				list.add(new Parameter("productId", bean.id));
				list.add(new Parameter("content", comEdit.getText().toString().trim()));
				
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.10:8080/api/v1/logon/review/product/write",
							list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// Kept in the result field; true gives 1001, false gives 1002.
					result = JsonUtil.getFeedbackData(jsonData);
					if (result) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nmhandler.sendMessage(msg);
			}
		}).start();
	}
	
	
}
