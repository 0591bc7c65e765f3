/*
 * Feeds a filter popup's list with one text row per SqBean, showing its name field. The public
 * constructor uses the default row layout, while subclasses pass their own through the protected
 * constructor. That layout must contain a TextView with id choose_list_item_name, because getView
 * looks it up for every new row.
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

import tour.bean.SqBean;

/**
 * 筛选弹窗（类型、商圈、站点、排序）列表的 适配器（周边、优惠券分类弹窗列表继承它）
 */
public class ChooseListAdapter extends BaseAdapter {

	private List<SqBean> list = new ArrayList<SqBean>();

	private LayoutInflater inflater = null;
	/** 一行的布局 */
	private int layout;

	public ChooseListAdapter(Context context){
		this(context, R.layout.choose_list_item);
	}

	protected ChooseListAdapter(Context context, int layout){
		this.layout = layout;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<SqBean> list){
		// Keeps the caller's list itself, not a copy, and it must not be null because getCount
		// calls size on it. Call notifyDataSetChanged afterwards so the list redraws.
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
		// A row is inflated only when the ListView offers no recycled one. The Holder stored as
		// the tag lets reused rows skip findViewById.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.choose_list_item_name);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(list.get(position).name);
		return convertView;
	}

	class Holder{

		public TextView name;
	}

}
