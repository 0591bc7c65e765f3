/*
 * Room type with a price and a title; strList is a list of strings that stays null until set.
 */
package tour.bean;

import java.util.List;

/**
 * 房间类型
 *
 */
public class HotelTypeBean {
	public String id = "";
	public String productId = "";
	public String companyId = "";
	public String price = "";
	public String title = "";
	public List<String> strList;
}
