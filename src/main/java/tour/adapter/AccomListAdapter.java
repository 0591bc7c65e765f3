/*
 * Backs a merchant list with the adapter's own copy of the data and draws each row through the
 * static merchantRow, which other lists also use. getView turns a bean into the review text, the
 * area and a star count, then passes tag(). Subclasses override tag() to change the price label
 * and the extras sent to MerchantsDetailActivity. addList appends when paging and otherwise
 * replaces the data with a new copy.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
 * 酒店搜索列表的 适配器（美食搜索列表继承它）
 */
public class AccomListAdapter extends BaseAdapter {

	/**
	 * getAll hands out this list itself, so a caller that changes it also changes the rows shown.
	 */
	private ArrayList<CollectionBean> list = new ArrayList<CollectionBean>();

	private Context context = null;
	private LayoutInflater inflater = null;

	public AccomListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中（加载更多时追加，否则替换）
	 * 这里复制一份，界面清空自己的集合时不影响已显示的列表
	 */
	public void addList(List<CollectionBean> list, boolean isLoad){
		if(isLoad){
			// addList does not notify the list view, so the caller must refresh it after adding.
			this.list.addAll(list);
		}
		else{
			this.list = new ArrayList<CollectionBean>(list);
		}
	}

	public List<CollectionBean> getAll(){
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
		CollectionBean bean = list.get(position);
		// The literal text "null" in the data is shown as an empty area.
		String area = bean.tradingAreaName.equals("null") ? "" : bean.tradingAreaName;
		// 评分（取整数部分）几颗星
		int stars = 0;
		if(!bean.rating.equals("")){
			// intValue truncates the rating, so "4.7" becomes 4 stars, and an empty rating gives
			// none.
			stars = Double.valueOf(bean.rating).intValue();
		}
		// The review text is the count followed by a fixed suffix.
		return merchantRow(context, inflater, convertView, bean, bean.appraiseCount + "人评价", area, stars, tag());
	}

	/**
	 * 进入商家详情时带的 tag：酒店 "accom"
	 */
	protected String tag(){
		return "accom";
	}

	/**
	 * 商家一行（collection_list_item）：酒店搜索、美食搜索、我的收藏/足迹共用，点击进入商家详情
	 * tag 为 "accom"（酒店）时显示“xx元起”，详情带 type "jdyd"；否则显示“人均：xx元”。tag 为 null 时不带 tag
	 */
	static View merchantRow(final Context context, LayoutInflater inflater, View convertView, final CollectionBean bean,
			String pj, String area, int stars, final String tag){
		// A new row is inflated, with its views cached in a Holder tag, only when no row is given
		// to reuse. A reused row keeps its Holder, so every field below must be set on every call.
		Holder holder = null;
		if(convertView == null){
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
			holder.area = (TextView) convertView.findViewById(R.id.collection_list_item_address);
			holder.distance = (TextView) convertView.findViewById(R.id.collection_list_item_distance);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// Only the exact tag "accom" counts as a hotel. null or any other tag shows the per-person
		// label instead of the starting-price label.
		final boolean hotel = "accom".equals(tag);
		BitmapManager.INSTANCE.loadBitmap(bean.imageUrl, holder.img, R.drawable.default_local, true);
		holder.name.setText(bean.name);
		holder.pj.setText(pj);
		holder.rj.setVisibility(hotel ? View.GONE : View.VISIBLE);
		holder.qi.setVisibility(hotel ? View.VISIBLE : View.GONE);
		holder.num.setText(bean.averagePrice);
		holder.type.setText(bean.subCategory);
		holder.area.setText(area);
		holder.distance.setText(bean.displayDistance);

		// Cleared first because a reused row still holds the previous row's stars. Then one
		// image_item is added per star.
		holder.linearImg.removeAllViews();
		for (int i = 0; i < stars; i++) {
			View view = inflater.inflate(R.layout.image_item, null);
			holder.linearImg.addView(view);
		}

		// The listener is replaced on every bind, so a reused row opens the bean it now shows.
		holder.linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MerchantsDetailActivity.class);
				intent.putExtra("companyId", bean.id);
				intent.putExtra("pri", bean.averagePrice);
				if(hotel){
					intent.putExtra("type", "jdyd");
				}
				intent.putExtra("name", bean.name);
				if(tag != null){
					intent.putExtra("tag", tag);
				}
				intent.putExtra("imageUrl", bean.imageUrl);
				intent.putExtra("title", bean.name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Static because merchantRow, which is itself static, has to create it.
	 */
	static class Holder{

		public LinearLayout linear;

		public ImageView img;

		public TextView name;

		public LinearLayout linearImg;

		public TextView pj;

		public TextView rj;

		public TextView num;

		public TextView qi;

		public TextView type;

		public TextView area;

		public TextView distance;
	}

}
