/*
 * Shows the user's shipping addresses, one row per AddressBean. The default address is marked, and
 * each row has an edit link that opens ChangeAddrActivity with that bean. addList keeps the
 * caller's list rather than a copy, so changes the caller makes to it appear on the next refresh.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.ChangeAddrActivity;
import tour.bean.AddressBean;

/**
 * 收货地址管理列表的 适配器
 */
public class AddrMangerListAdapter extends BaseAdapter {
	
	private List<AddressBean> list = new ArrayList<AddressBean>();
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public AddrMangerListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<AddressBean> list){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated, with its views cached in a Holder tag, only when none is given to
		// reuse. Every field is set again below because a reused row still shows old text.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.addr_manger_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.addr_manger_list_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.addr_manger_list_item_phone);
			holder.addr = (TextView) convertView.findViewById(R.id.addr_manger_list_item_addr);
			holder.edit = (TextView) convertView.findViewById(R.id.addr_manger_list_item_edit);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			final AddressBean bean = list.get(position);
			holder.name.setText(bean.user_name);
			holder.phone.setText(bean.mobile);
			// 默认地址前加标记
			if(bean.is_default.equals("true")){
				// Only the exact string "true" in is_default adds the prefix.
				holder.addr.setText("[默认] " + bean.address);
			}else{
				holder.addr.setText(bean.address);
			}
			
			// 编辑地址
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Started with startActivity, not for a result, so nothing the edit screen
					// returns reaches this adapter.
					Intent intent = new Intent(context,ChangeAddrActivity.class);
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
		
		public TextView name;
		
		public TextView phone;
		
		public TextView addr;
		
		public TextView edit;
	}

}
