/*
 * Reports zero items, so the list never asks it for a row and only the header views appear. The
 * constructor ignores its context.
 */
package tour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 空的适配器 内容都在列表的头部（addHeaderView）中显示
 */
public class HomeAdapter extends BaseAdapter {
	
	public HomeAdapter(Context context){
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

}
