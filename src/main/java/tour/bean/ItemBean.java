/*
 * One item of a product variation, linked to it by productVariationId, with seq kept as a string.
 */
package tour.bean;

/**
 * 商品规格项
 *
 */
public class ItemBean {
	public String id = "";
	public String productVariationId = "";
	public String name = "";
	public String seq = "";
}
