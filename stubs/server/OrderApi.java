// Stand-in for the app's backend server: service orders (restaurant, hotel, charter, coupon,
// flight ticket and medical consult records), the order lists and details, and the user's points,
// messages and coupons.
// Part of the server replacement.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Orders live in account.list("orders"), one JsonObject each, newest last. Every record carries
 * every key the order list and the four order-detail parsers read ("" when the kind has none):
 * orderId, accountId, companyId, companyName, orderState ("ORDERED" when made, "PAY_SUCCESS" once
 * paid, "EXPIRED", ...), paid (bool), reviewed (bool), productId, productName, productPrice (the
 * amount to pay: unit price × quantity, or × nights/days), productCategory, quantity, thumbnail
 * (image URL), createTime; restaurant: date, time, num, room (bool), descr, couponNumber; hotel:
 * hotelTypeId, checkinDate, checkoutDate, dates [..], stays [{name, englishName, passport}],
 * invoice (bool), invoiceTitle, invoiceAddress, accountName, accountNameEn, accountTelephone,
 * passport; coupon and charter: code, number, used (bool), startTime, expireTime.
 * dueDate (not answered) is the day after which an unpaid order has expired ("" = never).
 * Paying sets orderState "PAY_SUCCESS" and paid true; a review sets reviewed true.
 */
public class OrderApi {
	private static final String[] LIST_KEYS = { "orderId", "companyId", "orderState", "productId", "productName",
			"productPrice", "productCategory", "quantity", "paid", "thumbnail", "createTime" };
	private static final String[] DETAIL_KEYS = { "orderId", "accountId", "companyId", "companyName", "orderState",
			"paid", "reviewed", "productId", "productName", "productPrice", "productCategory", "quantity", "thumbnail",
			"date", "time", "num", "room", "descr", "couponNumber", "checkinDate", "checkoutDate", "dates",
			"stays", "invoice", "invoiceTitle", "invoiceAddress", "accountName", "accountNameEn", "accountTelephone",
			"passport", "code", "number", "used", "startTime", "expireTime" };

	private final TourServer s;

	private OrderApi(TourServer s) {
		this.s = s;
	}

	public static void register(TourServer s) {
		OrderApi api = new OrderApi(s);
		// 下单
		s.route("POST", "/api/v1/logon/order/restaurant", api::orderProduct);
		s.route("POST", "/api/v1/logon/appointment/restaurant", api::orderRestaurant);
		s.route("GET", "/api/v1/logon/appointment/hotel/info", api::hotelInfo);
		s.route("POST", "/api/v1/logon/appointment/hotelWithType", api::orderHotel);
		s.route("POST", "/api/v1/logon/familyTravel/order", api::orderCharter);
		s.route("POST", "/api/v1/logon/flightTicket/order", api::orderFlightTicket);
		s.route("POST", "/api/v1/systemCoupon/order", api::orderCoupon);
		// 我的订单
		s.route("POST", "/api/v1/logon/order/account/all", req -> api.orders(req, "all"));
		s.route("POST", "/api/v1/logon/order/account/unpaid", req -> api.orders(req, "unpaid"));
		s.route("POST", "/api/v1/logon/order/account/expired", req -> api.orders(req, "expired"));
		s.route("POST", "/api/v1/logon/order/account/notReviewed", req -> api.orders(req, "notReviewed"));
		s.route("POST", "/api/v1/logon/order/account/appointment", api::orderDetail);
		s.route("POST", "/api/v1/logon/order/delete", api::deleteOrder);
		// 积分、消息、优惠券
		s.route("POST", "/api/v1/logon/point/account", api::points);
		s.route("POST", "/api/v1/logon/message", api::messages);
		s.route("POST", "/api/v1/logon/message/read", api::readMessage);
		s.route("POST", "/api/v1/logon/message/remove", api::removeMessage);
		s.route("POST", "/api/v1/logon/coupon/account", api::coupons);
	}

	// ---- helpers for the other domains ----

