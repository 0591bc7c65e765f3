/*
 * Lists a merchant's products with image, name, type and price. A tap on the buy label goes to the
 * BuyClickListener set by the owning screen. A tap elsewhere on the row opens DishesDetailActivity
 * with the product, the companyId given to addList and the tag given to the constructor.
 * setBuyClickListener must be called before any buy tap, because the handler calls the listener
 * directly.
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
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.activity.DishesDetailActivity;
import tour.bean.Products;
import tour.impl.BuyClickListener;

/**
 * 商家详情里产品列表的 适配器
 * 点击行进入产品详情，点击“购买”回调给商家详情
 */
public class DetailListAdapter extends BaseAdapter {

	private List<Products> list = new ArrayList<Products>();

	private FinalBitmap fb;

	private Context context = null;
	private LayoutInflater inflater = null;

	/** accom 住宿，food 或 "" 美食，传给产品详情 */
	private String tag = "";
	/**
	 * Starts empty and is set only by addList together with the products, so it matches the
	 * merchant whose products are shown.
	 */
	private String companyId = "";

	private BuyClickListener buyClickListener;

	public DetailListAdapter(Context context, String tag){
		this.context = context;
		this.tag = tag;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
	}

	public void setBuyClickListener(BuyClickListener buyClickListener){
		this.buyClickListener = buyClickListener;
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<Products> list, String companyId){
		// Replaces the products and the merchant id in one step. The list is kept by reference.
		this.list = list;
		this.companyId = companyId;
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
			convertView = inflater.inflate(R.layout.detail_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.detail_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.detail_list_item_name);
			holder.type = (TextView) convertView.findViewById(R.id.detail_list_item_type);
			holder.pri = (TextView) convertView.findViewById(R.id.detail_list_item_pri);
			holder.ydBtn = (TextView) convertView.findViewById(R.id.detail_list_item_ydBtn);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		final Products bean = list.get(position);
		fb.display(holder.img, bean.image);
		holder.name.setText(bean.name);
		holder.type.setText(bean.type);
		holder.pri.setText("￥" + bean.price);

		// Both listeners are rebound on each call so a recycled row acts on its current product.
		// The final bean is captured for that purpose.
		holder.ydBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyClickListener.getClickData(v, bean);
			}
		});

		// The buy label has its own click listener, so tapping it fires only the buy callback and
		// does not also open the detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DishesDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				intent.putExtra("companyId", companyId);
				intent.putExtra("tag", tag);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder{

		public ImageView img;

		public TextView name;

		public TextView type;

		public TextView pri;

		public TextView ydBtn;
	}

}
