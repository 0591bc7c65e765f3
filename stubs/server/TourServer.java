// Stand-in for the app's backend server (the hosts https://203.0.113.x:8080 the screens call):
// a small working replacement on the JDK's com.sun.net.httpserver and Gson, state in memory,
// loaded at start from stubs/server/data.json (system property tour.data overrides the path).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server replacement. Routes: route(method, path, handler); a path ending in "/*" matches
 * any path under that prefix (Request.tail holds the rest).
 * Exact paths win over prefixes, longer prefixes over shorter ones. Unknown paths answer 404
 * {"errorCode":"NotFound"}; an ApiError answers its status and {"errorCode":...}.
 * Handlers of /api/v1/logon/* and of the shop paths that get tokens call auth(req) first.
 * Data: list(kind) / find(kind, id) over data.json (live objects; answer with pick() copies).
 * Image fields in the data hold names: imageUrl(req, name) and imageUrls(req, item, key) make their URLs.
 */
public class TourServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer http;
	private final Map<String, Handler> exact = new LinkedHashMap<String, Handler>();
	private final List<Prefix> prefixes = new ArrayList<Prefix>();
	private final List<String> log = new CopyOnWriteArrayList<String>();
	private final Map<String, Request.Upload> uploads = new LinkedHashMap<String, Request.Upload>();
	private final AtomicInteger ids = new AtomicInteger(100000);

	/** The loaded data file. */
	public final JsonObject data;
	/** Accounts by accountId. */
	public final Map<String, UserAccount> accounts = new LinkedHashMap<String, UserAccount>();

	private TourServer(int port, JsonObject data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		route("GET", "/img/*", this::image);
		// Each domain registers its paths here, one line each:
		AccountApi.register(this);
		HomeApi.register(this);
		CatalogApi.register(this);
		OrderApi.register(this);
		ShopApi.register(this);
		PayApi.register(this);
	}

	/** Loads the data file and starts listening on 127.0.0.1:port (0 = any free port). */
	public static TourServer start(int port) {
		String file = System.getProperty("tour.data", "stubs/server/data.json");
		try {
			String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			TourServer s = new TourServer(port, JsonParser.parseString(text).getAsJsonObject());
			s.http.start();
			s.log("Tour server at " + s.url() + " (data " + file + ")");
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Every log line so far. */
	public List<String> log() {
		return new ArrayList<String>(log);
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[server] " + line);
	}

	public void route(String method, String path, Handler handler) {
		if (path.endsWith("/*")) {
			prefixes.add(new Prefix(method, path.substring(0, path.length() - 1), handler));
		} else {
			exact.put(method + " " + path, handler);
		}
	}

	/**
	 * The account named by accountId and token, taken from the parameters or else from the
	 * headers x-navidog-accountId / x-navidog-token. Throws ApiError 401 when they fail.
	 */
	public UserAccount auth(Request req) {
		String accountId = req.param("accountId");
		String token = req.param("token");
		if (accountId.isEmpty()) {
			accountId = req.header("x-navidog-accountId");
		}
		if (token.isEmpty()) {
			token = req.header("x-navidog-token");
		}
		UserAccount a = accounts.get(accountId);
		if (a == null || token.isEmpty() || !token.equals(a.token)) {
			throw new ApiError(401, "AccountError.UNAUTHORIZED");
		}
		return a;
	}

	public UserAccount accountByPhone(String phoneNumber) {
		for (UserAccount a : accounts.values()) {
			if (!phoneNumber.isEmpty() && a.phoneNumber.equals(phoneNumber)) {
				return a;
			}
		}
		return null;
	}

	/** http://<Host header>/img/<name>.png ("" for ""; a name that is already a URL is kept). */
	public String imageUrl(Request req, String name) {
		if (name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		return hostUrl(req, "/img/" + name + ".png");
	}

	/** The image names in the item's array under key, as URLs. */
	public JsonArray imageUrls(Request req, JsonObject item, String key) {
		JsonArray out = new JsonArray();
		for (JsonElement name : item.getAsJsonArray(key)) {
			out.add(imageUrl(req, name.getAsString()));
		}
		return out;
	}

	/**
	 * The absolute URL of a path on this server ("/..."), as the client reached it (Host header);
	 * anything else (a full URL, "") is kept.
	 */
	public String hostUrl(Request req, String path) {
		if (!path.startsWith("/")) {
			return path;
		}
		String host = req.header("Host");
		if (host.isEmpty()) {
			host = "127.0.0.1:" + http.getAddress().getPort();
		}
		return "http://" + host + path;
	}

	/** Keeps uploaded image bytes; GET /img/<name>.png serves them. */
	public void putImage(String name, Request.Upload file) {
		synchronized (uploads) {
			uploads.put(name, file);
		}
	}

	/** The data file's array under kind, as its (live) objects; empty when absent. */
	public List<JsonObject> list(String kind) {
		return objects(data, kind);
	}

	/** The (live) objects of the array under key in o; empty when absent. */
	public static List<JsonObject> objects(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement a = o.get(key);
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The item of kind with that id, or null. */
	public JsonObject find(String kind, String id) {
		return find(kind, "id", id);
	}

	/** The first item of kind whose key holds value, or null. */
	public JsonObject find(String kind, String key, String value) {
		for (JsonObject o : list(kind)) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The value as text: a string as is, another value as its JSON text, "" when absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A copy holding exactly these keys (a missing one becomes ""). */
	public static JsonObject pick(JsonObject item, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			JsonElement e = item.get(k);
			out.add(k, e == null || e.isJsonNull() ? new com.google.gson.JsonPrimitive("") : e.deepCopy());
		}
		return out;
	}

	/** {"content":[...]} holding page (from 0) of size items, both read from the request (size default 10). */
	public static JsonObject page(Request req, List<? extends JsonElement> items) {
		long page = Math.max(0, req.intParam("page", 0));
		long size = Math.max(1, req.intParam("size", 10));
		JsonArray content = new JsonArray();
		for (long i = page * size; i < Math.min(items.size(), page * size + size); i++) {
			content.add(items.get((int) i));
		}
		JsonObject out = new JsonObject();
		out.add("content", content);
		return out;
	}

	/** The text as a whole number, or def when it is not one. */
	public static int intOf(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A new id, unique within this server run. */
	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Random hex text of n bytes. */
	public static String randomHex(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	public static int randomInt(int bound) {
		return RANDOM.nextInt(bound);
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void serve(HttpExchange ex) throws IOException {
		Response res;
		String method = ex.getRequestMethod().toUpperCase();
		String path = ex.getRequestURI().getPath();
		try {
			Request req = new Request(ex);
			res = dispatch(req);
		} catch (ApiError e) {
			res = Response.error(e.status, e.errorCode);
		} catch (Exception e) {
			StringWriter w = new StringWriter();
			e.printStackTrace(new PrintWriter(w));
			log("ERROR " + method + " " + path + ": " + w);
			res = Response.error(500, "ServerError");
		}
		log(method + " " + ex.getRequestURI() + " -> " + res.status);
		ex.getResponseHeaders().set("Content-Type", res.contentType);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	private Response dispatch(Request req) throws Exception {
		Handler h = exact.get(req.method + " " + req.path);
		if (h == null) {
			Prefix best = null;
			for (Prefix p : prefixes) {
				if (p.method.equals(req.method) && req.path.startsWith(p.prefix)
						&& (best == null || p.prefix.length() > best.prefix.length())) {
					best = p;
				}
			}
			if (best != null) {
				h = best.handler;
				req.tail = req.path.substring(best.prefix.length());
			}
		}
		if (h == null) {
			return Response.error(404, "NotFound");
		}
		return h.handle(req);
	}

	private static class Prefix {
		final String method, prefix;
		final Handler handler;

		Prefix(String method, String prefix, Handler handler) {
			this.method = method;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	/** GET /img/<name>.png: an uploaded image, or a solid placeholder coloured from the name. */
	private Response image(Request req) throws IOException {
		if (!req.tail.endsWith(".png")) {
			return Response.error(404, "NotFound");
		}
		String name = req.tail.substring(0, req.tail.length() - 4);
		Request.Upload up;
		synchronized (uploads) {
			up = uploads.get(name);
		}
		if (up != null) {
			return Response.image(up.contentType.startsWith("image/") ? up.contentType : "image/png", up.bytes);
		}
		int h = name.hashCode();
		// 颜色取自名字，偏亮一些
		int rgb = ((0x60 + ((h >> 16) & 0x9f)) << 16) | ((0x60 + ((h >> 8) & 0x9f)) << 8) | (0x60 + (h & 0x9f));
		return Response.image("image/png", solidPng(160, 120, rgb));
	}

	private static byte[] solidPng(int w, int hgt, int rgb) throws IOException {
		byte[] raw = new byte[(w * 3 + 1) * hgt];
		for (int y = 0; y < hgt; y++) {
			int row = y * (w * 3 + 1);
			for (int x = 0; x < w; x++) {
				raw[row + 1 + x * 3] = (byte) (rgb >> 16);
				raw[row + 2 + x * 3] = (byte) (rgb >> 8);
				raw[row + 3 + x * 3] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, w);
		writeInt(ihdr, hgt);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** Standalone: java server.TourServer [port] (default 8080), run from the project root. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		TourServer s = start(port);
		System.out.println("Tour server listening at " + s.url());
	}
}
