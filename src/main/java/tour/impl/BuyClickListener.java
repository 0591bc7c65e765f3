/*
 * Callback receiving the clicked view together with the Products item it belongs to.
 */
package tour.impl;

import android.view.View;

import tour.bean.Products;

/**
 * 商家项目“购买”点击回调
 *
 */
public interface BuyClickListener {
	void getClickData(View v, Products bean);
}
