/*
 * Backs an order list whose rows show a thumbnail, product name, order id, creation time without
 * seconds, category and state labels, price and pay status. Raw category and state codes are
 * turned into display text by string comparison. An unpaid row's status label opens the payment
 * screen unless the order is closed or cancelled. Tapping a row opens a comment screen when the
 * adapter was built with type 3; otherwise it opens a detail screen chosen by category, started
 * for a result with request code 100. Thumbnails load through FinalBitmap with one placeholder
 * image for both loading and failure.
 */
package tour.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.activity.AccomOrderDetailsActivity;
import tour.activity.CharterOrderDetailsActivity;
import tour.activity.CommentActivity;
import tour.activity.CouponsBuyActivity;
import tour.activity.CouponsOrderDetailsActivity;
import tour.activity.FoodOrderDetailsActivity;
import tour.bean.DdBean;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;

/**
 * 我的订单列表适配器。
 */
public class MyOrderListAdapter extends BaseAdapter {

	/**
	 * Starts empty; addList either appends to it or replaces it with the caller's own list object.
	 */
	private List<DdBean> list = new ArrayList<DdBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Configured once in the constructor and shared by every row, so all thumbnails use the same
	 * placeholders.
	 */
	private FinalBitmap fb = null;
	/**
	 * Decides what a row tap does: 3 opens the comment screen, and any other value opens the
	 * category detail screens.
	 */
	private int type = 0;

