/*
 * Posts a text trend to ADD_TRENDS for each start command, one SendTrendTask per intent, and
 * reports progress through notifications. onPreExecute shows an ongoing sending notification and
 * records its id in notificationIds. onPostExecute broadcasts the result, replaces that
 * notification with a success or failure one under the same id, and schedules a runnable 3 seconds
 * later. statusMap marks each task unfinished until finishTask sets it true. Once every entry is
 * true, the service leaves the foreground and stops.
 */
package com.solralix.tiger.service;

import android.app.Notification;
import org.json.JSONObject;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.NewTrendsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.NotificationUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SendTrendsService extends Service {

	/**
	 * Keyed by task identity, since SendTrendTask defines no equals or hashCode.
	 */
	Map<SendTrendTask, Boolean> statusMap = new HashMap<SendTrendTask, Boolean>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private Map<SendTrendTask, Integer> notificationIds = new HashMap<SendTrendTask, Integer>();
	private Handler handler = new Handler();

	static void refreshTrends(XResult result, int trendId, int localId) {
		NewTrendsActivity.sendRefreshBroadcast(result, trendId, localId);
	}

	static void showSuccessNotification(SendTrendsService service, SendTrendTask task) {
		Notification notification = new NotificationCompat.Builder(
				service)
				.setTicker("发送成功")
				.setContentTitle("发送成功")
				.setOnlyAlertOnce(true)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.send_successfully)
				.setOngoing(false).getNotification();

		Intent reIntent = new Intent();
		notification.contentIntent = PendingIntent.getActivity(
				service, (int) System.currentTimeMillis(),
				reIntent, 0);
		// onPreExecute stored this id, so the result notification replaces the ongoing sending
		// one.
		int notificationId = service.notificationIds.get(task).intValue();
		NotificationUtils.showNotification(notification, notificationId);
		// The handler was created when the service was built, so the SendTrendsRunnable runs on
		// that looper after 3000 ms, with the id and the task.
		service.handler.postDelayed(new SendTrendsRunnable(service, notificationId, task), 3000L);
	}

	static void showFailedNotification(SendTrendsService service, SendTrendTask task) {
		Notification notification = new NotificationCompat.Builder(
				service)
				.setTicker("发送失败")
				.setContentTitle("发送失败")
				.setOnlyAlertOnce(true)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.send_failed)
				.setOngoing(false).getNotification();
		Intent reIntent = new Intent();
		notification.contentIntent = PendingIntent.getActivity(
				service, (int) System.currentTimeMillis(),
				reIntent, 0);
		int notificationId = service.notificationIds.get(task).intValue();
		NotificationUtils.showNotification(notification, notificationId);
		// Same steps as the success path, but the delayed work is a SendTrendsRunnableAlt.
		service.handler.postDelayed(new SendTrendsRunnableAlt(service, notificationId, task), 3000L);
	}

	// marks the task as finished and stops the service once every task is done
	static void finishTask(SendTrendsService service, SendTrendTask task) {
		// With two tasks, finishing the first still leaves one false entry, so the service keeps
		// running. Finishing the second makes every entry true and stops the service.
		service.statusMap.put(task, true);
		boolean allFinished = true;
		for (SendTrendTask sendTask : service.statusMap.keySet()) {
			if (!service.statusMap.get(sendTask).booleanValue()) {
				allFinished = false;
				break;
			}
		}
		if (allFinished) {
			service.stopForeground(true);
			service.stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A value of -1 means no id was passed, and onPreExecute then picks a random one.
		int lastNotificationId = intent.getIntExtra("lastNotificationId", -1);
		String picPath = intent.getStringExtra("picPath");
		String content = intent.getStringExtra("content");
		int trendId = intent.getIntExtra("_id", 0);
		SendTrendTask task = new SendTrendTask(lastNotificationId, picPath,
				content, trendId);
		AsyncTaskExecutor.executeOnPool(task, new Void[0]);
		// onPostExecute runs on the main thread, which is busy in this method, so it cannot run
		// before this put.
		statusMap.put(task, false);
		// If the service is killed before stopSelf, the system restarts it with the same intent,
		// so a pending send is retried.
		return Service.START_REDELIVER_INTENT;
	}

	final class SendTrendTask extends AsyncTask<Void, Void, XResult> {

		int notificationId;
		String picPath;
		String content;
		int trendId;

		public SendTrendTask(int lastNotificationId, String picPath,
				String content, int trendId) {
			notificationId = lastNotificationId;
			this.picPath = picPath;
			this.content = content;
			this.trendId = trendId;
			// The user id and token are captured at construction. A null token is sent as an empty
			// string.
			userId = SolraLixTigerApp.getInstance().getMuid();
			token = SolraLixTigerApp.getInstance().getToken();
			if (token == null)
				token = "";
		}

		long userId;
		String token;

		@Override
		protected final XResult doInBackground(Void... params) {
			XResult r = null;
			Map<String, String> kv = new HashMap<String, String>();
			String method_id = ApiUrls.ADD_TRENDS;
			// No request is made without a positive user id; a null result then shows the
			// failed notification.
			if (userId <= 0) {
				r = null;
			} else {
				kv.put("huid", String.valueOf(userId));
				kv.put("token", token);
				kv.put("type", "1");
				kv.put("content", content);
				kv.put("t", ApiClient2.timestamp());
				JSONObject json = ApiClient2.loadJsonCached(
						ApiClient2.appendParams(kv, method_id), true, false);
				r =JsonResponseParser.parseXResult(json);
			}
			return r;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			// The stop receiver exists only on API 16 and above. It is unregistered either here or
			// in onPostExecute.
			if (stopReceiver != null) {
				unregisterReceiver(stopReceiver);
			}
		}

		@Override
		protected final void onPostExecute(XResult result) {
			super.onPostExecute(result);
			if (stopReceiver != null) {
				unregisterReceiver(stopReceiver);
			}
			SendTrendsService service = SendTrendsService.this;
			
			// trendId is passed both as the trend id and as the local id.
			refreshTrends(result, trendId, trendId);
			
			if (result != null) {
				if (result.status == 200) {
					showSuccessNotification(service, this);
					
					//delete draft because of post successfully;
					LocalDbManager.getInstance().deleteDraft(trendId);
				} else {
					showFailedNotification(service, this);
				}
			} else {
				showFailedNotification(service, this);
			}
		}

		BroadcastReceiver stopReceiver;
		PendingIntent stopIntent;
		Notification notification;

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(SendTrendsService.this);
			builder.setTicker("发送中")
					.setContentTitle("发送中")
					.setContentText(content)
					.setOnlyAlertOnce(true)
					.setOngoing(true)
					.setSmallIcon(R.drawable.upload_white);
			// A post with a picture shows determinate progress at 0 of 100; a text-only post shows
			// an indeterminate bar.
			if (!TextUtils.isEmpty(picPath))
				builder.setProgress(0, 100, false);
			else
				builder.setProgress(0, 100, true);
			int notificationId;
			// nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE - 1, never -1.
			if (this.notificationId != -1)
				notificationId = this.notificationId;
			else
				notificationId = new Random().nextInt(Integer.MAX_VALUE);

			// On API 16 and later, the notification gets a cancel action whose broadcast action
			// ends with the notification id, so each task's receiver hears only its own cancel.
			// Older versions get an empty content intent instead.
			if (Build.VERSION.SDK_INT >= 16) {
				stopReceiver = new CancelTrendsReceiver(this);
				IntentFilter intentFilter = new IntentFilter(
						"com.solralix.tiger.service.SendTrendsService.stop."
								+ String.valueOf(notificationId));
				SendTrendsService.this.registerReceiver(stopReceiver,
						intentFilter);
				Intent stopIntent = new Intent(
						"com.solralix.tiger.service.SendTrendsService.stop."
								+ String.valueOf(notificationId));
				// All tasks share request code 1, but their differing action strings keep the
				// PendingIntents distinct. FLAG_UPDATE_CURRENT refreshes the extras when a match
				// exists.
				this.stopIntent = PendingIntent.getBroadcast(SendTrendsService.this, 1,
						stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.addAction(R.drawable.send_failed,
						SendTrendsService.this.getString(R.string.cancel), this.stopIntent);
				notification = builder.build();
			} else {
				notification = builder.getNotification();
				Intent intent = new Intent();
				notification.contentIntent = PendingIntent.getActivity(SendTrendsService.this,
						(int) System.currentTimeMillis(), intent, 0);
			}
			NotificationUtils.showNotification(notification, notificationId);
			// The local notificationId is stored, not the field, so the result notifications also
			// reuse an id that was picked at random.
			SendTrendsService.this.notificationIds.put(this, notificationId);
		}

	}

}
