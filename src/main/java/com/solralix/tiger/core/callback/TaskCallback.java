/*
 * Generic listener with four events, where the progress values and the final result share the type
 * T.
 */
package com.solralix.tiger.core.callback;

/**
 * Progress of a background task, reported on the main thread: onStart before it runs, onProgress
 * while it runs, then either onResult with its result or onCancel when it was cancelled.
 */
public interface TaskCallback<T> {
	void onStart();

	void onProgress(T... values);

	void onResult(T result);

	void onCancel();
}
