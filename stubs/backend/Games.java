// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mini-games: the encounter hub's counts, the flop cards (likes, skips, matches), the
 * conch's shells and the play-game event (game zones, sign-up, records).
 */
final class Games {
	private Games() {
	}

	/** State of this area, kept beside the shared Store. */
	static final class State {
		/** uid -> uids that uid flopped (liked), and those it skipped. */
		final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
		final Map<Long, Set<Long>> skips = new HashMap<Long, Set<Long>>();
		/** "who,whom" -> when who first flopped whom. */
		final Map<String, Long> flopped = new HashMap<String, Long>();
		/** uid -> how many shells uid has picked, which decides the next one. */
		final Map<Long, Integer> picks = new HashMap<Long, Integer>();
		/** Shells picked: shell id -> the uid whose words it held; and the words left on each shell. */
		final Map<Long, Long> shells = new HashMap<Long, Long>();
		final Map<Long, List<String>> shellWords = new HashMap<Long, List<String>>();
		/** uid -> the shells uid shared to its trends. */
		final Map<Long, List<Long>> shellShares = new HashMap<Long, List<Long>>();
		/** The event's sign-ups in order, and each one's points per game zone. */
		final Map<Long, Map<Long, Integer>> joined = new LinkedHashMap<Long, Map<Long, Integer>>();
		/** Bride-snatching rounds: tid -> (chooser uid -> {touid, time taken}). */
		final Map<Long, Map<Long, long[]>> rounds = new HashMap<Long, Map<Long, long[]>>();
		long nextRound = 1;
		/** Spy chat message ids, unique over all rooms (the app keeps them by id alone). */
		long nextMsg;
		/** Who-is-the-spy rooms in creation order. */
		final List<Room> rooms = new ArrayList<Room>();
		/** The reward requirement last set for each HTML5 game (appid). */
		final Map<Long, String> awards = new HashMap<Long, String>();
		/** The event's game zones: appid -> name. */
		final Map<Long, String> zones = new LinkedHashMap<Long, String>();

		Set<Long> of(Map<Long, Set<Long>> m, long uid) {
			return m.computeIfAbsent(uid, k -> new LinkedHashSet<Long>());
		}

		boolean liked(long who, long whom) {
			Set<Long> s = likes.get(who);
			return s != null && s.contains(whom);
		}

		/** Users who flopped uid and whom uid has not answered yet. */
		List<Long> likers(Store db, long uid) {
			List<Long> list = new ArrayList<Long>();
			for (Map.Entry<Long, Set<Long>> e : likes.entrySet()) {
				if (e.getValue().contains(uid) && !liked(uid, e.getKey()) && !of(skips, uid).contains(e.getKey())) {
					list.add(e.getKey());
				}
			}
			return list;
		}

		List<Long> matches(long uid) {
			List<Long> list = new ArrayList<Long>();
			for (long other : of(likes, uid)) {
				if (liked(other, uid)) {
					list.add(other);
				}
			}
			return list;
		}
	}

	/** A spy game room of a chat group: its owner, players (in joining order) and watchers. */
	static final class Room {
		final long sgid, qid, owner;
		final String name;
		final List<Long> players = new ArrayList<Long>();
		final Set<Long> watchers = new LinkedHashSet<Long>();
		static final int MAX = 8;
		/** Players needed to start; the game starts when the last of them joins. */
		static final int MIN = 3;
		/** Game state: WodiConstant's statuses (100 waiting, 201 describing, 202 voting, 1000 over). */
		int status = 100, round;
		long spy;
		String word = "", spyWord = "";
		final List<Long> alive = new ArrayList<Long>();
		final Set<Long> described = new LinkedHashSet<Long>();
		/** voter -> voted, this round. */
		final Map<Long, Long> votes = new LinkedHashMap<Long, Long>();
		/** The room's messages in order; "to" 0 for all, else the one uid that sees it. */
		final List<Map<String, Object>> chats = new ArrayList<Map<String, Object>>();
		long gid;

		Room(long sgid, long qid, long owner, String name) {
			this.sgid = sgid;
			this.qid = qid;
			this.owner = owner;
			this.name = name;
			players.add(owner);
		}
	}

	/** A room as WodiRoom reads it; status 1 waiting for players, 2 playing, 10 over. */
	static Map<String, Object> room(Store db, Room m) {
		Store.User o = db.user(m.owner);
		List<Object> plays = new ArrayList<Object>();
		for (long uid : m.players) {
			Store.User u = db.user(uid);
			plays.add(Json.obj("uid", u.uid, "nick", u.nick, "headFace", u.headface, "to", u.gender == 2 ? 2 : 3));
		}
		return Json.obj("sgid", m.sgid, "uid", o.uid, "nick", o.nick, "headface", o.headface, "name", m.name,
				"viewnum", m.watchers.size(), "playnum", m.players.size(), "playMax", Room.MAX,
				"status", m.status == 100 ? 1 : m.status == 1000 ? 10 : 2, "plays", plays);
	}

	static Room room(State st, long sgid) {
		for (Room m : st.rooms) {
			if (m.sgid == sgid) {
				return m;
			}
		}
		throw new Api.Fail(Api.NOT_FOUND, "房间不存在");
	}

	static final String[][] WORDS = { { "饺子", "包子" }, { "眼镜", "眼睛" }, { "牛奶", "豆浆" } };

