/*
 * Rich-text product description keyed by id and productId; content defaults to empty.
 */
package tour.bean;

/**
 * 商品图文详情
 *
 */
public class GoodsTxBean {
	public String id = "";
	public String productId = "";
	public String content = "";
}
