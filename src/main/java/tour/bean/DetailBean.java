/*
 * Merchant item detail with ids, a name and an image list that stays null until set.
 */
package tour.bean;

import java.util.List;

/**
 * 商家项目详情
 *
 */
public class DetailBean {
	public String companyId = "";
	public String productId = "";
	public String name = "";
	public List<String> images;
}
