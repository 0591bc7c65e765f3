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
import tour.bean.CollectionBean;
import tour.util.BitmapManager;

/**
 * 我的收藏、我的足迹 商家列表适配器，点击进入商家详情
 */
public class CollectionListAdapter extends BaseAdapter {

	private List<CollectionBean> list = new ArrayList<CollectionBean>();

	private Context context = null;
	private LayoutInflater inflater = null;

	public CollectionListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中（替换原有数据）
	 */
	public void addList(List<CollectionBean> list) {
		this.list = list;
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.collection_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.collection_list_item_linears);
			holder.img = (ImageView) convertView.findViewById(R.id.collection_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.collection_list_item_name);
			holder.linearImg = (LinearLayout) convertView.findViewById(R.id.collection_list_item_linear);
			holder.pj = (TextView) convertView.findViewById(R.id.collection_list_item_pj);
			holder.rj = (TextView) convertView.findViewById(R.id.collection_list_item_rj);
			holder.num = (TextView) convertView.findViewById(R.id.collection_list_item_num);
			holder.qi = (TextView) convertView.findViewById(R.id.qi);
			holder.type = (TextView) convertView.findViewById(R.id.collection_list_item_type);
			holder.address = (TextView) convertView.findViewById(R.id.collection_list_item_address);
			holder.distance = (TextView) convertView.findViewById(R.id.collection_list_item_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CollectionBean bean = list.get(position);
		holder.name.setText(bean.name);
		holder.pj.setText(bean.appraiseCount + " 人评价");
		holder.num.setText(bean.averagePrice);
		holder.type.setText(bean.subCategory);
		holder.address.setText(bean.tradingAreaName);
		holder.distance.setText(bean.displayDistance);
		BitmapManager.INSTANCE.loadBitmap(bean.imageUrl, holder.img, R.drawable.default_local, true);

		// 住宿显示“xx起”，其余显示“人均xx”
		if (bean.category.equals("HOTEL")) {
			holder.rj.setVisibility(View.GONE);
			holder.qi.setVisibility(View.VISIBLE);
		} else {
			holder.rj.setVisibility(View.VISIBLE);
			holder.qi.setVisibility(View.GONE);
		}

		// 评分星星，一分一颗
		holder.linearImg.removeAllViews();
		int num = 0;
		if (!bean.appraiseLevel.equals("")) {
			num = Integer.valueOf(bean.appraiseLevel);
		}
		for (int i = 0; i < num; i++) {
			View view = inflater.inflate(R.layout.image_item, null);
			holder.linearImg.addView(view);
		}

		holder.linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MerchantsDetailActivity.class);
				intent.putExtra("companyId", bean.id);
				intent.putExtra("pri", bean.averagePrice);
				intent.putExtra("name", bean.name);
				intent.putExtra("title", bean.name);
				intent.putExtra("imageUrl", bean.imageUrl);
				if (bean.category.equals("HOTEL")) {
					intent.putExtra("tag", "accom");
					intent.putExtra("type", "jdyd");
				} else if (bean.category.equals("RESTAURANT")) {
					intent.putExtra("tag", "food");
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		public LinearLayout linear;
		public ImageView img;
		public TextView name;
		public LinearLayout linearImg;
		public TextView pj;
		public TextView rj;
		public TextView num;
		public TextView qi;
		public TextView type;
		public TextView address;
		public TextView distance;
	}
}
