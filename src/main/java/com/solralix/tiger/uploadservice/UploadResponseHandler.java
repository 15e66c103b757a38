/*
 * Handles the reply to PhotoUploader's metadata request. When a parsed reply has status 200, its
 * "attachment" object is copied into an UploadInfo and the file's mid is set from it. When the
 * server status calls for an upload, the file goes back to PhotoUploader.uploadFile. Failed
 * requests parse to null and are otherwise ignored.
 */
package com.solralix.tiger.uploadservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadResponseHandler extends BaseJsonHttpResponseHandler {
	final PhotoUploader uploader;
	final Activity activity;
	final XFile file;
	final int requestType;

	UploadResponseHandler(PhotoUploader uploader, Activity context,
			XFile xfile, int type) {
		super();
		this.uploader = uploader;
		activity = context;
		file = xfile;
		requestType = type;
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		// Only successful responses are parsed, through BeibeiBase.getMessage; onSuccess casts the
		// result back to BeibeiBase.
		if (!isFailure)
			return BeibeiBase.getMessage(rawJsonData);
		else
			return null;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase request = (BeibeiBase) response;
		if (request != null && request.status == 200) {
			Logger.info(uploader.getClass().getSimpleName(), rawJsonResponse);
			if (rawJsonResponse != null) {
				UploadInfo uploadInfo = new UploadInfo();
				uploadInfo.setType(requestType);
				JSONObject json;
				try {
					json = new JSONObject(rawJsonResponse).getJSONObject("attachment");
					int status = json.optInt("status");
					uploadInfo.setStatus(status);
					uploadInfo.setNetFID(json.optString("mid"));
					// A missing or non-numeric "mid" makes Long.parseLong throw
					// NumberFormatException, which the JSONException catch does not cover.
					file.setMid(Long.parseLong((uploadInfo.getNetFID())));
					Logger.info(uploader.getClass().getSimpleName(), file.toString());
					// For request type 0 the new picture is announced by local broadcast before
					// any upload starts, whatever the status.
					if (requestType == 0) {
						Intent intent = new Intent(
								"com.solralix.tiger.add.pic.action");
						intent.putExtra("add_pic", file);
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(intent);
					}
					// Statuses 3 and 4 carry an upload id and a server address. Statuses 1 and 2
					// go to the service without them, and UploadService ends those at once without
					// sending bytes. Any other status starts no upload.
					if (status == 3 || status == 4) {
						uploadInfo.setUpID(json.optString("upid"));
						String serverInfo = json
								.optString("uploadip");
						String serverIP = "";
						String serverPort = "";
						if (serverInfo != null) {
							// The address splits at the first colon, so "host:8080" gives host
							// "host" and port "8080"; "host" alone gets port 80.
							int i = serverInfo.indexOf(':');
							if (i == -1) {
								serverIP = serverInfo;
								serverPort = "80";
							} else {
								serverIP = serverInfo.substring(0, i);
								serverPort = serverInfo
										.substring(i + 1);
							}
							uploadInfo.setServerIP(serverIP);
							uploadInfo.setPort(serverPort);
							uploader.uploadFile(activity, file,
											uploadInfo);
						}
					} else if (status == 2 || status == 1) {
						uploader.uploadFile(activity, file,
									uploadInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, Object errorResponse) {

	}

}
