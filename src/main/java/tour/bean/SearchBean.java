/*
 * Mutable holder for one search result; every text field starts as an empty string rather than
 * null, so it can be shown or compared without null checks, and coupon starts false.
 */
package tour.bean;

/**
 * 搜索结果
 *
 */
public class SearchBean {
	public String id = "";
	public String imageUrl = "";
	public String name = "";
	public String appraiseLevel = "";
	public String appraiseCount = "";
	public String averagePrice = "";
	public String category = "";
	public String subCategory = "";
	public String tradingAreaName = "";
	public String longitude = "";
	public String latitude = "";
	public String displayDistance = "";
	public String distance = "";
	public String star = "";
	public boolean coupon;
}
