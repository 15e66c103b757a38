// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

/** Private messages and notifications (J38-J41): this area's routes are added here. */
final class Messages {
	private Messages() {
	}

	static void routes(Server s) {
	}
}
