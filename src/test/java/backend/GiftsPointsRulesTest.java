/*
 * Checks the gift, flower, points and thank-you routes on a fresh Server per test, with user a as
 * sender or buyer and user b as receiver. setUp registers both users and keeps their uids and
 * tokens in fields. status() reduces a call to its status code for the refusal checks. Within a
 * test, later assertions rely on earlier calls, such as gifts sent before they are thanked or
 * exchanged.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the gift, flower, order and points routes (GiftsRanks). */
public class GiftsPointsRulesTest {
	private Server s;
	/**
	 * Uids of the two users registered in setUp; ta and tb hold their tokens.
	 */
	private long a, b;
	private String ta, tb;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		JsonObject ra = Calls.register(s, "g1", "g1@x.cn", 1), rb = Calls.register(s, "g2", "g2@x.cn", 2);
		a = ra.get("uid").getAsLong();
		ta = ra.get("token").getAsString();
		b = rb.get("uid").getAsLong();
		tb = rb.get("token").getAsString();
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	private int status(String path, Object... kv) throws Exception {
		return Calls.get(s, path, kv).get("status").getAsInt();
	}

	@Test
	public void paidGiftsAndRechargesNeedAPaidOrder() throws Exception {
		// Gift 100 cannot be sent directly (400), and an order can be made for gift 100 but not
		// for gift 2.
		assertEquals(400, status("/payGift/sendGift.json", "uid", a, "token", ta, "huid", b, "giftid", 100, "count", 1));
		assertEquals(400, status("/payGift/giftOrder.json", "uid", a, "token", ta, "huid", b, "giftid", 2));
		assertEquals(200, status("/payGift/giftOrder.json", "uid", a, "token", ta, "huid", b, "giftid", 100));
		// With no paid order behind it, orderNum "x" is refused with 403 by both the monthly gift
		// route and the recharge route.
		assertEquals(403, status("/payGift/sendGiftMensual.json", "uid", a, "token", ta, "huid", b, "giftid", 100, "orderNum", "x"));
		assertEquals(403, status("/pay/rechargeVcoinNew.json", "uid", a, "token", ta, "rmb", 10, "orderNum", "x"));
		// A bad token gets 411 here.
		assertEquals(411, status("/pay/editVIPNew.json", "uid", a, "token", "bad"));
		// offers only when the app's rules are older than the backend's
		assertEquals(3, Calls.get(s, "/version/getVarrNew.json", "uid", a, "vs", 0).getAsJsonObject("attachment").getAsJsonArray("vcs").size());
		assertEquals(false, Calls.get(s, "/version/getVarrNew.json", "uid", a, "vs", 2).getAsJsonObject("attachment").has("vcs"));
	}

	@Test
	public void flowersAreBoughtThenGiven() throws Exception {
		// Giving flowers before any are bought is refused.
		assertEquals(403, status("/activity/saveflower", "uid", a, "did", 7, "count", 1));
		// a buys 2, so sheng reads 2 and vcoinNow 0; b cannot pay for 3 and gets 402.
		JsonObject bought = Calls.get(s, "/activity/buyflower", "uid", a, "count", 2).getAsJsonObject("attachment");
		assertEquals(2, bought.get("sheng").getAsInt());
		assertEquals(0, bought.get("vcoinNow").getAsInt());
		assertEquals(402, status("/activity/buyflower", "uid", b, "count", 3));
		// Giving 1 of a's 2 leaves sheng at 1, so giving 3 more is refused; the rank for did 7
		// then holds one giver with a count of 1.
		assertEquals(1, Calls.get(s, "/activity/saveflower", "uid", a, "did", 7, "count", 1).getAsJsonObject("attachment").get("sheng").getAsInt());
		assertEquals(403, status("/activity/saveflower", "uid", a, "did", 7, "count", 3));
		JsonObject rank = Calls.get(s, "/activity/getFlowerRank", "uid", b, "did", 7).getAsJsonObject("attachment");
		assertEquals(1, rank.get("total").getAsInt());
		assertEquals(1, rank.getAsJsonArray("model").get(0).getAsJsonObject().get("count").getAsInt());
	}

