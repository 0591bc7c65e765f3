/*
 * City list entry with code, parent code, type and letter; isClick defaults to false.
 */
package tour.bean;

/**
 * 城市列表项
 *
 */
public class CityData {
	public String code = "";
	public String Title = "";
	public String parentCode = "";
	public String type = "";
	public String letter = "";
	public boolean isClick;
}
