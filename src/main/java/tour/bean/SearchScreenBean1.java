/*
 * Same shape as SearchScreenBean, but nameId is an int; isClick starts false.
 */
package tour.bean;

/**
 * 筛选项（字符串资源id）
 *
 */
public class SearchScreenBean1 {
	public int nameId;
	public boolean isClick;
}
