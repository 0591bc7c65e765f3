/*
 * Grid that measures the full height of all its rows by always replacing the height spec it is
 * given.
 */
package tour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 列表头部里的网格：按全部行的高度测量(列表头部给的高度不限，普通GridView只量出一行)
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size clear of the two mode bits at the top of a
		// MeasureSpec, so AT_MOST with this huge limit makes the grid measure every row instead of
		// one.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
