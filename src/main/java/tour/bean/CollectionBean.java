/*
 * Merchant list entry used across several lists, and Serializable so it can be passed between
 * screens. Text fields default to empty, appraiseCount defaults to 0 and coupon defaults to false.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 商户列表项（收藏、足迹、周边、美食、住宿）
 *
 */
public class CollectionBean implements Serializable {
	public String id = "";
	public String imageUrl = "";
	public String name = "";
	public String appraiseLevel = "";
	public int appraiseCount;
	public String averagePrice = "";
	public String category = "";
	public String subCategory = "";
	public String tradingAreaName = "";
	public String longitude = "";
	public String latitude = "";
	public String displayDistance = "";
	public String distance = "";
	public String star = "";
	public String rating = "";
	public boolean coupon;
}
