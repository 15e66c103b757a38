// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat rooms / harems (J28-J37): a harem has one owner, members with roles (owner 1, manager 2,
 * member 0), join requests waiting for the owner, and tags. A user owns at most one harem.
 */
final class Chatroom {
	static final int MAX_NAME = 15;
	static final int TOP = 50;

	static final class Qun {
		long qid, qnum, huid, created;
		String name, head = "", notice = "", intro = "";
		final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
		final List<Long> applicants = new ArrayList<Long>();
		/** Answered join requests: applicant to -1 (agreed) or -2 (refused). */
		final Map<Long, Integer> answered = new LinkedHashMap<Long, Integer>();
		final List<Long> tags = new ArrayList<Long>();
		final List<Chat> chats = new ArrayList<Chat>();
		/** Each member's message setting (0 notify, 1 quiet). */
		final Map<Long, Integer> pset = new LinkedHashMap<Long, Integer>();
	}

	/** A group message as chatroom/entity/ChatBean reads it. */
	static final class Chat {
		long msgid, gid, uid, time;
		int type;
		String content;
	}

	/** An invitation of a user into a harem (type 11 notice); status 0 waits, -1 agreed, -2 refused. */
	static final class Invite {
		long mid, qid, from, to, date;
		int status;
	}

	private final Store db;
	private long nextQid = 1;
	final List<Invite> invites = new ArrayList<Invite>();
	final Map<Long, Qun> quns = new LinkedHashMap<Long, Qun>();
	/** Tag names by id. */
	final Map<Long, String> tagNames = new LinkedHashMap<Long, String>();

	private Chatroom(Store db) {
		this.db = db;
	}

	synchronized Qun qun(long qid) {
		Qun q = quns.get(qid);
		Api.check(q != null, Api.NOT_FOUND, "后宫不存在");
		return q;
	}

	synchronized Qun create(Store.User me, String name, String notice, String sets, String head) {
		Api.check(name != null && !name.trim().isEmpty(), Api.BAD_REQUEST, "后宫名称不能为空");
		Api.check(name.length() <= MAX_NAME, Api.BAD_REQUEST, "后宫名称太长");
		for (Qun q : quns.values()) {
			Api.check(q.huid != me.uid, Api.BAD_REQUEST, "你已经创建过后宫了");
		}
		Qun q = new Qun();
		q.qid = nextQid++;
		q.qnum = 10000 + q.qid;
		q.huid = me.uid;
		q.created = db.now();
		q.name = name.trim();
		q.notice = notice == null ? "" : notice;
		q.head = head;
		q.members.put(me.uid, 1);
		for (String t : sets == null ? new String[0] : sets.split(",")) {
			long tid = Req.toLong(t.trim());
			if (tagNames.containsKey(tid) && !q.tags.contains(tid)) {
				q.tags.add(tid);
			}
		}
		quns.put(q.qid, q);
		return q;
	}

	synchronized long tag(String name) {
		for (Map.Entry<Long, String> e : tagNames.entrySet()) {
			if (e.getValue().equals(name)) {
				return e.getKey();
			}
		}
		long tid = tagNames.size() + 1;
		tagNames.put(tid, name);
		return tid;
	}

	/** type 1: ask to join (the owner decides later); type 2: leave. */
	synchronized String ask(Store.User me, Qun q, int type) {
		Integer role = q.members.get(me.uid);
		if (type == 1) {
			Api.check(role == null, Api.BAD_REQUEST, "你已经是后宫成员了");
			Api.check(q.members.size() < TOP, Api.BAD_REQUEST, "后宫人数已满");
			if (!q.applicants.contains(me.uid)) {
				q.applicants.add(me.uid);
			}
			return "申请已发送，等待宫主审核";
		}
		Api.check(type == 2, Api.BAD_REQUEST, "未知操作");
		Api.check(role != null, Api.BAD_REQUEST, "你不是后宫成员");
		Api.check(role != 1, Api.BAD_REQUEST, "宫主不能退出后宫，只能解散");
		q.members.remove(me.uid);
		return "已退出后宫";
	}

