/*
 * Product record together with its specification data. variationsBeanList and skusBeanList hold
 * the variation and SKU entries and, like images, stay null until set.
 */
package tour.bean;

import java.util.List;

/**
 * 商品规格
 *
 */
public class GoodGgBean {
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
	public List<String> images;
	public List<VariationsBean> variationsBeanList;
	public List<SkusBean> skusBeanList;
}
