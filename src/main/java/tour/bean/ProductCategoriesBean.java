/*
 * Serializable product category with name, description, image and seq, all strings that default to
 * empty.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 商品分类
 *
 */
public class ProductCategoriesBean implements Serializable {
	public String id = "";
	public String name = "";
	public String description = "";
	public String image = "";
	public String seq = "";
}
