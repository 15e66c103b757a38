/*
 * Null-tolerant clean-up for screens: closeCursor closes a cursor only if it is open, and
 * cancelTasks cancels every task not yet finished, so both can run on any teardown path.
 */
package com.solralix.tiger.utils;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Clean-up helpers for screens and stores: cursors to close, running tasks to cancel.
 */
public final class AsyncUtils {

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Cancels (interrupting) each task that is still pending or running; nulls are skipped.
	 */
	public static void cancelTasks(AsyncTask<?, ?, ?>... tasks) {
		for (AsyncTask<?, ?, ?> task : tasks) {
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				// Passing true lets an already running doInBackground be interrupted, not just
				// kept from starting.
				task.cancel(true);
			}
		}
	}
}
