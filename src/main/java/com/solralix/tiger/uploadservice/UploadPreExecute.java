package com.solralix.tiger.uploadservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPreExecute {
	
	/**
	 * The same channel value is sent with every prepare request.
	 */
	private static final String UP_CHANNEL="3";

	/**
	 * Constructing this object starts the network request right away, and there is no other entry
	 * point.
	 */
	public UploadPreExecute(Activity context, String filePath, int type) {
		pre(context, filePath, type);
	}

	/**
	 * Asks the server to prepare the upload of the given file.
	 *
	 * @param context
	 * @param filePath
	 */
	private void pre(final Activity context, String filePath, final int type) {
		RequestParams paras = new RequestParams();
		final XFile xFile = new XFile();
		File temp = new File(filePath);
		// The fingerprint is sent as "sha1" so the server can identify the file by its content.
		xFile.setFingerprint(UploadUtils.computeSha1(temp));
		// The suffix is always "jpg", whatever the file's real type.
		xFile.setSuffix("jpg");
		xFile.setSize(temp.length());
		xFile.setTimeStamp(System.currentTimeMillis());
		xFile.setTitle(temp.getName());
		
		xFile.setmFullUriString(filePath);
		paras.put("uid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		paras.put("sha1", xFile.getFingerprint());
		paras.put("foldername", "");
		paras.put("filename", xFile.getTitle());
		paras.put("folderid", xFile.getNetFolderID());
		paras.put("suffix", xFile.getSuffix());
		paras.put("size", String.valueOf(xFile.getSize()));
		paras.put("upchannel", UP_CHANNEL);
		paras.put("mytm", String.valueOf(xFile.getTimeStamp()));
		BeiBeiRestClient.get(Constants.PREPAREUPLOAD, paras,
				new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BeibeiBase<Object> response) {
						// Only a parsed answer with status 200 goes on; failures are dropped
						// without a callback.
						if (response != null && response.status == 200) {
							parse(context, rawJsonResponse, xFile, type);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BeibeiBase<Object> response) {

					}

					@Override
					protected BeibeiBase<Object> parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {

						// A failed response is not parsed, so onFailure always gets a null
						// response object.
						return isFailure ? null : BeibeiBase
								.getMessage(rawJsonData);
					}
				});

	}

	/**
	 * Reads the prepare-upload answer and starts the upload when needed.
	 * 
	 * @param context
	 * @param jsonString
	 * @param xFile
	 */
	private void parse(Activity context, String jsonString, final XFile xFile,
			int type) {
		Logger.info(getClass().getSimpleName(), jsonString);
		if (jsonString != null) {
			JSONObject response;
			try {
				UploadInfo upInfo = new UploadInfo();
				upInfo.setType(type);
				response = new JSONObject(jsonString);
				JSONObject attachment = response.getJSONObject("attachment");
				int status = attachment.optInt("status");
				upInfo.setStatus(status);
				
				upInfo.setNetFID(attachment.optString("mid"));
				// The mid must be numeric; an empty or non-numeric value throws
				// NumberFormatException, which is caught below and drops the answer.
				xFile.setMid(Long.parseLong(upInfo.getNetFID()));
				Logger.info(this.getClass().getSimpleName(), xFile.toString());
				
				// Type 0 broadcasts the file locally before any upload starts, so the add-picture
				// list can update.
				if(type==0){
					//for add pic activity recyler view item pic changed
					Intent intent=new Intent("com.solralix.tiger.add.pic.action");
					intent.putExtra("add_pic", xFile);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
				
				// Statuses 1 and 2 start the upload without upid or server address.
				if (status == 2 || status == 1) {
					updateSomething(context, xFile, upInfo);
				}

				if (status == 3
						|| status == 4) {
					upInfo.setUpID(attachment.optString("upid"));
					// uploadip is "host" or "host:port"
					String ip = attachment.optString("uploadip");
					String domainIP = null;
					String port = null;
					// optString never returns null, so an upload with statuses 3 and 4 always
					// starts, even when the host is empty.
					if (ip != null) {
						// With no port given, 80 is used. For example "host:8080" gives host
						// "host" and port "8080".
						if (ip.indexOf(':') == -1) {
							domainIP = ip;
							port = "80";
						} else {
							domainIP = ip.substring(0, ip.indexOf(':'));
							port = ip.substring(ip.indexOf(':') + 1);
						}
						upInfo.setServerIP(domainIP);
						upInfo.setPort(port);
						updateSomething(context, xFile, upInfo);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

	}

	private void updateSomething(Activity context, XFile xFile, UploadInfo upInfo) {
		Logger.info(getClass().getSimpleName(), upInfo.toString());

		UploadNotificationConfig config = new UploadNotificationConfig(
				android.R.drawable.ic_menu_upload,
				"上传照片", "正在上传中... ",
				"图片上传成功！",
				"图片上传失败。", false);

		// Any failure to start the service is only logged.
		try {
			UploadService.start(context, config, upInfo, xFile);
		} catch (Exception exc) {
			Log.e("AndroidUploadService", exc.getLocalizedMessage(), exc);
		}

	}

}
