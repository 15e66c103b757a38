/*
 * Publishes a new topic or edits an existing one in the background while a progress popup is
 * shown. For a topic of type 1 it first uploads the image over a socket and stores the server file
 * id in netFid, which becomes the request's mids parameter. The reply is parsed into a BeibeiBase
 * of OneTopicAttach. onPostExecute then shows a toast and, on success, returns the new topic to
 * the calling activity with RESULT_OK and finishes it.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.OneTopicAttach;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

public final class PublishTopicTask extends AsyncTask {

	private Topic topic;
	private long postId;
	private Activity activity;
	private String imagePath;
	private UploadInfo uploadInfo;
	private long topicId;
	private BeikeDialog progressDialog;
	/**
	 * True sends EDIT_TOPIC with tid; false, the first constructor's mode, sends ADD_TOPIC with
	 * pid.
	 */
	private boolean byTopicId=false;

	/**
	 * Comes from the caller and is overwritten by uploadImage whenever server upload info is
	 * obtained; it is sent as mids for type 1 topics.
	 */
	private String netFid = null;

	public PublishTopicTask(Activity activity,String netFid,Topic topic, long postId, String imagePath) {
		super();
		this.topic = topic;
		this.postId = postId;
		this.imagePath = imagePath;
		this.activity = activity;
		this.netFid = netFid;
	}
	
	public PublishTopicTask(Activity activity,boolean bytopicId,String netFid,Topic topic, long tid, String imagePath) {
		super();
		this.topic = topic;
		this.topicId = tid;
		this.imagePath = imagePath;
		this.activity = activity;
		this.byTopicId = bytopicId;
		this.netFid = netFid;
	}


	/**
	 * Follows the same steps as the chat uploader: reuse saved upload info and resume at the
	 * server's byte count, or request new info. Statuses 1 and 2 succeed with no transfer, while
	 * 5, -3 and a null server IP fail. A null path fails at once.
	 */
	private boolean uploadImage(final String path) {
		if (path == null) {
			return false;
		}
		XFile xf = new XFile();
		File f = new File(path);
		xf.setFingerprint(UploadUtils.computeSha1(f));
		xf.setFileName("msgpic");
		xf.setSuffix("jpg");
		xf.setSize(f.length());
		xf.setTimeStamp(System.currentTimeMillis());
		xf.setType(XFile.FILETYPE_IMAGE);
		long uploadedBytes = 0;
		uploadInfo = LocalDbManager.getInstance().loadUploadInfo(path);
		if (uploadInfo == null) {
			uploadInfo = UploadUtils.queryUploadInfo(xf);
			if (uploadInfo == null) {
				return false;
			}else {
				// netFid is taken before the status checks, so it is set even when the server
				// already holds the file.
				netFid = uploadInfo.getNetFID();
				if (uploadInfo.getStatus() == 1
						|| uploadInfo.getStatus() == 2) {
					return true;
				} else if (uploadInfo.getStatus() == 5) {
					return false;
				} else if (uploadInfo.getStatus() == -3) {
					return false;
				}
				if (uploadInfo.getServerIP() == null) {
					return false;
				}
				LocalDbManager.getInstance().saveUploadInfo(xf.getmFullUriString(), xf.getType(), uploadInfo);
			}
		} else {
			netFid = uploadInfo.getNetFID();
			uploadedBytes = UploadUtils.queryUploadedBytes(uploadInfo, xf.getSuffix());
			if (uploadedBytes == -1) {
				return false;
			}
		}

		Socket socket = UploadUtils.openSocket(uploadInfo);
		if (socket == null) {
			return false;
		}
		OutputStream outputStream = UploadUtils.openUploadStream(socket, xf, uploadInfo, uploadedBytes);
		if (outputStream == null) {
			return false;
		}
		// The transfer starts at the same resume offset that was passed to openUploadStream.
		boolean success = PortraitTask.uploadFile(outputStream, f, uploadedBytes);
		if (!success) {
			return false;
		} else {
			// The reply bytes are read and discarded; only a 200 from the completion call makes
			// this succeed.
			try {
				InputStream in = socket.getInputStream();
				byte[] data = new byte[256];
				in.read(data, 0, 256);
				outputStream.close();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int r = UploadUtils.notifyUploadOver(uploadInfo, xf);
			if (r != 200) {
				return false;
			}

		}
		return true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (topic.getType() == 1) {
			// An edit that already has a netFid reuses it and skips the upload, while a new type 1
			// topic always uploads. An upload failure returns null, which onPostExecute shows as a
			// failure toast.
			if(!byTopicId || netFid == null){
				if(!uploadImage(imagePath)){
					Logger.info("PublishPostTask", "图片发送失败！");
					return null;
				}
			}
		}
		String url = ApiUrls.ADD_TOPIC;
		HashMap<String, String> params2 = new HashMap<String, String>();
		long userId = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		if(byTopicId){
			url = ApiUrls.EDIT_TOPIC;
			params2.put("tid", topicId + "");
		}else {
			params2.put("pid", postId + "");
		}
		params2.put("uid", String.valueOf(userId));
		params2.put("token", token);
		params2.put("title", topic.getTitle());
		params2.put("description", topic.getDescription());
		params2.put("t", ApiClient2.timestamp());
		if(topic.getType()==1){
			params2.put("mids", netFid);
		}
		String requestUrl = ApiClient2.appendParams(params2, url);
		String str = ApiClient2.loadStringCached(requestUrl, true, false);
		// A reply that is not JSON yields null and is handled as a failure.
		if (ApiClient.isJsonOrArray(str)) {
			BeibeiBase<OneTopicAttach> oneTopicAttach = OneTopicAttach.getOneTopic(str);
			return oneTopicAttach;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		BeibeiBase<OneTopicAttach> base = (BeibeiBase<OneTopicAttach>) result;
		super.onPostExecute(base);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A 200 status with no topic in the attachment shows nothing and leaves the activity open.
		if (base != null) {
			if (base.status == 200) {
				OneTopicAttach oneTopicAttach = base.attachment;
				if (oneTopicAttach != null) {
					Topic newTopic = oneTopicAttach.getTopic();
					if (newTopic != null) {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "发送成功！", Toast.LENGTH_SHORT);
						Intent intent = new Intent();
						intent.putExtra("topic", newTopic);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			} else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), base.message, Toast.LENGTH_SHORT);
			}
		} else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "发送失败！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPreExecute() {
		// The popup created here is dismissed in onPostExecute or onCancelled.
		super.onPreExecute();
		progressDialog = DialogUtils.createMessagePopup(activity, "发送中...");
		progressDialog.show();
	}

}
