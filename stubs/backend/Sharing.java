// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

/** Card pay, mpay, plugin and SSO services, sharing (J68-J73): this area's routes are added here. */
final class Sharing {
	private Sharing() {
	}

	static void routes(Server s) {
	}
}
