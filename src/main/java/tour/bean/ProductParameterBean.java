/*
 * One product parameter, which ProductParameterListAdapter shows as a name/value row.
 */
package tour.bean;

/**
 * 商品参数
 *
 */
public class ProductParameterBean {
	public String id = "";
	public String productId = "";
	public String name = "";
	public String value = "";
	public String seq = "";
}
