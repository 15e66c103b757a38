// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile, social and trends: the editable profile, the own and other users' pages,
 * follows, friends, search, reports, the blacklist, trends with their likes and comments, and the
 * trend visibility settings.
 */
final class ProfileTrends {
	private ProfileTrends() {
	}

	/** Profile fields beyond the account's own (MyInformationActivity). */
	static final class Profile {
		String city = "0", hobby = "", profession = "", height = "0", hweight = "0", lovelife = "", qq = "",
				likestyle = "", backPic = "";
	}

	static final class Trend {
		final long tid, uid, time;
		final int type;
		final String content;
		final List<Long> mids = new ArrayList<Long>();
		final Map<Long, Long> likes = new LinkedHashMap<Long, Long>();
		final List<Comment> comments = new ArrayList<Comment>();

		Trend(long tid, long uid, int type, String content, long time) {
			this.tid = tid;
			this.uid = uid;
			this.type = type;
			this.content = content;
			this.time = time;
		}
	}

	static final class Comment {
		final long cid, tid, uid, pid, time;
		final String content;

		Comment(long cid, long tid, long uid, long pid, String content, long time) {
			this.cid = cid;
			this.tid = tid;
			this.uid = uid;
			this.pid = pid;
			this.content = content;
			this.time = time;
		}
	}

	/** State of this area, kept beside the shared Store. */
	static final class State {
		final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
		final List<Trend> trends = new ArrayList<Trend>();
		final Map<Long, Map<Long, Long>> blacks = new HashMap<Long, Map<Long, Long>>();
		final List<String[]> reports = new ArrayList<String[]>();
		final Map<Long, Map<Integer, Integer>> prefs = new HashMap<Long, Map<Integer, Integer>>();
		/** Owner uid -> the viewers who opened the owner's private details, the latest first. */
		final Map<Long, List<Long>> footprints = new HashMap<Long, List<Long>>();
		long nextId = 1;

		Profile profile(long uid) {
			return profiles.computeIfAbsent(uid, k -> new Profile());
		}

		Trend trend(long tid) {
			for (Trend t : trends) {
				if (t.tid == tid) {
					return t;
				}
			}
			throw new Api.Fail(Api.NOT_FOUND, "动态不存在");
		}

		boolean blocked(long uid, long other) {
			Map<Long, Long> m = blacks.get(uid);
			return m != null && m.containsKey(other);
		}
	}

	static final String[] HOBBIES = { "唱歌", "跳舞", "旅行", "电影", "美食", "游戏" };
	static final String[] CAREERS = { "学生", "白领", "教师", "医生", "自由职业" };
	/** The trend kinds shown to others (SettingTrendsActivity): action PREF_BASE + index, and name. */
	static final String[] PREFS = { "私密相册动态", "闺房动态", "龙裔动态", "cg动态", "声音动态", "礼物动态" };
	static final int PREF_BASE = 8;

	/**
	 * The user as User/AdminInfo read it (Gson names: vip and utype, xz, address); relation is the
	 * viewer's follow.
	 */
	static Map<String, Object> user(Store db, State st, Store.User u, long viewer) {
		Profile p = st.profile(u.uid);
		int relation = db.follows(viewer, u.uid) ? (db.follows(u.uid, viewer) ? 2 : 1) : 0;
		return Json.obj("uid", u.uid, "nickname", u.nick, "nick", u.nick, "headface", u.headface, "gender", u.gender,
				"age", Store.age(u.birth, db.now()), "birth", u.birth, "xz", sign(u.birth), "glamour", db.glamour(u.uid, 0),
				"level", Store.level(db.glamour(u.uid, 0)), "vip", u.utype, "utype", u.utype, "intro", u.intro, "city",
				Req.toLong(p.city), "address", address(p.city), "hobby", p.hobby, "profession", career(p.profession),
				"height", p.height, "hweight", p.hweight, "lovelife", p.lovelife, "qq", p.qq, "likestyle", p.likestyle,
				"backPic", p.backPic, "relation", relation);
	}

	/** The cities of the app's address picker (ProvincesDialog, assets/databases/libzone.db): code, province, city. */
	static final String[][] CITIES = { { "110100", "北京", "北京" }, { "310100", "上海", "上海" }, { "440100", "广东", "广州" },
			{ "440300", "广东", "深圳" }, { "440400", "广东", "珠海" }, { "330100", "浙江", "杭州" }, { "330200", "浙江", "宁波" },
			{ "330300", "浙江", "温州" }, { "510100", "四川", "成都" }, { "510700", "四川", "绵阳" } };

