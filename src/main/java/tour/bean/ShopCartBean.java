/*
 * Group entry with a type string and an isVisible flag that starts false.
 */
package tour.bean;

/**
 * 购物车分组
 *
 */
public class ShopCartBean {
	public String type = "";
	public boolean isVisible;
}
