/*
 * One points record: a name and an int amount that defaults to 0.
 */
package tour.bean;

/**
 * 积分记录
 *
 */
public class IntegralBean {
	public String name = "";
	public int num;
}
