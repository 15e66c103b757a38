/*
 * Downloads one URL over HTTP on a background thread into a file under the external storage root,
 * and shows byte progress in a horizontal ProgressDialog. On success it launches the package
 * installer for that file. AsyncTask fixes the order: onPreExecute creates and shows the dialog on
 * the UI thread before doInBackground runs, so waiting is already set when doInBackground sets its
 * maximum. publishProgress then feeds onProgressUpdate, and onPostExecute closes the dialog and
 * either opens the file or shows a failure toast. Cancelling clears the download flag, which ends
 * the copy loop.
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

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
	private Activity activity;
	private File file;
	private boolean download = true;
	private ProgressDialog waiting;
	public static final int TYPE_UPDATE = 0;
	public static final int TYPE_TUIGUANG = 2;
	public static final int TYPE_DOWNJIEPAI = 1;

	private int acttype;

	public DownloadTask(Activity activity, String filename,int acttype) {
		this.activity = activity;
		// The file always sits directly under the external storage root, named by the caller, and
		// any existing file there is overwritten when the download starts.
		file = new File(
				Environment.getExternalStorageDirectory().getAbsoluteFile(),
				filename);
		this.acttype = acttype;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		waiting.setProgress(values[0]);
		Logger.info(getClass().getName(), values[0]+"");
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		download = false;
		super.onCancelled();
	}

	@Override
	protected Boolean doInBackground(String... url) {
		HttpGet httpRequest = new HttpGet(url[0]);
		Logger.info(getClass().getName(), url[0]);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			long length = entity.getContentLength();
			// The bar maximum is the body length in bytes, so progress counts bytes written. For
			// example, a 3000-byte body read as 1024, 1024 and 952 bytes publishes 1024, 2048 and
			// 3000.
			waiting.setMax((int) length);
			InputStream is = entity.getContent();
			byte[] b = new byte[1024];
			int read_size = 0;
			int cur_size = 0;
			OutputStream os = new FileOutputStream(file);
			// read runs before download is checked, so after a cancel one more chunk is read and
			// dropped rather than written.
			while ((read_size = is.read(b)) != -1&& download) {
				os.write(b, 0, read_size);
				cur_size += read_size;
				publishProgress(cur_size);
			}
			is.close();
			os.close();
			// This is also reached when the loop stops on cancel. AsyncTask then calls onCancelled
			// instead of onPostExecute, so no install is started.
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
		if (waiting != null) {
			waiting.dismiss();
		}
		// A false result comes from any ClientProtocolException or IOException caught above.
		if (true == result) {
			openFile(file);
		} else {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		waiting = new ProgressDialog(activity);
		waiting.setTitle(activity.getString(R.string.waiting));
		waiting.setCancelable(false);
		// Only TYPE_TUIGUANG lets the user dismiss the dialog with back. An acttype outside the
		// three constants leaves the dialog without a message.
		if(acttype==TYPE_UPDATE)
		waiting.setMessage(activity.getString(R.string.downloadVer));
		else if(acttype==TYPE_TUIGUANG){
			waiting.setMessage(activity.getString(R.string.downloadTuiguang));
			waiting.setCancelable(true);
		}else if(acttype==TYPE_DOWNJIEPAI){
			waiting.setMessage(activity.getString(R.string.downloadJiepai));
		}
		waiting.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		waiting.setProgress(0);
		waiting.show();
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// This MIME type has the system treat the file as an installable package, and
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

}
