/*
 * Flow layout that places visible children left to right and wraps to a new line when the next
 * child would pass the right padding edge. onMeasure and onLayout apply the same wrap rule with
 * the same spacing, both between items and between lines, so the measured height matches the
 * positions that are later laid out. GONE children are skipped in both passes.
 */
package tour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局(商品规格标签)
 */
public class MyLayout extends ViewGroup {
	private int spacing; // 子控件之间的间距

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Eight density-independent pixels, truncated to int; for example 16 px at density 2.0.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every child stays on one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The first child on a line is never wrapped, even when it is wider than maxWidth, so
			// each line holds at least one child. Example: maxWidth 100, spacing 8, widths 50 and
			// 50 gives 50+8+50=108 > 100, so the second child starts a new line.
			if (lineWidth > 0 && lineWidth + spacing + cw > maxWidth) {
				// 换行
				height += lineHeight + spacing;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// Adds the last line, which the loop never closes; with no visible children the height
		// stays 0.
		height += lineHeight;
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x above the left padding means the line already holds a child; maxRight is in the
			// view's own coordinates, hence r - l.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + spacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
