/*
 * Turns saved or visited merchants into rows. It derives a star count and a category tag from each
 * CollectionBean and hands them, with the review-count text and the trading area, to
 * AccomListAdapter.merchantRow. That method builds or reuses the row view. addList appends on
 * load-more and otherwise replaces.
 */
package tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tour.bean.CollectionBean;

/**
 * 我的收藏、我的足迹 商家列表适配器，点击进入商家详情
 */
public class CollectionListAdapter extends BaseAdapter {

	private List<CollectionBean> list = new ArrayList<CollectionBean>();

	private Context context = null;
	private LayoutInflater inflater = null;

	public CollectionListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据 放到集合中：加载更多时追加，否则替换
	 */
	public void addList(List<CollectionBean> list, boolean isLoad) {
		if (isLoad) {
			this.list.addAll(list);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionBean bean = list.get(position);
		// 评分星星，一分一颗
		int stars = 0;
		// An empty appraiseLevel means zero stars. Otherwise the string must parse as an integer,
		// e.g. "4" gives 4.
		if (!bean.appraiseLevel.equals("")) {
			stars = Integer.valueOf(bean.appraiseLevel);
		}
		// 住宿显示“xx起”，其余显示“人均xx”
		String tag = null;
		// Categories other than HOTEL and RESTAURANT leave tag null.
		if (bean.category.equals("HOTEL")) {
			tag = "accom";
		} else if (bean.category.equals("RESTAURANT")) {
			tag = "food";
		}
		return AccomListAdapter.merchantRow(context, inflater, convertView, bean, bean.appraiseCount + " 人评价",
				bean.tradingAreaName, stars, tag);
	}
}
