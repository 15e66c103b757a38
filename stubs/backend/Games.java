// Stands in for the app's backend server: the routes of one area (JDK only).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mini-games (J56-J63): the encounter hub's counts, the flop cards (likes, skips, matches), the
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
		/** uid -> how many shells uid has picked, which decides the next one. */
		final Map<Long, Integer> picks = new HashMap<Long, Integer>();
		/** The event's sign-ups in order, and each one's points per game zone. */
		final Map<Long, Map<Long, Integer>> joined = new LinkedHashMap<Long, Map<Long, Integer>>();
		/** Bride-snatching rounds: tid -> (chooser uid -> {touid, time taken}). */
		final Map<Long, Map<Long, long[]>> rounds = new HashMap<Long, Map<Long, long[]>>();
		long nextRound = 1;
		/** Who-is-the-spy rooms in creation order. */
		final List<Room> rooms = new ArrayList<Room>();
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

		Room(long sgid, long qid, long owner, String name) {
			this.sgid = sgid;
			this.qid = qid;
			this.owner = owner;
			this.name = name;
			players.add(owner);
		}
	}

	/** A room as WodiRoom reads it; status 100 waiting for players. */
	static Map<String, Object> room(Store db, Room m) {
		Store.User o = db.user(m.owner);
		List<Object> plays = new ArrayList<Object>();
		for (long uid : m.players) {
			Store.User u = db.user(uid);
			plays.add(Json.obj("uid", u.uid, "nick", u.nick, "headFace", u.headface, "to", u.gender == 2 ? 2 : 3));
		}
		return Json.obj("sgid", m.sgid, "uid", o.uid, "nick", o.nick, "headface", o.headface, "name", m.name,
				"viewnum", m.watchers.size(), "playnum", m.players.size(), "playMax", Room.MAX, "status", 100, "plays", plays);
	}

	static Room room(State st, long sgid) {
		for (Room m : st.rooms) {
			if (m.sgid == sgid) {
				return m;
			}
		}
		throw new Api.Fail(Api.NOT_FOUND, "房间不存在");
	}

	static Map<String, Object> pic(Store db, Store.User u) {
		String url = u.headface;
		if (!u.photos.isEmpty()) {
			Store.Upload f = db.file(u.photos.get(u.photos.size() - 1));
			if (f != null) {
				url = db.url(f);
			}
		}
		return Json.obj("mid", u.photos.isEmpty() ? 0 : u.photos.get(u.photos.size() - 1), "small", url, "big", url, "uid", u.uid);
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

	static void routes(Server s) {
		Store db = s.store;
		State st = new State();
		st.zones.put(101L, "消消乐");
		st.zones.put(102L, "跑酷");
		st.zones.put(103L, "连连看");
		// ApiUrls.MEETS (fragments/TheEncounterFragment): the hub's badge counts
		s.route("/newhome/meets.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			return Api.ok(Json.obj("showGicon", "", "showBeiwo", "", "bwCmt", 0, "cardCount", st.likers(db, me.uid).size(),
					"showNew", 0, "unknownum", 0, "bknum", 0, "qqinCount", 0, "gameactivity", st.zones.isEmpty() ? 0 : 1));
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
		// ApiUrls.VIEW_CHOOSE_ME (tinder/TinderCardActivity): everyone who flopped me
		s.route("/card/viewChooseMe.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			return Api.ok(Json.obj("likeMes", cards(db, st, st.likers(db, me.uid), me.uid, r.integer("start", 0), r.integer("size", 20))));
		});
		// ApiUrls.GET_RANDOM_TRENDS (conch/ConchActivity): the next shell, another user's words
		s.route("/trends/getRandomTrends.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			List<Store.User> others = new ArrayList<Store.User>();
			for (Store.User u : db.users.values()) {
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
			return Api.ok(Json.obj("model", Json.obj("tid", 0, "uid", u.uid, "type", 1, "nick", u.nick, "icon", u.headface,
					"gender", u.gender, "content", u.intro.isEmpty() ? u.mood : u.intro, "time", db.now(), "other", other)));
		});
		// ApiUrls.GET_HTML_MEETS, GET_HTML_MEETS_TAB, GET_HTML_MEETS_TAB_NEW (fragments/HtmlGameFragment):
		// the HTML5 games, most played first, with how many signed up for each
		Api.Route htmlGames = r -> {
			db.user(r.num("uid", 0));
			List<Map.Entry<Long, String>> zones = new ArrayList<Map.Entry<Long, String>>(st.zones.entrySet());
			zones.sort((a, b) -> Integer.compare(players(st, b.getKey()), players(st, a.getKey())));
			int start = Math.max(0, r.integer("start", 0)), size = Math.max(1, r.integer("size", 20));
			List<Object> apps = new ArrayList<Object>();
			for (int i = start; i < zones.size() && apps.size() < size; i++) {
				long appid = zones.get(i).getKey();
				apps.add(Json.obj("appid", appid, "name", zones.get(i).getValue(), "intro", zones.get(i).getValue(),
						"num", players(st, appid), "openurl", "http://" + db.host + "/hgame/play.html?appid=" + appid,
						"chaturl", "", "hint", players(st, appid) + "人报名", "itemType", 0));
			}
			return Api.ok(Json.obj("total", zones.size(), "intro1", "热门游戏", "apps", apps));
		};
		s.route("/newlead/getHtmlMeets.json", htmlGames);
		s.route("/newlead/getHtmlMeetsTab.json", htmlGames);
		s.route("/newlead/getHtmlMeetsTabNew.json", htmlGames);
		// ApiUrls.QQIN_GET_USERS (qiangqin/QiangQinMainActivity): the users of the other gender to snatch;
		// the first page opens a new round
		s.route("/qqin/getUsers.json", r -> {
			Store.User me = db.user(r.num("uid", 0));
			long tid = r.integer("start", 0) == 0 || st.rounds.isEmpty() ? st.nextRound++ : st.nextRound - 1;
			st.rounds.putIfAbsent(tid, new LinkedHashMap<Long, long[]>());
			List<Object> users = new ArrayList<Object>();
			for (Store.User u : db.users.values()) {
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
			if (r.integer("type", 1) == 1 && !m.players.contains(me.uid)) {
				Api.check(m.players.size() < Room.MAX, Api.BAD_REQUEST, "房间人数已满");
				m.players.add(me.uid);
			} else if (!m.players.contains(me.uid)) {
				m.watchers.add(me.uid);
			}
			return Api.done("加入成功");
		});
		// ApiUrls.GET_SPY_CHAT (wodi/request/ChatFetchTask): the room's state; waiting rooms have no rounds yet
		s.route("/spy/getChat.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			room(st, r.num("sgid", 0));
			return Api.ok(Json.obj("chats", new ArrayList<Object>(), "round", 0, "status", 100, "dc", 0));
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
