/*
 * Checks under Robolectric what the application object sets up when it starts and how it reads the
 * signed-in account from stored preferences. The first test inspects the singleton, the disk
 * cache, the image loader, the crash constants and the default exception handler. The second
 * writes uid, token and nickname into preferences and expects the app to return them until
 * setUserId overrides the uid.
 */
package com.solralix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvinor.beibei.crashmange.AppException;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start: what onCreate sets up, and the account it restores on demand. */
@RunWith(RobolectricTestRunner.class)
public class SolraLixTigerAppTest {

	@Test
	public void onCreateSetsUpTheApp() {
		// Robolectric has already created the application and run its onCreate before the test
		// body, so this cast holds only if the runner built this application class.
		SolraLixTigerApp app = (SolraLixTigerApp) RuntimeEnvironment.getApplication();
		assertSame(app, SolraLixTigerApp.getInstance());
		assertNotNull(SolraLixTigerApp.diskCache);
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(CrashManagerConstants.PHONE_IMSI.isEmpty());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppException);
	}

	@Test
	public void muidComesFromTheStoredAccountUntilSet() {
		SolraLixTigerApp app = SolraLixTigerApp.getInstance();
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(app);
		prefs.putLong("uid", 77L);
		prefs.putValue("token", "t77");
		prefs.putValue("nickName", "nick");
		// The values are committed before any getter runs, because the test expects the app to
		// read the account from stored preferences.
		prefs.commit();
		assertEquals(77L, app.getMuid());
		assertEquals("t77", app.getToken());
		assertEquals("nick", app.adminInfo.nickname);
		// After setUserId, the explicit id takes the place of the stored 77.
		app.setUserId(5L);
		assertEquals(5L, app.getMuid());
	}
}
