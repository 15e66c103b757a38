/*
 * Checks that the rank endpoints build each board from the store's gift log and follows. Gifts and
 * a follow are seeded straight through Store, then the boards are read over HTTP and compared as
 * compact "uid:exNum" strings. Each test gets its own server, closed afterwards, so nothing
 * carries over.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RankingRulesTest {
	private Server s;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	/**
	 * Keeps board order and joins entries with single spaces, so one string comparison checks
	 * membership, order and values at once; an empty board gives "".
	 */
	private static String uids(JsonArray board) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < board.size(); i++) {
			JsonObject e = board.get(i).getAsJsonObject();
			sb.append(e.get("uid").getAsLong()).append(':').append(e.get("exNum").getAsLong()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void boardsAreComputedFromGiftsAndFollows() throws Exception {
		long a = Calls.register(s, "d1", "a@x.cn", 2).get("uid").getAsLong();
		JsonObject bReg = Calls.register(s, "d2", "b@x.cn", 2);
		long b = bReg.get("uid").getAsLong();
		long c = Calls.register(s, "d3", "c@x.cn", 1).get("uid").getAsLong();
		Store db = s.store;
		Store.User cu = db.user(c);
		db.giveGift(cu, a, 2, 1); // 10 coins, 12 glamour
		db.giveGift(cu, b, 1, 12); // 12 coins, 12 glamour
		// A record eight days old counts in allG (12 + 130 = 142) and in last week's board, but
		// not in weekG.
		db.giftLog.add(new Store.GiftRecord(c, b, 3, 1, 100, 130, db.now() - 8 * Store.DAY));
		db.follow(a, b);
		// The refused gift adds nothing, as the later totals show: a stays at 12.
		assertEquals(402, expectFail(() -> db.giveGift(cu, a, 3, 1)));

		JsonObject r = Calls.get(s, "/rank/index.json", "uid", c, "token", db.token(cu)).getAsJsonObject("attachment");
		assertEquals(a + ":12 " + b + ":12", uids(r.getAsJsonArray("weekG")));
		assertEquals(b + ":142 " + a + ":12", uids(r.getAsJsonArray("allG")));
		// c spent 10 + 12 = 22 coins today.
		assertEquals(c + ":22", uids(r.getAsJsonArray("dayRich")));
		assertEquals(b + ":1", uids(r.getAsJsonArray("weekP")));
		assertEquals(b + ":142 " + a + ":12", uids(r.getAsJsonArray("newgirl")));
		// the popular board's percent: a and b each beat c, one of the two others
		JsonObject hour = Calls.get(s, "/rank/getmlHourRank.json").getAsJsonObject("attachment").getAsJsonArray("datas").get(0).getAsJsonObject();
		assertEquals(50, hour.get("percent").getAsInt());
		JsonArray lastWeek = Calls.get(s, "/rank/group.json", "board", "weekG", "week", 1).getAsJsonObject("attachment").getAsJsonArray("datas");
		assertEquals(1, lastWeek.size());
		assertEquals("魅力130", lastWeek.get(0).getAsJsonObject().get("exInfo").getAsString());
		assertEquals(Api.TOKEN_INVALID, Calls.get(s, "/rank/index.json", "uid", c, "token", "x").get("status").getAsInt());
	}

	/**
	 * Returns 0 when the call completes and the Fail status otherwise; any other exception still
	 * propagates.
	 */
	private static int expectFail(Runnable r) {
		try {
			r.run();
			return 0;
		} catch (Api.Fail f) {
			return f.status;
		}
	}
}
