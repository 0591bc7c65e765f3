/*
 * Order list entry in which paid is a boolean, while the order detail beans keep paid as a string.
 */
package tour.bean;

/**
 * 订单列表项
 *
 */
public class DdBean {
	public String orderId = "";
	public String companyId = "";
	public String orderState = "";
	public String productId = "";
	public String productName = "";
	public String productPrice = "";
	public String productCategory = "";
	public String quantity = "";
	public boolean paid;
	public String thumbnail = "";
	public String createTime = "";
}
