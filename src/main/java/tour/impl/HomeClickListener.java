/*
 * Callback carrying only the int position of a clicked menu entry.
 */
package tour.impl;

/**
 * 首页菜单点击回调
 *
 */
public interface HomeClickListener {
	void getClickPos(int pos);
}
