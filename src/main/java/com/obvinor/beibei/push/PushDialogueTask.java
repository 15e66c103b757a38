/*
 * Handles one incoming push payload. An empty or null payload makes it fetch the first page of
 * messages from the server and hand them to PollMessage for parsing. Otherwise the payload is
 * parsed into a PushMsgNotice and the sender is looked up among stored friends. The shared
 * pushParams is then filled in and posted through PushNotification. The from value the caller set
 * on pushParams decides whether the message is also saved to the database or queued.
 */
package com.obvinor.beibei.push;

import android.content.Context;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.PushMsgNotice;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.service.FetchStrangerInfoTask;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.utils.Logger;
import com.obvinor.remote.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

public class PushDialogueTask {

	private Context context;
	
	private PushParams pushParams;

	
	public PushDialogueTask(Context context, PushParams pushParams){
		this.context = context;
		this.pushParams = pushParams;
	}
	
	/**
	 * Asks for the first page of messages (start 0, size 20, type 1) for the current user and
	 * token, and returns whatever ServerStub.JSONRequest yields, which may be null.
	 */
	private JSONObject getData(){
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.getPmesToMeNew;
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		paras.put("uid", String.valueOf(muid));
		paras.put("token", token);
		paras.put("start", "0");
		paras.put("size", "20");
		paras.put("type", "1");
		JSONObject jsonObject =  ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);
		return jsonObject;
	}
	
	
	/**
	 * Does nothing when the request gives null or the parsed result carries no attachment.
	 */
	private void toNet(){
		JSONObject jsonObject = getData();	
		if(jsonObject != null){
			BeibeiBase<PollMessage> poll = PollMessage.getPollMessage(jsonObject.toString());
			if(poll != null && poll.attachment != null)
				PollMessage.parse(poll.attachment);
		}
	}
	
	
	/**
	 * Overwrites fields of the shared pushParams before posting. When the sender is not a stored
	 * friend, qid keeps whatever value the params held from an earlier call.
	 */
	private void pushMsg(User user, PushMsgNotice pushMsg){
		pushParams.setBundle(pushMsg.getBundle());
		pushParams.setContent(pushMsg.getContent());
		if(user != null)
			pushParams.setQid(user.uid);
		pushParams.setContent(pushMsg.getContent());
		pushParams.setContentType(pushMsg.getType());
		PushNotification.getInstance(context).createNotification(pushParams);
	}
	

	public void execute(String pushMsg){	
		// Returns without any work when both Logger flags are set.
		if(Logger.enabled&&Logger.UN_TAKE)return;
		if(pushMsg == null || pushMsg.equals("")){
			toNet();
			return ;
		}
		int from = pushParams.getFrom();
		PushMsgNotice pushMsgNotice = PushMsgNotice.getPushMsgNotice(pushMsg);
		// A null user means the sender is not a stored friend. A fetch of that user's info is
		// requested, but this call still goes on with the null user for notifying and saving.
		User user = MsgDBOperrator.getDBOInstance().getFriend(pushMsgNotice.getUid());
		if(user == null){
			FetchStrangerInfoTask.getInstance().getUserInfo(pushMsgNotice.getUid());
		}
			pushMsg(user, pushMsgNotice);
			// from decides the extra step: 200 saves the dialogue with the user, and 700 queues it
			// under 7. 800 first sets unread to -99, the date to now and a fixed text, then queues
			// it. Any other value only notifies.
			if(from == 200){
				PollMessage.saveDB(PushMsgNotice.toDialogue(pushMsgNotice),user);
			}
			if(from == 700){
				MessageQueue.updateMessageQueue(7, PushMsgNotice.toDialogue(pushMsgNotice));
			}
			if(from == 800){
				pushMsgNotice.setUnRead(-99);
				pushMsgNotice.setDate(System.currentTimeMillis());
				pushMsgNotice.setContent("有人赞了你!");
				MessageQueue.updateMessageQueue(7, PushMsgNotice.toDialogue(pushMsgNotice));
			}
	}

}
