/*
 * Shows shopping-cart items with image, name, price and quantity. Depending on bean.editTag, each
 * row shows either a read-only count or an edit group where the add image raises the quantity and
 * the delete image lowers it. The new quantity is written back to the bean as a string. Tapping
 * childCheck flips the bean's childClick flag, redraws the whole list, and, while editStat is
 * true, calls the registered ShopCarClickListener. The beans themselves hold all row state,
 * because every row is rebuilt on each getView.
 */
package tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.GoodsBean;
import tour.impl.ShopCarClickListener;
import tour.util.BitmapManager;
import tour.util.ToastUtil;

/**
 * 购物车列表适配器
 */
public class ShopCartListAdapter extends BaseAdapter {
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Shared by the add and delete handlers of every row. Each handler recomputes it from its own
	 * row before using it, so no value carries over between rows.
	 */
	private int num = 1;
	/**
	 * Only decides whether a childCheck tap is passed on to the listener.
	 */
	private boolean editStat = true; // 编辑状态
	/**
	 * Must be set through setShopCarClickListener before childCheck is tapped while editStat is
	 * true, since the tap calls it without a null check.
	 */
	public ShopCarClickListener listener;

	public ShopCartListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setEditStat(boolean editStat) {
		this.editStat = editStat;
	}

	/**
	 * Replaces the data with the caller's own list object and does not refresh the view.
	 */
	public void addList(List<GoodsBean> list) {
		this.list = list;
	}

	public List<GoodsBean> getAll() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// 每次都重新填充布局，不复用convertView
		if (true) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.shop_cart_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.shop_cart_list_item_linear);
			// The group container is hidden on every row.
			holder.linear.setVisibility(View.GONE);
			holder.parentCheck = (ImageView) convertView
					.findViewById(R.id.shop_cart_list_item_check);
			holder.childCheck = (ImageView) convertView
					.findViewById(R.id.shop_cart_list_item_check1);
			holder.name = (TextView) convertView
					.findViewById(R.id.shop_list_item_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.shop_cart_list_item_img);
			holder.pri = (TextView) convertView
					.findViewById(R.id.shop_cart_list_item_price);
			holder.numText = (TextView) convertView
					.findViewById(R.id.shop_cart_list_item_num);
			holder.change_num_linear = (LinearLayout) convertView
					.findViewById(R.id.shop_cart_list_item_change_num_linear);
			holder.add = (ImageView) convertView
					.findViewById(R.id.shop_cart_list_item_add);
			holder.numEdit = (EditText) convertView
					.findViewById(R.id.shop_cart_list_item_num_edit);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.shop_cart_list_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (null != list && list.size() > 0) {
			final GoodsBean bean = list.get(position);
			BitmapManager.INSTANCE.loadBitmap(bean.image, holder.img,
					R.drawable.default_local, true);
			holder.name.setText(bean.brand + " " + bean.name);
			holder.pri.setText("￥" + bean.price + "或" + bean.priceInPoint
					+ "积分");
			// bean.num is a String, so setText shows it as text rather than treating it as a
			// resource id.
			holder.numText.setText(bean.num);
			holder.numEdit.setText(bean.num);
			// holder is assigned in two branches, so it is not effectively final. This final copy
			// is what lets the anonymous listeners capture it.
			final Holder finalHolder = holder;
			holder.add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The edit field's whole number, or bean.num when the field is empty or not a
					// number. For example, "2" becomes 3, which is written to both the field and
					// bean.num so it survives the next rebind.
					try {
						num = Integer.valueOf(finalHolder.numEdit.getText()
								.toString().trim());
					} catch (NumberFormatException e) {
						num = Integer.valueOf(bean.num);
					}
					num++;
					
					finalHolder.numEdit.setText(num + "");
					bean.num = num + "";
				}
			});

			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Reads the quantity the same way as the add handler. At 1, the toast is shown
					// and the value stays 1. Otherwise it drops by one; for example, 3 becomes 2.
					try {
						num = Integer.valueOf(finalHolder.numEdit.getText()
								.toString().trim());
					} catch (NumberFormatException e) {
						num = Integer.valueOf(bean.num);
					}
					if (num == 1) {
						ToastUtil.showToast(context, "商品数目不能小于1",
								Toast.LENGTH_SHORT);
					} else {
						num--;
						
						finalHolder.numEdit.setText(num + "");
					}
					// Written back even when the value did not change, so a number typed into the
					// field is saved to bean.num at this point.
					bean.num = num + "";
				}
			});

			// parentCheck follows parentClick and childCheck follows childClick, and both use the same
			// pair of drawables.
			if (bean.parentClick) {
				holder.parentCheck
						.setBackgroundResource(R.drawable.check1_press);
			} else {
				holder.parentCheck.setBackgroundResource(R.drawable.check1);
			}
			
			if (bean.childClick) {
				holder.childCheck
						.setBackgroundResource(R.drawable.check1_press);
			} else {
				holder.childCheck.setBackgroundResource(R.drawable.check1);
			}

			// Both views were just set from bean.num, so switching between them shows the same
			// quantity. In edit mode, any "X" is removed before the text is copied into the field.
			if (bean.editTag) {

				holder.change_num_linear.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.GONE);
				holder.numEdit.setText(holder.numText.getText().toString()
						.trim().replace("X", ""));
			} else {
				holder.change_num_linear.setVisibility(View.GONE);
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText(holder.numEdit.getText().toString()
						.trim());
			}

			holder.childCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Flips childClick on the bean, then redraws so childCheck picks up the new
					// drawable.
					if (list.get(position).childClick) {

						list.get(position).childClick = false;
					} else {

						list.get(position).childClick = true;
					}
					// Rebuilds every visible row, which redraws childCheck from the updated
					// childClick flag.
					notifyDataSetChanged();

					if (editStat) {

						listener.getClick();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the views of one inflated cart row. The holder is stored as the row's tag.
	 */
	class Holder {
		public LinearLayout linear;
		public LinearLayout change_num_linear;
		public ImageView parentCheck;
		public ImageView childCheck;
		public TextView name;
		public ImageView img;
		public TextView pri;
		public TextView numText;
		public EditText numEdit;
		public ImageView add;
		public ImageView delete;
	}

	/**
	 * Sets the listener that childCheck taps call while editStat is true.
	 */
	public void setShopCarClickListener(ShopCarClickListener listener) {
		this.listener = listener;
	}
}
