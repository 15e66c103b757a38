/*
 * Sends one outgoing chat message on its own background thread: the message is stored locally, any
 * image or sound attachment is uploaded over a socket, and then the send request goes to the
 * server. The instance holds the shared ChatBean and the UploadInfo that uploadMedia fills and
 * doTask later reads for the content field. Every status change goes through updateSendStatus,
 * which writes the bean to the message database and broadcasts a refresh so chat screens redraw.
 * For media the status moves from SENDINIT or FAIL to SEND_MEDIA, then MSG, then COMPLETE, FAIL or
 * ERRO, so a retried message starts again at the media step.
 */
package com.solralix.tiger.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.SendChatBack;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.upload.UploadTasks;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.FileUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

public class TaskService implements Runnable{

	/**
	 * Each call starts a separate thread, so several messages can be sending at the same time.
	 */
	public static void addNewTask(ChatMsg chatMsg){
		Thread thread=new Thread(new TaskService(chatMsg));
		thread.start();
	}

	public static void addNewTask(ChatBean bean){
		Thread thread=new Thread(new TaskService(bean));
		thread.start();
	}

	private ChatMsg chatMsg;
	private ChatBean chatBean;
	private UploadInfo uploadInfo;
	private static final String LOGTAG=TaskService.class.getSimpleName();

	/**
	 * Takes the bean from the message so that saveLocalDb and doTask work on the same object, and
	 * sets chatMsg so that run stores the message before sending it.
	 */
	private TaskService(ChatMsg chatMsg) {
		this.chatMsg=chatMsg;
		chatBean=chatMsg.getChatBean();
	}

	/**
	 * Leaves chatMsg null, so run skips the database insert and only runs the send steps on the
	 * given bean.
	 */
	public TaskService(ChatBean chatBean) {
		this.chatBean=chatBean;
	}

	/**
	 * Inserts the bean and the user row. A positive id is copied into the bean so later
	 * updateLocalChatState calls reach that row, and the group entry is refreshed. An id of zero
	 * or less leaves the bean unchanged, and sending still goes on.
	 */
	private void saveLocalDb(ChatMsg chatMsg){
		if(chatMsg!=null){
			int id=MsgDBOperrator.getDBOInstance().saveChatMsgToDB(chatMsg.getChatBean());
			MsgDBOperrator.getDBOInstance().saveChatUserNameToDB(chatMsg.getUserBean());
			if(id>0){
				chatBean.setIdinTabel(id);
				ChatGroupEntity groupEntity=chatBean.getChatGroupEntity();
				MsgDBOperrator.getDBOInstance().updateChatMsgGroup2(groupEntity);
			}
		}
	}

	@Override
	public void run() {
		// The save comes first so the bean carries its table id before any status update writes
		// it.
		saveLocalDb(chatMsg);
		doTask();
	}

	private void doTask(){
		if(chatBean!=null){
			if(chatBean.getType()==ChatBean.CHAT_MSG_TYPE_IMAGE){
				XFile file=createXfile(chatBean);
				Logger.debug(LOGTAG, "msgpic status:"+chatBean.getStatus());
				// A new or previously failed message restarts at the media step. A message already
				// at MSG skips the upload.
				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_SENDINIT){
					updateSendStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
					Logger.debug(LOGTAG, "msgpic pic ok:");
				}
				
				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_FAIL){

					updateSendStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
				}

				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_SEND_MEDIA){
					// If the upload fails, the message stops as FAIL with flag 2 and no send
					// request is made.
					if(!uploadMedia(file)){
						setStatusPause(ChatBean.CHAT_STATUS_FAIL, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01");
						return;
					}
					updateSendStatus(ChatBean.CHAT_STATUS_MSG);
				}
				
				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_MSG){
					// When the upload was skipped because the status was already MSG, the upload
					// record is looked up by the file URI. Without that record there is no file id
					// to send as content.
					if(uploadInfo==null){
						uploadInfo=DbOperator.getDBOInstance().getFileUploadInfo(file.getmFullUriString());
					}
					if(uploadInfo==null){
						setStatusPause(ChatBean.CHAT_STATUS_FAIL, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01");
						return;
					}
				}
				
			}
			
