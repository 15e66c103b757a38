// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat rooms / harems: a harem has one owner, members with roles (owner 1, manager 2,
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
		/** Each join request's notice id and time: applicant to {id, time}. */
		final Map<Long, long[]> asked = new LinkedHashMap<Long, long[]>();
		/** Answered join requests: applicant to -1 (agreed) or -2 (refused). */
		final Map<Long, Integer> answered = new LinkedHashMap<Long, Integer>();
		final List<Long> tags = new ArrayList<Long>();
		final List<Chat> chats = new ArrayList<Chat>();
		/** Each member's message setting (0 notify, 1 quiet). */
		final Map<Long, Integer> pset = new LinkedHashMap<Long, Integer>();
		/** Members the owner certified (entity stype 100). */
		final java.util.Set<Long> certified = new java.util.HashSet<Long>();
		/** Big shots the owner or a manager named, by rank; empty: the top contributors. */
		final List<Long> bigshots = new ArrayList<Long>();
		/** The title (a sign's name) the owner or a manager gave each member. */
		final Map<Long, String> titles = new LinkedHashMap<Long, String>();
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
	/** Ids of harem notices (join requests and invitations). */
	private long nextNotice = 1;
	/** The newest harem notice each user's poll has not handed over yet (chats.message). */
	private final Map<Long, Map<String, Object>> unsent = new LinkedHashMap<Long, Map<String, Object>>();
	final List<Invite> invites = new ArrayList<Invite>();
	final Map<Long, Qun> quns = new LinkedHashMap<Long, Qun>();
	/** Tag names by id. */
	final Map<Long, String> tagNames = new LinkedHashMap<Long, String>();
	/** Muted users: the time their mute ends; mutes by several users add up. */
	final Map<Long, Long> mutedUntil = new LinkedHashMap<Long, Long>();
	/** Mutes each user gave per day: "uid:day" to the count. */
	final Map<String, Integer> mutesGiven = new LinkedHashMap<String, Integer>();
	/** Emperor VIPs (Store.User.utype 15) mute: type 1 an hour for 100 coins, type 2 confines half an hour for 200. */
	static final int VIP_EMPEROR = 15, MUTES_A_DAY = 5;

	static final int MAX_TAGS = 3;

	/** The plugin catalogue (entity/PluginInfo): ischat 1 in private chats, isgroup 1 in harems; opentype 2 is a web game. */
	final List<Map<String, Object>> plugins = new ArrayList<Map<String, Object>>();

	private void plugin(int appid, String name, int ischat, int isgroup, int opentype) {
		plugins.add(Json.obj("appid", appid, "name", name, "version", 1, "apppackage", "", "appaction", "", "icon480", "",
				"icon640", "", "newurl", opentype == 2 ? "http://" + db.host + "/hgame/play.html?appid=" + appid : "",
				"ischat", ischat, "isgroup", isgroup, "opentype", opentype, "infover", 1, "intro", name));
	}

	/** The titles (chatroom/entity/SignBean) for women (gender 2) and men; a name with 去除 shows as none. */
	final List<Map<String, Object>> signs = new ArrayList<Map<String, Object>>();

	private void sign(String name, int gender) {
		signs.add(Json.obj("signnum", signs.size() + 1, "name", name, "gender", gender));
	}

	/** Ids of the plugins of one kind: page 2 chat, 3 harem, else all. */
	List<Object> pluginIds(int page) {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> p : plugins) {
			if (page == 2 ? p.get("ischat").equals(1) : page != 3 || p.get("isgroup").equals(1)) {
				ids.add(p.get("appid"));
			}
		}
		return ids;
	}

	private Chatroom(Store db) {
		this.db = db;
		for (String t : new String[] { "聊天", "交友", "游戏", "音乐", "读书", "旅行" }) {
			tag(t);
		}
		plugin(10, "谁是卧底", 0, 1, 0);
		plugin(12, "翻牌", 1, 0, 0);
		plugin(16, "秘密", 1, 0, 0);
		plugin(20, "后宫猜拳", 0, 1, 2);
		// the web games of the play-game event (Games' zones), played for a goddess
		plugin(101, "消消乐", 0, 0, 2);
		plugin(102, "跑酷", 0, 0, 2);
		plugin(103, "连连看", 0, 0, 2);
		for (String t : new String[] { "皇后", "贵妃", "贵人", "去除封号" }) {
			sign(t, 2);
		}
		for (String t : new String[] { "亲王", "将军", "门客", "去除封号" }) {
			sign(t, 1);
		}
	}

	/** The owner or a manager drops the tags dels and adds the known tags sets; at most MAX_TAGS stay. */
	synchronized void setTags(Store.User me, Qun q, String sets, String dels) {
		Integer role = q.members.get(me.uid);
		Api.check(role != null && (role == 1 || role == 2), Api.BAD_REQUEST, "只有宫主和管理员可以修改标签");
		List<Long> now = new ArrayList<Long>(q.tags);
		for (String t : dels == null ? new String[0] : dels.split(",")) {
			now.remove((Long) Req.toLong(t.trim()));
		}
		for (String t : sets == null ? new String[0] : sets.split(",")) {
			long tid = Req.toLong(t.trim());
			if (tagNames.containsKey(tid) && !now.contains(tid)) {
				now.add(tid);
			}
		}
		Api.check(!now.isEmpty(), Api.BAD_REQUEST, "至少选择一个标签");
		Api.check(now.size() <= MAX_TAGS, Api.BAD_REQUEST, "最多选择" + MAX_TAGS + "个标签");
		q.tags.clear();
		q.tags.addAll(now);
	}

	/**
	 * type 1 the owner makes a member a manager, 2 takes it back; 3 the owner or a manager puts a member
	 * out; 10 the owner certifies a member, 11 takes it back. Answers the member's new role.
	 */
	synchronized String editMember(Store.User me, Qun q, long touid, int type) {
		Integer mine = q.members.get(me.uid), theirs = q.members.get(touid);
		Api.check(mine != null && (mine == 1 || mine == 2), Api.BAD_REQUEST, "只有宫主和管理员可以管理成员");
		Api.check(theirs != null, Api.BAD_REQUEST, "该用户不是后宫成员");
		Api.check(theirs != 1, Api.BAD_REQUEST, "不能管理宫主");
		Api.check(type == 3 || mine == 1, Api.BAD_REQUEST, "只有宫主可以设置管理员和认证");
		switch (type) {
		case 1:
		case 2:
			q.members.put(touid, type == 1 ? 2 : 0);
			return type == 1 ? "已设为管理员" : "已取消管理员";
		case 3:
			Api.check(mine == 1 || theirs == 0, Api.BAD_REQUEST, "管理员不能踢出管理员");
			q.members.remove(touid);
			return "已踢出后宫";
		case 10:
		case 11:
			if (type == 10) {
				q.certified.add(touid);
			} else {
				q.certified.remove(touid);
			}
			return type == 10 ? "已认证" : "已取消认证";
		default:
			throw new Api.Fail(Api.BAD_REQUEST, "未知操作");
		}
	}

	/** The owner or a manager renames the harem and sets its notice and welcome text. */
	synchronized void edit(Store.User me, Qun q, String name, String notice, String intro) {
		Integer role = q.members.get(me.uid);
		Api.check(role != null && (role == 1 || role == 2), Api.BAD_REQUEST, "只有宫主和管理员可以修改后宫资料");
		Api.check(name != null && !name.trim().isEmpty(), Api.BAD_REQUEST, "后宫名称不能为空");
		Api.check(name.trim().length() <= MAX_NAME, Api.BAD_REQUEST, "后宫名称太长");
		q.name = name.trim();
		q.notice = notice == null ? "" : notice;
		q.intro = intro == null ? "" : intro;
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
				q.asked.put(me.uid, new long[] { nextNotice++, db.now() });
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
				out.add(askNotice(q, e.getKey(), e.getValue()));
			}
		}
		for (Invite i : invites) {
			if (i.to == uid && quns.containsKey(i.qid)) {
				out.add(inviteNotice(i));
			}
		}
		return out;
	}

	/** applicant's join request to q as entity/ChatNotificationBean (type 0). */
	synchronized Map<String, Object> askNotice(Qun q, long applicant, int status) {
		Store.User u = db.user(applicant);
		long[] asked = q.asked.get(applicant);
		return Json.obj("id", asked[0], "type", 0, "status", status, "touid", u.uid, "tonick", u.nick, "thead", u.headface,
				"qid", q.qid, "qname", q.name, "qpic", q.head, "content", u.nick + "申请加入" + q.name, "date", asked[1]);
	}

	/** An invitation as entity/ChatNotificationBean (type 11; touid is the one who invites). */
	synchronized Map<String, Object> inviteNotice(Invite i) {
		Qun q = quns.get(i.qid);
		Store.User u = db.user(i.from);
		return Json.obj("id", i.mid, "type", 11, "status", i.status, "touid", u.uid, "tonick", u.nick, "thead", u.headface,
				"qid", q.qid, "qname", q.name, "qpic", q.head, "content", u.nick + "邀请你加入" + q.name, "date", i.date);
	}

	/**
	 * Tells uid of a harem notice: his next poll hands the newest over (chats.message, PollMessageTask), and a push
	 * (f 101, entity/PushQunNotifEntity, PushChatParserTask) brings it at once.
	 */
	void tell(long uid, Map<String, Object> n) {
		synchronized (this) {
			unsent.put(uid, n);
		}
		Xmpp.push(uid, Json.obj("f", 101, "tp", n.get("type"), "c", n.get("content"), "d", n.get("date"), "id", n.get("id"),
				"u", n.get("touid"), "qid", n.get("qid")));
	}

	/** The newest harem notice uid was not handed yet, or null; handed over, it is forgotten. */
	synchronized Map<String, Object> takeNotice(long uid) {
		return unsent.remove(uid);
	}

	/** Members invite users into their harems; a user already in a harem or already invited is skipped. The new invitations. */
	synchronized List<Invite> invite(Store.User me, String qids, String touids) {
		List<Invite> made = new ArrayList<Invite>();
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
					i.mid = nextNotice++;
					i.qid = q.qid;
					i.from = me.uid;
					i.to = to;
					i.date = db.now();
					invites.add(i);
					made.add(i);
				}
			}
		}
		Api.check(!made.isEmpty(), Api.BAD_REQUEST, "没有可以邀请的好友");
		return made;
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

	synchronized boolean muted(long uid) {
		return mutedUntil.getOrDefault(uid, 0L) > db.now();
	}

	/** me mutes (type 1) or confines (type 2) to; answers the coins me has left. */
	synchronized int mute(Store.User me, Store.User to, int type) {
		Api.check(type == 1 || type == 2, Api.BAD_REQUEST, "未知操作");
		Api.check(me.utype == VIP_EMPEROR, Api.BAD_REQUEST, type == 1 ? "只有皇帝VIP才有权限禁言!" : "只有皇帝VIP才有权限关禁闭!");
		Api.check(to.uid != me.uid, Api.BAD_REQUEST, "不能禁言自己");
		Api.check(!muted(me.uid), 401, "你正在被禁言中，解禁后才能禁言别人");
		String key = me.uid + ":" + db.now() / Store.DAY;
		int given = mutesGiven.getOrDefault(key, 0);
		Api.check(given < MUTES_A_DAY, Api.BAD_REQUEST, "每人每天只能禁言别人" + MUTES_A_DAY + "次");
		int cost = type == 1 ? 100 : 200;
		Api.check(me.vcoin >= cost, Api.BAD_REQUEST, "贝币不足");
		me.vcoin -= cost;
		mutesGiven.put(key, given + 1);
		long from = Math.max(db.now(), mutedUntil.getOrDefault(to.uid, 0L));
		mutedUntil.put(to.uid, from + (type == 1 ? 3600000L : 1800000L));
		return me.vcoin;
	}

	/** A muted emperor VIP lifts his own mute. */
	synchronized void unmute(Store.User me) {
		Api.check(muted(me.uid), Api.BAD_REQUEST, "你没有被禁言");
		Api.check(me.utype == VIP_EMPEROR, 402, "你已被禁言，只有皇帝VIP才能解禁");
		mutedUntil.remove(me.uid);
	}

	private long nextMsgid = 1;

	synchronized Chat send(Store.User me, Qun q, int type, String content) {
		Api.check(q.members.containsKey(me.uid), Api.BAD_REQUEST, "你不是后宫成员，不能发言");
		Api.check(!muted(me.uid), 401, "你已被禁言，暂时不能发言");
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
				"nextId", pick.isEmpty() ? msgid : pick.get(pick.size() - 1).msgid), "qinfo", bean(q, uid), "version", 0,
				"appInfo", pluginIds(3));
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

	/** The experience that level n needs: 100 * (n - 1). */
	static int expFor(int n) {
		return 100 * (n - 1);
	}

	/** The members that level n needs: 5 * (n - 1). */
	static int membersFor(int n) {
		return 5 * (n - 1);
	}

	static int level(Qun q) {
		int n = 1;
		while (exp(q) >= expFor(n + 1) && q.members.size() >= membersFor(n + 1)) {
			n++;
		}
		return n;
	}

	static final int MAX_BIGSHOTS = 3;

	/** A member's contribution: the messages he sent. */
	static int contribution(Qun q, long uid) {
		int n = 0;
		for (Chat m : q.chats) {
			n += m.uid == uid ? 1 : 0;
		}
		return n;
	}

	/** The big shots by rank: those named, else the members (not the owner) who contributed most. */
	synchronized List<Long> bigshots(Qun q) {
		q.bigshots.retainAll(q.members.keySet());
		if (!q.bigshots.isEmpty()) {
			return new ArrayList<Long>(q.bigshots);
		}
		List<Long> top = new ArrayList<Long>(q.members.keySet());
		top.remove(q.huid);
		top.sort((a, b) -> contribution(q, b) - contribution(q, a));
		return new ArrayList<Long>(top.subList(0, Math.min(MAX_BIGSHOTS, top.size())));
	}

	/** The owner or a manager puts touid at rank in place of olduid; the others keep their order. */
	synchronized void replaceBigshot(Store.User me, Qun q, long olduid, long touid, int rank) {
		Integer role = q.members.get(me.uid);
		Api.check(role != null && (role == 1 || role == 2), Api.BAD_REQUEST, "只有宫主和管理员可以设置大咖");
		List<Long> now = bigshots(q);
		Api.check(now.contains(olduid), Api.BAD_REQUEST, "该成员不是大咖");
		Api.check(q.members.containsKey(touid) && touid != q.huid, Api.BAD_REQUEST, "只能选择后宫成员");
		Api.check(!now.contains(touid), Api.BAD_REQUEST, "该成员已经是大咖了");
		now.remove(olduid);
		now.add(Math.max(0, Math.min(rank - 1, now.size())), touid);
		q.bigshots.clear();
		q.bigshots.addAll(now);
	}

	/** chatroom/entity/ChatUserBean of a member, with his contribution. */
	Map<String, Object> contributor(Qun q, long uid) {
		Map<String, Object> m = member(q, uid, q.members.getOrDefault(uid, 0));
		m.put("exp", contribution(q, uid));
		return m;
	}

	/** entity/HaremLevelInfo: the level, and what the next level needs. */
	synchronized Map<String, Object> levelInfo(Qun q) {
		int lv = level(q);
		return Json.obj("levelInfo", Json.obj("level", lv, "exp", exp(q), "toplevel", lv + 1, "topexp", expFor(lv + 1), "mnum",
				q.members.size(), "toperson", membersFor(lv + 1), "qid", q.qid, "huid", q.huid, "qnum", q.qnum, "head", q.head,
				"name", q.name), "expSource", java.util.Arrays.asList(Json.obj("scouce", "每发一条消息，经验+1"),
				Json.obj("scouce", "每多一位成员，经验+10")));
	}

	/** The harem as chatroom/entity/ChatGroupBean reads it, seen by uid. */
	synchronized Map<String, Object> bean(Qun q, long uid) {
		Integer role = q.members.get(uid);
		List<Object> tags = new ArrayList<Object>();
		for (long tid : q.tags) {
			tags.add(Json.obj("tid", tid, "name", tagNames.get(tid)));
		}
		int mine = role == null ? 0 : 1;
		List<Object> shots = new ArrayList<Object>();
		for (long b : bigshots(q)) {
			shots.add(contributor(q, b));
		}
		return Json.obj("qid", q.qid, "qnum", q.qnum, "huid", q.huid, "nick", db.user(q.huid).nick, "name", q.name, "head", q.head,
				"notice", q.notice, "intro", q.intro, "mnum", q.members.size(), "top", TOP, "level", level(q),
				"ismember", mine, "isMember", mine, "role", role == null ? 0 : role, "time", q.created, "pset", q.pset.getOrDefault(uid, 0),
				"tags", tags, "bigshot", shots);
	}

	Map<String, Object> member(Qun q, long uid, int role) {
		Store.User u = db.user(uid);
		return Json.obj("qid", q.qid, "uid", u.uid, "nick", u.nick, "headFace", u.headface, "gender", u.gender,
				"isprove", u.prove ? 1 : 0, "role", role, "stype", q.certified.contains(uid) ? 100 : 0, "sign",
				q.titles.getOrDefault(uid, ""));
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

	/** entity/GongZhaoMu: a harem as the recruitment and tag lists show it. */
	Map<String, Object> recruit(Qun q) {
		return Json.obj("qid", q.qid, "name", q.name, "uid", q.huid, "nick", db.user(q.huid).nick, "head", q.head, "mnum",
				q.members.size(), "top", TOP);
	}

	/** chatroom/entity/HaremTag of each tag some harem carries, most used first. */
	synchronized List<Object> usedTags() {
		Map<Long, Integer> uses = new LinkedHashMap<Long, Integer>();
		for (Qun q : quns.values()) {
			for (long t : q.tags) {
				uses.merge(t, 1, Integer::sum);
			}
		}
		List<Long> order = new ArrayList<Long>(uses.keySet());
		order.sort((a, b) -> uses.get(b) - uses.get(a));
		List<Object> out = new ArrayList<Object>();
		for (long t : order) {
			out.add(Json.obj("tid", t, "name", tagNames.get(t), "pic", ""));
		}
		return out;
	}

	/** Each server's harems, for the areas that show a user's (Account's login qid, Messages' relation). */
	static final Map<Store, Chatroom> OF = new java.util.WeakHashMap<Store, Chatroom>();

	/** The harem uid owns, or null. */
	synchronized Qun owned(long uid) {
		for (Qun q : quns.values()) {
			if (q.huid == uid) {
				return q;
			}
		}
		return null;
	}

	static List<Object> page(List<Object> all, long start, long size) {
		int from = (int) Math.max(0, Math.min(start, all.size()));
		int to = (int) Math.min(all.size(), from + Math.max(0, size));
		return new ArrayList<Object>(all.subList(from, to));
	}

	static void routes(Server s) {
		Store db = s.store;
		Chatroom c = new Chatroom(db);
		OF.put(db, c);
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
			Qun q = c.qun(r.num("qid", 0));
			int type = r.integer("type", 0);
			String done = c.ask(me, q, type);
			// a join request goes to the owner and the managers
			List<Long> to = new ArrayList<Long>();
			synchronized (c) {
				for (Map.Entry<Long, Integer> e : q.members.entrySet()) {
					if (type == 1 && e.getValue() != 0) {
						to.add(e.getKey());
					}
				}
			}
			for (long uid : to) {
				c.tell(uid, c.askNotice(q, me.uid, 0));
			}
			return Api.done(done);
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
		// ApiUrls.GET_LEVEL_RULE (chatroom/ActivityHaremLevelHelp, the level screen's right text): chatroom/entity/HaremLevelList,
		// level() as rows up to the member cap; VIPs have the same rules; islevel the harem's level, vip the user's utype
		s.route("/qun/getLevelRule.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			Qun q = c.qun(r.num("qid", 0));
			List<Object> rules = new ArrayList<Object>();
			for (int n = 1; membersFor(n) <= TOP; n++) {
				rules.add(Json.obj("level", n, "costexp", expFor(n), "costperson", membersFor(n), "topperson", TOP));
			}
			synchronized (c) {
				return Api.ok(Json.obj("rules", rules, "viprules", rules, "vip", me.utype, "islevel", level(q)));
			}
		});
		// ApiUrls.INVITE_TO_QUN (MyQunsActivity) and INVITE_INCOME (chatroom/HaremInviteActivity)
		Api.Route invite = r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Invite> made = c.invite(me, r.str("qids"), r.str("touids"));
			for (Invite i : made) {
				c.tell(i.to, c.inviteNotice(i));
			}
			return Api.done("已邀请" + made.size() + "位好友");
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
		// ApiUrls.GET_MEMBERS_NEW, C.GetMembers (chatroom/request/ChatUserListTask, task/GetMembersTask): entity/UserLists
		// mbs: the users of uids, senders the phone does not know yet
		s.route("/qun/getMembersNew.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			List<Object> mbs = new ArrayList<Object>();
			synchronized (c) {
				for (String u : r.str("uids").split(",")) {
					long uid = Req.toLong(u.trim());
					if (db.users.containsKey(uid)) {
						mbs.add(c.member(q, uid, q.members.getOrDefault(uid, 0)));
					}
				}
			}
			return Api.ok(Json.obj("mbs", mbs));
		});
		// ApiUrls.GET_SIGN_RULE, C.GetSignRule (HaremManageAdapter, ChatManagmentAdapter): the titles (no token sent)
		s.route("/qun/getSignRuleNew.json", r -> {
			db.user(r.num("uid", 0));
			c.qun(r.num("qid", 0));
			return Api.ok(c.signs);
		});
		// ApiUrls.EDIT_SIGN, C.EditSign (member/MemberEditor, dialog/EditMemberDialog): the owner or a manager gives
		// the member touid the title signnum (no token sent)
		s.route("/qun/editSign.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			Qun q = c.qun(r.num("qid", 0));
			long touid = r.num("touid", 0);
			synchronized (c) {
				Integer role = q.members.get(me.uid);
				Api.check(role != null && (role == 1 || role == 2), Api.BAD_REQUEST, "只有宫主和管理员可以设置封号");
				Api.check(q.members.containsKey(touid), Api.BAD_REQUEST, "该用户不是后宫成员");
				Map<String, Object> sign = null;
				for (Map<String, Object> g : c.signs) {
					sign = g.get("signnum").equals((int) r.num("signnum", 0)) ? g : sign;
				}
				Api.check(sign != null, Api.BAD_REQUEST, "没有这个封号");
				q.titles.put(touid, (String) sign.get("name"));
			}
			return Api.done("封号已设置");
		});
		// ApiUrls.SEARCH_APP (chatroom/plugin/PluginLoadTask by page; a search by content is Games')
		s.route("/app/seachApp.json", r -> {
			db.user(r.num("uid", 0));
			List<Object> ids = c.pluginIds(r.integer("page", 0)), apps = new ArrayList<Object>(), info = new ArrayList<Object>();
			for (Map<String, Object> p : c.plugins) {
				if (ids.contains(p.get("appid"))) {
					apps.add(p);
					info.add(Json.obj("appid", p.get("appid")));
				}
			}
			return Api.ok(Json.obj("total", apps.size(), "apps", page(apps, r.num("start", 0), r.num("size", 25)), "appInfo", info,
					"fans", new ArrayList<Object>()));
		});
		// ApiUrls.GROUP_RECOMMEND (HaremZhaoMuActivity): entity/GongZhaoMuAttachment, harems with room that uid is not in, fullest first
		s.route("/qun/groupRecommend", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> groups = new ArrayList<Object>();
			synchronized (c) {
				List<Qun> open = new ArrayList<Qun>();
				for (Qun q : c.quns.values()) {
					if (q.members.size() < TOP && !q.members.containsKey(me.uid)) {
						open.add(q);
					}
				}
				open.sort((a, b) -> b.members.size() - a.members.size());
				for (Qun q : open) {
					groups.add(c.recruit(q));
				}
			}
			return Api.ok(Json.obj("first", "", "total", groups.size(), "tags", c.usedTags(),
					"groups", page(groups, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.GET_TAGS_QUN (chatroom/HaremTagSearchActivity): the tags harems carry
		s.route("/qun/getTagsQun", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			List<Object> tags = c.usedTags();
			return Api.ok(Json.obj("total", tags.size(), "tags", page(tags, r.num("start", 0), r.num("size", 40))));
		});
		// ApiUrls.GET_QUN_BY_TAG (chatroom/HaremTagsActivity): chatroom/entity/QunList, the harems with tag tid
		s.route("/qun/getQunByTag", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			long tid = r.num("tid", 0);
			List<Object> all = new ArrayList<Object>();
			synchronized (c) {
				for (Qun q : c.quns.values()) {
					if (q.tags.contains(tid)) {
						all.add(c.recruit(q));
					}
				}
			}
			return Api.ok(Json.obj("total", all.size(), "tags", page(all, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.SEARCH_QUN_BY_TAG (HaremSearchActivity, searchType 1): as seachQun, by a tag's name
		s.route("/qun/searchQunByTag", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			String tag = r.str("tag").trim();
			List<Object> all = new ArrayList<Object>();
			synchronized (c) {
				for (Qun q : c.quns.values()) {
					for (long t : q.tags) {
						if (!tag.isEmpty() && c.tagNames.get(t).contains(tag)) {
							all.add(c.bean(q, me.uid));
							break;
						}
					}
				}
			}
			return Api.ok(Json.obj("qun", page(all, r.num("start", 0), r.num("size", 25)), "quntotal", all.size()));
		});
		// ApiUrls.ACTIVE_RANK (HaremTopActiveActivity): entity/HaremActiveAttachment, harems by experience (messages and members)
		s.route("/rank/active.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> all = new ArrayList<Object>();
			synchronized (c) {
				List<Qun> order = new ArrayList<Qun>(c.quns.values());
				order.sort((a, b) -> exp(b) - exp(a));
				for (Qun q : order) {
					all.add(Json.obj("qid", q.qid, "nick", q.name, "headface", q.head, "uid", q.huid, "mnum", q.members.size(),
							"top", TOP, "ismember", q.members.containsKey(me.uid) ? 1 : 0, "exInfo", "活跃度" + exp(q), "model", 0,
							"to", 0));
				}
			}
			return Api.ok(Json.obj("total", all.size(), "datas", page(all, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.GET_ALL_QUN_INFO (HaremListActivity from a user's page): TheGodPage, the harem touid owns and those he is in
		s.route("/newhome/getAllQunInfo.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			long to = db.user(r.num("touid", 0)).uid;
			Object owned = null;
			List<Object> in = new ArrayList<Object>();
			synchronized (c) {
				for (Qun q : c.quns.values()) {
					if (q.members.containsKey(to)) {
						in.add(c.bean(q, me.uid));
						owned = q.huid == to ? c.bean(q, me.uid) : owned;
					}
				}
			}
			return Api.ok(Json.obj("quninfo", owned, "inquns", page(in, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.EDIT_MEMBERS / C.EditMembers (chatroom/request/UserInfoRequest, task/EditMemberTask): the member as changed
		s.route("/qun/editMembers.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			long touid = r.num("touid", 0);
			String done = c.editMember(me, q, touid, r.integer("type", 0));
			return Json.obj("status", Api.OK, "message", done, "attachment", c.member(q, touid, q.members.getOrDefault(touid, 0)));
		});
		// ApiUrls.GET_QTAGS (chatroom/HaremManageTagActivity): entity/HaremTags, the tags to choose from
		s.route("/qun/getQTags", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			List<Object> all = new ArrayList<Object>();
			synchronized (c) {
				for (Map.Entry<Long, String> e : c.tagNames.entrySet()) {
					all.add(Json.obj("tid", e.getKey(), "name", e.getValue()));
				}
			}
			return Api.ok(Json.obj("count", all.size(), "tags", page(all, r.num("start", 0), r.num("size", 15))));
		});
		// ApiUrls.ADD_QTAGS (HaremManageTagActivity): a new tag's tid (an existing name answers its tid)
		s.route("/qun/addQTags", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			String name = r.str("tag").trim();
			Api.check(!name.isEmpty(), Api.BAD_REQUEST, "标签不能为空");
			return Api.ok(Json.obj("tid", c.tag(name)));
		});
		// ApiUrls.SET_QTAGS (chatroom/ActivityHaremManagement.saveTags)
		s.route("/qun/setQTags", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			c.setTags(me, c.qun(r.num("qid", 0)), r.str("sets"), r.str("dels"));
			return Api.done("标签已保存");
		});
		// ApiUrls.EDIT_QUN_INFO (chatroom/request/GroupInfoUpdater): name, notice and welcome text (intro)
		s.route("/qun/editQunInfo.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			c.edit(me, c.qun(r.num("qid", 0)), r.str("name"), r.str("notice"), r.str("intro"));
			return Api.done("后宫资料已保存");
		});
		// ApiUrls.GET_BIG_SHOT (chatroom/HaremDaKaActivity modes 1, 2): entity/UserLists with the tips of its last row
		s.route("/qun/getBigShot", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			List<Object> all = new ArrayList<Object>();
			synchronized (c) {
				for (long b : c.bigshots(q)) {
					all.add(c.contributor(q, b));
				}
			}
			return Api.ok(Json.obj("total", all.size(), "bigshot", all, "manage", "点击替换，可以把大咖换成其他成员",
					"normal", "大咖是后宫里贡献值最高的成员，每发一条消息贡献值加1"));
		});
		// ApiUrls.GET_ALL_SET_BIG_SHOT (HaremDaKaActivity mode 3): entity/AllBigShotLists, the members who may replace one
		s.route("/qun/getAllSetBigShot", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			Qun q = c.qun(r.num("qid", 0));
			List<Object> all = new ArrayList<Object>();
			List<Long> shots;
			synchronized (c) {
				shots = c.bigshots(q);
				for (long m : q.members.keySet()) {
					if (m != q.huid && !shots.contains(m)) {
						all.add(c.contributor(q, m));
					}
				}
			}
			return Api.ok(Json.obj("total", all.size(), "bigshot", shots, "members", page(all, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.SET_BIG_SHOT (HaremDaKaActivity.submitReplace): touid takes olduid's rank
		s.route("/qun/setBigShot", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			c.replaceBigshot(me, c.qun(r.num("qid", 0)), r.num("olduid", 0), r.num("touid", 0), r.integer("rank", 1));
			return Api.done("替换成功");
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
		// ApiUrls.SHUTUP / C.shutup (task/RelationRequestTask from utils/UserMuteManager, tasks/LimitTask): shutuid mutes duid
		s.route("/authority/shutup.json", r -> {
			Store.User me = db.auth(r.num("shutuid", 0), r.str("token"));
			int left = c.mute(me, db.user(r.num("duid", 0)), r.integer("type", 0));
			return Api.ok(Json.obj("vcoinnow", left));
		});
		// ApiUrls.REMOVE_SHUTUP / C.removeshutup (UserMuteManager, utils/LimitUtil): the caller (uid or duid) lifts his mute
		s.route("/authority/removeshutup.json", r -> {
			Store.User me = db.auth(r.num(r.has("duid") ? "duid" : "uid", 0), r.str("token"));
			c.unmute(me);
			return Json.obj("status", Api.OK, "message", "已解禁", "attachment", Json.obj("vcoinnow", me.vcoin));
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
			// mys (ChatGroupListController, GetMyQunsTask): the own harem first, then those joined
			List<Object> mys = new ArrayList<Object>(in);
			if (mine != null) {
				mys.add(0, mine);
			}
			// can 1: the user owns no harem yet and may create one
			return Api.ok(Json.obj("quninfo", mine, "inquns", page(in, r.num("start", 0), r.num("size", 20)), "can",
					mine == null ? 1 : 0, "mys", page(mys, r.num("start", 0), r.num("size", 20))));
		});
		// ApiUrls.GET_CREATE_RULE (chatroom/CreateHaremRulesActivity, from HaremOrganizationActivity when can is 0):
		// entity/CreateHaremRules, create()'s rule of one harem a user, isReach 1 while he owns none (no token sent)
		s.route("/qun/getCreateRule.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			return Api.ok(java.util.Arrays.asList(Json.obj("content", "每人只能创建一个后宫", "isReach", c.owned(me.uid) == null ? 1 : 0)));
		});
		// ApiUrls.GET_ACTIVE_GROUP (OrganizationActivity "active", 活跃后宫): as getMyQuns, with the other
		// harems in inquns, the most active (rank/active.json's experience) first
		s.route("/newhome/getActiveGroup.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> active = new ArrayList<Object>();
			Qun mine;
			synchronized (c) {
				mine = c.owned(me.uid);
				List<Qun> order = new ArrayList<Qun>(c.quns.values());
				order.remove(mine);
				order.sort((a, b) -> exp(b) - exp(a));
				for (Qun q : order) {
					active.add(c.bean(q, me.uid));
				}
			}
			return Api.ok(Json.obj("quninfo", mine == null ? null : c.bean(mine, me.uid), "inquns",
					page(active, r.num("start", 0), r.num("size", 20)), "can", mine == null ? 1 : 0));
		});
		// ApiUrls.GET_USER_HOME (GodPageUiUpdater): the harem the page's user owns (quninfo) and the
		// first three others he is in, of quntotal
		s.reroute("/newhome/getUserHome421.json", page -> r -> {
			Object answer = page.answer(r);
			Map<String, Object> a = Api.attachment(answer);
			if (a != null) {
				long viewer = r.num("uid", 0), to = r.num("touid", 0);
				List<Object> in = new ArrayList<Object>();
				synchronized (c) {
					Qun own = c.owned(to);
					for (Qun q : c.quns.values()) {
						if (q != own && q.members.containsKey(to)) {
							in.add(c.bean(q, viewer));
						}
					}
					a.put("quninfo", own == null ? null : c.bean(own, viewer));
				}
				a.put("inquns", page(in, 0, 3));
				a.put("quntotal", in.size());
			}
			return answer;
		});
	}
}
