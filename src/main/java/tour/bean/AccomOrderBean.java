/*
 * Plain holder for the detail fields of a lodging order. All fields are strings that default to
 * empty, except list, which holds StaysBean entries.
 */
package tour.bean;

import java.util.List;

/**
 * 住宿订单详情
 *
 */
public class AccomOrderBean {
	public String accountId = "";
	public String orderId = "";
	public String productName = "";
	public String productPrice = "";
	public String reviewed = "";
	public String paid = "";
	public String checkinDate = "";
	public String checkoutDate = "";
	public String invoice = "";
	public String invoiceTitle = "";
	public String invoiceAddress = "";
	public String accountName = "";
	public String accountNameEn = "";
	public String accountTelephone = "";
	public String passport = "";
	public String companyId = "";
	public String companyName = "";
	public String orderState = "";
	public String quantity = "";
	public String dates = "";
	/**
	 * Stays null until assigned, unlike the string fields.
	 */
	public List<StaysBean> list;
}
