/*
 * Account holder whose fields, token and password included, all start as empty strings, so an
 * unset field reads as an empty string instead of null.
 */
package tour.bean;

/**
 * 用户信息
 *
 */
public class UserBean {
	public String accountId = "";
	public String phoneNumber = "";
	public String password = "";
	public String nickname = "";
	public String token = "";
	public String sex = "";
	public String birthday = "";
	public String email = "";
	public String areaCode = "";
	public String loc = "";
	public String avatar = "";
	public String promoteCode = "";
}
