/*
 * Shows a non-cancelable horizontal progress dialog that downloads a file from the given URL by
 * HTTP GET into external storage, then opens it with the system package installer. show() creates
 * a DownloadTask and runs it through AsyncTaskExecutor. The task feeds the running byte count into
 * the dialog's progress. On success it dismisses the dialog and opens the file; on failure it
 * replaces the message with an error. Stopping the dialog cancels the task, which ends the copy
 * loop.
 */
package com.solralix.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;

import com.solralix.tiger.analytics.Analytic;
import com.solralix.tiger.R;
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

public class DownLoadAPKDialog extends ProgressDialog {

	private String url;

	private Context context;

	private DownloadTask downloadTask;

	public DownLoadAPKDialog(Context context, int appId, String url) {
		super(context);
		this.context = context;
		this.url = url;
		// init runs after context is stored because it reads the title string from it.
		init();
	}

	private void init() {
		this.setCancelable(false);
		this.setTitle(context.getString(R.string.waiting));
		this.setProgressStyle(STYLE_HORIZONTAL);
		this.setProgress(0);
		this.setCanceledOnTouchOutside(false);
		this.setMessage("正在更新游戏...请勿关闭窗口!");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// downloadTask is still null if show() was never called.
		if(downloadTask != null){
			downloadTask.cancel(true);
		}
	}

	@Override
	public void show() {
		super.show();
		downloadTask = new DownloadTask();
		AsyncTaskExecutor.executeOnPool(downloadTask);
	}

	private class DownloadTask extends AsyncTask<String, Integer, Boolean>{

		/**
		 * The target path is fixed when the task is built, from getFileName, in the root of
		 * external storage.
		 */
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), getFileName());
		boolean download = true;
		@Override
		protected void onProgressUpdate(Integer... values) {
			setProgress(values[0]);
			super.onProgressUpdate(values);
		}
		@Override
		protected void onCancelled() {
			download = false;
			super.onCancelled();
		}
		@Override
		protected Boolean doInBackground(String... param) {
			// Any earlier file with the same name is removed so the download starts from an empty
			// file.
			if(file.isFile() && file.exists()){
				file.delete();
			}
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(httpRequest);
				// Any status other than 200 returns false, so onPostExecute shows the failure
				// message.
				if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
					return false;
				}
				HttpEntity entity = httpResponse.getEntity();
				long length = entity.getContentLength();
				// The maximum is the body length in bytes, and progress is the running total, so
				// an 8192-byte body reaches the maximum after two full 4096-byte reads.
				setMax((int)length);
				InputStream inputStream = entity.getContent();
				byte[] b = new byte[4096];
				int readedLength = -1;
				OutputStream outputStream = new FileOutputStream(file);
				int count = 0;
				// isCancelled is checked on each pass, so a cancel from onStop stops the copy
				// between chunks.
				while ( (readedLength = inputStream.read(b)) != -1 && !isCancelled()) {
					outputStream.write(b, 0, readedLength);
					count += readedLength;
					publishProgress(count);
				}
				inputStream.close();
				outputStream.close();
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(true == result){
				// Success needs both a true result and the file on disk; otherwise an error
				// message replaces the text and the dialog stays open.
				if(file != null && file.exists()){
					Analytic.onAnalyticEvent("plgdownover");
					dismiss();
					openFile(file);
				}else{
					setMessage("下载解析包错误！");
				}
			}else{
				setMessage("下载失败，请重试！");
			}
		}
	}
	private void openFile(File f){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type lets the installer handle the view intent; NEW_TASK is
        // added so a non-activity context can start it.
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        context.startActivity(intent);
        Analytic.onAnalyticEvent("plgnor");

	}

	private String getFileName(){
		String filename = null;
		if(url == null){
			filename = UUID.randomUUID() + ".apk";
		}else{
			// The text after the last slash is lowercased, and .apk is added if missing, so
			// .../Game.APK gives game.apk and .../update gives update.apk; a null URL or blank
			// tail gives a random UUID name.
			String shortFn = url.substring(url.lastIndexOf('/') + 1);
			if(shortFn == null || "".equals(shortFn.trim())){
				filename = UUID.randomUUID() + ".apk";
			}else{
				if(shortFn.toLowerCase().endsWith(".apk")){
					filename = shortFn.toLowerCase();
				}else{
					filename = shortFn.toLowerCase() + ".apk";
				}
			}
		}
		return filename;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog even though it is non-cancelable, and dismissing leads to
		// onStop, which cancels the download.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && isShowing()) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
