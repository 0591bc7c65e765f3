/*
 * One owned coupon: code is shown as the card number, number as the password, and used marks it as
 * spent.
 */
package tour.bean;

/**
 * 我的优惠券
 *
 */
public class CouponsBean {
	public String id = "";
	public String name = "";
	public String price = "";
	public String code = "";
	public String number = "";
	public boolean used;
}
