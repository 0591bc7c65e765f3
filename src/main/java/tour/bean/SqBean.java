/*
 * Tree node whose list holds child SqBean entries of the same type, so entries nest to any depth;
 * list starts null.
 */
package tour.bean;

import java.util.List;

/**
 * 类型 / 商圈（带子列表）
 *
 */
public class SqBean {
	public String id = "";
	public String name = "";
	public String subCategory = "";
	public String parentId = "";
	public String seq = "";
	public List<SqBean> list;
}