	/** The account's order with that id, or null. */
	public static JsonObject findOrder(UserAccount a, String orderId) {
		for (JsonObject o : a.list("orders")) {
			if (TourServer.str(o, "orderId").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	// ---- making orders ----

	/** A new unpaid order of the account with every key blank; the caller fills in the kind's keys. */
	private JsonObject newOrder(Request req, UserAccount a, String category, String companyId, String productId,
			String productName, String image) {
		JsonObject o = new JsonObject();
		for (String k : DETAIL_KEYS) {
			o.addProperty(k, "");
		}
		JsonObject company = s.find("companies", companyId);
		o.addProperty("orderId", s.nextId());
		o.addProperty("accountId", a.accountId);
		o.addProperty("companyId", companyId);
		o.addProperty("companyName", company == null ? "" : TourServer.str(company, "name"));
		o.addProperty("orderState", "ORDERED");
		o.addProperty("paid", false);
		o.addProperty("reviewed", false);
		o.addProperty("productId", productId);
		o.addProperty("productName", productName);
		o.addProperty("productCategory", category);
		o.addProperty("thumbnail", s.imageUrl(req, image));
		o.addProperty("createTime", TourServer.now());
		o.addProperty("room", false);
		o.add("dates", new JsonArray());
		o.add("stays", new JsonArray());
		o.addProperty("invoice", false);
		o.addProperty("used", false);
		o.addProperty("dueDate", "");
		return o;
	}

	private static Response created(UserAccount a, JsonObject order) {
		a.list("orders").add(order);
		JsonObject out = new JsonObject();
		out.addProperty("orderId", TourServer.str(order, "orderId"));
		return Response.json(out);
	}

	/** POST order/restaurant: buy quantity of a product (a dish, or a hotel room) at its price. */
	private Response orderProduct(Request req) {
		UserAccount a = s.auth(req);
		JsonObject p = s.find("products", req.param("id"));
		if (p == null) {
			throw new ApiError(404, "OrderError.NO_PRODUCT");
		}
		int quantity = positive(req.param("quantity"), "OrderError.BAD_QUANTITY");
		String companyId = TourServer.str(p, "companyId");
		JsonObject company = s.find("companies", companyId);
		String category = company == null ? "RESTAURANT" : TourServer.str(company, "category");
		JsonObject o = newOrder(req, a, category, companyId, TourServer.str(p, "id"), TourServer.str(p, "name"),
				TourServer.str(p, "image"));
		o.addProperty("quantity", String.valueOf(quantity));
		o.addProperty("productPrice", times(TourServer.str(p, "price"), quantity));
		o.addProperty("couponNumber", digits(10));
		return created(a, o);
	}

	/** POST appointment/restaurant: a table booking for a day and time with quantity of a product. */
	private Response orderRestaurant(Request req) {
		UserAccount a = s.auth(req);
		JsonObject p = s.find("products", req.param("productId"));
		if (p == null) {
			throw new ApiError(404, "OrderError.NO_PRODUCT");
		}
		LocalDate date = date(req.param("date"));
		if (date.isBefore(LocalDate.now())) {
			throw new ApiError("OrderError.BAD_DATE");
		}
		if (req.param("time").trim().isEmpty()) {
			throw new ApiError("OrderError.BAD_TIME");
		}
		int num = positive(req.param("num"), "OrderError.BAD_NUM");
		int quantity = positive(req.param("quantity"), "OrderError.BAD_QUANTITY");
		JsonObject o = newOrder(req, a, "RESTAURANT", TourServer.str(p, "companyId"), TourServer.str(p, "id"),
				TourServer.str(p, "name"), TourServer.str(p, "image"));
		o.addProperty("quantity", String.valueOf(quantity));
		o.addProperty("productPrice", times(TourServer.str(p, "price"), quantity));
		o.addProperty("date", date.toString());
		o.addProperty("time", req.param("time").trim());
		o.addProperty("num", String.valueOf(num));
		o.addProperty("room", req.param("isRoom").equals("YES"));
		o.addProperty("descr", req.param("descr").trim());
		o.addProperty("couponNumber", digits(10));
		o.addProperty("dueDate", date.toString());
		return created(a, o);
	}

	/** GET appointment/hotel/info?productId=: the room's stay notes and cancel rules. */
	private Response hotelInfo(Request req) {
		s.auth(req);
		JsonObject p = s.find("products", req.param("productId"));
		if (p == null) {
			throw new ApiError(404, "OrderError.NO_PRODUCT");
		}
		JsonObject out = new JsonObject();
		out.addProperty("cancelInfo", TourServer.str(p, "cancelInfo"));
		out.addProperty("info", TourServer.str(p, "info"));
		return Response.json(out);
	}

	/** POST appointment/hotelWithType (JSON body): nights of a room type, priced per night. */
	private Response orderHotel(Request req) {
		UserAccount a = s.auth(req);
		JsonObject b = req.jsonObject();
		JsonObject type = s.find("hotelTypes", TourServer.str(b, "hotelTypeId"));
		String productId = TourServer.str(b, "productId");
		if (type == null || (!productId.isEmpty() && !productId.equals(TourServer.str(type, "productId")))) {
			throw new ApiError(404, "OrderError.NO_HOTEL_TYPE");
		}
		JsonObject p = s.find("products", TourServer.str(type, "productId"));
		// 入住的每一晚，去重排序
		TreeSet<LocalDate> nights = new TreeSet<LocalDate>();
		JsonElement dates = b.get("dates");
		if (dates != null && dates.isJsonArray()) {
			for (JsonElement d : dates.getAsJsonArray()) {
				nights.add(date(d.isJsonPrimitive() ? d.getAsString() : ""));
			}
		}
		if (nights.isEmpty() || nights.first().isBefore(LocalDate.now())) {
			throw new ApiError("OrderError.BAD_DATE");
		}
		for (JsonElement d : type.getAsJsonArray("notAvailableDates")) {
			if (nights.contains(date(d.getAsString()))) {
				throw new ApiError(409, "OrderError.NO_ROOM");
			}
		}
		if (TourServer.str(b, "accountName").trim().isEmpty() || TourServer.str(b, "accountTelephone").trim().isEmpty()) {
			throw new ApiError("OrderError.NO_CONTACT");
		}
		JsonArray stays = new JsonArray();
		JsonElement given = b.get("stays");
		if (given != null && given.isJsonArray()) {
			for (JsonElement e : given.getAsJsonArray()) {
				JsonObject st = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				if (TourServer.str(st, "name").trim().isEmpty() || TourServer.str(st, "passport").trim().isEmpty()) {
					throw new ApiError("OrderError.BAD_STAY");
				}
				stays.add(TourServer.pick(st, "name", "englishName", "passport"));
			}
		}
		if (stays.size() == 0) {
			throw new ApiError("OrderError.BAD_STAY");
		}
		String name = TourServer.str(p, "name") + "(" + TourServer.str(type, "title") + ")";
		JsonObject o = newOrder(req, a, "HOTEL", TourServer.str(type, "companyId"), TourServer.str(type, "productId"),
				name, TourServer.str(p, "image"));
		JsonArray list = new JsonArray();
		for (LocalDate d : nights) {
			list.add(d.toString());
		}
		o.addProperty("hotelTypeId", TourServer.str(type, "id"));
		o.addProperty("quantity", String.valueOf(nights.size()));
		o.addProperty("productPrice", times(TourServer.str(type, "price"), nights.size()));
		o.add("dates", list);
		o.addProperty("checkinDate", nights.first().toString());
		o.addProperty("checkoutDate", nights.last().plusDays(1).toString());
		o.add("stays", stays);
		o.addProperty("invoice", TourServer.str(b, "isInvoice").equals("1"));
		o.addProperty("invoiceTitle", TourServer.str(b, "invoiceTitle").trim());
		o.addProperty("invoiceAddress", TourServer.str(b, "invoiceAddress").trim());
		o.addProperty("accountName", TourServer.str(b, "accountName").trim());
		o.addProperty("accountNameEn", TourServer.str(b, "accountNameEn").trim());
		o.addProperty("accountTelephone", TourServer.str(b, "accountTelephone").trim());
		o.addProperty("passport", TourServer.str(b, "passport").trim());
		o.addProperty("descr", TourServer.str(b, "descr").trim());
		o.addProperty("dueDate", nights.first().toString());
		return created(a, o);
	}

	/**
	 * POST familyTravel/order: a charter from startDate to endDate, priced per day. The medical
	 * screens post their consult record here too, with the health service's id in the field "".
	 */
	private Response orderCharter(Request req) {
		UserAccount a = s.auth(req);
		if (!req.params.containsKey("productId") && s.find("healthServices", req.param("")) != null) {
			return consult(req, a, "healthServices", "HEALTH");
		}
		JsonObject c = s.find("charters", req.param("productId"));
		if (c == null) {
			throw new ApiError(404, "OrderError.NO_PRODUCT");
		}
		LocalDate start = date(req.param("startDate"));
		LocalDate end = date(req.param("endDate"));
		if (start.isBefore(LocalDate.now()) || end.isBefore(start)) {
			throw new ApiError("OrderError.BAD_DATE");
		}
		int days = (int) (end.toEpochDay() - start.toEpochDay()) + 1;
		JsonObject o = newOrder(req, a, "FAMILY_TRAVEL", TourServer.str(c, "companyId"), TourServer.str(c, "id"),
				TourServer.str(c, "name"), TourServer.str(c, "thumbnail"));
		o.addProperty("quantity", String.valueOf(days));
		o.addProperty("productPrice", times(TourServer.str(c, "price"), days));
		o.addProperty("startTime", start.toString());
		o.addProperty("expireTime", end.toString());
		o.addProperty("descr", req.param("descr").trim());
		o.addProperty("dueDate", start.toString());
		return created(a, o);
	}

	/** POST flightTicket/order: the consult record of a ticket; the screens name the id field "". */
	private Response orderFlightTicket(Request req) {
		UserAccount a = s.auth(req);
		return consult(req, a, "flightTickets", "FLIGHT_TICKET");
	}

	/** A consult record of an item of kind (one, at its price), its id in the field "". */
	private Response consult(Request req, UserAccount a, String kind, String category) {
		JsonObject t = s.find(kind, req.param(""));
		if (t == null) {
			throw new ApiError(404, "OrderError.NO_PRODUCT");
		}
		JsonObject o = newOrder(req, a, category, TourServer.str(t, "companyId"), TourServer.str(t, "id"),
				TourServer.str(t, "name"), TourServer.str(t, "thumbnail"));
		o.addProperty("quantity", "1");
		o.addProperty("productPrice", times(TourServer.str(t, "price"), 1));
		return created(a, o);
	}

	/** POST systemCoupon/order: quantity of a coupon; its card number and code are shown once paid. */
	private Response orderCoupon(Request req) {
		UserAccount a = s.auth(req);
		JsonObject c = s.find("systemCoupons", req.param("id"));
		if (c == null) {
			throw new ApiError(404, "OrderError.NO_PRODUCT");
		}
		int quantity = positive(req.param("quantity"), "OrderError.BAD_QUANTITY");
		int validDays = s.data.getAsJsonObject("orderRules").get("couponValidDays").getAsInt();
		LocalDate today = LocalDate.now();
		JsonObject o = newOrder(req, a, "COUPON", TourServer.str(c, "companyId"), TourServer.str(c, "id"),
				TourServer.str(c, "name"), TourServer.str(c, "thumbnail"));
		o.addProperty("quantity", String.valueOf(quantity));
		o.addProperty("productPrice", times(TourServer.str(c, "price"), quantity));
		o.addProperty("descr", TourServer.str(c, "descr"));
		o.addProperty("invoiceAddress", TourServer.str(c, "address"));
		o.addProperty("code", digits(12));
		o.addProperty("number", digits(6));
		o.addProperty("startTime", today.toString());
		o.addProperty("expireTime", today.plusDays(validDays).toString());
		o.addProperty("dueDate", today.plusDays(validDays).toString());
		return created(a, o);
	}

	// ---- my orders ----

	/** Unpaid orders whose day has passed become EXPIRED. */
	static void expire(UserAccount a) {
		LocalDate today = LocalDate.now();
		for (JsonObject o : a.list("orders")) {
			String due = TourServer.str(o, "dueDate");
			if (TourServer.str(o, "orderState").equals("ORDERED") && !o.get("paid").getAsBoolean() && !due.isEmpty()
					&& LocalDate.parse(due).isBefore(today)) {
				o.addProperty("orderState", "EXPIRED");
			}
		}
	}

	/** {"content":[...]}: the account's orders of the category ("" = all) in the given state, newest first. */
	private Response orders(Request req, String which) {
		UserAccount a = s.auth(req);
		expire(a);
		String category = req.param("category");
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> all = a.list("orders");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject o = all.get(i);
			String state = TourServer.str(o, "orderState");
			boolean paid = o.get("paid").getAsBoolean();
			boolean in;
			if (which.equals("unpaid")) {
				in = !paid && state.equals("ORDERED");
			} else if (which.equals("expired")) {
				in = state.equals("EXPIRED");
			} else if (which.equals("notReviewed")) {
				in = paid && state.equals("PAY_SUCCESS") && !TourServer.str(o, "reviewed").equals("true");
			} else {
				in = true;
			}
			if (in && (category.isEmpty() || TourServer.str(o, "productCategory").equals(category))) {
				out.add(TourServer.pick(o, LIST_KEYS));
			}
		}
		return Response.json(TourServer.page(req, out));
	}

	/** One order with all its keys; the voucher numbers only once it is paid. */
	private Response orderDetail(Request req) {
		UserAccount a = s.auth(req);
		expire(a);
		JsonObject o = findOrder(a, req.param("orderId"));
		if (o == null) {
			throw new ApiError(404, "OrderError.NOT_FOUND");
		}
		JsonObject out = TourServer.pick(o, DETAIL_KEYS);
		if (!o.get("paid").getAsBoolean()) {
			out.addProperty("couponNumber", "");
			out.addProperty("code", "");
			out.addProperty("number", "");
		}
		return Response.json(out);
	}

	/** Deletes an unpaid order; a paid one stays ({"success":false}). */
	private Response deleteOrder(Request req) {
		UserAccount a = s.auth(req);
		JsonObject o = findOrder(a, req.param("id"));
		if (o == null) {
			throw new ApiError(404, "OrderError.NOT_FOUND");
		}
		boolean ok = !o.get("paid").getAsBoolean();
		if (ok) {
			a.list("orders").remove(o);
		}
		return Response.success(ok);
	}

	// ---- points, messages, coupons ----

	/** {"total":"..","points":{"content":[{name,num,createTime}]}}, newest first. */
	private Response points(Request req) {
		UserAccount a = s.auth(req);
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<JsonObject> all = a.list("points");
		for (int i = all.size() - 1; i >= 0; i--) {
			list.add(TourServer.pick(all.get(i), "name", "num", "createTime"));
		}
		JsonObject out = new JsonObject();
		out.addProperty("total", String.valueOf(a.pointTotal()));
		out.add("points", TourServer.page(req, list));
		return Response.json(out);
	}

	/** {"content":[{id,senderAccountId,title,createTime,readFlag,content}]}, newest first. */
	private Response messages(Request req) {
		UserAccount a = s.auth(req);
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<JsonObject> all = a.list("messages");
		for (int i = all.size() - 1; i >= 0; i--) {
			list.add(TourServer.pick(all.get(i), "id", "senderAccountId", "title", "createTime", "readFlag", "content"));
		}
		return Response.json(TourServer.page(req, list));
	}

	private static JsonObject findMessage(UserAccount a, String id) {
		for (JsonObject m : a.list("messages")) {
			if (TourServer.str(m, "id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private Response readMessage(Request req) {
		UserAccount a = s.auth(req);
		JsonObject m = findMessage(a, req.param("id"));
		if (m == null) {
			throw new ApiError(404, "MessageError.NOT_FOUND");
		}
		m.addProperty("readFlag", "true");
		return Response.success();
	}

	private Response removeMessage(Request req) {
		UserAccount a = s.auth(req);
		JsonObject m = findMessage(a, req.param("id"));
		if (m != null) {
			a.list("messages").remove(m);
		}
		return Response.success(m != null);
	}

	/** {"content":[{id,name,price,code,number,used}]}: the coupons of the paid coupon orders, newest first. */
	private Response coupons(Request req) {
		UserAccount a = s.auth(req);
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<JsonObject> all = a.list("orders");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject o = all.get(i);
			if (TourServer.str(o, "productCategory").equals("COUPON") && o.get("paid").getAsBoolean()) {
				JsonObject item = new JsonObject();
				item.add("id", o.get("orderId"));
				item.add("name", o.get("productName"));
				item.add("price", o.get("productPrice"));
				item.add("code", o.get("code"));
				item.add("number", o.get("number"));
				item.add("used", o.get("used"));
				list.add(item);
			}
		}
		return Response.json(TourServer.page(req, list));
	}

	// ---- values ----

	/** yyyy-MM-dd, or 400 OrderError.BAD_DATE. */
	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text.trim());
		} catch (DateTimeParseException e) {
			throw new ApiError("OrderError.BAD_DATE");
		}
	}

	/** A whole number above 0, or 400 with errorCode. */
	private static int positive(String text, String errorCode) {
		try {
			int n = Integer.parseInt(text.trim());
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// 下面报错
		}
		throw new ApiError(errorCode);
	}

	/** price × n as plain text ("85" × 2 = "170"). */
	private static String times(String price, int n) {
		BigDecimal v = new BigDecimal(price.isEmpty() ? "0" : price).multiply(BigDecimal.valueOf(n));
		return v.stripTrailingZeros().toPlainString();
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(TourServer.randomInt(10));
		}
		return sb.toString();
	}
}
