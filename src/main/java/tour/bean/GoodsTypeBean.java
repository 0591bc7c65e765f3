/*
 * Pairs mall ad slots with product categories; both lists start null.
 */
package tour.bean;

import java.util.List;

/**
 * 商城广告位和分类
 *
 */
public class GoodsTypeBean {
	public List<AdsBean> adsBeanList;
	public List<ProductCategoriesBean> productCategoriesBeanList;
}