	/** Adds a message to the room: sp is WodiConstant's msgType, tp the content type (1 text), to 0 for all. */
	static Map<String, Object> say(State st, Room m, long uid, int sp, int tp, String c, long to, List<Object> obj) {
		Map<String, Object> chat = Json.obj("gid", to == 0 || m.chats.isEmpty() || (long) last(m).get("to") == 0 ? ++m.gid : m.gid,
				"id", ++st.nextMsg, "uid", uid, "c", c, "tp", tp, "sid", m.sgid, "sp", sp, "t", System.currentTimeMillis(),
				"r", m.round, "st", m.status, "all", 1, "dur", 0, "to", to);
		if (obj != null) {
			chat.put("obj", obj);
		}
		m.chats.add(chat);
		return chat;
	}

	static Map<String, Object> last(Room m) {
		return m.chats.get(m.chats.size() - 1);
	}

	/** All players alive, a spy among them, each told their word; round 1 of describing. */
	static void begin(State st, Room m) {
		String[] pair = WORDS[(int) (m.sgid % WORDS.length)];
		m.alive.addAll(m.players);
		m.spy = m.players.get((int) (m.sgid % m.players.size()));
		m.word = pair[0];
		m.spyWord = pair[1];
		m.status = 201;
		m.round = 1;
		say(st, m, 0, 300, 1, "游戏开始，" + m.players.size() + "人中有1个卧底", 0, null);
		for (long uid : m.players) {
			say(st, m, 0, 300, 1, "你的词语是：" + (uid == m.spy ? m.spyWord : m.word), uid, null);
		}
		say(st, m, 0, 300, 1, "第1轮，请依次描述你的词语", 0, null);
	}

	/** Counts the round's votes once every living player has voted: the most voted is out; a tie puts no one out. */
	static void tally(Store db, State st, Room m) {
		Map<Long, Integer> count = new LinkedHashMap<Long, Integer>();
		for (long whom : m.votes.values()) {
			count.merge(whom, 1, Integer::sum);
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<Long, Long> v : m.votes.entrySet()) {
			rows.add(Json.obj("uid", v.getKey(), "puid", v.getValue(), "num", count.get(v.getValue()), "sid", m.sgid, "round", m.round));
		}
		int best = 0;
		long out = 0;
		for (Map.Entry<Long, Integer> c : count.entrySet()) {
			out = c.getValue() > best ? c.getKey() : c.getValue() == best ? 0 : out;
			best = Math.max(best, c.getValue());
		}
		m.status = 203;
		say(st, m, 0, 510, 1, "第" + m.round + "轮投票结果", 0, rows);
		if (out == 0) {
			say(st, m, 0, 300, 1, "平票，无人出局", 0, null);
		} else {
			m.alive.remove(out);
			say(st, m, 0, 300, 1, db.user(out).nick + "出局", 0, null);
		}
		if (out == m.spy || m.alive.size() <= 2) {
			m.status = 1000;
			say(st, m, 0, 300, 1, (out == m.spy ? "卧底" + db.user(m.spy).nick + "被找出，平民胜利" : "卧底" + db.user(m.spy).nick + "胜利")
					+ "（平民词：" + m.word + "，卧底词：" + m.spyWord + "）", 0, null);
			return;
		}
		m.round++;
		m.status = 201;
		m.described.clear();
		m.votes.clear();
		say(st, m, 0, 300, 1, "第" + m.round + "轮，请依次描述你的词语", 0, null);
	}

	/** A user's card picture: the cover, the first photo of the page (as ZiPaiGridAdapter marks it), else the head. */
	static Map<String, Object> pic(Store db, Store.User u) {
		String url = u.headface;
		if (!u.photos.isEmpty()) {
			Store.Upload f = db.file(u.photos.get(0));
			if (f != null) {
				url = db.url(f);
			}
		}
		return Json.obj("mid", u.photos.isEmpty() ? 0 : u.photos.get(0), "small", url, "big", url, "uid", u.uid);
	}

	/** A card as TinderCard reads it; selectme 1 when the card's owner already flopped the viewer. */
	static Map<String, Object> card(Store db, State st, Store.User u, long viewer) {
		return Json.obj("uid", u.uid, "nick", u.nick, "gender", u.gender, "intro", u.intro == null ? "" : u.intro,
				"picount", Math.max(1, u.photos.size()), "pic", pic(db, u), "selectme", st.liked(u.uid, viewer) ? 1 : 0);
	}

	static List<Object> cards(Store db, State st, List<Long> uids, long viewer, int start, int size) {
		List<Object> list = new ArrayList<Object>();
		for (int i = Math.max(0, start); i < uids.size() && list.size() < size; i++) {
			list.add(card(db, st, db.user(uids.get(i)), viewer));
		}
		return list;
	}

	static List<Long> ids(String csv) {
		List<Long> list = new ArrayList<Long>();
		for (String s : csv == null ? new String[0] : csv.split(",")) {
			if (!s.trim().isEmpty()) {
				list.add(Req.toLong(s.trim()));
			}
		}
		return list;
	}

	/**
	 * The encounter hub's counts as entity/NewMMeet reads them: others' replies to uid's topics
	 * (Beiwo), the users who flopped uid unanswered, the words left on uid's shells and the times
	 * others snatched uid.
	 */
	static Map<String, Object> meet(Store db, State st, long uid) {
		int bknum = 0, qqinCount = 0, bwCmt;
		synchronized (st) {
			for (Map.Entry<Long, Long> e : st.shells.entrySet()) {
				bknum += e.getValue() == uid ? st.shellWords.getOrDefault(e.getKey(), new ArrayList<String>()).size() : 0;
			}
			for (Map<Long, long[]> round : st.rounds.values()) {
				for (Map.Entry<Long, long[]> e : round.entrySet()) {
					qqinCount += e.getValue()[0] == uid && e.getKey() != uid ? 1 : 0;
				}
			}
		}
		Beiwo.State bw = Beiwo.STATES.get(db);
		synchronized (bw) {
			bwCmt = Beiwo.replies(bw, uid);
		}
		return Json.obj("showGicon", "", "showBeiwo", "", "bwCmt", bwCmt, "cardCount", st.likers(db, uid).size(), "showNew", 0,
				"unknownum", 0, "bknum", bknum, "qqinCount", qqinCount, "gameactivity", st.zones.isEmpty() ? 0 : 1);
	}

