// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

/** Chat rooms / harems (J28-J37): this area's routes are added here. */
final class Chatroom {
	private Chatroom() {
	}

	static void routes(Server s) {
	}
}
