/*
 * Specification holder with a name, a seq string and a list of ItemBean entries that starts null.
 */
package tour.bean;

import java.util.List;

/**
 * 商品规格
 *
 */
public class VariationsBean {
	public String id = "";
	public String productId = "";
	public String name = "";
	public String seq = "";
	public List<ItemBean> itemBeanList;
}