	/** A city code as the picker shows it (ProvinceSelectListener: "province,city"); "" for none. */
	static String address(String city) {
		for (String[] c : CITIES) {
			if (c[0].equals(city)) {
				return c[1] + "," + c[2];
			}
		}
		return "";
	}

	/** The name of a career id (the app sends the id, ProfileSelectActivity; it shows the name). */
	static String career(String id) {
		int job = (int) Req.toLong(id);
		return job > 0 && job <= CAREERS.length ? CAREERS[job - 1] : "";
	}

	/** A row of the user lists (HomeLine); time, the user's latest photo or else joining, is the row's "N前" (HomeLineAdapter2). */
	static Map<String, Object> line(Store db, Store.User u) {
		return Json.obj("uid", u.uid, "nick", u.nick, "icon", u.headface, "pic", u.headface, "gender", u.gender, "age",
				Store.age(u.birth, db.now()), "vip", u.utype, "content", u.intro, "picount", u.photos.size(), "time",
				Math.max(u.created, u.photoTime));
	}

	static List<Object> pics(Store db, Store.User u, int start, int size) {
		List<Object> list = new ArrayList<Object>();
		for (int i = Math.max(0, start); i < u.photos.size() && list.size() < size; i++) {
			Store.Upload f = db.file(u.photos.get(i));
			if (f != null) {
				list.add(Json.obj("mid", f.mid, "small", db.url(f), "big", db.url(f), "uid", u.uid));
			}
		}
		return list;
	}

