/*
 * Measures row 0 by asking the adapter for a fresh view and measuring it without limits.
 */
package tour.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 一行的高度
 */
public class ListViewItemHeightUtil {

	/** 量出第一行的高度（不含分割线），列表为空时返回0 */
	public static int getItemHeightOfListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		View item = adapter.getView(0, null, listView);
		// Passing 0 for both specs means UNSPECIFIED, so the row reports its natural height.
		item.measure(0, 0);
		return item.getMeasuredHeight();
	}
}
