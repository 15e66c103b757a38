// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Private messages and notifications: messages wait in the receiver's inbox until the
 * receiver polls for offline messages; secret chats pair a user with a random other user.
 */
final class Messages {
	/** Longest text message the server takes (the app checks 140 itself). */
	static final int MAX_TEXT = 500;

	/** A sent private message as entity/Dialogue reads it. */
	static final class Msg {
		long msgid;
		long uid;
		long touid;
		long date;
		int type;
		String content;
	}

	private final Store db;
	private long nextMsgid = 1;
	/** Undelivered messages by receiver. */
	private final Map<Long, List<Msg>> inbox = new LinkedHashMap<Long, List<Msg>>();
	/** Undelivered system notices (entity/Inform) by receiver. */
	private final Map<Long, List<Map<String, Object>>> notices = new LinkedHashMap<Long, List<Map<String, Object>>>();
	/** How much of the gift ledger each user's notices already cover. */
	private final Map<Long, Integer> giftsSeen = new LinkedHashMap<Long, Integer>();
	/** Followers each user has already been told of. */
	private final Map<Long, Set<Long>> followersTold = new LinkedHashMap<Long, Set<Long>>();
	/** Users waiting for a secret-chat partner, longest first. */
	private final List<Long> waiting = new ArrayList<Long>();
	/** The stranger each user is paired with in a secret chat. */
	private final Map<Long, Long> secretPeer = new LinkedHashMap<Long, Long>();

	private Messages(Store db) {
		this.db = db;
	}

	static String group(long a, long b) {
		return a < b ? a + "," + b : b + "," + a;
	}

	synchronized Msg send(Store.User from, long touid, int type, String content) {
		Api.check(touid != from.uid, Api.BAD_REQUEST, "不能给自己发私信！");
		db.user(touid);
		Api.check(content != null && !content.trim().isEmpty(), Api.BAD_REQUEST, "消息内容不能为空");
		Api.check(content.length() <= MAX_TEXT, Api.BAD_REQUEST, "消息太长");
		Msg m = new Msg();
		m.msgid = nextMsgid++;
		m.uid = from.uid;
		m.touid = touid;
		m.date = db.now();
		m.type = type;
		m.content = content;
		inbox.computeIfAbsent(touid, k -> new ArrayList<Msg>()).add(m);
		return m;
	}

	Map<String, Object> dialogue(Msg m) {
		Store.User u = db.user(m.uid);
		Map<String, Object> d = Json.obj("msgid", m.msgid, "uid", m.uid, "touid", m.touid, "mesgrp", group(m.uid, m.touid),
				"content", m.content, "date", m.date, "type", m.type, "status", 1, "nick", u.nick,
				"headface", u.headface, "gender", u.gender);
		if (media(m.type)) {
			// a picture shows content small and url large (adapter/DialogueAdapter); both are the file here
			d.put("url", m.content);
		}
		return d;
	}

	/** Picture (52) and voice (55) messages: their content is the file the sender uploaded. */
	static boolean media(int type) {
		return type == 52 || type == 55;
	}

	/**
	 * ApiUrls.GET_RELATION as task/RelationLoadTask asks it (no tid): voice messages only between
	 * friends; qinfo is the harem the peer owns (ZiPaiMessageActivity.showQunInfo).
	 */
	static Object relation(Store db, Req r) {
		Store.User me = db.auth(r.num("uid", 0), r.str("token"));
		long peer = db.user(r.num("huid", 0)).uid;
		boolean to = db.follows(me.uid, peer);
		int friend = to && db.follows(peer, me.uid) ? 1 : 0;
		Chatroom c = Chatroom.OF.get(db);
		Chatroom.Qun own = c.owned(peer);
		return Api.ok(Json.obj("flw", to ? 1 + friend : 0, "friend", friend, "qinmi", 0, "voice", friend, "qinfo",
				own == null ? null : c.bean(own, me.uid)));
	}

