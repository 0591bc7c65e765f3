/*
 * No-argument callback, so it only signals an event and carries no data.
 */
package tour.impl;

/**
 * 购物车选择变化回调
 *
 */
public interface ShopCarClickListener {
	void getClick();
}
