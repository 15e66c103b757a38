/*
 * Sends one wodi chat message in the background: media is uploaded first, then the add-chat
 * request is made and the local WodiChat is updated from the server's copy. Content type 2 is sent
 * as a picture file and type 3 as a sound file, both taken from the chat's url and uploaded
 * through uploadMedia. The resulting UploadInfo supplies the network file id sent as content,
 * while type 1 sends its text. The status moves from 0 or 10 to 1 during upload, to 3 once ready
 * and to 4 when the server accepts the message, or to 10 or 11 on failure. Every status change
 * saves the chat and broadcasts a refresh intent.
 */
package com.solralix.tiger.wodi.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.entity.WodiAddChatAttach;
import com.solralix.tiger.wodi.entity.WodiChat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

public class AddWodiChatTask extends AsyncTask<String, Void, WodiChat>{

	private WodiChat wodiChat;
	private UploadInfo uploadInfo;
	private int round;
	private static final String LOGTAG = AddWodiChatTask.class.getSimpleName();

	public AddWodiChatTask(WodiChat wodiChat,int round){
		this.wodiChat=wodiChat;
		this.round=round;
	}
	
	@Override
	protected WodiChat doInBackground(String... params) {
		WodiChat chat=null;
		// Pending (0) and failed (10) pictures both move to 1, so a retry repeats the upload. A
		// chat already at 3 skips the upload and reuses the UploadInfo stored for its file path.
		if(wodiChat.getContentType()==2){
			XFile xfile=createXfile();
			if (wodiChat.getStatus()==0) {//待发送
				updateSendStatus(1);
			}
			if (wodiChat.getStatus()==10) {//发送失败的
				updateSendStatus(1);
			}
			if (wodiChat.getStatus()==1) {//发送中的，先上传图片
				boolean b=uploadMedia(xfile);
				if (b==false) {
					setStatusPause(10, "消息发送失败！");
					return null;
				}else{
					updateSendStatus(3);
				}
			}
			if(wodiChat.getStatus()==3){
				if (uploadInfo==null) {
					uploadInfo=DbOperator.getDBOInstance().getFileUploadInfo(xfile.getmFullUriString());
				}
				if (uploadInfo==null) {
					setStatusPause(10, "消息发送失败！");
					return null;
				}
			}
		}else if (wodiChat.getContentType()==3) {
			if (wodiChat.getStatus()==0) {//待发送
				updateSendStatus(1);
			}
			if (wodiChat.getStatus()==10) {//发送失败的
				updateSendStatus(1);
			}
			if (wodiChat.getStatus()==1) {//发送中的，先上传语音
				
				// A sound chat with no file path cannot be uploaded and fails at once.
				if (TextUtils.isEmpty(wodiChat.getUrl())) {
					setStatusPause(10, "消息发送失败！");
					return null;
				}
				XFile soundFile=new XFile();
				soundFile.setmFullUriString(wodiChat.getUrl());
				soundFile.setType(400);
				boolean b=uploadMedia(soundFile);
				if (b==false) {
					setStatusPause(10, "消息发送失败！");
					return null;
				}else{
					updateSendStatus(3);
				}
				
				if(wodiChat.getStatus()==3){
					if (uploadInfo==null) {
						uploadInfo=DbOperator.getDBOInstance().getFileUploadInfo(wodiChat.getUrl());
					}
					if (uploadInfo==null) {
						setStatusPause(10, "消息发送失败！");
						return null;
					}
				}
			}
		}else {
			if (wodiChat.getStatus()==0) {//待发送
			}
		}
		// Every chat that reaches this point is set to 3, so text chats go straight to the request
		// whatever their earlier status.
		updateSendStatus(3);
		if (wodiChat.getStatus()==3) {
			HashMap<String, String> paras=new HashMap<String, String>();
			String url=Constants.WODI_ADDCHAT;
			long muid=SolraLixTigerApp.getInstance().getMuid();
			String token=SolraLixTigerApp.getInstance().getToken();
			paras.put("uid", muid+"");
			paras.put("token", token+"");
			paras.put("sp", wodiChat.getMsgType()+"");
			paras.put("type", wodiChat.getContentType()+"");
			paras.put("sgid", wodiChat.getSid()+"");
			// round comes from the constructor, not from the chat.
			paras.put("round", round+"");
			
//			方式一 先上传文件
			if (wodiChat.getContentType()==2) {
				// Media chats send the network file id, or an empty string when no UploadInfo
				// exists. Types other than 1, 2 and 3 send no content parameter.
				paras.put("content", uploadInfo==null?"":uploadInfo.getNetFID()+"");	
			}else if (wodiChat.getContentType()==1) {// 方式二 直接发文本
				paras.put("content", wodiChat.getContent()+"");
			}
			else if(wodiChat.getContentType()==3){
				paras.put("content", uploadInfo==null?"":uploadInfo.getNetFID()+"");
			}
			
			String strRequest=ServerStub.StrRequest(ServerStub.buildURL(paras, url));
			BeibeiBase<WodiAddChatAttach> addChatBean=WodiAddChatAttach.getWodiAddChat(strRequest);
			if (addChatBean!=null) {
				if (addChatBean.status==200) {
					WodiAddChatAttach attachment=addChatBean.attachment;
					if (attachment!=null) {
						chat=attachment.getChat();

						// The gid and msgid from before sending are kept because the local chat is
						// overwritten with the server's values just below.
						long originalGid = wodiChat.getGid();
						long oritinalMsgid = wodiChat.getMsgId();
						wodiChat.setTime(chat.getTime());
						wodiChat.setMsgId(chat.getMsgId());
						wodiChat.setSite(0);
						wodiChat.setFlag(2);
						wodiChat.setGid(chat.getGid());
						updateSendStatus(4,2, "发送完成！");
						
						// When the server's gid is more than one above the old gid (10 becoming
						// 13, but not 10 becoming 11), a sent broadcast carries the old gid and
						// msgid.
						if (wodiChat.getGid()-originalGid>1) {
							Intent intent=new Intent("com.obvinor.tiger.wodi.sent");
							intent.putExtra("gid", originalGid);
							intent.putExtra("msgid", oritinalMsgid);
							LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
						}

					}
				}else {
					// A non-200 reply stores status 11 with the server's message; a reply that
					// does not parse stores 10.
					setStatusPause(11, addChatBean.message);
				}
			}else {
				setStatusPause(10, "消息发送失败！");
			}
		}
		
		return chat;
	}

	
    /**
     * Used for final states: stores the status, flag 2 and the message text as describe, then
     * saves and broadcasts like the one-argument form.
     */
    private void updateSendStatus(int status,int flag, String erro) {
		wodiChat.setStatus(status);
		wodiChat.setFlag(flag);
		wodiChat.setDescribe(erro);
		wodiChat.save();
		refreshChatUIsendReciver();
	}
    private void updateSendStatus(int status) {
		wodiChat.setStatus(status);
		wodiChat.save();
		refreshChatUIsendReciver();
	}
    
