/*
 * Caches objects as JSON text in a DiskCache. Writing turns an object into JSON with the shared
 * Gson and stores it under a key, and reading turns the text back using the given Class or Type.
 * One shared instance holds the cache, a single worker thread and a main-thread Handler. load and
 * save queue their work on the worker and post the outcome through the Handler, so a load queued
 * after a save of the same key sees the saved value.
 */
package com.solralix.tiger.cache;

import android.os.Handler;
import android.os.Looper;

import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Objects kept as JSON in a DiskCache, e.g. the last page a screen loaded, so it can be shown
 * before the network answers. get/put work on the calling thread; load/save run on one background
 * thread, in the order they were asked for, and report on the main thread.
 */
public final class CacheManager {
	private static final String TAG = "CacheManager";
	private static CacheManager instance;

	private final DiskCache cache;
	/**
	 * A single thread, so background reads and writes never overlap on the same files.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private CacheManager(DiskCache cache) {
		this.cache = cache;
	}

	/**
	 * The first call sets the cache; later calls return the same manager.
	 */
	public static synchronized CacheManager getInstance(DiskCache cache) {
		if (instance == null) {
			instance = new CacheManager(cache);
		}
		return instance;
	}

	private <T> T read(String key, Class<?> cls, Type type) throws IOException {
		String json = cache.read(key);
		if (json == null) {
			return null;
		}
		// A non-null type takes priority over cls, which generic values such as lists need,
		// because a Class cannot carry their element type.
		return GsonProvider.getGson().fromJson(json, type != null ? type : cls);
	}

	/**
	 * The object stored under key, read as type (or cls when type is null); null if there is none
	 * or it cannot be read.
	 */
	public <T> T get(String key, Class<?> cls, Type type) {
		try {
			return read(key, cls, type);
		} catch (Exception e) {
			Logger.error(TAG, "get " + key + ": " + e);
			return null;
		}
	}

	/**
	 * Stores value under key; a failed write is only logged.
	 */
	public void put(String key, Object value) {
		try {
			cache.write(key, GsonProvider.getGson().toJson(value));
		} catch (IOException e) {
			Logger.error(TAG, "put " + key + ": " + e);
		}
	}

	/**
	 * Reads in the background; the callback gets the object (null if there is none) or the error.
	 */
	public <T> void load(final String key, final Class<?> cls, final Type type, final GetCallback<T> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread. The value is final so that the posted Runnable
					// can capture it.
					final T value = read(key, cls, type);
					post(new Runnable() {
						@Override
						public void run() {
							// The null check runs on the main thread, so a null callback simply
							// drops the result.
							if (callback != null) {
								callback.onSuccess(value);
							}
						}
					});
				} catch (final Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailure(e);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Writes in the background; the callback hears whether it worked.
	 */
	public void save(final String key, final Object value, final PutCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Serialization also happens on the worker, at some point after save returns,
					// so the object passed in should not change until then.
					cache.write(key, GsonProvider.getGson().toJson(value));
					post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onSuccess();
							}
						}
					});
				} catch (final Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onFailure(e);
							}
						}
					});
				}
			}
		});
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
