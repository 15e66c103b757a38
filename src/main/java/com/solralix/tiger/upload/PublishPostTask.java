/*
 * Publishes a new topic or edits an existing one in the background, and can first upload one local
 * photo so its media id goes out with the request. doInBackground calls uploadMedia before it
 * builds the request parameters, because uploadMedia may set the mids field that is then sent. The
 * upload can resume: it uses a stored or newly queried upload record, opens a socket, sends a
 * header, streams bytes from the resume offset, then sends a completion notice. onPreExecute shows
 * a loading dialog, which onPostExecute or onCancelled dismisses.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.OneTopicAttach;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

public class PublishPostTask extends AsyncTask<Void, Void, BeibeiBase<OneTopicAttach>>{
	
	private LoadingDialog progressDialog;
	private Activity activity;
	private long pid;
	private long tid;
	private String photoUpload;
	private UploadInfo uploadInfo;
	private Topic topic;
	private boolean edit = false;
	private String mids = null;

	/**
	 * Constructor for a new topic: pid is sent as "pid", edit stays false and tid stays 0.
	 */
	public PublishPostTask(Activity activity, String mids, Topic topic, long pid, String photoUpload) {
		this.topic = topic;
		this.pid = pid;
		this.photoUpload = photoUpload;
		this.activity = activity;
		this.mids = mids;
	}

	/**
	 * Constructor for an edit: tid names the topic, and a non-null mids lets a photo topic keep
	 * its media id without a new upload.
	 */
	public PublishPostTask(Activity activity, boolean edit, String mids, Topic topic, long tid, String photoUpload) {
		this.topic = topic;
		this.tid = tid;
		this.photoUpload = photoUpload;
		this.activity = activity;
		this.edit = edit;
		this.mids = mids;
	}

	@Override
	protected BeibeiBase<OneTopicAttach> doInBackground(Void... params) {

		BeibeiBase<OneTopicAttach> base = null;
		// Type 1 topics carry a photo. A new topic always uploads it, while an edit uploads only
		// when no mids was passed in. A failed upload returns null, which onPostExecute reports as
		// a failure.
		if ((topic.getType() == 1) && (!edit || mids == null)) {

			if (!uploadMedia(photoUpload)) {

				Logger.info("PublishPostTask", "图片发送失败！");
				return base;
			}
		}

		HashMap<String, String> paras = new HashMap<String, String>();
		String url = "";
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		if (edit) {
			//编辑方案
			url = Constants.editTopic;
			paras.put("tid", "" + tid);
		} else {
			//添加方案
			url = Constants.addTopic;
			paras.put("pid", "" + pid);
		}
		
		paras.put("uid", "" + muid);
		paras.put("token", "" + token);
		paras.put("title", topic.getTitle());
		paras.put("description", topic.getDescription());
		paras.put("t", ServerStub.getTimeStamp());
	
		if ((topic.getType() == 1)) {
			//带图片时附上图片id
			paras.put("mids", mids);
		}
		String strRequest = ServerStub
				.StrRequest(ServerStub.buildURL(paras, url));
		

		// Only well-formed JSON is parsed; otherwise base stays null and the user sees the generic
		// failure toast.
		if (BeiBeiRestClient.isGoodJson(strRequest)) {

			base = OneTopicAttach.getOneTopic(strRequest);

		}
		return base;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = DialogUtils.getLoadingDialog(activity, "发送中...");
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(BeibeiBase<OneTopicAttach> result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A status of 200 with a topic returns that topic in the "topic" extra and finishes the
		// activity. Any other status shows the server's message, and null shows a generic failure.
		// A 200 with no attachment or topic only dismisses the dialog.
		if (result != null) {
			if (result.status == 200) {
				OneTopicAttach attachment = result.attachment;
				if (attachment != null) {
					Topic topic = attachment.getTopic();
					if (topic != null) {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "发送成功！");
						Intent intent = new Intent();
						intent.putExtra("topic", topic);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			} else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), result.message);
			}
		} else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "发送失败！");
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask does not call onPostExecute after a cancel, so the dialog is dismissed here
		// instead.
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 上传发帖照片
	 * 
	 * @param photoUpload 照片本地路径
	 * @return 上传成功返回true
	 */
	private boolean uploadMedia(String photoUpload) {

		// Returns true only if the server already has the file or every step below succeeds; any
		// failing step returns false at once. As a side effect it sets uploadInfo and mids, and a
		// null path fails straight away.
		boolean ret = false;

		String filePath = photoUpload;

		if (filePath == null) {

			return ret;
		} else {

			XFile xfile = new XFile();
			// 1， 生成xfile
			File file = new File(filePath);
			// 计算指纹
			String sha1 = UploadUtils.computeSha1(file);
			xfile.setFingerprint(sha1);
			// 生成文件名字
			xfile.setFileName("msgpic");

			xfile.setSuffix("jpg");
			xfile.setSize(file.length());
			xfile.setTimeStamp(System.currentTimeMillis());
			xfile.setType(XFile.FILETYPE_IMAGE);// 暂时设置为照片

			long offset = 0;

			// A stored record for this path means an earlier upload began, so the transfer resumes
			// at the byte count the server reports; a fresh upload keeps offset 0.
			uploadInfo = DbOperator.getDBOInstance().getFileUploadInfo(
					filePath);

			// 2，得到文件 网络id 和serverip:port(通过prepare上传）
			if (uploadInfo == null) {

				uploadInfo = UploadUtils.queryUploadInfo(xfile);

				if (uploadInfo == null) {

					return false;
				}

				mids = uploadInfo.getNetFID();

				// Statuses 1 and 2 end the upload as a success without sending bytes. Statuses 5
				// and -3, or a missing server IP, end it as a failure.
				if (uploadInfo.getStatus() == 1
						|| uploadInfo.getStatus() == 2) {

					return true;
				} else if (uploadInfo.getStatus() == 5) {

					return false;
				} else if (uploadInfo.getStatus() == -3) {

					return false;
				} else if (uploadInfo.getServerIP() == null) {

					return false;
				}

				// The record is saved before the transfer so that a later attempt finds it and
				// resumes.
				DbOperator.getDBOInstance().saveUploadInfo(
						xfile.getmFullUriString(), xfile.getType(), uploadInfo);

			} else {

				mids = uploadInfo.getNetFID();
				offset = UploadUtils.queryUploadedBytes(uploadInfo,
						xfile.getSuffix());
				// A result of -1 from the byte-count query means the query failed.
				if (offset == -1) {

					return false;
				}

			}

			// 3，建立socket连接
			Socket s = UploadUtils.openSocket(uploadInfo);
			if (s == null) {

				return false;
			}

			// 4,发送请求头,socket流输出字节流
			OutputStream os = UploadUtils.openUploadStream(s, xfile,
					uploadInfo, offset);
			if (os == null) {

				return false;
			}

			// 5,读上传文件写入字节流进行传送，从请求头中的续传位置开始
			if (!PortraitTask.uploadFile(os, file, offset)) {

				return false;
			}

			// 6，读取返回，关闭流量
			else {

				// Up to 256 bytes of the server's reply are read and dropped before closing. An
				// IOException here is only printed, and the completion notice is still sent.
				try {
					InputStream is = s.getInputStream();
					byte[] cbuf = new byte[256];
					is.read(cbuf, 0, 256);
					os.close();
					s.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// 7，通知服务器告知完全上传完毕
				int ret2 = UploadUtils.notifyUploadOver(uploadInfo, xfile);

				// Only a 200 from the completion notice counts as success.
				if (ret2 != 200) {

					return false;
				}

			}
		}

		ret = true;

		return ret;

	}
}
