/*
 * Serializable coupon list entry whose fields are all strings that default to empty. This includes
 * images, which here is a single string rather than the list used in CouponDetailsBean.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 优惠券列表项
 *
 */
public class CouponBean implements Serializable {
	public String id = "";
	public String image = "";
	public String name = "";
	public String price = "";
	public String discount = "";
	public String address = "";
	public String countryCode = "";
	public String cityCode = "";
	public String phoneNumber = "";
	public String content = "";
	public String descr = "";
	public String num = "";
	public String images = "";
	public String thumbnail = "";
}
