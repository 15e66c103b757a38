/*
 * Sends one chat message to the server in the background, first uploading the local file of
 * content type 2 (sent as a jpg) or type 3 (sent as an amr). The chat's status field drives the
 * steps. Status 0 or 10 moves to 1, a successful upload moves to 3, and the post is made from 3.
 * Failures become 10 with a description, a post the server rejects becomes 11, and a post accepted
 * with status 200 becomes 4. Each status change is saved and announced with a local refresh
 * broadcast. After an accepted post, the chat takes the server's msgId, gid and time.
 */
package com.solralix.tiger.wodi.request;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.entity.WodiAddChatAttach;
import com.solralix.tiger.wodi.entity.WodiChat;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class MessageSendTask extends AsyncTask<Void, Void, WodiChat> {

	private static final String TAG=MessageSendTask.class.getSimpleName();
	
	private int round;//消息的回合,必选
	/**
	 * Filled by uploadMedia or loaded from LocalDbManager by file path. Its getNetFID becomes the
	 * content of a media message.
	 */
	private UploadInfo uploadInfo;
	private WodiChat chat;

	public MessageSendTask(WodiChat chat, int round){
		this.chat = chat;
		this.round = round;
	}
	private static void notifyRefresh() {
		Context context=SolraLixTigerApp.getInstance();
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.solralix.tiger.wodi.refresh"));
	}
	private void updateStatus(int status) {
		chat.setStatus(status);
		chat.save();
		notifyRefresh();
	}
	private void updateStatusWithDescribe(int status, String describe) {
		chat.setStatus(status);
		chat.setFlag(2);
		chat.setDescribe(describe);
		chat.save();
		notifyRefresh();
	}
	
	@Override
	protected WodiChat doInBackground(Void... params) {
		// An upload is attempted only from status 1, which is reached from 0 or 10. A chat already
		// at 3 skips the upload and only needs its stored upload info.
		if (chat.getContentType()==2) {
			XFile xFile=new XFile();
			xFile.setType(300);
			xFile.setmFullUriString(chat.getUrl());
			if(chat.getStatus()==0)
				updateStatus(1);
			if(chat.getStatus()==10)
				updateStatus(1);
			if(chat.getStatus()==1){
				if(!uploadMedia(xFile)){
					updateStatusWithDescribe(10,"消息发送失败！");
					return null;
				}
				else {updateStatus(3);}
			}
			if(chat.getStatus()==3){
				if(uploadInfo==null)
					uploadInfo=LocalDbManager.getInstance().loadUploadInfo(xFile.getmFullUriString());
				if(uploadInfo==null){
					updateStatusWithDescribe(10,"消息发送失败！");
					return null;
				}
			}
		}
		else if(chat.getContentType()==3) {
			if(chat.getStatus()==0)
				updateStatus(1);
			if(chat.getStatus()==10)
				updateStatus(1);
			if(chat.getStatus()==1){
				
				// Sound messages fail at once on an empty path; pictures go on to uploadMedia,
				// which fails if the file does not exist.
				if(TextUtils.isEmpty(chat.getUrl())){
					updateStatusWithDescribe(10,"消息发送失败！");
					return null;
				}
				else {
					XFile xFile=new XFile();
					xFile.setmFullUriString(chat.getUrl());
					xFile.setType(400);
					if(!uploadMedia(xFile)){
						updateStatusWithDescribe(10,"消息发送失败！");
						return null;
					}
					else {updateStatus(3);}

				}
			}
			if(chat.getStatus()==3){
				if(uploadInfo==null)
					uploadInfo=LocalDbManager.getInstance().loadUploadInfo(chat.getUrl());
				if(uploadInfo==null){
					updateStatusWithDescribe(10,"消息发送失败！");
					return null;
				}
			}
			
		}else{
			chat.getStatus();
		}
		
		// Text messages and any other content type reach the post with status set to 3 here.
		updateStatus(3);

		if(chat.getStatus()==3){
			
			Map<String, String> params2=new HashMap<>();
			String url=ApiUrls.ADD_SPY_CHAT;
			
			long uid=SolraLixTigerApp.getInstance().getMuid();
			String token=SolraLixTigerApp.getInstance().getToken();
			params2.put("uid", String.valueOf(uid));
			params2.put("token", token);
			params2.put("sp" , chat.getMsgType() + "");
			params2.put("type", chat.getContentType() + "");
			params2.put("sgid", chat.getSid() + "");
			
			params2.put("round" , round + "");
			if(chat.getContentType()==2){
				// Media messages send the server file id from the upload as content, and text
				// sends its content string. Other content types send no content parameter.
				params2.put("content", uploadInfo!=null?uploadInfo.getNetFID()+"":"");
				
			}else if(chat.getContentType()==1){
				params2.put("content", chat.getContent()+"");
			}else if(chat.getContentType()==3){
				params2.put("content", uploadInfo!=null?uploadInfo.getNetFID()+"":"");
			}
			String json=ApiClient2.loadStringCached(ApiClient2.appendParams(params2, url),true,false);
			BeibeiBase b=WodiAddChatAttach.getWodiAddChat(json);
			if(b==null){
				updateStatusWithDescribe(10,"消息发送失败！");
				return null;
			}
			// Only status 200 counts as accepted. Any other status stores the server's message as
			// the description under status 11.
			if(b.status==200){
				WodiAddChatAttach attach=(WodiAddChatAttach) b.attachment;
				WodiChat chat=null;
				if(attach!=null){
					chat=attach.getChat();
					
					// The old gid and msgId are captured before being overwritten, so the gap
					// check below can compare against them.
					long gid = this.chat.getGid();
					long msgid = this.chat.getMsgId();
					
					this.chat.setTime(chat.getTime());
					this.chat.setMsgId(chat.getMsgId());
					this.chat.setSite(0);
					this.chat.setFlag(2);
					this.chat.setGid(chat.getGid());
					if(this.chat.getContentType() != 3){
						this.chat.getContentType();
					}
					updateStatusWithDescribe(4,"发送完成！");
					
					
					// For example, local gid 41 and server gid 44 give a gap of 3, which is
					// treated as a hole and broadcast with the old gid and msgId. A gap of 1 means
					// the message directly followed the last known one.
					long gapValue = chat.getGid() - gid;
					
					if (gapValue > 1) {
						// 代表  空洞
						Intent intent = new Intent("com.obvinor.tiger.wodi.sent");
						intent.putExtra("gid", gid);
						intent.putExtra("msgid", msgid);
						LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
					}
					
					
					
				}
				// Returns the server's copy of the chat, which is null when the accepted response
				// had no attachment.
				return chat;
			}else {
				updateStatusWithDescribe(11,b.message);
			}
		}
		return null;
	}

	/**
	 * Returns true after the file bytes are written and the server acknowledges the finish. It
	 * also returns true when a fresh server query reports status 1 or 2, in which case no bytes
	 * are sent.
	 */
	private boolean uploadMedia(XFile xFile){
		Logger.debug(TAG, "msgpic start upload:");
		boolean ret=true;
		long offset=0;

		File f;
		// Type 400 fills its metadata only when the file exists, while other types hash the file
		// first. Both then fail at the existence check below.
		if (xFile.getType() == 400) {
			f = new File(xFile.getmFullUriString());
			if(f.exists()){
				String hash=UploadUtils.computeSha1(f);
				xFile.setFingerprint(hash);
				xFile.setFileName("msgSound");
				xFile.setSuffix("amr");
				xFile.setSize(f.length());
				xFile.setTimeStamp(System.currentTimeMillis());
			}
		}else {
			f=new File(xFile.getmFullUriString());
			String hash=UploadUtils.computeSha1(f);
			xFile.setFingerprint(hash);
			xFile.setFileName("msgpic");
			xFile.setSuffix("jpg");
			xFile.setSize(f.length());
			xFile.setTimeStamp(System.currentTimeMillis());
		}
		if(!f.exists()){
			return false;
		}
		// Stored upload info means an earlier attempt began, so sending resumes at the server's
		// offset. Otherwise fresh info is queried and saved before any bytes go out, so a retry
		// finds it and resumes.
		uploadInfo=LocalDbManager.getInstance().loadUploadInfo(xFile.getmFullUriString());//try to get uploadinfo from localdb
		if(uploadInfo == null){//no local stored uploadinfo;
			Logger.debug(TAG, "allinone:");
			uploadInfo = UploadUtils.queryUploadInfo(xFile);	//fetch uploadinfo from server
			if(uploadInfo == null){
				return false;
			}else if(uploadInfo.getStatus()==1 || uploadInfo.getStatus()==2){
				return true;
			}else if(uploadInfo.getStatus()==5){
				return false;
			}else if (uploadInfo.getStatus()==-3) {
				return false;
			}
			if(uploadInfo.getServerIP() == null){
				return false;
			}
			LocalDbManager.getInstance().saveUploadInfo(xFile.getmFullUriString(), xFile.getType(), uploadInfo);
		}else{
			offset = UploadUtils.queryUploadedBytes(uploadInfo, xFile.getSuffix());	//fetch upload status from server
			// An offset of -1 aborts. Any other value is the byte position from which the file is
			// sent.
			if(offset == -1){
				return false;
			}
		}
		Logger.debug(TAG, "msgpic server:"+uploadInfo.getServerIP());
		Socket clientSocket = UploadUtils.openSocket(uploadInfo);
		if(clientSocket == null){
			return false;
		}
		OutputStream cos = UploadUtils.openUploadStream(clientSocket, xFile, uploadInfo, offset);
		if(cos == null){
			return false;
		}
		Logger.debug(TAG, "msgpic socket ok:");
		ret = PortraitTask.uploadFile(cos, f, offset);
		if(!ret){
			Logger.debug(TAG, "msgpic upload failed");
			return false;
		}
		Logger.debug(TAG, "msgpic upload write ok:");
		try {
			long start=System.currentTimeMillis();
			
			InputStream is = clientSocket.getInputStream();
		    byte[] b = new byte[256];

		    // Reads at most 256 bytes of the server reply, only for logging. A read failure is
		    // logged and does not skip the finish notification.
		    is.read(b, 0, 256);
		    String resp = new String(b);
		    Logger.debug(TAG, "socket resp2:" + resp);
			cos.close();
			clientSocket.close();
			
			long end=System.currentTimeMillis();
			Logger.debug(TAG, "socketclose:"+(end-start)+"ms");
		} catch (IOException e) {
			Logger.debug(TAG, "socket read exception");
			e.printStackTrace();
		}
		// The overall result depends on the finish notification returning HTTP 200.
		int notifyResult = UploadUtils.notifyUploadOver(uploadInfo,xFile);
		Logger.debug(TAG, "msgpic end ret:"+notifyResult);
		if(notifyResult != HttpStatus.SC_OK){
			return false;
		}
		Logger.debug(TAG, "msgpic success");

		return ret;
	}
}
