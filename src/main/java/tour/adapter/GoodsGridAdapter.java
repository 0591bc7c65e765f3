/*
 * Shows goods in a two-column grid. newRow inflates a cell and fills a Holder; getView binds a
 * GoodsBean to it and opens GoodsDetailsActivity with that bean under "bean" when the container is
 * tapped. Subclasses change only the cell layout by overriding newRow, which must fill every
 * Holder field getView uses. addList appends on load-more and otherwise replaces.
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

import tour.activity.GoodsDetailsActivity;
import tour.bean.GoodsBean;
import tour.util.BitmapManager;

/**
 * 商品网格（两列）的 适配器（商品搜索结果列表继承它）
 */
public class GoodsGridAdapter extends BaseAdapter {
	
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	
	private Context context = null;
	protected LayoutInflater inflater = null;
	
	/** 屏幕宽度 用来计算图片的高度 */
	private int screenW;
	
	public GoodsGridAdapter(Context context, int screenW){
		this.context = context;
		this.screenW = screenW;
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
			// newRow runs only for fresh cells, so sizing done there stays with the view through
			// recycling.
			convertView = newRow(holder);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			final GoodsBean bean = list.get(position);
			
			BitmapManager.INSTANCE.loadBitmap(bean.image, holder.img,
					R.drawable.default_local, true);
			// Brand and name are joined by a space, e.g. brand X and name Y show "X Y".
			holder.name.setText(bean.brand + " " + bean.name);
			holder.address.setText(bean.madeIn);
			holder.pri.setText("￥" + bean.price);
			// The points value is followed by the points label, e.g. 200 shows "200积分".
			holder.jf.setText(bean.priceInPoint + "积分");
			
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
	
	/**
	 * 新建一行 并找到它的控件
	 */
	protected View newRow(Holder holder){
		View convertView = inflater.inflate(R.layout.goods_grid_item, null);
		holder.linear = (LinearLayout) convertView.findViewById(R.id.goods_grid_item_linear);
		holder.img = (ImageView) convertView.findViewById(R.id.goods_grid_item_img);
		holder.name = (TextView) convertView.findViewById(R.id.goods_grid_item_name);
		holder.address = (TextView) convertView.findViewById(R.id.goods_grid_item_address);
		holder.pri = (TextView) convertView.findViewById(R.id.goods_grid_item_pri);
		holder.jf = (TextView) convertView.findViewById(R.id.goods_grid_item_jf);
		// 两列显示 图片为正方形
		ViewGroup.LayoutParams para = holder.img.getLayoutParams();
		// Half the screen width equals one column's width, so the image is square. On a 720-pixel
		// screen it is 360 pixels high. A screenW of 0 would give zero height.
		para.height = screenW / 2;
		holder.img.setLayoutParams(para);
		return convertView;
	}
	
	class Holder{
		
		public LinearLayout linear;
		
		public ImageView img;
		
		public TextView name;
		
		public TextView address;
		
		public TextView pri;
		
		public TextView jf;
	}

}