	@Test
	public void pointsAreSpentOnPrizes() throws Exception {
		// 5 x 10 coins: a gets 50 points, b 60 glamour points
		Calls.get(s, "/payGift/sendGift.json", "uid", a, "token", ta, "huid", b, "giftid", 2, "count", 5);
		// a's honor score shows the 50 points from the five gifts.
		assertEquals(50, Calls.get(s, "/newhome/getHonorInfo.json", "uid", a, "token", ta).getAsJsonObject("attachment").get("score").getAsInt());
		// a may take prize 1 (can 1) but is refused prize 2 with 403.
		assertEquals(1, Calls.get(s, "/new/payconvertuser.json", "uid", a, "token", ta, "giftid", 1).getAsJsonObject("attachment").get("can").getAsInt());
		assertEquals(403, status("/new/payconvert.json", "uid", a, "giftid", 2));
		// b exchanges prize 1 and vcoinnow reads 10, while b's score reads 10 against the 60 noted
		// above.
		assertEquals(10, Calls.get(s, "/new/payconvert.json", "uid", b, "giftid", 1).getAsJsonObject("attachment").get("vcoinnow").getAsInt());
		assertEquals(10, Calls.get(s, "/score/getScoreDetailNew.json", "uid", b).getAsJsonObject("attachment").get("score").getAsInt());
		// After the exchange, b can no longer take prize 1, and one user is listed for it.
		JsonObject who = Calls.get(s, "/new/payconvertuser.json", "uid", b, "token", tb, "giftid", 1).getAsJsonObject("attachment");
		assertEquals(0, who.get("can").getAsInt());
		assertEquals(1, who.getAsJsonArray("users").size());
	}

	@Test
	public void thanksAreKeptAndThankAllCountsOnce() throws Exception {
		Calls.get(s, "/payGift/sendGift.json", "uid", a, "token", ta, "huid", b, "giftid", 1, "count", 1);
		Calls.get(s, "/payGift/sendGift.json", "uid", a, "token", ta, "huid", b, "giftid", 2, "count", 1);
		// Blank thank-you text is refused; accepted text reads back unchanged.
		assertEquals(400, status("/newhome/setgiftstate.json", "uid", b, "content", " "));
		Calls.get(s, "/newhome/setgiftstate.json", "uid", b, "content", "谢谢");
		assertEquals("谢谢", Calls.get(s, "/newhome/getgiftstate.json", "uid", b).getAsJsonObject("attachment").get("content").getAsString());
		// The first thank-all covers both gifts and the second finds none left, so each gift is
		// thanked once; the gift list then shows isReply 1.
		assertEquals("已感谢2份礼物", Calls.get(s, "/payGift/batchRegifts.json", "uid", b).get("message").getAsString());
		assertEquals("已感谢0份礼物", Calls.get(s, "/payGift/batchRegifts.json", "uid", b).get("message").getAsString());
		assertEquals(1, Calls.get(s, "/trends/getgiftTrends.json", "uid", b, "token", tb).getAsJsonObject("attachment")
				.getAsJsonArray("Gifts").get(0).getAsJsonObject().get("isReply").getAsInt());
		// the day's gifts make one gift trend of the receiver, which lists them
		JsonObject trends = Calls.as(s, b, tb, "/newhome/indexTrends.json", "huid", b).getAsJsonObject("attachment");
		assertEquals(1, trends.get("total").getAsInt());
		// giftids joins the day's gift ids in the order they were sent, 1 then 2.
		assertEquals("1,2", trends.getAsJsonArray("model").get(0).getAsJsonObject().getAsJsonObject("other").get("giftids").getAsString());
	}
}
