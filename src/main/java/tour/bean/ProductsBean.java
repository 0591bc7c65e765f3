/*
 * Flattened record of one product in a shop order. The add-prefixed fields copy the shipping
 * address, the shopOrder-prefixed fields copy the order, and the unprefixed fields describe the
 * product line itself. Every field is a string that starts empty, and the class is Serializable so
 * a whole entry can be passed between screens.
 */
package tour.bean;

import java.io.Serializable;

/**
 * 商品订单中的一件商品（带订单和地址信息）
 *
 */
public class ProductsBean implements Serializable {
	public String addId = "";
	public String addaccountId = "";
	public String addname = "";
	public String addphoneNumber = "";
	public String addaddress = "";
	public String addpreferred = "";
	public String shopOrderId = "";
	public String shopOrdercreateTime = "";
	public String shopOrderstatus = "";
	public String shopOrderaccountId = "";
	public String shopOrderproductAmount = "";
	public String shopOrdershippingFee = "";
	public String shopOrderpoint = "";
	public String shopOrderpointAmount = "";
	public String shopOrdertotalAmount = "";
	public String shopOrdershippingAddress = "";
	public String shopOrdernote = "";
	public String shopOrdertradeNo = "";
	public String shopOrderrefundStatus = "";
	public String shopOrderrefundTime = "";
	/**
	 * From here on, id and orderId belong to the product line and are separate from addId and
	 * shopOrderId above.
	 */
	public String id = "";
	public String orderId = "";
	public String productId = "";
	public String name = "";
	public String brand = "";
	public String listPrice = "";
	public String price = "";
	public String priceInPoint = "";
	public String unit = "";
	public String madeIn = "";
	public String quantity = "";
	public String image = "";
	public String variationItemNames = "";
}
