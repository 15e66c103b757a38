// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

/** Mini-games (J56-J63): this area's routes are added here. */
final class Games {
	private Games() {
	}

	static void routes(Server s) {
	}
}