	/** An HTML5 game as entity/MeetBean reads it (the games tab and its search). */
	static Map<String, Object> game(Store db, State st, long appid) {
		return Json.obj("appid", appid, "name", st.zones.get(appid), "intro", st.zones.get(appid), "num", players(st, appid),
				"openurl", "http://" + db.host + "/hgame/play.html?appid=" + appid, "chaturl", "", "hint",
				players(st, appid) + "人报名", "itemType", 0);
	}

	static void routes(Server s) {
		Store db = s.store;
		State st = new State();
		st.zones.put(101L, "消消乐");
		st.zones.put(102L, "跑酷");
		st.zones.put(103L, "连连看");
		// ApiUrls.MEETS (fragments/TheEncounterFragment): the hub's badge counts
		s.route("/newhome/meets.json", r -> Api.ok(meet(db, st, db.user(r.num("uid", 0)).uid)));
		// ApiUrls.GET_OFFLINE_MESSAGE (Messages): the poll carries the same counts (PollMessage.parse)
		s.reroute("/newhome/getOfflineMessage.json", poll -> r -> {
			Object answer = poll.answer(r);
			Map<String, Object> a = Api.attachment(answer);
			if (a != null) {
				a.putAll(meet(db, st, r.num("uid", 0)));
			}
			return answer;
		});
		// ApiUrls.GET_USER_HOME (GodPageUiUpdater): join 1 when the page's user signed up for the play-game event
		s.reroute("/newhome/getUserHome421.json", page -> r -> {
			Object answer = page.answer(r);
			Map<String, Object> a = Api.attachment(answer);
			if (a != null) {
				a.put("join", st.joined.containsKey(r.num("touid", 0)) ? 1 : 0);
			}
			return answer;
		});
		// ApiUrls.GET_CARDS (tinder/TinderFlopActivity, card type 4): the other registered users from
		// start, the given huids first
		s.route("/card/getCards.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Long> uids = new ArrayList<Long>();
			for (long huid : ids(r.str("huids"))) {
				if (huid != me.uid && db.users.containsKey(huid)) {
					uids.add(huid);
				}
			}
			for (Store.User u : db.users.values()) {
				if (u.hasregist == 1 && u.uid != me.uid && !uids.contains(u.uid)) {
					uids.add(u.uid);
				}
			}
			return Api.ok(Json.obj("cards", cards(db, st, uids, me.uid, r.integer("start", 0), r.integer("size", 8)),
					"pic", pic(db, me)));
		});
		// ApiUrls.GET_USERS_INFO (tinder/request/IdsCardRequest): records flops (huids) and skips
		// (duids); a flop of someone who flopped back is a match, returned as the card
		s.route("/newhome/getUsersInfo.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Map<String, Object> match = null;
			for (long huid : ids(r.str("huids"))) {
				Api.check(db.users.containsKey(huid), Api.NOT_FOUND, "用户不存在");
				st.of(st.likes, me.uid).add(huid);
				st.flopped.putIfAbsent(me.uid + "," + huid, db.now());
				if (match == null && st.liked(huid, me.uid)) {
					match = card(db, st, db.user(huid), me.uid);
				}
			}
			for (long duid : ids(r.str("duids"))) {
				st.of(st.skips, me.uid).add(duid);
			}
			return Api.ok(match == null ? Json.obj() : Json.obj("card", match));
		});
		// ApiUrls.MY_CARDS (tinder/TinderListActivity types 1 and 3): who flopped me, and matches
		s.route("/card/myCards.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Long> likers = st.likers(db, me.uid);
			int start = r.integer("start", 0), size = r.integer("size", 24);
			return Api.ok(Json.obj("likeMes", cards(db, st, likers, me.uid, 0, 8), "likeMeTotal", likers.size(),
					"meeteds", cards(db, st, st.matches(me.uid), me.uid, start, size)));
		});
		// ApiUrls.CARD_GET_MY_INFO (tinder/TinderProfileActivity): my card, with how many flopped me and my matches
		s.route("/card/getMyInfo.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			int fans = 0;
			for (Set<Long> liked : st.likes.values()) {
				fans += liked.contains(me.uid) ? 1 : 0;
			}
			return Api.ok(Json.obj("pic", pic(db, me).get("big"), "intro", me.intro, "rate",
					"<b>" + fans + "</b>人翻过你的牌子，配对成功<b>" + st.matches(me.uid).size() + "</b>次"));
		});
		// ApiUrls.UPDATE_INTRO (tinder/TinderProfileActivity): the line on my card, at most 15 characters
		s.route("/card/updateIntro.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			String intro = r.str("intro").trim();
			Api.check(intro.length() <= 15, Api.BAD_REQUEST, "介绍不能超过15个字");
			me.intro = intro;
			return Api.done("介绍已更新");
		});
		// ApiUrls.VIEW_CHOOSE_ME (tinder/TinderCardActivity): everyone who flopped me
		s.route("/card/viewChooseMe.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			return Api.ok(Json.obj("likeMes", cards(db, st, st.likers(db, me.uid), me.uid, r.integer("start", 0), r.integer("size", 20))));
		});
		// ApiUrls.GET_MEET_PAIR (tinder/request/TinderPairRequest, the match's chat): the peer, and the pair's
		// card with my picture and when each flopped the other (time1 the peer, time2 me)
		s.route("/card/getMeetPair.json", r -> {
			Store.User me = db.user(r.num("uid", 0)), to = db.user(r.num("touid", 0));
			Api.check(st.liked(me.uid, to.uid) && st.liked(to.uid, me.uid), Api.BAD_REQUEST, "还未配对");
			Map<String, Object> pair = card(db, st, to, me.uid);
			pair.putAll(Json.obj("mypic", pic(db, me), "time1", st.flopped.get(to.uid + "," + me.uid), "time2",
					st.flopped.get(me.uid + "," + to.uid)));
			return Api.ok(Json.obj("touser", GiftsRanks.user(to), "cardpair", pair));
		});
		// ApiUrls.GET_RANDOM_TRENDS (conch/ConchActivity): the next shell, another user's words, the newest
		// writer's first
		s.route("/trends/getRandomTrends.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Store.User> others = new ArrayList<Store.User>();
			List<Store.User> all = new ArrayList<Store.User>(db.users.values());
			all.sort((a, b) -> Long.compare(b.uid, a.uid));
			for (Store.User u : all) {
				String words = u.intro.isEmpty() ? u.mood : u.intro;
				if (u.uid != me.uid && u.hasregist == 1 && !words.isEmpty()) {
					others.add(u);
				}
			}
			Api.check(!others.isEmpty(), Api.NOT_FOUND, "海滩上还没有贝壳，过会儿再来吧");
			int n = st.picks.merge(me.uid, 1, Integer::sum) - 1;
			Store.User u = others.get(n % others.size());
			Map<String, Object> other = Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "gender", u.gender,
					"pic", new ArrayList<Object>(), "sound", new ArrayList<Object>());
			long shell = st.shells.size() + 1;
			st.shells.put(shell, u.uid);
			return Api.ok(Json.obj("model", Json.obj("tid", shell, "uid", u.uid, "type", 1, "nick", u.nick, "icon", u.headface,
					"gender", u.gender, "content", u.intro.isEmpty() ? u.mood : u.intro, "time", db.now(), "other", other)));
		});
		// ApiUrls.ADD_COMMENT with ctype 50 (conch/ActivityLeftWord): a word left on a picked shell (id) for its
		// owner; other comments stay with the routes before
		s.reroute("/icomment/addcomment.json", before -> r -> {
			if (!"50".equals(r.str("ctype"))) {
				return before.answer(r);
			}
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			String content = r.str("content").trim();
			Api.check(!content.isEmpty(), Api.BAD_REQUEST, "留言不能为空");
			Api.check(st.shells.containsKey(r.num("id", 0)), Api.NOT_FOUND, "贝壳已被海浪卷走了");
			synchronized (st) {
				List<String> words = st.shellWords.computeIfAbsent(r.num("id", 0), k -> new ArrayList<String>());
				words.add(content);
				return Api.ok(Json.obj("cid", words.size(), "trendsid", r.num("id", 0), "content", content, "time", db.now(), "ctype", 50,
						"user", Json.obj("uid", me.uid, "nick", me.nick, "face", me.headface)));
			}
		});
		// ApiUrls.SEND_QUN_CHAT with a picked shell's tid and type 1, no qid (conch/ShareBeikeActivity): the shell
		// shared to the sharer's trends; other sends stay with the routes before
		s.reroute("/qun/sendChat.json", before -> r -> {
			if (r.has("qid") || r.integer("type", 1) != 1 || !st.shells.containsKey(r.num("tid", 0))) {
				return before.answer(r);
			}
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			synchronized (st) {
				st.shellShares.computeIfAbsent(me.uid, k -> new ArrayList<Long>()).add(r.num("tid", 0));
			}
			return Api.done("分享成功");
		});
		// ApiUrls.GET_HTML_MEETS, GET_HTML_MEETS_TAB, GET_HTML_MEETS_TAB_NEW (fragments/HtmlGameFragment):
		// the HTML5 games, most played first (newest first for type 3), with how many signed up for each
		Api.Route htmlGames = r -> {
			db.user(r.num("uid", 0));
			List<Map.Entry<Long, String>> zones = new ArrayList<Map.Entry<Long, String>>(st.zones.entrySet());
			zones.sort((a, b) -> r.integer("type", 1) == 3 ? Long.compare(b.getKey(), a.getKey())
					: Integer.compare(players(st, b.getKey()), players(st, a.getKey())));
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			List<Object> apps = new ArrayList<Object>();
			for (int i = start; i < zones.size() && apps.size() < size; i++) {
				apps.add(game(db, st, zones.get(i).getKey()));
			}
			return Api.ok(Json.obj("total", zones.size(), "intro1", "热门游戏", "apps", apps, "rtag1", "1小时", "rtag2", "周排行", "rtag3",
					"新游戏", "role1", "报名最多", "role2", "报名最多", "role3", "最新上架"));
		};
		s.route("/newlead/getHtmlMeets.json", htmlGames);
		s.route("/newlead/getHtmlMeetsTab.json", htmlGames);
		s.route("/newlead/getHtmlMeetsTabNew.json", htmlGames);
		// ApiUrls.SEARCH_APP with content (fragments/HtmlSearchGameFragment): the HTML5 games whose name
		// holds it; by page it stays the chat plugins' list (Chatroom)
		s.reroute("/app/seachApp.json", plugins -> r -> {
			if (!r.has("content")) {
				return plugins.answer(r);
			}
			db.user(r.num("uid", 0));
			List<Object> found = new ArrayList<Object>();
			for (long appid : st.zones.keySet()) {
				if (!r.str("content").trim().isEmpty() && st.zones.get(appid).contains(r.str("content").trim())) {
					found.add(game(db, st, appid));
				}
			}
			int start = Math.max(0, r.integer("start", 0));
			return Api.ok(Json.obj("total", found.size(), "apps", new ArrayList<Object>(found.subList(Math.min(start, found.size()),
					Math.min(found.size(), start + Math.max(1, r.integer("size", 25)))))));
		});
		// ApiUrls.GET_HGAME_RANK (the games tab's ranking, type 1 hour, 2 week: most signed up; 3: newest)
		s.route("/rank/getHgameRank.json", htmlGames);
		// ApiUrls.GET_SC_INFO (ShangCiActivity, opened by Html5Game's JS bridge with the game's gid): the reward of
		// that HTML5 game, its requirement so far and the game's players
		s.route("/hgame/getSCInfo.json", r -> {
			db.user(r.num("uid", 0));
			long gid = r.num("gid", 0);
			Api.check(st.zones.containsKey(gid), Api.NOT_FOUND, "游戏不存在");
			List<Object> data = new ArrayList<Object>();
			data.add(Json.obj("id", gid, "name", st.zones.get(gid), "head", "", "mnum", players(st, gid), "top", Math.max(10, players(st, gid))));
			List<Object> rules = new ArrayList<Object>();
			rules.add("赢的人可以提一个要求");
			rules.add("输的人要照做");
			return Api.ok(Json.obj("model", 1, "command", st.awards.getOrDefault(gid, ""), "rule", "赏赐规则", "ruleDetail", rules,
					"data", data));
		});
		// ApiUrls.SET_AWARD_INFO (ShangCiActivity's done button): sets the game's reward requirement
		s.route("/hgame/setAwardInfo.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			long gid = r.num("gid", 0);
			Api.check(st.zones.containsKey(gid), Api.NOT_FOUND, "游戏不存在");
			String content = r.str("content").trim();
			Api.check(!content.isEmpty() && content.length() <= 40, Api.BAD_REQUEST, "要求需为1到40个字");
			st.awards.put(gid, content);
			return Api.ok(Json.obj("content", st.zones.get(gid), "zhuChat", me.nick + "：" + content, "feiChat", "赏赐已发布",
					"gameUrl", "http://" + db.host + "/hgame/play.html?appid=" + gid));
		});
		// ApiUrls.QQIN_GET_USERS (qiangqin/QiangQinMainActivity): the users of the other gender to snatch,
		// newest first; the first page opens a new round
		s.route("/qqin/getUsers.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			long tid = r.integer("start", 0) == 0 || st.rounds.isEmpty() ? st.nextRound++ : st.nextRound - 1;
			st.rounds.putIfAbsent(tid, new LinkedHashMap<Long, long[]>());
			List<Object> users = new ArrayList<Object>();
			List<Store.User> all = new ArrayList<Store.User>(db.users.values());
			all.sort((a, b) -> Long.compare(b.uid, a.uid));
			for (Store.User u : all) {
				if (u.hasregist == 1 && u.uid != me.uid && u.gender != me.gender && users.size() < r.integer("size", 10)) {
					users.add(Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "gender", u.gender, "vip", u.utype,
							"begin", 0, "end", 0));
				}
			}
			return Api.ok(Json.obj("tid", tid, "users", users, "count", users.size()));
		});
		// ApiUrls.QQIN_CHOOSE: one snatch per round, of a user of the other gender
		s.route("/qqin/choose.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Map<Long, long[]> round = st.rounds.get(r.num("tid", 0));
			Api.check(round != null, Api.NOT_FOUND, "这一轮抢亲已经结束");
			Api.check(!round.containsKey(me.uid), Api.BAD_REQUEST, "这一轮你已经抢过了");
			Store.User bride = db.user(r.num("touid", 0));
			Api.check(bride.gender != me.gender, Api.BAD_REQUEST, "只能抢异性哦");
			round.put(me.uid, new long[] { bride.uid, Math.max(0, r.num("times", 0)) });
			return Api.ok();
		});
		// ApiUrls.QQIN_GET_RESULT: the fastest snatcher of the bride wins; end 1 done, 2 not found
		s.route("/qqin/getResult.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			Map<Long, long[]> round = st.rounds.get(r.num("tid", 0));
			if (round == null || !round.containsKey(me.uid)) {
				return Api.ok(Json.obj("end", 2));
			}
			long touid = round.get(me.uid)[0];
			List<Map.Entry<Long, long[]>> rivals = new ArrayList<Map.Entry<Long, long[]>>();
			for (Map.Entry<Long, long[]> e : round.entrySet()) {
				if (e.getValue()[0] == touid) {
					rivals.add(e);
				}
			}
			rivals.sort((a, b) -> Long.compare(a.getValue()[1], b.getValue()[1]));
			List<Object> ranks = new ArrayList<Object>();
			for (Map.Entry<Long, long[]> e : rivals) {
				Store.User u = db.user(e.getKey());
				ranks.add(Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "gender", u.gender, "begin", 0, "end", e.getValue()[1]));
			}
			boolean won = rivals.get(0).getKey() == me.uid;
			return Api.ok(Json.obj("end", 1, "succ", won ? 1 : 0, "ranks", ranks, "desc", db.user(touid).nick, "info",
					won ? "抢亲成功" : "被" + db.user(rivals.get(0).getKey()).nick + "抢先了"));
		});
		// ApiUrls.QQIN_GET_RECORDS (qiangqin/QiangQinRecordActivity): my finished snatches, newest first, and
		// the rounds in which someone snatched me
		s.route("/qqin/getRecords.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Object> ranks = new ArrayList<Object>();
			for (long tid = st.nextRound - 1; tid > 0; tid--) {
				Map<Long, long[]> round = st.rounds.get(tid);
				for (Map.Entry<Long, long[]> e : round == null ? new ArrayList<Map.Entry<Long, long[]>>() : round.entrySet()) {
					if (e.getKey() == me.uid || e.getValue()[0] == me.uid) {
						Store.User bride = db.user(e.getValue()[0]), by = db.user(e.getKey());
						boolean mine = e.getKey() == me.uid;
						Store.User other = mine ? bride : by;
						String info = mine ? "你抢" + bride.nick + (winner(round, bride.uid) == me.uid ? "成功" : "失败") : by.nick + "抢了你";
						ranks.add(Json.obj("tid", tid, "uid", other.uid, "nick", other.nick, "face", other.headface, "exInfo", info,
								"time", e.getValue()[1]));
					}
				}
			}
			int start = Math.max(0, r.integer("start", 0));
			return Api.ok(Json.obj("ranks", new ArrayList<Object>(ranks.subList(Math.min(start, ranks.size()),
					Math.min(ranks.size(), start + Math.max(1, r.integer("size", 20)))))));
		});
		// ApiUrls.QQIN_GET_RECORD_DETAIL (qiangqin/RankingInOneRecordActivity): everyone's snatch of one round, fastest first
		s.route("/qqin/getRecordetail.json", r -> {
			db.user(r.num("uid", 0));
			Map<Long, long[]> round = st.rounds.get(r.num("tid", 0));
			Api.check(round != null, Api.NOT_FOUND, "没有这一轮的记录");
			List<Map.Entry<Long, long[]>> list = new ArrayList<Map.Entry<Long, long[]>>(round.entrySet());
			list.sort((a, b) -> Long.compare(a.getValue()[1], b.getValue()[1]));
			List<Object> ranks = new ArrayList<Object>();
			for (Map.Entry<Long, long[]> e : list) {
				Store.User u = db.user(e.getKey());
				ranks.add(Json.obj("tid", r.num("tid", 0), "uid", u.uid, "nick", u.nick, "face", u.headface, "exInfo",
						"用时" + e.getValue()[1] + "毫秒抢" + db.user(e.getValue()[0]).nick, "time", e.getValue()[1]));
			}
			return Api.ok(Json.obj("ranks", ranks, "tid", r.num("tid", 0)));
		});
		// ApiUrls.GET_GAME_LIST (wodi/WodiGameRoomListActivity): the rooms of the chat group, newest first
		s.route("/spy/getGameList.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			List<Object> games = new ArrayList<Object>();
			for (Room m : st.rooms) {
				if (m.qid == r.num("qid", 0)) {
					games.add(0, room(db, m));
				}
			}
			return Api.ok(Json.obj("games", games));
		});
		// ApiUrls.CREATE_GAME (wodi/WodiCreateActivity): a new room owned by the user, who plays in it
		s.route("/spy/createGame.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			String name = r.str("name").trim();
			Api.check(!name.isEmpty() && name.length() <= 10, Api.BAD_REQUEST, "房间名需为1到10个字");
			for (Room m : st.rooms) {
				Api.check(!(m.qid == r.num("qid", 0) && m.name.equals(name)), Api.BAD_REQUEST, "房间名已存在");
			}
			Room m = new Room(1000 + st.rooms.size() + 1, r.num("qid", 0), me.uid, name);
			st.rooms.add(m);
			return Api.ok(room(db, m));
		});
		// ApiUrls.JOIN_GAME (wodi/adapter/WodiRoomAdapter): type 1 plays while there is a seat, else watches
		s.route("/spy/joinGame.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Room m = room(st, r.num("sgid", 0));
			synchronized (m) {
				if (r.integer("type", 1) == 1 && !m.players.contains(me.uid)) {
					Api.check(m.players.size() < Room.MAX, Api.BAD_REQUEST, "房间人数已满");
					Api.check(m.status == 100, Api.BAD_REQUEST, "游戏已经开始，只能旁观");
					m.players.add(me.uid);
					say(st, m, me.uid, 200, 1, me.nick + "加入了游戏", 0, null);
					if (m.players.size() == Room.MIN) {
						begin(st, m);
					}
				} else if (!m.players.contains(me.uid)) {
					m.watchers.add(me.uid);
				}
			}
			return Api.done("加入成功");
		});
		// ApiUrls.GET_SPY_CHAT (wodi/request/ChatFetchTask): the messages that the user may see after
		// msgid (direction 2) or before it (1), with the room's round, status and countdown
		s.route("/spy/getChat.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Room m = room(st, r.num("sgid", 0));
			long from = r.num("msgid", 0);
			int size = Math.max(1, r.integer("size", 20));
			synchronized (m) {
				List<Object> chats = new ArrayList<Object>();
				for (Map<String, Object> c : m.chats) {
					long to = (long) c.get("to"), id = (long) c.get("id");
					if ((to == 0 || to == me.uid) && (r.integer("direction", 2) == 1 ? id < from : id > from)) {
						chats.add(c);
					}
				}
				chats = r.integer("direction", 2) == 1 ? chats.subList(Math.max(0, chats.size() - size), chats.size())
						: chats.subList(0, Math.min(size, chats.size()));
				return Api.ok(Json.obj("chats", new ArrayList<Object>(chats), "round", m.round, "status", m.status,
						"dc", m.status == 201 || m.status == 202 ? 60 : 0));
			}
		});
		// ApiUrls.ADD_SPY_CHAT (wodi/request/MessageSendTask): a message; while describing (sp 110) it is the
		// sender's one description of the round, and the last one opens the vote
		s.route("/spy/addChat.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Room m = room(st, r.num("sgid", 0));
			String content = r.str("content");
			Api.check(!content.trim().isEmpty(), Api.BAD_REQUEST, "还没有输入内容！");
			synchronized (m) {
				boolean describing = m.status == 201 && r.integer("sp", 100) == 110 && m.alive.contains(me.uid);
				Api.check(!describing || r.integer("round", 0) == m.round, Api.BAD_REQUEST, "这一轮已经结束了");
				Api.check(!describing || !m.described.contains(me.uid), Api.BAD_REQUEST, "这一轮你已经描述过了");
				Map<String, Object> chat = say(st, m, me.uid, describing ? 110 : 100, r.integer("type", 1), content, 0, null);
				if (describing) {
					m.described.add(me.uid);
					if (m.described.size() == m.alive.size()) {
						m.status = 202;
						List<Object> rows = new ArrayList<Object>();
						for (long uid : m.alive) {
							rows.add(Json.obj("uid", uid, "content", describedAs(m, uid), "sid", m.sgid, "round", m.round, "num", 0));
						}
						say(st, m, 0, 500, 1, "第" + m.round + "轮描述结束，请投票找出卧底", 0, rows);
					}
				}
				return Api.ok(Json.obj("chat", chat, "round", m.round));
			}
		});
		// ApiUrls.GAME_VOTE (wodi/adapter/VoteSelectClickListener): one vote per living player and round
		s.route("/spy/gameVote.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			Room m = room(st, r.num("sgid", 0));
			synchronized (m) {
				Api.check(m.status == 202 && r.integer("round", 0) == m.round, Api.BAD_REQUEST, "现在不是投票时间");
				Api.check(m.alive.contains(me.uid), Api.BAD_REQUEST, "你已出局，不能投票");
				Api.check(!m.votes.containsKey(me.uid), Api.BAD_REQUEST, "你已经投过票了");
				long whom = r.num("touid", 0);
				Api.check(m.alive.contains(whom) && whom != me.uid, Api.BAD_REQUEST, "只能投给其他在场的玩家");
				m.votes.put(me.uid, whom);
				if (m.votes.size() == m.alive.size()) {
					tally(db, st, m);
				}
			}
			return Api.done("投票成功");
		});
		// ApiUrls.GET_SPY_USERS (wodi/request/PlayerFetchTask): the players of the given uids
		s.route("/spy/getUsers.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			List<Object> users = new ArrayList<Object>();
			for (long uid : ids(r.str("uids"))) {
				if (db.users.containsKey(uid)) {
					Store.User u = db.user(uid);
					users.add(Json.obj("uid", u.uid, "nick", u.nick, "headFace", u.headface, "to", u.gender == 2 ? 2 : 3));
				}
			}
			return Api.ok(Json.obj("users", users));
		});
		// ApiUrls.GET_GAME_USERS (wodi/WodiPlayerListActivity): players (type 1 once out) and watchers
		s.route("/spy/getGameUsers.json", r -> {
			Room m = room(st, r.num("sgid", 0));
			List<Object> play = new ArrayList<Object>(), look = new ArrayList<Object>();
			synchronized (m) {
				for (long uid : m.players) {
					Store.User u = db.user(uid);
					play.add(Json.obj("nick", u.nick, "headFace", u.headface, "type", m.status != 100 && !m.alive.contains(uid) ? 1 : 0));
				}
				for (long uid : m.watchers) {
					Store.User u = db.user(uid);
					look.add(Json.obj("nick", u.nick, "headFace", u.headface, "type", 0));
				}
			}
			return Api.ok(Json.obj("play", play, "look", look, "playmax", Room.MAX, "lookmax", 50, "playnum", play.size(),
					"looknum", look.size()));
		});
		// ApiUrls.GACT_INDEX (playgame/PlayGameMainActivity): the event, its zones and the joined girls
		s.route("/gact/gactIndex.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Object> games = new ArrayList<Object>();
			List<Object> prizes = new ArrayList<Object>();
			for (Map.Entry<Long, String> z : st.zones.entrySet()) {
				games.add(Json.obj("appid", z.getKey(), "appname", z.getValue(), "icon", ""));
			}
			prizes.add(Json.obj("title", "第一名", "content", "女神称号"));
			List<Object> girls = new ArrayList<Object>();
			int rank = 0;
			for (Map.Entry<Long, Map<Long, Integer>> e : ranked(st)) {
				Store.User u = db.user(e.getKey());
				rank++;
				if (u.gender == 2) {
					girls.add(Json.obj("uid", u.uid, "nick", u.nick, "url", u.headface, "rank", rank, "icon", ""));
				}
			}
			return Api.ok(Json.obj("join", st.joined.containsKey(me.uid) ? 1 : 0, "total", girls.size(), "girls", girls,
					"games", games, "gactinfo", Json.obj("gactime", "每周一至周日", "prizes", prizes)));
		});
		// ApiUrls.GACT_JOIN: signs the user up once
		s.route("/gact/join.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Api.check(!st.joined.containsKey(me.uid), Api.BAD_REQUEST, "你已经报过名了");
			Map<Long, Integer> points = new LinkedHashMap<Long, Integer>();
			for (long appid : st.zones.keySet()) {
				points.put(appid, 0);
			}
			st.joined.put(me.uid, points);
			return Api.done("报名成功");
		});
		// ApiUrls.GACT_SHARE (playgame/CallSoldiersActivity): a goddess who joined calls soldiers to her games;
		// thirdType 1 (weibo) and 3 (QQ) need that account bound, else 411
		s.route("/gact/share.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			Api.check(st.joined.containsKey(me.uid), Api.BAD_REQUEST, "报名后才能征召勇士");
			int type = r.integer("thirdType", 11);
			Api.check(!(type == 1 && me.sinaId.isEmpty() || type == 3 && me.qqId.isEmpty()), Api.TOKEN_INVALID, "第三方验证已过期");
			return Api.done("征召令已发出，" + st.zones.size() + "个游戏等勇士来战");
		});
		// ApiUrls.GACT_INFO (playgame/PlayGameRuleActivity): the event's details
		s.route("/gact/gactInfo.json", r -> {
			db.user(r.num("uid", 0));
			List<Object> prizes = new ArrayList<Object>();
			prizes.add(Json.obj("title", "第一名", "content", "女神称号"));
			return Api.ok(Json.obj("intro", st.zones.size() + "个游戏，" + st.joined.size() + "人已报名", "timetitle", "活动时间",
					"gactime", "每周一至周日", "prizetitle", "活动奖励", "ruletitle", "活动规则", "foot", "积分高者胜", "prizes", prizes,
					"rule", Arrays.asList("女神报名后征召勇士", "勇士在各游戏中为女神赢积分")));
		});
		// ApiUrls.GACT_GIRL_RANK (playgame/PlayGameGodActivity): a goddess who joined, and her rank and points in
		// each game zone
		s.route("/gact/girlRank.json", r -> {
			db.user(r.num("uid", 0));
			Store.User god = db.user(r.num("touid", 0));
			Map<Long, Integer> points = st.joined.get(god.uid);
			Api.check(points != null, Api.NOT_FOUND, "她还没有报名");
			List<Object> datas = new ArrayList<Object>();
			for (Map.Entry<Long, Integer> p : points.entrySet()) {
				int rank = 1;
				for (Map<Long, Integer> other : st.joined.values()) {
					rank += other.getOrDefault(p.getKey(), 0) > p.getValue() ? 1 : 0;
				}
				datas.add(Json.obj("qid", p.getKey(), "appid", p.getKey(), "nick", st.zones.get(p.getKey()), "top", rank,
						"exInfo", "第" + rank + "名，" + p.getValue() + "分", "mnum", players(st, p.getKey()),
						"users", new ArrayList<Object>()));
			}
			return Api.ok(Json.obj("user", Json.obj("uid", god.uid, "nick", god.nick, "headface", god.headface, "gender", god.gender,
					"age", Store.age(god.birth, db.now()), "xz", ProfileTrends.sign(god.birth)), "datas", datas));
		});
		// ApiUrls.GACT_MY_DETAIL (PlayGameMyRecordActivity uiType 1): my points in each zone
		s.route("/gact/mygactDetail.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Object> datas = new ArrayList<Object>();
			Map<Long, Integer> points = st.joined.get(me.uid);
			if (points != null) {
				for (Map.Entry<Long, Integer> p : points.entrySet()) {
					datas.add(Json.obj("uid", me.uid, "nick", st.zones.get(p.getKey()), "headface", me.headface, "exInfo",
							p.getValue() + "分", "qid", p.getKey(), "top", 0));
				}
			}
			return Api.ok(Json.obj("datas", datas, "total", datas.size()));
		});
		// ApiUrls.GACT_BOY_RANK (PlayGameMyRecordActivity uiType 2 and 3): the sign-ups of one zone by points
		s.route("/gact/boyRank.json", r -> {
			long appid = r.num("appid", 0);
			Api.check(st.zones.containsKey(appid), Api.NOT_FOUND, "没有这个游戏");
			List<Object> datas = new ArrayList<Object>();
			List<Map.Entry<Long, Map<Long, Integer>>> list = new ArrayList<Map.Entry<Long, Map<Long, Integer>>>(st.joined.entrySet());
			list.sort((a, b) -> Integer.compare(b.getValue().get(appid), a.getValue().get(appid)));
			for (Map.Entry<Long, Map<Long, Integer>> e : list) {
				Store.User u = db.user(e.getKey());
				datas.add(Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "exInfo", e.getValue().get(appid) + "分",
						"top", datas.size() + 1));
			}
			return Api.ok(Json.obj("datas", datas, "total", datas.size()));
		});
	}

	/** Who snatched that bride fastest in the round. */
	static long winner(Map<Long, long[]> round, long bride) {
		long best = -1, who = 0;
		for (Map.Entry<Long, long[]> e : round.entrySet()) {
			if (e.getValue()[0] == bride && (best < 0 || e.getValue()[1] < best)) {
				best = e.getValue()[1];
				who = e.getKey();
			}
		}
		return who;
	}

	/** The player's description of this round. */
	static String describedAs(Room m, long uid) {
		String text = "";
		for (Map<String, Object> c : m.chats) {
			if ((long) c.get("uid") == uid && (int) c.get("sp") == 110 && (int) c.get("r") == m.round) {
				text = (String) c.get("c");
			}
		}
		return text;
	}

	/** Sign-ups by their total points, highest first; ties keep the sign-up order. */
	static List<Map.Entry<Long, Map<Long, Integer>>> ranked(State st) {
		List<Map.Entry<Long, Map<Long, Integer>>> list = new ArrayList<Map.Entry<Long, Map<Long, Integer>>>(st.joined.entrySet());
		list.sort((a, b) -> Integer.compare(total(b.getValue()), total(a.getValue())));
		return list;
	}

	static int players(State st, long appid) {
		int n = 0;
		for (Map<Long, Integer> points : st.joined.values()) {
			n += points.containsKey(appid) ? 1 : 0;
		}
		return n;
	}

	static int total(Map<Long, Integer> points) {
		int sum = 0;
		for (int p : points.values()) {
			sum += p;
		}
		return sum;
	}
}