    private void setStatusPause(int status,String erro){
		updateSendStatus(status,2, erro);
    }
    
    private void refreshChatUIsendReciver(){
		Intent refresh=new Intent("com.solralix.tiger.wodi.refresh");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(refresh);
    }
	
	/**
	 * Returns true only when the server holds the whole file. That happens when queryUploadInfo
	 * reports a finished earlier upload, or after the bytes are streamed and notifyUploadOver
	 * returns 200. It sets the uploadInfo field, which doInBackground later reads for the network
	 * file id.
	 */
	private boolean uploadMedia(XFile xfile){
        Logger.debug(LOGTAG, "msgpic start upload:");
        long offset = 0;
        File file = null;
        // Sound files (type 400) get metadata only if the file exists; otherwise file stays null
        // and the check below fails. Pictures always compute the SHA-1 fingerprint from the path.
        if(xfile.getType() == 400){
        	file = new File(xfile.getmFullUriString());
        	if(file.exists()){
        		String md5 = UploadUtils.computeSha1(file);
        		xfile.setFingerprint(md5);
        		xfile.setFileName("msgSound");
        		xfile.setSuffix("amr");
        		xfile.setSize(file.length());
        		xfile.setTimeStamp(System.currentTimeMillis());
        	}
        }else{
            File uriFile = new File(xfile.getmFullUriString());
            String md5 = UploadUtils.computeSha1(uriFile);
            xfile.setFingerprint(md5);
            xfile.setFileName("msgpic");
            xfile.setSuffix("jpg");
            xfile.setSize(uriFile.length());
            xfile.setTimeStamp(System.currentTimeMillis());
            file = uriFile;
        }
        
        if (file  == null || !file.exists()) {//文件不存在
            return false;
        }

        // An UploadInfo saved under the local path means an earlier attempt began, so the upload
        // resumes from the bytes the server already holds.
        uploadInfo = DbOperator.getDBOInstance().getFileUploadInfo(xfile.getmFullUriString());
        if (uploadInfo == null) {
        	Logger.debug(LOGTAG, "allinone:");
            uploadInfo = UploadUtils.queryUploadInfo(xfile);
            if (uploadInfo == null) {
                return false ;
            }
            // Statuses 1 and 2 return success without sending any bytes, and 5 or -3 fail. The
            // info is persisted only when bytes are actually going to be sent.
            if (uploadInfo.getStatus() == 1 || uploadInfo.getStatus() == 2) {
                return true;
            } else if (uploadInfo.getStatus() == 5 || uploadInfo.getStatus() == -3) {
                return false;
            }
            if (uploadInfo.getServerIP() == null) {
                //bad response
                return false;
            }
            //save upload info for future use
            DbOperator.getDBOInstance().saveUploadInfo(xfile.getmFullUriString(), xfile.getType(), uploadInfo);
        } else {
            //to see if we can continue upload from a break point
            offset = UploadUtils.queryUploadedBytes(uploadInfo, xfile.getSuffix());
            // A result of -1 from queryUploadedBytes means the resume point is unknown, so the
            // upload fails instead of starting over.
            if (offset == -1) {
                return false;
            }
        }
        Logger.debug(LOGTAG, "msgpic server:" + uploadInfo.getServerIP());

        //create a socket to get ready for upload
        Socket socket = UploadUtils.openSocket(uploadInfo);
        if (socket == null){
            return false;
        }
        OutputStream out = UploadUtils.openUploadStream(socket, xfile, uploadInfo, offset);
        
        if (out == null) {
            return false;
        }
        Logger.debug(LOGTAG, "msgpic socket ok:");

        //upload all content
        boolean ready = PortraitTask.uploadFile(out, file, offset);
        if (!ready) {
            Logger.debug(LOGTAG, "msgpic upload failed");
            return false;
        } else {

        	Logger.debug(LOGTAG, "msgpic upload write ok:");

            //let's make sure upload socket is shutdown
            try {
            	// Up to 256 bytes of the reply are read and only logged. An IOException while
            	// reading or closing is ignored, and the method still goes on to notifyUploadOver.
            	long tttt = System.currentTimeMillis();
                InputStream in = socket.getInputStream();
                byte[] rawResult = new byte [256];
                in.read(rawResult, 0, 256);
                String resp = new String (rawResult);
                Logger.debug(LOGTAG, "socket resp2:" + resp);
                out.close();
                socket.close();
                long ttttdelta = System.currentTimeMillis() - tttt;
                Logger.debug(LOGTAG, "socketclose:" + ttttdelta + "ms");
				} catch (IOException e1) {
					Logger.debug(LOGTAG, "socket read exception");
		            //ignore the exception occurred
					e1.printStackTrace();
				}
			}

        //ok, time to end uploading
        int ret = UploadUtils.notifyUploadOver(uploadInfo, xfile);
        Logger.debug(LOGTAG, "msgpic end ret:" + ret);
        if (ret != 200) {
            return false;
        } else{
        	Logger.debug(LOGTAG, "msgpic success");
            return true;
        }
    }
	
	/**
	 * Type 300 is not 400, so uploadMedia takes its picture branch for this file.
	 */
	private XFile createXfile(){
		XFile xfile=new XFile();
		xfile.setType(300);
		xfile.setmFullUriString(wodiChat.getUrl());
		return xfile;
	}
}
