/*
 * Message record in which readFlag, like every other field, is a string that defaults to empty.
 */
package tour.bean;

/**
 * 消息
 *
 */
public class MsgBean {
	public String id = "";
	public String senderAccountId = "";
	public String title = "";
	public String createTime = "";
	public String readFlag = "";
	public String content = "";
}
