/*
 * Payment order parameters in snake_case, from partner and total_fee through notify_url to sign
 * and sign_type. Every field is a string that starts empty.
 */
package tour.bean;

/**
 * 支付宝订单
 *
 */
public class OrderBean {
	public String partner = "";
	public String seller_id = "";
	public String out_trade_no = "";
	public String subject = "";
	public String body = "";
	public String total_fee = "";
	public String notify_url = "";
	public String payment_type = "";
	public String _input_charset = "";
	public String it_b_pay = "";
	public String show_url = "";
	public String sign = "";
	public String sign_type = "";
}
