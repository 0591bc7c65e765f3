/*
 * Lists merchant search results. Each row is inflated fresh and filled from a SearchBean: name,
 * review count, sub-category, a coupon icon, average price, distance, an image loaded through
 * BitmapManager, and one star view for each level of appraiseLevel. Tapping a row opens
 * MerchantsDetailActivity with the item's id as "companyId" and its average price as "pri".
 * addList either appends a page or replaces the data, as in the other list adapters.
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
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.MerchantsDetailActivity;
import tour.bean.SearchBean;
import tour.util.BitmapManager;

/**
 * 搜索ListView适配器
 */
public class SearchListAdapter extends BaseAdapter {
	private List<SearchBean> list = new ArrayList<SearchBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public SearchListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * When isLoad is true, items are appended in order. When it is false, the adapter takes the
	 * caller's list itself. The caller must call notifyDataSetChanged afterwards.
	 */
	public void addList(List<SearchBean> mlist, boolean isLoad) {
		if (isLoad) {
			for (SearchBean bean : mlist) {
				list.add(bean);
			}
		} else {
			list = mlist;
		}
	}

	public List<SearchBean> getAll() {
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
			// A new row is inflated on every call, so the star container starts empty each time
			// and the stars added below do not pile up across rebinds.
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.search_list_item_linear1);
			holder.linearImg = (LinearLayout) convertView.findViewById(R.id.search_list_item_linear);
			holder.img = (ImageView) convertView.findViewById(R.id.search_list_item_img);
			holder.pj = (TextView) convertView.findViewById(R.id.search_list_item_pj);
			holder.type = (TextView) convertView.findViewById(R.id.search_list_item_type);
			holder.address = (ImageView) convertView.findViewById(R.id.search_list_item_address);

			holder.num = (TextView) convertView.findViewById(R.id.search_list_item_num);
			holder.distance = (TextView) convertView.findViewById(R.id.search_list_item_distance);
			holder.curr_name = (TextView) convertView.findViewById(R.id.search_list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (null != list && list.size() > 0) {
			final SearchBean bean = list.get(position);
			holder.curr_name.setText(list.get(position).name);
			holder.pj.setText(bean.appraiseCount + " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			holder.type.setText(bean.subCategory);
			// The coupon flag picks the coloured icon and the gray one otherwise. The icon is set
			// as the view's background, not its image source.
			if (bean.coupon) {

				holder.address.setBackgroundResource(R.drawable.icon_coupon);
			} else {

				holder.address.setBackgroundResource(R.drawable.icon_coupon_gray);
			}
			
			holder.num.setText(bean.averagePrice);
			holder.distance.setText(bean.displayDistance);
			// BitmapManager shows default_local as the placeholder until bean.imageUrl is loaded
			// into img.
			BitmapManager.INSTANCE.loadBitmap(bean.imageUrl, holder.img,
					R.drawable.default_local, true);
			// appraiseLevel is a numeric string. For example, "3" adds three image_item views to
			// linearImg. A value that is not a number makes Integer.valueOf throw
			// NumberFormatException out of getView.
			int num = Integer.valueOf(bean.appraiseLevel);
			for(int i=0; i<num; i++){
				View view = inflater.inflate(R.layout.image_item, null);
				holder.linearImg.addView(view);
			}
			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MerchantsDetailActivity.class);
					// The item is looked up again by position when tapped, so it reflects the list
					// at click time.
					intent.putExtra("companyId", list.get(position).id);
					intent.putExtra("pri", list.get(position).averagePrice);
					context.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	class Holder {
		public LinearLayout linear;
		public LinearLayout linearImg;
		public ImageView img;
		public TextView curr_name;
		public ImageView address;
		public TextView pj;
		public TextView type;
		public TextView num;
		public TextView distance;
	}
}