	/** The owner or a manager agrees (type 1) to or refuses (type 2) a join request. */
	synchronized String answer(Store.User me, Qun q, long touid, int type) {
		Integer role = q.members.get(me.uid);
		Api.check(role != null && (role == 1 || role == 2), Api.BAD_REQUEST, "只有宫主和管理员可以处理申请");
		Api.check(q.applicants.contains(touid), Api.BAD_REQUEST, "该申请已处理");
		Api.check(type == 1 || type == 2, Api.BAD_REQUEST, "未知操作");
		if (type == 1) {
			Api.check(q.members.size() < TOP, Api.BAD_REQUEST, "后宫人数已满");
			q.members.put(touid, 0);
		}
		q.applicants.remove(touid);
		q.answered.put(touid, type == 1 ? -1 : -2);
		return type == 1 ? "已同意" : "已拒绝";
	}

	/** Join requests to the harems uid runs, as entity/ChatNotificationBean (type 0; status 0 waits). */
	synchronized List<Object> requests(long uid) {
		List<Object> out = new ArrayList<Object>();
		for (Qun q : quns.values()) {
			Integer role = q.members.get(uid);
			if (role == null || role == 0) {
				continue;
			}
			Map<Long, Integer> all = new LinkedHashMap<Long, Integer>(q.answered);
			for (long a : q.applicants) {
				all.put(a, 0);
			}
			for (Map.Entry<Long, Integer> e : all.entrySet()) {
				Store.User u = db.user(e.getKey());
				out.add(Json.obj("id", -(q.qid * 100000 + u.uid), "type", 0, "status", e.getValue(), "touid", u.uid,
						"tonick", u.nick, "thead", u.headface, "qid", q.qid, "qname", q.name, "qpic", q.head,
						"content", u.nick + "申请加入" + q.name, "date", q.created));
			}
		}
		for (Invite i : invites) {
			Qun q = quns.get(i.qid);
			if (i.to == uid && q != null) {
				Store.User u = db.user(i.from);
				out.add(Json.obj("id", i.mid, "type", 11, "status", i.status, "touid", u.uid, "tonick", u.nick,
						"thead", u.headface, "qid", q.qid, "qname", q.name, "qpic", q.head,
						"content", u.nick + "邀请你加入" + q.name, "date", i.date));
			}
		}
		return out;
	}

	/** Members invite users into their harems; a user already in a harem or already invited is skipped. */
	synchronized int invite(Store.User me, String qids, String touids) {
		int n = 0;
		for (String qs : qids == null ? new String[0] : qids.split(",")) {
			Qun q = qun(Req.toLong(qs.trim()));
			Api.check(q.members.containsKey(me.uid), Api.BAD_REQUEST, "你不是该后宫的成员");
			for (String ts : touids == null ? new String[0] : touids.split(",")) {
				long to = Req.toLong(ts.trim());
				db.user(to);
				boolean waiting = false;
				for (Invite i : invites) {
					waiting |= i.qid == q.qid && i.to == to && i.status == 0;
				}
				if (to != me.uid && !q.members.containsKey(to) && !waiting) {
					Invite i = new Invite();
					i.mid = invites.size() + 1;
					i.qid = q.qid;
					i.from = me.uid;
					i.to = to;
					i.date = db.now();
					invites.add(i);
					n++;
				}
			}
		}
		Api.check(n > 0, Api.BAD_REQUEST, "没有可以邀请的好友");
		return n;
	}

	/** The invited user agrees (type 1) or refuses (type 2). */
	synchronized String answerInvite(Store.User me, long mid, int type) {
		Invite found = null;
		for (Invite i : invites) {
			found = i.mid == mid ? i : found;
		}
		Api.check(found != null && found.to == me.uid, Api.NOT_FOUND, "邀请不存在");
		Api.check(found.status == 0, Api.BAD_REQUEST, "该邀请已处理");
		Api.check(type == 1 || type == 2, Api.BAD_REQUEST, "未知操作");
		Qun q = qun(found.qid);
		if (type == 1) {
			Api.check(q.members.size() < TOP, Api.BAD_REQUEST, "后宫人数已满");
			q.members.put(me.uid, 0);
			q.applicants.remove(me.uid);
		}
		found.status = type == 1 ? -1 : -2;
		return type == 1 ? "已加入" + q.name : "已拒绝";
	}

