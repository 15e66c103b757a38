/*
 * Receives set, bulk-set and remove events by sequence number, plus clear.
 */
package com.solralix.tiger.homekey;

public interface Callback<T, K> {
	void onSet(int seq, T item);

	void onSetAll(int seq, T... items);

	void onRemove(int seq);

	void onClear();
}
