// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Beiwo nests and topics: nests a user creates (they open once enough supporters join),
 * joining and quitting, topics with replies, and the lists of the Beiwo tab.
 */
final class Beiwo {
	private Beiwo() {
	}

	/** Members (the owner not counted) a new nest needs before it opens (status 15 -> 1). */
	static final int SUPPORTERS_NEEDED = 3;
	static final int OPEN = 1, COLLECTING = 15;
	/** TopicDetailResponseHandler: the topic is gone. */
	static final int TOPIC_DELETED = 413;

	static final class Nest {
		final long pid, owner, created;
		String name, intro, icon = "";
		int status = COLLECTING;
		/** uid -> time joined. */
		final Map<Long, Long> members = new LinkedHashMap<Long, Long>();
		String[] pendingEdit;

		Nest(long pid, long owner, String name, String intro, long created) {
			this.pid = pid;
			this.owner = owner;
			this.name = name;
			this.intro = intro;
			this.created = created;
		}

		boolean in(long uid) {
			return uid == owner || members.containsKey(uid);
		}
	}

	static final class Topic {
		final long id, pid, uid, createTime;
		String title, description;
		long mid, replyTime;
		boolean deleted;
		final List<Reply> replies = new ArrayList<Reply>();

		Topic(long id, long pid, long uid, long time) {
			this.id = id;
			this.pid = pid;
			this.uid = uid;
			this.createTime = time;
			this.replyTime = time;
		}
	}

	static final class Reply {
		final long tdid, tid, uid, time;
		final Reply quote;
		final int floor;
		String content;

		Reply(long tdid, long tid, long uid, String content, Reply quote, int floor, long time) {
			this.tdid = tdid;
			this.tid = tid;
			this.uid = uid;
			this.content = content;
			this.quote = quote;
			this.floor = floor;
			this.time = time;
		}
	}

	static final class State {
		final List<Nest> nests = new ArrayList<Nest>();
		final List<Topic> topics = new ArrayList<Topic>();
		final List<String[]> reports = new ArrayList<String[]>();
		/** Owner uid -> when the owner last read the member list (for "N new members"). */
		final Map<Long, Long> membersSeen = new LinkedHashMap<Long, Long>();
		long nextId = 1;

		Nest nest(long pid) {
			for (Nest n : nests) {
				if (n.pid == pid) {
					return n;
				}
			}
			throw new Api.Fail(Api.NOT_FOUND, "贝窝不存在");
		}

		Nest ownNest(long uid) {
			for (Nest n : nests) {
				if (n.owner == uid) {
					return n;
				}
			}
			return null;
		}

		Topic topic(long tid) {
			for (Topic t : topics) {
				if (t.id == tid) {
					return t;
				}
			}
			throw new Api.Fail(Api.NOT_FOUND, "话题不存在");
		}

		Reply reply(long tdid) {
			for (Topic t : topics) {
				for (Reply d : t.replies) {
					if (d.tdid == tdid) {
						return d;
					}
				}
			}
			throw new Api.Fail(Api.NOT_FOUND, "回复不存在");
		}

		/** When the nest last saw a post or reply (its creation if none): the Beiwo tab's order. */
		long lastActive(Nest n) {
			List<Topic> live = live(n.pid);
			return live.isEmpty() ? n.created : Math.max(n.created, live.get(0).replyTime);
		}

		List<Topic> live(long pid) {
			List<Topic> list = new ArrayList<Topic>();
			for (Topic t : topics) {
				if (!t.deleted && (pid == 0 || t.pid == pid)) {
					list.add(t);
				}
			}
			list.sort(Comparator.comparingLong((Topic t) -> -t.replyTime));
			return list;
		}
	}

	static <T> List<T> page(List<T> all, int start, int size) {
		return all.subList(Math.min(Math.max(0, start), all.size()), Math.min(Math.max(0, start) + Math.max(0, size), all.size()));
	}

	/** The signed-in caller named by the token (0 if none): screens send another user's uid. */
	static long viewer(Store db, Req r) {
		String token = r.str("token");
		synchronized (db) {
			for (Store.User u : db.users.values()) {
				if (!token.isEmpty() && token.equals(db.token(u))) {
					return u.uid;
				}
			}
		}
		return 0;
	}