	synchronized void dissolve(Store.User me, Qun q) {
		Api.check(q.huid == me.uid, Api.BAD_REQUEST, "只有宫主可以解散后宫");
		quns.remove(q.qid);
	}

	private long nextMsgid = 1;

	synchronized Chat send(Store.User me, Qun q, int type, String content) {
		Api.check(q.members.containsKey(me.uid), Api.BAD_REQUEST, "你不是后宫成员，不能发言");
		Api.check(content != null && !content.trim().isEmpty(), Api.BAD_REQUEST, "消息内容不能为空");
		Api.check(content.length() <= Messages.MAX_TEXT, Api.BAD_REQUEST, "消息太长");
		Chat m = new Chat();
		m.msgid = nextMsgid++;
		m.gid = q.chats.size() + 1;
		m.uid = me.uid;
		m.time = db.now();
		m.type = type;
		m.content = content;
		q.chats.add(m);
		return m;
	}

	/** direction 1: the size messages before msgid; otherwise the size messages after it. */
	synchronized Map<String, Object> chats(Qun q, long uid, long msgid, int direction, int size) {
		Api.check(q.members.containsKey(uid), Api.BAD_REQUEST, "你不是后宫成员");
		List<Chat> pick = new ArrayList<Chat>();
		for (Chat m : q.chats) {
			if (direction == 1 ? m.msgid < msgid : m.msgid > msgid) {
				pick.add(m);
			}
		}
		if (pick.size() > size) {
			pick = direction == 1 ? pick.subList(pick.size() - size, pick.size()) : pick.subList(0, size);
		}
		List<Object> chats = new ArrayList<Object>();
		Map<Long, Object> users = new LinkedHashMap<Long, Object>();
		for (Chat m : pick) {
			chats.add(Json.obj("id", m.msgid, "gid", m.gid, "uid", m.uid, "qid", q.qid, "c", m.content, "tp", m.type,
					"t", m.time, "sp", 1, "all", 1));
			users.put(m.uid, member(q, m.uid, q.members.getOrDefault(m.uid, 0)));
		}
		long last = q.chats.isEmpty() ? 0 : q.chats.get(q.chats.size() - 1).gid;
		return Json.obj("cs", Json.obj("chats", chats, "users", new ArrayList<Object>(users.values()), "lastmgid", last,
				"nextId", pick.isEmpty() ? msgid : pick.get(pick.size() - 1).msgid), "qinfo", bean(q, uid), "version", 0);
	}

	/** entity/IsMember: whether uid belongs to the harem, its role and message setting. */
	synchronized Map<String, Object> membership(Qun q, long uid) {
		Integer role = q.members.get(uid);
		return Json.obj("ismember", role == null ? 0 : 1, "role", role == null ? 0 : role, "pset", q.pset.getOrDefault(uid, 0));
	}

	/** Each message is worth one experience point and each member ten. */
	static int exp(Qun q) {
		return q.chats.size() + 10 * q.members.size();
	}

	/** Level n is reached with 100 * (n - 1) experience and 5 * (n - 1) members. */
	static int level(Qun q) {
		int n = 1;
		while (exp(q) >= 100 * n && q.members.size() >= 5 * n) {
			n++;
		}
		return n;
	}

	/** entity/HaremLevelInfo: the level, and what the next level needs. */
	synchronized Map<String, Object> levelInfo(Qun q) {
		int lv = level(q);
		return Json.obj("levelInfo", Json.obj("level", lv, "exp", exp(q), "toplevel", lv + 1, "topexp", 100 * lv, "mnum",
				q.members.size(), "toperson", 5 * lv, "qid", q.qid, "huid", q.huid, "qnum", q.qnum, "head", q.head,
				"name", q.name), "expSource", new ArrayList<Object>());
	}

