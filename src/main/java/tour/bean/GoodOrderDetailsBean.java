/*
 * Flat summary of a product order that combines the shipping fee, points and the chosen address
 * fields, all strings that default to empty.
 */
package tour.bean;

/**
 * 商品订单详情
 *
 */
public class GoodOrderDetailsBean {
	public String shippingFee = "";
	public String totalPoint = "";
	public String addrId = "";
	public String accountId = "";
	public String name = "";
	public String phoneNumber = "";
	public String address = "";
	public String preferred = "";
	public String amount = "";
	public String point = "";
}
