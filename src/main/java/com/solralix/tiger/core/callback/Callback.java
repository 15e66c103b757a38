/*
 * Generic listener that pairs every start, progress and result event with a key K, so replies can
 * be matched to the requests that caused them.
 */
package com.solralix.tiger.core.callback;

/**
 * Like TaskCallback, for a task that loads one page at a time: each call carries the page key
 * (for example the start offset) of the request it belongs to.
 */
public interface Callback<T, K> {
	void onStart(K key);

	void onProgress(K key, T... values);

	void onResult(K key, T result);

	void onCancel();
}
