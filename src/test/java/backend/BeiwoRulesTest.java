/*
 * JUnit tests that run a backend inside the JVM and check the /beiwo routes: founding and joining,
 * when posting opens, quitting, replies, sharing, deletion and the order of the tab. Each test
 * gets a fresh Server and five registered users. as(i, ...) calls a route as user i, and status
 * reads the JSON status field, which is what the assertions check rather than the HTTP code.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the nest and topic routes. */
public class BeiwoRulesTest {
	private Server s;
	/**
	 * Index i holds user i's uid here and that user's token at the same index in tok.
	 */
	private final long[] uid = new long[5];
	private final String[] tok = new String[5];

	@Before
	public void setUp() throws Exception {
		s = Calls.server();
		for (int i = 0; i < uid.length; i++) {
			// Each index gets its own imsi and email, so every registration makes a separate user.
			JsonObject a = Calls.register(s, "p9u" + i, "p9u" + i + "@mail.example", 2);
			uid[i] = a.get("uid").getAsLong();
			tok[i] = a.get("token").getAsString();
		}
	}

	@After
	public void tearDown() throws Exception {
		// Closes the server after every test, so each test starts from an empty backend.
		s.close();
	}

	private JsonObject as(int u, String path, Object... kv) throws Exception {
		return Calls.as(s, uid[u], tok[u], path, kv);
	}

	private static int status(JsonObject o) {
		return o.get("status").getAsInt();
	}

	/**
	 * Founded by user 0 and joined by users 1 to 3. In the first test, three joins are what move
	 * the plate's status from 15 to 1, so the returned nest is ready for topics.
	 */
	private long openNest() throws Exception {
		long pid = as(0, "/beiwo/foundBW", "name", "nest", "intro", "about").getAsJsonObject("attachment").get("pid").getAsLong();
		for (int i = 1; i <= 3; i++) {
			assertEquals(200, status(as(i, "/beiwo/joinBW", "pid", pid)));
		}
		return pid;
	}

	@Test
	public void nestOpensOnlyWithEnoughSupportersAndOnlyMembersPost() throws Exception {
		long pid = as(0, "/beiwo/foundBW", "name", "nest", "intro", "about").getAsJsonObject("attachment").get("pid").getAsLong();
		// The same user founding a second nest is refused.
		assertEquals(400, status(as(0, "/beiwo/foundBW", "name", "second", "intro", "about")));
		as(1, "/beiwo/joinBW", "pid", pid);
		as(2, "/beiwo/joinBW", "pid", pid);
		// Two joins are not enough: posting is refused and the plate status still reads 15.
		assertEquals(400, status(as(0, "/beiwo/addTopicNew.json", "pid", pid, "title", "t", "description", "d")));
		assertEquals(15, as(1, "/beiwo/getMyCreated.json", "pid", pid).getAsJsonObject("attachment").getAsJsonObject("plate").get("status").getAsInt());
		as(3, "/beiwo/joinBW", "pid", pid);
		// The third join opens the nest, and its status goes from 15 to 1.
		assertEquals(1, as(1, "/beiwo/getMyCreated.json", "pid", pid).getAsJsonObject("attachment").getAsJsonObject("plate").get("status").getAsInt());
		// User 4 never joined, so cannot post. A blank title is refused even for a member.
		assertEquals(400, status(as(4, "/beiwo/addTopicNew.json", "pid", pid, "title", "t", "description", "d")));
		assertEquals(400, status(as(1, "/beiwo/addTopicNew.json", "pid", pid, "title", " ", "description", "d")));
		assertEquals(200, status(as(1, "/beiwo/addTopicNew.json", "pid", pid, "title", "t", "description", "d")));
	}

	@Test
	public void ownerCannotQuitAndMembersQuitOnce() throws Exception {
		long pid = openNest();
		// The founder cannot quit. A member's first quit succeeds, a second is refused, and
		// ismember then reads 0.
		assertEquals(400, status(as(0, "/beiwo/exitbw.json", "pid", pid)));
		assertEquals(200, status(as(1, "/beiwo/exitbw.json", "pid", pid)));
		assertEquals(400, status(as(1, "/beiwo/exitbw.json", "pid", pid)));
		assertEquals(0, as(1, "/beiwo/getTopices.json", "pid", pid).getAsJsonObject("attachment").get("ismember").getAsInt());
	}

	@Test
	public void repliesFilterByAuthorAndDeletedTopicAnswers413() throws Exception {
		long pid = openNest();
		long tid = as(1, "/beiwo/addTopicNew.json", "pid", pid, "title", "t", "description", "d").getAsJsonObject("attachment")
				.getAsJsonObject("topic").get("id").getAsLong();
		// One reply comes from another member and one from the topic's author, user 1.
		as(2, "/beiwo/addTopicDetail.json", "pid", pid, "tid", tid, "content", "other");
		as(1, "/beiwo/addTopicDetail.json", "pid", pid, "tid", tid, "content", "mine");
		assertEquals(400, status(as(2, "/beiwo/addTopicDetail.json", "pid", pid, "tid", tid, "content", "  ")));
		// only=1 keeps just the author's replies, so exactly one comes back: the one with content
		// "mine".
		JsonObject only = as(3, "/beiwo/getTopicDetailsNew.json", "tid", tid, "only", 1).getAsJsonObject("attachment");
		assertEquals(1, only.getAsJsonArray("topicDetails").size());
		assertEquals("mine", only.getAsJsonArray("topicDetails").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals(400, status(as(3, "/beiwo/shareTopic.json", "tid", tid, "type", 5)));
		assertEquals(200, status(as(3, "/beiwo/shareTopic.json", "tid", tid, "type", 33)));
		// User 2 only replied, so cannot delete; user 0, the founder, can. After that, reading and
		// sharing the topic both answer 413.
		assertEquals(400, status(as(2, "/beiwo/delTopic.json", "tid", tid)));
		assertEquals(200, status(as(0, "/beiwo/delTopic.json", "tid", tid)));
		assertEquals(413, status(as(3, "/beiwo/getTopicDetailsNew.json", "tid", tid)));
		assertEquals(413, status(as(3, "/beiwo/shareTopic.json", "tid", tid, "type", 33)));
	}

	@Test
	public void tabListsTheLatestActiveNestFirst() throws Exception {
		long first = openNest();
		// User 4 founds a second nest, which users 1 to 3 open, and it gets two topics before
		// first gets one.
		long second = as(4, "/beiwo/foundBW", "name", "later", "intro", "about").getAsJsonObject("attachment").get("pid").getAsLong();
		for (int i = 1; i <= 3; i++) {
			as(i, "/beiwo/joinBW", "pid", second);
		}
		as(4, "/beiwo/addTopicNew.json", "pid", second, "title", "a", "description", "d");
		as(4, "/beiwo/addTopicNew.json", "pid", second, "title", "b", "description", "d");
		// Leaves a gap in time so the topic posted next in first is strictly later than the two in
		// second.
		Thread.sleep(5);
		as(1, "/beiwo/addTopicNew.json", "pid", first, "title", "c", "description", "d");
		// first leads hotbw even though second has more topics, because first holds the latest
		// topic.
		JsonObject tab = as(1, "/beiwo/getPlatesNew.json").getAsJsonObject("attachment");
		assertEquals(first, tab.getAsJsonArray("hotbw").get(0).getAsJsonObject().get("pid").getAsLong());
	}
}
