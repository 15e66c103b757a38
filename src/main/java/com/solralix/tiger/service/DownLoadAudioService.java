/*
 * Downloads files named by URL on a background thread, resumes partly stored temp files, and then
 * copies each finished file to a place chosen by the task type. onStartCommand queues the
 * TypeNamePair from the "task" extra and starts a worker if the running flag is false. run drains
 * the queue through downloadAudio, hands over to a new thread if tasks arrived late, and stops the
 * service once the queue is empty. Workers start only under the service's lock or from a finishing
 * worker. onDestroy clears running, so the loop ends after its current task.
 */
package com.solralix.tiger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.tasks.TaskType;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.FileUtil;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SharedPreferencesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class DownLoadAudioService extends Service implements Runnable {

	/**
	 * Bounded to 20 tasks; offer() drops a task once the queue is full.
	 */
	private LinkedBlockingQueue<TypeNamePair> taskQueue = new LinkedBlockingQueue<TypeNamePair>(
			20);

	/**
	 * onDestroy writes this flag on the main thread and the worker reads it. It stays true from
	 * the first worker's start until the last worker finishes.
	 */
	private boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		running = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			TypeNamePair task = (TypeNamePair) intent
					.getSerializableExtra("task");
			if (task != null) {
				// A task already waiting, as judged by TypeNamePair equality, is not queued a
				// second time.
				if (!taskQueue.contains(task)) {
					taskQueue.offer(task);
				}
				// One worker thread per service instance, started once a task is queued (started in
				// onCreate it could find the queue still empty); it drains the queue once and ends.
				synchronized (this) {
					if (!running) {
						running = true;
						new Thread(this).start();
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		// Tasks added after the iterator reaches the end are left to a new worker thread below.
		Iterator<TypeNamePair> iterator = taskQueue.iterator();
		while (running && iterator.hasNext()) {
			final TypeNamePair task = iterator.next();
			try {
				downloadAudio(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The task is removed only after its download attempt. While it downloads, contains()
			// in onStartCommand still finds it, so a repeated request is ignored.
			iterator.remove();
		}
		synchronized (this) {
			// A task queued after the iterator reached the end gets a new worker thread.
			if (running && !taskQueue.isEmpty()) {
				new Thread(this).start();
				return;
			}
			running = false;
		}
		// Stops the service only when nothing is left.
		if (taskQueue.isEmpty()) {
			stopSelf();
		}
	}

	private static boolean downloadAudio(final TypeNamePair task)
			throws IOException {
		// A task with an empty name returns false before any file or connection is created.
		if (TextUtils.isEmpty(task.name)) {
			return false;
		}
		// The temp file is named by the URL's hashCode, so repeated attempts for the same URL
		// append to the same file.
		File downloadFile = new File(AppUtils.getTempPicDir(),
				String.valueOf(task.name.hashCode()));
		FileInputStream fis = null;
		FileOutputStream fos = null;
		InputStream inputStream = null;
		int contentLength = 0, currentLength = 0;
		boolean copyFile = false;
		try {
			URL url = new URL(task.name);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Append mode creates the file if it is absent, so the exists() check that follows
			// holds. currentLength then becomes the number of bytes already stored, which is 0 for
			// a new file.
			fos = new FileOutputStream(downloadFile, true);
			if (downloadFile.exists() && !downloadFile.isDirectory()) {
				fis = new FileInputStream(downloadFile);
				currentLength = fis.available();
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// resume from the bytes already stored in the local file
			conn.setRequestProperty("RANGE", "bytes=" + currentLength + "-");
			inputStream = conn.getInputStream();
			contentLength = conn.getContentLength();
			// With a 206 reply, Content-Length counts only the remaining bytes, so the stored part
			// is added. For example, 1000 stored bytes plus a 500-byte reply gives 1500, which
			// matches currentLength once those 500 bytes are appended.
			if (contentLength > 0
					&& conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				contentLength += currentLength;
			}
			if (contentLength == 0)
				return false;
			// A local file longer than the expected total is deleted and the call returns false,
			// so the next attempt starts from zero.
			if (currentLength > contentLength) {
				if (downloadFile.exists()) {
					downloadFile.delete();
					return false;
				}
			}
			byte[] buffer = new byte[2048];
			int length = 0;
			while (length != -1) {
				length = inputStream.read(buffer);
				if (length > 0) {
					fos.write(buffer, 0, length);
					fos.flush();
					currentLength += length;
				}
			}
		} catch (Exception e) {
			// Transfer errors are only logged. Execution then falls through to the length check
			// with whatever bytes were written.
			e.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		// The copy happens only when the received total equals the expected length. Otherwise the
		// temp file stays for a later resume, and the method still returns true.
		if (contentLength > 0 && currentLength == contentLength) {
			int type = task.type;
			switch (type) {
			case TaskType.TS_DOWNLOAD_AUDIO:
				File destFile = AppUtils.getMediaFile(task.name);
				if (null != destFile) {
					copyFile = FileUtil.copyFile(downloadFile, destFile);
					Logger.info("TAG", "copy:" + copyFile);
				}
				break;

			// A launcher image is stored as "<hashCode>.ish" in the launcher directory. After a
			// successful copy, LP_NEW_STATUS is set to 2 in the LAUNCHER_SPLASH preferences.
			case TaskType.TS_DOWNLOAD_LAUNCHER_IMAGE:
				File launcherFile = new File(AppUtils.getLauncherDir(),
						task.name.hashCode() + ".ish");
				copyFile = FileUtil.copyFile(downloadFile, launcherFile);
				if (copyFile) {
					SharedPreferencesHelper store = new SharedPreferencesHelper(
							SolraLixTigerApp.getInstance(),
							SharedPreferencesHelper.LAUNCHER_SPLASH);
					store.putInt(SharedPreferencesHelper.LP_NEW_STATUS, Integer.valueOf(2));
					store.commit();
				}
				break;

			default:
				break;
			}
			// The temp file is deleted only after a successful copy. For any other task type
			// copyFile stays false, so the temp file is kept.
			if (copyFile) {
				downloadFile.delete();
			}
		}
		return true;
	}
}
