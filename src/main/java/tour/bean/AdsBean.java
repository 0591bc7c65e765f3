/*
 * Advertisement slot record holding an image, link fields and seq, all strings that default to
 * empty.
 */
package tour.bean;

/**
 * 商城广告位
 *
 */
public class AdsBean {
	public String id = "";
	public String linkType = "";
	public String productCategoryId = "";
	public String productId = "";
	public String image = "";
	public String linkUri = "";
	public String seq = "";
}
