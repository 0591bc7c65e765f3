/*
 * Displays a product's parameters as name/value rows taken from ProductParameterBean objects.
 * addList swaps in a new list by reference, and the caller must refresh the list view afterwards.
 * Row views are recycled with a Holder stored in the tag, so the findViewById lookups run once per
 * inflated row.
 */
package tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.ProductParameterBean;

/**
 * 商品参数列表的 适配器
 */
public class ProductParameterListAdapter extends BaseAdapter {
	
	private List<ProductParameterBean> list = new ArrayList<ProductParameterBean>();
	
	private LayoutInflater inflater = null;
	
	public ProductParameterListAdapter(Context context){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<ProductParameterBean> list){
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
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.product_parameter_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.product_parameter_list_item_name);
			holder.value = (TextView) convertView.findViewById(R.id.product_parameter_list_item_value);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// Both text views are overwritten on every bind, so a recycled row never shows the
		// previous row's name or value.
		if(list != null && list.size() > 0){
			ProductParameterBean bean = list.get(position);
			holder.name.setText(bean.name);
			holder.value.setText(bean.value);
		}
		return convertView;
	}
	
	class Holder{
		
		public TextView name;
		
		public TextView value;
	}

}
