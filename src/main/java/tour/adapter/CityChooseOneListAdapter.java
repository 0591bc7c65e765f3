/*
 * Shows cities as a flat list in which a letter header appears only on the first city of each
 * initial letter. getView decides this by comparing a row's letter with the previous row's letter.
 * The list passed to the constructor must therefore already be grouped by letter, or headers
 * repeat. The list is held by reference and never replaced.
 */
package tour.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.bean.CityData;

/**
 * 按拼音排序的城市列表适配器，每个首字母的第一行显示字母标题；点击由界面的OnItemClickListener处理
 */
public class CityChooseOneListAdapter extends BaseAdapter {
	private List<CityData> list = null;
	private LayoutInflater inflater = null;

	public CityChooseOneListAdapter(Activity context, List<CityData> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = inflater.inflate(R.layout.city_choose_list_item, null);
			holder.letter = (TextView) convertView.findViewById(R.id.city_choose_list_item_type);
			holder.name = (TextView) convertView.findViewById(R.id.city_choose_list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CityData bean = list.get(position);
		holder.name.setText(bean.Title);
		// 该字母的第一个城市显示字母标题
		if (position == 0 || !bean.letter.equals(list.get(position - 1).letter)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(bean.letter);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		public TextView letter;
		public TextView name;
	}
}
