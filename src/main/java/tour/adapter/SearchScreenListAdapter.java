/*
 * Backs the category filter list: each row shows a name, in blue when its bean is marked clicked
 * and in grey otherwise. The row-building logic lives in the static nameRow, so
 * SearchScreenListAdapter1 reuses it with its own layout. getAll hands out the live list, and
 * callers change the isClick flags on it and then redraw.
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

import tour.bean.SearchScreenBean;

/**
 * 商品分类筛选列表的 适配器，选中项显示为蓝色
 */
public class SearchScreenListAdapter extends BaseAdapter {

	private List<SearchScreenBean> list = new ArrayList<SearchScreenBean>();

	private Context context = null;
	private LayoutInflater inflater = null;

	public SearchScreenListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<SearchScreenBean> list){
		this.list = list;
	}

	/**
	 * Returns the same list object, not a copy, so edits made to it change what the adapter shows.
	 */
	public List<SearchScreenBean> getAll(){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchScreenBean bean = list.get(position);
		return nameRow(context, inflater, R.layout.search_screen_view_item, convertView, bean.nameId, bean.isClick);
	}

	/**
	 * 筛选项一行（名称），选中项显示为蓝色；产地筛选列表也用
	 */
	static View nameRow(Context context, LayoutInflater inflater, int layout, View convertView, CharSequence name,
			boolean isClick){
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			// Any layout passed in must contain a TextView with the id
			// search_screen_view_item_name, because the Holder lookup uses that id for both
			// adapters.
			convertView = inflater.inflate(layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.search_screen_view_item_name);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(name);
		// The colour is set in both branches on every bind, so a recycled view never keeps the
		// blue of a row that was selected before.
		if(isClick){
			holder.name.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			holder.name.setTextColor(context.getResources().getColor(R.color.gray_j));
		}
		return convertView;
	}

	/**
	 * Static so that the static nameRow can create it without an adapter instance.
	 */
	static class Holder{

		public TextView name;
	}

}
