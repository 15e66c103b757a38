/*
 * ApiUrls and http.Constants are loaded again in a fresh, isolated class loader while the
 * tiger.host system property is set or cleared. A public static field is then read from the new
 * class. Loading afresh makes the static initialisers read the property anew on each call; the
 * classes already loaded in the test would keep their first values. The helper always restores the
 * property's earlier state afterwards.
 */
package com.solralix.tiger.api;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Both URL classes take their host from the setting tiger.host when they are first loaded, for
 * http and https alike, and keep their old hosts without it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

	private static Object field(String setting, String className, String name) throws Exception {
		// Keeps the earlier value so the finally block can bring it back; other tests in the same
		// JVM may read tiger.host.
		String old = System.getProperty("tiger.host");
		if (setting == null) {
			System.clearProperty("tiger.host");
		} else {
			System.setProperty("tiger.host", setting);
		}
		// Finds the classpath root: the class file's URL ends in the resource path, so cutting
		// that suffix off leaves the root directory or jar URL.
		String resource = className.replace('.', '/') + ".class";
		String url = ApiUrls.class.getClassLoader().getResource(resource).toString();
		URL root = new URL(url.substring(0, url.length() - resource.length()));
		// A null parent means the new loader does not delegate to the application loader, where
		// the classes are already initialised; it closes when the try ends.
		try (URLClassLoader fresh = new URLClassLoader(new URL[] {root}, null)) {
			// Passing true to Class.forName runs the static initialiser at once, while the
			// property set above is still in force.
			return Class.forName(className, true, fresh).getField(name).get(null);
		} finally {
			if (old == null) {
				System.clearProperty("tiger.host");
			} else {
				System.setProperty("tiger.host", old);
			}
		}
	}

	@Test
	public void hostSettingPointsBothUrlClassesAtOneHost() throws Exception {
		String api = "com.solralix.tiger.api.ApiUrls";
		String http = "com.solralix.tiger.http.Constants";
		// The setting replaces only host and port; the https scheme and the path stay as in the
		// class.
		assertEquals("https://127.0.0.1:43210/apiv2/feedback.json", field("127.0.0.1:43210", api, "FEEDBACK"));
		assertEquals("127.0.0.1:43210", field("127.0.0.1:43210", api, "serverIp"));
		assertEquals("https://127.0.0.1:43210/packagemanager/versionupdateinfo.json",
				field("127.0.0.1:43210", http, "UPDATEINFO"));
		assertEquals("https://127.0.0.1:43210/apiv2/mobilelogin.json", field("127.0.0.1:43210", http, "LOGINURL"));
		// DEVELOP_DOMAIN takes the setting as given, with no scheme.
		assertEquals("127.0.0.1:43210", field("127.0.0.1:43210", http, "DEVELOP_DOMAIN"));
	}

	@Test
	public void withoutSettingTheHostsStayAsWritten() throws Exception {
		assertEquals("https://api.host.example/apiv2/feedback.json",
				field(null, "com.solralix.tiger.api.ApiUrls", "FEEDBACK"));
		assertEquals("https://backend.example/apiv2/mobilelogin.json",
				field(null, "com.solralix.tiger.http.Constants", "LOGINURL"));
	}
}
