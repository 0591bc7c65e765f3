/*
 * Lists hotel room types with a shared product image, title and price. The booking label opens
 * JdYdActivity with the room's title, price, company id, product id and room-type id, plus its
 * list of unavailable dates. addList sets the rows and the image URL together, appending on
 * load-more and otherwise replacing.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.activity.JdYdActivity;
import tour.bean.HotelTypeBean;

/**
 * 酒店房型列表的 适配器，“预订”进入酒店预订
 */
public class HotelTypeListAdapter extends BaseAdapter {

	private List<HotelTypeBean> list = new ArrayList<HotelTypeBean>();

	private FinalBitmap fb;

	private Context context = null;
	private LayoutInflater inflater = null;

	/** 房间图片（产品图） */
	private String img = "";

	public HotelTypeListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
	}

	/**
	 * 数据 放到集合中（加载更多时追加，否则替换）
	 */
	public void addList(List<HotelTypeBean> list, boolean isLoad, String img){
		if(isLoad){
			this.list.addAll(list);
		}
		else{
			this.list = list;
		}
		this.img = img;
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
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.hotel_type_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.hotel_type_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.hotel_type_list_item_name);
			holder.pri = (TextView) convertView.findViewById(R.id.hotel_type_list_item_pri);
			holder.ydBtn = (TextView) convertView.findViewById(R.id.hotel_type_list_item_ydBtn);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		final HotelTypeBean bean = list.get(position);
		// Every row displays the same URL, so after a redraw all rows show the latest img.
		fb.display(holder.img, img);
		holder.name.setText(bean.title);
		holder.pri.setText("￥" + bean.price);

		// Rebound on each bind so a recycled row books the room it now shows.
		holder.ydBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JdYdActivity.class);
				intent.putExtra("name", bean.title);
				intent.putExtra("pri", bean.price);
				intent.putExtra("companyId", bean.companyId);
				intent.putExtra("productId", bean.productId);
				intent.putExtra("hotelTypeId", bean.id);
				// 无房的日期
				intent.putExtra("list", (Serializable) bean.strList);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder{

		public ImageView img;

		public TextView name;

		public TextView pri;

		public TextView ydBtn;
	}

}
