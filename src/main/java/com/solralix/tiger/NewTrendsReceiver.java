/*
 * Listens for two broadcasts on behalf of NewTrendsActivity. The publish-result broadcast carries
 * the server reply for a posted draft. It either refreshes the feed or stores the failure text on
 * that draft. The photo broadcast carries a captured image path, which is turned into an
 * UploadFile and added to the selection.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.upload.MediaPathResolver;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.utils.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class NewTrendsReceiver extends BroadcastReceiver {

	final NewTrendsActivity activity;

	NewTrendsReceiver(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction.equals("com.solralix.tiger.receivers.refreshtrends")) {
			String result = intent.getStringExtra("result");
			// The foreignkey extra is kept in lastType and used as the draft key for
			// updateDraftResult; it defaults to -1 when absent.
			activity.lastType = intent.getIntExtra("foreignkey", -1);
			intent.getIntExtra("id", -1);
			Log.w("NewTrendsActivity", "result is:" + result);

			// A null or empty reply marks the draft as a failed publish and redraws the list.
			if (TextUtils.isEmpty(result)) {
				LocalDbManager.getInstance().updateDraftResult(activity.lastType, "发布新动态失败");
				activity.trendsAdapter.notifyDataSetChanged();
			} else {
				try {
					JSONObject re = new JSONObject(result);
					int status = re.optInt("status");
					// Status 200 reloads the newest trends; any other status stores the server
					// message on the draft.
					if (status == 200) {
						activity.refreshLatest();
					} else {
						String message = re.optString("message");
						LocalDbManager.getInstance().updateDraftResult(activity.lastType, message);
						activity.trendsAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A malformed JSON reply is only printed, so the draft keeps its previous
					// result.
					e.printStackTrace();
				}
			}
		} else if (intentAction.equals("com.solralix.tiger.receivers.photo.refreshtrends")) {
			// 获取拍照
			if (null != intent) {
				String filePath = intent.getStringExtra("path");
				if (null != filePath) {
					File file = new File(filePath);
					// The file path is resolved to a content Uri before wrapping, because
					// UploadFile is built from a Uri, not a path.
					Uri uri = MediaPathResolver.resolveUri(context, file);

					UploadFile uploadFile = UploadFile.fromUri(uri);
					activity.imageSelector.select(uploadFile);
					// The grid is notified so the new photo appears.
					activity.picAdapter.notifyDataSetChanged();
					Logger.info("==========", filePath);
				}
			}
		}
	}

}
