/*
 * Lists past search keywords, one row per HistoryBean. Tapping a row opens SearchResultActivity
 * again with that keyword. addList replaces the whole list, and the caller has to refresh the view
 * itself because no change notice is sent from here. Rows reuse their Holder through the view tag.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.activity.SearchResultActivity;
import tour.bean.HistoryBean;

/**
 * 搜索历史列表的 适配器，点击按该关键字再次搜索
 */
public class MainSearchListAdapter extends BaseAdapter {

	private List<HistoryBean> list = new ArrayList<HistoryBean>();

	private Context context = null;
	private LayoutInflater inflater = null;

	public MainSearchListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<HistoryBean> list){
		// The caller's list is kept by reference, not copied, so later changes to it show up on
		// the next redraw.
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
			convertView = inflater.inflate(R.layout.main_search_list_item, null);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.main_search_list_item_rela);
			holder.name = (TextView) convertView.findViewById(R.id.main_search_list_item_name);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the click listener captures this row's bean. The listener is replaced
		// on every bind, so a recycled row never searches for the keyword of the row it used to
		// show.
		final HistoryBean bean = list.get(position);
		holder.name.setText(bean.name);
		holder.rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchResultActivity.class);
				// The stored name is passed unchanged as the "keyword" extra.
				intent.putExtra("keyword", bean.name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder{

		public RelativeLayout rela;

		public TextView name;
	}

}
