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
		return Json.obj("aid", e.aid, "title", e.title, "content", e.content, "url", e.pic, "pic", e.pic,
				"type", e.type, "status", now < e.end ? 1 : 2, "count", e.joiners.size());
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