	/** The harem as chatroom/entity/ChatGroupBean reads it, seen by uid. */
	synchronized Map<String, Object> bean(Qun q, long uid) {
		Integer role = q.members.get(uid);
		List<Object> tags = new ArrayList<Object>();
		for (long tid : q.tags) {
			tags.add(Json.obj("tid", tid, "name", tagNames.get(tid)));
		}
		int mine = role == null ? 0 : 1;
		return Json.obj("qid", q.qid, "qnum", q.qnum, "huid", q.huid, "name", q.name, "head", q.head,
				"notice", q.notice, "intro", q.intro, "mnum", q.members.size(), "top", TOP, "level", level(q),
				"ismember", mine, "isMember", mine, "role", role == null ? 0 : role, "time", q.created, "pset", q.pset.getOrDefault(uid, 0),
				"tags", tags, "bigshot", new ArrayList<Object>());
	}

	Map<String, Object> member(Qun q, long uid, int role) {
		Store.User u = db.user(uid);
		return Json.obj("qid", q.qid, "uid", u.uid, "nick", u.nick, "headFace", u.headface, "gender", u.gender,
				"isprove", u.prove ? 1 : 0, "role", role);
	}

	synchronized List<Object> search(String content, long uid) {
		List<Object> out = new ArrayList<Object>();
		for (Qun q : quns.values()) {
			if (content != null && !content.trim().isEmpty()
					&& (q.name.contains(content.trim()) || String.valueOf(q.qnum).equals(content.trim()))) {
				out.add(bean(q, uid));
			}
		}
		return out;
	}

	static List<Object> page(List<Object> all, long start, long size) {
		int from = (int) Math.max(0, Math.min(start, all.size()));
		int to = (int) Math.min(all.size(), from + Math.max(0, size));
		return new ArrayList<Object>(all.subList(from, to));
	}

