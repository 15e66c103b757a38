/*
 * Checks the follow, friend, block, trend, like, comment, profile, setting and search routes on a
 * fresh Server per test. setUp registers users a and b and keeps their uids and tokens in fields.
 * get() calls a route with no fixed user and status() reads the status code. post() publishes a
 * text trend of type 1 and returns its tid for the later like, comment, delete and block checks.
 * Each test reads the effect of one call through another route, such as a follow through myFriends
 * or getFriendTrends.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the profile, social and trends routes. */
public class ProfileTrendsRulesTest {
	private Server s;
	private long a, b;
	private String ta, tb;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		JsonObject ra = Calls.register(s, "p8a", "p8a@mail.example", 1);
		JsonObject rb = Calls.register(s, "p8b", "p8b@mail.example", 2);
		a = ra.get("uid").getAsLong();
		ta = ra.get("token").getAsString();
		b = rb.get("uid").getAsLong();
		tb = rb.get("token").getAsString();
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	private JsonObject get(String path, Object... kv) throws Exception {
		return Calls.get(s, path, kv);
	}

	private int status(JsonObject o) {
		return o.get("status").getAsInt();
	}

	/**
	 * The author goes in as huid here, not uid.
	 */
	private long post(long uid, String token, String content) throws Exception {
		return get("/trends/addtrends.json", "huid", uid, "token", token, "type", 1, "content", content)
				.getAsJsonObject("attachment").get("tid").getAsLong();
	}

	@Test
	public void followTurnsIntoFriendsOnlyBothWaysAndUnfollowUndoesIt() throws Exception {
		get("/newhome/follow.json", "uid", a, "token", ta, "touid", b, "type", 1);
		JsonObject page = get("/newhome/getUserHome421.json", "uid", a, "touid", b).getAsJsonObject("attachment");
		// After a follows b one way, a's view of b's page shows relation 1.
		assertEquals(1, page.getAsJsonObject("tuser").get("relation").getAsInt());
		get("/newhome/follow.json", "uid", b, "token", tb, "touid", a, "type", 1);
		// Once b follows back, a's friend list (relation 2) counts b, and b's new trend shows in
		// a's friend trends.
		JsonObject friends = get("/newhome/myFriends.json", "uid", a, "relation", 2).getAsJsonObject("attachment");
		assertEquals(1, friends.get("friendCount").getAsInt());
		assertEquals(b, friends.getAsJsonArray("friends").get(0).getAsJsonObject().get("uid").getAsLong());
		post(b, tb, "to friends");
		assertEquals(1, get("/trends/getFriendTrends.json", "uid", a, "token", ta).getAsJsonObject("attachment").get("total").getAsInt());
		get("/newhome/follow.json", "uid", a, "token", ta, "touid", b, "type", 0);
		assertEquals(0, get("/trends/getFriendTrends.json", "uid", a, "token", ta).getAsJsonObject("attachment").get("total").getAsInt());
		friends = get("/newhome/myFriends.json", "uid", a, "relation", 3).getAsJsonObject("attachment");
		assertEquals(0, friends.get("friendCount").getAsInt());
		assertEquals(1, friends.get("beisiCount").getAsInt());
		assertEquals(0, friends.get("followCount").getAsInt());
	}

	@Test
	public void aBlockedUserCannotFollowCommentOrSeeTrendsUntilUnblocked() throws Exception {
		long tid = post(a, ta, "hello");
		// After a blocks b (type 0), b may not follow a or comment on a's trend, and a's trends
		// are hidden from b.
		assertEquals(200, status(get("/new/blackList.json", "uid", a, "token", ta, "type", 0, "touid", b)));
		assertEquals(400, status(get("/newhome/follow.json", "uid", b, "token", tb, "touid", a, "type", 1)));
		assertEquals(400, status(get("/icomment/addcomment.json", "uid", b, "token", tb, "id", tid, "content", "hi")));
		JsonObject feed = get("/newhome/indexTrends.json", "uid", b, "token", tb, "huid", a).getAsJsonObject("attachment");
		assertEquals(0, feed.get("total").getAsInt());
		// Unblocking (type 1) a uid not on the list is refused; unblocking b works, and a's one
		// trend is visible to b again.
		assertEquals(400, status(get("/new/blackList.json", "uid", a, "token", ta, "type", 1, "touids", "999")));
		assertEquals(200, status(get("/new/blackList.json", "uid", a, "token", ta, "type", 1, "touids", String.valueOf(b))));
		feed = get("/newhome/indexTrends.json", "uid", b, "token", tb, "huid", a).getAsJsonObject("attachment");
		assertEquals(1, feed.get("total").getAsInt());
	}

