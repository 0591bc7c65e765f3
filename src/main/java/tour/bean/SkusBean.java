/*
 * Stock holder whose string fields start empty and whose productVariationItemIdsList starts null.
 */
package tour.bean;

import java.util.List;

/**
 * 商品库存
 *
 */
public class SkusBean {
	public String id = "";
	public String stockQuantity = "";
	public String productVariationItemIds = "";
	public List<String> productVariationItemIdsList;
}
