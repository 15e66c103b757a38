// Stands in for the app's backend server: gifts and the rankings computed from the gift ledger and follows (JDK only).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Gifts, flowers, rankings, points and charging; the plaza's ranking overview. */
final class GiftsRanks {
	/** Entries per board of the overview. */
	static final int BOARD_SIZE = 10;

	private GiftsRanks() {
	}

	/** A catalogue gift as entity/Gift reads it. */
	static Map<String, Object> gift(Store.Gift g) {
		return Json.obj("id", g.id, "name", g.name, "pic", g.pic, "vcoin", g.price, "glamour", g.glamour,
				"yuanfen", g.qinmi, "type", g.type, "scheme", 0, "status", 0);
	}

	/**
	 * One board: users with a positive score, highest first, ties by the older account; exNum is
	 * the score (entity/RankInfo).
	 */
	static List<Object> board(Store db, String name, long now) {
		return board(db, name, now, 0, BOARD_SIZE);
	}

	/** Rows start..start+size of a board, in the same order. */
	static List<Object> board(Store db, String name, long now, int start, int size) {
		List<long[]> scored = new ArrayList<long[]>();
		for (Store.User u : db.users.values()) {
			long score = score(db, u, name, now);
			if (score > 0) {
				scored.add(new long[] { score, u.uid });
			}
		}
		Collections.sort(scored, (a, b) -> a[0] != b[0] ? Long.compare(b[0], a[0]) : Long.compare(a[1], b[1]));
		List<Object> out = new ArrayList<Object>();
		for (int i = Math.max(0, start); i < scored.size() && i < start + size; i++) {
			Store.User u = db.users.get(scored.get(i)[1]);
			out.add(Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "gender", u.gender,
					"level", Store.level(db.glamour(u.uid, 0)), "exNum", scored.get(i)[0]));
		}
		return out;
	}

	/**
	 * weekG/allG: glamour received in the last 7 days / ever; dayRich/weekRich: coins spent on
	 * gifts since midnight / in 7 days; weekP: followers gained in 7 days; newgirl: registered
	 * women who joined in the last 7 days, scored by their glamour.
	 */
	static long score(Store db, Store.User u, String board, long now) {
		switch (board) {
		case "weekG":
			// the week that ends at now (a past week when now is shifted back)
			return db.glamour(u.uid, now - Store.WEEK) - db.glamour(u.uid, now + 1);
		case "allG":
			return db.glamour(u.uid, 0);
		case "dayRich":
			return db.spent(u.uid, Store.startOfDay(now));
		case "weekRich":
			return db.spent(u.uid, now - Store.WEEK) - db.spent(u.uid, now + 1);
		case "weekP":
			long n = 0;
			for (Map<Long, Long> m : db.follows.values()) {
				Long t = m.get(u.uid);
				if (t != null && t >= now - Store.WEEK) {
					n++;
				}
			}
			return n;
		case "newgirl":
			return u.hasregist == 1 && u.gender == 2 && u.created >= now - Store.WEEK ? db.glamour(u.uid, 0) : 0;
		default:
			throw new IllegalArgumentException(board);
		}
	}

	static void routes(Server s) {
		Store db = s.store;
		// ApiUrls.rankOverall (fragments/RankingFragment): the six boards of entity/RankOverAll
		s.route("/rank/index.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			long now = db.now();
			Map<String, Object> a = Json.obj();
			for (String b : new String[] { "weekG", "allG", "newgirl", "dayRich", "weekRich", "weekP" }) {
				a.put(b, board(db, b, now));
			}
			a.put("datas", rankGroups(db, now));
			return Api.ok(a);
		});
		giftRoutes(s);
		rankRoutes(s);
		pointRoutes(s);
	}

	/** Coins one flower costs (gift 1005 of the flower buttons; BuyFlowersDialog asks 50 coins a flower). */
	static final int FLOWER_PRICE = 50;
	static final int FLOWER_GIFT = 1005;
	/** The paid gift of the catalogue: a red packet of 600 fen (6 rmb), bought through an order. */
	static final int RED_PACKET = 100;

	/** This area's state beside the Store: thank words, replies, flowers, points spent. */
	static final class State {
		final Map<Long, String> thankWords = new HashMap<Long, String>();
		/** Indexes into the gift ledger that were thanked. */
		final Set<Integer> replied = new HashSet<Integer>();
		final Map<Long, Integer> flowers = new HashMap<Long, Integer>();
		/** Flowers given: entry did, giver, count, time. */
		final List<long[]> flowerLog = new ArrayList<long[]>();
		/** Prizes: giftid, name, points, stock. */
		final List<Object[]> prizes = new ArrayList<Object[]>();
		/** Exchanges: uid, prize giftid, points, time. */
		final List<long[]> exchanges = new ArrayList<long[]>();
	}

	/** sgid of a ledger entry: its place in the ledger, from 1. */
	static long sgid(Store db, Store.GiftRecord g) {
		return db.giftLog.indexOf(g) + 1;
	}

	static Map<String, Object> user(Store.User u) {
		return Json.obj("uid", u.uid, "nick", u.nick, "headFace", u.headface, "headface", u.headface, "gender", u.gender,
				"level", 1);
	}

	/** The gift state of each server's store. */
	static final Map<Store, State> STATES = new java.util.WeakHashMap<Store, State>();

	/** Flowers a user has in stock: the "sheng" of the event list (fragments/MainActivityFragment). */
	static int flowers(Store db, long uid) {
		State st = STATES.get(db);
		return st == null ? 0 : st.flowers.getOrDefault(uid, 0);
	}

	static void giftRoutes(Server s) {
		Store db = s.store;
		State st = new State();
		STATES.put(db, st);
		db.gifts.add(new Store.Gift(RED_PACKET, "红包", db.fileUrl("gift1.png"), 600, 60, 6, 2));
		// ApiUrls.GET_ALL_GIFTS (task/GiftLoader): the catalogue when the app's version is older
		s.route("/payGift/getAllGifts.json", r -> {
			List<Object> gifts = new ArrayList<Object>();
			if (r.integer("version", 0) != db.giftVersion) {
				for (Store.Gift g : db.gifts) {
					gifts.add(gift(g));
				}
			}
			return Api.ok(Json.obj("version", db.giftVersion, "gifts", gifts));
		});
		// ApiUrls.SEND_GIFT (GiftShowActivity): a gift paid with coins; paid gifts need an order
		s.route("/payGift/sendGift.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Api.check(db.gift(r.integer("giftid", 0)).type != 2, Api.BAD_REQUEST, "该礼物需要购买");
			Store.GiftRecord g = db.giveGift(u, r.num("huid", 0), r.integer("giftid", 0), r.integer("count", 0));
			ProfileTrends.gift(db, g);
			return Api.ok(Json.obj("vcoinNow", u.vcoin, "sgid", sgid(db, g), "mishu", ""));
		});
		// ApiUrls.GIFT_ORDER: opens the order of a paid gift
		s.route("/payGift/giftOrder.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			Api.check(db.gift(r.integer("giftid", 0)).type == 2, Api.BAD_REQUEST, "该礼物不需要购买");
			db.user(r.num("huid", 0));
			return Api.ok();
		});
		// ApiUrls.SEND_GIFT_MENSUAL, RECHARGE_VCOIN, EDIT_VIP: credited only for an order the billing
		// service reports paid; none is reachable here, so every order is refused as unpaid
		for (String path : new String[] { "/payGift/sendGiftMensual.json", "/pay/rechargeVcoinNew.json", "/pay/editVIPNew.json" }) {
			s.route(path, r -> {
				db.auth(r.num("uid", 0), r.str("token"));
				throw new Api.Fail(403, "订单未支付");
			});
		}
		// ApiUrls.GET_VARR (ChargeCoinFragment): coin offers, only when the app's version vs is older
		s.route("/version/getVarrNew.json", r -> {
			db.user(r.num("uid", 0));
			Map<String, Object> a = Json.obj("vs", 2);
			if (r.integer("vs", 0) != 2) {
				a.put("vcs", Arrays.asList(Json.obj("rmb", 1, "vcoin", 10), Json.obj("rmb", 10, "vcoin", 110),
						Json.obj("rmb", 50, "vcoin", 600)));
			}
			return Api.ok(a);
		});
		// ApiUrls.GET_VIP_GOOD (ChargeVipFragment): what VIP brings, and the end of the account's VIP; no
		// VIP order is ever paid here (editVIPNew above), so no account has an end date to show
		s.route("/newhome/getvipgood.json", r -> {
			db.user(r.num("uid", 0));
			return Api.ok(Json.obj("expireTime", "", "vipgood", Arrays.asList(
					Json.obj("title", "专属标识", "detail", "昵称旁显示VIP标识"),
					Json.obj("title", "无限私信", "detail", "私信不受次数限制"))));
		});
		// ApiUrls.GET_GIFTS (MyGiftActivity): the gifts received, one row per gift with its count
		s.route("/payGift/getgifts.json", r -> {
			long uid = db.user(r.num("uid", 0)).uid;
			Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
			for (Store.GiftRecord g : db.giftLog) {
				if (g.to == uid) {
					counts.merge(g.giftId, g.count, Integer::sum);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
				Map<String, Object> row = gift(db.gift(e.getKey()));
				row.put("count", e.getValue());
				rows.add(row);
			}
			return Api.ok(Json.obj("data", page(rows, r)));
		});
		// ApiUrls.GET_GIFT_TRENDS: gifts received newest first (RecordGiftActivity, "Gifts"), and
		// those huid received today (IntradayGiftActivity, "models": name is the giver's, "来自:")
		s.route("/trends/getgiftTrends.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			long to = r.has("huid") ? r.num("huid", 0) : u.uid;
			List<Object> gifts = new ArrayList<Object>(), models = new ArrayList<Object>();
			long today = Store.startOfDay(db.now());
			for (int i = db.giftLog.size() - 1; i >= 0; i--) {
				Store.GiftRecord g = db.giftLog.get(i);
				if (g.to != to) {
					continue;
				}
				gifts.add(Json.obj("gifid", g.giftId, "sgid", i + 1, "count", g.count, "date", g.time, "ischeck", 1,
						"isReply", st.replied.contains(i) ? 1 : 0, "usermodel", user(db.user(g.from))));
				if (g.time >= today) {
					Store.Gift gift = db.gift(g.giftId);
					models.add(Json.obj("giftid", gift.id, "name", db.user(g.from).nick, "gift_icon", gift.pic));
				}
			}
			return Api.ok(Json.obj("total", r.has("huid") ? models.size() : gifts.size(),
					"Gifts", page(gifts, r), "models", page(models, r)));
		});
		// ApiUrls.GET_GIFT_STATE / SET_GIFT_STATE: the thank word sent back for gifts
		s.route("/newhome/getgiftstate.json", r -> Api.ok(Json.obj("content",
				st.thankWords.getOrDefault(db.user(r.num("uid", 0)).uid, ""))));
		s.route("/newhome/setgiftstate.json", r -> {
			Store.User u = db.user(r.num("uid", 0));
			String word = r.str("content");
			Api.check(word != null && !word.trim().isEmpty(), Api.BAD_REQUEST, "感谢语不能为空");
			st.thankWords.put(u.uid, word.trim());
			return Api.done("修改成功");
		});
		// ApiUrls.BATCH_REGIFTS (RecordGiftActivity "thank all"): every received gift is thanked
		s.route("/payGift/batchRegifts.json", r -> {
			long uid = db.user(r.num("uid", 0)).uid;
			int n = 0;
			for (int i = 0; i < db.giftLog.size(); i++) {
				if (db.giftLog.get(i).to == uid && st.replied.add(i)) {
					n++;
				}
			}
			return Api.done("已感谢" + n + "份礼物");
		});
		// ApiUrls.BUY_FLOWER: flowers for coins; SAVE_FLOWER: flowers given to an event entry (did);
		// GET_FLOWER_RANK: an entry's givers, most flowers first
		s.route("/activity/buyflower", r -> {
			Store.User u = db.user(r.num("uid", 0));
			int count = r.integer("count", 0);
			Api.check(count > 0, Api.BAD_REQUEST, "数量不正确");
			Api.check(u.vcoin >= count * FLOWER_PRICE, 402, "贝币不足");
			u.vcoin -= count * FLOWER_PRICE;
			st.flowers.merge(u.uid, count, Integer::sum);
			return Json.obj("status", Api.OK, "message", "购买成功", "attachment",
					Json.obj("sheng", st.flowers.get(u.uid), "vcoinNow", u.vcoin));
		});
		s.route("/activity/saveflower", r -> {
			Store.User u = db.user(r.num("uid", 0));
			int count = r.integer("count", 0);
			int have = st.flowers.getOrDefault(u.uid, 0);
			Api.check(count > 0, Api.BAD_REQUEST, "数量不正确");
			Api.check(have >= count, 403, "玫瑰不足，请先购买");
			st.flowers.put(u.uid, have - count);
			st.flowerLog.add(new long[] { r.num("did", 0), u.uid, count, db.now() });
			return Json.obj("status", Api.OK, "message", "赠送成功", "attachment",
					Json.obj("sheng", have - count, "vcoinNow", u.vcoin));
		});
		s.route("/activity/getFlowerRank", r -> {
			long did = r.num("did", 0);
			Map<Long, long[]> by = new LinkedHashMap<Long, long[]>();
			for (long[] f : st.flowerLog) {
				if (f[0] == did) {
					long[] t = by.computeIfAbsent(f[1], k -> new long[2]);
					t[0] += f[2];
					t[1] = Math.max(t[1], f[3]);
				}
			}
			List<Map.Entry<Long, long[]>> rows = new ArrayList<Map.Entry<Long, long[]>>(by.entrySet());
			rows.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
			List<Object> model = new ArrayList<Object>();
			for (Map.Entry<Long, long[]> e : rows) {
				Store.User g = db.user(e.getKey());
				model.add(Json.obj("uid", g.uid, "nick", g.nick, "face", g.headface, "gender", g.gender,
						"count", e.getValue()[0], "date", e.getValue()[1]));
			}
			return Api.ok(Json.obj("total", model.size(), "model", page(model, r)));
		});
	}

	/** The rows start..start+size of a list (start, size of the request; all when size is absent). */
	static List<Object> page(List<Object> rows, Req r) {
		int start = Math.max(0, r.integer("start", 0));
		int end = (int) Math.min(rows.size(), (long) start + r.integer("size", Integer.MAX_VALUE));
		return start >= end ? new ArrayList<Object>() : new ArrayList<Object>(rows.subList(start, end));
	}

	/**
	 * The rank groups of the hub (entity/RankGroup, with the first five of the board in userRanks);
	 * the type 3 groups open the further boards of /rank/more.json and the contests (icon 999).
	 */
	static List<Object> rankGroups(Store db, long now) {
		return Arrays.asList(
				Json.obj("appid", 1, "type", 1, "name", "本周魅力榜", "icon", 1, "url", "rank/group.json?board=weekG",
						"hurl", "rank/past.json?board=weekG", "hname", "往期魅力榜", "userRanks", top(db, "weekG", now)),
				Json.obj("appid", 2, "type", 2, "name", "土豪榜", "icon", 2, "btn", "日榜", "btn2", "周榜",
						"url", "rank/group.json?board=dayRich", "url2", "rank/group.json?board=weekRich",
						"hurl", "rank/past.json?board=weekRich", "hname", "往期土豪榜", "userRanks", top(db, "dayRich", now)),
				Json.obj("appid", 3, "type", 3, "name", "更多榜单", "icon", 0, "url", "rank/more.json"),
				Json.obj("appid", 7, "type", 3, "name", "魅力大赛", "icon", 999, "url", "rank/contests.json"));
	}

	/** A board as entity/RankEntity rows: the score in exInfo, after what it counts (as RankingBranchActivity's rows); model 1 with to 2/3 opens the user's page (ChatNavigator). */
	static List<Object> entities(Store db, String name, long end) {
		List<Object> rows = new ArrayList<Object>();
		String unit = name.endsWith("Rich") ? "贝币" : name.equals("weekP") ? "新粉丝" : "魅力";
		for (Object o : board(db, name, end, 0, Integer.MAX_VALUE)) {
			Map<?, ?> m = (Map<?, ?>) o;
			rows.add(Json.obj("uid", m.get("uid"), "nick", m.get("nick"), "headface", m.get("headface"),
					"model", 1, "to", (Integer) m.get("gender") == 2 ? 2 : 3, "exInfo", unit + m.get("exNum")));
		}
		return rows;
	}

	static List<Object> top(Store db, String name, long now) {
		List<Object> rows = entities(db, name, now);
		return rows.subList(0, Math.min(5, rows.size()));
	}

	static void rankRoutes(Server s) {
		Store db = s.store;
		// RankingBranchActivity: the boards of the hub, paged, as entity/RankInfo rows in "ranks"
		String[][] branches = { { "/rank/getWeekPopluarRank.json", "weekG" }, { "/rank/getAllRank.json", "allG" },
				{ "/rank/getnewbest.json", "newgirl" }, { "/rank/getDayRichRank.json", "dayRich" },
				{ "/rank/getWeekRichRank.json", "weekRich" }, { "/newhome/meetRank.json", "weekP" } };
		for (String[] b : branches) {
			s.route(b[0], r -> {
				long now = db.now();
				int total = board(db, b[1], now, 0, Integer.MAX_VALUE).size();
				return Api.ok(Json.obj("total", total, "ranks",
						board(db, b[1], now, r.integer("start", 0), r.integer("size", 20))));
			});
		}
		// Rank group lists (UserRankListActivity, TwoRankListActivity): entity/RankEntity rows
		s.route("/rank/group.json", r -> {
			long now = db.now();
			String name = r.str("board") == null ? "" : r.str("board");
			Api.check(Arrays.asList("weekG", "allG", "newgirl", "dayRich", "weekRich", "weekP").contains(name), Api.NOT_FOUND, "榜单不存在");
			// week=w (the past weeks of PastRankActivity): the weekly board of w weeks ago
			int week = r.integer("week", 0);
			Api.check(week == 0 || name.equals("weekG") || name.equals("weekRich"), Api.NOT_FOUND, "榜单不存在");
			List<Object> rows = entities(db, name, now - week * Store.WEEK);
			return Api.ok(Json.obj("total", rows.size(), "datas", page(rows, r)));
		});
		// GameGroupListActivity (the icon 999 group): the weekly glamour contest (task/GameRankMessage
		// reads "a" twice), which TempRankActivity opens with its past weeks (PastRankActivity)
		s.route("/rank/contests.json", r -> {
			List<Object> rows = top(db, "weekG", db.now());
			return Json.obj("status", Api.OK, "message", "ok", "a", Json.obj("a", Arrays.asList(Json.obj("appid", 8,
					"name", "本周魅力大赛", "title", "魅力大赛", "url1", "rank/group.json?board=weekG", "url2", "rank/group.json?board=allG",
					"btn1", "本周", "btn2", "总榜", "rule", "按收到礼物的魅力排名", "reward", "每周第一名获VIP体验卡",
					"countDown", "每周按近7天统计", "hname", "往期排名", "hurl", "rank/past.json?board=weekG",
					"exInfo", rows.isEmpty() ? "暂无人上榜" : "领先：" + ((Map<?, ?>) rows.get(0)).get("nick")))));
		});
		// MoreRankListActivity (the type 3 group): the other boards, each opened as a rank list
		s.route("/rank/more.json", r -> {
			long now = db.now();
			return Api.ok(Json.obj("datas", Arrays.asList(
					Json.obj("appid", 4, "type", 1, "name", "总魅力榜", "icon", 1, "url", "rank/group.json?board=allG",
							"userRanks", top(db, "allG", now)),
					Json.obj("appid", 5, "type", 1, "name", "新人榜", "icon", 6, "url", "rank/group.json?board=newgirl",
							"userRanks", top(db, "newgirl", now)),
					Json.obj("appid", 6, "type", 1, "name", "人气榜", "icon", 3, "url", "rank/group.json?board=weekP",
							"userRanks", top(db, "weekP", now)))));
		});
		// PastRankActivity (task/RankListController): the past weeks of a board
		s.route("/rank/past.json", r -> {
			List<Object> weeks = new ArrayList<Object>();
			for (int w = 1; w <= 3; w++) {
				weeks.add(Json.obj("name", w + "周前", "url", "rank/group.json?board=" + r.str("board") + "&week=" + w));
			}
			return Api.ok(Json.obj("total", weeks.size(), "datas", page(weeks, r)));
		});
		// BeibeiTopPopularActivity: glamour of the last hour / week / new users, as PopularBeibei rows;
		// percent: the share of the other users with less on that board (as getHonorInfo's win)
		String[][] popular = { { "/rank/getmlHourRank.json", "hour" }, { "/rank/getmlWeekRank.json", "weekG" },
				{ "/rank/getmlNewUserWeekRank.json", "newgirl" } };
		for (String[] p : popular) {
			s.route(p[0], r -> {
				long now = db.now();
				Map<Store.User, Long> hots = new LinkedHashMap<Store.User, Long>();
				for (Store.User u : db.users.values()) {
					hots.put(u, p[1].equals("hour") ? db.glamour(u.uid, now - 3600 * 1000L) : score(db, u, p[1], now));
				}
				List<Object> rows = new ArrayList<Object>();
				for (Store.User u : hots.keySet()) {
					long hot = hots.get(u), below = hots.values().stream().filter(h -> h < hot).count();
					if (hot > 0) {
						rows.add(Json.obj("uid", u.uid, "nick", u.nick, "gender", u.gender, "pic", u.headface,
								"content", u.mood, "hot", hot, "age", Store.age(u.birth, now), "time", u.created, "picount", u.photos.size(),
								"percent", hots.size() == 1 ? 0 : below * 100 / (hots.size() - 1)));
					}
				}
				rows.sort((a, b) -> Long.compare(((Number) ((Map<?, ?>) b).get("hot")).longValue(),
						((Number) ((Map<?, ?>) a).get("hot")).longValue()));
				return Api.ok(Json.obj("total", rows.size(), "datas", page(rows, r)));
			});
		}
		// TheRankListActivity: today's givers (VIP_RANK_URL) and receivers (GET_GIFT_RANK) of gifts
		for (String path : new String[] { "/rank/getVipRank.json", "/rank/getgift.json" }) {
			boolean givers = path.contains("Vip");
			s.route(path, r -> {
				Map<Long, Integer> sum = new HashMap<Long, Integer>();
				for (Store.GiftRecord g : db.giftLog) {
					if (g.time >= Store.startOfDay(db.now())) {
						sum.merge(givers ? g.from : g.to, givers ? g.coins : g.glamour, Integer::sum);
					}
				}
				List<Map.Entry<Long, Integer>> es = new ArrayList<Map.Entry<Long, Integer>>(sum.entrySet());
				es.sort((a, b) -> b.getValue() - a.getValue());
				List<Object> rows = new ArrayList<Object>();
				for (Map.Entry<Long, Integer> e : es) {
					Store.User u = db.user(e.getKey());
					rows.add(Json.obj("uid", u.uid, "nick", u.nick, "pic", u.headface,
							"content", (givers ? "赏赐" : "收到") + e.getValue()));
				}
				return Api.ok(Json.obj("content", givers ? "一日内赏赐最多" : "一日内抢赏最多", "datas", page(rows, r)));
			});
		}
	}

	/** Points: 1 per coin spent on gifts and 1 per glamour received, less the points exchanged. */
	static int points(Store db, State st, long uid, long since) {
		int p = db.spent(uid, since) + db.glamour(uid, since);
		for (long[] e : st.exchanges) {
			if (e[0] == uid && e[3] >= since) {
				p -= e[2];
			}
		}
		return p;
	}

	static void pointRoutes(Server s) {
		Store db = s.store;
		// the area's state, whose points the Me tab shows too (ProfileTrends)
		State st = STATES.get(db);
		st.prizes.add(new Object[] { 1, "VIP体验卡", 50, 10 });
		st.prizes.add(new Object[] { 2, "专属头像框", 200, 5 });
		// ApiUrls.GET_HONOR_INFO (HonourRewardsActivity): points, glamour and the share of users it beats
		s.route("/newhome/getHonorInfo.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			int glamour = db.glamour(u.uid, 0), below = 0, gifts = 0;
			for (Store.User o : db.users.values()) {
				if (o != u && db.glamour(o.uid, 0) < glamour) {
					below++;
				}
			}
			for (Store.GiftRecord g : db.giftLog) {
				if (g.to == u.uid) {
					gifts += g.count;
				}
			}
			int others = db.users.size() - 1;
			return Api.ok(Json.obj("score", points(db, st, u.uid, 0), "glamour", glamour, "win", others == 0 ? 0 : below * 100 / others,
					"interesteCount", db.followers(u.uid), "giftcount", gifts));
		});
		// ApiUrls.jifenTypeList: the prizes points buy; count: the users who exchanged each (the app shows N人已兑换)
		s.route("/score/getScoreTypes.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			List<Object> rows = new ArrayList<Object>();
			for (Object[] p : st.prizes) {
				long users = st.exchanges.stream().filter(e -> e[1] == (Integer) p[0]).mapToLong(e -> e[0]).distinct().count();
				rows.add(Json.obj("giftid", p[0], "name", p[1], "score", p[2], "count", users, "picurl", db.fileUrl("gift3.png"),
						"sumarry", p[1] + "，" + p[2] + "积分兑换", "type", 1));
			}
			return Api.ok(Json.obj("total", rows.size(), "relist", page(rows, r)));
		});
		// ApiUrls.GET_SCORE_DETAIL / GET_TODAY_SCORES (JifenDetailActivity): the points ledger
		for (String path : new String[] { "/score/getScoreDetailNew.json", "/score/getodayScores.json" }) {
			boolean today = path.contains("today");
			s.route(path, r -> {
				long uid = db.user(r.num("uid", 0)).uid;
				long since = today ? Store.startOfDay(db.now()) : 0;
				List<Object> sds = new ArrayList<Object>();
				for (Store.GiftRecord g : db.giftLog) {
					if (g.time >= since && (g.from == uid || g.to == uid)) {
						boolean sent = g.from == uid;
						sds.add(Json.obj("type", sent ? "送礼" : "收礼", "date", g.time, "flag", 10, "score", sent ? g.coins : g.glamour,
								"content", (sent ? "送出" : "收到") + db.gift(g.giftId).name + "x" + g.count));
					}
				}
				for (long[] e : st.exchanges) {
					if (e[0] == uid && e[3] >= since) {
						sds.add(Json.obj("type", "兑换", "date", e[3], "flag", 0, "score", e[2], "content", "兑换奖品"));
					}
				}
				List<Object> rules = Arrays.asList(Json.obj("type", "送礼", "content", "每送出1贝币的礼物得1积分", "score", 1, "group", 1),
						Json.obj("type", "收礼", "content", "每得到1魅力得1积分", "score", 1, "group", 1),
						Json.obj("type", "兑换", "content", "积分可兑换奖品", "score", 0, "group", 2));
				return Api.ok(Json.obj("score", points(db, st, uid, 0), "tscore", points(db, st, uid, Store.startOfDay(db.now())),
						"sds", page(sds, r), "rules", rules));
			});
		}
		// ApiUrls.PAY_CONVERT_USER: whether the user can exchange a prize, and who did
		s.route("/new/payconvertuser.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Object[] p = prize(st, r.integer("giftid", 0));
			List<Object> users = new ArrayList<Object>();
			for (long[] e : st.exchanges) {
				if (e[1] == (Integer) p[0]) {
					Store.User o = db.user(e[0]);
					users.add(Json.obj("nick", o.nick, "score", e[2], "headface", o.headface));
				}
			}
			boolean can = points(db, st, u.uid, 0) >= (Integer) p[2] && (Integer) p[3] > 0;
			return Api.ok(Json.obj("can", can ? 1 : 0, "users", users));
		});
		// ApiUrls.PAY_CONVERT: spends the points of a prize while it is in stock
		s.route("/new/payconvert.json", r -> {
			Store.User u = db.user(r.num("uid", 0));
			Object[] p = prize(st, r.integer("giftid", 0));
			Api.check((Integer) p[3] > 0, 403, "奖品已兑完");
			Api.check(points(db, st, u.uid, 0) >= (Integer) p[2], 403, "积分不足");
			p[3] = (Integer) p[3] - 1;
			st.exchanges.add(new long[] { u.uid, (Integer) p[0], (Integer) p[2], db.now() });
			return Json.obj("status", Api.OK, "message", "兑换成功", "attachment",
					Json.obj("vcoinnow", points(db, st, u.uid, 0), "jump", ""));
		});
	}

	static Object[] prize(State st, int giftid) {
		for (Object[] p : st.prizes) {
			if ((Integer) p[0] == giftid) {
				return p;
			}
		}
		throw new Api.Fail(Api.NOT_FOUND, "奖品不存在");
	}
}
