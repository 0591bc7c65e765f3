/*
 * Shows comments with author, date, text and a row of star images. Three addList overloads cover
 * the cases: append or replace a page, replace everything, or put one newly posted comment at the
 * top. The list is held by reference, so after a replacing call the other overloads modify the
 * caller's list.
 */
package tour.adapter;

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

import tour.bean.CommentBean;

/**
 * 评论列表适配器（商家详情、菜品详情、我的评论）
 */
public class CommentListAdapter extends BaseAdapter {

	private List<CommentBean> list = new ArrayList<CommentBean>();

	private LayoutInflater inflater = null;

	public CommentListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中，isLoad为true时追加，否则替换
	 */
	public void addList(List<CommentBean> list, boolean isLoad) {
		if (isLoad) {
			for (CommentBean bean : list) {
				this.list.add(bean);
			}
		} else {
			this.list = list;
		}
	}

	/**
	 * 替换全部评论
	 */
	public void addList(List<CommentBean> list) {
		this.list = list;
	}

	/**
	 * 新发表的评论放在最前面
	 */
	public void addList(CommentBean bean) {
		// Inserts at index 0 of whatever list is held. That list must support add; a fixed-size
		// list such as one from Arrays.asList throws UnsupportedOperationException.
		list.add(0, bean);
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
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.comment_list_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_list_item_time);
			holder.pra = (LinearLayout) convertView.findViewById(R.id.comment_list_item_pra);
			holder.content = (TextView) convertView.findViewById(R.id.comment_list_item_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		holder.name.setText(bean.name);
		holder.time.setText(bean.createDate);
		holder.content.setText(bean.content);
		// 评分星星，一分一颗
		holder.pra.removeAllViews();
		// A rating of 0 or less adds no stars.
		for (int i = 0; i < bean.rating; i++) {
			View view = inflater.inflate(R.layout.image_item, null);
			holder.pra.addView(view);
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView time;
		public LinearLayout pra;
		public TextView content;
	}
}
