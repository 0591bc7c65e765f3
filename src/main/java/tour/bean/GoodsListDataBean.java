/*
 * Pairs a product list's ad slots with its products; both lists start null.
 */
package tour.bean;

import java.util.List;

/**
 * 商品列表（广告位和商品）
 *
 */
public class GoodsListDataBean {
	public List<AdsBean> adsBeanList;
	public List<GoodsBean> goodsBeanList;
}
