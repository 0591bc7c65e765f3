/*
 * Lists point records, each with a name and a signed amount. addList appends on load-more and
 * otherwise replaces the held list, keeping the caller's list by reference.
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

import tour.bean.IntegralBean;

/**
 * 我的积分 收支记录列表适配器
 */
public class IntegralListAdapter extends BaseAdapter {

	private List<IntegralBean> list = new ArrayList<IntegralBean>();

	private LayoutInflater inflater = null;

	public IntegralListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中，isLoad为true时追加，否则替换
	 */
	public void addList(List<IntegralBean> list, boolean isLoad) {
		if (isLoad) {
			for (IntegralBean bean : list) {
				this.list.add(bean);
			}
		} else {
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.integral_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.integral_list_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.jifen2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IntegralBean bean = list.get(position);
		holder.name.setText(bean.name);
		// 收入显示“+”号
		if (bean.num > 0) {
			holder.num.setText("+" + bean.num);
		} else {
			// Concatenating with an empty string turns the number into text. An int passed
			// straight to setText would be read as a string resource id.
			holder.num.setText("" + bean.num);
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView num;
	}
}