	static void routes(Server s) {
		Store db = s.store;
		Chatroom c = new Chatroom(db);
		// ApiUrls.CREATE_QUNS (CreateHaremActivity): entity/CreateHaremAttach
		s.route("/qun/createQuns.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			String head = "";
			if (r.has("mid") && !r.str("mid").isEmpty()) {
				head = db.url(db.ownFile(me, r.num("mid", 0)));
			}
			Qun q = c.create(me, r.str("name"), r.str("notice"), r.str("sets"), head);
			return Json.obj("status", Api.OK, "message", "后宫创建成功", "attachment",
					Json.obj("qunInfo", Json.obj("id", q.qid, "name", q.name, "headface", q.head)));
		});
		// ApiUrls.GET_QUN_INFO (ActivityHaremHome, ChatActivity): ChatGroupBean
		s.route("/qun/getQunInfo.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			return Api.ok(c.bean(c.qun(r.num("qid", 0)), me.uid));
		});
		// ApiUrls.QUIT_GROUP (request/QuitGroupRequest): the membership entity/IsMember reads
		s.route("/qun/quitQun.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			return Api.ok(c.membership(q, me.uid));
		});
		// ApiUrls.PERSON_SET (chatroom/ActivityHaremSet): a member's message setting; answers as quitQun
		s.route("/qun/psersonset.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			synchronized (c) {
				Api.check(q.members.containsKey(me.uid), Api.BAD_REQUEST, "你不是后宫成员");
				int pset = r.integer("pset", 0);
				Api.check(pset == 0 || pset == 1, Api.BAD_REQUEST, "设置无效");
				q.pset.put(me.uid, pset);
				return Api.ok(c.membership(q, me.uid));
			}
		});
		// ApiUrls.ASK_IN_CHAT (request/ChatOperation): type 1 join request, 2 leave
		s.route("/qun/askInChat.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			return Api.done(c.ask(me, c.qun(r.num("qid", 0)), r.integer("type", 0)));
		});
		// ApiUrls.EDIT_ASK_MEMBERS (request/ChatActionRequest, task/EditMemberAskTask): answer a join request
		s.route("/qun/editAskMembers.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			return Api.done(c.answer(me, c.qun(r.num("qid", 0)), r.num("touid", 0), r.integer("type", 0)));
		});
		// ApiUrls.GET_QMESSAGE (request/NotificationController): entity/NotificationList
		s.route("/qun/getQmessage.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> all = c.requests(me.uid);
			return Api.ok(Json.obj("total", all.size(), "messages", page(all, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.GET_QUN_NOW_LEVEL (chatroom/HaremLevelInfoActivity): entity/HaremLevelInfo
		s.route("/qun/getQunNowLevel.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			return Api.ok(c.levelInfo(c.qun(r.num("qid", 0))));
		});
		// ApiUrls.INVITE_TO_QUN (MyQunsActivity) and INVITE_INCOME (chatroom/HaremInviteActivity)
		Api.Route invite = r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			int n = c.invite(me, r.str("qids"), r.str("touids"));
			return Api.done("已邀请" + n + "位好友");
		};
		s.route("/qun/inviteToQun.json", invite);
		s.route("/qun/inviteIncome.json", invite);
		// ApiUrls.AGREE_INVITE (request/ChatActionRequest mode 11, task/EditMemberAskTask): mid is the invite
		s.route("/qun/agreeInvite.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			return Api.done(c.answerInvite(me, r.num("mid", 0), r.integer("type", 0)));
		});
		// ApiUrls.DISSOLVE_QUN (request/ChatOperation, type -1): the owner dissolves the harem
		s.route("/qun/dissolveQun.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			c.dissolve(me, c.qun(r.num("qid", 0)));
			return Api.done("后宫已解散");
		});
		// ApiUrls.GET_MEMBERS_LIST (request/ChatUserListController): entity/UserLists
		s.route("/qun/getMembersList421.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			List<Object> all = new ArrayList<Object>();
			synchronized (c) {
				for (Map.Entry<Long, Integer> e : q.members.entrySet()) {
					all.add(c.member(q, e.getKey(), e.getValue()));
				}
			}
			return Api.ok(Json.obj("total", all.size(), "members", page(all, r.num("start", 0), r.num("size", 15))));
		});
		// ApiUrls.SEND_QUN_CHAT (service/MessageSender): entity/SendChatBack
		s.route("/qun/sendChat.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			Chat m = c.send(me, q, r.integer("type", 1), r.str("content"));
			// live delivery to the other members: chatroom/entity/ChatBean, read by PushChatParserTask (f 1)
			List<Long> to;
			synchronized (c) {
				to = new ArrayList<Long>(q.members.keySet());
			}
			for (long uid : to) {
				if (uid != me.uid) {
					Xmpp.push(uid, Json.obj("f", 1, "qid", q.qid, "gid", m.gid, "id", m.msgid, "uid", m.uid, "c", m.content,
							"tp", m.type, "t", m.time, "sp", 1, "all", 1));
				}
			}
			return Api.ok(Json.obj("msgid", m.msgid, "gid", m.gid, "time", m.time, "url", m.type == 1 ? "" : m.content));
		});
		// Constants.GETCHAT (chatroom/task/GetQunMsgTask): entity/ChatListAndQun
		s.route("/qun/getChat.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			return Api.ok(c.chats(c.qun(r.num("qid", 0)), me.uid, r.num("msgid", 0), r.integer("direction", 2),
					r.integer("size", 20)));
		});
		// ApiUrls.SEARCH_QUN (chatroom/HaremSearchActivity): TheGodPage.qun
		s.route("/qun/seachQun.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> all = c.search(r.str("content"), me.uid);
			return Api.ok(Json.obj("qun", page(all, r.num("start", 0), r.num("size", 25)), "quntotal", all.size()));
		});
		// ApiUrls.GET_MY_QUNS (chatroom/HaremOrganizationActivity): own harem and those joined
		s.route("/qun/getMyQuns.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Object mine = null;
			List<Object> in = new ArrayList<Object>();
			synchronized (c) {
				for (Qun q : c.quns.values()) {
					if (q.huid == me.uid) {
						mine = c.bean(q, me.uid);
					} else if (q.members.containsKey(me.uid)) {
						in.add(c.bean(q, me.uid));
					}
				}
			}
			// can 1: the user owns no harem yet and may create one
			return Api.ok(Json.obj("quninfo", mine, "inquns", page(in, r.num("start", 0), r.num("size", 20)), "can",
					mine == null ? 1 : 0));
		});
	}
}
