/*
 * Shows the user's coupons. Each row has the name and price, the card number and the password, and
 * a grey or normal background depending on whether the coupon is used. addList either appends a
 * page of results or replaces the whole list, so paging loads and full refreshes go through the
 * same call. No change notice is sent from here, so the caller must refresh the view.
 */
package tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.CouponsBean;

/**
 * 我的优惠券列表的 适配器
 */
public class MyCouponsListAdapter extends BaseAdapter {
	
	private List<CouponsBean> list = new ArrayList<CouponsBean>();
	
	private LayoutInflater inflater = null;
	
	public MyCouponsListAdapter(Context context){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<CouponsBean> list,boolean isLoad){
		// With isLoad true the beans are added one by one to the current list, so that list must
		// be modifiable. After an earlier replace, the current list is the caller's own list, and
		// it grows as well.
		if(isLoad){
			for(CouponsBean bean : list){
				this.list.add(bean);
			}
		}
		else{
			// Replace keeps the caller's list by reference.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_coupons_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.my_coupons_list_item_linear);
			holder.name = (TextView) convertView.findViewById(R.id.my_coupons_list_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.my_coupons_list_item_num);
			holder.code = (TextView) convertView.findViewById(R.id.my_coupons_list_item_code);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			CouponsBean bean = list.get(position);
			
			// 卡号为code，密码为number（与订单详情一致）
			holder.num.setText("卡号："+bean.code);
			holder.code.setText("密码："+bean.number);
			// 已使用的优惠券显示为灰色
			if(bean.used){
				holder.name.setText(bean.name+"  ￥"+bean.price+"（已使用）");
				holder.linear.setBackgroundResource(R.drawable.coupon_left_grey);
			}else{
				holder.name.setText(bean.name+"  ￥"+bean.price);
				holder.linear.setBackgroundResource(R.drawable.coupon_left);
			}
		}
		return convertView;
	}
	
	class Holder{
		
		public LinearLayout linear;
		
		public TextView name;
		
		public TextView num;
		
		public TextView code;
	}

}