			else if(chatBean.getType()==ChatBean.CHAT_MSG_TYPE_SOUND){
				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_SENDINIT){
					updateSendStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
				}
				
				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_FAIL){
					
					updateSendStatus(ChatBean.CHAT_STATUS_SEND_MEDIA);
				}

				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_SEND_MEDIA){
					
					// A sound message with no recorded path can't be uploaded, so it fails at
					// once.
					if(TextUtils.isEmpty(chatBean.getUrl())){
						setStatusPause(ChatBean.CHAT_STATUS_FAIL, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01");
						return;
					}
					// The sound file is described only by the bean's URL and the sound type.
					// uploadMedia fills in the rest from the file on disk.
					XFile file=new XFile();
					file.setmFullUriString(chatBean.getUrl());
					file.setType(XFile.FILETYPE_SOUND);
					if(!uploadMedia(file)){
						setStatusPause(ChatBean.CHAT_STATUS_FAIL, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01");
						return;
					}
					updateSendStatus(ChatBean.CHAT_STATUS_MSG);
				}
				if(chatBean.getStatus()==ChatBean.CHAT_STATUS_MSG){
					if(uploadInfo==null){
						uploadInfo=DbOperator.getDBOInstance().getFileUploadInfo(chatBean.getUrl());
					}
					
					if(uploadInfo==null){
						setStatusPause(ChatBean.CHAT_STATUS_FAIL, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01");
						return;
					}
				}
			}
			
			else if(chatBean.getStatus()==ChatBean.CHAT_STATUS_SENDINIT){

			}
			// Every type that did not return early reaches this line, so text messages move
			// straight to MSG here.
			updateSendStatus(ChatBean.CHAT_STATUS_MSG);
			
			if(chatBean.getStatus()==ChatBean.CHAT_STATUS_MSG){
				HashMap<String, String> paras=new HashMap<String, String>();
				String url=Constants.SENDCHAT;
				long uid=SolraLixTigerApp.getInstance().getMuid();
				String token=SolraLixTigerApp.getInstance().getToken();
				// chatid is sent only when html5Type is 1.
				if(chatBean.html5Type==1)
					paras.put("chatid", chatBean.chatid+"");
				paras.put("uid", uid+"");
				paras.put("token", token+"");
				paras.put("type",chatBean.getType()+"");
				paras.put("qid", chatBean.getQid()+"");
				paras.put("t", ServerStub.getTimeStamp());
				// Image and sound messages send the server file id from uploadInfo as content, or
				// an empty string if there is none. Text sends its body, and other types send no
				// content.
				if(chatBean.getType()==ChatBean.CHAT_MSG_TYPE_IMAGE){
					paras.put("content", uploadInfo!=null?uploadInfo.getNetFID()+"":"");
				}else if (chatBean.getType()==ChatBean.CHAT_MSG_TYPE_TEXT) {
					paras.put("content", chatBean.getContent()+"");
				}else if (chatBean.getType()==ChatBean.CHAT_MSG_TYPE_SOUND) {
					paras.put("content", uploadInfo!=null?uploadInfo.getNetFID()+"":"");
				}
				Logger.debug(LOGTAG, "msgpic send :");
				String response=ServerStub.StrRequest(ServerStub.buildURL(paras, url));
				BeibeiBase<SendChatBack> result=SendChatBack.getSendChatBack(response);
				
				if(result!=null){
					Logger.debug(LOGTAG, "msgpic send status:"+result.status);
					// A send counts as done only when the status is 200 and there is an
					// attachment. The server's gid, time and msgid then replace the local ones.
					if(result.status==200){
						SendChatBack back=result.attachment;
						if(back!=null){
							Logger.debug(LOGTAG, "msgpic send 1111:"+result.message);
							// The old ids are kept for the broadcast below, because the setters
							// overwrite them.
							long original=chatBean.getGid();
							long originalmsg=chatBean.getMsgid();
							chatBean.setGid(back.getGid());
							chatBean.setTime(back.getTime());
							chatBean.setMsgid(back.getMsgid());
							chatBean.setSite(ChatBean.CHAT_SITE_WEB);
							chatBean.setFlag(2);
							// For sound, the local recording is moved to the media path derived
							// from the returned URL. The bean's URL is switched only if that copy
							// worked.
							if(chatBean.getType()==ChatBean.CHAT_MSG_TYPE_SOUND){
								if(createWebCacheVoic(back))
									chatBean.setUrl(back.getUrl());
							}else if(chatBean.getType()==ChatBean.CHAT_MSG_TYPE_IMAGE){
							}
							
							// Deletes any stored row whose message id equals the msgid assigned by
							// the server, before the completed state is written.
							deleteChatMsgById(back.getMsgid());
							
							updateSendStatus(ChatBean.CHAT_STATUS_COMPLETE, 2, "\u53d1\u9001\u5b8c\u6210\uff01");
							Logger.debug("Qmsg", "gid:"+chatBean.getGid()+" ogid:"+original);
							// The broadcast fires only when the new gid jumps by more than one.
							// With an original gid of 10, a returned 12 gives 2 and fires, while
							// 11 gives 1 and does not.
							if(chatBean.getGid()-original>1){
								Intent intent=new Intent("com.obvinor.tiger.qun.sent");
								intent.putExtra("gid", original);
								intent.putExtra("msgid", originalmsg);
								LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
							}
						}else {
							updateSendStatus(ChatBean.CHAT_STATUS_FAIL);
						}
					}else if (result.status==407) {
						setStatusPause(ChatBean.CHAT_STATUS_ERRO, result.message);
					}
					else {
						setStatusPause(ChatBean.CHAT_STATUS_ERRO, result.message);
					}
				}else {
					// A response that yields no result is treated as a plain send failure.
					setStatusPause(ChatBean.CHAT_STATUS_FAIL, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff01");
				}
				Logger.debug(LOGTAG, "msgpic send over:");
			}
		}
	}
	
	/**
	 * Returns false when no target file exists for the URL or the copy fails. The old file is
	 * deleted only after a successful copy.
	 */
	private boolean createWebCacheVoic(SendChatBack back){
		boolean success=false;
		File newFile=AppUtils.getMediaFile(back.getUrl());
		if(newFile!=null){
			File oldFile=new File(chatBean.getUrl());
			success=FileUtil.copyFile(oldFile, newFile);
			if(success&&oldFile.exists()){
				oldFile.delete();
			}
		}
		return success;
	}
	
	private void deleteChatMsgById(long msgId){
		MsgDBOperrator.getDBOInstance().deleteChatMsgById(msgId);
	}
	
	/**
	 * Sets the flag and description explicitly, then persists the bean and refreshes the UI the
	 * same way as the one-argument form.
	 */
	private void updateSendStatus(int sendStatus,int flagStus,String dec){
		chatBean.setStatus(sendStatus);
		chatBean.setFlag(flagStus);
		chatBean.setDescribe(dec);
		MsgDBOperrator.getDBOInstance().updateLocalChatState(chatBean);
		refreshChatUIsendReciver();
	}

	/**
	 * Always uses flag 2 together with the given description.
	 */
	private void setStatusPause(int status,String d){
		updateSendStatus(status, 2,d);
	}

	/**
	 * FAIL and ERRO also set FLAG_ERROR. Every other status keeps the current flag.
	 */
	private void updateSendStatus(int sendStatus){
		chatBean.setStatus(sendStatus);
		if(sendStatus==ChatBean.CHAT_STATUS_FAIL||sendStatus==ChatBean.CHAT_STATUS_ERRO){
			chatBean.setFlag(ChatBean.FLAG_ERROR);
		}
		MsgDBOperrator.getDBOInstance().updateLocalChatState(chatBean);
		refreshChatUIsendReciver();
	}

	private void refreshChatUIsendReciver(){
		// A local broadcast, so only receivers inside this app get the refresh.
		Intent intent=new Intent("com.solralix.tiger.recives.refreshAdapter");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Returns true only when the upload is finished, or when queryUploadInfo already reports
	 * status 1 or 2.
	 */
	private boolean uploadMedia(XFile file){
		Logger.debug(LOGTAG, "msgpic start upload:");
		long flen=0;
		boolean success=false;
		File localFile=null;
		
		// For sound, the metadata is filled only if the file exists. Images are hashed without
		// that check, and both types are rejected below if the file is missing.
		if(file.getType()==XFile.FILETYPE_SOUND){
			localFile=new File(file.getFilePath(SolraLixTigerApp.getInstance()));
			if(localFile.exists()){
				String digist=UploadUtils.computeSha1(localFile);
				file.setFingerprint(digist);
				file.setFileName("msgSound");
				file.setSuffix("amr");
				file.setSize(localFile.length());
				file.setTimeStamp(System.currentTimeMillis());
			}
		}else {
			localFile=new File(file.getFilePath(SolraLixTigerApp.getInstance()));
			String digist=UploadUtils.computeSha1(localFile);
			file.setFingerprint(digist);
			file.setFileName("msgpic");
			file.setSuffix("jpg");
			file.setSize(localFile.length());
			file.setTimeStamp(System.currentTimeMillis());
		}
		
		if(localFile==null||!localFile.exists()){
			return success;
		}
		// An existing upload record means a resumed upload: the server is asked how many bytes it
		// already has, and -1 aborts. Without a record, a new one is requested from the server.
		uploadInfo=DbOperator.getDBOInstance().getFileUploadInfo(file.getmFullUriString());
		if(uploadInfo==null){
			Logger.debug(LOGTAG, "allinone:");
			uploadInfo=UploadUtils.queryUploadInfo(file);
			if(uploadInfo==null){
				return success;
			}
			// Status 1 or 2 returns true without any transfer. Status 5, status -3 or a missing
			// server IP return false. Any other record is saved under the file URI so that a later
			// retry finds it and resumes.
			if (uploadInfo.getStatus()==1
					|| uploadInfo.getStatus()==2) {
				return true;
			} else if (uploadInfo.getStatus() == 5) {
				return false;
			}else if (uploadInfo.getStatus() == -3) {
				return false;
			} else if (uploadInfo.getServerIP() == null) {
				return false;
			}else {
				DbOperator.getDBOInstance().saveUploadInfo(file.getmFullUriString(), file.getType(), uploadInfo);
			}
		}else {
			flen=UploadUtils.queryUploadedBytes(uploadInfo, file.getSuffix());
			if(flen==-1)
				return success;
		}

		Logger.debug(LOGTAG, "msgpic server:"+uploadInfo.getServerIP());

		// flen, which is zero for a new upload and the server's byte count for a resume, is passed
		// to both the stream opener and the file writer.
		Socket s=UploadUtils.openSocket(uploadInfo);
		if(s==null){
			return success;
		}
		
		OutputStream sout=UploadUtils.openUploadStream(s, file, uploadInfo, flen);
		if(sout==null){
			return success;
		}else{
			Logger.debug(LOGTAG, "msgpic socket ok:");
		}

		boolean writeRes=PortraitTask.uploadFile(sout, localFile, flen);

		if(!writeRes){
			Logger.debug(LOGTAG, "msgpic upload failed");
			return success;
		}else{
			Logger.debug(LOGTAG, "msgpic upload write ok:");
		}

		InputStream in;
		// Waits for a single read of up to 256 bytes of reply, which is only logged, then closes
		// the stream and socket. An IOException is logged, and the method still goes on to report
		// completion.
		try {
			long tttt=System.currentTimeMillis();
			in = s.getInputStream();
			byte[] buffer = new byte[256];
			in.read(buffer, 0, 256);
			String ds = new String(buffer);
			Logger.debug(LOGTAG, "socket resp2:"+ds);
			sout.close();
			s.close();
			long ttttdelta=System.currentTimeMillis()-tttt;
			Logger.debug(LOGTAG, "socketclose:"+ttttdelta+"ms");
		} catch (IOException e) {
			Logger.debug(LOGTAG, "socket read exception");
			e.printStackTrace();
		}

		// Only a 200 from the completion notice counts as success.
		int ret=UploadUtils.notifyUploadOver(uploadInfo, file);
		Logger.debug(LOGTAG, "msgpic end ret:"+ret);
		if(ret!=200){
			return success;
		}else{
			Logger.debug(LOGTAG, "msgpic success");
			return  true;
		}
	}

	/**
	 * Sets the file type from the message type and the URI from the bean, then lets UploadTasks
	 * fill in the remaining details through the content resolver.
	 */
	private XFile createXfile(ChatBean chatBean){
		XFile file=new XFile();
		if(chatBean.getType()==ChatBean.CHAT_MSG_TYPE_IMAGE){
			file.setType(XFile.FILETYPE_IMAGE);
		}else if (chatBean.getType()==ChatBean.CHAT_MSG_TYPE_SOUND) {
			file.setType(XFile.FILETYPE_SOUND);
		}
		file.setmFullUriString(chatBean.getUrl());
		UploadTasks.getFileInfo(SolraLixTigerApp.getInstance().getContentResolver(), file);
		return file;
	}
}
