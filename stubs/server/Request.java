// Stand-in for the app's backend server (part of the server replacement, see TourServer).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

/**
 * One request. params holds the query, form (urlencoded) and multipart text fields in one map
 * (a field named "" is kept under ""); files holds the multipart file parts by field name.
 */
public class Request {
	public final String method;
	public final String path;
	/** For a route ending in "/*": what follows the prefix (e.g. "12/content"); else "". */
	public String tail = "";
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	/** The parsed body when Content-Type is application/json, else null. */
	private final JsonElement json;
	private final Headers headers;

	public static class Upload {
		public final String contentType;
		public final byte[] bytes;

		public Upload(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	Request(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod().toUpperCase();
		path = ex.getRequestURI().getPath();
		headers = ex.getRequestHeaders();
		byte[] bytes = readAll(ex.getRequestBody());
		String body = new String(bytes, StandardCharsets.UTF_8);
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
		String type = header("Content-Type").toLowerCase();
		JsonElement parsed = null;
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseUrlEncoded(body, params);
		} else if (type.startsWith("multipart/form-data")) {
			parseMultipart(bytes, boundary(header("Content-Type")));
		} else if (type.startsWith("application/json") && !body.trim().isEmpty()) {
			try {
				parsed = JsonParser.parseString(body);
			} catch (JsonParseException e) {
				throw new ApiError("RequestError.BAD_JSON");
			}
		}
		json = parsed;
	}

	/** The parameter, or "" when absent. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The parameter as an int, or def when absent or not a number. */
	public int intParam(String name, int def) {
		return TourServer.intOf(param(name), def);
	}

	/** The JSON body as an object; 400 RequestError.BAD_JSON when there is none. */
	public JsonObject jsonObject() {
		if (json == null || !json.isJsonObject()) {
			throw new ApiError("RequestError.BAD_JSON");
		}
		return json.getAsJsonObject();
	}

	/** The first value of the header (case-insensitive), or "". */
	public String header(String name) {
		String v = headers.getFirst(name);
		return v == null ? "" : v;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseUrlEncoded(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+)$");

	private void parseMultipart(byte[] data, String boundary) {
		if (boundary.isEmpty()) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(data, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, blank, start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher name = NAME.matcher(head);
				if (name.find()) {
					if (FILE_NAME.matcher(head).find()) {
						Matcher type = PART_TYPE.matcher(head);
						files.put(name.group(1), new Upload(type.find() ? type.group(1).trim() : "", content));
					} else {
						params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
