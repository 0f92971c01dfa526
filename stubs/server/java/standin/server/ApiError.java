package standin.server;

/**
 * Part of the stand-in for the app's backend server (see StandInServer). An error answer: the
 * HTTP status, and the code and message sent in the body as {"code":..,"message":..}. The codes
 * are the app's error types: 2 general, 5 a message to show, 7 unknown component, 8 unknown
 * application, 10 the session is no longer valid.
 */
final class ApiError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	final int status;
	final int code;

	ApiError(int status, int code, String message) {
		super(message);
		this.status = status;
		this.code = code;
	}

	static ApiError session() {
		return new ApiError(401, 10, "Your session has ended. Please sign in again.");
	}

	static ApiError noApplication(String owner, String app) {
		return new ApiError(404, 8, "There is no application " + app + " of " + owner + ".");
	}

	static ApiError noComponent(String kind, String linkName) {
		return new ApiError(404, 7, "There is no " + kind + " named " + linkName + ".");
	}

	static ApiError badRequest(String message) {
		return new ApiError(400, 2, message);
	}
}
