/*
 * Lists second-level cities and shows a check icon on each CityBean whose isClick flag is set.
 * addList replaces the data. getAll returns the same live list, so changing isClick on its items
 * alters what the next getView shows.
 */
package tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.CityBean;

/**
 * 二级城市列表适配器，选中的城市显示勾选图标；点击由界面的OnItemClickListener处理
 */
public class CityChooseTwoListAdapter extends BaseAdapter {
	private List<CityBean> list = new ArrayList<CityBean>();
	private LayoutInflater inflater = null;

	public CityChooseTwoListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中（替换原有数据）
	 */
	public void addList(List<CityBean> list) {
		this.list = list;
	}

	/**
	 * Returns the held list itself, not a copy. Edits to its items show after
	 * notifyDataSetChanged.
	 */
	public List<CityBean> getAll() {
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.city_choose_two_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.city_choose2_list_item_name);
			holder.img = (ImageView) convertView.findViewById(R.id.city_choose2_list_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CityBean bean = list.get(position);
		holder.name.setText(bean.name);
		if (bean.isClick) {
			holder.img.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names line up whether checked
			// or not. This branch also clears an icon a recycled row may still carry.
			holder.img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public ImageView img;
	}
}
