/*
 * Binds TicketBean records to rows of the charter_list_item layout. addList fills or extends the
 * backing list, and getView inflates a new row for each position. Each row shows the thumbnail
 * through FinalBitmap, the name and a yuan-prefixed price, and shows or hides the q label
 * depending on the type string given at construction. Tapping a row starts TicketDetailActivity
 * with the whole bean serialized and the same type.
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

import tour.activity.TicketDetailActivity;
import tour.bean.TicketBean;

/**
 * 门票列表的 适配器
 */
public class TicketListAdapter extends BaseAdapter {
	
	private List<TicketBean> list = new ArrayList<TicketBean>();
	
	/**
	 * One FinalBitmap instance per adapter, set up in the constructor with default_local for both
	 * loading and failed images.
	 */
	private FinalBitmap fb;
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	/**
	 * Mode string fixed at construction. "1" hides the q label, and the value is forwarded to the
	 * detail screen as the "type" extra. A null value makes type.equals throw in getView.
	 */
	private String type ="";
	
	public TicketListAdapter(Context context, String type){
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
		// isLoad true appends, and false replaces the list reference; the caller must call
		// notifyDataSetChanged itself.
		if(isLoad){
			for(TicketBean bean : list){
				this.list.add(bean);
			}
		}
		else{
			this.list = list;
		}
	}
	
	public List<TicketBean> getAll(){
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
		Holder holder = null;
		// 始终重新加载布局
		if(true){
			holder = new Holder();
			// Inflated fresh each time, so the else branch below is never taken.
			convertView = inflater.inflate(R.layout.charter_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.charter_list_item_linear);
			holder.curr_img = (ImageView) convertView.findViewById(R.id.charter_list_item_img);
			holder.curr_name = (TextView) convertView.findViewById(R.id.charter_list_item_name);
			holder.curr_num = (TextView) convertView.findViewById(R.id.charter_list_item_num);
			holder.q = (TextView) convertView.findViewById(R.id.charter_list_item_q);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			final TicketBean bean = list.get(position);
          
			fb.display(holder.curr_img, bean.thumbnail);
			holder.curr_name.setText(bean.name);
			// The price gets a yuan sign prefix: a price of 80 shows as "¥80".
			holder.curr_num.setText("¥"+bean.price);
			
			if(type.equals("1")){
				holder.q.setVisibility(View.GONE);
			}else{
				holder.q.setVisibility(View.VISIBLE);
			}
			
			// The listener captures the bean bound at this moment rather than re-reading the list
			// on click.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,TicketDetailActivity.class);
					Bundle bundle = new Bundle();
					// The TicketBean travels as a Serializable extra under "bean".
					bundle.putSerializable("bean", bean);
					intent.putExtra("type", type);
					intent.putExtras(bundle);
					context.startActivity(intent);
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
		
		public TextView q;
	}

}
