/*
 * Order detail record shared by several kinds of order, so not every field applies to each kind.
 * Strings default to empty and room defaults to false. code and number carry the coupon card
 * number and password in the same way as CouponsBean.
 */
package tour.bean;

/**
 * 订单详情（美食、优惠券、包车）
 *
 */
public class FoodOrderBean {
	public String accountId = "";
	public String orderId = "";
	public String productId = "";
	public String productName = "";
	public String productPrice = "";
	public String productCategory = "";
	public String reviewed = "";
	public String paid = "";
	public String date = "";
	public String time = "";
	public String num = "";
	public boolean room;
	public String descr = "";
	public String companyId = "";
	public String companyName = "";
	public String orderState = "";
	public String quantity = "";
	public String couponNumber = "";
	public String invoiceAddress = "";
	public String code = "";
	public String number = "";
	public String used = "";
	public String startTime = "";
	public String expireTime = "";
	public String thumbnail = "";
}
