/*
 * Filter option keyed by a string nameId; isClick starts false.
 */
package tour.bean;

/**
 * 筛选项（名称）
 *
 */
public class SearchScreenBean {
	public String nameId = "";
	public boolean isClick;
}
