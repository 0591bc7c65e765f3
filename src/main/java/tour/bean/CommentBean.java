/*
 * Review record: rating is an int, and every other field is a string that defaults to empty.
 */
package tour.bean;

/**
 * 评论
 *
 */
public class CommentBean {
	public String companyId = "";
	public String name = "";
	public String createDate = "";
	public int rating;
	public String content = "";
}
