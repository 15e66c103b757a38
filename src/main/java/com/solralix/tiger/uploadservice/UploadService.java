/*
 * IntentService that uploads one file per intent. start packs the notification config, UploadInfo
 * and XFile into an intent. onHandleIntent broadcasts the file and shows an indeterminate
 * notification. It then finishes at once for statuses 1 and 2; otherwise it opens a socket through
 * UploadUtils, streams the file with transferFile and reads a short reply before endUpload.
 * Progress, finish and error go out both as notification id 0 and as local broadcasts on
 * BROADCASTACTION, which AbstractUploadServiceReceiver decodes. notificationConfig, the
 * notification objects and lastProgress are fields shared across these steps, and IntentService
 * handles intents one at a time.
 */
package com.solralix.tiger.uploadservice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadService extends IntentService {

	private static final String serviceName = UploadService.class.getName();

	public static final String BROADCASTACTION = "com.solralix.tiger.uploadservice.broadcast.status";
	public static final String ACTION = "com.solralix.tiger.uploadservice.action.upload";

	/**
	 * These are the "status" codes sent in broadcasts; a receiver that reads a missing status gets
	 * 0, which is ACTION_UPLOADSTART.
	 */
	public static final int ACTION_PROGERSS = 1;
	public static final int ACTION_UPLOADFINISH = 2;
	public static final int ACTION_UPLOADERROR = 3;
	public static final int ACTION_UPLOADSTART = 0;
	/**
	 * Highest whole percent already reported for the current file; it is reset to 0 for each
	 * intent.
	 */
	private int lastProgress;

	/**
	 * onHandleIntent reads these extras back by the same keys: the config and UploadInfo as
	 * Parcelables, the XFile as a Serializable.
	 */
	public static void start(Context context,
			UploadNotificationConfig notificationConfig,
			UploadInfo uploadInfo, XFile xfile) throws IllegalArgumentException,
			MalformedURLException {
		Intent intent = new Intent(context, UploadService.class);
		intent.setAction(ACTION);
		intent.putExtra("notificationConfig", notificationConfig);
		intent.putExtra("uploadInfo", uploadInfo);
		intent.putExtra("uploadFile", xfile);
		context.startService(intent);
	}

	private UploadNotificationConfig notificationConfig;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;

	/**
	 * Runs after the bytes are sent, or at once for statuses 1 and 2. Type 0 reports the mid to
	 * ADD_PIC_LAST, then shows success and broadcasts ACTION_UPLOADFINISH. Type 5 commits the mid
	 * through UploadUtils.commitCover. Any other type does nothing more.
	 */
	private void endUpload(UploadInfo uploadInfo) {
		Logger.info("===============", "endUpload");
		if (uploadInfo.getType() == 0) {
			Logger.info("===============", "addpiclast");
			String url = ApiUrls.ADD_PIC_LAST;
			Map params = new HashMap();
			params.put("mids", uploadInfo.getNetFID());
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
			params.put("token", SolraLixTigerApp.getInstance().getToken());
			url = ApiClient2.appendParams(params, url);
			Logger.info("===============", "url:" + url);
			// The reply's "status" and "message" become the finish broadcast's response code and
			// message; with no JSON they stay -1 and empty.
			JSONObject json = ApiClient2.loadJsonCached(url, true, false);
			Logger.info("===============", "json:" + json);
			int status = -1;
			String desc = "";
			if (json != null) {
				status = json.optInt("status");
				desc = json.optString("message");
			}
			// A non-numeric NetFID makes parseLong throw here, before any notification or
			// broadcast.
			long mid = Long.parseLong(uploadInfo.getNetFID());
			if (desc == null) // 预防为空
				desc = "";

			// With auto-clear the progress notification is removed; otherwise it becomes a success
			// notice with the bar hidden.
			if (notificationConfig.isAutoClear()) {
				notificationManager.cancel(0);
			} else {
				notificationBuilder
						.setContentTitle(notificationConfig.getTitle())
						.setContentText(notificationConfig.getSuccessText())
						.setSmallIcon(notificationConfig.getIconResId())
						.setContentIntent(
								PendingIntent.getActivity(
										getApplicationContext(),
										(int) System.currentTimeMillis(),
										new Intent(), PendingIntent.FLAG_CANCEL_CURRENT))
						.setProgress(0, 0, false);
				notificationManager.notify(0, notificationBuilder.build());
			}
			// Only status, response code and message are sent, so the receiver's mid lookup falls
			// back to -1.
			final Intent intent = new Intent(BROADCASTACTION);
			intent.putExtra(
					"status",
					ACTION_UPLOADFINISH);
			intent.putExtra("serverResponseCode", status);
			intent.putExtra("serverResponseMessage", desc);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		} else if (uploadInfo.getType() == 5) {

			// Cover uploads pass token, mid and uid to UploadUtils.commitCover and raise no
			// notification or broadcast here.
			UploadZipai uz = new UploadZipai();
			uz.token = SolraLixTigerApp.getInstance().getToken();
			uz.mid = String.valueOf(uploadInfo.getNetFID());
			uz.uid = String.valueOf(SolraLixTigerApp.getInstance().getMuid());
			UploadUtils.commitCover(uz);
		}
	}

	/**
	 * Streams the file in chunks of at most MAX_LENGTH bytes. It returns false when opening,
	 * sizing or reading the file, or writing the stream, fails.
	 */
	private boolean transferFile(OutputStream out, XFile upFile) {
		boolean result = true;
		RandomAccessFile raf = null;
		try {
			String msg = "file path:" + upFile.getmFullUriString();
			FileUploadService.addFeedback(msg, "");
			raf = new RandomAccessFile(upFile.getmFullUriString(), "r");
			long len = raf.length();
			FileUploadService.addFeedback("file len:" + len, "");
			// The buffer size equals MAX_LENGTH, so a chunk never exceeds the buffer.
			byte[] buf = new byte[4096];
			long mulL;
			long leftl = len;
			// Each chunk is the smaller of MAX_LENGTH and the bytes left, so a 10000-byte file
			// goes 4096, 4096, 1808. An empty file skips the loop, so the percent division never
			// runs with a zero length.
			if (leftl > MAX_LENGTH)
				mulL = MAX_LENGTH;
			else
				mulL = leftl;
			while (mulL > 0) {
				int multi = (int) mulL;
				try {
					int i = raf.read(buf, 0, multi);
					leftl -= mulL;
					// 传数据
					out.write(buf, 0, (int) mulL);
					// 通知进度。。
					int progress = (int) ( 100 * (len - leftl) / len);
					// Only a rise in whole percent updates the notification and broadcasts, so one
					// file produces at most 100 updates.
					if (progress > lastProgress) {
						lastProgress = progress;
						notificationBuilder
								.setContentTitle(notificationConfig.getTitle())
								.setContentText(notificationConfig.getProgressText())
								.setSmallIcon(notificationConfig.getIconResId())
								.setProgress(100, progress, false)
								.setContentIntent(
										PendingIntent.getActivity(
												getApplicationContext(),
												(int) System.currentTimeMillis(),
												new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));

						notificationManager.notify(0, notificationBuilder.build());
						final Intent intent = new Intent(BROADCASTACTION);
						intent.putExtra("status", ACTION_PROGERSS);
						intent.putExtra("progress", progress);
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
					}
				} catch (IOException e2) {
					e2.printStackTrace();
					// Rethrown so the outer catch marks the whole transfer as failed.
					throw e2;
				}
				if (leftl > MAX_LENGTH)
					mulL = MAX_LENGTH;
				else
					mulL = leftl;
			}
		} catch (IOException e) {
			result = false;
			String msg = "upload fail " + e.toString();
			FileUploadService.addFeedback(msg, "");
			e.printStackTrace();
		} finally {
			// The file is closed on every path, success or failure.
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private static final long MAX_LENGTH = 4096;

	public UploadService() {
		super(serviceName);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// These are created once per service instance and reused for every intent, so all uploads
		// update the same notification id 0.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION.equals(action)) {
				notificationConfig = intent
						.getParcelableExtra("notificationConfig");
				UploadInfo uploadInfo = intent
						.getParcelableExtra("uploadInfo");
				XFile upFile = (XFile) intent
						.getSerializableExtra("uploadFile");
				long mid = 0;
				lastProgress = 0;
				try {
					// This broadcast has no "status" extra, so AbstractUploadServiceReceiver
					// treats it as ACTION_UPLOADSTART with the XFile.
					final Intent intent1 = new Intent(BROADCASTACTION);
					intent1.putExtra("xfile", upFile);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);

					// Progress stays indeterminate until the first chunk is written.
					notificationBuilder
							.setContentTitle(notificationConfig.getTitle())
							.setContentText(notificationConfig.getProgressText())
							.setSmallIcon(notificationConfig.getIconResId())
							.setProgress(100, 0, true)
							.setContentIntent(
									PendingIntent.getActivity(
											getApplicationContext(),
											(int) System.currentTimeMillis(),
											new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
					notificationManager.notify(0, notificationBuilder.build());

					boolean success = false;
					int status = uploadInfo.getStatus();
					// statuses 1 and 2 need no file transfer
					if (status == 1 || status == 2) {
						endUpload(uploadInfo);
						return;
					}
					// Connection details come from uploadInfo through UploadUtils.
					Socket client = UploadUtils.openSocket(uploadInfo);
					OutputStream out = UploadUtils.openUploadStream(client, upFile, uploadInfo,
							0L);
					mid = Long.parseLong(uploadInfo.getNetFID());
					success = transferFile(out, upFile);
					// When the transfer fails, the error path below shows the error notification
					// and sends the error broadcast.
					if (!success)
						throw new IOException("file transfer failed");
					// After sending, up to 256 reply bytes are read and then discarded before
					// closing; an IOException here is only logged, and endUpload still runs.
					try {
						byte[] bytes = new byte[256];
						InputStream in = client.getInputStream();
						int n = in.read(bytes, 0, bytes.length);
						out.close();
						client.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					endUpload(uploadInfo);
				} catch (Exception e) {
					mid = Long.parseLong(uploadInfo.getNetFID());
					notificationBuilder
							.setContentTitle(notificationConfig.getTitle())
							.setContentText(notificationConfig.getErrorText())
							.setSmallIcon(notificationConfig.getIconResId())
							.setProgress(0, 0, false)
							.setContentIntent(
									PendingIntent.getActivity(
											getApplicationContext(),
											(int) System.currentTimeMillis(),
											new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
					notificationManager.notify(0, notificationBuilder.build());
					final Intent intent1 = new Intent(BROADCASTACTION);
					intent1.setAction(BROADCASTACTION);
					intent1.putExtra("status", ACTION_UPLOADERROR);
					// The exception travels as a Serializable extra, and the error broadcast
					// carries no "mid", so the receiver gets -1.
					intent1.putExtra("errorException", e);
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
				}
			}
		}
	}
}
