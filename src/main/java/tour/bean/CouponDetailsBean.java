/*
 * Serializable coupon detail record that adds longitude and latitude to the list-entry fields.
 * Here images is a list of strings that stays null until set, unlike CouponBean's single string.
 */
package tour.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券详情
 *
 */
public class CouponDetailsBean implements Serializable {
	public String id = "";
	public String image = "";
	public String name = "";
	public String price = "";
	public String discount = "";
	public String address = "";
	public String countryCode = "";
	public String cityCode = "";
	public String longitude = "";
	public String latitude = "";
	public String phoneNumber = "";
	public String content = "";
	public String descr = "";
	public String num = "";
	public List<String> images;
}
