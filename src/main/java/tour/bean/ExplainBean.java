/*
 * Merchant policy text: cancellation info and general info, both empty by default.
 */
package tour.bean;

/**
 * 商家政策
 *
 */
public class ExplainBean {
	public String cancelInfo = "";
	public String info = "";
}
