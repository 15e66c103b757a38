// Stands in for the app's backend server: events, albums, the zipai photo feed (JDK only).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events, albums, upload commits, voice; the plaza's zipai feed and event list. */
final class EventsAlbums {
	private EventsAlbums() {
	}

	/** An event as the event list reads it (AttendActivity); status 1 running, 2 ended. */
	static Map<String, Object> event(Store.Event e, long now) {
		return Json.obj("aid", e.aid, "theme", e.title, "content", e.content, "desc", e.content, "condition", "",
				"award", "", "url", e.pic, "icon", e.pic,
				"type", e.type, "status", now < e.end ? 1 : 2, "count", e.joiners.size(), "gameurl", e.type == 3 || e.type == 4
						? e.pic.replaceFirst("/files/.*", "/hgame/play.html?aid=" + e.aid) : "0",
				"gamemsg", e.type == 3 || e.type == 4 ? e.content : "", "web", e.type == 5 ? e.pic : "",
				// the game screens' left and right tabs: single fans / players, multiplayer best / latest rounds
				"ltab", e.type == 4 ? "粉丝" : "排行", "rtab", e.type == 4 ? "排行" : e.type == 3 ? "成绩" : "粉丝",
				"endTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(e.end)));
	}

	static void routes(Server s) {
		Store db = s.store;
		// the operator's game event: a single-player HTML5 game whose page reports each player's score; older
		// than the others, so it is listed after them and the newest stays last (Account's banner)
		Store.Event first = db.events.get(0);
		db.events.add(0, new Store.Event(3, "闯关大赛", "闯过的关越多名次越高", first.pic, 4, first.start - 1, first.end));
		// a two-player game (each round a player and a partner) and a Weibo forwarding event whose page is its picture
		db.events.add(0, new Store.Event(4, "双人闯关", "和搭档一起闯关，一局得分越高名次越高", first.pic, 3, first.start - 2, first.end));
		db.events.add(0, new Store.Event(5, "转发有礼", "转发活动微博参加抽奖", first.pic, 5, first.start - 3, first.end));
		// ApiUrls.ZIPAI_LIST (fragments/ZipaiFragment): registered users with photos, latest first
		s.route("/new/getBeiSis.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Store.User> users = new ArrayList<Store.User>();
			for (Store.User u : db.users.values()) {
				if (u.hasregist == 1 && !u.photos.isEmpty()) {
					users.add(u);
				}
			}
			users.sort((a, b) -> Long.compare(b.photoTime, a.photoTime));
			int start = Math.max(0, r.integer("start", 0));
			int size = Math.max(1, r.integer("size", 21));
			List<Object> list = new ArrayList<Object>();
			for (int i = start; i < users.size() && i < start + size; i++) {
				list.add(profile(db, users.get(i), me));
			}
			// the banner over the photos (JsonResponseParser.parseTopGame): the newest running event
			Map<String, Object> banner = null;
			synchronized (db) {
				for (Store.Event e : db.events) {
					if (e.start <= db.now() && db.now() < e.end) {
						banner = Json.obj("pic", e.pic, "url", e.pic, "type", e.type);
					}
				}
			}
			return Api.ok(Json.obj("total", users.size(), "ZiPaiBacks", list, "banner", banner));
		});
		// ApiUrls.ACTIVITY_LIST (fragments/MainActivityFragment): running events first, newest first
		s.route("/activity/getActivityInfo.json", r -> {
			long now = db.now();
			List<Store.Event> events = new ArrayList<Store.Event>(db.events);
			events.sort((a, b) -> (a.end > now) != (b.end > now) ? (a.end > now ? -1 : 1) : Long.compare(b.start, a.start));
			int start = Math.max(0, r.integer("start", 0));
			int size = Math.max(1, r.integer("size", 20));
			List<Object> list = new ArrayList<Object>();
			for (int i = start; i < events.size() && i < start + size; i++) {
				list.add(event(events.get(i), now));
			}
			return Api.ok(Json.obj("model", list, "sheng", GiftsRanks.flowers(db, r.num("uid", 0)), "total", events.size()));
		});
		// ApiUrls.GET_AC_DETAIL_INFO / GET_ACTIVITY_RANK (Pic/SoundActivityFragment): the entries of an
		// event, newest first or most liked first; "can" is 1 while the viewer may still join, 3 once
		// joined, 0 when the event has ended
		s.route("/activity/getACDetailInfo.json", r -> entries(db, r, false));
		s.route("/activity/getActivityRank.json", r -> entries(db, r, true));
		// ApiUrls.GET_ONE_INFO (ActivitySoundItem, BrowserBigPic2Activity): one entry by did
		s.route("/activity/getOneInfo.json", r -> {
			long did = r.num("did", 0);
			for (Entry x : ENTRIES) {
				if (x.did == did) {
					return Api.ok(Json.obj("model", entry(db, x, event(db, x.aid), r.num("uid", 0))));
				}
			}
			throw new Api.Fail(404, "作品不存在");
		});
		// ApiUrls.GET_COMMENT_IN_SIMI (AlbumTasks.FetchPhotoListTask): an album's comments, newest first
		s.route("/comment/getCommentInSiMi.json", r -> {
			Album a = album(r.num("aid", 0));
			List<Object> list = new ArrayList<Object>();
			for (long[] c : COMMENTS) {
				if (c[1] == a.aid) {
					list.add(0, comment(db, c));
				}
			}
			return Api.ok(Json.obj("total", list.size(), "comments", GiftsRanks.page(list, r)));
		});
		// ApiUrls.ADD_COMMENT with type 10 (AlbumTasks.PostCommentTask): a comment on album id, a reply when
		// pid is set; other types stay with the trends' route
		s.reroute("/icomment/addcomment.json", trends -> r -> {
			if (!"10".equals(r.str("type"))) {
				return trends.answer(r);
			}
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Album a = album(r.num("id", 0));
			String content = r.str("content") == null ? "" : r.str("content").trim();
			Api.check(!content.isEmpty(), Api.BAD_REQUEST, "评论内容不能为空");
			Api.check(u.uid == a.uid || qinmi(db, u.uid, a.uid) >= a.qinmi, 403, "亲密度不足");
			long[] c = { NEXT_CID[0]++, a.aid, u.uid, r.num("pid", 0), db.now() };
			COMMENTS.add(c);
			COMMENT_TEXT.put(c[0], content);
			return Api.ok(comment(db, c));
		});
		// ApiUrls.SAVE_FLOWER (SoundActivityFragment.sendFlowers): flowers given to entry did are its votes
		s.reroute("/activity/saveflower", gifts -> r -> {
			Object answer = gifts.answer(r);
			for (Entry x : ENTRIES) {
				if (x.did == r.num("did", 0)) {
					x.likes.add(r.num("uid", 0));
					x.flowers += r.integer("count", 0);
				}
			}
			return answer;
		});
		// ApiUrls.PAY_NEW_PRI (AlbumPhotoTasks.SavePhotoTask): a viewer who may open the album buys a photo of
		// owner bid for RechargeOption.baseAmount coins, which go to the owner
		s.route("/new/payNewPri.json", r -> {
			Store.User me = db.user(r.num("uid", 0)), owner = db.user(r.num("bid", 0));
			long mid = r.num("mid", 0);
			Album in = null;
			for (Album a : ALBUMS) {
				in = a.uid == owner.uid && a.photos.contains(mid) ? a : in;
			}
			Api.check(in != null, 404, "照片不存在");
			Api.check(me.uid == owner.uid || qinmi(db, me.uid, owner.uid) >= in.qinmi, 403, "亲密度不足");
			Api.check(me.vcoin >= PHOTO_PRICE, 402, "贝币不足");
			me.vcoin -= PHOTO_PRICE;
			owner.vcoin += PHOTO_PRICE;
			return Api.ok(Json.obj("surplus", me.vcoin, "reduce", PHOTO_PRICE, "mishu", ""));
		});
		// the game page's score report (stands in for the HTML5 game of a game event): a player's best score
		s.route("/hgame/score.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Store.Event e = event(db, r.num("aid", 0));
			Api.check((e.type == 3 || e.type == 4) && db.now() < e.end, 400, "活动已结束");
			SCORES.computeIfAbsent(e.aid, k -> new java.util.HashMap<Long, Long>()).merge(u.uid, r.num("score", 0), Math::max);
			if (e.type == 3) {
				// a round of the two-player game: the player (b) with partner huid (z)
				Store.User z = db.user(r.num("huid", 0));
				Api.check(z.uid != u.uid, 400, "搭档不能是自己");
				ROUNDS.add(new long[] { e.aid, u.uid, z.uid, r.num("score", 0), db.now() });
			}
			if (!e.joiners.contains(u.uid)) {
				e.joiners.add(u.uid);
			}
			return Api.ok(Json.obj("aid", e.aid, "score", SCORES.get(e.aid).get(u.uid)));
		});
		// ApiUrls.GET_GAC_RANK: a single-player event's players by best score (OneGameSingleActivityDetail), or only
		// the fans (followers) of host huid, whose nick is "girl" (OneGameFansActivityDetail); pcout is the number of
		// players a player beat, jcount the viewer's best, sheng 1 when the viewer leads. A multiplayer event's
		// rounds, latest first (OneGameMultiActivityDetail)
		s.route("/activity/getGAcRank.json", r -> {
			Store.Event e = event(db, r.num("aid", 0));
			if (e.type == 3) {
				return rounds(db, e, (a, b) -> Long.compare(b[4], a[4]), r);
			}
			long me = r.num("uid", 0), huid = r.num("huid", 0);
			List<Map.Entry<Long, Long>> best = best(db, e);
			List<Object> model = new ArrayList<Object>();
			for (Map.Entry<Long, Long> b : best) {
				if (huid == 0 || db.follows(b.getKey(), huid)) {
					model.add(player(db, b, best));
				}
			}
			long mine = 0;
			for (Map.Entry<Long, Long> b : best) {
				mine = b.getKey() == me ? b.getValue() : mine;
			}
			return Api.ok(Json.obj("total", model.size(), "word", FAN_WORD, "girl", huid == 0 ? "" : db.user(huid).nick,
					"jcount", mine, "sheng", !best.isEmpty() && best.get(0).getKey() == me ? 1 : 0, "model", GiftsRanks.page(model, r)));
		});
		// ApiUrls.GET_FANS_RANK (the single-player event's fans tab): each player who follows another player, by
		// best score, with the best ranked player they follow as toNick
		s.route("/activity/getFansRank", r -> {
			List<Map.Entry<Long, Long>> best = best(db, event(db, r.num("aid", 0)));
			List<Object> model = new ArrayList<Object>();
			for (Map.Entry<Long, Long> b : best) {
				for (Map.Entry<Long, Long> to : best) {
					if (db.follows(b.getKey(), to.getKey())) {
						Map<String, Object> row = player(db, b, best);
						row.put("toNick", db.user(to.getKey()).nick);
						model.add(row);
						break;
					}
				}
			}
			return Api.ok(Json.obj("total", model.size(), "word", FAN_WORD, "model", GiftsRanks.page(model, r)));
		});
		// ApiUrls.GET_PAO_RANK (OneGameMultiActivityDetail's left tab): a multiplayer event's rounds by score
		s.route("/activity/getPaoRank", r -> rounds(db, event(db, r.num("aid", 0)), (a, b) -> Long.compare(b[3], a[3]), r));
		// ApiUrls.GET_GAC_INFO (OneGameBeginActivityDetail, "选择女神"): the players of event aid with the intimacy of
		// viewer uid with each (from the gifts sent), closest first; isopen 1 while the event runs
		s.route("/activity/getGAcInfo.json", r -> {
			Store.Event e = event(db, r.num("aid", 0));
			long me = r.num("uid", 0);
			List<Long> players = new ArrayList<Long>(e.joiners);
			players.sort((a, b) -> qinmi(db, me, b) - qinmi(db, me, a));
			List<Object> model = new ArrayList<Object>();
			for (long uid : players) {
				Store.User u = db.users.get(uid);
				if (u != null) {
					model.add(Json.obj("uid", uid, "nick", u.nick, "face", u.headface, "qinmi", qinmi(db, me, uid)));
				}
			}
			return Api.ok(Json.obj("total", model.size(), "isopen", db.now() < e.end ? 1 : 0, "model", GiftsRanks.page(model, r)));
		});
		// Constants.playTrendSound (tasks/CommitPlaySoundTask): one more play of a trend's voice
		s.route("/trends/playTrendSound.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			return Api.ok(Json.obj("tid", r.num("tid", 0), "count", PLAYS.merge(r.num("tid", 0), 1, Integer::sum)));
		});
		// ApiUrls.GET_TAGS (task/CategoryListTask, zipai page): one category per running event, with its entries
		s.route("/newlead/getTags.json", r -> {
			List<Object> model = new ArrayList<Object>();
			for (Store.Event e : db.events) {
				int n = 0;
				for (Entry x : ENTRIES) {
					n += x.aid == e.aid ? 1 : 0;
				}
				if (db.now() < e.end) {
					model.add(Json.obj("id", e.aid, "name", e.title, "count", n));
				}
			}
			return Api.ok(Json.obj("model", model));
		});
		// ApiUrls.JOIN_ACTIVITY (UploadUtils.commitActivityPhotos / joinActivity): the uploaded files join the event
		s.route("/activity/joinActivity.json", r -> {
			Store.User u = db.auth(r.num("uid", 0), r.str("token"));
			Store.Event e = event(db, r.has("aid") ? r.num("aid", 0) : r.num("sgid", 0));
			Api.check(db.now() < e.end, 400, "活动已结束");
			Api.check(!e.joiners.contains(u.uid), 400, "你已经参加了这个活动");
			List<Long> mids = mids(db, u, r.has("mids") ? r.str("mids") : r.str("mid"));
			e.joiners.add(u.uid);
			ENTRIES.add(new Entry(e.aid, u.uid, mids, r.str("content"), db.now()));
			return Api.ok(Json.obj("aid", e.aid, "count", e.joiners.size()));
		});
		// ApiUrls.PRIVATE_ALBUM_LIST (album/AlbumListActivity): a user's private albums; one opens to a
		// viewer whose intimacy ("qm", from the gifts sent to the owner) reaches the album's threshold
		s.route("/privatealbum/privateAlbumList", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			long owner = r.num("huid", me.uid);
			int qm = qinmi(db, me.uid, owner);
			List<Object> list = new ArrayList<Object>();
			for (Album a : ALBUMS) {
				if (a.uid == owner) {
					list.add(Json.obj("aid", a.aid, "uid", a.uid, "name", a.name, "date", a.created, "count",
							a.photos.size(), "qinmi", a.qinmi, "isOpen", me.uid == owner || qm >= a.qinmi ? 1 : 0,
							"isNew", 0, "isLooked", a.viewers.contains(me.uid) ? 1 : 0, "type", 0, "prove", 0,
							"image", a.photos.isEmpty() ? "" : db.url(db.file(a.photos.get(0)))));
				}
			}
			return Api.ok(Json.obj("total", list.size(), "qm", qm, "models", list));
		});
		// ApiUrls.improveQinmiRules (HowImproveQinmiActivity, the locked album's 提高亲密度): the ways qinmi() counts
		// intimacy, a gift of the catalogue each
		s.route("/newhome/qinmiRules.json", r -> {
			List<Object> roles = new ArrayList<Object>();
			for (Store.Gift g : db.gifts) {
				roles.add("送TA一个" + g.name + "，亲密度+" + g.qinmi);
			}
			return Api.ok(Json.obj("roles", roles));
		});
		// ApiUrls.CREATE_ALBUM
		s.route("/privatealbum/createAlbum", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			String name = r.str("name");
			Api.check(name != null && !name.trim().isEmpty() && name.length() <= 10, 400, "相册名称不合法");
			Album a = new Album(NEXT_AID[0]++, me.uid, name, db.now());
			ALBUMS.add(a);
			return Api.ok(detail(a));
		});
		// ApiUrls.EDIT_ALBUM (AlbumTasks.EditAlbumTask): new name and threshold
		s.route("/privatealbum/editAlbum", r -> {
			Album a = own(db, r);
			if (r.has("name")) {
				Api.check(!r.str("name").trim().isEmpty() && r.str("name").length() <= 10, 400, "相册名称不合法");
				a.name = r.str("name");
			}
			a.qinmi = r.integer("qinmi", a.qinmi);
			return Api.ok(detail(a));
		});
		// ApiUrls.DELETE_SIMI_ALBUM
		s.route("/privatealbum/deleteSiMiAlbum", r -> {
			Album a = own(db, r);
			ALBUMS.remove(a);
			return Api.done("已删除");
		});
		// ApiUrls.UPLOAD_SIMI_PIC (UploadUtils.commitPrivateAlbum): uploaded files join the album
		s.route("/privatealbum/uploadSiMiPic.json", r -> {
			Album a = own(db, r);
			a.photos.addAll(mids(db, db.auth(a.uid, r.str("token")), r.str("mids")));
			return Api.ok(Json.obj("aid", a.aid, "count", a.photos.size()));
		});
		// ApiUrls.ALBUM_COVER / C.setCover (UploadUtils.commitAlbumCover, TheMeGridAdapter): a photo of
		// the user's page becomes the cover (first); with aid "0" it is removed from the page
		s.route("/paybeauty/albumCover.json", r -> {
			Store.User me = db.auth(r.has("huid") ? r.num("huid", 0) : r.num("uid", 0), r.str("token"));
			Long mid = Long.valueOf(Req.toLong(r.has("mids") ? r.str("mids") : r.str("mid")));
			Api.check(me.photos.remove(mid), 404, "照片不存在");
			if (!"0".equals(r.str("aid"))) {
				me.photos.add(0, mid);
			}
			return Api.ok(Json.obj("count", me.photos.size()));
		});
		// ApiUrls.DELETE_SIMI (AlbumTasks.DeletePhotoTask)
		s.route("/privatealbum/deleteSiMi.json", r -> {
			Album a = own(db, r);
			for (String m : r.str("mids").split(",")) {
				Api.check(a.photos.remove(Long.valueOf(Req.toLong(m))), 404, "照片不存在");
			}
			return Api.ok(Json.obj("aid", a.aid, "count", a.photos.size()));
		});
		// ApiUrls.GET_PRIVATE_ALBUM (AlbumTasks.FetchAlbumTask): the photos, for the owner or a viewer
		// whose intimacy reaches the threshold
		s.route("/privatealbum/getPrivateAlbum", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			Album a = album(r.num("aid", 0));
			Api.check(me.uid == a.uid || qinmi(db, me.uid, a.uid) >= a.qinmi, 403, "亲密度不足");
			a.viewers.add(me.uid);
			List<Object> fronts = new ArrayList<Object>();
			for (long mid : a.photos) {
				Store.Upload f = db.file(mid);
				fronts.add(Json.obj("mid", mid, "small", db.url(f), "big", db.url(f)));
			}
			return Api.ok(Json.obj("album", Json.obj("aid", a.aid, "name", a.name, "qinmi", a.qinmi, "fronts", fronts)));
		});
	}

	/** One user's entry in an event: the files sent with joinActivity. */
	static final class Entry {
		final long did = NEXT_DID[0]++, aid, uid, date;
		final List<Long> mids;
		final String content;
		final java.util.Set<Long> likes = new java.util.HashSet<Long>();
		int flowers;

		Entry(long aid, long uid, List<Long> mids, String content, long date) {
			this.aid = aid;
			this.uid = uid;
			this.mids = mids;
			this.content = content == null ? "" : content;
			this.date = date;
		}
	}

	static final class Album {
		final long aid, uid, created;
		String name;
		int qinmi;
		final List<Long> photos = new ArrayList<Long>();
		final java.util.Set<Long> viewers = new java.util.HashSet<Long>();

		Album(long aid, long uid, String name, long created) {
			this.aid = aid;
			this.uid = uid;
			this.name = name;
			this.created = created;
		}
	}

	static final int PHOTO_PRICE = 10;
	/** Plays of each trend's voice: tid -> count. */
	static final Map<Long, Integer> PLAYS = new java.util.HashMap<Long, Integer>();
	/** Rounds of the two-player games: aid, player uid, partner uid, score, time. */
	static final List<long[]> ROUNDS = new ArrayList<long[]>();
	/** A fan row's text: D the fan, H the player they follow (adapter/SingleFansAdapter, GameFansRankAdapter). */
	static final String FAN_WORD = "#D#为#H#闯关";
	/** Best scores of the players of each game event: aid -> uid -> score. */
	static final Map<Long, Map<Long, Long>> SCORES = new java.util.HashMap<Long, Map<Long, Long>>();
	static final List<Entry> ENTRIES = new ArrayList<Entry>();
	static final List<Album> ALBUMS = new ArrayList<Album>();
	static final long[] NEXT_AID = { 1 }, NEXT_DID = { 1 }, NEXT_CID = { 1 };
	/** Album comments: cid, aid, uid, replied-to cid, time; texts by cid. */
	static final List<long[]> COMMENTS = new ArrayList<long[]>();
	static final Map<Long, String> COMMENT_TEXT = new java.util.HashMap<Long, String>();

	static Store.Event event(Store db, long aid) {
		for (Store.Event e : db.events) {
			if (e.aid == aid) {
				return e;
			}
		}
		throw new Api.Fail(404, "活动不存在");
	}

	/** The registered players of a game event with their best scores, best first. */
	static List<Map.Entry<Long, Long>> best(Store db, Store.Event e) {
		List<Map.Entry<Long, Long>> best = new ArrayList<Map.Entry<Long, Long>>(
				SCORES.getOrDefault(e.aid, new java.util.HashMap<Long, Long>()).entrySet());
		best.removeIf(b -> !db.users.containsKey(b.getKey()));
		best.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		return best;
	}

	/** A player as entity/GameSingleBean reads it; pcout tells the number of players with a lower best score. */
	static Map<String, Object> player(Store db, Map.Entry<Long, Long> b, List<Map.Entry<Long, Long>> best) {
		Store.User u = db.user(b.getKey());
		long beat = best.stream().filter(o -> o.getValue() < b.getValue()).count();
		return Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "score", b.getValue(), "pcout", "击败" + beat + "人");
	}

	/** A multiplayer event's rounds in the given order as entity/GameMultiBean reads them. */
	static Map<String, Object> rounds(Store db, Store.Event e, java.util.Comparator<long[]> order, Req r) {
		List<long[]> rounds = new ArrayList<long[]>();
		for (long[] x : ROUNDS) {
			if (x[0] == e.aid && db.users.containsKey(x[1]) && db.users.containsKey(x[2])) {
				rounds.add(x);
			}
		}
		rounds.sort(order);
		List<Object> model = new ArrayList<Object>();
		for (long[] x : rounds) {
			Store.User b = db.user(x[1]), z = db.user(x[2]);
			model.add(Json.obj("createtime", x[4], "buid", b.uid, "bnick", b.nick, "bheadface", b.headface, "zuid", z.uid,
					"znick", z.nick, "zheadface", z.headface, "score", x[3]));
		}
		return Api.ok(Json.obj("total", model.size(), "model", GiftsRanks.page(model, r)));
	}

	static Album album(long aid) {
		for (Album a : ALBUMS) {
			if (a.aid == aid) {
				return a;
			}
		}
		throw new Api.Fail(404, "相册不存在");
	}

	/** The album of "aid", which must belong to the caller (huid or uid with token). */
	static Album own(Store db, Req r) {
		Store.User me = db.auth(r.has("huid") ? r.num("huid", 0) : r.num("uid", 0), r.str("token"));
		Album a = album(r.num("aid", 0));
		Api.check(a.uid == me.uid, 403, "不是你的相册");
		return a;
	}

	/** The finished uploads of the user named in a comma list of mids. */
	static List<Long> mids(Store db, Store.User u, String list) {
		List<Long> mids = new ArrayList<Long>();
		Api.check(list != null && !list.isEmpty(), 400, "没有文件");
		for (String m : list.split(",")) {
			Store.Upload f = db.file(Req.toLong(m));
			Api.check(f != null && f.uid == u.uid, 404, "文件不存在");
			mids.add(f.mid);
		}
		return mids;
	}

	/** Intimacy of a viewer with an owner: the qinmi of every gift the viewer sent the owner. */
	static int qinmi(Store db, long from, long to) {
		int sum = 0;
		for (Store.GiftRecord g : db.giftLog) {
			if (g.from == from && g.to == to) {
				for (Store.Gift gift : db.gifts) {
					if (gift.id == g.giftId) {
						sum += gift.qinmi * g.count;
					}
				}
			}
		}
		return sum;
	}

	static Map<String, Object> detail(Album a) {
		return Json.obj("aid", a.aid, "uid", a.uid, "name", a.name, "createtime", a.created, "qinmi", a.qinmi,
				"type", 0, "prove", 0);
	}

	static Map<String, Object> entries(Store db, Req r, boolean byLikes) {
		// the event screens send the viewer's uid without a token; a guest (uid 0) may not join
		long me = r.num("uid", 0);
		Store.Event e = event(db, r.num("aid", 0));
		List<Entry> list = new ArrayList<Entry>();
		for (Entry x : ENTRIES) {
			if (x.aid == e.aid) {
				list.add(x);
			}
		}
		list.sort(byLikes ? (a, b) -> b.flowers - a.flowers : (a, b) -> Long.compare(b.date, a.date));
		int start = Math.max(0, r.integer("start", 0));
		int size = Math.max(1, r.integer("size", 21));
		List<Object> model = new ArrayList<Object>();
		for (int i = start; i < list.size() && i < start + size; i++) {
			model.add(entry(db, list.get(i), e, me));
		}
		int can = db.now() >= e.end || !db.users.containsKey(me) ? 0 : e.joiners.contains(me) ? 3 : 1;
		return Api.ok(Json.obj("total", list.size(), "can", can, "dbnum", 0, "word", "", "url", "", "model", model));
	}

	/** One entry as ActivityPicModel / ActivitySoundModel.fillThis read it; likeCount is the flowers given to it. */
	static Map<String, Object> entry(Store db, Entry x, Store.Event e, long me) {
		Store.User u = db.users.get(x.uid);
		List<Object> files = new ArrayList<Object>();
		for (long mid : x.mids) {
			Store.Upload f = db.file(mid);
			files.add(Json.obj("mid", mid, "small", db.url(f), "big", db.url(f), "url", "files/" + mid + "." + f.suffix,
					"time", 0));
		}
		return Json.obj("did", x.did, "uid", x.uid, "nick", u == null ? "" : u.nick, "head", u == null ? "" : u.headface,
				"content", x.content, "date", x.date, "likeCount", x.flowers, "isLike", x.likes.contains(me) ? 1 : 0,
				e.type == 2 ? "sound" : "pic", files);
	}

	/** An album comment as entity/Comment.oneFromJSON reads it. */
	static Map<String, Object> comment(Store db, long[] c) {
		Store.User u = db.user(c[2]);
		Map<String, Object> json = Json.obj("cid", c[0], "mid", c[1], "content", COMMENT_TEXT.get(c[0]), "time", c[4],
				"type", 10, "isSimi", 1, "user", Json.obj("uid", u.uid, "nick", u.nick, "headFace", u.headface, "gender", u.gender));
		for (long[] to : COMMENTS) {
			if (to[0] == c[3]) {
				Store.User t = db.user(to[2]);
				json.put("toContent", COMMENT_TEXT.get(to[0]));
				json.put("toUser", Json.obj("uid", t.uid, "nick", t.nick, "headFace", t.headface));
			}
		}
		return json;
	}

	/** A user with the photos of the page (album/model/UserProfile.parseJson). */
	static Map<String, Object> profile(Store db, Store.User u, Store.User viewer) {
		List<Object> backs = new ArrayList<Object>();
		for (long mid : u.photos) {
			Store.Upload f = db.file(mid);
			if (f != null) {
				backs.add(Json.obj("mid", mid, "small", db.url(f), "big", db.url(f)));
			}
		}
		int glamour = db.glamour(u.uid, 0);
		int gifts = 0;
		for (Store.GiftRecord g : db.giftLog) {
			if (g.to == u.uid) {
				gifts += g.count;
			}
		}
		return Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "gender", u.gender,
				"age", Store.age(u.birth, db.now()), "mood", u.mood, "glamour", glamour, "level", Store.level(glamour),
				"flwcnt", db.followers(u.uid), "gifcnt", gifts, "flw", db.follows(viewer.uid, u.uid) ? 1 : 0,
				"backs", backs);
	}
}
