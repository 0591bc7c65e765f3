/*
 * Lists coupons from the shop. Each row shows a FinalBitmap-loaded image, name, address, price,
 * discount and quantity. Tapping the row's container opens CouponsDetailsActivity with the
 * CouponBean passed as a serializable extra under "bean". The adapter owns one FinalBitmap.
 * addList appends on load-more and otherwise replaces the held list.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import net.tsz.afinal.FinalBitmap;

import tour.activity.CouponsDetailsActivity;
import tour.bean.CouponBean;

/**
 * 优惠券商城列表的 适配器
 */
public class CouponsListAdapter extends BaseAdapter {
	
	private List<CouponBean> list = new ArrayList<CouponBean>();
	
	private FinalBitmap fb;
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public CouponsListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both placeholders are set before any display call, so rows show default_local while an
		// image loads and when it fails.
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<CouponBean> list,boolean isLoad){
		// On load-more the new page goes after the existing items, so earlier rows keep their
		// positions.
		if(isLoad){
			for(CouponBean bean : list){
				this.list.add(bean);
			}
		}
		else{
			this.list = list;
		}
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
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.coupons_new_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.coupons_new_list_item_linears);
			holder.img = (ImageView) convertView.findViewById(R.id.coupons_new_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.coupons_new_list_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.coupons_new_list_item_en_name);
			holder.pri = (TextView) convertView.findViewById(R.id.coupons_new_list_item_pri);
			holder.discount = (TextView) convertView.findViewById(R.id.coupons_new_list_item_bfb);
			holder.num = (TextView) convertView.findViewById(R.id.coupons_new_list_item_num);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so a non-empty list is already
		// implied here.
		if(list != null && list.size() > 0){
			final CouponBean bean = list.get(position);
          
			// display runs on every bind, so a recycled row's old image is replaced by this
			// coupon's image.
			fb.display(holder.img, bean.image);
			holder.name.setText(bean.name);
			holder.address.setText(bean.address);
			holder.pri.setText("￥"+bean.price);
			holder.discount.setText(bean.discount);
			holder.num.setText("数量："+bean.num);
			
			// The listener is set again on each bind. Because bean is final and captured here, a
			// click uses this row's coupon, not the one the recycled view first showed.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CouponsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}
	
	class Holder{
		
		public LinearLayout linear;
		
		public ImageView img;
		
		public TextView name;
		
		public TextView address;
		
		public TextView pri;
		
		public TextView discount;
		
		public TextView num;
	}

}
