/*
 * Sends one private-message Dialogue on its own background thread. It first saves the message
 * locally, then for types 52 and 55 uploads the media file, then posts the message to the server
 * and stores the reply. Progress lives in dialogue.sendStatus: 0 or 10 becomes 1, a finished
 * upload 3, a confirmed send 4, and a failure 10 or 11. Each change is written through
 * MsgDBOperrator and announced by a local broadcast so chat screens refresh. The uploadInfo field,
 * filled by uploadMedia or read back from DbOperator, carries the server file id that becomes the
 * message content.
 */
package com.solralix.tiger.upload;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.utils.FileUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

import org.json.JSONObject;

public class PriMsgPicSender implements Runnable {

	private static String LOGTAG = PriMsgPicSender.class.getSimpleName();
	private Dialogue dialogue = null;
	private UploadInfo uploadInfo;

	private PriMsgPicSender(Dialogue dlg) {
		this.dialogue = dlg;
	}

	/**
	 * Every call starts a separate thread and returns at once; nothing waits for or limits
	 * concurrent sends.
	 */
	public static void sendMsg(Dialogue dlg) {
		Thread thread = new Thread(new PriMsgPicSender(dlg));
		thread.start();
	}

	/**
	 * Only a positive row id is copied into the dialogue and triggers the chat group update;
	 * otherwise the send still goes ahead.
	 */
	private void saveLocalDB() {
		int id = MsgDBOperrator.getDBOInstance().addLocalMsg(dialogue);
		if (id > 0) {
			dialogue.setIdinTabel(id);
			ChatGroupEntity chatGroupEntity = dialogue.getChatGroupEntity(0);
			MsgDBOperrator.getDBOInstance().updateChatMsgGroup2(chatGroupEntity);
		}
	}

	@Override
	public void run() {

		// The refresh broadcast runs after task even when task returned early on a failure.
		saveLocalDB();
		task();
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(
				new Intent("com.beibei.reciver.refresh_send_primsg"));
	}

