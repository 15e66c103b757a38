/*
 * Shows a progress dialog that the user cannot cancel and, once shown, downloads an APK from the
 * given URL into external storage on a background task, then opens the system package installer
 * for it. show() creates the task and submits it through AsyncTaskExecutor. download() streams the
 * bytes and publishes the running byte count as the dialog's progress. onPostExecute() runs on the
 * UI thread and either launches the installer or changes the message. onStop() cancels the task,
 * which ends the copy loop at its next read.
 */
package com.solralix.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;

import com.solralix.tiger.R;
import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.task.AsyncTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class UpdateDialog extends ProgressDialog {
	private String url;
	private DownloadTask downloadTask;
	private Context context;

	public UpdateDialog(Context context, String downloadUrl) {
		super(context);
		this.context = context;
		this.url = downloadUrl;
		setCancelable(false);
		setTitle(context.getString(R.string.waiting));
		setProgressStyle(STYLE_HORIZONTAL);
		setProgress(0);
		setCanceledOnTouchOutside(false);
		setMessage("正在更新游戏...请勿关闭窗口!");
	}

	/**
	 * The target file is chosen by a field initializer, so fileNameFromUrl() runs each time show()
	 * creates a new task.
	 */
	private final class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		File apkFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), fileNameFromUrl());
		boolean running = true;
		@Override
		protected Boolean doInBackground(String... params) {
			return download();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(true == result) {
				if(apkFile != null && apkFile.exists()){
					EventTracker.track("plgdownover");
					dismiss();
					Intent intent = new Intent();
					// Starting an activity from a Context that is not an Activity requires this
					// flag, and context is whatever the caller passed in.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					context.startActivity(intent);
					EventTracker.track("plgnor");
				} else {
					setMessage("下载解析包错误！");
				}
			} else {
				setMessage("下载失败，请重试！");
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		private Boolean download() {
			 
			if (apkFile.isFile() && apkFile.exists()) {
				apkFile.delete();
			}

			HttpResponse response;
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				response = httpClient.execute(httpGet);
				// Any status other than 200 returns false, which onPostExecute turns into the
				// retry message.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return false;
				}
				HttpEntity httpEntity = response.getEntity();
				long length = httpEntity.getContentLength();
				// The maximum is the Content-Length in bytes, so the cumulative byte counts
				// published below share its scale; a 1,048,576-byte body reaches the maximum after
				// 256 full 4096-byte reads.
				UpdateDialog.this.setMax((int) length);
				InputStream is = httpEntity.getContent();
				byte[] buf = new byte[4096];
				int len = 0;
				
				OutputStream os = new FileOutputStream(apkFile);

				int current = 0;
				// Cancellation is checked only between reads. Once cancelled, AsyncTask calls
				// onCancelled instead of onPostExecute, so the true returned afterwards does not
				// launch the installer.
				while (-1 != ( len = is.read(buf) ) && !isCancelled()) {
					os.write(buf, 0, len);
					current += len;
					publishProgress(current);
				}
				is.close();
				os.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}

		@Override
		protected void onCancelled() {
			running = false;
			super.onCancelled();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A first Back press (not an auto-repeat) dismisses the dialog even though it is not
    	// cancelable. Dismissal leads to onStop, which cancels the download.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		if(isShowing()){
    			dismiss();
    			return true;
    		}
        }
		return super.onKeyDown(keyCode, event);
	}
	
	

	@Override
	protected void onStop() {
		super.onStop();
		if(downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void show() {
		super.show();
		downloadTask = new DownloadTask();
		AsyncTaskExecutor.executeOnPool(downloadTask, new String[0]);
	}

	/**
	 * Uses the last URL path segment, lowercased, with ".apk" appended if it is missing;
	 * ".../Game_V2" gives "game_v2.apk". A null URL, or one ending in "/", gets a random UUID name
	 * instead.
	 */
	private String fileNameFromUrl() {
		if (url == null) {
			return UUID.randomUUID() + ".apk";
		} else {
			int index = url.lastIndexOf('/');
			String fName = url.substring(index + 1);
			if (fName == null || "".equals(fName.trim())) {
				return UUID.randomUUID() + ".apk";
			} else {
				fName = fName.toLowerCase();
				if (!fName.endsWith(".apk")) {
					fName = fName + ".apk";
				}
				return fName;
			}
		}
	}
}
