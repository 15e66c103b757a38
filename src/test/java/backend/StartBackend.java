/*
 * Calls LocalBackend.start() from JUnit's testRunStarted hook, so it runs once before any test
 * class in the run.
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener: starts the backend replacement before the first test, so that the host setting is given
 * before any test loads the app's URL classes (they read it once).
 */
public class StartBackend extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		LocalBackend.start();
	}
}
