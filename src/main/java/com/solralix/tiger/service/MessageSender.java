/*
 * Sends one chat message on its own thread, moving the ChatBean through its statuses and storing
 * each change with a refresh broadcast. Image and sound messages first upload their file over a
 * socket, resuming from the bytes the server already holds when a cached UploadInfo exists. The
 * SEND_QUN_CHAT request then carries the upload's net file id as content, while text messages send
 * their text. A successful reply replaces the bean's gid, time and msgid with the server's values.
 */
package com.solralix.tiger.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.SendChatBack;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.upload.MediaInfoLoader;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.FileUtil;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class MessageSender implements Runnable {
	private static final String TAG = MessageSender.class.getSimpleName();
	private ChatBean chatBean;
	private ChatMsg chatMsg;

	/**
	 * Upload record for the current file, set by uploadFile or a cache lookup and read when the
	 * request content is built; it stays null until one of these sets it.
	 */
	private UploadInfo uploadInfo;

	private MessageSender(ChatBean bean){
		this.chatBean = bean;
	}
	
	/**
	 * The bean comes from the message itself, so run can store the message, its user and its group
	 * before sending.
	 */
	private MessageSender(ChatMsg msg){
		this.chatMsg = msg;
		chatBean = msg.getChatBean();
	}
	
	private static void sendRefreshBroadcast(){
		Intent intent = new Intent("com.solralix.tiger.recives.refreshAdapter");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Both failure statuses also set FLAG_ERROR, while other statuses leave the flag as it was;
	 * the bean is then written to MessageStore and the adapter refresh broadcast is sent.
	 */
	private void updateStatus(int status) {
		chatBean.setStatus(status);
		if(status == ChatBean.CHAT_STATUS_FAIL || status == ChatBean.CHAT_STATUS_ERRO) {
			chatBean.setFlag(ChatBean.FLAG_ERROR);
		}
		MessageStore.getInstance().updateChatMsg(chatBean);

		sendRefreshBroadcast();
	}

	/**
	 * Unlike updateStatus, this always sets flag 2 and stores a description, whatever the status.
	 */
	private void updateStatusWithDescription(int status, String description) {
		chatBean.setStatus(status);
		chatBean.setFlag(2);
		chatBean.setDescribe(description);
		MessageStore.getInstance().updateChatMsg(chatBean);
		sendRefreshBroadcast();
	}
	
	/**
	 * Each call starts its own thread, which runs the whole send.
	 */
	public static void send(ChatBean bean) {
		new Thread(new MessageSender(bean)).start();
	}
	
	public static void send(ChatMsg msg) {
		new Thread(new MessageSender(msg)).start();
	}

	/**
	 * Returns true only when the file ends up on the server. This happens when a fresh upload
	 * query reports status 1 or 2, or when the bytes are streamed and notifyUploadOver answers
	 * 200. A missing file, a null query, status 5 or -3, no server IP, an offset of -1, or a
	 * failed socket, stream or write each return false.
	 */
	private boolean uploadFile(XFile file) {
		Logger.debug(TAG, "msgpic start upload:");

		File qFile = null;
		long offset = 0;
		// A sound file (amr) fails at once if it is missing. All other types go up
		// as jpg.
		if(file.getType() == XFile.FILETYPE_SOUND){
			qFile = new File(file.getFilePath(SolraLixTigerApp.getInstance()));
			if(qFile.exists()){
				file.setFingerprint(UploadUtils.computeSha1(qFile));
				file.setFileName("msgSound");
				file.setSuffix("amr");
				file.setSize(qFile.length());
				file.setTimeStamp(System.currentTimeMillis());
			}else{
				return false;
			}
		}
		else{
			qFile = new File(file.getFilePath(SolraLixTigerApp.getInstance()));
			file.setFingerprint(UploadUtils.computeSha1(qFile));
			file.setFileName("msgpic");
			file.setSuffix("jpg");
			file.setSize(qFile.length());
			file.setTimeStamp(System.currentTimeMillis());
		}

		if (!qFile.exists()) {
			return false;
		}

		// Upload records are cached in LocalDbManager by full URI. A new record is saved only
		// after the server query passes every check below, and a cached record instead asks the
		// server how many bytes it already holds.
		uploadInfo = LocalDbManager.getInstance().loadUploadInfo(file.getmFullUriString());
		if(uploadInfo == null){
			Logger.debug(TAG, "allinone:");
			uploadInfo = UploadUtils.queryUploadInfo(file);
			if(uploadInfo == null){
				return false;
			}

			if(uploadInfo.getStatus() == 1 || uploadInfo.getStatus() == 2){
				return true;
			}

			if(uploadInfo.getStatus() == 5) {
				return false;
			}

			if(uploadInfo.getStatus() == -3) {
				return false;
			}

			if(uploadInfo.getServerIP() == null) {
				return false;
			}
			LocalDbManager.getInstance().saveUploadInfo(file.getmFullUriString(), file.getType(), uploadInfo);
		}
		else {
			// Resume point: if the server reports 4096 bytes already received, the stream opens at
			// offset 4096 and only the rest of the file is written.
			offset = UploadUtils.queryUploadedBytes(this.uploadInfo, file.getSuffix());
			if(offset == -1)
				return false;
		}

		Logger.debug(TAG, "msgpic server:"+uploadInfo.getServerIP());
		Socket sock = UploadUtils.openSocket(this.uploadInfo);
		if(sock == null) {
			return false;
		}

		OutputStream os;

		os = UploadUtils.openUploadStream(sock, file, this.uploadInfo, offset);
		if(os == null)
			return false;

		Logger.debug(TAG, "msgpic socket ok:");

		if(!PortraitTask.uploadFile(os, qFile, offset)){
			Logger.debug(TAG, "msgpic upload failed");
			return false;
		}		
		Logger.debug(TAG, "msgpic upload write ok:");

		// The reply is read into a 256-byte buffer only for logging; an IOException here is logged
		// and does not fail the upload, whose result is decided by notifyUploadOver.
		try{
			long socketStart = System.currentTimeMillis();
			InputStream is = sock.getInputStream();
			byte[] resp = new byte[256];
			int respLen = 256;
			is.read(resp, 0, respLen);
			String strResp = new String(resp);
			Logger.debug(TAG, "socket resp2:"+strResp);
			os.close();
			sock.close();
			long socketEnd = System.currentTimeMillis();
			Logger.debug(TAG, "socketclose:"+(socketEnd-socketStart) + "ms");
		}
		catch(IOException e){
			Logger.debug(TAG, "socket read exception");
			e.printStackTrace();          
		}

		int ret = UploadUtils.notifyUploadOver(this.uploadInfo, file);
		Logger.debug(TAG, "msgpic end ret:"+ret);
		if(ret != 200) {
			return false;
		}

		Logger.debug(TAG, "msgpic success");
		return true;
	}

	@Override
	public void run() {
		// A ChatMsg send first stores the bean and its user; the table id and the group are stored
		// only when that save returns a positive id.
		if(chatMsg != null) {
			int idinTable = MessageStore.getInstance().saveChatMsg(chatMsg.getChatBean());
			MessageStore.getInstance().saveChatUser(chatMsg.getUserBean());
			if(idinTable > 0){
				chatBean.setIdinTabel(idinTable);
				ChatGroupEntity chatGroupEntity = chatBean.getChatGroupEntity();
				MessageStore.getInstance().saveChatGroupSimple(chatGroupEntity);
			}
		}

		if(chatBean != null) {

			if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_IMAGE) {

				XFile xfile = new XFile();

				// Inside the image branch only FILETYPE_IMAGE is ever set.
				if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_IMAGE)
					xfile.setType(XFile.FILETYPE_IMAGE);
				else if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_SOUND)
					xfile.setType(XFile.FILETYPE_SOUND);

				xfile.setmFullUriString(chatBean.getUrl());
				MediaInfoLoader.loadMediaInfo(SolraLixTigerApp.getInstance().getContentResolver(), xfile);

				Logger.debug(TAG, "msgpic status:"+chatBean.getStatus());
				// SENDINIT and FAIL both move to SEND_MEDIA, so an image that failed before is
				// uploaded again on a later send.
				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_SENDINIT) {
					updateStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
					Logger.debug(TAG, "msgpic pic ok:");
				}

				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_FAIL) {
					updateStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
				}

				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_SEND_MEDIA) {
					if(!uploadFile(xfile)) {
						updateStatusWithDescription(ChatBean.CHAT_STATUS_FAIL, "消息发送失败！");
						return;
					}
					updateStatus(ChatBean.CHAT_STATUS_MSG);
				}

				// A bean that was already at MSG gets its upload record from the local cache by
				// URI; if there is none, the message fails.
				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_MSG) {
					if(uploadInfo == null) {
						uploadInfo = LocalDbManager.getInstance().loadUploadInfo(xfile.getmFullUriString());
					}
					if(uploadInfo == null) {
						updateStatusWithDescription(ChatBean.CHAT_STATUS_FAIL, "消息发送失败！");
						return;
					}
				}
			}
			else if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_SOUND){
				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_SENDINIT) {
					updateStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
				}

				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_FAIL) {
					updateStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
				}

				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_SEND_MEDIA) {
					// A sound message needs a local path in url; an empty one fails before any
					// upload.
					if(TextUtils.isEmpty(chatBean.getUrl())){
						updateStatusWithDescription(ChatBean.CHAT_STATUS_FAIL, "消息发送失败！");
						return;
					}
					XFile xFile = new XFile();
					xFile.setmFullUriString(chatBean.getUrl());

					xFile.setType(XFile.FILETYPE_SOUND);

					if(!uploadFile(xFile)) {
						updateStatusWithDescription(ChatBean.CHAT_STATUS_FAIL, "消息发送失败！");
						return;
					}
					updateStatus(ChatBean.CHAT_STATUS_MSG);
				}

				if(chatBean.getStatus() == ChatBean.CHAT_STATUS_MSG) {
					if(uploadInfo == null) {
						uploadInfo = LocalDbManager.getInstance().loadUploadInfo(chatBean.getUrl());
					}
					if(uploadInfo == null) {
						updateStatusWithDescription(ChatBean.CHAT_STATUS_FAIL, "消息发送失败！");
						return;
					}
				}
			}

			// Every path that reaches here stores status MSG and broadcasts a refresh before the
			// request is sent.
			updateStatus(ChatBean.CHAT_STATUS_MSG);

			if(chatBean.getStatus() == ChatBean.CHAT_STATUS_MSG) {

				String tempUrl=null;
				long userId = -1;
				String token = null;
				Map<String, String> paramsMap = new HashMap<String, String>();

				tempUrl = ApiUrls.SEND_QUN_CHAT;
				userId = SolraLixTigerApp.getInstance().getMuid();
				token = SolraLixTigerApp.getInstance().getToken();
				String webId = null;
				if(chatBean.html5Type == 1) {
					webId = "" + chatBean.chatid;
					paramsMap.put("chatid", webId);
				}

				paramsMap.put("uid", String.valueOf(userId));
				paramsMap.put("token", token);
				paramsMap.put("type", "" + chatBean.getType());
				paramsMap.put("qid", "" + chatBean.getQid());
				String timestamp = ApiClient2.timestamp();
				paramsMap.put("t", timestamp);
				// Image and sound content is the upload's net file id, or an empty string without
				// an upload record; text content is the message text.
				if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_IMAGE){
					String attString = (uploadInfo != null) ? (""+uploadInfo.getNetFID()) :"";
					paramsMap.put("content", attString);
				}
				else if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_TEXT)
					paramsMap.put("content", "" + chatBean.getContent());
				else if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_SOUND){
					String attString = (uploadInfo != null) ? (""+uploadInfo.getNetFID()) : "";
					paramsMap.put("content", attString);
				}
				Logger.debug(TAG, "msgpic send :");
				String msgResponse = ApiClient2.loadStringCached(ApiClient2.appendParams(paramsMap, tempUrl), true, false);
				// A null parse marks the message FAIL, and status 200 with an attachment completes
				// it. Any other status, 407 included, marks it ERRO with the server's message.
				BeibeiBase<SendChatBack> sendResult = SendChatBack.getSendChatBack(msgResponse);
				if(sendResult != null){
					Logger.debug(TAG, "msgpic send status:"+sendResult.status);
					if(sendResult.status == 200) {
						SendChatBack sendChatBack = sendResult.attachment;
						if(sendChatBack != null) {
							Logger.debug(TAG, "msgpic send 1111:"+sendResult.message);
							long ogid = chatBean.getGid();
							long omsgid = chatBean.getMsgid();
							chatBean.setGid(sendChatBack.getGid());
							chatBean.setTime(sendChatBack.getTime());
							chatBean.setMsgid(sendChatBack.getMsgid());

							chatBean.setSite(ChatBean.CHAT_SITE_WEB);
							chatBean.setFlag(2);

							if (chatBean.getType() == ChatBean.CHAT_MSG_TYPE_SOUND) {
								boolean copyOk = false;

								// For sound, the local recording is copied to the media file for
								// the server URL and deleted after a successful copy. The url
								// switches to the server URL only if the copy worked; otherwise
								// the local path is kept.
								File netFile = AppUtils.getMediaFile(sendChatBack.getUrl());
								if(netFile != null){
									File localFile = new File(chatBean.getUrl());
									copyOk = FileUtil.copyFile(localFile, netFile);
									if(copyOk && localFile.exists()) {
										localFile.delete();
									}
								}

								if (copyOk) {
									chatBean.setUrl(sendChatBack
											.getUrl());
								} 
							} 
							else if(chatBean.getType() == ChatBean.CHAT_MSG_TYPE_TEXT) {

							}

							long msgId = sendChatBack.getMsgid();
							// Any stored message already holding the server msgid is deleted
							// before updateStatusWithDescription saves the completed bean.
							MessageStore.getInstance().deleteChatMsgByMsgid(msgId);
							updateStatusWithDescription(ChatBean.CHAT_STATUS_COMPLETE, "发送完成！");
							Logger.debug("Qmsg", "gid:"+chatBean.getGid()+" ogid:"+ogid);
							// A gid that jumps by more than one, such as from 10 to 13, broadcasts
							// the old gid and msgid; a jump from 10 to 11 sends nothing.
							if(chatBean.getGid() - ogid > 1){
								Intent intent = new Intent("com.obvinor.tiger.qun.sent");
								intent.putExtra("gid", ogid);
								intent.putExtra("msgid", omsgid);
								LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
							}

						}
						else {
							// Status 200 without an attachment counts as a failure.
							updateStatus(ChatBean.CHAT_STATUS_FAIL);
						}


					}
					else if(sendResult.status==407){
						updateStatusWithDescription(ChatBean.CHAT_STATUS_ERRO, sendResult.message);
					}
					else{
						updateStatusWithDescription(ChatBean.CHAT_STATUS_ERRO, sendResult.message);	
					}

				}else{
					updateStatusWithDescription(ChatBean.CHAT_STATUS_FAIL, "消息发送失败！");
				}
				Logger.debug(TAG, "msgpic send over:");

			}

		}
	}
}