	static List<Object> pics(Store db, Topic t) {
		List<Object> pic = new ArrayList<Object>();
		Store.Upload f = t.mid == 0 ? null : db.file(t.mid);
		if (f != null) {
			pic.add(Json.obj("mid", f.mid, "small", db.url(f), "big", db.url(f)));
		}
		return pic;
	}

	/** A topic as Topic and MyNestTopics read it. */
	static Map<String, Object> topic(Store db, State st, Topic t) {
		Store.User u = db.user(t.uid);
		List<Object> pic = pics(db, t);
		return Json.obj("id", t.id, "uid", t.uid, "nick", u.nick, "headface", u.headface, "title", t.title,
				"description", t.description, "createTime", t.createTime, "replyTime", t.replyTime, "replyCount",
				t.replies.size(), "top", 0, "type", pic.isEmpty() ? 0 : 1, "pic", pic, "bwName", st.nest(t.pid).name);
	}

	static Map<String, Object> reply(Store db, Reply d) {
		Store.User u = db.user(d.uid);
		Map<String, Object> m = Json.obj("tdid", d.tdid, "uid", d.uid, "nick", u.nick, "headface", u.headface, "face",
				u.headface, "vip", u.utype, "content", d.content, "floor", d.floor + "楼", "createTime", d.time, "time",
				d.time, "hasReply", d.quote == null ? 0 : 1);
		if (d.quote != null) {
			m.put("replyNick", db.user(d.quote.uid).nick);
			m.put("replyContent", d.quote.content);
		}
		return m;
	}

	/** A nest as MainTopic reads it, with up to three of its latest topics. */
	static Map<String, Object> mainTopic(Store db, State st, Nest n) {
		List<Object> latest = new ArrayList<Object>();
		List<Topic> live = st.live(n.pid);
		for (Topic t : page(live, 0, 3)) {
			latest.add(topic(db, st, t));
		}
		return Json.obj("pid", n.pid, "uid", n.owner, "name", n.name, "icon", n.icon, "intro", n.intro, "member",
				n.members.size(), "topicnum", live.size(), "status", n.status, "type", 0, "topics", latest);
	}

	/** A nest as Plate reads it; its topic is the header row (type -1) of the topic list. */
	static Map<String, Object> plate(Nest n) {
		return Json.obj("pid", n.pid, "name", n.name, "icon", n.icon, "url", n.icon, "intro", n.intro, "status", n.status, "topic",
				Json.obj("id", 0, "type", -1, "title", n.name, "description", n.intro, "headface", n.icon));
	}

	/** The most replied of these topics (the first of equals), or null: a headline. */
	static Topic headline(List<Topic> live) {
		Topic best = null;
		for (Topic t : live) {
			if (best == null || t.replies.size() > best.replies.size()) {
				best = t;
			}
		}
		return best;
	}

	static List<Object> replies(Store db, List<Reply> list) {
		List<Object> out = new ArrayList<Object>();
		for (Reply d : list) {
			out.add(reply(db, d));
		}
		return out;
	}

	static long mid(Store db, Req r) {
		long mid = Req.toLong(r.has("mid") ? r.str("mid") : r.str("mids"));
		Api.check(mid == 0 || db.file(mid) != null, Api.BAD_REQUEST, "图片未上传完成");
		return mid;
	}

	/** Each server's state of this area, for the encounter hub's count of replies (Games). */
	static final Map<Store, State> STATES = new java.util.WeakHashMap<Store, State>();

	/** Others' replies to uid's topics: the "bwCmt" of the Beiwo list and of the encounter hub. */
	static int replies(State st, long uid) {
		int cmt = 0;
		for (Topic t : st.live(0)) {
			if (t.uid == uid) {
				for (Reply d : t.replies) {
					cmt += d.uid != uid ? 1 : 0;
				}
			}
		}
		return cmt;
	}

