/*
 * Form for a new address whose five string fields default to empty rather than null.
 */
package tour.bean;

/**
 * 新增收货地址（由Gson转成提交的JSON，字段名即键名）
 *
 */
public class AddressBean1 {
	public String accountId = "";
	public String address = "";
	public String name = "";
	public String phoneNumber = "";
	public String preferred = "";
}
