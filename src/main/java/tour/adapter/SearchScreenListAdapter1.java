/*
 * Backs the origin filter list, whose beans carry a string resource id instead of text. getView
 * resolves that id through the context and delegates to SearchScreenListAdapter.nameRow with the
 * search_screen_view_item1 layout. Selection colouring and view recycling therefore work the same
 * way as in the category list. addList replaces the list by reference.
 */
package tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.bean.SearchScreenBean1;

/**
 * 产地筛选列表（全部、日本、韩国）的 适配器，选中项显示为蓝色
 */
public class SearchScreenListAdapter1 extends BaseAdapter {

	private List<SearchScreenBean1> list = new ArrayList<SearchScreenBean1>();

	private Context context = null;
	private LayoutInflater inflater = null;

	public SearchScreenListAdapter1(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<SearchScreenBean1> list){
		this.list = list;
	}

	/**
	 * Returns the live list, not a copy. Callers change isClick on its beans and then refresh the
	 * view to move the highlight.
	 */
	public List<SearchScreenBean1> getAll(){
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
		SearchScreenBean1 bean = list.get(position);
		// nameId 是字符串资源id
		return SearchScreenListAdapter.nameRow(context, inflater, R.layout.search_screen_view_item1, convertView,
				context.getText(bean.nameId), bean.isClick);
	}

}
