// Stands in for the app's backend server: the reply envelope the app's parsers read (JDK only).
package backend;

import java.util.Map;

/**
 * Every answer is {"status":200,"message":"...","attachment":...}; a refusal carries another
 * status and a message that the app shows as it is.
 */
public final class Api {
	public static final int OK = 200;
	public static final int BAD_REQUEST = 400;
	public static final int NOT_FOUND = 404;
	/** http/Constants.TOKEN_INVALID: the uid and token do not name a live session. */
	public static final int TOKEN_INVALID = 411;

	private Api() {
	}

	/** A route handler: answers a request from the state, or throws Fail. */
	public interface Route {
		Object answer(Req r) throws Exception;
	}

	/** A refusal with its status and message. */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int status;

		public Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static Map<String, Object> ok(Object attachment) {
		return Json.obj("status", OK, "message", "ok", "attachment", attachment);
	}

	public static Map<String, Object> ok() {
		return Json.obj("status", OK, "message", "ok");
	}

	/** Success that carries only a message for the app to show. */
	public static Map<String, Object> done(String message) {
		return Json.obj("status", OK, "message", message);
	}

	public static Map<String, Object> fail(int status, String message) {
		return Json.obj("status", status, "message", message);
	}

	/** The attachment of a success that another area's route answered (to add to it), or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> attachment(Object answer) {
		Object a = answer instanceof Map ? ((Map<String, Object>) answer).get("attachment") : null;
		return a instanceof Map ? (Map<String, Object>) a : null;
	}

	/** Throws a refusal unless the condition holds. */
	public static void check(boolean condition, int status, String message) {
		if (!condition) {
			throw new Fail(status, message);
		}
	}
}