	/**
	 * A message entering with status 3 skips the upload and reuses the stored upload record. One
	 * entering with 10 restarts from 1, so a failed media message is uploaded again.
	 */
	private void task() {
		if (dialogue != null) {
			XFile xFile = new XFile();
			// 52 图片消息，55 语音消息：先上传文件，再发送消息
			if (dialogue.type == 52) {
				xFile.setmFullUriString(dialogue.getUrl());
				xFile.setType(XFile.FILETYPE_IMAGE);
				if (dialogue.sendStatus == 0) {
					updatesendStatus(1);
				}
				if (dialogue.sendStatus == 10) {
					updatesendStatus(1);
				}
				if (dialogue.sendStatus == 1) {
					if (!uploadMedia(xFile)) {
						setStatusPause(10, "消息发送失败！");
						return;
					}
					updatesendStatus(3);
				}
				// When the upload was skipped, uploadInfo is null and is looked up by the same
				// file uri used as the upload key; without it there is no file id to send.
				if (dialogue.sendStatus == 3) {
					if (uploadInfo == null) {
						uploadInfo = DbOperator.getDBOInstance().getFileUploadInfo(xFile.getmFullUriString());
					}
					if (uploadInfo == null) {
						setStatusPause(10, "消息发送失败！");
						return;
					}
				}
			} else if (dialogue.type == 55) {
				if (dialogue.sendStatus == 0) {
					updatesendStatus(1);
				}
				if (dialogue.sendStatus == 10) {
					updatesendStatus(1);
				}

				if (dialogue.sendStatus == 1) {
					// A voice message with no file path fails before any upload is tried.
					if (TextUtils.isEmpty(dialogue.getUrl())) {
						setStatusPause(10, "消息发送失败！");
						return;
					}
					xFile.setmFullUriString(dialogue.getUrl());
					xFile.setType(XFile.FILETYPE_SOUND);
					if (!uploadMedia(xFile)) {
						setStatusPause(10, "消息发送失败！");
						return;
					}
					updatesendStatus(3);
				}
				if (dialogue.sendStatus == 3) {
					if (uploadInfo == null) {
						uploadInfo = DbOperator.getDBOInstance().getFileUploadInfo(dialogue.getUrl());
					}
					if (uploadInfo == null) {
						setStatusPause(10, "消息发送失败！");
						return;
					}
				}
			} else {
				if (dialogue.sendStatus == 0) {
				}
			}
			// This assignment makes the check below always pass, so types other than 52 and 55 go
			// straight to posting without any upload.
			updatesendStatus(3);
			if (dialogue.sendStatus == 3) {
				HashMap<String, String> aparams = new HashMap<String, String>();
				long muid = SolraLixTigerApp.getInstance().getMuid();
				aparams.put("from", String.valueOf(dialogue.from));
				aparams.put("uid", String.valueOf(muid));
				aparams.put("token", SolraLixTigerApp.getInstance().getToken());
				aparams.put("touid", "" + dialogue.touid);
				aparams.put("type", "" + dialogue.type);
				aparams.put("t", ServerStub.getTimeStamp());
				if (dialogue.type == 52 || dialogue.type == 55) {
					// Media messages send the server file id from the upload as content, while
					// other types send their own text.
					aparams.put("content", uploadInfo != null ? "" + uploadInfo.getNetFID() : "");
				} else {
					aparams.put("content", dialogue.content);
				}
				if (dialogue.html5gameId > 0) {
					aparams.put("msgid", "" + dialogue.html5gameId);
				}
				String URL = Constants.payNewPri;
				JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(aparams, URL), false);
				if (json != null) {
					int status = json.optInt("status");
					String message = json.optString("message");
					// Success needs status 200 plus an attachment.primessage object. The server's
					// date, status and msgid are copied into the dialogue, which is then marked 4
					// with flag 2.
					if (status == 200) {
						JSONObject attachment = json.optJSONObject("attachment");
						if (attachment != null) {
							JSONObject primessage = attachment.optJSONObject("primessage");
							if (primessage != null) {
								dialogue.date = primessage.optLong("date");
								dialogue.status = primessage.optInt("status");
								dialogue.msgid = primessage.optLong("msgid");
								ChatGroupEntity chatGroupEntity = dialogue.getChatGroupEntity(0);
								MsgDBOperrator.getDBOInstance().updateChatMsgGroup2(chatGroupEntity);
								updatesendStatus(4, 2, "发送完成！");
								// On success the status broadcast is sent here and again after
								// this block, so listeners receive it twice.
								sendStatusBroadcast(status, message);
								if (dialogue.type == 55) {
									// For voice, the recording is copied into the media cache and
									// the original is deleted.
									if (createWebCacheVoic(dialogue)) {
									}
								} else if (dialogue.type == 52) {
								}
							} else {
								setStatusPause(10, "消息发送失败！");
							}
						} else {
							setStatusPause(10, "消息发送失败！");
						}
					} else {
						// A non-200 reply stores status 11 with the server's own message as the
						// description.
						setStatusPause(11, message);
					}
					sendStatusBroadcast(status, message);
				} else {
					setStatusPause(10, "消息发送失败！");
				}
			}
		}
	}

	/**
	 * The time extra is the dialogue date, which holds the server date only after a successful
	 * reply.
	 */
	private void sendStatusBroadcast(int status, String message) {
		Intent i = new Intent();
		i.setAction("com.obvinor.pris.updatestat");
		i.putExtra("status", status);
		i.putExtra("time", dialogue.date);
		i.putExtra("message", message);
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(i);
	}

	/**
	 * Fills a SHA-1 fingerprint, a fixed name and suffix by type, the size and a timestamp. If
	 * DbOperator already holds a record for the uri, the upload resumes from the byte count the
	 * server reports. Otherwise a new record is queried and saved. The bytes are then streamed
	 * over a socket, and the result comes from notifyUploadOver returning 200.
	 */
	private boolean uploadMedia(XFile xfile) {
		File f = null;
		if (xfile.getType() == XFile.FILETYPE_SOUND) {
			f = new File(xfile.getFilePath(SolraLixTigerApp.getInstance()));
			if (f.exists()) {
				String fp = UploadUtils.computeSha1(f);
				xfile.setFingerprint(fp);
				xfile.setFileName("msgSound");
				xfile.setSuffix("amr");
				xfile.setSize(f.length());
				xfile.setTimeStamp(System.currentTimeMillis());
			}
		} else {
			f = new File(xfile.getFilePath(SolraLixTigerApp.getInstance()));
			if (f.exists()) {
				String fp = UploadUtils.computeSha1(f);
				xfile.setFingerprint(fp);
				xfile.setFileName("msgpic");
				xfile.setSuffix("jpg");
				xfile.setSize(f.length());
				xfile.setTimeStamp(System.currentTimeMillis());
			}
		}
		// Both branches assign f, so only a missing file fails here, before any server query.
		if (f == null || !f.exists()) {
			return false;
		}
		long offsetPosition = 0;
		uploadInfo = DbOperator.getDBOInstance().getFileUploadInfo(xfile.getmFullUriString());
		if (uploadInfo == null) {
			uploadInfo = UploadUtils.queryUploadInfo(xfile);

			if (uploadInfo == null) {
				// Status 1 or 2 returns true without sending bytes or saving the record; 5, -3 or
				// a missing server IP fail.
				return false;
			} else if (uploadInfo.getStatus() == 1 || uploadInfo.getStatus() == 2) {
				// 该状态下无需上传文件内容，直接视为成功
				return true;
			} else if (uploadInfo.getStatus() == 5) {
				return false;
			} else if (uploadInfo.getStatus() == -3) {
				return false;
			} else if (uploadInfo.getServerIP() == null) {
				return false;
			}

			DbOperator.getDBOInstance().saveUploadInfo(xfile.getmFullUriString(), xfile.getType(), uploadInfo);
		} else {
			// Example: if the server reports 4096 bytes already received, the stream is opened and
			// the file sent from offset 4096; -1 means the query failed.
			offsetPosition = UploadUtils.queryUploadedBytes(uploadInfo, xfile.getSuffix());
			if (offsetPosition == -1) {
				return false;
			}
		}

		Logger.debug(LOGTAG, "msgpic server:" + uploadInfo.getServerIP());
		boolean success = false;
		Socket uploadSocket = UploadUtils.openSocket(uploadInfo);
		if (uploadSocket == null) {
			return false;
		}
		OutputStream os = UploadUtils.openUploadStream(uploadSocket, xfile, uploadInfo, offsetPosition);
		if (os == null) {
			return false;
		}
		if (!PortraitTask.uploadFile(os, f, offsetPosition)) {
			success = false;
			Logger.debug(LOGTAG, "msgpic upload failed");
		} else {
			try {
				long tttt = System.currentTimeMillis();
				InputStream is = uploadSocket.getInputStream();
				byte[] result = new byte[256];
				// Reads at most 256 reply bytes once, only for logging. An IOException here is
				// logged and does not stop the notifyUploadOver call.
				is.read(result, 0, 256);
				String resp = new String(result);
				Logger.debug(LOGTAG, "socket resp2:" + resp);
				os.close();
				uploadSocket.close();
				long ttttdelta = System.currentTimeMillis() - tttt;
				Logger.debug(LOGTAG, "socketclose:" + ttttdelta + "ms");
			} catch (IOException e) {
				Logger.debug(LOGTAG, "socket read exception");
				e.printStackTrace();
			}

			int ret = UploadUtils.notifyUploadOver(uploadInfo, xfile);
			Logger.debug(LOGTAG, "msgpic end ret:" + ret);
			if (ret != 200) {
				success = false;
			} else {
				success = true;
				Logger.debug(LOGTAG, "msgpic success");
			}
		}
		return success;
	}

	/**
	 * Failure path: flag 3 marks the message as failed, and erro becomes its shown description.
	 */
	private void setStatusPause(int status, String erro) {
		updatesendStatus(status, 3, erro);
	}

	private void updatesendStatus(int status, int flag, String erro) {
		dialogue.sendStatus = status;
		dialogue.flag = flag;
		dialogue.setDescribe(erro);
		MsgDBOperrator.getDBOInstance().updateMsgSendStatus(dialogue);
		refreshChatUIsendReciver();
	}

	private void refreshChatUIsendReciver() {
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(
				new Intent("com.obvinor.pris.refresh"));
	}

	/**
	 * Only statuses 10 and 11 set flag 3; any other status keeps the current flag and description.
	 */
	private void updatesendStatus(int status) {
		dialogue.sendStatus = status;
		if (status == 10
				|| status == 11)
			dialogue.flag = 3;
		MsgDBOperrator.getDBOInstance().updateMsgSendStatus(dialogue);
		refreshChatUIsendReciver();
	}

	/**
	 * The target path comes from AppUtils.getMediaFile; the source file is deleted only after the
	 * copy succeeds.
	 */
	private boolean createWebCacheVoic(Dialogue d) {
		boolean copysuccess = false;
		File mediaFile = AppUtils.getMediaFile(d.getUrl());
		if (mediaFile != null) {
			File sourceFile = new File(dialogue.getUrl());
			copysuccess = FileUtil.copyFile(sourceFile, mediaFile);
			if (copysuccess) {
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
			}
		}
		return copysuccess;
	}
}
