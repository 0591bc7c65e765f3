/*
 * Hotel booking form with the booker's details, invoice fields, and the chosen product and room
 * type. It also holds dates and a list of HotelAppointmentStayForm guests, and both lists stay
 * null until set.
 */
package tour.bean;

import java.util.List;

/**
 * 酒店预订（由Gson转成提交的JSON，字段名即键名）
 *
 */
public class ReservationBean {
	public List<String> dates;
	public String accountId = "";
	public String token = "";
	public String accountName = "";
	public String accountNameEn = "";
	public String accountTelephone = "";
	public String passport = "";
	public String accountEmail = "";
	public List<HotelAppointmentStayForm> stays;
	public String isInvoice = "";
	public String invoiceTitle = "";
	public String invoiceAddress = "";
	public String descr = "";
	public String productId = "";
	public String hotelTypeId = "";
}
