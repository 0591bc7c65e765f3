/*
 * Guest holder with name, English name and passport, all starting as empty strings.
 */
package tour.bean;

/**
 * 入住人
 *
 */
public class StaysBean {
	public String name = "";
	public String englishName = "";
	public String passport = "";
}
