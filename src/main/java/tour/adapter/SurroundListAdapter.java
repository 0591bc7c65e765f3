/*
 * Binds CollectionBean records to rows of the search_list_item layout. Callers fill or extend the
 * backing list through addList, and the BaseAdapter methods expose that list by position. Each
 * getView call inflates a fresh row and fills its text and image. It then adds one image_item view
 * per rating step and makes the row open MerchantsDetailActivity with the record's id and average
 * price.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.MerchantsDetailActivity;
import tour.bean.CollectionBean;
import tour.util.BitmapManager;

/**
 * 周边商家列表的 适配器
 */
public class SurroundListAdapter extends BaseAdapter {
	
	/**
	 * Backing data. When addList is called with isLoad false, this becomes the caller's own list
	 * reference, so later changes the caller makes to that list show up here.
	 */
	private List<CollectionBean> list = new ArrayList<CollectionBean>();
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public SurroundListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<CollectionBean> list,boolean isLoad){
		// isLoad true appends the new page after the existing rows, and false swaps in the given
		// list. Neither branch notifies the view, so the caller has to call notifyDataSetChanged
		// afterwards.
		if(isLoad){
			for(CollectionBean bean : list){
				this.list.add(bean);
			}
		}
		else{
			this.list = list;
		}
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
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
		// Ids are just positions, so they shift when items are inserted or the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// 始终重新加载布局
		if(true){
			holder = new Holder();
			// A new row is inflated on every call, so convertView is never reused and the holder
			// tag is only set, never read back.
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
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			final CollectionBean bean = list.get(position);
          
			holder.curr_name.setText(list.get(position).name);
			holder.pj.setText(bean.appraiseCount+" 人评价");
			holder.type.setText(bean.subCategory+" "+bean.tradingAreaName);
			holder.num.setText(bean.averagePrice);
			holder.distance.setText(bean.displayDistance);
			// BitmapManager loads the image into the row, using default_local as the placeholder.
			BitmapManager.INSTANCE.loadBitmap(bean.imageUrl,
					holder.img, R.drawable.default_local, true);
			
			// One more star view than the level: an appraiseLevel of "3" gives 4 image_item views.
			// Integer.valueOf throws NumberFormatException for a non-numeric level.
			int num = Integer.valueOf(bean.appraiseLevel)+1;
			for (int i = 0; i < num ; i++) {
				View view = inflater.inflate(R.layout.image_item, null);
				holder.linearImg.addView(view);
			}
			
			// The listener reads list.get(position) at click time, so it uses whatever list the
			// adapter holds at that moment.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,MerchantsDetailActivity.class);
					intent.putExtra("companyId", list.get(position).id);
					intent.putExtra("pri", list.get(position).averagePrice);
					context.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views; address is looked up but not filled in getView.
	 */
	class Holder{
		
		public LinearLayout linear;
		
		public LinearLayout linearImg;
		
		public ImageView img;
		
		public TextView pj;
		
		public TextView type;
		
		public ImageView address;
		
		public TextView num;
		
		public TextView distance;
		
		public TextView curr_name;
	}

}
