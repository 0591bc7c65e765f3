/*
 * Backs a list of personal messages. Each row shows the message text, its time, and a red or gray
 * dot chosen by the read flag. A tap opens a detail screen with the content, and a long press
 * offers deletion. Deletion removes the row locally first, then posts the message id with the
 * stored account id and token on a background thread. The outcome returns as a what code to a
 * Handler that shows a toast.
 */
package tour.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.MsgDetailsActivity;
import tour.bean.MsgBean;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.ScoreDialog;

/**
 * 我的消息列表。
 */
public class MyMsgListAdapter extends BaseAdapter {

	/**
	 * Starts empty; addList either appends to it or replaces it with the caller's own list object.
	 */
	private List<MsgBean> list = new ArrayList<MsgBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private boolean result = false;
	/**
	 * Read once at construction; every delete request sends its accountId and token.
	 */
	private UserBean userBean;

	@SuppressLint("ServiceCast")
	public MyMsgListAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userBean = UserInfoUtil.getUserInfo(context);
	}

	/**
	 * With isLoad true the items are appended to the current rows; otherwise the adapter keeps
	 * mlist itself, so later changes to mlist show here. Neither branch calls
	 * notifyDataSetChanged, so the caller must do so.
	 */
	public void addList(List<MsgBean> mlist, boolean isLoad) {
		if (isLoad) {
			for (MsgBean bean : mlist) {
				list.add(bean);
			}
		} else {
			list = mlist;
		}
	}

	/**
	 * Returns the live backing list, not a copy, which is why the delete confirmation can remove
	 * rows through it.
	 */
	public List<MsgBean> getAll() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// 每次都重新创建列表项视图
		if (0 == 0) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_msg_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.my_msg_list_item_linear);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_msg_list_item_img);
			holder.curr_name = (TextView) convertView
					.findViewById(R.id.my_msg_list_item_name);
			holder.curr_content = (TextView) convertView
					.findViewById(R.id.my_msg_list_item_content);
			holder.curr_time = (TextView) convertView
					.findViewById(R.id.my_msg_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Binding is skipped only when there are no rows; otherwise each row reads its own
		// position.
		if (null != list && list.size() > 0) {
			holder.curr_name.setText("个人消息");
			holder.curr_content.setText(list.get(position).content);
			holder.curr_time.setText(list.get(position).createTime);

			// Only the exact string "false" shows the red dot; any other value, such as "true",
			// shows the gray one.
			if (list.get(position).readFlag.equals("false")) {
				holder.img.setBackgroundResource(R.drawable.red_point);
			} else {
				holder.img.setBackgroundResource(R.drawable.gray_point1);
			}

			holder.linear.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The position and list passed here are the ones captured when this row was
					// bound.
					showDelDialogs(position, list);
					return false;
				}
			});

			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MsgDetailsActivity.class);
					intent.putExtra("content", list.get(position).content);
					context.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	class Holder {
		public LinearLayout linear;
		public TextView curr_name, curr_content, curr_time;
		public ImageView img;
	}

	/**
	 * 显示删除对话框
	 */
	public void showDelDialogs(final int position, final List<MsgBean> msgList) {
		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();

		((TextView) dialog.findViewById(R.id.camera)).setText(context
				.getResources().getString(R.string.del_data));
		dialog.findViewById(R.id.album).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The id is read before the row is removed, because removal shifts later
						// rows down one index. The row vanishes at once, before the server
						// answers, and nothing here puts it back if the request fails.
						String id = msgList.get(position).id;
						getAll().remove(position);
						notifyDataSetChanged();
						getMsgData(id);
					}
				});

		dialog.findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_more_style);
	}


	/**
	 * 发送HttpPost消息
	 */
	private void getMsgData(final String id) {
		// The request runs off the main thread, and only the Handler touches the UI, since toasts
		// cannot be shown from this worker.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// 向服务器发送消息
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("accountId", userBean.accountId));
				list.add(new Parameter("token", userBean.token));
				list.add(new Parameter("id", id));

				try {
					// 获取服务器发来的数据，参数一为地址，参数二为要发送的数据
					String jsonData = SyncHttp.httpPost(
							"https://203.0.113.10:8080/api/v1/logon/message/remove", list);
					SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:", jsonData);
					// A true feedback result maps to 1001 and false to 1002. Any exception,
					// whether from the network or from parsing, gives 1003.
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
				// Exactly one message is sent per request, whatever the outcome.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor while the adapter is being constructed, so it runs on
	 * that thread's Looper; the adapter must be created on the main thread for these toasts to
	 * work.
	 */
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:// 删除成功
				ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
				break;

			case 1002://删除失败
				ToastUtil.showToast(context, "删除失败", Toast.LENGTH_SHORT);
				break;

			case 1003:// 数据异常
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

}
