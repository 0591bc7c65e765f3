/*
 * Serializable merchant item entry, as listed in CompanyDetailBean.productsList.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 商家项目
 *
 */
public class Products implements Serializable {
	public String id = "";
	public String image = "";
	public String name = "";
	public String price = "";
	public String type = "";
}
