// Stand-in for the app's backend server: paying orders (the payment data of each way for an order,
// the providers' paid notification) and making shop orders (preview and creation). Part of the
// server replacement.
//
// Paths:
//   POST /api/v1/logon/pay/alipay|wxpay|unionpay (form accountId, token, orderId): the payment data
//     of that way for one of the account's unpaid orders, a service order of account.list("orders")
//     (amount productPrice) or a shop order of account.list("shopOrders") (amount totalAmount).
//     Alipay: {partner, seller_id, out_trade_no, subject, body, total_fee, notify_url, payment_type,
//     _input_charset, it_b_pay, show_url, sign, sign_type}; WeChat: {appid, partnerid, prepayid,
//     noncestr, timestamp, sign, package}; UnionPay: {tn}. The reference (out_trade_no, prepayid,
//     tn) is valid for payRules.payMinutes.
//   POST /api/v1/pay/notify (form payType, tradeRef, tradeNo): the provider's notification that the
//     payment of tradeRef went through: a service order turns orderState "PAY_SUCCESS", paid true;
//     a shop order status "PAID", tradeNo set. {success:true}, or 400 {errorCode}.
//   POST /api/shop/order/preview (headers x-navidog-*, JSON {items:[{skuId, quantity}]}):
//     {shippingFee, totalPoint, shippingAddress (the preferred address, else the first, else ""),
//     pointExchange{amount, point}}.
//   POST /api/shop/order (headers x-navidog-*, JSON {shippingAddressId, point, note, items}):
//     {orderId} of a new NOT_PAID shop order (ShopApi.createShopOrder).
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PayApi {
	private static final String ALIPAY = "ALIPAY";
	private static final String WXPAY = "WXPAY";
	private static final String UNIONPAY = "UNIONPAY";

	private final TourServer s;
	/** The key this run signs payment data with. */
	private final byte[] signKey = TourServer.randomHex(32).getBytes(StandardCharsets.US_ASCII);
	/** Payment data handed out and not yet paid, by reference. */
	private final Map<String, Pending> pending = new HashMap<String, Pending>();

	/** One handed-out payment: which way, whose order, how much, when. */
	private static class Pending {
		String payType, accountId, orderId, amount;
		boolean shop;
		long issued;
	}

	private PayApi(TourServer s) {
		this.s = s;
	}

	static void register(TourServer s) {
		PayApi api = new PayApi(s);
		s.route("POST", "/api/v1/logon/pay/alipay", req -> api.payData(req, ALIPAY));
		s.route("POST", "/api/v1/logon/pay/wxpay", req -> api.payData(req, WXPAY));
		s.route("POST", "/api/v1/logon/pay/unionpay", req -> api.payData(req, UNIONPAY));
		s.route("POST", "/api/v1/pay/notify", api::notifyPaid);
		s.route("POST", "/api/shop/order/preview", api::preview);
		s.route("POST", "/api/shop/order", api::createOrder);
	}

	// ---- payment data ----

	private Response payData(Request req, String payType) throws Exception {
		UserAccount a = s.auth(req);
		String orderId = req.param("orderId").trim();
		Pending p = new Pending();
		p.payType = payType;
		p.accountId = a.accountId;
		p.orderId = orderId;
		p.issued = System.currentTimeMillis();
		String subject;
		String body;
		synchronized (s) {
			JsonObject order = OrderApi.findOrder(a, orderId);
			if (order != null) {
				if (!payable(a, order, false)) {
					throw new ApiError("PayError.NOT_PAYABLE");
				}
				p.amount = ShopApi.money(new BigDecimal(TourServer.str(order, "productPrice")));
				subject = TourServer.str(order, "productName");
				String company = TourServer.str(order, "companyName");
				body = (company.isEmpty() ? "" : company + " ") + subject + " ×" + TourServer.str(order, "quantity");
			} else {
				order = ShopApi.findShopOrder(a, orderId);
				if (order == null) {
					throw new ApiError(404, "PayError.NO_ORDER");
				}
				if (!payable(a, order, true)) {
					throw new ApiError("PayError.NOT_PAYABLE");
				}
				p.shop = true;
				p.amount = TourServer.str(order, "totalAmount");
				List<String> names = new ArrayList<String>();
				for (JsonElement e : order.getAsJsonArray("products")) {
					JsonObject line = e.getAsJsonObject();
					names.add(TourServer.str(line, "name") + " ×" + TourServer.str(line, "quantity"));
				}
				subject = "商城订单" + orderId;
				body = String.join("、", names);
			}
		}

		JsonObject rules = s.data.getAsJsonObject("payRules");
		TreeMap<String, String> out = new TreeMap<String, String>();
		String ref;
		if (payType.equals(ALIPAY)) {
			JsonObject alipay = rules.getAsJsonObject("alipay");
			ref = orderId + "_" + s.nextId();
			out.put("partner", TourServer.str(alipay, "partner"));
			out.put("seller_id", TourServer.str(alipay, "sellerId"));
			out.put("out_trade_no", ref);
			out.put("subject", subject);
			out.put("body", body);
			out.put("total_fee", p.amount);
			out.put("notify_url", s.hostUrl(req, "/api/v1/pay/notify"));
			out.put("payment_type", "1");
			out.put("_input_charset", "utf-8");
			out.put("it_b_pay", TourServer.str(rules, "payMinutes") + "m");
			out.put("show_url", s.hostUrl(req, "/"));
			out.put("sign", sign(out));
			out.put("sign_type", "HMAC-SHA256");
		} else if (payType.equals(WXPAY)) {
			JsonObject wxpay = rules.getAsJsonObject("wxpay");
			ref = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + TourServer.randomHex(8);
			out.put("appid", TourServer.str(wxpay, "appId"));
			out.put("partnerid", TourServer.str(wxpay, "partnerId"));
			out.put("prepayid", ref);
			out.put("noncestr", TourServer.randomHex(16));
			out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			out.put("package", "Sign=WXPay");
			out.put("sign", sign(out));
		} else {
			StringBuilder tn = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			while (tn.length() < 21) {
				tn.append(TourServer.randomInt(10));
			}
			ref = tn.toString();
			out.put("tn", ref);
		}
		synchronized (pending) {
			pending.put(ref, p);
		}
		s.log("Pay data " + payType + " " + ref + " for order " + orderId + ": " + p.amount);
		return Response.json(out);
	}

	/** Unpaid: a service order of the account ORDERED and not paid (nor expired); a shop order NOT_PAID. */
	private static boolean payable(UserAccount a, JsonObject order, boolean shop) {
		if (shop) {
			return TourServer.str(order, "status").equals("NOT_PAID");
		}
		OrderApi.expire(a);
		return TourServer.str(order, "orderState").equals("ORDERED") && !TourServer.str(order, "paid").equals("true");
	}

	/** HMAC-SHA256 (Base64) of the fields as k=v joined by &, in key order. */
	private String sign(TreeMap<String, String> fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
		return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
	}

	// ---- the providers' notification ----

	private Response notifyPaid(Request req) {
		String payType = req.param("payType");
		String ref = req.param("tradeRef");
		Pending p;
		synchronized (pending) {
			p = pending.get(ref);
		}
		if (p == null || !p.payType.equals(payType)) {
			throw new ApiError("PayError.UNKNOWN_TRADE");
		}
		long minutes = s.data.getAsJsonObject("payRules").get("payMinutes").getAsLong();
		if (System.currentTimeMillis() - p.issued > minutes * 60000L) {
			throw new ApiError("PayError.TRADE_EXPIRED");
		}
		UserAccount a = s.accounts.get(p.accountId);
		synchronized (s) {
			JsonObject order = p.shop ? ShopApi.findShopOrder(a, p.orderId) : OrderApi.findOrder(a, p.orderId);
			if (order == null || !payable(a, order, p.shop)) {
				throw new ApiError("PayError.NOT_PAYABLE");
			}
			if (p.shop) {
				String tradeNo = req.param("tradeNo").trim();
				order.addProperty("status", "PAID");
				order.addProperty("tradeNo", tradeNo.isEmpty() ? ref : tradeNo);
			} else {
				order.addProperty("orderState", "PAY_SUCCESS");
				order.addProperty("paid", true);
			}
		}
		synchronized (pending) {
			// 该订单其他未用的支付信息作废
			for (Iterator<Pending> it = pending.values().iterator(); it.hasNext();) {
				Pending q = it.next();
				if (q.accountId.equals(p.accountId) && q.orderId.equals(p.orderId)) {
					it.remove();
				}
			}
		}
		s.log("Paid " + payType + " " + ref + ": order " + p.orderId + " " + p.amount);
		return Response.success();
	}

	// ---- shop orders ----

	/** {shippingFee, totalPoint, shippingAddress, pointExchange} for the items to buy. */
	private Response preview(Request req) {
		UserAccount a = s.auth(req);
		BigDecimal productAmount = BigDecimal.ZERO;
		for (JsonObject item : items(req.jsonObject())) {
			JsonObject sku = ShopApi.sku(s, TourServer.str(item, "skuId"));
			if (sku == null) {
				throw new ApiError("ShopError.NO_SKU");
			}
			JsonObject product = ShopApi.productOfSku(s, sku);
			int quantity = TourServer.intOf(TourServer.str(item, "quantity"), -1);
			if (quantity < 1) {
				throw new ApiError("ShopError.BAD_QUANTITY");
			}
			productAmount = productAmount.add(new BigDecimal(TourServer.str(product, "price")).multiply(BigDecimal.valueOf(quantity)));
		}
		JsonObject address = null;
		for (JsonObject addr : a.list("shippingAddresses")) {
			if (address == null || (TourServer.str(addr, "preferred").equals("true")
					&& !TourServer.str(address, "preferred").equals("true"))) {
				address = addr;
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("shippingFee", ShopApi.money(ShopApi.shippingFee(s, productAmount)));
		out.addProperty("totalPoint", String.valueOf(a.pointTotal()));
		if (address != null) {
			out.add("shippingAddress", TourServer.pick(address, ShopApi.ADDRESS_KEYS));
		} else {
			out.addProperty("shippingAddress", "");
		}
		JsonObject exchange = s.data.getAsJsonObject("shopRules").getAsJsonObject("pointExchange");
		out.add("pointExchange", TourServer.pick(exchange, "amount", "point"));
		return Response.json(out);
	}

	/** {orderId} of the new shop order. */
	private Response createOrder(Request req) {
		UserAccount a = s.auth(req);
		JsonObject in = req.jsonObject();
		String pointText = TourServer.str(in, "point").trim();
		int point = pointText.isEmpty() ? 0 : TourServer.intOf(pointText, -1);
		if (point < 0) {
			throw new ApiError("ShopError.BAD_POINT");
		}
		JsonObject order = ShopApi.createShopOrder(s, a, items(in), TourServer.str(in, "shippingAddressId"), point,
				TourServer.str(in, "note"));
		s.log("Shop order " + TourServer.str(order, "id") + " of " + a.accountId + ": " + TourServer.str(order, "totalAmount"));
		JsonObject out = new JsonObject();
		out.addProperty("orderId", TourServer.str(order, "id"));
		return Response.json(out);
	}

	/** The objects of "items"; 400 when there are none. */
	private static List<JsonObject> items(JsonObject in) {
		List<JsonObject> out = TourServer.objects(in, "items");
		if (out.isEmpty()) {
			throw new ApiError("ShopError.NO_ITEMS");
		}
		return out;
	}
}
