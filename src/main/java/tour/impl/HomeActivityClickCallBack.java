/*
 * Single-method callback passing a clicked position index to its implementer.
 */
package tour.impl;

/**
 * 首页点击回调（传给主界面）
 *
 */
public interface HomeActivityClickCallBack {
	void getHomeClickPos(int pos);
}
