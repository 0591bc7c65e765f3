/*
 * Serializable record shared by products and home page ad slots, so it carries both product fields
 * and ad fields such as url, img and linkType. The boolean flags childClick, parentClick and
 * editTag default to false and hold UI state.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 商品 / 首页广告位
 *
 */
public class GoodsBean implements Serializable {
	public String id = "";
	public String name = "";
	public String brand = "";
	public String listPrice = "";
	public String price = "";
	public String priceInPoint = "";
	public String unit = "";
	public String madeIn = "";
	public String seq = "";
	public String saleQuantity = "";
	public String image = "";
	public String num = "";
	public String companyId = "";
	public String productId = "";
	public String url = "";
	public String img = "";
	public String content = "";
	public String title = "";
	public String createTime = "";
	public String linkType = "";
	public String category = "";
	public boolean childClick;
	public boolean parentClick;
	public boolean editTag;
}
