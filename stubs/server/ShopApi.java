// Stand-in for the app's backend server: the shop paths (mall home, categories, goods, search,
// attributes, variations, shipping addresses, the shop order list and its delete / refund /
// confirm). Part of the server replacement.
//
// Shop orders (shared with PayApi, which creates and pays them) live in account.list("shopOrders"),
// newest last, one JsonObject per order, all values strings except shippingAddress and products:
//   {id, createTime "yyyy-MM-dd HH:mm:ss", status, accountId,
//    productAmount "98.00" (Σ price×quantity), shippingFee "10.00" (data shopRules),
//    point "200" (points used), pointAmount "2.00" (their cash value, shopRules.pointExchange),
//    totalAmount "106.00" (productAmount + shippingFee - pointAmount),
//    shippingAddress {id, accountId, name, phoneNumber, address, preferred} (a copy),
//    note, tradeNo "" (set when paid), refundStatus "", refundTime "",
//    products [{id, orderId, productId, skuId, name, brand, listPrice, price, priceInPoint, unit,
//               madeIn, quantity, image (an image name), variationItemNames "抹茶" / "30ml 限定装"}]}
// status: NOT_PAID when created → PAID (PayApi: also sets tradeNo) → SEND (ship(), the merchant)
// → SUCCESS (confirm); PAID/SEND → REFUNDING (refund); NOT_PAID/DROP → DELETE (delete, hidden).
// Build new orders ONLY with ShopApi.createShopOrder(...): it checks the SKUs and their stock,
// the address and the points, computes the amounts, takes the stock and the points and adds the
// record. shippingFee(s, productAmount) gives the same fee for a preview.
// Answer an order with ShopApi.shopOrderJson(s, req, order) (image URLs, exactly the parsed keys).
// Shipping addresses live in account.list("shippingAddresses"): {id, accountId, name, phoneNumber,
// address, preferred "true"/"false"}, at most one preferred.
// Routes owned here: GET /api/shop/order, DELETE /api/shop/order/*, POST /api/shop/order/* (only
// {id}/confirm: PayApi should use exact paths such as POST /api/shop/order, not this prefix).
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShopApi {
	private static final String[] GOODS_KEYS = { "id", "name", "brand", "listPrice", "price", "priceInPoint", "unit", "madeIn",
			"seq", "saleQuantity", "image" };
	static final String[] ADDRESS_KEYS = { "id", "accountId", "name", "phoneNumber", "address", "preferred" };
	private static final String[] ORDER_KEYS = { "id", "createTime", "status", "accountId", "productAmount", "shippingFee", "point",
			"pointAmount", "totalAmount", "shippingAddress", "note", "tradeNo", "refundStatus", "refundTime", "products" };
	private static final String[] LINE_KEYS = { "id", "orderId", "productId", "name", "brand", "listPrice", "price", "priceInPoint",
			"unit", "madeIn", "quantity", "image", "variationItemNames" };

	private final TourServer s;

	private ShopApi(TourServer s) {
		this.s = s;
	}

	public static void register(TourServer s) {
		ShopApi api = new ShopApi(s);
		s.route("GET", "/api/shop/home", api::home);
		s.route("GET", "/api/shop/productCategoryHome/*", api::categoryHome);
		s.route("GET", "/api/shop/product", api::search);
		s.route("GET", "/api/shop/product/*", api::product);
		s.route("GET", "/api/shop/shippingAddress/*", api::addresses);
		s.route("POST", "/api/shop/shippingAddress/*", api::addAddress);
		s.route("PUT", "/api/shop/shippingAddress/*", api::updateAddress);
		s.route("DELETE", "/api/shop/shippingAddress/*", api::deleteAddress);
		s.route("GET", "/api/shop/order", api::orders);
		s.route("DELETE", "/api/shop/order/*", api::deleteOrder);
		s.route("POST", "/api/shop/order/*", api::confirmOrder);
		s.route("POST", "/api/shop/refund/*", api::refund);
	}

	// ---- catalog ----

	/** {ads, productCategories}: every shop ad and category, by seq. */
	private Response home(Request req) {
		JsonArray categories = new JsonArray();
		for (JsonObject c : bySeq(s.list("productCategories"))) {
			JsonObject o = TourServer.pick(c, "id", "name", "description", "image", "seq");
			o.addProperty("image", s.imageUrl(req, TourServer.str(c, "image")));
			categories.add(o);
		}
		JsonObject out = new JsonObject();
		out.add("ads", ads(req, ""));
		out.add("productCategories", categories);
		return Response.json(out);
	}

	/** {ads, products{content}}: the category's ads and a page of its goods. */
	private Response categoryHome(Request req) {
		String id = req.tail;
		if (s.find("productCategories", id) == null) {
			throw new ApiError(404, "ShopError.NO_CATEGORY");
		}
		List<JsonElement> goods = new ArrayList<JsonElement>();
		for (JsonObject p : bySeq(s.list("shopProducts"))) {
			if (TourServer.str(p, "productCategoryId").equals(id)) {
				goods.add(goods(req, p));
			}
		}
		JsonObject out = new JsonObject();
		out.add("ads", ads(req, id));
		out.add("products", TourServer.page(req, goods));
		return Response.json(out);
	}

	/** The shop ads (of one category when categoryId is not ""), by seq; LINK targets as URLs. */
	private JsonArray ads(Request req, String categoryId) {
		JsonArray out = new JsonArray();
		for (JsonObject ad : bySeq(s.list("shopAds"))) {
			if (!categoryId.isEmpty() && !TourServer.str(ad, "productCategoryId").equals(categoryId)) {
				continue;
			}
			JsonObject o = TourServer.pick(ad, "id", "linkType", "productCategoryId", "productId", "image", "linkUri", "seq");
			o.addProperty("image", s.imageUrl(req, TourServer.str(ad, "image")));
			o.addProperty("linkUri", s.hostUrl(req, TourServer.str(ad, "linkUri")));
			out.add(o);
		}
		return out;
	}

	/** {content}: goods of productCategoryId (all when "") whose name, brand or origin holds the keyword. */
	private Response search(Request req) {
		String category = req.param("productCategoryId").trim();
		String keyword = req.param("keyword").trim().toLowerCase();
		List<JsonElement> goods = new ArrayList<JsonElement>();
		for (JsonObject p : s.list("shopProducts")) {
			String text = (TourServer.str(p, "name") + " " + TourServer.str(p, "brand") + " " + TourServer.str(p, "madeIn")).toLowerCase();
			if ((category.isEmpty() || TourServer.str(p, "productCategoryId").equals(category))
					&& (keyword.isEmpty() || text.contains(keyword))) {
				goods.add(goods(req, p));
			}
		}
		return Response.json(TourServer.page(req, goods));
	}

	/** GET /api/shop/product/{id}[/withVariation|/content|/recommendation|/attribute]. */
	private Response product(Request req) {
		String[] parts = req.tail.split("/");
		JsonObject p = s.find("shopProducts", parts[0]);
		if (p == null || parts.length > 2) {
			throw new ApiError(404, "ShopError.NO_PRODUCT");
		}
		String what = parts.length > 1 ? parts[1] : "";
		JsonObject out = new JsonObject();
		switch (what) {
		case "":
			out.add("product", goods(req, p));
			out.add("images", s.imageUrls(req, p, "images"));
			return Response.json(out);
		case "withVariation":
			s.auth(req);
			out.add("product", goods(req, p));
			out.add("images", s.imageUrls(req, p, "images"));
			JsonArray variations = new JsonArray();
			for (JsonObject v : bySeq(TourServer.objects(p, "variations"))) {
				JsonObject o = TourServer.pick(v, "id", "productId", "name", "seq");
				JsonArray items = new JsonArray();
				for (JsonObject item : bySeq(TourServer.objects(v, "items"))) {
					items.add(TourServer.pick(item, "id", "productVariationId", "name", "seq"));
				}
				o.add("items", items);
				variations.add(o);
			}
			out.add("variations", variations);
			JsonArray skus = new JsonArray();
			for (JsonObject sku : TourServer.objects(p, "skus")) {
				skus.add(TourServer.pick(sku, "id", "stockQuantity", "productVariationItemIds"));
			}
			out.add("skus", skus);
			return Response.json(out);
		case "content":
			return Response.json(TourServer.pick(p.getAsJsonObject("graphicDetail"), "id", "productId", "content"));
		case "recommendation":
			// 同类商品在前，其余在后，不含本商品
			List<JsonElement> same = new ArrayList<JsonElement>();
			List<JsonElement> other = new ArrayList<JsonElement>();
			for (JsonObject q : bySeq(s.list("shopProducts"))) {
				if (q != p) {
					boolean sameCategory = TourServer.str(q, "productCategoryId").equals(TourServer.str(p, "productCategoryId"));
					(sameCategory ? same : other).add(goods(req, q));
				}
			}
			same.addAll(other);
			return Response.json(TourServer.page(req, same));
		case "attribute":
			JsonArray attributes = new JsonArray();
			for (JsonObject a : bySeq(TourServer.objects(p, "parameters"))) {
				attributes.add(TourServer.pick(a, "id", "productId", "name", "value", "seq"));
			}
			return Response.json(attributes);
		default:
			throw new ApiError(404, "NotFound");
		}
	}

	/** The 11 goods keys of a product, its image as a URL. */
	private JsonObject goods(Request req, JsonObject p) {
		JsonObject o = TourServer.pick(p, GOODS_KEYS);
		o.addProperty("image", s.imageUrl(req, TourServer.str(p, "image")));
		return o;
	}

	private static List<JsonObject> bySeq(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>(list);
		out.sort(Comparator.comparingInt(o -> TourServer.intOf(TourServer.str(o, "seq"), Integer.MAX_VALUE)));
		return out;
	}

	// ---- shipping addresses ----

	/** The logged-on account, which must be the one the path names (tail "accountId[/...]"). */
	private UserAccount owner(Request req) {
		UserAccount a = s.auth(req);
		if (!req.tail.split("/")[0].equals(a.accountId)) {
			throw new ApiError(403, "AccountError.FORBIDDEN");
		}
		return a;
	}

	/** A bare array of the account's addresses. */
	private Response addresses(Request req) {
		UserAccount a = owner(req);
		JsonArray out = new JsonArray();
		for (JsonObject addr : a.list("shippingAddresses")) {
			out.add(TourServer.pick(addr, ADDRESS_KEYS));
		}
		return Response.json(out);
	}

	/** JSON {accountId, address, name, phoneNumber, preferred}: the new address. */
	private Response addAddress(Request req) {
		UserAccount a = owner(req);
		JsonObject addr = new JsonObject();
		addr.addProperty("id", s.nextId());
		addr.addProperty("accountId", a.accountId);
		fillAddress(a, addr, req.jsonObject());
		a.list("shippingAddresses").add(addr);
		return Response.json(TourServer.pick(addr, ADDRESS_KEYS));
	}

	/** JSON {id, accountId, address, name, phoneNumber, preferred}: the changed address. */
	private Response updateAddress(Request req) {
		UserAccount a = owner(req);
		JsonObject in = req.jsonObject();
		JsonObject addr = address(a, TourServer.str(in, "id"));
		if (addr == null) {
			throw new ApiError(404, "ShopError.NO_ADDRESS");
		}
		fillAddress(a, addr, in);
		return Response.json(TourServer.pick(addr, ADDRESS_KEYS));
	}

	/** DELETE .../{accountId}/{addressId}: {success}. */
	private Response deleteAddress(Request req) {
		UserAccount a = owner(req);
		String[] parts = req.tail.split("/");
		JsonObject addr = parts.length == 2 ? address(a, parts[1]) : null;
		return Response.success(addr != null && a.list("shippingAddresses").remove(addr));
	}

	/** Checks and copies name, phoneNumber, address and preferred; a preferred address unsets the others. */
	private static void fillAddress(UserAccount a, JsonObject addr, JsonObject in) {
		String name = TourServer.str(in, "name").trim();
		String phone = TourServer.str(in, "phoneNumber").trim();
		String address = TourServer.str(in, "address").trim();
		if (name.isEmpty() || address.isEmpty()) {
			throw new ApiError("ShopError.BAD_ADDRESS");
		}
		if (!phone.matches("\\+?[\\d-]{6,20}")) {
			throw new ApiError("ShopError.BAD_PHONE_NUMBER");
		}
		boolean preferred = TourServer.str(in, "preferred").equals("true");
		if (preferred) {
			for (JsonObject other : a.list("shippingAddresses")) {
				other.addProperty("preferred", "false");
			}
		}
		addr.addProperty("name", name);
		addr.addProperty("phoneNumber", phone);
		addr.addProperty("address", address);
		addr.addProperty("preferred", String.valueOf(preferred));
	}

	/** The account's address with that id, or null. */
	private static JsonObject address(UserAccount a, String id) {
		for (JsonObject addr : a.list("shippingAddresses")) {
			if (TourServer.str(addr, "id").equals(id)) {
				return addr;
			}
		}
		return null;
	}

	// ---- shop orders ----

	/** {content}: a page of the account's orders, newest first, deleted ones left out. */
	private Response orders(Request req) {
		UserAccount a = s.auth(req);
		List<JsonElement> out = new ArrayList<JsonElement>();
		List<JsonObject> orders = a.list("shopOrders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (!TourServer.str(orders.get(i), "status").equals("DELETE")) {
				out.add(shopOrderJson(s, req, orders.get(i)));
			}
		}
		return Response.json(TourServer.page(req, out));
	}

	/** DELETE /api/shop/order/{id}: an unpaid or closed order; an unpaid one gives back stock and points. */
	private Response deleteOrder(Request req) {
		UserAccount a = s.auth(req);
		JsonObject order = order(a, req.tail);
		String status = TourServer.str(order, "status");
		if (!status.equals("NOT_PAID") && !status.equals("DROP")) {
			return Response.success(false);
		}
		synchronized (s) {
			if (status.equals("NOT_PAID")) {
				for (JsonObject line : TourServer.objects(order, "products")) {
					JsonObject sku = sku(s, TourServer.str(line, "skuId"));
					if (sku != null) {
						sku.addProperty("stockQuantity", String.valueOf(Integer.parseInt(TourServer.str(sku, "stockQuantity"))
								+ Integer.parseInt(TourServer.str(line, "quantity"))));
					}
				}
				a.addPoints("订单删除退还", Integer.parseInt(TourServer.str(order, "point")));
			}
			order.addProperty("status", "DELETE");
		}
		return Response.success(true);
	}

	/** POST /api/shop/order/{id}/confirm (form orderId): a shipped order is received. */
	private Response confirmOrder(Request req) {
		UserAccount a = s.auth(req);
		if (!req.tail.endsWith("/confirm")) {
			throw new ApiError(404, "NotFound");
		}
		String id = req.tail.substring(0, req.tail.length() - "/confirm".length());
		JsonObject order = order(a, id);
		if (!sameOrder(req, id) || !TourServer.str(order, "status").equals("SEND")) {
			return Response.success(false);
		}
		order.addProperty("status", "SUCCESS");
		return Response.success(true);
	}

	/** POST /api/shop/refund/{id} (form orderId): a paid or shipped order asks for its money back. */
	private Response refund(Request req) {
		UserAccount a = s.auth(req);
		JsonObject order = order(a, req.tail);
		String status = TourServer.str(order, "status");
		if (!sameOrder(req, req.tail) || (!status.equals("PAID") && !status.equals("SEND"))) {
			return Response.success(false);
		}
		order.addProperty("status", "REFUNDING");
		order.addProperty("refundStatus", "REFUNDING");
		order.addProperty("refundTime", TourServer.now());
		return Response.success(true);
	}

	/** The form's orderId, when sent, must name the path's order. */
	private static boolean sameOrder(Request req, String id) {
		return req.param("orderId").isEmpty() || req.param("orderId").equals(id);
	}

	/** The account's (not deleted) order with that id, or null. */
	static JsonObject findShopOrder(UserAccount a, String id) {
		for (JsonObject o : a.list("shopOrders")) {
			if (TourServer.str(o, "id").equals(id) && !TourServer.str(o, "status").equals("DELETE")) {
				return o;
			}
		}
		return null;
	}

	/** The account's (not deleted) order with that id; 404 otherwise. */
	private static JsonObject order(UserAccount a, String id) {
		JsonObject o = findShopOrder(a, id);
		if (o == null) {
			throw new ApiError(404, "ShopError.NO_ORDER");
		}
		return o;
	}

	/** An order as the order list answers it: exactly the parsed keys, image URLs. */
	public static JsonObject shopOrderJson(TourServer s, Request req, JsonObject order) {
		JsonObject o = TourServer.pick(order, ORDER_KEYS);
		JsonElement addr = order.get("shippingAddress");
		o.add("shippingAddress", addr != null && addr.isJsonObject() ? TourServer.pick(addr.getAsJsonObject(), ADDRESS_KEYS)
				: new com.google.gson.JsonPrimitive(""));
		JsonArray lines = new JsonArray();
		for (JsonObject line : TourServer.objects(order, "products")) {
			JsonObject l = TourServer.pick(line, LINE_KEYS);
			l.addProperty("image", s.imageUrl(req, TourServer.str(line, "image")));
			lines.add(l);
		}
		o.add("products", lines);
		return o;
	}

	/**
	 * Builds, records and returns a new NOT_PAID shop order of the account (see the record shape at
	 * the top). items: {skuId, quantity}; addressId: one of the account's shipping addresses; point:
	 * points to spend (0 for none); note: the buyer's note. Checks each SKU, the stock, the address
	 * and the points (ApiError 400 when one fails), then takes the stock and the points.
	 */
	public static JsonObject createShopOrder(TourServer s, UserAccount a, List<JsonObject> items, String addressId, int point,
			String note) {
		synchronized (s) {
			JsonObject addr = address(a, addressId);
			if (addr == null) {
				throw new ApiError("ShopError.NO_ADDRESS");
			}
			String orderId = s.nextId();
			Map<JsonObject, Integer> taken = new LinkedHashMap<JsonObject, Integer>();
			BigDecimal productAmount = BigDecimal.ZERO;
			JsonArray lines = new JsonArray();
			for (JsonObject item : items) {
				String skuId = TourServer.str(item, "skuId");
				JsonObject sku = sku(s, skuId);
				int quantity = TourServer.intOf(TourServer.str(item, "quantity"), 0);
				if (sku == null) {
					throw new ApiError("ShopError.NO_SKU");
				}
				if (quantity < 1) {
					throw new ApiError("ShopError.BAD_QUANTITY");
				}
				int already = taken.containsKey(sku) ? taken.get(sku) : 0;
				if (already + quantity > Integer.parseInt(TourServer.str(sku, "stockQuantity"))) {
					throw new ApiError("ShopError.OUT_OF_STOCK");
				}
				taken.put(sku, already + quantity);
				JsonObject p = productOfSku(s, sku);
				JsonObject line = new JsonObject();
				line.addProperty("id", s.nextId());
				line.addProperty("orderId", orderId);
				line.addProperty("productId", TourServer.str(p, "id"));
				line.addProperty("skuId", skuId);
				for (String k : new String[] { "name", "brand", "listPrice", "price", "priceInPoint", "unit", "madeIn", "image" }) {
					line.addProperty(k, TourServer.str(p, k));
				}
				line.addProperty("quantity", String.valueOf(quantity));
				line.addProperty("variationItemNames", itemNames(p, sku));
				lines.add(line);
				productAmount = productAmount.add(new BigDecimal(TourServer.str(p, "price")).multiply(BigDecimal.valueOf(quantity)));
			}
			BigDecimal shippingFee = shippingFee(s, productAmount);
			if (point < 0 || point > a.pointTotal()) {
				throw new ApiError("ShopError.NOT_ENOUGH_POINTS");
			}
			BigDecimal pointAmount = pointAmount(s, point);
			if (pointAmount.compareTo(productAmount.add(shippingFee)) > 0) {
				throw new ApiError("ShopError.TOO_MANY_POINTS");
			}
			for (Map.Entry<JsonObject, Integer> e : taken.entrySet()) {
				e.getKey().addProperty("stockQuantity",
						String.valueOf(Integer.parseInt(TourServer.str(e.getKey(), "stockQuantity")) - e.getValue()));
			}
			a.addPoints("商城积分抵扣", -point);
			JsonObject order = new JsonObject();
			order.addProperty("id", orderId);
			order.addProperty("createTime", TourServer.now());
			order.addProperty("status", "NOT_PAID");
			order.addProperty("accountId", a.accountId);
			order.addProperty("productAmount", money(productAmount));
			order.addProperty("shippingFee", money(shippingFee));
			order.addProperty("point", String.valueOf(point));
			order.addProperty("pointAmount", money(pointAmount));
			order.addProperty("totalAmount", money(productAmount.add(shippingFee).subtract(pointAmount)));
			order.add("shippingAddress", TourServer.pick(addr, ADDRESS_KEYS));
			order.addProperty("note", note);
			order.addProperty("tradeNo", "");
			order.addProperty("refundStatus", "");
			order.addProperty("refundTime", "");
			order.add("products", lines);
			a.list("shopOrders").add(order);
			return order;
		}
	}

	/** The shipping fee for goods worth productAmount: free from shopRules.freeShippingAmount on. */
	public static BigDecimal shippingFee(TourServer s, BigDecimal productAmount) {
		JsonObject rules = s.data.getAsJsonObject("shopRules");
		if (productAmount.compareTo(new BigDecimal(TourServer.str(rules, "freeShippingAmount"))) >= 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(TourServer.str(rules, "shippingFee"));
	}

	/** The cash value of points: shopRules.pointExchange "point" points are worth "amount", cents rounded down. */
	private static BigDecimal pointAmount(TourServer s, int point) {
		JsonObject exchange = s.data.getAsJsonObject("shopRules").getAsJsonObject("pointExchange");
		return BigDecimal.valueOf(point).multiply(new BigDecimal(TourServer.str(exchange, "amount")))
				.divide(new BigDecimal(TourServer.str(exchange, "point")), 2, RoundingMode.DOWN);
	}

	/** Stands in for the merchant shipping a paid order (PAID → SEND); for tests. */
	public static boolean ship(UserAccount a, String orderId) {
		JsonObject order = order(a, orderId);
		if (!TourServer.str(order, "status").equals("PAID")) {
			return false;
		}
		order.addProperty("status", "SEND");
		return true;
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The SKU (live data object) with that id, or null. */
	static JsonObject sku(TourServer s, String skuId) {
		for (JsonObject p : s.list("shopProducts")) {
			for (JsonObject sku : TourServer.objects(p, "skus")) {
				if (TourServer.str(sku, "id").equals(skuId)) {
					return sku;
				}
			}
		}
		return null;
	}

	static JsonObject productOfSku(TourServer s, JsonObject sku) {
		for (JsonObject p : s.list("shopProducts")) {
			if (TourServer.objects(p, "skus").contains(sku)) {
				return p;
			}
		}
		return null;
	}

	/** The names of the SKU's variation items, in variation order, joined by " ". */
	private static String itemNames(JsonObject p, JsonObject sku) {
		JsonArray ids = sku.getAsJsonArray("productVariationItemIds");
		StringBuilder sb = new StringBuilder();
		for (JsonObject v : bySeq(TourServer.objects(p, "variations"))) {
			for (JsonObject item : TourServer.objects(v, "items")) {
				if (ids.contains(item.get("id"))) {
					sb.append(sb.length() > 0 ? " " : "").append(TourServer.str(item, "name"));
				}
			}
		}
		return sb.toString();
	}
}
