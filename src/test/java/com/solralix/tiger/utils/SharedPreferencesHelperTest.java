/*
 * Checks that the preferences helper holds puts until commit and that each named file is separate
 * storage. Each read goes through a fresh helper on the same application context, so a value seen
 * there was written out, not kept in the writing instance. Missing keys read as their defaults:
 * null for strings, zero for numbers, or the fallback the caller passes.
 */
package com.solralix.tiger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void valuesAreStoredOnlyOnCommit() {
		SharedPreferencesHelper store = new SharedPreferencesHelper(context);
		store.putValue("nickName", "ann");
		store.putInt("gender", 2);
		store.putLong("uid", 12345678901L);
		store.putBoolean("firstPost", false);
		// A second helper sees nothing before the commit, so the four puts wait in the first
		// helper until it commits.
		assertNull(new SharedPreferencesHelper(context).getValue("nickName"));

		assertTrue(store.commit());
		SharedPreferencesHelper again = new SharedPreferencesHelper(context);
		assertEquals("ann", again.getValue("nickName"));
		assertEquals(2, again.getInt("gender"));
		// 12345678901 is above the int maximum of 2147483647, so reading it back whole shows it
		// went through the long path.
		assertEquals(12345678901L, again.getlong("uid"));
		// The fallback true is ignored because a stored false exists for this key.
		assertFalse(again.getBoolean("firstPost", true));
	}

	@Test
	public void missingKeysGiveDefaultsAndFilesAreSeparate() {
		SharedPreferencesHelper splash = new SharedPreferencesHelper(context, SharedPreferencesHelper.LAUNCHER_SPLASH);
		splash.putValue(SharedPreferencesHelper.LP_NEW_URL, "http://host/a.png");
		splash.commit();

		SharedPreferencesHelper main = new SharedPreferencesHelper(context);
		// The URL was committed to the splash file only, so the default file has no such key.
		assertNull(main.getValue(SharedPreferencesHelper.LP_NEW_URL));
		assertEquals(0, main.getInt("hassina"));
		assertEquals(0L, main.getlong("qid"));
		// The fallback 7 comes back for a key that was never written, where the one-argument
		// getInt gives 0.
		assertEquals(7, main.getInt("showtab", 7));
		assertEquals("http://host/a.png",
				new SharedPreferencesHelper(context, SharedPreferencesHelper.LAUNCHER_SPLASH)
						.getValue(SharedPreferencesHelper.LP_NEW_URL));
	}
}
