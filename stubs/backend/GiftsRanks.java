// Stands in for the app's backend server: gifts and the rankings computed from the gift ledger and follows (JDK only).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Gifts, flowers, rankings, points and charging (J42-J47, J67); the plaza's ranking overview. */
final class GiftsRanks {
	/** Entries per board of the overview. */
	static final int BOARD_SIZE = 10;

	private GiftsRanks() {
	}

	/** A catalogue gift as entity/Gift reads it. */
	static Map<String, Object> gift(Store.Gift g) {
		return Json.obj("id", g.id, "name", g.name, "pic", g.pic, "price", g.price, "glamour", g.glamour,
				"qinmi", g.qinmi, "type", g.type, "status", 1);
	}

	/**
	 * One board: users with a positive score, highest first, ties by the older account; exNum is
	 * the score (entity/RankInfo).
	 */
	static List<Object> board(Store db, String name, long now) {
		List<long[]> scored = new ArrayList<long[]>();
		for (Store.User u : db.users.values()) {
			long score = score(db, u, name, now);
			if (score > 0) {
				scored.add(new long[] { score, u.uid });
			}
		}
		Collections.sort(scored, (a, b) -> a[0] != b[0] ? Long.compare(b[0], a[0]) : Long.compare(a[1], b[1]));
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < scored.size() && i < BOARD_SIZE; i++) {
			Store.User u = db.users.get(scored.get(i)[1]);
			out.add(Json.obj("uid", u.uid, "nick", u.nick, "headface", u.headface, "gender", u.gender,
					"level", Store.level(db.glamour(u.uid, 0)), "exNum", scored.get(i)[0]));
		}
		return out;
	}

	/**
	 * weekG/allG: glamour received in the last 7 days / ever; dayRich/weekRich: coins spent on
	 * gifts since midnight / in 7 days; weekP: followers gained in 7 days; newgirl: registered
	 * women who joined in the last 7 days, scored by glamour + 1 so that each of them shows.
	 */
	static long score(Store db, Store.User u, String board, long now) {
		switch (board) {
		case "weekG":
			return db.glamour(u.uid, now - Store.WEEK);
		case "allG":
			return db.glamour(u.uid, 0);
		case "dayRich":
			return db.spent(u.uid, Store.startOfDay(now));
		case "weekRich":
			return db.spent(u.uid, now - Store.WEEK);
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
			return u.hasregist == 1 && u.gender == 2 && u.created >= now - Store.WEEK ? db.glamour(u.uid, 0) + 1 : 0;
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
			return Api.ok(a);
		});
	}
}
