/*
 * Search history entry whose name MainSearchListAdapter shows and searches again as the keyword.
 */
package tour.bean;

/**
 * 搜索历史
 *
 */
public class HistoryBean {
	public String id = "";
	public String name = "";
	public String time = "";
	public String userId = "";
}
