// Stands in for the app's backend server: the home page of the start path (JDK only).
package backend;

import java.util.ArrayList;
import java.util.List;

/** The guest home page (fragments/BeibeiFragmentNew): people to meet over the trends timeline. */
final class Home {
	/** Trends per timeline page. */
	static final int PAGE = 20;

	private Home() {
	}

	static void routes(Server s) {
		Store db = s.store;
		// ApiUrls.INDEX_NEW: the home list (page 0: the newest registered users other than the caller,
		// as HomeInterest) and the timeline page "page" of the trends users posted (ProfileTrends)
		s.route("/newhome/indexNew.json", r -> {
			Store.User me = db.auth(r.num("uid", 0), r.str("token"));
			List<Object> interests = new ArrayList<Object>();
			synchronized (db) {
				List<Store.User> users = new ArrayList<Store.User>(db.users.values());
				for (int i = users.size() - 1; i >= 0 && interests.size() < 8; i--) {
					Store.User u = users.get(i);
					if (u.hasregist == 1 && u.uid != me.uid) {
						interests.add(Json.obj("uid", u.uid, "nick", u.nick, "face", u.headface, "gender", u.gender,
								"vip", u.utype > 0 ? 1 : 0, "isnew", System.currentTimeMillis() - u.created < Store.DAY ? 1 : 0));
					}
				}
			}
			int page = Math.max(0, r.integer("page", 0));
			return Api.ok(Json.obj("interestes", interests, "datas", ProfileTrends.timeline(db, me.uid, page * PAGE, PAGE)));
		});
	}
}
