/*
 * Checks CacheManager over a DiskCache in a fresh temp path. Synchronous put/get overwrites an
 * entry and returns null for a missing key. Asynchronous save/load report through callbacks on the
 * main looper. An entry that cannot be read as a list is null on get and a failure on load, while
 * a key never saved loads as success with null. await bridges the background work and
 * Robolectric's main looper.
 */
package com.solralix.tiger.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.objectcache.PutCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	/**
	 * The TypeToken captures List<String>, the generic type passed to get and load for reading
	 * entries back.
	 */
	private static final Type LIST = new TypeToken<List<String>>() {
	}.getType();
	private static File dir;

	@BeforeClass
	public static void makeDir() throws Exception {
		// createTempFile gives a unique name; deleting the file leaves that path free for the
		// cache directory.
		dir = File.createTempFile("cache", "");
		dir.delete();
	}

	private static CacheManager cache() throws Exception {
		return CacheManager.getInstance(new DiskCache(dir));
	}

	/** Runs the main looper until the background work has called back. */
	private static void await(List<?> results) throws Exception {
		// Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
		// callbacks posted there run. Exactly one result must have arrived, so a second callback
		// fails the test too.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.size());
	}

	@Test
	public void putThenGetGivesTheObjectBackAndMissingKeysGiveNull() throws Exception {
		cache().put("god_main_1", Arrays.asList("a", "b"));
		// The second put on the same key replaces the first; get must return only ["c"].
		cache().put("god_main_1", Arrays.asList("c"));
		List<String> back = cache().get("god_main_1", List.class, LIST);
		assertEquals(Arrays.asList("c"), back);
		// A key that was never put gives null, not an exception.
		assertNull(cache().get("nothing here", List.class, LIST));
	}

	@Test
	public void saveThenLoadReportOnTheMainThread() throws Exception {
		final List<Object> saved = new ArrayList<Object>();
		cache().save("tinder_cards1", Arrays.asList("x", "y"), new PutCallback() {
			@Override
			public void onSuccess() {
				// Records whether the callback ran on the main looper, so the assertion checks the
				// thread as well as the success.
				saved.add(Looper.myLooper() == Looper.getMainLooper());
			}

			@Override
			public void onFailure(Exception e) {
				saved.add(e);
			}
		});
		await(saved);
		// TRUE means success was called on the main looper; a failure would have stored its
		// exception, and a callback on another thread would have stored FALSE.
		assertEquals(Boolean.TRUE, saved.get(0));

		final List<Object> loaded = new ArrayList<Object>();
		GetCallback<List<String>> callback = new GetCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> data) {
				loaded.add(data);
			}

			@Override
			public void onFailure(Exception e) {
				loaded.add(e);
			}
		};
		cache().load("tinder_cards1", List.class, LIST, callback);
		await(loaded);
		assertEquals(Arrays.asList("x", "y"), loaded.get(0));
	}

	@Test
	public void unreadableEntryIsAFailureOnLoadAndNullOnGet() throws Exception {
		// a text stored where a list is read
		cache().put("broken", "not a list");
		// get swallows the read error and returns null.
		assertNull(cache().get("broken", List.class, LIST));

		final List<Object> loaded = new ArrayList<Object>();
		cache().load("broken", List.class, LIST, new GetCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> data) {
				loaded.add("success");
			}

			@Override
			public void onFailure(Exception e) {
				loaded.add(e);
			}
		});
		await(loaded);
		// load reports the same unreadable entry through onFailure instead.
		assertTrue(loaded.get(0) instanceof Exception);

		final List<Object> missing = new ArrayList<Object>();
		cache().load("never saved", List.class, LIST, new GetCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> data) {
				// A key never saved is still a success; the marker "null" lets the assertion tell
				// a null result apart from any list.
				missing.add(data == null ? "null" : data);
			}

			@Override
			public void onFailure(Exception e) {
				missing.add(e);
			}
		});
		await(missing);
		assertEquals("null", missing.get(0));
	}
}