	@Test
	public void trendsNeedContentWithinTheLimitAndOnlyTheAuthorDeletes() throws Exception {
		// Blank content, 141 characters, and a type 2 trend given only the text "pics" are each
		// refused with 400.
		assertEquals(400, status(get("/trends/addtrends.json", "huid", a, "token", ta, "type", 1, "content", " ")));
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 141; i++) {
			longText.append('x');
		}
		assertEquals(400, status(get("/trends/addtrends.json", "huid", a, "token", ta, "type", 1, "content", longText)));
		assertEquals(400, status(get("/trends/addtrends.json", "huid", a, "token", ta, "type", 2, "content", "pics")));
		long tid = post(a, ta, "mine");
		// Another user's delete is refused with 400 and the author's succeeds; deleting the same
		// tid again gets 404.
		assertEquals(400, status(get("/trends/delTrends.json", "uid", b, "token", tb, "tid", tid)));
		assertEquals(200, status(get("/trends/delTrends.json", "uid", a, "token", ta, "tid", tid)));
		assertEquals(404, status(get("/trends/delTrends.json", "uid", a, "token", ta, "tid", tid)));
	}

	@Test
	public void aTrendIsLikedOnceAndCommentsCountOnIt() throws Exception {
		long tid = post(a, ta, "like me");
		// The getRelation call with a tid counts as b's like: the later collTrends like is refused
		// as a second one, yet praise reads 1.
		assertEquals(200, status(get("/primessage/getRelation.json", "uid", b, "token", tb, "huid", a, "tid", tid)));
		assertEquals(400, status(get("/trends/collTrends.json", "uid", b, "token", tb, "huid", a, "tid", tid)));
		long cid = get("/icomment/addcomment.json", "uid", b, "token", tb, "id", tid, "content", "nice")
				.getAsJsonObject("attachment").get("cid").getAsLong();
		// a's own trend shows the one like and the one comment.
		JsonObject other = get("/newhome/indexTrends.json", "uid", a, "token", ta, "huid", a).getAsJsonObject("attachment")
				.getAsJsonArray("model").get(0).getAsJsonObject().getAsJsonObject("other");
		assertEquals(1, other.get("praise").getAsInt());
		assertEquals(1, other.get("count").getAsInt());
		// getTrendsComm with type 1 lists for a the comments on a's trends; the query by huid and
		// tid below reads 0 after the author deletes the comment.
		assertEquals(1, get("/trends/getTrendsComm.json", "uid", a, "type", 1).getAsJsonObject("attachment").get("total").getAsInt());
		// getMoreColls lists a's liked trend with b as the first liker.
		JsonObject liked = get("/trends/getMoreColls.json", "uid", a, "start", 0).getAsJsonObject("attachment")
				.getAsJsonArray("datas").get(0).getAsJsonObject();
		assertEquals(tid, liked.get("tid").getAsLong());
		assertEquals(b, liked.getAsJsonObject("other").getAsJsonArray("collUsers").get(0).getAsJsonObject().get("uid").getAsLong());
		assertEquals(200, status(get("/trends/delTrendsComm", "uid", a, "tid", tid, "cid", cid)));
		assertEquals(0, get("/trends/getTrendsComm.json", "huid", a, "tid", tid).getAsJsonObject("attachment").get("total").getAsInt());
	}

	@Test
	public void profileEditsKeepWhatIsNotSentAndRefuseBadValues() throws Exception {
		// An empty nick or a height of "0" is refused; the later edit of nick and hobby leaves the
		// birth it did not send at 1995-01-01.
		assertEquals(400, status(get("/regist/editMyInfo.json", "uid", a, "nick", "")));
		assertEquals(400, status(get("/regist/editMyInfo.json", "uid", a, "height", "0")));
		assertEquals(200, status(get("/regist/editMyInfo.json", "uid", a, "nick", "newnick", "hobby", "唱歌,旅行")));
		JsonObject info = get("/regist/getMyInfo.json", "uid", a).getAsJsonObject("attachment");
		assertEquals("newnick", info.get("nickname").getAsString());
		assertEquals("唱歌,旅行", info.get("hobby").getAsString());
		assertEquals("1995-01-01", info.get("birth").getAsString());
		JsonObject hobbies = get("/regist/getMyHobby.json", "uid", a).getAsJsonObject("attachment");
		// The first hobby is marked as a's and the second is not.
		assertEquals(1, hobbies.getAsJsonArray("hobbies").get(0).getAsJsonObject().get("ismy").getAsInt());
		assertEquals(0, hobbies.getAsJsonArray("hobbies").get(1).getAsJsonObject().get("ismy").getAsInt());
		// getInfo gives the xz for a, and getMyTag returns a's new nick to b.
		assertEquals("摩羯座", get("/new/getInfo.json", "touid", a).getAsJsonObject("attachment").get("xz").getAsString());
		assertEquals("newnick", get("/tag/getMyTag.json", "uid", b, "touids", a).getAsJsonArray("attachment").get(0).getAsJsonObject()
				.get("nickname").getAsString());
		// private details (and a footprint) only for VIPs
		assertEquals(400, status(get("/pay/addPrivacy.json", "uid", b, "token", tb, "girlUid", a)));
		// b's request for a's private details is refused, and no footprint is left for a.
		assertEquals(0, get("/newhome/getFootprints.json", "girlUid", a).getAsJsonObject("attachment").getAsJsonArray("privacys").size());
	}

	@Test
	public void settingsAcceptOnlyKnownActionsAndStates() throws Exception {
		// Action 14 and status 2 are refused with 400; action 9 with status 0 is accepted.
		assertEquals(400, status(get("/trends/seeControl.json", "uid", a, "token", ta, "action", 14, "status", 0)));
		assertEquals(400, status(get("/trends/seeControl.json", "uid", a, "token", ta, "action", 8, "status", 2)));
		assertEquals(200, status(get("/trends/seeControl.json", "uid", a, "token", ta, "action", 9, "status", 0)));
		// After that change the first model reads status 1 and the second reads 0.
		JsonObject models = get("/trends/autoTrends.json", "uid", a, "token", ta).getAsJsonObject("attachment");
		assertEquals(1, models.getAsJsonArray("models").get(0).getAsJsonObject().get("status").getAsInt());
		assertEquals(0, models.getAsJsonArray("models").get(1).getAsJsonObject().get("status").getAsInt());
	}

	@Test
	public void searchFindsRegisteredUsersByNickOrNumberButNotOneself() throws Exception {
		// A nick search finds b, a search by b's uid number finds b too, and a search for a's own
		// nick finds nobody.
		JsonObject byNick = get("/newhome/seachFriends.json", "uid", a, "token", ta, "nick", "p8b").getAsJsonObject("attachment");
		assertEquals(1, byNick.get("total").getAsInt());
		JsonObject byUid = get("/newlead/searchGirlNew.json", "uid", a, "token", ta, "nick", String.valueOf(b)).getAsJsonObject("attachment");
		assertEquals(b, byUid.getAsJsonArray("users").get(0).getAsJsonObject().get("uid").getAsLong());
		assertEquals(0, get("/newhome/seachFriends.json", "uid", a, "token", ta, "nick", "p8a").getAsJsonObject("attachment")
				.get("total").getAsInt());
		// A report with empty content is refused.
		assertEquals(400, status(get("/tag/userReport", "uid", a, "touid", b, "content", "")));
	}
}
