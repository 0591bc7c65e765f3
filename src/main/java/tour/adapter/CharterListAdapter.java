/*
 * Lists TicketBean items with a thumbnail, name and price. The constructor sets up a FinalBitmap
 * that shows one placeholder both while loading and when loading fails. The type fixed at
 * construction decides where a tap goes: 2 opens AttractionsDetailsActivity with the bean id, and
 * any other value opens CharterDetailsActivity with the whole bean as a serializable extra.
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

import tour.activity.AttractionsDetailsActivity;
import tour.activity.CharterDetailsActivity;
import tour.bean.TicketBean;

/**
 * 包车列表 / 景点列表的 适配器
 * type 1 = 包车（进入包车详情），2 = 景点（进入景点详情）
 */
public class CharterListAdapter extends BaseAdapter {
	
	private List<TicketBean> list = new ArrayList<TicketBean>();
	
	private FinalBitmap fb;
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	/**
	 * Any value other than 2 behaves the same as 1.
	 */
	private int type = 1;
	
	public CharterListAdapter(Context context, int type){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
		this.type = type;
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<TicketBean> list,boolean isLoad){
		// When paging, each item is appended to the current list. Otherwise the caller's list is
		// kept by reference, so a later append also grows that list, which the caller owns.
		if(isLoad){
			for(TicketBean bean : list){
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
		// A reused row keeps its Holder from the tag, so the image, name, price and listener are
		// all set again below.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.charter_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.charter_list_item_linear);
			holder.curr_img = (ImageView) convertView.findViewById(R.id.charter_list_item_img);
			holder.curr_name = (TextView) convertView.findViewById(R.id.charter_list_item_name);
			holder.curr_num = (TextView) convertView.findViewById(R.id.charter_list_item_num);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			final TicketBean bean = list.get(position);
          
			fb.display(holder.curr_img, bean.thumbnail);
			holder.curr_name.setText(bean.name);
			// The price is shown as the yen sign followed by the raw price text.
			holder.curr_num.setText("¥"+bean.price);
			
			// The listener is rebound on every call, so a reused row opens the bean now at its
			// position.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(type == 2){
						// 景点详情 按空键名读取景点id
						Intent intent = new Intent(context,AttractionsDetailsActivity.class);
						intent.putExtra("", bean.id);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,CharterDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			
		}
		return convertView;
	}
	
	class Holder{
		
		public LinearLayout linear;
		
		public ImageView curr_img;
		
		public TextView curr_name;
		
		public TextView curr_num;
	}

}