	static void routes(Server s) {
		Store db = s.store;
		State st = new State();
		STATES.put(db, st);
		// ApiUrls.GET_PLATES (fragments/MainBeiwoListFragment): the headline (most replied topic),
		// the open nests, the latest active first, and how many replies the caller's topics got
		s.route("/beiwo/getPlatesNew.json", r -> {
			synchronized (st) {
				long uid = db.auth(r.num("uid", 0), r.str("token")).uid;
				Map<String, Object> headline = null;
				Topic best = headline(st.live(0));
				if (best != null) {
					// url: the banner (TopicAdapter2), the topic's picture or else its author's face
					Store.Upload pic = best.mid == 0 ? null : db.file(best.mid);
					headline = Json.obj("pid", best.pid, "tid", best.id, "name", best.title, "intro", best.description,
							"icon", db.user(best.uid).headface, "url", pic != null ? db.url(pic) : db.user(best.uid).headface,
							"type", 0, "status", OPEN);
				}
				List<Nest> open = new ArrayList<Nest>();
				for (Nest n : st.nests) {
					if (n.status == OPEN) {
						open.add(n);
					}
				}
				open.sort(Comparator.comparingLong((Nest n) -> -st.lastActive(n)).thenComparingLong(n -> -n.pid));
				List<Object> hot = new ArrayList<Object>();
				for (Nest n : page(open, r.integer("start", 0), r.integer("size", 25))) {
					hot.add(mainTopic(db, st, n));
				}
				return Api.ok(Json.obj("plate", r.integer("start", 0) == 0 ? headline : null, "hotbw", hot, "bwCmt", replies(st, uid),
						"total", open.size()));
			}
		});
		// ApiUrls.GET_TOPICES (TopicListActivity, MyCreationActivity, ManageMyNestActivity; joinum, the
		// member count, for TheGodMainActivity's nest row)
		s.route("/beiwo/getTopices.json", r -> {
			synchronized (st) {
				long viewer = viewer(db, r);
				Nest n = st.nest(r.num("pid", 0));
				List<Topic> live = st.live(n.pid);
				List<Object> list = new ArrayList<Object>();
				for (Topic t : page(live, r.integer("start", 0), r.integer("size", 20))) {
					list.add(topic(db, st, t));
				}
				return Api.ok(Json.obj("ismember", n.in(viewer) ? 1 : 0, "plate", plate(n), "topics", list, "total",
						live.size(), "joinum", n.members.size()));
			}
		});
		// ApiUrls.FOUND_BW (CreateMyNestActivity): one nest per user; it collects supporters first
		s.route("/beiwo/foundBW", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				String name = r.str("name") == null ? "" : r.str("name").trim();
				String intro = r.str("intro") == null ? "" : r.str("intro").trim();
				Api.check(!name.isEmpty() && name.length() <= 12, Api.BAD_REQUEST, "贝窝名称需为1到12个字");
				Api.check(!intro.isEmpty(), Api.BAD_REQUEST, "贝窝简介不能为空");
				Api.check(st.ownNest(u.uid) == null, Api.BAD_REQUEST, "你已经创建过贝窝了");
				for (Nest n : st.nests) {
					Api.check(!n.name.equals(name), Api.BAD_REQUEST, "贝窝名称已被使用");
				}
				Nest n = new Nest(st.nextId++, u.uid, name, intro, db.now());
				long mid = mid(db, r);
				if (mid != 0) {
					n.icon = db.url(db.file(mid));
				}
				st.nests.add(n);
				return Api.ok(Json.obj("pid", n.pid));
			}
		});
		// ApiUrls.EDIT_BW (ManageMyNestActivity): the change waits for review
		s.route("/beiwo/editbw", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Nest n = st.nest(r.num("pid", 0));
				Api.check(n.owner == u.uid, Api.BAD_REQUEST, "只有创建者可以修改贝窝");
				Api.check(r.has("name") && r.has("intro"), Api.BAD_REQUEST, "贝窝名称和简介不能为空");
				long mid = mid(db, r);
				n.pendingEdit = new String[] { r.str("name"), r.str("intro"), mid == 0 ? n.icon : db.url(db.file(mid)) };
				return Api.done("修改已提交审核");
			}
		});
		// ApiUrls.JOIN_BW (task/JoinBeiwoController): joining a collecting nest supports it
		s.route("/beiwo/joinBW", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Nest n = st.nest(r.num("pid", 0));
				Api.check(!n.in(u.uid), Api.BAD_REQUEST, n.owner == u.uid ? "这是你创建的贝窝" : "你已经加入了这个贝窝");
				n.members.put(u.uid, db.now());
				if (n.status == COLLECTING) {
					if (n.members.size() >= SUPPORTERS_NEEDED) {
						n.status = OPEN;
					}
					return Api.done("支持成功");
				}
				return Api.done("加入贝窝成功");
			}
		});
		// ApiUrls.EXIT_BW (task/QuitRoomRequest)
		s.route("/beiwo/exitbw.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Nest n = st.nest(r.num("pid", 0));
				Api.check(n.owner != u.uid, Api.BAD_REQUEST, "创建者不能退出自己的贝窝");
				Api.check(n.members.remove(u.uid) != null, Api.BAD_REQUEST, "你还没有加入这个贝窝");
				return Api.done("已退出贝窝");
			}
		});
		// ApiUrls.GET_BW_MEMBERS (BeiWoMemberActivity: the nest uid owns) and GET_BW_MEMBERS_LIST
		// (MyCreationActivity, ManageMyNestActivity: by pid when given)
		s.route("/beiwo/getmembers.json", r -> {
			synchronized (st) {
				long viewer = viewer(db, r);
				Nest n = r.num("pid", 0) != 0 ? st.nest(r.num("pid", 0)) : st.ownNest(r.num("uid", 0));
				List<Object> list = new ArrayList<Object>();
				if (n != null) {
					for (long m : page(new ArrayList<Long>(n.members.keySet()), r.integer("start", 0), r.integer("size", 20))) {
						Store.User u = db.user(m);
						list.add(Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "gender", u.gender, "vip", u.utype));
					}
					if (viewer == n.owner) {
						st.membersSeen.put(n.owner, db.now());
					}
				}
				return Api.ok(Json.obj("lists", list, "total", n == null ? 0 : n.members.size(), "ismember",
						n != null && n.in(viewer) ? 1 : 0));
			}
		});
		// ApiUrls.DEL_BW_USER (task/DeleteUsersTask, tasks/RemoveNestMembersTask): the owner removes
		// one member (touid) or several (duids)
		s.route("/beiwo/delBWUser", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Nest n = st.nest(r.num("pid", 0));
				Api.check(n.owner == u.uid, Api.BAD_REQUEST, "只有创建者可以移除成员");
				List<Long> gone = new ArrayList<Long>();
				String ids = r.has("duids") ? r.str("duids") : r.str("touid");
				for (String id : (ids == null ? "" : ids).split(",")) {
					if (n.members.remove(Req.toLong(id.trim())) != null) {
						gone.add(Req.toLong(id.trim()));
					}
				}
				Api.check(!gone.isEmpty(), Api.BAD_REQUEST, "没有可移除的成员");
				return Api.done("已移除" + gone.size() + "位成员");
			}
		});
		// ApiUrls.GET_MY_CREATED (MyCreationActivity, ManageMyNestActivity): the nest of uid (or pid)
		s.route("/beiwo/getMyCreated.json", r -> {
			synchronized (st) {
				long viewer = viewer(db, r);
				Nest n = r.num("pid", 0) != 0 ? st.nest(r.num("pid", 0)) : st.ownNest(r.num("uid", 0));
				Api.check(n != null, Api.NOT_FOUND, "还没有创建贝窝");
				return Api.ok(Json.obj("plate", plate(n), "member", n.members.size(), "praise", SUPPORTERS_NEEDED,
						"ismember", n.in(viewer) ? 1 : 0));
			}
		});
		// ApiUrls.GET_MY_IN (BeiWoJoinActivity, OrganizationActivity): the nests uid joined and its own
		s.route("/beiwo/getmyin.json", r -> {
			synchronized (st) {
				long uid = r.num("uid", 0);
				db.user(uid);
				List<Nest> joined = new ArrayList<Nest>();
				for (Nest n : st.nests) {
					if (n.members.containsKey(uid)) {
						joined.add(n);
					}
				}
				List<Object> list = new ArrayList<Object>();
				for (Nest n : page(joined, r.integer("start", 0), r.integer("size", 20))) {
					list.add(mainTopic(db, st, n));
				}
				Nest own = st.ownNest(uid);
				return Api.ok(Json.obj("lists", list, "total", joined.size(), "create", own == null ? 0 : 1, "myCreate",
						own == null ? null : mainTopic(db, st, own)));
			}
		});
		// ApiUrls.GET_USER_HOME (GodPageUiUpdater, TheGodMainActivity.pickCreatingTopic): the page's user's
		// own nest first, then those he joined, of joinbwnum
		s.reroute("/newhome/getUserHome421.json", page -> r -> {
			Object answer = page.answer(r);
			Map<String, Object> a = Api.attachment(answer);
			if (a != null) {
				long uid = r.num("touid", 0);
				List<Object> nests = new ArrayList<Object>();
				synchronized (st) {
					for (Nest n : st.nests) {
						if (n.in(uid)) {
							nests.add(n.owner == uid ? 0 : nests.size(), mainTopic(db, st, n));
						}
					}
					// TheGodMainActivity.setTopicView: 1 when the caller is in the page's user's own nest (已支持)
					Nest own = st.ownNest(uid);
					a.put("ismember", own != null && own.in(r.num("uid", 0)) ? 1 : 0);
				}
				a.put("joinbw", page(nests, 0, 4));
				a.put("joinbwnum", nests.size());
			}
			return answer;
		});
		// ApiUrls.GET_LAST_TOPICS (fragments/MyNestFragment): latest topics of the caller's nests
		s.route("/beiwo/getlastopics.json", r -> {
			synchronized (st) {
				long uid = db.auth(r.num("uid", 0), r.str("token")).uid;
				List<Topic> mine = new ArrayList<Topic>();
				int joined = 0;
				for (Nest n : st.nests) {
					if (n.in(uid)) {
						mine.addAll(st.live(n.pid));
						joined += n.owner == uid ? 0 : 1;
					}
				}
				mine.sort(Comparator.comparingLong((Topic t) -> -t.replyTime));
				List<Object> list = new ArrayList<Object>();
				for (Topic t : page(mine, r.integer("start", 0), r.integer("size", 20))) {
					list.add(topic(db, st, t));
				}
				Nest own = st.ownNest(uid);
				int fresh = 0;
				if (own != null) {
					long seen = st.membersSeen.getOrDefault(uid, 0L);
					for (long t : own.members.values()) {
						fresh += t > seen ? 1 : 0;
					}
				}
				return Api.ok(Json.obj("topics", list, "total", mine.size(), "create", own == null ? 0 : 1, "joinme", fresh,
						"joinum", joined));
			}
		});
		// ApiUrls.GET_MY_TOPICS (fragments/MyPostTopicsFragment)
		s.route("/beiwo/getMyTopics.json", r -> {
			synchronized (st) {
				long uid = db.auth(r.num("uid", 0), r.str("token")).uid;
				List<Topic> mine = new ArrayList<Topic>();
				for (Topic t : st.live(0)) {
					if (t.uid == uid) {
						mine.add(t);
					}
				}
				List<Object> list = new ArrayList<Object>();
				for (Topic t : page(mine, r.integer("start", 0), r.integer("size", 20))) {
					list.add(topic(db, st, t));
				}
				return Api.ok(Json.obj("topics", list, "total", mine.size()));
			}
		});
		// ApiUrls.GET_OLD_TOPICS (OldTimeyPlate): the open nests with a topic, oldest first, each with
		// the tid of its headline (its most replied topic), which a tap opens
		s.route("/beiwo/getOldTopics.json", r -> {
			synchronized (st) {
				List<Object> open = new ArrayList<Object>();
				for (Nest n : st.nests) {
					Topic best = n.status == OPEN ? headline(st.live(n.pid)) : null;
					if (best != null) {
						Map<String, Object> plate = plate(n);
						plate.put("tid", best.id);
						open.add(plate);
					}
				}
				return Api.ok(Json.obj("plates", page(open, r.integer("start", 0), r.integer("size", 20)), "total", open.size()));
			}
		});
		// ApiUrls.ADD_TOPIC (upload/PublishTopicTask): members of an open nest post; mids is the
		// uploaded picture
		s.route("/beiwo/addTopicNew.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Nest n = st.nest(r.num("pid", 0));
				Api.check(n.in(u.uid), Api.BAD_REQUEST, "加入贝窝后才能发帖");
				Api.check(n.status == OPEN, Api.BAD_REQUEST, "贝窝还在创建中");
				String title = r.str("title") == null ? "" : r.str("title").trim();
				Api.check(!title.isEmpty(), Api.BAD_REQUEST, "标题不能为空");
				Topic t = new Topic(st.nextId++, n.pid, u.uid, db.now());
				t.title = title;
				t.description = r.str("description") == null ? "" : r.str("description");
				t.mid = mid(db, r);
				Api.check(t.mid != 0 || !t.description.trim().isEmpty(), Api.BAD_REQUEST, "内容不能为空");
				st.topics.add(t);
				return Api.ok(Json.obj("topic", topic(db, st, t)));
			}
		});
		// ApiUrls.EDIT_TOPIC (upload/PublishTopicTask in edit mode): only the author
		s.route("/beiwo/editTopic.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Topic t = st.topic(r.num("tid", 0));
				Api.check(!t.deleted, TOPIC_DELETED, "此贴已删除");
				Api.check(t.uid == u.uid, Api.BAD_REQUEST, "只能编辑自己的帖子");
				String title = r.str("title") == null ? "" : r.str("title").trim();
				Api.check(!title.isEmpty(), Api.BAD_REQUEST, "标题不能为空");
				t.title = title;
				t.description = r.str("description") == null ? "" : r.str("description");
				t.mid = r.has("mids") ? mid(db, r) : 0;
				return Api.ok(Json.obj("topic", topic(db, st, t)));
			}
		});
		// ApiUrls.DEL_TOPIC (task/TopicDeleteRequest): the author or the nest's owner
		s.route("/beiwo/delTopic.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Topic t = st.topic(r.num("tid", 0));
				Api.check(!t.deleted, TOPIC_DELETED, "此贴已删除");
				Api.check(t.uid == u.uid || st.nest(t.pid).owner == u.uid, Api.BAD_REQUEST, "没有删除权限");
				t.deleted = true;
				return Api.done("删除成功");
			}
		});
		// ApiUrls.GET_TOPIC_DETAILS_NEW / GET_TOPIC_DETAILS (task/TopicDetailController): replies by
		// floor; only=1 keeps the author's; order=1 is ascending (TopicDialogFragment's isOrderAsc), 0 newest first
		Api.Route details = r -> {
			synchronized (st) {
				Topic t = st.topic(r.num("tid", 0));
				if (t.deleted) {
					return Api.fail(TOPIC_DELETED, "此贴已删除");
				}
				List<Reply> list = new ArrayList<Reply>();
				for (Reply d : t.replies) {
					if (r.integer("only", 0) != 1 || d.uid == t.uid) {
						list.add(d);
					}
				}
				if (r.integer("order", 0) != 1) {
					java.util.Collections.reverse(list);
				}
				int start = r.integer("start", 0);
				List<Reply> pg = page(list, start, r.integer("size", 20));
				return Api.ok(Json.obj("tid", t.id, "total", list.size(), "up", 0, "down",
						start + pg.size() < list.size() ? 1 : 0, "topic", topic(db, st, t), "topicDetails", replies(db, pg)));
			}
		};
		s.route("/beiwo/getTopicDetailsNew.json", details);
		s.route("/beiwo/getTopicDetails.json", details);
		// ApiUrls.GET_REPLY_DETAIL (TopicDetailController opened at a reply): direction 0 from the
		// reply on, 1 the replies before it, 2 those after it
		s.route("/beiwo/getReplyDetail.json", r -> {
			synchronized (st) {
				Reply at = st.reply(r.num("tdid", 0));
				Topic t = st.topic(at.tid);
				if (t.deleted) {
					return Api.fail(TOPIC_DELETED, "此贴已删除");
				}
				int i = t.replies.indexOf(at), size = r.integer("size", 20), dir = r.integer("direction", 0);
				int from = dir == 1 ? Math.max(0, i - size) : dir == 2 ? i + 1 : i;
				int to = dir == 1 ? i : Math.min(t.replies.size(), from + size);
				List<Reply> pg = t.replies.subList(Math.min(from, to), to);
				return Api.ok(Json.obj("tid", t.id, "total", t.replies.size(), "up", from > 0 ? 1 : 0, "down",
						to < t.replies.size() ? 1 : 0, "topic", topic(db, st, t), "topicDetails", replies(db, pg)));
			}
		});
		// ApiUrls.ADD_TOPIC_DETAIL (task/TopicReplyRequest type 1): parentid quotes a reply
		s.route("/beiwo/addTopicDetail.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Topic t = st.topic(r.num("tid", 0));
				Api.check(!t.deleted, TOPIC_DELETED, "此贴已删除");
				String content = r.str("content") == null ? "" : r.str("content").trim();
				Api.check(!content.isEmpty(), Api.BAD_REQUEST, "回复内容不能为空");
				Reply quote = null;
				if (r.num("parentid", 0) > 0 && r.num("parentid", 0) != t.id) {
					quote = st.reply(r.num("parentid", 0));
				}
				int floor = t.replies.isEmpty() ? 1 : t.replies.get(t.replies.size() - 1).floor + 1;
				Reply d = new Reply(st.nextId++, t.id, u.uid, content, quote, floor, db.now());
				t.replies.add(d);
				t.replyTime = d.time;
				return Json.obj("status", Api.OK, "message", "回复成功", "attachment", Json.obj("topicDetail", reply(db, d)));
			}
		});
		// ApiUrls.EDIT_TOPIC_DETAIL (task/TopicReplyRequest type 2): only the reply's author
		s.route("/beiwo/editTopicDetail.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Reply d = st.reply(r.num("tdid", 0));
				Api.check(d.uid == u.uid, Api.BAD_REQUEST, "只能修改自己的回复");
				String content = r.str("content") == null ? "" : r.str("content").trim();
				Api.check(!content.isEmpty(), Api.BAD_REQUEST, "回复内容不能为空");
				d.content = content;
				return Json.obj("status", Api.OK, "message", "修改成功", "attachment", Json.obj("topicDetail", reply(db, d)));
			}
		});
		// ApiUrls.DEL_TOPIC_DETAIL (task/TopicDeleteRequest type 2): its author, the topic's author or
		// the nest's owner
		s.route("/beiwo/delTopicDetail.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				Reply d = st.reply(r.num("tdid", 0));
				Topic t = st.topic(d.tid);
				Api.check(d.uid == u.uid || t.uid == u.uid || st.nest(t.pid).owner == u.uid, Api.BAD_REQUEST, "没有删除权限");
				t.replies.remove(d);
				return Api.done("删除成功");
			}
		});
		// ApiUrls.GET_REPLY (HuitieActivity): others' newest replies to the caller's topics
		s.route("/beiwo/getReply.json", r -> {
			synchronized (st) {
				long uid = db.auth(r.num("uid", 0), r.str("token")).uid;
				List<Reply> list = new ArrayList<Reply>();
				for (Topic t : st.live(0)) {
					if (t.uid == uid) {
						for (Reply d : t.replies) {
							if (d.uid != uid) {
								list.add(d);
							}
						}
					}
				}
				list.sort(Comparator.comparingLong((Reply d) -> -d.time));
				return Api.ok(Json.obj("total", list.size(), "comments",
						replies(db, page(list, r.integer("start", 0), r.integer("size", 20)))));
			}
		});
		// ApiUrls.SHARE_TOPIC (conch/ShareBeikeActivity: a topic to QQ zone 33 or Weibo 31) and
		// SHARE_TOPIC_ALT (thirdType: an H5 game's share text)
		s.route("/beiwo/shareTopic.json", r -> {
			synchronized (st) {
				Store.User u = db.user(r.num("uid", 0));
				if (r.has("thirdType")) {
					Api.check(r.str("content") != null && !r.str("content").trim().isEmpty(), Api.BAD_REQUEST, "分享内容不能为空");
					return Api.done("分享成功");
				}
				Topic t = st.topic(r.num("tid", 0));
				if (t.deleted) {
					return Api.fail(TOPIC_DELETED, "此贴已删除");
				}
				int type = r.integer("type", 0);
				Api.check(type == 31 || type == 33, Api.BAD_REQUEST, "分享类型不正确");
				return Api.done(u.nick + "分享了「" + t.title + "」");
			}
		});
		// ApiUrls.BW_FEEDBACK (task/RequestWithDialog): a report on a topic (type 1) or a reply (2)
		s.route("/beiwo/feedback.json", r -> {
			synchronized (st) {
				Store.User u = db.auth(r.num("uid", 0), r.str("token"));
				long id = r.num("id", 0);
				int type = r.integer("type", 0);
				Api.check(type == 1 || type == 2, Api.BAD_REQUEST, "举报类型不正确");
				if (type == 1) {
					st.topic(id);
				} else {
					st.reply(id);
				}
				for (String[] rep : st.reports) {
					Api.check(!(rep[0].equals(String.valueOf(u.uid)) && rep[1].equals(type + ":" + id)), Api.BAD_REQUEST,
							"你已经举报过了");
				}
				st.reports.add(new String[] { String.valueOf(u.uid), type + ":" + id });
				return Api.done("举报成功");
			}
		});
	}
}
