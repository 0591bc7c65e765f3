/*
 * City code and name, plus an isClick flag that marks the selected row.
 */
package tour.bean;

/**
 * 城市（地区代码和名称）
 *
 */
public class CityBean {
	public String code = "";
	public String name = "";
	public boolean isClick;
}
