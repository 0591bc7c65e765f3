/*
 * Shows a flat list of order line items, where items next to each other that share a shopOrderId
 * form one order. The header strip (rela1, with creation time and status label) shows only on the
 * first item of such a run. The pay footer (rela2) shows only on the last item of an unpaid run.
 * getView works this out by comparing each item's shopOrderId with its neighbours, so the grouping
 * holds only if items of one order sit next to each other in the list. Tapping the pay button or
 * the row gathers every item with the same shopOrderId and passes that list as the "list" extra to
 * a purchase screen or a details screen.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.activity.ProductBuyActivity;
import tour.activity.ShopOrderDetailsActivity;
import tour.bean.ProductsBean;
import tour.util.SysPrintUtil;

/**
 * 我的交易订单适配器
 */
public class MyShopOrderListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list. After a replacing addList it holds the caller's own list object, so
	 * later appends go into that same list.
	 */
	private List<ProductsBean> list = new ArrayList<ProductsBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;

	public MyShopOrderListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the same placeholder drawable for both the loading image and the failed image.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
	}

	/**
	 * When isLoad is true, each item of mlist is appended in order, as for a next page. When it is
	 * false, mlist replaces the current list. Neither path calls notifyDataSetChanged, so the
	 * caller has to refresh the view.
	 */
	public void addList(List<ProductsBean> mlist, boolean isLoad) {
		if (isLoad) {
			for (ProductsBean bean : mlist) {
				list.add(bean);
			}
		} else {
			list = mlist;
		}

	}

	/**
	 * Returns the live list, not a copy, so changes to it show up in the adapter.
	 */
	public List<ProductsBean> getAll() {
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
		// The row id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// 每次都重新填充布局，不复用convertView
		if (true) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_shop_order_list_item,
					null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.my_shop_order_list_item_linear);
			holder.rela1 = (RelativeLayout) convertView
					.findViewById(R.id.my_shop_order_list_item_rela1);
			holder.rela2 = (RelativeLayout) convertView
					.findViewById(R.id.my_shop_order_list_item_rela2);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_shop_order_list_item_time);
			holder.stat = (TextView) convertView
					.findViewById(R.id.my_shop_order_list_item_stat);
			holder.curr_name = (TextView) convertView
					.findViewById(R.id.my_shop_order_list_item_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_shop_order_list_item_img);
			holder.pri = (TextView) convertView
					.findViewById(R.id.my_shop_order_list_item_pri);
			holder.num = (TextView) convertView
					.findViewById(R.id.my_shop_order_list_item_num);
			holder.payBtn = (TextView) convertView
					.findViewById(R.id.my_shop_order_list_item_payBtn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Guards against an empty list, in which case the freshly inflated row is returned
		// unbound.
		if (null != list && list.size() > 0) {
			final ProductsBean bean = list.get(position);
			String shopOrderId = list.get(position).shopOrderId;
			// For rows after the first, the header is shown only when the order id differs from
			// the previous item's. For example, with ids [A, A, B], position 1 hides the header
			// because it matches A, and position 2 shows it because B differs.
			if (position >= 1) {
				String previousOrderId = list.get(position - 1).shopOrderId;
				if (shopOrderId.equals(previousOrderId)) {
					holder.rela1.setVisibility(View.GONE);
				} else {

					holder.rela1.setVisibility(View.VISIBLE);

					SysPrintUtil.pt("Adapter显示的位置为", "" + position);
					holder.time.setText(bean.shopOrdercreateTime);
					// Maps the status code to a display label. A code not listed here leaves the
					// layout's default text in stat.
					if (bean.shopOrderstatus.equals("NOT_PAID")) {
						holder.stat.setText("待支付");
					} else if (bean.shopOrderstatus.equals("PAID")) {
						holder.stat.setText("已支付");
					} else if (bean.shopOrderstatus.equals("SEND")) {
						holder.stat.setText("已发货");
					} else if (bean.shopOrderstatus.equals("SUCCESS")) {
						holder.stat.setText("交易成功");
					} else if (bean.shopOrderstatus.equals("DROP")) {
						holder.stat.setText("交易关闭");
					} else if (bean.shopOrderstatus.equals("REFUNDING")) {
						holder.stat.setText("退款中");
					} else if (bean.shopOrderstatus.equals("DELETE")) {
						holder.stat.setText("已删除");
					} else if (bean.shopOrderstatus.equals("RETUNTRUE")) {
						holder.stat.setText("退款成功");
					}
				}
				// For an unpaid item, the footer is shown when the next item belongs to another
				// order or when this item is the last one. For example, with ids [A, A] both
				// NOT_PAID, position 0 hides the footer because the next id is A, and position 1
				// shows it because it is last. Any other status hides the footer.
				if (bean.shopOrderstatus.equals("NOT_PAID")) {

					if (position + 1 <= list.size() - 1) {
						String nextOrderId = list.get(position + 1).shopOrderId;
						if (!shopOrderId.equals(nextOrderId)) {
							holder.rela2.setVisibility(View.VISIBLE);
						} else {
							holder.rela2.setVisibility(View.GONE);
						}
					}
					if (position == list.size() - 1) { // 最后一条
						holder.rela2.setVisibility(View.VISIBLE);
						SysPrintUtil.pt("订单状态5555", "");
					}

				} else {

					holder.rela2.setVisibility(View.GONE);
				}
			} else {
				// The first row always starts a group, so its header is shown without any
				// comparison.
				holder.rela1.setVisibility(View.VISIBLE);
				holder.time.setText(bean.shopOrdercreateTime);
				if (bean.shopOrderstatus.equals("NOT_PAID")) {
					holder.stat.setText("待支付");
				} else if (bean.shopOrderstatus.equals("PAID")) {
					holder.stat.setText("待发货");
				} else if (bean.shopOrderstatus.equals("SEND")) {
					holder.stat.setText("已发货");
				} else if (bean.shopOrderstatus.equals("SUCCESS")) {
					holder.stat.setText("交易成功");
				} else if (bean.shopOrderstatus.equals("DROP")) {
					holder.stat.setText("交易关闭");
				} else if (bean.shopOrderstatus.equals("REFUNDING")) {
					holder.stat.setText("退款中");
				} else if (bean.shopOrderstatus.equals("DELETE")) {
					holder.stat.setText("已删除");
				} else if (bean.shopOrderstatus.equals("RETUNTRUE")) {
					holder.stat.setText("退款成功");
				}
				if (bean.shopOrderstatus.equals("NOT_PAID")) {
					// With more than one item, the same next-item and last-item checks as above
					// apply. A single NOT_PAID item is both first and last, so it gets the footer
					// directly.
					if (list.size() > 1) {
						if (position + 1 <= list.size() - 1) {
							String nextOrderId = list.get(position + 1).shopOrderId;
							if (!shopOrderId.equals(nextOrderId)) {
								holder.rela2.setVisibility(View.VISIBLE);
							} else {
								holder.rela2.setVisibility(View.GONE);
							}
						}
						if (position == list.size() - 1) { // 最后一条
							holder.rela2.setVisibility(View.VISIBLE);
							SysPrintUtil.pt("订单状态5555", "");
						}
					} else {
						holder.rela2.setVisibility(View.VISIBLE);
					}

				} else {

					holder.rela2.setVisibility(View.GONE);
				}
			}
			// FinalBitmap loads the image in the background, showing default_local while loading
			// and on failure.
			fb.display(holder.img, bean.image);
			holder.curr_name.setText(bean.brand + " " + bean.name + "("
					+ bean.variationItemNames + ")");
			// Shows both prices together: cash after the yuan sign, and the point price followed
			// by the points label.
			holder.pri.setText("￥" + bean.price + "或" + bean.priceInPoint + "积分");

			holder.num.setText("X" + bean.quantity);
			// The order's items are collected when the button is tapped, not when the row is
			// bound, so the list reflects the adapter's contents at that moment. beanList is an
			// ArrayList, which implements Serializable, so the cast succeeds.
			holder.payBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String orderId = bean.shopOrderId;
					List<ProductsBean> beanList = new ArrayList<ProductsBean>();
					for (int i = 0; i < list.size(); i++) {

						ProductsBean aBean = list.get(i);
						if (aBean.shopOrderId.equals(orderId)) {

							beanList.add(aBean);
						}
					}

					Intent intent = new Intent(context,
							ProductBuyActivity.class);
					intent.putExtra("list", (Serializable) beanList);
					context.startActivity(intent);
				}
			});

			// Uses the same grouping by shopOrderId as the pay button, but opens the order details
			// screen.
			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String orderId = bean.shopOrderId;
					List<ProductsBean> beanList = new ArrayList<ProductsBean>();
					for (int i = 0; i < list.size(); i++) {

						ProductsBean aBean = list.get(i);
						if (aBean.shopOrderId.equals(orderId)) {

							beanList.add(aBean);
						}
					}

					SysPrintUtil.pt("订单list的大小为", "" + beanList.size());

					Intent intent = new Intent(context,
							ShopOrderDetailsActivity.class);
					intent.putExtra("list", (Serializable) beanList);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the views of one inflated row. The holder is stored as the row's tag.
	 */
	class Holder {
		public LinearLayout linear;
		public RelativeLayout rela1;
		public RelativeLayout rela2;
		public TextView time;
		public TextView stat;
		public TextView curr_name;
		public ImageView img;
		public TextView pri;
		public TextView num;
		public TextView payBtn;
	}
}
