// Stand-in for the app's backend server (part of the server replacement, see TourServer).
package server;

/** One path's logic: reads the request, answers a Response (or throws ApiError). */
public interface Handler {
	Response handle(Request req) throws Exception;
}
