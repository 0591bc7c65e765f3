/*
 * Product detail record in which the main image is a single string, while imgs is a list that
 * stays null until assigned.
 */
package tour.bean;

import java.util.List;

/**
 * 商品详情
 *
 */
public class GoodDetailsBean {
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
	public List<String> imgs;
}
