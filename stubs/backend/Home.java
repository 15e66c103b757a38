// Stands in for the app's backend server: the home page of the start path, J2 (JDK only).
package backend;

import java.util.ArrayList;
import java.util.List;

/** The guest home page (fragments/BeibeiFragmentNew): people to meet over the trends timeline. */
final class Home {
	private Home() {
	}

	static void routes(Server s) {
		Store db = s.store;
		// ApiUrls.INDEX_NEW: the registered users other than the caller, newest first, as HomeInterest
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
			return Api.ok(Json.obj("interestes", interests));
		});
		// ApiUrls.INDEX_TRENDS: a page of the timeline; no trends are kept here yet, so every page is empty
		s.route("/newhome/indexTrends.json", r -> {
			db.auth(r.num("uid", 0), r.str("token"));
			return Api.ok(Json.obj("datas", new ArrayList<Object>()));
		});
	}
}
