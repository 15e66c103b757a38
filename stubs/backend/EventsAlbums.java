// Stands in for the app's backend server: events, albums, the zipai photo feed (JDK only).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events, albums, upload commits, voice (J48-J55); the plaza's zipai feed and event list. */
final class EventsAlbums {
	private EventsAlbums() {
	}

	/** An event as the event list reads it (AttendActivity); status 1 running, 2 ended. */
	static Map<String, Object> event(Store.Event e, long now) {
		return Json.obj("aid", e.aid, "theme", e.title, "content", e.content, "url", e.pic, "icon", e.pic,
				"type", e.type, "status", now < e.end ? 1 : 2, "count", e.joiners.size(),
				"endTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(e.end)));
	}

	static void routes(Server s) {
		Store db = s.store;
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
			return Api.ok(Json.obj("total", users.size(), "ZiPaiBacks", list));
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
			return Api.ok(Json.obj("model", list, "sheng", 0, "total", events.size()));
		});
		// ApiUrls.GET_AC_DETAIL_INFO / GET_ACTIVITY_RANK (Pic/SoundActivityFragment): the entries of an
		// event, newest first or most liked first; "can" is 1 while the viewer may still join, 3 once
		// joined, 0 when the event has ended
		s.route("/activity/getACDetailInfo.json", r -> entries(db, r, false));
		s.route("/activity/getActivityRank.json", r -> entries(db, r, true));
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
				me.photos.add(mid);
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
		final long aid, uid, date;
		final List<Long> mids;
		final String content;
		final java.util.Set<Long> likes = new java.util.HashSet<Long>();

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

	static final List<Entry> ENTRIES = new ArrayList<Entry>();
	static final List<Album> ALBUMS = new ArrayList<Album>();
	static final long[] NEXT_AID = { 1 };

	static Store.Event event(Store db, long aid) {
		for (Store.Event e : db.events) {
			if (e.aid == aid) {
				return e;
			}
		}
		throw new Api.Fail(404, "活动不存在");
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
		list.sort(byLikes ? (a, b) -> b.likes.size() - a.likes.size() : (a, b) -> Long.compare(b.date, a.date));
		int start = Math.max(0, r.integer("start", 0));
		int size = Math.max(1, r.integer("size", 21));
		List<Object> model = new ArrayList<Object>();
		for (int i = start; i < list.size() && i < start + size; i++) {
			Entry x = list.get(i);
			Store.User u = db.users.get(x.uid);
			List<Object> files = new ArrayList<Object>();
			for (long mid : x.mids) {
				Store.Upload f = db.file(mid);
				files.add(Json.obj("mid", mid, "small", db.url(f), "big", db.url(f), "url", "files/" + mid + "." + f.suffix,
						"time", 0));
			}
			model.add(Json.obj("did", i + 1, "uid", x.uid, "nick", u == null ? "" : u.nick, "head", u == null ? "" : u.headface,
					"content", x.content, "date", x.date, "likeCount", x.likes.size(), "isLike", x.likes.contains(me) ? 1 : 0,
					e.type == 2 ? "sound" : "pic", files));
		}
		int can = db.now() >= e.end || !db.users.containsKey(me) ? 0 : e.joiners.contains(me) ? 3 : 1;
		return Api.ok(Json.obj("total", list.size(), "can", can, "dbnum", 0, "word", "", "url", "", "model", model));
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
