/*
 * One guest's name, English name and passport number. There is no no-argument constructor, so all
 * three values must be given when the object is created.
 */
package tour.bean;

/**
 * 入住人（酒店预订时提交，由Gson转成JSON，字段名即键名）
 *
 */
public class HotelAppointmentStayForm {
	public String name = "";// 姓名
	public String englishName = "";// 英文名
	public String passport = "";// 护照号

	public HotelAppointmentStayForm(String name, String englishName, String passport) {
		this.name = name;
		this.englishName = englishName;
		this.passport = passport;
	}
}
