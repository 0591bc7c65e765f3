/*
 * Pager adapter for a looping banner. With more than one page it reports Integer.MAX_VALUE pages
 * and maps each position onto the fixed list of views by position modulo size. instantiateItem
 * attaches the chosen view to the ViewPager. When GoodsBean data is given, it also sets a click
 * handler that opens either a web page or a product page based on the item's linkType.
 */
package tour.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tour.activity.GoodsDetailsActivity;
import tour.activity.WebActivity;
import tour.bean.GoodsBean;

public class ViewPagerAdapters extends PagerAdapter {
	private List<View> views;

	private Activity activity;

	private List<String> imageUrls;

	private List<GoodsBean> list;

	LayoutInflater factory;

	public ViewPagerAdapters(List<View> views, Activity activity, List<String> imageUrls, List<GoodsBean> list) {
		this.views = views;
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.list = list;
	}

	/**
	 * Nothing is removed here; a page view stays attached until instantiateItem detaches it from
	 * its current parent and re-adds it.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public int getCount() {
		// One view gives a count of 1, so the single page does not scroll. Any other size,
		// including zero, gives an effectively endless count.
		return views.size() == 1 ? views.size()
				: Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (views.size() == 0)
			return null;
		// With one view, position is 0. The view is added here, and the parent check below then
		// finds it attached, removes it and adds it again.
		if (views.size() == 1) {

			((ViewPager) container).addView(views.get(position), 0);
		}
		// Position wraps onto the views: with 3 views, position 7 shows view 1. A view still held
		// by a parent is detached first, because a View can have only one parent.
		if (views.get(position % views.size()).getParent() == null)
		{

			((ViewPager) container).addView(views.get(position % views.size()), 0);
		} else {
			((ViewGroup) views.get(position % views.size()).getParent()).removeView(views.get(position % views.size()));
			((ViewPager) container).addView(views.get(position % views.size()), 0);
		}
		if (list != null) {
			views.get(position % views.size()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int size = imageUrls.size();
					// The data index wraps separately over the list's size: with 2 entries,
					// position 5 uses entry 1, even if views has a different size.
					if (list.get(position % list.size()).linkType.equals("LINK")) {
						Intent intent = new Intent(activity, WebActivity.class);
						// LINK opens WebActivity with type "7" and the item's url.
						intent.putExtra("type", "7");
						intent.putExtra("url", list.get(position % list.size()).url);
						activity.startActivity(intent);
					} else if (list.get(position % list.size()).linkType.equals("PRODUCT")) {
						Intent intent = new Intent();
						intent.setClass(activity, GoodsDetailsActivity.class);
						Bundle bundle = new Bundle();
						// The product page receives a GoodsBean that carries only the productId as
						// its id.
						GoodsBean bean = new GoodsBean();
						bean.id = list.get(position % list.size()).productId;
						bundle.putSerializable("bean", bean);
						intent.putExtras(bundle);
						// A product page opens only when imageUrls is non-empty.
						if (size > 0) {
							activity.startActivity(intent);
						}
					}
				}
			});
		}

		return views.get(position % views.size());
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved across recreation.
		return null;
	}

}
