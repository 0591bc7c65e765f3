/*
 * Merchant detail record. Strings default to empty, favorite and coupon default to false, and
 * productsList stays null until it is filled with Products entries.
 */
package tour.bean;

import java.util.List;

/**
 * 商家详情
 *
 */
public class CompanyDetailBean {
	public String id = "";
	public String image = "";
	public String name = "";
	public String imageCount = "";
	public String rating = "";
	public String address = "";
	public String phoneNumber = "";
	public String latitude = "";
	public String longitude = "";
	public String category = "";
	public boolean coupon;
	public String description = "";
	public String subcategory = "";
	public String averagePrice = "";
	public String tradingAreaName = "";
	public boolean favorite;
	public List<Products> productsList;
}
