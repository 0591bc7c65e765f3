// Stand-in for the app's backend server: the home paths (areas, banner ads, app version) and
// the web pages the app shows. Part of the server replacement.
package server;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class HomeApi {
	/** For a companyCategory, the catalog kind whose items also place it in a city (by cityCode). */
	private static final Map<String, String> CATEGORY_KINDS = new LinkedHashMap<String, String>();
	static {
		CATEGORY_KINDS.put("SIGHT", "sights");
		CATEGORY_KINDS.put("FAMILY_TRAVEL", "charters");
		CATEGORY_KINDS.put("COUPON", "systemCoupons");
	}

	private final TourServer s;

	private HomeApi(TourServer s) {
		this.s = s;
	}

	public static void register(TourServer s) {
		HomeApi api = new HomeApi(s);
		s.route("GET", "/api/v1/area", api::areas);
		s.route("GET", "/api/v1/ads", api::ads);
		s.route("GET", "/api/v1/version", api::version);
		s.route("GET", "/html/*", api::page);
	}

	/** {"areas":[{code,name,parentCode,hot}]}: the country's cities, optionally only those with places of companyCategory. */
	private Response areas(Request req) {
		JsonObject country = s.find("countries", "isoCountryCode", req.param("isoCountryCode"));
		String countryCode = country == null ? null : TourServer.str(country, "code");
		String category = req.param("companyCategory");
		Set<String> withCategory = new HashSet<String>();
		for (JsonObject c : s.list("companies")) {
			if (TourServer.str(c, "category").equals(category)) {
				withCategory.add(TourServer.str(c, "areaCode"));
			}
		}
		if (CATEGORY_KINDS.containsKey(category)) {
			for (JsonObject o : s.list(CATEGORY_KINDS.get(category))) {
				withCategory.add(TourServer.str(o, "cityCode"));
			}
		}
		JsonArray areas = new JsonArray();
		for (JsonObject a : s.list("areas")) {
			if (TourServer.str(a, "parentCode").equals(countryCode)
					&& (category.isEmpty() || withCategory.contains(TourServer.str(a, "code")))) {
				areas.add(TourServer.pick(a, "code", "name", "parentCode", "hot"));
			}
		}
		JsonObject out = new JsonObject();
		out.add("areas", areas);
		return Response.json(out);
	}

	/** The home banners, a bare array. */
	private Response ads(Request req) {
		JsonArray out = new JsonArray();
		for (JsonObject ad : s.list("ads")) {
			JsonObject o = TourServer.pick(ad, "id", "companyId", "productId", "url", "img", "content", "title", "createTime", "linkType", "category");
			o.addProperty("img", s.imageUrl(req, TourServer.str(ad, "img")));
			o.addProperty("url", s.hostUrl(req, TourServer.str(ad, "url")));
			out.add(o);
		}
		return Response.json(out);
	}

	/** {versionCode, versionName, url} of the latest app version. */
	private Response version(Request req) {
		JsonObject v = TourServer.pick(s.data.getAsJsonObject("version"), "versionCode", "versionName", "url");
		v.addProperty("url", s.hostUrl(req, TourServer.str(v, "url")));
		return Response.json(v);
	}

	/** /html/<page>.html from the data's pages; company.html?id= shows that company. */
	private Response page(Request req) {
		String name = req.tail.endsWith(".html") ? req.tail.substring(0, req.tail.length() - 5) : "";
		if (name.equals("company")) {
			JsonObject c = s.find("companies", req.param("id"));
			if (c == null) {
				return Response.html(404, html("没有找到", "没有这个商户。"));
			}
			return Response.html(200, html(TourServer.str(c, "name"), TourServer.str(c, "address") + "\n" + TourServer.str(c, "description")));
		}
		JsonObject pages = s.data.getAsJsonObject("pages");
		if (name.isEmpty() || !pages.has(name)) {
			return Response.html(404, html("没有找到", "没有这个页面。"));
		}
		JsonObject p = pages.getAsJsonObject(name);
		return Response.html(200, html(TourServer.str(p, "title"), TourServer.str(p, "text")));
	}

	/** A small page: the title, then each line of text as a paragraph. */
	private static String html(String title, String text) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
				.append("</title></head><body><h1>").append(escape(title)).append("</h1>");
		for (String line : text.split("\n")) {
			if (!line.trim().isEmpty()) {
				sb.append("<p>").append(escape(line)).append("</p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
