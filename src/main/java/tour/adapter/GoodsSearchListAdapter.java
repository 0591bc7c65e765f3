/*
 * Reuses GoodsGridAdapter's binding and click handling for search results and replaces only the
 * row layout. The screen width of 0 it passes is never read, because this newRow does no sizing.
 */
package tour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

/**
 * 商品搜索结果列表的 适配器：与商品网格相同，只是一行用 search_list_item1
 */
public class GoodsSearchListAdapter extends GoodsGridAdapter {
	
	public GoodsSearchListAdapter(Context context){
		super(context, 0);
	}

	/**
	 * 产地、价格、积分 显示在 类别、数量、评价 的位置
	 */
	@Override
	protected View newRow(Holder holder){
		// The image height comes from search_list_item1 itself, since nothing is resized here.
		View convertView = inflater.inflate(R.layout.search_list_item1, null);
		holder.linear = (LinearLayout) convertView.findViewById(R.id.search_list_item_linear1);
		holder.img = (ImageView) convertView.findViewById(R.id.search_list_item_img);
		holder.name = (TextView) convertView.findViewById(R.id.search_list_item_name);
		holder.address = (TextView) convertView.findViewById(R.id.search_list_item_type);
		holder.pri = (TextView) convertView.findViewById(R.id.search_list_item_num);
		holder.jf = (TextView) convertView.findViewById(R.id.search_list_item_pj);
		return convertView;
	}

}
