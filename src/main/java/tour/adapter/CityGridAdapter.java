/*
 * Fills the hot-city GridView with city titles. Each cell's width is set to a quarter of the
 * screen width given at construction. addList either appends to the current list or replaces it,
 * and getAll exposes the live list.
 */
package tour.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.CityData;

/**
 * 热门城市GridView适配器（城市选择界面列表头部），点击由界面的OnItemClickListener处理
 */
public class CityGridAdapter extends BaseAdapter {
	private List<CityData> list = new ArrayList<CityData>();
	private LayoutInflater inflater = null;
	private int srceenWidth;

	public CityGridAdapter(Activity context, int SrceenWidth) {
		srceenWidth = SrceenWidth;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<CityData> list, boolean isLoad) {
		// Appending adds into whatever list is held, which after a replacing call is the caller's
		// own list object.
		if (isLoad) {
			for (CityData bean : list) {
				this.list.add(bean);
			}
		} else {
			this.list = list;
		}
	}

	public List<CityData> getAll() {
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
			// Passing the parent with attachToRoot false lets the root's layout params resolve
			// against the grid. The cast below requires the name's parent in city_grid_view_item
			// to be a LinearLayout.
			convertView = inflater.inflate(R.layout.city_grid_view_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.city_grid_view_item_name);
			LinearLayout.LayoutParams nameParam = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
			// The width is set once, when a cell is inflated. With a 1080-pixel screen each name
			// is 1080 / 4 = 270 pixels wide, and recycled cells keep that width.
			nameParam.width = srceenWidth / 4; // 城市名宽度为屏幕宽度的四分之一
			holder.name.setLayoutParams(nameParam);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(list.get(position).Title);

		return convertView;
	}

	class Holder {
		public TextView name;
	}
}
