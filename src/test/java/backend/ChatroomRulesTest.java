/*
 * JUnit tests of the /qun harem routes, plus some /authority and /app routes, each run against a
 * fresh in-JVM Server with two registered users, owner and other. Calls go through as(user, ...),
 * which sends the user's uid and token, or through Calls.get with bare parameters where a route
 * takes its actor from those parameters. Assertions read the JSON status field. Some tests change
 * users directly in s.store to reach paths that need a particular utype or coin balance.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Harem rules the home, join/quit/dissolve and search screens rest on. */
public class ChatroomRulesTest {
	private Server s;
	/**
	 * Registration attachments holding uid and token; both users are created again for every test.
	 */
	private JsonObject owner, other;

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		owner = Calls.register(s, "q1", "q1@b.cn", 2);
		other = Calls.register(s, "q2", "q2@b.cn", 1);
	}

	@After
	public void tearDown() throws Exception {
		s.close();
	}

	private JsonObject as(JsonObject u, String path, Object... kv) throws Exception {
		return Calls.as(s, u.get("uid").getAsLong(), u.get("token").getAsString(), path, kv);
	}

	/**
	 * Creates a harem with empty tag sets and fails the test, with the whole answer as the
	 * message, unless status is 200. Returns the harem id from qunInfo.
	 */
	private long create(JsonObject u, String name) throws Exception {
		JsonObject r = as(u, "/qun/createQuns.json", "name", name, "notice", "hi", "sets", "");
		assertEquals(r.toString(), 200, r.get("status").getAsInt());
		return r.getAsJsonObject("attachment").getAsJsonObject("qunInfo").get("id").getAsLong();
	}

	@Test
	public void oneHaremPerOwnerAndANameIsNeeded() throws Exception {
		create(owner, "后宫一");
		// An owner who already has a harem cannot create another. A blank name is refused even for
		// a user who has none.
		assertEquals(400, as(owner, "/qun/createQuns.json", "name", "后宫二").get("status").getAsInt());
		assertEquals(400, as(other, "/qun/createQuns.json", "name", " ").get("status").getAsInt());
		// A made-up uid and token answer with Api.TOKEN_INVALID rather than the 400 used for rule
		// failures.
		assertEquals(Api.TOKEN_INVALID, Calls.get(s, "/qun/createQuns.json", "uid", 1, "token", "x", "name", "n").get("status").getAsInt());
	}

	@Test
	public void joinIsARequestTheOwnerCannotQuitAndOnlyTheOwnerDissolves() throws Exception {
		long qid = create(owner, "后宫");
		// A fresh harem counts only its owner: mnum is 1, and other is not a member.
		JsonObject info = as(other, "/qun/getQunInfo.json", "qid", qid).getAsJsonObject("attachment");
		assertEquals(0, info.get("ismember").getAsInt());
		assertEquals(1, info.get("mnum").getAsInt());
		// askInChat type 1 asks to join but does not make other a member. quitQun.json, which in
		// these tests reports membership rather than removing anyone, still reads ismember 0, and
		// leaving with type 2 is refused.
		assertEquals(200, as(other, "/qun/askInChat.json", "qid", qid, "type", 1).get("status").getAsInt());
		assertEquals(0, as(other, "/qun/quitQun.json", "qid", qid).getAsJsonObject("attachment").get("ismember").getAsInt());
		assertEquals(400, as(other, "/qun/askInChat.json", "qid", qid, "type", 2).get("status").getAsInt());
		// The owner stays in with role 1 and cannot leave with type 2.
		JsonObject mine = as(owner, "/qun/quitQun.json", "qid", qid).getAsJsonObject("attachment");
		assertEquals(1, mine.get("role").getAsInt());
		assertEquals(400, as(owner, "/qun/askInChat.json", "qid", qid, "type", 2).get("status").getAsInt());
		// Only the owner can dissolve. Afterwards the harem is gone and its info answers 404.
		assertEquals(400, as(other, "/qun/dissolveQun.json", "qid", qid).get("status").getAsInt());
		assertEquals(200, as(owner, "/qun/dissolveQun.json", "qid", qid).get("status").getAsInt());
		assertEquals(404, as(other, "/qun/getQunInfo.json", "qid", qid).get("status").getAsInt());
	}

	@Test
	public void searchFindsByNameOrNumber() throws Exception {
		long qid = create(owner, "紫禁城");
		// One character from the name matches as a substring. The number search uses 10000 plus
		// the id, so id 3 would be 10003. An empty query finds none.
		assertEquals(1, as(other, "/qun/seachQun.json", "content", "禁").getAsJsonObject("attachment").getAsJsonArray("qun").size());
		assertEquals(1, as(other, "/qun/seachQun.json", "content", String.valueOf(10000 + qid)).getAsJsonObject("attachment").get("quntotal").getAsInt());
		assertEquals(0, as(other, "/qun/seachQun.json", "content", "").getAsJsonObject("attachment").get("quntotal").getAsInt());
	}

	@Test
	public void onlyMembersChatAndHistoryPagesByMessageId() throws Exception {
		long qid = create(owner, "后宫");
		// Keeps m1's msgid; the asserts below rely on m2 and m3 having ids first + 1 and first +
		// 2.
		long first = 0;
		for (int i = 1; i <= 3; i++) {
			JsonObject sent = as(owner, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "m" + i).getAsJsonObject("attachment");
			first = i == 1 ? sent.get("msgid").getAsLong() : first;
		}
		// Blank content is refused, and a non-member can neither send nor read.
		assertEquals(400, as(owner, "/qun/sendChat.json", "qid", qid, "type", 1, "content", " ").get("status").getAsInt());
		assertEquals(400, as(other, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "hi").get("status").getAsInt());
		assertEquals(400, as(other, "/qun/getChat.json", "qid", qid, "msgid", 0).get("status").getAsInt());
		// direction 2 from m1's id returns the newer messages, m2 and m3, oldest first.
		JsonObject newer = as(owner, "/qun/getChat.json", "qid", qid, "msgid", first, "direction", 2, "size", 20)
				.getAsJsonObject("attachment").getAsJsonObject("cs");
		assertEquals(2, newer.getAsJsonArray("chats").size());
		assertEquals("m2", newer.getAsJsonArray("chats").get(0).getAsJsonObject().get("c").getAsString());
		// direction 1 from m3's id (first + 2) with size 1 returns the single message just before
		// it, m2.
		JsonObject older = as(owner, "/qun/getChat.json", "qid", qid, "msgid", first + 2, "direction", 1, "size", 1)
				.getAsJsonObject("attachment").getAsJsonObject("cs");
		assertEquals("m2", older.getAsJsonArray("chats").get(0).getAsJsonObject().get("c").getAsString());
	}

	@Test
	public void messageSettingIsForMembersAndTakesZeroOrOne() throws Exception {
		long qid = create(owner, "后宫");
		// A non-member cannot set pset, and 5 is outside 0 and 1. A valid 1 is echoed back and
		// kept, as getQunInfo shows.
		assertEquals(400, as(other, "/qun/psersonset.json", "qid", qid, "pset", 1).get("status").getAsInt());
		assertEquals(400, as(owner, "/qun/psersonset.json", "qid", qid, "pset", 5).get("status").getAsInt());
		assertEquals(1, as(owner, "/qun/psersonset.json", "qid", qid, "pset", 1).getAsJsonObject("attachment").get("pset").getAsInt());
		assertEquals(1, as(owner, "/qun/getQunInfo.json", "qid", qid).getAsJsonObject("attachment").get("pset").getAsInt());
	}

	@Test
	public void onlyTheOwnerAnswersAJoinRequestAndOnlyOnce() throws Exception {
		long qid = create(owner, "后宫");
		long touid = other.get("uid").getAsLong();
		// The join request reaches the owner as a notification whose touid is other and whose
		// status is 0.
		as(other, "/qun/askInChat.json", "qid", qid, "type", 1);
		JsonObject note = as(owner, "/qun/getQmessage.json").getAsJsonObject("attachment").getAsJsonArray("messages").get(0).getAsJsonObject();
		assertEquals(touid, note.get("touid").getAsLong());
		assertEquals(0, note.get("status").getAsInt());
		// the owner's poll hands the request over once (the 后宫通知 row), with the id the notifications give it
		JsonObject chats = as(owner, "/newhome/getOfflineMessage.json").getAsJsonObject("attachment").getAsJsonObject("chats");
		assertEquals(note.get("id").getAsLong(), chats.getAsJsonObject("message").get("id").getAsLong());
		assertTrue(as(owner, "/newhome/getOfflineMessage.json").getAsJsonObject("attachment").getAsJsonObject("chats").get("message").isJsonNull());
		// Only the owner can answer. Type 1 accepts, and a second answer, here type 2, is refused.
		assertEquals(400, as(other, "/qun/editAskMembers.json", "qid", qid, "touid", touid, "type", 1).get("status").getAsInt());
		assertEquals(200, as(owner, "/qun/editAskMembers.json", "qid", qid, "touid", touid, "type", 1).get("status").getAsInt());
		assertEquals(400, as(owner, "/qun/editAskMembers.json", "qid", qid, "touid", touid, "type", 2).get("status").getAsInt());
		// other is now a member, the notification's status reads -1, and leaving with type 2
		// succeeds.
		assertEquals(1, as(other, "/qun/quitQun.json", "qid", qid).getAsJsonObject("attachment").get("ismember").getAsInt());
		assertEquals(-1, as(owner, "/qun/getQmessage.json").getAsJsonObject("attachment").getAsJsonArray("messages").get(0)
				.getAsJsonObject().get("status").getAsInt());
		assertEquals(200, as(other, "/qun/askInChat.json", "qid", qid, "type", 2).get("status").getAsInt());
	}

	@Test
	public void onlyTheOwnerOrAManagerGivesAMemberATitle() throws Exception {
		long qid = create(owner, "后宫");
		long ouid = owner.get("uid").getAsLong(), muid = other.get("uid").getAsLong();
		// Takes the second entry of the title rules. Its signnum is what editSign assigns, and its
		// name is what getMembersNew later shows.
		JsonObject title = Calls.get(s, "/qun/getSignRuleNew.json", "uid", ouid, "qid", qid).getAsJsonArray("attachment").get(1).getAsJsonObject();
		Object[] give = { "uid", ouid, "qid", qid, "touid", muid, "signnum", title.get("signnum").getAsInt() };
		// give[1] is the actor's uid. The owner's try fails while other has not yet joined.
		assertEquals(400, Calls.get(s, "/qun/editSign.json", give).get("status").getAsInt());
		as(other, "/qun/askInChat.json", "qid", qid, "type", 1);
		as(owner, "/qun/editAskMembers.json", "qid", qid, "touid", muid, "type", 1);
		// After other joins, other cannot give the title; switching the actor back to the owner
		// succeeds.
		give[1] = muid;
		assertEquals(400, Calls.get(s, "/qun/editSign.json", give).get("status").getAsInt());
		give[1] = ouid;
		assertEquals(200, Calls.get(s, "/qun/editSign.json", give).get("status").getAsInt());
		assertEquals(title.get("name").getAsString(), as(owner, "/qun/getMembersNew.json", "qid", qid, "uids", muid)
				.getAsJsonObject("attachment").getAsJsonArray("mbs").get(0).getAsJsonObject().get("sign").getAsString());
	}

	@Test
	public void levelGrowsWithMessagesAndMembers() throws Exception {
		long qid = create(owner, "后宫");
		// Ninety messages from the owner, with no other member, bring the level info to exp 100,
		// level 1 and toperson 5.
		for (int i = 0; i < 90; i++) {
			as(owner, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "m");
		}
		JsonObject info = as(owner, "/qun/getQunNowLevel.json", "qid", qid).getAsJsonObject("attachment").getAsJsonObject("levelInfo");
		assertEquals(100, info.get("exp").getAsInt());
		assertEquals(1, info.get("level").getAsInt());
		assertEquals(5, info.get("toperson").getAsInt());
	}

	@Test
	public void membersInviteAndTheInvitedAnswerOnce() throws Exception {
		long qid = create(owner, "后宫");
		long touid = other.get("uid").getAsLong();
		// other is not a member, so cannot invite. The owner's invite succeeds, and inviting the
		// same user again is refused.
		assertEquals(400, as(other, "/qun/inviteToQun.json", "qids", qid, "touids", owner.get("uid").getAsLong(), "type", 2).get("status").getAsInt());
		assertEquals(200, as(owner, "/qun/inviteIncome.json", "qids", qid, "touids", touid, "type", 1).get("status").getAsInt());
		assertEquals(400, as(owner, "/qun/inviteToQun.json", "qids", qid, "touids", touid, "type", 2).get("status").getAsInt());
		JsonObject note = as(other, "/qun/getQmessage.json").getAsJsonObject("attachment").getAsJsonArray("messages").get(0).getAsJsonObject();
		// The invite reaches other as a notification of type 11, whose id is what agreeInvite
		// takes as mid.
		assertEquals(11, note.get("type").getAsInt());
		long mid = note.get("id").getAsLong();
		// Only the invitee can answer: the owner gets 404, other's first answer succeeds and a
		// repeat is refused, after which mnum reads 2.
		assertEquals(404, as(owner, "/qun/agreeInvite.json", "mid", mid, "type", 1).get("status").getAsInt());
		assertEquals(200, as(other, "/qun/agreeInvite.json", "mid", mid, "type", 1).get("status").getAsInt());
		assertEquals(400, as(other, "/qun/agreeInvite.json", "mid", mid, "type", 1).get("status").getAsInt());
		assertEquals(2, as(other, "/qun/getQunInfo.json", "qid", qid).getAsJsonObject("attachment").get("mnum").getAsInt());
	}

	@Test
	public void onlyAnEmperorVipMutesForCoinsMutesAddUpAndTheMutedCannotChat() throws Exception {
		long qid = create(owner, "后宫");
		long ouid = owner.get("uid").getAsLong(), muid = other.get("uid").getAsLong();
		// Positional pairs with shutuid as the actor; mute[7] is the type value, changed to 2
		// below.
		Object[] mute = { "shutuid", ouid, "token", owner.get("token").getAsString(), "duid", muid, "type", 1 };
		// Refused at first. Once the owner's utype is set to 15 with 300 vcoin, written straight
		// into the store, the mute goes through.
		assertEquals(400, Calls.get(s, "/authority/shutup.json", mute).get("status").getAsInt());
		Store.User vip = s.store.user(ouid);
		vip.utype = 15;
		vip.vcoin = 300;
		JsonObject done = Calls.get(s, "/authority/shutup.json", mute);
		assertEquals(200, done.get("status").getAsInt());
		// Type 1 costs 100 (300 to 200) and type 2 costs 200 (200 to 0), so a further type 2 mute
		// at 0 coins is refused.
		assertEquals(200, done.getAsJsonObject("attachment").get("vcoinnow").getAsInt());
		mute[7] = 2;
		assertEquals(0, Calls.get(s, "/authority/shutup.json", mute).getAsJsonObject("attachment").get("vcoinnow").getAsInt());
		assertEquals(400, Calls.get(s, "/authority/shutup.json", mute).get("status").getAsInt());
		// other joins by invitation, then cannot chat while muted and gets 401.
		as(owner, "/qun/inviteIncome.json", "qids", qid, "touids", muid);
		long mid = as(other, "/qun/getQmessage.json").getAsJsonObject("attachment").getAsJsonArray("messages").get(0).getAsJsonObject().get("id").getAsLong();
		as(other, "/qun/agreeInvite.json", "mid", mid, "type", 1);
		assertEquals(401, as(other, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "hi").get("status").getAsInt());
		// Before other's utype is raised to 15, removal answers 402. After that, removeshutup with
		// the full parameter set lifts the mute, chatting works again, and a further removal is
		// refused.
		assertEquals(402, as(other, "/authority/removeshutup.json", "huid", ouid).get("status").getAsInt());
		s.store.user(muid).utype = 15;
		assertEquals(200, Calls.get(s, "/authority/removeshutup.json", "duid", muid, "token", other.get("token").getAsString(),
				"girluid", ouid, "type", 3, "removetype", 1).get("status").getAsInt());
		assertEquals(200, as(other, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "hi").get("status").getAsInt());
		assertEquals(400, as(other, "/authority/removeshutup.json", "huid", ouid).get("status").getAsInt());
	}

	@Test
	public void onlyTheOwnerSetsTagsAndBigShotsFromMembersAndAtMostThreeTags() throws Exception {
		long qid = create(owner, "后宫");
		long ouid = owner.get("uid").getAsLong(), muid = other.get("uid").getAsLong();
		// A member cannot set tags, and four tags exceed the limit of three. Setting 1,2 and then
		// adding 3 while deleting 1 leaves two tags, 2 and 3, so one tag name finds the harem and
		// the other does not.
		assertEquals(400, as(other, "/qun/setQTags", "qid", qid, "sets", "1", "dels", "").get("status").getAsInt());
		assertEquals(400, as(owner, "/qun/setQTags", "qid", qid, "sets", "1,2,3,4", "dels", "").get("status").getAsInt());
		assertEquals(200, as(owner, "/qun/setQTags", "qid", qid, "sets", "1,2", "dels", "").get("status").getAsInt());
		assertEquals(200, as(owner, "/qun/setQTags", "qid", qid, "sets", "3", "dels", "1").get("status").getAsInt());
		assertEquals(2, as(owner, "/qun/getQunInfo.json", "qid", qid).getAsJsonObject("attachment").getAsJsonArray("tags").size());
		assertEquals(1, as(other, "/qun/searchQunByTag", "tag", "游戏").getAsJsonObject("attachment").get("quntotal").getAsInt());
		assertEquals(0, as(other, "/qun/searchQunByTag", "tag", "聊天").getAsJsonObject("attachment").get("quntotal").getAsInt());

		// A third user is accepted too, so two members besides the owner take part.
		JsonObject third = Calls.register(s, "q3", "q3@b.cn", 1);
		for (JsonObject m : new JsonObject[] { other, third }) {
			as(m, "/qun/askInChat.json", "qid", qid, "type", 1);
			as(owner, "/qun/editAskMembers.json", "qid", qid, "touid", m.get("uid").getAsLong(), "type", 1);
		}
		long tuid = third.get("uid").getAsLong();
		// After third's one message, third is listed first among the big shots and total reads 2.
		as(third, "/qun/sendChat.json", "qid", qid, "type", 1, "content", "hi");
		JsonObject shots = as(other, "/qun/getBigShot", "qid", qid).getAsJsonObject("attachment");
		assertEquals(tuid, shots.getAsJsonArray("bigshot").get(0).getAsJsonObject().get("uid").getAsLong());
		assertEquals(2, shots.get("total").getAsInt());
		// setBigShot is refused for a non-owner, with the owner as target, and here with other as
		// target. Once third leaves with askInChat type 2, total drops to 1.
		assertEquals(400, as(other, "/qun/setBigShot", "qid", qid, "olduid", tuid, "touid", muid, "rank", 1).get("status").getAsInt());
		assertEquals(400, as(owner, "/qun/setBigShot", "qid", qid, "olduid", tuid, "touid", ouid, "rank", 1).get("status").getAsInt());
		assertEquals(400, as(owner, "/qun/setBigShot", "qid", qid, "olduid", tuid, "touid", muid, "rank", 1).get("status").getAsInt());
		as(third, "/qun/askInChat.json", "qid", qid, "type", 2);
		assertEquals(1, as(owner, "/qun/getBigShot", "qid", qid).getAsJsonObject("attachment").get("total").getAsInt());
	}

	@Test
	public void pluginListFollowsThePage() throws Exception {
		long uid = owner.get("uid").getAsLong();
		// Page 2 holds two apps, and every app on page 3 has isgroup 1.
		assertEquals(2, Calls.get(s, "/app/seachApp.json", "uid", uid, "page", 2).getAsJsonObject("attachment").getAsJsonArray("apps").size());
		JsonObject harem = Calls.get(s, "/app/seachApp.json", "uid", uid, "page", 3).getAsJsonObject("attachment");
		for (int i = 0; i < harem.getAsJsonArray("apps").size(); i++) {
			assertEquals(1, harem.getAsJsonArray("apps").get(i).getAsJsonObject().get("isgroup").getAsInt());
		}
		// a search by name finds the HTML5 games (Games), not the chat plugins
		assertEquals(0, Calls.get(s, "/app/seachApp.json", "uid", uid, "content", "卧底").getAsJsonObject("attachment").get("total").getAsInt());
		assertEquals(1, Calls.get(s, "/app/seachApp.json", "uid", uid, "content", "连连").getAsJsonObject("attachment").get("total").getAsInt());
	}

	@Test
	public void onlyTheOwnerNamesManagersAndManagersPutOutOnlyMembers() throws Exception {
		long qid = create(owner, "后宫");
		JsonObject third = Calls.register(s, "q4", "q4@b.cn", 1);
		// Both users ask to join and the owner accepts each, so there are two plain members.
		for (JsonObject m : new JsonObject[] { other, third }) {
			as(m, "/qun/askInChat.json", "qid", qid, "type", 1);
			as(owner, "/qun/editAskMembers.json", "qid", qid, "touid", m.get("uid").getAsLong(), "type", 1);
		}
		long ouid = owner.get("uid").getAsLong(), muid = other.get("uid").getAsLong(), tuid = third.get("uid").getAsLong();
		// A plain member cannot use editMembers. The owner's type 1 makes other a manager with
		// role 2.
		assertEquals(400, as(other, "/qun/editMembers.json", "qid", qid, "touid", tuid, "type", 1).get("status").getAsInt());
		JsonObject made = as(owner, "/qun/editMembers.json", "qid", qid, "touid", muid, "type", 1);
		assertEquals(2, made.getAsJsonObject("attachment").get("role").getAsInt());
		// The manager cannot put out the owner (type 3) or name another manager (type 1), but can
		// put out a plain member, who then reads ismember 0.
		assertEquals(400, as(other, "/qun/editMembers.json", "qid", qid, "touid", ouid, "type", 3).get("status").getAsInt());
		assertEquals(400, as(other, "/qun/editMembers.json", "qid", qid, "touid", tuid, "type", 1).get("status").getAsInt());
		assertEquals(200, as(other, "/qun/editMembers.json", "qid", qid, "touid", tuid, "type", 3).get("status").getAsInt());
		assertEquals(0, as(third, "/qun/quitQun.json", "qid", qid).getAsJsonObject("attachment").get("ismember").getAsInt());
	}
}