	/** Hands over and forgets the receiver's waiting messages and notices. */
	synchronized Map<String, Object> poll(Store.User me) {
		List<Object> pri = new ArrayList<Object>();
		Map<Long, Object> senders = new LinkedHashMap<Long, Object>();
		List<Msg> waiting = inbox.remove(me.uid);
		if (waiting != null) {
			for (Msg m : waiting) {
				pri.add(dialogue(m));
				Store.User u = db.user(m.uid);
				senders.put(u.uid, Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "gender", u.gender));
			}
		}
		// gifts received since the last poll become "return a kiss" notices (type 56) and messages of the
		// gift conversation (type 51, PollMessage.saveDB; PriMessageFragment opens RecordGiftActivity);
		// each notice carries its event's time, as the app keeps one per sender, type and date
		synchronized (db) {
			int seen = giftsSeen.getOrDefault(me.uid, 0);
			for (int i = seen; i < db.giftLog.size(); i++) {
				Store.GiftRecord g = db.giftLog.get(i);
				if (g.to == me.uid) {
					String text = db.user(g.from).nick + "送给你" + g.count + "个" + db.gift(g.giftId).name;
					notice(me.uid, 56, text, g.from, g.time);
					Msg m = new Msg();
					m.msgid = nextMsgid++;
					m.uid = g.from;
					m.touid = me.uid;
					m.date = g.time;
					m.type = 51;
					m.content = text;
					pri.add(dialogue(m));
				}
			}
			giftsSeen.put(me.uid, db.giftLog.size());
			// new followers become secretary notices (type 300)
			Set<Long> told = followersTold.computeIfAbsent(me.uid, k -> new HashSet<Long>());
			for (Map.Entry<Long, Map<Long, Long>> f : db.follows.entrySet()) {
				Long time = f.getValue().get(me.uid);
				if (time != null && told.add(f.getKey())) {
					notice(me.uid, 300, db.user(f.getKey()).nick + "关注了你", f.getKey(), time);
				}
			}
		}
		List<Map<String, Object>> sys = notices.remove(me.uid);
		// all waiting messages go inline, so priMesTotal (messages left to page in) stays 0; chats.message is the
		// newest harem notice (the 后宫通知 row)
		return Json.obj("priMessages", pri, "uInfos", new ArrayList<Object>(senders.values()), "priMesTotal", 0,
				"systemMes", sys == null ? new ArrayList<Object>() : sys, "chats",
				Json.obj("message", Chatroom.OF.get(db).takeNotice(me.uid)));
	}

	/** A system notice to touid about the user extid (entity/Inform; its touid is the user to act on). */
	synchronized void notice(long touid, int type, String content, long extid, long date) {
		Store.User about = db.user(extid);
		notices.computeIfAbsent(touid, k -> new ArrayList<Map<String, Object>>()).add(Json.obj("aid", nextMsgid++,
				"type", type, "content", content, "date", date, "name", about.nick, "headface", about.headface,
				"huid", extid, "nick", about.nick, "touid", extid));
	}

	/**
	 * The secret-chat partner: kept once chosen; else the user who has waited longest for one; with
	 * nobody waiting, the caller waits and is refused for now.
	 */
	synchronized Store.User pair(Store.User me) {
		Long peer = secretPeer.get(me.uid);
		if (peer == null) {
			waiting.remove(me.uid);
			if (waiting.isEmpty()) {
				waiting.add(me.uid);
				throw new Api.Fail(Api.BAD_REQUEST, "暂时没有可以匹配的人，请稍后再试");
			}
			peer = waiting.remove(0);
			secretPeer.put(me.uid, peer);
			secretPeer.put(peer, me.uid);
		}
		return db.user(peer);
	}

	static void routes(Server s) {
		Messages m = new Messages(s.store);
		Store db = s.store;
		// ApiUrls.SEND_PRIMSG (upload/DialogueUploader, task/SendMessageTask)
		s.route("/primessage/sendPriMsg.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			int type = (int) r.num("type", 50);
			// a picture or voice message names the mid of the sender's finished upload (upload/DialogueUploader)
			String content = media(type) ? db.url(db.ownFile(me, r.num("content", 0))) : r.str("content");
			Msg msg = m.send(me, r.num("touid", 0), type, content);
			// live delivery: entity/PushMsgNotice, read by PushChatParserTask (f 200)
			Xmpp.push(msg.touid, Json.obj("f", 200, "mt", 1, "uid", msg.uid, "n", me.nick, "c", msg.content, "id", msg.msgid,
					"d", msg.date, "tp", msg.type, "g", group(msg.uid, msg.touid), "touid", msg.touid));
			return Api.ok(Json.obj("primessage", m.dialogue(msg)));
		});
		// ApiUrls.GET_OFFLINE_MESSAGE / Constants.getPmesToMeNew (PollMessageTask, GetMyChatsTask)
		s.route("/newhome/getOfflineMessage.json", r -> Api.ok(m.poll(db.auth(r.num("uid", 0), r.str("token")))));
		// ApiUrls.RETURN_GIFT (entity/GiftUtils.ReturnGiftTask): a kiss back, sent as a private message
		s.route("/payGift/returngift.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			// the app sends the notice's sender as duid (the secretary, 1) and the giver as baduid
			long to = r.num("baduid", 0) > 0 ? r.num("baduid", 0) : r.num("duid", 0);
			Msg msg = m.send(me, to, 50, "回赠了你一个飞吻");
			return Api.ok(m.dialogue(msg));
		});
		// ApiUrls.UNKNOWN_GET_RANDOM (unknown/SecretChatActivity): the stranger as a Dialogue
		s.route("/unknown/getRandom.json", r -> {
			Store.User peer = m.pair(db.auth(r.num("uid", 0), r.str("token")));
			return Api.ok(Json.obj("uid", peer.uid, "nick", peer.nick, "headface", peer.headface, "gender", peer.gender));
		});
		// ApiUrls.UNKNOWN_GET_USER_INFO (unknown/SecretChatAdapter): the paired stranger's card
		s.route("/unknown/getUserInfo.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			long to = r.num("touid", 0);
			synchronized (m) {
				Api.check(m.secretPeer.containsKey(me.uid) && m.secretPeer.get(me.uid) == to, Api.BAD_REQUEST, "对方已离开");
			}
			Store.User u = db.user(to);
			return Api.ok(Json.obj("info", u.nick + (u.gender == 2 ? "，女" : "，男"), "touser",
					Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "gender", u.gender)));
		});
		// ApiUrls.UNKNOWN_SEND_CHAT: only to the paired stranger; arrives as type 80
		s.route("/unknown/sendChat.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			long to = r.num("touid", 0);
			synchronized (m) {
				Api.check(m.secretPeer.containsKey(me.uid) && m.secretPeer.get(me.uid) == to, Api.BAD_REQUEST, "对方已离开");
			}
			Msg msg = m.send(me, to, 80, r.str("content"));
			return Api.ok(Json.obj("primessage", m.dialogue(msg)));
		});
	}
}