	@SuppressLint("ServiceCast")
	public MyOrderListAdapter(Context context, int type) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
		this.type = type;
		SysPrintUtil.pt("点击的类型为=======", type + "");
	}

	/**
	 * Appends when isLoad is true; otherwise it keeps mlist itself rather than a copy. The caller
	 * must call notifyDataSetChanged afterwards.
	 */
	public void addList(List<DdBean> mlist, boolean isLoad) {
		if (isLoad) {
			for (DdBean bean : mlist) {
				list.add(bean);
			}
		} else {
			list = mlist;
		}
	}

	public List<DdBean> getAll() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// 每次都重新创建列表项视图
		if (0 == 0) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_order_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.my_order_list_item_linear);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_order_list_item_img);
			holder.curr_name = (TextView) convertView
					.findViewById(R.id.my_order_list_item_name);
			holder.type = (TextView) convertView
					.findViewById(R.id.my_order_list_item_type);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_order_list_item_time);
			holder.pri = (TextView) convertView
					.findViewById(R.id.my_order_list_item_pri);
			holder.zf = (TextView) convertView
					.findViewById(R.id.my_order_list_item_zf);
			holder.id = (TextView) convertView
					.findViewById(R.id.my_order_list_item_orderId);
			holder.state = (TextView) convertView
					.findViewById(R.id.my_order_list_item_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (null != list && list.size() > 0) {
			// The bean is final so the click listeners below capture this row's order, not a
			// position that could change.
			final DdBean bean = list.get(position);
			fb.display(holder.img, bean.thumbnail);
			holder.curr_name.setText(bean.productName);
			holder.id.setText(bean.orderId);
			// Cuts at the last colon, so "12:30:15" becomes "12:30". A time with no colon makes
			// lastIndexOf return -1, and substring then throws.
			holder.time.setText(bean.createTime.substring(0,
					bean.createTime.lastIndexOf(":")));

			// A category not listed here leaves whatever text the inflated layout holds.
			if (bean.productCategory.equals("RESTAURANT")) {
				holder.type.setText("美食");
			} else if (bean.productCategory.equals("HOTEL")) {
				holder.type.setText("酒店");
			} else if (bean.productCategory.equals("HOT_SPRING")) {
				holder.type.setText("温泉");
			} else if (bean.productCategory.equals("FAMILY_TRAVEL")) {
				holder.type.setText("包车");
			} else if (bean.productCategory.equals("FLIGHT_TICKET")) {
				holder.type.setText("机票");
			} else if (bean.productCategory.equals("HEALTH")) {
				holder.type.setText("医疗");
			} else if (bean.productCategory.equals("COUPON")) {
				holder.type.setText("优惠券");
			} else if (bean.productCategory.equals("SIGHT")) {
				holder.type.setText("景点");
			}

			// A state not listed leaves the layout's default text; DELIVERING is shown with the
			// same wording as a successful trade.
			if (bean.orderState.equals("ORDERED")) {
				holder.state.setText("已下单");
			} else if (bean.orderState.equals("CANCELLED")) {
				holder.state.setText("已取消");
			} else if (bean.orderState.equals("DELIVERING")) {
				holder.state.setText("交易成功");
			} else if (bean.orderState.equals("PAY_SUCCESS")) {
				holder.state.setText("已支付");
			} else if (bean.orderState.equals("PAY_FAIL")) {
				holder.state.setText("支付失败");
			} else if (bean.orderState.equals("EXPIRED")) {
				holder.state.setText("已过期");
			} else if (bean.orderState.equals("CLOSED")) {
				holder.state.setText("交易关闭");
			} else if (bean.orderState.equals("DELIVERED")) {
				holder.state.setText("已收货");
			}

			holder.pri.setText("￥" + bean.productPrice);
			// Each row is freshly inflated, so the paid branch starts with no click listener left
			// over from another order and needs none removed.
			if (bean.paid) {
				// 已支付
				holder.zf.setText("已支付");
				holder.zf.setTextColor(context.getResources().getColor(
						R.color.gray_h));
				holder.zf.setEnabled(false);
			} else {
				// 未支付
				holder.zf.setText("未支付");
				holder.zf.setTextColor(context.getResources().getColor(
						R.color.blue));
				holder.zf.setEnabled(true);
				holder.zf.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SysPrintUtil.pt("订单状态为---===", bean.orderState);
						// CLOSED is checked first, then CANCELLED. Every other state, including
						// PAY_FAIL and EXPIRED, goes on to the payment screen with the name, price
						// and order id.
						if (!bean.orderState.equals("CLOSED")) {
							if (bean.orderState.equals("CANCELLED")) {
								ToastUtil.showToast(context, "订单已取消", Toast.LENGTH_SHORT);
							} else {
								Intent intent = new Intent(context,
										CouponsBuyActivity.class);
								intent.putExtra("name", bean.productName);
								intent.putExtra("pri", bean.productPrice);
								intent.putExtra("orderId", bean.orderId);
								intent.putExtra("title", "订单支付");
								context.startActivity(intent);
							}

						} else {
							ToastUtil.showToast(context, "订单已关闭", Toast.LENGTH_SHORT);
						}
					}
				});
				SysPrintUtil.pt("点击的类型为1111===", type + "");
			}

			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SysPrintUtil.pt("点击的类型为", type + "");
					// When type is 3 the category is ignored: every row opens the comment screen
					// with its company id and order id.
					if (type == 3) {
						// 待评价
						Intent intent = new Intent(context,
								CommentActivity.class);
						intent.putExtra("companyId", bean.companyId);
						intent.putExtra("orderId", bean.orderId);
						context.startActivity(intent);
					} else {
						if (bean.productCategory.equals("RESTAURANT")) {
							// 美食
							Intent intent = new Intent(context,
									FoodOrderDetailsActivity.class);
							// Starting for a result requires context to be an Activity, or the
							// cast throws. All categories share request code 100, so the host
							// cannot tell them apart by code.
							intent.putExtra("orderId", bean.orderId);
							((Activity) context).startActivityForResult(intent,
									100);
						} else if (bean.productCategory.equals("HOTEL")) {
							// 酒店
							Intent intent = new Intent(context,
									AccomOrderDetailsActivity.class);
							intent.putExtra("orderId", bean.orderId);
							((Activity) context).startActivityForResult(intent,
									100);
						} else if (bean.productCategory
								.equals("HOT_SPRING")) {
							// 温泉
						} else if (bean.productCategory
								.equals("FAMILY_TRAVEL")) {
							// 包车
							Intent intent = new Intent(context,
									CharterOrderDetailsActivity.class);
							intent.putExtra("orderId", bean.orderId);
							((Activity) context).startActivityForResult(intent,
									100);
						} else if (bean.productCategory
								.equals("FLIGHT_TICKET")) {
							// 机票
						} else if (bean.productCategory.equals("HEALTH")) {
							// 医疗
						} else if (bean.productCategory.equals("COUPON")) {
							// 优惠券
							Intent intent = new Intent(context,
									CouponsOrderDetailsActivity.class);
							intent.putExtra("orderId", bean.orderId);
							((Activity) context).startActivityForResult(intent,
									100);
						} else if (bean.productCategory.equals("SIGHT")) {
							// 景点

						}
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the inflated row's views; it is set as the row tag but only filled once per getView
	 * call.
	 */
	class Holder {
		public LinearLayout linear;
		public TextView curr_name, type, time, pri, zf, id, state;
		public ImageView img;
	}

}