	/** A trend as NewTrendsModel reads it. */
	static Map<String, Object> trend(Store db, Trend t, long viewer) {
		Store.User u = db.user(t.uid);
		List<Object> pic = new ArrayList<Object>();
		List<Object> sound = new ArrayList<Object>();
		for (long mid : t.mids) {
			Store.Upload f = db.file(mid);
			if (f == null) {
				continue;
			}
			String suffix = f.suffix == null ? "" : f.suffix.toLowerCase();
			// a recorded voice is uploaded as 3ga or mp4 (upload/FileUploadService, type 400)
			if (suffix.equals("amr") || suffix.equals("mp3") || suffix.equals("3ga") || suffix.equals("mp4")) {
				sound.add(Json.obj("mid", mid, "url", db.url(f), "time", 0));
			} else {
				pic.add(Json.obj("mid", mid, "small", db.url(f), "big", db.url(f)));
			}
		}
		List<Object> znicks = new ArrayList<Object>();
		for (long uid : t.likes.keySet()) {
			znicks.add(db.user(uid).nick);
		}
		// a gift trend shows the gifts of its day (NewTrendsOther.giftids, TrendsAdapter2)
		String giftids = "", content = t.content;
		if (t.type == GIFT_TREND) {
			int n = 0;
			for (Store.GiftRecord g : db.giftLog) {
				if (g.to == t.uid && Store.startOfDay(g.time) == Store.startOfDay(t.time)) {
					giftids += (giftids.isEmpty() ? "" : ",") + g.giftId;
					n += g.count;
				}
			}
			content = "收到" + n + "份礼物";
		}
		Map<String, Object> other = Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "praise", t.likes.size(),
				"collect", t.likes.containsKey(viewer) ? 1 : 0, "count", t.comments.size(), "znicks", znicks, "pic", pic,
				"sound", sound, "giftids", giftids);
		return Json.obj("tid", t.tid, "uid", t.uid, "type", t.type, "nick", u.nick, "icon", u.headface, "gender",
				u.gender, "vip", u.utype, "content", content, "time", t.time, "status", 0, "other", other);
	}

	/** NewTrendsModel.TIMELINE_TYPE_GIFT: the gifts a user received on one day (opens IntradayGiftActivity). */
	static final int GIFT_TREND = 10;

	/** Each server's state of this area, for the areas that add to or show its trends. */
	static final Map<Store, State> STATES = new java.util.WeakHashMap<Store, State>();

	/** A received gift (GiftsRanks) makes the receiver's gift trend of that day, unless the day has one. */
	static void gift(Store db, Store.GiftRecord g) {
		State st = STATES.get(db);
		synchronized (st) {
			for (Trend t : st.trends) {
				if (t.uid == g.to && t.type == GIFT_TREND && Store.startOfDay(t.time) == Store.startOfDay(g.time)) {
					return;
				}
			}
			st.trends.add(new Trend(st.nextId++, g.to, GIFT_TREND, "", g.time));
		}
	}

	/**
	 * The home timeline (Home; fragments/BeibeiFragmentNew): the posted trends that viewer may see,
	 * newest first, as HomeTimeLineAdapter reads them: type 1000 + the trend's type (1001 text, 1002
	 * picture, 1003 voice, 1020 both), pic the author's face, other.pics the pictures, other.info the
	 * trend id that a like (layout_zan) sends.
	 */
	static List<Object> timeline(Store db, long viewer, int start, int size) {
		State st = STATES.get(db);
		List<Object> rows = new ArrayList<Object>();
		synchronized (st) {
			List<Trend> all = new ArrayList<Trend>();
			for (Trend t : st.trends) {
				if ((t.type == 1 || t.type == 2 || t.type == 3 || t.type == 20) && !st.blocked(t.uid, viewer)) {
					all.add(0, t);
				}
			}
			for (int i = Math.max(0, start); i < all.size() && rows.size() < size; i++) {
				Trend t = all.get(i);
				Store.User u = db.user(t.uid);
				Map<String, Object> row = trend(db, t, viewer);
				row.put("type", 1000 + t.type);
				row.put("pic", u.headface);
				row.put("age", Store.age(u.birth, db.now()));
				row.put("picount", u.photos.size());
				@SuppressWarnings("unchecked")
				Map<String, Object> other = (Map<String, Object>) row.get("other");
				other.put("pics", other.get("pic"));
				other.put("relation", db.follows(viewer, t.uid) ? 1 : 0);
				other.put("info", String.valueOf(t.tid));
				rows.add(row);
			}
		}
		return rows;
	}

	/** 1: private albums are on for every user, with or without an album (EventsAlbums); the Me tab's album cell and a
	 * user page's 私密相册 open the album list, where the owner creates the first one. */
	static int albumOn(long uid) {
		return 1;
	}

	/** The first photo of the user's albums, the picture of the Me tab's album cell (TheMyPage.prialbum). */
	static Map<String, Object> albumCover(Store db, long uid) {
		for (EventsAlbums.Album a : EventsAlbums.ALBUMS) {
			Store.Upload f = a.uid == uid && !a.photos.isEmpty() ? db.file(a.photos.get(0)) : null;
			if (f != null) {
				return Json.obj("mid", f.mid, "small", db.url(f), "big", db.url(f));
			}
		}
		return null;
	}

	/** A comment as TrendsCommentAdapter reads it; a reply (pid) carries the user and words it answers. */
	static Map<String, Object> comment(Store db, Comment c) {
		Store.User u = db.user(c.uid);
		Map<String, Object> m = Json.obj("cid", c.cid, "mid", c.tid, "trendsid", c.tid, "content", c.content, "time", c.time,
				"type", 1, "user", Json.obj("uid", u.uid, "nick", u.nick, "nickname", u.nick, "headFace", u.headface,
						"headface", u.headface, "gender", u.gender));
		for (Comment p : STATES.get(db).trend(c.tid).comments) {
			if (p.cid == c.pid) {
				Store.User to = db.user(p.uid);
				m.put("toUser", Json.obj("uid", to.uid, "nick", to.nick, "headFace", to.headface, "gender", to.gender));
				m.put("toContent", p.content);
			}
		}
		return m;
	}

	static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座" };

	/** The star sign of a yyyy-MM-dd birthday ("" if none). */
	static String sign(String birth) {
		String[] d = birth == null ? new String[0] : birth.split("-");
		if (d.length < 3) {
			return "";
		}
		int m = (int) Req.toLong(d[1]), day = (int) Req.toLong(d[2]);
		int[] starts = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		return m < 1 || m > 12 ? "" : SIGNS[(day >= starts[m - 1] ? m : m - 1) % 12];
	}

	/** Trends of huid that viewer may see: newest first; a user who blocked the viewer shows none. */
	static List<Trend> trendsOf(State st, long huid, long viewer) {
		List<Trend> list = new ArrayList<Trend>();
		if (!st.blocked(huid, viewer)) {
			for (Trend t : st.trends) {
				if (t.uid == huid) {
					list.add(0, t);
				}
			}
		}
		return list;
	}

	static void routes(Server s) {
		Store db = s.store;
		State st = new State();
		STATES.put(db, st);
		// ApiUrls.GET_MY_INFO (MyInformationActivity.requestInfo)
		s.route("/regist/getMyInfo.json", r -> {
			Store.User u = db.user(r.num("uid", 0));
			return Api.ok(user(db, st, u, u.uid));
		});
		// ApiUrls.EDIT_MY_INFO (MyInformationActivity.submitInfo): only the fields sent change
		s.route("/regist/editMyInfo.json", r -> {
			Store.User u = db.user(r.num("uid", 0));
			Profile p = st.profile(u.uid);
			if (r.params.containsKey("nick")) {
				String nick = r.str("nick").trim();
				Api.check(!nick.isEmpty() && nick.length() <= 16, Api.BAD_REQUEST, "昵称需为1到16个字");
				u.nick = nick;
			}
			if (r.params.containsKey("height")) {
				long h = Req.toLong(r.str("height"));
				Api.check(h > 0 && h < 300, Api.BAD_REQUEST, "身高不正确");
				p.height = String.valueOf(h);
			}
			if (r.has("birth")) {
				u.birth = r.str("birth");
			}
			if (r.has("city")) {
				p.city = r.str("city");
			}
			if (r.params.containsKey("hobby")) {
				p.hobby = r.str("hobby");
			}
			if (r.params.containsKey("profession")) {
				p.profession = r.str("profession");
			}
			if (r.params.containsKey("intro")) {
				u.intro = r.str("intro");
			}
			if (r.params.containsKey("hweight")) {
				p.hweight = r.str("hweight");
			}
			if (r.params.containsKey("lovelife")) {
				p.lovelife = r.str("lovelife");
			}
			if (r.params.containsKey("qq")) {
				p.qq = r.str("qq");
			}
			return Api.done("资料已保存");
		});
		// ApiUrls.GET_MY_HOBBY, GET_MY_CAREER (ProfileSelectActivity): ismy marks the user's own
		s.route("/regist/getMyHobby.json", r -> {
			Profile p = st.profile(r.num("uid", 0));
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < HOBBIES.length; i++) {
				list.add(Json.obj("name", HOBBIES[i], "hid", i + 1, "ismy", p.hobby.contains(HOBBIES[i]) ? 1 : 0));
			}
			return Api.ok(Json.obj("hobbies", list));
		});
		s.route("/regist/getMyCareer.json", r -> {
			Profile p = st.profile(r.num("uid", 0));
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < CAREERS.length; i++) {
				list.add(Json.obj("name", CAREERS[i], "id", i + 1, "ismy", p.profession.equals(String.valueOf(i + 1)) ? 1 : 0));
			}
			return Api.ok(Json.obj("careers", list));
		});
		// ApiUrls.GET_MY_PAGE (fragments/TheMeFragment): the first 16 photos, the latest trend, and as
		// entity/TheMyPage reads them the gifts received ("131") and the points ("170", HonourRewardsActivity)
		s.route("/newhome/getMyPage", r -> {
			Store.User u = db.user(r.num("uid", 0));
			List<Trend> mine = trendsOf(st, u.uid, u.uid);
			int gifts = 0;
			for (Store.GiftRecord g : db.giftLog) {
				gifts += g.to == u.uid ? g.count : 0;
			}
			return Api.ok(Json.obj("uinfo", user(db, st, u, u.uid), "131", gifts, "170",
					GiftsRanks.points(db, GiftsRanks.STATES.get(db), u.uid, 0), "picount", u.photos.size(),
					"pics", pics(db, u, 0, 16), "limit", 16, "privateAlbumOn", albumOn(u.uid), "prialbum", albumCover(db, u.uid),
					"payInfo", Json.obj("vipType", u.utype), "expireTime", "", "trends", mine.isEmpty() ? null
							: trend(db, mine.get(0), u.uid)));
		});
		// ApiUrls.GET_MORE_PICS (TheGodMainActivity, TheMeFragment): the next 16 photos from start
		s.route("/newhome/getMorePics.json", r -> {
			Store.User u = db.user(r.num("touid", 0));
			return Api.ok(Json.obj("pics", pics(db, u, r.integer("start", 0), 16), "picount", u.photos.size()));
		});
		// ApiUrls.GET_PRIVACYS (album/AlbumPhotoTasks for TheGodMainActivity's rolling line): the latest
		// gifts girluid received; $d$ is the sender, $g$ the page's owner
		s.route("/pay/getPrivacys.json", r -> {
			Store.User u = db.user(r.num("girluid", 0));
			List<Object> list = new ArrayList<Object>();
			synchronized (db) {
				for (int i = db.giftLog.size() - 1; i >= 0 && list.size() < 10; i--) {
					Store.GiftRecord g = db.giftLog.get(i);
					for (Store.Gift gift : db.gifts) {
						if (g.to == u.uid && gift.id == g.giftId) {
							list.add(Json.obj("id", i + 1, "dNick", db.user(g.from).nick, "content",
									"$d$送给$g$" + g.count + "个" + gift.name));
						}
					}
				}
			}
			return Api.ok(Json.obj("maxId", db.giftLog.size(), "trends", list));
		});
		// ApiUrls.GET_INFO (OtherProfileActivity): a user's details; xz is the sign of the birthday
		s.route("/new/getInfo.json", r -> {
			Store.User u = db.user(r.num("touid", 0));
			Profile p = st.profile(u.uid);
			return Api.ok(Json.obj("uid", u.uid, "glamour", db.glamour(u.uid, 0), "nick", u.nick, "face", u.headface,
					"gender", u.gender, "age", Store.age(u.birth, db.now()), "xz", sign(u.birth), "intro", u.intro,
					"hobby", p.hobby, "address", address(p.city), "likestyle", p.likestyle, "profession",
					career(p.profession), "hweight", p.hweight, "lovelife", p.lovelife, "qq", p.qq, "height", p.height));
		});
		// ApiUrls.ADD_PRIVACY (OtherProfileActivity.PrivilegeTask): a VIP opens the private details,
		// which leaves a footprint; GIRL_FOOTPRINTS lists them
		s.route("/pay/addPrivacy.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Store.User owner = db.user(r.num("girlUid", 0));
			Api.check(me.utype == 15, Api.BAD_REQUEST, "开通VIP后才能查看");
			synchronized (st) {
				List<Long> seen = st.footprints.computeIfAbsent(owner.uid, k -> new ArrayList<Long>());
				seen.remove(me.uid);
				seen.add(0, me.uid);
			}
			return Api.done("ok");
		});
		s.route("/newhome/getFootprints.json", r -> {
			Store.User owner = db.user(r.num("girlUid", 0));
			List<Object> list = new ArrayList<Object>();
			synchronized (st) {
				for (long uid : st.footprints.getOrDefault(owner.uid, new ArrayList<Long>())) {
					Store.User v = db.user(uid);
					list.add(Json.obj("uid", v.uid, "nick", v.nick, "headFace", v.headface));
				}
			}
			return Api.ok(Json.obj("privacys", list));
		});
		// ApiUrls.GET_MY_TAG (service/FetchUserTask): the users named by touids, as User reads them;
		// without touids (task/AdminInfoLoadTask) the caller's own info as model
		s.route("/tag/getMyTag.json", r -> {
			long viewer = r.num("uid", 0);
			if (!r.has("touids")) {
				return Api.ok(Json.obj("model", user(db, st, db.user(viewer), viewer)));
			}
			List<Object> list = new ArrayList<Object>();
			for (String id : r.str("touids").split(",")) {
				if (!id.trim().isEmpty()) {
					list.add(user(db, st, db.user(Req.toLong(id.trim())), viewer));
				}
			}
			return Api.ok(list);
		});
		// ApiUrls.GET_USER_HOME (TheGodMainActivity): a user's page as the viewer sees it; the areas
		// of his nests (Beiwo), harems (Chatroom) and game sign-up (Games) add theirs
		s.route("/newhome/getUserHome421.json", r -> {
			long viewer = r.num("uid", 0);
			Store.User u = db.user(r.num("touid", 0));
			List<Object> trends = new ArrayList<Object>();
			List<Trend> all = trendsOf(st, u.uid, viewer);
			for (int i = 0; i < all.size() && i < 3; i++) {
				trends.add(trend(db, all.get(i), viewer));
			}
			return Api.ok(Json.obj("tuser", user(db, st, u, viewer), "picount", u.photos.size(), "pics",
					pics(db, u, 0, 16), "trends", trends, "ttotal", all.size(), "privateAlbumOn", albumOn(u.uid)));
		});
		// ApiUrls.FOLLOW (TheGodMainActivity.FollowTask): type 1 follows, 0 unfollows
		s.route("/newhome/follow.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Store.User to = db.user(r.num("touid", 0));
			Api.check(!st.blocked(to.uid, me.uid), Api.BAD_REQUEST, "对方已将你加入黑名单");
			if (r.integer("type", 1) == 1) {
				db.follow(me.uid, to.uid);
				return Api.done("关注成功");
			}
			synchronized (db) {
				Map<Long, Long> m = db.follows.get(me.uid);
				if (m != null) {
					m.remove(to.uid);
				}
			}
			return Api.done("已取消关注");
		});
		// ApiUrls.MY_FRIENDS (TwoTabUserListActivity): relation 1 follows, 2 friends (both ways), 3 fans
		s.route("/newhome/myFriends.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			int relation = r.integer("relation", 2);
			List<Object> follow = new ArrayList<Object>(), friend = new ArrayList<Object>(), fan = new ArrayList<Object>();
			for (Store.User u : db.users.values()) {
				boolean out = db.follows(me.uid, u.uid), in = db.follows(u.uid, me.uid);
				// qm: the row's 亲密度, the caller's intimacy with the user (EventsAlbums.qinmi)
				Map<String, Object> row = line(db, u);
				row.put("qm", EventsAlbums.qinmi(db, me.uid, u.uid));
				if (out) {
					follow.add(row);
				}
				if (out && in) {
					friend.add(row);
				}
				if (in) {
					fan.add(row);
				}
			}
			List<Object> all = relation == 1 ? follow : relation == 3 ? fan : friend;
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 15));
			List<Object> page = new ArrayList<Object>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size())));
			return Api.ok(Json.obj("followCount", follow.size(), "friendCount", friend.size(), "beisiCount", fan.size(),
					"friends", page));
		});
		// ApiUrls.SEARCH_FRIENDS, SEARCH_GIRL (task/SearchUserTask): by nick part or by uid
		Api.Route search = r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			String q = r.str("nick").trim();
			List<Object> found = new ArrayList<Object>();
			for (Store.User u : db.users.values()) {
				if (u.uid != me.uid && u.hasregist == 1 && !st.blocked(u.uid, me.uid)
						&& (q.isEmpty() || u.nick.contains(q) || String.valueOf(u.uid).equals(q))) {
					found.add(line(db, u));
				}
			}
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			List<Object> page = new ArrayList<Object>(found.subList(Math.min(start, found.size()), Math.min(start + size, found.size())));
			return Api.ok(Json.obj("total", found.size(), "model", page, "users", page));
		};
		s.route("/newhome/seachFriends.json", search);
		s.route("/newlead/searchGirlNew.json", search);
		// ApiUrls.USER_REPORT (task/ReportUserTask, OneTrendsDetailsActivity), C.userReport
		s.route("/tag/userReport", r -> {
			Store.User me = db.user(r.num("uid", 0));
			Store.User to = db.user(r.num("touid", 0));
			Api.check(!r.str("content").trim().isEmpty(), Api.BAD_REQUEST, "请选择举报原因");
			synchronized (st) {
				st.reports.add(new String[] { String.valueOf(me.uid), String.valueOf(to.uid), r.str("content"),
						r.str("id") });
			}
			return Api.done("举报成功");
		});
		// ApiUrls.GET_BLACK_LIST (setting/BlackListActivity): latest first
		s.route("/new/getBlackList.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> items = new ArrayList<Object>();
			synchronized (st) {
				Map<Long, Long> m = st.blacks.getOrDefault(me.uid, new LinkedHashMap<Long, Long>());
				for (Map.Entry<Long, Long> e : m.entrySet()) {
					Store.User u = db.user(e.getKey());
					items.add(0, Json.obj("userId", u.uid, "avatar", u.headface, "name", u.nick, "blockTime", e.getValue()));
				}
			}
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			return Api.ok(Json.obj("items", new ArrayList<Object>(items.subList(Math.min(start, items.size()),
					Math.min(start + size, items.size())))));
		});
		// C.blackList (task/BlackListTask): type 0 adds touid (and drops both follows), 1 removes touids
		s.route("/new/blackList.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			synchronized (st) {
				Map<Long, Long> m = st.blacks.computeIfAbsent(me.uid, k -> new LinkedHashMap<Long, Long>());
				if (r.integer("type", 0) == 0) {
					Store.User to = db.user(r.num("touid", 0));
					Api.check(to.uid != me.uid, Api.BAD_REQUEST, "不能拉黑自己");
					m.put(to.uid, db.now());
					synchronized (db) {
						db.follows.getOrDefault(me.uid, new HashMap<Long, Long>()).remove(to.uid);
						db.follows.getOrDefault(to.uid, new HashMap<Long, Long>()).remove(me.uid);
					}
					return Api.done("已加入黑名单");
				}
				int removed = 0;
				for (String id : r.str("touids").split(",")) {
					if (m.remove(Req.toLong(id)) != null) {
						removed++;
					}
				}
				Api.check(removed > 0, Api.BAD_REQUEST, "不在黑名单中");
				return Api.done("已移出黑名单");
			}
		});
		// ApiUrls.INDEX_TRENDS (NewTrendsActivity): huid's trends, start and size
		// ApiUrls.GET_FRIEND_TRENDS (NewTrendsActivity from the conch screen): the trends of the
		// caller's friends (followed both ways), newest first
		s.route("/trends/getFriendTrends.json", r -> {
			long viewer = db.auth(r.num("uid", 0), r.str("token")).uid;
			List<Trend> all = new ArrayList<Trend>();
			synchronized (st) {
				for (Trend t : st.trends) {
					if (db.follows(viewer, t.uid) && db.follows(t.uid, viewer) && !st.blocked(t.uid, viewer)) {
						all.add(0, t);
					}
				}
			}
			Store.User u = db.user(viewer);
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			List<Object> model = new ArrayList<Object>();
			for (int i = start; i < all.size() && i < start + size; i++) {
				model.add(trend(db, all.get(i), viewer));
			}
			return Api.ok(Json.obj("total", all.size(), "face", u.headface, "nick", u.nick, "model", model));
		});
		s.route("/newhome/indexTrends.json", r -> {
			long viewer = db.auth(r.num("uid", 0), r.str("token")).uid;
			Store.User u = db.user(r.num("huid", 0));
			List<Trend> all;
			synchronized (st) {
				all = trendsOf(st, u.uid, viewer);
			}
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			List<Object> model = new ArrayList<Object>();
			for (int i = start; i < all.size() && i < start + size; i++) {
				model.add(trend(db, all.get(i), viewer));
			}
			return Api.ok(Json.obj("total", all.size(), "face", u.headface, "nick", u.nick, "model", model));
		});
		// ApiUrls.ADD_TRENDS (service/SendTrendsService type 1, upload/UploadUtils.submitZipai 2/3/20)
		s.route("/trends/addtrends.json", r -> {
			Store.User u = db.auth(r.num("huid", 0), r.str("token"));
			int type = r.integer("type", 1);
			List<Long> mids = new ArrayList<Long>();
			for (String mid : r.str("mids").split(",")) {
				if (!mid.trim().isEmpty()) {
					mids.add(db.ownFile(u, Req.toLong(mid)).mid);
				}
			}
			Api.check(type == 1 ? !r.str("content").trim().isEmpty() : !mids.isEmpty(), Api.BAD_REQUEST, "动态内容不能为空");
			Api.check(r.str("content").length() <= 140, Api.BAD_REQUEST, "发布动态不能超过140字");
			synchronized (st) {
				Trend t = new Trend(st.nextId++, u.uid, type, r.str("content"), db.now());
				t.mids.addAll(mids);
				st.trends.add(t);
				return Api.ok(Json.obj("tid", t.tid));
			}
		});
		// ApiUrls.DEL_TRENDS (task/TopicStatusTask from the delete dialog): only the author
		s.route("/trends/delTrends.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			synchronized (st) {
				Trend t = st.trend(r.num("tid", 0));
				Api.check(t.uid == u.uid, Api.BAD_REQUEST, "只能删除自己的动态");
				st.trends.remove(t);
			}
			return Api.done("删除成功");
		});
		// ApiUrls.GET_RELATION (task/RelationTask), C.collTrends (tasks/CollectTrendsTask): like once
		Api.Route like = r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			synchronized (st) {
				Trend t = st.trend(r.num("tid", 0));
				Api.check(!t.likes.containsKey(u.uid), Api.BAD_REQUEST, "已经赞过了");
				t.likes.put(u.uid, db.now());
				return Api.done("已赞");
			}
		};
		// task/RelationLoadTask asks the same path without tid for the chat's relation (Messages)
		s.route("/primessage/getRelation.json", r -> r.has("tid") ? like.answer(r) : Messages.relation(db, r));
		s.route("/trends/collTrends.json", like);
		// ApiUrls.GET_TRENDS_COMM: one trend's comments (tid), or with type 1 the comments on my trends
		s.route("/trends/getTrendsComm.json", r -> {
			List<Comment> list = new ArrayList<Comment>();
			synchronized (st) {
				if (r.has("tid")) {
					list.addAll(st.trend(r.num("tid", 0)).comments);
				} else {
					long me = r.num("uid", 0);
					for (Trend t : st.trends) {
						for (Comment c : t.comments) {
							if (t.uid == me && c.uid != me) {
								list.add(c);
							}
						}
					}
				}
			}
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			List<Object> page = new ArrayList<Object>();
			for (int i = list.size() - 1 - start; i >= 0 && page.size() < size; i--) {
				page.add(comment(db, list.get(i)));
			}
			return Api.ok(Json.obj("total", list.size(), "comments", page));
		});
		// ApiUrls.GET_COLL_DETAIL (OneTrendsDetailsActivity, like-me mode): the likers of a trend
		s.route("/trends/getCollDetail.json", r -> {
			List<Object> users = new ArrayList<Object>();
			synchronized (st) {
				for (Map.Entry<Long, Long> e : st.trend(r.num("tid", 0)).likes.entrySet()) {
					Store.User u = db.user(e.getKey());
					users.add(0, Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "vip", u.utype, "colltime", e.getValue()));
				}
			}
			return Api.ok(Json.obj("total", users.size(), "collUsers", users));
		});
		// ApiUrls.GET_MORE_COLLS (CommentTrendsLikeActivity): the viewer's liked trends, newest first
		s.route("/trends/getMoreColls.json", r -> {
			long me = r.num("uid", 0);
			List<Object> datas = new ArrayList<Object>();
			synchronized (st) {
				for (Trend t : trendsOf(st, me, me)) {
					if (t.likes.isEmpty()) {
						continue;
					}
					Map<String, Object> m = trend(db, t, me);
					List<Object> users = new ArrayList<Object>();
					for (Map.Entry<Long, Long> e : t.likes.entrySet()) {
						Store.User u = db.user(e.getKey());
						users.add(0, Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "vip", u.utype, "colltime", e.getValue()));
					}
					@SuppressWarnings("unchecked")
					Map<String, Object> other = (Map<String, Object>) m.get("other");
					other.put("collUsers", users);
					other.put("collcount", users.size());
					datas.add(Json.obj("huid", me, "tid", t.tid, "type", t.type, "content", t.content, "date", t.time,
							"count", t.comments.size(), "praise", t.likes.size(), "other", other));
				}
			}
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			return Api.ok(Json.obj("datas", new ArrayList<Object>(datas.subList(Math.min(start, datas.size()),
					Math.min(start + size, datas.size())))));
		});
		// ApiUrls.ADD_COMMENT (task/SendContentTask): a comment on trend id, a reply when pid is set
		s.route("/icomment/addcomment.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			String content = r.str("content").trim();
			Api.check(!content.isEmpty(), Api.BAD_REQUEST, "评论内容不能为空");
			Api.check(content.length() <= 140, Api.BAD_REQUEST, "评论不能超过140字");
			synchronized (st) {
				Trend t = st.trend(r.num("id", 0));
				Api.check(!st.blocked(t.uid, u.uid), Api.BAD_REQUEST, "对方已将你加入黑名单");
				Comment c = new Comment(st.nextId++, t.tid, u.uid, r.num("pid", 0), content, db.now());
				t.comments.add(c);
				return Api.ok(comment(db, c));
			}
		});
		// ApiUrls.DEL_TRENDS_COMM (OneTrendsDetailsActivity.deleteComment): the trend's or comment's author
		s.route("/trends/delTrendsComm", r -> {
			long me = r.num("uid", 0);
			synchronized (st) {
				Trend t = st.trend(r.num("tid", 0));
				for (Comment c : t.comments) {
					if (c.cid == r.num("cid", 0)) {
						Api.check(t.uid == me || c.uid == me, Api.BAD_REQUEST, "不能删除别人的评论");
						t.comments.remove(c);
						return Api.done("删除成功");
					}
				}
			}
			throw new Api.Fail(Api.NOT_FOUND, "评论不存在");
		});
		// ApiUrls.AUTO_TRENDS, SEE_CONTROL (SettingTrendsActivity): the settings, status 1 on
		s.route("/trends/autoTrends.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> models = new ArrayList<Object>();
			synchronized (st) {
				Map<Integer, Integer> m = st.prefs.getOrDefault(u.uid, new HashMap<Integer, Integer>());
				for (int i = 0; i < PREFS.length; i++) {
					models.add(Json.obj("action", PREF_BASE + i, "name", PREFS[i], "status", m.getOrDefault(PREF_BASE + i, 1)));
				}
			}
			return Api.ok(Json.obj("models", models));
		});
		s.route("/trends/seeControl.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			int action = r.integer("action", 0), status = r.integer("status", -1);
			Api.check(action >= PREF_BASE && action < PREF_BASE + PREFS.length && (status == 0 || status == 1),
					Api.BAD_REQUEST, "设置无效");
			synchronized (st) {
				st.prefs.computeIfAbsent(u.uid, k -> new HashMap<Integer, Integer>()).put(action, status);
			}
			return Api.done("设置成功");
		});
	}
}
