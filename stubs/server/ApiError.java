// Stand-in for the app's backend server (part of the server replacement, see TourServer).
package server;

/** Thrown by a handler: answered as {"errorCode":"..."} with the given HTTP status. */
public class ApiError extends RuntimeException {
	public final int status;
	public final String errorCode;

	public ApiError(int status, String errorCode) {
		super(status + " " + errorCode);
		this.status = status;
		this.errorCode = errorCode;
	}

	/** 400 with the given errorCode. */
	public ApiError(String errorCode) {
		this(400, errorCode);
	}
}
