/*
 * Loads the device's image folders off the main thread and hands them to a listener. execute wraps
 * the context and listener in a task and passes it to AsyncTaskExecutor.executeOnPool.
 * doInBackground runs MediaQuery's grouped folder query and turns the rows into UploadFolder
 * items. onPostExecute then passes the list to the listener on the main thread.
 */
package com.solralix.tiger.upload;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.solralix.tiger.task.AsyncTaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FolderLoadTask extends AsyncTask<Void, Void, List<UploadFolder>> {

	/**
	 * Both are held weakly so a pending task does not keep a closed screen alive. A collected
	 * context yields null, not an empty list, and a collected listener means the result is
	 * dropped.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<OnFoldersLoadedListener> listenerRef;

	private FolderLoadTask(Context context, OnFoldersLoadedListener listener) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<OnFoldersLoadedListener>(listener);
	}

	public static void execute(Context context, OnFoldersLoadedListener listener) {
		AsyncTaskExecutor.executeOnPool(new FolderLoadTask(context, listener), new Void[0]);
	}

	@Override
	protected final List<UploadFolder> doInBackground(Void... params) {
		Context context = contextRef.get();
		List<UploadFolder> folders = null;
		if (context != null) {
			folders = new ArrayList<UploadFolder>();
			Cursor cursor = MediaQuery.queryFolders(context, MediaQuery.IMAGES_URI);
			if (cursor != null) {
				MediaQuery.collectFolders(cursor, (ArrayList<UploadFolder>) folders);
				cursor.close();
			}
		}
		return folders;
	}

	@Override
	protected final void onPostExecute(List<UploadFolder> result) {
		super.onPostExecute(result);
		OnFoldersLoadedListener listener = listenerRef.get();
		if (listener != null) {
			listener.onFoldersLoaded(result);
		}
	}

	public static interface OnFoldersLoadedListener {
		void onFoldersLoaded(List<UploadFolder> folders);
	}
}
