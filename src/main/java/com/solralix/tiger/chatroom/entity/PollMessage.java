/*
 * Maps a polling response (unread counters, system notices, private messages and their senders)
 * and spreads it into local storage, message queues and local broadcasts. getPollMessage turns the
 * JSON into a BeibeiBase wrapper, returning null if Gson throws IllegalArgumentException. parse
 * then works through the data in order: it saves the listed users, stores their private messages,
 * updates meet counters, fetches offline private messages, stores system notices, and finally
 * stores private messages whose sender was not listed. saveDB is the shared sink for every
 * Dialogue and chooses a route by dialogue type.
 */
package com.solralix.tiger.chatroom.entity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.chatroom.request.PollMessageTask;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.NewMMeet;
import com.solralix.tiger.entity.PushMsgNotice;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.unknown.EncounterRelationship;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.unknown.SecretMessageQueue;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.remote.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PollMessage {
	public PushMsgNotice comment;

	public ArrayList<Inform> systemMes;

	/**
	 * When positive, parse requests this many offline private messages, starting at offset 0.
	 */
	public int priMesTotal;

	/**
	 * Every element gets sourceType -3 before storage. Elements whose uid matches an entry of
	 * uInfos are saved in the first pass of parse, and the rest are saved in its last pass.
	 */
	public ArrayList<Dialogue> priMessages;

	/**
	 * Saved through saveDB, with the sender looked up in MessageStore by the dialogue's uid.
	 */
	public Dialogue pri;

	/**
	 * Each user is saved as a friend, and its meet value is passed to EncounterRelationship before
	 * any private message is stored.
	 */
	public ArrayList<User> uInfos;

	/**
	 * showNew, cardCount and bwCmt are summed, and the meet counters are updated only when the sum
	 * is positive.
	 */
	public int showNew;

	public int cards;

	public int cardCount;

	/**
	 * Written to shared preferences under "bbgl" on every parse, even when it is 0.
	 */
	public int bbgl;

	public int bknum;

	public int qqinCount;

	public int gameactivity;

	public int bwCmt;

	/**
	 * When positive, a fixed like notice is added to queue 7.
	 */
	public int znb;

	public String gameUrl;

	public String content;

	public String feiChat;

	public String zhuChat;

	public PollMessageChats chats;

	public static BeibeiBase<PollMessage> getPollMessage(String results) {
		// An anonymous TypeToken subclass keeps the generic argument PollMessage at runtime so
		// Gson can fill the wrapper's payload.
		Type type = new TypeToken<BeibeiBase<PollMessage>>() {

		}.getType();
		BeibeiBase<PollMessage> result = null;
		try {
			result = GsonProvider.getGson().fromJson(results, type);
		} catch (IllegalArgumentException e) {
		}

		return result;
	}

	/**
	 * Copies name, content, date and headface into a new Dialogue for queue 6. parse passes only
	 * the last system notice here, so the queue entry reflects the newest one.
	 */
	private static void inform2Dialogue(Inform inform) {
		Dialogue d = new Dialogue();
		d.nick = inform.name;
		d.content = inform.content;
		d.date = inform.date;
		d.headface = inform.headface;
		MessageQueue.updateMessageQueue(6, d);
	}

	/**
	 * Matches by uid alone. A null user list gives false, so when uInfos is null every private
	 * message is handled in the last pass of parse.
	 */
	private static boolean hasSender(ArrayList<User> users, Dialogue dialogue) {
		if (users == null) {
			return false;
		}
		for (User u : users) {
			if (u.uid == dialogue.uid) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static void parse(PollMessage data) {
		// The first pass runs only with a non-empty user list. If two users share a uid, saveDB
		// runs once for each of them.
		if (data.uInfos != null && !data.uInfos.isEmpty()) {
			for (User u : data.uInfos) {
				MessageStore.getInstance().saveFriend(u);
				EncounterRelationship.updateShip(u.uid, u.meet);
			}
			if (data.priMessages != null && !data.priMessages.isEmpty()) {
				for (Dialogue dialogue : data.priMessages) {
					dialogue.sourceType = -3;
					for (User u : data.uInfos) {
						if (u.uid == dialogue.uid) {
							saveDB(dialogue, u);
						}
					}
				}
			}
		}

		// Example: bwCmt 0, cardCount 2, showNew 0 gives 2, which is above 0, so all six counters
		// are passed on. Negative values could cancel out and skip the update.
		if (data.bwCmt + data.cardCount + data.showNew > 0) {
			NewMMeet.updateMeet(data.bwCmt, data.cardCount, data.showNew,
					data.bknum, data.qqinCount, data.gameactivity);
		}

		if (data.priMesTotal > 0) {
			// The offline fetch runs on this thread before the rest of the payload is handled.
			parsePriMsg(data.priMesTotal);
		}

		if (data.pri != null) {
			User u = MessageStore.getInstance().getUserById(data.pri.uid);
			saveDB(data.pri, u);
		}
		SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(
				SolraLixTigerApp.getInstance());
		preferenceStore.putInt("bbgl", data.bbgl);
		preferenceStore.commit();

		if (data.comment != null) {
			// A positive like count on the comment forces unread to -99, the same marker used for
			// the synthetic like notice below.
			if (data.comment.getZnb() > 0) {
				data.comment.setUnRead(-99);
			}
			Dialogue d = PushMsgNotice.toDialogue(data.comment);
			MessageQueue.updateMessageQueue(7, d);
		}

		// 赞
		if (data.znb > 0) {
			PushMsgNotice pmn = new PushMsgNotice();
			pmn.setUnRead(-99);
			pmn.setDate(System.currentTimeMillis());
			pmn.setContent("有人赞了你!");
			Dialogue d = PushMsgNotice.toDialogue(pmn);
			MessageQueue.updateMessageQueue(7, d);
		}

		if (data.systemMes != null && !data.systemMes.isEmpty()) {
			// Only the newest (last) notice goes to queue 6, but every notice is saved below.
			inform2Dialogue(data.systemMes.get(data.systemMes.size() - 1));
			for (Inform inform : data.systemMes) {
				// Every branch sets extid 1 and the same extNick. Types 1013 and 1014 also copy
				// aid into touid.
				if (inform.type == 400
						|| inform.type == 1010) {
					inform.extid = 1L;
					inform.extNick = "小秘书";
				} else if (inform.type == 1011) {
					inform.extid = 1L;
					inform.extNick = "小秘书";
				} else if (inform.type == 300) {
					inform.extid = 1L;
					inform.extNick = "小秘书";
				} else if (inform.type == 1013) {
					inform.extid = 1L;
					inform.extNick = "小秘书";
					inform.touid = inform.aid;
				} else if (inform.type == 1014) {
					inform.extid = 1L;
					inform.extNick = "小秘书";
					inform.touid = inform.aid;
				} else {
					inform.extid = 1L;
					inform.extNick = "小秘书";
				}
				MessageStore.getInstance().saveSysMsg(inform);
			}
			// Groups are refreshed once, after all notices are saved, instead of once per notice.
			MessageStore.getInstance().refreshSysGroups();
		}

		if (data.priMessages != null && !data.priMessages.isEmpty()) {
			for (Dialogue dialogue : data.priMessages) {
				// Skips dialogues already stored in the first pass, so each one is saved only
				// once.
				if (hasSender(data.uInfos, dialogue)) {
					continue;
				}
				dialogue.sourceType = -3;
				User u = MessageStore.getInstance().getUserById(
						dialogue.uid);
				PollMessage.saveDB(dialogue, u);
			}

		}
	}

	/**
	 * Builds the offline-message query from the current uid, the token, start 0 and size total.
	 * For example, total 12 sends size "12". The result is handed to a PollMessageTask on the
	 * executor pool only if ApiClient accepts it as JSON.
	 */
	private static void parsePriMsg(int total) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_OFFLINE_PRI;
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
		params.put("start", "0");
		params.put("size", String.valueOf(total));

		String results = ApiClient2.loadStringCached(ApiClient2.appendParams(params, url), true, false);
		Log.w("ParsePriMsg", "----------->" + results);
		if (ApiClient.isJsonOrArray(results)) {
			AsyncTaskExecutor.executeOnPool(new PollMessageTask(),
					new String[] { results });
		}
	}

	/**
	 * Turns a private message into a notice. touid is set only when the dialogue's url is numeric.
	 * Types 400 and 300 are stored as system messages with extid 1. Any other type is stored only
	 * when user is non-null, and the method returns the store's id, or -1 when nothing was saved.
	 */
	private static long addNotifByPrimsg(Dialogue d, User user) {
		long msgId = -1;
		if (d != null) {
			Inform inform = new Inform();
			inform.content = d.content;
			inform.type = d.type;
			inform.date = d.date;
			if (AppUtils.isNumeric(d.getUrl())) {
				inform.touid = Long.parseLong(d.getUrl());
			}
			if (inform.type == 400) {
				inform.extid = 1L;
				inform.extNick = "小秘书";
				msgId = MessageStore.getInstance().saveSysMsg(inform);
			} else if (inform.type == 300) {
				inform.extid = 1L;
				inform.extNick = "小秘书";
				msgId = MessageStore.getInstance().saveSysMsg(inform);
			} else {
				if (user != null) {
					inform.extid = user.uid;
					inform.name = user.nickname;
					inform.extNick = user.nickname;
					inform.headface = user.getFace();
					msgId = MessageStore.getInstance().replaceSysMsg(inform);
				}

			}
		}

		return msgId;
	}

	/**
	 * Being static and synchronized, calls lock PollMessage.class, so saves from different threads
	 * run one at a time.
	 */
	public synchronized static void saveDB(Dialogue dialogue, User user) {
		switch (dialogue.type) {
		// Type 51 is only posted to queue 10 and is not written to the dialogue store.
		case 51:
			MessageQueue.updateMessageQueue(10,
					dialogue);
			break;
		// These types are dropped without any storage or notification.
		case 54:
		case 56:
		case 59:
			break;
		case 100:
		case 101: {
			long msgId = addNotifByPrimsg(dialogue, user);
			// The refresh and queue 11 happen only when a row id above 0 came back.
			if (msgId > 0) {
				MessageStore.getInstance().refreshSysGroups();
				MessageQueue.updateMessageQueue(11,
						dialogue);
			}
		}
			break;
		// Types 80 and 81 update an existing dialogue by msgid. Both queues are notified only when
		// the update succeeds.
		case 80:
		case 81:
			if (user != null) {
				dialogue.headface = user.getFace();
				dialogue.vip = user.getVipType();
			}
			boolean isSuccess = Dialogue.updateDialogue(
					dialogue.msgid, dialogue);
			if (isSuccess) {
				SecretMessageQueue.updateSecretMessageQueue(dialogue,
						5);
				MessageQueue.updateMessageQueue(
						5, dialogue);
			}
			break;
		case 86:
			MessageQueue.updateMessageQueue(8, dialogue);
			break;
		default: {
			// Every other type is marked with sendStatus 4 and saved before it is routed by hi.
			dialogue.sendStatus = 4;
			int msgId = MessageStore.getInstance().saveDialogue(dialogue);
			if (dialogue.hi == 1) {
				if (user != null) {
					dialogue.secretNick = user.nickname;
					dialogue.headface = user.getFace();
					dialogue.vip = user.getVipType();
				}
				if (msgId > 0) {
					SecretMessageQueue.updateSecretMessageQueue(dialogue,
							9);
					MessageQueue.updateMessageQueue(
							9, dialogue);
                    LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.beibei.reciver.refresh_receive_primsg"));
                }
			} else {
				if (msgId > 0) {
					dialogue.setIdinTabel(msgId);
					ChatGroupEntity chatGroupEntity = dialogue
							.getChatGroupEntity(0);

					// Messages sent by the current user go through saveChatGroupSimple, and other
					// messages go through saveChatGroup.
					if (dialogue.uid == SolraLixTigerApp.getInstance()
							.getMuid()) {
						MessageStore.getInstance().saveChatGroupSimple(
								chatGroupEntity);
					} else {
						MessageStore.getInstance().saveChatGroup(
								chatGroupEntity);
					}

					// Compares the fid of the current user's PushScheme entry with the dialogue's
					// touid to choose which refresh broadcast is sent.
					boolean isSamePage = PushScheme.getMet(
							SolraLixTigerApp.getInstance().getMuid()).getFid() == dialogue.touid;

					if (isSamePage) {
                        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.beibei.reciver.refresh_page_receive_primsg"));
                    } else {
                        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.beibei.reciver.refresh_receive_primsg"));
                    }

                }
			}

			// This runs after the hi branch. A type 89 message sent by the current user removes
			// its mesgrp from secret queue 9, and drops queue 9 entirely once that queue's unread
			// total is 0 or less.
			if (dialogue.type == 89 && dialogue.uid == SolraLixTigerApp
							.getInstance().getMuid()) {
				SecretMessageQueue.deleteSecretMessageQueue(dialogue.mesgrp,
						9);
				if (SecretMessageQueue
						.getUnReadTotal(9) <= 0) {
					MessageQueue
							.deleteMessageQueue(9);
				}
				if (msgId > 0) {
					dialogue.setIdinTabel(msgId);
					ChatGroupEntity chatGroupEntity = dialogue
							.getChatGroupEntity(0);
					MessageStore.getInstance().saveChatGroupSimple(
							chatGroupEntity);
                    LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.beibei.reciver.refresh_receive_primsg"));
                }
			}
		}
			break;

		}

	}
}
