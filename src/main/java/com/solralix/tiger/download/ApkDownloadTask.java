/*
 * Downloads the URL given as the first execute parameter into a file at the root of external
 * storage while showing a horizontal progress dialog. It then hands the file to the package
 * installer or shows a failure toast. onPreExecute must create the dialog before doInBackground
 * runs, because the download sets the dialog's maximum and publishes progress to it. The type
 * passed to the constructor picks the dialog message and whether the dialog can be cancelled.
 */
package com.solralix.tiger.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public final class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Cleared by onCancelled; once it is false, the copy loop stops at its next read.
	 */
	private boolean running = true;
	private File apkFile;
	private Activity activity;
	private ProgressDialog progressDialog;
	private int type;

	public ApkDownloadTask(Activity activity, String fileName, int t) {
		this.activity = activity;
		this.apkFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),
				fileName);
		this.type = t;
	}

	private Boolean downloadApk(String... params) {
		boolean result = false;
		HttpGet get = new HttpGet(params[0]);
		Logger.info(this.getClass().getName(), params[0]);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			HttpEntity httpEntity = response.getEntity();
			// Progress is counted in bytes against the response's Content-Length, narrowed to int.
			progressDialog.setMax((int) httpEntity.getContentLength());
			InputStream in = httpEntity.getContent();
			byte[] buffer = new byte[1024];
			int index = 0;
			int total = 0;
			OutputStream outputStream = new FileOutputStream(apkFile);
			// Copies in 1 KB chunks and reports the running byte total: reads of 1024, 1024 and
			// 500 bytes publish 1024, 2048 and 2548.
			while ((index = in.read(buffer)) != -1 && running) {
				outputStream.write(buffer, 0, index);
				total += index;
				publishProgress(total);
			}
			in.close();
			outputStream.close();
			result = true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return downloadApk(params);
	}

	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null)
			progressDialog.dismiss();
		// On success, opens the saved file with the APK MIME type so the system installer takes
		// over; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		if (true == result) {
			File file = apkFile;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(activity.getString(R.string.waiting));
		progressDialog.setCancelable(false);
		// Types 0 and 1 keep the dialog non-cancelable, and only type 2 lets back dismiss it. Any
		// other type shows no message.
		if (type == 0)
			progressDialog.setMessage(activity.getString(R.string.downloadVer));
		else if (type == 2) {
			progressDialog.setMessage(activity.getString(R.string.downloadTuiguang));
			progressDialog.setCancelable(true);
		} else if (type == 1) {
			progressDialog.setMessage(activity.getString(R.string.downloadJiepai));
		}

		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread with the cumulative byte count published by the copy loop.
		progressDialog.setProgress(values[0]);
		Logger.info(this.getClass().getName(), values[0] + "");
		super.onProgressUpdate(values);
	}

}
