// Stand-in for the app's backend server: the catalog and user-content paths (restaurant, hotel,
// nearby and keyword search, trading areas, stations, sub-categories, company and product
// details, images, hotel room types, sights, family charters, flight tickets, health services,
// system coupons, favorites, footprints, reviews). Part of the server replacement.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CatalogApi {
	private final TourServer s;

	private CatalogApi(TourServer s) {
		this.s = s;
	}

	public static void register(TourServer s) {
		CatalogApi api = new CatalogApi(s);
		// 搜索、筛选
		s.route("GET", "/api/v1/keyword", api::keywords);
		s.route("GET", "/api/v1/tradingArea", api::tradingAreas);
		s.route("GET", "/api/v1/station", api::stations);
		s.route("POST", "/api/v1/logon/subCategory", api::subCategories);
		s.route("POST", "/api/v1/logon/search", api::search);
		s.route("POST", "/api/v1/logon/search/restaurant", api::searchRestaurant);
		s.route("POST", "/api/v1/logon/search/hotel", api::searchHotel);
		s.route("POST", "/api/v1/logon/search/restaurantNearBy", api::searchNearBy);
		// 商户、商品
		s.route("POST", "/api/v1/logon/company/detail", api::companyDetail);
		s.route("GET", "/api/v1/logon/company/image", api::companyImages);
		s.route("POST", "/api/v1/logon/product/detail", api::productDetail);
		s.route("GET", "/api/v1/logon/hotel/hotelType", api::hotelTypes);
		// 景点、包车、机票、医疗
		s.route("POST", "/api/v1/logon/sight", api::sights);
		s.route("POST", "/api/v1/logon/sight/detail", api::sightDetail);
		s.route("POST", "/api/v1/logon/familyTravel", api::charters);
		s.route("POST", "/api/v1/logon/familyTravel/detail", api::charterDetail);
		s.route("POST", "/api/v1/logon/flightTicket", api::flightTickets);
		s.route("POST", "/api/v1/logon/flightTicket/detail", api::flightTicketDetail);
		s.route("POST", "/api/v1/logon/health", api::healthServices);
		s.route("POST", "/api/v1/logon/health/detail", api::healthDetail);
		// 优惠券
		s.route("POST", "/api/v1/systemCoupon", api::coupons);
		s.route("POST", "/api/v1/systemCoupon/detail", api::couponDetail);
		s.route("GET", "/api/v1/systemCoupon/couponCategory", api::couponCategories);
		// 收藏、足迹、评论
		s.route("POST", "/api/v1/logon/favorite/add", api::favoriteAdd);
		s.route("POST", "/api/v1/logon/favorite/remove", api::favoriteRemove);
		s.route("POST", "/api/v1/logon/favorite/account", api::favorites);
		s.route("POST", "/api/v1/logon/footprint/account", api::footprints);
		s.route("POST", "/api/v1/logon/review/company", api::companyReviews);
		s.route("POST", "/api/v1/logon/review/company/write", api::writeCompanyReview);
		s.route("POST", "/api/v1/logon/review/product/write", api::writeProductReview);
		s.route("GET", "/api/v1/logon/review/account", api::accountReviews);
	}

	// ---- 公用 ----

	/**
	 * The account when the caller sends accountId/token (a logged-out caller sends them empty and
	 * gets null); credentials that are sent but fail answer 401.
	 */
	private UserAccount optionalAccount(Request req) {
		boolean none = req.param("accountId").isEmpty() && req.header("x-navidog-accountId").isEmpty()
				&& req.param("token").isEmpty() && req.header("x-navidog-token").isEmpty();
		return none ? null : s.auth(req);
	}

	/** The item id: the field "id", or else the field sent with an empty name (some screens send the id so). */
	private static String idParam(Request req) {
		String id = req.param("id").trim();
		return id.isEmpty() ? req.param("").trim() : id;
	}

	private static String str(JsonObject o, String key) {
		return TourServer.str(o, key);
	}

	private static double num(JsonObject o, String key) {
		return number(str(o, key));
	}

	/** The text as a number, or NaN. */
	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static boolean contains(String text, String keyword) {
		return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	/** True when code is empty, equals the item's city, or is the country that city belongs to. */
	private boolean inArea(String code, String cityCode) {
		if (code.isEmpty() || code.equals(cityCode)) {
			return true;
		}
		JsonObject area = s.find("areas", "code", cityCode);
		return area != null && str(area, "parentCode").equals(code);
	}

	private static Response notFound(String errorCode) {
		return Response.error(404, errorCode);
	}

	/** {"success":false} with an errorCode, status 400: the screens read success from any status. */
	private static Response failure(String errorCode) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("errorCode", errorCode);
		return Response.json(400, o);
	}

	// ---- 距离 ----

	/** The caller's position from latitude/longitude, or null when they are not numbers. */
	private static double[] position(Request req) {
		double lat = number(req.param("latitude"));
		double lng = number(req.param("longitude"));
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			return null;
		}
		return new double[] { lat, lng };
	}

	/** Metres between the caller and the item's latitude/longitude (great circle), NaN when unknown. */
	private static double metres(double[] from, JsonObject item) {
		double lat = num(item, "latitude");
		double lng = num(item, "longitude");
		if (from == null || Double.isNaN(lat) || Double.isNaN(lng)) {
			return Double.NaN;
		}
		double p1 = Math.toRadians(from[0]), p2 = Math.toRadians(lat);
		double dp = p2 - p1, dl = Math.toRadians(lng - from[1]);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** "350m", "1.2km", "236km"; "" when unknown. */
	private static String displayDistance(double m) {
		if (Double.isNaN(m)) {
			return "";
		}
		if (m < 1000) {
			return Math.round(m) + "m";
		}
		if (m < 100000) {
			return String.format(Locale.ROOT, "%.1fkm", m / 1000);
		}
		return Math.round(m / 1000) + "km";
	}

	// ---- 排序 ----

	/**
	 * Sorts by sortBy (SMART, RATING or APPRAISE_LEVEL, AVERAGE_PRICE, PRICE, DISTANCE) and order
	 * (ASC/DESC, default DESC). SMART ranks by rating, then review count, then nearness, whatever
	 * the order; an unknown sortBy is SMART. Items whose value is unknown go last.
	 */
	private static void sort(List<JsonObject> items, final double[] from, String sortBy, String order) {
		boolean asc = order.equalsIgnoreCase("ASC");
		ToDoubleFunction<JsonObject> rating = o -> num(o, "rating") * 100000 + num(o, "reviewCount");
		ToDoubleFunction<JsonObject> distance = o -> metres(from, o);
		Comparator<JsonObject> c;
		if (sortBy.equals("RATING") || sortBy.equals("APPRAISE_LEVEL")) {
			c = byValue(rating, asc);
		} else if (sortBy.equals("AVERAGE_PRICE")) {
			c = byValue(o -> num(o, "averagePrice"), asc);
		} else if (sortBy.equals("PRICE")) {
			c = byValue(o -> num(o, "price"), asc);
		} else if (sortBy.equals("DISTANCE")) {
			c = byValue(distance, asc);
		} else {
			// 智能排序：好评优先，其次评论多，再次距离近
			c = byValue(rating, false).thenComparing(byValue(distance, true));
		}
		Collections.sort(items, c);
	}

	private static Comparator<JsonObject> byValue(final ToDoubleFunction<JsonObject> v, final boolean asc) {
		return new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				double x = v.applyAsDouble(a), y = v.applyAsDouble(b);
				if (Double.isNaN(x) || Double.isNaN(y)) {
					return Double.isNaN(x) ? (Double.isNaN(y) ? 0 : 1) : -1;
				}
				return asc ? Double.compare(x, y) : Double.compare(y, x);
			}
		};
	}

	// ---- 商户列表 ----

	private String tradingAreaName(JsonObject company) {
		JsonObject t = s.find("tradingAreas", str(company, "tradingAreaId"));
		return t == null ? "" : str(t, "name");
	}

	/** One company as the lists read it (getCollectionData, getSearchData). */
	private JsonObject listItem(Request req, JsonObject c, double[] from) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(c, "id"));
		o.addProperty("thumbnail", s.imageUrl(req, str(c, "thumbnail")));
		o.addProperty("name", str(c, "name"));
		o.addProperty("reviewCount", (int) num(c, "reviewCount"));
		o.addProperty("averagePrice", str(c, "averagePrice"));
		o.addProperty("category", str(c, "category"));
		o.addProperty("subCategory", str(c, "subCategory"));
		o.addProperty("tradingAreaName", tradingAreaName(c));
		o.addProperty("longitude", str(c, "longitude"));
		o.addProperty("latitude", str(c, "latitude"));
		double m = metres(from, c);
		o.addProperty("displayDistance", displayDistance(m));
		o.addProperty("distance", Double.isNaN(m) ? "" : String.valueOf(Math.round(m)));
		o.addProperty("star", str(c, "star"));
		o.addProperty("rating", str(c, "rating"));
		o.addProperty("coupon", c.get("coupon").getAsBoolean());
		return o;
	}

	/** {"content":[...]}: the page of the companies, each as listItem. */
	private Response companyPage(Request req, List<JsonObject> companies, double[] from) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : companies) {
			items.add(listItem(req, c, from));
		}
		return Response.json(TourServer.page(req, items));
	}

	/** True when the keyword is empty or found in the company's name, kind, address, area, text, products or sights. */
	private boolean matches(JsonObject c, String keyword) {
		if (keyword.isEmpty()) {
			return true;
		}
		String id = str(c, "id");
		if (contains(str(c, "name"), keyword) || contains(str(c, "subCategory"), keyword) || contains(str(c, "address"), keyword)
				|| contains(tradingAreaName(c), keyword) || contains(str(c, "description"), keyword)) {
			return true;
		}
		for (String kind : new String[] { "products", "sights" }) {
			for (JsonObject p : s.list(kind)) {
				if (str(p, "companyId").equals(id) && contains(str(p, "name"), keyword)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The companies of the category that pass the common filters of the list requests: areaCode
	 * (a city or a country), keyword, subCategory, tradingAreaId, stationId.
	 */
	private List<JsonObject> companies(Request req, String category) {
		String areaCode = req.param("areaCode").trim();
		String keyword = req.param("keyword").trim();
		String subCategory = req.param("subCategory").trim();
		String tradingAreaId = req.param("tradingAreaId").trim();
		String stationId = req.param("stationId").trim();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : s.list("companies")) {
			if ((category.isEmpty() || str(c, "category").equals(category)) && inArea(areaCode, str(c, "areaCode"))
					&& (subCategory.isEmpty() || str(c, "subCategory").equals(subCategory))
					&& (tradingAreaId.isEmpty() || str(c, "tradingAreaId").equals(tradingAreaId))
					&& (stationId.isEmpty() || str(c, "stationId").equals(stationId)) && matches(c, keyword)) {
				out.add(c);
			}
		}
		return out;
	}

	/** GET /api/v1/keyword: the hot keywords, a bare array of strings (getKeyWord). */
	private Response keywords(Request req) {
		return Response.json(s.data.get("hotKeywords"));
	}

	/** GET /api/v1/tradingArea?areaCode=&category=: the area's trading areas (getSqData). */
	private Response tradingAreas(Request req) {
		return Response.json(places(req, "tradingAreas", "tradingAreaId"));
	}

	/** GET /api/v1/station?areaCode=&category=: 全部 (id "", which the callers replace with their own), then the area's stations (getSqData). */
	private Response stations(Request req) {
		JsonObject all = new JsonObject();
		all.addProperty("id", "");
		all.addProperty("name", "全部");
		all.add("children", new JsonArray());
		JsonArray out = new JsonArray();
		out.add(all);
		out.addAll(places(req, "stations", "stationId"));
		return Response.json(out);
	}

	/** [{id, name, children:[]}] of the kind in areaCode; with category, only those holding a company of it. */
	private JsonArray places(Request req, String kind, String companyKey) {
		String areaCode = req.param("areaCode").trim();
		String category = req.param("category").trim();
		Set<String> used = new HashSet<String>();
		for (JsonObject c : s.list("companies")) {
			if (str(c, "category").equals(category)) {
				used.add(str(c, companyKey));
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject p : s.list(kind)) {
			if (inArea(areaCode, str(p, "areaCode")) && (category.isEmpty() || used.contains(str(p, "id")))) {
				JsonObject o = TourServer.pick(p, "id", "name");
				o.add("children", new JsonArray());
				out.add(o);
			}
		}
		return out;
	}

	/** POST /api/v1/logon/subCategory category=: [{id, name, children:[]}] (getSqData). */
	private Response subCategories(Request req) {
		optionalAccount(req);
		String category = req.param("category").trim();
		JsonArray out = new JsonArray();
		for (JsonObject sc : s.list("subCategories")) {
			if (category.isEmpty() || str(sc, "category").equals(category)) {
				JsonObject o = TourServer.pick(sc, "id", "name");
				o.add("children", new JsonArray());
				out.add(o);
			}
		}
		return Response.json(out);
	}

	/** POST /api/v1/logon/search: keyword search over every company (getSearchData). */
	private Response search(Request req) {
		final String keyword = req.param("keyword").trim();
		double[] from = position(req);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : s.list("companies")) {
			if (matches(c, keyword)) {
				found.add(c);
			}
		}
		// 名字里有关键词的排在前面
		Collections.sort(found, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				boolean x = !keyword.isEmpty() && contains(str(a, "name"), keyword);
				boolean y = !keyword.isEmpty() && contains(str(b, "name"), keyword);
				return x == y ? 0 : (x ? -1 : 1);
			}
		});
		return companyPage(req, found, from);
	}

	/** POST /api/v1/logon/search/restaurant (getCollectionData). */
	private Response searchRestaurant(Request req) {
		double[] from = position(req);
		List<JsonObject> list = companies(req, "RESTAURANT");
		sort(list, from, req.param("sortBy"), req.param("order"));
		return companyPage(req, list, from);
	}

	/** POST /api/v1/logon/search/restaurantNearBy: nearby restaurants, within distance metres when given (getCollectionData). */
	private Response searchNearBy(Request req) {
		double[] from = position(req);
		double radius = number(req.param("distance"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : companies(req, "RESTAURANT")) {
			if (Double.isNaN(radius) || radius <= 0 || metres(from, c) <= radius) {
				list.add(c);
			}
		}
		// 每个调用方都发 order=DESC：这里按排序名的意思排（最近、人均最低在前，好评最高在前）
		String sortBy = req.param("sortBy");
		sort(list, from, sortBy, sortBy.equals("RATING") ? "DESC" : "ASC");
		return companyPage(req, list, from);
	}

	/**
	 * POST /api/v1/logon/search/hotel (getCollectionData): the common filters plus maxStar (0 =
	 * any), minPrice/maxPrice on averagePrice (0 or empty = no bound) and the stay from
	 * checkinDate to checkoutDate (a hotel with room types needs one free on every night).
	 */
	private Response searchHotel(Request req) {
		double[] from = position(req);
		double maxStar = number(req.param("maxStar"));
		double minPrice = number(req.param("minPrice"));
		double maxPrice = number(req.param("maxPrice"));
		List<String> nights = nights(req.param("checkinDate").trim(), req.param("checkoutDate").trim());
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : companies(req, "HOTEL")) {
			double star = num(c, "star");
			double price = num(c, "averagePrice");
			if (maxStar > 0 && !(star <= maxStar)) {
				continue;
			}
			if (minPrice > 0 && !(price >= minPrice)) {
				continue;
			}
			if (maxPrice > 0 && !(price <= maxPrice)) {
				continue;
			}
			if (!hasFreeRoom(str(c, "id"), nights)) {
				continue;
			}
			list.add(c);
		}
		sort(list, from, req.param("sortBy"), req.param("order"));
		return companyPage(req, list, from);
	}

	/** The nights (yyyy-MM-dd) from checkin up to the day before checkout; empty when the dates are not given or wrong. */
	private static List<String> nights(String checkin, String checkout) {
		List<String> out = new ArrayList<String>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(f.parse(checkin));
			Calendar end = Calendar.getInstance();
			end.setTime(f.parse(checkout));
			while (day.before(end) && out.size() < 366) {
				out.add(f.format(day.getTime()));
				day.add(Calendar.DATE, 1);
			}
		} catch (ParseException e) {
			out.clear();
		}
		return out;
	}

	/** True when the hotel has no room types, or one of them is free on every night. */
	private boolean hasFreeRoom(String companyId, List<String> nights) {
		boolean any = false;
		for (JsonObject t : s.list("hotelTypes")) {
			if (!str(t, "companyId").equals(companyId)) {
				continue;
			}
			any = true;
			Set<String> taken = new HashSet<String>();
			for (JsonElement d : t.getAsJsonArray("notAvailableDates")) {
				taken.add(d.getAsString());
			}
			boolean free = true;
			for (String n : nights) {
				free &= !taken.contains(n);
			}
			if (free) {
				return true;
			}
		}
		return !any;
	}

	// ---- 商户详情 ----

	/**
	 * POST /api/v1/logon/company/detail id=, categories= (geSjData). categories, when given, names
	 * the kinds the caller expects; a logged-in caller gets favorite and leaves a footprint.
	 */
	private Response companyDetail(Request req) {
		UserAccount a = optionalAccount(req);
		JsonObject c = s.find("companies", idParam(req));
		if (c == null) {
			return notFound("CompanyError.NOT_FOUND");
		}
		String categories = req.param("categories").trim();
		if (!categories.isEmpty() && !(',' + categories.replace(" ", "") + ',').contains(',' + str(c, "category") + ',')) {
			return notFound("CompanyError.NOT_FOUND");
		}
		String id = str(c, "id");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("image", s.imageUrl(req, str(c, "thumbnail")));
		o.addProperty("name", str(c, "name"));
		o.addProperty("imageCount", String.valueOf(c.getAsJsonArray("images").size()));
		o.addProperty("rating", str(c, "rating"));
		o.addProperty("address", str(c, "address"));
		o.addProperty("phoneNumber", str(c, "phoneNumber"));
		o.addProperty("latitude", str(c, "latitude"));
		o.addProperty("longitude", str(c, "longitude"));
		o.addProperty("category", str(c, "category"));
		o.addProperty("coupon", c.get("coupon").getAsBoolean());
		o.addProperty("description", str(c, "description"));
		o.addProperty("subcategory", str(c, "subCategory"));
		o.addProperty("averagePrice", str(c, "averagePrice"));
		o.addProperty("tradingAreaName", tradingAreaName(c));
		o.addProperty("favorite", a != null && indexOf(a.list("favorites"), id) >= 0);
		JsonArray products = new JsonArray();
		for (JsonObject p : s.list("products")) {
			if (str(p, "companyId").equals(id)) {
				JsonObject po = TourServer.pick(p, "id", "name", "price");
				po.addProperty("image", s.imageUrl(req, str(p, "image")));
				products.add(po);
			}
		}
		o.add("products", products);
		if (a != null) {
			// 足迹：最近看过的排在前面
			List<JsonObject> footprints = a.list("footprints");
			int i = indexOf(footprints, id);
			if (i >= 0) {
				footprints.remove(i);
			}
			JsonObject f = new JsonObject();
			f.addProperty("companyId", id);
			f.addProperty("createTime", TourServer.now());
			footprints.add(0, f);
		}
		return Response.json(o);
	}

	/** The index of the record with that companyId, or -1. */
	private static int indexOf(List<JsonObject> records, String companyId) {
		for (int i = 0; i < records.size(); i++) {
			if (str(records.get(i), "companyId").equals(companyId)) {
				return i;
			}
		}
		return -1;
	}

	/** GET /api/v1/logon/company/image?id=: the images of the company (or of the system coupon) as URLs (getImageListData). */
	private Response companyImages(Request req) {
		String id = idParam(req);
		JsonObject item = s.find("companies", id);
		if (item == null) {
			item = s.find("systemCoupons", id);
		}
		if (item == null) {
			return notFound("CompanyError.NOT_FOUND");
		}
		return Response.json(s.imageUrls(req, item, "images"));
	}

	/** POST /api/v1/logon/product/detail companyId=, productId=: {companyId, productId, name, images} (geDetailData). */
	private Response productDetail(Request req) {
		JsonObject p = s.find("products", req.param("productId").trim());
		String companyId = req.param("companyId").trim();
		if (p == null || (!companyId.isEmpty() && !str(p, "companyId").equals(companyId))) {
			return notFound("ProductError.NOT_FOUND");
		}
		JsonObject o = new JsonObject();
		o.addProperty("companyId", str(p, "companyId"));
		o.addProperty("productId", str(p, "id"));
		o.addProperty("name", str(p, "name"));
		o.add("images", s.imageUrls(req, p, "images"));
		return Response.json(o);
	}

	/** GET /api/v1/logon/hotel/hotelType?productId=&page=&size=: the page of the room's types, a bare array (getHotelTypeData). */
	private Response hotelTypes(Request req) {
		String productId = req.param("productId").trim();
		if (s.find("products", productId) == null) {
			return notFound("ProductError.NOT_FOUND");
		}
		List<JsonObject> types = new ArrayList<JsonObject>();
		for (JsonObject t : s.list("hotelTypes")) {
			if (str(t, "productId").equals(productId)) {
				types.add(TourServer.pick(t, "id", "productId", "companyId", "price", "title", "notAvailableDates"));
			}
		}
		return Response.json(TourServer.page(req, types).get("content"));
	}

	// ---- 景点、包车、机票、医疗 ----

	/** {"content":[{id, name, price, thumbnail, companyId}]}: the page of the items (getCharterData, getTicketData). */
	private Response productPage(Request req, List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject i : items) {
			JsonObject o = TourServer.pick(i, "id", "name", "price", "companyId");
			o.addProperty("thumbnail", s.imageUrl(req, str(i, "thumbnail")));
			out.add(o);
		}
		return Response.json(TourServer.page(req, out));
	}

	/** {id, companyId, name, price, content, phoneNumber, images} of the item of kind (getCharterDetailsData). */
	private Response itemDetail(Request req, String kind) {
		optionalAccount(req);
		JsonObject i = s.find(kind, idParam(req));
		if (i == null) {
			return notFound("ProductError.NOT_FOUND");
		}
		JsonObject o = TourServer.pick(i, "id", "companyId", "name", "price", "content", "phoneNumber");
		o.add("images", s.imageUrls(req, i, "images"));
		return Response.json(o);
	}

	/** POST /api/v1/logon/sight: cityCode (city or country), subCategory (name), sortBy/order (getCharterData). */
	private Response sights(Request req) {
		String cityCode = req.param("cityCode").trim();
		String subCategory = req.param("subCategory").trim();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject i : s.list("sights")) {
			if (inArea(cityCode, str(i, "cityCode")) && (subCategory.isEmpty() || str(i, "subCategory").equals(subCategory))) {
				list.add(i);
			}
		}
		sort(list, position(req), req.param("sortBy"), req.param("order"));
		return productPage(req, list);
	}

	/** POST /api/v1/logon/sight/detail id=: {id, companyId, name, price, content, bestTime, images, tags} (getSightData). */
	private Response sightDetail(Request req) {
		JsonObject i = s.find("sights", idParam(req));
		if (i == null) {
			return notFound("SightError.NOT_FOUND");
		}
		JsonObject o = TourServer.pick(i, "id", "companyId", "name", "price", "content", "bestTime", "tags");
		o.add("images", s.imageUrls(req, i, "images"));
		return Response.json(o);
	}

	/** POST /api/v1/logon/familyTravel cityCode= (city or country): the charters (getCharterData). */
	private Response charters(Request req) {
		String cityCode = req.param("cityCode").trim();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject i : s.list("charters")) {
			if (inArea(cityCode, str(i, "cityCode"))) {
				list.add(i);
			}
		}
		return productPage(req, list);
	}

	private Response charterDetail(Request req) {
		return itemDetail(req, "charters");
	}

	/** POST /api/v1/logon/flightTicket: the flight tickets (getTicketData). */
	private Response flightTickets(Request req) {
		optionalAccount(req);
		return productPage(req, s.list("flightTickets"));
	}

	private Response flightTicketDetail(Request req) {
		return itemDetail(req, "flightTickets");
	}

	/** POST /api/v1/logon/health countryCode= (JP, KR; empty = all): the health services (getTicketData). */
	private Response healthServices(Request req) {
		optionalAccount(req);
		String countryCode = req.param("countryCode").trim();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject i : s.list("healthServices")) {
			if (countryCode.isEmpty() || str(i, "countryCode").equals(countryCode)) {
				list.add(i);
			}
		}
		return productPage(req, list);
	}

	private Response healthDetail(Request req) {
		return itemDetail(req, "healthServices");
	}

	// ---- 优惠券 ----

	private static final String[] COUPON_KEYS = { "id", "name", "price", "discount", "address", "countryCode", "cityCode",
			"phoneNumber", "content", "descr", "num" };

	/**
	 * POST /api/v1/systemCoupon: keyword, cityCode (city or country), couponCategoryId, sortBy
	 * (PRICE) and order (getCouponData).
	 */
	private Response coupons(Request req) {
		String keyword = req.param("keyword").trim();
		String cityCode = req.param("cityCode").trim();
		String categoryId = req.param("couponCategoryId").trim();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject i : s.list("systemCoupons")) {
			if (inArea(cityCode, str(i, "cityCode")) && (categoryId.isEmpty() || str(i, "couponCategoryId").equals(categoryId))
					&& (keyword.isEmpty() || contains(str(i, "name"), keyword) || contains(str(i, "address"), keyword)
							|| contains(str(i, "content"), keyword))) {
				list.add(i);
			}
		}
		sort(list, position(req), req.param("sortBy"), req.param("order"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject i : list) {
			JsonObject o = TourServer.pick(i, COUPON_KEYS);
			o.addProperty("image", s.imageUrl(req, str(i, "image")));
			o.addProperty("thumbnail", s.imageUrl(req, str(i, "thumbnail")));
			o.add("images", s.imageUrls(req, i, "images"));
			out.add(o);
		}
		return Response.json(TourServer.page(req, out));
	}

	/** POST /api/v1/systemCoupon/detail id= (geCouponDetailsData). */
	private Response couponDetail(Request req) {
		JsonObject i = s.find("systemCoupons", idParam(req));
		if (i == null) {
			return notFound("CouponError.NOT_FOUND");
		}
		JsonObject o = TourServer.pick(i, COUPON_KEYS);
		o.addProperty("image", s.imageUrl(req, str(i, "image")));
		o.addProperty("longitude", str(i, "longitude"));
		o.addProperty("latitude", str(i, "latitude"));
		o.add("images", s.imageUrls(req, i, "images"));
		return Response.json(o);
	}

	/** GET /api/v1/systemCoupon/couponCategory: [{id, name, seq}] by seq (getCouponTypeData). */
	private Response couponCategories(Request req) {
		List<JsonObject> list = s.list("couponCategories");
		Collections.sort(list, byValue(o -> num(o, "seq"), true));
		JsonArray out = new JsonArray();
		for (JsonObject c : list) {
			out.add(TourServer.pick(c, "id", "name", "seq"));
		}
		return Response.json(out);
	}

	// ---- 收藏、足迹 ----

	/** POST /api/v1/logon/favorite/add companyId=: {"success":true} (getFeedbackData). */
	private Response favoriteAdd(Request req) {
		UserAccount a = s.auth(req);
		String companyId = req.param("companyId").trim();
		if (s.find("companies", companyId) == null) {
			return failure("CompanyError.NOT_FOUND");
		}
		List<JsonObject> favorites = a.list("favorites");
		if (indexOf(favorites, companyId) < 0) {
			JsonObject f = new JsonObject();
			f.addProperty("companyId", companyId);
			f.addProperty("createTime", TourServer.now());
			favorites.add(0, f);
		}
		return Response.success();
	}

	/** POST /api/v1/logon/favorite/remove companyId=: success when it was a favorite (getFeedbackData). */
	private Response favoriteRemove(Request req) {
		UserAccount a = s.auth(req);
		List<JsonObject> favorites = a.list("favorites");
		int i = indexOf(favorites, req.param("companyId").trim());
		if (i < 0) {
			return failure("FavoriteError.NOT_FOUND");
		}
		favorites.remove(i);
		return Response.success();
	}

	/** POST /api/v1/logon/favorite/account: the account's favorite companies, newest first (getCollectionData). */
	private Response favorites(Request req) {
		UserAccount a = s.auth(req);
		return companyPage(req, companiesOf(a.list("favorites")), position(req));
	}

	/** POST /api/v1/logon/footprint/account: the companies the account viewed, latest first (getCollectionData). */
	private Response footprints(Request req) {
		UserAccount a = s.auth(req);
		return companyPage(req, companiesOf(a.list("footprints")), position(req));
	}

	private List<JsonObject> companiesOf(List<JsonObject> records) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : records) {
			JsonObject c = s.find("companies", str(r, "companyId"));
			if (c != null) {
				out.add(c);
			}
		}
		return out;
	}

	// ---- 评论 ----

	/** The server-wide reviews (data "reviews": {companyId, productId, orderId, accountId, name, companyName, createDate, rating, content}). */
	private JsonArray reviews() {
		return s.data.getAsJsonArray("reviews");
	}

	private static JsonObject reviewItem(JsonObject r, String nameKey, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("companyId", str(r, "companyId"));
		o.addProperty(nameKey, name);
		o.addProperty("createDate", str(r, "createDate"));
		o.addProperty("rating", (int) num(r, "rating"));
		o.addProperty("content", str(r, "content"));
		return o;
	}

	/** POST /api/v1/logon/review/company companyId=: the company's reviews, newest first (getCommentData). */
	private Response companyReviews(Request req) {
		String companyId = req.param("companyId").trim();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : reviews()) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "companyId").equals(companyId)) {
				out.add(0, reviewItem(r, "name", str(r, "name")));
			}
		}
		return Response.json(TourServer.page(req, out));
	}

	/** GET /api/v1/logon/review/account: the account's reviews, newest first, named by company (getUserCommentData). */
	private Response accountReviews(Request req) {
		UserAccount a = s.auth(req);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : reviews()) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "accountId").equals(a.accountId)) {
				out.add(0, reviewItem(r, "companyName", str(r, "companyName")));
			}
		}
		return Response.json(TourServer.page(req, out));
	}

	private JsonObject newReview(UserAccount a, String companyId, String companyName, String content) {
		JsonObject r = new JsonObject();
		r.addProperty("companyId", companyId);
		r.addProperty("companyName", companyName);
		r.addProperty("accountId", a.accountId);
		r.addProperty("name", a.nickname);
		r.addProperty("createDate", TourServer.now());
		r.addProperty("content", content);
		return r;
	}

	/**
	 * POST /api/v1/logon/review/company/write companyId=, orderId=, content=, rating= (1..5): the
	 * review of a paid order of the account not yet reviewed; marks the order reviewed and
	 * updates the company's rating and review count (getFeedbackData).
	 */
	private Response writeCompanyReview(Request req) {
		UserAccount a = s.auth(req);
		String content = req.param("content").trim();
		int rating = req.intParam("rating", 0);
		if (content.isEmpty()) {
			return failure("ReviewError.EMPTY_CONTENT");
		}
		if (rating < 1 || rating > 5) {
			return failure("ReviewError.BAD_RATING");
		}
		String orderId = req.param("orderId").trim();
		JsonObject order = OrderApi.findOrder(a, orderId);
		if (order == null) {
			return failure("OrderError.NOT_FOUND");
		}
		String companyId = req.param("companyId").trim();
		if (companyId.isEmpty()) {
			companyId = str(order, "companyId");
		}
		if (!companyId.equals(str(order, "companyId"))) {
			return failure("ReviewError.WRONG_COMPANY");
		}
		if (!str(order, "paid").equals("true")) {
			return failure("ReviewError.NOT_PAID");
		}
		if (str(order, "reviewed").equals("true")) {
			return failure("ReviewError.ALREADY_REVIEWED");
		}
		JsonObject company = s.find("companies", companyId);
		String companyName = company != null ? str(company, "name") : str(order, "companyName");
		JsonObject r = newReview(a, companyId, companyName, content);
		r.addProperty("productId", str(order, "productId"));
		r.addProperty("orderId", orderId);
		r.addProperty("rating", rating);
		synchronized (s.data) {
			reviews().add(r);
			order.addProperty("reviewed", true);
			if (company != null) {
				// 评分取所有评价的平均数（取整），评论数加一
				double count = num(company, "reviewCount");
				double sum = company.has("ratingSum") ? num(company, "ratingSum") : num(company, "rating") * count;
				sum += rating;
				count += 1;
				company.addProperty("ratingSum", sum);
				company.addProperty("reviewCount", (int) count);
				company.addProperty("rating", String.valueOf(Math.round(sum / count)));
			}
		}
		return Response.success();
	}

	/** POST /api/v1/logon/review/product/write companyId=, productId=, content=: a review of the product, listed with the company's (getFeedbackData). */
	private Response writeProductReview(Request req) {
		UserAccount a = s.auth(req);
		String content = req.param("content").trim();
		if (content.isEmpty()) {
			return failure("ReviewError.EMPTY_CONTENT");
		}
		JsonObject p = s.find("products", req.param("productId").trim());
		String companyId = req.param("companyId").trim();
		if (p == null || (!companyId.isEmpty() && !str(p, "companyId").equals(companyId))) {
			return failure("ProductError.NOT_FOUND");
		}
		JsonObject company = s.find("companies", str(p, "companyId"));
		JsonObject r = newReview(a, str(p, "companyId"), company == null ? "" : str(company, "name"), content);
		r.addProperty("productId", str(p, "id"));
		r.addProperty("orderId", "");
		r.addProperty("rating", 0);
		synchronized (s.data) {
			reviews().add(r);
		}
		return Response.success();
	}
}
