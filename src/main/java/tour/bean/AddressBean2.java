/*
 * Has the same fields as AddressBean1, plus the id of the address being edited.
 */
package tour.bean;

/**
 * 修改收货地址（由Gson转成提交的JSON，字段名即键名）
 *
 */
public class AddressBean2 {
	public String id = "";
	public String accountId = "";
	public String address = "";
	public String name = "";
	public String phoneNumber = "";
	public String preferred = "";
}
