// Stand-in for the app's backend server (part of the server replacement, see TourServer).
package server;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** An answer: status, content type and body bytes. */
public class Response {
	public final int status;
	public final String contentType;
	public final byte[] body;

	public Response(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** 200 with the object (JsonElement, Map, List, ...) as JSON. */
	public static Response json(Object value) {
		return json(200, value);
	}

	public static Response json(int status, Object value) {
		String text = TourServer.GSON.toJson(value);
		return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** {"errorCode":"..."} with the status. */
	public static Response error(int status, String errorCode) {
		return json(status, Collections.singletonMap("errorCode", errorCode));
	}

	/** {"success":true} */
	public static Response success() {
		return success(true);
	}

	/** {"success":true} or {"success":false}, status 200. */
	public static Response success(boolean success) {
		return json(Collections.singletonMap("success", success));
	}

	public static Response html(int status, String html) {
		return new Response(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static Response image(String contentType, byte[] bytes) {
		return new Response(200, contentType, bytes);
	}
}
