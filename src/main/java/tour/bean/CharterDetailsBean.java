/*
 * Detail record shared by charter, ticket and medical items. The text fields start empty, while
 * images stays null until set.
 */
package tour.bean;

import java.util.List;

/**
 * 包车/门票/医疗详情
 *
 */
public class CharterDetailsBean {
	public String id = "";
	public String companyId = "";
	public String name = "";
	public String price = "";
	public String content = "";
	public String phoneNumber = "";
	public String detailImage = "";
	public List<String> images;
}
