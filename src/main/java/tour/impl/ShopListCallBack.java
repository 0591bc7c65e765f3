/*
 * Callback passing a single boolean editTag to its implementer.
 */
package tour.impl;

/**
 * 购物车编辑状态回调
 *
 */
public interface ShopListCallBack {
	void setShopData(boolean editTag);
}
