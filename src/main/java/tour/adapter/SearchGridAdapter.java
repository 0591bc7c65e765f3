/*
 * Shows search keywords in a grid. Each cell is inflated fresh, its text width is set to a quarter
 * of the screen width after 30 is taken off, and tapping a cell opens SearchResultActivity with
 * that keyword as the "keyword" extra.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.activity.SearchResultActivity;

/**
 * 搜索GridView适配器
 */
public class SearchGridAdapter extends BaseAdapter {
	private List<String> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private int mPosition = 0;
	/**
	 * The screen width passed to the constructor. It is written straight into LayoutParams.width,
	 * so it is used as pixels.
	 */
	private int srceenWidth;
	private String id;

	public SearchGridAdapter(Context context, List<String> list, int SrceenWidth) {
		this.context = context;
		// Keeps the caller's list itself, so getCount and the click handler see any later changes
		// made to it.
		this.list = list;
		srceenWidth = SrceenWidth;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.search_grid_item, null);
		LinearLayout linear = (LinearLayout) convertView
				.findViewById(R.id.search_grid_item_linear);
		TextView name = (TextView) convertView
				.findViewById(R.id.search_grid_item_text);

		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) name
				.getLayoutParams(); // 说明一下：使用在哪个Layout里，就使用哪个LayoutParams
		// Integer division. For example, a width of 1080 gives (1080 - 30) / 4 = 262.
		linearParam.width = (srceenWidth - 30) / 4; // 屏幕宽度减去30后四等分
		name.setLayoutParams(linearParam);
		// The position is stored on the cell so the click handler can read it back from the
		// clicked view and look up the keyword.
		linear.setTag(position);
		if (null != list && list.size() > 0) {
			name.setText(list.get(position));
			linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							SearchResultActivity.class);
					intent.putExtra("keyword", list.get((Integer) view.getTag()));
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
