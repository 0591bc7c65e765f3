/*
 * Serializable shipping address with snake_case fields, so it can be put into an Intent or a
 * Bundle.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 收货地址
 *
 */
public class AddressBean implements Serializable {
	public String id = "";
	public String user_id = "";
	public String user_name = "";
	public String mobile = "";
	public String address = "";
	public String is_default = "";
}
