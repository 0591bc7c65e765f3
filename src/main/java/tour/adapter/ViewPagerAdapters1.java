/*
 * Same looping-banner paging as the GoodsBean pager, but driven by AdsBean entries. getCount
 * reports Integer.MAX_VALUE for more than one view, and instantiateItem maps positions onto both
 * views and data by modulo. A click opens WebActivity for a LINK entry's linkUri or
 * GoodsDetailsActivity for a PRODUCT entry's productId. The page views are supplied ready-made by
 * the caller.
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
import tour.bean.AdsBean;
import tour.bean.GoodsBean;

public class ViewPagerAdapters1 extends PagerAdapter {
	private List<View> views;

	private Activity activity;

	private List<String> imageUrls;

	private List<AdsBean> list;

	LayoutInflater factory;

	public ViewPagerAdapters1(List<View> views, Activity activity, List<String> imageUrls, List<AdsBean> list) {
		this.views = views;
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.list = list;
	}

	/**
	 * Removes nothing; an attached page is detached only when instantiateItem needs that view
	 * again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public int getCount() {
		// A single view gives one non-scrolling page. Any other size, zero included, gives
		// Integer.MAX_VALUE, an effectively endless count.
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
		// Position is 0 in this case; the view added here is detached and re-added by the parent
		// check that follows.
		if (views.size() == 1) {
			((ViewPager) container).addView(views.get(position), 0);
		}
		// With 4 views, position 10 maps to view 2. A view still attached to a previous parent is
		// removed from it first, as a View may have only one parent.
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
					// Entries are picked by position modulo list.size(), not the view count: with
					// 3 ads, position 10 gives ad 1. An empty list makes the modulo throw
					// ArithmeticException on click.
					if (list.get(position % list.size()).linkType.equals("LINK")) {
						Intent intent = new Intent(activity, WebActivity.class);
						intent.putExtra("type", "7");
						// LINK entries send linkUri as the "url" extra, with type "7".
						intent.putExtra("url", list.get(position % list.size()).linkUri);
						activity.startActivity(intent);
					} else if (list.get(position % list.size()).linkType.equals("PRODUCT")) {
						Intent intent = new Intent();
						intent.setClass(activity, GoodsDetailsActivity.class);
						Bundle bundle = new Bundle();
						// Only the id is set on the GoodsBean passed to the product page.
						GoodsBean bean = new GoodsBean();
						bean.id = list.get(position % list.size()).productId;
						bundle.putSerializable("bean", bean);
						intent.putExtras(bundle);
						// The product screen starts only if imageUrls has entries.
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
		// Returning null means the pager keeps no adapter state across recreation.
		return null;
	}

}
