/*
 * Sends one chat message on its own thread. run stores the dialogue locally, uploads an attached
 * image or sound file over a socket when needed, then calls the send-message API and records the
 * outcome. Each status change goes through updateStatus or updateStatusAndDescribe, which persist
 * the dialogue through MessageStore and send a local refresh broadcast. uploadFile fills the
 * uploadInfo field, and run later reads its net file id as the message content. A final broadcast
 * goes out on every path, failures included.
 */
package com.solralix.tiger.upload;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.FileUtil;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

import org.json.JSONObject;

public class DialogueUploader implements Runnable {

	private static String TAG = DialogueUploader.class.getSimpleName();
	/**
	 * Set by uploadFile or reloaded from LocalDbManager in run; for types 52 and 55 its net file
	 * id becomes the message content, or an empty string when it is null.
	 */
	private UploadInfo uploadInfo;

	private Dialogue dialogue = null;

	private DialogueUploader(Dialogue dialogue) {
		this.dialogue = dialogue;
	}

	private static void sendRefreshBroadcast() {
		Intent intent = new Intent("com.obvinor.pris.refresh");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Statuses 10 and 11 also force flag 3, the flag the failure paths pass to
	 * updateStatusAndDescribe; other statuses leave the flag alone.
	 */
	private void updateStatus(int sendStatus) {
		dialogue.sendStatus = sendStatus;
		if (sendStatus == 10 || sendStatus == 11) {
			dialogue.flag = 3;
		}
		MessageStore.getInstance().updateDialogueSend(dialogue);
		sendRefreshBroadcast();
	}

	private void updateStatusAndDescribe(int sendStatus, int flag, String describe) {
		dialogue.sendStatus = sendStatus;
		dialogue.flag = flag;
		dialogue.setDescribe(describe);
		MessageStore.getInstance().updateDialogueSend(dialogue);
		sendRefreshBroadcast();
	}

	/**
	 * Sends the server status and message with dialogue.date, which run overwrites from the server
	 * reply before calling this on success.
	 */
	private void broadcastStatus(int status, String message) {
		Intent intent = new Intent();
		intent.setAction("com.obvinor.pris.updatestat");
		intent.putExtra("status", status);
		intent.putExtra("time", dialogue.date);
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Each call builds a new uploader on a new thread, so concurrent sends never share uploadInfo.
	 */
	public static void start2(final Dialogue dialogue) {
		final Thread thread = new Thread(new DialogueUploader(dialogue));
		thread.start();
	}

	/**
	 * Returns true when the server reports the file as already held (status 1 or 2), or after a
	 * full socket transfer that the completion call answers with 200. The file is fingerprinted
	 * with SHA-1; saved upload info for the same URI is reused and the transfer resumes at the
	 * server's byte count, otherwise new info is requested and saved.
	 */
	private boolean uploadFile(XFile xf) {
		File f = null;
		if (xf.getType() == XFile.FILETYPE_SOUND) {
			f = new File(xf.getFilePath(SolraLixTigerApp.getInstance()));
			if (f.exists()) {
				xf.setFingerprint(UploadUtils.computeSha1(f));
				xf.setFileName("msgSound");
				xf.setSuffix("amr");
				xf.setSize(f.length());
				xf.setTimeStamp(System.currentTimeMillis());
			}
		} else {
			f = new File(xf.getFilePath(SolraLixTigerApp.getInstance()));
			if (f.exists()) {
				xf.setFingerprint(UploadUtils.computeSha1(f));
				xf.setFileName("msgpic");
				xf.setSuffix("jpg");
				xf.setSize(f.length());
				xf.setTimeStamp(System.currentTimeMillis());
			}
		}
		// A missing file fails before any network call.
		if (!f.exists()) {
			return false;
		}
		long uploadedBytes = 0;
		uploadInfo = LocalDbManager.getInstance().loadUploadInfo(xf.getmFullUriString());
		// Fresh server info: status 1 or 2 succeeds with no transfer, 5 and -3 fail, and a null
		// server IP fails because there is nowhere to connect.
		if (uploadInfo == null) {
			uploadInfo = UploadUtils.queryUploadInfo(xf);
			if (uploadInfo == null) {
				return false;
			} else if (uploadInfo.getStatus() == 1
					|| uploadInfo.getStatus() == 2) {
				return true;
			} else if (uploadInfo.getStatus() == 5) {
				return false;
			} else if (uploadInfo.getStatus() == -3) {
				return false;
			} else if (uploadInfo.getServerIP() == null) {
				return false;
			}
			LocalDbManager.getInstance().saveUploadInfo(xf.getmFullUriString(), xf.getType(), uploadInfo);
		} else {
			// Resume case: the server's byte count is the offset for both the stream header and
			// the transfer; -1 means the query failed.
			uploadedBytes = UploadUtils.queryUploadedBytes(uploadInfo, xf.getSuffix());
			if (uploadedBytes == -1) {
				return false;
			}
		}
		Logger.debug(TAG, "msgpic server:" + uploadInfo.getServerIP());
		Socket socket = UploadUtils.openSocket(uploadInfo);
		if (socket == null) {
			return false;
		}
		OutputStream outputStream = UploadUtils.openUploadStream(socket, xf, uploadInfo, uploadedBytes);
		if (outputStream == null) {
			return false;
		}
		boolean success = PortraitTask.uploadFile(outputStream, f, uploadedBytes);
		if (!success) {
			Logger.debug(TAG, "msgpic upload failed");
		} else {
			// Up to 256 reply bytes are read only for logging before closing; a read error is
			// logged and the completion call is still made.
			try {
				long m1 = System.currentTimeMillis();
				InputStream in = socket.getInputStream();
				byte[] data = new byte[256];
				in.read(data, 0, 256);
				String response = new String(data);
				Logger.debug(TAG, "socket resp2:" + response);
				outputStream.close();
				socket.close();
				long m2 = System.currentTimeMillis();
				Logger.debug(TAG, "socketclose:" + (m2 - m1) + "ms");
			} catch (IOException e) {
				Logger.debug(TAG, "socket read exception");
				e.printStackTrace();
			}
			// This call decides the result: any code other than 200 fails even though all bytes
			// were written.
			int r = UploadUtils.notifyUploadOver(uploadInfo, xf);
			Logger.debug(TAG, "msgpic end ret:" + r);
			if (r == 200) {
				Logger.debug(TAG, "msgpic success");
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void run() {

		// A positive row id is stored on the dialogue and its chat group summary saved; a
		// non-positive id skips both, but sending still goes on.
		int Id = MessageStore.getInstance().insertDialogue(dialogue);
		if (Id > 0) {
			dialogue.setIdinTabel(Id);
			ChatGroupEntity chatGroupEntity = dialogue.getChatGroupEntity(0);
			MessageStore.getInstance().saveChatGroupSimple(chatGroupEntity);
		}
		// 上传失败时跳过发送，直接发出最后的刷新广播
		send:
		if (dialogue != null) {
			// The XFile is filled only for types 52 and 55; other types skip the upload and send
			// dialogue.content as is.
			XFile xf = new XFile();
			switch (dialogue.type) {
			case 52:// 消息图片
				xf.setmFullUriString(dialogue.getUrl());
				xf.setType(XFile.FILETYPE_IMAGE);

				// Statuses 0 and 10 both move to 1, so a failed message is retried from the
				// upload; the chain of ifs lets a single pass advance 0 to 1 to 3.
				if (dialogue.sendStatus == 0) {
					updateStatus(1);
				}
				if (dialogue.sendStatus == 10) {
					updateStatus(1);
				}
				if (dialogue.sendStatus == 1) {
					boolean r = uploadFile(xf);
					if (!r) {
						updateStatusAndDescribe(10, 3, "消息发送失败！");
						break send;
					} else {
						updateStatus(3);
					}
				}
				// Status 3 on entry means the file was uploaded earlier, so the upload info comes
				// from local storage; if none is found the message is marked failed.
				if (dialogue.sendStatus == 3) {
					if (uploadInfo == null) {
						uploadInfo = LocalDbManager.getInstance().loadUploadInfo(xf.getmFullUriString());
					}
					if (uploadInfo == null) {
						updateStatusAndDescribe(10, 3, "消息发送失败！");
						break send;
					}
				}

				break;
			case 55:// 消息音频

				if (dialogue.sendStatus == 0) {
					updateStatus(1);
				}
				if (dialogue.sendStatus == 10) {
					updateStatus(1);
				}
				if (dialogue.sendStatus == 1) {
					final String url = dialogue.getUrl();
					// A sound message with no file path fails without any network call.
					if (TextUtils.isEmpty(url)) {
						updateStatusAndDescribe(10, 3, "消息发送失败！");
						break send;
					}
					xf.setmFullUriString(url);
					xf.setType(XFile.FILETYPE_SOUND);
					boolean r = uploadFile(xf);
					if (!r) {
						updateStatusAndDescribe(10, 3, "消息发送失败！");
						break send;
					} else {
						updateStatus(3);
					}
					if (dialogue.sendStatus == 3) {
						if (uploadInfo == null) {
							uploadInfo = LocalDbManager.getInstance().loadUploadInfo(xf.getmFullUriString());
						}
						if (uploadInfo == null) {
							updateStatusAndDescribe(10, 3, "消息发送失败！");
							break send;
						}
					}
				}

				break;
			default:
				break;
			}
			// Every path that reaches here, other types included, is marked 3 before the send
			// request.
			updateStatus(3);
			if (dialogue.sendStatus == 3) {
				HashMap<String, String> sparams = new HashMap<String, String>();
				long uid = SolraLixTigerApp.getInstance().getMuid();
				sparams.put("from", String.valueOf(dialogue.from));
				sparams.put("uid", String.valueOf(uid));
				sparams.put("token", SolraLixTigerApp.getInstance().getToken());
				sparams.put("touid", dialogue.touid + "");
				sparams.put("type", dialogue.type + "");
				sparams.put("t", ApiClient2.timestamp());
				// Media messages send the uploaded file's net id in place of dialogue.content.
				if (dialogue.type == 52 || dialogue.type == 55) {
					sparams.put("content", (uploadInfo != null ? uploadInfo.getNetFID() + "" : ""));
				} else {
					sparams.put("content", dialogue.content);
				}
				// msgid is added only when html5gameId is positive.
				if (dialogue.html5gameId > 0) {
					sparams.put("msgid", dialogue.html5gameId + "");
				}
				String requestUrl = ApiClient2.appendParams(sparams, ApiUrls.SEND_PRIMSG);
				JSONObject jo = ApiClient2.loadJsonCached(requestUrl, true, false);
				if (jo != null) {
					int status = jo.optInt("status");
					String message = jo.optString("message");
					// Only a 200 reply that carries attachment.primessage counts as sent: the
					// server's date, status and msgid replace the local ones and the message is
					// marked 4 with flag 2. A non-200 reply is marked 11 with the server's message
					// as its description, and no reply at all is marked 10.
					if (status == 200) {
						JSONObject attJo = jo.optJSONObject("attachment");
						if (attJo != null) {
							JSONObject msgJo = attJo.optJSONObject("primessage");
							if (msgJo != null) {
								dialogue.date = msgJo.optLong("date");
								dialogue.status = msgJo.optInt("status");
								dialogue.msgid = msgJo.optLong("msgid");
								// 保存个人块内容
								ChatGroupEntity chatGroupEntity = dialogue.getChatGroupEntity(0);
								MessageStore.getInstance().saveChatGroupSimple(chatGroupEntity);
								updateStatusAndDescribe(4, 2, "发送完成！");
								broadcastStatus(status, message);
								switch (dialogue.type) {
								case 52:// 消息图片
									break;
								case 55:// 消息音频
									// After a sound send succeeds, the recording is copied to the
									// media file for its URL, and the temporary file is deleted
									// only if the copy succeeded.
									final File mediaFile = AppUtils.getMediaFile(dialogue.getUrl());
									boolean success = false;
									if (mediaFile != null) {
										final File temp = new File(dialogue.getUrl());
										success = FileUtil.copyFile(temp, mediaFile);
										if (success && temp.exists()) {
											temp.delete();
										}
									}
									break;
								default:
									break;
								}
							} else {
								updateStatusAndDescribe(10, 3, "消息发送失败！");
							}
						} else {
							updateStatusAndDescribe(10, 3, "消息发送失败！");
						}
					} else {
						updateStatusAndDescribe(11, 3, message);
					}
					// Sent for every parsed reply, so a successful send broadcasts its status
					// twice.
					broadcastStatus(status, message);
				} else {
					updateStatusAndDescribe(10, 3, "消息发送失败！");
				}
			}
		}
		// Sent on every path, including uploads that broke out of the send block.
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
				.sendBroadcast(new Intent("com.beibei.reciver.refresh_send_primsg"));
	}

}
