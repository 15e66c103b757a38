// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

/** Beiwo nests and topics (J22-J27): this area's routes are added here. */
final class Beiwo {
	private Beiwo() {
	}

	static void routes(Server s) {
	}
}
