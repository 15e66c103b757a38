/*
 * Uploads a photo in two steps. The constructor describes a local file to the ALL_IN_ONE endpoint,
 * and UploadResponseHandler reads the reply; for the statuses it accepts, it calls uploadFile,
 * which hands the file and the server's upload info to UploadService. The file's SHA-1, size and
 * name go into one XFile that travels through both steps.
 */
package com.solralix.tiger.uploadservice;

import android.app.Activity;
import android.util.Log;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.RequestParams;

import java.io.File;

public final class PhotoUploader {

	public PhotoUploader(Activity context,String uri, int type) {
		RequestParams params = new RequestParams();
		final XFile xfile = new XFile();
		final File file = new File(uri);
		// The fingerprint is computed on the calling thread before any request is sent.
		final String sha1 = UploadUtils.computeSha1(file);
		xfile.setFingerprint(sha1);
		// The suffix is always "jpg" and the timestamp is the current time, whatever the file is.
		xfile.setSuffix("jpg");
		xfile.setSize(file.length());
		xfile.setTimeStamp(System.currentTimeMillis());
		xfile.setTitle(file.getName());
		xfile.setmFullUriString(uri);
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("sha1", xfile.getFingerprint());
		params.put("foldername", "");
		params.put("filename", xfile.getTitle());
		params.put("folderid", xfile.getNetFolderID());
		params.put("suffix", xfile.getSuffix());
		params.put("size", String.valueOf(xfile.getSize()));
		params.put("upchannel", "3");
		params.put("mytm", String.valueOf(xfile.getTimeStamp()));
		ApiClient.getWithParams(
				ApiUrls.ALL_IN_ONE,
				params, new UploadResponseHandler(this, context, xfile, type));

	}

	/**
	 * Any exception from starting the service is logged and dropped, so the caller sees no error.
	 */
	final void uploadFile(Activity context,final XFile xfile, UploadInfo uploadInfo) {
		Logger.info(getClass().getSimpleName(), uploadInfo.toString());
		String uploadNotificationTitle = "上传照片";
		String progressText = "正在上传中... ";
		String successText = "图片上传成功！";
		String errorText = "图片上传失败。";
		UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig(
				uploadNotificationTitle, progressText, successText, errorText);
		try {
			UploadService.start(context,
					uploadNotificationConfig, uploadInfo, xfile);
		} catch (Exception exc) {
			Log.e("AndroidUploadService", exc.getLocalizedMessage(), exc);
		}

	}

}
