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

import tour.activity.GoodsDetailsActivity;
import tour.bean.GoodsBean;
import tour.util.BitmapManager;

/**
 * 商品搜索结果列表的 适配器
 */
public class GoodsSearchListAdapter extends BaseAdapter {
	
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public GoodsSearchListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<GoodsBean> list,boolean isLoad){
		if(isLoad){
			for(GoodsBean bean : list){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_list_item1, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.search_list_item_linear1);
			holder.img = (ImageView) convertView.findViewById(R.id.search_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.search_list_item_name);
			holder.type = (TextView) convertView.findViewById(R.id.search_list_item_type);
			holder.num = (TextView) convertView.findViewById(R.id.search_list_item_num);
			holder.pj = (TextView) convertView.findViewById(R.id.search_list_item_pj);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			final GoodsBean bean = list.get(position);
			
			BitmapManager.INSTANCE.loadBitmap(bean.image, holder.img,
					R.drawable.default_local, true);
			holder.name.setText(bean.brand + " " + bean.name);
			holder.type.setText(bean.madeIn);
			holder.num.setText("￥" + bean.price);
			holder.pj.setText(bean.priceInPoint + "积分");
			
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsDetailsActivity.class);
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
		
		public TextView type;
		
		public TextView num;
		
		public TextView pj;
	}

}
